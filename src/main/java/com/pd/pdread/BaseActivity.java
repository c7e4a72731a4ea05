/*
 * Base activity for the app's screens. It builds article rows, routes row clicks to H0201Activity,
 * runs the login and user-info replies, and drives the in-app update. A Wi-Fi receiver registered
 * in onCreate shows the update dialog; its button leads to a storage-permission check, then
 * DownloadTask posting to downloadHandler, whose what 0 runs installApk after a package and
 * signature check. fetchPageViews joins article URLs, and PageViewThread posts the read-count
 * reply back with what 1 or 2, so downloadHandler draws topArticles or bottomArticles through
 * addArticleView. roleHandler stores the login token and then calls loadUserInfo, whose
 * ApiRequestThread replies reach responseHandler. Most state is shared through static AppState
 * fields, plus layoutIds for rows.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.DataAccount;
import app.core.DataArticle;
import app.core.DataTurnPicture;
import app.core.FontStyle;
import app.core.ResultCode;
import app.network.ServerSetting;
import app.util.AppUtils;
import app.core.common.util.DownloadTask;
import app.util.FontHelper;
import app.util.PermissionHelper;
import app.util.PermissionHelper2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pd.common.view.ListViewForScrollView;
import com.pd.common.view.SwipeBackLayout;
import com.pd.pdread.adapter.ArticleListAdapter;
import com.pd.pdread.order.BookListTwoActivity;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four instanceof flags are set during field initialization, when this already has its
 * subclass's runtime type, so each subclass sees its own flag true and the others false.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Grows by one view ID for each addArticleView call, in insertion order. The E0104 listeners
     * walk it to find every row and hide the delete button at child index 2.
     */
    private List<Integer> layoutIds = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy only when receiverRegistered is true.
     */
    private NetWorkChangReceiver networkReceiver;
    /**
     * Inflated in onCreate from base_sliding_finish with no parent, so it is not attached to any
     * window here.
     */
    protected SwipeBackLayout swipeBackLayout;
    public List<Map<String,String>> mapList;
    /**
     * Sent as the TopicId extra only when the current screen is E0103; other screens send the
     * topic ID found for the clicked article.
     */
    public String topicId = "0";
    public int position = 0;
    Boolean isH0101 = this instanceof H0101Activity;
    Boolean isE0103 = this instanceof E0103Activity;
    Boolean isE0104 = this instanceof E0104Activity;
    Boolean isH0104 = this instanceof H0104Activity;
    /**
     * Created in initPermissions; requestStoragePermission dereferences it, so initPermissions
     * must run first.
     */
    PermissionHelper permissionHelper;
    private boolean receiverRegistered = false;
    /**
     * Each list must be set together with its container before the read-count reply arrives; if
     * either is null, downloadHandler draws no rows for that half.
     */
    ArrayList<DataArticle> topArticles;
    ArrayList<DataArticle> bottomArticles;
    LinearLayout topContainer, bottomContainer;
    /**
     * Attached to every article row in addArticleView, where the row's view ID is the article ID
     * parsed to an int. That makes view.getId() the lookup key below.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(BaseActivity.this, H0201Activity.class);
            // Needed when the activity is started outside an activity task; here it also makes
            // each click open a new H0201 task entry.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // An entry is stored only when the account is loaded and isActivityUnread reports no
            // duplicate for this article and account pair. The article ID saved is read from the
            // hiddenId view on the current screen, not from the row that was clicked.
            if (isE0103 && AppState.accountLoaded) {
                // 获取新被点击过的文章的ID
                TextView textView = findViewById(R.id.hiddenId);
                String articleId = textView.getText().toString();
                String accountId = AppState.accountId;

                // 判断是否在存储表中重复
                if (AppState.isActivityUnread(String.valueOf(view.getId()), accountId)) {
                    // 若没有重复，保存新的文章记录
                    AppState.saveReadActivity(String.valueOf(view.getId()), accountId, articleId);
                }
            }

            // On E0104 every delete button is hidden before leaving, so none stays visible when
            // the user returns.
            if (isE0104) {
                // 隐藏删除按钮
                for (int id : layoutIds) {
                    LinearLayout layout = BaseActivity.this.findViewById(id);
                    // Child 2 exists only on E0104 rows, which get image, text column and delete
                    // button; on other rows getChildAt returns null, hence the check.
                    Button deleteButton = (Button) layout.getChildAt(2);
                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.GONE);
                    }
                }
            }
            // 设置文章的ID和Url
            String url="";
            String topicId= "";
            DataArticle article=null;
            String sourceCode="";
            // The clicked view's ID is the article ID. H0101 looks it up in turnPicturesById by
            // gradeId and converts the match. H0104 searches articleMap, which may be null. Other
            // screens search articlesById. If nothing matches, url and topicId stay empty and
            // article stays null.
            if(!isH0101){//根据当前页面从对应缓存中查找文章
                if(!isH0104) {
                    // This is a linear scan over every cached entry, comparing the string form of
                    // the view ID. For example, view ID 1234 matches an article whose ID is
                    // "1234", and the first match wins.
                    for (String key : AppState.articlesById.keySet()) {
                        if (String.valueOf(view.getId()).equals(AppState.articlesById.get(key).getArticleId())) {
                            url = AppState.articlesById.get(key).getUrl();
                            String isVoted = AppState.articlesById.get(key).getPvNum();
                            topicId = AppState.articlesById.get(key).getTopicId();
                            article = AppState.articlesById.get(key);
                            break;
                        }
                    }
                } else {
                    HashMap<String, DataArticle> list = AppState.articleMap;
                    if(list != null) {
                        for(String key: list.keySet()) {
                            if (String.valueOf(view.getId()).equals(AppState.articleMap.get(key).getArticleId())) {
                                url = AppState.articleMap.get(key).getUrl();
                                String isVoted = AppState.articleMap.get(key).getPvNum();
                                topicId = AppState.articleMap.get(key).getTopicId();
                                article = AppState.articleMap.get(key);
                                break;
                            }
                        }
                    }
                }
            } else {
                // Turn-picture records are read crosswise: activityId is sent as the url,
                // advHeight as the topic ID, and gradeId is the key. This matches
                // convertToArticle, which maps gradeId to articleId.
                for (String key : AppState.turnPicturesById.keySet()) {
                    if(String.valueOf(view.getId()).equals(AppState.turnPicturesById.get(key).getGradeId())){
                        url=AppState.turnPicturesById.get(key).getActivityId();
                        String toShow=AppState.turnPicturesById.get(key).getType();
                        topicId=AppState.turnPicturesById.get(key).getAdvHeight();
                        article = convertToArticle(AppState.turnPicturesById.get(key));  //转换为DataArticle
                        break;
                    }
                }
            }

            // The "isE0103" extra carries a source code rather than a boolean: "1" for E0103, "2"
            // for H0101 and "0" for any other screen.
            intent.putExtra("articleId", String.valueOf(view.getId()));
            intent.putExtra("url", url);
            if(BaseActivity.this.isE0103){
                // The field is used here, not the local topicId found by the loop, which shadows
                // it inside this method.
                intent.putExtra("TopicId", BaseActivity.this.topicId);
                sourceCode = "1";
                intent.putExtra("isE0103", sourceCode);
            } else if(BaseActivity.this.isH0101) {
                intent.putExtra("TopicId", topicId);
                sourceCode = "2";
                intent.putExtra("isE0103", sourceCode);
            } else {
                intent.putExtra("TopicId",topicId);
                sourceCode = "0";
                intent.putExtra("isE0103", sourceCode);
            }
            // This may be null when the clicked ID was not found in the cache searched for this
            // screen.
            intent.putExtra("dataArticle", article);
            intent.putExtra("position",0);

            startActivity(intent);
        }
    };

    /**
     * Bound to the main looper, so AppState updates and UI-side calls run on the UI thread even
     * though ApiRequestThread posts from a worker thread. what 1 carries user info and what 2
     * carries classmates.
     */
    private Handler responseHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null result is dropped without any message to the user.
            if(msg.obj==null)
                return;
            try {
                JSONObject resultObj = new JSONObject(msg.obj.toString());
                //若服务器返回数据操作错误或异常，则直接返回
                if(!ResultCode.SUCCESS.getCode().equals(resultObj.getString("code")))
                    return;
                switch (msg.what){
                    case 1:
                        // After saving the user info, the organisation IDs in AppState are used as
                        // the push tag.
                        AppState.saveUserInfo(resultObj);
                        //设置信鸽线上tag
                        XGPushManager.setTag(XGPushManager.getContext(),AppState.orgIds);


                        //判断是否已经统计，统计后不再进行统计
                        SharedPreferences settings = getSharedPreferences("AccountId", 0);
                        String haveSet = settings.getString("haveSetToUmeng","");
                        if(haveSet.equals("")) {
                            //设置UMeng线上tag
                            Map<String, String> map = new HashMap<>();
                            map.put("ProvinceId", AppState.orgIdLevel1);
                            map.put("CityId", AppState.orgIdLevel2);
                            map.put("CountyId", AppState.orgIdLevel3);
                            MobclickAgent.onEventValue(BaseActivity.this, "Download_statistics", map, 0);//1参数为上下文
                            //保存到Shared_Preferences
                            settings = getSharedPreferences("AccountId", 0);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("haveSetToUmeng","haveSetToUmeng");
                            editor.commit();
                        }
                        // The caches are cleared before saving the account. Nick is filled from
                        // accessToken, which roleHandler set from the login reply's "canBuy"
                        // field, not from a nickname.
                        AppState.clearAllCache();
                        DataAccount dataAccount = new DataAccount();
                        dataAccount.setAccountId(AppState.accountId);
                        dataAccount.setToken(AppState.token);
                        dataAccount.setName(AppState.userName);
                        dataAccount.setNick(AppState.accessToken);
                        dataAccount.setRoleType(AppState.role);
                        dataAccount.setPassword(AppState.password);
                        // Level is always 1 for an account saved from this path.
                        dataAccount.setLevel(1);
                        AppState.saveAccount(dataAccount);

                        break;
                    case 2:
                        //班级学生
                        AppState.saveClassStudents(resultObj);
                        break;
                }

            } catch (JSONException e) {
                Log.e("","API返回值Json有误。");
            }
        }
    };

    /**
     * Handles the login reply. msg.obj must be a String[] whose element 0 is the JSON body and
     * element 2 is a header value carrying the token; element 1 is not read.
     */
    @SuppressLint("HandlerLeak")
    protected Handler roleHandler = new WeakActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; any other message goes straight to super.
            if(msg.what==1){
                try {
                    String[] msgData = (String[])msg.obj;
                    JSONObject obj = new JSONObject(msgData[0]);
                    String result = obj.getString("code");
                    // On failure the server's "msg" text is shown and nothing is stored.
                    if(!ResultCode.SUCCESS.getCode().equals(result)){
                        AppUtils.showAlert(BaseActivity.this,obj.getString("msg"));
                        return;
                    }
                    // The Authorization value stored in token is cut from the third element: the
                    // text after the first "=" and before the first ";". For example,
                    // "k=abc;Path=/" gives "abc". If there is no "=", this throws an
                    // ArrayIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    AppState.token=msgData[2].split("=")[1].split(";")[0];
                    JSONObject dataObj = obj.getJSONObject("data");
                    AppState.accessToken = dataObj.getString("canBuy");
                    AppState.role = dataObj.getString("roleType");
                    // accountLoaded is set before user info is fetched, so clickPersonalCenter
                    // opens M0100 even while the user-info request is still running.
                    AppState.accountLoaded=true;
                    //角色为-1时不加载用户信息
                    if (AppState.role.equals("-1")) {
                        AppState.clearAllCache();
                        DataAccount dataAccount = new DataAccount();
                        dataAccount.setAccountId(AppState.accountId);
                        dataAccount.setToken(AppState.token);
                        dataAccount.setName(AppState.accountId);
                        dataAccount.setNick(AppState.accessToken);
                        dataAccount.setPassword(AppState.password);
                        dataAccount.setRoleType(AppState.role);
                        dataAccount.setLevel(1);
                        AppState.saveAccount(dataAccount);
                    } else {
                        // loadUserInfo reads AppState.token, so it must run after the token has
                        // been assigned above.
                        loadUserInfo();
                    }
                } catch (JSONException e) {
                    // A malformed body is ignored silently, with no alert shown.
                    return;
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * what 0 triggers installation of the downloaded package. what 1 and 2 carry read-count
     * replies when this handler is passed to fetchPageViews; 1 draws topArticles into topContainer
     * and 2 draws bottomArticles into bottomContainer.
     */
    Handler downloadHandler = new WeakActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {//更新安装
                    installApk();
                    break;
                }
                case 1://Fetching read numbers for articles on top
                case 2://Fetching read num for articles at bottom of page
                    try {
                        String page = (String) msg.obj;

                        // A null page comes from PageViewThread's onFailure. The rows are still
                        // drawn, using the pvNum each article already holds.
                        if (page == null) {
                            if( msg.what == 1) {
                                if ( topArticles != null && topContainer != null) {
                                    for (int i = 0; i < topArticles.size(); i++) {
                                        addArticleView(topArticles.get(i), topContainer);
                                    }
                                }
                            } else if( msg.what == 2) {
                                if ( bottomContainer != null && bottomArticles != null) {
                                    for (int i = 0; i < bottomArticles.size(); i++) {
                                        addArticleView(bottomArticles.get(i), bottomContainer);
                                    }
                                }
                            }
                            return;
                        }

                        // This starts empty, so a reply that cannot be parsed leaves every
                        // article's count unchanged.
                        String[] split = new String[0];
                        try {
                            JSONObject obj = new JSONObject(page);
                            String s = obj.getString("data");
                            // The "data" field is flattened by stripping brackets and quotes and
                            // splitting on commas, so the i-th value is taken as the read count of
                            // the i-th article in the request order. For example, a data value of
                            // ["12","7"] gives {"12","7"}. If the server returns fewer values than
                            // there are articles, or the reply cannot be parsed, the rows without a
                            // value are still drawn with whatever pvNum they already hold.
                            split = s.replace("[", "").replace("]", "").replace("\"", "").split(",");
                        } catch (JSONException e) {
                        }
                        if (msg.what == 1) {
                            if ( topArticles != null && topContainer != null) {
                                for (int i = 0; i < topArticles.size(); i++) {
                                    DataArticle temp = topArticles.get(i);
                                    if (i < split.length) {
                                        temp.setPvNum(split[i]);
                                    }
                                    //Update read num in cache
                                    if (AppState.articlesById.containsKey(temp.getArticleId())) {
                                        AppState.articlesById.put(temp.getArticleId(), temp);
                                    }
                                    addArticleView(temp, topContainer);
                                }
                            }
                        } else if (msg.what == 2) {
                            if ( bottomContainer != null && bottomArticles != null) {
                                for (int i = 0; i < bottomArticles.size(); i++) {
                                    DataArticle temp = bottomArticles.get(i);
                                    if (i < split.length) {
                                        temp.setPvNum(split[i]);
                                    }
                                    //Update read num in cache
                                    if (AppState.articlesById.containsKey(temp.getArticleId())) {
                                        AppState.articlesById.put(temp.getArticleId(), temp);
                                    }
                                    // This is the same object as temp, so the updated count is
                                    // drawn.
                                    addArticleView(bottomArticles.get(i), bottomContainer);
                                }
                            }
                        }
                    } catch (Exception e) {}
                    break;
            }
        }
    };


    /**
     * 安装更新的App安装包
     */
    private void installApk() {
        // The package is expected at the root of external storage as "pdread.apk"; if it is
        // missing, this returns silently.
        File apk = new File(Environment.getExternalStorageDirectory().getPath(), "pdread.apk");
        if (!apk.exists())
        return;
        // A package that fails the check is deleted and never offered for install.
        if (!hasMatchingSignature(apk)) {
            AppUtils.deleteApk();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        // Clearing updateUrl stops the Wi-Fi receiver from offering this update again.
        AppState.updateUrl = null;
        // The application context has no activity task, which is why FLAG_ACTIVITY_NEW_TASK is set
        // above.
        getApplicationContext().startActivity(intent);
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean hasMatchingSignature(File apk) {
        // Returns true only when the archive parses, has at least one signature, has this app's
        // package name, and has exactly the same set of signatures.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null) {
                return false;
            }
            // Comparing sets ignores order and duplicates. For example, own {A} against archive
            // {A} passes, but own {A} against archive {A, B} fails.
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the fields crosswise: gradeId becomes articleId, activityId becomes url, topicId
     * becomes pictureUrl, advUrl becomes both title and advUrl, pv becomes cTime, cTime becomes
     * gradeId, url becomes activityId and type becomes pvNum. Callers rely on this mapping, so
     * changing one side means changing both.
     */
    private DataArticle convertToArticle(DataTurnPicture dt){
        DataArticle da = new DataArticle();
        da.setArticleId(dt.getGradeId());
        da.setUrl(dt.getActivityId());
        da.setPtime(dt.getPtime());
        da.setCTime(dt.getPv());
        da.setPriorlevel(dt.getPriorlevel());
        da.setTopImg(dt.getTopImg());
        da.setPictureUrl(dt.getTopicId());
        da.setTitle(dt.getAdvUrl());
        da.setAdvHeight(dt.getAdvHeight());
        da.setGradeId(dt.getCTime());
        da.setAdvJump(dt.getAdvJump());
        da.setAdvUrl(dt.getAdvUrl());
        da.setActivityId(dt.getUrl());
        da.setPvNum(dt.getType());
        return da;
    }

    /**
     * Request code 1 must match case 1 in onRequestPermissionsResult, which starts the download
     * once access is granted. If both permissions are already held, the download starts at once.
     */
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!permissionHelper.checkPermissions(perms)) {
            permissionHelper.requestPermissions(perms, 1);
        } else {
            // The DownloadTask gets downloadHandler, whose what 0 case performs the install.
            new DownloadTask(this, downloadHandler).download(AppState.updateUrl);
        }
    }

    private void checkAndDownload() {
        // Before Android M, manifest permissions are granted at install time, so no runtime
        // request is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Manifest中权限要在6.0版本生效，需要申请允许授权
            requestStoragePermission();
        } else {
            //6.0之前版本权限可直接执行下载
            new DownloadTask(this, downloadHandler).download(AppState.updateUrl);
        }
    }

    /**
     * Returns null when the extra is absent or reading the intent throws.
     */
    protected String getIntentString(String name) {
        String result = null;
        try {
            result = getIntent().getStringExtra(name);
        } catch (Exception e) {
            Log.e("BaseActivity类", "getIntentValue: ", e);
        }
        return result;
    }

    //将所有文章的url拼接为一个字符串，并以&&&&分隔，调用子线程（PageViewThread）获取阅读数
    public void fetchPageViews(int what, ArrayList<DataArticle> articles, Handler mHandler){
        //拼接url和接口参数
        StringBuffer sb = new StringBuffer("");
        // The URLs are joined in list order with "&&&&". For example, a, b and c give
        // "a&&&&b&&&&c", and an empty list gives "". The order matters because the reply's values
        // are matched back to articles by index.
        for(int i= 0; i< articles.size(); i++) {
            if( i == 0) {
                sb.append(articles.get(i).getUrl());
            } else {
                sb.append("&&&&");
                sb.append(articles.get(i).getUrl());
            }
        }

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("url",sb.toString());
        // This is a fixed endpoint, not built through AppUtils.buildApiUrlWithParams like the
        // account calls.
        String apiUrl = "https://api.newsreader.example:443/article/query/pv";

        // The thread only builds and enqueues the call; the reply arrives later on an OkHttp
        // callback thread.
        PageViewThread thread = new PageViewThread(apiUrl,params,what, mHandler);
        thread.start();
    }

    /**
     * Posts exactly one message per enqueued call to the given handler, with the caller's what and
     * either the raw body or null.
     */
    class PageViewThread extends Thread{
        private HashMap<String,String> params;
        private String url;
        private int what;
        private Handler handler;
        public PageViewThread(String url, HashMap<String,String> params, int what, Handler mHandler){
            this.params=params;
            this.url=url;
            this.what=what;
            this.handler= mHandler;
        }
        @Override
        public void run() {
            try {
                //构造okhttp请求客户端
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(10, TimeUnit.SECONDS);
                builder.readTimeout(10, TimeUnit.SECONDS);
                builder.writeTimeout(20, TimeUnit.SECONDS);
                // Each request passes through the ServerSetting interceptor before it is sent.
                builder.addInterceptor(new ServerSetting());
                OkHttpClient httpClient = builder.build();
                //构造请求参数
                JSONObject paramJson = new JSONObject();
                // The body is a JSON object with the joined URL string under "url".
                paramJson.put("url", params.get("url"));
                String json = paramJson.toString();
                okhttp3.MediaType MEDIA_TYPE_JSON = okhttp3.MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON,json);
                okhttp3.Request.Builder builderReq = new okhttp3.Request.Builder();
                builderReq.tag(this);
                builderReq.url(url);
                builderReq.post(requestBody);
                okhttp3.Request req = builderReq.build();
                //执行请求
                httpClient.newCall(req).enqueue(new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        // Failure is reported as obj == null, which downloadHandler treats as
                        // "draw rows with existing counts".
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = null;
                        handler.sendMessage(msg);
                    }
                    //请求成功后取得返回值，并封装成message，并通过Handler传递给UI更新控件
                    @Override
                    public void onResponse(okhttp3.Call call, Response o) throws IOException {
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        // The body is forwarded whatever the HTTP status; a non-JSON error body
                        // ends in the handler's parse-failure path.
                        msg.obj = o.body().string();
                        handler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                AppUtils.logDebug("devlog", "getPvFromNetwork " + e);
            }
            super.run();
        }

    }

    /**
     * Any failure while configuring or loading is only logged, and the WebView stays as it was.
     */
    protected void loadWebPage(String url, WebView w) {
        try {
            w.setLayerType(View.LAYER_TYPE_NONE, null);
            WebSettings webSettings = w.getSettings();
            String appCachePath = getFilesDir().getAbsolutePath() + "cache/";
            webSettings.setAppCachePath(appCachePath);
            // The app cache is capped at 20 MB, that is 1024 × 1024 × 20 bytes.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
            webSettings.setAppCacheEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale and goes to the
            // network only on a miss.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setJavaScriptEnabled(true);
            w.loadUrl(url);
        } catch (Exception e) {
            Log.e("BaseActivity类", "loadWeb: ", e);
        }
    }

    /**
     * 初始化升级检查
     */
    protected void initPermissions() {
            // The helper must exist before checkAndDownload, because the M-and-later path calls
            // it.
            permissionHelper = new PermissionHelper(this);
            checkAndDownload();
    }

    /**
     * Runs a blocking GET with the given headers on its own thread and posts the result to
     * responseHandler under the given what. Only the URL, headers and what are stored.
     */
    class ApiRequestThread extends Thread {
        private String url;
        private Map<String, String> headers;
        private int what;
        ApiRequestThread(String apiUrl, HashMap<String, String> params, Map<String, String> headers, int selectorIndex){
            this.url = apiUrl;
            this.headers = headers;
            this.what = selectorIndex;
        }

        @Override
        public void run() {
            // This blocks the worker thread, not the UI thread, which is why it runs inside a
            // Thread.
            String result = AppUtils.getWithHeaders(url, headers);
            Message msg = responseHandler.obtainMessage();
            msg.what = what;
            msg.obj = result;
            responseHandler.sendMessage(msg);
        }
    }


    /**
     * 提示更新对话框
     */
    protected void showUpdateDialog() {
        // The flag is shared across activities through AppState. It is set true after show() and
        // cleared by the decline button, storage denial, the 10012 result and case 2 of the
        // permission result.
        if (AppState.updateDialogShowing) //防止更新提示框被连续创建
            return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        AlertDialog.Builder dialogBuilder = dialog.setTitle("软件更新").setMessage("检测到新版本，立即更新吗").setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //弹出权限允许框 授权后方可更新
                dialogInterface.dismiss();
                // The update button leaves updateDialogShowing true; it is cleared later by the
                // permission or install paths.
                initPermissions();
            }
        });
        // With a forced update there is no decline button and the dialog cannot be cancelled, so
        // the only way out is the update button.
        if (!AppState.forceUpdate) {
            dialogBuilder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // updateDeclined keeps NetWorkChangReceiver from showing the dialog again.
                    AppState.updateDeclined = true;
                    AppState.updateDialogShowing = false;
                }
            });
        }
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
        AppState.updateDialogShowing = true;
    }


    /**
     * Compares the code against each ActivityCode value in turn. Empty branches and unknown codes
     * change nothing, and a null code throws. The white drawable is used as the title-bar
     * background for the screens that pass it.
     */
    public void applyActivityTheme(String activityCode) {
        Drawable drawable = this.getResources().getDrawable(R.color.colorWhite);

        if(activityCode.equals(ActivityCode.ACTIVITY_E0102.getCode())) {
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.e0102_ll_activity);
            FontHelper.applyFont(viewGroup, FontStyle.SYHT_N.getStyle());
            this.setupCommonTitle("", null,null,null);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_E0103.getCode())) {
            // E0103 uses the e0102 root layout ID, so its layout must contain that ID.
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.e0102_ll_activity);
            FontHelper.applyFont(viewGroup, FontStyle.SYHT_R.getStyle());
        } else if(activityCode.equals(ActivityCode.ACTIVITY_H0101.getCode())) {

        } else if(activityCode.equals(ActivityCode.ACTIVITY_H0202.getCode())) {//本班阅读情况

            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.h0202_ll_activity);
            FontHelper.applyFont(viewGroup, FontStyle.SYHT_N.getStyle());
            this.setupCommonTitle("本班阅读情况",null,null,null);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_L0101.getCode())) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.l0101_ll_activity);
            FontHelper.applyFont(relativeLayout, FontStyle.SYHT_N.getStyle());
        } else if(activityCode.equals(ActivityCode.ACTIVITY_L0102.getCode())) {

        } else if(activityCode.equals(ActivityCode.ACTIVITY_L0201.getCode())) {

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.l0201_ll_activity);
            FontHelper.applyFont(relativeLayout, FontStyle.SYHT_N.getStyle());
        } else if(activityCode.equals(ActivityCode.ACTIVITY_L0202.getCode())) {//完善信息页

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.l0202_ll_activity);
            FontHelper.applyFont(linearLayout, FontStyle.SYHT_N.getStyle());
            this.setupCommonTitle("完善信息",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_L0301.getCode())) {//登录提示页

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.l0301_ll_activity);
            FontHelper.applyFont(linearLayout, FontStyle.SYHT_N.getStyle());
            FontHelper.applyFont((TextView)findViewById(R.id.l0301_tv_login), FontStyle.SYHT_M.getStyle());
        } else if(activityCode.equals(ActivityCode.ACTIVITY_M0100.getCode())) {//个人中心

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.m0100_ll_activity);
            FontHelper.applyFont(relativeLayout, FontStyle.SYHT_N.getStyle());
            ImageView imageView = (ImageView) findViewById(R.id.iv_common_leftarrow);
            // On the personal-center screen its own tab button is shown in red with the red icon
            // and made unclickable, so tapping it does not reopen the page.
            imageView.setBackgroundResource(R.mipmap.ic_left_whitearrow);
            Button personalCenterBtn = (Button) findViewById(R.id.btn_personal_center);
            Drawable drawable1 = getResources().getDrawable(R.drawable.persion_center_red);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            personalCenterBtn.setCompoundDrawables(null, drawable1, null, null);

            personalCenterBtn.setTextColor(getResources().getColor(R.color.colorRed));
            personalCenterBtn.setClickable(false);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_M0201.getCode())){//我的班级

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.m0201_ll_activity);
            FontHelper.applyFont(linearLayout, FontStyle.SYHT_N.getStyle());
            this.setupCommonTitle("我的班级",null,null,null);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_H0201.getCode())) {

        } else if(activityCode.equals(ActivityCode.ACTIVITYVIDEO_H0101.getCode())){//视频播放页

            this.setupCommonTitle("",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_S0201.getCode())){//密码更改页
            this.setupCommonTitle("密码更改",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_S0301.getCode())){//切换账号
            this.setupCommonTitle("切换账号",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_S0401.getCode())){//昵称更改
            this.setupCommonTitle("修改昵称",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_S0501.getCode())){//少年客户端版本
            this.setupCommonTitle("少年客户端版本",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_S0601.getCode())){//关于
            this.setupCommonTitle("关于",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_L0202_USERAGREEMENT.getCode())){//用户协议
            this.setupCommonTitle("用户协议",null,null,drawable);
        } else if(activityCode.equals(ActivityCode.ACTIVITY_E0104.getCode())){
            this.setupCommonTitle("",null,null,drawable);
        }
    }
    /**
     * Adds one TableRow per itemsPerRow entries, each holding a centred TextView. Keys that are
     * all digits become view IDs, and when clickable a tap returns that ID as "ThemeId" with
     * result code 2 and finishes.
     */
    protected void fillTable(TableLayout tableLayout, LinkedHashMap<String, String> data, Boolean clickable, int itemsPerRow){
        if(data.size()==0){
            return;
        }

        int len = data.size();
        if(len<itemsPerRow){//补充空白
            // Padding adds entries to the caller's map with keys "补全空白0", "补全空白1" and so on, all
            // with null values. For example, 2 entries with 4 per row get 2 padding keys. Only a
            // single short row is padded, so 5 entries with 4 per row leave a last row of 1.
            int space = itemsPerRow-data.size();
            for(int i=0;i<space;i++){
                data.put("补全空白"+i,null);
            }
        }
        TableRow tr = null;

        int index =0;
        for(Map.Entry<String,String> entry : data.entrySet()){
            //TableRow与循环顺序相关
            if(index<1 || index>=itemsPerRow) {
                tr = new TableRow(BaseActivity.this);
                tableLayout.addView(tr);
                index=0;
            }
            TextView tv = new TextView(BaseActivity.this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.colorBlack));
            FontHelper.applyFont(tv, "N");
            tv.setPadding(10,20,10,20);
            //设置标签间距
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            lp.setMargins(10,10,10,10);
            tv.setLayoutParams(lp);
            // A null value leaves the cell blank with no background, which is how padding cells
            // stay invisible.
            if(entry.getValue()!=null) { //补全空白
                tv.setBackgroundColor(getResources().getColor(R.color.colorWhiteGrey)); //argb格式
                tv.setText(entry.getValue());
            }
            // A non-numeric key leaves the view ID as View.NO_ID, so a click returns -1. A digit
            // string beyond int range, such as "99999999999", passes the regex but throws in
            // parseInt.
            if(entry.getKey()!=null && entry.getKey().matches("\\d+")) {
                tv.setId(Integer.parseInt(entry.getKey()));
            }
            //设置选中标签返回主题
            if(clickable) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("ThemeId", view.getId());
                        intent.putExtras(bundle);
                        setResult(2, intent);
                        finish();
                    }
                });
            }
            tr.addView(tv);
            index++;
        }
    }


    /**
     * Always requests user info with what 1. Roles "1" and "0" also request classmates with what
     * 2, and the two replies may reach responseHandler in either order. The shared headers map
     * carries the token set by roleHandler.
     */
    public void loadUserInfo() {
        String url= "";
        HashMap<String,String> params = new HashMap<>();
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",AppState.token);
        int what = 1;
        url= AppUtils.buildApiUrlWithParams("/account/userinfo",params);
        ApiRequestThread thread = new ApiRequestThread(url,null,headers,what);
        thread.start();
        //获取同班同学信息
        if(AppState.role.equals("1") || AppState.role.equals("0")) {
            int what2=2;
            url = AppUtils.buildApiUrlWithParams("/account/myclassmate", new HashMap<String, String>());
            ApiRequestThread thread2 = new ApiRequestThread(url, null, headers, what2);
            thread2.start();
        }
    }


    /**
     * The current layout must contain text_common_title and relativeLayout_common_title. padding
     * must hold four values in left, top, right, bottom order. Null arguments leave the current
     * settings, while an empty title clears the text.
     */
    protected void setupCommonTitle(String title, Integer[] padding, Integer gravity, Drawable drawable) {
        TextView titleText = (TextView) findViewById(R.id.text_common_title);
        FontHelper.applyFont(titleText, "N");
        if (title!=null) {
            titleText.setText(title);
        }
        if(padding!=null) {
            titleText.setPadding(padding[0],padding[1],padding[2],padding[3]);
        }
        if(gravity!=null) {
            titleText.setGravity(gravity);
        }
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout_common_title);
        if(drawable!=null){
            relativeLayout.setBackgroundDrawable(drawable);
        }
    }


    /**
     * 重新适配listView中的item
     */
    protected void refreshListItem( ListViewForScrollView listView, int index, ArticleListAdapter adp){
        if(listView==null || adp==null)
            return;

        //获取当前屏幕显示的第一个item的索引
        int first = listView.getFirstVisiblePosition();
        //获取最后一个item索引
        int last = listView.getLastVisiblePosition();
        //如果改变了数据的这个item不在这个first和last之间就不需要更新了
        if(index>=first && index<=last){
            View view = listView.getChildAt(index-first);
            adp.getView(index,view,listView);
        }
    }

    public void clickActivityTopic(View v){
        Intent intent = new Intent(BaseActivity.this, TopicsActivity.class);
        startActivity(intent);
    }

    public void clickAnswerActivity(View v){
        Intent i = new Intent(BaseActivity.this, TopicsActivity.class);
        startActivity(i);
    }

    public void clickBookList(View v){
        Intent i = new Intent(BaseActivity.this, BookListTwoActivity.class);
        startActivity(i);

    }

    public void clickComeBack(View v){
        finish();
    }


    /**
     * 跳个人中心
     */
    public void clickPersonalCenter(View v){
        // accountLoaded is set by roleHandler after a successful login; otherwise the login prompt
        // page opens.
        if(AppState.accountLoaded) {
            Intent i = new Intent(BaseActivity.this, M0100Activity.class);
            startActivity(i);
        }
        else {
            Intent i = new Intent(BaseActivity.this, L0301Activity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 10012 is the request code used in onRequestPermissionsResult case 2 to open the
            // unknown-sources settings page.
            case 10012: {
                AppUtils.logDebug("resultCode",""+resultCode);
                // The check runs only on Android O and later, where canRequestPackageInstalls
                // exists; on older versions this result does nothing.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) { //Build.VERSION_CODES.O = 26
                    if (getPackageManager().canRequestPackageInstalls()) {
                        AppState.updateDialogShowing = false;
                        installApk();
                    } else {
                        AppUtils.deleteApk(); //删除未安装的apk包
                        AppState.updateDialogShowing = false;
                        Toast.makeText(getApplicationContext(),"您未打开未知来源权限不能及时更新",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }


    /**
     * Of the three registered actions, only WIFI_STATE_CHANGED with Wi-Fi connected can show the
     * dialog. It is shown only while an update URL is pending and the user has not declined it.
     */
    public class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) && AppUtils.isWifiConnected(context)) {
                if (AppState.updateUrl != null && !AppState.updateDeclined) {
                    showUpdateDialog();
                }
            }
        }
    }


    /**
     * Zero width with weight 1 gives the button a share of the row's spare width. It starts hidden
     * and becomes child index 2 of an E0104 row, which the show and hide loops rely on.
     */
    protected Button createDeleteButton() {
        Button btn = new Button(BaseActivity.this);
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        btn.setLayoutParams(btnParam);
        btn.setBackgroundColor(getResources().getColor(R.color.colorRed));
        btn.setTextColor(getResources().getColor(R.color.colorWhite));
        btn.setText("删除");
        btn.setVisibility(View.GONE);
        return btn;
    }

    /**
     * Subclasses must call super.onCreate so the receiver is registered and swipeBackLayout
     * exists.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // receiverRegistered is set right after registration so that onDestroy unregisters only a
        // registered receiver.
        registerReceiver(networkReceiver, filter);
        receiverRegistered=true;
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base_sliding_finish, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiverRegistered)
            unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the analytics resume call in onResume, so each visible session of the screen
        // is counted.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Result of requestStoragePermission; only the first permission's grant decides
            // whether the download starts.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadTask(this,downloadHandler).download(AppState.updateUrl);
                } else {
                    AppState.updateDialogShowing = false;
                    AppUtils.deleteApk();
                    Toast.makeText(getApplicationContext(),"无读写权限，无法进行更新",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // On denial the unknown-sources settings page is opened, and its result returns
            // through onActivityResult with 10012.
            case 2: {
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppState.updateDialogShowing = false;
                    installApk();
                } else {
                    //跳转到允许安装未知来源应用的设置页
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent,10012);
                }
                break;
            }
            // Request code 3 belongs to PermissionHelper2, which handles its own result.
            case 3: {
                PermissionHelper2.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Builds one article row: an outer vertical layout holding the clickable row and a 2 px
     * divider, added to container. The row holds the cover image and a column with title, time and
     * read count, plus a delete button on E0104.
     */
    @SuppressLint("NewApi")
    public void addArticleView(DataArticle dataArticle, LinearLayout container) {

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParams.setMargins(30, 40,40, 0);
        LinearLayout linearLayout = new LinearLayout(BaseActivity.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);
        // The article ID must parse as an int, because it becomes the row and button view IDs and
        // the key for the click lookups; this outer layout has no ID, so a lookup by it finds the
        // row. A non-numeric ID throws below.



        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearBtn = new LinearLayout(BaseActivity.this);
        linearBtn.setOrientation(LinearLayout.HORIZONTAL);
        linearBtn.setLayoutParams(linearLayoutParams2);
        linearBtn.setId(Integer.parseInt(dataArticle.getArticleId()));
        // A duplicate article ID gives two rows with the same view ID, and findViewById then
        // returns the first one found.
        layoutIds.add(Integer.parseInt(dataArticle.getArticleId()));
        linearBtn.setOnClickListener(itemClickListener);

        //item中的图片
        ImageView imageView = new ImageView(this);
        int widthPix = AppUtils.getScreenWidth(this)/5;


        // The cover is 110 × 80 dp; outside E0104 it also gets a 10 px top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this,110), AppUtils.dpToPx(this,80));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(AppUtils.dpToPx(this,110),AppUtils.dpToPx(this,80));
        if(isE0104) {
            imageView.setLayoutParams(layoutParams);
        } else {
            layoutParams2.setMargins(0,10,0,0);
            imageView.setLayoutParams(layoutParams2);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder and the error image are the same picture. RGB_565 uses 2 bytes per pixel
        // instead of 4, and RESOURCE caches the decoded result on disk.
        final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video).skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        //Glide加载图片
        com.bumptech.glide.RequestBuilder<Drawable> apply = com.bumptech.glide.Glide.with(this)
                .load(dataArticle.getPictureUrl());
        apply.apply(requestOptions);
        apply.into(imageView);

        //item中的标题部分
        // textView, timeTop(时间和阅读量);
        LinearLayout linearLayout2 = new LinearLayout(BaseActivity.this);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                0,ViewGroup.LayoutParams.WRAP_CONTENT,8.0f);

        LinearLayout.LayoutParams linearLayoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParam2.setMargins(15,0,0,0);

        linearLayoutParam.setMargins(15, 10,0, 0);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        if(isE0104) {
            linearLayout2.setLayoutParams(linearLayoutParam2);
        } else {
            linearLayout2.setLayoutParams(linearLayoutParam);
        }

        //create TextView
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(BaseActivity.this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(getResources().getColor(R.color.colorBlack333));
        textView.setLayoutParams(layoutParams3);
        // Every row's title gets the same R.id.text_view ID, so looking it up by ID finds only the
        // first title.
        textView.setId(R.id.text_view);
        textView.setLineSpacing(15, 1);
        textView.setText(dataArticle.getTitle());
        textView.setPadding(0,0,0,10);
        textView.setMinHeight(AppUtils.dpToPx(this,60));
        FontHelper.applyFont(textView, "R");

        //Text View: Time
        LinearLayout linearLayoutTime = new LinearLayout(BaseActivity.this);
        linearLayoutTime.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams timeTopLayoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeTopLayoutParams.setMargins(0,10 ,0,0);

        linearLayoutTime.setLayoutParams(timeTopLayoutParams);
        //时间
        TextView textViewTime = new TextView(BaseActivity.this);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9.9f);
        textViewTime.setTextColor(getResources().getColor(R.color.colorLightGrey999));
        textViewTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewTime.setLayoutParams(layoutParams5);
        //处理时间显示
        String ctime = AppUtils.parseTimestamp(dataArticle.getCTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dateNowStr = formatter.format(date);
        String timeString = AppUtils.formatTimeDifference(dateNowStr, ctime);
        if (timeString.equals("")){
            textViewTime.setText(AppUtils.timestampToDate(dataArticle.getCTime()));
        } else {
            if (timeString.equals("0")) {
                textViewTime.setText("1分钟之前");
            } else {
                textViewTime.setText(timeString+"前");
            }
        }
        FontHelper.applyFont(textViewTime,"N");

        //阅读量的图标和总数上一级
        LinearLayout linearLayoutRead = new LinearLayout(BaseActivity.this);
        linearLayoutRead.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutReadParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
        linearLayoutReadParams.setMargins(0,0, 0, 0);
        linearLayoutRead.setLayoutParams(linearLayoutReadParams);
        linearLayoutRead.setGravity(Gravity.CENTER_VERTICAL);
        //阅读量的图标
        ImageView imageViewRead = new ImageView(BaseActivity.this);
        LinearLayout.LayoutParams layoutParamsRead = new LinearLayout
                .LayoutParams(35, 35);
        layoutParamsRead.setMargins(0,0 , 0, 0);
        imageViewRead.setLayoutParams(layoutParamsRead);
        imageViewRead.setImageResource(R.mipmap.eye);
        imageViewRead.setColorFilter(getResources().getColor(R.color.colorLightGrey999));
        //阅读总数Text
        TextView textViewRead = new TextView(BaseActivity.this);
        LinearLayout.LayoutParams layoutParamsReadVal = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsReadVal.setMargins(10,0 , 0, 0);
        textViewRead.setTextColor(getResources().getColor(R.color.colorLightGrey999));
        textViewRead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewRead.setLayoutParams(layoutParamsReadVal);
        FontHelper.applyFont(textViewRead,"N");
        //判断文章是否有阅读数据
        if(dataArticle.getPvNum()==null) {
            textViewRead.setText("0");
        } else if("".equals(dataArticle.getPvNum())) {
            textViewRead.setText("0");
        } else {
            textViewRead.setText(dataArticle.getPvNum());
        }

        //下划线
        ImageView imageViewFooter = new ImageView(this);
        LinearLayout.LayoutParams linearLayoutParams4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        // The divider is 2 px high and sits 45 px below the row.
        linearLayoutParams4.setMargins(0, 45, 0, 0);
        imageViewFooter.setLayoutParams(linearLayoutParams4);
        imageViewFooter.setBackgroundColor(getResources().getColor(R.color.colorWhiteGrey));


        Button deleteBtn = createDeleteButton();
        // The button carries the article ID so the delete listener can pass v.getId() to
        // deleteReadActivity.
        deleteBtn.setId(Integer.parseInt(dataArticle.getArticleId()));

        linearLayoutRead.addView(imageViewRead);
        linearLayoutRead.addView(textViewRead);

        linearLayout2.addView(textView);
        linearLayoutTime.addView(textViewTime);
        linearLayoutTime.addView(linearLayoutRead);

        linearLayout2.addView(linearLayoutTime);
        linearBtn.addView(imageView);
        linearBtn.addView(linearLayout2);

        // Only E0104 rows get the delete button and the long-press listener, which is why child
        // index 2 exists only there.
        if(isE0104) {
            linearBtn.addView(deleteBtn);
            setLongPressListener(linearBtn);
            setDeleteListener(deleteBtn);
            // The E0104 layout must contain e0104ActivityId. Each call sets the same tap-to-hide
            // listener on it again, replacing the previous one.
            LinearLayout layout = findViewById(R.id.e0104ActivityId);
            setHideButtonsListener(layout);
        }

        //处理插入线
        linearLayout.addView(linearBtn);
        linearLayout.addView(imageViewFooter);
        container.addView(linearLayout);
    }

    /**
     * 删除文章记录
     */
    private void setDeleteListener(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's parent is the row and the row's parent is the outer layout. Hiding
                // the outer layout removes both the row and its divider, while its ID stays in
                // layoutIds.
                LinearLayout mainLayout = (LinearLayout) v.getParent().getParent();
                AppState.deleteReadActivity(String.valueOf(v.getId()));
                mainLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 隐藏删除按钮
     */
    private void setHideButtonsListener(LinearLayout layout) {
        // A tap on the screen root hides the delete button in every row recorded in layoutIds.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int j = 0; j < layoutIds.size(); j++) {
                    LinearLayout layout = BaseActivity.this.findViewById(layoutIds.get(j));
                    Button deleteButton = (Button) layout.getChildAt(2);
                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     *   item按钮设置长按监听
     */
    private void setLongPressListener(LinearLayout linearBtn) {
        // Hides every delete button, then shows the pressed row's. Returning true consumes the
        // long click, so itemClickListener does not also open the article.
        linearBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                for (int j = 0; j < layoutIds.size(); j++) {
                    LinearLayout layout = BaseActivity.this.findViewById(layoutIds.get(j));
                    Button deleteButton = (Button) layout.getChildAt(2);
                    deleteButton.setVisibility(View.GONE);
                }
                // The row is looked up again by its ID, so with duplicate article IDs the first
                // row with that ID is the one changed.
                LinearLayout linearLayout = BaseActivity.this.findViewById(v.getId());
                Button deleteButton = (Button) linearLayout.getChildAt(2);
                deleteButton.setVisibility(View.VISIBLE);
                return true;
            }
        });

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it. That
     * is the UI thread for these field initializers, and handleMessage only passes messages on to
     * Handler.
     */
    private static class WeakActivityHandler extends Handler {
        public WeakActivityHandler(BaseActivity baseActivity) {
            WeakReference<BaseActivity> weakReferenceReadListAct = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
