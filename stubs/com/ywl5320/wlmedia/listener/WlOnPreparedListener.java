/*
 * Stand-in for WlMedia's WlOnPreparedListener.
 */
package com.ywl5320.wlmedia.listener;

public interface WlOnPreparedListener {

    void onPrepared();
}
