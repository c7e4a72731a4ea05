/*
 * Shows a yes/no confirmation dialog for an exercise and forwards button taps and the dialog's
 * dismissal to listeners the caller registers. The caller sets the listeners and shows the dialog.
 * onCreate then inflates the layout, looks up the two text views and attaches click handlers.
 * Those handlers read the listener fields at tap time, so listeners set after show still take
 * effect. Neither button closes the dialog itself; that is left to the yes or no listener.
 */
package com.pd.pdread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.pd.pdread.R;

/**
 * 练习确认对话框
 */
public class ExerciseSureDialog extends Dialog {
    private TextView noText;
    private TextView yesText;
    private ExerciseYesListener yesListener;
    private ExerciseNoListener noListener;
    private ExerciseDismissListener dismissListener;

    public ExerciseSureDialog(@NonNull Context context) {
        super(context,R.style.MyDialog);
    }

    private void bindListeners(){
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yesListener != null){
                    yesListener.onYes();
                }
            }
        });
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noListener != null){
                    noListener.onNo();
                }
            }
        });

        // Any dismissal, whether by button handler or by back press, reaches onDismissed.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // setDismissListener must have been called before any dismissal, because this
                // field is used without a null check.
                ExerciseSureDialog.this.dismissListener.onDismissed();
            }
        });

    }

    private void findViews() {
        yesText = (TextView)findViewById(R.id.yes);
        noText = (TextView)findViewById(R.id.no);

    }

    public void setDismissListener(ExerciseDismissListener listener){
        this.dismissListener = listener;
    }


    public void setNoListener(ExerciseNoListener listener){
        this.noListener = listener;
    }


    public void setYesListener(ExerciseYesListener listener){
        this.yesListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_exercise_sure_dialog_layout);
        setCanceledOnTouchOutside(false);
        // findViews must run before bindListeners, which dereferences the looked-up views. Both
        // rely on setContentView having inflated the layout first.
        findViews();
        bindListeners();
    }

    public interface ExerciseYesListener{
        void onYes();
    }

    public interface ExerciseNoListener{
        void onNo();
    }

    public interface ExerciseDismissListener{
        void onDismissed();
    }
}
