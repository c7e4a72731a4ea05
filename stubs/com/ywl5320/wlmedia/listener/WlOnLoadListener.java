/*
 * Stand-in for WlMedia's WlOnLoadListener: whether the source is loading.
 */
package com.ywl5320.wlmedia.listener;

public interface WlOnLoadListener {

    void onLoad(boolean load);
}
