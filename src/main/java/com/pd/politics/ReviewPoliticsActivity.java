/*
 * Shows a calendar of past days and, for the chosen day, a list of politics articles loaded from a
 * paged API and cached under the request URL. onCreate builds the views, then initData sets today
 * as the search day, loads the list (cache first, then the network when the day's last save is
 * over three minutes old or the cache is empty) and loads per-day article counts. Background work
 * runs on the ThreadPoolHelper executor and posts numbered messages to a main-thread handler,
 * which switches between loading, empty, retry and content states. Day counts are merged with a
 * cached copy so viewed or zero-count days get isLast "1", and only days still at "0" get a
 * calendar mark. Picking a day rebuilds the URL for page 1 and reloads, waiting through message 17
 * while a fetch is running.
 */
package com.pd.politics;

import com.google.gson.Gson;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.CacheUtils;
import app.util.NetworkUtils;
import app.util.PreferenceUtil;
import app.util.ThreadPoolHelper;
import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.R;
import com.pd.pdread.net.ArticleApi;
import com.pd.pdread.net.ArticleCallback;
import com.pd.pdread.thumbsup.ThumbsUpActivity;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.politics.model.PoliticsArticleChildrenBean;
import com.pd.politics.model.ReviewPoliticsBean;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own listener for the buttons, day selection and year changes, so these
 * callbacks run here on the main thread.
 */
public class ReviewPoliticsActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {

    /**
     * Sent as the num parameter; reset to 1 on every day change and decremented by applyFetched
     * when an appended page comes back empty, so the same page is asked for again.
     */
    private int pageNum = 1;

    /**
     * True only when the cache for the current listUrl parsed into a non-empty list; message 12
     * shows the retry page only while this is false, so a network error after a cache hit leaves
     * cached rows on screen.
     */
    private boolean cacheLoaded = false;

    private LoadingPage loadingPage;


    /**
     * Set while a fetch is in flight; fetchData does nothing while it is true, and day changes
     * re-post message 17 every 200 ms until it clears.
     */
    private boolean loading = false;

    private Button backButton, searchButton, nextMonthButton, lastMonthButton;
    private TextView monthText;

    /**
     * Rows shown by the adapter; parseArticles replaces the whole list on every cache read or
     * successful fetch.
     */
    private List<PoliticsArticleBean> articles;
    /**
     * Page parsed by message 13, which applyFetched merges into articles.
     */
    private List<PoliticsArticleBean> fetchedArticles;

    RecyclerView recyclerView;
    private PoliticsAdapter adapter;

    /**
     * When true, applyFetched puts the new page before the existing rows and then clears the flag.
     */
    private boolean replaceOnNext;
    /**
     * Built by buildListUrl; used both as the request URL and as the cache key for its response.
     */
    private String listUrl;

    CalendarView calendarView;
    /**
     * Read from the "politicsTopicsId" intent extra and sent as topicId in the count request.
     */
    String politicsTopicId;
    public ThreadPoolHelper.ThreadPool executor;

    /**
     * Created as a field of the activity, so it runs on the main thread; background tasks reach
     * the UI only through these message codes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // The adapter is rebuilt each time so it wraps the current articles list; a
                    // null or empty list shows the empty page instead of the list.
                    if (articles == null || articles.size() <= 0) {
                        setupAdapter();
                        showEmpty();
                    } else {
                        setupAdapter();
                        showContent();
                    }
                    break;
                case 12:
                    String obj = (String) msg.obj;
                    // The error text is carried in obj but only the retry page is shown, and only
                    // when no cached rows are visible.
                    if (!cacheLoaded) {
                        showRetry();
                    }
                    break;
                case 13:
                    String data = (String) msg.obj;
                    // Parses a raw page and hands it to handleListResult, which adds it to the
                    // existing rows instead of replacing them.
                    fetchedArticles = parseArticles(data);
                    handleListResult();
                    loading = false;
                    break;
                case 17:
                    // Polls every 200 ms while a fetch runs, then reloads page 1 for the current
                    // searchDate, as onCalendarSelect does when nothing is loading.
                    if (loading) {
                        handler.sendEmptyMessageDelayed(17, 200);
                    } else {
                        pageNum = 1;
                        buildListUrl();
                        loading = false;
                        loadData();
                    }
                    break;
                case 15:
                    String data2 = (String) msg.obj;
                    loading = false;
                    break;
                case 16:
                    // mergeRecords reads and parses the cache file once per day, so it runs on the
                    // executor and posts the calendar redraw back itself.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mergeRecords();
                        }
                    });
                    break;
            }
            return false;
        }
    });

    private void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showEmpty();
    }

    /**
     * Retry calls fetchData directly with the current listUrl, skipping the cache read that
     * loadData does.
     */
    private void showRetry() {
        recyclerView.setVisibility(View.INVISIBLE);
        ToastUtil.showShort("加载数据");
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                fetchData();
            }
        });

    }

    private void showLoadingPage() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }

    /**
     * Adds the fetched page through applyFetched when present; otherwise only a toast is shown and
     * the rows stay unchanged.
     */
    private void handleListResult() {
        if (fetchedArticles != null) {
            applyFetched();
        } else {
            ToastUtil.showShort("数据请求失败");
        }
    }

    /**
     * Copies a sub-topic into a parent-type bean so it can sit in the same flat list; the child's
     * topicId (filled from "skipType" by parseArticles) goes into remark, which onItemClick reads
     * to route the tap, and topImg goes into source.
     */
    private PoliticsArticleBean toListItem(PoliticsArticleChildrenBean item) {

        PoliticsArticleBean bean = new PoliticsArticleBean();

        bean.setId(item.getId());
        bean.setPid(item.getPid());
        bean.setCode(item.getCode());
        bean.setUrl(item.getUrl());
        bean.setIntroduction(item.getIntroduction());
        bean.setTitle(item.getTitle());
        bean.setStatus(item.getStatus());
        bean.setPictureUrl(item.getPictureUrl());
        bean.setPvNum(item.getPvNum());
        bean.setLikeNum(item.getLikeNum());
        bean.setShareNum(item.getShareNum());
        bean.setIsRecommend(item.getIsRecommend());
        bean.setType(item.getType());
        bean.setArticleType(item.getArticleType());
        bean.setPtime(item.getPtime());
        bean.setPoliticsTime(item.getPoliticsTime());
        bean.setResource(item.getResource());
        bean.setLabel(item.getLabel());
        bean.setRemark(item.getTopicId());

        bean.setSummary(item.getSummary());
        bean.setSource(item.getTopImg());

        bean.setChildren(true);
        return bean;
    }

    /**
     * The cached copy is shown first via message 11, then the network is tried if the day is stale
     * or nothing usable was cached. Example: the day was saved 100 s ago and the cache parses to
     * rows, so isRecent is true, data is non-empty and no request is made.
     */
    private void loadData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                cacheLoaded = false;
                String data = CacheUtils.readCache(listUrl);
                if (!TextUtils.isEmpty(data)) {
                    articles = parseArticles(data);
                    if (articles != null && articles.size() > 0) {
                        cacheLoaded = true;
                        Message msg = handler.obtainMessage();
                        msg.what = 11;
                        handler.sendMessage(msg);
                    } else {
                        cacheLoaded = false;
                        // Clearing data forces the network branch below when the cached text
                        // parsed to no rows.
                        data = "";
                    }
                }
                // 缓存过期或为空时从网络请求
                if (!isRecent(searchDate) || TextUtils.isEmpty(data)) {
                    // Offline posts message 12, which keeps any cached rows and shows retry only
                    // if none were loaded.
                    if (NetworkUtils.isNetworkAvailable(ReviewPoliticsActivity.this)) {
                        fetchData();
                    } else {
                        postMessage(12, "没有网络");
                    }
                }
            }


        });

    }


    /**
     * Builds one calendar day marked with the given colour and text (the day's sum), plus an empty
     * scheme and two fixed-colour labelled schemes.
     */
    private Calendar createScheme(int year, int monty, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(monty);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());

        calendar.addScheme(0xFF008800, "假");
        calendar.addScheme(0xFF008800, "节");
        return calendar;

    }


    /**
     * Count URL for the topic; it is also the cache key for the merged day records, so it must be
     * set by loadCount before readCache, markCheckedIn or mergeRecords use it.
     */
    String recordKey;

    /**
     * On success the counts replace dates from the callback thread and message 16 starts the
     * merge; on error message 12 is posted, which shows retry only if no list was cached.
     */
    private void loadCount() {

        HashMap map = new HashMap();
        map.put("topicId", politicsTopicId);
        recordKey = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/count?topicId={}", map);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArticleApi.fetchArticles(recordKey, new ArticleCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dates = parseDates(result);
                        Message msg = handler.obtainMessage();
                        msg.what = 16;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Exception error) {
                        postMessage(12, error.toString());
                    }
                });
            }
        });

    }


    /**
     * Reads the "save_time" preferences; isRecent passes the current time as the default, so a day
     * never saved counts as saved just now.
     */
    public static long getSaveTime(String key, long defValue) {

        Context context = BaseApplication.getAppContext();
        String fileName = "save_time";

        return PreferenceUtil.getLong2(context, fileName, key, defValue);
    }


    /**
     * Rebuilds the whole scheme map from dates, so a day switched to isLast "1" loses its mark on
     * the next call; with dates null the old marks stay.
     */
    private void updateSchemeDates() {

        Map<String, Calendar> map = new HashMap<>();
        if (dates == null) return;
        for (ReviewPoliticsBean d : dates) {
            if (d.getIsLast().trim().equals("0")) {
                // Dates are split as year-month-day; a non-numeric part makes Integer.valueOf
                // throw NumberFormatException.
                String[] values = d.getDate().split("-");
                map.put(createScheme(Integer.valueOf(values[0]), Integer.valueOf(values[1]), Integer.valueOf(values[2]), 0xFF40db25, d.getSum()).toString(),
                        createScheme(Integer.valueOf(values[0]), Integer.valueOf(values[1]), Integer.valueOf(values[2]), 0xFF40db25, d.getSum()));
            }
        }

        calendarView.setSchemeDate(map);
    }

    /**
     * Reads pageNum and searchDate, so both must be set before this call; each page asks for up to
     * 200 rows.
     */
    private void buildListUrl() {


        HashMap map = new HashMap();
        map.put("num", "" + pageNum);
        map.put("size", "200");
        map.put("searchDate", searchDate);

        listUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findByCondition?num={}&size={}&searchDate={}", map);
    }


    Date today;
    /**
     * Selected day as text: the list URL parameter, the save-time key, and the value matched
     * against record dates in markCheckedIn.
     */
    String searchDate;

    /**
     * Per-day counts from the count API; mergeRecords and markCheckedIn change isLast in place and
     * save the list as JSON under recordKey.
     */
    ArrayList<ReviewPoliticsBean> dates;

    /**
     * The executor must be set before loadData and loadCount queue work, and searchDate before
     * buildListUrl, hence this order.
     */
    private void initData() {
        executor = ThreadPoolHelper.getInstance();

        today = new Date();

        searchDate = new SimpleDateFormat("yyyy-MM-dd").format(today);
        buildListUrl();

        loadData();
        loadCount();

    }

    /**
     * Ends on the loading page, so the list stays hidden until the first message 11 or 12.
     */
    private void initViews() {

        CalendarLayout calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);

        loadingPage = (LoadingPage) findViewById(R.id.loading_page);
        backButton = (Button) findViewById(R.id.button_backward);
        backButton.setOnClickListener(this);
        searchButton = (Button) findViewById(R.id.button_search_badge);
        searchButton.setOnClickListener(this);
        monthText = (TextView) findViewById(R.id.month);
        nextMonthButton = (Button) findViewById(R.id.button_nextMonth);
        nextMonthButton.setOnClickListener(this);
        lastMonthButton = (Button) findViewById(R.id.button_lastMonth);
        lastMonthButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.removeAllViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        showLoadingPage();

    }


    /**
     * Returns an empty list for a non-success code and, on JSONException, the rows parsed before
     * the failure; getString throws for any missing key, so one incomplete item ends parsing
     * there. Example: parent A with children c1 and c2 yields rows c1, c2, A.
     */
    private List<PoliticsArticleBean> parseArticles(String response) {


        List<PoliticsArticleBean> list = new ArrayList<PoliticsArticleBean>();
        try {
            JSONObject obj = new JSONObject(response);

            String code = obj.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                return list;
            }


            JSONArray arr = obj.getJSONArray("data");

            for (int i = 0; i < arr.length(); i++) {
                JSONObject articleJson = arr.getJSONObject(i);

                PoliticsArticleBean article = new PoliticsArticleBean();
                article.setId(articleJson.getString("id"));
                article.setPid(articleJson.getString("pid"));
                article.setCode(articleJson.getString("code"));
                article.setUrl(articleJson.getString("url"));
                article.setIntroduction(articleJson.getString("introduction"));
                article.setTitle(articleJson.getString("title"));
                article.setStatus(articleJson.getString("status"));
                article.setPictureUrl(articleJson.getString("pictureUrl"));
                article.setType(articleJson.getString("type"));
                article.setArticleType(articleJson.getString("articleType"));
                article.setPtime(articleJson.getString("ptime"));
                article.setPoliticsTime(articleJson.getString("politicsTime"));
                article.setResource(articleJson.getString("resource"));

                article.setLabel(articleJson.getString("label"));
                article.setTakeTurnsPictureUrl(articleJson.getString("takeTurnsPictureUrl"));
                article.setPvNum(articleJson.getString("pvNum"));
                article.setLikeNum(articleJson.getString("likeNum"));
                article.setShareNum(articleJson.getString("shareNum"));
                article.setIsRecommend(articleJson.getString("isRecommend"));
                article.setRemark(articleJson.getString("skipType"));
                article.setSummary(articleJson.getString("activityId"));
                article.setSource(articleJson.getString("topImg"));


                //初始化子专题
                Object json = new JSONTokener(articleJson.getString("list")).nextValue();


                // "list" is read as text and tokenized; only an array gives the article child
                // rows, while an object or plain value leaves it with none.
                if (json instanceof JSONArray) {


                    JSONArray child = articleJson.getJSONArray("list");
                    List<PoliticsArticleChildrenBean> childList = new ArrayList<>();
                    for (int j = 0; j < child.length(); j++) {
                        JSONObject childObject = child.getJSONObject(j);
                        PoliticsArticleChildrenBean childrenBean = new PoliticsArticleChildrenBean();

                        childrenBean.setId(childObject.getString("id"));
                        childrenBean.setPid(childObject.getString("pid"));
                        childrenBean.setCode(childObject.getString("code"));
                        childrenBean.setUrl(childObject.getString("url"));
                        childrenBean.setIntroduction(childObject.getString("introduction"));
                        childrenBean.setTitle(childObject.getString("title"));
                        childrenBean.setStatus(childObject.getString("status"));
                        childrenBean.setPictureUrl(childObject.getString("pictureUrl"));
                        childrenBean.setType(childObject.getString("type"));
                        childrenBean.setArticleType(childObject.getString("articleType"));
                        childrenBean.setPtime(childObject.getString("ptime"));
                        childrenBean.setPoliticsTime(childObject.getString("politicsTime"));
                        childrenBean.setResource(childObject.getString("resource"));

                        childrenBean.setLabel(childObject.getString("label"));
                        childrenBean.setTakeTurnsPictureUrl(childObject.getString("takeTurnsPictureUrl"));
                        childrenBean.setPvNum(childObject.getString("pvNum"));
                        childrenBean.setLikeNum(childObject.getString("likeNum"));
                        childrenBean.setShareNum(childObject.getString("shareNum"));
                        childrenBean.setIsRecommend(childObject.getString("isRecommend"));

                        childrenBean.setTopicId(childObject.getString("skipType"));
                        childrenBean.setSummary(childObject.getString("activityId"));
                        childrenBean.setTopImg(childObject.getString("topImg"));
                        Object json2 = new JSONTokener(childObject.getString("list")).nextValue();
                        if (json2 instanceof JSONArray) {

                            JSONArray children = (JSONArray) json2;
                        } else {
                            Object item = json2;

                        }

                        childList.add(childrenBean);

                    }

                    article.setChildrenBeans(childList);

                    // Flattened children go into the list before their parent row.
                    for (PoliticsArticleChildrenBean childrenBean : childList) {
                        PoliticsArticleBean listItem = toListItem(childrenBean);
                        list.add(listItem);
                    }
                }

                list.add(article);


            }
        } catch (JSONException e) {
            AppUtils.logDebug("dev", " parseResponerToList " + e);
        }
        return list;
    }


    /**
     * Marks the selected day isLast "1" so its calendar mark disappears; only the first matching
     * record changes, and nothing is saved or redrawn when no record matches.
     */
    private void markCheckedIn() {

        if (dates == null) return;
        ReviewPoliticsBean item = null;
        for (ReviewPoliticsBean d : dates) {
            if (this.searchDate.equals(d.getDate().trim())) {
                d.setIsLast("1");
                item = d;
                break;
            }

        }
        if (item != null) {

            String json = new Gson().toJson(dates);
            saveCache(recordKey, json);
            updateSchemeDates();
        }
    }

    /**
     * Lets any thread send a code and text to the main-thread handler.
     */
    public void postMessage(int code, String content) {
        Message msg = handler.obtainMessage();
        msg.what = code;
        msg.obj = content;
        handler.sendMessage(msg);
    }

    /**
     * Creates a fresh adapter over the current articles list and attaches a touch filter and the
     * row click routing.
     */
    public void setupAdapter() {

        adapter = new PoliticsAdapter(BaseApplication.getAppContext(), articles);

        recyclerView.setAdapter(adapter);

        // 横向滑动距离较大时拦截触摸事件
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private float mLastPosX;
            private float mLastPosY;
            private float mCurrentPosX;
            private float mCurrentPosY;

            // ACTION_MOVE overwrites the last position, so on release the distance is measured
            // from the final move, not the press. Example: last move x=100, release x=170 gives 70
            // > 60, so the release is intercepted and the row does not receive it; any gap of 60
            // or less is passed through.
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastPosX = e.getX();
                    mLastPosY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    mLastPosX = e.getX();
                    mLastPosY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    mCurrentPosX = e.getX();
                    mCurrentPosY = e.getY();
                    if (Math.abs(mLastPosX - mCurrentPosX) < 6) {
                        return false;
                    } else {
                        if (Math.abs(mLastPosX - mCurrentPosX) > 60) {
                            return true;
                        } else {
                            return false;
                        }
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


        //点击监听
        adapter.setOnItemClickListener(new PoliticsAdapter.OnItemClickListener() {
            // remark "1" opens E0102Activity with the row's source as topImg and its id as pid;
            // "2" opens ThumbsUpActivity; any other value opens the article screen with the whole
            // bean.
            @Override
            public void onItemClick(int position, PoliticsArticleBean item) {

                if (item.getRemark().equals("1")) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), E0102Activity.class);
                    intent.putExtra("topImg", item.getSource());
                    intent.putExtra("pid", item.getId());
                    startActivity(intent);
                    return;
                } else if (item.getRemark().equals("2")) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), ThumbsUpActivity.class);
                    startActivity(intent);
                    return;
                }


                Intent intent = new Intent(ReviewPoliticsActivity.this, PoliticsArticleActivity.class);
                intent.putExtra("pid", item.getPid());
                intent.putExtra("id", item.getId());
                intent.putExtra("TopicId", item.getTopicId());
                intent.putExtra("url", item.getUrl());
                intent.putExtra("PoliticsArticleBean", item);
                intent.putExtra("type", 0);
                startActivity(intent);
            }

        });
    }


    /**
     * Deserializes the day records saved under recordKey; findByDate handles a null result.
     */
    public List<ReviewPoliticsBean> readCache() {
        String data = CacheUtils.readCache(recordKey);
        Type type = new com.google.gson.reflect.TypeToken<List<ReviewPoliticsBean>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(data, type);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_backward:
                this.finish();
                break;


            case R.id.button_search_badge:
                Intent i = new Intent(this, PoliticsSearchActivity.class);
                startActivity(i);
                break;

            case R.id.button_nextMonth:
                calendarView.scrollToNext(true);
                break;

            case R.id.button_lastMonth:
                calendarView.scrollToPre(true);
                break;


        }

    }


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * The month label updates even for a future day, which is then rejected by comparing its time
     * to now before any state changes.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        int year = calendar.getYear();
        int month = calendar.getMonth();
        monthText.setText("" + year + "-" + month);


        Date date = new Date();
        if (calendar.getTimeInMillis() > date.getTime()) {
            ToastUtil.showShort("不能点击");
            return;
        }

        this.showLoadingPage();
        // Built from the calendar's numbers, so the list URL, save-time key and record matching
        // all use this text.
        this.searchDate = "" + year + "-" + month + "-" + calendar.getDay();


        markCheckedIn();

        // A fetch in flight is waited out through message 17 instead of starting a second load.
        if (loading) {
            handler.sendEmptyMessageDelayed(17, 200);
        } else {
            pageNum = 1;
            buildListUrl();
            loading = false;
            loadData();
        }


    }


    @Override
    public void onYearChange(int year) {

    }


    /**
     * Reads and parses the cache file on every call, so mergeRecords does one read per fetched
     * day.
     */
    public ReviewPoliticsBean findByDate(String date) {
        ReviewPoliticsBean result = null;
        List<ReviewPoliticsBean> sets = this.readCache();
        if (sets == null) return result;
        for (int p = 0; p < sets.size(); p++) {
            ReviewPoliticsBean item = sets.get(p);
            if (item.getDate().trim().equals(date.trim())) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_review_politics_new);

        // The topic id must be read before initData, because loadCount puts it into the count URL.
        politicsTopicId = getIntentString("politicsTopicsId");

        initViews();
        initData();


        super.onCreate(savedInstanceState);
    }


    /**
     * A new day with sum "0" becomes "1"; a cached day keeps or gains "1" only when its sum is
     * unchanged. Example: cached sum "3" with isLast "1" and fetched "3" stays "1"; fetched "4"
     * stays "0", so the mark comes back when new articles arrive.
     */
    public void mergeRecords() {

        for (int p = 0; dates != null && p < dates.size(); p++) {

            ReviewPoliticsBean fetched = dates.get(p);


            ReviewPoliticsBean cached = findByDate(fetched.getDate());


            if (cached == null) {
                if (fetched.getSum().equals("0")) {
                    fetched.setIsLast("1");
                }
            } else {

                if (fetched.getSum().equals(cached.getSum()) == true) {
                    String isLast = cached.getIsLast();
                    if (fetched.getSum().equals("0") || isLast.equals("1")) {
                        fetched.setIsLast("1");
                    }
                }
            }
        }


        String json = new Gson().toJson(dates);
        saveCache(recordKey, json);
        // Runs on the executor, so the calendar is marked on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSchemeDates();
            }
        });


    }


    // 三分钟内保存过则视为最新
    public boolean isRecent(String key) {
        // The window is 180000 ms. Example: saved 200 s ago gives 200000 > 180000, so it is not
        // recent; a never-saved key gives a gap of 0 and counts as recent.
        long now = System.currentTimeMillis();
        long cost = now - getSaveTime(key, now);
        long duration = 1000 * 60 * 3;

        if (cost > duration) {
            return false;
        }

        return true;

    }


    /**
     * articles must be non-null here. In replace mode old [a,b] with new [c] becomes [c,a,b];
     * otherwise a non-empty page is appended and an empty one steps pageNum back.
     */
    public void applyFetched() {

        if (replaceOnNext) {
            fetchedArticles.addAll(articles);
            articles.clear();
            articles.removeAll(articles);
            articles.addAll(fetchedArticles);

            if (adapter != null) adapter.notifyDataSetChanged();
            replaceOnNext = false;
        } else {
            if (fetchedArticles.size() > 0) {
                articles.addAll(fetchedArticles);
            } else {
                pageNum--;
            }
        }

        if (adapter != null) adapter.notifyDataSetChanged();

    }


    // 解析每日文章数
    public ArrayList<ReviewPoliticsBean> parseDates(String response) {

        // Every day starts with isLast "0", so it is marked until mergeRecords or markCheckedIn
        // sets "1"; errors give an empty or partial list.
        ArrayList<ReviewPoliticsBean> list =
                new ArrayList<ReviewPoliticsBean>();

        try {
            JSONObject obj = new JSONObject(response);
            String code = obj.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                return list;
            }
            JSONArray arr = obj.getJSONArray("data");

            for (int i = 0; i < arr.length(); i++) {
                JSONObject dateJson = arr.getJSONObject(i);

                ReviewPoliticsBean article = new ReviewPoliticsBean();
                article.setDate(dateJson.getString("date"));
                article.setSum(dateJson.getString("sum"));

                article.setIsLast("0");
                list.add(article);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("dev", " parseResponerToList " + e);
        }
        return list;
    }

    /**
     * Message 11 is posted for any parsed result, so an empty page shows the empty state; the save
     * time and cache are written only for non-empty results, so an empty day is fetched again on
     * each load.
     */
    public void fetchData() {

        if (loading == false) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    loading = true;
                    ArticleApi.fetchArticles(listUrl, new ArticleCallback() {
                        @Override
                        public void onSuccess(String result) {
                            loading = false;
                            articles = parseArticles(result);

                            if (articles != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = 11;
                                handler.sendMessage(msg);
                                if (articles.size() > 0) {
                                    // The time is keyed by searchDate, which is what isRecent
                                    // checks in loadData.
                                    saveTime(searchDate, System.currentTimeMillis());
                                    saveCache(listUrl, result);
                                }
                            }
                            loading = false;
                        }

                        @Override
                        public void onError(Exception error) {
                            postMessage(12, error.toString());
                            loading = false;
                        }
                    });

                }
            });
        }


    }


    /**
     * Any existing entry is removed first, so the key then holds only the new value.
     */
    public void saveCache(String key, String value) {
        if (CacheUtils.isCacheExists(key)) {
            CacheUtils.deleteCache(key);
        }
        CacheUtils.writeCache(key, value);
    }

    /**
     * Writes to the same "save_time" preferences file that getSaveTime reads.
     */
    public void saveTime(String key, long value) {
        Context context = BaseApplication.getAppContext();
        String fileName = "save_time";

        PreferenceUtil.putLong2(
                context,
                fileName,
                key,
                value);
    }
}
