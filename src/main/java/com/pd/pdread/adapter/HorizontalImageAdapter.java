/*
 * Shows a horizontal RecyclerView strip of DataNavigation images in which one position is
 * highlighted. For the selected position, onBindViewHolder loads the item's clicked-state URL
 * through Glide and starts a slight zoom. Every other position gets its normal URL.
 * setSelectedPosition only records the new index and cancels the last zoom, so rows change only
 * after the caller refreshes them. Clicks are passed to the registered OnItemClickListener with
 * the row's position.
 */
package com.pd.pdread.adapter;

import app.core.DataNavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pd.pdread.R;

import java.util.ArrayList;

public class HorizontalImageAdapter extends RecyclerView.Adapter<HorizontalImageAdapter.ImageViewHolder> {
    private ArrayList<DataNavigation> items;
    private Context context;
    public OnItemClickListener itemClickListener;
    /**
     * Holds only the most recently started zoom, so setSelectedPosition can cancel that one;
     * earlier zooms are not tracked.
     */
    ScaleAnimation animation;

    /**
     * Index of the highlighted item, starting at the first. It is compared with the bound position
     * on each bind.
     */
    private int selectedPosition = 0;


    public HorizontalImageAdapter(Context context, ArrayList<DataNavigation> items) {
        this.context = context;
        this.items = items;
    }


    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout containerLayout;

        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_list_item);
            containerLayout = (LinearLayout) view.findViewById(R.id.ll_img_list_item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, final int position) {
        DataNavigation item = items.get(position);
        // A null entry returns early, so a recycled row keeps its old image and click listener.
        if (item == null) {
            return;
        }
        if (position == selectedPosition) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                    .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(item.getOnClickUrl());
            builder.apply(options);
            builder.into(holder.imageView);

            // Scales up to 104% around the image's centre, taken from its current size. Before
            // layout the width and height are 0, so the zoom grows from the top-left corner.
            // setFillAfter keeps the enlarged scale once the animation ends.
            animation = new ScaleAnimation(1.f, 1.04f, 1.f, 1.04f, holder.imageView.getWidth() / 2.0f, holder.imageView.getHeight() / 2.0f);
            holder.imageView.startAnimation(animation);
            animation.setFillAfter(true);

        } else {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                    .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(item.getNoClickUrl());
            builder.apply(options);
            builder.into(holder.imageView);

        }

        // The listener captures the position given at bind time, so if items move without a rebind
        // the click reports the old index.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.containerLayout, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_list_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    /**
     * Does not notify the adapter. The caller must call notifyDataSetChanged or a similar method
     * next, so that the old and new rows rebind with the right images.
     */
    public void setSelectedPosition(int position) {
        if (animation != null) {
            animation.cancel();
        }
        selectedPosition = position;
    }


    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.itemClickListener = mListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
