/*
 * Shows a two-level news feed: a horizontal strip of news-type tabs and a vertical,
 * pull-to-refresh list of items for the selected tab. Loading runs as a chain: GetFastNewsType
 * fills the tabs through mHandler, which starts GetFastNews for page 1, and mKuaiXunHandler puts
 * that result into the list. A pull-down repeats GetFastNews for the selected tab, and a pull-up
 * runs GetFastNews2 for the next page through mKuaiXunHandler2. Runnables do the HTTP and JSON
 * work and pass results to Handlers, which update the shared lists and views. Likes, replies,
 * saves and shares made on other screens return as EventBus messages and patch the matching row,
 * while a dismissible service banner and an exam-countdown tap area sit beside the list.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter2;
import com.solvito.newer.tiku.adapter.NewsFlashItemDecoration;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.bean.KuaiXunTitleInfo;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.KuaiXunShareActivity;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.tools.FuWuDialog2;
import com.solvito.newer.tiku.tools.KaoShiTingXingDialog;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.HeadRefreshView1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.NewsRecyclerView;
import com.solvito.wantiku.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFlashFragment extends BaseFragment {
	/**
	 * Tab entries backing mAdapter. mPosition indexes the selected one, and each entry keeps its
	 * own lastTime, the newest item time seen for that tab, so the new-item count is tracked per
	 * tab.
	 */
	private List<KuaiXunTitleInfo> mList;
	/**
	 * Rows backing mAdapter2. It is the same list object the adapter was built with, so it is
	 * changed in place: cleared and refilled on refresh, appended on load more, then followed by
	 * notifyDataSetChanged.
	 */
	private List<KuaiXunInfo> mList2;
	private RelativeLayout empty_layout;
	private TextView refresh_toast;
	private RecyclerView mRecyclerView;
	private NewsRecyclerView mRecyclerView2;
	private View mainView;
	private LayoutInflater inflater;
	private NewsFlashAdapter mAdapter;
	private NewsFlashAdapter2 mAdapter2;
	private Activity mainActity;
	private MyDialog mMyDialog;
	/**
	 * Index into mList of the selected tab. It starts at 0, the id-0 entry that GetFastNewsType
	 * puts first.
	 */
	private int mPosition = 0;
	/**
	 * Row last opened for detail. A value of -1 means none, and the event handler skips
	 * position-based updates while it is negative.
	 */
	private int mClickPosition = -1;
	/**
	 * Row last opened for detail or share. It is used only for share-count updates.
	 */
	private int mShareClickPosition = -1;
	/**
	 * Page number sent by GetFastNews2. Refresh and a new tab list set it back to 1, and load more
	 * raises it before the request.
	 */
	private int page = 1;
	private int pagesize = 40;
	/**
	 * Set while a refresh or load-more request is in flight, so a second pull is ignored. Each
	 * handler outcome clears it.
	 */
	private boolean IsRefresh = false;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * False while the banner's slide-in or slide-out animation runs, so scroll events don't start
	 * a second one on top of it.
	 */
	private boolean isFuWuOutAnimEnd = true;
	/**
	 * True once the banner was closed today (see initFuWuLayout). It keeps the banner hidden on
	 * scroll and on follow checks.
	 */
	private boolean isClickFuwu = false;
	/**
	 * True when the follow check reports that the user already follows; the banner then stays
	 * hidden.
	 */
	private boolean isDingYue = false;
	LinearLayout mFuwuLyaout;
	ImageView mfuwuClose;
	private ImageView fuwu_icon;

	/**
	 * Receives page-1 results from GetFastNews. Message 1 replaces the rows; message 2 reports an
	 * empty or failed load.
	 */
	Handler mKuaiXunHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mList2.clear();
					mList2.addAll((List<KuaiXunInfo>) msg.obj);
					mMyDialog.dismiss();
					empty_layout.setVisibility(View.GONE);
					mRecyclerView2.setVisibility(View.VISIBLE);
					mAdapter2.notifyDataSetChanged();
					mRecyclerView2.scrollToPosition(0);
					pullToRefreshLayout.finishRefresh();
					IsRefresh = false;
					// Counting new items needs the selected tab's previous newest time. A lastTime
					// of 0 means this tab has not loaded before, so only the baseline is stored
					// and no toast is shown.
					if (mList != null && mList.size() > 0) {
						if (mList.get(mPosition).lastTime == 0) {
							if (mList2 != null && mList2.size() > 0) {
								SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								try {
									Date date = sdf2.parse(mList2.get(0).CreateTime);
									mList.get(mPosition).lastTime = date.getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						} else {
							if (mList2 != null && mList2.size() > 0) {
								SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								int n = 0;
								try {
									// The loop counts the leading rows newer than lastTime and
									// stops at the first one that isn't. Example: lastTime 10:00
									// with rows at 10:05, 10:02 and 09:58 gives n = 2.
									for (int i = 0; i < mList2.size(); i++) {
										Date date = sdf2.parse(mList2.get(i).CreateTime);
										long time = date.getTime();
										if (time > mList.get(mPosition).lastTime) {
											n++;
										} else {
											break;
										}
									}
									shwoRefreshToast(n);
									// The first row's time becomes the new baseline (10:05 in the
									// example) for the next refresh of this tab.
									Date date1 = sdf2.parse(mList2.get(0).CreateTime);
									mList.get(mPosition).lastTime = date1.getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
					}
					break;
				case 2:
					// GetFastNews attaches its empty list only when the server answered with no
					// rows, so the old rows are cleared in that case. On a server or parse failure
					// obj is null, and the old rows stay under the empty layout.
					if (msg.obj != null) {
						mList2.clear();
						mAdapter2.notifyDataSetChanged();
					}
					mMyDialog.dismiss();
					IsRefresh = false;
					empty_layout.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishRefresh();
					break;
			}
		}
	};

	/**
	 * Receives load-more results from GetFastNews2. Message 1 appends a page, 2 reports failure or
	 * no rows at all, and 3 reports that no further rows exist.
	 */
	Handler mKuaiXunHandler2 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Appends without clearing, unlike the page-1 handler, and leaves the scroll
					// position where it is.
					mList2.addAll((List<KuaiXunInfo>) msg.obj);
					empty_layout.setVisibility(View.GONE);
					mRecyclerView2.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishLoadMore();
					mAdapter2.notifyDataSetChanged();
					IsRefresh = false;
					break;

				case 2:
					IsRefresh = false;
					// loadMore counted this page before asking for it; a failed page is asked again
					page = page - 1;
					empty_layout.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishLoadMore();
					break;
				// The page came back empty while rows are already shown. page is left as raised,
				// so the next pull raises it again.
				case 3:
					empty_layout.setVisibility(View.GONE);
					mRecyclerView2.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishLoadMore();
					mAdapter2.notifyDataSetChanged();
					IsRefresh = false;
					MyToast.show(getActivity(), "已加载全部内容", Toast.LENGTH_LONG);
					break;
			}
		}
	};
	/**
	 * Receives the tab list from GetFastNewsType. Both outcomes carry a list whose first entry is
	 * the tab with id 0.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mList.clear();
					mList.addAll((List<KuaiXunTitleInfo>) msg.obj);
					mRecyclerView.setVisibility(View.VISIBLE);
					empty_layout.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
					// A new tab list restarts paging and loads page 1 for type id 0, which matches
					// mPosition 0.
					page = 1;
					Utils.executeTask(new GetFastNews(0));
					break;
				// On failure the strip still shows the single id-0 tab, but no news request
				// follows and the empty layout is shown.
				case 2:
					mList.clear();
					mList.addAll((List<KuaiXunTitleInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
					mMyDialog.dismiss();
					empty_layout.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Registered here and unregistered in onDestroy, so like, reply, save and share events
		// reach onEventMain for the fragment's whole life.
		EventBus.getDefault().register(this);
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
		mMyDialog.setTextTip("加载中");
		mList = new ArrayList<>();
		mainView = inflater.inflate(R.layout.fragment_news_flash, null);
		mFuwuLyaout = (LinearLayout) mainView.findViewById(R.id.fuwu_lyaout);
		fuwu_icon = (ImageView) mainView.findViewById(R.id.fuwu_icon);
		mFuwuLyaout.setLongClickable(true);
		mfuwuClose = (ImageView) mainView.findViewById(R.id.fuwu_close);
		// Needs mFuwuLyaout, mfuwuClose and fuwu_icon to be found first, because it attaches
		// listeners and starts the icon animation.
		initFuWuLayout();
		empty_layout = (RelativeLayout) mainView.findViewById(R.id.empty_layout);
		refresh_toast = (TextView) mainView.findViewById(R.id.refresh_toast);
		mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mAdapter = new NewsFlashAdapter(getActivity(), mList);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new NewsFlashAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View view1) {
				// Tapping the current tab does nothing. Tapping another tab moves the selection
				// flag and asks the layout to refresh, whose listener loads page 1 for the new
				// tab's FastNewsTypeId.
				if (mPosition != position) {
					mList.get(mPosition).isSelect = false;
					mList.get(position).isSelect = true;
					mPosition = position;
					mAdapter.notifyDataSetChanged();
					pullToRefreshLayout.autoRefresh();
				}
			}
		});
		// Built before mAdapter2, so the adapter and the handlers share this one list.
		mList2 = new ArrayList<>();
		pullToRefreshLayout = (PullToRefreshLayout) mainView.findViewById(R.id.activity_main);
		HeadRefreshView1 headerView = new HeadRefreshView1(getActivity());
		pullToRefreshLayout.setHeaderView(headerView);
		mRecyclerView2 = (NewsRecyclerView) mainView.findViewById(R.id.recyclerView2);
		mRecyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mAdapter2 = new NewsFlashAdapter2(getActivity(), mList2);
		mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView2.setAdapter(mAdapter2);
		mRecyclerView2.addItemDecoration(new NewsFlashItemDecoration(getActivity()));
		mAdapter2.setOnItemClickListener(new NewsFlashAdapter2.OnItemClickListener() {
											 @Override
											 public void onItemClick(View view, int position, View view1, int type) {
												 // Both positions are remembered so that a type-1
												 // result event coming back from the detail screen
												 // can update this row without searching by id.
												 mClickPosition = position;
												 mShareClickPosition = position;
												 Intent intent = new Intent(getActivity(), NewsFlashDetailActivity.class);
												 intent.putExtra("KuaiXunInfo", mList2.get(position));
												 intent.putExtra("type", type);
												 startActivity(intent);
												 // Logs the list click through KuaiXunPost with the
												 // item's type and id.
												 KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_click));
											 }
										 }
				, new NewsFlashAdapter2.OnItemClickListener1() {
					@Override
					public void onItemClick(View view, int position, View view1) {
						// Only the share position is set here. Share events then update this row,
						// while like, reply and save events still target the last opened detail
						// row.
						mShareClickPosition = position;
						Intent intent = new Intent(getActivity(), KuaiXunShareActivity.class);
						intent.putExtra("KuaiXunInfo", mList2.get(position));
						intent.putExtra("shareOperation", KuaiXunPost.NEWS_list_share_suc);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_share));
					}
				});
		mRecyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Movements of 5 pixels or less either way are ignored. A larger scroll posts a
				// PlanEventBusMsg and may slide the banner.
				if (dy > 5) {
					EventBus.getDefault().post(new PlanEventBusMsg(3, 1));
					// The banner slides out only when all of these hold: the user doesn't follow,
					// it wasn't closed today, it is on screen, and no banner animation is running.
					// It becomes GONE when the animation ends.
					if (!isDingYue && !isClickFuwu && mFuwuLyaout.isShown() && isFuWuOutAnimEnd) {
						isFuWuOutAnimEnd = false;
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ad_anim_out);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mFuwuLyaout.setVisibility(View.GONE);
								isFuWuOutAnimEnd = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						mFuwuLyaout.startAnimation(animation);
					}
				}
				if (dy < -5) {
					EventBus.getDefault().post(new PlanEventBusMsg(3, 2));
					// Mirror case: the banner is made visible first so the in-animation can play
					// on it, and the flag is cleared only when that animation ends.
					if (!isDingYue && !isClickFuwu && !mFuwuLyaout.isShown() && isFuWuOutAnimEnd) {
						isFuWuOutAnimEnd = false;
						mFuwuLyaout.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ad_anim_in);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								isFuWuOutAnimEnd = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						mFuwuLyaout.startAnimation(animation);
					}
				}
			}
		});

		mRecyclerView2.setOnTouchListener(new View.OnTouchListener() {
			boolean isclick = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 1 is ACTION_UP. The tap counts only if the matching ACTION_DOWN also
				// landed in the countdown area, and the point is checked again on release.
				if (1 == event.getAction()) {
					if (isclick) {
						isclick = false;
						float x = event.getX();
						float y = event.getY();
						Log.e("aaa", "点击的坐标范围: [X:" + x + ";Y:" + y + "]");
						int clickX = Float.valueOf(x).intValue();
						int clickY = Float.valueOf(y).intValue();
						if (isClickedBT1(clickX, clickY)) {
							MobclickAgent.onEvent(getActivity(), "kx_exam_countdown");
							// A non-zero ResourceState shows the loading dialog and looks up head
							// master 33; mSuperHandler turns that result into the countdown
							// dialog. Otherwise the dialog opens at once with no WeChat id.
							if (mKaoShiTimeInfo.ResourceState != 0) {
								mMyDialog.setTextTip("加载中");
								mMyDialog.show();
								Utils.executeTask(new HeadMasterRunnable(33));
							} else {
								new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {

									@Override
									public void onAddWeiXin() {


									}
								}, mKaoShiTimeInfo, "").show();
							}
							// Consuming the release keeps the tap from reaching the list rows
							// beneath.
							return true;
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float x = event.getX();
					float y = event.getY();
					Log.e("aaa", "点击的坐标范围: [X:" + x + ";Y:" + y + "]");

					int clickX = Float.valueOf(x).intValue();
					int clickY = Float.valueOf(y).intValue();
					// The countdown answers a tap only once the host has handed on the exam time.
					if (mKaoShiTimeInfo != null && isClickedBT1(clickX, clickY)) {
						isclick = true;
						return true;
					}
				}
				return false;
			}

			// Whether the point lies in the top-right countdown area
			private boolean isClickedBT1(int xx, int yy) {
				// Bounds are strict, and they use event coordinates relative to the list view.
				// Example: on a 1080-pixel-wide screen where 72 dp converts to 216 px and 50 dp to
				// 150 px, a touch at (900, 100) counts and one at (800, 100) does not.
				return xx > UiUtil.getScreenWidth() - Utils.dip2px(ExamApplication.getInstance(), 72) && xx < UiUtil.getScreenWidth() && yy > 0 && yy < Utils.dip2px(ExamApplication.getInstance(), 50);
			}
		});
		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// Ignored while another request is pending. Otherwise page-1 loading starts after
				// a 100 ms delay and reads the selected tab's type id when the delay ends.
				if (!IsRefresh) {
					IsRefresh = true;
					page = 1;
					new Handler().postDelayed(new Runnable(){
						public void run() {
							Utils.executeTask(new GetFastNews(mList.get(mPosition).FastNewsTypeId));
						}
					}, 100);
				}
			}

			@Override
			public void loadMore() {
				if (!IsRefresh) {
					IsRefresh = true;
					// The page is raised before the request; the failure branch of
					// mKuaiXunHandler2 lowers it again.
					page = page + 1;
					new Handler().postDelayed(new Runnable(){
						public void run() {
							Utils.executeTask(new GetFastNews2(mList.get(mPosition).FastNewsTypeId));
						}
					}, 100);
				}
			}
		});
		MobclickAgent.onEvent(getActivity(), "Tab_Kuaixun_baoguang");
		KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(-1, -1, KuaiXunPost.NEWS_list_v));
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be HomeActivity, which supplies the exam time info.
		mainActity = ((HomeActivity) getActivity());
		// The loading dialog stays up until a tab-list failure or a page-1 result dismisses it.
		mMyDialog.show();
		Utils.executeTask(new GetFastNewsType());
		KaoShiTimeInfo kstime = ((HomeActivity) mainActity).getKaoshiTimeInfo();
		// The show flag is true only when exam info exists with a non-zero ExamDateId. The info
		// itself is stored either way, and a null one keeps the countdown tap inactive.
		if (kstime != null && kstime.ExamDateId != 0) {
			this.setKaoShiTimeInfo(kstime, true);
		} else {
			this.setKaoShiTimeInfo(kstime, false);
		}
	}

	/**
	 * Shows the count of new rows over the list, or the no-new-content text when num is 0 or less.
	 * The banner hides again when its in-animation ends.
	 */
	private void shwoRefreshToast(int num) {
		if (num <= 0) {
			refresh_toast.setText("无最新内容");
		} else {
			refresh_toast.setText("有" + num + "条新快讯内容");
		}
		refresh_toast.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.kuaixun_refresh_toast_anim_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				refresh_toast.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		refresh_toast.startAnimation(animation);
	}

	public NewsFlashFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The follow check runs on every resume, so the banner reflects a follow made elsewhere.
		Utils.executeTask(new FuWuIsFollowRunnable());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(KuaiXunEventBusMsg eventBusMsg) {
		int type = eventBusMsg.getBtnType();
		int resutType = eventBusMsg.getType();
		switch (type) {
			//赞
			case 1:
				if (resutType == 1) {
					if (mClickPosition >= 0) {
						mList2.get(mClickPosition).UserLikeStatus = eventBusMsg.getMessgae();
						mList2.get(mClickPosition).LikeCount = eventBusMsg.getNum();
						mAdapter2.notifyDataSetChanged();
					}
				} else if (resutType == 2) {
					if (mList2 != null) {
						for (int i = 0; i < mList2.size(); i++) {
							if (mList2.get(i).FastNewsId == eventBusMsg.getNewsId()) {
								mList2.get(i).UserLikeStatus = eventBusMsg.getMessgae();
								mList2.get(i).LikeCount = eventBusMsg.getNum();
								mAdapter2.notifyDataSetChanged();
								break;
							}
						}
					}
				}
				break;
			//评论
			case 2:
				if (resutType == 1) {
					if (mClickPosition >= 0) {
						mList2.get(mClickPosition).ReplyCount = eventBusMsg.getNum();
						mAdapter2.notifyDataSetChanged();
					}
				} else if (resutType == 2) {
					if (mList2 != null) {
						for (int i = 0; i < mList2.size(); i++) {
							if (mList2.get(i).FastNewsId == eventBusMsg.getNewsId()) {
								mList2.get(i).ReplyCount = eventBusMsg.getNum();
								mAdapter2.notifyDataSetChanged();
								break;
							}
						}
					}
				}
				break;
			//收藏
			case 3:
				if (resutType == 1) {
					if (mClickPosition >= 0) {
						mList2.get(mClickPosition).FastNewsSaveId = eventBusMsg.getMessgae();
						// The message carries the save id. A positive id means the item was just
						// saved and CollectionCount rises by one; anything else lowers it by one.
						if (eventBusMsg.getMessgae() > 0) {
							mList2.get(mClickPosition).CollectionCount = mList2.get(mClickPosition).CollectionCount + 1;
						} else {
							mList2.get(mClickPosition).CollectionCount = mList2.get(mClickPosition).CollectionCount - 1;
						}
						mAdapter2.notifyDataSetChanged();
					}
				} else if (resutType == 2) {
					if (mList2 != null) {
						for (int i = 0; i < mList2.size(); i++) {
							if (mList2.get(i).FastNewsId == eventBusMsg.getNewsId()) {
								mList2.get(i).FastNewsSaveId = eventBusMsg.getMessgae();
								if (eventBusMsg.getMessgae() > 0) {
									mList2.get(i).CollectionCount = mList2.get(i).CollectionCount + 1;
								} else {
									mList2.get(i).CollectionCount = mList2.get(i).CollectionCount - 1;
								}
								mAdapter2.notifyDataSetChanged();
								break;
							}
						}
					}
				}
				break;
			//分享
			case 4:
				if (resutType == 1) {
					// Share results use mShareClickPosition, which both the row click and the
					// share button set.
					if (mShareClickPosition >= 0) {
						mList2.get(mShareClickPosition).ShareCount = eventBusMsg.getNum();
						mAdapter2.notifyDataSetChanged();
					}
				} else if (resutType == 2) {
					if (mList2 != null) {
						for (int i = 0; i < mList2.size(); i++) {
							if (mList2.get(i).FastNewsId == eventBusMsg.getNewsId()) {
								mList2.get(i).ShareCount = eventBusMsg.getNum();
								mAdapter2.notifyDataSetChanged();
								break;
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void refreshTitle() {
		// Selects the first tab again, forgets the opened row and hides both lists. It then
		// reloads the tab list, which in turn reloads page 1 for type id 0.
		mPosition = 0;
		mClickPosition = -1;

		mRecyclerView.setVisibility(View.GONE);
		mRecyclerView2.setVisibility(View.GONE);
		Utils.executeTask(new GetFastNewsType());
	}

	public void refresh() {
		// Asks the layout to refresh, the same way a tab change does.
		pullToRefreshLayout.autoRefresh();
	}

	/**
	 * Only redraws the existing rows; no request is made, and a call before onCreateView is
	 * ignored.
	 */
	public void refreshCountDown() {
		if (mAdapter2 != null) {
			mAdapter2.notifyDataSetChanged();
		}

	}

	private KaoShiTimeInfo mKaoShiTimeInfo;
	/**
	 * Stores the exam info that the countdown tap and dialogs read. The flag is kept in mIsSet.
	 */
	public void setKaoShiTimeInfo(KaoShiTimeInfo kaoshiTimeStr, boolean show) {
		mKaoShiTimeInfo = kaoshiTimeStr;
		mIsSet = show;
	}

	/**
	 * Loads the news types. Whatever happens, the list handed on starts with a selected tab of id
	 * 0; on success the server's types follow in their given order.
	 */
	private class GetFastNewsType implements Runnable {
		@Override
		public void run() {
			List<KuaiXunTitleInfo> list = new ArrayList<>();
			try {
				// A fragment that is no longer attached stops here, before getString, which needs
				// a context.
				if (!isAdded()) {
					return;
				}
				String url = getString(R.string.url_GetFastNewsType);
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				int s = jsonObject.optInt("S");
				if (s == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunTitleInfo kuaiXunTitle = new KuaiXunTitleInfo();
						JSONObject jsb = jsonArray.getJSONObject(i);
						kuaiXunTitle.FastNewsTypeId = jsb.optInt("FastNewsTypeId");
						kuaiXunTitle.TypeName = jsb.optString("TypeName");
						kuaiXunTitle.OrderNum = jsb.optInt("OrderNum");
						kuaiXunTitle.Operator = jsb.optString("Operator");
						kuaiXunTitle.isSelect = false;
						list.add(kuaiXunTitle);
					}
					// The id-0 tab is inserted at index 0 after parsing. Server entries keep
					// isSelect false, so the fixed tab is the selected one, matching mPosition 0.
					list.add(0, new KuaiXunTitleInfo(0, "全部", true));
					mHandler.obtainMessage(1, list).sendToTarget();
				} else {
					list.add(0, new KuaiXunTitleInfo(0, "全部", true));
					mHandler.obtainMessage(2, list).sendToTarget();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				list.add(0, new KuaiXunTitleInfo(0, "全部", true));
				mHandler.obtainMessage(2, list).sendToTarget();
			}
		}
	}


	/**
	 * Loads the next page for load more. It differs from GetFastNews in three ways: it uses the
	 * page field, it reads neither Title nor TagUrl, and it treats only an empty QRCode as unset.
	 */
	private class GetFastNews2 implements Runnable {
		int typeid;
		/**
		 * Each runnable builds its own formatters, so none are shared between runs.
		 */
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

		GetFastNews2(int typeid) {
			this.typeid = typeid;
		}

		@Override
		public void run() {
			try {
				if (!isAdded()) {
					return;
				}
				// page is read when the runnable runs, after loadMore has already raised it.
				String url = getString(R.string.url_GetFastNews, typeid + "", page + "", pagesize + "");
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				int s = jsonObject.optInt("S");
				if (s == 1) {
					if (jsonObject.has("QRCode")) {
						String qrCode = jsonObject.optString("QRCode");
						if (!TextUtils.isEmpty(qrCode)) {
							// The server QR code is kept only if none is stored yet; an existing
							// value is not replaced here.
							if (TextUtils.isEmpty(ExamApplication.QRCode)) {
								ExamApplication.QRCode = qrCode;
							}
						}
					}
					List<KuaiXunInfo> list = new ArrayList<>();
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunInfo kuaiXunTitle = new KuaiXunInfo();
						JSONObject jsb = jsonArray.getJSONObject(i);
						kuaiXunTitle.FastNewsId = jsb.optInt("FastNewsId");
						kuaiXunTitle.TagId = jsb.optInt("TagId");
						kuaiXunTitle.TypeId = jsb.optInt("TypeId");
						if (jsb.has("InitCount")) {
							kuaiXunTitle.InitCount = jsb.optInt("InitCount");
						}
						kuaiXunTitle.CreateTime = jsb.optString("CreateTime");
						// Each row must have a CreateTime in this pattern and a PicList array. A
						// row without them throws, and the catch below reports the whole page as
						// failed.
						Date date = sdf2.parse(kuaiXunTitle.CreateTime);
						kuaiXunTitle.date = sdf.format(date);
						kuaiXunTitle.time = sdf1.format(date);
						kuaiXunTitle.OriLink = jsb.optString("OriLink");
						kuaiXunTitle.Important = jsb.optBoolean("Important");
						kuaiXunTitle.Title = jsb.optString("Title");
						kuaiXunTitle.NewsContent = jsb.optString("NewsContent");
						kuaiXunTitle.ShareCount = jsb.optInt("ShareCount");
						kuaiXunTitle.LikeCount = jsb.optInt("LikeCount");
						kuaiXunTitle.DislikeCount = jsb.optInt("DislikeCount");
						kuaiXunTitle.UserLikeStatus = jsb.optInt("UserLikeStatus");
						kuaiXunTitle.PicList = new ArrayList<>();
						JSONArray jsbArray = jsb.optJSONArray("PicList");
						for (int i1 = 0; i1 < jsbArray.length(); i1++) {
							if (!TextUtils.isEmpty(jsbArray.getString(i1))) {
								kuaiXunTitle.PicList.add(jsbArray.getString(i1));
							}
						}
						kuaiXunTitle.TagName = jsb.optString("TagName");
						kuaiXunTitle.TypeName = jsb.optString("TypeName");
						kuaiXunTitle.FastNewsSaveId = jsb.optInt("FastNewsSaveId");
						kuaiXunTitle.ReplyCount = jsb.optInt("ReplyCount");
						kuaiXunTitle.CollectionCount = jsb.optInt("SaveCount");
						list.add(kuaiXunTitle);
					}
					// Example: with 40 rows shown and 0 returned, the sum is 40 and the empty
					// array gives message 3. With 0 shown and 0 returned, it is message 2. With
					// any rows returned, it is message 1.
					if (mList2.size() + list.size() > 0) {
						if (jsonArray.length() == 0) {
							mKuaiXunHandler2.sendEmptyMessage(3);
						} else {
							mKuaiXunHandler2.obtainMessage(1, list).sendToTarget();
						}
					} else {
						mKuaiXunHandler2.sendEmptyMessage(2);
					}
				} else {
					mKuaiXunHandler2.sendEmptyMessage(2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mKuaiXunHandler2.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Loads page 1 of a type for the first load, a refresh or a tab change; its result replaces
	 * the list.
	 */
	private class GetFastNews implements Runnable {
		int typeid;
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

		GetFastNews(int typeid) {
			this.typeid = typeid;
		}

		@Override
		public void run() {
			try {
				if (!isAdded()) {
					return;
				}
				// Always page 1 here, whatever the page field holds.
				String url = getString(R.string.url_GetFastNews, typeid + "", 1 + "", pagesize + "");
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				int s = jsonObject.optInt("S");
				if (s == 1) {
					if (jsonObject.has("QRCode")) {
						String qrCode = jsonObject.optString("QRCode");
						// The literal text "null" counts as unset both in the response and in the
						// stored value, so a stored "null" gets replaced.
						if (!TextUtils.isEmpty(qrCode) && !"null".equals(qrCode)) {
							if (TextUtils.isEmpty(ExamApplication.QRCode) || "null".equals(ExamApplication.QRCode)) {
								ExamApplication.QRCode = qrCode;
							}
						}
					}
					// When present, Title overwrites FastNewsConfig on every page-1 load.
					if (jsonObject.has("Title")) {
						String Title = jsonObject.optString("Title");
						ExamApplication.FastNewsConfig = Title;
					}
					List<KuaiXunInfo> list = new ArrayList<>();
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunInfo kuaiXunTitle = new KuaiXunInfo();
						JSONObject jsb = jsonArray.getJSONObject(i);
						kuaiXunTitle.FastNewsId = jsb.optInt("FastNewsId");
						kuaiXunTitle.TagId = jsb.optInt("TagId");
						kuaiXunTitle.TypeId = jsb.optInt("TypeId");
						if (jsb.has("InitCount")) {
							kuaiXunTitle.InitCount = jsb.optInt("InitCount");
						}
						kuaiXunTitle.CreateTime = jsb.optString("CreateTime");
						Date date = sdf2.parse(kuaiXunTitle.CreateTime);
						kuaiXunTitle.date = sdf.format(date);
						kuaiXunTitle.time = sdf1.format(date);
						kuaiXunTitle.OriLink = jsb.optString("OriLink");
						kuaiXunTitle.Important = jsb.optBoolean("Important");
						kuaiXunTitle.Title = jsb.optString("Title");
						kuaiXunTitle.NewsContent = jsb.optString("NewsContent");
						kuaiXunTitle.ShareCount = jsb.optInt("ShareCount");
						kuaiXunTitle.LikeCount = jsb.optInt("LikeCount");
						kuaiXunTitle.DislikeCount = jsb.optInt("DislikeCount");
						kuaiXunTitle.UserLikeStatus = jsb.optInt("UserLikeStatus");
						kuaiXunTitle.TagUrl = jsb.optString("TagUrl");
						// A literal "null" tag URL is stored as an empty string.
						if ("null".equals(kuaiXunTitle.TagUrl)) {
							kuaiXunTitle.TagUrl = "";
						}
						kuaiXunTitle.PicList = new ArrayList<>();
						JSONArray jsbArray = jsb.optJSONArray("PicList");
						for (int i1 = 0; i1 < jsbArray.length(); i1++) {
							if (!TextUtils.isEmpty(jsbArray.getString(i1))) {
								kuaiXunTitle.PicList.add(jsbArray.getString(i1));
							}
						}
						kuaiXunTitle.TagName = jsb.optString("TagName");
						kuaiXunTitle.TypeName = jsb.optString("TypeName");
						kuaiXunTitle.FastNewsSaveId = jsb.optInt("FastNewsSaveId");
						kuaiXunTitle.ReplyCount = jsb.optInt("ReplyCount");
						kuaiXunTitle.CollectionCount = jsb.optInt("SaveCount");
						list.add(kuaiXunTitle);
					}
					// An empty page is sent with its empty list attached, which tells the handler
					// to clear the rows. The failure paths below send no object.
					if (list.size() > 0) {
						mKuaiXunHandler.obtainMessage(1, list).sendToTarget();
					} else {
						mKuaiXunHandler.obtainMessage(2, list).sendToTarget();
					}
				} else {
					mKuaiXunHandler.sendEmptyMessage(2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mKuaiXunHandler.sendEmptyMessage(2);
			}
		}
	}

	private boolean mIsSet = false;

	/**
	 * Looks up a head master by id and reports through mSuperHandler. Success requires a parsed
	 * WeChat id that is neither empty nor "null"; a null parse, a missing id or any exception
	 * counts as failure.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// String.format fills the id into the URL template.
			String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");
			String content = null;
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// The parsed result replaces the shared mHeadMasterInfo, which the success handler
				// later reads for the WeChat id and master id.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject object = new JSONObject(content);
				if (mHeadMasterInfo != null) {
					if (!"null".equals(mHeadMasterInfo.weChat) && !TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
						mSuperHandler.sendEmptyMessage(Super_Success1);
					} else {
						mSuperHandler.sendEmptyMessage(Super_Failed1);
					}
				} else {
					mSuperHandler.sendEmptyMessage(Super_Failed1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mSuperHandler.sendEmptyMessage(Super_Failed1);
			}
		}
	}

	/**
	 * Message codes for mSuperHandler.
	 */
	private static final int Super_Success1 = 3;
	private static final int Super_Failed1 = 4;
	/**
	 * Ends the loading dialog shown by the countdown tap and opens the countdown dialog. On
	 * success it carries the head master's WeChat id; on failure it carries an empty id and its
	 * add-WeChat button does nothing.
	 */
	Handler mSuperHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Super_Success1:
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}
					WeChatStatisticsUtils.getInstence().execute(getActivity(), 30, 1);
					KaoShiTingXingDialog kaoShiTingXingDialog = new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {

						@Override
						public void onAddWeiXin() {
							// Adding WeChat records a count for this master and copies the WeChat
							// id to the clipboard. It then opens WeChat after a delay, with source
							// 30.
							Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
							ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(mHeadMasterInfo.weChat);
							callback(30);

						}
					}, mKaoShiTimeInfo, mHeadMasterInfo.weChat);
					kaoShiTingXingDialog.show();
					break;
				case Super_Failed1:
					if (mMyDialog != null) {
						mMyDialog.dismiss();
					}
					new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
						@Override
						public void onAddWeiXin() {

						}
					}, mKaoShiTimeInfo, "").show();
					break;
			}
		}
	};
	/**
	 * Starts as an empty object, so it is non-null before any lookup.
	 */
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();


	/**
	 * Asks the server whether the user follows; MsgCode 1 means yes. A failed request also reports
	 * 1, so the banner stays hidden when the answer is unknown.
	 */
	private class FuWuIsFollowRunnable implements Runnable {
		@Override
		public void run() {
			try {
				if (isAdded()) {
					String url = getString(R.string.url_FuWu_IsFollow);
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					int msgcode = jsonObject.optInt("MsgCode");
					if (msgcode == 1) {
						mFuWuHandler.sendEmptyMessage(1);
					} else {
						mFuWuHandler.sendEmptyMessage(2);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mFuWuHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Shows a loading dialog saying the id was copied. After 1500 ms it opens WeChat and dismisses
	 * the dialog.
	 */
	private void callback(final int source) {
		mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
		mMyLoadingDialog.setTextTip("微信号已复制，正在为您唤起微信");
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500); //1500ms
	}

	private MyLoadingDialog mMyLoadingDialog;
	private long startWXTime = 0;

	/**
	 * Records the open attempt, registers the app with the WeChat SDK and compares the supported
	 * API level against a fixed threshold. Below it, a toast asks the user to check the install;
	 * otherwise WeChat's launcher screen starts in a new task.
	 */
	private void openWeixin(int source) {
		WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		// The launch time is stored when the attempt begins, even if WeChat then can't be opened.
		startWXTime = System.currentTimeMillis();

		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
			Intent intent = new Intent();
			// Starting this launcher component directly opens WeChat's main screen, and NEW_TASK
			// puts it in its own task.
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}

	/**
	 * Restores today's dismissal of the service banner, wires the close and open clicks, and
	 * starts the icon's frame animation.
	 */
	private void initFuWuLayout() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The key includes the subject id, so a dismissal applies to one subject only. The stored
		// value is the dismissal date in yyyy-MM-dd form.
		String data = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isClickFuwu_kuaixun" + ExamApplication.subjectParentId, "");
		final String currentDate = sdf.format(new Date());
		if (!TextUtils.isEmpty(data)) {
			// Only a stored date equal to today hides the banner, so it returns once the date
			// changes.
			if (currentDate.equals(data)) {
				isClickFuwu = true;
			}
		}

		mfuwuClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickFuwu = true;
				// currentDate is the date when the layout was set up, not when the button is
				// pressed.
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue("isClickFuwu_kuaixun" + ExamApplication.subjectParentId, currentDate);
				mFuwuLyaout.setVisibility(View.GONE);
			}
		});
		mFuwuLyaout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new FuWuDialog2(getActivity(),2).show();
			}
		});
		// The icon drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) fuwu_icon.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Applies the follow check. Message 1 marks the user as following and hides the banner;
	 * message 2 shows it and logs an exposure event, unless it was closed today.
	 */
	private Handler mFuWuHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					isDingYue = true;
					mFuwuLyaout.setVisibility(View.GONE);
					break;
				case 2:
					isDingYue = false;
					if (!isClickFuwu) {
						mFuwuLyaout.setVisibility(View.VISIBLE);
						MobclickAgent.onEvent(getActivity(), "attention_enter_kuaixun_pv");
					}
					break;
			}
		}
	};
}
