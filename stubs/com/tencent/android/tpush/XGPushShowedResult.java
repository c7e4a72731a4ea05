/*
 * Stand-in for XG push's XGPushShowedResult. The stand-in shows no notification, so it makes none.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
