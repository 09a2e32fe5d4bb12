// Stand-in for the base library's Android helper (com.actia.baselib, not served by any registry).
package com.actia.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidTools {

    /** The versionName of the installed app, or "" when the package manager does not know it. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
