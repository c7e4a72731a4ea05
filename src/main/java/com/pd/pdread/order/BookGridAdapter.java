/*
 * Binds a list of BookInfo objects to grid cells that each show only the book's title, reusing
 * inflated cells through an ItemHolder kept in the cell's tag.
 */
package com.pd.pdread.order;

import app.core.BookInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pd.pdread.R;

import java.util.ArrayList;

public class BookGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference as passed in, so changes the caller makes to this list show up only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BookInfo> books;
	

	public BookGridAdapter(ArrayList<BookInfo> books,Context context){
		this.books=books;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a book, once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// With no recycled cell, inflate one and cache its TextView in the tag so later binds skip
		// findViewById.
		if(convertView==null){
			holder=new ItemHolder();
			convertView=inflater.inflate(R.layout.item_gridview_for_booklist, parent,false);
			holder.title=(TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		}else{
			holder=(ItemHolder) convertView.getTag();
		}
		holder.title.setText(books.get(position).getTitle());
		return convertView;
	}

	class ItemHolder{
		public TextView title;
	}
}
