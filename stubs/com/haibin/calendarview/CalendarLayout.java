/*
 * Stand-in for CalendarView's CalendarLayout: holds the calendar and the content below it. The
 * stand-in does not fold the month into a week.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
