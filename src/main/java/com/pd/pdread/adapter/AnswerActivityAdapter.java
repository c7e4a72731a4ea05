/*
 * Binds a list of QueryFilter records to rows that each show a quiz activity's title, start and
 * end dates, participant count and levels passed, followed by one clickable sub-view per
 * DataCategory level. The caller supplies the list and the Activity. getView inflates or recycles
 * a row, fills it from the record, then rebuilds the level views from scratch. Clicking a level
 * checks the AppState login flag and the record's status, then either opens
 * AnswerActivityDetailActivity or shows an alert.
 */
package com.pd.pdread.adapter;

import app.core.AppState;
import app.core.DataCategory;
import app.core.ResultCallback.QueryFilter;
import app.util.AppUtils;
import app.util.FontHelper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.L0102Activity;
import com.pd.pdread.R;
import com.pd.pdread.answeracitity.AnswerActivityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AnswerActivityAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Stored by reference as passed in, not copied. getCount and getView read it directly, so it
	 * must be non-null.
	 */
	private List<QueryFilter> answers;
	private Activity activity;
	
	public AnswerActivityAdapter(List<QueryFilter> answers, Activity activity) {
		this.answers = answers;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}
	/**
	 * Only swaps the reference. The ListView shows the new data once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setAnswers(List<QueryFilter> answers){
		this.answers = answers;
	}
	@Override
	public int getCount() {
		return this.answers.size();
	}

	@Override
	public Object getItem(int position) {
		return this.answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. The layout is inflated once, and
		// its child views are cached in an AnswerViewHolder stored as the view's tag, so recycled
		// rows skip findViewById.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.answeractivity_listview_item, null);
			viewHolder = new AnswerViewHolder();
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.title);
			viewHolder.startTimeView = (TextView)convertView.findViewById(R.id.startTime);
			viewHolder.userNumView = (TextView)convertView.findViewById(R.id.userNum);
			viewHolder.barrierNumView = (TextView)convertView.findViewById(R.id.barrierNum);
			viewHolder.endTimeView = (TextView)convertView.findViewById(R.id.endTime);
			viewHolder.gradeLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout_answer_listview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (AnswerViewHolder)convertView.getTag();
		}
		// The record's getters are used by position, not by what their names suggest. getId is the
		// title, getType and getOrgId are the start and end times, getName is the participant
		// total, getState and getGrade are the passed and total level counts, and getSubject is
		// the status.
		final QueryFilter queryFilter = answers.get(position);
		viewHolder.titleView.setText(queryFilter.getId());
		FontHelper.applyFont(viewHolder.titleView, "R");
		
		// Both time strings go through AppUtils.extractDatePart before the 开始时间 (start time) and
		// 结束时间 (end time) labels are prefixed.
		String startTime = AppUtils.extractDatePart(queryFilter.getType());
		String endTime = AppUtils.extractDatePart(queryFilter.getOrgId());
		viewHolder.startTimeView.setText("开始时间:"+startTime);
		FontHelper.applyFont(viewHolder.startTimeView, "R");
		viewHolder.endTimeView.setText("结束时间:"+endTime);
		FontHelper.applyFont(viewHolder.endTimeView, "R");
		viewHolder.userNumView.setText("总答题人数:"+queryFilter.getName());
		// For example, a state of 2 and a grade of 5 reads 已闯关卡:2(共5关）, meaning 2 levels passed
		// out of 5.
		viewHolder.barrierNumView.setText("已闯关卡:"+queryFilter.getState() +"(共"+queryFilter.getGrade()+"关）");
		FontHelper.applyFont(viewHolder.userNumView, "R");
		FontHelper.applyFont(viewHolder.barrierNumView, "N");
		ArrayList<DataCategory> gradeList = queryFilter.getItems();

		// A recycled row still holds the previous record's level views, so they are cleared before
		// the loop adds one view per DataCategory. Without this, levels would pile up on every
		// scroll.
		viewHolder.gradeLayout.removeAllViews();
		for(final DataCategory grade : gradeList){
			//为每一关制作样式
			View gradeView = inflater.inflate(R.layout.answeractivity_listview_item_for_grade, null);
			TextView gradeTextView = (TextView)gradeView.findViewById(R.id.textviewGrade);
			gradeTextView.setText(grade.getName());
			FontHelper.applyFont(gradeTextView, "R");
			TextView nums = (TextView)gradeView.findViewById(R.id.nums);
			nums.setText(grade.getDescription());
			FontHelper.applyFont(nums, "R");
			RelativeLayout relative = (RelativeLayout)gradeView.findViewById(R.id.relative);

			//给每一关设置监听器
				relative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a loaded account, the click sets AppState.initialized, opens
						// L0102Activity and finishes the current Activity instead of opening the
						// quiz.
						if (!AppState.accountLoaded) {
							AppState.initialized = true;
							Intent intent = new Intent(activity, L0102Activity.class);
							activity.startActivity(intent);
							activity.finish();
						} else {
							String actStatus = queryFilter.getSubject();
							// Comparing from the literal keeps a null status from throwing. A null
							// status, or any value other than on or end, falls through to the
							// not-started alert.
							if("on".equals(actStatus)){
								// A checked level shows the already-finished alert instead of
								// reopening the quiz.
								if(grade.isChecked()){
									AppUtils.showAlert(activity, "该答题活动已经答题完毕，请换个活动作答");
								}else{
									Intent intent = new Intent(activity, AnswerActivityDetailActivity.class);
									// The detail screen receives the level's url as
									// questionActivityId, the logged-in AppState.accountId, and
									// the level's id.
									intent.putExtra("questionActivityId", grade.getUrl());
									intent.putExtra("accountId", AppState.accountId);
									intent.putExtra("id", grade.getId());
									activity.startActivity(intent);
								}
							}else if("end".equals(actStatus)){
								AppUtils.showAlert(activity, "该答题活动已经结束，请换个活动作答");
							}else{
								AppUtils.showAlert(activity, "该答题活动还没有开始，请根据活动时间答题");
							}
						}
					}
				});
			viewHolder.gradeLayout.addView(gradeView);
		}
		
		return convertView;
	}
	
	public class AnswerViewHolder{
		public TextView titleView;
		public TextView startTimeView;
		public TextView endTimeView;
		public TextView userNumView;
		public TextView barrierNumView;
		public LinearLayout gradeLayout;
	}
}
