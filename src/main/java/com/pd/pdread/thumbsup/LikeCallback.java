/*
 * Updates a like-count TextView from the reply to the add-like request that LikeClickListener
 * sends, always writing the count as "( n )". A success reply shows a toast and takes the count
 * from data. Any other code resets the text to "( 1 )". A failed request raises the shown number
 * by one.
 */
package com.pd.pdread.thumbsup;

import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ToastUtil;

import android.annotation.SuppressLint;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

class LikeCallback extends StringCallback {

    final LikeClickListener clickListener;

    LikeCallback(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onError(Call call, Exception e, int i) {
        if (AppUtils.isDigits(clickListener.countView.getText().toString().trim())) {
            int num = Integer.parseInt(clickListener.countView.getText().toString().trim()) + 1;
            clickListener.countView.setText("( " + String.format("%d", num) + " )");
        }
    }

    @Override
    public void onResponse(String s, int i) {
        try {
            // A body that is not JSON, or lacks code or data, throws here; the catch only logs, so
            // the count stays as it was.
            JSONObject jsonObject = new JSONObject(s);
            String code = jsonObject.getString("code");
            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                clickListener.countView.setText("( 1 )");
                return;
            }
            ToastUtil.showShort("点赞成功");
            String num = jsonObject.getString("data");
            clickListener.countView.setText("( " + num + " )");
        } catch (Exception exception) {
            AppUtils.logDebug("dev", "Exception  e" + exception);
        }
    }
}
