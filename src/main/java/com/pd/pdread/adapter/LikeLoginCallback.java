/*
 * Finishes a like that was interrupted by a login prompt. After a successful login it asks the
 * activity to reload user info and stores AppState.accountId under "dataAccount" in the
 * "AccountId" preferences. It then closes the dialog and calls toggleLike with the event and liked
 * state held by the originating LikeClickListener.
 */
package com.pd.pdread.adapter;

import app.core.AppState;

import android.content.SharedPreferences;

import com.pd.pdread.dialog.LoginDialog;

class LikeLoginCallback implements LoginDialog.LoginSuccessListener {

            final LikeClickListener clickListener;
            final LoginDialog dialog;
            LikeLoginCallback(LikeClickListener clickListener, LoginDialog dialog){
                this.clickListener = clickListener;
                this.dialog = dialog;
            }

            @Override
            public void onSuccess() {
                // to reset accountId
                this.clickListener.adapter.activity.loadUserInfo();
                SharedPreferences prefsAccount = this.clickListener.adapter.activity.getSharedPreferences("AccountId", this.clickListener.adapter.activity.MODE_PRIVATE);
                SharedPreferences.Editor eidtor2 = prefsAccount.edit();
                eidtor2.putString("dataAccount", AppState.accountId);
                // commit writes synchronously, so the id is stored before the dialog closes and
                // the like is applied.
                eidtor2.commit();

                dialog.dismiss();
                clickListener.adapter.toggleLike(clickListener.event, clickListener.liked);
            }
        }
