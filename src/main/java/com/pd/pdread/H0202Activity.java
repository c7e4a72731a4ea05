/*
 * Shows who in the current class has read one article. onCreate builds two name lists from
 * AppState.accountNames: those whose logins appear in AppState.getReaderIds for the class and
 * article id, and those whose logins do not. loadReadInfo and loadNoReadInfo write the counts into
 * labels and look up the section buttons and layouts. The first time the window gets focus, each
 * list is turned into an index-keyed map and passed to fillTable. clickRead and clickNoRead depend
 * on the views found in those loaders, so the loaders must run first.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class H0202Activity extends BaseActivity {

    // 是否第一次获取焦点
    private boolean firstFocus = true;
    // 已读学生列表
    private List<String> readList;
    // 未读学生列表
    private List<String> noReadList;
    // 未读按钮
    private Button noReadButton;
    /**
     * Found in loadNoReadInfo and toggled by clickNoRead.
     */
    private LinearLayout noReadLayout;
    // 已读按钮
    private Button readButton;
    private LinearLayout readLayout;

    /**
     * View切换
     */
    private void toggleSection(LinearLayout layout, Button button) {
        // Collapses a visible section and shows a left arrow; otherwise expands it and shows a
        // downward arrow.
        try {
            Drawable right;
            // 改变内容的布局
            if (layout.getVisibility() == View.VISIBLE) {
                layout.setVisibility(View.GONE);
                // 加载按钮方向
                right = this.getResources().getDrawable(R.mipmap.bg_left_arrow);
            } else {
                layout.setVisibility(View.VISIBLE);
                // 加载按钮方向
                right = this.getResources().getDrawable(R.mipmap.bg_bottom_arrow);
            }
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // natural size first.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            button.setCompoundDrawables(null, null, right, null);
        } catch (Exception e) {
            Log.e("[H0202]本班阅读情况", "_changView: ", e);
        }
    }

    /**
     * 本班阅读情况获取初始化数据
     */
    private void loadReadStatus(String articleId) {
        // Both lists are created before the empty check, so the loaders can read their sizes,
        // which are zero when there are no accounts.
        this.noReadList = new ArrayList<>();
        this.readList = new ArrayList<>();
        // 列表空值判断
        if (AppState.accountNames == null || AppState.accountNames.size() == 0)
            return;
        try {
            // accountNames maps login to display name. For example, accounts {a: Ann, b: Bo} and
            // readers [a, x] give read [Ann] and unread [Bo]; x is ignored because it is not a
            // known account.
            List<String> tmpList = AppState.getReaderIds(AppState.classId, articleId);
            // 已阅读列表
            for (String login : tmpList) {
                if (AppState.accountNames.containsKey(login)) {
                    readList.add(AppState.accountNames.get(login));
                }
            }
            // 未阅读列表
            for (String name : AppState.accountNames.keySet()) {
                boolean hasRead = false;
                for (String login : tmpList) {
                    if (login.equals(name)) {
                        hasRead = true;
                        break;
                    }
                }
                if (!hasRead) {
                    noReadList.add(AppState.accountNames.get(name));
                }
            }
        } catch (Exception e) {
            Log.e("[H0202]本班阅读情况", "_getReadList: ", e);
        }
    }

    /**
     * 未阅读信息
     */
    private void loadNoReadInfo() {
        try {
            TextView noReader = findViewById(R.id.tv_noreader);
            noReader.setText("未阅读: " + String.valueOf(noReadList.size()) + "人");
            // 未阅读按钮
            noReadButton = findViewById(R.id.h0202_btn_noreader);
            String noReadStr = "未阅读学生 (" + String.valueOf(noReadList.size()) + "人)";
            String notInClass;
            // Students not in the class are derived as the total minus both lists. For example, 40
            // total, 25 unread and 10 read gives 5.
            notInClass = "全班共: " + AppState.studentCount + "人   未加入班级: "
                    + (AppState.studentCount - noReadList.size() - readList.size()) + "人";
            noReadButton.setText(noReadStr);
            noReadLayout = findViewById(R.id.h0202_ll_noread);
            TextView tvNoClass = findViewById(R.id.tv_nojoinclass);
            tvNoClass.setText(notInClass);
        } catch (Exception e) {
            Log.e("[H0202]本班阅读情况", "_loadNoReadInfo: ", e);
        }
    }

    /**
     * 已阅读信息
     */
    private void loadReadInfo() {
        try {
            // 已阅读人数
            TextView reader = findViewById(R.id.tv_reader);
            reader.setText("已阅读: " + String.valueOf(readList.size()) + "人");
            // 已阅读按钮
            readButton = findViewById(R.id.h0202_btn_reader);
            String readStr = "已阅读学生 (" + String.valueOf(readList.size()) + "人)";
            readButton.setText(readStr);
            readLayout = findViewById(R.id.h0202_ll_read);
        } catch (Exception e) {
            Log.e("[H0202]本班阅读情况", "_loadReadInfo: ", e);
        }
    }

    /**
     * 点击未读
     */
    public void clickNoRead(View v) {
        toggleSection(noReadLayout, noReadButton);
    }

    /**
     * 点击已读
     */
    public void clickRead(View v) {
        toggleSection(readLayout, readButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h0202);
        // 获取初始化阅读列表信息
        loadReadStatus(super.getIntentString("articlesId"));
        // 已读名单
        loadReadInfo();
        // 未读名单
        loadNoReadInfo();

        applyActivityTheme(ActivityCode.ACTIVITY_H0202.getCode());
    }

    /**
     * 第一次获取焦点时填充名单表格
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 第一次获取焦点
        if (hasFocus && this.firstFocus) {
            // The flag is cleared before filling, so later focus changes never add the rows a
            // second time.
            this.firstFocus = false;
            // 动态填充table
            TableLayout readTable = findViewById(R.id.tab_h0202_ll_read);
            LinkedHashMap<String, String> readMap = new LinkedHashMap<>();
            if (readList != null) {
                for (int i = 0; i < readList.size(); i++) {
                    // Keys are the index strings "0", "1" and so on; a LinkedHashMap keeps the
                    // list order.
                    readMap.put(String.valueOf(i), readList.get(i));
                }
                // 填充列表
                this.fillTable(readTable, readMap, false, 4);
            }
            TableLayout noReadTable = findViewById(R.id.tab_h0202_ll_noread);
            LinkedHashMap<String, String> noReadMap = new LinkedHashMap<>();
            if (noReadList != null) {
                for (int i = 0; i < noReadList.size(); i++) {
                    noReadMap.put(String.valueOf(i), noReadList.get(i));
                }
                this.fillTable(noReadTable, noReadMap, false, 4);
            }
        }
    }
}
