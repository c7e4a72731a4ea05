/*
 * Maps an index to a back or front camera and cycles between the two, wrapping after the last one.
 */
package com.ralvira.camera;

/**
 * 前后置摄像头 index
 */
public enum CameraFacing {
    CAMERA_BACK, CAMERA_FRONT;

    public static CameraFacing fromIndex(int index) {
        return values()[index];
    }

    public CameraFacing next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
