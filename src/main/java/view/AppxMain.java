/*
 * Runs one client session. getStartedFirst copies connection settings from Globals options into
 * static fields, and connect then uses them: connect calls getStarted to build the Document,
 * CharView and IOHandler, opens the server connection and shows the view. The server loop runs
 * either on a low-priority "CommHandler" thread whose body is run, or on the calling thread at the
 * end of connect when "newTypeaheadCode" is set. When the loop ends, run saves options, hides the
 * view and either exits the JVM or stops the applet; cleanup performs the same shutdown directly.
 * The applet, connection settings and params are static and shared by all instances.
 */
package view;

import comm.IOHandler;

import debug.AppxDebug;

import doc.AppxToolkit;
import doc.Document;
import doc.Globals;

import java.util.Hashtable;

import javax.swing.JApplet;

import start.Appx;

/**
 * Appx Client application interface.
 */

public class AppxMain
    implements Runnable {

//---Instance Variables ------------------------------------------------------
    private static String startAP = null;
    /**
     * Set by getStartedFirst and passed unchanged to io.connect as the application, database,
     * process type and process to start.
     */
    private static String startDB = null;
    private static String startPR = null;
    private static String startTY = null;
    protected static JApplet applet;

    /**
     * Starting sizes only; getStarted replaces them with the screenRows and screenColumns options.
     */
    protected static int    cols = 80;
    protected static String host = null;
    protected static String mode = null;
    protected static String pass = null;
    protected static String path = null;
    protected static int    port = 0;
    protected static int    rows = 21;
    protected static String user = null;

    /**
     * Must be assigned before getParameter or putParameter is called; as a Hashtable it rejects
     * null keys and null values.
     */
    public static Hashtable params;

    /************************************************************************
    * Header string identifying the software version of this module.
    ***********************************************************************/

   public static final String what_str = "@(#)Appx "
                                       + "$Header: /src/cvs/joe/view/AppxMain.java,v 1.2.2.26 2005/10/17 19:11:20 builder Exp $";

    /**
     * Built by getStarted and set to null again by connect when the connection fails.
     */
    private Document document;
    private IOHandler io;
    private Thread commThread;
    private ThreadGroup tGroup;
    private CharView view;

//---Accessor Methods --------------------------------------------------------
   /**
    * Parameter accessor
    */
   public static String getParameter (String name) {
      return (String) params.get(name);
   }

   /**
    * Parameter mutator
    */
   public static void putParameter (String name, String value) {
      params.put(name, value);
   }

    /**
    * if used with applets, the parent app may "set" the container
    * for the application being run.
    */

         public AppxMain () {
    }

    /**
     * @param app  JApplet
     */
    public AppxMain (JApplet app) {
        // applet is static, so this constructor changes the applet seen by every instance.
        applet = app;
    }

   /**
    * Connect to perception server
    */
    public boolean connect (UserDialog ud) {
        // Each call rebuilds the document, view and IO handler, so a retry after a failure starts
        // from fresh objects.
        getStarted();

        // Set the look.
        AppxToolkit.setLook(Globals.getOptionValueString("guiLook"), view);

        // A port of zero means none was configured, so the default 8060 is used.
        if (port == 0) port = 8060;
        String retMsg = io.connect(host, port, user, pass, startAP,
                                   startDB, startTY, startPR, false, ud);
        // A non-null message means the connection failed; clearing io makes start try to connect
        // again on its next call.
        if (retMsg != null) {
            if (ud != null) {
                ud.updateStat(retMsg);
            }
            io = null;
            view = null;
            document = null;
            return false;
        }

        // Spawn a thread for the server loop. ONLY if type-ah
        // logic is old.  Otherwise the server loop is moved
        // to after view.setVisible.
       if (!Globals.getOptionValueBoolean("newTypeaheadCode")) {
           // Only one comm thread is created; its group is the one start captured.
           if (commThread == null) {
              commThread = new Thread(tGroup, this, "CommHandler");
              commThread.setPriority (Thread.MIN_PRIORITY);
              commThread.start();
           }
       }

        // Set window title
        CharView.currentView.setTitle(Globals.expandAppxString(Globals.getOptionValueString("windowTitle", true, false), false));

        // Set the view visible. Continue the server loop (for new type-ahead code).
        view.setVisible(true);
        // When embedded, focus and repaint go to the applet rather than the view.
        if (applet == null) {
            view.requestFocus();
            view.repaint();
        } else {
            applet.requestFocus();
            applet.repaint();
        }
        if (Globals.getOptionValueBoolean("newTypeaheadCode")) {
            // With the new type-ahead code the server loop runs here on the calling thread, after
            // the view is visible.
            io.serverLoop();
        }
        return true;
    }

    public void getStarted () {
        rows = Globals.getOptionValueInteger("screenRows");    // default rows
        cols = Globals.getOptionValueInteger("screenColumns"); // default columns

        // Instantiate atomic IO objects.
        document = new Document(cols,rows);

        //Fetch list of fonts available on native OS
        if (AppxDebug.isLoggingEnabled())
        {
            // Only when logging is enabled, the fonts installed on the OS are listed on standard
            // error.
            System.err.println("================================================================================");
            System.err.println("Dump of Native OS Installed Fonts");
            System.err.println("================================================================================");
            String[] tmpFontList = Globals.getFontList();
            for (int fontIdx=0;fontIdx<tmpFontList.length;fontIdx++)
            {
                System.err.println(tmpFontList[fontIdx]);
            }
        }

            // Get the base font
            String tmpFontName = Globals.getOptionValueString("baseFontName");
            // A missing option, "fixed" and "prop" all become DialogInput; any other name is used
            // as given.
            if (tmpFontName != null)
            {
                if (tmpFontName.equals("fixed"))
                    tmpFontName = "DialogInput";
                else
                if (tmpFontName.equals("prop"))
                    tmpFontName = "DialogInput";
            }
            else
                tmpFontName = "DialogInput";

            // The view is built before the IO handler because IOHandler takes the view as an
            // argument.
            view = new CharView(document, applet, Globals.getOptionValueBoolean("embedApplet"), tmpFontName, Globals.getOptionValueString("themeName"), this);
            io = new IOHandler(document, view, 0);

        if (Globals.getOptionValueBoolean("showDateScans")) {
            System.err.println("Enabling Date Chooser");
            document.addForceFeature(16384);
        }

        // image scaling quality
        if( Globals.getOptionValueString("scalingQuality").equals(Globals.SCALING_QUALITY_HIGH) ) {
            // Only the high setting changes the scale quality; any other value leaves the view's
            // default.
            view.setImageScaleQuality( 2 );
        }

        String basemode = Globals.getOptionValueString("baseTilingMode");
        if (basemode != null) {
            view.setBaseMode(basemode);
        }
        // Without a configured wallpaper the splash is "splash.jpg" in the theme directory.
        String splash = Globals.getOptionValueString("startupWallpaper");
        if (splash != null) {
            view.setSplash(splash);
        } else {
            view.setSplash (view.theme + "splash.jpg");
        }
        String smode = Globals.getOptionValueString("startupWallMode");
        if (smode != null) {
            view.setSplashMode(smode);
        }

        // Add base tile files
        view.clearTiles();
        // Tiles are numbered from 1, each taken from baseWallpaperN or else tileN.jpg in the
        // theme; the loop stops at the first tile addTile rejects, so if tile1 and tile2 load and
        // tile3 fails, two tiles are kept.
        int count = 1;
        String tileName = Globals.getOptionValueString("baseWallpaper" + count);
        if (tileName == null) {
          tileName = view.theme + "tile" + count + ".jpg";
        }
        while( view.addTile(tileName) ) {
           count++;
           tileName = Globals.getOptionValueString("baseWallpaper" + count);
           if (tileName == null) {
              tileName = view.theme + "tile" + count + ".jpg";
           }
        }

        view.setColorStdFg(Globals.getOptionValueString("colorStdFg"));
        view.setColorStdBg(Globals.getOptionValueString("colorStdBg"));
        view.setColorBoldFg(Globals.getOptionValueString("colorBoldFg"));
        view.setColorEditBg(Globals.getOptionValueString("colorEditBg"));
        view.setColorFrameFg(Globals.getOptionValueString("colorFrameFg"));
        view.setColorFrameBg(Globals.getOptionValueString("colorFrameBg"));
        view.setColorButtonFg(Globals.getOptionValueString("colorButtonFg"));
        view.setColorButtonBg(Globals.getOptionValueString("colorButtonBg"));
        view.setColorWindowBg(Globals.getOptionValueString("colorWindowBg"));
        view.setColorAppletBg(Globals.getOptionValueString("colorAppletBg"));
        // the command shell
        view.setShellCmd(Globals.getOptionValueString("commandShell"));
        //Mapping of option key
        view.setOptKey(Globals.getOptionValueString("mapOptionKey"));
    }//getStarted

    public void getStartedFirst (JApplet app) {
        Globals.updateDebugMask();
        applet = app;
        // remotePort may be zero here; connect replaces zero with 8060.
        port = Globals.getOptionValueInteger("remotePort");
        host = Globals.getOptionValueString("remoteHost");
        user = Globals.getOptionValueString("remoteUser");
        pass = Globals.getOptionValueString("remotePassword");
        path = Globals.getOptionValueString("enginePath");
        // Local mode ignores the remote settings: the engine path becomes the user, with password
        // "any", host "invoke" and port 8060.
        if (Globals.getOptionValueString("connectMode").equals(Globals.CONNECT_MODE_LOCAL)) {
            user = path;
            pass = "any";
            host = "invoke";
            port = 8060;
        }
        startAP = Globals.getOptionValueString("runApplication");
        startDB = Globals.getOptionValueString("runDatabase");
        startTY = Globals.getOptionValueString("runProcessType");
        startPR = Globals.getOptionValueString("runProcess");
    }//getStartedFirst(JApplet)

//---Public Methods ----------------------------------------------------------
    /**
     * Pass the status line information back to the
     * class containing this class.
     *
     * @return a string containing the requested status information.
     */
    public String getStatusText() {
        // Returns an empty string before a view exists and after a failed connect or shutdown.
        return (view != null) ? view.getStatusText() : "";
    }

//---Runnable Methods---------------------------------------------------------
    /**
     * execute the client side instructions
     */
    public void run() {
        // Body of the CommHandler thread; the shutdown steps below run only after the server loop
        // returns.
        this.io.serverLoop();

        Globals.save(null);

        view.setVisible(false);

        AppxDebug.stopSystemLog();

        if (applet == null) {
            view = null;
            System.exit(0);
        } else {
            view = null;
            this.applet.stop();
            Appx.connected = false;
        }
    }

    public void start() {
        // Nothing happens if a connected IO handler already exists; the thread group captured here
        // is used for the comm thread.
        if ((io == null) || (! io.connected())) {
            tGroup = Thread.currentThread().getThreadGroup();
            // With both user and password known, connect runs at once; otherwise a UserDialog is
            // created for this session.
            if ((this.user != null) && (this.pass != null)) {
                connect(null);
            } else {
                new UserDialog(this, Globals.getOptionValueString("connectMode"));
            }
        }
    }

    public void cleanup() {

        // Same shutdown as run, performed without waiting for the server loop.
        Globals.save(null);

        view.setVisible(false);

        AppxDebug.stopSystemLog();

        if (applet == null) {
            view = null;
            System.exit(0);
        } else {
            view = null;
            this.applet.stop();
            Appx.connected = false;
        }
    }
}
