/*
 * Runs the launch guide: it builds one pager page per entry in the shared picture URL list, loads
 * each page as a GIF with a percent label or as a cached bitmap, and routes a tap on a page
 * through the index item at the same position to a target screen. onCreate creates the image
 * loader and hooks it to imageHandler before initViews builds the pages. It then starts three
 * network request threads that report to jumpHandler, and loads the stored account into AppState
 * on a background thread. Last, it either shows the privacy dialog or starts the location service
 * directly. The shared lists in ApiUrls are read throughout and cleared in onDestroy.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.ApiUrls;
import app.core.AppState;
import app.core.DataAccount;
import app.core.DataIndex;
import app.network.ApiRequestThread;
import app.util.AppUtils;
import app.util.FontHelper;
import app.util.ImageLoader;
import app.common.core.util.GifLoader;
import app.util.PermissionHelper2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pd.common.service.IntentServiceForInit;
import com.pd.pdread.comprehensive.ComprehensivePageJumpActivity;
import com.pd.pdread.dialog.PrivacyDialog;
import com.pd.pdread.push.H010NewActivity;
import com.pd.pdread.saltefalgtwo.LikeChinaEventActivity;
import com.pd.pdread.studyhistoryofparty.StudyHistoryHomeActivity;
import com.pd.pdread.studyhistoryofparty.thumpupparty.ThumpUpPartyFlagActivity;
import com.pd.pdread.thumbsup.ThumbsUpActivity;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import pl.droidsonroids.gif.GifImageView;

/**
 * Guide pager shown at launch: one page per URL in ApiUrls.pictureUrls, with a dot indicator and a
 * start button revealed on the last page. Back is swallowed, so the only way out is the button or
 * a network-driven jump.
 */
public class L0101Activity extends BaseActivity {

    /**
     * Created only in clickStart, where it shows a non-cancelable loading prompt while the home
     * screen starts.
     */
    PromptDialog promptDialog;
    /**
     * Copy of ApiUrls.pictureUrls made in initViews; the adapter's count and each page's URL come
     * from it. It stays null when that list is empty, but no adapter is set in that case.
     */
    private List<String> imagePaths;
    /**
     * Maps a page position to that page's ImageView so imageHandler can put a bitmap that arrives
     * later into the page named by msg.arg1; a recreated page overwrites its entry.
     */
    private HashMap<Integer,ImageView> imageViews;
    private ImageLoader imageLoader;
    /**
     * The highlighted dot from the layout; onPageSelected moves it within pointGroup to the
     * selected page's index.
     */
    private ImageView pointIndicator;
    Button downButton;

    /**
     * jumpHandler calls jumpToHome only while this is true; it starts false.
     */
    private boolean jumpWhenReady = false;

    /**
     * Opens the home screen, forwarding the push-click bundle when the launch intent carries one,
     * then finishes so back from home does not return to the guide.
     */
    private void jumpToHome() {
        //进入首页到H010NewActivity
        Intent intent = new Intent(this, H010NewActivity.class);
        if (getIntent().getBundleExtra("XGPushClickedResult")!=null){
            intent.putExtra("XGPushClickedResult", getIntent().getBundleExtra("XGPushClickedResult"));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Receives messages from the three ApiRequestThreads started in onCreate; a message with what
     * 9 is ignored, and any other message jumps home only if jumpWhenReady is set.
     */
    public Handler jumpHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9) {
                return;
            }
            if (jumpWhenReady) {
                jumpToHome();
            }
        }
    };

    /**
     * Base class for this activity's handlers; its no-argument Handler constructor binds it to the
     * looper of the thread that creates the activity, and its handleMessage only defers to
     * Handler.
     */
    private static class WeakHandler extends Handler {

        public WeakHandler(L0101Activity t) {
            WeakReference<L0101Activity> ref = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Passed to GifLoader.loadGif. Each message carries a page's progress TextView in obj and a
     * percent in arg1, so arg1 42 shows "42%"; a message with a null obj changes nothing.
     */
    public Handler progressHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            TextView textView = (TextView) msg.obj;
            int progress = msg.arg1;
            if (textView != null) {
                textView.setText(progress + "%");
            }
        }
    };

    /**
     * Reads the latest stored account off the main thread and copies its fields into AppState.
     * Note the mapping: the stored nick goes to accessToken.
     */
    private void loadConfig() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                DataAccount record = AppState.getLastUser();
                if (record != null) {
                    AppState.token = record.getToken();
                    AppState.accountId = record.getAccountId();
                    AppState.userName = record.getName();
                    // L0201Activity reads this flag and, when it is set, keeps the stored
                    // accountId instead of replacing it with the id typed there.
                    AppState.accountLoaded = true;
                    AppState.accessToken = record.getNick();
                    AppState.role = record.getRoleType();
                    AppState.password = record.getPassword();

                    // loadUserInfo runs on this same background thread and only for a known role;
                    // a null role or "-1" skips it.
                    if(AppState.role!=null && !AppState.role.equals("-1")) {
                        loadUserInfo();
                    }
                }
                super.run();
            }
        };
        thread.start();
    }

    /**
     * Shown only while the stored privacy flag is unset. Declining ends the whole app; accepting
     * stores the flag, so later launches skip the dialog, and then starts the location service.
     */
    private void showPrivacyDialog() {
        final PrivacyDialog privacyDialog = new PrivacyDialog(this);

        privacyDialog.setNoListener(new PrivacyDialog.PrivacyNoListener() {
            @Override
            public void onNo() {
                privacyDialog.dismiss();
                // Analytics is told about the kill before all activities are finished and the
                // process is ended.
                MobclickAgent.onKillProcess(L0101Activity.this);
                BaseApplication.finishAllActivities();
                Process.killProcess(Process.myPid());
                System.exit(0);
                finish();
            }
        });

        privacyDialog.setYesListener(new PrivacyDialog.PrivacyYesListener() {
            @Override
            public void onYes() {
                privacyDialog.dismiss();
                // Same preference file and key that onCreate reads; apply writes them in the
                // background.
                SharedPreferences.Editor editor = getSharedPreferences("Privacystatement", MODE_PRIVATE).edit();
                editor.putBoolean("isSetPrivacyStatement", true);
                editor.apply();
                initBaiduService();
            }
        });
        privacyDialog.show();
    }


    /**
     * 获取屏幕的宽度
     * @return 屏幕的宽度
     */
    public int getScreenWidth(Activity activity) {
        // Pixel width of the default display, passed to GifLoader as the target width for guide
        // GIFs.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void initViews() {
        pointIndicator = findViewById(R.id.changePoint);
        downButton = findViewById(R.id.btnDown);
        ViewPager viewPager = findViewById(R.id.viewPager);
        LinearLayout pointGroup = findViewById(R.id.pointGroup);
        // Dot size scales with density: density 3.0 gives 20 px and density 1.5 gives 10 px.
        // Without displayMetrics the layout's own size is kept.
        if (ApiUrls.displayMetrics != null) {
            final int size = (int)(ApiUrls.displayMetrics.density / 3.0f * 20.0f);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            ((LinearLayout.LayoutParams)params).leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
            ((LinearLayout.LayoutParams)params).rightMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
            pointIndicator.setLayoutParams(params);
        }
        // With no picture URLs, the static image and the start button are shown and the pager and
        // dots are hidden; returning here leaves imagePaths null and sets no adapter.
        if (ApiUrls.pictureUrls.size() == 0) {
            ImageView imageView = findViewById(R.id.imageview);
            imageView.setVisibility(View.VISIBLE);
            downButton.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            pointGroup.setVisibility(View.INVISIBLE);
            return;
        }
        imagePaths = new ArrayList<>();
        imageViews = new HashMap<>();
        for (int i = 0; i < ApiUrls.pictureUrls.size(); i++) {
            imagePaths.add(ApiUrls.pictureUrls.get(i));
            // The first page is represented by pointIndicator, so only N-1 normal dots are added:
            // 3 URLs give the indicator plus 2 dots.
            if (i>0) {
                ImageView point = new ImageView(this);
                point.setImageResource(R.drawable.shape_point_normal);
                // Without displayMetrics the dot keeps its own size.
                if (ApiUrls.displayMetrics != null) {
                    final int size = (int)(ApiUrls.displayMetrics.density / 3.0f * 20.0f);
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    ((LinearLayout.LayoutParams)params).leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                    ((LinearLayout.LayoutParams)params).rightMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                    point.setLayoutParams(params);
                }
                pointGroup.addView(point);
            }
        }
        // A single page needs no dots, and since it is already the last page the start button is
        // shown at once.
        if (ApiUrls.pictureUrls.size() == 1) {
            pointGroup.setVisibility(View.INVISIBLE);
            downButton.setVisibility(View.VISIBLE);
        }

        viewPager.setAdapter(new GuidePagerAdapter());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Removing the indicator and reinserting it at the page index keeps the group at N
                // children. With 3 pages, selecting page 2 places it after both normal dots.
                LinearLayout pointGroup = findViewById(R.id.pointGroup);
                pointGroup.removeView(pointIndicator);
                pointGroup.addView(pointIndicator, position);
                // The start button is visible only on the last page.
                if (position == ApiUrls.pictureUrls.size()-1) {
                    downButton.setVisibility(View.VISIBLE);
                } else {
                    downButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each page view is returned as its own key object, so isViewFromObject compares identity and
     * destroyItem removes that same view from the container.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and added to the container only at the end of this method,
            // after both click listeners and the image are set up.
            View view = LayoutInflater.from(L0101Activity.this).inflate(R.layout.gif_progress_group_for_l0100activity, null);
            final ImageView imageView = view.findViewById(R.id.imageview_photo_view);
            imageViews.put(position, imageView);
            final GifImageView gifView = view.findViewById(R.id.gif_photo_view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexItems may be shorter than pictureUrls, so an out-of-range position
                    // ignores the tap.
                    if (position >=0 && position < ApiUrls.indexItems.size()) {
                        final DataIndex dataIndex = ApiUrls.indexItems.get(position);
                        // A jump URL counts as present only when it is non-null, non-empty and not
                        // the literal text "null".
                        String advJump = dataIndex.getDumpUrl();
                        if (advJump != null && !advJump.equals("") && !advJump.equals("null")) {
                            AppUtils.logDebug("lmy", " advJump  " + advJump);
                            // Two fixed jump URLs open the party-history screen and the
                            // flag-liking screen. Any other URL falls through to the type code,
                            // where "1" to "4" open their own screens and any other type opens the
                            // URL in AdvActivity.
                            if(advJump.equals("https://static.youthread.example/appskip/communistList.html")){
                            	//跳转到学习党史
                                Intent intent = new Intent(L0101Activity.this, StudyHistoryHomeActivity.class);
                                startActivity(intent);
                            }else if(advJump.equals("https://static.youthread.example/appskip/communistFlagLike.html")){
                            	//跳转到点赞党史插旗的活动页面
                                Intent intent = new Intent(L0101Activity.this, ThumpUpPartyFlagActivity.class);
                                startActivity(intent);
                            }else{
                                if (dataIndex.getType().equals("1")) {
                                    Intent intent = new Intent(L0101Activity.this, LikeChinaEventActivity.class);
                                    startActivity(intent);
                                } else if (dataIndex.getType().equals("2")) {
                                    Intent intent = new Intent(L0101Activity.this, ComprehensivePageJumpActivity.class);
                                    startActivity(intent);
                                } else if (dataIndex.getType().equals("3")) {
                                    Intent intent = new Intent(L0101Activity.this, E0102Activity.class);
                                    // For type "3", the top image and the activity id are sent as
                                    // "topImg" and "pid".
                                    intent.putExtra("topImg",dataIndex.getTopImg());
                                    intent.putExtra("pid",dataIndex.getActivityId());
                                    startActivity(intent);
                                } else if (dataIndex.getType().equals("4")) {
                                    Intent intent = new Intent(L0101Activity.this, ThumbsUpActivity.class);
                                    startActivity(intent);
                                } else {
                                    // The analytics event names the page 1-based, so position 0 is
                                    // reported as page 1.
                                    MobclickAgent.onEvent(L0101Activity.this, "shaonian_Guidepage", "少年引导页面第 " + (position + 1) + "页面");
                                    Intent intent = new Intent(L0101Activity.this, AdvActivity.class);
                                    intent.putExtra("webview_url", advJump);
                                    startActivity(intent);
                                }
                            }
                        }else{
                            // Without a jump URL, types "1" to "4" open the same screens as above,
                            // and any other type does nothing.
                            if (dataIndex.getType().equals("1")) {
                                Intent intent = new Intent(L0101Activity.this, LikeChinaEventActivity.class);
                                startActivity(intent);
                            } else if (dataIndex.getType().equals("2")) {
                                Intent intent = new Intent(L0101Activity.this, ComprehensivePageJumpActivity.class);
                                startActivity(intent);
                            } else if (dataIndex.getType().equals("3")) {
                                Intent intent = new Intent(L0101Activity.this, E0102Activity.class);
                                intent.putExtra("topImg",dataIndex.getTopImg());
                                intent.putExtra("pid",dataIndex.getActivityId());
                                startActivity(intent);
                            } else if (dataIndex.getType().equals("4")) {
                                Intent intent = new Intent(L0101Activity.this, ThumbsUpActivity.class);
                                startActivity(intent);
                            }
                        }

                    }
                }
            });

            // GIF taps use simpler routing: type "1" opens LikeChinaEventActivity, and any other
            // type opens the jump URL in AdvActivity when one is present; otherwise nothing
            // happens.
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >=0 && position < ApiUrls.indexItems.size()) {
                        final DataIndex dataIndex = ApiUrls.indexItems.get(position);
                        if (dataIndex.getType().equals("1")) {
                            Intent intent = new Intent(L0101Activity.this, LikeChinaEventActivity.class);
                            startActivity(intent);
                        } else {
                            String advJump = dataIndex.getDumpUrl();
                            if (advJump != null && !advJump.equals("") && !advJump.equals("null")) {
                                MobclickAgent.onEvent(L0101Activity.this, "shaonian_Guidepage", "少年引导页面第 " + (position + 1) + "页面");
                                Intent intent = new Intent(L0101Activity.this, AdvActivity.class);
                                intent.putExtra("webview_url", advJump);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Whether the URL is a GIF, as judged by AppUtils.isGif, picks the path. A GIF is
            // handed to GifLoader with the page's wheel, label, screen width and progressHandler,
            // which posts the percent updates.
            if (AppUtils.isGif(imagePaths.get(position))) {
                String url = imagePaths.get(position);
                ProgressWheel progressWheel = view.findViewById(R.id.progress_wheel);
                TextView textView = view.findViewById(R.id.tv_progress);
                GifLoader.loadGif(url, gifView, progressWheel, textView, getScreenWidth(L0101Activity.this), progressHandler);
            } else {
                gifView.setVisibility(View.GONE);
                view.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                view.findViewById(R.id.tv_progress).setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setTag(position);
                // The bitmap is requested with the URL's MD5 hash, the page position and 2.
                // imageHandler acts on messages with what 2 and a position in arg1, so a bitmap
                // that arrives later can replace the placeholder.
                String imagePath = AppUtils.md5(imagePaths.get(position));
                Bitmap bitmap = imageLoader.getBitmap(imagePaths.get(position), imagePath, position, 2);
                // With no bitmap available yet, the page shows the bundled index drawable.
                if (bitmap == null) {
                    imageView.setImageResource(R.drawable.index);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
            container.addView(view);
            return view;
        }
    }

    /**
     * Bound to the main looper and registered with imageLoader in onCreate. A message with what 2
     * puts its bitmap into the page at arg1; a missing page or a null bitmap is ignored.
     */
    private Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Bitmap bitmap = (Bitmap)msg.obj;
                ImageView imageView = imageViews.get(msg.arg1);
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * On API 23 and up, coarse location is requested at runtime with request code 3, and the
     * service starts only when it is granted; denial does nothing. Below 23, the service starts
     * directly.
     */
    public void initBaiduService() {
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionHelper2.requestPermissions2(this, 3, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionHelper2.PermissionCallback() {
                @Override
                public void onGranted() {
                    //开启百度定位服务
                    IntentServiceForInit.startAction(getApplicationContext(), "INIT_BAIDU");
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            //开启百度定位服务
            IntentServiceForInit.startAction(getApplicationContext(), "INIT_BAIDU");
        }
    }

    public void clickStart(View view) {
        promptDialog = new PromptDialog(this);
        promptDialog.showLoading("正在跳转", false);
        jumpToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l0101);

        // Created and given imageHandler before initViews, because the adapter's pages call
        // getBitmap on it.
        imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
        imageLoader.setHandler(imageHandler);

        initViews();

        //字体
        FontHelper.loadFonts(this);

        // Three request threads with modes 0, 3 and 2 all report to jumpHandler.
        new app.network.ApiRequestThread(this, jumpHandler, 0).start();
        new app.network.ApiRequestThread(this, jumpHandler, 3).start();
        new app.network.ApiRequestThread(this, jumpHandler, 2).start();

        //读取个人信息
        loadConfig();

        // On first launch the dialog is shown and the location service waits for acceptance; once
        // the flag is stored, the service starts directly.
        SharedPreferences sharedPreferences = getSharedPreferences("Privacystatement", MODE_PRIVATE);
        boolean isSet = sharedPreferences.getBoolean("isSetPrivacyStatement", false);
        if (!isSet) {
            showPrivacyDialog();
        }else {
            initBaiduService();
        }

        applyActivityTheme(ActivityCode.ACTIVITY_L0101.getCode());
    }

    @Override
    protected void onDestroy() {
        // Clears the shared guide lists and drops pending jump and progress messages, so no
        // callback reaches this activity after it is destroyed.
        ApiUrls.pictureUrls.clear();
        ApiUrls.indexItems.clear();
        jumpHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
