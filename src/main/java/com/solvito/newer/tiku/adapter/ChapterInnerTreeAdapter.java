/*
 * Adapts a chapter tree for a list view by flattening the tree into rows, and expands or collapses
 * a row by splicing its children into or out of the live list. For each row, getView picks the
 * connector lines, caption, progress text, right-hand action icon, expired tag and buy-all button.
 * It decides these from the row's buy state, its level, its lock flags, VIP privilege checks and
 * global ExamApplication state. Tapping the action opens the purchase screen, or the unlock dialog
 * for a locked video. Otherwise it broadcasts a video playlist built by getListDownloadInfo, or
 * opens the handout viewer with a playlist from getListDownloadInfo1. Both playlist builders walk
 * treeElementList0, a copy of the rows taken when the list was set, so expansion does not change
 * their input.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one flat list whose order is the on-screen order; notifyExapanded edits it in place, and
 * every click listener captures a row position at bind time, so positions are only valid until the
 * next expand or collapse.
 */
public class ChapterInnerTreeAdapter extends BaseAdapter {
	protected static final String myposition = null;
	/**
	 * Kept by reference, not copied, so expand and collapse also change the caller's list object;
	 * getCount and getView both read it.
	 */
	public List<TreeElementInfo> treeElementList;
	/**
	 * Filled element by element from treeElementList whenever the list is set, so later splicing
	 * by notifyExapanded never reaches it; the playlist builders and handout counts depend on this
	 * stable order.
	 */
	private List<TreeElementInfo> treeElementList0;
	private Activity context;
	private LayoutInflater mInflater;
	/**
	 * Theme attribute drawn on the right of the practice button before the per-row icon chosen in
	 * getView replaces it.
	 */
	private int mPlayIcon;
	private boolean isVedio = true;
	/**
	 * Both boundary entries are written as a side effect of getListDownloadInfo1 and read by the
	 * handout click right after that call, so they describe only the most recent handout opened.
	 */
	private DownloadInfo mPreDownloadInfo;
	private DownloadInfo mNextDownloadInfo;
	/**
	 * Loading dialog shown while HeadMasterRun runs for a locked video and dismissed in both its
	 * success and failure callbacks.
	 */
	private MyDialog mMyDialog;
	protected Bundle bundle;
	/**
	 * Optional; when present it receives an empty message with what = 0 after every expand or
	 * collapse.
	 */
	private Handler mHandler;
	/**
	 * Recomputed by every notifyDataSetChanged through confirmChapterVipUnlock, so it reflects the
	 * VIP state at the last redraw.
	 */
	private boolean mVipUnlock = false;
	private boolean mVipOpen;
	/**
	 * Created fresh in callback each time and dismissed after the delayed WeChat launch.
	 */
	private MyLoadingDialog mMyLoadingDialog;
	private boolean isFirstWorning;

	@SuppressWarnings("deprecation")
	public ChapterInnerTreeAdapter(Activity context,List<TreeElementInfo> mList, boolean isVedio) {
		this.context = context;
		mMyDialog = new MyDialog(context,R.style.dialog);
		mInflater = LayoutInflater.from(context);
		treeElementList = mList;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < treeElementList.size(); i++) {
			treeElementList0.add(treeElementList.get(i));
		}
		this.isVedio = isVedio;
		setData();
	}

	/**
	 * Same setup as the three-argument constructor, plus a handler that notifyExapanded signals
	 * after each structural change.
	 */
	public ChapterInnerTreeAdapter(Activity context, List<TreeElementInfo> mList, boolean isVedio, Handler handler) {
		this.context = context;
		mMyDialog = new MyDialog(context,R.style.dialog);
		mInflater = LayoutInflater.from(context);
		treeElementList = mList;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < treeElementList.size(); i++) {
			treeElementList0.add(treeElementList.get(i));
		}
		this.isVedio = isVedio;
		mHandler = handler;
		setData();
	}

	/**
	 * Replaces both the live list and the snapshot, then resets the icon. It does not call
	 * notifyDataSetChanged, so the caller must refresh the view afterwards.
	 */
	public void setList(List<TreeElementInfo> mList, boolean isVedio) {
		treeElementList = mList;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < treeElementList.size(); i++) {
			treeElementList0.add(treeElementList.get(i));
		}
		this.isVedio = isVedio;
		setData();
	}

	/**
	 * Sets the default play icon attribute from the video flag; getView later overwrites the
	 * drawable with the per-row icon.
	 */
	private void setData() {
		if (isVedio) {
			mPlayIcon = R.attr.new_chapter_play_icon;
		} else {
			mPlayIcon = R.attr.new_chapter_play_icon;
		}
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		final TreeElementInfo treeElement;
		ViewHolder holder;
		// A recycled row keeps the views and the visibility left by its previous element, so every
		// visibility used below must be set again on every path.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.new_adapter_treechapter_item, null);
			holder = new ViewHolder();
			holder.caption = (ColorTextView) convertView
					.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView
					.findViewById(com.baidu.fsg.api.R.id.icon);
			holder.IvLine1 = convertView.findViewById(com.baidu.fsg.api.R.id.line1);
			holder.IvLine2 = convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(com.baidu.fsg.api.R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.tvPractice = (ColorTextView) convertView
					.findViewById(R.id.btn_practice);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
			holder.framControl=convertView.findViewById(R.id.fram_control);
			holder.tvTag = (TextView) convertView.findViewById(R.id.sync_item_tag);
			holder.buy_tv = (TextView) convertView.findViewById(R.id.buy_tv);
			holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		treeElement = treeElementList.get(position);

		// Default icon set first so the practice button has a drawable even before the switch
		// below decides the real one.
		holder.tvPractice.setDrawRight(mPlayIcon);
		// Hidden by default because a recycled row may still show the tag; only expired leaf rows
		// without privilege 19 set it visible again further down.
		holder.tvTag.setVisibility(View.GONE);
		// The next row is looked at to learn whether this child is the last one before the next
		// top-level row, or the last row of the list, which decides whether its connector line
		// ends here.
		TreeElementInfo treeElement1 = null;
		if(treeElementList.size() - 1 > position){
			treeElement1 = treeElementList.get(position + 1);
		}
		// Expanded top-level row: line below the icon drawn, line above hidden, so the connector
		// starts at this row and runs into its children.
		if(treeElement.isExpanded() && treeElement.SiteLevel == 1){
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		
		// Collapsed top-level row: neither vertical line drawn, and Line4 is shown in place of
		// Line3.
		if(!treeElement.isExpanded() && treeElement.SiteLevel == 1){
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		
		// Any child row starts with both vertical lines drawn so the connector passes through it.
		if(treeElement.SiteLevel != 1){
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		
		// A collapsed child whose next row is top level, or which ends the list, keeps only the
		// upper line, which closes the connector. Example: rows [Ch1, s1, s2, Ch2] give s2 this
		// case because the next row, Ch2, is level 1.
		if(treeElement.SiteLevel != 1 && !treeElement.isExpanded() && (treeElement1 == null || treeElement1.SiteLevel == 1)){
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		// Hides Line3 on every row, whatever the branches above chose for it.
		holder.Line3.setVisibility(View.GONE);
		// Guide rows use INVISIBLE rather than GONE, so the bar keeps its space and still counts
		// in the height measured in the post-layout runnable.
		if (treeElement.getIsGuide() == 1) {
			holder.progressBar.setVisibility(View.INVISIBLE);
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		// Icon and frame share the same toggle; the listener stores the position of this bind, and
		// it only acts when the row has children.
		holder.icon
				.setOnClickListener(new TreeElementIconClickListener(context,
						treeElementList, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(context,
				treeElementList, position));

		// In video mode the download indicator shows only when the local video file for this row
		// exists; the purchased-leaf branches below check it again.
		if (isVedio) {
			holder.tvPractice.setDrawRight(mPlayIcon);
			String path = MediaUtil.getVadioFile(treeElement.getVideoId()).getAbsolutePath();
			File video = new File(path);
			if (!video.exists()) {
				holder.tv_download.setVisibility(View.GONE);
			} else {
				holder.tv_download.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvPractice.setDrawRight(mPlayIcon);
		}

		int userTotalQuestions = treeElement.getUserTotalQuestions();
		
		int totalQuestions = treeElement.getTotalQuestions();
		
		
		// Adding 30 before dividing by 60 rounds to the nearest whole unit of 60 instead of
		// truncating. Example: 89 gives 119 / 60 = 1, 90 gives 120 / 60 = 2, and 29 gives 0.
		String strQuantity = String.format(context.getString(R.string.tv_quantity1),(userTotalQuestions + 30) / 60,(totalQuestions + 30) / 60);
		// Top-level guide rows show only the learner count; other top-level rows get it appended
		// after fixed padding spaces.
		if(treeElement.getSiteLevel() == 1 && treeElement.getIsGuide() == 1){
			strQuantity = treeElement.getLearncount() + "人在学";
		}else if(treeElement.getSiteLevel() == 1){
			strQuantity = strQuantity + "            " + treeElement.getLearncount() + "人在学";
		}
		
		// Non-video mode replaces all of the above with raw counts, so the learner count is lost
		// here, and rows without children get empty text.
		if(!isVedio){
			strQuantity = String.format(context.getString(R.string.tv_quantity2),userTotalQuestions,totalQuestions);
			if(!treeElement.isHasChild()){
				strQuantity = "";
			}
		}
		
		// Checked last, so an isUpload of 0 overrides every text chosen before it.
		if(treeElement.getIsUpload() == 0){
			strQuantity = "未上线";
		}
		holder.quantity.setText(strQuantity);
		
		// Integer percentage with the divisor held at least 1, so a total of 0 cannot divide by
		// zero. Example: 7 of 20 gives 35; 5 of 0 gives 500, which the progress bar clamps to its
		// maximum.
		holder.progressBar.setProgress(userTotalQuestions * 100
				/ Math.max(totalQuestions, 1));

		holder.quantity.setText(strQuantity);
		holder.caption.setText(treeElement.getExamSiteName());
	
		// Caption drawn in the lighter colour when the global lock flag is 0 and this row's video
		// is locked; every other row gets the darker colour, so recycled rows reset too.
		if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
				holder.caption.setColorResource(R.attr.new_wenzi_zhong);
		}else{
			holder.caption.setColorResource(R.attr.new_wenzi_shen);
		}
		int icon;
		// Indicator shows fold or expand state with separate art for level 1 and deeper levels;
		// leaf rows get the plain indicator.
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
		/**学习指南*/
		if (treeElement.getIsGuide() == 1) {
			holder.icon.setImageRes(R.attr.new_learning_guide);
		}
		// Level 1 rows: the switch on buy state sets the arrow, the buy-all button, the expired
		// tag, the download indicator and the action icon. Parent rows get the transparent icon so
		// that only the arrow is visible.
		if (treeElement.getSiteLevel() == 1) {
			switch (treeElement.getBuyState()) {
			// Expired parent row. With privilege 19 it only shows the arrow. Without it, an
			// expanded chapter counts descendants two levels deep whose BuyState is not 1, and
			// shows the renew-all button only when at least two remain. Example: child A (leaf, 0)
			// plus child B with grandchildren 1, 0, -1 gives n = 1 + 2 = 3, so the button shows.
			case -1:// 过期
				if (treeElement.isHasChild()) {
					holder.arrow.setVisibility(View.VISIBLE);
					if (VipUtils.hasPrivilege(19)) {
						holder.buy_tv.setVisibility(View.GONE);
						if (treeElement.isExpanded()) {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
						} else {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
					} else {
						if (treeElement.isExpanded()) {
							int n = 0;
							List<TreeElementInfo> list = treeElement
									.getChildList();
							for (int i = 0; i < list.size(); i++) {
								TreeElementInfo info = list.get(i);
								if (info.isHasChild()) {
									List<TreeElementInfo> list2 = info
											.getChildList();
									for (int j = 0; j < list2.size(); j++) {
										if (list2.get(j).BuyState != 1) {
											n++;
										}
									}
								} else {
									if (info.BuyState != 1) {
										n++;
									}
								}
							}
							if (n >= 2) {
								holder.buy_tv.setVisibility(View.VISIBLE);
								holder.buy_tv.setText("续费全章");
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							} else {
								holder.buy_tv.setVisibility(View.GONE);
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							}
						} else {
							holder.buy_tv.setVisibility(View.GONE);
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
						holder.tvTag.setVisibility(View.GONE);
						holder.tv_download.setVisibility(View.GONE);
					}
					icon = R.attr.new_alpha_icon;
					break;
				}
				// From here on the expired row is a leaf, so the arrow and buy-all button never
				// apply.
				holder.arrow.setVisibility(View.GONE);
				holder.buy_tv.setVisibility(View.GONE);
				// Privilege 19 turns an expired leaf into a member play or analysis icon with no
				// expired tag.
				if (VipUtils.hasPrivilege(19)) {
					if (isVedio) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_btn_analytical_normal_member;
					}
					holder.tvTag.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					break;
				}

				// In video mode an active trial (mChapterShiTingInfo.State) still offers play on
				// an expired item; otherwise, and always in handout mode, the renew icon is shown.
				if (isVedio) {
					if (ExamApplication.mChapterShiTingInfo.State) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_renew;
					}
				} else {
					icon = R.attr.new_renew;
				}
				holder.tv_download.setVisibility(View.GONE);
				// Only reached by expired leaf rows without privilege 19, which are the only rows
				// that show the orange tag.
				holder.tvTag.setVisibility(View.VISIBLE);
				holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
				holder.tvTag.setText("已过期");
				break;
			case 0:// 未购买
				// Not-purchased parent row. It follows the expired parent logic, with the same
				// two-level count of descendants whose BuyState is not 1 and the same threshold of
				// two, but with the buy-all-chapter label and no expired tag.
				if (treeElement.isHasChild()) {
					holder.arrow.setVisibility(View.VISIBLE);
					if (VipUtils.hasPrivilege(19)) {
						holder.buy_tv.setVisibility(View.GONE);
						holder.tv_download.setVisibility(View.GONE);
						if (treeElement.isExpanded()) {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
						} else {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
					} else {
						if (treeElement.isExpanded()) {
							int n = 0;
							List<TreeElementInfo> list = treeElement
									.getChildList();
							for (int i = 0; i < list.size(); i++) {
								TreeElementInfo info = list.get(i);
								if (info.isHasChild()) {
									List<TreeElementInfo> list2 = info
											.getChildList();
									for (int j = 0; j < list2.size(); j++) {
										if (list2.get(j).BuyState != 1) {
											n++;
										}
									}
								} else {
									if (info.BuyState != 1) {
										n++;
									}
								}
							}
							if (n >= 2) {
								holder.buy_tv.setVisibility(View.VISIBLE);
								holder.buy_tv.setText("购买全章");
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							} else {
								holder.buy_tv.setVisibility(View.GONE);
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							}
						} else {
							holder.buy_tv.setVisibility(View.GONE);
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
						holder.tvTag.setVisibility(View.GONE);
						holder.tv_download.setVisibility(View.GONE);
					}
					icon = R.attr.new_alpha_icon;
					break;
				}
				holder.arrow.setVisibility(View.GONE);
				holder.buy_tv.setVisibility(View.GONE);
				// Not-purchased leaf with privilege 19 shows the member icon, the same as an
				// expired one.
				if (VipUtils.hasPrivilege(19)) {
					if (isVedio) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_btn_analytical_normal_member;
					}
					holder.tvTag.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					break;
				}
				holder.tvTag.setVisibility(View.GONE);
				holder.tv_download.setVisibility(View.GONE);
				// Without privilege 19, only an active trial in video mode avoids the buy icon.
				if (isVedio) {
					if (ExamApplication.mChapterShiTingInfo.State) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_buy;
					}
				} else {
					icon = R.attr.new_buy;
				}
				break;
			default:// 已购买
				// Purchased, which covers any buy state other than -1 and 0. Parent rows again
				// show just the arrow, which reflects the expand state.
				holder.tvTag.setVisibility(View.GONE);
				if (treeElement.isHasChild()) {
					holder.arrow.setVisibility(View.VISIBLE);
					holder.buy_tv.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					if (treeElement.isExpanded()) {
						holder.arrow
								.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
					} else {
						holder.arrow
								.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
					}
					icon = R.attr.new_alpha_icon;
					break;
				}
				holder.arrow.setVisibility(View.GONE);
				holder.buy_tv.setVisibility(View.GONE);
				// Purchased leaf. The checks run in order: a locked video while the global lock is
				// 0, then a locked video alone; both give the VIP unlock icon when privilege 4 is
				// held and differ only in the fallback icon. Unlocked items with privilege 19 get
				// the member icon only when the real course price is above 0.
				if (isVedio) {
					if (ExamApplication.IsLock == 0
							&& treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.new_chapter_lock_icon;
						}
					} else if (treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.home_ic_jiesuo;
						}
					} else if (VipUtils.hasPrivilege(19)) {
						if (treeElement.getRealCoursePrice() > 0) {
							icon = R.attr.new_btn_play_normal_member;
						} else {
							icon = R.attr.new_chapter_play_icon;
						}
					} else {
						icon = R.attr.new_chapter_play_icon;
					}
					// A null file leaves the path empty rather than failing here; the download
					// indicator then follows whether that path exists.
					File file = MediaUtil.getVadioFile(treeElement.getVideoId());
					String path = "";
					if(file != null){
						path = file.getAbsolutePath();
					}
					File video = new File(path);
					if (!video.exists()) {
						holder.tv_download.setVisibility(View.GONE);
					} else {
						holder.tv_download.setVisibility(View.VISIBLE);
					}
				} else {
					// Handout mode applies the same lock and privilege order as video mode, but
					// with the analysis and view icons instead of play.
					if (ExamApplication.IsLock == 0
							&& treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.new_chapter_lock_icon;
						}
					} else if (treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.home_ic_jiesuo;
						}
					} else if (VipUtils.hasPrivilege(19)) {
						if (treeElement.getRealCoursePrice() > 0) {
							icon = R.attr.new_btn_analytical_normal_member;
						} else {
							icon = R.attr.new_chapter_see_icon;
						}
					} else {
						icon = R.attr.new_chapter_see_icon;
					}
					// Handout download state is looked up by the lecture id as a string, not by a
					// file path.
					if(!MediaUtil.getHandoutFileStuas(treeElement.getLectureId() + "")){
						holder.tv_download.setVisibility(View.GONE);
					}else{
						holder.tv_download.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		} else 	if (treeElement.getSiteLevel() == 2) {
			switch (treeElement.getBuyState()) {
			case -1:// 过期
				if (treeElement.isHasChild()) {
					holder.arrow.setVisibility(View.VISIBLE);
					if (VipUtils.hasPrivilege(19)) {
						holder.buy_tv.setVisibility(View.GONE);
						if (treeElement.isExpanded()) {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
						} else {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
					} else {
						if (treeElement.isExpanded()) {
							// Example: direct children with BuyState 0, 1 and -1 give n = 2, which
							// shows the renew-all-section button; children 1, 1 and 0 give n = 1,
							// which hides it.
							int n = 0;
							List<TreeElementInfo> list = treeElement
									.getChildList();
							for (int i = 0; i < list.size(); i++) {
								TreeElementInfo info = list.get(i);
								if (info.BuyState != 1) {
									n++;
								}
							}
							if (n >= 2) {
								holder.buy_tv.setVisibility(View.VISIBLE);
								holder.buy_tv.setText("续费全节");
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							} else {
								holder.buy_tv.setVisibility(View.GONE);
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							}
						} else {
							holder.buy_tv.setVisibility(View.GONE);
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
						holder.tvTag.setVisibility(View.GONE);
						holder.tv_download.setVisibility(View.GONE);
					}
					icon = R.attr.new_alpha_icon;
					break;
				}
				holder.arrow.setVisibility(View.GONE);
				holder.buy_tv.setVisibility(View.GONE);
				if (VipUtils.hasPrivilege(19)) {
					if (isVedio) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_btn_analytical_normal_member;
					}
					holder.tvTag.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					break;
				}

				if (isVedio) {
					if (ExamApplication.mChapterShiTingInfo.State) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_renew;
					}
				} else {
					icon = R.attr.new_renew;
				}
				holder.tv_download.setVisibility(View.GONE);
				holder.tvTag.setVisibility(View.VISIBLE);
				holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
				holder.tvTag.setText("已过期");
				break;
			case 0:// 未购买
				if (treeElement.isHasChild()) {
					holder.arrow.setVisibility(View.VISIBLE);
					if (VipUtils.hasPrivilege(19)) {
						holder.buy_tv.setVisibility(View.GONE);
						holder.tv_download.setVisibility(View.GONE);
						if (treeElement.isExpanded()) {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
						} else {
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
					} else {
						if (treeElement.isExpanded()) {
							// Same one-level count as the expired case above, with the
							// buy-all-section label when at least two children are unpaid.
							int n = 0;
							List<TreeElementInfo> list = treeElement
									.getChildList();
							for (int i = 0; i < list.size(); i++) {
								TreeElementInfo info = list.get(i);
								if(info.BuyState!=1){
									n++;
								}
							}
							if (n >= 2) {
								holder.buy_tv.setVisibility(View.VISIBLE);
								holder.buy_tv.setText("购买全节");
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							} else {
								holder.buy_tv.setVisibility(View.GONE);
								holder.arrow
										.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
							}
						} else {
							holder.buy_tv.setVisibility(View.GONE);
							holder.arrow
									.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
						}
						holder.tvTag.setVisibility(View.GONE);
						holder.tv_download.setVisibility(View.GONE);
					}
					icon = R.attr.new_alpha_icon;
					break;
				}
				holder.arrow.setVisibility(View.GONE);
				holder.buy_tv.setVisibility(View.GONE);
				if (VipUtils.hasPrivilege(19)) {
					if (isVedio) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_btn_analytical_normal_member;
					}
					holder.tvTag.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					break;
				}
				holder.tvTag.setVisibility(View.GONE);
				holder.tv_download.setVisibility(View.GONE);
				if (isVedio) {
					if (ExamApplication.mChapterShiTingInfo.State) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_buy;
					}
				} else {
					icon = R.attr.new_buy;
				}
				break;
			default:// 已购买
				holder.tvTag.setVisibility(View.GONE);
				if (treeElement.isHasChild()) {
					holder.arrow.setVisibility(View.VISIBLE);
					holder.buy_tv.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					if (treeElement.isExpanded()) {
						holder.arrow
								.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
					} else {
						holder.arrow
								.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
					}
					icon = R.attr.new_alpha_icon;
					break;
				}
				holder.arrow.setVisibility(View.GONE);
				holder.buy_tv.setVisibility(View.GONE);
				if (isVedio) {
					if (ExamApplication.IsLock == 0
							&& treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.new_chapter_lock_icon;
						}
					} else if (treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.home_ic_jiesuo;
						}
					} else if (VipUtils.hasPrivilege(19)) {
						if (treeElement.getRealCoursePrice() > 0) {
							icon = R.attr.new_btn_play_normal_member;
						} else {
							icon = R.attr.new_chapter_play_icon;
						}
					} else {
						icon = R.attr.new_chapter_play_icon;
					}
					File file = MediaUtil.getVadioFile(treeElement.getVideoId());
					String path = "";
					if(file != null){
						path = file.getAbsolutePath();
					}
					File video = new File(path);
					if (!video.exists()) {
						holder.tv_download.setVisibility(View.GONE);
					} else {
						holder.tv_download.setVisibility(View.VISIBLE);
					}
				} else {
					if (ExamApplication.IsLock == 0
							&& treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.new_chapter_lock_icon;
						}
					} else if (treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.home_ic_jiesuo;
						}
					} else if (VipUtils.hasPrivilege(19)) {
						if (treeElement.getRealCoursePrice() > 0) {
							icon = R.attr.new_btn_analytical_normal_member;
						} else {
							icon = R.attr.new_chapter_see_icon;
						}
					} else {
						icon = R.attr.new_chapter_see_icon;
					}

					if(!MediaUtil.getHandoutFileStuas(treeElement.getLectureId()+"")){
						holder.tv_download.setVisibility(View.GONE);
					}else{
						holder.tv_download.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
	
		} else {
			// Rows deeper than level 2, or at any level other than 1 and 2, never show the arrow
			// or buy-all button and have no parent branch, so buy state alone decides.
			holder.arrow.setVisibility(View.GONE);
			holder.buy_tv.setVisibility(View.GONE);
			switch (treeElement.getBuyState()) {
			case -1:
				// Expired deep row with privilege 19 shows the member icon with no tag.
				if (VipUtils.hasPrivilege(19)) {
					if (isVedio) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_btn_analytical_normal_member;
					}
					holder.tvTag.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					break;
				}
				if (isVedio) {
					if (ExamApplication.mChapterShiTingInfo.State) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_renew;
					}
				} else {
					icon = R.attr.new_renew;
				}
				holder.tv_download.setVisibility(View.GONE);
				holder.tvTag.setVisibility(View.VISIBLE);
				holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
				holder.tvTag.setText("已过期");
				break;
			case 0:
				// Not-purchased deep row: the same privilege and trial rules as at the upper
				// levels, without any tag.
				if (VipUtils.hasPrivilege(19)) {
					if (isVedio) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_btn_analytical_normal_member;
					}
					holder.tvTag.setVisibility(View.GONE);
					holder.tv_download.setVisibility(View.GONE);
					break;
				}
				holder.tvTag.setVisibility(View.GONE);
				holder.tv_download.setVisibility(View.GONE);
				if (isVedio) {
					if (ExamApplication.mChapterShiTingInfo.State) {
						icon = R.attr.new_btn_play_normal_member;
					} else {
						icon = R.attr.new_buy;
					}
				} else {
					icon = R.attr.new_buy;
				}
				break;
			default:
				// Purchased deep rows test getIsFree() == 0 instead of the course price to choose
				// the member icon.
				if (isVedio) {
					File file = MediaUtil.getVadioFile(treeElement.getVideoId());
					String path = "";
					if(file != null){
						path = file.getAbsolutePath();
					}
					
					if (ExamApplication.IsLock == 0
							&& treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.new_chapter_lock_icon;
						}
					} else if (treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.home_ic_jiesuo;
						}
					} else if (VipUtils.hasPrivilege(19)) {
						if (treeElement.getIsFree() == 0) {
							icon = R.attr.new_btn_play_normal_member;
						} else {
							icon = R.attr.new_chapter_play_icon;
						}
					} else {
						// Without privilege 19, an active trial gives the member play icon even on
						// a purchased, unlocked video.
						if (ExamApplication.mChapterShiTingInfo.State) {
							icon = R.attr.new_btn_play_normal_member;
						} else {
							icon = R.attr.new_chapter_play_icon;
						}
					}
					File video = new File(path);
					if (!video.exists()) {
						holder.tv_download.setVisibility(View.GONE);
					} else {
						holder.tv_download.setVisibility(View.VISIBLE);
					}
				} else {
					if (ExamApplication.IsLock == 0
							&& treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.new_chapter_lock_icon;
						}
					} else if (treeElement.getIsLockVideo() == 1) {
						if (VipUtils.hasPrivilege(4)) {
							icon = R.attr.new_ic_jiesuo_vip;
						} else {
							icon = R.attr.home_ic_jiesuo;
						}
					} else if (VipUtils.hasPrivilege(19)) {
						if (treeElement.getIsFree() == 0) {
							icon = R.attr.new_btn_analytical_normal_member;
						} else {
							icon = R.attr.new_chapter_see_icon;
						}
					} else {
						icon = R.attr.new_chapter_see_icon;
					}
					
					// As at the upper levels, the handout indicator depends only on the downloaded
					// state for the lecture id.
					if(!MediaUtil.getHandoutFileStuas(treeElement.getLectureId()+"")){
						holder.tv_download.setVisibility(View.GONE);
					}else{
						holder.tv_download.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
		// Applies the single icon chosen by the switches above, replacing the default set at the
		// start of the method.
		holder.tvPractice.setDrawRight(icon);
		// Shadows the field with a final local so the anonymous listeners below can capture it.
		final Activity context = this.context;
		// The action tap resets the trial flag, then gates by level. Parent rows at levels 1 and 2
		// do nothing. Unpaid or expired items without privilege 19 go to purchase, unless a trial
		// is active in video mode, in which case IsShiTing is set to true. Items with isUpload 0
		// only show a toast. Whatever passes all three goes on to play or open.
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isShowDialog = false;
				// Cleared on every tap so a trial flag from an earlier row cannot carry over; only
				// the trial branches below set it back to true.
				ExamApplication.IsShiTing = false;
				if (treeElement.getSiteLevel() == 1) {
					if (treeElement.isHasChild()) {
						return;
					}
	
					// Buy path: wrapped in TouristManager.onClick, which calls the listener only
					// when its own check allows. The intent opens the pay screen with request code
					// 273, and the three refresh flags are set so the video, handout and exercise
					// screens reload after purchase.
					if(treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)){
						if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
							TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener(){
	
								@Override
								public void onClick() {
									MobclickAgent
									.onEvent(context, "V2_5_BuyStart");
									Intent intent = new Intent(
											context,
											SecurePayInfo2Activity.class);
									intent.putExtra("ExamSiteId",
											treeElement.getExamSiteId());
									ExamApplication.goRefreshVedio=true;
									ExamApplication.goRefreshHandout=true;
									ExamApplication.goRefreshSyncExercise=true;
									intent.putExtra("chapterType", isVedio);
									Log.v("BuyState", "isVedio: "+isVedio);
									Log.v("BuyState", "treeElement.getExamSiteId(): "+treeElement.getExamSiteId());
									intent.putExtra("Channel", 50);
									intent.putExtra("NoticeId", -1);
									intent.putExtra("SourceType",ExamApplication.sourceType);
									Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
		                            context.startActivityForResult(intent,273);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}});
							return;
						}
						ExamApplication.IsShiTing = true;
					}
					
					// Renew path for expired items: same pay screen and request code, but
					// SourceType and the statistic use a fixed 1 instead of
					// ExamApplication.sourceType.
					if(treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)){
						if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
							TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener(){
				
								@Override
								public void onClick() {
									Intent intent = new Intent(
											context,
											SecurePayInfo2Activity.class);
									intent.putExtra("ExamSiteId",
											treeElement.getExamSiteId());
									intent.putExtra("chapterType", isVedio);
									intent.putExtra("Channel", 50);
									intent.putExtra("NoticeId", -1);
									intent.putExtra("SourceType",1);
									Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
									context.startActivityForResult(intent,273);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									ExamApplication.goRefreshVedio=true;
									ExamApplication.goRefreshHandout=true;
									ExamApplication.goRefreshSyncExercise=true;
									MobclickAgent
									.onEvent(context, "V2_5_BuyStart");
								}});
							return;
						}
						ExamApplication.IsShiTing = true;
					}
					
					// Checked only after the purchase gates, so an unpaid item that is not online
					// still goes to purchase first.
					if (treeElement.getIsUpload() == 0) {
						MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
						return;
					}
				} else if (treeElement.getSiteLevel() == 2) {
					if (treeElement.isHasChild()) {
						return;
					}
	
					if(treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)){
						if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
							TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener(){
	
								@Override
								public void onClick() {
									MobclickAgent
									.onEvent(context, "V2_5_BuyStart");
									Intent intent = new Intent(
											context,
											SecurePayInfo2Activity.class);
									intent.putExtra("ExamSiteId",
											treeElement.getExamSiteId());
									ExamApplication.goRefreshVedio=true;
									ExamApplication.goRefreshHandout=true;
									ExamApplication.goRefreshSyncExercise=true;
									intent.putExtra("chapterType", isVedio);
									Log.v("BuyState", "isVedio: "+isVedio);
									Log.v("BuyState", "treeElement.getExamSiteId(): "+treeElement.getExamSiteId());
									intent.putExtra("Channel", 50);
									intent.putExtra("NoticeId", -1);
									intent.putExtra("SourceType",ExamApplication.sourceType);
									Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
		                            context.startActivityForResult(intent,273);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}});
							return;
						}
						ExamApplication.IsShiTing = true;
					}
					
					if(treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)){
						if (!isVedio || !ExamApplication.mChapterShiTingInfo.State) {
									TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener(){
				
										@Override
										public void onClick() {
											Intent intent = new Intent(
													context,
													SecurePayInfo2Activity.class);
											intent.putExtra("ExamSiteId",
													treeElement.getExamSiteId());
											intent.putExtra("chapterType", isVedio);
											intent.putExtra("Channel", 50);
											intent.putExtra("NoticeId", -1);
											intent.putExtra("SourceType",1);
											Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
											context.startActivityForResult(intent,
													273);
											context.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation);
											ExamApplication.goRefreshVedio=true;
											ExamApplication.goRefreshHandout=true;
											ExamApplication.goRefreshSyncExercise=true;
											MobclickAgent
													.onEvent(context, "V2_5_BuyStart");
										}});
					return;
				}
				ExamApplication.IsShiTing = true;
			}
					
					if (treeElement.getIsUpload() == 0) {
						MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
						return;
					}
				} else {
					// Deeper rows skip the has-children check, because rows at these levels are
					// never treated as parents here.
					if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
						if(!isVedio || !ExamApplication.mChapterShiTingInfo.State){
							TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener(){
								
								@Override
								public void onClick() {
									MobclickAgent
									.onEvent(context, "V2_5_BuyStart");
									
									Intent intent = new Intent(
											context, SecurePayInfo2Activity.class);
									intent.putExtra("ExamSiteId",
											treeElement.getExamSiteId());
									ExamApplication.goRefreshVedio=true;
									ExamApplication.goRefreshHandout=true;
									ExamApplication.goRefreshSyncExercise=true;
									intent.putExtra("chapterType", isVedio);
									Log.v("BuyState", "isVedio: "+isVedio);
									Log.v("BuyState", "treeElement.getExamSiteId(): "+treeElement.getExamSiteId());
									intent.putExtra("Channel", 50);
									intent.putExtra("NoticeId", -1);
									intent.putExtra("SourceType",ExamApplication.sourceType);
									Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
		                            context.startActivityForResult(intent,273);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}});
							
							return;
						}
						ExamApplication.IsShiTing = true;
					}
					if(treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)){
						if(!isVedio || !ExamApplication.mChapterShiTingInfo.State){
							TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener(){
								
								@Override
								public void onClick() {
									Intent intent = new Intent(
											context, SecurePayInfo2Activity.class);
									intent.putExtra("ExamSiteId",
											treeElement.getExamSiteId());
									intent.putExtra("chapterType", isVedio);
									intent.putExtra("Channel", 50);
									intent.putExtra("NoticeId", -1);
									intent.putExtra("SourceType",1);
									Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
									context.startActivityForResult(intent,
											273);
									context.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									ExamApplication.goRefreshVedio=true;
									ExamApplication.goRefreshHandout=true;
									ExamApplication.goRefreshSyncExercise=true;
									MobclickAgent
											.onEvent(context, "V2_5_BuyStart");
								}});
							return;
						}
						ExamApplication.IsShiTing = true;
					}
					if (treeElement.getIsUpload() == 0) {
						MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
						return;
					}
				}

				// In video mode the dialog flag is set when the tourist video quota is used up, or
				// when a tourist opens a locked video while the global lock is 0. Since && binds
				// tighter than ||, the quota test alone is enough to set it.
				if (isVedio) {
					if (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum || ExamApplication.getAccountInfo().isTourist && 
							ExamApplication.IsLock==0
							&& treeElement.getIsLockVideo() == 1) {
							isShowDialog = true;
					}
					TouristManager.onClick(context, 1, 6, isShowDialog, new TouristManager.ClickListener() {
	
						@Override
						public void onClick() {
							// A locked video without privilege 4 never plays from here. It shows
							// the loading dialog and runs HeadMasterRun: on success it opens the
							// unlock dialog, whose add action calls callback(5) and whose refresh
							// is forwarded to this adapter's listener; on failure it shows the QR
							// code dialog.
							if (ExamApplication.IsLock == 0
									&& treeElement.getIsLockVideo() == 1
									&& !VipUtils.hasPrivilege(4)) {
								mMyDialog.setTextTip("加载中");
								mMyDialog.show();
								Utils.executeTask(new HeadMasterRun(context, new HeadMasterRun.Listener(){

									@Override
									public void success() {
										if(mMyDialog != null){
											mMyDialog.dismiss();
										}
										// Stored in a static field on ExamApplication, so it
										// outlives this row and this adapter.
										ExamApplication.unlockDialog1 = new UnlockDialog1(context, true, new UnlockDialog1.Listener1(){

											@Override
											public void onAddWeiXin() {
												callback(5);													
											}											
										});
										ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener(){

											@Override
											public void refresh() {
												// The adapter listener may be unset; the null check
												// makes the refresh a no-op in that case.
												if(listener != null){
													listener.refresh();
												}
											}});
									}

									@Override
									public void failed() {
										if(mMyDialog != null){
											mMyDialog.dismiss();
										}
										new 	HeadMasterQrCodeDialog(context).show();
									}
									
								}));
							} else {
								// Without a network connection nothing is broadcast, and only the
								// toast is shown.
								if (!Utils.isNetConnected(context)) {
									Toast toast = Toast
											.makeText(context, "请检查你的网络连接~", 1000);
									toast.show();
								} else {
									Intent XuankeIntent = new Intent();
									int chapterCourseId = treeElement
											.getChapterCourseId();
									// Playlist from the snapshot, starting at this item's chapter
									// course id; see getListDownloadInfo for where it starts and
									// stops.
									ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(chapterCourseId);
									XuankeIntent.putParcelableArrayListExtra(
											"CCDownloadInfoList",
											downloadInfoList);
									
									Log.v("DownloadChapterService",
											"downloadInfoList.size() :: "
													+ downloadInfoList.size());
	
									// 为了刷新界面
									
									ExamApplication.examidchapter = treeElement.getExamSiteId();
									// Goes through the override below, so the VIP unlock state is
									// recomputed before the list redraws with the new
									// examidchapter.
									notifyDataSetChanged();
									
	
									String name = treeElement.getExamSiteName();
									if(treeElement.getParent() != null){
										name = treeElement.getParent().getExamSiteName() + ">" + name;
										if(treeElement.getParent().getParent() != null){
											name = treeElement.getParent().getParent().getExamSiteName() + ">" + name;
										}
									}
									// The playlist travels only in this broadcast; whatever
									// registers for the XuanKeReceiver action does the actual
									// playback.
									XuankeIntent.setAction("XuanKeReceiver");
									context.sendBroadcast(XuankeIntent);
								}
							}
						}}, 2);
					
				} else {
					// Handout mode shows the dialog only when the quota is used up; it has no lock
					// condition.
					if (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum) {
						isShowDialog = true;
					}
					TouristManager.onClick(context, 1, 6, isShowDialog, new TouristManager.ClickListener() {
	
						@Override
						public void onClick() {
							// Stored before the refresh so the redraw can see the handout just
							// opened.
							ExamApplication.examidchapter1 = treeElement.getExamSiteId();
							notifyDataSetChanged();
							Intent intent = new Intent(context,ChapterWebViewActivity.class);
							int chapterCourseId = treeElement.getLectureId();
							// Must run before the bundle lines below, because it is what sets
							// mPreDownloadInfo and mNextDownloadInfo for this item.
							ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo1(chapterCourseId);
							intent.putParcelableArrayListExtra("CCDownloadInfoList",downloadInfoList);
							// Site id of this item or of its first descendant that has a lecture
							// URL; see getNearSiteId.
							intent.putExtra("siteId", getNearSiteId(treeElement) + "");
							// Tests only whether the child list is non-null, not isHasChild, so an
							// empty child list still sends true.
							intent.putExtra("hasChild", treeElement.getChildList() == null ? false : true);
							Bundle bundle = new Bundle();
							bundle.putSerializable("PreDownloadInfo",mPreDownloadInfo);
							bundle.putSerializable("NextDownloadInfo",mNextDownloadInfo);
							// Both counts come from the snapshot; the first sums rows up to and
							// including the previous boundary, the second sums every row.
							intent.putExtra("PreHandoutCount",getPreHandoutCount(mPreDownloadInfo));
							intent.putExtra("ToatalHandoutCount",getToatalHandoutCount());
							intent.putExtras(bundle);
							// Request code 546 separates the viewer's result from the pay screen's
							// 273.
							context.startActivityForResult(intent,546);
							context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}}, 2);
				}
			}
		});

		// The buy-all button skips the level and privilege gates and always opens the pay screen
		// with the fixed SourceType 1.
		holder.buy_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener(){

					@Override
					public void onClick() {
						Intent intent = new Intent(context,SecurePayInfo2Activity.class);
						intent.putExtra("ExamSiteId",treeElement.getExamSiteId());
						intent.putExtra("chapterType", isVedio);
						intent.putExtra("Channel", 50);
						intent.putExtra("NoticeId", -1);
						intent.putExtra("SourceType",1);
						Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
						context.startActivityForResult(intent,273);
						context.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
						ExamApplication.goRefreshVedio=true;
						ExamApplication.goRefreshHandout=true;
						ExamApplication.goRefreshSyncExercise=true;
						MobclickAgent.onEvent(context, "V2_5_BuyStart");
					}});
	
			}
		});
		
		// Final copy of the holder for the posted runnable; the holder may be rebound to another
		// row before that runnable runs.
		final ViewHolder holder1 = holder;
		// Posted so it runs after layout, when child heights are measured. The result is cached on
		// the element, where -1 means not yet measured, so later binds reuse the first height.
		// This keeps the connector from growing or shrinking when the recycled view's current
		// heights differ.
		holder.framControl.post(new Runnable() {

			@Override
			public void run() {
				int y;
				if (treeElement.getHeight() == -1) {
					 // Line below the icon reaches the row's bottom. Example: with 1 dp = 2 px, a
					 // 40 px quantity, a 50 px caption, a 10 px bar and a 30 px icon, the height
					 // is 90 + 40 + 50 + 10 - 30 - 30 = 130 px.
					 y = getHeight() - Utils.dip2px(context, 15) - holder1.icon.getHeight();
					treeElement.setHeight(y);
				} else {
					y = treeElement.getHeight();
				}
				ViewGroup.LayoutParams layoutParams = holder1.IvLine2.getLayoutParams();
				layoutParams.height = y;
				holder1.IvLine2.setLayoutParams(layoutParams);
			}

			// 45 dp of fixed padding plus the quantity and caption heights, plus the progress bar
			// unless it is GONE; INVISIBLE guide bars still count.
			private int getHeight() {
				int height = Utils.dip2px(context, 45);
				height += holder1.quantity.getHeight()
						+ holder1.caption.getHeight();
				if (holder1.progressBar.getVisibility() != View.GONE) {
					height += holder1.progressBar.getHeight();
				}
				return height;
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views on the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ColorImageView icon;
		View IvLine1;
		View IvLine2;
		TextView Line3;
		TextView Line4;
		ImageView arrow;
		ColorTextView caption;
		ColorTextView tvPractice;
		ProgressBar progressBar;
		TextView quantity;
		TextView tv_download;
		View framControl;
		TextView tvTag;
		TextView buy_tv;
	}

	@SuppressWarnings("deprecation")
	public void notifyDataSetChanged() {
		mVipUnlock = confirmChapterVipUnlock();
		super.notifyDataSetChanged();
	}

	/**
	 * 检测当前科目是否开启VIP章节解锁方式
	 * @return
	 */
	public boolean verifyOpenVip() {
		// Chapter type 1 is the video tree and 2 the handout tree. It returns true only when
		// privilege data exists, the subject has a config, privilege 4 has a level above 0 and the
		// locks list contains this type; a null locks list gives false.
		int chapterType;
		if (isVedio){
			chapterType = 1;
		} else {
			chapterType = 2;
		}

		VipPrivilegeRes vipPrivilegeRes = ExamApplication.VipPrivilege;
		if (vipPrivilegeRes != null && VipUtils.HasSubjectConfig()
				&& VipUtils.getVipLevelByPrivilege(4) > 0){
			return vipPrivilegeRes.getLocks() == null ? false : vipPrivilegeRes
					.getLocks().contains(chapterType);
		}
		return false;
	}

	/**
	 * 确认当前是否处于VIP章节解锁状态
	 * @return true 表示当前处于VIP解锁的状态下；false，在非VIP解锁状态下
	 */
	public boolean confirmChapterVipUnlock() {
		// Also caches the open flag in mVipOpen, then requires the subject config flag on the
		// privilege data as well.
		mVipOpen = verifyOpenVip();
		return mVipOpen
				&& ExamApplication.VipPrivilege != null
				&& ExamApplication.VipPrivilege.getHasSubjectConfig();
	}

	/**
	 * Sums the totalQuestions of snapshot rows in order up to and including the first row whose
	 * site id matches the previous boundary. Example: totals 3, 5, 4 with the match at the second
	 * row give 8; no match sums all rows, and a null boundary gives 0.
	 */
	private int getPreHandoutCount(DownloadInfo preDownloadInfo) {
		int preHandoutCount = 0;
		if (preDownloadInfo != null) {
			for (int i = 0; i < treeElementList0.size(); i++) {
				Log.v("getPreHandoutCount", "tree-TeacherName: "+ treeElementList0.get(i).getExamSiteName()
						+ ",--" + preDownloadInfo.getName());
				if (treeElementList0.get(i).getExamSiteId() == preDownloadInfo.getSiteId()) {
					Log.v("getPreHandoutCount", "break: "+ treeElementList0.get(i).getExamSiteName());
					preHandoutCount += treeElementList0.get(i).getTotalQuestions();
					break;
				}
				preHandoutCount += treeElementList0.get(i).getTotalQuestions();
			}
		}
		return preHandoutCount;
	}

	/**
	 * Sum of totalQuestions over every snapshot row; their children are not added.
	 */
	private int getToatalHandoutCount() {
		int ToatalHandout = 0;
		for (int i = 0; i < treeElementList0.size(); i++) {
			ToatalHandout += treeElementList0.get(i).getTotalQuestions();
		}
		return ToatalHandout;
	}

	/**
	 * Returns this item's own id when it has a non-empty lecture URL. Otherwise it searches depth
	 * first, each child then that child's children, for the first one with a URL, and falls back
	 * to the item's own id. Example: an empty item whose first child is empty but whose grandchild
	 * has a URL returns the grandchild's id.
	 */
	protected int getNearSiteId(TreeElementInfo treeElement) {
		int teacherId = 0;
		if (!treeElement.getLectureURL().equals("")) {
			teacherId = treeElement.getExamSiteId();
		} else {
			List<TreeElementInfo> treeElementList = treeElement.getChildList();
			if (treeElementList != null) {
				for (int i = 0; i < treeElementList.size(); i++) {
					TreeElementInfo treeElementInfoChild = treeElementList.get(i);
					if (!treeElementInfoChild.getLectureURL().equals("")) {
						return treeElementInfoChild.getExamSiteId();
					}
					List<TreeElementInfo> treeElementList2 = treeElementInfoChild.getChildList();
					if (treeElementList2 != null) {
						for (int m = 0; m < treeElementList2.size(); m++) {
							TreeElementInfo treeElementInfoChild2 = treeElementList2.get(m);
							if (!treeElementInfoChild2.getLectureURL().equals("")) {
								return treeElementInfoChild2.getExamSiteId();
							}
						}
					}
					if (!treeElementInfoChild.getLectureURL().equals("")) {
						return treeElementInfoChild.getExamSiteId();
					}
				}
			}
			teacherId = treeElement.getExamSiteId();
		}
		return teacherId;
	}

	/**
	 * Builds the handout playlist around the lecture with the given id. It scans the top-level
	 * snapshot in order and also sets mPreDownloadInfo and mNextDownloadInfo, which the caller
	 * reads right after this call. Both are reset first, so they stay null when no boundary is
	 * found.
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo1(int chapterCourseId) {
		boolean b = false;
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo download = new DownloadInfo();
		Log.v("ExamSiteName", "treeElementList0.size() = "+ treeElementList0.size());
		mPreDownloadInfo = null;
		mNextDownloadInfo = null;
		// New DownloadInfo objects are built for every node visited, including boundaries and rows
		// without a URL, but only rows with a real URL are added.
		downloadInfoList.clear();
		for (int i = 0; i < treeElementList0.size(); i++) {
			int m0 = i;
			// The flag turns true at the first node whose lecture id matches, and stays true for
			// the rest of the walk.
			if (chapterCourseId == treeElementList0.get(m0).getLectureId()) {
				b = true;
				Log.v("ExamSiteName", "b = true : "+ treeElementList0.get(m0).getExamSiteName());
			}
			download = new DownloadInfo(treeElementList0.get(m0).getVideoId(),
					treeElementList0.get(m0).getChapterCourseId(),
					treeElementList0.get(m0).getLectureId(),
					treeElementList0.get(m0).getLectureURL(),
					treeElementList0.get(m0).getExamSiteName(),
					treeElementList0.get(m0).getExamSiteId(),
					getParentSiteId(treeElementList0.get(m0)),ExamApplication.getSubjectID());
			download.setChapterSiteId(treeElementList0.get(m0).getChapterSiteId());
			download.setExamSiteId(treeElementList0.get(m0).getChapterExamSiteId());
			download.setChapterSiteName(treeElementList0.get(m0).getChapterSiteName());
			download.setExamSiteNameArr(treeElementList0.get(m0).getExamSiteNameArr());
			download.setIsBuyChapter(treeElementList0.get(m0).getIsBuyChapter());
			download.setChapterBuyId(treeElementList0.get(m0).getChapterBuyId());
			download.setPdfUrl(treeElementList0.get(m0).getLecturePdfUrl());

			// Top-level rows whose URL is the marker "-1" act as boundaries. Before the target,
			// each one becomes the previous boundary and clears the list, so the list only keeps
			// entries since the last boundary. The first marker after the target becomes the next
			// boundary and ends the walk. Example: [X(-1), A, B(target), Y(-1), C] gives pre X,
			// list [A, B], next Y.
			if (!b && treeElementList0.get(m0).getLectureURL().equals("-1")) {
				Log.v("ExamSiteName", "continue-TeacherName : "+ treeElementList0.get(m0).getExamSiteName());
				mPreDownloadInfo = download;

				downloadInfoList.clear();
				continue;
			} else if (treeElementList0.get(m0).getLectureURL().equals("-1")) {
				Log.v("ExamSiteName", "break-TeacherName : "+ treeElementList0.get(m0).getExamSiteName());
				mNextDownloadInfo = download;
				break;
			} else if (!treeElementList0.get(m0).getLectureURL().equals("null")
					&& !treeElementList0.get(m0).getLectureURL().equals("")
					&& !treeElementList0.get(m0).getLectureURL().equals("-1")
					&& !downloadInfoList.contains(download)) {
				Log.v("addDownload", "add : " + treeElementList0.get(m0).getExamSiteName()
						+ ",URL = " + treeElementList0.get(m0).getLectureURL());
				downloadInfoList.add(download);
			}

			// Children and grandchildren can set the target flag, but a "-1" URL below top level
			// is only skipped, never treated as a boundary.
			List<TreeElementInfo> treeElementList = treeElementList0.get(i).getChildList();
			if (treeElementList != null && treeElementList.size() != 0) {
				for (int j = 0; j < treeElementList.size(); j++) {
					int m = j;
					if (chapterCourseId == treeElementList.get(m).getLectureId()) {
						b = true;
					}
					download = new DownloadInfo(treeElementList.get(m).getVideoId(),
							treeElementList.get(m).getChapterCourseId(),
							treeElementList.get(m).getLectureId(),
							treeElementList.get(m).getLectureURL(),
							treeElementList.get(m).getExamSiteName(),
							treeElementList.get(m).getExamSiteId(),
							getParentSiteId(treeElementList.get(m)),ExamApplication.getSubjectID());
					download.setChapterSiteId(treeElementList.get(m).getChapterSiteId());
					download.setExamSiteId(treeElementList.get(m).getChapterExamSiteId());
					download.setChapterSiteName(treeElementList.get(m).getChapterSiteName());
					download.setExamSiteNameArr(treeElementList.get(m).getExamSiteNameArr());
					download.setIsBuyChapter(treeElementList.get(m).getIsBuyChapter());
					download.setChapterBuyId(treeElementList.get(m).getChapterBuyId());
					download.setPdfUrl(treeElementList.get(m).getLecturePdfUrl());
					if (!treeElementList.get(m).getLectureURL().equals("null")
							&& !treeElementList.get(m).getLectureURL().equals("")
							&& !treeElementList.get(m).getLectureURL().equals("-1")
							&& !downloadInfoList.contains(download)) {
						downloadInfoList.add(download);
						Log.v("addDownload", "add--2 : "+ treeElementList.get(m).getExamSiteName()+ ",URL = "+ treeElementList.get(m).getLectureURL());
					}

					List<TreeElementInfo> treeElementList1 = treeElementList.get(j).getChildList();
					if (treeElementList1 != null && treeElementList1.size() != 0) {
						for (int n = 0; n < treeElementList1.size(); n++) {
							int m1 = n;
							if (chapterCourseId == treeElementList1.get(m1).getLectureId()) {
								b = true;
							}
							download = new DownloadInfo(treeElementList1.get(m1).getVideoId(),
									treeElementList1.get(m1).getChapterCourseId(),
									treeElementList1.get(m1).getLectureId(),
									treeElementList1.get(m1).getLectureURL(),
									treeElementList1.get(m1).getExamSiteName(),
									treeElementList1.get(m1).getExamSiteId(),
									getParentSiteId(treeElementList1.get(m1)),ExamApplication.getSubjectID());
							download.setChapterSiteId(treeElementList1.get(m1).getChapterSiteId());
							download.setExamSiteId(treeElementList1.get(m1).getChapterExamSiteId());
							download.setChapterSiteName(treeElementList1.get(m1).getChapterSiteName());
							download.setExamSiteNameArr(treeElementList1.get(m1).getExamSiteNameArr());
							download.setIsBuyChapter(treeElementList1.get(m1).getIsBuyChapter());
							download.setChapterBuyId(treeElementList1.get(m1).getChapterBuyId());
							download.setPdfUrl(treeElementList1.get(m1).getLecturePdfUrl());
							if (!treeElementList1.get(m1).getLectureURL().equals("null")
									&& !treeElementList1.get(m1).getLectureURL().equals("")
									&& !treeElementList1.get(m1).getLectureURL().equals("-1")
									&& !downloadInfoList.contains(download)) {
								downloadInfoList.add(download);
							}
						}
					}
				}
			}
		}
		Log.v("downloadInfoList", "downloadInfoList.size() = "+ downloadInfoList.size());
		return downloadInfoList;
	}

	/**
	 * Starts collecting at the first node whose chapter course id matches, and returns at the next
	 * top-level row that does not match. Example: rows P(5, children c1, c2) and Q(6): id 5 gives
	 * [P, c1, c2], and c2's id gives [c2]. No match returns an empty list.
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo(int chapterCourseId) {
		boolean b = false;
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo download = new DownloadInfo();
		for (int i = 0; i < treeElementList0.size(); i++) {
			int m0 = i;
			if (chapterCourseId == treeElementList0.get(m0).getChapterCourseId()) {
				// A matching guide row is returned alone, without its children or any following
				// rows.
				if(treeElementList0.get(m0).getIsGuide() == 1){
					download = new DownloadInfo(treeElementList0.get(m0).getVideoId(),
							treeElementList0.get(m0).getChapterCourseId(),
							treeElementList0.get(m0).getLectureId(),
							treeElementList0.get(m0).getLectureURL(),
							treeElementList0.get(m0).getExamSiteName(),
							treeElementList0.get(m0).getExamSiteId(),
							getParentSiteId(treeElementList0.get(m0)),ExamApplication.getSubjectID());
					download.setChapterSiteId(treeElementList0.get(m0).getChapterSiteId());
					download.setExamSiteId(treeElementList0.get(m0).getChapterExamSiteId());
					download.setChapterSiteName(treeElementList0.get(m0).getChapterSiteName());
					download.setExamSiteNameArr(treeElementList0.get(m0).getExamSiteNameArr());
					download.setIsBuyChapter(treeElementList0.get(m0).getIsBuyChapter());
					download.setChapterBuyId(treeElementList0.get(m0).getChapterBuyId());
					download.setChapterSize(treeElementList0.get(m0).getChapterSize());
					download.setPdfUrl(treeElementList0.get(m0).getLecturePdfUrl());
					downloadInfoList.add(download);
					return downloadInfoList;
				}
				b = true;
				download = new DownloadInfo(treeElementList0.get(m0).getVideoId(),
						treeElementList0.get(m0).getChapterCourseId(),
						treeElementList0.get(m0).getLectureId(),
						treeElementList0.get(m0).getLectureURL(),
						treeElementList0.get(m0).getExamSiteName(),
						treeElementList0.get(m0).getExamSiteId(),
						getParentSiteId(treeElementList0.get(m0)),ExamApplication.getSubjectID());
				download.setChapterSiteId(treeElementList0.get(m0).getChapterSiteId());
				download.setExamSiteId(treeElementList0.get(m0).getChapterExamSiteId());
				download.setChapterSiteName(treeElementList0.get(m0).getChapterSiteName());
				download.setExamSiteNameArr(treeElementList0.get(m0).getExamSiteNameArr());
				download.setIsBuyChapter(treeElementList0.get(m0).getIsBuyChapter());
				download.setChapterBuyId(treeElementList0.get(m0).getChapterBuyId());
				download.setChapterSize(treeElementList0.get(m0).getChapterSize());
				download.setPdfUrl(treeElementList0.get(m0).getLecturePdfUrl());
				downloadInfoList.add(download);
			} else if (b) {
				return downloadInfoList;
			} else {
				b = false;
			}

			List<TreeElementInfo> treeElementList = treeElementList0.get(i).getChildList();
			if (treeElementList != null && treeElementList.size() != 0) {
				for (int j = 0; j < treeElementList.size(); j++) {
					int m1 = j;
					if (chapterCourseId == treeElementList.get(m1).getChapterCourseId()) {
						b = true;
					}
					download = new DownloadInfo(treeElementList.get(m1).getVideoId(),
							treeElementList.get(m1).getChapterCourseId(),
							treeElementList.get(m1).getLectureId(),
							treeElementList.get(m1).getLectureURL(),
							treeElementList.get(m1).getExamSiteName(),
							treeElementList.get(m1).getExamSiteId(),
							getParentSiteId(treeElementList.get(m1)),ExamApplication.getSubjectID());
					download.setChapterSiteId(treeElementList.get(m1).getChapterSiteId());
					download.setExamSiteId(treeElementList.get(m1).getChapterExamSiteId());
					download.setChapterSiteName(treeElementList.get(m1).getChapterSiteName());
					download.setExamSiteNameArr(treeElementList.get(m1).getExamSiteNameArr());
					download.setIsBuyChapter(treeElementList.get(m1).getIsBuyChapter());
					download.setChapterBuyId(treeElementList.get(m1).getChapterBuyId());
					download.setChapterSize(treeElementList.get(m1).getChapterSize());
					download.setPdfUrl(treeElementList.get(m1).getLecturePdfUrl());

					// Children are added only once the flag is set, whether the flag came from
					// their parent or from this child itself.
					if (b) {
						downloadInfoList.add(download);
					}
					List<TreeElementInfo> treeElementInfoList2 = treeElementList.get(j).getChildList();
					if (treeElementInfoList2 != null && treeElementInfoList2.size() != 0) {
						for (int n = 0; n < treeElementInfoList2.size(); n++) {
							int m2 = n;

							if (chapterCourseId == treeElementInfoList2.get(m2).getChapterCourseId()) {
								b = true;
							}

							download = new DownloadInfo(treeElementInfoList2.get(m2).getVideoId(),
									treeElementInfoList2.get(m2).getChapterCourseId(),
									treeElementInfoList2.get(m2).getLectureId(),
									treeElementInfoList2.get(m2).getLectureURL(),
									treeElementInfoList2.get(m2).getExamSiteName(),
									treeElementInfoList2.get(m2).getExamSiteId(),
									getParentSiteId(treeElementInfoList2.get(m2)),ExamApplication.getSubjectID());
							download.setChapterSiteId(treeElementInfoList2.get(m2).getChapterSiteId());
							download.setExamSiteId(treeElementInfoList2.get(m2).getChapterExamSiteId());
							download.setChapterSiteName(treeElementInfoList2.get(m2).getChapterSiteName());
							download.setExamSiteNameArr(treeElementInfoList2.get(m2).getExamSiteNameArr());
							download.setIsBuyChapter(treeElementInfoList2.get(m2).getIsBuyChapter());
							download.setChapterBuyId(treeElementInfoList2.get(m2).getChapterBuyId());
							download.setChapterSize(treeElementInfoList2.get(m2).getChapterSize());
							download.setPdfUrl(treeElementInfoList2.get(m2).getLecturePdfUrl());
							if (b) {
								downloadInfoList.add(download);
							}
						}
					}
				}
			}
		}
		return downloadInfoList;
	}

	/**
	 * The first entry is always the given element itself. For non-guide elements, the children
	 * with isUpload != 0 follow, each directly followed by its own uploaded children. A child that
	 * is not uploaded drops its whole subtree.
	 */
	protected ArrayList<DownloadInfo> getDownloadChildList(TreeElementInfo treeElementInfo){
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo downloadSelect = new DownloadInfo();
		DownloadInfo download = new DownloadInfo();
		downloadSelect.setVideoId(treeElementInfo.getVideoId());
		downloadSelect.setChapterCourseId(treeElementInfo.getChapterCourseId());
		downloadSelect.setName(treeElementInfo.getExamSiteName());
		downloadSelect.setChapterSize(treeElementInfo.getChapterSize());
		downloadSelect.setHandoutId(treeElementInfo.getLectureId());
		downloadSelect.setHandoutURL(treeElementInfo.getLectureURL());
		downloadSelect.setSiteId(treeElementInfo.getExamSiteId());
		downloadSelect.setParentSiteId(getParentSiteId(treeElementInfo));
		// The subject id is read from the account here, while the playlist builders use
		// ExamApplication.getSubjectID().
		downloadSelect.setSubjectId(ExamApplication.getAccountInfo().subjectId);
		downloadInfoList.add(downloadSelect);
		if(treeElementInfo.getIsGuide() != 1){
			List<TreeElementInfo> treeElementList = treeElementInfo.getChildList();
			Log.v("ChapterTreeViewAdapter","treeElementList1 :: "+treeElementList);
			if (treeElementList != null) {
				Log.v("ChapterTreeViewAdapter","treeElementList1 :: "+treeElementList.size());
				for(int i=0;i<treeElementList.size();i++){
					download = new DownloadInfo();
					TreeElementInfo treeElementInfo_1 = treeElementList.get(i);
					if(treeElementInfo_1.getIsUpload() != 0){
						download.setVideoId(treeElementInfo_1.getVideoId());
						download.setChapterCourseId(treeElementInfo_1.getChapterCourseId());
						download.setName(treeElementInfo_1.getExamSiteName());
						download.setChapterSize(treeElementInfo_1.getChapterSize());
						download.setHandoutId(treeElementInfo_1.getLectureId());
						download.setHandoutURL(treeElementInfo_1.getLectureURL());
						download.setSiteId(treeElementInfo_1.getExamSiteId());
						download.setParentSiteId(getParentSiteId(treeElementInfo_1));
						download.setSubjectId(ExamApplication.getAccountInfo().subjectId);
						downloadInfoList.add(download);

						List<TreeElementInfo> treeElementList_child = treeElementInfo_1.getChildList();
						Log.v("ChapterTreeViewAdapter","treeElementList2 :: "+treeElementList_child);
						if(treeElementList_child != null){
							for(int j=0;j<treeElementList_child.size();j++){
								download = new DownloadInfo();
								TreeElementInfo treeElementInfo_11 = treeElementList_child.get(j);
								if(treeElementInfo_11.getIsUpload() != 0){
									download.setVideoId(treeElementInfo_11.getVideoId());
									download.setChapterCourseId(treeElementInfo_11.getChapterCourseId());
									download.setName(treeElementInfo_11.getExamSiteName());
									download.setChapterSize(treeElementInfo_11.getChapterSize());
									download.setHandoutId(treeElementInfo_11.getLectureId());
									download.setHandoutURL(treeElementInfo_11.getLectureURL());
									download.setSiteId(treeElementInfo_11.getExamSiteId());
									download.setParentSiteId(getParentSiteId(treeElementInfo_11));
									download.setSubjectId(ExamApplication.getAccountInfo().subjectId);
									downloadInfoList.add(download);
								}
							}
						}
					}

				}
				Log.v("ChapterTreeViewAdapter","downloadInfoList :: "+downloadInfoList.size());
			}
		}
		return downloadInfoList;
	}

	/**
	 * Returns the topmost ancestor's id, walking up at most two levels. Example: a grandchild of
	 * chapter 7 returns 7, a child of 7 returns 7, and chapter 7 itself returns 7.
	 */
	private int getParentSiteId(TreeElementInfo treeElementInfo) {
		if (treeElementInfo.getParent() == null) {
			return treeElementInfo.getExamSiteId();
		}
		if (treeElementInfo.getParent().getParent() == null) {
			return treeElementInfo.getParent().getExamSiteId();
		}
		return treeElementInfo.getParent().getParent().getExamSiteId();
	}

	/**
	 * 点击左侧带加图片触发的事件
	 *
	 * @param position
	 */
	public void notifyExapanded(int position) {
		// Positions past the end are ignored; otherwise the row toggles between collapsed and
		// expanded.
		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				int i;
				TreeElementInfo element = treeElementList.get(position);
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				// Collapse removes every following row with a deeper level, up to the first row at
				// the same or a shallower level, so the whole visible subtree goes. Example:
				// collapsing Ch1 in [Ch1(0), s1(1), t1(2), Ch2(0)] removes s1 and t1.
				for (i = position + 1; i < treeElementList.size(); i++) {
					if (element.getLevel() < treeElementList.get(i).getLevel()) {
						temp.add(treeElementList.get(i));
					} else {
						break;
					}
				}
				// removeAll drops every list entry equal to a collected element, not only those at
				// the scanned positions.
				treeElementList.removeAll(temp);
				// 重新设置position
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
			} else {
				TreeElementInfo obj = treeElementList.get(position);
				obj.setExpanded(true);
				int level = obj.getLevel() + 1;
				// The cast needs the child list to be an ArrayList; the click listener only calls
				// this for rows with children.
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
				for (int i = 0; i < tempList.size(); i++) {
					TreeElementInfo element;
					element = tempList.get(i);
					// Children are inserted one level deeper and reset to collapsed, so
					// grandchildren never appear until a child is expanded in turn.
					element.setLevel(level);
					element.setExpanded(false);
					treeElementList.add(position + i + 1, element);
				}
				// 重新设置position
				for (int i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
			}
			// Redraw first, then the optional handler message, so the handler sees the new rows.
			notifyDataSetChanged();
			if(mHandler!=null){
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Holds the list and the position as they were when the row was bound; it expands or collapses
	 * only rows that have children.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {

		private Context context;
		private int position;
		private List<TreeElementInfo> treeElementList;

		public TreeElementIconClickListener(Context mContext, List<TreeElementInfo> treeElementList, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (treeElementList.get(position).isHasChild()) {
				notifyExapanded(position);
			}
		}
	}

	@Override
	public int getCount() {
		// Counts the visible rows, so it changes with every expand or collapse.
		return treeElementList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the element; code that needs the element
		// reads treeElementList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Set by the hosting screen; the unlock dialog's refresh callback is forwarded to it.
	 */
	private Listener listener;
	
	public void setListener(Listener listener){
		this.listener = listener;
	}
	
	public interface Listener{
		public void refresh();
	}
	
	/**
	 * Shows a loading dialog, then after 1500 ms opens WeChat and dismisses the dialog. The
	 * handler is created on the calling thread, which for this click path is the UI thread.
	 */
	private void callback(final int source){
		mMyLoadingDialog = new MyLoadingDialog(context,R.style.dialog1,false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}
	
	private void openWeixin(int source){
		// Records the unlock time and flag on ExamApplication before any check, so they are set
		// even when WeChat turns out not to be supported.
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		ExamApplication.mUnlockPay = true;
		WeChatStatisticsUtils.getInstence().execute(context, source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// Compares the installed WeChat API level with the fixed minimum in the code; below it, or
		// when the app is missing, only a toast is shown.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(context, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(context, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId,2));
			Intent intent = new Intent();
			// Explicit component launch of WeChat's launcher activity; NEW_TASK starts it as its
			// own task.
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			context.startActivity(intent);
		}
	}
}
