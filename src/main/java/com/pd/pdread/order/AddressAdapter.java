/*
 * Binds a list of ArticleDetail records to address rows, reusing each row's views through a holder
 * stored as the row's tag. getView fills two text lines, builds the full address by joining four
 * text fields, marks the default address with a red prefix, and points the row's edit area at
 * EidtAddressActivity for that record. The adapter keeps a reference to the caller's list, so
 * later changes to that list must be followed by a notify call on the adapter.
 */
package com.pd.pdread.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ArticleDetail;

import com.pd.pdread.R;

import java.util.List;

//=======================================================================================
public class AddressAdapter extends BaseAdapter
{

    private Context context;
    /**
     * The caller's list, held by reference; the positions passed to getCount, getItem and getView
     * index straight into it.
     */
    private List<ArticleDetail> addresses;

    //=======================================================================================
    public AddressAdapter(Context context, List<ArticleDetail> addresses)
    {
        this.context = context;
        this.addresses = addresses;
    }

    //=======================================================================================
    @Override
    public int getCount() {
       return addresses.size();
    }

    //=======================================================================================
    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    //=======================================================================================
    @Override
    public long getItemId(int position) {
        return position;
    }

    //=======================================================================================
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        AddressViewHolder holder;
        // A null convertView means a new row. The layout is inflated and its four views are looked
        // up once, then kept in a holder tagged on the row, so recycled rows skip findViewById.
        if (convertView == null)
        {
            holder=new AddressViewHolder();

            // Passing the parent with attachToRoot false gives the row the ListView's layout
            // parameters without adding it, since the ListView adds rows itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, viewGroup, false);

            holder.changeImage=(LinearLayout) convertView.findViewById(R.id.address_change_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            holder.numView = (TextView) convertView.findViewById(R.id.address_num);
            holder.addressView = (TextView) convertView.findViewById(R.id.address_datalls);

            convertView.setTag(holder);
        }else {

            holder=(AddressViewHolder) convertView.getTag();
        }


        holder.nameView.setText(addresses.get(i).getSubtitle());//收货人

        holder.numView.setText(addresses.get(i).getAuthor());//手机货固定电话

        ArticleDetail article=addresses.get(i);
        // A null title, summary or source becomes an empty string before the join; publishTime is
        // joined exactly as returned.
        String title = article.getTitle()==null?"":article.getTitle();
        String summary = article.getSummary()==null?"":article.getSummary();
        String source = article.getSource()==null?"":article.getSource();
        String publishTime = article.getPublishTime();
        String detailAddress = title+summary+source+publishTime;

        // A category of "1" marks the default address. "[默认]" is four characters, so the span from
        // 0 to 4 colours exactly that prefix red: "[默认]" plus "No. 5 Road" shows the tag in red
        // and the rest in the view's normal colour.
        if (addresses.get(i).getCategory().equals("1")) {
            SpannableString spannableString = new SpannableString("[默认]" + detailAddress);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.addressView.setText(spannableString);
        }else {

            holder.addressView.setText(detailAddress);
        }

        // The listener is set on every bind, not only when the row is inflated, so a recycled row
        // opens the editor for the record it now shows.
        holder.changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,EidtAddressActivity.class);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("what", "0");
                // putExtra accepts the whole record only because ArticleDetail is Serializable or
                // Parcelable, so the editor gets a copy, not this list's object.
                intent.putExtra("dataAddress", article);

                context.startActivity(intent);

            }
        });

        return convertView;
    }

    //=======================================================================================
    public final class AddressViewHolder
    {
        public LinearLayout changeImage;
        public TextView nameView;
        public TextView numView;
        public TextView addressView;
    }

}
