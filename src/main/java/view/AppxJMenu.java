/*
 * A Swing menu that can paint with antialiasing and quality rendering hints, sends keystrokes
 * through the shared menu selection manager first, and places its own popup. paintComponent wraps
 * the superclass painting between adjustGraphics and restoreGraphics. Those two methods keep the
 * caller's hints in two fields, which hold values only while a paint is running.
 * setPopupMenuVisible opens a submenu to the right of its item, or to the left if it would pass
 * the screen's right edge, and opens any other menu below the item.
 */
package view;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;

public class AppxJMenu extends JMenu {
    private static final long serialVersionUID = 3641233187716698668L;
	/**
	 * These hold the graphics context's earlier hint values from adjustGraphics until
	 * restoreGraphics puts them back, and are null at other times.
	 */
	private Object saveAntiAliasing;
    private Object saveRendering;
    
    AppxJMenu(String name, boolean tearOff) {
        super(name, tearOff);
    }

    /**
     * When false, both graphics helpers do nothing, so painting keeps whatever hints the context
     * already has.
     */
    private boolean antiAlias = false;

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean value) {
        antiAlias = value;
    }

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

    @Override
    public void paintComponent(Graphics g) {
        // Restoring after the superclass call limits the changed hints to this menu's own
        // painting, so later painting with the same context is unaffected.
        adjustGraphics((Graphics2D) g);
        super.paintComponent(g);
        restoreGraphics((Graphics2D) g);
    }
    
    /**
     * Routes keystrokes through the menu selection manager first;
     * letters and digits are consumed here.
     */
    @Override
    protected void processKeyEvent(KeyEvent e) {
        MenuSelectionManager.defaultManager().processKeyEvent(e);
        // If the manager consumed the event, this menu does no further handling.
        if (e.isConsumed()) return;
        
        // A Tab while this menu is selected is swallowed if the look and feel sets
        // Menu.consumesTabs to TRUE. Otherwise it clears the whole open menu path and normal
        // handling continues.
        if (isSelected() && (e.getKeyCode() == KeyEvent.VK_TAB ||
                e.getKeyChar() == '\t')) {
            if (UIManager.get("Menu.consumesTabs") == Boolean.TRUE) {
                e.consume();
                return;
            } else {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        }
        // Marking letters and digits as consumed makes the superclass treat them as already
        // handled.
        if (Character.isLetterOrDigit(e.getKeyChar())) {
            e.consume();
        }
        super.processKeyEvent(e);
    }
        
    @Override
    public void setPopupMenuVisible(boolean visible) {
        // A disabled menu neither shows nor hides its popup.
        if (!isEnabled()) {
            return;
        }
            
        boolean isVisible = isPopupMenuVisible();
        if (visible != isVisible) {
            JPopupMenu popupMenu = getPopupMenu();
            int x = 0;
            int y = 0;
            if (visible && isShowing()) {
                Container parent = getParent();
                Dimension s = getSize();
                // See if parent is a JPopupMenu
                if (parent instanceof JPopupMenu) {
                    // For a submenu, the popup's left edge starts at this item's right edge, level
                    // with its top.
                    x = s.width;
                    y = 0;
                    // calculate screen width
                    Dimension screenSize = Toolkit.getDefaultToolkit().
                        getScreenSize();
                    // coord of menu item relative to screen
                    Point locationOnScreen = getLocationOnScreen();
                    // location of x coord of right side of popup on screen
                    int rightEdge = locationOnScreen.x + x + popupMenu.getPreferredSize().width;
                    // see if popup is wider than space between right of menu item and right of screen 
                    if (rightEdge > screenSize.width) {
                        // Example: item at screen x 900, width 150, popup width 200, screen width
                        // 1024 gives a right edge of 1250, which is past 1024, so x becomes -200
                        // and the popup ends at the item's left edge.
                        x = 0 - popupMenu.getPreferredSize().width;
                    }
                } else {
                    x = 0;
                    // When the parent is not a popup, for example a menu bar, the popup opens
                    // directly below the item.
                    y = s.height;
                }                    
                popupMenu.show(this, x, y);
            } else {
                // This runs when hiding, and also when asked to show while the menu is not on
                // screen.
                popupMenu.setVisible(false);
            }
        }
    }
}
