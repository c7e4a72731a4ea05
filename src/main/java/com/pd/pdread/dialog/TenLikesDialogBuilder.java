/*
 * Builds a dialog from an inflated layout, by default the ten-likes layout, and wires its OK
 * button to an optional listener. Callers set the layout id and OK listener first, then call
 * build, then show the public dialog field. The listener and layout id are read only inside build,
 * so changes made afterwards do not reach a dialog that is already built.
 */
package com.pd.pdread.dialog;

import app.util.FontHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pd.pdread.R;

/**
 * 十个赞弹窗的构建类
 */

public class TenLikesDialogBuilder {

    private int layoutId = R.layout.dialog_control_ten_likes;
    private DialogInterface.OnClickListener positiveListener;
    private Context context;
    public MessageDialog dialog;
    private View view;

    public TenLikesDialogBuilder(Context bindContext) {
        this.context = bindContext;

    }

    /**
     * Each call creates a new dialog and view and replaces the previous ones held in the fields.
     */
    public void build() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new MessageDialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        view = inflater.inflate(layoutId, null);

        // Without a listener the OK button gets no handler from this class.
        if (positiveListener != null) {
            Button okButton = (Button) view.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the built dialog and BUTTON_NEGATIVE as the which value, so a
                    // listener that checks which sees BUTTON_NEGATIVE for an OK tap.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        // The inflated layout must contain dialogActivity, and also okButton when a listener is
        // set, since both are looked up on it.
        LinearLayout diaBg = (LinearLayout) view.findViewById(R.id.dialogActivity);
        FontHelper.applyFont(diaBg, "N");

        dialog.getWindow().setBackgroundDrawableResource(R.mipmap.bg_blank);
        // The content fills the window's width and wraps its height.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setOkListener(DialogInterface.OnClickListener onClickListener) {
        this.positiveListener = onClickListener;
    }

    public void setMessage(String message) {

    }


}
