package com.pelletro.power.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps an activity's base context so that its resources use the chosen language.
 */
public class MyContextWrapper extends ContextWrapper {

	public MyContextWrapper(Context base) {
		super(base);
	}

	public static ContextWrapper attachBaseContext(Context context, String language) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		Locale locale = new Locale(language);
		config.setLocale(locale);
		return new MyContextWrapper(context.createConfigurationContext(config));
	}
}
