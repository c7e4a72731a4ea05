/*
 * Shows a topic-based article feed: a horizontal topic strip, an auto-scrolling banner pager and a
 * paged, pull-to-refresh article list for the selected topic. initThemes decides the topic order
 * and the current topic, kept in position. loadBanners and requestArticles then fill the pager and
 * the list for that topic. Worker-thread and network results come back through the handler as
 * numbered messages, and view counts for each fetched page are requested by queryPv and applied in
 * savePvResult. articleList, pageArticles and loadedArticleSets are shared by these paths, so a
 * topic switch or a refresh clears them before new requests start.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.DataArticle;
import app.core.DataNavigation;
import app.core.DataTurnPicture;
import app.core.ResultCode;
import app.listener.ChangeListener;
import app.listener.ListenerRegistry;
import app.network.ServerSetting;
import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.pd.common.view.BounceRecyclerView;
import com.pd.common.view.CenterLayoutManager;
import com.pd.common.view.ListViewForScrollView;
import com.pd.pdread.adapter.ArticleListAdapter;
import com.pd.pdread.adapter.HorizontalImageAdapter;
import com.pd.pdread.dialog.ActivityAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to banner page changes to keep the banner title in step. It registers as a
 * ChangeListener in onCreate so onDataChanged and onRefresh can reload content, and unregisters in
 * onDestroy.
 */
public class H0101Activity extends BaseActivity implements ViewPager.OnPageChangeListener,
                                                   ChangeListener {

    // 缓存
    ArrayList<DataTurnPicture> articles;
    private ListViewForScrollView listView;
    private ArticleListAdapter articleAdapter;
    /**
     * Holds the last article-list URL built by loadArticleList. Its MD5 is that request's tag, so
     * a topic click can cancel the pending request by hashing this value again.
     */
    private String requestUrl;
    HorizontalImageAdapter themeAdapter;
    SmartRefreshLayout refreshLayout;
    private NoScrollViewPager viewPager;
    private ViewPagerIndicator indicator;
    private View takePictureLayout;
    private View takePictureView;
    /**
     * 顶部轮播标题
     */

    private TextView titleText;
    /**
     * Controls whether message 1 keeps advancing the banner. It is turned off for a single banner
     * and in onDestroy, and turned back on when a banner touch is released.
     */
    private boolean autoScroll = true;
    /**
     * Adapter position of the highlighted topic, used to redraw the old item when another topic is
     * clicked.
     */
    private int themeIndex = 0;
    /**
     * When true, the next window focus gain may show the advert dialog. It is set from the launch
     * intent and again after returning from the topic editor.
     */
    private boolean needRefresh = true;
    //主题 onclick 之后 直接触发onfocus
    private boolean skipNextFocus = false;
    /**
     * 所有主题的参数
     */
    private ArrayList<DataNavigation> themes = new ArrayList<>();
    /**
     * 用于保存所有position
     */
    private HashMap<Integer, ImageView> imageViews = new HashMap<>();

    /**
     * First-page JSON per topic id, kept from a refresh response until its view counts arrive so
     * both can be saved together, then removed.
     */
    private HashMap<Integer, JSONObject> cachedJson = new HashMap<>();
    /**
     * Topic ids whose cached list has already been shown once. A later refresh of such a topic
     * uses the cache without a network call.
     */
    private HashSet<Integer> loadedTopics = new HashSet<>();
    /**
     * One map per banner with keys id, imageView, url and title, in the same order as articles, so
     * banner index n matches articles index n.
     */
    private List<Map<String, Object>> banners;
    /**
     * Set true once a banner list has been applied. While it is true, onDataChanged does not
     * reload banners.
     */
    private Boolean loading = false;
    /**
     * Article ids already fetched, keyed by topic id as a string, used to tell new articles from
     * repeats across pages.
     */
    private HashMap<String, Set<String>> loadedArticleSets = new HashMap<>();
    /**
     * 用于显示的静态数据
     */
    private ArrayList<DataArticle> articleList = new ArrayList<>();
    /**
     * 用于加入静态数据的缓存 每页加载完成后复制到articleList
     */
    private ArrayList<DataArticle> pageArticles = new ArrayList<>();
    /**
     * 刷新页数
     */
    private int page = 1;
    /**
     * 上次点击返回按钮的时间
     */
    private long lastBackTime = 0;
    /**
     * Dispatches by msg.what: 1 advances the banner, 2 applies view counts, 3 sets a banner
     * bitmap, 4 sets a topic background, 5 reloads banners and 6 installs a fetched banner list.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new SafeHandler(this) {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    // Removing any queued message 1 before posting the next keeps ticks from
                    // piling up, so the banner advances every 6 seconds after the first delay.
                    if (autoScroll) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 6000);
                    }
                    break;
                case 2:
                    // arg1 is 0 for a refresh and 1 for load more, and arg2 is the topic id, both
                    // as set by PvQueryThread.
                    String result = (String) msg.obj;
                    int nextPage = msg.arg1;
                    int msgTopicId = msg.arg2;
                    savePvResult(result, nextPage, msgTopicId);
                    break;
                case 3:{
                    // 轮播
                    Bitmap imageResult = (Bitmap) msg.obj;
                    int id = msg.arg1;
                    // Banner ids are stored as strings, so the int id is converted before
                    // comparing; every banner with that id gets the bitmap.
                    for (Map<String,Object> result1 : banners) {
                        if (result1.get("id").equals(String.valueOf(id))) {
                            ((ImageView)(result1.get("imageView"))).setImageBitmap(imageResult);
                        }
                    }
                    break;
                }

                case 4: {
                    //背景
                    Bitmap bitmap1 = (Bitmap) msg.obj;
                    int topicId = msg.arg1;
                    // Only topics that have a view registered in imageViews get a background;
                    // other ids are ignored.
                    if(imageViews.containsKey(topicId)) {
                        imageViews.get(topicId).setBackground(new BitmapDrawable(bitmap1));
                    }
                    break;
                }
                case 5:
                    loadBanners(position);
                    break;
                case 6:
                    //加载轮播图
                    articles = (ArrayList<DataTurnPicture>) msg.obj;
                    // An empty or missing list leaves the previous banners and pager as they are.
                    if(articles == null || articles.size() == 0){
                        return;
                    }
                    // A single banner neither auto-scrolls nor swipes.
                    if(articles.size() == 1){
                        autoScroll = false;
                        viewPager.setScroll(false);
                    }else{
                        viewPager.setScroll(true);
                    }

                    loading=true;
                    // Only the first 10 entries stay as banners, and the rest are converted to
                    // articles and appended to the list. For 12 entries, indices 10 and 11 are
                    // converted and removed, with i-- keeping the index on the element that
                    // shifted down, which leaves 10 banners.
                    if(articles.size() > 10){
                        for (int i = 0;i<articles.size();i++){
                            if(i>9){
                                DataArticle dataArticle = toArticleBean(articles.get(i));
                                // Converted entries without an article id are dropped instead of
                                // listed.
                                if(dataArticle.getArticleId() != null && !dataArticle.getArticleId().equals("")){
                                    articleList.add(dataArticle);
                                }
                                articles.remove(i);
                                // 删除后后面的元素前移，索引回退一位
                                i--;
                            }
                        }
                    }
                    // The first tick comes after 3 seconds, and later ticks use the 6-second delay
                    // in case 1.
                    if (autoScroll) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                    // Rebuilt for each new list so pager positions line up with the new articles.
                    banners= new ArrayList<>();
                    for (int i = 0; i < articles.size(); i++) {
                        DataTurnPicture turnPicture = articles.get(i);
                        ImageView imageView = new ImageView(H0101Activity.this);

                        Map<String, Object> bannerOne = new HashMap<>();
                        bannerOne.put("id", turnPicture.getGradeId());
                        bannerOne.put("imageView", imageView);
                        bannerOne.put("url", turnPicture.getTopicId());
                        bannerOne.put("title", turnPicture.getAdvUrl());

                        banners.add(bannerOne);
                    }
                    //给底部小圆点加载图片数据
                    indicator.setViewPager(viewPager,articles.size());
                    // The title starts with the first banner, and onPageSelected updates it as
                    // pages change.
                    String titletext = banners.get(0).get("title").toString();
                    titleText.setText(titletext);
                    // A new adapter makes the pager rebuild its pages from the new banners.
                    viewPager.setAdapter(new ImagePagerAdapter());
                    // Re-shows the banner area that a topic click hid while banners were loading.
                    takePictureLayout.setVisibility(View.VISIBLE);
                    takePictureView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    /**
     * 初始化下拉刷新监听事件
     */
    private void initRefreshListeners(){
        // A pull-down starts again from page 1 with empty seen-id sets, so every article on the
        // first page counts as new.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadedArticleSets.clear();
                articleList.clear();
                page = 1;
                loadArticleList(position,page,true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is incremented before the request. loadArticleList decrements it again on
                // failure or on an empty page, so the same page is requested next time.
                page++;
                loadArticleList(position,page,false);
            }
        });
    }

    /**
     * Copies a banner entry into an article so a banner can be listed or opened like one. Each
     * getter feeds the setter as written, for example gradeId becomes articleId, activityId
     * becomes url and topicId becomes pictureUrl.
     */
    private DataArticle toArticleBean(DataTurnPicture dto) {
        DataArticle article = new DataArticle();
        article.setArticleId(dto.getGradeId());
        article.setUrl(dto.getActivityId());
        article.setTitle(dto.getAdvUrl());
        article.setPictureUrl(dto.getTopicId());
        article.setCTime(dto.getTopImg());
        article.setGradeId(dto.getCTime());
        article.setTopicId(dto.getAdvHeight());
        article.setPriorlevel(dto.getPriorlevel());
        article.setType(dto.getPv());
        article.setPtime(dto.getPtime());
        return article;
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        takePictureLayout = findViewById(R.id.h0101_takepicture_relativelayout);
        takePictureView = findViewById(R.id.h0101_takepicture_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setHeaderHeight(35);

        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale).setAnimatingColor(getResources().getColor(R.color.colorGrayCCC)));

        // Starts the header refresh animation. The refresh listener itself is attached later in
        // onCreate by initRefreshListeners.
        refreshLayout.autoRefresh();

        // The banner area starts hidden and is shown by message 6.
        takePictureLayout.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        listView = (ListViewForScrollView) findViewById(R.id.h0101_listview);
        // Opens the tapped article with request code 2. The row position sent along comes back to
        // onActivityResult so the row's view count can be updated.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                Intent intent = new Intent(H0101Activity.this, H0201Activity.class);
                intent.putExtra("articleId", String.valueOf(articleList.get(position).getArticleId()));
                intent.putExtra("url", articleList.get(position).getUrl());
                intent.putExtra("TopicId", articleList.get(position).getTopicId());
                intent.putExtra("dataArticle", articleList.get(position));
                intent.putExtra("isE0103", "0");
                intent.putExtra("position", position);
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * 显示广告提示弹出框
     */
    private void showPromptDialog() {
        // Nothing is shown without adverts. If an update URL exists, Wi-Fi is connected and the
        // update is not forced, the update dialog is shown instead of the advert dialog.
        if(AppState.adverts == null ||AppState.adverts.size() <1 ){
            return;
        }
        if (AppState.updateUrl != null  && AppUtils.isWifiConnected(getApplicationContext()) && !AppState.forceUpdate) {
            super.showUpdateDialog();
            return;
        }
        ActivityAlertDialog.Builder builder = new ActivityAlertDialog.Builder(this);
        // Each advert title becomes one entry in the dialog.
        for (int i = 0; i <AppState.adverts.size(); i++) {
            builder.getThemes().add(AppState.adverts.get(i).getAdvTitle());
        }
        builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(H0101Activity.this, E0102Activity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("   ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        // The content view is set after show, at full width and wrapped height.
        builder.dialog.getWindow().setBackgroundDrawableResource(R.mipmap.bg_blank);
        builder.dialog.show();
        ViewGroup.LayoutParams lp =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.dialog.setContentView(builder.view,lp);
    }

    /**
     * 加载文章列表
     * @param topicId 主题id
     * @param pageNum 页码
     * @param isRefresh 是否为下拉刷新
     */
    private void loadArticleList(final int topicId, int pageNum, final boolean isRefresh) {
        // pageArticles holds only this request's new articles, which queryPv and savePvResult use
        // later.
        pageArticles.clear();
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("page","" + pageNum);
        params.put("pageSize","15");
        params.put("topicId","" + topicId);
        // requestUrl is kept so its MD5 tag can be recomputed later to cancel this request.
        requestUrl = AppUtils.buildApiUrlWithParams(
                "/article/getArticlelist?page={}&pageSize={}&topicId={}", params);
        String md5 = AppUtils.md5(requestUrl);
        OkHttpUtils.get().tag(md5).url(requestUrl).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int i)
            {
                // A failed load-more rolls page back so the next pull asks for the same page
                // again. A failed refresh only stops the header.
                if(!isRefresh ){
                    page-- ;
                    refreshLayout.finishLoadMore(true);
                }else{
                    refreshLayout.finishRefresh(true);
                }
            }
            @Override
            public void onResponse(String response, int i)
            {
                if(response == null){
                    return;
                }
                if(!isRefresh ){
                    refreshLayout.finishLoadMore(true);
                }else{
                    refreshLayout.finishRefresh(true);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result=jsonObject.getString("code");
                    if(!ResultCode.SUCCESS.getCode().equals(result)){
                        return;
                    }
                    // Only refresh responses are cached. savePvResult stores them together with
                    // the view counts when arg1 is 0.
                    if(isRefresh) {
                        cachedJson.put(topicId, jsonObject);
                    }
                    //获取JSONArray
                    JSONArray jsonRst=jsonObject.getJSONArray("data");
                    // An empty page marks the end: page is rolled back and load-more is disabled
                    // until setNoMoreData(false) is called.
                    if(jsonRst.length() == 0){
                        page --;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    //遍历 获取文章列表
                    DataArticle data;
                    for(int k=0;k<jsonRst.length();k++){
                        JSONObject bo=jsonRst.getJSONObject(k);
                        data=new DataArticle();
                        data.setArticleId(bo.getString("id"));
                        data.setUrl(bo.getString("url"));
                        data.setTitle(bo.getString("title"));
                        data.setPictureUrl(bo.getString("pictureUrl"));
                        data.setCTime(bo.getString("cTime"));
                        data.setGradeId(bo.getString("gradeId"));
                        data.setTopicId(bo.getString("topicId"));
                        data.setPriorlevel(bo.getString("priorlevel"));
                        data.setType(bo.getString("type"));
                        data.setPtime(bo.getString("ptime"));
                        data.setPvNum(bo.getString("pvNum"));
                        // An id already seen for this topic replaces the listed article in place
                        // and is not added to pageArticles, so it gets no new view-count query. A
                        // new id is recorded and queued in pageArticles.
                        if(loadedArticleSets.containsKey(""+topicId)) {
                            Set<String> articleIds = loadedArticleSets.get(""+topicId);
                            if(articleIds.contains(data.getArticleId())) {
                                replaceArticle(data);
                            } else {
                                articleIds.add(data.getArticleId());
                                pageArticles.add(data);
                                loadedArticleSets.put(""+topicId, articleIds);
                            }
                        } else {
                            Set<String>  articleIds = new HashSet<String>();
                            pageArticles.add(data);
                            articleIds.add(data.getArticleId());
                            loadedArticleSets.put(""+topicId, articleIds);
                        }
                    }
                    // Only articles whose topicId equals the current topic are shown. A reply for
                    // a topic that is no longer selected therefore adds nothing to the list.
                    for(int b = 0; b < pageArticles.size(); b++){
                        if(pageArticles.get(b).getTopicId().equals(position+"")){
                            articleList.add(pageArticles.get(b));
                        }
                    }
                    // Passing 1 for load more keeps server order, while 0 for a refresh also sorts
                    // the list.
                    deduplicateAndRefresh((!isRefresh?1:0));

                    // View counts are fetched only for pageArticles, after the list is already on
                    // screen.
                    queryPv(isRefresh,topicId);
                } catch (Exception e) {
                    Log.e("Handler", "异常：", e);
                }
            }
        });
    }

    /**
     * 刷新时先显示缓存的文章列表，再从网络加载
     */
    private void requestArticles(int topicId, int pageNum, boolean isRefresh) {
        // On refresh, a cached list for the topic is shown at once. The first time a topic with a
        // cached list is shown it is also fetched, and later refreshes of that topic stop at the
        // cache. With no cached list, or for load more, the network is always used.
        if(isRefresh) {
            // articleList now refers to the list returned by AppState instead of the previous one.
            articleList = AppState.getArticleList("" + topicId);
            if(articleList != null && articleList.size() > 0) {
                refreshAdapter();
                if (loadedTopics.contains(topicId)) {
                    return;
                }
                loadedTopics.add(topicId);
            }
        }
        loadArticleList(topicId, pageNum, isRefresh);
    }

    /**
     * 刷新前去重
     */
    private void deduplicateAndRefresh(int start) {
        // Pairwise scan using DataArticle.equals. On a match the earlier entry keeps its place and
        // takes the later entry's view count, and the later entry is removed.
        for(int i = 0; i < articleList.size() - 1; i++) {
            int j = i + 1;
            while(j < articleList.size()) {
                if(articleList.get(i).equals(articleList.get(j))) {
                    articleList.get(i).setPvNum(articleList.get(j).getPvNum());
                    this.articleList.remove(j);
                }
                j++;
            }
        }
        // Sorting happens only on refresh, so appended load-more pages stay after earlier ones.
        if(start==0){
            Collections.sort(articleList);
        }

        refreshAdapter();
    }

    /**
     * 刷新适配器中的列表
     */
    public void refreshAdapter(){
        // The adapter is created on first use and reused afterwards. The current articleList is
        // handed over each time because requestArticles can replace that list object.
        if(listView != null) {
            if(articleAdapter == null) {
                articleAdapter = new ArticleListAdapter(articleList, H0101Activity.this);
                listView.setAdapter(articleAdapter);
            } else {
                articleAdapter.setArticles(articleList);
                articleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies a PV reply to pageArticles by index. The data field is stripped of brackets and
     * quotes and split on commas, so ["12","5"] gives 12 and 5 to the first two articles. The
     * counts must match pageArticles in number and follow the order in which queryPv sent the
     * URLs.
     */
    public void savePvResult(String response, int nextPage, int topicId){
        // With no pending articles or no body there is nothing to match.
        if(pageArticles== null || pageArticles.size() == 0){
            return;
        }
        if(response == null){
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String[] pvnums = jsonObject.getString("data").replace("[", "").replace("]", "").replace("\"", "").split(",");
            // A count mismatch discards the whole reply instead of giving counts to the wrong
            // articles.
            if(pageArticles.size() != pvnums.length){
                return;
            }
            // For a refresh reply, the cached first-page JSON is saved once together with the
            // counts and then dropped.
            if(nextPage == 0 && cachedJson.containsKey(topicId)) {
                AppState.saveTopicData(cachedJson.get(topicId), ""+topicId, pvnums);
                cachedJson.remove(topicId);
            }
            for(int i = 0; i < pageArticles.size(); i++){
                // Integer.valueOf throws NumberFormatException here for a non-numeric count; it is
                // caught below together with JSONException.
                int pv = Integer.valueOf(pvnums[i]);
                pageArticles.get(i).setPvNum(pvnums[i]);
                // Counts are also kept by article id in AppState.pvNames.
                AppState.pvNames.put(pageArticles.get(i).getArticleId(),pvnums[i]);
            }
        } catch (JSONException | NumberFormatException e) {
            Log.e("保持结果：下载文章PV接口","setRstDataArticleQueryPvList: ",e);
        }

    }

    /**
     * Reloads banners for the current topic, but only until a banner list has been applied.
     */
    @Override
    public void onDataChanged() {
        // 数据刷新
        if(!loading){
            loadBanners(position);
            return;
        }
    }

    /**
     * Rebuilds the topics, which resets position to the first topic, then reloads banners and
     * articles for it using the current page value.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRefresh() {
        int topic = initThemes();
        loadBanners(topic);
        requestArticles(topic, page, true);
    }

    /**
     * Request code 1 returns from the topic editor and rebuilds everything from page 1, and
     * skipNextFocus stops the next focus gain from showing the advert dialog. Request code 2 with
     * result 100 returns a row position and a view count from the article screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) { // 返回H0101h刷新新的主题列表
            needRefresh = true;
            skipNextFocus = true;
            AppState.visitedIds.clear();
            themes.clear();
            articleList.clear();
            pageArticles.clear();
            loadedArticleSets.clear();
            int topic = initThemes();
            loadBanners(topic);
            page = 1;
            requestArticles(topic, 1,true);

            refreshLayout.setNoMoreData(false);
        } else if(requestCode == 2 && resultCode == 100){//设置返回参数
            if(data != null && articleList != null && articleAdapter != null  && listView != null) {
                int pos = data.getIntExtra("position", -1);
                String pv = data.getStringExtra("pv");

                // The position must still be in range, and pv must be non-empty and not the text
                // null, before the row is updated.
                if(pos >= 0 && pos < articleList.size() && pv != null && !pv.equals("null") && !pv.equals("")){
                    articleList.get(pos).setPvNum(pv);
                    AppState.pvNames.put(articleList.get(pos).getArticleId(),pv);
                    articleAdapter.setArticles(articleList);
                    // Only the changed row is redrawn, not the whole list.
                    refreshListItem(listView, pos, articleAdapter);
                }
            }

        }
    }

    // 静态内部类 Handler

    private static class SafeHandler extends Handler {
        /**
         * The handler uses the looper of the thread that constructs it. Since the activity is
         * created on the main thread, messages posted from worker threads are handled there.
         */
        public SafeHandler(H0101Activity activity) {
            WeakReference<H0101Activity> weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
    /**
     * The order matters: shared state is cleared first, then initThemes sets the current topic
     * before banners and articles are requested for it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h0101);
        ListenerRegistry.getInstance().addListener(this);
        initViews();
        // needRefresh comes from the isNOm0100 extra and defaults to true when the extra is
        // absent.
        needRefresh = getIntent().getBooleanExtra("isNOm0100", true);
        AppState.visitedIds.clear();
        themes.clear();
        articleList.clear();
        pageArticles.clear();
        loadedArticleSets.clear();
        loadedTopics.clear();
        int topic = initThemes();
        loadBanners(topic);
        requestArticles(topic, page, true);
        initRefreshListeners();
        // 适配activity自定义主题
        applyActivityTheme(ActivityCode.ACTIVITY_H0101.getCode());
    }

    /**
     * Cancels tagged HTTP requests, stops auto-scroll, drops all queued handler messages and
     * unregisters the data listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);

        imageViews.clear();
        autoScroll = false;
        themeIndex = 0;
        loading = false;
        handler.removeCallbacksAndMessages(null);
        ListenerRegistry.getInstance().removeListener(this);
    }

    /**
     * A second back press within 2000 ms reports process end to analytics and exits. Otherwise a
     * hint is shown and the time is recorded. For example, presses at 0 and 1500 ms exit, while
     * presses at 0 and 2500 ms show the hint twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long now = System.currentTimeMillis();

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (now - lastBackTime < 2000) {
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The pager reports virtual positions, and taking the position modulo the banner count gives
     * the real one. For example, position 7 with 3 banners shows banner 1's title.
     */
    @Override
    public void onPageSelected(int position) {
        if(articles.size() == 0){
            return;
        }

        int actualPosition = position%articles.size();
        String titletext = banners.get(actualPosition).get("title").toString();
        titleText.setText(titletext);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Stops auto-scroll ticks while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if(articles != null && articles.size() >= 1) {
            handler.removeMessages(1);
        }
    }

    /**
     * Restarts auto-scroll 3 seconds after resuming when banners exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(articles != null && articles.size() >= 1) {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * Runs the prompt at most once per needRefresh. After a return from the topic editor, that one
     * chance is used up without a dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && needRefresh) {
            needRefresh = false;
            if(skipNextFocus) {
                skipNextFocus = false;
                return;
            }
            showPromptDialog();
        }
    }

    /**
     * 点击选择按钮
     */
    public void onclickSelect(View view){
        //申明意图
        Intent intent = new Intent(H0101Activity.this,H0104Activity.class);
        //启动意图
        startActivity(intent);
    }

    /**
     * 点击主题按钮
     */
    public void onclickTheme(View view){
        // Passes the current ordered topics. The editor's result arrives with request code 1.
        Intent intent = new Intent(H0101Activity.this, H0103Activity.class);
        intent.putExtra("listobj",themes);
        intent.setClass(this, H0103Activity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the topic order and the topic strip, and returns the first topic's id, which is also
     * stored in position. It returns 0 when no topics are available. Topic names are parsed as
     * integer ids. Hidden topics come from the JsonForThemeForOther preference and the order from
     * JsonForTheme, and any remaining topic is appended. For example, topics 1,2,3,4 with 4 hidden
     * and saved order 3,1 give 3,1,2.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int initThemes() {
        if (null == AppState.topicGroups || AppState.topicGroups.isEmpty()) {
            AppState.topicGroups = AppUtils.loadNavigation();
        }
        ArrayList<DataNavigation> allThemes = new ArrayList<>();
        ArrayList<DataNavigation> orderedThemes = new ArrayList<>();
        if (AppState.topicGroups == null) {
            return 0;
        }
        allThemes.addAll(AppState.topicGroups);
        SharedPreferences otherPrefs = getSharedPreferences("JsonForThemeForOther", Context.MODE_PRIVATE);
        String otherThemeJson = otherPrefs.getString("Theme", "");
        if (!"".equals(otherThemeJson)) {
            try {
                JSONObject jsonObject2 = new JSONObject(otherThemeJson);
                JSONArray jsonArray2 = jsonObject2.getJSONArray("showThem");
                // Removes every topic whose name equals an id in the hidden list. A parse error
                // keeps only the removals made so far.
                for (Iterator<DataNavigation> it = allThemes.iterator(); it.hasNext(); ) {
                    DataNavigation item = it.next();
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject dataJson2 = (JSONObject) jsonArray2.get(j);
                        if (item.getName().equals(dataJson2.getString("id"))) {// 是否包含jsonObject
                            it.remove();
                        }
                    }
                }
            } catch (JSONException e) {
                AppUtils.logDebug("lmy", "buildGrade e " + e);
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("JsonForTheme", Context.MODE_PRIVATE);
        String themeJson = sharedPreferences.getString("Theme", "");
        if (!"".equals(themeJson)) {
            try {
                JSONObject jsonObject2 = new JSONObject(themeJson);
                JSONArray jsonArray2 = jsonObject2.getJSONArray("showThem");
                // Each id in the saved order pulls in the matching topic, and ids that are no
                // longer present are skipped.
                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject dataJson2 = (JSONObject) jsonArray2.get(j);
                    String id = dataJson2.getString("id");
                    String name = dataJson2.getString("name");
                    String isDefault = dataJson2.getString("isDefault");
                    int isDel = dataJson2.getInt("isDel");
                    String noClickUrl = dataJson2.getString("noClickUrl");
                    String onClickUrl = dataJson2.getString("onClickUrl");
                    DataNavigation s = new DataNavigation();
                    s.setIsDel(isDel);
                    s.setId(id);
                    s.setIsDefault(isDefault);
                    s.setName(name);
                    s.setNoClickUrl(noClickUrl);
                    s.setOnClickUrl(onClickUrl);
                    for (int i = 0; i < allThemes.size(); i++) {
                        if (allThemes.get(i).getName().equals(id)) {
                            orderedThemes.add(allThemes.get(i));
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                AppUtils.logDebug("lmy", "buildGrade e " + e);
            }

        }
        // Topics not named in the saved order keep their original relative order at the end.
        for (int i = 0; i < allThemes.size(); i++) {
            boolean flag = true;
            for (int j = 0; j < orderedThemes.size(); j++) {
                if (allThemes.get(i).getName().equals(orderedThemes.get(j).getName()))
                {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                orderedThemes.add(allThemes.get(i));
            }
        }
        // If hiding and ordering leave nothing, the full unfiltered group list is used.
        if (orderedThemes.size() > 0) {
            themes = orderedThemes;
        }else {
            themes = AppState.topicGroups;
        }

        int topic = 0;

        if(themes!=null&&themes.size()>0){
            themeIndex = 0;
            BounceRecyclerView recycler_view = (BounceRecyclerView) findViewById(R.id.recycler_view);
            recycler_view.setOritation(1);

            LinearLayoutManager layoutManager = new CenterLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler_view.setLayoutManager(layoutManager);
            themeAdapter = new HorizontalImageAdapter(getBaseContext(), themes);
            recycler_view.setAdapter(themeAdapter);
            themeAdapter.setOnItemClickListener(new HorizontalImageAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the topic that is already current does nothing.
                    if(Integer.valueOf(themes.get(position).getName()) == H0101Activity.this.position){
                        return;
                    }
                    // Cancels the in-flight article request by recomputing its tag from
                    // requestUrl.
                    String url = AppUtils.md5(requestUrl);
                    OkHttpUtils.getInstance().cancelTag(url);
                    articleList.clear();
                    if(listView != null && articleAdapter != null) {
                        articleAdapter.notifyDataSetChanged();
                    }
                    refreshLayout.setNoMoreData(false);
                    loadedArticleSets.clear();
                    // Drops all queued messages. This stops auto-scroll and discards pending
                    // banner or view-count messages for the old topic.
                    handler.removeCallbacksAndMessages(null);
                    AppState.visitedIds.clear();

                    themeAdapter.setSelectedPosition(position);
                    themeAdapter.notifyItemChanged(position);
                    // Redraws both the new and the previous selection.
                    themeAdapter.notifyItemChanged(themeIndex);
                    // Scrolls to the tapped topic unless it is the last one.
                    if(position <= themes.size() - 2) {
                        recycler_view.smoothScrollToPosition(position);
                    }
                    themeIndex = position;

                    // The banner area stays hidden until message 6 brings the new topic's banners.
                    takePictureLayout.setVisibility(View.GONE);
                    takePictureView.setVisibility(View.GONE);
                    loadBanners(Integer.valueOf(themes.get(position).getName()));
                    // position must hold the new topic before the request, because loadArticleList
                    // keeps only articles whose topicId equals it.
                    H0101Activity.this.position = Integer.valueOf(themes.get(position).getName());
                    page = 1;
                    requestArticles(Integer.valueOf(themes.get(position).getName()),page, true);

                }
            });
            // The first ordered topic becomes the current one.
            topic = Integer.parseInt(themes.get(0).getName());
            position = topic;
        }

        return topic;
    }


    /**
     * Sorts pageArticles and joins their URLs with &&&&, so a, b and c become a&&&&b&&&&c, then
     * posts them on a worker thread. The sort fixes the order that savePvResult relies on when it
     * matches counts by index.
     */
    public void queryPv(Boolean isRefresh, int topicId){
        Collections.sort(pageArticles);
        StringBuffer sb = new StringBuffer("");
        for(int i = 0; i < pageArticles.size(); i++){
            if(i==0){
                sb.append(pageArticles.get(i).getUrl());
            }else{
                sb.append("&&&&");
                sb.append(pageArticles.get(i).getUrl());
            }
        }

        HashMap<String,String> params = new HashMap<String, String>();
        params.put("url",sb.toString());
        PvQueryThread pvQueryThread = new PvQueryThread(
                "https://api.newsreader.example:443/article/query/pv"
                , 2, params, isRefresh, topicId);
        pvQueryThread.start();
    }


    /**
     * Sets the pager height to 60 percent of the screen width, so 1080 px gives 648. It then
     * fetches the topic's banner list off the main thread and hands it to message 6.
     */
    public void loadBanners(final int topicId) {
        NoScrollViewPager viewPager1 = (NoScrollViewPager) H0101Activity.this.findViewById(R.id.vp);
        viewPager = viewPager1;
        ViewGroup.LayoutParams layoutParam = viewPager1.getLayoutParams();
        layoutParam.height = (int)(AppUtils.getScreenWidth(this) * 0.6d);
        indicator = (ViewPagerIndicator) H0101Activity.this.findViewById(R.id.indicator_line2);
        titleText = (TextView) H0101Activity.this.findViewById(R.id.ll_pointtext);
        viewPager.addOnPageChangeListener(H0101Activity.this);
        new Thread() {
            public void run() {
                // getTurnPictures runs on the worker thread, and only its result is passed to the
                // main thread.
                handler.sendMessage(handler.obtainMessage(6, AppState.getTurnPictures(""+topicId)));
                super.run();
            }
        }.start();
    }

    // 替换文章列表的旧文章
    public void replaceArticle(DataArticle dataArticle) {
        // Rebuilds the list with the entry whose id matches replaced by the fresh copy, keeping
        // every position and the other entries.
        ArrayList<DataArticle> data = new ArrayList<>();
        for(int i = 0; i < articleList.size(); i++) {
            DataArticle dt = articleList.get(i);
            if(dataArticle.getArticleId().equals(dt.getArticleId())) {
                data.add(dataArticle);
            } else {
                data.add(dt);
            }
        }

        articleList.clear();
        articleList.addAll(data);
        refreshAdapter();
    }

    // topic pv
    class PvQueryThread extends Thread {

        private String url;
        /**
         * Topic id of the page being counted, returned as arg2.
         */
        private int position;
        /**
         * True when the counts belong to a refresh.
         */
        private Boolean isFirstPage;

        private HashMap<String, String> params;

        PvQueryThread(String url, int mode, HashMap<String, String> params, Boolean isFirstPage, int position) {
            this.url = url;
            this.params = params;
            this.isFirstPage = isFirstPage;
            this.position = position;
        }

        @Override
        public void run() {
            try {
                // Builds its own client with 10-second connect and read timeouts, a 20-second
                // write timeout and the ServerSetting interceptor.
                OkHttpClient.Builder b =new OkHttpClient.Builder();
                b.connectTimeout(10, TimeUnit.SECONDS);
                b.readTimeout(10, TimeUnit.SECONDS);
                b.writeTimeout(20, TimeUnit.SECONDS);
                b.addInterceptor(new ServerSetting());
                OkHttpClient client = b.build();
                // The body is JSON with a single url field holding the joined URLs.
                JSONObject json = new JSONObject();

                json.put("url", params.get("url"));
                String s = json.toString();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);

                Request.Builder request = new Request.Builder();
                request.tag(this);
                request.url(url);
                request.post(requestBody);
                // enqueue runs the call on OkHttp's threads, and a response is posted to the
                // handler as message 2. A failed call posts nothing.
                client.newCall(request.build()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = response.body().string();
                        // 0 marks a first-page (refresh) query, matching the nextPage check in
                        // savePvResult.
                        message.arg1 = isFirstPage ? 0 : 1;
                        message.arg2 = position;
                        handler.sendMessage(message);

                    }
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
            } catch (Exception e) {
                AppUtils.logDebug("lmy", "getPvFromNetwork " + e);
            }
        }
    }

    /**
     * Presents the banners as a practically endless pager. getCount returns Integer.MAX_VALUE and
     * each position is mapped modulo the banner count, so the pages loop.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // With no banners, no view is added and a placeholder object is returned.
            if(articles.size() == 0){
                return false;
            }
            // Pages share the stored ImageViews, so with 4 banners, positions 1 and 5 use the same
            // view.
            int newPosition = position%articles.size();
            final ImageView imageView = (ImageView)banners.get(newPosition).get("imageView");
            // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会发生IllegalStateException。
            ViewGroup parent = (ViewGroup) imageView.getParent();
            if (parent != null) {
                parent.removeView(imageView);
            }
            String url = banners.get(newPosition).get("url").toString();
            String id = banners.get(newPosition).get("id").toString();
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.bg_background_video)
                    .error(R.mipmap.bg_background_video)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // Loads the banner image from the url key, showing the placeholder while loading and
            // on error.
            Glide.with(H0101Activity.this).load(url).apply(requestOptions).into(imageView);
            // The banner id must parse as an int to become the view id.
            imageView.setId(Integer.valueOf(id));
            // Opens the banner as an article, passing the converted bean and position 0.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(H0101Activity.this, H0201Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("articleId", articles.get(newPosition).getGradeId());
                    intent.putExtra("url", articles.get(newPosition).getActivityId());
                    intent.putExtra("TopicId", articles.get(newPosition).getAdvHeight());
                    intent.putExtra("isE0103", "2");
                    intent.putExtra("dataArticle", toArticleBean(articles.get(newPosition)));
                    intent.putExtra("position", 0);
                    startActivity(intent);

                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP );
            container.addView(imageView);
            // Touch down cancels the pending tick, and release re-enables auto-scroll with a
            // 6-second delay. Returning false lets the click listener still fire.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN :{
                            handler.removeMessages(1);
                            break;
                        }
                        case MotionEvent.ACTION_UP :{
                            autoScroll = true;
                            handler.sendEmptyMessageDelayed(1, 6000);
                            break;
                        }
                    }
                    return false;
                }
            });
            return imageView;
        }
        /**
         * Leaves pages attached. A view is instead detached from its old parent when it is reused
         * in instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
