/*
 * Password-reset request screen. clickMakeSure checks the account id, name and phone, then posts
 * them as JSON on a worker thread. The handler shows either a success dialog that closes the
 * screen or a failure alert.
 */
package com.pd.pdread;

import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import org.json.JSONObject;

public class S0200Activity extends BaseActivity {

    EditText nameInput; //姓名
    EditText phoneInput;   //电话号码
    EditText accountIdInput; //用户账号


    /**
     * Only what 1 is acted on; obj holds the server result code, or "" when there was no reply,
     * which shows the failure alert.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String res = (String) msg.obj;
            if (msg.what == 1) {
                if (res.equals(ResultCode.SUCCESS.getCode())) {
                    AppUtils.showConfirmDialog(S0200Activity.this, getResources().getString(R.string.resetpassword_success), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    AppUtils.showAlert(S0200Activity.this, getResources().getString(R.string.resetpassword_fail));
                }
            }
        }
    };


    /**
     * Checks run in the order phone, name, account; the first failure shows its alert and stops.
     * Blank-only input such as "  " trims to "" and fails.
     */
    private boolean validateInputs(String phone, String accountId, String name) {
        //验证手机号
        if (!AppUtils.isPhoneNumber(phone)) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_34.getMessage());
            return false;
        }

        //验证姓名
        if ("".equals(name.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_25.getMessage());
            return false;
        }

        //验证账号
        if ("".equals(accountId.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_13.getMessage());
            return false;
        }

        return true;
    }

    private void initViews() {
        accountIdInput = (EditText) findViewById(R.id.s0200_input);
        nameInput = (EditText) findViewById(R.id.s0200_text_names);
        phoneInput = (EditText) findViewById(R.id.s0200_text_phone_num);

    }


    @Override
    public void clickComeBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and view binding run before super.onCreate.
        setContentView(R.layout.activity_s0200);
        initViews();
        super.onCreate(savedInstanceState);
    }

    /**
     * The three fields are read on the UI thread into finals before the worker thread starts, so
     * later edits do not change what is sent.
     */
    public void clickMakeSure(View v) {
        final String accountId = accountIdInput.getText().toString();
        final String name = nameInput.getText().toString();
        final String phone = phoneInput.getText().toString();
        if (!validateInputs(phone, accountId, name)) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("accountId", accountId);
                    map.put("phone", phone);
                    map.put("name", name);
                    String resultStr = AppUtils.postJson("https://api.reader.example:443/account/resetAccountPassword", map, null, null);
                    // A null reply is reported as an empty code, so the user still gets the
                    // failure alert.
                    if (resultStr == null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = "";
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject json = new JSONObject(resultStr);
                    String code = json.getString("code");
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = code;
                    handler.sendMessage(msg);

                } catch (Exception ex) {
                    AppUtils.logDebug("debug", "objectToString  Exception " + ex);
                }
                super.run();
            }
        }.start();
    }
}
