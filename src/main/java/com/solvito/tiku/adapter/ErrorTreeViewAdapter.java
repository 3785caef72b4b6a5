/*
 * Drives a flat list that shows an expandable tree of exam sites, with buttons on each row to open
 * error analysis, redo wrong questions or start a purchase. treeElementList holds only the rows
 * currently visible, and getView binds each row from that list. notifyExapanded changes the list
 * in place: expanding inserts a node's children right after it, and collapsing removes the deeper
 * rows that follow it. It then renumbers positions and refreshes the view. setData copies BuyState
 * from each listed row onto its first two levels of children, so those children render with the
 * same purchase state as their parent.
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

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ErrorTreeViewAdapter extends ArrayAdapter<NoteTreeElementInfo> {
	private LayoutInflater mInflater;

	private int viewResourceId;
	/**
	 * The visible rows in display order. getCount, getView and notifyExapanded all read this
	 * field, and notifyExapanded also changes it in place.
	 */
	private List<NoteTreeElementInfo> treeElementList;
	private Context context;
	/**
	 * Mode passed in by the constructor. 0 hides the purchase controls and uses ExamType 10 for
	 * analysis and 14 for redo. 1 uses 20 and 19, and 2 uses 32 and 33. Any other value leaves
	 * ExamType out of the bundle.
	 */
	private int isLeft = -1;
	private int mSubjectId = 0;

	/**
	 * Calls setData before any row is bound, so the child nodes already carry their parent's
	 * BuyState when they are first inserted by expanding.
	 */
	public ErrorTreeViewAdapter(Context context, int textViewResourceId,
			List<NoteTreeElementInfo> mList, int isFistonCreate, int subjectId) {
		super(context, textViewResourceId, mList);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.treeElementList = mList;
		viewResourceId = textViewResourceId;
		this.isLeft = isFistonCreate;
		this.mSubjectId = subjectId;
		setData();

	}

	/**
	 * Swaps the list and copies BuyState down again. It does not call notifyDataSetChanged, so the
	 * list view only redraws once the caller asks for it.
	 */
	public void setList(List<NoteTreeElementInfo> mList, boolean type) {
		treeElementList = mList;
		setData();
	}

	@Override
	public int getCount() {
		// Reads the field rather than the list given to super, so after setList the count follows
		// the new list.
		return treeElementList.size();
	}

	/** Propagates each top-level element's BuyState down to its children and grandchildren. */
	private void setData() {
		for (int i = 0; i < treeElementList.size(); i++) {
			NoteTreeElementInfo treeElementInfo = treeElementList.get(i);
			// Rows without children are skipped. The loop only goes two levels below each listed
			// row, so any deeper node keeps its own BuyState.
			if (treeElementInfo.getChildList() == null)
				continue;
			for (int j = 0; j < treeElementInfo.getChildList().size(); j++) {
				treeElementInfo.getChildList().get(j).BuyState = treeElementInfo.BuyState;
				if (treeElementInfo.getChildList().get(j).getChildList() == null)
					continue;
				for (int m = 0; m < treeElementInfo.getChildList().get(j)
						.getChildList().size(); m++) {
					treeElementInfo.getChildList().get(j).getChildList().get(m).BuyState = treeElementInfo.BuyState;
				}
			}

		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the row's subviews on first use. Recycled views reuse the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(viewResourceId, null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = convertView.findViewById(R.id.line1);
			holder.IvLine2 = convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.framControl = convertView.findViewById(R.id.fram_control);
			holder.isFree = (TextView) convertView.findViewById(R.id.isFree);
			holder.btnRedo = (ColorTextView) convertView
					.findViewById(R.id.btn_redo);
			holder.renew = (TextView) convertView.findViewById(R.id.btn_renew);
			holder.look = (ColorTextView) convertView
					.findViewById(R.id.error_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NoteTreeElementInfo treeElement = (NoteTreeElementInfo) treeElementList
				.get(position);
		// Reset on every bind because a recycled row may still have btnRedo GONE from an earlier
		// BuyState -1 bind.
		holder.btnRedo.setVisibility(View.VISIBLE);
		// In mode 0 purchase state is ignored. The analysis icon is disabled only when the row has
		// no errors, and redo always looks enabled.
		if (isLeft == 0) {
			holder.renew.setVisibility(View.INVISIBLE);
			holder.isFree.setVisibility(View.GONE);
			if (treeElement.ErrorCount == 0) {
				holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
			} else {
				holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
			}
			holder.btnRedo.setDrawRight(R.attr.new_btn_practice_normal);
		} else {
			// If IsFree is 0, both buttons look enabled whatever the BuyState. Otherwise BuyState
			// 1 enables them, while 0 and -1 disable them and show renew only on level-1 rows.
			if (treeElement.IsFree == 0) {
				holder.isFree.setVisibility(View.GONE);
				holder.renew.setVisibility(View.INVISIBLE);
				holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
				holder.btnRedo.setDrawRight(R.attr.new_btn_practice_normal);
			} else if (treeElement.BuyState == 1) {
				holder.isFree.setVisibility(View.GONE);
				holder.renew.setVisibility(View.INVISIBLE);
				holder.look.setDrawRight(R.attr.new_btn_analytical_normal);
				holder.btnRedo.setDrawRight(R.attr.new_btn_practice_normal);
			} else if (treeElement.BuyState == 0) {
				holder.isFree.setVisibility(View.GONE);
				if (treeElement.SiteLevel == 1)
					holder.renew.setVisibility(View.VISIBLE);
				else
					holder.renew.setVisibility(View.INVISIBLE);
				holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
				holder.btnRedo.setDrawRight(R.attr.new_btn_practice_disable);
			} else if (treeElement.BuyState == -1) {
				// For level-1 rows that are not bought, the isFree label and renew are shown in
				// place of the redo button.
				if (treeElement.SiteLevel == 1) {
					holder.isFree.setVisibility(View.VISIBLE);
					holder.renew.setVisibility(View.VISIBLE);
					// Hiding btnRedo here is undone on the next bind, which makes it VISIBLE
					// before these branches run.
					holder.btnRedo.setVisibility(View.GONE);
				} else {
					holder.isFree.setVisibility(View.GONE);
					holder.renew.setVisibility(View.INVISIBLE);
					holder.btnRedo.setVisibility(View.VISIBLE);
				}
				holder.look.setDrawRight(R.attr.new_btn_analytical_disable);
				holder.btnRedo.setDrawRight(R.attr.new_btn_practice_disable);
			}
		}
		holder.look.setVisibility(View.VISIBLE);
		holder.look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is logged before the checks, so taps that go nowhere are still
				// counted.
				MobclickAgent.onEvent(context, "ErrorOpen");
				// Leaves without opening analysis when the row has no errors, or when it is marked
				// IsFree 1 and BuyState is not 1. In this bundle ExamSiteId goes in as a string,
				// while the redo bundle stores it as an int.
				if (treeElement.ErrorCount == 0) {
					return;
				}
				if (treeElement.IsFree == 1 && treeElement.BuyState != 1) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("SubjectID", mSubjectId + "");
				bundle.putString("ExamSiteId", treeElement.ExamSiteId + "");
				bundle.putString("DisplayTitle",
						context.getResources().getString(R.string.error));
				if (isLeft == 0)
					bundle.putInt("ExamType", 10);
				else if (isLeft == 1)
					bundle.putInt("ExamType", 20);
				else if (isLeft == 2)
					bundle.putInt("ExamType", 32);
				bundle.putString("ParseMark", "IncorrectBySiteResult");
				IntentUtil.startDisplayAnalysisActivity(context, bundle);
			}

		});

		holder.renew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only BuyState 0 or -1 starts a purchase. TouristManager.onClick takes the
				// arguments 1 and 5 and calls back to open SecurePayInfo2Activity.
				if (treeElement.BuyState == 0 || treeElement.BuyState == -1) {
					TouristManager.onClick(context, 1, 5,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent.onEvent(context,
											"V2_5_BuyStart");
									Intent starFillIntent = new Intent(context,
											SecurePayInfo2Activity.class);
									starFillIntent.putExtra("ExamSiteId",
											treeElement.ExamSiteId);
									((Activity) context).startActivityForResult(starFillIntent,
											273);
								}
							});
				}
			}
		});
		// The next row tells whether a collapsed row that is not level 1 is the last of its group.
		// The value stays null for the final position.
		NoteTreeElementInfo childelement = null;
		if (treeElementList.size() - 1 > position)
			childelement = (NoteTreeElementInfo) treeElementList
					.get(position + 1);
		// Sets the connector lines. A level-1 row shows IvLine2 only when expanded. A deeper row
		// shows both lines unless it is collapsed and followed by a level-1 row or by nothing. For
		// example, a collapsed level-2 row before a level-1 row gets IvLine1 and Line4, which
		// closes the branch.
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		if (treeElement.SiteLevel != 1) {

			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);

		}
		if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()) {
			if (childelement == null || childelement.SiteLevel == 1) {
				holder.IvLine1.setVisibility(View.VISIBLE);
				holder.IvLine2.setVisibility(View.INVISIBLE);
				holder.Line3.setVisibility(View.GONE);
				holder.Line4.setVisibility(View.VISIBLE);
			}
		}
		// Overrides every earlier Line3 setting, so Line3 never shows.
		holder.Line3.setVisibility(View.GONE);
		holder.btnRedo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Compares the global totals and passes the result to TouristManager. The error
				// and purchase checks run only inside the callback, so they apply after that gate.
				boolean is = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
				TouristManager.onClick(context, 1, 5, is,
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								if (treeElement.ErrorCount == 0) {
									return;
								}
								if (treeElement.IsFree == 1
										&& treeElement.BuyState != 1) {
									return;
								}
								MobclickAgent.onEvent(context,
										"ErrorPapersRedo");
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", mSubjectId);
								bundle.putString("DisplayTitle",
										treeElement.ExamSiteName);
								AccountInfo mAccountInfo = ExamApplication.getAccountInfo();
								// Writes the site name into the shared AccountInfo before
								// launching, in addition to the DisplayTitle extra.
								mAccountInfo.displayTitle = treeElement.ExamSiteName;
								ExamApplication.setAccountInfo(mAccountInfo);
								if (isLeft == 0)
									bundle.putInt("ExamType", 14);
								else if (isLeft == 1)
									bundle.putInt("ExamType", 19);
								else if (isLeft == 2)
									bundle.putInt("ExamType", 33);
								bundle.putInt("ExamSiteId",
										treeElement.ExamSiteId);
								bundle.putString("ParseMark",
										"ErrorPaperResult");
								IntentUtil.startDisplayPapersForAcitvity(
										(Activity) context, bundle);
							}
						}, -1);

			}
		});
		// The indicator image depends on whether the row is expanded and on SiteLevel 1 versus
		// deeper. Both the icon and the surrounding frame toggle the row.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if (treeElement.SiteLevel == 1)
					holder.icon.setImageRes(R.attr.new_indicator1_expand);
				else
					holder.icon.setImageRes(R.attr.new_indicator2_expand);
			} else {
				if (treeElement.SiteLevel == 1)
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
		// The count shown on the analysis button is UserTotalQuestions, formatted with
		// tv_notequantity.
		int value = treeElement.UserTotalQuestions;
		String errorLook = "";
		int totalQuestions = treeElement.UserTotalQuestions;
		errorLook = String.format(
				context.getString(R.string.tv_notequantity), totalQuestions);
		holder.look.setText(" " + errorLook);
		holder.caption.setText(treeElement.ExamSiteName);
		return convertView;
	}

	/**
	 * Holds the row position captured at bind time. The bounds check guards against a collapse
	 * that shrank the list before the rows were bound again.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private Context context;
		private List<NoteTreeElementInfo> treeElementList;
		private ErrorTreeViewAdapter treeViewAdapter;
		private int position;

		public TreeElementIconClickListener(Context mContext,
				List<NoteTreeElementInfo> treeElementList,
				ErrorTreeViewAdapter mTreeViewAdapter, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position > (treeElementList.size() - 1)) {
				return;
			}
			NoteTreeElementInfo element = treeElementList.get(position);
			if (element.isHasChild()) {
				notifyExapanded(position);
			}
		}
	}

	/** Toggles the element at the given position, collapsing its descendants or inserting its children. */
	public void notifyExapanded(int po) {
		int position = po;
		if (treeElementList.size() <= position) {
			return;
		}
		if (treeElementList.get(position).isExpanded()) {
			treeElementList.get(position).setExpanded(false);
			NoteTreeElementInfo element = treeElementList.get(position);
			ArrayList<NoteTreeElementInfo> temp = new ArrayList<NoteTreeElementInfo>();
			// Descendants are the unbroken run of following rows with a greater level. For
			// example, for a level-1 parent at 2, rows 3 and 4 at level 2 and row 5 at level 1,
			// rows 3 and 4 are removed.
			for (int i = position + 1; i < treeElementList.size(); i++) {
				if (element.getLevel() < treeElementList.get(i).getLevel()) {
					temp.add(treeElementList.get(i));
				} else {
					break;
				}
			}
			treeElementList.removeAll(temp);
			// Renumbers the rows after the toggled one so each element's stored position matches
			// its new index.
			for (int i = position + 1; i < treeElementList.size(); i++) {

				treeElementList.get(i).setPosition(i);
			}
			this.notifyDataSetChanged();
		} else {
			NoteTreeElementInfo obj = treeElementList.get(position);
			obj.setExpanded(true);
			int level = obj.getLevel();
			level += 1;

			// Children get the parent's level plus one and are marked collapsed, so expanding
			// shows only one new level. Three children of a parent at 2 land at 3, 4 and 5 in
			// order.
			ArrayList<NoteTreeElementInfo> tempList = (ArrayList<NoteTreeElementInfo>) obj
					.getChildList();
			for (int i = 0; tempList != null && i < tempList.size(); i++) {
				NoteTreeElementInfo e = tempList.get(i);
				e.setLevel(level);
				e.setExpanded(false);
				treeElementList.add((position + i + 1), e);

			}
			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
			this.notifyDataSetChanged();
		}

	}

	/**
	 * Caches the row's subviews so getView skips repeated findViewById calls on recycled rows.
	 */
	class ViewHolder {
		TextView caption;
		View IvLine2;
		TextView Line3;
		TextView Line4;
		View IvLine1;
		ColorImageView icon;
		View framControl;
		TextView isFree;
		ColorTextView errorLook;
		ColorTextView look;
		TextView renew;
		ColorTextView btnRedo;
	}
}
