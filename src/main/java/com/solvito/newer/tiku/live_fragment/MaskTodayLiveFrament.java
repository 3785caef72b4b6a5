/*
 * Shows today's live courses in a pull-to-refresh list and lets the user book, cancel or join each
 * one. LiveCourseListRunnable downloads and parses the course list, then hands it to mHandler as a
 * Success or Failed message. The handler refills mLivePlayInfoList, which LivePlayAdapter reads
 * directly, and chooses between the list, an empty view and a footer. Taps on a row or its state
 * image go through OnPlayStateClick, which branches on the course's play state, edits that
 * LivePlayInfo in place, sends OrderCurserRunnable to report bookings and redraws the list.
 * Screens opened with request code Success trigger a reload when they return RESULT_OK.
 */
package com.solvito.newer.tiku.live_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskTodayLiveFrament extends BaseFragment {
	private MyPullToRefreshListView mPullToRefreshListView;
	private LivePlayAdapter mLivePlayAdapter;
	/**
	 * Shared by the handler, which replaces its contents, and by LivePlayAdapter, which reads it
	 * on every call. It stays null until initData runs in onFirstUserVisible.
	 */
	private List<LivePlayInfo> mLivePlayInfoList;
	private LayoutInflater inflater;
	private LinearLayout layout;
	/**
	 * Two separate instances loaded from the same resource: one is started on a row's +1 label
	 * when booking, the other on its -1 label when cancelling.
	 */
	private Animation mPanimation;
	private Animation mDanimation;
	/**
	 * True when the last successful load returned no courses, or when the fragment was detached as
	 * the result arrived. refreshDataNull reloads only in that case.
	 */
	private boolean bDataCreate = false ;
	/**
	 * False until the first onResume, so the first resume starts no download and every later
	 * resume reloads the list.
	 */
	private boolean mIsFrstCreate = false;
	/**
	 * Message codes for mHandler. Success (273) is also the request code for screens started with
	 * startActivityForResult, and onActivityResult checks for it.
	 */
	private final int Success = 273;
	private final int Failed = 546;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated without a parent and handed to BaseFragment through setContentView. The view
		// returned below comes from the base class, while initView looks up the list in this
		// inflated layout.
		View view = inflater.inflate(R.layout.new_fragment_today_live_list, null);
		setContentView(view);
		initView(view);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView(View view){
		mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
	}

	@Override
	public void onFirstUserVisible() {
		// Order matters: initData creates the list and adapter before the refresh listener or the
		// first download can use them. The loading view stays up until mHandler gets a Success or
		// Failed message.
		initData();
		onRefreshScrollViewListener();
		initMember();
		showHideLoading(true);
		Utils.executeTask(new LiveCourseListRunnable());
	}

	private void initMember() {
		mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
		mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
	}

	private void initData() {
		// Created here rather than at construction, so getCount and getView depend on
		// onFirstUserVisible having run.
		mLivePlayInfoList = new ArrayList<>();
		mLivePlayAdapter = new LivePlayAdapter();
		mPullToRefreshListView.setAdapter(mLivePlayAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("onActivityResult", "onResume()");
		if(mIsFrstCreate) {
			Utils.executeTask(new LiveCourseListRunnable());
		}
		mIsFrstCreate = true;
	}

	private void onRefreshScrollViewListener() {
		// Only a pull-down reloads; pull-up has no action, so the list is never paged.
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// A pull-down reload shows no loading view; the handler's onRefreshComplete ends
				// the pull animation when the result arrives.
				Utils.executeTask(new LiveCourseListRunnable());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
			}
		});
	}

	private void addFooterView() {
		// Removes any footer from an earlier load before building a new one, so repeated loads
		// leave at most one footer.
		if(layout != null)
			mPullToRefreshListView.getRefreshableView().removeFooterView(layout);

		layout = new LinearLayout(getActivity());
		ColorTextView footerView = new ColorTextView(getActivity());
		footerView.setPadding(20, 25, 20, 25);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_bg_white);
		footerView.setClickable(true);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host activity is chosen by package name; for any other package the click
				// does nothing.
				String strPackage = Utils.getPackageName();
				if ("wannengku".equalsIgnoreCase(strPackage)) {
					((WanNengHomeActivity)getActivity()).onLookNearLive();
				} else if ("wantiku".equalsIgnoreCase(strPackage)) {
					((HomeActivity) getActivity()).onLookNearLive();
				}
			}
		});

		// Full-width wrapper with a 10dp top margin between the last row and the footer text.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, Utils.dip2px(getActivity(), 10), 0, 0);
		layout.addView(footerView, layoutParams);
		mPullToRefreshListView.getRefreshableView().addFooterView(layout);
		footerView.setText("查看近期直播");
		footerView.setClickable(true);
	}

	private void removeFooterView() {
		if(layout != null) {
			mPullToRefreshListView.getRefreshableView().removeFooterView(layout);
		}
	}

	/**
	 * Receives the outcome of LiveCourseListRunnable as a message, so the list and its empty,
	 * loading and footer views are updated here rather than inside the runnable.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					showHideLoading(false);
					// Ends the pull-down animation whether or not a pull started this load.
					mPullToRefreshListView.onRefreshComplete();
					if (mLivePlayInfoList == null) {
						mLivePlayInfoList = new ArrayList<>();
					}
					// The same list object is cleared and refilled because the adapter reads this
					// exact reference.
					mLivePlayInfoList.clear();
					mLivePlayInfoList.addAll((List<LivePlayInfo>) msg.obj);
					if (mLivePlayAdapter != null) {
						mLivePlayAdapter.notifyDataSetChanged();
						// A non-empty list clears bDataCreate and shows the content. An empty one
						// sets bDataCreate and shows the empty view with a button to the
						// recent-lives screen.
						if(mLivePlayInfoList.size() != 0) {
							bDataCreate = false ;
							showContentView(true);
							// bLookingEnd stays true only if every course has play state 3. For
							// example, states [3,3] add the footer and [3,2] remove it.
							boolean bLookingEnd = true;
							for (int i = 0; i < mLivePlayInfoList.size(); i++) {
								if (mLivePlayInfoList.get(i).getPlayState() != 3) {
									bLookingEnd = false;
									break;
								}
							}
							if (bLookingEnd) {
								addFooterView();
							} else {
								removeFooterView();
							}
						} else {
							bDataCreate = true ;
							showHideEmpty(true, "今日无直播", "查看近期直播", new OnFragmentClick() {
								@Override
								public void onClick() {
									String strPackage = Utils.getPackageName();
									if ("wannengku".equalsIgnoreCase(strPackage)) {
										((WanNengHomeActivity)getActivity()).onLookNearLive();
									} else if ("wantiku".equalsIgnoreCase(strPackage)) {
										((MaskHomeActivity) getActivity()).onLookNearLive();
									}
								}
							});
						}
						// Checked after the views are updated. If the fragment has been detached,
						// bDataCreate is forced true so a later refreshDataNull reloads, and
						// refreshBtnState is skipped.
						if (!isAdded() || mLivePlayInfoList == null) {
							bDataCreate = true ;
							return;
						}
						refreshBtnState();
					}
					break;
				case Failed:
					showHideLoading(false);
					mPullToRefreshListView.onRefreshComplete();
					// A failed request, a MsgCode other than 1 or a parse error ends here. The
					// empty view's button shows the loading view again and repeats the request.
					showHideEmpty(true, "", new OnFragmentClick() {
						@Override
						public void onClick() {
							showHideLoading(true);
							Utils.executeTask(new LiveCourseListRunnable());
						}
					});
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns the first course as the teacher name followed by the short title in 《》. Returns an
	 * empty string when nothing has loaded or the list is empty.
	 */
	public String getFirstCourseMsg(){
		if(mLivePlayInfoList == null || mLivePlayInfoList.size() == 0)
			return "";
		else{
			return mLivePlayInfoList.get(0).getTeacherName()+"《"+mLivePlayInfoList.get(0).getShortSlogan()+"》";
		}
	}

	/**
	 * Uses the same empty-string rule as getFirstCourseMsg, but returns only the teacher name.
	 */
	public String getFirstCoureTitcherName() {
		if(mLivePlayInfoList == null || mLivePlayInfoList.size() == 0) {
			return "";
		}

		return mLivePlayInfoList.get(0).getTeacherName();
	}

	class LiveCourseListRunnable implements Runnable {

		@Override
		public void run() {
			// Returns without posting any message when the fragment is detached, because getString
			// below needs the fragment to be attached to its host.
			if (!isAdded()) {
				return;
			}
			String listURl = getString(R.string.url_zhibo_getCourseList);
			try {
				HttpDownload download = new HttpDownload(listURl);
				String result = download.getContent();
				JSONObject jObject = new JSONObject(result);
				// MsgCode 1 means success. Any other code posts Failed, and so does any network or
				// JSON exception caught below.
				int msgCode = jObject.optInt("MsgCode");
				if (msgCode == 1) {
					// ZhiboConfig is read once and applies to every course. CompelPush goes to a
					// global flag, and OpenWebAndroid is copied into each LivePlayInfo. If the key
					// is missing, getJSONObject throws and Failed is posted.
					JSONObject jZhiboConfig = jObject.getJSONObject("ZhiboConfig");
					ExamApplication.RapePushLive = jZhiboConfig.optBoolean("CompelPush");
					JSONArray jArrayArray = jObject.getJSONArray("CourseList");
					// A new local list is built and passed in the message; the fragment's own list
					// is changed only on the handler's side.
					List<LivePlayInfo> mLivePlayInfoList = new ArrayList<LivePlayInfo>();
					for (int i = 0; i < jArrayArray.length(); i++) {
						LivePlayInfo mLivePlayInfo = new LivePlayInfo();
						JSONObject jCoutseList = jArrayArray.getJSONObject(i);
						mLivePlayInfo.setOpenWebAndroid(jZhiboConfig.optBoolean("OpenWebAndroid"));
						int DefauleShowVideo = jCoutseList.optInt("DefauleShowVideo");
						// Any non-zero DefauleShowVideo counts as true.
						if(DefauleShowVideo == 0){
							mLivePlayInfo.setDefauleShowVideo(false);
						} else {
							mLivePlayInfo.setDefauleShowVideo(true);
						}
						mLivePlayInfo.setBookingNum(jCoutseList.optInt("BookingNum"));
						// Times arrive in seconds and are stored in milliseconds so they can be
						// compared with System.currentTimeMillis(). For example, 1500 becomes
						// 1500000.
						mLivePlayInfo.setDataEndTime(jCoutseList.optLong("dataEndTime") * 1000);
						mLivePlayInfo.setDataStartTime(jCoutseList.optLong("dataStartTime") * 1000);
						mLivePlayInfo.setDomain((jCoutseList.optString("domain")));
						mLivePlayInfo.setJoinpwd(jCoutseList.optString("JoinPassword"));
						mLivePlayInfo.setLiveUrl(jCoutseList.optString("CourseUrl"));
						mLivePlayInfo.setNumber(jCoutseList.optString("RoomNumber"));
						mLivePlayInfo.setPlayState(jCoutseList.optInt("PlayState"));
						mLivePlayInfo.setPlayTime(jCoutseList.optString("PlayTime"));
						// CourseTitle feeds both the subject name shown in the row and the course
						// title.
						mLivePlayInfo.setSubjectName(jCoutseList.optString("CourseTitle"));
						mLivePlayInfo.setTeacherName(jCoutseList.optString("TeacherName"));
						mLivePlayInfo.setUrlPhoto(jCoutseList.optString("TeacherUrl"));
						mLivePlayInfo.setCourseID(jCoutseList.optInt("CourseID"));
						mLivePlayInfo.setShortSlogan(jCoutseList.optString("ShortTitle"));
						mLivePlayInfo.setTeacherId(jCoutseList.optString("TeacherId"));
						mLivePlayInfo.setPassword(jCoutseList.optString("Passwrod"));
						mLivePlayInfo.setCourseTitle(jCoutseList.optString("CourseTitle"));
						mLivePlayInfo.setWebcastid(jCoutseList.optString("GenseeUrl"));
						
						mLivePlayInfo.setLimitBookingNum(jCoutseList.optInt("LimitBookingNum"));
						mLivePlayInfo.setRemainBookingNum(jCoutseList.optInt("RemainBookingNum"));
						mLivePlayInfo.setIsShowBookingNum(jCoutseList.optInt("IsShowBookingNum"));
						mLivePlayInfo.setIsBookingJoinRoom(jCoutseList.optInt("IsBookingJoinRoom"));
						mLivePlayInfo.setIsBooking(jCoutseList.optInt("IsBooking"));
						mLivePlayInfo.setCoursePrice(jCoutseList.optDouble("CoursePrice"));
						mLivePlayInfo.masterId = jCoutseList.optInt("HeadMasterId");
						mLivePlayInfo.Kickout = jCoutseList.optInt("Kickout");
						mLivePlayInfo.setQQOrWeChat(jCoutseList.optInt("QQOrWeChat"));
						// IsNeedZhuLi also picks the row layout through getItemViewType, so it
						// must be 0 or 1.
						mLivePlayInfo.setIsNeedZhuLi(jCoutseList.optInt("IsNeedZhuLi"));
						mLivePlayInfoList.add(mLivePlayInfo);
					}
					Message msg = new Message();
					msg.what = Success;
					msg.obj = mLivePlayInfoList;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

	}

	class LivePlayAdapter extends BaseAdapter {
		@Override
		public int getViewTypeCount() {
			// Two row layouts, so getItemViewType must return 0 or 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The type is the course's IsNeedZhuLi value: 1 selects the ZhuLi layout and 0 the
			// normal one. The ListView recycles a row only between items of the same type.
			LivePlayInfo mLivePlayInfo = mLivePlayInfoList.get(position);
			return mLivePlayInfo.getIsNeedZhuLi();
		}

		@Override
		public int getCount() {
			// Reads the fragment's shared list, so the count changes only after the handler
			// refills it and calls notifyDataSetChanged.
			return mLivePlayInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLivePlayInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);

			int layoutId = 0;
			if(getItemViewType(position) == 1) {
				layoutId = R.layout.new_adpter_live_zhuli_item;
			}
			else {
				layoutId = R.layout.new_adpter_live_play_item_mask;
			}

			ViewHolder viewHolder;
			final ViewHolder viewHolderCahche;
			// A new row is inflated and its child views are cached in a ViewHolder tag. Recycled
			// rows reuse that tag, which matches their layout because recycling keeps to the view
			// type.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
				viewHolder = new ViewHolder();

				viewHolder.llWrapperView = (LinearLayout) convertView.findViewById(R.id.ll_live_wrapper);
				viewHolder.ImHeadPhoto = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone);
				viewHolder.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
				viewHolder.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
				viewHolder.ImPlayState = (ColorImageView) convertView.findViewById(R.id.Im_play_state_name);
				viewHolder.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
				viewHolder.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
				viewHolder.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
				viewHolder.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);

				viewHolder.TvAnimationAdd = (TextView) convertView.findViewById(R.id.live_near_animation_add);
				viewHolder.TvAnimationDifference = (TextView) convertView.findViewById(R.id.live_near_animation_difference);
				viewHolder.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
				viewHolder.TvRemainNumber = (TextView) convertView.findViewById(R.id.tv_remain_number);
				viewHolder.TvUpperLimitNumber = (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
				viewHolder.ImOrderFull = (ImageView)convertView.findViewById(R.id.im_order_full);
				viewHolder.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The holder is copied into a final local so the click listeners below can reach this
			// row's views.
			final ViewHolder cahche = viewHolder;
			viewHolderCahche = cahche;

			if(livePlayInfo.getIsNeedZhuLi() == 1) {
				// A ZhuLi row drops its wrapper background when it is the only course and gets a
				// white background otherwise.
				if(mLivePlayInfoList.size() == 1)
					viewHolder.llWrapperView.setBackground(null);
				else
					viewHolder.llWrapperView.setBackgroundColor(getContext().getResources().getColor(R.color.white));

				// Two leading spaces: the image span below covers only the first character with
				// the VIP icon, and the second space stays as a gap before the title.
				SpannableString spStr = new SpannableString("  "+livePlayInfo.getSubjectName());
				Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_vip);
				// The icon is sized 38dp by 14dp before being wrapped in a span that centers it on
				// the text line.
				drawable.setBounds(0, 0, PixelsUtil.dip2px(getContext(), 38), PixelsUtil.dip2px(getContext(), 14));
				ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
				spStr.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				viewHolder.TvSubjectName.setText(spStr);
			}
			else {
				viewHolder.TvSubjectName.setText(livePlayInfo.getSubjectName());
			}

			viewHolder.TvPlayTime.setText(livePlayInfo.getPlayTime());
			viewHolder.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
			ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(),
					viewHolder.ImHeadPhoto, Utils.optionshead);
			viewHolder.TvOrderNumber.setText("" + livePlayInfo.getBookingNum());

			viewHolder.TvRemainNumber.setText("" + livePlayInfo.getRemainBookingNum());
			viewHolder.TvUpperLimitNumber.setText("" + livePlayInfo.getLimitBookingNum());
			// The price is cast to int, so the fraction is dropped: 9.9 is shown as 9 followed by
			// the suffix.
			viewHolder.tv_live_buy.setText((int)livePlayInfo.getCoursePrice()+"元约");

			//预购状态 状态的更改
			switch (livePlayInfo.getPlayState()) {
				case 0://未预约(未开始)
					viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi()==1?R.attr.new_live_unorder_jp:R.attr.new_live_unorder);
					viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);

					//预约人数显示
					if(livePlayInfo.getIsShowBookingNum() == 0){
						viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
						viewHolder.LinOrderLimit.setVisibility(View.GONE);
					}else{
						viewHolder.LinOrderNumber.setVisibility(View.GONE);
						viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
					}
					break;
				case 1://已预约
					//预约人数显示
					viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
					if(livePlayInfo.getIsShowBookingNum() == 0){
						viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
						viewHolder.LinOrderLimit.setVisibility(View.GONE);
					}else{
						viewHolder.LinOrderNumber.setVisibility(View.GONE);
						viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
					}
					viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi()==1?R.attr.new_live_order_jp:R.attr.new_live_order);
					break;
				case 2://进入播放
					viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
					viewHolder.LinOrderNumber.setVisibility(View.GONE);
					viewHolder.LinOrderLimit.setVisibility(View.GONE);
					viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi()==1?R.attr.new_live_playing_jp:R.attr.new_live_playing);

					// The playing image is cast to an AnimationDrawable, and its animation is
					// started each time the row is bound.
					AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ImPlayState.getDrawable();
					animationDrawable.start();
					break;
				case 3://直播结束
					viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
					viewHolder.LinOrderNumber.setVisibility(View.GONE);
					viewHolder.LinOrderLimit.setVisibility(View.GONE);
					viewHolder.ImPlayState.setImageRes(R.attr.new_live_over);
					break;
				case 5://预约已满
					viewHolder.ImOrderFull.setVisibility(View.VISIBLE);
					if(livePlayInfo.getIsShowBookingNum() == 0){
						viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
						viewHolder.LinOrderLimit.setVisibility(View.GONE);
					}else{
						viewHolder.LinOrderNumber.setVisibility(View.GONE);
						viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
					}
					// A full course still shows whether this user booked it: IsBooking 0 uses the
					// not-booked image, otherwise the booked one.
					if(livePlayInfo.getIsBooking() == 0) {
						viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi()==1?R.attr.new_live_unorder_jp:R.attr.new_live_unorder);
					} else {
						viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi()==1?R.attr.new_live_order_jp:R.attr.new_live_order);
					}
					break;
			}

			// The price button replaces the state image only for a paid, unbooked, non-ZhuLi
			// course that is neither live (2) nor ended (3). For example, price 20, IsBooking 0
			// and state 0 show the button.
			if(livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3 && livePlayInfo.getIsNeedZhuLi() != 1) {
				viewHolder.tv_live_buy.setVisibility(View.VISIBLE);
				viewHolder.ImPlayState.setVisibility(View.GONE);
			}
			else {
				viewHolder.tv_live_buy.setVisibility(View.GONE);
				viewHolder.ImPlayState.setVisibility(View.VISIBLE);
			}

			// Listeners are set on every bind, replacing those of whichever item used this
			// recycled row before.
			viewHolder.tv_live_buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击预购卡片
					TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							if (livePlayInfo.getPlayState() == 5) {
								CustomToast.show(getActivity(), "预约已满~");
							} else if (livePlayInfo.getIsNeedZhuLi() != 1) {
								Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
								intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
								intent.putExtra("type", 1);
								intent.putExtra("flag", 3);
								startActivityForResult(intent, Success);
							}
						}
					});
				}
			});

			viewHolder.ImPlayState.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The whole list is redrawn after OnPlayStateClick. Changes its callbacks
						// make later show up at the next redraw.
						OnPlayStateClick(viewHolderCahche, livePlayInfo);
						notifyDataSetChanged();
					}
				});

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the same paid, unbooked, not-live, not-ended test as the price
						// button, but without excluding ZhuLi. Matching ZhuLi rows go to
						// SubscribeActivity, other matching rows to the detail dialog, and every
						// other row falls through to OnPlayStateClick.
						if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
							TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									if (livePlayInfo.getIsNeedZhuLi() == 1) {
										MobclickAgent.onEvent(getContext(), "live_list_today_jingpin");
										Intent subscribeIntent = new Intent(getContext(), SubscribeActivity.class);
										subscribeIntent.putExtra("CourseId", livePlayInfo.getCourseID());
										getActivity().startActivity(subscribeIntent);
									} else {
										Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
										intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
										intent.putExtra("type", 1);
										intent.putExtra("flag", 3);
										startActivityForResult(intent, Success);
									}
								}
							});
						}
						else {
							OnPlayStateClick(viewHolderCahche, livePlayInfo);
							notifyDataSetChanged();
						}
					}
				});

			return convertView;
		}
		
	}
	
	/**
	 * Caches the child views of one row so getView looks each one up only when the row is first
	 * inflated.
	 */
	class ViewHolder {
		ColorImageView ImPlayState;//状态图
		CircleImageView ImHeadPhoto;//头像
		TextView TvOrderNumber;//预购人数
		TextView TvAnimationAdd;//加1动画效果
		TextView TvAnimationDifference;//减1动画效果
		TextView TvRemainNumber;//剩余名额
		TextView TvUpperLimitNumber;//人数上限
		TextView TvSubjectName;//课程名称
		TextView TvPlayTime;//播放时间
		TextView TvTeacher;//老师名字
		LinearLayout LinOrderNumber;//预购人数
		LinearLayout LinOrderLimit;//预购人数限制
		RelativeLayout ReMain;//底层布局
		ImageView ImOrderFull;//满了
		LinearLayout llWrapperView;
		TextView tv_live_buy;
	}

	/**
	 * Acts on a tap according to the course's play state: 0 not booked, 1 booked, 2 live, 3 ended,
	 * 5 full. Most actions run inside a TouristManager.ClickListener callback, and the changes
	 * they make to livePlayInfo reach the screen at the next notifyDataSetChanged.
	 */
	private void OnPlayStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {
		if(livePlayInfo.getPlayState() == 0) {//未预约
			//未开播
			if(System.currentTimeMillis() < livePlayInfo.getDataStartTime()){
				if(livePlayInfo.getIsNeedZhuLi() == 1) {
					toSubscribeActivity(livePlayInfo);
				}
				else{
					TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							// Shows the +1 label, animates it and hides it again after 1000 ms.
							viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
							viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
							//动画
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
								}
							}, 1000);
							MobclickAgent.onEvent(getActivity(),"V3_live_today_order");
							CustomToast.show(getActivity(),"预约成功");
							// Counts bookings in preferences until the praise dialog has been
							// shown once. For example, a stored count of 9 becomes 10, which shows
							// the dialog and sets the flag instead of saving the count, so later
							// bookings skip this block.
							boolean mIsLessonPraiseShow = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("mIsLessonPraiseShow", false);
							if(mIsLessonPraiseShow == false){//没有评论过或者选择了下次再问
								int mLessonFrequency = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue("mLessonFrequency", 0);
								mLessonFrequency = mLessonFrequency + 1;
								if(mLessonFrequency >= 10){
									//显示对话框，并保存状态 在点击取消或确定时需要保存是否显示过一次的状态 若已显示过一次则之后都不显示
									ShowPraiseDialog();
									MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("mIsLessonPraiseShow", true);//大于10次后显示一次
								}else{
									MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("mLessonFrequency", mLessonFrequency);//保存状态
								}
							}
							// The booking is applied to the local model first; OrderCurserRunnable
							// then reports it to the server with flag 0.
							livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
							livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
							livePlayInfo.setIsBooking(1);
							// With a limit of 0 the course never becomes full here. For example,
							// limit 30 with 1 place remaining drops to 0 remaining and becomes
							// state 5.
							if(livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0){
								livePlayInfo.setPlayState(5);
							} else {
								livePlayInfo.setPlayState(1);
							}
							Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
						}
					}, 4);
				}
			}else if(System.currentTimeMillis() > livePlayInfo.getDataEndTime()){
				TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						CustomToast.show(getActivity(), "直播已结束,无法为您预约");
						livePlayInfo.setPlayState(3);
					}
				}, 4);
			}else{
				//扣次数
				boolean bRemind = true;
				// Passes false as the remind flag when mTotalLiveNum exceeds mLiveNum, and true
				// otherwise.
				if(TouristManager.mTotalLiveNum > TouristManager.mLiveNum){
					bRemind = false;
				}
				//添加次数限制
				TouristManager.onClick(getActivity(), 2, 8, bRemind, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// The state is set to live before IntentLivePlay, which may still refuse
						// entry with a toast.
						livePlayInfo.setPlayState(2);
						IntentLivePlay(livePlayInfo);
					}
				}, 4);
			}
		}else if(livePlayInfo.getPlayState() == 1){//已预约

			TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					if(livePlayInfo.getIsNeedZhuLi() == 1) {
						toSubscribeActivity(livePlayInfo);
					}
					else {
							// A paid booking is not cancelled here. A free one is undone in the
							// model (count -1, remaining +1, state 0, not booked) and reported
							// with flag 1.
							if(livePlayInfo.getCoursePrice() > 0) {
								CustomToast.show(getActivity(), "您已预约~");
							}
							else {
								viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
								viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
								//动画
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
									}
								}, 1000);
								CustomToast.show(getActivity(), "预约已取消");
								livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
								livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
								livePlayInfo.setPlayState(0);
								livePlayInfo.setIsBooking(0);
								Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
							}
					}
					}
			}, 4);

		}else if(livePlayInfo.getPlayState() == 2){//正在进行
			// A ZhuLi course that was not booked cannot be watched once it is live.
			if(livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1) {
				CustomToast.show(getActivity(), "您未提前集满人情，无法继续观看，下次加油哦！");
			}
			else {
				boolean brip = true;
				if(TouristManager.mTotalLiveNum > TouristManager.mLiveNum){
					brip = false;
				}
				TouristManager.onClick(getActivity(), 2, 8, brip, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// The end time is checked again at tap time, so a course that ended after
						// the list loaded is marked ended instead of opened.
						if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
							CustomToast.show(getActivity(), "直播已结束");
							livePlayInfo.setPlayState(3);
						} else {
							// An unbooked paid course asks the user to book first; otherwise
							// IntentLivePlay applies its own entry checks.
							if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
								showCancelDialog(livePlayInfo);
							} else {
								IntentLivePlay(livePlayInfo);
							}
						}
					}
				}, 4);
			}
		}else if(livePlayInfo.getPlayState() == 3){//直播结束
			TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					CustomToast.show(getActivity(), "直播已结束");
				}
			}, 4);
		}else if(livePlayInfo.getPlayState() == 5){//预购已满
			//非绿色版预约状态取消预约，绿色版跳转订阅界面
			TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					// A free booking by this user on a full course can be cancelled as in state 1.
					// A paid booking only shows an already-booked toast. Booked ZhuLi courses open
					// SubscribeActivity. Without a booking, the user only sees that the course is
					// full.
					if(livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
						if(livePlayInfo.getIsNeedZhuLi() == 1) {
							toSubscribeActivity(livePlayInfo);
						}
						else {
							viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
							viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
							//动画
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
								}
							}, 1000);
							CustomToast.show(getActivity(), "预约已取消");
							livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
							livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
							livePlayInfo.setPlayState(0);
							livePlayInfo.setIsBooking(0);
							Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
						}
					}
					else if(livePlayInfo.getIsBooking() == 1) {
						if(livePlayInfo.getIsNeedZhuLi() == 1) {
							toSubscribeActivity(livePlayInfo);
						}
						else {
							CustomToast.show(getActivity(),"您已预约~");
						}
					}
					else {
						CustomToast.show(getActivity(),"预约已满");
					}
				}
			}, 4);

		}
	}

	/**
	 * Reports a booking change for one course to the server, where flag is 0 for booking and 1 for
	 * cancelling in the calls above. A successful reply is only logged and errors are printed;
	 * neither case changes the local model.
	 */
	class OrderCurserRunnable implements Runnable {

		LivePlayInfo livePlayInfo;
		int flag;

		public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
			this.livePlayInfo = livePlayInfo;
			this.flag = flag;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// The URL template is filled with the course id and the flag as strings, in that
			// order.
			String strUrl = String.format(getString(R.string.url_zhibo_booking),
					"" + livePlayInfo.getCourseID(),
					"" + flag);
			try {
				HttpDownload httpDownload = new HttpDownload(strUrl);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				int Mscode = jsonObject.optInt("MsgCode");
				if (Mscode == 1) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.v("OrderCurser", "Success");
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Entry checks run in this order. A course that needs a booking to join refuses unbooked
	 * users. Kickout 1 refuses everyone. Then OpenWebAndroid picks the web page over
	 * PlayerLiveActivity.
	 */
	private void IntentLivePlay(LivePlayInfo livePlayInfo){
		if(livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsBookingJoinRoom() == 1){
			CustomToast.show(getActivity(), "抱歉，您未预约！");

		}else{
			MobclickAgent.onEvent(getActivity(),"V3_live_today_IntentLivePlay");
			if(livePlayInfo.Kickout == 1){
				CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
			} else if(livePlayInfo.isOpenWebAndroid()){
				startWebLive(livePlayInfo);
			}else {
				Intent intent = new Intent();
				intent.putExtra("Flag",true);
				intent.putExtra("liveinfo",livePlayInfo);
				intent.putExtra("EnterType",2);
				intent.setClass(getActivity(), PlayerLiveActivity.class);
				startActivity(intent);
			}
		}
	}

	protected void refreshBtnState(){
		for (int i = 0; i < mLivePlayInfoList.size(); i++) {
			LivePlayInfo livePlayInfo = mLivePlayInfoList.get(i);
			if(livePlayInfo.getPlayState() != 3 && livePlayInfo.getPlayState() != 5){
				break;
			}
		}
	}

	/**
	 * Opens SubscribeActivity for the course id and records an analytics event.
	 */
	private void toSubscribeActivity(LivePlayInfo livePlayInfo) {
		Intent subscribeIntent = new Intent(getContext(), SubscribeActivity.class);
		subscribeIntent.putExtra("CourseId", livePlayInfo.getCourseID());
		getActivity().startActivity(subscribeIntent);
		MobclickAgent.onEvent(getContext(), "live_list_today_jingpin");
	}

	private void startWebLive(LivePlayInfo mLivePlayInfo) {
		// Uses the nickname, falling back to the user name when the nickname is empty.
		String strNickName = ExamApplication.getAccountInfo().nickName;
		if ("".equals(strNickName)) {
			strNickName = ExamApplication.getAccountInfo().userName;
		}

		boolean isPhone = Utils.isPhone1(strNickName);
		if (isPhone) {
			try {
				// An 11-digit phone number keeps its first three and last four digits, so
				// 12345678901 becomes 123****8901. A shorter string throws, the exception is
				// caught and the name stays unmasked.
				strNickName = strNickName.substring(0, 3) + "****" + strNickName.substring(7, 11);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent pIntent = new Intent();
		pIntent.putExtra("Type", "Live");
		pIntent.putExtra("Title", mLivePlayInfo.getShortSlogan());
		// The display name is appended to the live URL as the nickName query parameter.
		pIntent.putExtra("Url", mLivePlayInfo.getLiveUrl() + "?nickName=" + strNickName);
		pIntent.setClass(getActivity(), WebviewActivity.class);
		startActivityForResult(pIntent, Success);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every screen started with request code Success returns here. RESULT_OK shows a booking
		// toast and reloads the list so states and counts come from the server again.
		if(requestCode == Success && resultCode == getActivity().RESULT_OK){
			Log.v("onActivityResult","Success--onActivityResult--TodayLive");
			CustomToast.show(getActivity(), "预约成功~");
			Utils.executeTask(new LiveCourseListRunnable());
		}
	}

	/**
	 * Shown when an unbooked paid course is already live. The right button opens the detail dialog
	 * for booking with request code Success; the left one adds nothing to the base listener.
	 */
	public void showCancelDialog(final LivePlayInfo livePlayInfo) {
		DialogUtils dialogUtils=new DialogUtils(getActivity(), 2,"您未预约此课程,现在预约马上可观看直播!",new String[]{"遗憾错过","立即观看"},
				false, new OnDialogListener() {

			@Override
			public void onRightButton() {
				super.onRightButton();
				TouristManager.onClick(getActivity(), 2, 0, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Intent intent=new Intent(getActivity(),LiveCourseDetailDialog.class);
						intent.putExtra("vip_course_id", ""+livePlayInfo.getCourseID());
						intent.putExtra("type", 1);
						intent.putExtra("flag", 3);
						startActivityForResult(intent, Success);
					}
				});
			}

			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}
		});
	}

	//重新加载直播列表
	public void initRefresh(){
		// The adapter exists only after onFirstUserVisible, so calls before that do nothing.
		if (mLivePlayAdapter != null){
			showHideLoading(true);
			Utils.executeTask(new LiveCourseListRunnable());
		}
	}

	//今日无直播时重新加载
	public void refreshDataNull(){
		// Reloads only when the last result was empty or arrived while the fragment was detached.
		if(bDataCreate){
			Log.v("refreshDataNull","TodayLiveFrament :: ");
			initRefresh();
		}
	}

	/**
	 * Shown from the booking counter in OnPlayStateClick. The right button opens the market page
	 * for this package; the left one opens SuggestionActivity with a slide-in transition.
	 */
	public void ShowPraiseDialog(){
		MobclickAgent.onEvent(getActivity(), "V3_thumb_piarse");//进入评论软件的事件
		final DialogUtils dialog = new DialogUtils(getActivity(), 2,
				"约满10节直播课了，帮忙好评呗", new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener() {
			@Override
			public void onRightButton() {
				MobclickAgent.onEvent(getActivity(), "V3_Home_praise");//点击评论
				startPraiseActivity();
			}

			@Override
			public void onLeftButton() {
				MobclickAgent.onEvent(getActivity(), "V3_Home_mBtnFeed");//点击反馈
				Intent intent = new Intent(getActivity(),SuggestionActivity.class);
				intent.putExtra("Suggestion", 1);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		});
		dialog.setPostiveTextColor(R.attr.new_wenzi_cheng);
		dialog.setNegativeTextColor(R.attr.new_wenzi_qian);
	}

	private void startPraiseActivity() {
		// Builds a market details URI from the package name; FLAG_ACTIVITY_NEW_TASK starts it in
		// its own task.
		Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goToMarket);
	}

}
