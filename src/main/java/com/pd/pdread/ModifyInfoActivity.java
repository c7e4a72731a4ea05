/*
 * Lets the signed-in user change their display name and gender and pick a new avatar picture.
 * onCreate copies AppState.gender into the gender field and binds the views. onResume then redraws
 * the gender radios, fills the name box from AppState.userName and decodes the avatar on a worker
 * thread. Worker threads never touch views themselves; they post to the handler, where what 1
 * shows a bitmap, 2 closes the screen and 3 toasts a server message. The gender field is written
 * by selectBoy and selectGirl and read by submitName. On a successful reply, submitName updates
 * AppState and saves the account.
 */
package com.pd.pdread;

import app.core.AppState;
import app.core.DataAccount;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;
import app.util.PreferenceMap;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.entity.LocalMedia;
import com.pd.common.view.AvatarImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    Button backButton;//返回
    AvatarImageView avatarView;//人物头像
    EditText nameInput;// 姓名
    TextView confirmView;//保存

    private RadioButton boyRadio;
    private RadioButton girlRadio;

    private ImageView boyImage;
    private ImageView girlImage;
    /**
     * Holds "M" or "W", as set by selectBoy and selectGirl, and is sent with the name change;
     * onCreate replaces this default with AppState.gender.
     */
    private String gender = "M";

    /**
     * Set by showPhotoDialog and cleared by dismissPopup, so a second dismiss call finds null and
     * does nothing.
     */
    private PopupWindow bottomPopup;

    /**
     * Overlay shown behind the photo popup when the avatar is tapped, and hidden again when the
     * popup closes.
     */
    private FrameLayout videoLayout;

    /**
     * Built during construction on the main thread, so the worker threads below post here instead
     * of touching views directly.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {
                case 3:
                    String tip = (String) message.obj;
                    Toast.makeText(ModifyInfoActivity.this, tip, Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    finish();
                    break;

                case 1:
                    // what 1 carries a bitmap from onResume or onActivityResult; BitmapFactory
                    // returns null for an unreadable file, which leaves the avatar empty.
                    Bitmap resource = (Bitmap) message.obj;
                    avatarView.setImageBitmap(resource);
                    super.handleMessage(message);
                default:

                    break;
            }
        }
    };

    /**
     * Sends the new name and the current gender in one GET with the token in the Authorization
     * header. Only a successful reply closes the screen; an error reply shows the server's msg
     * text instead.
     */
    private void submitName() {

        if (nameInput.getText().toString().equals("")) {
            Toast.makeText(ModifyInfoActivity.this, "修改的名字不能是空", Toast.LENGTH_SHORT).show();
        } else {
            String name = nameInput.getText().toString();
            HashMap<String, String> params = new HashMap<String, String>();
            try {
                // URLEncoder turns spaces into "+", which are swapped for "%20" so a space
                // survives in the query, e.g. "Li Lei" becomes "Li%20Lei"; if encoding throws, the
                // plain text read above is sent.
                name = URLEncoder.encode(nameInput.getText().toString(), "utf-8").replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("newName", name);
            params.put("gender", gender);
            final String url = AppUtils.buildApiUrlWithParams("/account/changeName?newName={}&gender={}", params);
            new Thread() {
                public void run() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", AppState.token);

                    // Index 0 is parsed as the JSON body and index 2 is later cut up for the new
                    // token; a null result ends the thread with no message to the user.
                    String[] result = AppUtils.getWithCookies(url, headers);
                    if (result != null) {
                        try {
                            JSONObject data = new JSONObject(result[0]);
                            String code = data.getString("code");
                            if (!ResultCode.SUCCESS.getCode().equals(code)) {
                                //登录过期
                                if (ResultCode.ERROR_6.getCode().equals(code)) {
                                    new LoginThread(roleHandler, 1).start();
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = 3;
                                msg.obj = data.getString("msg");
                                handler.sendMessage(msg);
                                return;
                            } else {
                                //修改名字
                                if (AppState.accountNames != null) {
                                    // Finds the key whose stored name equals the current userName,
                                    // keeping the last match if several do, and renames that
                                    // entry; with no match scopeType stays empty and the map is
                                    // left alone.
                                    String scopeType = "";
                                    Set<String> keySet = AppState.accountNames.keySet();
                                    Iterator<String> it = keySet.iterator();
                                    while (it.hasNext()) {
                                        String element = it.next();
                                        if (AppState.accountNames.get(element).equals(AppState.userName)) {
                                            scopeType = element;
                                        }
                                    }
                                    if (!scopeType.equals("")) {
                                        AppState.accountNames.put(scopeType, nameInput.getText().toString());
                                    }

                                }
                                AppState.gender = gender;
                                // Takes the text between the first "=" and the next ";", e.g.
                                // "token=abc; Path=/" gives "abc; Path" and then "abc".
                                String token = result[2].split("=")[1];
                                AppState.token = token.split(";")[0];
                                AppState.userName = nameInput.getText().toString();
                                // Rebuilds the saved account from AppState so the new token and
                                // name persist; level is always 1 and the nick slot is filled with
                                // accessToken.
                                DataAccount dataAccount = new DataAccount();
                                dataAccount.setAccountId(AppState.accountId);
                                dataAccount.setToken(AppState.token);
                                dataAccount.setName(AppState.userName);
                                dataAccount.setRoleType(AppState.role);
                                dataAccount.setNick(AppState.accessToken);
                                dataAccount.setPassword(AppState.password);
                                dataAccount.setLevel(1);
                                AppState.saveAccount(dataAccount);
                                // Closing the screen is posted only after AppState and the saved
                                // account are both updated.
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                        }
                    }
                    super.run();
                }
            }.start();
        }

    }


    //选中图片路径
    private String getMediaPath(LocalMedia img) {
        String saveImgPath = "";
        img.getMimeType();
        // The three branches cover every flag pair: cut but not compressed gives the crop path,
        // neither flag gives the original path, and compressed, whether cut or not, gives the
        // compressed path.
        boolean compressImage = img.isCut() && !img.isCompressed();
        boolean originalImage = !img.isCompressed() && (!img.isCut() || !img.isCompressed());
        if (compressImage) {
            saveImgPath = img.getCutPath();
        } else if (originalImage) {
            saveImgPath = img.getPath();
        } else {
            saveImgPath = img.getCompressPath();
        }
        return saveImgPath;
    }


    /**
     * Binds the views and registers this activity for clicks and radio changes; the gender visuals
     * are drawn later by refreshGender in onResume.
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.button_backward);
        avatarView = (AvatarImageView) findViewById(R.id.m0101_imgtop);
        nameInput = (EditText) findViewById(R.id.edittext_name);
        confirmView = (TextView) findViewById(R.id.textview_makesure);
        videoLayout=(FrameLayout) findViewById(R.id.fl_video);
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        confirmView.setOnClickListener(this);


        //性别
        boyRadio = (RadioButton) findViewById(R.id.radioBoy);
        girlRadio = (RadioButton) findViewById(R.id.radioGirl);
        boyImage = (ImageView) findViewById(R.id.vRadioBoy);
        girlImage = (ImageView) findViewById(R.id.vRadioGirl);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGruop);
        radioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Builds a full-width bottom sheet with album, camera and cancel choices each time it is
     * called, and stores it in bottomPopup for dismissPopup.
     */
    private void showPhotoDialog() {
        //底部弹窗
        View popupView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView albumView = (TextView) popupView.findViewById(R.id.tv_album);
        TextView cameraView = (TextView) popupView.findViewById(R.id.tv_camera);
        TextView cancelView = (TextView) popupView.findViewById(R.id.tv_cancel);

        bottomPopup = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        //需要设置一下此参数，点击外边可消失
        bottomPopup.setBackgroundDrawable(new ColorDrawable(0));
        //设置点击窗口外边窗口消失
        bottomPopup.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        bottomPopup.setFocusable(true);
        // A touch outside the sheet closes it and is consumed, so that tap does not also reach the
        // screen behind.
        bottomPopup.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    bottomPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        //弹窗展示后的背影
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha is set to 1f here and again on dismiss, so the window behind keeps full opacity
        // while the sheet is up.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        //弹窗消失时的背影
        bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Runs on every dismissal, including outside taps that skip dismissPopup, so the
            // overlay is always hidden again.
            public void onDismiss() {
                if(videoLayout!=null) {
                    videoLayout.setVisibility(View.GONE);
                }
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //弹窗位置设置
        bottomPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Album opens an image-only gallery limited to exactly one picture with crop and
        // compression, in four columns; camera takes a photo. Both return request code 188, which
        // onActivityResult handles.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        //打开相册
                        com.luck.picture.lib.PictureSelectionModel options = com.luck.picture.lib.PictureSelector.create(ModifyInfoActivity.this).openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage());
                        options.maxSelectNum(1);
                        options.minSelectNum(1);
                        options.enableCrop(true);
                        options.compress(true);
                        options.imageSpanCount(4);
                        options.selectionMode(2);
                        options.forResult(188);
                        break;
                    case R.id.tv_camera:
                        //打开相机
                        com.luck.picture.lib.PictureSelector.create(ModifyInfoActivity.this).openCamera(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .forResult(188);
                        break;
                    case R.id.tv_cancel:
                        dismissPopup();
                        break;
                }
                // Runs after every branch, so cancel calls dismissPopup twice; the second call
                // sees a null popup and does nothing.
                dismissPopup();
            }
        };

        albumView.setOnClickListener(onClickListener);
        cameraView.setOnClickListener(onClickListener);
        cancelView.setOnClickListener(onClickListener);

    }

    /**
     * Marks the boy radio and icon as selected and the girl ones as not, then records "M"; new
     * bitmaps are decoded on each call.
     */
    public void selectBoy() {
        Resources resources = getResources();
        Drawable boy = resources.getDrawable(R.mipmap.pointselected);
        boyRadio.setBackgroundDrawable(boy);

        Drawable girl = resources.getDrawable(R.mipmap.pointnoselected);
        girlRadio.setBackgroundDrawable(girl);

        Bitmap boyResource = BitmapFactory.decodeResource(this.getResources(), R.mipmap.selectedboy);
        boyImage.setImageBitmap(boyResource);

        Bitmap girlResource = BitmapFactory.decodeResource(ModifyInfoActivity.this.getResources(),R.mipmap.noselectedgirl);
        girlImage.setImageBitmap(girlResource);
        gender = "M";
    }

    /**
     * Any value other than "M" shows the girl state.
     */
    public void refreshGender() {
        if (gender.equals("M")) {
            selectBoy();
        } else {
            selectGirl();
        }
    }

    /**
     * Dismissing also fires the listener set in showPhotoDialog, which hides the overlay and
     * resets the window alpha.
     */
    public void dismissPopup() {
        if (bottomPopup != null && bottomPopup.isShowing()) {
            if(videoLayout!=null) {
                videoLayout.setVisibility(View.GONE);
            }
            bottomPopup.dismiss();
            bottomPopup = null;
        }
    }

    /**
     * Mirror of selectBoy for the girl choice, recording "W".
     */
    public void selectGirl() {
        Resources resources = getResources();
        Drawable girl = resources.getDrawable(R.mipmap.pointselected);
        girlRadio.setBackgroundDrawable(girl);

        Drawable boy = resources.getDrawable(R.mipmap.pointnoselected);
        boyRadio.setBackgroundDrawable(boy);

        Bitmap girlResource = BitmapFactory.decodeResource(this.getResources(), R.mipmap.selectedgirl);
        girlImage.setImageBitmap(girlResource);

        Bitmap boyResource = BitmapFactory.decodeResource(ModifyInfoActivity.this.getResources(),R.mipmap.noselectedboy);
        boyImage.setImageBitmap(boyResource);
        gender = "W";
    }

    /**
     * Only a confirmed result with code 188 is handled. The first picked item's path is saved in
     * preferences under the account id before decoding, so later visits to this screen reload the
     * same picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                    final String imgPath = getMediaPath(selectList.get(0));
                    HashMap<String, String> map = (HashMap<String, String>) PreferenceMap.getMap("imagePath", String.class);
                    map.put(AppState.accountId, imgPath);
                    PreferenceMap.putMap("imagePath", map);
                    new Thread() {
                        public void run() {
                            Bitmap bm = null;
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // Decodes at half width and half height, e.g. a 4000x3000 photo
                            // becomes 2000x1500, cutting memory to a quarter.
                            opts.inSampleSize = 2;
                            bm = BitmapFactory.decodeFile(imgPath, opts);
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = bm;
                            handler.sendMessage(msg);
                            super.run();
                        }
                    }.start();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps the icons and the gender field in step with the radio group's choice.
        switch (checkedId){
            case R.id.radioBoy:
                selectBoy();
                break;
            case R.id.radioGirl:
                selectGirl();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();

                break;
            // The overlay is tinted and shown first, then the photo popup is opened above it.
            case R.id.m0101_imgtop:
                if(videoLayout!=null) {
                    videoLayout.setVisibility(View.VISIBLE);
                    videoLayout.setBackgroundColor(getResources().getColor(R.color.whiteTransparent));
                }
                showPhotoDialog();
                break;
            case R.id.textview_makesure:
                submitName();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views are set up before super.onCreate. gender is read from AppState
        // before initViews, and the radios are drawn from it in onResume.
        setContentView(R.layout.activity_modify_info);
        gender = AppState.gender;
        initViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Android calls onActivityResult before onResume when the picker returns, so the freshly
        // saved path is also decoded again here.
        refreshGender();
        nameInput.setText(AppState.userName);
        nameInput.setSelection(nameInput.getText().length());
        new Thread() {
            public void run() {
                HashMap<String, String> map = (HashMap<String, String>) PreferenceMap.getMap("imagePath", String.class);
                // A picture path saved for this account wins; without one, a default head is
                // chosen by role.
                if (map.containsKey(AppState.accountId)) {
                    String path = map.get(AppState.accountId);
                    Bitmap bm = null;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 2;
                    bm = BitmapFactory.decodeFile(path, opts);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = bm;
                    handler.sendMessage(msg);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    // RGB_565 uses 2 bytes per pixel instead of 4, which is enough for a default
                    // icon.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap resource = null;
                    // Role "0" gets the student head and "1" the ic_head_techer one; an unloaded
                    // account, a null role or any other role gets ic_head_admit.
                    if (AppState.accountLoaded && AppState.role != null && AppState.role.equals("0")) {
                        resource = BitmapFactory.decodeResource(ModifyInfoActivity.this.getResources(), R.mipmap.ic_head_student, options);
                    } else if (AppState.accountLoaded&&AppState.role != null && AppState.role.equals("1")) {
                        resource = BitmapFactory.decodeResource(ModifyInfoActivity.this.getResources(), R.mipmap.ic_head_techer, options);
                    } else {
                        resource = BitmapFactory.decodeResource(ModifyInfoActivity.this.getResources(), R.mipmap.ic_head_admit, options);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = resource;
                    handler.sendMessage(msg);
                }
            }

            ;
        }.start();
        super.onResume();
    }

    /**
     * Same as picking boy in the radio group; the unused View parameter gives it the shape of a
     * click callback.
     */
    public void radioBoyView(View v) {
        selectBoy();
    }

    public void radioGirlView(View v) {
        selectGirl();

    }
}
