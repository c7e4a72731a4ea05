/*
 * Fetches an update package over the shared OkHttp client on a new thread and streams it into a
 * fixed file on external storage. The opening toast runs on the caller's thread, so download must
 * be called from the UI thread. Later UI work goes back through runOnUiThread. Completion is
 * signalled only after the file and the response are both closed, and a failure deletes whatever
 * was written.
 */
package app.core.common.util;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppUtils;
import app.util.LogUtil;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update package to pdread.apk on external storage, where BaseActivity.installApk
 * looks for it, and sends what 0 to the handler when the file is complete.
 */
public class DownloadTask {

    private final Activity activity;
    private final Handler handler;

    public DownloadTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void download(final String url) {
        Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread() {
            @Override
            public void run() {
                // The same file that AppUtils.deleteApk removes; a package from an earlier run is
                // overwritten.
                File apk = new File(Environment.getExternalStorageDirectory().getPath(), "pdread.apk");
                try {
                    Response response = AppUtils.client.newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // Turning a non-2xx status into an IOException sends it down the same
                        // catch path as a network error, so an error page is never saved as the
                        // package.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        InputStream in = response.body().byteStream();
                        // FileOutputStream truncates an existing file, so a leftover package is
                        // replaced rather than appended to.
                        FileOutputStream out = new FileOutputStream(apk);
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    // Reached only after both finally blocks have closed the file and the
                    // response, so the handler sees a complete file.
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    LogUtil.logException("DownloadTask", e);
                    // Removes the partly written file so a later install does not pick up a
                    // truncated package.
                    apk.delete();
                    // A toast must be shown on the UI thread, not on this worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "新版本下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }
}
