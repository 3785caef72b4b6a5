/*
 * Shows a paged list of reviews for the subject in ExamApplication.subjectParentId, ten per
 * request. initView starts GetTongGuanBiShuaEvaluationList for page 0. After that, each idle
 * scroll that reaches the bottom row starts GetTongGuanBiShuaEvaluationList2 for the next page.
 * Both loaders parse the response off the UI path and post a batch to mTongGuanHandler, which
 * appends it to mEvaluationInfoLists and advances page. The loaders, the scroll listener and the
 * handler share listLength, isFirst and isLoading, which decide whether to fetch more or show the
 * end footer.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.EvaluationInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TG2PingLunActivity extends BaseFragmentActivity {
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private static final int SUCCESS2 = 3;
	private static final int FAILED2 = 4;
	private ArrayList<EvaluationInfo> mEvaluationInfoLists = new ArrayList<EvaluationInfo>();
	private TG2PingLunAdapter mEvaluationmAdapter;
	private ListView listview;
	private View footerView;
	private TextView btn;
	/**
	 * Number of items in the last batch received; fewer than 10 is taken as the end of the data.
	 */
	private int listLength;
	private int page = 0;// 下一次要加载的页码
	/**
	 * True after the first page loads and false once a later page request starts; while it is
	 * true, reaching the bottom of a short first page adds no end footer.
	 */
	private boolean isFirst = false;
	private boolean isLoading = false;// 是否正在加载下一页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setTitle("已购评价");
		setContentLayout(R.layout.activity_tg2_pingjia);
		initView();
	}
	
	private void initView() {

		listview = (ListView) findViewById(R.id.listview);
		mEvaluationmAdapter = new TG2PingLunAdapter();
		listview.setAdapter(mEvaluationmAdapter);
		btn = (TextView) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// ListView.getCount includes the footer, so this fires when the very last row,
					// footer included, is on screen after scrolling stops.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// For example, a next-page request that returns 6 items leaves listLength
						// at 6 and isFirst false, so the next scroll to the bottom shows "暂无更多"
						// and makes no request. A full batch of 10 lets another request start.
						if (listLength < 10) {
							if (!isFirst) {
								addFooterView("暂无更多");
							}
						} else if (!isLoading) {
							// A new request starts only when no page request is still running.
							isLoading = true;
							isFirst = false;
							addFooterView("加载中");
							Utils.executeTask(new GetTongGuanBiShuaEvaluationList2());
						}
					}

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		Utils.executeTask(new GetTongGuanBiShuaEvaluationList());
	}
	
	/**
	 * Removes any previous footer first, so the list carries at most one: either the loading text
	 * or the end text.
	 */
	private void addFooterView(String str){
		if(footerView != null){
			listview.removeFooterView(footerView);
		}
		footerView = LayoutInflater.from(this).inflate(
				R.layout.ziliao_footer_view, null);
		TextView tv =  (TextView) footerView.findViewById(R.id.tv);
		tv.setText(str);
		listview.addFooterView(footerView);
	}
	// 加载下一页评价
	class GetTongGuanBiShuaEvaluationList2 implements Runnable {
		@Override
		public void run() {
			// page is read when the task runs. It is 1 after the first page and each SUCCESS2 adds
			// one, so requests go 0, 1, 2 and so on with a page size of 10.
			String url = getString(
					R.string.url_GetTongGuanBiShuaEvaluationList,
					ExamApplication.subjectParentId + "", page + "", "10");
			try {

				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					// If Data is absent, jsonArray is null and this line throws, which is reported
					// as FAILED.
					listLength = jsonArray.length();
					ArrayList<EvaluationInfo> batch = new ArrayList<EvaluationInfo>();
					for (int n = 0; n < jsonArray.length(); n++) {
						EvaluationInfo evaluationInfo = new EvaluationInfo();
						// 存储数据
						JSONObject EvaluationJSB = jsonArray.optJSONObject(n);
						evaluationInfo.EvaluationId = EvaluationJSB
								.optInt("EvaluationId");
						evaluationInfo.UserName = EvaluationJSB
								.optString("UserName");
						evaluationInfo.UserId = EvaluationJSB.optInt("UserId");
						evaluationInfo.Stars = EvaluationJSB.optDouble("Stars");
						evaluationInfo.Content = EvaluationJSB
								.optString("Content");
						evaluationInfo.CreateDate = EvaluationJSB
								.optString("CreateDate");
						evaluationInfo.PicUrl = EvaluationJSB
								.optString("PicUrl");
						// Collected here and added to the adapter's list on the main thread.
						batch.add(evaluationInfo);
					}
					// The batch travels in the message, so mEvaluationInfoLists is changed only on
					// the main thread, where the adapter reads it.
					mTongGuanHandler.obtainMessage(SUCCESS2, batch).sendToTarget();
				} else {
					mTongGuanHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {

				mTongGuanHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();

			}
		}
	}

	private Handler mTongGuanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every message, FAILED included. FAILED has no case, so page is unchanged
			// and the next bottom scroll requests the same page again.
			isLoading = false;
			switch (msg.what) {
			case SUCCESS:
				// After the first page, the next request asks for page 1.
				page = 1;
				mEvaluationInfoLists.addAll((ArrayList<EvaluationInfo>) msg.obj);
				mEvaluationmAdapter.notifyDataSetChanged();
				break;
			case SUCCESS2:
				mEvaluationInfoLists.addAll((ArrayList<EvaluationInfo>) msg.obj);
				mEvaluationmAdapter.notifyDataSetChanged();
				page = page + 1;

				break;
			}
		}
	};
	// 加载第一页评价
	class GetTongGuanBiShuaEvaluationList implements Runnable {
		@Override
		public void run() {
			String url = getString(
					R.string.url_GetTongGuanBiShuaEvaluationList,
					ExamApplication.subjectParentId + "", 0 + "", "10");
			try {

				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					ArrayList<EvaluationInfo> batch = new ArrayList<EvaluationInfo>();
					for (int n = 0; n < jsonArray.length(); n++) {
						EvaluationInfo evaluationInfo = new EvaluationInfo();
						// 存储数据
						JSONObject EvaluationJSB = jsonArray.optJSONObject(n);
						evaluationInfo.EvaluationId = EvaluationJSB
								.optInt("EvaluationId");
						evaluationInfo.UserName = EvaluationJSB
								.optString("UserName");
						evaluationInfo.UserId = EvaluationJSB.optInt("UserId");
						evaluationInfo.Stars = EvaluationJSB.optDouble("Stars");
						evaluationInfo.Content = EvaluationJSB
								.optString("Content");
						evaluationInfo.CreateDate = EvaluationJSB
								.optString("CreateDate");
						evaluationInfo.PicUrl = EvaluationJSB
								.optString("PicUrl");
						batch.add(evaluationInfo);
					}
					listLength = batch.size();
					// Set before the message is sent, so isFirst is already true when the handler
					// appends the first batch.
					isFirst = true;
					mTongGuanHandler.obtainMessage(SUCCESS, batch).sendToTarget();
				} else {
					mTongGuanHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {

				mTongGuanHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();

			}
		}
	}

	class TG2PingLunAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mEvaluationInfoLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mEvaluationInfoLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_tg2_pinglun_list, null);
				holder.line = convertView.findViewById(R.id.line);
				holder.head_space = convertView.findViewById(R.id.head_space);
				holder.head_icon = (CircleImageView) convertView.findViewById(R.id.head_icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EvaluationInfo info = mEvaluationInfoLists.get(position);
			// The divider is hidden only on the first row, so no line appears above the list.
			if(position == 0){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.head_space.setVisibility(View.VISIBLE);
			
			ExamApplication.imageLoader.displayImage(info.PicUrl, holder.head_icon, Utils.optionshead);
			if(TextUtils.isEmpty(info.UserName)){
				holder.name.setText("匿名用户");
			}else{
				holder.name.setText(info.UserName);
			}
			holder.info.setText(info.Content);
			Double d = info.Stars;
			// Stars is truncated to whole stars, so 4.6 shows as 4.
			holder.rating_bar.setRating(d.intValue());
			
			// 创建SimpleDateFormat对象，并设定日期时间格式
		    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		    Date date = null;
			// DateFormat.parse reads from the start and ignores trailing text, so fractional
			// seconds after the seconds field still parse. The time is read in the device's
			// default time zone. If parsing fails, date stays null and this row's time text is not
			// set.
			try {
				// 将字符串转换成Date
				date = sdf2.parse(info.CreateDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    if(date != null){
		    	long timeStamp = date.getTime();//获取该日期的毫秒表示Long型
			    // Example: a review 90 minutes old is 5,400,000 ms, past the one-hour bound, so it
			    // shows 5400000/1000/60/60 = 1 "小时前". A review 30 hours old shows "1天前", and one
			    // 48 hours or older shows its yyyy-MM-dd date.
			    if(System.currentTimeMillis()-timeStamp < 60*1000){//小于1分钟
			    	holder.time.setText("刚刚");	
			    }else if(System.currentTimeMillis()-timeStamp < 60*60*1000){//小于1小时，显示几分钟前
			    	holder.time.setText((System.currentTimeMillis()-timeStamp)/1000/60 + "分钟前");
			    }else if(System.currentTimeMillis()-timeStamp < 24*60*60*1000){//小于24小时，显示几小时前
			    	holder.time.setText((System.currentTimeMillis()-timeStamp)/1000/60/60 + "小时前");
			    }else if(System.currentTimeMillis()-timeStamp < 48*60*60*1000){//小于48小时，显示一天前
			    	holder.time.setText("1天前");
			    }else{//显示评论日期		    	
			    	holder.time.setText(sdf.format(date));
			    }
		    }
			return convertView;
		}
		
		/**
		 * Keeps the row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder{
			View line;
			View head_space;
			CircleImageView head_icon;
			RatingBar rating_bar;
			TextView name;
			TextView info;
			TextView time;
		}
		
	}
}
