/*
 * Draws a transparent viewfinder overlay made of four white L-shaped corner marks. Corner
 * thickness and arm length come from layout attributes and default to 10 and 40 pixels. onMeasure
 * stores the measured size, and onDraw uses it to place the right and bottom corners.
 */
package com.ralvira.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralvira.camera.R;

/**
 * 绘制取景框的视图
 */

public class CameraAreaView extends View {
    /**
     * Arm length of each corner mark, in pixels.
     */
    private int cornerLength;
    /**
     * Thickness of each corner mark, in pixels.
     */
    private int cornerWidth;

    private Paint paint;

    /**
     * Set by onMeasure and used by onDraw; both are 0 until the first measure pass.
     */
    private int viewWidth;
    private int viewHeight;

    public CameraAreaView(Context context) {
        this(context, null);
    }

    public CameraAreaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 透明background
        setBackgroundResource(android.R.color.transparent);

        paint = new Paint();
        paint.setColor(Color.WHITE);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraAreaView);
        // getDimensionPixelOffset truncates the converted dimension to whole pixels. The defaults
        // are raw pixel counts, not dp.
        cornerWidth = typedArray.getDimensionPixelOffset(R.styleable.CameraAreaView_corner_width, 10);
        cornerLength = typedArray.getDimensionPixelOffset(R.styleable.CameraAreaView_corner_length, 40);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // left top
        canvas.drawRect(0, 0, cornerWidth, cornerLength, paint);
        // Each corner is two overlapping rectangles, one tall and thin and one wide and flat. With
        // the defaults, the top-left pair covers 0..10 by 0..40 and 0..40 by 0..10.
        canvas.drawRect(0, 0, cornerLength, cornerWidth, paint);
        // right top
        canvas.drawRect(viewWidth - cornerLength, 0, viewWidth, cornerWidth, paint);
        // Right corners are measured back from viewWidth. In a 300-pixel-wide view with the
        // defaults, the horizontal arm spans 260..300 and the vertical arm spans 290..300.
        canvas.drawRect(viewWidth - cornerWidth, 0, viewWidth, cornerLength, paint);
        // left bottom
        canvas.drawRect(0, viewHeight - cornerLength, cornerWidth, viewHeight, paint);
        canvas.drawRect(0, viewHeight - cornerWidth, cornerLength, viewHeight, paint);
        // right bottom
        canvas.drawRect(viewWidth - cornerLength, viewHeight - cornerWidth, viewWidth, viewHeight, paint);
        // Bottom corners are measured back from viewHeight in the same way, so they stay flush
        // with the bottom edge at any height.
        canvas.drawRect(viewWidth - cornerWidth, viewHeight - cornerLength, viewWidth, viewHeight, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here for onDraw; a later measure pass overwrites the values.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
