/*
 * Collects an account id, a password and at most one of three roles, posts them to a login
 * endpoint on a background thread and, on success, fills the shared AppState before calling the
 * success listener. Taps on the role rows toggle their check boxes and change the account hint. A
 * tap on the login button validates the text fields, shows a loading prompt and starts
 * LoginThread. The thread posts the response array to loginHandler, which runs on the thread that
 * created the dialog, closes the prompt and parses the reply.
 */
package com.pd.pdread.dialog;

import app.core.AppState;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pd.pdread.R;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录弹窗
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    EditText accountEdit;
    EditText passwordEdit;
    CheckBox managerCheck;
    CheckBox teacherCheck;
    CheckBox studentCheck;
    Button loginButton;
    RelativeLayout managerLayout;
    RelativeLayout teacherLayout;
    RelativeLayout studentLayout;
    LoginSuccessListener successListener;
    PromptDialog loadingDialog;
    private Activity activity;


    public LoginDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
    }

    /**
     * Checks the account before the password and returns false after showing an alert for the
     * first empty one; whitespace-only text counts as empty. The password comes from EditText
     * text, so it is not null here.
     */
    private boolean validateInput(String name, String password) {
        if (name == null || name.trim().equals("")) {
            AppUtils.showAlert(activity, MessageCode.MSG_ERROR_39.getMessage());
            return false;
        }
        if ("".equals(password.trim())) {
            AppUtils.showAlert(activity, MessageCode.MSG_ERROR_27.getMessage());
            return false;
        }
        return true;
    }

    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.accountId);
        passwordEdit = (EditText) findViewById(R.id.password);
        managerCheck = (CheckBox) findViewById(R.id.checkbox_formanger);
        teacherCheck = (CheckBox) findViewById(R.id.checkbox_fortencher);
        studentCheck = (CheckBox) findViewById(R.id.checkbox_student);
        loginButton = (Button) findViewById(R.id.click_login);
        managerLayout = (RelativeLayout) findViewById(R.id.relative_formanger);
        teacherLayout = (RelativeLayout) findViewById(R.id.relative_fortencher);
        studentLayout = (RelativeLayout) findViewById(R.id.relative_forstudent);
        managerLayout.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        studentLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    public void setSuccessListener(LoginSuccessListener loginListener) {
        this.successListener = loginListener;
    }

    @Override
    public void onClick(View v) {
        // The role rows act like a radio group that can also be cleared. Selecting a row unchecks
        // the other two, and tapping an already checked row unchecks it, leaving no role chosen.
        switch (v.getId()) {
            case R.id.relative_formanger:
                if (managerCheck.isChecked()) {
                    accountEdit.setHint(R.string.text_input_nickname);
                    managerCheck.setChecked(false);
                } else {
                    studentCheck.setChecked(false);
                    accountEdit.setHint(R.string.text_input_manger);
                    managerCheck.setChecked(true);
                    teacherCheck.setChecked(false);
                }
                break;
            case R.id.relative_fortencher:
                if (teacherCheck.isChecked()) {
                    teacherCheck.setChecked(false);
                    accountEdit.setHint(R.string.text_input_nickname);
                } else {
                    accountEdit.setHint(R.string.text_input_techer);
                    studentCheck.setChecked(false);
                    teacherCheck.setChecked(true);
                    managerCheck.setChecked(false);
                }
                break;
            // Unchecking the student row leaves the account hint unchanged, whereas unchecking
            // either of the other two rows resets it to the nickname hint.
            case R.id.relative_forstudent:
                if (studentCheck.isChecked()) {
                    studentCheck.setChecked(false);

                } else {
                    accountEdit.setHint(R.string.text_input_nickname);
                    studentCheck.setChecked(true);
                    teacherCheck.setChecked(false);
                    managerCheck.setChecked(false);
                }
                break;
            case R.id.click_login:
                String accId = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (validateInput(accId, password)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("accountId", accId);
                    params.put("password", password);
                    // Role codes sent: teacher 1, manager 2, otherwise 0, so a cleared selection
                    // is sent the same way as student. Teacher is tested first and takes
                    // precedence.
                    if (teacherCheck.isChecked()) {
                        params.put("role", "1");
                    } else if (managerCheck.isChecked()) {
                        params.put("role", "2");
                    } else {
                        params.put("role", "0");
                    }
                    loadingDialog = new PromptDialog(activity);
                    loadingDialog.showLoading("正在登录", false);
                    new LoginThread("https://api.reader-service.example:443/account/login", params, null).start();
                }
                break;
            default:
                break;
        }

    }

    class LoginThread extends Thread {
        private String url;
        private HashMap<String, String> params;
        /**
         * Never assigned, so it stays 0, which is the only message type loginHandler processes.
         */
        private int messageType;

        LoginThread(String url, HashMap<String, String> params, Map<String, String> extraHeaders) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
            // Runs the blocking POST off the UI thread and hands whatever comes back, including
            // null, to loginHandler as msg.obj.
            String[] res = AppUtils.postWithCookies(url, params, null);
            Message resultMsg = loginHandler.obtainMessage();
            resultMsg.what = messageType;
            resultMsg.obj = res;
            loginHandler.sendMessage(resultMsg);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the dialog, and LoginThread's message is handled there.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Closes the loading prompt before any outcome is reported, so the alert or
                // success path is not left behind it.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                AppUtils.logDebug("lmy", "TokenCallBackHandler Exception  " + e);
            }
            Object res = msg.obj;
            // A null result gets the generic error alert. Anything else is cast to a String array
            // whose first element is parsed as the JSON body.
            if (res == null) {
                AppUtils.showAlert(activity, MessageCode.MSG_ERROR_16.getMessage());
            } else {
                try {
                    if (msg.what == 0) {
                        String[] data = (String[]) res;
                        JSONObject result = new JSONObject(data[0]);
                        String code = result.getString("code");
                        if (ResultCode.SUCCESS.getCode().equals(code)) {
                            // resetUserState runs before the fields below are assigned, so it
                            // cannot overwrite the new values.
                            AppState.resetUserState();
                            // The token is the text between the first '=' and the next ';' in the
                            // third array element. For example, sid=abc123; Path=/ splits on '='
                            // into sid, abc123; Path and /, and cutting the second piece at ';'
                            // gives abc123.
                            AppState.token = data[2].split("=")[1].split(";")[0];
                            // The account id and the user name both come from the account field as
                            // typed, not from the server reply.
                            AppState.accountId = accountEdit.getText().toString();
                            AppState.userName = accountEdit.getText().toString();
                            JSONObject content = result.getJSONObject("data");
                            AppState.accessToken = content.getString("canBuy");
                            AppState.role = content.getString("roleType");
                            AppState.accountLoaded = true;
                            // Stores the password field text as password.
                            AppState.password = passwordEdit.getText().toString();
                            // setSuccessListener must be called before a login can succeed,
                            // because the listener is used without a null check.
                            successListener.onSuccess();
                        } else {
                            AppUtils.showAlert(activity, result.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    // 解析失败时忽略
                }

            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.dialog_for_login);
        setCanceledOnTouchOutside(false);
        // initViews makes this dialog the click listener for the three role rows and the login
        // button, so onClick handles all four. It needs the layout set just above.
        initViews();
        initData();
    }

    private void initData() {

    }

    public interface LoginSuccessListener {
        void onSuccess();
    }
}
