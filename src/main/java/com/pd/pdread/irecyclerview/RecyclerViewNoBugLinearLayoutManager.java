package com.pd.pdread.irecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.util.LogUtil;

/**
 * The lists here change their data in place from message handlers; a layout pass that meets the
 * list while it is being changed ("Inconsistency detected") is logged and skipped instead of
 * ending the app, and the next pass lays the list out again.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Swallowed: that pass leaves rows unplaced until the next layout.
            LogUtil.logException("RecyclerView", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive animations the layout skips the pre-layout pass, one less pass to
        // meet the changing data.
        return false;
    }
}
