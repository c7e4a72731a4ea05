/*
 * A RecyclerView adapter that shows a feed of PoliticsArticleBean articles in one of several card
 * layouts, with an optional header view in front. getItemViewType picks a layout code from each
 * article's type and articleType strings, and onCreateViewHolder uses that code to inflate the
 * matching layout and holder. onBindViewHolder then recomputes the code for the position and fills
 * the holder: text styled through styleTitle and styleSubText, images loaded with Glide, and click
 * handlers that report to the single OnItemClickListener. Whether headerView is set decides the
 * item count, the view-type mapping and the data-index offset, so addHeaderView reshapes the whole
 * list.
 */
package com.pd.politics.fragment;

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

import app.util.FontHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.pdread.R;
import com.ruffian.library.RTextView;

import java.util.List;

/**
 * Each view holder below extends BaseViewHolder, so onBindViewHolder can take one parameter type
 * and cast to the subclass that matches the view type it recomputes.
 */
public class PoliticsAdapter2 extends RecyclerView.Adapter<PoliticsAdapter2.BaseViewHolder> {

    /**
     * These layout codes are what getItemViewType returns and what onCreateViewHolder and
     * onBindViewHolder switch on. They must stay distinct, and a new layout needs a branch in all
     * three methods.
     */
    private final static int TYPE_BANNER = 0;
    private final static int TYPE_AUDIO = 1;
    private final static int TYPE_IMAGE = 2;
    private final static int TYPE_IMAGE_AUDIO = 3;
    private final static int TYPE_IMAGE_VEDIO = 4;
    private final static int TYPE_MULIT_IMAGE = 5;
    private final static int TYPE_BIG_IMAGE = 6;
    private final static int TYPE_HEADER = 7;
    private final static int TYPE_NO_IMAGE = 8;

    /**
     * The caller's list is stored as given, not copied. Changes the caller makes to it appear on
     * the next bind, but only after the matching notify call.
     */
    private List<PoliticsArticleBean> items;
    /**
     * Every click handler in onBindViewHolder calls this listener directly, so
     * setOnItemClickListener has to be called before any card can be tapped.
     */
    private OnItemClickListener listener;

    /**
     * Used for inflating layouts, starting Glide requests and reading colours from resources.
     */
    private Context context;
    /**
     * When this is non-null it becomes adapter position 0, adds one to getItemCount, and shifts
     * the data index used by getItemViewType and adjustPosition by one.
     */
    private View headerView;

    /**
     * Only stores the context and the list. The listener and the header are set later through
     * their own setters.
     */
    public PoliticsAdapter2(Context context, List<PoliticsArticleBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Receives the index and article of a tapped card. For banner pages the index is the page
     * number inside the pager, not a list index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, PoliticsArticleBean item);
    }

    /**
     * The common base type lets one adapter generic parameter cover all the card holders and gives
     * each of them getDataPosition.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The result is the layout position minus two. For example, layout position 4 gives 2, and
         * adjustPosition then subtracts a further 1 when a header is present, giving 1.
         */
        public final int getDataPosition(){
            return getLayoutPosition()-2;
        }
    }

    /**
     * Holds only the auto-scrolling pager. Its pages and adapter are built fresh on every bind of
     * the banner case.
     */
    static class BannerViewHolder extends BaseViewHolder {
        private RollPagerView banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.rpv_news_detail);
        }
    }

    /**
     * The audio card has title, time and page-view text plus the clickable root layout. The tag
     * view is looked up but not kept.
     */
    static class AudioViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout layout;

        public AudioViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.politics_common_audio_relativelayout);
            TextView tagView = (TextView) itemView.findViewById(R.id.itemLow);
            titleView = itemView.findViewById(R.id.politics_common_audio_title);
            timeView = itemView.findViewById(R.id.politics_common_audio_time);
            pvView = itemView.findViewById(R.id.politics_common_audio_pv);
        }


    }

    /**
     * A single-image card, with the image filled by Glide and the same three text fields and
     * clickable layout as the audio card.
     */
    static class ImageViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout layout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.politics_common_image_relativelayout);
            TextView tagView = (TextView) itemView.findViewById(R.id.itemLow);
            image = itemView.findViewById(R.id.politics_common_imageview);
            titleView = itemView.findViewById(R.id.politics_common_image_title);
            timeView = itemView.findViewById(R.id.politics_common_image_time);
            pvView = itemView.findViewById(R.id.politics_common_image_pv);

        }
    }

    /**
     * A text-only card. lineView receives the item background colour on bind, and summaryView is
     * made invisible there.
     */
    static class NoImageViewHolder extends BaseViewHolder{
       public TextView summaryView;
        TextView timeView;
        TextView pvView;
        RTextView titleView;
        RelativeLayout layout;
        TextView lineView;
        public NoImageViewHolder(View itemView){
            super(itemView);
            ImageView red = itemView.findViewById(R.id.one_point_red);
            lineView = (TextView) itemView.findViewById(R.id.item_line);
            titleView = itemView.findViewById(R.id.politics_common_no_imageview_title);
            timeView = itemView.findViewById(R.id.politics_common_no_imageview_time);
            pvView = itemView.findViewById(R.id.politics_common_no_imageview_pv);
            layout = itemView.findViewById(R.id.politics_common_no_imageview_relativelayout);
            summaryView = itemView.findViewById(R.id.politics_summary_new_textview);
        }
    }

    /**
     * An image card for audio articles, laid out like ImageViewHolder but with its own view ids.
     */
    static class ImageAudioViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout layout;

        public ImageAudioViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.politics_common_image_audio_relativelayout);
            TextView tagView = (TextView) itemView.findViewById(R.id.itemLow);
            image = itemView.findViewById(R.id.politics_common_image_audio_imageview);
            titleView = itemView.findViewById(R.id.politics_common_image_audio_title);
            timeView = itemView.findViewById(R.id.politics_common_image_audio_time);
            pvView = itemView.findViewById(R.id.politics_common_image_audio_pv);
        }

    }

    /**
     * An image card for video articles. tagView is kept here, unlike the image and audio holders,
     * because bind tints it through setItemBackground.
     */
    static class ImageVideoViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private TextView tagView;
        private RelativeLayout layout;

        public ImageVideoViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.politics_common_image_video_relativelayout_parent);
            tagView = (TextView) itemView.findViewById(R.id.itemLow);
            image = itemView.findViewById(R.id.politics_common_image_video_imageview);
            titleView = itemView.findViewById(R.id.politics_common_image_video_title);
            timeView = itemView.findViewById(R.id.politics_common_image_video_time);
            pvView = itemView.findViewById(R.id.politics_common_image_video_pv);
        }
    }

    /**
     * A card with up to three images side by side. Bind fills left and mid always, and fills and
     * shows right only when three URLs are present.
     */
    static class MultipleImageViewHolder extends BaseViewHolder {
        private ImageView leftImage;
        private ImageView midImage;
        private ImageView rightImage;
        private TextView titleView;
        private TextView timeView;
        private TextView pvView;
        private RelativeLayout layout;
        private TextView tagView;

        public MultipleImageViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.itemLow);
            titleView = itemView.findViewById(R.id.politics_mulitiple_image_title);
            leftImage = itemView.findViewById(R.id.politics_mulitiple_left);
            midImage = itemView.findViewById(R.id.politics_mulitiple_mid);
            rightImage = itemView.findViewById(R.id.politics_mulitiple_right);
            timeView = itemView.findViewById(R.id.politics_mulitiple_image_time);
            pvView = itemView.findViewById(R.id.politics_mulitiple_image_pv);
            layout = itemView.findViewById(R.id.politics_mulitiple_image_relativelayout);
        }
    }

    /**
     * A large single-image card whose title can be hidden per article through getShowTitle.
     */
    static class BigImageViewHolder extends BaseViewHolder {
        private RelativeLayout layout;
        private ImageView image;
        private RTextView titleView;
        private TextView timeView;
        private TextView pvView;

        public BigImageViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.politics_mother_big_image_relativelayout);
            image = itemView.findViewById(R.id.politics_mother_big_image_imageview);
            titleView = itemView.findViewById(R.id.politics_mother_big_image_title);
            timeView = itemView.findViewById(R.id.politics_mother_big_image_time);
            pvView = itemView.findViewById(R.id.politics_mother_big_image_pv);
        }
    }

    /**
     * This is an inner, non-static class because it compares against the adapter's headerView.
     * When the holder wraps that header it returns at once. Otherwise it looks up the
     * article-style child views into locals only.
     */
    public class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            if (itemView == headerView) {
                return;
            }
            View views = itemView.findViewById(R.id.views);
            ImageView buildarticle_image = (ImageView) itemView.findViewById(R.id.buildarticle_image);
            ImageView imageview_article_eye = (ImageView) itemView.findViewById(R.id.imageview_article_eye);
            TextView buildarticle_textview_title = (TextView) itemView.findViewById(R.id.buildarticle_textview_title);
            TextView buildarticle_textview_time = (TextView) itemView.findViewById(R.id.buildarticle_textview_time);
            TextView buildarticle_textview_pv = (TextView) itemView.findViewById(R.id.buildarticle_textview_pv);
            LinearLayout item_listview_buildarticle_linerlayout = (LinearLayout) itemView.findViewById(R.id.item_listview_buildarticle_linerlayout);


        }
    }

    /**
     * Header positions are skipped. Every other card reads its article at the index from
     * adjustPosition and binds the fields that card type has.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            return;
        }
        final int dataPosition = adjustPosition(holder);
        final PoliticsArticleBean item = items.get(dataPosition);
        // Keeps the text of getPtime before the first space. A value "A B" yields "A", and a value
        // with no space is kept whole.
        final String time = item.getPtime().split(" ")[0];
        // One options object is built per bind and shared by every Glide load in this call. The
        // same drawable serves as placeholder and error image, RGB_565 halves bitmap memory by
        // dropping alpha, and RESOURCE disk caching stores the decoded result rather than the
        // source data.
        final RequestOptions options = new RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video).
                skipMemoryCache(false).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                // Banner page URLs are packed into one string separated by semicolons. For
                // example, "a;b;c" gives three pages, and an empty string gives a single empty
                // URL.
                final String[] bannerUrls = item.getTakeTurnsPictureUrl().split(";");
                RollPagerView mRollPagerView = bannerViewHolder.banner;
                //设置播放时间间隔
                mRollPagerView.setPlayDelay(3000);
                //设置切换动画时间
                mRollPagerView.setAnimationDurtion(500);
                // Page dots use the white colour for the current page and the grey-white colour
                // for the others.
                mRollPagerView.setHintView(new ColorPointHintView(context,
                        context.getResources().getColor(R.color.colorWhite),
                        context.getResources().getColor(R.color.colorWhiteGreys)));
                // A new pager adapter is set on every bind, so a recycled banner holder always
                // shows the pages of the article now bound.
                mRollPagerView.setAdapter(new com.jude.rollviewpager.adapter.StaticPagerAdapter() {
                    @Override
                    public int getCount() {
                        return bannerUrls.length;
                    }

                    @Override
                    public View getView(ViewGroup container, int position) {
                        View view = LayoutInflater.from(container.getContext())
                                .inflate(R.layout.layout_mother_rollpagerveiw, container, false);
                        ImageView iv_rpv = (ImageView) view.findViewById(R.id.iv_rpv);
                        // A showTitle of exactly "0" hides the caption strip. A null or any other
                        // value shows the title over the image.
                        if ((item.getShowTitle() != null) && item.getShowTitle().equals("0")) {

                            View linearLayout = view.findViewById(R.id.ll_rpv);
                            linearLayout.setVisibility(View.GONE);
                            Glide.with(container.getContext())
                                    .load(bannerUrls[position])
                                    .into(iv_rpv);
                        } else {

                            View linearLayout = view.findViewById(R.id.ll_rpv);
                            // The caption strip gets a translucent colour and the image gets a
                            // fallback background that shows while Glide loads.
                            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.ColorTransparentPolitics));
                            iv_rpv.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                            Glide.with(container.getContext())
                                    .load(bannerUrls[position])
                                    .into(iv_rpv);
                            // The scale type is set after the Glide request is queued. It applies
                            // once the image arrives and fills the page by cropping.
                            iv_rpv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            // The caption is styled by hand with the same size, spacing, font and
                            // colour that styleTitle applies to card titles.
                            TextView tv_rpv = (TextView) view.findViewById(R.id.tv_rpv);
                            tv_rpv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            tv_rpv.setLineSpacing(18, 1f);

                            FontHelper.applyFont(tv_rpv, "R");
                            tv_rpv.setText(item.getTitle());
                            tv_rpv.setTextColor(context.getResources().getColor(R.color.colorBlack333));

                        }

                        return view;
                    }
                });
                mRollPagerView.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The position passed here is the pager page index, not the list index
                        // that the other card types report.
                        listener.onItemClick(position, item);
                    }
                });

                break;

            // For audio, image, no-image and image-audio cards the order of setText and styling
            // differs from case to case but leads to the same result. Each click reports
            // dataPosition, the value captured at bind time.
            case TYPE_AUDIO:
                final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                styleTitle(audioViewHolder.titleView);
                styleSubText(audioViewHolder.pvView);
                styleSubText(audioViewHolder.timeView);
                audioViewHolder.titleView.setText(item.getTitle());
                audioViewHolder.pvView.setText(item.getPvNum());
                audioViewHolder.timeView.setText(time);
                audioViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      listener.onItemClick(dataPosition, item);
                    }
                });
                break;

            case TYPE_IMAGE:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // A RequestBuilder is immutable in recent Glide versions, so this relies on apply
                // handing back the same builder. It is used the same way in every image case
                // below.
                RequestBuilder<Drawable> requestBuilderImg = Glide.with(context).load(item.getPictureUrl());
                requestBuilderImg.apply(options);
                requestBuilderImg.into(imageViewHolder.image);
                imageViewHolder.titleView.setText(item.getTitle());
                styleTitle(imageViewHolder.titleView);
                styleSubText(imageViewHolder.timeView);
                imageViewHolder.timeView.setText(time);
                styleSubText(imageViewHolder.pvView);
                imageViewHolder.pvView.setText(item.getPvNum());
                imageViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(dataPosition, item);
                    }
                });
                break;

            case TYPE_NO_IMAGE:
                NoImageViewHolder noImageViewHolder = (NoImageViewHolder) holder;
                noImageViewHolder.titleView.setText(item.getTitle());
                styleTitle(noImageViewHolder.titleView);
                noImageViewHolder.pvView.setText(item.getPvNum());
                styleSubText(noImageViewHolder.pvView);
                noImageViewHolder.timeView.setText(time);
                styleSubText(noImageViewHolder.timeView);
                // The separator line takes the shared item background colour. A null lineView is
                // tolerated by setItemBackground.
                setItemBackground(noImageViewHolder.lineView);
                // INVISIBLE rather than GONE keeps the summary's space in the layout, so text-only
                // cards keep a constant height.
                noImageViewHolder.summaryView.setVisibility(View.INVISIBLE);

                noImageViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(dataPosition, item);
                    }
                });
                break;

            case TYPE_IMAGE_AUDIO:
                ImageAudioViewHolder imageAudioViewHolder = (ImageAudioViewHolder) holder;
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(item.getPictureUrl());
                requestBuilder.apply(options);
                requestBuilder.into(imageAudioViewHolder.image);
                imageAudioViewHolder.titleView.setText(item.getTitle());
                styleTitle(imageAudioViewHolder.titleView);
                styleSubText(imageAudioViewHolder.timeView);
                imageAudioViewHolder.timeView.setText(time);
                styleSubText(imageAudioViewHolder.pvView);
                imageAudioViewHolder.pvView.setText(item.getPvNum());
                imageAudioViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(dataPosition, item);
                    }
                });
                break;

            // The video card binds the same way as the image card and also tints tagView.
            case TYPE_IMAGE_VEDIO:
                ImageVideoViewHolder imageVideoViewHolder = (ImageVideoViewHolder) holder;
                RequestBuilder<Drawable> requestBuilderImgVideo = Glide.with(context).load(item.getPictureUrl());
                requestBuilderImgVideo.apply(options);
                requestBuilderImgVideo.into(imageVideoViewHolder.image);
                imageVideoViewHolder.titleView.setText(item.getTitle());
                styleTitle(imageVideoViewHolder.titleView);
                styleSubText(imageVideoViewHolder.timeView);
                imageVideoViewHolder.timeView.setText(time);
                styleSubText(imageVideoViewHolder.pvView);
                imageVideoViewHolder.pvView.setText(item.getPvNum());
                setItemBackground(imageVideoViewHolder.tagView);
                imageVideoViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(dataPosition, item);
                    }
                });
                break;

            case TYPE_MULIT_IMAGE:
                MultipleImageViewHolder multipleImageViewHolder = (MultipleImageViewHolder) holder;
                multipleImageViewHolder.pvView.setText(item.getPvNum());
                styleSubText(multipleImageViewHolder.pvView);
                multipleImageViewHolder.timeView.setText(time);
                styleSubText(multipleImageViewHolder.timeView);
                multipleImageViewHolder.titleView.setText(item.getTitle());
                styleTitle(multipleImageViewHolder.titleView);
                // Multi-image URLs are semicolon-separated like the banner's. Only lists of
                // exactly three or exactly two are loaded, so for any other count the image views
                // keep whatever they showed before.
                String[] urls = item.getPictureUrl().split(";");
                if (urls.length == 3) {
                    RequestBuilder<Drawable> first = Glide.with(context).load(urls[0]);
                    first.apply(options);
                    first.into(multipleImageViewHolder.leftImage);
                    RequestBuilder<Drawable> second = Glide.with(context).load(urls[1]);
                    second.apply(options);
                    second.into(multipleImageViewHolder.midImage);
                    RequestBuilder<Drawable> third = Glide.with(context).load(urls[2]);
                    third.apply(options);
                    third.into(multipleImageViewHolder.rightImage);
                    // A recycled holder may last have bound a two-URL article that hid the right
                    // image, so the three-URL case has to show it again.
                    multipleImageViewHolder.rightImage.setVisibility(View.VISIBLE);
                } else if (urls.length == 2) {
                    RequestBuilder<Drawable> first = Glide.with(context).load(urls[0]);
                    first.apply(options);
                    first.into(multipleImageViewHolder.leftImage);
                    RequestBuilder<Drawable> second = Glide.with(context).load(urls[1]);
                    second.apply(options);
                    second.into(multipleImageViewHolder.midImage);
                    // With two URLs the right slot is removed from the layout instead of being
                    // left blank.
                    multipleImageViewHolder.rightImage.setVisibility(View.GONE);
                }
                multipleImageViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(dataPosition, item);
                    }
                });
                // The tag is tinted after the click listener is attached. The order has no effect
                // because the two touch different views.
                setItemBackground(multipleImageViewHolder.tagView);
                break;

            case TYPE_BIG_IMAGE:
                BigImageViewHolder bigImageViewHolder = (BigImageViewHolder) holder;
                RequestBuilder<Drawable> requestBuilderBigImage = Glide.with(context).load(item.getPictureUrl());
                requestBuilderBigImage.apply(options);
                requestBuilderBigImage.into(bigImageViewHolder.image);
                // Visibility is set in both branches because holders are reused. A title hidden
                // for one article would otherwise stay hidden for the next.
                if ((item.getShowTitle() != null) && item.getShowTitle().equals("0")) {
                    bigImageViewHolder.titleView.setVisibility(View.GONE);
                } else {
                    bigImageViewHolder.titleView.setText(item.getTitle());
                    bigImageViewHolder.titleView.setVisibility(View.VISIBLE);
                }
                styleTitle(bigImageViewHolder.titleView);
                bigImageViewHolder.timeView.setText(time);
                styleSubText(bigImageViewHolder.timeView);
                bigImageViewHolder.pvView.setText(item.getPvNum());
                styleSubText(bigImageViewHolder.pvView);
                bigImageViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(dataPosition, item);
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * The header holder is returned only when a header view exists. Any code not matched below,
     * including TYPE_NO_IMAGE, falls through to the no-image layout.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The header view is wrapped directly instead of being inflated, so the adapter reuses the
        // single View that addHeaderView supplied.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        }

        View view;
        if (viewType == TYPE_BANNER) {
            view = LayoutInflater.from(context).inflate(R.layout.politics_motherland_turnpicture, parent, false);
            return new BannerViewHolder(view);
        } else if (TYPE_AUDIO == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.politics_mother_common_audio, parent, false);
            return new AudioViewHolder(view);
        } else if (TYPE_IMAGE == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.politics_mother_common_image, parent, false);
            return new ImageViewHolder(view);
        } else if (TYPE_IMAGE_AUDIO == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.politics_mother_common_image_audio, parent, false);
            return new ImageAudioViewHolder(view);
        } else if (TYPE_IMAGE_VEDIO == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.politics_mother_common_image_video, parent, false);
            return new ImageVideoViewHolder(view);
        } else if (TYPE_MULIT_IMAGE == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.politics_mother_mulitiple_image, parent, false);
            return new MultipleImageViewHolder(view);
        } else if (TYPE_BIG_IMAGE == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.politics_mother_big_image, parent, false);
            return new BigImageViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.politics_common_no_imageview, parent, false);
            return new NoImageViewHolder(view);
        }


    }

    /**
     * Replaces any earlier listener. This must run before users can tap cards, because every click
     * path calls it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The header takes one extra slot. For example, 10 articles plus a header give 11 positions.
     */
    @Override
    public int getItemCount() {
        if (headerView == null) {
            return items.size();
        } else {
            return items.size() + 1;
        }
    }

    /**
     * Maps an article to a layout code. Type "4" gives multi-image and type "2" gives big image.
     * Type "3" picks image, video or image-audio by articleType "0", "1" or "2". Type "5" gives
     * no-image for articleType "0" and audio otherwise. Anything else shows as a single image.
     * This method never returns TYPE_BANNER.
     */
    @Override
    public int getItemViewType(int position) {

        // With no header the adapter position is used directly as the list index.
        if (headerView == null) {
            if (items.get(position).getType().equals("4")) {
                return TYPE_MULIT_IMAGE;
            } else if (items.get(position).getType().equals("3") && items.get(position).getArticleType().equals("0")) {
                return TYPE_IMAGE;
            } else if (items.get(position).getType().equals("3") && items.get(position).getArticleType().equals("1")) {
                return TYPE_IMAGE_VEDIO;
            } else if (items.get(position).getType().equals("3") && items.get(position).getArticleType().equals("2")) {
                return TYPE_IMAGE_AUDIO;
            } else if (items.get(position).getType().equals("5")) {
                // Inside type "5" only articleType "0" is text-only. Every other articleType,
                // including unknown ones, is bound as an audio card.
                if (items.get(position).getArticleType().equals("0")) {
                    return TYPE_NO_IMAGE;
                }
                return TYPE_AUDIO;
            } else if (items.get(position).getType().equals("2")) {
                return TYPE_BIG_IMAGE;
            } else {
                return TYPE_IMAGE;
            }
        }


        // With a header, position 0 is always the header, and each later position p reads article
        // p - 1. For example, position 3 reads article 2.
        if (position == 0) {
            return TYPE_HEADER;
        }else {
            // Both strings are read once here, whereas the header-less branch above reads them
            // through the list on every test. The mapping rules are the same.
            String type = items.get(position - 1).getType();
            String articleType = items.get(position - 1).getArticleType();

            if (type.equals("4")) {
                return TYPE_MULIT_IMAGE;
            } else if (type.equals("3") && articleType.equals("0")) {
                return TYPE_IMAGE;
            } else if (type.equals("3") && articleType.equals("1")) {
                return TYPE_IMAGE_VEDIO;
            } else if (type.equals("3") && articleType.equals("2")) {
                return TYPE_IMAGE_AUDIO;
            } else if (type.equals("5")) {
                if (articleType.equals("0")) {
                    return TYPE_NO_IMAGE;
                }
                return TYPE_AUDIO;
            } else if (type.equals("2")) {
                return TYPE_BIG_IMAGE;
            } else {
                return TYPE_IMAGE;
            }

        }
    }
    /**
     * Sets the header shown as the first item.
     * @param headerView view
     */
    public void addHeaderView(View headerView) {
        // Calling this again replaces the header without changing the count, because getItemCount
        // only checks headerView for null.
        this.headerView = headerView;
        // The full refresh that follows is needed because every later position's view type and
        // data index shift by one once the header exists.
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Converts a holder to an index into items: getDataPosition's value, less one more when a
     * header occupies position 0.
     */
    private int adjustPosition(BaseViewHolder holder) {
        int position = holder.getDataPosition();
        return headerView != null ? position - 1 : position;
    }


    /**
     * Secondary text such as time and page views is drawn at 13sp in light grey with font key "N".
     * It is applied on every bind so recycled views get consistent styling.
     */
    public void styleSubText(TextView subText) {
        subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subText.setTextColor(context.getResources().getColor(R.color.colorLightGrey999));
        FontHelper.applyFont(subText, "N");
    }

    /**
     * Card titles are drawn at 18sp in dark grey with font key "R". The banner caption copies
     * these settings inline.
     */
    public void styleTitle(TextView title) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The first argument adds 18 pixels of extra spacing between lines, and the multiplier of
        // 1 leaves the base line height unchanged.
        title.setLineSpacing(18, 1f);
        FontHelper.applyFont(title, "R");
        title.setTextColor(context.getResources().getColor(R.color.colorBlack333));
    }

    /**
     * Tints a tag or separator view with the shared item background colour. Callers pass views
     * found by id that may be absent from a layout.
     */
    public void setItemBackground(TextView tagView) {
        // A holder whose layout lacks the looked-up view passes null here, and the tint is skipped
        // instead of throwing.
        if (tagView == null)
            return;
        tagView.setBackgroundColor(context.getResources().getColor(R.color.item_backgroud));
    }
}
