/*
 * Builds one anti-aliased Paint for each lyric row style from a LyricConfig. initPaints must run
 * after config holds its final values, because each Paint copies its size and color when it is
 * created. Later changes to config do not reach paints that already exist. Until initPaints is
 * called, every Paint field is null.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

import android.content.Context;
import android.graphics.Paint;

public class LyricPaints {
    //region Fields
    public Paint highlightPaint;
    public Paint rowPaint;
    public Paint greyPaint;
    public Paint timePaint;
    public Paint seekPaint;
    public Paint tryPaint;
    /**
     * Starts in normal mode; no code in this class reads or changes it.
     */
    public ViewMode mode = ViewMode.normal;
    public LyricConfig config = new LyricConfig();
    //endregion

    //region Paint
    private void initHighlightPaint() {
        highlightPaint = new Paint();
        applyPaint(highlightPaint, Paint.Align.CENTER, config.highlightTextSize, config.highlightColor);
    }

    private void initSeekPaint() {
        seekPaint = new Paint();
        applyPaint(seekPaint, Paint.Align.CENTER, config.seekTextSize, config.seekColor);
    }

    private void initRowPaint() {
        rowPaint = new Paint();
        applyPaint(rowPaint, Paint.Align.CENTER, config.rowTextSize, config.rowColor);
    }

    private void initTryPaint() {
        tryPaint = new Paint();
        applyPaint(tryPaint, Paint.Align.CENTER, config.tryTextSize, config.tryColor);
    }

    private void initTimePaint() {
        timePaint = new Paint();
        // Only the time paint is left-aligned. The others are centered, so the x coordinate passed
        // when drawing marks the middle of the text.
        applyPaint(timePaint, Paint.Align.LEFT, config.timeTextSize, config.timeColor);
    }

    private void initGreyPaint() {
        greyPaint = new Paint();
        applyPaint(greyPaint, Paint.Align.CENTER, config.greyTextSize, config.greyColor);
    }

    /**
     * textSize is a float, so the int config values widen to float here.
     */
    private void applyPaint(Paint paint, Paint.Align align, float textSize, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(align);
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    public void initPaints() {
        initHighlightPaint();
        initRowPaint();
        initGreyPaint();
        initSeekPaint();
        initTryPaint();
        initTimePaint();
    }
    //endregion

    //region Constructor
    public LyricPaints(Context context) {

    }
    //endregion
}
