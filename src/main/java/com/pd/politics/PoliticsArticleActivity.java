/*
 * Shows one article page: an X5 web view loads the article URL from the launching intent, and a
 * detail request fills a related-articles list, the view and like counts and the title. Read
 * tracking depends on the user's role. A background RequestThread posts a read report or fetches
 * class read records, and messageHandler brings each result back to the main looper, where
 * AppState caches and counts the records. A topic banner looked up in AppState.adBanners, a share
 * dialog with a text-size picker, and a like toggle complete the page. onCreate calls the setup
 * methods in a fixed order because later steps read fields that earlier ones fill.
 */
package com.pd.politics;

import app.core.AdBanner;
import app.core.AppState;
import app.core.ResultCode;
import app.core.RoleCode;
import app.util.AppUtils;
import app.util.FontHelper;
import app.util.ShareHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jaren.lib.view.LikeView;
import com.pd.common.view.ListViewForScrollView;
import com.pd.common.view.SwipeBackLayout;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.politics.model.PoliticsArticleChildrenBean;
import com.pd.pdread.AdvActivity;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.FontSizeDialog;
import com.pd.pdread.H0202Activity;
import com.pd.pdread.R;
import com.pd.pdread.StatisticsReadingStudentForSchoolActivity;
import com.pd.pdread.thumbsup.ThumbsUpActivity;
import com.pd.pdread.webview.X5WebView2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements OnClickListener for the bottom back button, the bottom share button and the like
 * view, which initViews registers with this. Every other clickable view gets its own anonymous
 * listener.
 */
public class PoliticsArticleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Banner height from the topic's AdBanner, scaled against a 1280-pixel screen height in
     * setupTopicView. It stays 0 when the topic has no banner or the height string is empty, and
     * then only the width-based height is used.
     */
    private int adHeightRatio;
    /**
     * Title of the topic's banner. Its presence decides whether the banner web view is attached at
     * all, and it is also the argument passed to loadWebPage.
     */
    private String topicTitle;
    /**
     * Topic id from the "TopicId" extra, read in setupTopicView rather than readIntentData. It is
     * sent as topicId only in type 0 student read reports.
     */
    private String articleTopicId;
    /**
     * Link opened in AdvActivity when the banner button is tapped. Null, empty or the literal
     * "null" means the tap does nothing.
     */
    private String topicLink;
    /**
     * Article page loaded into the X5 web view at the end of setupWebView.
     */
    private String articleUrl;
    /**
     * Article id from the "id" extra. It is the key for every API call here and for the AppState
     * read and score lookups.
     */
    private String articleId;
    /**
     * Parent id from the "pid" extra. When it is null, loadArticleDetail sends no request, so the
     * related list, counts and title are never filled from the server.
     */
    private String parentId;
    /**
     * Bean passed in the intent. The share dialog refuses to open without it, and initViews seeds
     * the view count from it before the detail reply arrives.
     */
    private PoliticsArticleBean articleBean;
    /**
     * Bound in applyRoleView, not in initViews. messageHandler writes the class read count into
     * it, so it must be bound before any request thread can post a result.
     */
    private Button readerCountButton;
    private X5WebView2 webView;
    private ProgressBar progressBar = null;
    /**
     * Settings of the article web view, stored by configureWebView. The text-size dialog listeners
     * change it, so that dialog only works after setupWebView has run.
     */
    private WebSettings webSettings;
    /**
     * Runs on the main looper so worker-thread results can touch views. Message codes: 0 is the
     * class read list (or a count refresh), 1 is the student read report, 2 is the teacher read
     * report. There is no case for 2, so that result is dropped once its code is checked.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the response string from RequestThread and may be null. In that case code
            // 0 still redraws the count from reads already cached in AppState, and every other
            // code does nothing.
            super.handleMessage(msg);
            String responseCode;
            String responseText;
            if (msg.obj == null) {
                if (msg.what == 0) {
                    String readInfo = "本班" + String.valueOf(AppState.countReads(AppState.classId, articleId)) + "人已阅读";
                    readerCountButton.setText(readInfo);
                }
            } else {
                try {
                    // A reply that is not JSON or lacks "code" throws JSONException, which the
                    // catch below only logs. No view changes.
                    JSONObject response = new JSONObject(msg.obj.toString());
                    responseCode = response.getString("code");
                    // Any non-success code drops the result for every message code, so AppState is
                    // not updated.
                    if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {
                        return;
                    }

                    switch (msg.what) {
                        case 0:
                            // For code 0 the "data" field is a JSON array string of read records,
                            // which handleReadRecords caches and then counts.
                            responseText = response.getString("data");
                            handleReadRecords(responseText);
                            break;
                        case 1:
                            // Once the server accepts a student read report, this stores the
                            // account and article pair in AppState.
                            AppState.saveStudent(AppState.accountId, articleId);
                    }
                } catch (JSONException e) {
                    Log.e("[H0201]文章内容", "ReadInfoCallBackHandler: ", e);
                }
            }
        }
    };


    /**
     * Container of the related-articles list. It is made visible only when the detail reply yields
     * at least one child item.
     */
    RelativeLayout relatedLayout;
    SmartRefreshLayout refreshLayout;
    TextView titleTextView;
    ListViewForScrollView articleList;

    /**
     * Like toggle; its checked state, not isLiked, is what toggleLike reads after each tap.
     */
    LikeView likeView;
    TextView likeCountText;
    Button shareBottomButton;
    Button backBottomButton;
    TextView pvText;
    /**
     * Filled by parseArticleList from "is_like". The detail callback only ever uses it to set the
     * like view checked, never to clear it.
     */
    boolean isLiked;

    /**
     * Raw count strings and the title from the detail reply. parseArticleList sets them before the
     * callback copies them into views. They may be non-numeric, which is why the count code checks
     * isDigits before parsing.
     */
    String pvCount;
    String likeCount;
    String articleName;

    /**
     * Only logs the share outcome. The share count is reported in onClick when the dialog opens,
     * not from these callbacks.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform arg0, int arg1) {
            //取消
            Log.d("dev", "分享取消");
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            //成功
            AppUtils.logDebug("dev", "分享成功" + " i " + arg1 + " hash MAP " + arg2);

        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            //失败
            AppUtils.logDebug("dev", "分享失败" + "i " + arg1 + " throwable " + arg2);
        }

    };
    /**
     * From the "type" extra, defaulting to 0. It picks the API path family for read reports and
     * read lists: 0 uses the /new paths, 1 uses /newPop and any other value uses /newHot. Only 0
     * adds topicId to the student report.
     */
    int articleType;

    /**
     * Reads the launch extras. They are the same keys a related-item tap writes when it opens
     * another copy of this activity: type, url, id, pid and PoliticsArticleBean. TopicId is read
     * later, in setupTopicView.
     */
    private void readIntentData() {
        articleType = super.getIntent().getIntExtra("type",0);
        articleUrl = super.getIntentString("url");
        AppUtils.logDebug("dev","getIntentData url " + articleUrl);
        articleId = super.getIntentString("id");
        parentId = super.getIntentString("pid");
        articleBean = (PoliticsArticleBean) getIntent().getSerializableExtra("PoliticsArticleBean");

    }

    /**
     * Requests the detail of the pid/id pair. In its callback it builds the related-list adapter,
     * routes item taps by skip type, and writes the view count, like count, title and liked state
     * into views that initViews bound earlier.
     */
    private void loadArticleDetail() {

        // Without a parent id there is nothing to query. The related layout then keeps its
        // layout-file visibility and the counts keep the values initViews set.
        if(parentId == null){

            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pid", parentId);
        params.put("id", articleId);
        String url = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findDetail?pid={}&id={}", params);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                                          @Override
                                          public void onError(Call call, Exception e, int id) {

                                              // A failed request is only logged. The page keeps
                                              // the view count seeded from the intent bean.
                                              AppUtils.logDebug("dev", "ApiFindDetailArticle onError" + e);
                                          }

                                          @Override
                                          public void onResponse(String response, int id) {

                                              AppUtils.logDebug("dev", "ApiFindDetailArticle onResponse" + response);
                                              // parseArticleList never returns null. On a bad
                                              // reply it returns an empty or partly filled list
                                              // and may already have updated isLiked, articleName,
                                              // pvCount and likeCount.
                                              final List<PoliticsArticleBean> articles = parseArticleList(response);

                                              if (articles != null && articles.size() > 0) {
                                                  relatedLayout.setVisibility(View.VISIBLE);
                                              } else {
                                                  relatedLayout.setVisibility(View.GONE);
                                              }
                                              // A new adapter is set on every response and
                                              // captures this reply's final list. Rows and taps
                                              // always index the same list the count came from.
                                              articleList.setAdapter(new BaseAdapter() {
                                                  @Override
                                                  public int getCount() {
                                                      return articles.size();
                                                  }

                                                  @Override
                                                  public Object getItem(int i) {
                                                      return articles.get(i);
                                                  }

                                                  @Override
                                                  public long getItemId(int i) {
                                                      return i;
                                                  }

                                                  @Override
                                                  public View getView(int i, View convertView, ViewGroup viewGroup) {
                                                      ItemHolder holder;
                                                      // Inflates a row only when no recycled view is
                                                      // offered, and caches its TextView in an ItemHolder
                                                      // tag so later binds skip findViewById.
                                                      if (convertView == null) {
                                                          holder = new ItemHolder();
                                                          convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_politics_article_threepoint_item, viewGroup, false);
                                                          holder.itemText = (TextView) (convertView.findViewById(R.id.activity_politics_threepoint_item_textview));
                                                          convertView.setTag(holder);
                                                      } else {
                                                          holder = (ItemHolder) convertView.getTag();
                                                      }

                                                      PoliticsArticleBean item = articles.get(i);
                                                      holder.itemText.setText(item.getTitle());
                                                      // Size, spacing, color and font are reapplied on
                                                      // every bind because a recycled row carries no
                                                      // guarantee of its earlier styling.
                                                      holder.itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                                      holder.itemText.setLineSpacing(3, 1f);
                                                      holder.itemText.setTextColor(getResources().getColor(R.color.colorBlack333));
                                                      FontHelper.applyFont(holder.itemText, "R");
                                                      return convertView;
                                                  }
                                              });

                                              articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                                      // Shadows the field of the same name. The intent
                                                      // built here carries the tapped item, not the
                                                      // article on screen.
                                                      PoliticsArticleBean articleBean = articles.get(i);
                                                      // getRemark holds the item's "skipType" (see
                                                      // parseArticleList). "1" opens the aggregate page
                                                      // with the item's topImg (stored in source) and its
                                                      // id as pid. "2" opens the thumbs-up page. Anything
                                                      // else opens a new copy of this activity for the
                                                      // item, always with type 0, so its read reports go
                                                      // to the /new paths.
                                                      if (articleBean.getRemark().equals("1")) {
                                                          // 跳文章聚合页面
                                                          Intent intent = new Intent(BaseApplication.getAppContext(), E0102Activity.class);
                                                          intent.putExtra("topImg",articleBean.getSource());
                                                          intent.putExtra("pid", articleBean.getId());
                                                          startActivity(intent);
                                                      } else if (articleBean.getRemark().equals("2")) {
                                                          // 跳点赞页面
                                                          Intent intent = new Intent(BaseApplication.getAppContext(),ThumbsUpActivity.class);
                                                          startActivity(intent);
                                                      } else {
                                                          Intent intent = new Intent(PoliticsArticleActivity.this, PoliticsArticleActivity.class);
                                                          intent.putExtra("pid", articleBean.getPid());
                                                          intent.putExtra("id", articleBean.getId());
                                                          intent.putExtra("TopicId", articleBean.getTopicId());
                                                          intent.putExtra("url", articleBean.getUrl());
                                                          intent.putExtra("PoliticsArticleBean",articleBean);
                                                          intent.putExtra("type",0);
                                                          startActivity(intent);
                                                      }
                                                  }
                                              });
                                              // PV加一；
                                              int pvVal = 0;
                                              // The server count plus one, counting this visit
                                              // locally. For example, "41" shows 42. A non-numeric
                                              // count falls back to 0 and so shows 1. This
                                              // overwrites the value initViews seeded from the
                                              // intent bean.
                                              if (AppUtils.isDigits(pvCount)) {
                                                  pvVal = Integer.valueOf(pvCount);
                                              }
                                              pvText.setText("" + (pvVal + 1));

                                              pvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                              pvText.setLineSpacing(15, 1f);
                                              FontHelper.applyFont(pvText, "R");

                                              // The like count is shown exactly as the server sent
                                              // it, with no local adjustment.
                                              likeCountText.setText(likeCount);
                                              likeCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                              likeCountText.setLineSpacing(15, 1f);
                                              FontHelper.applyFont(likeCountText, "R");

                                              titleTextView.setText(articleName);
                                              titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                              FontHelper.applyFont(titleTextView, "R");

                                              // Only sets the checked state. A false isLiked
                                              // leaves the like view as it was.
                                              if (isLiked) {
                                                  likeView.setCheckedWithoutAnimator(true);
                                              }

                                          }
                                      }
        );
    }

    /**
     * Parses the detail reply. The top-level "data" object fills isLiked, articleName, pvCount and
     * likeCount as side effects, and each entry of its "list" array becomes a PoliticsArticleBean.
     * getString and getBoolean throw on a missing key, and the catch returns whatever was added so
     * far. For example, if the third entry lacks "title", the result holds two items. Fields
     * already set stay set.
     */
    private List<PoliticsArticleBean> parseArticleList(String response) {
        List<PoliticsArticleBean> list = new ArrayList<>();
        try {
            JSONObject obj1 = new JSONObject(response);
            String retCode = obj1.getString("code");
            // A non-success code returns an empty list before any field is touched, so the
            // callback hides the related layout.
            if (!ResultCode.SUCCESS.getCode().equals(retCode)) {
                return list;
            }
            // data
            obj1 = obj1.getJSONObject("data");
            isLiked = obj1.getBoolean("is_like");
            boolean isMain = obj1.getBoolean("is_main");
            articleName = obj1.getString("name");
            pvCount = obj1.getString("pvNum");
            String shareCount = obj1.getString("shareNum");
            likeCount = obj1.getString("likeNum");

            JSONArray childArray = obj1.getJSONArray("list");
            for (int i = 0; i < childArray.length(); i++) {
                // obj1 is reused for each child entry, so the top-level data object is no longer
                // reachable from here on.
                obj1 = childArray.getJSONObject(i);
                PoliticsArticleBean item = new PoliticsArticleBean();
                item.setId(obj1.getString("id"));
                item.setPid(obj1.getString("pid"));
                item.setCode(obj1.getString("code"));
                item.setUrl(obj1.getString("url"));
                item.setIntroduction(obj1.getString("introduction"));
                item.setTitle(obj1.getString("title"));
                item.setStatus(obj1.getString("status"));
                item.setPictureUrl(obj1.getString("pictureUrl"));
                item.setType(obj1.getString("type"));
                item.setArticleType(obj1.getString("articleType"));
                item.setPtime(obj1.getString("ptime"));
                item.setPoliticsTime(obj1.getString("politicsTime"));
                item.setResource(obj1.getString("resource"));
                item.setLabel(obj1.getString("label"));
                item.setTakeTurnsPictureUrl(obj1.getString("takeTurnsPictureUrl"));
                item.setPvNum(obj1.getString("pvNum"));
                item.setLikeNum(obj1.getString("likeNum"));
                item.setShareNum(obj1.getString("shareNum"));
                item.setIsRecommend(obj1.getString("isRecommend"));
                item.setTopicId(obj1.getString("topicId"));
                item.setCategory(obj1.getString("category"));
                // The bean's remark, summary and source setters hold skipType, activityId and
                // topImg. The item-click routing reads remark and source under those names.
                item.setRemark(obj1.getString("skipType"));
                item.setSummary(obj1.getString("activityId"));
                item.setSource(obj1.getString("topImg"));

                // "list" is read as a string and tokenized only to learn its JSON type. Only an
                // array produces child beans, and any other value leaves the item without
                // children. A missing "list" key throws and ends the whole parse.
                Object json = new JSONTokener(obj1.getString("list")).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray children = obj1.getJSONArray("list");
                    if (children != null) {
                        // Children carry the same fields as their parent item, with skipType and
                        // topImg stored under their own setters instead of remark and source.
                        List<PoliticsArticleChildrenBean> children_list = new ArrayList();
                        for (int j = 0; j < children.length(); j++) {
                            JSONObject childrenObj = children.getJSONObject(j);
                            PoliticsArticleChildrenBean children_item = new PoliticsArticleChildrenBean();
                            children_item.setId(childrenObj.getString("id"));
                            children_item.setPid(childrenObj.getString("pid"));
                            children_item.setCode(childrenObj.getString("code"));
                            children_item.setUrl(childrenObj.getString("url"));
                            children_item.setIntroduction(childrenObj.getString("introduction"));
                            children_item.setTitle(childrenObj.getString("title"));
                            children_item.setStatus(childrenObj.getString("status"));
                            children_item.setPictureUrl(childrenObj.getString("pictureUrl"));
                            children_item.setType(childrenObj.getString("type"));
                            children_item.setArticleType(childrenObj.getString("articleType"));
                            children_item.setPtime(childrenObj.getString("ptime"));
                            children_item.setPoliticsTime(childrenObj.getString("politicsTime"));
                            children_item.setResource(childrenObj.getString("resource"));
                            children_item.setLabel(childrenObj.getString("label"));
                            children_item.setTakeTurnsPictureUrl(childrenObj.getString("takeTurnsPictureUrl"));
                            children_item.setPvNum(childrenObj.getString("pvNum"));
                            children_item.setLikeNum(childrenObj.getString("likeNum"));
                            children_item.setShareNum(childrenObj.getString("shareNum"));
                            children_item.setIsRecommend(childrenObj.getString("isRecommend"));
                            children_item.setTopicId(childrenObj.getString("topicId"));
                            children_item.setCategory(childrenObj.getString("category"));
                            children_item.setSkipType(childrenObj.getString("skipType"));
                            children_item.setSummary(childrenObj.getString("activityId"));
                            children_item.setTopImg(childrenObj.getString("topImg"));

                            // Each child's own "list" is tokenized too. A value that is not valid
                            // JSON throws and ends the whole parse at this entry.
                            Object images = new JSONTokener(childrenObj.getString("list")).nextValue();
                            JSONArray image_arr;
                            if (images instanceof JSONArray) {
                                image_arr = (JSONArray) images;
                            } else if (images instanceof JSONObject) {
                                JSONObject image_item = (JSONObject) images;
                            }
                            children_list.add(children_item);
                        }
                        item.setChildrenBeans(children_list);
                    }
                }

                list.add(item);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("dev", " parseResponerToList " + e);
        }
        return list;
    }

    /**
     * Toggles the view first and then reads its new state, so the count follows what the user
     * sees.
     */
    private void toggleLike() {
        likeView.toggle();
        boolean like = likeView.isChecked();
        if (like) {
            // Liking adds one locally and then sends the like request. For example, "7" becomes
            // "8", and a non-numeric count becomes "1". The request callbacks are empty, so the
            // shown count is never reconciled with the server's reply.
            likeCount = "" +(AppUtils.isDigits(likeCount) ? (1 + Integer.valueOf(likeCount)) : 1);
            likeCountText.setText(likeCount);
            Map<String, String> params = new HashMap<>();
            params.put("id", articleId);
            String url = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/like?id={}", params);
            OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
        } else {
            // Unliking subtracts one locally ("8" becomes "7", and non-numeric becomes "0") and
            // sends no request.
            likeCount = "" +(AppUtils.isDigits(likeCount) ? (-1 + Integer.valueOf(likeCount)) : 0);
            likeCountText.setText(likeCount);
        }
    }

    // id 文章id
    private void recordShare() {

        Map<String, String> params = new HashMap<>();

        params.put("id", articleId);
        String url = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/share?id={}", params);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.logDebug("dev", " _setPoliticsArticleshare onError " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                AppUtils.logDebug("dev", " _setPoliticsArticleshare response " + response);
            }
        });
    }

    /**
     * Builds the student read report: article, class, account and the three org levels from
     * AppState, plus a timestamp in whole seconds. It posts the report on a RequestThread with
     * message code 1, whose success makes the handler record the read in AppState.
     */
    private void reportStudentRead() {
        try {
            HashMap<String, String> postParams = new HashMap<>();

            postParams.put("articlesId", articleId);
            postParams.put("classId", AppState.classId);
            // Milliseconds since the epoch divided by 1000 and truncated, giving the seconds value
            // the read APIs use for both reports and read-list ranges.
            postParams.put("timestamp", String.valueOf(new Date().getTime() / 1000));
            postParams.put("accountId", AppState.accountId);
            postParams.put("cityId", AppState.orgIdLevel2);
            postParams.put("countyId", AppState.orgIdLevel3);
            postParams.put("provinceId", AppState.orgIdLevel1);
            postParams.put("schoolId", AppState.schoolId);
            String apiUrl;
            // 专题类文件
            if(articleType == 0){
                // Only type 0 carries topicId. articleTopicId is assigned in setupTopicView before
                // it calls applyRoleView, which is what makes this value available here.
                postParams.put("topicId",articleTopicId);
                apiUrl = "https://api.youthnews.example:443/new/statistics/article/read";
            }else if(articleType == 1){
                apiUrl = "https://api.youthnews.example:443/newPop/statistics/article/read";
            }else{
                apiUrl = "https://api.youthnews.example:443/newHot/statistics/article/read";
            }


            // The AppState token goes into Authorization unchanged. The same header is built for
            // every read request in this class.
            Map<String,String> headers = new HashMap<>();
            headers.put("Authorization",AppState.token);
            RequestThread requestThread = new RequestThread(apiUrl, postParams,headers,1);
            requestThread.start();

        } catch (Exception e) {
            Log.e("[H0201]文章内容", "_setStudentReadInfo: ", e);
        }
    }

    /**
     * A one-shot worker thread that makes a single blocking request. The constructor with a body
     * map selects POST and the one without selects GET. The response string and requestType are
     * then handed to messageHandler, so the handler's switch decides what the result means.
     */
    class RequestThread extends Thread{
        private String requestUrl;
        private String method = null;
        private HashMap<String, String> postParams;
        private Map<String,String> headers;
        private int requestType;

        RequestThread(String requestUrl, HashMap<String, String> postParams,Map<String,String> headers,int requestType){
            this.postParams = postParams;
            this.requestUrl = requestUrl;
            this.headers = headers;
            this.requestType = requestType;
            this.method = "post";
        }

        RequestThread(String requestUrl,Map<String,String> headers,int requestType){
            this.requestUrl = requestUrl;
            this.headers = headers;
            this.requestType = requestType;
            this.method = "get";
        }

        @Override
        public void run(){

            String response = null;
            // The method string is fixed by whichever constructor was used and never changes after
            // that.
            if("post".equals(this.method)){
                response = AppUtils.postJson(this.requestUrl, this.postParams, this.headers,null);
            }else{
                response = AppUtils.getWithHeaders(this.requestUrl,this.headers);
            }

            // Sending through the main-looper handler means handleMessage, not this worker thread,
            // is what touches the views. A null response is still sent, and code 0 uses it to
            // redraw the cached count.
            Message msg = messageHandler.obtainMessage();
            msg.obj = response;
            msg.what = this.requestType;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Teacher variant of the read report. It sends teacherId instead of accountId and no classId,
     * and always uses the /new path whatever the article type. It posts with code 2, whose result
     * the handler drops after checking the response code.
     */
    private void reportClassRead() {
        try {
            HashMap<String, String> postParams = new HashMap<>();

            postParams.put("articlesId", articleId);
            postParams.put("timestamp", String.valueOf(new Date().getTime() / 1000));
            postParams.put("teacherId", AppState.accountId);
            postParams.put("cityId", AppState.orgIdLevel2);
            postParams.put("countyId", AppState.orgIdLevel3);
            postParams.put("provinceId", AppState.orgIdLevel1);
            postParams.put("schoolId", AppState.schoolId);
            Map<String,String> headers = new HashMap<>();
            headers.put("Authorization",AppState.token);
            RequestThread requestThread = new RequestThread("https://api.youthnews.example:443/new/statistics/article/teacherRead", postParams,headers,2);
            requestThread.start();

        } catch (Exception e) {
            Log.e("[H0201]文章内容", "_setStudentReadInfo: ", e);
        }
    }

    /**
     * Caches each read record in AppState and then redraws the class count from the cache. Each
     * element must be a JSON object with all seven keys. A bad element throws, records before it
     * stay saved, and the count is not redrawn.
     */
    private void handleReadRecords(String data) {
        try {

            JSONArray dataArray = new JSONArray(data);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = (JSONObject) dataArray.get(i);
                Map<String,String> item = new HashMap();
                item.put("accountId", obj.getString("accountId"));
                item.put("articlesId", obj.getString("articlesId"));
                item.put("timestamp", obj.getString("timestamp"));
                item.put("classId", obj.getString("classId"));
                item.put("cityId", obj.getString("cityId"));
                item.put("countyId", obj.getString("countyId"));
                item.put("provinceId", obj.getString("provinceId"));

                AppState.saveReads(item);
            }

            // Counts from AppState rather than from this reply, so records cached by earlier
            // fetches are included in the total.
            String readInfo = "本班" + String.valueOf(AppState.countReads(AppState.classId, articleId)) + "人已阅读";
            readerCountButton.setText(readInfo);
        } catch (Exception e) {
            Log.e("[H0201]文章内容", "_doSuccess: ", e);
        }
    }


    /**
     * Fetches only recent class reads. The range runs from the last cached read time minus a
     * 300-second overlap up to now. For example, a last time of 1000 starts at 700, a last time of
     * 200 stays at 200, and 0 (nothing cached) fetches from the start. The overlap re-requests a
     * window that may already be cached.
     */
    private void loadReadInfo(){
        try {
            int startTimestamp = AppState.getLastReadTime(AppState.classId, articleId);
            if (startTimestamp != 0 && startTimestamp >= 300) {
                startTimestamp = startTimestamp - 300;
            }

            HashMap<String,String> params = new HashMap<>();
            params.put("articlesId",articleId);
            params.put("classId",AppState.classId);
            params.put("startTimestamp",String.valueOf(startTimestamp));
            params.put("endTimestamp",String.valueOf(new Date().getTime() / 1000));
            String apiUrl;
            if(articleType == 0){
                // The {} slots follow the order articlesId, classId, startTimestamp, endTimestamp,
                // matching the keys put into params above.
                apiUrl = "/new/statistics/class/readone/list?articlesId={}&classId={}&startTimestamp={}&endTimestamp={}";
            }else if(articleType == 1){
                apiUrl = "/newPop/statistics/class/readone/list?articlesId={}&classId={}&startTimestamp={}&endTimestamp={}";
            }else{
                apiUrl = "/newHot/statistics/class/readone/list?articlesId={}&classId={}&startTimestamp={}&endTimestamp={}";
            }
            String readUrl = AppUtils.buildApiUrlWithParams(apiUrl,params);

            Map<String,String> headers = new HashMap<>();
            headers.put("Authorization",AppState.token);

            // GET with message code 0, so the handler passes the "data" array to
            // handleReadRecords.
            RequestThread requestThread = new RequestThread(readUrl, headers,0);
            requestThread.start();
        } catch (Exception e) {
            Log.e("[H0201]文章内容", "_getReadInfo: ", e);
        }
    }

    /**
     * Uses articleId, articleType and articleTopicId, so it must run after readIntentData and
     * after articleTopicId is set. ROLE_1 shows the count, reports and fetches. ROLE_0 reports
     * once, unless getScore is already above 0. Other roles only hide the button.
     */
    private void applyRoleView() {
        readerCountButton = (Button) findViewById(R.id.btn_reader_num);
        AppUtils.logDebug("dev","_loadRole  " + AppState.role);
        if (RoleCode.ROLE_1.getCode().equals(AppState.role)) {
            readerCountButton.setVisibility(View.VISIBLE);
            // The report and the fetch run on two separate threads with no ordering between them,
            // so the fetched list may not yet include this teacher's own report.
            reportClassRead();
            loadReadInfo();
        } else if (RoleCode.ROLE_0.getCode().equals(AppState.role)) {
            readerCountButton.setVisibility(View.GONE);
            // A positive stored score for this account and article skips the report, so the
            // student read is not sent again.
            if(AppState.getScore(AppState.accountId,articleId) > 0){
                return;
            }
            reportStudentRead();
        } else {
            readerCountButton.setVisibility(View.GONE);
        }

    }

    /**
     * Row view holder for the related list, holding the single title TextView reused across
     * recycled rows.
     */
    public final class ItemHolder {
        public TextView itemText;
    }

    /**
     * Sets the global AppState.fontSizeLevel to 3 on every call and keeps the settings object in
     * the field the text-size dialog changes. setupWebView sets zoom support again on the same
     * settings.
     */
    private void configureWebView(X5WebView2 webView){
        AppState.fontSizeLevel = 3;
        this.webSettings = webView.getSettings();
        this.webSettings.setSupportZoom(true);
    }

    /**
     * Each of the five options sets the article web view's text size and then closes the dialog.
     * It depends on the webSettings field, which configureWebView filled during onCreate.
     */
    private void showTextSizeDialog() {
        FontSizeDialog.FontSizeDialogBuilder fontSizeDialogBuilder = new FontSizeDialog.FontSizeDialogBuilder(this);
        // Font size
        fontSizeDialogBuilder.setSmallestListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
                paramDialogInterface.dismiss();
            }
        });
        fontSizeDialogBuilder.setSmallerListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                webSettings.setTextSize(WebSettings.TextSize.SMALLER);
                paramDialogInterface.dismiss();
            }
        });
        fontSizeDialogBuilder.setNormalListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                paramDialogInterface.dismiss();
            }
        });
        fontSizeDialogBuilder.setLargerListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
                paramDialogInterface.dismiss();
            }
        });
        fontSizeDialogBuilder.setLargestListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                paramDialogInterface.dismiss();
            }
        });
        // create must run first because the builder's dialog and view are used afterwards. The
        // dialog is shown before its window is pinned full-width to the bottom and its content
        // view is set.
        fontSizeDialogBuilder.create();
        // Show
        fontSizeDialogBuilder.dialog.show();
        Window window = fontSizeDialogBuilder.dialog.getWindow();
        window.setBackgroundDrawable(null);
        window.setGravity(Gravity.BOTTOM);
        //设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        fontSizeDialogBuilder.dialog.setContentView(fontSizeDialogBuilder.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Resolves the topic banner, applies role rules, and attaches a banner web view sized from the
     * banner height and screen width. It also wires the top back button and the banner tap.
     */
    private void setupTopicView(){
        //Read topic ID
        articleTopicId = super.getIntentString("TopicId");
        // Null, empty and the literal string "null" all count as no topic. A topic id that is
        // present must be numeric, because Integer.valueOf parses it to look up
        // AppState.adBanners.
        if (articleTopicId != null && !articleTopicId.equals("") && !articleTopicId.equals("null")) {
            String height = "";
            //根据记录的TopicID查找广告字典，获取广告数据
            if(AppState.adBanners.containsKey(Integer.valueOf(articleTopicId))) {
                AdBanner banner = AppState.adBanners.get(Integer.valueOf(articleTopicId));
                topicTitle = banner.getTitle();
                topicLink = banner.getLink();
                height = banner.getHeight();
                if (height != null && !height.equals("")) {
                    // The banner's height string must be an integer. An empty or null height
                    // leaves adHeightRatio at 0.
                    adHeightRatio = Integer.valueOf(height).intValue();
                }
            }
        }

        //Apply role settings
        applyRoleView();

        //Set width & height
        int bannerWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        double height = 0;
        if (adHeightRatio > 0) {
            // Computed in int arithmetic before widening. For example, a ratio of 200 on a
            // 1920-pixel-tall screen gives 384000 / 1280 = 300.
            height = adHeightRatio * screenHeight / 1280;
        }
        // Also integer division: a 1080-pixel-wide screen gives 216. Below, the banner uses the
        // larger of the two values, so the example above gets 300.
        double width = bannerWidth/5;

        //Create the WebView instance
        android.webkit.WebView myWebView = new android.webkit.WebView(this);
        //Return button event
        findViewById(R.id.button_backward).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with result code 100 and an empty intent, which the launching screen
                // can tell apart from other exits.
                Intent data = new Intent();
                setResult(100,data);
                PoliticsArticleActivity.this.finish();
            }
        });

        //Banner click event
        findViewById(R.id.btn_webview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same absent test as the topic id: null, empty or the literal "null"
                // makes the tap do nothing.
                if((topicLink != null) && !(topicLink.equals("")) && !topicLink.equals("null")) {
                    Intent intent = new Intent(PoliticsArticleActivity.this, AdvActivity.class);
                    intent.putExtra("webview_url", topicLink);
                    startActivity(intent);
                }
            }
        });

        // The banner view is added to the layout only when a title exists. Otherwise it is hidden
        // and never attached.
        if((topicTitle != null) && !(topicTitle.equals("")) && !topicTitle.equals("null")) {
            // 取两者中较大的高度
            height = height > width ? height : width;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)height);
            myWebView.setLayoutParams(layoutParams);
            RelativeLayout myRelativeLayout = (RelativeLayout) findViewById(R.id.rl_wv_webview_add);
            myRelativeLayout.addView(myWebView);
            super.loadWebPage(topicTitle, myWebView);
        } else {
            myWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the bottom share sheet for the intent bean, with five share targets, a text-size entry
     * and cancel. It returns at once without a bean.
     */
    private void showShareDialog( )
    {
        if (articleBean == null)
        {
            return;
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_share_dialog, null);
        final Dialog dialog=new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();

        // The listener copies the bean's title, url and picture URL once, when it is created, so
        // every target shares the same values.
        final View.OnClickListener listener = new View.OnClickListener(){
            // 分享的内容
            String shareTitle = articleBean.getTitle();
            String shareText = "更多精彩内容请下载少年客户端APP";
            String shareUrl = articleBean.getUrl();
            String sharedPicUrl = articleBean.getPictureUrl();
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view_share_wenxin:
                        // 分享到微信
                        ShareHelper.shareToWechat(shareTitle, shareUrl, shareText, sharedPicUrl,shareListener,0);
                        break;
                    case R.id.view_share_pengyou:
                        // 分享到朋友圈
                        ShareHelper.shareToWechatMoments(shareTitle, shareUrl, shareText, sharedPicUrl,shareListener,0);
                        break;
                    case R.id.view_share_xinlan:
                        // 分享到微博
                        ShareHelper.shareToWeibo(shareText, shareUrl,shareTitle,sharedPicUrl, shareListener,0);
                        break;
                    case R.id.view_share_qq:
                        // 分享到QQ
                        ShareHelper.shareToQQ(shareTitle, shareUrl, shareText, sharedPicUrl,shareListener,0);
                        break;
                    case R.id.view_share_qqz:
                        ShareHelper.shareToQZone(shareTitle, shareUrl, shareText, sharedPicUrl, shareListener,0);
                        break;
                    case R.id.rl_change_text_size:
                        // 更改文字大小
                        showTextSizeDialog();
                        break;
                    default:
                        break;
                }
                // Every tap, including cancel and unmatched ids, closes the sheet.
                dialog.dismiss();
            }
        };

        ViewGroup weixin=(ViewGroup) view.findViewById(R.id.view_share_wenxin);
        ViewGroup pengyouquan=(ViewGroup) view.findViewById(R.id.view_share_pengyou);
        ViewGroup xinlang=(ViewGroup) view.findViewById(R.id.view_share_xinlan);
        ViewGroup qq=(ViewGroup) view.findViewById(R.id.view_share_qq);
        ViewGroup qzone=(ViewGroup) view.findViewById(R.id.view_share_qqz);
        ViewGroup changeTextSizeView = (ViewGroup) view.findViewById(R.id.rl_change_text_size);
        Button cancel=(Button) view.findViewById(R.id.share_cancel_btn);
        cancel.setTextColor(getResources().getColor(R.color.colorBlack333));
        weixin.setOnClickListener(listener);
        pengyouquan.setOnClickListener(listener);
        xinlang.setOnClickListener(listener);
        qq.setOnClickListener(listener);
        qzone.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        changeTextSizeView.setOnClickListener(listener);

        // Removing the decor padding and using MATCH_PARENT with BOTTOM gravity makes the sheet
        // span the full width at the screen's bottom edge.
        Window dialogWindow=dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

    }

    /**
     * ROLE_2 opens the school-level reading statistics and ROLE_1 the class-level list, both keyed
     * by this article. Any other role does nothing.
     */
    public void clickReaderNum(View view) {
        if (RoleCode.ROLE_2.getCode().equals(AppState.role)) {
            Intent intent = new Intent(this,StatisticsReadingStudentForSchoolActivity.class);
            intent.putExtra("articlesId", articleId);
            startActivity(intent);
        } else if (RoleCode.ROLE_1.getCode().equals(AppState.role)) {
            final Intent intent = new Intent(this, H0202Activity.class);
            intent.putExtra("articlesId", articleId);
            startActivity(intent);
        }
    }

    /**
     * Binds the bottom bar, the related list and the title. It also registers this activity as the
     * click listener for back, share and like, and turns off both pull directions of the refresh
     * layout.
     */
    private void initViews(){
        relatedLayout = (RelativeLayout)findViewById(R.id.activity_politics_article_relativelayout);
        ViewGroup msRelativeLayout = (ViewGroup) findViewById(R.id.frame_web_video);
        RelativeLayout wv_webview_add = (RelativeLayout) findViewById(R.id.rl_wv_webview_add);
        Button msImageButtonBack = (Button) findViewById(R.id.button_backward);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleTextView = (TextView)findViewById(R.id.three_point_textview);
        articleList = (ListViewForScrollView)findViewById(R.id.activity_article_listview);
        backBottomButton = (Button)findViewById(R.id.button_backward_bottom);
        backBottomButton.setOnClickListener(this);
        pvText = (TextView)findViewById(R.id.text_numofliulan);
        if(articleBean != null){
            // Seeds the view count from the intent bean plus one, the same rule the detail
            // callback applies later. A non-numeric value is shown as is.
            if (AppUtils.isDigits(articleBean.getPvNum())) {
                int pv = Integer.valueOf(articleBean.getPvNum());
                pvText.setText("" + (pv + 1));
            } else {
                pvText.setText(articleBean.getPvNum());
            }
        }
        shareBottomButton = (Button)findViewById(R.id.button_share_bottom);
        shareBottomButton.setOnClickListener(this);
        likeView = (LikeView)findViewById(R.id.imageview_doanzan);
        likeView.setOnClickListener(this);
        likeCountText = (TextView)findViewById(R.id.textdianzan);
    }

    /**
     * True only when the URL's host, lowercased with the root locale, is the site's own domain or
     * ends with a dot followed by it. For example, a "news." subdomain matches, but a host that
     * merely ends with the same letters without the dot does not. A null URL or host returns
     * false.
     */
    private static boolean isSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.ROOT);
        return host.equals("youthnews.example") || host.endsWith(".youthnews.example");
    }

    private void setupProgressBar(){
        //Set page loading progress bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The maximum of 100 matches the 0–100 progress values that onProgressChanged passes in.
        progressBar.setMax(100);
        Drawable pressDrawable = getResources().getDrawable(R.drawable.color_progressbar);
        progressBar.setProgressDrawable(pressDrawable);
    }

    /**
     * Configures the article web view: a client that resizes the view to the page and routes
     * off-site links, a chrome client for progress and full-screen video, storage and cache
     * settings, and finally the article load.
     */
    private void setupWebView(){
        //Load detail page by URL
        webView = (X5WebView2) findViewById(R.id.x5webview);
        //配置WebView
        configureWebView(webView);

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        setupProgressBar();
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                progressBar.setVisibility(View.GONE);
                // Passes the body's bottom edge to the page's window.myapp.resize function once
                // loading ends.
                PoliticsArticleActivity.this.webView.loadUrl("javascript:window.myapp.resize(document.body.getBoundingClientRect().bottom);");

                // The cast requires the web view's parent to be a LinearLayout. The height is set
                // from getContentHeight through AppUtils.dpToPx, so the page can scroll with the
                // surrounding layout instead of inside itself.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)PoliticsArticleActivity.this.webView.getLayoutParams();
                int contentHeight = PoliticsArticleActivity.this.webView.getContentHeight();
                layoutParams.height = AppUtils.dpToPx(PoliticsArticleActivity.this,contentHeight);
                PoliticsArticleActivity.this.webView.setLayoutParams(layoutParams);
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url){

                // Links to the site load in place by returning false. Any other URL opens in
                // AdvActivity, and returning true stops this view from following it.
                if(isSiteUrl(url)){
                    return false;
                }
                Intent intent = new Intent(PoliticsArticleActivity.this, AdvActivity.class);
                intent.putExtra("webview_url", url);
                startActivity(intent);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient(){

            View customView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;
            View videoLayout;

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {

                return super.onJsAlert(null,s,s1,jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView,s,s1,jsResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress 100 hides the bar. Any lower value shows it again if hidden and updates
                // it, so a new navigation brings the bar back.
                if (i == 100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    if(progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // For full-screen video the player view takes fl_video's place in the same parent,
                // and the removed layout is kept for restoring later. Without fl_video the
                // callback is not stored, so onHideCustomView has nothing to undo.
                FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fl_video);
                if(frameLayout==null) {
                    return;
                }
                ViewGroup viewGroup = (ViewGroup)frameLayout.getParent();
                viewGroup.removeView(frameLayout);
                viewGroup.addView(view);
                this.customView = view;
                this.customViewCallback = customViewCallback;
                this.videoLayout = frameLayout;
            }

            @Override
            public void onHideCustomView(){
                // Tells the player the custom view is gone first. Then the player view is swapped
                // back for the saved layout, and both references are cleared so a second hide does
                // nothing.
                if (this.customViewCallback != null){
                    this.customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }

                if(this.customView != null){
                    ViewGroup viewGroup = (ViewGroup)this.customView.getParent();
                    viewGroup.removeView(this.customView);
                    viewGroup.addView(this.videoLayout);
                    this.customView = null;
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);

        // 网页内容设置对象[webSettings]
        WebSettings webSettings = webView.getSettings();
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 布局方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 是否允许在WebView中打开多窗口
        webSettings.setSupportMultipleWindows(false);
        // 页面加载是否待概览模式
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否使用wideViewPort的方法设置webView推荐使用的窗口
        webSettings.setUseWideViewPort(true);
        // 设置WebView是否支持缩放，这个是里面的真正处理缩放的方法
        webSettings.setBuiltInZoomControls(true);
        // 缓存机制
        // 设置web页是否启用应用缓存API
        webSettings.setAppCacheEnabled(true);
        // 开启DomStorage缓存,本地存储，开启这个：localStorage在Html5里面
        webSettings.setDomStorageEnabled(true);
        // 启用JavaScript
         webSettings.setJavaScriptEnabled(true);
        // 启用定位
        webSettings.setGeolocationEnabled(true);

        // 设置Application缓存API大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置Application Caches 缓存目录
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());

        // 数据库存储路径
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());

        // 定位数据库路径
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());

        // 设置插件状态
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 加载文章详情
        webView.loadUrl(this.articleUrl);

        // Creates the cookie sync manager for this activity and syncs cookies right after the load
        // starts.
        CookieSyncManager.createInstance(PoliticsArticleActivity.this);
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Order matters. readIntentData fills the ids that the other steps read. setupTopicView sets
     * articleTopicId before reporting reads. initViews binds the views that loadArticleDetail's
     * callback writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politics_article);
        //Read intent datas
        readIntentData();
        try {
            // Build.VERSION.SDK is a string, so it is parsed here. Any parse failure is swallowed
            // and only skips hardware acceleration.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Attaches the swipe-to-finish layout to this activity before the content views are set
        // up.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base_sliding_finish, null);
        swipeBackLayout.attachToActivity(this);

        //Setup topic view
        setupTopicView();

        //Init views
        initViews();

        //Setup web view
        setupWebView();

        //Load article detail
        loadArticleDetail();

    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops queued handler messages so a request result waiting in the queue is not applied to
        // this activity's views after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Click back button:back page or finish page
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first steps through the article web view's history and only finishes the activity
        // when there is none. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                PoliticsArticleActivity.this.finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_backward_bottom:
                this.finish();
                break;
            case R.id.button_share_bottom:
                showShareDialog();
                // The share is recorded on the tap itself, before and regardless of whether any
                // share completes or the dialog even opens.
                recordShare();
                break;
            case R.id.imageview_doanzan:
                // Each tap flips the like state. Only a change to liked reaches the server.
                toggleLike();
                break;
        }
    }
}
