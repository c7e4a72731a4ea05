/*
 * Stand-in for LabelsView (com.donkingliang.labels), which no registry here serves: lays its
 * labels out in rows that wrap, selects them on a tap as its select type allows (single by
 * default), and reports each tap to its OnLabelClickListener.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {

    public enum SelectType {
        NONE, SINGLE, SINGLE_IRREVOCABLY, MULTI
    }

    public interface OnLabelClickListener {

        void onLabelClick(TextView label, Object data, int position);
    }

    private final List<String> labels = new ArrayList<String>();
    private final List<Integer> selects = new ArrayList<Integer>();
    private SelectType selectType = SelectType.SINGLE;
    private OnLabelClickListener onLabelClickListener;
    private final int space;

    public LabelsView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the custom XML attributes, such as text colour, text size, margins
     * or select type. The public LabelsView reads them from attrs, so here a layout that sets them
     * still gets 14sp text, 8dp spacing and single select.
     */
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = dp(8);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLabels(List<String> values) {
        removeAllViews();
        labels.clear();
        selects.clear();
        if (values == null) {
            return;
        }
        labels.addAll(values);
        for (String value : values) {
            TextView label = new TextView(getContext());
            label.setText(value);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setPadding(dp(10), dp(5), dp(10), dp(5));
            label.setOnClickListener(this);
            addView(label);
        }
        restyle();
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        selects.clear();
        restyle();
    }

    public void setSelects(int... positions) {
        selects.clear();
        for (int position : positions) {
            if (selectType == SelectType.NONE || position < 0 || position >= labels.size()
                    || (selectType != SelectType.MULTI && !selects.isEmpty())) {
                continue;
            }
            selects.add(position);
        }
        restyle();
    }

    /** The positions of the selected labels. */
    public List<Integer> getSelectLabels() {
        return new ArrayList<Integer>(selects);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        Integer position = indexOfChild(v);
        if (selectType == SelectType.MULTI || selectType == SelectType.SINGLE) {
            if (selects.contains(position)) {
                selects.remove(position);
            } else {
                if (selectType == SelectType.SINGLE) {
                    selects.clear();
                }
                selects.add(position);
            }
        } else if (selectType == SelectType.SINGLE_IRREVOCABLY) {
            selects.clear();
            selects.add(position);
        }
        restyle();
        if (onLabelClickListener != null) {
            onLabelClickListener.onLabelClick((TextView) v, labels.get(position), position);
        }
    }

    private void restyle() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean selected = selects.contains(i);
            label.setSelected(selected);
            label.setTextColor(selected ? 0xffe60012 : 0xff333333);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setStroke(dp(1), selected ? 0xffe60012 : 0xffcccccc);
            label.setBackground(background);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + space;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + space;
            width = Math.max(width, x - space);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                y += rowHeight + space;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
