package start;

import doc.Globals;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JApplet;

import view.AppxMain;

/**
 * Start class of the Appx client, as an application and as an applet.
 *
 * Arguments (or applet parameters) of the form tag=value set the option of that tag;
 * ini=FILE names the preferences file (default ~/.appx/preferences.ini).
 */
public class Appx extends JApplet {
    private static final long serialVersionUID = 2339207416880474556L;

    /**
     * True while an applet session runs
     */
    public static boolean connected = false;

    public static void main(String[] args) {
        String iniFile = null;
        AppxMain.params = new Hashtable();
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) {
                System.err.println("Appx: ignored argument " + args[i] + " (not tag=value)");
            } else if (args[i].substring(0, eq).equals("ini")) {
                iniFile = args[i].substring(eq + 1);
            } else {
                AppxMain.putParameter(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        setOptions(iniFile);
        AppxMain appxMain = new AppxMain();
        appxMain.getStartedFirst(null);
        appxMain.start();
    }

    /**
     * Load the preferences file, then let the parameters override its options.
     */
    private static void setOptions(String iniFile) {
        Globals.setIniFile(iniFile, null);
        for (Enumeration tags = AppxMain.params.keys(); tags.hasMoreElements(); ) {
            String tag = (String) tags.nextElement();
            Globals.setOptionValue(tag, AppxMain.getParameter(tag));
        }
    }

    public void init() {
        AppxMain.params = new Hashtable();
        for (int i = 0; i < Globals.getCompleteOptionCount(); i++) {
            String value = getParameter(Globals.getOptionTag(i));
            if (value != null) AppxMain.putParameter(Globals.getOptionTag(i), value);
        }
        setOptions(getParameter("ini"));
    }

    public void start() {
        if (!connected) {
            connected = true;
            AppxMain appxMain = new AppxMain(this);
            appxMain.getStartedFirst(this);
            appxMain.start();
        }
    }
}
