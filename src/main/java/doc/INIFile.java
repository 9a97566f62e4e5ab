package doc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The preferences file: "[section]" lines, each followed by its
 * "key=value" lines (UTF-8). Globals names the sections "profile:section".
 * Lines of other forms are skipped and not written back.
 */
public class INIFile {

    /** Path of the file. */
    private String fileName;

    /** Section name -> (key -> value), in file order. */
    private LinkedHashMap sections = new LinkedHashMap();

    /**
     * Name the file and load it.
     *
     * @return whether the file was loaded
     */
    public boolean setIniFileName(String name) {
        fileName = name;
        sections.clear();
        if (!new File(name).isFile()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(name), StandardCharsets.UTF_8))) {
            Map section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = getSection(line.substring(1, line.length() - 1), true);
                } else if (section != null && eq > 0) {
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            return true;
        } catch (IOException e) {
            System.err.println("INIFile.setIniFileName() failed.  Exception=" + e);
            return false;
        }
    }

    /**
     * @return the value of key in section, or defaultValue when absent
     */
    public String getIniString(String section, String key, String defaultValue) {
        Map keys = getSection(section, false);
        String value = keys == null ? null : (String) keys.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Set the value of key in section; a null value removes the key
     * (and the section when it is left empty).
     */
    public void setIniString(String section, String key, String value) {
        if (value != null) {
            getSection(section, true).put(key, value);
            return;
        }
        Map keys = getSection(section, false);
        if (keys != null) {
            keys.remove(key);
            if (keys.isEmpty()) {
                sections.remove(section);
            }
        }
    }

    /**
     * Write the file, creating its folder.
     */
    public void save() {
        File file = new File(fileName).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            for (Iterator it = sections.entrySet().iterator(); it.hasNext();) {
                Map.Entry section = (Map.Entry) it.next();
                writer.println("[" + section.getKey() + "]");
                for (Iterator keys = ((Map) section.getValue()).entrySet().iterator(); keys.hasNext();) {
                    Map.Entry entry = (Map.Entry) keys.next();
                    writer.println(entry.getKey() + "=" + entry.getValue());
                }
                writer.println();
            }
        } catch (IOException e) {
            System.err.println("INIFile.save() failed.  Exception=" + e);
        }
    }

    private Map getSection(String section, boolean create) {
        Map keys = (Map) sections.get(section);
        if (keys == null && create) {
            keys = new LinkedHashMap();
            sections.put(section, keys);
        }
        return keys;
    }
}
