/*
 * Stand-in for the WlMedia player (com.ywl5320.wlmedia), which no registry here serves. It plays
 * nothing and fetches nothing: prepared() takes the duration of a local source file from
 * MediaMetadataRetriever (a fixed minute for any other source) and reports prepared; once started,
 * a clock on the main thread reports the play time every second until the duration is reached and
 * then reports completion. Pause, resume and exit stop and restart the clock.
 */
package com.ywl5320.wlmedia;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.ywl5320.wlmedia.enums.WlCodecType;
import com.ywl5320.wlmedia.enums.WlComplete;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.enums.WlSourceType;
import com.ywl5320.wlmedia.listener.WlOnCompleteListener;
import com.ywl5320.wlmedia.listener.WlOnErrorListener;
import com.ywl5320.wlmedia.listener.WlOnLoadListener;
import com.ywl5320.wlmedia.listener.WlOnPreparedListener;
import com.ywl5320.wlmedia.listener.WlOnTimeInfoListener;

public class WlMedia {

    private static final double FIXED_DURATION = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String source;
    private double duration;
    private double time;
    private WlOnPreparedListener onPreparedListener;
    private WlOnTimeInfoListener onTimeInfoListener;
    private WlOnCompleteListener onCompleteListener;
    private WlOnLoadListener onLoadListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time = Math.min(time + 1, duration);
            if (onTimeInfoListener != null) {
                onTimeInfoListener.onTimeInfo(time, duration);
            }
            if (time < duration) {
                handler.postDelayed(this, 1000);
            } else if (onCompleteListener != null) {
                onCompleteListener.onComplete(WlComplete.WL_COMPLETE_EOF);
            }
        }
    };

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * This setter and the next four ignore their argument here; the library applies each setting
     * to playback.
     */
    public void setSourceType(WlSourceType sourceType) {
    }

    public void setCodecType(WlCodecType codecType) {
    }

    public void setPlayModel(WlPlayModel playModel) {
    }

    public void setVolume(int percent) {
    }

    public void setClearLastPicture(boolean clearLastPicture) {
    }

    public void setOnPreparedListener(WlOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnTimeInfoListener(WlOnTimeInfoListener listener) {
        onTimeInfoListener = listener;
    }

    public void setOnCompleteListener(WlOnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setOnLoadListener(WlOnLoadListener listener) {
        onLoadListener = listener;
    }

    /** Nothing is played, so no error is ever reported. */
    public void setOnErrorListener(WlOnErrorListener listener) {
    }

    public void prepared() {
        exit();
        time = 0;
        if (onLoadListener != null) {
            onLoadListener.onLoad(true);
        }
        duration = readDuration(source);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onLoadListener != null) {
                    onLoadListener.onLoad(false);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
    }

    private static double readDuration(String source) {
        if (source != null && !source.contains("://")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(source);
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (millis != null) {
                    return Long.parseLong(millis) / 1000.0;
                }
            } catch (RuntimeException e) {
                // not a readable media file: the fixed duration below
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing to free
                }
            }
        }
        return FIXED_DURATION;
    }

    public double getDuration() {
        return duration;
    }

    public void start() {
        time = 0;
        resume();
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void resume() {
        handler.removeCallbacks(tick);
        if (time < duration) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void exit() {
        handler.removeCallbacks(tick);
    }
}
