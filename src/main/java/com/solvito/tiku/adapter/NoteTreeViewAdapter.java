/*
 * Shows a flat list of note tree elements as rows in an Android list. Expanding a row inserts its
 * children right after it, and collapsing removes the deeper-level rows that follow it. The
 * constructor and setList copy each listed element's BuyState down to its children and
 * grandchildren. getView then combines that BuyState with isLeft, examPaperType, IsFree and
 * SiteLevel to choose between the look button and the renew button. Taps on a parent row's
 * indicator icon or frame reach notifyExapanded through TreeElementIconClickListener, which edits
 * treeElementList in place and redraws. Taps on look open RecordsNewsActivity, and taps on renew
 * can open SecurePayInfo2Activity for a result.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.RecordsNewsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NoteTreeViewAdapter extends ArrayAdapter<NoteTreeElementInfo> {
	private Context context;
	/**
	 * The rows actually displayed. It starts as the same list object the caller passed in, so
	 * notifyExapanded's inserts and removals change the caller's list too.
	 */
	private List<NoteTreeElementInfo> treeElementList;
	private int viewResourceId;
	private LayoutInflater mInflater;
	private String tag="";
	/**
	 * When 0, getView always shows look. When 1 or 2, look clicks on a paid element that is not
	 * bought are refused. Any other value in getView takes the default branch.
	 */
	private int isLeft=-1;
	/**
	 * Stays -1 until setData(String,int) is called. The value 10 routes getView and look clicks
	 * through the VipUtils.hasPrivilege(20) check.
	 */
	private int examPaperType=-1;
	private String title="笔记";
	private int mSubjectID;
	@SuppressWarnings("unchecked")
	public NoteTreeViewAdapter(Context context, int viewResourceId,
			List<NoteTreeElementInfo> mList,int left,String tagName,int SubjectID) {
		super(context, viewResourceId, mList);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.treeElementList = mList;
		this.viewResourceId = viewResourceId;
		this.isLeft=left;
		this.tag=tagName;
		this.mSubjectID=SubjectID;
		// Runs before any row is drawn, so children already carry the parent's BuyState when
		// getView reads it.
		setData();
	}
	
	/**
	 * title becomes the InfoName extra, and examPaperType drives getView's branch choice. Rows
	 * already drawn change only after they are redrawn.
	 */
	public void setData(String pTitle,int pExamPaperType){
		this.title=pTitle;
		this.examPaperType=pExamPaperType;
	}
	/**
	 * The bl flag is not read. The new list replaces the one that getView, getCount and
	 * notifyExapanded use, but the list held by ArrayAdapter does not change.
	 */
	public void setList(List<NoteTreeElementInfo> mList, boolean bl) {
		treeElementList = mList;
		setData();
	}

	@Override
	public int getCount() {
		// Reads treeElementList, so the count follows setList and every expand or collapse.
		return treeElementList.size();
	}
	
	/**
	 * Copies each listed element's BuyState onto its children and their children, two levels deep.
	 * Deeper descendants keep their own value, and a null child list is skipped. Example: a top
	 * element with BuyState 1 over a child with BuyState 0 leaves that child, and the child's
	 * children, at 1.
	 */
	private void setData(){
		for(int i=0;i<treeElementList.size();i++){
			NoteTreeElementInfo treeElementInfo=treeElementList.get(i);
			if(treeElementInfo.getChildList()==null) continue;
			for(int j=0;j<treeElementInfo.getChildList().size();j++){
				((NoteTreeElementInfo) treeElementInfo.getChildList().get(j)).BuyState=treeElementInfo.BuyState;
				if(((NoteTreeElementInfo) treeElementInfo.getChildList().get(j)).getChildList()==null) continue;
				for(int m=0;m<((NoteTreeElementInfo) treeElementInfo.getChildList().get(j)).getChildList().size();m++){
					((NoteTreeElementInfo) ((NoteTreeElementInfo) treeElementInfo.getChildList().get(j)).getChildList().get(m)).BuyState=treeElementInfo.BuyState;
				}
			}
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Inflates only when no recycled row is given. The ViewHolder kept in the tag spares
		// findViewById on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(viewResourceId, null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = (View) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (View) convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.look=(ColorTextView) convertView.findViewById(R.id.look);
			holder.look1=(ColorTextView) convertView.findViewById(R.id.look1);
			holder.renew = (TextView) convertView.findViewById(R.id.btn_renew);
			holder.overdue=(TextView) convertView.findViewById(R.id.isFree);
			holder.framControl = (View) convertView.findViewById(R.id.fram_control);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NoteTreeElementInfo treeElement = (NoteTreeElementInfo) treeElementList.get(position);
		
		// Decides which of renew, overdue and look are visible. The look icon switches to the
		// disabled drawable when the element has zero questions.
		switch (isLeft) {
		case 0:
			holder.renew.setVisibility(View.GONE);
			holder.overdue.setVisibility(View.GONE);
			holder.look.setVisibility(View.VISIBLE);
			holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
			
			if(treeElement.UserTotalQuestions==0)
			{
				holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
			}
			break;	
		default:
			// With examPaperType 10, hasPrivilege(20) is tested before IsFree and BuyState. When
			// true it shows look with the member drawable, whatever the purchase state.
			if(examPaperType==10){
				if(VipUtils.hasPrivilege(20))
				{
					holder.overdue.setVisibility(View.GONE);
					holder.renew.setVisibility(View.GONE);
					holder.look.setVisibility(View.VISIBLE);
					holder.look.setDrawRight(R.attr.new_btn_analytical_normal_member);
					if(treeElement.UserTotalQuestions==0)
					{
						holder.look.setDrawRight(R.attr.new_btn_analytical_normal_member);
					}
				}
				else if(treeElement.IsFree==0)
				{
					holder.overdue.setVisibility(View.GONE);
					holder.renew.setVisibility(View.GONE);
					holder.look.setVisibility(View.VISIBLE);
					holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
					if(treeElement.UserTotalQuestions==0)
					{
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}
				}
				else if(treeElement.BuyState==1)
				{
					holder.overdue.setVisibility(View.GONE);
					holder.renew.setVisibility(View.GONE);
					holder.look.setVisibility(View.VISIBLE);
					holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
					if(treeElement.UserTotalQuestions==0)
					{
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}
				}
				else if(treeElement.BuyState==0)
				{
					holder.overdue.setVisibility(View.GONE);
					if(treeElement.SiteLevel==1)//目录展示
					{
						holder.renew.setVisibility(View.VISIBLE);
						holder.look.setVisibility(View.GONE);
					}
					else
					{
						holder.renew.setVisibility(View.GONE);
						holder.look.setVisibility(View.VISIBLE);
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}
				}
				else if(treeElement.BuyState==-1)
				{
					if(treeElement.SiteLevel==1)//目录展示
					{
						holder.overdue.setVisibility(View.GONE);
						holder.renew.setVisibility(View.VISIBLE);
						holder.look.setVisibility(View.GONE);
					}
					else
					{
						holder.overdue.setVisibility(View.GONE);
						holder.renew.setVisibility(View.GONE);
						holder.look.setVisibility(View.VISIBLE);
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}			
				}
			}else {
				if(treeElement.IsFree==0)
				{
					holder.overdue.setVisibility(View.GONE);
					holder.renew.setVisibility(View.GONE);
					holder.look.setVisibility(View.VISIBLE);
					holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
					if(treeElement.UserTotalQuestions==0)
					{
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}
				}
				else if(treeElement.BuyState==1)
				{
					holder.overdue.setVisibility(View.GONE);
					holder.renew.setVisibility(View.GONE);
					holder.look.setVisibility(View.VISIBLE);
					holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
					if(treeElement.UserTotalQuestions==0)
					{
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}
				}
				else if(treeElement.BuyState==0)
				{
					holder.overdue.setVisibility(View.GONE);
					if(treeElement.SiteLevel==1)//目录展示
					{
						holder.renew.setVisibility(View.VISIBLE);
						holder.look.setVisibility(View.GONE);
					}
					else
					{
						holder.renew.setVisibility(View.GONE);
						holder.look.setVisibility(View.VISIBLE);
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}
				}
				else if(treeElement.BuyState==-1)
				{
					if(treeElement.SiteLevel==1)//目录展示
					{
						holder.overdue.setVisibility(View.GONE);
						holder.renew.setVisibility(View.VISIBLE);
						holder.look.setVisibility(View.GONE);
					}
					else
					{
						holder.overdue.setVisibility(View.GONE);
						holder.renew.setVisibility(View.GONE);
						holder.look.setVisibility(View.VISIBLE);
						holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
					}
				}
			}
			break;
		}
		// Stays null for the last row. It tells a deeper row whether it is the last one before the
		// next level 1 row.
		NoteTreeElementInfo nextElement = null;
		if((treeElementList.size()-1)>position)
			nextElement = (NoteTreeElementInfo) treeElementList.get(position+1);
		// A level 1 row hides line1 and shows line2 only when expanded. Deeper rows show both
		// lines, except a collapsed deeper row followed by a level 1 row or the list end. Example:
		// for rows A(1), B(2), C(1) with B collapsed, B hides line2 and shows Line4.
		if(treeElement.isExpanded()&&treeElement.SiteLevel==1){
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if(!treeElement.isExpanded()&&treeElement.SiteLevel==1){
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		if(treeElement.SiteLevel!=1){
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if(treeElement.SiteLevel!=1&&!treeElement.isExpanded()&&(nextElement==null||nextElement.SiteLevel==1)){
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		// Line3 ends hidden for every row, whatever the branches above chose.
		holder.Line3.setVisibility(View.GONE);
		// Parent rows get the fold or expand indicator for their SiteLevel, plus listeners on both
		// icon and frame that capture this position. Leaf rows get the plain indicator and are
		// made unclickable.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()){
				if(treeElement.SiteLevel==1)
				holder.icon.setImageRes(R.attr.new_indicator1_expand);
				else
					holder.icon.setImageRes(R.attr.new_indicator2_expand);
		    } else {
		    	if(treeElement.SiteLevel==1)
		    	holder.icon.setImageRes(R.attr.new_indicator1_fold);
		    	else
		    		holder.icon.setImageRes(R.attr.new_indicator2_fold);
		    }
			holder.icon.setOnClickListener(new TreeElementIconClickListener(
					context, treeElementList, this, position));
			holder.framControl.setOnClickListener(new TreeElementIconClickListener(
					context, treeElementList, this, position));
		} else {
			holder.icon.setClickable(false);
			holder.framControl.setClickable(false);
			holder.icon.setImageRes(R.attr.new_indicator);
		}

		int hasChlid=treeElement.UserTotalQuestions;

		int totalQuestions = treeElement.UserTotalQuestions;
		// Formats UserTotalQuestions into the tv_notequantity string shown by look1.
		String strQuantity = String.format(
		context.getString(R.string.tv_notequantity),totalQuestions);
		// Set on every row, even where renew is hidden. TouristManager.onClick, called with 1 and
		// 5, decides whether the inner callback runs.
		holder.renew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TouristManager.onClick(context,
						1,
						5, new TouristManager.ClickListener() {
							
							@Override
							public void onClick() {
								// BuyState is read at click time, not at bind time, so a purchase
								// recorded after binding stops the payment screen from opening.
								if(treeElement.BuyState==0||treeElement.BuyState==-1){
									MobclickAgent.onEvent(context, "V2_5_BuyStart");
									// Starts for result with request code 0X111, so the hosting
									// Activity gets the result. context must be an Activity, or
									// the casts throw ClassCastException.
									Intent intent = new Intent(context,SecurePayInfo2Activity.class);
									intent.putExtra("ExamSiteId", treeElement.ExamSiteId);
									((Activity)context).startActivityForResult(intent, 0X111);
									((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							}
						});
			}
		});
		holder.look1.setText(strQuantity);
		// A row with zero questions leaves look unclickable.
		if (totalQuestions == 0) 
			holder.look.setClickable(false);
		else {
			holder.look.setClickable(true);
			holder.look.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Privilege 20 under examPaperType 10 blocks nothing. Otherwise, when isLeft
					// is 1 or 2, a paid element that is not bought returns before any screen
					// opens.
					if(examPaperType==10){
					if(VipUtils.hasPrivilege(20))
					{
					}
					else{
						if(isLeft==1||isLeft==2)
						{
							if(treeElement.IsFree==1&&treeElement.BuyState!=1)
							{
								//类型为付费的试题
								return;
							}					
						}
						
					}
					}
					else {
						if(isLeft==1||isLeft==2)
						{
							if(treeElement.IsFree==1&&treeElement.BuyState!=1)
							{
								//类型为付费的试题
								return;
							}
						}
					}

					Bundle _pBundle=new Bundle();
					_pBundle.putString("SubjectID", ""+mSubjectID);
					_pBundle.putString("ExamSiteId", ""+treeElement.ExamSiteId);
					// tag sets the type extra: "collect" gives 2, "error" gives 1, and anything
					// else gives 3. The other extras match in all three branches, and a null tag
					// makes equals throw.
					if(tag.equals("collect"))
					{
						Intent in=new Intent(context,RecordsNewsActivity.class);
						in.putExtra("type", 2);
						in.putExtra("SubjectId", mSubjectID);
						in.putExtra("examPaperType",examPaperType);
						in.putExtra("siteId",treeElement.ExamSiteId);
						in.putExtra("InfoName", title);
						context.startActivity(in);
						((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}else if(tag.equals("error"))
					{
						Intent in=new Intent(context,RecordsNewsActivity.class);
						in.putExtra("type", 1);
						in.putExtra("SubjectId", mSubjectID);
						in.putExtra("examPaperType",examPaperType);
						in.putExtra("siteId",treeElement.ExamSiteId);
						in.putExtra("InfoName", title);
						context.startActivity(in);
						((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}else
					{
						Intent in=new Intent(context,RecordsNewsActivity.class);
						in.putExtra("type", 3);
						in.putExtra("SubjectId", mSubjectID);
						in.putExtra("examPaperType",examPaperType);
						in.putExtra("siteId",treeElement.ExamSiteId);
						in.putExtra("InfoName", title);
						context.startActivity(in);
						((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}					
				}
			});
		}
		// Caption is set last, after all visibility choices, on new and recycled rows alike.
		holder.caption.setText(treeElement.ExamSiteName);
		return convertView;
	}

	/**
	 * Caches one inflated row's child views. It is created once per inflation and stored in that
	 * row's tag.
	 */
	class ViewHolder {
		TextView caption,Line3,Line4;
		TextView renew,overdue;
		ColorImageView icon;
		View IvLine1;
		View IvLine2;
		ColorTextView look,look1;
		View framControl;
	}

	/**
	 * Captures the list, adapter and position at bind time. The click re-checks the bounds and
	 * isHasChild, since rows may have been inserted or removed since binding.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private Context context;
		private NoteTreeViewAdapter treeViewAdapter;
		private List<NoteTreeElementInfo> treeElementList;
		private int position;

		public TreeElementIconClickListener(Context mContext,
				List<NoteTreeElementInfo> treeElementList,
				NoteTreeViewAdapter mTreeViewAdapter, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			//防止出现java.lang.IndexOutOfBoundsException
			if(position<= treeElementList.size()-1&&treeElementList.get(position).isHasChild())
			notifyExapanded(position);
		}
	}

	/**
	 * Toggles the element at position, ignoring positions at or past the list size. Collapsing
	 * removes the following rows whose level exceeds its own. Expanding inserts its direct
	 * children right after it, one level deeper. Positions after the row are then renumbered and
	 * the list redrawn.
	 */
	public void notifyExapanded(int position) {
		if(treeElementList.size()>position)
		{
			NoteTreeElementInfo element = treeElementList.get(position);
			if (element.isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				NoteTreeElementInfo obj = treeElementList.get(position);
				ArrayList<NoteTreeElementInfo> temp = new ArrayList<NoteTreeElementInfo>();
				// Stops at the first row of equal or lower level. Example: collapsing a level 0
				// row followed by levels 1, 2, 1, 0 gathers the three deeper rows only.
				for (int i = position+1; i <treeElementList.size(); i++) {
					if (obj.getLevel() < (treeElementList.get(i)).getLevel()){
						temp.add(treeElementList.get(i));
					} else {
						break;
					}
				}
				treeElementList.removeAll(temp);
				for (int j = position+1; j < treeElementList.size(); j++) {
					(treeElementList.get(j)).setPosition(j);
				}
				notifyDataSetChanged();
			} else {
				NoteTreeElementInfo obj = treeElementList.get(position);
				obj.setExpanded(true);
				int level = obj.getLevel();
				int childLevel=level+1;
				List<NoteTreeElementInfo> tempList = obj.getChildList();
				// Children go in collapsed, so grandchildren appear only when a child is expanded
				// in turn. A null child list adds nothing, yet the row stays marked expanded.
				// Example: expanding row 3 with two children places them at 4 and 5.
				for (int i = 0; tempList != null && i < tempList.size(); i++) {
					NoteTreeElementInfo tempINfo=(NoteTreeElementInfo) tempList
							.get(i);
					tempINfo.setLevel(childLevel);
					tempINfo.setExpanded(false);
					treeElementList
					.add(position + i + 1,tempINfo);
				}
				// Renumbers every shifted row so each stored position matches its new index.
				for (int j = position+1; j < treeElementList.size(); j++) {
					(treeElementList.get(j)).setPosition(j);
				}
				notifyDataSetChanged();
			}
		}
	}

}
