/*
 * Shows one refund request, picked by the "id" intent extra, and lets the user cancel it or
 * contact customer service about its order. onCreate binds the views and starts loadRefundDetail,
 * whose reply is parsed into the refundInfo field and copied into the views, with the goods image
 * loaded through Glide. Button taps use that state: cancelling sends refundId to the cancel
 * endpoint and closes the screen on success, and contacting passes the order number and business
 * id from refundInfo to the contact screen. Both requests send AppState.token in the Authorization
 * header, and an ERROR_6 reply from either starts ErrorHandleThread.
 */
package com.pd.pdread.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import app.core.AppState;
import lib.shop.core.RefundInfo;
import app.core.ResultCode;
import lib.shop.core.task.ErrorHandleThread;
import app.util.AppUtils;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRefundDatail extends BaseActivity implements View.OnClickListener {

    TextView goodsStatusText;
    TextView goodsProcessTimeText;
    TextView returnMoneyText;
    TextView refundStateMoneyText;
    ImageView orderIcon;
    TextView orderTitleText;
    TextView orderSpecText;
    TextView refundReasonText;
    TextView refundMoneyText;
    TextView refundNumText;
    TextView refundTimeText;
    Button contactServiceButton;
    Button cancelApplyButton;
    TextView contactServiceText;
    SmartRefreshLayout refreshLayout;

    /**
     * Set only by a detail response with a success code; null until then.
     */
    RefundInfo refundInfo;
    /**
     * Read from the intent in onCreate; 0 when the extra is missing.
     */
    int refundId;

    /**
     * Asks the server to cancel refund refundId. A success code finishes the screen and ERROR_6
     * starts the error thread; any other code, a network error or bad JSON leaves the screen as it
     * is.
     */
    private void cancelRefund(int refundId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", refundId + "");
        // buildShopUrl receives the path template with its {} slot and the id in params.
        String url = AppUtils.buildShopUrl("/shop/refund/cancel?id={}",
                params);

        GetBuilder builder = OkHttpUtils.get();
        builder.url(url);
        builder.addHeader("Authorization", AppState.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        finish();
                    } else if (ResultCode.ERROR_6.getCode().equals(code)) {
                        new ErrorHandleThread(CheckRefundDatail.this, 1).start();
                    }
                } catch (JSONException ex) {

                }
            }
        });
    }

    /**
     * Loads the refund by refundId and fills every detail view from the reply.
     */
    private void loadRefundDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", refundId + "");
        String url = AppUtils.buildShopUrl("/shop/refund/refundDetail?id={}",
                params);

        GetBuilder builder = OkHttpUtils.get();
        builder.url(url);
        builder.addHeader("Authorization", AppState.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    //进行json解析
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (ResultCode.SUCCESS.getCode().equals(code)) {

                        // All fields are read before any view is set, so a missing or mistyped key
                        // throws into the catch below and the views keep their inflated content.
                        JSONObject data = jsonObject.getJSONObject("data");

                        refundInfo = new RefundInfo();

                        refundInfo.setId(data.getInt("id"));
                        refundInfo.setRefundType(data.getInt("refundType"));
                        refundInfo.setOrderNo(data.getString("orderNo"));
                        refundInfo.setOrderGoodsId(data.getInt("orderGoodsId"));
                        refundInfo.setGoodsName(data.getString("goodsName"));
                        refundInfo.setGoodsImage(data.getString("goodsImage"));
                        refundInfo.setGoodsNum(data.getString("goodsNum"));
                        refundInfo.setRefundMoney(data.getString("refundMoney"));
                        refundInfo.setRefundReason(data.getString("refundReason"));
                        refundInfo.setRefundExplain(data.getString("refundExplain"));
                        refundInfo.setGoodsAttribute(data.getString("goodsAttribute"));
                        refundInfo.setUploadImages(data.getString("uploadImages"));
                        refundInfo.setCtime(data.getString("ctime"));
                        refundInfo.setAccountId(data.getInt("accountId"));
                        refundInfo.setBussinessId(data.getInt("bussinessId"));
                        refundInfo.setIsDel(data.getInt("isDel"));
                        refundInfo.setStatus(data.getInt("status"));

                        // Status is an int code that AppUtils.getRefundStatus turns into display
                        // text.
                        goodsStatusText.setText(AppUtils.getRefundStatus(refundInfo.getStatus()));
                        goodsProcessTimeText.setText(refundInfo.getCtime());
                        // The refund amount is shown twice, in the header and in the status area.
                        returnMoneyText.setText(refundInfo.getRefundMoney() + "");
                        refundStateMoneyText.setText(refundInfo.getRefundMoney() + "");

                        String orderIconUrl=refundInfo.getGoodsImage();
                        // Placeholder and error use the same image, RGB_565 decoding takes two
                        // bytes per pixel instead of four, and DiskCacheStrategy.RESOURCE keeps
                        // the decoded result on disk.
                        RequestOptions requestOptions =
                                new RequestOptions()
                                        .placeholder(R.mipmap.bg_background_video)
                                        .error(R.mipmap.bg_background_video)
                                        .skipMemoryCache(false)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        RequestBuilder<Drawable> itemThumbBuilder =
                                Glide.with(CheckRefundDatail.this)
                                        .load(orderIconUrl);
                        itemThumbBuilder.apply(requestOptions);
                        itemThumbBuilder.into(orderIcon);

                        orderTitleText.setText(refundInfo.getGoodsName());
                        // org.json returns the text "null" for a JSON null, so the spec line is
                        // set only when an attribute is really present; otherwise it keeps its
                        // layout text.
                        if (refundInfo.getGoodsAttribute() != null && !refundInfo.getGoodsAttribute().equals("null")) {
                            orderSpecText.setText(refundInfo.getGoodsAttribute());
                        }
                        refundReasonText.setText(refundInfo.getRefundReason());
                        refundMoneyText.setText(refundInfo.getRefundMoney() + "");
                        refundNumText.setText(refundInfo.getGoodsNum());
                        refundTimeText.setText(refundInfo.getCtime());
                    } else if (ResultCode.ERROR_6.getCode().equals(code)) {
                        new ErrorHandleThread(CheckRefundDatail.this, 1).start();
                    }

                } catch (Exception e) {
                    // Catches JSON errors and any failure while filling the views; only a log line
                    // is written.
                    AppUtils.log("refundlog", "Exception e" + e);
                }
            }
        });

    }

    /**
     * Binds every view and wires the three clickable ones to onClick; pull-to-refresh and
     * load-more are turned off so the refresh layout acts only as a container.
     */
    private void initViews() {
        goodsStatusText = (TextView) findViewById(R.id.goods_status);
        goodsProcessTimeText = (TextView) findViewById(R.id.tv_goods_process_time);
        returnMoneyText = (TextView) findViewById(R.id.tv_return_money);
        refundStateMoneyText = (TextView) findViewById(R.id.tv_refund_state_money);
        orderIcon = (ImageView) findViewById(R.id.iv_ordericon);
        orderTitleText = (TextView) findViewById(R.id.tv_order_title);
        orderSpecText = (TextView) findViewById(R.id.tv_order_colorandnum);
        refundReasonText = (TextView) findViewById(R.id.tv_refund_reason);
        refundMoneyText = (TextView) findViewById(R.id.tv_refund_money);
        refundNumText = (TextView) findViewById(R.id.tv_refund_num);
        refundTimeText = (TextView) findViewById(R.id.tv_refund_time);
        contactServiceButton = (Button) findViewById(R.id.bt_contact_customer_service);
        cancelApplyButton = (Button) findViewById(R.id.bt_cancel_apply);
        contactServiceText = (TextView) findViewById(R.id.text_contact_customer_service);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        TextView orderPriceText = (TextView) findViewById(R.id.tv_merchandise_price);
        TextView orderNumText = (TextView) findViewById(R.id.tv_merchandise_num);
        contactServiceButton.setOnClickListener(this);
        cancelApplyButton.setOnClickListener(this);
        contactServiceText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel needs only refundId, so it works even before the detail arrives; the button and
        // the text for contacting service share one branch.
        switch (view.getId()) {
            case R.id.bt_cancel_apply:
                cancelRefund(refundId);
                break;
            case R.id.bt_contact_customer_service:
            case R.id.text_contact_customer_service:
                Intent intent = new Intent(CheckRefundDatail.this, ContactMsgInterfaceActivity.class);
                // refundInfo is null until the detail load succeeds, so tapping contact before
                // then does nothing.
                if (refundInfo == null) {
                    break;
                }
                intent.putExtra("orderNo", refundInfo.getOrderNo());
                // The business id is turned into a String extra with + "".
                intent.putExtra("bussinessId", refundInfo.getBussinessId() + "");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_refund_datail);
        // Read before loadRefundDetail, which builds its URL from refundId.
        refundId = getIntent().getIntExtra("id", 0);
        initViews();
        loadRefundDetail();
    }
}
