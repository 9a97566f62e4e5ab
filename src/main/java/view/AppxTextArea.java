package view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * A multi line text field on the Appx screen.
 */
public class AppxTextArea extends JTextArea implements AppxControl {
    private static final long serialVersionUID = 7702517392634811207L;

    /** Cell bounds. */
    private Rectangle bounds;
    /** Offset rebounds. */
    private Rectangle offset = new Rectangle(0, 0, 0, 0);
    /** Parent. */
    private Display parent;
    private boolean movable = false;
    private boolean touched = false;

    /**
     * constructor with parent and cell bounds
     */
    public AppxTextArea(Display disp, int x, int y, int width, int height) {
        parent = disp;
        setCellBounds(x, y, width, height);
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public void addScanButton(boolean add) {
    }

    public boolean containsCell(int x, int y) {
        return bounds.contains(x, y);
    }

    public String getAppxText() {
        return getText();
    }

    public Rectangle getCellBounds() {
        return bounds;
    }

    public Point getLocation() {
        return AppxControlUtils.getLocation(parent, bounds, offset);
    }

    public Rectangle getOffset() {
        return offset;
    }

    public Dimension getPreferredSize() {
        return AppxControlUtils.getPreferredSize(parent, bounds, offset);
    }

    public boolean isTouched() {
        return touched;
    }

    /*
     * Text from the server: not edited yet.
     */
    public void setAppxText(String value) {
        setText(value);
        setCaretPosition(0);
        setTouched(false);
    }

    public void setCellBounds(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }

    /**
     * Relative to the parent display, in cells.
     */
    public void setCellLocation(int x, int y) {
        bounds.x = x + parent.getCellBounds().x;
        bounds.y = y + parent.getCellBounds().y;
    }

    public void setCellSize(int width, int height) {
        bounds.width = width;
        bounds.height = height;
    }

    public void setFontSize(int size) {
        Font f = getFont();
        setFont(new Font(f.getName(), f.getStyle(), size));
    }

    public void setOffset(int x, int y, int width, int height) {
        offset = new Rectangle(x, y, width, height);
    }

    public void setOffset(Rectangle rect) {
        offset = (rect == null) ? new Rectangle(0, 0, 0, 0) : new Rectangle(rect);
    }

    public void setTouched(boolean newTouched) {
        if (touched != newTouched) {
            AppxControlUtils.setTouched(newTouched);
        }
        touched = newTouched;
    }

    /*
     * A typed key edits the text.
     */
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        if (e.getID() == KeyEvent.KEY_TYPED && isEditable()) {
            setTouched(true);
        }
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean value) {
        movable = value;
    }

    public void setOffsetLocation(int x, int y) {
        offset.x = x;
        offset.y = y;
    }
}
