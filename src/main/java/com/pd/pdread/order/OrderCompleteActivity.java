/*
 * Shows the order-complete screen. Tapping its text opens OrderGoodListActivity and closes this
 * screen.
 */
package com.pd.pdread.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

public class OrderCompleteActivity extends BaseActivity {

    TextView completeText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_complete);

        completeText = (TextView) findViewById(R.id.tv_orderComplete);

        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(OrderCompleteActivity.this, OrderGoodListActivity.class);
                startActivity(myIntent);
                // finish removes this screen from the back stack, so Back from the order list does
                // not return here.
                finish();
            }
        });

    }
}
