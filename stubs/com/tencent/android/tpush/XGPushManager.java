/*
 * Stand-in for XG push (com.tencent.android.tpush), which no registry here serves. It talks to no
 * push server and shows no notification. setTag answers at once through the app's receiver (a
 * broadcast to the app's own package that XGPushBaseReceiver turns into onSetTagResult with
 * code 0), and no activity is ever opened from a notification.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {

    private static Context context;

    /** Remembers the application; there is no notification that could have opened the activity. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        context = activity.getApplicationContext();
        return null;
    }

    public static Context getContext() {
        return context;
    }

    public static void setTag(Context context, String tagName) {
        if (context != null) {
            context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                    .setPackage(context.getPackageName())
                    .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SET_TAG)
                    .putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
        }
    }

    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
    }

    public static long addLocalNotification(Context context, XGLocalMessage message) {
        return 0;
    }
}
