/*
 * Lets the user close an activity by dragging its content rightward from the left edge.
 * attachToActivity moves the window content into this layout, and every touch goes through a
 * ViewDragHelper that captures that content only when a drag starts at the edge. On release the
 * helper settles the content back at 0 or out at the full width, computeScroll runs the settle
 * frame by frame, and reaching the full width finishes the activity with no transition. Until
 * attachToActivity runs, contentView is null and an edge drag captures nothing.
 */
package com.pd.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe from the left edge to close the screen. attachToActivity moves the window's content into
 * this layout; a drag that ends past a third of the width, or a fling to the right, slides the
 * content out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper drives this layout's children through DragCallback; left-edge tracking is
        // what makes onEdgeDragStarted fire for drags that begin at that edge.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the window content; it must leave the decor before
        // addView, because a view with a parent cannot be added again.
        contentView = decor.getChildAt(0);
        decor.removeView(contentView);
        addView(contentView);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            // continueSettling is true while the settle has further to go; asking for another
            // frame keeps computeScroll running until it ends.
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge moves the content (see onEdgeDragStarted).
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (contentView != null) {
                dragHelper.captureChildView(contentView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its place and fully off screen; with a width of 1080, a
            // left of -30 becomes 0 and 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With a width of 1080 the threshold is 360: a slow release at left 400 closes, at 300
            // it slides back unless the release was a rightward fling.
            boolean close = xvel > dragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() / 3;
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The clamp lets left reach the width only at the end of a closing settle; the
            // isFinishing check stops a second finish if more position changes follow.
            if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
