package view;

import doc.Document;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A box of the character screen. It covers a rectangle of cells, paints the
 * document's text of those cells and holds the controls placed in it; each
 * control gives its own location (in screen pixels) and size.
 */
public class Display extends JComponent {
    private static final long serialVersionUID = -5305383094744314217L;

//---Instance Variables ------------------------------------------------------
    /** Cell bounds on the screen. */
    protected Rectangle cellBounds;
    protected CharView view;
    boolean imageEditor = false;
    private Image wallpaper;
    private int tilingMode = 0;
    private static final String[] SIDES = { "ne", "nw", "se", "sw", "n", "s", "e", "w" };

//---Constructors ------------------------------------------------------------
    public Display(CharView view, int x, int y, int width, int height) {
        this.view = view;
        setLayout(null);
        setCellBounds(x, y, width, height);
    }

//---Methods -----------------------------------------------------------------
    public Rectangle getCellBounds() {
        return cellBounds;
    }

    /**
     * Set the cell bounds and the matching pixel bounds in the screen panel.
     */
    public void setCellBounds(int x, int y, int width, int height) {
        cellBounds = new Rectangle(x, y, width, height);
        setBounds(x * CharView.charWidth, y * CharView.charHeight,
                  width * CharView.charWidth, height * CharView.charHeight);
        refresh();
    }

    /**
     * Move the box to the cell x, y (0 based).
     */
    public void setCellLocation(int x, int y) {
        setCellBounds(x, y, cellBounds.width, cellBounds.height);
    }

    public void setCellSize(int width, int height) {
        setCellBounds(cellBounds.x, cellBounds.y, width, height);
    }

    /**
     * The box's place in the screen panel, as a control gives its own (so a
     * box inside another box is laid out like a control).
     */
    public Point getLocation() {
        return new Point(cellBounds.x * CharView.charWidth, cellBounds.y * CharView.charHeight);
    }

    public CharView getView() {
        return view;
    }

    public boolean isImageEditor() {
        return imageEditor;
    }

    public boolean isScreenLocked() {
        return Document.isLocked();
    }

    public boolean isPrinterAspect() {
        return false;
    }

    /**
     * There are no scrolling regions.
     */
    public boolean scrollerContains(int x, int y) {
        return false;
    }

    public void refresh() {
        doLayout();
        repaint();
    }

    /**
     * Place every child at its own location, taken relative to this box.
     */
    public void doLayout() {
        int ox = cellBounds.x * CharView.charWidth;
        int oy = cellBounds.y * CharView.charHeight;
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            Point p = children[i].getLocation();
            Dimension d = children[i].getPreferredSize();
            children[i].setBounds(p.x - ox, p.y - oy, d.width, d.height);
        }
    }

    /**
     * The cells in pixels (a box inside another box is laid out like a control).
     */
    public Dimension getPreferredSize() {
        return new Dimension(cellBounds.width * CharView.charWidth,
                             cellBounds.height * CharView.charHeight);
    }

    /**
     * Children may overlap.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    public void setFontSize(int size) {
        setFont(CharView.normalFont.deriveFont((float) size));
    }

    public void setIcon(Icon icon) {
        wallpaper = (icon instanceof ImageIcon) ? ((ImageIcon) icon).getImage() : null;
        repaint();
    }

    /**
     * 1 stretches the wallpaper over the box, 2 centres it, 3 to 10 put it
     * at the side of ne, nw, se, sw, n, s, e, w; others tile it.
     */
    public void setTilingMode(int mode) {
        tilingMode = mode;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (wallpaper != null) {
            int w = wallpaper.getWidth(this);
            int h = wallpaper.getHeight(this);
            if (tilingMode == 1) {
                g.drawImage(wallpaper, 0, 0, getWidth(), getHeight(), this);
            } else if (tilingMode >= 2 && tilingMode <= 10) {
                String side = (tilingMode == 2) ? "" : SIDES[tilingMode - 3];
                int x = side.endsWith("w") ? 0 : side.endsWith("e") ? getWidth() - w : (getWidth() - w) / 2;
                int y = side.startsWith("n") ? 0 : side.startsWith("s") ? getHeight() - h : (getHeight() - h) / 2;
                g.drawImage(wallpaper, x, y, this);
            } else if (w > 0 && h > 0) {
                for (int y = 0; y < getHeight(); y += h) {
                    for (int x = 0; x < getWidth(); x += w) {
                        g.drawImage(wallpaper, x, y, this);
                    }
                }
            }
        }
        g.setFont(CharView.normalFont);
        g.setColor(getForeground());
        int ascent = g.getFontMetrics().getAscent();
        for (int r = 0; r < cellBounds.height; r++) {
            String text = view.document.lookupScreenText(cellBounds.y + r + 1,
                    cellBounds.x + 1, cellBounds.width);
            if (text.trim().length() > 0) {
                g.drawString(text, 0, r * CharView.charHeight + ascent);
            }
        }
    }
}
