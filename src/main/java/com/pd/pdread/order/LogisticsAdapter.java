/*
 * Shows delivery tracking entries (ExpressTrace) as rows of a time and an info line. Rows are
 * recycled through a ViewHolder stored in the row's tag, and the caller's list is read directly on
 * every bind.
 */
package com.pd.pdread.order;

import app.core.ExpressTrace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pd.pdread.R;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	private List<ExpressTrace> items;
	private LayoutInflater inflater;
	
	public LogisticsAdapter(Context context,List<ExpressTrace> items){
		this.items=items;
		this.inflater=LayoutInflater.from(context);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be reused: inflate one and look up both text views
		// once; otherwise the tag already holds the holder made when that row was inflated.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.logistics_listview_item, parent,false);
			holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);
			holder.infoView=(TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Both fields are set on every call because a recycled row still shows the text of the
		// entry it held before.
		holder.timeView.setText(items.get(position).getTime());
		holder.infoView.setText(items.get(position).getInfo());
		
		return convertView;
	}

	class ViewHolder{
		public TextView timeView,infoView;
		
	}
}
