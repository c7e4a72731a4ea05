/*
 * Handles a like button press for one ChinaEventAdapter row. The checks run in order: a user who
 * already joined gets a toast and nothing changes. A user without a loaded account gets a login
 * dialog whose success callback repeats the like. Otherwise the adapter toggles the like at once.
 */
package com.pd.pdread.adapter;

import app.core.AppState;
import app.core.DataLoginInfo;
import app.util.ToastUtil;

import android.view.View;

import com.pd.pdread.dialog.LoginDialog;

class LikeClickListener implements View.OnClickListener {
    final ChinaEventAdapter adapter;
    final DataLoginInfo event;
    /**
     * Liked state when the row was bound, passed on unchanged to toggleLike.
     */
    final boolean liked;

    LikeClickListener(ChinaEventAdapter adapter, DataLoginInfo event,
            boolean liked) {
        this.adapter = adapter;
        this.event = event;
        this.liked = liked;
    }

    @Override
    public void onClick(View view) {
        // earily return
        if (this.adapter.hasJoinedLike){
            ToastUtil.showShort("你已经参与了点赞活动");
            return;
        }
        // 未登录
        if (AppState.accountLoaded == false) {
            final LoginDialog dialog = new LoginDialog(this.adapter.activity);
            // The pending event and liked state reach LikeLoginCallback through this listener.
            dialog.setSuccessListener(new LikeLoginCallback(this, dialog));
            dialog.show();
            return;
        }
        this.adapter.toggleLike(event, liked);
    }
}
