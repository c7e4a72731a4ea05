package app.util;

import android.content.Context;

/**
 * 网络状态
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any value from AppUtils.getNetworkType other than -1 counts as available.
        return AppUtils.getNetworkType(context) != -1;
    }
}
