/*
 * Shows one topic's articles as a paged list with an auto-playing banner header. The first page
 * comes over HTTP, or from a cache keyed by the request URL when offline. onCreateView reads the
 * topic id, builds the views and calls fetchArticles. Requests run on the thread pool or in OkHttp
 * callbacks, and their results reach the views only as numbered messages to the handler.
 * parseArticles flattens each server entry into a head row followed by one row per child, and
 * first-page parses also rebuild the banners through parseBanners. The loading flag, page counter
 * and requestUrl are shared by loadData, loadMore and refresh, and refresh re-requests whatever
 * URL was built last.
 */
package com.pd.politics.fragment;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.CacheUtils;
import app.util.DensityUtil;
import app.util.FontHelper;
import app.util.NetworkUtils;
import app.util.ThreadPoolHelper;
import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * onCreateView must run before any loading call, because initViews assigns executor, recyclerView
 * and loadMoreFooter, and fetchArticles, loadMore and the handler cases dereference them.
 */
public class PoliticsArticleListFragment extends BaseListFragment implements View.OnClickListener {
    /**
     * Page size sent as the size query parameter on every list request; it is a String because it
     * goes straight into the parameter map.
     */
    private static final String P_SIZE = "15";

    private View rootView;
    private LoadingPage loadingPage;
    private IRecyclerView recyclerView;
    private PoliticsAdapter3 adapter;
    private LoadMoreFooterView loadMoreFooter;
    /**
     * Rows parsed from the latest refresh or load-more reply by handler code 13. updateArticleList
     * merges them into articles, and its refresh branch also uses this list to build the merged
     * order.
     */
    List<PoliticsArticleBean> pendingArticles;
    /**
     * Banner items from the swiper array. parseBanners replaces this list on every first-page
     * parse, and the pager adapter and banner click listener read the field by position when
     * called, so they see whatever list was stored last.
     */
    private List<PoliticsArticleBean> banners;
    /**
     * Shared pool from ThreadPoolHelper, assigned in initViews; the offline cache read and the
     * refresh and load-more requests run on it.
     */
    public ThreadPoolHelper.ThreadPool executor;
    private RollPagerView rollPagerView;

    /**
     * Set only by the offline path of fetchArticles; while true, handler code 12 leaves the cached
     * list on screen instead of switching to the error view.
     */
    private boolean hasCache = false;
    /**
     * Guard against overlapping requests: loadData, loadMore and refresh return early while it is
     * set. Handler codes 13 and 15 clear it, and so do both of loadData's callbacks.
     */
    private boolean loading = false;
    /**
     * Chooses the branch in updateArticleList: true puts the new rows before the existing ones,
     * false appends them; loadMore sets it to false when its reply arrives.
     */
    private boolean refreshing;
    /**
     * Topic of this instance, read from the "TID" argument in onCreateView.
     */
    private String topicId;
    /**
     * 1-based page number sent as num. onCreateView resets it to 1, and loadMore advances it,
     * stepping it back on a failed request or an empty page.
     */
    private int page = 1;
    /**
     * Rows bound to the adapter: parent rows, each followed by its flattened children.
     * updateArticleList changes this list in place and then calls notifyDataSetChanged on the
     * adapter.
     */
    List<PoliticsArticleBean> articles;
    /**
     * URL of the last built list request. loadData and fetchArticles use it as the cache key, and
     * refresh re-requests whatever value it holds.
     */
    String requestUrl;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment. Messages
     * posted from pool threads and request callbacks are handled there, so list, footer and
     * loading-page changes after a request all happen on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Who posts each code: loadData and the offline cache path post 11 only after a
            // non-empty parse. 12 and 15 carry an error text in obj, and 13 carries the raw reply.
            // setupAdapter posts 16, and loadData posts 17 when the first page parses to no rows.
            switch (msg.what) {
                case 11:
                    setupAdapter();
                    showContentState();
                    break;
                case 12: // 错误
                    String error = (String) msg.obj;
                    if (!hasCache) {
                        showErrorState();
                    }
                    break;
                case 15: //加载更多失败
                    String errorMsg = (String) msg.obj;
                    // Stops any refresh animation and puts the footer in its error state. Clearing
                    // loading lets a later load-more try again, and loadMore has already stepped
                    // page back for that retry.
                    recyclerView.setRefreshing(false);
                    loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
                    loading = false;
                    break;
                case 13:   //加载更多解析
                    String json = (String) msg.obj;
                    // isRefresh is false here, so a further page never rebuilds the banners; the
                    // reply still needs a swiper array, or parseArticles returns no rows.
                    pendingArticles = parseArticles(json, false);
                    onArticlesLoaded();
                    loading = false;
                    break;
                case 16: // 解析出有 banner
                    // Builds the banner header only when both the banner list and the adapter
                    // exist. setupAdapter posts this code right after creating the adapter, so the
                    // header attaches to that new adapter.
                    if (banners != null && banners.size() > 0) {
                        if (adapter != null) {
                            addBannerView(recyclerView);
                            rollPagerView.setAdapter(new StaticPagerAdapter() {
                                @Override
                                public View getView(ViewGroup container, int position) {
                                    View view = LayoutInflater.from(container.getContext())
                                            .inflate(R.layout.layout_politics_rollpagerview, container, false);
                                    ImageView imageView = view.findViewById(R.id.iv_rpv);
                                    // showTitle "0" hides the caption strip and shows the image
                                    // alone. Any other value, including null, shows the strip with
                                    // the title and pv count over a tinted background.
                                    if (banners.get(position).getShowTitle() != null && banners.get(position).getShowTitle().equals("0")) {
                                        view.findViewById(R.id.ll_rpv).setVisibility(View.GONE);
                                        Glide.with(container.getContext())
                                                .load(banners.get(position).getTakeTurnsPictureUrl())
                                                .into(imageView);
                                    } else {
                                        view.findViewById(R.id.ll_rpv).setBackgroundColor(getResources().getColor(R.color.black20unalpha));
                                        imageView.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                                        Glide.with(container.getContext())
                                                .load(banners.get(position).getTakeTurnsPictureUrl())
                                                .into(imageView);
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        TextView title = view.findViewById(R.id.tv_rpv);
                                        // Text sizes are in sp, but setLineSpacing's 18 and
                                        // setPadding's 12 and 6 are raw pixels, so the spacing
                                        // around the text does not scale with screen density.
                                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                        title.setLineSpacing(18, 1);
                                        FontHelper.applyFont(title, "R");
                                        title.setPadding(12, 6, 12, 6);
                                        title.setText(banners.get(position).getTitle());
                                        TextView title2 = view.findViewById(R.id.politics_common_image_video_pv);
                                        title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        title2.setLineSpacing(12, 1);
                                        FontHelper.applyFont(title2, "R");
                                        title2.setPadding(12, 6, 12, 6);
                                        // The second text view shows the pv count string exactly
                                        // as the server sent it.
                                        title2.setText(banners.get(position).getPvNum());
                                    }
                                    return view;
                                }

                                @Override
                                public int getCount() {
                                    // Reads the field at call time, so the count follows the list
                                    // parseBanners stored last.
                                    return banners.size();
                                }
                            });
                            rollPagerView.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                public void onItemClick(int position) {
                                    // Banner taps branch on skipType. "1" opens E0102Activity with
                                    // topImg, and activityId passed as pid. "2" opens
                                    // ThumbsUpActivity with no extras. Anything else opens
                                    // PoliticsArticleActivity with the ids, url, the bean itself
                                    // and type 0. List rows in setupAdapter follow the same rules.
                                    PoliticsArticleBean article = banners.get(position);
                                    if (article.getSkipType().equals("1")) {
                                        Intent up = new Intent(getContext(), E0102Activity.class);
                                        up.putExtra("topImg", article.getTopImg());
                                        up.putExtra("pid", article.getActivityId());
                                        startActivity(up);
                                    } else if (article.getSkipType().equals("2")) {
                                        Intent up = new Intent(getContext(), ThumbsUpActivity.class);
                                        startActivity(up);
                                    } else {
                                        Intent intent = new Intent(getContext(), PoliticsArticleActivity.class);
                                        intent.putExtra("pid", article.getPid());
                                        intent.putExtra("id", article.getId());
                                        intent.putExtra("TopicId", article.getTopicId());
                                        intent.putExtra("url", article.getUrl());
                                        intent.putExtra("PoliticsArticleBean", article);
                                        intent.putExtra("type", 0);
                                        Objects.requireNonNull(getContext()).startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 17:
                    // Reached when the first page parsed to no rows. That includes a reply with a
                    // non-success code, or one missing its swiper or politics array.
                    showEmptyState();
                    break;
            }
            // Returning false means the callback did not consume the message, so
            // Handler.handleMessage also runs; for a plain Handler that method does nothing.
            return false;
        }
    });

    /**
     * Stores the topic id under "TID" in the arguments.
     */
    public static PoliticsArticleListFragment newInstance(String tid) {
        Bundle args = new Bundle();
        // Stored with putSerializable; onCreateView reads it back with getSerializable and a
        // String cast.
        args.putSerializable("TID", tid);
        PoliticsArticleListFragment fragment = new PoliticsArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 将子文章转换为列表条目
    private PoliticsArticleBean toArticle(PoliticsArticleChildrenBean childBean) {
        // Copies the display and navigation fields but not topicId, category or
        // takeTurnsPictureUrl. A child row's PoliticsArticleActivity intent therefore carries
        // whatever getTopicId returns for a bean whose topicId was never set.
        PoliticsArticleBean article = new PoliticsArticleBean();
        article.setId(childBean.getId());
        article.setPid(childBean.getPid());
        article.setCode(childBean.getCode());
        article.setUrl(childBean.getUrl());
        article.setIntroduction(childBean.getIntroduction());
        article.setTitle(childBean.getTitle());
        article.setStatus(childBean.getStatus());
        article.setPictureUrl(childBean.getPictureUrl());
        article.setPvNum(childBean.getPvNum());
        article.setLikeNum(childBean.getLikeNum());
        article.setShareNum(childBean.getShareNum());
        article.setIsRecommend(childBean.getIsRecommend());
        article.setType(childBean.getType());
        article.setArticleType(childBean.getArticleType());
        article.setPtime(childBean.getPtime());
        article.setPoliticsTime(childBean.getPoliticsTime());
        article.setResource(childBean.getResource());
        article.setLabel(childBean.getLabel());
        article.setShowTitle(childBean.getShowTitle());
        article.setSkipType(childBean.getSkipType());
        article.setActivityId(childBean.getActivityId());
        article.setTopImg(childBean.getTopImg());
        // The children flag marks a flattened child row; parseArticles flags parent rows with
        // setShowHead(true) instead.
        article.setChildren(true);
        return article;
    }

    private void fetchArticles() {
        // Both the connectivity check and the cache read run on the pool thread. The online branch
        // only starts loadData, whose OkHttp request is asynchronous.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Online, fetch fresh data. Offline, show the last saved reply for the first
                // page's URL, and report "没有网络" only when nothing is cached.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadData();
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("topicId", topicId);
                    params.put("num", page + "");
                    params.put("size", P_SIZE);
                    // page is 1 here, because onCreateView resets it before calling this method.
                    // This builds the same first-page URL that loadData saves its reply under, so
                    // the lookup finds that saved reply.
                    requestUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/list?num={}&size={}&topicId={}", params);
                    String json = CacheUtils.readCache(requestUrl);
                    if (!TextUtils.isEmpty(json)) {
                        // isRefresh is true, so the cached reply also rebuilds the banners, and
                        // the header comes back offline through setupAdapter and code 16.
                        articles = parseArticles(json, true);
                        if (articles != null && articles.size() > 0) {
                            hasCache = true;
                            Message msg = handler.obtainMessage();
                            msg.what = 11;
                            handler.sendMessage(msg);
                        } else {
                            hasCache = false;
                        }
                    } else {
                        sendMessage(12, "没有网络");
                    }
                }
            }
        });
    }

    private void initViews() {
        TextView month = rootView.findViewById(R.id.month);
        loadingPage = rootView.findViewById(R.id.loading_page);
        recyclerView = rootView.findViewById(R.id.iRecyclerView);
        recyclerView.removeAllViews();
        // Pull-to-refresh is switched off while load-more is on; the refresh header and
        // OnRefreshListener set below take effect only while refresh is enabled.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The footer is read back from the view so the fragment can set its LOADING, ERROR, GONE
        // and THE_END states.
        loadMoreFooter = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        RelativeLayout header = new ClassicRefreshHeaderView(getActivity());
        // Header height of 80dp converted to pixels for the current density, e.g. 240 px at
        // density 3.0.
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(header);
        // The list stays invisible behind the loading page until handler code 11, 12 or 17 picks
        // the next state.
        showLoadingState();

        // Must be assigned before fetchArticles runs, which onCreateView calls right after this
        // method.
        executor = ThreadPoolHelper.getInstance();
    }

    private void setupListeners() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more starts only when the footer allows it and the list already has rows,
                // so it follows a bound first page.
                if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMore();
                }
            }
        });
        // 横向滑动距离较大时拦截触摸事件
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Horizontal positions kept across calls: downX is overwritten on both DOWN and MOVE,
            // upX on UP.
            public float upX;
            public float downX;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    float downY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    downX = e.getX();
                    float moveY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    upX = e.getX();
                    float upY = e.getY();
                    // downX holds the latest DOWN or MOVE position, so this measures only the last
                    // step before release, not the whole drag. For example, a last MOVE at x=200
                    // and UP at x=130 gives 70 > 60, and the RecyclerView takes the gesture. A
                    // last step of 30 px falls between the two limits and returns false, like a
                    // tap.
                    if (Math.abs(downX - upX) < 6) {
                        return false;
                    }
                    if (Math.abs(downX - upX) > 60) {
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
     * Parses one list reply into flat rows: each politics entry becomes a head row followed by one
     * row per child. For example, two entries with 3 and 1 children give 6 rows, ordered P1, c, c,
     * c, P2, c. A non-success code yields an empty list. On JSONException the rows added so far
     * are returned, so a returned list is never null.
     */
    private List<PoliticsArticleBean> parseArticles(String json, boolean isRefresh) {
        List<PoliticsArticleBean> results = new ArrayList<>();
        try {
            PoliticsArticleBean article = null;
            PoliticsArticleChildrenBean children = null;
            JSONObject jsonResult = new JSONObject(json);
            String code = jsonResult.getString("code");
            if (ResultCode.SUCCESS.getCode().equals(code)) {
                JSONObject data = jsonResult.getJSONObject("data");
                // swiper is read before politics, so a reply with no swiper array throws here and
                // returns no rows even when politics is present.
                JSONArray swiper = data.getJSONArray("swiper");
                if (isRefresh) {
                    // 获取新数据时刷新banner
                    parseBanners(swiper);
                }
                JSONArray politics = data.getJSONArray("politics");
                JSONArray list;
                for (int i = 0; i < politics.length(); i++) {
                    JSONObject obj = politics.getJSONObject(i);
                    article = new PoliticsArticleBean();
                    article.setId(obj.getString("id"));
                    article.setPid(obj.getString("pid"));
                    article.setCode(obj.getString("code"));
                    article.setUrl(obj.getString("url"));
                    article.setIntroduction(obj.getString("introduction"));
                    article.setTitle(obj.getString("title"));
                    article.setStatus(obj.getString("status"));
                    article.setPictureUrl(obj.getString("pictureUrl"));
                    article.setType(obj.getString("type"));
                    article.setArticleType(obj.getString("articleType"));
                    article.setPtime(obj.getString("ptime"));
                    article.setPoliticsTime(obj.getString("politicsTime"));
                    article.setResource(obj.getString("resource"));
                    article.setLabel(obj.getString("label"));
                    article.setTakeTurnsPictureUrl(obj.getString("takeTurnsPictureUrl"));
                    article.setPvNum(obj.getString("pvNum"));
                    article.setLikeNum(obj.getString("likeNum"));
                    article.setShareNum(obj.getString("shareNum"));
                    article.setIsRecommend(obj.getString("isRecommend"));
                    article.setTopicId(obj.getString("topicId"));
                    article.setCategory(obj.getString("category"));
                    article.setShowTitle(obj.getString("showTitle"));
                    article.setSkipType(obj.getString("skipType"));
                    article.setActivityId(obj.getString("activityId"));
                    article.setTopImg(obj.getString("topImg"));
                    // Every parent row gets showHead true. getString above throws on any missing
                    // key, which drops this entry and every later one.
                    article.setShowHead(true);

                    // getJSONArray throws if list is absent or not an array. The parent is added
                    // only after all its children parse, so a failing entry adds no rows at all.
                    list = obj.getJSONArray("list");

                    List<PoliticsArticleChildrenBean> mChildList = new ArrayList<>(); //子元素集合
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject jsonItemList = list.getJSONObject(j);
                        children = new PoliticsArticleChildrenBean();
                        children.setId(jsonItemList.getString("id"));
                        children.setPid(jsonItemList.getString("pid"));
                        children.setCode(jsonItemList.getString("code"));
                        children.setUrl(jsonItemList.getString("url"));
                        children.setIntroduction(jsonItemList.getString("introduction"));
                        children.setTitle(jsonItemList.getString("title"));
                        children.setStatus(jsonItemList.getString("status"));
                        children.setPictureUrl(jsonItemList.getString("pictureUrl"));
                        children.setType(jsonItemList.getString("type"));
                        children.setArticleType(jsonItemList.getString("articleType"));
                        children.setPtime(jsonItemList.getString("ptime"));
                        children.setPoliticsTime(jsonItemList.getString("politicsTime"));
                        children.setResource(jsonItemList.getString("resource"));
                        children.setLabel(jsonItemList.getString("label"));
                        children.setTakeTurnsPictureUrl(jsonItemList.getString("takeTurnsPictureUrl"));
                        children.setPvNum(jsonItemList.getString("pvNum"));
                        children.setLikeNum(jsonItemList.getString("likeNum"));
                        children.setShareNum(jsonItemList.getString("shareNum"));
                        children.setIsRecommend(jsonItemList.getString("isRecommend"));
                        children.setShowTitle(jsonItemList.getString("showTitle"));
                        children.setTopicId(jsonItemList.getString("topicId"));
                        children.setCategory(jsonItemList.getString("category"));
                        children.setSkipType(jsonItemList.getString("skipType"));
                        children.setActivityId(jsonItemList.getString("activityId"));
                        children.setTopImg(jsonItemList.getString("topImg"));
                        // Re-reads the parent's "list" once per child, and the value is not used
                        // afterwards. A value that is neither an array nor an object, e.g. a string,
                        // throws ClassCastException, which the JSONException catch does not handle.
                        Object listValue = new JSONTokener(obj.getString("list")).nextValue();
                        if (listValue instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) listValue;
                        } else {
                            JSONObject jsonObject = (JSONObject) listValue;
                        }
                        mChildList.add(children);
                    }
                    // The parent keeps its children as beans, and the same children are also
                    // appended as separate rows right after it, so the adapter sees both forms.
                    article.setChildrenBeans(mChildList);
                    results.add(article);
                    for (PoliticsArticleChildrenBean c : mChildList) {
                        results.add(toArticle(c));
                    }
                }
            }
        } catch (JSONException e) {
            // Only logs, so callers receive the partial list rather than an exception.
            AppUtils.logDebug("politics", " parseResponerToList " + e);
        }
        return results;
    }

    /**
     * Inflates a new pager on each call and installs it as the adapter's header, replacing the
     * field; handler code 16 then gives it a page adapter and a click listener. Autoplay advances
     * every 3000 ms with 500 ms page animations, and the dot hints use the white and grey colours.
     */
    private void addBannerView(RecyclerView recyclerView) {
        // Inflated with the application context; the RecyclerView is passed only for layout
        // params, since attach is false.
        rollPagerView = (RollPagerView) LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.header_news_detail_rv_politics, recyclerView, false);
        adapter.setHeaderView(rollPagerView);

        rollPagerView.setPlayDelay(3000);
        rollPagerView.setAnimationDurtion(500);
        rollPagerView.setHintView(new ColorPointHintView(getContext(), getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.colorWhiteGreys)));
    }

    /**
     * Each of the four state helpers pairs a RecyclerView visibility with a LoadingPage state;
     * only showContentState makes the list visible.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showEmpty();
    }

    private void showErrorState() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        // The retry calls loadData, whose request is asynchronous and which returns early while a
        // request is still marked loading.
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    private void showLoadingState() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    private void showContentState() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }

    /**
     * Called by handler code 13 after pendingArticles is set. articles is null only when no first
     * page was ever parsed; then the toast shows and nothing is merged.
     */
    private void onArticlesLoaded() {
        if (articles != null) {
            updateArticleList();
        } else {
            ToastUtil.showShort("数据请求失败");
        }
        // Stops the refresh header's animation in both branches.
        recyclerView.setRefreshing(false);
    }

    /**
     * Called by handler code 11, which is posted only with non-empty articles. It creates a new
     * adapter over articles, then posts code 16 so the banner header is built for this adapter
     * rather than before one exists.
     */
    public void setupAdapter() {
        if (articles.size() == 0) {
            showEmptyState();
        } else {
            // The adapter receives the application context, not the hosting activity.
            adapter = new PoliticsAdapter3(BaseApplication.getAppContext(), articles);
            recyclerView.setIAdapter(adapter);
            adapter.setOnItemClickListener(new PoliticsAdapter3.OnItemClickListener() {
                @Override
                public void onItemClick(int position, PoliticsArticleBean article) {
                    // Child rows made by toArticle keep skipType, activityId and topImg, so they
                    // navigate by the same rules as their parents.
                    if (article.getSkipType().equals("1")) {
                        Intent up = new Intent(getContext(), E0102Activity.class);
                        up.putExtra("topImg", article.getTopImg());
                        up.putExtra("pid", article.getActivityId());
                        startActivity(up);
                    } else if (article.getSkipType().equals("2")) {
                        Intent up = new Intent(getContext(), ThumbsUpActivity.class);
                        startActivity(up);
                    } else {
                        Intent intent = new Intent(getContext(), PoliticsArticleActivity.class);
                        intent.putExtra("pid", article.getPid());
                        intent.putExtra("id", article.getId());
                        intent.putExtra("TopicId", article.getTopicId());
                        intent.putExtra("url", article.getUrl());
                        intent.putExtra("PoliticsArticleBean", article);
                        intent.putExtra("type", 0);
                        getContext().startActivity(intent);
                    }
                }
            });
            if (banners != null && banners.size() > 0) {
                handler.sendEmptyMessage(16);
            }
        }
    }

    /**
     * Merges pendingArticles into articles. In the refresh branch new rows go first: articles [A,
     * B] and pending [C] become pending [C, A, B], then articles is emptied and refilled to [C, A,
     * B]. Otherwise a non-empty page is appended and the footer hidden. An empty page steps page
     * back, so a later load-more requests that number again, and sets the footer to THE_END.
     */
    public void updateArticleList() {
        if (refreshing) {
            pendingArticles.addAll(articles);
            articles.removeAll(articles);
            articles.addAll(pendingArticles);
            adapter.notifyDataSetChanged();
        } else if (pendingArticles.size() > 0) {
            articles.addAll(pendingArticles);
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.GONE);
        } else {
            --page;
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds banners from the swiper array. A banner's children are parsed only when its list
     * value tokenizes to a JSONArray; any other value still adds the banner, with no children. The
     * list is replaced before the loop, so on JSONException only the banners before the failing
     * entry remain.
     */
    public void parseBanners(JSONArray array) {
        banners = new ArrayList<>();
        JSONObject obj = null;
        JSONArray list = null;
        PoliticsArticleBean politicsArticleBean = null;
        PoliticsArticleChildrenBean politicsArticleChildrenBean = null;
        try {
            for (int i = 0; i < array.length(); i++) {
                obj = array.getJSONObject(i);
                politicsArticleBean = new PoliticsArticleBean();
                politicsArticleBean.setId(obj.getString("id"));
                politicsArticleBean.setPid(obj.getString("pid"));
                politicsArticleBean.setCode(obj.getString("code"));
                politicsArticleBean.setUrl(obj.getString("url"));
                politicsArticleBean.setIntroduction(obj.getString("introduction"));
                politicsArticleBean.setTitle(obj.getString("title"));
                politicsArticleBean.setStatus(obj.getString("status"));
                politicsArticleBean.setPictureUrl(obj.getString("pictureUrl"));
                politicsArticleBean.setType(obj.getString("type"));
                politicsArticleBean.setArticleType(obj.getString("articleType"));
                politicsArticleBean.setPtime(obj.getString("ptime"));
                politicsArticleBean.setPoliticsTime(obj.getString("politicsTime"));
                politicsArticleBean.setResource(obj.getString("resource"));
                politicsArticleBean.setLabel(obj.getString("label"));
                politicsArticleBean.setTakeTurnsPictureUrl(obj.getString("takeTurnsPictureUrl"));
                politicsArticleBean.setPvNum(obj.getString("pvNum"));
                politicsArticleBean.setLikeNum(obj.getString("likeNum"));
                politicsArticleBean.setShareNum(obj.getString("shareNum"));
                politicsArticleBean.setIsRecommend(obj.getString("isRecommend"));
                politicsArticleBean.setCategory(obj.getString("category"));
                politicsArticleBean.setTopicId(obj.getString("topicId"));
                politicsArticleBean.setShowTitle(obj.getString("showTitle"));
                politicsArticleBean.setSkipType(obj.getString("skipType"));
                politicsArticleBean.setActivityId(obj.getString("activityId"));
                politicsArticleBean.setTopImg(obj.getString("topImg"));
                // JSONTokener.nextValue turns the list string back into an array, an object or a
                // plain value, so this test picks the type without throwing on non-array values.
                if (new JSONTokener(obj.getString("list")).nextValue() instanceof JSONArray) {
                    list = obj.getJSONArray("list");
                    if (list != null) {
                        List<PoliticsArticleChildrenBean> mChildLists = new ArrayList<>(); //子元素集合
                        for (int s = 0; s < list.length(); s++) {
                            JSONObject jsonItemList = list.getJSONObject(s);
                            politicsArticleChildrenBean = new PoliticsArticleChildrenBean();
                            politicsArticleChildrenBean.setId(jsonItemList.getString("id"));
                            politicsArticleChildrenBean.setPid(jsonItemList.getString("pid"));
                            politicsArticleChildrenBean.setCode(jsonItemList.getString("code"));
                            politicsArticleChildrenBean.setUrl(jsonItemList.getString("url"));
                            politicsArticleChildrenBean.setIntroduction(jsonItemList.getString("introduction"));
                            politicsArticleChildrenBean.setTitle(jsonItemList.getString("title"));
                            politicsArticleChildrenBean.setStatus(jsonItemList.getString("status"));
                            politicsArticleChildrenBean.setPictureUrl(jsonItemList.getString("pictureUrl"));
                            politicsArticleChildrenBean.setType(jsonItemList.getString("type"));
                            politicsArticleChildrenBean.setArticleType(jsonItemList.getString("articleType"));
                            politicsArticleChildrenBean.setPtime(jsonItemList.getString("ptime"));
                            politicsArticleChildrenBean.setPoliticsTime(jsonItemList.getString("politicsTime"));
                            politicsArticleChildrenBean.setResource(jsonItemList.getString("resource"));
                            politicsArticleChildrenBean.setLabel(jsonItemList.getString("label"));
                            politicsArticleChildrenBean.setTakeTurnsPictureUrl(jsonItemList.getString("takeTurnsPictureUrl"));
                            politicsArticleChildrenBean.setPvNum(jsonItemList.getString("pvNum"));
                            politicsArticleChildrenBean.setLikeNum(jsonItemList.getString("likeNum"));
                            politicsArticleChildrenBean.setShareNum(jsonItemList.getString("shareNum"));
                            politicsArticleChildrenBean.setIsRecommend(jsonItemList.getString("isRecommend"));
                            politicsArticleChildrenBean.setShowTitle(jsonItemList.getString("showTitle"));
                            politicsArticleChildrenBean.setSkipType(jsonItemList.getString("skipType"));
                            politicsArticleChildrenBean.setActivityId(jsonItemList.getString("activityId"));
                            politicsArticleChildrenBean.setTopImg(jsonItemList.getString("topImg"));
                            // Each child's own list key is read and tokenized too; a missing key
                            // throws JSONException and ends banner parsing.
                            Object listValue = new JSONTokener(jsonItemList.getString("list")).nextValue();
                            if (listValue instanceof JSONArray) {
                                JSONArray jsonArray = (JSONArray) listValue;

                            } else if (listValue instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) listValue;

                            }
                            mChildLists.add(politicsArticleChildrenBean);
                        }
                        politicsArticleBean.setChildrenBeans(mChildLists);
                    }
                }
                banners.add(politicsArticleBean);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("politics", "解析轮播图  报错 " + e);
        }
    }

    /**
     * Posts a code with a String payload to the handler; like Handler.sendMessage, it may be
     * called from any thread.
     */
    public void sendMessage(int what, String msgContent) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = msgContent;
        handler.sendMessage(msg);
    }

    /**
     * 获取更新文章
     */
    public void refresh() {
        // Returns early while another request is marked loading.
        if (loading) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loading = true;
                // Re-requests requestUrl as last built, which is the latest load-more page if one
                // was loaded, not necessarily page 1. On success the raw reply goes to handler
                // code 13, and the refresh time and cache are stored under this topic and URL.
                ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                    @Override
                    public void onError(Exception e) {
                        sendMessage(15, e.toString());
                    }

                    @Override
                    public void onSuccess(String json) {
                        if (json != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 13;
                            msg.obj = json;
                            handler.sendMessage(msg);
                            BaseListFragment.saveRefreshTime(topicId, System.currentTimeMillis());
                            saveCache(requestUrl, json);
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        if (!loading) {
            loading = true;
            loadMoreFooter.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
            // The page is advanced before the request; on an empty reply updateArticleList steps
            // it back, and a failed request steps it back too.
            ++page;
            HashMap<String, String> params = new HashMap<>();
            params.put("num", page + "");
            params.put("topicId", topicId);
            params.put("size", P_SIZE);
            // The new URL also becomes requestUrl, so a later refresh requests this page.
            requestUrl = AppUtils.buildApiUrlWithParams(
                    "/currentPoliticsArticle/api/list?num={}&size={}&topicId={}",
                    params);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ArticleApi.fetchArticles(requestUrl, new ArticleCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Undoes the advance made before the request, so the next load-more
                            // asks for the failed page again.
                            --page;
                            sendMessage(15, e.toString());
                        }

                        @Override
                        public void onSuccess(String json) {
                            // Marks the reply as an appended page, so updateArticleList adds it
                            // after the current rows.
                            refreshing = false;
                            Message msg = handler.obtainMessage();
                            msg.what = 13;
                            msg.obj = json;
                            handler.sendMessage(msg);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_politics_grandpaxibusywith, container, false);
        if (getArguments() != null) {
            // getArguments is null when the fragment was created without newInstance; topicId then
            // stays null.
            topicId = (String) getArguments().getSerializable("TID");
        }
        initViews();
        setupListeners();
        // Clears rows kept from an earlier view before the fetch is scheduled, so a quick
        // (cached) fetch is not cleared; the fetch replaces articles with a new list.
        if (articles != null) {
            articles.clear();
        }
        page = 1;
        fetchArticles();
        return rootView;
    }

    /**
     * Loads the current page, which is 1 after onCreateView, and picks the first screen. A
     * non-empty parse posts code 11 and saves the refresh time and the reply under requestUrl. An
     * empty parse posts 17, and a failed request posts 12.
     */
    private void loadData() {
        if (loading) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("num", page + "");
        params.put("size", P_SIZE);
        loading = true;
        requestUrl = AppUtils.buildApiUrlWithParams(
                "/currentPoliticsArticle/api/list?num={}&size={}&topicId={}",
                params);
        GetBuilder builder = OkHttpUtils.get();
        builder.url(requestUrl);
        // OkHttpUtils runs the call asynchronously; both callbacks clear loading after posting
        // their message.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                sendMessage(12, e.toString());
                loading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                // isRefresh is true, so this parse also rebuilds the banners before code 11
                // triggers setupAdapter.
                articles = parseArticles(response, true);
                if (articles.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 11;
                    handler.sendMessage(msg);
                    BaseListFragment.saveRefreshTime(topicId, System.currentTimeMillis());
                    saveCache(requestUrl, response);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 17;
                    handler.sendMessage(msg);
                }
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
