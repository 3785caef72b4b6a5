/*
 * Shows a paged list of evaluations for one course, topped by a header of average ratings, and
 * opens the evaluation screen after a login check. onFirstUserVisible builds the views and adapter
 * and starts a load; EvaluationListRunnable downloads one page of JSON, parses its rows, writes
 * the averages, count and paging into fragment fields, then posts a message to mHandler. The
 * handler either replaces or appends the shared comment list, picks the pull-to-refresh mode and
 * redraws the header. onCreateView must run first, because initView and the adapter use the stored
 * view and inflater.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.ChapterPingjiaAcitvity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.PlayCommentInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingjiaFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Pull-to-refresh wrapper whose inner ListView carries the header; it stays null until
	 * onFirstUserVisible, which loadData relies on.
	 */
	private MyPullToRefreshListView mPullToRefreshListView;
	private Button							btnPingjiaAssess;

	private View					view;
	private LayoutInflater			inflater;

	private PlayCommentAdapter		mPlayCommentAdapter;
	private List<PlayCommentInfo>	mPlayCommentInfoList;
	/**
	 * Course id kept as a String; it is put into the request URL and passed to the evaluation
	 * screen.
	 */
	private String					mCurrentCorserId;

	private ListView				mListView;
	/**
	 * Paging state; it is replaced with a fresh object on every first-page load, and the worker
	 * overwrites it from the response's "Pager" object.
	 */
	private PageModelInfo			mPageModelInfo;
	/**
	 * SUCCESS, SuCCESS_Next and Erro are distinct message codes: replace the list, append a page,
	 * or report a failed load.
	 */
	private final int				SUCCESS	= 17;
	private final int				SuCCESS_Next	= 0x22;
	private final int				Erro	= 0x222;
	private TextView				mPingjiaCommentScroe;
	private TextView				mTvCommentNumber;
	private RatingBar				mRatingCommentResult;
	private RatingBar				mRatingZyNengliResult;
	private RatingBar				mRatingKtFengCaiResult;
	private RatingBar				mRatingZlTiGongResult;
	private TextView				mTvZyNengliScore;
	private TextView				mTvZyNengliDip;
	private TextView				mTvKtFengCaiScore;
	private TextView				mTvKtFengCaiDip;
	private TextView				mTvZlTiGongScore;
	private TextView				mTvZlTiGongDip;
	/**
	 * The averages and EvaluationCount are written by the runnable from "AvgEvaluation" and read
	 * by the handler; EvaluationCount of 0 decides whether the empty view is shown.
	 */
	private float					AvgEvaluationStar;
	private float					AvgInformationStar;
	private float					AvgProfessionalStar;
	private float					AvgStyleStar;
	private int						EvaluationCount;

	@Override
	public void onFirstUserVisible() {
		// initView must come before initAdapter, since the adapter is set on the list that
		// initView looks up.
		initView();
		initAdapter();
		initData();
		initHeadView();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Pull-down starts from a fresh PageModelInfo, so the first page is
						// requested again, and passes false so the handler replaces the list.
						mPageModelInfo = new PageModelInfo();
						Utils.executeTask(
								new EvaluationListRunnable(false, mPageModelInfo
										.getCurrentPageIndex(),
										mCurrentCorserId)
						);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Pull-up asks for the stored page plus one in append mode; the worker
						// then stores the server's PageIndex, so after page 1 a pull-up requests 2
						// and the next one requests 3.
						Utils.executeTask(new EvaluationListRunnable(true, mPageModelInfo
										.getCurrentPageIndex() + 1,
										mCurrentCorserId)
						);
					}
				});
	}

	private void initView() {
		btnPingjiaAssess = (Button) view.findViewById(R.id.btn_pingjia_assess);
		mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
		btnPingjiaAssess.setOnClickListener(this);
	}

	private void initAdapter() {
		mPlayCommentInfoList = new ArrayList<PlayCommentInfo>();
		mPlayCommentAdapter = new PlayCommentAdapter();
		mPullToRefreshListView.setAdapter(mPlayCommentAdapter);
	}

	private void initHeadView() {
		mListView = mPullToRefreshListView.getRefreshableView();
		// The header is inflated with a null parent and added to the inner ListView; it holds the
		// overall score, the count and three category bars, each with a score and a label.
		View headView = inflater.inflate(R.layout.new_item_pingjia_ringbar_head,
				null);
		mListView.addHeaderView(headView);
		mPingjiaCommentScroe = (TextView) headView
				.findViewById(R.id.pingjia_comment_scroe);
		mTvCommentNumber = (TextView) headView.findViewById(R.id.tv_comment_number);
		mRatingCommentResult = (RatingBar) headView
				.findViewById(R.id.rating_comment_result);
		mRatingZyNengliResult = (RatingBar) headView
				.findViewById(R.id.rating_zyNengli_result);
		mRatingKtFengCaiResult = (RatingBar) headView
				.findViewById(R.id.rating_ktFengCai_result);
		mRatingZlTiGongResult = (RatingBar) headView
				.findViewById(R.id.rating_zlTiGong_result);
		mTvZyNengliScore = (TextView) headView.findViewById(R.id.tv_zyNengli_score);
		mTvZyNengliDip = (TextView) headView.findViewById(R.id.tv_zyNengli_dip);
		mTvKtFengCaiScore = (TextView) headView.findViewById(R.id.tv_ktFengCai_score);
		mTvKtFengCaiDip = (TextView) headView.findViewById(R.id.tv_ktFengCai_dip);
		mTvZlTiGongScore = (TextView) headView.findViewById(R.id.tv_zlTiGong_score);
		mTvZlTiGongDip = (TextView) headView.findViewById(R.id.tv_zlTiGong_dip);
	}

	// Handler中更新头布局
	protected void reFreshHeadView() {
		// Each bar shows one average: ZyNengli shows AvgProfessionalStar, KtFengCai shows
		// AvgStyleStar and ZlTiGong shows AvgInformationStar.
		mPingjiaCommentScroe.setText("" + AvgEvaluationStar);
		mRatingCommentResult.setRating(AvgEvaluationStar);
		mRatingZyNengliResult.setRating(AvgProfessionalStar);
		mRatingKtFengCaiResult.setRating(AvgStyleStar);
		mRatingZlTiGongResult.setRating(AvgInformationStar);
		mTvCommentNumber.setText("共" + EvaluationCount + "次");
		mTvZyNengliScore.setText(AvgProfessionalStar + "分");
		mTvKtFengCaiScore.setText(AvgStyleStar + "分");
		mTvZlTiGongScore.setText(AvgInformationStar + "分");
		// The cast truncates the average before the label is chosen, so 3.8 becomes 3 and shows
		// "还行".
		mTvZyNengliDip.setText(getTextDip((int) (AvgProfessionalStar)));
		mTvKtFengCaiDip.setText(getTextDip((int) (AvgStyleStar)));
		mTvZlTiGongDip.setText(getTextDip((int) (AvgInformationStar)));
	}

	/**
	 * Maps a whole star count from 0 to 5 to a label; any other value, negative or above 5, falls
	 * through the switch and returns an empty string.
	 */
	protected String getTextDip(int ratingResult) {
		String textDip = "";
		switch (ratingResult) {
			case 0 :
				textDip = "评价";
				break;
			case 1 :
				textDip = "很差";
				break;
			case 2 :
				textDip = "较差";
				break;
			case 3 :
				textDip = "还行";
				break;
			case 4 :
				textDip = "推荐";
				break;
			case 5 :
				textDip = "力荐";
				break;
		}
		return textDip;
	}

	private void initData() {
		// Shows the loading state, resets paging and loads the first page in replace mode; it is
		// also reached from loadData, from the error retry and after a successful evaluation.
		showHideLoading(true);
		mPageModelInfo = new PageModelInfo();
		Utils.executeTask(new EvaluationListRunnable(false, mPageModelInfo
				.getCurrentPageIndex(), mCurrentCorserId));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is kept because the header and every list row are inflated with it later.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.new_fragment_pingjia, null);
		// The layout goes to BaseFragment through setContentView, and the view it builds is what
		// gets returned.
		setContentView(view);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 评论
			case R.id.btn_pingjia_assess : {
				// The listener runs only when TouristManager invokes it; it opens
				// ChapterPingjiaAcitvity with the course id under request code 273, which
				// onActivityResult checks.
				TouristManager.onClick(PingjiaFragment.this.getActivity(), 1,
						5, true,
						"登录/注册即可发表评价。", new TouristManager.ClickListener()
						{
							@Override
							public void onClick() {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										ChapterPingjiaAcitvity.class);
								intent.putExtra("ChapterCourseId",
										mCurrentCorserId);
								startActivityForResult(intent,
										273);
							}
						}, -1
				);
				break;
			}
			default :
				break;
		}
	}

	// 接收Activity传递过来的CorserId
	public void initChapterCourseId(int corserId) {
		Log.v("PingjiaFragment", "initChapterCourseId = " + corserId);
		// Only stores the id; no load is started here.
		mCurrentCorserId = "" + corserId;
	}
	public void loadData(int corserId){
		// Views exist only after onFirstUserVisible, so before then this call does nothing, and
		// the id is not stored either.
		if(mPullToRefreshListView!=null){
			mCurrentCorserId = "" + corserId;
			initData();
		}
	}

	// mPlayCommentAdapter的holder
	class ViewHolder {
		CircleImageView	imageHeader;
		TextView		tvUserName;
		TextView		tvCommentContent;
		TextView		tvCommentData;
	}

	// 评论adapter
	class PlayCommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts only comment rows; the header added in initHeadView is handled by the
			// ListView itself.
			return mPlayCommentInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlayCommentInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views are cached in the tag; a recycled row reuses the
			// cached holder and skips the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.new_adapter_paly_comment_item, null);
				viewHolder.imageHeader = (CircleImageView) convertView
						.findViewById(R.id.user_header);
				viewHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.user_name);
				viewHolder.tvCommentContent = (TextView) convertView
						.findViewById(R.id.comment_content);
				viewHolder.tvCommentData = (TextView) convertView
						.findViewById(R.id.comment_data);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PlayCommentInfo playCommentInfo = mPlayCommentInfoList.get(position);
			viewHolder.tvUserName.setText(playCommentInfo.getUsername());
			viewHolder.tvCommentContent.setText(playCommentInfo
					.getCommentContent());
			viewHolder.tvCommentData.setText(playCommentInfo.getCommentData());
			// The avatar URL is loaded through the shared image loader with the head-image display
			// options from Utils.
			ExamApplication.imageLoader.displayImage(
					playCommentInfo.getUserheadURL(), viewHolder.imageHeader,
					Utils.optionshead);
			return convertView;
		}
	}

	// 获得评论列表
	class EvaluationListRunnable implements Runnable {
		/**
		 * Page and course id are fixed when the runnable is built, so later changes to the
		 * fragment's fields do not affect a request already queued.
		 */
		int 	pageIndex;
		String	CorserId;
		boolean	NextEvaluation;
		public EvaluationListRunnable(boolean NextEvaluation, int pageIndex,
				String CorserId) {
			this.NextEvaluation = NextEvaluation;
			this.pageIndex = pageIndex;
			this.CorserId = CorserId;
		}
		@Override
		public void run() {
			// When the fragment is no longer attached, the runnable returns without sending any
			// message, and getString would need the attached context.
			if (!isAdded())
				return;
			String urlEnvaluation = getEnvaluationUrl();
			Log.v("PingjiaFragment", "urlEnvaluation = " + urlEnvaluation);
			try {
				HttpDownload httpDownload = new HttpDownload(urlEnvaluation);
				String content = httpDownload.getContent();
				Log.v("PingjiaFragment", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				// Only MsgCode 1 is treated as success; any other code, a missing code (optInt
				// gives 0) or any parse or network exception sends Erro.
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					List<PlayCommentInfo> playCommentInfoListCache = new ArrayList<PlayCommentInfo>();
					// getJSONArray and getJSONObject throw when a key is missing, which lands in
					// the catch; the optString fields default to an empty string instead.
					JSONArray jsonArray = jsonObject.getJSONArray("EvaluationList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectPingjiaInfo = jsonArray
								.getJSONObject(i);
						PlayCommentInfo playCommentInfo = new PlayCommentInfo();
						playCommentInfo
								.setCommentContent(jsonObjectPingjiaInfo
										.optString("EvaluationContent"));
						playCommentInfo.setCommentData(jsonObjectPingjiaInfo
								.optString("DateCreateStr"));
						playCommentInfo.setUserheadURL(jsonObjectPingjiaInfo
								.optString("PicUrl"));
						playCommentInfo.setUsername(jsonObjectPingjiaInfo
								.optString("NickName"));
						playCommentInfoListCache.add(playCommentInfo);
					}
					Message msg = new Message();
					msg.obj = playCommentInfoListCache;
					if (NextEvaluation) {
						msg.what = SuCCESS_Next;
					} else {
						msg.what = SUCCESS;
					}
					JSONObject jsonPageAvg = jsonObject
							.getJSONObject("AvgEvaluation");
					// optDouble returns NaN when a key is missing, so the header then shows NaN,
					// and the label cast turns it into 0, which gives "评价".
					EvaluationCount = jsonPageAvg.optInt("EvaluationCount");
					AvgEvaluationStar = (float) jsonPageAvg
							.optDouble("AvgEvaluationStar");
					AvgProfessionalStar = (float) jsonPageAvg
							.optDouble("AvgProfessionalStar");
					AvgStyleStar = (float) jsonPageAvg.optDouble("AvgStyleStar");
					AvgInformationStar = (float) jsonPageAvg
							.optDouble("AvgInformationStar");
					// Paging and averages are stored before sendMessage, so the handler reads the
					// values that belong to this response.
					JSONObject jsonPageModel = jsonObject.getJSONObject("Pager");
					mPageModelInfo.setCurrentPageIndex(jsonPageModel
							.optInt("PageIndex"));
					mPageModelInfo.setPageCount(jsonPageModel.optInt("PageCount"));
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Erro);
			}
		}
		private String getEnvaluationUrl() {
			// The format string takes the page index first and the course id second.
			String url = String.format(
					getString(R.string.url_chapterCourse_getEvaluationList),
					pageIndex, CorserId);
			return url;
		}
	}

	/**
	 * mHandler receives every load result and is the only place that changes the list contents,
	 * the pull mode and the empty or content views.
	 */
	private Handler	mHandler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										switch (msg.what) {
											case SUCCESS :
												showHideLoading(false);
												mPullToRefreshListView
														.onRefreshComplete();
												@SuppressWarnings("unchecked")
												List<PlayCommentInfo> listCache 
														= (List<PlayCommentInfo>) msg.obj;
												// An empty first page shows the "evaluate" prompt
												// only when the total count is 0; otherwise the
												// content view is shown.
												if (listCache == null
														|| listCache.size() == 0) 
												{	
													if(EvaluationCount == 0){
														// The message embeds a font tag whose colour comes
														// from the new_bg string resource.
														String emptyMsg = "暂无任何评价  ," + "<font color="+getResources().getString(R.string.new_bg)+">我要评价"
																+ "</font>";
														showHideEmpty(true, emptyMsg,
																new OnFragmentClick() {
																	@Override
																	public void onClick() {
																		// Same login-gated route to the evaluation screen as
																		// the button in onClick, also using request code
																		// 273.
																		TouristManager
																				.onClick(getActivity(),
																						1,
																						5,
																						true,
																						"登录/注册即可发表评价。",
																						new TouristManager.ClickListener() {@Override
																						public void onClick() {
																							Intent intent = new Intent();
																							intent.setClass(
																									getActivity(),
																									ChapterPingjiaAcitvity.class);
																							intent.putExtra(
																									"ChapterCourseId",
																									mCurrentCorserId);
																							startActivityForResult(
																									intent,
																									273);
																						}},
																				-1);
																	}
																}
														);
													}else{
														showContentView(true);
														showHideEmpty(false);
													}
												} else {
													// Clearing before addAll makes a pull-down or reload
													// replace the rows instead of stacking duplicates.
													mPlayCommentInfoList.clear();
													mPlayCommentInfoList.addAll(listCache);
													showContentView(true);
													showHideEmpty(false);
												}
												// Once the list holds at least getTotalSum() rows
												// only pull-down stays enabled; for example 20 rows
												// against a total of 20 turns pull-up off, and 10 of
												// 20 keeps both directions.
												if(mPlayCommentInfoList.size() 
														>= mPageModelInfo.getTotalSum()){
													mPullToRefreshListView
													.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
												}else{
													mPullToRefreshListView
													.setMode(PullToRefreshBase.Mode.BOTH);
												}
												reFreshHeadView();
												mPlayCommentAdapter
														.notifyDataSetChanged();
												break;
											case SuCCESS_Next :
												showHideLoading(false);
												mPullToRefreshListView
														.onRefreshComplete();
												@SuppressWarnings("unchecked")
												List<PlayCommentInfo> listCacheNext 
														= (List<PlayCommentInfo>) msg.obj;
												// An appended page adds rows after the existing ones
												// and does not redraw the header.
												if (listCacheNext != null) {
													mPlayCommentInfoList
															.addAll(listCacheNext);
												}
												if(mPlayCommentInfoList.size() 
														>= mPageModelInfo.getTotalSum()){
													mPullToRefreshListView
													.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
												}else{
													mPullToRefreshListView
													.setMode(PullToRefreshBase.Mode.BOTH);
												}
												mPlayCommentAdapter.notifyDataSetChanged();
												break;
											case Erro :
												showHideLoading(false);
												mPullToRefreshListView.onRefreshComplete();
												// Failures show the retry view, which calls
												// initData, only while the count is 0; otherwise the
												// rows already loaded stay on screen.
												if (EvaluationCount == 0) {
													showHideEmpty(true, "", new OnFragmentClick() {
														@Override
														public void onClick() {
															initData();
														}
													});
												}
												break;
										}
									}
								};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the evaluation screen started with code 273 reloads the
		// list from the first page.
		if (requestCode == 273) {
			if (resultCode == getActivity().RESULT_OK) {
				initData();
			}
		}
	}
	public void onDestroy(){
		super.onDestroy();
		if(mHandler!=null){
			// Dropping queued messages keeps results that are already posted from reaching views
			// after the fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	};
}
