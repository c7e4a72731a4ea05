/*
 * Stand-in for CalendarView's WeekBar: the row of weekday names above the month, told the first
 * day of the week and each selected day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    /**
     * Shows no weekday names, unlike the published bar.
     */
    public WeekBar(Context context) {
        super(context);
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    protected void onWeekStartChange(int weekStart) {
    }

    /**
     * The column of the day's weekday, for a week that starts on weekStart (1 Sunday, 2 Monday,
     * 7 Saturday).
     */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTimeInMillis(calendar.getTimeInMillis());
        int week = date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        if (weekStart == 2) {
            return (week + 6) % 7;
        }
        return weekStart == 7 ? (week + 1) % 7 : week;
    }
}
