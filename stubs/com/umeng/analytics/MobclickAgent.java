/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:common). The published
 * classes fail bytecode verification when Robolectric loads them on the host JVM (VerifyError:
 * "Expecting a stackmap frame"), so this stand-in replaces them. It records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onKillProcess(Context context) {
    }
}
