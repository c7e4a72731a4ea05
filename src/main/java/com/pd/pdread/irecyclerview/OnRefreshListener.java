package com.pd.pdread.irecyclerview;

/** Called when the user has pulled an IRecyclerView down far enough to refresh it. */
public interface OnRefreshListener {
    /**
     * The header stays out until setRefreshing(false) is called.
     */
    void onRefresh();
}
