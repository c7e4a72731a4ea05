/*
 * Shows a paged list of shop orders filtered by the status passed to newInstance, and handles the
 * deletes, payments and status changes that the list adapter reports. List callbacks parse the
 * JSON into fetchedOrders and post message 1002, whose showOrders appends the page to allOrders,
 * flattens each order into header, goods and footer rows with splitOrderItems, and feeds the
 * adapter. offset, allOrders and fetchedOrders are shared between the refresh listeners, the
 * callbacks and the handler, and offset moves in steps of 10, the page size. Payment runs the
 * Alipay PayTask on a worker thread and posts its result as 1001; on success checkPay asks the
 * server to confirm, then 1000 reloads the first page.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.OrderBean;
import app.core.ArticleDetail;
import app.core.ResultCode;
import app.util.AppUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pd.pdread.R;
import com.pd.pdread.pay.PayResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseListFragment implements OrderAdapter.OrderActionListener {
    /**
     * Read from the "TID" argument in initView and sent as orderStat in every list request; stays
     * null if the fragment has no arguments.
     */
    private String orderStatus;

    private View rootView;
    ListView listView;
    SmartRefreshLayout refreshLayout;

    /**
     * Server-reported order count from the latest list response; showOrders compares it with
     * offset.
     */
    int total;
    /**
     * Flattened rows currently held by the adapter; onOrderDeleted and onStatusChanged edit this
     * list in place.
     */
    ArrayList<OrderBean> orders;
    /**
     * Raw orders of the most recent page response, consumed by showOrders.
     */
    ArrayList<OrderBean> fetchedOrders;
    /**
     * Offset of the page to request next; the load-more listener adds 10 before requesting and
     * failure paths subtract it again.
     */
    private int offset = 0;
    /**
     * Set in onPayResponse so the 1001 result knows which order number to check.
     */
    OrderBean payingOrder;

    /**
     * Every raw order loaded since the last reset; refresh, resume and the 1000 message clear it
     * and set offset to 0 before loading the first page.
     */
    ArrayList<OrderBean> allOrders = new ArrayList<>();

    OrderAdapter adapter;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment; the pay
     * worker thread posts its result here so toasts and follow-up requests run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by checkPay after the server accepts the check: drop everything loaded and
                // reload from offset 0.
                case 1000:
                    allOrders.clear();
                    offset=0;
                    loadFirstPage();
                    break;
                // msg.obj is the raw string returned by PayTask.pay.
                case 1001:
                    String resultStatus;
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    // 判断resultStatus 为9000则代表支付成功
                    resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(
                                getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // payingOrder was set by onPayResponse before the pay thread started.
                        checkPay(payingOrder.getOrderNo(), handler);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getContext(),
                                "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The new page is already in fetchedOrders.
                case 1002: {
                    showOrders();
                    break;
                }
                // msg.obj carries the server's msg text.
                case 1003: {
                    String msgStr=(String) msg.obj;
                    AppUtils.showAlert(getActivity(),msgStr);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };

    /**
     * Requests offset 0 with limit 10; callers clear allOrders and reset offset first because
     * showOrders appends. A non-success code returns without posting anything, calling
     * onLoginRequired only for ERROR_6, and a network error is only logged.
     */
    private void loadFirstPage() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderStat", orderStatus);
        paramsMap.put("offset", "0");
        paramsMap.put("limit", "10");
        String loadFirstPageUrl = AppUtils.buildShopUrl("/shop/order/index?orderStat={}&offset={}&limit={}", paramsMap);
        GetBuilder builder = OkHttpUtils.get().url(loadFirstPageUrl);
        // Every request in this class sends AppState.token as the Authorization header.
        builder.addHeader("Authorization", AppState.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.logDebug("OrderLog", "  initData onError " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject allData = new JSONObject(response);
                    String code = allData.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        if (ResultCode.ERROR_6.getCode().equals(code)) {
                            onLoginRequired();
                        }
                        return;
                    }
                    JSONObject data = allData.getJSONObject("data");
                    // total is stored before message 1002 is posted, so showOrders sees the count
                    // that belongs to this page.
                    total = data.getInt("total");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        Message message = handler.obtainMessage();
                        message.what = 1003;
                        message.obj = allData.getString("msg");
                        handler.sendMessage(message);
                        return;
                    }
                    // parseOrders parses the whole response string again, keeping only the orders
                    // read before any missing field.
                    fetchedOrders = parseOrders(response);
                    Message message = handler.obtainMessage();
                    message.what = 1002;
                    message.obj = allData.getString("msg");
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    AppUtils.logDebug("OrderJson", "提交订单 JSONException" + e);
                }
            }
        });
    }

    /**
     * offset has already been raised by 10 in the load-more listener. Every failure path ends the
     * load-more animation with false, and a network error also subtracts 10, e.g. offset 0 → 10 on
     * pull → back to 0, so the next pull asks for the same page.
     */
    private void loadNextPage() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderStat", orderStatus);
        paramsMap.put("offset", offset+"");
        paramsMap.put("limit", "10");
        String loadNextPageUrl = AppUtils.buildShopUrl("/shop/order/index?orderStat={}&offset={}&limit={}", paramsMap);
        GetBuilder builder = OkHttpUtils.get().url(loadNextPageUrl);
        builder.addHeader("Authorization", AppState.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                offset = offset - 10;
                refreshLayout.finishLoadMore(false);
                Toast.makeText(getContext(), "获取订单服务器报错 ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject allData = new JSONObject(response);
                    String code = allData.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        refreshLayout.finishLoadMore(false);
                        if (ResultCode.ERROR_6.getCode().equals(code)) {
                            onLoginRequired();
                        }
                        return;
                    }
                    JSONObject data = allData.getJSONObject("data");
                    total = data.getInt("total");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        Message message = handler.obtainMessage();
                        message.what = 1003;
                        message.obj = allData.getString("msg");
                        handler.sendMessage(message);
                        return;
                    }
                    Message message = handler.obtainMessage();
                    message.what = 1002;
                    message.obj = allData.getString("msg");
                    handler.sendMessage(message);
                    fetchedOrders = parseOrders(response);
                } catch (JSONException e) {
                    refreshLayout.finishLoadMore(false);
                    AppUtils.logDebug("OrderJson", "提交订单 JSONException" + e);
                }
            }
        });
    }


    /**
     * The status is stored under "TID"; initView reads it back with getString, which works because
     * the value is a String.
     */
    public static OrderListFragment newInstance(String orderStatus) {
        Bundle args = new Bundle();
        args.putSerializable("TID", orderStatus);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ends both refresh and load-more indicators, then rebuilds the flattened list from all of
     * allOrders, not just the new page. An empty page while offset differs from total steps offset
     * back by 10: with total 25, a pull to offset 30 that returns nothing goes back to 20, so the
     * next pull requests 30 again.
     */
    private void showOrders() {
        refreshLayout.finishRefresh();//关闭刷新
        refreshLayout.finishLoadMore();
        if (fetchedOrders != null) {
            if (fetchedOrders.size() == 0 && offset != total) {
                offset = offset - 10;
            }
        }
        allOrders.addAll(fetchedOrders);
        orders = splitOrderItems(allOrders);
        if (orders != null) {
            // The first call creates the adapter and registers this fragment as its listener;
            // onDestroyView nulls adapter so a recreated view gets a fresh one bound to its new
            // ListView.
            if (adapter == null) {
                adapter = new OrderAdapter(getContext(), orders, getActivity(), 0);
                listView.setAdapter(adapter);
                adapter.addListener(this);
            } else {
                adapter.updateOrders(orders);
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Iterator.remove is used so rows can be removed while the lists are being walked without a
     * ConcurrentModificationException.
     */
    @Override
    public void onOrderDeleted(OrderBean order) {
        // Rows are matched by orderNo, so the header, goods and footer clones of the order are all
        // removed. The raw order is removed from allOrders as well.
        for (Iterator iter = allOrders.iterator(); iter.hasNext(); ) {
            if (((OrderBean) iter.next()).getOrderNo().equals(order.getOrderNo())) {
                iter.remove();
            }
        }
        for (Iterator iter = orders.iterator(); iter.hasNext(); ) {
            if (((OrderBean) iter.next()).getOrderNo().equals(order.getOrderNo())) {
                iter.remove();
            }
        }
        adapter.updateOrders(orders);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called for ERROR_6 responses; only an OrderGoodListActivity host is asked to loadOrders, any
     * other host does nothing.
     */
    @Override
    public void onLoginRequired() {
        if (getActivity() instanceof OrderGoodListActivity) {
            ((OrderGoodListActivity) getActivity()).loadOrders();
        }
    }

    /**
     * result is the server's pay-order response; its data string goes unchanged to PayTask. A
     * non-success code or unparsable JSON returns without starting payment or posting any message.
     */
    @Override
    public void onPayResponse(String result, OrderBean order) {
        try {
            payingOrder = order;
            JSONObject resultObj = new JSONObject(result);
            String code = resultObj.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                return;
            }
            final String data = resultObj.getString("data");

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(getActivity());
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(data, true);

                    Message msg = handler.obtainMessage();
                    msg.what = 1001;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            // PayTask.pay blocks until the payment flow ends, so it runs on a new thread and the
            // result comes back through the handler.
            Thread payThread = new Thread(runnable);
            payThread.start();
        } catch (JSONException e) {
        }
    }

    /**
     * Every row with the order number is updated, so header, goods and footer copies all show the
     * new state; the header row is the same object as the raw order in allOrders, so that changes
     * too.
     */
    @Override
    public void onStatusChanged(String orderNo, int status) {
        for (OrderBean orderBean : orders) {
            if (orderBean.getOrderNo().equals(orderNo)) {
                orderBean.setOrderState(status);
            }
        }
        adapter.updateOrders(orders);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to confirm payment of orderNo. The handler parameter shadows the field, but
     * the only caller passes the field. Posts 1000 on success and also when the response is not
     * valid JSON; a non-success code returns without reloading and network errors are only logged.
     */
    protected void checkPay(String orderNo, final Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        String payRequestUrl = AppUtils.buildShopUrl("/shop/pay/check?orderNo={}", params);
        GetBuilder builder = (GetBuilder) OkHttpUtils.get().url(payRequestUrl);
        builder.addHeader("Authorization", AppState.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.logDebug("OrderLog", "checkPay Exception  " + e);
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject resultObj = new JSONObject(response);
                    String code = resultObj.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        if (ResultCode.ERROR_6.getCode().equals(code)) {
                            onLoginRequired();
                        }
                        return;
                    }
                } catch (JSONException e) {
                }
                handler.sendEmptyMessage(1000);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_01, container, false);
        initView();
        return rootView;
    }


    /**
     * Paging state and the adapter are dropped together with the ListView they belonged to.
     */
    @Override
    public void onDestroyView() {
        offset = 0;
        allOrders.clear();
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Each time the fragment becomes visible it reloads from offset 0, so returning from another
     * screen shows fresh order states.
     */
    @Override
    public void onResume() {
        total = 0;
        offset = 0;
        allOrders.clear();
        loadFirstPage();
        super.onResume();
    }

    // 把每个订单拆成头部(1)、每件商品(2)和合计尾部(3)三类列表项
    protected ArrayList<OrderBean> splitOrderItems(ArrayList<OrderBean> rawOrders) {
        // Both branches return a list, never null, so showOrders always reaches the adapter code.
        if (rawOrders == null || rawOrders.size() == 0) {
            return new ArrayList<>();
        } else {
            ArrayList<OrderBean> splitedOrders = new ArrayList<>();
            for (int i = 0; i < rawOrders.size(); i++) {
                // Orders without goods produce no rows at all, not even a header.
                if (rawOrders.get(i).getGoods().size() == 0) {
                    // 没有商品
                    continue;
                }
                try {
                    // The header row is the raw order object itself, so setItemType(1) also marks
                    // the entry in allOrders; goods and footer rows are clones.
                    OrderBean temp = rawOrders.get(i);
                    temp.setItemType(1);
                    splitedOrders.add(temp);
                    double totalMount = 0;
                    int goodsCount = 0;
                    for (int j = 0; j < rawOrders.get(i).getGoods().size(); j++) {
                        goodsCount += rawOrders.get(i).getGoods().get(j).getQuantity();
                        // Example: goods of quantity 2 at price 5.0 and quantity 1 at 3.5 give
                        // goodsCount 3 and totalMount 13.5, written only into the footer clone and
                        // replacing the server's totalPrice there.
                        totalMount += rawOrders.get(i).getGoods().get(j).getQuantity() * rawOrders.get(i).getGoods().get(j).getPrice();
                        // Each clone is taken from the previous row, so it carries the earlier
                        // item type until it is overwritten just below.
                        temp = (OrderBean) temp.clone();
                        temp.setItemType(2);
                        temp.setGoodsIndex(j);
                        splitedOrders.add(temp);
                    }
                    temp = (OrderBean) temp.clone();
                    temp.setItemType(3);
                    temp.setGoodsCount(goodsCount);
                    temp.setTotalPrice(totalMount);
                    splitedOrders.add(temp);
                } catch (CloneNotSupportedException e) {
                    AppUtils.logDebug("OrderLog", "clone 失败 " + e);
                }
            }

            return splitedOrders;
        }
    }

    /**
     * Called from onCreateView right after inflation, so listView and refreshLayout exist before
     * onResume calls loadFirstPage.
     */
    public void initView() {

        if (getArguments() != null) {
            orderStatus = getArguments().getString("TID");
        }
        listView = (ListView) rootView.findViewById(R.id.id_listview_list);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.setEnableRefresh(true);//是否启用上拉加载功能

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));

        BallPulseFooter ballPulseFooter = new BallPulseFooter(getContext());
        ballPulseFooter.setSpinnerStyle(SpinnerStyle.Scale);//上拉加载头的样式--缩放
        ballPulseFooter.setAnimatingColor(getResources().getColor(R.color.colorGrayCCC));//上拉加载头的圆颜色
        refreshLayout.setRefreshFooter(ballPulseFooter);

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {//上拉自动加载
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // offset is advanced before the request; loadNextPage reads it and failure paths
                // roll it back.
                offset = offset + 10;
                loadNextPage();
            }

        });
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                offset = 0;
                allOrders.clear();
                loadFirstPage();
                // The refresh is marked finished at once, before the request returns; showOrders
                // calls finishRefresh again when the page arrives.
                refreshLayout.finishRefresh(true);//传入false表示刷新失败
            }

        });

    }

    /**
     * Any missing or mistyped field throws into the catch, so the result holds only the orders
     * parsed before it, or an empty list if the top-level data is bad.
     */
    protected ArrayList<OrderBean> parseOrders(String orderListString) {
        ArrayList<OrderBean> result = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(orderListString);
            JSONObject data = obj.getJSONObject("data");
            int total = data.getInt("total");
            JSONArray orderList = data.getJSONArray("orderList");
            for (int i = 0; i < orderList.length(); i++) {
                JSONObject object = (JSONObject) orderList.get(i);
                OrderBean order = new OrderBean();
                ArticleDetail article = new ArticleDetail();

                order.setId(object.getInt("id"));
                // Receiver fields are stored in ArticleDetail setters: consignee as subtitle,
                // phone as author, countryId as content, provinceId as tag, cityId as cover and
                // address as publishTime; code reading the receiver must use the same mapping.
                article.setSubtitle(object.getString("consignee"));
                article.setAuthor(object.getString("phone"));
                article.setContent(object.getString("countryId"));
                article.setTag(object.getString("provinceId"));
                article.setCover(object.getString("cityId"));
                order.setHead(object.getString("head"));
                order.setIsInvoiced(object.getString("isInvoiced"));
                order.setIdentificationNumber(object.getString("identificationNumber"));
                article.setPublishTime(object.getString("address"));
                order.setReceiver(article);

                // The keys are spelled "bussinessId" and "bussinessName" and must match the
                // response exactly.
                order.setBusinessId(object.getInt("bussinessId"));
                order.setBusinessName(object.getString("bussinessName"));
                order.setOrderState(object.getInt("orderState"));
                order.setTotalPrice(object.getDouble("totalPrice"));
                order.setOrderNo(object.getString("orderNo"));
                order.setPurchaser(object.getInt("purchaser"));
                order.setOrderDate(object.getString("orderDate"));
                order.setFreight(object.getDouble("freight"));
                JSONArray goodsListArray = object.getJSONArray("orderGoodsVOList");
                ArrayList<OrderBean.OrderGoods> goods = new ArrayList<>();
                for (int j = 0; j < goodsListArray.length(); j++) {
                    OrderBean.OrderGoods orderGood = new OrderBean.OrderGoods();
                    JSONObject good = (JSONObject) goodsListArray.get(j);
                    orderGood.setOrderGoodId(good.getInt("orderGoodId"));
                    orderGood.setOrderNo(good.getString("orderNo"));
                    orderGood.setGoodsId(good.getInt("goodsId"));
                    orderGood.setGoodsName(good.getString("goodsName"));
                    orderGood.setGoodsAttribute(good.getString("goodsAttribute"));
                    orderGood.setGoodsImg(good.getString("goodsImg"));
                    orderGood.setSellPrice(good.getDouble("sellPrice"));
                    orderGood.setQuantity(good.getInt("quantity"));
                    orderGood.setAmount(good.getString("amount"));

                    orderGood.setCancel(good.getInt("isCancel"));
                    goods.add(orderGood);
                }
                order.setGoods(goods);
                result.add(order);
            }
        } catch (Exception e) {
            AppUtils.logDebug("OrderJson", "Exception e" + e);
        }
        return result;
    }
}
