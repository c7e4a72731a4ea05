/*
 * Shows the list screen layout and wires its back button to finish the Activity, returning to the
 * screen below it on the back stack.
 */
package com.pd.pdread.comprehensive;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhouyou.recyclerview.XRecyclerView;

public class ComprerHensiveActivityListActivity extends BaseActivity {

    private void initViews() {
        findViewById(R.id.button_backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textCommonTitle = findViewById(R.id.text_common_title);
        XRecyclerView xRecyclerView = findViewById(R.id.recyclerView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null until a
        // content view exists.
        setContentView(R.layout.layout_comperhensive_actiivty_list_activity);
        initViews();
        initData();
    }

    private void initData() {
    }
}
