/*
 * Builds the refresh header container, an empty header row and the load-more footer once, and
 * WrapperAdapter hands these single views to its fixed holders. onTouchEvent grows the header
 * container with a downward pull at the top and, on release, starts a refresh or collapses it; a
 * scroll listener asks for the next page when the list stops at its bottom. The refreshing flag,
 * set through setRefreshing, blocks both the pull and load-more until the caller clears it. The
 * wrapper forwards the inner adapter's change notices shifted past the leading rows.
 */
package com.pd.pdread.irecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pd.common.view.LoadMoreFooterView;

import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. setIAdapter wraps the list's adapter: layout
 * position 0 is the refresh header, position 1 an empty header row, the adapter's items follow
 * from position 2 (the adapters here count on that), and the load-more footer comes last.
 * Pulling down at the top uncovers the refresh header; let go once it is fully shown and the
 * refresh listener runs, and the header stays until setRefreshing(false). Scrolling to the end
 * calls the load-more listener.
 */
public class IRecyclerView extends RecyclerView {

    /**
     * An inner adapter returning any of these three view types would have its rows taken for fixed
     * rows.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 2;
    /**
     * Every position passed between the wrapper and the inner adapter is shifted by this count.
     */
    private static final int LEADING_ROWS = 2;

    private final FrameLayout refreshHeaderContainer;
    private final View headerRow;
    private final LoadMoreFooterView loadMoreFooterView;
    private View refreshHeaderView;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * A negative value means no earlier move in this gesture, so the first move gives a step of 0
     * instead of a jump.
     */
    private float lastY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeaderContainer = new FrameLayout(context);
        // Height 0 hides the header; only a pull or setRefreshing gives it height.
        refreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerRow = new View(context);
        // The header row stays 0 high and only holds position 1.
        headerRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires only when the list comes to rest with nothing below and something above,
                // so a list short enough to need no scrolling never asks for another page.
                if (newState == SCROLL_STATE_IDLE && loadMoreEnabled && !refreshing && onLoadMoreListener != null
                        && !canScrollVertically(1) && canScrollVertically(-1)) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View header) {
        refreshHeaderView = header;
        refreshHeaderContainer.removeAllViews();
        // The header takes the full refresh height pinned to the bottom, so a partly pulled
        // container shows only its lower part.
        refreshHeaderContainer.addView(header, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, refreshHeight(), Gravity.BOTTOM));
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    /** Shows the refresh header while refreshing and hides it when the refresh is over. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // While refreshing is true the header stays open and onTouchEvent and the scroll listener
        // both hold back.
        setHeaderHeight(refreshing ? refreshHeight() : 0);
    }

    public void setIAdapter(Adapter adapter) {
        setAdapter(new WrapperAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without refresh enabled, an idle state and a header, every event goes straight to the
        // RecyclerView.
        if (refreshEnabled && !refreshing && refreshHeaderView != null) {
            int height = refreshHeaderContainer.getLayoutParams().height;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float y = e.getY();
                    // Example: the finger moving from y 300 to 340 gives dy 40, and the header
                    // grows by 20.
                    float dy = lastY < 0 ? 0 : y - lastY;
                    lastY = y;
                    // Returning without calling super keeps the list from scrolling while the
                    // header is resized; height > 0 lets an upward move shrink an open header.
                    if (atTop() && (dy > 0 || height > 0)) {
                        // The header follows the finger at half its speed.
                        setHeaderHeight(Math.max(0, Math.min(height + (int) (dy / 2), refreshHeight() * 2)));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (height > 0) {
                        // Only a release, not a cancel, at full refresh height starts a refresh;
                        // at 150 of 160 px the header just collapses.
                        if (height >= refreshHeight() && e.getActionMasked() == MotionEvent.ACTION_UP) {
                            setRefreshing(true);
                            if (onRefreshListener != null) {
                                onRefreshListener.onRefresh();
                            }
                        } else {
                            setHeaderHeight(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Whether the list shows its first row at its place. canScrollVertically(-1) cannot tell: the
     * leading rows have no height, and the scroll estimate counts them as rows above the view.
     */
    private boolean atTop() {
        // The child at position 0 is the refresh container; its top at or below 0 means nothing
        // above it is cut off.
        return getChildCount() == 0 || (getChildAdapterPosition(getChildAt(0)) == 0 && getChildAt(0).getTop() >= 0);
    }

    private int refreshHeight() {
        ViewGroup.LayoutParams params = refreshHeaderView == null ? null : refreshHeaderView.getLayoutParams();
        // The header's own positive height wins; otherwise 80dp, for example 240 px at density 3.
        return params != null && params.height > 0 ? params.height : (int) (80 * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeaderContainer.getLayoutParams();
        params.height = height;
        // Setting the params again is what makes the container lay itself out at the new height.
        refreshHeaderContainer.setLayoutParams(params);
    }

    /**
     * Binding skips these holders, since their views need no data.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Puts the refresh header and the header row before the list's items and the footer after. */
    @SuppressWarnings("unchecked")
    private class WrapperAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Example: inner items 3 to 5 changed become rows 5 to 7 of the wrapper.
                    notifyItemRangeChanged(positionStart + LEADING_ROWS, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + LEADING_ROWS, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + LEADING_ROWS, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + LEADING_ROWS, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are not translated; the whole list is redrawn instead.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Two leading rows and the footer are always there, so an empty inner adapter still
            // gives 3 rows.
            return adapter.getItemCount() + LEADING_ROWS + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == 1) {
                return TYPE_HEADER;
            }
            // The last position is the footer; with no inner items that is position 2.
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - LEADING_ROWS);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    return new FixedViewHolder(detach(refreshHeaderContainer));
                case TYPE_HEADER:
                    return new FixedViewHolder(detach(headerRow));
                case TYPE_LOAD_MORE_FOOTER:
                    return new FixedViewHolder(detach(loadMoreFooterView));
                default:
                    return adapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof FixedViewHolder)) {
                // The position is shifted back, so the inner adapter binds its own item 0 at row
                // 2.
                adapter.onBindViewHolder(holder, position - LEADING_ROWS);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onBindViewHolder(holder, position - LEADING_ROWS, payloads);
            }
        }

        /** The fixed rows are single views; one left in an old holder is taken out of it first. */
        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
