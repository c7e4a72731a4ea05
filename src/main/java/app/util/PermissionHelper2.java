/*
 * Handles runtime permission requests, keeping one pending callback and request code in static
 * fields. requestPermissions2 asks only for the permissions that are currently denied, and it
 * calls onGranted at once if none are. The Activity must forward its onRequestPermissionsResult
 * here, and the callback fires only when the request code matches the stored one. A new request
 * replaces the stored callback, so only the latest request is answered.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper2 {
    /**
     * -1 means no request has been sent yet.
     */
    private static int pendingRequestCode = -1;
    private static PermissionCallback callback;

    private static List<String> findDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String ps : permissions) {
            if (ContextCompat.checkSelfPermission(context, ps) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(ps);
            }
        }
        return deniedPermissions;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // pendingRequestCode is not reset after a result, so a repeated result with the same code
        // calls the callback again.
        if(pendingRequestCode != -1 && requestCode == pendingRequestCode && callback != null) {
            if(allGranted(grantResults)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions2(Context context, int requestCode, String[] permissions, PermissionCallback callback) {
        // requestPermissions is an Activity method, so any other Context is rejected.
        if(!(context instanceof Activity)) throw new RuntimeException("Context must be an Activity");
        // The callback is stored before the check so it is current for both the asynchronous path
        // and the immediate onGranted path.
        PermissionHelper2.callback = callback;
        List<String> deniedPermissions = findDeniedPermissions(context, permissions);
        if(deniedPermissions.size() > 0) {
            // The code is recorded only when a request is actually sent; if everything is already
            // granted, the previous code stays.
            pendingRequestCode = requestCode;
            ((Activity) context).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        } else {
            if(PermissionHelper2.callback != null) {
                PermissionHelper2.callback.onGranted();
            }
        }
    }

    /**
     * An empty result array counts as not granted.
     */
    private static boolean allGranted(int[] grantResults) {
        if(grantResults.length == 0) return false;
        for(int gr : grantResults) {
            if(gr != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public interface PermissionCallback {
        public void onGranted();
        public void onDenied();
    }
}
