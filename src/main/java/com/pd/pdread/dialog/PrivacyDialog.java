/*
 * Shows the privacy statement with agree and disagree buttons that report to the yes and no
 * listeners, and opens the full statement in AdvActivity when its text is tapped. The dialog is
 * not closed by a touch outside or by the back key. Neither button closes it either, so closing it
 * is left to whatever the listeners do.
 */
package com.pd.pdread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pd.pdread.AdvActivity;
import com.pd.pdread.R;

public class PrivacyDialog extends Dialog {
    private Button yesButton;
    private Button noButton;
    TextView privacyText;
    private PrivacyYesListener yesListener;
    private PrivacyNoListener noListener;

    DialogInterface.OnKeyListener keyListener = new Dialog.OnKeyListener(){

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the first back-key event (repeat count 0), so the dialog stays up. Repeats
            // fall through to default handling, and setCancelable(false) also keeps them from
            // cancelling.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                return true;
            }else
                return false; //默认返回 false
        }
    };

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    private void bindListeners() {

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yesListener != null){
                    yesListener.onYes();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noListener != null){
                    noListener.onNo();
                }
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开隐私声明网页
                Intent intent = new Intent(getContext(), AdvActivity.class);
                // Passes the statement's web address to AdvActivity under the webview_url extra.
                intent.putExtra("webview_url", "https://files.reader-service.example/app_user_agrement/20180905101835uploaded_files20180905101835138.html");
                getContext().startActivity(intent);
            }
        });
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        privacyText = (TextView) findViewById(R.id.privacy_statement);
    }

    public void setNoListener(PrivacyNoListener listener) {
        this.noListener = listener;
    }

    public void setYesListener(PrivacyYesListener listener) {
        this.yesListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.dialog_privacy_statement);
        setCanceledOnTouchOutside(false);

        // The key listener and setCancelable(false) together keep the back key from closing the
        // dialog; setCanceledOnTouchOutside(false) covers outside taps.
        setOnKeyListener(keyListener);
        setCancelable(false);

        findViews();
        bindListeners();
    }

    public interface PrivacyYesListener{
        void onYes();
    }


    public interface PrivacyNoListener{
        void onNo();
    }

}
