/*
 * Shows a paged list of unfinished exercise papers for the current user and subject. refreshData
 * reads the cache for this user and subject from shared preferences. It shows any cached rows at
 * once and always fetches page 1 through ExerciseRunnable, which parses the server JSON and posts
 * SUCCESS or FAILED to mHandler; the handler then updates listAll and the footer. Scrolling to the
 * end while idle requests the next page, guarded by mbNextPage and bounded by the totalPage that
 * parser sets. Each row opens a result screen or the paper itself, or starts a purchase whose
 * result clears the toll flag on matching rows.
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
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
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

public class UnCompleteHistoryFragment extends BaseFragment implements OnScrollListener {

	private SubjectListView mCustomListView;
	private List<NavigationInfo> mNavigationInfoList;
	private View mainView;
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Updated on each scroll; mLastItem is one past the last visible position and drives the
	 * load-more check in onScrollStateChanged.
	 */
	private int mLastItem, mFirstItem;
	private int mSubjectId;
	/**
	 * Rows backing the adapter; a first-page result replaces them, while later pages and cached
	 * rows are appended.
	 */
	private List<ExamPagerEntity> listAll;
	private MySharedPreferences mMySharedPreferences;

	/**
	 * Message codes for mHandler; arg1 is 11 for a first-page request and 10 for a later page, and
	 * the FAILED sent by showCache carries 0.
	 */
	private final int SUCCESS = 0x333;
	private final int FAILED = 0x444;

	private ExerciseAdapter adapter = null;
	private LayoutInflater inflater = null;

	protected ExamPagerEntity paperEntity;

	private View mFootView;

	/**
	 * False while a later page is in flight, so scrolling cannot start a second request; mHandler
	 * sets it back on every SUCCESS or FAILED.
	 */
	private boolean mbNextPage = true;

	/**
	 * Page count from the last parsed response; load-more stops once currentPage reaches it.
	 */
	private int totalPage;

	/**
	 * Last page requested by scrolling; ExerciseRunnable keeps its own page number, separate from
	 * this field.
	 */
	private int currentPage = 1;
	private String value = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// initData needs mCustomListView, which onCreateView finds, and must run before
		// refreshData, which reads the mMySharedPreferences created in initData.
		initData();
        refreshData(mSubjectId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mainView = inflater.inflate(R.layout.new_fragment_execisehistory, null);
		setContentView(mainView);
        mSubjectId = ExamApplication.getSubjectID();
		initView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initData() {
		// The footer is shown only while a later page loads; mHandler hides it on each result.
		mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
		mCustomListView.setOnScrollListener(this);
		mCustomListView.addFooterView(mFootView);

		listAll = new ArrayList<ExamPagerEntity>();
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		inflater = getActivity().getLayoutInflater();
		adapter = new ExerciseAdapter();
		mCustomListView.setAdapter(adapter);
	}

	/**
	 * Appends cached rows. A parse error, or a null result from an S field of "0", posts FAILED
	 * with arg1 0, so currentPage is never stepped back for it.
	 */
	private void showCache(String cacheContent)
	{
		List<ExamPagerEntity> listCache = null;
		try
		{
			listCache = parser(cacheContent);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		if(listCache == null)
		{
			mHandler.sendEmptyMessage(FAILED);
		}else
		{
			listAll.addAll(listCache);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mCustomListView = (SubjectListView) mainView.findViewById(R.id.lv_execise_history);
	}

	/**
	 * Applies results on the thread whose looper this Handler was created with; both branches end
	 * any pull refresh and hide the footer.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showHideLoading(false);
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// A first-page result replaces every row, including rows shown from cache; the
				// clear comes before the null check, so a null first page also empties the list.
				if (msg.arg1 == 11) {
					listAll.clear();
				}
				List<ExamPagerEntity> listExamPagerEntity = (List<ExamPagerEntity>) msg.obj;
				// parser returns null when the response's S field is "0".
				if (listExamPagerEntity==null) {
					showHideEmpty(true, "数据异常，加载失败", null);
					mCustomListView.onRefreshComplete();
					mFootView.setVisibility(View.GONE);
					mbNextPage = true;
					break;
				}
				listAll.addAll(listExamPagerEntity);
				adapter.notifyDataSetChanged();
				mCustomListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				mbNextPage = true;
				if (listAll.size()==0) {
                    showHideEmpty(true, "暂无未完成历史记录", null);
					break;
				}
				showContentView(true);
				break;
			case FAILED:
				// With nothing on screen, an empty view with a retry action is shown; the retry
				// reloads page 1 as a first-page request, so a success is cached again.
				if(listAll == null || listAll.size() == 0)
				{
					showHideEmpty(true, "", new OnFragmentClick()
                    {

                        @Override
                        public void onClick()
                        {
                            showHideLoading(true);
                            Utils.executeTask(new ExerciseRunnable());
                        }
                    });

				}else
				{
					MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
				}
				mCustomListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				// The flag is reset after both success and failure, so a failed page does not
				// block further load-more attempts; a failed later page is asked for again.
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
	

	/**
	 * Fetches one page and posts the parsed list. The no-argument form requests page 1 and caches
	 * the raw response; the two-argument form ignores its tag and requests the given page without
	 * caching.
	 */
	class ExerciseRunnable implements Runnable {

		public int currentPage = 1;
		public boolean tagFirst = true;

		public ExerciseRunnable() {

		}

		public ExerciseRunnable(String tag, int currentPage) {
			tagFirst = false;// 加载下一页
			this.currentPage = currentPage;
		}

		private String getExerciseURL(String md5, int index) {
			// The format receives subject id, user id and page index in that order, and the secure
			// code is appended to the formatted string.
			String url = String.format(getString(R.string.url_no_exercise), mSubjectId, ExamApplication.getAccountInfo().userId, index) + md5;
			return url;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetUnfinishedExecise");
			// When the fragment is detached, no request is made and no message is posted.
			if (isAdded()) {
				String url = getExerciseURL(Md5, currentPage);
				try {
					HttpDownload download = new HttpDownload(url);
					String content = download.getContent();
					// Parsing comes before caching, so a response that throws here is neither
					// cached nor shown and ends in FAILED.
					final List<ExamPagerEntity> listCache = parser(content);
					if (tagFirst) {
						// The key joins user id and subject id, the same key refreshData reads, so
						// each user and subject has its own cache.
						mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#UnCompleteHistory", content);
					}
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = listCache;
					msg.arg1 = tagFirst ? 11 : 10;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					mHandler.obtainMessage(FAILED, tagFirst ? 11 : 10, 0).sendToTarget();
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * @param content
	 *            json格式数据
	 * @return 试卷bean
	 * @throws JSONException
	 * 
	 *             解析相关信息
	 */
	public List<ExamPagerEntity> parser(String content) throws JSONException {
		JSONObject jobj = new JSONObject(content).getJSONObject("GetUnfinishedExeciseResult");
		List<ExamPagerEntity> list = null;
		// An S value of "0" yields null and leaves totalPage unchanged; otherwise totalPage is
		// overwritten, even when the content comes from the cache.
		if ("0".equals(jobj.getString("S"))) {
			return null;
		} else {
			// 数据总页数
			totalPage = jobj.getInt("PageCount");
			list = new ArrayList<ExamPagerEntity>();
			JSONArray jarr = jobj.getJSONArray("TKUserExamPaperEntityList");
			for (int i = 0; i < jarr.length(); i++) {
				ExamPagerEntity ep = new ExamPagerEntity();
				JSONObject jobj1 = jarr.getJSONObject(i);
				ep.pagerId = jobj1.getString("PaperId");// 试卷id
				ep.pagerName = jobj1.getString("PaperName");// 试卷名字
				ep.userExamPagerId = jobj1.getString("UserExamPaperId");// 考试id
				ep.isState = jobj1.getString("IsState");
				ep.userScore = jobj1.getString("UserScore");// 考试成绩
				ep.idGenerate = jobj1.getString("IsGenerate");// 试卷类型
				ep.lastQuestionNumber = jobj1.getString("LastQuestionNumber");
				ep.tkUserAnswerEntityList = jobj1.getString("TkUserAnswerEntityList");
				ep.totalQuestionsCount = jobj1.getString("TotalQuestionsCount");// 试卷中习题的总数量
				ep.rightQuestionsCount = jobj1.getString("RightQuestionsCount");// 正确习题的数量
				// Keeps only the text before the first space; a value without a space is kept
				// whole.
				ep.createDateStr = jobj1.getString("CreateDateStr").split(" ")[0];// 创建时间
				ep.userQuestionCount = jobj1.getString("UserQuestionCount");// 已做的
				// ChapterInfo is optional; without it, the chapter, toll and subject fields keep
				// whatever ExamPagerEntity starts with.
				if (jobj1.has("ChapterInfo")) {
					JSONObject jsonChapterInfo = jobj1.getJSONObject("ChapterInfo");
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when idle, with no page in flight, and when mLastItem is two past the data
		// rows, one of which is the footer. Example: 20 rows, first visible 15 and 7 visible give
		// 22, and 22 - 2 == 20 loads the next page.
		if (mLastItem - 2 == listAll.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE && mbNextPage) {
			// totalPage starts at 0, so load-more does nothing until a response sets it; with
			// totalPage 3, pages 2 and 3 are fetched and then loading stops.
			if ((currentPage < totalPage)) {
				refreshLoadMoreList();
			}
		}
	}
	
	private void refreshLoadMoreList() {
		mFootView.setVisibility(View.VISIBLE);
		// currentPage advances before the request is sent. A failed page is stepped back in the
		// handler, so the next scroll asks for it again.
		currentPage++;
		mbNextPage = false;
		Utils.executeTask(new ExerciseRunnable("more", currentPage));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 273 is the request code the buy button uses when it starts the payment screen.
		case 273:
			if (resultCode == getActivity().RESULT_OK) {
				// An "all" extra clears the toll flag on every row; otherwise only rows whose
				// chapter site id and subject id match the paperEntity saved by the last buy click
				// are cleared.
				if (data.getBooleanExtra("all", false)) {
					for (int i = 0; i < listAll.size(); i++) {
						listAll.get(i).IsToll = 0;
						adapter.notifyDataSetChanged();
					}
				} else {
					for (int i = 0; i < listAll.size(); i++) {
						if (listAll.get(i).ChapterExamSiteId == paperEntity.ChapterExamSiteId && listAll.get(i).SubjectId == paperEntity.SubjectId) {
							listAll.get(i).IsToll = 0;
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches mSubjectId before building the cache key, and the request URL reads the same field,
	 * so both follow the new subject.
	 */
	public void refreshData(int subjectID) {
        mSubjectId = subjectID;
		value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#UnCompleteHistory", "");

		// An empty string means no cache for this user and subject. With a cache, its rows show at
		// once and page 1 is still fetched; the first-page SUCCESS then replaces them.
		if ("".equals(value)) {
			showHideLoading(true);
			Utils.executeTask(new ExerciseRunnable());
		} else {
			showHideLoading(true, 1);
			showCache(value);
			Utils.executeTask(new ExerciseRunnable());
		}
	}

	private class ExerciseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listAll.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the entity; rows read listAll directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are rebound in full: texts, listeners and visibility are set on every
			// call.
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
			
			// Rows with IsState "1" open a report or analysis screen; other rows open the paper
			// itself, gated by TouristManager.
			if ("1".equals(examPagerEntity.isState)) {
				if (isAdded()) {
					mTvNum.setText(String.format(getResources().getString(R.string.execise_numcontinue), examPagerEntity.userQuestionCount)+"/");
					mTvNum1.setText(String.format(getResources().getString(R.string.execise_numcontinue1), examPagerEntity.totalQuestionsCount));
				}
				btn_Execute.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("SubjectID", "" + mSubjectId);
						bundle.putString("PaperID", examPagerEntity.pagerId);
						bundle.putString("ParseMark", "PaperResult");
						bundle.putString("DisplayTitle", examPagerEntity.pagerName);
						bundle.putString("UserExamPaperId", examPagerEntity.userExamPagerId);
						// Maps IsGenerate to ExamType: "0" gives 2, "1" gives 1, "2" gives 3, "3"
						// gives 0, and any other value keeps 18.
						int c = 18;
						if (examPagerEntity.idGenerate.equals("0")) {
							c = 2;
						} else if (examPagerEntity.idGenerate.equals("1")) {
							c = 1;
						}else if(examPagerEntity.idGenerate.equals("2"))
						{
							c = 3;
						}else if(examPagerEntity.idGenerate.equals("3"))
						{
							c = 0;
						}
						String nameString = examPagerEntity.pagerName;
						// 解析试卷
						bundle.putInt("ExamType", c);
						bundle.putBoolean("IsExercise", true);

						bundle.putString("ParseMark", "PaperResult");

						AccountInfo accountInfo = ExamApplication.getAccountInfo();
						accountInfo.displayTitle = nameString;
						ExamApplication.setAccountInfo(accountInfo);

						bundle.putString("DisplayTitle", nameString);

						// When VersionConfig reports papers not loaded, the analysis screen opens;
						// otherwise IsGenerate "0" or "1" opens the papers report and any other
						// value opens the capacity report.
						if (!VersionConfig.getPapersLoadedState()) {
							bundle.putBoolean("AnalysisModle", true);
							bundle.putString("SubjectID", "" + mSubjectId);
							bundle.putString("PaperID", "" + examPagerEntity.pagerId+"");
							IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
						} else {
							if (examPagerEntity.idGenerate.equals("0") || examPagerEntity.idGenerate.equals("1")) {
								IntentUtil.startPapersReportActivity(getActivity(), bundle);
							}else {
								IntentUtil.startCapacityReportActivity(getActivity(), bundle);
							}
						}
					}
				});
			} else {
				if (isAdded()) {
					mTvNum.setText(String.format(getResources().getString(R.string.execise_numcontinue), examPagerEntity.userQuestionCount)+"/");
					mTvNum1.setText(String.format(getResources().getString(R.string.execise_numcontinue1), examPagerEntity.totalQuestionsCount));
				}
				btn_Execute.setImageRes(R.attr.new_btn_practice_disable);
				btn_Execute.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// tail is true once mTotalExerciseNum is at most mExerciseNum, for example
						// 5 and 5.
						boolean tail = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum ? true : false;
						TouristManager.onClick(getActivity(), 1, 5, tail, new ClickListener() {

							@Override
							public void onClick() {
								// The entity is read again from listAll by position when the click
								// happens, not taken from the bind-time capture.
								ExamPagerEntity examPagerEntity = listAll.get(position);
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", mSubjectId);
								bundle.putInt("PaperId", Integer.parseInt(examPagerEntity.pagerId));
								String nameString = examPagerEntity.pagerName;
								// Same IsGenerate mapping as above, but an unmatched value keeps
								// 0; ExamPaperType 10 or 20 then overrides it with 17 or 16.
								int c = 0;
								if (examPagerEntity.idGenerate.equals("0")) {
									c = 2;
								} else if (examPagerEntity.idGenerate.equals("1")) {
									c = 1;
								}else if(examPagerEntity.idGenerate.equals("2"))
								{
									c = 3;
								}else if(examPagerEntity.idGenerate.equals("3"))
								{
									c = 0;
								}
								if (examPagerEntity.ExamPaperType == 10) {
									c = 17;
									nameString = examPagerEntity.pagerName;
								}

								if (examPagerEntity.ExamPaperType == 20) {
									c = 16;
									nameString = examPagerEntity.pagerName;
								}

								// 解析试卷
								bundle.putInt("ExamType", c);
								bundle.putBoolean("IsExercise", true);

								bundle.putString("ParseMark", "PaperResult");

								AccountInfo accountInfo = ExamApplication.getAccountInfo();
								accountInfo.displayTitle = nameString;
								ExamApplication.setAccountInfo(accountInfo);

								bundle.putString("DisplayTitle", nameString);
								IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
							}
						}, 1);
					}
				});
			}
			mBtnBuy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "V2_5_BuyStart");
					// Saved so that onActivityResult knows which chapter and subject the purchase
					// was for.
					paperEntity = examPagerEntity;
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", examPagerEntity.ChapterExamSiteId);
					intent.putExtra("subjectId", examPagerEntity.SubjectId);
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});

			// Runs after the IsState branch, so a row with IsToll 0 always ends with the normal
			// execute image, even when that branch set the disabled one; toll rows hide execute
			// and show the buy controls.
			if (examPagerEntity.IsToll == 0) {
				mTvBuyOutdataDip.setVisibility(View.GONE);
				mBtnBuy.setVisibility(View.GONE);
				btn_Execute.setVisibility(View.VISIBLE);
				btn_Execute.setImageRes(R.attr.new_btn_practice_normal);
			} else {
				mTvBuyOutdataDip.setVisibility(View.VISIBLE);
				mBtnBuy.setVisibility(View.VISIBLE);
				btn_Execute.setVisibility(View.GONE);
				btn_Execute.setImageRes(R.attr.new_btn_practice_disable);
			}
			return convertView;
		}

	}
}
