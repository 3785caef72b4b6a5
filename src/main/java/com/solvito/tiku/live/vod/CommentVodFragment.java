/*
 * Shows a section's paged list of evaluations, with the current user's own evaluation in a header
 * above it. The views and the pull listener are bound in onActivityCreated, and onStart builds the
 * list and adapter. onResume, pull-down and pull-up each hand a SectionEvaluationRunnable to
 * Utils.executeTask. That runnable downloads and parses one page, stores the user's own evaluation
 * and the pager state in fields, and posts the parsed rows to mHandler. mHandler then changes
 * mList, the pull mode and the header.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentVodFragment extends Fragment implements View.OnClickListener {

	private FragmentActivity mainActivity;
	private View mainView;// 主视图

	private View re_evaluation_title;
	private View lin_evaluation_mine;

	private TextView evaluation_user_nick;
	private TextView evaluation_date;
	private TextView evaluation_content;
	private RatingBar rating_course_teacher;
	private ImageView im_evaluation_go;
	private List<SectionEvaluationInfo> mList;
	private SectionEvaluationAdapter mSectionEvaluationAdapter;
	private MyPullToRefreshListView mPullToRefreshListView;
	private TextView tv_live_no;
	private String mTeacherId;
	private String mSectionid;

	/**
	 * Message codes shared by the runnable and mHandler. Both page-one and next-page failures are
	 * sent as Failed.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	private final int Failed_Next = 0x444;

	/**
	 * Pager state returned by the server. A new instance is made for a first-page load, and it is
	 * reused and overwritten for each next-page load.
	 */
	private PageModelInfo mPageModelInfo;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = getActivity();
		findViewById();
		initView();
		onRefreshScrollViewListener();
	}

	@Override
	public void onStart() {
		super.onStart();
		// initData runs before onResume starts the load, so mSectionid, mList and the adapter
		// exist by then. With no network they stay unset until a pull-down runs initData again.
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A fresh pager state here means every return to the foreground reloads the first page
		// instead of continuing the paging.
		mPageModelInfo = new PageModelInfo();
		Utils.executeTask(new SectionEvaluationRunnable(mSectionid, mPageModelInfo, false));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout parameters of the layout's root element
		// are not applied; the fragment container supplies them instead.
		mainView = inflater.inflate(R.layout.fragment_section_evaluation_list, null);
		return mainView;
	}

	private void findViewById() {
		re_evaluation_title = mainView.findViewById(R.id.re_evaluation_title);
		lin_evaluation_mine = mainView.findViewById(R.id.lin_evaluation_mine);

		evaluation_user_nick = (TextView) mainView.findViewById(R.id.evaluation_user_nick);
		evaluation_date = (TextView) mainView.findViewById(R.id.evaluation_date);
		evaluation_content = (TextView) mainView.findViewById(R.id.evaluation_content);
		rating_course_teacher = (RatingBar) mainView.findViewById(R.id.rating_course_teacher);

		im_evaluation_go = (ImageView) mainView.findViewById(R.id.im_evaluation_go);
		mPullToRefreshListView = (MyPullToRefreshListView) mainView.findViewById(R.id.list);
		tv_live_no = (TextView) mainView.findViewById(R.id.tv_live_no);
	}

	// 刷新标题View
	protected void refreshTitleView() {
		// A null own evaluation means the response had no OwnEvaluation object. The header then
		// shows only the button that opens the evaluation screen.
		if (mOwerSectionEvaluationInfo == null) {
			lin_evaluation_mine.setVisibility(View.GONE);
			im_evaluation_go.setVisibility(View.VISIBLE);
		} else {
			lin_evaluation_mine.setVisibility(View.VISIBLE);
			im_evaluation_go.setVisibility(View.GONE);

			evaluation_user_nick.setText(mOwerSectionEvaluationInfo.NickName);
			evaluation_date.setText(mOwerSectionEvaluationInfo.CreateDateStr);
			evaluation_content.setText(mOwerSectionEvaluationInfo.EvaluationContent);
			rating_course_teacher.setRating(mOwerSectionEvaluationInfo.StarNum);
			// optString returns "" for a missing key, so the content is never null here. An empty
			// text hides the row instead of leaving a blank line.
			if (mOwerSectionEvaluationInfo.EvaluationContent.equals("")) {
				evaluation_content.setVisibility(View.GONE);
			} else {
				evaluation_content.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView() {
		im_evaluation_go.setOnClickListener(this);
	}

	/**
	 * Nothing is set up without a connection, so mList and the adapter stay null until a later
	 * pull-down or reload runs this again.
	 */
	private void initData() {
		// 初始化网络数据
		if (Utils.isNetConnected(mainActivity)) {
			mSectionid = mainActivity.getIntent().getStringExtra("Sectionid");
			mTeacherId = mainActivity.getIntent().getStringExtra("TeacherId");
			mList = new ArrayList<SectionEvaluationInfo>();
			mSectionEvaluationAdapter = new SectionEvaluationAdapter();
			mPullToRefreshListView.setAdapter(mSectionEvaluationAdapter);
			mPageModelInfo = new PageModelInfo();
		}
	}

	private void onRefreshScrollViewListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A new page state makes the next request start again from the first page; the
				// Success case then replaces the list instead of appending. A page opened offline
				// builds its list here, as the reload button does elsewhere.
				if (mList == null) {
					initData();
				}
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new SectionEvaluationRunnable(mSectionid, mPageModelInfo, false));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Reuses the current pager state, so the request asks for the page after the last
				// one loaded. For example, after the server reports PageIndex 2, this load fetches
				// page 3.
				Utils.executeTask(new SectionEvaluationRunnable(mSectionid, mPageModelInfo, true));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_evaluation_go:
			// Passes Sectionid and TeacherId under the same extra keys that initData reads from
			// the host activity's intent.
			Intent intent = new Intent(mainActivity, LiveVodEvaluationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Sectionid", mSectionid);
			bundle.putString("TeacherId", mTeacherId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.reLoading: // 刷新加载
			// Reloading only rebuilds the list state; it does not start a request by itself.
			initData();
			break;

		default:
			break;
		}
	}

	/**
	 * 评价列表适配器
	 */
	class SectionEvaluationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mainActivity).inflate(R.layout.adapter_section_evaluation_item, null);
				viewHolder = new ViewHolder();
				viewHolder.evaluation_user_nick = (TextView) convertView.findViewById(R.id.evaluation_user_nick);
				viewHolder.rating_course_teacher = (RatingBar) convertView.findViewById(R.id.rating_course_teacher);
				viewHolder.evaluation_date = (TextView) convertView.findViewById(R.id.evaluation_date);
				viewHolder.evaluation_content = (TextView) convertView.findViewById(R.id.evaluation_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SectionEvaluationInfo sectionEvaluationInfo = mList.get(position);
			viewHolder.evaluation_user_nick.setText(sectionEvaluationInfo.NickName);
			viewHolder.rating_course_teacher.setRating(sectionEvaluationInfo.StarNum);
			viewHolder.evaluation_date.setText(sectionEvaluationInfo.CreateDateStr);
			viewHolder.evaluation_content.setText(sectionEvaluationInfo.EvaluationContent);
			if (sectionEvaluationInfo.EvaluationContent.equals("")) {
				viewHolder.evaluation_content.setVisibility(View.GONE);
			} else {
				viewHolder.evaluation_content.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView evaluation_user_nick;
		RatingBar rating_course_teacher;
		TextView evaluation_date;
		TextView evaluation_content;
	}

	/**
	 * 获取评价信息
	 */
	class SectionEvaluationRunnable implements Runnable {
		/**
		 * Copies of the request inputs, taken when the task is created, so a later pull cannot
		 * change a request already queued.
		 */
		String SectionId;
		PageModelInfo pageModelInfo;
		boolean isPullNext;

		public SectionEvaluationRunnable(String sectionId, PageModelInfo pageModelInfo, boolean isPullNext) {
			super();
			this.SectionId = sectionId;
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {
			// getString needs the fragment to be attached. A detached fragment returns here
			// without posting any message, so the refresh indicator is not completed.
			if (isAdded() == false) {
				return;
			}
			// The page index in the URL is one more than the last page stored in the given pager
			// state.
			String httpUrl = String.format(getString(R.string.url_Webcast_WebcastGetSectionEvaluationList), SectionId, pageModelInfo.getCurrentPageIndex() + 1);
			HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(httpUrl);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				Log.v("SectionEvaluationRunnable", "httpUrl :: " + httpUrl);
				Log.v("SectionEvaluationRunnable", "content :: " + content);
				if (jsonObject.optInt("MsgCode") == 1) {
					// 解析自己的评论
					JSONObject OwnEvaluationJson = jsonObject.optJSONObject("OwnEvaluation");
					Log.v("SectionEvaluationRunnable", "OwnEvaluationJson :: " + OwnEvaluationJson);
					if (OwnEvaluationJson != null) {
						// mOwnEvaluation == null 时表示没有评论过
						mOwerSectionEvaluationInfo = new SectionEvaluationInfo();
						mOwerSectionEvaluationInfo.CreateDateStr = OwnEvaluationJson.optString("CreateDateStr");
						mOwerSectionEvaluationInfo.EvaluationContent = OwnEvaluationJson.optString("EvaluationContent");
						mOwerSectionEvaluationInfo.NickName = OwnEvaluationJson.optString("NickName");
						mOwerSectionEvaluationInfo.StarNum = OwnEvaluationJson.optLong("StarNum");
						mOwerSectionEvaluationInfo.StarVal = OwnEvaluationJson.optString("StarVal");
					}

					// 解析评论列表
					List<SectionEvaluationInfo> SectionList = new ArrayList<SectionEvaluationInfo>();
					JSONArray EvaluationListJson = jsonObject.optJSONArray("EvaluationList");
					// If EvaluationList is missing, optJSONArray returns null. The resulting
					// exception goes to the catch block and is reported as Failed.
					for (int i = 0; i < EvaluationListJson.length(); i++) {
						JSONObject JSONObjectSectionInfo = EvaluationListJson.getJSONObject(i);
						SectionEvaluationInfo SectionInfoCache = new SectionEvaluationInfo();
						SectionInfoCache.CreateDateStr = JSONObjectSectionInfo.optString("CreateDateStr");
						SectionInfoCache.EvaluationContent = JSONObjectSectionInfo.optString("EvaluationContent");
						SectionInfoCache.NickName = JSONObjectSectionInfo.optString("NickName");
						SectionInfoCache.StarNum = JSONObjectSectionInfo.optLong("StarNum");
						SectionInfoCache.StarVal = JSONObjectSectionInfo.optString("StarVal");
						SectionList.add(SectionInfoCache);
					}

					Message msg = new Message();
					if (isPullNext) {
						msg.what = Success_Next;
					} else {
						msg.what = Success;
					}

					msg.obj = SectionList;

					JSONObject PageModelInfoJson = jsonObject.optJSONObject("Pager");
					// The pager is written to the fragment's mPageModelInfo, not to the instance
					// this runnable was given. This happens before the message is sent, so the
					// handler already sees the new totals.
					mPageModelInfo.setCurrentPageIndex(PageModelInfoJson.optInt("PageIndex"));
					mPageModelInfo.setTotalSum(PageModelInfoJson.optInt("TotalSum"));
					mPageModelInfo.setPageCount(PageModelInfoJson.optInt("PageCount"));

					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Handler binds to the looper of the thread that creates the fragment, so the list and
	 * view updates below run on that thread and not on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mPullToRefreshListView.onRefreshComplete();
				List<SectionEvaluationInfo> list = (List<SectionEvaluationInfo>) msg.obj;
				// An empty first page only shows the "no data" hint and leaves any existing rows
				// in mList.
				if (list != null && list.size() > 0) {
					mList.clear();
					mList.addAll(list);
					tv_live_no.setVisibility(View.GONE);
					mSectionEvaluationAdapter.notifyDataSetChanged();
				} else {
					tv_live_no.setVisibility(View.VISIBLE);
				}

				// The user's own evaluation is subtracted from the total before the loaded rows
				// are compared with it. For example, with TotalSum 11, an own evaluation and 10
				// rows loaded, 10 >= 10 gives PULL_FROM_START, which turns pull-up paging off.
				int TotalSum = mPageModelInfo.getTotalSum();
				if (mOwerSectionEvaluationInfo != null) {
					TotalSum = TotalSum - 1;
				}
				if (mList.size() >= TotalSum) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mSectionEvaluationAdapter.notifyDataSetChanged();

				// 刷新标题View
				refreshTitleView();

				break;

			case Failed:
				MyToast.show(mainActivity, "加载数据失败", 100);
				mPullToRefreshListView.onRefreshComplete();
				break;
			case Success_Next:

				mPullToRefreshListView.onRefreshComplete();
				List<SectionEvaluationInfo> listNext = (List<SectionEvaluationInfo>) msg.obj;
				// Appends without checking the size, so an empty next page adds nothing and the
				// mode check below decides whether paging stays on.
				mList.addAll(listNext);

				int TotalSumNext = mPageModelInfo.getTotalSum();
				if (mOwerSectionEvaluationInfo != null) {
					TotalSumNext = TotalSumNext - 1;
				}
				if (mList.size() >= TotalSumNext) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				mSectionEvaluationAdapter.notifyDataSetChanged();
				break;
			}

		}
	};

	/**
	 * The current user's own evaluation. It is filled only by the runnable and drives both the
	 * header and the total adjustment in mHandler.
	 */
	private SectionEvaluationInfo mOwerSectionEvaluationInfo;

	class SectionEvaluationInfo {
		String CreateDateStr;
		String EvaluationContent;// ": "评价内容",
		String NickName;
		/**
		 * Filled from optLong and widened to float for RatingBar.setRating. A missing key gives 0
		 * stars.
		 */
		float StarNum;// ": 3,
		String StarVal;// ": "所有评分","
		String UserId;// ": null
	}
}
