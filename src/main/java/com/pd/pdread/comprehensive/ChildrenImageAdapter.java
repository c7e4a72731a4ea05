/*
 * Shows ActivityShowDetailBean entries whose type is anything but "3" as a row with a picture,
 * title and page-view count. Tapping a row opens the article screen H0201Activity.
 * MultiImageAdapter claims exactly the type "3" beans, so each detail bean matches one of the two
 * binders. The click listener and the Glide load are both set up again on every bind, because
 * holders are recycled between items.
 */
package com.pd.pdread.comprehensive;

import app.core.DataArticle;

import android.content.Context;
import android.content.Intent;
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
import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

/**
 * Pairs with MultiImageAdapter in the same list, and the two are split by the bean's type string.
 */
public class ChildrenImageAdapter extends ItemBinder<ActivityShowBean.ActivityShowDetailBean, ChildrenImageAdapter.ChildrenImageHolder> {
    private Context context;

    public ChildrenImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object o) {
        // This is the exact complement of MultiImageAdapter's test. equals is called on getType(),
        // so a bean with a null type throws instead of being skipped.
        if (o instanceof ActivityShowBean.ActivityShowDetailBean) {
            return !((ActivityShowBean.ActivityShowDetailBean) o).getType().equals("3");
        }
        return false;
    }

    @Override
    public void bindViewHolder(ChildrenImageHolder itemViewHolder, ActivityShowBean.ActivityShowDetailBean item) {
        // The listener captures this bind's item, so a recycled row always opens the article it
        // currently shows.
        itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DataArticle carries the title, URL and picture to the article screen, in
                // addition to the separate id and url extras.
                DataArticle data = new DataArticle();
                data.setTitle(item.getTitle());
                data.setUrl(item.getUrl());
                data.setPictureUrl(item.getPictureUrl());

                Intent intent = new Intent(context, H0201Activity.class);
                // NEW_TASK lets startActivity succeed when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("articleId", item.getId());
                intent.putExtra("url", item.getUrl());
                intent.putExtra("TopicId", item.getAppImg());
                intent.putExtra("dataArticle", data);
                // The position extra is always 0 from this row.
                intent.putExtra("position", 0);
                context.startActivity(intent);

            }
        });

        // These are the same Glide settings used by the other image binders here: a shared
        // placeholder and error drawable, RGB_565 decoding, and a disk cache of decoded resources.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);  //图片缓存到本地

        String imgUrl = item.getPictureUrl();

        RequestBuilder<Drawable> thumbnailRequest =
                Glide.with(context).load(imgUrl);
        thumbnailRequest.apply(options);
        thumbnailRequest.into(itemViewHolder.image);

        // Title and page views are set on each bind, because the holder may still hold text from
        // an earlier item.
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.pageViews.setText(item.getPvNum());
    }

    @Override
    public ChildrenImageHolder createViewHolder(ViewGroup viewGroup) {
        return new ChildrenImageHolder(inflate(viewGroup, R.layout.layout_comprehensive_page_jump_children_image));
    }

    static class ChildrenImageHolder extends ItemViewHolder<ActivityShowBean.ActivityShowDetailBean> {
        ImageView image;
        TextView title;
        TextView pageViews;
        RelativeLayout container;

        public ChildrenImageHolder(View itemView) {
            super(itemView);
            // Views are resolved once per holder. The container is the click target, not the
            // image.
            container = itemView.findViewById(R.id.relativelayout);
            image = itemView.findViewById(R.id.activity_display_imageview);
            title = itemView.findViewById(R.id.title);
            pageViews = itemView.findViewById(R.id.pvnum);
        }
    }
}
