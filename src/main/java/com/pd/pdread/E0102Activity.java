/*
 * Builds the activity-centre list for one column, whose pid comes in the intent: a header image,
 * then for each topic group a title row and one image card per topic showing its title, the number
 * of dated articles and a total read count. onCreate shows a loading dialog and calls
 * loadTopicData. Its network callback saves or reloads AppState.topicList and then calls
 * buildTopicList, which creates every view in code inside e0102_parent_layout. Read totals start
 * from the cached articles in AppState.articlesById. After a successful download, topics with an
 * entry in AppState.settings also start a PvCountThread, whose result reaches pvHandler and
 * replaces the total in the view tagged with the same key. Tapping a card opens E0105Activity or
 * E0103Activity with request code 200, and returning rebuilds the list from cached data.
 */
package com.pd.pdread;

import app.core.ApiUrls;
import app.core.AppState;
import app.core.DataArticle;
import app.core.ResultCode;
import app.core.TopicGroup;
import app.network.ApiRequestThread;
import app.util.AppUtils;
import app.util.FontHelper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//活动中心 首页 活动列表
public class E0102Activity extends BaseActivity {

    //加载等待对话框
    me.leefeng.promptlibrary.PromptDialog loadingDialog;

    //topic父控件
    LinearLayout parentLayout;

    /**
     * Column id read from the "pid" intent extra in onCreate; it is sent as a query parameter and
     * is the key under which the topic list is saved and reloaded.
     */
    String pid;

    //活动页头部广告栏图片地址
    String topImg;

    //刷新的布局
    SmartRefreshLayout refreshLayout;

    //全局viewid
    private List<Integer> viewIds = new ArrayList<Integer>();

    //记录当前全局viewid的值
    private int viewIdCounter = 0;

    /**
     * Created with the activity on the main thread, so it may change views; msg.obj is the
     * groupId_topicId key set as the read-count TextView's tag, and arg1 is the total summed by
     * PvCountThread.
     */
    Handler pvHandler = new ActivityHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (null != parentLayout && null != msg.obj) {
                TextView pvTextView = (TextView) parentLayout.findViewWithTag(msg.obj);
                pvTextView.setText("总阅读数:  " + msg.arg1);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Base class of pvHandler; its own handleMessage only passes the message on to Handler.
     */
    private static class ActivityHandler extends Handler {
        public ActivityHandler(E0102Activity activity) {
            WeakReference<E0102Activity> mActivity = new WeakReference<E0102Activity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Background thread that posts params to url and sums the read counts in the reply; it reports
     * to handler with tag as msg.obj and the sum as arg1.
     */
    class PvCountThread extends Thread {

        private HashMap<String, String> params;
        private String url;
        private String tag;
        private Handler handler;

        public PvCountThread(String postUrl, HashMap<String, String> postParams, String pTag, Handler pHandler) {
            params = postParams;
            url = postUrl;
            tag = pTag;
            handler = pHandler;
        }

        public void run() {
            try {
                String data = AppUtils.postJson(url, params, null, null);
                // A null reply is reported as a total of 0, which replaces the cached total
                // already shown in the view.
                if (data == null) {
                    android.os.Message msg = handler.obtainMessage();
                    msg.obj = tag;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    return;
                }

                JSONObject postObj = new JSONObject(data);
                String postArticles = postObj.getString("data");
                // The "data" value is read as a flat array: brackets and quotes are stripped and
                // the rest is split on commas, so ["3","5"] becomes "3,5" and the total is 3 + 5 =
                // 8. An empty array leaves one empty string, Integer.valueOf throws, no message is
                // sent, and the view keeps the total computed from the cache.
                postArticles = postArticles.replace("[", "").replace("]", "").replace("\"", "");
                String[] pvCounts = postArticles.split(",");

                int total = 0;
                for (int i = 0; i < pvCounts.length; i++) {
                    total += Integer.valueOf(pvCounts[i]);
                }

                android.os.Message msg = handler.obtainMessage();
                msg.obj = tag;
                msg.arg1 = total;
                handler.sendMessage(msg);
            } catch (Exception e) {
            }
            super.run();
        }
    }

    /**
     * Sums the cached read counts of a topic's entries: each entry's "id" is looked up in
     * AppState.articlesById, and ids that are not cached add nothing. A non-numeric pv value
     * throws, and the method returns the total reached before that entry.
     */
    private int getPvTotal(List<Map<String, String>> articles) {
        int total = 0;
        try {
            for (int i = 0; i < articles.size(); i++) {
                String articleId = articles.get(i).get("id");
                DataArticle article = AppState.articlesById.get(articleId);
                if (null != article) {
                    total += Integer.valueOf(article.getPvNum());
                }
            }

        } catch (Exception e) {
            Log.e("[E0102]活动中心", "_getPvTotal: ", e);
        }
        return total;
    }

    /**
     * Appends views for every group and topic in AppState.topicList without clearing the
     * container, so a caller that rebuilds must clear it first. isAct is true only after a fresh
     * successful download, and only then are remote read counts requested.
     */
    private void buildTopicList(boolean isAct) {
        //得到父布局
        parentLayout = (LinearLayout) findViewById(R.id.e0102_parent_layout);
        List<TopicGroup> topicList = AppState.topicList;
        // A null topic list adds nothing and leaves the container empty.
        if (topicList != null)
            for (int i = 0; i < topicList.size(); i++) {

                LinearLayout.LayoutParams topicNameLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 35));
                //linearLayout 最 外层布局
                LinearLayout linearLayout = new LinearLayout(this);
                // setMargins takes raw pixels, so these margins are not converted with dpToPx the
                // way the heights are.
                topicNameLayout.setMargins(10, 10, 10, 15);
                linearLayout.setLayoutParams(topicNameLayout);
                //设置标题样式
                TextView textView1 = new TextView(this);
                textView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                String name = topicList.get(i).getName();
                textView1.setGravity(Gravity.CENTER_VERTICAL);
                //设置标题图片
                textView1.setBackgroundResource(R.mipmap.bg_activity);
                //设置标题大小
                textView1.setTextSize(15);
                //设置标题文字
                textView1.setText(name);
                //设置标题文字颜色
                textView1.setTextColor(this.getResources().getColor(R.color.colorBlack333));
                //设置标题文字位置
                textView1.setPadding(AppUtils.dpToPx(this, 10), 1, 0, 1);

                linearLayout.addView(textView1);
                parentLayout.addView(linearLayout);

                // One 80dp FrameLayout card per topic: the image fills it and textLayout is
                // stacked on top, so the title and counts are drawn over the picture.
                for (int j = 0; j < topicList.get(i).getTopics().size(); j++) {
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 80));
                    FrameLayout topicLayout = new FrameLayout(this);
                    //设置间隔
                    layoutParam.setMargins(10, 10, 10, 15);
                    topicLayout.setLayoutParams(layoutParam);

                    //显示图片布局实现
                    FrameLayout.LayoutParams imgViewLayoutParam = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    ImageView img = new ImageView(this);
                    img.setLayoutParams(imgViewLayoutParam);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);

                    String url = topicList.get(i).getTopics().get(j).getImageUrl();
                    // The error colour rotates with the topic index j through getTopicColor, so
                    // topics 0, 1, 2 and 3 get Red, colorYellowGray, colorBlueGray and Red again.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.bg_background) //下载或等待显示的默认图片
                            .error(getTopicColor(j)) //获取数据失败后显示的图片
                            .skipMemoryCache(false) //缓存
                            .format(DecodeFormat.PREFER_RGB_565)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(url);
                    requestBuilder.apply(options);
                    requestBuilder.into(img);

                    //文字显示布局实现
                    FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    LinearLayout textLayout = new LinearLayout(this);
                    //给每个话题设置一个id
                    textLayout.setId(++viewIdCounter);
                    textLayout.setClickable(true);
                    textLayout.setFocusable(true);
                    //把全局变量 和 textLayout 关联起来
                    viewIds.add(viewIdCounter);

                    // The topic's url field picks the target screen: all digits and above 0 opens
                    // E0105Activity with it as topicId, anything else opens E0103Activity.
                    final String topicIdValue = topicList.get(i).getTopics().get(j).getUrl();
                    final String titleText = topicList.get(i).getTopics().get(j).getTitle().trim();

                    //控件隐藏显示
                    TextView hiddenTextView = new TextView(this);
                    // The hidden first child stores "i_j", the group and topic positions in
                    // AppState.topicList. E0103Activity splits this "id" extra on "_" to find the
                    // topic again, so the pair is only valid while the list keeps the same order.
                    hiddenTextView.setText(String.valueOf(i) + "_" + String.valueOf(j));
                    hiddenTextView.setVisibility(View.GONE);
                    textLayout.addView(hiddenTextView);

                    //增加监听事件
                    textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finds the card by matching the clicked view's id against viewIds,
                            // then reads the hidden "i_j" text from its first child. Request code
                            // 200 makes onActivityResult rebuild this list when the user returns.
                            for (int k = 0; k < viewIds.size(); k++) {
                                if (v.getId() == viewIds.get(k)) {
                                    LinearLayout textLayout = (LinearLayout) findViewById(viewIds.get(k));
                                    TextView hiddenTextView = (TextView) textLayout.getChildAt(0);
                                    // 点击事件
                                    if (AppUtils.isDigits(topicIdValue) && Integer.valueOf(topicIdValue) > 0) {
                                        Intent intent = new Intent(E0102Activity.this, E0105Activity.class);
                                        intent.putExtra("id", hiddenTextView.getText());
                                        intent.putExtra("topicId", topicIdValue);
                                        startActivityForResult(intent, 200);
                                    } else {

                                        Intent intent = new Intent(E0102Activity.this, E0103Activity.class);
                                        intent.putExtra("id", hiddenTextView.getText());
                                        startActivityForResult(intent, 200);
                                    }
                                }
                            }
                        }
                    });


                    // 设置水平显示
                    textLayout.setOrientation(LinearLayout.HORIZONTAL);
                    textLayout.setLayoutParams(textParam);

                    //添加文字标题布局实现
                    LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
                    LinearLayout titleLayout = new LinearLayout(this);
                    titleLayout.setOrientation(LinearLayout.VERTICAL);
                    titleLayout.setLayoutParams(title);

                    String rule1 = "";
                    String rule2 = "";
                    // A title containing "学" and an ASCII or full-width parenthesis is shown on
                    // two lines. rule1 is the text up to and including the first "学"; rule2 is "("
                    // plus the title from three characters before "年级". With "年级" at index 5,
                    // rule2 starts at index 2; at index 3 or lower, or absent (indexOf returns
                    // -1), it starts at 0 and holds the whole title.
                    if (titleText.contains("学") && (titleText.contains("(") || titleText.contains("（"))) {
                        rule1 = titleText.substring(0, titleText.indexOf("学") + 1);
                        rule2 = "(" + titleText.substring(((titleText.indexOf("年级") - 3) > 0) ? (titleText.indexOf("年级") - 3) : 0);
                    }

                    TextView rule1Title = new TextView(this);
                    LinearLayout.LayoutParams rule1Layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rule1Layout.setMargins(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20), 0, 0);
                    rule1Title.setLayoutParams(rule1Layout);
                    rule1Title.setText(rule1);
                    rule1Title.setSingleLine(false);
                    rule1Title.setTextSize(13);
                    rule1Title.setId(R.id.my_textClass);
                    rule1Title.setTextColor(this.getResources().getColor(R.color.colorWhite));
                    rule1Title.setId(i);
                    FontHelper.applyFont(rule1Title, "R");

                    TextView rule2Title = new TextView(this);
                    LinearLayout.LayoutParams rule2Layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rule2Layout.setMargins(AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), 0, 0);
                    rule2Title.setLayoutParams(rule2Layout);
                    rule2Title.setText(rule2);
                    rule2Title.setSingleLine(false);
                    rule2Title.setTextSize(13);
                    rule2Title.setId(j);
                    rule2Title.setTextColor(this.getResources().getColor(R.color.colorWhite));
                    FontHelper.applyFont(rule2Title, "R");

                    TextView singleTitle = new TextView(this);
                    LinearLayout.LayoutParams singleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    singleLayout.setMargins(AppUtils.dpToPx(this, 15), 0, 10, 0);
                    singleTitle.setLayoutParams(singleLayout);
                    singleTitle.setText(titleText);
                    singleTitle.setSingleLine(false);
                    singleTitle.setTextSize(13);
                    singleTitle.setId(R.id.my_textClass);
                    singleTitle.setGravity(Gravity.CENTER_VERTICAL);
                    singleTitle.setTextColor(this.getResources().getColor(R.color.colorWhite));
                    FontHelper.applyFont(singleTitle, "R");

                    //添加文字布局实现
                    LinearLayout.LayoutParams countParam = new LinearLayout.LayoutParams(0, AppUtils.dpToPx(this, 80), 2);
                    LinearLayout countLayout = new LinearLayout(this);
                    countLayout.setOrientation(LinearLayout.VERTICAL);
                    countLayout.setLayoutParams(countParam);

                    TextView countTextView = new TextView(this);
                    LinearLayout.LayoutParams countTextViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    countTextViewLayout.setMargins(0, AppUtils.dpToPx(this, 12), 0, 0);
                    countTextView.setLayoutParams(countTextViewLayout);
                    int articleCount = 0;
                    //统计有发布时间的文章数
                    for (int articleNum = 0; articleNum < topicList.get(i).getTopics().get(j).getEntries().size(); articleNum++) {
                        String cTime = topicList.get(i).getTopics().get(j).getEntries().get(articleNum).get("cTime");
                        if (cTime != null) {
                            articleCount++;
                        }
                    }
                    countTextView.setText("已有文章:  " + articleCount + "篇");
                    countTextView.setTextColor(this.getResources().getColor(R.color.colorWhite));
                    countTextView.setGravity(Gravity.CENTER_VERTICAL);
                    countTextView.setTextSize(12);
                    countTextView.setPadding(30, AppUtils.dpToPx(this, 8), 10, AppUtils.dpToPx(this, 3));

                    // The groupId_topicId key tags the read-count view so pvHandler can find it,
                    // and it selects the remote id stored in AppState.settings.
                    String settingsKey = topicList.get(i).getId() + "_" + topicList.get(i).getTopics().get(j).getId();
                    TextView viewCountTextView = new TextView(this);
                    ViewGroup.LayoutParams viewCountTextViewLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    viewCountTextView.setLayoutParams(viewCountTextViewLayout);
                    List<Map<String, String>> articles = topicList.get(i).getTopics().get(j).getEntries();
                    viewCountTextView.setTextColor(this.getResources().getColor(R.color.colorWhite));
                    viewCountTextView.setGravity(Gravity.CENTER_VERTICAL);
                    viewCountTextView.setTextSize(12);
                    viewCountTextView.setPadding(30, AppUtils.dpToPx(this, 3), 10, AppUtils.dpToPx(this, 6));

                    viewCountTextView.setTag(settingsKey);
                    // A topic with no dated article shows 0 without reading the cache. Otherwise
                    // the cached sum is shown at once; when the data was just downloaded and
                    // AppState.settings has the key, requestPvCount later replaces it with the
                    // remote total.
                    if (articleCount == 0) {
                        viewCountTextView.setText("总阅读数:  " + 0);
                    } else {
                        if (AppState.settings.containsKey(settingsKey) && isAct) {
                            viewCountTextView.setText("总阅读数:  " + getPvTotal(articles));
                            requestPvCount(settingsKey);
                        } else {
                            viewCountTextView.setText("总阅读数:  " + getPvTotal(articles));
                        }

                    }


                    //图片 偏移 布局
                    topicLayout.addView(img);
                    // textLayout is added after img so that it lies above the image in the
                    // FrameLayout.
                    topicLayout.addView(textLayout);
                    //加入父布局
                    parentLayout.addView(topicLayout);

                    textLayout.addView(titleLayout);

                    //字符串 规则


                    if (((titleText.lastIndexOf("学")) != -1 ? 1 : 0) != 0) {
                        if (rule1.equals("") && rule2.equals("")) {
                            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                            titleLayout.addView(singleTitle);
                        } else {
                            titleLayout.addView(rule1Title);
                            titleLayout.addView(rule2Title);
                        }

                    }
                    if (((titleText.lastIndexOf("学")) == -1 ? 1 : 0) != 0) {
                        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                        titleLayout.addView(singleTitle);
                    }


                    // The counts column is added after titleLayout, so it sits to the right of the
                    // title.
                    textLayout.addView(countLayout);
                    countLayout.addView(countTextView);
                    countLayout.addView(viewCountTextView);

                }
            }

        LinearLayout changeImgLayout = new LinearLayout(this);
        changeImgLayout.setBackgroundColor(this.getResources().getColor(R.color.colorRed));
    }

    /**
     * Posts the value stored in AppState.settings under settingsKey as the "url" parameter to the
     * read-count query on a new PvCountThread. The key is passed as the tag so that the reply
     * updates the matching view.
     */
    private void requestPvCount(String settingsKey) {
        String actId = AppState.settings.get(settingsKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", actId);
        new PvCountThread("https://api.newsapp.example:443/article/query/pv", params, settingsKey, pvHandler).start();
    }

    /**
     * Downloads the column's whole topic list in one request, with startid 0 and a very large
     * limitcount so no paging is needed. The callback builds the list on both success and error,
     * except when the server returns a non-success code or the reply fails to parse.
     */
    private void loadTopicData() {
        //请求数据 栏目等数据
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("startid", "0");
        params.put("limitcount", "999999999999999999");
        params.put("pid", pid);
        url = AppUtils.buildApiUrlWithParams(ApiUrls.ARTICLE_LIST, params);
        StringCallback resultCallback = new StringCallback() {
            // 网络请求失败,关闭加载框
            @Override
            public void onError(Call call, Exception exception, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismissImmediately();
                }
                // Offline, the columns saved by the last successful load of this pid are shown.
                AppState.loadTopicList(pid);
                // false means the list is built from cached data only, so no remote read counts
                // are requested.
                buildTopicList(false);
            }

            // 根据返回的数据设置布局
            @Override
            public void onResponse(String response, int id) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismissImmediately();
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // A non-success code returns after the dialog has been closed, leaving the
                    // container that onCreate emptied.
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        return;
                    }
                    //保存话题数据
                    AppState.saveTopicList(jsonObject, pid);
                    new app.network.ApiRequestThread(E0102Activity.this, 9, pid).start();
                    buildTopicList(true);
                } catch (Exception e) {
                }
            }
        };
        com.zhy.http.okhttp.builder.GetBuilder builder = OkHttpUtils.get();
        builder.url(url);
        builder.build().execute(resultCallback);
    }

    /**
     * Gives a position one of three colour resources in turn; for example, 4 % 3 = 1 gives
     * colorYellowGray. colorPinkGray is returned only for a negative NUM, whose remainder is
     * negative.
     */
    public int getTopicColor(int NUM) {
        switch (NUM % 3) {
            case 0:
                return R.color.Red;
            case 1:
                return R.color.colorYellowGray;
            case 2:
                return R.color.colorBlueGray;
            default:
                break;
        }
        return R.color.colorPinkGray;
    }

    /**
     * Opens E0103Activity without an "id" extra and without a request code, so returning from it
     * does not rebuild this list.
     */
    public void clickE103(View v) {
        startActivity(new Intent(E0102Activity.this, E0103Activity.class));
    }

    // 处理意图（Intent）返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求码来区分
        switch (requestCode) {
            // Returning from either topic screen clears the cards and rebuilds them from AppState
            // with isAct false. Read totals then come from the caches that E0103Activity updates,
            // with no new network requests.
            case 200:
                // 重新构建话题列表
                LinearLayout commentLayout = (LinearLayout) findViewById(R.id.e0102_parent_layout);
                commentLayout.removeAllViews();
                buildTopicList(false);
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The store is initialised before super.onCreate and before any code here reads AppState.
        AppState.initStore();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e0102);
        pid = getIntent().getStringExtra("pid");
        //适配广告页面的top图片
        topImg = getIntent().getStringExtra("topImg");
        Log.d("E0102Activity", "onCreate: pid " + pid);
        ImageView mTopImg = (ImageView) findViewById(R.id.iv_mn_top);
        //适配对应布局
        LinearLayout.LayoutParams topLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.2));
        mTopImg.setLayoutParams(topLayout);


        // 在使用SmartRefreshLayout的地方进行如下设置
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // 设置顶部刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // 设置底部刷新
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能


        //设置推荐资源图片
        String path = topImg;

        // A missing or empty topImg extra falls back to a default header image address.
        if (path == null || path.equals("")) {
            path = "https://static.newsapp.example/appweb/static/img/activity_top.jpg";

        } else {
            path = topImg;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.mn_top) //下载或等待显示的默认图片
                .error(R.drawable.mn_top) //获取数据失败后显示的图片
                .skipMemoryCache(false) //缓存
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(path);
        requestBuilder.apply(options);
        requestBuilder.into(mTopImg);


        ActivityHelper.register(this);
        //得到父布局
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.e0102_parent_layout);
        // This local variable shadows the field, which buildTopicList assigns later; clearing the
        // container here means the cards are added to an empty layout.
        parentLayout.removeAllViews();

        // The dialog must exist before loadTopicData runs, because both network callbacks dismiss
        // it.
        loadingDialog = new me.leefeng.promptlibrary.PromptDialog(this);
        loadingDialog.showLoading("正在加载", false);
        //根据id 获取相应数据
        loadTopicData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
