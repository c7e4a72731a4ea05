/*
 * Fetches and lists an order's delivery traces once, when the activity is created. onCreate binds
 * LogisticsAdapter to the traces field and then calls loadTraces. loadTraces sends a GET for
 * /shop/express/info carrying AppState.token and, when the intent has one, the order number. The
 * response callback refills that same list and notifies the adapter; it shows the empty text
 * instead when the request fails or the code is not SUCCESS. Because the callback touches adapter
 * and emptyText, both are set before loadTraces runs.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.ExpressTrace;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the express traces the server holds for the signed-in account, in the server's order;
 * the "orderNo" extra, when given, picks that order's traces and is shown above them.
 */
public class LogisticsActivity extends BaseActivity {
    /**
     * Shared with the adapter: responses clear and refill this instance rather than replacing it,
     * so the adapter keeps reading the current traces.
     */
    private List<ExpressTrace> traces = new ArrayList<ExpressTrace>();
    private LogisticsAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        String orderNo = getIntent().getStringExtra("orderNo");
        if (orderNo != null) {
            TextView orderNoText = (TextView) findViewById(R.id.logistics_order_no);
            // The label is filled and made visible only when the extra is present.
            orderNoText.setText("订单号:" + orderNo);
            orderNoText.setVisibility(View.VISIBLE);
        }
        emptyText = (TextView) findViewById(R.id.logistics_empty);
        adapter = new LogisticsAdapter(this, traces);
        ((ListView) findViewById(R.id.logistics_listview)).setAdapter(adapter);
        loadTraces();
    }

    private void loadTraces() {
        GetBuilder builder = OkHttpUtils.get();
        // Read again from the intent; without it the request goes out with null parameters instead
        // of an orderNo map.
        String orderNo = getIntent().getStringExtra("orderNo");
        builder.url(AppUtils.buildApiUrlWithParams("/shop/express/info",
                orderNo == null ? null : Collections.singletonMap("orderNo", orderNo)));
        builder.addHeader("Authorization", AppState.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves any earlier traces in place and only reveals the empty
                // text.
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // The code is compared as a string; a missing "code" throws JSONException,
                    // which is only logged below.
                    String code = jsonObj.getString("code");
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        // ERROR_6 also starts a LoginThread with the inherited roleHandler; this
                        // activity does not request the traces again afterwards.
                        if (ResultCode.ERROR_6.getCode().equals(code)) {
                            new LoginThread(roleHandler, 1).start();
                        }
                        emptyText.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONArray array = jsonObj.getJSONObject("data").getJSONArray("traces");
                    // Cleared before filling, so a repeated response replaces the rows instead of
                    // appending to them.
                    traces.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject traceObj = array.getJSONObject(i);
                        ExpressTrace trace = new ExpressTrace();
                        // Each entry needs both keys. If one is missing, the exception stops the
                        // loop with the entries read so far in the list, the adapter not notified
                        // and the empty text unchanged.
                        trace.setAcceptStation(traceObj.getString("acceptStation"));
                        trace.setAcceptTime(traceObj.getString("acceptTime"));
                        traces.add(trace);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty "traces" array (length 0) shows the empty text; otherwise it is
                    // hidden.
                    emptyText.setVisibility(traces.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    AppUtils.logDebug("LogisticsActivity", "JSONException " + e);
                }
            }
        });
    }
}
