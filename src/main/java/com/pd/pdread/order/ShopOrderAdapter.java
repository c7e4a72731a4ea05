/*
 * Lists the goods of one order, one row per item, with image, name, attributes, price, quantity
 * and a return button. Images come from imageLoader: a bitmap it returns is shown at once,
 * otherwise a placeholder. The handler places a bitmap sent to it into the row whose image view
 * carries the matching position tag. The adapter is the click listener for every row and tells
 * targets apart by view id. The return button opens ReturnGoodsSelectActivity for that item, while
 * a row tap fetches the goods details from the server and opens GoodsDatailActivity with them.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.OrderBean;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderAdapter extends BaseAdapter implements View.OnClickListener{
	ListView listView;
	Context context;
	OrderBean order;
    /**
     * Reads the bitmap from msg.obj and the row position from msg.arg1. findViewWithTag matches by
     * equals, so the boxed Integer tag finds the image view only while a row still carries that
     * position. A row recycled for another item has a new tag and is left alone.
     */
    private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			int position = msg.arg1;
	
			ImageView imgView = (ImageView) listView.findViewWithTag(position);
			if(imgView!=null && bitmap!=null) {
				imgView.setImageBitmap(bitmap);
			}
			super.handleMessage(msg);
		}
	};
	private ImageLoader imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
	public ShopOrderAdapter(OrderBean order,Context context) {
		imageLoader.setHandler(handler);
		this.order = order;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return order.getGoods().size();
	}

	@Override
	public Object getItem(int position) {
		return order.getGoods().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The first parent seen is kept so the handler can search it for tagged image views. The
		// cast requires the parent to be a ListView.
		if (listView == null) {
			listView = (ListView) parent;
		}

		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_shop_order_list_content, parent,false);
			holder.image=(ImageView) convertView.findViewById(R.id.img_merchandise);
			holder.name=(TextView) convertView.findViewById(R.id.tv_merchandise_name);
			holder.colorAndNum=(TextView) convertView.findViewById(R.id.tv_merchandise_colorandnum);
			holder.price=(TextView) convertView.findViewById(R.id.tv_merchandise_price);
			holder.num=(TextView) convertView.findViewById(R.id.tv_merchandise_num);
			holder.returnButton=(Button) convertView.findViewById(R.id.bt_return_goods);
			holder.layout=(RelativeLayout)convertView.findViewById(R.id.rl_list_content);
			holder.cancelIcon=(ImageView)convertView.findViewById(R.id.image_iscancle);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		String url = order.getGoods().get(position).getImage();
		// The MD5 of the URL is passed as the image's name. The row position passed alongside
		// matches the tag set on the image view just before.
		String name = AppUtils.md5(url);
		holder.image.setTag(position);
		Bitmap bm = imageLoader.getBitmap(url, ""+name,position,2);
		// Setting the placeholder also clears any image left in a recycled row.
		if(bm == null) {
			holder.image.setImageResource(R.mipmap.bg_backgroud_scale);
		} else {
			holder.image.setImageBitmap(bm);
		}	
		holder.name.setText(order.getGoods().get(position).getName());
		// The literal string "null" is treated the same as a missing value; both clear the view.
		if(order.getGoods().get(position).getColorAndNum() != null && !order.getGoods().get(position).getColorAndNum().equals("null")) {
			holder.colorAndNum.setText(order.getGoods().get(position).getColorAndNum());
		} else {
			holder.colorAndNum.setText("");
		}
		if(order.getGoods().get(position).isCancelled()==1) {
			holder.cancelIcon.setVisibility(View.VISIBLE);
		}else {
			holder.cancelIcon.setVisibility(View.GONE);
		}
		holder.price.setText(order.getGoods().get(position).getPrice()+"");
		holder.num.setText(order.getGoods().get(position).getNum()+"");
		
		// Each item is stored in the clicked views' tags, so onClick gets the item without needing
		// a position.
		holder.returnButton.setTag(order.getGoods().get(position));
		holder.layout.setTag(order.getGoods().get(position));
		
		holder.returnButton.setOnClickListener(this);
		holder.layout.setOnClickListener(this);
		
		// The return button shows only for order status 1 or 2 and is hidden for every other
		// status.
		int status=order.getStatus();
		if(status==1||status==2){
			holder.returnButton.setVisibility(View.VISIBLE);
		}else{
			holder.returnButton.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	class ViewHolder{
		ImageView image;
		TextView name;
		TextView colorAndNum;
		TextView price;
		TextView num;
		Button returnButton;
		RelativeLayout layout;
		ImageView cancelIcon;
	}

	@Override
	public void onClick(View v) {		
		
		switch (v.getId()) {
		
		case R.id.bt_return_goods:
			
			// Passing the item as an Intent extra requires OrderGoods to be Serializable or
			// Parcelable.
			OrderBean.OrderGoods dataBean=(OrderBean.OrderGoods) v.getTag();
			Intent returnIntent = new Intent(context, ReturnGoodsSelectActivity.class);
			returnIntent.putExtra("dataBean", dataBean);
			returnIntent.putExtra("id", order.getOrderId());
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
			// startActivity throws.
			returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(returnIntent);
			
			break;
		case R.id.rl_list_content:
			
			int goodsId = ((OrderBean.OrderGoods)v.getTag()).getGoodsId();
			loadGoodsDetail(goodsId);

			break;

		default:
			break;
		}
	}
	
	/**
	 * Fetches one item's details and turns the "data" object into an OrderGoods, including its
	 * image list and attribute maps keyed attrName and attrValue. Those are the keys
	 * OrderCartAdapter reads. Failures only log: a network error, a code other than
	 * ResultCode.SUCCESS, or a missing or mistyped key (JSONException). None of them opens a
	 * screen.
	 */
	private void loadGoodsDetail(final int goodId){
		HashMap<String, String> quaryParams = new HashMap<String, String>();
		quaryParams.put("goodId", goodId+"");
		
		String url = AppUtils.buildShopUrl("/shop/goods/info?goodId={}",quaryParams);
		OkHttpUtils.get().url(url).addHeader("Authorization", AppState.token).build().execute( new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				AppUtils.logDebug("lmy", "获取 clickOrderDatailItem 的 e "+e);
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject json=new JSONObject(response);
					String code=json.getString("code");
					if(!ResultCode.SUCCESS.getCode().equals(code)){
						return;
					}
					JSONObject data=json.getJSONObject("data");
					int goodsId=data.getInt("id");
					OrderBean.OrderGoods dataBean=new OrderBean.OrderGoods();
					dataBean.setId(data.getInt("id"));
					dataBean.setColorAndNum(data.getString("names"));
					dataBean.setName(data.getString("goodsName"));
					dataBean.setImage(data.getString("smallImage"));
					dataBean.setPrice(data.getDouble("price"));
					dataBean.setFreight(data.getDouble("freight"));
					dataBean.setDescription(data.getString("description"));
					dataBean.setBussinessId(data.getString("bussinessId"));
					dataBean.setBussinessName(data.getString("bussinessName"));
					dataBean.setSaleType(data.getInt("saleType"));
					//数组类型
					JSONArray array=data.getJSONArray("imgSet");
					ArrayList<String> images = new ArrayList<String>();
					// Each imgSet entry is cast to String, so the array must hold only strings.
					for(int m = 0; m < array.length(); m++) {
						images.add((String)array.get(m));
					}
					dataBean.setImages(images);
					
					//对象数组
					
					JSONArray objArray=data.getJSONArray("attrValueList");
					ArrayList<HashMap<String, String>> attrList = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject item = (JSONObject) objArray.get(i);
						HashMap<String, String> attr = new HashMap<String, String>();
						attr.put("attrName", item.getString("attrName"));
						attr.put("attrValue", item.getString("attrValue"));
						
						attrList.add(attr);
					}
					dataBean.setAttrList(attrList);
					
					// Runs in the network callback once parsing has fully succeeded, so the detail
					// screen always gets a complete item.
					Intent intent=new Intent(context, GoodsDatailActivity.class);
					intent.putExtra("dataBean", dataBean);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				
				} catch (JSONException e) {
					AppUtils.logDebug("GoodsDatailActivity", "JSONException "+e);

				}
			}
		});
	}
}
