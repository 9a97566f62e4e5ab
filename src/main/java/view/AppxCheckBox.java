package view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * A check box on the Appx screen.
 */
public class AppxCheckBox extends JCheckBox implements AppxControl {
    private static final long serialVersionUID = 4471918420977396381L;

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
    public AppxCheckBox(Display disp, int x, int y, int width, int height) {
        parent = disp;
        setCellBounds(x, y, width, height);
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

    public boolean isFocusTraversable() {
        return false;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setAppxText(String value) {
        setText(value);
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
     * The user clicked the box: it was edited.
     */
    protected void fireActionPerformed(ActionEvent event) {
        setTouched(true);
        super.fireActionPerformed(event);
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
