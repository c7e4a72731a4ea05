/*
 * Turns the shared article list into rows. getCount and getItem read the list directly, and
 * getView fills a new or reused row, then binds a tap that starts PoliticsArticleActivity with the
 * tapped bean. The list is held by reference, not copied, so changes to it show once the adapter
 * is told its data changed.
 */
package com.pd.pdread.thumbsup;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pd.pdread.R;
import com.pd.politics.PoliticsArticleActivity;
import com.pd.politics.model.PoliticsArticleBean;

import java.util.ArrayList;

/**
 * Rows of the thumbs-up page's article lists (title, date and reads); a tap opens the article as
 * the page's own "today" article does.
 */
public class ArticleListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PoliticsArticleBean> articles;

    public ArticleListAdapter(Activity activity, ArrayList<PoliticsArticleBean> articles) {
        this.activity = activity;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids follow the list order rather than the
        // articles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again as is. Only a null row is inflated, and it is not
        // attached to the parent, because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.thumbsup_item_article_list, parent, false);
        }
        final PoliticsArticleBean article = articles.get(position);
        ((TextView) convertView.findViewById(R.id.thumbsup_article_title)).setText(article.getTitle());
        // Only the part of ptime before its first space is shown, which is the date without the
        // time. A null ptime shows as empty text.
        String ptime = article.getPtime();
        ((TextView) convertView.findViewById(R.id.thumbsup_article_time)).setText(ptime == null ? "" : ptime.split(" ")[0]);
        ((TextView) convertView.findViewById(R.id.thumbsup_article_pv)).setText("阅读 " + article.getPvNum());
        // The listener is set again on every bind, so a recycled row opens the article it now
        // shows and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PoliticsArticleActivity.class);
                intent.putExtra("pid", article.getPid());
                intent.putExtra("id", article.getId());
                intent.putExtra("TopicId", article.getTopicId());
                intent.putExtra("url", article.getUrl());
                intent.putExtra("PoliticsArticleBean", article);
                intent.putExtra("type", 0);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
