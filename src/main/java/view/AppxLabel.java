/*
 * Shows text or an image as a JLabel placed on the display's character-cell grid. It converts cell
 * bounds to pixels with CharView's character size and a pixel offset, and nudges both in web look
 * or inside a scroller. paintComponent can switch on anti-aliasing, lets AppxControlUtils fill the
 * background, draws the label and restores the hints. Opacity is remembered in contentAreaFilled
 * so an oval 3D border keeps its fill while the Swing component turns non-opaque. Labels are reset
 * through initControl, copied from another label through either updateOptions overload, and made
 * draggable through setMovable, which routes mouse input to the view.
 */
package view;

import doc.AppxToolkit;
import doc.Globals;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class AppxLabel extends JLabel
        implements AppxControl, AppxControlCache, AppxScaledResource {
    private static final long serialVersionUID = 1011117147069001950L;
	/**
	 * Null until setCellBounds or initControl runs; setCellLocation and setCellSize do nothing
	 * while it is null.
	 */
	private Rectangle bounds; // in appx coords

    private Rectangle offset;
    private Display parent;
    private boolean contentAreaFilled = false;
    private int tilingMode;
    private int imageScale = -1;
    private int scaleType = 1;
    /**
     * Counts registrations of the forwarder and motion listener, so setMovable adds them at most
     * once and removes them only after they were added.
     */
    private int mouseListenerCount = 0;
    
    /**
     * A single forwarder instance shared by every label.
     */
    private static ViewMouseForwarder mouseForwarder = new ViewMouseForwarder();

    /**
     * Hint values saved by adjustGraphics and put back by restoreGraphics; they are only non-null
     * between those two calls.
     */
    private Object saveAntiAliasing;
    private Object saveRendering;
    private boolean antiAlias = false;

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean value) {
        antiAlias = value;
    }

    /**
     * Must be paired with restoreGraphics on the same Graphics2D, as paintComponent does, because
     * the saved values live in fields.
     */
    private void adjustGraphics(Graphics2D g2) {
        if (antiAlias) {
            saveAntiAliasing = g2.getRenderingHint(
                    RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            saveRendering = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
        }
    }

    private void restoreGraphics(Graphics2D g2) {
        if (antiAlias) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    saveAntiAliasing);
            saveAntiAliasing = null;
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    saveRendering);
            saveRendering = null;
        }
    }

    public void addScanButton(boolean add) {
    }
    
    @Override
    public boolean containsCell(int x, int y) {
        if (bounds.contains(new Point(x, y))) {
            return true;
        }
        return false;
    }
    
    @Override
    public String getAppxText() {
        return getText();
    }
    
    @Override
    public Rectangle getCellBounds() {
        return bounds;
    }
    
    @Override
    public Point getLocation() {
        if (AppxToolkit.isWebLook() || parent.scrollerContains(
                bounds.x, bounds.y)) {
            // Web look or a scroller shifts the label 2 pixels left and 3 down. Cell (5, 2) with 8
            // by 16 characters and zero offset gives (38, 35) instead of (40, 32).
            return new Point(bounds.x * CharView.charWidth - 2 + offset.x,
                    bounds.y * CharView.charHeight + 3 + offset.y);
        }
        else {
            return new Point(bounds.x * CharView.charWidth + offset.x,
                    bounds.y * CharView.charHeight + offset.y);
        }
    }
    
    @Override
    public Rectangle getOffset() {
        return offset;
    }
    
    @Override
    public Dimension getPreferredSize() {
        if (AppxToolkit.isWebLook() || parent.scrollerContains(
                bounds.x, bounds.y)) {
            // Matching the shifted location, the width grows by 4 and the height shrinks by 2, so
            // 10 by 1 cells at 8 by 16 gives 84 by 14.
            return new Dimension(
                    bounds.width * CharView.charWidth + 4 + offset.width,
                    bounds.height * CharView.charHeight - 2 + offset.height);
        }
        else {
            /*
             * In the image editor the size can be forced to be at least
             * the component's own preferred size.
             */
            if (parent.isImageEditor() &&
                    Globals.getOptionValueBoolean("editorForceSize")) {
                // Takes the larger of Swing's own size and the cell size in each direction. A 60
                // by 24 preferred size in 10 by 1 cells of 8 by 16 gives 80 by 24.
                Dimension prefSize = super.getPreferredSize();
                Dimension appxSize = new Dimension(
                        bounds.width * CharView.charWidth + offset.width,
                        bounds.height * CharView.charHeight + offset.height);
                return new Dimension(
                        Math.max(prefSize.width, appxSize.width),
                        Math.max(prefSize.height, appxSize.height));
            }
            else {
                return new Dimension(
                    bounds.width * CharView.charWidth + offset.width,
                    bounds.height * CharView.charHeight + offset.height);
            }
        }
    }
    
    @Override
    public int getTilingMode() {
        return tilingMode;
    }
    
    public void initControl(Display disp, int x, int y, int width, int height,
            boolean ucs) {
        // Resets the label for reuse: new cell bounds, a fresh zero offset, and default tiling,
        // scale and scale type. Anti-aliasing and dragging are turned off, and dragging off also
        // removes any mouse listeners added earlier.
        parent = disp;
        setCellBounds(x, y, width, height);
        offset = new Rectangle(0, 0, 0, 0);
        tilingMode = 0;
        imageScale = -1;
        scaleType = 1;
        setAntiAlias(false);
        setMovable(false);
    }
    
    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public boolean isTouched() {
        return false;
    }
    
    public AppxLabel(Display disp) {
        // bounds stays null here until setCellBounds or initControl is called.
        this();
        parent = disp;
        offset = new Rectangle(0, 0, 0, 0);
        setFocusable(false);
    }
    
    @Override
    public void setAppxText(String value) {
        setText(value);
    }
    
    @Override
    public void setCellBounds(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }
    
    @Override
    public void setCellLocation(int x, int y) {
        if (bounds != null) {
            // x and y are relative to the parent's cell origin, so a parent at (10, 4) and
            // arguments (2, 1) give (12, 5).
            bounds.x = x + parent.getCellBounds().x;
            bounds.y = y + parent.getCellBounds().y;
        }
    }
    
    @Override
    public void setCellSize(int width, int height) {
        if (bounds != null) {
            bounds.width = width;
            bounds.height = height;
        }
    }
    
    @Override
    public void setDisabledIcon(Icon icon) {
        // Replaces the normal icon instead of storing a separate disabled one.
        setIcon(icon);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    }
    
    @Override
    public void setFontSize(int size) {
        Font f = getFont();
        // Keeps the current font's name and style and changes only the point size.
        setFont(new Font(f.getName(), f.getStyle(), size));
    }

    @Override
    public void setOffset(int x, int y, int width, int height) {
        offset.x = x;
        offset.y = y;
        offset.width = width;
        offset.height = height;
    }
    
    @Override
    public void setOffset(Rectangle rect) {
        // A null rectangle resets the offset to zero. Values are copied into the existing offset,
        // which the Display constructor and initControl create, so the caller's rectangle is not
        // shared.
        if (rect == null) {
            setOffset(0, 0, 0, 0);
        }
        else {
            setOffset(rect.x, rect.y, rect.width, rect.height);
        }
    }
    
    @Override
    public void setResizable(boolean resizable) {
    }
    
    @Override
    public void setTilingMode(int tileMode) {
        tilingMode = tileMode;
    }

    @Override
    public void setTouched(boolean newTouched) {
    }

    @Override
    public void setWallpaperImage(Image image) {
        // The image becomes the label's icon; the tiling mode is only stored, not applied here.
        setIcon(new ImageIcon(image));
    }
    
    @Override
    public void updateOptions(AppxControlCache options) {
        // Unlike the AppxControl overload, this does not copy image scale or scale type. setOpaque
        // runs before setBorder so an oval border captures the copied opacity, and the icon from
        // the later setIcon call is the one that remains.
        AppxLabel op = (AppxLabel) options;
        setOpaque(op.isOpaque());
        setToolTipText(op.getToolTipText());
        setBackground(op.getBackground());
        setForeground(op.getForeground());
        setFont(op.getFont());
        setDisabledIcon(op.getDisabledIcon());
        setIcon(op.getIcon());
        setText(op.getText());
        setBorder(op.getBorder());
        setEnabled(op.isEnabled());
        setHorizontalAlignment(op.getHorizontalAlignment());
        setVerticalAlignment(op.getVerticalAlignment());
        setHorizontalTextPosition(op.getHorizontalTextPosition());
        setVerticalTextPosition(op.getVerticalTextPosition());
        setOffset(op.getOffset());
        setMovable(op.isMovable());
    }
    
    @Override
    public void updateOptions(AppxControl options) {
        // options must be an AppxLabel or the cast throws ClassCastException. The setEnabled copy
        // has no effect because that method is overridden to do nothing.
        AppxLabel op = (AppxLabel) options;
        setOpaque(op.isOpaque());
        setToolTipText(op.getToolTipText());
        setBackground(op.getBackground());
        setForeground(op.getForeground());
        setFont(op.getFont());
        setDisabledIcon(op.getDisabledIcon());
        setIcon(op.getIcon());
        setText(op.getText());
        setBorder(op.getBorder());
        setEnabled(op.isEnabled());
        setHorizontalAlignment(op.getHorizontalAlignment());
        setVerticalAlignment(op.getVerticalAlignment());
        setHorizontalTextPosition(op.getHorizontalTextPosition());
        setVerticalTextPosition(op.getVerticalTextPosition());
        setOffset(op.getOffset());
        setImageScale(op.getImageScale());
        setScaleType(op.getScaleType());
        setMovable(op.isMovable());
    }
    
    public AppxLabel() {
        // press and release reach the view through mouseForwarder while movable
    }
    
    @Override
    public int getImageScale() {
        return imageScale;
    }

    /*
     * Returns the "base" height used when calculating scale factors
     */
    
    public int getScaleBaseHeight() {
        // Scale type 1 uses the line height of the label's own font, falling back to the character
        // height when there are no metrics. Any other type uses the preferred size, which depends
        // on the cell bounds.
        if (getScaleType() == 1) {
            /*
             * FontMetrics use the label's own font rather than the default
             */
            FontMetrics fm = getFontMetrics(getFont());
            if (fm != null) {
                return(fm.getHeight());
            }
            else {
                return(CharView.charHeight);
            }
        }
        else {
            return(getPreferredSize().height);
        }
    }

    @Override
    public int getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(int type) {
        scaleType = type;
    }
            
    @Override
    public void setImageScale(int scale) {
        imageScale = scale;
    }

    @Override
    public void setMargin(Insets insets) {
        AppxControlUtils.setMargin(this, insets);
    }

    @Override
    public boolean isFocusTraversable() {
        return false;
    }

    @Override
    public void paintImmediately(int x, int y, int width, int height) {
        if (!parent.isScreenLocked()) {
            super.paintImmediately(x, y, width, height);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        // Hints change before the background fill and label drawing and are restored afterwards,
        // so later painting with the same Graphics is unaffected.
        adjustGraphics((Graphics2D) g);
        AppxControlUtils.paintUiComponent(this, g, contentAreaFilled);
        super.paintComponent(g);
        restoreGraphics((Graphics2D) g);
    }

    @Override
    public void setBorder(Border border) {
        super.setBorder(border);
        // The opacity is read before it is switched off. super.setOpaque bypasses the override, so
        // contentAreaFilled keeps that value for paintUiComponent.
        if (border instanceof AppxOval3DBorder) {
            contentAreaFilled = isOpaque();
            super.setOpaque(false);
        }
    }

    /*
     * Only changes the opacity when it differs from the requested fill
     */
    @Override
    public void setContentAreaFilled(boolean filled) {
        // Calls super.setOpaque directly, so contentAreaFilled is left as it was.
        if (isOpaque() != filled) {
            super.setOpaque(filled);
        }
    }
    
    /*
     * Remembered for use when an oval border is set
     */
    @Override
    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        contentAreaFilled = opaque;
    }

    /*
     * Allow images to be dragged if set
     */
    private boolean movable = false;

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean value) {
        // Listeners are added only on a change from fixed to movable and removed only on the
        // reverse change. The count guards against double registration, and the motion listener is
        // whichever view is current at that moment.
        if (value && !movable) {
            if (mouseListenerCount == 0) {
                addMouseListener(mouseForwarder);
                addMouseMotionListener(CharView.currentView);
                mouseListenerCount++;
            }
        }
        else if (!value && movable) {
            if (mouseListenerCount > 0) {
                removeMouseListener(mouseForwarder);
                removeMouseMotionListener(CharView.currentView);
                mouseListenerCount--;
            }
        }
        movable = value;
    }

    @Override
    public void setOffsetLocation(int x, int y) {
        // Only the position part of the offset changes; width and height stay as they were.
        offset.x = x;
        offset.y = y;
    }
}
