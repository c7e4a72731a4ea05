/*
 * Shows a chat screen for one order. On creation it reads the order number and business id from
 * the launching intent, wires the send button, then fetches the order's message history over HTTP
 * and builds the list adapter from it. Each sent message is added to the adapter locally, if the
 * adapter exists, and posted to the server on a background thread. The raw reply comes back
 * through the main-thread handler as message 2. History loading and sending share orderNo, the
 * token from AppState and the adapter field.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.CustomMessage;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMsgInterfaceActivity extends BaseActivity {

    ListView msgListView;
    EditText inputText;
    TextView sendText;

    private ChatAdapter adapter;
    private List<CustomMessage> messages = new ArrayList<CustomMessage>();
    String orderNo;
    String businessId;

    /**
     * The handler is created while the activity is constructed, so it is bound to the main
     * thread's looper, and background work posts here to reach the views. Message 1 moves the list
     * selection and message 2 carries the reply string from a send.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        // Selects the position returned by getSize() so the newest entry comes
                        // into view. This is skipped while history has not yet produced an
                        // adapter.
                        msgListView.setSelection(adapter.getSize());
                    }
                    break;
                case 2:
                    String result = (String)msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    
    private void loadHistory() {
        Map<String, String> params = new HashMap<>();
        // Prefixing with an empty string turns a null orderNo into the text "null" rather than
        // throwing.
        params.put("orderNo", "" + orderNo);
        // The path template and params map go to buildShopUrl, and the resulting url is requested
        // with the session token in the Authorization header.
        String url = AppUtils.buildShopUrl("/shop/custom/loadDialog?orderNo={}",
                params);
        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization", AppState.token).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            JSONObject result = new JSONObject(response);
                            String resultCode = result.getString("code");
                            // Only a success code rebuilds the list. Any code other than success
                            // or the auth failure leaves the adapter as it was, possibly still
                            // null.
                            if(ResultCode.SUCCESS.getCode().equals(resultCode)){ //请求成功
                                JSONObject data = result.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("customMessage");
                                List<CustomMessage> msgList = new ArrayList<>();
                                // Every field is read with a strict getter, so a missing or
                                // mistyped key in any one message throws JSONException and drops
                                // the whole history into the catch branch.
                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject msgJSon = (JSONObject)jsonArray.get(i);
                                    CustomMessage message = new CustomMessage();
                                    message.setAccountId(msgJSon.getLong("accountId"));
                                    message.setId(msgJSon.getInt("id"));
                                    message.setOrderNo(msgJSon.getString("orderNo"));
                                    // The server key is spelled bussinessId, the same spelling
                                    // used for the intent extra and the send parameter.
                                    message.setBusinessId(msgJSon.getLong("bussinessId"));
                                    message.setMessage(msgJSon.getString("message"));
                                    message.setIsRead(msgJSon.getInt("isRead"));
                                    message.setCtime(msgJSon.getString("ctime"));
                                    message.setMessageType(msgJSon.getInt("messageType"));
                                    message.setWhoSend(msgJSon.getInt("whoSend"));
                                    msgList.add(message);
                                }

                                // The adapter is created when the history load succeeds, or empty
                                // when the load fails. Until then it stays null, and sent messages
                                // are not shown in the list.
                                adapter = new ChatAdapter(ContactMsgInterfaceActivity.this, msgList);
                                msgListView.setAdapter(adapter);
                            }else if(ResultCode.ERROR_6.getCode().equals(resultCode)){ //认证失败
                                // On an auth failure this starts a LoginThread with roleHandler
                                // and 1. No adapter is set here, so the list stays without one.
                                LoginThread loginThread = new LoginThread(roleHandler, 1);
                                loginThread.start();
                            }
                        }catch (JSONException e){
                            // Creates an empty adapter only if none exists, so a later failure
                            // never replaces a list that is already shown.
                            if(adapter == null){
                                adapter = new ChatAdapter(ContactMsgInterfaceActivity.this, new ArrayList<CustomMessage>());
                                msgListView.setAdapter(adapter);
                            }
                            Toast.makeText(ContactMsgInterfaceActivity.this, "历史消息加载失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure gets the same fallback as a parse failure.
                        if(adapter == null){
                            adapter = new ChatAdapter(ContactMsgInterfaceActivity.this, new ArrayList<CustomMessage>());
                            msgListView.setAdapter(adapter);
                        }
                        Toast.makeText(ContactMsgInterfaceActivity.this, "历史消息加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initViews() {
        msgListView = (ListView)findViewById(R.id.msg_list_view);
        inputText = (EditText)findViewById(R.id.input_text);
        sendText = (TextView)findViewById(R.id.send);

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty rejects only zero-length text, so input made only of whitespace is still
                // sent.
                if(TextUtils.isEmpty(inputText.getText().toString())){
                    Toast.makeText(ContactMsgInterfaceActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomMessage message = new CustomMessage();
                // whoSend 1 marks the entry as sent from this side. History entries take whoSend
                // from the server instead.
                message.setWhoSend(1);
                message.setMessage(inputText.getText().toString());
                message.setCtime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())));
                messages.add(message);
                sendToServer(message);
                // The field is cleared only after its text has been copied into the message, so
                // the sent text is unaffected.
                inputText.setText("");
                if(adapter != null){
                    adapter.addMessage(message);
                }

                // The scroll is posted after the adapter update so that it runs against the new
                // size.
                messageHandler.sendEmptyMessage(1);

            }
        });
    }

    private void sendToServer(final CustomMessage customMessage) {
        // postJson blocks, so it runs on a fresh thread because Android disallows network calls on
        // the main thread.
        new Thread(){
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("orderNo", "" + orderNo);
                params.put("bussinessId", "" + businessId);
                params.put("message", customMessage.getMessage());
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", AppState.token);
                String result = AppUtils.postJson("https://shop.example:443/shop/custom/sendToCustom",
                        params, headers, null);
                // The reply is handed back to the main thread as what 2, with the raw result
                // string as obj.
                Message message = messageHandler.obtainMessage();
                message.what = 2;
                message.obj = result;
                messageHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_contact_interface);
        ActivityCollector.addActivity(this);
        // Both ids must be read before loadHistory and before any send, since both build request
        // parameters from them. A missing extra leaves the field null.
        orderNo = getIntent().getStringExtra("orderNo");
        businessId = getIntent().getStringExtra("bussinessId");
        // initViews must run before loadHistory so that msgListView is set when the response
        // callback attaches an adapter.
        initViews();
        loadHistory();
    }
}
