package com.pd.pdread.order;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the shop screens that add themselves in onCreate. Screens that have finished or been destroyed are let go
 * at the next addition, so the list never holds a closed screen for long.
 */
public final class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    private ActivityCollector() {
    }

    public static void addActivity(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            // isDestroyed needs API 17.
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        // An activity added twice is listed twice.
        activities.add(activity);
    }
}
