/*
 * Asks for a phone number, checks its format locally, then asks the server whether it is
 * registered. Depending on the answer it opens L0203Activity or L0303Activity, passes the number
 * along and closes this screen. A non-success server code is shown as a toast through handler,
 * while a failed request is only logged.
 */
package com.pd.pdread;

import app.util.AppUtils;
import app.util.FontHelper;
import app.core.MessageCode;
import app.core.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class L0302Activity extends BaseActivity implements View.OnClickListener {
	Button backButton;
	EditText phoneInput;
	TextView nextTextView;
	
	/**
	 * Number captured at the latest Next tap; the response callback forwards this value to the
	 * next screen.
	 */
	String phone;
	
	private void initViews() {
		backButton = (Button) findViewById(R.id.button_backward);
		phoneInput = (EditText) findViewById(R.id.phonenum);
		nextTextView = (TextView) findViewById(R.id.textview_next);
		
		backButton.setOnClickListener(this);
		nextTextView.setOnClickListener(this);
		
		TextView warmPromptTextView = (TextView) findViewById(R.id.textview_phonenumwarmprompt);
		FontHelper.applyFont(warmPromptTextView, "N");
	}

	/**
	 * Message 1 carries the server's msg text in obj and shows it as a short toast; other codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String message = (String) msg.obj;
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 按钮点击事件的处理方法
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward: {
			finish();
			break;
		}
		case R.id.textview_next: {
			phone = phoneInput.getText().toString();
			// An invalid number stops here with MSG_ERROR_34, and no request is sent.
			if (!AppUtils.isPhoneNumber(phone)) {
				AppUtils.showAlert(this, MessageCode.MSG_ERROR_34.getMessage());
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				// AppUtils builds the full API URL from the path template and the params map.
				String url = AppUtils.buildApiUrlWithParams(
						"/account/checkPhoneIsRegister?phone={}", params);
				OkHttpUtils.get().url(url).build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e,
												int id) {
								AppUtils.logDebug("lmy", "ApiUricheckPhoneIsRegister " + e);
							}

							@Override
							public void onResponse(String response,
												   int id) {
								try {
									JSONObject jobject = new JSONObject(response);
									String code = jobject.getString("code");
									// A non-success code goes to handler as message 1, so the
									// toast shows the server's text.
									if (!ResultCode.SUCCESS.getCode().equals(code)) {
										String message = jobject.getString("msg");
										Message msg2 = handler.obtainMessage();
										msg2.what = 1;
										msg2.obj = message;
										handler.sendMessage(msg2);
									} else {
										JSONObject data = jobject.getJSONObject("data");
										String isRegister = data.getString("isRegister");
										if (isRegister != null) {
											// Any isRegister value other than "0" leads to
											// L0303Activity; both paths finish this screen so Back
											// does not return to it.
											if (isRegister.equals("0")) {
												// phone 没有注册
												Intent intent = new Intent(L0302Activity.this,
														L0203Activity.class);
												intent.putExtra("phone", phone);
												startActivity(intent);
												finish();
											} else {
												// phone已经注册
												Intent intent = new Intent(L0302Activity.this,
														L0303Activity.class);
												intent.putExtra("phone", phone);
												startActivity(intent);
												finish();
											}
										}
									}
								} catch (JSONException e2) {

								}
							}
						});
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_entre_phone_num);
		initViews();
		super.onCreate(savedInstanceState);
	}
}
