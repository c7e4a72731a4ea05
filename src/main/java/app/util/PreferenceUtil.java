/*
 * Stores and reads single long values in a named private SharedPreferences file, opening the file
 * by name on each call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static void putLong2(Context context, String PREFERENCE_NAME,String PREFERENCE_KEY,long value) {
        SharedPreferences preferenee = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        preferenee.edit().putLong(PREFERENCE_KEY,value).commit();
    }

    public static long getLong2(Context context, String PREFERENCE_NAME,String PREFERENCE_KEY,long defaultValue) {
        SharedPreferences preferenee = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; a non-long value stored under the key makes
        // getLong throw ClassCastException.
        return preferenee.getLong(PREFERENCE_KEY,defaultValue);
    }

}
