/*
 * Stand-in for XRecyclerView (com.zhouyou.recyclerview), which no registry here serves: a
 * RecyclerView; the app only looks it up.
 */
package com.zhouyou.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
