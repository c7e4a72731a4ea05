/*
 * Lists questions stored as Resource objects, one row each, showing the question text, the chosen
 * option and the correct option, all set in the "N" font. setQuestions swaps in a new list and
 * refreshes the view. getView recycles rows through a holder kept in each row's tag.
 */
package com.pd.pdread.adapter;

import app.core.Resource;
import app.util.FontHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pd.pdread.R;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
    List<Resource> questions;
    Context context;

    public QuestionListAdapter(List<Resource> questions, Context context){
       this.questions = questions;
        this.context = context;
    }


    /**
     * Replaces the list by reference, then calls notifyDataSetChanged so the ListView asks
     * getCount and getView again.
     */
    public void setQuestions(List<Resource> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final WrongQuestionViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder from
        // its tag supplies the three TextViews.
        if (convertView == null) {
            holder = new WrongQuestionViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.wrong_question_collection_listitem, null);
            holder.questionView = (TextView) view.findViewById(R.id.titleView);
            holder.answerView = (TextView) view.findViewById(R.id.answerSelect);
            holder.correctAnswerView = (TextView) view.findViewById(R.id.trueAnswer);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (WrongQuestionViewHolder) view.getTag();
        }
        Resource item = questions.get(position);
        // The row reads Resource fields in this way: language is the question text, coverUrl and
        // link are the chosen letter and its text, and creator and publisher are the correct
        // letter and its text. For "B" and "x" the middle line reads 错选：B. x.
        holder.questionView.setText(item.getLanguage());
        holder.answerView.setText("错选：" + item.getCoverUrl() + ". " + item.getLink());
        holder.correctAnswerView.setText("正确选项：" + item.getCreator() + ". " + item.getPublisher());
        FontHelper.applyFont(holder.questionView, "N");
        FontHelper.applyFont(holder.answerView, "N");
        FontHelper.applyFont(holder.correctAnswerView, "N");

        return view;
    }

    static class WrongQuestionViewHolder {
        public TextView questionView;
        public TextView answerView;
        public TextView correctAnswerView;
    }
}
