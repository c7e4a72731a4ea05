/*
 * Lists the user's wrongly answered questions page by page. Each request posts pageNum, a page
 * size of 10 and the account id, with the token as the Authorization header. The callback parses
 * the reply into fetchedQuestions and posts message 1 to messageHandler, which appends them to
 * wrongQuestions and creates or updates the adapter. An empty page posts message 2 instead, which
 * marks that there is no more data. pageNum is shared between the load-more listener, which raises
 * it before each request, and the error callback, which lowers it again.
 */
package com.pd.pdread.answeracitity;

import app.core.AppState;
import app.core.Resource;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;
import app.util.FontHelper;
import app.util.ThreadPoolHelper;
import app.util.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.R;
import com.pd.pdread.adapter.QuestionListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WrongQuestionCollectionActivity extends BaseActivity {

    /**
     * Holds every page loaded so far. The adapter is given this same list.
     */
    List<Resource> wrongQuestions;//所有试题
    /**
     * Replaced on each successful reply and read by messageHandler, which is how one page passes
     * from the callback to the handler.
     */
    List<Resource> fetchedQuestions;//获取的部分试题
    SmartRefreshLayout refreshLayout;
    TextView titleView;
    ListView listView;
    QuestionListAdapter adapter;
    String requestUrl;
    private int pageNum = 1;

    public WrongQuestionCollectionActivity() {
        // Created up front so the first addAll in messageHandler has a list to append to.
        wrongQuestions = new ArrayList<>();
    }

    private void requestWrongQuestions(boolean isRefresh) {

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNum", pageNum + "");// 当前的页数
        params.put("pageSize", "10");// 内容的数量
        params.put("accountId", AppState.accountId);
        requestUrl = "https://api.service.example:443/userAnswer/false/question";

        PostFormBuilder requestBuilder = OkHttpUtils.post();
        requestBuilder.url(requestUrl);
        requestBuilder.params(params);
        requestBuilder.addHeader("Authorization", AppState.token);
        requestBuilder.build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                        // Rolls back the increment from onLoadMore so the next load-more asks for
                        // the same page again. Both branches end the load-more animation.
                        if (!isRefresh) {     //加载失败
                            pageNum--;
                            refreshLayout.finishLoadMore(true);
                        } else
                            refreshLayout.finishLoadMore(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Ends the load-more animation before parsing, so it also stops when the
                        // code is an error or parsing throws.
                        refreshLayout.finishLoadMore(true);
                        try {
                            JSONObject reply = new JSONObject(response);
                            String code = reply.getString("code");
                            if (!(ResultCode.SUCCESS.getCode().equals(code))) {
                                if (ResultCode.ERROR_6.getCode().equals(code)) {
                                    new LoginThread(roleHandler, 1).start();
                                }
                                return;
                            }
                            fetchedQuestions = new ArrayList<Resource>();
                            JSONArray list = reply.getJSONArray("data");

                            if (list.length() == 0) {

                                Message msg = messageHandler.obtainMessage();
                                msg.what = 2;
                                messageHandler.sendMessage(msg);
                                return;
                            }

                            for (int i = 0; i < list.length(); i++) {
                                Resource item = new Resource();
                                JSONObject json = list.getJSONObject(i);

                                // The Resource setters serve as plain slots for fields of the
                                // wrong-question record. For example, falseAnswer goes into the
                                // cover URL, trueAnswer into the creator and trueAnswerDetail into
                                // the publisher. Code that reads these items must use the same
                                // mapping.
                                item.onLoad(json.getString("answerExplain"));
                                item.setTitle(json.getString("barrier"));
                                item.setCoverUrl(json.getString("falseAnswer"));
                                item.setLink(json.getString("falseAnswerDetail"));
                                item.setKey(json.getString("id"));
                                item.setDescription(json.getString("type"));

                                String points = json.getString("points");
                                // A points string that AppUtils.isDigits rejects is stored as 0
                                // rather than failing the whole page.
                                if (AppUtils.isDigits(points)) {
                                    item.setCount(Integer.valueOf(points));
                                } else
                                    item.setCount(0);

                                item.setLanguage(json.getString("question"));
                                item.onFinish(json.getString("questionActivityId"));
                                item.onError(json.getString("questionCategoryId"));
                                item.onRefresh(json.getString("questionGradeId"));
                                item.setCreator(json.getString("trueAnswer"));
                                item.setPublisher(json.getString("trueAnswerDetail"));
                                //options
                                JSONTokener tokener = new JSONTokener(json.getString("selection"));
                                Object value = tokener.nextValue();
                                ArrayList<String> selections = new ArrayList<String>();

                                if (value instanceof JSONArray) {
                                    JSONArray optionList = (JSONArray) value;
                                    for (int j = 0; j < optionList.length(); j++) {
                                        String select = optionList.getString(j);
                                        selections.add(select);
                                    }
                                }
                                item.setTags(selections);
                                fetchedQuestions.add(item);
                            }
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 1;
                            messageHandler.sendMessage(msg);
                        } catch (Exception e) {

                            // A missing key in any record drops the whole page, because message 1
                            // is only sent after the loop completes.
                            AppUtils.logDebug("debug", " getlistFromLoadMore Exception  " + e);
                        }
                    }
                });
    }

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * and the list and adapter changes happen there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: // 内容加载成功
                    // Appends the new page to the list already loaded, so pages stack in request
                    // order.
                    wrongQuestions.addAll(fetchedQuestions);
                    if (adapter == null) {
                        adapter = new QuestionListAdapter(wrongQuestions, WrongQuestionCollectionActivity.this);
                        listView.setAdapter(adapter);
                    } else{
                        // Hands the same accumulated list back to the existing adapter.
                        adapter.setQuestions(wrongQuestions);

                    }
                    break;
                case 2:
                    // Stops later load-more attempts. It is reached when the server returns an
                    // empty page.
                    refreshLayout.setNoMoreData(true);
                    ToastUtil.showShort("没有更多数据");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadFirstPage() {
        // Sends the initial pageNum of 1 with isRefresh true, so a failure here does not lower
        // pageNum.
        requestWrongQuestions(true);
    }

    private void initViews() {
        refreshLayout =  findViewById(R.id.refreshLayout);
        titleView = (TextView) findViewById(R.id.textwrongquestioncollection);
        FontHelper.applyFont(titleView, "R");
        listView = (ListView) findViewById(R.id.wrong_question_collection_listview);



        refreshLayout.setRefreshHeader(new ClassicsHeader(BaseApplication.getAppContext()));//header
        refreshLayout.setRefreshFooter(new ClassicsFooter(BaseApplication.getAppContext()));//footer
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        // 每次触发都加载下一页
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                    // The page number is raised before the request is sent. A failed request
                    // lowers it again in onError.
                    pageNum++;
                    requestWrongQuestions(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_wrong_question_collection);
        ThreadPoolHelper.getInstance();
        initViews();
        // The views must exist before the first request, because its callback and messageHandler
        // use refreshLayout and listView.
        loadFirstPage();
        super.onCreate(savedInstanceState);
    }
}
