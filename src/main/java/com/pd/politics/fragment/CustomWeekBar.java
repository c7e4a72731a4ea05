/*
 * Fills the weekday header row from a layout resource and keeps one label marked as selected. It
 * relabels every child whenever the first day of the week changes.
 */
package com.pd.politics.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;
import com.haibin.calendarview.Calendar;
import com.pd.pdread.R;

public class CustomWeekBar extends WeekBar {

    /**
     * Starts at 0, so the first onDateSelected call clears child 0 before marking the new index.
     */
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * @return 取一周中星期几的文本
     */
    private String getWeekName(int week, int firstDay) {
        String[] weeks = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        // Rotates the array index by the week start. With firstDay 2, position 0 reads weeks[1]
        // and position 6 wraps to weeks[0]. With any value other than 1 or 2, position 0 reads
        // weeks[6].
        if (firstDay == 1) {
            return weeks[week];
        } else if (firstDay == 2) {
            return week == 6 ? weeks[0] : weeks[week + 1];
        } else {
            return week == 0 ? weeks[6] : weeks[week - 1];
        }

    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(selectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int firstDay) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView, or this cast throws ClassCastException.
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekName(i, firstDay));
        }
    }
}
