/*
 * Binds each second-level ActivityBean of a read group to a single image row in the multi-view
 * list that ComprehensivePageJumpActivity builds. Glide loads the row image from the bean's
 * appImg. Tapping the row opens E0102Activity with the bean's remark under "topImg" and its pid
 * under "pid".
 */
package com.pd.pdread.comprehensive;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pd.pdread.E0102Activity;
import com.pd.pdread.R;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class ActivityGroupAdapter extends ItemBinder<ActivityReadBean.ActivityBean, ActivityGroupAdapter.ActivityGroupHolder> {
    /**
     * Used both as Glide's lifecycle owner and to start the next Activity. The page passes itself
     * in when it registers this binder.
     */
    Context context;

    public ActivityGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object item) {
        // Only ActivityBean matches. It repeats the base fields but does not extend
        // BaseActivityBean, so HerdAdapter's broader type check does not claim these items.
        return item instanceof ActivityReadBean.ActivityBean;
    }

    @Override
    public void bindViewHolder(ActivityGroupHolder holder, ActivityReadBean.ActivityBean activityBean) {
        // The same drawable serves as placeholder and error image, so a slow or failed load never
        // leaves the row blank. RGB_565 uses half the bitmap memory of ARGB_8888. Only the decoded
        // resource is cached on disk.
        com.bumptech.glide.request.RequestOptions options=new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

        String imgUrl = activityBean.getAppImg();
        com.bumptech.glide.RequestBuilder<Drawable> drawableTypeRequest = com.bumptech.glide.Glide
                .with(context)
                .load(imgUrl);
        drawableTypeRequest.apply(options);
        drawableTypeRequest.into(holder.imageView);
        // The listener is replaced on every bind, so a recycled row always opens the bean it
        // currently shows, not the one it held before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, E0102Activity.class);
                intent.putExtra("topImg",activityBean.getRemark());
                intent.putExtra("pid",activityBean.getPid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ActivityGroupHolder createViewHolder(ViewGroup parent) {
        return new ActivityGroupHolder(inflate(parent, R.layout.layout_comprehensive_page_jump_groud_for_activity_read));
    }

    static class ActivityGroupHolder extends ItemViewHolder<ActivityReadBean.ActivityBean> {
        ImageView imageView;

        public ActivityGroupHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
        }
    }
}
