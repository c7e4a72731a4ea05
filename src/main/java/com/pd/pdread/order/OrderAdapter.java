/*
 * Shows a shop's orders in a ListView and turns taps on their buttons into server requests. Each
 * entry in the order list is one row: its item type picks a header (1), goods (2) or footer (3)
 * layout, and its state and goods index decide what that row shows. getView binds each row and
 * tags its clickable views with the order or goods entry. The shared onClick reads that tag back
 * and then either opens another screen or sends an authorized GET through OkHttpUtils. Server
 * outcomes reach the caller through the registered OrderActionListener callbacks, so a listener
 * must be added before a reply arrives to hear about it.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.OrderBean;
import app.core.ResultCode;
import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own click listener for every wired row view, so one onClick handles all rows
 * and tells them apart by view id.
 */
public class OrderAdapter extends BaseAdapter implements OnClickListener{

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, not copied, and read by row position on every getCount, getItem and bind,
	 * so it must not change without a notifyDataSetChanged call.
	 */
	private ArrayList<OrderBean> orders;
	ListView listView;
	FragmentActivity activity ;
	int tabIndex ;
	/**
	 * Every callback loops over this list in insertion order. It starts empty, so until a listener
	 * is added, server results go nowhere after parsing.
	 */
	ArrayList<OrderActionListener> listeners = new ArrayList<>();
	
	
	
	/**
	 * There is no duplicate check: adding the same listener twice makes it receive each callback
	 * twice.
	 */
	public void addListener(OrderActionListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * onLoginRequired is raised when a reply carries the ERROR_6 code. The other three callbacks
	 * are raised when the matching delete, pay or status-change reply is accepted.
	 */
	public interface OrderActionListener {
		void onLoginRequired();
		void onOrderDeleted(OrderBean order);
		void onPayResponse(String response, OrderBean order);
		void onStatusChanged(String orderNo, int newStatus);
	}
	
	/**
	 * context inflates rows, loads images and starts most activities. activity is kept separately
	 * because goods taps call startActivityForResult on it. tabIndex is only passed on to the
	 * order details screen.
	 */
	public OrderAdapter(Context context,    ArrayList<OrderBean> orders,FragmentActivity activity, int tabIndex) {
		this.context = context;
		this.orders = orders;
		this.activity = activity; 
		this.tabIndex = tabIndex;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Requests payment data for an order. A reply whose code is not SUCCESS ends the callback,
	 * after notifying onLoginRequired when the code is ERROR_6. Otherwise every listener gets the
	 * raw response string together with the order, and this also happens when the body does not
	 * parse as JSON.
	 */
	private void payGoods(final OrderBean order) {
		Map<String, String> params = new HashMap<>();
		params.put("orderNo", order.getOrderNo());
		params.put("bussinessId", order.getBusinessId()+"");
		
		String url = AppUtils.buildShopUrl("/shop/to/buy?orderNo={}&bussinessId={}", params);
		OkHttpUtils.get()//
				.url(url)//
				.addHeader("Authorization", AppState.token)//
				.build()//
				.execute(new StringCallback(){
					
					@Override
					public void onError(Call call, Exception e, int id) {
						// A network failure is only logged, so no listener gets a callback for it.
						AppUtils.logDebug("lpp", "payGoods response e" + e);
					}
					
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject object = new JSONObject(response);
						 
							String code    = object.getString("code");
							if (!ResultCode.SUCCESS.getCode().equals(code)) {
								if (ResultCode.ERROR_6.getCode().equals(code)) {
									 for (OrderActionListener listener : listeners) {
										 listener.onLoginRequired();
									 }
								}
							    return;
							}
						} catch (JSONException e) {
 						}
						 for (OrderActionListener listener : listeners) {
							 listener.onPayResponse(response, order);
						 }
					}
				});
	}

	/**
	 * Asks the server to move the order, identified by its numeric id, to the given state. On a
	 * SUCCESS code, listeners get onStatusChanged with the order number rather than the id. The
	 * local bean's state is not changed here. For example, confirming receipt of a state 2 order
	 * calls this with state 3.
	 */
	public void changeOrderStatus(final OrderBean order, final int state) {
		Map<String, String> params = new HashMap<>();
		params.put("id", order.getId()+"");
		params.put("orderState", state+"");
		String url = AppUtils.buildShopUrl("/shop/order/orderStatusChange?id={}&orderState={}", params);
		OkHttpUtils.get()//
				.url(url)//
				.addHeader("Authorization", AppState.token)//
				.build()//
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A network failure shows a short toast instead of notifying listeners.
						Toast.makeText(context, "获取订单详情保持 ", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject object = new JSONObject(response);
							String result = object.getString("code");
							if (!ResultCode.SUCCESS.getCode().equals(result)) {
								if (ResultCode.ERROR_6.getCode().equals(result)) {
									 for (OrderActionListener listener : listeners) {
										 listener.onLoginRequired();
									 }
								}
								return;
							}
							for (OrderActionListener listener : listeners) {
								listener.onStatusChanged(order.getOrderNo(), state);
							}
						} catch (JSONException e) {
							// Unlike the pay and delete replies, a reply that does not parse here
							// is only logged, and no listener is called.
							AppUtils.logDebug("lpp", "提交订单 JSONException" + e);
						}
					}
				});
	} 
 

	/**
	 * Swaps in the new list by reference and redraws. The old list is no longer read after this.
	 */
	public void updateOrders(ArrayList<OrderBean> newOrders) {
		orders = newOrders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * The bean's own item type drives both the layout choice and view recycling, so it must stay
	 * in the range 0 to 4 that getViewTypeCount declares. getView inflates a layout only for 1, 2
	 * and 3.
	 */
	@Override
	public int getItemViewType(int position) {
		return orders.get(position).getItemType();
	}

	/**
	 * ListView keeps a separate recycle pool for each type, which gives types 0 through 4. An item
	 * type above 4 needs this count raised too.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (listView == null) {
			listView = (ListView) parent;
		}
		String picurl = "";
		OrderViewHolder holder = null;
		View vi = convertView;

		// Because view types are declared, ListView passes back only a convertView of the same
		// type, so the holder read from its tag has its fields set for this row's layout.
		if (convertView == null) {
			holder = new OrderViewHolder();
			int type = getItemViewType(position);
			// 1: 订单头部, 2: 商品, 3: 订单底部
			switch (type) {
			case 1:
				vi = inflater.inflate(R.layout.item_shop_order_list_head, parent, false);

				// The header row replaces its layout params to get a 20-pixel top margin, which
				// puts a gap above each header row.
				LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParamss.setMargins(0, 20, 0, 0);
				vi.setLayoutParams(layoutParamss);

				holder.timeText = (TextView) vi.findViewById(R.id.tv_time);
				holder.stateText = (TextView) vi.findViewById(R.id.tv_state);
				holder.lineView = (View) vi.findViewById(R.id.view_line);
				holder.actionImage = (ImageView) vi.findViewById(R.id.imageview);
				break;
			case 2:
				 
				vi = inflater.inflate(R.layout.item_shop_order_list_content, parent, false);
				holder.goodsImage = (ImageView) vi.findViewById(R.id.img_merchandise);
				holder.goodsName = (TextView) vi.findViewById(R.id.tv_merchandise_name);
				holder.goodsSpec = (TextView) vi.findViewById(R.id.tv_merchandise_colorandnum);
				holder.goodsPrice = (TextView) vi.findViewById(R.id.tv_merchandise_price);
				holder.goodsCount = (TextView) vi.findViewById(R.id.tv_merchandise_num);
				holder.contentLayout = (RelativeLayout) vi
						.findViewById(R.id.rl_list_content);
				holder.refundLayout = (RelativeLayout)vi.findViewById(R.id.relativelayout_refund);
				holder.cancelledImage = (ImageView)vi.findViewById(R.id.image_iscancle);
				break;
			case 3:
				vi = inflater.inflate(R.layout.item_shop_order_list_bottom, parent, false);
				holder.totalText = (TextView) vi.findViewById(R.id.totlenum_andprice);
				holder.leftButton = (TextView) vi.findViewById(R.id.bt_logistics_info);
				holder.confirmButton = (TextView) vi.findViewById(R.id.bt_confirm_receipt);
				break;
			}
			// The holder is stored on the view so that a recycled view skips the findViewById
			// calls.
			vi.setTag(holder);
		} else {
			holder = (OrderViewHolder) vi.getTag();

		}
		// Read once per bind. The header and footer branches below choose their content from this
		// value.
		int state = orders.get(position).getOrderState();

		holder.bindPosition(position);

		int type = getItemViewType(position);
		switch (type) {
		case 1:
			holder.timeText.setText(orders.get(position).getTime());
			holder.stateText.setText(getStatusText(orders.get(position).getOrderState()));
			// Only state 3 shows the separator and the action image. The image is tagged with the
			// order, so the imageview case in onClick can send the delete request for it.
			if (state == 3) {
				holder.lineView.setVisibility(View.VISIBLE);
				holder.actionImage.setVisibility(View.VISIBLE);

				holder.actionImage.setOnClickListener(this);
				holder.actionImage.setTag(orders.get(position));
			} else {
				holder.lineView.setVisibility(View.GONE);
				holder.actionImage.setVisibility(View.GONE);
			}
			break;
		case 2:
			// A goods row shows the single goods entry at goodsIndex in its order's goods list, so
			// that index must lie within the list.
			int pos = orders.get(position).getGoodsIndex();
			picurl = orders.get(position).getGoodsList().get(pos).getImageUrl();
			

			// These options are rebuilt on each bind. The same drawable shows while loading and on
			// failure. RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888. The disk
			// cache stores the decoded resource rather than the source data.
			RequestOptions finalOptions = new RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
					.skipMemoryCache(false)
					.format(DecodeFormat.PREFER_RGB_565)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
					.load(picurl);
			// Loading into the holder's image view lets Glide drop a request that is still pending
			// when the view is recycled.
			thumbnailRequest.apply(finalOptions).into((holder.goodsImage));

			holder.goodsName.setText(orders.get(position).getGoodsList().get(pos).getGoodsName());
			// The server can send the literal text "null" for a missing spec. That value is
			// skipped, but a real null would throw. When skipped, the spec text is cleared.
			if (!orders.get(position).getGoodsList().get(pos).getSpec().equals("null")) {
				holder.goodsSpec.setText(orders.get(position).getGoodsList().get(pos)
						.getSpec());
			} else {
				holder.goodsSpec.setText("");
			}
			// Price and count are shown exactly as stored, with a currency sign and an x prefix.
			// For example, price 25 and num 2 give "￥25" and "x2".
			holder.goodsPrice.setText("￥" + orders.get(position).getGoodsList().get(pos).getPrice());
			holder.goodsCount.setText("x" + orders.get(position).getGoodsList().get(pos).getNum());
			 
			holder.contentLayout
					.setOnClickListener(this);
			// The tag here is the goods entry, not the order. The rl_list_content case in onClick
			// reads its cancel flag and order number.
			holder.contentLayout.setTag(orders.get(position).getGoodsList().get(pos));
			// Cancelled goods show the cancel marker. The else branch hides the marker again when
			// the view is recycled.
			if(orders.get(position).getGoodsList().get(pos).getIsCancel() == 1) {
			 
				holder.cancelledImage.setVisibility(View.VISIBLE);
			}else {
				holder.cancelledImage.setVisibility(View.GONE);
			}
			
			// The refund area is hidden for every goods row.
			holder.refundLayout.setVisibility(View.GONE);
  			break;
		case 3:
			// Totals come straight from the bean. For example, totalNum 3 and totalPrice 59.9 give
			// 共3件商品 合计： ￥59.9.
			holder.totalText
					.setText("共" + orders.get(position).getTotalNum() + "件商品 合计： ￥"
							+ orders.get(position).getTotalPrice());
			// The cancel check comes before the state checks, so a footer whose shown goods entry
			// is cancelled offers only deletion, whatever the state. The deletable flag set here
			// sends the left button's tap to the delete request in onClick.
			if (orders.get(position).getGoodsList().get(orders.get(position).getGoodsIndex()).getIsCancel() == 1) {
				// 已取消的商品只能删除订单
				orders.get(position).setDeletable(true);
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.GONE);
				holder.leftButton.setText("删除订单");

			} else if (state == 2) {
				// In state 2 both buttons show: the left one opens the logistics screen, and the
				// right one makes onClick call changeOrderStatus(order, 3).
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.VISIBLE);
				holder.leftButton.setText("查看物流");
				holder.confirmButton.setText("确认收货");
			} else if (state == 3) {
				holder.confirmButton.setVisibility(View.GONE);
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.leftButton.setText("物流信息");
			} else if (state == 0) {
				// In state 0 the left button makes onClick request status 4, and the right button
				// starts payGoods.
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.VISIBLE);
				holder.leftButton.setText("取消订单");
				holder.confirmButton.setText("付款");
			} else if (state == 1) {
				holder.leftButton.setVisibility(View.VISIBLE);
				// In state 1 the left button opens the address change screen for the order's id.
				holder.confirmButton.setVisibility(View.GONE);
				holder.leftButton.setText("修改地址");
			} else if (state == 4) {
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.GONE);
				holder.leftButton.setText("删除订单");
			} else if (state == 5) {
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.GONE);
				// States 5 and 7 restyle the left button in red. On a tap, onClick moves state 5
				// to 6 and state 7 to 8.
				holder.leftButton.setBackground(context.getResources().getDrawable(
						R.drawable.order_list_red_round_rect));
				holder.leftButton.setTextColor(context.getResources().getColor(R.color.colorRed));
				holder.leftButton.setText("确认退款");
			} else if (state == 6) {
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.GONE);
				holder.leftButton.setText("删除订单");
			} else if (state == 7) {
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.GONE);
				holder.leftButton.setBackground(context.getResources().getDrawable(
						R.drawable.order_list_red_round_rect));
				holder.leftButton.setTextColor(context.getResources().getColor(R.color.colorRed));
				holder.leftButton.setText("确认退货");
			} else if (state == 8) {
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.GONE);
				holder.leftButton.setText("删除订单");
			}
			// Tags and listeners are set again on every bind, so a recycled footer acts on the
			// order it now shows.
			holder.leftButton.setTag(orders.get(position));
			holder.confirmButton.setTag(orders.get(position));
			holder.leftButton.setOnClickListener(this);
			holder.confirmButton.setOnClickListener(this);
			break;
		}
		return vi;
	}

	/**
	 * Maps the order state to the header label. Any value outside 0 to 8 gives an empty string.
	 */
	private String getStatusText(int state) {
		 
		if (state == 3) {
			return "交易完成";
		} else if (state == 0) {
			return "待付款";
		} else if (state == 1) {
			return "买家已付款";
		} else if (state == 2) {
			return "已发货";
		}else if (state == 4) {
			return "已取消";
		}else if (state == 5) {
			return "退款处理中";
		}else if (state == 6) {
			return "退款成功";
		}else if (state == 7) {
			return "退换货处理中";
		}else if (state == 8) {
			return "退换货成功";
		}
		
		else {
			return "";
		}
	}



	@Override
	public void onClick(View v) {
		// All wired views share this handler. The view id picks the action, and the view's tag
		// supplies the order or goods entry set in getView.
		switch (v.getId()) {
		case R.id.bt_confirm_receipt: {
			OrderBean order = (OrderBean) v.getTag();
			// State 0 starts payment, and state 2 confirms receipt (state 3). Any other state does
			// nothing.
			if (order.getOrderState() == 0) {
				payGoods(order);
			}else {
				if (order.getOrderState() == 2) {
					changeOrderStatus(order, 3);
				} 
			}
		}
			break;
		// The header image of a state 3 order deletes that order. Unless the reply carries a
		// non-SUCCESS code, every listener gets onOrderDeleted, and removing the rows is left to
		// the listeners.
		case R.id.imageview: {
			
			OrderBean  order = (OrderBean) v.getTag();
			
			Map<String, String> params = new HashMap<>();
			params.put("id", order.getId()+""); 
			String url = AppUtils.buildShopUrl("/shop/order/orderDel?id={}",params);
			OkHttpUtils.get()//
					.url(url)//
					.addHeader("Authorization", AppState.token)//
					.build()//
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							 
						}

						@Override
						public void onResponse(String response, int id) {
							 try {
									JSONObject object = new JSONObject(response);
									String result = object.getString("code");
									if (!ResultCode.SUCCESS.getCode().equals(result)) {
										if (ResultCode.ERROR_6.getCode().equals(result)) {
											 for (OrderActionListener listener : listeners) {
												 listener.onLoginRequired();
											 }
										}
										return;
									}
								} catch (JSONException e) {
								}
							for (OrderActionListener listener : listeners) {
								listener.onOrderDeleted(order);
							}
						}
				});
			
		}
			break;
		case R.id.bt_logistics_info: {

			final OrderBean order = (OrderBean) v.getTag();
			// Deletable orders, flagged while binding, are deleted. onOrderDeleted fires unless
			// the server returns a non-success code.
			if (order.isDeletable()) {
				Map<String, String> params = new HashMap<>();
				params.put("id", order.getId()+""); 
				String url = AppUtils.buildShopUrl("/shop/order/orderDel?id={}",params);
				OkHttpUtils.get()//
						.url(url)//
						.addHeader("Authorization", AppState.token)//
						.build()//
						.execute(new StringCallback() {

							@Override
							public void onError(Call call, Exception e,
									int id) {
								
							}

							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject object = new JSONObject(response);
									String code    = object.getString("code");
									if (!ResultCode.SUCCESS.getCode().equals(code)) {
										if (ResultCode.ERROR_6.getCode().equals(code)) {
											 for (OrderActionListener listener : listeners) {
												 listener.onLoginRequired();
											 }
										}
									    return;
									}
								} catch (JSONException e) {
								}
								  for (OrderActionListener listener : listeners) {
									  listener.onOrderDeleted(order);
								  }
							}

						});
			} else if (order.getOrderState() == 2 || order.getOrderState() == 3) {
				// No order data is put on this intent.
				Intent intent = new Intent(context, LogisticsActivity.class);

				// The new-task flag lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else if(order.getOrderState() == 0) {
				//取消订单
				changeOrderStatus(order, 4);
			}else if(order.getOrderState() == 1) {
				//修改地址
				Intent intent = new Intent(context, ModifyAddressActivity.class);
				// The numeric id, not the order number, identifies the order to the address
				// screen.
				intent.putExtra("id",order.getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else if(order.getOrderState() == 4 || order.getOrderState() == 6 || order.getOrderState() == 8) {
				// States 4, 6 and 8 send the same delete request as the deletable branch above.
				Map<String, String> params = new HashMap<>();
				params.put("id", order.getId()+""); 
				String url = AppUtils.buildShopUrl("/shop/order/orderDel?id={}",params);
				OkHttpUtils.get()//
						.url(url)//
						.addHeader("Authorization", AppState.token)//
						.build()//
						.execute(new StringCallback() {

							@Override
							public void onError(Call call, Exception e,
									int id) {
								
							}

							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject object = new JSONObject(response);
								 
									String code    = object.getString("code");
									if (!ResultCode.SUCCESS.getCode().equals(code)) {
										if (ResultCode.ERROR_6.getCode().equals(code)) {
											 for (OrderActionListener listener : listeners) {
												 listener.onLoginRequired();
											 }
										}
									    return;
									}
								} catch (JSONException e) {
		 						}
								for (OrderActionListener listener : listeners) {
									listener.onOrderDeleted(order);
								}
								 
							}

						});
			}else if(order.getOrderState() == 5){
				//已退款
				changeOrderStatus(order, 6);
			}else if(order.getOrderState() == 7){
				//已退货
				changeOrderStatus(order, 8);
			}

		}
			break;
		case R.id.rl_list_content: {
  			// The tag was set to the goods entry when the goods row was bound.
  			final OrderBean.OrderGoods  orderGoods 		= ((OrderBean.OrderGoods) v.getTag());
 
  			// Cancelled goods open nothing.
  			if(orderGoods.getIsCancel() == 1)return;
 
  			Intent intent = new Intent(activity, OrderDatailsActivity.class);
          	intent.putExtra("orderNo", orderGoods.getOrderNo());
          	intent.putExtra("tabs",tabIndex);
  			// Started through activity rather than context, so the result arrives in that
  			// activity's onActivityResult with request code 20. The tabs extra carries this
  			// adapter's tabIndex.
  			activity.startActivityForResult(intent,20);    
		}
			break;
		}
	}

	/**
	 * Holds the views of one row. Only the fields for the row's own type are set and the rest stay
	 * null, so binding code may touch only the fields of its own type.
	 */
	public final class OrderViewHolder implements OnClickListener {
		public TextView timeText;// 时间
		public TextView stateText;// 状态
		public View lineView;// 时间下面的view
		public ImageView actionImage;

		public ImageView goodsImage;// 商品图片
		public TextView goodsName;// 商品名字
		public TextView goodsSpec;// 颜色和数量
		public TextView goodsPrice;// 价格
		public TextView goodsCount;// 个数

		public TextView totalText;// 共多少件商品
		public TextView leftButton;// 物流信息
		public TextView confirmButton;// 确认收货
		public RelativeLayout contentLayout;
		public ImageView cancelledImage;
		public RelativeLayout refundLayout;

		public void bindPosition(int position) {

		}

		@Override
		public void onClick(View v) {

		}

	}

}
