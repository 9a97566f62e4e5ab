package doc;

import comm.IOHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import view.CharView;
import view.Display;

/**
 * The character screen of a session: the text by row and column, the
 * current field and cursor, the feature masks, the screen lock and the
 * client extension that has the focus.
 */
public class Document {

//---Instance Variables ------------------------------------------------------
    /** Screen size: width = columns, height = rows (3 more than the screen shows). */
    public static Dimension siz;
    /** The connection of the session (set by the IOHandler). */
    public IOHandler io;
    /** The window showing this document (set by the CharView). */
    public CharView view;

    private static boolean locked = false;

    private char[][] screen;
    private Point cursor = new Point(0, 0);
    private Rectangle field = null;
    private int forceFeatures = 0;
    private int serverFeatures = 0;
    private AppxExtension focusObject = null;

//---Constructors ------------------------------------------------------------
    public Document(int cols, int rows) {
        siz = new Dimension(cols, rows + 3);
        screen = new char[siz.height][cols];
        for (int i = 0; i < siz.height; i++) {
            Arrays.fill(screen[i], ' ');
        }
    }

//---Screen lock -------------------------------------------------------------
    public static void setLocked(boolean lock) {
        locked = lock;
    }

    public static boolean isLocked() {
        return locked;
    }

//---Features ----------------------------------------------------------------
    public void addForceFeature(int mask) {
        forceFeatures |= mask;
    }

    public int getForceFeatures() {
        return forceFeatures;
    }

    public void setServerFeatures(int mask) {
        serverFeatures = mask;
    }

    public boolean checkForFeature(int mask) {
        return (serverFeatures & mask) != 0;
    }

//---Screen text -------------------------------------------------------------
    /**
     * Write a field value into the screen (row and col are 1 based); the
     * field becomes the current scan field.
     */
    public void setField(int row, int col, String value) {
        int len = (value == null) ? 0 : value.length();
        for (int i = 0; i < len; i++) {
            if (row - 1 < screen.length && col - 1 + i < screen[row - 1].length) {
                screen[row - 1][col - 1 + i] = value.charAt(i);
            }
        }
        cursor = new Point(col - 1, row - 1);
        field = new Rectangle(col - 1, row - 1, len + 2, 1);
    }

    /**
     * Screen text at row, col (1 based), clipped to the screen.
     */
    public String lookupScreenText(int row, int col, int len) {
        if (row < 1 || row > screen.length) {
            return "";
        }
        int from = Math.max(col - 1, 0);
        int to = Math.min(col - 1 + len, screen[row - 1].length);
        if (to <= from) {
            return "";
        }
        return new String(screen[row - 1], from, to - from);
    }

    public Point lookupScanCursor() {
        return cursor;
    }

    public Rectangle lookupScanField() {
        return field;
    }

    /**
     * The box that shows the given cell.
     */
    public Display lookupDisplay(Point cell) {
        return view.lookupDisplay(cell);
    }

    public void setStatusText(String text) {
        if (view != null) {
            view.setStatusText(text, 0);
        }
    }

//---Extensions --------------------------------------------------------------
    public void setUserObjectHasFocus(AppxExtension ext, boolean hasFocus) {
        focusObject = hasFocus ? ext : null;
    }

    public void setUserObjectHasFocus(boolean hasFocus) {
        if (!hasFocus) {
            focusObject = null;
        }
    }

    /**
     * Report an event of a client extension to the server.
     */
    public void fireObjectEvent(int handle, int value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(8);
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeInt(handle);
            data.writeInt(value);
            io.sendCommand((byte) 'E', bytes.toByteArray());
        } catch (IOException e) {
            System.err.println("Document.fireObjectEvent() e=" + e);
        }
    }
}
