/*
 * Personal-center screen that shows the account id, display name, avatar and role-dependent
 * sections from the static AppState, refreshing them in onCreate and again on every onResume. Role
 * codes drive most choices: "0" and "1" see the school section and may open ModifyInfoActivity,
 * only "0" sees the change-name row, and "1" and "2" get fixed titles when their name equals the
 * account id. The other methods are click handlers that open screens, several falling back to
 * L0302Activity unless an account is loaded or AppUtils.isTestMode is true. Logging out asks for
 * confirmation, then clears stored state and returns to H010NewActivity.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AppState;
import app.util.AppUtils;
import app.util.PreferenceMap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.common.view.AvatarImageView;
import com.pd.pdread.answeracitity.AnswerActivity;
import com.pd.pdread.answeracitity.WrongQuestionCollectionActivity;
import com.pd.pdread.comprehensive.ComprehensivePageJumpActivity;
import com.pd.pdread.order.AddressActivity;
import com.pd.pdread.order.OrderCarActivity;
import com.pd.pdread.order.OrderGoodListActivity;
import com.pd.pdread.order.RutundActivity;
import com.pd.pdread.push.H010NewActivity;
import com.pd.pdread.saltefalgtwo.LikeChinaEventActivity;
import com.pd.pdread.saltefalgtwo.SelectSlateFalgModeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;
import me.leefeng.promptlibrary.Builder;

/**
 * 个人中心
 */
public class M0100Activity extends BaseActivity implements View.OnClickListener {

    protected SmartRefreshLayout refreshLayout;
    private LinearLayout schoolLayout;
    private TextView nameText;
    private TextView accountText;
    private LinearLayout changeNameLayout;
    LinearLayout imgTopLayout;
    View changeNameView;
    AvatarImageView avatarImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set, the views are looked up and the first refresh is done, all before the
        // base onCreate runs.
        super.setContentView(R.layout.activity_m0100);
        schoolLayout = (LinearLayout) findViewById(R.id.myshool);
        avatarImage = (AvatarImageView) findViewById(R.id.m0101_imgtop);

        avatarImage.setOnClickListener(this);
        imgTopLayout = (LinearLayout) findViewById(R.id.ll_imgtop);
        imgTopLayout.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.m0101_tv_name);
        accountText = (TextView) findViewById(R.id.m0101_tv_account);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        changeNameLayout = (LinearLayout) findViewById(R.id.change_name);
        changeNameLayout.setOnClickListener(this);
        changeNameView = findViewById(R.id.change_name_view);
        refreshLayout.setEnableLoadMore(false);
        //答题闯关
        TextView answerActivityText = (TextView) findViewById(R.id.textview_answeractivity);
        answerActivityText.setOnClickListener(this);
        //错题集
        TextView wrongAnswerText = (TextView) findViewById(R.id.textview_wronganswer);
        LinearLayout answerActivityLayout = (LinearLayout) findViewById(R.id.linearlayout_answeractivity);
        refreshUserInfo();
        super.applyActivityTheme(ActivityCode.ACTIVITY_M0100.getCode());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Reads everything from AppState, so the view only reflects a login or profile change once
     * this runs again, which is why onResume calls it.
     */
    private void refreshUserInfo() {
        accountText.setText(AppState.accountId);
        // A blank, null or "null" name hides the name view only for a loaded account. Otherwise
        // the view keeps whatever visibility and text it had.
        if (AppState.userName == null || AppState.userName.equals("") || AppState.userName.equals("null")) {
            if (AppState.accountLoaded) {
                nameText.setVisibility(View.GONE);
            }
        } else {
            nameText.setVisibility(View.VISIBLE);
            // For role "1" or "2" whose name is just the account id, a role title replaces it. For
            // example, role "2" with userName equal to accountId shows "管理员".
            if (AppState.role.equals("1") && AppState.userName.equals(AppState.accountId)) {
                nameText.setText("班主任");
            } else if(AppState.role.equals("2") && AppState.userName.equals(AppState.accountId)){
                nameText.setText("管理员");
            } else {
                nameText.setText(AppState.userName);
            }
        }
        // The school section needs a loaded account with role "0" or "1". Within it, the
        // change-name row and its divider view show only for role "0".
        if (AppState.accountLoaded && (AppState.role != null && (AppState.role.equals("0") || AppState.role.equals("1")))) {
            schoolLayout.setVisibility(View.VISIBLE);
            if (AppState.role.equals("0")) {
                changeNameLayout.setVisibility(View.VISIBLE);
                changeNameView.setVisibility(View.VISIBLE);
            } else {
                changeNameLayout.setVisibility(View.GONE);
                changeNameView.setVisibility(View.GONE);
            }
        } else {
            schoolLayout.setVisibility(View.GONE);
        }
        // Custom avatars are stored as file paths in the "imagePath" preference map, keyed by
        // account id.
        HashMap imagePathMap = PreferenceMap.getMap("imagePath", String.class);
        if (imagePathMap.containsKey(AppState.accountId)) {
            final String imagePath = (String) imagePathMap.get(AppState.accountId);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Decoding runs on a worker thread with inSampleSize 2, which halves width and
                    // height, so a 1000x800 file becomes 500x400. The result goes to avatarHandler
                    // for display.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize=2;
                    Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
                    Message message = avatarHandler.obtainMessage();
                    message.obj = bm;
                    avatarHandler.sendMessage(message);
                    super.run();
                }
            };
            thread.start();
        } else {
            // Without a stored path, a built-in avatar is picked by role: "0" student, "1"
            // teacher, "2" admin. Other roles and the signed-out state leave the current image.
            if (AppState.accountLoaded && (AppState.role != null && (AppState.role.equals("0")))) {
                Bitmap bitmap = AppUtils.decodeRawBitmap(M0100Activity.this, R.mipmap.ic_head_student);
                avatarImage.setImageBitmap(bitmap);
            } else if (AppState.accountLoaded && (AppState.role != null && (AppState.role.equals("1")))) {
                Bitmap bitmap = AppUtils.decodeRawBitmap(M0100Activity.this, R.mipmap.ic_head_techer);
                avatarImage.setImageBitmap(bitmap);
            }  else if (AppState.accountLoaded && (AppState.role != null && (AppState.role.equals("2")))) {
                Bitmap bitmap = AppUtils.decodeRawBitmap(M0100Activity.this, R.mipmap.ic_head_admit);
                avatarImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Created on the main thread along with the activity, so it sets the bitmap on the UI thread.
     * A null bitmap from a failed decode keeps the image already shown.
     */
    private Handler avatarHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bitmap bm = (Bitmap) msg.obj;
            if (bm != null) {
                avatarImage.setImageBitmap(bm);
            }
            super.handleMessage(msg);
        }
    };

    public void openModifyInfo() {
        // With no loaded account, or a role other than "0" and "1", this does nothing.
        if (AppState.accountLoaded && (AppState.role != null && (AppState.role.equals("0") || (AppState.role.equals("1"))))) {
            startActivity(new Intent(this, ModifyInfoActivity.class));
        }
    }

    /**
     * 退出功能
     *
     * @param view
     */
    public void clickTuiChu(View view) {
        // When no account is loaded only a toast is shown. Otherwise a warning dialog is built,
        // with the cancel button passed before the confirm button.
        if (AppState.accountLoaded) {
            final PromptDialog dialog = new PromptDialog(this);
            final PromptButton sureBtn = new PromptButton("确定", new PromptButtonListener() {
                @Override
                public void onClick(PromptButton button) {
                    // Confirming resets the "LikeChinaEvent" preferences, clears caches, removes
                    // the stored account for the current id and then resets user state. accountId
                    // is read for removeAccount before resetUserState runs.
                    SharedPreferences.Editor editor = getSharedPreferences("LikeChinaEvent", MODE_PRIVATE).edit();
                    editor.putBoolean("hasSetLikeChinaEvent", false);
                    editor.putString("objectToString", "");
                    editor.commit();
                    AppState.clearAllCache();
                    AppState.removeAccount(AppState.accountId);
                    AppState.resetUserState();
                    // Opens the home screen with isNOm0100 set to false, then closes this screen.
                    Intent intent = new Intent(M0100Activity.this, H010NewActivity.class);
                    intent.putExtra("isNOm0100",false);
                    startActivity(intent);
                    finish();
                }
            });
            PromptButton cancleBtn = new PromptButton("取消", new PromptButtonListener() {

                @Override
                public void onClick(PromptButton button) {
                    // A failure while dismissing is only logged, so cancel does not throw.
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("lmy", "clickTuiChu Exception  " + e);
                    }


                }
            });
            dialog.showWarnAlert("你确定要退出登录？", cancleBtn, sureBtn);
            cancleBtn.setTextSize(14f);
            sureBtn.setTextSize(14f);
            Builder style = dialog.getDefaultBuilder();
            style.backColor(getResources().getColor(R.color.colorBlack333));
            style.textColor(getResources().getColor(R.color.colorBlack));
            style.textSize(18);
            style.roundColor(getResources().getColor(R.color.colorWhite));

        } else {
            Toast.makeText(M0100Activity.this, "未登录账号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 答题活动
     * @param view
     */
    public void clickActivity(View view) {
        startActivity(new Intent(this, E0104Activity.class));
    }

    /**
     * 错题集
     * @param view
     */
    public void clickMyAnswerActivity(View view) {
        startActivity(new Intent(this, WrongQuestionCollectionActivity.class));
    }

    /**
     * 我的书包
     *
     * @param view
     */
    public void clickMySchoolBag(View view) {
        // In test mode the bag opens OrderCarActivity; otherwise it goes to L0302Activity, the
        // same fallback the order handlers below use.
        if(AppUtils.isTestMode()){
            Intent intent = new Intent(this, OrderCarActivity.class);
            startActivity(intent);
        }
        else{
            startActivity(new Intent(this, L0302Activity.class));
        }
    }

    /**
     * 我的订单
     *
     * @param view
     */
    public void clickMyOrder(View view) {
        // Test mode opens OrderGoodListActivity here.
        if(AppUtils.isTestMode()) {
            Intent intent3 = new Intent(this, OrderGoodListActivity.class);
            startActivity(intent3);
        }
        else{
            startActivity(new Intent(this, L0302Activity.class));
        }
    }

    /**
     * 退款售后
     *
     * @param view
     */
    public void clickS0801(View view) {
        // Test mode opens RutundActivity here.
        if(AppUtils.isTestMode()) {
            Intent intent3 = new Intent(this, RutundActivity.class);
            startActivity(intent3);
        }
        else{
            startActivity(new Intent(this, L0302Activity.class));
        }
    }

    /**
     * 订单地址修改
     *
     * @param view
     */
    public void clickEditAddress(View view) {
        // Test mode opens AddressActivity here.
        if(AppUtils.isTestMode()) {
            Intent intent3 = new Intent(this, AddressActivity.class);
            startActivity(intent3);
        }
        else{
            startActivity(new Intent(this, L0302Activity.class));
        }
    }

    /**
     * 更换手机号
     *
     * @param view
     */
    public void clickChangePhoneNum(View view) {
        startActivity(new Intent(this, ChangePhoneNumActivity.class));
    }

    /**
     * 综合活动页
     *
     * @param view
     */
    @Override
    public void clickAnswerActivity(View view) {
        // Overrides a handler declared in a supertype so that this screen opens
        // ComprehensivePageJumpActivity.
        startActivity(new Intent(this, ComprehensivePageJumpActivity.class));
    }

    @Override
    public  void clickComeBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The avatar, its surrounding row and the change-name row all lead to openModifyInfo,
        // which applies its own role check.
        switch (v.getId()) {
            case R.id.ll_imgtop:
            case R.id.change_name:
            case R.id.m0101_imgtop:
                openModifyInfo();
                break;
            case R.id.textview_answeractivity:
                startActivity(new Intent(this, AnswerActivity.class));
                break;
        }
    }

    /**
     * 拼图游戏
     * @param view
     */
    public void clickJigSawActivity(View view) {
        startActivity(new Intent(this, SelectSlateFalgModeActivity.class));
    }

    /**
     * 游戏
     * @param view
     */
    public void clickLikeChinaEvent(View view) {
        startActivity(new Intent(this, LikeChinaEventActivity.class));
    }

    /**
     * 跳转打卡
     * @param view
     */
    public void clickSkip(View view) {
        // Signed-in roles "0" and "1" open M0201Activity. Everyone else, including signed-out
        // users, goes to L0301Activity.
        if (AppState.accountLoaded && (AppState.role != null && ((AppState.role.equals("0") || (AppState.role.equals("1")))))) {
            Intent intent = new Intent(this, M0201Activity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, L0301Activity.class));
        }
    }

    public void clickS0201(View view) {
        // Any loaded account opens S0201Activity regardless of role; otherwise L0302Activity
        // opens.
        if (AppState.accountLoaded) {
            Intent intent = new Intent(this, S0201Activity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, L0302Activity.class));
        }
    }


    /**
     * This handler and the ones after it open their screens with no login or role check.
     */
    public void clickS0501(View view) {
        Intent intent = new Intent(this, S0501Activity.class);
        startActivity(intent);
    }

    public void clickS0301(View view) {
        startActivity(new Intent(this, S0301Activity.class));
    }

    public void clickS0401(View view) {
        startActivity(new Intent(this, S0401Activity.class));
    }

    public void clickS0601(View view) {
        startActivity(new Intent(this, S0601Activity.class));
    }

}
