/*
 * Shows ActivityStudyChildrenDetailBean entries as text-only rows, with a title and a page-view
 * count. On tap, the item's code picks the target screen. Codes "xiyeye" and "growth" open
 * PoliticsArticleActivity with a PoliticsArticleBean. Every other code opens H0201Activity with a
 * DataArticle. Both paths copy the same title, URL, picture and page views out of the item. The
 * click listener is rebuilt on each bind so that it follows the recycled row's current item.
 */
package com.pd.pdread.comprehensive;

import app.core.DataArticle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;
import com.pd.politics.PoliticsArticleActivity;
import com.pd.politics.model.PoliticsArticleBean;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;

public class ThemeLearnAdapter extends ItemBinder<ActivityStudyBean.ActivityStudyChildrenBean.ActivityStudyChildrenDetailBean, ThemeLearnAdapter.ThemeLearnHolder> {
    /**
     * Used only for starting the two article activities.
     */
    Context context;

    public ThemeLearnAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean canBindData(Object o) {
        return o instanceof ActivityStudyBean.ActivityStudyChildrenBean.ActivityStudyChildrenDetailBean;
    }

    @Override
    public void bindViewHolder(ThemeLearnHolder itemViewHolder, ActivityStudyBean.ActivityStudyChildrenBean.ActivityStudyChildrenDetailBean item) {
        // The row has no image, so no Glide request is made for it.
        itemViewHolder.title.setText(item.getTitle());
        itemViewHolder.pageViews.setText(item.getPvNum());
        itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, code "growth" fails the first test and takes the else branch to
                // PoliticsArticleActivity, while code "news" opens H0201Activity. A null code
                // throws on the first equals.
                if (!item.getCode().equals("xiyeye") && !item.getCode().equals("growth")) {
                    // Unlike ChildrenImageAdapter, this DataArticle also carries the page-view
                    // count.
                    DataArticle data = new DataArticle();
                    data.setTitle(item.getTitle());
                    data.setUrl(item.getUrl());
                    data.setPvNum(item.getPvNum());
                    data.setPictureUrl(item.getPictureUrl());
                    Intent intent = new Intent(context, H0201Activity.class);
                    // NEW_TASK is set only on this branch. The politics branch below starts its
                    // activity without it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("articleId", item.getId());
                    intent.putExtra("url", item.getUrl());
                    // TopicId here comes from the item's topicId.
                    intent.putExtra("TopicId", item.getTopicId());
                    intent.putExtra("dataArticle", data);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                } else {
                    // The politics screen gets the copied bean plus separate pid and id extras.
                    // Its type extra is fixed at 0.
                    PoliticsArticleBean mPoliticsArticle = new PoliticsArticleBean();
                    mPoliticsArticle.setTitle(item.getTitle());
                    mPoliticsArticle.setUrl(item.getUrl());
                    mPoliticsArticle.setPictureUrl(item.getPictureUrl());
                    mPoliticsArticle.setPvNum(item.getPvNum());

                    Intent intent = new Intent(context, PoliticsArticleActivity.class);
                    intent.putExtra("pid", item.getPid());
                    intent.putExtra("id", item.getId());
                    intent.putExtra("TopicId", item.getTopicId());
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("PoliticsArticleBean", mPoliticsArticle);
                    intent.putExtra("type", 0);
                    context.startActivity(intent);
                }

            }
        });


    }

    @Override
    public ThemeLearnHolder createViewHolder(ViewGroup viewGroup) {
        return new ThemeLearnHolder(inflate(viewGroup, R.layout.layout_comprehensive_page_jump_children_theme_learn));
    }

    static class ThemeLearnHolder extends ItemViewHolder<ActivityStudyBean.ActivityStudyChildrenBean.ActivityStudyChildrenDetailBean> {
        TextView title;
        TextView pageViews;
        RelativeLayout container;

        public ThemeLearnHolder(View itemView) {
            super(itemView);
            // The container is the click target for the whole row.
            container = itemView.findViewById(R.id.relativelayout);
            title = itemView.findViewById(R.id.title);
            pageViews = itemView.findViewById(R.id.pvnum);
        }
    }
}
