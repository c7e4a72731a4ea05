/*
 * Lets the user choose, for one ordered item, between a refund only and a return with refund,
 * after showing the item's image, name, attributes, price and quantity. The item and an id come
 * from the starting intent. The thumbnail comes through an ImageLoader whose Handler sets the
 * bitmap when a message arrives. Either choice is forwarded to ApplyForRefundActivity with a
 * "what" of 0 or 1. Tapping the item fetches its full details from the shop server, rebuilds an
 * OrderGoods from the JSON and opens GoodsDatailActivity; an ERROR_6 result instead starts a
 * LoginThread.
 */
package com.pd.pdread.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppState;
import app.core.OrderBean;
import lib.shop.core.RefundInfo;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;
import app.util.ImageLoader;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择退款还是退货
 */
public class ReturnGoodsSelectActivity extends BaseActivity {

    LinearLayout refundLayout;
    LinearLayout returnRefundLayout;
    LinearLayout goodsDetailsLayout;

    ImageView merchandiseImage;
    TextView nameText; //商品名称
    TextView colorAndNumText;
    TextView priceText;
    TextView numText;

    /**
     * The ordered item received under "dataBean"; it is forwarded unchanged to
     * ApplyForRefundActivity.
     */
    OrderBean.OrderGoods goods;
    /**
     * Read from the "id" extra, -1 when absent, and forwarded as "id". It is separate from
     * goods.getId(), which the details request uses.
     */
    int goodsId;

    protected ImageLoader imageLoader;

    /**
     * Receives bitmaps that the ImageLoader sends in msg.obj. The activity is built on the main
     * thread, so this Handler runs handleMessage there and may touch the ImageView.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            merchandiseImage.setImageBitmap(bitmap);
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods_select);

        ActivityCollector.addActivity(this);
        imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
        // The loader gets its handler before getBitmap is called below, so a bitmap that finishes
        // later can still reach the ImageView.
        imageLoader.setHandler(imageHandler);

        Intent intent = getIntent();
        goods = (OrderBean.OrderGoods) intent.getSerializableExtra("dataBean");
        goodsId = intent.getIntExtra("id", -1);
        initViews();
        String url = goods.getSmallImage();
        // The MD5 of the URL is passed as the file name, so one URL always yields the same name.
        String urlFilename = AppUtils.md5(url);
        Bitmap bitmap = imageLoader.getBitmap(url, urlFilename, goods.getSaleType(), 2);
        // A null result shows a placeholder, which the handler replaces if the loader delivers the
        // bitmap later.
        if (bitmap == null) {
            merchandiseImage.setImageResource(R.mipmap.bg_backgroud_scale);
        } else {
            merchandiseImage.setImageBitmap(bitmap);
        }
        nameText.setText(goods.getGoodsName());
        // The attribute text is shown only when present and not the literal "null", which is what
        // org.json's getString gives for a JSON null. Otherwise the view keeps its layout text.
        if (goods.getNames() != null) {
            if (!goods.getNames().equals("null")) {
                colorAndNumText.setText(goods.getNames());
            }
        }
        // Adding "" turns the numbers into text; a bare int passed to setText would be read as a
        // string resource id.
        priceText.setText(goods.getPrice() + "");
        numText.setText(goods.getNum() + "");

        goodsDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item's own id, not goodsId from the intent.
                int id = goods.getId();

                loadGoodsInfo(id);
            }
        });

        // Both choices open ApplyForRefundActivity with the same extras except "what": 0 here for
        // a refund only, and 1 below for a return with refund.
        refundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApplyForRefundActivity.class);
                RefundInfo refundGoods = new RefundInfo();
                intent.putExtra("what", 0);
                intent.putExtra("id", goodsId);
                intent.putExtra("dataBean", goods);
                // An empty RefundInfo with isResetRufund false starts a new application rather
                // than editing an existing one.
                intent.putExtra("refundGoods", refundGoods);
                intent.putExtra("isResetRufund", false);

                startActivity(intent);
            }
        });

        returnRefundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundInfo refundGoods = new RefundInfo();
                Intent intent = new Intent(getBaseContext(), ApplyForRefundActivity.class);
                intent.putExtra("what", 1);
                intent.putExtra("id", goodsId);
                intent.putExtra("dataBean", goods);
                intent.putExtra("refundGoods", refundGoods);
                intent.putExtra("isResetRufund", false);
                startActivity(intent);
            }
        });
    }


    private void initViews() {
        refundLayout = findViewById(R.id.rl_refund);
        returnRefundLayout = findViewById(R.id.rl_return_refund);
        goodsDetailsLayout = findViewById(R.id.ll_goods_datails);
        merchandiseImage = findViewById(R.id.img_merchandise);
        nameText = findViewById(R.id.tv_merchandise_name);
        colorAndNumText = findViewById(R.id.tv_merchandise_colorandnum);
        priceText = findViewById(R.id.tv_merchandise_price);
        numText = findViewById(R.id.tv_merchandise_num);
    }


    /**
     * Fetches the item's details by id and opens GoodsDatailActivity with them. The request runs
     * asynchronously, so the click returns at once.
     */
    private void loadGoodsInfo(int id) {
        HashMap<String, String> parammap = new HashMap<>();
        parammap.put("goodId", "" + id);
        String url = AppUtils.buildShopUrl("/shop/goods/info?goodId={}", parammap);

        // AppState.token is sent as the Authorization header value.
        OkHttpUtils.get().url(url).addHeader("Authorization", AppState.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged, and the screen stays as it is.
                AppUtils.logDebug("lmy","获取 clickOrderDatailItem 的 e "+e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("code");


                    if (ResultCode.SUCCESS.getCode().equals(code)){

                        // Each field uses a strict getter, so any missing key throws JSONException
                        // and the details screen is not opened.
                        JSONObject dataJo = obj.getJSONObject("data");

                        int mId = dataJo.getInt("id");

                        // A new OrderGoods local to this callback; the activity's goods field is
                        // left unchanged.
                        OrderBean.OrderGoods goods = new OrderBean.OrderGoods();
                        goods.setId(dataJo.getInt("id"));
                        goods.setNames(dataJo.getString("names"));
                        goods.setGoodsName(dataJo.getString("goodsName"));
                        goods.setSmallImage(dataJo.getString("smallImage"));
                        goods.setPrice(dataJo.getDouble("price"));
                        goods.setFreight(dataJo.getDouble("freight"));
                        goods.setDescription(dataJo.getString("description"));
                        goods.setSaleType(dataJo.getInt("saleType"));
                        goods.setBussinessId(dataJo.getString("bussinessId"));
                        goods.setBussinessName(dataJo.getString("bussinessName"));
                        // Entries of imgSet are cast to String, so the array must hold strings.
                        // Entries of attrValueList become maps with the keys "attrName" and
                        // "attrValue".
                        JSONArray imgSetSr = dataJo.getJSONArray("imgSet");
                        ArrayList<String> imgList = new ArrayList<>();
                        for(int i=0; i<imgSetSr.length();i++){
                            String img = (String) imgSetSr.get(i);
                            imgList.add(img);
                        }
                        goods.setImgSet(imgList);
                        JSONArray attrS = dataJo.getJSONArray("attrValueList");
                        ArrayList<HashMap<String,String>> attrList = new ArrayList<>();
                        for (int i=0; i<attrS.length(); i++){
                            JSONObject attrJo = (JSONObject) attrS.get(i);
                            HashMap<String,String> map = new HashMap<>();
                            String attrName = attrJo.getString("attrName");
                            String attrValue = attrJo.getString("attrValue");
                            map.put("attrName",attrName);
                            map.put("attrValue",attrValue);
                            attrList.add(map);
                        }
                        goods.setAttrValueList(attrList);

                        Intent intent = new Intent(ReturnGoodsSelectActivity.this, GoodsDatailActivity.class);
                        intent.putExtra("dataBean", goods);

                        // Request code 100 identifies results coming back from the details screen.
                        startActivityForResult(intent,100);


                    }else if(ResultCode.ERROR_6.getCode().equals(code)){
                        // ERROR_6 starts a LoginThread with the roleHandler inherited from
                        // BaseActivity, and the details request is not retried here.
                        new LoginThread(roleHandler, 1).start();
                    }

                } catch (JSONException e) {
                    AppUtils.logDebug("GoodsDatailActivity","JSONException "+e);
                }
            }
        });
    }

}
