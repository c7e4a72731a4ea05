/*
 * Lists the user's after-sale refund and return applications, ten per page, with pull-up loading
 * of further pages and an empty-state view. loadRefundList builds each request from the shared
 * offset. parseRefundList turns each response into RefundInfo items and records the server's
 * total, which the next load-more reads to decide whether to advance. The first successful
 * response creates the RefundAdapter, and later ones append to it. Tapping a row opens
 * CheckRefundDatail with that application's id.
 */
package com.pd.pdread.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.core.AppState;
import lib.shop.core.RefundInfo;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后/退货/退款申请列表
 */
//=======================================================================================
public class RutundActivity extends BaseActivity
{
    SmartRefreshLayout refreshLayout;
    RefundAdapter adapter;
    ListView listView;
    RelativeLayout emptyLayout;

    /**
     * The offset of the page last requested, moved in steps of ten. It moves forward before a
     * load-more and moves back if that page fails or comes back empty.
     */
    int offset=0;
    /**
     * The total count reported in the last parsed response; zero until one arrives.
     */
    int total=0;

    //=======================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);

        ActivityCollector.addActivity(this);
        emptyLayout = findViewById(R.id.e0104_relativeLayout);
        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setEnableLoadMore(true);
        ClassicsFooter mClassicsFooter = new ClassicsFooter(this);
        mClassicsFooter.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(mClassicsFooter);
        setupRefresh();        //初始化refreshLayout


        listView = findViewById(R.id.id_listview_list);

        // The first load passes false, so it asks for offset 0 and never advances.
        loadRefundList(false); //加载售后申请列表

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stays null until the first successful response.
                if (adapter!=null) {
                    RefundInfo refundItem = (RefundInfo) adapter.getItem(position);
                    Intent checkRefundDatail = new Intent(RutundActivity.this, CheckRefundDatail.class);
                    checkRefundDatail.putExtra("id",refundItem.getId());

                    startActivity(checkRefundDatail);
                }

            }
        });

    }


    //设置刷新
    private void setupRefresh(){


        //上拉加载
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadRefundList(true);
                // finishLoadMore runs as soon as the request is queued, not when its response
                // arrives, so the footer closes before the new rows appear.
                refreshLayout.finishLoadMore();
            }
        });
    }


    //退款申请列表
    private void loadRefundList(final Boolean loadMore){
        // The offset advances only when a total is known and exceeds it. With a total of 25,
        // offsets go 0, 10, 20. At 20, 25 > 20 still holds, so the offset becomes 30; that page
        // comes back empty, and the rollback returns it to 20 with the toast.
        final boolean advanced = loadMore && total!=0 && total>offset;
        if(advanced){
            offset+=10;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("limit","10");
        params.put("offset",offset+"");
        String url = AppUtils.buildShopUrl("/shop/refund/refundList?limit={}&offset={}",params);

        OkHttpUtils.get().url(url).addHeader("Authorization", AppState.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the step taken above, so the next pull asks for the same page again.
                if(advanced){
                    offset -= 10;
                }

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("code");

                    // Any code other than SUCCESS stops here without touching the list or the
                    // empty view; ERROR_6 also starts a LoginThread with the inherited
                    // roleHandler.
                    if (!ResultCode.SUCCESS.getCode().equals(code)){
                        if(ResultCode.ERROR_6.getCode().equals(code)){
                            new LoginThread(roleHandler, 1).start();
                        }

                        return;

                    }
                } catch (JSONException e) {
                }

                // If the body is not JSON or has no "code", the exception is ignored and parsing
                // goes on, and parseRefundList then returns an empty list.
                ArrayList<RefundInfo> refundAddItems = parseRefundList(response);

                // "没有其他数据" means no more data. Only load-more requests show it; an empty first
                // page falls through to the empty view.
                if (loadMore && refundAddItems.size()==0){
                    if (advanced) {
                        offset -= 10;
                    }
                    Toast.makeText(getBaseContext(), "没有其他数据", Toast.LENGTH_SHORT).show();
                }

                // Visibility follows the page just received together with the rows already held
                // by the adapter.
                if (refundAddItems.size()>0 || (adapter!=null && adapter.getCount()>0)){
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // The adapter is created on the first successful response, even an empty one, and
                // keeps that list; later pages go through addItems.
                if(adapter==null){
                    adapter=new RefundAdapter(RutundActivity.this,refundAddItems);
                    listView.setAdapter(adapter);
                }else {
                    adapter.addItems(refundAddItems);
                }

            }
        });
    }


    //解析退款申请列表
    protected ArrayList<RefundInfo> parseRefundList(String datastr)
    {
        ArrayList<RefundInfo> refundItems = new ArrayList<RefundInfo>();
        try {
            JSONObject obj = new JSONObject(datastr);
            JSONObject objData = obj.getJSONObject("data");
            // total is updated here, before the items are read, so even a page that fails partway
            // still refreshes it.
            total = objData.getInt("total");
            JSONArray array = objData.getJSONArray("list");

            for(int i=0; i<array.length(); i++)
            {
                RefundInfo refundItem = new RefundInfo();
                // Every field uses a strict getter, so a missing or mistyped field throws. The
                // catch below logs it, and the method returns only the entries parsed before it: a
                // bad third entry yields two items.
                JSONObject item = (JSONObject) array.get(i);

                refundItem.setId(item.getInt("id"));
                refundItem.setRefundType(item.getInt("refundType"));
                refundItem.setOrderNo(item.getString("orderNo"));
                refundItem.setOrderGoodsId(item.getInt("orderGoodsId"));
                refundItem.setGoodsName(item.getString("goodsName"));
                refundItem.setGoodsImage(item.getString("goodsImage"));
                refundItem.setGoodsNum(item.getString("goodsNum"));
                refundItem.setRefundMoney(item.getString("refundMoney"));
                refundItem.setRefundReason(item.getString("refundReason"));
                refundItem.setRefundExplain(item.getString("refundExplain"));
                refundItem.setGoodsAttribute(item.getString("goodsAttribute"));
                refundItem.setUploadImages(item.getString("uploadImages"));
                refundItem.setCtime(item.getString("ctime"));
                refundItem.setAccountId(item.getInt("accountId"));
                refundItem.setBussinessId(item.getInt("bussinessId"));
                refundItem.setIsDel(item.getInt("isDel"));
                refundItem.setStatus(item.getInt("status"));

                refundItems.add(refundItem);
            }

        }catch(Exception e) {
            AppUtils.logDebug("lpp","Exception e" +e);
        }

        return refundItems;
    }
}
