package view;

import java.awt.KeyEventPostProcessor;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * Root pane UI of the Appx look. Its altProcessor gives the menu bar the
 * focus when Alt is pressed and released alone, as on Windows.
 */
public class AppxRootPaneUI extends BasicRootPaneUI {

    private static AppxRootPaneUI rootPaneUI = new AppxRootPaneUI();

    /** Registered by AppxLookAndFeel.initialize(). */
    public static final KeyEventPostProcessor altProcessor = new AltProcessor();

    public static ComponentUI createUI(JComponent c) {
        return rootPaneUI;
    }

    /**
     * Selects the first menu of the window's menu bar on a lone Alt
     * press/release; a second one clears the selection.
     */
    static class AltProcessor implements KeyEventPostProcessor {
        private boolean altKeyPressed = false;

        public boolean postProcessKeyEvent(KeyEvent ev) {
            if (ev.getKeyCode() != KeyEvent.VK_ALT) {
                altKeyPressed = false;
            } else if (ev.getID() == KeyEvent.KEY_PRESSED) {
                altKeyPressed = true;
            } else if (ev.getID() == KeyEvent.KEY_RELEASED) {
                if (altKeyPressed) {
                    altReleased(ev);
                }
                altKeyPressed = false;
            }
            return false;
        }

        private void altReleased(KeyEvent ev) {
            MenuSelectionManager msm = MenuSelectionManager.defaultManager();
            if (msm.getSelectedPath().length > 0) {
                msm.clearSelectedPath();
                return;
            }
            JRootPane root = SwingUtilities.getRootPane(ev.getComponent());
            JMenuBar menuBar = root == null ? null : root.getJMenuBar();
            JMenu menu = menuBar == null || menuBar.getMenuCount() == 0 ? null : menuBar.getMenu(0);
            if (menu != null) {
                msm.setSelectedPath(new MenuElement[] { menuBar, menu });
                ev.consume();
            }
        }
    }
}
