/*
 * Lets the user enter or edit a shipping address and send it to a server. onCreate reads the edit
 * mode and any existing address, fills the form, and builds a bottom popup for picking a province,
 * city and county from a location asset that CityParser parses. Picking a row loads the next level
 * into the same list through loadAreaData and slides a tab indicator with animateIndicator; the
 * popup closes with the composed region text once no lower level remains. Picked area ids are
 * stored in the tab TextViews' view ids, and saveAddress reads them back into request parameters.
 * A worker thread posts the request; messageHandler shows a server error on the main thread, and
 * otherwise the activity finishes.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.ArticleDetail;
import app.core.AreaItem;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.CityParser;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.pdread.ActivityHelper;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself, so the single popup list sends clicks for all three
 * levels to onItemClick, which tells the levels apart by the row's view id.
 */
public class EidtAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    LinearLayout shippingAddressLayout;
    EditText fullAddressEdit;
    EditText nameEdit;
    EditText phoneEdit;
    ImageView clearNameButton;
    ImageView clearPhoneButton;
    EditText detailEdit;
    LinearLayout addressLayout;
    private PopupWindow popupWindow;
    private ListView listView;
    private AreaAdapter areaAdapter;
    private TextView provinceText;
    private TextView cityText;
    private TextView countyText;
    /**
     * Id strings of the picked province and city. Levels 2 and 3 of loadAreaData parse the
     * children of these fields rather than its code argument.
     */
    private String provinceCode;
    private String cityCode;
    /**
     * Underline below the tabs, resized to the province tab's width each time the popup opens.
     */
    private TextView dividerLine;
    private LinearLayout indicatorLayout;
    /**
     * X offset where the last indicator animation ended. animateIndicator uses it as the next
     * start, and every path that closes the popup sets it back to 0.
     */
    private float indicatorOffset;
    private float targetOffset;
    private float zeroOffset;
    private float cityOffset;
    private float countyOffset;

    /**
     * Lists currently shown at each level. onItemClick indexes them by the clicked position, so
     * each must be the list the adapter held when that row was drawn.
     */
    ArrayList<AreaItem> provinces;
    ArrayList<AreaItem> cities;
    ArrayList<AreaItem> counties;
    /**
     * Full text of the location asset, read once in onCreate and parsed again on each level load.
     */
    String locationData;

    /**
     * A value of "0" together with a non-null addressData means an existing address is being
     * edited; any other value starts an empty form.
     */
    private String editType;
    /**
     * Existing address. Subtitle holds the name, author the phone, title/summary/source the
     * province/city/county names, tag/cover/content their ids, and publishTime the detail line.
     */
    private ArticleDetail addressData;
    /**
     * Overlay shown while the popup is open. Each use checks it for null.
     */
    private FrameLayout maskLayout;

    /**
     * Reads editType and addressData, so onCreate must set both before calling this.
     */
    private void initViews() {
        shippingAddressLayout = findViewById(R.id.shipping_address);
        TextView centerText = findViewById(R.id.text_center);
        TextView rightText = findViewById(R.id.text_right);
        fullAddressEdit = findViewById(R.id.address_edittext);
        nameEdit = findViewById(R.id.name);
        clearNameButton = findViewById(R.id.image_clear_name);
        clearPhoneButton = findViewById(R.id.image_clear_phonenum);
        phoneEdit = findViewById(R.id.phonenum);
        addressLayout = findViewById(R.id.address);
        detailEdit = findViewById(R.id.datilsaddress);
        maskLayout = findViewById(R.id.fl_video);

        // Prefills the form only in edit mode. A null name or phone leaves its field empty.
        if("0".equals(editType) && addressData != null){
            nameEdit.setText(addressData.getSubtitle());
            phoneEdit.setText(addressData.getAuthor());

            String province = addressData.getTitle() == null ? "" : addressData.getTitle();
            String city =  addressData.getSummary() == null ? "" : addressData.getSummary();
            String county = addressData.getSource() == null ? "" : addressData.getSource();
            String fullAddress = province + city + county;

            if(fullAddress.equals("\u3000\u3000\u3000\u3000\u3000\u3000")){
                fullAddressEdit.setText(null);
            }else {
                fullAddressEdit.setText(fullAddress.trim());
            }
            detailEdit.setText(addressData.getPublishTime());
        }


        centerText.setText("编辑地址");
        rightText.setText("保存");

        centerText.setTextColor(getResources().getColor(R.color.colorBlack333));
        rightText.setTextColor(getResources().getColor(R.color.colorRed));

        rightText.setOnClickListener(new View.OnClickListener() {//保存地址
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        //收货人姓名输入框监听事件
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(nameEdit.getText().toString().length()>0){
                    clearNameButton.setVisibility(View.VISIBLE);
                }else{
                    clearNameButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //收货人电话输入框监听事件
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(phoneEdit.getText().toString().length()>0){
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }else{
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //设置所在地区监听事件
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the region row toggles the popup, so a second tap while it is open
                // closes it.
                if (popupWindow.isShowing()) {
                    if (maskLayout != null) {
                        maskLayout.setVisibility(View.GONE);
                    }
                    popupWindow.dismiss();
                } else {
                    // Hides the soft keyboard first so it does not cover the popup, which is
                    // anchored to the bottom of the screen.
                    View view = EidtAddressActivity.this.getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) EidtAddressActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    popupWindow.showAtLocation(shippingAddressLayout, Gravity.BOTTOM, 0, 0);
                    // Sizes the underline to the province tab minus 30 px on each side. For
                    // example, a 200 px tab gives a 140 px line with 30 px margins, which spans
                    // the tab. The listener stays registered and runs before every draw.
                    provinceText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(provinceText.getMeasuredWidth() - 60, 6);
                            params.leftMargin = 30;
                            params.rightMargin = 30;
                            dividerLine.setLayoutParams(params);
                            return true;
                        }
                    });
                    if (maskLayout != null) {
                        maskLayout.setVisibility(View.VISIBLE);
                        maskLayout.setBackgroundColor(getResources().getColor(R.color.whiteTransparent));
                    }
                    // Keeps the window fully opaque. The dimming comes from maskLayout's
                    // background instead.
                    setWindowAlpha(1.0f);
                    // Each opening restarts at the province list. The first call also creates the
                    // adapter.
                    loadAreaData(1, "");
                }
            }
        });

    }

    /**
     * Must run before the region row can be tapped, because that click handler uses popupWindow,
     * the tabs and listView created here.
     */
    private void initPopup() {
        View popup = LayoutInflater.from(this).inflate(R.layout.popup_choose_diqu, null);
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView closeImage = popup.findViewById(R.id.iv_chahao);
        provinceText = popup.findViewById(R.id.sheng);
        cityText = popup.findViewById(R.id.shi);
        countyText = popup.findViewById(R.id.qu);
        dividerLine = popup.findViewById(R.id.line);
        indicatorLayout = popup.findViewById(R.id.ll_line);

        listView = popup.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // At first only the province tab is shown, holding the placeholder text. The city and
        // county tabs appear as levels are picked.
        provinceText.setText("请选择");
        cityText.setVisibility(View.GONE);
        countyText.setVisibility(View.GONE);

        // Tapping the province tab starts over: the lower tabs are emptied and made unclickable,
        // the indicator slides back to 0, and the province list reloads.
        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provinceText.setText("请选择");
                provinceText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        AppUtils.logDebug("lpp", "省 ： tv_sheng.getMeasuredWidth()" + provinceText.getMeasuredWidth());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(provinceText.getMeasuredWidth() - 50, 6);
                        params.leftMargin = 25;
                        params.rightMargin = 25;
                        return true;
                    }
                });
                cityText.setText("");
                countyText.setText("");
                cityText.setClickable(false);
                countyText.setClickable(false);
                zeroOffset = 0;
                targetOffset = zeroOffset;
                animateIndicator(indicatorOffset, targetOffset);
                loadAreaData(1, "");
            }
        });


        // Reopens the city list for the province picked earlier. The indicator moves to the end of
        // the province tab; for example, a 180 px province tab puts it at 180.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityText.setText("请选择");
                cityText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cityText.getMeasuredWidth() - 50, 6);
                        params.leftMargin = 25;
                        params.rightMargin = 25;
                        return true;
                    }
                });
                countyText.setText("");
                countyText.setClickable(false);
                cityOffset = provinceText.getMeasuredWidth();
                targetOffset = cityOffset;
                animateIndicator(indicatorOffset, targetOffset);
                loadAreaData(2, provinceCode);
            }
        });

        // Reopens the county list of the picked city. The offset is the sum of the two tab widths,
        // so 180 px and 150 px tabs give 330.
        countyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countyText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(countyText.getMeasuredWidth() - 50, 6);
                        params.leftMargin = 25;
                        params.rightMargin = 25;
                        return true;
                    }
                });
                countyOffset = provinceText.getMeasuredWidth() + cityText.getMeasuredWidth();
                targetOffset = countyOffset;
                animateIndicator(indicatorOffset, targetOffset);
                loadAreaData(3, cityCode);
            }
        });


        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // With a background drawable set and outside touches enabled, a tap outside the popup
        // dismisses it. Being focusable lets it take the back key.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Runs on every dismissal, including the close button, an outside tap and the automatic
        // close after the last pick, so the overlay is always hidden afterwards.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (maskLayout != null) {
                    maskLayout.setVisibility(View.GONE);
                }
                setWindowAlpha(1.0f);
            }
        });
        // Resets the stored offset so the next indicator animation starts from 0.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                indicatorOffset = 0;
            }
        });
    }


    //保存地址
    private void saveAddress(){
        // Checks the fields in order name, phone, region, detail and stops at the first failure
        // with a toast. It then builds the form parameters and hands them to a worker thread. Any
        // exception while building them is only logged.
        try {
            String userName = nameEdit.getText().toString();
            String telNumber = phoneEdit.getText().toString();
            String fullAddress = fullAddressEdit.getText().toString();
            String detailInfo = detailEdit.getText().toString().trim();
            // Name and phone are checked untrimmed, so only a completely empty field is rejected
            // here.
            if(userName.equals("")){
                Toast.makeText(EidtAddressActivity.this.getBaseContext(), "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                return ;
            }

            if(telNumber.equals("")){
                Toast.makeText(EidtAddressActivity.this.getBaseContext(), "请输入收货人电话", Toast.LENGTH_SHORT).show();
                return ;
            }
            // Only the exact placeholder text, after trimming, is rejected as an unpicked region.
            if(fullAddress.trim().equals("请选择")){
                Toast.makeText(EidtAddressActivity.this.getBaseContext(), "请选择省份和地区", Toast.LENGTH_SHORT).show();
                return ;
            }

            if(detailInfo.equals("")){
                Toast.makeText(EidtAddressActivity.this.getBaseContext(), "请输入具体地址", Toast.LENGTH_SHORT).show();
                return ;
            }

            String cityName;
            // For these province names, saveAddress sends an empty city name and does not use the
            // city tab's text.
            if (provinceText.getText().toString().equals("北京市")
                    || provinceText.getText().toString().equals("天津市")
                    || provinceText.getText().toString().equals("上海市")
                    || provinceText.getText().toString().equals("重庆市")
                    || provinceText.getText().toString().equals("香港")
                    || provinceText.getText().toString().equals("澳门")) {
                cityName = "";
            } else {
                cityName = cityText.getText().toString();
            }


            String provinceName;

            HashMap<String, String> params = new HashMap<>();
            // The stored id is sent only when an existing address is edited, so it is updated in
            // place rather than added.
            if("0".equals(editType) && addressData != null){
                params.put("id",addressData.getId()+"");
            }
            // A province tab still showing the placeholder sends an empty province name.
            if (!provinceText.getText().toString().trim().equals("请选择")) {
                provinceName = provinceText.getText().toString().trim();
            }else {
                provinceName = "";
            }
            params.put("userName", userName);

            params.put("telNumber", telNumber);
            // An edited address whose region was not picked again keeps its stored region.
            boolean keepRegion = "0".equals(editType) && addressData != null && provinceText.getId() == R.id.sheng;
            params.put("provinceName", keepRegion ? addressData.getTitle() : provinceName);
            // The area ids come from the tabs' view ids. A tab that was never picked, or was reset
            // by a no-lower-level province, still sends its layout id.
            params.put("provinceId", keepRegion ? addressData.getTag() : provinceText.getId() + "");
            params.put("cityName", keepRegion ? addressData.getSummary() : cityName.trim());
            params.put("cityId", keepRegion ? addressData.getCover() : cityText.getId() + "");
            params.put("countyName", keepRegion ? addressData.getSource() : countyText.getText().toString().trim());
            params.put("countyId", keepRegion ? addressData.getContent() : countyText.getId() + "");
            params.put("detailInfo", detailInfo);
            Map<String, String> headers = new HashMap<>();
            // The Authorization header carries AppState.token as it is.
            headers.put("Authorization", AppState.token);
            // The thread's constructor does not keep the final int argument.
            SaveAddressThread thread = new SaveAddressThread("https://shop.example:443/shop/address/save", params, headers, 2);
            thread.start();
        }catch(Exception ex) {
            Log.e("[H0201]文章内容", "_setStudentReadInfo: ", ex);
        }

    }

    //清除手机号码
    public void clearPhoneNum(View view) {
        // Clearing the text triggers the phone watcher, which hides the clear button. The same
        // happens for the name field; the detail field has no watcher.
        phoneEdit.setText(null);
    }

    //清除详细地址
    public void cleraDataiAddress(View view){
        detailEdit.setText(null);
    }

    //清楚姓名
    public void cleraName(View view){
        nameEdit.setText(null);
    }

    //改变背景透明度
    public void setWindowAlpha(float alpha) {
        // Sets the window's alpha, where 1.0 is fully opaque. Both callers in this class pass 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Fills the popup list for a level: 1 for provinces, 2 for cities, 3 for counties. Level 1
     * must run first, because levels 2 and 3 reuse the adapter it creates.
     */
    public void loadAreaData(int level, String code) {
        switch (level) {
            case 1://查询省份
                // Uses "0" as the parent id of the top level.
                provinces = CityParser.parseChildren(locationData, "0");
                // The adapter is created once. Later calls swap its items, which clears the
                // highlight, and scroll back to the top.
                if (areaAdapter == null) {
                    areaAdapter = new AreaAdapter(this, provinces);
                    areaAdapter.setViewType(1);
                    listView.setAdapter(areaAdapter);
                } else {
                    areaAdapter.setViewType(1);
                    areaAdapter.setItems(provinces);
                    listView.smoothScrollToPosition(0);
                }
                break;
            case 2://查询市级
                // If the code equals this literal, that text becomes the address and the popup
                // closes without loading cities.
                if (code.equals("钓鱼岛")) {
                    fullAddressEdit.setText(code);
                    popupWindow.dismiss();
                    indicatorOffset = 0;
                } else {
                    cities = CityParser.parseChildren(locationData, provinceCode);
                    areaAdapter.setViewType(2);
                    areaAdapter.setItems(cities);
                    listView.smoothScrollToPosition(0);
                }
                break;
            case 3://查询区级
                counties = CityParser.parseChildren(locationData, cityCode);
                // A city with no counties ends the choice: the region field takes province plus
                // city text and the popup closes.
                if (counties == null || counties.size() <= 0) {
                    // Emptying the county tab first keeps its placeholder out of the composed
                    // address.
                    countyText.setText("");
                    String currentChoosed = provinceText.getText().toString() + cityText.getText().toString() + countyText.getText().toString();
                    if (currentChoosed.trim().equals("")) {
                        fullAddressEdit.setText(null);
                    } else {
                        fullAddressEdit.setText(currentChoosed);
                    }
                    popupWindow.dismiss();
                    indicatorOffset = 0;
                } else {
                    // Moves the indicator under the county tab only when there are counties to
                    // show.
                    countyOffset = provinceText.getMeasuredWidth() + cityText.getMeasuredWidth();
                    targetOffset = countyOffset;
                    animateIndicator(indicatorOffset, targetOffset);
                    areaAdapter.setViewType(3);
                    areaAdapter.setItems(counties);
                    listView.smoothScrollToPosition(0);
                }
                break;
        }
    }

    /**
     * Created as an instance field during construction on the main thread, so it is bound to the
     * main looper. That lets the worker thread show alerts through it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the server's error message text as a String in obj.
            if (msg.what == 1) {
                String message = (String)msg.obj;
                AppUtils.showAlert(EidtAddressActivity.this, message);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 保存地址请求线程
     */
    class SaveAddressThread extends Thread {

        private HashMap<String, String> params;
        private String url;
        private String method;
        private Map<String, String> headers;

        /**
         * Sets method to "post" in every case, so run sends params through postJson.
         */
        SaveAddressThread(String url, HashMap<String, String> params, Map<String, String> headers, int type) {
            this.params = params;
            this.url = url;
            this.headers = headers;
            method = "post";
        }

        @Override
        public void run() {
            try {
                String result;
                if ("post".equals(method)) {
                    result = AppUtils.postJson(url, params, headers, null);
                }else {
                    result = AppUtils.getWithHeaders(url, headers);
                }

                // A null result skips the code check and reaches finish().
                if (result != null) {
                    JSONObject responseObject = new JSONObject(result);
                    String code = responseObject.getString("code");
                    // Any code other than the success code shows the server's msg field and
                    // returns, leaving the form open for changes.
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = responseObject.getString("msg");
                        messageHandler.sendMessage(msg);
                        return;
                    }
                }
                //成功
                finish();
            } catch (JSONException ex) {
                Log.e("SaveAddressThread", "ReadInfoCallBackHandler: ", ex);
            }

        }
    }

    /**
     * Slides the tab indicator horizontally over 500 ms. fillAfter keeps it at the end position
     * after the animation.
     */
    public void animateIndicator(float offsetStart, float offsetEnd) {

        TranslateAnimation animation = new TranslateAnimation(offsetStart, offsetEnd, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        indicatorLayout.setAnimation(animation);
        // The end is stored immediately, before the animation finishes, so a quick second tap
        // starts from this target.
        indicatorOffset = offsetEnd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the finds in initViews. The intent extras must be read
        // before initViews, which prefills from them. initPopup must run before any tap can use
        // the popup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaddress);
        editType = getIntentString("what");
        ActivityHelper.register(this);
        // The extra may be missing, and then addressData is null and the form starts empty.
        addressData = (ArticleDetail) getIntent().getSerializableExtra("dataAddress");
        initViews();
        initPopup();
        // Read after the views are built. The first parse happens only when the region row is
        // tapped, after onCreate has returned.
        locationData = CityParser.readAssetFile(this, "alllocation.txt");//获取地址地区库
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getView sets each row's id to the adapter's view type, 1 to 3, so this id tells which
        // level was showing when the row was clicked.
        int viewId = view.getId();
        // Highlights the row at once. A following setItems clears it again when the next level
        // loads.
        areaAdapter.setSelectedPosition(position);
        switch (viewId) {
            case 1:
                provinceText.setText(provinces.get(position).getName());
                // Stores the area id in the tab's view id for saveAddress. Integer.valueOf throws
                // on an id that is not a whole number.
                provinceText.setId(Integer.valueOf(provinces.get(position).getId()));
                // These three entries have no lower level to pick, so the popup closes at once
                // with only the province name filled in; an earlier city and county are cleared.
                if (provinces.get(position).getName().equals("台湾省")
                        || provinces.get(position).getName().equals("香港特别行政区")
                        || provinces.get(position).getName().equals("澳门特别行政区")) {
                    fullAddressEdit.setText(provinces.get(position).getName());
                    cityText.setText("");
                    // Restores the layout ids so saveAddress does not send the ids of a city and
                    // county picked earlier.
                    cityText.setId(R.id.shi);
                    countyText.setText("");
                    countyText.setId(R.id.qu);
                    popupWindow.dismiss();
                    indicatorOffset = 0;
                } else {
                    // Shows the city tab with the placeholder, loads that province's cities, and
                    // moves the indicator to the end of the province tab.
                    cityText.setText("请选择");
                    countyText.setText("");
                    cityText.setClickable(true);
                    cityText.setVisibility(View.VISIBLE);
                    provinceCode = provinces.get(position).getId();
                    loadAreaData(2, provinceCode);
                    // Reads the tab width measured at the last layout pass, so it may still
                    // reflect the tab's text before this pick.
                    cityOffset = provinceText.getMeasuredWidth();
                    targetOffset = cityOffset;
                    animateIndicator(indicatorOffset, targetOffset);
                }
                break;
            case 2:
                cityText.setText(cities.get(position).getName());
                cityText.setId(Integer.valueOf(cities.get(position).getId()));
                countyText.setText("请选择");
                countyText.setClickable(true);
                countyText.setVisibility(View.VISIBLE);
                cityCode = cities.get(position).getId();
                // Level 3 either shows the counties or, when there are none, closes the popup
                // itself.
                loadAreaData(3, cityCode);
                break;
            case 3:
                countyText.setText(counties.get(position).getName());
                // Stores the county id in the view id, the same way as the other two levels.
                countyText.setId(Integer.valueOf(counties.get(position).getId()));
                counties.get(position).getId();
                countyText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(countyText.getMeasuredWidth() - 20, 6);
                        params.leftMargin = 10;
                        params.rightMargin = 10;
                        return true;
                    }
                });
                String currentChoosed;
                // For these province names the city tab is left out, giving province plus county.
                // Otherwise all three tab texts are joined.
                if (provinceText.getText().toString().equals("北京市")
                        || provinceText.getText().toString().equals("天津市")
                        || provinceText.getText().toString().equals("上海市")
                        || provinceText.getText().toString().equals("重庆市")
                        || provinceText.getText().toString().equals("香港")
                        || provinceText.getText().toString().equals("澳门")) {
                    currentChoosed = provinceText.getText().toString() + countyText.getText().toString();
                } else {
                    currentChoosed = provinceText.getText().toString() + cityText.getText().toString() + countyText.getText().toString();
                }
                if (currentChoosed.trim().equals("\u3000\u3000\u3000\u3000\u3000\u3000")) {
                    fullAddressEdit.setText(null);
                } else {
                    fullAddressEdit.setText(currentChoosed);
                }
                popupWindow.dismiss();
                indicatorOffset = 0;

                break;
        }
    }

    /**
     * Shared by all three levels. Only the item list and the view type change between loads.
     */
    class AreaAdapter extends BaseAdapter {

        private ArrayList<AreaItem> items;
        /**
         * -1 means no row is highlighted. setItems sets it back to -1.
         */
        public int selectedPosition = -1;
        /**
         * Written into each row's id by getView. setViewType does not redraw the list, so callers
         * follow it with setItems or setAdapter.
         */
        private int viewType;
        public AreaAdapter(Context context, ArrayList<AreaItem> list) {
            this.items = list;
        }

        public void setItems(ArrayList<AreaItem> list) {
            this.items = list;
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public void setViewType(int type) {
            viewType = type;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated only when no recycled view is passed in. Otherwise the holder
            // stored in the tag is reused, which avoids repeated lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(EidtAddressActivity.this).inflate(R.layout.pop_item_create_address, null);
                viewHolder = new ViewHolder();

                RelativeLayout relativeLayout = convertView.findViewById(R.id.rl_item);
                viewHolder.nameText = convertView.findViewById(R.id.tv);
                viewHolder.iconView = convertView.findViewById(R.id.iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.nameText.setText(items.get(position).getName());
            // The row id is refreshed on every bind, because a recycled row may have been drawn
            // under another level.
            convertView.setId(viewType);
            // Every bind sets both the text color and the icon, so a recycled row never keeps an
            // earlier highlight.
            if (selectedPosition == position) {
                viewHolder.nameText.setTextColor(getResources().getColor(R.color.colorRed));
                viewHolder.iconView.setImageResource(R.mipmap.eye);
            } else {
                viewHolder.nameText.setTextColor(getResources().getColor(R.color.colorBlack333));
                viewHolder.iconView.setImageResource(R.color.transparent);
            }
            return convertView;
        }

        /**
         * Caches the row's text and icon views in the row's tag.
         */
        class ViewHolder {
            public TextView nameText;
            public ImageView iconView;
        }

    }
}
