/*
 * Turns command-line arguments of the form name, separator, value into entries in the shared
 * Settings store. The constructor fills two lookup maps from the static pair tables: properties
 * maps lowercased argument names to setting keys, and shortNames maps short codes to long setting
 * keys. loadSettings calls applyDefaults and then walks each argument. It skips arguments that
 * have no separator or an unknown name, hands one special name's value to expandShortKeys, and
 * stores the rest under the mapped key with any surrounding double quotes removed.
 */
package com.valtarex.app.settings;

import com.valtarex.app.ClientSettings;
import com.valtarex.util.Settings;
import com.valtarex.util.log.Logger;

import java.util.HashMap;

public class SettingsLoader {
	/**
	 * Rows of {argument name, setting key}. The constructor passes every one of the 64 rows to
	 * addAlias; row 52 maps strings[11] to itself, which is the name loadSettings routes to
	 * expandShortKeys.
	 */
	static String[][] aliasPairs;
	/**
	 * Rows of {short code, long setting key} that the constructor copies into shortNames for use
	 * by expandShortKeys.
	 */
	static String[][] defaultPairs;
	/**
	 * Maps a lowercased argument name to its setting key; both addAlias and loadSettings lowercase
	 * the name, so matching ignores case.
	 */
	protected HashMap properties;
	protected HashMap shortNames;
	public boolean loaded;
	/**
	 * Fixed-position table shared by the static tables and the methods; the same entry can serve
	 * as an alias value and as a key that loadSettings compares against.
	 */
	private static final String[] strings;

	// Encoded string tables, decoded once when the class is loaded
	static {
		// Sized 17 so that indexes 0 to 16, the only ones used below, are all filled before
		// strings is assigned.
		String[] table = new String[17];
		table[0] = decode(prepare(""));
		table[1] = decode(prepare(""));
		table[2] = decode(prepare(""));
		table[3] = decode(prepare(""));
		table[4] = decode(prepare(""));
		table[5] = decode(prepare(""));
		table[6] = decode(prepare(""));
		table[7] = decode(prepare(""));
		table[8] = decode(prepare(""));
		table[9] = decode(prepare(""));
		table[10] = decode(prepare(""));
		table[11] = decode(prepare(""));
		table[12] = decode(prepare(""));
		table[13] = decode(prepare(""));
		table[14] = decode(prepare(""));
		table[15] = decode(prepare(""));
		table[16] = decode(prepare(""));
		strings = table;

		String[][] aliases = new String[64][];
		aliases[0] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[1] = new String[] { decode(prepare("")), decode(prepare("")) };
		// Alias values taken from strings equal the keys that loadSettings tests later
		// (strings[14], [15], [16]), so those arguments trigger the extra handling there.
		aliases[2] = new String[] { decode(prepare("")), strings[16] };
		aliases[3] = new String[] { decode(prepare("")), strings[14] };
		aliases[4] = new String[] { decode(prepare("")), strings[3] };
		aliases[5] = new String[] { decode(prepare("")), strings[0] };
		aliases[6] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[7] = new String[] { decode(prepare("")), strings[2] };
		aliases[8] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[9] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[10] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[11] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[12] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[13] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[14] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[15] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[16] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[17] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[18] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[19] = new String[] { decode(prepare("")), strings[15] };
		aliases[20] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[21] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[22] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[23] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[24] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[25] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[26] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[27] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[28] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[29] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[30] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[31] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[32] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[33] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[34] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[35] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[36] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[37] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[38] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[39] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[40] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[41] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[42] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[43] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[44] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[45] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[46] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[47] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[48] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[49] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[50] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[51] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[52] = new String[] { strings[11], strings[11] };
		aliases[53] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[54] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[55] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[56] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[57] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[58] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[59] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[60] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[61] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[62] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliases[63] = new String[] { decode(prepare("")), decode(prepare("")) };
		aliasPairs = aliases;

		String[][] defaults = new String[6][];
		defaults[0] = new String[] { "", decode(prepare("")) };
		defaults[1] = new String[] { "", decode(prepare("")) };
		defaults[2] = new String[] { "", decode(prepare("")) };
		defaults[3] = new String[] { "", decode(prepare("")) };
		defaults[4] = new String[] { "", strings[2] };
		defaults[5] = new String[] { "", decode(prepare("")) };
		defaultPairs = defaults;
	}

	/**
	 * Runs after the static initializer, so both pair tables are complete when the maps are
	 * filled.
	 */
	public SettingsLoader() {
		loaded = false;
		shortNames = new HashMap();
		properties = new HashMap();
		// HashMap.put replaces on a repeated key, so a later row with the same short code wins.
		for (int nCnt = 0; nCnt < defaultPairs.length; nCnt++)
			shortNames.put(defaultPairs[nCnt][0], defaultPairs[nCnt][1]);

		for (int nCnt = 0; nCnt < aliasPairs.length; nCnt++)
			addAlias(aliasPairs[nCnt][0], aliasPairs[nCnt][1]);

	}

	/**
	 * Lowercases the name so that loadSettings' lowercased lookup matches any case of the
	 * argument; adding the same name again replaces its setting key.
	 */
	public void addAlias(String key, String value) {
		properties.put(key.toLowerCase(), value);
	}

	/**
	 * Called first by loadSettings, before any argument is read; sets defaults for three keys, two
	 * of which share the value strings[1].
	 */
	protected void applyDefaults(ClientSettings clientSettings) {
		Settings.setDefault(strings[0], strings[1]);
		Settings.setDefault(strings[3], strings[1]);
		Settings.setDefault(strings[2], "");
	}

	/**
	 * The value holds several short entries separated by strings[7]. Each entry is split again
	 * into a code and a value, and the value is stored with setDefault under the long key that
	 * shortNames gives for the code.
	 */
	protected void expandShortKeys(String sValue, ClientSettings clientSettings) {
		Logger.info(strings[4], strings[5] + sValue);
		String sProperties[] = sValue.split(strings[7]);
		for (int nCnt = 0; nCnt < sProperties.length; nCnt++) {
			String sParts[] = sProperties[nCnt].split("");
			// Entries that do not split into exactly two parts, or whose code has no long key, are
			// skipped without any log line.
			if (sParts.length == 2) {
				String sLongName = (String) shortNames.get(sParts[0]);
				if (sLongName != null) {
					Logger.info(strings[4], strings[6] + sLongName + "" + sParts[1]);
					Settings.setDefault(sLongName, sParts[1]);
				}
			}
		}

	}

	/**
	 * Each argument is handled on its own, so when a name repeats, the later argument's value
	 * replaces the earlier one.
	 */
	public void loadSettings(String sCmdLine[], ClientSettings clientSettings) {
		applyDefaults(clientSettings);
		for (int nCnt = 0; nCnt < sCmdLine.length; nCnt++) {
			// Only the first occurrence of the separator divides name from value, so the value may
			// itself contain the separator.
			int nPos = sCmdLine[nCnt].indexOf("");
			if (nPos == -1)
				continue;
			String sArg[] = {
					sCmdLine[nCnt].substring(0, nPos), sCmdLine[nCnt].substring(nPos + 1, sCmdLine[nCnt].length())
			};
			// Unknown names are logged and skipped, so only names added through addAlias ever
			// reach Settings.
			if (properties.get(sArg[0].toLowerCase()) == null) {
				Logger.info(strings[4], strings[9] + sArg[0]);
				continue;
			}
			// Matched without regard to case; this argument's value is expanded rather than stored
			// under a key.
			if (sArg[0].equalsIgnoreCase(strings[11])) {
				expandShortKeys(sArg[1], clientSettings);
				continue;
			}
			String sKey = sArg[0];
			String sProp = (String) properties.get(sArg[0].toLowerCase());
			if (sProp != null) {
				sKey = sProp;
				// Arguments mapped to strings[14] also set property strings[10] to strings[13]
				// before their own value is stored.
				if (sKey.equals(strings[14]))
					Settings.setProperty(strings[10], strings[13]);
			}
			String sVal = sArg[1].trim();
			// Trimming comes first, so `  "a b" ` becomes `a b`. The length check keeps a lone `"`
			// of length 1 as it is, while `""` of length 2 becomes empty.
			if (sVal.length() > 1 && sVal.charAt(0) == '"' && sVal.charAt(sVal.length() - 1) == '"')
				sVal = sVal.substring(1, sVal.length() - 1);
			Settings.setProperty(sKey, sVal);
			// For key strings[15], the text is replaced by an Integer when it parses as a decimal
			// whole number, for example "42" becomes 42. "4.2" throws NumberFormatException and
			// the text value stays.
			if (sKey.equals(strings[15])) {
				try {
					Settings.setProperty(sKey, new Integer(sVal));
				}
				catch (NumberFormatException e) {
					// not a whole number: the text set above stays
				}
			}
			else {
				Settings.setProperty(sKey, sVal);
			}
			// Every stored pair is logged except those under keys strings[16] and strings[14].
			if (sKey != null && !sKey.equalsIgnoreCase(strings[16]) && !sKey.equalsIgnoreCase(strings[14]))
				Logger.info(strings[4], strings[8] + sKey + strings[12] + sVal + "");
		}

	}

	// Single-character literals get an extra mask on their first character
	private static char[] prepare(String s) {
		// Works on a fresh char array from toCharArray, so decode may change it in place; a
		// one-character input is XORed with 3 before decode applies its own key.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 3;
		}
		return chars;
	}

	// XORs each character with a five-value repeating key
	private static String decode(char[] chars) {
		// The key repeats every five characters: index 7 gives 7 % 5 = 2 and uses 127, and index 5
		// reuses the key of index 0, which is 33.
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 3;
					break;
			}
			// XOR with the same key is its own inverse, so applying this loop twice gives back the
			// input characters.
			chars[n] = (char) (chars[n] ^ key);
		}
		// Interned, so equal decoded strings share one instance across the tables.
		return new String(chars).intern();
	}
}
