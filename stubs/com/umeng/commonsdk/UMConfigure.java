/*
 * Stand-in for the Umeng SDK's UMConfigure (see com.umeng.analytics.MobclickAgent for why). It
 * sets nothing up and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
