package view;

import doc.AppxToolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Helpers shared by the Appx controls.
 */
public class AppxControlUtils {

    /** The offset of a control that has none (copy it before changing it). */
    public static Rectangle nullOffset = new Rectangle(0, 0, 0, 0);

    /** Set once the user has edited some control. */
    private static boolean touched = false;

    /**
     * A control of the display got the focus: show the display again.
     */
    public static void focusGained(Display disp) {
        if (disp != null) {
            disp.repaint();
        }
    }

    /**
     * Fill the background of a control when it is filled,
     * with round corners inside an oval border.
     */
    public static void paintUiComponent(JComponent comp, Graphics g, boolean filled) {
        if (!filled) {
            return;
        }
        g.setColor(comp.getBackground());
        Border border = outerBorder(comp.getBorder());
        if (border instanceof AppxOval3DBorder) {
            int arc = ((AppxOval3DBorder) border).getArc();
            g.fillRoundRect(0, 0, comp.getWidth(), comp.getHeight(), arc, arc);
        } else {
            g.fillRect(0, 0, comp.getWidth(), comp.getHeight());
        }
    }

    /**
     * Apply a margin as an empty border inside the current border
     * (replacing a margin set before).
     */
    public static void setMargin(JComponent comp, Insets insets) {
        Border border = outerBorder(comp.getBorder());
        EmptyBorder margin = new EmptyBorder(insets);
        if (border == null) {
            comp.setBorder(margin);
        } else {
            comp.setBorder(new CompoundBorder(border, margin));
        }
    }

    /*
     * The border without a margin added by setMargin.
     */
    private static Border outerBorder(Border border) {
        if (border instanceof CompoundBorder &&
                ((CompoundBorder) border).getInsideBorder() instanceof EmptyBorder) {
            return ((CompoundBorder) border).getOutsideBorder();
        }
        if (border instanceof EmptyBorder) {
            return null;
        }
        return border;
    }

    /**
     * Location in pixels of a control at cell bounds in a display,
     * as AppxNonGuiElement computes it.
     */
    static Point getLocation(Display parent, Rectangle bounds, Rectangle offset) {
        if (!AppxToolkit.isWebLook()
                && !parent.scrollerContains(bounds.x, bounds.y)) {
            return new Point(bounds.x * CharView.charWidth + offset.x,
                    bounds.y * CharView.charHeight + offset.y);
        } else {
            return new Point(bounds.x * CharView.charWidth - 2 + offset.x,
                    bounds.y * CharView.charHeight + 3 + offset.y);
        }
    }

    /**
     * Size in pixels of a control at cell bounds in a display,
     * as AppxNonGuiElement computes it.
     */
    static Dimension getPreferredSize(Display parent, Rectangle bounds, Rectangle offset) {
        if (AppxToolkit.isWebLook() || parent.scrollerContains(bounds.x, bounds.y)) {
            return new Dimension(bounds.width * CharView.charWidth + 4 + offset.width,
                    bounds.height * CharView.charHeight - 2 + offset.height);
        } else {
            return new Dimension(bounds.width * CharView.charWidth + 5 + offset.width,
                    bounds.height * CharView.charHeight + offset.height);
        }
    }

    public static void setTouched(boolean newTouched) {
        touched = newTouched;
    }
}
