/*
 * Shows a list of DataAdvert topics, each row with a title, a start-time label and a picture
 * loaded by Glide. The caller passes the list and a Context. getView inflates the row once, caches
 * its three views in a TopicViewHolder stored as the tag, and rebinds them from the item at each
 * position.
 */
package com.pd.pdread.adapter;

import app.core.DataAdvert;
import app.util.FontHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.R;

import java.util.List;

public class TopicListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Stored as passed and never replaced, so edits to this list appear only after
	 * notifyDataSetChanged.
	 */
	private List<DataAdvert> topics;
	private Context context;
	
	public TopicListAdapter(List<DataAdvert> topics, Context context) {
		this.topics = topics;		
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder viewHolder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_listview_activity_topics, null);
			viewHolder = new TopicViewHolder();
			viewHolder.image = (ImageView)convertView.findViewById(R.id.item_listview_activity_imageview);
			viewHolder.title = (TextView)convertView.findViewById(R.id.item_listview_activity_textview);
			viewHolder.startTime = (TextView)convertView.findViewById(R.id.item_listview_activity_starttime);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (TopicViewHolder)convertView.getTag();
		}
		DataAdvert topic = this.topics.get(position);
		viewHolder.title.setText(topic.getAdvTitle());
		FontHelper.applyFont(viewHolder.title, "N");

		// Only the text before the first space is shown after 开始时间 (start time). For example, "A
		// B" shows A, and a value without a space is shown whole.
		String[] startTimes = topic.getAdvTime().split(" ");

		viewHolder.startTime.setText("开始时间:"+ startTimes[0]);
		FontHelper.applyFont(viewHolder.startTime, "N");

		// The Glide options match the article list: one drawable for placeholder and error,
		// RGB_565 decoding, and disk caching of the decoded resource.
		RequestOptions options = new RequestOptions()
				.placeholder(R.mipmap.bg_background_video)
				.error(R.mipmap.bg_background_video)
				.skipMemoryCache(false)
				.format(DecodeFormat.PREFER_RGB_565)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

		// Glide replaces any pending load on the recycled ImageView, so a scrolled row does not
		// end up showing an earlier topic's picture.
		Glide.with( context)
				.load(topic.getAdvPicture())
				.apply(options)
				.into(viewHolder.image);
		return convertView;
	}

	public class TopicViewHolder{
		public TextView title;
		public TextView startTime;
		public ImageView image;

	}
}
