/*
 * Change-password screen. clickUpd checks the new password locally, then sends the account id and
 * the old and new passwords through PostRequestThread with the token in the Authorization header.
 * The handler parses the reply. On success it stores the new password in AppState and in the saved
 * account, then shows a dialog that closes the screen; otherwise it shows the server's msg.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.DataAccount;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class S0201Activity extends BaseActivity {

    private EditText newPasswordInput;//新密码
    private EditText confirmPasswordInput;//确认新密码
    private EditText oldPasswordInput;//旧密码

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj means no reply came back, and nothing is shown; a body that fails to
            // parse is also dropped without feedback.
            if(msg.obj==null) return;
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                String code = json.getString("code");
                if (!ResultCode.SUCCESS.getCode().equals(code)) {
                    AppUtils.showAlert(S0201Activity.this, json.getString("msg"));
                    return;
                } else {
                    // The password is read from the input box when the reply arrives, not taken
                    // from the value that was sent.
                    AppState.password = newPasswordInput.getText().toString();
                    DataAccount dataAccount= new DataAccount();
                    dataAccount.setAccountId(AppState.accountId);
                    dataAccount.setToken(AppState.token);
                    dataAccount.setName(AppState.accountId);
                    dataAccount.setRoleType(AppState.role);
                    dataAccount.setNick(AppState.accessToken);
                    dataAccount.setPassword(AppState.password);
                    dataAccount.setLevel(1);
                    AppState.saveAccount(dataAccount);
                    AppUtils.showConfirmDialog(S0201Activity.this, MessageCode.MSG_ERROR_23.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }

            } catch (JSONException e) {

            }
        }

    };

    /**
     * Runs putJson off the UI thread and posts its raw result with what left at 0; the handler
     * does not check what and only needs the JSON text in obj.
     */
    class PostRequestThread extends Thread {

        private String url;
        private HashMap<String, String> params;
        private Map<String, String> headers;

        PostRequestThread(final String url, final HashMap<String, String> params, final Map<String, String> headers) {
            this.url = url;
            this.params = params;
            this.headers = headers;
        }

        public void run() {
            String json = AppUtils.putJson(url, params, headers);
            Message msg = handler.obtainMessage();
            msg.obj = json;
            handler.sendMessage(msg);
        }
    }

    /**
     * Rules checked in order: at least 6 characters, then only ASCII letters and digits over the
     * whole string, then the confirmation must match. For example "abc12" fails length and "abc
     * 123" fails the pattern. The old password is not checked here.
     */
    private boolean validatePassword(String newPassword, String conformPassword) {

        if (newPassword.length() < 6) {
            AppUtils.showAlert(S0201Activity.this, MessageCode.MSG_ERROR_20.getMessage());
            return false;
        }
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]+");
        if (!pattern.matcher(newPassword).matches()) {
            AppUtils.showAlert(S0201Activity.this, MessageCode.MSG_ERROR_21.getMessage());
            return false;
        }

        if (!conformPassword.equals(newPassword)) {
            AppUtils.showAlert(S0201Activity.this, MessageCode.MSG_ERROR_22.getMessage());
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the other screens, super.onCreate runs first and the layout is set afterwards.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s0201);
        ActivityHelper.register(this);
        initViews();
        TextView titleView = (TextView) findViewById(R.id.text_common_title);
        titleView.setText("密码更改");
    }

    private void initViews() {
        oldPasswordInput = (EditText) findViewById(R.id.s0201_et_password);
        newPasswordInput = (EditText) findViewById(R.id.s0201_et_newPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.s0201_et_reaPassword);
        // All three password boxes mask their text.
        oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void clickUpd(View v) {
        final String oldPassword = oldPasswordInput.getText().toString();
        final String newPassword = newPasswordInput.getText().toString();
        final String confirmPassword = confirmPasswordInput.getText().toString();

        if (!validatePassword(newPassword, confirmPassword)) {
            return;
        }
        // The new password goes under the key "password", next to "oldPassword", with the account
        // taken from AppState.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accountId", AppState.accountId);
        params.put("oldPassword", oldPassword);
        params.put("password", newPassword);

        String url = AppUtils.buildApiUrl("/account/password");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", AppState.token);
        PostRequestThread postRequestThread = new PostRequestThread(url, params, headers);
        postRequestThread.start();
    }
}
