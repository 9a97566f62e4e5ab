package view;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A box of the screen (the CharView keeps them by number; box 0 is the main
 * box). It may show a title in its top row.
 */
public class AppxBox extends Display {
    private static final long serialVersionUID = 2848419407618470617L;

    private String title = null;
    private boolean titleVisible = false;

    public AppxBox(CharView view, int x, int y, int width, int height) {
        super(view, x, y, width, height);
        setOpaque(true);
    }

    public void setText(String text) {
        title = text;
        repaint();
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (titleVisible && title != null) {
            Font font = (getFont() != null) ? getFont() : CharView.normalFont;
            FontMetrics fm = g.getFontMetrics(font);
            g.setColor(getBackground());
            g.fillRect(CharView.charWidth - 2, 0, fm.stringWidth(title) + 4, CharView.charHeight);
            g.setFont(font);
            g.setColor(getForeground());
            g.drawString(title, CharView.charWidth, fm.getAscent());
        }
    }
}
