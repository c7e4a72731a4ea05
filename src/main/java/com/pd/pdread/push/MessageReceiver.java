/*
 * Receives callbacks from the Tencent XG push service and turns them into notifications and app
 * launches. A pass-through text message is re-posted as a local notification through a custom
 * builder that plays the alarm ringtone, vibrates and cannot be swiped away. A notification click
 * reads url, articleId and topicId from the message's custom JSON. If the app process is not
 * running, it starts the launcher activity with those three values in a Bundle. Registration,
 * unregistration and set-tag results are only logged, and the remaining callbacks do nothing.
 */
package com.pd.pdread.push;

import app.util.AppUtils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import com.pd.pdread.R;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.d("MessageReceiver", "onTextMessage: ");
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        Log.d("MessageReceiver", "onTextMessage: customContent " + customContent);
        // A null or empty custom payload skips JSON parsing entirely. Malformed JSON is only
        // printed. In both cases the method still goes on to build and post the local notification
        // below.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    obj.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        XGLocalMessage localMessage = new XGLocalMessage();
        localMessage.setTitle("haha");
        localMessage.setContent(message.getContent());
        // The builder is installed as the default before addLocalNotification is called, so the
        // notification style is in place when the local message is added.
        XGCustomPushNotificationBuilder builder = new XGCustomPushNotificationBuilder();
        builder
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)) // 设置声音
                .setDefaults(Notification.DEFAULT_VIBRATE) // 设置默认为震动
                .setFlags(Notification.FLAG_NO_CLEAR);  // 设置通知不可清除
        // These view ids come from the app's own R class and point the builder at the title, icon
        // and time views of its notification layout.
        builder.setLayoutTitleId(R.id.title);//设置通知栏标题
        builder.setLayoutIconId(R.id.icon);
        builder.setLayoutTimeId(R.id.time);
        XGPushManager.setDefaultNotificationBuilder(context, builder);
        XGPushManager.addLocalNotification(context, localMessage);
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult result) {
        try {
            /**获取自定义key-value**/
            String content = result.getCustomContent(); //获取消息中的自定义文本
            // getString throws if url, articleId or topicId is absent. Any failure here, including
            // a null or malformed payload, is caught below and only logged, so no activity is
            // started.
            JSONObject jsonFromStr = new JSONObject(content);
            String url = jsonFromStr.getString("url");
            String articleId = jsonFromStr.getString("articleId");
            String topicId = jsonFromStr.getString("topicId");
            boolean running = AppUtils.isProcessRunning(context, "com.pd.pdread");
            // The launch only happens when the app's process is not running. When it is running,
            // the method does nothing more with the click.
            if (!running) {
                Intent push_intent = context.getPackageManager().getLaunchIntentForPackage("com.pd.pdread");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's Context rather than from an Activity.
                push_intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("articleId", articleId);
                bundle.putString("topicId", topicId);
                // The launched activity has to read the three values from this Bundle under the
                // "XGPushClickedResult" extra key.
                push_intent.putExtra("XGPushClickedResult", bundle);
                context.startActivity(push_intent);
            }
        } catch (Exception e) {
            Log.d("lmy", "onNotifactionClickedResult error e " + e);
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        Log.d("MessageReceiver", "onRegisterResult: i " + errorCode);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.d("MessageReceiver", "onUnregisterResult: i " + errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

        AppUtils.logDebug("lmy", "onSetTagResult i " + errorCode);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String accountName) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String accountName) {

    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attributeName) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {

    }

}
