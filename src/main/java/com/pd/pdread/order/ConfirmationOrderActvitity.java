/*
 * Shows an order confirmation screen for either one item passed in the starting intent (extra
 * "what" equal to 1) or the goods marked selected in AppState.notices. Totals and a delivery
 * address come from the server reply handed over as the "response" extra. The user can change the
 * address and invoice on other screens opened with startActivityForResult, then submit, which
 * posts the order on a worker thread. From the reply, the screen either opens the completion
 * screen or fetches payment info, runs an Alipay PayTask on another thread, and asks the server to
 * check the payment. Background work reports back through messageHandler, with message codes 1 to
 * 4 and 1001 choosing what to update.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.ArticleDetail;
import app.core.OrderBean;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;
import app.util.ImageLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.pay.PayResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own views: bindListeners registers this activity as the listener, and
 * onClick picks the action by view id.
 */
public class ConfirmationOrderActvitity extends BaseActivity implements View.OnClickListener  {
    
    private  Button backwardButton;
    private RelativeLayout noAddressLayout,
   arrowRight;
   private  RelativeLayout invoiceTypeLayout, invoiceTitleLayout;

    private LinearLayout addressArrowLayout,
    addressLayout, oneOrderLayout,goodsListLayout,
    imgOrderLayout, invoiceArrowLayout,moreOrderLayout;

    private TextView addressNameText, addressPhoneText,
    addressDetailText, orderTitle, orderColorAndNum,
    orderPrice, orderNumber, listNumText,
    invoiceTypeText, invoiceTitleText, moneyText,
    freightText, smallPlanText, totalText,
    submitOrderText;

    private CheckBox invoiceCheck;

    /**
     * Rebuilt by each call to loadSelectedBitmaps, keyed by the same i * 10 + j number that
     * showOrderInfo uses as the id of each multi-goods image view.
     */
    private HashMap<Integer, Bitmap> imageCache;


    private ImageView oneOrderIcon;

    /**
     * The invoice title and number start empty and are replaced from the invoice screen's result
     * (request code 200). They are sent on submit even when the invoice box is unchecked.
     */
    private String invoiceHead = "",
    invoiceNumber = "",
    responseData,
    orderNo
    ;
    /**
     * Defaults to true, the same default onActivityResult uses when the invoice screen returns no
     * "isPersonSelcet" extra; it is sent as invoiceType 0 when true and 1 when false.
     */
    private boolean personalInvoice = true;
    /**
     * Read from the "what" intent extra, with 0 when absent. Value 1 means a single item came in
     * the "dataBean" extra; any other value means the order is built from the selected cart goods.
     */
    private int pageMode;
    /**
     * Set by parseOrderData from the reply in the "response" extra and shown as text by
     * showOrderInfo; they stay null if that parse stops early.
     */
    Double sumPrice,sumGoodsPrice,sumFreight;
    /**
     * The address shown and sent on submit. ArticleDetail fields hold address parts: subtitle is
     * the user name, author the phone, title/summary/source the province/city/county names,
     * publishTime the detail line, category isDefault.
     */
    ArticleDetail address;
    /**
     * In single-item mode this comes from the intent; otherwise showOrderInfo sets it to the first
     * selected goods. Tapping the single-order row uses its id to load the goods detail.
     */
    OrderBean.OrderGoods goodsInfo;
    protected ImageLoader imageLoader;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                this.finish();
                break;
            // This view and iv_right_arrow both open the address screen with request code 1, so
            // either one makes onActivityResult reload the default address.
            case R.id.iv_right_arrow_for_address:
                Intent addressIntent = new Intent(this, AddressActivity.class);
                startActivityForResult(addressIntent, 1);
                break;
            case R.id.iv_right_arrow:
                Intent arrowRightAddressIntent = new Intent(this, AddressActivity.class);
                startActivityForResult(arrowRightAddressIntent, 1);
                break;
            // Request code 200 makes onActivityResult read the invoice title, number and
            // person/company choice from the returned intent.
            case R.id.iv_invoice_right_arrow:

                Intent invoiceRightArrowIntent = new Intent(this, InvoiceActivity.class);
                startActivityForResult(invoiceRightArrowIntent, 200);
                break;
            
            case R.id.ll_for_list_of_goods:
                Intent listIntent = new Intent(this, OrderListActivity.class);
                startActivity(listIntent);
                break;
              // Only the single-order row is wired to this case, by showOrderInfo when it shows
              // one item; with no goodsInfo the tap does nothing.
              case R.id.ll_for_oneorder:
                if(goodsInfo!=null){
                  loadGoodsDetail(""+goodsInfo.getId());
                }

                break;
              case R.id.tv_submit_order:

                // Submission needs an address whose category (isDefault) is not "0" and whose id
                // is neither "null" nor empty. Otherwise a toast asks the user to set a delivery
                // address first.
                if(address != null&&!address.getCategory().equals("0")&& !address.getId().equals("null")&&!address.getId().equals("")) {
                  // The POST is blocking, so it runs on a worker thread. The response reaches the
                  // UI thread as message 4; a failure sends message 4 with no reply, which shows a
                  // short toast.
                  new Thread( new Runnable() {
                    public void run() {
                      // A single item (pageMode 1) is ordered by goodsId and buyNum. The other
                      // branch orders selected cart entries by a comma-joined goodsCartKey
                      // instead. Both branches send the same address and invoice fields.
                      if(pageMode==1) {
                        try {
                          JSONObject jsonObject = new JSONObject();
                          jsonObject.put("goodsId", goodsInfo.getId());
                          jsonObject.put("buyNum", goodsInfo.getNum());
                          jsonObject.put("consignee", address.getSubtitle());
                          jsonObject.put("phone", address.getAuthor());
                          jsonObject.put("countryId", address.getContent());
                          jsonObject.put("provinceId", address.getTag());
                          jsonObject.put("cityId", address.getCover());
                          jsonObject.put("head", invoiceHead);
                          jsonObject.put("invoiceType", personalInvoice ? 0 : 1);
                          jsonObject.put("contentCode", "");
                          jsonObject.put("identificationNumber", invoiceNumber);
                          jsonObject.put("isInvoiced", invoiceCheck.isChecked() ? 1 : 0);
                          // The full address text is province, city and county names plus the
                          // detail line, joined with no separator, the same string the handler
                          // shows in addressDetailText.
                          jsonObject.put("address", address.getTitle() + address.getSummary() + address.getSource() + address.getPublishTime());

                          String userpath = "https://mall.example:443/shop/order/save";
                          String data = jsonObject.toString();

                          String reply = AppUtils.postWithAuth(userpath, data);

                          Message msg = messageHandler.obtainMessage();
                          msg.what = 4;
                          msg.obj = reply;
                          messageHandler.sendMessage(msg);

                        } catch (Exception e) {
                          messageHandler.sendEmptyMessage(4);
                        }
                      }else{
                        // Joins the selected cart keys with commas and no trailing comma, for
                        // example keys "a", "b", "c" give "a,b,c"; with nothing selected the value
                        // sent is the empty string.
                        ArrayList<String> selectKeys=getSelectedGoodsKeys();
                        String cartKeys="";
                        for(int i=0;i<selectKeys.size();i++){
                          if(i==0){
                            cartKeys+=selectKeys.get(i);
                          }else{
                            cartKeys+=","+selectKeys.get(i);
                          }
                        }
                        try {
                          JSONObject jsonObject = new JSONObject();
                          jsonObject.put("consignee", address.getSubtitle());
                          jsonObject.put("phone", address.getAuthor());
                          jsonObject.put("countryId", address.getContent());
                          jsonObject.put("provinceId", address.getTag());
                          jsonObject.put("cityId", address.getCover());
                          jsonObject.put("head", invoiceHead);
                          jsonObject.put("invoiceType", personalInvoice ? 0 : 1);
                          jsonObject.put("contentCode", "");
                          jsonObject.put("identificationNumber", invoiceNumber);

                          jsonObject.put("isInvoiced", invoiceCheck.isChecked() ? 1 : 0);
                          jsonObject.put("address", address.getTitle() + address.getSummary() + address.getSource() + address.getPublishTime());
                          jsonObject.put("goodsCartKey", cartKeys);

                          String userpath = "https://mall.example:443/shop/order/save";
                          String data = jsonObject.toString();

                          String reply = AppUtils.postWithAuth(userpath, data);


                          Message msg = new Message();
                          msg.what = 4;
                          msg.obj = reply;
                          messageHandler.sendMessage(msg);

                        } catch (Exception e) {
                          messageHandler.sendEmptyMessage(4);
                        }
                      }
                    }
                  }).start();
                }else{

                  Toast.makeText(this,"请先设置收货地址后再进行订单提交",Toast.LENGTH_SHORT).show();

                }
                break;
                default:break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 reloads the default address from the server whatever the result code, so
        // a cancelled address screen still refreshes the shown address.
        switch (requestCode) {
            case 1:
                loadDefaultAddress();
                break;
            case 200:
                // The invoice screen's extras are read only when it returns an intent; the title
                // text shows 个人 for a personal invoice and 企业 otherwise.
                if(data != null){
                    invoiceHead = data.getStringExtra("invoiceTitle");
                    invoiceNumber = data.getStringExtra("invoicenum");
                    personalInvoice = data.getBooleanExtra("isPersonSelcet", true);
                    if(personalInvoice){
                        invoiceTitleText.setText("个人");
                    }else {
                        invoiceTitleText.setText("企业");
                    }

                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    };

    /**
     * Runs on the thread that creates the activity, so the worker threads and ImageLoader can hand
     * results to it and have views changed there. msg.what picks the update: 1 address, 2 and 3
     * images, 4 submit reply, 1001 Alipay result.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                   // Message 1 comes from parseOrderData and loadDefaultAddress; when no default
                   // address was found or the request failed, the object carries no fields.
                   address = (ArticleDetail) msg.obj;

                    // An id that is "0", "null" or empty counts as no address and shows the
                    // empty-address layout instead of the details.
                    if(!address.getId().equals("0")&& !address.getId().equals("null")&&!address.getId().equals("")){
                        noAddressLayout.setVisibility(View.GONE);
                        addressLayout.setVisibility(View.VISIBLE);
                        addressNameText.setText(address.getSubtitle());
                        addressPhoneText.setText(address.getAuthor());
                        String subTitle = address.getTitle()+address.getSummary()+address.getSource()+address.getPublishTime();
                        addressDetailText.setText(subTitle);
                        // Copies the chosen address into every entry of the shared
                        // AppState.notices list, so other screens reading those entries see the
                        // same address.
                        for(int i = 0;i<AppState.notices.size();i++){
                            AppState.notices.get(i).setAddress(address);
                        }
                    }else{
                        noAddressLayout.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                    }

                    break;
                    case 2:
                    // Message 2 sets a multi-goods thumbnail. arg1 is matched against the view ids
                    // that showOrderInfo set to i * 10 + j, so arg1 12 updates the image for
                    // notice 1, goods 2.
                    int position2 = msg.arg1;
                    Bitmap bm2 = (Bitmap) msg.obj;
                    for(int i =0;i<imgOrderLayout.getChildCount();i++){

                        if(imgOrderLayout.getChildAt(i).getId() ==  position2&&imgOrderLayout.getChildAt(i) instanceof ImageView){
                          ImageView view = (ImageView) imgOrderLayout.getChildAt(i);
                          view.setImageBitmap(bm2);
                        }
                    }
                    break;
                  case 3:
                    // Message 3 replaces the single-order icon, which showOrderInfo asked
                    // ImageLoader for with the number 3.
                    Bitmap bm3 = (Bitmap) msg.obj;
                    oneOrderIcon.setImageBitmap(bm3);
                    break;
                  case 4:
                    // 提交订单的返回结果
                    String data = (String) msg.obj;
                    // No reply (the request failed, or could not be built) shows the failure toast.
                    if (data == null) {
                      Toast.makeText(ConfirmationOrderActvitity.this, "订单提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                      break;
                    }
                    try {
                      JSONObject obj = new JSONObject(data);

                      String responseCode = obj.getString("code");

                      // A reply whose code is not SUCCESS ends handling here with no toast and
                      // without calling super.handleMessage.
                      if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {
                        return;
                      }

                      JSONObject dataJson = obj.getJSONObject("data");

                      // isTopay equal to "1" goes straight to the completion screen and closes
                      // this one; any other value needs payment first.
                      if ("1".equals(dataJson.getString("isTopay"))) {
                        Intent intent = new Intent(ConfirmationOrderActvitity.this, OrderCompleteActivity.class);
                        startActivity(intent);
                        finish();
                      }

                      else {
                        // Kept in a field because the Alipay result arrives later as message 1001,
                        // and checkPayStatus needs this order number then.
                        orderNo = dataJson.getString("orderNo");
                        String bussinessId = dataJson.getString("bussinessId");

                        requestPayOrder(orderNo,bussinessId);


                      }

                    } catch (JSONException e) {
                      AppUtils.logDebug("ord", "paysuccess e" + e);
                    }

                    break;
                  case 1001:
                    // 支付宝的支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                      checkPayStatus(orderNo);
                      Toast.makeText(ConfirmationOrderActvitity.this, "支付成功", Toast.LENGTH_SHORT).show();
                      // finish runs right after the status check is sent; the check's answer
                      // opens the completion screen once the payment has arrived.
                      finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                      Toast.makeText(ConfirmationOrderActvitity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                      Toast.makeText(ConfirmationOrderActvitity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Parses the reply passed in the "response" extra. The three totals are set at once for
     * showOrderInfo to show; the address is posted as message 1, so its views fill after onCreate
     * returns. A non-SUCCESS code or bad JSON leaves totals null.
     */
    private void parseOrderData() {

        try {
            JSONObject obj = new JSONObject(responseData);

            String responseCode = obj.getString("code");

            if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {
                return;
            }

            JSONObject data = obj.getJSONObject("data");

            sumPrice = data.getDouble("sumPrice");
            sumGoodsPrice = data.getDouble("sumGoodsPrice");
            sumFreight = data.getDouble("sumFreight");

            JSONObject addressDO = data.getJSONObject("addressDO");

            // Fills the ArticleDetail slots with the same address mapping as loadDefaultAddress,
            // so the submit code can read the ids from content, tag and cover whichever method set
            // the address.
            ArticleDetail address = new ArticleDetail();
            address.setId(addressDO.getString("id"));
            address.setReserved(addressDO.getString("userId"));
            address.setTitle(addressDO.getString("provinceName"));
            address.setTag(addressDO.getString("provinceId"));
            address.setSubtitle(addressDO.getString("userName"));
            address.setAuthor(addressDO.getString("telNumber"));
            address.setCover(addressDO.getString("cityId"));
            address.setSummary(addressDO.getString("cityName"));
            address.setContent(addressDO.getString("countyId"));
            address.setSource(addressDO.getString("countyName"));
            address.setPublishTime(addressDO.getString("detailInfo"));
            address.setCategory(addressDO.getString("isDefault"));



            Message msg = new Message();
            msg.what = 1;
            msg.obj = address;

            messageHandler.sendMessage(msg);

        } catch (JSONException e) {
            Log.e("保持结果：获取所有的地址的", "setRstDataAddress: ", e);
        }

    }

    /**
     * Must run after bindViews and after imageLoader is set, since it writes into views and asks
     * the loader for images. It picks the multi-goods layout or the single-order layout, then
     * writes the totals.
     */
    private void showOrderInfo(){

      parseOrderData();

      // The multi-goods view is used only when more than one goods is selected and the screen was
      // not opened for a single item; one selected goods, or pageMode 1, shows the single-order
      // layout.
      if(hasSeveralSelectedGoods() &&pageMode!=1){
        oneOrderLayout.setVisibility(View.GONE);
        moreOrderLayout.setVisibility(View.VISIBLE);

        HashMap<Integer,Bitmap> bitmaps = loadSelectedBitmaps();

        // Thumbnails are added in the key order of a HashMap, which Java does not tie to cart
        // order, so the on-screen order may differ from the cart.
        Set<Integer> keys = bitmaps.keySet();
        for(Integer key : keys){
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);
          lp.setMargins(20, 0, 0, 0);
          lp.gravity = Gravity.CENTER;
          ImageView goodsIcon = new ImageView(this);
          goodsIcon.setLayoutParams(lp);
          // The view id is the map key, i * 10 + j, which handler case 2 uses to find the view
          // when a late bitmap arrives.
          goodsIcon.setId(key);
          goodsIcon.setImageBitmap(bitmaps.get(key));
          goodsIcon.setScaleType(ImageView.ScaleType.FIT_XY);
          imgOrderLayout.addView(goodsIcon);
        }

        // Shows the number of thumbnails, which equals the number of selected goods because each
        // selected goods gets a map entry, real or default image.
        listNumText.setText("共"+bitmaps.size()+"件");


      }else{
        oneOrderLayout.setVisibility(View.VISIBLE);
        moreOrderLayout.setVisibility(View.GONE);




        // In single-item mode goodsInfo already holds the intent's item; otherwise the first
        // selected goods in notice order is used.
        if(pageMode!=1) {
          goodsInfo = findSelectedGoodsInfo();

        }
        // With no goods to show, the method returns before the totals are written, so the money,
        // freight and total views keep their layout text.
        if(goodsInfo ==null)return;

        String imgPath = goodsInfo.getImageUrl();
        // The MD5 of the image URL is the cache key passed to ImageLoader.
        String key = AppUtils.md5(imgPath);
        key = key + "";
        Bitmap bm3;
        // A null result shows the default image; the number 3 passed here is the same number the
        // handler's case 3 uses to set the single-order icon.
        bm3 = imageLoader.getBitmap(imgPath, key, goodsInfo.getId(), 3);

        if (bm3 != null) {
          oneOrderIcon.setImageBitmap(bm3);
        }else{

          //默认图片
          oneOrderIcon.setImageResource(R.mipmap.bg_backgroud_scale);
        }
        orderTitle.setText(goodsInfo.getTitle());

        ArrayList<HashMap<String,String>> attrValues = goodsInfo.getAttrs();

        // Joins the "attrValue" entries with commas, for example values red and XL give "red,XL";
        // no attributes give an empty line.
        String attrs = "";
        if(attrValues != null){
          for(int i =0;i<attrValues.size();i++){
            String attrValue = attrValues.get(i).get("attrValue");
            if(i==0){
              attrs = attrs+attrValue;

            }else {
              attrs = attrs + "," +attrValue;
            }
          }

        }
        orderColorAndNum.setText(attrs);
        orderPrice.setText("￥:"+goodsInfo.getPrice());
        orderNumber.setText("X "+goodsInfo.getNum());

        oneOrderLayout.setOnClickListener(this);
      }
      // The subtotal and total views both show sumPrice. A null total turns into the text "null"
      // under Java string concatenation.
      moneyText.setText("" + sumGoodsPrice);
      freightText.setText("" + sumFreight);
      smallPlanText.setText("" + sumPrice);
      totalText.setText("" + sumPrice);


    }
    /**
     * Called last in onCreate, after showOrderInfo, which itself wires the single-order row when
     * it is shown.
     */
    private  void bindListeners(){
        addressArrowLayout.setOnClickListener(this);
        arrowRight.setOnClickListener(this);
        goodsListLayout.setOnClickListener(this);
        submitOrderText.setOnClickListener(this);


backwardButton.setOnClickListener(this);
        invoiceArrowLayout.setOnClickListener(this);



        // Checking the invoice box shows the invoice type and title rows and sets the type to
        // 普通发票; unchecking hides both rows. The box state is read again at submit time as
        // isInvoiced.
        invoiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    invoiceTypeLayout.setVisibility(View.VISIBLE);
                    invoiceTitleLayout.setVisibility(View.VISIBLE);
                    invoiceTypeText.setText("普通发票");
                }else{
                    invoiceTypeLayout.setVisibility(View.GONE);
                    invoiceTitleLayout.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Looks up every view used elsewhere; it has to run after setContentView and before
     * showOrderInfo, or those calls would have no views to write into.
     */
    private void bindViews() {
      backwardButton = findViewById(R.id.button_backward);

        noAddressLayout = findViewById(R.id.rL_no_address);
        addressArrowLayout = findViewById(R.id.iv_right_arrow_for_address);
        addressLayout = findViewById(R.id.ll_address);
        addressNameText = findViewById(R.id.tv_address_name);
        addressPhoneText = findViewById(R.id.tv_address_phonenum);
        addressDetailText = findViewById(R.id.tv_address_datail);
        arrowRight = findViewById(R.id.iv_right_arrow);
        oneOrderLayout = findViewById(R.id.ll_for_oneorder);
        oneOrderIcon = findViewById(R.id.iv_ordericon);
        orderTitle = findViewById(R.id.tv_order_title);
        orderColorAndNum = findViewById(R.id.tv_order_colorandnum);
        orderPrice =  findViewById(R.id.tv_order_price);
        orderNumber = findViewById(R.id.tv_ordernumber);
        moreOrderLayout =  findViewById(R.id.ll_for_moreorder);
        imgOrderLayout =   findViewById(R.id.ll_img_order);
        goodsListLayout =   findViewById(R.id.ll_for_list_of_goods);
        listNumText = findViewById(R.id.tv_list_num);
        invoiceCheck =  findViewById(R.id.main_check);
        invoiceTypeLayout = findViewById(R.id.rl_invoice_type);
        invoiceTypeText = findViewById(R.id.tv_ivoice_type);
        invoiceTitleLayout = findViewById(R.id.rl_invoice_title);
        invoiceTitleText = findViewById(R.id.tv_invoice_title);
        moneyText = findViewById(R.id.tv_money);
        freightText = findViewById(R.id.tv_freight);
        smallPlanText = findViewById(R.id.tv_smallplan);
        totalText = findViewById(R.id.tv_totle);
        submitOrderText = findViewById(R.id.tv_submit_order);
        invoiceArrowLayout =  findViewById(R.id.iv_invoice_right_arrow);
    }
  /**
   * Asks the shop server for the Alipay order info for a saved order; a SUCCESS reply is handed to
   * startAlipay. ERROR_6 starts a LoginThread with roleHandler and stops. A failed request is only
   * logged.
   */
  private void requestPayOrder(String orderNo,String bussinessId) {

    HashMap<String, String> data = new HashMap<String, String>();
    data.put("orderNo", orderNo);
    data.put("bussinessId", bussinessId);

    // buildShopUrl gets the URL template and the map holding orderNo and bussinessId for its
    // placeholders.
    String url = AppUtils.buildShopUrl("/shop/to/buy?orderNo={}&bussinessId={}", data);

    GetBuilder getBuilder = OkHttpUtils.get();
    getBuilder.url(url);
    getBuilder.addHeader("Authorization", AppState.token);

    getBuilder.build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {

        AppUtils.logDebug("pay", "payGoods response e" + e);

      }

      @Override
      public void onResponse(String response, int id) {
        try {
          JSONObject obj = new JSONObject(response);

          String responseCode = obj.getString("code");

          if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {

            if (ResultCode.ERROR_6.getCode().equals(responseCode)) {
              LoginThread loginThread = new LoginThread(roleHandler, 1);
              loginThread.start();
            }
            return;
          }

        } catch (JSONException e) {

        }
        // Reached on SUCCESS and also when the reply was not valid JSON; startAlipay parses it
        // again and returns without paying if the code is not SUCCESS.
        startAlipay(response);
      }
    });
  }
  /**
   * Closes the screen, the same as the back button case in onClick.
   */
  public void clickComeBacks(View view) {
      finish();
    }


    /**
     * Tells the server to verify payment for the order. A paid order opens the completion screen;
     * a login error triggers re-login.
     */
    protected void checkPayStatus(String orderNo) {

      HashMap<String, String> data = new HashMap<String, String>();
      data.put("orderNo", orderNo);

      // A failed request is ignored, and a non-SUCCESS code other than ERROR_6 does nothing, so
      // the completion screen opens only for a SUCCESS reply.
      String url = AppUtils.buildShopUrl("/shop/pay/check?orderNo={}", data);

      GetBuilder getBuilder = OkHttpUtils.get();
      getBuilder.url(url);
      getBuilder.addHeader("Authorization", AppState.token);

      getBuilder.build().execute(new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(String response, int id) {
          try {
            JSONObject obj = new JSONObject(response);

            String responseCode = obj.getString("code");

            if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {

              if (ResultCode.ERROR_6.getCode().equals(responseCode)) {
                LoginThread loginThread = new LoginThread(roleHandler, 1);
                loginThread.start();
              }
            } else {
              // Opened from a callback, after message 1001 has already closed this activity.
              startActivity(new Intent(ConfirmationOrderActvitity.this, OrderCompleteActivity.class));
            }

          } catch (JSONException e) {

          }
        }


      });


    }
   //获取默认收货地址

    public void loadDefaultAddress(){

        // Reads the user's address list with the stored token. Whatever the outcome except a
        // non-SUCCESS code or bad JSON, it posts message 1 so the address area is redrawn.
        String path = "https://mall.example:443/shop/address/list";
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(path);
        getBuilder.addHeader("Authorization", AppState.token);

        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

               // On a request error an address with no fields is posted, which the handler shows
               // as the empty-address layout.
               AppUtils.logDebug("ord", "获取 address 的 e " + e);

                Message msg = new Message();

                ArticleDetail article = new ArticleDetail();


                msg.what = 1;
                msg.obj = article;

                messageHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject obj = new JSONObject(response);

                    String responseCode = obj.getString("code");

                    if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {

                        if (ResultCode.ERROR_6.getCode().equals(responseCode)) {
                            LoginThread loginThread = new LoginThread(roleHandler, 1);
                            loginThread.start();
                        }
                        return;
                    }



                    JSONArray data = obj.getJSONArray("data");

                    // Stays empty when no entry has isDefault 1, so a list without a default shows
                    // as no address.
                    ArticleDetail address = new ArticleDetail();

                    for (int i = 0; i < data.length(); i++) {

                        JSONObject addressDO = data.getJSONObject(i);

                        // The first entry with isDefault 1 wins; the loop stops there, so later
                        // defaults are ignored.
                        if(addressDO.getInt("isDefault")==1) {

                            address.setId(addressDO.getString("id"));
                            address.setTitle(addressDO.getString("provinceName"));
                            address.setTag(addressDO.getString("provinceId"));
                            address.setSubtitle(addressDO.getString("userName"));
                            address.setAuthor(addressDO.getString("telNumber"));
                            address.setCover(addressDO.getString("cityId"));
                            address.setSummary(addressDO.getString("cityName"));
                            address.setContent(addressDO.getString("countyId"));
                            address.setSource(addressDO.getString("countyName"));
                            address.setPublishTime(addressDO.getString("detailInfo"));
                            address.setCategory(addressDO.getString("isDefault"));
                            address.setReserved(addressDO.getString("userId"));

                            break;
                        }

                    }

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = address;
                    messageHandler.sendMessage(msg);

                } catch (JSONException e) {
                    Log.e("保持结果：获取所有的地址的", "setRstDataAddress: ", e);
                }
            }
        });


    }

  /**
   * Walks notices in order and, within each, goods in order, returning the first with selected
   * equal to 1, or null when nothing is selected.
   */
  public OrderBean.OrderGoods findSelectedGoodsInfo(){
    for(int i = 0;i<AppState.notices.size();i++){
      List<OrderBean.OrderGoods> goods  = AppState.notices.get(i).getGoods();
      for(int j = 0;j<goods.size();j++){
        if(goods.get(j).getSelected()==1){
          return goods.get(j);
        }
      }
    }
    return null;
  }
    /**
     * Collects the cart key of every selected goods in the same notice-then-goods order; the
     * submit code joins them with commas.
     */
    public ArrayList<String> getSelectedGoodsKeys(){
        ArrayList<String> keys = new ArrayList<>();

        for(int i = 0;i<AppState.notices.size();i++){
            List<OrderBean.OrderGoods> goods  = AppState.notices.get(i).getGoods();
            for(int j = 0;j<goods.size();j++){
                if(goods.get(j).getSelected()==1){
                   keys.add(goods.get(j).getCartKey());
                }
            }
        }
        return keys;
    }
    /**
     * Builds a thumbnail for every selected goods, keyed by i * 10 + j from its notice index i and
     * goods index j.
     */
    public HashMap<Integer,Bitmap> loadSelectedBitmaps(){

        imageCache = new HashMap<>();
        for(int i = 0;i<AppState.notices.size();i++){
            List<OrderBean.OrderGoods> goods  = AppState.notices.get(i).getGoods();
            for(int j = 0;j<goods.size();j++){
                if(goods.get(j).getSelected()==1){
                    String imgPath = goods.get(j).getImageUrl();
                    String key = AppUtils.md5(imgPath);
                    key = key + "";
                    // The number 2 passed here is the same number the handler's case 2 uses, and
                    // the key is passed as well, so a late image can reach the view with that id.
                    Bitmap bm = imageLoader.getBitmap(imgPath, key, i * 10 + j, 2);
                    if (bm != null) {
                        imageCache.put(i * 10 + j, bm);
                    }else{
                        // Without a bitmap yet, the default picture is decoded, so every selected
                        // goods still gets an entry and the count shown stays right.
                        Bitmap defBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                R.mipmap.bg_backgroud_scale);
                        imageCache.put(i * 10 + j, defBitmap);
                    }


                }
            }
        }
        return imageCache;
    }
  /**
   * Fetches full goods details by id, builds an OrderGoods from them and opens the goods detail
   * screen. Non-SUCCESS codes other than ERROR_6, request errors and bad JSON leave the user on
   * this screen.
   */
  public void loadGoodsDetail(String goodId) {

    HashMap<String,String> paramters = new HashMap<>();

    paramters.put("goodId", goodId);

    String path = AppUtils.buildShopUrl("/shop/goods/info?goodId={}",paramters );

    GetBuilder getBuilder = OkHttpUtils.get();
    // Unlike the other shop requests here, no Authorization header is added to this one.
    getBuilder.url(path);

    getBuilder.build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
      }

      @Override
      public void onResponse(String response, int id) {

        try {
          JSONObject obj = new JSONObject(response);

          String responseCode = obj.getString("code");

          if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {
            if (ResultCode.ERROR_6.getCode().equals(responseCode)) {
              LoginThread loginThread = new LoginThread(roleHandler, 1);
              loginThread.start();
            }
            return;

          }

          JSONObject data = obj.getJSONObject("data");
          data.getInt("id");
          OrderBean.OrderGoods goods = new OrderBean.OrderGoods();
          goods.setId(data.getInt("id"));
          goods.setNames(data.getString("names"));
          goods.setGoodsName(data.getString("goodsName"));
          goods.setSmallImage(data.getString("smallImage"));
          goods.setPrice(data.getDouble("price"));
          goods.setFreight(data.getDouble("freight"));
          goods.setDescription(data.getString("description"));
          goods.setBussinessId(data.getString("bussinessId"));
          goods.setSaleType(data.getInt("saleType"));
          goods.setBussinessName(data.getString("bussinessName"));
          JSONArray jsonImgs = data.getJSONArray("imgSet");

          ArrayList<String> listImgs = new ArrayList<>();

          for(int i = 0;i< jsonImgs.length();i++) {
            // Each imgSet entry is cast to String, so the array is expected to hold plain strings.
            listImgs.add((String) jsonImgs.get(i));
          }
          goods.setImgSet(listImgs);
          JSONArray jsonAttrs = data.getJSONArray("attrValueList");
          ArrayList<HashMap<String,String>>  listAttrs  = new ArrayList<>();
          for(int i = 0;i< jsonAttrs.length();i++) {
            // Each attribute keeps only its name and value, the same "attrValue" key showOrderInfo
            // reads when it lists attributes.
            JSONObject attrObj = (JSONObject) jsonAttrs.get(i);
            HashMap<String, String> listAttr = new HashMap<>();
            listAttr.put("attrName",attrObj.getString("attrName"));
            listAttr.put("attrValue",attrObj.getString("attrValue"));
            listAttrs.add(listAttr);
          }
          goods.setAttrValues(listAttrs);
            Intent detailIntent = new Intent(ConfirmationOrderActvitity.this, GoodsDatailActivity.class);
          // The goods go under "dataBean", the same extra key onCreate reads when started with
          // "what" equal to 1.
          detailIntent.putExtra("dataBean", goods);
            startActivity(detailIntent);
        } catch (JSONException e) {

          AppUtils.logDebug("GoodsDatailActivity","JSONException "+e);
        }
      }


    });


  }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The order preview reply from the previous screen; parseOrderData reads it during
        // showOrderInfo.
        responseData = getIntentString("response");
        pageMode = this.getIntent().getIntExtra("what",0);
        if(pageMode==1) {
          goodsInfo = (OrderBean.OrderGoods) this.getIntent().getSerializableExtra("dataBean");
        }
      // The loader gets the handler before showOrderInfo runs, so images it loads later arrive as
      // messages 2 and 3.
      imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
      imageLoader.setHandler(messageHandler);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_confirm_order);

        // Order matters: views are bound first, showOrderInfo fills them, and listeners are
        // attached last.
        bindViews();
        showOrderInfo();
        bindListeners();
    }

  /**
   * Counts selected goods across all notices and returns true for more than one; for example one
   * selected in notice 0 and one in notice 1 gives 2, so true.
   */
  public Boolean hasSeveralSelectedGoods() {
        int num = 0;
    for (int i = 0; i < AppState.notices.size(); i++) {
      List<OrderBean.OrderGoods> goods = AppState.notices.get(i).getGoods();

      for (int j = 0; j < goods.size(); j++) {
        if (goods.get(j).getSelected() == 1) {
          num++;
        }
      }
    }
    if (num > 1) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * Reads "data" from a SUCCESS reply as the Alipay order string; another code or bad JSON stops
   * here and is logged only on a parse failure.
   */
  public void startAlipay(String responseData){
    try {
      JSONObject obj = new JSONObject(responseData);

      String responseCode = obj.getString("code");

      if (!ResultCode.SUCCESS.getCode().equals(responseCode)) {

        return;
      }

      String data = obj.getString("data");
      final String payInfo = data;

      // PayTask.pay blocks until the payment flow ends, so it runs on its own thread, and its
      // result string comes back to the handler as message 1001.
      Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
          PayTask alipay = new PayTask(ConfirmationOrderActvitity.this);
          String result = alipay.pay(payInfo, true);
          Message msg = new Message();
          msg.what = 1001;
          msg.obj = result;
          messageHandler.sendMessage(msg);
        }
      };

      Thread payThread = new Thread(payRunnable);


      payThread.start();


    } catch (JSONException e) {
      AppUtils.logDebug("ord", "paysuccess e" + e);
    }
    }
}
