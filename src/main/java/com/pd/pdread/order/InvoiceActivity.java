/*
 * Collects invoice details and returns them to the caller only once they pass validation. The
 * radio group hides the taxpayer-number field for a personal title and shows it otherwise. confirm
 * reads the current choice, checks the inputs and finishes with RESULT_OK and the three extras.
 */
package com.pd.pdread.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

/**
 * The invoice of an order being confirmed: personal or company title, and for a company its
 * taxpayer number. Confirming answers "invoiceTitle", "invoicenum" and "isPersonSelcet"; going
 * back answers nothing, so the order keeps what it had.
 */
public class InvoiceActivity extends BaseActivity {
    private RadioButton personButton;
    private EditText titleInput;
    private EditText numInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        personButton = (RadioButton) findViewById(R.id.invoice_person);
        titleInput = (EditText) findViewById(R.id.invoice_title);
        numInput = (EditText) findViewById(R.id.invoice_num);
        ((RadioGroup) findViewById(R.id.invoice_type_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the visibility changes, so text already typed in the number field stays;
                // confirm ignores it while the personal button is checked.
                numInput.setVisibility(checkedId == R.id.invoice_person ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.invoice_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        boolean person = personButton.isChecked();
        String title = titleInput.getText().toString().trim();
        // For a personal title the number is always sent empty, whatever the hidden field holds.
        String num = person ? "" : numInput.getText().toString().trim();
        // The title is checked before the number, so when both are empty only the title prompt
        // shows; the screen stays open on either failure.
        if (title.isEmpty()) {
            Toast.makeText(this, "请输入发票抬头", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!person && num.isEmpty()) {
            Toast.makeText(this, "请输入纳税人识别号", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("invoiceTitle", title);
        data.putExtra("invoicenum", num);
        data.putExtra("isPersonSelcet", person);
        setResult(RESULT_OK, data);
        finish();
    }
}
