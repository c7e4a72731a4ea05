package com.pd.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list while it loads: a spinner while loading, a tappable message after an error, a
 * message when there is nothing to show, and nothing at all (the page hides itself) once the
 * content is there. A tap on the error message goes to the retry listener.
 */
public class LoadingPage extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnRetryClickListener retryListener;

    public LoadingPage(Context context) {
        this(context, null);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Setting a listener makes the view clickable; show() then resets that per state.
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only showError leaves the message clickable, so a tap on the empty message does
                // not retry.
                if (retryListener != null && messageView.isClickable()) {
                    retryListener.onRetryClick();
                }
            }
        });
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until a screen shows a state, so a screen that never does is not covered.
        setVisibility(GONE);
    }

    public void setLoadingClickListener(OnRetryClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        show(true, null, false);
    }

    public void showError() {
        show(false, "加载失败，点击重试", true);
    }

    public void showEmpty() {
        show(false, "暂无数据", false);
    }

    /** The content is loaded: the page gets out of the way. */
    public void showSuccess() {
        // Spinner and message keep their last state; the next show call resets both.
        setVisibility(GONE);
    }

    /**
     * Shows either the spinner or the message, never both; retry decides whether a tap reaches the
     * listener.
     */
    private void show(boolean loading, String message, boolean retry) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(loading ? GONE : VISIBLE);
        // Null while loading clears the old text, though the message is hidden then.
        messageView.setText(message);
        messageView.setClickable(retry);
    }
}
