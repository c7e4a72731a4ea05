package com.ralvira.camera.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera library's settings for a camera screen; release lets the instance go when the
 * screen closes.
 */
public class CameraConfig {

    /** Names of the FlashMode values that FlashMode.next skips. */
    public static final List<String> excludedFlashModes = new ArrayList<String>();

    private static CameraConfig instance;

    private CameraConfig() {
    }

    /**
     * context is not used. The same instance is returned until release.
     */
    public static synchronized CameraConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CameraConfig();
        }
        return instance;
    }

    public synchronized void release() {
        // A release on an older instance leaves a newer one in place.
        if (instance == this) {
            instance = null;
        }
    }
}
