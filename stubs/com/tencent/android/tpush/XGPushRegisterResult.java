/*
 * Stand-in for XG push's XGPushRegisterResult. The stand-in registers nothing, so it makes none.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
