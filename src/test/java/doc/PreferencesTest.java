package doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comm.IOHandler;

import debug.AppxDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import view.AppxMain;
import view.CharView;

public class PreferencesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String ini;

    @Before
    public void useTempIni() {
        ini = new File(tmp.getRoot(), "sub/preferences.ini").getPath();
        Globals.setIniFile(ini, null);
    }

    @After
    public void resetOptions() {
        Globals.setOptionValue("remoteHost", (String) null);
        Globals.setOptionValue("windowTitle", (String) null);
        Globals.setOptionValue("logClassCreation", (String) null);
        Globals.setOptionValue("toolbarStyle", (String) null);
        Globals.setOptionValue("showExperimental", (String) null);
        for (Window w : Window.getWindows()) {
            if (w instanceof PropertySheet) {
                w.dispose();   // left open by a failed test
            }
        }
        Globals.updateDebugMask();
    }

    @Test
    public void profilesAreWrittenAndReadBack() throws Exception {
        assertFalse(new INIFile().setIniFileName(ini));
        Globals.setOptionValue("remoteHost", "alpha");
        Globals.setOptionValue("windowTitle", "APPX on $(host)");
        Globals.save(null);
        Globals.setOptionValue("remoteHost", "beta");
        Globals.save("Work");

        String text = new String(Files.readAllBytes(new File(ini).toPath()), "UTF-8");
        assertTrue(text, text.contains("[Default:Connection]") && text.contains("remoteHost=alpha"));
        assertTrue(text, text.contains("windowTitle=APPX on $(host)"));
        INIFile file = new INIFile();
        assertTrue(file.setIniFileName(ini));
        assertEquals("beta", file.getIniString("Work:Connection", "remoteHost", null));
        assertEquals("none", file.getIniString("Work:Connection", "remoteUser", "none"));

        Globals.setIniFile(ini, null);
        assertEquals("alpha", Globals.getOptionValueString("remoteHost"));
        Globals.setIniFile(ini, "Work");
        assertEquals("beta", Globals.getOptionValueString("remoteHost"));

        // the default value is not stored: its key is removed
        Globals.setOptionValue("remoteHost", "localhost");
        Globals.save("Work");
        file.setIniFileName(ini);
        assertNull(file.getIniString("Work:Connection", "remoteHost", null));
        assertEquals("alpha", file.getIniString("Default:Connection", "remoteHost", null));
    }

    @Test
    public void editorSavesOnlyWhenAsked() throws Exception {
        PropertySheet sheet = open(true);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(sheet, "remoteHost")).setText("gamma");
            ((JCheckBox) find(sheet, "logClassCreation")).setSelected(true);
            ((JComboBox) find(sheet, "toolbarStyle")).setSelectedItem("Text");
            ((AbstractButton) find(sheet, "Save")).doClick();
        });
        assertFalse(sheet.isDisplayable());
        assertEquals("gamma", Globals.getOptionValueString("remoteHost"));
        assertEquals("Text", Globals.getOptionValueString("toolbarStyle"));
        assertEquals(1, AppxDebug.debugMask & 1);
        INIFile file = new INIFile();
        file.setIniFileName(ini);
        assertEquals("gamma", file.getIniString("Default:Connection", "remoteHost", null));
        assertEquals("Text", file.getIniString("Default:Toolbar", "toolbarStyle", null));

        PropertySheet cancelled = open(false);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(cancelled, "remoteHost")).setText("delta");
            ((AbstractButton) find(cancelled, "Cancel")).doClick();
        });
        assertEquals("gamma", Globals.getOptionValueString("remoteHost"));
    }

    @Test
    public void sessionOptionsAreReadOnlyAndHiddenOnesNeedShowExperimental() throws Exception {
        Document document = new Document(80, 21);
        CharView view = new CharView(document, null, false, "DialogInput", "default", new AppxMain());
        new IOHandler(document, view, 0) {
            public boolean connected() {
                return true;
            }
        };
        try {
            PropertySheet sheet = open(false);
            assertFalse(find(sheet, "screenRows").isEnabled());
            assertTrue(find(sheet, "windowTitle").isEnabled());
            assertNull(find(sheet, "newTypeaheadCode"));
            cancel(sheet);
            Globals.setOptionValue("showExperimental", true);
            sheet = open(false);
            assertNotNull(find(sheet, "newTypeaheadCode"));
            cancel(sheet);
        } finally {
            view.dispose();
            CharView.currentView = null;
        }
        assertTrue(Globals.getOptionEditable("screenRows"));
    }

    private static void cancel(PropertySheet sheet) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(sheet, "Cancel")).doClick());
    }

    /** Opens the modal editor on the event thread and waits for it. */
    private static PropertySheet open(boolean save) throws Exception {
        SwingUtilities.invokeLater(save ? Globals::launchEditor : Globals::launchEditorNoSave);
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof PropertySheet && w.isShowing()) {
                    return (PropertySheet) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no editor");
    }

    /** The component named (an option editor) or labelled (a button) so. */
    private static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())
                    || child instanceof AbstractButton && name.equals(((AbstractButton) child).getText())) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
