/*
 * Runs one quiz session. It fetches a set of questions from the server and shows them one at a
 * time, each with up to six lettered options, keeping one chosen letter per question. After the
 * last answer it posts every answer with the elapsed time and opens TranscriptsActivity with the
 * server's reply. Network work reports back only through the handler: what = 1 after a successful
 * load, 2 after a submission and 3 on any failure. Calls run in the order onCreate, initViews,
 * loadQuestions, then handler case 1, which shows the first question and starts a one-second
 * clock. From there onClick moves currentIndex and fills selectedAnswers until submitAnswers runs,
 * and the clock is stopped either then or in onDestroy.
 */
package com.pd.pdread.answeracitity;

import app.core.AppState;
import app.core.Resource;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;
import app.util.ToastUtil;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.dialog.ContinueAnswerDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick switch handles the back button, every option
 * row and checkbox, and the next button.
 */
public class AnswerActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent in onCreate; these ids go into the load request and the
     * submission, and are forwarded to TranscriptsActivity.
     */
    String questionActivityId;
    String accountId;
    String questionGradeId;
    /**
     * Built by loadQuestions as an ArrayList, which is what lets handler case 2 cast it to
     * Serializable; list order is question order and currentIndex points into it.
     */
    List<Resource> questions;
    SmartRefreshLayout refreshLayout;
    /**
     * Rebuilt on every showLeaveDialog call; the field lets the dialog's own listeners refer back
     * to the instance.
     */
    ContinueAnswerDialog leaveDialog;
    PromptDialog loadingDialog;

    Button backButton;
    TextView timeTextView;
    TextView checkpointTextView;
    TextView titleNumTextView;
    TextView titleTextView;
    RelativeLayout optionALayout;
    RelativeLayout optionBLayout;
    RelativeLayout optionCLayout;
    RelativeLayout optionDLayout;
    RelativeLayout optionELayout;
    RelativeLayout optionFLayout;

    CheckBox optionACheckBox;
    CheckBox optionBCheckBox;
    CheckBox optionCCheckBox;
    CheckBox optionDCheckBox;
    CheckBox optionECheckBox;
    CheckBox optionFCheckBox;

    LinearLayout optionAPanel;
    LinearLayout optionBPanel;
    LinearLayout optionCPanel;
    LinearLayout optionDPanel;
    LinearLayout optionEPanel;
    LinearLayout optionFPanel;

    TextView optionATextView;
    TextView optionBTextView;
    TextView optionCTextView;
    TextView optionDTextView;
    TextView optionETextView;
    TextView optionFTextView;

    RelativeLayout nextLayout;

    /**
     * Index into questions of the question on screen; it only moves forward, one step per saved
     * answer, and stays on the last question when answers are submitted.
     */
    private int currentIndex = 0;
    /**
     * Maps a question key (the server "id") to the chosen letter "A" to "F"; saving again for the
     * same key replaces the earlier letter.
     */
    private Map<String, String> selectedAnswers = new HashMap<>();
    /**
     * Set to null after each cancel because a cancelled Timer cannot schedule again; handler case
     * 1 makes a new one in that case.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Seconds shown on the clock; the timer task changes it only inside runOnUiThread, so reads
     * and writes happen on the main thread.
     */
    int elapsedSeconds = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 questions loaded, 2 answers submitted with the raw response in obj,
            // 3 load or submit failed.
            switch (msg.what) {
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.dismissImmediately();
                    }
                    // updateProgress runs first so that an empty question list ends in the
                    // no-questions dialog before anything else is shown.
                    updateProgress();
                    showCurrentQuestion();
                    // The clock starts only when there is a question to answer; each message 1
                    // schedules one more task on the same timer.
                    if (currentIndex < questions.size()) {
                        TimerTask task = new TimerTask() { //创建定时器
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // TimerTask runs on the timer's own thread, so the view
                                        // update is posted to the main thread; the post-increment
                                        // shows the current count and then advances it, so the
                                        // first tick shows 00:00:00.
                                        timeTextView.setText(formatSeconds(elapsedSeconds++));
                                    }
                                });
                            }
                        };
                        if (countdownTimer == null) {
                            countdownTimer = new Timer();
                        }
                        // Delay 0 and period 1000 ms: the first tick runs immediately, then one
                        // runs every second.
                        countdownTimer.schedule(task, 0, 1000);
                    }
                    break;
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.dismissImmediately();
                    }
                    // 提交答案后跳转到成绩单页面
                    Intent intent = new Intent(AnswerActivityDetailActivity.this, TranscriptsActivity.class);
                    Bundle bundle = new Bundle();
                    String result = (String) msg.obj;
                    // obj carries the unparsed response string from submitAnswers, passed on as
                    // "result" together with the question list and the three ids.
                    bundle.putSerializable("list", (Serializable) questions);
                    bundle.putString("result", result);
                    bundle.putString("questionActivityId", questionActivityId);
                    bundle.putString("questionGradeId", questionGradeId);
                    bundle.putString("accountId", accountId);
                    intent.putExtras(bundle);
                    // Finishing after startActivity removes the quiz from the back stack, so
                    // leaving the transcript does not return to a completed quiz.
                    startActivity(intent);
                    // 结束本页面
                    finish();
                    break;
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.dismissImmediately();
                    }
                    // Shown for every failure path: a non-success response code, a parse error, a
                    // transport error or a failed submission; the user stays on this screen.
                    AppUtils.showAlert(AnswerActivityDetailActivity.this, "数据请求错误，请稍后重试");
                    break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_answer_activity_detail);
        // The grade id arrives under the extra key "id", not "questionGradeId".
        this.questionActivityId = getIntentString("questionActivityId");
        this.accountId = getIntentString("accountId");
        this.questionGradeId = getIntentString("id");
        // Created before loadQuestions, because loading shows the dialog immediately.
        loadingDialog = new PromptDialog(this);
        initViews();
        loadQuestions();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the task from posting text to a destroyed activity; the null check
        // covers the case where submitting already cancelled the timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Both pull gestures are turned off, so the layout only hosts the content.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        backButton = findViewById(R.id.button_backward_left);
        backButton.setOnClickListener(this);
        Button footerBackButton = findViewById(R.id.down_backgroud_button_backward);
        timeTextView = findViewById(R.id.time);
        // The start value also sets the HH:MM:SS form that getAnswerTimeSeconds later splits on
        // ':'.
        timeTextView.setText("00:00:00");
        checkpointTextView = findViewById(R.id.checkpoint);
        titleNumTextView = findViewById(R.id.textview_titlenum);
        titleTextView = findViewById(R.id.textview_for_title);
        optionALayout = findViewById(R.id.relative_for_A);
        optionBLayout = findViewById(R.id.relative_for_B);
        optionCLayout = findViewById(R.id.relative_for_C);
        optionDLayout = findViewById(R.id.relative_for_D);
        optionELayout = findViewById(R.id.relative_for_E);
        optionFLayout = findViewById(R.id.relative_for_F);

        // Each row and its checkbox share one case in onClick, so tapping either one selects that
        // option.
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
        optionCLayout.setOnClickListener(this);
        optionDLayout.setOnClickListener(this);
        optionELayout.setOnClickListener(this);
        optionFLayout.setOnClickListener(this);

        optionACheckBox = findViewById(R.id.checkbox_forA);
        optionBCheckBox = findViewById(R.id.checkbox_for_B);
        optionCCheckBox = findViewById(R.id.checkbox_for_C);
        optionDCheckBox = findViewById(R.id.checkbox_for_D);
        optionECheckBox = findViewById(R.id.checkbox_for_E);
        optionFCheckBox = findViewById(R.id.checkbox_for_F);

        optionACheckBox.setOnClickListener(this);
        optionBCheckBox.setOnClickListener(this);
        optionCCheckBox.setOnClickListener(this);
        optionDCheckBox.setOnClickListener(this);
        optionECheckBox.setOnClickListener(this);
        optionFCheckBox.setOnClickListener(this);

        optionAPanel = findViewById(R.id.linerlayout_for_A);
        optionBPanel = findViewById(R.id.linerlayout_for_B);
        optionCPanel = findViewById(R.id.linerlayout_for_C);
        optionDPanel = findViewById(R.id.linerlayout_for_D);
        optionEPanel = findViewById(R.id.linerlayout_for_E);
        optionFPanel = findViewById(R.id.linerlayout_for_F);

        optionATextView = findViewById(R.id.textview_for_A);
        optionBTextView = findViewById(R.id.textview_for_B);
        optionCTextView = findViewById(R.id.textview_for_C);
        optionDTextView = findViewById(R.id.textview_for_D);
        optionETextView = findViewById(R.id.textview_for_E);
        optionFTextView = findViewById(R.id.textview_for_F);

        nextLayout = findViewById(R.id.relative_next);
        nextLayout.setOnClickListener(this);
    }

    private void loadQuestions() {
        // Not cancelable, so it stays until handler message 1, 2 or 3 dismisses it.
        loadingDialog.showLoading("正在加载", false);

        HashMap<String, String> params = new HashMap<>();
        params.put("questionActivityId", questionActivityId);
        params.put("questionGradeId", questionGradeId);
        params.put("accountId", accountId);
        params.put("role", AppState.role);
        String url = AppUtils.buildApiUrlWithParams("/question/api/findByCondition?questionActivityId={}&questionGradeId={}&accountId={}&role={}", params);

        GetBuilder getBuilder = OkHttpUtils.get()

                .addHeader("Authorization", AppState.token)
                .url(url);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    // A fresh list is assigned before parsing, so questions is non-null as soon as
                    // any response has arrived.
                    questions = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Any code other than success sends message 3; ERROR_6 also starts a
                    // LoginThread with roleHandler and what value 1 before that message is sent.
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        if (ResultCode.ERROR_6.getCode().equals(code)) {
                            LoginThread loginThread = new LoginThread(roleHandler, 1);
                            loginThread.start();
                        }
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                        return;
                    }

                    // Server fields go into Resource slots with different names; the slots read
                    // back in this class are title (barrier), key (id), description (type), count
                    // (points), language (question), creator (trueAnswer) and tags (selection).
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i =0;i<jsonArray.length();i++) {
                        Resource data = new Resource();
                        JSONObject item = jsonArray.getJSONObject(i);
                        data.onLoad(item.getString("answerExplain"));
                        data.setTitle(item.getString("barrier"));
                        data.setCoverUrl(item.getString("falseAnswer"));
                        data.setLink(item.getString("falseAnswerDetail"));
                        data.setKey(item.getString("id"));
                        data.setDescription(item.getString("type"));
                        String points = item.getString("points");
                        // Points that fail AppUtils.isDigits are stored as 0 instead of being
                        // passed to Integer.valueOf.
                        if (AppUtils.isDigits(points)) {
                            data.setCount(Integer.valueOf(points));
                        } else {
                            data.setCount(0);
                        }

                        data.setLanguage(item.getString("question"));
                        data.onRefresh(item.getString("questionActivityId"));
                        data.onError(item.getString("questionCategoryId"));
                        data.onFinish(item.getString("questionGradeId"));
                        data.setCreator(item.getString("trueAnswer"));
                        data.setPublisher(item.getString("trueAnswerDetail"));

                        JSONArray items = item.getJSONArray("selection");
                        ArrayList<String> tags = new ArrayList<>();
                        for (int k =0;k<items.length();k++) {
                            // Blank entries and the text "null" (what JSONArray.getString returns
                            // for a JSON null) are dropped before letters are assigned, so ["x",
                            // "", null, "y"] gives options A = x and B = y.
                            if (!items.getString(k).equals("") && !items.getString(k).equals("null")) {
                                tags.add(items.getString(k));
                            }
                        }
                        data.setTags(tags);
                        questions.add(data);
                    }

                    // Message 1 is sent only after the whole array has parsed; a missing field or
                    // malformed JSON throws out of the loop into the catch, which sends message 3.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    AppUtils.logDebug("dev", " Exception " + e);
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }

            // Transport failures end the same way as a bad response, with message 3.
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);
            }
        });

    }

    private void showCurrentQuestion() {
        // Guarded because message 1 also arrives when the list is empty.
        if (currentIndex < questions.size()) {
            Resource currentQuestion = questions.get(currentIndex);
            titleTextView.setText(currentQuestion.getLanguage());
            showOptions(currentQuestion);
        }
    }

    /**
     * Hides all six panels and clears every check first, so neither panels left visible by a
     * previous question with more options nor its selection carry over.
     */
    private void showOptions(Resource question) {
        // 隐藏所有选项面板
        hideOptionPanels();
        ArrayList<String> tags = question.getTags();
        // Shows panels in order for indices 0 to 5, labelled A to F; the switch has no case past
        // the sixth, so later options are not shown. Three options, for example, show A, B and C
        // and leave D to F hidden.
        for (int i = 0; i < tags.size(); i++) {
            String text = tags.get(i);
            switch (i) {
                case 0:
                    optionAPanel.setVisibility(View.VISIBLE);
                    text = "A ." + text;
                    optionATextView.setText(text);
                    break;
                case 1:
                    optionBPanel.setVisibility(View.VISIBLE);
                    text = "B ." + text;
                    optionBTextView.setText(text);
                    break;
                case 2:
                    optionCPanel.setVisibility(View.VISIBLE);
                    text = "C ." + text;
                    optionCTextView.setText(text);
                    break;
                case 3:
                    optionDPanel.setVisibility(View.VISIBLE);
                    text = "D ." + text;
                    optionDTextView.setText(text);
                    break;
                case 4:
                    optionEPanel.setVisibility(View.VISIBLE);
                    text = "E ." + text;
                    optionETextView.setText(text);
                    break;
                case 5:
                    optionFPanel.setVisibility(View.VISIBLE);
                    text = "F ." + text;
                    optionFTextView.setText(text);
                    break;
            }
        }
    }

    private void hideOptionPanels() {
        optionAPanel.setVisibility(View.GONE);
        optionBPanel.setVisibility(View.GONE);
        optionCPanel.setVisibility(View.GONE);
        optionDPanel.setVisibility(View.GONE);
        optionEPanel.setVisibility(View.GONE);
        optionFPanel.setVisibility(View.GONE);

        clearOptionChecks();
    }

    /**
     * Called when a new question is shown and again before each tap checks its own box, which
     * keeps at most one option checked.
     */
    private void clearOptionChecks() {
        optionACheckBox.setChecked(false);
        optionBCheckBox.setChecked(false);
        optionCCheckBox.setChecked(false);
        optionDCheckBox.setChecked(false);
        optionECheckBox.setChecked(false);
        optionFCheckBox.setChecked(false);
    }

    private void updateProgress() {
        int total = questions.size();
        if (currentIndex < total) {
            // 更新进度
            String numText = (currentIndex + 1) + "/" + total;
            // With currentIndex 2 and 10 questions this shows "3/10"; the checkpoint line uses the
            // current question's barrier value, stored as title.
            titleNumTextView.setText(numText);
            checkpointTextView.setText("第 " + questions.get(currentIndex).getTitle() + " 关");
        } else {
            AppUtils.showConfirmDialog(this, getResources().getString(R.string.nohavesettitle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; past 99
     * hours the hour field simply grows wider.
     */
    private String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * Reads the time back from the clock text rather than from elapsedSeconds, so it needs the
     * HH:MM:SS form; "01:02:05" gives 3600 + 120 + 5 = 3725, returned as "3725".
     */
    private String getAnswerTimeSeconds() {
        String timeText = timeTextView.getText().toString();
        String format[] = timeText.split(":");
        int hours = Integer.valueOf(format[0]) * 3600;
        int minutes = Integer.valueOf(format[1]) * 60;
        int secs = Integer.valueOf(format[2]);
        return hours + minutes + secs + "";
    }

    /**
     * The request body is built and posted on a new thread because AppUtils.postWithAuth returns
     * the reply directly and so waits for it; both outcomes go back through the handler.
     */
    private void submitAnswers() {
        if (loadingDialog != null) {
            loadingDialog.showLoading("正在提交", false);
        }

        // 在新线程中提交答案
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://api.quiz.example:443/userAnswer/update/detail";
                    JSONObject params = new JSONObject();
                    params.put("accountId", accountId);
                    params.put("role", AppState.role);
                    params.put("questionActivityId", questionActivityId);
                    params.put("questionGradeId", questionGradeId);
                    // barrier comes from the question at currentIndex, which is the last one,
                    // because submitting only happens after the final answer.
                    params.put("barrier", questions.get(currentIndex).getTitle());
                    params.put("answerTime", getAnswerTimeSeconds());

                    JSONArray items = new JSONArray();
                    // One entry per question; each question has a selectedAnswers entry by now,
                    // because the next button advances only after saving a choice.
                    for (int i = 0; i< questions.size();i++) {
                        JSONObject item = new JSONObject();
                        item.put("questionId", questions.get(i).getKey());
                        item.put("type", questions.get(i).getDescription());
                        item.put("answerSelect", selectedAnswers.get(questions.get(i).getKey()));
                        item.put("trueAnswer", questions.get(i).getCreator());
                        // falseAnswerDetail gets the text of the chosen option and
                        // trueAnswerDetail the text of the correct option, both looked up by
                        // letter through getOptionContent.
                        item.put("falseAnswerDetail", getOptionContent(questions.get(i).getTags(), selectedAnswers.get(questions.get(i).getKey())));
                        item.put("trueAnswerDetail", getOptionContent(questions.get(i).getTags(), questions.get(i).getCreator()));
                        item.put("points", questions.get(i).getCount());
                        items.put(item);
                    }

                    // accumulate on a key not yet present stores the array as it is, the same as
                    // put.
                    params.accumulate("userAnswerDetailDtos", items);

                    String result = AppUtils.postWithAuth(url, params.toString());
                    JSONObject jsonResult = new JSONObject(result);
                    // The reply must be JSON with a code field; otherwise parsing throws and
                    // message 3 is sent instead of 2.
                    String code = jsonResult.getString("code");

                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = result;
                    // A code that is not a number also throws here and leads to message 3.
                    message.arg1 = Integer.valueOf(code);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Maps a letter to its option index and returns that option's text, or "" when the index is
     * past the list; "C" with options [x, y], for example, gives "". A letter outside A to F keeps
     * index 0 and returns the first option, and a null position throws NullPointerException.
     */
    private String getOptionContent(ArrayList<String> tags, String position) {
        String value = "";
        int index = 0;
        if (position.equals("A")) {
            index = 0;
        } else if (position.equals("B")) {
            index = 1;
        } else if (position.equals("C")) {
            index = 2;
        } else if (position.equals("D")) {
            index = 3;
        } else if (position.equals("E")) {
            index = 4;
        } else if (position.equals("F")) {
            index = 5;
        }

        if (tags != null && index < tags.size()) {
            value = tags.get(index);
        }
        return value;
    }

    /**
     * Returns the first checked box in A to F order, or null if none is checked; onClick keeps at
     * most one checked.
     */
    private String getSelectedOption() {
        if (optionACheckBox.isChecked()) return "A";
        if (optionBCheckBox.isChecked()) return "B";
        if (optionCCheckBox.isChecked()) return "C";
        if (optionDCheckBox.isChecked()) return "D";
        if (optionECheckBox.isChecked()) return "E";
        if (optionFCheckBox.isChecked()) return "F";
        return null;
    }

    /**
     * A new dialog is built on each call; "continue" and the dismiss listener only close it, while
     * "confirm" closes it and finishes the activity without submitting.
     */
    private void showLeaveDialog() { // 提示是否要离开
        leaveDialog = new ContinueAnswerDialog(this);
        leaveDialog.setMessage("同学你得题还没有答完");
        leaveDialog.setContinueText("继续答题");
        leaveDialog.setMakesureText("确认离开");
        leaveDialog.setContinueListener(new ContinueAnswerDialog.ContinueListener()
        {
            // 继续答题
            @Override
            public void execute()
            {
                leaveDialog.dismiss();
            }
        });
        // 确认离开
        leaveDialog.setMakesureListener(new ContinueAnswerDialog.MakesureListener()
        {
            @Override
            public void execute()
            {
                // 取消继续答题
                leaveDialog.dismiss();
                finish();
            }
        });
        //设置对话框关闭事件
        leaveDialog.setDismissListener(new ContinueAnswerDialog.DismissListener()
        {
            @Override
            public void execute()
            {
                leaveDialog.dismiss();
            }
        });
        leaveDialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called and false is returned for every key, so the Activity's own
        // back handling is not started here and the leave dialog takes its place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
        }
        return false;
    }


    /**
     * A tap on a checkbox toggles it first and then arrives here; clearing all boxes and checking
     * this one means tapping an already checked box leaves it checked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward_left:
                showLeaveDialog();
                break;
            case R.id.relative_for_A:
            case R.id.checkbox_forA:
                clearOptionChecks();
                optionACheckBox.setChecked(true);
                break;
            case R.id.relative_for_B:
            case R.id.checkbox_for_B:
                clearOptionChecks();
                optionBCheckBox.setChecked(true);
                break;
            case R.id.relative_for_C:
            case R.id.checkbox_for_C:
                clearOptionChecks();
                optionCCheckBox.setChecked(true);
                break;
            case R.id.relative_for_D:
            case R.id.checkbox_for_D:
                clearOptionChecks();
                optionDCheckBox.setChecked(true);
                break;
            case R.id.relative_for_E:
            case R.id.checkbox_for_E:
                clearOptionChecks();
                optionECheckBox.setChecked(true);
                break;
            case R.id.relative_for_F:
            case R.id.checkbox_for_F:
                clearOptionChecks();
                optionFCheckBox.setChecked(true);
                break;
            case R.id.relative_next:
                // A choice is required before moving on; the letter is saved under the question
                // key so that submitAnswers can find it.
                String selectedOption = getSelectedOption();
                if (selectedOption != null) {
                    // 保存答案
                    Resource currentQuestion = questions.get(currentIndex);
                    selectedAnswers.put(currentQuestion.getKey(), selectedOption);

                    // On the last question the answers are submitted and the clock stopped, and
                    // currentIndex stays on that question for submitAnswers to read.
                    if (currentIndex + 1 == questions.size()) {
                        submitAnswers();
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    } else {
                        // 移动到下一题
                        currentIndex++;
                        // Otherwise the index advances and progress is redrawn before the new
                        // question, whose showOptions clears the previous checks.
                        updateProgress();
                        showCurrentQuestion();
                    }

                } else {
                    ToastUtil.showShort("请做出选择");
                }
                break;
        }
    }
}
