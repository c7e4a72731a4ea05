/*
 * Wraps runtime permission checks and requests for one Activity, treating systems before API 23
 * (Marshmallow) as having every permission granted.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Android 6.0动态权限工具类
 */

public class PermissionHelper {
    Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 检查多个权限
     * @param permissions 需要检查的权限
     * @return boolean 是否同意权限
     */
    public boolean checkPermissions(String[] permissions) {
        // Starts as true, so an empty array or a pre-M device reports all permissions granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Stops at the first denied permission; one denial makes the whole set fail.
                    result = false;
                    break;
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * 请求多个权限
     * @param permissions 需要申请的权限
     * @param requestCode 请求码
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The user's answer comes back through the Activity's onRequestPermissionsResult with
            // this requestCode.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            // Before API 23 permissions are granted at install time, so there is nothing to
            // request.
            return;
        }
    }
}
