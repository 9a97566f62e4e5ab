package doc;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Access to the system clipboard.
 */
public class ClipboardHandler {

    /**
     * @return the text on the system clipboard, or null when it holds none
     */
    public static String getClipboardContents() {
        try {
            Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return (String) contents.getTransferData(DataFlavor.stringFlavor);
            }
        } catch (Exception e) {
            System.err.println("ClipboardHandler.getClipboardContents() failed.  Exception=" + e);
        }
        return null;
    }
}
