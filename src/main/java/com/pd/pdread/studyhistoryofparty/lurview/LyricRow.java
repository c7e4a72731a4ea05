/*
 * Represents one timed lyric line: its text, a time label, its time value and the way it is
 * currently shown. Rows sort by time through compareTo.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricRow implements Comparable<LyricRow> {

    /**
     * getShowRows hands out this same list, so callers fill and change it in place.
     */
    private List<ShowRow> showRows = new ArrayList<>();
    private String rowData;
    public int startOffset = 0;
    public String timeText;
    public ShowMode showMode = ShowMode.Normal;
    public long currentRowTime;

    public LyricRow(String rowData, String timeText, long currentRowTime) {
        this.rowData = rowData;
        this.timeText = timeText;
        this.currentRowTime = currentRowTime;
    }


    //region Public Method
    @Override
    public int compareTo(LyricRow another) {
        // Earlier rows sort first. The long difference is narrowed to int, which wraps once two
        // times differ by more than Integer.MAX_VALUE.
        return (int) (this.currentRowTime - another.currentRowTime);
    }
    //endregion

    //region GetSet
    public String getRowData() {
        return rowData;
    }

    public List<ShowRow> getShowRows() {
        return showRows;
    }

    public Boolean hasRowData() {
        return !android.text.TextUtils.isEmpty(rowData);
    }

    @Override
    public String toString() {
        return "LrcRow{" +
                "RowData='" + rowData + '\'' +
                ", ShowRows=" + showRows +
                ", TimeText='" + timeText + '\'' +
                ", CurrentRowTime=" + currentRowTime +
                ", ShowMode=" + showMode +
                '}';
    }

    //endregion
}
