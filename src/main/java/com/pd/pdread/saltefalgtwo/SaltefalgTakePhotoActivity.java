/*
 * Runs a fullscreen camera screen that lays one of four template drawables over the live preview,
 * takes a shot, asks for a name, then flattens the shot and template into a JPEG and uploads it.
 * setupCameraLayout stacks the camera views inside the inflated FrameLayout, so loadLayout must
 * run before the permission check that calls it. takePicture passes this activity as the
 * SavePicCallback; onSaveSuccess opens the name dialog, whose onProduce starts saveComposite and
 * whose back key leads to onRetake. A successful upload posts the path to messageHandler, which
 * opens the share screen and closes this one.
 */
package com.pd.pdread.saltefalgtwo;

import app.core.AppState;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.DensityUtil;
import app.util.ToastUtil;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvira.camera.widget.CameraConfig;
import com.ralvira.camera.widget.CameraContainer;
import com.ralvira.camera.widget.SavePicCallback;
import com.pd.common.view.SwipeBackLayout;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.dialog.NameInputDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

import org.json.JSONObject;

public class SaltefalgTakePhotoActivity extends BaseActivity implements View.OnClickListener, SavePicCallback, NameInputDialog.NameInputCallback {
    /**
     * Created only in setupCameraLayout once permissions are granted, so lifecycle methods check
     * it for null.
     */
    CameraContainer cameraContainer;
    /**
     * Obtained in onCreate and released in onDestroy.
     */
    private CameraConfig cameraHelper;
    /**
     * Holds, bottom to top, previewImage, cameraContainer, templateView and controlLayout;
     * onRetake empties it and looks it up again.
     */
    FrameLayout previewContainer;
    RelativeLayout takePhotoLayout;
    RelativeLayout controlLayout;
    ImageView takePhotoButton;
    ImageView switchCameraButton;
    ImageView previewImage;
    PromptDialog loadingDialog;
    /**
     * Full-size view whose background is the chosen template, drawn above the camera so it ends up
     * in the captured composite.
     */
    View templateView;
    /**
     * Starts as the intent extra and is replaced by the upload response's "id" before being
     * forwarded to the share screen.
     */
    String saluteCount;
    /**
     * Set in onProduce and sent to the share screen as the "name" extra.
     */
    String recipientName;
    /**
     * Template choice from the "takephotomode" extra; 1, 2 and 3 get their own layout, any other
     * value gets template 4.
     */
    int photoMode = 1;

    private void requestCameraPermissions(){

        // With all three permissions already granted the camera is built at once; otherwise the
        // same three are requested with code 100, and onRequestPermissionsResult finishes the
        // setup.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
          setupCameraLayout();
          cameraContainer.bindActivity(this);
        }else if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},100);
        }
    }

    /**
     * setContentView replaces the whole content, so initViews must fetch the view references
     * again; onRetake relies on this to start from a fresh previewContainer.
     */
    private void loadLayout() {
        setContentView(R.layout.activity_salte_falg_take_photo);
        initViews();
    }

    private void initViews() {
        // Falls back to mode 1 when the extra is absent.
        photoMode= getIntent().getIntExtra("takephotomode", 1);
        saluteCount = getIntent().getStringExtra("saluteCount");
        previewContainer = (FrameLayout) findViewById(R.id.framelayout);
        takePhotoLayout = (RelativeLayout) findViewById(R.id.takephoto_relativelayout);
    }


    /**
     * Renders the view at its current size into a new RGB_565 bitmap, which has no alpha and takes
     * 2 bytes per pixel: a 1080x1920 view needs 4,147,200 bytes.
     */
    private Bitmap captureView(View view){
        if(view == null){
            return null ;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),  view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offset draws the visible area rather than the content
        // origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    private void setupCameraLayout() {
        int heightPixels = DensityUtil.getScreenHeight(this);
        int widthPixels = DensityUtil.getScreenWidth(this);
        cameraContainer = new CameraContainer(this);
        templateView = new View(this);
        controlLayout = new RelativeLayout(this);
        previewImage = new ImageView(this);
        // FIT_XY stretches the chosen photo over the whole container so it lines up with the
        // full-size template.
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        previewImage.setLayoutParams(previewParams);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        takePhotoButton = new ImageView(this);
        // These tag strings are what onClick dispatches on.
        takePhotoButton.setTag("takephoto");
        takePhotoButton.setOnClickListener(this);
        switchCameraButton = new ImageView(this);
        switchCameraButton.setTag("switchCamera");
        switchCameraButton.setScaleType(ImageView.ScaleType.FIT_XY);
        switchCameraButton.setOnClickListener(this);
        RelativeLayout.LayoutParams takePhotoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        takePhotoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        takePhotoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        RelativeLayout.LayoutParams switchCameraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switchCameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        FrameLayout.LayoutParams templateparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes raw pixels, not dp. Modes 1 and 3 give the controls the full width at
        // the bottom with height heightPixels / 2.7, e.g. 1920 / 2.7 = 711.1, cast to 711.
        if (photoMode == 1) {
            takePhotoParams.setMargins(0, 0, 0, 70);

            switchCameraParams.setMargins(0, 30, 50, 0);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (heightPixels / 2.7), Gravity.BOTTOM);
            templateView.setBackground(getResources().getDrawable(R.drawable.photo_template1));

            params.setMargins(0, 10, 10, 30);
            controlLayout.setLayoutParams(params);
        }else if(photoMode==2){
            takePhotoParams.setMargins(0, 0, 0, 70);

            switchCameraParams.setMargins(0, 65, 30, 0);
            templateView.setBackground(getResources().getDrawable(R.drawable.photo_template2));
            // Half the screen width in the bottom-right corner: a 1080x1920 screen gives 540 by
            // 872 (1920 / 2.2 = 872.7, truncated).
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPixels / 2, (int) (heightPixels / 2.2), Gravity.BOTTOM | Gravity.RIGHT);

            params.setMargins(0, 0, 70, 40);
            controlLayout.setLayoutParams(params);
        }else if(photoMode==3){
            takePhotoParams.setMargins(0, 0, 0, 85);

            switchCameraParams.setMargins(0, 20, 50, 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (heightPixels / 2.7), Gravity.BOTTOM);
            templateView.setBackground(getResources().getDrawable(R.drawable.photo_template3));

            params.setMargins(0, 10, 10, 30);
            controlLayout.setLayoutParams(params);
        }else{
            takePhotoParams.setMargins(0, 0, 0, 75);

            switchCameraParams.setMargins(0, 45, 0, 0);
            templateView.setBackground(getResources().getDrawable(R.drawable.photo_template4));
            // A 1080-pixel-wide screen gives 1080 / 2.5 = 432 pixels.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (widthPixels / 2.5), (int) (heightPixels / 2.2), Gravity.BOTTOM | Gravity.RIGHT);

            params.setMargins(0, 0, 60, 40);
            controlLayout.setLayoutParams(params);
        }
        takePhotoButton.setImageDrawable(getResources().getDrawable(R.drawable.takepicture));
        takePhotoButton.setLayoutParams(takePhotoParams);
        switchCameraButton.setLayoutParams(switchCameraParams);
        switchCameraButton.setImageDrawable(getResources().getDrawable(R.drawable.switch_camera));
        templateView.setLayoutParams(templateparams);


        // Add order sets drawing order, with later children on top, so the template covers the
        // preview and the buttons sit above the template.
        controlLayout.addView(takePhotoButton);
        controlLayout.addView(switchCameraButton);
        previewContainer.addView(previewImage);
        previewContainer.addView(cameraContainer);
        previewContainer.addView(templateView);
        previewContainer.addView(controlLayout);
        // The camera starts hidden and is shown 500 ms later; the Handler belongs to the UI
        // thread, so the inner runOnUiThread executes its Runnable immediately.
        cameraContainer.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 500);
    }

    private void takePicture() {
        cameraContainer.takePicture(this);
    }
    /**
     * Created with the activity on the UI thread, so messages sent from the upload callback are
     * handled there. Only what == 1 is acted on: obj is the composite path, while recipientName
     * and saluteCount are read when the message is handled, after the response has updated
     * saluteCount.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what==1) {
                String path = (String)message.obj;
                Intent intent = new Intent(SaltefalgTakePhotoActivity.this, SaltefalgShareActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("name",recipientName);
                intent.putExtra("saluteCount",saluteCount);
                startActivityForResult(intent, 100);
                finish();
            }
            super.handleMessage(message);
        }
    };
    /**
     * Posts the composite as multipart field "file" along with the account, role and signed name.
     * The Authorization header carries AppState.token.
     */
    private void uploadPhoto(final String photoPath, final String signName) {
        // sign_name carries the name typed into the dialog.
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId",AppState.accountId);
        params.put("role",AppState.role);
        params.put("sign_name",signName);
        File file = new File(photoPath);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.params(params);
        builder.addFile("file", photoPath, file);
        builder.url("https://api.upload-service.example:443/file/upload");
        builder.addHeader("Authorization", AppState.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            // A failed request only dismisses the loading prompt; the screen stays on the
            // composite with the buttons hidden.
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // On SUCCESS, school, class and account names from data go into AppState and
                    // data.id becomes saluteCount before the handoff; a missing field lands in the
                    // catch below and no message is sent.
                    if (ResultCode.SUCCESS.getCode().equals(jsonObject.getString("code"))) {
                        JSONObject jobj = jsonObject.getJSONObject("data");
                        AppState.schoolName = jobj.getString("schoolName");
                        AppState.className = jobj.getString("className");
                        AppState.userName = jobj.getString("accountName");
                        saluteCount = jobj.getString("id");
                        // Sending through messageHandler moves the activity start onto the UI
                        // thread.
                        Message message = messageHandler.obtainMessage();
                        message.what = 1;
                        message.obj = photoPath;
                        messageHandler.sendMessage(message);
                    }else if(ResultCode.ERROR_6.getCode().equals(jsonObject.getString("code"))){
                        LoginThread loginThread =new LoginThread(roleHandler, 1);
                        loginThread.start();
                    }

                } catch (Exception e){

                }

            }
        });

    }

    /**
     * Puts the chosen bitmap into previewImage and hides the camera and buttons, so the later
     * capture contains only the image and the template. Capture runs on the UI thread after the
     * next layout pass; file write and upload then run on a background thread.
     */
    public void saveComposite(final Bitmap firstbitmap,final String signName) {

        cameraContainer.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.GONE);
        previewImage.setImageBitmap(firstbitmap);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                // previewContainer is drawn on the UI thread, after the visibility changes above
                // have been laid out.
                final Bitmap bitmap = captureView(previewContainer);
                // Only the file write and the upload leave the UI thread; the bitmap was captured
                // before the thread starts.
                new Thread() {
                    @Override
                    public void run() {
                        File localFile = PhotoStorage.getPhotoDirectory();
                        // The file is named by System.currentTimeMillis() with a .jpg suffix,
                        // inside the folder PhotoStorage creates if absent.
                        String picPath = localFile.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                        try {
                            File file = new File(picPath);

                            FileOutputStream fos = new FileOutputStream(file);
                            // JPEG quality 50 on the 0 to 100 scale.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                            fos.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // uploadPhoto is called from this worker thread.
                        uploadPhoto(picPath,signName);
                        super.run();
                    }
                }.start();
            }
        });

    }

    /**
     * Receives the saved shot's path and opens the name dialog for it. The first back press
     * (repeat count 0) dismisses the dialog and restarts the camera through onRetake; returning
     * false leaves the key event unconsumed.
     */
    @Override
    public void onSaveSuccess(String photoPath) {
        if(takePhotoLayout!=null){
            takePhotoLayout.setVisibility(View.VISIBLE);
        }

        NameInputDialog takePhotoDialog = new NameInputDialog(this,photoPath);
        takePhotoDialog.setCallback(this);
        takePhotoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
                    arg0.dismiss();
                    onRetake();
                }
                return false;
            }
        });

        takePhotoDialog.show();
    }

    /**
     * The dialog's confirmation: stores the name for the share screen, shows the loading prompt
     * that uploadPhoto's callbacks later dismiss, and composites the shot decoded from disk at
     * full size.
     */
    @Override
    public void onProduce(String enteredName,String photoPath) {
        recipientName = enteredName;
        if(takePhotoLayout!=null){
            takePhotoLayout.setVisibility(View.GONE);
        }
        loadingDialog.showLoading("正在合成图片", true);

        saveComposite(BitmapFactory.decodeFile(photoPath), enteredName);

    }

    /**
     * Rebuilds the screen from scratch: clears the stacked views, inflates the layout again, then
     * repeats the permission check, which creates a new cameraContainer. loadLayout must come
     * first because setupCameraLayout adds to the newly found previewContainer.
     */
    @Override
    public void onRetake() {
        if(previewContainer!=null){
            previewContainer.removeAllViews();
        }
        if (takePhotoLayout!=null) {
            takePhotoLayout.setVisibility(View.GONE);
        }
        loadLayout();
        requestCameraPermissions();

    }

    /**
     * A failed save also restarts the camera screen.
     */
    @Override
    public void onSaveError(String message) {
        onRetake();
    }

    /**
     * For request code 100, the code used to start the share screen, restores the live camera and
     * buttons and hides the still preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            controlLayout.setVisibility(View.VISIBLE);
            cameraContainer.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            takePhotoButton.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Views without one of the two known tags do nothing.
        String tag = (String) v.getTag();
        if ("takephoto".equals(tag)) {
            takePicture();
        } else if ("switchCamera".equals(tag)) {
            cameraContainer.switchCamera();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, so it precedes loadLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cameraHelper = CameraConfig.getInstance(this);
        // Created before loadLayout, so it exists before onProduce or the upload callbacks use it.
        loadingDialog = new PromptDialog(SaltefalgTakePhotoActivity.this);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base_sliding_finish, null);
        swipeBackLayout.attachToActivity(this);
        // loadLayout must precede requestCameraPermissions, which may build the camera views into
        // previewContainer right away.
        loadLayout();
        requestCameraPermissions();
    }
    @Override
    protected void onDestroy() {
        // cameraHelper is released unconditionally; cameraContainer exists only if permissions
        // were granted.
        cameraHelper.release();

        if (cameraContainer != null) {

            cameraContainer.checkCamera();
            cameraContainer.releaseCamera();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (cameraContainer != null) {
            cameraContainer.checkCamera();
            cameraContainer.pauseCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The checks assume the same three-permission order as the request. Any denial shows a
        // "no permission granted" toast and closes the screen.
        if (grantResults.length>=3&&grantResults[0]==PackageManager.PERMISSION_GRANTED
                &&grantResults[1]==PackageManager.PERMISSION_GRANTED
                &&grantResults[2]==PackageManager.PERMISSION_GRANTED){
            // Same setup as the already-granted path in requestCameraPermissions.
            setupCameraLayout();
            cameraContainer.bindActivity(this);
        }else {
            ToastUtil.showShort("未赋予权限");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraContainer != null) {
            cameraContainer.checkCamera();
        }
    }
}
