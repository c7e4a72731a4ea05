/*
 * Holds one displayed line of text with its height, padding, vertical position and order index.
 * Instances sort by index in ascending order.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

public class ShowRow implements Comparable<ShowRow> {

    String data;
    float rowHeight;
    float rowPadding;
    int index;
    float yPosition = 0;


    public ShowRow(int index, String data, float rowHeight, float rowPadding) {
        this.data = data;
        this.rowHeight = rowHeight;
        this.rowPadding = rowPadding;
        this.index = index;
    }

    @Override
    public int compareTo(ShowRow another) {
        // A lower index sorts first; for example, index 2 comes before index 5 because 2 - 5 = -3.
        return this.index - another.index;
    }

    @Override
    public String toString() {
        return "LrcShowRow [Data=" + data + ", RowHeight=" + rowHeight
                + ", RowPadding=" + rowPadding + ", YPosition=" + yPosition + ", Index=" + index + "]";
    }
}
