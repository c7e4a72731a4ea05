/*
 * Loads a list of question activities from the server and shows them in a ListView. onCreate sets
 * up the layout, the loading dialog and the views, and arms showLoading so that only the first
 * load shows a spinner. Each onResume calls loadData, which sends a GET tagged with this activity
 * and parses the JSON reply into answerList on the network callback. The callback posts message 1
 * or 2 to the handler, which creates or refreshes the adapter, or shows an alert. onStop cancels
 * any request still pending under the same tag.
 */
package com.pd.pdread.answeracitity;

import app.core.AppState;
import app.core.DataCategory;
import app.core.ResultCallback;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.adapter.AnswerActivityAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends BaseActivity
{
    ListView listView;
    /**
     * Rebuilt as a new list on every loadData call and filled by the response callback; the
     * handler hands it to the adapter only after message 1 arrives.
     */
    List<ResultCallback.QueryFilter> answerList;
    AnswerActivityAdapter adapter;

    SmartRefreshLayout refreshLayout;
    PromptDialog loadingDialog;
    /**
     * Set only in onCreate and cleared by the first loadData, so later resumes reload without
     * showing the dialog.
     */
    boolean showLoading = false;

    // 1: data loaded, 2: loading failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what)
            {
                case 1:
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismissImmediately();
                    }
                    // The adapter is created on the first successful load; later loads swap in the
                    // new list and notify, which keeps the ListView's existing adapter.
                    if (adapter == null)
                    {
                        adapter = new AnswerActivityAdapter(answerList, AnswerActivity.this);
                        listView.setAdapter(adapter);
                    }
                    else
                    {
                        adapter.setAnswers(answerList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismissImmediately();
                    }
                    // Shown for a network error, a non-success code, or any parse exception, since
                    // all of them post message 2.
                    AppUtils.showAlert(AnswerActivity.this, "数据错误，请稍后重试");
                    break;
            }
            super.handleMessage(message);
        }
    };

    private void loadData()
    {
        if (showLoading)
        {
            loadingDialog.showLoading("正在加载", false);
            showLoading = false;
        }

        HashMap<String, String> para = new HashMap<>();
        // Before the account is loaded, an empty accountId and role "-1" are sent in place of the
        // real values.
        if (AppState.accountLoaded)
        {
            para.put("accountId", AppState.accountId);
            para.put("role", AppState.role);
        }
        else
        {
            para.put("accountId", "");
            para.put("role", "-1");
        }

        // Replaced before the request goes out, so the callback fills a fresh list rather than the
        // one the adapter currently holds.
        answerList = new ArrayList<>();
        String url = AppUtils.buildApiUrlWithParams("/questionActivity/api/findByCondition?accountId={}&role={}", para);
        // Tagging with this ties the request to cancelTag(this) in onStop.
        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int id) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(String response, int id) {
                answerList.clear();
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.getString("code");

                    // Any code other than SUCCESS ends in message 2; ERROR_6 also starts a
                    // LoginThread with roleHandler, but the alert is still shown for this load.
                    if (!ResultCode.SUCCESS.getCode().equals(code))
                    {
                        if (ResultCode.ERROR_6.getCode().equals(code))
                        {
                            new LoginThread(roleHandler, 1).start();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // Every getString, getBoolean, getJSONObject and getJSONArray below throws
                        // when its key is missing, and the catch turns that into message 2, so one
                        // absent field fails the whole load.
                        JSONObject dataResult = responseObj.getJSONObject("data");
                        ResultCallback callback = new ResultCallback();
                        callback.onRetry(dataResult.getString("pageNum"));
                        callback.onResult(dataResult.getString("pageSize"));
                        callback.onWarning(dataResult.getString("size"));
                        callback.onEvent(dataResult.getString("startRow"));
                        callback.onStart(dataResult.getString("endRow"));
                        callback.onState(dataResult.getString("total"));
                        callback.onData(dataResult.getString("pages"));
                        callback.onMessage(dataResult.getString("prePage"));
                        callback.onPreview(dataResult.getString("nextPage"));
                        callback.setEnabled(dataResult.getBoolean("isFirstPage"));
                        callback.setVisible(dataResult.getBoolean("isLastPage"));
                        callback.setRefreshing(dataResult.getBoolean("hasPreviousPage"));
                        callback.setLoadingState(dataResult.getBoolean("hasNextPage"));
                        callback.onProgress(dataResult.getString("navigatePages"));

                        // Each entry of navigatepageNums is read as a string, in array order, into
                        // an array of the same length.
                        JSONArray navigatePageNumsArray = dataResult.getJSONArray("navigatepageNums");
                        String[] navigatePageNumList = new String[navigatePageNumsArray.length()];
                        for (int i = 0; i < navigatePageNumsArray.length(); i ++)
                        {
                            navigatePageNumList[i] = navigatePageNumsArray.getString(i);
                        }
                        callback.onOptions(navigatePageNumList);

                        callback.onFailure(dataResult.getString("navigateFirstPage"));
                        callback.onCancel(dataResult.getString("navigateLastPage"));
                        callback.onFinish(dataResult.getString("firstPage"));
                        callback.onSuccess(dataResult.getString("lastPage"));

                        // Each element of list becomes one QueryFilter, appended in server order,
                        // so the ListView shows rows in the order the server sent them.
                        JSONArray listResult = dataResult.getJSONArray("list");
                        for (int i = 0; i < listResult.length(); i ++)
                        {
                            ResultCallback.QueryFilter answer = new ResultCallback.QueryFilter();
                            JSONObject answer_ = listResult.getJSONObject(i);

                            answer.onSearch(answer_.getString("id"));
                            answer.setId(answer_.getString("title"));
                            answer.setType(answer_.getString("startTime"));
                            answer.setOrgId(answer_.getString("endTime"));
                            answer.setName(answer_.getString("userNum"));
                            answer.setState(answer_.getString("barrierNum"));
                            answer.setGrade(answer_.getString("totalBarrierNum"));
                            answer.onReset(answer_.getString("joinInPoints"));
                            answer.onValidate(answer_.getString("orgId"));
                            answer.onCancel(answer_.getString("orgIds"));
                            answer.onDismiss(answer_.getString("priorlevel"));
                            answer.onApply(answer_.getString("isDel"));
                            answer.resetPaging(answer_.getString("createUserId"));
                            answer.onChange(answer_.getString("updateUserId"));
                            answer.resetFilter(answer_.getString("createTime"));
                            answer.onSelect(answer_.getString("updateTime"));
                            answer.setSubject(answer_.getString("status"));

                            // Each questionGradeDtos entry becomes a DataCategory with answerFlag
                            // read as a boolean; an empty array gives the row an empty item list,
                            // not null.
                            JSONArray questionGradeDtos = answer_.getJSONArray("questionGradeDtos");
                            ArrayList<DataCategory> categoryList = new ArrayList<>();
                            for (int j = 0; j < questionGradeDtos.length(); j ++)
                            {
                                JSONObject itemObj = questionGradeDtos.getJSONObject(j);
                                DataCategory barrier = new DataCategory();
                                barrier.setId(itemObj.getString("id"));
                                barrier.setUrl(itemObj.getString("questionActivityId"));
                                barrier.setName(itemObj.getString("name"));
                                barrier.setDescription(itemObj.getString("userNum"));
                                barrier.setChecked(itemObj.getBoolean("answerFlag"));
                                categoryList.add(barrier);
                            }

                            answer.setItems(categoryList);

                            answerList.add(answer);
                        }

                        // Posted only after every row has parsed; an exception part-way leaves
                        // answerList partly filled, but the catch sends message 2, so the adapter
                        // never receives it.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void initViews()
    {
        Button btnBackward = findViewById(R.id.button_backward);

        listView = findViewById(R.id.answer_activity_listview);

        refreshLayout = findViewById(R.id.smart_refresh);
        // Both pull-to-refresh and load-more are turned off, so the layout triggers no reloads of
        // its own; data is reloaded only from onResume.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_activity_list);

        loadingDialog = new PromptDialog(this);
        // Makes the first loadData, run from onResume, show the loading dialog.
        showLoading = true;

        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to the screen always fetches the list again.
        loadData();
        // Cleared on each resume, after the load request has been issued.
        AppState.initialized = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Cancels in-flight requests tagged with this activity; the next onResume issues a new one
        // through loadData.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onStop();
    }

}
