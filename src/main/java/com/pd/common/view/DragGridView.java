package com.pd.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pd.pdread.adapter.CategoryAdapter;

/**
 * Channel grid whose items can be put in another order: a long press picks an item up, and while
 * the finger moves it takes the place of the item under the finger (CategoryAdapter.moveItem,
 * which keeps its pinned items where they are). Only the grid of chosen channels (adapter mode 1)
 * can be reordered.
 */
public class DragGridView extends GridView {

    /**
     * INVALID_POSITION means no drag is in progress. Only the long-press listener starts one.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // For other adapters or modes dragPosition stays unset, so touches reach the grid
                // as usual.
                if (!(getAdapter() instanceof CategoryAdapter) || ((CategoryAdapter) getAdapter()).getMode() != 1) {
                    return false;
                }
                dragPosition = position;
                // Consuming the long press means the moves that follow are handled by onTouchEvent
                // below.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // This is INVALID_POSITION between items or outside the grid, and then nothing
                // moves.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                CategoryAdapter adapter = (CategoryAdapter) getAdapter();
                // dragPosition follows the item only when moveItem reports a move. A refused
                // target, such as a pinned item, leaves the item where it is.
                if (position != INVALID_POSITION && position != dragPosition && adapter.moveItem(dragPosition, position)) {
                    dragPosition = position;
                    adapter.notifyDataSetChanged();
                }
                // Moves are consumed so the grid does not scroll during a drag.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                // Lets the grid end its own long-press gesture, so the lifted item is not taken as
                // a tap.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            default:
                // Any other action is swallowed while a drag is in progress.
                return true;
        }
    }
}
