package com.pd.pdread;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens that register themselves in onCreate. Screens that have finished or been destroyed are let go
 * at the next registration, so the list never holds a closed screen for long.
 */
public final class ActivityHelper {

    private static final List<Activity> activities = new ArrayList<Activity>();

    private ActivityHelper() {
    }

    public static void register(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            // isDestroyed needs API 17.
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        // An activity registered twice is listed twice.
        activities.add(activity);
    }
}
