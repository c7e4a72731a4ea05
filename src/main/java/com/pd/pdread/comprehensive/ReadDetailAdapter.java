/*
 * Binds each leaf article of a read group to a row showing its title and view count, and opens
 * H0201Activity for that article on tap. The tap packs the article's title, url, pvNum and
 * pictureUrl into a DataArticle. It also sends the id, the url and, under "TopicId", the value
 * held in appImg, which the activity set to the group's topicId.
 */
package com.pd.pdread.comprehensive;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.DataArticle;

import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class ReadDetailAdapter extends ItemBinder<ActivityReadBean.ActivityBean.ActivityChildrenBean.ActivityChildrenDetailBean, ReadDetailAdapter.ReadDetailHolder> {
    Context context;

    public ReadDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object item) {
        return item instanceof ActivityReadBean.ActivityBean.ActivityChildrenBean.ActivityChildrenDetailBean;
    }

    @Override
    public void bindViewHolder(ReadDetailHolder holder, ActivityReadBean.ActivityBean.ActivityChildrenBean.ActivityChildrenDetailBean detailBean) {
        holder.titleView.setText(detailBean.getTitle());
        // pvNum is a String, so it is shown exactly as the server sent it.
        holder.pvNumView.setText(detailBean.getPvNum());

        // Set on every bind, so a recycled row's listener refers to the article it now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataArticle dataArticle = new DataArticle();
                dataArticle.setTitle(detailBean.getTitle());
                dataArticle.setUrl(detailBean.getUrl());
                dataArticle.setPvNum(detailBean.getPvNum());
                dataArticle.setPictureUrl(detailBean.getPictureUrl());

                Intent intent = new Intent(context, H0201Activity.class);
                // NEW_TASK lets the start succeed even when the stored context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("articleId",detailBean.getId());
                intent.putExtra("url",detailBean.getUrl());
                // appImg holds the parent group's topicId, written during section building, not an
                // image address.
                intent.putExtra("TopicId",detailBean.getAppImg());
                intent.putExtra("dataArticle",dataArticle);
                // Always 0 for these rows.
                intent.putExtra("position",0);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ReadDetailHolder createViewHolder(ViewGroup parent) {
        return new ReadDetailHolder(inflate(parent,R.layout.layout_comprehensive_page_jump_children_for_read_details));
    }

    static class ReadDetailHolder extends ItemViewHolder<ActivityReadBean.ActivityBean.ActivityChildrenBean.ActivityChildrenDetailBean>{
        RelativeLayout container;
        TextView titleView,pvNumView;

        public ReadDetailHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relativelayout);
            titleView = itemView.findViewById(R.id.title);
            pvNumView = itemView.findViewById(R.id.pvnum);
        }
    }
}
