/*
 * Shows up to four values for the user to confirm (name, phone, num and mail), with a yes action
 * and a dismiss callback. The setters only store values and listeners. onCreate reads them once:
 * it inflates the layout, finds the views, sizes the window from the screen width, fills or hides
 * each row, and wires the yes button. Values must therefore be set before the dialog is first
 * shown, and later setter calls do not update the visible rows.
 */
package com.pd.pdread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pd.pdread.R;

public class CheckInfoDialog extends Dialog {
    /**
     * A null value hides its whole row, and any other value is shown as its text.
     */
    String nameText;
    String phoneText;
    String numText;
    String mailText;
    private Context context;
    private TextView yesButton;
    private TextView nameView;
    private LinearLayout nameLayout;
    private TextView phoneView;
    private LinearLayout phoneLayout;
    private TextView numView;
    private LinearLayout numLayout;
    private TextView mailView;
    private LinearLayout mailLayout;

    private YesClickListener yesListener;
    private DismissCallback dismissListener;

    /**
     * Must be set before the dialog can be dismissed, because the dismiss handler runs it without
     * a null check.
     */
    public void setDismissListener(DismissCallback listener) {
        this.dismissListener = listener;
    }

    public CheckInfoDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public void setMail(String mail) {
        this.mailText = mail;
    }

    public void setName(String name) {
        this.nameText = name;
    }

    public void setPhone(String phone) {
        this.phoneText = phone;
    }


    public void setNum(String num) {
        this.numText = num;
    }

    public void setYesListener(YesClickListener listener) {
        this.yesListener = listener;
    }

    public interface YesClickListener {
        void run();
    }

    public interface DismissCallback {
        void run();
    }


    /**
     * Besides finding the views, this registers the dismiss handler that forwards to
     * dismissListener.
     */
    private void findViews() {
        yesButton = findViewById(R.id.yes);
        nameView = findViewById(R.id.name);
        nameLayout = findViewById(R.id.ll_name);
        phoneView = findViewById(R.id.phone);
        phoneLayout = findViewById(R.id.ll_phone);
        numView = findViewById(R.id.yuong_num);
        numLayout = findViewById(R.id.ll_yuong_num);
        mailView = findViewById(R.id.mail);
        mailLayout = findViewById(R.id.ll_mail);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.run();
            }
        });
    }


    /**
     * Each row is independent. For example, a name and a mail with a null phone and num show two
     * rows, and ll_phone and ll_yuong_num go GONE.
     */
    private void bindTexts() {
        if (nameText != null) {
            nameView.setText(nameText);
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        if (phoneText != null) {
            phoneView.setText(phoneText);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        if (numText != null) {
            numView.setText(numText);
        } else {
            numLayout.setVisibility(View.GONE);
        }
        if (mailText != null) {
            mailView.setText(mailText);
        } else {
            mailLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The yes listener is optional. With none set, a tap does nothing, and the button never
     * dismisses the dialog itself.
     */
    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.run();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViews, because findViewById searches the content view.
        setContentView(R.layout.layout_check_info);
        setCanceledOnTouchOutside(false);
        findViews();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For a screen 1080 px wide, this gives a width of 864 and a height of 1123, since 1080 ×
        // 0.8 × 1.3 = 1123.2 is truncated by the int cast.
        lp.width = (int) (width * 0.8); // 宽度
        lp.height = (int) (width * 0.8 * 1.3); // 高度

        lp.dimAmount = 0.9f;// 黑暗度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // Texts and listeners are bound only after the views are found, since both use the fields
        // findViews fills.
        bindTexts();
        bindListeners();
        super.onCreate(savedInstanceState);
    }
}
