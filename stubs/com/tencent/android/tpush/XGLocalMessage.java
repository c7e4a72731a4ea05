/*
 * Stand-in for XG push's XGLocalMessage: a notification the app asks to show. The stand-in shows
 * no notification, so it only takes the text.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {

    public void setTitle(String title) {
    }

    public void setContent(String content) {
    }
}
