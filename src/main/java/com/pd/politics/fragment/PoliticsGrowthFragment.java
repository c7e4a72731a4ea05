/*
 * Shows a paged list of growth articles for one topic, with an optional rotating banner header
 * above it, all parsed from one JSON endpoint. onCreateView reads the topic id from the arguments
 * and builds the request URL. It then either reads the cached response when offline or fetches it
 * on a shared thread pool. Worker threads hand their results to the main thread through a Handler
 * keyed by message codes 11 to 17. The fields articles, bannerArticles, page, apiUrl and loading
 * are shared between those workers and the Handler, and refresh and load-more results are merged
 * into the list the first load produced.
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
import com.jude.rollviewpager.RollPagerView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PoliticsGrowthFragment extends BaseListFragment {
    private IRecyclerView recyclerView;
    private PoliticsAdapter2 adapter;
    private LoadMoreFooterView footerView;
    /**
     * Picks refreshList's branch: true puts a fetched page in front of the current items, false
     * appends it. Within this class it is only ever assigned false, in loadMore's success
     * callback.
     */
    private boolean isRefreshing;
    /**
     * Guards against overlapping requests. requestNetwork and refreshData set it on the worker
     * thread and loadMore sets it on the calling thread. It is cleared in requestNetwork's
     * callbacks or by Handler cases 13 and 15.
     */
    private boolean loading = false;
    private List<PoliticsArticleBean> newArticles;
    private List<PoliticsArticleBean> articles;
    private List<PoliticsArticleBean> bannerArticles;
    private RollPagerView bannerView;
    /**
     * 1-based page number sent as the "num" query value. loadMore raises it before requesting and
     * lowers it again on a failed or empty page.
     */
    private int page = 1;
    /**
     * Set to true once the offline cache has produced at least one article. Handler case 12 then
     * leaves the cached list on screen instead of showing the error page.
     */
    private boolean cacheLoaded = false;
    /**
     * Rebuilt with the current page before each request. It also serves as the key for
     * CacheUtils.readCache and saveCache, so cached responses are stored per page and topic.
     */
    private String apiUrl;
    public ThreadPoolHelper.ThreadPool threadPool;
    View rootView;
    private LoadingPage loadingPage;
    private String topicId;
    /**
     * Runs on the main thread. Codes: 11 means the first load is ready (build the adapter, show
     * the list); 12 means the first load failed; 13 carries refresh or load-more JSON to merge; 15
     * means refresh or load-more failed; 16 attaches the banner; 17 means the first load came back
     * empty.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    setupAdapter();
                    showContent();
                    break;
                case 12:
                    String error = (String) msg.obj;
                    // The error page only replaces the screen when no cached list is showing. With
                    // cached content, an offline error changes nothing visible.
                    if (!cacheLoaded) {
                        showError();
                    }
                    break;
                case 13:
                    String json = (String) msg.obj;
                    // Parsed with addBanner false, so later pages leave the banner list from the
                    // first load as it is.
                    newArticles = parseResponse(json, false);
                    onDataLoaded();
                    loading = false;
                    break;
                case 15:
                    String loadMoreError = (String) msg.obj;
                    // Stops the refresh spinner and puts the footer into its error state. For
                    // load-more, page was already lowered again in loadMore's onError.
                    recyclerView.setRefreshing(false);
                    footerView.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
                    loading = false;
                    break;
                case 16:
                    // The banner needs the adapter because addBannerView adds it as an adapter
                    // header. setupAdapter posts this message right after creating the adapter, so
                    // the check normally passes.
                    if (bannerArticles != null && bannerArticles.size() > 0 && adapter != null) {
                        addBannerView(recyclerView);
                        bannerView.setAdapter(new com.jude.rollviewpager.adapter.StaticPagerAdapter() {
                            @Override
                            public View getView(ViewGroup container, int position) {
                                ImageView rvImgItem;
                                View rootView = LayoutInflater.from(container.getContext())
                                        .inflate(R.layout.layout_politics_rollpagerview, container, false);
                                rvImgItem = rootView.findViewById(R.id.iv_rpv);
                                // showTitle "0" makes an image-only slide with the title bar
                                // hidden. Any other value, including null, shows a tinted bar with
                                // the title and the pvNum text over a center-cropped image.
                                if (bannerArticles.get(position).getShowTitle() != null && bannerArticles.get(position).getShowTitle().equals("0")) {
                                    rootView.findViewById(R.id.ll_rpv).setVisibility(View.GONE);
                                    Glide.with(container.getContext())
                                            .load(bannerArticles.get(position).getTakeTurnsPictureUrl())
                                            .into(rvImgItem);
                                } else {
                                    rootView.findViewById(R.id.ll_rpv).setBackgroundColor(getResources().getColor(R.color.black20unalpha));
                                    rvImgItem.setBackgroundResource(R.mipmap.bg_backgroud_banner);
                                    Glide.with(container.getContext())
                                            .load(bannerArticles.get(position).getTakeTurnsPictureUrl())
                                            .into(rvImgItem);
                                    rvImgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    TextView politicsBannerTitle = rootView.findViewById(R.id.tv_rpv);
                                    politicsBannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                    politicsBannerTitle.setLineSpacing(18, 1);
                                    FontHelper.applyFont(politicsBannerTitle, "R");
                                    politicsBannerTitle.setPadding(12, 6, 12, 6);
                                    politicsBannerTitle.setText(bannerArticles.get(position).getTitle());
                                    TextView politicsCommonImageVideoPv = rootView.findViewById(R.id.politics_common_image_video_pv);
                                    politicsCommonImageVideoPv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    politicsCommonImageVideoPv.setLineSpacing(12, 1);
                                    FontHelper.applyFont(politicsCommonImageVideoPv, "R");
                                    politicsCommonImageVideoPv.setPadding(12, 6, 12, 6);
                                    politicsCommonImageVideoPv.setText(bannerArticles.get(position).getPvNum());
                                }

                                return rootView;
                            }

                            @Override
                            public int getCount() {
                                // Reads the field at call time, so a later parseResponse with
                                // addBanner true that replaces bannerArticles also changes the
                                // page count.
                                return bannerArticles.size();
                            }
                        });
                        bannerView.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onItemClick(int position) {
                                // Same routing as the list click in setupAdapter. remark holds the
                                // JSON skipType. "1" opens E0102Activity with topImg (stored in
                                // source) and the id passed as "pid". "2" opens ThumbsUpActivity.
                                // Any other value opens the article detail screen.
                                PoliticsArticleBean articleBean = bannerArticles.get(position);
                                if(articleBean.getRemark().equals("1")){
                                    Intent intent1 = new Intent(getContext(), E0102Activity.class);
                                    intent1.putExtra("topImg", articleBean.getSource());
                                    intent1.putExtra("pid", articleBean.getId());
                                    startActivity(intent1);
                                }else if (articleBean.getRemark().equals("2")){
                                    Intent intent2 = new Intent(getContext(), ThumbsUpActivity.class);
                                    startActivity(intent2);
                                }else{
                                    // The detail screen gets the separate ids and url and also the
                                    // whole bean, with type fixed at 0.
                                    Intent intent = new Intent(getContext(), PoliticsArticleActivity.class);
                                    intent.putExtra("pid", articleBean.getPid());
                                    intent.putExtra("id", articleBean.getId());
                                    intent.putExtra("TopicId", articleBean.getTopicId());
                                    intent.putExtra("url",articleBean.getUrl());
                                    intent.putExtra("PoliticsArticleBean", articleBean);
                                    intent.putExtra("type", 0);
                                    Objects.requireNonNull(getContext()).startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                case 17:
                    showEmpty();
                    break;
            }
            return false;
        }
    });

    /**
     * Builds a fresh adapter over the current articles list and wires item clicks. It is called
     * from Handler case 11 after the first load, whether from the network or the cache.
     */
    private void setupAdapter() {

        // The cast holds because parseResponse always builds an ArrayList. refreshList later
        // changes this same articles list in place and calls notifyDataSetChanged on this adapter.
        adapter = new PoliticsAdapter2(BaseApplication.getAppContext(), (ArrayList<PoliticsArticleBean>) articles);
        recyclerView.setIAdapter(adapter);

        adapter.setOnItemClickListener(new PoliticsAdapter2.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemClick(int position, PoliticsArticleBean articleBean) {
                // Routes on remark, which holds the JSON skipType: "1" opens E0102Activity, "2"
                // opens ThumbsUpActivity, and anything else opens PoliticsArticleActivity.
                if(articleBean.getRemark().equals("1")){
                    Intent intent1 = new Intent(getContext(), E0102Activity.class);
                    intent1.putExtra("topImg", articleBean.getSource());
                    intent1.putExtra("pid", articleBean.getId());
                    startActivity(intent1);
                }else if (articleBean.getRemark().equals("2")){
                    Intent intent2 = new Intent(getContext(), ThumbsUpActivity.class);
                    startActivity(intent2);
                }else{
                    Intent intent = new Intent(getContext(), PoliticsArticleActivity.class);
                    intent.putExtra("pid", articleBean.getPid());
                    intent.putExtra("id", articleBean.getId());
                    intent.putExtra("TopicId", articleBean.getTopicId());
                    intent.putExtra("url",articleBean.getUrl());
                    intent.putExtra("PoliticsArticleBean", articleBean);
                    intent.putExtra("type", 0);
                    Objects.requireNonNull(getContext()).startActivity(intent);
                }
            }
        });

        // Posted rather than run inline, so the banner is attached in a later Handler pass, after
        // case 11 has finished showing the content.
        if(bannerArticles!= null){
            if(bannerArticles.size()>0){
                handler.sendEmptyMessage(16);
            }
        }
    }

    /**
     * The topic id is stored with putSerializable and read back with getString in initRequest.
     * That works because a String is Serializable and getString returns a stored String value.
     */
    public static PoliticsGrowthFragment newInstance(String topicId) {
        Bundle args = new Bundle();
        args.putSerializable("TID", topicId);
        PoliticsGrowthFragment fragment = new PoliticsGrowthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs first so the list, footer and loading page exist and the loading state is
        // on screen before any response reaches the Handler.
        rootView = inflater.inflate(R.layout.fragment_politics_grandpaxibusywith, container, false);
        initViews();
        initRequest();
        setupListeners();
        return rootView;
    }

    /**
     * Builds the URL for the current page and starts the first load. With no arguments, topicId
     * stays null and "" + null puts the text "null" into the query.
     */
    private void initRequest() {
        if (getArguments() != null) {
            topicId = getArguments().getString("TID");
        }
        // The thread pool is only obtained here. loadData, requestNetwork, refreshData and
        // loadMore therefore depend on this method having run.
        threadPool = ThreadPoolHelper.getInstance();
        Map<String, String> parambeans = new HashMap<>();
        parambeans.put("num", "" + page);
        // The page size is fixed at 15 in all three places that build the URL.
        parambeans.put("size", "15");
        parambeans.put("topicId", "" + topicId);
        apiUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findGrowthList?num={}&size={}&topicId={}", parambeans);

        loadData();
    }

    private void loadData() {
        // Offline, it reads the cached response for the same apiUrl on a worker thread. Online, it
        // does a normal first-page fetch.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // 无网络时，尝试从缓存加载数据
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String json = CacheUtils.readCache(apiUrl);
                    if (!TextUtils.isEmpty(json)) {
                        // With addBanner true, this also refills bannerArticles from the cached
                        // rotationList.
                        articles = parseResponse(json, true);
                        if (articles != null && articles.size() > 0) {
                            cacheLoaded = true;
                            // 使用 Handler 切换到主线程更新 UI
                            Message message = handler.obtainMessage();
                            message.what = 11;
                            handler.sendMessage(message);
                        } else {
                            cacheLoaded = false;
                            // Clearing json makes the check below treat a cache that parses to no
                            // articles the same as having no cache.
                            json = "";
                        }
                    }
                    // If the cache held articles but is not fresh, both 11 and 12 are posted. Case
                    // 12 then does nothing because cacheLoaded was set before 11 was sent. With no
                    // usable cache, only 12 runs and the error page shows.
                    if (!isCacheFresh(topicId) || TextUtils.isEmpty(json)) {
                        postMessage(12, "没有网络");
                    }
                }
            });

        } else {
            requestNetwork();
        }
    }

    private void initViews(){
        rootView.findViewById(R.id.politics_fragment).setBackgroundColor(getResources().getColor(R.color.white));

        loadingPage = rootView.findViewById(R.id.loading_page);
        recyclerView = rootView.findViewById(R.id.iRecyclerView);
        // Pull-to-refresh starts switched off and load-more on. A refresh header 80dp tall is
        // still installed below.
        recyclerView.removeAllViews();
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));

        // The footer's state (LOADING, GONE, THE_END, ERROR) drives both its display and the
        // canLoadMore check before each load-more.
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        RelativeLayout headerView = new ClassicRefreshHeaderView(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(headerView);
        showLoadingPage();
    }

    private void setupListeners() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more only starts when the footer allows it and the adapter already has
                // items.
                if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
                    loadMore();
                }
            }
        });

        // Compares the x of the last DOWN or MOVE event with the x at UP, in pixels. The gesture
        // is intercepted only when they differ by more than 60. For example, startX 100 and endX
        // 30 gives 70, which is intercepted, while a gap of 40 or of 4 is not. Because MOVE also
        // updates startX, the distance measured runs from the last move event to the release.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public float startX;
            public float endX;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = e.getX();
                    float startY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    startX = e.getX();
                    float startY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    endX = e.getX();
                    float endY = e.getY();
                    if (Math.abs(startX - endX) < 6) {
                        return false;
                    } else if (Math.abs(startX - endX) > 60) {
                        // 拦截水平滑动事件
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
     * Inflates the banner layout and adds it as an adapter header. It auto-plays every 3000 ms
     * with a 500 ms transition and uses white and grey indicator dots.
     */
    private void addBannerView(RecyclerView recyclerView) {
        bannerView = (RollPagerView) LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.header_news_detail_rv_politics, recyclerView, false);
        adapter.addHeaderView(bannerView);
        bannerView.setPlayDelay(3000);
        bannerView.setAnimationDurtion(500);
        bannerView.setHintView(new ColorPointHintView(getContext(), getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.colorWhiteGreys)));
    }

    private void showEmpty(){
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showEmpty();
    }

    /**
     * Retry calls requestNetwork directly, whatever the network state. The call does nothing while
     * loading is true. The listener is set again each time the error page is shown.
     */
    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {

            @Override
            public void onRetryClick() {
                requestNetwork();
            }
        });
    }

    private void showLoadingPage(){
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    private void showContent(){
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }

    /**
     * Merges the parsed page through refreshList, then stops the refresh spinner in either case.
     */
    private void onDataLoaded() {
        if (newArticles != null) {
            refreshList();
        } else {
            ToastUtil.showShort("数据请求失败");
        }
        recyclerView.setRefreshing(false);
    }

    /**
     * Every field is read with getString, so a missing key throws a JSONException, which is caught
     * outside the loop. Parsing then stops and only the beans finished before it are returned. For
     * example, if the third of five objects lacks "label", the result holds two beans.
     */
    public ArrayList<PoliticsArticleBean> parseArticles(JSONArray jsonArray) {
        ArrayList<PoliticsArticleBean> newArticles = new ArrayList<>();
        int lengtnList = jsonArray.length();
        try {
            for (int j = 0; j < lengtnList; j++) {
                JSONObject innerObj = jsonArray.getJSONObject(j);
                PoliticsArticleBean newBean = new PoliticsArticleBean();
                newBean.setId(innerObj.getString("id"));
                newBean.setPid(innerObj.getString("pid"));
                newBean.setCode(innerObj.getString("code"));
                newBean.setUrl(innerObj.getString("url"));
                newBean.setIntroduction(innerObj.getString("introduction"));
                newBean.setTitle(innerObj.getString("title"));
                newBean.setStatus(innerObj.getString("status"));
                newBean.setPictureUrl(innerObj.getString("pictureUrl"));
                newBean.setType(innerObj.getString("type"));
                newBean.setArticleType(innerObj.getString("articleType"));
                newBean.setPtime(innerObj.getString("ptime"));
                newBean.setPoliticsTime(innerObj.getString("politicsTime"));
                newBean.setResource(innerObj.getString("resource"));
                newBean.setLabel(innerObj.getString("label"));
                newBean.setTakeTurnsPictureUrl(innerObj.getString("takeTurnsPictureUrl"));
                newBean.setPvNum(innerObj.getString("pvNum"));
                newBean.setLikeNum(innerObj.getString("likeNum"));
                newBean.setShareNum(innerObj.getString("shareNum"));
                newBean.setIsRecommend(innerObj.getString("isRecommend"));
                newBean.setCategory(innerObj.getString("category"));
                newBean.setTopicId(innerObj.getString("topicId"));
                newBean.setShowTitle(innerObj.getString("showTitle"));

                // The JSON skipType is kept as remark, which both click handlers route on.
                // activityId goes into summary and topImg into source.
                newBean.setRemark(innerObj.getString("skipType"));
                newBean.setSummary(innerObj.getString("activityId"));
                newBean.setSource(innerObj.getString("topImg"));
                //子集数据
                if (new JSONTokener(innerObj.getString("list")).nextValue() instanceof JSONArray) {
                    JSONArray arrays = innerObj.getJSONArray("list");
                    if (arrays != null) {
                        List<PoliticsArticleChildrenBean> articleChildrenBeanList = new ArrayList<>();
                        int lengtnLists = arrays.length();
                        for (int ja = 0; ja < lengtnLists; ja++) {
                            JSONObject innerObjs = arrays.getJSONObject(ja);
                            PoliticsArticleChildrenBean articleChildrenBean = new PoliticsArticleChildrenBean();
                            //创建一个新的数据对象去临时存放JSONArray的信息

                            articleChildrenBean.setId(innerObjs.getString("id"));
                            articleChildrenBean.setPid(innerObjs.getString("pid"));
                            articleChildrenBean.setCode(innerObjs.getString("code"));
                            articleChildrenBean.setUrl(innerObjs.getString("url"));
                            articleChildrenBean.setIntroduction(innerObjs.getString("introduction"));
                            articleChildrenBean.setTitle(innerObjs.getString("title"));
                            articleChildrenBean.setStatus(innerObjs.getString("status"));
                            articleChildrenBean.setPictureUrl(innerObjs.getString("pictureUrl"));
                            articleChildrenBean.setType(innerObjs.getString("type"));
                            articleChildrenBean.setArticleType(innerObjs.getString("articleType"));
                            articleChildrenBean.setPtime(innerObjs.getString("ptime"));
                            articleChildrenBean.setPoliticsTime(innerObjs.getString("politicsTime"));
                            articleChildrenBean.setResource(innerObjs.getString("resource"));
                            articleChildrenBean.setLabel(innerObjs.getString("label"));
                            articleChildrenBean.setTakeTurnsPictureUrl(innerObjs.getString("takeTurnsPictureUrl"));
                            articleChildrenBean.setPvNum(innerObjs.getString("pvNum"));
                            articleChildrenBean.setLikeNum(innerObjs.getString("likeNum"));
                            articleChildrenBean.setShareNum(innerObjs.getString("shareNum"));
                            articleChildrenBean.setIsRecommend(innerObjs.getString("isRecommend"));
                            articleChildrenBean.setCategory(innerObjs.getString("showTitle"));
                            articleChildrenBean.setTopicId(innerObjs.getString("skipType"));

                            articleChildrenBean.setSummary(innerObjs.getString("activityId"));
                            articleChildrenBean.setTopImg(innerObjs.getString("topImg"));

                            JSONTokener jsonTokenerscurrentPoliticsArticle = new JSONTokener(innerObjs.getString("list"));
                            Object objectcurrentPoliticsArticle = jsonTokenerscurrentPoliticsArticle.nextValue();
                            if (objectcurrentPoliticsArticle instanceof JSONArray) {
                                JSONArray arraycurrentPoliticsArticle = (JSONArray) objectcurrentPoliticsArticle;
                            } else if (objectcurrentPoliticsArticle instanceof JSONObject) {
                                JSONObject currentPoliticsArticleObject = (JSONObject) objectcurrentPoliticsArticle;
                            }

                            articleChildrenBeanList.add(articleChildrenBean);
                        }
                        newBean.setChildrenBeans(articleChildrenBeanList);
                    }
                }


                newArticles.add(newBean);
            }
        } catch (JSONException ignored) {
        }
        return newArticles;
    }

    /**
     * Has three outcomes. A refresh gives articles = new page followed by old items. An append
     * adds the page at the end and hides the footer. An empty page lowers page and shows the end
     * footer; for example, if page 3 comes back empty, page returns to 2 and the next load-more
     * asks for page 3 again.
     */
    public void refreshList() {
        if (isRefreshing) {
            newArticles.addAll(articles);
            // Removing the list's own items from itself empties it before it is refilled from
            // newArticles.
            articles.removeAll(articles);
            articles.addAll(newArticles);
            adapter.notifyDataSetChanged();
        } else if (newArticles.size() > 0) {
            articles.addAll(newArticles);
            footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
        } else {
            page--;
            footerView.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects {code, data:{rotationList, list}}. A non-success code or malformed JSON yields an
     * empty list, never null. rotationList must be present even when addBanner is false, because
     * getJSONArray throws when it is missing, and that also yields an empty list.
     */
    private List<PoliticsArticleBean> parseResponse(String json, boolean addBanner) {
        List<PoliticsArticleBean> articles = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            if (ResultCode.SUCCESS.getCode().equals(code)) {
                JSONObject newsJsonObject = jsonObject.getJSONObject("data");
                JSONArray rotationArray = newsJsonObject.getJSONArray("rotationList");
                JSONArray jsonArray = newsJsonObject.getJSONArray("list");
                if (addBanner) {
                    // bannerArticles is only replaced on first-load parses, from the network or
                    // the cache.
                    bannerArticles = parseArticles(rotationArray);
                }
                articles.addAll(parseArticles(jsonArray));
            }
        } catch (JSONException e) {
            AppUtils.logDebug("dev", " parseResponerToList " + e);
        }
        return articles;
    }

    /**
     * First-page fetch. A non-empty result posts 11 and records the time and cache. An empty or
     * unparsable result posts 17, and a failure posts 12. The loading flag is set inside the
     * worker, not before the task is queued.
     */
    public void requestNetwork() {
        if (!loading) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    loading = true;
                    ArticleApi.fetchArticles(apiUrl, new ArticleCallback() {
                        @Override
                        public void onError(Exception e) {
                            postMessage(12, e.toString());
                            loading = false;
                        }

                        @Override
                        public void onSuccess(String json) {
                            articles = parseResponse(json, true);
                            if (articles != null && articles.size() > 0) {
                                Message message = handler.obtainMessage();
                                message.what = 11;
                                handler.sendMessage(message);
                                // Records the fetch time under topicId and stores the raw JSON
                                // under apiUrl, which loadData's offline path reads back.
                                BaseListFragment.saveRefreshTime(topicId, System.currentTimeMillis());
                                saveCache(apiUrl, json);
                            } else {
                                // 没有数据时显示空页面
                                Message message = handler.obtainMessage();
                                message.what = 17;
                                handler.sendMessage(message);
                            }
                            loading = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Lets worker threads hand a code and a text payload to the Handler. obtainMessage takes a
     * Message from the shared pool instead of allocating a new one.
     */
    public void postMessage(int whatMessage, String messageObject) {
        Message message = handler.obtainMessage();
        message.what = whatMessage;
        message.obj = messageObject;
        handler.sendMessage(message);
    }

    /**
     * Refetches using the current page value, which is not reset to 1. The raw JSON is sent as
     * message 13 so parsing and merging happen on the main thread. A failure sends 15, and case 15
     * clears loading.
     */
    public void refreshData() {
        if (!loading) {
            Map<String, String> parambeans = new HashMap<>();
            parambeans.put("num", "" + page);
            parambeans.put("size", "15");
            parambeans.put("topicId", "" + topicId);
            apiUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findGrowthList?num={}&size={}&topicId={}", parambeans);

            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    loading = true;
                    ArticleApi.fetchArticles(apiUrl, new ArticleCallback() {
                        @Override
                        public void onError(Exception e) {
                            postMessage(15, e.toString());
                        }

                        @Override
                        public void onSuccess(String json) {
                            if (json != null) {
                                Message message = handler.obtainMessage();
                                message.what = 13;
                                message.obj = json;
                                handler.sendMessage(message);
                                BaseListFragment.saveRefreshTime(topicId, System.currentTimeMillis());
                                saveCache(apiUrl, json);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike the other two fetches, loading is set on the calling thread before the worker starts.
     * page is raised first: from page 1 the request asks for num=2, and on failure onError puts
     * page back to 1 and the footer shows an error.
     */
    public void loadMore() {
        if (!loading) {
            loading = true;
            footerView.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
            page++;

            Map<String, String> parambeans = new HashMap<>();
            parambeans.put("num", "" + page);
            parambeans.put("size", "15");
            parambeans.put("topicId", "" + topicId);
            apiUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findGrowthList?num={}&size={}&topicId={}", parambeans);

            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ArticleApi.fetchArticles(apiUrl, new ArticleCallback() {
                        @Override
                        public void onError(Exception e) {
                            page--;
                            postMessage(15, e.toString());
                        }

                        @Override
                        public void onSuccess(String json) {
                            // Cleared before posting 13 so that refreshList chooses the append
                            // branch for this page.
                            isRefreshing = false;
                            Message message = handler.obtainMessage();
                            message.what = 13;
                            message.obj = json;
                            handler.sendMessage(message);
                        }
                    });
                }
            });
        }
    }
}
