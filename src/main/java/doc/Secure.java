package doc;

import java.io.File;

/**
 * File system and system property access that a security manager may refuse.
 */
public class Secure {

    /**
     * Create the folders of a path. A path whose last name has an
     * extension (e.g. "preferences.ini") is taken for a file: its parent
     * folders are created.
     */
    public static void createDirs(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.getName().lastIndexOf('.') > 0) {
            file = file.getAbsoluteFile().getParentFile();
        }
        file.mkdirs();
    }

    /**
     * @return the system property, or null when it may not be read
     */
    public static String getSystemProperty(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }
}
