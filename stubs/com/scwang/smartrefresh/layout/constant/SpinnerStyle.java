/*
 * Stand-in for SmartRefreshLayout 1.x's SpinnerStyle: how a header or footer moves. The stand-in
 * keeps the value; its headers and footers always slide with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
