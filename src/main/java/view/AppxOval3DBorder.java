package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * A raised border with round corners, shaded from the component background.
 */
public class AppxOval3DBorder extends AbstractBorder {
    private static final long serialVersionUID = -3466716302461523925L;

    /** Diameter of the corner arcs in pixels. */
    private int arc = 12;

    public AppxOval3DBorder() {
    }

    public int getArc() {
        return arc;
    }

    /*
     * Called by MWidget (by reflection).
     */
    public void setArc(int arc) {
        this.arc = arc;
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = insets.top = insets.right = insets.bottom = 2 + arc / 4;
        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color bg = c.getBackground();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // shadow to the lower right, light to the upper left
        g2.setColor(bg.darker().darker());
        g2.drawRoundRect(x + 1, y + 1, width - 2, height - 2, arc, arc);
        g2.setColor(bg.brighter());
        g2.drawRoundRect(x, y, width - 2, height - 2, arc, arc);
        g2.dispose();
    }
}
