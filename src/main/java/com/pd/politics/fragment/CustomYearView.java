/*
 * Draws each month of a calendar library's year grid, using layout fields and paints that come
 * from the YearView base class. onDrawMonth writes the month title from a string array and, for
 * February of a leap year, adds the "闰年" label in this class's own paint. onDrawSelected fills a
 * circle behind the selected day, and onDrawText picks the day-number paint from the selected,
 * scheme and current-day flags. onDrawWeek writes the weekday header, and onDrawScheme draws
 * nothing.
 */
package com.pd.politics.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.YearView;
import com.haibin.calendarview.Calendar;
import com.pd.pdread.R;

public class CustomYearView extends YearView {

    /**
     * Paint for the leap-year label only; the constructor sets it to 12dp bold text.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int padding;

    public CustomYearView(Context context) {
        super(context);
        // A 3dp offset that moves the month title left of the cell centre.
        padding = dpToPx(context, 3);
        textPaint.setTextSize(dpToPx(context, 12));
        textPaint.setColor(0xFFD1D1D1);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
    }

    /**
     * dp转px
     */
    private static int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.0, 3dp gives
        // 6.5, which becomes 6.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);

    }

    private float measureTextWidth(Paint p,String str){
        return p.measureText(str);
    }

    private static boolean isLeapYear(int year) {
        // A year divisible by 100 counts only if it is also divisible by 400, so 1900 gives false
        // and 2000 gives true.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    @Override
    protected void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        // month is 1-based, so months[month-1] expects the array to start with January.
        String[] months = getContext().getResources().getStringArray(R.array.month_string_array);
        /*标注月份标题*/
        canvas.drawText(months[month-1], x + mItemWidth / 2 - padding, y + mMonthTextBaseLine, mMonthTextPaint);
        if (month == 2 && isLeapYear(year)) {
            /*月份文字的宽度*/
            float widthWordMonth=measureTextWidth(mMonthTextPaint,months[month-1]);
            // The label starts where the title text ends, plus a 6dp gap.
            canvas.drawText("闰年", x + mItemWidth / 2 - padding + widthWordMonth + dpToPx(getContext(),6), y + mMonthTextBaseLine , textPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Integer division runs before the multiply, so a 40px minimum side gives 40/8*5 = 25px
        // radius.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 5, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float top = y + mTextBaseLine;
        // A selected day uses the scheme paint if it has a scheme, otherwise the selected paint.
        // An unselected day uses the current-day paint when it is today, or else the scheme or
        // current-month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, hasScheme ?
                    mSchemeTextPaint : mSelectTextPaint);
        }
        else
        if (hasScheme){
                   /*绘制标注的日期*/
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ?
                     mCurDayTextPaint: mSchemeTextPaint);
        }
        else
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ?
                   mCurDayTextPaint : mCurMonthTextPaint);
    }

    @Override
    protected void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        String[] weekStrings = getContext().getResources().getStringArray(R.array.year_view_week_string_array);
        // week indexes the array directly, so the array needs one entry per weekday column.
        canvas.drawText(weekStrings[week], x + width / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }
}
