/*
 * Gives static access to the application Context held by BaseApplication.
 */
package app.util;

import android.content.Context;

import com.pd.pdread.BaseApplication;

public class AppContext {

    public static Context getContext() { return BaseApplication.getAppContext(); }

}
