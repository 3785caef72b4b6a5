/*
 * Shows exam report entries as an expandable tree inside a flat list: the backing list holds only
 * the visible nodes, expanding splices a node's children in right after it, and collapsing removes
 * the deeper entries that follow it. getView chooses connector line visibility from the node's
 * site level, its expanded state and whether the next row is top-level, then fills in a formatted
 * statistics message, the exercise name and a fold or expand indicator. Clicks on the icon or row
 * frame reach notifyExapanded for nodes with children, which edits the shared list and asks the
 * adapter to redraw.
 */
package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.fsg.api.R;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CapacityReportTreeViewAdapter extends ArrayAdapter<TreeElementReportExamInfo> {
	private Context mContext;
	// 资源ID
	private int viewResourceId;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list reference itself, so expanding and collapsing edit that list in
	 * place.
	 */
	private List<TreeElementReportExamInfo> treeElementList;

	public CapacityReportTreeViewAdapter(Context context, int viewResourceId, List<TreeElementReportExamInfo> mList) {
		super(context, viewResourceId, mList);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.treeElementList = mList;
		this.viewResourceId = viewResourceId;
	}

	class ViewHolder {// 缓存对象
		ColorImageView icon;
		TextView Line3;
		TextView Line4;
		TextView TvMessage;
		TextView TvExamName;
		RelativeLayout framControl;
		View IvLine1;
		View IvLine2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(viewResourceId, null);

			holder = new ViewHolder();
			holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = (View) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (View) convertView.findViewById(com.solvito.wantiku.R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(com.solvito.wantiku.R.id.line4);
			holder.TvMessage = (TextView) convertView.findViewById(com.solvito.wantiku.R.id.statisty_message);
			holder.TvExamName = (TextView) convertView.findViewById(com.solvito.wantiku.R.id.caption_name);
			holder.framControl = (RelativeLayout) convertView.findViewById(com.solvito.wantiku.R.id.fram_control);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreeElementReportExamInfo mTreeElement = this.treeElementList.get(position);

		// The following row, or null when this is the last one, decides whether a deeper node
		// closes its branch.
		TreeElementReportExamInfo mTreeElementPosition = null;
		if (this.treeElementList.size() - 1 > position) {
			mTreeElementPosition = this.treeElementList.get(position + 1);
		}
		// The blocks below run in order and a later match overrides an earlier one; a top-level
		// node gets a 40dp connector when expanded and none when folded.
		if (mTreeElement.isExpanded() && mTreeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.IvLine2.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 1), Utils.dip2px(mContext, 40)));
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if (!mTreeElement.isExpanded() && mTreeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		if (mTreeElement.SiteLevel != 1) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.IvLine2.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 1), Utils.dip2px(mContext, 50)));
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		// A folded deeper node that is last or is followed by a top-level node ends its branch:
		// for a level 2 node followed by a level 1 node, the previous block first shows a 50dp
		// connector, then this block hides it and shows the bottom line instead.
		if (mTreeElement.SiteLevel != 1 && !mTreeElement.isExpanded() && (mTreeElementPosition == null || mTreeElementPosition.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		if (position == this.treeElementList.size() - 1) {
			holder.Line4.setVisibility(View.GONE);
		}

		holder.Line3.setVisibility(View.GONE);
		// The format string receives total count, right answers and answer duration in that order,
		// so its placeholders must match those three arguments.
		String strStatisty = String.format(mContext.getString(com.solvito.wantiku.R.string.report_statisty_message), mTreeElement.getTotalCount(), mTreeElement.getRightQuestions(),
				mTreeElement.getAnswerDuration());
		holder.TvMessage.setText(strStatisty);
		holder.TvExamName.setText(mTreeElement.getExerciseName());
		// A new listener holding the current position is attached on every bind, so a recycled row
		// toggles the node it now shows.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(mContext, this.treeElementList, this, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(mContext, this.treeElementList, this, position));
		holder.icon.setOnClickListener(new TreeElementIconClickListener(mContext, this.treeElementList, this, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(mContext, this.treeElementList, this, position));
		// Nodes without children get the plain indicator; others get an expand or fold image
		// chosen by their state and by whether they are at site level 1.
		if (mTreeElement.isHasChild()) {// 有子节点
			if (mTreeElement.isExpanded()) {
				if (mTreeElement.getSiteLevel() == 1) {
					holder.icon.setImageRes(com.solvito.wantiku.R.attr.new_indicator1_expand);
				} else {
					holder.icon.setImageRes(com.solvito.wantiku.R.attr.new_indicator2_expand);
				}
			} else {
				if (mTreeElement.getSiteLevel() == 1) {
					holder.icon.setImageRes(com.solvito.wantiku.R.attr.new_indicator1_fold);
				} else {
					holder.icon.setImageRes(com.solvito.wantiku.R.attr.new_indicator2_fold);
				}
			}
		} else {
			holder.icon.setImageRes(com.solvito.wantiku.R.attr.new_indicator);
		}
		return convertView;

	}

	/**
	 * Keeps the list position from bind time and forwards a click only when that node has
	 * children; clicks on leaves do nothing.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {// 如果有子节点则根据是否展开情况将其子节点展开或收起
		private int position;
		private List<TreeElementReportExamInfo> treeElementList;
		private CapacityReportTreeViewAdapter treeViewAdapter;
		private Context context;

		public TreeElementIconClickListener(Context mContext, List<TreeElementReportExamInfo> treeElementList, CapacityReportTreeViewAdapter mTreeViewAdapter,
				int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (this.treeElementList.get(this.position).isHasChild()) {
				notifyExapanded(this.position);
			}
		}
	}

	/**
	 * Toggles the node at pos; a pos at or past the list size is ignored.
	 */
	public void notifyExapanded(int pos) {// 展开或收缩该节点,并将修改反馈至视图
		if (treeElementList.size() > pos) {
			if (treeElementList.get(pos).isExpanded()) {
				treeElementList.get(pos).setExpanded(false);
				TreeElementReportExamInfo obj = treeElementList.get(pos);
				int level = obj.getLevel();
				ArrayList<TreeElementReportExamInfo> temp = new ArrayList<TreeElementReportExamInfo>();
				// Collapsing gathers the run of following entries with a greater level, stopping
				// at the first one at the same or a shallower level; with levels 1,2,3,2,1,
				// collapsing index 0 removes indices 1 to 3.
				for (int i = pos + 1; i < treeElementList.size(); i++) {
					if (level < treeElementList.get(i).getLevel()) {
						temp.add(treeElementList.get(i));
					} else {
						break;
					}
				}
				treeElementList.removeAll(temp);
				// Stored positions are renumbered from pos+1 so they match the list indices after
				// the removal.
				for (int i = pos + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
				notifyDataSetChanged();
			} else {
				TreeElementReportExamInfo obj = treeElementList.get(pos);
				obj.setExpanded(true);
				int level = obj.getLevel();
				// The cast needs getChildList to return an ArrayList. Only direct children are
				// inserted, each folded and set to the parent's level plus one, so grandchildren
				// stay hidden until their own parent expands.
				ArrayList<TreeElementReportExamInfo> tempList = (ArrayList<TreeElementReportExamInfo>) obj.getChildList();
				for (int i = 0; i < tempList.size(); i++) {
					TreeElementReportExamInfo treeElementTemp = tempList.get(i);
					treeElementTemp.setLevel(level + 1);
					treeElementTemp.setExpanded(false);
					treeElementList.add(pos + i + 1, treeElementTemp);
				}
				for (int i = pos + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
				notifyDataSetChanged();
			}
		}
	}
}
