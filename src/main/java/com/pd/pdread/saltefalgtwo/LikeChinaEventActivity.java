/*
 * Screen where a user likes a list of national events and then moves on to a flag-salute step.
 * onCreate reads a saved "already liked" flag, builds the views and calls loadData. loadData
 * fetches the events, co-organizers, initiating units and like count in one request, stores them
 * in fields and posts numbered messages to the handler, which builds the adapters. The submit
 * button posts the liked event ids on a background thread. The handler then either saves the
 * submission in SharedPreferences and swaps in the salute button, or restores the submit button.
 */
package com.pd.pdread.saltefalgtwo;

import app.core.AppState;
import app.core.DataLoginInfo;
import app.core.EventOrgan;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ToastUtil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pd.common.view.ListViewForScrollView;
import com.pd.common.view.SwipeBackLayout;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.R;
import com.pd.pdread.adapter.ChinaEventAdapter;
import com.pd.pdread.adapter.ChinaEventOrganAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeChinaEventActivity extends BaseActivity {

    ListViewForScrollView likeListView;
    ListViewForScrollView organizerListView;
    ListViewForScrollView initiateUnitsListView;
    ChinaEventAdapter eventAdapter;
    ChinaEventOrganAdapter organizerAdapter;
    ChinaEventOrganAdapter initiateUnitAdapter;
    ImageView backImage;
    Button submitButton;
    /**
     * Every change to a view after a network call goes through this handler. Codes: 1 event list
     * ready, 2 load error, 3 co-organizers and like count ready, 4 likes accepted, 5 submit
     * failed, 6 initiating units ready. Each case reads the list field that was assigned before
     * the message was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    eventAdapter = new ChinaEventAdapter(chinaEvents, LikeChinaEventActivity.this);
                    likeListView.setAdapter(eventAdapter);
                    initiateUnitsListView.setVisibility(View.VISIBLE);
                    break;
                // Only codes 2 and 3 dismiss the loading dialog. A successful load hides it when
                // the co-organizer data arrives, before the events are shown.
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showLong("数据加载错误");
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // likeCount is set during parsing just before message 3 is sent. The text
                    // repeats the sentence, and setSelected(true) lets a marquee-style TextView
                    // scroll it.
                    if (likeCount != null) {
                        if (slateFlagNum != null) {
                            slateFlagNum.setText(" * 每人选10个最心仪的事项后点赞提交 已有" + likeCount + "人为祖国点赞              *每人选10个最心仪的事项后点赞提交 已有" + likeCount + "人为祖国点赞 ");
                            slateFlagNum.setSelected(true);
                        }
                    }

                    organizerAdapter = new ChinaEventOrganAdapter(1, LikeChinaEventActivity.this, coOrganizers);
                    organizerListView.setAdapter(organizerAdapter);
                    break;
                // Saving hasSetLikeChinaEvent as true makes the next onCreate show the salute
                // button, and makes loadData take each event's "like" flag from the server. commit
                // writes synchronously. The posted request JSON is kept under "objectToString".
                case 4:
                    ToastUtil.showShort("谢谢你的点赞，赶快去向国旗敬礼吧");
                    submitSlateFalgButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    String result = (String) msg.obj;
                    SharedPreferences.Editor editor = getSharedPreferences("LikeChinaEvent", MODE_PRIVATE).edit();
                    editor.putBoolean("hasSetLikeChinaEvent", true);
                    editor.putString("objectToString", result);
                    editor.commit();
                    break;
                // Restores the submit button so the user can retry after a server refusal or any
                // exception during submission.
                case 5:
                    submitSlateFalgButton.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    break;
                // The first argument 0 is passed for initiating units and 1 for co-organizers in
                // case 3. The adapter uses it to tell the two lists apart.
                case 6:
                    initiateUnitAdapter = new ChinaEventOrganAdapter(0, LikeChinaEventActivity.this, initiateUnits);
                    initiateUnitsListView.setAdapter(initiateUnitAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    ArrayList<DataLoginInfo> chinaEvents;

    PromptDialog progressDialog;

    ArrayList<EventOrgan> coOrganizers;

    ArrayList<EventOrgan> initiateUnits;

    SmartRefreshLayout refreshLayout;

    TextView slateFlagNum;

    Button submitSlateFalgButton;

    RelativeLayout knowPictureLayout;

    SharedPreferences prefs;

    /**
     * Read from SharedPreferences in onCreate before initViews and loadData, since both branch on
     * it.
     */
    boolean hasLiked;

    /**
     * Static, so the value survives across instances of this activity. It is overwritten on each
     * successful load.
     */
    private static String likeCount;

    private static String saluteCount;

    /**
     * 加载中国事件
     */
    private void loadData() {
        // progressDialog must already exist, which onCreate ensures by creating it before calling
        // loadData.
        progressDialog.showLoading("正在加载数据", true);
        HashMap<String, String> params = new HashMap<>();
        // Callers who are not logged in still send both parameters, using "-1" for account and
        // role.
        if (AppState.accountLoaded) {
            params.put("accountId", AppState.accountId);
            params.put("role", AppState.role);
        } else {
            params.put("accountId", "-1");
            params.put("role", "-1");
        }
        String url = AppUtils.buildApiUrlWithParams("/event/findChinaEvent?accountId={}&role={}", params);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(String response, int id) {
                // A JSONException, including a missing key, stops parsing silently. Messages sent
                // before that point stay applied, and no code 2 is sent from this path, so the
                // loading dialog can remain open.
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");

                    // Any code other than the success code sends message 2, which dismisses the
                    // dialog and shows a load-error toast.
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        JSONObject jsonData = json.getJSONObject("data");
                        JSONArray orgJsonArray = jsonData.getJSONArray("coOrganizers");
                        likeCount = jsonData.getString("likeCount");
                        coOrganizers = new ArrayList<>();
                        for (int i = 0; i < orgJsonArray.length(); i++) {
                            JSONObject orgJsonObject = orgJsonArray.getJSONObject(i);
                            EventOrgan organ = new EventOrgan();
                            organ.setId(orgJsonObject.getString("id"));
                            organ.setName(orgJsonObject.getString("name"));
                            organ.setPriorLevel(orgJsonObject.getString("priorlevel"));
                            organ.setIsDel(orgJsonObject.getString("isDel"));
                            organ.setCreateTime(orgJsonObject.getString("createTime"));
                            organ.setCreateUserId(orgJsonObject.getString("createUserId"));
                            organ.setUpdateTime(orgJsonObject.getString("updateTime"));
                            organ.setUpdateUserId(orgJsonObject.getString("updateUserId"));
                            coOrganizers.add(organ);
                        }
                        // Messages are sent in the order 3, 6, 1 as each list finishes parsing.
                        // Message 1 needs chinaEvents to be fully built, so it is sent last.
                        handler.sendEmptyMessage(3);

                        //发起单位数据
                        initiateUnits = new ArrayList<>();
                        JSONArray initiateUnitsArray = jsonData.getJSONArray("initiateUnits");
                        for (int i = 0; i < initiateUnitsArray.length(); i++) {
                            JSONObject orgJsonObject = initiateUnitsArray.getJSONObject(i);
                            EventOrgan organ = new EventOrgan();
                            organ.setId(orgJsonObject.getString("id"));
                            organ.setName(orgJsonObject.getString("name"));
                            organ.setPriorLevel(orgJsonObject.getString("priorlevel"));
                            organ.setIsDel(orgJsonObject.getString("isDel"));
                            organ.setCreateTime(orgJsonObject.getString("createTime"));
                            organ.setCreateUserId(orgJsonObject.getString("createUserId"));
                            organ.setUpdateTime(orgJsonObject.getString("updateTime"));
                            organ.setUpdateUserId(orgJsonObject.getString("updateUserId"));
                            initiateUnits.add(organ);
                        }

                        handler.sendEmptyMessage(6);

                        //中华大事件
                        chinaEvents = new ArrayList<>();
                        JSONArray eventJsonArray = jsonData.getJSONArray("chinaEventDtos");
                        for (int i = 0; i < eventJsonArray.length(); i++) {
                            JSONObject storyJsonObject = eventJsonArray.getJSONObject(i);
                            // Each event's id, name, like count and liked flag are stored in the
                            // userId, nickname, avatar and login slots of DataLoginInfo. Any code
                            // reading these entries must use the same slots.
                            DataLoginInfo storyInfo = new DataLoginInfo();
                            storyInfo.setUserId(storyJsonObject.getString("id"));
                            storyInfo.setNickname(storyJsonObject.getString("name"));
                            storyInfo.setAvatar(storyJsonObject.getString("likeNum"));
                            // Before the user has submitted, every event starts as not liked,
                            // whatever the server says.
                            if (hasLiked) {
                                storyInfo.setLogin(storyJsonObject.getBoolean("like"));
                            } else {
                                storyInfo.setLogin(false);
                            }
                            chinaEvents.add(storyInfo);
                        }
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.activity_likechinaevent);
        likeListView = (ListViewForScrollView) findViewById(R.id.listview_likechinaevent);
        slateFlagNum = (TextView) findViewById(R.id.slateflag_num);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(BaseApplication.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(BaseApplication.getContext()));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setFillViewport(true);
        organizerListView = (ListViewForScrollView) findViewById(R.id.listview_likechinaeventorgani);
        submitButton = (Button) findViewById(R.id.sumbit);
        submitSlateFalgButton = (Button) findViewById(R.id.sumbit_saltefalg);
        initiateUnitsListView = (ListViewForScrollView) findViewById(R.id.listview_likechinaeventinitiateUnits);
        // Exactly one of the two buttons is visible. The salute button replaces submit once likes
        // have been saved.
        if (hasLiked) {
            submitSlateFalgButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else {
            submitSlateFalgButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // eventAdapter exists only after message 1 has been handled, so a tap before the
                // events load does nothing.
                if (eventAdapter != null) {
                    ArrayList<String> likelist = eventAdapter.getLikedIds();
                    submitLikes(likelist);
                }
            }
        });
        submitSlateFalgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SelectSlateFalgModeActivity and passes saluteCount as the "saluteCount"
                // extra.
                Intent intent = new Intent(LikeChinaEventActivity.this, SelectSlateFalgModeActivity.class);
                intent.putExtra("saluteCount", saluteCount);
                startActivity(intent);
            }
        });
        backImage = (ImageView) findViewById(R.id.imageview_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LikeChinaEventActivity.this.finish();
            }
        });

        knowPictureLayout = (RelativeLayout) findViewById(R.id.relative_iknowpicture);
        knowPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                knowPictureLayout.setVisibility(View.GONE);
            }
        });
        // The overlay is shown every time the screen opens, and tapping it hides it.
        knowPictureLayout.setVisibility(View.VISIBLE);
    }

    private void submitLikes(ArrayList likelist) {
        // An empty selection shows a toast and returns without any network call.
        if (likelist.size() == 0) {
            ToastUtil.showShort("请点赞后再进行提交");
            return;
        }
        // postWithAuth is called inline and its response is read right away, so the request runs
        // on its own thread. Results reach the UI only through the handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObjectCode = new JSONObject();
                    jsonObjectCode.put("accountId", AppState.accountId);
                    jsonObjectCode.put("role", AppState.role);
                    jsonObjectCode.put("terminal", "android");
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < likelist.size(); i++) {
                        jsonArray.put(likelist.get(i));
                    }
                    // accumulate on a key that is not yet present just stores the array, giving
                    // eventIds as a JSON array of the liked ids. The body also carries accountId,
                    // role and terminal "android".
                    jsonObjectCode.accumulate("eventIds", jsonArray);
                    JSONObject result = new JSONObject();
                    result.put("userLikeDto", jsonObjectCode);

                    String jsonObject = jsonObjectCode.toString();
                    String response = AppUtils.postWithAuth("https://api.newsapp.example:443/event/update/userLike", jsonObject);
                    // A response that is not JSON, or that has no "code", throws and also lands in
                    // the catch, which sends message 5.
                    if (!ResultCode.SUCCESS.getCode().equals(new JSONObject(response).getString("code"))) {
                        handler.sendEmptyMessage(5);
                        return;
                    }
                    // The request body is attached as msg.obj so that case 4 can save exactly what
                    // was sent.
                    Message msg = handler.obtainMessage();
                    msg.obj = jsonObject;
                    msg.what = 4;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception, including from the post, sends message 5 to restore the
                    // submit button. Message 4 is sent only when the server replies with the
                    // success code.
                    handler.sendEmptyMessage(5);
                }
                super.run();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preference file and key here match the ones case 4 writes, which is how a completed
        // like survives restarts.
        prefs = getSharedPreferences("LikeChinaEvent", MODE_PRIVATE);
        hasLiked = prefs.getBoolean("hasSetLikeChinaEvent", false);
        SwipeBackLayout swipeBack = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base_sliding_finish, null);
        swipeBack.attachToActivity(this);
        // Created before initViews and loadData because loadData calls showLoading on it
        // immediately.
        progressDialog = new PromptDialog(this);
        initViews();
        loadData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
