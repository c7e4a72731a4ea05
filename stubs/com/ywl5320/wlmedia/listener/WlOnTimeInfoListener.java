/*
 * Stand-in for WlMedia's WlOnTimeInfoListener: the play time, in seconds.
 */
package com.ywl5320.wlmedia.listener;

public interface WlOnTimeInfoListener {

    void onTimeInfo(double currentTime, double bufferTime);
}
