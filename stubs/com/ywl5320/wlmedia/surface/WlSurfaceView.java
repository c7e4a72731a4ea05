/*
 * Stand-in for WlMedia's WlSurfaceView: a black area that plays no picture. It tells its
 * WlOnVideoViewListener that the surface is ready once it is on screen.
 */
package com.ywl5320.wlmedia.surface;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.listener.WlOnVideoViewListener;

public class WlSurfaceView extends View {

    private WlOnVideoViewListener listener;
    private boolean ready;

    private final Runnable initSuccess = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.initSuccess();
            }
        }
    };

    public WlSurfaceView(Context context) {
        this(context, null);
    }

    public WlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The player is ignored here, unlike WlMedia, where setWlMedia attaches the player so its
     * video is drawn on this surface.
     */
    public void setWlMedia(WlMedia wlMedia) {
    }

    public void setOnVideoViewListener(WlOnVideoViewListener listener) {
        this.listener = listener;
        if (ready) {
            post(initSuccess);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ready = true;
        post(initSuccess);
    }

    @Override
    protected void onDetachedFromWindow() {
        ready = false;
        removeCallbacks(initSuccess);
        super.onDetachedFromWindow();
    }
}
