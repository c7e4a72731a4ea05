/*
 * Shows the user's saved shipping addresses and lets a tap make one of them the default.
 * loadAddresses fetches the list, appends each entry to the addresses field and posts a message to
 * handler, which builds or refreshes AddressAdapter. A row tap sets the isDefault flag kept in
 * each item's category to "1" for the tapped row and "0" for every other row, redraws the list and
 * reports the new default through setDefaultAddress. Coming back from the edit screen under
 * request code 200 empties the list and fetches it again.
 */
package com.pd.pdread.order;

import app.core.AppState;
import app.core.ArticleDetail;
import app.core.ResultCode;
import app.network.LoginThread;
import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressListViewActivity extends BaseActivity {
	/**
	 * One list object shared with AddressAdapter; loadAddresses only appends to it, so every
	 * reload must clear it first.
	 */
	private ArrayList<ArticleDetail> addresses=new ArrayList<ArticleDetail>();
	private Context context;
	private ListView addressListView;
	private TextView addAddressText;
	AddressAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addresses.clear();
		setContentView(R.layout.activity_modify_address_listview);
		ActivityCollector.addActivity(this);
		context=this;
		addAddressText=(TextView)findViewById(R.id.text_add_address);
		addressListView=(ListView)findViewById(R.id.listview_modify_address);
		addAddressText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EidtAddressActivity.class);
				startActivityForResult(intent, 200);
			}
		});

		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping the row that is already the default does nothing, so no request is sent
				// for it.
				if(!addresses.get(position).getCategory().equals("1")) {
					// Afterwards exactly one item holds "1": with three rows and a tap on index 2
					// the flags become 0, 0, 1, and one setDefault request is sent for index 2.
					for(int j = 0; j < addresses.size(); j++) {
						if(position==j){
							addresses.get(j).setCategory("1");
							setDefaultAddress(position);
							} else {
							addresses.get(j).setCategory("0");
							}
						}
					refreshAdapter();
				}

			}
		});

		loadAddresses();
	}

	//点击地址填写后的返回键
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			// Cleared because loadAddresses appends; without this every address would be listed
			// twice. The reload runs whatever result code the edit screen returns.
			addresses.clear();
			loadAddresses();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Works asynchronously: items are added inside the response callback, and the list is redrawn
	 * only through handler, never by the caller.
	 */
	private void loadAddresses() {

		GetBuilder builder = OkHttpUtils.get()
				.url("https://store.example:443/shop/address/list");

		// The list request sends AppState.token as its Authorization header, as do the setDefault
		// request here and every request in OrderCarActivity.
		builder.addHeader("Authorization", AppState.token);

		builder.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// A failed request still posts a refresh, so the list shows whatever addresses
				// holds, which is empty right after a reload has cleared it.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}

			@Override
			public void onResponse(String response, int id) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (ResultCode.SUCCESS.getCode().equals(code)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject rstData = jsonArray.getJSONObject(i);
							ArticleDetail item = new ArticleDetail();
							// Server fields go into ArticleDetail slots that getView reads back:
							// provinceName to title, userName to subtitle, telNumber to author,
							// cityName to summary, countyName to source, detailInfo to publishTime
							// and isDefault to category.
							item.setId(rstData.getString("id"));
							item.setTitle(rstData.getString("provinceName"));
							item.setSubtitle(rstData.getString("userName"));
							item.setAuthor(rstData.getString("telNumber"));
							item.setCover(rstData.getString("cityId"));
							item.setSummary(rstData.getString("cityName"));
							item.setContent(rstData.getString("countyId"));
							item.setSource(rstData.getString("countyName"));
							item.setPublishTime(rstData.getString("detailInfo"));
							item.setCategory(rstData.getString("isDefault"));
							item.setReserved(rstData.getString("userId"));
							addresses.add(item);
						}

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					else if (ResultCode.ERROR_6.getCode().equals(code)) {
						// On ERROR_6 a LoginThread reporting to roleHandler is started, and the
						// list is not refreshed.
						new LoginThread(roleHandler, 1).start();
					}

				} catch (JSONException e) {
					// A missing key stops parsing at that entry; entries appended before it stay
					// in the list, but no refresh message is sent.
					Log.e("保持结果：获取所有的地址的", "setRstDataAddress: ", e);
				}

			}
		});
	}

	/**
	 * The adapter holds the same list object as addresses, so setAddresses swaps in no new data;
	 * notifyDataSetChanged redraws it.
	 */
	public void refreshAdapter() {
		if (adapter != null) {
			adapter.setAddresses(addresses);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new AddressAdapter(addresses);
			addressListView.setAdapter(adapter);
		}
	}

	/**
	 * Bound to the thread that creates the activity, so refreshAdapter runs there whichever thread
	 * posts the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					refreshAdapter();
					break;
			}
		}
	};

	//设置默认地址
	public void setDefaultAddress(int position) {
		// The caller has already switched the local flags before this request; neither callback
		// below changes them back.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", addresses.get(position).getId() + "");
		String url = AppUtils.buildShopUrl("/shop/address/setDefault?id={}", params);

		GetBuilder builder = OkHttpUtils.get()
				.url(url);
		builder.addHeader("Authorization", AppState.token);
		builder.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
					}
					@Override
					public void onResponse(String data, int id) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							String code = jsonObject.getString("code");
							// Only an ERROR_6 reply starts a login; every other reply, a network
							// error or an unparsable body is ignored.
							if (!ResultCode.SUCCESS.getCode().equals(code) && ResultCode.ERROR_6.getCode().equals(code)) {
								new LoginThread(roleHandler, 1).start();
							}
						} catch (JSONException e) {

						}
					}
				});
	}

	//适配器
	class AddressAdapter extends BaseAdapter {
		/**
		 * Renders each address as a name, a phone number, a joined detail line and a checkbox for
		 * the default flag.
		 */
		private ArrayList<ArticleDetail> addresses;

		public AddressAdapter(ArrayList<ArticleDetail> addresses) {
			this.addresses = addresses;
		}

		public void setAddresses(ArrayList<ArticleDetail> addresses) {
			this.addresses = addresses;
		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			TextView nameView;
			TextView phoneView;
			TextView detailView;
			CheckBox checkBox;
			LinearLayout itemLayout;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;

			ViewHolder viewHolder;
			// Child views are looked up once per new row and cached in a ViewHolder; a recycled
			// convertView gets its holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(context, R.layout.item_listview_modify_address, null);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_address);
				viewHolder.nameView = (TextView) view.findViewById(R.id.modify_addres_name);
				viewHolder.phoneView = (TextView) view.findViewById(R.id.modify_addres_num);
				viewHolder.detailView = (TextView) view.findViewById(R.id.modify_addres_datail);
				viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_modify_address);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.nameView.setText(addresses.get(position).getSubtitle());
			viewHolder.phoneView.setText(addresses.get(position).getAuthor());
			// Province, city, county and street detail are joined with no separator, so parts A,
			// B, C and D show as ABCD.
			String detail = new StringBuilder()
					.append(addresses.get(position).getTitle())
					.append(addresses.get(position).getSummary())
					.append(addresses.get(position).getSource())
					.append(addresses.get(position).getPublishTime())
					.toString();
			viewHolder.detailView.setText(detail);

			// setChecked is called in both branches because a recycled row keeps the state of the
			// row it showed before.
			if (addresses.get(position).getCategory().equals("1")) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
			// No box is clickable: a tap reaches the row, whose listener moves the default, so the
			// checked default cannot be cleared by tapping it.
			viewHolder.checkBox.setClickable(false);

		     // Repeats the activity's row-click logic and mutates the shared list in place, so the
		     // adapter's own notifyDataSetChanged is enough to redraw.
		     viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!addresses.get(position).getCategory().equals("1")) {
						for (int j = 0; j < addresses.size(); j++) {
							if(position==j){
								addresses.get(j).setCategory("1");
								setDefaultAddress(position);
							} else {
								addresses.get(j).setCategory("0");
							}
						}
						notifyDataSetChanged();
					}
				}
			});
			return view;
		}


	}
}
