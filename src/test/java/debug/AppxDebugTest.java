package debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comm.AppxInputStream;
import comm.AppxOutputStream;

import doc.Globals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppxDebugTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PrintStream err = System.err;
    private ByteArrayOutputStream captured = new ByteArrayOutputStream();

    @Before
    public void captureErr() {
        Globals.setIniFile(new File(tmp.getRoot(), "preferences.ini").getPath(), null);
        System.setErr(new PrintStream(captured, true));
    }

    @After
    public void restore() {
        System.setErr(err);
        Globals.setOptionValue("logBitsSent", false);
        Globals.setOptionValue("logConsoleToFile", false);
        Globals.setOptionValue("userHome", (String) null);
        Globals.updateDebugMask();
    }

    @Test
    public void bytesAreLoggedOnlyWithLogBitsSent() throws Exception {
        Globals.setOptionValue("logBitsSent", true);
        Globals.updateDebugMask();
        assertEquals(64, AppxDebug.debugMask & 65);
        assertTrue(AppxDebug.isLoggingEnabled());

        new AppxOutputStream(new ByteArrayOutputStream()).write(new byte[] {1, (byte) 0xAB, 'A'});
        new AppxInputStream(new ByteArrayInputStream(new byte[] {7})).read();
        AppxDebug.log(1, "hidden");
        AppxDebug.log(64, "shown", 1);
        String log = captured.toString();
        assertTrue(log, log.contains("Sent 3 bytes: 01 AB 41"));
        assertTrue(log, log.contains("Read 1 bytes: 07"));
        assertTrue(log, log.contains("  shown"));
        assertFalse(log, log.contains("hidden"));

        Globals.setOptionValue("logBitsSent", false);
        Globals.updateDebugMask();
        captured.reset();
        new AppxOutputStream(new ByteArrayOutputStream()).write(new byte[] {1, 2});
        assertEquals("", captured.toString());
        assertFalse(AppxDebug.isLoggingEnabled());
    }

    @Test
    public void consoleGoesToFileUntilStopped() throws Exception {
        Globals.setOptionValue("userHome", tmp.getRoot().getPath());
        Globals.setOptionValue("logConsoleToFile", true);
        Globals.updateDebugMask();
        PrintStream console = System.err;
        assertTrue(AppxDebug.isLoggingEnabled());
        System.err.println("font list");
        AppxDebug.log(1024, "to the file");
        AppxDebug.stopSystemLog();
        assertSame(console, System.err);

        File log = new File(tmp.getRoot(), ".appx/console.log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("font list") && text.contains("to the file"));
        assertEquals("", captured.toString());
    }
}
