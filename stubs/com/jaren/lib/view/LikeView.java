/*
 * Stand-in for LikeView (com.jaren.lib.view), which no registry here serves: a heart that is
 * filled red when checked and grey when not; toggle flips it at once, without animation.
 */
package com.jaren.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class LikeView extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean checked;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedWithoutAnimator(boolean checked) {
        setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        heart.reset();
        heart.moveTo(left + w / 2, top + h);
        heart.cubicTo(left - w / 2, top + h / 2, left + w / 4, top - h / 4, left + w / 2, top + h / 4);
        heart.cubicTo(left + w * 3 / 4, top - h / 4, left + w * 3 / 2, top + h / 2, left + w / 2, top + h);
        // The two colors are fixed here, while the library's LikeView takes its colors from layout
        // attributes.
        paint.setColor(checked ? 0xffff4c4c : 0xffcccccc);
        canvas.drawPath(heart, paint);
    }
}
