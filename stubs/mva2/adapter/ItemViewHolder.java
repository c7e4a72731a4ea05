/*
 * Stand-in for MultiViewAdapter 2.x (mva2.adapter), which no registry here serves: the view
 * holder of one item.
 */
package mva2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder<M> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
