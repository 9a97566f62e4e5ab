package doc;
import java.awt.Insets;
import java.util.Hashtable;

public class Globals {

	/** Table of the global options. */
	private static Object[][] options;

	/** Default insets object, built on first use. */
	private static Insets defaultEditInsets;

	/** Object that handles the access to the INI file. */
	private INIFile ini;

	/** Flag that indicates whether the INI file was successfully loaded. */
	private boolean iniFileLoaded = false;

	/** The server constants. */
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

		// build the profile identifier
		String profile = (profileName == null ? "Default:" : profileName+":");

		// loop through all global options
		for (int i=0, optionCount=options.length; i<optionCount; i++) {

			// if the option is to be force saved or the INI file was not loaded
			if (getOptionForceSave(i) || !iniFileLoaded) {

				String section = profile+getOptionSection(i);
				String keyword = getOptionTag(i);

				// if the tag is not a section label
				if (keyword.charAt(0) != '[') {

					// get the option value if the option is to be forced saved
					//  otherwise pass null to remove that tag; a default or
					//  empty value is also passed as null
					String datavalue = null;
					if (getOptionForceSave(i)) {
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
		if (resultString == null)
			return null;

		// strip the quotes
		int position;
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
		return getSystemFontNames();
	}
}
