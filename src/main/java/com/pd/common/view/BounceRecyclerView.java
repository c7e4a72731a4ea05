package com.pd.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView that can be pulled on past its first or last item; the list follows the finger
 * at half the distance and springs back when let go. setOritation(1) makes the pull horizontal,
 * any other value vertical.
 */
public class BounceRecyclerView extends RecyclerView {

    private boolean horizontal;
    /**
     * -1 means no move has been seen since the last up or cancel. The first move then gives a
     * delta of 0.
     */
    private float lastPosition = -1;

    public BounceRecyclerView(Context context) {
        super(context);
    }

    public BounceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOritation(int orientation) {
        horizontal = orientation == 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float position = horizontal ? e.getX() : e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (lastPosition < 0) {
                    lastPosition = position;
                }
                float delta = position - lastPosition;
                lastPosition = position;
                float shift = horizontal ? getTranslationX() : getTranslationY();
                // A finger moving down or right pulls toward the start, so this checks whether the
                // list can still scroll back (-1).
                int direction = delta > 0 ? -1 : 1;
                boolean atEdge = horizontal ? !canScrollHorizontally(direction) : !canScrollVertically(direction);
                if (shift != 0 || atEdge) {
                    // Over the edge, or on the way back from it: move the whole list instead of
                    // scrolling it.
                    float next = shift + delta / 2;
                    // The list stops at 0 instead of crossing to the other edge. For example, a
                    // shift of 10 with a delta of -30 would give -5, so it becomes 0.
                    if (shift != 0 && Math.signum(next) != Math.signum(shift)) {
                        next = 0;
                    }
                    setShift(next);
                    // Consuming the move keeps the RecyclerView from also scrolling while the list
                    // is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset before the next gesture, so its first move does not jump by the old finger
                // position.
                lastPosition = -1;
                if ((horizontal ? getTranslationX() : getTranslationY()) != 0) {
                    // Both axes are animated back to 0 over 200 ms, whichever direction was
                    // pulled.
                    animate().translationX(0).translationY(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void setShift(float shift) {
        if (horizontal) {
            setTranslationX(shift);
        } else {
            setTranslationY(shift);
        }
    }
}
