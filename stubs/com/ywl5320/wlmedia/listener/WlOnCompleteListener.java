/*
 * Stand-in for WlMedia's WlOnCompleteListener.
 */
package com.ywl5320.wlmedia.listener;

import com.ywl5320.wlmedia.enums.WlComplete;

public interface WlOnCompleteListener {

    void onComplete(WlComplete type);
}
