/*
 * Lists the articles of one topic picked on the activity list, identified by an "i_j" string of
 * group and topic positions in AppState.topicList. onCreate shows a loading dialog and calls
 * loadArticles, which resolves the topic, sets the title and click handler, and calls
 * buildArticleList. That method collects the cached DataArticle objects for the topic's entries
 * and asks fetchPageViews for their read counts, which arrive at resultHandler as message 4.
 * resultHandler writes the counts into the articles and the AppState caches and then calls
 * showArticles. Opening an article uses request code 200, and a result code of 100 with a position
 * and a new count updates that one row.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.DataArticle;
import app.util.ToastUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pd.common.view.ListViewForScrollView;
import com.pd.pdread.adapter.ArticleListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class E0103Activity extends BaseActivity {
    //存放当前点击话题的父级Id及当前Id
    public String itemId;

    SmartRefreshLayout refreshLayout;

    //列表数据显示
    ListViewForScrollView listView;

    //当前话题下的文章条目
    List<Map<String, String>> mapList;

    //Adapter
    ArrayList<DataArticle> articles;
    ArticleListAdapter adapter;

    me.leefeng.promptlibrary.PromptDialog loadingDialog;

    /**
     * Bound to the main looper, so the list can be updated here whichever thread sends the reply;
     * msg.obj is the raw reply string, and null shows the articles with their cached counts.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 4) {

                try {
                    String data = (String) msg.obj;
                    if (data == null) {
                        showArticles(articles);
                        return;
                    }

                    JSONObject postObj = new JSONObject(data);
                    String postArticles = postObj.getString("data");
                    // As in E0102Activity, the JSON array is flattened by stripping brackets and
                    // quotes and splitting on commas.
                    postArticles = postArticles.replace("[", "").replace("]", "").replace("\"", "");
                    String[] pvCounts = postArticles.split(",");
                    // This assumes the server returns one count per article, in the same order as
                    // the articles. A shorter array throws, and the catch shows the list with the
                    // counts updated so far.
                    for (int i = 0; i < articles.size(); i++) {
                        DataArticle article = articles.get(i);
                        article.setPvNum(pvCounts[i]);
                        AppState.saveActivityPv(articles.get(i).getArticleId(), pvCounts[i]);
                        // saveActivityPv is called for every article, but articlesById and
                        // pvValues are only overwritten for ids they already hold; no new keys are
                        // added here.
                        if (AppState.articlesById.containsKey(article.getArticleId())) {
                            AppState.articlesById.put(article.getArticleId(), article);
                        }
                        if (AppState.pvValues.containsKey(article.getArticleId())) {
                            AppState.pvValues.put(article.getArticleId(), pvCounts[i]);
                        }
                    }

                    showArticles(articles);
                } catch (Exception e) {
                    showArticles(articles);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Closes the loading dialog and binds the list: the first call creates the adapter, and later
     * calls swap in the data and notify the adapter.
     */
    private void showArticles(ArrayList<DataArticle> articles) {

        if (null != loadingDialog) {
            loadingDialog.dismissImmediately();
        }

        //设置Adapter 更新数据
        if (adapter == null) {
            adapter = new ArticleListAdapter(articles, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setArticles(articles);
            adapter.notifyDataSetChanged();
        }
    }

    public int parseIndex(String index) {
        // Integer.parseInt throws NumberFormatException for a part that is not a number.
        return Integer.parseInt(index);
    }

    @SuppressLint("WrongViewCast")
    public void loadArticles() {

        // Without a loaded topic list there is no topic to resolve, so the method returns.
        if(null == AppState.topicList) {
            return;
        }

        // 获取周知信息 传递进行数据展示
        if(itemId == null) {
            // itemId keeps the first id that was read, so later calls reuse it.
            itemId = super.getIntentString("id");
        }
        String id = itemId;
        // The id must contain "_": "2_5" gives group index 2 and topic index 5, while an id
        // without "_" makes split return one element, and reading index 1 throws.
        String getI = id.split("_")[0];
        String getJ = id.split("_")[1];

        final int i = parseIndex(getI);
        final int j = parseIndex(getJ);

        if(AppState.topicList.get(i) == null ||
                AppState.topicList.get(i).getTopics() == null ||
                AppState.topicList.get(i).getTopics().get(j) == null) {
            return;
        }

        mapList = AppState.topicList.get(i).getTopics().get(j).getEntries();

        //将选好的话题按钮id存储下来
        final String title = AppState.topicList.get(i).getId() + "_" +
                AppState.topicList.get(i).getTopics().get(j).getId();
        // The hidden view holds groupId_topicId, the same key format E0102Activity uses for
        // AppState.settings and for the read-count tag.
        TextView hiddenId = (TextView) findViewById(R.id.hiddenId);
        hiddenId.setText(title);

        super.applyActivityTheme(ActivityCode.ACTIVITY_E0103.getCode());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the entry under the "groupId_topicId" title only when isActivityUnread returns
                // true for the article.
                if (AppState.isActivityUnread(articles.get(position).getArticleId(), AppState.temporaryName)) {
                    AppState.saveReadActivity(articles.get(position).getArticleId(), AppState.temporaryName, title);
                }
                //跳转 H0201Activity 专题点击
                Intent intent = new Intent(E0103Activity.this, H0201Activity.class);
                intent.putExtra("TopicId", articles.get(position).getTopicId());
                intent.putExtra("isE0103","1");

                intent.putExtra("dataArticle", articles.get(position));
                intent.putExtra("articleId", articles.get(position).getArticleId());
                intent.putExtra("url", articles.get(position).getUrl());
                intent.putExtra("position", position);
                startActivityForResult(intent, 200);
            }
        });
        //显示专栏名称
        super.setupCommonTitle(AppState.topicList.get(i).getName(), null, null,
                getResources().getDrawable(R.mipmap.bg_red));
        //每次进入清楚上次缓存
        AppState.downloadedIds.clear();
        // downloadedIds was cleared just above, so duplicate articles are filtered within this
        // visit only, not across visits.
        buildArticleList();
    }

    /**
     * Keeps, in entry order, each cached article with a non-null title and skips ids missing from
     * articlesById or already added; for example, entries a, b, a give two articles. An empty
     * result closes the dialog and shows a toast instead of fetching counts.
     */
    protected void buildArticleList() {

        articles = new ArrayList<>();

        for (int k = 0; k < mapList.size(); k++) {
            String articleId = mapList.get(k).get("id");
            if (AppState.articlesById.containsKey(articleId)) {
                DataArticle article = AppState.articlesById.get(articleId);
                if (article != null && article.getTitle() != null) {
                    if (!AppState.downloadedIds.contains(article.getArticleId())) {
                        AppState.downloadedIds.add(article.getArticleId());
                        articles.add(article);
                    }
                }
            }
        }

        if (articles.size() > 0) {
            // 4 is the message code that resultHandler accepts.
            fetchPageViews(4, articles, resultHandler);
        } else {
            if (null != loadingDialog) {
                loadingDialog.dismissImmediately();
            }
            ToastUtil.showShort("没有数据");
        }
    }

    // 处理意图（Intent）返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求码来区分
        switch (requestCode) {
            case 200:
                // 刷新阅读数
                if (resultCode == 100) {
                    if (data != null) {

                        if (null != articles && null != adapter && null != listView) {
                            int position = data.getIntExtra("position", -1);
                            String newPv = data.getStringExtra("pv");
                            // Only an in-range position with a pv that is not null, "null" or
                            // empty updates the row; any other result leaves the list unchanged.
                            if (position >= 0 && position < articles.size() && newPv != null &&
                                    !newPv.equals("null") && !newPv.equals("")) {
                                articles.get(position).setPvNum(newPv);
                                adapter.setArticles(articles);
                                refreshListItem(listView, position, adapter);
                            }
                        }
                    }
                }

            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e0103);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListViewForScrollView) findViewById(R.id.e0103_listview);
        // 设置顶部刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // 设置底部刷新
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能

        // The list view is found before loadArticles, which attaches the click listener and
        // adapter to it, and the dialog is created before it because the result paths that show
        // the list or find it empty dismiss the dialog.
        loadingDialog = new me.leefeng.promptlibrary.PromptDialog(this);
        loadingDialog.showLoading("正在加载", false);
        loadArticles();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
