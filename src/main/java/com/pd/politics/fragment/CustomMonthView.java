/*
 * Paints each day cell of a month grid on top of the calendar library's MonthView. Each cell gets
 * some of these: a white outline when unselected, a filled square when selected, a red dot or a
 * blurred white disc with scheme text when it has a scheme, and the day number above its lunar
 * text. Paints and dot sizes are set once in the constructor from dp values, while radius and
 * lunarPaint's text size come from onPreviewHook, so drawing before that hook leaves radius at
 * zero. Each draw compares the day with the current clock; days after it get no selection square
 * and their own text paints.
 */
package com.pd.politics.fragment;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

import java.util.Date;

public class CustomMonthView extends MonthView {

    /**
     * Left-aligned by default, so scheme text drawn with it starts at the given x instead of being
     * centred; its color is replaced per cell with the day's scheme color.
     */
    private Paint schemeTextPaint = new Paint();
    /**
     * Used for the lunar line of days with a solar term; no color is set, so it keeps Paint's
     * default black, and its size is copied in onPreviewHook.
     */
    private Paint lunarPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint disabledPaint = new Paint();
    /**
     * Stroke style with the default width of zero, which Android draws as a one-pixel hairline.
     */
    private Paint borderPaint = new Paint();
    /**
     * Separate from the inherited mSelectedPaint: this one draws day numbers of future dates,
     * while mSelectedPaint fills the selection square.
     */
    private Paint selectedPaint = new Paint();

    /**
     * Offset from y + dotMargin to the baseline of the scheme text inside the current-day disc;
     * computed once in the constructor.
     */
    private float textBaseline;
    /**
     * Fills the current-day disc; its BlurMaskFilter is attached at the end of the constructor.
     */
    private Paint highlightPaint = new Paint();

    /**
     * Half the side of the selection and border squares before their 5px inset; stays zero until
     * onPreviewHook runs.
     */
    private int radius;

    /**
     * dotSize, dotMargin and smallDotRadius are pixel values from dp2px; at density 2.0 they come
     * to 14, 6 and 4.
     */
    private float dotSize;

    private int dotMargin;

    private float smallDotRadius;

    public CustomMonthView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dp2px(context, 8));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setFakeBoldText(true);
        highlightPaint.setColor(0xffffffff);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(0xfff7f7f7);
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setTextSize(dp2px(context, 14));

        disabledPaint.setAntiAlias(true);
        disabledPaint.setStyle(Paint.Style.FILL);
        disabledPaint.setColor(0xffeaeaea);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setColor(Color.RED);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setColor(Color.WHITE);

        dotSize = dp2px(getContext(), 7);
        dotMargin = dp2px(getContext(), 3);
        smallDotRadius = dp2px(context, 2);

        Paint.FontMetrics metrics = highlightPaint.getFontMetrics();
        // The metrics come from highlightPaint at its default text size, not from schemeTextPaint.
        // Since the disc centre sits dotSize below y + dotMargin, adding half the full line height
        // minus descent, plus 1dp, puts the text around that centre.
        textBaseline = dotSize - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1);

        // The second call replaces the paint of the first, and both put the view on a software
        // layer. The BlurMaskFilter set below is not drawn under hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint);
        setLayerType(LAYER_TYPE_SOFTWARE, highlightPaint);
        // The blur radius 28 is in raw pixels, not dp; INNER blurs only inside the disc's edge.
        highlightPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.INNER));
    }

    /**
     * Adding 0.5 before truncating rounds positive input to the nearest pixel. For example, 7dp at
     * density 1.5 gives 10.5 + 0.5 = 11, and at density 2.0 gives 14.5, truncated to 14.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 计算半径选区半径
     */
    @Override
    protected void onPreviewHook() {
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // The integer division runs first. A shorter side of 100 gives 100/11 = 9, times 4 = 36,
        // so each square is 2*36 - 10 = 62px wide after the 5px inset.
        radius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (isSelected(calendar)){
            circlePaint.setColor(Color.WHITE);
        }else {
            circlePaint.setColor(Color.GRAY);
        }

}

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {

        // The clock is read on every draw, so a day's future state is re-evaluated each time the
        // cell is redrawn.
        Date now = new Date();
        if (calendar.getTimeInMillis() > now.getTime()){
            // 如果是未来的日期，则不绘制选中部分
            return false;
        }
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Square of side 2*radius inset by 5px on every edge; it matches the border drawn in
        // onDrawText, so both outlines line up.
        canvas.drawRect(cx - radius + 5, cy - radius + 5, cx + radius - 5, cy + radius - 5, mSelectedPaint);
        return true;

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // With mItemHeight 120 the day number's baseline is y - 20 + mTextBaseLine and the lunar
        // one is y + 12 + mTextBaseLine, 32px lower.
        int top = y - mItemHeight / 6;

        // 绘制边框
        if (!isSelected) {
            // Selected cells get no outline; a selected past or present day shows the filled
            // square from onDrawSelected instead.
            canvas.drawRect(cx - radius + 5, cy - radius + 5, cx + radius - 5, cy + radius - 5, borderPaint);
        }
        if (hasScheme) {
            // Days other than the current day get a small red dot. The current day gets a blurred
            // disc of radius dotSize with getScheme() text in getSchemeColor() color.
            if (!calendar.isCurrentDay()) {
                circlePaint.setColor(Color.RED);
                // At density 2.0 with a 100px-wide cell the dot centre is (x+87, y+20): 100 - 6 -
                // 7 across and 6 + 14 down, with radius 4.
                canvas.drawCircle(x + mItemWidth - dotMargin - dotSize / 2, y + dotMargin + dotSize, smallDotRadius, circlePaint);
            } else {
                // Same centre as the small dot, but with radius dotSize, which is 14px at density
                // 2.0.
                canvas.drawCircle(x + mItemWidth - dotMargin - dotSize / 2, y + dotMargin + dotSize, dotSize, highlightPaint);
                schemeTextPaint.setColor(calendar.getSchemeColor());
                // The text starts half a dotSize left of the disc centre. At density 2.0 with a
                // 100px cell that is x+80, against the centre at x+87.
                canvas.drawText(calendar.getScheme(), x + mItemWidth - dotMargin - dotSize, y + dotMargin + textBaseline, schemeTextPaint);
            }
        }

        // On every call the inherited text paints are forced to dark gray before the branches
        // below read them, overriding their earlier colors. mCurDayTextPaint, mSelectTextPaint and
        // the two lunar paints for the current and selected day are not reset.
        mCurMonthTextPaint.setColor(0xff333333);
        mCurMonthLunarTextPaint.setColor(0xff333333);
        mSchemeTextPaint.setColor(0xff333333);
        mSchemeLunarTextPaint.setColor(0xff333333);
        mOtherMonthTextPaint.setColor(0xff333333);
        mOtherMonthLunarTextPaint.setColor(0xff333333);
        // The branch order sets precedence: a future date beats selection, selection beats a
        // scheme, and a scheme beats the plain case.
        Date now = new Date();
        if (calendar.getTimeInMillis() > now.getTime()){
            // 未来的日期使用单独的画笔绘制
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, selectedPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        }else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            // Within a scheme cell, a non-empty solar term switches the lunar line to lunarPaint.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, !TextUtils.isEmpty(calendar.getSolarTerm()) ? lunarPaint : mSchemeLunarTextPaint);
        } else {
            // Nested choice: isCurrentDay() picks mCurDayTextPaint, else isCurrentMonth() picks
            // mCurMonthTextPaint, else mOtherMonthTextPaint; the second line follows the same
            // order.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? !TextUtils.isEmpty(calendar.getSolarTerm()) ? lunarPaint : mCurMonthLunarTextPaint :
                                    mOtherMonthLunarTextPaint);
        }
    }}
