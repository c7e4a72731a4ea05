/*
 * Lists entries that can be liked. Each is a DataLoginInfo whose login flag serves as the liked
 * state, whose avatar field holds the like count text and whose user id is the entry id. Each
 * row's button gets a LikeClickListener, which checks the saved joined flag and login before
 * calling toggleLike. toggleLike caps likes at ten, adjusts the count, flips the flag and
 * refreshes the list. The joined flag and a JSON string of liked ids are read once from
 * SharedPreferences in the constructor and are not written back by this code.
 */
package com.pd.pdread.adapter;

import app.core.DataLoginInfo;
import app.util.AppUtils;
import app.util.FontHelper;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.dialog.TenLikesDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChinaEventAdapter extends BaseAdapter{
    /**
     * Held by reference: toggleLike mutates these objects and getLikedIds reads them back.
     */
    ArrayList<DataLoginInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    BaseActivity activity;
    /**
     * Package-visible so LikeClickListener can block further likes once this is true.
     */
    boolean hasJoinedLike = false;
    /**
     * Expected to be a JSON object holding an "eventIds" string array.
     */
    String likedEventsJson = "";
    public ChinaEventAdapter(ArrayList<DataLoginInfo>  events, BaseActivity activity){
        this.inflater = LayoutInflater.from(activity);
        items = events;
        this.activity = activity;
        SharedPreferences preferences = activity.getSharedPreferences("LikeChinaEvent", activity.MODE_PRIVATE);
        hasJoinedLike = preferences.getBoolean("hasSetLikeChinaEvent", false);
        likedEventsJson = preferences.getString("objectToString", "");
    }
    /**
     * Collects, in list order, the ids of entries whose login flag is set. Ids remembered only in
     * likedEventsJson are not included.
     */
    public ArrayList<String> getLikedIds(){
        ArrayList<String> likedItems = new ArrayList<String>();
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).isLogin()) {
                likedItems.add(items.get(i).getUserId());
            }
        }
        return likedItems;
    }

    /**
     * liked is the row's state before the click, so true means the user is taking a like back.
     */
    public void toggleLike(DataLoginInfo event, boolean liked) {
        // 每人最多可点赞十次
        int likedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isLogin()) likedCount++;
        }
        // The cap only blocks adding a like. With ten entries liked, liked=false shows the dialog
        // and returns unchanged, while liked=true still removes one.
        if (likedCount >= 10 && !liked) {
            TenLikesDialogBuilder dialogBuilder = new TenLikesDialogBuilder(activity);
            dialogBuilder.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setLayoutId(R.layout.dialog_control_ten_likes);
            dialogBuilder.setMessage("");
            dialogBuilder.build();
            // The dialog is shown only if build produced one and the activity is not finishing, so
            // no window is opened over a closing activity.
            if (dialogBuilder.dialog != null && !activity.isFinishing()) {
                dialogBuilder.dialog.setCanceledOnTouchOutside(false);
                dialogBuilder.dialog.show();
            }
            return;
        }

        // add a point
        if (AppUtils.isDigits(event.getAvatar())){
            // A like adds one to the count and un-liking takes it back.
            // Integer.valueOf can overflow for digit strings beyond int range.
            String likeCount = String.valueOf(Integer.valueOf(event.getAvatar()) + (liked ? -1 : 1));
            event.setAvatar(likeCount);
        }
        // toggle
        event.setLogin(!liked);
        // Redraws every row so that icon, colour and count follow the flipped flag.
        notifyDataSetChanged();
    }

    public  class LikeViewHolder {
        public ImageView likeIcon;
        public TextView nameView;
        public TextView numView;
        public Button backwardButton;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        LikeViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_chinaevent, null);
            holder = new LikeViewHolder();
            holder.likeIcon = (ImageView) view.findViewById(R.id.imageview);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.numView = (TextView) view.findViewById(R.id.num);
            holder.backwardButton = (Button) view.findViewById(R.id.button_backward);
            view.setTag(holder);
        } else {
            holder = (LikeViewHolder) view.getTag();
        }
        final DataLoginInfo event = items.get(i);
        Set<String> likedIds = new HashSet<String>();
        // The saved JSON is parsed again for every row. A malformed string leaves the set empty,
        // so only the live flags decide.
        if (!likedEventsJson.equals("") && hasJoinedLike) {
            // toJSONArray
            try {
                JSONArray jsonArray = new JSONObject(likedEventsJson).getJSONArray("eventIds");
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    likedIds.add(jsonArray.getString(i2));
                }

            } catch (Exception e) {
                // nothing
            }

        }
        // Either source marks the row liked, so an id saved in preferences stays highlighted even
        // when its flag is false.
        boolean liked = likedIds.contains(event.getUserId()) || event.isLogin();
        // Rows are numbered from 1; for example, position 0 shows "1. " before the name.
        holder.nameView.setText(position + 1 + ". " + event.getNickname());
        holder.nameView.getPaint().setFakeBoldText(true);
        FontHelper.applyFont(holder.nameView, "N");
        holder.nameView.setTextColor(this.activity.getResources().getColor(R.color.colorRedLetterRed));
        if (liked){
            holder.likeIcon.setBackground(this.activity.getResources().getDrawable(R.drawable.dianzan_red));
            holder.numView.setText(event.getAvatar());
            holder.numView.getPaint().setFakeBoldText(true);
            FontHelper.applyFont(holder.numView, "N");
            holder.numView.setTextColor(this.activity.getResources().getColor(R.color.Red));
        }else{
            holder.likeIcon.setBackground(this.activity.getResources().getDrawable(R.drawable.dianzan));
            holder.numView.setText(event.getAvatar());
            holder.numView.getPaint().setFakeBoldText(true);
            FontHelper.applyFont(holder.numView, "N");
            holder.numView.setTextColor(this.activity.getResources().getColor(R.color.colorRedForLitter));
        }
        // The listener captures this bind's liked value. The refresh after toggleLike installs a
        // fresh listener with the new state.
        holder.backwardButton.setOnClickListener(new LikeClickListener(ChinaEventAdapter.this, event, liked));
        return view;
    }
}
