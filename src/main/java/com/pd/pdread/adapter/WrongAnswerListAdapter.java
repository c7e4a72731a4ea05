/*
 * Lists wrong answers from ContentInfo objects, one row each, showing the numbered question, the
 * chosen answer and the correct answer, all set in the "N" font. The list is kept by reference and
 * the adapter has no setter or refresh method, so changes show only after notifyDataSetChanged is
 * called from outside. Rows are recycled through a holder stored as each view's tag.
 */
package com.pd.pdread.adapter;

import app.util.FontHelper;

import com.pd.common.view.ContentInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pd.pdread.R;

import java.util.List;

public class WrongAnswerListAdapter extends BaseAdapter {
    List<ContentInfo> topics;
    Context context;

    public WrongAnswerListAdapter(List<ContentInfo> topics, Context context){
       this.topics = topics;
        this.context = context;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final WrongTopicViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder from
        // its tag gives the three TextViews without searching again.
        if (convertView == null) {
            holder = new WrongTopicViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.wrong_topiclistview_item, null);
            holder.questionView = (TextView) view.findViewById(R.id.titleView);
            holder.answerView = (TextView) view.findViewById(R.id.answerSelect);
            holder.correctAnswerView = (TextView) view.findViewById(R.id.trueAnswer);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (WrongTopicViewHolder) view.getTag();
        }
        ContentInfo item = topics.get(position);
        // The question line joins the question number and text, so "3" and "x" give "3. x". The
        // choice lines join the answer letter and its text in the same way.
        holder.questionView.setText(item.getQuestionNum() + ". " + item.getQuestionText());
        // The labels read "Your choice is:" and "The correct answer is:". Each is followed by the
        // letter and its text, for example 你的选择是：B. x.
        holder.answerView.setText("你的选择是：" + item.getAnswerSelect() + ". " + item.getFalseAnswerDetail());
        holder.correctAnswerView.setText("正确答案是：" + item.getTrueAnswer() + ". " + item.getTrueAnswerDetail());
        // The font is applied on every bind, not only at inflation, so new and recycled rows both
        // get it.
        FontHelper.applyFont(holder.questionView, "N");
        FontHelper.applyFont(holder.answerView, "N");
        FontHelper.applyFont(holder.correctAnswerView, "N");

        return view;
    }

    static class WrongTopicViewHolder {
        public TextView questionView;
        public TextView answerView;
        public TextView correctAnswerView;
    }
}
