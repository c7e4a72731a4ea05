/*
 * Shows the app version; clickVersion either opens the base activity's update dialog or reports
 * that no update is needed.
 */
package com.pd.pdread;

import app.core.AppState;
import app.util.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class S0501Activity extends BaseActivity {

    public void clickVersion(View view){
        // A non-null AppState.updateUrl means an update is offered. Null shows the "already up to
        // date" toast.
        if(AppState.updateUrl != null){
            super.showUpdateDialog();
        }
        else{
            Toast.makeText(getApplicationContext(),"已经是最新版本了，无需进行更新",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s0501);

        TextView tv_version = (TextView) findViewById(R.id.version);
        // The label is "V" plus the version name from AppUtils.getVersionName, followed by the
        // fixed client name.
        tv_version.setText("V" + AppUtils.getVersionName(this) + " 少年客户端");
        //维护Activity管理器
        ActivityHelper.register(this);

        //设置顶部标题的文本
        TextView tv_title = (TextView) findViewById(R.id.text_common_title);
        tv_title.setText("少年客户端版本");
    }
}
