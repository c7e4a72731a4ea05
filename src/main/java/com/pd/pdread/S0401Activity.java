/*
 * Saves a new nickname for the current account on the server and, once the server accepts it, in
 * AppState and the stored account. clickSave validates the text, then starts a RequestThread that
 * sends the request with AppUtils.putJson off the main thread and posts the raw reply to
 * nicknameHandler. The handler is created with the main thread's looper when the activity is
 * built, and it checks the result code before touching AppState.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.DataAccount;
import app.core.MessageCode;
import app.core.ResultCode;
import app.core.RoleCode;
import app.util.AppUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class S0401Activity extends BaseActivity {

    private EditText nickNameInput;

    class RequestThread extends Thread {

        private String url;
        private HashMap<String, String> params;
        private Map<String, String> headers;

        RequestThread(String url, HashMap<String, String> params, Map<String, String> headers) {
            this.url = url;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public void run() {
            String rst = AppUtils.putJson(url, params, headers);
            // The reply string goes to the handler, which drops a null reply without any message.
            Message msg = nicknameHandler.obtainMessage();
            msg.obj = rst;
            nicknameHandler.sendMessage(msg);
        }
    }

    private Handler nicknameHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg.obj) {
                return;
            }
            try {
                // A reply that is not valid JSON, or that lacks code or msg, throws JSONException,
                // which is caught with no message shown.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                String code = jsonObject.getString("code");
                if (!ResultCode.SUCCESS.getCode().equals(code)) {
                    AppUtils.showAlert(S0401Activity.this, jsonObject.getString("msg"));
                    return;
                }

                // The nickname is read from the input again when the reply arrives rather than
                // taken from the request, so edits made while waiting are what get stored.
                AppState.nickName = nickNameInput.getText().toString();

                //更新本地帐号/令牌/昵称耦合数据的昵称数据
                if (RoleCode.ROLE_1.getCode().equals(AppState.role)
                        || RoleCode.ROLE_2.getCode().equals(AppState.role)) {
                    // Only role 1 and 2 accounts are saved again. The record is rebuilt from
                    // AppState with level 1, and setNick receives AppState.accessToken, the field
                    // S0301Activity fills from an account's getNick.
                    DataAccount account = new DataAccount();
                    account.setAccountId(AppState.accountId);
                    account.setToken(AppState.token);
                    account.setName(AppState.nickName);
                    account.setRoleType(AppState.role);
                    account.setNick(AppState.accessToken);
                    account.setPassword(AppState.password);
                    account.setLevel(1);
                    AppState.saveAccount(account);
                }
                //操作成功提示
                AppUtils.showAlert(S0401Activity.this, MessageCode.MSG_ERROR_24.getMessage());
            } catch (JSONException e) {

            }
        }
    };

    /**
     * nickName对象校验
     */
    private boolean isNicknameValid(String nickName) {
        // Blank input such as "   " shows MSG_ERROR_17. Otherwise the whole string must be ASCII
        // letters and digits, so "ab 12" fails on the space and shows MSG_ERROR_18.
        if ("".equals(nickName.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_17.getMessage());
            return false;
        }

        String str = "[a-zA-Z0-9]+";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(nickName);
        if (!m.matches()) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_18.getMessage());
            return false;
        }
        return true;
    }

    public void clickSave(View view) {
        String nickName = nickNameInput.getText().toString();
        boolean canSave = isNicknameValid(nickName);
        if (!canSave) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accountId", AppState.accountId);
        params.put("nickName", nickName);
        String url = AppUtils.buildApiUrl("/account/nickname");

        Map<String, String> headers = new HashMap<String, String>();
        // The token goes into the Authorization header as is, with no scheme prefix added here.
        headers.put("Authorization", AppState.token);

        RequestThread rt = new RequestThread(url, params, headers);
        rt.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s0401);
        //维护Activity管理器
        ActivityHelper.register(this);

        nickNameInput = (EditText) findViewById(R.id.s0401_ed_nikeName);

        //设置文字大小和字体类型
        super.applyActivityTheme(ActivityCode.ACTIVITY_S0401.getCode());
    }
}
