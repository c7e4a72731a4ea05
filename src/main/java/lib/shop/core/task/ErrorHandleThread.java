package lib.shop.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppState;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.LogUtil;

/**
 * Started when a shop request is answered with ResultCode.ERROR_6 (the token has expired): logs
 * in again, without a word to the user, with the account that is already loaded, the same login
 * LoginThread makes for the screens, and keeps the new token (AppState.token) and the account's
 * shop rights and role, as BaseActivity.roleHandler does. The request that failed is not repeated.
 * what is the message code the login reply is delivered under, as for LoginThread.
 */
public class ErrorHandleThread extends Thread {

    private final Handler handler;
    private final int what;

    public ErrorHandleThread(Context context, final int what) {
        this.what = what;
        // Built on the main looper, so applyLogin writes AppState on the main thread.
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == what) {
                    // reply[0] is parsed as the JSON body, and reply[2] as the login cookie.
                    applyLogin((String[]) msg.obj);
                }
            }
        };
    }

    @Override
    public void run() {
        // LoginThread reads the saved account from AppState; without one there is nobody to log in.
        if (AppState.accountId == null || AppState.role == null) {
            return;
        }
        // run is called, not start, so the login happens on this thread.
        new LoginThread(handler, what).run();
    }

    private static void applyLogin(String[] reply) {
        // Without a cookie, AppState is left unchanged.
        if (reply == null || reply[2] == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(reply[0]);
            if (!ResultCode.SUCCESS.getCode().equals(obj.getString("code"))) {
                return;
            }
            // The token is the value of the login cookie, e.g. "token=abc;Path=/" gives "abc".
            AppState.token = reply[2].split("=")[1].split(";")[0];
            JSONObject data = obj.getJSONObject("data");
            // accessToken takes the reply's canBuy value.
            AppState.accessToken = data.getString("canBuy");
            AppState.role = data.getString("roleType");
            AppState.accountLoaded = true;
        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            LogUtil.logException("ErrorHandleThread", e);
        }
    }
}
