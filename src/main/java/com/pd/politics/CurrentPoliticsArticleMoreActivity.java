/*
 * Shows a paged list of current-politics articles, cache first and then network. Start-up reads
 * the cached first page on a thread pool and fetches it again when the cache is empty or its
 * shared timestamp is over three minutes old. Worker results reach the UI thread only as Handler
 * messages, which build the adapter, switch between loading, error and content views, and append
 * pages. Reaching the end of the list requests the next page of 20, tracked by page and guarded by
 * isLoading. In the list, each parent article is followed by its child articles, and a tap opens
 * one of three screens chosen by the item's remark value.
 */
package com.pd.politics;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.CacheUtils;
import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.PreferenceUtil;
import app.util.ThreadPoolHelper;
import app.util.ToastUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pd.common.view.ClassicRefreshHeaderView;
import com.pd.common.view.LoadMoreFooterView;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.R;
import com.pd.pdread.net.ArticleApi;
import com.pd.pdread.net.ArticleCallback;
import com.pd.pdread.irecyclerview.IRecyclerView;
import com.pd.pdread.irecyclerview.OnLoadMoreListener;
import com.pd.pdread.irecyclerview.OnRefreshListener;
import com.pd.pdread.irecyclerview.RecyclerViewNoBugLinearLayoutManager;
import com.pd.pdread.thumbsup.ThumbsUpActivity;
import com.pd.politics.fragment.PoliticsAdapter2;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.politics.model.PoliticsArticleChildrenBean;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 当期内容 更多
 */
public class CurrentPoliticsArticleMoreActivity extends BaseActivity {



    /**
     * Codes for messages posted from worker threads: MSG_CHECK_CACHE rebinds the adapter to
     * articles, MSG_NETWORK_RESPONSE reports a failed first load, MSG_NET_ERROR a failed page or
     * refresh request, and MSG_NEW_DATA carries a raw page response.
     */
    private static final int MSG_CHECK_CACHE = 11;
    private static final int MSG_NETWORK_RESPONSE = 12;
    private static final int MSG_NEW_DATA = 13;

    private static final int MSG_NET_ERROR = 15;

    private IRecyclerView recyclerView;

    /**
     * Sent as num. It starts at 1, is raised before each load-more request and is lowered again
     * when that request fails or returns no items.
     */
    private int page = 1;
    public ThreadPoolHelper.ThreadPool executor;//线程池
    public Button backButton;
    private String url;
    /**
     * articles is the list bound to the adapter; newArticles holds the items parsed from the
     * latest page or refresh response until updateList merges them in.
     */
    private List<PoliticsArticleBean> articles, newArticles;
    private PoliticsAdapter2 adapter;
    /**
     * Set once a non-empty cached list has been parsed. While true, a failed first load leaves the
     * cached list on screen instead of showing the error page.
     */
    private boolean hasCache = false;
    private LoadMoreFooterView footerView;
    /**
     * Cleared by the handler after a page or refresh result, and by fetchFromNetwork's callbacks.
     */
    private boolean isLoading = false;//设置变量，避免同时执行刷新
    /**
     * When true, updateList puts new items in front of the current ones instead of appending them.
     */
    private boolean isRefreshing = false;//当前页面是否处于刷新状态
    private LoadingPage loadingPage;

    /**
     * Called on the UI thread for MSG_NEW_DATA, after newArticles has been parsed.
     */
    private void showResult() {
        if (newArticles != null) {
            updateList();
        } else {
            ToastUtil.showShort("数据请求失败");
        }
        // 无论网络请求成功还是失败,都要停止RecyclerView的加载监听
        recyclerView.setRefreshing(false);
    }

    /**
     * Reads the time that saveTime stored in the "save_time" preferences group. defaultValue is
     * returned for a key that was never saved; isCacheValid passes the current time, so a missing
     * entry counts as fresh.
     */
    public static long getSaveTime(String key, long defaultValue) {
        return PreferenceUtil.getLong2(BaseApplication.getContext(), "save_time", key, defaultValue);
    }


    /**
     * The handler is created with the activity on the UI thread, so every view change requested by
     * a worker callback goes through it. Returning false lets the Handler's own handleMessage run
     * afterwards.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_CACHE:
                    // The adapter is rebuilt each time, so a network result that arrives after a
                    // cached one replaces the whole cached list.
                    setupAdapter();
                    showContent();
                    break;
                case MSG_NETWORK_RESPONSE:
                    String error = (String) msg.obj;
                    // Only a first load with nothing cached shows the error page; when a cached
                    // list exists the failure is not shown.
                    if (!hasCache) {
                        showLoadingError();
                    }
                    break;
                case MSG_NET_ERROR:
                    String data = (String) msg.obj;
                    // A failed page or refresh request leaves the list unchanged and puts the
                    // footer into its error state.
                    recyclerView.setRefreshing(false);
                    footerView.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
                    //刷新或加载失败后,都将变量设置为false
                    isLoading = false;
                    break;
                case MSG_NEW_DATA:
                    String newData = (String) msg.obj;
                    // This path parses on the UI thread, whereas the cache and first-load paths
                    // parse on the worker.
                    newArticles = parseList(newData);
                    showResult();
                    isLoading = false;
                    break;
            }
            return false;
        }
    });

    /**
     * Turns one response into a flat list. The result is empty when code is not the success code.
     * A top-level entry whose "list" value parses as a JSON array is added, followed by all its
     * children converted by convertBean, so a parent with 3 children fills 4 consecutive rows. A
     * missing key makes getString throw; the exception is logged and the items parsed before it
     * are returned.
     */
    private List<PoliticsArticleBean> parseList(String response) {
        List<PoliticsArticleBean> articles = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                return articles;
            }
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                PoliticsArticleBean articleBean = new PoliticsArticleBean();
                articleBean.setId(jsonObject.getString("id"));
                articleBean.setPid(jsonObject.getString("pid"));
                articleBean.setCode(jsonObject.getString("code"));
                articleBean.setUrl(jsonObject.getString("url"));
                articleBean.setIntroduction(jsonObject.getString("introduction"));
                articleBean.setTitle(jsonObject.getString("title"));
                articleBean.setStatus(jsonObject.getString("status"));
                articleBean.setPictureUrl(jsonObject.getString("pictureUrl"));
                articleBean.setType(jsonObject.getString("type"));
                articleBean.setArticleType(jsonObject.getString("articleType"));
                articleBean.setPtime(jsonObject.getString("ptime"));
                articleBean.setPoliticsTime(jsonObject.getString("politicsTime"));
                articleBean.setResource(jsonObject.getString("resource"));
                articleBean.setLabel(jsonObject.getString("label"));
                articleBean.setTakeTurnsPictureUrl(jsonObject.getString("takeTurnsPictureUrl"));
                articleBean.setPvNum(jsonObject.getString("pvNum"));
                articleBean.setLikeNum(jsonObject.getString("likeNum"));
                articleBean.setShareNum(jsonObject.getString("shareNum"));
                articleBean.setIsRecommend(jsonObject.getString("isRecommend"));
                // The response's skipType, activityId and topImg are stored in remark, summary and
                // source. setupAdapter reads remark and source back when it routes a tap.
                articleBean.setRemark(jsonObject.getString("skipType"));
                articleBean.setSummary(jsonObject.getString("activityId"));
                articleBean.setSource(jsonObject.getString("topImg"));
                // "list" is read as text and parsed again with JSONTokener. An array yields a
                // JSONArray and its children are added; any other value leads to the else branch,
                // where the parent is added alone.
                Object listResult = new JSONTokener(jsonObject.getString("list")).nextValue();
                if (listResult instanceof JSONArray) {
                    List<PoliticsArticleChildrenBean> childrenList = new ArrayList<>();
                    JSONArray children = (JSONArray) listResult;
                    for (int j = 0; j < children.length(); j++) {
                        JSONObject jsonObjectChildren = children.getJSONObject(j);
                        PoliticsArticleChildrenBean articleChildrenBean = new PoliticsArticleChildrenBean();
                        articleChildrenBean.setId(jsonObjectChildren.getString("id"));
                        articleChildrenBean.setPid(jsonObjectChildren.getString("pid"));
                        articleChildrenBean.setCode(jsonObjectChildren.getString("code"));
                        articleChildrenBean.setUrl(jsonObjectChildren.getString("url"));
                        articleChildrenBean.setIntroduction(jsonObjectChildren.getString("introduction"));
                        articleChildrenBean.setTitle(jsonObjectChildren.getString("title"));
                        articleChildrenBean.setStatus(jsonObjectChildren.getString("status"));
                        articleChildrenBean.setPictureUrl(jsonObjectChildren.getString("pictureUrl"));
                        articleChildrenBean.setType(jsonObjectChildren.getString("type"));
                        articleChildrenBean.setArticleType(jsonObjectChildren.getString("articleType"));
                        articleChildrenBean.setPtime(jsonObjectChildren.getString("ptime"));
                        articleChildrenBean.setPoliticsTime(jsonObjectChildren.getString("politicsTime"));
                        articleChildrenBean.setResource(jsonObjectChildren.getString("resource"));
                        articleChildrenBean.setLabel(jsonObjectChildren.getString("label"));
                        articleChildrenBean.setTakeTurnsPictureUrl(jsonObjectChildren.getString("takeTurnsPictureUrl"));
                        articleChildrenBean.setPvNum(jsonObjectChildren.getString("pvNum"));
                        articleChildrenBean.setLikeNum(jsonObjectChildren.getString("likeNum"));
                        articleChildrenBean.setShareNum(jsonObjectChildren.getString("shareNum"));
                        articleChildrenBean.setIsRecommend(jsonObjectChildren.getString("isRecommend"));
                        // For a child, skipType goes into topicId, which convertBean later copies
                        // into remark.
                        articleChildrenBean.setTopicId(jsonObjectChildren.getString("skipType"));
                        articleChildrenBean.setSummary(jsonObjectChildren.getString("activityId"));
                        articleChildrenBean.setTopImg(jsonObjectChildren.getString("topImg"));
                        Object listResultChildren = new JSONTokener(jsonObjectChildren.getString("list")).nextValue();
                        // The branch results are unused. A value that is neither an array nor an
                        // object is ignored.
                        if (listResultChildren instanceof JSONArray) {
                            JSONArray childrenJson = (JSONArray) listResultChildren;
                        } else if (listResultChildren instanceof JSONObject) {
                            JSONObject childrenResultJSON = (JSONObject) listResultChildren;
                        }
                        childrenList.add(articleChildrenBean);
                    }
                    articleBean.setChildrenBeans(childrenList);
                    // The parent is added before its children so that each group stays together in
                    // the flat list.
                    articles.add(articleBean);
                    for (PoliticsArticleChildrenBean childrenBean : childrenList) {
                        articles.add(convertBean(childrenBean));
                    }
                } else {
                    articles.add(articleBean);
                }
            }
        } catch (JSONException e) {
            AppUtils.logDebug("lmy", " parseResponerToList " + e);
        }
        return articles;
    }

    /**
     * Binds a new adapter over articles. The cast holds because articles is only ever assigned
     * from parseList, which builds an ArrayList. Taps are routed by remark (the response's
     * skipType): "1" opens E0102Activity with topImg and with the item's id sent as pid, "2" opens
     * ThumbsUpActivity, and any other value opens PoliticsArticleActivity with the item itself and
     * type 1.
     */
    private void setupAdapter() {
        adapter = new PoliticsAdapter2(BaseApplication.getContext(), (ArrayList<PoliticsArticleBean>) articles);
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemClickListener(new PoliticsAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PoliticsArticleBean data) {
                if (data.getRemark().equals("1")) {
                    Intent intent = new Intent(BaseApplication.getContext(), E0102Activity.class);
                    intent.putExtra("topImg", data.getSource());
                    intent.putExtra("pid", data.getId());
                    startActivity(intent);
                } else if (data.getRemark().equals("2")) {
                    Intent intent = new Intent(BaseApplication.getContext(), ThumbsUpActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CurrentPoliticsArticleMoreActivity.this, PoliticsArticleActivity.class);
                    intent.putExtra("pid", data.getPid());
                    intent.putExtra("id", data.getId());
                    intent.putExtra("TopicId", data.getTopicId());
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("PoliticsArticleBean", data);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Copies a child's fields onto a PoliticsArticleBean flagged as a child so it can sit in the
     * same list as the parents. topicId goes into remark and topImg into source, the fields where
     * a parent keeps those values, so the click routing in setupAdapter treats parents and
     * children alike. Fields it does not copy, such as takeTurnsPictureUrl, keep the bean's
     * defaults.
     */
    private PoliticsArticleBean convertBean(PoliticsArticleChildrenBean childrenBean) {
        PoliticsArticleBean politicsArticleBean = new PoliticsArticleBean();
        politicsArticleBean.setId(childrenBean.getId());
        politicsArticleBean.setPid(childrenBean.getPid());
        politicsArticleBean.setCode(childrenBean.getCode());
        politicsArticleBean.setUrl(childrenBean.getUrl());
        politicsArticleBean.setIntroduction(childrenBean.getIntroduction());
        politicsArticleBean.setTitle(childrenBean.getTitle());
        politicsArticleBean.setStatus(childrenBean.getStatus());
        politicsArticleBean.setPictureUrl(childrenBean.getPictureUrl());
        politicsArticleBean.setPvNum(childrenBean.getPvNum());
        politicsArticleBean.setLikeNum(childrenBean.getLikeNum());
        politicsArticleBean.setShareNum(childrenBean.getShareNum());
        politicsArticleBean.setIsRecommend(childrenBean.getIsRecommend());
        politicsArticleBean.setType(childrenBean.getType());
        politicsArticleBean.setArticleType(childrenBean.getArticleType());
        politicsArticleBean.setPtime(childrenBean.getPtime());
        politicsArticleBean.setPoliticsTime(childrenBean.getPoliticsTime());
        politicsArticleBean.setResource(childrenBean.getResource());
        politicsArticleBean.setLabel(childrenBean.getLabel());
        politicsArticleBean.setRemark(childrenBean.getTopicId());
        politicsArticleBean.setSummary(childrenBean.getSummary());
        politicsArticleBean.setSource(childrenBean.getTopImg());
        politicsArticleBean.setChildren(true);
        return politicsArticleBean;
    }

    /**
     * Runs on the thread pool. It posts MSG_CHECK_CACHE only when the cache parses to at least one
     * item, and then decides separately whether a fetch is needed, so a cached list can be shown
     * and then replaced by fresh data.
     */
    private void loadCachedList() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String content = CacheUtils.readCache(url);
                if (!TextUtils.isEmpty(content)) {
                    articles = parseList(content);
                    if (articles != null && articles.size() > 0) {
                        hasCache = true;
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_CHECK_CACHE;
                        handler.sendMessage(msg);
                    } else {
                        // Clearing content makes the check below treat an unparseable or empty
                        // cache as missing, which forces a fetch.
                        content = "";
                        hasCache = false;
                    }
                }
                // Example: a cache written 2 minutes ago that parses to 20 items is valid and
                // non-empty, so no request is made. If it was written 5 minutes ago, a fetch
                // follows even though the cached items are already shown. The timestamp key is
                // shared by all pages, while the cache itself is keyed by url.
                if (!isCacheValid("ApifindPopList") || TextUtils.isEmpty(content)) {
                    if (NetworkUtils.isNetworkAvailable(CurrentPoliticsArticleMoreActivity.this)) {
                        fetchFromNetwork();
                    } else {
                        // Without a network, MSG_NETWORK_RESPONSE shows the error page only when
                        // nothing was cached.
                        postMessage(MSG_NETWORK_RESPONSE, "没有网络");
                    }
                }
            }
        });
    }

    private void setListeners() {
        // 刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // 加载更多监听
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more starts only when the footer allows it and the list already has rows,
                // so it cannot fire before the first page is shown.
                if (footerView.canLoadMore()) {
                    if (adapter.getItemCount() > 0) {
                        loadMore();
                    }
                }
            }
        });
        // Lets the RecyclerView take horizontal swipes away from its rows. When it intercepts on
        // ACTION_UP, the row gets a cancel instead of the up event, so the swipe does not count as
        // a tap.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            float upX, downX;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    float DownY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    // downX is overwritten on every move, so the distance checked at ACTION_UP is
                    // between the last move position and the up position.
                    downX = e.getX();
                    float DownY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    upX = e.getX();
                    float DownY = e.getY();
                    // Example: last x 100 and up x 103 gives 3 < 6, so no interception; up x 170
                    // gives 70 > 60, so the gesture is intercepted; up x 130 gives 30, which falls
                    // through and is not intercepted either.
                    if ((Math.abs(downX - upX) < 6)) {
                        return false;
                    }
                    //判断左右滑动的偏移量，左右滑动  返回true
                    else if ((Math.abs(downX - upX) > 60)) {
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

    }

    /**
     * Builds the first-page URL (num = page, size 20) and starts the cache load. The url field
     * serves as both cache key and request address: fetchFromNetwork reads it, while refresh and
     * loadMore overwrite it.
     */
    private void initData() {
        executor = ThreadPoolHelper.getInstance();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("num", "" + page);
        paramsMap.put("size", "20");
        url = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findPopList?num={}&size={}", paramsMap);
        loadCachedList();
    }

    /**
     * Pull-to-refresh is turned off while load-more stays on. The loading page is shown and the
     * list hidden until a cached or fetched list arrives.
     */
    private void initViews() {
        backButton = findViewById(R.id.button_backward);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingPage = findViewById(R.id.loading_page);
        recyclerView = findViewById(R.id.iRecyclerView);
        recyclerView.removeAllViews();
        recyclerView.setRefreshEnabled(false);//禁止下拉刷新
        recyclerView.setLoadMoreEnabled(true);//启动加载更多
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        // 取出加载更多的View，用于显示各种提示:正在加载、网络错误、滑动到底部
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        // 手动创建一个下拉刷新、加载更多的View，也可以通过xml配置添加
        RelativeLayout refreshHeaderView = new ClassicRefreshHeaderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 80));
        refreshHeaderView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        showLoading();
    }

    /**
     * Fresh means saved at most three minutes (180000 ms) ago: saved 120000 ms before now gives
     * true, 240000 ms gives false. A key that was never saved defaults to now, so diff is 0 and
     * the result is true.
     */
    public boolean isCacheValid(String urlKey) {
        long localTime = System.currentTimeMillis();
        long saveTime = getSaveTime(urlKey, localTime);
        long diff = localTime - saveTime;
        if (diff <= 3 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 重新请求当前页数据
     */
    public void refresh() {
        // Requests the current page again without changing page. On success the raw text goes to
        // MSG_NEW_DATA, and the timestamp and cache are stored under the newly built url; on error
        // MSG_NET_ERROR is posted.
        if (!isLoading) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("num", "" + page);
            paramsMap.put("size", "20");
            url = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findPopList?num={}&size={}", paramsMap);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    isLoading = true;
                    ArticleApi.fetchArticles(url, new ArticleCallback() {
                        @Override
                        public void onSuccess(String data) {
                            if (data != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_NEW_DATA;
                                msg.obj = data;
                                handler.sendMessage(msg);
                                saveTime("ApifindPopList", System.currentTimeMillis());
                                saveCache(url, data);
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            postMessage(MSG_NET_ERROR, error.toString());
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the next page of 20 for the scroll-end listener. isLoading is set before the work is
     * queued, so another scroll-end event does nothing while this request runs. Page results are
     * not written to the cache.
     */
    public void loadMore() {
        if (!isLoading) {
            isLoading = true;
            footerView.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
            // The page is advanced before the request. On an error it is rolled back, so the
            // next attempt asks for the same page again.
            page++;
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("num", "" + page);
            paramsMap.put("size", "20");
            url = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findPopList?num={}&size={}", paramsMap);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    ArticleApi.fetchArticles(url, new ArticleCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Clearing isRefreshing makes updateList append this page instead of
                            // putting it in front.
                            isRefreshing = false;
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_NEW_DATA;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Exception error) {
                            page--;
                            postMessage(MSG_NET_ERROR, error.toString());
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are set up before initData because the cache worker it starts posts messages that
        // touch recyclerView and footerView; listeners are attached last.
        setContentView(R.layout.activity_cuurent_politics_article_more);
        initViews();
        initData();
        setListeners();
        super.onCreate(savedInstanceState);
    }

    /**
     * Merges newArticles on the UI thread. In refresh mode new items come first, e.g. new [a,b]
     * and old [c,d] give [a,b,c,d], and articles is emptied and refilled in place rather than
     * reassigned. Otherwise a non-empty page is appended and the footer hidden; an empty page
     * undoes the increment, e.g. page 3 empty sets page back to 2 and shows THE_END.
     */
    public void updateList() {
        if (isRefreshing) {//刷新
            newArticles.addAll(articles);
            articles.removeAll(articles);
            articles.addAll(newArticles);
            adapter.notifyDataSetChanged();
        } else {
            if (newArticles.size() > 0) {
                articles.addAll(newArticles);
                footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
            } else {
                page--;
                footerView.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 从网络请求列表数据
     */
    public void fetchFromNetwork() {
        // Loads url as the first page. It is used at start-up when the cache is stale or empty,
        // and by the retry button on the error page. On success the worker replaces articles with
        // the parsed list, MSG_CHECK_CACHE rebinds the adapter, and the timestamp and cache are
        // saved. On error MSG_NETWORK_RESPONSE shows the error page when nothing was cached.
        if (!isLoading) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    isLoading = true;
                    ArticleApi.fetchArticles(url, new ArticleCallback() {
                        @Override
                        public void onSuccess(String data) {
                            articles = parseList(data);
                            if (articles != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_CHECK_CACHE;
                                handler.sendMessage(msg);
                                saveTime("ApifindPopList", System.currentTimeMillis());
                                saveCache(url, data);
                            }
                            isLoading = false;
                        }

                        @Override
                        public void onError(Exception error) {
                            postMessage(MSG_NETWORK_RESPONSE, error.toString());
                            isLoading = false;
                        }
                    });
                }
            });
        }
    }

    private void showLoadingError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry requests whatever url currently holds.
                fetchFromNetwork();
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
     * Cache entries are keyed by the full request URL, so each page has its own entry. An existing
     * entry is deleted before the new one is written.
     */
    public void saveCache(String url, String cacheData) {
        // 检查文件是否存在，如果存在再更新时删除旧的缓存文件
        if (CacheUtils.isCacheExists(url)) {
            CacheUtils.deleteCache(url);
        }
        CacheUtils.writeCache(url, cacheData);
    }

    /**
     * Written to the "save_time" group that getSaveTime reads, which is what isCacheValid compares
     * against.
     */
    public void saveTime(String key, long time) {
        PreferenceUtil.putLong2(BaseApplication.getContext(), "save_time", key, time);
    }

    /**
     * Can be called from any thread; the handler processes the message later on the UI thread.
     */
    public void postMessage(int msgType, String data) {
        Message msg = handler.obtainMessage();
        msg.what = msgType;
        msg.obj = data;
        handler.sendMessage(msg);
    }
}
