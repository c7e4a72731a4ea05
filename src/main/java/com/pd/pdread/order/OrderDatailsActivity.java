/*
 * Shows one shop order, fetched by its order number, and lets the user act on it according to its
 * numeric state: pay, cancel, delete, change the delivery address, confirm receipt, finish a
 * refund or return, view logistics or contact service. loadOrderInfo replaces orderBean from the
 * server, and refreshOrderView rebuilds the state-dependent views from it. Status changes go
 * through changeOrderStatus, which stores the new state locally and calls refreshOrderView again.
 * Payment runs Alipay's PayTask on a worker thread and posts the result to messageHandler, which
 * also drives the unpaid-order countdown through countdownTask. onCreate must read the intent
 * extras and call initViews before loadOrderInfo, because the load callbacks write to the view
 * fields.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.ArticleDetail;
import app.core.ExpressTrace;
import app.core.OrderBean;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.pay.PayResult;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDatailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order number taken from the launching intent. loadOrderInfo and loadUnreadMessages query by
     * it, so it can be used before orderBean exists.
     */
    String orderNo = "";

    /**
     * Tab index received in the "tabs" extra. It is handed back unchanged with result code 10 when
     * the screen closes through Back or after a successful delete.
     */
    int tabIndex = 0;
    
    TextView tvState;

    TextView tvOrderNumber;

    TextView tvOrderTime;

    TextView tvExpressInfo;

    TextView tvExpressTime;

    ImageView ivRightArrow;

    TextView tvName;

    TextView tvPhoneNum;

    TextView tvAddress;

    Button btReturnGoods;

    RelativeLayout rlInvoiceType;

    TextView tvInvoiceType;

    RelativeLayout rlInvoiceRaised;

    TextView tvInvoiceRaised;

    RelativeLayout rlTaxNumber;

    TextView tvTaxNumber;

    TextView tvTotalPrice;

    TextView tvFreight;

    TextView tvTotalCost;

    TextView tvPaymentAmount;

    ImageView ivContactService;

    Button btDeleteOrder;

    Button btLookLogistics;

    Button btBuyAgain;

    /**
     * Null until the first successful loadOrderInfo reply, then replaced by a new bean on each
     * load. The handlers that read it assume it is set, apart from the message and online-service
     * cases.
     */
    OrderBean orderBean;

    RelativeLayout rlLogistics;

    View viewDivider;

    Button btCopy;

    LinearLayout llOrderDetails;

    ListViewOrderDatails listGoods;

    ShopOrderAdapter adapter;

    TextView tvCustomerNum;

    /**
     * Number read from the popup layout's text each time the contact popup opens. The number-tap
     * case later passes it to dialPhone.
     */
    String customerNumber;

    /**
     * The most recently shown contact popup. showPopup creates a new one on every call, and the
     * popup's own click handlers dismiss it through this field.
     */
    private PopupWindow popupWindow;
    private Button btLogistics;
    private FrameLayout videoContainer;
    /**
     * Rebuilt from scratch by each successful loadExpressTraces reply and read only there.
     */
    private List<ExpressTrace>traceList;
    private ImageView ivMessage;
    /**
     * Created in onCreate with messageHandler as its handler. Its messages carry no 1001 code, so
     * they fall through to Handler's default handling.
     */
    protected ImageLoader imageCache;
    private TextView tvMessage;
    RefreshLayout refreshLayout;

    /**
     * Base class for messageHandler. Its handleMessage only defers to Handler, so the real
     * behaviour lives in the anonymous subclass below.
     */
    private static class OrderHandler extends Handler {
        public OrderHandler(OrderDatailsActivity activity) {
            new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run there. It receives the payment result as message 1001, runs countdownTask and
     * is also given to imageCache; any other message code reaches only super.handleMessage.
     */
    private Handler messageHandler = new OrderHandler(this){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // 1001 is the code that payOrder's worker thread uses to send the PayTask result
            // string.
            if (msg.what == 1001) {
                // 支付回调
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Status 9000 is treated as paid: the server check is sent, the local state
                // becomes 1, the countdown stops, and the views are set here directly instead of
                // calling refreshOrderView. Status 8000 only shows a pending toast and leaves the
                // state unchanged.
                if (TextUtils.equals(resultStatus, "9000")) {
                    checkPayResult(orderNo);
                    orderBean.setOrderState(1);
                    removeCallbacks(countdownTask);
                    Toast.makeText(OrderDatailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    // Mirrors most of the state-1 branch of refreshOrderView: order date, service
                    // icon, and the change-address button as the only action.
                    tvState.setText("卖家已经付款");
                    tvOrderTime.setText(orderBean.getOrderDate());
                    ivContactService.setVisibility(View.VISIBLE);

                    btDeleteOrder.setVisibility(View.GONE);
                    btLookLogistics.setVisibility(View.VISIBLE);
                    btLookLogistics.setText("修改地址");
                    btBuyAgain.setVisibility(View.GONE);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OrderDatailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 其他值就可以判断为支付失败
                    Toast.makeText(OrderDatailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }


            super.handleMessage(msg);
        }
    };

    /**
     * Minutes left before an unpaid order closes. refreshOrderView sets it and countdownTask
     * decrements it. Being static, it is one value for the class rather than one per screen.
     */
    private static long remainingMinutes;

    /**
     * Posted on messageHandler one minute after refreshOrderView sets remainingMinutes, it reposts
     * itself each minute while the count stays above zero. Example: with 2 minutes left, the first
     * run shows 1 and the second shows the closed text, which ends the chain. refreshOrderView,
     * the payment success path and onDestroy remove it.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // 每次减少1分钟
            remainingMinutes--;

            if (remainingMinutes > 0) {
                // 更新UI显示剩余时间
                tvOrderTime.setText("剩余" + remainingMinutes + "分钟自动关闭");

                // Schedule the task to be executed after another minute
                messageHandler.postDelayed(this, 60 * 1000); // 60秒后再次执行
            } else {
                // Only the text changes here; this task sends no status to the server. Closing on
                // the server happens on the next refreshOrderView that finds the order more than
                // 30 minutes old.
                tvOrderTime.setText("订单已经关闭");
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void dialPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user. FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
    }

    /**
     * Sends the address the user picked to the server on a plain background thread. The address
     * string joins the same four ArticleDetail parts that onActivityResult shows, a null part left
     * out. On a failure the user is told and the order is loaded again as the server holds it.
     */
    private void updateAddress(ArticleDetail addr) {
        // postWithAuth returns its reply synchronously, so the call runs on its own thread to keep
        // it off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("id", orderBean.getId());
                    // The ids map back onto the same ArticleDetail fields that loadOrderInfo
                    // fills: cityId from cover, provinceId from tag, countryId from content,
                    // consignee from subtitle, phone from author. A change to one mapping needs
                    // the same change in the other.
                    params.put("cityId", addr.getCover());
                    params.put("provinceId", addr.getTag());
                    params.put("countryId", addr.getContent());
                    String address = (addr.getTitle() == null ? "" : addr.getTitle()) + (addr.getSummary() == null ? "" : addr.getSummary()) +
                            (addr.getSource() == null ? "" : addr.getSource()) + (addr.getPublishTime() == null ? "" : addr.getPublishTime());
                    params.put("address", address);
                    params.put("consignee", addr.getSubtitle());
                    params.put("phone", addr.getAuthor());

                    String url = "https://shop.example:443/shop/order/orderReceiverChange";
                    String reply = AppUtils.postWithAuth(url, params.toString());
                    // Only a non-null reply carrying the success code returns here. A null reply,
                    // any other code, or an exception thrown above falls through to the failure
                    // path below.
                    if (reply != null && ResultCode.SUCCESS.getCode().equals(new JSONObject(reply).getString("code"))) {
                        return;
                    }
                } catch (Exception ignored) {
                }
                // The toast and the reload touch the UI, so they go back to the main thread.
                // Reloading replaces the address that onActivityResult put on orderBean with the
                // server's copy.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OrderDatailsActivity.this, "修改地址失败", Toast.LENGTH_SHORT).show();
                        loadOrderInfo();
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the server to move this order to orderState and, on a success code, stores the same
     * value locally and rebuilds the views. Callers pass 4 to cancel an unpaid order, 3 to confirm
     * receipt, and 6 or 8 to finish a refund or return. Example: refreshOrderView on an unpaid
     * order older than 30 minutes calls this with 4; the success reply sets state 4 and
     * refreshOrderView runs again in the closed branch, which does not call back here.
     */
    private void changeOrderStatus(String orderState) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("id", orderBean.getId() + "");
        postParams.put("orderState", orderState);

        // The template with its {} placeholders and the parameter map go to
        // AppUtils.buildApiUrlWithParams to form the request URL. Every GET request in this class
        // is built the same way.
        String url = "/shop/order/orderStatusChange?id={}&orderState={}";
        String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
        GetBuilder statusChangeGetBuilder = OkHttpUtils.get();
        statusChangeGetBuilder.url(fullUrl);
        // Each GET request here sends AppState.token as the Authorization header, read at the
        // moment the request is built.
        statusChangeGetBuilder.addHeader("Authorization", AppState.token);
        statusChangeGetBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A network error only shows a toast; the local state and the views stay as
                    // they were.
                    Toast.makeText(
                            getBaseContext(),
                            "获取订单详情保持 ",
                            Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String code = jsonObj.getString("code");
                        // A failure code hides the whole details layout and leaves orderBean's
                        // state unchanged.
                        if (!ResultCode.SUCCESS.getCode().equals(code)) {
                            llOrderDetails.setVisibility(View.INVISIBLE);
                            return;
                        }

                        // Integer.valueOf throws NumberFormatException for a non-numeric state,
                        // and that is not caught by the JSONException handler; every caller here
                        // passes a number.
                        orderBean.setOrderState(Integer.valueOf(orderState));
                        // Rebuilding from the new state also stops or restarts the countdown and
                        // redraws the invoice and address rows.
                        refreshOrderView();
                    } catch (JSONException e) {
                        AppUtils.logDebug("lpp", "提交订单 JSONException" + e);
                    }
                }
            });
    }

    /**
     * Fetches one goods record and opens GoodsDatailActivity with it; the Buyagain button calls
     * this when the order state is 3. The record is copied field by field into an OrderGoods sent
     * as the "dataBean" extra. onActivityResult has no branch for request code 100, so that result
     * only reaches super.
     */
    private void loadGoodsDetail(int goodsId) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("goodId", goodsId + "");

        String url = "/shop/goods/info?goodId={}";
        String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
        GetBuilder goodsDetailGetBuilder = OkHttpUtils.get();
        goodsDetailGetBuilder.url(fullUrl);
        goodsDetailGetBuilder.addHeader("Authorization", AppState.token);
        goodsDetailGetBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(final Call call, Exception e, int i) {
                    AppUtils.logDebug("lmy", "获取 clickOrderDatailItem 的 e " + e);
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String code = jsonObj.getString("code");
                        // A failure code, like an error callback, opens nothing; errors are only
                        // logged.
                        if (!ResultCode.SUCCESS.getCode().equals(code)) {
                            return;
                        }

                        JSONObject data = jsonObj.getJSONObject("data");
                        int goodId = data.getInt("id");

                        OrderBean.OrderGoods orderDRs = new OrderBean.OrderGoods();
                        orderDRs.setOrderGoodId(data.getInt("id"));
                        orderDRs.setNames(data.getString("names"));
                        orderDRs.setGoodsName(data.getString("goodsName"));
                        orderDRs.setGoodsImg(data.getString("smallImage"));
                        orderDRs.setSellPrice(data.getDouble("price"));
                        orderDRs.setFreight(data.getDouble("freight"));
                        orderDRs.setDescription(data.getString("description"));
                        orderDRs.setBussinessId(data.getString("bussinessId"));
                        orderDRs.setBussinessName(data.getString("bussinessName"));
                        orderDRs.setSaleType(data.getInt("saleType"));

                        // Image URLs and attribute name/value pairs are copied in the order the
                        // server sends them. A missing key raises JSONException, which abandons
                        // the whole step before the screen opens.
                        JSONArray arrImageList = data.getJSONArray("imgSet");
                        ArrayList<String> imageList = new ArrayList<>();
                        for (int j = 0; j < arrImageList.length(); j++) {
                            imageList.add((String) arrImageList.get(j));
                        }
                        orderDRs.setImgSet(imageList);

                        // Attribute List
                        JSONArray attrArray = data.getJSONArray("attrValueList");
                        ArrayList<HashMap<String, String>> attrList = new ArrayList<>();
                        for (int j = 0; j < attrArray.length(); j++) {
                            JSONObject attrObjData = (JSONObject) attrArray.get(j);

                            HashMap<String, String> attrObj = new HashMap<>();
                            attrObj.put("attrName", attrObjData.getString("attrName"));
                            attrObj.put("attrValue", attrObjData.getString("attrValue"));

                            attrList.add(attrObj);
                        }
                        orderDRs.setAttrValueList(attrList);

                        Intent intent = new Intent(OrderDatailsActivity.this,
                                GoodsDatailActivity.class);
                        intent.putExtra("dataBean", orderDRs);
                        startActivityForResult(intent, 100);
                    } catch (JSONException e) {
                        AppUtils.logDebug("GoodsDatailActivity", "JSONException " + e);
                    }
                }
            });
    }

    /**
     * Rebuilds the state-dependent views from orderBean. States 0 to 8 each have a branch; any
     * other value updates only the shared parts after the chain. Each branch sets only some views,
     * so a view it does not touch keeps what the layout or an earlier rebuild left. Example:
     * btDeleteOrder hidden in state 2 is still hidden after confirming receipt moves the order to
     * 3, because branch 3 sets only its text.
     */
    private void refreshOrderView() {
        messageHandler.removeCallbacks(countdownTask);
        // Trade complete: the order number and date are shown, and the logistics row, copy button,
        // divider, service icon and Buyagain are hidden.
        if (orderBean.getOrderState() == 3) {
            btReturnGoods.setVisibility(View.GONE);
            tvState.setText("交易成功");
            tvOrderNumber.setText("订单号:" + orderBean.getOrderNo());
            tvOrderTime.setText("下单时间:" + orderBean.getOrderDate());

            btCopy.setVisibility(View.GONE);
            rlLogistics.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            ivContactService.setVisibility(View.GONE);
            btDeleteOrder.setText("删除订单");
            btLookLogistics.setText("查看物流");
            btBuyAgain.setText("再次购买");
            btBuyAgain.setVisibility(View.GONE);
        }else if (orderBean.getOrderState() == 0) {
            rlLogistics.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            btReturnGoods.setVisibility(View.GONE);

            tvState.setText("等待买家付款");
            tvOrderNumber.setVisibility(View.GONE);

            long minutes = AppUtils.minutesSince(orderBean.getOrderDate());
            // An order more than 30 minutes old is closed: the closed texts show at once and
            // status 4 is requested. Example: an order placed 45 minutes ago gives 45 > 30, so no
            // countdown starts.
            if (minutes > 30) {
                tvOrderTime.setText("不想买了");
                ivContactService.setVisibility(View.VISIBLE);
                btDeleteOrder.setText("删除订单");
                btLookLogistics.setVisibility(View.GONE);
                btBuyAgain.setVisibility(View.GONE);
                changeOrderStatus("4");
            } else {
                // Example: an order placed 12 minutes ago gives 30 - 12 = 18. A rebuild stops the
                // earlier countdown chain before this one is posted.
                remainingMinutes = 30 - minutes;
                tvOrderTime.setText("剩余" + remainingMinutes + "分钟自动关闭");
                // The first tick comes a minute later. At exactly 30 minutes remainingMinutes is
                // 0, so the text shows 0 and the first tick replaces it with the closed text.
                messageHandler.postDelayed(countdownTask, 60 * 1000);

                ivContactService.setVisibility(View.VISIBLE);
                // In this state the three buttons mean cancel (status 4), change address
                // (ModifyAddressActivity) and pay (buyAgain), matching the state-0 cases in
                // onClick.
                btDeleteOrder.setText("取消订单");
                btLookLogistics.setText("修改地址");
                btBuyAgain.setText("付款");
            }
        }else if (orderBean.getOrderState() == 1) {
            rlLogistics.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);

            tvState.setText("买家已付款");
            tvOrderNumber.setVisibility(View.GONE);
            tvOrderTime.setText(orderBean.getOrderDate());
            btReturnGoods.setVisibility(View.VISIBLE);
            ivContactService.setVisibility(View.VISIBLE);
            btDeleteOrder.setVisibility(View.GONE);
            btLookLogistics.setText("修改地址");
            btBuyAgain.setVisibility(View.GONE);
        }else if (orderBean.getOrderState() == 2) {
            btReturnGoods.setVisibility(View.GONE);
            tvState.setText("卖家已发货");
            tvOrderNumber.setText("订单号:" + orderBean.getOrderNo());
            tvOrderTime.setText("下单时间:" + orderBean.getOrderDate());

            rlLogistics.setVisibility(View.VISIBLE);
            loadExpressTraces();
            viewDivider.setVisibility(View.VISIBLE);
            btCopy.setVisibility(View.VISIBLE);
            btReturnGoods.setVisibility(View.VISIBLE);
            ivContactService.setVisibility(View.VISIBLE);
            btLookLogistics.setText("查看物流");
            btDeleteOrder.setVisibility(View.GONE);
            btBuyAgain.setVisibility(View.VISIBLE);
            btBuyAgain.setText("确认收货");
        }else if (orderBean.getOrderState() == 4) {
            tvState.setText("交易关闭");
            tvOrderTime.setText("不想买了");
            tvOrderNumber.setVisibility(View.GONE);

            ivContactService.setVisibility(View.VISIBLE);
            btDeleteOrder.setText("删除订单");
            btLookLogistics.setVisibility(View.GONE);
            btBuyAgain.setVisibility(View.GONE);

            rlLogistics.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            btReturnGoods.setVisibility(View.VISIBLE);
        }else if (orderBean.getOrderState() == 5) {
            tvState.setText("退款处理中");
            tvOrderNumber.setText("订单号: " + orderBean.getOrderNo());
            tvOrderTime.setText("订单取消时间: " + orderBean.getOrderDate());
            btLookLogistics.setVisibility(View.GONE);
            rlLogistics.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);

            btBuyAgain.setVisibility(View.VISIBLE);
            btBuyAgain.setText("退款成功");
        }else if (orderBean.getOrderState() == 6) {
            btReturnGoods.setVisibility(View.GONE);
            tvState.setText("退款成功");
            tvOrderNumber.setText("订单号:" + orderBean.getOrderNo());
            tvOrderTime.setText("下单时间:" + orderBean.getOrderDate());

            rlLogistics.setVisibility(View.VISIBLE);
            btLookLogistics.setVisibility(View.GONE);
            loadExpressTraces();
            btBuyAgain.setVisibility(View.GONE);
            btDeleteOrder.setText("删除订单");
            btDeleteOrder.setVisibility(View.VISIBLE);
        }else if (orderBean.getOrderState() == 7) {
            btReturnGoods.setVisibility(View.GONE);
            tvState.setText("退换货处理中");
            tvOrderNumber.setText("订单号:" + orderBean.getOrderNo());
            tvOrderTime.setText("下单时间:" + orderBean.getOrderDate());
            rlLogistics.setVisibility(View.VISIBLE);
            loadExpressTraces();
            btBuyAgain.setVisibility(View.VISIBLE);
            btBuyAgain.setText("退货退款成功");
        }else if (orderBean.getOrderState() == 8) {
            btReturnGoods.setVisibility(View.GONE);
            tvState.setText("退换货成功");
            tvOrderNumber.setText("订单号:" + orderBean.getOrderNo());
            tvOrderTime.setText("下单时间:" + orderBean.getOrderDate());

            rlLogistics.setVisibility(View.VISIBLE);
            loadExpressTraces();
            btDeleteOrder.setText("删除订单");
            btDeleteOrder.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every rebuild, so the goods list follows the orderBean that
        // was just loaded.
        adapter = new ShopOrderAdapter(orderBean, this);
        listGoods.setAdapter(adapter);

        // The strings "null", "0" and the empty string all mean no invoice, so the three invoice
        // rows are hidden. Any other value is taken as the tax number.
        if(orderBean.getIdentificationNumber().equals("null") || orderBean.getIdentificationNumber().equals("0") || orderBean.getIdentificationNumber().equals("")) {
            rlInvoiceType.setVisibility(View.GONE);
            rlInvoiceRaised.setVisibility(View.GONE);
            rlTaxNumber.setVisibility(View.GONE);
        }else {
            // A head is treated as a company invoice, shown with its tax number. getString returns
            // the text "null" for JSON null, which counts as no head.
            if(orderBean.getHead() != null && !orderBean.getHead().equals("null")){
                tvInvoiceType.setText("企业");
                tvTaxNumber.setText(orderBean.getIdentificationNumber());
            }else {
                    tvInvoiceType.setText("个人");
                    rlTaxNumber.setVisibility(View.GONE);
                }
            // The invoice type text goes into the raised-to row for both company and personal
            // invoices.
            tvInvoiceRaised.setText(orderBean.getInvoiceType());
        }
        // Name and phone come from the address bean's subtitle and author, the fields that
        // loadOrderInfo and the address picker fill.
        tvName.setText(orderBean.getAddress().getSubtitle());
        tvPhoneNum.setText(orderBean.getAddress().getAuthor());

        // The address joins title, summary, source and publish time, each trimmed; the first three
        // are skipped when empty. loadOrderInfo fills only publish time, from the server's address
        // field. Example: the parts "A ", null, "" and " B" give "AB".
        String addr = "";
        if (orderBean.getAddress().getTitle() != null && !orderBean.getAddress().getTitle().equals("")){
            addr = orderBean.getAddress().getTitle().trim();
        }
        if (orderBean.getAddress().getSummary() != null && !orderBean.getAddress().getSummary().equals("")){
            addr += orderBean.getAddress().getSummary().trim();
        }
        if (orderBean.getAddress().getSource() != null && !orderBean.getAddress().getSource().equals("")){
            addr += orderBean.getAddress().getSource().trim();
        }
        if (orderBean.getAddress().getPublishTime() != null){
            addr += orderBean.getAddress().getPublishTime().trim();
        }
        //去除空格
        addr = AppUtils.removeWhitespace(addr);
        tvAddress.setText(addr);
        // Amounts are shown as raw doubles through string concatenation, so 12.5 shows as "12.5"
        // and 10 as "10.0". Both cost fields show the payment amount.
        tvTotalPrice.setText(orderBean.getTotalPrice()+"");
        tvFreight.setText(orderBean.getFreight()+"");
        tvTotalCost.setText(orderBean.getPaymentAmount()+"");
        tvPaymentAmount.setText(orderBean.getPaymentAmount()+"");

        // These three listeners are attached here rather than in initViews, so those views react
        // only after the first rebuild. Attaching them again on later rebuilds changes nothing.
        btDeleteOrder.setOnClickListener(this);
        btReturnGoods.setOnClickListener(this);
        ivRightArrow.setOnClickListener(this);
    }

    /**
     * Fetches the order by orderNo, builds a new bean from the reply and calls refreshOrderView.
     * Any local change on the old bean, such as a picked address or a locally set state, is
     * replaced by the server's values. An error callback or a failure code hides the details
     * layout; a JSONException is only logged and leaves the screen as it was.
     */
    private void loadOrderInfo() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("orderNo", orderNo + "");

        String url = "/shop/order/orderInfo?orderNo={}";
        String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
        GetBuilder asGetBuilder = OkHttpUtils.get();
        asGetBuilder.url(fullUrl);
        asGetBuilder.addHeader("Authorization", AppState.token);
        asGetBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    llOrderDetails.setVisibility(View.INVISIBLE);
                    Toast.makeText(
                            getBaseContext(),
                            "获取订单详情保持 ",
                            Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String code = jsonObj.getString("code");
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        if (!ResultCode.SUCCESS.getCode().equals(code)) {
                            llOrderDetails.setVisibility(View.INVISIBLE);
                            return;
                        }

                        // orderBean is replaced only after the code check passes, so a failure
                        // reply keeps the previous bean.
                        orderBean = new OrderBean();
                        ArticleDetail address = new ArticleDetail();
                        //订单信息 dataBean
                        orderBean.setId(dataObj.getInt("id"));
                        address.setSubtitle(dataObj.getString("consignee"));
                        address.setAuthor(dataObj.getString("phone"));
                        address.setContent(dataObj.getString("countryId"));
                        address.setTag(dataObj.getString("provinceId"));
                        address.setCover(dataObj.getString("cityId"));
                        orderBean.setHead(dataObj.getString("head"));
                        orderBean.setInvoiced(dataObj.getString("isInvoiced"));
                        orderBean.setIdentificationNumber(dataObj.getString("identificationNumber"));
                        address.setPublishTime(dataObj.getString("address"));
                        orderBean.setAddress(address);
                        orderBean.setBussinessId(dataObj.getInt("bussinessId"));
                        orderBean.setBussinessName(dataObj.getString("bussinessName"));
                        orderBean.setOrderState(dataObj.getInt("orderState"));
                        orderBean.setTotalPrice(dataObj.getDouble("totalPrice"));
                        orderBean.setOrderNo(dataObj.getString("orderNo"));
                        orderBean.setPurchaser(dataObj.getInt("purchaser"));
                        orderBean.setOrderDate(dataObj.getString("orderDate"));
                        orderBean.setFreight(dataObj.getDouble("freight"));
                        orderBean.setInvoiceType(dataObj.getString("invoiceType"));
                        orderBean.setSumGoodsPrice(dataObj.getString("sumGoodsPrice"));
                        orderBean.setTrackingNumber(dataObj.getString("trackingNumber"));

                        // Each orderGoodsVOList entry becomes one OrderGoods, in reply order.
                        // Buyagain in state 3 reads the first entry's goods id.
                        JSONArray arrList = dataObj.getJSONArray("orderGoodsVOList");
                        ArrayList<OrderBean.OrderGoods> orderGoodsList = new ArrayList<>();
                        for (int j = 0; j < arrList.length(); j++) {
                            OrderBean.OrderGoods orderGoods = new OrderBean.OrderGoods();

                            //订单商品 list
                            JSONObject orderGoodsObj = (JSONObject) arrList.get(j);
                            orderGoods.setOrderGoodId(orderGoodsObj.getInt("orderGoodId"));
                            orderGoods.setOrderNo(orderGoodsObj.getString("orderNo"));
                            orderGoods.setGoodsId(orderGoodsObj.getInt("goodsId"));
                            orderGoods.setGoodsName(orderGoodsObj.getString("goodsName"));
                            orderGoods.setGoodsAttribute(orderGoodsObj.getString("goodsAttribute"));
                            orderGoods.setGoodsImg(orderGoodsObj.getString("goodsImg"));
                            orderGoods.setSellPrice(orderGoodsObj.getDouble("sellPrice"));
                            orderGoods.setQuantity(orderGoodsObj.getInt("quantity"));
                            orderGoods.setAmount(orderGoodsObj.getString("amount"));
                            orderGoodsList.add(orderGoods);
                        }
                        orderBean.setOrderGoodsList(orderGoodsList);

                        refreshOrderView();
                    } catch (JSONException e) {
                        AppUtils.logDebug("lpp", "提交订单 JSONException" + e);
                    }
                }
            });
    }

    /**
     * Loads the express trace of this order and shows the last entry. On an error or a
     * non-success code the logistics row stays visible with whatever it showed before; an empty
     * list hides it.
     */
    private void loadExpressTraces() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("orderNo", orderBean.getOrderNo());
        String url = "/shop/express/info?orderNo={}";
        String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(fullUrl);
        getBuilder.addHeader("Authorization", AppState.token);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if(rlLogistics != null) {
                    rlLogistics.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String code = jsonObj.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        if(rlLogistics != null) {
                            rlLogistics.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    JSONArray traces = dataObj.getJSONArray("traces");
                    // A fresh list on each successful reply means traces from an earlier load
                    // never mix with the new ones.
                    traceList = new ArrayList<>();
                    for (int j = 0; j < traces.length(); j++) {
                        ExpressTrace expressTrace = new ExpressTrace();
                        JSONObject traceObj = (JSONObject) traces.get(j);
                        expressTrace.setAcceptStation(traceObj.getString("acceptStation"));
                        expressTrace.setAcceptTime(traceObj.getString("acceptTime"));
                        
                        traceList.add(expressTrace);
                    }
                    
                    // The last entry is shown. Example: with three traces, index 2 fills both the
                    // info text and the time text.
                    if(traceList != null && traceList.size() > 0) {
                        int tracesSize = traceList.size();
                        tvExpressInfo.setText(traceList.get(tracesSize - 1).getAcceptStation());
                        tvExpressTime.setText(traceList.get(tracesSize - 1).getAcceptTime());
                    }else if(rlLogistics != null && viewDivider != null) {
                        rlLogistics.setVisibility(View.GONE);
                        viewDivider.setVisibility(View.GONE);
                    }
                } catch (JSONException ignored) {
                }
            }
        });
    }

    /**
     * Binds the layout's views to the fields and attaches part of the click listeners; the rest
     * are attached in refreshOrderView and on the popup's views. It must run before loadOrderInfo,
     * whose callbacks write to these fields. Some views are looked up into locals only. The
     * refresh layout gets a classic header, and load-more is turned off.
     */
    private void initViews() {
        Button btBack = findViewById(R.id.button_backward);
        tvState = findViewById(R.id.tv_state);
        tvOrderNumber = findViewById(R.id.tv_ordernumber);
        tvOrderTime = findViewById(R.id.tv_order_times);
        ImageView ivCar = findViewById(R.id.imageview_car);
        tvExpressInfo = findViewById(R.id.tv_expressinfo);
        tvExpressTime = findViewById(R.id.tv_expresstimeinfo);
        ivRightArrow = findViewById(R.id.iv_right_arrow);
        tvName = findViewById(R.id.tv_name);
        tvPhoneNum = findViewById(R.id.tv_phonenum);
        ImageView ivOrderCar = findViewById(R.id.iv_ordercar);
        tvAddress = findViewById(R.id.tv_orderdatailaddress);
        btReturnGoods = findViewById(R.id.bt_return_goods);
        rlInvoiceType = findViewById(R.id.rl_Invoicetype);
        tvInvoiceType = findViewById(R.id.tv_Invoicetype);
        View viewInvoiceType = findViewById(R.id.view_Invoicetype);
        rlInvoiceRaised = findViewById(R.id.rl_Invoicesareraised);
        tvInvoiceRaised = findViewById(R.id.tv_Invoicesareraised);
        View viewInvoiceRaised = findViewById(R.id.view_Invoicesareraised);
        rlTaxNumber = findViewById(R.id.rl_Enterprisetaxnumber);
        tvTaxNumber = findViewById(R.id.tv_Enterprisetaxnumber);
        View viewTaxNumber = findViewById(R.id.view_Enterprisetaxnumber);
        tvTotalPrice = findViewById(R.id.tv_totle_price);
        tvFreight = findViewById(R.id.tv_freight);
        tvTotalCost = findViewById(R.id.tv_Totalcost);
        tvPaymentAmount = findViewById(R.id.tv_Amountofpayment);
        ivContactService = findViewById(R.id.im_ContactCustomerService);
        btDeleteOrder = findViewById(R.id.bt_Deleteorder);
        btLookLogistics = findViewById(R.id.bt_Lookatlogistics);
        btLookLogistics.setOnClickListener(this);

        btBuyAgain = findViewById(R.id.Buyagain);
        rlLogistics = findViewById(R.id.rl_logisticinfo);
        viewDivider = findViewById(R.id.view_color_whitegray);
        btCopy = findViewById(R.id.bt_copt);
        llOrderDetails = findViewById(R.id.ll_order_datails);
        listGoods = findViewById(R.id.listview_item);
        btLogistics = findViewById(R.id.button_logistics);
        ivContactService.setOnClickListener(this);
        btBuyAgain.setOnClickListener(this);
        btLogistics.setOnClickListener(this);

        ivMessage = findViewById(R.id.message);
        ivMessage.setOnClickListener(this);
        videoContainer = findViewById(R.id.fl_video);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableLoadMore(false);
        tvMessage = findViewById(R.id.tv_message);
    }

    /**
     * Asks the server for payment data for this order and business, then hands the raw reply to
     * payOrder. The pay button of an unpaid order (state 0) calls this. Errors are only logged.
     */
    private void buyAgain(OrderBean order) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("orderNo", order.getOrderNo());
        postParams.put("bussinessId", order.getBussinessId() + "");

        String url = "/shop/to/buy?orderNo={}&bussinessId={}";
        String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
        OkHttpRequestBuilder requestBuilder = OkHttpUtils.get();
        requestBuilder.url(fullUrl);
        // OkHttpUtils.get returns a GetBuilder, so the cast succeeds and the header can be added
        // through the GetBuilder reference.
        GetBuilder asGetBuilder = (GetBuilder) requestBuilder;
        asGetBuilder.addHeader("Authorization", AppState.token);
        asGetBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    AppUtils.logDebug("lpp", "payGoods response e" + e);
                }

                @Override
                public void onResponse(String response, int i) {
                    payOrder(response);
                }
            });
    }

    /**
     * Shows the given content in a full-width popup at the bottom of the details layout and stores
     * it in popupWindow. Focusable and outside-touchable with a background drawable, the popup
     * closes on Back or on a tap outside it. On dismiss, the video container is hidden and the
     * window alpha is reset to 1.
     */
    private void showPopup(View view) {

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style); //添加动画
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.ll_order_datails), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(videoContainer != null) {
                    videoContainer.setVisibility(View.GONE);
                }
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Sets the activity window's alpha, where 1 is fully opaque. The calls in this class pass 1f,
     * so the window is not dimmed.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Asks the server to check payment for orderNo after a 9000 status. Both callbacks are empty,
     * so the reply does not change the screen, and the paid layout that messageHandler already set
     * stays.
     */
    protected void checkPayResult(String orderNo) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("orderNo", orderNo);
        String url = "/shop/pay/check?orderNo={}";
        String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
        OkHttpRequestBuilder requestBuilder = OkHttpUtils.get();
        requestBuilder.url(fullUrl);
        GetBuilder asGetBuilder = (GetBuilder) requestBuilder;
        asGetBuilder.addHeader("Authorization", AppState.token);
        asGetBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {

            }
        });        
        
    }
    
    /**
     * Fetches the unread message count for orderNo, then makes tvMessage visible and shows the
     * reply's data text in it. A failure code, a parse error or a network error leaves tvMessage
     * as it was.
     */
    public void loadUnreadMessages() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("orderNo", orderNo);

        String url = "/shop/custom/getMessageNoRead?orderNo={}";
        String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
        GetBuilder asGetBuilder = OkHttpUtils.get();
        asGetBuilder.url(fullUrl);
        asGetBuilder.addHeader("Authorization", AppState.token);
        asGetBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String code = jsonObj.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        return;
                    }

                    String numberData = jsonObj.getString("data");
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(numberData);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
        
    }

    /**
     * Takes the raw server reply from buyAgain. On the success code, its data string is the order
     * string handed to Alipay's PayTask; any other code or a parse error starts no payment.
     */
    public void payOrder(String responseStr) {
        try {
            JSONObject jsonObj = new JSONObject(responseStr);
            String code = jsonObj.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                return;
            }
            String payData = jsonObj.getString("data");

            // PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its
            // result string goes back to the main thread as message 1001 on messageHandler.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(OrderDatailsActivity.this);
                    String result = alipay.pay(payData, true);

                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = result;
                    messageHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            AppUtils.logDebug("lmy", "paysuccess e" + e);
        }

    }
    
    /**
     * Handles only request code 2 with result code 2: the address picked in ModifyAddressActivity,
     * sent in the "DataAddress" extra. The new address is stored on orderBean, shown, and sent by
     * updateAddress. Unlike refreshOrderView, the parts are joined untrimmed and empty parts are
     * not skipped before whitespace is removed. Other results, including request 100 from
     * loadGoodsDetail, go only to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 2 && resultCode == 2){
            if(data != null) {
                    //获取选择地址信息
                    ArticleDetail address=(ArticleDetail)data.getSerializableExtra("DataAddress");
                    if(address != null) {
                        orderBean.setAddress(address);
                        tvName.setText(orderBean.getAddress().getSubtitle());
                        tvPhoneNum.setText(orderBean.getAddress().getAuthor());

                        String addr = "";
                        if (orderBean.getAddress().getTitle() != null){
                            addr = orderBean.getAddress().getTitle();
                        }
                        if (orderBean.getAddress().getSummary() != null){
                            addr += orderBean.getAddress().getSummary();
                        }
                        if (orderBean.getAddress().getSource() != null){
                            addr += orderBean.getAddress().getSource();
                        }
                        if (orderBean.getAddress().getPublishTime() != null){
                            addr += orderBean.getAddress().getPublishTime();
                        }
                        //去除空格
                       addr = AppUtils.removeWhitespace(addr);
                        tvAddress.setText(addr);

                        updateAddress(address);
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }    
    
    /**
     * One switch serves the screen's buttons and the contact popup's number and online-service
     * texts, which get this listener when the popup opens. The same state numbers as in
     * refreshOrderView decide what each button does; a state with no case for a button makes the
     * tap do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_Deleteorder:
                // An unpaid order is cancelled (status 4), and states 3, 4, 5, 6 and 8 are deleted
                // on the server. States 1, 2 and 7 do nothing here.
                if (orderBean.getOrderState() == 0) {
                    changeOrderStatus("4");
                } else if (orderBean.getOrderState() == 3 || orderBean.getOrderState() == 4 ||orderBean.getOrderState() == 5 ||
                        orderBean.getOrderState() == 6 ||orderBean.getOrderState() == 8    ) {
                    HashMap<String, String> postParams = new HashMap<String, String>();
                    postParams.put("id", orderBean.getId()+"");
                    String url = "/shop/order/orderDel?id={}";
                    String fullUrl = AppUtils.buildApiUrlWithParams(url, postParams);
                    GetBuilder asGetBuilder = OkHttpUtils.get();
                    asGetBuilder.url(fullUrl);
                    asGetBuilder.addHeader("Authorization", AppState.token);
                    asGetBuilder.build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            // A success reply finishes with result 10 and the tab index; a failure
                            // code or an error callback leaves the screen open.
                            try {
                                // A JSONException while reading the code falls past the empty
                                // catch, so it still finishes the screen with result 10.
                                if (!ResultCode.SUCCESS.getCode().equals(new JSONObject(response).getString("code"))) {
                                    return;
                                }
                            } catch (JSONException e) {
                            }
                            Intent intent = new Intent();
                            intent.putExtra("tabs", tabIndex);
                            setResult(10, intent);
                            finish();
                        }
                    });
                }
                break;
            case R.id.bt_return_goods:
                // The variable intent declared here is reused by later cases. Java scopes it over
                // the whole switch, and each later case assigns it before use. This screen
                // finishes after opening the return flow and sets no result.
                Intent intent = new Intent(OrderDatailsActivity.this, ReturnGoodsSelectActivity.class);
                intent.putExtra("dataBean", orderBean.getGoods().get(0));
                intent.putExtra("id", orderBean.getId());
                startActivity(intent);
                finish();
                break;
            case R.id.button_logistics:
                startActivity(new Intent(OrderDatailsActivity.this, LogisticsListviewActivity.class));
                break;
            case R.id.im_ContactCustomerService:
                // The popup content is inflated fresh on each tap, and the number shown in its
                // layout becomes the dial target.
                View contentView = LayoutInflater.from(this)
                        .inflate(R.layout.pop_contact_customer_service, null);

                tvCustomerNum = contentView.findViewById(R.id.tv_customer_num);
                customerNumber = tvCustomerNum.getText().toString();
                TextView tvOnlineCustomerService = contentView.findViewById(R.id.tv_online_customer_service);
                TextView tvCancelContactCustomerServices = contentView.findViewById(R.id.tv_cancel_contact_customer_service);
                if (tvCancelContactCustomerServices != null) {
                    tvCancelContactCustomerServices.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
							if(videoContainer != null) {
								videoContainer.setVisibility(View.GONE);
							}
                            popupWindow.dismiss();
                        }
                    });
                }
                tvCustomerNum.setOnClickListener(this);
                tvOnlineCustomerService.setOnClickListener(this);

                // showPopup runs first, so popupWindow refers to this popup before any of its
                // handlers can dismiss it. The video container then acts as a translucent backdrop
                // until dismissal hides it.
                showPopup(contentView);
                if(videoContainer != null) {
                    videoContainer.setVisibility(View.VISIBLE);
					videoContainer.setBackgroundColor(getResources().getColor(R.color.whiteTransparent));
				}
                setWindowAlpha(1.0f);
                break;
            case R.id.bt_Lookatlogistics://查看物流
                // States 0 and 1 open the address picker with request code 2, which
                // onActivityResult reads. States 2, 3 and 5 open the logistics screen for this
                // order number. Other states do nothing.
                if (orderBean.getOrderState() == 1 || orderBean.getOrderState() == 0) {
                    intent = new Intent(OrderDatailsActivity.this, ModifyAddressActivity.class);
                    startActivityForResult(intent, 2);
                } else if (orderBean.getOrderState() == 2 || orderBean.getOrderState() == 5 ||orderBean.getOrderState() == 3) {
                    Intent logisticsIntent = new Intent(OrderDatailsActivity.this, LogisticsActivity.class);
                    logisticsIntent.putExtra("orderNo", orderBean.getOrderNo());
                    startActivity(logisticsIntent);
                }
                break;
            // Buyagain changes meaning with the state: an unpaid order (0) starts payment, a
            // shipped order (2) moves to 3, and a finished order (3) opens its first goods item.
            case R.id.Buyagain:
                if( orderBean.getOrderState() == 2 ) { //订单状态为发货的情况下可以确认收货
                    changeOrderStatus("3");
                }else if(orderBean.getOrderState() == 0) {
                    buyAgain(orderBean);
                }else if(orderBean.getOrderState() == 3) {
                    loadGoodsDetail(orderBean.getOrderGoodsList().get(0).getGoodsId());
                }else if(orderBean.getOrderState() == 5) {
                    // A refund in progress (5) becomes refunded (6), a return in progress (7)
                    // becomes returned (8).
                    changeOrderStatus("6");
                }else if(orderBean.getOrderState() == 7) {
                    changeOrderStatus("8");
                }
                break;
            case R.id.tv_online_customer_service:
            	// The popup is dismissed before the order check, so the tap closes it even when
            	// the order has not loaded yet.
            	if(popupWindow != null) {
                    popupWindow.dismiss();
                }
                // orderBean is null until the order has loaded; a tap before then does nothing.
                if (orderBean == null) {
                    break;
                }
                intent = new Intent(OrderDatailsActivity.this, ContactMsgInterfaceActivity.class);
                intent.putExtra("orderNo", orderBean.getOrderNo());
                intent.putExtra("bussinessId", orderBean.getBussinessId()+"");
                startActivity(intent);
                break;
            // Dismisses the popup, then dials the number captured when the popup opened.
            case R.id.tv_customer_num:
            	if(popupWindow != null) {
                    popupWindow.dismiss();
                }
                dialPhone(customerNumber);
                break;
            case R.id.message:
                // orderBean is null until the order has loaded; a tap before then does nothing.
                if (orderBean == null) {
                    break;
                }
                intent = new Intent(OrderDatailsActivity.this, ContactMsgInterfaceActivity.class);
                intent.putExtra("orderNo", orderBean.getOrderNo());
                intent.putExtra("bussinessId", orderBean.getBussinessId()+"");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout, directs the image loader's messages to messageHandler, and reads
        // orderNo and the tab index from the intent. It then binds the views before the first
        // load, since loadOrderInfo's callbacks write to those views.
        setContentView(R.layout.activity_order_datails);
        imageCache = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
        imageCache.setHandler(messageHandler);
        orderNo = getIntent().getStringExtra("orderNo");
        tabIndex = getIntent().getIntExtra("tabs", 0);

        initViews();
        loadOrderInfo();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages stops the countdown and drops any pending payment
        // result, so neither updates views after the screen is gone.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }   
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with result code 10 and the tab index, the same result a successful delete
        // sends, so the caller gets the tab either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent();
            intent1.putExtra("tabs", tabIndex);
            setResult(10, intent1);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    } 

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first count is fetched alongside the
        // order, and each later return to this screen refreshes it.
        super.onResume();
        loadUnreadMessages();
    }
}
