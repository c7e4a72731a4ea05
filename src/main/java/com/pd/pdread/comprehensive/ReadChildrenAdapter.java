/*
 * Binds a read group's third-level heading bean to a row whose only content is the heading's name.
 * It holds no Context because it loads no images and starts nothing.
 */
package com.pd.pdread.comprehensive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pd.pdread.R;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class ReadChildrenAdapter extends ItemBinder<ActivityReadBean.ActivityBean.ActivityChildrenBean, ReadChildrenAdapter.ReadChildrenHolder> {

    @Override
    public boolean canBindData(Object item) {
        return item instanceof ActivityReadBean.ActivityBean.ActivityChildrenBean;
    }

    @Override
    public void bindViewHolder(ReadChildrenHolder holder, ActivityReadBean.ActivityBean.ActivityChildrenBean childrenBean) {
        // A null name leaves the TextView empty instead of failing.
        holder.typeTitle.setText(childrenBean.getName());
    }

    @Override
    public ReadChildrenHolder createViewHolder(ViewGroup parent) {
        return new ReadChildrenHolder(inflate(parent, R.layout.layout_comprehensive_page_jump_children_for_activity_read));
    }

    static class ReadChildrenHolder extends ItemViewHolder<ActivityReadBean.ActivityBean.ActivityChildrenBean> {
        TextView typeTitle;

        public ReadChildrenHolder(View itemView) {
            super(itemView);
            typeTitle = itemView.findViewById(R.id.type_title);
        }
    }
}
