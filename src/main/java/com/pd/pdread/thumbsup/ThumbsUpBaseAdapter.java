/*
 * Serves one section of a vlayout DelegateAdapter by handing back the LayoutHelper it was given,
 * inflating its one layout for its own view type and reporting a fixed item count. Every position
 * has the same view type. The base bind does nothing, so subclasses override onBindViewHolder to
 * fill the views after calling super.
 */
package com.pd.pdread.thumbsup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;

public class ThumbsUpBaseAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    private Context  context;

    private LayoutHelper  layoutHelper;
    /**
     * The -1 defaults are always replaced by the constructor.
     */
    private int   itemCount = -1;
    private int   layoutId  = -1;
    private int   viewType  = -1;

    public ThumbsUpBaseAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int itemCount, int viewType) {
        this.context = context;
        this.itemCount = itemCount;
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
        this.viewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The DelegateAdapter is expected to route only this adapter's own type here; any other
        // type gets null.
        if (i == viewType) {
            return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, viewGroup, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

    }

    /**
     * Changing the count notifies the whole section so that it rebinds.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }
}
