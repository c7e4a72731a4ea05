/*
 * Feeds a grid of navigation categories, drawing each cell as a remote image with a new badge
 * governed by mode and by each category's isDel flag. Bitmaps delivered by Glide are kept in
 * bitmapCache, keyed by category, so getBitmap can return a loaded picture for an index and a
 * default drawable otherwise. moveItem reorders the backing list in place while keeping categories
 * named "2" fixed. It sends no data-change notification, so the caller must refresh the grid.
 */
package com.pd.pdread.adapter;

import app.core.DataNavigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pd.common.view.DragGridView;
import com.pd.common.view.RemoteImageView;
import com.pd.pdread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Public and returned as-is by getCategories, so outside code and moveItem work on the one
     * list.
     */
    public ArrayList<DataNavigation> categories;
    private Context context;
    /**
     * Mode 1 turns on the new badge in getView.
     */
    int mode;
    /**
     * Keys are the category objects, not their indices, so an entry follows its category when
     * moveItem reorders the list.
     */
    private HashMap<DataNavigation, Bitmap> bitmapCache = new HashMap<>();
    static class CategoryViewHolder {
        public TextView titleView;
        public RemoteImageView imageView;
        public ImageView newIcon;
        /**
         * Last category bound into this holder; the Glide callback compares against it to detect
         * that the cell was recycled.
         */
        public DataNavigation boundCategory;
    }
    private List<CategoryObserver> observers = new ArrayList<>();

    public interface CategoryObserver {
    }

    public void addObserver(@NonNull CategoryObserver observer) {
        observers.add(observer);
    }

    public CategoryAdapter(Activity activity, ArrayList<DataNavigation> categories, DragGridView gridView, int mode) {
        this.context = activity;
        this.categories = categories;
        this.mode = mode;

    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a freshly decoded default bitmap when i is out of range or the category's picture
     * has not arrived yet. A cached bitmap is returned as the same instance Glide delivered.
     */
    public Bitmap getBitmap(int i) {
        if (categories.size() <= i) {
            return BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_background_video);
        }
        DataNavigation key = categories.get(i);
        if (bitmapCache.containsKey(key)) {
            return bitmapCache.get(key);
        }
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_background_video);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        View cView;
        if (convertView==null) {
            holder = new CategoryViewHolder();
            cView = LayoutInflater.from(context).inflate(R.layout.category_item, null);
            holder.titleView = (TextView) cView.findViewById(R.id.text_item);
            holder.imageView = (RemoteImageView) cView.findViewById(R.id.image_item);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.newIcon = (ImageView) cView.findViewById(R.id.icon_new);
            RelativeLayout rlSubscribe1 = cView.findViewById(R.id.rl_subscribe1);
            cView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
            cView = convertView;
        }
        final RemoteImageView image = holder.imageView;
        holder.titleView.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        // Mode 1 shows the badge, but the isDel check runs after it. A category with isDel 1
        // therefore hides the badge in any mode, and INVISIBLE keeps its space.
        if (mode == 1) {
            holder.newIcon.setVisibility(View.VISIBLE);
        }
        if (categories.get(position).getIsDel() == 1) {
            holder.newIcon.setVisibility(View.INVISIBLE);
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(categories.get(position).getNoClickUrl());
        final DataNavigation category = categories.get(position);
        final CategoryViewHolder boundHolder = holder;
        boundHolder.boundCategory = category;
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Reference comparison: if the holder was rebound to another category while this
                // load ran, the image is not set, so a recycled cell does not show a stale
                // picture.
                if (boundHolder.boundCategory == category) {
                    image.setImageBitmap(resource);
                }
                // The category is taken when the row is bound, so a channel moved meanwhile keeps
                // its own picture.
                bitmapCache.put(category, resource);
            }
        });
        // FIT_XY replaces the CENTER_CROP set at creation, and the same URL is also handed to the
        // RemoteImageView itself.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageUrl(categories.get(position).getNoClickUrl());
        return cView;
    }

    public ArrayList<DataNavigation> getCategories() {
        return categories;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Moves the item at start to index end. start must be below the size, and end must be a valid
     * index since categories.get(end) is read. A move to or from an item named "2" is refused with
     * false, and equal indices change nothing but return true.
     */
    public boolean moveItem(int start, int end) {
        if (categories.size() <= start) {
            return false;
        }
        if (categories.get(start).getName().equals("2")
                || categories.get(end).getName().equals("2")
                ) {
            return false;
        }

        // For example, start 4 and end 1 insert at 1, which shifts the original copy to 5, where
        // it is removed.
        if (end < start) {
            DataNavigation temp = categories.get(start);
            categories.add(end, temp);
            categories.remove(start + 1);
        } else if (start < end) {
            DataNavigation temp = categories.get(start);
            categories.add(end + 1, temp);
            categories.remove(start);
        }

        return true;
    }

}
