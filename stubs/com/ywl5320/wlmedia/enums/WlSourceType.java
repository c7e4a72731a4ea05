/*
 * Stand-in for WlMedia's WlSourceType (the kind of source).
 */
package com.ywl5320.wlmedia.enums;

public enum WlSourceType {
    NORMAL
}
