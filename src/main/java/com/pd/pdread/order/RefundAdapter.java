/*
 * Lists refund records in a ListView, one row per record, each with a picture, title, colour/size
 * text and status label. getView fills a new or recycled row from the RefundInfo at its position.
 * A button in each row opens the refund detail screen for that record's id. addItems grows the
 * same list the constructor received.
 */
package com.pd.pdread.order;

import lib.shop.core.RefundInfo;
import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.R;

import java.util.ArrayList;

/**
 * Adapter for the refund list, one row per RefundInfo.
 */
public class RefundAdapter extends BaseAdapter implements OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference from the constructor and never copied.
	 */
	private ArrayList<RefundInfo> items;
	ListView listView;
	

	
	public RefundAdapter(Context context,ArrayList<RefundInfo> items) {
  		this.context = context;
  		this.items = items;
  		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends rather than replaces, so repeated calls add more records. The entries go into the
	 * caller's own list, which then grows as well, and the view redraws.
	 */
	public void addItems(ArrayList<RefundInfo> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (listView == null) {
			listView = (ListView) parent;
		}
		String picurl = "";
		RefundViewHolder holder = null;
		View vi = convertView;

		// There is only one row layout, so any convertView can be reused and its holder read back
		// from the tag.
		if (convertView == null) {
			holder = new RefundViewHolder();
			vi = inflater.inflate(R.layout.retund_listview_content, parent, false);
			holder.picture     = (ImageView)vi.findViewById(R.id.iv_pictuic);
			holder.title   	   = (TextView)vi.findViewById(R.id.tv_title);
			holder.colorSize   = (TextView)vi.findViewById(R.id.color_size);
			holder.returnState = (TextView)vi.findViewById(R.id.return_state);
			holder.lookButton  = (Button)vi.findViewById(R.id.button_look_datails);
 
			vi.setTag(holder);

		} else {
			holder = (RefundViewHolder) vi.getTag();

		}	
  
		final RefundInfo bean =  items.get(position);
		picurl = bean.getImageUrl();
		
 		// Same Glide setup as the order list: one drawable for loading and failure, 16-bit RGB_565
 		// decoding, and disk caching of the decoded image.
 		RequestOptions finalOptions = new RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
				.skipMemoryCache(false)
				.format(DecodeFormat.PREFER_RGB_565)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
				.load(picurl);
		thumbnailRequest.apply(finalOptions).into((holder.picture));  
		holder.title.setText(bean.getTitle());
		// Both a null and the text "null" count as missing, so the view is cleared for them.
		if(bean.getColorSize() != null && !bean.getColorSize().equals("null")) {
			holder.colorSize.setText(bean.getColorSize()); 
		} else {
			holder.colorSize.setText("");
		}
		// The refund state code is turned into display text by AppUtils.getRefundStatus.
		holder.returnState.setText(AppUtils.getRefundStatus(bean.getRefundState()));

		// A new listener is set on each bind. When tapped, it reads the record at the captured
		// position. The new-task flag lets context start the screen even when context is not an
		// Activity.
		holder.lookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CheckRefundDatail.class);
				intent.putExtra("id", items.get(position).getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		});

		return vi;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Views of one refund row, looked up once at inflation and reused when the row is recycled.
	 */
	public class RefundViewHolder  {
		ImageView picture;
		TextView  title ;
		TextView  colorSize ;
		TextView  returnState;
		Button    lookButton;
	}

}
