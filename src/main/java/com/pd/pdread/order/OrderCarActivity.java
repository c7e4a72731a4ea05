/*
 * Shows the shopping cart grouped by seller, tracks which goods are selected and starts checkout
 * for them. loadCart fetches the cart, refills the shared AppState.notices list through
 * parseCartArray, then builds a fresh OrderCartAdapter, expands the groups and wires the adapter's
 * listener so that each check or quantity change updates the adapter and then calls updateSummary.
 * The select-all box and the checkout label act on that adapter and are ignored until the first
 * load has created it. Returning from the delete screen (request 1) or the confirmation screen
 * (request 20) reloads the cart.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.OrderBean;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.L0302Activity;
import com.pd.pdread.R;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Whatever the user taps, its checked state is overwritten from the adapter by updateSummary
     * after every change.
     */
    private CheckBox selectAllBox;
    /**
     * countText shows the selected count and also serves as the checkout button through onClick.
     */
    private TextView priceText, countText, deleteText;
    ExpandableListView expandableListView;
    Context context;

    /**
     * Replaced by a new instance on every successful load; null until the first one.
     */
    private OrderCartAdapter cartAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercar);
        context = this;
        ActivityCollector.addActivity(this);


        bindViews();
        loadCart();

    }


    private  void loadCart(){
        // When test mode is off the cart is never requested: the screen opens L0302Activity and
        // closes itself.
        if (!AppUtils.isTestMode()) {
            startActivity(new Intent(this, L0302Activity.class));
            finish();
            return;
        }
        GetBuilder builder = OkHttpUtils.get()
                .url("https://store.example:443/shop/cart/index");
        builder.addHeader("Authorization", AppState.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged; the previous adapter and summary stay on
                // screen.
                AppUtils.logDebug("lmy", "获取 OrderCar 的 e " + e);

            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        selectAllBox.setChecked(false);
                        // AppState.notices is refilled in place; clearing it first keeps a reload
                        // from stacking new groups on top of the old ones.
                        AppState.notices.clear();
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        JSONArray blocklistVOArray = dataJsonObject.getJSONArray("cartBussinessItemVOList");//将data下面的cartBussinessItemVOList解析成数组
                        // Valid groups are added before the expired group, so the expired bundle,
                        // when present, is always the last group.
                        parseCartArray(blocklistVOArray, false);//解析后填充到 AppState.notices 里面

                        JSONArray expiredArray = dataJsonObject.getJSONArray("cancelCartGoodList");
                        parseCartArray(expiredArray, true);

                        cartAdapter = new OrderCartAdapter(context, AppState.notices, false);
                        expandableListView.setAdapter(cartAdapter);//expandablelistview设置adapter
                        updateSummary();
                        // Loops over AppState.notices so that each group added above starts out
                        // expanded.
                        for (int x = 0; x < AppState.notices.size(); x++) {
                            expandableListView.expandGroup(x);//默认初始化状态展开
                        }

                        // Each callback keeps the same order: change the adapter's state, redraw,
                        // then recompute the totals. Without updateSummary the price, the count
                        // and the select-all box would go stale.
                        cartAdapter.setListener(new OrderCartAdapter.OnCartActionListener() {
                            @Override
                            public void onChildChecked(int groupPosition, int childPosition) {
                                cartAdapter.toggleChild(groupPosition, childPosition);
                                cartAdapter.notifyDataSetChanged();
                                updateSummary();
                            }
                            @Override
                            public void onNumberChanged(int groupPosition, int childPosition, int number) {
                                cartAdapter.setChildNumber(groupPosition, childPosition, number);
                                cartAdapter.notifyDataSetChanged();
                                updateSummary();
                            }
                            @Override
                            public void onGroupChecked(int groupPosition) {
                                // Flips the group's own selection: a selected group becomes
                                // unselected and an unselected one becomes selected.
                                boolean selected = cartAdapter.isGroupSelected(groupPosition);
                                cartAdapter.setGroupSelected(groupPosition, !selected);
                                cartAdapter.notifyDataSetChanged();
                                updateSummary();
                            }
                        });
                    } else if (ResultCode.ERROR_6.getCode().equals(code)) {
                        new LoginThread(roleHandler, 1).start();
                    }

                } catch (JSONException e) {
                    // A missing top-level key ends this load before the adapter is rebuilt,
                    // although notices may already have been cleared and partly refilled.
                    Log.e("保持结果：获取所有的地址的", "setRstDataAddress: ", e);
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    private void bindViews(){
        expandableListView=(ExpandableListView)findViewById(R.id.main_expand);
        deleteText=(TextView)findViewById(R.id.text_right);
        selectAllBox=(CheckBox)findViewById(R.id.main_check);
        countText=(TextView)findViewById(R.id.main_numb);
        priceText=(TextView)findViewById(R.id.main_price);

        // All three views go through onClick, which switches on the view id.
        deleteText.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        countText.setOnClickListener(this);

    }


    /**
     * 从cartArray数组填充到   AppState.notices
     * @param cartArray  购物车接口返回的json数组
     * @param bExpired   是否为无效商品，true 为无效商品，false为有效商品
     */
    private void parseCartArray (JSONArray cartArray,boolean bExpired) {
        // The catch at the end swallows any JSONException and stops at the failing item: in the
        // expired branch nothing is added, and in the valid branch finished groups stay while the
        // failing group is dropped.
        try {
            if (bExpired) {
                // An empty expired list adds no group, so the 以下商品已失效 header appears only when
                // expired goods exist.
                if (cartArray.length() == 0) return;

                //把所有无效商品合并到一个bean中，都属于同一个组
                OrderBean bean = new OrderBean();
                bean.setInvalid(bExpired);
                // All expired goods share one group with business id 0 and the fixed header name,
                // whatever sellers they came from.
                bean.setBussinessId(0);
                bean.setName("以下商品已失效");

                ArrayList<OrderBean.OrderGoods> goods = new ArrayList<OrderBean.OrderGoods>();
                for(int i = 0; i < cartArray.length();i++) {
                    JSONObject goodsJsonObject = (JSONObject) cartArray.get(i);
                    // attrValueList is read as text and parsed again so its JSON type can be
                    // tested: only an array yields attributes, while an object or a plain value
                    // leaves the item without any.
                    JSONTokener tokener = new JSONTokener(goodsJsonObject.getString("attrValueList"));
                    Object attrObject= tokener.nextValue();

                    OrderBean.OrderGoods good = new OrderBean.OrderGoods();
                    if (attrObject instanceof JSONArray){
                        JSONArray attrJosnArray = (JSONArray) attrObject;

                        ArrayList<HashMap<String, String>> attrList = new ArrayList<HashMap<String, String>>();
                        // Each attribute becomes a map with exactly the keys attrName and
                        // attrValue; [{attrName: color, attrValue: red}] gives one map
                        // {attrName=color, attrValue=red}.
                        for (int m = 0; m < attrJosnArray.length(); m++) {
                            HashMap<String,String> attr = new HashMap<String, String>();
                            JSONObject attrObj = (JSONObject) attrJosnArray.get(m);
                            String attrName = attrObj.getString("attrName");
                            String attrVal = attrObj.getString("attrValue");
                            attr.put("attrName", attrName);
                            attr.put("attrValue", attrVal);
                            attrList.add(attr);
                        }

                        good.setAttributes(attrList);
                    }
                    else if (attrObject instanceof JSONObject) {
                    }
                    else{
                    }

                    // Every field read here is required; a missing key throws and ends parsing as
                    // described above.
                    good.setId(goodsJsonObject.getInt("id"));
                    good.setNumInCart(goodsJsonObject.getInt("numInCart"));
                    good.setSmallImage(goodsJsonObject.getString("smallImage"));
                    good.setBussinessId(goodsJsonObject.getString("bussinessId"));
                    good.setBussinessName(goodsJsonObject.getString("bussinessName"));
                    good.setGoodsName(goodsJsonObject.getString("goodsName"));


                    good.setSaleType(goodsJsonObject.getInt("saleType"));
                    good.setPrice(goodsJsonObject.getDouble("price"));

                    good.setGoodsCartNumber(goodsJsonObject.getString("goodsCartNumber"));
                    good.setAddCartTime(goodsJsonObject.getString("addCartTime"));
                    good.setCancel(goodsJsonObject.getBoolean("cancel"));

                    goods.add(good);
                }
                bean.setGoods(goods);
                AppState.notices.add(bean);

            } else {
                // Builds one OrderBean per seller entry, holding that seller's goods from
                // cartGoodsItemVOList in server order.
                for (int i = 0; i < cartArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) cartArray.get(i);
                    OrderBean bean = new OrderBean();
                    bean.setInvalid(bExpired);
                    // The group's bussinessId is read as an int, while each goods item reads its
                    // own bussinessId as a string.
                    bean.setBussinessId(jsonObject.getInt("bussinessId"));
                    bean.setName(jsonObject.getString("name"));
                    ArrayList<OrderBean.OrderGoods> goods = new ArrayList<OrderBean.OrderGoods>();
                    JSONArray goodsArray = jsonObject.getJSONArray("cartGoodsItemVOList");
                    for (int j = 0; j < goodsArray.length(); j++) {
                        JSONObject goodsJsonObject = (JSONObject) goodsArray.get(j);

//处理attrValueList为数组或者非数组类型问题
                        JSONTokener tokener = new JSONTokener(goodsJsonObject.getString("attrValueList"));
                        Object attrObject= tokener.nextValue();

                        OrderBean.OrderGoods good = new OrderBean.OrderGoods();
                        if (attrObject instanceof JSONArray){
                            JSONArray attrJosnArray = (JSONArray) attrObject;

                            ArrayList<HashMap<String, String>> attrList = new ArrayList<HashMap<String, String>>();
                            for (int m = 0; m < attrJosnArray.length(); m++) {
                                HashMap<String,String> attr = new HashMap<String, String>();
                                JSONObject attrObj = (JSONObject) attrJosnArray.get(m);
                                String attrName = attrObj.getString("attrName");
                                String attrVal = attrObj.getString("attrValue");
                                attr.put("attrName", attrName);
                                attr.put("attrValue", attrVal);
                                attrList.add(attr);
                            }

                            good.setAttributes(attrList);
                        }
                        else if (attrObject instanceof JSONObject) {}
                        else{}

                        good.setId(goodsJsonObject.getInt("id"));
                        good.setNumInCart(goodsJsonObject.getInt("numInCart"));
                        good.setSmallImage(goodsJsonObject.getString("smallImage"));
                        good.setBussinessId(goodsJsonObject.getString("bussinessId"));
                        good.setBussinessName(goodsJsonObject.getString("bussinessName"));
                        good.setGoodsName(goodsJsonObject.getString("goodsName"));

                        good.setSaleType(goodsJsonObject.getInt("saleType"));
                        good.setPrice(goodsJsonObject.getDouble("price"));

                        good.setGoodsCartNumber(goodsJsonObject.getString("goodsCartNumber"));
                        good.setAddCartTime(goodsJsonObject.getString("addCartTime"));
                        good.setCancel(goodsJsonObject.getBoolean("cancel"));

                        goods.add(good);
                    }
                    bean.setGoods(goods);
                    // A group is appended only after all its goods have parsed, so a failure never
                    // leaves a half-filled group.
                    AppState.notices.add(bean);
                }
            }
        } catch (JSONException e) {
        }

    }

    /**
     * 更新顶栏商品总价以及已选中商品件数
     */
    private void updateSummary() {
        // Reads everything from the adapter, so it does nothing before the first load has
        // created cartAdapter.
        if (cartAdapter == null) return;
        boolean allSelected = cartAdapter.isAllSelected();
        selectAllBox.setChecked(allSelected);
        //显示选中商品总价
        double total = cartAdapter.getSelectedTotal();
        // The total is concatenated as a double, so 12.5 shows as ￥:12.5 and 30 as ￥:30.0.
        priceText.setText("￥:" + total);
        //显示已选中商品件数
        int count=cartAdapter.getSelectedCount();
        // With three items selected the label reads 商品（3）; checkout tests this same adapter count
        // against zero.
        countText.setText("商品（" + count + "）");

    }

    /**
     * 获取选中购物车中商品的goodsCartKey
     */
    public ArrayList<String> getSelectedGoodsKeys(){
        // Reads the checked flags straight from AppState.notices, group by group, so keys come out
        // in display order; an item counts only when getChecked() returns 1.
        ArrayList<String> keys=new ArrayList<String>();
        for(int i=0;i<AppState.notices.size();i++){
            List<OrderBean.OrderGoods> listSub=AppState.notices.get(i).getGoods();
            for (int j=0;j<listSub.size();j++){
                if(listSub.get(j).getChecked()==1)
                    keys.add(listSub.get(j).getGoodsCartKey());
            }
        }
        return  keys;
    }



    //处理	根据请求码进行相应的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {//从删除页面返回购物车
                // loadCart is asynchronous, so the updateSummary after it works on the adapter
                // from before the reload; the refreshed summary comes from the load's own
                // callback.
                loadCart();
                updateSummary();
                break;
            }
            case 20: {//确认订单，回来更新一下购物车
                loadCart();
                updateSummary();
                break;

            }
            default:
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right: {
                Intent in = new Intent(this, OrderCarDeletActivity.class);
                startActivityForResult(in, 1);
                break;
            }

            // The box has already toggled itself by the time this runs; the adapter's all-selected
            // state decides the new selection, and updateSummary then sets the box to match.
            case R.id.main_check: { //全选
                if (cartAdapter == null) break;
                boolean allSelected = cartAdapter.isAllSelected();
                // When everything is selected this clears all; otherwise, even when only some
                // goods are selected, it selects all.
                cartAdapter.selectAll(!allSelected);
                cartAdapter.notifyDataSetChanged();
                updateSummary();
                break;
            }
            case R.id.main_numb:{//结算按钮
                if (cartAdapter == null) break;
                // With nothing selected no request is sent; the user only gets a toast.
                if (cartAdapter.getSelectedCount() == 0) {
                    Toast.makeText(this, "未选择商品，请先选择产品再进行结算", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<String> selectedGoodsKeys=getSelectedGoodsKeys();
                    // Joins the keys with commas, so [a, b, c] becomes a,b,c; a single key gets no
                    // comma.
                    String cartkeys = "";
                    for (int j=0;j<selectedGoodsKeys.size();j++) {
                        if (j==0)
                            cartkeys+=selectedGoodsKeys.get(j);
                        else
                            cartkeys += ","+selectedGoodsKeys.get(j);
                    }
                    // The joined keys are appended to the query as they are, with no URL encoding.
                    String url = "https://store.example:443/shop/order/countPrice?goodsCartKey=" + cartkeys;
                    GetBuilder builder = OkHttpUtils.get().url(url);

                    builder.addHeader("Authorization", AppState.token);
                    builder.build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    Toast.makeText(getBaseContext(), "订单提交报错，请稍后重试！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(final String response, int i) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("code");
                                        if (ResultCode.SUCCESS.getCode().equals(code)) {
                                            Intent in = new Intent(OrderCarActivity.this, ConfirmationOrderActvitity.class);
                                            // The confirmation screen gets the full countPrice
                                            // response text and a what extra of 0; request code 20
                                            // makes onActivityResult reload the cart on return.
                                            in.putExtra("response", response);
                                            in.putExtra("what", 0);
                                            startActivityForResult(in, 20);

                                        } else if (ResultCode.ERROR_6.getCode().equals(code)) {
                                            // ERROR_6 starts a LoginThread reporting to
                                            // roleHandler instead of opening the confirmation
                                            // screen; any other code does nothing.
                                            new LoginThread(roleHandler, 1).start();
                                        }
                                    } catch (JSONException e) {
                                        AppUtils.logDebug("lpp", "提交订单 JSONException" + e);

                                    }
                                }
                            });
                }
            }

        }
    }




}
