/*
 * Paints each day of a single-week row on top of the calendar library's WeekView, with the same
 * outline, selection square, scheme dot and two text lines as the month grid. There is no y
 * parameter, so every vertical position is measured from the top of the row. Paints and dot sizes
 * are fixed in the constructor from dp values, while radius and lunarPaint's text size are
 * recomputed in onPreviewHook. Days after the current clock get no selection square and separate
 * text paints.
 */
package com.pd.politics.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

import java.util.Date;

public class CustomWeekView extends WeekView {
    /**
     * Left-aligned by default, so scheme text starts at the x given; its color is replaced per
     * cell with the day's scheme color.
     */
    private Paint schemeTextPaint = new Paint();
    /**
     * Colored 0xff489dff for lunar text of days with a solar term; its size is copied from
     * mCurMonthLunarTextPaint in onPreviewHook.
     */
    private Paint lunarPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint weekBgPaint = new Paint();
    /**
     * Stroke style with the default width of zero, drawn as a one-pixel hairline.
     */
    private Paint borderPaint = new Paint();
    private float textBaseline;
    /**
     * Fills the current-day disc in plain white; no mask filter is attached to it in this class.
     */
    private Paint highlightPaint = new Paint();
    /**
     * Separate from the inherited mSelectedPaint: this one draws day numbers of future dates,
     * while mSelectedPaint fills the selection square.
     */
    private Paint selectedPaint = new Paint();


    /**
     * Half the side of the squares before their 5px inset; zero until onPreviewHook runs.
     */
    private int radius;

    /**
     * dotSize, dotMargin and smallDotRadius come from dp2px; at density 2.0 they are 14, 6 and 4
     * pixels.
     */
    private float dotSize;

    private int dotMargin;

    private float smallDotRadius;

    public CustomWeekView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dp2px(context, 8));
        schemeTextPaint.setColor(Color.WHITE);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        lunarPaint.setColor(0xff489dff);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setFakeBoldText(true);
        highlightPaint.setColor(0xffffffff);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setColor(Color.RED);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(0xfff7f7f7);
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setTextSize(dp2px(context, 14));

        weekBgPaint.setAntiAlias(true);
        weekBgPaint.setStyle(Paint.Style.FILL);
        weekBgPaint.setColor(0xffeaeaea);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setColor(Color.WHITE);

        dotSize = dp2px(getContext(), 7);
        dotMargin = dp2px(getContext(), 3);
        smallDotRadius = dp2px(context, 2);

        Paint.FontMetrics metrics = highlightPaint.getFontMetrics();
        // The metrics come from highlightPaint at its default text size. Adding half the line
        // height minus descent to dotSize, plus 1dp, puts the scheme text around the disc centre.
        textBaseline = dotSize - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1);

        // The second call replaces the paint of the first; either way the whole view is drawn on a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint);
        setLayerType(LAYER_TYPE_SOFTWARE, highlightPaint);
    }

    /**
     * Same rounding as in the month view: 3dp at density 2.0 is 6.5, truncated to 6.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

    @Override
    protected void onPreviewHook() {
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Uses 5/11 of the shorter side instead of the month view's 4/11. A shorter side of 100
        // gives 9*5 = 45, so each square is 80px wide after the 5px inset.
        radius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (isSelected(calendar)){
            circlePaint.setColor(Color.WHITE);
        }else {
            circlePaint.setColor(Color.GRAY);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        Date now = new Date();
        // The clock is read on every draw, so the future check is re-evaluated each time the row
        // is redrawn.
        if (calendar.getTimeInMillis() > now.getTime()){
            // 如果是未来的日期，则不绘制选中部分
            return false;
        }
        int cx = x + mItemWidth / 2;
        // The vertical center depends only on mItemHeight, since a week row has no y parameter.
        int cy = mItemHeight /2;
        canvas.drawRect(cx - radius + 5, cy - radius + 5, cx + radius - 5, cy + radius - 5, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth /2;
        int cy = mItemHeight / 2;
        // Negative offset of a sixth of mItemHeight, so day numbers sit above mTextBaseLine.
        int top = -mItemHeight / 6;

        // 绘制边框
        if (!isSelected) {
            // Selected cells get no outline; a selected past or present day shows the filled
            // square from onDrawSelected.
            canvas.drawRect(cx - radius + 5, cy - radius + 5, cx + radius - 5, cy + radius - 5, borderPaint);
        }

        if (hasScheme) {
            if (!calendar.isCurrentDay()) {
                circlePaint.setColor(Color.RED);
                // At density 2.0 with a 100px-wide cell the dot centre is (x+87, 20), measured
                // from the row top, with radius 4.
                canvas.drawCircle(x + mItemWidth - dotMargin - dotSize / 2, dotMargin + dotSize, smallDotRadius, circlePaint);
            } else {
                // Same centre as the small dot, with radius dotSize, which is 14px at density 2.0.
                canvas.drawCircle(x + mItemWidth - dotMargin - dotSize / 2, dotMargin + dotSize, dotSize, highlightPaint);
                schemeTextPaint.setColor(calendar.getSchemeColor());
                canvas.drawText(calendar.getScheme(), x + mItemWidth - dotMargin - dotSize, dotMargin + textBaseline, schemeTextPaint);
            }
        }
        // The inherited text paints are reset to dark gray on every call, before the branches read
        // them; the current-day and selected paints keep their colors.
        mCurMonthTextPaint.setColor(0xff333333);
        mCurMonthLunarTextPaint.setColor(0xff333333);
        mSchemeTextPaint.setColor(0xff333333);
        mSchemeLunarTextPaint.setColor(0xff333333);
        mOtherMonthTextPaint.setColor(0xff333333);
        mOtherMonthLunarTextPaint.setColor(0xff333333);

        Date now = new Date();
        // A future date beats selection, selection beats a scheme, and a scheme beats the plain
        // case.
        if (calendar.getTimeInMillis() > now.getTime()){
            // 未来的日期使用单独的画笔绘制
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, selectedPaint);
            // With mItemHeight 120 the lunar baseline is mTextBaseLine + 12, which is 32px below
            // the day number at mTextBaseLine - 20.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight /10, mSelectedLunarTextPaint);

        }else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight /10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight /10, !TextUtils.isEmpty(calendar.getSolarTerm()) ? lunarPaint : mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // The order differs from the month view: a non-empty getSolarTerm() picks lunarPaint
            // before isCurrentMonth() is checked, whatever isCurrentMonth() returns.
            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + mItemHeight /10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? lunarPaint :
                                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);

        }
    }
}
