/*
 * Builds a one-message dialog from its nested Builder. The caller sets the message, an optional ok
 * listener and optionally another layout, then calls create(). create() inflates the layout, wires
 * the ok button, sets the message text and fonts, and installs the view as the dialog's content at
 * full width. The built dialog is left in the public dialog field for the caller to show.
 */
package com.pd.pdread.dialog;

import app.util.FontHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pd.pdread.R;

public class MessageDialog extends Dialog {
    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        private OnClickListener okListener;
        /**
         * Defaults to dialog_message. Any replacement layout must contain okButton, message and
         * dialogActivity, because create() looks up all three.
         */
        private int layoutId;

        public Builder(Context context) {
            this.context = context;
            layoutId = R.layout.dialog_message;
        }

        private View view;
        public MessageDialog dialog;

        /**
         * Must run after the setters, because it reads message, okListener and layoutId once.
         */
        public void create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new MessageDialog(context, R.style.Theme_AppCompat_Dialog_Alert);
            view = inflater.inflate(layoutId, null);

            // Without a listener, the ok button gets no click handler.
            if (okListener != null) {
                Button okButton = view.findViewById(R.id.okButton);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The ok button reports BUTTON_NEGATIVE as its which value to the
                        // listener.
                        okListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            TextView messageView = view.findViewById(R.id.message);
            messageView.setText(message);
            FontHelper.applyFont((LinearLayout) view.findViewById(R.id.dialogActivity), "N");
            FontHelper.applyFont((TextView) view.findViewById(R.id.message), "N");
            // The window background is replaced with bg_blank, and the content fills the width but
            // wraps its height.
            dialog.getWindow().setBackgroundDrawableResource(R.mipmap.bg_blank);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOkListener(OnClickListener listener) {
            this.okListener = listener;
        }

    }
}
