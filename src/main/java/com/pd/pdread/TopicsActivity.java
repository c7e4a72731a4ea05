/*
 * Loads the list of topics from the server and shows them under a top banner image. onCreate sets
 * the layout and theme, then initViews finds the views and starts the banner download. loadTopics
 * then sends a GET whose callback turns each entry of data into a DataAdvert and sets the
 * TopicListAdapter and item click handler. A click opens StudyHistoryHomeActivity for the topic
 * whose code is studycommunist, and E0102Activity with the topic's id and top image for any other.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.ApiUrls;
import app.core.DataAdvert;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.adapter.TopicListAdapter;
import com.pd.pdread.studyhistoryofparty.StudyHistoryHomeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题首页
 */
public class TopicsActivity extends BaseActivity {
    ListView topicsListView;
    SmartRefreshLayout refreshLayout;

    private void loadTopics() {
        HashMap<String, String> params = new HashMap<>();
        String url = AppUtils.buildApiUrlWithParams(ApiUrls.TOPICS, params);
        GetBuilder httpBuilder = OkHttpUtils.get();
        httpBuilder.url(url);
        httpBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; the list stays empty and no message is shown.
                AppUtils.logDebug("dev", " TopicsActivity  " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Any error outside the inner try, such as a reply that is not JSON or has no
                    // code, is swallowed by the outer catch without logging.
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        // A reply whose code is not success leaves the list unset, with no
                        // message.
                        return;
                    }
                    List<DataAdvert> advertList = new ArrayList<DataAdvert>();
                    JSONArray dataArray;
                    try {
                        dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jo = dataArray.getJSONObject(i);
                            DataAdvert advert = new DataAdvert();

                            // JSON keys are copied into DataAdvert fields under different names;
                            // the click handler reads back id from advId, topImg from advType and
                            // code from advName. Every key must exist in every entry, since
                            // getString throws on a missing one.
                            advert.setAdvId(jo.getString("id"));
                            advert.setAdvTitle(jo.getString("name"));
                            advert.setAdvFlag(jo.getString("orgIds"));
                            advert.setAdvPicture(jo.getString("picture"));
                            advert.setAdvJump(jo.getString("endTime"));
                            advert.setAdvUrl(jo.getString("gender"));
                            advert.setAdvExtra(jo.getString("userStudySection"));
                            advert.setAdvLabel(jo.getString("year"));
                            advert.setAdvNote(jo.getString("order"));
                            advert.setAdvRemark(jo.getString("isDel"));
                            advert.setAdvTag(jo.getString("priorlevel"));
                            advert.setAdvSort(jo.getString("pid"));
                            advert.setAdvTime(jo.getString("startTime"));
                            advert.setAdvSkip(jo.getString("indexShow"));
                            advert.setAdvType(jo.getString("topImg"));
                            advert.setAdvName(jo.getString("code"));

                            advertList.add(advert);
                        }
                        // The adapter is set only after the whole array is read. A single bad
                        // entry sends control to the catch below, and then no topics are shown at
                        // all.
                        TopicListAdapter topicAdapter = new TopicListAdapter(advertList, TopicsActivity.this);
                        topicsListView.setAdapter(topicAdapter);
                        topicsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // advName holds the entry's code value, so a topic with code
                                // studycommunist opens the study history home instead of the topic
                                // page.
                                if (advertList.get(position).getAdvName().equals("studycommunist")){
                                    Intent intent = new Intent(TopicsActivity.this, StudyHistoryHomeActivity.class);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(TopicsActivity.this, E0102Activity.class);
                                    // E0102Activity gets the topic id as pid and the topImg value,
                                    // which was stored in advType.
                                    intent.putExtra("pid", advertList.get(position).getAdvId());
                                    intent.putExtra("topImg",advertList.get(position).getAdvType());
                                    startActivity(intent);
                                }
                            }
                        });


                    } catch (JSONException e) {
                        Log.e("保持结果：验证少年号接口", "setRstDataArticleArticlelist: ", e);
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    private void initViews() {
        //设置top图片高度
        ImageView iv_top = (ImageView) findViewById(R.id.iv_mn_top);
        // The banner height is 20% of the display height, truncated to int, e.g. 1920 px gives 384
        // px; -1 is MATCH_PARENT for the width.
        int hight = getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) (hight * 0.2));
        iv_top.setLayoutParams(lp);

        //刷新插件
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        // The banner shows the local placeholder while loading and on failure, skips Glide's
        // memory cache, prefers RGB_565 decoding and keeps only the decoded resource in the disk
        // cache.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_backgroud_banner)
                .error(R.mipmap.bg_backgroud_banner)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(this)
                .load("https://cdn.reader.example/web/static/img/activity_top.jpg");
        requestBuilder.apply(requestOptions);
        requestBuilder.into(iv_top);

        ActivityHelper.register(this);
        topicsListView = (ListView) findViewById(R.id.topics_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        super.applyActivityTheme(ActivityCode.ACTIVITY_E0102.getCode());
        // initViews must come after setContentView and before loadTopics, whose callback sets the
        // adapter on the topicsListView found there.
        initViews();
        loadTopics();
    }
}
