/*
 * Receives the results of photo saves. On success it registers the JPEG with the media store and
 * passes the path to the container's callback; on failure it reports an error through the same
 * callback. A message is dropped if the container has been reclaimed, if the container has no
 * activity, or if the message carries no data bundle. Senders use what 1 with a save_img_path
 * string, or what -1.
 */
package com.ralvira.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.ralvira.camera.util.LogUtil;
import com.ralvira.camera.widget.CameraContainer;
import com.ralvira.camera.widget.SavePicCallback;

import java.lang.ref.SoftReference;

/**
 * UI Thread Handler
 */
public class PhotoSaveHandler extends Handler {

    private String tag = "UIHandler";

    /**
     * The soft reference lets the container be reclaimed while messages are still queued, so
     * handleMessage checks it each time.
     */
    private SoftReference<CameraContainer> containerRef;

    public PhotoSaveHandler(CameraContainer cameraContainer) {
        this.containerRef = new SoftReference<>(cameraContainer);
    }

    private void insertImage(Activity activity, String path) {
        ContentValues v = new ContentValues();
        ContentResolver cr = activity.getContentResolver();
        // 插入图片真实文件的路径
        v.put(MediaStore.Images.ImageColumns.DATA, path);
        // 插入图片的标题
        v.put(MediaStore.Images.ImageColumns.TITLE, path.substring(path.lastIndexOf("/") + 1));
        // 插入图片的时间
        v.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        // 插入图片的mime类型
        v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // 插入图片
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        CameraContainer cameraContainer = containerRef.get();
        if (cameraContainer == null) {
            return;
        }
        Activity activity = cameraContainer.getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        // The callback may be null, so both branches check it before calling.
        SavePicCallback savePicCallback = cameraContainer.getSavePicCallback();
        switch (msg.what) {
            case 1:
                LogUtil.debug(tag, "存储成功，打开第二个界面展示照片");

                String photoPath = bundle.getString("save_img_path");
                // An empty path ends handling with no media insert and no callback.
                if (photoPath.isEmpty()) {
                    return;
                }
                insertImage(activity, photoPath);
                // 回调接口
                if (savePicCallback != null) {
                    savePicCallback.onSaveSuccess(photoPath);
                }

                break;
            case -1:
                if (savePicCallback != null) {
                    savePicCallback.onSaveError("失败");
                }
                break;
            default:
                break;
        }
    }
}
