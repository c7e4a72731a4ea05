/*
 * Modal dialog that lists the given articles and offers two image buttons: one only closes it, and
 * the other opens a screen of more articles for the stored topic id. Each button first notifies
 * the PoliticsAlertListener. The constructor only stores the list, context and topic id. Views are
 * looked up in initViews, which onCreate calls after setContentView, because findViewById needs
 * the inflated layout. Tapping an article starts one of three activities chosen by its remark
 * value, and the top panel's height steps up with the number of articles.
 */
package com.pd.politics;

import app.util.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pd.pdread.E0102Activity;
import com.pd.pdread.R;
import com.pd.pdread.thumbsup.ThumbsUpActivity;
import com.pd.politics.fragment.PoliticsAdapter;
import com.pd.politics.model.PoliticsArticleBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class PoliticsAlertDialog extends Dialog implements View.OnClickListener {
    RecyclerView recyclerView;
    ImageView laterButton;
    ImageView rightNowButton;
    SmartRefreshLayout refreshLayout;
    PoliticsAdapter adapter;
    List<PoliticsArticleBean> list;
    /**
     * Must be set with setListener before either button is tapped, because onClick calls it
     * without a null check.
     */
    PoliticsAlertListener listener;
    LinearLayout topLayout;
    Context context;
    /**
     * Sent to the more-articles screen under the "politicsTopicsId" extra.
     */
    String topicId;

    public PoliticsAlertDialog(@NonNull Context context, List<PoliticsArticleBean> list, String topicId) {
        super(context, R.style.MyDialog);
        this.list = list;
        this.context = context;
        this.topicId = topicId;
    }

    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.alert_polictis_recyclerview);
        laterButton = (ImageView) findViewById(R.id.check_later);
        rightNowButton = (ImageView) findViewById(R.id.check_rightnow);
        laterButton.setOnClickListener(this);
        rightNowButton.setOnClickListener(this);
        adapter = new PoliticsAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PoliticsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PoliticsArticleBean bean) {
                // Remark "1" opens E0102Activity with the source as topImg and the id as pid, and
                // "2" opens ThumbsUpActivity with no extras. Any other value opens
                // PoliticsArticleActivity carrying the ids, the url, the bean itself and type 1.
                // getRemark() is dereferenced directly, so every bean needs a non-null remark.
                if (bean.getRemark().equals("1")) {
                    Intent i = new Intent(PoliticsAlertDialog.this.getContext(), E0102Activity.class);
                    i.putExtra("topImg", bean.getSource());
                    i.putExtra("pid", bean.getId());
                    PoliticsAlertDialog.this.getContext().startActivity(i);
                }else if(bean.getRemark().equals("2")){
                    Intent i=new Intent(PoliticsAlertDialog.this.getContext(), ThumbsUpActivity.class);
                    PoliticsAlertDialog.this.getContext().startActivity(i);
                }else{
                    Intent i=new Intent(PoliticsAlertDialog.this.getContext(), PoliticsArticleActivity.class);
                    i.putExtra("pid",bean.getPid());
                    i.putExtra("id",bean.getId());
                    i.putExtra("TopicId",bean.getTopicId());
                    i.putExtra("url",bean.getUrl());
                    i.putExtra("PoliticsArticleBean",bean);
                    i.putExtra("type",1);
                    PoliticsAlertDialog.this.getContext().startActivity(i);
                }
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Both pull gestures are switched off, so the list neither refreshes nor loads more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        topLayout = (LinearLayout) findViewById(R.id.top_linearlayout);
        // The cast requires topLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)topLayout.getLayoutParams();
        // One article gives a height of AppUtils.dpToPx of 303 and two give 386; any other count,
        // zero included, gives 462.
        if(list.size()==1)
            layoutParams.height= AppUtils.dpToPx(context,303);
        else if(list.size()==2)
            layoutParams.height=AppUtils.dpToPx(context,386);
        else
            layoutParams.height=AppUtils.dpToPx(context,462);
        topLayout.setLayoutParams(layoutParams);
    }

    public interface PoliticsAlertListener{
        void onRightNow();
        void onLater();
    }
    public void setListener(PoliticsAlertListener listener){
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_polictis);
        // Tapping outside closes the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_later:
                listener.onLater();
                this.dismiss();
                break;
            case R.id.check_rightnow:
                // The listener hears onRightNow before the more-articles activity starts and the
                // dialog closes.
                listener.onRightNow();
                Intent i=new Intent(this.getContext(), CurrentPoliticsArticleMoreActivity.class);
                i.putExtra("politicsTopicsId",topicId);
                this.getContext().startActivity(i);
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
