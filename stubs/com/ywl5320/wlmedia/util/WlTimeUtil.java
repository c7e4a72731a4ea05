/*
 * Stand-in for WlMedia's WlTimeUtil.
 */
package com.ywl5320.wlmedia.util;

public class WlTimeUtil {

    /** Seconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String secdsToDateFormat(int secds) {
        int hours = secds / 3600;
        int minutes = secds % 3600 / 60;
        int seconds = secds % 60;
        String time = (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        return hours > 0 ? (hours < 10 ? "0" : "") + hours + ":" + time : time;
    }
}
