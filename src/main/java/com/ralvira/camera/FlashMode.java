/*
 * Maps an index to a flash mode and cycles through the modes, skipping any mode whose name is in
 * the configured exclusion set.
 */
package com.ralvira.camera;

import com.ralvira.camera.widget.CameraConfig;

public enum FlashMode {
    LIGHT_ON, LIGHT_OFF;

    public static FlashMode fromIndex(int index) {
        return values()[index];
    }

    public FlashMode next() {
        FlashMode nextMode = values()[(ordinal() + 1) % values().length];
        // 跳过被排除的闪光灯模式
        if (CameraConfig.excludedFlashModes.contains(nextMode.name())) {
            // Calling next again moves one step further. With LIGHT_OFF excluded, LIGHT_ON.next()
            // reaches LIGHT_OFF, skips it and lands back on LIGHT_ON.
            nextMode = nextMode.next();
        }
        return nextMode;
    }
}
