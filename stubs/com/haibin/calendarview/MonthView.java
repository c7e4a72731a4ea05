/*
 * Stand-in for CalendarView's MonthView: draws the month on show a row per week, each day
 * through the app's draw hooks, and selects the day that is tapped.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    private List<Calendar> days() {
        return mCalendarView == null ? java.util.Collections.<Calendar>emptyList() : mCalendarView.getMonthDays();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                mItemHeight * ((days().size() + 6) / 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        List<Calendar> days = days();
        for (int i = 0; i < days.size(); i++) {
            Calendar calendar = days.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = isSelected(calendar);
            // Here the return value of onDrawSelected is ignored, and a scheme is always drawn; in
            // the library, a false return skips onDrawScheme for the selected day.
            if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) event.getY() / mItemHeight * 7 + Math.min(6, (int) event.getX() / mItemWidth);
            List<Calendar> days = days();
            if (index >= 0 && index < days.size()) {
                mCalendarView.select(days.get(index), true);
            }
        }
        return true;
    }
}
