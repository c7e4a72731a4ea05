/*
 * Asks for a name after a photo is taken and reports the user's choice through NameInputCallback.
 * Produce hands back the trimmed name together with the photo path given at construction, while
 * retake only signals the choice. Either button then closes the dialog. Views are looked up and
 * wired in onCreate, and the callback has to be set before the user can tap.
 */
package com.pd.pdread.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pd.pdread.R;

/**
 * 输入名称的弹窗，可重拍或生成
 */
public class NameInputDialog extends Dialog implements View.OnClickListener {
    private EditText nameEdit;
    NameInputCallback callback;
    private Button retakeButton;
    private Button produceButton;

    /**
     * Photo path passed in at construction; handed back unchanged as the second argument of
     * onProduce.
     */
    private String photoPath;

    public NameInputDialog(Activity activity,String photoPath) {
        super(activity,R.style.MyDialog);
        this.photoPath = photoPath;
    }

    private void bindListeners() {
        retakeButton.setOnClickListener(this);
        produceButton.setOnClickListener(this);
    }

    private void findViews() {
        nameEdit = (EditText) findViewById(R.id.edittext_inputname);
        retakeButton = (Button) findViewById(R.id.retake);
        produceButton = (Button) findViewById(R.id.produce);
    }

    public void setCallback(NameInputCallback cb) {
        this.callback = cb;
    }

    public interface NameInputCallback {
        void onRetake();
        void onProduce(String enteredName, String photoPath);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.produce:
                if(nameEdit != null){
                    // Leading and trailing spaces are removed, so an all-space entry arrives as an
                    // empty string. No length check is made here.
                    String enteredName = nameEdit.getText().toString().trim();
                    callback.onProduce(enteredName,photoPath);
                    dismiss();
                }
                break;
            case R.id.retake:
                // setCallback is required first, since both branches use the callback without a
                // null check. The callback runs before dismiss is called.
                callback.onRetake();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_slateflag_takephoto);
        setCanceledOnTouchOutside(false);

        findViews();
        bindListeners();

    }
}
