package com.pd.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The pull-to-refresh header of an IRecyclerView: a spinner and a line of text, centred. The list
 * uncovers it while it is pulled down and keeps it shown while refreshing.
 */
public class ClassicRefreshHeaderView extends RelativeLayout {

    public ClassicRefreshHeaderView(Context context) {
        // No attributes are passed when the header is built in code.
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        // The text is fixed; nothing here changes it with the refresh state.
        text.setText("正在刷新");
        // The 20 is raw pixels, not dp, so the gap beside the spinner shrinks on denser screens.
        text.setPadding(20, 0, 0, 0);
        row.addView(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The row is centred in however much height the list uncovers.
        params.addRule(CENTER_IN_PARENT);
        addView(row, params);
    }
}
