/*
 * Stand-in for RollViewPager's ColorPointHintView: one dot per page, the current one in the
 * focus colour.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jude.rollviewpager.HintView;

public class ColorPointHintView extends View implements HintView {

    private final int focusColor;
    private final int normalColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int length;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    @Override
    public void initView(int length, int gravity) {
        // The gravity argument is ignored here, so the dots always start at the left edge; the
        // library's hint view aligns its dots by this gravity.
        this.length = length;
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    private float dot() {
        return getResources().getDisplayMetrics().density * 8;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (dot() * (2 * length + 1)), (int) (dot() * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = dot();
        for (int i = 0; i < length; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(dot * (2 * i + 1.5f), getHeight() / 2f, dot / 2, paint);
        }
    }
}
