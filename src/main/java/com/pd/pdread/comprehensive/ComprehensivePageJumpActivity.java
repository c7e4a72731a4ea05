/*
 * Loads the activity groups for the activityId passed in by the previous screen and shows them as
 * one flat RecyclerView list of sections, one bean per section. onCreate builds the adapter with
 * its binders, shows the loading state, then sends a GET request. The response is parsed into
 * read, study or show beans held in beanList. A message to a main-looper Handler then turns that
 * list into sections: a fixed top image first, then each group followed depth-first by its
 * children and articles. LoadingPage and RecyclerView visibility switch together between loading,
 * content, empty and error; the error state offers a retry that repeats the request.
 */
package com.pd.pdread.comprehensive;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mva2.adapter.ItemSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensivePageJumpActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Created in initViews. The Handler appends sections to it, so initViews must run before any
     * response arrives.
     */
    protected mva2.adapter.MultiViewAdapter adapter;
    LoadingPage loadingPage;
    /**
     * Read from the launching Intent in onCreate and sent as the request's only query parameter.
     */
    String activityId;
    /**
     * Lower-bounded wildcard: any BaseActivityBean subtype can be added, but get returns Object,
     * which is why the Handler tests each element with instanceof. The list is replaced with a new
     * one on every successful response.
     */
    List<? super BaseActivityBean> beanList;
    /**
     * Bound to the main looper, so adding sections and notifying the adapter run on the UI thread
     * whatever thread posts the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled here, and it is sent only after a successful parse. Any
            // other message goes straight to the default handling below.
            if (msg.what == 1) {
                // A success response with an empty data array ends in the empty state. For
                // example, a success code with "data" holding zero entries leads to showEmpty.
                if (beanList != null && beanList.size() != 0) {
                    showContent();
                    // The top image section is added before any group, so it always sits at
                    // position 0.
                    TopImageBean topImageBean = new TopImageBean();
                    topImageBean.setImageUrl("http://static.rmrbsn.cn/paxyweb/activity/topimg.png");
                    ItemSection item = new ItemSection(topImageBean);
                    adapter.addSection(item);
                    // Example: one read group with one ActivityBean, holding one heading with two
                    // articles, yields sections in this order: top image, group, ActivityBean,
                    // heading, article, article. That is six rows.
                    for (int i = 0; i < beanList.size(); i++) {
                        Object object = beanList.get(i);
                        Log.d("ComprehensivePageJumpAc", "handleMessage: object " + object);
                        if (object instanceof ActivityReadBean) {
                            ActivityReadBean activityReadBean = (ActivityReadBean) object;
                            //将父级添加到List
                            ItemSection item_read = new ItemSection(activityReadBean);
                            adapter.addSection(item_read);
                            List<ActivityReadBean.ActivityBean> activityReadBeanList = activityReadBean.getActivityList();
                            if (activityReadBeanList != null) {
                                for (int j = 0; j < activityReadBeanList.size(); j++) {
                                    ActivityReadBean.ActivityBean activityBean = activityReadBeanList.get(j);
                                    //将二级添加到List
                                    ItemSection item_read_c = new ItemSection(activityBean);
                                    adapter.addSection(item_read_c);
                                    List<ActivityReadBean.ActivityBean.ActivityChildrenBean> activityChildrenBeanList = activityBean.getActivityList();
                                    if (activityChildrenBeanList != null) {
                                        for (int k = 0; k < activityChildrenBeanList.size(); k++) {
                                            ActivityReadBean.ActivityBean.ActivityChildrenBean activityChildrenBean = activityChildrenBeanList.get(k);
                                            //将三级标题添加到List
                                            ItemSection item_read_cc = new ItemSection(activityChildrenBean);
                                            adapter.addSection(item_read_cc);
                                            List<ActivityReadBean.ActivityBean.ActivityChildrenBean.ActivityChildrenDetailBean> activityChildrenDetailBeanList = activityChildrenBean.getArticleList();
                                            if (activityChildrenDetailBeanList != null) {
                                                for (int m = 0; m < activityChildrenDetailBeanList.size(); m++) {
                                                    ActivityReadBean.ActivityBean.ActivityChildrenBean.ActivityChildrenDetailBean activityChildrenDetailBean = activityChildrenDetailBeanList.get(m);
                                                    // Uses the top-level read group's topicId, not the
                                                    // heading's or the ActivityBean's. ReadDetailAdapter
                                                    // later sends it as the "TopicId" extra.
                                                    activityChildrenDetailBean.setAppImg(activityReadBean.getTopicId());
                                                    //将具体内容添加到List
                                                    ItemSection item_read_ccc = new ItemSection(activityChildrenDetailBean);
                                                    adapter.addSection(item_read_ccc);
                                                }
                                            }


                                        }
                                    }
                                }
                            }
                        } else {
                            // Study groups have two levels below the group, where read groups have
                            // three.
                            if (object instanceof ActivityStudyBean) {
                                ActivityStudyBean studyBean = (ActivityStudyBean) object;
                                //将一级条目添加到List
                                ItemSection item_study = new ItemSection(studyBean);
                                adapter.addSection(item_study);
                                List<ActivityStudyBean.ActivityStudyChildrenBean> studyChildrenBeanList = studyBean.getActivityList();
                                if (studyChildrenBeanList != null) {
                                    for (int j = 0; j < studyChildrenBeanList.size(); j++) {
                                        ActivityStudyBean.ActivityStudyChildrenBean studyChildrenBean = studyChildrenBeanList.get(j);
                                        //将二级条目添加到List
                                        ItemSection item_study_c = new ItemSection(studyChildrenBean);
                                        adapter.addSection(item_study_c);
                                        List<ActivityStudyBean.ActivityStudyChildrenBean.ActivityStudyChildrenDetailBean> studyChildrenDetailBeanList = studyChildrenBean.getArticleList();
                                        if (studyChildrenDetailBeanList != null) {
                                            for (int k = 0; k < studyChildrenDetailBeanList.size(); k++) {
                                                ActivityStudyBean.ActivityStudyChildrenBean.ActivityStudyChildrenDetailBean studyChildrenDetailBean = studyChildrenDetailBeanList.get(k);
                                                //将二级条目的pid、topicId、code复制到具体条目
                                                studyChildrenDetailBean.setPid(studyChildrenBean.getPid());
                                                studyChildrenDetailBean.setTopicId(studyChildrenBean.getTopicId());
                                                studyChildrenDetailBean.setCode(studyChildrenBean.getCode());
                                                //将三级条目添加到List
                                                ItemSection item_study_cc = new ItemSection(studyChildrenDetailBean);
                                                adapter.addSection(item_study_cc);
                                            }
                                        }

                                    }
                                }
                            } else {
                                // Every entry parsed as neither read nor study reaches this
                                // branch, because the parser maps all other codes to
                                // ActivityShowBean.
                                if (object instanceof ActivityShowBean) {
                                    ActivityShowBean showBean = (ActivityShowBean) object;
                                    //将一级标题添加到List
                                    ItemSection item_show = new ItemSection(showBean);
                                    adapter.addSection(item_show);
                                    List<ActivityShowBean.ActivityShowDetailBean> showDetailBeanList = showBean.getArticleList();
                                    if (showDetailBeanList != null) {
                                        for (int j = 0; j < showDetailBeanList.size(); j++) {
                                            ActivityShowBean.ActivityShowDetailBean showDetailBean = showDetailBeanList.get(j);
                                            // Same as the read path: the group's topicId travels
                                            // in the article's appImg.
                                            showDetailBean.setAppImg(showBean.getTopicId());
                                            //将二级条目添加到List
                                            ItemSection item_show_c = new ItemSection(showDetailBean);
                                            adapter.addSection(item_show_c);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any change to the adapter's items triggers a recomputation of item
                    // decorations, so offsets stay right after inserts, removals, moves or
                    // updates.
                    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            recyclerView.invalidateItemDecorations();
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart, int itemCount) {
                            recyclerView.invalidateItemDecorations();
                        }

                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            recyclerView.invalidateItemDecorations();
                        }

                        @Override
                        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                            recyclerView.invalidateItemDecorations();
                        }

                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            recyclerView.invalidateItemDecorations();
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                            recyclerView.invalidateItemDecorations();
                        }
                    });
                    // A single full refresh after all sections are added, rather than one
                    // notification per section.
                    adapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
            }
            super.handleMessage(msg);

        }
    };

    /**
     * 从网络加载数据
     */
    private void loadActivities() {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        // The request URL carries activityId as its only parameter.
        String url = AppUtils.buildApiUrlWithParams("/activityMultiple/api/list", params);
        Log.d("ComprehensivePageJumpAc", "onCreate: url" + url);
        com.zhy.http.okhttp.builder.OkHttpRequestBuilder requestBuilder = com.zhy.http.okhttp.OkHttpUtils.get();
        requestBuilder.url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e1, int i) {
                        ToastUtil.showLong("加载数据错误");
                        showError();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String code = object.getString("code");
                            // Any code other than the success code is handled like a network
                            // failure, with the same toast, error state and retry.
                            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                                ToastUtil.showLong("加载数据错误");
                                showError();
                                return;
                            }
                            // A fresh list per successful response, so beans from an earlier load
                            // are dropped.
                            beanList = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i1);
                                // The element's code picks the target class: "read" and "study"
                                // map to their own beans, and every other value falls through to
                                // ActivityShowBean. getString throws if code is missing; the catch
                                // below turns that into the error state.
                                if (jsonObject.getString("code").equals("read")) {
                                    // Gson re-parses the element's text, so the org.json object
                                    // serves only to choose the class.
                                    ActivityReadBean activityReadBean = new com.google.gson.Gson().fromJson(jsonObject.toString(), ActivityReadBean.class);
                                    beanList.add(activityReadBean);
                                } else if (jsonObject.getString("code").equals("study")) {
                                    ActivityStudyBean activityStudyBean = new com.google.gson.Gson().fromJson(jsonObject.toString(), ActivityStudyBean.class);
                                    beanList.add(activityStudyBean);
                                } else {
                                    ActivityShowBean activityShowBean = new com.google.gson.Gson().fromJson(jsonObject.toString(), ActivityShowBean.class);
                                    beanList.add(activityShowBean);
                                }
                            }
                            // The Handler is called only after the whole array parsed. A
                            // JSONException partway through adds no sections.
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showLong("加载数据错误");
                            showError();
                        }
                    }
                });
    }

    /**
     * Must run before loadActivities. It creates the adapter and finds the views that the
     * callbacks and Handler use, and it ends in the loading state.
     */
    private void initViews() {
        adapter = new mva2.adapter.MultiViewAdapter();
        recyclerView = findViewById(R.id.rv_list1);
        loadingPage = findViewById(R.id.loading_page);
        //复用相应的ViewHolder
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 10);
        // Each section's item is offered to these binders. HerdAdapter accepts any group bean;
        // ActivityGroupAdapter, ReadChildrenAdapter and ReadDetailAdapter each accept one nested
        // read type.
        adapter
                .registerItemBinders(new HerdAdapter(this),
                        new ReadChildrenAdapter(),
                        new ReadDetailAdapter(this),
                        new ActivityGroupAdapter(this),
                        new ChildrenImageAdapter(this),
                        new MultiImageAdapter(this),
                        new ThemeLearnAdapter(this),
                        new ActivityReadAdapter(this),
                        new TopImageAdapter(this));

        // Changes to the items never resize the RecyclerView itself, so layout can skip measuring
        // it again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.getItemTouchHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // The list stays hidden until the Handler calls showContent.
        showLoading();
    }

    /**
     * 显示空数据页面需要把recyclerView.setVisibility(View.INVISIBLE)设置为不可见
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showEmpty();
    }

    /**
     * 显示错误信息需要把recyclerView.setVisibility(View.INVISIBLE)设置为不可见
     */
    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        // The retry listener is set each time the error state is shown. A tap returns to loading
        // and re-sends the request, which replaces beanList on success.
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            //点击时，重新从网络获取
            @Override
            public void onRetryClick() {
                showLoading();
                loadActivities();
            }
        });
    }

    /**
     * 显示加载动画需要把recyclerView.setVisibility(View.INVISIBLE)设置为不可见
     */
    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    /**
     * 显示内容需要把recyclerView.setVisibility(View.VISIBLE)设置为可见
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensivepage_jump_activity);
        //从上一个界面获取activityId
        activityId = getIntentString("activityId");
        initViews();

        // Started after initViews, so the adapter and views exist when the callback or Handler
        // touches them.
        loadActivities();
    }
}
