/*
 * Plays a video with timed lyric lines while recording the user's voice over it, and can play that
 * recording back. onCreate reads the video path, lyric file path and title id from the intent,
 * finds the views, builds the WlMedia player, reads the lyric text on a worker thread and checks
 * recording permissions. The record button moves through NORMAL, START and PAUSE, and the player's
 * completion callback sets FINISH; each step pauses or resumes the player and AudioRecorder
 * together. Time callbacks from the player drive the elapsed-time label and the LrcView. Nothing
 * can be recorded until showLrc has run.
 */
package com.pd.pdread.studyhistoryofparty;

import app.util.AppUtils;
import app.util.ToastUtil;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.studyhistoryofparty.lurview.DefaultLyricFormat;
import com.pd.pdread.studyhistoryofparty.lurview.LrcView;
import com.pd.pdread.studyhistoryofparty.lurview.LyricConfig;
import com.pd.pdread.studyhistoryofparty.lurview.LyricParser;
import com.pd.pdread.studyhistoryofparty.lurview.LyricRow;
import com.pd.pdread.studyhistoryofparty.lurview.LyricTimeListener;
import com.pd.pdread.studyhistoryofparty.record.AudioRecorder;
import com.pd.pdread.studyhistoryofparty.record.RecordDataListener;
import com.pd.pdread.studyhistoryofparty.record.RecordFileUtil;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.enums.WlComplete;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.enums.WlSourceType;
import com.ywl5320.wlmedia.listener.WlOnTimeInfoListener;
import com.ywl5320.wlmedia.listener.WlOnVideoViewListener;
import com.ywl5320.wlmedia.surface.WlSurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;

public class DubbingInterfaceActivity extends BaseActivity {
    ImageView backButton;
    TextView usedTimeView;
    TextView totalTimeView;
    private WlSurfaceView surfaceView;
    LrcView lrcView;
    /**
     * Video source, handed to the player only once its surface reports initSuccess.
     */
    String path;
    /**
     * Location of the lyric text, read with AppUtils.getGb2312Text off the main thread.
     */
    String lrcPath;
    /**
     * Written by the loader thread before it sends message 0, then read by showLrc on the main
     * thread.
     */
    String lrcString;
    /**
     * Player for the saved recording; replaced on each play click and released in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * AudioRecorder.init and RecordFileUtil.getFilePath both receive this id, so playback looks
     * the recording up by the id the recorder was set up with.
     */
    private String titleId;
    /**
     * Built in initPlayer, which initViews calls; exit is called on completion, in onBackPressed
     * and in onDestroy.
     */
    private WlMedia wlMedia;

    //开始点击录音按钮
    ImageView clickButton;

    /**
     * Set only by showLrc; until then the record button shows a toast instead of changing state.
     */
    boolean lrcLoaded = false;


    /**
     * 已经录制完成
     */
    private static final int STATE_FINISH = 3;
    /**
     * 已经暂停了
     */
    private static final int STATE_PAUSE = 2;

    /**
     * 已经开始
     */
    private static final int STATE_START = 1;
    /**
     * 开始状态
     */
    private static final int STATE_NORMAL = 0;

    /**
     * 初始状态
     */
    private int state = STATE_NORMAL;

    /**
     * Runs on the main looper, so both messages are handled on the UI thread even when sent from
     * the lyric loader's worker thread. What 0 does is to parse and show lyrics, and it must
     * arrive once the lyric text is read. What 1 does is to re-post itself every 500 ms and do
     * nothing else, so it keeps going until removeMessages(1) in pauseState.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showLrc();
                    break;
                case 1:
                    //每隔500毫秒执行一次，重复执行
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.studyparty_dubbinginterface_topview);
        path = getIntentString("path");
        lrcPath = getIntentString("lrcPath");

        titleId = getIntentString("titleid");



        // initViews runs before initLrcView so lrcView is already found when message 0 reaches
        // showLrc, however fast the worker thread is.
        initViews();
        initPlaceholder();
        initLrcView();
        // The recorder is initialised only when all three permissions are held, either here or
        // later in onRequestPermissionsResult.
        checkPermissions();
    }

    private void checkPermissions() {
        // All three permissions must be granted; if any one is missing, all three are requested
        // again.
        if (ContextCompat.checkSelfPermission(DubbingInterfaceActivity.this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(DubbingInterfaceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(DubbingInterfaceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // 有录音权限，则执行录制文件
            AudioRecorder.getInstance().init(titleId);
        } else {
            // 没有录音权限，则进行权限申请

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {

                // Both branches make the same request with code 100, so the rationale check
                // changes nothing; the answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                }, 100);

            } else {
                //申请录音权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                }, 100);
            }
        }
    }

    /**
     * 初始化歌词
     */
    private void initLrcView() {
        // A new single-thread executor per call keeps the file read off the main thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                lrcString = AppUtils.getGb2312Text(lrcPath);
                AppUtils.logDebug("dev"," initLrcView lrcString  "+lrcString);
                // lrcString is assigned before this send, so showLrc on the main thread sees the
                // text.
                handler.sendEmptyMessage(0);
            }
        });
    }
    /**
     * 初始化播放器
     */
    private void initPlayer() {

        wlMedia = new WlMedia();
        // Decoding goes through the platform MediaCodec; the surface is bound to the player next,
        // before any source is set.
        wlMedia.setCodecType(com.ywl5320.wlmedia.enums.WlCodecType.CODEC_MEDIACODEC);
        wlMedia.setSourceType(WlSourceType.NORMAL);
        surfaceView.setWlMedia(wlMedia);
        wlMedia.setPlayModel(WlPlayModel.PLAYMODEL_AUDIO_VIDEO);
        wlMedia.setVolume(100);
        wlMedia.setClearLastPicture(false);

         /*
     设置媒体信息监听
     */
        wlMedia.setOnPreparedListener(new com.ywl5320.wlmedia.listener.WlOnPreparedListener() {
            @Override
            public void onPrepared() {
                // A duration of zero or less leaves the total label untouched; otherwise it is
                // floored first, so 125.7 is shown as 125.
                if (wlMedia.getDuration() > 0) {
                    totalTimeView.setText(com.ywl5320.wlmedia.util.WlTimeUtil.secdsToDateFormat((int) Math.floor(wlMedia.getDuration())));
                }
            }
        });

        wlMedia.setOnTimeInfoListener(new WlOnTimeInfoListener() {
            @Override
            public void onTimeInfo(double time, double total) {
                // The label uses the floored time, while the LrcView gets the same value truncated
                // to a long, so 12.9 becomes 12 in both.
                usedTimeView.setText(com.ywl5320.wlmedia.util.WlTimeUtil.secdsToDateFormat((int) Math.floor(time)));
                //同步歌词
                lrcView.updateTime(new Double(time).longValue());
            }
        });
        //播放状态监听
        wlMedia.setOnCompleteListener(new com.ywl5320.wlmedia.listener.WlOnCompleteListener() {
            @Override
            public void onComplete(WlComplete data) {
                //播放结束
                AppUtils.logDebug("dev"," setOnCompleteListener onComplete ");
                // On the end of the video the player exits and recording stops; in FINISH a later
                // click only calls stop again.
                wlMedia.exit();
                AudioRecorder.getInstance().stop();
                clickButton.setBackground(getResources().getDrawable(R.mipmap.studyparty_finish_recordbutton));
                state = STATE_FINISH;
            }
        });

        //加载状态监听
        wlMedia.setOnLoadListener(new com.ywl5320.wlmedia.listener.WlOnLoadListener() {
            @Override
            public void onLoad(boolean load) {
                if (load) {
                    AppUtils.logDebug("dev"," setOnLoadListener 加载中 ");
                } else {
                    AppUtils.logDebug("dev"," setOnLoadListener 加载完成 ");
                }
            }
        });

        //错误回调监听
        wlMedia.setOnErrorListener((code, msg) -> {
            // Errors are only logged; state and the button image stay as they were.
            AppUtils.logDebug("dev"," onError s "+msg);
        });


        // Only initSuccess does anything; gestures on the surface are ignored.
        surfaceView.setOnVideoViewListener(new WlOnVideoViewListener() {
            @Override
            public void moveLeft(double pts, int index) {

            }

            @Override
            public void moveRight(double pts, int index) {

            }

            @Override
            public void moveX(double duration, int index) {

            }

            @Override
            public void onDoubleClick() {

            }

            @Override
            public void onSingleClick() {

            }

            @Override
            public void initSuccess() {
                AppUtils.logDebug("dev"," initSuccess  ");
                //开始播放视频
                wlMedia.setSource(path);
                wlMedia.prepared();
            }


        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        usedTimeView = findViewById(R.id.usetime);
        totalTimeView = findViewById(R.id.totle_time);
        surfaceView = findViewById(R.id.wlsurfaceview);
        lrcView = findViewById(R.id.au_lrcView);
        clickButton = findViewById(R.id.click_button);
        // Playback of the recording is not tied to the record state and can be started at any
        // time.
        findViewById(R.id.playbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transitions: NORMAL starts, START pauses, PAUSE resumes, FINISH repeats stop.
                if (lrcLoaded) {
                    if (state == STATE_NORMAL) {
                        startState();
                    } else if (state == STATE_START) {
                        pauseState();
                    } else if (state == STATE_PAUSE) {
                        resumeState();
                    }else if (state == STATE_FINISH) {
                        AudioRecorder.getInstance().stop();
                    }
                } else {
                    ToastUtil.showShort("字幕未加载完成，请稍等重试");
                }
            }
        });
        // Must come after the lookups above, because the player's listeners use the surface,
        // labels, lrcView and clickButton.
        initPlayer();
    }

    /**
     * onPause also calls this, but only while the state is START. It sets the state to PAUSE.
     */
    private void pauseState() {
        AppUtils.logDebug("dev", " pauseState() ");

        wlMedia.pause();
        // Stops the 500 ms self-reposting message started in startState or resumeState.
        handler.removeMessages(1);
        AudioRecorder.getInstance().pause();

        clickButton.setBackground(getResources().getDrawable(R.mipmap.studyparty_start_recordbutton));
        state = STATE_PAUSE;
    }

    private void resumeState() {
        AppUtils.logDebug("dev", " resumeState() ");
        wlMedia.resume();
        // Restarts the 500 ms loop that pauseState removed.
        handler.sendEmptyMessageDelayed(1, 500);//延时

        // The callback gets recorded buffers but ignores them.
        AudioRecorder.getInstance().start(new RecordDataListener() {
            @Override
            public void onRecordData(byte[] data, int offset, int length) {

            }
        });

        clickButton.setBackground(getResources().getDrawable(R.mipmap.studyparty_stop_recordbutton));
        state = STATE_START;
    }

    /**
     * The first start begins playback and recording together. Both continue together in
     * resumeState, so the voice stays in step with the video.
     */
    private void startState() {
        AppUtils.logDebug("dev", " startState() ");

        wlMedia.start();
        // Starts the message-1 loop that pauseState later removes.
        handler.sendEmptyMessageDelayed(1,500);//延时

        AudioRecorder.getInstance().start(new RecordDataListener() {
            @Override
            public void onRecordData(byte[] data, int offset, int length) {

            }
        });

        clickButton.setBackground(getResources().getDrawable(R.mipmap.studyparty_stop_recordbutton));
        state = STATE_START;
    }
    private void initPlaceholder() {

    }

    private void showLrc() {
        List<LyricRow> lyricRows = new DefaultLyricFormat()
                .parse(lrcString);
        // Set right after parsing, on the main thread, so the click handler reads it without
        // locking.
        lrcLoaded = true;
        // Every text size is 20 dp and every color the same black, so rows, highlight, grey and
        // time text look alike.
        LyricConfig config = lrcView.getLrcSetting();
        config.setTimeTextSize(AppUtils.dpToPx(this, 20));
        config.setRowTextSize(AppUtils.dpToPx(this, 20));
        config.setRowColor(getResources().getColor(R.color.colorBlack));
        config.setTryColor(getResources().getColor(R.color.colorBlack));
        config.setTryTextSize(AppUtils.dpToPx(this, 20));
        config.setHighlightColor(getResources().getColor(R.color.colorBlack));
        config.setRowTextSize(AppUtils.dpToPx(this, 20));
        config.setHighlightTextSize(AppUtils.dpToPx(this, 20));
        config.setGreyTextSize(AppUtils.dpToPx(this, 20));
        config.setTimeColor(getResources().getColor(R.color.colorBlack));
        config.setGreyColor(getResources().getColor(R.color.colorBlack));

        // Called before setLrcData on the same view that updateTime later drives.
        lrcView.reset();
        lrcView.setLrcData(lyricRows);
        // The seek callback is empty, so seeking in the lyrics does not move the video.
        lrcView.setLrcViewSeekListener(new LyricTimeListener() {
            @Override
            public void onRowTime(LyricRow row, long time) {

            }
        });
    }

    /**
     * Plays back the recording saved under titleId. Each click creates a new MediaPlayer. If the
     * file cannot be read, the failure is logged and the player released.
     */
    public void playAudio() {
        // The previous player is released first, so only one playback of the recording runs at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(RecordFileUtil.getFilePath(titleId));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("dev", "播放失败");
            // Nulling after release lets onDestroy and the next click skip this player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // onDestroy calls exit as well once the activity finishes.
        wlMedia.exit();
    }

    @Override
    protected void onDestroy() {
        wlMedia.exit();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only START is paused; PAUSE and FINISH stay as they are, and returning to the screen
        // does not resume, the user must click again.
        if (state == STATE_START) {
            pauseState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are read by index in the order requested: record audio, write storage, read
        // storage. An empty array, as when the request is cancelled, falls to the else branch and
        // closes the screen; requestCode is not checked.
        if (grantResults.length >= 3 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            // 申请到录音权限，执行录制文件
            AudioRecorder.getInstance().init(titleId);
        } else {
            // 用户禁止了录音权限
            ToastUtil.showShort("未赋予录音权限");
            finish();
        }
    }
}
