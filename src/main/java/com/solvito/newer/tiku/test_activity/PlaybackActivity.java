/*
 * Loads the replay list on a worker thread, then swaps it into mList on the UI thread, so the
 * adapter only ever sees the list change there. A tap hands the row to play, which checks login
 * and membership before asking the VodSite for a vod object. The site answers in onVodObject with
 * only the vod id, so the remaining player extras come from the replay stored in mPlaying. The
 * other listener callbacks do nothing.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.VipAreaZhiBoInfo;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The replays of past live classes (the "LiveCourse" of url_GetVipZoneList, as the member area
 * shows its first ones): a replay plays in PlayerSingleVodActivity for a member whose level holds
 * the replay privilege (2); others get the membership dialog, tourists the login.
 */
public class PlaybackActivity extends BaseActivity implements VodSite.OnVodListener {
	/**
	 * Backing list of the adapter; cleared and refilled only inside the UI runnable after a load.
	 */
	private final List<VipAreaZhiBoInfo> mList = new ArrayList<VipAreaZhiBoInfo>();
	private PlaybackAdapter mAdapter;
	private TextView mEmpty;
	private VodSite mVodSite;
	/**
	 * Replay whose vod object was last requested; onVodObject reads its teacher, head master and
	 * course ids from here.
	 */
	private VipAreaZhiBoInfo mPlaying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_playback);
		setTitle("直播回放");
		mEmpty = (TextView) findViewById(R.id.playback_empty);
		ListView listView = (ListView) findViewById(R.id.playback_list);
		mAdapter = new PlaybackAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(mList.get(position));
			}
		});
		// The listener is set here, before any play call, so the answer to getVodObject reaches
		// onVodObject.
		mVodSite = new VodSite(this);
		mVodSite.setVodListener(this);
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// Built on the worker thread and published in one step on the UI thread. After a
				// download or parse failure it holds the rows parsed before the failure, and the
				// empty label decides from that count.
				final List<VipAreaZhiBoInfo> list = new ArrayList<VipAreaZhiBoInfo>();
				try {
					JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_GetVipZoneList)).getContent());
					// Any value of S other than 1 leaves array null, so the loop adds nothing and
					// the empty label shows.
					JSONArray array = jsonObject.optInt("S") == 1 ? jsonObject.optJSONArray("LiveCourse") : null;
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject jsb = array.getJSONObject(i);
						VipAreaZhiBoInfo info = new VipAreaZhiBoInfo();
						info.LiveName = jsb.optString("LiveName");
						info.TeacherName = jsb.optString("TeacherName");
						info.TeacherPic = jsb.optString("TeacherPic");
						info.ViewCount = jsb.optInt("ViewCount");
						info.TeacherId = jsb.optInt("TeacherId");
						info.CourseId = jsb.optInt("CourseId");
						info.domain = jsb.optString("Domain");
						info.HeadMasterId = jsb.optInt("HeadMasterId");
						info.Passwrod = jsb.optString("Password");
						info.vodid = jsb.optString("VodId");
						list.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
						// The empty label is shown only when the load ended with no rows.
						mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	private void play(VipAreaZhiBoInfo info) {
		// Tourists are sent to the login (argument 3) before any membership check.
		if (ExamApplication.getAccountInfo().isTourist) {
			IntentUtil.startLoginPreActivity(this, 3);
			return;
		}
		// A required level of 0 or less lets every logged-in user play. Otherwise the user needs
		// at least that level and remaining days not below 0, e.g. a required level of 2 with a
		// user level of 1 opens the membership dialog.
		int level = VipUtils.getVipLevelByPrivilege(2);
		if (level > 0 && (ExamApplication.VipPrivilege.getUserVipLevel() < level
				|| ExamApplication.VipPrivilege.getRemainDays() < 0)) {
			new VipInfoDialog(this, 2).show();
			return;
		}
		// Stored before the request, because the callback returns only the vod id.
		mPlaying = info;
		InitParam initParam = new InitParam();
		initParam.setDomain(info.domain);
		initParam.setLiveId(info.vodid);
		initParam.setVodPwd(info.Passwrod);
		initParam.setNickName(ExamApplication.getAccountInfo().nickName);
		initParam.setServiceType(ServiceType.ST_CASTLINE);
		// Does not open the player itself; the player is started later from onVodObject.
		mVodSite.getVodObject(initParam);
	}

	@Override
	public void onVodObject(final String vodId) {
		// The player is started on the UI thread, whichever thread delivers the callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(PlaybackActivity.this, PlayerSingleVodActivity.class);
				intent.putExtra("play_param", vodId);
				intent.putExtra("Sectionid", "");
				intent.putExtra("TeacherId", mPlaying.TeacherId + "");
				intent.putExtra("LectureUrl", "");
				intent.putExtra("LecturePdfUrl", "");
				intent.putExtra("DefaultShowVedio", false);
				// The head master id goes in as an int, while the teacher and course ids are
				// turned into strings above and below.
				intent.putExtra("masterId", mPlaying.HeadMasterId);
				intent.putExtra("islive", true);
				intent.putExtra("courseId", mPlaying.CourseId + "");
				intent.putExtra("isPlayBack", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onVodErr(int errCode) {
	}

	@Override
	public void onVodDetail(VodObject vodObject) {
	}

	@Override
	public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {
	}

	@Override
	public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {
	}

	/**
	 * Rows are reused through convertView, and every field is set again on each call, so a
	 * recycled row never keeps the previous replay's picture or text.
	 */
	class PlaybackAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PlaybackActivity.this).inflate(R.layout.item_playback, parent, false);
			}
			VipAreaZhiBoInfo info = mList.get(position);
			ExamApplication.imageLoader.displayImage(info.TeacherPic,
					(ImageView) convertView.findViewById(R.id.playback_teacher_pic), Utils.optionshead);
			((TextView) convertView.findViewById(R.id.playback_name)).setText(info.LiveName);
			((TextView) convertView.findViewById(R.id.playback_teacher)).setText(info.TeacherName);
			((TextView) convertView.findViewById(R.id.playback_count)).setText(info.ViewCount + "人观看");
			return convertView;
		}
	}
}
