/*
 * Drives a list view that shows a chapter tree of up to three levels as flat rows, expanding and
 * collapsing them in place, with one download button per row for either videos or handouts
 * depending on isVedio. getView reads each row's state from DataSetVadio or DataSetHandout to
 * style the button. A tap collects the row and its online descendants through getDownloadChildList
 * and passes each entry to AddVadioDownloadTask or AddHandoutDownloadTask, which register it and
 * then either start the download service or broadcast to it. notifyExapanded inserts and removes
 * rows in treeElementList, the same list that getCount and getView read. The binders set from
 * outside decide between starting a service and broadcasting, and isFirstWorning makes the
 * mobile-network dialog appear at most once per adapter.
 */
package com.solvito.newer.tiku.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChapterDownTreeAdapter extends BaseAdapter {
	protected static final String myposition = null;
	
	protected Bundle bundle;
	/**
	 * The rows currently shown. It is the caller's list, not a copy, so the add and removeAll
	 * calls in notifyExapanded also change the list the caller holds.
	 */
	public List<TreeElementInfo> treeElementList;
	private Activity context;
	
	/**
	 * Set only by the ViewGroup constructor and used as the container for DownloadAnimate; it
	 * stays null when the Handler constructor is used.
	 */
	private ViewGroup root;
	private LayoutInflater mInflater;
	private int mPlayIcon;
	/**
	 * Set only by the Handler constructor; notifyExapanded sends it an empty message 0 after each
	 * expand or collapse when it is non-null.
	 */
	private Handler mHandler;
	private boolean isVedio=true;
	/**
	 * A shallow snapshot of the rows as they were passed in. It holds the same element objects, so
	 * the getListDownloadInfo methods walk the original top-level order even after notifyExapanded
	 * has inserted child rows into treeElementList.
	 */
	private List<TreeElementInfo> treeElementList0;
	/**
	 * Checked by AddVadioDownloadTask to decide whether to broadcast to a running
	 * DownloadChapterService or to start it; it stays null until setChapterBinder is called.
	 */
	private DownloadChapterService.DownloadBinder chapterBinder;
	/**
	 * Starts false; the first tap on a mobile network sets it and shows the warning dialog, and
	 * every later tap on this adapter downloads without asking, even if the dialog was cancelled.
	 */
	private boolean isFirstWorning;
	/**
	 * Plays the same role for handouts as chapterBinder does for videos, in
	 * AddHandoutDownloadTask.
	 */
	private DownloadHandoutService.DownloadBinder handoutBinder;
	
	/**
	 * Called from outside once the chapter service is bound; until then every video download
	 * starts the service.
	 */
	public void setChapterBinder(
			DownloadChapterService.DownloadBinder chapterBinder) {
		this.chapterBinder = chapterBinder;
	}
	
	/**
	 * The list is snapshotted into treeElementList0 before setData runs, so the snapshot and the
	 * visible list share element objects and both see the propagated buy state.
	 */
	public ChapterDownTreeAdapter(Activity context, List<TreeElementInfo> list, boolean isVedio, Handler handler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		treeElementList = list;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for(int i=0;i<treeElementList.size();i++){
			treeElementList0.add(treeElementList.get(i));
		}
		this.isVedio=isVedio;
		mHandler = handler;
		setData();
	}
	
	/**
	 * Same setup as the Handler constructor, except that it keeps root for the download animation
	 * and leaves mHandler null, so expanding rows sends no message.
	 */
	public ChapterDownTreeAdapter(Activity context, List<TreeElementInfo> list, boolean isVedio, ViewGroup root) {
		this.context = context;
		this.root = root;
		mInflater = LayoutInflater.from(context);
		treeElementList = list;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for(int i=0;i<treeElementList.size();i++){
			treeElementList0.add(treeElementList.get(i));
		}
		
		this.isVedio=isVedio;
		setData();
	}
	
	/**
	 * Replaces the rows and the snapshot and reapplies buy state, but it does not call
	 * notifyDataSetChanged; the caller must refresh the list view itself.
	 */
	public void setList(List<TreeElementInfo> list, boolean isVedio) {
		treeElementList = list;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for(int i=0;i<treeElementList.size();i++){
			treeElementList0.add(treeElementList.get(i));
		}
		this.isVedio=isVedio;
		setData();
	}
	
	/**
	 * Copies each top-level element's BuyState down to its children and grandchildren so that
	 * nested rows match their chapter. Example: a chapter with BuyState 1 gives 1 to every child
	 * and grandchild, while nodes three levels below it keep their own value.
	 */
	private void setData() {
		if (isVedio) {
			mPlayIcon = R.attr.new_chapter_play_icon;
		} else {
			mPlayIcon = R.attr.new_chapter_play_icon;
		}
		
		// Only elements in treeElementList are visited as roots, so after a setList call with
		// already-expanded rows, the child rows listed there also push their own BuyState down to
		// their children.
		for (int i = 0; i < treeElementList.size(); i++) {
			TreeElementInfo treeElementInfo=treeElementList.get(i);
			if(treeElementInfo.getChildList()!=null){
				for(int j=0;j<treeElementInfo.getChildList().size();j++){
					((TreeElementInfo) treeElementInfo.getChildList().get(j)).setBuyState(treeElementInfo.BuyState);
					if(((TreeElementInfo) treeElementInfo.getChildList().get(j)).getChildList()!=null){
							for(int m=0;m<((TreeElementInfo) treeElementInfo.getChildList().get(j)).getChildList().size();m++){
								((TreeElementInfo) ((TreeElementInfo) treeElementInfo.getChildList().get(j)).getChildList().get(m)).setBuyState(treeElementInfo.BuyState);
							}
					}
				}
			}
		}
	}
	
	/**
	 * Builds one row: the connector lines from tree position, the download button from download
	 * state, the size or offline label, the fold indicator, and the click handlers. It then posts
	 * a runnable that sizes the lower connector line after layout.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep their ViewHolder in the tag, so every visibility and listener below
		// must be set on each bind, or values left over from another row would show.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.new_adapter_treedownloader_chapter_item, null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = (View) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (View) convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.tvPractice = (ColorTextView) convertView.findViewById(R.id.btn_practice);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
			holder.framControl = convertView.findViewById(R.id.fram_control);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TreeElementInfo treeElement = treeElementList.get(position);
		
		// The next row decides whether this row is the last one in its group; it is null for the
		// final row.
		TreeElementInfo nextTreeElement = null;
		if (treeElementList.size() - 1 > position) {
			nextTreeElement = treeElementList.get(position + 1);
		}
		
		// A level-1 row hides the upper line; when expanded it keeps the lower line to join its
		// children, and when collapsed it shows Line4 instead.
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
		
		// Nested rows draw both lines by default, joining the rows above and below them.
		if (treeElement.SiteLevel != 1) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		
		// A collapsed nested row followed by a level-1 row, or by nothing, ends its group, so its
		// lower line is hidden. Example: for rows A(1), A1(2), A2(2), B(1), only A2 takes this
		// branch, because its next row B has SiteLevel 1.
		if (treeElement.SiteLevel != 1 && !treeElement.isExpanded() && (nextTreeElement == null || nextTreeElement.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		// Line3 is hidden on every row, whatever the branches above chose for it.
		holder.Line3.setVisibility(View.GONE);
		if (treeElement.getIsGuide() == 1) {
			holder.progressBar.setVisibility(View.INVISIBLE);
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		
		// Both the icon and the frame toggle expansion. A new listener is made on each bind so
		// that it carries this bind's position.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, position));
		
		// 视频
		if (isVedio) {
			// Video rows: state 400 gives the grey, disabled 已下载 (downloaded) button. A row
			// already in DataSetVadio gives an enabled 下载中 (downloading) button, and tapping it
			// only shows a toast. Otherwise the SiteLevel branches below decide.
			int tempstata = DataSetVadio.getDownloadStateById(treeElement.getVideoId());
			if (tempstata == 400) {
				holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
				holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
				holder.tvPractice.setText("已下载");
				holder.tvPractice.setEnabled(false);
			} else {
				boolean isDownloading = DataSetVadio.hasDownloadInfo(treeElement.getVideoId());
				if (isDownloading) {
					Log.v("ChapterTreeViewAdapter", "下载中= " + treeElement.getVideoId());
					holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
					holder.tvPractice.setText("下载中");
					holder.tvPractice.setEnabled(true);
					
				} else {
					// A level-1 row with no video of its own shows downloaded only when every
					// child that has a video is at state 400 and, for children without a video,
					// every grandchild is at 400. Children with neither a video nor children are
					// skipped. A row without children stays false and shows the green 下载
					// (download) button.
					if (treeElement.getSiteLevel()==1) {
						if (TextUtils.isEmpty(treeElement.getVideoId())) {
							
							boolean isAllDownloadFinished = false;
							
							if (treeElement.isHasChild()) {
								
								// The cast requires getChildList to return an ArrayList; any other
								// List type would throw ClassCastException here.
								ArrayList<TreeElementInfo> temlist1 = (ArrayList<TreeElementInfo>) treeElement.getChildList();
								
								isAllDownloadFinished = true;
								
								for (int i = 0; i < temlist1.size(); i++) {
									if (!TextUtils.isEmpty(temlist1.get(i).getVideoId())) {
										int tempstata2 = DataSetVadio.getDownloadStateById(temlist1.get(i).getVideoId());
										if (tempstata2 != 400) {
											isAllDownloadFinished = false;
											break;
										}
									} else {
										if (temlist1.get(i).isHasChild()) {
											ArrayList<TreeElementInfo> temlist2 = (ArrayList<TreeElementInfo>) temlist1.get(i).getChildList();
											
											// The break below leaves only this inner loop, so the
											// check after it is what stops the outer loop once one
											// grandchild is not downloaded.
											for (int j = 0; j < temlist2.size(); j++) {
												int tempstata3 = DataSetVadio.getDownloadStateById(temlist2.get(j).getVideoId());
												if (tempstata3 != 400) {
													isAllDownloadFinished = false;
													break;
												}
											}
											if (!isAllDownloadFinished) {
												break;
											}
										}
									}
								}
								
							}
							if (isAllDownloadFinished) {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
								holder.tvPractice.setText("已下载");
								holder.tvPractice.setEnabled(false);
							} else {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
								holder.tvPractice.setText("下载");
								holder.tvPractice.setEnabled(true);
							}
							
						} else {
							holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
							holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
							holder.tvPractice.setText("下载");
							holder.tvPractice.setEnabled(true);
						}
						
					} else if (treeElement.getSiteLevel()==2) {
						
						// A level-2 row with no video of its own checks only its direct children,
						// and looks up every child's state with no skip for children that lack a
						// video id.
						if (TextUtils.isEmpty(treeElement.getVideoId())) {
							
							boolean isAllDownloadFinished = false;
							
							if (treeElement.isHasChild()) {
								
								ArrayList<TreeElementInfo> temlist1 = (ArrayList<TreeElementInfo>) treeElement.getChildList();
								
								isAllDownloadFinished = true;
								
								for (int i = 0; i < temlist1.size(); i++) {
									int tempstata2 = DataSetVadio.getDownloadStateById(temlist1.get(i).getVideoId());
									if (tempstata2 != 400) {
										isAllDownloadFinished = false;
										break;
									}
								}
								
							}
							if (isAllDownloadFinished) {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
								holder.tvPractice.setText("已下载");
								holder.tvPractice.setEnabled(false);
							} else {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
								holder.tvPractice.setText("下载");
								holder.tvPractice.setEnabled(true);
							}
							
						} else {
							holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
							holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
							holder.tvPractice.setText("下载");
							holder.tvPractice.setEnabled(true);
						}
						
					} else {
						// Rows below level 2, and level-1 or level-2 rows that have their own
						// video, always get the green download button when they are neither
						// finished nor queued.
						holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
						holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
						holder.tvPractice.setText("下载");
						holder.tvPractice.setEnabled(true);
					}
					Log.v("ChapterTreeViewAdapter", "未下载= " + treeElement.getVideoId());
				}
			}
		} else {
			// The handout path mirrors the video path, but keys DataSetHandout by the lecture id
			// turned into a string and tests the lecture URL, rather than the video id, for
			// emptiness.
			int tempstata = DataSetHandout.getDownloadStateById(treeElement.getLectureId() + "");
			if (tempstata == 400) {
				holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
				holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
				holder.tvPractice.setText("已下载");
				holder.tvPractice.setEnabled(false);
			} else {
				boolean isDownloading = DataSetHandout.hasDownloadInfo(treeElement.getLectureId() + "");
				if (isDownloading) {
					holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
					holder.tvPractice.setText("下载中");
					holder.tvPractice.setEnabled(true);
				} else {
					
					if (treeElement.getSiteLevel()==1) {
						
						// Same aggregate as the video level-1 case: children that have a URL are
						// checked by lecture id, and children without one defer to their own
						// children.
						if (TextUtils.isEmpty(treeElement.getLectureURL())) {
							
							boolean isAllDownloadFinished = false;
							
							if (treeElement.isHasChild()) {
								
								ArrayList<TreeElementInfo> temlist1 = (ArrayList<TreeElementInfo>) treeElement.getChildList();
								
								isAllDownloadFinished = true;
								
								for (int i = 0; i < temlist1.size(); i++) {
									if (!TextUtils.isEmpty(temlist1.get(i).getLectureURL())) {
										int tempstata2 = DataSetHandout.getDownloadStateById(temlist1.get(i).getLectureId() + "");
										if (tempstata2 != 400) {
											isAllDownloadFinished = false;
											break;
										}
									} else {
										if (temlist1.get(i).isHasChild()) {
											ArrayList<TreeElementInfo> temlist2 = (ArrayList<TreeElementInfo>) temlist1.get(i).getChildList();
											
											for (int j = 0; j < temlist2.size(); j++) {
												int tempstata3 = DataSetHandout.getDownloadStateById(temlist2.get(j).getLectureId() + "");
												if (tempstata3 != 400) {
													isAllDownloadFinished = false;
													break;
												}
											}
											if (!isAllDownloadFinished) {
												break;
											}
										}
									}
								}
								
							}
							if (isAllDownloadFinished) {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
								holder.tvPractice.setText("已下载");
								holder.tvPractice.setEnabled(false);
							} else {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
								holder.tvPractice.setText("下载");
								holder.tvPractice.setEnabled(true);
							}
							
						} else {
							holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
							holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
							holder.tvPractice.setText("下载");
							holder.tvPractice.setEnabled(true);
						}
						
					} else if (treeElement.getSiteLevel()==2) {
						
						// Same as the video level-2 case, checking each direct child's lecture id
						// state.
						if (TextUtils.isEmpty(treeElement.getLectureURL())) {
							
							boolean isAllDownloadFinished = false;
							
							if (treeElement.isHasChild()) {
								
								ArrayList<TreeElementInfo> temlist1 = (ArrayList<TreeElementInfo>) treeElement.getChildList();
								
								isAllDownloadFinished = true;
								
								for (int i = 0; i < temlist1.size(); i++) {
									int tempstata2 = DataSetHandout.getDownloadStateById(temlist1.get(i).getLectureId() + "");
									if (tempstata2 != 400) {
										isAllDownloadFinished = false;
										break;
									}
								}
								
							}
							if (isAllDownloadFinished) {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_zhong);
								holder.tvPractice.setText("已下载");
								holder.tvPractice.setEnabled(false);
							} else {
								holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
								holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
								holder.tvPractice.setText("下载");
								holder.tvPractice.setEnabled(true);
							}
							
						} else {
							holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
							holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
							holder.tvPractice.setText("下载");
							holder.tvPractice.setEnabled(true);
						}
						
					} else {
						holder.tvPractice.setBackgroundResource(R.drawable.new_btn_green_download_bg);
						holder.tvPractice.setColorResource(R.attr.new_wenzi_bai);
						holder.tvPractice.setText("下载");
						holder.tvPractice.setEnabled(true);
					}
				}
			}
		}
		
		// This hides the progress bar on every row, overriding the guide check above, so the
		// height helper in the posted runnable does not add its height. Rows with isUpload 0 hide
		// the button and show 未上线 (not online) in place of the size.
		holder.progressBar.setVisibility(View.GONE);
		// 未上线显示
		if (treeElement.getIsUpload() == 0) {
			holder.tvPractice.setVisibility(View.GONE);
			holder.quantity.setText("未上线");
		} else {
			holder.tvPractice.setVisibility(View.VISIBLE);
			if (isVedio) {
				// The stored chapterSize is multiplied by 1024 before conversion, with M units for
				// video and K for handouts, the same scaling the Add…DownloadTask methods use for
				// their total.
				holder.quantity.setText(ParamsUtil.byteToM(treeElement.getChapterSize() * 1024.0) + " M");
			} else {
				holder.quantity.setText(ParamsUtil.byteToKb(treeElement.getChapterSize() * 1024.0) + " K");
			}
		}
		
		holder.caption.setText(treeElement.getExamSiteName());
		// The indicator reflects both the child state and the expanded state, with separate
		// artwork for level-1 rows and for deeper rows; leaf rows get the plain indicator.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if (treeElement.getSiteLevel()==1) {
					holder.icon.setImageRes(R.attr.new_indicator1_expand);
				} else {
					holder.icon.setImageRes(R.attr.new_indicator2_expand);
				}
				
			} else {
				if (treeElement.getSiteLevel()==1) {
					holder.icon.setImageRes(R.attr.new_indicator1_fold);
				} else {
					holder.icon.setImageRes(R.attr.new_indicator2_fold);
				}
			}
		} else {
			holder.icon.setImageRes(R.attr.new_indicator);
		}
		
		// Guide rows replace whatever indicator was chosen above.
		if (treeElement.getIsGuide() == 1) {
			holder.icon.setImageRes(R.attr.new_learning_guide);
		}
		
		ViewHolder vHolder = holder;
		final ViewHolder _holder = vHolder;
		// The tap first checks storage write permission; if it is missing, PermissionsActivity
		// starts with request code 0 and nothing is queued, so the user must tap again after
		// granting.
		vHolder.tvPractice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] NeedPermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
				PermissionsChecker mPermissionsChecker=new PermissionsChecker(context);
				if(mPermissionsChecker.lacksPermissions(NeedPermissions)){
					PermissionsActivity.startActivityForResult(context,0,NeedPermissions);
				}else{
					if (isVedio) { // 视频
						Log.v("DownloadChapterService", "reeElement.getVideoId() = " + treeElement.getVideoId());
						// 是否添加到下载列表
						boolean isAdd = DataSetVadio.hasDownloadInfo(treeElement.getVideoId());
						// Only the tapped row's own id is checked, so a chapter without its own
						// video is never caught here and its children are handled one by one
						// through AddVadioDownloadTask.
						if (isAdd) {
							MyToast.show(context, "已添加至下载列表", Toast.LENGTH_SHORT);
						} else {
							// Order matters: without a network only a toast appears; on the first
							// non-WIFI tap the dialog appears and does the queuing itself on
							// confirm; otherwise the entries are queued at once.
							if (!Utils.isNetConnected(context)) {
								MyToast.show(context, R.string.no_net_work_message, Toast.LENGTH_SHORT);
							} else if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(context)) && !isFirstWorning) {
								isFirstWorning = true;
								showCancelDialog(treeElement, true);
							} else {
								// The list holds the tapped row first and then its online
								// descendants. Each entry with a video id plays its own animation
								// and queues its own task, so a chapter with three videos plays
								// three animations and refreshes the list three times.
								List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElement);
								for (int i = 0; i < downloadInfoList.size(); i++) {
									DownloadInfo downloadInfo = downloadInfoList.get(i);
									if (!downloadInfo.getVideoId().equals("")) {
										// 动画
										int startP[] = new int[2];
										_holder.tvPractice.getLocationOnScreen(startP);
										DownloadAnimate da = DownloadAnimate.newInstance(root, "", startP);
										da.play();
										AddVadioDownloadTask(downloadInfo.getVideoId(), downloadInfo.getChapterCourseId(), downloadInfo.getName(), downloadInfo.getChapterSize(), downloadInfo.getIntHandoutId(), downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId());
									}
								}
							}
						}
					} else { // 讲义
						// 查找该讲义是否加入下载队列
						boolean isAdd = DataSetHandout.hasDownloadInfo(treeElement.getLectureId() + "");
						// The handout path filters entries by a non-empty handout URL instead of a
						// video id, and otherwise follows the video path.
						if (isAdd) {
							MyToast.show(context, "已添加至下载列表", Toast.LENGTH_SHORT);
						} else {
							if (!Utils.isNetConnected(context)) {
								MyToast.show(context, R.string.no_net_work_message, Toast.LENGTH_SHORT);
							} else if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(context)) && !isFirstWorning) {
								isFirstWorning = true;
								showCancelDialog(treeElement, false);
							} else {
								List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElement);
								for (int i = 0; i < downloadInfoList.size(); i++) {
									DownloadInfo downloadInfo = downloadInfoList.get(i);
									if (!downloadInfo.getHandoutURL().equals("")) {
										// 动画
										int startP[] = new int[2];
										_holder.tvPractice.getLocationInWindow(startP);
										DownloadAnimate da = DownloadAnimate.newInstance(root, "", startP);
										da.play();
										AddHandoutDownloadTask(downloadInfo.getVideoId(), downloadInfo.getChapterCourseId(), downloadInfo.getName(), downloadInfo.getChapterSize(), downloadInfo.getIntHandoutId(), downloadInfo.getHandoutURL(), downloadInfo.getSiteId(), downloadInfo.getParentSiteId(), downloadInfo.getSubjectId());
									}
								}
							}
						}
					}
				}
			}
		});
		
		// 布局完成后按条目高度设置连接线长度
		ViewHolder tempHolder = holder;
		// Posting defers the measurement until after layout, when the child views have real
		// heights. Captured as final so the runnable can read it.
		final ViewHolder holderRef = tempHolder;
		holder.framControl.post(new Runnable() {
			
			@Override
			public void run() {
				int h;
				// A height of -1 means not yet measured. The first measurement is stored on the
				// element and reused on later binds, even if this view is later reused for another
				// row. Example at density 2: 90 + quantity 40 + caption 40 = 170, minus 30 and an
				// icon 40 high, gives a line of 100 px.
				if (treeElement.getHeight() == -1) {
					h = getHeight() - Utils.dip2px(context, 15) - holderRef.icon.getHeight();
					treeElement.setHeight(h);
				} else {
					h = treeElement.getHeight();
				}
				
				ViewGroup.LayoutParams layoutParams = holderRef.IvLine2.getLayoutParams();
				layoutParams.height = h;
				holderRef.IvLine2.setLayoutParams(layoutParams);
			}
			
			// Adds 45dp of padding to the label heights, plus the progress bar only when it is not
			// GONE, which never happens after the GONE set earlier in getView.
			private int getHeight() {
				int h = Utils.dip2px(context, 45) + holderRef.quantity.getHeight() + holderRef.caption.getHeight();
				if (holderRef.progressBar.getVisibility() != View.GONE) h += holderRef.progressBar.getHeight();
				return h;
			}
		});
		
		return convertView;
	}
	
	/**
	 * Keeps the list and the position from bind time. Because notifyExapanded calls
	 * notifyDataSetChanged, the rows are rebound and receive listeners with fresh positions after
	 * every structural change.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private Context context;
		
		private List<TreeElementInfo> treeElementList;
		private int position;
		
		public TreeElementIconClickListener(Context mContext, List<TreeElementInfo> mList, int mPosition) {
			context = mContext;
			treeElementList = mList;
			position = mPosition;
		}
		
		@Override
		public void onClick(View v) {
			// Leaf rows ignore the tap; only rows that report children expand or collapse.
			if (treeElementList.get(position).isHasChild()) {
				notifyExapanded(position);
			}
		}
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView caption;
		
		ColorImageView icon;
		View IvLine1;
		View IvLine2;
		TextView Line3;
		TextView Line4;
		ColorTextView tvPractice;
		ProgressBar progressBar;
		TextView quantity;
		View framControl;
	}
	
	/**
	 * For each top-level chapter in the snapshot, it clears the list and refills it with that
	 * chapter, its children and its grandchildren, and stops at the first chapter whose subtree
	 * contains the lecture id. Example: if the id sits under the second chapter, the result is
	 * only the second chapter's entries. With no match, it returns the last chapter's entries; an
	 * empty snapshot gives an empty list.
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo1(int mLectureId) {
		ArrayList<DownloadInfo> listDownloadInfo = new ArrayList();
		DownloadInfo downloadInfo = new DownloadInfo();
		for (int i = 0; i < treeElementList0.size(); i++) {
			// Clearing at the start of each pass is what limits the result to a single chapter's
			// subtree.
			listDownloadInfo.clear();
			boolean isStart = false;
			if (mLectureId == treeElementList0.get(i).getLectureId()) {
				isStart = true;
			}
			
			DownloadInfo download = new DownloadInfo(treeElementList0.get(i).getVideoId(), treeElementList0.get(i).getChapterCourseId(), treeElementList0.get(i).getLectureId(), treeElementList0.get(i).getLectureURL(), treeElementList0.get(i).getExamSiteName(), treeElementList0.get(i).getExamSiteId(), getParentSiteId(treeElementList0.get(i)), ExamApplication.getSubjectID());
			listDownloadInfo.add(download);
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i).getChildList();
			if (treeElementList1 != null && treeElementList1.size() != 0) {
				for (int j = 0; j < treeElementList1.size(); j++) {
					if (mLectureId == treeElementList1.get(j).getLectureId()) {
						isStart = true;
					}
					
					DownloadInfo download1 = new DownloadInfo(treeElementList1.get(j).getVideoId(), treeElementList1.get(j).getChapterCourseId(), treeElementList1.get(j).getLectureId(), treeElementList1.get(j).getLectureURL(), treeElementList1.get(j).getExamSiteName(), treeElementList1.get(j).getExamSiteId(), getParentSiteId(treeElementList1.get(j)), ExamApplication.getSubjectID());
					listDownloadInfo.add(download1);
					List<TreeElementInfo> treeElementList2 = treeElementList1.get(j).getChildList();
					if (treeElementList2 == null || treeElementList2.size() == 0) continue;
					
					for (int k = 0; k < treeElementList2.size(); k++) {
						if (mLectureId == treeElementList2.get(k).getLectureId()) {
							isStart = true;
						}
						
						DownloadInfo download2 = new DownloadInfo(treeElementList2.get(k).getVideoId(), treeElementList2.get(k).getChapterCourseId(), treeElementList2.get(k).getLectureId(), treeElementList2.get(k).getLectureURL(), treeElementList2.get(k).getExamSiteName(), treeElementList2.get(k).getExamSiteId(), getParentSiteId(treeElementList2.get(k)), ExamApplication.getSubjectID());
						listDownloadInfo.add(download2);
					}
				}
			}
			
			// Checked only after the whole subtree is added, so the matched chapter's entries are
			// all kept.
			if (isStart) break;
		}
		return listDownloadInfo;
	}
	
	/**
	 * Collects entries from the first node whose chapterCourseId matches, through the end of that
	 * chapter, and returns when the next non-matching top-level node is reached. A matching guide
	 * chapter returns only itself. Example: if the match is a chapter's second child, the result
	 * holds that child, its grandchildren and the later children; the first child and the chapter
	 * itself are left out.
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo(int mChapterCourseId) {
		ArrayList<DownloadInfo> listDownloadInfo = new ArrayList();
		DownloadInfo downloadInfo = new DownloadInfo();
		Boolean isStartAdd = false;
		for (int i = 0; i < treeElementList0.size(); i++) {
			// A matching top-level chapter that is not a guide starts adding here, so it and all
			// of its children and grandchildren are included.
			if (mChapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
				if (treeElementList0.get(i).getIsGuide() == 1) {// 学习指南
					DownloadInfo download = new DownloadInfo(treeElementList0.get(i).getVideoId(), treeElementList0.get(i).getChapterCourseId(), treeElementList0.get(i).getLectureId(), treeElementList0.get(i).getLectureURL(), treeElementList0.get(i).getExamSiteName(), treeElementList0.get(i).getExamSiteId(), getParentSiteId(treeElementList0.get(i)), ExamApplication.getSubjectID());
					listDownloadInfo.add(download);
					return listDownloadInfo;
				} else {
					isStartAdd = true;
					DownloadInfo download = new DownloadInfo(treeElementList0.get(i).getVideoId(), treeElementList0.get(i).getChapterCourseId(), treeElementList0.get(i).getLectureId(), treeElementList0.get(i).getLectureURL(), treeElementList0.get(i).getExamSiteName(), treeElementList0.get(i).getExamSiteId(), getParentSiteId(treeElementList0.get(i)), ExamApplication.getSubjectID());
					listDownloadInfo.add(download);
				}
			} else {
				// Once adding has started, the next top-level chapter that does not match ends the
				// scan, so later chapters are never included.
				if (isStartAdd == true) {
					return listDownloadInfo;
				}
			}
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i).getChildList();
			if (treeElementList1 == null || treeElementList1.size() == 0) continue;
			
			// A child that matches turns adding on for itself and for everything after it in this
			// chapter; a matching grandchild turns it on only from that grandchild onward, leaving
			// its own parent out.
			for (int j = 0; j < treeElementList1.size(); j++) {
				if (mChapterCourseId == treeElementList1.get(j).getChapterCourseId()) {
					isStartAdd = true;
				}
				DownloadInfo download1 = new DownloadInfo(treeElementList1.get(j).getVideoId(), treeElementList1.get(j).getChapterCourseId(), treeElementList1.get(j).getLectureId(), treeElementList1.get(j).getLectureURL(), treeElementList1.get(j).getExamSiteName(), treeElementList1.get(j).getExamSiteId(), getParentSiteId(treeElementList1.get(j)), ExamApplication.getSubjectID());
				if (isStartAdd) listDownloadInfo.add(download1);
				List<TreeElementInfo> treeElementList2 = treeElementList1.get(j).getChildList();
				if (treeElementList2 == null || treeElementList2.size() == 0) continue;
				
				for (int k = 0; k < treeElementList2.size(); k++) {
					if (mChapterCourseId == treeElementList2.get(k).getChapterCourseId()) {
						isStartAdd = true;
					}
					DownloadInfo download2 = new DownloadInfo(treeElementList2.get(k).getVideoId(), treeElementList2.get(k).getChapterCourseId(), treeElementList2.get(k).getLectureId(), treeElementList2.get(k).getLectureURL(), treeElementList2.get(k).getExamSiteName(), treeElementList2.get(k).getExamSiteId(), getParentSiteId(treeElementList2.get(k)), ExamApplication.getSubjectID());
					if (isStartAdd) listDownloadInfo.add(download2);
				}
			}
		}
		
		return listDownloadInfo;
	}
	
	/**
	 * Returns the tapped node first, without checking isUpload, followed by its online children
	 * and online grandchildren in tree order. The subject id comes from the account info here,
	 * while the getListDownloadInfo methods use ExamApplication.getSubjectID().
	 */
	protected ArrayList<DownloadInfo> getDownloadChildList(TreeElementInfo treeElementInfo) {
		
		ArrayList<DownloadInfo> listDownloadInfo = new ArrayList<DownloadInfo>();
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setVideoId(treeElementInfo.getVideoId());
		downloadInfo.setChapterCourseId(treeElementInfo.getChapterCourseId());
		downloadInfo.setName(treeElementInfo.getExamSiteName());
		downloadInfo.setChapterSize(treeElementInfo.getChapterSize());
		downloadInfo.setHandoutId(treeElementInfo.getLectureId());
		downloadInfo.setHandoutURL(treeElementInfo.getLectureURL());
		downloadInfo.setSiteId(treeElementInfo.getExamSiteId());
		downloadInfo.setParentSiteId(getParentSiteId(treeElementInfo));
		downloadInfo.setSubjectId(ExamApplication.getAccountInfo().subjectId);
		listDownloadInfo.add(downloadInfo);
		// A guide row downloads only itself, even if it has children.
		if (treeElementInfo.getIsGuide() == 1) {
			return listDownloadInfo;
		}
		List<TreeElementInfo> treeElementList1 = treeElementInfo.getChildList();
		Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1);
		if (treeElementList1 != null) {
			Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1.size());
			for (int i = 0; i < treeElementList1.size(); i++) {
				DownloadInfo downloadInfo1 = new DownloadInfo();
				TreeElementInfo treeElementInfo1 = treeElementList1.get(i);
				// 未上线不加入下载列表
				if (treeElementInfo1.getIsUpload() == 0) {
					// An offline child is skipped together with all of its grandchildren, because
					// this continue comes before the grandchild loop.
					continue;
				}
				downloadInfo1.setVideoId(treeElementInfo1.getVideoId());
				downloadInfo1.setChapterCourseId(treeElementInfo1.getChapterCourseId());
				downloadInfo1.setName(treeElementInfo1.getExamSiteName());
				downloadInfo1.setChapterSize(treeElementInfo1.getChapterSize());
				downloadInfo1.setHandoutId(treeElementInfo1.getLectureId());
				downloadInfo1.setHandoutURL(treeElementInfo1.getLectureURL());
				downloadInfo1.setSiteId(treeElementInfo1.getExamSiteId());
				downloadInfo1.setParentSiteId(getParentSiteId(treeElementInfo1));
				downloadInfo1.setSubjectId(ExamApplication.getAccountInfo().subjectId);
				listDownloadInfo.add(downloadInfo1);
				
				List<TreeElementInfo> treeElementList2 = treeElementInfo1.getChildList();
				Log.v("ChapterTreeViewAdapter", "treeElementList2 :: " + treeElementList2);
				if (treeElementList2 == null) {
					continue;
				}
				for (int j = 0; j < treeElementList2.size(); j++) {
					DownloadInfo downloadInfo2 = new DownloadInfo();
					TreeElementInfo treeElementInfo2 = treeElementList2.get(j);
					// 未上线不加入下载列表
					if (treeElementInfo2.getIsUpload() == 0) {
						continue;
					}
					downloadInfo2.setVideoId(treeElementInfo2.getVideoId());
					downloadInfo2.setChapterCourseId(treeElementInfo2.getChapterCourseId());
					downloadInfo2.setName(treeElementInfo2.getExamSiteName());
					downloadInfo2.setChapterSize(treeElementInfo2.getChapterSize());
					downloadInfo2.setHandoutId(treeElementInfo2.getLectureId());
					downloadInfo2.setHandoutURL(treeElementInfo2.getLectureURL());
					downloadInfo2.setSiteId(treeElementInfo2.getExamSiteId());
					downloadInfo2.setParentSiteId(getParentSiteId(treeElementInfo2));
					downloadInfo2.setSubjectId(ExamApplication.getAccountInfo().subjectId);
					listDownloadInfo.add(downloadInfo2);
				}
			}
			Log.v("ChapterTreeViewAdapter", "downloadInfoList :: " + listDownloadInfo.size());
		}
		return listDownloadInfo;
		
	}
	
	/**
	 * Climbs at most two parents: a root returns its own site id, a child returns its parent's,
	 * and a grandchild returns its grandparent's. Example: a node three levels below a root
	 * returns its grandparent's id, not the root's.
	 */
	private int getParentSiteId(TreeElementInfo treeElementInfo) {
		return treeElementInfo.getParent() == null ? treeElementInfo.getExamSiteId() : treeElementInfo.getParent().getParent() == null ? treeElementInfo.getParent().getExamSiteId()
			: treeElementInfo.getParent().getParent().getExamSiteId();
	}
	
	/**
	 * Collapsing removes the rows after this one whose level is greater; expanding inserts its
	 * direct children right after it, each set collapsed at one level deeper. Positions are
	 * renumbered after the change, the list view is refreshed, and the handler is notified.
	 * Expanding requires a non-null child list, which the callers ensure by checking isHasChild.
	 */
	public void notifyExapanded(int position) {
		
		// A stale position beyond the current rows is ignored rather than throwing.
		if (treeElementList.size() <= position) return;
		
		// 当项目打开时
		if (treeElementList.get(position).isExpanded() == true) {
			// 关闭项目：移除其后Level大于自己的项目
			treeElementList.get(position).setExpanded(false);
			// getLevel, set during expansion, drives this logic; the SiteLevel field used for
			// styling in getView is separate.
			TreeElementInfo treeElement = treeElementList.get(position);
			ArrayList<TreeElementInfo> temlist = new ArrayList<TreeElementInfo>();
			// The scan stops at the first row that is not deeper, so only this row's visible
			// descendants go, including any expanded grandchildren. Example: A(0), a1(1), a1x(2),
			// B(0): collapsing A removes a1 and a1x.
			int i = position + 1;
			for (; i < treeElementList.size();) {
				if (treeElementList.get(i).getLevel() > treeElement.getLevel()) {
					temlist.add(treeElementList.get(i));
					i++;
				} else {
					break;
				}
			}
			// Rows are collected first and removed afterwards, so the indices stay stable while
			// scanning.
			treeElementList.removeAll(temlist);
			
			// 设置因为集合的内容看减少后，接下来item的position都会减少
			for (int j = position + 1; j < treeElementList.size(); j++) {
				// Only rows after the toggled one move, so renumbering starts at position + 1.
				treeElementList.get(j).setPosition(j);
			}
			
		} else {
			// 当项目关闭时，直接添加下一新级的项目，同时，设置其级别和其父的级别相差一级
			TreeElementInfo treeElement = treeElementList.get(position);
			// Children are inserted collapsed, so a grandchild that was visible before the parent
			// was collapsed stays hidden until its own row is expanded again.
			treeElement.setExpanded(true);
			int mPosition = position;
			int mLevel = treeElement.getLevel();
			
			ArrayList<TreeElementInfo> temlist = (ArrayList<TreeElementInfo>) treeElement.getChildList();
			// Inserting at mPosition + i + 1 keeps the children in their original order directly
			// below the parent. Example: expanding A in A, B with children a1, a2 gives A, a1, a2,
			// B.
			for (int i = 0; i < temlist.size(); i++) {
				TreeElementInfo treeElement1 = temlist.get(i);
				treeElement1.setLevel(mLevel + 1);
				treeElement1.setExpanded(false);
				treeElementList.add(mPosition + i + 1, treeElement1);
			}
			
			for (int j = position + 1; j < treeElementList.size(); j++) {
				treeElementList.get(j).setPosition(j);
			}
			
		}
		
		// The refresh triggers rebinding, which gives the click listeners their new positions.
		notifyDataSetChanged();
		if (mHandler != null) mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public int getCount() {
		return treeElementList.size();
	}
	
	/**
	 * Returns the index itself rather than the row element; callers that need the element read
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
	 * Handout counterpart of setChapterBinder; while the binder is null, every handout download
	 * starts DownloadHandoutService.
	 */
	public void setHandoutBinder(
			DownloadHandoutService.DownloadBinder handoutBinder) {
		this.handoutBinder = handoutBinder;
	}
	
	/**
	 * Registers a video download entry and then wakes the chapter service: it broadcasts when a
	 * bound, running service reports status 200, and otherwise starts the service with the video
	 * id. In both cases it broadcasts chapter.chapter.start with flag 0 and refreshes the rows.
	 */
	public void AddVadioDownloadTask(String videoId,
			int ChapterCourseId, String ChapterName,
			float TiMaiChapterSize, int LectureId, String LectureURL,
			int siteId, int parentSiteId, int subjectId) {
		
		// The initial progress text is the converted 0 bytes followed by the total; the total uses
		// the same scaling by 1024 as the size label in getView, so the two agree.
		String programText = ParamsUtil.byteToM(0.0)
				.concat(" M / ").concat(
						ParamsUtil.byteToM(TiMaiChapterSize * 1024.0)
								.concat(" M"));
		// Registering before the refresh below makes hasDownloadInfo true for this id, so the row
		// switches to the 下载中 button on its next bind.
		DataSetVadio
				.addDownloadInfo(new DownloadInfo(videoId, 0,
						programText, 100, ChapterName,
						ChapterCourseId, LectureId, LectureURL, siteId,
						TiMaiChapterSize, parentSiteId, subjectId,
						new Date().getTime()));
		
		Log.v("DownloadChapterService", "handoutBinder = " + handoutBinder
				+ " ,chapterSize = " + TiMaiChapterSize + ",progressText = "
				+ programText + " ,handoutId = " + LectureId
				+ ",handoutURL = " + LectureURL + " , ParentSiteId :: "
				+ parentSiteId + " ,subjectId :: " + subjectId);
		
		// All three checks must pass to reuse the running service; a missing binder, a stopped
		// one, or any other status starts the service again.
		if (chapterBinder != null && !chapterBinder.isStop()
				&& chapterBinder.getDownloadStatus() == 200) {
			Intent intent = new Intent(
					"chapter.service.downloading");
			context.sendBroadcast(intent);
		} else {
			Intent service = new Intent(context,
					DownloadChapterService.class);
			service.putExtra("videoId", videoId);
			context.startService(service);
		}
		
		// Sent on every call, so queuing a chapter with several entries sends this broadcast once
		// per entry.
		Intent intent = new Intent(
				"chapter.chapter.start");
		intent.putExtra("flag", 0);
		context.sendBroadcast(intent);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Handout counterpart of AddVadioDownloadTask, using K units and DataSetHandout. A new service
	 * receives the handout id as a string and the download URL, and the start broadcast carries
	 * flag 1.
	 */
	protected void AddHandoutDownloadTask(String videoId,
			int ChapterCourseId, String ChapterName,
			float TiMaiChapterSize, int LectureId, String LectureURL,
			int siteId, int parentSiteId, int subjectId) {
		String programText = ParamsUtil.byteToKb(0.0)
				.concat(" K / ").concat(
						ParamsUtil.byteToKb(TiMaiChapterSize * 1024.0).concat(
								" K"));
		DataSetHandout.addDownloadInfo(new DownloadInfo(videoId, 0,
				programText, 100, ChapterName, ChapterCourseId, LectureId,
				LectureURL, siteId, TiMaiChapterSize, parentSiteId,
				subjectId, new Date().getTime()));
		
		Log.v("DownloadChapterService", "handoutBinder = " + handoutBinder
				+ " ,chapterSize = " + TiMaiChapterSize + ",progressText = "
				+ programText + " ,handoutId = " + LectureId
				+ ",handoutURL = " + LectureURL + " , ParentSiteId :: "
				+ parentSiteId + " ,subjectId :: " + subjectId);
		
		// The same condition as in the video path, inverted: the service starts unless a bound
		// binder is running and reports status 200.
		if (handoutBinder == null || handoutBinder.isStop()
				|| handoutBinder.getDownloadStatus() != 200) {
			Intent service = new Intent(context,
					DownloadHandoutService.class);
			service.putExtra("handoutId", LectureId + "");
			service.putExtra("downloadUrl", LectureURL);
			context.startService(service);
		} else {
			Intent intent = new Intent(
					"handout.service.downloading");
			context.sendBroadcast(intent);
		}
		
		// Flag 1 marks a handout start, where the video path sends 0.
		Intent intent = new Intent(
				"chapter.chapter.start");
		intent.putExtra("flag", 1);
		context.sendBroadcast(intent);
		notifyDataSetChanged();
	}
	
	/**
	 * Shows the mobile-data cost warning with Cancel and Continue-download buttons. Only Continue
	 * queues anything; it uses the same entry filtering as the tap handler but plays no animation.
	 */
	public void showCancelDialog(final TreeElementInfo treeElementInfo,
			final boolean isVideo) {
		new DialogUtils(context, 2,
				"您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？",
				new String[] { "取消", "继续下载" }, false,
				new OnDialogListener() {
					
					// Cancel only closes the dialog. Because isFirstWorning is already set, the
					// next tap on mobile data downloads without asking.
					public void onLeftButton() {
						super.onLeftButton();
					}
					
					// Rebuilds the entry list at confirm time, so it reflects the tree as it is
					// when the user confirms, not when the dialog opened.
					public void onRightButton() {
						super.onRightButton();
						if (isVideo) {// 视频下载
							Log.v("NetWorkWorningDialog", "isVideo");
							List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElementInfo);
							for (int i = 0; i < downloadInfoList.size(); i++) {
								DownloadInfo downloadInfo = downloadInfoList
										.get(i);
								if (!downloadInfo.getVideoId()
										.equals("")) {
									AddVadioDownloadTask(
											downloadInfo.getVideoId(),
											downloadInfo
													.getChapterCourseId(),
											downloadInfo.getName(),
											downloadInfo.getChapterSize(),
											downloadInfo.getIntHandoutId(),
											downloadInfo.getHandoutURL(),
											downloadInfo.getSiteId(),
											downloadInfo.getParentSiteId(),
											downloadInfo.getSubjectId());
								}
							}
						} else {// 讲义下载
							List<DownloadInfo> downloadInfoList = getDownloadChildList(treeElementInfo);
							for (int i = 0; i < downloadInfoList.size(); i++) {
								DownloadInfo downloadInfo = downloadInfoList
										.get(i);
								if (!downloadInfo.getHandoutURL()
										.equals("")) {
									AddHandoutDownloadTask(
											downloadInfo.getVideoId(),
											downloadInfo
													.getChapterCourseId(),
											downloadInfo.getName(),
											downloadInfo.getChapterSize(),
											downloadInfo.getIntHandoutId(),
											downloadInfo.getHandoutURL(),
											downloadInfo.getSiteId(),
											downloadInfo.getParentSiteId(),
											downloadInfo.getSubjectId());
								}
							}
						}
						
					}
					
				});
	}
	
}
