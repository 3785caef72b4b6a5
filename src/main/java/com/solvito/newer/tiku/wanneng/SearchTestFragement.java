/*
 * Shows paged question search results, loading each page in a SearchRunnnable and applying it
 * through mSearchHandler. searchByTarg starts a fresh search at page 1, and a pull-up asks for the
 * next page while mTotalCount exceeds the loaded count. The handler replaces or appends to
 * mSearchInfoList and then refreshes SearchAdapter. The task writes mTotalCount itself, and a
 * failed later page rolls mCurrentPage back. Tapping a result opens an analysis screen for that
 * question.
 */
package com.solvito.newer.tiku.wanneng;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.adapter.SearchAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SearchSubjectInfo;
import com.solvito.tiku.json.SearchSubjectInfoParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.SearchSubjectInfoView;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchTestFragement extends BaseFragment {
	private ListView mListView;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private List<SearchSubjectInfo> mSearchInfoList;
	private SearchAdapter mAdapterSearch;

	private int mSearchID;
	private String mSearchText;

	/**
	 * Page last requested: searchByTarg sets it to 1, each next-page request raises it and a
	 * failed next-page request lowers it again.
	 */
	private int mCurrentPage;
	/**
	 * Total count from the latest successful parse, compared with the loaded list size to decide
	 * whether more pages exist.
	 */
	private int mTotalCount;

	private final int SEARCH_SUCCESS = 0x333;
	private final int SEARCH_SUCCESS_Next = 0x444;

	private final int SEARCH_FAILED = 0x555;
	private final int SEARCH_FAILED_Next = 0x666;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_test, null);
		setContentView(view);
		initView(view);
		onRefreshScrollViewListener();
		CustomListLisonListener();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView(View view) {
		mMyPullToRefreshListView = (MyPullToRefreshListView) view
				.findViewById(R.id.list);
		mListView = mMyPullToRefreshListView.getRefreshableView();
		mSearchInfoList = new ArrayList<SearchSubjectInfo>();
		mAdapterSearch = new SearchAdapter(mSearchInfoList, getActivity());
		mListView.setAdapter(mAdapterSearch);
	}

	private void CustomListLisonListener() {
		mMyPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The cast assumes each row view is a SearchSubjectInfoView; its info
						// supplies the question id passed on.
						SearchSubjectInfoView searchSubjectInfoView = (SearchSubjectInfoView) view;
						final SearchSubjectInfo searchSubjectInfo = searchSubjectInfoView
								.getMockInfo();

						Bundle bundle = new Bundle();
						bundle.putString("SubjectID", ""
								+ ExamApplication.getAccountInfo().subjectId);
						bundle.putInt("ExamType", 13);
						bundle.putString("ParseMark",
								"GetSearchQuestionInfoResult");
						bundle.putString("QuestionID",
								searchSubjectInfo.getQuestionId());
						bundle.putString("DisplayTitle",
								getString(R.string.search_quesiton));
						IntentUtil.startDisplayAnalysisActivity(getActivity(),
								bundle);
					}
				});
	}

	/**
	 * Built without an explicit Looper, so messages are handled on the thread that created the
	 * fragment instance.
	 */
	private Handler mSearchHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH_SUCCESS:
				showHideLoading(false);
				List<SearchSubjectInfo> SearchSubjectInfoCach = (List<SearchSubjectInfo>) msg.obj;
				// An empty or missing first page shows the empty view and returns before the list
				// or pull mode change, so earlier results stay in mSearchInfoList.
				if (SearchSubjectInfoCach == null
						|| SearchSubjectInfoCach.size() == 0) {
					showHideEmpty(true, "未搜索到相关试题哦~", null);
					return;
				}
				showContentView(true);
				mSearchInfoList.clear();
				mSearchInfoList.addAll(SearchSubjectInfoCach);
				mAdapterSearch.setSearchInfoList(mSearchInfoList);
				// More loaded rows than the total turns pull-up off; otherwise both directions
				// stay on. For example, a total of 45 with 20 loaded gives BOTH, and a pull-up
				// then fetches page 2.
				if (mTotalCount < mSearchInfoList.size()) {
					mMyPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mMyPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;

			case SEARCH_SUCCESS_Next:
				mMyPullToRefreshListView.onRefreshComplete();
				List<SearchSubjectInfo> SearchSubjectInfoCachNext = (List<SearchSubjectInfo>) msg.obj;
				// Next-page rows are appended, not replaced; run only sends a success code with a
				// non-null list.
				mSearchInfoList.addAll(SearchSubjectInfoCachNext);
				mAdapterSearch.setSearchInfoList(mSearchInfoList);
				if (mTotalCount < mSearchInfoList.size()) {
					mMyPullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mMyPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;

			case SEARCH_FAILED:
				showHideLoading(false);
				mMyPullToRefreshListView.onRefreshComplete();
				showHideEmpty(true, "", new OnFragmentClick() {
					@Override
					public void onClick() {
						showHideLoading(true);
						// The retry always asks for page 1 as a first-page search, with the last
						// stored id and text.
						Utils.executeTask(new SearchRunnnable(mSearchID,
								mSearchText, 1, false));
					}
				});
				break;
			case SEARCH_FAILED_Next:
				mMyPullToRefreshListView.onRefreshComplete();
				// Undoes the increment made before the request, so the next pull-up asks for the
				// same page again.
				mCurrentPage--;
				Toast.makeText(getActivity(), "数据加载失败", 1000).show();
			}
		}
	};

	public void searchByTarg(int searchID, String searchText) {
		showHideLoading(true);
		this.mSearchID = searchID;
		this.mSearchText = searchText;
		mCurrentPage = 1;
		Utils.executeTask(new SearchRunnnable(searchID, searchText,
				mCurrentPage, false));
	}

	/**
	 * 刷新列表
	 */
	private void onRefreshScrollViewListener() {
		mMyPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

					/* 顶部刷新 不需要开启线程 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						Log.v("PullUpToRefresh", "onPullDownToRefresh");
						// Pull-down does not reload; it only closes the refresh indicator after
						// 200 ms.
						mListView.postDelayed(new Runnable() {
							public void run() {
								mMyPullToRefreshListView.onRefreshComplete();
							};
						}, 200);
					}

					/* 底部加载更多 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						Log.v("PullUpToRefresh", "PullUpToRefresh :: " + mTotalCount
								+ "-mSearchInfoList.size()-"
								+ mSearchInfoList.size());
						// Pages are fetched only while the server total exceeds what is loaded;
						// otherwise a toast is shown and the indicator closes after 200 ms.
						if (mTotalCount > mSearchInfoList.size()) {
							mCurrentPage++;
							Utils.executeTask(new SearchRunnnable(mSearchID,
									mSearchText, mCurrentPage, true));
						} else {
							mListView.postDelayed(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(), "没有更多了",
											1000).show();
									mMyPullToRefreshListView.onRefreshComplete();
								}
							}, 200);
						}
					}
				});
	}

	class SearchRunnnable implements Runnable {
		private int searchID;
		private String searchText;
		private int currentPage;
		private boolean isNextPage;

		public SearchRunnnable(int searchID, String searchText,
				int currentPage, boolean isNextPage) {
			this.searchID = searchID;
			// All spaces are stripped here, so searchText must not be null.
			this.searchText = searchText.replaceAll(" ", "");
			this.currentPage = currentPage;
			this.isNextPage = isNextPage;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// When the fragment is detached nothing is sent, so the loading or refresh state stays
			// as it was.
			if (!isAdded()) {
				return;
			}
			String Md5 = Utils.buildSecureCode("GetSearch");
			String url = getGetSearchURL(Md5);
			Message msg = new Message();
			try {
				HttpDownload downloader = new HttpDownload(url);
				SearchSubjectInfoParser searchSubjectInfoParser = new SearchSubjectInfoParser();
				HashMap<String, Object> hashMap = searchSubjectInfoParser
						.parser(downloader.getContent());
				// A failed parse or missing list sends SEARCH_FAILED even for a next-page request,
				// so the empty view replaces the list and mCurrentPage is not rolled back.
				if (hashMap == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}

				List<SearchSubjectInfo> searchInfoList = (List<SearchSubjectInfo>) hashMap
						.get("SearchInfoList");
				if (searchInfoList == null) {
					msg.what = SEARCH_FAILED;
					mSearchHandler.sendMessage(msg);
					return;
				}
				// Set on the task's thread before the message is sent; a missing TotalCount fails
				// the unboxing and ends in the catch below as a failure.
				mTotalCount = (Integer) hashMap.get("TotalCount");
				if (!isNextPage) {
					msg.what = SEARCH_SUCCESS;
				} else {
					msg.what = SEARCH_SUCCESS_Next;
				}
				msg.obj = searchInfoList;
				mSearchHandler.sendMessage(msg);

			} catch (Exception e) {
				if (!isNextPage) {
					msg.what = SEARCH_FAILED;
				} else {
					msg.what = SEARCH_FAILED_Next;
				}
				mSearchHandler.sendMessage(msg);
				e.printStackTrace();
			}

		}

		private String getGetSearchURL(String md5) {
			// The format string takes the id, the trimmed text and the page, then the secure code
			// is appended and Utils.getURL finishes the address.
			String Url = String.format(
					getString(R.string.url_papers_search), searchID,
					searchText.trim(), currentPage) + md5;
			Url = Utils.getURL(Url);
			return Url;
		}
	}
}
