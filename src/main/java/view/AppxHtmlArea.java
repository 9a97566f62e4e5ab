/*
 * Shows read-only HTML in a scrolling JEditorPane that sits on the display's character-cell grid.
 * Cell bounds from setCellBounds become a pixel position and size through CharView's character
 * size plus a pixel offset. setText and getText swap newlines and pilcrow signs unless the view
 * reports feature 2097152, so text read back and written again keeps its line breaks. Repainting
 * is skipped while the owning display's screen is locked.
 */
package view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class AppxHtmlArea extends JScrollPane
        implements FocusListener, AppxControl, AppxControlItem {
    private static final long serialVersionUID = -2192216651117625497L;
    /**
     * Position and size in character cells. It is null until setCellBounds runs, and getLocation,
     * getPreferredSize, containsCell and setCellSize all need it.
     */
    private Rectangle bounds;
    Display parent;
    private JEditorPane text;
    private boolean touched = false;
    /**
     * Pixel adjustment applied after the cell-to-pixel conversion. x and y shift the location, and
     * width and height enlarge the preferred size.
     */
    private Rectangle offset = new Rectangle(0, 0, 0, 0);
    private AppxControlItemObj appxControlItemObj = new AppxControlItemObj();
    
    @Override
    public void actionPerformed(ActionEvent evt) {
    }
    
    @Override
    public void addScanButton(boolean add) {}
    
    @Override
    public boolean containsCell(int x, int y) {
        if (bounds.contains(new Point(x, y))) {
            return true;
        }
        return false;
    }
    
    public JEditorPane getEditorPane() {
        return(text);
    }
    
    @Override
    public void focusGained(FocusEvent e) {
        AppxControlUtils.focusGained(parent);
    }
    
    @Override
    public void focusLost(FocusEvent e) {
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
        // Cell (3, 2) with 8 by 16 pixel characters and offset (2, 1) gives pixel (26, 33).
        return new Point(bounds.x * CharView.charWidth + offset.x,
                bounds.y * CharView.charHeight + offset.y);
    }
    
    @Override
    public Rectangle getOffset() {
        return offset;
    }
    
    @Override
    public Dimension getPreferredSize() {
        // The extra 5 pixels widen the pane beyond its cells, so 10 cells at 8 pixels with zero
        // offset width gives 85.
        return new Dimension(
                bounds.width * CharView.charWidth + 5 + offset.width,
                bounds.height * CharView.charHeight + offset.height);
    }
    
    @Override
    public int getTabable() {
        return appxControlItemObj.getTabable(parent);
    }
    
    @Override
    public String getText() {
        if (text == null) {
            return null;
        }
        // Unless the feature is on, newlines reach the caller as pilcrow signs, the reverse of
        // what setText does.
        if (parent.getView().checkForFeature(2097152)) {
            return (text.getText());
        }
        else {
            return (text.getText().replace('\n', '\u00b6'));
        }
    }
    
    @Override
    public boolean isFocusTraversable() {
        return false;
    }

    @Override
    public boolean isTouched() {
        return touched;
    }
    
    @Override
    public void keyPressed(KeyEvent evt) {
    }
    
    @Override
    public void keyReleased(KeyEvent evt) {
    }
    
    @Override
    public void keyTyped(KeyEvent evt) {
    }
    
    public AppxHtmlArea(Display disp, int x, int y, int width, int height) {
        // The row and column parameters receive height and width, but the constructor called here
        // does not use them, so the cell bounds come from the next call.
        this(disp, height, width);
        setCellBounds(x, y, width, height);
    }
    
    public AppxHtmlArea(Display disp, int rows, int cols) {
        text = new JEditorPane("text/html", "") {
            private static final long serialVersionUID = -1557700225276842340L;
			
			// The inner editor also skips immediate repaints while the screen is locked, matching
			// the pane's own override.
			public void paintImmediately(int x, int y, int width, int height) {
                if (!parent.isScreenLocked()) {
                    super.paintImmediately(x, y, width, height);
                }
            }
        };
        text.setBorder(null);
        text.setEditable(false);
        setViewportView(text);
        setViewportBorder(null);
        setBorder(UIManager.getBorder("TextField.border"));
        parent = disp;
        
        // Clicks on the HTML go to HtmlTextMouseListener. Presses on the surrounding pane and its
        // mouse motion go to the view that is current when the pane is built.
        text.addMouseListener(new HtmlTextMouseListener(this));
        text.setCursor(new Cursor(Cursor.HAND_CURSOR));
        addMouseListener(new ViewMouseForwarder());
        addMouseMotionListener(CharView.currentView);
    }
    
    @Override
    public void requestFocus() {
    }
    
    @Override
    public void setAppxText(String value) {
        setText(value);
        // Moving the caret back to the start shows new content from its top.
        text.setCaretPosition(0);
    }
    
    @Override
    public void setBackground(Color color) {
        // While the superclass constructor runs, text is still null, so the colour goes to the
        // pane itself. After that, only the editor is coloured.
        if (text != null) {
            text.setBackground(color);
        }
        else {
            super.setBackground(color);
        }
    }
    
    @Override
    public void setCellBounds(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }
    
    @Override
    public void setCellSize(int w, int h) {
        // Changes the existing rectangle in place, so setCellBounds must have run first.
        bounds.width = w;
        bounds.height = h;
    }
    
    @Override
    public void setFont(Font font) {}
    
    @Override
    public void setFontSize(int size) {}
    
    @Override
    public void setForeground(Color color) {
        if (text != null) {
            text.setForeground(color);
        }
        else {
            super.setForeground(color);
        }
    }
    
    @Override
    public void setMaxLen(int maxLen) {
    }
    
    @Override
    public void setOffset(Rectangle rect) {
        // The given rectangle is kept rather than copied, so later setOffsetLocation calls also
        // write into the caller's object.
        offset = rect;
    }
    
    public void setTabable(int tab) {
        appxControlItemObj.setTabable(tab);
    }

    public void setTabable(boolean tab) {
        appxControlItemObj.setTabable(tab);
    }
    
    @Override
    public void setText(String txt) {
        if (txt != null) {
            if (txt.startsWith("http://")) {
                try {
                    text.setPage(txt);
                }
                catch (Exception e) {
                    System.err.println("HTML Exception = " + e);
                }
            }
            else if (parent.getView().checkForFeature(2097152)) {
                text.setText(txt);
            }
            else {
                text.setText(txt.replace('\u00b6', '\n'));
            }
        }
    }
    
    @Override
    public void setTouched(boolean newTouched) {
        // AppxControlUtils is notified only when the touched state actually changes.
        if (touched != newTouched) {
            AppxControlUtils.setTouched(newTouched);
        }
        touched = newTouched;
    }

    @Override
    public void updateOptions(AppxControl options) {
        // options must be another AppxHtmlArea or the cast throws ClassCastException. The text
        // copy goes through getText and setText, so the pilcrow conversion cancels out, and the
        // font copy has no effect because setFont does nothing.
        AppxHtmlArea op = (AppxHtmlArea) options;
        setToolTipText(op.getToolTipText());
        setBackground(op.getBackground());
        setForeground(op.getForeground());
        setFont(op.getFont());
        setText(op.getText());
        setBorder(op.getBorder());
        setEnabled(op.isEnabled());
    }

    @Override
    public void setMargin(Insets insets) {
        AppxControlUtils.setMargin(this, insets);
    }

    @Override
    public void paintImmediately(int x, int y, int w, int h) {
        if (!parent.isScreenLocked()) {
            super.paintImmediately(x, y, w, h);
        }
    }

    /**
     * Only stored and reported; nothing in this class reacts to it.
     */
    private boolean movable = false;

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean value) {
        movable = value;
    }


    @Override
    public void setOffsetLocation(int x, int y) {
        offset.x = x;
        offset.y = y;
    }
}
