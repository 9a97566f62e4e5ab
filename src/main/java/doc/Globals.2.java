package doc;

import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

public class Globals {

	private static Hashtable optionPointers;
	
	/**
	 * The program wide options matrix.
	 * 
	 * Fields used here:
	 * 	(row)
	 * 	1	Token Name
	 * 	6	Should expand appx variables (folder macros)?
	 * 	7	Should create folders if not present?
	 * 	8	Class Type (i.e. java.lang.Boolean)
	 * 	9	String[] Value List Labels (for values of java.lang.Integer)
	 * 	10	Current Value
	 * 	11	Default Value
	 * 	13	Old Value
	 */
	private static Object[][] options;

	private static String[] expandedCache;

	public static final String getOptionValueListString(String optTag,
			boolean testFlag, boolean expandIfAppr) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		String value = null;
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			if ((expandedCache[optPtrI] == null) || !expandIfAppr) {
				Object tval = doc.Globals.options[optPtrI][10];
				if ((tval == null) && testFlag) {
					tval = doc.Globals.options[optPtrI][11];
				}
				if (tval != null) {
					try {
						if (doc.Globals.options[optPtrI][8] == String.class) {
							value = (String) tval;
						} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
							String[] list = (String[]) doc.Globals.options[optPtrI][9];
							value = list[((Integer) tval).intValue()];
						}
					} catch (Exception e) {
						System.err
								.println("Globals.getOptionValueListString() failed.  Exception="
										+ e);
					}
					if (expandIfAppr) {
						if (doc.Globals.options[optPtrI][6] == Boolean.TRUE) {
							expandedCache[optPtrI] = expandAppxString(value,
									false);
						} else {
							expandedCache[optPtrI] = value;
						}
						if (doc.Globals.options[optPtrI][7] == Boolean.TRUE) {
							Secure.createDirs(expandedCache[optPtrI]);
						}
					}
				}
			}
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
	
	public static final void setOptionValue(String optTag, float newValue) {
		setOptionValue(optTag, newValue, false);
	}

	public static final void setOptionValue(String optTag, float newValue,
			boolean override) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			doc.Globals.expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][5] = Boolean.TRUE;
			} else {
				options[optPtrI][5] = options[optPtrI][4];
			}
			try {
				if (doc.Globals.options[optPtrI][8] == String.class) {
					doc.Globals.options[optPtrI][10] = (java.lang.Float
							.toString(newValue));
				} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
					doc.Globals.options[optPtrI][10] = (new java.lang.Integer(
							(int) newValue));
				} else if (doc.Globals.options[optPtrI][8] == Float.class) {
					doc.Globals.options[optPtrI][10] = (new Float(newValue));
				} else if (doc.Globals.options[optPtrI][8] == Boolean.class) {
					doc.Globals.options[optPtrI][10] = (new Boolean(newValue != 0));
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

	public static final void setOptionValue(String optTag, int newValue) {
		setOptionValue(optTag, newValue, false);
	}

	public static final void setOptionValue(String optTag, int newValue,
			boolean override) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			doc.Globals.expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][5] = Boolean.TRUE;
			} else {
				options[optPtrI][5] = options[optPtrI][4];
			}
			try {
				if (doc.Globals.options[optPtrI][8] == String.class) {
					doc.Globals.options[optPtrI][10] = ("" + newValue);
				} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
					doc.Globals.options[optPtrI][10] = (new java.lang.Integer(
							newValue));
				} else if (doc.Globals.options[optPtrI][8] == Float.class) {
					doc.Globals.options[optPtrI][10] = (new Float(newValue));
				} else if (doc.Globals.options[optPtrI][8] == Boolean.class) {
					doc.Globals.options[optPtrI][10] = (new Boolean(newValue != 0));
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
	
	public static final void setOptionValue(String optTag, String newValue) {
		setOptionValue(optTag, newValue, false);
	}
	
	public static final void setOptionValue(String optTag, boolean newValue) {
		setOptionValue(optTag, newValue, false);
	}
	
	public static final void setOptionValue(String optTag, boolean newValue,
			boolean override) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			doc.Globals.expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][5] = Boolean.TRUE;
			} else {
				options[optPtrI][5] = options[optPtrI][4];
			}
			try {
				if (doc.Globals.options[optPtrI][8] == String.class) {
					doc.Globals.options[optPtrI][10] = ("" + newValue);
				} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
					doc.Globals.options[optPtrI][10] = (new java.lang.Integer(
							(newValue ? 1 : 0)));
				} else if (doc.Globals.options[optPtrI][8] == Float.class) {
					doc.Globals.options[optPtrI][10] = (new Float(
							(newValue ? 1 : 0)));
				} else if (doc.Globals.options[optPtrI][8] == Boolean.class) {
					doc.Globals.options[optPtrI][10] = (new Boolean(newValue));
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

	public static final void setOptionValue(String optTag, String newValue,
			boolean override) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			doc.Globals.expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][5] = Boolean.TRUE;
			} else {
				options[optPtrI][5] = options[optPtrI][4];
			}
			if ((newValue == null) || (newValue.length() == 0)) {
				doc.Globals.options[optPtrI][10] = null;
				return;
			}
			try {
				if (doc.Globals.options[optPtrI][8] == String.class) {
					doc.Globals.options[optPtrI][10] = newValue;
				} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
					doc.Globals.options[optPtrI][10] = (new java.lang.Integer(
							newValue));
				} else if (doc.Globals.options[optPtrI][8] == Float.class) {
					doc.Globals.options[optPtrI][10] = (new Float
							(newValue));
				} else if (doc.Globals.options[optPtrI][8] == Boolean.class) {
					doc.Globals.options[optPtrI][10] = (new Boolean(newValue));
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

	private static final void setOptionList(String optTag, String[] newList) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			doc.Globals.options[optPtrI][9] = newList;
		}
	}

	public static final void setOptionListValue(String optTag,
			String newValueLabel, boolean override) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			doc.Globals.expandedCache[optPtrI] = null;
			if (override) {
				options[optPtrI][5] = Boolean.TRUE;
			} else {
				options[optPtrI][5] = options[optPtrI][4];
			}
			if ((newValueLabel == null) || (newValueLabel.length() == 0)) {
				doc.Globals.options[optPtrI][10] = null;
				return;
			}
			try {
				if (doc.Globals.options[optPtrI][8] == String.class) {
					doc.Globals.options[optPtrI][10] = newValueLabel;
				} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
					String[] list = (String[]) doc.Globals.options[optPtrI][9];
					for (int i = 0; i < list.length; i++) {
						if (list[i].equals(newValueLabel)) {
							doc.Globals.options[optPtrI][10] = (new java.lang.Integer(i));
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

	public static void setCurrentGlobals(Globals currentTargetO) {
		currentGlobals = currentTargetO;
	}

	public static final void setOptionOldValue(String optTag, String newValue) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			doc.Globals.expandedCache[optPtrI] = null;
			if (newValue == null) {
				doc.Globals.options[optPtrI][10] = doc.Globals.options[optPtrI][13];
			} else {
				try {
					if (doc.Globals.options[optPtrI][8] == String.class) {
						doc.Globals.options[optPtrI][10] = newValue;
					} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
						doc.Globals.options[optPtrI][10] = (new java.lang.Integer(
								newValue));
					} else if (doc.Globals.options[optPtrI][8] == Float.class) {
						doc.Globals.options[optPtrI][10] = (new Float
								(newValue));
					} else if (doc.Globals.options[optPtrI][8] == Boolean.class) {
						doc.Globals.options[optPtrI][10] = (new Boolean(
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

	public static final String getOptionValueString(String optTag,
			boolean testFlag, boolean expandIfAppr) {
		Integer optPtr = (Integer) doc.Globals.optionPointers.get(optTag);
		String value = null;
		if (optPtr != null) {
			int optPtrI = optPtr.intValue();
			if ((expandedCache[optPtrI] == null) || !expandIfAppr) {
				Object tval = doc.Globals.options[optPtrI][10];
				if ((tval == null) && testFlag) {
					tval = doc.Globals.options[optPtrI][11];
				}
				if (tval != null) {
					try {
						if (doc.Globals.options[optPtrI][8] == String.class) {
							value = (String) tval;
						} else if (doc.Globals.options[optPtrI][8] == Integer.class) {
							value = ((Integer) tval).toString();
						} else if (doc.Globals.options[optPtrI][8] == Float.class) {
							value = ((Float) tval).toString();
						} else if (doc.Globals.options[optPtrI][8] == Boolean.class) {
							value = ((Boolean) tval).toString();
						}
					} catch (Exception e) {
						System.err
								.println("Globals.getOptionValueString() failed.  Exception="
										+ e);
					}
					if (expandIfAppr) {
						if (doc.Globals.options[optPtrI][6] == Boolean.TRUE) {
							expandedCache[optPtrI] = expandAppxString(value,
									false);
						} else {
							expandedCache[optPtrI] = value;
						}
						if (doc.Globals.options[optPtrI][7] == Boolean.TRUE) {
							Secure.createDirs(expandedCache[optPtrI]);
						}
					} else {
						if (doc.Globals.options[optPtrI][6] == Boolean.TRUE) {
							value = expandAppxString(value, false);
						}
						if (doc.Globals.options[optPtrI][7] == Boolean.TRUE) {
							Secure.createDirs(value);
						}
					}
				}
			}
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

	private static final String getSysProp(String propSpec) {
		return Secure.getSystemProperty(propSpec);
	}

	/*************/
	/* Character Types                                      */
	/*************/
	public static boolean isISOControl(char c) {
		return (Character.isISOControl(c) ? true
				: ((c > 32) && (c <= 40) ? true : false));
	}

	/*************/
	/* Misc Functions                                      */
	/*************/
	public static boolean isWindowsOS() {
		if (System.getProperty("os.name").indexOf("Windows") != -1) {
			return true;
		} else {
			return false;
		}
	}

	public static final void launchEditor() {
		doc.Globals.populateScanLists();
		new doc.PropertySheet(true, null);
	}

	public static final void launchEditorNoSave() {
		launchEditorNoSave(null);
	}
	
	public static final void launchEditorNoSave(String editFocus) {
		doc.Globals.populateScanLists();
		new doc.PropertySheet(false, null);
	}
	
	public static final String now(String format) {
		// Format the current date and time in the default time zone
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat sdp = null;
		if (format == null) {
			sdp = new SimpleDateFormat("yyyyMMddHHmmssSS");
		} else {
			sdp = new SimpleDateFormat(format);
		}
		sdp.setTimeZone(TimeZone.getDefault());
		return sdp.format(cal.getTime()).substring(0, 16);
	}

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
				if (oIdx + oldVal.length() < in.length()) {
					lastPart = in.substring(oIdx + oldVal.length(), in
							.length());
				}
				combined = firstPart + nV + lastPart;
			}
		}
		return combined;
	}
	
	public static final void resetExpandedCache() {
		expandedCache = new String[options.length];
	}
	
	/**
	 * Resets all global values to default values.
	 * 
	 */
	public static final void reset() {
		defaultEditInsets = null;
		setCurrentGlobals(new Globals());
		optionPointers = new Hashtable();
		for (int i = 0; i < options.length; i++) {
			optionPointers.put(options[i][1], new Integer(i));
		}
		resetExpandedCache();
	}

	public static final void save(String section) {
		getCurrentGlobals().saveToIniFile(section, false);
	}
	
	public static final void save(String section, boolean writeDefaults) {
		getCurrentGlobals().saveToIniFile(section, writeDefaults);
	}
	
	public static final void setIniFile(String iniFile, String sectionName) {
		reset();
		getCurrentGlobals();
		currentGlobals.iniFile = iniFile;
		currentGlobals.loadFromIniFile(sectionName);
	}

	private static Insets defaultEditInsets;
	
	private String iniFile;
	private static Globals currentGlobals;
	private boolean iniFileLoaded = false;
	private Hashtable serverConstants;
}
