package doc;

import debug.AppxDebug;

import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import view.CharView;

public class Globals {
    static Class class$0;
    static Class class$1;
    static Class class$2;
    static Class class$3;
    public static final String CONNECT_MODE_BOTH = "both";
    public static final String CONNECT_MODE_LOCAL = "local";
    public static final String CONNECT_MODE_REMOTE = "remote";
    public static final String DATE_FORMAT_APPX_RAW = "yyyyMMddHHmmssSS";
    public static final String SCALING_QUALITY_HIGH = "high";
    public static final String SCALING_QUALITY_LOW = "low";
    private static Globals currentGlobals;
    private static final String DEFAULT_INI_FILENAME = "preferences.ini";
    private static final int OPTION_SECTION = 0;
    private static final int OPTION_TAG = 1;
    private static final int OPTION_HIDDEN = 2;
    private static final int OPTION_EDIT_AT_RUNTIME = 3;
    private static final int OPTION_AUTOSAVE = 4;
    private static final int OPTION_FORCESAVE = 5;
    private static final int OPTION_EXPANDSTRING = 6;
    private static final int OPTION_CREATEDIRS = 7;
    private static final int OPTION_DATATYPE = 8;
    private static final int OPTION_DATALIST = 9;
    private static final int OPTION_VALUE = 10;
    private static final int OPTION_DEFAULT = 11;
    private static final int OPTION_OLD_TAG = 12;
    private static final int OPTION_OLD_VAL = 13;
    private static final int OPTION_DESC = 14;
    private static String[] tileModeList = null;
    private static String[] iconSizeList = null;
    private static String[] iconStyleList = null;
    private static String[] fontList = null;
    private static String[] encodingList = null;
    private static Hashtable optionPointers;
    // option table; each row is indexed by the OPTION_* constants
    private static Object[][] options;
    private static String[] expandedCache;
    private static Insets defaultEditInsets;
    private static final Random random;
    private INIFile ini;
    private String iniFile;

    private static final void populateScanLists() {
        if (tileModeList == null) {
            String[] tileModes = {
                "", "expand", "center", "ne", "nw", "se", "sw", "n", "s", "e", "w"
            };
            String[] iconSizes = {
                "Small", "Medium", "Large"
            };
            String[] iconStyles = {
                "Icons", "Text", "Both"
            };
            tileModeList = tileModes;
            iconSizeList = iconSizes;
            iconStyleList = iconStyles;
            fontList = getSystemFontNames();
            encodingList = getEncodingList();
            setOptionList("baseTilingMode", tileModeList);
            setOptionList("toolbarIconSize", iconSizeList);
            setOptionList("toolbarStyle", iconStyleList);
            setOptionList("baseFontName", fontList);
            setOptionList("characterEncoding", encodingList);
        }
    }

    private static final String[] getEncodingList() {
        Map map = Charset.availableCharsets();
        Iterator it = map.keySet().iterator();
        String[] result = new String[map.size()];
        int counter = 0;
        while (it.hasNext())
            result[counter++] = (String) it.next();
        return result;
    }

    private static final String[] getSystemFontNames() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getAvailableFontFamilyNames();
    }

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

    public static final int getToolbarContentHeight() {
        if (!getOptionValueString("toolbarStyle").equals("Icons")) {
            return getToolbarIconHeight() + 16;
        }
        return getToolbarIconHeight();
    }

    public static final int getToolbarIconHeight() {
        if (getOptionValueString("toolbarStyle").equals("Text")) {
            return 0;
        }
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

    public static final String rndByteString() {
        String result = new StringBuffer().append(rndByte()).toString();
        // pad with leading zeros to three digits
        while (result.length() < 3)
            result = new StringBuffer("0").append(result).toString();
        return result;
    }

    public static final int rndByte() {
        return random.nextInt(128);
    }

    public static final String expandAppxString(String tokenizedString, boolean adjustSlashes) {
        if (tokenizedString == null) {
            return null;
        }
        if (tokenizedString.indexOf("$(") < 0) {
            return tokenizedString;
        }
        tokenizedString = replace(tokenizedString, "$(host)", "$(remoteHost)");
        tokenizedString = replace(tokenizedString, "$(user)", "$(remoteUser)");
        tokenizedString = replace(tokenizedString, "$(pathname)", "$(enginePath)");
        tokenizedString = replace(tokenizedString, "$(pid)", "$(lastPid)");
        tokenizedString = replace(tokenizedString, "$(port)", "$(remotePort)");

        if ((getOptionValueString("lastTab") != null)
                && (getOptionValueString("lastTab").equals("Local"))) {
            tokenizedString = replace(tokenizedString, "$(remoteHost)", "localhost");
        }

        if (tokenizedString.indexOf("$(now)") >= 0) {
            tokenizedString = replace(tokenizedString, "$(now)", now(Globals.DATE_FORMAT_APPX_RAW));
        }
        if (tokenizedString.indexOf("$(rndByte)") >= 0) {
            tokenizedString = replace(tokenizedString, "$(rndByte)", new StringBuffer().append(rndByteString()).toString());
        }

        // replace every $(optionTag) token present with the option's value
        for (int idx = 0; idx < options.length; idx++) {
            if (tokenizedString.indexOf(new StringBuffer("$(").append((String) options[idx][OPTION_TAG]).append(")").toString()) >= 0) {
                tokenizedString = replace(tokenizedString, new StringBuffer("$(").append((String) options[idx][OPTION_TAG]).append(")").toString(), getOptionValueString((String) options[idx][OPTION_TAG]));
            }
        }

        if (adjustSlashes) {
            if (File.separatorChar == '/') {
                tokenizedString = tokenizedString.replace('\\', '/');
            } else {
                tokenizedString = tokenizedString.replace('/', '\\');
            }
        }
        return tokenizedString;
    }

    public static final String getClientUserHome() {
        if (optionPointers == null) {
            return new StringBuffer(String.valueOf(getSysProp("user.home"))).append(File.separatorChar).append(".appx").toString();
        }
        return new StringBuffer(String.valueOf(getOptionValueString("userHome"))).append(File.separatorChar).append(".appx").toString();
    }

    public static Globals getCurrentGlobals() {
        if (currentGlobals == null) {
            reset();
        }
        return currentGlobals;
    }

    public static final String getIniFile() {
        return getCurrentGlobals().iniFile == null
                ? getIniFileDefault()
                : getCurrentGlobals().iniFile;
    }

    private static final String getIniFileDefault() {
        return new StringBuffer().append(getClientUserHome())
                .append(File.separatorChar)
                .append(DEFAULT_INI_FILENAME).toString();
    }

    public static final boolean getOptionAutoSave(int index) {
        return ((Boolean) options[index][OPTION_AUTOSAVE]).booleanValue();
    }

    public static final int[] getOptionMapping(String section) {
        int cnt = getOptionCount(section);
        if (cnt <= 0) {
            return null;
        }
        int[] result = new int[cnt];
        int idx = 0;
        for (int i = 0; i < options.length; i++) {
            if ((section == null || options[i][0].equals(section))
                    && (options[i][OPTION_HIDDEN] == Boolean.FALSE
                    || getOptionValueBoolean("showExperimental"))) {
                result[idx++] = i;
            }
        }
        return result;
    }

    public static final int getCompleteOptionCount() {
        return options.length;
    }

    public static final int getOptionCount() {
        return getOptionCount(null);
    }

    public static final int getOptionCount(String section) {
        int cnt = 0;
        for (int i = 0; i < options.length; i++) {
            if ((section == null || options[i][0].equals(section))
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

    public static final String getOptionDefaultValueString(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        if (ptr != null) {
            return getOptionDefaultValueString(ptr.intValue());
        } else {
            System.err.println(new StringBuffer("Globals.getOptionDefaultValueString() failed.  Unknown Option Tag=").append(tag).toString());
            Thread.dumpStack();
        }
        return null;
    }

    public static final String getOptionDescription(int index) {
        return (String) options[index][OPTION_DESC];
    }

    public static final boolean getOptionEditable(int idx) {
        if ((CharView.view_2 != null && CharView.view_2.isConnected())
                && !((Boolean) options[idx][OPTION_EDIT_AT_RUNTIME]).booleanValue()) {
            return false;
        }
        return true;
    }

    public static final boolean getOptionEditable(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        if (ptr != null) {
            return getOptionEditable(ptr.intValue());
        }
        System.err.println(new StringBuffer("Globals.getOptionEditable() failed.  Unknown Option Tag=").append(tag).toString());
        Thread.dumpStack();
        return false;
    }

    public static final String getOptionDefaultValueListString(int idx) {
        Object obj = options[idx][OPTION_DEFAULT];
        String result = null;
        if (obj == null) {
            return null;
        }
        try {
            Object stringType = options[idx][OPTION_DATATYPE];
            Class stringClass = class$0;
            if (stringClass == null) {
                try {
                    stringClass = Class.forName("java.lang.String");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                class$0 = stringClass;
            }
            if (stringType == stringClass) {
                result = (String) obj;
            } else {
                Object integerType = options[idx][OPTION_DATATYPE];
                Class integerClass = class$3;
                if (integerClass == null) {
                    try {
                        integerClass = Class.forName("java.lang.Integer");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    class$3 = integerClass;
                }
                if (integerType == integerClass) {
                    String[] list = (String[]) options[idx][OPTION_DATALIST];
                    result = list[((Integer) obj).intValue()];
                }
            }
        } catch (Exception e) {
            System.err.println(new StringBuffer("Globals.getOptionDefaultValueString() failed.  Exception=").append(e).toString());
        }
        return result;
    }

    public static final String getOptionDefaultValueString(int idx) {
        Object obj = options[idx][OPTION_DEFAULT];
        String result = null;
        if (obj == null) {
            return null;
        }
        try {
            Object stringType = options[idx][OPTION_DATATYPE];
            Class stringClass = class$0;
            if (stringClass == null) {
                try {
                    stringClass = Class.forName("java.lang.String");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                class$0 = stringClass;
            }
            if (stringType == stringClass) {
                result = (String) obj;
            } else {
                Object integerType = options[idx][OPTION_DATATYPE];
                Class integerClass = class$3;
                if (integerClass == null) {
                    try {
                        integerClass = Class.forName("java.lang.Integer");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    class$3 = integerClass;
                }
                if (integerType == integerClass) {
                    result = ((Integer) obj).toString();
                } else {
                    Object floatType = options[idx][OPTION_DATATYPE];
                    Class floatClass = class$2;
                    if (floatClass == null) {
                        try {
                            floatClass = Class.forName("java.lang.Float");
                        } catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        class$2 = floatClass;
                    }
                    if (floatType == floatClass) {
                        result = ((Float) obj).toString();
                    } else {
                        Object booleanType = options[idx][OPTION_DATATYPE];
                        Class booleanClass = class$1;
                        if (booleanClass == null) {
                            try {
                                booleanClass = Class.forName("java.lang.Boolean");
                            } catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            class$1 = booleanClass;
                        }
                        if (booleanType == booleanClass) {
                            result = ((Boolean) obj).toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println(new StringBuffer("Globals.getOptionDefaultValueString() failed.  Exception=").append(e).toString());
        }
        return result;
    }

    public static final boolean getOptionForceSave(int index) {
        return ((Boolean) options[index][OPTION_FORCESAVE]).booleanValue();
    }

    public static final String getOptionOldTag(int index) {
        return (String) options[index][OPTION_OLD_TAG];
    }

    public static final String getOptionSection(int index) {
        return (String) options[index][OPTION_SECTION];
    }

    public static final String getOptionTag(int index) {
        return (String) options[index][OPTION_TAG];
    }

    public static final Object getOptionValue(String tag) {
        Integer ptr = (Integer) optionPointers.get(tag);
        Object result = null;
        if (ptr != null) {
            int idx = ptr.intValue();
            result = options[idx][OPTION_VALUE];
        } else {
            System.err.println(new StringBuffer("Globals.getOptionValue() failed.  Unknown Option Tag=").append(tag).toString());
            Thread.dumpStack();
        }
        return result;
    }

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
                Object stringType = options[idx][OPTION_DATATYPE];
                Class stringClass = class$0;
                if (stringClass == null) {
                    try {
                        stringClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    class$0 = stringClass;
                }
                if (stringType == stringClass) {
                    result = new Boolean((String) obj);
                } else {
                    Object integerType = options[idx][OPTION_DATATYPE];
                    Class integerClass = class$3;
                    if (integerClass == null) {
                        try {
                            integerClass = Class.forName("java.lang.Integer");
                        } catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        class$3 = integerClass;
                    }
                    if (integerType == integerClass) {
                        result = ((Integer) obj).intValue() != 0;
                    } else {
                        Object floatType = options[idx][OPTION_DATATYPE];
                        Class floatClass = class$2;
                        if (floatClass == null) {
                            try {
                                floatClass = Class.forName("java.lang.Float");
                            } catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            class$2 = floatClass;
                        }
                        if (floatType == floatClass) {
                            result = ((Float) obj).intValue() != 0;
                        } else {
                            Object booleanType = options[idx][OPTION_DATATYPE];
                            Class booleanClass = class$1;
                            if (booleanClass == null) {
                                try {
                                    booleanClass = Class.forName("java.lang.Boolean");
                                } catch (ClassNotFoundException e) {
                                    throw new NoClassDefFoundError(e.getMessage());
                                }
                                class$1 = booleanClass;
                            }
                            if (booleanType == booleanClass) {
                                result = ((Boolean) obj).booleanValue();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuffer("Globals.getOptionValueBoolean() failed.  Exception=").append(e).toString());
            }
        } else {
            System.err.println(new StringBuffer("Globals.getOptionValueBoolean() failed.  Unknown Option Tag=").append(tag).toString());
            Thread.dumpStack();
        }
        return result;
    }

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
                Object stringType = options[idx][OPTION_DATATYPE];
                Class stringClass = class$0;
                if (stringClass == null) {
                    try {
                        stringClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    class$0 = stringClass;
                }
                if (stringType == stringClass) {
                    result = Float.parseFloat((String) obj);
                } else {
                    Object integerType = options[idx][OPTION_DATATYPE];
                    Class integerClass = class$3;
                    if (integerClass == null) {
                        try {
                            integerClass = Class.forName("java.lang.Integer");
                        } catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        class$3 = integerClass;
                    }
                    if (integerType == integerClass) {
                        result = ((Integer) obj).intValue();
                    } else {
                        Object floatType = options[idx][OPTION_DATATYPE];
                        Class floatClass = class$2;
                        if (floatClass == null) {
                            try {
                                floatClass = Class.forName("java.lang.Float");
                            } catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            class$2 = floatClass;
                        }
                        if (floatType == floatClass) {
                            result = ((Float) obj).floatValue();
                        } else {
                            Object booleanType = options[idx][OPTION_DATATYPE];
                            Class booleanClass = class$1;
                            if (booleanClass == null) {
                                try {
                                    booleanClass = Class.forName("java.lang.Boolean");
                                } catch (ClassNotFoundException e) {
                                    throw new NoClassDefFoundError(e.getMessage());
                                }
                                class$1 = booleanClass;
                            }
                            if (booleanType == booleanClass) {
                                result = ((Boolean) obj).booleanValue()
                                        ? 1
                                        : 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuffer("Globals.getOptionValueFloat() failed.  Exception=").append(e).toString());
            }
        } else {
            System.err.println(new StringBuffer("Globals.getOptionValueFloat() failed.  Unknown Option Tag=").append(tag).toString());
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
        Integer ptr = (Integer) optionPointers.get(tag);
        int result = 0;
        if (ptr != null) {
            int idx = ptr.intValue();
            Object obj = options[idx][OPTION_VALUE];
            if (obj == null) {
                obj = options[idx][OPTION_DEFAULT];
            }
            try {
                Object stringType = options[idx][OPTION_DATATYPE];
                Class stringClass = class$0;
                if (stringClass == null) {
                    try {
                        stringClass = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    class$0 = stringClass;
                }
                if (stringType == stringClass) {
                    result = Integer.parseInt((String) obj);
                } else {
                    Object integerType = options[idx][OPTION_DATATYPE];
                    Class integerClass = class$3;
                    if (integerClass == null) {
                        try {
                            integerClass = Class.forName("java.lang.Integer");
                        } catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        class$3 = integerClass;
                    }
                    if (integerType == integerClass) {
                        result = ((Integer) obj).intValue();
                    } else {
                        Object floatType = options[idx][OPTION_DATATYPE];
                        Class floatClass = class$2;
                        if (floatClass == null) {
                            try {
                                floatClass = Class.forName("java.lang.Float");
                            } catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            class$2 = floatClass;
                        }
                        if (floatType == floatClass) {
                            result = ((Float) obj).intValue();
                        } else {
                            Object booleanType = options[idx][OPTION_DATATYPE];
                            Class booleanClass = class$1;
                            if (booleanClass == null) {
                                try {
                                    booleanClass = Class.forName("java.lang.Boolean");
                                } catch (ClassNotFoundException e) {
                                    throw new NoClassDefFoundError(e.getMessage());
                                }
                                class$1 = booleanClass;
                            }
                            if (booleanType == booleanClass) {
                                result = ((Boolean) obj).booleanValue()
                                        ? 1
                                        : 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuffer("Globals.getOptionValueInteger() failed.  Exception=").append(e).toString());
            }
        } else {
            System.err.println(new StringBuffer("Globals.getOptionValueInteger() failed.  Unknown Option Tag=").append(tag).toString());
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
        return getOptionValueString(tag, true);
    }

    public static final String getOptionValueString(String tag, boolean useDefault) {
        return getOptionValueString(tag, useDefault, true);
    }

}
