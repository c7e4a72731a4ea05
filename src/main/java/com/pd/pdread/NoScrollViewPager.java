/*
 * A ViewPager whose swiping can be switched off. While scrollEnabled is false it never intercepts
 * touches, so children still get them. Any touch that reaches the pager itself is consumed without
 * turning the page.
 */
package com.pd.pdread;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义禁止ViewPager滑动
 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }





    /**
     * Defaults to false, so a new pager cannot be swiped until setScroll(true) is called.
     */
    private boolean scrollEnabled=false;//true可滑动,false不可滑动



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不可滑动时不拦截事件，交给子View处理
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }


    // 不可滑动时消费事件但不翻页
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }else {
            // Returning true claims the gesture, so it does not go to parent views, while the
            // paging logic is skipped.
            return true;
        }
    }

    public void setScroll(boolean scrlo){
        scrollEnabled=scrlo;
    }


}
