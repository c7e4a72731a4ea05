/*
 * Filters android.util.Log calls through one static threshold: errors are written at level 1 or
 * higher and debug output only at 4 or higher.
 */
package app.util;

import android.util.Log;

public class LogUtil {
    /**
     * At 4 both kinds of output are on; any value from 1 to 3 silences logDebug, and below 1
     * silences everything.
     */
    private static int logLevel = 4;// From bottom to top  debug 4  error 1
    
    public static void logError(String TAG, String Message)
    {
        if (logLevel>=1)
        {            
            Log.e(TAG, Message);
        }
    }
    
    public static void logException(String TAG,Throwable throwable)
    {
        if (logLevel>=1)
        {            
            // Logs with an empty message so the throwable's stack trace carries the information.
            Log.e(TAG, "",throwable);
        }
    }



    public static void logDebug(String TAG, String Message)
    {
        if (logLevel>=4)
        {
            Log.d(TAG, Message);
        }
    }
}
