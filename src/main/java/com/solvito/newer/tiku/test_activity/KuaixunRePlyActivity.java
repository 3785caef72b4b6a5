package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.PingLunInfo;
import com.solvito.newer.tiku.bean.ReplyEventBusMsg;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaixunRePlyActivity extends BaseFragmentActivity {
	private ListView mListView;
	private ListAdapter mAdapter;
	private List<PingLunInfo> mList;
	private MyDialog mMyDialog;
	private RelativeLayout empty_layout;
	private int UnreadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTag is called before super.onCreate, so the base activity sees the tag while it sets
		// itself up.
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_kuai_xun_reply);
		// Registered here and unregistered in onDestroy; both must stay paired, or the default bus
		// keeps a reference to a destroyed activity.
		EventBus.getDefault().register(this);
		setHeadLine(8);
		setTitle("回复我的");
		initView();
		MobclickAgent.onEvent(this, "kuaixun_reply_list_pv");

	}

	private void initView() {
		mMyDialog = new MyDialog(this,R.style.dialog);
		mMyDialog.setTextTip("加载中");
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		mListView = (ListView) findViewById(R.id.listview);
		mList = new ArrayList<PingLunInfo>();
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											final int position, long id) {
						final PingLunInfo info = mList.get(position);
						Intent kuaixunIntent = new Intent(
								KuaixunRePlyActivity.this,
								NewsFlashDetailActivity.class);
						kuaixunIntent.putExtra("FromAD", true);
						kuaixunIntent.putExtra("isSearch", true);
						kuaixunIntent.putExtra("type", 2);
						kuaixunIntent.putExtra("fastnewsid", info.ReviewContentId
								+ "");
						kuaixunIntent.putExtra("reviewReplyId", info.ReviewReplyId);
						startActivity(kuaixunIntent);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Runs one second after the detail screen starts, so the red dot
								// disappears as the user comes back. It uses the item captured
								// at tap time, so a refresh in between does not shift it.
								info.HasRead = true;
								mAdapter.notifyDataSetChanged();
							}
						}, 1000);
						// Marks only the tapped reply as read. On S == 1 the task sets HasReadTemp
						// on the UI thread; a failure leaves it false, so the item is sent again
						// by SetReplyRead on leaving.
						Utils.executeTask(new SetReviewReplyReadS(
								mList.get(position).DirectReplyId + "",
								mList.get(position).ReviewReplyId + "", position));
					}
				});

		mMyDialog.show();
		Utils.executeTask(new GetRepliedMessage());
	}

	/**
	 * Both back paths flush the pending read marks before finishing and return RESULT_OK, so the
	 * caller can refresh its unread state.
	 */
	@Override
	public void onBackPressed() {
		SetReplyRead();
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackTopPressed() {
		SetReplyRead();
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	/**
	 * Builds two comma-joined id lists in the same order, so the n-th DirectReplyId pairs with the
	 * n-th ReviewReplyId. Example: unread items (5, 11) and (7, 12) give "5,7" and "11,12". When
	 * no item is pending, no request is sent.
	 */
	private void SetReplyRead() {
		String DirectReplyIdsstr = "";
		String ReviewReplyIdsstr = "";
		for (int i = 0; i < mList.size(); i++) {
			PingLunInfo mPingLunInfo = mList.get(i);
			if (!mPingLunInfo.HasReadTemp) {
				DirectReplyIdsstr += mPingLunInfo.DirectReplyId + ",";
				ReviewReplyIdsstr += mPingLunInfo.ReviewReplyId + ",";
			}
		}
		// Both strings gain one id per pending item, so either both are empty or both are not; the
		// substring drops the trailing comma.
		if (!TextUtils.isEmpty(DirectReplyIdsstr) && !TextUtils.isEmpty(ReviewReplyIdsstr)) {
			DirectReplyIdsstr = DirectReplyIdsstr.substring(0,
					DirectReplyIdsstr.length() - 1);
			ReviewReplyIdsstr = ReviewReplyIdsstr.substring(0,
					ReviewReplyIdsstr.length() - 1);
			Utils.executeTask(new SetReviewReplyRead(DirectReplyIdsstr,
					ReviewReplyIdsstr));
		}
	}

	/**
	 * Fire-and-forget batch mark-read sent on leaving the screen; the result code S is read but
	 * not acted on, and errors are only printed.
	 */
	private class SetReviewReplyRead implements Runnable {  
		String DirectReplyIds;
		String ReviewReplyIds;

		SetReviewReplyRead(String DirectReplyIds, String ReviewReplyIds) {
			this.DirectReplyIds = DirectReplyIds;
			this.ReviewReplyIds = ReviewReplyIds;
		}

		@Override
		public void run() {
			try {
				final String urlPathSetReviewReplyRead = getString(
						R.string.url_SetReviewReplyRead, DirectReplyIds,
						ReviewReplyIds);
				HttpDownload httpDownload = new HttpDownload(
						urlPathSetReviewReplyRead);
				final String strResult = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strResult);
				final int S = jsonObject.optInt("S");
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A type 1 ReplyEventBusMsg reloads the whole list; other types are ignored. The reload does
	 * not show the loading dialog again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(ReplyEventBusMsg event) {
		if (event.getType() == 1) {
			Utils.executeTask(new GetRepliedMessage());
		}
	}

	/**
	 * Single-item mark-read for a tapped row. Position indexes mList as it was when the row was
	 * tapped.
	 */
	private class SetReviewReplyReadS implements Runnable {
		String DirectReplyIds;
		String ReviewReplyIds;
		int position;
		PingLunInfo info;

		SetReviewReplyReadS(String DirectReplyIds, String ReviewReplyIds,
							int position) {
			this.DirectReplyIds = DirectReplyIds;
			this.ReviewReplyIds = ReviewReplyIds;
			this.position = position;
			this.info = mList.get(position);
		}

		@Override
		public void run() {
			try {
				final String urlPathSetReviewReplyRead = getString(
						R.string.url_SetReviewReplyRead, DirectReplyIds,
						ReviewReplyIds);
				HttpDownload httpDownload = new HttpDownload(
						urlPathSetReviewReplyRead);
				final String strResult = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strResult);
				final int S = jsonObject.optInt("S");
				if (S == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							info.HasReadTemp = true;
						}
					});
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class GetRepliedMessage implements Runnable {
		@Override
		public void run() {
			try {
				final String urlPathGetRepliedMessage = getString(
						R.string.url_GetRepliedMessage);
				// The reply is parsed into a new list here on the worker thread; the handler swaps
				// it into mList on the UI thread, and on failure message 2 empties mList and shows
				// the empty layout.
				final List<PingLunInfo> list = new ArrayList<PingLunInfo>();
				HttpDownload httpDownload = new HttpDownload(
						urlPathGetRepliedMessage);
				final String strResult = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strResult);
				int S = jsonObject.optInt("S");
				if (S == 1) {
					// UnreadCount is stored but not used elsewhere on this screen.
					UnreadCount = jsonObject.optInt("UnreadCount");
					JSONArray Messages = jsonObject.getJSONArray("Messages");
					for (int i = 0; i < Messages.length(); i++) {
						JSONObject jsb = Messages.getJSONObject(i);
						PingLunInfo mPingLunInfo = new PingLunInfo();
						mPingLunInfo.type = 0;
						mPingLunInfo.ReviewReplyId = jsb.optInt("ReviewReplyId");
						mPingLunInfo.SubjectParentId = jsb
								.optInt("SubjectParentId");
						mPingLunInfo.SubjectLevelId = jsb.optInt("SubjectLevelId");
						mPingLunInfo.ReviewTypeId = jsb.optInt("ReviewTypeId");
						mPingLunInfo.ReviewContentId = jsb
								.optInt("ReviewContentId");
						mPingLunInfo.ReplyContent = jsb.optString("ReplyContent");
						mPingLunInfo.OriReplyId = jsb.optInt("OriReplyId");
						mPingLunInfo.DirectReplyId = jsb.optInt("DirectReplyId");
						mPingLunInfo.DirectUserId = jsb.optInt("DirectUserId");
						mPingLunInfo.DirectReplyUserPic = jsb
								.optString("DirectReplyUserPic");
						mPingLunInfo.DirectReplyUserName = jsb
								.optString("DirectReplyUserName");
						mPingLunInfo.UserId = jsb.optInt("UserId");
						mPingLunInfo.UserPic = jsb.optString("UserPic");
						mPingLunInfo.UserName = jsb.optString("UserName");
						mPingLunInfo.IsLike = jsb.optBoolean("IsLike");
						// The server's LikeCount and DislikeCount go into the fields LickCount and
						// DisLickCount.
						mPingLunInfo.LickCount = jsb.optInt("LikeCount");
						mPingLunInfo.DisLickCount = jsb.optInt("DislikeCount");
						mPingLunInfo.ReplyCount = jsb.optInt("ReplyCount");
						// HasRead drives only the red dot in getView; a tap sets it true one
						// second later, whatever the server answers.
						mPingLunInfo.HasRead = jsb.optBoolean("HasRead");
						// HasReadTemp starts equal to the server's HasRead and is set true only
						// once the server confirms a single-item mark-read; SetReplyRead sends
						// every item still false, so confirmed items are not sent twice.
						mPingLunInfo.HasReadTemp = jsb.optBoolean("HasRead");
						mPingLunInfo.CreateTime = jsb.optString("CreateTime");
						list.add(mPingLunInfo);
					}
					// Message 1 shows the list and refreshes the adapter; message 2 hides it and
					// shows the empty layout. A reply with S other than 1 or an exception also
					// ends in message 2.
					if (list.size() > 0) {
						RepliedMessageHandler.obtainMessage(1, list).sendToTarget();
					} else {
						RepliedMessageHandler.sendEmptyMessage(2);
					}

				} else {
					RepliedMessageHandler.sendEmptyMessage(2);
				}
			} catch (final Exception e) {
				e.printStackTrace();
				RepliedMessageHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Created on the main thread in the field initializer, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	Handler RepliedMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mList.clear();
					mList.addAll((List<PingLunInfo>) msg.obj);
					mMyDialog.dismiss();
					mListView.setVisibility(View.VISIBLE);
					empty_layout.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
					break;
				case 2:
					mList.clear();
					mAdapter.notifyDataSetChanged();
					mMyDialog.dismiss();
					mListView.setVisibility(View.GONE);
					empty_layout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not reply ids, so they change when the list reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.kuaixun_reply_list_item, null);
				mViewHolder.user_pic = (ImageView) convertView
						.findViewById(R.id.user_pic);
				mViewHolder.red_dolt = convertView.findViewById(R.id.red_dolt);
				mViewHolder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				mViewHolder.user_content = (TextView) convertView
						.findViewById(R.id.user_content);
				mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				mViewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
				mViewHolder.bottom_block = convertView
						.findViewById(R.id.bottom_block);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			PingLunInfo mPingLunInfo = mList.get(position);
			ExamApplication.imageLoader.displayImage(mPingLunInfo.UserPic,
					mViewHolder.user_pic, Utils.optionshead);
			// An empty or missing UserName is shown as an anonymous user label.
			if (TextUtils.isEmpty(mPingLunInfo.UserName)) {
				mViewHolder.user_name.setText("匿名用户");
			} else {
				mViewHolder.user_name.setText(mPingLunInfo.UserName);
			}
			mViewHolder.user_content.setText(mPingLunInfo.ReplyContent);
			mViewHolder.time.setText(Utils
					.formatKuaiXunTime(mPingLunInfo.CreateTime));

			// The last row hides its divider and shows a bottom spacer instead; both are set on
			// every bind because views are recycled.
			if (position == mList.size() - 1) {
				mViewHolder.bottom_line.setVisibility(View.GONE);
				mViewHolder.bottom_block.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.bottom_line.setVisibility(View.VISIBLE);
				mViewHolder.bottom_block.setVisibility(View.GONE);
			}
			if (mPingLunInfo.HasRead) {
				mViewHolder.red_dolt.setVisibility(View.GONE);
			} else {
				mViewHolder.red_dolt.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView user_pic;
			TextView user_name;
			TextView user_content;
			TextView time;
			View bottom_line;
			View bottom_block;
			View red_dolt;
		}
	}
}
