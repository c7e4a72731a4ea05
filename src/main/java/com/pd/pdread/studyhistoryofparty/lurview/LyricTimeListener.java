/*
 * Callback that receives a lyric row together with a current time value.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

public interface LyricTimeListener {

    void onRowTime(LyricRow row, long CurrentTime);

}
