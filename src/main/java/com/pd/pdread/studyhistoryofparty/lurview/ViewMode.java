/*
 * Lyric view mode, normal or Seeking; LyricPaints starts as normal.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

public enum ViewMode {
    normal,
    Seeking
}
