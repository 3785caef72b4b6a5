/*
 * Shows a paged list of study materials for the subject id given at construction. onCreateView
 * builds the list, shows a loading dialog and runs GetActiveCodeFileList on a worker through
 * Utils.executeTask. The worker runnables parse the JSON reply and post SUCCESS/FAILED-style
 * messages to mHandler, which changes mLists on the handler's thread and refreshes ZiLiaoAdapter.
 * Reaching the last row while idle fetches the next page with GetActiveCodeFileList2, guarded by
 * loadingMore and listLength. When the subject id is 0, the first page is reordered by a rank that
 * rotates through 0..4 and is stored in preferences. EventBus messages of type 1 bump the view
 * count of a matching row.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoDetaileActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料的列表
 */
@SuppressLint("ValidFragment") public class ZiliaoListFragment extends Fragment {
	/**
	 * These codes are only compared inside mHandler's switch, so each value just has to differ
	 * from the other three.
	 */
	private static final int SUCCESS = 1; // 获取网络数据成功
	private static final int FAILED = 2; // 获取网络数据失败
	private static final int SUCCESS2 = 3; // 获取网络更多数据成功
	private static final int FAILED2 = 4; // 获取网络更多数据失败

	public ListView mListView;
	private LayoutInflater inflater;
	private ZiLiaoAdapter mAdapter;
	private RelativeLayout empty_layout;
	private TextView null_btn;

	/**
	 * Item count of the most recent page, written on the worker thread. Pages are requested 30 at
	 * a time, so the scroll listener reads a value below 30 as the last page.
	 */
	private int listLength;
	private View footerView;
	private int mSubjectId;

	/**
	 * Leaves mSubjectId at 0 and mListener null; onScroll checks the listener for null, and a
	 * subject id of 0 turns on the first-page reordering in mHandler.
	 */
	public ZiliaoListFragment() {
		
	}
	
	/**
	 * The subject id goes into every list URL and picks whether the first page is reordered; the
	 * listener receives the scroll-direction callbacks.
	 */
	@SuppressLint("ValidFragment")
	public ZiliaoListFragment(int subjectId, Listener listener) {
		mSubjectId = subjectId;
		mListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_fragment_ziliaolist, null);
		this.inflater = inflater;
		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		null_btn = (TextView) view.findViewById(R.id.null_btn);
		// The empty-state button, shown only after a failed first load, opens WxStudyInfoActivity.
		null_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WxStudyInfoActivity.show(getActivity());
			}
		});
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new ZiLiaoAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// ListView counts footer rows in getCount once a footer is added, so this
					// index is the footer when one is present.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 判断是否滚到最后一行
						// A short page means the server has nothing more, so only a "暂无更多" footer
						// is shown; for example, a 17-item page never triggers a request. The flag
						// is set before the task starts, so repeated idle events at the bottom do
						// not start a second load; SUCCESS2 or FAILED2 clears it.
						if (listLength < 30) {
							addFooterView("暂无更多");
						} else if (!loadingMore) {
							loadingMore = true;
							addFooterView("加载中");
							Utils.executeTask(new GetActiveCodeFileList2());
						}
					}
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断滚动方向，通知监听器显示或隐藏
				if (firstVisibleItem > lastVisibleItemPosition) {
					if (mListener != null)
						mListener.animOut();
				} else if (firstVisibleItem < lastVisibleItemPosition) {
					if (mListener != null)
						mListener.animIn();
				} else {
					return;
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});

		// The dialog stays up until mHandler handles SUCCESS or FAILED, which both dismiss it.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		Utils.executeTask(new GetActiveCodeFileList());
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// EventBus throws if the same subscriber registers twice, so registration is skipped when
		// already done.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated so the bus no longer delivers to this
		// fragment.
		EventBus.getDefault().unregister(this);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(ZiLiaoEventBusMsg event) {//无论event被提交到哪一个线程，事件处理都会在UI线程中执行
		// For type 1, getMessgae carries an item Id. The first row with that Id gets one more
		// view, and the search stops there. The adapter is refreshed even when no row matches.
		if(event.getType() == 1 && mLists != null && mLists.size() > 0){
			for(int i = 0; i < mLists.size(); i++){
				ZiliaoListContentInfo info = mLists.get(i);
				if(info.Id == event.getMessgae()){
					info.ViewCount += 1;
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * mLists backs the adapter and is changed only in mHandler and onEventMain. The two lists
	 * after it are scratch space for the first-page reordering.
	 */
	private ArrayList<ZiliaoListContentInfo> mLists = new ArrayList<ZiliaoListContentInfo>();
	private ArrayList<ZiliaoListContentInfo> mLists_head = new ArrayList<ZiliaoListContentInfo>();//置顶/最新头部数据
	private ArrayList<ZiliaoListContentInfo> mLists_temp = new ArrayList<ZiliaoListContentInfo>();
	/**
	 * Removing the previous footer first keeps at most one footer on the list. A fresh footer view
	 * is inflated on each call.
	 */
	private void addFooterView(String str) {
		if (footerView != null) {
			mListView.removeFooterView(footerView);
		}
		footerView = inflater.inflate(R.layout.ziliao_footer_view, null);
		TextView tv = (TextView) footerView.findViewById(R.id.tv);
		tv.setText(str);
		mListView.addFooterView(footerView);
	}

	/**
	 * Next page number for load-more. SUCCESS sets it to 2 because the first load always fetches
	 * page 1, and SUCCESS2 moves it on by one.
	 */
	private int page = 1;
	private boolean loadingMore;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment; this is
	 * how the worker runnables hand results back to view code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if(mMyDialog != null)
					mMyDialog.dismiss();
				// A first load replaces the list entirely and resets paging to continue from page
				// 2.
				page = 2;
				mLists.clear();
				mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
				empty_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				/**
				 * LevelType:
					1 置顶
					2 推荐
					4 热门
					8 最新

				 置顶/最新放在头部，其余按 ziliao_temp_rank 轮换顺序；
				 ziliao_temp_rank 每次加一，到 5 归零，并持久化。
				*/
				if(mSubjectId == 0){
					// The stored rank, keyed by subjectParentId plus "ziliao_rank" with a default
					// of 0, overwrites the static value before it is used.
					ExamApplication.ziliao_temp_rank = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue(
							ExamApplication.subjectParentId + "ziliao_rank", 0);
					// Splits the items: LevelType 1 (置顶) and 8 (最新) go to mLists_head, everything
					// else to mLists_temp. Both lists are fields, so they are cleared first.
					mLists_head.clear();
					mLists_temp.clear();
					for(int i = 0; i <mLists.size(); i++){
						ZiliaoListContentInfo info = mLists.get(i);
						if(info.LevelType == 1 || info.LevelType == 8){
							mLists_head.add(info);
						}else{
							mLists_temp.add(info);
						}
					}
					// Rank 0 keeps server order. Rank 1 with more than 8 other items moves block
					// 4..7 in front of 0..3. For example, t0..t9 becomes head, t4..t7, t0..t3, t8,
					// t9. The checks are strict, so exactly 8 other items stay unchanged.
					if (ExamApplication.ziliao_temp_rank == 1) {
						if(mLists_temp.size() > 8){
							mLists.clear();
							mLists.addAll(mLists_head);
							mLists.addAll(mLists_temp.subList(4, 8));
							mLists.addAll(mLists_temp.subList(0, 4));
							mLists.addAll(mLists_temp.subList(8, mLists_temp.size()));
						}
						
					} else if (ExamApplication.ziliao_temp_rank == 2) {
						// Rank 2 needs more than 12 other items and moves block 8..11 in front of
						// 0..7; otherwise the order is left alone.
						if(mLists_temp.size() > 12){
							mLists.clear();
							mLists.addAll(mLists_head);
							mLists.addAll(mLists_temp.subList(8, 12));
							mLists.addAll(mLists_temp.subList(0,8));
							mLists.addAll(mLists_temp.subList(12, mLists_temp.size()));
						}
					} else if (ExamApplication.ziliao_temp_rank == 3) {
						// Rank 3 moves block 12..15 forward when there are more than 16 items.
						// With 13 to 16 items it falls back to the rank 1 arrangement.
						if(mLists_temp.size() > 16){
							mLists.clear();
							mLists.addAll(mLists_head);
							mLists.addAll(mLists_temp.subList(12, 16));
							mLists.addAll(mLists_temp.subList(0, 12));
							mLists.addAll(mLists_temp.subList(16, mLists_temp.size()));
						}else if(mLists_temp.size() > 12){
							mLists.clear();
							mLists.addAll(mLists_head);
							mLists.addAll(mLists_temp.subList(4, 8));
							mLists.addAll(mLists_temp.subList(0, 4));
							mLists.addAll(mLists_temp.subList(8, mLists_temp.size()));
						}
					} else if(ExamApplication.ziliao_temp_rank == 4) {
						// Rank 4 tries block 16..19, then 8..11, then 4..7, picking the first case
						// whose size check passes. At 12 items or fewer, nothing moves.
						if(mLists_temp.size() > 20){
							mLists.clear();
							mLists.addAll(mLists_head);
							mLists.addAll(mLists_temp.subList(16, 20));
							mLists.addAll(mLists_temp.subList(0, 16));
							mLists.addAll(mLists_temp.subList(20, mLists_temp.size()));
						}else if(mLists_temp.size() > 16){
							mLists.clear();
							mLists.addAll(mLists_head);
							mLists.addAll(mLists_temp.subList(8, 12));
							mLists.addAll(mLists_temp.subList(0, 8));
							mLists.addAll(mLists_temp.subList(12, mLists_temp.size()));
						}else if(mLists_temp.size() > 12){
							mLists.clear();
							mLists.addAll(mLists_head);
							mLists.addAll(mLists_temp.subList(4, 8));
							mLists.addAll(mLists_temp.subList(0, 4));
							mLists.addAll(mLists_temp.subList(8, mLists_temp.size()));
						}
					}
					
					// The rank runs 0,1,2,3,4,0 across loads. It is saved so the next first load,
					// even in a later app session, uses the next arrangement.
					ExamApplication.ziliao_temp_rank++;
					if(ExamApplication.ziliao_temp_rank >= 5){
						ExamApplication.ziliao_temp_rank = 0;
					}
					MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue(
							ExamApplication.subjectParentId + "ziliao_rank", ExamApplication.ziliao_temp_rank);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case FAILED:
				if(mMyDialog != null)
					mMyDialog.dismiss();
				// After a failed first load the list is hidden and the empty layout with null_btn
				// takes its place.
				mListView.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS2:
				// Later pages are appended in server order; the reordering above applies only to
				// the first page.
				mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				page++;
				loadingMore = false;
				break;
			case FAILED2:
				// Only the flag is cleared and page is left as is, so the next idle stop at the
				// bottom retries the same page.
				loadingMore = false;
				break;
			}
		}
	};

	private MyDialog mMyDialog;

	private int lastVisibleItemPosition = 0;

	private Listener mListener;

	/**
	 * animOut is called when the first visible row index grows (scrolling down), and animIn when
	 * it shrinks.
	 */
	public interface Listener {
		void animIn();
		void animOut();
	}

	/**
	 * Reads mLists directly, so changes take effect only after notifyDataSetChanged; item ids are
	 * just positions.
	 */
	class ZiLiaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows, keeping the looked-up child views in the row's tag so
			// findViewById runs once per inflated row.
			ViewHolder hmHolder = null;
			if (convertView == null) {
				hmHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_ziliao_content_list, null);
				hmHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				hmHolder.title = (TextView) convertView.findViewById(R.id.title);
				hmHolder.lable = (TextView) convertView.findViewById(R.id.lable);
				hmHolder.read_num = (TextView) convertView.findViewById(R.id.read_num);
				hmHolder.dolt = convertView.findViewById(R.id.dolt);
				hmHolder.label_left = (ImageView) convertView.findViewById(R.id.label_left);
				hmHolder.label_right = (ImageView) convertView.findViewById(R.id.label_right);
				convertView.setTag(hmHolder);
			} else {
				hmHolder = (ViewHolder) convertView.getTag();
			}
			final ZiliaoListContentInfo info = mLists.get(position);
			// Each field is set on both branches because a recycled row still shows the previous
			// item's text.
			if (TextUtils.isEmpty(info.ShortTitle)) {
				hmHolder.title.setText("");
			} else {
				hmHolder.title.setText(info.ShortTitle);
			}
			if (TextUtils.isEmpty(info.Tag)) {
				hmHolder.lable.setText("");
				hmHolder.lable.setVisibility(View.GONE);
			} else {
				hmHolder.lable.setText(info.Tag);
				hmHolder.lable.setVisibility(View.VISIBLE);
			}
			
			// Concatenating with "" passes a String; an int passed straight to setText would be
			// taken as a resource id.
			hmHolder.read_num.setText(info.ViewCount + "");
			
			// The listener captures this row's info. A click logs an analytics event, opens the
			// detail screen with info as an extra, then fires the report request on a worker.
			hmHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "kaodian_liebiao_dianji");
					Intent intent = new Intent(getActivity(), ZiLiaoDetaileActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
					Utils.executeTask(new SaveActiveCodeReport());
				}
			});
			
			/**
			 * 1 置顶
				2 推荐
				4 热门
				8 最新
			 */
			if(info.LevelType == 1){
				// Every branch sets all three visibilities, because a recycled row may still show
				// another level type's icons. Types 1 and 2 show a static left badge and hide the
				// dot.
				hmHolder.dolt.setVisibility(View.GONE);
				hmHolder.label_left.setVisibility(View.VISIBLE);
				hmHolder.label_right.setVisibility(View.GONE);
				hmHolder.label_left.setImageResource(R.drawable.ziliao_zhiding_icon);
			}else if(info.LevelType == 2){
				hmHolder.dolt.setVisibility(View.GONE);
				hmHolder.label_left.setVisibility(View.VISIBLE);
				hmHolder.label_right.setVisibility(View.GONE);
				hmHolder.label_left.setImageResource(R.drawable.ziliao_tuijian_icon);
			}else if(info.LevelType == 4){
				hmHolder.dolt.setVisibility(View.VISIBLE);
				hmHolder.label_left.setVisibility(View.GONE);
				hmHolder.label_right.setVisibility(View.VISIBLE);
				hmHolder.label_right.setImageResource(R.drawable.ziliao_hot_anim_list);
				// The cast needs ziliao_hot_anim_list to be an animation-list drawable; anything
				// else throws ClassCastException here.
				AnimationDrawable anim = (AnimationDrawable) hmHolder.label_right.getDrawable();
				anim.start();
			}else if(info.LevelType == 8){
				hmHolder.dolt.setVisibility(View.VISIBLE);
				hmHolder.label_left.setVisibility(View.GONE);
				hmHolder.label_right.setVisibility(View.VISIBLE);
				hmHolder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
				AnimationDrawable anim = (AnimationDrawable) hmHolder.label_right.getDrawable();
				anim.start();
			}else{
				// Any other level type shows only the dot, with both badges hidden.
				hmHolder.dolt.setVisibility(View.VISIBLE);
				hmHolder.label_left.setVisibility(View.GONE);
				hmHolder.label_right.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView title;
			TextView lable;
			TextView read_num;
			View dolt;
			ImageView label_left;
			ImageView label_right;
		}
	}

	
	/**
	 * 获取网络更多资料
	 */
	class GetActiveCodeFileList2 implements Runnable {
		@Override
		public void run() {
			// getString needs the fragment attached, so a detached fragment skips the request and
			// posts no message at all.
			if (isAdded()) {
				// The format arguments are subject id, the current page and a page size of 30.
				String url = getString(R.string.url_GetActiveCodeFileList, "" + mSubjectId, "" + page, "30");
				try {
					HttpDownload hDown = new HttpDownload(url);
					String imgContent = hDown.getContent();
					JSONObject jsb = new JSONObject(imgContent);
					int state = jsb.optInt("MsgCode");
					if (state == 1) {
						JSONArray jsary = jsb.optJSONArray("Data");
						// listLength is set from the raw array before parsing, so the scroll
						// listener sees whether this page was full.
						listLength = jsary.length();
						// Runs on a worker thread and collects into a new list, which SUCCESS2
						// appends to mLists on the UI thread before telling the adapter.
						ArrayList<ZiliaoListContentInfo> newLists = new ArrayList<ZiliaoListContentInfo>();
						for (int i = 0; i < jsary.length(); i++) {
							JSONObject job = jsary.getJSONObject(i);
							ZiliaoListContentInfo info = new ZiliaoListContentInfo();
							info.Id = job.optInt("Id");
							info.SubjectParentId = job.optInt("SubjectParentId");
							info.SubjectLevelId = job.optInt("SubjectLevelId");
							info.SubjectId = job.optInt("SubjectId");
							info.ShortTitle = job.optString("ShortTitle");
							info.LongTitle = job.optString("LongTitle");
							info.InitCount = job.optInt("InitCount");
							info.Price = job.optDouble("Price");
							info.Tag = job.optString("Tag");
							info.Summary = job.optString("Summary");
							info.FileContent = job.optString("FileContent");
							info.OrderNumber = job.optInt("OrderNumber");
							info.State = job.optBoolean("State");
							info.CreateTime = job.optString("CreateTime");
							info.UpdateTime = job.optString("UpdateTime");
							info.Operator = job.optString("Operator");
							info.RealViewCount = job.optInt("RealViewCount");
							info.ViewCount = job.optInt("ViewCount");
							info.ParentName = job.optString("ParentName");
							info.SubjectName = job.optString("SubjectName");
							info.GroupId = job.optInt("GroupId");
							info.LevelType = job.optInt("LevelType");
							newLists.add(info);
						}
						// An empty page posts FAILED2, which leaves page unchanged.
						if (jsary == null || jsary.length() <= 0) {
							mHandler.sendEmptyMessage(FAILED2);
						} else {
							mHandler.obtainMessage(SUCCESS2, newLists).sendToTarget();
						}
					} else {
						mHandler.sendEmptyMessage(FAILED2);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAILED2);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取网络资料
	 */
	class GetActiveCodeFileList implements Runnable {
		@Override
		public void run() {
			if (isAdded()) {
				// Collects a fresh first-page load, which always requests page 1 with size 30,
				// into a new list that SUCCESS puts into mLists on the UI thread.
				ArrayList<ZiliaoListContentInfo> newLists = new ArrayList<ZiliaoListContentInfo>();
				// The first load always asks for page 1, whatever the page field holds.
				String url = getString(R.string.url_GetActiveCodeFileList, "" + mSubjectId, "" + 1, "30");
				try {
					HttpDownload hDown = new HttpDownload(url);
					String imgContent = hDown.getContent();
					JSONObject jsb = new JSONObject(imgContent);
					int state = jsb.optInt("MsgCode");
					if (state == 1) {
						JSONArray jsary = jsb.optJSONArray("Data");
						for (int i = 0; i < jsary.length(); i++) {
							JSONObject job = jsary.getJSONObject(i);
							ZiliaoListContentInfo info = new ZiliaoListContentInfo();
							info.Id = job.optInt("Id");
							info.SubjectParentId = job.optInt("SubjectParentId");
							info.SubjectLevelId = job.optInt("SubjectLevelId");
							info.SubjectId = job.optInt("SubjectId");
							info.ShortTitle = job.optString("ShortTitle");
							info.LongTitle = job.optString("LongTitle");
							info.InitCount = job.optInt("InitCount");
							info.Price = job.optDouble("Price");
							info.Tag = job.optString("Tag");
							info.Summary = job.optString("Summary");
							info.FileContent = job.optString("FileContent");
							info.OrderNumber = job.optInt("OrderNumber");
							info.State = job.optBoolean("State");
							info.CreateTime = job.optString("CreateTime");
							info.UpdateTime = job.optString("UpdateTime");
							info.Operator = job.optString("Operator");
							info.RealViewCount = job.optInt("RealViewCount");
							info.ViewCount = job.optInt("ViewCount");
							info.ParentName = job.optString("ParentName");
							info.SubjectName = job.optString("SubjectName");
							info.GroupId = job.optInt("GroupId");
							info.LevelType = job.optInt("LevelType");
							newLists.add(info);
						}
						// An empty first page counts as a failure and brings up the empty layout.
						listLength = newLists.size();
						if (newLists.size() <= 0) {
							mHandler.sendEmptyMessage(FAILED);
						} else {
							mHandler.obtainMessage(SUCCESS, newLists).sendToTarget();
						}
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					// Posting FAILED on any exception makes sure the loading dialog is dismissed.
					mHandler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends a single report request with the fixed format argument "6". The reply is never parsed.
	 */
	class SaveActiveCodeReport implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_SaveActiveCodeReport, "6");
			try {
				HttpDownload hDown = new HttpDownload(url);
				// The returned content is discarded; only exceptions are logged.
				hDown.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
