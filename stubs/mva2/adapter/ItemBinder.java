/*
 * Stand-in for MultiViewAdapter 2.x's ItemBinder: makes and fills the rows of the items it
 * accepts.
 */
package mva2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemBinder<M, VH extends ItemViewHolder<M>> {

    public abstract VH createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(VH holder, M item);

    public abstract boolean canBindData(Object item);

    protected View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
