/*
 * Stand-in for WlMedia's WlCodecType (the decoder choice).
 */
package com.ywl5320.wlmedia.enums;

public enum WlCodecType {
    CODEC_MEDIACODEC
}
