/*
 * Runs one background request chosen by requestType, stores the parsed JSON data in AppState, and
 * reports to the caller through Handler messages. run first checks the data files and
 * connectivity, then branches by type to GET or POST calls. Every reply goes through
 * handleResponse, which accepts it only when its code matches ResultCode.SUCCESS and maps an
 * internal number to an AppState save method.
 */
package app.network;

import app.core.ApiUrls;
import app.core.AppState;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ApiRequestThread extends Thread {

    private Context context;
    private int requestType;
    private Handler handler = null;
    private String name;

    /**
     * Blocking GET whose reply is parsed into AppState.updateUrl; a null reply is ignored.
     */
    private void fetchUpdateUrl(String url, HashMap<String, String> headers) {
        String json = AppUtils.getWithHeaders(url, headers);
        parseUpdateUrl(json);
    }

    /**
     * Returns true only when a non-null reply parses with a success code; POST sends requestParam
     * as the body, while GET ignores it and sends no headers.
     */
    private boolean requestAndHandle(String url, int requestType, String method, HashMap<String, String> requestParam) {
        String json;
        if ("post".equals(method)) {
            json = AppUtils.postJson(url, requestParam, null, null);
        } else {
            json = AppUtils.getWithHeaders(url, null);
        }
        if (json == null) return false;
        return handleResponse(json, requestType);
    }

    // Stores the response data in AppState according to the request type
    private boolean handleResponse(String json, int requestType) {
        if (json == null) return false;
        try {
            JSONObject rootJsonObject = new JSONObject(json);
            // A missing code field throws JSONException, which the catch turns into false.
            String code = rootJsonObject.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                return false;
            }
            // These numbers are save targets, not run's request types: run type 3 saves through
            // case 2, and run type 2 saves through case 3.
            switch (requestType) {
                case 1:
                    AppState.saveTopicTree(rootJsonObject);
                    break;
                case 2:
                    AppUtils.logDebug("debug","setRstDataAcitivityQueryPvList  "+rootJsonObject);
                    AppState.saveTurnPictures(rootJsonObject);
                    break;
                case 9:
                    AppState.savePvList(rootJsonObject);
                    // Message 2 is sent here on success and also by run on failure, so it signals
                    // completion rather than success; type 9 needs a non-null handler.
                    handler.sendEmptyMessage(2);
                    break;
                case 7:
                    AppState.saveCampaigns(rootJsonObject);
                    break;
                case 8:
                    AppState.saveAdBanners(rootJsonObject);
                    break;
                case 3:
                    AppState.saveTopicGroups(rootJsonObject);
                    break;
            }
            return true;
        } catch (Exception e) {
            Log.e("Handler", "异常：", e);
            return false;
        }
    }

    private void parseUpdateUrl(String json) {
        if (json == null) return;
        try {
            JSONObject rootJsonObject = new JSONObject(json);
            String code = rootJsonObject.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) return;
            // Without data.url the JSONException is caught and updateUrl keeps its previous value.
            AppState.updateUrl= rootJsonObject.getJSONObject("data").getString("url");
        } catch (Exception e) {
            Log.e("setUpdateUrl", "异常：", e);
        }
    }

    /**
     * Leaves handler null, so this form suits only the offline type 9 path, which checks for null;
     * name selects the stored topic list there.
     */
    public ApiRequestThread(Context context, int requestType, String name) {
        this.name = name;
        this.context = context;
        this.requestType = requestType;
    }

    public ApiRequestThread(Context context, Handler handler, int requestType) {
        this.handler = handler;
        this.context = context;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        // No Runnable was passed to Thread, so this call does nothing.
        super.run();
        try {
            String url;

            // If the data files cannot be ensured, the thread ends without notifying the handler.
            if (!AppUtils.ensureDataFiles()) return;
            int netType = AppUtils.getNetworkType(context);
            // Offline, only type 9 falls back to locally stored topics and still reports message
            // 2 when it was given a handler.
            if (netType == -1) {
                if (requestType == 9) {
                    AppState.loadTopicList(this.name);
                    if (handler != null) handler.sendEmptyMessage(2);
                }
                return;
            }
            // Both OkHttp calls are asynchronous, so their callbacks can run after the update URL
            // fetch below; only the main topic reply, saved as campaigns, sends message 1.
            if (requestType == 0) {
                OkHttpUtils.get().url("https://api.newsapp.example:443/maintopic").build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String json, int i) {
                        Boolean success = handleResponse(json, 7);
                        if (success)
                            handler.sendEmptyMessage(1);
                    }
                    @Override
                    public void onError(Call request, Exception e, int i) {
                    }
                });

                OkHttpUtils.get().url("https://api.newsapp.example:443/advertisement").build().execute(new StringCallback(){
                    @Override
                    public void onResponse(String json, int i) {
                        handleResponse(json, 8);
                    }

                    @Override
                    public void onError(Call request, Exception e, int i) {
                    }
                });

                url = AppUtils.buildApiUrl("/app/update?version="+AppUtils.getVersionCode(context));
                HashMap<String, String> headers = new HashMap<String, String>();
                fetchUpdateUrl(url, headers);
            }else if(requestType == 3){
                HashMap<String, String> requestParam=new HashMap<String, String>();
                // Pictures are saved through handleResponse case 2; a failed request ends
                // silently, and message 5 is sent only on success.
                if(!requestAndHandle(AppUtils.buildApiUrlWithParams("/article/taketurnspicture", requestParam), 2, "get", null)){
                    return;
                }
                handler.sendEmptyMessage(5);
            } else if (requestType == 2) {

                HashMap<String, String> requestParam = new HashMap<>();
                // Topic groups are saved through case 3; failure sends message 2, while success
                // sends nothing from this branch.
                if (!requestAndHandle(AppUtils.buildApiUrlWithParams(ApiUrls.NEWS_TYPE, requestParam), 3, "get", null)){
                    handler.sendEmptyMessage(2);
                    return;
                }

            } else if (requestType == 9) {
                url = "https://api.newsapp.example:443/article/query/pv";
                StringBuffer sb = new StringBuffer("");
                int i = 0;
                // Joins every stored article URL with &&&& between them, so URLs a and b become
                // a&&&&b; an empty map gives an empty string.
                for (String id : AppState.articlesById.keySet()) {
                    if (i != 0) sb.append("&&&&");
                    sb.append(AppState.articlesById.get(id).getUrl());
                    i=1;
                }
                HashMap<String, String> requestParam = new HashMap<String, String>();
                requestParam.put("url", sb.toString());
                if(!requestAndHandle(url, 9, "post", requestParam)){
                    handler.sendEmptyMessage(2);
                    return;
                }
                // After a successful count request, read-activity ids for temporaryName that are
                // absent from subjectNames are deleted.
                if(AppState.subjectNames != null) {
                    List<String> list = AppState.getReadActivityIds(AppState.temporaryName);
                    for (int j = 0; j < list.size(); j++) {
                        if (!AppState.subjectNames.contains(list.get(j))) {
                            AppState.deleteReadActivity(list.get(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here is logged, and the handler gets no message.
            Log.e("MainActivity类", "initData异常", e);
        }
    }

}
