/*
 * Shows a paged study-plan ranking, with the current user's own plan pinned in a header card, and
 * lets the user like or unlike any listed plan. Loading starts when the fragment is first shown.
 * One request fetches the ranked plan ids, those ids are sent back in pages of 30 to get each
 * page's rows, and a separate request fetches the user's own plan for the header. Network work
 * runs in Runnables passed to Utils.executeTask, and every result returns through a Handler, so
 * views and mPlanInfoLists only change on the main thread. The getFlag, page and isUP fields hold
 * the paging state shared by the scroll listener, the handlers and the adapter's footer, and
 * isAddRemoveLike allows one like or unlike request at a time.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyRank1Fragment extends BaseFragment
{
	/**
	 * Each of the three handlers reads only its own messages, so sharing the value 2 for every
	 * failure code and 1 for every success code causes no clash.
	 */
	private static final int FAILED = 2;
	private static final int FAILED1 = 2;
	private static final int FAILED2 = 2;
	private static final int SUCCESS = 1;
	private static final int SUCCESS1 = 1;
	private static final int SUCCESS2 = 1;

	private View mainVIew;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private RecyclerAdapter mAdapter;
	/**
	 * True while a page load started by scrolling to the bottom is pending; the SUCCESS1 and
	 * FAILED1 branches and getDateList's no-ids branch clear it.
	 */
	private boolean isUP = false;
	private RelativeLayout mRankLayout;
	private RelativeLayout mNullLayout;

	private ImageView mRankIcon;
	private ImageView mHeader;
	private ImageView mHeart;
	private TextView mRankNum;
	private TextView mTitle;
	private TextView mAdress;
	private TextView mStudyNum;
	private TextView mHeartNum;

	/**
	 * The user's own plan, written by GetMyDataRunnable on a worker thread and drawn by mHandler2;
	 * the like handlers adjust m_LikeNum and m_IsLike when the plan they change is the user's own.
	 */
	private int m_PlanId;
	private int m_UserId;
	private String m_NickName;
	private String m_PicUrl;
	private int m_LikeNum;
	private int m_StudyDays;
	private int m_ProvinceId;
	private String m_ProvinceName;
	private boolean m_IsLike;

	/**
	 * Adapter position of the last visible item, refreshed on every scroll and compared with the
	 * item count when scrolling stops.
	 */
	private int lastVisibleItem = 0;
	private List<PlanListInfo> mPlanInfoLists;
	/**
	 * 1-based position of the user's plan in planIdList, or -1 when it is not there, which the
	 * header shows as 99+.
	 */
	private int rankNO = -1;
	/**
	 * 1-based number of the next page to request; it only advances when a page arrives in
	 * SUCCESS1.
	 */
	private int page = 1;
	/**
	 * Ranked plan ids in order, filled by GetRankingListIndex; each page request sends a slice of
	 * up to 30 of them.
	 */
	private List<Integer> planIdList = new ArrayList<>();
	/**
	 * Plan id from the activity intent extra PlanId, or -1 when absent; it locates the user's rank
	 * and is the id GetMyDataRunnable asks for.
	 */
	private int mMyPlanId;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case SUCCESS:
					getDateList();
					// The scan never stops early, so a repeated id takes its last position; e.g.
					// ids [12, 7, 30] with mMyPlanId 7 give rankNO 2.
					for(int i = 0; i < planIdList.size(); i++)
					{
						if (planIdList.get(i) == mMyPlanId){
							rankNO = i + 1;
						}
					}
					// The header data is fetched only after the index arrives, because rankNO must
					// be set before mHandler2 draws it.
					Utils.executeTask(new GetMyDataRunnable());
					break;
				// Any index failure, including a missing Data array or an element that throws when
				// cast, replaces the ranking with the empty layout.
				case FAILED:
					getFlag = true;
					mRankLayout.setVisibility(View.GONE);
					mNullLayout.setVisibility(View.VISIBLE);
					showContentView(true);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Allows only one page request at a time: getDateList clears it, and it is set again by a page
	 * result, an index failure, or the footer 1.5 s after it shows that no data is left.
	 */
	private boolean getFlag = true;
	private Handler mHandler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				// Runs after the page's rows were appended on the main thread, so the adapter
				// already sees them when notified.
				case SUCCESS1:
					getFlag = true;
					// Advancing only here means the next getDateList call slices the following 30
					// ids.
					page++;
					// For a scroll-triggered load, updateList(true, true) hides the loading footer
					// again and keeps further pages possible.
					if(isUP)
					{
						if (mPlanInfoLists.size() < 0)
						{
							mAdapter.updateList(false, true);
						}
						mAdapter.updateList(true, true);
						isUP = false;
					}
					mAdapter.notifyDataSetChanged();
					break;
				// A failed page, even one after the first, hides the whole ranking and shows the
				// empty layout.
				case FAILED1:
					getFlag = true;
					isUP = false;
					mRankLayout.setVisibility(View.GONE);
					mNullLayout.setVisibility(View.VISIBLE);
					showContentView(true);
					break;
				default:
					break;
			}
		}
	};
	private Handler mHandler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case SUCCESS2:
					// Ranks 1 to 3 show a rank image instead of a number; rank 12 shows the text
					// 12, and -1, the not-found value, shows 99+.
					if (rankNO == 1){
						mRankIcon.setVisibility(View.VISIBLE);
						mRankNum.setVisibility(View.GONE);
						mRankIcon.setImageResource(R.drawable.study_plan_rank_1);
					}else if (rankNO == 2){
						mRankIcon.setVisibility(View.VISIBLE);
						mRankNum.setVisibility(View.GONE);
						mRankIcon.setImageResource(R.drawable.study_plan_rank_2);
					}else if (rankNO == 3){
						mRankIcon.setVisibility(View.VISIBLE);
						mRankNum.setVisibility(View.GONE);
						mRankIcon.setImageResource(R.drawable.study_plan_rank_3);
					}else if (rankNO == -1){
						mRankNum.setVisibility(View.VISIBLE);
						mRankIcon.setVisibility(View.GONE);
						mRankNum.setText("99+");
					}else{
						mRankNum.setVisibility(View.VISIBLE);
						mRankIcon.setVisibility(View.GONE);
						mRankNum.setText(rankNO + "");
					}
					mTitle.setText(m_NickName);
					mAdress.setText(m_ProvinceName);
					mStudyNum.setText("坚持学习" + m_StudyDays + "天");
					mHeartNum.setText("" + m_LikeNum);
					RequestOptions requestOptions = new RequestOptions()
							.placeholder(R.drawable.new_mine_default_photo)    // 预加载图片
							.error(R.drawable.new_mine_default_photo); // 加载失败图片
					Glide.with(ExamApplication.getInstance()).load(m_PicUrl).apply(requestOptions).into(mHeader);
					if (m_IsLike){
						mHeart.setImageResource(R.drawable.study_plan_heart_s);
					}else{
						mHeart.setImageResource(R.drawable.study_plan_heart_n);
					}
					showContentView(true);
					break;
				// A failed header fetch still ends the loading state, so the list stays usable
				// with the header fields left unset by this code.
				case FAILED2:
					showContentView(true);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view goes to the base class through setContentView, and the views are bound
		// before the base class's view is returned.
		mainVIew = inflater.inflate(R.layout.new_activity_study_plan_rank, null);
		setContentView(mainVIew);
		initView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The index request runs off the main thread while the loading view is shown; nothing is
	 * fetched until the fragment first becomes visible.
	 */
	@Override
	public void onFirstUserVisible(){
		showHideLoading(true);
		Utils.executeTask(new GetRankingListIndex());
	}
	
	private void initView()
	{
		mMyPlanId = getActivity().getIntent().getIntExtra("PlanId", -1);
		mRankLayout = (RelativeLayout) mainVIew.findViewById(R.id.rank_layout);
		mNullLayout = (RelativeLayout) mainVIew.findViewById(R.id.null_layout);
		mRecyclerView = (RecyclerView) mainVIew.findViewById(R.id.recycler_view);
		mRankIcon = (ImageView) mainVIew.findViewById(R.id.rank_icon);
		mHeader = (ImageView) mainVIew.findViewById(R.id.header);
		mRankNum = (TextView) mainVIew.findViewById(R.id.rank_num);
		mTitle = (TextView) mainVIew.findViewById(R.id.title);
		mAdress = (TextView) mainVIew.findViewById(R.id.adress);
		mStudyNum = (TextView) mainVIew.findViewById(R.id.study_num);
		mHeart = (ImageView) mainVIew.findViewById(R.id.heart);
		mHeartNum = (TextView) mainVIew.findViewById(R.id.heart_num);

		// This is the same list object the adapter renders, so rows appended later appear after a
		// notify without handing the adapter a new list.
		mPlanInfoLists = new ArrayList<>();
		mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new RecyclerAdapter(mPlanInfoLists);  //传入数据源
		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// Fires when scrolling stops on the last data row while the footer is not already
				// loading; e.g. with 30 rows the count is 31, so lastVisibleItem 29 gives 29 + 2 =
				// 31. The isFadeTips check stops a second trigger while one load is pending.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter.isFadeTips() && (lastVisibleItem +2 ) == mAdapter.getItemCount())
				{
					mAdapter.updateList(true, false);
					isUP = true;
					// The page is requested 1 s later on the main thread, so the loading text
					// stays visible at least that long.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							getDateList();
						}
					},1000);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// The footer counts as a position, so this can equal list.size() when the footer
				// is on screen.
				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			}
		});


	}

	/**
	 * Sends the next slice of planIdList to be turned into rows, or marks the list finished when
	 * no ids remain.
	 */
	private void getDateList()
	{
		int pNo = 30;
		// getFlag is cleared on entry and never set again here, so repeat calls do nothing until a
		// result handler or the footer restores it.
		if(getFlag && planIdList != null)
		{
			getFlag = false;
			JSONArray list = new JSONArray();
			// A full page; e.g. page 2 with 75 ids sends indexes 30 to 59.
			if(planIdList.size() >= page*pNo)
			{
				for(int i = pNo*(page-1);i < page*pNo;i++)
				{
					list.put(planIdList.get(i));
				}

				Utils.executeTask(new GetRankingListDataRunnable(list));
			}else if(planIdList.size() > pNo*(page-1))
			{
				for(int i = pNo*(page-1);i < planIdList.size();i++)
				{
					list.put(planIdList.get(i));
				}

				Utils.executeTask(new GetRankingListDataRunnable(list));
			}else{
				isUP = false;
				mAdapter.updateList(false, true);
			}
		}
	}

	/**
	 * One ranking row as parsed from PlanList; the runnables fill its fields directly, and the
	 * adapter and mHandler5 read and change them.
	 */
	class PlanListInfo
	{
		private int PlanId;
		private int UserId;
		private String NickName;
		private String PicUrl;
		private int LikeNum;
		private int StudyDays;
		private int ProvinceId;
		private String ProvinceName;
		private boolean IsLike;
	}

	class GetRankingListIndex implements Runnable
	{
		@Override
		public void run()
		{
			// getString needs the fragment attached, so a detached fragment makes no request and
			// sends no message.
			if (isAdded())
			{
				String url = getString(R.string.url_GetRankingListIndex);
				try
				{
					com.solvito.tiku.http.HttpDownload httpDownload = new com.solvito.tiku.http.HttpDownload(url);
					String content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					// Any S value other than 1 counts as failure.
					if (jsonObject.optInt("S") == 1)
					{
						JSONArray jsonArray = jsonObject.optJSONArray("Data");
						for (int i = 0 ; i < jsonArray.length() ;i++)
						{
							// Casting an Object to int only works for Integer elements; any other
							// element type throws and the catch reports FAILED.
							int planId = (int)jsonArray.get(i);
							planIdList.add(planId);
						}
						// SUCCESS is sent even for an empty array; getDateList then finds no ids
						// and shows no more data.
						mHandler.sendEmptyMessage(SUCCESS);
					}
					else
					{
						mHandler.sendEmptyMessage(FAILED);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		}
	}

	/**
	 * Posts one slice of plan ids as a JSON array, e.g. [101,102,103], and turns the PlanList
	 * reply into rows.
	 */
	class GetRankingListDataRunnable implements Runnable{
		JSONArray list;

		GetRankingListDataRunnable(JSONArray list){
			this.list = list;
		}
		@Override
		public void run(){
			if (isAdded())
			{
				String url = getString(R.string.url_GetRankingListData);
				try
				{
					String content = HttpUtil.postGetString(url, list.toString(), "UTF-8");
					JSONObject jsb = new JSONObject(content);
					if (jsb.optInt("S") == 1)
					{
						JSONArray jsonArray = jsb.optJSONArray("PlanList");
						final List<PlanListInfo> pageList = new ArrayList<>();
						for (int i = 0; i < jsonArray.length();i++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							PlanListInfo info = new PlanListInfo();
							info.PlanId = jsonObject.optInt("PlanId");
							info.UserId = jsonObject.optInt("UserId");
							info.NickName = jsonObject.optString("NickName");
							info.PicUrl = jsonObject.optString("PicUrl");
							info.LikeNum = jsonObject.optInt("LikeNum");
							info.StudyDays = jsonObject.optInt("StudyDays");
							info.ProvinceId = jsonObject.optInt("ProvinceId");
							info.ProvinceName = jsonObject.optString("ProvinceName");
							info.IsLike = jsonObject.optBoolean("IsLike");
							// Rows are collected here and appended to mPlanInfoLists, the instance
							// the adapter holds, on the main thread before the adapter is notified.
							pageList.add(info);
						}
						// Rows are appended inside a post, and the result message is queued from
						// there, so the list is changed and checked on the main thread before
						// SUCCESS1 runs.
						mHandler1.post(new Runnable()
						{
							@Override
							public void run()
							{
								mPlanInfoLists.addAll(pageList);
								// The check covers the whole list, not this page, so an empty
								// later page still counts as success while an empty first page
								// fails.
								if(mPlanInfoLists != null && mPlanInfoLists.size() > 0)
								{
									mHandler1.sendEmptyMessage(SUCCESS1);
								}else{
									mHandler1.sendEmptyMessage(FAILED1);
								}
							}
						});
					}else{
						mHandler1.sendEmptyMessage(FAILED1);
					}
				}catch(Exception e)
				{
					mHandler1.sendEmptyMessage(FAILED1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the user's own plan from the same data endpoint by sending a one-id array, and
	 * stores it in the m_ fields.
	 */
	class GetMyDataRunnable implements Runnable{
		@Override
		public void run(){
			if (isAdded())
			{
				String url = getString(R.string.url_GetRankingListData);
				try
				{
					JSONArray jsonA = new JSONArray();
					jsonA.put(mMyPlanId);
					String content = HttpUtil.postGetString(url, jsonA.toString(), "UTF-8");
					JSONObject jsb = new JSONObject(content);
					if (jsb.optInt("S") == 1)
					{
						JSONArray jsonArray = jsb.optJSONArray("PlanList");
						// Only the first PlanList entry is read; an empty or missing array throws
						// and ends in FAILED2.
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						m_PlanId = jsonObject.optInt("PlanId");
						m_UserId = jsonObject.optInt("UserId");
						m_NickName = jsonObject.optString("NickName");
						m_PicUrl = jsonObject.optString("PicUrl");
						m_LikeNum = jsonObject.optInt("LikeNum");
						m_StudyDays = jsonObject.optInt("StudyDays");
						m_ProvinceId = jsonObject.optInt("ProvinceId");
						m_ProvinceName = jsonObject.optString("ProvinceName");
						m_IsLike = jsonObject.optBoolean("IsLike");
						mHandler2.sendEmptyMessage(SUCCESS2);
					}else{
						mHandler2.sendEmptyMessage(FAILED2);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					mHandler2.sendEmptyMessage(FAILED2);
				}
			}
		}
	}

	/**
	 * Renders the rows plus one trailing footer whose text depends on hasMore and fadeTips.
	 */
	public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private List<PlanListInfo> list;
		/**
		 * False once getDateList finds no ids left; the footer then shows no more data.
		 */
		private boolean hasMore = true;
		/**
		 * True hides the footer while more data may exist; false shows the loading text.
		 */
		private boolean fadeTips = true;

		public RecyclerAdapter(List<PlanListInfo> list)
		{
			this.list = list;
		}

		@Override
		public int getItemViewType(int position){
			// The last position is always the footer, type 0; every other position is a row, type
			// 1.
			return position == getItemCount() -1?0:1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			RecyclerView.ViewHolder holder;
			if(viewType == 0)
			{
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list_footer,parent,false);
				holder = new FooterHolder(view);
			}else {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list,parent,false);
				holder = new ViewHolder(view);
			}

			return holder;
		}

		/**
		 * A row's rank is its adapter position plus one, so mPlanInfoLists must stay in the index
		 * order.
		 */
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
			if(holder instanceof ViewHolder)
			{
				final PlanListInfo info = list.get(position);
				// Positions 0 to 2 get rank images; e.g. position 9 shows 10.
				if (position == 0){
					((ViewHolder)holder).rank_icon.setVisibility(View.VISIBLE);
					((ViewHolder)holder).rank_num.setVisibility(View.GONE);
					((ViewHolder)holder).rank_icon.setImageResource(R.drawable.study_plan_rank_1);
				}else if (position == 1){
					((ViewHolder)holder).rank_icon.setVisibility(View.VISIBLE);
					((ViewHolder)holder).rank_num.setVisibility(View.GONE);
					((ViewHolder)holder).rank_icon.setImageResource(R.drawable.study_plan_rank_2);
				}else if (position == 2){
					((ViewHolder)holder).rank_icon.setVisibility(View.VISIBLE);
					((ViewHolder)holder).rank_num.setVisibility(View.GONE);
					((ViewHolder)holder).rank_icon.setImageResource(R.drawable.study_plan_rank_3);
				}else{
					((ViewHolder)holder).rank_num.setVisibility(View.VISIBLE);
					((ViewHolder)holder).rank_icon.setVisibility(View.GONE);
					((ViewHolder)holder).rank_num.setText(""+(position+1));
				}

				RequestOptions requestOptions = new RequestOptions()
						.placeholder(R.drawable.new_mine_default_photo)    // 预加载图片
						.error(R.drawable.new_mine_default_photo); // 加载失败图片
				Glide.with(ExamApplication.getInstance()).load(info.PicUrl).apply(requestOptions).into(((ViewHolder)holder).header);
				((ViewHolder)holder).title.setText(info.NickName);
				((ViewHolder)holder).adress.setText(info.ProvinceName);
				((ViewHolder)holder).study_num.setText("坚持学习" + info.StudyDays + "天");
				if (info.IsLike){
					((ViewHolder)holder).heart.setImageResource(R.drawable.study_plan_heart_s);
				}else{
					((ViewHolder)holder).heart.setImageResource(R.drawable.study_plan_heart_n);
				}
				((ViewHolder)holder).heart_num.setText(""+info.LikeNum);

				((ViewHolder)holder).heart.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						// Taps are ignored while a like or unlike request is pending, until
						// mHandler5 clears the flag.
						if (!isAddRemoveLike)
						{
							isAddRemoveLike = true;
							MobclickAgent.onEvent(getActivity(), "plan_onbtn_like");
							// The row's current IsLike picks the direction: a liked row is
							// unliked, otherwise it is liked.
							if (info.IsLike)
							{ // 取消点赞
								Utils.executeTask(new RemoveLikeRunnable(info.PlanId, position));
							}
							else
							{
								// A new like updates this holder through the callback, while an
								// unlike redraws the whole list in mHandler5.
								Utils.executeTask(new AddLikeRunnable(info.PlanId, position, new CallBack()
								{
									@Override
									public void call()
									{
										((ViewHolder)holder).heart.setImageResource(R.drawable.study_plan_heart_s);
										((ViewHolder)holder).heart_num.setText(""+info.LikeNum);
										Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_list);
										((ViewHolder)holder).heart.startAnimation(animation);
									}
								}));
							}
						}
					}
				});

			}
			else
			{
				// hasMore with fadeTips hides the footer, hasMore without fadeTips shows loading
				// text, and no more data shows a message that is hidden again after 1.5 s.
				if(hasMore)
				{
					if(fadeTips)
					{
						((FooterHolder)holder).tips.setVisibility(View.GONE);
					}else{
						((FooterHolder)holder).tips.setVisibility(View.VISIBLE);
						((FooterHolder)holder).tips.setText("正在加载更多...");
					}
				}else{
					((FooterHolder)holder).tips.setVisibility(View.VISIBLE);
					((FooterHolder)holder).tips.setText("没有更多数据了");
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							((FooterHolder)holder).tips.setVisibility(View.GONE);
							// Re-enables getDateList, which left getFlag cleared when it found no
							// ids.
							getFlag = true;
						}
					},1500);
				}
			}

		}

		@Override
		public int getItemCount()
		{
			// One extra item for the footer, so an empty list still has a count of 1.
			return list.size() + 1;
		}

		public int getRealLastPosition()
		{
			return list.size();
		}

		public boolean isFadeTips()
		{
			return fadeTips;
		}

		/**
		 * Sets both footer flags and redraws every item, so the footer is rebound with the new
		 * state.
		 */
		public void updateList(boolean hasMore, boolean fadeTips)
		{
			this.hasMore = hasMore;
			this.fadeTips = fadeTips;
			notifyDataSetChanged();
		}

		class ViewHolder extends RecyclerView.ViewHolder
		{
			ImageView rank_icon;
			ImageView header;
			TextView rank_num;
			TextView title;
			TextView adress;
			ImageView heart;
			TextView study_num;
			TextView heart_num;
			public ViewHolder(View itemView)
			{
				super(itemView);
				rank_icon = (ImageView) itemView.findViewById(R.id.rank_icon);
				header = (ImageView) itemView.findViewById(R.id.header);
				rank_num = (TextView) itemView.findViewById(R.id.rank_num);
				title = (TextView) itemView.findViewById(R.id.title);
				adress = (TextView) itemView.findViewById(R.id.adress);
				heart = (ImageView) itemView.findViewById(R.id.heart);
				study_num = (TextView) itemView.findViewById(R.id.study_num);
				heart_num = (TextView) itemView.findViewById(R.id.heart_num);
			}
		}

		class FooterHolder extends RecyclerView.ViewHolder{

			private TextView tips;

			public FooterHolder(View itemView){
				super(itemView);
				tips = (TextView) itemView.findViewById(R.id.tips);
			}
		}

	}

	//点赞回调借口
	interface CallBack
	{
		/**
		 * Run on the main thread by mHandler5 after a like succeeds, to update the tapped row's
		 * views.
		 */
		void call();
	}

	/**
	 * Posts a PlanId object to the add-like endpoint and reports 1 with row position, plan id and
	 * callback, or 2 on any failure.
	 */
	class AddLikeRunnable implements Runnable
	{
		int planid;
		int position;
		CallBack call;

		AddLikeRunnable(int planid, int position, CallBack call)
		{
			this.planid = planid;
			this.position = position;
			this.call = call;
		}

		@Override
		public void run()
		{
			if (isAdded())
			{
				String url = getString(R.string.url_AddLike);
				try
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("PlanId", planid);
					String content = HttpUtil.postGetString(url, jsonObject.toString(), "UTF-8");
					if (new JSONObject(content).optInt("S") == 1)
					{
						// arg1 finds the row in mPlanInfoLists, arg2 is compared with mMyPlanId,
						// and obj is the callback that updates the tapped holder.
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = position;
						msg.arg2 = planid;
						msg.obj = call;
						mHandler5.sendMessage(msg);
					}
					else
					{
						mHandler5.sendEmptyMessage(2);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					mHandler5.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * Same request shape as AddLikeRunnable against the remove-like endpoint, reporting 3 with
	 * position and plan id, or 4 on any failure.
	 */
	class RemoveLikeRunnable implements Runnable
	{
		int planid;
		int position;

		RemoveLikeRunnable(int planid, int position)
		{
			this.planid = planid;
			this.position = position;
		}

		@Override
		public void run()
		{
			if (isAdded())
			{
				String url = getString(R.string.url_RemoveLike);
				try
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("PlanId", planid);
					String content = HttpUtil.postGetString(url, jsonObject.toString(), "UTF-8");
					if (new JSONObject(content).optInt("S") == 1)
					{
						Message msg = new Message();
						msg.what = 3;
						msg.arg1 = position;
						msg.arg2 = planid;
						mHandler5.sendMessage(msg);

					}
					else
					{
						mHandler5.sendEmptyMessage(4);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					mHandler5.sendEmptyMessage(4);
				}
			}
		}

	}

	//点赞之后处理
	private boolean isAddRemoveLike = false;
	/**
	 * Applies like and unlike results on the main thread and clears isAddRemoveLike for each of
	 * the four results.
	 */
	private Handler mHandler5 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// When the fragment is detached, the result is dropped but the flag is still cleared
			// so later taps work.
			if (!isAdded())
			{
				isAddRemoveLike = false;
				return;
			}
			switch(msg.what)
			{

				// The count changes locally rather than from the server reply; e.g. 5 likes
				// becomes 6.
				case 1: //点赞成功后的处理
					mPlanInfoLists.get(msg.arg1).IsLike = true;
					mPlanInfoLists.get(msg.arg1).LikeNum = mPlanInfoLists.get(msg.arg1).LikeNum + 1;

					((CallBack)msg.obj).call();
					isAddRemoveLike = false;
					// When the liked plan is the user's own, the header card is updated to match
					// the row.
					if (msg.arg2 == mMyPlanId){
						mHeart.setImageResource(R.drawable.study_plan_heart_s);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_list);
						mHeart.setAnimation(animation);
						m_LikeNum = m_LikeNum + 1;
						m_IsLike = true;
						mHeartNum.setText(""+m_LikeNum);
					}
					break;

				case 2: //点赞失败后的处理
					MyToast.show(getActivity(),"点赞失败",Toast.LENGTH_LONG);
					isAddRemoveLike = false;
					break;

				case 3:  //取消点赞成功后的处理
					mPlanInfoLists.get(msg.arg1).IsLike = false;
					mPlanInfoLists.get(msg.arg1).LikeNum = mPlanInfoLists.get(msg.arg1).LikeNum - 1;
					// Unliking redraws every row, because no callback holds the tapped holder.
					mAdapter.notifyDataSetChanged();
					isAddRemoveLike = false;
					if (msg.arg2 == mMyPlanId){
						mHeart.setImageResource(R.drawable.study_plan_heart_n);
						m_LikeNum = m_LikeNum - 1;
						m_IsLike = false;
						mHeartNum.setText(""+m_LikeNum);
					}
					break;

				case 4://取消点赞失败后的处理
					MyToast.show(getActivity(), "取消点赞失败", Toast.LENGTH_LONG);
					isAddRemoveLike = false;
					break;

				default:
					break;
			}
		}
	};
}
