/*
 * Keeps one shared instance that resolves string resource ids through a stored Android Context;
 * setContext must run before getString, or the null context makes the lookup throw.
 */
package com.pelletro.power.utils;

import android.content.Context;

/**
 * 获取strings.xml对应名称的字符串
 */

public class StringResource {

    private static StringResource instance = null;

    private Context context;

    public static StringResource get() {
        if (instance == null)
            instance = new StringResource();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    private StringResource() {

    }
}
