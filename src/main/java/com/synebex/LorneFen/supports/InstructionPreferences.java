package com.synebex.LorneFen.supports;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purpose of this class is to maintain the preferences or the user specified things and settings
 *
 */

public class InstructionPreferences {
	/**
	 * All keys share this one file, and each key constant is prefixed with this name, e.g.
	 * LAST_COUNT is "INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT".
	 */
	public static final String PREF_NAME = "INSTRUCT_PREF_SALAAT_TRACKER";
	/**
	 * MODE_PRIVATE keeps the file readable only by this application.
	 */
	public static final int MODE = Context.MODE_PRIVATE;

	/** key which used to keep the track of the last location of the user */
	public static final String LAST_LOCATION = PREF_NAME + "LAST_LOCATION";

	/**
	 * the value which needed to be judged for the qibla direction in the
	 * application
	 */
	public static final String QIBLA_VALUE = PREF_NAME + "QIBLA_VALUE";

	/** count of the current day running */
	public static final String LAST_COUNT = PREF_NAME + "LAST_COUNT";

	/**
	 * The purpose of this method is to write the boolean values in the
	 * preference value.
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeBoolean(Context context, String key, boolean value) {
		// A null context makes every write a silent no-op; nothing is stored and no error is
		// raised.
		if (context != null) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				// commit() writes to disk synchronously and blocks the calling thread until done.
				editor.putBoolean(key, value).commit();
			}
		}
	}

	/**
	 * The purpose of this method is to read the boolean values in the
	 * preference value.
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 */
	public static boolean readBoolean(Context context, String key,
			boolean defValue) {
		// A null context returns defValue unchanged, the same as a missing key.
		if (context != null) {
			SharedPreferences preferences = getPreferences(context);
			if (preferences != null) {
				// getBoolean throws ClassCastException if the key was stored with another type;
				// the same holds for the other readers.
				defValue = preferences.getBoolean(key, defValue);
			}
		}
		return defValue;
	}

	/**
	 * The purpose of this method is to write integer values in the preference
	 * file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeInteger(Context context, String key, int value) {
		if (context != null) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				editor.putInt(key, value).commit();
			}
		}
	}

	/**
	 * The purpose of this method is to read integer values in the preference
	 * file
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static int readInteger(Context context, String key, int defValue) {
		if (context != null) {
			SharedPreferences preferences = getPreferences(context);
			if (preferences != null) {
				defValue = preferences.getInt(key, defValue);
			}
		}
		return defValue;
	}

	/**
	 * The purpose of this method is to write the string values in the shared
	 * preference file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeString(Context context, String key, String value) {
		if (context != null) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				editor.putString(key, value).commit();
			}
		}
	}

	/**
	 * The purpose of this method is to read the string values in the shared
	 * preference file
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String readString(Context context, String key,
			String defValue) {
		if (context != null) {
			SharedPreferences preferences = getPreferences(context);
			if (preferences != null) {
				defValue = preferences.getString(key, defValue);
			}
		}
		return defValue;
	}

	/**
	 * The purpose of this method is to write the float values in the shared
	 * preference file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeFloat(Context context, String key, float value) {
		if (context != null) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				editor.putFloat(key, value).commit();
			}
		}
	}

	/**
	 * The purpose of this method is to read the float values in the shared
	 * preference file
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static float readFloat(Context context, String key, float defValue) {
		if (context != null) {
			SharedPreferences preferences = getPreferences(context);
			if (preferences != null) {
				defValue = preferences.getFloat(key, defValue);
			}
		}
		return defValue;
	}

	/**
	 * The purpose of this method is to write the long values in the shared
	 * preference file
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeLong(Context context, String key, long value) {
		if (context != null) {
			SharedPreferences.Editor editor = getEditor(context);
			if (editor != null) {
				editor.putLong(key, value).commit();
			}
		}
	}

	/**
	 * The purpose of this method is to read the long values in the shared
	 * preference file
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static long readLong(Context context, String key, long defValue) {
		if (context != null) {
			SharedPreferences preferences = getPreferences(context);
			if (preferences != null) {
				defValue = preferences.getLong(key, defValue);
			}
		}
		return defValue;
	}

	/***
	 * The purpose of this method is to get the information from the preference
	 * shared file
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getPreferences(Context context) {
		// Within one process, getSharedPreferences returns the same instance for the same name, so
		// reads see earlier writes.
		return context == null ? null : context.getSharedPreferences(
				PREF_NAME, MODE);
	}

	/**
	 * The purpose of this method is to decide either edit the shared preference
	 * file or not
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		// Stays null for a null context; every writer checks for that.
		SharedPreferences.Editor editor = null;
		if (context != null) {
			SharedPreferences preferences = getPreferences(context);
			if (preferences != null) {
				editor = preferences.edit();
			}
		}
		return editor;
	}

}
