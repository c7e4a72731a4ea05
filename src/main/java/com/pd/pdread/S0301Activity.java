/*
 * Lists the saved accounts as rows built in code, lets the user switch to one, and lets a long
 * press reveal a delete button for any account other than the current one. onCreate reads the
 * accounts from AppState and buildUserRows adds one row each. From then on the listeners work only
 * by view id and child position: rows get ids 1 to n, kept in rowIds, and each row holds avatar,
 * info column, check mark and delete button at children 0 to 3. A click copies that row's account
 * into AppState fields, and a delete removes the account from AppState and hides the row.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.core.DataAccount;
import app.core.MessageCode;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class S0301Activity extends BaseActivity {

    /**
     * Accounts in row order; a row's id minus one is its index into this list.
     */
    private List<DataAccount> users;
    //动态创建行的id编号列表
    private List<Integer> rowIds = new ArrayList<Integer>();

    /**
     * 第一步：构建编辑行的列表
     */
    private void buildUserRows() {
        LinearLayout ll_user = (LinearLayout) findViewById(R.id.s0301_ll_user);
        // Row i gets id i + 1, e.g. the third account gets id 3, which the click handler turns
        // back into users index 2.
        for (int i = 0; i < users.size(); i++) {
            //构建linearLayout横向的行
            LinearLayout row = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 60));
            lp.setMargins(AppUtils.dpToPx(this, 10), 0, 0, 0);
            row.setLayoutParams(lp);
            //为每一行设置相同的下边框
            row.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_bottom));
            row.setId(i + 1);
            //将所有的行的id添加到列表中
            rowIds.add(i + 1);

            //创建行元素
            ImageView iv = createAvatarView();
            LinearLayout ll = createInfoLayout(users.get(i).getName(), users.get(i).getAccountId(), users.get(i).getToken());
            Button btn = createRowDeleteButton();
            //设置删除按钮的单击事件
            setDeleteListener(btn);

            //创建选择图标
            ImageView checkView = createCheckView();
            //动态创建元素时，如果应用此用户，设置为可见
            if (AppState.accountId.equals(users.get(i).getAccountId())) {
                // Only the row of the current AppState.accountId starts with its check mark shown.
                // The equals call above needs that field to be non-null.
                checkView.setVisibility(View.VISIBLE);
            }

            //向行中添加元素
            row.addView(iv);
            // Together with the avatar added just above, these calls fix children 0 to 3 as
            // avatar, info column, check mark and delete button. The handlers use getChildAt with
            // those positions, so this order must stay.
            row.addView(ll);
            row.addView(checkView);
            row.addView(btn);
            //设置普通的单击事件
            bindRowClick(row);
            //设置长按事件
            setLongPressListener(row);

            //将行添加到父容器进行显示
            ll_user.addView(row);
        }
    }

    /**
     * Makes the 50dp-wide, full-height red delete button that sits at child 3. It starts GONE, and
     * only a long press on its row shows it.
     */
    private Button createRowDeleteButton() {
        Button btn = new Button(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 50), LinearLayout.LayoutParams.MATCH_PARENT);
        btn.setLayoutParams(lp);
        btn.setBackgroundColor(getResources().getColor(R.color.colorRed));
        btn.setTextColor(getResources().getColor(R.color.colorWhite));
        btn.setText("删除");
        btn.setVisibility(View.GONE);
        return btn;
    }

    /**
     * 创建用户列表左边头像
     */
    private ImageView createAvatarView() {
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20));
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        iv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_head));
        iv.setLayoutParams(lp);

        return iv;
    }

    /**
     * 创建用户列表右边选择标志
     */
    private ImageView createCheckView() {
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 20));
        lp.setMargins(0, 0, AppUtils.dpToPx(this, 10), 0);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(lp);
        iv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_true));
        // Starts GONE. buildUserRows and the row click decide which single row shows it, and the
        // long-press handler treats a visible check as the current account.
        iv.setVisibility(View.GONE);

        return iv;
    }

    /**
     * 创建用户基本信息
     */
    private LinearLayout createInfoLayout(String name, String accountId, String token) {
        LinearLayout ll = new LinearLayout(this);
        // Weight 1.0 lets the info column take the row's spare width, which pushes the check mark
        // and delete button to the right end.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(AppUtils.dpToPx(this, 5), 0, 0, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(name);
        tv.setTextColor(getResources().getColor(R.color.colorBlack333));
        ll.addView(tv);
        tv = new TextView(this);
        tv.setText(accountId);
        tv.setTextColor(getResources().getColor(R.color.colorGray666));
        ll.addView(tv);
        tv = new TextView(this);
        tv.setText(token);
        // The token is kept in the row but never shown; the row click copies it into
        // AppState.token.
        tv.setVisibility(View.GONE);
        ll.addView(tv);

        return ll;
    }

    /**
     * 隐藏当前用户列表中所有的删除按钮
     */
    private void hideAllDeleteButtons() {
        // Walks every id in rowIds, including rows hidden by a delete, and hides child 3 of each.
        // It expects each id to resolve to a row built by buildUserRows.
        for (int i = 0; i < rowIds.size(); i++) {
            LinearLayout row = (LinearLayout) findViewById(rowIds.get(i));
            Button btn = (Button) row.getChildAt(3);
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * 第五步绑定主活动的总布局
     */
    private void bindActivityListeners() {
        // A click or long press on the activity's background hides any delete button a long press
        // revealed. The long-press handler returns true to consume the event.
        LinearLayout ll_activity = (LinearLayout) findViewById(R.id.s0301_ll_activity);
        //总布局单击事件，隐藏所有的删除按钮
        ll_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllDeleteButtons();
            }
        });
        //总布局长按事件，隐藏所有的删除按钮
        ll_activity.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideAllDeleteButtons();
                return true;
            }
        });
    }

    /**
     * 第二步：绑定普通的单击事件
     */
    private void bindRowClick(LinearLayout row) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏所有的用于删除的按钮及表示选中的iv
                for (int j = 0; j < rowIds.size(); j++) {
                    // Clears the check mark and delete button on every row first, so after the
                    // click only the clicked row shows a check.
                    LinearLayout row = (LinearLayout) findViewById(rowIds.get(j));
                    ImageView iv = (ImageView) row.getChildAt(2);
                    iv.setVisibility(View.GONE);
                    Button btn = (Button) row.getChildAt(3);
                    btn.setVisibility(View.GONE);
                }

                LinearLayout row = (LinearLayout) findViewById(v.getId());
                LinearLayout infoColumn = (LinearLayout) row.getChildAt(1);
                // Child 1 of the info column is the accountId text and child 2 is the hidden
                // token. They are copied into AppState.accountId and AppState.token, with the
                // saved password and canBuy of that row's account.
                TextView accountIdView = (TextView) infoColumn.getChildAt(1);
                TextView tokenView = (TextView) infoColumn.getChildAt(2);
                AppState.accountId = accountIdView.getText().toString();
                AppState.token = tokenView.getText().toString();
                // v.getId() - 1 maps the 1-based row id back to users, e.g. row id 2 reads
                // users.get(1). AppState.accessToken is filled from that account's getNick value.
                AppState.password = users.get(v.getId() - 1).getPassword();
                AppState.accessToken = users.get(v.getId() - 1).getNick();
                loadUserInfo();

                //显示选中状态图标
                ImageView checkView = (ImageView) row.getChildAt(2);
                checkView.setVisibility(View.VISIBLE);

                AppState.markLastUser(accountIdView.getText().toString());
            }
        });
    }

    /**
     * 第三步：设置单击删除逻辑
     */
    private void setDeleteListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's parent is its row, so the account id is read from that row's info
                // column at delete time.
                LinearLayout row = (LinearLayout) v.getParent();
                LinearLayout infoColumn = (LinearLayout) row.getChildAt(1);
                TextView accountIdView = (TextView) infoColumn.getChildAt(1);
                String accountId = accountIdView.getText().toString();
                AppState.removeAccount(accountId);
                // The row is only hidden, not removed. Its id stays in rowIds and the users list
                // keeps its order, so the id-to-index mapping for the remaining rows still holds.
                row.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 第四步：设置长按显示删除按钮
     */
    private void setLongPressListener(LinearLayout row) {
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //隐藏当前用户列表中所有的删除按钮
                hideAllDeleteButtons();
                LinearLayout row = (LinearLayout) findViewById(v.getId());
                ImageView iv = (ImageView) row.getChildAt(2);
                //如果iv可见，表示已经选中，不能长按删除
                if (iv.getVisibility() == View.VISIBLE) {
                    // The current account, marked by a visible check, cannot be deleted. The toast
                    // shows MSG_ERROR_19, and returning false leaves the long press unconsumed.
                    Toast.makeText(S0301Activity.this, MessageCode.MSG_ERROR_19.getMessage(), Toast.LENGTH_SHORT).show();
                    return false;
                }
                //否则，根据长按位置显示删除按钮
                Button btn = (Button) row.getChildAt(3);
                btn.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    /**
     * 加用户按钮单击事件
     */
    public void clickInsert(View view) {
        // Opens L0301Activity. Rows are built only in onCreate, so an account added there appears
        // here only once this activity is created again.
        Intent intent = new Intent(this, L0301Activity.class);
        startActivity(intent);
    }

    /**
     * Activity的启动方法，负责启动之后的事件处理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before buildUserRows and bindActivityListeners, which look up
        // s0301_ll_user and s0301_ll_activity in this layout.
        setContentView(R.layout.activity_s0301);
        //维护Activity管理器
        ActivityHelper.register(this);

        //第一步：获取用户数据
        users = AppState.getAccounts();
        //第一步：创建用户列表
        buildUserRows();
        //第五步：绑定主活动的单击事件
        bindActivityListeners();
        //设置文字大小和字体类型
        super.applyActivityTheme(ActivityCode.ACTIVITY_S0301.getCode());
    }
}
