/*
 * Runs a registration screen: it collects account, student, school and password input, checks it,
 * posts it to a register endpoint on a background thread, and handles the reply on the main
 * thread. Province, city and county are picked in a bottom popup that walks three levels of a
 * region list, parsed from an asset text file that is read asynchronously in onCreate. The list's
 * current level travels with the rows themselves: the adapter stamps each row's view id with the
 * level, and onItemClick reads it back to choose the next step. Chosen region ids are kept in
 * fields that the submit step later sends with the names, and a successful reply fills AppState
 * and saved preferences before opening the home screen.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.AreaItem;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.CityParser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.push.H010NewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the form buttons and region fields, and as the item listener
 * for the popup's region list.
 */
public class L0202NewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /** 返回按钮 */
    Button backButton;
    /** 注册 —— 根容器 */
    RelativeLayout rootLayout;
    /** 注册 —— 账号 */
    EditText usernameField;
    /** 注册 —— 学生姓名 */
    EditText studentNameField;
    /** 注册 —— 手机号 */
    EditText phoneField;
    /** 注册 —— 省份 */
    EditText provinceField;
    /** 注册 —— 市 */
    EditText cityField;
    /** 注册 —— 县 */
    EditText countyField;
    /** 注册 —— 学校 */
    EditText schoolNameField;
    /** 注册 —— 班级 */
    EditText classNameField;
    /** 注册 —— 关联儿童 */
    EditText bindJuvenileField;
    /** 注册 —— 密码 */
    EditText passwordField;
    /** 注册 —— 确认密码 */
    EditText confirmPasswordField;
    /** 注册 —— 提交 */
    Button submitButton;
    /** 注册 —— 重置 */
    Button resetButton;
    /** 地区选择弹窗 */
    private PopupWindow popupWindow;
    /** 地区 —— 省份文本框 */
    private TextView provinceText;
    /** 地区 —— 城市文本框 */
    private TextView cityText;
    /** 地区 —— 地区文本框 */
    private TextView districtText;
    /** 地区 —— ListView列表 */
    private ListView listView;
    /** 地区列表的适配器 */
    private L0202NewActivity.RegionAdapter regionAdapter;
    /** 地区弹窗下面的分割线 */
    private TextView lineView;
    /** 地区分割线所在的布局，选择时做平移动画 */
    private LinearLayout indicatorLayout;
    /**
     * Endpoint for the register POST, set in onCreate before any submit can happen.
     */
    private String registerUrl;
    /** 存储城市选择的动画偏移值 */
    private float currentOffset, targetOffset, provinceOffset, cityOffset, districtOffset;
    /** 地址数据在异步线程中初始化 */
    String allocationData;
    /** 选择后的id */
    private String provinceId, cityId, districtId;
    /** 遮罩层 */
    private FrameLayout maskLayout;
    /**
     * Loading dialog created on each submit and dismissed by the handler when the reply arrives.
     */
    me.leefeng.promptlibrary.PromptDialog promptDialog;
    /**
     * Region lists for the three levels; onItemClick indexes into the list of the level it is
     * handling, so each must still be the one the adapter is showing.
     */
    ArrayList<AreaItem> provinces, cities, districts;
    /**
     * 初始化
     */
    private void initViews() {
        // Anchor the popup is shown against, at the bottom of this layout.
        rootLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        backButton = (Button) findViewById(R.id.back);
        // Mask layer shown behind the open popup and hidden again whenever it closes.
        maskLayout = (FrameLayout) findViewById(R.id.fl_video);
        backButton.setOnClickListener(this);
        //注册页面
        usernameField = (EditText) findViewById(R.id.usename_edittext);//账号
        studentNameField=(EditText) findViewById(R.id.studentname_edittext);//学生姓名
        phoneField=(EditText) findViewById(R.id.phonenum_edittext);//手机号码
        //省、市、县
        provinceField=(EditText) findViewById(R.id.province);
        // The three region fields are made unfocusable so a tap only fires onClick and opens the
        // picker instead of the keyboard.
        provinceField.setCursorVisible(false);          // 设置输入框中的光标不可见
        provinceField.setFocusable(false);              // 无焦点
        provinceField.setFocusableInTouchMode(false);    // 触摸时也得不到焦点
        provinceField.setOnClickListener(this);
        cityField=(EditText) findViewById(R.id.city);
        cityField.setCursorVisible(false);
        cityField.setFocusable(false);
        cityField.setFocusableInTouchMode(false);
        cityField.setOnClickListener(this);
        countyField=(EditText) findViewById(R.id.county);
        countyField.setCursorVisible(false);
        countyField.setFocusable(false);
        countyField.setFocusableInTouchMode(false);
        countyField.setOnClickListener(this);
        schoolNameField=(EditText) findViewById(R.id.schoolname_edittext);//学校
        classNameField=(EditText) findViewById(R.id.class_name_edittext);//班级
        bindJuvenileField=(EditText) findViewById(R.id.bind_juvenile_edittext);//关联儿童
        passwordField=(EditText) findViewById(R.id.password_edittext);//密码
        confirmPasswordField=(EditText) findViewById(R.id.confirmpassword_edittext);//确认密码
        submitButton=(Button) findViewById(R.id.submit);//提交
        submitButton.setOnClickListener(this);
        resetButton=(Button) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
    }

    /**
     * 设置屏幕的透明度
     * @param alpha 窗口透明度
     */
    public void setWindowAlpha(float alpha){
        // Applies the alpha to the whole activity window; the picker sets it back to 1 on open and
        // on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha= alpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Fills the region list for one level, each level taking its children from the parsed asset
     * text. Level 1 uses the root parent "0"; level 2 uses the provinceId field and level 3 uses
     * the cityId field, so parentId at level 2 matters only for the literal check.
     */
    public void loadRegion(int level, String parentId) {
        // The region text is read on a background thread; until it arrives every call returns with
        // nothing loaded.
        if (allocationData == null) {
            return;
        }
        switch (level) {
            case 1: // 加载省份
                provinces = CityParser.parseChildren(allocationData,"0");
                // The adapter is built on the first province load only; later loads swap its data,
                // which also clears the highlighted row.
                if (regionAdapter == null) {
                    regionAdapter = new L0202NewActivity.RegionAdapter(L0202NewActivity.this, provinces);
                    // The tag must be set before the list draws, because getView writes it into
                    // each row id and onItemClick branches on that id.
                    regionAdapter.setItemTag(1);
                    listView.setAdapter(regionAdapter);
                } else {
                    regionAdapter.setItemTag(1);
                    regionAdapter.setRegions(provinces);
                    listView.smoothScrollToPosition(0);
                }
                break;
            case 2: // 加载市级
                // When parentId equals this fixed literal, that text goes straight into the
                // province field and the popup closes without loading cities.
                if(parentId.equals("\u9493\u9c7c\u5c9b")){
                    provinceField.setText(parentId);
                    popupWindow.dismiss();
                    // Resetting the offset lets the next opening start its indicator animation
                    // from the left edge.
                    currentOffset = 0;
                    break;
                }
                cities = CityParser.parseChildren(allocationData, provinceId);
                regionAdapter.setItemTag(2);
                regionAdapter.setRegions(cities);
                listView.smoothScrollToPosition(0);
                break;
            case 3: // 加载区级
                districts = CityParser.parseChildren(allocationData, cityId);
                // An empty or null district list means the city is the last level, so the
                // selection is finished here instead.
                if (districts != null && districts.size() > 0) {
                    regionAdapter.setItemTag(3);
                    regionAdapter.setRegions(districts);
                    listView.smoothScrollToPosition(0);
                    // The indicator moves under the third tab, so its offset is the sum of the two
                    // tabs before it, e.g. widths 120 and 150 give 270.
                    districtOffset = provinceText.getMeasuredWidth() + cityText.getMeasuredWidth();
                    targetOffset = districtOffset;
                    animateLine(currentOffset, targetOffset);
                } else {
                    // The district tab is blanked so the county field below is filled with an
                    // empty name.
                    districtText.setText("");
                    provinceField.setText(provinceText.getText().toString());
                    cityField.setText(cityText.getText().toString());
                    countyField.setText(districtText.getText().toString());
                    popupWindow.dismiss();
                    currentOffset = 0;
                }
                break;
            default:
                break;
        }
    }

    public void animateLine(float fromPosition, float toPosition) {
        // Slides only along x, from the previous tab's offset to the new one, with no vertical
        // movement.
        TranslateAnimation animation = new TranslateAnimation(fromPosition, toPosition, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true); // 动画结束后保持状态
        // The animation is attached to the layout holding the line, so the whole indicator strip
        // moves.
        indicatorLayout.setAnimation(animation);
        // Recorded at once, before the animation ends, so the next move starts where this one will
        // finish.
        currentOffset = toPosition; // 更新当前偏移值
    }

    @Override
    public void onClick(View view) {
        // All form values start as empty strings and are only filled in the submit branch.
        String province = "", city = "", county = "", schoolName = "", className = "", accountName = "",
                password = "", confirmPassword = "", phoneNumber = "", name = "", bindChild = "";
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.province:
            case R.id.city:
            case R.id.county://省市县
                // A second tap on any region field while the picker is open closes it instead of
                // reopening it.
                if(popupWindow.isShowing()) {
                    if (maskLayout != null) {
                        maskLayout.setVisibility(View.GONE);
                    }
                    popupWindow.dismiss();
                }else{
                    /**隐藏输入法**/
                    View vv = getWindow().peekDecorView();
                    if (vv != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                    }
                    /**隐藏输入法**/
                    popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    // Sizes the indicator line after layout, when the province tab's width is
                    // known: a 200 px tab gives a 140 px line with 30 px on each side.
                    provinceText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(provinceText.getMeasuredWidth() - 60, 6);
                            params.leftMargin=30;
                            params.rightMargin=30;
                            lineView.setLayoutParams(params);
                            return true;
                        }
                    });
                    if (maskLayout != null) {
                        maskLayout.setVisibility(View.VISIBLE);
                        maskLayout.setBackgroundColor(
                                getResources().getColor(R.color.whiteTransparent));
                    }
                    // Keeps the window fully opaque; the mask layer, not the alpha, dims the form.
                    setWindowAlpha(1f);
                    // Each opening starts again from the province list.
                    loadRegion(1, "");
                }
                break;
            case R.id.submit://提交
                accountName=usernameField.getText().toString();
                name=studentNameField.getText().toString();
                phoneNumber=phoneField.getText().toString();
                schoolName=schoolNameField.getText().toString();
                className=classNameField.getText().toString();
                bindChild=bindJuvenileField.getText().toString();
                password=passwordField.getText().toString();
                confirmPassword=confirmPasswordField.getText().toString();
                province=provinceField.getText().toString();
                city=cityField.getText().toString();
                county=countyField.getText().toString();
                // Only the account, password, confirmation, name and province are checked; the
                // other fields are optional.
                if (validateRegisterInput(accountName, password, confirmPassword,
                        name, province)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    promptDialog=new me.leefeng.promptlibrary.PromptDialog(L0202NewActivity.this);
                    promptDialog.showLoading("\u6b63\u5728\u6ce8\u518c",false);
                    params.put("accountName", accountName);
                    params.put("password", password);
                    params.put("name", name);
                    // The ids come from the picker fields, not from the text boxes, so they match
                    // what was last chosen in the popup.
                    params.put("provinceId", provinceId);
                    params.put("province", province);
                    params.put("cityId", cityId);
                    params.put("city", city);
                    params.put("districtId", districtId);
                    params.put("district", county);
                    // Optional fields are sent only when not empty, so the server never sees blank
                    // values for them.
                    if(!schoolName.equals("")){
                        params.put("schoolName", schoolName);
                    }
                    if(!className.equals("")){
                        params.put("className", className);
                    }
                    if(!bindChild.equals("")){
                        params.put("accountId", bindChild);
                    }
                    if(!phoneNumber.equals("")){
                        params.put("phone", phoneNumber);
                    }
                    // The network call runs off the main thread; its result comes back through the
                    // handler as message 2.
                    L0202NewActivity.RegisterThread thread = new L0202NewActivity.RegisterThread(
                            registerUrl, params);
                    thread.start();
                }
                break;
            case R.id.reset:
                usernameField.setText("");
                studentNameField.setText("");
                phoneField.setText("");
                schoolNameField.setText("");
                classNameField.setText("");
                bindJuvenileField.setText("");
                passwordField.setText("");
                confirmPasswordField.setText("");
                provinceField.setText("");
                cityField.setText("");
                countyField.setText("");
                // The ids are cleared along with the text so a later submit cannot send a region
                // that no longer shows on screen.
                provinceId="";
                cityId="";
                districtId="";
                break;
                default:
                    break;
        }
    }
    /**
     * 注册前的信息验证
     *
     * @param username - 注册用户名
     * @param password - 注册密码
     * @param confirm - 确认密码
     * @param name - 学生姓名
     * @param province - 省份
     * @return boolean
     */
    private boolean validateRegisterInput(String username,  String password,
                                          String confirm, String name, String province) {
        // Checks run in a fixed order and stop at the first failure, which shows its own alert;
        // for example password "abc12" passes the empty and character checks and fails on length.
        if ("".equals(username.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_41.getMessage());
            return false;
        } else if(!Pattern.compile("[a-zA-Z0-9_]+").matcher(username).matches()) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_42.getMessage());
            return false;
        } else if("".equals(name)){
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_43.getMessage());
            return false;
        } else if("".equals(province)){
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_44.getMessage());
            return false;
        }else if ("".equals(password.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_27.getMessage());
            return false;
        }else if(!Pattern.compile("[a-zA-Z0-9_]+").matcher(password).matches()) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_21.getMessage());
            return false;
        }else if (password.length()<6) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_30.getMessage());
            return false;
        }else if ("".equals(confirm.trim())) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_28.getMessage());
            return false;
        } else if (!password.equals(confirm)) {
            AppUtils.showAlert(this, MessageCode.MSG_ERROR_31.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Bound to the main looper so the reply from the register thread can update views and show
     * dialogs.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed first, whatever the reply, so it never stays on screen.
            try {
                if (promptDialog != null) {
                    promptDialog.dismiss();
                }
            } catch (Exception e) {
                AppUtils.logDebug("lmy", "TokenCallBackHandler Exception  " + e);
            }
            // A null result from the POST is reported as a general error before any parsing.
            if (msg.obj == null) {
                AppUtils.showAlert(L0202NewActivity.this, MessageCode.MSG_ERROR_16.getMessage());
                return;
            }
            try {
                // The result array holds the JSON body at index 0 and a cookie header at index 2.
                String[] response = (String[]) msg.obj;
                JSONObject json = new JSONObject(response[0]);
                switch (msg.what) {
                    case 2:
                        // Any code other than the success code shows the server's own msg text and
                        // leaves the form as it is.
                        if (!ResultCode.SUCCESS.getCode().equals(json.getString("code"))) {
                            AppUtils.showAlert(L0202NewActivity.this, json.getString("msg"));
                        } else {
                            // Keeps the value of the first cookie: "SESSION=abc; Path=/" splits to
                            // "abc; Path/" then "abc".
                            AppState.token = response[2].split("=")[1].split(";")[0];
                            JSONObject jData = json.getJSONObject("data");
                            AppState.accessToken = jData.getString("canBuy");
                            AppState.role = jData.getString("roleType");
                            // The password is read again from the field, which still holds what
                            // was submitted.
                            AppState.password = passwordField.getText().toString();
                            loadUserInfo();
                            // 保存相关信息
                            SharedPreferences sharedPref = getSharedPreferences("AccountId", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("dataAccount",AppState.accountId);
                            String phone = phoneField.getText().toString();//手机号
                            if(AppUtils.isPhoneNumber(phone)){
                                editor.putString("parentPhone",phone);
                            }
                            editor.commit();
                            // Leaving the screen waits for the user to confirm the success dialog.
                            AppUtils.showSuccessDialog(L0202NewActivity.this, "\u6ce8\u518c\u6210\u529f\uff0c\u70b9\u51fb\u786e\u8ba4\u8fdb\u884c\u8df3\u8f6c\u4e3b\u9875\u9762",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Marks the account as loaded before the home screen
                                            // starts, then closes the registration screen so back
                                            // does not return here.
                                            AppState.accountLoaded = true;
                                            //跳转到首页
                                            Intent homeIntent= new Intent(L0202NewActivity.this, H010NewActivity.class);
                                            homeIntent.putExtra("isNOm0100", false);
                                            startActivity(homeIntent);
                                            finish();
                                        }
                                    });
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
            }

        }
    };
    /**
     * One thread per submit; it holds the URL and parameters and posts exactly one message with
     * the POST result.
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
            // The third argument is null, so no cookies are sent with the register request.
            String[] result = AppUtils.postWithCookies(this.url, this.params, null);
            Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = result;
            handler.sendMessage(message);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews and initPopup look up their views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l0202new);
        initViews();
        initPopup();
        registerUrl = "https://api.reader.example:443/user/register";
        // 异步初始化数据
        Executors.newFixedThreadPool(1).execute(new Runnable() {
            @Override
            public void run() {
                allocationData = CityParser.readAssetFile(L0202NewActivity.this, "alllocation.txt");
            }
        });
    }

    private void initPopup() {
        // Builds the picker once; every later opening reuses this window, its tabs and its list.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_choose_diqu, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView close = view.findViewById(R.id.iv_chahao);
        provinceText = view.findViewById(R.id.sheng);
        cityText = view.findViewById(R.id.shi);
        districtText = view.findViewById(R.id.qu);
        lineView = view.findViewById(R.id.line);
        indicatorLayout = view.findViewById(R.id.ll_line);
        listView = view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // 初始化省份选择状态
        provinceText.setText("\u8bf7\u9009\u62e9");
        cityText.setVisibility(View.GONE);
        districtText.setVisibility(View.GONE);
        // 设置点击事件
        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provinceText.setText("\u8bf7\u9009\u62e9");
                provinceText.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {

                                AppUtils.logDebug("lpp", "\u7701 \uff1a tv_sheng.getMeasuredWidth()" + provinceText.getMeasuredWidth());
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(provinceText.getMeasuredWidth() - 50, 6);
                                params.leftMargin=25;
                                params.rightMargin=25;
                                return true;
                            }
                        });
                cityText.setText("");
                districtText.setText("");
                cityText.setClickable(false);
                districtText.setClickable(false);
                provinceOffset = 0;
                targetOffset = provinceOffset;
                animateLine(currentOffset, targetOffset);
                loadRegion(1, "");
            }
        });
        // Tapping the city tab reloads the cities of the chosen province, clears the district tab
        // and moves the indicator under the city tab.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityText.setText("\u8bf7\u9009\u62e9");
                cityText.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(cityText.getMeasuredWidth() - 50, 6);
                                params.leftMargin=25;
                                params.rightMargin=25;
                                return true;
                            }
                        });
                districtText.setText("");
                districtText.setClickable(false);
                cityOffset = provinceText.getMeasuredWidth();
                targetOffset = cityOffset;
                animateLine(currentOffset, targetOffset);
                loadRegion(2, provinceId);
            }
        });
        // Tapping the district tab reloads the districts of the chosen city and moves the
        // indicator under the third tab.
        districtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                districtText.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(districtText.getMeasuredWidth() - 50, 6);
                                params.leftMargin=25;
                                params.rightMargin=25;
                                return true;
                            }
                        });
                districtOffset = provinceText.getMeasuredWidth() + cityText.getMeasuredWidth();
                targetOffset = districtOffset;
                animateLine(currentOffset, targetOffset);
                loadRegion(3, cityId);
            }
        });
        // 设置弹窗属性
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable, outside touchable and given a background drawable, so a tap outside the popup
        // dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Every way of closing the popup ends here, hiding the mask and restoring full window
        // opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (maskLayout != null) {
                    maskLayout.setVisibility(View.GONE);
                }
                setWindowAlpha(1f);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the outside tap, the close icon also resets the indicator offset.
                popupWindow.dismiss();
                currentOffset = 0;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // The row's view id holds the level stamped by the adapter, which tells which list the
        // index belongs to.
        int res = view.getId();
        // Highlights the tapped row at once; loading the next level resets the highlight.
        regionAdapter.setSelectedIndex(index);
        switch (res) {
            case 1: // 选择省份
                provinceText.setText(provinces.get(index).getName());
                // The tab's view id is set from the region id, which must be a decimal integer or
                // Integer.valueOf throws.
                provinceText.setId(Integer.valueOf(provinces.get(index).getId()));
                // These three provinces have no city level in this flow: only the province field
                // is filled, city and county with their ids are cleared, and the popup closes.
                if ((provinces.get(index).getName().equals("\u53f0\u6e7e\u7701"))||(provinces.get(index).getName().equals("\u9999\u6e2f\u7279\u522b\u884c\u653f\u533a"))|| (provinces.get(index).getName().equals("\u6fb3\u95e8\u7279\u522b\u884c\u653f\u533a"))) {
                    provinceField.setText(provinces.get(index).getName());
                    provinceId=provinces.get(index).getId();
                    cityField.setText("");
                    countyField.setText("");
                    cityId="";
                    districtId="";
                    popupWindow.dismiss();
                    currentOffset = 0;   //恢复offset
                } else {
                    cityText.setText("\u8bf7\u9009\u62e9");
                    districtText.setText("");
                    cityText.setClickable(true);
                    cityText.setVisibility(View.VISIBLE);
                    provinceId=provinces.get(index).getId();
                    // Loads the cities and shows the city tab, then moves the indicator under it,
                    // using the province tab's width as the offset.
                    loadRegion(2, provinceId);
                    cityOffset = provinceText.getMeasuredWidth();
                    targetOffset = cityOffset;
                    animateLine(currentOffset, targetOffset);
                }
                break;
            case 2: // 选择城市
                cityText.setText(cities.get(index).getName());
                cityText.setId(Integer.valueOf(cities.get(index).getId()));
                districtText.setText("\u8bf7\u9009\u62e9");
                districtText.setClickable(true);
                districtText.setVisibility(View.VISIBLE);
                // The city id is stored before loadRegion, which reads the cityId field rather
                // than its argument.
                cityId=cities.get(index).getId();
                // Either shows the districts or, when there are none, finishes the selection and
                // fills the fields itself.
                loadRegion(3, cityId);
                break;
            case 3: // 选择区县
                districtText.setText(districts.get(index).getName());
                districtText.setId(Integer.valueOf(districts.get(index).getId()));
                // The district id is kept for the submit parameters.
                districtId=districts.get(index).getId();
                districtText.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(districtText.getMeasuredWidth() - 20, 6);
                                params.leftMargin=10;
                                params.rightMargin=10;
                                return true;
                            }
                        });
                //最后一级，把所有选择的省市县显示在EditText上
                provinceField.setText(provinceText.getText().toString());
                cityField.setText(cityText.getText().toString());
                countyField.setText(districtText.getText().toString());
                popupWindow.dismiss();
                currentOffset = 0;
                break;
            default:
                break;
        }
    }

    /**
     * List adapter shared by all three levels; its data is replaced in place and its tag tells
     * each row which level it shows.
     */
    class RegionAdapter extends BaseAdapter {

        private ArrayList<AreaItem> regions;
        /**
         * Index of the highlighted row, or -1 when none is selected.
         */
        public int selectedIndex = -1;
        private int itemTag;

        public RegionAdapter(Context context, ArrayList<AreaItem> regions) {
            this.regions = regions;
        }

        public void setRegions(ArrayList<AreaItem> regions) {
            this.regions = regions;
            // New data clears the highlight, so a row chosen at one level is not marked in the
            // next.
            this.selectedIndex = -1;
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        public void setItemTag(int tag) {
            this.itemTag = tag;
        }

        @Override
        public int getCount() {
            return regions.size();
        }

        @Override
        public Object getItem(int i) {
            return regions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id; the region's own id is read from the list in
            // onItemClick.
            return i;
        }

        class RegionViewHolder {

            public TextView nameView;
            public ImageView iconView;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RegionViewHolder regionViewHolder;
            // Rows are inflated only when no recycled view is given; recycled rows reuse the
            // holder kept in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(L0202NewActivity.this).
                        inflate(R.layout.pop_item_create_address, null);
                regionViewHolder = new RegionViewHolder();
                RelativeLayout menuItemLayout = convertView.findViewById(R.id.rl_item);
                regionViewHolder.nameView = convertView.findViewById(R.id.tv);
                regionViewHolder.iconView = convertView.findViewById(R.id.iv);
                convertView.setTag(regionViewHolder);
            } else {
                regionViewHolder = (RegionViewHolder) convertView.getTag();
            }
            String regionName = regions.get(i).getName();
            regionViewHolder.nameView.setText(regionName);
            // 用视图id记录当前列表所属的级别（省/市/区）
            convertView.setId(itemTag);

            // The selected row gets red text and the icon; every other row is reset to dark text
            // and a transparent image, since recycled rows may still carry the highlight.
            if(selectedIndex == i){
                regionViewHolder.nameView.setTextColor(getResources().getColor(R.color.colorRed));
                regionViewHolder.iconView.setImageResource(R.mipmap.eye);
            }else{
                regionViewHolder.nameView.setTextColor(getResources().getColor(R.color.colorBlack333));
                regionViewHolder.iconView.setImageResource(R.color.transparent);
            }
            return convertView;
        }
    }
}
