/*
 * Keeps the client's configuration options in one static table and gives typed read and write
 * access to them, plus helpers for token expansion, quoted-string splitting and date text. Each
 * table row holds an option's section, tag, flags, data type, choice list, current value, default
 * and description. reset builds a tag-to-row map and a per-row cache of expanded strings, and
 * every tag-based accessor goes through that map. Readers fall back to the default when no value
 * is set, convert between String, Integer, Float and Boolean, and can expand $(...) tokens and
 * cache the result; each setter clears its own row's cache entry. One current instance owns the
 * INI path, loads a profile's values from it and writes back the rows flagged for saving.
 */
package doc;

import debug.AppxDebug;

import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import view.CharView;

/**
 * All option state is static and shared by the whole JVM; an instance only carries the INI handle,
 * its path, the load flag and the server constants.
 */
public class Globals {
    /**
     * Values for the connectMode option; the table's default for that option is the remote one.
     */
    public static final String CONNECT_MODE_BOTH = "both";
    public static final String CONNECT_MODE_LOCAL = "local";
    public static final String CONNECT_MODE_REMOTE = "remote";
    /**
     * Sixteen pattern letters; now() uses this pattern when given null, and $(now) expansion
     * passes it explicitly.
     */
    public static final String DATE_FORMAT_APPX_RAW = "yyyyMMddHHmmssSS";
    /**
     * Values for the scalingQuality option, whose table default is the low one.
     */
    public static final String SCALING_QUALITY_HIGH = "high";
    public static final String SCALING_QUALITY_LOW = "low";
    /**
     * The instance that holds the INI state; reset replaces it, and getCurrentGlobals runs reset
     * again if it has been set to null.
     */
    private static Globals currentGlobals;
    private static final String DEFAULT_INI_FILENAME = "preferences.ini";
    /**
     * Column indices into each row of the options table; every row must list its 15 cells in
     * exactly this order, 0 through 14.
     */
    private static final int OPTION_SECTION = 0;
    private static final int OPTION_TAG = 1;
    private static final int OPTION_HIDDEN = 2;
    private static final int OPTION_EDIT_AT_RUNTIME = 3;
    /**
     * Copied into the FORCESAVE cell by each setter unless that setter is called with override
     * true.
     */
    private static final int OPTION_AUTOSAVE = 4;
    /**
     * Read by saveToIniFile to decide which rows get their value written rather than null.
     */
    private static final int OPTION_FORCESAVE = 5;
    /**
     * When TRUE, expanding reads pass the row's text through expandAppxString before caching it.
     */
    private static final int OPTION_EXPANDSTRING = 6;
    /**
     * When TRUE, reads call Secure.createDirs on the row's text; no row in the table as written
     * sets it.
     */
    private static final int OPTION_CREATEDIRS = 7;
    private static final int OPTION_DATATYPE = 8;
    /**
     * Choice list for the editor; null in the table and filled by populateScanLists for five
     * options, and for Integer rows it maps index values to labels.
     */
    private static final int OPTION_DATALIST = 9;
    /**
     * A null here means unset, and the readers then fall back to the OPTION_DEFAULT cell.
     */
    private static final int OPTION_VALUE = 10;
    private static final int OPTION_DEFAULT = 11;
    private static final int OPTION_OLD_TAG = 12;
    /**
     * Copied back into OPTION_VALUE by setOptionOldValue when it is given null; every row in the
     * table holds null here.
     */
    private static final int OPTION_OLD_VAL = 13;
    private static final int OPTION_DESC = 14;
    /**
     * Choice lists for the editor, null until populateScanLists runs; only tileModeList is tested
     * there, so all five are filled together on the first call.
     */
    private static String[] tileModeList = null;
    private static String[] iconSizeList = null;
    private static String[] iconStyleList = null;
    private static String[] fontList = null;
    private static String[] encodingList = null;
    /**
     * Maps each tag to the Integer index of its row; built by reset, and the tag-based accessors
     * report an unknown tag on System.err instead of throwing.
     */
    private static Hashtable optionPointers;
    /**
     * Shared Boolean instances for the flag cells; the filters compare flags with == against
     * Boolean.TRUE and Boolean.FALSE, which holds because these are those same objects.
     */
    private static final Boolean T = Boolean.TRUE;
    private static final Boolean F = Boolean.FALSE;
    // option table; each row is indexed by the OPTION_* constants
    private static Object[][] options = {
        {"Connection", "connectMode", F, F, T, F, F, F, String.class, null, null, "remote", null, null, "Connect to a remote server or start a local engine (remote, local)"},
        {"Connection", "remoteHost", F, F, T, F, F, F, String.class, null, null, "localhost", null, null, "Host name of the APPX server"},
        {"Connection", "remotePort", F, F, T, F, F, F, Integer.class, null, null, new Integer(8060), null, null, "TCP port of the APPX server"},
        {"Connection", "remoteUser", F, F, T, F, F, F, String.class, null, null, null, null, null, "User name for the login"},
        {"Connection", "remotePassword", F, F, F, F, F, F, String.class, null, null, null, null, null, "Password for the login"},
        {"Connection", "enginePath", F, F, T, F, T, F, String.class, null, null, null, null, null, "Path of the local APPX engine"},
        {"Connection", "runApplication", F, F, T, F, F, F, String.class, null, null, null, null, null, "Application to start after the login"},
        {"Connection", "runDatabase", F, F, T, F, F, F, String.class, null, null, null, null, null, "Database of the application to start"},
        {"Connection", "runProcessType", F, F, T, F, F, F, String.class, null, null, null, null, null, "Process type to start"},
        {"Connection", "runProcess", F, F, T, F, F, F, String.class, null, null, null, null, null, "Process to start"},
        {"Connection", "characterEncoding", F, F, T, F, F, F, String.class, null, null, "ISO-8859-1", null, null, "Character encoding of the server data"},
        {"Connection", "lastTab", T, T, T, F, F, F, String.class, null, null, null, null, null, "Connection tab used last (Local or Remote)"},
        {"Connection", "lastPid", T, T, F, F, F, F, String.class, null, null, null, null, null, "Process id of the last local engine"},
        {"Display", "windowTitle", F, T, T, F, T, F, String.class, null, null, "APPX", null, null, "Title of the main window"},
        {"Display", "screenRows", F, F, T, F, F, F, Integer.class, null, null, new Integer(21), null, null, "Rows of the screen"},
        {"Display", "screenColumns", F, F, T, F, F, F, Integer.class, null, null, new Integer(80), null, null, "Columns of the screen"},
        {"Display", "baseFontName", F, F, T, F, F, F, String.class, null, null, "DialogInput", null, null, "Font of the screen text"},
        {"Display", "widgetFontAdjust", F, T, T, F, F, F, Integer.class, null, null, new Integer(0), null, null, "Points added to the widget font sizes"},
        {"Display", "guiLook", F, F, T, F, F, F, String.class, null, null, "metal", null, null, "Look and feel (windows, metal, nimbus, motif, gtk, web)"},
        {"Display", "themeName", F, F, T, F, F, F, String.class, null, null, "default", null, null, "Theme folder under themes/"},
        {"Display", "scalingQuality", F, T, T, F, F, F, String.class, null, null, "low", null, null, "Image scaling quality (low, high)"},
        {"Display", "baseTilingMode", F, T, T, F, F, F, String.class, null, null, null, null, null, "Tiling mode of the wallpaper"},
        {"Display", "startupWallpaper", F, T, T, F, T, F, String.class, null, null, null, null, null, "Splash image shown before the first screen"},
        {"Display", "startupWallMode", F, T, T, F, F, F, String.class, null, null, null, null, null, "Tiling mode of the splash image"},
        {"Display", "baseWallpaper1", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 1"},
        {"Display", "baseWallpaper2", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 2"},
        {"Display", "baseWallpaper3", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 3"},
        {"Display", "baseWallpaper4", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 4"},
        {"Display", "baseWallpaper5", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 5"},
        {"Display", "baseWallpaper6", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 6"},
        {"Display", "baseWallpaper7", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 7"},
        {"Display", "baseWallpaper8", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 8"},
        {"Display", "baseWallpaper9", F, T, T, F, T, F, String.class, null, null, null, null, null, "Wallpaper tile 9"},
        {"Display", "showDateScans", F, F, T, F, F, F, Boolean.class, null, null, F, null, null, "Offer the date chooser on date fields"},
        {"Display", "embedApplet", F, F, T, F, F, F, Boolean.class, null, null, F, null, null, "Show the screen inside the applet"},
        {"Display", "autoGuiWindowMargins", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Size the window from the box insets"},
        {"Display", "presentationMode", T, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Fill the whole screen"},
        {"Display", "editInsetTop", F, T, T, F, F, F, Integer.class, null, null, new Integer(0), null, null, "Top inset of edit fields"},
        {"Display", "editInsetLeft", F, T, T, F, F, F, Integer.class, null, null, new Integer(0), null, null, "Left inset of edit fields"},
        {"Display", "editInsetBottom", F, T, T, F, F, F, Integer.class, null, null, new Integer(0), null, null, "Bottom inset of edit fields"},
        {"Display", "editInsetRight", F, T, T, F, F, F, Integer.class, null, null, new Integer(0), null, null, "Right inset of edit fields"},
        {"Display", "editorForceSize", T, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Image editor: show widgets at least at their natural size"},
        {"Colors", "colorStdFg", F, T, T, F, F, F, String.class, null, null, "#000000", null, null, "Text colour"},
        {"Colors", "colorStdBg", F, T, T, F, F, F, String.class, null, null, "#FFFFFF", null, null, "Screen colour"},
        {"Colors", "colorBoldFg", F, T, T, F, F, F, String.class, null, null, "#0000C0", null, null, "Bold text colour"},
        {"Colors", "colorEditBg", F, T, T, F, F, F, String.class, null, null, "#FFFFE0", null, null, "Edit field colour"},
        {"Colors", "colorFrameFg", F, T, T, F, F, F, String.class, null, null, "#000000", null, null, "Box title colour"},
        {"Colors", "colorFrameBg", F, T, T, F, F, F, String.class, null, null, "#D4D0C8", null, null, "Box colour"},
        {"Colors", "colorButtonFg", F, T, T, F, F, F, String.class, null, null, "#000000", null, null, "Button text colour"},
        {"Colors", "colorButtonBg", F, T, T, F, F, F, String.class, null, null, "#D4D0C8", null, null, "Button colour"},
        {"Colors", "colorWindowBg", F, T, T, F, F, F, String.class, null, null, "#D4D0C8", null, null, "Window colour"},
        {"Colors", "colorAppletBg", F, T, T, F, F, F, String.class, null, null, "#D4D0C8", null, null, "Applet colour"},
        {"Toolbar", "toolbarStyle", F, T, T, F, F, F, String.class, null, null, "Both", null, null, "Toolbar buttons show Icons, Text or Both"},
        {"Toolbar", "toolbarIconSize", F, T, T, F, F, F, String.class, null, null, "Medium", null, null, "Toolbar icon size (Small, Medium, Large)"},
        {"Advanced", "commandShell", F, T, T, F, F, F, String.class, null, null, null, null, null, "Shell for server commands run on the client"},
        {"Advanced", "mapOptionKey", F, T, T, F, F, F, String.class, null, null, null, null, null, "Key mapped to the option key"},
        {"Advanced", "userHome", F, F, T, F, T, F, String.class, null, null, getSysProp("user.home"), null, null, "Folder that holds the .appx folder"},
        {"Advanced", "newTypeaheadCode", T, F, T, F, F, F, Boolean.class, null, null, F, null, null, "Run the server loop after the window is shown"},
        {"Advanced", "newWidgetParser", T, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Use the faster widget parser"},
        {"Advanced", "convertMultiLine", T, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Show multi-line labels as HTML"},
        {"Advanced", "forceAntiAliasing", T, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Anti-alias all widgets"},
        {"Advanced", "forceWidgetMovable", T, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Let all widgets be moved"},
        {"Advanced", "showExperimental", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "List the hidden options in the editor"},
        {"Debug", "logClassCreation", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log object creation"},
        {"Debug", "logServerRequests", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log server requests"},
        {"Debug", "logObjectEvents", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log object events"},
        {"Debug", "logTokenScanList", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log token scan lists"},
        {"Debug", "logGetFileList", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log file lists"},
        {"Debug", "logGetFieldList", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log field lists"},
        {"Debug", "logBitsSent", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log the bytes sent and read"},
        {"Debug", "logKeyboardEvents", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log keyboard events"},
        {"Debug", "logTopBoxTitle", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log top box titles"},
        {"Debug", "logConsoleToFile", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log the log to a file"},
        {"Debug", "logKeyboardEventStack", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log keyboard event stacks"},
        {"Debug", "logRawWidgetData", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log raw widget data"},
        {"Debug", "logRawEventData", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log raw event data"},
        {"Debug", "logFileTransfers", F, T, T, F, F, F, Boolean.class, null, null, F, null, null, "Log file transfers"},
    };
    /**
     * One entry per option row: the text produced by the last expanding read, or null when it must
     * be recomputed; sized to options.length by resetExpandedCache.
     */
    private static String[] expandedCache;
    /**
     * Built lazily by getDefaultEditInsets and cleared by reset so the next call rereads the inset
     * options.
     */
    private static Insets defaultEditInsets;
    /**
     * Shared generator behind rndByte and the $(rndByte) token.
     */
    private static final Random random = new Random();
    /**
     * INI handle opened by loadFromIniFile, or lazily by saveToIniFile when no load happened.
     */
    private INIFile ini;
    /**
     * Explicit INI path set by setIniFile; while null, getIniFile uses the default file under the
     * client home folder.
     */
    private String iniFile;

    static {
        // Static initializers run in textual order, so the options table above already exists when
        // reset maps its tags; without this call every tag lookup would hit a null optionPointers.
        reset();
    }

    /**
     * Builds the editor's choice lists once and attaches them to their rows' OPTION_DATALIST
     * cells; both launchEditor forms call it before opening the sheet, and the platform is asked
     * for fonts and charsets only on that first call.
     */
    private static final void populateScanLists() {
        if (tileModeList == null) {
            tileModeList = new String[] {
                "", "expand", "center", "ne", "nw", "se", "sw", "n", "s", "e", "w"
            };
            iconSizeList = new String[] {
                "Small", "Medium", "Large"
            };
            iconStyleList = new String[] {
                "Icons", "Text", "Both"
            };
            fontList = getSystemFontNames();
            encodingList = getEncodingList();
            // setOptionList silently ignores unknown tags, so each tag here must match a row in
            // the table or its list is dropped.
            setOptionList("baseTilingMode", tileModeList);
            setOptionList("toolbarIconSize", iconSizeList);
            setOptionList("toolbarStyle", iconStyleList);
            setOptionList("baseFontName", fontList);
            setOptionList("characterEncoding", encodingList);
        }
    }

    /**
     * Collects the names of the charsets the JVM supports; availableCharsets returns a sorted map,
     * so the names come out in order, and the array is sized from the map so the loop fills it
     * exactly.
     */
    private static final String[] getEncodingList() {
        Map map = Charset.availableCharsets();
        Iterator it = map.keySet().iterator();
        String[] result = new String[map.size()];
        int counter = 0;
        while (it.hasNext())
            result[counter++] = (String) it.next();
        return result;
    }

    /**
     * Asks the local graphics environment for its font family names.
     */
    private static final String[] getSystemFontNames() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getAvailableFontFamilyNames();
    }

    /**
     * Rebuilds AppxDebug.debugMask from zero, adding a power of two for each enabled logging
     * option, so turning an option off also clears its bit. Because every added amount is a
     * distinct power of two, the sums act as bitwise OR. Example: with only logClassCreation and
     * logObjectEvents on, the mask becomes 1 + 4 = 5.
     */
    public static final void updateDebugMask() {
        AppxDebug.debugMask = 0;
        if (getOptionValueBoolean("logClassCreation")) {
            AppxDebug.debugMask++;
        }
        if (getOptionValueBoolean("logServerRequests")) {
            AppxDebug.debugMask += 2;
        }
        if (getOptionValueBoolean("logObjectEvents")) {
            AppxDebug.debugMask += 4;
        }
        if (getOptionValueBoolean("logTokenScanList")) {
            AppxDebug.debugMask += 8;
        }
        if (getOptionValueBoolean("logGetFileList")) {
            AppxDebug.debugMask += 16;
        }
        if (getOptionValueBoolean("logGetFieldList")) {
            AppxDebug.debugMask += 32;
        }
        if (getOptionValueBoolean("logBitsSent")) {
            AppxDebug.debugMask += 64;
        }
        if (getOptionValueBoolean("logBitsSent")) {
            AppxDebug.debugMask += 128;
        }
        if (getOptionValueBoolean("logKeyboardEvents")) {
            AppxDebug.debugMask += 256;
        }
        if (getOptionValueBoolean("logTopBoxTitle")) {
            AppxDebug.debugMask += 512;
        }
        if (getOptionValueBoolean("logConsoleToFile")) {
            AppxDebug.debugMask += 1024;
        }
        if (getOptionValueBoolean("logKeyboardEventStack")) {
            AppxDebug.debugMask += 2048;
        }
        if (getOptionValueBoolean("logRawWidgetData")) {
            AppxDebug.debugMask += 4096;
        }
        if (getOptionValueBoolean("logRawEventData")) {
            AppxDebug.debugMask += 8192;
        }
        if (getOptionValueBoolean("logFileTransfers")) {
            AppxDebug.debugMask += 16384;
        }
    }

    /**
     * Height of a toolbar button's content: the icon height plus 16 pixels for the label unless
     * the style is Icons. Examples: Both with Medium gives 24 + 16 = 40, Text gives 0 + 16 = 16,
     * Icons with Large gives 32.
     */
    public static final int getToolbarContentHeight() {
        if (!getOptionValueString("toolbarStyle").equals("Icons")) {
            return getToolbarIconHeight() + 16;
        }
        return getToolbarIconHeight();
    }

    /**
     * Maps toolbarIconSize case-insensitively to 16, 24 or 32 pixels; Text style shows no icon and
     * gives 0, and an unrecognised size falls through to the Medium height of 24.
     */
    public static final int getToolbarIconHeight() {
        if (getOptionValueString("toolbarStyle").equals("Text")) {
            return 0;
        }
        // The size option has the default Medium, so it is null here only when both its value and
        // default are gone.
        if (getOptionValueString("toolbarIconSize") != null) {
            String iSize = getOptionValueString("toolbarIconSize");
            if (iSize.equalsIgnoreCase("Small")) {
                return 16;
            }
            if (iSize.equalsIgnoreCase("Medium")) {
                return 24;
            }
            if (iSize.equalsIgnoreCase("Large")) {
                return 32;
            }
        }
        return 24;
    }

    /**
     * Returns rndByte as exactly three digits, e.g. 7 becomes 007 and 42 becomes 042; values never
     * exceed 127, so no result is longer than three characters.
     */
    public static final String rndByteString() {
        String result = String.valueOf(rndByte());
        // pad with leading zeros to three digits
        while (result.length() < 3)
            result = "0" + result;
        return result;
    }

    /**
     * nextInt(128) gives a uniform value from 0 to 127 inclusive.
     */
    public static final int rndByte() {
        return random.nextInt(128);
    }

    /**
     * Replaces $(...) tokens with values; input without $( comes back unchanged. Short aliases are
     * first rewritten to option tags, then $(remoteHost) becomes localhost when the last tab was
     * Local, then the time and random tokens are filled, and finally every option tag found as a
     * token is swapped for that option's text. Example with defaults: $(host):$(port) becomes
     * $(remoteHost):$(remotePort) and then localhost:8060. All matching is case-insensitive
     * through replace.
     */
    public static final String expandAppxString(String tokenizedString, boolean adjustSlashes) {
        if (tokenizedString == null) {
            return null;
        }
        if (tokenizedString.indexOf("$(") < 0) {
            return tokenizedString;
        }
        // Aliases are rewritten first so that the option loop below resolves them like any other
        // tag.
        tokenizedString = replace(tokenizedString, "$(host)", "$(remoteHost)");
        tokenizedString = replace(tokenizedString, "$(user)", "$(remoteUser)");
        tokenizedString = replace(tokenizedString, "$(pathname)", "$(enginePath)");
        tokenizedString = replace(tokenizedString, "$(pid)", "$(lastPid)");
        tokenizedString = replace(tokenizedString, "$(port)", "$(remotePort)");

        // Done before the option loop, which would otherwise fill $(remoteHost) from the
        // remoteHost option.
        if ((getOptionValueString("lastTab") != null)
                && (getOptionValueString("lastTab").equals("Local"))) {
            tokenizedString = replace(tokenizedString, "$(remoteHost)", "localhost");
        }

        // replace puts the same timestamp into every $(now) occurrence, since the text is
        // formatted once.
        if (tokenizedString.indexOf("$(now)") >= 0) {
            tokenizedString = replace(tokenizedString, "$(now)", now(Globals.DATE_FORMAT_APPX_RAW));
        }
        // Likewise every $(rndByte) occurrence gets the same three digits, drawn once before
        // replace runs.
        if (tokenizedString.indexOf("$(rndByte)") >= 0) {
            tokenizedString = replace(tokenizedString, "$(rndByte)", rndByteString());
        }

        // replace every $(optionTag) token present with the option's value
        for (int idx = 0; idx < options.length; idx++) {
            // getOptionValueString expands and caches the option itself when its row asks for
            // expansion; an option with no value and no default yields null, which replace inserts
            // as nothing, so $(remoteUser) with no user becomes an empty string.
            if (tokenizedString.indexOf("$(" + options[idx][OPTION_TAG] + ")") >= 0) {
                tokenizedString = replace(tokenizedString, "$(" + options[idx][OPTION_TAG] + ")", getOptionValueString((String) options[idx][OPTION_TAG]));
            }
        }

        // Turns both slash kinds into the platform separator, e.g. a/b\c becomes a\b\c where
        // File.separatorChar is a backslash; the expanding reads in this class pass false.
        if (adjustSlashes) {
            if (File.separatorChar == '/') {
                tokenizedString = tokenizedString.replace('\\', '/');
            } else {
                tokenizedString = tokenizedString.replace('/', '\\');
            }
        }
        return tokenizedString;
    }

    /**
     * Returns the .appx folder under the userHome option once reset has built optionPointers, and
     * under the raw user.home system property before that, because the option lookup needs the
     * map.
     */
    public static final String getClientUserHome() {
        if (optionPointers == null) {
            return getSysProp("user.home") + File.separatorChar + ".appx";
        }
        return getOptionValueString("userHome") + File.separatorChar + ".appx";
    }

    /**
     * A null instance, as left by setCurrentGlobals(null), is rebuilt through reset, which also
     * rebuilds the tag map and empties the cache.
     */
    public static Globals getCurrentGlobals() {
        if (currentGlobals == null) {
            reset();
        }
        return currentGlobals;
    }

    /**
     * Both calls return the same instance, since the first leaves currentGlobals non-null.
     */
    public static final String getIniFile() {
        return getCurrentGlobals().iniFile == null
                ? getIniFileDefault()
                : getCurrentGlobals().iniFile;
    }

    /**
     * Default path: client home folder, separator, then preferences.ini, e.g.
     * <home>/.appx/preferences.ini on a slash system.
     */
    private static final String getIniFileDefault() {
        return new StringBuffer().append(getClientUserHome())
                .append(File.separatorChar)
                .append(DEFAULT_INI_FILENAME).toString();
    }

    /**
     * The index must be a valid row; the cast reads the row's AUTOSAVE cell, which every table row
     * fills.
     */
    public static final boolean getOptionAutoSave(int index) {
        return ((Boolean) options[index][OPTION_AUTOSAVE]).booleanValue();
    }

    /**
     * Lists the indices of the rows shown for a section, or for all sections when section is null,
     * in table order. getOptionCount sizes the array with the same filter, so both must stay in
     * step; zero matches gives null rather than an empty array. Hidden rows are included only
     * while showExperimental is true.
     */
    public static final int[] getOptionMapping(String section) {
        int cnt = getOptionCount(section);
        if (cnt <= 0) {
            return null;
        }
        int[] result = new int[cnt];
        int idx = 0;
        for (int i = 0; i < options.length; i++) {
            // == Boolean.FALSE works because the hidden cell holds the shared F instance.
            if ((section == null || options[i][OPTION_SECTION].equals(section))
                    && (options[i][OPTION_HIDDEN] == Boolean.FALSE
                    || getOptionValueBoolean("showExperimental"))) {
                result[idx++] = i;
            }
        }
        return result;
    }

    /**
     * Counts every row, hidden or not, unlike the filtered getOptionCount.
     */
    public static final int getCompleteOptionCount() {
        return options.length;
    }

    public static final int getOptionCount() {
        return getOptionCount(null);
    }

    /**
     * Same filter as getOptionMapping; showExperimental is looked up again for each hidden row.
     */
    public static final int getOptionCount(String section) {
        int cnt = 0;
        for (int i = 0; i < options.length; i++) {
            if ((section == null || options[i][OPTION_SECTION].equals(section))
                    && (options[i][OPTION_HIDDEN] == Boolean.FALSE
                    || getOptionValueBoolean("showExperimental"))) {
                cnt++;
            }
        }
        return cnt;
    }

    public static final Object getOptionDataType(int index) {
        return options[index][OPTION_DATATYPE];
    }

    public static final Object getOptionDataList(int index) {
        return options[index][OPTION_DATALIST];
    }

    /**
     * Looks up the row and delegates; an unknown tag prints a message with a stack trace and gives
     * null.
     */
    public static final String getOptionDefaultValueString(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        if (ptr != null) {
            return getOptionDefaultValueString(ptr.intValue());
        } else {
            System.err.println("Globals.getOptionDefaultValueString() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return null;
    }

    public static final String getOptionDescription(int index) {
        return (String) options[index][OPTION_DESC];
    }

    /**
     * An option is locked only while a CharView is current and connected and its EDIT_AT_RUNTIME
     * cell is false; with no connection every option is editable.
     */
    public static final boolean getOptionEditable(int idx) {
        if ((CharView.currentView != null && CharView.currentView.isConnected())
                && !((Boolean) options[idx][OPTION_EDIT_AT_RUNTIME]).booleanValue()) {
            return false;
        }
        return true;
    }

    /**
     * An unknown tag is reported with a stack trace and treated as not editable.
     */
    public static final boolean getOptionEditable(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        if (ptr != null) {
            return getOptionEditable(ptr.intValue());
        }
        System.err.println("Globals.getOptionEditable() failed.  Unknown Option Tag=" + tag);
        Thread.dumpStack();
        return false;
    }

    /**
     * For String rows the default itself is returned; for Integer rows the default is an index
     * into OPTION_DATALIST, so default 2 over Small, Medium, Large gives Large. Other types give
     * null, and a missing list or an index out of range prints a message and also gives null.
     */
    public static final String getOptionDefaultValueListString(int idx) {
        Object obj = options[idx][OPTION_DEFAULT];
        String result = null;
        if (obj == null) {
            return null;
        }
        try {
            if (options[idx][OPTION_DATATYPE] == String.class) {
                result = (String) obj;
            } else {
                if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    String[] list = (String[]) options[idx][OPTION_DATALIST];
                    result = list[((Integer) obj).intValue()];
                }
            }
        } catch (Exception e) {
            System.err.println("Globals.getOptionDefaultValueString() failed.  Exception=" + e);
        }
        return result;
    }

    /**
     * Renders the row's default as text by its declared type, e.g. the Integer 21 of screenRows
     * gives 21 and F gives false; saveToIniFile compares stored text with this to skip writing
     * defaults. A null default, or one whose class does not match the type, gives null.
     */
    public static final String getOptionDefaultValueString(int idx) {
        Object obj = options[idx][OPTION_DEFAULT];
        String result = null;
        if (obj == null) {
            return null;
        }
        try {
            if (options[idx][OPTION_DATATYPE] == String.class) {
                result = (String) obj;
            } else {
                if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    result = ((Integer) obj).toString();
                } else {
                    if (options[idx][OPTION_DATATYPE] == Float.class) {
                        result = ((Float) obj).toString();
                    } else {
                        if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                            result = ((Boolean) obj).toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Globals.getOptionDefaultValueString() failed.  Exception=" + e);
        }
        return result;
    }

    public static final boolean getOptionForceSave(int index) {
        return ((Boolean) options[index][OPTION_FORCESAVE]).booleanValue();
    }

    /**
     * Reads the OLD_TAG cell, which is null in every row of the table.
     */
    public static final String getOptionOldTag(int index) {
        return (String) options[index][OPTION_OLD_TAG];
    }

    public static final String getOptionSection(int index) {
        return (String) options[index][OPTION_SECTION];
    }

    public static final String getOptionTag(int index) {
        return (String) options[index][OPTION_TAG];
    }

    /**
     * Returns the stored object as is, with no default fallback and no conversion, so an unset
     * option gives null.
     */
    public static final Object getOptionValue(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        Object result = null;
        if (ptr != null) {
            int idx = ptr.intValue();
            result = options[idx][OPTION_VALUE];
        } else {
            System.err.println("Globals.getOptionValue() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Reads the value, or the default when unset, and converts by the row's type: a String is true
     * only for true in any case, an Integer or Float is true when non-zero (a Float is truncated
     * first, so 0.5 is false), a Boolean is taken as is. Null in both cells, or a class that does
     * not match the type, is caught and gives false; unknown tags also give false.
     */
    public static final boolean getOptionValueBoolean(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        boolean result = false;
        if (ptr != null) {
            int idx = ptr.intValue();
            Object obj = options[idx][OPTION_VALUE];
            if (obj == null) {
                obj = options[idx][OPTION_DEFAULT];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    result = new Boolean((String) obj);
                } else {
                    if (options[idx][OPTION_DATATYPE] == Integer.class) {
                        result = ((Integer) obj).intValue() != 0;
                    } else {
                        if (options[idx][OPTION_DATATYPE] == Float.class) {
                            result = ((Float) obj).intValue() != 0;
                        } else {
                            if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                                result = ((Boolean) obj).booleanValue();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("Globals.getOptionValueBoolean() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getOptionValueBoolean() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Same fallback and conversion pattern as getOptionValueBoolean, producing a float: Strings
     * are parsed, Booleans become 1 or 0, and parse failures or nulls print a message and give 0.
     */
    public static final float getOptionValueFloat(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        float result = 0.0F;
        if (ptr != null) {
            int idx = ptr.intValue();
            Object obj = options[idx][OPTION_VALUE];
            if (obj == null) {
                obj = options[idx][OPTION_DEFAULT];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    result = Float.parseFloat((String) obj);
                } else {
                    if (options[idx][OPTION_DATATYPE] == Integer.class) {
                        result = ((Integer) obj).intValue();
                    } else {
                        if (options[idx][OPTION_DATATYPE] == Float.class) {
                            result = ((Float) obj).floatValue();
                        } else {
                            if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                                result = ((Boolean) obj).booleanValue()
                                        ? 1
                                        : 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("Globals.getOptionValueFloat() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getOptionValueFloat() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * returns an integer stored in globals
     *
     * @param tag the tag to search, not expanded
     *
     * @return integer value
     */
    public static final int getOptionValueInteger(String tag) {
        // Mirrors getOptionValueFloat but yields an int: Floats are truncated toward zero, so 2.9
        // gives 2, and Strings must parse as whole numbers, so 2.5 fails and gives 0 with a
        // message.
        Integer ptr = (Integer) optionPointers.get(tag);
        int result = 0;
        if (ptr != null) {
            int idx = ptr.intValue();
            Object obj = options[idx][OPTION_VALUE];
            if (obj == null) {
                obj = options[idx][OPTION_DEFAULT];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    result = Integer.parseInt((String) obj);
                } else {
                    if (options[idx][OPTION_DATATYPE] == Integer.class) {
                        result = ((Integer) obj).intValue();
                    } else {
                        if (options[idx][OPTION_DATATYPE] == Float.class) {
                            result = ((Float) obj).intValue();
                        } else {
                            if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                                result = ((Boolean) obj).booleanValue()
                                        ? 1
                                        : 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("Globals.getOptionValueInteger() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getOptionValueInteger() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * returns a string stored in globals
     *
     * @param tag the tag to search
     * @return String value
     */
    public static final String getOptionValueString(String tag) {
        // Default fallback and expansion are both on, which is the path that reads and fills
        // expandedCache.
        return getOptionValueString(tag, true);
    }

    /**
     * Always expands; only the three-argument form can return the raw, unexpanded text.
     */
    public static final String getOptionValueString(String tag, boolean useDefault) {
        return getOptionValueString(tag, useDefault, true);
    }

	/**
	 * Like getOptionValueString, except that an Integer row's value is an index into
	 * OPTION_DATALIST and comes back as the label there, e.g. 1 over Icons, Text, Both gives Text;
	 * other non-String types give null. It shares expandedCache with getOptionValueString, so
	 * whichever method fills a row's entry first decides what the other returns on expanding reads
	 * until a setter clears it.
	 */
	public static final String getOptionValueListString(String optTag,
			boolean useDefault, boolean expandIfAppr) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		String value = null;
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			// The cache is used only for expanding reads; a raw read always recomputes. A row
			// whose value and default are both null leaves its entry null and is recomputed on
			// every call.
			if ((expandedCache[optPtrI] == null) || !expandIfAppr) {
				Object tval = options[optPtrI][OPTION_VALUE];
				if ((tval == null) && useDefault) {
					tval = options[optPtrI][OPTION_DEFAULT];
				}
				if (tval != null) {
					try {
						if (options[optPtrI][OPTION_DATATYPE] == String.class) {
							value = (String) tval;
						} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
							String[] list = (String[]) options[optPtrI][OPTION_DATALIST];
							value = list[((Integer) tval).intValue()];
						}
					} catch (Exception e) {
						System.err
								.println("Globals.getOptionValueListString() failed.  Exception="
										+ e);
					}
					// Only expanding reads fill the cache, so a raw read never leaves unexpanded
					// text there for an expanding read to pick up.
					if (expandIfAppr) {
						if (options[optPtrI][OPTION_EXPANDSTRING] == Boolean.TRUE) {
							expandedCache[optPtrI] = expandAppxString(value,
									false);
						} else {
							expandedCache[optPtrI] = value;
						}
						// Directory creation runs when the entry is refilled, not on cache hits.
						if (options[optPtrI][OPTION_CREATEDIRS] == Boolean.TRUE) {
							Secure.createDirs(expandedCache[optPtrI]);
						}
					}
				}
			}
			// On an expanding read the result always comes from the cache, either just filled
			// above or left by an earlier call.
			if (expandIfAppr) {
				value = expandedCache[optPtrI];
			}
		} else {
			System.err
					.println("Globals.getOptionValueListString() failed.  Unknown Option Tag="
							+ optTag);
			Thread.dumpStack();
		}
		return value;
	}
	
	/**
	 * override false makes the save flag follow the row's AUTOSAVE cell.
	 */
	public static final void setOptionValue(String optTag, float newValue) {
		setOptionValue(optTag, newValue, false);
	}

	/**
	 * Stores a float converted to the row's type: String rows get Float.toString, so 2 becomes
	 * 2.0, Integer rows the value truncated toward zero, Boolean rows true for any non-zero. It
	 * first clears the row's cached expansion and sets FORCESAVE, to TRUE with override or else to
	 * the AUTOSAVE cell, so saveToIniFile knows whether to write it.
	 */
	public static final void setOptionValue(String optTag, float newValue,
			boolean override) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			// Cleared before conversion so the next expanding read sees the new value; the cache
			// and the save flag are updated even if conversion then fails.
			expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][OPTION_FORCESAVE] = Boolean.TRUE;
			} else {
				options[optPtrI][OPTION_FORCESAVE] = options[optPtrI][OPTION_AUTOSAVE];
			}
			try {
				if (options[optPtrI][OPTION_DATATYPE] == String.class) {
					options[optPtrI][OPTION_VALUE] = (Float
							.toString(newValue));
				} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
					options[optPtrI][OPTION_VALUE] = (new Integer(
							(int) newValue));
				} else if (options[optPtrI][OPTION_DATATYPE] == Float.class) {
					options[optPtrI][OPTION_VALUE] = (new Float(newValue));
				} else if (options[optPtrI][OPTION_DATATYPE] == Boolean.class) {
					options[optPtrI][OPTION_VALUE] = (new Boolean(newValue != 0));
				}
			} catch (Exception e) {
				System.err
						.println("Globals.setOptionValue() failed.  Exception="
								+ e);
			}
		} else {
			System.err
					.println("Globals.setOptionValue() failed.  Unknown Option Tag="
							+ optTag);
		}
	}

	/**
	 * override false makes the save flag follow the row's AUTOSAVE cell.
	 */
	public static final void setOptionValue(String optTag, int newValue) {
		setOptionValue(optTag, newValue, false);
	}

	/**
	 * Integer form: Integer rows store the int, String rows its decimal text, Float rows the
	 * widened value and Boolean rows true for non-zero, so 2 gives true and 0 gives false.
	 */
	public static final void setOptionValue(String optTag, int newValue,
			boolean override) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][OPTION_FORCESAVE] = Boolean.TRUE;
			} else {
				options[optPtrI][OPTION_FORCESAVE] = options[optPtrI][OPTION_AUTOSAVE];
			}
			try {
				if (options[optPtrI][OPTION_DATATYPE] == String.class) {
					options[optPtrI][OPTION_VALUE] = ("" + newValue);
				} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
					options[optPtrI][OPTION_VALUE] = (new Integer(
							newValue));
				} else if (options[optPtrI][OPTION_DATATYPE] == Float.class) {
					options[optPtrI][OPTION_VALUE] = (new Float(newValue));
				} else if (options[optPtrI][OPTION_DATATYPE] == Boolean.class) {
					options[optPtrI][OPTION_VALUE] = (new Boolean(newValue != 0));
				}
			} catch (Exception e) {
				System.err
						.println("Globals.setOptionValue() failed.  Exception="
								+ e);
			}
		} else {
			System.err
					.println("Globals.setOptionValue() failed.  Unknown Option Tag="
							+ optTag);
		}
	}
	
	/**
	 * override false; a null or empty string unsets the value rather than storing it.
	 */
	public static final void setOptionValue(String optTag, String newValue) {
		setOptionValue(optTag, newValue, false);
	}
	
	/**
	 * override false makes the save flag follow the row's AUTOSAVE cell.
	 */
	public static final void setOptionValue(String optTag, boolean newValue) {
		setOptionValue(optTag, newValue, false);
	}
	
	/**
	 * Boolean form: String rows get the text true or false, Integer and Float rows 1 or 0, Boolean
	 * rows the value itself.
	 */
	public static final void setOptionValue(String optTag, boolean newValue,
			boolean override) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][OPTION_FORCESAVE] = Boolean.TRUE;
			} else {
				options[optPtrI][OPTION_FORCESAVE] = options[optPtrI][OPTION_AUTOSAVE];
			}
			try {
				if (options[optPtrI][OPTION_DATATYPE] == String.class) {
					options[optPtrI][OPTION_VALUE] = ("" + newValue);
				} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
					options[optPtrI][OPTION_VALUE] = (new Integer(
							(newValue ? 1 : 0)));
				} else if (options[optPtrI][OPTION_DATATYPE] == Float.class) {
					options[optPtrI][OPTION_VALUE] = (new Float(
							(newValue ? 1 : 0)));
				} else if (options[optPtrI][OPTION_DATATYPE] == Boolean.class) {
					options[optPtrI][OPTION_VALUE] = (new Boolean(newValue));
				}
			} catch (Exception e) {
				System.err
						.println("Globals.setOptionValue() failed.  Exception="
								+ e);
			}
		} else {
			System.err
					.println("Globals.setOptionValue() failed.  Unknown Option Tag="
							+ optTag);
		}
	}

	/**
	 * String form, used by loadFromIniFile for each option: the text is parsed into the row's
	 * type, e.g. 21 into Integer 21, and yes into Boolean false since new Boolean is true only for
	 * true in any case. A parse failure, such as abc for an Integer row, prints a message and
	 * keeps the old value.
	 */
	public static final void setOptionValue(String optTag, String newValue,
			boolean override) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][OPTION_FORCESAVE] = Boolean.TRUE;
			} else {
				options[optPtrI][OPTION_FORCESAVE] = options[optPtrI][OPTION_AUTOSAVE];
			}
			// Checked after the cache and save flag are updated, so unsetting still marks the row
			// for saving when override or AUTOSAVE says so; reads then fall back to the default.
			if ((newValue == null) || (newValue.length() == 0)) {
				options[optPtrI][OPTION_VALUE] = null;
				return;
			}
			try {
				if (options[optPtrI][OPTION_DATATYPE] == String.class) {
					options[optPtrI][OPTION_VALUE] = newValue;
				} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
					options[optPtrI][OPTION_VALUE] = (new Integer(
							newValue));
				} else if (options[optPtrI][OPTION_DATATYPE] == Float.class) {
					options[optPtrI][OPTION_VALUE] = (new Float
							(newValue));
				} else if (options[optPtrI][OPTION_DATATYPE] == Boolean.class) {
					options[optPtrI][OPTION_VALUE] = (new Boolean(newValue));
				}
			} catch (Exception e) {
				System.err
						.println("Globals.setOptionValue() failed.  Exception="
								+ e);
			}
		} else {
			System.err
					.println("Globals.setOptionValue() failed.  Unknown Option Tag="
							+ optTag);
		}
	}

	/**
	 * Attaches a choice list to a row; an unknown tag is ignored without a message.
	 */
	private static final void setOptionList(String optTag, String[] newList) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			options[optPtrI][OPTION_DATALIST] = newList;
		}
	}

	/**
	 * Sets an option from a choice label: String rows store the label, Integer rows the index of
	 * the first exact, case-sensitive match in OPTION_DATALIST, e.g. Large over Small, Medium,
	 * Large stores 2. A label not in the list leaves the value unchanged, a missing list is caught
	 * with a message, and other types are ignored. Null or empty unsets the value.
	 */
	public static final void setOptionListValue(String optTag,
			String newValueLabel, boolean override) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][OPTION_FORCESAVE] = Boolean.TRUE;
			} else {
				options[optPtrI][OPTION_FORCESAVE] = options[optPtrI][OPTION_AUTOSAVE];
			}
			if ((newValueLabel == null) || (newValueLabel.length() == 0)) {
				options[optPtrI][OPTION_VALUE] = null;
				return;
			}
			try {
				if (options[optPtrI][OPTION_DATATYPE] == String.class) {
					options[optPtrI][OPTION_VALUE] = newValueLabel;
				} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
					String[] list = (String[]) options[optPtrI][OPTION_DATALIST];
					for (int i = 0; i < list.length; i++) {
						if (list[i].equals(newValueLabel)) {
							options[optPtrI][OPTION_VALUE] = (new Integer(i));
							break;
						}
					}
				}
			} catch (Exception e) {
				System.err
						.println("Globals.setOptionListValue() failed.  Exception="
								+ e);
			}
		} else {
			System.err
					.println("Globals.setOptionListValue() failed.  Unknown Option Tag="
							+ optTag);
		}
	}

	/**
	 * Passing null makes the next getCurrentGlobals call run reset.
	 */
	public static void setCurrentGlobals(Globals globals) {
		currentGlobals = globals;
	}

	/**
	 * Restores a value without touching FORCESAVE: null copies OPTION_OLD_VAL back, which is null
	 * in every table row and so unsets the option; other text is parsed by the row's type as in
	 * setOptionValue. The cached expansion is cleared in both cases.
	 */
	public static final void setOptionOldValue(String optTag, String newValue) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			expandedCache[optPtrI] = null;
			if (newValue == null) {
				options[optPtrI][OPTION_VALUE] = options[optPtrI][OPTION_OLD_VAL];
			} else {
				try {
					if (options[optPtrI][OPTION_DATATYPE] == String.class) {
						options[optPtrI][OPTION_VALUE] = newValue;
					} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
						options[optPtrI][OPTION_VALUE] = (new Integer(
								newValue));
					} else if (options[optPtrI][OPTION_DATATYPE] == Float.class) {
						options[optPtrI][OPTION_VALUE] = (new Float
								(newValue));
					} else if (options[optPtrI][OPTION_DATATYPE] == Boolean.class) {
						options[optPtrI][OPTION_VALUE] = (new Boolean(
								newValue));
					}
				} catch (Exception e) {
					System.err
							.println("Globals.setOptionOldValue() failed.  Exception="
									+ e);
				}
			}
		} else {
			System.err
					.println("Globals.setOptionOldValue() failed.  Unknown Option Tag="
							+ optTag);
			Thread.dumpStack();
		}
	}

	/**
	 * Main reader: takes the value, or the default when useDefault is true, and renders it as text
	 * by the row's type. With expandIfAppr false the raw text is returned, recomputed each call
	 * and never cached. With it true the cached expansion is returned when present, else the cache
	 * is filled from the text, through expandAppxString when EXPANDSTRING is TRUE. The cache entry
	 * does not record useDefault, so later expanding reads return what the first one stored.
	 */
	public static final String getOptionValueString(String optTag,
			boolean useDefault, boolean expandIfAppr) {
		Integer optPtr = (Integer) optionPointers.get(optTag);
		String value = null;
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			if ((expandedCache[optPtrI] == null) || !expandIfAppr) {
				Object tval = options[optPtrI][OPTION_VALUE];
				if ((tval == null) && useDefault) {
					tval = options[optPtrI][OPTION_DEFAULT];
				}
				if (tval != null) {
					try {
						if (options[optPtrI][OPTION_DATATYPE] == String.class) {
							value = (String) tval;
						} else if (options[optPtrI][OPTION_DATATYPE] == Integer.class) {
							value = ((Integer) tval).toString();
						} else if (options[optPtrI][OPTION_DATATYPE] == Float.class) {
							value = ((Float) tval).toString();
						} else if (options[optPtrI][OPTION_DATATYPE] == Boolean.class) {
							value = ((Boolean) tval).toString();
						}
					} catch (Exception e) {
						System.err
								.println("Globals.getOptionValueString() failed.  Exception="
										+ e);
					}
					// expandAppxString reads other options through this method, which fills their
					// cache entries as well.
					if (expandIfAppr) {
						if (options[optPtrI][OPTION_EXPANDSTRING] == Boolean.TRUE) {
							expandedCache[optPtrI] = expandAppxString(value,
									false);
						} else {
							expandedCache[optPtrI] = value;
						}
						if (options[optPtrI][OPTION_CREATEDIRS] == Boolean.TRUE) {
							Secure.createDirs(expandedCache[optPtrI]);
						}
					} else {
						// the raw value: tokens stay as they are
						if (options[optPtrI][OPTION_CREATEDIRS] == Boolean.TRUE) {
							Secure.createDirs(value);
						}
					}
				}
			}
			// When value and default were both missing the entry is still null here, so the result
			// is null.
			if (expandIfAppr) {
				value = expandedCache[optPtrI];
			}
		} else {
			System.err
					.println("Globals.getOptionValueString() failed.  Unknown Option Tag="
							+ optTag);
			Thread.dumpStack();
		}
		return value;
	}

	/**
	 * Reads a system property through Secure; used for the userHome default while the table is
	 * built and by getClientUserHome before the tag map exists.
	 */
	private static final String getSysProp(String propSpec) {
		return Secure.getSystemProperty(propSpec);
	}

	/*************/
	/* Character Types                                      */
	/*************/
	public static boolean isISOControl(char c) {
		// True for Character's ISO control range (0 to 31 and 127 to 159) and also for codes 33
		// through 40 inclusive; 32, the space, is not included.
		return (Character.isISOControl(c) ? true
				: ((c > 32) && (c <= 40) ? true : false));
	}

	/*************/
	/* Misc Functions                                      */
	/*************/
	public static boolean isWindowsOS() {
		// Matches any os.name that contains Windows, with case-sensitive matching.
		if (System.getProperty("os.name").indexOf("Windows") != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills the choice lists before the sheet is built so they are in place when it reads them;
	 * passes true where launchEditorNoSave passes false.
	 */
	public static final void launchEditor() {
		populateScanLists();
		new PropertySheet(true, null);
	}

	public static final void launchEditorNoSave() {
		launchEditorNoSave(null);
	}
	
	/**
	 * editFocus goes to the sheet unchanged; the no-argument form passes null.
	 */
	public static final void launchEditorNoSave(String editFocus) {
		populateScanLists();
		new PropertySheet(false, editFocus);
	}
	
	/**
	 * Formats the current time in the JVM's default zone and keeps the first 16 characters, so the
	 * format's output must be at least that long or substring throws. With the default pattern, SS
	 * prints milliseconds with at least two digits: 5 ms gives 05 and exactly 16 characters, while
	 * 123 ms gives 123 and the cut drops the final digit. A null format selects
	 * DATE_FORMAT_APPX_RAW.
	 */
	public static final String now(String format) {
		// Format the current date and time in the default time zone
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat dateFormat = null;
		if (format == null) {
			dateFormat = new SimpleDateFormat(DATE_FORMAT_APPX_RAW);
		} else {
			dateFormat = new SimpleDateFormat(format);
		}
		dateFormat.setTimeZone(TimeZone.getDefault());
		return dateFormat.format(cal.getTime()).substring(0, 16);
	}

	/**
	 * Case-insensitive replace of every occurrence: it finds the first match in lower-cased
	 * copies, then recurses on the text after it, so inserted text is never searched again.
	 * Example: replace of $(host) with x in A$(HOST)b$(host) gives Axbx. A null newVal inserts
	 * nothing; a null in or oldVal returns in unchanged.
	 */
	public static final String replace(String in, String oldVal, String newVal) {
		String combined = in;
		if ((in != null) && (oldVal != null)) {
			int oIdx = in.toLowerCase().indexOf(oldVal.toLowerCase());
			String firstPart = "";
			String lastPart = "";
			String nV = "";
			if (oIdx >= 0) {
				if (oIdx > 0) {
					firstPart = in.substring(0, oIdx);
				}
				if (newVal != null) {
					nV = newVal;
				}
				// The remainder is taken only when text follows the match, so a match at the very
				// end recurses on an empty string and stops there.
				if (oIdx + oldVal.length() < in.length()) {
					lastPart = in.substring(oIdx + oldVal.length(), in
							.length());
				}
				combined = firstPart + nV + replace(lastPart, oldVal, newVal);
			}
		}
		return combined;
	}
	
	/**
	 * Drops every cached expansion at once; setters clear only their own row, so an option whose
	 * expansion embeds another option keeps its old text until this runs.
	 */
	public static final void resetExpandedCache() {
		expandedCache = new String[options.length];
	}
	
	/**
	 * Resets all global values to default values.
	 * 
	 */
	public static final void reset() {
		// Rebuilds the lookup state: clears the cached insets, installs a fresh instance with no
		// INI path, maps each tag to its row and empties the expansion cache. Values already
		// stored in the options table are left as they are.
		defaultEditInsets = null;
		setCurrentGlobals(new Globals());
		optionPointers = new Hashtable();
		for (int i = 0; i < options.length; i++) {
			// A tag that appeared twice would map to its last row only, leaving the earlier row
			// unreachable by tag.
			optionPointers.put(options[i][OPTION_TAG], new Integer(i));
		}
		resetExpandedCache();
	}

	/**
	 * The section argument is used as the profile name; null saves under the Default profile.
	 */
	public static final void save(String section) {
		getCurrentGlobals().saveToIniFile(section, false);
	}
	
	public static final void save(String section, boolean writeDefaults) {
		getCurrentGlobals().saveToIniFile(section, writeDefaults);
	}
	
	/**
	 * Starts from reset, then points the new instance at iniFile and loads the named profile, or
	 * the profile named under Default: when null. Since reset keeps the values in the table,
	 * options absent from the file keep whatever they held before.
	 */
	public static final void setIniFile(String iniFile, String sectionName) {
		reset();
		getCurrentGlobals();
		currentGlobals.iniFile = iniFile;
		currentGlobals.loadFromIniFile(sectionName);
	}

	/**
	 * Whether setIniFileName reported success; while false, saveToIniFile writes every row.
	 */
	private boolean iniFileLoaded = false;
	/**
	 * Set and read only through the two accessors; nothing else in this class uses it.
	 */
	private Hashtable serverConstants;

	public Hashtable getServerConstants() {
		return serverConstants;
	}

	/**
	 * Load the global options from the INI file.
	 *
	 * @param profileName  the name of the session profile from which to
	 *                     load the global options (or null for the default profile)
	 */
	private final void loadFromIniFile(String profileName) {
		// open the INI file
		ini = new INIFile();
		// getIniFile reads currentGlobals, which is this instance when called from setIniFile.
		iniFileLoaded = ini.setIniFileName(Globals.getIniFile());

		// if no profile name is given, load the name of the default profile from the INI file
		// (the name of the default profile will be either "Default" or one of the custom profile names)
		if (profileName == null)
			profileName = ini.getIniString("Default:", "profileName", "Default");

		// build the profile identifier
		String profile = profileName+":";

		// loop through all global options
		for (int i=0, optionCount=options.length; i<optionCount; i++) {

			// retrieve the section:tag from the INI file
			String section = profile+getOptionSection(i);
			String keyword = getOptionTag(i);
			// Sections are named profile plus section, e.g. Default:Display. The current raw
			// value, without default or expansion, is the fallback, so a key missing from the file
			// keeps its text; writing it back through setOptionValue with override false sets
			// FORCESAVE from AUTOSAVE, so every autosave row is marked for the next save.
			String datavalue = ini.getIniString(section, keyword, getOptionValueString(keyword, false, false));

			// set the global option value
			setOptionValue(keyword, datavalue);
		}
	}

	/**
	 * Save the global options to the INI file.
	 *
	 * @param profileName  the name of the current session profile
	 *                     (or null for "Default")
	 * @param forceUpdate  not used
	 */
	private final void saveToIniFile(String profileName, boolean forceUpdate) {

		// open the INI file when none was loaded
		if (ini == null) {
			// Reached when saving without a prior load; iniFileLoaded then reflects whether this
			// open succeeded.
			ini = new INIFile();
			iniFileLoaded = ini.setIniFileName(Globals.getIniFile());
		}

		// build the profile identifier
		String profile = (profileName == null ? "Default:" : profileName+":");

		// loop through all global options
		for (int i=0, optionCount=options.length; i<optionCount; i++) {

			// if the option is to be force saved or the INI file was not loaded
			if (getOptionForceSave(i) || !iniFileLoaded) {

				// Same profile:Section naming as loadFromIniFile, e.g. Default:Colors.
				String section = profile+getOptionSection(i);
				String keyword = getOptionTag(i);

				// if the tag is not a section label
				if (keyword.charAt(0) != '[') {

					// get the option value if the option is to be forced saved
					//  otherwise pass null to remove that tag; a default or
					//  empty value is also passed as null
					String datavalue = null;
					// Example: screenRows at its default renders as 21, matches the default text
					// and is written as null, while 25 is written as 25. Rows without FORCESAVE
					// reach here only when the file was not loaded, and are written as null.
					if (getOptionForceSave(i)) {
						// The raw, unexpanded text is saved, so $(...) tokens go to the file as
						// they were entered.
						datavalue = getOptionValueString(keyword, false, false);
						if (datavalue != null && datavalue.equals(getOptionDefaultValueString(keyword)))
							datavalue = null;
						else if (datavalue != null && datavalue.length() == 0)
							datavalue = null;
					}

					// set the value in the INI file
					ini.setIniString(section, keyword, datavalue);
				}
			}
		}

		// save the INI file
		ini.save();
	}

	/**
	 * Set the server constants.
	 *
	 * @param serverConstants  the server constants to be stored
	 */
	public void setServerConstants(Hashtable serverConstants) {
		this.serverConstants = serverConstants;
	}

	/**
	 * This is used to split a source string into a list of whitespace-delimited values,
	 * respecting strings that are enclosed in quotes (which may contain whitespace).
	 * Example of source string: 'ERROR=4100' 'ERROR=5100'
	 *
	 * @param sourceString  the source values
	 * @return the values, or null if there are none
	 */
	public static final String[] parseQuotedStrings(String sourceString) {

		// count the quoted strings to size the array
		int count = countQuotedStrings(sourceString);
		// count is reused below as the write position; it ends equal to the array length because
		// both loops split the same trimmed text with parseFirstQuotedString.
		if (count == 0)
			return null;

		// build an array of quoted strings
		String workString = sourceString.trim();
		String workToken;
		String[] result = new String[count];
		count = 0;
		while ((workToken=parseFirstQuotedString(workString)) != null) {
			result[count] = workToken;
			count++;
			// Each token is a prefix of the trimmed text, so cutting its length removes exactly
			// that token. Example: 'a b' c gives 'a b' and then c, quotes kept.
			workString = workString.substring(workToken.length()).trim();
		}

		// return the array of quoted strings
		return result;
	}

	/**
	 * This is used to determine the expected number of values in a string list
	 * that can optionally consist of multiple quoted strings which may contain
	 * spaces. Example of source string: 'ERROR=4100' 'ERROR=5100'
	 *
	 * @param sourceString  the source values
	 */
	public static final int countQuotedStrings(String sourceString) {

		// if the string is null or empty, return zero
		if (sourceString == null)
			return 0;
		String workString = sourceString.trim();
		// Whitespace-only input counts as zero, so parseQuotedStrings returns null for it.
		if (workString.length() < 1)
			return 0;

		// count the number of quoted strings - naively presumes valid formatting
		String workToken;
		int count = 0;
		while ((workToken=parseFirstQuotedString(workString)) != null) {
			count++;
			workString = workString.substring(workToken.length()).trim();
		}

		// return the result
		return count;
	}

	/**
	 * This is used to parse the first value out of a trimmed string. The value ends at the
	 * first whitespace that is not enclosed in quotes; any quotes are kept in the result.
	 *
	 * @param sourceString  the string to be parsed
	 * @returns the parsed string, or null if the string is null or empty
	 */
	public static final String parseFirstQuotedString(String sourceString) {

		// if given string is null or empty, then return null
		if (sourceString == null || sourceString.trim().length() < 1)
			return null;

		// parse until whitespace outside of quotes is found
		String workString = sourceString.trim();
		int idx = 0;
		int length = workString.length();
		char quote = 0;
		// Stops at the first whitespace while no quote is open. Example: x"y z"w q gives x"y z"w.
		// An unclosed quote keeps the rest of the string, and a quote of the other kind inside an
		// open quote is a plain character, so 'it"s x' stays one token.
		while(  idx < length && (!Character.isWhitespace(workString.charAt(idx)) || quote != 0)) {

			// track the opening and closing quote
			char currChar = workString.charAt(idx);
			if (currChar == '\'' || currChar == '\"') {

				// use quote to skip over whitespace within the quoted string
				if (quote == 0)
					quote = currChar;
				else if (currChar == quote)
					quote = 0;
			}

			// continue to search for an ending whitespace
			idx++;
		}

		// return the first parsed value
		return workString.substring(0, idx);
	}

	/**
	 * Strip the quotes from a string that has a beginning and ending quote.
	 *
	 * @param sourceString  the string from which to strip the quotes
	 * @returns the string without quotes
	 */
	public static final String stripQuotesFromString(String sourceString) {

		// if the string is null, just return null
		if (sourceString == null)
			return null;

		// strip the quotes if the string begins and ends with ' or "
		if (sourceString.length() >= 2 &&
			((sourceString.startsWith("'") && sourceString.endsWith("'")) ||
			(sourceString.startsWith("\"") && sourceString.endsWith("\""))))
			return sourceString.substring(1, sourceString.length()-1);
		else
			return sourceString;
	}

	/**
	 * Remove all quotes from a string.
	 *
	 * @param sourceString  the string from which to strip the quotes
	 * @returns the string without quotes
	 */
	public static final String stripAllQuotesFromString(String sourceString) {

		// if the string is null, just return null
		String resultString = stripQuotesFromString(sourceString);
		// Outer quotes are stripped first, then every remaining quote; e.g. "it's" with outer
		// double quotes gives its, and 'say "hi"' gives say hi.
		if (resultString == null)
			return null;

		// strip the quotes
		int position;
		// Double quotes go before single ones, and each pass rescans from the start, so every
		// occurrence is removed.
		while ((position=resultString.indexOf("\"")) >= 0)
			resultString = resultString.substring(0, position)+
				resultString.substring(position + 1);
		while ((position=resultString.indexOf("'")) >= 0)
			resultString = resultString.substring(0, position)+
				resultString.substring(position + 1);

		// return the stripped string
		return resultString;
	}

	/**
	 * Return the default edit insets, built from the edit inset options on first use.
	 */
	public static final Insets getDefaultEditInsets() {
		// Built once from the four edit inset options in Insets' top, left, bottom, right order;
		// changes to those options are not seen until reset clears it.
		if (defaultEditInsets == null)
			defaultEditInsets = new Insets(
				getOptionValueInteger("editInsetTop"), getOptionValueInteger("editInsetLeft"),
				getOptionValueInteger("editInsetBottom"), getOptionValueInteger("editInsetRight"));
		return defaultEditInsets;
	}

	/**
	 * Return the names of the system fonts.
	 */
	public static String[] getFontList() {
		// Queries the platform on each call, unlike the list populateScanLists stores once.
		return getSystemFontNames();
	}
}
