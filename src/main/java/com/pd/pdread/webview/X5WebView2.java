package com.pd.pdread.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView of the politics article page, which sits in a scrolling layout at the full
 * height of its page. The page reports its height through window.myapp.resize(px in CSS pixels),
 * and the view takes that height.
 */
public class X5WebView2 extends WebView {

    public X5WebView2(Context context) {
        this(context, null);
    }

    public X5WebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Page script calls this object as window.myapp, so renaming "myapp" stops the resizing.
        addJavascriptInterface(new ResizeBridge(), "myapp");
    }

    private class ResizeBridge {

        @JavascriptInterface
        public void resize(final float height) {
            // JavaScript interface methods are called off the main thread, so the layout change is
            // posted.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    if (params != null) {
                        // CSS pixels times density. For example, 800 at density 2.0 gives 1600 px.
                        // With no layout params yet, the call is ignored.
                        params.height = (int) (height * getResources().getDisplayMetrics().density);
                        setLayoutParams(params);
                    }
                }
            });
        }
    }
}
