package com.pd.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of an IRecyclerView: shows whether the next page is loading, failed to load, or
 * whether the list has reached its end.
 */
public class LoadMoreFooterView extends FrameLayout {

    /**
     * GONE hides the whole footer; THE_END and ERROR keep it shown with text and no spinner.
     */
    public enum LoadStatus {
        GONE, LOADING, ERROR, THE_END
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private LoadStatus status = LoadStatus.GONE;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 that is 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        row.addView(progressBar);
        textView = new TextView(context);
        // 20 raw pixels, not dp, between spinner and text.
        textView.setPadding(20, 0, 0, 0);
        row.addView(textView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden, so a list that never sets a status shows no footer.
        setStatus(LoadStatus.GONE);
    }

    public void setStatus(LoadStatus status) {
        this.status = status;
        setVisibility(status == LoadStatus.GONE ? GONE : VISIBLE);
        progressBar.setVisibility(status == LoadStatus.LOADING ? VISIBLE : GONE);
        // GONE also gets the end text, but the footer is hidden then.
        textView.setText(status == LoadStatus.LOADING ? "正在加载" : status == LoadStatus.ERROR ? "加载失败" : "没有更多了");
    }

    /** Whether the next page may be asked for: not while one is loading, nor after the last. */
    public boolean canLoadMore() {
        return status == LoadStatus.GONE || status == LoadStatus.ERROR;
    }
}
