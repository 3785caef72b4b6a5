/*
 * Lists exam sections as an expandable tree flattened into one list: treeElementList holds only
 * the visible rows, and tapping a row's indicator splices its children in after it or removes its
 * descendants. Each row gets connector lines, a progress bar, 0 to 5 stars and either a buy or a
 * practice button, chosen from IsFree, from a BuyState that setData copies down from each root,
 * and from whether VipUtils grants privilege 20. A practice tap, or a host call to beginExam,
 * checks purchase state and remaining questions. It then either shows a CancelDialog for a
 * finished or nearly finished section, or opens DisplayPapersActivity after writing ids, counts
 * and a copy of the rows into ExamApplication statics. The mode field isShuaTi (0, 1 or 2) picks
 * drawables, rating visibility, ExamType and analysis mode throughout.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds rows to the list view straight from treeElementList in list order; the list itself is the
 * expand/collapse state, because notifyExapanded inserts and removes entries in it.
 */
public class SyncBookTreeViewAdapter extends BaseAdapter {

	/**
	 * Held as an Activity rather than a plain Context because the click paths call
	 * startActivityForResult, overridePendingTransition and getIntent on it.
	 */
	private Activity context;
	/**
	 * Flattened visible rows in display order. The adapter keeps the caller's list reference and
	 * changes it in place when rows expand or collapse, so the caller sees those changes too;
	 * getCount and getView read it directly.
	 */
	public List<TreeElementInfo> treeElementList;
	private LayoutInflater mInflater;
	/**
	 * Sets the practice button's starting visibility in getView; the purchase branches later in
	 * getView set tvPractice visibility again for every row except a top-level paid row whose
	 * BuyState is outside -1, 0 and 1.
	 */
	private boolean mFlag;
	/**
	 * The dialog most recently created by a practice tap or by beginExam. CancelDialog's buttons
	 * dismiss the dialog held here, so a new dialog is stored in this field before it is shown.
	 */
	private CancelDialog mCancelDialog;
	/**
	 * Mode read throughout. 2 swaps in the analytical drawables and passes AnalysisModle and
	 * ExamType 26. 1 shows the rating bar, skips both finish dialogs and uses ExamType 17. 0 uses
	 * ExamType 18. Set by the constructor and by setList.
	 */
	private int isShuaTi = 0;

	/**
	 * Notified on every buy-button tap before the TouristManager gate runs.
	 */
	private Listener mListener;

	/**
	 * setData runs here so that child rows already carry their root's BuyState when getView is
	 * first called.
	 */
	public SyncBookTreeViewAdapter(Activity context, int textViewResourceId,
								   List<TreeElementInfo> mList, boolean flag, int type,
								   Listener listener) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		treeElementList = mList;
		mFlag = flag;
		isShuaTi = type;
		mListener = listener;
		setData();

	}

	/**
	 * Replaces the rows and the mode. setData has to run again because the new list's children
	 * keep their own BuyState until it is overwritten. The caller still needs notifyDataSetChanged
	 * to redraw the list.
	 */
	public void setList(List<TreeElementInfo> mList, int type) {
		treeElementList = mList;
		isShuaTi = type;
		setData();
	}

	/**
	 * Copies each listed entry's BuyState onto its children and grandchildren, two levels down and
	 * no deeper, overwriting their values. getView and the practice checks call getBuyState on
	 * child rows, so a child reflects its root's purchase. Example: a root with BuyState -1 gives
	 * -1 to all its children and to their children.
	 */
	private void setData() {
		for (int i = 0; i < treeElementList.size(); i++) {
			TreeElementInfo treeElementInfo = treeElementList.get(i);
			// A null child list marks a leaf and is skipped. An empty list simply runs no
			// iterations.
			if (treeElementInfo.getChildList() != null) {
				for (int j = 0; j < treeElementInfo.getChildList().size(); j++) {
					treeElementInfo.getChildList().get(j)
							.setBuyState(treeElementInfo.BuyState);
					if (treeElementInfo.getChildList().get(j).getChildList() != null) {
						for (int m = 0; m < treeElementInfo.getChildList()
								.get(j).getChildList().size(); m++) {
							treeElementInfo.getChildList().get(j).getChildList().get(m)
									.setBuyState(treeElementInfo.BuyState);
						}
					}
				}
			}
		}
	}

	/**
	 * Binds one row. It reuses or builds the holder, then sets the connector lines, the expand
	 * indicator, progress, stars, caption and the buy/practice button. Last, it attaches click
	 * listeners and a posted runnable that capture this row's element.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A recycled view keeps the previous row's visibilities. The code below therefore sets
		// visibility for each case instead of relying on the layout's defaults.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.new_adapter_syncbook_item, null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = convertView
					.findViewById(R.id.line1);
			holder.IvLine2 = convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView
					.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.tvPractice = (ColorTextView) convertView
					.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rating);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.quantity = (TextView) convertView
					.findViewById(R.id.quantity);
			holder.framControl = convertView.findViewById(R.id.fram_control);
			holder.tvBuy = (ColorButton) convertView
					.findViewById(R.id.btn_buy);
			holder.tvTag = ((TextView) convertView
					.findViewById(R.id.sync_item_tag));
			// The holder rides on the row view's tag, so later binds of this view skip every
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Default right-hand drawable for the mode; the purchase branches further down set it
		// again for the state they match.
		if(isShuaTi==2)
		{
			holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
		}
		else
		{
			holder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal);
		}
		// The rating bar appears only in mode 1; the posted height estimate subtracts 16dp when it
		// is gone.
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


		// Final because the click listeners and the posted runnable capture it; they act on the
		// element bound now, whatever the recycled view shows later.
		final TreeElementInfo treeElement = treeElementList.get(position);
		TreeElementInfo treeElement1 = null;
		// Looks one row ahead so a deeper row can tell whether it ends its group. The guard keeps
		// position + 1 inside the list and leaves treeElement1 null for the final row.
		if (treeElementList.size() - 1 > position) {
			treeElement1 = treeElementList.get(position + 1);
		}

		// Expanded top-level row: IvLine1 is hidden and IvLine2 is shown so the line runs down
		// toward its children, and Line4 is removed.
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}

		// Collapsed top-level row: both segments are hidden and Line4 is shown instead.
		if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}

		// Any deeper row shows both segments, so the line passes through it to the next row.
		if (treeElement.SiteLevel != 1) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}

		// A collapsed deeper row followed by a top-level row, or by nothing, ends its branch:
		// IvLine2 is hidden and Line4 shown. Example: rows A (SiteLevel 1, expanded), a1, a2
		// (SiteLevel not 1), B (SiteLevel 1) give a2 this state because B follows it, while a1
		// keeps both segments.
		if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()
				&& (treeElement1 == null || treeElement1.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		holder.Line3.setVisibility(View.GONE);

		// Rows with children show an expand or fold image, with separate images for top-level and
		// deeper rows; leaves get the plain indicator.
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
		// The icon and the control frame share listeners built for this position, so tapping
		// either one toggles the row. A new instance on every bind keeps the position in step with
		// recycled views.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, position));
		// Captured by the practice listener, so its dialog checks use the counts from this bind
		// rather than from the moment of the tap.
		int userTotalQuestions = treeElement.getUserTotalQuestions();
		// 总题
		int totalQuestions = treeElement.getTotalQuestions();

		// String.format fills the tv_quantity resource with the done count first and the total
		// second.
		String strQuantity = String.format(
				context.getString(R.string.tv_quantity), userTotalQuestions,
				totalQuestions);

		// Percent done by integer division; the max keeps a zero total from dividing by zero.
		// Example: 7 of 20 gives 700 / 20 = 35; 0 of 0 gives 0 / 1 = 0.
		holder.progressBar.setProgress(userTotalQuestions * 100
				/ Math.max(totalQuestions, 1));

		// GetStars turns the element's score into 0 to 5 whole stars.
		int startCount = GetStars(treeElement.getStartCount());
		holder.ratingBar.setRating(startCount);
		holder.quantity.setText(strQuantity);

		holder.caption.setText(treeElement.getExamSiteName());

		// Hidden by default; only the expired, non-privileged top-level case below shows it again.
		holder.tvTag.setVisibility(View.GONE);

		// Top-level rows can show a buy button. The deeper rows in the outer else never do; they
		// keep practice visible and switch to the disable drawables when a paid row is unbought or
		// expired and the user lacks privilege 20.
		if (treeElement.getSiteLevel() == 1) {
			// IsFree 0 opens practice with the plain drawable and no tag, whatever BuyState holds;
			// the tap checks also block only rows whose IsFree is 1.
			if (treeElement.IsFree == 0) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				holder.tvTag.setVisibility(View.GONE);
				holder.tvTag.setTextColor(Color.parseColor("#999999"));
				if (isShuaTi != 2) {
					holder.tvPractice
							.setDrawRight(R.attr.new_btn_practice_normal);
				} else {
					holder.tvPractice
							.setDrawRight(R.attr.new_btn_analytical_normal);
				}
			} else {
				// BuyState -1 with privilege 20 keeps practice open and shows the member drawable.
				if (treeElement.getBuyState() == -1) {
					if (VipUtils.hasPrivilege(20)) {
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal_member);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal_member);
						}
					} else {
						// 过期
						holder.tvBuy.setVisibility(View.VISIBLE);
						// Without privilege 20 practice is hidden, so the only action is the buy
						// button with the renew background, and the orange tag appears.
						holder.tvPractice.setVisibility(View.GONE);
						holder.tvBuy
								.setBackgroundResource(R.attr.new_renew);
						holder.tvTag.setVisibility(View.VISIBLE);
						holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
						holder.tvTag.setText("已过期");
					}

				} else if (treeElement.getBuyState() == 0) {
					// 未购买
					if (VipUtils.hasPrivilege(20)) {
						// BuyState 0 with privilege 20 also opens practice with the member
						// drawable.
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal_member);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal_member);
						}
					} else {
						// Without privilege 20 an unbought top-level row offers only the buy
						// button.
						holder.tvBuy.setVisibility(View.VISIBLE);
						holder.tvPractice.setVisibility(View.GONE);
						holder.tvBuy
								.setBackgroundResource(R.attr.new_buy);
					}

				} else if (treeElement.getBuyState() == 1) {
					// 购买
					if (VipUtils.hasPrivilege(20)
							&& treeElement.getIsFree() == 1) {
						// BuyState 1 shows the member drawable only when privilege 20 and IsFree 1
						// both hold; any other combination gets the ordinary practice drawable.
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal_member);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal_member);
						}
					} else {
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal);
						}
					}

				}
			}
		} else {
			// Deeper rows with IsFree 0 open practice with the plain drawable.
			if (treeElement.IsFree == 0) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				if (isShuaTi != 2) {
					holder.tvPractice
							.setDrawRight(R.attr.new_btn_practice_normal);
				} else {
					holder.tvPractice
							.setDrawRight(R.attr.new_btn_analytical_normal);
				}
			} else {
				// BuyState -1 with privilege 20 gets the member drawable. Without it practice
				// stays visible but shows the disable drawable, and the tap handler then refuses
				// with a toast.
				if (treeElement.getBuyState() == -1) {
					// 过期
					if (VipUtils.hasPrivilege(20)) {
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal_member);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal_member);
						}
					} else {
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_disable);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_disable);
						}
					}

				} else if (treeElement.getBuyState() == 0) {
					// 未购买
					if (VipUtils.hasPrivilege(20)) {
						// 会员
						holder.tvBuy.setVisibility(View.GONE);
						// BuyState 0 mirrors the -1 case: member drawable with privilege 20,
						// disable drawable without it.
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal_member);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal_member);
						}
					} else {
						// 非会员
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_disable);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_disable);
						}
					}

				} else {
					// 购买
					if (VipUtils.hasPrivilege(20)) {
						// Any other BuyState, 1 included, counts as bought for deeper rows: member
						// drawable with privilege 20, plain drawable otherwise.
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal_member);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal_member);
						}
					} else {
						holder.tvBuy.setVisibility(View.GONE);
						holder.tvPractice.setVisibility(View.VISIBLE);
						if (isShuaTi != 2) {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_practice_normal);
						} else {
							holder.tvPractice
									.setDrawRight(R.attr.new_btn_analytical_normal);
						}
					}

				}
			}
		}

		// The buy tap leads to the payment screen for this row's ExamSiteId.
		holder.tvBuy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Called before TouristManager.onClick, so the host hears of the tap whatever the
				// gate then decides.
				mListener.onClickBuy();

				// TouristManager.onClick decides whether the ClickListener runs; everything that
				// opens the payment screen sits inside that callback.
				TouristManager.onClick(context, 1, 10,
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								// Logs an analytics event before the payment intent is built.
								MobclickAgent.onEvent(context, "V2_5_BuyStart");
								Intent intent = new Intent(context,
										SecurePayInfo2Activity.class);
								intent.putExtra("ExamSiteId",
										treeElement.getExamSiteId());
								// NoticeId -1 and SourceType 100 are the values passed to the
								// statistic task when the host activity's launch extras lack those
								// keys; the payment intent itself only receives the keys that were
								// present.
								int NoticeId = -1;
								int SourceType = 100;
								Bundle bd = context.getIntent().getExtras();
								if (bd != null && bd.containsKey("NoticeId")) {
									NoticeId = bd.getInt("NoticeId");
									intent.putExtra("NoticeId", NoticeId);
								}
								if (bd != null && bd.containsKey("SourceType")) {
									SourceType = bd.getInt("SourceType");
									intent.putExtra("SourceType", SourceType);
								}
								intent.putExtra("Channel", 10);
								// Hands a StatisticRunnable with the notice id and source type to
								// Utils.executeTask before the payment screen starts.
								Utils.executeTask(new StatisticRunnable(context,
										10, NoticeId, 3,
										SourceType));
								// Request code 273 lets the host's onActivityResult tell a return
								// from payment apart from the 546 used when practice opens.
								context.startActivityForResult(intent, 273);
								context.overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
								// Raises the ExamApplication refresh flags for video, handout and
								// sync exercise once the payment screen has been requested.
								ExamApplication.goRefreshVedio = true;
								ExamApplication.goRefreshHandout = true;
								ExamApplication.goRefreshSyncExercise = true;
							}
						});
			}
		});
		// Practice tap. With privilege 20 it goes straight to the finish checks. Without it, paid
		// rows that are unbought or expired are first refused with a toast. The checks and
		// launches that follow are the same in both branches and in beginExam.
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(VipUtils.hasPrivilege(20))
				{
					// In any mode other than 1, a section with nothing left to answer shows the
					// finished dialog; its positive button restarts the section with IsReset 1.
					if (isShuaTi != 1
							&& totalQuestions - userTotalQuestions == 0) {
						mCancelDialog = new CancelDialog(context, true, 0,
								treeElement, isShuaTi);
						mCancelDialog.show();
					} else if (isShuaTi != 1
							&& treeElement.getSiteLevel() == 1
							&& totalQuestions - userTotalQuestions <= 15
							&& (totalQuestions > 15)) {
						// Near-finish case: a top-level row in a mode other than 1, with more than
						// 15 questions and at most 15 left. A remainder of 0 is caught above, so
						// this inner test only matches a negative remainder (done above total),
						// which is treated as finished too. Example: total 12, done 5 skips the
						// dialog because 12 is not above 15.
						if (totalQuestions - userTotalQuestions <= 0) {
							mCancelDialog = new CancelDialog(context, true, 0,
									treeElement, isShuaTi);
						} else {
							// Reminder dialog carrying the positive remainder. Example: total 40,
							// done 30 shows 10.
							mCancelDialog = new CancelDialog(context, false,
									totalQuestions - userTotalQuestions,
									treeElement, isShuaTi);
						}

						mCancelDialog.show();
					} else {
						// No dialog needed: each mode opens DisplayPapersActivity through the
						// TouristManager gate, whose third argument compares TouristManager's two
						// exercise counters.
						if (isShuaTi == 0) {
							TouristManager.onClick(context, 1,
									5,
									TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
									new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											// Mode 0 bundle: IsReset 0 continues from where the
											// user stopped, and ExamType is 18.
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", treeElement.getSubjectId());
											bundle.putString("DisplayTitle", treeElement.getExamSiteName());
											bundle.putString("ParseMark", "SpecialExercisePaperResult");
											bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
											bundle.putInt("IsReset", 0);
											// Stores the remainder (total minus done) and the
											// total in ExamApplication before launch. Example:
											// total 40, done 30 stores 10 and 40.
											ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
											ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
											bundle.putInt("ExamType", 18);
											ExamApplication.currentId0 =  treeElement.getExamSiteId();
											ExamApplication.currentId =  treeElement.getExamSiteId();
											// tag becomes 0 for a top-level row and 1 for any
											// deeper row.
											if (treeElement.getSiteLevel() == 1)
												ExamApplication.tag = 0;
											else
												ExamApplication.tag = 1;
											Intent intent = new Intent(context, DisplayPapersActivity.class);
											intent.putExtras(bundle);
											// Shallow copy: a new ArrayList holding the same
											// element objects in the current visible order. Later
											// splicing by notifyExapanded does not change it, but
											// changes made to the elements themselves still show
											// through. Both statics end up pointing at this one
											// copy.
											ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
											for (int i=0;i<treeElementList.size();i++)
												ExamApplication.treeElementList0.add(treeElementList.get(i));
											ExamApplication.treeElementList=ExamApplication.treeElementList0;
											// Request code 546 is shared by every practice launch
											// here that goes through startActivityForResult.
											context.startActivityForResult(intent,546);
											context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
											ExamApplication.bShowFirst= true;
											ExamApplication.goRefreshVedio = true;
											ExamApplication.goRefreshSyncExercise = true;
										}
									}, 1);

						} else if (isShuaTi == 1) {
							// Mode 1 sends ExamType 17 and, unlike modes 0 and 2, sets none of the
							// remainder, id, tag, bShowFirst or refresh statics.
							TouristManager.onClick(context, 1,
									5,
									TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
									new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", treeElement.getSubjectId());
											bundle.putString("DisplayTitle", treeElement.getExamSiteName());
											bundle.putString("ParseMark", "SpecialExercisePaperResult");
											bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
											bundle.putInt("ExamType", 17);
											Intent intent = new Intent(context, DisplayPapersActivity.class);
											intent.putExtras(bundle);
											ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
											for (int i=0;i<treeElementList.size();i++)
												ExamApplication.treeElementList0.add(treeElementList.get(i));
											ExamApplication.treeElementList=ExamApplication.treeElementList0;
											context.startActivityForResult(intent,546);
											context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

										}
									}, 1);
						} else if (isShuaTi == 2) {
							TouristManager.onClick(context, 1,
									5,
									TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
									new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											Bundle bundle = new Bundle();
											bundle.putInt("SubjectID", treeElement.getSubjectId());
											bundle.putString("DisplayTitle", treeElement.getExamSiteName());
											bundle.putString("ParseMark", "SpecialExercisePaperResult");
											bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
											bundle.putInt("IsReset", 0);
											ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
											ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
											bundle.putInt("ExamType", 26);
											// Mode 2 differs from mode 0 only by ExamType 26 and
											// the AnalysisModle flag.
											bundle.putBoolean("AnalysisModle", true);
											ExamApplication.currentId0 =  treeElement.getExamSiteId();
											ExamApplication.currentId =  treeElement.getExamSiteId();
											if (treeElement.getSiteLevel() == 1)
												ExamApplication.tag = 0;
											else
												ExamApplication.tag = 1;
											Intent intent = new Intent(context, DisplayPapersActivity.class);
											intent.putExtras(bundle);
											ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
											for (int i=0;i<treeElementList.size();i++)
												ExamApplication.treeElementList0.add(treeElementList.get(i));
											ExamApplication.treeElementList=ExamApplication.treeElementList0;

											context.startActivityForResult(intent,546);
											context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
											ExamApplication.bShowFirst= true;
											ExamApplication.goRefreshVedio = true;
											ExamApplication.goRefreshSyncExercise = true;
										}
									}, 1);
						}
					}

				}else{
						// A paid row (IsFree 1) that is unbought (0) or expired (-1) stops here
						// with a toast and opens nothing; every other row falls through to the
						// same checks as the privileged branch.
						if(!VipUtils.hasPrivilege(20)){
							if (treeElement.getIsFree() == 1
									&& treeElement.getBuyState() == 0) {
								MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
								return;
							} else if (treeElement.getIsFree() == 1
									&& treeElement.getBuyState() == -1) {
								MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
								return;
							}
						}

						// From here on the logic matches the privileged branch above, so a change
						// to one should be made to both.
						if (isShuaTi != 1
								&& totalQuestions - userTotalQuestions == 0) {
							mCancelDialog = new CancelDialog(context, true, 0,
									treeElement, isShuaTi);
							mCancelDialog.show();
						} else if (isShuaTi != 1
								&& treeElement.getSiteLevel() == 1
								&& totalQuestions - userTotalQuestions <= 15
								&& totalQuestions > 15) {
							if (totalQuestions - userTotalQuestions <= 0) {
								mCancelDialog = new CancelDialog(context, true,
										0, treeElement, isShuaTi);
							} else {
								mCancelDialog = new CancelDialog(context,
										false, totalQuestions
										- userTotalQuestions,
										treeElement, isShuaTi);
							}
							mCancelDialog.show();
						} else {
							if (isShuaTi == 0) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 0);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 18);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
												ExamApplication.bShowFirst= true;
												ExamApplication.goRefreshVedio = true;
												ExamApplication.goRefreshSyncExercise = true;
											}
										}, 1);
							} else if (isShuaTi == 1) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("ExamType", 17);
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
											}
										}, 1);
							} else if (isShuaTi == 2) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 0);
												bundle.putBoolean("AnalysisModle", true);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 26);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
												ExamApplication.bShowFirst= true;
												ExamApplication.goRefreshVedio = true;
												ExamApplication.goRefreshSyncExercise = true;
											}
										}, 1);
							}
						}
				}
			}
		});


		// size the connector line to the laid-out item height, cached per element
		holder.framControl.post(new Runnable() {
			// Posting queues this on framControl's message queue, so it runs after the current
			// bind, once the row's child views can report measured heights.
			@Override
			public void run() {
				int y;
				// Height -1 means not yet computed. The line length is measured once per element
				// and cached with setHeight, so later binds of the same element reuse it even if
				// the row's content changes height.
				if (treeElement.getHeight() == -1) {
					// The line is the row-height estimate minus 17dp and the icon's height.
					// Example, with the dp terms converting to 61, 16 and 17 px: quantity 20,
					// caption 30, progress 10, rating and tag gone gives 61+20+30+10-16 = 105, and
					// a 24 px icon leaves y = 105-17-24 = 64.
					y = getHeight() - Utils.dip2px(context, 17)
							- holder.icon.getHeight();
					treeElement.setHeight(y);
				} else {
					y = treeElement.getHeight();
				}
				// Only IvLine2's height changes; setLayoutParams asks for a new layout with it.
				ViewGroup.LayoutParams layoutParams = holder.IvLine2.getLayoutParams();
				layoutParams.height = y;
				holder.IvLine2.setLayoutParams(layoutParams);
			}

			// Estimates the row height as a 61dp base plus the caption and quantity heights, plus
			// the heights of the progress bar, rating bar and tag where each is not GONE.
			private int getHeight() {
				int len = Utils.dip2px(context, 61)
						+ holder.quantity.getHeight()
						+ holder.caption.getHeight();
				if (holder.progressBar.getVisibility() != View.GONE) {
					len += holder.progressBar.getHeight();
				}
				if (holder.ratingBar.getVisibility() != View.GONE) {
					len += holder.ratingBar.getHeight();
				} else {
					// With the rating bar gone, 16dp is taken off instead of adding its height.
					len -= Utils.dip2px(context, 16);
				}
				if (holder.tvTag.getVisibility() != View.GONE) {
					len += holder.tvTag.getHeight();
				}
				return len;
			}
		});

		// The same view is returned whether it was inflated or recycled; the posted runnable
		// adjusts the line height afterwards.
		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and reused on every later bind of that
	 * view.
	 */
	static class ViewHolder {
		TextView caption;
		ColorImageView icon;
		View IvLine1;
		View IvLine2;
		TextView Line3;
		TextView Line4;
		ProgressBar progressBar;
		RatingBar ratingBar;
		TextView quantity;
		ColorButton tvBuy;
		ColorTextView tvPractice;
		TextView tvTag;
		View framControl;
	}

	/**
	 * Toggles a row on tap. It holds the list reference and a fixed position taken at bind time,
	 * so it has to be rebuilt on each bind, as getView does.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private Context context;
		private List<TreeElementInfo> treeElementList;
		private int position;

		public TreeElementIconClickListener(Context context,
											List<TreeElementInfo> treeElementList, int position) {
			this.context = context;
			this.treeElementList = treeElementList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// A leaf has nothing to expand, so the tap only shows the row's name in a toast.
			if (treeElementList.get(position).isHasChild() == false) {
				MyToast.show(context, treeElementList.get(position)
						.getExamSiteName(), Toast.LENGTH_SHORT);
			} else {
				// The list is changed first; notifyDataSetChanged then redraws from the new rows.
				notifyExapanded(position);
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * Maps a score of 0 to 100 to whole stars in steps of 20, upper bound inclusive: 1-20 gives 1,
	 * 21-40 gives 2, and so on up to 81-100 giving 5. Example: 45 gives 3. Zero, negatives and
	 * values above 100 give 0.
	 */
	private int GetStars(int data) {
		int flag = 0;
		if (data == 0) {
			// no stars
		} else if (data > 0 && data <= 20) {
			flag = 1;
		} else if (data > 20 && data <= 40) {
			flag = 2;
		} else if (data > 40 && data <= 60) {
			flag = 3;
		} else if (data > 60 && data <= 80) {
			flag = 4;
		} else if (data > 80 && data <= 100) {
			flag = 5;
		}
		return flag;
	}

	/**
	 * Expands or collapses the row at position in place; a position past the end is ignored. Rows
	 * after it are renumbered with setPosition, while rows before it keep their positions.
	 */
	public void notifyExapanded(int position) {
		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				// 折叠
				treeElementList.get(position).setExpanded(false);
				// Collapse: collect the run of following rows whose level is above this row's,
				// stopping at the first row at the same or a shallower level, so grandchildren
				// under an expanded child go too. Example: levels A 0, a1 1, x 2, a2 1, B 0,
				// collapsing A removes a1, x and a2.
				TreeElementInfo obj = treeElementList.get(position);
				List<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				for (int j = position + 1; j < treeElementList.size(); j++) {
					if (obj.getLevel() < treeElementList.get(j).getLevel()) {
						temp.add(treeElementList.get(j));
					} else {
						break;
					}
				}
				treeElementList.removeAll(temp);
				for (int i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}

			} else {
				// 展开
				TreeElementInfo obj = treeElementList.get(position);
				// Expand: the child list goes in right after this row in its stored order, each
				// child at this row's level plus one. Example: a row at 2 with three children puts
				// them at 3, 4 and 5 and shifts later rows down by three. The child list must be
				// non-null; the icon listener calls this only for rows whose isHasChild is true.
				obj.setExpanded(true);
				int level = obj.getLevel();
				List<TreeElementInfo> tempList = obj.getChildList();
				for (int i = 0; i < tempList.size(); i++) {
					TreeElementInfo element = tempList.get(i);
					element.setLevel(level + 1);
					// Children come back collapsed, because collapsing this row removed their
					// descendants from the list. A stale expanded flag would show the wrong
					// indicator, and the first tap on that child would take the collapse branch
					// and insert nothing.
					element.setExpanded(false);
					treeElementList.add(position + i + 1, element);
				}

				// Renumbers from the first inserted child to the end, covering both the new rows
				// and the shifted ones.
				for (int i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
			}
		}
	}

	/**
	 * Opens practice for the element whose ExamSiteId equals iZhiNeng, taking the mode from the
	 * isShuaTi argument instead of the field. It applies the same purchase and finish checks as a
	 * practice tap but launches directly, without the TouristManager gate.
	 */
	public void beginExam(int isShuaTi, int iZhiNeng) {
		// Set before the search, so the sync-exercise refresh flag is raised even when no row
		// matches.
		ExamApplication.goRefreshSyncExercise = true;
		TreeElementInfo treeElement = null;
		// Searches every listed row plus up to two levels of child lists without stopping at a
		// match, so the last match in search order wins. An expanded child sits both in the list
		// and in its parent's child list, so it is found on both routes.
		for (int i = 0; i < treeElementList.size(); i++) {

			// A matching row is taken without searching its own children; a non-matching row is
			// searched two levels down.
			if (treeElementList.get(i).getExamSiteId() == iZhiNeng) {
				treeElement = treeElementList.get(i);
			} else {
				List<TreeElementInfo> childList = treeElementList.get(i)
						.getChildList();
				if (childList != null) {
					for (int j = 0; j < childList.size(); j++) {

						if (childList.get(j).getExamSiteId() == iZhiNeng) {
							treeElement = childList.get(j);
						} else {
							List<TreeElementInfo> childchildList = childList
									.get(j).getChildList();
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
		// No row carries that id: a toast is shown and nothing launches.
		if (treeElement == null) {
			MyToast.show(context, "停用", Toast.LENGTH_SHORT);
		} else {
			// 做题数
			int userTotalQuestions = treeElement.getUserTotalQuestions();
			// 总题
			int totalQuestions = treeElement.getTotalQuestions();
			{
				if (VipUtils.hasPrivilege(20)) {
					// Same finished and near-finish checks as the tap path, driven by the argument
					// mode.
					if (isShuaTi != 1
							&& totalQuestions - userTotalQuestions == 0) {
						mCancelDialog = new CancelDialog(context, true, 0,
								treeElement, isShuaTi);
						mCancelDialog.show();
					} else if (isShuaTi != 1
							&& treeElement.getSiteLevel() == 1
							&& totalQuestions - userTotalQuestions <= 15
							&& (totalQuestions > 15)) {
						if (totalQuestions - userTotalQuestions <= 0) {
							mCancelDialog = new CancelDialog(context, true, 0,
									treeElement, isShuaTi);
						} else {
							mCancelDialog = new CancelDialog(context, false,
									totalQuestions - userTotalQuestions,
									treeElement, isShuaTi);
						}
						mCancelDialog.show();
					} else {
						// Direct launch: the same bundles and statics as the tap path, started
						// with request code 546.
						Bundle bundle = new Bundle();
						if (isShuaTi == 0) {
							bundle.putInt("SubjectID", treeElement.getSubjectId());
							bundle.putString("DisplayTitle", treeElement.getExamSiteName());
							bundle.putString("ParseMark", "SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 18);
							ExamApplication.currentId0 =  treeElement.getExamSiteId();
							ExamApplication.currentId =  treeElement.getExamSiteId();
							if (treeElement.getSiteLevel() == 1)
								ExamApplication.tag = 0;
							else
								ExamApplication.tag = 1;
							Intent intent = new Intent(context, DisplayPapersActivity.class);
							intent.putExtras(bundle);
							// Same shallow copy of the visible rows as in the tap path.
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i=0;i<treeElementList.size();i++)
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							ExamApplication.treeElementList=ExamApplication.treeElementList0;
							context.startActivityForResult(intent,546);
							context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							ExamApplication.bShowFirst= true;
							ExamApplication.goRefreshVedio = true;
							ExamApplication.goRefreshSyncExercise = true;

						} else if (isShuaTi == 1) {
							bundle.putInt("SubjectID", treeElement.getSubjectId());
							bundle.putString("DisplayTitle", treeElement.getExamSiteName());
							bundle.putString("ParseMark", "SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
							bundle.putInt("ExamType", 17);
							Intent intent = new Intent(context, DisplayPapersActivity.class);
							intent.putExtras(bundle);
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i=0;i<treeElementList.size();i++)
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							ExamApplication.treeElementList=ExamApplication.treeElementList0;
							context.startActivityForResult(intent,546);
							context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						} else if (isShuaTi == 2) {
							bundle.putInt("SubjectID", treeElement.getSubjectId());
							bundle.putString("DisplayTitle", treeElement.getExamSiteName());
							bundle.putString("ParseMark", "SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 26);
							bundle.putBoolean("AnalysisModle", true);
							ExamApplication.currentId0 =  treeElement.getExamSiteId();
							ExamApplication.currentId =  treeElement.getExamSiteId();
							if (treeElement.getSiteLevel() == 1)
								ExamApplication.tag = 0;
							else
								ExamApplication.tag = 1;
							Intent intent = new Intent(context, DisplayPapersActivity.class);
							intent.putExtras(bundle);
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i=0;i<treeElementList.size();i++)
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							ExamApplication.treeElementList=ExamApplication.treeElementList0;

							context.startActivityForResult(intent,546);
							context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							ExamApplication.bShowFirst= true;
							ExamApplication.goRefreshVedio = true;
							ExamApplication.goRefreshSyncExercise = true;
						}
					}

				} else {
					// Without privilege 20, paid rows that are unbought or expired stop here with
					// the same toasts as a tap.
					if (!(VipUtils.hasPrivilege(20))) {
						if (treeElement.getIsFree() == 1
								&& treeElement.getBuyState() == 0) {
							MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
							return;
						} else if (treeElement.getIsFree() == 1
								&& treeElement.getBuyState() == -1) {
							MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
							return;
						}
					}

					if (isShuaTi != 1
							&& totalQuestions - userTotalQuestions == 0) {
						mCancelDialog = new CancelDialog(context, true, 0,
								treeElement, isShuaTi);
						mCancelDialog.show();
					} else if (isShuaTi != 1
							&& treeElement.getSiteLevel() == 1
							&& totalQuestions - userTotalQuestions <= 15
							&& totalQuestions > 15) {
						if (totalQuestions - userTotalQuestions <= 0) {
							mCancelDialog = new CancelDialog(context, true, 0,
									treeElement, isShuaTi);
						} else {
							mCancelDialog = new CancelDialog(context, false,
									totalQuestions - userTotalQuestions,
									treeElement, isShuaTi);
						}
						mCancelDialog.show();
					} else {
						// Launch block identical to the privileged branch above.
						Bundle bundle = new Bundle();
						if (isShuaTi == 0) {
							bundle.putInt("SubjectID", treeElement.getSubjectId());
							bundle.putString("DisplayTitle", treeElement.getExamSiteName());
							bundle.putString("ParseMark", "SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 18);
							ExamApplication.currentId0 =  treeElement.getExamSiteId();
							ExamApplication.currentId =  treeElement.getExamSiteId();
							if (treeElement.getSiteLevel() == 1)
								ExamApplication.tag = 0;
							else
								ExamApplication.tag = 1;
							Intent intent = new Intent(context, DisplayPapersActivity.class);
							intent.putExtras(bundle);
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i=0;i<treeElementList.size();i++)
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							ExamApplication.treeElementList=ExamApplication.treeElementList0;
							context.startActivityForResult(intent,546);
							context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							ExamApplication.bShowFirst= true;
							ExamApplication.goRefreshVedio = true;
							ExamApplication.goRefreshSyncExercise = true;
						} else if (isShuaTi == 1) {
							bundle.putInt("SubjectID", treeElement.getSubjectId());
							bundle.putString("DisplayTitle", treeElement.getExamSiteName());
							bundle.putString("ParseMark", "SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
							bundle.putInt("ExamType", 17);
							Intent intent = new Intent(context, DisplayPapersActivity.class);
							intent.putExtras(bundle);
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i=0;i<treeElementList.size();i++)
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							ExamApplication.treeElementList=ExamApplication.treeElementList0;
							context.startActivityForResult(intent,546);
							context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						} else if (isShuaTi == 2) {
							bundle.putInt("SubjectID", treeElement.getSubjectId());
							bundle.putString("DisplayTitle", treeElement.getExamSiteName());
							bundle.putString("ParseMark", "SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 26);
							bundle.putBoolean("AnalysisModle", true);
							ExamApplication.currentId0 =  treeElement.getExamSiteId();
							ExamApplication.currentId =  treeElement.getExamSiteId();
							if (treeElement.getSiteLevel() == 1)
								ExamApplication.tag = 0;
							else
								ExamApplication.tag = 1;
							Intent intent = new Intent(context, DisplayPapersActivity.class);
							intent.putExtras(bundle);
							ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
							for (int i=0;i<treeElementList.size();i++)
								ExamApplication.treeElementList0.add(treeElementList.get(i));
							ExamApplication.treeElementList=ExamApplication.treeElementList0;

							context.startActivityForResult(intent,546);
							context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							ExamApplication.bShowFirst= true;
							ExamApplication.goRefreshVedio = true;
							ExamApplication.goRefreshSyncExercise = true;
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return treeElementList.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the element; callers that want the row read
	 * treeElementList.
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
	 * Full-screen confirm dialog for a finished section (bOver true) or for one with a few
	 * questions left (bOver false). Its positive button relaunches practice: from scratch with
	 * IsReset 1 when finished, or continuing with IsReset 0 otherwise.
	 */
	class CancelDialog extends Dialog implements View.OnClickListener {

		TextView tvNegative, tvPositive;
		/**
		 * Picks the message, the positive button text and whether the relaunch resets.
		 */
		boolean bOver = false;
		/**
		 * Questions left, shown in the reminder message when bOver is false.
		 */
		int number = 0;
		TreeElementInfo treeElement;
		Activity content;

		/**
		 * number and treeElement are stored for the button handler. The isShuaTi argument only
		 * picks the positive button's text; the handler reads the adapter's mode field.
		 */
		public CancelDialog(Activity context, boolean tag, int number,
							TreeElementInfo treeElement, int isShuaTi) {
			// requestWindowFeature has to come before setContentView; the window then stretches to
			// match its parent in both directions.
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			bOver = tag;
			this.number = number;
			this.treeElement = treeElement;
			setContentView(R.layout.new_view_dialog);

			TextView tv_Title = (TextView) super.findViewById(R.id.tv_message);
			TextView btn_cacel = (TextView) super
					.findViewById(R.id.btn_negative);
			TextView btn_ok = (TextView) super.findViewById(R.id.btn_positive);

			// The finished message differs for a top-level row and a deeper one, and the positive
			// button offers another round.
			if (tag) {
				if (treeElement.getSiteLevel() == 1)
					tv_Title.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
				else
					tv_Title.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");

				btn_cacel.setText("取消");
				btn_ok.setText("再刷一次");
			} else {
				// Html.fromHtml renders the remaining count inside a coloured font tag and breaks
				// the line with a br tag.
				tv_Title.setText(Html.fromHtml("提醒您：还剩  <font color='#ff8800'>"
						+ number + " </font>道题<br>马上达到终点，加油！"));
				btn_cacel.setText("取消");
				btn_ok.setText("继续做题");

				// Mode 2 gets a different positive label from the other modes.
				if (isShuaTi == 2)
					btn_ok.setText("继续看题");
				else
					btn_ok.setText("继续做题");
			}

			// Touches outside the dialog do not close it.
			setCanceledOnTouchOutside(false);
			content = context;

			findViewById();

		}

		/**
		 * Looks the two buttons up and routes both to this dialog's onClick.
		 */
		private void findViewById() {
			tvNegative = (TextView) super.findViewById(R.id.btn_negative);
			tvPositive = (TextView) super.findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				// The negative button only dismisses the adapter's current dialog.
				case R.id.btn_negative:
					mCancelDialog.dismiss();
					break;
				case R.id.btn_positive:
					// The positive button raises the sync refresh flag and dismisses before
					// launching, whichever branch follows.
					ExamApplication.goRefreshSyncExercise = true;
					mCancelDialog.dismiss();
					// Finished case: the relaunch sends IsReset 1, and modes 0 and 2 store the
					// full total as the remainder because the round starts over. Example: total 40
					// stores 40 and 40.
					if (bOver) {
						// A mode value other than 0, 1 or 2 matches no branch below, and nothing
						// launches.
						if (VipUtils.hasPrivilege(20)) {
							if (isShuaTi == 0) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 1);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 18);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;

												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

												ExamApplication.bShowFirst= true;
												ExamApplication.goRefreshVedio = true;
												ExamApplication.goRefreshSyncExercise = true;
											}
										}, 1);
							} else if (isShuaTi == 1) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {

												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putInt("IsReset", 1);
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("ExamType", 17);
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
											}
										}, 1);
							} else if (isShuaTi == 2) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 1);
												bundle.putBoolean("AnalysisModle", true);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 26);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
												ExamApplication.bShowFirst= true;
												ExamApplication.goRefreshVedio = true;
												ExamApplication.goRefreshSyncExercise = true;
											}
										}, 1);
							}
						} else {

							// Without privilege 20, paid rows that are unbought or expired get the
							// same toasts as the tap path and nothing launches.
							if (!(VipUtils.hasPrivilege(20))) {
								if (treeElement.getIsFree() == 1
										&& treeElement.getBuyState() == 0) {
									MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
									return;
								} else if (treeElement.getIsFree() == 1
										&& treeElement.getBuyState() == -1) {
									MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
									return;
								}
							}

							if (isShuaTi == 0) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 1);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 18);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
												ExamApplication.bShowFirst= true;
												ExamApplication.goRefreshVedio = true;
												ExamApplication.goRefreshSyncExercise = true;
											}
										}, 1);
							} else if (isShuaTi == 1) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putInt("IsReset", 1);
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("ExamType", 17);
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
											}
										}, 1);
							} else if (isShuaTi == 2) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 1);
												bundle.putBoolean("AnalysisModle", true);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 26);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												Intent intent = new Intent(context, DisplayPapersActivity.class);
												intent.putExtras(bundle);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												context.startActivityForResult(intent,546);
												context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
												ExamApplication.bShowFirst= true;
												ExamApplication.goRefreshVedio = true;
												ExamApplication.goRefreshSyncExercise = true;
											}
										}, 1);
							}
						}
					} else {
						// Continue case: IsReset 0 with the remainder set to total minus done. It
						// starts through IntentUtil.startDisplayPapersAcitvity instead of
						// startActivityForResult with 546 and leaves the refresh and bShowFirst
						// statics untouched.
						if (VipUtils.hasPrivilege(20)) {
							if (isShuaTi == 0) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 0);
												ExamApplication.shengYuTiShu  = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 18);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;

												IntentUtil.startDisplayPapersAcitvity(context, bundle);
											}
										}, 1);
							} else if (isShuaTi == 1) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putInt("IsReset", 0);
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("ExamType", 17);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												IntentUtil.startDisplayPapersAcitvity(context, bundle);
											}
										}, 1);
							} else {
								// This else covers mode 2 and any other value, so in the continue
								// case an unknown mode opens in analysis mode.
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 0);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putBoolean("AnalysisModle", true);
												bundle.putInt("ExamType", 26);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												IntentUtil.startDisplayPapersAcitvity(context, bundle);
											}
										}, 1);
							}
						} else {
							// Same purchase gate as the finished branch: unbought or expired paid
							// rows stop with a toast.
							if (!(VipUtils.hasPrivilege(20))) {
								if (treeElement.getIsFree() == 1
										&& treeElement.getBuyState() == 0) {
									MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
									return;
								} else if (treeElement.getIsFree() == 1
										&& treeElement.getBuyState() == -1) {
									MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
									return;
								}
							}

							if (isShuaTi == 0) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 0);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putInt("ExamType", 18);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												IntentUtil.startDisplayPapersAcitvity(context, bundle);
											}
										}, 1);
							} else if (isShuaTi == 1) {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putInt("IsReset", 0);
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("ExamType", 17);
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												IntentUtil.startDisplayPapersAcitvity(context, bundle);
											}
										}, 1);
							} else {
								TouristManager.onClick(context, 1,
										5,
										TouristManager.mTotalExerciseNum<=TouristManager.mExerciseNum,
										new TouristManager.ClickListener() {
											@Override
											public void onClick() {
												Bundle bundle = new Bundle();
												bundle.putInt("SubjectID", treeElement.getSubjectId());
												bundle.putString("DisplayTitle", treeElement.getExamSiteName());
												bundle.putString("ParseMark", "SpecialExercisePaperResult");
												bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
												bundle.putInt("IsReset", 0);
												ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
												ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
												bundle.putBoolean("AnalysisModle", true);
												bundle.putInt("ExamType", 26);
												ExamApplication.currentId0 =  treeElement.getExamSiteId();
												ExamApplication.currentId =  treeElement.getExamSiteId();
												if (treeElement.getSiteLevel() == 1)
													ExamApplication.tag = 0;
												else
													ExamApplication.tag = 1;
												ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
												for (int i=0;i<treeElementList.size();i++)
													ExamApplication.treeElementList0.add(treeElementList.get(i));
												ExamApplication.treeElementList=ExamApplication.treeElementList0;
												IntentUtil.startDisplayPapersAcitvity(context, bundle);
											}
										}, 1);
							}
						}
					}

					// Both positive paths end here; the dialog has already been dismissed.
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Lets the host react to purchases: onClickBuy is called on every buy-button tap, ahead of the
	 * TouristManager gate.
	 */
	public interface Listener{
		void onClickBuy();
	}
}
