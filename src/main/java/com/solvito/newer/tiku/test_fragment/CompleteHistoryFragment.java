/*
 * Shows the user's completed exercise papers for the current subject as a paged list, and first
 * renders a cached copy of page one when one exists. onCreateView finds the list view, then
 * onActivityCreated builds the adapter and footer and calls refreshData. refreshData shows any
 * cached page-one JSON and then always starts a background ExerciseRunnable. The runnable
 * downloads and parses a page and posts SUCCESS or FAILED to mHandler, where arg1 is 11 for the
 * first page and 10 for later ones. The handler runs on the main thread and merges results into
 * listAll, the one list the adapter reads. Scrolling to the end while idle requests the next page,
 * and paying from a row's buy button unlocks rows through onActivityResult.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.ExamPagerEntity;
import com.solvito.tiku.info.NavigationInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteHistoryFragment extends BaseFragment implements
		OnScrollListener {

	private View mainView;
	private Activity mActivity;
	private SubjectListView mCustomListView;
	private final int SUCCESS = 819;
	private final int FAILED = 1092;
	private ExerciseAdapter adapter = null;
	private LayoutInflater inflater = null;
	/**
	 * Position one past the last visible row, as set by onScroll. It counts the list view's extra
	 * rows, such as the load-more footer, as well as data rows.
	 */
	private int mLastItem;
	private int mFirstItem;
	private View mFootView;
	/**
	 * False while a later-page request is in flight, so only one load-more runs at a time; the
	 * handler sets it back to true on both success and failure.
	 */
	private boolean mbNextPage = true;
	/**
	 * Last page requested. It is raised before a load-more starts and lowered by the handler when
	 * that page fails or parses to null, so the same page is asked for again.
	 */
	private int currentPage = 1;
	/**
	 * Written by parser from PageCount on the worker thread. It is zero until the first parse, so
	 * no load-more can start before data arrives.
	 */
	private int totalPage;
	/**
	 * Backing list for the adapter; it is changed only on the main thread (handler, showCache,
	 * onActivityResult).
	 */
	private List<ExamPagerEntity> listAll;
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Cached JSON last read by refreshData; an empty string means nothing was cached.
	 */
	private String value = "";

	// 网络请求
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showHideLoading(false);
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// A first-page result replaces the whole list, including rows drawn earlier from
				// the cache. The clear runs before the null check, so a first page whose status is
				// "0" leaves the list empty.
				if (msg.arg1 == 11) {
					listAll.clear();
				}
				List<ExamPagerEntity> list = (List<ExamPagerEntity>) msg.obj;
				// parser returns null when the response status S is "0".
				if (list == null) {
					if (msg.arg1 == 10) {
						currentPage--;
					}
					adapter.notifyDataSetChanged();
					showHideEmpty(true, "数据异常，加载失败", null);
					mCustomListView.onRefreshComplete();
					mFootView.setVisibility(View.GONE);
					mbNextPage = true;
				} else {
					listAll.addAll(list);
					adapter.notifyDataSetChanged();
					mCustomListView.onRefreshComplete();
					mFootView.setVisibility(View.GONE);
					mbNextPage = true;
					if (listAll.size() == 0) {
						showHideEmpty(true, "暂无完成历史记录", null);
					} else {
						showContentView(true);
					}
				}
				break;
			case FAILED:
				// The FAILED that showCache posts carries arg1 0, so it neither clears the list
				// nor rolls back the page. With nothing listed, the empty view offers a retry that
				// reruns the first-page request; otherwise a toast is shown and the existing rows
				// stay visible.
				if (listAll == null || listAll.size() == 0) {
					showHideEmpty(true, "", new OnFragmentClick() {
						@Override
						public void onClick() {
							showHideLoading(true);
							Utils.executeTask(new ExerciseRunnable());
						}
					});
				} else {
					MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
				}
				mCustomListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				// mbNextPage is restored on failure too, so a later scroll can retry; currentPage
				// is rolled back when a later page failed.
				if (msg.arg1 == 10) {
					currentPage--;
				}
				mbNextPage = true;
				break;
			default:
				break;
			}
		}
	};
	private LayoutInflater mInflater;
	private List<NavigationInfo> mNavigationInfoList;
	private int mSubjectId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initData();
		refreshData(mSubjectId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// mainView goes to BaseFragment through setContentView, and the view actually returned is
		// whatever BaseFragment's onCreateView builds.
		mainView = inflater.inflate(R.layout.new_fragment_execisehistory, null);
		setContentView(mainView);
		initView();
		mSubjectId = ExamApplication.getSubjectID();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Must run after initView, which looks up mCustomListView. The footer is added before
	 * setAdapter because older platform versions require footer views to be added first.
	 */
	private void initData() {
		mFootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.load_more, null);
		mCustomListView.setOnScrollListener(this);
		mCustomListView.addFooterView(mFootView);

		listAll = new ArrayList<ExamPagerEntity>();
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(getActivity());
		inflater = getActivity().getLayoutInflater();

		adapter = new ExerciseAdapter();
		mCustomListView.setAdapter(adapter);
	}

	/** 缓存 */
	private void showCache(String cacheContent) {
		List<ExamPagerEntity> listCache = null;
		try {
			listCache = parser(cacheContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (listCache == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			listAll.addAll(listCache);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mCustomListView = (SubjectListView) mainView
				.findViewById(R.id.lv_execise_history);
	}

	/**
	 * For an input like
	 * {"GetMyExeciseResult":{"S":"1","PageCount":3,"TKUserExamPaperEntityList":[...]}} this
	 * returns one entity per array element and sets totalPage to 3. Any missing required key
	 * throws JSONException. When an element has no ChapterInfo, its ChapterExamSiteId, IsToll and
	 * SubjectId keep whatever values ExamPagerEntity starts with.
	 */
	public List<ExamPagerEntity> parser(String content) throws JSONException {
		JSONObject jobj1 = new JSONObject(content)
				.getJSONObject("GetMyExeciseResult");
		List<ExamPagerEntity> list = null;
		if ("0".equals(jobj1.getString("S"))) {
			return null;
		} else {
			totalPage = jobj1.getInt("PageCount");
			list = new ArrayList<ExamPagerEntity>();
			JSONArray jarr = jobj1.getJSONArray("TKUserExamPaperEntityList");
			for (int i = 0; i < jarr.length(); i++) {
				ExamPagerEntity ep = new ExamPagerEntity();
				JSONObject jobj = jarr.getJSONObject(i);
				ep.pagerId = jobj.getString("PaperId");
				ep.pagerName = jobj.getString("PaperName");
				ep.userExamPagerId = jobj.getString("UserExamPaperId");
				ep.isState = jobj.getString("IsState");
				ep.userScore = jobj.getString("UserScore");
				ep.idGenerate = jobj.getString("IsGenerate");
				ep.lastQuestionNumber = jobj.getString("LastQuestionNumber");
				ep.tkUserAnswerEntityList = jobj
						.getString("TkUserAnswerEntityList");
				ep.totalQuestionsCount = jobj.getString("TotalQuestionsCount");
				ep.rightQuestionsCount = jobj.getString("RightQuestionsCount");
				// Keeps only the text before the first space, so "A B" becomes "A".
				ep.createDateStr = jobj.getString("CreateDateStr").split(" ")[0];
				ep.userQuestionCount = jobj.getString("UserQuestionCount");
				if (jobj.has("ChapterInfo")) {
					JSONObject jsonChapterInfo = jobj
							.getJSONObject("ChapterInfo");
					ep.ChapterExamSiteId = jsonChapterInfo.getInt("ChapterExamSiteId");
					ep.IsToll = jsonChapterInfo.getInt("IsToll");
					ep.SubjectId = jsonChapterInfo.getInt("SubjectId");
				}
				list.add(ep);
			}
		}
		return list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible 5 with 8 visible gives mLastItem 13.
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the visible end is exactly two positions past the data count, for example 20
		// entries and mLastItem 22; the footer from initData fills one of those positions. It also
		// requires an idle scroll, no request in flight, and pages left.
		if (mLastItem - 2 == listAll.size()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& mbNextPage && currentPage < totalPage) {
			refreshLoadMoreList();
		}
	}

	/**
	 * mbNextPage is cleared before the task starts so that further idle events cannot start a
	 * second request. The page is raised first, so from page 1 this requests page 2.
	 */
	private void refreshLoadMoreList() {
		mFootView.setVisibility(View.VISIBLE);
		currentPage++;
		mbNextPage = false;
		Utils.executeTask(new ExerciseRunnable("more", currentPage));
	}

	/**
	 * Rows are recycled, so every call resets texts, listeners, visibility and images for the
	 * row's entity.
	 */
	private class ExerciseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listAll.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.exercise_item, null);
			}
			final ExamPagerEntity examPagerEntity = listAll.get(position);

			TextView mTvName = (TextView) convertView.findViewById(R.id.tv_PaperName);
			TextView mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			TextView mTvNum = (TextView) convertView.findViewById(R.id.tv_exercisenum);
			TextView mTvNum1 = (TextView) convertView.findViewById(R.id.tv_exercisenum1);
			ColorImageView btn_Execute = (ColorImageView) convertView.findViewById(R.id.btn_execute);
			TextView mTvBuyOutdataDip = (TextView) convertView.findViewById(R.id.buy_outdata_dip);
			Button mBtnBuy = (Button) convertView.findViewById(R.id.btn_buy);

			mTvName.setText(examPagerEntity.pagerName);
			mTvTime.setText(examPagerEntity.createDateStr);
			// isState "1" makes the execute button open a result or report screen. Any other value
			// opens the paper through TouristManager.
			if ("1".equals(examPagerEntity.isState)) {
				// getResources throws when the fragment is not attached, so text is only set while
				// it is added.
				if (isAdded()) {
					mTvNum.setText(String.format(getResources().getString(
							R.string.execise_numcontinue),
							examPagerEntity.userQuestionCount)
							+ "/");
					mTvNum1.setText(String.format(getResources().getString(
							R.string.execise_numcontinue1),
							examPagerEntity.totalQuestionsCount));
				}

				btn_Execute.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("SubjectID", mSubjectId + "");
						bundle.putString("PaperID", examPagerEntity.pagerId);
						bundle.putString("ParseMark", "PaperResult");
						bundle.putString("DisplayTitle",
								examPagerEntity.pagerName);
						bundle.putString("UserExamPaperId",
								examPagerEntity.userExamPagerId);
						// idGenerate maps "0" to 2, "1" to 1, "2" to 3 and "3" to 0; any other
						// value gives 18.
						int examType;
						if (examPagerEntity.idGenerate.equals("0")) {
							examType = 2;
						} else if (examPagerEntity.idGenerate.equals("1")) {
							examType = 1;
						} else if (examPagerEntity.idGenerate.equals("2")) {
							examType = 3;
						} else if (examPagerEntity.idGenerate.equals("3")) {
							examType = 0;
						} else {
							examType = 18;
						}
						String nameString = examPagerEntity.pagerName;
						bundle.putInt("ExamType", examType);
						bundle.putBoolean("IsExercise", true);
						bundle.putString("ParseMark", "PaperResult");
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.displayTitle = nameString;
						ExamApplication.setAccountInfo(accountInfo);
						bundle.putString("DisplayTitle", nameString);
						// When VersionConfig reports papers not loaded, the analysis screen opens.
						// Otherwise idGenerate "0" or "1" opens the papers report and other values
						// open the capacity report.
						if (!VersionConfig.getPapersLoadedState()) {
							bundle.putBoolean("AnalysisModle", true);
							bundle.putString("SubjectID",  mSubjectId + "");
							bundle.putString("PaperID",
									examPagerEntity.pagerId + "");
							IntentUtil.startDisplayAnalysisActivity(
									getActivity(), bundle);
						} else {
							if(examPagerEntity.idGenerate.equals("0") || examPagerEntity.idGenerate.equals("1")){
								IntentUtil.startPapersReportActivity(getActivity(), bundle);
							}else{
								IntentUtil.startCapacityReportActivity(getActivity(), bundle);
							}
						}
					}
				});
				
			} else {
				if (isAdded()) {
					mTvNum.setText(String.format(getResources().getString(
							R.string.execise_numcontinue),
							examPagerEntity.userQuestionCount)
							+ "/");
					mTvNum1.setText(String.format(getResources().getString(
							R.string.execise_numcontinue1),
							examPagerEntity.totalQuestionsCount));
				}
				
				// The IsToll block at the end of getView resets this button's image and visibility
				// for every row, so this image does not last.
				btn_Execute.setImageRes(R.attr.new_btn_practice_disable);
				btn_Execute.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// b is true once the tourist's exercise count has reached the total.
						// TouristManager receives it together with the listener that opens the
						// paper.
						boolean b = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
						TouristManager.onClick(getActivity(), 1,
								5, b,
								new TouristManager.ClickListener() {
									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putInt("SubjectID", mSubjectId); 
										bundle.putInt("PaperId", Integer
												.parseInt(examPagerEntity.pagerId));
										// Here an unrecognised idGenerate leaves examType at 0.
										int examType = 0;
										if (examPagerEntity.idGenerate.equals("0")) {
											examType = 2;
										} else if (examPagerEntity.idGenerate.equals("1")) {
											examType = 1;
										} else if (examPagerEntity.idGenerate.equals("2")) {
											examType = 3;
										} else if (examPagerEntity.idGenerate.equals("3")) {
											examType = 0;
										}
										bundle.putInt("ExamType", examType);
										bundle.putBoolean("IsExercise", true);
										bundle.putString("ParseMark", "PaperResult");
										bundle.putString("DisplayTitle",
												examPagerEntity.pagerName);
										IntentUtil.startDisplayPapersAcitvity(
												getActivity(), bundle);
									}
								}, 1);
					}
				});
			}
			mBtnBuy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "V2_5_BuyStart");
					// Remembers which row started the purchase so onActivityResult can unlock
					// matching rows.
					paperEntity = examPagerEntity;
					Intent intent = new Intent(getActivity(),
							SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", examPagerEntity.ChapterExamSiteId);
					intent.putExtra("subjectId", examPagerEntity.SubjectId);
					getActivity().startActivityForResult(intent,
							273);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation);
				}
			});
			// Free rows show the analysis button; paid rows hide it and show the buy prompt and
			// button.
			if (examPagerEntity.IsToll == 0) { // 不收费
				mTvBuyOutdataDip.setVisibility(View.GONE);
				mBtnBuy.setVisibility(View.GONE);
				btn_Execute.setVisibility(View.VISIBLE);
				btn_Execute.setImageRes(R.attr.new_btn_analytical_normal);
			} else {
				mTvBuyOutdataDip.setVisibility(View.VISIBLE);
				mBtnBuy.setVisibility(View.VISIBLE);
				btn_Execute.setVisibility(View.GONE);
				btn_Execute.setImageRes(R.attr.new_btn_analytical_disable);
			}
			return convertView;
		}

	}

	/**
	 * The no-argument constructor requests page 1 as a first load (tagFirst true); the
	 * two-argument one requests a later page. Its currentPage field hides the fragment's field of
	 * the same name.
	 */
	class ExerciseRunnable implements Runnable {

		public int currentPage = 1;
		public boolean tagFirst = true;

		public ExerciseRunnable() {
		}

		public ExerciseRunnable(String type, int currentPage) {
			this.tagFirst = false;
			this.currentPage = currentPage;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetMyExecise");
			// When the fragment is detached, nothing is posted and the handler does not run for
			// this request.
			if (isAdded()) {
				String url = getExerciseURL(Md5, currentPage);
				try {
					HttpDownload download = new HttpDownload(url);
					String content = download.getContent();
					List<ExamPagerEntity> listCache = parser(content);
					// Only first-page text is cached, and only after parsing succeeds. Text that
					// throws is never stored, but a status "0" response, which parses to null, is
					// stored.
					if (tagFirst) {
						mMySharedPreferences.setValue(ExamApplication
								.getAccountInfo().userId
								+ "#$$#"
								+ mSubjectId
								+ "#$$#ExerciseHistroyActivity", content);
					}
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = listCache;
					msg.arg1 = tagFirst ? 11 : 10;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception, whether network or JSON, becomes FAILED with the same 11/10
					// first-or-later flag.
					mHandler.obtainMessage(FAILED, tagFirst ? 11 : 10, 0).sendToTarget();
					e.printStackTrace();
				}
			}
		}

		/**
		 * Fills R.string.url_exercise with subject id, user id and page index, then appends the
		 * secure code.
		 */
		private String getExerciseURL(String md5, int index) {
			return String.format(getString(R.string.url_exercise), mSubjectId,
					ExamApplication.getAccountInfo().userId, index) + md5;
		}
	}

	/**
	 * Request code 273 is the one the buy button uses. An "all" extra of true unlocks every row;
	 * otherwise only rows whose ChapterExamSiteId and SubjectId match paperEntity are unlocked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 273) {
			if (resultCode == Activity.RESULT_OK) {

				if (data.getBooleanExtra("all", false)) {
					for (int i = 0; i < listAll.size(); i++) {
						listAll.get(i).IsToll = 0;
						adapter.notifyDataSetChanged();
					}
				} else {
					for (int i = 0; i < listAll.size(); i++) {
						if (listAll.get(i).ChapterExamSiteId == paperEntity.ChapterExamSiteId
								&& listAll.get(i).SubjectId == paperEntity.SubjectId) {
							listAll.get(i).IsToll = 0;
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * Set by the buy click and read when the payment result returns.
	 */
	protected ExamPagerEntity paperEntity;
	/**
	 * 解析数据并显示
	 */
	public void refreshData(int subjectID) {
		mSubjectId = subjectID;
		value = mMySharedPreferences.getValue(ExamApplication
				.getAccountInfo().userId
				+ "#$$#"
				+ mSubjectId + "#$$#ExerciseHistroyActivity", "");
		if ("".equals(value)) {
			showHideLoading(true);
			Utils.executeTask(new ExerciseRunnable());
		} else {
			showHideLoading(true, 1);
			showCache(value);
			Utils.executeTask(new ExerciseRunnable());
		}
	}
}
