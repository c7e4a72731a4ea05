/*
 * Downloads a GIF into memory over the shared OkHttp client on a new thread, reporting percent
 * done as it goes, then decodes it with GifDrawable and shows it. download runs on the worker
 * thread and hands wheel updates to MAIN because views may only be touched on the main thread.
 * show posts one runnable that hides the progress views, sizes and fills the GifImageView, and
 * then notifies the caller's handler.
 */
package app.common.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppUtils;
import app.util.LogUtil;
import okhttp3.Request;
import okhttp3.Response;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Downloads a GIF on a worker thread while the wheel and the percent text show the progress,
 * then shows it in the GifImageView at the given width. The handler gets what 1 with obj the
 * TextView and arg1 the percent while loading, and what 2 once the GIF is shown or has failed.
 */
public final class GifLoader {

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_DONE = 2;

    /**
     * Built once on the main looper so worker threads can post view changes to it. The caller's
     * handler gets its messages on whatever looper it was built with.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GifLoader() {
    }

    public static void loadGif(final String url, final GifImageView gifView, final ProgressWheel progressWheel,
                               final TextView percentText, final int width, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // download blocks until the body is fully read or fails. Its result, null on
                // failure, goes straight to show, so show runs after every attempt.
                byte[] gif = download(url, percentText, progressWheel, handler);
                show(gif, gifView, progressWheel, percentText, width, handler);
            }
        }.start();
    }

    private static byte[] download(String url, TextView percentText, final ProgressWheel progressWheel, Handler handler) {
        try {
            Response response = AppUtils.client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                // contentLength is -1 when the server sends no length. total then stays
                // non-positive and no progress is reported, only the final MSG_DONE.
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    if (total > 0) {
                        // Percent of bytes received so far: 40960 of 163840 bytes gives 4096000 /
                        // 163840 = 25. It is recomputed after every chunk, so the handler may get
                        // the same value several times.
                        final int percent = (int) (out.size() * 100 / total);
                        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, percent, 0, percentText));
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // The wheel takes a fraction, so 25 becomes 0.25.
                                progressWheel.setProgress(percent / 100f);
                            }
                        });
                    }
                }
                // A non-2xx response is still read to the end but yields null, so show treats it
                // like a network failure.
                return response.isSuccessful() ? out.toByteArray() : null;
            } finally {
                // Closing in finally releases the connection whether reading finished or threw.
                response.close();
            }
        } catch (IOException e) {
            LogUtil.logException("GifLoader", e);
            return null;
        }
    }

    private static void show(final byte[] gif, final GifImageView gifView, final ProgressWheel progressWheel,
                             final TextView percentText, final int width, final Handler handler) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Both progress views are hidden before decoding, so they disappear even when the
                // GIF cannot be shown.
                progressWheel.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
                if (gif != null) {
                    try {
                        GifDrawable drawable = new GifDrawable(gif);
                        ViewGroup.LayoutParams params = gifView.getLayoutParams();
                        // The view keeps its current size when it has no LayoutParams yet or the
                        // GIF reports zero width, which also avoids dividing by zero.
                        if (params != null && drawable.getIntrinsicWidth() > 0) {
                            params.width = width;
                            // Keeps the GIF's aspect ratio: width 720 with a 300x200 GIF gives 720
                            // * 200 / 300 = 480.
                            params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                            gifView.setLayoutParams(params);
                        }
                        gifView.setImageDrawable(drawable);
                    } catch (IOException e) {
                        LogUtil.logException("GifLoader", e);
                    }
                }
                // Sent after a shown GIF, a null download and a decode error alike, each time with
                // arg1 100, so this message alone does not tell success from failure.
                handler.sendMessage(handler.obtainMessage(MSG_DONE, 100, 0, percentText));
            }
        });
    }
}
