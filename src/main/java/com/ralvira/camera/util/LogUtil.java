/*
 * Writes debug and info logs only while the app-wide debug flag is set. If the given tag is null
 * or empty, the package name is used as the tag.
 */
package com.ralvira.camera.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralvira.camera.CameraApp;

public class LogUtil {
    public static void debug(String tag, String msg) {
        if (CameraApp.debug) {
            String defaultTag = "com.ralvira.camera";

            Log.d(TextUtils.isEmpty(tag) ? defaultTag : tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (CameraApp.debug) {
            String defaultTag = "com.ralvira.camera";
            Log.i(TextUtils.isEmpty(tag) ? defaultTag : tag, msg);
        }
    }
}
