/*
 * Drives a two-level cart list in which each OrderBean is a group row with a name and checkbox,
 * and its OrderGoods are child rows. Selection lives only on the goods, as a checked flag of 1 or
 * 0. Group and select-all states are worked out from those flags each time and are never stored.
 * Clicks on checkboxes and quantity changes go to an OnCartActionListener. The flags change only
 * through methods such as toggleChild, setGroupSelected and selectAll, and rows show the new state
 * only after a refresh. A quantity change is also sent to the server's cart update endpoint.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.OrderBean;
import app.core.OrderBean.OrderGoods;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.FontHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class OrderCartAdapter extends BaseExpandableListAdapter{	
	ExpandableListView listView;
	
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds the
	 * adapter. Every message, whatever it holds, only triggers notifyDataSetChanged. The
	 * constructor hands this handler to imageLoader.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};
	
	private ImageLoader imageLoader = new ImageLoader("/data/user/0/com.pd.pdread/jpg");
	/**
	 * Positions passed to these callbacks are the group and child indexes captured when the row
	 * was last bound.
	 */
	public interface OnCartActionListener{
		public void onGroupChecked(int groupPosition);
		public void onChildChecked(int groupPosition,int childPosition);
		public void onNumberChanged(int groupPosition,int childPosition,int number);
	}
	
	public static class GroupViewHolder{
		CheckBox checkBox;
		TextView name;
	}
	/**
	 * Caches every view a child row updates, so a recycled row needs no new findViewById calls.
	 */
	public static class ChildViewHolder{
		CheckBox checkBox;
		ImageView image;
		TextView name;
		TextView price;
		TextView colorSize;
		OrderNumAddOrDelView numView;
		TextView advanceScale;
		RelativeLayout priceLayout;
		TextView invalidText;
	}
	
	private List<OrderBean> orders;
	private Context context;
	/**
	 * When true, invalid groups keep their checkboxes and take part in isAllSelected and
	 * selectAll. When false, those methods skip them and their checkboxes are hidden.
	 */
	private boolean editable;
	OnCartActionListener listener;
	
	public OrderCartAdapter(Context context,List<OrderBean> orders,boolean editable){
		imageLoader.setHandler(handler);
		this.context = context;
		this.orders = orders;
		this.editable = editable;
	}

	public void setListener(OnCartActionListener listener){
		this.listener = listener;
	}
	
	/**
	 * Returns false at the first unchecked child in any group that is counted. Example with
	 * editable false: group A is invalid with one unchecked item, and group B is valid with all
	 * items checked. A is skipped, so the result is true. A group with no goods counts as fully
	 * selected.
	 */
	public boolean isAllSelected(){
		for(int i=0; i<orders.size(); i++) {
			if(orders.get(i).isInvalid() && !editable) {
				continue;
			}
			List<OrderGoods> childs = orders.get(i).getGoods();
			for(int j=0 ; j<childs.size(); j++){
				/*如果有一个没选中，假设遍历结束*/
				if(childs.get(j).getChecked() == 0){
					return false;
				}
			}
		}
		/*只有全选中，才假设遍历结束 order存在的前提下*/
		if(orders.size() == 0) {
			return false;
		}
		return true;
	}
	

	/**
	 * Does not look at isInvalid. A group with no goods reports true.
	 */
	public boolean isGroupSelected(int groupPosition){
		List<OrderGoods> childs = orders.get(groupPosition).getGoods();
		for(int j=0 ; j<childs.size(); j++){
			/*如果有一个没选中，假设遍历结束*/
			if(childs.get(j).getChecked() == 0){
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets every child of the group, whether or not the group is invalid.
	 */
	public void setGroupSelected(int groupPosition,boolean isSelect){
		List<OrderGoods> childs = orders.get(groupPosition).getGoods();
		for(int j=0 ; j<childs.size(); j++){
			childs.get(j).setChecked(isSelect?1:0);
		}
	}
	
	/**
	 * Skips the same groups as isAllSelected. So on a non-empty list, selectAll(true) makes
	 * isAllSelected return true.
	 */
	public void selectAll(boolean isSelect){
		for(int i=0; i<orders.size(); i++) {
			if(orders.get(i).isInvalid() && !editable) {
				continue;
			}
			List<OrderGoods> childs = orders.get(i).getGoods();
			for(int j=0 ; j<childs.size(); j++){
				childs.get(j).setChecked(isSelect?1:0);
			}
		}
	}
	
	/**
	 * Works in two passes. First it drops checked goods from each group with Iterator.remove,
	 * which avoids ConcurrentModificationException. Then it drops groups left with null or no
	 * goods. Example: group A holds one checked and one unchecked item, and group B holds one
	 * checked item. A keeps its unchecked item and B is removed. Invalid groups are treated like
	 * any other.
	 */
	public void removeSelected(){
		for(OrderBean data : orders) {
			Iterator<OrderGoods> iter = data.getGoods().iterator();
			while(iter.hasNext()){
				OrderGoods child = iter.next();
				if(child.getChecked() == 1){
					iter.remove(); 
				}
			}
		}
		for (Iterator<OrderBean> iter = orders.iterator(); iter.hasNext();) {
			OrderBean data = iter.next();
			if(data.getGoods() == null || data.getGoods().size() == 0) {
				iter.remove();
			}
		}
		
		// Only logs the ids of the goods that remain. It changes nothing.
		for(OrderBean data:orders) {
			if(data.getGoods()!=null) {
				for(int m=0;m<data.getGoods().size();++m) {
					
					AppUtils.logDebug("lpp", " dataBean 111111 "+data.getGoods().get(m).getId());
				}
			}
		}
	}
	/**
	 * Adds price × num for each checked item, skipping invalid groups even when editable. Example:
	 * a checked item at 12.5 × 2 plus an unchecked item at 3 × 1 gives 25.0.
	 */
	public double getSelectedTotal(){
		double total = 0;
		for(int i=0; i<orders.size(); i++) {
			if(orders.get(i).isInvalid()) {
				continue;
			}
			List<OrderGoods> childs = orders.get(i).getGoods();
			for(int j=0 ; j<childs.size(); j++){
				if(childs.get(j).getChecked() == 1){
					total += childs.get(j).getPrice() * childs.get(j).getNum();
				}
			}
		}
		return total;
	}
	/**
	 * Unlike the total and count, this also takes checked goods from invalid groups. Ids come in
	 * group order, then child order.
	 */
	public ArrayList<String> getSelectedIds(){
		ArrayList<String> result = new ArrayList<String>();
		for(int i=0; i<orders.size(); i++) {
			List<OrderGoods> childs = orders.get(i).getGoods();
			for(int j=0 ; j<childs.size(); j++){
				if(childs.get(j).getChecked() == 1){
					result.add(childs.get(j).getCartNumber());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Any flag other than 0 is treated as checked and becomes 0.
	 */
	public void toggleChild(int groupPosition,int childPosition){
		OrderGoods child = orders.get(groupPosition).getGoods().get(childPosition);
		if(child.getChecked() == 0){
			child.setChecked(1);
		}else{
			child.setChecked(0);
		}
	}
	
	/**
	 * Updates only the local model. The server call for a quantity change is made in
	 * getChildView's number listener.
	 */
	public void setChildNumber(int groupPosition,int childPosition,int number){
		orders.get(groupPosition).getGoods().get(childPosition).setNum(number);
	}
	
	/**
	 * Counts units, not lines. Checked items with num 3 and num 2 give 5. Invalid groups are
	 * skipped.
	 */
	public int getSelectedCount(){
		int count = 0;
		for(int i=0; i<orders.size(); i++) {
			if(orders.get(i).isInvalid()) {
				continue;
			}
			List<OrderGoods> childs = orders.get(i).getGoods();
			for(int j=0 ; j<childs.size(); j++){
				if(childs.get(j).getChecked() == 1) {
					count += childs.get(j).getNum();
				}

			}
		}
		return count;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return orders.get(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if(listView == null){
			listView = (ExpandableListView) parent;
		}
		ChildViewHolder holder;
		if(convertView == null){
			holder = new ChildViewHolder();
			// Inflated with no parent, so the layout's root layout parameters are not taken from
			// the list.
			convertView = View.inflate(context, R.layout.ordercar_childlayout, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_check);
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.name = (TextView) convertView.findViewById(R.id.child_name);
			holder.price = (TextView) convertView.findViewById(R.id.child_price);
			holder.numView = (OrderNumAddOrDelView) convertView.findViewById(R.id.child_myview);
			holder.colorSize = (TextView) convertView.findViewById(R.id.child_color_size);
			holder.advanceScale = (TextView) convertView.findViewById(R.id.text_advance_scale);
			holder.invalidText = (TextView) convertView.findViewById(R.id.text_shixiao);
			holder.priceLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_price);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}

		FontHelper.applyFont(holder.name, "R");
		holder.name.setText(orders.get(groupPosition).getGoods().get(childPosition).getName());
		String imgUrl =orders.get(groupPosition).getGoods().get(childPosition).getImage();

		com.bumptech.glide.request.RequestOptions mRequestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bg_background_video) // 设置加载过程中的图片
				.error(R.mipmap.bg_background_video) // 设置加载失败的图片
				.skipMemoryCache(false) // 设置此请求是否可以从内存缓存加载
				.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565) // 设置此请求的首选格式
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);  // 设置磁盘缓存策略
		// Glide ties the load to context. Loading into an ImageView that already has a request
		// replaces that request, so a recycled row does not keep loading the image of its previous
		// item.
		com.bumptech.glide.RequestBuilder<Drawable> mDrawableRequestBuilder = com.bumptech.glide.Glide.with(context).load(imgUrl);
		mDrawableRequestBuilder.apply(mRequestOptions); //设置上面的加载参数
		mDrawableRequestBuilder.into(holder.image); // 加载完成后需要显示图片的ImageView控件

		// Joins each attribute map's attrValue with commas. For example, values Red and XL give
		// "Red,XL". A null list gives "", and a map without attrValue adds the text null.
		ArrayList<HashMap<String, String>> attrList = orders.get(groupPosition).getGoods().get(childPosition).getAttrList();
		String colorSize = "";
		if(attrList != null){
			for (int i = 0; i < attrList.size(); i++){
				String attrValue =  attrList.get(i).get("attrValue");
				if(i == 0){
					colorSize = colorSize+attrValue;
				}else {
					colorSize = colorSize+","+attrValue;
				}
			}
		}
		if(orders.get(groupPosition).getGoods().get(childPosition).getAdvanceScale() == 1){
			holder.advanceScale.setVisibility(View.VISIBLE);
		}else {
			holder.advanceScale.setVisibility(View.GONE);
		}
		holder.colorSize.setText(colorSize);
		
		// Each branch sets the visibilities it handles because rows are recycled between valid and
		// invalid groups. An invalid group hides the price and shows the invalid label. Its
		// checkbox is hidden only when the adapter is not editable.
		if(orders.get(groupPosition).isInvalid()) {
			holder.priceLayout.setVisibility(View.GONE);
			if(!editable) {
				holder.checkBox.setVisibility(View.GONE);
			}
			holder.invalidText.setVisibility(View.VISIBLE);
		}else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.invalidText.setVisibility(View.GONE);
			holder.priceLayout.setVisibility(View.VISIBLE);
		}
		// String.valueOf on the price, so 25 shows as "¥ 25.0".
		String p = String.valueOf(orders.get(groupPosition).getGoods().get(childPosition).getPrice());
		holder.price.setText("¥ "+p);
		holder.numView.setNumber(orders.get(groupPosition).getGoods().get(childPosition).getNum());
		holder.checkBox.setChecked(orders.get(groupPosition).getGoods().get(childPosition).getChecked() == 1);
		
		// Listeners are replaced on each bind so a recycled row reports the positions of the item
		// it now shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onChildChecked(groupPosition, childPosition);
			}
		});
		
		// The listener is told first, then a GET with the cart number, business id and new
		// quantity is sent with AppState.token as the Authorization header. Both callbacks have
		// empty bodies, so the local update does not depend on the server's answer.
		holder.numView.setOnNumChange(new OrderNumAddOrDelView.OnNumChangeListener() {
			
			@Override
			public void onNumChanged(int number) {
				listener.onNumberChanged(groupPosition, childPosition, number);
				HashMap<String, String> queryParams = new HashMap<String, String>();
				queryParams.put("goodsCartNumber",orders.get(groupPosition).getGoods().get(childPosition).getCartNumber()+"");
				queryParams.put("bussinessId",orders.get(groupPosition).getGoods().get(childPosition).getBussinessId());
				queryParams.put("num",number+"");

				// The template's {} placeholders stand for the three query values.
				// AppUtils.buildShopUrl builds the final URL from the map.
				String url = AppUtils.buildShopUrl("/shop/cart/updateNum?goodsCartNumber={}&bussinessId={}&num={}", queryParams);
				OkHttpUtils.get().url(url).addHeader("Authorization",AppState.token).build()
						.execute(new StringCallback() {
									 @Override
									 public void onError(Call call, Exception e, int id) {
									 }

									 @Override
									 public void onResponse(String response, int id) {
									 }
								 }
						);
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return orders.get(groupPosition).getGoods().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orders.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return orders.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The group checkbox state comes from isGroupSelected on every bind. A click forwards to the
	 * listener only when one is set.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null){
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ordercar_grouplayout, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_check);
			holder.name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		FontHelper.applyFont(holder.name, "R");
		holder.name.setText(orders.get(groupPosition).getName());
		if(orders.get(groupPosition).isInvalid()&&!editable) {
			holder.checkBox.setVisibility(View.GONE);
		}else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		//是否选中
		boolean selected = isGroupSelected(groupPosition);
		holder.checkBox.setChecked(selected);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnCartActionListener l = listener;
				if(l != null){
					l.onGroupChecked(groupPosition);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Ids are plain positions, so they are not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows take no selection clicks. Interaction goes only through the checkbox and the
	 * number view.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
