/*
 * Checks an entered login id against the server. clickCheckId splits the id, stores its parts in
 * AppState, shows a loading prompt and fetches the check URL on CheckIdThread. That thread posts
 * the raw response to checkHandler on the main thread, which closes the prompt and parses the
 * JSON. An unbound id opens L0202Activity, a bound id saves role data in AppState and finishes,
 * and any other result shows an alert.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.FontHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class L0201Activity extends BaseActivity {

    /**
     * Created while the activity is constructed, so it runs on the main looper and can touch views
     * for messages posted by CheckIdThread.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null response (request failed) closes the prompt dialog and shows an alert.
            try {
                if (promptDialog != null) {
                    promptDialog.dismiss();
                }
                if (msg.obj == null) {
                    AppUtils.showAlert(L0201Activity.this, "少年号确认失败，请检查网络后重试");
                    return;
                }

                JSONObject responseJson = new JSONObject(msg.obj.toString());
                String responseCode = responseJson.getString("code");
                // On success, schoolName, className and bindStatus are required: getString throws
                // JSONException when a key is missing, which lands in the catch below.
                if (ResultCode.SUCCESS.getCode().equals(responseCode)) {
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    AppState.schoolName = dataJson.getString("schoolName");
                    AppState.className = dataJson.getString("className");

                    String bindStatus = dataJson.getString("bindStatus");
                    //bindStatus=0-未绑定，1-已绑定
                    if (bindStatus != null && bindStatus.equals("0")) {
                        Intent intent = new Intent(L0201Activity.this, L0202Activity.class);
                        // The phone from the launching intent and the typed id are forwarded to
                        // the binding screen.
                        intent.putExtra("phone", phone);
                        intent.putExtra("loginId", loginId);
                        startActivity(intent);
                        finish();
                    } else if (bindStatus != null && bindStatus.equals("1")) {
                        AppState.role = dataJson.getString("roleType");
                        // The response's canBuy value is stored in AppState.accessToken.
                        AppState.accessToken = dataJson.getString("canBuy");
                        Toast.makeText(L0201Activity.this, "少年号绑定成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        AppUtils.showAlert(L0201Activity.this, "少年号绑定失败");
                    }
                } else {
                    // On a non-success code, the server's msg text is shown as the alert.
                    String resultMsg = responseJson.getString("msg");
                    AppUtils.showAlert(L0201Activity.this, resultMsg);
                }
            } catch (Exception ex) {
                // Any parse failure clears the school and class names so earlier values do not
                // remain; no alert is shown in this case.
                AppState.schoolName = null;
                AppState.className = null;
            }
        }
    };

    PromptDialog promptDialog;

    /**
     * Set from the launching intent in onCreate; it can be an empty string, as L0102Activity
     * sends, or null when the extra is absent.
     */
    String phone;
    String loginId;


    class CheckIdThread extends Thread {

        private String url;

        CheckIdThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Headers are passed as null; a null response reaches checkHandler, which reports the
            // failure.
            String response = AppUtils.getWithHeaders(url, null);
            AppUtils.logDebug("lmy", " CheckIdThread " + response);

            Message message = checkHandler.obtainMessage();
            message.obj = response;
            checkHandler.sendMessage(message);
        }
    }

    /**
     * Splits the id so the last four characters are the code and the rest is the section:
     * "12345678" gives section "1234" and code "5678". Empty input and ids shorter than 5
     * characters get alerts, so the section is never empty.
     */
    public void clickCheckId(View view) {
        EditText editText = findViewById(R.id.loginId);
        loginId = editText.getText().toString();
        if ("".equals(loginId)) {
            AppUtils.showAlert(L0201Activity.this, MessageCode.MSG_ERROR_13.getMessage());
        } else {
            if (loginId.length() < 5) {
                 AppUtils.showAlert(L0201Activity.this, MessageCode.MSG_ERROR_15.getMessage());
            } else {

                String studySection = loginId.substring(0, loginId.length() - 4);
                String grade = loginId.substring(loginId.length() - 4);

                AppState.grade = grade;

                // The typed id becomes accountId only when loadConfig found no stored account.
                if (!AppState.accountLoaded) {
                    AppState.accountId = loginId;
                }

                promptDialog = new PromptDialog(this);
                promptDialog.showLoading("正在确认少年号", false);

                AppState.studySection=studySection;
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("teacheraccount", studySection);
                parameters.put("code", grade);
                parameters.put("phone", phone);
                // The three placeholders are filled from the parameter map by name through
                // AppUtils.buildApiUrlWithParams.
                String checkUrl = AppUtils.buildApiUrlWithParams("/account/isregister?teacheraccount={}&code={}&phone={}", parameters);
                CheckIdThread thread = new CheckIdThread(checkUrl);
                thread.start();
            }
        }
    }

    /**
     * Only shows a fixed message; it sends no request.
     */
    public void clickConTeacher(View view) {
        AppUtils.showAlert(L0201Activity.this, MessageCode.MSG_ERROR_14.getMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l0201);
        FontHelper.applyFont((TextView) findViewById(R.id.textview_young_persron_warmprompt), "N");

        phone = getIntent().getStringExtra("phone");

        applyActivityTheme(ActivityCode.ACTIVITY_L0201.getCode());
    }
}
