/*
 * Binds a list of article beans to a RecyclerView with two row kinds. Position 0 is a banner
 * showing today's date, the article title and its picture. Every other position shows the picture,
 * title, view count and the date part of the article's publish time. getItemViewType decides the
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * back to fill it. Clicks on the banner image or on a row's audio layout call the listener from
 * setOnItemClickListener, so it needs to be set before rows can be clicked.
 */
package com.pd.politics.fragment;

import app.util.FontHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pd.pdread.R;
import com.pd.politics.model.PoliticsArticleBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PoliticsAdapter  extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
   private Context context;
   private List<PoliticsArticleBean> items;
   private OnItemClickListener listener;

    public PoliticsAdapter(Context context,List<PoliticsArticleBean> items) {
       this.context = context;
       // Keeps the caller's list itself, so later changes to it show up in getItemCount and
       // binding.
       this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener  listener){
       this.listener = listener;
    }

    public interface OnItemClickListener{
       void  onItemClick(int position,PoliticsArticleBean articleBean);
    }

    public void styleNormalText(TextView textView) {
        textView.setTextSize(Dimension.SP, 10);
        // Sets 10sp text in a grey colour resource and passes font key "N" to FontHelper.
        textView.setTextColor(context.getResources().getColor(R.color.colorLightGrey999));
        FontHelper.applyFont(textView, "N");
    }

    /**
     * 设置普通类型的文字
     */
    public void styleRegularText(TextView textView) {
        textView.setTextSize(Dimension.SP, 12);
        // The first argument of setLineSpacing adds 12 pixels between lines, and the multiplier 1
        // leaves the normal height unchanged.
        textView.setLineSpacing(12f, 1f);
        FontHelper.applyFont(textView, "R");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
       final PoliticsArticleBean articlebean = items.get(position);
        // Splitting on a space puts the text before the first space in ptimeParts[0], or the whole
        // string if there is no space. This runs for every row, although only image rows read it.
        String[] ptimeParts = articlebean.getPtime().split(" ");
        /*加载图片*/
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Both row kinds load their picture with the options above: the same image serves as
        // placeholder and error image, RGB_565 decoding uses half the memory of ARGB_8888, and the
        // disk cache keeps the decoded resource.
        switch (getItemViewType(position)){
            case 0:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                // The banner shows the device's current date in the default time zone, formatted
                // like 2020-01-31, not the article's ptime.
                Date date=new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time= format.format(date);
                bannerViewHolder.dateView.setText(time);
                bannerViewHolder.dateView.setTextSize(Dimension.SP,8);
                bannerViewHolder.dateView.setLineSpacing(8f,1f);
                FontHelper.applyFont(bannerViewHolder.dateView, "R");
                bannerViewHolder.titleView.setText(articlebean.getTitle());
                bannerViewHolder.titleView.setTextSize(Dimension.SP, 16);
                bannerViewHolder.titleView.setLineSpacing(16f,1f);
                FontHelper.applyFont(bannerViewHolder.titleView, "R");
                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(articlebean.getPictureUrl());
                requestBuilder.apply(options);
                requestBuilder.into(bannerViewHolder.bannerImageView);
                bannerViewHolder.bannerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // The click passes the position and bean captured when this row was bound.
                       listener.onItemClick(position,articlebean);
                    }
                });
                break;
            case 1:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                styleRegularText(imageViewHolder.titleView);
                imageViewHolder.titleView.setText(articlebean.getTitle());
                imageViewHolder.pvView.setText(articlebean.getPvNum());
                styleNormalText(imageViewHolder.pvView);
                // ptimeParts[0] is the date part of ptime.
                imageViewHolder.dataView.setText(ptimeParts[0]);
                styleNormalText(imageViewHolder.dataView);
                /*加载图片*/
                com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(articlebean.getPictureUrl());
                builder.apply(options);
                builder.into(imageViewHolder.imageView);
                /*点击音频模块*/
                imageViewHolder.audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     listener.onItemClick(position,articlebean);
                    }
                });
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 gets the banner layout and any other type the image layout. attachToRoot is false
        // because RecyclerView attaches the view itself.
        if (viewType == 0){
          View view = LayoutInflater.from(context).inflate(R.layout.item_politicsdialog_recycleview_banner,viewGroup,false);
          return new BannerViewHolder(view);
        }
        else{
           View view = LayoutInflater.from(context).inflate(R.layout.item_politicsdialog_recycleview_image,viewGroup,false);
           return new ImageViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
       // Only the first position is a banner. An empty list has no rows, so no banner is bound.
       if (position == 0) return 0;
       return  1;
    }

    static class  ImageViewHolder extends  RecyclerView.ViewHolder{
       ImageView imageView;
       TextView titleView;
       TextView dataView;
       TextView pvView;
       RelativeLayout audioLayout;

        public ImageViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused each time the row is rebound.
            imageView = (ImageView) view.findViewById(R.id.item_recycleview_imageview);
            titleView = (TextView) view.findViewById(R.id.item_recycleview_title);
            dataView = (TextView) view.findViewById(R.id.item_recycleview_data);
            pvView = (TextView) view.findViewById(R.id.item_recycleview_pv);
            audioLayout = (RelativeLayout) view.findViewById(R.id.politics_common_audio_relativelayout);

        }
    }
    static class BannerViewHolder extends  RecyclerView.ViewHolder{
       TextView dateView;
       TextView titleView;
       ImageView bannerImageView;
        public BannerViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.alert_polictis_deta);
            titleView = (TextView) view.findViewById(R.id.bigtitle);
            bannerImageView = (ImageView) view.findViewById(R.id.item_politicsdialog_banner_imagerview);
        }
    }
}
