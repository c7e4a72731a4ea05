/*
 * Shows a flag page sized from the screen, lets the user like the flag through a GET request, and
 * shares a screenshot of the page. onCreate derives every view size from the screen width, and
 * initViews applies those sizes. Sharing runs from the share button through the storage permission
 * check to captureScreen. captureScreen renders the scroll view on a worker thread, saves a JPEG
 * and posts its path to messageHandler, which opens the share dialog on the main thread. sharePath
 * keeps the first capture for later shares, and thumpedUp blocks further likes after one succeeds.
 */
package com.pd.pdread.studyhistoryofparty.thumpupparty;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.DensityUtil;
import app.util.PermissionHelper;
import app.util.ShareHelper;
import app.util.ToastUtil;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.saltefalgtwo.PhotoStorage;
import com.pd.pdread.studyhistoryofparty.StudyHistoryHomeActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class ThumpUpPartyFlagActivity extends BaseActivity implements View.OnClickListener {
    ScrollView scrollView;
    Button backButton;
    Button shareButton;
    RelativeLayout rootLayout;
    ImageView flagImage;
    ImageView thumpUpButton;
    TextView thumpUpSuccess;
    TextView thumpUpNum;
    RelativeLayout flagLayout;
    ImageView studyPartyView;

    GifImageView gifPhotoView;
    GifDrawable gifDrawable;
    /**
     * Set only when a like response reports success; after that, onClick ignores taps on the like
     * button.
     */
    boolean thumpedUp = false;

    /**
     * All sizes below are in pixels. onCreate computes them once, before initViews reads them.
     */
    int rootHeight = 0;
    int flagHeight = 0;
    int flagWidth = 0;
    int thumpUpButtonSize = 0;
    int flagTopMargin =0;
    int thumpUpButtonTopMargin = 0;
    int layoutTopMargin = 0;
    /**
     * Vertical stretch factor applied only to top margins. It stays 1 unless the screen is taller
     * than width times maxRatio.
     */
    double scale =(double) 1;
    /**
     * Height-to-width ratio that sets the base page height.
     */
    static double maxRatio = 1.8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studyparty_thumpup_partyflay_activity);
        // the options are built but never applied to a load
        new com.bumptech.glide.request.RequestOptions().
                placeholder(R.mipmap.bg_background_video).
                error(R.mipmap.bg_background_video).
                skipMemoryCache(false).
                format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).
                diskCacheStrategy(DiskCacheStrategy.RESOURCE);


        int width = DensityUtil.getScreenWidth(this);
        int height = DensityUtil.getScreenHeight(this);
        // Truncated to int; for example, a width of 1080 gives 1080 * 1.8 = 1944.
        rootHeight = Double.valueOf(width * maxRatio).intValue();
        // On a taller screen, such as 1080x2340, scale becomes 2340/1944 ≈ 1.2037, rounded half-up
        // to 1.20, and the page takes the full screen height. Otherwise the page keeps the 1944
        // height, which can exceed the screen.
        if (height > rootHeight)
        {
            // The division is done in float before BigDecimal sees it, so the two-place rounding
            // applies to that float value.
            BigDecimal   b   =   new BigDecimal((float)height/rootHeight);
            scale  =   b.setScale(2,  BigDecimal.ROUND_HALF_UP).doubleValue();
            rootHeight = height;
        }



        // For a width of 1080: flagWidth is 648, flagHeight is 447 (648 * 0.69 = 447.12), and the
        // button size is 233 (648 * 0.36 = 233.28).
        flagWidth = Double.valueOf(width * 0.6).intValue();
        flagHeight = Double.valueOf(flagWidth * 0.69).intValue();
        thumpUpButtonSize = Double.valueOf(flagWidth * 0.36).intValue();
        // Only the three top margins are multiplied by scale; widths and heights follow the screen
        // width alone. For width 1080 at scale 1.20: 447 * 1.38 * 1.2 = 740.2, giving 740.
        flagTopMargin =Double.valueOf(flagHeight * 1.38 *scale).intValue();
        thumpUpButtonTopMargin = Double.valueOf(thumpUpButtonSize * 0.21*scale).intValue();
        layoutTopMargin = Double.valueOf(thumpUpButtonSize * 1.25 * scale).intValue();
        // Must come after the sizes above, because initViews copies them into the views' layout
        // params.
        initViews();
    }


    private void initViews(){
        gifPhotoView = findViewById(R.id.gif_photo_view);
        // This cast assumes the layout gives the GIF view a GifDrawable drawable; the GIF stays still
        // until a like succeeds.
        gifDrawable = (GifDrawable) gifPhotoView.getDrawable();
        gifDrawable.stop();
        scrollView = findViewById(R.id.scroll_view);
        rootLayout = findViewById(R.id.relativelayout_root);
        // The cast requires the root layout's parent to give it FrameLayout params; any other type
        // throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)  rootLayout.getLayoutParams();
        layoutParams.height = rootHeight;
        rootLayout.setLayoutParams(layoutParams);

        backButton = findViewById(R.id.backbButton);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        flagImage = findViewById(R.id.flag);
        RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) flagImage.getLayoutParams();
        relative.width = flagWidth;
        relative.height = flagHeight;
        relative.topMargin = flagTopMargin;
        flagImage.setLayoutParams(relative);

        // The GIF view gets the same size and margin as the static flag, so it can appear in the
        // same place once a like hides the flag.
        relative = (RelativeLayout.LayoutParams) gifPhotoView.getLayoutParams();
        relative.width = flagWidth;
        relative.height = flagHeight;
        relative.topMargin = flagTopMargin;
        gifPhotoView.setLayoutParams(relative);

        thumpUpButton = findViewById(R.id.thumpup_button);
        relative = (RelativeLayout.LayoutParams) thumpUpButton.getLayoutParams();
        relative.width = thumpUpButtonSize;
        relative.height = thumpUpButtonSize;
        relative.topMargin = thumpUpButtonTopMargin;
        thumpUpButton.setLayoutParams(relative);


        thumpUpButton.setOnClickListener(this);
        thumpUpSuccess = findViewById(R.id.thumpup_success);
        thumpUpNum = findViewById(R.id.thumpup_num);
        studyPartyView = findViewById(R.id.studyparty_activity);
        flagLayout = findViewById(R.id.relativelayout);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) flagLayout.getLayoutParams();
        // Starting margin for the group that holds the like texts. A successful like later cuts it
        // to a fifth.
        layout.topMargin = layoutTopMargin;
        flagLayout.setLayoutParams(layout);
        studyPartyView.setOnClickListener(this);

    }


    //获取当前scrollview的高宽
    public Bitmap captureScrollView(ScrollView scrollView) {
        // The bitmap uses the view's current width and height, so it captures only the view's own
        // on-screen size. RGB_565 drops transparency. A width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = null;
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Called from the worker thread in captureScreen, so the view is drawn off the main
        // thread.
        scrollView.draw(canvas);
        return bitmap;

    }

    Dialog shareDialog;
    String sharePath;
    /**
     * Bound to the main looper so the worker thread can hand results to UI code. What 1 opens the
     * share dialog with the path in obj; what 2 indexes a saved file and shows a saved toast.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    showShareDialog(path);
                    break;
                case 2:
                    path = (String) msg.obj;
                    // A scan request with a file Uri asks the media scanner to add the image to
                    // the device's media store.
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(path));
                    scannerIntent.setData(contentUri);
                    sendBroadcast(scannerIntent);
                    ToastUtil.showShort("图片保存成功");
                    break;

            }

            super.handleMessage(msg);
        }
    };

    private void captureScreen(){
        // A dialog that is already showing means a share is in progress, so the tap is ignored.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        // A screenshot from an earlier tap is reused, so later shares send the page as it looked
        // at the first capture, even if a like has happened since.
        if (sharePath != null) {
            Message message = messageHandler.obtainMessage();
            message.what = 1;
            message.obj = sharePath;
            messageHandler.sendMessage(message);
            return;
        }
        // Drawing, scaling and JPEG encoding run on a plain thread; only the finished path goes
        // back to the main thread through the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = captureScrollView(scrollView);
                bitmap = AppUtils.scaleBitmap(bitmap);
                // The file name is the capture time in milliseconds, placed under the photo
                // directory.
                sharePath = PhotoStorage.getPhotoDirectory().getAbsolutePath()
                        + "/" + System.currentTimeMillis() + ".jpg";
                AppUtils.logDebug("dev", " path   " + sharePath);
                try {
                    File fileTemp = new File(sharePath);
                    FileOutputStream writter = new FileOutputStream(fileTemp);
                    // JPEG quality 50 on the 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, writter);
                    writter.close();
                    Message message = messageHandler.obtainMessage();
                    message.what = 1;
                    message.obj = sharePath;
                    messageHandler.sendMessage(message);

                } catch (IOException e) {

                    // If writing fails, the exception is only printed; no dialog opens and the
                    // user sees no message.
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Builds a full-width dialog anchored to the bottom. Its five platform entries share the image
     * at path through ShareHelper and report back through shareListener.
     */
    private void showShareDialog(String path) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_share_dialog, null);
        shareDialog = new Dialog(this, R.style.common_dialog);
        shareDialog.setContentView(contentView);
        shareDialog.show();

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_share_wenxin:
                        ShareHelper.shareToWechat(null, null, null, path, shareListener, 1);
                        break;
                    case R.id.view_share_pengyou:
                        ShareHelper.shareToWechatMoments(null, null, null, path, shareListener, 1);
                        break;
                    case R.id.view_share_xinlan:
                        ShareHelper.shareToWeibo(null, null, null, path, shareListener, 1);
                        break;
                    case R.id.view_share_qq:
                        ShareHelper.shareToQQ(null, null, null, path, shareListener, 1);
                        break;
                    case R.id.view_share_qqz:
                        ShareHelper.shareToQZone(null, null, null, path, shareListener, 1);
                        break;
                }
                // Runs after every case, so a tap on cancel or on the hidden text-size row simply
                // closes the dialog.
                shareDialog.dismiss();

            }
        };
        ViewGroup wenxinToLayout = (ViewGroup) contentView.findViewById(R.id.view_share_wenxin);
        ViewGroup pengyouToLayout = (ViewGroup) contentView.findViewById(R.id.view_share_pengyou);
        ViewGroup wenxinCollectLayout = (ViewGroup) contentView.findViewById(R.id.view_share_xinlan);
        ViewGroup qqToLayout = (ViewGroup) contentView.findViewById(R.id.view_share_qq);
        ViewGroup qqzoneLayout = (ViewGroup) contentView.findViewById(R.id.view_share_qqz);
        LinearLayout changText = contentView.findViewById(R.id.ll_changetext);
        // The text-change and text-size rows from the shared layout are hidden, leaving only the
        // platform targets and cancel.
        changText.setVisibility(View.GONE);
        ViewGroup textSt = contentView.findViewById(R.id.rl_change_text_size);
        textSt.setVisibility(View.GONE);
        Button cancelView = contentView.findViewById(R.id.share_cancel_btn);
        cancelView.setTextColor(getResources().getColor(R.color.colorBlack333));
        wenxinToLayout.setOnClickListener(listener);
        pengyouToLayout.setOnClickListener(listener);
        wenxinCollectLayout.setOnClickListener(listener);
        qqToLayout.setOnClickListener(listener);
        qqzoneLayout.setOnClickListener(listener);
        cancelView.setOnClickListener(listener);
        textSt.setOnClickListener(listener);


        // Zero decor padding plus MATCH_PARENT width lets the dialog span the screen edge to edge.
        // These attributes are set after show().
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

    }
    /**
     * Reports the share outcome with a short toast for success, failure or cancel.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.showShort("分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtil.showShort("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.showShort("取消分享");
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The share button goes through the permission flow rather than
        // capturing directly.
        switch (v.getId()) {
            case R.id.backbButton:
                finish();
                break;
            case R.id.share_button:
                initPermissions();
                break;
            case R.id.thumpup_button:
                // Blocks likes only after a success. Taps while a request is still pending each
                // send another request, because thumpedUp is set only in the response.
                if (thumpedUp) {
                    return;
                }
                reportThumpUp();
                break;
            case R.id.studyparty_activity:

                // Opens the history home screen and closes this page, so pressing back does not
                // return here.
                startActivity(new Intent(this, StudyHistoryHomeActivity.class));
                finish();
                break;


        }
    }

    /**
     * Sends a GET with no parameters. The reply must be JSON with a string code and, on success,
     * the like count in data.
     */
    private void reportThumpUp(){
        GetBuilder requestBuilder = OkHttpUtils.get();
        requestBuilder.url("https://api.partyhistory.example:443/history/api/reportFlagLikeNum");
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showLong("加载数据错误");
            }

            @Override
            public void onResponse(String response, int id) {
                AppUtils.logDebug("dev", "ThumpUpPartyFlagActivity initData  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");

                    // On success the page switches to its after-like state: a new background, the
                    // static flag hidden, the GIF playing in its place and the count text shown.
                    // For example, data "12" makes the text say the user is the 12th person to
                    // like.
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        thumpedUp = true;
                        String num = jsonObject.getString("data");
                        rootLayout.setBackground(getResources().getDrawable(R.mipmap.thumpup_partyflay_bg_after));
                        flagImage.setVisibility(View.INVISIBLE);
                        gifDrawable.start();

                        thumpUpSuccess.setVisibility(View.VISIBLE);
                        thumpUpNum.setVisibility(View.VISIBLE);
                        thumpUpNum.setText("你是第" + num + "位点赞的人");
                        flagLayout = findViewById(R.id.relativelayout);
                        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) flagLayout.getLayoutParams();
                        // The margin drops to a fifth of its starting value, pulling the text
                        // group up; for example, 291 becomes 58.
                        layout.topMargin = Double.valueOf(layoutTopMargin * 0.2).intValue();
                        flagLayout.setLayoutParams(layout);

                    }else {
                        // Any other code shows an error toast. A parse failure or missing key
                        // falls into the empty catch below and leaves the page unchanged with no
                        // message.
                        ToastUtil.showLong("加载数据错误");
                    }
                } catch (Exception e) {
                }

            }

        });
    }

    @Override
    protected void initPermissions() {
        // A new helper is created on every share tap, before the permission check runs.
        storagePermissionHelper = new PermissionHelper(this);
        checkAndDownload();
    }

    PermissionHelper storagePermissionHelper;


    private void checkAndDownload(){
        // Runtime permission requests apply only from Android 6.0 (M) onward; on older versions
        // permissions are granted at install, so the capture starts at once.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            requestStoragePermission();
        } else {
            captureScreen();
        }
    }
    private void requestStoragePermission() {

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!storagePermissionHelper.checkPermissions(permissions)) {
            // Request code 1 links this request to the check in onRequestPermissionsResult, where
            // the capture resumes if access is granted.
            storagePermissionHelper.requestPermissions(permissions, 1);
        } else {
            captureScreen();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The decision rests on grantResults[0], which is the read permission because it comes
            // first in the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureScreen();
            } else {
                Toast.makeText(getApplicationContext(), "无读写权限，无法进行图片分享", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
