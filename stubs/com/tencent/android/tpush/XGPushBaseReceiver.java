/*
 * Stand-in for XG push's XGPushBaseReceiver: turns the push intents sent to the app into calls of
 * its methods. Action "com.tencent.android.xg.vip.action.PUSH_MESSAGE" carries a text message
 * (string extras "content" and "custom_content"); action
 * "com.tencent.android.xg.vip.action.FEEDBACK" carries a notification tap (int extra "type" 1,
 * string extra "custom_content") or the answer to a setTag ("type" 2, string extra "tag").
 * Nothing outside the app sends them.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_TAG = "tag";
    static final int TYPE_CLICK = 1;
    static final int TYPE_SET_TAG = 2;

    /**
     * Only text messages, clicks and tag results reach the callbacks here; the library also
     * reports registration, shown notifications and the other operations.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT), customContent));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == TYPE_CLICK) {
                onNotificationClickedResult(context, new XGPushClickedResult(customContent));
            } else if (type == TYPE_SET_TAG) {
                onSetTagResult(context, 0, intent.getStringExtra(EXTRA_TAG));
            }
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);
}
