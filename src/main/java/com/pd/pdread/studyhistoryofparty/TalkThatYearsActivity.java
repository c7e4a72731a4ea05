/*
 * Shows a paged list of history articles on one RecyclerView, stacked by a vlayout
 * DelegateAdapter: a header image with a back arrow, the intro text from the intent, a one-row
 * rotating carousel, article cards, and a footer that reads loading or finished. onCreate reads
 * code, activitySetId and intro from the intent, builds the sub-adapters, then loads page 1. Each
 * response fills the carousel once and appends to the card list. A scroll listener bumps pageNum
 * and loads again when the last row shows. pageNum, hasMore, isLoading and swiperPending are
 * shared by the scroll listener, the network callbacks and the footer binding. A failed load
 * replaces the list with LoadingPage's error view, whose retry reloads the current page.
 */
package com.pd.pdread.studyhistoryofparty;

import app.core.DataArticle;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.FontHelper;
import app.util.ToastUtil;

import com.pd.pdread.thumbsup.ThumbsUpBaseAdapter;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import android.content.Intent;
import android.graphics.Color;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TalkThatYearsActivity extends BaseActivity {
    /**
     * The five sub-adapters below are built in initViews and later resized by loadData's callbacks
     * through setItemCount.
     */
    ThumbsUpBaseAdapter introAdapter;
    ThumbsUpBaseAdapter footerAdapter;
    ThumbsUpBaseAdapter articleAdapter;
    ThumbsUpBaseAdapter topImageAdapter;
    ThumbsUpBaseAdapter swiperAdapter;
    /**
     * Holds the most recent request address, replaced on every loadData call.
     */
    String requestUrl;
    String activitySetId;
    String code;
    String intro;
    LoadingPage loadingPage;
    RequestOptions requestOptions;
    DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapterList;
    RecyclerView recyclerView;
    /**
     * Turns false once a response after the first brings no articles. From then on the scroll
     * listener stops asking for pages and the footer shows the finished text.
     */
    private boolean hasMore = true;
    /**
     * Page number, starting at 1. It only ever goes up, in the scroll listener; onCreate and retry
     * reuse the current value.
     */
    private int pageNum = 1;
    /**
     * True from the moment a request is sent until either callback runs, so the scroll listener
     * cannot start a second request meanwhile.
     */
    private boolean isLoading = false;
    /**
     * Read by the carousel's pager adapter at the moment it builds pages. It is filled once, on
     * the first successful response.
     */
    ArrayList<HistoryArticle> swiperItems = new ArrayList<>();
    /**
     * Grows with each page and never shrinks. Index i here is row i of articleAdapter, so its item
     * count is always set to this list's size.
     */
    ArrayList<HistoryArticle> articleItems = new ArrayList<>();
    //轮播图只在首次加载时填充
    boolean swiperPending = true;

    /**
     * Fetches one page of ten items for the current pageNum. Callers bump pageNum before a
     * load-more call; the error path keeps that bump, so the error page's retry asks for the
     * same page.
     */
    private void loadData() {
        // The map keys match the placeholders named in the address template below.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("activitySetId", activitySetId);
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "10");
        // Set before the request goes out so scroll events during the call do not trigger another
        // page.
        isLoading = true;
        requestUrl = AppUtils.buildApiUrlWithParams("/history/api/detail?code={}&activitySetId={}&pageNum={}&pageSize={}", params);
        OkHttpUtils.get().url(requestUrl)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Cleared on failure too, otherwise neither scrolling nor retry could ever load
                // again.
                isLoading = false;
                ToastUtil.showLong("加载数据错误");
                showError();
            }

            @Override
            public void onResponse(String response, int id) {
                isLoading = false;
                AppUtils.logDebug("lmy", "ExplianPartyHistoryActivity initData  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when code is missing; the catch below then shows the error
                    // page.
                    String resultCode = jsonObject.getString("code");
                    // Any code other than success hides the whole list, including pages already
                    // shown, behind the error view.
                    if (!ResultCode.SUCCESS.getCode().equals(resultCode)) {
                        ToastUtil.showLong("加载数据错误");
                        showError();
                        return;
                    }
                    JSONObject json = jsonObject.getJSONObject("data");
                    // Read as text and re-parsed with JSONTokener, so a value that is not an array
                    // fails the instanceof test and is skipped instead of throwing. A missing
                    // swiperList key still throws and reaches the catch.
                    JSONTokener swiperJsonTokener = new JSONTokener(json.getString("swiperList"));
                    Object swiperObj = swiperJsonTokener.nextValue();
                    if (swiperObj instanceof JSONArray) {
                        JSONArray swiperJSONArray = (JSONArray) swiperObj;
                        if (swiperJSONArray != null && swiperJSONArray.length() > 0) {
                            // True only on the first response that gets this far, so later pages
                            // never add carousel entries twice.
                            if (swiperPending) {
                                ArrayList<HistoryArticle> swiperData = parseArticles(swiperJSONArray);
                                swiperItems.addAll(swiperData);
                                // One row, because every carousel entry lives inside a single
                                // RollPagerView; the pages come from swiperItems, not from this
                                // count.
                                swiperAdapter.setItemCount(1);
                                swiperAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Cleared even when the carousel list was empty or not an array, so a later
                    // page never fills it.
                    swiperPending = false;
                    JSONTokener articlesJsonTokener = new JSONTokener(json.getString("articleList"));
                    Object articleObj = articlesJsonTokener.nextValue();
                    if (articleObj instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) articleObj;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // parseArticles drops entries it cannot read, so data may be shorter
                            // than the array.
                            ArrayList<HistoryArticle> data = parseArticles(jsonArray);
                            articleItems.addAll(data);
                            AppUtils.logDebug("lmy", "imagedelegateadpter_introduction_item count " + articleItems.size());
                            // Set to the running total: 10 after the first full page, 20 after the
                            // second.
                            articleAdapter.setItemCount(articleItems.size());
                            articleAdapter.notifyDataSetChanged();

                        } else {
                            //数据为空或者数据全部加载完毕
                            if (!swiperPending) {
                                // Stops further paging. The footer binding then shows the finished
                                // text and hides the progress bar.
                                hasMore = false;
                                footerAdapter.setItemCount(1);
                                footerAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        //数据为空
                        if (!swiperPending) {
                            hasMore = false;
                            footerAdapter.setItemCount(1);
                            footerAdapter.notifyDataSetChanged();
                        }
                    }
                    // Brings the list back after a retry that started from the error view.
                    showContent();
                } catch (Exception e) {
                    AppUtils.logDebug("lmy", "initData  " + e);
                    e.printStackTrace();
                    showError();
                }
            }

        });
    }


    private void initViews() {
        // The layout is set in onCreate before this runs, so these lookups find the views.
        recyclerView = (RecyclerView) findViewById(R.id.thumbsup_recycleview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        loadingPage = (LoadingPage) findViewById(R.id.loading_page);
        adapterList = new LinkedList<>();
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Up to ten views of view type 0 are kept for reuse in this pool.
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // After the last page has arrived, scrolling does nothing more.
                if (!hasMore) {
                    return;
                }
                VirtualLayoutManager manager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = manager.findLastVisibleItemPosition();
                // Counts the rows of every sub-adapter, not just the cards. With a header, an
                // intro, a carousel, ten cards and a footer, that is 14 rows, and a load fires
                // once position 13 is visible.
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // This fires when the last row is visible. lastPosition > 0 skips the case where
                // nothing is laid out yet. isLoading keeps repeated scroll events from asking for
                // another page before the pending one returns.
                if (!isLoading && lastPosition > 0 && lastPosition >= totalItemCount - 1) {
                    // Shows the footer's loading row before the request, so the user sees progress
                    // while the next page is fetched.
                    footerAdapter.setItemCount(1);
                    footerAdapter.notifyDataSetChanged();
                    pageNum++;
                    loadData();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // Header row: a fixed top image plus a back arrow that closes this screen.
        topImageAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.studyparty_topimage, 1, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.studyparty_withetarrow).setVisibility(View.VISIBLE);
                holder.getView(R.id.withetarrow_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TalkThatYearsActivity.this.finish();
                    }
                });
                ImageView imageView = (ImageView) holder.getView(R.id.imageview);
                // Fixed image address, loaded with the shared placeholder and cache options from
                // onCreate.
                RequestBuilder<Drawable> requestBuilder = Glide.with(TalkThatYearsActivity.this).load("https://static.example/web/history/word100_top.png");
                requestBuilder.apply(requestOptions);
                requestBuilder.into(imageView);
            }
        };
        adapterList.add(topImageAdapter);
        //简介
        introAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.studyparty_introduction, 1, 2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.relativelayout).setBackground(TalkThatYearsActivity.this.getResources().getDrawable(R.mipmap.studyparty_talkthatyera_introductio));
                TextView textView = (TextView) holder.getView(R.id.textview);
                textView.setText(intro);
            }
        };
        adapterList.add(introAdapter);

        //顶部轮播图
        swiperAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.studyparty_partyhistory_rollview, 0, 5) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RollPagerView mRollViewPager = (RollPagerView) holder.getView(R.id.rpv_news_detail);

                // Each page stays 3000 ms, and the change to the next page takes 500 ms.
                mRollViewPager.setPlayDelay(3000);
                mRollViewPager.setAnimationDurtion(500);
                //设置指示器
                mRollViewPager.setHintView(new ColorPointHintView(TalkThatYearsActivity.this, TalkThatYearsActivity.this.getResources().getColor(R.color.colorWhite), TalkThatYearsActivity.this.getResources().getColor(R.color.colorWhiteGreys)));
                //设置适配器
                mRollViewPager.setAdapter(new rollViewAdapter());
            }
            // Builds one page per entry in swiperItems. getCount ties the page count to that
            // list's size.
            class rollViewAdapter extends com.jude.rollviewpager.adapter.StaticPagerAdapter {
                @Override
                    public View getView(ViewGroup container, int position) {
                    // position runs from 0 to getCount minus 1, so it always indexes swiperItems.
                    final HistoryArticle article = swiperItems.get(position);
                        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_mother_rollpagerveiw, container, false);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_rpv);
                        // Opens the article screen with the same extras that a card click sends.
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DataArticle da = new DataArticle();
                                da.setTitle(article.getTitle());
                                da.setUrl(article.getUrl());
                                da.setPvNum(article.getPvNum());
                                da.setPictureUrl(article.getPictureUrl());
                                Intent intent = new Intent(TalkThatYearsActivity.this, H0201Activity.class);
                                // A new task flag is set even though the screen is started from an
                                // activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("articleId", article.getId());
                                intent.putExtra("url", article.getUrl());
                                intent.putExtra("TopicId", article.getTopicId());
                                intent.putExtra("dataArticle", da);
                                // Always 0, for both carousel and card clicks.
                                intent.putExtra("position", 0);
                                TalkThatYearsActivity.this.startActivity(intent);
                            }
                        });
                        View ll = view.findViewById(R.id.ll_rpv);
                        ll.setBackgroundColor(TalkThatYearsActivity.this.getResources().getColor(R.color.black10unalpha));
                        imageView.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                        // Loaded without the shared requestOptions, so the memory cache and
                        // RGB_565 settings do not apply here. The background resource shows until
                        // the image arrives.
                        Glide.with(container.getContext()).load(article.getPictureUrl()).into(imageView);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        TextView title = (TextView) view.findViewById(R.id.tv_rpv);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                        // Adds 18 px between lines and keeps the normal line-height multiplier of
                        // 1.
                        title.setLineSpacing(18f, 1f);
                        FontHelper.applyFont(title, "R");
                        title.setText(article.getTitle());
                        title.setTextColor(container.getResources().getColor(R.color.white));
                        return view;
                    }

                    @Override
                    public int getCount() {
                        return swiperItems.size();
                    }
            }
        };
        adapterList.add(swiperAdapter);
        // A single column: 20 px margins on both sides, 30 px between cards, white background.
        StaggeredGridLayoutHelper mLayoutHelper = new StaggeredGridLayoutHelper(1);
        mLayoutHelper.setMarginLeft(20);
        mLayoutHelper.setMarginRight(20);
        mLayoutHelper.setVGap(30);
        mLayoutHelper.setHGap(0);
        mLayoutHelper.setBgColor(Color.WHITE);
        articleAdapter = new ThumbsUpBaseAdapter(this, mLayoutHelper, R.layout.studyparty_talkthatyear_introduction_item, 0, 3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = (ImageView) holder.getView(R.id.imageview);
                // The position passed to this sub-adapter starts at 0 for its first card, so it
                // indexes articleItems directly.
                final HistoryArticle article = articleItems.get(position);
                RequestBuilder<Drawable> requestBuilder = Glide.with(TalkThatYearsActivity.this).load(article.getPictureUrl());
                requestBuilder.apply(requestOptions);
                requestBuilder.into(imageView);

                holder.setText(R.id.textview_title, article.getTitle());
                holder.setText(R.id.textview_data, article.getPtime());
                holder.setText(R.id.textview_pvnum, article.getPvNum());

                // Copies title, url, view count and picture into a DataArticle and passes it along
                // with the id, url and topic id to the article screen.
                holder.getView(R.id.relativelayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataArticle da = new DataArticle();
                        da.setTitle(article.getTitle());
                        da.setUrl(article.getUrl());
                        da.setPvNum(article.getPvNum());
                        da.setPictureUrl(article.getPictureUrl());
                        Intent intent = new Intent(TalkThatYearsActivity.this, H0201Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("articleId", article.getId());
                        intent.putExtra("url", article.getUrl());
                        intent.putExtra("TopicId", article.getTopicId());
                        intent.putExtra("dataArticle", da);
                        intent.putExtra("position", 0);
                        TalkThatYearsActivity.this.startActivity(intent);
                    }
                });
            }
        };
        adapterList.add(articleAdapter);
        //底部loading
        footerAdapter = new ThumbsUpBaseAdapter(this, new com.alibaba.android.vlayout.layout.SingleLayoutHelper(), R.layout.studyparty_item_footer, 0, 4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView textView = (TextView) holder.getView(R.id.textview);
                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressbar);
                if (hasMore) {
                    textView.setText(R.string.loading);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    textView.setText(R.string.loadfinish);
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        adapterList.add(footerAdapter);
        // The list order sets the screen order from top to bottom: header, intro, carousel, cards,
        // footer.
        delegateAdapter.setAdapters(adapterList);
        // The list is shown at once with only the fixed rows; the cards arrive when loadData
        // returns.
        showContent();
    }

    /**
     * getString throws for a missing key, so an entry that lacks any of the ten fields is logged
     * and left out while the rest are kept. Ten entries with one missing videoUrl give nine
     * articles.
     */
    private ArrayList<HistoryArticle> parseArticles(JSONArray jsonArray) {
        ArrayList<HistoryArticle> articles = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HistoryArticle historyArticle = new HistoryArticle();
                historyArticle.setId(jsonObject.getString("id"));
                historyArticle.setUrl(jsonObject.getString("url"));
                historyArticle.setTitle(jsonObject.getString("title"));
                historyArticle.setPictureUrl(jsonObject.getString("pictureUrl"));
                historyArticle.setType(jsonObject.getString("type"));
                historyArticle.setPtime(jsonObject.getString("ptime"));
                historyArticle.setPvNum(jsonObject.getString("pvNum"));
                historyArticle.setTopicId(jsonObject.getString("topicId"));
                historyArticle.setContent(jsonObject.getString("content"));
                historyArticle.setVideoUrl(jsonObject.getString("videoUrl"));
                articles.add(historyArticle);
            } catch (JSONException e) {
                Log.d("lmy", "parseJsonArrayData: .JSONException " + e);
            }
        }
        return articles;
    }

    /**
     * Hides the list and shows the error view. Each call sets a new retry listener, which shows
     * the loading view and reloads the current pageNum.
     */
    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                showLoading();
                loadData();
            }
        });
    }

    /**
     * Hides the list while the loading view spins. Only the retry path calls this.
     */
    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    /**
     * Shows the list and tells LoadingPage to show its success state.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }

    /**
     * setContentView has to run before initViews, because initViews finds its views by id.
     * requestOptions must exist before any row binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbsup);
        // The same drawable is used as placeholder and as error image. The memory cache is
        // skipped, RGB_565 uses 2 bytes per pixel instead of 4, and the disk cache keeps only the
        // decoded resource.
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // These extras are null when the intent lacks them, and they go into the request
        // parameters unchanged.
        code = getIntent().getStringExtra("code");
        activitySetId = getIntent().getStringExtra("activitySetId");
        intro = getIntent().getStringExtra("intro");
        initViews();
        // First request, for page 1, once all the adapters exist for the callbacks to resize.
        loadData();
    }
}
