package com.pd.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.util.LogUtil;

/**
 * Runs start-up work that has to wait for the user's consent off the main thread. The one action,
 * "INIT_BAIDU", is sent once the coarse location permission is granted and starts the location
 * service: the device's network position is looked up. No screen reads a position yet, so it is
 * only logged.
 */
public class IntentServiceForInit extends IntentService {

    private static final String TAG = "IntentServiceForInit";
    /**
     * startAction accepts any action, but only this exact string does any work. onHandleIntent
     * drops every other action.
     */
    private static final String ACTION_INIT_LOCATION = "INIT_BAIDU";

    public IntentServiceForInit() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    public static void startAction(Context context, String action) {
        Intent intent = new Intent(context, IntentServiceForInit.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent and unknown actions are ignored.
        if (intent != null && ACTION_INIT_LOCATION.equals(intent.getAction())) {
            initLocation();
        }
    }

    private void initLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // If network location is switched off, the service logs it and stops without a lookup.
            if (manager == null || !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                LogUtil.logDebug(TAG, "network location is off");
                return;
            }
            // This returns the cached fix only, with no new request. It is null when none is
            // cached, and then "null" is logged.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            LogUtil.logDebug(TAG, "location " + location);
        } catch (SecurityException e) {
            LogUtil.logException(TAG, e);
        }
    }
}
