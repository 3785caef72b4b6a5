/*
 * Builds and runs the check-in circle screen: a horizontal row of circles the user has joined, a
 * premium circle list that can collapse and expand, a low-score circle list, and a count of
 * check-in vouchers. onActivityCreated starts two network loads, for the voucher count and the
 * joined circles. When the joined-circle load finishes, mHandler starts the load of all circles,
 * whatever its outcome. That load's results are copied into the shared lists on mAllCheckHandler's
 * thread before that handler reads them. Scrolling slides the ranking button out or back in and
 * broadcasts the scroll direction. EventBus messages and the public refresh methods re-run the
 * loads.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaAdapter;
import com.solvito.newer.tiku.adapter.DaKaAllListAdapter;
import com.solvito.newer.tiku.adapter.DaKaTiFenAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaGuizeDialog;
import com.solvito.newer.tiku.test_activity.DaKaDetailActivity;
import com.solvito.newer.tiku.test_activity.DaKaYingActivity;
import com.solvito.newer.tiku.test_activity.DaKaZongRankActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker runnables fill data and then message their Handler, which does every view update. flagAA
 * and zhankai_flag together decide which premium list the shared adapter shows.
 */
public class DaKaFragment extends BaseFragment {
	private HomeActivity mainActity;
	private View mainView;
	private RelativeLayout zhankai_layout;
	private TextView zhankai_tv;
	private ImageView arrow;

	/**
	 * The same list object is given to DaKaAdapter and published as ExamApplication.DakaLists. It
	 * is filled in place, so those references stay valid.
	 */
	private ArrayList<DaKaNewInfo> daKaList = new ArrayList<>();
	private RelativeLayout empty_layout;
	private ImageView mDakaWenhao;
	private TextView sign_num;
	private TextView daka_card_num;
	private LinearLayout mTodayDakaLayout;
	private ImageView rank_btn;// 排行榜按钮
	private MyScrollView scroll_view;// 滚动作变量
	private RecyclerView daka_recyclerView;// 打卡横向list
	private DaKaAdapter mDaKaAdapter;// 打卡历史横向list适配器
	private LinearLayout mJingpinDakaLayout;// 打卡精品大布局
	private MyListView mJingpinDakaList;// 打卡精品List
	private DaKaAllListAdapter mDaKaAllListAdapter;// 打卡精品listView适配器
	/**
	 * The full premium list. daKaAllList2 and daKaAllList3 hold only its first 2 or 3 entries, for
	 * the collapsed view.
	 */
	private ArrayList<DaKaNewInfo> daKaAllList = new ArrayList<>();
	/**
	 * Set to false while a ranking-button animation runs, so a second slide cannot start before
	 * the first one ends.
	 */
	private boolean isAnimEnd = true;// 动画是否执行完毕
	/**
	 * 1 means the ranking button is shown and 2 means it has slid out. It changes only in
	 * onAnimationEnd, so it matches the button's final position.
	 */
	private int flag = 1;// 排行榜位置标志符

	private LinearLayout mTifenDakaLayout;// 打卡低分大布局
	private MyListView mTifenDakaList;// 打卡低分List
	private DaKaTiFenAdapter mDaKaTiFenAdapter;// 打卡低分listView适配器
	private ArrayList<DaKaNewInfo> dakaTiFenList = new ArrayList<>();

	private LayoutInflater inflater;
	/**
	 * True while the premium list is expanded. refresh() resets it, so a reload shows the
	 * collapsed list again.
	 */
	private boolean zhankai_flag = false;
	private MyDialog mMyDialog;

	/**
	 * 从服务器返回的查询结果
	 */
	private static final int SUCESS = 1;
	private static final int FAILED = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Registered here and unregistered in onDestroy. A later view creation on the same
		// instance skips registration, so the pairing relies on this fragment's lifecycle.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The root is inflated without a parent, so the layout params in its XML root are not
		// applied against the container.
		mainView = inflater.inflate(R.layout.new_fragment_daka, null);
		zhankai_layout = (RelativeLayout) mainView.findViewById(R.id.zhankai_layout);
		zhankai_tv = (TextView) mainView.findViewById(R.id.zhankai_tv);
		arrow = (ImageView) mainView.findViewById(R.id.arrow);
		// Switches the premium adapter between the full list and the collapsed list. The collapsed
		// list is 2 entries long when flagAA is 2 and 3 entries otherwise. The labels and arrow
		// are changed to match each state.
		zhankai_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zhankai_flag) {
					zhankai_flag = false;
					// flagAA was set in mHandler by the joined-circle load, so the collapsed size
					// follows whether the user has joined circles.
					if (flagAA == 2) {
						mDaKaAllListAdapter.setList(daKaAllList2);
						mDaKaAllListAdapter.notifyDataSetChanged();
					} else {
						mDaKaAllListAdapter.setList(daKaAllList3);
						mDaKaAllListAdapter.notifyDataSetChanged();
					}

					zhankai_tv.setText("更多精品");
					arrow.setImageResource(R.drawable.new_arrow_down_gray);
				} else {
					zhankai_flag = true;
					mDaKaAllListAdapter.setList(daKaAllList);
					mDaKaAllListAdapter.notifyDataSetChanged();
					zhankai_tv.setText("收起精品");
					arrow.setImageResource(R.drawable.new_arrow_up_gray);
				}

			}
		});
		empty_layout = (RelativeLayout) mainView.findViewById(R.id.empty_layout);

		mDakaWenhao = (ImageView) mainView.findViewById(R.id.daka_wenhao);
		mDakaWenhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DaKaGuizeDialog mDaKaGuizeDialog = new DaKaGuizeDialog(getActivity());
				mDaKaGuizeDialog.show();
			}
		});
		sign_num = (TextView) mainView.findViewById(R.id.sign_num);
		daka_card_num = (TextView) mainView.findViewById(R.id.daka_card_num);
		mTodayDakaLayout = (LinearLayout) mainView.findViewById(R.id.today_daka_layout);
		rank_btn = (ImageView) mainView.findViewById(R.id.rank_btn);
		rank_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), DaKaZongRankActivity.class);
				startActivity(intent);
			}
		});
		scroll_view = (MyScrollView) mainView.findViewById(R.id.scroll_view);

		// A change of more than 5 pixels is needed to count as a direction, so small jitters do
		// nothing. For example, scrollY 120 with oldScrollY 110 gives +10, which slides the button
		// out. 100 after 110 gives -10, which slides it back in.
		scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (scrollY - oldScrollY > 5) {// 上滑动
					// The slide only starts if the button is currently shown and no other
					// animation is running.
					if (flag == 1 && isAnimEnd) {
						isAnimEnd = false;
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_rank_anim_right_out);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								isAnimEnd = true;
								flag = 2;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						rank_btn.startAnimation(animation);
					}
					// This is posted on every qualifying scroll step, even when no animation
					// starts. Other listeners therefore get every direction change.
					EventBus.getDefault().post(new PlanEventBusMsg(3, 1));
				}
				if (scrollY - oldScrollY < -5) {// 下滑动
					if (flag == 2 && isAnimEnd) {
						isAnimEnd = false;
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_rank_anim_right_in);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								isAnimEnd = true;
								flag = 1;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						rank_btn.startAnimation(animation);
					}
					// Type 3 with 2 signals a downward finger movement, matching the 3 with 1
					// posted for the upward case.
					EventBus.getDefault().post(new PlanEventBusMsg(3, 2));
				}
			}
		});
		daka_recyclerView = (RecyclerView) mainView.findViewById(R.id.daka_recyclerView);
		// A horizontal strip. The decoration spaces the items by 14.3dp, converted to pixels for
		// this device.
		daka_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		daka_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(getActivity(), 14.3f)));
		mDaKaAdapter = new DaKaAdapter(getActivity(), daKaList);
		daka_recyclerView.setItemAnimator(new DefaultItemAnimator());
		daka_recyclerView.setAdapter(mDaKaAdapter);


		mJingpinDakaLayout = (LinearLayout) mainView.findViewById(R.id.jingpin_daka_layout);
		mJingpinDakaList = (MyListView) mainView.findViewById(R.id.jingpin_daka_list);
		mDaKaAllListAdapter = new DaKaAllListAdapter(getActivity());
		// The premium adapter starts with the full list. Later it is switched between the full and
		// collapsed lists.
		mDaKaAllListAdapter.setList(daKaAllList);
		mJingpinDakaList.setAdapter(mDaKaAllListAdapter);


		mTifenDakaLayout = (LinearLayout) mainView.findViewById(R.id.tifen_daka_layout);
		mTifenDakaList = (MyListView) mainView.findViewById(R.id.tifen_daka_list);
		// Clicking a low-score circle opens one screen for circles the user has joined and another
		// screen for circles not yet joined. Both get CircleID and ShowPrice, and the joined case
		// also gets the check-in state.
		mDaKaTiFenAdapter = new DaKaTiFenAdapter(getActivity(), dakaTiFenList, new DaKaTiFenAdapter.Listener() {
			@Override
			public void click(int position) {
				// position indexes dakaTiFenList directly, so the list must not change between the
				// adapter notify and the click.
				if (dakaTiFenList.get(position).IsJoin) {
					Intent intent = new Intent(getActivity(), DaKaYingActivity.class);
					intent.putExtra("CircleID", dakaTiFenList.get(position).CircleID);
					intent.putExtra("ShowPrice", dakaTiFenList.get(position).ShowPrice);
					intent.putExtra("isCheckIn", dakaTiFenList.get(position).IsCheckIn);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), DaKaDetailActivity.class);
					intent.putExtra("CircleID", dakaTiFenList.get(position).CircleID);
					intent.putExtra("ShowPrice", dakaTiFenList.get(position).ShowPrice);
					startActivity(intent);
				}
			}
		});
		mTifenDakaList.setAdapter(mDaKaTiFenAdapter);

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActity = (HomeActivity) getActivity();
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);

		// The date is formatted as yyyy-MM-dd so it can be compared as a string with the stored
		// day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置要格式化的格式
		String today = sdf.format(new Date()); //获取当前的时间，并格式化
		String date = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("Daka_no_card_list_date", "");
		// The stored no-card list is cleared whenever the saved day differs from today. This
		// includes the case where no day was saved yet and the default empty string comes back.
		// The date key itself is not written here.
		if (!today.equals(date)) {
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue("Daka_no_card_list", "");
		}
		// The loading dialog stays up until mAllCheckHandler dismisses it, which happens at the
		// end of both the SUCESS and the FAILED path.
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();

		// The voucher count and the joined circles load independently. The all-circles load waits
		// for the joined-circle result, because mHandler starts it.
		Utils.executeTask(new GetSignCard());
		Utils.executeTask(new GetDoingCheckInCircle());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the conditional register in onCreateView.
		EventBus.getDefault().unregister(this);
		// Clears pending messages and posted runnables of both list handlers, so queued updates do
		// not touch the views after destruction.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mAllCheckHandler != null) {
			mAllCheckHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * EventBus接受消息
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(DaKaEventBusMsg event) {
		int type = event.getType();
		// Only type 1 is handled. Messages 1, 2 and 3 all reload the joined circles, and that
		// chains into the all-circles reload. Other types and messages are ignored.
		if (type == 1) {
			if (event.getMessgae() == 1) {
				Utils.executeTask(new GetDoingCheckInCircle());
			} else if (event.getMessgae() == 2) {
				Utils.executeTask(new GetDoingCheckInCircle());
			} else if (event.getMessgae() == 3) {
				Utils.executeTask(new GetDoingCheckInCircle());
			}
		}
	}

	public void refresh() {
		// Collapsing before the reload means mAllCheckHandler shows the short premium list once
		// the new data arrives.
		zhankai_flag = false;
		Utils.executeTask(new GetDoingCheckInCircle());
	}

	public void refreshCard() {
		Utils.executeTask(new GetSignCard());
	}

	/**
	 * 加载所有打卡圈子
	 */
	class GetAllCheckInCircle implements Runnable {

		@Override
		public void run() {
			// Returns quietly if the fragment has been detached, because getString needs a host.
			if (!isAdded()) {
				return;
			}
			// "1" and "500" fill the placeholders of the URL string resource.
			String url = getString(R.string.url_GetAllCheckInCircle, "1", "500");
			String str;
			try {
				HttpDownload download = new HttpDownload(url);
				str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				// The adapters keep references to the field list objects, so results are collected
				// here and copied into them in place on the main thread rather than replaced.
				final ArrayList<DaKaNewInfo> allList = new ArrayList<>();
				final ArrayList<DaKaNewInfo> allList2 = new ArrayList<>();
				final ArrayList<DaKaNewInfo> allList3 = new ArrayList<>();
				final ArrayList<DaKaNewInfo> tiFenList = new ArrayList<>();
				// A response with S other than 1, an empty or missing CheckInCircle array, or any
				// exception all end in FAILED. In those cases the field lists keep their previous
				// contents.
				if (jsb.optInt("S") == 1) {
					JSONArray jsonArray = jsb.optJSONArray("CheckInCircle");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							DaKaNewInfo info = new DaKaNewInfo();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							info.CircleName = jsonObject.optString("CircleName");
							info.CoverPicture = jsonObject.optString("CoverPicture");
							info.CirclePicture = jsonObject.optString("CirclePicture");
							info.CircleID = jsonObject.optInt("CircleID");
							info.TotayCheckInCount = jsonObject.optInt("TotayCheckInCount");
							info.CheckInCircleType = jsonObject.optInt("CheckInCircleType");
							info.IsJoin = jsonObject.optBoolean("IsJoin");
							info.IsCheckIn = jsonObject.optBoolean("IsCheckIn");
							info.IsRecommend = jsonObject.optBoolean("IsRecommend");
							info.HasWechatGroup = jsonObject.optBoolean("HasWechatGroup");
							info.HeadMasterId = jsonObject.optInt("HeadMasterId");
							info.SubjectParentId = jsonObject.optInt("SubjectParentId");
							info.State = jsonObject.optInt("State");
							info.QualityType = jsonObject.optInt("QualityType");
							info.Price = jsonObject.optDouble("Price");
							info.PriceType = jsonObject.optInt("PriceType");
							info.ShowPrice = jsonObject.optBoolean("ShowPrice");
							info.IsBuy = jsonObject.optBoolean("IsBuy");
							info.SubjectType = jsonObject.optInt("SubjectType");

							//精品
							if (info.QualityType == 0) {
								info.ShowPrice = false;
							} else if (info.QualityType == 1) {
								info.ShowPrice = true;
							}
							// Priced circles go to the premium lists and the rest go to the
							// low-score list. Both branches keep only items with CheckInCircleType
							// 0 and SubjectType 2.
							if (info.ShowPrice) {
								if (info.CheckInCircleType == 0 && info.SubjectType == 2) {
									allList.add(info);
									// The collapsed lists take the first 2 or 3 entries that
									// passed the filter.
									if (allList2.size() < 2) {
										allList2.add(info);
									}
									if (allList3.size() < 3) {
										allList3.add(info);
									}
								}
							} else {
								//低分
								if (info.CheckInCircleType == 0 && info.SubjectType == 2) {
									tiFenList.add(info);
								}
							}
						}
						// The copy is posted to the same handler just before SUCESS, so it runs
						// first and the handler reads the new contents.
						mAllCheckHandler.post(new Runnable() {
							@Override
							public void run() {
								daKaAllList.clear();
								daKaAllList.addAll(allList);
								daKaAllList2.clear();
								daKaAllList2.addAll(allList2);
								daKaAllList3.clear();
								daKaAllList3.addAll(allList3);
								dakaTiFenList.clear();
								dakaTiFenList.addAll(tiFenList);
							}
						});
						mAllCheckHandler.sendEmptyMessage(SUCESS);
					} else {
						mAllCheckHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mAllCheckHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAllCheckHandler.sendEmptyMessage(FAILED);
			}
		}
	}


	/**
	 * Created in a field initializer without a looper argument, so it runs on the looper of the
	 * thread that constructs the fragment.
	 */
	Handler mAllCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCESS: {//精品打卡recyclerView
					// Threshold example: with flagAA 2 and 5 premium circles, the collapsed view
					// shows 2 and the toggle appears. With 2 circles, the whole list is shown and
					// the toggle is hidden.
					if (daKaAllList != null && daKaAllList.size() > 0) {
						if (flagAA == 2) {
							if (daKaAllList.size() > 2) {
								if (!zhankai_flag) {
									mDaKaAllListAdapter.setList(daKaAllList2);
									mDaKaAllListAdapter.notifyDataSetChanged();
									zhankai_layout.setVisibility(View.VISIBLE);
									zhankai_tv.setText("更多精品");
									arrow.setImageResource(R.drawable.new_arrow_down_gray);
								} else {
									mDaKaAllListAdapter.setList(daKaAllList);
									mDaKaAllListAdapter.notifyDataSetChanged();
									zhankai_layout.setVisibility(View.VISIBLE);
									zhankai_tv.setText("收起精品");
									arrow.setImageResource(R.drawable.new_arrow_up_gray);
								}
							} else {
								mDaKaAllListAdapter.setList(daKaAllList);
								mDaKaAllListAdapter.notifyDataSetChanged();
								zhankai_layout.setVisibility(View.GONE);
							}
						} else {
							// With flagAA 3 the cut-off is 3. So 4 circles show 3 collapsed, and
							// exactly 3 show all of them with no toggle.
							if (daKaAllList.size() > 3) {
								if (!zhankai_flag) {
									mDaKaAllListAdapter.setList(daKaAllList3);
									mDaKaAllListAdapter.notifyDataSetChanged();
									zhankai_layout.setVisibility(View.VISIBLE);
									zhankai_tv.setText("更多精品");
									arrow.setImageResource(R.drawable.new_arrow_down_gray);
								} else {
									mDaKaAllListAdapter.setList(daKaAllList);
									mDaKaAllListAdapter.notifyDataSetChanged();
									zhankai_layout.setVisibility(View.VISIBLE);
									zhankai_tv.setText("收起精品");
									arrow.setImageResource(R.drawable.new_arrow_up_gray);
								}
							} else {
								mDaKaAllListAdapter.setList(daKaAllList);
								mDaKaAllListAdapter.notifyDataSetChanged();
								zhankai_layout.setVisibility(View.GONE);
							}
						}
						mJingpinDakaLayout.setVisibility(View.VISIBLE);
					} else {
						mJingpinDakaLayout.setVisibility(View.GONE);
					}
					//低分打卡
					if (dakaTiFenList != null && dakaTiFenList.size() > 0) {
						mDaKaTiFenAdapter.notifyDataSetChanged();
						mTifenDakaLayout.setVisibility(View.VISIBLE);
					} else {
						mTifenDakaLayout.setVisibility(View.GONE);
					}

					// The empty layout is hidden first. The check below brings it back through
					// FAILED when both lists came back empty.
					empty_layout.setVisibility(View.GONE);
					// Reaching this point with no premium and no low-score circles sends FAILED,
					// which hides both sections and shows the empty layout. The dialog is then
					// dismissed a second time.
					if (daKaAllList.size() == 0 && dakaTiFenList.size() == 0) {
						mAllCheckHandler.sendEmptyMessage(FAILED);
					}
					mMyDialog.dismiss();
				}
				break;
				case FAILED: {
					mJingpinDakaLayout.setVisibility(View.GONE);
					mTifenDakaLayout.setVisibility(View.GONE);
					empty_layout.setVisibility(View.VISIBLE);
					mMyDialog.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * These are snapshots of the first 2 and 3 premium circles. They are rebuilt on every load,
	 * not sliced from daKaAllList.
	 */
	private ArrayList<DaKaNewInfo> daKaAllList2 = new ArrayList<>();
	private ArrayList<DaKaNewInfo> daKaAllList3 = new ArrayList<>();
	/**
	 * 2 after a successful joined-circle load and 3 after a failed or empty one. It sets how many
	 * premium circles the collapsed view shows.
	 */
	int flagAA = 2;

	/**
	 * 加载打卡圈子
	 */
	class GetDoingCheckInCircle implements Runnable {

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_GetDoingCheckInCircle, "1", "500");
			String str;
			try {
				HttpDownload download = new HttpDownload(url);
				str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				// The list is cleared before parsing, so a response with S other than 1 leaves it
				// empty.
				daKaList.clear();
				if (jsb.optInt("S") == 1) {
					JSONArray jsonArray = jsb.optJSONArray("CheckInCircle");
					// If CheckInCircle is absent, the length call on null throws, and the catch
					// reports FAILED.
					for (int i = 0; i < jsonArray.length(); i++) {
						DaKaNewInfo info = new DaKaNewInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						info.CircleName = jsonObject.optString("CircleName");
						info.CoverPicture = jsonObject.optString("CoverPicture");
						info.CirclePicture = jsonObject.optString("CirclePicture");
						info.CircleID = jsonObject.optInt("CircleID");
						info.TotayCheckInCount = jsonObject.optInt("TotayCheckInCount");
						info.CheckInCircleType = jsonObject.optInt("CheckInCircleType");
						info.IsJoin = jsonObject.optBoolean("IsJoin");
						info.IsCheckIn = jsonObject.optBoolean("IsCheckIn");
						info.IsRecommend = jsonObject.optBoolean("IsRecommend");
						info.HasWechatGroup = jsonObject.optBoolean("HasWechatGroup");
						info.HeadMasterId = jsonObject.optInt("HeadMasterId");
						info.SubjectParentId = jsonObject.optInt("SubjectParentId");
						info.State = jsonObject.optInt("State");
						info.QualityType = jsonObject.optInt("QualityType");
						info.Price = jsonObject.optDouble("Price");
						info.PriceType = jsonObject.optInt("PriceType");
						info.ShowPrice = jsonObject.optBoolean("ShowPrice");
						info.IsBuy = jsonObject.optBoolean("IsBuy");
						info.SubjectType = jsonObject.optInt("SubjectType");

						//精品
						if (info.QualityType == 0) {
							info.ShowPrice = false;
						} else if (info.QualityType == 1) {
							info.ShowPrice = true;
						}
						// The same type and subject filter as the all-circles load. Only matching
						// circles appear in the joined row and in the counts.
						if (info.CheckInCircleType == 0 && info.SubjectType == 2) {
							daKaList.add(info);
						}
					}
					// The shared list object itself is published, not a copy, so later clears and
					// fills here are visible through ExamApplication.DakaLists.
					ExamApplication.DakaLists = daKaList;
					if (daKaList != null && daKaList.size() > 0) {
						mHandler.sendEmptyMessage(SUCESS);
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/**
	 * Both branches start the all-circles load, so the premium and low-score sections refresh
	 * after every joined-circle load. Only the collapsed size differs.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCESS:
					mDaKaAdapter.notifyDataSetChanged();
					mTodayDakaLayout.setVisibility(View.VISIBLE);
					// Counts the joined circles already checked into. For example, 2 out of 5
					// displays as "2/5个".
					int signNum = 0;
					for (int i = 0; i < daKaList.size(); i++) {
						if (daKaList.get(i).IsCheckIn) {
							signNum++;
						}
					}
					// Setting flagAA before GetAllCheckInCircle starts ensures its handler sees
					// the value for this load.
					flagAA = 2;
					sign_num.setText(signNum + "/" + daKaList.size() + "个");
					Utils.executeTask(new GetAllCheckInCircle());

					break;
				case FAILED:
					// With no joined circles, the today section is hidden and the collapsed
					// premium list shows 3 entries instead of 2.
					flagAA = 3;
					mTodayDakaLayout.setVisibility(View.GONE);
					Utils.executeTask(new GetAllCheckInCircle());
					break;
			}
		}
	};

	class GetSignCard implements Runnable {

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_GetSignCard);
			String str;
			try {
				HttpDownload download = new HttpDownload(url);
				str = download.getContent();
				JSONObject jsb = new JSONObject(str);
				if (jsb.optInt("S") == 1) {
					// The count is kept in ExamApplication.mSignNum, and the handler reads it from
					// there rather than from the message.
					ExamApplication.mSignNum = jsb.optInt("SignCardCount");
					mGetSignCardHandler.sendEmptyMessage(SUCESS);
				} else {
					mGetSignCardHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mGetSignCardHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/**
	 * Any failure, whether a bad status or an exception, shows a count of zero instead of keeping
	 * the old text.
	 */
	Handler mGetSignCardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCESS:
					daka_card_num.setText("打卡券：" + ExamApplication.mSignNum + "张");
					break;
				case FAILED:
					daka_card_num.setText("打卡券：0张");
					break;
			}
		}
	};

}
