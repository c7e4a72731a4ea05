/*
 * The preview SurfaceView fills the container, and its holder callbacks drive the camera.
 * surfaceCreated and bindActivity both call checkCamera, which opens a camera only when the
 * surface exists, an activity is bound and no camera is open. surfaceDestroyed, pauseCamera,
 * switchCamera and releaseCamera close it. The fields camera and surfaceReady are the state these
 * calls share. Every picture result reaches saveHandler as a message, whether it fails at once or
 * comes after the file is written.
 */
package com.ralvira.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.ralvira.camera.CameraFacing;
import com.ralvira.camera.PhotoSaveHandler;
import com.ralvira.camera.util.FileUtils;
import com.ralvira.camera.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera preview of a camera screen, and taking the picture. The camera is opened while the
 * preview surface exists and the screen is not paused; takePicture saves the JPEG under
 * FileUtils.getPhotoDirPath() on a worker thread, and PhotoSaveHandler then tells the callback on
 * the main thread (what 1 with "save_img_path", or -1).
 */
@SuppressWarnings("deprecation")
public class CameraContainer extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "CameraContainer";

    private final SurfaceView surfaceView;
    private final PhotoSaveHandler saveHandler;
    private Activity activity;
    /**
     * Each takePicture replaces the stored callback, and releaseCamera sets it to null.
     */
    private SavePicCallback savePicCallback;
    private Camera camera;
    private CameraFacing facing = CameraFacing.CAMERA_BACK;
    /**
     * True from surfaceCreated until surfaceDestroyed; the preview can be attached to the holder
     * only while it is set.
     */
    private boolean surfaceReady;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        saveHandler = new PhotoSaveHandler(this);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        // Binding opens the camera at once if the surface already exists; otherwise surfaceCreated
        // opens it later.
        checkCamera();
    }

    public Activity getActivity() {
        return activity;
    }

    public SavePicCallback getSavePicCallback() {
        return savePicCallback;
    }

    public void takePicture(SavePicCallback callback) {
        savePicCallback = callback;
        // With no open camera the failure goes out right away as a -1 message, the same way a
        // failed save is reported.
        if (camera == null) {
            saveHandler.sendEmptyMessage(-1);
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera c) {
                    // The JPEG bytes are written on a new thread, so the file write does not run
                    // on the thread that delivered the picture.
                    new Thread() {
                        @Override
                        public void run() {
                            savePicture(data);
                        }
                    }.start();
                }
            });
        } catch (RuntimeException e) {
            // A RuntimeException from takePicture is reported as -1 as well.
            LogUtil.debug(TAG, "takePicture failed: " + e);
            saveHandler.sendEmptyMessage(-1);
        }
    }

    private void savePicture(byte[] data) {
        // The message starts as a failure and becomes what 1, with the path, only after the bytes
        // are written. Any exception therefore leaves it at -1, and a failed close turns even a
        // written file back into -1. Exactly one message is sent per call.
        Message msg = saveHandler.obtainMessage(-1);
        // The file name is the current time in milliseconds followed by .jpg.
        File photo = new File(FileUtils.getPhotoDirPath(), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(photo);
            out.write(data);
            msg.what = 1;
            msg.getData().putString("save_img_path", photo.getPath());
        } catch (IOException e) {
            LogUtil.debug(TAG, "save failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    msg.what = -1;
                }
            }
        }
        saveHandler.sendMessage(msg);
    }

    /** Changes between the back and the front camera. */
    public void switchCamera() {
        // The facing changes first, so checkCamera opens the other camera when the surface and
        // activity allow it. Otherwise the new facing is used at the next open.
        facing = facing.next();
        closeCamera();
        checkCamera();
    }

    /** Opens the camera and starts the preview again if the camera is closed and can be shown. */
    public void checkCamera() {
        if (camera == null && surfaceReady && activity != null) {
            openCamera();
        }
    }

    /** The screen is paused: the camera is let go so that other apps can use it. */
    public void pauseCamera() {
        closeCamera();
    }

    /** The screen closes: the camera is let go and pending results are dropped. */
    public void releaseCamera() {
        closeCamera();
        // Removing all of the handler's messages drops results that are queued but not yet
        // handled.
        saveHandler.removeCallbacksAndMessages(null);
        savePicCallback = null;
    }

    private void openCamera() {
        // The first camera whose facing matches is used. With none, cameraId stays -1, camera
        // stays null and takePicture reports -1.
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = facing == CameraFacing.CAMERA_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            int degrees = displayDegrees();
            boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Worked example for a back camera mounted at 90 with the display at 0: the preview
            // turns (90-0+360)%360 = 90. For a front camera at 270 it is (360-(270+0)%360)%360 =
            // 90, and the front formula also undoes the mirror.
            camera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
            Camera.Parameters parameters = camera.getParameters();
            // setRotation sets the turn the saved JPEG gets. A back camera at 90 with the display
            // turned 90 gives (90+90)%360 = 180.
            parameters.setRotation(front ? (info.orientation - degrees + 360) % 360 : (info.orientation + degrees) % 360);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Any failure after Camera.open, including setPreviewDisplay's IOException, closes the
            // camera again. camera then returns to null, so a later checkCamera can try once more.
            LogUtil.debug(TAG, "open camera failed: " + e);
            closeCamera();
        }
    }

    private int displayDegrees() {
        // activity is not null here, because openCamera is reached only through checkCamera, which
        // checks it.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview stops before the camera is released. The field is then cleared, so
            // checkCamera will open a new camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        checkCamera();
    }

    /**
     * Size changes need no work here, because the preview started when the camera opened.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The preview cannot outlive its surface, so the camera closes together with it.
        closeCamera();
    }
}
