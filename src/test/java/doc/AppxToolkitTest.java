package doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;

import org.junit.Test;

import view.AppxLookAndFeel;
import view.AppxRootPaneUI;

public class AppxToolkitTest {

    @Test
    public void lookIsChosenByName() throws Exception {
        LookAndFeel before = UIManager.getLookAndFeel();
        String lookBefore = AppxToolkit.getLook();
        try {
            AppxToolkit.setLook("windows", null);
            assertTrue(UIManager.getLookAndFeel() instanceof AppxLookAndFeel);
            JRootPane root = new JRootPane();
            assertTrue(root.getUI() instanceof AppxRootPaneUI);
            assertFalse(AppxToolkit.isWebLook());

            // a lone Alt press/release selects the first menu, the next one clears it
            JMenuBar bar = new JMenuBar();
            JMenu menu = bar.add(new JMenu("File"));
            root.setJMenuBar(bar);
            alt(root);
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertEquals(2, path.length);
            assertSame(menu, path[1]);
            alt(root);
            assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);

            AppxToolkit.setLook("Nimbus", null);
            assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
            AppxToolkit.setLook("web", null);
            assertTrue(AppxToolkit.isWebLook());
            assertEquals("web", AppxToolkit.getLook());
        } finally {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(AppxRootPaneUI.altProcessor);
            AppxToolkit.setLook(lookBefore, null);
            UIManager.setLookAndFeel(before);
        }
    }

    @Test
    public void bytesConvertUpToTheFirstNul() {
        assertEquals("ab ", AppxToolkit.byteToString(new byte[] {'a', 'b', ' ', 0, 'c'}));
        assertEquals("b\u00e9", AppxToolkit.byteToString(new byte[] {'a', 'b', (byte) 0xE9, 'd'}, 1, 2));
        assertEquals(2, AppxToolkit.stringToBytes("\u00e9x").length);
        assertEquals(10, AppxToolkit.stringToBytes("ok \ud83d\ude00 done").length);
    }

    private static void alt(JRootPane root) {
        AppxRootPaneUI.altProcessor.postProcessKeyEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, 0, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED));
        AppxRootPaneUI.altProcessor.postProcessKeyEvent(new KeyEvent(root, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED));
    }
}
