package app.network;

import app.core.AppState;
import app.core.RoleCode;
import app.util.AppUtils;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Posts the login form and delivers the raw result array to the handler under the given what code.
 */
public class LoginThread extends Thread {
    private Handler handler;
	private int what;
	public LoginThread(Handler handler,int what){
		this.handler=handler;
		this.what=what;
	}
	@Override
	public void run() {
		HashMap<String, String> requestParam = new HashMap<String, String>(16);
		requestParam.put("accountId", AppState.accountId);
		// The password field is filled from AppState.password.
		requestParam.put("password", AppState.password);
		// Role is sent only for ROLE_1 or ROLE_2; a null role throws here.
		if(AppState.role.equals(RoleCode.ROLE_1.getCode())||AppState.role.equals(RoleCode.ROLE_2.getCode()))
		requestParam.put("role", AppState.role);
		String json[]= AppUtils.postWithCookies("https://api.newsapp.example:443/account/login", requestParam, null);
		Message msg=handler.obtainMessage();
		msg.what=what;
		msg.obj=json;
		// The result is sent even when null, so the receiver must check msg.obj.
		handler.sendMessage(msg);
		super.run();
	}
	
}
