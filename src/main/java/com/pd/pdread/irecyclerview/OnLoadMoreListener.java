package com.pd.pdread.irecyclerview;

/** Called when an IRecyclerView has been scrolled to its end. */
public interface OnLoadMoreListener {
    /**
     * Runs from the scroll listener once scrolling stops at the end.
     */
    void onLoadMore();
}
