/*
 * Lets the user choose exam subjects from a server-supplied list that is grouped by level and
 * shown in an expandable list, then saves the choice locally and on the server. onCreate restores
 * the last chosen level into ConfigExam. SelectExamRunable then fetches and parses the list on a
 * worker thread and posts to mSelectLevelHandler, which builds the adapter and expands groups.
 * Child clicks toggle subjects within one level, and picking a subject in another level asks first
 * whether to clear the current choice. Submitting records the level and stores the chosen subjects
 * as JSON per user, then either returns result 546 or uploads them through updataSubjectExam.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SelectExamLevelInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectExamLevelActivity extends BaseActivity implements
		ExpandableListView.OnGroupExpandListener {
	private ExpandableListView mExpandableListView;
	/**
	 * Groups in server order. Each group's subject name is the key into mMapList, so group names
	 * are assumed to be unique.
	 */
	private List<SelectExamLevelInfo> mParentNameList;
	/**
	 * Child subjects for each group name, filled on the worker thread before Success is posted.
	 * The adapter and every selection loop read this map directly.
	 */
	private HashMap<String, List<ExamSubject>> mMapList;
	private MyDialog mMyDialog;
	private LayoutInflater mInflater;
	private SelectExamLevelBaseAdapter mSelectExamLevelBaseAdapter;
	/**
	 * Taken from the "RegistLogin" intent extra. When true, submitting skips the upload and hands
	 * result 546 back to the caller instead.
	 */
	private boolean mResgistUserLogin = false;
	/**
	 * Group and child of a click that is waiting for confirmation in CacenDialogShow. Only that
	 * dialog's right-button handler reads them.
	 */
	private int mGroupPosition;
	private int mChildPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_exam_level);
		findViewById();
		// Must run before initData so that the restored level in ConfigExam is in place when
		// expanbleGroup and changeLevele use it.
		initMemeber();
		initData();
		initExapandableListListener();
		onCompleteBtn();
	}

	/**
	 * The title's right button submits directly, because submitSelectExam itself refuses an empty
	 * selection.
	 */
	private void onCompleteBtn() {
		getbtn_right().setText("完成");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSelectExam();

			}
		});
	}

	private void findViewById() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
		// Passing null removes the default expand arrow. getGroupView draws its own up or down
		// image instead.
		mExpandableListView.setGroupIndicator(null);
		// With no groups loaded, for example after a failed load, the user can leave freely.
		// Otherwise at least one subject must be selected, so the screen cannot be left with
		// nothing chosen.
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mParentNameList.size() == 0) {
					onBackTopPressed();
				} else {
					if (!isSelect()) {
						MyToast.show(SelectExamLevelActivity.this, "你没有选择任何考试,至少选择一门考试", Toast.LENGTH_LONG);
					} else {
						submitSelectExam();
					}
				}
			}
		});
	}

	/**
	 * The Back key follows the same rules as the left title button. Other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.v("onKeyDown", "onKeyDown");
			if (mParentNameList.size() == 0) {
				onBackTopPressed();
			} else {
				if (!isSelect()) {
					MyToast.show(SelectExamLevelActivity.this, "你没有选择任何考试,至少选择一门考试", Toast.LENGTH_LONG);
					result = false;
				} else {
					submitSelectExam();
				}
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Returns true at the first selected child found across all groups, and false when nothing is
	 * selected or no groups are loaded.
	 */
	protected boolean isSelect() {
		for (int i = 0; i < mParentNameList.size(); i++) {
			List<ExamSubject> mChildList = mMapList.get(mParentNameList.get(i)
					.getSubjectName());
			for (int j = 0; j < mChildList.size(); j++) {
				ExamSubject selectInfo = mChildList.get(j);
				if (selectInfo.isSelect()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every path that ends the selection goes through here, and it does nothing but show a toast
	 * until at least one subject is selected.
	 */
	private void submitSelectExam() {
		if (!isSelect()) {
			MyToast.show(SelectExamLevelActivity.this, "您还没有选择任何考试科目，请选择！", Toast.LENGTH_SHORT);
		} else {
			setSelectLevel();
			// A per-user flag, keyed by "SelectExam" plus the userId, that records this user has
			// finished choosing subjects.
			MySharedPreferences.getMySharedPreferences(this).setbooleanValue(
					"SelectExam" + ExamApplication.getAccountInfo().userId,
					true);
			// Collects the selected subjects in group order and then child order. The list is
			// stored in StaticMemberUtils, and updataSubjectExam reads it later to build the ID
			// list.
			List<ExamSubject> choicedInfolist = new ArrayList<ExamSubject>();
			for (int i = 0; i < mParentNameList.size(); i++) {
				List<ExamSubject> mChildList = mMapList.get(mParentNameList
						.get(i).getSubjectName());
				for (int j = 0; j < mChildList.size(); j++) {
					ExamSubject selectInfo = mChildList.get(j);
					if (selectInfo.isSelect()) {
						choicedInfolist.add(selectInfo);
					}
				}
			}
			StaticMemberUtils.setSlidingMenuExamList(choicedInfolist);
			// Builds JSON shaped like the server's list response. IsSelect is always 1 here
			// because only selected subjects were collected.
			JSONObject jSecond = new JSONObject();
			try {
				jSecond.put("MsgCode", "1");
				jSecond.put("Msg", "成功");
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < choicedInfolist.size(); i++) {
					ExamSubject info = choicedInfolist.get(i);
					JSONObject json = new JSONObject();
					json.put("SubjectId", info.getSubjectID());
					json.put("SubjectName", info.getExamName());
					json.put("IsOption", info.getIsOption());
					if (info.isSelect()) {
						json.put("IsSelect", 1);
					} else {
						json.put("IsSelect", 0);
					}
					jsonArray.put(json);
				}
				jSecond.put("SubjectEntities", jsonArray);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The key joins the userId, an underscore and VersionConfig's subject parent, so each
			// user keeps a separate saved choice.
			MySharedPreferences.getMySharedPreferences(this).setValue(
					ExamApplication.getAccountInfo().userId + "_"
							+ VersionConfig.getSubjectParent(),
					jSecond.toString());
			// A registration flow returns at once with result 546 and no upload. Otherwise a
			// progress dialog covers the upload until updataSubjectExam dismisses it.
			if (mResgistUserLogin) {
				setResult(546);
				finish();
				overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
			} else {
				mMyDialog.setTextTip("正在提交~");
				mMyDialog.show();
				Utils.executeTask(new updataSubjectExam());
			}
		}
	}

	/**
	 * Takes the first group in list order that has a selected child, copies its level and name
	 * into ConfigExam, derives ExamApplication.SubjectLevel, saves LevelID and LevelName, and
	 * stops. If nothing is selected it changes nothing, but its only caller checks isSelect first.
	 */
	private void setSelectLevel() {
		for (int i = 0; i < mParentNameList.size(); i++) {
			List<ExamSubject> mChildList = mMapList.get(mParentNameList
					.get(i).getSubjectName());
			for (int j = 0; j < mChildList.size(); j++) {
				ExamSubject selectInfo = mChildList.get(j);
				if (selectInfo.isSelect()) {
					ConfigExam.subject_exam_level = mParentNameList.get(i)
							.getSubjectLevel();
					ConfigExam.subject_exam_level_name = mParentNameList.get(i)
							.getSubjectName();
					String packageName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "") ;
					if("zikao".equals(packageName) || "chengrenGK".equals(packageName)){
						ExamApplication.SubjectLevel = ConfigExam.subject_exam_level ;
						
					}else{
						// The stored level is one less than the server level unless the package
						// suffix is zikao or chengrenGK. For example, server level 3 gives
						// SubjectLevel 2. The suffix comes from dropping "com.solvito." from the
						// package name, so "com.solvito.zikao" becomes "zikao".
						ExamApplication.SubjectLevel = ConfigExam.subject_exam_level - 1;
					}
					ExamApplication.setSubjectLevel(ExamApplication.SubjectLevel);
					MySharedPreferences.getMySharedPreferences(this).setIntValue("LevelID", ConfigExam.subject_exam_level);
					MySharedPreferences.getMySharedPreferences(this).setValue("LevelName", ConfigExam.subject_exam_level_name);
					return;
				}
			}
		}
	}

	/**
	 * A stored LevelID of -1 with an empty LevelName means no level has been chosen yet. With -1,
	 * changeLevele accepts a click in any group.
	 */
	private void initMemeber() {
		mMapList = new HashMap<String, List<ExamSubject>>();
		mParentNameList = new ArrayList<SelectExamLevelInfo>();
		mInflater = getLayoutInflater();

		ConfigExam.subject_exam_level = MySharedPreferences
				.getMySharedPreferences(this).getIntValue("LevelID", -1);
		ConfigExam.subject_exam_level_name = MySharedPreferences
				.getMySharedPreferences(this).getValue("LevelName", "");

		mResgistUserLogin = getIntent().getBooleanExtra("RegistLogin", false);
		setTitle("考试科目");
	}

	private void initData() {
		// The loading dialog is dismissed by mSelectLevelHandler whether the load succeeds or
		// fails.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载科目");

		// These replace the collections made in initMemeber, and SelectExamRunable fills these new
		// ones.
		mMapList = new HashMap<String, List<ExamSubject>>();
		mParentNameList = new ArrayList<SelectExamLevelInfo>();

		mMyDialog.show();
		Utils.executeTask(new SelectExamRunable());
	}

	private void initExapandableListListener() {
		mExpandableListView.setOnGroupExpandListener(this);
		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// A false result means the clicked group's level differs from the current
						// one. The position is kept and the user is asked before anything changes.
						if (!changeLevele(groupPosition)) {
							mGroupPosition = groupPosition;
							mChildPosition = childPosition;
							CacenDialogShow();

						} else {
							ExamSubject examSubject = mMapList
									.get(mParentNameList.get(groupPosition)
											.getSubjectName()).get(childPosition);
							// Children with SubjectID -1 are placeholders that cannot be toggled.
							// getChildView draws them with tighter padding.
							if (examSubject.getSubjectID() != -1) {
								examSubject.setSelect(!examSubject.isSelect());
								mSelectExamLevelBaseAdapter
										.notifyDataSetChanged();
							}
							// When no level is stored yet, the first click adopts this group's
							// level and saves it, even if the click toggled the subject off.
							if (ConfigExam.subject_exam_level == -1) {
								ConfigExam.subject_exam_level = mParentNameList
										.get(groupPosition).getSubjectLevel();
								ConfigExam.subject_exam_level_name = mParentNameList
										.get(groupPosition).getSubjectName();
								MySharedPreferences.getMySharedPreferences(
										SelectExamLevelActivity.this)
										.setIntValue("LevelID",
												ConfigExam.subject_exam_level);
								MySharedPreferences.getMySharedPreferences(
										SelectExamLevelActivity.this)
										.setValue("LevelName",
												ConfigExam.subject_exam_level_name);
							}

						}
						// Returning false leaves the click unconsumed, so the list still runs its
						// default child-click handling.
						return false;
					}
				});
	}

	/**
	 * Expands every group that has a selected child and sets ConfigExam.subject_exam_level along
	 * the way. Only the inner loop breaks, so the last such group wins. For example, with
	 * selections in groups 0 and 2, both are expanded and the level comes from group 2. If nothing
	 * is selected, group 0 is expanded.
	 */
	private void expanbleGroup() {
		boolean bExpanbleGroup = false;
		for (int i = 0; i < mParentNameList.size(); i++) {
			SelectExamLevelInfo selectExamLevelInfo = mParentNameList.get(i);
			List<ExamSubject> list = mMapList.get(selectExamLevelInfo
					.getSubjectName());
			for (int j = 0; j < list.size(); j++) {
				ExamSubject selectInfo = list.get(j);
				if (selectInfo.isSelect()) {
					mExpandableListView.expandGroup(i);
					bExpanbleGroup = true;
					ConfigExam.subject_exam_level = mParentNameList.get(i)
							.getSubjectLevel();
					break;
				}
			}
		}

		if (!bExpanbleGroup) {
			mExpandableListView.expandGroup(0);
		}
	}

	private boolean changeLevele(int groupPosition) {
		// Parsed as (getWeiShengState || level == -1) ? true : compare. For example, with a stored
		// level of 2, a click in a level-3 group returns false and triggers the confirmation
		// dialog.
		return VersionConfig.getWeiShengState(this)
				|| ConfigExam.subject_exam_level == -1 ? true
				: mParentNameList.get(groupPosition).getSubjectLevel() == ConfigExam.subject_exam_level;
	}

	/**
	 * "No" keeps the current selection unchanged. "Yes" clears every subject first, so the
	 * following toggle always leaves the pending child selected, and then its group's level and
	 * name become the current ones.
	 */
	private void CacenDialogShow() {
		new DialogUtils(this, 2,
				"已选择其他级别考试,\n是否重新选择？", new String[] { "否", "是" }, false,
				new OnDialogListener() {
					public void onLeftButton() { // 取消按钮

						super.onLeftButton();

					}

					public void onRightButton() { // 确定按钮
						super.onRightButton();
						ClearAllSelect();
						ExamSubject examSubject = mMapList.get(mParentNameList
								.get(mGroupPosition).getSubjectName()).get(
								mChildPosition);
						examSubject.setSelect(!examSubject.isSelect());
						mSelectExamLevelBaseAdapter.notifyDataSetChanged();

						ConfigExam.subject_exam_level = mParentNameList.get(
								mGroupPosition).getSubjectLevel();
						ConfigExam.subject_exam_level_name = mParentNameList
								.get(mGroupPosition).getSubjectName();
						MySharedPreferences.getMySharedPreferences(
								SelectExamLevelActivity.this).setIntValue(
								"LevelID", ConfigExam.subject_exam_level);
						MySharedPreferences.getMySharedPreferences(
								SelectExamLevelActivity.this).setValue(
								"LevelName",
								ConfigExam.subject_exam_level_name);
					}
				});
	}

	/**
	 * Clears only the select flags. The ConfigExam level and the saved preferences are left for
	 * the caller to update.
	 */
	public void ClearAllSelect() {
		for (int i = 0; i < mParentNameList.size(); i++) {
			List<ExamSubject> mChildList = mMapList.get(mParentNameList
					.get(i).getSubjectName());
			for (int j = 0; j < mChildList.size(); j++) {
				ExamSubject selectInfo = mChildList.get(j);
				selectInfo.setSelect(false);
			}
		}
	}

	/**
	 * Registered as the expand listener but empty, so several groups can stay open at the same
	 * time.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {

	}

	/**
	 * Collapses every group except the given position.
	 */
	private void closeOtherExpand(int groupPosition) {
		for (int i = 0; i < mParentNameList.size(); i++) {
			if (i != groupPosition) {
				mExpandableListView.collapseGroup(i);
			}
		}
	}

	/**
	 * Reads the live mParentNameList and mMapList, so notifyDataSetChanged after a toggle is
	 * enough to redraw the check icons. IDs are plain positions, and hasStableIds reports false.
	 */
	class SelectExamLevelBaseAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mMapList.get(
					mParentNameList.get(groupPosition).getSubjectName()).get(
					childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and padding, text and icon visibility are reset on every
			// bind, so no row keeps values from the subject it showed before.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}
			ImageView mIvIcon = (ImageView) convertView
					.findViewById(R.id.iv_select);
			TextView mTvSelect = (TextView) convertView
					.findViewById(R.id.tv_select);
			ExamSubject examSubject = mMapList.get(
					mParentNameList.get(groupPosition).getSubjectName()).get(
					childPosition);
			// A base unit of 5dp. Placeholder rows get 5dp vertical and 15dp horizontal padding,
			// while real subjects get 15dp on all sides.
			int paddingTop = Utils.dip2px(SelectExamLevelActivity.this, 5);
			mTvSelect.setText(examSubject.getExamName());
			if (examSubject.getSubjectID() == -1) {
				convertView.setPadding(paddingTop * 3, paddingTop,
						paddingTop * 3, paddingTop);
				// The suffix goes on a placeholder that is last in its group or followed by
				// another placeholder. For example, with children [A(-1), B(-1), C(5)], A gets it
				// because B is -1, and B does not because C's ID is 5.
				if (childPosition + 1 >= mMapList.get(
						mParentNameList.get(groupPosition).getSubjectName())
						.size()) {
					mTvSelect.setText(examSubject.getExamName() + "  （近期推出）");
				}else{
					if(mMapList.get(mParentNameList.get(groupPosition).getSubjectName()).get(childPosition+1).getSubjectID() == -1){
						mTvSelect.setText(examSubject.getExamName() + "  （近期推出）");
					}
				}
			} else {
				convertView.setPadding(paddingTop * 3, paddingTop * 3,
						paddingTop * 3, paddingTop * 3);
			}

			if (examSubject.isSelect()) {
				mIvIcon.setVisibility(View.VISIBLE);
			} else {
				mIvIcon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mMapList.get(
					mParentNameList.get(groupPosition).getSubjectName()).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mParentNameList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mParentNameList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.adapter_select_exam_level_parent, null);

			}

			TextView tvLevelName = (TextView) convertView
					.findViewById(R.id.level_name);
			ImageView imLevelPic = (ImageView) convertView
					.findViewById(R.id.level_image);
			// Chooses the arrow image from the expanded state, which replaces the indicator
			// removed in findViewById.
			if (isExpanded) {
				imLevelPic.setImageResource(R.drawable.up);
			} else {
				imLevelPic.setImageResource(R.drawable.xia);
			}
			tvLevelName.setText(mParentNameList.get(groupPosition)
					.getSubjectName());

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Message codes that SelectExamRunable posts. The Handler is created during activity
	 * construction, so handleMessage runs on the main thread.
	 */
	private final int Success = 0x11;
	private final int Failed = 0x22;
	private Handler mSelectLevelHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Success:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// The adapter is created only after parsing has finished, so the list never reads
				// half-filled collections. expanbleGroup must follow setAdapter because expanding
				// a group needs an adapter.
				mSelectExamLevelBaseAdapter = new SelectExamLevelBaseAdapter();
				mExpandableListView.setAdapter(mSelectExamLevelBaseAdapter);
				expanbleGroup();
				break;
			// On failure no adapter is set, so the list stays empty and only the toast explains
			// why.
			case Failed:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				MyToast.show(SelectExamLevelActivity.this, "考试科目加载失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread through Utils.executeTask and parses three nested SubjectEntities
	 * levels. Third-level items are flattened into their group's child list, and the second-level
	 * objects are built and then discarded. A missing nested array throws, which reports Failed
	 * for the whole load, while missing scalar keys fall back to optInt's 0 or optString's empty
	 * string.
	 */
	class SelectExamRunable implements Runnable {

		@Override
		public void run() {
			String url = getExamLevelUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				// Any MsgCode other than 1 is treated as a failed load.
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("SubjectEntities");
					for (int i = 0; i < jsonArray.length(); i++) {
						SelectExamLevelInfo selectExamLevelInfo = new SelectExamLevelInfo();
						JSONObject jsonObjectLevel = jsonArray.getJSONObject(i);
						selectExamLevelInfo.setSubjectId(jsonObjectLevel
								.optInt("SubjectId"));
						selectExamLevelInfo.setIsOption(jsonObjectLevel
								.optInt("IsOption"));
						selectExamLevelInfo.setIsSelect(jsonObjectLevel
								.optInt("IsSelect"));
						selectExamLevelInfo.setSubjectName(jsonObjectLevel
								.optString("SubjectName"));
						selectExamLevelInfo.setSubjectLevel(jsonObjectLevel
								.optInt("SubjectLevel"));
						List<ExamSubject> menuExamList = new ArrayList<ExamSubject>();
						JSONArray jsonArrySecond = jsonObjectLevel
								.getJSONArray("SubjectEntities");
						for (int j = 0; j < jsonArrySecond.length(); j++) {
							ExamSubject examSubject = new ExamSubject();
							JSONObject jsonSecond = jsonArrySecond
									.getJSONObject(j);
							examSubject.setSubjectID(jsonSecond
									.optInt("SubjectId"));
							examSubject.setExamName(jsonSecond
									.optString("SubjectName"));
							examSubject.setIsOption(jsonSecond
									.optInt("IsOption"));
							if (jsonSecond.optInt("IsSelect") == 1) {
								examSubject.setSelect(true);
							} else {
								examSubject.setSelect(false);
							}
							JSONArray jsonArrayThird = jsonSecond
									.getJSONArray("SubjectEntities");
							for (int k = 0; k < jsonArrayThird.length(); k++) {
								ExamSubject examSubjectThird = new ExamSubject();
								JSONObject jsonThird = jsonArrayThird
										.getJSONObject(k);
								examSubjectThird.setSubjectID(jsonThird
										.optInt("SubjectId"));
								examSubjectThird.setExamName(jsonThird
										.optString("SubjectName"));
								examSubjectThird.setIsOption(jsonThird
										.optInt("IsOption"));
								examSubjectThird.setSubjectLevel(jsonThird
										.optInt("SubjectLevel"));
								if (jsonThird.optInt("IsSelect") == 1) {
									examSubjectThird.setSelect(true);
								} else {
									examSubjectThird.setSelect(false);
								}
								menuExamList.add(examSubjectThird);
							}

						}

						// Writes the shared collections off the UI thread. Nothing reads them
						// until the Success message arrives.
						mMapList.put(selectExamLevelInfo.getSubjectName(),
								menuExamList);
						mParentNameList.add(selectExamLevelInfo);

					}
					mSelectLevelHandler.sendEmptyMessage(Success);
				} else {
					mSelectLevelHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mSelectLevelHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		/**
		 * Fills the format string resource with the current userId.
		 */
		private String getExamLevelUrl() {
			String url = String.format(
					SelectExamLevelActivity.this
							.getString(R.string.url_select_level_url),
					ExamApplication.getAccountInfo().userId);
			return url;
		}
	}

	/**
	 * Sends three key/value form fields: UserId, SubjectIds and SubjectLevel. For example, chosen
	 * IDs 12, 7 and 30 become "12,7,30". SubjectLevel is the value setSelectLevel has just set.
	 * The post runs on a worker thread, and the result is handled on the UI thread.
	 */
	class updataSubjectExam implements Runnable {

		@Override
		public void run() {

			List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
			final HashMap<String, String> userIDMap = new HashMap<String, String>();
			userIDMap.put("key", "UserId");
			userIDMap.put("value", "" + ExamApplication.getAccountInfo().userId);
			String examSubjects = "";
			for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList()
					.size(); i++) {
				ExamSubject examSubject = (ExamSubject) StaticMemberUtils
						.geSlidingMenuExamList().get(i);
				examSubjects += examSubject.getSubjectID();
				// A comma goes between IDs but not after the last one.
				if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
					examSubjects += ",";
				}
			}
			final HashMap<String, String> locationIdMap = new HashMap<String, String>();
			locationIdMap.put("key", "SubjectIds");
			locationIdMap.put("value", examSubjects);
			final HashMap<String, String> examSubjectLevelMap = new HashMap<String, String>();
			examSubjectLevelMap.put("key", "SubjectLevel");
			examSubjectLevelMap.put("value", "" + ExamApplication.SubjectLevel);

			listMap.add(userIDMap);
			listMap.add(locationIdMap);
			listMap.add(examSubjectLevelMap);
			try {
				final String strPostResult = HttpUtil.post(getString(R.string.url_updata_subject_v2),listMap);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(strPostResult);
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							// A server S of 1 means success. The app's matching home screen,
							// picked by package name, is refreshed and the activity finishes with
							// RESULT_OK. Otherwise the activity stays open so the user can submit
							// again.
							if (jsonObject.optInt("S") == 1) {
								MyToast.show(SelectExamLevelActivity.this, "提交成功~", 1000);

								// This call already runs on the UI thread, so the refresh happens
								// immediately, before setResult and finish.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										String packageName = Utils.getPackageName();
										if("wannengku".equalsIgnoreCase(packageName)){
											if(WanNengHomeActivity.SActivity != null){
												WanNengHomeActivity.SActivity.changeSubjectType();
											}
										}else if("wantiku".equalsIgnoreCase(packageName)){
											if(HomeActivity.SActivity != null){
												HomeActivity.SActivity.changeSubjectType();
											}
										}
									}
								});
								setResult(RESULT_OK);
								finish();
								overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
							} else {
								MyToast.show(SelectExamLevelActivity.this, "提交失败！", 1000);
							}

						} catch (JSONException e) {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				// A network or post failure is reported on the UI thread by dismissing the dialog
				// and showing a failure toast.
				Log.v("PostResult", "YICHANG = " + e.toString());
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						MyToast.show(SelectExamLevelActivity.this, "提交失败！", 1000);
					}
				});
			}
		}

	}
}
