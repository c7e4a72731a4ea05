/*
 * Second login step for a phone number passed in the launching intent under "phone". The typed
 * password is checked locally, then posted with the phone on a LoginThread, and the reply comes
 * back to the main thread through handler. A failed reply becomes a toast. A successful one fills
 * the static AppState fields, then either saves a DataAccount or calls loadUserInfo depending on
 * role, and opens an info dialog. While that dialog is up, frameLayout is shown as an overlay, and
 * confirming the dialog finishes the activity.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.DataAccount;
import app.core.MessageCode;
import app.core.ResultCode;
import app.util.AppUtils;
import com.pd.pdread.dialog.CheckInfoDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class L0303Activity extends BaseActivity implements View.OnClickListener {

	EditText passwordInput;
	TextView nextView;
	CheckInfoDialog infoDialog;
	FrameLayout frameLayout;
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the views are looked up before the base onCreate runs. phone is
		// null if the extra is missing, and is then posted as null.
		super.setContentView(R.layout.layout_entre_password);
		phone = getIntent().getStringExtra("phone");
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {

		Button btn = (Button) findViewById(R.id.button_backward);
		passwordInput = (EditText) findViewById(R.id.password);
		nextView = (TextView) findViewById(R.id.textview_next);
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		nextView.setOnClickListener(this);

	}

	public void forgetPassword(View v){

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.textview_next:
				// Only a password that passes every check in isValidPassword starts a request, and
				// each click that passes starts another thread.
				String password = passwordInput.getText().toString();
				if(isValidPassword(password)){
					HashMap paramsLogin = new HashMap<>();
					paramsLogin.put("phone", phone);
					paramsLogin.put("password", password);
					new LoginThread("https://api.service.example:443/account/loginNew", paramsLogin).start();
				}
				break;
			case R.id.button_backward:
				finish();
		}
	}

	// 检测密码
	private boolean isValidPassword(String password) {
		// Checks run in order and stop at the first failure, each with its own alert: blank after
		// trimming (MSG_ERROR_27), any character outside letters, digits and underscore
		// (MSG_ERROR_21), then fewer than 6 characters (MSG_ERROR_30). For example "ab_12" passes
		// the pattern but fails on length 5, and "abc 123" fails the pattern because of the space.
		int passowrdLength = 6;
		if ("".equals(password.trim())) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_27.getMessage());
			return false;
		}
		;
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_]+");
		Matcher matcher = pattern.matcher(password);
		if (!matcher.matches()) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_21.getMessage());
			return false;
		}
		;
		if (password.length() < passowrdLength) {
			AppUtils.showAlert(this, MessageCode.MSG_ERROR_30.getMessage());
			return false;
		}
		;
		return true;
	}

	/**
	 * Each value that is empty or the literal text "null" is left off the dialog. num carries the
	 * youth code, which stays empty unless hasYouthCode was "0".
	 */
	private void showInfoDialog(String name, String phone, String mail, String num) {
		infoDialog = new CheckInfoDialog(this);

		if(!name.equals("") && !name.equals("null")) {
			infoDialog.setName("姓名: " + name);
		}
		if(!phone.equals("") && !phone.equals("null")) {
			infoDialog.setPhone("手机号：" + phone);
		}
		if(!num.equals("") && !num.equals("null")) {
			infoDialog.setNum("少年号：" + num);
		}
		if(!mail.equals("") && !mail.equals("null")) {
			infoDialog.setMail("邮箱：" + mail);
		}
		infoDialog.setYesListener(new CheckInfoDialog.YesClickListener() {
			@Override
			public void run() {
				infoDialog.dismiss();
				finish();
			}
		});

		infoDialog.setDismissListener(new CheckInfoDialog.DismissCallback() {
			@Override
			public void run() {
				frameLayout.setVisibility(View.GONE);
			}
		});
		infoDialog.show();
		frameLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the main thread. what 0 carries an error message string, and what 1 carries the
	 * String array returned by postWithCookies.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {


			switch (msg.what) {
				case 0:
					String errorString = (String) msg.obj;
					Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					String[] result = (String[]) msg.obj;
					JSONObject obj = null;
					try {
						// With no account loaded yet, the user state is reset and the phone number
						// stands in as both account id and user name until the reply supplies a
						// name.
						if (!AppState.accountLoaded) {
							AppState.resetUserState();
							AppState.accountId = phone;
							AppState.userName = phone;
						}
						obj = new JSONObject(result[0]);
						// Takes the text between the first '=' and the next ';' of result[2], so
						// "k=abc123;Path=/" yields "abc123".
						AppState.token = result[2].split("=")[1].split(";")[0];
						JSONObject objData = obj.getJSONObject("data");
						AppState.accessToken = objData.getString("canBuy");
						String role = objData.getString("roleType");
						String nameLoad = objData.getString("name");
						if (nameLoad != null) {
							AppState.userName = nameLoad;
						}
						AppState.role = role;
						AppState.accountLoaded = true;
						AppState.password = passwordInput.getText().toString();
						// Role "-1" clears caches and stores a DataAccount built from the fields
						// just set, with canBuy saved as the nick and level 1. Any other role goes
						// to loadUserInfo instead.
						if (AppState.role.equals("-1")) {
							AppState.clearAllCache();
						DataAccount account = new DataAccount();

						account.setAccountId(AppState.accountId);
						account.setToken(AppState.token);
						account.setName(AppState.userName);
						account.setNick(AppState.accessToken);
						account.setPassword(AppState.password);
						account.setRoleType(AppState.role);
						account.setLevel(1);
						AppState.saveAccount(account);
					} else {
							loadUserInfo();
					}

						String name = objData.getString("name");
						String phone_app= objData.getString("phone");
						String email = objData.getString("email");
						String youthCode = "";
						if(objData.getString("hasYouthCode").equals("0")){
							youthCode = objData.getString("youthCode");
						}
						// Reached for any role. A missing key anywhere above throws JSONException,
						// which skips the dialog and leaves any AppState fields set before that
						// point in place.
						showInfoDialog(name, phone_app, email, youthCode);

				} catch (JSONException e) {
					// 解析失败时不做处理
				}
					break;

			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Does the network post off the main thread and forwards only parsed outcomes. Nothing is sent
	 * when the post returns null or the body is not JSON; a non-success code sends the server's
	 * msg as what 0, and success sends the whole result array as what 1.
	 */
	private class LoginThread extends Thread {
		private String url;
		private HashMap<String, String> params;

		public LoginThread(String url, HashMap<String, String> params) {
			this.url = url;
			this.params = params;
		}

		@Override
		public void run() {

			String[] result = AppUtils.postWithCookies(url, params,null);
			if (result!=null) {
				try {
					JSONObject obj = new JSONObject(result[0]);
					String code = obj.getString("code");
					if (!ResultCode.SUCCESS.getCode().equals(code)) {
						String errorString = obj.getString("msg");
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = errorString;
						handler.sendMessage(message);

					} else {
						Message message = handler.obtainMessage();
						message.what = 1;
						message.obj = result;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					AppUtils.logDebug("lmy", "LoginThread JSONException " + e);
				}

			}
			super.run();
		}

	}

}
