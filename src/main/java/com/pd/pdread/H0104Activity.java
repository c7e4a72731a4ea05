/*
 * Runs a search screen for articles. A search starts when the user types a keyword and presses the
 * keyboard search action, taps a saved history tag, or opens the screen with an "input" extra.
 * search records the keyword in the stored history and starts a background RequestThread.
 * messageHandler receives the replies on the main thread. A type 1 reply fills AppState.articleMap
 * and the local articles list, then sends a second request for page-view counts. A type 2 reply is
 * handed to applyPvResults, which attaches the counts and redraws the list. historyItems and
 * AppState.menuItems point to the same list after each load, so history changes are made through
 * AppState and then read back.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.DataArticle;
import app.core.ModuleItem;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pd.common.view.AutoBreakViewGroup;
import com.pd.common.view.ListViewForScrollView;
import com.pd.pdread.adapter.ArticleListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class H0104Activity extends BaseActivity {
    // 标识
    private TextView hintView;
    // 输入框
    private EditText searchEdit;
    //输入框UI
    private LinearLayout centerLayout;
    /**
     * Shown only while the edit box holds text; hidden again after a search is submitted.
     */
    private Button clearButton;
    private ImageView searchIcon;
    // 历史筛选关键词
    private List<ModuleItem> historyItems;

    /**
     * Holds one TextView per history entry, added by loadHistoryTags.
     */
    private AutoBreakViewGroup tagGroup;

    // 入参筛选关键词
    private String inputKeyword;
    // 消息Handler
    private Handler messageHandler;
    // 刷新框架
    SmartRefreshLayout refreshLayout;
    // 待刷新数据
    ArrayList<DataArticle> articles = new ArrayList<>();
    // 适配器
    ArticleListAdapter adapter;
    /**
     * Must be assigned in onCreate before any search can run, because every reply path ends in
     * refreshList, which sets or updates its adapter.
     */
    ListViewForScrollView listView;

    /**
     * 显示视图
     */
    private void initViews() {
        // 输入框
        searchEdit = findViewById(R.id.h0104_editext_select);
        // 输入框包含组件
        centerLayout = findViewById(R.id.h0104_layout_center);
        clearButton = findViewById(R.id.h0104_button_clear);
        searchIcon = findViewById(R.id.h0104_image_search);
        hintView = findViewById(R.id.h0104_editext_hint);

        // 对文字变化的监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and hides the hint and search icon;
                // clearing the text reverses all three.
                if (searchEdit.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, and it is consumed even when the box is
                // empty, in which case nothing else happens; other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        search(content);
                        // The cursor and clear button are hidden after submitting; clickEditext
                        // brings them back when the box is tapped.
                        searchEdit.setCursorVisible(false);
                        clearButton.setVisibility(View.GONE);
                        View view = getWindow().peekDecorView();//当前界面若存在View 则隐藏
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // 实例化历史组件
        tagGroup = findViewById(R.id.autoBreakViewGroup);
        // 设置标签之间的间隔
        tagGroup.setSpacing(20, 20);
        // 载入历史搜索项目
        loadHistoryTags();
    }

    /**
     * 加载历史搜索项目
     */
    private void loadHistoryTags() {
        // Reloading first makes AppState.menuItems current; historyItems then refers to that same
        // list rather than a separate one.
        AppState.loadSearchHistory();
        this.historyItems = AppState.menuItems;
        // A null history means no tags are added, so the tag group stays empty.
        if (this.historyItems == null) {
            return;
        }
        for (int i = 0; i < historyItems.size(); i++) {
            TextView newTagView = new TextView(this);
            newTagView.setText(historyItems.get(i).getTitle());
            newTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // The title is kept as the view tag so the shared click handler can read it back from
            // whichever tag was tapped.
            newTagView.setTag(historyItems.get(i).getTitle());
            // click
            newTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用进行搜索
                    searchEdit.setText(v.getTag().toString());
                    // The text is set before searching so the box shows the keyword being
                    // searched; the TextWatcher also hides the hint and icon.
                    search(v.getTag().toString());
                }
            });
            newTagView.setTextColor(Color.GRAY);
            newTagView.setBackgroundColor(getResources().getColor(R.color.colorWhiteGray));
            newTagView.setClickable(true);
            newTagView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            newTagView.setPadding(30, 10, 30, 10);
            newTagView.setGravity(Gravity.CENTER);
            tagGroup.addView(newTagView);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshList() {
        // The first call creates the adapter on the articles list; later calls pass the same list
        // again and notify, so the view redraws from its current contents.
        if (adapter == null) {
            adapter = new ArticleListAdapter(articles, H0104Activity.this);
            listView.setAdapter(adapter);
        } else {
            adapter.setArticles(articles);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除选中的历史记录
     */
    public void deleteHistory(String title) {
        // Every history entry whose title matches is passed by id to deleteSearchHistory. Duplicate
        // titles therefore all go through it.
        for (ModuleItem subjectItem : AppState.menuItems) {
            // title must not be null, since equals is called on it.
            if (title.equals(subjectItem.getTitle())) {
                AppState.deleteSearchHistory(String.valueOf(subjectItem.getId()));
            }
        }
    }

    /**
     * 删除最早的一条搜索记录
     */
    public void deleteOldestHistory() {
        // 获取ID最小的历史记录
        ModuleItem subjectItem = new ModuleItem();
        // Keeps the entry with the smallest id. For example, ids 5, 3, 8: index 0 picks 5, then 3
        // replaces it, and 8 does not, so "3" is deleted.
        for (int i = 0; i < AppState.menuItems.size(); i++) {
            if (i == 0) {
                subjectItem = AppState.menuItems.get(i);
            }
            if (subjectItem.getId() > AppState.menuItems.get(i).getId()) {
                subjectItem = AppState.menuItems.get(i);
            }
        }
        AppState.deleteSearchHistory(String.valueOf(subjectItem.getId()));
    }

    /**
     * 按标题搜索文章
     */
    public void search(String title) {
        boolean isHave = false;
        // Both the shared map and the local list are emptied so results from an earlier search are
        // not mixed into this one.
        AppState.articleMap.clear();
        articles.clear();
        // 是否已经搜索过
        if (historyItems.size() > 0) {
            for (ModuleItem subjectItem : historyItems) {
                if (subjectItem.getTitle() != null) {
                    if (subjectItem.getTitle().equals(title)) {
                        isHave = true;
                        break;
                    }
                }
            }
        }
        // A keyword already in history is deleted and saved again, so it is not stored twice.
        if (isHave) {
            // 把存在的主题删除，再增加新的
            deleteHistory(title);
            AppState.saveSearchKeyword(title);
        } else {
            // For a new keyword with ten or more stored, the oldest is removed first; with ten
            // stored, that leaves nine before the save and ten after.
            if (AppState.menuItems.size() >= 10) {  // 保留10条的Subject主题信息
                //删除最早一条
                deleteOldestHistory();
            }
            AppState.saveSearchKeyword(title);
        }
        // 更新history
        AppState.loadSearchHistory();
        historyItems = AppState.menuItems;
        // 隐藏标签
        tagGroup.setVisibility(View.GONE);
        // 隐藏中间布局
        centerLayout.setVisibility(View.GONE);
        // 数据装入map
        HashMap<String, String> params = new HashMap<>();
        // The title is URL-encoded before it is placed into the "{}" slot of the path.
        params.put("title", AppUtils.urlEncode(title));

        String url = AppUtils.buildApiUrlWithParams("/article/search?title={}", params);
        // Type 1 is a GET with no body; its reply comes back to messageHandler with what set to 1.
        new RequestThread(url, 1, null).start();
    }

    /**
     * 后台请求线程，结果交给messageHandler处理
     */
    class RequestThread extends Thread {

        /**
         * 请求网址
         */
        private String url;
        /**
         * 1为get，2为post
         */
        private int requestType;
        /**
         * 入参
         */
        private HashMap<String, String> params;

        /**
         * requestType selects both the HTTP call in run and the what code the handler switches on.
         */
        RequestThread(String url, int requestType, HashMap<String, String> params) {
            this.url = url;
            this.requestType = requestType;
            this.params = params;
        }

        @Override
        public void run() {
            // The network call runs on this worker thread; only the result string goes to
            // messageHandler, so all view work stays on the main thread.
            Message msg = messageHandler.obtainMessage();
            String value = "";
            // Any other requestType leaves value as an empty string and what at 0; the handler
            // then fails to parse it and drops the message.
            switch (requestType) {
                case 1:
                    // 获取到搜索文章列表（所有）
                    value = AppUtils.getWithHeaders(this.url, null);
                    msg.what = 1;
                    break;
                case 2:
                    // 获取到文章pv列表
                    value = AppUtils.postJson(this.url, this.params, null, null);
                    msg.what = 2;
            }
            // A null result from the call reaches the handler as a null obj, which it treats
            // separately.
            msg.obj = value;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 获取搜索的pv值
     */
    public void applyPvResults(JSONObject jsonObject) {
        // Pv values only matter when there are articles to attach them to; an empty result is
        // still shown.
        if (articles == null || articles.size() == 0) {
            refreshList();
            return;
        }
        // 获取pv值
        try {
            // The text of "data" is stripped of brackets and quotes and split on commas. For
            // example, ["12","7"] becomes 12,7 and then {"12","7"}.
            String pvStr = jsonObject.getString("data");
            pvStr = pvStr.replace("[", "");
            pvStr = pvStr.replace("]", "");
            pvStr = pvStr.replace("\"", "");
            String[] results = pvStr.split(",");
            int length = results.length;
            // Counts are matched to articles by position, in the same order their urls were
            // joined, so a length mismatch skips them all and just shows the list.
            if (articles.size() != length) {
                refreshList();
                return;
            }
            for (int i = 0; i < articles.size(); i++) {
                // pv结果即刻装载
                articles.get(i).setPvNum(results[i]);
                // Each count is also cached by article id in AppState.pvNames and copied onto the
                // shared map entry, so other screens see it.
                AppState.pvNames.put(articles.get(i).getArticleId(), results[i]);
                if (AppState.articleMap.containsKey(articles.get(i).getArticleId())) {
                    AppState.articleMap.get(articles.get(i).getArticleId()).setPvNum(results[i]);
                }
            }
            refreshList();
        } catch (JSONException e) {
            // A parse failure still shows the articles, without counts.
            Log.e("保持结果：下载文章PV接口", "setRstDataArticleQueryPvList: ", e);
            refreshList();
        }
    }

    /**
     * 清除文本
     */
    public void clearEditext(View view) {
        // Emptying the text triggers the TextWatcher, which shows the hint and icon again.
        searchEdit.setText(null);
    }

    /**
     * 关闭当前页面
     */
    public void clickCancel(View v) {
        finish();
    }

    /**
     * 清除主题历史信息
     */
    public void clickDel(View v) {
        // 隐藏标签
        tagGroup.setVisibility(View.INVISIBLE);
        // The tags are only made invisible; the stored history is cleared through AppState.
        AppState.clearSearchHistory();
    }

    /**
     * 弹起键盘
     */
    public void clickEditext(View v) {
        // The clear button reappears only when the box already holds text.
        searchEdit.setCursorVisible(true);
        if (searchEdit.getText().toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新从文章页返回的pv值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 matches the request code used when opening an article; 100 is the result code
        // expected back with "position" and "pv" extras.
        if (requestCode == 200 && resultCode == 100 && data != null
                && articles != null && adapter != null && listView != null) {
            int selectedPosition = data.getIntExtra("position", -1);
            String pv = data.getStringExtra("pv");
            // The position must fall inside the current list, and pv must be neither the text
            // "null" nor empty, before it replaces the row's count.
            if (selectedPosition >= 0 && selectedPosition < articles.size() &&
                    pv != null && !pv.equals("null") && !pv.equals("")) {
                articles.get(selectedPosition).setPvNum(pv);
                adapter.setArticles(articles);
                // The adapter is given the updated list before only the selected position is
                // refreshed.
                refreshListItem(listView, selectedPosition, adapter);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h0104);
        // Created with no Looper argument inside onCreate, so it is bound to the main thread and
        // handleMessage may touch views.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String rst;
                // A null body is dropped without any message to the user. A failed pv request still
                // shows the articles, without new counts.
                if (msg.obj == null) {
                    if (msg.what == 2) {
                        refreshList();
                    }
                    return;
                } else {
                    rst = msg.obj.toString();
                }

                // 请求结果
                JSONObject jsonRst;
                // 状态码
                String code;

                try {
                    // A reply that is not JSON is dropped silently; a non-success code shows the
                    // server's "msg" text and stops before either case runs.
                    jsonRst = new JSONObject(rst);
                    code = jsonRst.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        AppUtils.showAlert(H0104Activity.this, jsonRst.getString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    return;
                }

                switch (msg.what) {
                    case 1:      // 获取搜索文章列表(所有)
                        AppState.saveArticles(jsonRst);
                        // The list order follows the map's iteration order, and the pv request
                        // below uses the same order.
                        Iterator it = AppState.articleMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            articles.add(AppState.articleMap.get(key));
                        }
                        // URLs are joined with "&&&&" and no trailing separator. For example, urls
                        // a, b, c give "a&&&&b&&&&c".
                        StringBuffer buffer = new StringBuffer("");
                        for (int i = 0; i < articles.size(); i++) {
                            if (i == 0) {
                                buffer.append(articles.get(i).getUrl());
                            } else {
                                buffer.append("&&&&");
                                buffer.append(articles.get(i).getUrl());
                            }
                        }

                        // 通过pv列表获取pv值
                        HashMap<String, String> postMap = new HashMap<>();
                        postMap.put("url", buffer.toString());
                        // 直接提交pv请求
                        new RequestThread("https://api.newsreader.example:443/article/query/pv", 2, postMap).start();
                        break;
                    case 2:           // 添加pv值
                        applyPvResults(jsonRst);
                        break;
                }
            }
        };

        refreshLayout = findViewById(R.id.refreshLayout);
        //设置 Header 为 经典 样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        //设置 Footer 为 经典 样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Both pull gestures are turned off, so the refresh layout only wraps the list here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);


        listView = (ListViewForScrollView) findViewById(R.id.h0104_listview);
        // 获取初始搜索关键词
        inputKeyword = super.getIntent().getStringExtra("input");

        // UI初始化
        initViews();

        // 如果有入参，则搜索输入值
        if (inputKeyword != null) {
            // A keyword passed in through the "input" extra is shown and searched as soon as the
            // screen opens.
            searchEdit.setText(inputKeyword);
            search(inputKeyword);
        }

        // listView点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(H0104Activity.this, H0201Activity.class);
                // position indexes articles directly, which is the same list the adapter shows.
                intent.putExtra("articleId", articles.get(position).getArticleId());
                intent.putExtra("url", articles.get(position).getUrl());
                intent.putExtra("TopicId", articles.get(position).getTopicId());
                intent.putExtra("isE0103", "0");            // 不是E0103去的
                intent.putExtra("dataArticle", articles.get(position));
                // The position is sent along and returned with the result so onActivityResult can
                // update that row.
                intent.putExtra("position", position);
                startActivityForResult(intent, 200);
            }
        });
    }
}
