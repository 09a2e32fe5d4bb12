package com.pelletro.power.utils;

import android.content.Context;

/**
 * Key-value settings (e.g. "language") kept in the app's preferences. Application.onCreate makes the
 * instance with the application context; later callers pass null and get the instance made last.
 */
public class SPUtil {

	private static SPUtil instance;

	private final Context context;

	private SPUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SPUtil instance(Context context) {
		if (context != null) {
			instance = new SPUtil(context);
		}
		return instance;
	}

	public Object get(String key, Object defValue) {
		return AppUtil.getString(context, key, defValue == null ? null : defValue.toString());
	}

	public void put(String key, Object value) {
		AppUtil.putString(context, key, value == null ? null : value.toString());
	}
}
