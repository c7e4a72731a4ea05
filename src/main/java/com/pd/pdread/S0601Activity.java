/*
 * Shows a fixed layout, registers with ActivityHelper and applies the text size and font for its
 * activity code.
 */
package com.pd.pdread;

import app.core.ActivityCode;

import android.os.Bundle;

public class S0601Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s0601);
        //维护Activity管理器
        ActivityHelper.register(this);

        //设置文字大小和字体类型
        super.applyActivityTheme(ActivityCode.ACTIVITY_S0601.getCode());
    }
}
