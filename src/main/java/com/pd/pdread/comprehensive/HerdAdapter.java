/*
 * Binds any BaseActivityBean to a header row that shows only the group's appImg through Glide. All
 * three group types extend BaseActivityBean, so every read, study and show group object passes
 * this binder's type check.
 */
package com.pd.pdread.comprehensive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pd.pdread.R;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class HerdAdapter extends ItemBinder<BaseActivityBean, HerdAdapter.HerdHolder> {
    private Context context;

    public HerdAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object item) {
        // Subclasses pass too: ActivityReadBean, ActivityStudyBean and ActivityShowBean are all
        // accepted. The nested child and article beans are not, since none of them extends
        // BaseActivityBean.
        return item instanceof BaseActivityBean;
    }

    @Override
    public void bindViewHolder(HerdHolder holder, BaseActivityBean item) {
        // Same placeholder, error image and caching as ActivityGroupAdapter, so a slow or failed
        // load still leaves the header filled.
        com.bumptech.glide.request.RequestOptions options=new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

        String imgUrl = item.getAppImg();
        com.bumptech.glide.RequestBuilder<Drawable> drawableTypeRequest = com.bumptech.glide.Glide
                .with(context)
                .load(imgUrl);
        drawableTypeRequest.apply(options);
        // No click listener is set, so the header row only displays the image.
        drawableTypeRequest.into(holder.headImage);
    }

    @Override
    public HerdHolder createViewHolder(ViewGroup parent) {
        return new HerdHolder(inflate(parent, R.layout.layout_comprehensive_page_jump_herd));
    }

    static class HerdHolder extends ItemViewHolder<BaseActivityBean> {
        ImageView headImage;

        public HerdHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.page_jump_head);
        }
    }
}
