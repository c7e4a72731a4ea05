/*
 * Implements the search entry screen: it loads saved queries from a RecordStore into label chips,
 * fetches a hot-article list from the server, and opens the result screen for a chosen query.
 * initViews must run before initData, because initData fills and shows views that initViews looks
 * up. The network callback parses the JSON into PoliticsArticleBean objects, stores them in
 * hotArticles and posts message 1 to a main-looper Handler, which then installs the list adapter
 * and the row click handling. Submitting a query saves it, rebuilds both history lists from the
 * store and starts PoliticsSearchResultActivity. The clear button empties both the in-memory
 * history and the store.
 */
package com.pd.politics;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.FontHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.R;
import com.pd.pdread.thumbsup.ThumbsUpActivity;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.politics.model.PoliticsArticleChildrenBean;
import com.pd.politics.storage.RecordStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PoliticsSearchActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout backLayout;
    ClearEditText searchEditText;
    Button clearButton;
    TextView historicalRecordView;
    LabelsView labelsView;
    TextView hotArticleView;
    /**
     * Stays null until the first hot-article response arrives. The adapter and the click listener
     * read it by index, so it is only used after message 1 is posted.
     */
    List<PoliticsArticleBean> hotArticles;
    ListView listView;
    RelativeLayout searchRecordsLayout;
    private RecordStore historyStore;
    /**
     * A newest-last copy of searchHistory in reverse order. It is only read by
     * updateRecordsVisibility; the labels are built from searchHistory itself.
     */
    private List<String> reversedHistory;
    /**
     * Mirrors historyStore.getRecords() in store order. It is rebuilt from the store after each
     * save rather than appended to locally, so it always matches what the store returns.
     */
    private List<String> searchHistory;
    /**
     * Bound to the main looper so the adapter and listener are always attached on the UI thread,
     * whatever thread sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A new adapter is created for each message 1, so a later response replaces the
                // whole list rather than merging into it.
                listView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return hotArticles.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return hotArticles.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(final int position, View v, ViewGroup parent) {
                        ArticleViewHolder holder;
                        // Rows are recycled: a new view is inflated and its children cached in a
                        // holder only when there is no convertView to reuse.
                        if (v == null) {
                            holder = new ArticleViewHolder();
                            v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_politics_hot_article, parent, false);
                            holder.hotImage = (ImageView) v.findViewById(R.id.hot_article_hotimage);
                            holder.position = (TextView) v.findViewById(R.id.hot_article_postion_textview);
                            holder.title = (TextView) v.findViewById(R.id.hot_article_title);
                            holder.pv = (TextView) v.findViewById(R.id.hot_article_pv);
                            holder.detail = (TextView) v.findViewById(R.id.hot_article_deta);
                            v.setTag(holder);
                        } else {
                            holder = (ArticleViewHolder) v.getTag();
                        }
                        PoliticsArticleBean bean = hotArticles.get(position);
                        // Ranks are 1-based, so index 0 shows "1".
                        holder.position.setText(String.valueOf(position + 1));
                        applyTitleStyle(holder.position, 14);
                        holder.title.setText(bean.getTitle());
                        applyTitleStyle(holder.title, 15);
                        holder.pv.setText(bean.getPvNum());
                        applyNormalStyle(holder.pv, 12);
                        // Keeps only the text of ptime before the first space; a value with no
                        // space is shown whole.
                        holder.detail.setText(bean.getPtime().split(" ")[0]);
                        applyNormalStyle(holder.detail, 12);
                        // The first three ranks get red numbers, and only the top one shows the
                        // hot icon. For example, index 2 shows a red "3" with no icon, and index 3
                        // shows a black "4". Every branch sets both visibility and colour, because
                        // a recycled row may still carry the styling of another rank.
                        if (position < 3) {
                            if (position == 0) {
                                holder.hotImage.setVisibility(View.VISIBLE);
                            } else {
                                holder.hotImage.setVisibility(View.INVISIBLE);
                            }
                            holder.position.setTextColor(getResources().getColor(R.color.Red));
                        } else {
                            holder.hotImage.setVisibility(View.INVISIBLE);
                            holder.position.setTextColor(getResources().getColor(R.color.colorBlack333));
                        }
                        return v;
                    }
                });
            }
            // Set on every message, not only message 1. Positions map straight to hotArticles
            // because the adapter shows that list in order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    PoliticsArticleBean bean = hotArticles.get(position);
                    // skipType (kept in remark) "1" and "2" open dedicated screens; any other
                    // value opens the article screen with the full bean and type 2.
                    if (bean.getRemark().equals("1")) {
                        Intent intent = new Intent(BaseApplication.getAppContext(), E0102Activity.class);
                        // topImg was stored in the bean's source field by parseArticles.
                        intent.putExtra("topImg", bean.getSource());
                        intent.putExtra("pid", bean.getId());
                        startActivity(intent);
                    } else if (bean.getRemark().equals("2")) {
                        Intent intent = new Intent(BaseApplication.getAppContext(), ThumbsUpActivity.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(PoliticsSearchActivity.this, PoliticsArticleActivity.class);
                        intent.putExtra("pid", bean.getPid());
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("TopicId", bean.getTopicId());
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("PoliticsArticleBean", bean);
                        // Marks that the article screen was opened from this search screen's hot
                        // list.
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }
            });
            super.handleMessage(msg);
        }
    };

    /**
     * Sets grey body text at the given sp size, using the "N" font from FontHelper.
     */
    public void applyNormalStyle(TextView textView, int fontSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        textView.setTextColor(PoliticsSearchActivity.this.getResources().getColor(R.color.colorLightGrey999));
        FontHelper.applyFont(textView, "N");
    }

    public void applyTitleStyle(TextView textView, int fontSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Adds extra line spacing in pixels equal to the sp size number (15 for titles), with the
        // multiplier left at 1.
        textView.setLineSpacing(fontSize, 1f);
        FontHelper.applyFont(textView, "R");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politics_search);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Clears the history in a fixed order: the in-memory list first, then its reversed
            // copy (which becomes empty), then the persistent store. The labels are redrawn after
            // that, and the section is hidden directly instead of through updateRecordsVisibility.
            case R.id.button_backward_right:
                searchHistory.clear();
                reverseHistory();
                historyStore.clear();
                refreshLabels();
                searchRecordsLayout.setVisibility(View.GONE);
                searchEditText.setHint("请输入你要搜索的内容");
                break;
        }
    }

    private void refreshLabels() {
        // Removes the old chips before setLabels rebuilds them from searchHistory.
        labelsView.removeAllViews();
        labelsView.setLabels(searchHistory);
    }

    private void loadHotArticles() {
        // The parameter map is empty, so the URL carries only what buildApiUrlWithParams adds
        // itself.
        Map<String, String> param = new HashMap<String, String>();
        String url = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findHotArticle", param);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hotArticles = parseArticles(response);
                        // An empty result, which covers a non-success code or a parse failure at
                        // the first item, sends no message, so no adapter or click listener is
                        // installed.
                        if (hotArticles.size() > 0)
                            handler.sendEmptyMessage(1);
                    }
                });
    }

    private void initData() {
        historyStore = new RecordStore(this);
        reversedHistory = new ArrayList<>();
        searchHistory = new ArrayList<>();
        // Loads the stored records in store order. Reversing, drawing the labels and setting
        // visibility all depend on this list and must come after it.
        searchHistory.addAll(historyStore.getRecords());
        reverseHistory();
        refreshLabels();
        updateRecordsVisibility();
        loadHotArticles();
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        searchEditText = (ClearEditText) findViewById(R.id.search_editText_searchContent);
        clearButton = (Button) findViewById(R.id.button_backward_right);
        clearButton.setOnClickListener(this);

        labelsView = (LabelsView) findViewById(R.id.labels);
        // Chips are not selectable; a tap only triggers the click listener.
        labelsView.setSelectType(LabelsView.SelectType.NONE);
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                Intent i = new Intent(PoliticsSearchActivity.this, PoliticsSearchResultActivity.class);
                // The chip's data is the query string it was built from, and it is passed on
                // unchanged.
                i.putExtra("search", String.valueOf(data));
                startActivity(i);
            }
        });

        hotArticleView = (TextView) findViewById(R.id.hot_article);
        hotArticleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hotArticleView.setLineSpacing(16, 1f);
        FontHelper.applyFont(hotArticleView, "R");

        listView = (ListView) findViewById(R.id.listview);

        historicalRecordView = (TextView) findViewById(R.id.historical_record);
        historicalRecordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        historicalRecordView.setLineSpacing(16, 1);
        FontHelper.applyFont(historicalRecordView, "R");

        searchRecordsLayout = (RelativeLayout) findViewById(R.id.searchRecordsLl);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any search action is consumed, even with empty text; other IME actions return
                // false so the default handling still runs. An empty query is neither saved nor
                // searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        saveAndSearch(query);
                        searchEditText.setCursorVisible(false);
                        // hide keyboard
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void updateRecordsVisibility() {
        // Hides the whole history section when there are no records. It is only called from
        // initData.
        if (reversedHistory.size() == 0) {
            searchRecordsLayout.setVisibility(View.GONE);
        } else {
            searchRecordsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parsing stops at the first JSONException, and the items parsed before it are returned.
     * getString throws when a key is missing, so one incomplete item cuts the list off at that
     * point. A code other than SUCCESS yields an empty list.
     */
    private List<PoliticsArticleBean> parseArticles(String response) {
        List<PoliticsArticleBean> articleBeans = new ArrayList<>();
        try {
            JSONObject resultJson = new JSONObject(response);
            String resultCode = resultJson.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(resultCode)) {
                return articleBeans;
            }
            JSONArray datas = resultJson.getJSONArray("data");
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                PoliticsArticleBean article = new PoliticsArticleBean();
                article.setId(data.getString("id"));
                article.setPid(data.getString("pid"));
                article.setCode(data.getString("code"));
                article.setUrl(data.getString("url"));
                article.setIntroduction(data.getString("introduction"));
                article.setTitle(data.getString("title"));
                article.setStatus(data.getString("status"));
                article.setPictureUrl(data.getString("pictureUrl"));
                article.setType(data.getString("type"));
                article.setArticleType(data.getString("articleType"));
                article.setPtime(data.getString("ptime"));
                article.setPoliticsTime(data.getString("politicsTime"));
                article.setResource(data.getString("resource"));
                article.setLabel(data.getString("label"));
                article.setTakeTurnsPictureUrl(data.getString("takeTurnsPictureUrl"));
                article.setPvNum(data.getString("pvNum"));
                article.setLikeNum(data.getString("likeNum"));
                article.setShareNum(data.getString("shareNum"));
                article.setTopicId(data.getString("topicId"));
                article.setCategory(data.getString("category"));
                article.setIsRecommend(data.getString("isRecommend"));
                // The server's skipType goes into remark, activityId into summary and topImg into
                // source. The click handler reads remark and source under these meanings.
                article.setRemark(data.getString("skipType"));
                article.setSummary(data.getString("activityId"));
                article.setSource(data.getString("topImg"));
                // "list" is read as text and tokenized to find out its JSON type. Children are
                // built only when it is an array; an object or a scalar leaves childrenBeans
                // unset.
                Object object = new JSONTokener(data.getString("list")).nextValue();
                if (object instanceof JSONArray) {
                    JSONArray arrayList = data.getJSONArray("list");
                    if (arrayList != null) {
                        List<PoliticsArticleChildrenBean> articleChildrenBeans = new ArrayList<>();
                        for (int j = 0; j < arrayList.length(); j++) {
                            JSONObject childData = arrayList.getJSONObject(j);
                            PoliticsArticleChildrenBean child = new PoliticsArticleChildrenBean();
                            child.setId(childData.getString("id"));
                            child.setPid(childData.getString("pid"));
                            child.setCode(childData.getString("code"));
                            child.setUrl(childData.getString("url"));
                            child.setIntroduction(childData.getString("introduction"));
                            child.setTitle(childData.getString("title"));
                            child.setStatus(childData.getString("status"));
                            child.setPictureUrl(childData.getString("pictureUrl"));
                            child.setType(childData.getString("type"));
                            child.setArticleType(childData.getString("articleType"));
                            child.setPtime(childData.getString("ptime"));
                            child.setPoliticsTime(childData.getString("politicsTime"));
                            child.setResource(childData.getString("resource"));
                            child.setLabel(childData.getString("label"));
                            child.setTakeTurnsPictureUrl(childData.getString("takeTurnsPictureUrl"));
                            child.setPvNum(childData.getString("pvNum"));
                            child.setLikeNum(childData.getString("likeNum"));
                            child.setShareNum(childData.getString("shareNum"));
                            child.setIsRecommend(childData.getString("isRecommend"));
                            child.setTopicId(childData.getString("topicId"));
                            child.setCategory(childData.getString("category"));
                            child.setSkipType(childData.getString("skipType"));
                            child.setSummary(childData.getString("activityId"));
                            child.setTopImg(childData.getString("topImg"));
                            // A child's own nested "list" is tokenized but does not change the
                            // child bean.
                            Object objectChildren = new JSONTokener(childData.getString("list")).nextValue();
                            if (objectChildren instanceof JSONArray) {
                                JSONArray childrenArrayList = (JSONArray) objectChildren;
                            } else if (objectChildren instanceof JSONObject) {
                                JSONObject jsonItem = (JSONObject) objectChildren;
                            }
                            articleChildrenBeans.add(child);
                        }
                        article.setChildrenBeans(articleChildrenBeans);

                    }

                }

                articleBeans.add(article);
            }

        } catch (JSONException e) {
            AppUtils.logDebug("lmy", " parseResponerToList " + e);
        }
        return articleBeans;
    }

    /**
     * Rebuilds the reversed copy from scratch; for example [a, b, c] becomes [c, b, a], and an
     * empty history gives an empty list.
     */
    private void reverseHistory() {
        reversedHistory.clear();
        for (int i = searchHistory.size() - 1; i >= 0; i--) {
            reversedHistory.add(searchHistory.get(i));
        }
    }

    private void saveAndSearch(String query) {
        // The query is saved before the lists are reloaded, so the new label already appears when
        // the user comes back. The record ordering and any duplicate handling are left to
        // RecordStore.
        historyStore.addRecord(query);
        searchHistory.clear();
        searchHistory.addAll(historyStore.getRecords());
        reverseHistory();
        refreshLabels();

        Intent i = new Intent(this, PoliticsSearchResultActivity.class);
        i.putExtra("search", query);
        startActivity(i);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public final class ArticleViewHolder {
        public TextView position;
        public TextView title;
        public TextView pv;
        public TextView detail;
        ImageView hotImage;
    }
}
