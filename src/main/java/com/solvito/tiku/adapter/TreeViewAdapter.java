/*
 * Shows a flattened tree of exam sites in a list. Each row has connector lines, a fold or expand
 * icon, a progress bar, an answered-of-total count, an optional star rating and a practice button.
 * treeElementList holds only the nodes now visible, and tapping a row's icon or frame runs
 * notifyExapanded, which splices children into that list or removes descendants and then redraws.
 * The mode in isShuaTi (0, 1 or 2) picks the button drawable, the rating visibility and the
 * ExamType sent to DisplayPapersActivity. A finished or nearly finished site gets a CancelDialog
 * first, and every launch writes progress and a copy of the list into ExamApplication statics
 * before starting for result with code 546.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseAdapter {

	/**
	 * Holds the dialog most recently created by a practice tap or beginExam. CancelDialog's
	 * buttons dismiss through this field, so it has to be assigned before show is called.
	 */
	private CancelDialog mCancelDialog;
	/**
	 * Mode value 0, 1 or 2, set by the constructor or setList. Only 1 shows stars and skips the
	 * completion dialogs; 2 switches the button drawable and the dialog's button wording; each
	 * value selects a different ExamType when launching.
	 */
	private int isShuaTi;
	/**
	 * When false the practice button is hidden on every row, so no launch can start from a row
	 * tap.
	 */
	private boolean mFlag;
	/** 上下文对象 */
	private Activity context;
	/** 布局填充器 */
	private LayoutInflater mInflater;

	/**
	 * Visible rows only, in display order. getCount reads its size, and notifyExapanded inserts
	 * and removes entries in this same object rather than building a new list.
	 */
	public List<TreeElementInfo> treeElementList;

	public TreeViewAdapter(Activity _context, int resourceId,
			List<TreeElementInfo> _list, boolean bFlag, int iZhangJieOrZhineng) {
		this.context = _context;
		this.mInflater = LayoutInflater.from(this.context);
		treeElementList = _list;
		this.mFlag = bFlag;
		isShuaTi = iZhangJieOrZhineng;
	}

	/**
	 * Swaps in a new list and mode without calling notifyDataSetChanged, so the caller has to do
	 * that for the rows to be redrawn.
	 */
	public void setList(List<TreeElementInfo> _list, int iZhangJieOrZhineng) {
		treeElementList = _list;
		isShuaTi = iZhangJieOrZhineng;
	}

	/**
	 * Binds one row: reuses the cached ViewHolder for a recycled view, applies mode-dependent
	 * visibility, and draws the connector lines from this node and the one after it. It then sets
	 * the icon, the listeners, the progress and the text, and finally posts a measuring step that
	 * sizes the vertical line.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating with a null parent and storing the holder as the tag means the findViewById
		// lookups run only once per recycled view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_category_item,
					null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);

			holder.IvLine1 = (View) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (View) convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);

			holder.tvPractice = (ColorTextView) convertView
					.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rating);

			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.quantity = (TextView) convertView
					.findViewById(R.id.quantity);
			holder.framControl = (View) convertView
					.findViewById(R.id.fram_control);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Mode 2 gets the analysis drawable on the button; every other mode shares the practice
		// drawable.
		if (isShuaTi == 2) {
			holder.tvPractice
					.setDrawRight(R.attr.new_btn_analytical_normal);
		} else {
			holder.tvPractice
					.setDrawRight(R.attr.new_btn_practice_normal);
		}

		// Only mode 1 shows the rating, and the posted height step adds the rating's height only
		// when it is visible, so this must be set before that step runs.
		if (isShuaTi != 1) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
		}

		if (mFlag) {
			holder.tvPractice.setVisibility(View.VISIBLE);
		} else {
			holder.tvPractice.setVisibility(View.GONE);
		}

		// The next element tells whether a child row is the last one before the next top-level
		// node; it stays null for the final row.
		final TreeElementInfo treeElement = treeElementList.get(position);
		TreeElementInfo nextElement = null;
		if (treeElementList.size() - 1 > position) {
			nextElement = treeElementList.get(position + 1);
		}

		// The four blocks below run in order, and a later match overrides an earlier one. A
		// collapsed child followed by a level-1 node first gets the child layout with both lines
		// visible, then ends with IvLine1 visible, IvLine2 invisible and Line4 visible, which
		// closes the branch.
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {// 是否扩展
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);

		}
		if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {// 是否扩展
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

		if (treeElement.SiteLevel != 1 && (!treeElement.isExpanded())
				&& (nextElement == null || nextElement.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		// Runs after every branch, so Line3 ends GONE on every row whatever the blocks above
		// chose.
		holder.Line3.setVisibility(View.GONE);
		// Nodes with children get an expand or fold indicator, with a separate pair for level-1
		// nodes; leaves get the plain indicator.
		if (treeElement.isHasChild()) {// 是否有子节点
			if (treeElement.isExpanded()) {// 是否扩展
				if (treeElement.getSiteLevel() == 1) {
					holder.icon
							.setImageRes(R.attr.new_indicator1_expand);
				} else {
					holder.icon
							.setImageRes(R.attr.new_indicator2_expand);

				}
			} else {
				if (treeElement.getSiteLevel() == 1) {
					holder.icon
							.setImageRes(R.attr.new_indicator1_fold);
				} else {

					holder.icon
							.setImageRes(R.attr.new_indicator2_fold);
				}

			}
		} else {
			holder.icon.setImageRes(R.attr.new_indicator);
		}
		// Listeners are created anew on each bind so the captured position matches the row after
		// notifyExapanded shifts entries. The icon and the frame both toggle the node.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(context,
				treeElementList, this, position));

		holder.framControl
				.setOnClickListener(new TreeElementIconClickListener(context,
						treeElementList, this, position));

		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();

		// tv_quantity is a format string filled with the answered count first, then the total.
		String strQuantity = String.format(
				context.getString(R.string.tv_quantity), userTotalQuestions,
				totalQuestions);

		// Percent answered, truncated to an integer. Math.max stops a zero total from dividing by
		// zero: 30 of 120 gives 3000 / 120 = 25, and 0 of 0 gives 0 / 1 = 0.
		holder.progressBar.setProgress((userTotalQuestions * 100)
				/ Math.max(totalQuestions, 1));
		// Turns the stored score into whole stars through GetStars; for example, a score of 45
		// becomes 3.
		int startCount = this.GetStars(treeElement.getStartCount());
		holder.ratingBar.setRating(startCount);
		holder.quantity.setText(strQuantity);

		holder.caption.setText(treeElement.getExamSiteName());

		// Practice tap: modes other than 1 first check completion and may show CancelDialog.
		// Otherwise the launch is handed to TouristManager.onClick with a callback that builds the
		// Bundle and starts DisplayPapersActivity.
		holder.tvPractice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Set on every tap before any dialog or launch, so it is raised even when the user
				// then cancels the dialog.
				ExamApplication.goRefreshWanengExercise = true;

				// Nothing left to answer, so the dialog is built with tag true and the completion
				// message.
				if (isShuaTi != 1 && (totalQuestions - userTotalQuestions == 0)) {
					mCancelDialog = new CancelDialog(context, true, 0,
							treeElement);
					mCancelDialog.show();

				} else if (isShuaTi != 1
						&& treeElement.getSiteLevel() == 1
						&& totalQuestions - userTotalQuestions <= 15
						&& totalQuestions > 15) {
					// Reached for a level-1 site with more than 15 questions and at most 15 left:
					// 40 total and 30 answered leaves 10, so the reminder dialog gets number 10.
					// Zero left was already caught above, so the completion path here is taken
					// only when the answered count exceeds the total.
					if (totalQuestions - userTotalQuestions <= 0) {
						mCancelDialog = new CancelDialog(context, true, 0,
								treeElement);
					} else {
						mCancelDialog = new CancelDialog(context, false,
								totalQuestions - userTotalQuestions,
								treeElement);
					}
					mCancelDialog.show();
				} else {

					// Mode 0 launch: IsReset 0 and ExamType 22, with the remaining count, the site
					// ids and the level tag written to ExamApplication before the activity starts.
					if (isShuaTi == 0) {

						// True when TouristManager.mTotalExerciseNum is not greater than
						// mExerciseNum; this adapter only passes the value on to
						// TouristManager.onClick.
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());

												bundle.putInt("IsReset", 0);

												// Remaining questions: 120 total and 30 answered
												// stores 90, while oldShengYuTiShu below keeps the
												// full 120.
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions
														- treeElement.UserTotalQuestions;
												ExamApplication.currentId0 = treeElement
														.getExamSiteId();
												ExamApplication.currentId = treeElement
														.getExamSiteId();
												// tag is 0 for level-1 sites and 1 for every deeper
												// level.
												if (treeElement.getSiteLevel() == 1) {
													ExamApplication.tag = 0;
												} else {
													ExamApplication.tag = 1;
												}

												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

												bundle.putInt(
														"ExamType",
														22);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());

												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);

												// A new ArrayList holding the same element objects.
												// Later inserts or removals in treeElementList leave
												// it unchanged, but changes made to the elements
												// themselves show in both.
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}

												ExamApplication.treeElementList = ExamApplication.treeElementList0;

												// Request code 546 marks this launch for the
												// activity's onActivityResult.
												// overridePendingTransition applies to the
												// transition just started, so it comes after
												// startActivityForResult.
												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
												// The mode 0 and mode 2 callbacks raise this flag
												// again; the mode 1 callback does not.
												ExamApplication.goRefreshZhangJieExercise = true;

											}
										}, 1);
					} else if (isShuaTi == 1) {
						// Mode 1 launch: ExamType 3 with no IsReset extra and no ExamApplication
						// progress fields, only the copied list.
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());

												bundle.putInt(
														"ExamType",
														3);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());

												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);

												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}

												ExamApplication.treeElementList = ExamApplication.treeElementList0;

												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);

											}
										}, 1);

					} else if (isShuaTi == 2) {

						// Mode 2 launch: the same progress fields as mode 0, but ExamType 36 and
						// AnalysisModle true.
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());

												bundle.putInt("IsReset", 0);

												ExamApplication.shengYuTiShu = treeElement.TotalQuestions
														- treeElement.UserTotalQuestions;
												ExamApplication.currentId0 = treeElement
														.getExamSiteId();
												ExamApplication.currentId = treeElement
														.getExamSiteId();
												if (treeElement.getSiteLevel() == 1) {
													ExamApplication.tag = 0;
												} else {
													ExamApplication.tag = 1;
												}

												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

												bundle.putInt(
														"ExamType",
														36);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());
												bundle.putBoolean(
														"AnalysisModle", true);

												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);

												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}
												ExamApplication.treeElementList = ExamApplication.treeElementList0;
												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
												ExamApplication.goRefreshZhangJieExercise = true;

											}
										}, 1);

					}

				}

			}
		});

		// The holder is captured as a final so the posted Runnable can still use it after getView
		// returns.
		final ViewHolder finalHolder = holder;
		// The posted work runs later on the UI thread, after the row has been laid out, so the
		// child views report their real heights instead of 0.
		holder.framControl.post(new Runnable() {

			@Override
			public void run() {
				int height;
				// A height of -1 marks an element not yet measured. The first result is stored on
				// the element, so later binds of the same node reuse it without measuring again.
				if (treeElement.getHeight() == -1) {
					// Line length is the row content height minus 22dp minus the icon height. With
					// 50dp = 100px, quantity 30, progress 10, caption 40 and the rating hidden,
					// getHeight gives 180; with 22dp = 44px and a 40px icon the line is 180 - 44 -
					// 40 = 96.
					height = getHeight() - Utils.dip2px(context, 22)
							- finalHolder.icon.getHeight();
					treeElement.setHeight(height);
				} else {
					height = treeElement.getHeight();
				}

				LayoutParams lp = finalHolder.IvLine2.getLayoutParams();
				lp.height = height;
				finalHolder.IvLine2.setLayoutParams(lp);

			}

			// Adds 50dp of fixed space to the heights of the count, the progress bar and the
			// caption. The rating's height and another 16dp are added only when the rating is
			// visible.
			private int getHeight() {
				int height = Utils.dip2px(context, 50)
						+ finalHolder.quantity.getHeight()
						+ finalHolder.progressBar.getHeight()
						+ finalHolder.caption.getHeight();
				if (finalHolder.ratingBar.getVisibility() == View.VISIBLE) {
					height += finalHolder.ratingBar.getHeight()
							+ Utils.dip2px(context, 16);
				}
				return height;
			}
		});
		return convertView;
	}

	/*
	 * 
	 * 自定义控件集合
	 */
	class ViewHolder {
		TextView caption;// 名称
		ColorImageView icon;// 收展开图标
		TextView quantity;// 完成数
		/**
		 * IvLine1, IvLine2, Line3 and Line4 are the connector pieces whose visibility getView sets
		 * from the node's level, its expansion and the next node. IvLine2 is also resized by the
		 * posted height step.
		 */
		View IvLine1;
		View IvLine2;
		View framControl;
		TextView Line3;
		TextView Line4;
		ColorTextView tvPractice;
		RatingBar ratingBar;
		ProgressBar progressBar;
	}

	/**
	 * Maps a 0–100 score to 0–5 stars in bands of 20, with the upper bound inclusive: 0 gives 0,
	 * 1–20 gives 1, 21–40 gives 2, 41–60 gives 3, 61–80 gives 4 and 81–100 gives 5. Negative
	 * values and values above 100 match no branch and return 0.
	 */
	private int GetStars(int build) {
		int result = 0;
		if (build == 0) {
			result = 0;
		} else if (build > 0 && build <= 20) {
			result = 1;
		} else if (build > 20 && build <= 40) {
			result = 2;
		} else if (build > 40 && build <= 60) {
			result = 3;
		} else if (build > 60 && build <= 80) {
			result = 4;
		} else if (build > 80 && build <= 100) {
			result = 5;
		}
		return result;
	}

	/**
	 * Full-screen, title-less dialog for two cases: tag true shows a completion message with a
	 * redo button, tag false shows how many questions remain with a continue button. Its confirm
	 * button repeats the mode-based launch, reading the outer isShuaTi at click time.
	 */
	class CancelDialog extends Dialog implements OnClickListener {

		Activity content;
		boolean bOver = false;
		TextView tvNegative, tvPositive;
		int number = 0;
		TreeElementInfo treeElement;

		public CancelDialog(Activity context, boolean tag, int number,
				TreeElementInfo treeElement) {
			// requestWindowFeature has to run before setContentView, so the window is configured
			// first and the layout set afterwards.
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			bOver = tag;
			this.number = number;
			this.treeElement = treeElement;
			setContentView(R.layout.new_view_dialog);
			TextView tv_Title = (TextView) findViewById(R.id.tv_message);
			TextView btn_cacel = (TextView) findViewById(R.id.btn_negative);
			TextView btn_ok = (TextView) findViewById(R.id.btn_positive);
			if (tag) {

				// Level-1 sites get the chapter wording; deeper sites get the section wording.
				if (treeElement.getSiteLevel() == 1) {
					tv_Title.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
				} else {
					tv_Title.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
				}

				btn_cacel.setText("取消");
				btn_ok.setText("再刷一次");

			} else {

				// The count is wrapped in a font tag so it shows in a highlight color. The line
				// break is a <br> tag because Html.fromHtml does not keep plain newlines.
				tv_Title.setText(Html
						.fromHtml("提醒您：还剩  <font color='#ff8800'>" + number
								+ " </font>道题<br>马上达到终点，加油！"));

				btn_cacel.setText("取消");
				// Mode 2 labels the confirm button for reading questions, any other mode for
				// answering them.
				if (isShuaTi == 2) {
					btn_ok.setText("继续看题");
				} else {
					btn_ok.setText("继续做题");
				}

			}
			// Touching outside does not dismiss the dialog, so the user has to use one of the
			// buttons or press back.
			setCanceledOnTouchOutside(false);

			content = context;
			// This no-argument helper overloads Dialog.findViewById(int) and wires both buttons to
			// this dialog's onClick.
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		/**
		 * Both buttons close the dialog through the outer mCancelDialog field. With bOver true,
		 * confirm restarts the site with IsReset 1 and the remaining count set to the full total;
		 * otherwise it continues with IsReset 0 and the remaining count total minus answered.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:// 取消按钮
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:// 确定按钮
				ExamApplication.goRefreshZhangJieExercise = true;
				mCancelDialog.dismiss();// 关闭对话框
				if (bOver) {
					// The redo branches choose ExamType 22, 3 or 36 by mode, as a row tap does.
					if (isShuaTi == 0) {

						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());
												// IsReset 1 and shengYuTiShu set to the total, for
												// example 120, so a finished site starts again from
												// its full count.
												bundle.putInt("IsReset", 1);

												ExamApplication.currentId0 = treeElement
														.getExamSiteId();
												ExamApplication.currentId = treeElement
														.getExamSiteId();
												if (treeElement.getSiteLevel() == 1) {
													ExamApplication.tag = 0;
												} else {
													ExamApplication.tag = 1;
												}

												ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

												bundle.putInt(
														"ExamType",
														22);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());
												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);

												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}

												ExamApplication.treeElementList = ExamApplication.treeElementList0;

												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
											}
										}, 1);

					} else if (isShuaTi == 1) {

						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());

												bundle.putString("SubjectID",
														"" + treeElement.getSubjectId());

												bundle.putInt(
														"ExamType",
														3);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());

												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}

												ExamApplication.treeElementList = ExamApplication.treeElementList0;
												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
											}
										}, 1);

					} else if (isShuaTi == 2) {

						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());
												bundle.putInt("IsReset", 1);

												ExamApplication.currentId0 = treeElement
														.getExamSiteId();
												ExamApplication.currentId = treeElement
														.getExamSiteId();
												if (treeElement.getSiteLevel() == 1) {
													ExamApplication.tag = 0;
												} else {
													ExamApplication.tag = 1;
												}

												ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

												// Redo in mode 2 keeps the analysis flag alongside
												// ExamType 36.
												bundle.putInt(
														"ExamType",
														36);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());
												bundle.putBoolean(
														"AnalysisModle", true);

												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}

												ExamApplication.treeElementList = ExamApplication.treeElementList0;
												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
											}
										}, 1);
					}
				} else {
					// Continue path after the reminder: IsReset 0 and remaining count total minus
					// answered, with ExamType chosen by mode.
					if (isShuaTi == 0) {
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());

												bundle.putInt("IsReset", 0);

												ExamApplication.shengYuTiShu = treeElement.TotalQuestions
														- treeElement.UserTotalQuestions;
												ExamApplication.currentId0 = treeElement
														.getExamSiteId();
												ExamApplication.currentId = treeElement
														.getExamSiteId();
												if (treeElement.getSiteLevel() == 1) {
													ExamApplication.tag = 0;
												} else {
													ExamApplication.tag = 1;
												}

												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

												bundle.putInt(
														"ExamType",
														22);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());
												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);

												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}

												ExamApplication.treeElementList = ExamApplication.treeElementList0;
												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
											}
										}, 1);

					} else if (isShuaTi == 1) {

						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());

												bundle.putInt(
														"ExamType",
														3);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());
												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}

												ExamApplication.treeElementList = ExamApplication.treeElementList0;
												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);

											}
										}, 1);

					} else {

						// Any mode other than 0 or 1 lands here: ExamType 22 with AnalysisModle
						// true, whereas a row tap in mode 2 sends ExamType 36.
						boolean isShowDialog = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true
								: false;
						TouristManager
								.onClick(context, 1,
										5,
										isShowDialog, new ClickListener() {

											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID",
														treeElement
																.getSubjectId());
												bundle.putInt("IsReset", 0);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions
														- treeElement.UserTotalQuestions;
												ExamApplication.currentId0 = treeElement
														.getExamSiteId();
												ExamApplication.currentId = treeElement
														.getExamSiteId();
												if (treeElement.getSiteLevel() == 1) {
													ExamApplication.tag = 0;
												} else {
													ExamApplication.tag = 1;
												}

												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

												bundle.putInt(
														"ExamType",
														22);
												bundle.putString("DisplayTitle",
														treeElement
																.getExamSiteName());
												bundle.putString(
														"ParseMark",
														"SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId",
														treeElement
																.getExamSiteId());
												bundle.putBoolean(
														"AnalysisModle", true);

												Intent intent = new Intent(
														context,
														DisplayPapersActivity.class);
												intent.putExtras(bundle);

												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i = 0; i < treeElementList
														.size(); i++) {
													ExamApplication.treeElementList0
															.add(treeElementList
																	.get(i));
												}
												ExamApplication.treeElementList = ExamApplication.treeElementList0;
												context.startActivityForResult(
														intent,
														546);
												context.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
											}
										}, 1);

					}
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles one visible node in place. Collapsing removes the run of following entries deeper
	 * than the node, which drops all its visible descendants at any depth; expanding inserts its
	 * direct children right after it at level + 1, each collapsed. Either way later positions are
	 * renumbered and the list redraws, and an out-of-range position is ignored.
	 */
	public void notifyExapanded(int position) {

		// 这个地方添加位置的检查。
		if (treeElementList.size() <= position)
		{
			return;
		}

		if (treeElementList.get(position).isExpanded()) {
			treeElementList.get(position).setExpanded(false);
			TreeElementInfo element = treeElementList.get(position);
			int level = element.getLevel();// 取出元素的级别,然后把其后级别更深的元素删除
			ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
			// Stops at the first entry at the same or a shallower level, which is where the node's
			// subtree ends. For a level-1 node at index 2 followed by levels 2, 3, 2, 1, entries 3
			// to 5 are collected.
			for (int i = position + 1; i < treeElementList.size(); i++) {
				if (level < treeElementList.get(i).getLevel()) {
					temp.add(treeElementList.get(i));
				} else {
					break;
				}
			}
			// Removal happens in one call after the scan, because removing during the scan would
			// shift the indices being walked.
			treeElementList.removeAll(temp);
			// Entries before the node keep their positions; each later entry gets its new index.
			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
			this.notifyDataSetChanged();
		} else {
			TreeElementInfo element = treeElementList.get(position);
			element.setExpanded(true);
			int level = element.getLevel();

			int nextLevel = level + 1;
			// The cast needs getChildList to return an ArrayList. Children go in directly after
			// the node in stored order: three children of the node at index 2 become entries 3, 4
			// and 5.
			ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) element
					.getChildList();

			for (int i = 0; i < tempList.size(); i++) {
				TreeElementInfo treeElement = (TreeElementInfo) tempList.get(i);
				treeElement.setLevel(nextLevel);
				// Inserted children always start collapsed, so a child that was expanded before
				// its parent collapsed comes back folded, without its own children.
				treeElement.setExpanded(false);
				treeElementList.add(position + i + 1, treeElement);
			}

			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
			this.notifyDataSetChanged();
		}

	}

	/** 树形图标点击监听器 */
	public class TreeElementIconClickListener implements OnClickListener {
		private Context context;
		private List<TreeElementInfo> treeElementList;
		private TreeViewAdapter treeViewAdapter;
		private int position;

		public TreeElementIconClickListener(Context mContext,
				List<TreeElementInfo> treeElementList,
				TreeViewAdapter mTreeViewAdapter, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		/**
		 * A leaf shows its name in a short toast. A node with children is toggled through the
		 * outer adapter's notifyExapanded, using the position captured when the row was bound.
		 */
		@Override
		public void onClick(View v) {
			if (treeElementList.get(position).isHasChild() == false) {
				MyToast.show(context, treeElementList.get(position)
						.getExamSiteName(), Toast.LENGTH_SHORT);
			} else {
				notifyExapanded(position);
			}
		}

	}

	@Override
	public int getCount() {
		return treeElementList.size();
	}

	/**
	 * Returns the position itself, boxed, rather than the element; code that needs the node reads
	 * treeElementList directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Starts practice for the site whose ExamSiteId equals iZhineng, searching the visible list
	 * and up to two levels of child lists under each entry. iZhangJieOrZhineng takes the place of
	 * isShuaTi for choosing the launch, but a CancelDialog opened here still reads the isShuaTi
	 * field for its wording and relaunch.
	 */
	public void beginExam(int iZhangJieOrZhineng, int iZhineng) {
		ExamApplication.goRefreshZhangJieExercise = true;

		TreeElementInfo treeElement = null;
		// The search never stops early, so when an id occurs more than once the last match found
		// is used.
		for (int i = 0; i < treeElementList.size(); i++) {

			if (treeElementList.get(i).getExamSiteId() == iZhineng) {
				treeElement = treeElementList.get(i);

			} else {
				List<TreeElementInfo> treeElementList2 = (List<TreeElementInfo>) treeElementList
						.get(i).getChildList();
				if (treeElementList2 != null) {
					for (int j = 0; j < treeElementList2.size(); j++) {
						if (treeElementList2.get(j).getExamSiteId() == iZhineng) {
							treeElement = treeElementList2.get(j);

						} else {
							List<TreeElementInfo> treeElementList3 = treeElementList2
									.get(j).getChildList();
							if (treeElementList3 != null) {
								for (int k = 0; k < treeElementList3.size(); k++) {
									if (treeElementList3.get(k).getExamSiteId() == iZhineng) {
										treeElement = treeElementList3.get(k);
									}
								}
							}
						}
					}
				}
			}
		}

		// No matching site: a short toast is shown and nothing is launched.
		if (treeElement == null) {
			MyToast.show(context, "停用", Toast.LENGTH_SHORT);
			return;
		}

		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();

		// Same checks as a row tap, except that here the reminder dialog is limited to mode 0,
		// while a row tap also allows it in mode 2.
		if (iZhangJieOrZhineng != 1 && (totalQuestions - userTotalQuestions == 0)) {
			mCancelDialog = new CancelDialog(context, true, 0, treeElement);
			mCancelDialog.show();

		} else if (iZhangJieOrZhineng == 0
				&& treeElement.getSiteLevel() == 1
				&& totalQuestions - userTotalQuestions <= 15
				&& totalQuestions > 15) {
			if (totalQuestions - userTotalQuestions <= 0) {
				mCancelDialog = new CancelDialog(context, true, 0, treeElement);
			} else {
				mCancelDialog = new CancelDialog(context, false,
						totalQuestions - userTotalQuestions, treeElement);
			}
			mCancelDialog.show();
		} else {
			Bundle bundle = new Bundle();

			bundle.putInt("SubjectID", treeElement.getSubjectId());

			// There is no branch for other values, so any other mode builds the Bundle and
			// launches nothing.
			if (iZhangJieOrZhineng == 0) {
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
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark",
						"SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId());

				Intent intent = new Intent(context, DisplayPapersActivity.class);
				intent.putExtras(bundle);

				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}

				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent,
						546);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);

			} else if (iZhangJieOrZhineng == 1) {

				// Mode 1 sends only ExamType 3 and the site details and updates no progress
				// fields, matching the row-tap path.
				bundle.putInt("ExamType",
						3);
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark",
						"SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId());

				Intent intent = new Intent(context, DisplayPapersActivity.class);
				intent.putExtras(bundle);
				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}

				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent,
						546);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			} else if (iZhangJieOrZhineng == 2) {
				// Mode 2 mirrors mode 0's progress fields but sends ExamType 36 with AnalysisModle
				// true.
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

				bundle.putInt("ExamType", 36);
				bundle.putString("DisplayTitle", treeElement.getExamSiteName());
				bundle.putString("ParseMark",
						"SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
				bundle.putBoolean("AnalysisModle", true);

				Intent intent = new Intent(context, DisplayPapersActivity.class);
				intent.putExtras(bundle);

				ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < treeElementList.size(); i++) {
					ExamApplication.treeElementList0.add(treeElementList.get(i));
				}
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				context.startActivityForResult(intent,
						546);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);

			}
		}
	}

}
