/*
 * Shows four template thumbnails and opens the camera screen with the tapped one's number, 1 to 4,
 * as "takephotomode" and the current count as "saluteCount". The count comes first from the
 * launching intent and is refreshed by a GET request on every resume, which also rewrites the
 * banner text. A tip overlay stays until its first tap, which stores haveShowSelectMode in the
 * LikeChinaEvent preferences so later launches skip it.
 */
package com.pd.pdread.saltefalgtwo;

import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.common.view.SwipeBackLayout;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class SelectSlateFalgModeActivity extends BaseActivity implements View.OnClickListener {

    ImageView modeImage1;
    ImageView modeImage2;
    ImageView modeImage3;
    ImageView modeImage4;
    TextView slateFlagText;
    SharedPreferences sharedPreferences;
    SmartRefreshLayout refreshLayout;
    RelativeLayout relativeLayout;
    /**
     * Forwarded to the camera screen; stays null until the intent or the count request supplies
     * it.
     */
    String saluteCount;
    /**
     * Read once in onCreate; when true the tip overlay is never shown.
     */
    boolean tipsShown;
    /**
     * Fetches the count and, on a SUCCESS code, stores data.saluteCount and rebuilds the banner
     * with it. Errors are only logged, and a body that fails to parse leaves the previous text in
     * place.
     */
    private void getSalteFlagCount() {
        String path = AppUtils.buildApiUrlWithParams("/event/saluteFlag/count", new HashMap<String, String>());
        GetBuilder builder = OkHttpUtils.get();
        builder.url(path);
        builder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.logDebug("SaluteFlag", "getSalteFlagCount  e " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (ResultCode.SUCCESS.getCode().equals(jsonObject.getString("code"))) {
                        JSONObject jobj = jsonObject.getJSONObject("data");
                        saluteCount = jobj.getString("saluteCount");
                        String salutefalgstr;
                        // A null count shows 1 as the number.
                        if (saluteCount == null) {
                            salutefalgstr = "* 请选择自己喜欢的模板向国旗敬礼   * 已有" + 1 + "人向国旗敬礼   * 尊重国旗，拍摄敬礼照片时，请庄重。";
                        } else {
                            salutefalgstr = " * 请选择自己喜欢的模板向国旗敬礼   * 已经有" + saluteCount + "人向国旗敬礼   * 尊重国旗，拍摄敬礼照片时，请庄重";
                        }
                        slateFlagText.setText(salutefalgstr);
                        // A TextView must be selected for a marquee ellipsize to scroll.
                        slateFlagText.setSelected(true);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Must run after initViews, which assigns the four image fields.
     */
    private void setListener() {
        modeImage1.setOnClickListener(this);
        modeImage2.setOnClickListener(this);
        modeImage3.setOnClickListener(this);
        modeImage4.setOnClickListener(this);
    }

    private void initViews() {
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base_sliding_finish, null);
        swipeBackLayout.attachToActivity(this);
        slateFlagText = (TextView) findViewById(R.id.slateflag_num);
        String salutefalgstr;
        // Same banner the count response builds; with no "saluteCount" extra the count is null and
        // 1 is shown.
        if (saluteCount == null) {
            salutefalgstr = "* 请选择自己喜欢的模板向国旗敬礼   * 已有" + 1 + "人向国旗敬礼   * 尊重国旗，拍摄敬礼照片时，请庄重。";
        } else {
            salutefalgstr = " * 请选择自己喜欢的模板向国旗敬礼   * 已经有" + saluteCount + "人向国旗敬礼   * 尊重国旗，拍摄敬礼照片时，请庄重";
        }
        slateFlagText.setText(salutefalgstr);
        slateFlagText.setSelected(true);
        modeImage1 = (ImageView) findViewById(R.id.imageview1);
        modeImage2 = (ImageView) findViewById(R.id.imageview2);
        modeImage3 = (ImageView) findViewById(R.id.imageview3);
        modeImage4 = (ImageView) findViewById(R.id.imageview4);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Shown only when the flag is unset; tapping the overlay hides it and records the flag.
        if (!tipsShown) {
            relativeLayout = (RelativeLayout)findViewById(R.id.relative_iknowpicture);
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    relativeLayout.setVisibility(View.GONE);
                    //修改值
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean("haveShowSelectMode",true);
                    // commit writes synchronously; tipsShown is not updated here, so the stored
                    // flag only takes effect on the next onCreate.
                    editor.commit();
                }
            });
            relativeLayout.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshHeader(new ClassicsHeader(BaseApplication.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(BaseApplication.getContext()));
        // Both pull-to-refresh and load-more are turned off, so the header and footer never
        // trigger.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);


    }

    @Override
    public void onClick(View v) {
        int i;
        // Any other id falls back to mode 1.
        switch (v.getId()) {
            case R.id.imageview1:
                i = 1;
                break;
            case R.id.imageview2:
                i = 2;
                break;
            case R.id.imageview3:
                i = 3;
                break;
            case R.id.imageview4:
                i = 4;
                break;
            default:
                i = 1;
                break;
        }
        Intent intent = new Intent(SelectSlateFalgModeActivity.this, SaltefalgTakePhotoActivity.class);
        intent.putExtra("saluteCount", saluteCount);
        intent.putExtra("takephotomode", i);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectslatefalgemode);
        // Preferences and the intent count are read before initViews, which needs
        // sharedPreferences, tipsShown and saluteCount.
        sharedPreferences = getSharedPreferences("LikeChinaEvent", 0);
        tipsShown = sharedPreferences.getBoolean("haveShowSelectMode", false);
        saluteCount = getIntent().getStringExtra("saluteCount");
        initViews();
        setListener();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the count is fetched again after coming back
        // from the camera screen.
        getSalteFlagCount();
        super.onResume();
    }
}
