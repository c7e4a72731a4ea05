/*
 * Stand-in for XG push's XGCustomPushNotificationBuilder: the sound, defaults and flags of the
 * notifications XGPushManager shows. The title, icon and time view ids belong to a custom layout
 * the app never sets, so the stand-in only takes them.
 */
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {

    Uri sound;
    int defaults;
    int flags;

    public XGCustomPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGCustomPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGCustomPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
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
