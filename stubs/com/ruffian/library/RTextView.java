/*
 * Stand-in for RTextView (com.ruffian.library), which no registry here serves: a TextView; the
 * stand-in draws no extra corners or borders.
 */
package com.ruffian.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
