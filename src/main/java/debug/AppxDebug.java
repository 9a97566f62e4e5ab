package debug;

import doc.Globals;
import doc.Secure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Debug logging of the client. Each log call names the bits of
 * debugMask (built from the log... options by Globals.updateDebugMask)
 * that allow it; the text goes to System.err, or with bit 1024
 * (logConsoleToFile) to a file under the client home until stopSystemLog.
 */
public class AppxDebug {

    /** Bits of the enabled log options. */
    public static int debugMask = 0;

    /** Bit of the logBitsSent option: dump the bytes sent and read. */
    private static final int LOG_BYTES = 64;

    /** Bit of the logConsoleToFile option: write the log to a file. */
    private static final int LOG_TO_FILE = 1024;

    /** Name of the log file in the client home. */
    private static final String LOG_FILENAME = "console.log";

    /** The log file while the log goes there, else null. */
    private static PrintStream systemLog = null;

    /** System.err before the log went to the file. */
    private static PrintStream consoleErr = null;

    /**
     * Whether any log option is on; starts the log file when asked for.
     */
    public static boolean isLoggingEnabled() {
        checkSystemLog();
        return debugMask != 0;
    }

    public static void log(int mask, String text) {
        log(mask, text, 0);
    }

    /**
     * Log a line when the mask allows it.
     *
     * @param level  indentation depth of the line (two spaces each)
     */
    public static void log(int mask, String text, int level) {
        if ((debugMask & mask) == 0) {
            return;
        }
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < level; i++) {
            line.append("  ");
        }
        print(line.append(text).toString());
    }

    public static void logBytes(byte[] data) {
        dump("Bytes", data, 0, data.length);
    }

    public static void logInByte(byte data) {
        dump("Read", new byte[] { data }, 0, 1);
    }

    public static void logInBytes(byte[] data) {
        dump("Read", data, 0, data.length);
    }

    public static void logInBytes(byte[] data, int off, int len) {
        dump("Read", data, off, len);
    }

    public static void logOutByte(byte data) {
        dump("Sent", new byte[] { data }, 0, 1);
    }

    public static void logOutBytes(byte[] data) {
        dump("Sent", data, 0, data.length);
    }

    public static void logOutBytes(byte[] data, int off, int len) {
        dump("Sent", data, off, len);
    }

    /**
     * Send the log back to the console and close the log file.
     */
    public static synchronized void stopSystemLog() {
        if (systemLog != null) {
            System.setErr(consoleErr);
            systemLog.close();
            systemLog = null;
        }
    }

    /**
     * Hex dump of len bytes from off, 16 to a line, when bit 64 is set.
     */
    private static void dump(String label, byte[] data, int off, int len) {
        if ((debugMask & LOG_BYTES) == 0) {
            return;
        }
        StringBuffer line = new StringBuffer(label).append(' ').append(len).append(" bytes:");
        for (int i = 0; i < len; i++) {
            if (i > 0 && i % 16 == 0) {
                line.append("\n ");
            }
            line.append(' ').append(String.format("%02X", data[off + i] & 0xff));
        }
        print(line.toString());
    }

    private static void print(String text) {
        checkSystemLog();
        System.err.println(text);
    }

    /**
     * With bit 1024 set, send System.err to the log file (appending).
     */
    private static synchronized void checkSystemLog() {
        if ((debugMask & LOG_TO_FILE) == 0 || systemLog != null) {
            return;
        }
        String name = Globals.getClientUserHome() + File.separatorChar + LOG_FILENAME;
        try {
            Secure.createDirs(name);
            systemLog = new PrintStream(new FileOutputStream(name, true), true);
            consoleErr = System.err;
            System.setErr(systemLog);
        } catch (IOException e) {
            System.err.println("AppxDebug.checkSystemLog() failed.  Exception=" + e);
        }
    }
}
