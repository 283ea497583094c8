/*
 * Keeps application settings in the per-user java.util.prefs tree and mirrors them into the shared
 * Settings map. A constructor records the owning controller and the standalone mode, then calls
 * load. load reads each row of settingDefinitions from a node named after the application and,
 * when an extended flag is set, the rows of defaultSettings from a second node keyed by version,
 * model, OS and roles. save writes the same rows back from Settings. The static helpers read,
 * write, remove or prepend list values in the main node through the static nodePath, which load
 * fills in and getSetting alone can rebuild.
 */
package com.valtarex.app.preferences;

import com.valtarex.app.settings.ConnectionHost;
import com.valtarex.client.viewer.ViewerWindow;
import com.valtarex.common.state.StepState;
import com.valtarex.util.ConnectionOptions;
import com.valtarex.util.Defaults;
import com.valtarex.util.Platform;
import com.valtarex.util.Settings;
import com.valtarex.util.log.Logger;
import com.valtarex.vm.VirtualMediaMainController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class SettingsStore
{
	// Controller of the connect application. It is used for many of the
	// settings operations.
	protected ConnectionHost appController;
	/**
	 * Set only by the second constructor; whichever constructor runs leaves the other controller
	 * field null.
	 */
	protected VirtualMediaMainController virtualMediaController;

	/**
	 * A fixed prefix joined with the lower-cased application name. Being static, every instance
	 * and static helper uses the node chosen by the last load or getSetting.
	 */
	private static String nodePath;
	/**
	 * Rebuilt on each load and save from the current version, model, OS and roles.
	 */
	private static String userNodePath;
	/**
	 * True only when load found the extended flag equal to the marker text; also makes save write
	 * defaultSettings.
	 */
	private boolean extendedSettings;
	/**
	 * Static and overwritten by each constructor, so the most recently built store decides whether
	 * load applies the secure flag.
	 */
	private static boolean standalone = true;
	/**
	 * When true, each loop in this class stops after its first element.
	 */
	public static boolean singleStep = false;

	/**
	 * Built once at class initialization; keys, type markers, log fragments and the list separator
	 * below are picked from it by index.
	 */
	private static final String[] strings =
	{
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ) };

	/**
	 * Each row is key, default value, type marker, store marker, the four columns loadSettings
	 * reads; these rows live in the user-specific node.
	 */
	public static final String[][] defaultSettings =
	{
			{ decode( toChars( "" ) ), strings[27], strings[15], strings[36] },
			{ decode( toChars( "" ) ), "", decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), "", decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), String.valueOf( 0 ), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), String.valueOf( 0 ), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), "", strings[39], strings[36] },
			{ decode( toChars( "" ) ), decode( toChars( "" ) ), strings[39], strings[36] } };

	/**
	 * Main rows in the same four-column layout; some defaults are copied from Settings when the
	 * class is initialized, not when load runs.
	 */
	public static final String[][] settingDefinitions =
	{
			{ decode( toChars( "" ) ), Defaults.INITIAL.toString(), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), Settings.getString( decode( toChars( "" ) ) ), strings[39],
					strings[36] },
			{ decode( toChars( "" ) ), "", strings[11], strings[36] },
			{ decode( toChars( "" ) ), "", strings[11], strings[36] },
			{ decode( toChars( "" ) ), "", strings[11], strings[36] },
			{ decode( toChars( "" ) ), strings[27], strings[15], strings[36] },
			{ decode( toChars( "" ) ), strings[27], strings[15], strings[36] },
			{ decode( toChars( "" ) ), strings[27], strings[15], strings[36] },
			{ strings[29], "", decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), "", decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), strings[27], strings[15], strings[36] },
			{ decode( toChars( "" ) ), strings[27], strings[15], strings[36] },
			{ decode( toChars( "" ) ), String.valueOf( 1000 ), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), String.valueOf( 300 ), decode( toChars( "" ) ), strings[36] },
			{ strings[31], Settings.getString( strings[25] ), strings[15],
					strings[36] },
			{ decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), String.valueOf( 0 ), decode( toChars( "" ) ), strings[36] },
			{ strings[23], String.valueOf( 96 ), decode( toChars( "" ) ), strings[36] },
			{ strings[22], String.valueOf( 128 ), decode( toChars( "" ) ), strings[36] },
			{ decode( toChars( "" ) ), strings[12], strings[15], strings[36] },
			{ decode( toChars( "" ) ), strings[27], strings[15], strings[36] } };

	/**
	 * standalone is set before load because load applies the secure flag only in standalone mode.
	 */
	public SettingsStore( ConnectionHost appController )
	{
		extendedSettings = false;
		this.appController = appController;
		standalone = true;
		load();

	}

	/**
	 * singleStep is remembered before load; afterwards, if StepState.count is nonzero, it is set
	 * to the opposite of that remembered value.
	 */
	public SettingsStore(
			VirtualMediaMainController virtualMediaController )
	{
		boolean stepping = singleStep;
		extendedSettings = false;
		this.virtualMediaController = virtualMediaController;
		standalone = false;
		load();
		if ( StepState.count != 0 )
			singleStep = !stepping;

	}

	/**
	 * The application name must be present in Settings, since it is lower-cased without a null
	 * check. Order: main rows, extended flag and rows, window size, access, security, encryption,
	 * virtual media path.
	 */
	void load()
	{
		Logger.info( strings[0], strings[41] );

		// load the default settings
		String appName = Settings.getString( strings[2] );
		
		nodePath = strings[7] + appName.toLowerCase();
		Preferences clientPrefs = Preferences.userRoot().node( nodePath );
		loadSettings( clientPrefs, settingDefinitions, false );

		// load other advanced settings that may no longer be used but keep the
		// variables around

		String loadExtendedSettings = Settings.getString( strings[16] );

		// Extended loading needs the flag setting to exist and equal the marker text exactly.
		if ( loadExtendedSettings != null )
			if ( loadExtendedSettings
					.equals( strings[17] ) )
			{
				extendedSettings = true;
			}

		if ( extendedSettings )
		{
			String version = Settings.getString( strings[1] );
			String model = Settings.getString( strings[10] );
			if ( model == null )
				model = "";
			String os = Settings.getString( strings[9] );
			if ( os == null )
				os = "";
			String roles = Settings.getString( strings[8] );
			if ( roles == null )
				roles = "";
			// Missing model, OS or roles count as empty, so the node path never contains the text
			// null.
			String userSettingsFile = model + "" + os + "" + roles;

			userNodePath = strings[7] + appName.toLowerCase()
					+ "" + version + "" + userSettingsFile;

			Preferences userPrefs = Preferences.userRoot().node( userNodePath );

			loadSettings( userPrefs, defaultSettings, true );
		}

		// Stored width and height win over Settings values, but are copied back only when all
		// digits: "1024" becomes Integer 1024, while "-5" or an empty string leaves Settings
		// unchanged.
		String width = clientPrefs.get( strings[23],
				Settings.getString( strings[23] ) );
		String height = clientPrefs.get( strings[22],
				Settings.getString( strings[22] ) );

		if ( height != null && height.matches( "\\d+" ) )
			Settings.set( strings[22], new Integer( height ) );
		if ( width != null && width.matches( "\\d+" ) )
			Settings.set( strings[23], new Integer( width ) );

		String local = clientPrefs.get( strings[14],
				strings[12] );
		String secure = clientPrefs.get( strings[21],
				strings[27] );
		// Per Boolean.valueOf, any text other than true, ignoring case, turns local access off.
		boolean localAccess = Boolean.valueOf( local ).booleanValue();
		ConnectionOptions.setLocalAccess( localAccess );
		// The mode setting must be present, as equals is called on it. On a marker match the
		// stored secure value is used unless singleStep forces true. Any other mode forces true.
		if ( standalone )
		{
			String isO3 = Settings.getString( strings[18] );
			if ( isO3.equals( strings[17] ) )
			{
				Settings.set( strings[28],
						Boolean.valueOf( secure ) );
				if ( singleStep )
					Settings.set( strings[28],
							Boolean.valueOf( true ) );
			}
			else
			{
				Settings.set( strings[28],
						Boolean.valueOf( true ) );
			}
		}

		// The parsed text is only a fallback: the boolean under the matching definition key
		// overrides it. Both values are printed for tracing.
		String encrypt = Settings.getString( strings[25] );
		if ( encrypt != null )
		{
			boolean encryptOn = Boolean.valueOf( encrypt ).booleanValue();
			encryptOn = Settings.getBoolean(
					strings[31], encryptOn );

			System.out.println( strings[30] + encryptOn );
			ConnectionOptions.setEncrypted( encryptOn );
			System.out.println( strings[37]
					+ ConnectionOptions.isEncrypted() + strings[38] + encryptOn
					+ strings[26] + encrypt );

		}

		// Without a path, one is built from a system property (empty if unset) plus a fixed suffix
		// and stored so later reads find it.
		String vmPath = Settings.getString( strings[29] );
		if ( vmPath == null || vmPath.length() == 0 )
		{
			if ( Platform.isWindows() && !singleStep )
				vmPath = System.getProperties().getProperty( strings[24], "" )
						+ "" + strings[32]; //$NON-NLS-1$ //$NON-NLS-2$
			else
				vmPath = System.getProperties().getProperty( strings[24], "" )
						+ "" + strings[32];
			Settings.set( strings[29], vmPath );
		}

	}

	/**
	 * A null Settings value is written as an empty string, not skipped. A failed sync is printed
	 * and the method still goes on to the extended rows.
	 */
	public void save()
	{
		Logger.info( strings[0], strings[4] );
		Preferences clientPrefs = Preferences.userRoot().node( nodePath );

		int i = 0;
		while ( i < settingDefinitions.length )
		{

			String key = settingDefinitions[i][0];
			Object val = Settings.get( key );
			String value = val != null ? val.toString() : "";
			clientPrefs
					.put( key, value );
			Logger.info( strings[0], strings[3] + i + strings[6]
					+ key + strings[6] + val + "" );

			Logger.info( strings[0], strings[5] + key + ""
					+ val );

			if ( singleStep )
				break;
			i++;
		}
		try
		{
			clientPrefs.sync();
		}
		catch ( BackingStoreException e )
		{
			e.printStackTrace();
		}

		// The path is rebuilt from current values, so if version, model, OS or roles changed since
		// load, rows are written to a different node than they were read from.
		if ( extendedSettings )
		{
			// append the advanced settings as well

			String appName = Settings.getString( strings[2] );
			String version = Settings.getString( strings[1] );
			String model = Settings.getString( strings[10] );
			if ( model == null )
				model = "";
			String os = Settings.getString( strings[9] );
			if ( os == null )
				os = "";
			String roles = Settings.getString( strings[8] );
			if ( roles == null )
				roles = "";
			userNodePath = strings[7] + appName.toLowerCase()
					+ "" + version + "" + model + "" + os
					+ "" + roles;

			Preferences userPrefs = Preferences.userRoot().node( userNodePath );

			i = 0;
			while ( i < defaultSettings.length )
			{
				String key = defaultSettings[i][0];
				Object val = Settings.get( key );
				String value = val != null ? val.toString() : "";

				userPrefs
						.put( key, value );

				Logger.info( strings[0], strings[3] + i + strings[6]
						+ key + strings[6] + val + "" );

				Logger.info( strings[0], strings[5] + key + ""
						+ val );

				if ( singleStep )
					break;
				i++;
			}
			try
			{
				userPrefs.sync();
			}
			catch ( BackingStoreException e )
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Relies on nodePath from load or getSetting; sync pushes the removal to the backing store at
	 * once.
	 */
	public static void removeSetting( String key )
	{
		try
		{
			Preferences clientPrefs = Preferences.userRoot().node( nodePath );
			clientPrefs.remove( key );
			clientPrefs.sync();
		}
		catch ( BackingStoreException ex )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same node and immediate sync as removeSetting.
	 */
	public static void putSetting( String key, String value )
	{

		try
		{
			Preferences clientPrefs = Preferences.userRoot().node( nodePath );
			clientPrefs.put( key, value );
			clientPrefs.sync();
		}
		catch ( BackingStoreException ex )
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Null or empty maps do nothing. Values are cast to String; a non-String value throws into the
	 * broad catch, leaving later keys unwritten and skipping sync.
	 */
	public static void saveSettings( HashMap settings )
	{
		try
		{
			if ( settings != null && settings.size() > 0 )
			{
				Preferences clientPrefs = Preferences.userRoot().node( nodePath );

				Iterator i = settings.keySet().iterator();
				while ( i.hasNext() )
				{
					String key = i.next().toString();
					clientPrefs.put( key, ( String ) settings.get( key ) );
					if ( singleStep )
						break;
				}

				clientPrefs.sync();
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}

	}

	/**
	 * If nodePath is unset it is derived from the application name. If that is missing too, the
	 * node lookup throws and the catch returns defaultValue, as for any other exception.
	 */
	public static String getSetting( String key, String defaultValue )
	{
		String val = null;
		try
		{
			if ( nodePath == null )
			{
				String appName = Settings.getString( strings[2] );
				if ( appName != null )
				{
					nodePath = strings[7]
							+ appName.toLowerCase();
				}
			}
			Preferences clientPrefs = Preferences.userRoot().node( nodePath );
			if ( clientPrefs != null )
				val = clientPrefs.get( key,
						defaultValue );

		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			val = null;
		}
		if ( val == null )
			val = defaultValue;

		return val;

	}

	// Reads each listed setting from the node and stores it in memory. Only the
	// extended list resolves client lists to a match flag.
	private void loadSettings( Preferences clientPrefs, String[][] settingsList,
			boolean extended )
	{
		// Columns are read by position, so each row needs four entries; a stored value replaces
		// the column 1 default before conversion.
		int i = 0;
		while ( i < settingsList.length )
		{
			String key = settingsList[i][0];
			String defaultValue = settingsList[i][1];
			String type = settingsList[i][2];
			String value = settingsList[i][3];
			String val = clientPrefs.get( key, defaultValue ); // get value
			Logger.info( strings[0], strings[33] + i + strings[6]
					+ key + strings[6] + defaultValue + strings[6]
					+ type + strings[6] + value + strings[40]
					+ val + "" ); //$NON-NLS-1$
			// check if this can be added to user pref settings
			try
			{

				Logger.info( strings[0], strings[5] + key + ""
						+ val );

				Object o = val;
				// " 12 " is trimmed to Integer 12, while "abc" throws into the catch and the key
				// is not stored. The boolean marker yields false for anything but true. Client
				// lists become a match flag only in extended mode and otherwise stay as text.
				if ( type.equalsIgnoreCase( strings[39] )
						&& val != null )
				{
					o = Integer.valueOf( val.toString().trim() );
				}
				else if ( type
						.equalsIgnoreCase( strings[15] )
						&& val != null )
				{
					o = Boolean.valueOf( val.toString().trim() );
				}
				else if ( type.equalsIgnoreCase( strings[11] )
						&& val != null )
				{
					if ( extended )
						o = Boolean.valueOf( matchesClient( val.toString()
								.trim() ) );
				}

				// Only rows whose last column equals the store marker reach Settings; every row
				// shown uses it.
				if ( value.equalsIgnoreCase( strings[36] ) )
				{
					Settings.put( key, o );
				}
			}
			catch ( Exception ex )
			{
				// Logs key and type with the exception message, then continues with the next row.
				Logger.info( strings[0], strings[19]
						+ settingsList[i][0] + strings[35]
						+ settingsList[i][0]
						+ strings[34] + settingsList[i][2]
						+ strings[20] + ex.getMessage() );
			}
			i++;

			// Single-step mode processes only the first row; only main-row loads increment
			// StepState.count.
			if ( singleStep )
			{
				if ( !extended )
					StepState.count++;
				break;
			}

		}
	}

	/**
	 * True when the active window title, or a fallback setting if that title is null, equals a
	 * trimmed entry of the separated list. The viewer is reached through appController.
	 */
	private boolean matchesClient( String str )
	{
		// check to see if value matches current client

		// break up the vals
		String vals[] = str.split( strings[13] );

		String title = null;

		ViewerWindow window = appController
				.getClientViewer().getActiveWindow();
		if ( window != null )
		{
			title = window.getTitle();
			if ( title == null )
				title = Settings.getString( strings[1] );

		}

		// With no active window the title stays null and the result is false.
		if ( title != null )
		{
			int i = 0;
			while ( i < vals.length )
			{
				if ( title.equals( vals[i].trim() ) )
					return true;
				if ( singleStep )
					break;
				i++;
			}
		}
		return false;
	}

	/**
	 * Reads the stored list, checks whether newValue is already an entry, and writes the result
	 * back with an immediate sync.
	 */
	public static void addToList( String key, String newValue, String command )
	{

		Preferences clientPrefs = Preferences.userRoot().node( nodePath );

		// get the old list
		String oldList = clientPrefs.get( key, "" );

		// break up the list
		String vals[] = oldList.split( strings[13] );

		boolean exists = false;
		// check whether the new value is already in the list
		if ( newValue != null )
		{
			int i = 0;
			while ( i < vals.length )
			{
				String current = vals[i].trim();
				if ( newValue.equals( current ) )
					exists = true;
				if ( singleStep )
					break;
				i++;
			}
		}

		// When the command matches the marker text, an absent value goes first: old A SEP B with
		// new C gives C SEP A SEP B, and an existing entry leaves the list unchanged. Any other
		// command replaces the list with newValue alone.
		StringBuffer list = new StringBuffer( newValue );
		if ( command.equalsIgnoreCase( strings[12] ) )
			list = exists ? new StringBuffer( oldList ) : list.append( strings[13] ).append( oldList );

		try
		{
			clientPrefs.put( key, list.toString() );
			clientPrefs.sync();
		}
		catch ( BackingStoreException e )
		{
			e.printStackTrace();
		}

	}

	// first step of the string decoding: masks a single character text
	private static char[] toChars( String text )
	{
		char[] chars = text.toCharArray();
		// The do-while always ends on its first pass: any length other than one returns unchanged,
		// and a single character is XORed with 4.
		int length;
		do
		{
			length = chars.length;
			if ( length != 1 )
				return chars;
		}
		while ( length == 0 );
		chars[0] ^= 4;
		return chars;
	}

	// second step of the string decoding: xors every character with a
	// repeating five value mask
	private static String decode( char[] chars )
	{
		// The mask follows position modulo 5 in the order 18, 76, 34, 10, 4; index 7 gives 7 mod 5
		// = 2, so mask 34. Decoding twice restores the input, since XOR with the same mask
		// cancels.
		int i = 0;
		while (i < chars.length)
		{
			int mask;
			switch ( i % 5 )
			{
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 10;
					break;
				default:
					mask = 4;
					break;
			}
			chars[i] = ( char ) ( chars[i] ^ mask );
			i++;
		}
		// Interning makes equal results share one String instance.
		return new String( chars ).intern();
	}
}
