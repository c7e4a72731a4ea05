/*
 * Stand-in for XG push's XGCustomPushNotificationBuilder: how notifications would look. The
 * stand-in shows no notification, so it only takes the settings.
 */
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {

    public XGCustomPushNotificationBuilder setSound(Uri sound) {
        return this;
    }

    public XGCustomPushNotificationBuilder setDefaults(int defaults) {
        return this;
    }

    public XGCustomPushNotificationBuilder setFlags(int flags) {
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTimeId(int id) {
        return this;
    }
}
