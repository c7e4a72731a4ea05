/*
 * Feeds a RecyclerView with one ImageView per picked picture plus, while fewer than selectMax are
 * picked, a trailing add cell. getItemCount decides whether the extra cell exists, and
 * onBindViewHolder recognises it by its position equalling the data size. Picture taps go to the
 * item listener with the current adapter position; add-cell taps go to the add listener. setData
 * stores the given list reference and does not refresh, so a notify call must follow it.
 */
package com.pd.pdread.pictureselector;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of pictures picked for a refund request: one square cell per picture, and while fewer
 * than the maximum are picked, a last cell with an add mark that calls the add listener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final OnAddPicClickListener addPicClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * The list starts empty so getItemCount works before setData is called; setData replaces the
     * reference rather than the contents.
     */
    private List<LocalMedia> data = new ArrayList<>();
    /**
     * When the data size reaches this value, no add cell is shown.
     */
    private int selectMax = 9;

    public GridImageAdapter(Context context, OnAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setData(List<LocalMedia> data) {
        this.data = data;
    }

    public List<LocalMedia> getData() {
        return data;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give four cells, the last being the add cell, while
        // nine pictures give nine cells.
        return data.size() < selectMax ? data.size() + 1 : data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Square cells: the width the grid gives a column, as height too.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        // 4dp converted to pixels, e.g. 12 px at density 3.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (position == data.size()) {
            // Cancels any picture load still bound to this recycled view, so it cannot land on the
            // add icon later.
            Glide.with(context).clear(holder.image);
            // The scale type and click listener are set in both branches because holders are
            // recycled between picture cells and the add cell.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addPicClickListener != null) {
                        addPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(data.get(position).getPath()).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition gives the position at click time, which may differ from
                    // the bound position after items move; during a pending layout update it can
                    // be RecyclerView.NO_POSITION (-1).
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
