/*
 * Caches the display's width and height in pixels in static fields.
 */
package com.ralvira.camera.util;

import android.util.DisplayMetrics;

import com.ralvira.camera.CameraApp;

public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Reads the application context, so the app must be initialised first; until then both fields
     * stay 0.
     */
    public static void initScreenSize() {
        DisplayMetrics dm = CameraApp.context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
