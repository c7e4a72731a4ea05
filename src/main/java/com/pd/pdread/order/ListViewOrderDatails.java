package com.pd.pdread.order;

import android.content.Context;
import android.util.AttributeSet;

import com.pd.common.view.ListViewForScrollView;

/**
 * The goods list of the order details, inside its scroll view: all rows shown.
 */
public class ListViewOrderDatails extends ListViewForScrollView {

    /**
     * Only the XML constructor exists, so this view can only be made from a layout.
     */
    public ListViewOrderDatails(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
