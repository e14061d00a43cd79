/*
 * Wraps SharedPreferences in a process-wide singleton whose target file name is chosen by openXML
 * and used by every later read and write. Each accessor looks the file up again by name in private
 * mode. Each write commits synchronously, so the value is stored when the call returns. Because
 * the name is shared state, an openXML call redirects all later calls from every caller.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesUtil {
	public static final String CONFIG = "config";
	/**
	 * Built from the first context passed to getInstance; contexts passed later are ignored.
	 */
	private static PreferencesUtil instance;
	private Context context;
	private String preferencesName = "joggers";
	/**
	 * Until openXML runs, type is null, so the file name becomes "joggers.null".
	 */
	private String type;

	private PreferencesUtil(Context context) {
		this.context = context;
	}

	public static PreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesUtil(context);
		}
		return instance;
	}

	/**
	 * Returns the shared instance for chaining, as in getInstance(ctx).openXML(name,
	 * type).putString(key, value), and the selection stays for all later calls.
	 */
	public PreferencesUtil openXML(String preferencesName,String type) {
		this.preferencesName = preferencesName;
		this.type = type;
		return instance;
	}

	public Map<String, ?> getAll() {
		SharedPreferences sp = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * Empties only the file currently selected, not files under other names.
	 */
	public void clearAll() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	public void putInt(String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Reading a key stored with another type throws ClassCastException instead of returning the
	 * default.
	 */
	public int getInt(String key, int defValue) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		return preferences.getInt(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}

	public void putLong(String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key, long defValue) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		return preferences.getLong(key, defValue);
	}

	public void removeKey(String key) {
		SharedPreferences preferences = context.getSharedPreferences(getXMLName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Joins name and type with a dot: openXML("user", "cfg") targets the preferences named
	 * user.cfg.
	 */
	private String getXMLName() {
		return preferencesName + "." + type;
	} 
}
