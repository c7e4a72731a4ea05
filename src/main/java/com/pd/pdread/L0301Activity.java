/*
 * Logs a user in with an account id, a password and a role taken from three mutually exclusive
 * check boxes. A LoginThread posts the form, and handler on the main looper receives the raw
 * reply. On the first failure of a login, handler silently calls login(false) once more, and only
 * a second failure shows an error; clickLogin rearms this retry. On success it rebuilds AppState
 * from the reply and either saves the account (role "-1") or calls loadUserInfo. It also stores
 * the account id in SharedPreferences so initViews can fill it in next time, then opens the answer
 * screen or the main screen.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.DataAccount;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.FontHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.answeracitity.AnswerActivity;
import com.pd.pdread.push.H010NewActivity;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class L0301Activity extends BaseActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView eyeImage;
    private RelativeLayout managerLayout;
    private RelativeLayout studentLayout;
    private RelativeLayout teacherLayout;
    private CheckBox managerCheckBox;
    private CheckBox studentCheckBox;
    private CheckBox teacherCheckBox;
    /**
     * Created and shown by the first login call; handler dismisses it when a login finally fails
     * or succeeds.
     */
    PromptDialog loadingDialog;
    TextView forgetPasswordView;

    /**
     * Tracks which mode eyeChange last applied; starts false to match the masked input type set in
     * initViews.
     */
    private Boolean passwordVisible = false;
    //第一次登录失败的话，再自动登录一次
    boolean firstAttempt = true;
    /**
     * Runs on the main thread whichever thread sends to it, so UI calls and firstAttempt are
     * touched only there. msg.obj is the String[] from postWithCookies: index 0 is the JSON body
     * and index 2 a cookie-style header with the token; null means no reply came back.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj == null) {
                if (firstAttempt) {
                    //第一次自动登录失败后，再自动登录一次
                    login(false);
                    // Clearing the flag after the call is still in time: the retry's reply is
                    // queued to this same thread and cannot be handled before this method returns.
                    firstAttempt = false;
                } else {
                    try {
                        if(loadingDialog!=null) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("lmy", "TokenCallBackHandler Exception  " + e);
                    }
                    AppUtils.showAlert(L0301Activity.this, MessageCode.MSG_ERROR_16.getMessage());
                }
                return;
            }

            try {
                // LoginThread never assigns its what field, so every message arrives with what 0
                // and takes this branch whenever obj is non-null.
                if (msg.what == 0) {
                    String[] result = (String[]) msg.obj;
                    JSONObject jobject = new JSONObject(result[0]);
                    String code = jobject.getString("code");

                    // A non-success code gets the same single retry as a missing reply; only after
                    // the retry is the server's own msg text shown.
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        if (firstAttempt) {
                            //第一次自动登录失败后，再自动登录一次
                            login(false);
                            firstAttempt = false;
                        } else {
                            try {
                                if(loadingDialog!=null) {
                                    loadingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                AppUtils.logDebug("lmy", "TokenCallBackHandler Exception  " + e);
                            }
                            String message = jobject.getString("msg");
                            AppUtils.showAlert(L0301Activity.this, message);
                        }
                        return;
                    }
                    try {
                        if(loadingDialog!=null) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("lmy", "TokenCallBackHandler Exception  " + e);
                    }
                    // State is reset before it is refilled, so nothing from an earlier account
                    // remains; userName is set to the account id as well.
                    AppState.resetUserState();
                    // Token is the text between the first "=" and the next ";": for "token=abc123;
                    // Path=/" the split on "=" gives "abc123; Path", and the split on ";" gives
                    // "abc123".
                    AppState.token = result[2].split("=")[1].split(";")[0];
                    AppState.accountId = accountInput.getText().toString();
                    AppState.userName=accountInput.getText().toString();
                    JSONObject data = jobject.getJSONObject("data");
                    AppState.accessToken = data.getString("canBuy");
                    AppState.role = data.getString("roleType");
                    AppState.accountLoaded = true;
                    AppState.password = passwordInput.getText().toString();
                    // Role "-1" clears the cache and saves the account right here; every other
                    // role goes to loadUserInfo, and no DataAccount is saved in this method.
                    if (AppState.role.equals("-1")) {
                        AppState.clearAllCache();
                        DataAccount dataAccount = new DataAccount();
                        dataAccount.setAccountId(AppState.accountId);
                        dataAccount.setToken(AppState.token);
                        dataAccount.setName(AppState.accountId);
                        dataAccount.setNick(AppState.accessToken);
                        dataAccount.setPassword(AppState.password);
                        dataAccount.setRoleType(AppState.role);
                        dataAccount.setLevel(1);
                        AppState
                                .saveAccount(dataAccount);
                    } else {
                        loadUserInfo();
                    }
                    //记住sp账号
                    SharedPreferences recordSP = getSharedPreferences("AccountId", MODE_PRIVATE);
                    // initViews reads back the same file and key; commit writes synchronously,
                    // before the screen changes.
                    SharedPreferences.Editor editor = recordSP.edit();
                    editor.putString("dataAccount", AppState.accountId);

                    editor.commit();
                    /*跳转至答题界面*/
                    if (AppState.initialized) {
                        // The flag is used up once: clearing it sends the next successful login to
                        // the main screen instead.
                        AppState.initialized = false;
                        Intent intent = new Intent(L0301Activity.this,
                                AnswerActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // No finish here, so the login screen stays under the main screen in the
                        // back stack.
                        Intent intent = new Intent(L0301Activity.this,
                                H010NewActivity.class);
                        intent.putExtra("isNOm0100", false);
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                // A reply with a missing or malformed field ends in the generic MSG_ERROR_16
                // alert, without the retry used for the failures above.
                try {
                    if(loadingDialog!=null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("lmy", "TokenCallBackHandler Exception  " + ex);
                }
                AppUtils.showAlert(L0301Activity.this, MessageCode.MSG_ERROR_16.getMessage());
            }
        }
    };

    /**
     * Shows one alert and returns false: a blank account gives MSG_ERROR_39, otherwise a blank
     * password gives MSG_ERROR_27. Whitespace-only input counts as blank for both.
     */
    private boolean validateInput(String text, String passsword) {
        if (text == null || text.trim().equals("")) {
            AppUtils.showAlert(L0301Activity.this,
                    MessageCode.MSG_ERROR_39.getMessage());
            return false;
        }
        if ("".equals(passsword.trim())) {
            AppUtils.showAlert(L0301Activity.this,
                    MessageCode.MSG_ERROR_27.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Turns the header's right-hand text and button into a student-registration entry labelled
     * "student registration". It masks the password and fills the account field from the last
     * successful login.
     */
    private void initViews() {
        TextView textview=findViewById(R.id.iv_common_rightarrow);
        textview.setText("学生注册");
        textview.setTextColor(getResources().getColor(R.color.colorBlack));
        textview.setVisibility(View.VISIBLE);
        Button registerbtn=findViewById(R.id.button_backward_right);
        registerbtn.setVisibility(View.VISIBLE);
        registerbtn.setOnClickListener(this);

        accountInput = (EditText) findViewById(R.id.accountId);
        passwordInput = (EditText) findViewById(R.id.password);
        eyeImage = (ImageView) findViewById(R.id.eye);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        forgetPasswordView = (TextView) findViewById(R.id.froget_password);

        managerLayout = (RelativeLayout) findViewById(R.id.relative_formanger);
        studentLayout = (RelativeLayout) findViewById(R.id.relative_forstudent);
        teacherLayout = (RelativeLayout) findViewById(R.id.relative_fortencher);
        teacherCheckBox = (CheckBox) findViewById(R.id.checkbox_fortencher);
        managerCheckBox = (CheckBox) findViewById(R.id.checkbox_formanger);
        studentCheckBox = (CheckBox) findViewById(R.id.checkbox_student);

        managerLayout.setOnClickListener(this);
        studentLayout.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        SharedPreferences recordSP = getSharedPreferences("AccountId", MODE_PRIVATE);
        String dataAccount = recordSP.getString("dataAccount","");
        // The field is filled only when a stored account id exists; the cursor goes to its end so
        // typing continues after it.
        if(!dataAccount.equals("")){
            accountInput.setText(dataAccount);
            //设置光标
            accountInput.setSelection(accountInput.getText().length());
        }
    }

    /**
     * Checks the fields, chooses the role code, shows the loading dialog and starts LoginThread;
     * if the check fails, nothing is sent and handler gets no message.
     */
    private void login(boolean asStudent) {
        String accountId = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (validateInput(accountId, password)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("accountId", accountId);
			params.put("password", password);
            // The teacher box wins over the manager box. With neither checked, a user tap sends
            // role "0" and the automatic retry sends "5"; the student box itself is never read
            // here.
            if (teacherCheckBox.isChecked()) {
                // 是老师
                params.put("role", "1");
            } else if (managerCheckBox.isChecked()) {
                //是班主任
                params.put("role", "2");
            } else if (asStudent) {
                params.put("role", "0");
            } else {
                params.put("role", "5");
            }
            // Created only when none exists, so the automatic retry does not open a second dialog.
            if(loadingDialog==null) {
                loadingDialog=new PromptDialog(L0301Activity.this);
                loadingDialog.showLoading("正在登录",false);
            }
            Thread loginThread = new LoginThread(
                    "https://api.reader.example:443/account/login", params, null);
            loginThread.start();
        }
    }

    /**
     * Rearms firstAttempt before a user-started login so each tap gets its own single retry, and
     * tries the student role code first.
     */
    public void clickLogin(View v) {
        firstAttempt = true;
        login(true);
    }

    /**
     * Switches between masked and visible password input and swaps the eye icon to match;
     * passwordVisible records the mode just applied.
     */
    public void eyeChange(View v) {
        if (passwordVisible) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.eye_close);
            eyeImage.setImageBitmap(bitmap);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisible = false;
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.eye);
            eyeImage.setImageBitmap(bitmap);
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
        }
    }

    /**
     * Only shows a hint telling the user to ask the head teacher to change the password; nothing
     * is sent.
     */
    public void forgetPassword(View view) {
        AppUtils.showAlert(L0301Activity.this,"请联系班主任修改密码");
    }

    @Override
    public void onClick(View v) {
        // The three role rows act as mutually exclusive check boxes. Tapping an unchecked row
        // checks only its box and clears the other two, while tapping a checked row just unchecks
        // it. The account hint follows the chosen role and returns to the nickname hint when
        // teacher or manager is unchecked.
        switch (v.getId()) {
            case R.id.button_backward_right: {
                    //学生注册
                    Intent intent = new Intent(L0301Activity.this,
                            L0202NewActivity.class);
                    startActivity(intent);
                break;
            }
            case R.id.froget_password: {
                Intent intent = new Intent(L0301Activity.this,
                        S0200Activity.class);
                startActivity(intent);
                break;
            }
            case R.id.relative_fortencher: {
                if (teacherCheckBox.isChecked()) {
                    teacherCheckBox.setChecked(false);
                    accountInput.setHint(R.string.text_input_nickname);
                } else {
                    accountInput.setHint(R.string.text_input_techer);
                    studentCheckBox.setChecked(false);
                    teacherCheckBox.setChecked(true);
                    managerCheckBox.setChecked(false);
                }
                break;
            }
            case R.id.relative_formanger: {
                if (managerCheckBox.isChecked()) {
                    accountInput.setHint(R.string.text_input_nickname);
                    managerCheckBox.setChecked(false);
                } else {
                    studentCheckBox.setChecked(false);
                    accountInput.setHint(R.string.text_input_manger);
                    managerCheckBox.setChecked(true);
                    teacherCheckBox.setChecked(false);
                }
                break;
            }
            case R.id.relative_forstudent: {
                if (studentCheckBox.isChecked()) {
                    studentCheckBox.setChecked(false);
                } else {
                    accountInput.setHint(R.string.text_input_nickname);
                    studentCheckBox.setChecked(true);
                    teacherCheckBox.setChecked(false);
                    managerCheckBox.setChecked(false);
                }
                break;
            }
        }
    }

    /**
     * Posts the login form without cookies or extra headers and passes the raw result, possibly
     * null, to handler. It does no parsing, so every decision is made on the main thread.
     */
    class LoginThread extends Thread {
        private String url;
        private HashMap<String, String> params;
        private int what;

        LoginThread(String strUrl, HashMap<String, String> params,
                    Map<String, String> headers) {
            this.url = strUrl;
            this.params = params;
        }

        public void run() {
            String[] nvPairs = AppUtils.postWithCookies(this.url, this.params, null);
            Message msg = handler.obtainMessage();
            msg.what = this.what;
            msg.obj = nvPairs;
            handler.sendMessage(msg);
            return;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_l0301);

        initViews();

        // The theme is applied after the views exist and is chosen by this screen's activity code.
        super.applyActivityTheme(ActivityCode.ACTIVITY_L0301.getCode());
    }

    @Override
    protected void onResume() {
        // Rebuilds the prompt's spans on every resume. The last three characters become a link to
        // L0201Activity, drawn without an underline, and the last six are red. Example: for a
        // 20-character prompt the link covers 17–20 and the red span 14–20. The text needs at
        // least six characters, or setSpan gets a negative start.
        TextView hintContentView = (TextView) findViewById(R.id.text_view);
        CharSequence hintContent = getText(R.string.loginwarmprompt);
        SpannableString sp = new SpannableString(hintContent);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(L0301Activity.this, L0201Activity.class);
                intent.putExtra("phone", "");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, sp.length() - 3, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
        sp.setSpan(foregroundSpan, sp.length() - 6, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintContentView.setText(sp);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        hintContentView.setMovementMethod(LinkMovementMethod.getInstance());
        FontHelper.applyFont(hintContentView, "N");
        super.onResume();
    }
}
