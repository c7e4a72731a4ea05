/*
 * Lists the cart goods whose checked flag is 1 across every group in AppState.notices, with name,
 * price, attributes, count and a thumbnail. Tapping a row fetches that item's details and opens
 * GoodsDatailActivity. onCreate attaches the handler to ImageLoader before the list is filled.
 * getView asks ImageLoader for each thumbnail and shows a placeholder when it returns null. The
 * handler later puts a delivered bitmap on the ImageView whose tag matches. The detail fetch turns
 * the JSON reply into an OrderGoods and passes it to the next screen as an Intent extra.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.OrderBean.OrderGoods;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Built once in onCreate and handed to the adapter, so a row position in onItemClick indexes
     * the same item the row shows.
     */
    ArrayList<OrderGoods> goods;
    private ListView listView;
    private TextView titleText;
    /**
     * Set in onCreate and used by GoodsAdapter's LayoutInflater, so it must be assigned before the
     * list asks for rows.
     */
    private Context context;
    protected ImageLoader imageLoader;
    /**
     * Created with the no-argument constructor while the activity is built, so it binds to that
     * thread's looper and its messages can touch views. Message 1 carries a Bitmap in obj and a
     * lookup key in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap b = (Bitmap) msg.obj;
                    final int pos = msg.arg1;
                    // findViewWithTag compares the boxed int to each view's tag. It only matches
                    // when arg1 holds the goods id that getView stores on the image. If the row
                    // has scrolled away or been rebound to another item, view is null and the
                    // bitmap is dropped.
                    ImageView view = (ImageView) listView.findViewWithTag(pos);
                    if (b != null && view != null)
                        view.setImageBitmap(b);
                    break;
            }
            ;
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Walks groups in order and each group's goods in order, keeping those with checked == 1. For
     * example, group 0 checked [1,0] and group 1 checked [1] give two items. An empty
     * AppState.notices gives an empty list.
     */
    public ArrayList<OrderGoods> getCartGoods(){
        ArrayList<OrderGoods> list = new ArrayList<>();
        for (int i = 0; i < AppState.notices.size(); i++) {
            List<OrderGoods> orderGoods = AppState.notices.get(i).getGoods();
            for (int j = 0; j < orderGoods.size(); j++) {
                if (orderGoods.get(j).getChecked() == 1) {
                    list.add(orderGoods.get(j));
                }
            }
        }
        return list;
    }

    /**
     * Sends the id as the goodId entry for AppUtils.buildShopUrl to put into the path template.
     */
    public void loadGoodDetail(String goodId) {
        HashMap<String, String> request = new HashMap<>();
        request.put("goodId", goodId);
        String url = AppUtils.buildShopUrl("/shop/goods/info?goodId={}", request);
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Any code other than ResultCode.SUCCESS returns quietly, so no detail screen
                    // opens.
                    if (!ResultCode.SUCCESS.getCode().equals(code)) {
                        return;
                    }

                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    jsonData.getInt("id");

                    OrderGoods goodBean = new OrderGoods();
                    // Each getX throws JSONException when its key is missing or has the wrong
                    // type. One bad field stops the whole build, and the catch below only logs it.
                    goodBean.setId(jsonData.getInt("id"));
                    goodBean.setNames(jsonData.getString("names"));
                    goodBean.setGoodsName(jsonData.getString("goodsName"));
                    goodBean.setSmallImage(jsonData.getString("smallImage"));
                    goodBean.setPrice(jsonData.getDouble("price"));
                    goodBean.setFreight(jsonData.getDouble("freight"));
                    goodBean.setDescription(jsonData.getString("description"));
                    goodBean.setBussinessId(jsonData.getString("bussinessId"));
                    goodBean.setSaleType(jsonData.getInt("saleType"));
                    goodBean.setBussinessName(jsonData.getString("bussinessName"));
                    //商品图片详情
                    JSONArray jsonArray = jsonData.getJSONArray("imgSet");
                    ArrayList<String> imgList = new ArrayList<>();
                    for (int i=0;i < jsonArray.length(); i++ ) {
                        // Each imgSet element must be a JSON string. Any other type makes the cast
                        // throw ClassCastException, which the JSONException handler does not
                        // catch.
                        imgList.add((String)jsonArray.get(i));
                    }
                    goodBean.setImgSet(imgList);

                    JSONArray attrValues = jsonData.getJSONArray("attrValueList");
                    ArrayList<HashMap<String, String>> attrList = new ArrayList<>();
                    for (int i=0;i < attrValues.length(); i++ ) {
                        // Each attrValueList entry must be an object holding both attrName and
                        // attrValue. getAttrValueList later reads the attrValue keys when building
                        // the row text.
                        JSONObject attrObj = (JSONObject)attrValues.get(i);
                        HashMap<String, String> attrMap = new HashMap<>();
                        attrMap.put("attrName", attrObj.getString("attrName"));
                        attrMap.put("attrValue", attrObj.getString("attrValue"));
                        attrList.add(attrMap);
                    }

                    goodBean.setAttrValueList(attrList);

                    Intent intent = new Intent(OrderListActivity.this,GoodsDatailActivity.class);
                    // GoodsDatailActivity reads the item back from the Intent under the key
                    // dataBean.
                    intent.putExtra("dataBean",goodBean);
                    OrderListActivity.this.startActivity(intent);
                } catch (JSONException ex) {
                    AppUtils.logDebug("GoodsDatailActivity", "JSONException " + ex);
                }
            }
        });
    }

    @Override
    public void clickComeBack(View v) {
        finish();
    }


    /**
     * Binds OrderGoods rows using the ViewHolder pattern. The holder is stored as the row's tag,
     * so recycled rows skip the findViewById lookups.
     */
    class GoodsAdapter extends BaseAdapter {

        private ArrayList<OrderGoods> goods;

        public GoodsAdapter(ArrayList<OrderGoods> goods) {
            this.goods = goods;
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id. The goods id is read from the list in
            // onItemClick instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates with parent but attachToRoot false, so the parent's layout params apply
            // while ListView adds the row itself.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_order_list_content, parent, false);
                viewHolder.merchandiseImage = (ImageView)convertView.findViewById(R.id.img_merchandise);
                viewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_merchandise_name);
                viewHolder.attrText = (TextView)convertView.findViewById(R.id.tv_merchandise_colorandnum);
                viewHolder.priceText = (TextView)convertView.findViewById(R.id.tv_merchandise_price);
                viewHolder.numText = (TextView)convertView.findViewById(R.id.tv_merchandise_num);
                viewHolder.refundLayout = (RelativeLayout)convertView.findViewById(R.id.relativelayout_refund);
                viewHolder.cancelImage = (ImageView)convertView.findViewById(R.id.image_iscancle);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Retagged on every bind, so a recycled ImageView only answers the handler's lookup
            // for the item it now shows.
            viewHolder.merchandiseImage.setTag(goods.get(position).getId());
            viewHolder.nameText.setText(goods.get(position).getGoodsName());
            viewHolder.priceText.setText("￥" + goods.get(position).getPrice());

            String bitmapUrl = goods.get(position).getSmallImage();
            String imgName = AppUtils.md5(bitmapUrl);
            // The file name is the MD5 of the image URL. A null result shows the placeholder. The
            // goods id goes along so that a later message 1 can find this ImageView by tag.
            Bitmap bitmap = imageLoader.getBitmap(bitmapUrl,imgName,goods.get(position).getId(),1);
            if(bitmap == null)
                viewHolder.merchandiseImage.setImageResource(R.mipmap.bg_backgroud_scale);
            else
                viewHolder.merchandiseImage.setImageBitmap(bitmap);

            // Both branches set visibility because a recycled row may still carry the previous
            // item's state.
            if (goods.get(position).getIsCancel() == 1) {
                viewHolder.cancelImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cancelImage.setVisibility(View.GONE);
            }

            // Joins only the attrValue entries with commas. For example,
            // [{attrValue:"Red"},{attrValue:"L"}] becomes "Red,L". A null or empty list leaves the
            // text blank.
            String attrStr = "";
            ArrayList<HashMap<String, String>> attributeList = goods.get(position).getAttrValueList();
            if(attributeList != null){
                for(int i = 0; i < attributeList.size(); i++){
                    String attrVal = attributeList.get(i).get("attrValue");
                    if (i == 0) {
                        attrStr += attrVal;
                    } else {
                        attrStr += "," + attrVal;
                    }
                }
            }
            viewHolder.attrText.setText(attrStr);
            viewHolder.numText.setText("x" + goods.get(position).getNum());
            // The refund area is hidden on every row of this list.
            viewHolder.refundLayout.setVisibility(View.GONE);

            return convertView;
        }

        public class ViewHolder {
            public ImageView merchandiseImage;
            public TextView nameText;
            public TextView attrText;
            public TextView priceText;
            public TextView numText;
            public RelativeLayout refundLayout;
            public ImageView cancelImage;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ImageLoader and its handler are set up before any row is bound, since getView calls
        // imageLoader.getBitmap.
        imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
        imageLoader.setHandler(handler);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        ActivityCollector.addActivity(this);
        listView = (ListView) findViewById(R.id.listview_orderlist);
        titleText = (TextView) findViewById(R.id.text_center);
        // Must be assigned before setAdapter, because getView inflates through this context.
        context = this;

        goods = getCartGoods();

        GoodsAdapter adapter = new GoodsAdapter(goods);

        // The title's count is the number of checked goods collected above, so it reads 0 when
        // nothing is checked.
        titleText.setText("商品清单共（" + goods.size() + ")件");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The goods id is converted to a string for the request parameter.
        loadGoodDetail(goods.get(position).getId() + "");
    }

}
