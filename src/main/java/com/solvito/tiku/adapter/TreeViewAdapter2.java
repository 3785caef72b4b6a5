/*
 * Binds a flattened tree of exam sites to a list, one row per visible node, with connector lines,
 * an expand or fold icon, an answered-of-total count, a progress bar, an optional star rating and
 * a practice button. The list handed in is the adapter's live model: tapping a row's icon or frame
 * calls notifyExapanded, which splices direct children in after the row or cuts its descendants
 * out, renumbers positions and refreshes. The practice button, beginExam and CancelDialog's
 * positive button each repeat the same launch steps in three variants picked by isShuaTi: fill a
 * Bundle, write static fields on ExamApplication, copy the visible list into ExamApplication and
 * start an activity for result. When a site has no questions left, or a chapter is close to done,
 * CancelDialog is shown first and its positive button does the launch.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter2 extends BaseAdapter {
	/**
	 * Mode selector read at bind and click time: 2 switches the button icon and launches
	 * DisplayAnalysisActivity, 1 shows the rating bar and launches with ExamType 3, 0 launches
	 * with ExamType 22.
	 */
	private int isShuaTi = 0;
	private LayoutInflater mInflater;
	/**
	 * The visible rows in display order; notifyExapanded inserts into and removes from this same
	 * list object, so a caller holding it sees those changes.
	 */
	public List<TreeElementInfo> treeElementList;
	/**
	 * When false, the practice button is hidden on every row.
	 */
	private boolean mFlag;
	private Activity context;
	/**
	 * Most recently created dialog; CancelDialog.onClick dismisses through this field, which works
	 * because every creation site assigns it before calling show.
	 */
	private CancelDialog mCancelDialog;

	public TreeViewAdapter2(Activity context, int textViewResourceId,
			List<TreeElementInfo> mList, boolean flag, int isShuaTi) {
		// The list is stored by reference, not copied, so expanding and collapsing rows mutates
		// the caller's list.
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.treeElementList = mList;
		this.mFlag = flag;
		this.isShuaTi = isShuaTi;
	}

	/**
	 * Only swaps the model and mode; nothing here calls notifyDataSetChanged, so the list view
	 * keeps its old rows until that is called.
	 */
	public void setList(List<TreeElementInfo> mList, int isShuaTi) {
		this.treeElementList = mList;
		this.isShuaTi = isShuaTi;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Standard holder pattern: views are looked up once per inflated row and reused from the
		// tag when the list recycles the row.
		if (view == null) {
			view = mInflater
					.inflate(R.layout.adapter_category_item2, null);
			holder = new ViewHolder();
			holder.caption = (TextView) view.findViewById(R.id.caption);
			holder.icon = (ColorImageView) view.findViewById(R.id.icon);
			holder.IvLine1 = (View) view.findViewById(R.id.line1);
			holder.IvLine2 = (View) view.findViewById(R.id.line2);
			holder.Line3 = (TextView) view.findViewById(R.id.line3);
			holder.Line4 = (TextView) view.findViewById(R.id.line4);
			holder.tvPractice = (ColorTextView) view
					.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
			holder.quantity = (TextView) view.findViewById(R.id.quantity);
			holder.framControl = view.findViewById(R.id.fram_control);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (isShuaTi == 2) {
			holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
		} else {
			holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
		}
		// The rating bar is only visible in mode 1; this also feeds getHeight below, which adds
		// the bar's height only when it is visible.
		if (isShuaTi != 1) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
		}
		if (mFlag == true) {
			holder.tvPractice.setVisibility(View.VISIBLE);
		} else {
			holder.tvPractice.setVisibility(View.GONE);
		}
		final TreeElementInfo treeElement = treeElementList.get(position);

		TreeElementInfo nexttreeElement = null;

		// A following row exists only when position is not the last index; with 5 rows, position 3
		// gets row 4 as next and position 4 gets null.
		if (treeElementList.size() - 1 > position) {
			nexttreeElement = treeElementList.get(position + 1);
		}

		// Connector lines: INVISIBLE keeps a line's space so rows stay aligned, while GONE
		// collapses it; the four branches below decide whether the vertical line runs above and
		// below the icon.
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
		// Rows below level 1 draw the vertical line both above and below by default, and the next
		// block trims the lower part where the branch ends.
		if (treeElement.SiteLevel != 1) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		// A collapsed sub-row closes its branch when it is the last row or the next row starts a
		// new level-1 chapter, so the lower line is hidden and the end marker shown.
		if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()) {
			if (nexttreeElement == null) {
				holder.IvLine1.setVisibility(View.VISIBLE);
				holder.IvLine2.setVisibility(View.INVISIBLE);
				holder.Line3.setVisibility(View.GONE);
				holder.Line4.setVisibility(View.VISIBLE);
			} else if (nexttreeElement.SiteLevel == 1) {
				holder.IvLine1.setVisibility(View.VISIBLE);
				holder.IvLine2.setVisibility(View.INVISIBLE);
				holder.Line3.setVisibility(View.GONE);
				holder.Line4.setVisibility(View.VISIBLE);
			}

		}

		// Line3 ends up GONE on every row, whatever the branches above chose for it.
		holder.Line3.setVisibility(View.GONE);
		// Icon choice: rows with children get an expand or fold indicator, with separate art for
		// level 1 and deeper levels; leaf rows get the plain indicator.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if (treeElement.getSiteLevel() == 1) {
					holder.icon.setImageRes(R.attr.new_indicator1_expand);
				} else {
					holder.icon.setImageRes(R.attr.new_indicator2_expand);
				}
			} else {
				if (treeElement.getSiteLevel() == 1) {
					holder.icon.setImageRes(R.attr.new_indicator1_fold);
				} else {
					holder.icon.setImageRes(R.attr.new_indicator2_fold);
				}
			}
		} else {
			holder.icon.setImageRes(R.attr.new_indicator);
		}

		// Fresh listeners are attached on each bind so they carry the current position of this
		// recycled row.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, this, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, this, position));
		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();
		String strQuantity = String.format(
				context.getString(R.string.tv_quantity),
				userTotalQuestions, totalQuestions);

		// Integer percentage; Math.max keeps the divisor at least 1, so an empty site shows 0.
		// Example: 30 of 120 gives 3000 / 120 = 25, and 7 of 9 gives 700 / 9 = 77 after
		// truncation.
		holder.progressBar.setProgress(userTotalQuestions * 100
				/ Math.max(totalQuestions, 1));
		int startCount = GetStars(treeElement.getStartCount());
		holder.ratingBar.setRating(startCount);
		holder.quantity.setText(strQuantity);
		holder.caption.setText(treeElement.getExamSiteName());
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside mode 1, a site with no remaining questions opens the finished dialog
				// (tag true, count 0) instead of launching.
				if (isShuaTi != 1 && (totalQuestions - userTotalQuestions) == 0) {
					mCancelDialog = new CancelDialog(context, true, 0, treeElement);
					mCancelDialog.show();
					return;
				} else if (isShuaTi != 1 && treeElement.getSiteLevel() == 1 && (totalQuestions - userTotalQuestions) <= 15
						&& totalQuestions > 15) {
					mCancelDialog = new CancelDialog(context, false, totalQuestions
							- userTotalQuestions, treeElement);
					mCancelDialog.show();
					return;
				} else if (isShuaTi == 0) {
					// The launch runs inside the callback passed to TouristManager.onClick,
					// together with this flag and the fixed arguments 1, 5 and 1; whether and when
					// the callback fires is decided there.
					boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
					TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
						@Override
						public void onClick() {

							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", treeElement.getSubjectId());

							bundle.putInt("IsReset", 0);
							// Remaining count, total, site id and a level tag (0 for level 1, 1
							// otherwise) are written to static fields on ExamApplication before
							// the activity starts.
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions
									- treeElement.UserTotalQuestions;
							ExamApplication.currentId0 = treeElement.getExamSiteId();
							ExamApplication.currentId = treeElement.getExamSiteId();
							if (treeElement.getSiteLevel() == 1) {
								ExamApplication.tag = 0;
							} else {
								ExamApplication.tag = 1;
							}

							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 22);
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							Intent intent = new Intent(context,
									DisplayPapersActivity.class);
							intent.putExtras(bundle);
							// A new ArrayList holding the same element objects as the visible list
							// is published through both static list fields, so later changes to
							// this adapter's list do not change its membership.
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i = 0; i < treeElementList.size(); i++) {
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							}
							ExamApplication.treeElementList = ExamApplication.treeElementList0;
							// Every launch in this class uses request code 546, with the same
							// slide-in transition applied right after the start.
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
							// Set after the launch in mode 0; the mode 1 and mode 2 paths of the
							// practice button leave this flag alone.
							ExamApplication.goRefreshZhangJieExercise = true;
						}
					}, 1);
					return;
				} else if (isShuaTi == 1) {
					boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
					TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							// Mode 1 sends ExamType 3 and, unlike modes 0 and 2, writes no
							// remaining counts, current ids, level tag or IsReset.
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", treeElement.getSubjectId());
							bundle.putInt("ExamType", 3);
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							Intent intent = new Intent(context,
									DisplayPapersActivity.class);
							intent.putExtras(bundle);
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i = 0; i < treeElementList.size(); i++) {
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							}
							ExamApplication.treeElementList = ExamApplication.treeElementList0;
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						}
					}, 1);
					return;
				} else if (isShuaTi == 2) {
					boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
					TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", treeElement.getSubjectId());
									// Bundle holds one value per key, so this string replaces the
									// int SubjectID put just before; in mode 2 both SubjectID and
									// ExamSiteId reach the receiver as strings.
									bundle.putString("SubjectID", "" + treeElement.getSubjectId());
									bundle.putString("DisplayTitle",
											treeElement.getExamSiteName());
									bundle.putString("ParseMark",
											"SpecialExercisePaperResult");
									bundle.putString("ExamSiteId", ""
											+ treeElement.getExamSiteId());
									bundle.putBoolean("AnalysisModle", true);

									bundle.putInt("IsReset", 0);
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions
											- treeElement.UserTotalQuestions;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									// Mode 2 uses ExamType 36 and opens DisplayAnalysisActivity
									// rather than DisplayPapersActivity.
									bundle.putInt("ExamType", 36);
									ExamApplication.currentId0 = treeElement.getExamSiteId();
									ExamApplication.currentId = treeElement.getExamSiteId();
									if (treeElement.getSiteLevel() == 1) {
										ExamApplication.tag = 0;
									} else {
										ExamApplication.tag = 1;
									}
									bundle.putBoolean("AnalysisModle", true);
									Intent intent = new Intent(context,
											DisplayAnalysisActivity.class);
									ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
									for (int i = 0; i < treeElementList.size(); i++) {
										ExamApplication.treeElementList0.add(treeElementList.get(i));
									}
									ExamApplication.treeElementList = ExamApplication.treeElementList0;
									intent.putExtras(bundle);
									context.startActivityForResult(intent, 546);
									context.overridePendingTransition(
											R.anim.animation_right_in, R.anim.animation);

						}
					}, 1);
					return;
				}
			}

		});

		// 获取view的高度
		final ViewHolder holder1 = holder;
		// Posted so it runs after layout, when the row's child views have real heights.
		holder.framControl.post(new Runnable() {
			@Override
			public void run() {
				int height;
				// -1 marks an element whose line height has not been measured yet; once stored,
				// that value is reused on every later bind of the element, whatever the row's
				// current measurements.
				if (treeElement.getHeight() == -1) {
					// Lower line length is the row body height minus 22dp and the icon. Example at
					// density 2 with caption 40px, quantity 30px, progress 10px, rating gone and
					// icon 40px: 100 + 40 + 30 + 10 = 180, then 180 - 44 - 40 = 96px.
					height = getHeight()
							- Utils.dip2px(context, 22)
							- holder1.icon.getHeight();
					treeElement.setHeight(height);
				} else {
					height = treeElement.getHeight();
				}
				ViewGroup.LayoutParams params = holder1.IvLine2.getLayoutParams();
				params.height = height;
				holder1.IvLine2.setLayoutParams(params);
			}

			private int getHeight() {
				int height = Utils.dip2px(context,50)
						+ holder1.quantity.getHeight()
						+ holder1.progressBar.getHeight()
						+ holder1.caption.getHeight();
				// The rating bar and its 16dp margin count only when the bar is visible, which is
				// in mode 1.
				if (holder1.ratingBar.getVisibility() == View.VISIBLE) {
					height += holder1.ratingBar.getHeight() + Utils.dip2px(context, 16);
				}
				return height;
			}
		});
		return view;
	}

	/**
	 * Maps a 0 to 100 score to whole stars in bands of 20, upper bound inclusive: 0 gives 0, 20
	 * gives 1, 45 gives 3, 100 gives 5; negatives and anything above 100 give 0.
	 */
	private int GetStars(int stars) {
		int result = 0;
		if (stars == 0) {
			result = 0;
		} else if (stars > 0 && stars <= 20) {
			result = 1;
		} else if (stars > 20 && stars <= 40) {
			result = 2;
		} else if (stars > 40 && stars <= 60) {
			result = 3;
		} else if (stars > 60 && stars <= 80) {
			result = 4;
		} else if (stars > 80 && stars <= 100) {
			result = 5;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Toggles a row between expanded and collapsed by editing the flat list in place; an
	 * out-of-range position does nothing. It is called from the click listener only for rows that
	 * report children.
	 */
	public void notifyExapanded(int position) {
		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo treeView = treeElementList.get(position);
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				int i = position + 1;
				// Descendants sit in one contiguous run right after the row, each with a larger
				// getLevel, so the scan stops at the first row at the same or a shallower level.
				while (i < treeElementList.size()
						&& treeView.getLevel() < treeElementList.get(i).getLevel()) {
					temp.add(treeElementList.get(i));
					i++;
				}
				// removeAll removes from the whole list every element equal to one collected in
				// temp.
				treeElementList.removeAll(temp);
				// Rows after the toggled one shift, so their stored positions are rewritten to
				// match their new indexes.
				for (int j = position + 1; j < treeElementList.size(); j++) {
					treeElementList.get(j).setPosition(j);
				}
				notifyDataSetChanged();
			} else {
				// Expanding inserts only direct children; each is set one level deeper than the
				// parent and forced collapsed, so descendants that were open before a collapse
				// come back closed.
				TreeElementInfo obj = treeElementList.get(position);
				obj.setExpanded(true);
				int level = obj.getLevel();
				level++;
				ArrayList<TreeElementInfo> temp = (ArrayList<TreeElementInfo>) obj
						.getChildList();
				int i = 0;
				while (i < temp.size()) {
					TreeElementInfo treeViewElement = temp.get(i);
					treeViewElement.setLevel(level);
					treeViewElement.setExpanded(false);
					// position + i + 1 keeps the children in child-list order right after the
					// parent. Example: a parent at 2 with three children puts them at 3, 4 and 5.
					treeElementList.add(position + i + 1, treeViewElement);
					i++;
				}
				for (int j = position + 1; j < treeElementList.size(); j++) {
					treeElementList.get(j).setPosition(j);
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Click handler for a row's icon and frame, bound to one position at bind time; leaf rows show
	 * their name in a toast, and rows with children are toggled through the enclosing adapter.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		public TreeElementIconClickListener(Context mContext,
				List<TreeElementInfo> treeElementList,
				TreeViewAdapter2 mTreeViewAdapter, int position) {
			context = mContext;
			this.treeElementList = treeElementList;
			treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		private Context context;
		private List<TreeElementInfo> treeElementList;
		private TreeViewAdapter2 treeViewAdapter;
		private int position;

		@Override
		public void onClick(View v) {
			// Reads the row by the index captured at bind time from the list reference captured
			// then.
			if (!treeElementList.get(position).isHasChild()) {
				MyToast.show(context, treeElementList.get(position)
						.getExamSiteName(), Toast.LENGTH_SHORT);
			} else {
				TreeViewAdapter2.this.notifyExapanded(position);
			}
		}
	}

	class ViewHolder {

		View IvLine1;

		View IvLine2;

		TextView Line3;

		TextView Line4;

		View framControl;

		TextView caption;

		ColorTextView tvPractice;
		ColorImageView icon;

		RatingBar ratingBar;

		ProgressBar progressBar;

		TextView quantity;

	}

	@Override
	public int getCount() {
		return treeElementList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the tree element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Opens the exam for the site whose id equals iZhiNeng, using the given mode. The parameter
	 * isShuaTi hides the field here, while any CancelDialog created below reads the field when
	 * choosing its button text and launch.
	 */
	public void beginExam(int isShuaTi, int iZhiNeng) {
		// Set before the search, so it is true even when no site matches.
		ExamApplication.goRefreshZhangJieExercise = true;
		TreeElementInfo treeElement = null;
		// Searches the visible rows, their child lists and their grandchild lists; nothing deeper
		// is reached, and with no break the last match in scan order wins.
		for (int i = 0; i < treeElementList.size(); i++) {
			if (treeElementList.get(i).getExamSiteId() == iZhiNeng) {
				treeElement = treeElementList.get(i);
			} else {
				List<TreeElementInfo> childList = treeElementList.get(i).getChildList();
				if (childList != null) {
					for (int j = 0; j < childList.size(); j++) {
						if (childList.get(j).getExamSiteId() == iZhiNeng) {
							treeElement = childList.get(j);
						} else {
							List<TreeElementInfo> childchildList = childList.get(j).getChildList();
						    if (childchildList != null) {
								for (int k = 0; k < childchildList.size(); k++) {
									if (childchildList.get(k).getExamSiteId() == iZhiNeng) {
										treeElement = childchildList.get(k);
									}
								}
							}
						}
					}
				}
				
			}
			
		}
		// No match shows a short fixed toast and launches nothing.
		if (treeElement == null) {
			MyToast.show(context, "停用", Toast.LENGTH_SHORT);
		} else {
			int userTotalQuestions = treeElement.getUserTotalQuestions();
			int totalQuestions = treeElement.getTotalQuestions();
		// Same finished-site check as the practice button, but the near-end reminder below only
		// applies in mode 0, so mode 2 launches directly when few questions remain.
		if (isShuaTi != 1 && totalQuestions - userTotalQuestions == 0) {
			mCancelDialog = new CancelDialog(context, true, 0,
					treeElement);
			mCancelDialog.show();
			return;
		} else if (isShuaTi == 0 && treeElement.getSiteLevel() == 1 && totalQuestions - userTotalQuestions <= 15
				&& totalQuestions > 15) {
			mCancelDialog = new CancelDialog(context, false, totalQuestions
					- userTotalQuestions, treeElement);
			mCancelDialog.show();
			return;
		}
			// Unlike the practice button, these launches are not routed through TouristManager.
			Bundle bundle = new Bundle();
			bundle.putInt("SubjectID", treeElement.getSubjectId());
			if (isShuaTi == 0) {
				bundle.putInt("IsReset", 0);
				ExamApplication.shengYuTiShu = treeElement.TotalQuestions
						- treeElement.UserTotalQuestions;
				ExamApplication.currentId0 = treeElement.getExamSiteId();
				ExamApplication.currentId = treeElement.getExamSiteId();
				if (treeElement.getSiteLevel() == 1) {
					ExamApplication.tag = 0;
				} else {
					ExamApplication.tag = 1;
				}

				ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
				bundle.putInt("ExamType", 22);
				bundle.putString("DisplayTitle",
						treeElement.getExamSiteName());
				bundle.putString("ParseMark",
						"SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId",
						treeElement.getExamSiteId());
				Intent intent = new Intent(context,
						DisplayPapersActivity.class);
				intent.putExtras(bundle);
				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent, 546);
				context.overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);
				return;
			} else if (isShuaTi == 1) {
				// Mode 1 again writes no ExamApplication counters, ids or level tag.
				bundle.putInt("ExamType", 3);
				bundle.putString("DisplayTitle",
						treeElement.getExamSiteName());
				bundle.putString("ParseMark",
						"SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId",
						treeElement.getExamSiteId());
				Intent intent = new Intent(context,
						DisplayPapersActivity.class);
				intent.putExtras(bundle);
				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent, 546);
				context.overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);
				return;
			} else if (isShuaTi == 2) {
				// In this path SubjectID and ExamSiteId are only ever put as strings.
				bundle.putString("SubjectID", "" + treeElement.getSubjectId());
				bundle.putString("DisplayTitle",
						treeElement.getExamSiteName());
				bundle.putString("ParseMark",
						"SpecialExercisePaperResult");
				bundle.putString("ExamSiteId", ""
						+ treeElement.getExamSiteId());
				bundle.putBoolean("AnalysisModle", true);

				bundle.putInt("IsReset", 0);
				ExamApplication.shengYuTiShu = treeElement.TotalQuestions
						- treeElement.UserTotalQuestions;
				ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
				bundle.putInt("ExamType", 36);
				ExamApplication.currentId0 = treeElement.getExamSiteId();
				ExamApplication.currentId = treeElement.getExamSiteId();
				if (treeElement.getSiteLevel() == 1) {
					ExamApplication.tag = 0;
				} else {
					ExamApplication.tag = 1;
				}
				bundle.putBoolean("AnalysisModle", true);
				Intent intent = new Intent(context,
						DisplayAnalysisActivity.class);
				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 546);
				context.overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);
			}
		}
	}

	/**
	 * Full-screen dialog shown before launching: with tag true it congratulates on a finished
	 * chapter or section and offers a redo, with tag false it shows how many questions remain and
	 * offers to continue.
	 */
	class CancelDialog extends Dialog implements android.view.View.OnClickListener {

		TextView tvNegative;
		TextView tvPositive;
		Activity content;
		/**
		 * true means the site is finished and the positive button restarts it; false means it
		 * continues from where it was.
		 */
		boolean bOver = false;
		int number = 0;
		TreeElementInfo treeElement;

		public CancelDialog(Activity context, boolean tag, int number,
				 TreeElementInfo treeElement) {
			// Window feature must be requested before setContentView, which is why the title is
			// dropped first.
			super(context, R.style.upgrade_dialog);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			bOver = tag;
			this.number = number;
			this.treeElement = treeElement;
			setContentView(R.layout.new_view_dialog);
			TextView tv_Title = (TextView) findViewById(R.id.tv_message);
			TextView btn_cacel = (TextView) findViewById(R.id.btn_negative);

			TextView btn_ok = (TextView) findViewById(R.id.btn_positive);
			if (tag) {
				if (treeElement.getSiteLevel() == 1) {
					tv_Title.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
				} else {
					tv_Title.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
				}
				btn_cacel.setText("取消");
				btn_ok.setText("再刷一次");
			} else {
				// The remaining count is inserted into an HTML string so that number is drawn in
				// its own colour.
				tv_Title.setText(Html.fromHtml("提醒您：还剩  <font color='#ff8800'>"
						+ number + " </font>道题<br>马上达到终点，加油！"));
				btn_cacel.setText("取消");
				// The continue label depends on the adapter's current mode field, not on a value
				// passed in.
				if(isShuaTi == 2){
					btn_ok.setText("继续看题");
				}else{
					btn_ok.setText("继续做题");
				}
			}
			// Touches outside do not close the dialog; it is left through its two buttons.
			setCanceledOnTouchOutside(false);
			this.content=context;
			findViewById();
		}

		/**
		 * No-argument overload that wires both buttons to this dialog's onClick; it must run after
		 * setContentView so the ids resolve.
		 */
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		};

		@Override
		public void onClick(View v) {

			// Cancel only dismisses; confirm dismisses, sets the refresh flag and launches for the
			// current mode.
			switch (v.getId()) {
			case R.id.btn_negative:// 取消事件
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:// 确认事件
				ExamApplication.goRefreshZhangJieExercise = true;
				mCancelDialog.dismiss();
				// Restart path: modes 0 and 2 send IsReset 1 and set the remaining count to the
				// full total, since the site is treated as starting over; a mode other than 0, 1
				// or 2 does nothing after dismissing.
				if (bOver) {
					if (isShuaTi == 0) {
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
						TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
							@Override
							public void onClick() {


								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());
								// Requests a reset, unlike the continue path, which sends 0.
								bundle.putInt("IsReset", 1);
								ExamApplication.currentId0 = treeElement.getExamSiteId();
								ExamApplication.currentId = treeElement.getExamSiteId();
								if (treeElement.getSiteLevel() == 1) {

									ExamApplication.tag = 0;
								} else {
									ExamApplication.tag = 1;
								}

								// Full total rather than total minus answered, matching the reset
								// request.
								ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
								ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
								bundle.putInt("ExamType", 22);
								bundle.putString("DisplayTitle",
										treeElement.getExamSiteName());
								bundle.putString("ParseMark",
										"SpecialExercisePaperResult");
								bundle.putInt("ExamSiteId",
										treeElement.getExamSiteId());
								Intent intent = new Intent(context,
										DisplayPapersActivity.class);
								intent.putExtras(bundle);
								ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
								for (int i = 0; i < treeElementList.size(); i++) {
									ExamApplication.treeElementList0.add(treeElementList.get(i));
								}
								ExamApplication.treeElementList = ExamApplication.treeElementList0;
								context.startActivityForResult(intent, 546);
								context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);


							}
						}, 1);
					} else if (isShuaTi == 1) {
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
						TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
							@Override
							public void onClick() {


								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());

								// Mode 1 restart sends the same ExamType 3 bundle as a normal mode
								// 1 launch, with no reset flag.
								bundle.putInt("ExamType", 3);
								bundle.putString("DisplayTitle",
										treeElement.getExamSiteName());
								bundle.putString("ParseMark",
										"SpecialExercisePaperResult");
								bundle.putInt("ExamSiteId",
										treeElement.getExamSiteId());
								Intent intent = new Intent(context,
										DisplayPapersActivity.class);
								intent.putExtras(bundle);
								ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
								for (int i = 0; i < treeElementList.size(); i++) {
									ExamApplication.treeElementList0.add(treeElementList.get(i));
								}
								ExamApplication.treeElementList = ExamApplication.treeElementList0;
								context.startActivityForResult(intent, 546);
								context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						}, 1);
					} else if (isShuaTi == 2) {
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
						TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
							@Override
							public void onClick() {

								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());
								// Replaces the int SubjectID put on the line above, as in the
								// other mode 2 launches.
								bundle.putString("SubjectID", ""
										+ treeElement.getSubjectId());
								bundle.putString("DisplayTitle",
										treeElement.getExamSiteName());
								bundle.putBoolean("AnalysisModle", true);
								bundle.putString("ParseMark",
										"SpecialExercisePaperResult");
								bundle.putString("ExamSiteId", ""
										+ treeElement.getExamSiteId());
								bundle
										.putInt("IsReset", 1);
								ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
								ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
								bundle.putInt("ExamType", 36);
								ExamApplication.currentId0 = treeElement.getExamSiteId();
								ExamApplication.currentId = treeElement.getExamSiteId();
								if (treeElement.getSiteLevel() == 1) {

									ExamApplication.tag = 0;
								} else {
									ExamApplication.tag = 1;
								}
								bundle.putBoolean("AnalysisModle", true);
								Intent intent = new Intent(context,
										DisplayAnalysisActivity.class);
								intent.putExtras(bundle);
								ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
								for (int i = 0; i < treeElementList.size(); i++) {
									ExamApplication.treeElementList0.add(treeElementList.get(i));
								}
								ExamApplication.treeElementList = ExamApplication.treeElementList0;
								context.startActivityForResult(intent, 546);
								context.overridePendingTransition(
										R.anim.animation_right_in, R.anim.animation);

							}
						}, 1);
					}
				} else {
					// Continue path: repeats the practice button launches, with remaining set to
					// total minus answered and IsReset 0.
					if (isShuaTi == 0) {
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
						TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
							@Override
							public void onClick() {


								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());

								bundle.putInt("IsReset", 0);
								ExamApplication.shengYuTiShu = treeElement.TotalQuestions
										- treeElement.UserTotalQuestions;
								ExamApplication.currentId0 = treeElement.getExamSiteId();
								ExamApplication.currentId = treeElement.getExamSiteId();
								if (treeElement.getSiteLevel() == 1) {
									ExamApplication.tag = 0;
								} else {
									ExamApplication.tag = 1;
								}

								ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
								bundle.putInt("ExamType", 22);
								bundle.putString("DisplayTitle",
										treeElement.getExamSiteName());
								bundle.putString("ParseMark",
										"SpecialExercisePaperResult");
								bundle.putInt("ExamSiteId",
										treeElement.getExamSiteId());
								Intent intent = new Intent(context,
										DisplayPapersActivity.class);
								intent.putExtras(bundle);
								ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
								for (int i = 0; i < treeElementList.size(); i++) {
									ExamApplication.treeElementList0.add(treeElementList.get(i));
								}
								ExamApplication.treeElementList = ExamApplication.treeElementList0;
								context.startActivityForResult(intent, 546);
								context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);


							}
						}, 1);
					} else if (isShuaTi == 1) {
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
						TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
							@Override
							public void onClick() {


								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());
								bundle.putInt("ExamType", 3);
								bundle.putString("DisplayTitle",
										treeElement.getExamSiteName());
								bundle.putString("ParseMark",
										"SpecialExercisePaperResult");
								bundle.putInt("ExamSiteId",
										treeElement.getExamSiteId());
								Intent intent = new Intent(context,
										DisplayPapersActivity.class);
								intent.putExtras(bundle);
								ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
								for (int i = 0; i < treeElementList.size(); i++) {
									ExamApplication.treeElementList0.add(treeElementList.get(i));
								}
								ExamApplication.treeElementList = ExamApplication.treeElementList0;
								context.startActivityForResult(intent, 546);
								context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						}, 1);
					} else {
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
						TouristManager.onClick(context, 1, 5, isShowDialog, new TouristManager.ClickListener() {
							@Override
							public void onClick() {

								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", treeElement.getSubjectId());
								// The string value overwrites the int SubjectID under the same
								// key.
								bundle.putString("SubjectID", ""
										+ treeElement.getSubjectId());
								bundle.putString("DisplayTitle",
										treeElement.getExamSiteName());
								bundle.putString("ParseMark",
										"SpecialExercisePaperResult");
								bundle.putString("ExamSiteId", ""
										+ treeElement.getExamSiteId());

								bundle.putInt("IsReset", 0);
								ExamApplication.shengYuTiShu = treeElement.TotalQuestions
										- treeElement.UserTotalQuestions;
								ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
								bundle.putInt("ExamType", 36);
								bundle.putBoolean("AnalysisModle", true);
								ExamApplication.currentId0 = treeElement.getExamSiteId();
								ExamApplication.currentId = treeElement.getExamSiteId();
								if (treeElement.getSiteLevel() == 1) {

									ExamApplication.tag = 0;
								} else {
									ExamApplication.tag = 1;
								}
								bundle.putBoolean("AnalysisModle", true);
								Intent intent = new Intent(context,
										DisplayAnalysisActivity.class);
								intent.putExtras(bundle);

								ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
								for (int i = 0; i < treeElementList.size(); i++) {
									ExamApplication.treeElementList0.add(treeElementList.get(i));
								}
								ExamApplication.treeElementList = ExamApplication.treeElementList0;
								context.startActivityForResult(intent, 546);
								context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

							}
						}, 1);
					}
				}

				break;
			}
		}

	}
}
