/*
 * Shows each ActivityStudyChildrenBean as a single-image row and opens H010NewActivity when that
 * image is tapped. canBindData claims only that bean type from the shared multi-type list.
 * createViewHolder inflates the row, and the holder looks up its ImageView once. bindViewHolder
 * then reuses that view on every bind: it starts a Glide load of the item's app image and attaches
 * a click listener. The item's code decides which extras go to the launched screen.
 */
package com.pd.pdread.comprehensive;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.R;
import com.pd.pdread.push.H010NewActivity;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class ActivityReadAdapter extends ItemBinder<ActivityStudyBean.ActivityStudyChildrenBean,
        ActivityReadAdapter.ActivityReadHolder> {
    /**
     * Used for the Glide request and for startActivity. Unlike the other adapters in this package,
     * this one adds no FLAG_ACTIVITY_NEW_TASK to its intent.
     */
    Context context;

    public ActivityReadAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object o) {
        return o instanceof ActivityStudyBean.ActivityStudyChildrenBean;
    }

    @Override
    public void bindViewHolder(ActivityReadHolder itemViewHolder, ActivityStudyBean.ActivityStudyChildrenBean item) {

        // One drawable serves as both placeholder and error image, so a slow load and a failed
        // load look the same. RGB_565 drops alpha and halves pixel memory compared with ARGB_8888.
        // RESOURCE keeps only the decoded result in the disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);  //图片缓存到本地

        String imgUrl = item.getAppImg();

        RequestBuilder<Drawable> thumbnailRequest =
                Glide.with(context).load(imgUrl);
        thumbnailRequest.apply(options);
        // into() binds the request to this recycled ImageView, so a new bind replaces any earlier
        // load still running for the view.
        thumbnailRequest.into(itemViewHolder.image);

        itemViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, H010NewActivity.class);
                intent.putExtra("isNOm0100", false);
                // Codes "xiyeye" and "growth" both send topic "116" and differ only in
                // politiePostions, 0 or 1. Any other code sends the item's own topicId and no
                // position. getCode() is dereferenced, so a null code throws here.
                if (item.getCode().equals("xiyeye")) {
                    intent.putExtra("politiePostions", 0);
                    intent.putExtra("topicId", "116");
                } else if (item.getCode().equals("growth")) {
                    intent.putExtra("politiePostions", 1);
                    intent.putExtra("topicId", "116");
                } else {
                    intent.putExtra("topicId", item.getTopicId());
                }
                intent.putExtra("isComprehensiveJump", true);

                context.startActivity(intent);

            }
        });

    }

    @Override
    public ActivityReadHolder createViewHolder(ViewGroup viewGroup) {
        return new ActivityReadHolder(inflate(viewGroup,
                R.layout.layout_comprehensive_page_jump_groud_for_activity_read));
    }

    static class ActivityReadHolder extends ItemViewHolder<ActivityStudyBean.ActivityStudyChildrenBean> {
        ImageView image;

        public ActivityReadHolder(View itemView) {
            super(itemView);
            // The ImageView is found once per holder, not on each bind.
            image = itemView.findViewById(R.id.imageview);
        }
    }
}
