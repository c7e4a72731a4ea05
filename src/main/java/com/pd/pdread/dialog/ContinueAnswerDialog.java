/*
 * Shows a message with two action buttons and a close icon. The setters store the texts and the
 * three callbacks. onCreate inflates the layout, stops outside touches from cancelling, finds the
 * views and binds them. All values must therefore be set before the dialog is first shown. The
 * continue and makesure callbacks are optional. The dismiss callback is called without a check,
 * both on dismissal and on the close icon.
 */
package com.pd.pdread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pd.pdread.R;

public class ContinueAnswerDialog extends Dialog {
    /**
     * These are read once, in bindListeners, and copied into the views.
     */
    String messageText;
    String makesureText;
    String continueText;
    private ImageView closeButton;
    private Button continueButton;
    private Button makesureButton;
    private TextView messageView;
    private MakesureListener makesureListener;
    private ContinueListener continueListener;
    private DismissListener dismissListener;

    /**
     * Required once the dialog can be dismissed or closed, because both paths call it without a
     * null check.
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public ContinueAnswerDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    public void setMessage(String message) {
        this.messageText = message;
    }

    public void setMakesureText(String text) {
        this.makesureText = text;
    }

    public void setMakesureListener(MakesureListener listener) {
        this.makesureListener = listener;
    }

    public void setContinueText(String text) {
        this.continueText = text;
    }

    public void setContinueListener(ContinueListener listener) {
        this.continueListener = listener;
    }

    public interface MakesureListener {
        void execute();
    }

    public interface ContinueListener {
        void execute();
    }

    public interface DismissListener {
        void execute();
    }

    /**
     * Must run after setContentView, because these ids are looked up in the inflated layout.
     */
    private void findViews() {
        closeButton = findViewById(R.id.continue_answer_close);
        continueButton = findViewById(R.id.button_continue_answer);
        makesureButton = findViewById(R.id.button_makesure_live);
        messageView = findViewById(R.id.textviewmessage);
    }


    private void bindListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener makes the tap a no-op. The button itself never dismisses the
                // dialog.
                if (continueListener != null) {
                    continueListener.execute();
                }
            }
        });
        makesureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (makesureListener != null) {
                    makesureListener.execute();
                }
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.execute();
            }
        });
        // The close icon runs the dismiss callback but does not call dismiss(), so the dialog
        // stays up unless the callback closes it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissListener.execute();
            }
        });
        // Texts are copied here once, so setter calls after onCreate have no visible effect.
        messageView.setText(messageText);
        continueButton.setText(continueText);
        makesureButton.setText(makesureText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before findViews, which depends on it.
        setContentView(R.layout.continue_answer_dialog);
        setCanceledOnTouchOutside(false);   //禁止点击屏幕外取消弹窗
        findViews();
        bindListeners();
    }
}
