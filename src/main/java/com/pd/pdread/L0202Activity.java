/*
 * Collects a child's name, parent phone and gender, validates them and posts a registration
 * request on a background thread. The result returns through the main-thread handler. When the
 * screen was opened with a phone number, the phone and name are locked and success only confirms
 * the binding. Otherwise the session token is taken from the response cookie, AppState is filled
 * and the phone is saved for later duplicate checks. The fields gender, agreed and phone are
 * shared between the click handlers, the validation and the handler, and onCreate must read phone
 * before initViews uses it.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.pdread.push.H010NewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class L0202Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private EditText repasswordEdit;//验证密码
    private EditText nameEdit;//姓名
    private EditText passwordEdit;//密码
    private EditText parentPhoneEdit;//手机号码
    /**
     * Starts as "M" to match the boy option; selectBoy and selectGirl switch it between "M" and
     * "W", and clickRegister sends it as the gender parameter.
     */
    private String gender = "M";//性别
    /**
     * Defaults to true and follows the agreement checkbox; validation rejects the form once it is
     * false.
     */
    private Boolean agreed = Boolean.TRUE;//是否同意条约

    private String registerUrl;//注册地址
    /**
     * A non-empty value other than the literal "null" means bind mode, which locks the phone field
     * and takes the short success path in the handler.
     */
    private String phone;//电话号码

    private ImageView boyAvatar;
    private ImageView girlAvatar;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    /**
     * Created anew for each request that is actually sent, and dismissed by the handler when the
     * result arrives.
     */
    me.leefeng.promptlibrary.PromptDialog promptDialog;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l0202);

        // Read before initViews, because initViews decides from this value whether to prefill and
        // lock the fields.
        phone = getIntent().getStringExtra("phone");

        getIntent().getStringExtra("loginId");

        initViews();

        // Creates the process-wide cookie sync instance that the platform requires before
        // CookieSyncManager.getInstance can be used.
        CookieSyncManager.createInstance(this);

        // 应用页面样式
        super.applyActivityTheme(ActivityCode.ACTIVITY_L0202.getCode());

    }

    private void initViews() {
        boyRadio = (RadioButton) findViewById(R.id.radioBoy);
        girlRadio = (RadioButton) findViewById(R.id.radioGirl);
        boyAvatar = (ImageView) findViewById(R.id.vRadioBoy);
        girlAvatar = (ImageView) findViewById(R.id.vRadioGirl);
        nameEdit = (EditText) findViewById(R.id.name);
        parentPhoneEdit = (EditText) findViewById(R.id.parentPhone);
        // The string "null" is treated like an absent value, so an extra that was built from a
        // null object still counts as no phone.
        if (phone != null && !phone.equals("") && !phone.equals("null")) {
            parentPhoneEdit.setText(phone);
            parentPhoneEdit.setCursorVisible(false);
            parentPhoneEdit.setFocusable(false);
            parentPhoneEdit.setFocusableInTouchMode(false);
            // The name is locked only inside bind mode and only when AppState already holds a user
            // name; otherwise it stays editable.
            if(AppState.userName != null){
                nameEdit.setText(AppState.userName);
                nameEdit.setCursorVisible(false);
                nameEdit.setFocusable(false);
                nameEdit.setFocusableInTouchMode(false);
            }
        }
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repasswordEdit = (EditText) findViewById(R.id.repassword);
        repasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        registerUrl = "https://api.reader.example:443/account/register";
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.RadioGruop);
        radiogroup.setOnCheckedChangeListener(this);

        TextView downtext = (TextView) findViewById(R.id.downText);
        // Sets the underline flag on the text's paint, so the text is drawn underlined without
        // span markup.
        downtext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView schoolTextView = (TextView) findViewById(R.id.text_school);
        schoolTextView.setText(AppState.schoolName);
        TextView classTextView = (TextView) findViewById(R.id.text_class);
        classTextView.setText(AppState.className);
        CheckBox readCheckBox = (CheckBox) findViewById(R.id.readCheckBox);
        // Keeps agreed in step with the checkbox, so validation sees the state at the moment of
        // the click.
        readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Both gestures are turned off, so the layout never starts a refresh or load-more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * Runs the checks in order and stops at the first failure, showing that message. An empty
     * phone is allowed. A non-empty phone must be all digits, matched without trimming, so " 138"
     * fails on its space. The password must use only letters, digits or underscore and be at least
     * 6 long, so "ab_12" fails on length (5 < 6). It must then equal the confirmation.
     */
    private boolean validateRegisterForm(String username, String parentPhone, String password, String repassword) {

        if ("".equals(username.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_25.getMessage());
            return false;
        }
        if (!"".equals(parentPhone.trim())) {
            Pattern pattern = Pattern.compile("[0-9]{0,}");

            if (!pattern.matcher(parentPhone).matches()) {
                AppUtils.showAlert(this, MessageCode.MSG_ERROR_26.getMessage());
                return false;
            }
        }
        if ("".equals(password.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_27.getMessage());
            return false;
        }
        Pattern pattern = Pattern.compile("[a-zA-Z0-9_]+");
        if (!pattern.matcher(password).matches()) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_21.getMessage());
            return false;
        }

        if (password.length() < 6) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_30.getMessage());
            return false;
        }
        if ("".equals(repassword.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_28.getMessage());
            return false;
        }
        if (!password.equals(repassword)) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_31.getMessage());
            return false;
        }
        if (!agreed) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_29.getMessage());
            return false;
        }
        return true;

    }

    /**
     * Runs the network post off the main thread and hands the raw String[] to the handler as
     * message 2; a null result reaches the handler as a null obj.
     */
    class RegisterThread extends Thread {

        private String url;
        private HashMap<String, String> params;

        public RegisterThread(String url, HashMap<String, String> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
            // The handler reads index 0 as the JSON body and index 2 as the cookie header of this
            // array.
            String[] result = AppUtils.postWithCookies(url, this.params, null);
            Message m = handler.obtainMessage();
            m.what = 2;
            m.obj = result;
            handler.sendMessage(m);
        }

    }


    /**
     * Swaps the radio backgrounds and avatar images to the boy state and sets gender. The radio
     * group listener and radioBoyView both come through here, so the visuals and the value cannot
     * drift apart.
     */
    public void selectBoy() {
        Resources resource = getResources();
        Drawable pointselected = resource.getDrawable(R.mipmap.pointselected);
        boyRadio.setBackgroundDrawable(pointselected);

        Drawable pointnoselected = resource.getDrawable(R.mipmap.pointnoselected);
        girlRadio.setBackgroundDrawable(pointnoselected);

        Bitmap bitmapselected = BitmapFactory.decodeResource(getResources(), R.mipmap.selectedboy);
        boyAvatar.setImageBitmap(bitmapselected);

        Bitmap bitmapnoselected = BitmapFactory.decodeResource(getResources(), R.mipmap.noselectedgirl);
        girlAvatar.setImageBitmap(bitmapnoselected);

        gender = "M";
    }

    /**
     * Mirror of selectBoy for the girl option; sets gender to "W".
     */
    public void selectGirl() {
        Resources resource = getResources();
        Drawable pointselected = resource.getDrawable(R.mipmap.pointselected);
        girlRadio.setBackgroundDrawable(pointselected);

        Drawable pointnoselected = resource.getDrawable(R.mipmap.pointnoselected);
        boyRadio.setBackgroundDrawable(pointnoselected);

        Bitmap bitmapselected = BitmapFactory.decodeResource(getResources(), R.mipmap.selectedgirl);
        girlAvatar.setImageBitmap(bitmapselected);

        Bitmap bitmapnoselected = BitmapFactory.decodeResource(getResources(), R.mipmap.noselectedboy);
        boyAvatar.setImageBitmap(bitmapnoselected);

        gender = "W";
    }

    /**
     * View-taking click entry point that reuses the same selection as the radio group.
     */
    public void radioBoyView(View view) {
        selectBoy();
    }


    public void radioGirlView(View view) {
        selectGirl();
    }


    /**
     * Validation receives the fixed initial password "888888" for both password arguments. That
     * value passes the charset check, the length check (6 ≥ 6) and the match check, so only the
     * name, phone and agreement checks can fail here.
     */
    public void clickRegister(View view) {
        String username = nameEdit.getText().toString();
        String parentPhone = parentPhoneEdit.getText().toString();
        String password = "888888";
        String repassword = "888888";
        if (!validateRegisterForm(username, parentPhone, password, repassword)){
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is sent when the phone is empty or differs from the phone saved in the
        // "AccountId" preferences after the last successful registration. Entering that same saved
        // number again shows the alert instead.
        if (parentPhone.equals("") || !getSharedPreferences("AccountId", Context.MODE_PRIVATE).getString("parentPhone", "").equals(parentPhone)) {
            promptDialog = new me.leefeng.promptlibrary.PromptDialog(this);
            // Shown before the thread starts; the handler dismisses it whether the request
            // succeeded or not.
            promptDialog.showLoading("正在注册", false);
            // teacherAccount and code come from global AppState values set before this screen, not
            // from the form.
            params.put("teacherAccount", AppState.studySection);
            params.put("parentPhone", parentPhoneEdit.getText().toString());
            params.put("password", "888888");
            params.put("code", AppState.grade);
            params.put("gender", gender);
            params.put("name", nameEdit.getText().toString());
            new RegisterThread(registerUrl, params).start();
        } else {
            AppUtils.showAlert(this,"您的手机号已经绑定过少年号，请更换");
        }
    }

    public void clickUserAgreement(View view) {
        startActivity(new Intent(this, L0202ActivityUserAgreement.class));
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioBoy:
                selectBoy();
                break;
            case R.id.radioGirl:
                selectGirl();
                break;
            default:
                break;
        }

    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Dismissal is wrapped so that a failure to close the dialog is only logged and
                // does not stop the result handling.
                if (promptDialog != null) {
                    promptDialog.dismiss();
                }
            } catch (Exception e) {
                AppUtils.logDebug("lmy", "TokenCallBackHandler Exception  " + e);
            }
            String[] result = null;
            // A null result means the post produced nothing, and the generic error MSG_ERROR_16 is
            // shown.
            if (msg.obj == null) {
                AppUtils.showAlert(L0202Activity.this, MessageCode.MSG_ERROR_16.getMessage());
                return;
            } else {
                result = (String[]) msg.obj;
            }
            try {
                JSONObject resultJson = new JSONObject(result[0]);
                // Only message 2 from RegisterThread is handled; other codes are parsed but
                // ignored.
                if (msg.what == 2) {
                    if (ResultCode.SUCCESS.getCode().equals(resultJson.getString("code"))) {
                        // No incoming phone means a new registration, which needs the session set
                        // up. In bind mode the session already exists.
                        if (phone == null || phone.equals("") || phone.equals("null")) {
                            // 从返回的 Cookie 中取值
                            String area = result[2].split("=")[1];
                            AppState.token  = area.split(";")[0];
                            JSONObject data = resultJson.getJSONObject("data");
                            AppState.accessToken = data.getString("canBuy");
                            AppState.role = data.getString("roleType");
                            AppState.password = "888888";
                            // dataAccount below is saved from AppState.accountId as it stands
                            // after loadUserInfo returns.
                            loadUserInfo();
                            SharedPreferences.Editor editor = L0202Activity.this.getSharedPreferences("AccountId", Context.MODE_PRIVATE).edit();
                            editor.putString("dataAccount", AppState.accountId);
                            String str = parentPhoneEdit.getText().toString();
                            // The phone is stored only when AppUtils.isPhoneNumber accepts it.
                            // clickRegister compares this stored value to block re-registering the
                            // same number.
                            if(AppUtils.isPhoneNumber(str)) {
                                editor.putString("parentPhone", str);
                            }
                            // commit writes synchronously, so the values are saved before the
                            // dialog leads away from this screen.
                            editor.commit();

                            // Navigation waits until the user confirms the dialog showing the
                            // initial password.
                            AppUtils.showSuccessDialog(L0202Activity.this, "少年号初始密码为“888888”，密码修改请在个人中心修改", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppState.accountLoaded = true;
                                    Intent intent = new Intent(L0202Activity.this, H010NewActivity.class);
                                    intent.putExtra("isNOm0100",false);
                                    startActivity(intent);
                                    // Finishing removes the registration screen, so Back from the
                                    // next screen does not return here.
                                    finish();
                                }
                            });
                        }else{
                            AppState.accountLoaded = true;
                            Toast.makeText(L0202Activity.this,"少年号绑定成功",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(L0202Activity.this, H010NewActivity.class);
                            intent.putExtra("isNOm0100",false);
                            startActivity(intent);
                            finish();

                        }
                    } else {
                        // On a non-success code, the server's own msg text is shown and the user
                        // stays on the form.
                        AppUtils.showAlert(L0202Activity.this, resultJson.getString("msg"));
                        return;
                    }
                }

            } catch (JSONException e) {
            }
        }
    };


}
