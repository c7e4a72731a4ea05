/*
 * Lists organisation names under a single label whose text is picked by the type given at
 * construction, 0 or 1. The label is visible only on the first row; later rows keep it INVISIBLE,
 * so it still takes up space.
 */
package com.pd.pdread.adapter;

import app.core.EventOrgan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pd.pdread.R;

import java.util.ArrayList;

public class ChinaEventOrganAdapter extends BaseAdapter {
    private ArrayList<EventOrgan> organs;
    private LayoutInflater inflater;
    private int type;
    public ChinaEventOrganAdapter(int type, Context context, ArrayList<EventOrgan> organs){
        this.type = type;
        this.organs = organs;
        this.inflater = LayoutInflater.from(context);

    }
    public class OrganViewHolder{
        public TextView titleView;
        public TextView unitView;
    }

    @Override
    public int getCount() {
        return organs.size();
    }

    @Override
    public Object getItem(int i) {
        return organs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrganViewHolder holder;
        if (view == null){
            view=inflater.inflate(R.layout.item_listview_chinaeventorgan, null);
            holder=new OrganViewHolder();
            holder.titleView=(TextView) view.findViewById(R.id.name);
            holder.unitView= (TextView) view.findViewById(R.id.gongjiandanwei);
            view.setTag(holder);
        }else{
            holder=(OrganViewHolder)view.getTag();
        }

        EventOrgan organ = organs.get(i);
        if(type==0){//发起单位
            holder.unitView.setText("发起单位：");
        }else if(type==1){//共建单位
            holder.unitView.setText("共建单位：");
        }
        // The else branch is needed because a recycled view that last showed the first row arrives
        // with its label visible.
        if(i == 0){
            holder.unitView.setVisibility(View.VISIBLE);
        }else{
            holder.unitView.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setText(organ.getName());

        return view;
    }
}
