/*
 * Static checks on program-file paths, plus small asset readers. The type is decided only from the
 * lowercase file extension, never from content: .hex counts as Intel, .s19, .p.s and .mot count as
 * Motorola, and isProgramFile accepts either. Each array variant returns false at the first
 * failing path and true for an empty array.
 */
package com.pelletro.power.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static boolean isProgramFiles(String[] paths) {
        for (String path : paths) {
            if (!isProgramFile(path)) {
                return false;
            }
        }

        return true;
    }


    public static boolean isProgramFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return isIntelFile(path) || isMotololaFile(path);
    }


    // 是否为因特尔文件
    public static boolean isIntelFiles(String[] paths) {
        for (String path : paths) {
            if (!isIntelFile(path)) {
                return false;
            }
        }

        return true;
    }


    // 是否为因特尔文件
    public static boolean isIntelFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return isHexFile(path);
    }

    // 是否为摩托罗拉文件
    public static boolean isMotololaFiles(String[] paths) {
        for (String path : paths) {
            if (!isMotololaFile(path)) {
                return false;
            }
        }

        return true;
    }

    // 是否为摩托罗拉文件
    public static boolean isMotololaFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return isS19File(path) || isMotFile(path);
    }

    // 是否为Hex文件
    public static boolean isHexFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // toLowerCase makes "A.HEX" match as well as "a.hex".
        return path.toLowerCase().endsWith(".hex");
    }

    // 是否为s19文件
    public static boolean isS19File(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        path = path.toLowerCase();

        // .p.s is tested as a full suffix, so "app.p.s" matches but "app.s" does not.
        return path.endsWith(".p.s") || path.endsWith(".s19");
    }

    // 是否为mot文件
    public static boolean isMotFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return path.toLowerCase().endsWith(".mot");
    }

    // 是否为Hex文件
    public static boolean isHexFiles(String[] paths) {
        for (String path : paths) {
            if (!isHexFile(path)) {
                return false;
            }
        }

        return true;
    }

    // 是否为s19文件
    public static boolean isS19Files(String[] paths) {
        for (String path : paths) {
            if (!isS19File(path)) {
                return false;
            }
        }

        return true;
    }

    // 是否为mot文件
    public static boolean isMotFiles(String[] paths) {
        for (String path : paths) {
            if (!isMotFile(path)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isFileExist(String path) {
        // A null path makes the File constructor throw; the catch turns that into false, just as
        // for a path that does not exist.
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Stops at the first missing path; a null array throws before the loop starts.
     */
    public static boolean isFilesExist(String[] paths) {
        for (String path : paths) {
            if (!isFileExist(path)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isFileExistInAssets(Context context, String dir, String fileName) {
        AssetManager am = context.getAssets();
        try {
            // Only direct entries of dir are listed, and names are compared exactly and
            // case-sensitively; a listing failure is printed and reported as false.
            String[] fileNames = am.list(dir);
            for (int i = 0; i < fileNames.length; i++) {
                if (fileNames[i].equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readJson(Context context) {
        StringBuilder content = new StringBuilder();
        // Reads the fixed asset country.json as UTF-8 and appends lines without their line breaks;
        // try-with-resources closes both readers even on failure.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("country.json"), "UTF-8");
             BufferedReader bufferedReader = new BufferedReader(reader)) {

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException, the text read so far is returned, which may be an empty string.
        return content.toString();
    }
}
