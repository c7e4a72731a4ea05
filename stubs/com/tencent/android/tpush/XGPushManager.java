/*
 * Stand-in for XG push (com.tencent.android.tpush), which no registry here serves. It talks to no
 * push server. setTag answers at once through the app's receiver (a broadcast to the app's own
 * package that XGPushBaseReceiver turns into onSetTagResult with code 0). A local notification
 * is posted to the device's notification manager; tapping it opens the app's launch activity
 * with the string extra "custom_content" (the notification's custom content). That extra is how
 * an activity opened from a notification carries the click that onActivityStarted returns.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class XGPushManager {

    static final String CHANNEL_ID = "xg_push";

    private static Context context;
    private static XGCustomPushNotificationBuilder defaultBuilder;
    private static int lastNotificationId;

    /**
     * Remembers the application, and returns the click of the notification that opened the
     * activity, or null when no notification opened it.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        context = activity.getApplicationContext();
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT));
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

    /** The sound, defaults and flags of later notifications. */
    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /** Shows the message as a notification now; returns its id. */
    public static long addLocalNotification(Context context, XGLocalMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = ++lastNotificationId;
        // A local message has no custom content, so its click carries an empty one.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "");
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (defaultBuilder != null) {
            notification.setSound(defaultBuilder.sound).setDefaults(defaultBuilder.defaults);
        }
        Notification shown = notification.build();
        if (defaultBuilder != null) {
            shown.flags |= defaultBuilder.flags;
        }
        manager.notify(id, shown);
        return id;
    }
}
