/*
 * Wraps a single SharedPreferences file held in static fields. init, through the private
 * constructor, sets that file, and every accessor first calls init with the application instance
 * and the file name "hupurun" if none is set yet. Writes go through commit, so each one is written
 * synchronously before the setter returns.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalrabex.JalraBexApp;

public class MySharedPreferencesMgr {
	public static String fileName;
	private static SharedPreferences sPrefs;
	private static Context context;

	/**
	 * Used only for its side effect of replacing the static context and preferences; a later init
	 * switches every caller to the new file.
	 */
	private MySharedPreferencesMgr(Context context, String name) {
		MySharedPreferencesMgr.context = context;
		sPrefs = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void init(Context context, String name) {
		new MySharedPreferencesMgr(context, name);
	}

	static public int getInt(String key, int defValue) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		return sPrefs.getInt(key, defValue);
	}

	static public void setInt(String key, int value) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		sPrefs.edit().putInt(key, value).commit();
	}

	static public boolean getBoolean(String key, boolean defValue) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		return sPrefs.getBoolean(key, defValue);
	}

	static public void setBoolean(String key, boolean value) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		sPrefs.edit().putBoolean(key, value).commit();
	}

	static public String getString(String key, String defValue) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		return sPrefs.getString(key, defValue);
	}

	static public void setString(String key, String value) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		sPrefs.edit().putString(key, value).commit();
	}

	static public void setLong(String key, long value) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		sPrefs.edit().putLong(key, value).commit();
	}

	static public long getLong(String key) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		// A key that was never stored reads as 0.
		return sPrefs.getLong(key, 0);
	}

	static public void removeKey(String key) {
		if (sPrefs == null) {
			init(JalraBexApp.getAppInstance(), "hupurun");
		}
		// commit reports whether the removal was written, and the result is only logged.
		boolean isCommit = sPrefs.edit().remove(key).commit();
		Log.i("db", "removeKey " + key + " isRemove:" + isCommit);
	}

}
