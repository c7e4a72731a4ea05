/*
 * Stand-in for WlMedia's WlPlayModel (what is played).
 */
package com.ywl5320.wlmedia.enums;

public enum WlPlayModel {
    PLAYMODEL_AUDIO_VIDEO
}
