/*
 * Holds the default layout and styling values for drawing lyric rows: spacing, padding, text sizes
 * and colors for several row kinds, plus three on/off flags. Each setter writes one field and
 * returns the same object, so calls can be chained before another class reads the values.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

import android.graphics.Color;

public class LyricConfig {
    //region Fields
    public int lineSpacing = 40;
    public int paddingLeft = 10;
    public int paddingRight = 10;
    public int paddingTop = 10;
    public int paddingBottom = 10;
    /**
     * Text sizes are plain ints; LyricPaints passes them to Paint.setTextSize, which treats them
     * as pixels, so the defaults do not scale with screen density.
     */
    public int rowTextSize = 47;
    public int highlightTextSize = 67;
    public int greyTextSize = 67;
    public int seekTextSize =27;
    public int tryTextSize =27;
    public int timeTextSize =27;
    public int offsetX =0;
    public int rowColor = Color.WHITE;
    public int highlightColor = Color.YELLOW;
    public int greyColor = Color.GRAY;
    public int seekColor = Color.YELLOW;
    public int tryColor = Color.GRAY;
    public int timeColor = Color.GRAY;
    public Boolean autoCenter = true;
    public Boolean smoothScroll = true;
    public Boolean enableFling = true;
    //endregion

    //region Setter
    public LyricConfig setHighlightTextSize(int highlightTextSize) {
        this.highlightTextSize = highlightTextSize;
        return this;
    }

    public LyricConfig setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        return this;
    }

    public LyricConfig setRowColor(int rowColor) {
        this.rowColor = rowColor;
        return this;
    }

    public LyricConfig setRowTextSize(int rowTextSize) {
        this.rowTextSize = rowTextSize;
        return this;
    }

    public LyricConfig setTryColor(int tryColor) {
        this.tryColor = tryColor;
        return this;
    }

    public LyricConfig setTryTextSize(int tryTextSize) {
        this.tryTextSize = tryTextSize;
        return this;
    }

    public LyricConfig setTimeColor(int timeColor) {
        this.timeColor = timeColor;
        return this;
    }

    public LyricConfig setTimeTextSize(int timeTextSize) {
        this.timeTextSize = timeTextSize;
        return this;
    }

    public LyricConfig setGreyColor(int greyColor) {
        this.greyColor = greyColor;
        return this;
    }

    public LyricConfig setGreyTextSize(int greyTextSize) {
        this.greyTextSize = greyTextSize;
        return this;
    }
    //endregion
}
