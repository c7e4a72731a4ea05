/*
 * Draws the lyric rows centred on the current row and lets a vertical drag pick another.
 * setLrcData loads and sorts the rows, and updateTime moves currentRow from the playback clock.
 * onDraw wraps the rows into show rows whose y positions are measured from the top of the whole
 * lyric, then shifts them so the anchor row sits mid-view. During a drag, seekOffset moves the
 * text and seekRow picks the row nearest the middle, which the listener gets on release. Wrapping
 * is redone after new data or a size change.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the lyric rows of a dubbing, the row being sung in the middle and highlighted, rows
 * already sung in grey. Rows too wide for the view are wrapped into several show rows. Dragging
 * the lyrics up or down seeks: the row in the middle is marked and shows its time, and on release
 * the seek listener gets that row and its time.
 */
public class LrcView extends View {

    private final LyricPaints paints;
    /**
     * The view keeps its own list of the caller's rows, but the LyricRow objects are shared, and
     * this view writes their show rows and showMode.
     */
    private final List<LyricRow> rows = new ArrayList<>();
    private final int touchSlop;
    private LyricTimeListener seekListener;
    /**
     * Index of the row being sung; rows before it are drawn grey.
     */
    private int currentRow;
    /**
     * Stays false until wrapRows has laid out show rows for the current data and width; touches
     * are passed on until then.
     */
    private boolean wrapped;
    private float downY;
    private float lastY;
    /**
     * Pixels the text has been dragged, positive when dragged upward; it is 0 outside seeking.
     */
    private float seekOffset;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paints = new LyricPaints(context);
        paints.initPaints();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The sizes and colours; changes take effect with the next setLrcData. */
    public LyricConfig getLrcSetting() {
        return paints.config;
    }

    public void reset() {
        rows.clear();
        currentRow = 0;
        seekOffset = 0;
        paints.mode = ViewMode.normal;
        invalidate();
    }

    public void setLrcData(List<LyricRow> data) {
        // The paints are rebuilt first, so config changes made through getLrcSetting apply to this
        // data.
        paints.initPaints();
        rows.clear();
        rows.addAll(data);
        Collections.sort(rows);
        // Cleared so the next draw measures the new rows.
        wrapped = false;
        currentRow = 0;
        invalidate();
    }

    public void setLrcViewSeekListener(LyricTimeListener listener) {
        seekListener = listener;
    }

    /** Moves the highlight to the row sung at this playback time, given in seconds. */
    public void updateTime(long seconds) {
        // The loop stops at the first row whose time is after millis and keeps the one before it.
        // With rows at 0, 60000 and 80000 ms, 75 seconds gives row 1. Before the first row's time
        // the result is row 0, and the view is redrawn only when the row changes.
        long millis = seconds * 1000;
        int row = 0;
        for (int i = 0; i < rows.size() && rows.get(i).currentRowTime <= millis; i++) {
            row = i;
        }
        if (row != currentRow) {
            currentRow = row;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width may have changed, so show rows are measured again on the next draw.
        wrapped = false;
    }

    /** Splits each row into show rows that fit the width and gives each its place from the top. */
    private void wrapRows() {
        LyricConfig config = paints.config;
        // The width is at least 1, so breakText always has room to measure, even when the padding
        // exceeds the view width.
        float maxWidth = Math.max(1, getWidth() - config.paddingLeft - config.paddingRight);
        float y = 0;
        for (LyricRow row : rows) {
            row.getShowRows().clear();
            String text = row.getRowData() == null ? "" : row.getRowData();
            int index = 0;
            int start = 0;
            do {
                // Forcing a count of at least 1 keeps the loop moving when a single character is
                // wider than maxWidth. The do-while gives even an empty text one show row, so
                // every row has the first show row that seekRow and anchorY read. Every row is
                // measured with the highlight paint.
                int count = Math.max(1, paints.highlightPaint.breakText(text, start, text.length(), true, maxWidth, null));
                int end = Math.min(text.length(), start + count);
                ShowRow showRow = new ShowRow(index++, text.substring(start, end), config.highlightTextSize, config.lineSpacing);
                showRow.yPosition = y;
                // y keeps growing across all rows, so positions are absolute: show rows of height
                // 40 with padding 10 sit at 0, 50 and 100.
                y += showRow.rowHeight + showRow.rowPadding;
                row.getShowRows().add(showRow);
                start = end;
            } while (start < text.length());
        }
        wrapped = true;
    }

    /** The row whose first show row is nearest the middle while seeking. */
    private int seekRow() {
        // The current row's position plus the drag is the lyric y now sitting at the view's
        // middle.
        float anchor = anchorY() + seekOffset;
        int best = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (Math.abs(rows.get(i).getShowRows().get(0).yPosition - anchor)
                    < Math.abs(rows.get(best).getShowRows().get(0).yPosition - anchor)) {
                best = i;
            }
        }
        return best;
    }

    private float anchorY() {
        // currentRow is clamped to the last index before its first show row is read.
        return rows.get(Math.min(currentRow, rows.size() - 1)).getShowRows().get(0).yPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 0 means the view is not laid out yet, and wrapping then would measure against
        // the 1-pixel minimum.
        if (rows.isEmpty() || getWidth() == 0) {
            return;
        }
        if (!wrapped) {
            wrapRows();
        }
        boolean seeking = paints.mode == ViewMode.Seeking;
        int seekRow = seeking ? seekRow() : -1;
        // top maps lyric y to view y so that the anchor sits mid-view: with height 800, anchor 500
        // and offset 0, top is -100, so that row starts at 400.
        float top = getHeight() / 2f - anchorY() - (seeking ? seekOffset : 0);
        for (int i = 0; i < rows.size(); i++) {
            LyricRow row = rows.get(i);
            // The seek-marked row takes precedence over the highlighted row.
            row.showMode = i == seekRow ? ShowMode.TrySelected : i == currentRow ? ShowMode.HightLight : ShowMode.Normal;
            Paint paint = row.showMode == ShowMode.TrySelected ? paints.tryPaint
                    : row.showMode == ShowMode.HightLight ? paints.highlightPaint
                    : i < currentRow ? paints.greyPaint : paints.rowPaint;
            for (ShowRow showRow : row.getShowRows()) {
                float baseline = top + showRow.yPosition + showRow.rowHeight;
                // Show rows lying wholly above or below the view are skipped.
                if (baseline < 0 || baseline - showRow.rowHeight > getHeight()) {
                    continue;
                }
                canvas.drawText(showRow.data, getWidth() / 2f, baseline, paint);
                if (i == seekRow && showRow.index == 0 && row.timeText != null) {
                    canvas.drawText(row.timeText, paints.config.paddingLeft, baseline, paints.timePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first wrap there are no show rows for seekRow to read, so touches go to View.
        if (rows.isEmpty() || !wrapped) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on the down event is what delivers the following move and up
                // events to this view.
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Seeking starts only once the finger passes the touch slop, so a tap never seeks.
                if (paints.mode == ViewMode.normal && Math.abs(event.getY() - downY) > touchSlop) {
                    paints.mode = ViewMode.Seeking;
                    seekOffset = 0;
                }
                if (paints.mode == ViewMode.Seeking) {
                    // An upward finger move gives a negative delta and so a larger offset, which
                    // scrolls the text up.
                    seekOffset -= event.getY() - lastY;
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (paints.mode == ViewMode.Seeking) {
                    // The row is read before seekOffset is reset, because seekRow depends on it.
                    LyricRow row = rows.get(seekRow());
                    paints.mode = ViewMode.normal;
                    seekOffset = 0;
                    invalidate();
                    // A cancel ends seeking without notifying the listener; only a real release
                    // seeks.
                    if (seekListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        seekListener.onRowTime(row, row.currentRowTime);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
