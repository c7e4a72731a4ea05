/*
 * Display states a LyricRow can hold; each row starts as Normal.
 */
package com.pd.pdread.studyhistoryofparty.lurview;

public enum ShowMode {
    Normal,
    HightLight,
    TrySelected
}
