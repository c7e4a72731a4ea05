/*
 * Runs the screen on which a user asks for a refund, or a return or exchange, for one ordered
 * item, and then posts that request to the shop server. onCreate reads the item, the request type
 * and an optional earlier refund from the Intent and fills the views. Two bottom popups set the
 * reason and goods-status texts, and a picture grid collects photos from the gallery or camera
 * through PictureSelector. Each picked photo is uploaded at once, and the server's reply is kept
 * in uploadedImageUrls under the photo's local path, so submitRefund can send the replies for
 * photos still in the grid. The submit post runs on RefundRequestThread, and its reply comes back
 * through messageHandler, which opens the refund detail screen on success.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.OrderBean;
import lib.shop.core.RefundInfo;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;
import app.util.ImageLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.pd.pdread.ActivityHelper;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.pictureselector.FullyGridLayoutManager;
import com.pd.pdread.pictureselector.GridImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//退货申请
public class ApplyForRefundActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout goodsStatusLayout;//商品状态layout

    private LinearLayout goodsDetailLayout;//商品信息Layout
    private ImageView merchandiseImage;//商品图像
    private TextView merchandiseNameView;//商品名称
    private TextView merchandiseColorView;//商品颜色、大小
    private TextView merchandisePriceView;//商品单价
    private TextView merchandiseNumView;//商品数量

    TextView goodsStatusView;//商品状态
    /**
     * Row around goodsStatusView; onCreate sets this Activity as its listener, and a click arrives
     * in onClick as ll_goods_status to open the goods-status popup.
     */
    LinearLayout goodsStatusContainer;

    TextView refundReasonView;//退货原因
    /**
     * Row around refundReasonView; a click arrives in onClick as ll_refund_reason and opens the
     * refund-reason popup.
     */
    LinearLayout refundReasonContainer;

    TextView refundMoneyView;//退款金额
    EditText refundExplainInput;//退款说明
    LinearLayout optionalLayout;//选填内容

    LinearLayout submitLayout;//提交linearLayout
    TextView submitView;//提交

    private RecyclerView mediaRecyclerView;//图片视频展示layout
    /**
     * Overlay that is made visible with a translucent background while a popup is open and hidden
     * again when that popup is dismissed; every use checks it for null first.
     */
    private FrameLayout videoContainer;
    /**
     * Photo-source popup; showPhotoPopup replaces it with a new PopupWindow on each call, and
     * dismissPhotoPopup sets it back to null.
     */
    private PopupWindow photoPopup;
    /**
     * Holds whichever of the reason or goods-status popups was shown last, since both are built by
     * showReasonPopup; onClick and onKeyDown dismiss them through this one field.
     */
    private PopupWindow reasonPopup;

    /**
     * Cap handed both to the grid adapter and to each gallery pick, so one album pick returns at
     * most three images.
     */
    private int maxSelectNum=3;
    private GridImageAdapter mediaAdapter;
    /**
     * The same list object is given to mediaAdapter in initPictureGrid, so appending here and
     * calling notifyDataSetChanged is enough to redraw the grid.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();//存储照片或者视频
    /**
     * Maps a photo's local path, as returned by getMediaPath, to the data string the upload
     * endpoint sent back for it; written by uploadRefundImage and by onCreate on resubmission,
     * read by submitRefund.
     */
    private HashMap<String,String> uploadedImageUrls = new HashMap<>();


    /**
     * Ordered item from the Intent extra dataBean; supplies the order number and id sent on submit
     * and is passed on to the goods and refund detail screens.
     */
    OrderBean.OrderGoods orderGoodsInfo;
    /**
     * Earlier refund record from the Intent extra refundGoods; read only when isResetRefund is
     * true, both to prefill the views and to send its id with the new request.
     */
    private RefundInfo refundGoods;
    /**
     * True when the Intent asks to resubmit an earlier refund; decides which object fills the
     * views and whether submitRefund adds an id parameter.
     */
    private Boolean isResetRefund;
    /**
     * Read from the extra what with default -1: 0 sets the refund title and hides the goods-status
     * row, 1 sets the return/exchange title and shows it, any other value leaves both as laid out.
     * Sent as refundType and forwarded as what.
     */
    int refundType;

    /**
     * Created in onCreate with messageHandler set as its handler, then asked for the goods
     * thumbnail with tag 2.
     */
    protected ImageLoader imageLoader;

    /**
     * Fetches the goods info for goodsId with the login token, copies the JSON fields into a new
     * OrderBean.OrderGoods and opens GoodsDatailActivity with it; onError is empty, so a network
     * failure opens nothing.
     */
    private void loadGoodsDetail(int goodsId){
        HashMap<String, String> params = new HashMap<>();
        params.put("goodId",""+goodsId);
        String url = AppUtils.buildShopUrl("/shop/goods/info?goodId={}",params);
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization", AppState.token)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            JSONObject result = new JSONObject(response);
                            String code = result.getString("code");
                            // A non-success code ends the callback with no message to the user;
                            // ERROR_6 additionally starts a LoginThread with roleHandler, and the
                            // detail screen is not opened in either case.
                            if(!ResultCode.SUCCESS.getCode().equals(code)){
                                if(ResultCode.ERROR_6.getCode().equals(code)){
                                    new LoginThread(roleHandler,1).start();
                                }
                                return;
                            }
                            JSONObject dt = result.getJSONObject("data");
                            dt.getInt("id");
                            OrderBean.OrderGoods orderGoods = new OrderBean.OrderGoods();
                            orderGoods.setId(dt.getInt("id"));
                            orderGoods.setNames(dt.getString("names"));
                            orderGoods.setGoodsName(dt.getString("goodsName"));
                            orderGoods.setSmallImage(dt.getString("smallImage"));
                            orderGoods.setPrice(dt.getDouble("price"));
                            orderGoods.setFreight(dt.getDouble("freight"));
                            orderGoods.setDescription(dt.getString("description"));
                            orderGoods.setBussinessId(dt.getString("bussinessId"));
                            orderGoods.setSaleType(dt.getInt("saleType"));
                            orderGoods.setBussinessName(dt.getString("bussinessName"));

                            // Each imgSet entry is read as a String and each attrValueList entry
                            // as an object with attrName and attrValue; a missing key throws
                            // JSONException, which the catch below only logs, so no screen opens.
                            JSONArray imgSet = dt.getJSONArray("imgSet");
                            ArrayList<String> list = new ArrayList<>();
                            for(int i = 0;i < imgSet.length(); i++){
                                String imgSrc = (String)imgSet.get(i);
                                list.add(imgSrc);
                            }
                            orderGoods.setImgSet(list);

                            JSONArray attrValueList = dt.getJSONArray("attrValueList");
                            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                            for(int i = 0;i < attrValueList.length(); i++){
                                JSONObject json = (JSONObject)attrValueList.get(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("attrName",json.getString("attrName"));
                                map.put("attrValue",json.getString("attrValue"));
                                arrayList.add(map);
                            }
                            orderGoods.setAttrValueList(arrayList);

                            Intent in = new Intent(ApplyForRefundActivity.this,GoodsDatailActivity.class);
                            in.putExtra("dataBean",orderGoods);
                            // Request code 100; onActivityResult acts only on 188, so nothing
                            // GoodsDatailActivity returns is handled here.
                            startActivityForResult(in, 100);
                        }catch (JSONException e){
                            AppUtils.logDebug("GoodsDatailActivity","JSONException "+ e);
                        }
                    }
                });
    }

    /**
     * 网络请求通信
     */
    class RefundRequestThread extends Thread{

        private String url;
        private HashMap<String, String> params;
        private HashMap<String, String> headers;

        RefundRequestThread(String url, HashMap<String, String> params, HashMap<String, String> headers){
            this.url = url;
            this.params = params;
            this.headers = headers;
        }

        /**
         * Calls AppUtils.postJson off the main thread and passes the raw reply string to
         * messageHandler as what 1, where it is parsed and acted on.
         */
        @Override
        public void run() {
            String result = AppUtils.postJson(url, params, headers ,null);
            Message message = messageHandler.obtainMessage();
            message.obj = result;
            message.what = 1;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Built without a Looper argument while the Activity is being constructed, so it binds to that
     * thread's Looper; it takes the submit reply as what 1 and a Bitmap as what 2.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try{
                        String result = (String)msg.obj;
                        JSONObject data = new JSONObject(result);
                        String code = data.getString("code");
                        // A non-success code, or any parse failure caught by the empty catch
                        // below, leaves the user on this screen with no message.
                        if(!ResultCode.SUCCESS.getCode().equals(code)){
                            return;
                        }
                        // The data field of a successful reply is read as an int and passed as
                        // extra id to RefundOrderDatailActivity, together with the item and
                        // refundType.
                        int id = data.getInt("data");
                        /*翻转页面*/
                        Intent intent = new Intent(ApplyForRefundActivity.this.getBaseContext(),RefundOrderDatailActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("dataBean",orderGoodsInfo);
                        intent.putExtra("what",refundType);
                        startActivity(intent);
                    }catch (Exception e){}
                    break;
                case 2:
                    // Shows a Bitmap delivered with what 2 in the goods image view.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    merchandiseImage.setImageBitmap(bitmap);
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * 绑定id
     */
    private void bindViews(){
        // Must run after setContentView, because each findViewById looks in the inflated layout;
        // only the goods-detail block gets its click listener here, the other rows get theirs in
        // onCreate.
        goodsStatusView = findViewById(R.id.tv_goods_status);
        goodsStatusContainer = findViewById(R.id.ll_goods_status);
        refundReasonView = findViewById(R.id.tv_refund_reason);
        refundReasonContainer = findViewById(R.id.ll_refund_reason);
        refundMoneyView = findViewById(R.id.tv_refund_meney);
        refundExplainInput = findViewById(R.id.tv_refund_instruction);
        submitView = findViewById(R.id.tv_sumbit);

        RelativeLayout refundReasonLayout = findViewById(R.id.rl_refund_reason);

        mediaRecyclerView = findViewById(R.id.recycler);
        goodsStatusLayout = findViewById(R.id.rl_goods_status);
        goodsDetailLayout = findViewById(R.id.ll_goods_datails);
        merchandiseImage = findViewById(R.id.img_merchandise);
        merchandiseNameView = findViewById(R.id.tv_merchandise_name);
        merchandiseColorView = findViewById(R.id.tv_merchandise_colorandnum);
        merchandisePriceView = findViewById(R.id.tv_merchandise_price);
        merchandiseNumView = findViewById(R.id.tv_merchandise_num);
        // A click on the goods-detail block arrives in onClick as ll_goods_datails, which loads
        // the goods info and opens its detail screen.
        goodsDetailLayout.setOnClickListener(this);

        videoContainer = findViewById(R.id.fl_video);
    }

    /**
     * 初始化视频选择grid
     */
    private void initPictureGrid(){
        // Three columns, vertical; the adapter shares selectedMedia, is capped at maxSelectNum,
        // and calls addPicListener when its add tile is tapped.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mediaRecyclerView.setLayoutManager(manager);
        mediaAdapter = new GridImageAdapter(this, addPicListener);
        mediaAdapter.setData(selectedMedia);
        mediaAdapter.setSelectMax(maxSelectNum);
        mediaRecyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Previews the tapped item by the type pictureToVideo maps its pictureType to: 1
                // opens the photo viewer over the whole list at that position, 2 plays the video
                // path, 3 plays the audio path, other values do nothing.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = com.luck.picture.lib.config.PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览照片
                            com.luck.picture.lib.PictureSelector.create(ApplyForRefundActivity.this).externalPicturePreview(position, selectedMedia);
                            break;
                        case 2:
                            // 预览视频
                            com.luck.picture.lib.PictureSelector.create(ApplyForRefundActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            com.luck.picture.lib.PictureSelector.create(ApplyForRefundActivity.this).externalPictureAudio(media.getPath());
                            break;

                    }
                }
            }
        });
    }

    /**
     * 添加图片的监听
     */
    private GridImageAdapter.OnAddPicClickListener addPicListener = new GridImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Shows the translucent overlay before opening the photo popup; the popup's dismiss
            // listener hides it again.
            if(videoContainer != null){
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.setBackgroundColor(getResources().getColor(R.color.whiteTransparent));
            }
            showPhotoPopup();
        }
    };
    /**
     * Chooses the file a LocalMedia stands for: the compressed path when compressed, else the cut
     * path when cropped, else the original path. For example, cropped and not compressed gives
     * getCutPath(), cropped and compressed gives getCompressPath(). Its result is the key of
     * uploadedImageUrls, so upload and submit must both go through it.
     */
    private String getMediaPath(LocalMedia media){
        String path="";
        media.getMimeType();
        if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
            path = media.getPath();
        } else {
            path = media.getCompressPath();
        }
        return path;
    }

    /**
     * 显示图片或视频选择
     */
    private void showPhotoPopup(){
        // Inflates a fresh bottom sheet on every call; opened from addPicListener when the grid's
        // add tile is tapped.
        View parent = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView selectAlbum = parent.findViewById(R.id.tv_album);
        TextView selectCamera = parent.findViewById(R.id.tv_camera);
        TextView cancel =  parent.findViewById(R.id.tv_cancel);
        photoPopup = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with outside-touchable and focusable set lets outside taps and the
        // back key close the popup; the interceptor also dismisses on ACTION_OUTSIDE and consumes
        // that event.
        photoPopup.setBackgroundDrawable(new ColorDrawable(0));
        photoPopup.setOutsideTouchable(true);
        photoPopup.setFocusable(true);
        photoPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    photoPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Window alpha is set to 1, so the page behind is not dimmed; the overlay gives the
        // translucent cover instead.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(videoContainer != null){
                    videoContainer.setVisibility(View.GONE);
                }
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        photoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view){
                switch (view.getId()) {
                    case R.id.tv_album:
                        // Album opens images only with 1 to maxSelectNum picks, 4 columns and
                        // selection mode 2; camera takes images only. Both return to
                        // onActivityResult with request code 188.
                        com.luck.picture.lib.PictureSelectionModel selectionCreator = com.luck.picture.lib.PictureSelector.create(ApplyForRefundActivity.this)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage());
                        selectionCreator.maxSelectNum(maxSelectNum);
                        selectionCreator.minSelectNum(1);
                        selectionCreator.imageSpanCount(4);
                        selectionCreator.selectionMode(2);
                        selectionCreator.forResult(188);
                        break;
                    case R.id.tv_camera:
                        com.luck.picture.lib.PictureSelector.create(ApplyForRefundActivity.this).openCamera(com.luck.picture.lib.config.PictureMimeType.ofImage()).forResult(188);
                        break;
                    case R.id.tv_cancel:
                        dismissPhotoPopup();
                        break;
                    default:
                        break;
                }
                // Runs after every button, so the popup closes once a choice is made; after cancel
                // this second call returns early, because the first one already set photoPopup to
                // null.
                dismissPhotoPopup();
            }
        };
        selectAlbum.setOnClickListener(listener);
        selectCamera.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

    /**
     * 退货原因选择Popup
     */
    private void showReasonPopup(View parent){
        // Shows the given view as a bottom popup for both the reason and the goods-status choice;
        // keeping it in reasonPopup lets the row clicks in onClick, the close buttons and the back
        // key dismiss it.
        reasonPopup = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        reasonPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        reasonPopup.setFocusable(true);
        reasonPopup.setOutsideTouchable(true);
        // As with the photo popup, the background drawable together with focusable and
        // outside-touchable lets outside taps and back close it; the interceptor also dismisses on
        // ACTION_OUTSIDE.
        reasonPopup.setBackgroundDrawable(new BitmapDrawable());
        reasonPopup.setAnimationStyle(R.style.popwin_anim_style);
        reasonPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    reasonPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The llybuttom view only serves to find the window; the popup sits at the bottom centre
        // of the screen.
        reasonPopup.showAtLocation((View) this.findViewById(R.id.llybuttom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dismissal by any route hides the overlay and restores full window alpha.
        reasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(videoContainer != null){
                    videoContainer.setVisibility(View.GONE);
                }
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 通过路径上传图片
     */
    private void uploadRefundImage(final String path){
        // Posts the file at path as multipart field img with the login token and, on success,
        // stores the returned data string under path. The reply comes later, so a submit made
        // before it arrives leaves that photo out; onError and unparsable replies store nothing.
        File file = new File(path);
        com.zhy.http.okhttp.builder.PostFormBuilder postBuilder = com.zhy.http.okhttp.OkHttpUtils.post();
        postBuilder.addFile("img",path,file);
        postBuilder.url("https://api.example:443/shop/refund/upload");
        postBuilder.addHeader("Authorization", AppState.token).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            JSONObject result = new JSONObject(response);
                            String code = result.getString("code");
                            if(!ResultCode.SUCCESS.getCode().equals(code)){
                                // As in loadGoodsDetail, ERROR_6 starts a LoginThread; the upload
                                // itself is not retried, so the photo stays absent from the map.
                                if(ResultCode.ERROR_6.getCode().equals(code)){
                                    new LoginThread(roleHandler,1).start();
                                }
                                return;
                            }
                            String msg = result.getString("data");
                            // path is the getMediaPath key computed in onActivityResult, the same
                            // key submitRefund looks up.
                            uploadedImageUrls.put(path,msg);
                        }catch (Exception e){
                        }
                    }
                });
    }

    /**
     * Sets the whole window's alpha; each caller here passes 1f, which keeps the page fully
     * opaque.
     */
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 销毁popup
     */
    public void dismissPhotoPopup(){
        // Does nothing when no photo popup is open, so repeated calls are harmless; dismiss also
        // fires the OnDismissListener from showPhotoPopup, and clearing the field makes the next
        // call return early.
        if(photoPopup == null || !photoPopup.isShowing()){
            return ;
        }
        if(videoContainer != null){
            videoContainer.setVisibility(View.GONE);
        }
        photoPopup.dismiss();
        photoPopup = null;
    }

    /**
     * 提交退款申请
     */
    public void submitRefund(){
        // Joins with commas, in grid order, the stored upload replies for grid items whose path
        // has an entry in uploadedImageUrls and skips the rest. For example, items A, B, C where
        // only A and C were stored as u1 and u3 give "u1,u3"; no stored item gives an empty
        // string.
        String mediaPathEntry="";
        String imageUrl="";
        List<LocalMedia> dataList = mediaAdapter.getData();
        for(int i=0;i<dataList.size();i++){
            LocalMedia localMedia = dataList.get(i);
            mediaPathEntry = getMediaPath(localMedia);
            if(uploadedImageUrls.containsKey(mediaPathEntry)){
                if(imageUrl.equals("")){
                    imageUrl = uploadedImageUrls.get(mediaPathEntry);
                }else{
                    imageUrl +=","+ uploadedImageUrls.get(mediaPathEntry);
                }
            }
        }
        // Texts are read as the views hold them now: the reason is whatever the popup last wrote,
        // or the view's earlier text if none was chosen.
        String refundReason = refundReasonView.getText().toString();
        String goodsStatus = goodsStatusView.getText().toString();
        String refundExplain = refundExplainInput.getText().toString();
        String orderGoodsId = orderGoodsInfo.getId() + "";
        String refundTypes = refundType +"";
        String orderNo = orderGoodsInfo.getOrderNo();
        String goodsIdParm = orderGoodsInfo.getId() + "";

        HashMap<String,String> params = new HashMap<>();
        // On resubmission the earlier refund's id is added; onCreate always sets isResetRefund, so
        // unboxing it here does not meet null.
        if(isResetRefund){
            params.put("id",""+refundGoods.getId());
        }
        params.put("refundType",refundTypes);
        params.put("orderNo",orderNo);
        params.put("orderGoodsId", goodsIdParm);
        params.put("refundReason",refundReason);
        params.put("refundExplain",refundExplain);
        params.put("uploadImages",imageUrl);

        HashMap<String,String> headers = new HashMap<>();
        headers.put("Authorization", AppState.token);

        // The post runs on RefundRequestThread, and its reply is handled by messageHandler as what
        // 1.
        new RefundRequestThread("https://api.example:443/shop/refund/orderRefund",params,headers).start();
    }

    /**
     * 添加照片方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 188 with RESULT_OK is handled. Picked items are appended, then the
        // loop uploads every item in selectedMedia, so items from earlier picks are sent again and
        // their map entries replaced by the newer reply.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                    selectedMedia.addAll(selectList);
                    for(int i=0;i<selectedMedia.size();i++){
                        String path = getMediaPath(selectedMedia.get(i));
                        uploadRefundImage(path);
                    }
                    // Hands the adapter the same list again and redraws, so the new items appear
                    // before their uploads finish.
                    mediaAdapter.setData(selectedMedia);
                    mediaAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener for this screen's rows and for the rows of both popups, which are wired to
        // this method when each popup is built; view ids tell them apart.
        int id =v.getId();
        switch (id){
            case R.id.tv_close:
                // tv_close exists only in the reason popup, so this case is reached only while
                // reasonPopup is set.
                reasonPopup.dismiss();
                break;
            case R.id.tv_sumbit://提交
                submitRefund();
                break;
            case R.id.ll_refund_reason://选择退货原因
                setWindowAlpha(1f);
                // The checkboxes are made unclickable so taps reach their row's listener, and the
                // box matching the current reason text is checked; a text matching none of the
                // three labels leaves the boxes as inflated.
                View refundReasonPopupView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.pop_apply_for_refund, null);
                CheckBox unwantedBox = (CheckBox)refundReasonPopupView.findViewById(R.id.checkbox_01);
                CheckBox notDeliveredBox = (CheckBox)refundReasonPopupView.findViewById(R.id.checkbox_02);
                CheckBox lateDeliveryBox = (CheckBox)refundReasonPopupView.findViewById(R.id.checkbox_03);
                unwantedBox.setClickable(false);
                notDeliveredBox.setClickable(false);
                lateDeliveryBox.setClickable(false);
                RelativeLayout relativeLayout_01 = (RelativeLayout)refundReasonPopupView.findViewById(R.id.relativeLayout_01);
                RelativeLayout relativeLayout_02 = (RelativeLayout)refundReasonPopupView.findViewById(R.id.relativeLayout_02);
                RelativeLayout relativeLayout_03 = (RelativeLayout)refundReasonPopupView.findViewById(R.id.relativeLayout_03);
                TextView closeView = (TextView)refundReasonPopupView.findViewById(R.id.tv_close);
                String reason = refundReasonView.getText().toString();
                if(reason!=null&&reason.equals("多拍/拍错/不想要")){
                    unwantedBox.setChecked(true);
                    notDeliveredBox.setChecked(false);
                    lateDeliveryBox.setChecked(false);
                }else if(reason!=null&&reason.equals("快递一直未送达")){
                    unwantedBox.setChecked(false);
                    notDeliveredBox.setChecked(true);
                    lateDeliveryBox.setChecked(false);
                }else if(reason!=null&&reason.equals("未按约定时间送货")){
                    unwantedBox.setChecked(false);
                    notDeliveredBox.setChecked(false);
                    lateDeliveryBox.setChecked(true);
                }
                // Each row and the close button call back into this method; a row case dismisses
                // the popup and writes its label into refundReasonView.
                relativeLayout_01.setOnClickListener(this);
                relativeLayout_02.setOnClickListener(this);
                relativeLayout_03.setOnClickListener(this);
                closeView.setOnClickListener(this);
                if(videoContainer != null){
                    videoContainer.setVisibility(View.VISIBLE);
                    videoContainer.setBackgroundColor(getResources().getColor(R.color.whiteTransparent));
                }
                showReasonPopup(refundReasonPopupView);
                break;
            case R.id.ll_goods_status://选择商品状态
                setWindowAlpha(1f);
                // Same pattern for goods status with two choices; a current text matching neither
                // label leaves both boxes as inflated.
                View refundGoodsView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.pop_apply_for_goods_state,null);
                CheckBox notReceivedBox = (CheckBox)refundGoodsView.findViewById(R.id.checkbox_goods_not_received);
                CheckBox receivedBox = (CheckBox)refundGoodsView.findViewById(R.id.checkbox_goods_received);
                notReceivedBox.setClickable(false);
                receivedBox.setClickable(false);
                RelativeLayout relativeLayout_goods_received = (RelativeLayout)refundGoodsView.findViewById(R.id.rl_goods_received);
                RelativeLayout relativeLayout_goods_not_received = (RelativeLayout)refundGoodsView.findViewById(R.id.rl_goods_not_received);
                TextView goodsCloseView = (TextView)refundGoodsView.findViewById(R.id.tv_close_forgoods);
                String status = goodsStatusView.getText().toString();
                if(status!=null&&status.equals("未收到货")){
                    notReceivedBox.setChecked(true);
                    receivedBox.setChecked(false);
                }else if(status!=null&&status.equals("已收到货")){
                    notReceivedBox.setChecked(false);
                    receivedBox.setChecked(true);
                }
                relativeLayout_goods_received.setOnClickListener(this);
                relativeLayout_goods_not_received.setOnClickListener(this);
                goodsCloseView.setOnClickListener(this);
                if(videoContainer != null){
                    videoContainer.setVisibility(View.VISIBLE);
                    videoContainer.setBackgroundColor(getResources().getColor(R.color.whiteTransparent));
                }
                // Goes through showReasonPopup as well, so this popup also lives in reasonPopup
                // and is closed by the cases below.
                showReasonPopup(refundGoodsView);
                break;
            case R.id.ll_goods_datails://查看商品详情
                // Passes getGoodsId of the item, not getId, which submitRefund sends as
                // orderGoodsId.
                loadGoodsDetail(orderGoodsInfo.getGoodsId());
                break;
            case R.id.relativeLayout_01:

                // Dismissal fires the popup's dismiss listener, which hides the overlay, before
                // the chosen label is written.
                reasonPopup.dismiss();
                refundReasonView.setText("多拍/拍错/不想要");
                break;
            case R.id.relativeLayout_02:

                reasonPopup.dismiss();
                refundReasonView.setText("快递一直未送达");
                break;
            case R.id.relativeLayout_03:

                reasonPopup.dismiss();
                refundReasonView.setText("未按约定时间送货");
                break;
            case R.id.tv_close_forgoods:

                reasonPopup.dismiss();
                break;
            case R.id.rl_goods_not_received:

                reasonPopup.dismiss();
                goodsStatusView.setText("未收到货");
                break;
            case R.id.rl_goods_received:

                reasonPopup.dismiss();
                goodsStatusView.setText("已收到货");
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView precedes bindViews, imageLoader gets its handler before
        // any image is requested, and initPictureGrid creates mediaAdapter before the resubmission
        // branch fills it.
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
        imageLoader.setHandler(messageHandler);
        setContentView(R.layout.activity_appyfor_refund);
        ActivityHelper.register(this);
        orderGoodsInfo = (OrderBean.OrderGoods) getIntent().getSerializableExtra("dataBean");
        refundType = getIntent().getIntExtra("what", -1);
        bindViews();
        TextView tv_refund_title = (TextView)this.findViewById(R.id.text_common_title);
        if(refundType==0){
            tv_refund_title.setText("申请退款");
            goodsStatusLayout.setVisibility(View.GONE);
        }else if(refundType==1){
            tv_refund_title.setText("申请退/换货");
            goodsStatusLayout.setVisibility(View.VISIBLE);
        }
        refundGoods = (RefundInfo) getIntent().getSerializableExtra("refundGoods");
        // The extra key is spelled isResetRufund, so the starting screen must use that same
        // spelling; a missing extra means a new request.
        isResetRefund = getIntent().getBooleanExtra("isResetRufund",false);
        getIntent().getIntExtra("id", -1);
        initPictureGrid();
        // New request: all item views come from orderGoodsInfo; the thumbnail is asked from
        // imageLoader under the md5 of its URL, and a null result shows the bg_backgroud_scale
        // placeholder.
        if(!isResetRefund){
            String url = orderGoodsInfo.getSmallImage();
            String key = AppUtils.md5(url);
            Bitmap bitmap = this.imageLoader.getBitmap(url, key , orderGoodsInfo.getId(), 2);
            if(bitmap == null){
                this.merchandiseImage.setImageResource(R.mipmap.bg_backgroud_scale);
            }else {
                this.merchandiseImage.setImageBitmap(bitmap);
            }
            this.merchandiseNameView.setText(orderGoodsInfo.getGoodsName());
            // Color and size text is skipped when it is null or the literal text "null".
            if(orderGoodsInfo.getColorAndNum()!=null&&!orderGoodsInfo.getColorAndNum().equals("null")){
                this.merchandiseColorView.setText(orderGoodsInfo.getColorAndNum());
            }
            this.merchandisePriceView.setText(orderGoodsInfo.getPrice() + "");
            this.merchandiseNumView.setText(orderGoodsInfo.getNum() + "");
            this.goodsStatusContainer.setOnClickListener(this);//退货商品状态
            this.refundReasonContainer.setOnClickListener(this);//退货原因
            if(this.optionalLayout!=null){
                this.optionalLayout.setOnClickListener(this);
            }
            if(this.submitLayout!=null){
                this.submitLayout.setOnClickListener(this);
            }
            if(this.submitView!=null){

                this.submitView.setOnClickListener(this);
            }
            // Refund amount is unit price times quantity as a double, e.g. price 12.5 and num 2
            // show "25.0".
            this.refundMoneyView.setText(orderGoodsInfo.getPrice()*orderGoodsInfo.getNum() + "");
        }
        // Resubmission: views come from refundGoods when its name is neither null nor the text
        // "null", otherwise from orderGoodsInfo; the rows and submit button get their listeners in
        // either case.
        if(isResetRefund){
            if(refundGoods.getName()!=null&&!refundGoods.getName().equals("null")){
                String url = refundGoods.getSmallImage();
                String key = AppUtils.md5(url);
                Bitmap bitmap = this.imageLoader.getBitmap(url, key , refundGoods.getGoodsId(), 2);
                if(bitmap == null){
                    this.merchandiseImage.setImageResource(R.mipmap.bg_backgroud_scale);
                }else {
                    this.merchandiseImage.setImageBitmap(bitmap);
                }
                this.merchandiseNameView.setText(refundGoods.getName());
                this.merchandiseColorView.setText(refundGoods.getAttrs());
                this.merchandisePriceView.setText(refundGoods.getPrice() + "");
                this.merchandiseNumView.setText(refundGoods.getNum() + "");
                this.refundExplainInput.setText(refundGoods.getRefundExplain());
            }else {
                String url = orderGoodsInfo.getSmallImage();
                String key = AppUtils.md5(url);
                Bitmap bitmap = this.imageLoader.getBitmap(url, key , orderGoodsInfo.getId(), 2);
                if(bitmap == null){
                    this.merchandiseImage.setImageResource(R.mipmap.bg_backgroud_scale);
                }else {
                    this.merchandiseImage.setImageBitmap(bitmap);
                }
                this.merchandiseNameView.setText(orderGoodsInfo.getGoodsName());
                this.merchandiseColorView.setText(orderGoodsInfo.getColorAndNum());
                this.merchandisePriceView.setText(orderGoodsInfo.getPrice() + "");
                this.merchandiseNumView.setText(orderGoodsInfo.getNum() + "");
            }
            this.goodsStatusContainer.setOnClickListener(this);//退货商品状态
            this.refundReasonContainer.setOnClickListener(this);//退货原因
            if(this.optionalLayout!=null){
                this.optionalLayout.setOnClickListener(this);
            }
            if(this.submitLayout!=null){
                this.submitLayout.setOnClickListener(this);
            }
            if(this.submitView!=null){

                this.submitView.setOnClickListener(this);
            }
            // refundGoods holds num and price as strings, parsed only when both are neither null
            // nor "null"; e.g. "2" and "12.5" show "25.0", otherwise the money view keeps its
            // earlier text.
            if((refundGoods.getNum()!=null)&&!refundGoods.getNum().equals("null")&&(refundGoods.getPrice()!=null)&&!refundGoods.getPrice().equals("null")){
                int number = Integer.valueOf(refundGoods.getNum());
                double price = Double.valueOf(refundGoods.getPrice());
                this.refundMoneyView.setText((price*number) + "");
            }
            // The goods-status text comes from AppUtils.getRefundStatus of the earlier refund's
            // status, and the reason text is the earlier reason.
            this.goodsStatusView.setText(AppUtils.getRefundStatus(refundGoods.getRefundStatus()));
            this.refundReasonView.setText(refundGoods.getRefundReason());
            // Earlier images arrive as one comma-separated string; each becomes a LocalMedia whose
            // path is that string and is stored under its own getMediaPath key, so submitRefund
            // sends it again without a new upload.
            String[] imagePaths = refundGoods.getImages().split(",");
            for(int i=0;i<imagePaths.length;i++){
                LocalMedia mediaBean = new LocalMedia(imagePaths[i],0,1,"image");
                selectedMedia.add(mediaBean);
                uploadedImageUrls.put(getMediaPath(mediaBean), imagePaths[i]);
            }
            mediaAdapter.setData(selectedMedia);
            mediaAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open reason or goods-status popup and consumes the event; otherwise the
        // default handling applies.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(this.reasonPopup!=null&&this.reasonPopup.isShowing()){
                    this.reasonPopup.dismiss();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
