/*
 * Reads a phone number, checks its format on the device, then asks the backend whether it is
 * registered. Only a number the reply marks as unregistered moves on: L0203Activity starts with it
 * as the "phone" extra and this screen closes. A bad format, a server error code, a registered
 * number or a network failure each show an alert and leave the user here.
 */
package com.pd.pdread;

import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in account's phone: the new number must not be registered yet, and
 * L0203Activity then sends it with the account to /account/registerNew, which binds it.
 */
public class ChangePhoneNumActivity extends BaseActivity {
	EditText phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);
		phoneInput = (EditText) findViewById(R.id.change_phone_num_input);
		findViewById(R.id.change_phone_num_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so spaces around the number do not fail the format check.
				checkPhone(phoneInput.getText().toString().trim());
			}
		});
	}

	private void checkPhone(final String phone) {
		// A number that fails the format check ends here, before any request is made.
		if (!AppUtils.isPhoneNumber(phone)) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_34.getMessage());
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		String url = AppUtils.buildApiUrlWithParams("/account/checkPhoneIsRegister?phone={}", params);
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				AppUtils.showAlert(ChangePhoneNumActivity.this, "网络错误，请稍后再试");
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jobject = new JSONObject(response);
					// Any code other than the success code shows the server's own message.
					if (!ResultCode.SUCCESS.getCode().equals(jobject.getString("code"))) {
						AppUtils.showAlert(ChangePhoneNumActivity.this, jobject.getString("msg"));
					} else if ("0".equals(jobject.getJSONObject("data").getString("isRegister"))) {
						Intent intent = new Intent(ChangePhoneNumActivity.this, L0203Activity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
						// Finishing means the back key from the next screen skips this one.
						finish();
					} else {
						AppUtils.showAlert(ChangePhoneNumActivity.this, "该手机号已注册");
					}
				} catch (JSONException e) {
					AppUtils.logDebug("ChangePhoneNumActivity", "JSONException " + e);
				}
			}
		});
	}
}
