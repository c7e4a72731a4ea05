/*
 * Lets the user pick a shop channel from a grid and returns the channel's index. The channel list
 * starts empty and is bound to the adapter at once. loadChannels fetches the category list,
 * appends one BookInfo per entry and refreshes the grid. A tap returns result code 2 with the
 * tapped position, which is the index in that list in server order.
 */
package com.pd.pdread.order;

import app.core.BookInfo;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book shop's channels as a grid, in the order of BookListTwoActivity's tabs; a tap answers
 * result code 2 with the channel's index as "position".
 */
public class GridViewForBookList extends BaseActivity {
    /**
     * This is the list the adapter was given, filled in place, so the adapter shows the additions
     * once notifyDataSetChanged runs.
     */
    private ArrayList<BookInfo> channels = new ArrayList<BookInfo>();
    private BookGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview_for_booklist);
        GridView gridView = (GridView) findViewById(R.id.gridview_booklist);
        adapter = new BookGridAdapter(channels, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The grid position equals the index in channels, which follows the server's
                // order, so the caller can use it as an index into the same category list.
                data.putExtra("position", position);
                setResult(2, data);
                finish();
            }
        });
        // The load starts after the adapter and click listener are set, so the grid first appears
        // empty and fills when the reply arrives.
        loadChannels();
    }

    /** The same category list BookListTwoActivity makes its tabs from. */
    private void loadChannels() {
        // This is a GET with no query parameters and no Authorization header; a network failure is
        // only logged, and the grid stays empty.
        OkHttpUtils.get().url(AppUtils.buildShopUrl("/shop/ranking/categoryList", null)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppUtils.log("devlog", "GridViewForBookList error " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any code other than success leaves the list untouched and shows no
                            // message.
                            if (!ResultCode.SUCCESS.getCode().equals(jsonObject.getString("code"))) {
                                return;
                            }
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Only "name" is read from each entry. An entry without it throws
                            // JSONException, which ends the loop: entries before it stay in the
                            // list, but notifyDataSetChanged is skipped.
                            for (int i = 0; i < data.length(); i++) {
                                BookInfo channel = new BookInfo();
                                channel.setTitle(data.getJSONObject(i).getString("name"));
                                channels.add(channel);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            AppUtils.logDebug("GridViewForBookList", "JSONException " + e);
                        }
                    }
                });
    }
}
