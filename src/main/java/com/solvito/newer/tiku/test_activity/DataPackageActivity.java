/*
 * Shows the user's data packages as a paged list fetched from a server, and lets them open one in
 * a handout viewer or launch a WeChat mini program. onCreate builds the views, shows a loading
 * dialog and runs DataPackageRunnable as a background task. The runnable downloads one page of
 * JSON, parses it into DataPackageInfo items, updates the shared mPageModelInfo, and posts
 * Success, Success_Next or Failed to mHandler. On the creating thread, the handler then fills the
 * list, toggles the empty and error layouts, and decides whether pulling from the end may load
 * another page.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.live.vod.DataPackageHandoutActivity;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPackageActivity extends BaseActivity {

	private MyPullToRefreshListView mPullToRefreshListView;
	private DataPackageAdapter mDataPackageAdapter;
	private List<DataPackageInfo> mDataPackageInfos;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mErrorLayout;
	private MyDialog myDialog;
	private ColorTextView mBtnDataPackage;

	private PageModelInfo mPageModelInfo;
	private View footView;
	private LinearLayout lin_footView;

	/**
	 * The get-data button launches the mini program when ExamApplication.hasGroup is set, and
	 * otherwise opens WxStudyInfoActivity. Tapping the error layout reloads from page 1 with the
	 * dialog shown.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case  R.id.get_data_package:
				if (ExamApplication.hasGroup) {
					pintuanProgram();
				} else {
					WxStudyInfoActivity.show(DataPackageActivity.this);
				}
				break;
			case R.id.error_layout:
				// 重试
				myDialog.show();
				Utils.executeTask(new DataPackageRunnable(false));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_data_package);
		setTitle("我的资料");
		initView();
		// The dialog is shown before the task starts, because every message handled by mHandler
		// dismisses it.
		myDialog.show();
		Utils.executeTask(new DataPackageRunnable(false));
	}

	private void initView() {
		// The footer row stays hidden until every item reported by TotalSum has been loaded.
		footView = LayoutInflater.from(this).inflate(R.layout.adpter_data_package_footview, null);
		lin_footView=(LinearLayout) footView.findViewById(R.id.lin_footView);
		lin_footView.setVisibility(View.GONE);
		myDialog = new MyDialog(this,R.style.dialog);
		myDialog.setTextTip("加载中");

		mPageModelInfo = new PageModelInfo();

		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);

		mDataPackageInfos = new ArrayList<DataPackageInfo>();
		mDataPackageAdapter = new DataPackageAdapter();
		mPullToRefreshListView.setAdapter(mDataPackageAdapter);
		mPullToRefreshListView.getRefreshableView().addFooterView(footView);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		mBtnDataPackage=(ColorTextView) findViewById(R.id.get_data_package);
		mBtnDataPackage.setOnClickListener(mOnClick);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

					// Pulling down does nothing, so only pulling from the end fetches more data.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						Utils.executeTask(new DataPackageRunnable(true));
					}
				});

		mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		mErrorLayout.setOnClickListener(mOnClick);
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions are one ahead of mDataPackageInfos indexes. A row past
						// the last item, such as the footer, returns early; with three items,
						// position 4 gives index 3 and is ignored.
						if (position - 1 >= mDataPackageInfos.size()) {
							return;
						}
						DataPackageInfo dataPackageInfo = mDataPackageInfos
								.get(position - 1);
						if (Utils.isNetConnected(DataPackageActivity.this)) {
							Intent initHandout = new Intent(DataPackageActivity.this, DataPackageHandoutActivity.class);
							// Only the PDF address and title carry data, and the handout address
							// is passed empty.
							initHandout.putExtra("HandloutUrl", "");
							initHandout.putExtra("LecturePdfUrl", dataPackageInfo.url);
							initHandout.putExtra("Tittle", dataPackageInfo.dataName);
							DataPackageActivity.this.startActivity(initHandout);
						} else {
							CustomToast.show(DataPackageActivity.this, "请检查您的网络 ~");
						}
					}
				});
	}

	/**
	 * Message codes tell the handler whether the result is the first page, a following page, or a
	 * failure.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;

	/**
	 * Every result arrives here, so all list and layout changes happen on this thread and never in
	 * the runnable. The dialog is dismissed even after a pull-up load, which never showed it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			myDialog.dismiss();
			switch (msg.what) {
			case Success:
				mErrorLayout.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				List<DataPackageInfo> list = (List<DataPackageInfo>) msg.obj;
				// A non-empty result replaces the list. An empty one, which includes a response
				// whose S is not 1, keeps the old items and shows the empty layout.
				if (list != null && list.size() > 0) {
					mDataPackageInfos.clear();
					mDataPackageInfos.addAll(list);
					mDataPackageAdapter.notifyDataSetChanged();
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				// Loaded count is compared with the server's TotalSum. For example, with 15 loaded
				// of 40, pulling from the end stays enabled; at 40 of 40 pulling is disabled and
				// the footer appears.
				if(mDataPackageInfos.size() >= mPageModelInfo.getTotalSum()){
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					lin_footView.setVisibility(View.VISIBLE);
				}else{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				mDataPackageAdapter.notifyDataSetChanged();
				break;
			case Failed:
				// A failure keeps the current items and only ends the refresh animation and shows
				// the error layout.
				mPullToRefreshListView.onRefreshComplete();
				mErrorLayout.setVisibility(View.VISIBLE);
				break;
			case Success_Next:
				mErrorLayout.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				List<DataPackageInfo> listNext = (List<DataPackageInfo>) msg.obj;
				// The next page is appended as received, with no check for items already in the
				// list.
				mDataPackageInfos.addAll(listNext);
				if(mDataPackageInfos.size() >= mPageModelInfo.getTotalSum()){
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					lin_footView.setVisibility(View.VISIBLE);
				}else{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				mDataPackageAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Reads mDataPackageInfos directly, which is changed only in mHandler, followed by
	 * notifyDataSetChanged.
	 */
	class DataPackageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataPackageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataPackageInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(DataPackageActivity.this)
						.inflate(R.layout.adapter_datapackage, null);
				viewHolder = new ViewHolder();
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.dataName = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DataPackageInfo dataPackageInfo = mDataPackageInfos.get(position);
			// The image loads through the app-wide loader with Utils.optionAd options, replacing
			// whatever a recycled row showed.
			ExamApplication.imageLoader.displayImage(dataPackageInfo.img, viewHolder.img, Utils.optionAd);
			viewHolder.dataName.setText(dataPackageInfo.dataName);
			return convertView;
		}

	}

	class ViewHolder {
		ImageView img;
		TextView dataName;
	}

	/**
	 * Runs off the main thread and reports only by message. The isPullNext flag picks between the
	 * first page and the page after the last one loaded.
	 */
	class DataPackageRunnable implements Runnable {
		boolean isPullNext;

		public DataPackageRunnable(boolean isPullNext) {
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {
			String httpUrl = null;
			if(isPullNext){
				// The page size is fixed at 15. The next index comes from the PageIndex last
				// stored from Pager, so after page 2 this requests page 3.
				httpUrl = getString(R.string.url_GetUserGoods, 	mPageModelInfo.getCurrentPageIndex() + 1, 15);
			}else{
				httpUrl = getString(R.string.url_GetUserGoods, 1, 15);
			}
			String info = null;
			try {
				HttpDownload httpDownload = new HttpDownload(httpUrl);
				info = httpDownload.getContent();
				JSONObject jso = new JSONObject(info);
				List<DataPackageInfo> dataPackageInfos = new ArrayList<DataPackageInfo>();
				// When S is not 1, the empty list is still sent as a success.
				if (jso.optInt("S") == 1) {
					JSONArray jsonAray = jso.optJSONArray("GoodsList");
					for (int i = 0; i < jsonAray.length(); i++) {
						JSONObject jsb = jsonAray.getJSONObject(i);
						DataPackageInfo dataPackageInfo = new DataPackageInfo();
						dataPackageInfo.goodsId = jsb.optInt("GoodsId");
						dataPackageInfo.subjectParentId = jsb.optInt("SubjectParentId");
						dataPackageInfo.sbjId = jsb.optInt("SubjectId");
						dataPackageInfo.img = jsb.optString("ImageUrl");
						// GoodsName and DocumentUrl use getString, so a missing one throws and
						// turns the whole page into Failed. The other fields fall back to 0 or an
						// empty string.
						dataPackageInfo.dataName = jsb.getString("GoodsName");
						dataPackageInfo.url = jsb.getString("DocumentUrl");
						dataPackageInfos.add(dataPackageInfo);
					}

					// mPageModelInfo is written here on the background thread before the message
					// is sent, and the handler reads TotalSum after receiving it. Without a Pager
					// object, the previous paging values stay in place.
					JSONObject jsob = jso.optJSONObject("Pager");
					if (jsob != null) {
						mPageModelInfo.setCurrentPageIndex(jsob.optInt("PageIndex"));
						mPageModelInfo.setPageSize(jsob.optInt("PageSize"));
						mPageModelInfo.setPageCount(jsob.optInt("PageCount"));
						mPageModelInfo.setTotalSum(jsob.optInt("TotalSum"));
					}
				}
				android.os.Message msg = new android.os.Message();
				msg.obj = dataPackageInfos;
				if(isPullNext){
					msg.what = Success_Next;
				}else{
					msg.what = Success;
				}
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

	}

	/**
	 * Holds one parsed GoodsList entry. The list only uses img, dataName and url.
	 */
	class DataPackageInfo {
		int goodsId;
		int subjectParentId;
		int sbjId;
		String img;
		String dataName;
		String url;
	}
	
	/**
	 * Builds the query path and asks the WeChat SDK to open the release build of a mini program.
	 */
	public void pintuanProgram() {
		int UserAreaId=0;
		String shiyedanwei = "0";
		// Subject parent 432 sends the province id as UserAreaId, and 715 sends the ShiYeDW area
		// id as InstitutionAreaId. Any other subject leaves both at zero.
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei= "0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei=ExamApplication.getShiYeDWAreID();
		}
		// The WeChat app id is the third entry of VersionConfig's share ids.
		String st =  VersionConfig.getShareIds()[2];
		IWXAPI api = WXAPIFactory.createWXAPI(this, st);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 小程序原始ID
		String path = "packageVideo/pages/groupAllList/groupAllList?IsShare=1";
		// The session token is added only for accounts that are not tourists.
		if (!ExamApplication.getAccountInfo().isTourist) {
			path = path + "&Token=" + ExamApplication.Token;
		}
		// Each subject value is appended as raw text, exactly as ExamApplication returns it.
		path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
		path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
		path = path + "&SubjectId=" + ExamApplication.getSubjectID();
		path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
		path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();
		path = path + "&UserAreaId=" + UserAreaId;
		path = path + "&InstitutionAreaId=" + shiyedanwei;
		path = path + "&from_type=app";

		// the token is masked so it does not end up in the log
		LogUtil.print("pintuanProgram ", path.replaceAll("&Token=[^&]*", "&Token=***"));
		// The unmasked path, including the token, is what gets sent to WeChat.
		req.path = path;

		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
		api.sendReq(req);
	}
}
