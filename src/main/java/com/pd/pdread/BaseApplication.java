/*
 * Records itself as a static instance when the process starts, sets up preferences, the camera
 * helper and the shared OkHttp client, and follows each activity from creation to destruction
 * through lifecycle callbacks. finishAllActivities finishes whatever that list holds at the time.
 * getAppContext and getContext return the same instance, which is null until onCreate has run.
 */
package com.pd.pdread;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.network.ServerSetting;
import app.util.PreferenceMap;
import com.ralvira.camera.CameraApp;
import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.OkHttpClient;

/**
 * The application: holds the app context for the helpers that have no Activity, runs the set-up
 * that no screen does, and keeps the open activities so that leaving the app can close them all.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the set-up calls so any helper they reach can already use getAppContext.
        instance = this;
        PreferenceMap.init(this, "pdread");
        CameraApp.init(this);
        // Every request made through OkHttpUtils passes the ServerSetting interceptor.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new ServerSetting()).build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The list holds an activity from creation until its destruction callback removes
                // it.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** 关闭所有activity */
    public static void finishAllActivities() {
        // Loops over a copy, so a removal from the live list by onActivityDestroyed cannot disturb
        // the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
