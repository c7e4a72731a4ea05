/*
 * Shows ActivityShowDetailBean entries of type "3" in a multi-image row layout. canBindData is the
 * complement of ChildrenImageAdapter's test, so the two binders split the detail beans between
 * them. A bind sets the title and page views and loads the single picture URL into the first image
 * slot. A tap only shows a long toast and opens no screen.
 */
package com.pd.pdread.comprehensive;

import app.util.ToastUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.R;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class MultiImageAdapter extends ItemBinder<ActivityShowBean.ActivityShowDetailBean, MultiImageAdapter.MultiImageHolder> {
    private Context context;

    public MultiImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object o) {
        if (o instanceof ActivityShowBean.ActivityShowDetailBean) {
            // Only type "3" is accepted, and every other type goes to ChildrenImageAdapter. A null
            // type throws, because equals is called on it.
            return ((ActivityShowBean.ActivityShowDetailBean) o).getType().equals("3");
        }
        return false;
    }

    @Override
    public void bindViewHolder(MultiImageHolder itemViewHolder, ActivityShowBean.ActivityShowDetailBean item) {
        itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping shows a long toast and starts no activity.
                ToastUtil.showLong("点击了");
            }
        });
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.pageViews.setText(item.getPvNum());

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);  //图片缓存到本地

        // One URL per item feeds only image_1, which is the holder's image field.
        String imgUrl = item.getPictureUrl();

        //此处可以使用网络上的图片
        RequestBuilder<Drawable> thumbnailRequest =
                Glide.with(context).load(imgUrl);
        thumbnailRequest.apply(options);
        // into() attaches the request to the recycled view, which replaces a load started for an
        // earlier item.
        thumbnailRequest.into(itemViewHolder.image);
    }

    @Override
    public MultiImageHolder createViewHolder(ViewGroup viewGroup) {
        return new MultiImageHolder(inflate(viewGroup, R.layout.layout_comprehensive_page_jump_muilteimage));
    }

    static class MultiImageHolder extends ItemViewHolder<ActivityShowBean.ActivityShowDetailBean> {
        TextView title;
        ImageView image;
        TextView pageViews;
        RelativeLayout container;

        public MultiImageHolder(View itemView) {
            super(itemView);
            // The layout holds three image slots, and the holder keeps a field only for the first.
            container = itemView.findViewById(R.id.relativelayout);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image_1);
            ImageView image2 = itemView.findViewById(R.id.image_2);
            ImageView image3 = itemView.findViewById(R.id.image_3);
            pageViews = itemView.findViewById(R.id.pvnum);
        }
    }
}
