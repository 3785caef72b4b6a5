/*
 * Shows a test paper's questions as an expandable list in which each group title heads a single
 * child row holding a grid of numbered question cells. The group titles come from mParentList, and
 * each title is the key into mPaperAnswerCartMap for that group's questions. getChildView gives
 * the grid a fresh ChildGridView over the group's list and a click listener. The listener either
 * moves the paper display to the tapped question (answer-cart mode) or opens it in analysis.
 * ChildGridView colours each cell from isAnswered, using one mapping in answer-cart mode and
 * another in review mode, and setPaperAnswerCartMemeber swaps in new data and redraws.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.AnswerCartActivity;
import com.solvito.newer.tiku.test_activity.CapacityReportActivity;
import com.solvito.newer.tiku.test_activity.DataReportMokaoActivity;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.PapersReportActivity;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.view.ViewPaperAnswerGridView;
import com.solvito.wantiku.R;

import java.util.List;
import java.util.Map;

public class PaperAnswerCartAdapter extends BaseExpandableListAdapter
{
	private int mExamType;
	private Activity mContext; 
	private List<String> mParentList;
	/**
	 * Keyed by the titles in mParentList; every title shown must be a key here, because getChild
	 * and getChildView look their list up by title.
	 */
	private Map<String, List<PaperAnswerCartInfo>> mPaperAnswerCartMap;
	/**
	 * Picks answer-cart behaviour (jump within the paper, colours from isAnswered 0, 1 and -1)
	 * over review behaviour (analysis navigation, colours from 0 to 4 and -1).
	 */
	private boolean mIsAnswerCart;
	/**
	 * Read only by ChildGridView in answer-cart mode, where it switches between right/wrong
	 * colouring and a single answered style.
	 */
	private boolean isKaijuan = false;
	public PaperAnswerCartAdapter(boolean isAnswerCart,List<String> parentList, Map<String, List<PaperAnswerCartInfo>> childList, int examType,Activity context,boolean isKaijuan)
	{
		this.mParentList = parentList;
		this.mPaperAnswerCartMap = childList;
		this.mContext = context;
		this.mIsAnswerCart = isAnswerCart;
		this.mExamType = examType;
		this.isKaijuan = isKaijuan;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the group's title first, then indexes that title's question list.
		return mPaperAnswerCartMap.get(mParentList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Final so the click listener below captures this group's list; a grid position maps
		// directly to an index in it.
		final List<PaperAnswerCartInfo> value = mPaperAnswerCartMap.get(mParentList.get(groupPosition));
		// A new grid adapter is built on every call, even for a recycled row, so the grid always
		// reflects the current group and the current flags.
		ChildGridView gridview = new ChildGridView(mContext, value);
		ViewHold viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_paper_answer_child, null);
			viewHolder = new ViewHold();
			viewHolder.gridchild = (ViewPaperAnswerGridView) convertView.findViewById(R.id.GridView_toolbar);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		// Adapter and listener are set on every call because a recycled row may last have shown a
		// different group.
		viewHolder.gridchild.setAdapter(gridview);
		viewHolder.gridchild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				PaperAnswerCartInfo paperAnswerCartInfo = value.get(position);
				if(paperAnswerCartInfo != null){
			    	// Only an AnswerCartActivity host is finished before navigating; report hosts
			    	// stay open.
			    	if(mContext instanceof AnswerCartActivity){
			    		mContext.finish();
			    	}
					if(mIsAnswerCart){
						// Moves the paper display to the question's postionInPaper; any exception
						// from the lookup or the call is printed and the tap has no other effect.
						try {
							StaticMemberUtils.getDisplayPapersActivity().onPagePosition(paperAnswerCartInfo.postionInPaper);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						DisplayAnalysisActivity displayAnalysisActivity = StaticMemberUtils.getDisplayAnalysisActivity();
						// A live, unfinished analysis screen is moved to the question by
						// qustionId; otherwise the host activity starts the analysis itself.
						if(displayAnalysisActivity != null && !displayAnalysisActivity.isFinishing())
							displayAnalysisActivity.onAnserCartPosition(paperAnswerCartInfo.qustionId);
						else{
							// Only these three report activities are handled; on any other host
							// the tap does nothing in this branch.
							if(mContext instanceof PapersReportActivity){
								PapersReportActivity papersReportActivity = (PapersReportActivity)mContext;
								papersReportActivity.startAsynsisPapers(paperAnswerCartInfo, true);
							}
							else if(mContext instanceof CapacityReportActivity){
								CapacityReportActivity papersReportActivity = (CapacityReportActivity)mContext;
								papersReportActivity.startAsynsisPapers(paperAnswerCartInfo, true);
							}
							else if(mContext instanceof DataReportMokaoActivity){
								DataReportMokaoActivity dataReportMokaoActivity = (DataReportMokaoActivity)mContext;
								dataReportMokaoActivity.startAsynsisPapers(paperAnswerCartInfo, true);
							}
						}
					}
				}
			}
		});
		
		return convertView;
	}

	// Each group shows all its questions in a single grid child
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mParentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_answer_parent_item, null);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			viewHolder.line = (View) convertView.findViewById(R.id.line);
			viewHolder.textview = (TextView) convertView.findViewById(R.id.text_parent);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewGroupHolder) convertView.getTag();
		}
		String strParentTitle = mParentList.get(groupPosition);
		// An empty title hides the header layout and text, so that group shows only its grid;
		// titles must be non-null for equals to be called.
		if(!strParentTitle.equals("")){
			viewHolder.layout.setVisibility(View.VISIBLE);
			viewHolder.textview.setVisibility(View.VISIBLE);
		}else{
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.textview.setVisibility(View.GONE);
		}
		viewHolder.textview.setText(strParentTitle);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Cell clicks go through the grid's own listener, so the child row itself is never
		// selectable.
		return false;
	}

	class ViewGroupHolder
	{
		LinearLayout layout;
		TextView textview;
		View line;
	}
	
	private class ViewHold {
		public ViewPaperAnswerGridView gridchild;
	}
	
	/**
	 * Grid adapter over one group's questions. It reads the outer mExamType, mIsAnswerCart and
	 * isKaijuan each time a cell is drawn, so values changed by setPaperAnswerCartMemeber apply on
	 * the next redraw.
	 */
	class ChildGridView extends BaseAdapter
	{
		private Context context;
		private List<PaperAnswerCartInfo> value;
		
		ChildGridView(Context context,List<PaperAnswerCartInfo>  value){
			this.context = context;
			this.value = value;
		}
		
		@Override
		public int getCount() {
			return value.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewChildGridHolder viewChildGridHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_answer_child_item, null);
				viewChildGridHolder = new ViewChildGridHolder();
				viewChildGridHolder.textview = (ColorTextView) convertView.findViewById(R.id.textchild);
				viewChildGridHolder.lin = (ColorLinearLayout) convertView.findViewById(R.id.lin);
				convertView.setTag(viewChildGridHolder);
			}else {
				viewChildGridHolder = (ViewChildGridHolder) convertView.getTag();
			}
			PaperAnswerCartInfo paperAnswerCartInfo = value.get(position);
			// For exam type 10 the cell shows its 1-based grid position (position 0 shows "1");
			// otherwise it shows the question's postionInItem.
			if(10 == mExamType)
				viewChildGridHolder.textview.setText((position+1) + "");
			else
				viewChildGridHolder.textview.setText(paperAnswerCartInfo.postionInItem + "");
			
			// Answer-cart mode: 0 gives the not-answered style. With isKaijuan, 1 gives right, -1
			// gives wrong, and any other nonzero value sets no style here. Without isKaijuan,
			// every nonzero value gives answer_btn_paper_right.
			if(mIsAnswerCart){
				if(paperAnswerCartInfo.isAnswered == 0){
					viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_cheng);
					viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_not_answered);
				}else{
					if(isKaijuan){
						if(paperAnswerCartInfo.isAnswered == 1){
							viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_bai);
							viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_right);
						}else if(paperAnswerCartInfo.isAnswered == -1){
							viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_bai);
							viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_wrong);
						}
					}else{
						viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_bai);
						viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_paper_right);
					}
					
				}
			}else{
				// Review mode: 0 gives not-answered, 2 and 3 give the wrong style, 4 and -1 give
				// light text on the not-answered background, and 1 gives the right style.
				if(paperAnswerCartInfo.isAnswered == 0){
					viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_cheng);
					viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_not_answered);
				}else{
					if(paperAnswerCartInfo.isAnswered == 2){
						viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_bai);
						viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_wrong);
					}else if(paperAnswerCartInfo.isAnswered == 3){
						viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_bai);
						viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_wrong);
					}else if(paperAnswerCartInfo.isAnswered == 4 || paperAnswerCartInfo.isAnswered == -1){
						viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_qian);
						viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_not_answered);
					}else if(paperAnswerCartInfo.isAnswered == 1){
						viewChildGridHolder.textview.setColorResource(R.attr.new_wenzi_bai);
						viewChildGridHolder.lin.setBackgroundResource(R.attr.answer_btn_right);
					}
				}
			}

			return convertView;
		}
		
		class ViewChildGridHolder{
			ColorTextView textview;
			ColorLinearLayout lin;
		}
		
	}

	/**
	 * Replaces titles, map and isKaijuan but keeps mode and exam type; notifyDataSetChanged makes
	 * the list rebuild group and child views from the new data.
	 */
	public void setPaperAnswerCartMemeber(List<String> parentList,Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap,boolean isKaijuan)
	{
		this.isKaijuan = isKaijuan;
		this.mParentList = parentList;
		this.mPaperAnswerCartMap = paperAnswerCartMap;
		notifyDataSetChanged();
	}	
	
}
