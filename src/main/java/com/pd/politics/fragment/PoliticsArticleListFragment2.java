/*
 * Shows a paged list of political articles for one article type and search keyword, fetched from a
 * server search endpoint 15 items per page. Requests run on a shared thread pool, and results come
 * back as Message codes through a Handler, which updates the list, the footer and the loading
 * page. A first load builds a new adapter from the parsed list, a pull-to-refresh replaces the
 * list in place, and a load-more appends the next page. The fields isRequesting, replaceData,
 * pageNum and requestUrl are shared between the pool threads and the Handler. onCreateView must
 * inflate the layout, then find the views, then read the arguments and start loading, then attach
 * listeners.
 */
package com.pd.politics.fragment;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.DensityUtil;
import app.util.ThreadPoolHelper;
import app.util.ThreadPoolHelper.ThreadPool;
import app.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pd.common.view.ClassicRefreshHeaderView;
import com.pd.common.view.LoadMoreFooterView;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.R;
import com.pd.pdread.net.ArticleApi;
import com.pd.pdread.net.ArticleCallback;
import com.pd.pdread.irecyclerview.IRecyclerView;
import com.pd.pdread.irecyclerview.OnLoadMoreListener;
import com.pd.pdread.irecyclerview.OnRefreshListener;
import com.pd.pdread.irecyclerview.RecyclerViewNoBugLinearLayoutManager;
import com.pd.pdread.order.BaseListFragment;
import com.pd.pdread.thumbsup.ThumbsUpActivity;
import com.pd.politics.PoliticsArticleActivity;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.politics.model.PoliticsArticleChildrenBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文章列表
 */
public class PoliticsArticleListFragment2 extends BaseListFragment {
    /**
     * The first two codes report the result of a full load from loadData, and the last two report
     * the result of a refresh or load-more request.
     */
    private static final int MSG_SUCCESS = 11;
    private static final int MSG_ERROR = 12;
    private static final int MSG_NEW_DATA = 13;
    private static final int MSG_NO_NEW_DATA = 15;

    private IRecyclerView recyclerView;
    private LoadingPage loadingPage;
    private LoadMoreFooterView loadMoreFooter;
    private PoliticsSearchAdapter adapter;
    private String mTID;
    private String mSearch;
    private List<PoliticsArticleBean> articles;
    /**
     * Comes from ThreadPoolHelper.getInstance in initData, so it is null until initData has run.
     */
    public ThreadPool executor;
    /**
     * Guards loadData, refreshData and loadMore so only one request is in flight; the Handler
     * clears it once a refresh or load-more result has been applied.
     */
    private boolean isRequesting;
    /**
     * Holds the last URL built, which the next request uses; it is also the key under which the
     * raw response is cached.
     */
    private String requestUrl;
    /**
     * One-based page index sent as the num parameter; loadMore raises it before a request and
     * lowers it again on failure or an empty page.
     */
    private int pageNum = 1;
    private boolean hasError = false;
    private View rootView;
    /**
     * Page parsed from the latest refresh or load-more response, merged into articles by
     * mergeArticles.
     */
    private List<PoliticsArticleBean> newArticles;
    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that creates the
     * fragment; pool threads post here and the callback runs UI work on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS: {
                    // A full load always builds a fresh adapter around the list just parsed, then
                    // picks the list or the empty page.
                    initAdapter();
                    updateView();
                    break;
                }
                case MSG_ERROR: {
                    String error = (String) msg.obj;
                    // The error page is shown unless hasError is set.
                    if (!hasError) {
                        showError();
                    }
                    break;
                }
                case MSG_NEW_DATA: {
                    String response = (String) msg.obj;
                    // Parsing runs here on the handler thread, and the merge then reads
                    // replaceData, which the callback set before sending this message.
                    newArticles = parseArticles(response);
                    handleNewData();
                    isRequesting = false;
                    break;
                }
                case MSG_NO_NEW_DATA: {
                    String error = (String) msg.obj;
                    // A failed refresh or load-more stops the refresh spinner and shows the footer
                    // error state, but leaves the current list as it is.
                    recyclerView.setRefreshing(false);
                    loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
                    isRequesting = false;
                    break;
                }
            }
            return false;
        }
    });

    private void initAdapter() {
        // The cast requires articles to be an ArrayList, which holds because parseArticles always
        // creates one.
        adapter = new PoliticsSearchAdapter(BaseApplication.getAppContext(), (ArrayList<PoliticsArticleBean>) articles);
        adapter.setKeyword(mSearch);

        recyclerView.setIAdapter(adapter);
        adapter.setOnItemClickListener(new PoliticsSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PoliticsArticleBean article) {
                // The remark holds the item's skipType value: "1" opens E0102Activity with the
                // topImg value and the id, "2" opens ThumbsUpActivity with no extras, and any
                // other value opens the article page.
                if (article.getRemark().equals("1")) {
                    Intent startE0102Activity = new Intent(getContext(), E0102Activity.class);
                    startE0102Activity.putExtra("topImg", article.getSource());
                    startE0102Activity.putExtra("pid", article.getId());
                    PoliticsArticleListFragment2.this.startActivity(startE0102Activity);
                } else if (article.getRemark().equals("2")) {
                    Intent startE0102Activity = new Intent(getContext(), ThumbsUpActivity.class);
                    PoliticsArticleListFragment2.this.startActivity(startE0102Activity);
                } else {
                    Intent intent = new Intent(PoliticsArticleListFragment2.this.getContext(), PoliticsArticleActivity.class);
                    intent.putExtra("pid", article.getPid());
                    intent.putExtra("id", article.getId());
                    intent.putExtra("TopicId", article.getTopicId());
                    intent.putExtra("url", article.getUrl());
                    // The whole bean is passed as well as its separate fields, so the bean type
                    // must be able to go into an Intent extra.
                    intent.putExtra("PoliticsArticleBean", article);
                    intent.putExtra("type", 0);
                    PoliticsArticleListFragment2.this.startActivity(intent);
                }

            }
        });
    }

    /**
     * refreshData and loadMore build the same URL with the same template and page size 15, so a
     * change to the query must be made in all three places.
     */
    private void buildRequestUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("num", pageNum + "");
        params.put("size", "15");
        params.put("keyword", mSearch);
        params.put("articleType", mTID);
        requestUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findByCondition?num={}&size={}&keyword={}&articleType={}", params);
    }

    /**
     * The keyword is stored under the key "Serach" and initData reads it back under the same
     * spelling; both keys must stay in step.
     */
    public static PoliticsArticleListFragment2 newInstance(String tid, String search) {
        Bundle args = new Bundle();
        args.putSerializable("Serach", search);
        args.putSerializable("TID", tid);
        PoliticsArticleListFragment2 fragment = new PoliticsArticleListFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns an empty list when the response code is not the success code, and on a JSONException
     * returns the items completed before the failing one. For example, if the third item lacks a
     * field, the list holds the first two.
     */
    private List<PoliticsArticleBean> parseArticles(String response) {
        List<PoliticsArticleBean> articles = new ArrayList();
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // getString throws when a key is absent, so a response with no code or no data field
            // ends in the catch block.
            String code = jsonResponse.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                return articles;
            }

            JSONArray dataArray = jsonResponse.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = dataArray.getJSONObject(i);
                PoliticsArticleBean parent = new PoliticsArticleBean();
                parent.setId(object.getString("id"));
                parent.setPid(object.getString("pid"));
                parent.setCode(object.getString("code"));
                parent.setUrl(object.getString("url"));
                parent.setIntroduction(object.getString("introduction"));
                parent.setTitle(object.getString("title"));
                parent.setStatus(object.getString("status"));
                parent.setPictureUrl(object.getString("pictureUrl"));
                parent.setType(object.getString("type"));
                parent.setArticleType(object.getString("articleType"));
                parent.setPtime(object.getString("ptime"));
                parent.setPoliticsTime(object.getString("politicsTime"));
                parent.setResource(object.getString("resource"));
                parent.setLabel(object.getString("label"));
                parent.setTakeTurnsPictureUrl(object.getString("takeTurnsPictureUrl"));
                parent.setPvNum(object.getString("pvNum"));
                parent.setLikeNum(object.getString("likeNum"));
                parent.setShareNum(object.getString("shareNum"));
                parent.setIsRecommend(object.getString("isRecommend"));
                parent.setCategory(object.getString("category"));
                parent.setTopicId(object.getString("topicId"));
                // Some bean fields take values from keys of other names: remark from skipType,
                // summary from activityId and source from topImg.
                parent.setRemark(object.getString("skipType"));
                parent.setSummary(object.getString("activityId"));
                parent.setSource(object.getString("topImg"));

                // The list value is read as a string and tokenized to find its JSON type; only an
                // array fills the children, while an object or scalar leaves the parent with no
                // children set.
                Object listValue = new JSONTokener(object.getString("list")).nextValue();
                if (listValue instanceof JSONArray) {
                    JSONArray detailArray = object.getJSONArray("list");
                    if (detailArray != null) {
                        List<PoliticsArticleChildrenBean> listsAll = new ArrayList<>();
                        for (int j = 0; j < detailArray.length(); j++) {
                            JSONObject listObject = detailArray.getJSONObject(j);
                            PoliticsArticleChildrenBean children = new PoliticsArticleChildrenBean();
                            children.setId(listObject.getString("id"));
                            children.setPid(listObject.getString("pid"));
                            children.setCode(listObject.getString("code"));
                            children.setUrl(listObject.getString("url"));
                            children.setIntroduction(listObject.getString("introduction"));
                            children.setTitle(listObject.getString("title"));
                            children.setStatus(listObject.getString("status"));
                            children.setPictureUrl(listObject.getString("pictureUrl"));
                            children.setType(listObject.getString("type"));
                            children.setArticleType(listObject.getString("articleType"));
                            children.setPtime(listObject.getString("ptime"));
                            children.setPoliticsTime(listObject.getString("politicsTime"));
                            children.setResource(listObject.getString("resource"));
                            children.setLabel(listObject.getString("label"));
                            children.setTakeTurnsPictureUrl(listObject.getString("takeTurnsPictureUrl"));
                            children.setPvNum(listObject.getString("pvNum"));
                            children.setLikeNum(listObject.getString("likeNum"));
                            children.setShareNum(listObject.getString("shareNum"));
                            children.setIsRecommend(listObject.getString("isRecommend"));
                            // For children the topic id is taken from skipType, unlike the parent,
                            // which reads topicId.
                            children.setTopicId(listObject.getString("skipType"));
                            children.setSummary(listObject.getString("activityId"));
                            children.setTopImg(listObject.getString("topImg"));

                            // The nested list of a child is tokenized the same way, but nothing
                            // from it is stored in the child bean.
                            Object childListValue = new JSONTokener(listObject.getString("list")).nextValue();
                            if (childListValue instanceof JSONArray) {
                                JSONArray childArray = (JSONArray) childListValue;
                            } else if (childListValue instanceof JSONObject) {
                                JSONObject childObject = (JSONObject) childListValue;
                            }
                            listsAll.add(children);
                        }
                        parent.setChildrenBeans(listsAll);
                    }
                }
                articles.add(parent);
            }

        } catch (JSONException e) {
            AppUtils.logDebug("dev", " parseResponerToList " + e);
        }
        return articles;
    }

    /**
     * The recycler is made invisible rather than gone, so it keeps its place in the layout while
     * the empty page is shown.
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showEmpty();
    }

    /**
     * Retry calls loadData again with the current requestUrl, so a retry repeats the last built
     * query.
     */
    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    /**
     * A null list and an empty list both show the empty page; otherwise the list is made visible
     * and the loading page moves to its success state.
     */
    private void updateView() {
        if (articles == null || articles.size() == 0) {
            showEmpty();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loadingPage.showSuccess();
        }
    }

    /**
     * Set by the refresh and load-more callbacks before they send MSG_NEW_DATA; true replaces the
     * whole list, false appends.
     */
    private boolean replaceData;

    private void handleNewData() {
        if (newArticles != null) {
            // parseArticles always returns a list, so a failed parse reaches mergeArticles as an
            // empty page.
            mergeArticles();
        } else {
            ToastUtil.showShort("数据请求失败");
        }
        // Stops the spinner after both refresh and load-more results.
        recyclerView.setRefreshing(false);
    }

    public void setListeners() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more fires only when the footer allows it and the adapter already holds
                // items, so an empty result never triggers paging.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMore();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public float endX;
            public float startX;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // startX is taken on the down event and on each move event, so on the up event it
                // holds the x of the last event before the release.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = e.getX();
                    e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    startX = e.getX();
                    e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    endX = e.getX();
                    e.getY();
                    // A release within 6 px horizontally of that point is left to the list as a
                    // tap; one more than 60 px away is intercepted. For example, 120 to 40 is 80
                    // px and is intercepted, while 120 to 117 is 3 px and is not. Gaps from 6 to
                    // 60 px are not intercepted either.
                    if (Math.abs(startX - endX) < 6) {
                        return false;
                    }
                    if (Math.abs(startX - endX) > 60) {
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
     * The arguments must be read before buildRequestUrl, because the URL holds the keyword and
     * type, and the executor must be set before loadData runs.
     */
    public void initData() {
        if (getArguments() != null) {
            mTID = getArguments().getString("TID");
            mSearch = getArguments().getString("Serach");
        }
        executor = ThreadPoolHelper.getInstance();
        buildRequestUrl();
        loadData();
    }

    public void initViews() {
        // rootView must already be inflated, which onCreateView does before calling this method.
        loadingPage = rootView.findViewById(R.id.loading_page);
        recyclerView = rootView.findViewById(R.id.iRecyclerView);
        recyclerView.removeAllViews();
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
        // The footer is kept so the paging code can switch its status between loading, error, gone
        // and the end.
        loadMoreFooter = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        RelativeLayout headerView = new ClassicRefreshHeaderView(getActivity());
        // The refresh header spans the full width at a fixed height of 80 passed as dp.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(getActivity(), 80.0F)
        ));
        recyclerView.setRefreshHeaderView(headerView);
        // The loading page stays up until the first result is handled by MSG_SUCCESS or MSG_ERROR.
        showLoading();

    }

    /**
     * A refresh replaces the whole list and shows it, or the empty page when it has no items. A
     * load-more appends the new items. An empty load-more
     * page moves pageNum back by one, so the next load-more asks for the same page again, and it
     * marks the footer as the end.
     */
    public void mergeArticles() {
        if (replaceData) {
            // Clears the existing list object in place rather than assigning a new one, so the
            // adapter keeps working on the same reference.
            articles.removeAll(articles);
            articles.addAll(newArticles);
            adapter.notifyDataSetChanged();
            updateView();
        } else {
            if (newArticles.size() > 0) {
                articles.addAll(newArticles);
                loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.GONE);
            } else {
                // For example, if page 3 comes back empty, pageNum returns to 2, so the next
                // load-more asks for page 3 again.
                pageNum--;
                loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
            }
        }
        // The keyword is passed to the adapter again because search may have changed mSearch since
        // the adapter was built.
        adapter.setKeyword(mSearch);
        adapter.notifyDataSetChanged();
    }

    public void loadData() {
        if (isRequesting) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is raised on the pool thread, not before the task is queued.
                isRequesting = true;
                ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                    @Override
                    public void onError(Exception e) {
                        postMessage(MSG_ERROR, e.toString());
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(String response) {
                        isRequesting = false;
                        // articles is replaced on the pool thread before MSG_SUCCESS is sent, so
                        // initAdapter builds the adapter from this new list.
                        articles = parseArticles(response);
                        if (articles != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_SUCCESS;
                            handler.sendMessage(msg);
                            //更新缓存时间
                            BaseListFragment.saveRefreshTime(mTID, System.currentTimeMillis());
                            //做缓存
                            saveCache(requestUrl, response);
                        }
                        isRequesting = false;
                    }
                });
            }
        });

    }

    public void search(String search) {
        // The same keyword does nothing; a new keyword resets the list to page 1 through
        // refreshData.
        if (mSearch.equals(search)) return;
        mSearch = search;
        refreshData();
    }

    /**
     * The text goes into msg.obj as a String, which the Handler casts back for the MSG_ERROR and
     * MSG_NO_NEW_DATA cases.
     */
    public void postMessage(int event, String message) {
        Message msg = handler.obtainMessage();
        msg.what = event;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    public void refreshData() {
        if (isRequesting) return;
        Map<String, String> params = new HashMap<>();
        // A refresh always starts from page 1, so later load-mores continue from page 2.
        pageNum = 1;
        params.put("num", pageNum + "");
        params.put("size", "15");
        params.put("keyword", mSearch);
        params.put("articleType", mTID);
        requestUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findByCondition?num={}&size={}&keyword={}&articleType={}", params);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                isRequesting = true;
                ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                    @Override
                    public void onError(Exception e) {
                        // The error is posted as MSG_NO_NEW_DATA, which clears isRequesting and
                        // leaves the list as it is.
                        postMessage(MSG_NO_NEW_DATA, e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_NEW_DATA;
                            msg.obj = response;
                            // replaceData is set before the message is sent, so the Handler sees
                            // true when it merges this page.
                            replaceData = true;
                            handler.sendMessage(msg);
                            BaseListFragment.saveRefreshTime(mTID, System.currentTimeMillis());
                            saveCache(requestUrl, response);
                        }
                    }
                });
            }
        });
    }

    public void loadMore() {
        if (isRequesting) return;
        // Unlike the other requests, load-more raises the flag before queuing the task, so a
        // second load-more call returns at once.
        isRequesting = true;
        loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
        // The page is raised before the URL is built, so after page 1 this request asks for num=2.
        pageNum++;
        Map<String, String> params = new HashMap<>();
        params.put("num", pageNum + "");
        params.put("size", "15");
        params.put("keyword", mSearch);
        params.put("articleType", mTID);
        requestUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findByCondition?num={}&size={}&keyword={}&articleType={}", params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                    @Override
                    public void onError(Exception e) {
                        // The page goes back down so the failed page is asked for again on the
                        // next load-more.
                        pageNum--;
                        postMessage(MSG_NO_NEW_DATA, e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // replaceData is set before the message is sent, so the Handler appends
                        // this page.
                        replaceData = false;
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_NEW_DATA;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, which the fragment manager
        // attaches itself.
        rootView = inflater.inflate(R.layout.fragment_news_list_for_article, container, false);
        initViews();
        initData();
        setListeners();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again after the list was built, it requests the
        // next page.
        if (!hidden && adapter != null) {
            // adapter is set only after the first successful load, so a fragment shown again
            // before that makes no request.
            loadMore();
        }
    }


}
