/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves. It shows
 * the week bar and the month view named by the layout attributes week_bar_view and month_view
 * (class names of the app's subclasses), one month at a time with weeks starting on Sunday. It
 * starts on today's month with today selected, marks the days of the scheme map, selects a tapped
 * day, moves a month on or back, and tells its listeners.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    /**
     * Weeks always start on Sunday in this stub, whereas the library lets the week start be set to
     * Sunday, Monday or Saturday.
     */
    private static final int WEEK_START = 1;

    private WeekBar mWeekBar;
    private MonthView mMonthView;
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearChangeListener;
    private Map<String, Calendar> mSchemes = Collections.emptyMap();
    private int mYear;
    private int mMonth;
    private Calendar mSelected;
    private final List<Calendar> mDays = new ArrayList<Calendar>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        String weekBar = attribute(attrs, "week_bar_view");
        String monthView = attribute(attrs, "month_view");
        if (weekBar != null) {
            mWeekBar = (WeekBar) create(weekBar, context);
            column.addView(mWeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mWeekBar.onWeekStartChange(WEEK_START);
        }
        if (monthView != null) {
            mMonthView = (MonthView) create(monthView, context);
            mMonthView.mCalendarView = this;
            column.addView(mMonthView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        mYear = now.get(java.util.Calendar.YEAR);
        mMonth = now.get(java.util.Calendar.MONTH) + 1;
        showMonth();
        mSelected = today();
        if (mWeekBar != null) {
            mWeekBar.onDateSelected(mSelected, WEEK_START, false);
        }
    }

    private static String attribute(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static View create(String className, Context context) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot make " + className, e);
        }
    }

    private Calendar today() {
        for (Calendar day : mDays) {
            if (day.isCurrentDay()) {
                return day;
            }
        }
        return mDays.get(0);
    }

    /** Fills the grid with the weeks of the month on show, with the days before and after it. */
    private void showMonth() {
        mDays.clear();
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(mYear, mMonth - 1, 1);
        int offset = (date.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7;
        int length = offset + date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        date.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < (length + 6) / 7 * 7; i++) {
            Calendar day = new Calendar();
            day.setYear(date.get(java.util.Calendar.YEAR));
            day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            day.currentMonth = day.getMonth() == mMonth;
            day.currentDay = date.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                    && date.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
            Calendar marked = mSchemes.get(day.toString());
            if (marked != null) {
                day.mergeScheme(marked);
            }
            mDays.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        if (mMonthView != null) {
            mMonthView.requestLayout();
            mMonthView.invalidate();
        }
    }

    List<Calendar> getMonthDays() {
        return mDays;
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** Selects the day (showing its month) and tells the week bar and the listener. */
    void select(Calendar calendar, boolean isClick) {
        if (calendar.getYear() != mYear || calendar.getMonth() != mMonth) {
            moveTo(calendar.getYear(), calendar.getMonth());
            for (Calendar day : mDays) {
                if (day.equals(calendar) && day.isCurrentMonth()) {
                    calendar = day;
                }
            }
        }
        mSelected = calendar;
        if (mMonthView != null) {
            mMonthView.invalidate();
        }
        if (mWeekBar != null) {
            mWeekBar.onDateSelected(calendar, WEEK_START, isClick);
        }
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void moveTo(int year, int month) {
        boolean yearChanged = year != mYear;
        mYear = year;
        mMonth = month;
        showMonth();
        if (yearChanged && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(year);
        }
    }

    /** Shows the month before or after, with today or else its first day selected. */
    private void scrollBy(int months) {
        int index = mYear * 12 + mMonth - 1 + months;
        moveTo(index / 12, index % 12 + 1);
        Calendar selected = null;
        for (Calendar day : mDays) {
            if (day.isCurrentMonth() && (selected == null || day.isCurrentDay())) {
                selected = day;
            }
        }
        select(selected, false);
    }

    /**
     * smoothScroll is ignored, and the month changes at once; the library animates the page change
     * when it is true.
     */
    public void scrollToNext(boolean smoothScroll) {
        scrollBy(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        scrollBy(-1);
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? Collections.<String, Calendar>emptyMap() : schemes;
        showMonth();
        for (Calendar day : mDays) {
            if (day.equals(mSelected) && day.isCurrentMonth()) {
                mSelected = day;
            }
        }
    }

    /** The listener is told of the selected day once the view is on screen, as if just selected. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (mSelectListener != null) {
                    mSelectListener.onCalendarSelect(mSelected, false);
                }
            }
        });
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public interface OnCalendarSelectListener {

        /**
         * This stub never calls onCalendarOutOfRange because it has no date range, while the
         * library calls it when a day outside its minimum and maximum range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {

        void onYearChange(int year);
    }
}
