/*
 * Feeds a chat ListView with CustomMessage items, drawing each one as a right-side row (type 0) or
 * a left-side row (type 1) from two layouts. The message's own type drives both getItemViewType
 * and the layout choice, so the ListView only hands back a recycled row of the same side.
 * addMessage appends to the shared list and refreshes the view at once. getView then binds the
 * content and time, plus a read state on right-side rows.
 */
package com.pd.pdread.order;

import app.core.CustomMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pd.pdread.R;

import java.util.List;

//=======================================================================================
public class ChatAdapter extends BaseAdapter
{

    private Context context;
    private List<CustomMessage> messages;
    /**
     * Created once from the context in the constructor and reused for every inflation.
     */
    private LayoutInflater inflater;

    //=======================================================================================
    public ChatAdapter(Context context, List<CustomMessage> messages)
    {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    //=======================================================================================
    public int getSize()
    {
        return messages.size();
    }

    //=======================================================================================
    public void addMessage(CustomMessage message)
    {
        // The message goes into the caller's own list, so the caller sees it too.
        // notifyDataSetChanged makes the ListView query getCount again and rebind visible rows,
        // and it must be called on the main thread.
        messages.add(message);
        this.notifyDataSetChanged();
    }

    //=======================================================================================
    @Override
    public int getCount() {
        return messages.size();
    }

    //=======================================================================================
    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    //=======================================================================================
    @Override
    public long getItemId(int position) {
        return position;
    }

    //=======================================================================================
    @Override
    public int getItemViewType(int position)
    {
        // getType must return 0 or 1. These are the only values in 0..getViewTypeCount()-1 that
        // the ListView accepts, and the only ones getView inflates a layout for.
        return messages.get(position).getType(); //用于左右消息的区分，左边为1，右边为0
    }

    //=======================================================================================
    @Override
    public int getViewTypeCount()
    {
        // The two sides recycle their own rows; a row of one side has no views for the other.
        return 2;
    }

    //=======================================================================================
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ChatViewHolder holder;
        if (convertView == null)
        {
            // The holder is filled for one side only. A right row sets rightMessageText, stateText
            // and rightTimeText; a left row sets leftNameText and leftTimeText; the rest stay
            // null.
            holder=new ChatViewHolder();
            int itemType = getItemViewType(i);
            switch (itemType)
            {
                case 0:
                    convertView = inflater.inflate(R.layout.right_item,viewGroup,false);
                    ImageView iv_chat_imagr_right=(ImageView) convertView.findViewById(R.id.iv_chat_imagr_right);
                    holder.rightMessageText=(TextView) convertView.findViewById(R.id.tv_chat_me_message);
                    holder.stateText = (TextView) convertView.findViewById(R.id.tv_message_state);
                    holder.rightTimeText = (TextView) convertView.findViewById(R.id.textview_time_right);
                    break;

                case 1:
                    convertView = inflater.inflate(R.layout.left_item,viewGroup,false);
                    ImageView ivicon=(ImageView) convertView.findViewById(R.id.ivicon);
                    holder.leftNameText=(TextView) convertView.findViewById(R.id.tvname);
                    holder.leftTimeText = (TextView) convertView.findViewById(R.id.textview_time_left);
                    break;
            }
            convertView.setTag(holder);
        }else {
            holder=(ChatViewHolder) convertView.getTag();
        }


        // Binding switches on the type again. The null checks below cover a layout that lacks one
        // of the looked-up views, since findViewById then returns null.
        switch (getItemViewType(i))
        {
            case 0:

                if(holder.rightMessageText!=null)
                {
                    holder.rightMessageText.setText(messages.get(i).getContent());
                }

                if(holder.stateText!=null)
                {
                    // A read state of 0 shows "未读" (unread) in red, and any other value shows "已读"
                    // (read) in black. The colour is set in both branches because a recycled row
                    // may still carry the other one.
                    if (messages.get(i).getReadState()==0) {
                        holder.stateText.setText("未读");
                        holder.stateText.setTextColor(context.getResources().getColor(R.color.colorRed));
                    }else {
                        holder.stateText.setText("已读");
                        holder.stateText.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    }
                }

                if (holder.rightTimeText!=null) {
                    holder.rightTimeText.setText(messages.get(i).getTime());
                }

                break;

            case 1:

                if(holder.leftNameText!=null)
                {
                    // Left rows show the message content in the view held as leftNameText.
                    holder.leftNameText.setText(messages.get(i).getContent());
                }

                if (holder.leftTimeText!=null) {
                    holder.leftTimeText.setText(messages.get(i).getTime());
                }

                break;
        }

        return convertView;
    }

    //=======================================================================================
    public final class ChatViewHolder
    {
        public TextView leftNameText;
        public TextView rightMessageText;
        public TextView stateText;
        public TextView rightTimeText;
        public TextView leftTimeText;
    }

}
