/*
 * Binds the pinned like-count section by attaching a LikeClickListener to its LikeView and filling
 * the count from the activity's totalLikeNum.
 */
package com.pd.pdread.thumbsup;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaren.lib.view.LikeView;
import com.pd.pdread.R;

class LikeItemAdapter extends ThumbsUpBaseAdapter {

    final ThumbsUpActivity activity;

    LikeItemAdapter(ThumbsUpActivity activity, Context context, LayoutHelper layoutHelper, int layoutId, int itemCount, int viewType) {
        super(context, layoutHelper, layoutId, itemCount, viewType);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LikeView likeView = (LikeView) holder.getView(R.id.imageview_doanzan);
        TextView likeCountview = (TextView) holder.getView(R.id.turumbupnum);
        // A new listener on each bind keeps it tied to this holder's LikeView and count TextView.
        likeView.setOnClickListener(new LikeClickListener(LikeItemAdapter.this, likeView, likeCountview));
        // totalLikeNum stays null until the count request answers; the activity then notifies this
        // adapter, and the rebind writes the value here.
        if (activity.totalLikeNum != null) {
            likeCountview.setText("( " + activity.totalLikeNum + " ）");
        }
    }
}
