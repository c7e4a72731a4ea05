/*
 * Stand-in for PromptDialog (me.leefeng.promptlibrary), which no registry here serves: a box over
 * the activity's window that shows a loading text, or an alert with buttons that close the box
 * and call their listeners. It blocks touches to the screen below while it shows.
 */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PromptDialog {

    private final Activity activity;
    private final Builder builder = new Builder();
    private FrameLayout overlay;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getDefaultBuilder() {
        return builder;
    }

    /**
     * withAnim is ignored here and nothing animates, unlike PromptDialog.
     */
    public void showLoading(String text, boolean withAnim) {
        LinearLayout box = show(text);
        box.addView(new ProgressBar(activity), 0);
    }

    public void showWarnAlert(String text, PromptButton button1, PromptButton button2) {
        LinearLayout box = show(text);
        LinearLayout row = new LinearLayout(activity);
        for (final PromptButton button : new PromptButton[]{button1, button2}) {
            TextView view = new TextView(activity);
            view.setText(button.text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.textSize);
            view.setTextColor(builder.textColor);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, dp(12), 0, dp(12));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissImmediately();
                    if (button.listener != null) {
                        button.listener.onClick(button);
                    }
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        box.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * This stub removes the box at once; in PromptDialog, dismiss animates it out, and only
     * dismissImmediately skips the animation.
     */
    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private int dp(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Puts a new box with the text on the window, in place of any box shown before. */
    private LinearLayout show(String text) {
        dismissImmediately();
        overlay = new FrameLayout(activity);
        overlay.setClickable(true);
        overlay.setBackgroundColor((builder.backAlpha << 24) | (builder.backColor & 0xffffff));
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(dp(15), dp(15), dp(15), dp(5));
        box.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.roundColor);
        background.setCornerRadius(dp(8));
        box.setBackground(background);
        TextView message = new TextView(activity);
        message.setText(text);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(builder.textColor);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        message.setPadding(0, dp(5), 0, dp(10));
        box.addView(message);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return box;
    }
}
