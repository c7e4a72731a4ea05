/*
 * Changes the app bar's coordinator behavior so that a fling can be halted. The XML-inflation
 * constructor swaps in its own OverScroller by reflection. Each nested pre-scroll first aborts
 * that scroller's running fling, and for a non-touch scroll at offset 0 also stops the target's
 * nested scroll, before passing the scroll to the base class.
 */
package com.pd.politics;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    /**
     * Only the (Context, AttributeSet) constructor calls this, so after the no-argument
     * constructor scroller stays null. That is why onNestedPreScroll checks it.
     */
    private void injectScroller(Context context) {
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);
        try {
            // "mScroller" is looked up two classes above this one; any reflection failure is
            // ignored.
            Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public CustomBehavior() {
        super();
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        int action = ev.getActionMasked();
        return super.onTouchEvent(parent, child, ev);
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectScroller(context);
    }

    @Override

    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        // stop a running fling before handling the new scroll
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        // A non-touch (fling) nested scroll that arrives while the offset is 0 is stopped at its
        // target.
        if (type == ViewCompat.TYPE_NON_TOUCH
                && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

}
