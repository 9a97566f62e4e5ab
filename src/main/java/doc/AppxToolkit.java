package doc;

import java.nio.charset.StandardCharsets;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import view.AppxLookAndFeel;
import view.CharView;

/**
 * Text conversions of the wire data and the look of the client.
 */
public class AppxToolkit {

    /** Name of the look last set (the guiLook option). */
    private static String look = "";

    /**
     * @return the ISO-8859-1 text of the bytes up to the first NUL
     */
    public static String byteToString(byte[] data) {
        return byteToString(data, 0, data.length);
    }

    /**
     * @return the ISO-8859-1 text of len bytes from off, up to the first NUL
     */
    public static String byteToString(byte[] data, int off, int len) {
        int end = off;
        while (end < off + len && data[end] != 0) {
            end++;
        }
        return new String(data, off, end - off, StandardCharsets.ISO_8859_1);
    }

    /**
     * @return one byte for each char of the text, its low eight bits
     */
    public static byte[] stringToBytes(String text) {
        byte[] data = new byte[text.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) text.charAt(i);
        }
        return data;
    }

    /**
     * @return the name of the look last set, never null
     */
    public static String getLook() {
        return look;
    }

    public static boolean isWebLook() {
        return "web".equalsIgnoreCase(look);
    }

    /**
     * Install a look: "windows" is the Appx look when it loads, any other
     * name picks the installed look whose name holds it (metal, nimbus,
     * motif, gtk). The window of the view is updated to the new look
     * and sized again for it.
     */
    public static void setLook(String newLook, CharView view) {
        look = newLook == null ? "" : newLook;
        LookAndFeel laf = null;
        if (look.equalsIgnoreCase("windows")) {
            try {
                laf = new AppxLookAndFeel();
            } catch (LinkageError e) {
                System.err.println("AppxToolkit.setLook() failed.  Exception=" + e);
            }
        }
        try {
            if (laf != null) {
                UIManager.setLookAndFeel(laf);
            } else if (look.length() > 0) {
                UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
                for (int i = 0; i < looks.length; i++) {
                    if (looks[i].getName().toLowerCase().indexOf(look.toLowerCase()) >= 0) {
                        UIManager.setLookAndFeel(looks[i].getClassName());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("AppxToolkit.setLook() failed.  Exception=" + e);
        }
        if (view != null) {
            SwingUtilities.updateComponentTreeUI(view);
            view.pack();
        }
    }
}
