/*
 * Shows the score report for a finished answer round. The server reply string and the question
 * list arrive as intent extras. The maximum score is the sum of the questions' counts, and each
 * entry in the reply's wrong-answer list becomes a ContentInfo whose text is found by matching the
 * question id against the list. showResult then picks a pass or fail look from the score ratio and
 * fills the wrong-answer list. The return button, the back button and the hardware back key share
 * one rule: if the reply's hasNext is "1", a dialog offers the next level; otherwise the screen
 * closes. initViews must run before loadResult because showResult writes into the views it looks
 * up.
 */
package com.pd.pdread.answeracitity;

import app.core.AppState;
import app.core.Resource;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.common.view.ContentInfo;
import com.pd.common.view.ListViewForScrollView;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.adapter.WrongAnswerListAdapter;
import com.pd.pdread.dialog.ContinueAnswerDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranscriptsActivity extends BaseActivity {

    String result;
    ArrayList<Resource> questionList;
    ArrayList<ContentInfo> falseAnswers;
    ListViewForScrollView listView;
    TextView reportView;
    TextView statsView;
    RelativeLayout rootLayout;
    String questionActivityId;
    int totalPoints;
    int maxPoints;
    int trueNum;
    String hasNext;
    String questionGradeId;
    SmartRefreshLayout refreshLayout;

    // 解析传入的答题结果和试题
    private void loadResult() {

        Bundle extras = getIntent().getExtras();
        result = extras.getString("result");
        questionList = (ArrayList<Resource>) extras.getSerializable("list");
        questionActivityId = extras.getString("questionActivityId");
        extras.getString("accountId");
        questionGradeId = extras.getString("questionGradeId");
        try {
            JSONObject reply = new JSONObject(result);
            String code = reply.getString("code");

            // A code other than SUCCESS stops here without drawing. ERROR_6 also starts a
            // LoginThread on the base class's roleHandler before returning.
            if (!(ResultCode.SUCCESS.getCode().equals(code))) {
                if (ResultCode.ERROR_6.getCode().equals(code)) {

                    new LoginThread(roleHandler, 1).start();
                }
                return;
            }
            JSONObject data = reply.getJSONObject("data");

            // Computed before the per-answer loop. showResult needs it to be above zero or it
            // draws nothing.
            maxPoints = sumPoints();
            totalPoints = data.getInt("totalPoints");
            trueNum = data.getInt("trueNum");
            hasNext = data.getString("hasNext");

            falseAnswers = new ArrayList<>();
            JSONArray falseAnswerList = data.getJSONArray("falseAnswerList");

            for (int i = 0; i < falseAnswerList.length(); i++) {
                ContentInfo falseAnswer = new ContentInfo();
                JSONObject falseAnswerInfo = falseAnswerList.getJSONObject(i);
                falseAnswer.setQuestionId(falseAnswerInfo.getString("questionId"));
                // Copies the text of the first question in the extras list with the same key into
                // the entry. The text is empty when nothing matches.
                falseAnswer.setQuestionText(findQuestionText(falseAnswerInfo.getString("questionId")));
                falseAnswer.setType(falseAnswerInfo.getString("type"));
                falseAnswer.setAnswerSelect(falseAnswerInfo.getString("answerSelect"));
                falseAnswer.setTrueAnswer(falseAnswerInfo.getString("trueAnswer"));
                falseAnswer.setPoints(falseAnswerInfo.getString("points"));
                falseAnswer.setFalseAnswerDetail(falseAnswerInfo.getString("falseAnswerDetail"));
                falseAnswer.setTrueAnswerDetail(falseAnswerInfo.getString("trueAnswerDetail"));
                falseAnswer.setQuestionNum(falseAnswerInfo.getString("questionNum"));

                falseAnswers.add(falseAnswer);
            }

            // Called only after every wrong answer has parsed, so the list adapter always gets the
            // complete falseAnswers list.
            showResult();//适配ListView

        } catch (Exception e) {
            AppUtils.logDebug("debug", " Exception " + e);
        }
    }

    //计算总分
    private int sumPoints() {

        int maxPoints = 0;
        if (questionList != null) {

            for (int i = 0; i < questionList.size(); i++) {
                int count = questionList.get(i).getCount();
                maxPoints += count;
            }
        }
        return maxPoints;
    }

    //获取问题文本
    private String findQuestionText(String questionId) {

        if (questionList == null)
            return "";
        String text = "";
        for (int i = 0; i < questionList.size(); i++) {

            if (questionList.get(i).getKey().equals(questionId)) {
                text = questionList.get(i).getLanguage();
                break;
            }
        }
        return text;
    }

    private void initViews() {

        //获取控件
        rootLayout = (RelativeLayout) findViewById(R.id.relativelayout_transcripts);
        reportView = (TextView) findViewById(R.id.transcripts_report);
        statsView = (TextView) findViewById(R.id.transcripts_answer_correctly);
        listView = (ListViewForScrollView) findViewById(R.id.transcripts_listview);

        returnButton = (TextView) findViewById(R.id.transcripts_return_answer_activity);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasNext is null until a successful reply is parsed, so before that the button
                // just finishes the activity.
                if(hasNext != null && hasNext.equals("1")){
                    showNextLevelDialog();
                }
                else{
                    finish();
                }

            }
        });

        backButton = (Button) findViewById(R.id.button_backward_transcripts);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasNext != null && hasNext.equals("1")){
                    showNextLevelDialog();
                }
                else{
                    finish();
                }
            }
        });

//smartRefreshLayout控件
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        // Both pull gestures are turned off, so the layout only wraps the content here.
        refreshLayout.setEnableRefresh(false);
    }

    //过关对话框
    ContinueAnswerDialog dialog;

    private void showNextLevelDialog() {

        dialog = new ContinueAnswerDialog(this);
        dialog.setMessage("你还有下一关需要挑战");
        dialog.setContinueText("继续闯关");
        dialog.setMakesureText("回到答题页");

        dialog.setContinueListener(new ContinueAnswerDialog.ContinueListener() {
            @Override
            public void execute() {

                // Opens the detail screen with the activity id, the account id from AppState, and
                // questionGradeId under the key "id", then closes this screen so back does not
                // return to the report.
                dialog.dismiss();
                Intent intent = new Intent(TranscriptsActivity.this, AnswerActivityDetailActivity.class);
                intent.putExtra("questionActivityId", questionActivityId);
                intent.putExtra("accountId", AppState.accountId);
                intent.putExtra("id", questionGradeId);
                startActivity(intent);
                finish();
            }
        });

        dialog.setMakesureListener(new ContinueAnswerDialog.MakesureListener() {
            @Override
            public void execute() {

                dialog.dismiss();
                finish();
            }
        });

        dialog.setDismissListener(new ContinueAnswerDialog.DismissListener() {
            @Override
            public void execute() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    Button backButton;
    TextView returnButton;

    //展示结果ListView
    private void showResult() {

        if (totalPoints >= 0 && maxPoints > 0) {

            try {
                double average = AppUtils.divide2(Double.valueOf(totalPoints), Double.valueOf(maxPoints), 2);
                if (average > 0.8) {
                    rootLayout.setBackground(getResources().getDrawable(R.drawable.success_expression));
                    returnButton.setBackground(getResources().getDrawable(R.drawable.next_question));
                    reportView.setText("本次成绩为" + totalPoints + "分");
                    statsView.setText("答错题数：" + falseAnswers.size());

                } else {
                    rootLayout.setBackground(getResources().getDrawable(R.drawable.failure_expression));
                    returnButton.setBackground(getResources().getDrawable(R.drawable.next_question_blue));
                    reportView.setText("本次成绩为" + totalPoints + "分");
                    statsView.setText("答对题数：" + trueNum);
                }

                WrongAnswerListAdapter adapter = new WrongAnswerListAdapter(falseAnswers, this);
                listView.setAdapter(adapter);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout and views are set up before the extras are parsed, because parsing ends by
        // writing into those views.
        setContentView(R.layout.activity_transcripts);
        initViews();
        loadResult();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key follows the same hasNext rule as the two buttons. The method returns false
        // for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(hasNext != null && hasNext.equals("1")){
                showNextLevelDialog();
            }
            else{
                finish();
            }
        }
        return false;
    }
}
