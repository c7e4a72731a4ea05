/*
 * Binds a list of politics article search results to RecyclerView rows, choosing one of six row
 * layouts by view type and styling their text and images in code. getItemViewType feeds both
 * onCreateViewHolder, which inflates a layout and wraps it in the matching holder, and
 * onBindViewHolder, which casts the holder back by the same type and fills it from the article at
 * that position. When a keyword has been set, the shown title (or the introduction, in the summary
 * layout) goes through highlightMatches, which colors each literal match red. Every row sends its
 * taps to the one listener given through setOnItemClickListener, passing the bound position and
 * article.
 */
package com.pd.politics.fragment;

import app.util.AppUtils;
import app.util.FontHelper;

import com.pd.politics.model.PoliticsArticleBean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.jude.rollviewpager.RollPagerView;
import com.pd.pdread.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the context, the article list, the optional search keyword and the click listener as state
 * that every bind reads. The list is stored as given, so the adapter shows whatever the caller's
 * list holds once the caller notifies it of changes.
 */
public class PoliticsSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used to inflate row layouts, to start Glide requests and to read color resources during
     * binding.
     */
    private Context context;
    private List<PoliticsArticleBean> items;
    /**
     * Null means no highlighting, so titles and introductions are set as plain strings.
     */
    private String keyword;
    /**
     * Receives every row and banner tap; it is read when a tap happens, not when the row is bound.
     */
    private OnItemClickListener itemClickListener;


    /**
     * Only the context and the list are set here; keyword and listener start as null until their
     * setters are called.
     */
    public PoliticsSearchAdapter(Context context, List<PoliticsArticleBean> items) {
        this.context = context;
        this.items = items;
    }


    // Every search result is currently shown with the image layout.
    @Override

    public int getItemViewType(int position) {

        // Whatever this returns must be handled both when creating and when binding, because
        // onBindViewHolder casts the holder using this same value; a type created with one holder
        // class and bound as another would fail the cast.
        return 2;
    }


    @NonNull
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Types 0 to 5 map to the summary banner, audio, image, image with audio, image with video
        // and multiple image layouts, in that order.
        if(viewType == 0){
            View v = LayoutInflater.from(context).inflate(R.layout.politics_search_summary,parent,false);
            return new SummaryViewHolder(v);
        }else if(1 == viewType){
            View v = LayoutInflater.from(context).inflate(R.layout.politics_search_audio,parent,false);
            return new AudioViewHolder(v);
        }else if(2 == viewType){
            View v = LayoutInflater.from(context).inflate(R.layout.politics_search_image,parent,false);
            return new ImageViewHolder(v);
        }else if(3 == viewType){
            View v = LayoutInflater.from(context).inflate(R.layout.politics_search_image_audio,parent,false);
            return new ImageAudioViewHolder(v);
        }else if(4 == viewType){
            View v = LayoutInflater.from(context).inflate(R.layout.politics_search_image_video,parent,false);
            return new ImageVideoViewHolder(v);
        }else if(5 == viewType){
            View v = LayoutInflater.from(context).inflate(R.layout.politics_search_mulitiple_image,parent,false);
            return new MultipleImageViewHolder(v);
        }else{
            // Any type outside 0 to 5 falls back to the single image layout, but binding sends
            // such a type to the default branch and leaves the row unfilled.
            View v = LayoutInflater.from(context).inflate(R.layout.politics_search_image,parent,false);
            return new ImageViewHolder(v);
        }
    }


    @Override

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The article is read once and captured by the click handlers below, so a tap reports the
        // article and the position as they were at bind time.
        final PoliticsArticleBean politicsArticleBean = items.get(position);
        // Keeps only the text before the first space of the publish time; for a value like "A B"
        // the row shows "A", and a value with no space is shown whole.
        String time = politicsArticleBean.getPtime().split(" ")[0];
        // One options object is shared by every image load in this bind: the same drawable serves
        // as placeholder and error image, the memory cache stays on, RGB_565 decoding uses 2 bytes
        // per pixel instead of 4 at the cost of alpha, and the disk cache keeps the decoded
        // resource.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video).skipMemoryCache(false).format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Asked again here so the switch takes the same branch that created the holder, which
        // makes the casts below match.
        int type = getItemViewType(position);

        switch (type){
            case 0:
                final SummaryViewHolder summaryViewHolder = (SummaryViewHolder)holder;
                String images = politicsArticleBean.getTakeTurnsPictureUrl();
                // The rotating banner's URLs are packed into one semicolon-separated string;
                // "a;b;c" yields three pages, and Java's split drops trailing empty parts, so
                // "a;b;" yields two.
                final String[] imgList = images.split(";");
                RollPagerView rollPagerView = summaryViewHolder.banner;
                // Pages advance every 3000 ms with a 500 ms transition, and no hint view is set on
                // the banner.
                rollPagerView.setPlayDelay(3000);
                rollPagerView.setAnimationDurtion(500);
                rollPagerView.setHintView(null);
                // Each page is built from the shared URL array; every page shows the same article
                // title over a different image.
                rollPagerView.setAdapter(new com.jude.rollviewpager.adapter.StaticPagerAdapter() {
                    @Override
                    public int getCount() {
                        return imgList.length;
                    }

                    @Override
                    public View getView(ViewGroup container,final int position) {
                        View view = LayoutInflater.from(container.getContext())
                                .inflate(R.layout.layout_rollpagerveiw, container, false);
                        ImageView imageView = view.findViewById(R.id.iv_rpv);
                        View llitle = view.findViewById(R.id.ll_rpv);
                        // The title strip behind the text gets a color read through the outer
                        // adapter's context, while the page view itself is inflated from the
                        // container's context.
                        llitle.setBackgroundColor(context.getResources().getColor(R.color.black25unalpha));
                        imageView.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                        // The banner background resource stays behind the image until Glide
                        // replaces it with the loaded picture.
                        Glide.with(container.getContext())
                                .load(imgList[position])
                                .into(imageView);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        TextView title = view.findViewById(R.id.tv_rpv);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
                        title.setLineSpacing(15, 1f);
                        FontHelper.applyFont(title,"R");
                        title.setPadding(12,6,12,6);
                        title.setText(politicsArticleBean.getTitle());
                        return view;
                    }
                });
                // The whole row and each banner page report the same adapter position and article,
                // so the listener cannot tell which page was tapped.
                summaryViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position,politicsArticleBean);
                    }
                });
                summaryViewHolder.banner.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pageIndex) {
                        itemClickListener.onItemClick(position,politicsArticleBean);
                    }
                });
                String article = politicsArticleBean.getIntroduction();
                // The text block under the banner is filled only when an introduction exists; a
                // null or empty one hides the dot, text, time, view count and eye views instead.
                if(article!=null&&!article.equals("")){
                    applyContentStyle(summaryViewHolder.title);
                    if(keyword != null){
                        // In this layout the keyword is matched in the introduction, not in the
                        // title as in the other layouts.
                        SpannableString spannableString = highlightMatches(Color.rgb(255,0,0),article,keyword);
                        summaryViewHolder.title.setText(spannableString);
                    }else{
                        summaryViewHolder.title.setText(article);
                    }
                    summaryViewHolder.time.setText(time);
                    applyNoteStyle(summaryViewHolder.time);
                    // The view count is set as a string through setText, so the getter's value is
                    // shown as text rather than used as a resource id.
                    summaryViewHolder.pageViews.setText(politicsArticleBean.getPvNum());
                    applyNoteStyle(summaryViewHolder.pageViews);
                }else{
                    summaryViewHolder.redDot.setVisibility(View.GONE);
                    summaryViewHolder.title.setVisibility(View.GONE);
                    summaryViewHolder.time.setVisibility(View.GONE);
                    summaryViewHolder.pageViews.setVisibility(View.GONE);
                    summaryViewHolder.eye.setVisibility(View.GONE);
                }

                break;
            case 1:
                AudioViewHolder audioViewHolder = (AudioViewHolder)holder;
                audioViewHolder.introduction.setText(politicsArticleBean.getIntroduction());
                applyContentStyle(audioViewHolder.introduction);

                applyContentStyle(audioViewHolder.title);

                // The title gets the content style first, and when a keyword is set its matches
                // are colored on top of that base style.
                if(keyword != null){
                    SpannableString spannableString = highlightMatches(Color.rgb(255,0,0),politicsArticleBean.getTitle(),keyword);
                    audioViewHolder.title.setText(spannableString);
                }else{
                    audioViewHolder.title.setText(politicsArticleBean.getTitle());
                }

                audioViewHolder.pageViews.setText(politicsArticleBean.getPvNum());
                applyNoteStyle(audioViewHolder.pageViews);

                audioViewHolder.time.setText(time);
                applyNoteStyle(audioViewHolder.time);

                audioViewHolder.audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position,politicsArticleBean);
                    }
                });
                break;
            case 2:
                ImageViewHolder imageViewHolder = (ImageViewHolder)holder;

                // The single cover image is loaded with the shared options, so it shows the
                // placeholder until the picture arrives or the load fails.
                RequestBuilder<Drawable> imageRequestBuilder = Glide.with(context)
                        .load(politicsArticleBean.getPictureUrl());
                imageRequestBuilder.apply(options);
                imageRequestBuilder.into(imageViewHolder.image);

                if(keyword != null){
                    SpannableString spannableString = highlightMatches(Color.rgb(255,0,0),politicsArticleBean.getTitle(),keyword);
                    imageViewHolder.title.setText(spannableString);
                }else{
                    imageViewHolder.title.setText(politicsArticleBean.getTitle());
                }
                // This layout styles the title inline at 16sp instead of through
                // applyContentStyle; setting the text color after the span text is safe because
                // each ForegroundColorSpan overrides the base color on its range, so highlights
                // stay red.
                imageViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                imageViewHolder.title.setLineSpacing(16, 1f);
                FontHelper.applyFont(imageViewHolder.title,"R");
                imageViewHolder.title.setTextColor(context.getResources().getColor(R.color.colorBlack333));

                imageViewHolder.introduction.setText(politicsArticleBean.getIntroduction());
                applyContentStyle(imageViewHolder.introduction);

                imageViewHolder.time.setText(time);
                applyNoteStyle(imageViewHolder.time);

                imageViewHolder.pageViews.setText(politicsArticleBean.getPvNum());
                applyNoteStyle(imageViewHolder.pageViews);

                imageViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position,politicsArticleBean);
                    }
                });
                break;

            case 3:
                ImageAudioViewHolder imageAudioViewHolder = (ImageAudioViewHolder)holder;

                // Same cover image load as the image layout, with the same shared options.
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                        .load(politicsArticleBean.getPictureUrl());
                drawableRequestBuilder.apply(options);
                drawableRequestBuilder.into(imageAudioViewHolder.image);

                applyContentStyle(imageAudioViewHolder.title);
                if(keyword != null){
                    SpannableString spannableString = highlightMatches(Color.rgb(255,0,0),politicsArticleBean.getTitle(),keyword);
                    imageAudioViewHolder.title.setText(spannableString);
                }else{
                    imageAudioViewHolder.title.setText(politicsArticleBean.getTitle());
                }

                imageAudioViewHolder.introduction.setText(politicsArticleBean.getIntroduction());
                applyContentStyle(imageAudioViewHolder.introduction);

                imageAudioViewHolder.time.setText(time);
                applyNoteStyle(imageAudioViewHolder.time);

                imageAudioViewHolder.pageViews.setText(politicsArticleBean.getPvNum());
                applyNoteStyle(imageAudioViewHolder.pageViews);

                imageAudioViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position,politicsArticleBean);
                    }
                });

                break;
            case 4:
                ImageVideoViewHolder imageVideoViewHolder = (ImageVideoViewHolder)holder;

                // Same cover image load again, this time into the video layout's image view.
                RequestBuilder<Drawable> builder = Glide.with(context)
                        .load(politicsArticleBean.getPictureUrl());
                builder.apply(options);
                builder.into(imageVideoViewHolder.image);

                applyContentStyle(imageVideoViewHolder.title);
                if(keyword != null){
                    SpannableString spannableString = highlightMatches(Color.rgb(255,0,0),politicsArticleBean.getTitle(),keyword);
                    imageVideoViewHolder.title.setText(spannableString);
                }else{
                    imageVideoViewHolder.title.setText(politicsArticleBean.getTitle());
                }

                imageVideoViewHolder.time.setText(time);
                applyNoteStyle(imageVideoViewHolder.time);

                imageVideoViewHolder.pageViews.setText(politicsArticleBean.getPvNum());
                applyNoteStyle(imageVideoViewHolder.pageViews);

                imageVideoViewHolder.introduction.setText(politicsArticleBean.getIntroduction());
                applyContentStyle(imageVideoViewHolder.introduction);

                imageVideoViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position,politicsArticleBean);
                    }
                });

                break;

            case  5:

                MultipleImageViewHolder multipleImageViewHolder = (MultipleImageViewHolder)holder;
                multipleImageViewHolder.pageViews.setText(politicsArticleBean.getPvNum());
                applyNoteStyle(multipleImageViewHolder.pageViews);

                multipleImageViewHolder.time.setText(time);
                applyNoteStyle(multipleImageViewHolder.time);

                applyContentStyle(multipleImageViewHolder.title);
                if(keyword != null){
                    SpannableString spannableString1 = highlightMatches(Color.rgb(255,0,0),politicsArticleBean.getTitle(),keyword);
                    multipleImageViewHolder.title.setText(spannableString1);
                }else{
                    multipleImageViewHolder.title.setText(politicsArticleBean.getTitle());
                }

                multipleImageViewHolder.introduction.setText(politicsArticleBean.getIntroduction());
                applyContentStyle(multipleImageViewHolder.introduction);

                // Picture URLs for this layout are semicolon-separated, one per image slot.
                String[] array = politicsArticleBean.getPictureUrl().split(";");
                // Three URLs fill left, middle and right; two fill left and middle and hide the
                // right view, as with "x;y"; any other count starts no image request and leaves
                // the slots as they were.
                if(array.length == 3){
                    RequestBuilder<Drawable> builderLeft = Glide.with(context)
                            .load(array[0]);
                    builderLeft.apply(options);
                    builderLeft.into(multipleImageViewHolder.leftImage);
                    RequestBuilder<Drawable> builderMid = Glide.with(context)
                            .load(array[1]);
                    builderMid.apply(options);
                    builderMid.into(multipleImageViewHolder.midImage);
                    RequestBuilder<Drawable> builderRight = Glide.with(context)
                            .load(array[2]);
                    builderRight.apply(options);
                    builderRight.into(multipleImageViewHolder.rightImage);
                }else if(array.length == 2){
                    RequestBuilder<Drawable> builderLeft = Glide.with(context)
                            .load(array[0]);
                    builderLeft.apply(options);
                    builderLeft.into(multipleImageViewHolder.leftImage);
                    RequestBuilder<Drawable> builderMid = Glide.with(context)
                            .load(array[1]);
                    builderMid.apply(options);
                    builderMid.into(multipleImageViewHolder.midImage);
                    multipleImageViewHolder.rightImage.setVisibility(View.GONE);
                }

                multipleImageViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position,politicsArticleBean);
                    }
                });

                break;

            default:
                // Reached only for a type outside 0 to 5; it logs a debug line and leaves the
                // holder unbound.
                AppUtils.logDebug("lpp"," PoliticsSearchNewListAdapter default  PoliticsCommonImageVideo");
                break;
        }


    }

    @Override
    public int getItemCount() {
        // Reads the list size on every call, so the count follows the caller's list as it changes.
        return items.size();
    }

    /**
     * Caches the summary layout's child views once per created row, so rebinding reuses them
     * without another lookup.
     */
    static class SummaryViewHolder extends RecyclerView.ViewHolder {


        private TextView title;
        private TextView time;
        private TextView pageViews;
        private TextView eye;
        private RelativeLayout layout;
        private RollPagerView banner;
        ImageView redDot;

        public SummaryViewHolder(View v){
            super(v);
            redDot = (ImageView)v.findViewById(R.id.one_point_red);
            layout = (RelativeLayout)v.findViewById(R.id.politics_search_summary_relativelayout);
            banner = (RollPagerView)v.findViewById(R.id.rpv_news_detail);
            title = (TextView)v.findViewById(R.id.summary_titile);
            time = (TextView)v.findViewById(R.id.summary_time);
            pageViews = (TextView)v.findViewById(R.id.summary_pv);
            eye = (TextView)v.findViewById(R.id.eye);
        }

    }

    /**
     * Caches the audio layout's views; its tap target is audioLayout rather than a field named
     * layout.
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {

        private TextView introduction;
        private TextView title;
        private TextView time;
        private TextView pageViews;
        private RelativeLayout audioLayout;

        public AudioViewHolder(View v){
            super(v);
            audioLayout = (RelativeLayout)v.findViewById(R.id.politics_search_audio_relativelayout);
            introduction = (TextView)v.findViewById(R.id.politics_common_audio_introduction);
            title = (TextView)v.findViewById(R.id.politics_common_audio_title);
            time = (TextView)v.findViewById(R.id.politics_common_audio_time);
            pageViews = (TextView)v.findViewById(R.id.politics_common_audio_pv);
        }
    }

    /**
     * Caches the image with audio layout's views, including the single cover image.
     */
    static class ImageAudioViewHolder extends RecyclerView.ViewHolder {
        private TextView introduction;
        private ImageView image;
        private TextView title;
        private TextView time;
        private TextView pageViews;
        private RelativeLayout layout;

        public ImageAudioViewHolder(View v){
            super(v);
            layout = (RelativeLayout)v.findViewById(R.id.politics_search_image_audio_relativelayout);
            introduction = (TextView)v.findViewById(R.id.politics_search_image_audio_introduction);
            image = (ImageView)v.findViewById(R.id.politics_search_image_audio_imageview);
            title = (TextView)v.findViewById(R.id.politics_common_image_audio_title);
            time = (TextView)v.findViewById(R.id.politics_common_image_audio_time);
            pageViews = (TextView)v.findViewById(R.id.politics_common_image_audio_pv);
        }
    }

    /**
     * Caches the single image layout's views; this is the holder the fallback branch of
     * onCreateViewHolder also returns.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        private TextView introduction;
        private ImageView image;
        private TextView title;
        private TextView time;
        private TextView pageViews;
        private RelativeLayout layout;

        public ImageViewHolder(View v){
            super(v);

            layout = (RelativeLayout)v.findViewById(R.id.politics_search_image_relativelayout);
            introduction = (TextView)v.findViewById(R.id.politics_common_imageview_introduction);
            image = (ImageView)v.findViewById(R.id.politics_common_imageview);
            title = (TextView)v.findViewById(R.id.politics_common_image_title);
            time = (TextView)v.findViewById(R.id.politics_common_image_time);
            pageViews = (TextView)v.findViewById(R.id.politics_common_image_pv);
        }
    }

    /**
     * Caches the image with video layout's views, including the cover image.
     */
    static class ImageVideoViewHolder extends RecyclerView.ViewHolder {

        private TextView introduction;
        private ImageView image;
        private TextView title;
        private TextView time;
        private TextView pageViews;
        private RelativeLayout layout;

        public ImageVideoViewHolder(View v){
            super(v);
            layout = (RelativeLayout)v.findViewById(R.id.politics_search_image_video_relativelayout);
            introduction = (TextView)v.findViewById(R.id.politics_search_imageview_video_introduction);
            image = (ImageView)v.findViewById(R.id.politics_common_image_video_imageview);
            title = (TextView)v.findViewById(R.id.politics_search_imageview_video_title);
            time = (TextView)v.findViewById(R.id.politics_search_imageview_video_time);
            pageViews = (TextView)v.findViewById(R.id.politics_search_imageview_video_pv);
        }
    }

    /**
     * Caches the multiple image layout's views, with three image slots filled in left, middle,
     * right order.
     */
    static class MultipleImageViewHolder extends RecyclerView.ViewHolder {

        private TextView introduction;
        private TextView title;
        private ImageView leftImage;
        private ImageView midImage;
        private ImageView rightImage;
        private TextView time;
        private TextView pageViews;
        private RelativeLayout layout;


        public MultipleImageViewHolder(View v){
            super(v);
            layout = (RelativeLayout)v.findViewById(R.id.politics_search_mulitiple_image_relativelayout);
            introduction = (TextView)v.findViewById(R.id.politics_search_mulitiple_introduction);
            title = (TextView)v.findViewById(R.id.politics_mulitiple_image_title);
            leftImage = (ImageView)v.findViewById(R.id.politics_mulitiple_left);
            midImage = (ImageView)v.findViewById(R.id.politics_mulitiple_mid);
            rightImage = (ImageView)v.findViewById(R.id.politics_mulitiple_right);
            time = (TextView)v.findViewById(R.id.politics_mulitiple_image_time);
            pageViews = (TextView)v.findViewById(R.id.politics_mulitiple_image_pv);
        }
    }

    /**
     * Returns the source wrapped as a SpannableString with every occurrence of word colored; for
     * source "abcabc" and word "bc" the matcher finds ranges 1 to 3 and 4 to 6, and both get a
     * span.
     */
    private SpannableString highlightMatches ( int color, String source, String word) {

        SpannableString highlighted = new SpannableString ( source );

        // LITERAL makes characters such as "." or "*" in the keyword match themselves instead of
        // acting as regex syntax; matching stays case sensitive.
        Pattern pattern = Pattern.compile (word, Pattern.LITERAL);
        Matcher matcher = pattern.matcher(highlighted);

        int end;
        int start ;
        // find scans left to right and resumes after each match, so matches never overlap; "aaa"
        // searched for "aa" colors only the first two characters.
        while (matcher.find()) {

            start = matcher.start();
            end = matcher.end();

            // A new span object is made for each match, because setting the same span object again
            // on a Spannable moves it instead of adding a second one; EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge uncolored.
            highlighted.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highlighted ;
    }

    /**
     * Implemented by the screen that owns the list, which receives the adapter position and the
     * article that was bound there.
     */
    public interface OnItemClickListener{
        void onItemClick(int position, PoliticsArticleBean bean);
    }

    /**
     * Must be called before any row can be tapped, since the click handlers call the listener
     * directly without checking it.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    /**
     * The small grey 13sp style with font key "N", used for time and view count labels.
     */
    public void applyNoteStyle(TextView view){

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        view.setTextColor(context.getResources().getColor(R.color.colorLightGrey999));
        FontHelper.applyFont(view,"N");
    }

    /**
     * Only rows bound after this call use the new keyword, so the caller has to trigger a rebind,
     * for example with notifyDataSetChanged, for rows already on screen to update.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    /**
     * The 15sp dark text style with font key "R" and 15 px of extra line spacing, shared by titles
     * and introductions in most layouts.
     */
    public void applyContentStyle(TextView view){
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        view.setLineSpacing(15, 1f);
        FontHelper.applyFont(view,"R");
        view.setTextColor(context.getResources().getColor(R.color.colorBlack333));

    }


}
