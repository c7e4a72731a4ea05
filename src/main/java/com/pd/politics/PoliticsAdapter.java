/*
 * Binds a list of PoliticsArticleBean items to RecyclerView rows with six possible row layouts: a
 * summary banner, audio, image, image-audio, image-video and multiple images. Each row is filled
 * with a title, a date, a page-view count and pictures loaded through Glide. getItemViewType
 * returns 2 for every position, so every row is built from the single-image layout and bound by
 * the case 2 branch. Taps on any row call the listener given to setOnItemClickListener. Text
 * styling shared by all row types comes from applySummaryStyle for body text and applyTimeStyle
 * for secondary labels.
 */
package com.pd.politics;

import app.util.FontHelper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jude.rollviewpager.RollPagerView;
import com.pd.pdread.R;
import com.pd.politics.model.PoliticsArticleBean;

import java.util.List;

public class PoliticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for layout inflation, color lookups and Glide requests; set once in the constructor.
     */
    private Context context;
    /**
     * The list passed to the constructor, read by position on every bind; its size is the row
     * count.
     */
    private List<PoliticsArticleBean> articles;
    /**
     * Receiver for every row and banner-page click; the click handlers call it without a null
     * check, so it has to be set before rows can be tapped.
     */
    private OnItemClickListener listener;


    public PoliticsAdapter(Context context, List<PoliticsArticleBean> articles) {
        this.context = context;
        this.articles = articles;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Secondary-text style for date and page-view labels: 12sp, the colorLightGrey999 color and
     * the "N" font from FontHelper.
     */
    public void applyTimeStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.colorLightGrey999));
        FontHelper.applyFont(textView, "N");
    }

    /**
     * Body-text style for titles and the introduction: 15sp, 15 px of extra line spacing with
     * multiplier 1, the "R" font and the colorBlack333 color.
     */
    public void applySummaryStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLineSpacing(15, 1);
        FontHelper.applyFont(textView, "R");
        textView.setTextColor(context.getResources().getColor(R.color.colorBlack333));
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base class, which returns RecyclerView.NO_ID, so rows carry no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 to 5 each map to one layout and holder class, and onBindViewHolder casts to the
        // class built for the same number, so the two switches must stay in step.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.politics_summary, parent, false);
            return new SummaryViewHolder(view);
        } else if (1 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.politics_common_audio, parent, false);
            return new AudioViewHolder(view);
        } else if (2 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.politics_common_image, parent, false);
            return new ImageViewHolder(view);
        } else if (3 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.politics_common_image_audio, parent, false);
            return new ImageAudioViewHolder(view);
        } else if (4 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.politics_common_image_video, parent, false);
            return new ImageVideoViewHolder(view);
        } else if (5 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.politics_mulitiple_image, parent, false);
            return new MultipleImageViewHolder(view);
        }
        // Any type outside 0 to 5 falls back to the single-image row.
        View view = LayoutInflater.from(context).inflate(R.layout.politics_common_image, parent, false);
        return new ImageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // position is final because each click handler created below reports it when tapped later.
        final PoliticsArticleBean bean = articles.get(position);
        // Keeps only the part of the publish time before the first space, so "AAA BBB" becomes
        // "AAA"; with no space the whole string is kept.
        String timeString = bean.getPtime().split(" ")[0];
        // Shared by every Glide load below except the banner pages: one placeholder shows both
        // while loading and after a failure, RGB_565 decoding uses 2 bytes per pixel instead of 4,
        // and the disk cache keeps the decoded resource.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Re-reads the type for this position so the cast in each case matches the holder
        // onCreateViewHolder built.
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                SummaryViewHolder summaryViewHolder = (SummaryViewHolder) holder;
                // Banner pages come from a semicolon-separated URL list; String.split drops
                // trailing empty entries, so "u1;u2;" gives 2 pages and "u1;u2;u3" gives 3.
                String[] imageUrls = bean.getTakeTurnsPictureUrl().split(";");
                RollPagerView rollPagerView = summaryViewHolder.banner;
                // Pages advance every 3000 ms with a 500 ms transition, and the hint view is
                // cleared.
                rollPagerView.setPlayDelay(3000);
                rollPagerView.setAnimationDurtion(500);
                rollPagerView.setHintView(null);
                rollPagerView.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // This position is the banner page index and shadows the row position, so
                        // the listener gets 0 for the first page, 1 for the second and so on,
                        // always with the same bean.
                        listener.onItemClick(position, bean);
                    }
                });
                // A new page adapter is installed on every bind, so the page count follows the
                // current bean's URL list.
                rollPagerView.setAdapter(new com.jude.rollviewpager.adapter.StaticPagerAdapter() {
                    @Override
                    public int getCount() {
                        return imageUrls.length;
                    }

                    @Override
                    public View getView(ViewGroup container, int position) {
                        View view = LayoutInflater.from(container.getContext())
                                .inflate(R.layout.layout_politics_rollpagerview, container, false);
                        ImageView iv = view.findViewById(R.id.iv_rpv);
                        // Each page gets a translucent strip colored black20unalpha, a banner
                        // background drawn behind the image, and a center-cropped picture from its
                        // own URL.
                        view.findViewById(R.id.ll_rpv).setBackgroundColor(context.getResources().getColor(R.color.black20unalpha));
                        iv.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                        Glide.with(container.getContext())
                                .load(imageUrls[position])
                                .into(iv);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        TextView tv = (TextView) view.findViewById(R.id.tv_rpv);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tv.setLineSpacing(15, 1);
                        FontHelper.applyFont(tv, "R");
                       tv.setPadding(12, 6, 12, 6);
                       // Every page repeats the same article title and page-view count; the
                       // padding values here are raw pixels, not dp.
                       tv.setText(bean.getTitle());
                        TextView pvTV = view.findViewById(R.id.politics_common_image_video_pv);
                        pvTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        pvTV.setLineSpacing(12,1);
                        FontHelper.applyFont(pvTV, "R");
                        pvTV.setPadding(12,6,12,6);
                        pvTV.setText(bean.getPvNum());
                        return view;
                    }
                });
                summaryViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, bean);
                    }
                });

                String introduction = bean.getIntroduction();
                // A null or empty introduction hides the introduction, time, page-view and eye
                // views, so the banner shows without the summary text block.
                if (introduction == null || introduction.equals("")) {
                    summaryViewHolder.introductionView.setVisibility(View.GONE);
                    summaryViewHolder.timeView.setVisibility(View.GONE);
                    summaryViewHolder.pvView.setVisibility(View.GONE);
                    summaryViewHolder.eyeIcon.setVisibility(View.GONE);
                } else {
                    // Otherwise the introduction takes the body style, and the time and page views
                    // take the secondary style.
                    summaryViewHolder.introductionView.setText(introduction);
                    applySummaryStyle(summaryViewHolder.introductionView);
                    summaryViewHolder.timeView.setText(timeString);
                    applyTimeStyle(summaryViewHolder.timeView);
                    summaryViewHolder.pvView.setText(bean.getPvNum());
                    applyTimeStyle(summaryViewHolder.pvView);
                }
                break;
            }
            case 1: {
                // Audio rows are text only: the title in the body style, and the page views and
                // date in the secondary style.
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                applySummaryStyle(audioViewHolder.titleView);
                audioViewHolder.titleView.setText(bean.getTitle());
                audioViewHolder.pvView.setText(bean.getPvNum());
                applyTimeStyle(audioViewHolder.pvView);
                audioViewHolder.timeView.setText(timeString);
                applyTimeStyle(audioViewHolder.timeView);
                audioViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, bean);
                    }
                });
                break;
            }
            case 2: {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                // The new label is hidden on every bind of this row type.
                imageViewHolder.newLabel.setVisibility(View.GONE);

                // Loads the single article picture with the shared options.
                Glide.with(context)
                        .load(bean.getPictureUrl())
                        .apply(requestOptions)
                        .into(imageViewHolder.image);
                imageViewHolder.titleView.setText(bean.getTitle());
                applySummaryStyle(imageViewHolder.titleView);
                imageViewHolder.timeView.setText(timeString);
                applyTimeStyle(imageViewHolder.timeView);
                imageViewHolder.pvView.setText(bean.getPvNum());
                applyTimeStyle(imageViewHolder.pvView);
                imageViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, bean);
                    }
                });
                break;
            }
            case 3: {
                // Binds the same fields as the image row, using the image-audio layout's views.
                ImageAudioViewHolder imageAudioViewHolder = (ImageAudioViewHolder) holder;
                Glide.with(context)
                        .load(bean.getPictureUrl())
                        .apply(requestOptions)
                        .into(imageAudioViewHolder.image);
                imageAudioViewHolder.titleView.setText(bean.getTitle());
                applySummaryStyle(imageAudioViewHolder.titleView);
                imageAudioViewHolder.timeView.setText(timeString);
                applyTimeStyle(imageAudioViewHolder.timeView);
                imageAudioViewHolder.pvView.setText(bean.getPvNum());
                applyTimeStyle(imageAudioViewHolder.pvView);
                imageAudioViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, bean);
                    }
                });
                break;
            }
            case 4: {
                // Binds the same fields as the image row, using the image-video layout's views.
                ImageVideoViewHolder imageVideoViewHolder = (ImageVideoViewHolder) holder;
                Glide.with(context)
                        .load(bean.getPictureUrl())
                        .apply(requestOptions)
                        .into(imageVideoViewHolder.image);
                imageVideoViewHolder.titleView.setText(bean.getTitle());
                applySummaryStyle(imageVideoViewHolder.titleView);
                imageVideoViewHolder.timeView.setText(timeString);
                applyTimeStyle(imageVideoViewHolder.timeView);
                imageVideoViewHolder.pvView.setText(bean.getPvNum());
                applyTimeStyle(imageVideoViewHolder.pvView);
                imageVideoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, bean);
                    }
                });
                break;
            }
            case 5: {
                MultipleImageViewHolder multipleImageViewHolder = (MultipleImageViewHolder) holder;
                multipleImageViewHolder.pvView.setText(bean.getPvNum());
                applyTimeStyle(multipleImageViewHolder.pvView);
                multipleImageViewHolder.timeView.setText(timeString);
                applyTimeStyle(multipleImageViewHolder.timeView);
                multipleImageViewHolder.titleView.setText(bean.getTitle());
                applySummaryStyle(multipleImageViewHolder.titleView);


                // Here pictureUrl is split on semicolons, while the single-picture rows load it
                // whole.
                String[] imageUrls = bean.getPictureUrl().split(";");

                // Three URLs fill the left, middle and right images, and two fill the left and
                // middle and hide the right one; any other count leaves all three image views as
                // they were.
                if (imageUrls.length == 3) {
                    Glide.with(context)
                            .load(imageUrls[0])
                            .apply(requestOptions)
                            .into(multipleImageViewHolder.leftImage);
                    Glide.with(context)
                            .load(imageUrls[1])
                            .apply(requestOptions)
                            .into(multipleImageViewHolder.midImage);
                    Glide.with(context)
                            .load(imageUrls[2])
                            .apply(requestOptions)
                            .into(multipleImageViewHolder.rightImage);
                } else if (imageUrls.length == 2) {
                    Glide.with(context)
                            .load(imageUrls[0])
                            .apply(requestOptions)
                            .into(multipleImageViewHolder.leftImage);
                    Glide.with(context)
                            .load(imageUrls[1])
                            .apply(requestOptions)
                            .into(multipleImageViewHolder.midImage);
                    multipleImageViewHolder.rightImage.setVisibility(View.GONE);
                }
                multipleImageViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, bean);
                    }
                });
                break;
            }
            // Types outside 0 to 5 bind nothing.
            default: {
                break;
            }
        }

    }

    /**
     * Callback for row taps and banner-page taps; position is the adapter position for rows and
     * the page index for banner pages.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, PoliticsArticleBean bean);
    }

    /**
     * The container is the clickable row, and the eye icon is hidden along with the summary
     * texts.
     */
    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Auto-scrolling banner whose pages are built in the case 0 branch of onBindViewHolder.
         */
        private RollPagerView banner;
        private TextView introductionView;
        private TextView timeView;
        private TextView pvView;
        private ImageView eyeIcon;
        RelativeLayout container;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            ImageView iv = itemView.findViewById(R.id.current_politics_bulletin);
            banner = itemView.findViewById(R.id.rpv_news_detail);
            introductionView = itemView.findViewById(R.id.summary_titile);
            timeView = itemView.findViewById(R.id.summary_time);
            pvView = itemView.findViewById(R.id.summary_pv);
            eyeIcon = itemView.findViewById(R.id.eye);
            container = itemView.findViewById(R.id.politics_summary_relativelayout);
        }
    }

    /**
     * Holder for the single-image row; newLabel is hidden on every bind.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout container;
        private TextView newLabel;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.politics_common_imageview);
            titleView = itemView.findViewById(R.id.politics_common_image_title);
            timeView = itemView.findViewById(R.id.politics_common_image_time);
            pvView = itemView.findViewById(R.id.politics_common_image_pv);
            container = itemView.findViewById(R.id.politics_common_image_relativelayout);
            newLabel = itemView.findViewById(R.id.politics_summary_new_textview);
        }
    }

    /**
     * Holder for the text-only row of type 1.
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout container;

        public AudioViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.politics_common_audio_title);
            timeView = itemView.findViewById(R.id.politics_common_audio_time);
            pvView = itemView.findViewById(R.id.politics_common_audio_pv);
            container = itemView.findViewById(R.id.politics_common_audio_relativelayout);
        }
    }

    static class ImageAudioViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout container;

        public ImageAudioViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.politics_common_image_audio_imageview);
            titleView = itemView.findViewById(R.id.politics_common_image_audio_title);
            timeView = itemView.findViewById(R.id.politics_common_image_audio_time);
            pvView = itemView.findViewById(R.id.politics_common_image_audio_pv);
            container = itemView.findViewById(R.id.politics_common_image_audio_relativelayout);
        }
    }

    static class ImageVideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout container;

        public ImageVideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.politics_common_image_video_imageview);
            titleView = itemView.findViewById(R.id.politics_common_image_video_title);
            timeView = itemView.findViewById(R.id.politics_common_image_video_time);
            pvView = itemView.findViewById(R.id.politics_common_image_video_pv);
            container = itemView.findViewById(R.id.politics_common_image_video_relativelayout_parent);
        }
    }

    static class MultipleImageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        /**
         * The three picture slots filled from the semicolon-separated pictureUrl in case 5.
         */
        private ImageView leftImage, midImage, rightImage;
        private TextView timeView, pvView;
        private RelativeLayout container;

        public MultipleImageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.politics_mulitiple_image_title);
            leftImage = itemView.findViewById(R.id.politics_mulitiple_left);
            midImage = itemView.findViewById(R.id.politics_mulitiple_mid);
            rightImage = itemView.findViewById(R.id.politics_mulitiple_right);
            timeView = itemView.findViewById(R.id.politics_mulitiple_image_time);
            pvView = itemView.findViewById(R.id.politics_mulitiple_image_pv);
            container = itemView.findViewById(R.id.politics_mulitiple_image_relativelayout);
        }
    }
}
