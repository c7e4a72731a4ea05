/*
 * Shows the articles whose ids AppState.getReadActivityIds returns for the name held in
 * AppState.temporaryName. loadArticles does the store setup and id lookup on a background thread
 * and posts the id list to the handler. On the main thread, the handler matches those ids against
 * AppState.articlesById and hands the matches to BaseActivity through topArticles, topContainer
 * and fetchPageViews. Tapping a row opens H0201Activity with request code 200, and a returned
 * page-view string updates just that row. The articles field is shared by the handler, the row
 * listener and onActivityResult, and it stays null until the handler has run past its articlesById
 * check.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.ActivityCode;
import app.core.DataArticle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pd.common.view.ListViewForScrollView;
import com.pd.pdread.adapter.ArticleListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class E0104Activity extends BaseActivity {

    SmartRefreshLayout refreshLayout;

    ListViewForScrollView listView;
    ArticleListAdapter adapter;
    ArrayList<DataArticle> articles;

    /**
     * Built in a field initializer, so it runs on the thread that creates the activity. The worker
     * in loadArticles posts to it so that all view work happens on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj is always the list that AppState.getReadActivityIds returned; it is assumed
            // non-null.
            List<String> keyWords = (List<String>) msg.obj;
            // The tip layout is hidden only when at least one id came back. With an empty list it
            // stays visible.
            if (keyWords.size() > 0) {
                RelativeLayout tip = (RelativeLayout) findViewById(R.id.e0104_relativeLayout);
                tip.setVisibility(View.GONE);
            }
            // Cleared on every load, even when articlesById is null and nothing is shown.
            AppState.downloadedIds.clear();
            if (AppState.articlesById == null)
                return;

            // Builds the list by walking the ids in order and scanning the whole map for each one,
            // stopping at the first article whose id matches. Ids with no article are dropped, so
            // the order follows the id list: ids ["a","c"] with articles b and c in the map give
            // [c].
            articles = new ArrayList<>();
            for (int k = 0; k < keyWords.size(); k++) {
                Iterator<String> it = AppState.articlesById.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (keyWords.get(k).equals(AppState.articlesById.get(key).getArticleId())) {
                        articles.add(AppState.articlesById.get(key));
                        break;
                    }
                }
            }
            // The rows are drawn by BaseActivity once their read counts are in (what 1), each
            // with the delete button a long press shows.
            topArticles = articles;
            topContainer = (LinearLayout) findViewById(R.id.e0104_activity_Id);
            fetchPageViews(1, articles, downloadHandler);
        }
    };

    private void loadArticles() {
        new Thread(new Runnable() {
            public void run() {
                String keyWord = AppState.temporaryName;

                AppState.initStore();
                List<String> key = AppState.getReadActivityIds(keyWord);

                Message msg = handler.obtainMessage();
                msg.obj = key;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void showArticles(ArrayList<DataArticle> articles) {
        if (adapter == null) {
            adapter = new ArticleListAdapter(articles, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setArticles(articles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code used by the row click listener. Any other request or result
        // falls straight through to super.
        if (requestCode == 200 && resultCode == 100) {
            if (data != null && articles != null && adapter != null && listView != null) {
                int position = data.getIntExtra("position", -1);
                String pv = data.getStringExtra("pv");
                // Position must still index the current list. A pv that is null, empty or the
                // literal text "null" leaves the count unchanged, so ("3", pv "null") does
                // nothing.
                if (position >= 0 && position < articles.size() && pv != null && !pv.equals("null") && !pv.equals("")) {
                    articles.get(position).setPvNum(pv);
                    adapter.setArticles(articles);
                    // Redraws only the changed row rather than the whole list.
                    refreshListItem(listView, position, adapter);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e0104);

        ScrollView scrollView = (ScrollView) findViewById(R.id.e0104_scrollView);
        LinearLayout activityLayout = (LinearLayout) findViewById(R.id.e0104_activity_Id);

        listView = (ListViewForScrollView) findViewById(R.id.e0104_listview);
        // The index i is used directly into articles, so row order must match the list order built
        // in the handler.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(E0104Activity.this, H0201Activity.class);
                intent.putExtra("TopicId", topicId);
                intent.putExtra("isE0103", "1");
                intent.putExtra("dataArticle", articles.get(i));
                intent.putExtra("articleId", articles.get(i).getArticleId());
                intent.putExtra("url", articles.get(i).getUrl());
                intent.putExtra("position", i);
                startActivityForResult(intent, 200);
            }
        });
        loadArticles();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Both pull gestures are turned off, so the header and footer never start a refresh or a
        // load here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        ActivityHelper.register(E0104Activity.this);

        super.applyActivityTheme(ActivityCode.ACTIVITY_E0104.getCode());
    }
}
