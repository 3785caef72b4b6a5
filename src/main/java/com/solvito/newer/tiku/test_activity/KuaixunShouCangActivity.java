/*
 * Shows the user's saved news-flash items in a pull-to-refresh list and keeps that list in step
 * with the screens opened from it. initView builds the list and adapter, then shows a loading
 * dialog and runs GetFastNews on a worker thread through Utils.executeTask. Pulling down reruns
 * GetFastNews for the first page, and pulling up advances page and runs GetFastNews2; each worker
 * reports back through its own Handler, which changes mList2 and the views on the main thread. Row
 * and share taps open other activities and remember the tapped position, and EventBus messages
 * handled in onEventMain later patch or remove the row at that position.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter4;
import com.solvito.newer.tiku.adapter.NewsFlashItemDecoration4;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HeadRefreshView1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaixunShouCangActivity extends BaseFragmentActivity {
	private RecyclerView mRecyclerView2;
	private NewsFlashAdapter4 mAdapter2;
	private List<KuaiXunInfo> mList2;
	/**
	 * True while a refresh or load-more fetch is pending; both pull callbacks skip work while it
	 * is set, and only the two handlers clear it, so at most one pulled fetch runs at a time.
	 */
	private boolean IsRefresh = false;
	private MyDialog mMyDialog;
	private RelativeLayout empty_layout;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * page is the page number used by load-more requests, and pagesize is sent with every request;
	 * refresh resets page to 1, so the next load-more asks for page 2.
	 */
	private int page = 1, pagesize = 40;
	/**
	 * Positions index mList2 as it stood at tap time, and -1 means nothing tapped yet. A row tap
	 * sets both fields, while a share tap sets only mShareClickPosition, so share-count events can
	 * reach a row that was never opened.
	 */
	private int mClickPosition = -1, mShareClickPosition = -1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_kuai_xun_shoucang);
		// Registered here and unregistered in onDestroy, so onEventMain only receives messages
		// while the activity exists.
		EventBus.getDefault().register(this);
		setHeadLine(8);
		setTitle("我的收藏");
		initView();
		MobclickAgent.onEvent(this, "kx_collect_list_pv");
	}


	private void initView() {
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("加载中");
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		mList2 = new ArrayList<>();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_main);
		pullToRefreshLayout.setHeaderView(new HeadRefreshView1(this));
		mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
		mRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mAdapter2 = new NewsFlashAdapter4(this, mList2);
		mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView2.setAdapter(mAdapter2);
		mRecyclerView2.addItemDecoration(new NewsFlashItemDecoration4(this));

		// The first listener handles a row tap and opens the detail screen; the second handles the
		// share button and opens the share screen with a slide-in animation. Both pass the item as
		// Serializable with isSearch set, and both log a statistic through KuaiXunPost.
		mAdapter2.setOnItemClickListener(new NewsFlashAdapter4.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, View v, int type) {
				mClickPosition = position;
				mShareClickPosition = position;
				Intent intent = new Intent(KuaixunShouCangActivity.this, NewsFlashDetailActivity.class);
				intent.putExtra("KuaiXunInfo", (Serializable) mList2.get(position));
				intent.putExtra("type", type);
				intent.putExtra("isSearch", true);
				startActivity(intent);
				// Logs the tap using the item's TypeId and FastNewsId with the list-click
				// operation code.
				KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_click));
			}
		}, new NewsFlashAdapter4.OnItemClickListener1() {
			@Override
			public void onItemClick(View view, int position, View v) {
				mShareClickPosition = position;
				Intent intent = new Intent(KuaixunShouCangActivity.this, KuaiXunShareActivity.class);
				intent.putExtra("KuaiXunInfo", (Serializable) mList2.get(position));
				intent.putExtra("shareOperation", KuaiXunPost.NEWS_list_share_suc);
				intent.putExtra("isSearch", true);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId, KuaiXunPost.NEWS_list_share));
			}
		});


		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				if (!IsRefresh) {
					IsRefresh = true;
					page = 1;
					// The fetch starts 100 ms after the pull on a new Handler for this thread,
					// then runs off the main thread through Utils.executeTask.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Utils.executeTask(new GetFastNews());
						}
					}, 100);
				}
			}

			@Override
			public void loadMore() {
				if (!IsRefresh) {
					IsRefresh = true;
					// page is advanced before the fetch. If GetFastNews2 throws, it decrements
					// page again, so a failed page 2 leaves page at 1 and the next pull asks for
					// page 2 once more.
					page++;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Utils.executeTask(new GetFastNews2());
						}
					}, 100);
				}
			}
		});

		// The first load shows the dialog, and either outcome in mKuaiXunHandler dismisses it.
		mMyDialog.show();
		Utils.executeTask(new GetFastNews());
	}


	/**
	 * btnType selects what changed: 1 is like status and count, 2 is reply count, 3 is removal,
	 * and 4 is share count. Only type 3 events act on a remembered position; a type 4 removal
	 * instead carries its own index in getMessgae().
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(KuaiXunEventBusMsg event) {
		int btnType = event.getBtnType();
		int type = event.getType();
		switch (btnType) {
			case 1:
				if (type == 3) {
					if (mClickPosition >= 0) {
						// getMessgae() supplies the like status and getNum() the new like count.
						mList2.get(mClickPosition).UserLikeStatus = event.getMessgae();
						mList2.get(mClickPosition).LikeCount = event.getNum();
						mAdapter2.notifyDataSetChanged();
					}
				}
				break;
			case 2:
				if (type == 3) {
					if (mClickPosition >= 0) {
						mList2.get(mClickPosition).ReplyCount = event.getNum();
						mAdapter2.notifyDataSetChanged();
					}
				}
				break;
			case 3:
				if (type == 3) {
					if (mClickPosition >= 0) {
						// Removes the remembered row; when it was the last one, the list is hidden
						// and the empty view shown.
						mList2.remove(mClickPosition);
						mAdapter2.notifyDataSetChanged();
						if (mList2 != null && mList2.size() == 0) {
							mRecyclerView2.setVisibility(View.GONE);
							empty_layout.setVisibility(View.VISIBLE);
						}
					}
				} else if (type == 4) {
					// The int cast selects List.remove(int index) rather than remove(Object), so
					// the event value is used as a position in mList2.
					mList2.remove((int) event.getMessgae());
					mAdapter2.notifyDataSetChanged();
					if (mList2 != null && mList2.size() == 0) {
						mRecyclerView2.setVisibility(View.GONE);
						empty_layout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 4:
				if (type == 3) {
					// Uses the share position, because a share tap records only
					// mShareClickPosition.
					if (mShareClickPosition >= 0) {
						mList2.get(mShareClickPosition).ShareCount = event.getNum();
						mAdapter2.notifyDataSetChanged();
					}
				}
				break;
		}
	}

	/**
	 * Reloads the first page on a worker thread. It parses the rows there, then posts them to
	 * mKuaiXunHandler, which replaces mList2 contents: 1 when rows exist, 2 when the result is
	 * empty, failed or threw. Any
	 * exception, including a bad CreateTime date, drops the whole page.
	 */
	private class GetFastNews implements Runnable {

		/**
		 * Each Runnable owns its formatters: sdf2 parses the server's CreateTime, while sdf and
		 * sdf1 build the day label and the hour:minute text. Because each task creates its own
		 * instances, a SimpleDateFormat is never shared between threads.
		 */
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");


		@Override
		public void run() {
			try {
				// The page argument is fixed at "1" whatever the page field holds, so a refresh
				// always restarts the list.
				String url = getString(R.string.url_GetSavedFastNews, "1", "" + pagesize);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// Any S other than 1 sends message 2 without an object, and the handler then keeps
				// the old list and only shows the empty view.
				if (jsonObject.optInt("S") == 1) {
					if (jsonObject.has("QRCode")) {
						String str = jsonObject.optString("QRCode");
						if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
							// An application-wide QRCode is set only while it is still empty or
							// the literal "null", so the first usable value sticks; Title, by
							// contrast, overwrites FastNewsConfig on every successful load.
							if (TextUtils.isEmpty(ExamApplication.QRCode) || "null".equals(ExamApplication.QRCode)) {
								ExamApplication.QRCode = str;
							}
						}
					}
					if (jsonObject.has("Title")) {
						String str = jsonObject.optString("Title");
						ExamApplication.FastNewsConfig = str;
					}
					// Rows are parsed into a local list, so a parse failure partway leaves mList2
					// untouched while the handler shows the empty view.
					final List<KuaiXunInfo> list = new ArrayList<>();
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					// optJSONArray returns null when Data is absent, so length() throws and the
					// catch sends message 2.
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunInfo info = new KuaiXunInfo();
						JSONObject jsb = jsonArray.getJSONObject(i);
						info.FastNewsId = jsb.optInt("FastNewsId");
						info.TagId = jsb.optInt("TagId");
						info.TypeId = jsb.optInt("TypeId");
						// InitCount is assigned only when the key exists; otherwise the field
						// keeps the value KuaiXunInfo gives it.
						if (jsb.has("InitCount"))
							info.InitCount = jsb.optInt("InitCount");
						info.CreateTime = jsb.optString("CreateTime");
						Date date = sdf2.parse(info.CreateTime);
						info.date = sdf.format(date);
						info.time = sdf1.format(date);
						info.OriLink = jsb.optString("OriLink");
						info.Important = jsb.optBoolean("Important");
						info.Title = jsb.optString("Title");
						info.NewsContent = jsb.optString("NewsContent");
						info.ShareCount = jsb.optInt("ShareCount");
						info.LikeCount = jsb.optInt("LikeCount");
						info.DislikeCount = jsb.optInt("DislikeCount");
						info.UserLikeStatus = jsb.optInt("UserLikeStatus");
						info.TagUrl = jsb.optString("TagUrl");
						// The literal "null" is blanked here and in GetFastNews2.
						if ("null".equals(info.TagUrl)) {
							info.TagUrl = "";
						}
						info.PicList = new ArrayList<>();
						// A missing PicList also throws here and drops the page, while empty
						// picture strings are skipped one by one.
						JSONArray jsbArray = jsb.optJSONArray("PicList");
						for (int j = 0; j < jsbArray.length(); j++) {
							if (!TextUtils.isEmpty(jsbArray.getString(j))) {
								info.PicList.add(jsbArray.getString(j));
							}
						}
						info.TagName = jsb.optString("TagName");
						info.TypeName = jsb.optString("TypeName");
						info.FastNewsSaveId = jsb.optInt("FastNewsSaveId");
						info.ReplyCount = jsb.optInt("ReplyCount");
						info.CollectionCount = jsb.optInt("SaveCount");
						list.add(info);
					}
					// Both branches attach the list, even when it is empty. That non-null obj is
					// what makes message 2 clear mList2, unlike the failure paths that send no
					// object.
					if (list.size() > 0) {
						mKuaiXunHandler.obtainMessage(1, list).sendToTarget();
					} else {
						mKuaiXunHandler.obtainMessage(2, list).sendToTarget();
					}
				} else {
					mKuaiXunHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mKuaiXunHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Fetches the page named by page and appends it through mKuaiXunHandler2. Unlike GetFastNews,
	 * it fills QRCode only when the stored value is empty and leaves FastNewsConfig alone.
	 */
	private class GetFastNews2 implements Runnable {

		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");


		@Override
		public void run() {
			try {
				String url = getString(R.string.url_GetSavedFastNews, "" + page, "" + pagesize);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					if (jsonObject.has("QRCode")) {
						String str = jsonObject.optString("QRCode");
						if (!TextUtils.isEmpty(str) && TextUtils.isEmpty(ExamApplication.QRCode)) {
							ExamApplication.QRCode = str;
						}
					}

					final List<KuaiXunInfo> list = new ArrayList<>();
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						KuaiXunInfo info = new KuaiXunInfo();
						JSONObject jsb = jsonArray.getJSONObject(i);
						info.FastNewsId = jsb.optInt("FastNewsId");
						info.TagId = jsb.optInt("TagId");
						info.TypeId = jsb.optInt("TypeId");
						if (jsb.has("InitCount"))
							info.InitCount = jsb.optInt("InitCount");
						info.CreateTime = jsb.optString("CreateTime");
						Date date = sdf2.parse(info.CreateTime);
						info.date = sdf.format(date);
						info.time = sdf1.format(date);
						info.OriLink = jsb.optString("OriLink");
						info.Important = jsb.optBoolean("Important");
						info.Title = jsb.optString("Title");
						info.NewsContent = jsb.optString("NewsContent");
						info.ShareCount = jsb.optInt("ShareCount");
						info.LikeCount = jsb.optInt("LikeCount");
						info.DislikeCount = jsb.optInt("DislikeCount");
						info.UserLikeStatus = jsb.optInt("UserLikeStatus");
						info.PicList = new ArrayList<>();
						JSONArray jsbArray = jsb.optJSONArray("PicList");
						for (int j = 0; j < jsbArray.length(); j++) {
							if (!TextUtils.isEmpty(jsbArray.getString(j))) {
								info.PicList.add(jsbArray.getString(j));
							}
						}
						info.TagName = jsb.optString("TagName");
						info.TypeName = jsb.optString("TypeName");
						info.FastNewsSaveId = jsb.optInt("FastNewsSaveId");
						info.ReplyCount = jsb.optInt("ReplyCount");
						info.CollectionCount = jsb.optInt("SaveCount");
						info.TagUrl = jsb.optString("TagUrl");
						if ("null".equals(info.TagUrl)) {
							info.TagUrl = "";
						}
						list.add(info);
					}
					// list holds one entry per Data element, since any bad row throws. With 40
					// rows already shown and an empty page returned, message 3 reports that
					// everything is loaded; with nothing shown and nothing returned, message 2
					// shows the empty view.
					if (mList2.size() > 0 || list.size() > 0) {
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
			} catch (Exception e) {
				e.printStackTrace();
				// Only an exception rolls page back; a response whose S is not 1 leaves page
				// advanced.
				page--;
				mKuaiXunHandler2.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Handles first-page results: 1 replaces mList2 and scrolls to the top, and 2 shows the empty
	 * view. Both end the refresh animation and clear IsRefresh.
	 */
	Handler mKuaiXunHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mMyDialog.dismiss();
					mList2.clear();
					mList2.addAll((List<KuaiXunInfo>) msg.obj);
					empty_layout.setVisibility(View.GONE);
					mRecyclerView2.setVisibility(View.VISIBLE);
					mAdapter2.notifyDataSetChanged();
					mRecyclerView2.scrollToPosition(0);
					pullToRefreshLayout.finishRefresh();
					IsRefresh = false;
					break;
				case 2:
					mMyDialog.dismiss();
					// obj is non-null only when the server answered with an empty Data list, so a
					// failed request keeps the rows already in mList2.
					if (msg.obj != null) {
						mList2.clear();
						mAdapter2.notifyDataSetChanged();
					}
					IsRefresh = false;
					mRecyclerView2.setVisibility(View.GONE);
					empty_layout.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishRefresh();
					break;
			}
		}
	};

	/**
	 * Handles load-more results: 1 appends rows, 2 shows the empty view, and 3 leaves the data as
	 * it is and shows a toast. Every case ends the load-more animation.
	 */
	Handler mKuaiXunHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mList2.addAll((List<KuaiXunInfo>) msg.obj);
					empty_layout.setVisibility(View.GONE);
					mRecyclerView2.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishLoadMore();
					mAdapter2.notifyDataSetChanged();
					IsRefresh = false;
					break;
				case 2:
					// This case makes the empty layout visible but does not hide mRecyclerView2.
					IsRefresh = false;
					empty_layout.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishLoadMore();
					break;
				case 3:
					empty_layout.setVisibility(View.GONE);
					mRecyclerView2.setVisibility(View.VISIBLE);
					pullToRefreshLayout.finishLoadMore();
					mAdapter2.notifyDataSetChanged();
					// After message 3, IsRefresh is cleared but page keeps its advanced value, so
					// a later pull asks for the page after it.
					IsRefresh = false;
					MyToast.show(KuaixunShouCangActivity.this, "已加载全部内容", Toast.LENGTH_LONG);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, EventBus no longer delivers messages to onEventMain.
		EventBus.getDefault().unregister(this);
	}
}
