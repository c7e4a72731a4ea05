/*
 * Runs the splash screen. When a push notification is tapped and the app process is already
 * running, it opens the notified article in H0201Activity and closes. Otherwise it stores the
 * display metrics and scaled sizes in ApiUrls, then fetches the list of splash pictures. Each
 * distinct picture is recorded in ApiUrls.indexItems and pictureUrls and loaded either as a GIF or
 * as a bitmap. Each finished load posts a message that onImageLoaded counts, and once every
 * picture has reported, the screen moves to L0101Activity with this screen's extras. A request
 * error, a non-success code, or an empty list skips straight to L0101Activity, and the back key is
 * ignored throughout.
 */
package com.pd.pdread;

import app.core.ApiUrls;
import app.core.DataArticle;
import app.core.DataIndex;
import app.core.ResultCode;
import app.util.AppUtils;
import app.common.core.util.GifLoader;
import app.util.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class L0100Activity extends BaseActivity {
    // 图片加载完成,加1
    private int pendingCount = 1;
    /**
     * Given a local cache directory and gifHandler, so it reports finished bitmaps with what 3.
     */
    private ImageLoader imageLoader;

    /**
     * 基础Handler
     */
    private static class WeakHandler extends Handler {
        /**
         * The implicit no-argument Handler constructor binds to the creating thread's looper;
         * these are created during field initialisation, which runs on the main thread.
         */
        public WeakHandler(L0100Activity activity) {
            new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * GifImageView或者ImageView加载成功后+1
     * pendingCount大于图片数就跳转主页
     */
    private void onImageLoaded() {
        // This is reached from both handlers, all on the main thread.
        if (++pendingCount > ApiUrls.pictureUrls.size()) {
            // pendingCount starts at 1 and is incremented before the comparison. With 3 pictures,
            // the reports raise it to 2, 3 and 4, and only 4 > 3 triggers the move. Extras from
            // this screen's intent are forwarded.
            startActivity(new Intent(L0100Activity.this, L0101Activity.class).putExtras(getIntent()));
            L0100Activity.this.finish();
        }
    }

    // GIF加载完毕
    private Handler loadHandler = new WeakHandler(L0100Activity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Passed to GifLoader, so it counts a picture only when a message with what 2 arrives.
            if (msg.what == 2) {
                onImageLoaded();
            }
        }
    };

    // imageLoader加载完毕
    private Handler gifHandler = new WeakHandler(L0100Activity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set on imageLoader and also posted to directly when a bitmap is returned at once; it
            // counts only messages with what 3.
            if (msg.what == 3) {
                onImageLoaded();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending load messages are dropped so no counting or navigation happens after the screen
        // is destroyed.
        gifHandler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The width in pixels is passed to GifLoader when loading a GIF.
     */
    public int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化imageLoader
        this.imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
        // 绑定回调函数
        imageLoader.setHandler(gifHandler);
        setContentView(R.layout.activity_l0100);
        // 获取分辨率
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Metrics and scaled sizes are kept in static ApiUrls fields for use outside this screen.
        ApiUrls.displayMetrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(ApiUrls.displayMetrics);
        // Both lists are cleared on each start because the size of pictureUrls is the target count
        // in onImageLoaded.
        ApiUrls.indexItems.clear();
        ApiUrls.pictureUrls.clear();
        // Sizes scale with density divided by 3. For example, density 3 gives 300 and 240, and
        // density 1.5 gives 150 and 120.
        ApiUrls.scaledLargeSize = (int) (ApiUrls.displayMetrics.density / 3 * 300);
        ApiUrls.scaledSmallSize = (int) (ApiUrls.displayMetrics.density / 3 * 240);

        // 如果程序中存在，则直接跳转
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        // This shortcut needs both a clicked notification result and the running process check to
        // pass.
        if (click != null && AppUtils.isProcessRunning(L0100Activity.this, "com.pd.pdread")) {
            try {
                // The notification's custom content must hold url, articleId and topicId; a
                // missing key is only logged, and the screen still closes without opening an
                // article.
                String CustomContents = click.getCustomContent();
                JSONObject obj = new JSONObject(CustomContents);
                String url = obj.getString("url");
                String articlesId = obj.getString("articleId");
                String topicId = obj.getString("topicId");
                DataArticle dataArticle = new DataArticle();
                dataArticle.setArticleId(articlesId);
                dataArticle.setUrl(url);
                Intent h0201intent = new Intent(L0100Activity.this, H0201Activity.class);
                h0201intent.putExtra("TopicId", topicId);
                h0201intent.putExtra("dataArticle", dataArticle);
                h0201intent.putExtra("articleId", articlesId);
                h0201intent.putExtra("url", url.toString());
                h0201intent.putExtra("isE0103", "0");
                L0100Activity.this.startActivity(h0201intent);
            } catch (Exception e) {
                Log.d("dev", "onNotifactionClickedResult error e " + e);
            }
            // Closing here means no picture request is made in this branch.
            L0100Activity.this.finish();
        } else {
            String requestUrl = AppUtils.buildApiUrlWithParams("/app/picture/index", new HashMap<String, String>());
            GetBuilder getBuilder = OkHttpUtils.get();
            OkHttpRequestBuilder requestBuilder = getBuilder.url(requestUrl);
            requestBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // 请求图片失败
                    Intent intent = new Intent(L0100Activity.this, L0101Activity.class).putExtras(getIntent());
                    // A failed picture request goes straight on to the main screen, passing this
                    // screen's extras along.
                    L0100Activity.this.startActivity(intent);
                    L0100Activity.this.finish();
                }

                @Override
                public void onResponse(String s, int i) {
                    JSONObject responseData;
                    String code;
                    try {
                        responseData = new JSONObject(s);
                        code = responseData.getString("code");
                        // A non-success code also goes straight on to the main screen.
                        if (!ResultCode.SUCCESS.getCode().equals(code)) {
                            // 跳转到主页
                            Intent intent = new Intent(L0100Activity.this, L0101Activity.class).putExtras(getIntent());
                            L0100Activity.this.startActivity(intent);
                            L0100Activity.this.finish();
                            return;
                        }

                        JSONArray data = responseData.getJSONArray("data");
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject result = data.getJSONObject(j);
                            // Repeated picture urls are skipped, so each distinct picture is
                            // counted once in the target that onImageLoaded checks.
                            if (!ApiUrls.pictureUrls.contains(result.getString("pictureUrl"))) {
                                DataIndex item = new DataIndex();
                                item.setIndexId(result.getString("id"));
                                item.setDumpUrl(result.getString("jumpUrl"));
                                item.setIsDel(result.getString("isDel"));
                                item.setPicturUrl(result.getString("pictureUrl"));
                                item.setPriority(result.getString("priority"));
                                item.setStatus(result.getString("status"));
                                item.setType(result.getString("type"));
                                item.setActivityId(result.getString("activityId"));
                                item.setTopImg(result.getString("topImg"));
                                ApiUrls.indexItems.add(item);
                                ApiUrls.pictureUrls.add(result.getString("pictureUrl"));
                                ProgressWheel progressWheel;
                                TextView tvProgress;
                                View includeView = LayoutInflater.from(L0100Activity.this).inflate(R.layout.gif_progress_group_for_l0100activity, null);
                                // 如果是GIF
                                if (AppUtils.isGif(result.getString("pictureUrl"))) {
                                    // 设置ProgressBar
                                    progressWheel = includeView.findViewById(R.id.progress_wheel);
                                    // A GIF is counted when GifLoader reports through loadHandler.
                                    tvProgress = includeView.findViewById(R.id.tv_progress);
                                    // 显示gifView
                                    GifLoader.loadGif(result.getString("pictureUrl"),
                                            (GifImageView) includeView.findViewById(R.id.gif_photo_view), progressWheel, tvProgress,
                                            getScreenWidth(L0100Activity.this), loadHandler);
                                } else {
                                    // A bitmap is looked up under the MD5 of its url, with the id
                                    // parsed as an int.
                                    ImageView imageView = includeView.findViewById(R.id.imageview_photo_view);
                                    String fileName = AppUtils.md5(result.getString("pictureUrl"));
                                    Bitmap bitmap = imageLoader.getBitmap(result.getString("pictureUrl"),
                                            fileName, Integer.valueOf(result.getString("id")), 3);
                                    // 未取得图片则显示占位图
                                    if (bitmap == null) {
                                        // With no bitmap yet, a placeholder is shown, and this
                                        // picture counts only when a what-3 message later reaches
                                        // gifHandler.
                                        imageView.setImageResource(R.mipmap.bg_backgroud_scale);
                                    } else {
                                        // A bitmap returned at once is counted after the loop has finished.
                                        gifHandler.sendEmptyMessage(3);
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }

                        // 如果没有维护开屏广告,跳转主页
                        if (ApiUrls.pictureUrls.size() == 0) {
                            // No pictures means no load will ever report, so the move to the main
                            // screen happens here.
                            Intent intent = new Intent(L0100Activity.this, L0101Activity.class).putExtras(getIntent());
                            L0100Activity.this.startActivity(intent);
                            L0100Activity.this.finish();
                        }
                    } catch (JSONException e) {
                        AppUtils.logDebug("L0100Activity", "JSONException " + e);
                        // Pictures already queued still report and go on; with none queued
                        // nothing would, so go on now.
                        if (ApiUrls.pictureUrls.isEmpty()) {
                            Intent intent = new Intent(L0100Activity.this, L0101Activity.class).putExtras(getIntent());
                            L0100Activity.this.startActivity(intent);
                            L0100Activity.this.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * 按返回，无动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key press is consumed, so the user cannot leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
