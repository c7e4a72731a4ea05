/*
 * Shows the cart groups from AppState.notices in an expandable list in edit mode, where the user
 * selects items and deletes them. Every selection change goes through OrderCartAdapter. After each
 * change, notifyDataSetChanged redraws the list and refreshCheckAll matches the select-all box to
 * the adapter's state. Delete joins the selected ids into one comma-separated query parameter and
 * sends a GET request. It then removes the selected items from the adapter straight away.
 */
package com.pd.pdread.order;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import app.core.AppState;
import okhttp3.Call;

/**
 * 购物车编辑（删除）界面
 */
public class OrderCarDeletActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView expandableListView;
    private CheckBox checkAllBox;
    private TextView rightDelText, leftNumText;
    private OrderCartAdapter orderCartAdapter;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. All three
     * clickable views are routed to this activity's onClick.
     */
    private void initViews(){
        rightDelText = (TextView) findViewById(R.id.text_right);
        expandableListView = (ExpandableListView) findViewById(R.id.main_expand);
        checkAllBox = (CheckBox) findViewById(R.id.main_check);
        leftNumText = (TextView) findViewById(R.id.main_numb);

        rightDelText.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        leftNumText.setOnClickListener(this);
    }

    /**
     * The box's state is read back from the adapter rather than tracked here, so this is called
     * after every change to the selection.
     */
    private void refreshCheckAll(){
        boolean isAllSelected = orderCartAdapter.isAllSelected();
        checkAllBox.setChecked(isAllSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The box's click has already flipped its own check mark, so the new state is taken
            // from the adapter instead. For example, with 2 of 3 items selected, isAllSelected is
            // false, so selectAll(true) runs and refreshCheckAll then checks the box.
            case R.id.main_check:
                boolean isAllSelected = orderCartAdapter.isAllSelected();
                orderCartAdapter.selectAll(!isAllSelected);
                orderCartAdapter.notifyDataSetChanged();
                refreshCheckAll();
                break;

            case R.id.main_numb:
                // Builds the goodsCartKey value. For example, ids ["12","34"] become "12,34". An
                // empty selection leaves ids as "", and the request is still sent.
                ArrayList<String> selectedIds = orderCartAdapter.getSelectedIds();
                String ids = "";
                for(int i = 0; i < selectedIds.size(); i++){
                    if (i == 0) {
                        ids += selectedIds.get(i);
                    } else {
                        ids += "," + selectedIds.get(i);
                    }
                }
                String url = "https://mshop.shop.example:443/shop/cart/remove?goodsCartKey=" + ids;
                GetBuilder getBuilder = OkHttpUtils.get();
                getBuilder.url(url);
                // The Authorization header carries AppState.token.
                getBuilder.addHeader("Authorization", AppState.token);
                // Both callbacks have empty bodies, so the server's answer does not change the
                // screen.
                getBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });

                // Runs as soon as the request is queued, without waiting for the response, so the
                // items leave the list whatever the server answers.
                orderCartAdapter.removeSelected();
                orderCartAdapter.notifyDataSetChanged();
                refreshCheckAll();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercar_del);
        initViews();

        // The adapter is built over the same AppState.notices list that the expand loop below
        // walks, so the group indexes line up.
        orderCartAdapter = new OrderCartAdapter(this, AppState.notices, true);
        expandableListView.setAdapter(orderCartAdapter);

        //将所有的组展开
        for (int i = 0; i < AppState.notices.size(); i++) {
            expandableListView.expandGroup(i);
        }
        // Each callback changes the adapter, redraws the list and then matches the select-all box
        // to the new selection.
        orderCartAdapter.setListener(new OrderCartAdapter.OnCartActionListener() {
            @Override
            public void onChildChecked(int groupPosition, int childPosition) {
                orderCartAdapter.toggleChild(groupPosition, childPosition);
                orderCartAdapter.notifyDataSetChanged();
                refreshCheckAll();
            }

            @Override
            public void onNumberChanged(int groupPosition, int childPosition, int number) {
                orderCartAdapter.setChildNumber(groupPosition, childPosition, number);
                orderCartAdapter.notifyDataSetChanged();
                refreshCheckAll();
            }

            @Override
            public void onGroupChecked(int groupPosition) {
                // Toggles the group from its current state: a selected group is cleared, any other
                // is selected.
                boolean isGroupSelected = orderCartAdapter.isGroupSelected(groupPosition);
                orderCartAdapter.setGroupSelected(groupPosition, !isGroupSelected);
                orderCartAdapter.notifyDataSetChanged();
                refreshCheckAll();
            }
        });
    }
}
