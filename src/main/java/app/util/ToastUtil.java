/*
 * Shows long or short toasts with the application context, and shows nothing for null or empty
 * text.
 */
package app.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.pd.pdread.BaseApplication;

/**
 * Toast帮助类
 */
public class ToastUtil {

    public static void showLong(String toast) {
        if (!TextUtils.isEmpty(toast))
            Toast.makeText(BaseApplication.getAppContext(), toast, Toast.LENGTH_LONG).show();
    }

    public static void showShort(String toast) {
        if (!TextUtils.isEmpty(toast))
            Toast.makeText(BaseApplication.getAppContext(), toast, Toast.LENGTH_SHORT).show();
    }

}
