/*
 * Shows a ranked list of BookBean items. Each row has its rank number, a cover loaded through
 * Glide, title, author, content, price and a cart button. Rows are recycled through a
 * BookViewHolder kept in the row's tag. Clicks on the row and on its cart button both go to the
 * one listener passed in. That listener tells them apart by the tag string ("booklist" or
 * "shoppcart") and reads the clicked view's id: the list position for a row, the goods id for a
 * cart button.
 */
package com.pd.pdread.order;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.BookBean;

import com.pd.pdread.R;

import java.util.ArrayList;

//=======================================================================================
public class BookListAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<BookBean> books;
    /**
     * A single listener shared by every row and every cart button; the adapter only attaches it,
     * and the caller handles the clicks.
     */
    private View.OnClickListener clickListener;

    //=======================================================================================
    public BookListAdapter(Context context, ArrayList<BookBean> books,View.OnClickListener clickListener)
    {
        this.context = context;
        this.books = books;
        this.clickListener = clickListener;
    }

    //=======================================================================================
    @Override
    public int getCount() {
        return books.size();
    }

    //=======================================================================================
    @Override
    public Object getItem(int i) {
        return books.get(i);
    }

    //=======================================================================================
    @Override
    public long getItemId(int position) {
        return position;
    }

    //=======================================================================================
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        BookViewHolder holder;
        // The first use of a row inflates the layout and looks up all eight views once; later
        // binds take them back from the tag.
        if (convertView == null)
        {
            holder=new BookViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_booklist, viewGroup, false);

            holder.indexText = (TextView) convertView.findViewById(R.id.red_traingle);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.picture_booklist);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.authorText = (TextView) convertView.findViewById(R.id.author);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.cartButton = (Button) convertView.findViewById(R.id.shoppcart);
            holder.itemLayout= (RelativeLayout) convertView.findViewById(R.id.relativelayout_booklist);

            convertView.setTag(holder);

        } else {
            holder=(BookViewHolder) convertView.getTag();
        }


        //------------------------------------------------------------------------------
        holder.indexText.setText(""+(position+1));

        String imageUrl = books.get(position).getCoverUrl();
        // The same mipmap serves as placeholder while loading and as the error image. The memory
        // cache stays on. RGB_565 uses two bytes per pixel instead of ARGB_8888's four. Only the
        // decoded resource is written to the disk cache.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565) //使用RGB_565格式对图像进行解码
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        // Glide.with(context) ties the load to that context's lifecycle. into() on a reused
        // ImageView cancels any load still pending for it, so a recycled row does not end up with
        // the previous book's cover.
        com.bumptech.glide.RequestBuilder<Drawable> ig = com.bumptech.glide.Glide.with(context).load(imageUrl);
        ig.apply(options);
        ig.into(holder.coverImage);

        holder.titleText.setText(books.get(position).getTitle());
        holder.authorText.setText(books.get(position).getAuthor());
        holder.contentText.setText(books.get(position).getContent());
        holder.priceText.setText(books.get(position).getPrice());

        // The cart button's view id is the book's goods id, which the shared listener loads.
        holder.cartButton.setId(Integer.valueOf(books.get(position).getGoodId()));
        // The tag string is what the shared listener checks to know a cart button was pressed. The
        // goods id set just above must parse as a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        holder.cartButton.setTag("shoppcart");
        holder.cartButton.setOnClickListener(clickListener);

        // The row's id is its position, unlike the cart button, which carries the goods id.
        holder.itemLayout.setId(position);
        // A row id (its position) and a button id (a goods id) can hold the same number, so the
        // listener must check the tag before trusting the id.
        holder.itemLayout.setTag("booklist");
        holder.itemLayout.setOnClickListener(clickListener);


        return convertView;
    }

    //=======================================================================================
    public class BookViewHolder
    {
        public RelativeLayout itemLayout;
        public TextView indexText;
        public ImageView coverImage;
        public TextView titleText;
        public TextView authorText;
        public TextView contentText;
        public TextView priceText;
        public Button cartButton;
    }

}
