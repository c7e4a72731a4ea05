package com.pd.pdread.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The article page's X5 WebView; the screen sets it up (settings, clients, scroll bars) itself.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * Layout files inflate the view through this two-argument constructor.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
