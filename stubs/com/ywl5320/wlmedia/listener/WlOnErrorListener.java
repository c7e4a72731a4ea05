/*
 * Stand-in for WlMedia's WlOnErrorListener.
 */
package com.ywl5320.wlmedia.listener;

public interface WlOnErrorListener {

    void onError(int code, String msg);
}
