/*
 * Shows a paged list of history articles under fixed header sections and opens
 * DubbingInterfaceActivity for a chosen article. initRecyclerView stacks six section adapters in a
 * DelegateAdapter in the order top image, intro, audio, video title, article grid and footer.
 * loadData fetches page pageNum of 10 items, appends parsed articles to articleList and updates
 * the grid's item count. A scroll listener raises pageNum and loads again when the footer comes
 * into view, guarded by isLoading and hasMore; LoadingPage shows errors and offers a retry.
 */
package com.pd.pdread.studyhistoryofparty;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ToastUtil;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.thumbsup.ThumbsUpBaseAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExplianPartyHistoryActivity extends BaseActivity {

    LoadingPage loadingPage;
    RecyclerView recyclerView;
    /**
     * Sent, together with activitySetId, as a query parameter on every page request.
     */
    String code;
    String activitySetId;
    /**
     * Rebuilt on each loadData call from the current page number.
     */
    String requestUrl;

    /**
     * List order here is the order the sections appear on screen.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    ThumbsUpBaseAdapter topImageAdapter;
    ThumbsUpBaseAdapter introAdapter;
    ThumbsUpBaseAdapter audioAdapter;
    ThumbsUpBaseAdapter articleAdapter;

    DelegateAdapter delegateAdapter;

    ThumbsUpBaseAdapter videoTitleAdapter ;

    ThumbsUpBaseAdapter footerAdapter;



    /**
     * Becomes false after an empty article page and is never set back; the footer text follows it.
     */
    private boolean hasMore = true;
    /**
     * Starts at 1 and is raised only by the scroll listener.
     */
    private int pageNum = 1;
    /**
     * True from request start until either callback, which keeps scrolling from firing a second
     * request.
     */
    private boolean isLoading = false;
    /**
     * Shared by the header image and every grid image.
     */
    RequestOptions requestOptions;


    boolean firstLoad = true;

    ArrayList<HistoryArticle> swiperList = new ArrayList<HistoryArticle>();
    /**
     * Backs the grid: grid position i binds articleList.get(i), so its item count must equal this
     * list's size.
     */
    ArrayList<HistoryArticle> articleList = new ArrayList<HistoryArticle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbsup);
        code = getIntent().getStringExtra("code");
        activitySetId = getIntent().getStringExtra("activitySetId");

        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888; the same background image is
        // both placeholder and error image.
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        swiperList.clear();
        articleList.clear();

        // Adapters must exist before loadData, because onResponse uses articleAdapter and
        // footerAdapter.
        initRecyclerView();
        loadData();
    }

    /**
     * pageNum is changed by the caller before this runs. The scroll listener increments it, and a
     * failed load-more keeps it so that the same page is requested on retry.
     */
    private void loadData() {
        // Set before the request goes out so scroll events during the wait do nothing.
        isLoading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("activitySetId",activitySetId);
        params.put("pageNum", pageNum + "");
        // Page size is fixed at 10; the template has one {} placeholder for each of these four
        // keys.
        params.put("pageSize", "10");
        requestUrl = AppUtils.buildApiUrlWithParams("/history/api/detail?code={}&activitySetId={}&pageNum={}&pageSize={}", params);
        AppUtils.logDebug("dev", " initData  mUrl  " + requestUrl);
        GetBuilder request = OkHttpUtils.get();
        request.url(requestUrl);
        request.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Cleared before showing the error so the retry or a later scroll can send a new
                // request.
                isLoading = false;
                ToastUtil.showLong("加载数据错误");
                showError();
                // A failed load-more keeps its page increment. A retry after an error calls
                // loadData() and keeps the current pageNum.
            }

            @Override
            public void onResponse(String response, int id) {
                isLoading = false;
                AppUtils.logDebug("dev", "ExplianPartyHistoryActivity initData  " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);

                    // A missing code key throws, which the catch below turns into the error page.
                    String resultCode = responseObject.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(resultCode)) {
                        ToastUtil.showLong("加载数据错误");
                        showError();
                        return;
                    }

                    JSONObject data = responseObject.getJSONObject("data");
                    // Read as a string and tokenised so a value that is not an array, such as JSON
                    // null, is skipped instead of throwing.
                    Object swiperListObject = new JSONTokener(data.getString("swiperList")).nextValue();

                    if (!(swiperListObject instanceof JSONArray)) {
                        //没有列表可以解析
                    } else {
                        JSONArray swiperArray = (JSONArray) swiperListObject;

                        if (!(swiperArray == null || swiperArray.length() <= 0)) {
                            // The swiper items are taken only on the first successful response.
                            // Later pages carry the list again, and taking it then would add
                            // duplicates.
                            if (firstLoad) {
                                ArrayList<HistoryArticle> listData = parseArticles(swiperArray);
                                swiperList.addAll(listData);
                            }

                        }
                    }
                    // Set after any successful response, even one whose swiper list was empty.
                    firstLoad = false;

                    // Unlike the swiper list, articleList must be an array; a missing or wrong
                    // value throws into the catch and shows the error page.
                    JSONArray articleArray = data.getJSONArray("articleList");

                    if(articleArray != null && articleArray.length() > 0)
                    {
                        ArrayList<HistoryArticle> listData = parseArticles(articleArray);
                        articleList.addAll(listData);
                        // The count is set before the notify so the grid rebinds exactly the
                        // parsed rows; after two full pages it is 20.
                        articleAdapter.setItemCount(articleList.size());
                        articleAdapter.notifyDataSetChanged();
                    }else {
                        // An empty article page ends paging, with or without a swiper list.
                        if (!firstLoad) {
                            hasMore = false;
                            // Rebinds the footer so it shows the finished text.
                            footerAdapter.notifyDataSetChanged();
                        }
                    }

                    // Reached on every successful response, including an empty last page.
                    showContent();
                } catch (Exception e) {
                    AppUtils.logDebug("dev", "initData  " + e);
                    e.printStackTrace();
                    // isLoading was already cleared at the top of onResponse, so a retry can run.
                    showError();
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.thumbsup_recycleview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        loadingPage = (LoadingPage) findViewById(R.id.loading_page);

        this.mAdapters = new LinkedList<>();

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 10);

        delegateAdapter = new DelegateAdapter(layoutManager, true);

        recyclerView.setAdapter(delegateAdapter);


        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Nothing is checked while a request is pending or after the last page.
                if (hasMore && !isLoading) {

                    // The cast relies on the VirtualLayoutManager set above.
                    int lastVisibleItemPosition = ((VirtualLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int itemCount = recyclerView.getAdapter().getItemCount();


                    // Loads the next page when the last item, the footer, becomes visible.
                    // Position 0 is excluded so an almost empty list does not trigger paging.
                    // Scroll events are ignored while a request is pending, so pageNum is
                    // incremented once per request.
                    if (lastVisibleItemPosition > 0 && lastVisibleItemPosition >= itemCount - 1) {
                        pageNum++;
                        loadData();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(listener);

        // The article adapter is created with 0 where every other section passes 1; its count is
        // set later through setItemCount.
        topImageAdapter = new ThumbsUpBaseAdapter(ExplianPartyHistoryActivity.this, new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), R.layout.studyparty_topimage, 1, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The arrow on the header is shown and closes the screen when tapped.
                holder.getView(R.id.studyparty_withetarrow).setVisibility(View.VISIBLE);

                holder.getView(R.id.withetarrow_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { finish();}
                });


                ImageView imageView = holder.getView(R.id.imageview);
                // A fixed header image, loaded with the shared placeholder and caching options.
                RequestBuilder<Drawable> request = Glide.with(ExplianPartyHistoryActivity.this)
                        .load("https://static.example/web/history/schoolhistory_top.png");
                request.apply(requestOptions);
                request.into(imageView);
            }
        };

        mAdapters.add(topImageAdapter);


        introAdapter = new ThumbsUpBaseAdapter(ExplianPartyHistoryActivity.this, new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), R.layout.studyparty_introduction, 1, 2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

            }
        };

        mAdapters.add(introAdapter);


        audioAdapter = new ThumbsUpBaseAdapter(ExplianPartyHistoryActivity.this, new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), R.layout.studyparty_explianpartyhisotry_audioitem, 1, 3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                // The click listener is empty, so tapping this item does nothing.
                holder.getView(R.id.slect_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        };

        mAdapters.add(audioAdapter);

        videoTitleAdapter = new ThumbsUpBaseAdapter(ExplianPartyHistoryActivity.this, new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), R.layout.studyparty_explianpartyhisotry_videotitle, 1, 5) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

            }
        };


        // Two-column staggered grid with 20 px side margins, 30 px row gap, no column gap, and a
        // background of -1, which as an ARGB int is opaque white.
        final com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper staggeredGridLayoutHelper = new com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper(2);

        staggeredGridLayoutHelper.setMarginLeft(20);
        staggeredGridLayoutHelper.setMarginRight(20);
        staggeredGridLayoutHelper.setVGap(30);
        staggeredGridLayoutHelper.setHGap(0);
        staggeredGridLayoutHelper.setBgColor(-1);

        articleAdapter = new ThumbsUpBaseAdapter(ExplianPartyHistoryActivity.this, staggeredGridLayoutHelper, R.layout.study_party_centurypitcture_item, 0, 6) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                // position counts from the start of this section, so it indexes articleList
                // directly.
                HistoryArticle historyArticle = articleList.get(position);

                //加载图片
                ImageView imageView = holder.getView(R.id.imageview);
                RequestBuilder<Drawable> request = Glide.with(ExplianPartyHistoryActivity.this).load(historyArticle.getPictureUrl());
                request.apply(requestOptions);
                request.into(imageView);

                holder.setText(R.id.textview,historyArticle.getTitle());
                holder.setText(R.id.pvnum,historyArticle.getPvNum());
                holder.getView(R.id.relativelayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extra keys match the ones DubbingInterfaceActivity reads: the video
                        // URL becomes path and the content field becomes lrcPath.
                        Intent intent = new Intent(ExplianPartyHistoryActivity.this,DubbingInterfaceActivity.class);
                        intent.putExtra("path",historyArticle.getVideoUrl());
                        intent.putExtra("titleid",historyArticle.getId());
                        intent.putExtra("lrcPath",historyArticle.getContent());
                        startActivity(intent);
                    }
                });
            }
        };

        // Video title goes in before the grid and the footer last, so the footer is the final item
        // the scroll listener waits for.
        mAdapters.add(videoTitleAdapter);
        mAdapters.add(articleAdapter);

        com.alibaba.android.vlayout.layout.SingleLayoutHelper oneLayoutHelper = new com.alibaba.android.vlayout.layout.SingleLayoutHelper();

        footerAdapter = new ThumbsUpBaseAdapter(ExplianPartyHistoryActivity.this, oneLayoutHelper, R.layout.studyparty_item_footer, 1, 4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView textView = ((TextView) holder.getView(R.id.textview));
                ProgressBar progressBar = ((ProgressBar) holder.getView(R.id.progressbar));
                // Both branches hide the progress bar; only the text changes between loading and
                // finished.
                if (hasMore) {
                    textView.setText(R.string.loading);
                    progressBar.setVisibility(View.GONE);
                } else {
                    textView.setText(R.string.loadfinish);
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        mAdapters.add(footerAdapter);

        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Every field is required: an item missing any key throws JSONException, is logged and left
     * out, so 10 items with one lacking videoUrl give 9 articles.
     */
    private ArrayList<HistoryArticle> parseArticles(JSONArray articleArray) {
        ArrayList<HistoryArticle> items = new ArrayList<HistoryArticle>();

        for (int i = 0; i < articleArray.length(); i++) {
            try {
                JSONObject articleJson = articleArray.getJSONObject(i);
                HistoryArticle article = new HistoryArticle();
                article.setId(articleJson.getString("id"));
                article.setUrl(articleJson.getString("url"));
                article.setTitle(articleJson.getString("title"));
                article.setPictureUrl(articleJson.getString("pictureUrl"));
                article.setType(articleJson.getString("type"));
                article.setPtime(articleJson.getString("ptime"));
                article.setPvNum(articleJson.getString("pvNum"));
                article.setTopicId(articleJson.getString("topicId"));
                article.setContent(articleJson.getString("content"));
                article.setVideoUrl(articleJson.getString("videoUrl"));

                items.add(article);
            } catch (JSONException e) {
                Log.d("dev", "parseJsonArrayData: .JSONException " + e);
            }
        }

        return items;
    }

    /**
     * Hides the list and sets the retry action; the retry reloads with the current pageNum, so a
     * failed later page is asked for again.
     */
    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                showLoadingState();
                loadData();
            }
        });
    }

    /**
     * Used by the retry before the new request is sent.
     */
    private void showLoadingState() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    /**
     * Shows the list again and clears the loading or error view.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }
}
