/*
 * Shows a paged list of party-history picture articles: a banner, an intro text passed in the
 * launching Intent, an auto-playing carousel, a single-column article list and a load-more footer.
 * onCreate reads the extras, initViews stacks five vlayout sub-adapters inside one
 * DelegateAdapter, and loadPage fetches the first page. Each response appends to swiperItems
 * (first page only) and articleItems, which the adapters read when binding, and raises their item
 * counts. A scroll listener advances pageNum and calls loadPage again, with hasMore and isLoading
 * gating that trigger and stopping it after an empty page.
 */
package com.pd.pdread.studyhistoryofparty;

import app.core.DataArticle;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.FontHelper;
import app.util.ToastUtil;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;
import com.pd.pdread.thumbsup.ThumbsUpBaseAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CenturyPicturesActivity extends BaseActivity {

    RecyclerView recyclerView;

    /**
     * Sub-adapters created in initViews; their rows are drawn from this activity's fields and item
     * lists, not from data held by the adapters.
     */
    ThumbsUpBaseAdapter introAdapter;
    ThumbsUpBaseAdapter articleAdapter;
    ThumbsUpBaseAdapter footerAdapter;




    /**
     * Query values from the launching Intent, put into the params map as-is on every page request.
     */
    String code;
    String activitySetId;

    /**
     * The order of additions sets the vertical order of sections: banner, intro, carousel,
     * articles, footer.
     */
    private List<DelegateAdapter.Adapter> sections;
    DelegateAdapter delegateAdapter;

    LoadingPage loadingPage;

    RequestOptions imageOptions;

    String intro;
    String requestUrl;


    /**
     * Becomes false after a response with no article array or an empty one; the scroll listener
     * then stops requesting and the footer shows the finished text.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a request until either callback runs; onScrolled fires many times
     * while the last row is visible, so this flag keeps one scroll-triggered request in flight.
     */
    private boolean isLoading = false;
    /**
     * One-based page index sent as pageNum; advanced before a scroll-triggered load and rolled
     * back if that load fails.
     */
    private int pageNum = 1;
    /**
     * True until the first successful response reaches the carousel step, so the carousel is
     * filled only once.
     */
    boolean firstPage = true;

    ThumbsUpBaseAdapter bannerAdapter;
    ThumbsUpBaseAdapter swiperAdapter;
    /**
     * Only ever appended to, so articleItems holds every page loaded so far and its size is the
     * article section's item count.
     */
    ArrayList<HistoryArticle> swiperItems = new ArrayList<>();
    ArrayList<HistoryArticle> articleItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbsup);

        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888; the memory cache is skipped and
        // decoded resources are cached on disk. Every image load on this screen applies these
        // options.
        imageOptions = new RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video).skipMemoryCache(true).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        code = getIntent().getStringExtra("code");
        activitySetId = getIntent().getStringExtra("activitySetId");
        intro = getIntent().getStringExtra("intro");




        // initViews has to run first because loadPage's callbacks use the adapters and loadingPage
        // that it creates.
        initViews();
        loadPage(false);
    }

    /**
     * isPageNum is true only for a scroll-triggered next-page load; a failure then rolls pageNum
     * back and installs a retry that advances it again. The first load and the generic retry pass
     * false.
     */
    private void loadPage(final boolean isPageNum) {
        isLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("code",code);
        params.put("activitySetId",activitySetId);
        params.put("pageNum","" + pageNum);
        // Fixed page size of 10; paging ends when a page comes back with no articles.
        params.put("pageSize","10");
        requestUrl = AppUtils.buildApiUrlWithParams("/history/api/detail?code=" +
                "{}&activitySetId={}&pageNum={}&pageSize={}",params);

        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(requestUrl);
        RequestCall requestCall = getBuilder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                isLoading = false;
                ToastUtil.showLong("加载数据错误");
                showError();
                // showError above has just installed a retry that calls loadPage(false); this
                // replaces it for paging failures. Example: scrolling moved pageNum from 2 to 3,
                // the request fails, pageNum returns to 2, and a retry tap sets it back to 3
                // before requesting.
                if (isPageNum){
                    pageNum--;
                    loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
                        @Override
                        public void onRetryClick() {
                            showLoading();
                            pageNum++;
                            loadPage(true);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                isLoading = false;
                AppUtils.logDebug("jqr","ExplianPartyHistoryActivity initData  " + response);

                try {
                    // Any parse error or missing key, including a missing data, swiperList or
                    // articleList entry, lands in the catch below and shows the error page.
                    JSONObject result = new JSONObject(response);
                    String resultCode = result.getString("code");
                    // Unlike onError, this path leaves pageNum as it is and keeps showError's
                    // generic retry, which reloads the current pageNum.
                    if (!ResultCode.SUCCESS.getCode().equals(resultCode)) {
                        ToastUtil.showLong("加载数据错误");
                        showError();
                        return;
                    }
                    JSONObject data = result.getJSONObject("data");


                    // The value is read as a string and re-tokenized, and it is used only when it
                    // parses to a JSON array; any other value is ignored.
                    Object swiperList = new JSONTokener(data.getString("swiperList")).nextValue();
                    if (swiperList instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) swiperList;
                        // The carousel section has a single row, the RollPagerView, which pages
                        // through swiperItems; swiperList in later responses is ignored.
                        if (jsonArray != null && jsonArray.length() > 0 && firstPage ) {
                            ArrayList<HistoryArticle> parsedData = parseArticles(jsonArray);
                            swiperItems.addAll(parsedData);
                            swiperAdapter.setItemCount(1);
                            swiperAdapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared even when the carousel list was empty or not an array, so later
                    // pages never add carousel items.
                    firstPage = false;

                    Object articleList = new JSONTokener(data.getString("articleList")).nextValue();
                    if (articleList instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray)articleList;
                        // Earlier pages are kept and the count becomes the running total, e.g. 10
                        // after page 1 and 20 after page 2 when both are full and every element
                        // parses.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<HistoryArticle> parsedData = parseArticles(jsonArray);
                            articleItems.addAll(parsedData);
                            articleAdapter.setItemCount(articleItems.size());
                            articleAdapter.notifyDataSetChanged();
                        }else{
                            // firstPage was cleared above, so this holds for every response that
                            // gets here: an empty article list on any page, the first included,
                            // ends paging and shows the footer's finished text.
                            if (!firstPage){
                                hasMore = false;
                                footerAdapter.setItemCount(1);
                                footerAdapter.notifyDataSetChanged();
                            }

                        }
                    }else{
                        // Same end-of-list handling when articleList is not an array.
                        if (!firstPage){
                            hasMore = false;
                            footerAdapter.setItemCount(1);
                            footerAdapter.notifyDataSetChanged();
                        }

                    }

                    showContent();
                } catch (Exception e) {
                    AppUtils.logDebug("jqr","initData  " + e);
                    e.printStackTrace();
                    showError();
                }
            }
        });
    }

    /**
     * VirtualLayoutManager lays out each row with the LayoutHelper of its sub-adapter, and
     * DelegateAdapter joins the sub-adapters in the order of sections.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.thumbsup_recycleview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));

        loadingPage = (LoadingPage) findViewById(R.id.loading_page);

        sections = new LinkedList<>();



        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Only view type 0 gets an explicit cap of 10 recycled views; other types keep the pool's
        // default limit.
        viewPool.setMaxRecycledViews(0, 10);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);



        // Loads the next page once the last item becomes visible
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Both flags are read on each onScrolled call, so only the first call after a
                // request finishes can start another one, and none can once hasMore is false.
                if (hasMore && !isLoading) {
                    VirtualLayoutManager layoutManager = ((VirtualLayoutManager)recyclerView.getLayoutManager());
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    int lastCount = recyclerView.getAdapter().getItemCount();
                    // The count covers rows from all sections. Example: banner, intro, carousel,
                    // 10 articles and an empty footer make 13 rows, so position 12 being visible
                    // triggers a load. lastPosition > 0 rules out -1, which
                    // findLastVisibleItemPosition returns when no row is visible.
                    if (lastPosition > 0 && lastPosition >= lastCount - 1){
                        // The footer row appears while hasMore is still true, so it binds the
                        // loading text and progress bar during the fetch.
                        footerAdapter.setItemCount(1);
                        footerAdapter.notifyDataSetChanged();
                        pageNum++;
                        loadPage(true);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        };
        recyclerView.addOnScrollListener(onScrollListener);

        // One row with a fixed top image and a button that finishes the activity.
        bannerAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.studyparty_topimage, 1, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.studyparty_withetarrow).setVisibility(View.VISIBLE);
                holder.getView(R.id.withetarrow_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                ImageView imageView = (ImageView) holder.getView(R.id.imageview);
                RequestBuilder<Drawable> di = Glide.with(CenturyPicturesActivity.this).load("https://static.images.example/web/history/picture100_top.png");
                di.apply(imageOptions);
                di.into(imageView);
            }
        };
        sections.add(bannerAdapter);

        // Shows the intro extra; a null extra leaves the TextView empty.
        introAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.studyparty_introduction, 1, 2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView textView = (TextView) holder.getView(R.id.textview);
                textView.setText(intro);

                holder.getView(R.id.relativelayout).setBackground(getResources().getDrawable(R.mipmap.studyparty_century_picture_introductio));

            }
        };
        sections.add(introAdapter);


        // Created with 0 where banner and intro pass 1; loadPage sets its count to 1 once
        // first-page carousel data arrives. Each bind installs a new StaticPagerAdapter that reads
        // swiperItems directly.
        swiperAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.studyparty_partyhistory_rollview, 0, 5) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                RollPagerView rollPagerView = (RollPagerView) holder.getView(R.id.rpv_news_detail);
                // Pages advance every 3000 ms with a 500 ms transition; the two colors passed to
                // ColorPointHintView are its focused and normal dot colors.
                rollPagerView.setPlayDelay(3000);
                rollPagerView.setAnimationDurtion(500);
                rollPagerView.setHintView(new ColorPointHintView(CenturyPicturesActivity.this, CenturyPicturesActivity.this.getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.colorWhiteGreys)));
                rollPagerView.setAdapter(new StaticPagerAdapter() {
                    @Override
                    public int getCount() {
                        return swiperItems.size();
                    }


                    @Override
                    public View getView(final ViewGroup container, int position) {
                        final HistoryArticle bean = swiperItems.get(position);
                        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_mother_rollpagerveiw, container, false);
                        final ImageView imageView  = (ImageView) rootView.findViewById(R.id.iv_rpv);
                        // Opens H0201Activity with the article id, url, topic id and a DataArticle
                        // built from the item, with position always 0; article-list taps send the
                        // same extras, so the two blocks are kept in step.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataArticle article = new DataArticle();
                                article.setTitle(bean.getTitle());
                                article.setUrl(bean.getUrl());
                                article.setPvNum(bean.getPvNum());
                                article.setPictureUrl(bean.getPictureUrl());

                                Intent intent = new Intent(CenturyPicturesActivity.this, H0201Activity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                intent.putExtra("articleId", bean.getId());
                                intent.putExtra("url", bean.getUrl());
                                intent.putExtra("TopicId", bean.getTopicId());
                                intent.putExtra("dataArticle", article);
                                intent.putExtra("position", 0);

                                startActivity(intent);
                            }
                        });

                        View linearlayout = rootView.findViewById(R.id.ll_rpv);
                        linearlayout.setBackgroundColor(getResources().getColor(R.color.black10unalpha));

                        imageView.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                        RequestBuilder<Drawable> di = Glide.with(container.getContext()).load(bean.getPictureUrl());
                        di.apply(imageOptions);
                        di.into(imageView);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


                        TextView textView = (TextView)rootView.findViewById(R.id.tv_rpv);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        // Adds 18 pixels between lines with a multiplier of 1.
                        textView.setLineSpacing(18,1);
                        FontHelper.applyFont(textView, "R");
                        textView.setText(bean.getTitle());
                        textView.setTextColor(container.getResources().getColor(R.color.white));
                        return rootView;
                    }

                });
            }
        };
        sections.add(swiperAdapter);


        // A one-column staggered grid behaves as a list with side margins of 20 and a gap of 30
        // between items; -1 as a color int is opaque white (0xFFFFFFFF).
        StaggeredGridLayoutHelper layoutHelper = new StaggeredGridLayoutHelper(1);
        layoutHelper.setMarginLeft(20);
        layoutHelper.setMarginRight(20);
        layoutHelper.setVGap(30);
        layoutHelper.setHGap(0);
        layoutHelper.setBgColor(-1);
        // Created with 0 rows; loadPage sets its count to articleItems.size() after each page that
        // brings articles.
        articleAdapter = new ThumbsUpBaseAdapter(this, layoutHelper, R.layout.studyparty_talkthatyear_introduction_item, 0, 3) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = (ImageView) holder.getView(R.id.imageview);
                // DelegateAdapter passes the position within this section, so it indexes
                // articleItems directly without subtracting the three rows above.
                final HistoryArticle bean = articleItems.get(position);

                RequestBuilder<Drawable> di = Glide.with(CenturyPicturesActivity.this).load(bean.getPictureUrl());
                di.apply(imageOptions);
                di.into(imageView);

                holder.setText(R.id.textview_title, bean.getTitle());
                holder.setText(R.id.textview_data , bean.getPtime());
                // pvNum is shown as the raw string from the response.
                holder.setText(R.id.textview_pvnum, bean.getPvNum());

                holder.getView(R.id.relativelayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataArticle article = new DataArticle();
                        article.setTitle(bean.getTitle());
                        article.setUrl(bean.getUrl());
                        article.setPvNum(bean.getPvNum());
                        article.setPictureUrl(bean.getPictureUrl());

                        Intent intent = new Intent(CenturyPicturesActivity.this, H0201Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("articleId", bean.getId());
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("TopicId", bean.getTopicId());
                        intent.putExtra("dataArticle", article);
                        intent.putExtra("position", 0);

                        startActivity(intent);
                    }
                });

            }
        };
        sections.add(articleAdapter);


        // SingleLayoutHelper holds one row; the count stays 0 until a scroll-triggered load or the
        // end of the list sets it to 1. The text shown depends on hasMore at bind time, which is
        // why every change is followed by notifyDataSetChanged.
        SingleLayoutHelper layoutHelper1 = new SingleLayoutHelper();
        footerAdapter = new ThumbsUpBaseAdapter(this, layoutHelper1, R.layout.studyparty_item_footer, 0, 4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView textView = (TextView) holder.getView(R.id.textview);
                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressbar);
                if (hasMore) {
                    textView.setText(R.string.loading);
                    progressBar.setVisibility(View.VISIBLE);
                }else{
                    textView.setText(R.string.loadfinish);
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        sections.add(footerAdapter);

        delegateAdapter.setAdapters(sections);
    }

    /**
     * getString throws when a key is missing, so a bad element is logged and skipped while the
     * rest are kept; for example 10 elements, one without "videoUrl", give 9 items.
     */
    private ArrayList<HistoryArticle> parseArticles(JSONArray jsonArticleArray) {
        ArrayList<HistoryArticle> dataArticleList = new ArrayList<HistoryArticle>();
        JSONObject jsonObj;
        for (int i = 0; i < jsonArticleArray.length(); i++) {

            try {
                jsonObj = jsonArticleArray.getJSONObject(i);
                HistoryArticle dataArticle = new HistoryArticle();
                dataArticle.setId(jsonObj.getString("id"));
                dataArticle.setUrl(jsonObj.getString("url"));
                dataArticle.setTitle(jsonObj.getString("title"));
                dataArticle.setPictureUrl(jsonObj.getString("pictureUrl"));
                dataArticle.setType(jsonObj.getString("type"));
                dataArticle.setPtime(jsonObj.getString("ptime"));
                dataArticle.setPvNum(jsonObj.getString("pvNum"));
                dataArticle.setTopicId(jsonObj.getString("topicId"));
                dataArticle.setContent(jsonObj.getString("content"));
                dataArticle.setVideoUrl(jsonObj.getString("videoUrl"));
                dataArticleList.add(dataArticle);
            } catch (JSONException e) {
                Log.d("jqr", "parseJsonArrayData: .JSONException " + e);
            }
        }

        return dataArticleList;
    }

    /**
     * Hides the list and shows the error page with a retry that reloads the current pageNum
     * through loadPage(false); onError may replace this retry right after.
     */
    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                showLoading();
                loadPage(false);
            }
        });
    }

    /**
     * Shown while a retried request is in flight; showContent or showError follows it.
     */
    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    private void showContent(){
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();

    }
}
