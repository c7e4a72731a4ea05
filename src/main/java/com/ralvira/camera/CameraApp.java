package com.ralvira.camera;

import android.app.Application;
import android.content.Context;

import com.ralvira.camera.util.ScreenUtil;

/**
 * 需要调用此方法进行初始化
 */
public class CameraApp {
    /**
     * 外部存储图片目录名
     * @value photos
     */
    public static String photoDirName = "photos";

    /**
     * 调试模式标志位 是否显示Log信息
     */
    public static boolean debug = false;

    public static Context context;

    /**
     * used for internal check, caller should invoke init method before use this sdk as lib.
     */
    public static boolean initialized = false;

    /**
     * Must run before ScreenUtil or anything reading context; storing the Application avoids
     * holding an Activity, and initScreenSize depends on context being set first.
     */
    public static void init(Application application) {
        CameraApp.context = application;
        ScreenUtil.initScreenSize();
        initialized = true;
    }

}
