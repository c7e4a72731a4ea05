/*
 * Maps a list of PoliticsArticleBean records, plus an optional header view, onto nine inflated
 * item layouts for a RecyclerView. getItemViewType picks a layout id from each item's type and
 * articleType strings. onCreateViewHolder inflates the matching layout into a holder that caches
 * its child views. onBindViewHolder then fills in text, Glide images, a rotating banner,
 * visibility and click callbacks. Once setHeaderView stores a header, it takes adapter slot 0 and
 * shifts every item down by one; getItemCount, getItemViewType, getAdjustedPosition and
 * updateDividerVisibility each account for that shift. All clicks go to the single
 * OnItemClickListener, and two shared helpers apply the title and small-text styles.
 */
package com.pd.politics.fragment;

import app.util.AppUtils;
import app.util.FontHelper;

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
import com.jude.rollviewpager.RollPagerView;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.pdread.R;
import com.ruffian.library.RTextView;

import java.util.HashSet;
import java.util.List;

/**
 * The adapter position and the index into items differ by one whenever a header is set, so any new
 * code that reads items by position must apply the same shift as the existing methods.
 */
public class PoliticsAdapter3 extends RecyclerView.Adapter<PoliticsAdapter3.BaseViewHolder> {


    /**
     * Kept by reference, not copied, so the caller's later changes to the list show up here only
     * after a notify call makes RecyclerView ask again.
     */
    private List<PoliticsArticleBean> items;
    private Context context;
    /**
     * Overwritten on every bind with the text before the first space of the bound article's ptime,
     * then written into that row's time view.
     */
    String date;
    /**
     * Built once and applied to every list thumbnail load, so a change here affects all image rows
     * but not the banner pages.
     */
    RequestOptions requestOptions;
    /**
     * Null means no header. When set, it is inflated nowhere else: onCreateViewHolder wraps this
     * exact view for view type 8.
     */
    private View headerView;//HEAD视图

    public PoliticsAdapter3(Context context, List<PoliticsArticleBean> items) {
        this.context = context;
        this.items = items;
        HashSet<PoliticsArticleBean> pollitics_audio_hashSet = new HashSet<PoliticsArticleBean>();
        HashSet<String> pollitics_position_hashSet = new HashSet<String>();
        // Uses the same drawable as placeholder and error image, keeps the memory cache on, and
        // decodes as RGB_565 (2 bytes a pixel instead of 4). It caches only the final decoded
        // resource on disk.
        requestOptions=new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }


    /**
     * Shared base so onBindViewHolder can take every holder type and cast it by view type. It
     * carries no views of its own.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        /**
         * Layout position minus two; for example, layout position 5 gives 3. getAdjustedPosition
         * subtracts one more when a header is present.
         */
        public final int getDataPosition() {
            return getLayoutPosition() - 2;
        }

    }


    /**
     * Shows the divider when a child item follows and hides it otherwise, so a recycled holder
     * does not keep an earlier INVISIBLE state.
     */
    public void updateDividerVisibility(TextView tv, int position) {
        // Returns early when the inflated layout has no itemLow view and the lookup gave null.
        if (tv==null){
            return;
        }

        // With a header, the row at adapter position p shows items[p-1], so items.get(position) is
        // the item after it. For example, at position 1 the row shows items[0], and items[1] is
        // checked.
        if (headerView!=null){
            // The last adapter slot has no following item, so the divider is hidden. With three
            // items plus a header, getItemCount is 4 and position 3 takes this branch.
            if (position+1 == getItemCount()) {
                tv.setVisibility(View.INVISIBLE);
            } else {
                // A following child item shows the divider. Any other following item
                // hides it.
                if (items.get(position).isChildren()) {
                    tv.setVisibility(View.VISIBLE);

                } else {
                    tv.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            // Without a header, the adapter position equals the item index, so the following item
            // is at position + 1.
            if (position + 1 == getItemCount()) {
                tv.setVisibility(View.INVISIBLE);
            } else {
                // isChildren on the next item decides; a row followed by a non-child item hides
                // the divider.
                if (items.get(position + 1).isChildren()) {
                    tv.setVisibility(View.VISIBLE);

                } else {
                    tv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * GONE also frees the view's layout space, unlike the INVISIBLE used for dividers, so rows
     * shrink when the summary is hidden.
     */
    public void setTextViewVisible(TextView tv, boolean isShow) {
        if (isShow) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
    /**
     * Reads the article through getAdjustedPosition, but chooses the layout from
     * getItemViewType(position). Every click listener captures the position passed in at bind
     * time.
     */
    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {

        //这里要判断下 如果是头布局直接需要跳过防止越界错误
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER) {
            return;
        }
        // Derived from the holder's layout position through getDataPosition, then lowered by one
        // more when a header is present.
        final int adjPosition = getAdjustedPosition(holder);

        // The index must fall inside items, or get throws IndexOutOfBoundsException.
        final com.pd.politics.model.PoliticsArticleBean article = items.get(adjPosition);


        // ptime must be non-null. Text with no space yields the whole string as the date, and "a
        // b" yields "a".
        String[] dateStr = article.getPtime().split(" ");
        date = dateStr[0];

        // One flag drives both the summary label (shown when true) and the red dot (hidden when
        // true) in the cases below.
        boolean showHead = article.isShowHead();
        // The type is recomputed from the adapter position, and it must match the holder class
        // made in onCreateViewHolder, or the casts below throw ClassCastException.
        switch (getItemViewType(position)) {

            // Summary row: a rotating picture banner, an optional introduction line, and the date
            // and pv texts.
            case ITEM_TYPE.ITEM_TYPE_SUMMARY: {
                SummaryViewHolder vH = (SummaryViewHolder) holder;
                // A value "a;b" gives two pages. An empty string still gives one page with an
                // empty URL, because split returns one element for empty input.
                final String[] pictures = article.getTakeTurnsPictureUrl().split(";");

                // 设置轮翻动画和View
                RollPagerView pager = vH.pager;
                // Pages switch every 3000 ms, and each switch animates over 500 ms.
                pager.setPlayDelay(3000);
                pager.setAnimationDurtion(500);
                // Passing null removes the page indicator, so the banner shows no dots.
                pager.setHintView(null);
                // A tap on the pager outside a page reports the adapter position.
                pager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listener.onItemClick(position, article);


                    }
                });
                // The page index parameter shadows the adapter position, so a page tap reports
                // which picture was tapped (0, 1, …), not which row.
                pager.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        listener.onItemClick(position, article);
                    }
                });
                // A new page adapter is built on every bind, so a recycled holder always shows
                // this article's pictures.
                pager.setAdapter(new com.jude.rollviewpager.adapter.StaticPagerAdapter() {

                    @Override
                    public int getCount() {
                        return pictures.length;
                    }

                    @Override
                    public View getView(ViewGroup container, int position) {

                        // attachToRoot is false because the pager adds the returned view itself.
                        View mBannerView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_politics_rollpagerview, container, false);

                        ImageView imageView = mBannerView.findViewById(R.id.iv_rpv);

                        //设置是否需要标题，如果需要标题
                        if (article.getShowTitle()!=null&&article.getShowTitle().equals("0")) {
                            mBannerView.findViewById(R.id.ll_rpv).setVisibility(View.GONE);
                            // These banner loads use Glide defaults, not requestOptions, so they
                            // get no placeholder or RGB_565 decoding.
                            Glide.with(container.getContext()).load(pictures[position]).into( imageView);
                        } else {
                            // The bar gets a solid colour background so the overlaid title stays
                            // readable over the picture.
                            mBannerView.findViewById(R.id.ll_rpv).setBackgroundColor(context.getResources().getColor(R.color.black20unalpha));
                            imageView.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                            Glide.with(container.getContext()).load(pictures[position]).into( imageView);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            TextView textView = mBannerView.findViewById(R.id.tv_rpv);
                            // 18 sp text with 18 px of extra line spacing; the 1.0 multiplier
                            // keeps the normal line height.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            textView.setLineSpacing(18, 1.0f);
                            FontHelper.applyFont(textView, "R");
                            textView.setPadding(12,6,12,6);
                            textView.setText(article.getTitle());

                            TextView pv = mBannerView.findViewById(R.id.politics_common_image_video_pv);
                            pv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            pv.setLineSpacing(12, 1.0f);
                            FontHelper.applyFont(pv, "R");
                            // Padding values are in pixels: 12 left and right, 6 top and bottom.
                            pv.setPadding(12,6,12,6);
                            pv.setText(article.getPvNum());
                        }

                        return mBannerView;
                    }
                });

                // 获取摘要
                String introduction = article.getIntroduction();
                // Treats null and "" the same. A string of spaces still counts as an introduction
                // here.
                if (introduction != null && !introduction.equals("")) {
                    vH.title.setText(introduction);
                    vH.title.setVisibility(View.VISIBLE);
                    styleTitleText(vH.title);
                    vH.time.setText(date);
                    styleSmallText(vH.time);
                    // This runs after styleTitleText, so font "N" replaces the "R" that
                    // styleTitleText applied; swapping the order would change the font.
                    FontHelper.applyFont(vH.title, "N");
                    vH.pv.setText(article.getPvNum());
                    styleSmallText(vH.pv);
                    // Only the introduction text opens the article here. The rest of the row has
                    // no click handler in this case.
                    vH.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(position, article);
                        }
                    });
                } else {
                    // 无摘要的话，直接收起来
                    vH.time.setText(date);
                    // The date and pv still show when the introduction is missing; only the title
                    // line collapses.
                    styleSmallText(vH.time);
                    vH.pv.setText(article.getPvNum());
                    styleSmallText(vH.pv);
                    // GONE rather than INVISIBLE, so the row closes the gap left by the missing
                    // introduction.
                    vH.title.setVisibility(View.GONE);
                }
                // 设置摘要是否展示
                setTextViewVisible(vH.summary, showHead);
                // Passes the adapter position; updateDividerVisibility resolves the following item
                // itself.
                updateDividerVisibility(vH.lowText, position);

                break;
            }
            case ITEM_TYPE.ITEM_TYPE_AUDIO: {
                // 获取viewHolder并获取元素
                AudioViewHolder vH = (AudioViewHolder) holder;
                // Styles are applied on every bind because holders are recycled across rows.
                styleTitleText(vH.title);
                vH.title.setText(article.getTitle());
                // The red dot shows only on rows whose showHead is false.
                setImageHidden(vH.redDot, showHead);
                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);
                vH.time.setText(date);
                styleSmallText(vH.time);

                // The time view's parent must be a RelativeLayout, or this cast throws. Calling
                // setLayoutParams again makes the new margin take effect.
                RelativeLayout.LayoutParams time_paramsAudio = (RelativeLayout.LayoutParams) vH.time.getLayoutParams();
                // The margin is the result of AppUtils.dpToPx(context, 16) and is reapplied on
                // every bind.
                time_paramsAudio.leftMargin = AppUtils.dpToPx(context, 16);
                vH.time.setLayoutParams(time_paramsAudio);
                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, article);
                    }
                });

                // Summary label visibility follows showHead for this row.
                setTextViewVisible(vH.summary, showHead);
                updateDividerVisibility(vH.lowText, position);
                break;
            }
            case ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE: {
                // 获取viewHolder并获取元素
                ImageViewHolder vH = (ImageViewHolder) holder;

                // Thumbnail loads use the shared requestOptions, so a failed or pending URL shows
                // the placeholder drawable.
                RequestBuilder<Drawable> mBuilder = Glide.with(context)
                        .load(article.getPictureUrl());
                mBuilder.apply(requestOptions);
                mBuilder.into(vH.image);
                vH.title.setText(article.getTitle());
                setImageHidden(vH.redDot, showHead);
                styleTitleText(vH.title);

                vH.time.setText(date);
                styleSmallText(vH.time);
                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);
                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, article);
                    }
                });
                updateDividerVisibility(vH.lowText, position);
                // Same 16 dp left margin as the other single-image rows, again requiring a
                // RelativeLayout parent.
                RelativeLayout.LayoutParams time_params = (RelativeLayout.LayoutParams) vH.time.getLayoutParams();
                time_params.leftMargin = AppUtils.dpToPx(context, 16);
                vH.time.setLayoutParams(time_params);

                setTextViewVisible(vH.summary, showHead);
                break;
            }
            case ITEM_TYPE.ITEM_TYPE_IMAGE_AUDIO: {
                // 获取viewHolder并获取元素
                ImageAudioViewHolder vH = (ImageAudioViewHolder) holder;

                // Same loading and styling sequence as the single-image row, but with the
                // image-audio layout's views.
                RequestBuilder<Drawable> mBuilder = Glide.with(context)
                        .load(article.getPictureUrl());
                mBuilder.apply(requestOptions);
                mBuilder.into(vH.image);
                vH.title.setText(article.getTitle());
                setImageHidden(vH.redDot, showHead);
                styleTitleText(vH.title);

                vH.time.setText(date);
                styleSmallText(vH.time);
                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);
                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, article);
                    }
                });
                updateDividerVisibility(vH.lowText, position);
                RelativeLayout.LayoutParams time_params = (RelativeLayout.LayoutParams) vH.time.getLayoutParams();
                time_params.leftMargin = AppUtils.dpToPx(context, 16);
                vH.time.setLayoutParams(time_params);

                setTextViewVisible(vH.summary, showHead);
                break;
            }
            case ITEM_TYPE.ITEM_TYPE_IMAGE_VIDEO: {
                // 获取viewHolder并获取元素
                ImageVideoViewHolder vH = (ImageVideoViewHolder) holder;

                // Same sequence again for the image-video layout; only the holder class and its
                // view ids differ.
                RequestBuilder<Drawable> mBuilder = Glide.with(context)
                        .load(article.getPictureUrl());
                mBuilder.apply(requestOptions);
                mBuilder.into(vH.image);
                vH.title.setText(article.getTitle());
                setImageHidden(vH.redDot, showHead);
                styleTitleText(vH.title);

                vH.time.setText(date);
                styleSmallText(vH.time);
                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);

                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, article);
                    }
                });
                updateDividerVisibility(vH.lowText, position);
                RelativeLayout.LayoutParams time_params = (RelativeLayout.LayoutParams) vH.time.getLayoutParams();
                time_params.leftMargin = AppUtils.dpToPx(context, 16);

                vH.time.setLayoutParams(time_params);

                setTextViewVisible(vH.summary, showHead);
                break;
            }

            case ITEM_TYPE.ITEM_TYPE_MULTIPLE_IMAGE: {
                // 获取viewHolder并获取元素
                MultipleImageViewHolder vH = (MultipleImageViewHolder) holder;
                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);
                vH.time.setText(date);
                styleSmallText(vH.time);
                vH.title.setText(article.getTitle());
                styleTitleText(vH.title);
                setImageHidden(vH.redDot, showHead);
                // pictureUrl must be non-null. It holds several URLs separated by ";".
                String[] picturesPath = article.getPictureUrl().split(";");
              // Three URLs fill the left, mid and right images and make right visible again, in
              // case a two-URL row hid it earlier.
              if (picturesPath.length == 3) {
                    RequestBuilder<Drawable> mBuilder = Glide.with(context)
                            .load(picturesPath[0]);
                    mBuilder.apply(requestOptions);
                    mBuilder.into(vH.left);
                    RequestBuilder<Drawable> mBuilder1 = Glide.with(context)
                            .load(picturesPath[1]);
                    mBuilder1.apply(requestOptions);
                    mBuilder1.into(vH.mid);

                    RequestBuilder<Drawable> mBuilder2 = Glide.with(context)
                            .load(picturesPath[2]);
                    mBuilder2.apply(requestOptions);
                    mBuilder2.into(vH.right);
                    vH.right.setVisibility(View.VISIBLE);
                } else if (picturesPath.length == 2) {
                    // Two URLs fill left and mid only. Any other count loads nothing, so the three
                    // views keep what they showed before.
                    RequestBuilder<Drawable> mBuilder = Glide.with(context)
                            .load(picturesPath[0]);
                    mBuilder.apply(requestOptions);
                    mBuilder.into(vH.left);
                    RequestBuilder<Drawable> mBuilder1 = Glide.with(context)
                            .load(picturesPath[1]);
                    mBuilder1.apply(requestOptions);
                    mBuilder1.into(vH.mid);
                    // GONE hides the unused third slot and frees its space.
                    vH.right.setVisibility(View.GONE);

                }
                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, article);
                    }
                });
                updateDividerVisibility(vH.lowText, position);
                RelativeLayout.LayoutParams time_params = (RelativeLayout.LayoutParams) vH.time.getLayoutParams();
                time_params.leftMargin = AppUtils.dpToPx(context, 16);

                vH.time.setLayoutParams(time_params);

                setTextViewVisible(vH.summary, showHead);
                break;
            }
            case ITEM_TYPE.ITEM_TYPE_SUMMARY_CHILDREN: {
                // 获取viewHolder并获取元素
                SummaryChildrenViewHolder vH = (SummaryChildrenViewHolder) holder;
                // Styles are set inline here: 17 sp introduction and 18 sp title, both with font
                // "R" and the dark text colour, instead of the shared helpers.
                vH.introduction.setText(article.getIntroduction());
                vH.introduction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                vH.introduction.setLineSpacing(17, 1.0f);
                FontHelper.applyFont(vH.introduction, "R");
                vH.introduction.setTextColor(context.getResources().getColor(R.color.colorBlack333));
                vH.title.setText(article.getTitle());
                vH.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                vH.title.setLineSpacing(18, 1.0f);
                FontHelper.applyFont(vH.title, "R");
                vH.title.setTextColor(context.getResources().getColor(R.color.colorBlack333));
                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);
                vH.time.setText(date);
                styleSmallText(vH.time);

                RequestBuilder<Drawable> mBuilder = Glide.with(context)
                        .load(article.getPictureUrl());
                mBuilder.apply(requestOptions);
                mBuilder.into(vH.image);

                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, article);
                    }
                });
                updateDividerVisibility(vH.lowText, position);
                // The head area is always collapsed for child rows, whatever the article holds.
                vH.head.setVisibility(View.GONE);

                // Even with the head hidden, the separate summary label still follows showHead.
                setTextViewVisible(vH.summary, showHead);

                break;
            }
            case ITEM_TYPE.ITEM_TYPE_NO_IMAGE: {
                // 获取viewHolder并获取元素
                NoImageViewHolder vH = (NoImageViewHolder) holder;
                vH.title.setText(article.getTitle());

                setImageHidden(vH.redDot, showHead);
                styleTitleText(vH.title);
                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);
                vH.time.setText(date);
                styleSmallText(vH.time);
                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, article);
                    }
                });
                updateDividerVisibility(vH.lowText, position);
                RelativeLayout.LayoutParams time_params = (RelativeLayout.LayoutParams) vH.time.getLayoutParams();
                time_params.leftMargin = AppUtils.dpToPx(context, 16);

                vH.time.setLayoutParams(time_params);

                setTextViewVisible(vH.summary, showHead);

                break;
            }
            case ITEM_TYPE.ITEM_TYPE_BIG_IMAGE: {
                // 获取viewHolder并获取元素
                BigImageViewHolder vH = (BigImageViewHolder) holder;
                RequestBuilder<Drawable> mBuilder = Glide.with(context)
                        .load(article.getPictureUrl());
                mBuilder.apply(requestOptions);
                mBuilder.into(vH.image);
                // Same rule as the banner title: only "0" hides it.
                if (article.getShowTitle()!=null && article.getShowTitle().equals("0")) {
                    vH.title.setVisibility(View.GONE);
                } else {
                    vH.title.setText(article.getTitle());
                    vH.title.setVisibility(View.VISIBLE);
                }

                // Styling runs even when the title is GONE, so it is ready if a recycled holder
                // shows it again.
                styleTitleText(vH.title);

                vH.time.setText(date);
                styleSmallText(vH.time);

                vH.pv.setText(article.getPvNum());
                styleSmallText(vH.pv);

                vH.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other cases, this reports the data index adjPosition instead
                        // of the adapter position.
                        listener.onItemClick(adjPosition, article);
                    }
                });

                // This layout has no itemLow or red dot, so no divider update runs for big-image
                // rows.
                setTextViewVisible(vH.summary, showHead);
                break;
            }
        }
    }



    /**
     * Holder wrapped around the header view. onBindViewHolder returns before touching it, so no
     * fields are needed.
     */
    public class ArticleViewHolder extends BaseViewHolder {

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // Holders made for the header view take this empty branch and look nothing up.
            if (itemView == headerView) {

            } else {
                // 仅查找子视图，结果未使用
                itemView.findViewById(R.id.views);
                ImageView mMainPhoto = (ImageView) itemView.findViewById(R.id.buildarticle_image);
                ImageView mArticleMainPhotoView = (ImageView) itemView.findViewById(R.id.imageview_article_eye);

                TextView mNoPhotoReplacement = (TextView) itemView.findViewById(R.id.buildarticle_textview_title);

                TextView mTitle = (TextView) itemView.findViewById(R.id.buildarticle_textview_time);
                TextView mCategory = (TextView) itemView.findViewById(R.id.buildarticle_textview_pv);

                LinearLayout foreground = (LinearLayout) itemView.findViewById(R.id.item_listview_buildarticle_linerlayout);

                TextView summary = itemView.findViewById(R.id.politics_summary_new_textview);
            }
        }
    }


    /**
     * Chooses a layout id in two branches, one with and one without a header. Each follows the
     * same type table: "0" summary, "4" multiple images, "2" big image, "3" image variants or
     * summary child, "5" text or audio, anything else a single image.
     */
    @Override
    public int getItemViewType(int position) {

        // Without a header, position is the item index and type must be non-null, since equals is
        // called on it.
        if (headerView == null) {
            String type = items.get(position).getType();

            if (type.equals("0")) {

                return ITEM_TYPE.ITEM_TYPE_SUMMARY;
            } else if (type.equals("4")) {
                return ITEM_TYPE.ITEM_TYPE_MULTIPLE_IMAGE;
            } else if (type.equals("2")) {
                return ITEM_TYPE.ITEM_TYPE_BIG_IMAGE;
            } else if (type.equals("3")) {
                // In this branch a type "3" item becomes a summary child only when it is not
                // first, the item before it has showHead set, and its own introduction is
                // non-blank after trimming. For example, items[1] with items[0].showHead true and
                // introduction " x " gives 6.
                if (position > 0 && items.get(position-1).isShowHead()) {
                    String introduction = items.get(position).getIntroduction();
                    if (introduction != null && !introduction.trim().equals("")) {
                        return ITEM_TYPE.ITEM_TYPE_SUMMARY_CHILDREN;

                    }
                }


                // Comparing against the literal first keeps a null articleType from throwing; null
                // falls through to a normal image.
                if ("0".equals(items.get(position).getArticleType())) {

                    return ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE;
                } else if ("1".equals(items.get(position).getArticleType())) {

                    return ITEM_TYPE.ITEM_TYPE_IMAGE_VIDEO;
                } else if ("2".equals(items.get(position).getArticleType())) {

                    return ITEM_TYPE.ITEM_TYPE_IMAGE_AUDIO;
                }
                // 其余情况按普通图片处理
                return ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE;

            } else if (items.get(position).getType().equals("5")) {

                // Here articleType must be non-null. "0" gives the text-only layout, and every
                // other value gives audio.
                if (items.get(position).getArticleType().equals("0")) {

                    return ITEM_TYPE.ITEM_TYPE_NO_IMAGE;
                } else {
                    return ITEM_TYPE.ITEM_TYPE_AUDIO;
                }

            }else {
                // Unknown type strings fall back to the single-image layout instead of failing.
                return ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE;

            }

        }
        // With a header, slot 0 always gets the header type, and getItemCount adds one slot for
        // it.
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEADER;
        } else {

            // Slot p reads items[p-1]. For example, slot 2 maps to items[1]. Both strings must be
            // non-null in this branch.
            String type = items.get(position - 1).getType();
            String articleType = items.get(position - 1).getArticleType();

            if (type.equals("0")) {
                return ITEM_TYPE.ITEM_TYPE_SUMMARY;
            } else if (type.equals("4")) {
                return ITEM_TYPE.ITEM_TYPE_MULTIPLE_IMAGE;
            } else if (type.equals("2")) {
                return ITEM_TYPE.ITEM_TYPE_BIG_IMAGE;
            } else if (type.equals("3")) {

                // In this branch the check reads the item's own showHead, and the introduction
                // only has to be non-empty (spaces count).
                if (items.get(position -1).isShowHead()) {
                    String introduction = items.get(position -1).getIntroduction();
                    if (introduction != null && !introduction.equals("")) {
                        return ITEM_TYPE.ITEM_TYPE_SUMMARY_CHILDREN;
                    }

                }

                // For example, type "3" with articleType "1" and no summary-child match gives 4,
                // the image-video layout.
                if (articleType.equals("0")) {

                    return ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE;
                } else if (articleType.equals("1")) {

                    return ITEM_TYPE.ITEM_TYPE_IMAGE_VIDEO;
                } else if (articleType.equals("2")) {

                    return ITEM_TYPE.ITEM_TYPE_IMAGE_AUDIO;
                } else {
                    return ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE;
                }

            } else if (type.equals("5")) {

                if (articleType.equals("0")) {

                    return ITEM_TYPE.ITEM_TYPE_NO_IMAGE;
                } else {
                    return ITEM_TYPE.ITEM_TYPE_AUDIO;
                }

            } else {
                return ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE;
            }

        }

    }

    /**
     * The id is the adapter position, so it identifies a slot rather than an article.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Values are view type ids given to RecyclerView. onCreateViewHolder picks the layout by them.
     */
    public static class ITEM_TYPE {
        /**
         * 8 differs from every content type (0–7 and 9), so a header slot can never be confused
         * with an article row.
         */
        public static final int ITEM_TYPE_HEADER = 8;
        public static final int ITEM_TYPE_NORMAL_IMAGE = 2;
        public static final int ITEM_TYPE_IMAGE_VIDEO = 4;
        public static final int ITEM_TYPE_IMAGE_AUDIO = 3;
        public static final int ITEM_TYPE_AUDIO = 1;
        public static final int ITEM_TYPE_SUMMARY = 0;
        public static final int ITEM_TYPE_MULTIPLE_IMAGE = 5;
        public static final int ITEM_TYPE_BIG_IMAGE = 9;
        public static final int ITEM_TYPE_NO_IMAGE = 7;
        public static final int ITEM_TYPE_SUMMARY_CHILDREN = 6;
    }

    /**
     * For example, with a header, layout position 5 gives 5 − 2 − 1 = 2. Without a header, it
     * gives 3.
     */
    private int getAdjustedPosition(BaseViewHolder holder) {
        int position = holder.getDataPosition();
        if (headerView != null) {
            return position - 1;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header when one is set. An empty list with a header still yields
        // one row.
        return headerView == null ? items.size() : items.size() + 1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder is made only when a header exists. Type 8 with no header falls through
        // to the final else.
        if (headerView != null && viewType == ITEM_TYPE.ITEM_TYPE_HEADER) {
            return new ArticleViewHolder(headerView);
        }
        // Type 7 (no image) is reached only through the final else.
        if (viewType == ITEM_TYPE.ITEM_TYPE_SUMMARY_CHILDREN) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(context).inflate(R.layout.politics_common_summary_children, parent, false);
            return new SummaryChildrenViewHolder(v);

        } else if (viewType == ITEM_TYPE.ITEM_TYPE_SUMMARY) {
            View v = LayoutInflater.from(context).inflate(R.layout.politics_summary_politics_new, parent, false);
            return new SummaryViewHolder(v);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_AUDIO) {
            View v = LayoutInflater.from(context).inflate(R.layout.politics_common_audio, parent, false);
            return new AudioViewHolder(v);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NORMAL_IMAGE) {
            View v = LayoutInflater.from(context).inflate(R.layout.politics_common_image, parent, false);
            return new ImageViewHolder(v);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE_AUDIO) {
            View v = LayoutInflater.from(context).inflate(R.layout.politics_common_image_audio, parent, false);
            return new ImageAudioViewHolder(v);
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE_VIDEO) {
            View v = LayoutInflater.from(context).inflate(R.layout.politics_common_image_video, parent, false);
            return new ImageVideoViewHolder(v);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_MULTIPLE_IMAGE) {
            View v = LayoutInflater.from(context).inflate(R.layout.politics_mulitiple_image, parent, false);
            return new MultipleImageViewHolder(v);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BIG_IMAGE) {
            View v = LayoutInflater.from(context).inflate(R.layout.politics_xi_big_image, parent, false);
            return new BigImageViewHolder(v);
        } else {

            // Besides the text-only type, any id not matched above also gets this layout.
            View v = LayoutInflater.from(context).inflate(R.layout.politics_common_no_imageview, parent, false);
            return new NoImageViewHolder(v);
        }
    }

    /*
     * hidden为true时隐藏图片，否则显示
     * */
    public void setImageHidden(ImageView image, boolean hidden) {
        // A true value hides with GONE, so the dot's space collapses.
        if (hidden) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
    }


    /*
     * 为头布局设置View
     * */
    public void setHeaderView(View headerView) {
        // Every later count, type and position calculation starts shifting by one from here.
        this.headerView = headerView;
        // The insert notice is followed by a full refresh, so every row is rebound with the
        // shifted positions.
        notifyItemInserted(0);
        notifyDataSetChanged();
    }


    // 大图
    static class BigImageViewHolder extends BaseViewHolder {
        /**
         * All views are looked up once here and reused across binds. Ids absent from the layout
         * leave fields null.
         */
        RelativeLayout container;
        ImageView image;
        RTextView title;
        TextView time;
        TextView pv;
        public TextView summary;

        public BigImageViewHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.politics_mother_big_image_relativelayout);
            image = (ImageView) v.findViewById(R.id.politics_mother_big_image_imageview);
            title = (RTextView) v.findViewById(R.id.politics_mother_big_image_title);
            time = (TextView) v.findViewById(R.id.politics_mother_big_image_time);
            pv = (TextView) v.findViewById(R.id.politics_mother_big_image_pv);
            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);
        }
    }


    // 多图
    static class MultipleImageViewHolder extends BaseViewHolder {
        /**
         * The red dot and divider ids are shared by most row layouts, so the same helpers work on
         * each holder.
         */
        ImageView redDot;
        TextView lowText;
        private RTextView title;
        private ImageView left;
        private ImageView mid;
        private ImageView right;
        private TextView time;
        private TextView pv;
        private RelativeLayout container;
        public TextView summary;

        public MultipleImageViewHolder(View v) {
            super(v);
            redDot = (ImageView) v.findViewById(R.id.one_point_red);
            lowText = (TextView) v.findViewById(R.id.itemLow);

            title = (RTextView) v.findViewById(R.id.politics_mulitiple_image_title);
            left = (ImageView) v.findViewById(R.id.politics_mulitiple_left);
            mid = (ImageView) v.findViewById(R.id.politics_mulitiple_mid);
            right = (ImageView) v.findViewById(R.id.politics_mulitiple_right);
            time = (TextView) v.findViewById(R.id.politics_mulitiple_image_time);
            pv = (TextView) v.findViewById(R.id.politics_mulitiple_image_pv);
            container = (RelativeLayout) v.findViewById(R.id.politics_mulitiple_image_relativelayout);

            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);
        }
    }

    // 普通视频
    static class ImageVideoViewHolder extends BaseViewHolder {
        ImageView redDot;
        TextView lowText;
        private ImageView image;
        private RTextView title;
        private TextView time;
        private TextView pv;
        private RelativeLayout container;
        public TextView summary;

        public ImageVideoViewHolder(View v) {
            super(v);
            redDot = (ImageView) v.findViewById(R.id.one_point_red);
            lowText = (TextView) v.findViewById(R.id.itemLow);

            image = (ImageView) v.findViewById(R.id.politics_common_image_video_imageview);
            title = (RTextView) v.findViewById(R.id.politics_common_image_video_title);
            time = (TextView) v.findViewById(R.id.politics_common_image_video_time);
            pv = (TextView) v.findViewById(R.id.politics_common_image_video_pv);
            container = (RelativeLayout) v.findViewById(R.id.politics_common_image_video_relativelayout_parent);
            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);
        }
    }

    /**
     * pager, title, time, pv, lowText and summary are the only views that binding uses for the
     * banner row.
     */
    static class SummaryViewHolder extends BaseViewHolder {
        TextView pv;
        TextView lowText;
        public TextView summary;
        private RollPagerView pager;
        private TextView title;
        private TextView time;

        public SummaryViewHolder(View v) {
            super(v);
            lowText = (TextView) v.findViewById(R.id.itemLow);
            TextView summaryCalendarDay = (TextView) v.findViewById(R.id.politics_summary_calendar_day);
            TextView summaryCalendarYear = (TextView) v.findViewById(R.id.politics_summary_calendar_year);
            RelativeLayout summaryCalendar = (RelativeLayout) v.findViewById(R.id.politics_summary_calendar_relativelayout);
            pager = (RollPagerView) v.findViewById(R.id.rpv_news_detail);
            title = (TextView) v.findViewById(R.id.summary_titile);
            time = (TextView) v.findViewById(R.id.summary_time);
            RelativeLayout summarylayout = (RelativeLayout) v.findViewById(R.id.politics_summary_relativelayout);
            pv = (TextView) v.findViewById(R.id.summary_pv);

            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);

        }
    }


    // 音频
    static class AudioViewHolder extends BaseViewHolder {
        ImageView redDot;
        TextView lowText;
        public TextView summary;

        private RTextView title;
        private TextView time;
        private TextView pv;
        private RelativeLayout container;

        public AudioViewHolder(View v) {
            super(v);
            redDot = (ImageView) v.findViewById(R.id.one_point_red);
            lowText = (TextView) v.findViewById(R.id.itemLow);


            title = (RTextView) v.findViewById(R.id.politics_common_audio_title);
            time = (TextView) v.findViewById(R.id.politics_common_audio_time);
            pv = (TextView) v.findViewById(R.id.politics_common_audio_pv);
            container = (RelativeLayout) v.findViewById(R.id.politics_common_audio_relativelayout);
            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);

        }
    }

    // 仅文字
    static class NoImageViewHolder extends BaseViewHolder {
        ImageView redDot;
        TextView lowText;
        public TextView summary;

        RelativeLayout container;

        RTextView title;
        TextView time;
        TextView pv;

        public NoImageViewHolder(View v) {
            super(v);
            redDot = (ImageView) v.findViewById(R.id.one_point_red);
            lowText = (TextView) v.findViewById(R.id.itemLow);


            title = (RTextView) v.findViewById(R.id.politics_common_no_imageview_title);
            time = (TextView) v.findViewById(R.id.politics_common_no_imageview_time);
            pv = (TextView) v.findViewById(R.id.politics_common_no_imageview_pv);
            container = (RelativeLayout) v.findViewById(R.id.politics_common_no_imageview_relativelayout);
            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);

        }
    }

    // 摘要子项
    static class SummaryChildrenViewHolder extends BaseViewHolder {
        TextView lowText;
        public TextView summary;

        ImageView image;
        TextView introduction;
        TextView title;
        TextView time;
        TextView pv;
        RelativeLayout container;
        RelativeLayout head;

        public SummaryChildrenViewHolder(View v) {
            super(v);
            lowText = (TextView) v.findViewById(R.id.itemLow);


            image = (ImageView) v.findViewById(R.id.politics_common_summary_children_imageview);
            introduction = (TextView) v.findViewById(R.id.politics_common_summary_children_introduction);
            title = (TextView) v.findViewById(R.id.politics_common_summary_children_image_title);
            time = (TextView) v.findViewById(R.id.politics_common_summary_children_image_time);
            pv = (TextView) v.findViewById(R.id.politics_common_summary_children_image_pv);
            container = (RelativeLayout) v.findViewById(R.id.politics_common_summary_children_relativelayout);
            head = (RelativeLayout) v.findViewById(R.id.politics_common_summary_children_head);

            TextView yestoryDay = (TextView) v.findViewById(R.id.politics_yesterday_text);
            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);
        }
    }

    // 单图
    static class ImageViewHolder extends BaseViewHolder {
        ImageView redDot;
        TextView lowText;
        public TextView summary;

        private ImageView image;
        private RTextView title;
        private TextView time;
        private TextView pv;
        private RelativeLayout container;


        public ImageViewHolder(View v) {
            super(v);
            redDot = (ImageView) v.findViewById(R.id.one_point_red);
            lowText = (TextView) v.findViewById(R.id.itemLow);


            image = (ImageView) v.findViewById(R.id.politics_common_imageview);
            title = (RTextView) v.findViewById(R.id.politics_common_image_title);
            time = (TextView) v.findViewById(R.id.politics_common_image_time);
            pv = (TextView) v.findViewById(R.id.politics_common_image_pv);
            container = (RelativeLayout) v.findViewById(R.id.politics_common_image_relativelayout);
            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);

        }
    }

    /**
     * Same field set as the single-image holder, read from the image-audio layout's ids.
     */
    static class ImageAudioViewHolder extends BaseViewHolder {
        ImageView redDot;
        TextView lowText;
        public TextView summary;

        private ImageView image;
        private RTextView title;
        private TextView time;
        private TextView pv;
        private RelativeLayout container;


        public ImageAudioViewHolder(View v) {
            super(v);
            redDot = (ImageView) v.findViewById(R.id.one_point_red);
            lowText = (TextView) v.findViewById(R.id.itemLow);


            image = (ImageView) v.findViewById(R.id.politics_common_image_audio_imageview);
            title = (RTextView) v.findViewById(R.id.politics_common_image_audio_title);
            time = (TextView) v.findViewById(R.id.politics_common_image_audio_time);
            pv = (TextView) v.findViewById(R.id.politics_common_image_audio_pv);
            container = (RelativeLayout) v.findViewById(R.id.politics_common_image_audio_relativelayout);

            summary = (TextView) v.findViewById(R.id.politics_summary_new_textview);

        }
    }

    /**
     * Replaces any earlier listener. Only the newest one receives clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Click handlers call this directly, so it has to be set before any row can be tapped.
     */
    private OnItemClickListener listener;


    /**
     * Receives a position and the tapped article. For banner pages the position is the page index,
     * and for big-image rows it is the data index.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, com.pd.politics.model.PoliticsArticleBean article);
    }

    /************************************************************
     * 统一设置文字样式
     *************************************************/
    /*
     * 设置时间、浏览量等小号文字的字体样式
     */
    public void styleSmallText(TextView tv) {
        // 13 sp grey text in font "N", used for the date and pv texts of every row type.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(context.getResources().getColor(R.color.colorLightGrey999));
        FontHelper.applyFont(tv, "N");
    }

    /*
     * 设置文章标题的字体样式
     */
    public void styleTitleText(TextView tv) {
        // 18 sp dark text with 8 px of extra line spacing in font "R". The summary row then
        // replaces the font with "N".
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setLineSpacing(8, 1.0f);
        FontHelper.applyFont(tv, "R");
        tv.setTextColor(context.getResources().getColor(R.color.colorBlack333));
    }


}
