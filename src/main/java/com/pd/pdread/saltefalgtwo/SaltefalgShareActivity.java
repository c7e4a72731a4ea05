/*
 * Shows an image loaded from a file path, together with a display name and a count, and can turn
 * the whole scrolling page into a JPEG to save or share. onCreate reads the intent extras and a
 * preference flag, initViews binds the views and builds the name, and showPicture puts the decoded
 * bitmap on screen. A tap on left_back or right_share captures the ScrollView on a worker thread,
 * writes the file, and posts a message to the handler. The handler then either asks the media
 * scanner to index the file or opens a bottom share dialog. The imagePath field links these steps:
 * once it is set, sharing reuses the saved file instead of capturing again.
 */
package com.pd.pdread.saltefalgtwo;

import app.core.AppState;
import app.util.AppUtils;
import app.util.ShareHelper;
import app.util.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pd.common.view.SwipeBackLayout;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Acts as its own click listener, so left_back and right_share are both handled by the single
 * switch in onClick.
 */
public class SaltefalgShareActivity extends BaseActivity implements View.OnClickListener{

    ImageView backButton;
    TextView nameText;
    ImageView shareButton;
    ImageView imageView;
    String studentName;
    TextView countText;
    String saluteCount;
    SmartRefreshLayout refreshLayout;
    ScrollView contentScroll;
    Bitmap sourceBitmap;
    /**
     * Set to true as soon as a save starts, not when it finishes, so a second tap on left_back
     * shows the already-saved toast even while the first write is still running.
     */
    boolean imageSaved = false;
    /**
     * Null until the first capture has been written; after that, right_share reuses this file and
     * shows the dialog at once.
     */
    String imagePath;
    Dialog shareDialog;
    RelativeLayout tipLayout;
    SharedPreferences preferences;
    /**
     * Read from the haveselectShare preference in onCreate; false means the one-time tip overlay
     * is still shown.
     */
    boolean shareTipSeen;

    /**
     * Shared by every share target in showShareDialog; each outcome only shows a short toast.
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

    /**
     * sourceBitmap is null when the path extra is missing or the file can't be decoded; the image
     * view is then left empty.
     */
    private void showPicture() {

        if (sourceBitmap != null)
        imageView.setImageBitmap(sourceBitmap);

    }
    private void initViews() {
        // The tip is only looked up and shown when it hasn't been dismissed before; tapping it
        // hides it and stores the flag, so it won't appear on later launches.
        if (!shareTipSeen) {
            tipLayout = findViewById(R.id.relative_iknowpicture);
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipLayout.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("haveselectShare", true);
                    // commit writes synchronously, so the flag is on disk before the click handler
                    // returns.
                    editor.commit();
                }
            });
            tipLayout.setVisibility(View.VISIBLE);
        }
        countText = findViewById(R.id.slateflag_num);
        countText.setText("已有"+saluteCount+"人");

        imageView = findViewById(R.id.Imageview);
        backButton = findViewById(R.id.left_back);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.right_share);
        shareButton.setOnClickListener(this);
        contentScroll = findViewById(R.id.scrollview);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Header and footer are set, but both refresh and load-more are turned off just below, so
        // neither can be triggered.
        refreshLayout.setRefreshHeader(new ClassicsHeader(BaseApplication.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(BaseApplication.getContext()));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        nameText = findViewById(R.id.textview_student);
        // 未传入名字时，用当前用户的地区、姓名和身份拼出显示名
        if (studentName == null || studentName.equals("")) {
            StringBuffer nameBuffer = new StringBuffer();
            // School and class parts are skipped when null, so the name can be just the user name
            // plus a suffix.
            if (AppState.schoolName != null) {
                nameBuffer.append(AppState.schoolName);
            }
            if (AppState.className != null) {
                nameBuffer.append(AppState.className);
            }
            nameBuffer.append(AppState.userName);
            // A role of "0" or "1" adds a suffix; any other role adds nothing.
            if (AppState.role.equals("0")) {
                nameBuffer.append("同学");
            } else if (AppState.role.equals("1")) {
                nameBuffer.append("老师");
            }
            studentName = nameBuffer.toString();
        }
        nameText.setText(studentName);
    }
    /**
     * Builds a full-width dialog anchored to the bottom of the screen, where each share target
     * sends the image at path through ShareHelper with shareListener.
     */
    private void showShareDialog(final String path) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share_dialog, null);
        shareDialog = new Dialog(this, R.style.common_dialog);
        shareDialog.setContentView(view);
        shareDialog.show();


        View.OnClickListener shareOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_share_pengyou:
                        ShareHelper.shareToWechatMoments(null, null, null, path, shareListener, 1);
                        break;
                    case R.id.view_share_wenxin:
                        ShareHelper.shareToWechat(null, null, null, path, shareListener, 1);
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
                // Runs for every click, including the cancel button, so any tap closes the dialog
                // after the chosen share starts.
                shareDialog.dismiss();
            }
        };

        ViewGroup wenxinView = (ViewGroup) view.findViewById(R.id.view_share_wenxin);
        ViewGroup pengyouView = (ViewGroup) view.findViewById(R.id.view_share_pengyou);
        ViewGroup xinlanView = (ViewGroup) view.findViewById(R.id.view_share_xinlan);
        ViewGroup qqView = (ViewGroup) view.findViewById(R.id.view_share_qq);
        ViewGroup qqzView = (ViewGroup) view.findViewById(R.id.view_share_qqz);
        // The text-change rows in the shared dialog layout are hidden because this screen only
        // shares an image.
        LinearLayout ll_changetext = (LinearLayout) view.findViewById(R.id.ll_changetext);
        ll_changetext.setVisibility(View.GONE);
        ViewGroup ll_changetextsize = (ViewGroup) view.findViewById(R.id.rl_change_text_size);
        ll_changetextsize.setVisibility(View.GONE);
        Button cancelShareBtn = (Button) view.findViewById(R.id.share_cancel_btn);
        cancelShareBtn.setTextColor(getResources().getColor(R.color.colorBlack333));
        wenxinView.setOnClickListener(shareOnClickListener);
        pengyouView.setOnClickListener(shareOnClickListener);
        xinlanView.setOnClickListener(shareOnClickListener);
        qqView.setOnClickListener(shareOnClickListener);
        qqzView.setOnClickListener(shareOnClickListener);
        cancelShareBtn.setOnClickListener(shareOnClickListener);
        ll_changetextsize.setOnClickListener(shareOnClickListener);
        // Zero decor padding plus MATCH_PARENT width and BOTTOM gravity let the dialog span the
        // full screen width at the bottom edge.
        Window window = shareDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * 累加ScrollView内所有子view的高度，把全部内容绘制成一张图片
     */
    public Bitmap captureScrollView(ScrollView scrollView) {

        // Height is the sum of the children's laid-out heights, not the visible height. For
        // example, one child 3000 px tall in a 1080 px wide view gives a 1080 by 3000 bitmap.
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }

        // RGB_565 uses 2 bytes per pixel and has no alpha. createBitmap throws if the width or
        // height is zero, so this only works after layout.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                // Only one save per screen instance; later taps only show a toast.
                if (imageSaved) {
                    ToastUtil.showShort("图片已经保存");
                    return;
                }
                imageSaved = true;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                            // The capture is scaled by AppUtils before it is written; the file
                            // name is the current millisecond count, so each capture gets a new
                            // name.
                            Bitmap b = AppUtils.scaleBitmap(captureScrollView(contentScroll));
                            imagePath = PhotoStorage.getPhotoDirectory().getAbsolutePath() + "/" + System.currentTimeMillis()
                                    + ".jpg";
                            try {
                                File file = new File(imagePath);
                                FileOutputStream out = new FileOutputStream(file);
                                // JPEG at quality 50; the stream is closed before the path is
                                // posted, so the file is complete when the scanner or share dialog
                                // gets it.
                                b.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                out.close();
                                Message msg = handler.obtainMessage();
                                // what = 2 makes the handler trigger a media scan and show the
                                // saved toast, not the share dialog.
                                msg.what = 2;
                                msg.obj = imagePath;
                                handler.sendMessage(msg);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                    }
                }.start();
                break;
            case R.id.right_share:
                // Ignores taps while the dialog is already open, so a second dialog can't stack on
                // top.
                if (shareDialog != null && shareDialog.isShowing()) {
                    return;
                }
                // Reuses the file from an earlier save or share; the message still goes through
                // the handler so the dialog is always created on the main thread.
                if (imagePath != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = imagePath;
                    handler.sendMessage(msg);
                } else {
                    // No file yet: capture and write it the same way as a save, but post what = 1
                    // so the share dialog opens instead of a media scan.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                                Bitmap b = AppUtils.scaleBitmap(captureScrollView(contentScroll));
                                imagePath = PhotoStorage.getPhotoDirectory().getAbsolutePath() + "/" + System.currentTimeMillis()
                                        + ".jpg";
                                try {
                                    File file = new File(imagePath);
                                    FileOutputStream out = new FileOutputStream(file);
                                    b.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                    out.close();
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = imagePath;
                                    handler.sendMessage(msg);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                        }
                    }.start();
                }
                break;
            default:
                break;

        }
    }

    // 1：弹出分享框；2：通知媒体库扫描已保存的图片
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String path = "";
            switch (msg.what) {
            case 1:
                path = (String) msg.obj;
                showShareDialog(path);
                break;
            case 2:
                path = (String) msg.obj;
                // The scan broadcast asks the media store to index the new JPEG so it shows up in
                // the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                SaltefalgShareActivity.this.sendBroadcast(intent);
                ToastUtil.showShort("图片保存成功");
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saltefalyshare);

        // The path of the source image passed in. The field imagePath holds the path of the saved
        // capture instead.
        String sourcePath = getIntent().getStringExtra("path");
        studentName = getIntent().getStringExtra("name");
        saluteCount = getIntent().getStringExtra("saluteCount");

        // decodeFile returns null on a missing or unreadable file, and showPicture checks for
        // that.
        sourceBitmap = BitmapFactory.decodeFile(sourcePath);
        // Inflates the base_sliding_finish layout and attaches it to this activity, giving the
        // screen swipe-back behaviour.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(SaltefalgShareActivity.this).inflate(R.layout.base_sliding_finish, null);
        swipeBackLayout.attachToActivity(SaltefalgShareActivity.this);
        // The preferences and the tip flag must be loaded before initViews, which branches on
        // shareTipSeen and writes to preferences when the tip is dismissed.
        preferences = getSharedPreferences("LikeChinaEvent", MODE_PRIVATE);
        shareTipSeen = preferences.getBoolean("haveselectShare", false);
        initViews();
        showPicture();
    }
}
