/*
 * Shows each TopImageBean as one full image. The binder claims every TopImageBean in the list and
 * inflates a layout holding a single ImageView. It loads the bean's imageUrl through Glide on each
 * bind. The row has no click handling.
 */
package com.pd.pdread.comprehensive;

import android.content.Context;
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

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class TopImageAdapter extends ItemBinder<TopImageBean, TopImageAdapter.TopImageHolder> {
    private Context context;
    public TopImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object o) {
        // Any TopImageBean matches, whatever its URL.
        return o instanceof TopImageBean;
    }

    @Override
    public void bindViewHolder(TopImageHolder itemViewHolder, TopImageBean item) {


        // The placeholder and error drawable are shared with the other binders. RGB_565 drops
        // alpha to save memory.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)

                .format(DecodeFormat.PREFER_RGB_565)

                //图片缓存到本地
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // A null URL still starts a Glide request, which ends on the error drawable.
        String imgUrl = item.getImageUrl();


        //此处可以使用网络上的图片
        RequestBuilder<Drawable> thumbnailRequest =
                Glide.with(context).load(imgUrl);

        thumbnailRequest.apply(options);
        // Loading into the recycled view replaces any earlier request for it.
        thumbnailRequest.into(itemViewHolder.image);
    }

    @Override
    public TopImageHolder createViewHolder(ViewGroup viewGroup) {
        return new TopImageHolder(inflate(viewGroup, R.layout.layout_comprehensive_imageview));
    }

    static class TopImageHolder extends ItemViewHolder<TopImageBean>{
        ImageView image;
        public TopImageHolder(View itemView) {
            super(itemView);
            // The ImageView is found once per holder.
            image=itemView.findViewById(R.id.imageview);
        }
    }
}
