/*
 * Lists the signed-in account's receiver addresses and applies the one tapped. onResume reloads
 * the list from the server into the addresses list the adapter also holds, then the adapter
 * redraws. A tap goes to chooseAddress, which either returns the address to the caller or, when an
 * order id was passed, posts the change on a background thread and reports the outcome on the UI
 * thread. The add button opens the address editor, and the reload on return lists what was saved
 * there.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.ArticleDetail;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a new receiver address for an order from the account's addresses. Started for a result
 * (OrderDatailsActivity), it answers result code 2 with the address as "DataAddress"; started with
 * the order's "id" (OrderAdapter), it sends the change to the server itself.
 */
public class ModifyAddressActivity extends BaseActivity {
    /** Same slots as OrderDatailsActivity reads: cover the city id, tag the province id, content the county id. */
    private ArrayList<ArticleDetail> addresses = new ArrayList<ArticleDetail>();
    private AddressAdapter adapter;
    /**
     * This is 0 when no "id" extra was given, and that value selects the return-to-caller path in
     * chooseAddress.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address_listview);
        orderId = getIntent().getIntExtra("id", 0);
        ListView listView = (ListView) findViewById(R.id.listview_modify_address);
        adapter = new AddressAdapter(this, addresses);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseAddress(addresses.get(position));
            }
        });
        findViewById(R.id.text_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ModifyAddressActivity.this, EidtAddressActivity.class));
            }
        });
    }

    /** Reloaded on every return, so addresses added or edited meanwhile are listed. */
    @Override
    protected void onResume() {
        super.onResume();
        loadAddresses();
    }

    private void loadAddresses() {
        GetBuilder builder = OkHttpUtils.get();
        builder.url(AppUtils.buildShopUrl("/shop/address/list", null));
        // The session token is sent as the Authorization header.
        builder.addHeader("Authorization", AppState.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ModifyAddressActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        // ERROR_6 starts a LoginThread with the activity's roleHandler. The list
                        // is not fetched again here; the next onResume reloads it.
                        if (ResultCode.ERROR_6.getCode().equals(code)) {
                            new LoginThread(roleHandler, 1).start();
                        }
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The list is cleared only after a success code, so a failed reload keeps the
                    // rows already shown.
                    addresses.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject rstData = jsonArray.getJSONObject(i);
                        // Besides the id slots named on the field, title holds the province name,
                        // subtitle the receiver, author the phone, summary the city name, source
                        // the county name, publishTime the detail line and category the default
                        // flag.
                        ArticleDetail item = new ArticleDetail();
                        item.setId(rstData.getString("id"));
                        item.setTitle(rstData.getString("provinceName"));
                        item.setTag(rstData.getString("provinceId"));
                        item.setSubtitle(rstData.getString("userName"));
                        item.setAuthor(rstData.getString("telNumber"));
                        item.setCover(rstData.getString("cityId"));
                        item.setSummary(rstData.getString("cityName"));
                        item.setContent(rstData.getString("countyId"));
                        item.setSource(rstData.getString("countyName"));
                        item.setPublishTime(rstData.getString("detailInfo"));
                        // A missing key throws, which ends the loop with the list partly filled
                        // and the adapter not notified.
                        item.setCategory(rstData.getString("isDefault"));
                        addresses.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    AppUtils.logDebug("ModifyAddressActivity", "JSONException " + e);
                }
            }
        });
    }

    private void chooseAddress(final ArticleDetail address) {
        // With no order id, nothing is sent to the server: the whole ArticleDetail goes back as
        // "DataAddress" with result code 2.
        if (orderId == 0) {
            Intent data = new Intent();
            data.putExtra("DataAddress", address);
            setResult(2, data);
            finish();
            return;
        }
        // AppUtils.postWithAuth returns the reply as its result, so the call runs on its own
        // thread. The screen stays open and responsive until the outcome is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // message keeps this generic text when there is no reply or the reply does not
                // parse. It becomes null only on a success code; any other code replaces it with
                // the server's "msg".
                String message = "修改地址失败";
                try {
                    JSONObject params = new JSONObject();
                    params.put("id", orderId);
                    params.put("cityId", address.getCover());
                    params.put("provinceId", address.getTag());
                    params.put("countryId", address.getContent());
                    // The four address parts are joined with no separator, province name, then
                    // city, county and detail line, into one string.
                    params.put("address", address.getTitle() + address.getSummary()
                            + address.getSource() + address.getPublishTime());
                    params.put("consignee", address.getSubtitle());
                    params.put("phone", address.getAuthor());
                    String result = AppUtils.postWithAuth(
                            AppUtils.buildShopUrl("/shop/order/orderReceiverChange", null), params.toString());
                    if (result != null) {
                        JSONObject reply = new JSONObject(result);
                        message = ResultCode.SUCCESS.getCode().equals(reply.getString("code"))
                                ? null : reply.getString("msg");
                    }
                } catch (JSONException e) {
                    AppUtils.logDebug("ModifyAddressActivity", "JSONException " + e);
                }
                // The outcome is copied into a final local so the UI-thread Runnable can read it.
                final String failure = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            Toast.makeText(ModifyAddressActivity.this, failure, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ModifyAddressActivity.this, "地址已修改", Toast.LENGTH_SHORT).show();
                            // Only a success closes the screen; after a failure the list stays
                            // open for another tap.
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
