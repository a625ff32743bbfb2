/*
 * Reads and writes typed values in the private SharedPreferences file "Config". Each method opens
 * that file by name from the given Context, so any Context of the app sees the same values.
 * Getters without a default return "", 0, 0 or false for a missing key, and the put methods commit
 * synchronously.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	private static final String FILE_NAME = "Config";
	/**
	 * Key names for callers; this class reads none of them itself.
	 */
	public static final String ACCOUNT_TYPE = "account_type";
	public static final String FACEBOOK_ACCESS_TOKEN = "fb_access_token";
	public static final String FACEBOOK_ACCESS_EXPIRES= "fb_access_expires";
	
	public static final String LAST_START = "last_start";

	/**
	 * Integer codes 1 and 2 for the two account kinds; the class does not use them itself.
	 */
	public static final int ACCOUNT_GUEST = 1;
	public static final int ACCOUNT_FACEBOOK = 2;
	
	/**
	 * A missing key yields the empty string, not null.
	 */
	public static String getString(Context ctx, String key) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	public static String getString(Context ctx, String key, String def) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(key, def);
	}

	/**
	 * If the key holds a value of another type, SharedPreferences throws ClassCastException rather
	 * than returning the default.
	 */
	public static int getInt(Context ctx, String key) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	public static int getInt(Context ctx, String key, int def) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getInt(key, def);
	}
	

	public static long getLong(Context ctx, String key) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getLong(key, 0);
	}

	/**
	 * def is returned only when the key is absent.
	 */
	public static long getLong(Context ctx, String key, long def) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getLong(key, def);
	}

	public static boolean getBoolean(Context ctx, String key) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}

	public static boolean getBoolean(Context ctx, String key, boolean def) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getBoolean(key, def);
	}

	/**
	 * commit blocks until the write is done; its boolean result is dropped, so a failed write goes
	 * unnoticed by callers.
	 */
	public static void putString(Context ctx, String key, String value) {
		SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static void putInt(Context ctx, String key, int value) {
			SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = pref.edit();
			ed.putInt(key, value);
			ed.commit();
	}

	public static void putLong(Context ctx, String key, long value) {
			SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = pref.edit();
			ed.putLong(key, value);
			ed.commit();
	}

	/**
	 * Same pattern as putString; each call commits one key separately.
	 */
	public static void putBoolean(Context ctx, String key, boolean value) {
			SharedPreferences pref = ctx.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = pref.edit();
			ed.putBoolean(key, value);
			ed.commit();
	}
}
