/*
 * A channel editor with two drag grids: the chosen channels from the "listobj" extra, and the
 * others, meaning each AppState.topicGroups entry whose id is not among the chosen. Taps move
 * entries between the channels and otherChannels lists, which the two adapters display, and both
 * adapters are then notified. The close button, clickCancel, closeH0103Activity and the back key
 * each save both lists as JSON into SharedPreferences before calling finish. The overridden finish
 * returns the index of the selected tab with result code 789. A search box opens H0104Activity
 * with the typed text.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.DataNavigation;
import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pd.common.view.DragGridView;
import com.pd.pdread.adapter.CategoryAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H0103Activity extends BaseActivity implements CategoryAdapter.CategoryObserver {

    /**
     * Starts from the "selectPostion" extra (default 0) and is recomputed in finish from whichever
     * channel is marked selected.
     */
    private int selectedPosition;

    private ArrayList<DataNavigation> channels = new ArrayList<DataNavigation>();
    private ArrayList<DataNavigation> otherChannels = new ArrayList<DataNavigation>();
    private DragGridView channelGrid, otherChannelGrid;
    private CategoryAdapter channelAdapter;
    private CategoryAdapter otherChannelAdapter;

    private EditText searchEditText;
    private Button clearButton;
    private ImageView searchIcon;
    private TextView hintText;

    /**
     * Message 1 is sent only when the already-selected channel is tapped. It shows a short toast
     * and leaves the lists unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtil.showShort("默认栏目不能删除");
            }
            super.handleMessage(msg);
        }
    };

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.h0104_editext_select);
        clearButton = (Button) findViewById(R.id.h0104_button_clear);
        searchIcon = (ImageView) findViewById(R.id.h0104_image_search);
        hintText = (TextView) findViewById(R.id.h0104_editext_hint);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. Any text shows the clear button and hides
                // the hint and icon; empty text reverses this.
                if (searchEditText.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    hintText.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override

            public boolean onEditorAction(TextView v, int actionId,

                                          KeyEvent event) {
                // Every search action returns true, even with empty text, so the keyboard's own
                // handling is consumed. Other actions return false.
                boolean bo = false;

                // 判断是否单击了搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEditText.getText().toString();

                    // Empty text opens nothing. Otherwise the search opens, then the cursor and
                    // clear button are hidden.
                    if (!TextUtils.isEmpty(key)) {
                        openSearch(key);
                        searchEditText.setCursorVisible(false);
                        clearButton.setVisibility(View.GONE);

                        // peekDecorView returns null if the window has no decor yet; in that case
                        // the keyboard is left as it is.
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    bo = true;
                }

                return bo;
            }

        });
    }

    /**
     * Writes the chosen channels to the "Theme" key of the private "JsonForTheme" file as
     * {"showThem":[{id,name,isDefault,isDel,noClickUrl,onClickUrl},...],"totleNum":n}, where n is
     * the size of AppState.topicGroups. channelAdapter exists only when onCreate saw a non-null
     * topicGroups, so the size read is reached only after that check passed.
     */
    private void saveChannels() {

        if (channelAdapter != null && channelAdapter.getCategories() != null) {
            ArrayList<DataNavigation> array = channelAdapter.getCategories();
            SharedPreferences sharedPre = getSharedPreferences("JsonForTheme", 0);
            SharedPreferences.Editor editor = sharedPre.edit();

            try {
                JSONObject json = new JSONObject();
                JSONArray array2 = new JSONArray();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json2 = new JSONObject();
                    json2.put("id", array.get(i).getId());
                    json2.put("name", array.get(i).getName());
                    json2.put("isDefault", array.get(i).getIsDefault());
                    json2.put("isDel", array.get(i).getIsDel());
                    json2.put("noClickUrl", array.get(i).getNoClickUrl());
                    json2.put("onClickUrl", array.get(i).getOnClickUrl());
                    array2.put(json2);

                }
                json.put("showThem", array2);
                json.put("totleNum", AppState.topicGroups.size());
                editor.putString("Theme", json.toString());
                // commit writes synchronously, so the data is stored before finish returns. If a
                // JSONException is thrown, commit is skipped and the earlier stored value stays.
                editor.commit();

            } catch (JSONException e) {
            }

        }
    }

    /**
     * Same format as saveChannels, but in a separate preferences file and without totleNum. The
     * home screen drops the channels listed here, so every exit saves both lists.
     */
    private void saveOtherChannels() {

        if (otherChannelAdapter != null && otherChannelAdapter.getCategories() != null) {
            ArrayList<DataNavigation> array = otherChannelAdapter.getCategories();
            SharedPreferences sharedPre = getSharedPreferences("JsonForThemeForOther", 0);
            SharedPreferences.Editor editor = sharedPre.edit();

            try {
                JSONObject json = new JSONObject();
                JSONArray array2 = new JSONArray();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json2 = new JSONObject();
                    json2.put("id", array.get(i).getId());
                    json2.put("name", array.get(i).getName());
                    json2.put("isDefault", array.get(i).getIsDefault());
                    json2.put("isDel", array.get(i).getIsDel());
                    json2.put("noClickUrl", array.get(i).getNoClickUrl());
                    json2.put("onClickUrl", array.get(i).getOnClickUrl());
                    array2.put(json2);

                }
                json.put("showThem", array2);


                // Uses the same "Theme" key as saveChannels, but it does not clash because the
                // file is different.
                editor.putString("Theme", json.toString());
                editor.commit();

            } catch (JSONException e) {
            }

        }
    }

    /**
     * Starts H0104Activity with the text under "input" without finishing, so this screen is still
     * there on return.
     */
    public void openSearch(String key) {
        Intent intent = new Intent(this, H0104Activity.class);
        intent.putExtra("input", key);
        startActivity(intent);
    }

    public void clearEditext(View view) {
        // Emptying the text fires onTextChanged, which hides the clear button and brings back the
        // hint and icon.
        searchEditText.setText(null);
    }


    public void clickCancel(View v) {
        saveChannels();
        saveOtherChannels();
        finish();
    }

    public void clickEditext(View v) {
        // The cursor comes back on tap, but the clear button is shown only if text is present.
        searchEditText.setCursorVisible(true);
        if (searchEditText.getText().toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }

    }

    public void closeH0103Activity(View v) {
        saveChannels();
        saveOtherChannels();
        finish();
    }

    /**
     * Every exit path ends here, so the caller always receives result 789. The last channel marked
     * selected gives the index: [a, b*, c] returns 1. If none is marked, the value from the extra
     * or 0 is kept.
     */
    @Override
    public void finish() {
        //在当前activity中查看选择tab那个
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getIsSelect() == true) {
                selectedPosition = i;
            }
        }
        Intent data = new Intent();
        data.putExtra("NewTabPostion", selectedPosition);
        setResult(789, data);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h0103);

        ActivityHelper.register(this);

        initViews();

        //接收intent中传来的数据
        Intent intent = getIntent();
        // May be null; channels tolerates this, and the matching loop below reads channels
        // instead.
        ArrayList<DataNavigation> myChannels = (ArrayList<DataNavigation>) intent.getSerializableExtra("listobj");
        selectedPosition = intent.getIntExtra("selectPostion", 0);

        // Cleared before the copy, so only the passed channels end up in the list.
        channels.clear();
        if (myChannels != null) {
            channels.addAll(myChannels);
        }

        // With no topic groups, the grids, listeners and adapters are never set up. Both save
        // methods then do nothing, while finish still returns a result.
        if (AppState.topicGroups == null) {
            return;
        }

        // Compares ids, not objects. For example, topic ids [1,2,3] with chosen [2] give others
        // [1,3], and the AppState entries themselves are added in topic order.
        for (int i = 0; i < AppState.topicGroups.size(); i++) {
            boolean myChangItem = false;
            for (int j = 0; j < channels.size(); j++) {
                if (channels.get(j).getId().equals(AppState.topicGroups.get(i).getId())) {
                    myChangItem = true;
                    break;
                }
            }
            //该项没选中
            if (!myChangItem) {
                otherChannels.add(AppState.topicGroups.get(i));
            }
        }

        // An out-of-range index leaves no channel marked, and finish then returns the stored index
        // unchanged.
        if (selectedPosition >= 0 && selectedPosition < channels.size())
            channels.get(selectedPosition).setIsSelect(Boolean.TRUE);

        channelGrid = (DragGridView) findViewById(R.id.gridView_channel);
        otherChannelGrid = (DragGridView) findViewById(R.id.gridView_channel_other);

        LinearLayout cancelBtn = (LinearLayout) findViewById(R.id.h0103_button_close);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChannels();
                saveOtherChannels();
                finish();
            }
        });

        channelGrid.setNumColumns(5);
        channelAdapter = new CategoryAdapter(H0103Activity.this, channels, channelGrid, 1);

        channelGrid.setAdapter(channelAdapter);

        // Only the chosen-channel adapter is observed; the other grid gets no observer.
        channelAdapter.addObserver(this);
        otherChannelAdapter = new CategoryAdapter(H0103Activity.this, otherChannels, otherChannelGrid, 2);
        otherChannelGrid.setAdapter(otherChannelAdapter);
        otherChannelGrid.setNumColumns(5);

        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Channels with isDel 1 ignore taps and so can never leave the chosen list.
                if (channels.get(position).getIsDel() == 1)
                    return;

                // The selected channel cannot be moved. Any other is removed and appended to the
                // end of otherChannels, and both grids are refreshed because both lists changed.
                if (channels.get(position).getIsSelect() == true) {
                    handler.sendEmptyMessage(1);
                } else {
                    DataNavigation dataHot = channels.get(position);
                    channels.remove(position);

                    otherChannels.add(dataHot);

                    channelAdapter.notifyDataSetChanged();
                    otherChannelAdapter.notifyDataSetChanged();
                }
            }
        });

        otherChannelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reverse move has no checks: the tapped channel is appended to the end of the
                // chosen list, unselected.
                DataNavigation dataHot = otherChannels.get(position);
                otherChannels.remove(position);
                channels.add(dataHot);

                channelAdapter.notifyDataSetChanged();
                otherChannelAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back saves both lists and finishes. Returning true stops the default back handling from
        // finishing a second time without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveChannels();
            saveOtherChannels();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
