/*
 * Handles taps on a like button by toggling the LikeView first and letting its new checked state
 * pick the branch. Checking sends the add-like GET, and LikeCallback writes the reply into
 * countView. Unchecking sends no request and only lowers the shown count.
 */
package com.pd.pdread.thumbsup;

import app.util.AppUtils;
import app.util.ToastUtil;

import android.view.View;
import android.widget.TextView;

import com.jaren.lib.view.LikeView;
import com.zhy.http.okhttp.OkHttpUtils;

class LikeClickListener implements View.OnClickListener {
    final LikeView likeView;
    final TextView countView;

    LikeClickListener(LikeItemAdapter adapter, LikeView likeView, TextView countView) {
        this.likeView = likeView;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        likeView.toggle();
        if (likeView.isChecked()) {
            OkHttpUtils.get().url("https://api.news-app.example:443/currentPoliticsArticle/api/addLikeNum").build().execute(new LikeCallback(LikeClickListener.this));
        } else {
            ToastUtil.showShort("取消点赞");
            // Splitting "( 5 )" on spaces gives "(", "5", ")", so split[1] holds the number, and 5
            // is written back as "( 4 )".
            String[] split = countView.getText().toString().trim().split(" ");
            if (AppUtils.isDigits(split[1])) {
                int num = Integer.parseInt(split[1]) - 1;
                countView.setText("( " + String.format("%d", num) + " )");
            }
        }
    }
}
