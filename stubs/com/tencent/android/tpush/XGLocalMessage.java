/*
 * Stand-in for XG push's XGLocalMessage: a notification the app asks XGPushManager to show.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {

    String title;
    String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
