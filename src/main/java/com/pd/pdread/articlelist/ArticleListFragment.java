/*
 * Shows one topic's article list in a pull-to-refresh, load-more RecyclerView with an optional
 * rotating banner header, and sends taps on articles and banners to other screens. Work starts in
 * onCreateView: views are set up, the URL for the current page is built, and loadData shows any
 * cached list before deciding whether to go to the network. Background work runs on a shared
 * thread pool or on a plain thread and does not touch views. It posts message codes to handler,
 * whose callback builds the adapter, merges pages, shows error states and adds the banner. The
 * flags isLoading, isRefresh and cacheLoaded and the page counter are shared across these paths;
 * they decide which request may start, how a result is merged and whether an error page appears.
 */
package com.pd.pdread.articlelist;

import app.core.AppState;
import app.core.DataArticle;
import app.core.DataTurnPicture;
import app.util.AppUtils;
import app.util.CacheUtils;
import app.util.DensityUtil;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.ThreadPoolHelper;
import app.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.pd.common.view.ClassicRefreshHeaderView;
import com.pd.common.view.LoadMoreFooterView;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;
import com.pd.pdread.adapter.BannerAdapter;
import com.pd.pdread.adapter.ArticleListAdapter2;
import com.pd.pdread.net.ArticleApi;
import com.pd.pdread.net.ArticleCallback;
import com.pd.pdread.net.ArticleJsonParser;
import com.pd.pdread.irecyclerview.IRecyclerView;
import com.pd.pdread.irecyclerview.OnLoadMoreListener;
import com.pd.pdread.irecyclerview.OnRefreshListener;
import com.pd.pdread.irecyclerview.RecyclerViewNoBugLinearLayoutManager;
import com.pd.pdread.order.BaseListFragment;
import com.pd.pdread.saltefalgtwo.LikeChinaEventActivity;
import com.pd.pdread.studyhistoryofparty.StudyHistoryHomeActivity;
import com.pd.pdread.studyhistoryofparty.thumpupparty.ThumpUpPartyFlagActivity;
import com.pd.pdread.thumbsup.ThumbsUpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleListFragment extends BaseListFragment {
    /**
     * Shared pool that runs loadData, requestData, refresh and loadMore. It is assigned in
     * prepareRequest, which must run before any of those.
     */
    public ThreadPoolHelper.ThreadPool threadPool;
    /**
     * Written by the plain thread in loadBanner and read by the HANDLE_SHOW_BANNER case and the
     * banner click listener.
     */
    ArrayList<DataTurnPicture> bannerList;
    private final String TAG = ArticleListFragment.class.getSimpleName();

    /**
     * The list the adapter displays. A cache hit in loadData or a successful requestData replaces
     * it with a new list. mergeData and onActivityResult change it in place.
     */
    private List<DataArticle> articles;
    /**
     * Rewritten by prepareRequest, refresh and loadMore. It serves both as the request URL and as
     * the cache key in loadData, requestData and refresh.
     */
    private String requestUrl;
    private View rootView;
    private LoadingPage loadingPage;
    private IRecyclerView recyclerView;
    private ArticleListAdapter2 adapter;
    private LoadMoreFooterView loadMoreFooter;
    // Constants
    private static final String KEY_TID = "TID";
    /**
     * Message codes posted by background threads through sendHandlerMessage or sendEmptyMessage.
     * Only the handler callback reads them.
     */
    private static final int HANDLE_SHOW_CONTENT = 11;
    private static final int HANDLE_SHOW_ERROR = 12;
    private static final int HANDLE_DATA_LOADED = 13;
    private static final int HANDLE_LOAD_ERROR = 15;
    private static final int HANDLE_SHOW_BANNER = 16;
    // Fragment参数和状态
    private String topicId; // 新闻分类ID
    /**
     * 1-based page number of the last page requested. loadMore raises it before a request and
     * lowers it again on an error or an empty page.
     */
    private int page = 1;

    /**
     * The page most recently parsed in the HANDLE_DATA_LOADED case. mergeData either merges it
     * ahead of articles or appends it to them.
     */
    private List<DataArticle> fetchedArticles;

    /**
     * Set by refresh to true and by loadMore to false, each just before posting
     * HANDLE_DATA_LOADED. mergeData reads it to choose the merge mode.
     */
    private boolean isRefresh;
    /**
     * True once a non-empty cached list has been shown. While it is true, a later network failure
     * does not replace the content with the error page.
     */
    private boolean cacheLoaded = false;
    /**
     * Keeps a second network request from starting while one is in flight. For refresh and
     * loadMore it is cleared only in the handler, after HANDLE_DATA_LOADED or HANDLE_LOAD_ERROR.
     */
    private boolean isLoading = false;

    // Views
    private RollPagerView bannerView; // 头部横幅

    /**
     * The callback runs on the looper of the thread that constructs the fragment, so every view
     * update from background work passes through here. Returning false lets the Handler's own
     * handleMessage run after the callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HANDLE_SHOW_CONTENT:
                    // A new adapter is built over the current articles list each time this message
                    // arrives, so the cached list and the later network list each get their own
                    // adapter.
                    setupAdapter();
                    showContent();
                    break;
                case HANDLE_SHOW_ERROR:
                    if (!cacheLoaded) {
                        showError();
                    }
                    break;
                case HANDLE_DATA_LOADED:
                    // message.obj carries the raw JSON posted by refresh or loadMore. The list
                    // parsed from its "data" field may be null, and applyLoadedData checks for
                    // that.
                    fetchedArticles = ArticleJsonParser.parseArticles((String) message.obj, "data");
                    applyLoadedData();
                    isLoading = false;
                    break;
                case HANDLE_LOAD_ERROR:
                    // This stops the pull-to-refresh spinner and sets the footer to ERROR.
                    // Clearing isLoading here, and not in the error callbacks of refresh and
                    // loadMore, is what lets a new request start.
                    recyclerView.setRefreshing(false);
                    loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
                    isLoading = false;
                    break;
                case HANDLE_SHOW_BANNER:
                    // The banner is added only when at least one picture exists and an adapter is
                    // ready to hold the header. If the message arrives before setupAdapter has
                    // run, the banner is not shown.
                    if (bannerList != null && bannerList.size() > 0 && adapter != null) {
                        addBannerHeader(recyclerView);
                        bannerView.setAdapter(new BannerAdapter(bannerView, bannerList));
                        bannerView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                String url = bannerList.get(position).getUrl();
                                // With a usable URL the two fixed skip URLs are checked first,
                                // then types "4", "5" and "9". Any other type opens the article
                                // screen for that URL. For example, a banner with a URL and type
                                // "5" still opens E0102Activity.
                                if (url != null && !url.equals("") && !url.equals("null")) {
                                    if (url.equals("https://static.news.example/appskip/communistList.html")) {
                                        Intent intent = new Intent(getContext(), StudyHistoryHomeActivity.class);
                                        startActivity(intent);
                                        return;
                                    }
                                    if (url.equals("https://static.news.example/appskip/communistFlagLike.html")) {
                                        Intent intent = new Intent(getContext(), ThumpUpPartyFlagActivity.class);
                                        startActivity(intent);
                                        return;
                                    }
                                    // getType() is compared with equals, so it must be non-null
                                    // for any banner that reaches this point.
                                    if (bannerList.get(position).getType().equals("4")) {
                                        Intent intent = new Intent(getContext(), LikeChinaEventActivity.class);
                                        startActivity(intent);
                                        return;
                                    }
                                    if (bannerList.get(position).getType().equals("5")) {
                                        Intent intent = new Intent(getContext(), E0102Activity.class);
                                        intent.putExtra("topImg", bannerList.get(position).getTopImg());
                                        intent.putExtra("pid", bannerList.get(position).getActivityId());
                                        startActivity(intent);
                                        return;
                                    }
                                    if (bannerList.get(position).getType().equals("9")) {
                                        Intent intent = new Intent(getContext(), ThumbsUpActivity.class);
                                        startActivity(intent);
                                        return;
                                    }
                                    // The banner is turned into a DataArticle by toArticle so the
                                    // article screen gets the same "dataArticle" extra as a list
                                    // tap. It is marked with isE0103 "2" and position 0.
                                    Intent intent = new Intent(getContext(), H0201Activity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("articleId", bannerList.get(position).getId());
                                    intent.putExtra("url", bannerList.get(position).getUrl());
                                    intent.putExtra("TopicId", bannerList.get(position).getTopicId());
                                    intent.putExtra("isE0103", "2");
                                    intent.putExtra("dataArticle", toArticle(bannerList.get(position)));
                                    intent.putExtra("position", 0);
                                    startActivity(intent);
                                    return;
                                }
                                // Without a usable URL only types "4", "5" and "9" open a screen;
                                // a tap on a banner of any other type does nothing.
                                if (bannerList.get(position).getType().equals("4")) {
                                    Intent intent = new Intent(getContext(), LikeChinaEventActivity.class);
                                    startActivity(intent);
                                    return;
                                }
                                if (bannerList.get(position).getType().equals("5")) {
                                    Intent intent = new Intent(getContext(), E0102Activity.class);
                                    intent.putExtra("topImg", bannerList.get(position).getTopImg());
                                    intent.putExtra("pid", bannerList.get(position).getActivityId());
                                    startActivity(intent);
                                    return;
                                }
                                if (bannerList.get(position).getType().equals("9")) {
                                    Intent intent = new Intent(getContext(), ThumbsUpActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 创建并返回该Fragment .
     */
    public static ArticleListFragment newInstance(String topicId) {
        // The topic id is read back in prepareRequest under the same KEY_TID key.
        Bundle args = new Bundle();
        args.putSerializable(KEY_TID, topicId);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载数据--加载缓存和网络数据
     */
    private void loadData() {
        // Runs on the thread pool, so the cache read and JSON parsing stay off the handler's
        // thread. The views are only reached through messages.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String cache = CacheUtils.readCache(requestUrl);
                // 取缓存
                if (!TextUtils.isEmpty(cache)) {
                    articles = ArticleJsonParser.parseArticles(cache, "data");
                    if (articles != null && articles.size() > 0) {
                        LogUtil.logDebug(TAG, "读取缓存成功");
                        cacheLoaded = true;
                        sendHandlerMessage(HANDLE_SHOW_CONTENT, null);
                    } else {
                        cacheLoaded = false;
                        // An unparsable or empty cache counts as no cache, which forces the
                        // network request below.
                        cache = "";
                    }
                }
                // 根据缓存状态决定是否请求网络数据
                if (!isCacheFresh(topicId) || TextUtils.isEmpty(cache)) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestData();
                    } else {
                        sendHandlerMessage(HANDLE_SHOW_ERROR, "没有网络");
                    }
                }
            }
        });
    }

    /**
     * 添加头部横幅至RecyclerView.
     */
    private void addBannerHeader(RecyclerView rv) {
        // The header is inflated with the application context and has no parent yet, because the
        // adapter attaches it through setHeaderView.
        bannerView = (RollPagerView) LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.header_news_detail_rv, rv, false);
        adapter.setHeaderView(bannerView);
        // The banner advances every 3000 ms with a 500 ms slide, and a dot indicator shows the
        // current page.
        bannerView.setPlayDelay(3000);
        bannerView.setAnimationDurtion(500);
        bannerView.setHintView(new ColorPointHintView(getContext(), getResources().getColor(R.color.colorWhite),
                getResources().getColor(R.color.colorWhiteGreys)));
    }

    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry goes straight to requestData and skips the cache, reusing whatever
                // requestUrl currently holds.
                requestData();
            }
        });
    }

    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }


    /**
     * 处理数据--下拉刷新或上滑加载更多后应用刚获取的数据.
     */
    private void applyLoadedData() {
        // A null list means parsing failed. The toast is shown, the list is left unchanged, and
        // the refresh spinner is still stopped.
        if (fetchedArticles != null) {
            mergeData();
        } else {
            ToastUtil.showShort("数据请求失败");
        }
        recyclerView.setRefreshing(false);
    }

    private DataArticle toArticle(DataTurnPicture dataTurnPicture) {


        // Only the fields copied below are carried over. Any other DataArticle field keeps the
        // value set by its default constructor.
        DataArticle dataArticle = new DataArticle();
        dataArticle.setArticleId(dataTurnPicture.getId());
        dataArticle.setUrl(dataTurnPicture.getUrl());
        dataArticle.setTitle(dataTurnPicture.getTitle());
        dataArticle.setPictureUrl(dataTurnPicture.getPictureUrl());
        dataArticle.setCTime(dataTurnPicture.getCTime());
        dataArticle.setGradeId(dataTurnPicture.getGradeId());
        dataArticle.setTopicId(dataTurnPicture.getTopicId());
        dataArticle.setPriorlevel(dataTurnPicture.getPriorlevel());
        dataArticle.setType(dataTurnPicture.getType());
        dataArticle.setPtime(dataTurnPicture.getPtime());

        return dataArticle;
    }

    /**
     * Called from the HANDLE_SHOW_CONTENT case each time a list is ready to show. At the end it
     * starts loadBanner, so a banner can be added once this adapter exists.
     */
    public void setupAdapter() {
        // The adapter shares this same list, which mergeData() later changes in place.
        adapter = new ArticleListAdapter2(BaseApplication.getAppContext(), articles);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public float startX, endX;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Because startX is reset on every MOVE, on UP the code measures only the last
                // movement step, not the whole swipe.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = e.getX();
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    startX = e.getX();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    endX = e.getX();
                    // 水平滑动距离较大时拦截该事件
                    if (Math.abs(startX - endX) < 6.0) {
                        return false;
                    }
                    // Only the last step counts. For example, DOWN at x=100, MOVE at x=180 and UP
                    // at x=185 give a difference of 5, so the touch is not intercepted. A
                    // difference above 60 is taken by the RecyclerView, which keeps the item under
                    // the finger from treating the release as a tap. Differences from 6 to 60 are
                    // not intercepted either.
                    if (Math.abs(startX - endX) > 60.0) {
                        return true;
                    }

                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemClickListener(new ArticleListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DataArticle article) {
                // The read record is written only when AppState.isArticleUnread(...) returns true for
                // this article id and AppState.temporaryName.
                if (AppState.isArticleUnread(String.valueOf(article.getArticleId()), AppState.temporaryName)) {
                    AppState.saveReadArticle(String.valueOf(article.getArticleId()), AppState.temporaryName);
                }
                // When the URL is missing, skip types 1 and 2 open their own screens. Any other
                // skip type falls through to the fixed-URL checks below, which also accept a
                // null URL. getSkipType() is also assumed to be non-null throughout.
                if(article.getUrl()==null||article.getUrl().equals("")||article.getUrl().equals("null")){
                    if(article.getSkipType().equals("1")){
                        Intent intent = new Intent(getContext(),E0102Activity.class);
                        intent.putExtra("topImg",article.getTopImg());
                        intent.putExtra("pid", article.getActivityId());
                        startActivity(intent);
                        return;
                    }else if(article.getSkipType().equals("2")){
                        Intent intent = new Intent(getContext(), ThumbsUpActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                if("https://static.news.example/appskip/communistList.html".equals(article.getUrl())){
                    Intent intent = new Intent(getContext(), StudyHistoryHomeActivity.class);
                    startActivity(intent);
                    return;
                }
                if("https://static.news.example/appskip/communistFlagLike.html".equals(article.getUrl())){
                    Intent intent = new Intent(getContext(), ThumpUpPartyFlagActivity.class);
                    startActivity(intent);
                    return;
                }
                if(article.getSkipType().equals("1")){
                    Intent intent = new Intent(getContext(),E0102Activity.class);
                    intent.putExtra("topImg",article.getTopImg());
                    intent.putExtra("pid", article.getActivityId());
                    startActivity(intent);
                    return;
                }else if(article.getSkipType().equals("2")){
                    Intent intent = new Intent(getContext(), ThumbsUpActivity.class);
                    startActivity(intent);
                    return;
                }
                // Default route: opens the article screen with request code 1. The list position
                // is passed so onActivityResult can find the row again and update its view count.
                Intent intent = new Intent(getContext(), H0201Activity.class);
                intent.putExtra("articleId", String.valueOf(article.getArticleId()));
                intent.putExtra("url", article.getUrl());
                intent.putExtra("TopicId", article.getTopicId());

                intent.putExtra("dataArticle", article);
                intent.putExtra("isE0103", "0");
                intent.putExtra("position", position);
                startActivityForResult(intent, 1);
            }
        });
        loadBanner();
    }

    /**
     * Pull-to-refresh always calls refresh. Load-more runs only when the footer allows it and the
     * adapter already has items, so it needs setupAdapter to have built an adapter first.
     */
    public void setListeners() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMore();
                }
            }
        });
    }

    /**
     * 为后面的每次资源请求准备参数等.
     */
    public void prepareRequest() {
        // Without arguments topicId stays null, and the URL then carries the text "null" as its
        // topic.
        if (getArguments() != null) {
            topicId = getArguments().getString(KEY_TID);
        }
        threadPool = ThreadPoolHelper.getInstance();

        // Fast response for users by reading cached data first
        HashMap<String, String> map = new HashMap<>();
        // The first URL uses the current page, which onCreateView has reset to 1. Every request
        // asks for 15 items.
        map.put("page", "" + page);
        map.put("pageSize", "15");
        map.put("topicId", "" + topicId);
        requestUrl = AppUtils.buildApiUrlWithParams("/article/getArticlelist?page={}&pageSize={}&topicId={}", map);
        AppUtils.logDebug("dev", " initValidata   " + requestUrl);
        loadData();
    }

    public void initViews() {
        loadingPage = (LoadingPage) rootView.findViewById(R.id.loading_page);
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.iRecyclerView);
        recyclerView.removeAllViews();
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
        loadMoreFooter = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        RelativeLayout header = new ClassicRefreshHeaderView(getActivity());
        header.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getActivity(), 80.0F)));
        recyclerView.setRefreshHeaderView(header);
        showLoading();
    }

    /**
     * On refresh the fresh first page is placed ahead of the current list: the new items go first,
     * the existing ones not on it are appended after them, and the combined list replaces the
     * contents of articles in place so the adapter's list reference stays valid.
     */
    public void mergeData() {
        if (isRefresh) {
            // removeAll uses DataArticle's equals to find duplicates. For example, with articles
            // [A,B,C] and a fresh page [D,A], articles becomes [B,C], fetchedArticles becomes
            // [D,A,B,C], and articles is then refilled with [D,A,B,C].
            articles.removeAll(fetchedArticles);
            fetchedArticles.addAll(articles);
            articles.removeAll(articles);
            articles.addAll(fetchedArticles);
            adapter.notifyDataSetChanged();

        } else {
            // A load-more page is appended. An empty page means the end: page is moved back so a
            // later attempt asks for the same page again, and the footer shows THE_END.
            if (fetchedArticles.size() > 0) {
                articles.addAll(fetchedArticles);
                loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.GONE);
            } else {
                page--;
                loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadBanner() {

        // AppState.getTurnPictures() is called off the main thread. bannerList is written from this
        // plain thread and later read in the handler, after the message is sent.
        new Thread() {
            @Override
            public void run() {

                // The banner list is loaded for the current topicId. The handler checks whether it
                // is null or empty before using it.
                bannerList = AppState.getTurnPictures(topicId);

                handler.sendEmptyMessage(HANDLE_SHOW_BANNER);
                super.run();
            }
        }.start();
    }

    public void requestData() {
        // Returns at once while any request is in flight. Otherwise isLoading is set on the pool
        // thread once the task starts.
        if (isLoading) return;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                    @Override
                    public void onError(Exception e) {
                        LogUtil.logError(TAG, "requestData" + e.toString());
                        // With no cached content the error page and its retry button are shown;
                        // otherwise the cached list stays on screen.
                        sendHandlerMessage(HANDLE_SHOW_ERROR, e.toString());
                        isLoading = false;
                    }

                    @Override
                    public void onSuccess(String json) {
                        // The network result replaces articles with a new list, and
                        // HANDLE_SHOW_CONTENT then builds a new adapter over it. If parsing gives
                        // null, nothing is posted and the refresh time and cache are not saved.
                        articles = ArticleJsonParser.parseArticles(json, "data");
                        if (articles != null) {
                            sendHandlerMessage(HANDLE_SHOW_CONTENT, null);
                            saveRefreshTime(topicId, System.currentTimeMillis());
                            // The raw JSON is cached under requestUrl, so the next loadData for
                            // the same URL can show it without waiting for the network.
                            saveCache(requestUrl, json);
                        }
                        isLoading = false;
                    }
                });
            }
        });
    }

    public void sendHandlerMessage(int what, String json) {
        // Can be called from any thread. The message is taken from the handler's pool and handled
        // later on the handler's looper, carrying json as its obj.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = json;
        handler.sendMessage(message);
    }

    public void refresh() {
        if (isLoading) return;
        // 刷新时重新组织URL以刷新对应topic的缓存
        HashMap<String, String> map = new HashMap<>();
        // Refresh always asks for page 1, so the saved cache and refresh time below belong to the
        // topic's first page.
        map.put("page", "1");
        map.put("pageSize", "15");
        map.put("topicId", "" + topicId);
        requestUrl = AppUtils.buildApiUrlWithParams("/article/getArticlelist?page={}&pageSize={}&topicId={}", map);

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                    @Override
                    public void onError(Exception e) {
                        LogUtil.logError(TAG, "requestData" + e.toString());
                        sendHandlerMessage(HANDLE_LOAD_ERROR, e.toString());
                    }

                    @Override
                    public void onSuccess(String json) {
                        // isRefresh must be set before the message is posted, because mergeData
                        // reads it when handling HANDLE_DATA_LOADED.
                        if (json != null) {
                            isRefresh = true;
                            sendHandlerMessage(HANDLE_DATA_LOADED, json);
                            saveRefreshTime(topicId, System.currentTimeMillis());
                            saveCache(requestUrl, json);
                        } else {
                            // A null body is handled like a failed request: the spinner stops and
                            // the footer shows ERROR.
                            sendHandlerMessage(HANDLE_LOAD_ERROR, null);
                        }
                    }
                });
            }
        });


    }


    public void loadMore() {
        if (!isLoading) {
            // Here isLoading is set on the calling thread before the pool task starts, so a second
            // load-more gesture is blocked at once. The handler clears it.
            isLoading = true;
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
            // page is increased before the request. mergeData() rolls it back when the result
            // is empty, and an error rolls it back too, so a retry asks for the same page.
            page++;

            HashMap<String, String> map = new HashMap<>();
            // For example, with page 2 the request asks for page 3. If that page comes back empty
            // or the request fails, page goes back to 2.
            map.put("page", "" + page);
            map.put("pageSize", "15");
            map.put("topicId", "" + topicId);
            requestUrl = AppUtils.buildApiUrlWithParams("/article/getArticlelist?page={}&pageSize={}&topicId={}", map);

            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                        @Override
                        public void onError(Exception e) {
                            LogUtil.logError(TAG, "requestData" + e.toString());
                            page--;
                            sendHandlerMessage(HANDLE_LOAD_ERROR, e.toString());
                        }

                        @Override
                        public void onSuccess(String json) {
                            // Marks the result for appending. mergeData then adds the items or,
                            // for an empty page, ends the list.
                            isRefresh = false;
                            sendHandlerMessage(HANDLE_DATA_LOADED, json);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The position is the one sent by the item click in setupAdapter. -1 means it is
            // absent, and the size check covers a list that has shrunk since the tap.
            int position = data.getIntExtra("position", -1);
            if (articles != null && position != -1 && articles.size() > position) {
                String pvNum = data.getStringExtra("pv");

                // The view count is applied only when the returned "pv" value passes
                // AppUtils.isDigits. Otherwise the row is left unchanged and super handles the
                // result.
                if (!AppUtils.isDigits(pvNum)) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                } else {
                    articles.get(position).setPvNum(pvNum);

                    // The count is also stored in AppState.pvNames under the article id, so it is
                    // recorded outside this list as well.
                    AppState.pvNames.put(articles.get(position).getArticleId(), pvNum);
                }
                if (adapter != null) adapter.updateCount(position, pvNum);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_list_for_article, container, false);
        // Resets paging and empties any lists left from an earlier view before the new views are
        // wired up. The calls below run in order: views first, because later handler messages use
        // them.
        page = 1;
        if (articles != null) articles.clear();
        if (fetchedArticles != null) fetchedArticles.clear();
        initViews();
        prepareRequest();
        // If no adapter exists yet, this banner request is dropped in the handler; setupAdapter
        // starts another one once the list is shown.
        loadBanner();
        setListeners();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Whenever the fragment becomes visible and an adapter exists, every row is redrawn from
        // the current list.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
