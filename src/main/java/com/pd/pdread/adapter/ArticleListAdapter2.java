/*
 * Binds a list of articles to a RecyclerView, with an optional header view at adapter position 0
 * that shifts every article one slot down. Each article's type string picks one of two row
 * layouts: a plain article row, or a picture row with a screen-wide cover and an optional video
 * badge. Binding fills in the title, a relative publish time, a view count, a Glide-loaded cover,
 * and a dimmed title for articles AppState reports as read. The view count comes first from the
 * shared AppState.pvNames map and otherwise from the article. Callers install the header with
 * setHeaderView, receive clicks through OnItemClickListener, and push new counts with updateCount.
 */
package com.pd.pdread.adapter;

import app.core.DataArticle;
import app.util.AppUtils;
import app.util.FontHelper;
import app.core.AppState;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ArticleListAdapter2 extends RecyclerView.Adapter<ArticleListAdapter2.BaseViewHolder> {
    /**
     * When non-null, adapter position 0 shows this view as view type 2. getItemCount,
     * getItemViewType and the position helpers then all add or subtract one for it.
     */
    private View headerView;
    /**
     * Held by reference, so updateCount writes into the same article objects the caller holds.
     * Changes made to the list elsewhere appear only after a notify call.
     */
    private List<DataArticle> articles;
    private Context context;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener listener;

    public ArticleListAdapter2(Context context, List<DataArticle> articles) {
        this.context = context;
        this.articles = articles;
    }

    /**
     * Sends two notifications: first a single insertion at 0, then a full refresh so every row
     * re-binds with the shifted indices. Calling it again with another view replaces the header
     * but still reports an insertion at 0.
     */
    public void setHeaderView(View header) {
        headerView = header;
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Maps a list index to an adapter position; for example, list index 2 becomes adapter position
     * 3 when a header is shown.
     */
    private int toAdapterPosition(int itemPosition) {
        if (headerView != null) {
            return itemPosition + 1;
        }
        return itemPosition;
    }

    /**
     * Derives the list index from the holder at call time rather than from a stored value. The
     * result is getDataPosition() with one more subtracted when a header is set.
     */
    private int toItemPosition(@NonNull BaseViewHolder holder) {
        int pos = holder.getDataPosition();
        if (headerView != null) {
            return pos - 1;
        }
        return pos;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Subtracts two from the layout position. toItemPosition applies the header offset on top
         * of this.
         */
        public final int getDataPosition() {
            return getLayoutPosition() - 2;
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the cover's layout params with LinearLayout params that keep its margins but take
     * the full screen width and a height of 0.55 times that width. For example, 1080 px wide gives
     * 594 px high after the int cast truncates.
     */
    private void setCoverSize(RelativeLayout cover) {
        int width = AppUtils.getScreenWidth(context);
        ViewGroup.MarginLayoutParams costomParams = new ViewGroup.MarginLayoutParams(cover.getLayoutParams());
        //实例化出来的LayoutParams供Layout管理器使用，内含Layout所有实例的属性值
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(costomParams);
        //设置尺寸
        layoutParams.width = width;
        layoutParams.height = (int) (width * 0.55);
        //设置了其后，LinearLayout.LayoutParams对象内的属性就是我们设置的属性了
        //让我们的控件使用我们的属性
        cover.setLayoutParams(layoutParams);
    }

    /**
     * Uses the adapter position itself as the id, so ids follow positions rather than articles.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts one extra row for the header; for example, 10 articles plus a header gives 11.
        if (headerView == null) {
            return articles.size();
        }
        return articles.size() + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int adapterPosition) {
        // The header holder has no bound fields, so binding stops before any article is looked up.
        if (getItemViewType(adapterPosition) == 2) {
            return;
        }
        // Index comes from the holder's layout position, not from adapterPosition.
        int position = toItemPosition(holder);
        final DataArticle dataArticle = articles.get(position);

        switch (getItemViewType(adapterPosition)) {
            case 0:
                final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                articleViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                articleViewHolder.titleView.setLineSpacing(15, 1);
                FontHelper.applyFont(articleViewHolder.titleView, "R");
                articleViewHolder.titleView.setText(dataArticle.getTitle());
                articleViewHolder.titleView.setMinHeight(AppUtils.dpToPx(context, 60));
                articleViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorBlack333));

                articleViewHolder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Publish time and the current time, both as yyyy-MM-dd HH:mm:ss text, go to
                // formatTimeDifference. An empty result falls back to the full date from
                // timestampToDate, "0" is shown as one minute, and any other value gets the suffix
                // appended.
                String publishTime = AppUtils.toTimestamp(dataArticle.getCTime());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = simpleDateFormat.format(new Date());
                String timeDifference = AppUtils.formatTimeDifference(date, publishTime);
                if (timeDifference.equals("")) {
                    String time = AppUtils.timestampToDate(dataArticle.getCTime());
                    articleViewHolder.timeView.setText(time);
                } else {
                    if (timeDifference.equals("0")) {// 不足一分钟
                        articleViewHolder.timeView.setText("1" + "分钟之前");
                    } else {
                        articleViewHolder.timeView.setText(timeDifference + "前");
                    }
                }
                FontHelper.applyFont(articleViewHolder.timeView, "N");

                articleViewHolder.pvView.setTextColor(this.context.getResources().getColor(R.color.colorLightGrey999));
                articleViewHolder.pvView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                FontHelper.applyFont(articleViewHolder.pvView, "N");
                // A count from AppState.pvNames wins unless it is "0" or the text "null".
                // Otherwise the article's own pvNum is shown, and a null or empty pvNum falls back
                // to "1".
                if (AppState.pvNames.containsKey(dataArticle.getArticleId())&& !AppState.pvNames.get(dataArticle.getArticleId()).equals("0")&& !AppState.pvNames.get(dataArticle.getArticleId()).equals("null")) {
                    articleViewHolder.pvView.setText(AppState.pvNames.get(dataArticle.getArticleId()));
                } else {
                    if (!(dataArticle.getPvNum() == null || "".equals(dataArticle.getPvNum()))) {
                        articleViewHolder.pvView.setText(dataArticle.getPvNum());
                    } else {
                        articleViewHolder.pvView.setText("1");
                    }
                }
                // Placeholder and error share one image. RGB_565 decoding uses two bytes per pixel
                // instead of four, and DiskCacheStrategy.RESOURCE keeps only the decoded resource
                // on disk.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.bg_background_video)
                        .error(R.mipmap.bg_background_video)
                        .skipMemoryCache(false)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestBuilder<Drawable> load = Glide.with(this.context).load(dataArticle.getPictureUrl());
                load.apply(options);
                load.into(articleViewHolder.coverView);

                articleViewHolder.eyeIcon.setColorFilter(context.getResources().getColor(R.color.colorLightGrey999));

                // Read articles keep their title at 65% opacity. The else branch resets full
                // opacity because holders are reused for other articles.
                if (AppState.isArticleRead(dataArticle.getArticleId(), AppState.temporaryName)) {
                    articleViewHolder.titleView.setAlpha((float) 0.65);
                } else {
                    articleViewHolder.titleView.setAlpha((float) 1);
                }
                break;
            case 1:
                final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
                pictureViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                pictureViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorBlack333));
                pictureViewHolder.titleView.setText(dataArticle.getTitle());
                pictureViewHolder.titleView.setLineSpacing(15, 1);
                FontHelper.applyFont(pictureViewHolder.titleView, "R");
                pictureViewHolder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                String publishTime2 = AppUtils.toTimestamp(dataArticle.getCTime());
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date2 = simpleDateFormat2.format(new Date());
                String timeDifference2 = AppUtils.formatTimeDifference(date2, publishTime2);
                if (timeDifference2.equals("")) {
                    String time = AppUtils.timestampToDate(dataArticle.getCTime());
                    pictureViewHolder.timeView.setText(time);
                } else {
                    if (timeDifference2.equals("0")) {// 不足一分钟
                        pictureViewHolder.timeView.setText("1" + "分钟之前");
                    } else {
                        pictureViewHolder.timeView.setText(timeDifference2 + "前");
                    }
                }
                FontHelper.applyFont(pictureViewHolder.timeView, "N");
                // Picture rows are resized on every bind to the screen-wide cover computed by
                // setCoverSize.
                setCoverSize(pictureViewHolder.coverLayout);
                pictureViewHolder.pvView.setTextColor(context.getResources().getColor(R.color.colorLightGrey999));
                pictureViewHolder.pvView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                FontHelper.applyFont(pictureViewHolder.pvView, "N");
                // Unlike the article row, this branch treats only "0" as missing in pvNames, and
                // it also rejects a pvNum of "0". When neither source qualifies, the row shows
                // "1".
                if (AppState.pvNames.containsKey(dataArticle.getArticleId())&& !AppState.pvNames.get(dataArticle.getArticleId()).equals("0")) {
                    pictureViewHolder.pvView.setText(AppState.pvNames.get(dataArticle.getArticleId()));
                } else {
                    if (!(dataArticle.getPvNum() == null || "".equals(dataArticle.getPvNum()) || "0".equals(dataArticle.getPvNum()))) {
                        pictureViewHolder.pvView.setText(dataArticle.getPvNum());
                    } else {
                        pictureViewHolder.pvView.setText("1");
                    }
                }
                // This branch only runs for non-null types, since getItemViewType maps null to
                // view type 0. Type "3" shows the video badge; GONE is set otherwise because a
                // recycled holder may still show it.
                if (dataArticle.getType().equals("3")) {
                    pictureViewHolder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    pictureViewHolder.videoIcon.setVisibility(View.GONE);
                }
                RequestOptions options4 = new RequestOptions()
                        .placeholder(R.mipmap.bg_background_video)
                        .error(R.mipmap.bg_background_video)
                        .skipMemoryCache(false)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                RequestBuilder<Drawable> load2 = Glide.with(this.context).load(dataArticle.getPictureUrl());
                load2.apply(options4);
                load2.into(pictureViewHolder.coverView);

                pictureViewHolder.eyeIcon.setColorFilter(context.getResources().getColor(R.color.colorLightGrey999));
                if (AppState.isArticleRead(dataArticle.getArticleId(), AppState.temporaryName)) {
                    pictureViewHolder.titleView.setAlpha((float) 0.65);
                } else {
                    pictureViewHolder.titleView.setAlpha((float) 1);
                }
                break;
        }
        // A new listener is attached on each bind. It recomputes the list index when clicked
        // instead of capturing the index used for binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = toItemPosition(holder);
                if (listener != null) {
                    listener.onItemClick(position, articles.get(position));
                }
            }

        });
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            String type = articles.get(position).getType();
            if (type == null || type.equals("1")) return 0;
            else return 1;
        }
        if (position == 0) {
            return 2;
        }
        String type = articles.get(position - 1).getType();
        if (type == null || type.equals("1")) return 0;
        else return 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is wrapped in an ArticleViewHolder whose constructor skips view lookups for
        // it, leaving its fields null. onBindViewHolder returns before touching them.
        if (headerView != null && viewType == 2) {
            return new ArticleViewHolder(headerView);
        }
        if (viewType == 0) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_listview_for_buildarticle, parent, false);
            return new ArticleViewHolder(view);
        } else {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_listview_for_build_picturearticlenew, parent, false);
            return new PictureViewHolder(view);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the list index, already corrected for the header, and the article at that
         * index.
         */
        void onItemClick(int position, DataArticle article);
    }

    public class ArticleViewHolder extends BaseViewHolder {
        public TextView titleView, timeView, pvView;
        public ImageView coverView;
        public ImageView eyeIcon;

        public ArticleViewHolder(View view) {
            super(view);
            // The header view carries none of the row ids, so the lookups are skipped and the
            // fields stay null.
            if (view == headerView) return;
            view.findViewById(R.id.views);
            coverView = (ImageView) view.findViewById(R.id.buildarticle_image);
            eyeIcon = (ImageView) view.findViewById(R.id.imageview_article_eye);
            titleView = (TextView) view.findViewById(R.id.buildarticle_textview_title);
            timeView = (TextView) view.findViewById(R.id.buildarticle_textview_time);
            pvView = (TextView) view.findViewById(R.id.buildarticle_textview_pv);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.item_listview_buildarticle_linerlayout);
        }
    }

    public class PictureViewHolder extends BaseViewHolder {
        public TextView titleView, pvView, timeView;
        public ImageView coverView;
        public ImageView videoIcon, eyeIcon;
        /**
         * The container that setCoverSize resizes on each bind.
         */
        public RelativeLayout coverLayout;

        public PictureViewHolder(View view) {
            super(view);
            view.findViewById(R.id.views);
            coverView = (ImageView) view
                    .findViewById(R.id.buildpicture_imageview);
            videoIcon = (ImageView) view
                    .findViewById(R.id.buildpicture_videoimageview);
            eyeIcon = (ImageView) view.findViewById(R.id.imageview_picture_eye);
            titleView = (TextView) view
                    .findViewById(R.id.buildpicture_title);
            timeView = (TextView) view.findViewById(R.id.buildpicture_textview_time);
            pvView = (TextView) view.findViewById(R.id.buildpicture_textview_pv);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.item_listview_picturearticle_linerlayout);
            coverLayout = (RelativeLayout) view.findViewById(R.id.rl_picture);
        }
    }

    /**
     * pos is a list index, not an adapter position. The new count lands in the article's pvNum, so
     * the refreshed row shows it only when AppState.pvNames has no entry that the row's check
     * accepts.
     */
    public void updateCount(int pos, String cnt) {
        articles.get(pos).setPvNum(cnt);
        notifyItemChanged(toAdapterPosition(pos));
    }

}
