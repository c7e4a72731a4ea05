/*
 * Stand-in for WlMedia's WlOnVideoViewListener: the surface is ready, and the gestures on it.
 */
package com.ywl5320.wlmedia.listener;

public interface WlOnVideoViewListener {

    void initSuccess();

    void moveX(double value, int moveType);

    void onSingleClick();

    void onDoubleClick();

    void moveLeft(double value, int moveType);

    void moveRight(double value, int moveType);
}
