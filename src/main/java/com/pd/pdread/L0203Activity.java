/*
 * Collects a new account's name, password, confirmation and email for a phone number passed in by
 * the previous screen, and checks them locally. It then posts them to the registration endpoint on
 * a background RegisterThread. That thread writes the server's answer into the shared AppState,
 * saves a DataAccount, and sends an outcome code to handler. handler runs on the UI thread and
 * either closes the screen, shows an alert, or opens a follow-up dialog.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.DataAccount;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pd.pdread.dialog.ExerciseSureDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class L0203Activity extends BaseActivity implements View.OnClickListener {
	Button backButton;
	EditText nameInput;
	EditText phoneInput;
	EditText passwordInput;
	EditText resetPasswordInput;
	EditText mailInput;
	/**
	 * Phone number from the launching intent's "phone" extra; initViews copies it into the
	 * read-only phone field, and onClick and RegisterThread read it from that field.
	 */
	String phone;

	TextView nextTextView;

	/**
	 * Dialog offered after a successful registration that returns role "-1"; resultFrame is shown
	 * with it and hidden by its dismiss listener.
	 */
	ExerciseSureDialog resultDialog;
	FrameLayout resultFrame;

	/**
	 * Static, so all instances share it; RegisterThread sends it as the Cookie header on every
	 * request, and nothing in this class changes it.
	 */
	private static String cookie = "";

	/**
	 * Checks run in a fixed order, and the first failure shows its alert and returns false, so the
	 * user sees one problem at a time. Example: "abc12" passes the character check but fails the
	 * six-character minimum with MSG_ERROR_30, while "abc 123" already fails the character check
	 * with MSG_ERROR_21.
	 */
	private boolean validateInput(String name, String phone, String password,
			String resetPassword, String mail) {
		if (name == null) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_38.getMessage());
			return false;
		}
		if (!AppUtils.isPhoneNumber(phone)) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_34.getMessage());
			return false;
		}
		if ("".equals(password.trim())) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_27.getMessage());
			return false;
		}
		// 密码只能包含字母、数字和下划线
		if (!Pattern.compile("[a-zA-Z0-9_]+").matcher(password).matches()) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_21.getMessage());
			return false;
		}
		if (password.length() < 6) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_30.getMessage());
			return false;
		}

		if ("".equals(resetPassword.trim())) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_28.getMessage());
			return false;
		}

		// Exact comparison, so any difference in case or whitespace between the two entries fails
		// with MSG_ERROR_31.
		if (!password.equals(resetPassword)) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_31.getMessage());
			return false;
		}

		if (!AppUtils.isEmail(mail)) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_35.getMessage());
			return false;
		}
		return true;
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.button_backward);
		backButton.setOnClickListener(this);

		nameInput = (EditText) findViewById(R.id.name);

		// The name is filled in and locked only for a loaded account with role "0" or "1" and a
		// known user name; otherwise the user types it.
		if (AppState.accountLoaded && AppState.role != null) {
			if (AppState.role.equals("0") || AppState.role.equals("1")) {
				if (AppState.userName != null) {
					nameInput.setText(AppState.userName);
					nameInput.setFocusable(false);
				}
			}
		}
		phoneInput = (EditText) findViewById(R.id.phonenum);
		phoneInput.setText(phone);
		phoneInput.setFocusable(false);

		passwordInput = (EditText) findViewById(R.id.password);
		resetPasswordInput = (EditText) findViewById(R.id.resetpassword);
		passwordInput
				.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		resetPasswordInput
				.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mailInput = (EditText) findViewById(R.id.mail);

		nextTextView = (TextView) findViewById(R.id.textview_next);
		nextTextView.setOnClickListener(this);

		resultFrame = (FrameLayout) findViewById(R.id.framelayout);
	}

	/**
	 * Does the network call off the UI thread and reports through handler: 0 success, 1 already
	 * registered, 2 failure, 3 email rejected.
	 */
	class RegisterThread extends Thread {
		private String url;
		private HashMap<String, String> params;

		public RegisterThread(String url, HashMap<String, String> params) {
			this.url = url;
			this.params = params;
		}

		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Cookie", cookie);

			if (AppState.accountLoaded) {
				map.put("Authorization", AppState.token);
			}
			// Index 0 of the result is read as the JSON body and index 2 as a cookie-style header
			// holding the token; a null result means no reply at all.
			String[] nvPairs = AppUtils.postWithCookies(url, this.params, map);

			if (null == nvPairs) {
				handler.sendEmptyMessage(2);
				return;
			}

			try {
				JSONObject jobject = new JSONObject(nvPairs[0]);
				String code = jobject.getString("code");
				if (code.equals(ResultCode.SUCCESS.getCode())) {
					// A session that already exists keeps its accountId and user name; only a
					// first registration takes them from the phone and name fields.
					if (!AppState.accountLoaded) {
						AppState.accountLoaded = true;
						AppState.accountId = phoneInput.getText().toString();
						AppState.userName = nameInput.getText().toString();
					}
					// Token is the text between the first "=" and the next ";": for "token=abc123;
					// Path=/" the split on "=" gives "abc123; Path", and the split on ";" gives
					// "abc123".
					AppState.token = nvPairs[2].split("=")[1].split(";")[0];
					AppState.password = passwordInput.getText().toString();
					JSONObject data = jobject.getJSONObject("data");
					AppState.role = data.getString("roleType");
					AppState.accessToken = data.getString("canBuy");
					// The saved record uses the accountId as its name, the canBuy value as nick,
					// and level 1, the same shape L0301Activity saves for role "-1".
					DataAccount dataAccount = new DataAccount();
					dataAccount.setAccountId(AppState.accountId);
					dataAccount.setToken(AppState.token);
					dataAccount.setName(AppState.accountId);
					dataAccount.setRoleType(AppState.role);
					dataAccount.setNick(AppState.accessToken);
					dataAccount.setPassword(AppState.password);
					dataAccount.setLevel(1);
					AppState
							.saveAccount(dataAccount);
					handler.sendEmptyMessage(0);
				} else if (code.equals("10016")) {
					handler.sendEmptyMessage(1);
				} else if (code.equals("20016")) {
					handler.sendEmptyMessage(1);
				} else if (code.equals("20091")) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, and
	 * RegisterThread's messages are handled there, where alerts and dialogs can be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success with role "-1" offers the follow-up dialog; any other role just closes
				// this screen.
				if (AppState.role.equals("-1")) {
					showResultDialog();
				} else {
					finish();
				}
				break;
			case 1:
				// The alerts read "account already registered", "registration failed" and "wrong
				// email entered".
				AppUtils.showAlert(L0203Activity.this, "账号已经注册");
				break;
			case 2:
				AppUtils.showAlert(L0203Activity.this, "注册失败");
				break;
			case 3:
				AppUtils.showAlert(L0203Activity.this, "输入邮箱错误");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * No closes this screen; Yes opens L0201Activity with the entered phone and then closes this
	 * screen. The frame is made visible after show() and hidden whenever the dialog is dismissed.
	 */
	private void showResultDialog() {
		resultDialog = new ExerciseSureDialog(L0203Activity.this);

		resultDialog.setNoListener(new ExerciseSureDialog.ExerciseNoListener() {
			@Override
			public void onNo() {
				resultDialog.dismiss();
				finish();
			}
		});

		resultDialog.setYesListener(new ExerciseSureDialog.ExerciseYesListener() {
			@Override
			public void onYes() {
				resultDialog.dismiss();

				Intent intent = new Intent(L0203Activity.this,
						L0201Activity.class);
				intent.putExtra("phone", phoneInput.getText().toString());
				startActivity(intent);
				finish();
			}
		});

		resultDialog.setDismissListener(new ExerciseSureDialog.ExerciseDismissListener() {
			@Override
			public void onDismissed() {
				resultFrame.setVisibility(View.GONE);
			}
		});

		resultDialog.show();
		resultFrame.setVisibility(View.VISIBLE);
	}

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
			String name = nameInput.getText().toString();
			String phone = phoneInput.getText().toString();
			String password = passwordInput.getText().toString();
			String resetPassword = resetPasswordInput.getText().toString();
			String mail = mailInput.getText().toString();
			if (validateInput(name, phone, password, resetPassword, mail)) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				params.put("password", password);
				params.put("email", mail);
				params.put("name", name);

				// accountId is sent only when a role is known and is not "-1"; otherwise the
				// request holds just the four form fields.
				if (AppState.role != null && !AppState.role.equals("-1")) {
					params.put("accountId", AppState.accountId);
				}
				Thread registerThread = new RegisterThread(
						"https://api.reader.example:443/account/registerNew", params);

				registerThread.start();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The phone extra is read before initViews because initViews writes it into the locked
		// phone field.
		setContentView(R.layout.layout_perfect_info);

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");

		initViews();
		super.onCreate(savedInstanceState);
	}
}
