/*
 * Turns raw lyric text into a list of timed LyricRow entries.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

import java.util.List;

public interface LyricParser {
    List<LyricRow> parse(String data);
}
