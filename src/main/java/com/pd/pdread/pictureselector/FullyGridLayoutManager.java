/*
 * Sizes a grid RecyclerView to hold all of its content instead of one viewport. onMeasure walks
 * every adapter position and calls measureItem, which fills the shared mMeasuredDimension array
 * with one cell's size plus margins. onMeasure then adds one cell height per row of span items, or
 * one cell width per column when horizontal. A dimension whose spec is EXACTLY takes the parent's
 * size instead.
 */
package com.pd.pdread.pictureselector;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {

  /**
   * Scratch output of measureItem: [0] is the cell width and [1] the cell height, margins
   * included. If measuring throws, it keeps the previous item's values, or zeros before any.
   */
  private int mMeasuredDimension[] = new int[2];
  final RecyclerView.State mLayoutState = new RecyclerView.State();

  public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
    super(context, spanCount, orientation, reverseLayout);
  }


  /**
   * Writes into dimension instead of returning a value. The measured view is handed back to the
   * recycler so the real layout pass can reuse it.
   */
  private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
      int[] dimension) {
    // The check reads the adapter's item count, so positions past the adapter are skipped.
    if (position >= getItemCount()) {
      return;
    }
    try {
      // the first child is measured as the sample size for every position
      View view = recycler.getViewForPosition(0);
      if (view != null) {
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

        // Padding is taken from the available space, and the child's own layout width or height
        // decides between wrap, match and fixed size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
        view.measure(childWidthSpec, childHeightSpec);

        dimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        dimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        recycler.recycleView(view);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  /**
   * Example: vertical, span 3, seven items each 100 tall. Rows start at i = 0, 3 and 6, so height
   * is 300 and width comes from item 0 alone.
   */
  @Override
  public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
    final int widthMode = View.MeasureSpec.getMode(widthSpec);
    final int heightMode = View.MeasureSpec.getMode(heightSpec);
    final int widthSize = View.MeasureSpec.getSize(widthSpec);
    final int heightSize = View.MeasureSpec.getSize(heightSpec);

    int width = 0;
    int height = 0;
    int count = getItemCount();
    int span = getSpanCount();
    for (int i = 0; i < count; i++) {
      measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);

      if (getOrientation() == RecyclerView.HORIZONTAL) {
        if (i % span == 0) {
          width = width + mMeasuredDimension[0];
        }
        if (i == 0) {
          height = mMeasuredDimension[1];
        }
      } else {
        if (i % span == 0) {
          height = height + mMeasuredDimension[1];
        }
        if (i == 0) {
          width = mMeasuredDimension[0];
        }
      }
    }
    // EXACTLY falls through into empty cases, so only that mode replaces the summed size; AT_MOST
    // and UNSPECIFIED keep the content size without clamping.
    switch (widthMode) {
      case View.MeasureSpec.EXACTLY:
        width = widthSize;
      case View.MeasureSpec.AT_MOST:
      case View.MeasureSpec.UNSPECIFIED:
    }

    switch (heightMode) {
      case View.MeasureSpec.EXACTLY:
        height = heightSize;
      case View.MeasureSpec.AT_MOST:
      case View.MeasureSpec.UNSPECIFIED:
    }

    setMeasuredDimension(width, height);
  }
}
