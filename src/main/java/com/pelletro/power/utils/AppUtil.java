/*
 * Helpers for the app's private SharedPreferences file and for switching the app's display
 * language between Chinese and English. The preference methods each open the same named file, so
 * values written by one are read by the other.
 */
package com.pelletro.power.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pelletro.power.Application;

import java.util.Locale;

public class AppUtil {

    /**
     * Name of the preference file shared by every method here; it is public and mutable, so
     * changing it redirects later reads and writes.
     */
    public static String PREFERENCE_NAME = "actiapref";

    public static boolean putString(Context context, String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write reached storage.
        return editor.commit();
    }
    
    public static boolean putBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    
    public static boolean getBoolean(Context context, String key, boolean defValue){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    public static String switchLanguage(String language) {
        Resources resources = Application.app.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The argument is lowercased and compared with "zh"; "ZH" or "zh" selects Chinese, and any
        // other value, such as "fr", falls back to English.
        if (Locale.CHINESE.getLanguage().equals(language.toLowerCase())) {
            config.locale = Locale.CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);
        // Returns "zh" or "en", the language now in effect.
        return config.locale.getLanguage();
    }
}
