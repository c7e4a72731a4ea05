/*
 * Stand-in for ViewPagerIndicator (com.lwj.widget.viewpagerindicator), which no registry here
 * serves: a dot per page, the one of the pager's current page (counted round the given number of
 * pages) in red.
 */
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;
    private int current;

    private final ViewPager.OnPageChangeListener follower = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = count == 0 ? 0 : position % count;
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom attributes from attrs, so dot colours and size stay fixed in
     * onDraw, whereas the library takes them from its XML attributes.
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, int count) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(follower);
        }
        this.viewPager = viewPager;
        this.count = count;
        viewPager.addOnPageChangeListener(follower);
        follower.onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getResources().getDisplayMetrics().density * 3;
        float start = getWidth() / 2f - (count - 1) * radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xffe60012 : 0xffcccccc);
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
