/*
 * Lets the user choose one subject from a server-loaded, grouped list or from a keyword search,
 * and stores the choice in ExamApplication's static fields and in shared preferences. initView
 * starts SubjectsRunnable on a background thread. It parses the grouped JSON and posts Success or
 * Failed to mHandler, which fills mSubjectTypeInfoList for the ExpandableListView. A search runs
 * SubjectsRunnable1, whose results reach mSubjectTypeInfoList1 and the pull-to-refresh list
 * through mHandler1; isfinish records which of the two lists is on screen. Both adapters mark as
 * selected the row whose name equals ExamApplication.subjectParentName. The "完成" button posts the
 * choice through updataSubjectExam.
 */
package com.solvito.newer.tiku.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectGroupInfo;
import com.solvito.tiku.info.SubjectTypeInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAllSubjectTypeActivity extends BaseActivity {

	/**
	 * Subject id captured when the screen opens; it is compared with
	 * ExamApplication.subjectParentId to tell whether the user changed the subject before leaving
	 * or tapping a child.
	 */
	private int currentParentId;
	private ExpandableListView mLvSubjectType;
	private MyPullToRefreshListView mPullToRefreshListView;
	/**
	 * Index of the one expanded group, or -1 for none; saved under "currentExpandItem" in
	 * onDestroy and onSaveInstanceState, read back in onCreate, and re-applied after the grouped
	 * list loads.
	 */
	private int currentExpandItem = -1;
	private ExpandableListAdapter mSubjectTypeAdapter;
	private SubjectTypeAdapter mSubjectTypeAdapter1;
	private List<SubjectGroupInfo> mSubjectTypeInfoList;
	private LayoutInflater mInflater;
	/**
	 * Message codes shared by mHandler and mHandler1; which handler receives them depends on the
	 * runnable that posts them.
	 */
	private final int Success = 273;
	private final int Failed = 546;
	private RelativeLayout mTvSearchErro;

	private EditText mSearchInput;// 搜索输入框
	private ImageView mDeleteAllInput;// 删除输入内容

	private TextView mBtnCancle;// 取消按钮

	private RelativeLayout mLin;
	/**
	 * Read from the "RegistUserInfo" extra, passed on as "RegistLogin" to the next screen, and
	 * used to decide whether a changed subject clears the menu exam list.
	 */
	private boolean mRegistInfo;

	/**
	 * True while the search box holds text; the search paths only send a request when it is set.
	 */
	private boolean mbSearch;
	/**
	 * Progress dialog for searches; mMyDialog below serves loading and submitting.
	 */
	private MyDialog myDialog;

	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_select_all_subject);

		// Snapshot of the subject in force on entry, before any tap can overwrite
		// ExamApplication.subjectParentId.
		currentParentId = ExamApplication.subjectParentId;
		MySharedPreferences sp = MySharedPreferences
				.getMySharedPreferences(this);
		currentExpandItem = sp.getIntValue("currentExpandItem", -1);
		// Views must be bound here before initView and the listener setup below, which dereference
		// them; initView also creates the adapters and starts the first load.
		findViewById();
		initView();
		onListViewClick();
		onListViewClick1();
		onRefreshScrollViewListener();
		searchInputLisener();
		searchEditLister();

		onCompleteBtn();
	}

	/**
	 * Asks whether to keep the changed subject; the right button ("保存") calls back(), and the left
	 * button keeps the user on this screen.
	 */
	private void leaveDialog() {
		new DialogUtils(SelectAllSubjectTypeActivity.this,
				2, "科目已更改，是否保存？", new String[] { "取消", "保存" }, false,
				new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						SelectAllSubjectTypeActivity.this.back();
					}
				});
	}

	/**
	 * Turns the title bar's right button into "完成"; a submit is sent only when isSelectItem()
	 * finds the current choice in the loaded list, otherwise a toast asks for a selection.
	 */
	private void onCompleteBtn() {
		getbtn_right().setText("完成");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isSelectItem()) {
					Toast.makeText(SelectAllSubjectTypeActivity.this,
							"亲，至少选择一个科目~", 1000).show();
				} else {
					mMyDialog.setTextTip("正在提交~");
					mMyDialog.show();
					Utils.executeTask(new updataSubjectExam());
				}

			}
		});
	}

	/**
	 * Keeps at most one group open: expanding a group records its index and collapses every other
	 * group.
	 */
	private void onListViewClick() {
		mLvSubjectType
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						currentExpandItem = groupPosition;
						for (int index = 0; index < mSubjectTypeAdapter
								.getGroupCount(); index++) {
							if (groupPosition != index) {
								mLvSubjectType.collapseGroup(index);
							}
						}
					}
				});
		mLvSubjectType
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						// Copies the tapped child's id and name into the application-wide
						// selection, then redraws so the check mark moves to the new row.
						ExamApplication.subjectParentId = mSubjectTypeInfoList
								.get(groupPosition).SubjectList
								.get(childPosition).subjectParentId;

						ExamApplication.subjectParentName = mSubjectTypeInfoList
								.get(groupPosition).SubjectList
								.get(childPosition).subjectName;
						mSubjectTypeAdapter.notifyDataSetChanged();
						// The menu exam list is cleared only when the subject differs from the one
						// on entry and the screen was opened with the registration flag.
						if (currentParentId != ExamApplication.subjectParentId) {// 选择了新的科目
							if (mRegistInfo) {
								StaticMemberUtils.clearMenuExamList();
							}
						}
						// Persists id and name so the choice survives a restart.
						MySharedPreferences.getMySharedPreferences(
								SelectAllSubjectTypeActivity.this)
								.setIntValue("subjectParentId",
										ExamApplication.subjectParentId);
						MySharedPreferences.getMySharedPreferences(
								SelectAllSubjectTypeActivity.this).setValue(
								"subjectParentName",
								ExamApplication.subjectParentName);
						ExamApplication
								.setSubjectID(ExamApplication.subjectParentId);
						ExamApplication
								.setSubjects(mSubjectTypeInfoList.get(
										groupPosition).SubjectList
										.get(childPosition).bSubjects);
						ExamApplication.SubjectLevel = mSubjectTypeInfoList
								.get(groupPosition).SubjectList
								.get(childPosition).SubjectLevel;
						ExamApplication
								.setSubjectLevel(ExamApplication.SubjectLevel);
						// A child with bSubjects set (IsNeed == 1 in the JSON) needs a further
						// choice. Either VersionConfig flag sends the user to area selection with
						// request code 100, otherwise to SelectExamActivity.
						if (mSubjectTypeInfoList.get(groupPosition).SubjectList
								.get(childPosition).bSubjects) {
							if (VersionConfig.getSelectShiyeDW()
									|| VersionConfig.getSelectJiaoshiZP()) {
								Intent intentGWY = new Intent(
										SelectAllSubjectTypeActivity.this,
										SelectShiyeAreaActivity.class);
								intentGWY.putExtra("RegistLogin", mRegistInfo);
								startActivityForResult(intentGWY, 100);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
							} else {
								Intent intent = new Intent(
										SelectAllSubjectTypeActivity.this,
										SelectExamActivity.class);
								intent.putExtra("RegistLogin", mRegistInfo);
								startActivity(intent);
							}
						}

						// Returning false leaves the click unconsumed, so ExpandableListView still
						// applies its own handling.
						return false;
					}
				});
	}

	@Override
	public void onBackTopPressed() {
		hideSoftWindow();

		if (!isSelectItem()) {
			Toast.makeText(SelectAllSubjectTypeActivity.this,
					"亲，至少选择一个科目~", 1000).show();
		} else {
			if (currentParentId != ExamApplication.subjectParentId) {
				leaveDialog();
			} else {
				back();
			}
		}

	}

	@Override
	public void onBackPressed() {
		if (!isSelectItem()) {
			Toast.makeText(SelectAllSubjectTypeActivity.this,
					"亲，至少选择一个科目~", 1000).show();
		} else {
			if (currentParentId != ExamApplication.subjectParentId) {
				leaveDialog();
			} else {
				back();
			}
		}

	}

	/**
	 * Works in two steps. When search results are shown (isfinish false), it swaps back to the
	 * grouped list and re-expands the group holding the selected name. When the grouped list is
	 * already shown, it returns RESULT_OK and finishes. Example: search, tap a result, press back
	 * once to see the groups with that subject's group open, and press back again to close the
	 * screen.
	 */
	public void back() {
		if (isfinish) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			mLvSubjectType.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
			mTvSearchErro.setVisibility(View.GONE);
			isfinish = true;
			mSubjectTypeAdapter.notifyDataSetChanged();
			// Closes the previously open group before the loop below picks the group to reopen.
			mLvSubjectType.collapseGroup(currentExpandItem);
			for (int i = 0; i < mSubjectTypeInfoList.size(); i++) {
				ArrayList<SubjectTypeInfo> subjectList = mSubjectTypeInfoList
						.get(i).SubjectList;
				for (int j = 0; j < subjectList.size(); j++) {
					// Matching is by name; when several groups contain the name, the last match
					// ends up in currentExpandItem.
					if (ExamApplication.subjectParentName
							.equals(subjectList.get(j).subjectName)) {
						mLvSubjectType.expandGroup(i);
						currentExpandItem = i;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it is not left showing over a destroyed activity.
		if (mMyDialog != null) {
			mMyDialog.dismiss();
		}
		MySharedPreferences sp = MySharedPreferences
				.getMySharedPreferences(this);
		sp.setIntValue("currentExpandItem", currentExpandItem);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MySharedPreferences sp = MySharedPreferences
				.getMySharedPreferences(this);
		sp.setIntValue("currentExpandItem", currentExpandItem);
	}

	private void findViewById() {
		mLvSubjectType = (ExpandableListView) getContentView().findViewById(
				R.id.lv_provice);

		mRegistInfo = getIntent()
				.getBooleanExtra("RegistUserInfo", false);

		// Tapping the empty or error view retries the full subject load.
		findViewById(R.id.personal_empty).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mMyDialog.show();
						Utils.executeTask(new SubjectsRunnable());
					}
				});

		mLin = (RelativeLayout) findViewById(R.id.lin_vod_searche);
		mBtnCancle = (TextView) findViewById(R.id.btn_cancel);// 取消按钮
		mSearchInput = (EditText) findViewById(R.id.edit_text);// 搜索输入框
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		// Built here because the search listeners wired later in onCreate show this dialog.
		myDialog = new MyDialog(this, R.style.dialog);
		myDialog.setTextTip("正在搜索...");
		mTvSearchErro = (RelativeLayout) findViewById(R.id.tv_search_erro);
	}

	private void initView() {
		// This button starts the search with the current text; with an empty box it only shows a
		// toast.
		mBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mbSearch) {
					hideSoftWindow();
					mTvSearchErro.setVisibility(View.GONE);
					myDialog.show();
					Utils.executeTask(new SubjectsRunnable1());
				} else {
					MyToast.show(SelectAllSubjectTypeActivity.this,
							"搜索内容不能为空！", 1000);
				}
			}
		});
		// Clears the box and resets mbSearch directly, alongside the text watcher.
		mDeleteAllInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchInput.setText("");
				mbSearch = false;
				mDeleteAllInput.setVisibility(View.INVISIBLE);
			}
		});
		// Must exist before the adapters are bound, because getGroupCount reads it as soon as the
		// list lays out.
		mSubjectTypeInfoList = new ArrayList<SubjectGroupInfo>();

		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在加载");

		setTitle("参加的考试");
		mInflater = getLayoutInflater();
		mSubjectTypeAdapter1 = new SubjectTypeAdapter();
		mPullToRefreshListView.setAdapter(mSubjectTypeAdapter1);
		mSubjectTypeAdapter = new ExpandableListAdapter();
		mLvSubjectType.setAdapter(mSubjectTypeAdapter);
		// First load; the dialog is dismissed by either branch of mHandler.
		mMyDialog.show();
		Utils.executeTask(new SubjectsRunnable());
	}

	/**
	 * Returns true when the list is null or empty, so the user can still leave or submit before
	 * data loads or after a failed load. Otherwise it returns true only if some child's
	 * subjectName equals ExamApplication.subjectParentName. Example: with the selected name "A"
	 * absent from every group, it returns false and back presses show a toast.
	 */
	private boolean isSelectItem() {
		boolean bSelect = false;
		if (mSubjectTypeInfoList == null || mSubjectTypeInfoList.size() == 0) {
			bSelect = true;
			return bSelect;
		}
		for (int i = 0; i < mSubjectTypeInfoList.size(); i++) {
			SubjectGroupInfo subjectGroupInfo = mSubjectTypeInfoList.get(i);
			ArrayList<SubjectTypeInfo> SubjectList = subjectGroupInfo.SubjectList;
			for (int j = 0; j < SubjectList.size(); j++) {
				SubjectTypeInfo subjectTypeInfo = SubjectList.get(j);
				if (subjectTypeInfo.subjectName
						.equals(ExamApplication.subjectParentName)) {
					bSelect = true;
					break;
				}
			}
			if (bSelect) {
				break;
			}
		}
		return bSelect;
	}

	private void searchInputLisener() {
		// onTextChanged fires before afterTextChanged for each edit, so temp already holds the new
		// text when it is checked.
		mSearchInput.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.v("Search", "temp.length() = " + temp.length());
				// A non-empty box enables searching and shows the clear icon; an empty box does
				// the reverse.
				if (temp.length() > 0) {// 输入内容不为空
					mbSearch = true;
					mDeleteAllInput.setVisibility(View.VISIBLE);
				} else {
					mbSearch = false;
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	// 隐藏键盘
	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mLin.getWindowToken(), 0);
	}

	private void onRefreshScrollViewListener() {
		// Pulling up on the search result list reloads the full grouped list, and mHandler then
		// switches the view back to it; pulling down does nothing.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						Utils.executeTask(new SubjectsRunnable());
					}
				});
	}

	private void searchEditLister() {
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles only the keyboard's search action. It returns true when a search starts;
				// with an empty box it shows a toast and returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.v("searchEditLister", "searcher");
					if (mbSearch) {
						hideSoftWindow();
						mTvSearchErro.setVisibility(View.GONE);
						myDialog.show();
						Utils.executeTask(new SubjectsRunnable1());
						return true;
					}
					MyToast.show(SelectAllSubjectTypeActivity.this,
							"搜索内容不能为空！", 1000);
				}
				return false;
			}
		});
	}

	/**
	 * True while the grouped list is shown; both mHandler1 branches set it to false, and back()
	 * and mHandler's success branch set it back to true.
	 */
	private boolean isfinish = true;

	private void onListViewClick1() {

		mPullToRefreshListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Positions reported by this list are one ahead of indexes in
						// mSubjectTypeInfoList1, so position 1 maps to index 0.
						SubjectTypeInfo subjectTypeInfo = mSubjectTypeInfoList1
								.get(position - 1);

						// Same selection steps as a child tap in the grouped list, except that the
						// menu exam list is never cleared here.
						ExamApplication.subjectParentId = subjectTypeInfo.subjectParentId;
						ExamApplication.subjectParentName = subjectTypeInfo.subjectName;
						mSubjectTypeAdapter1.notifyDataSetChanged();

						MySharedPreferences
								.getMySharedPreferences(
										SelectAllSubjectTypeActivity.this)
								.setIntValue("subjectParentId",
										ExamApplication.subjectParentId);
						MySharedPreferences.getMySharedPreferences(
								SelectAllSubjectTypeActivity.this)
								.setValue("subjectParentName",
										ExamApplication.subjectParentName);
						ExamApplication
								.setSubjectID(ExamApplication.subjectParentId);
						ExamApplication.setSubjects(subjectTypeInfo.bSubjects);
						ExamApplication.SubjectLevel = subjectTypeInfo.SubjectLevel;
						ExamApplication
								.setSubjectLevel(ExamApplication.SubjectLevel);

						if (subjectTypeInfo.bSubjects) {
							if (VersionConfig.getSelectShiyeDW()
									|| VersionConfig.getSelectJiaoshiZP()) {
								Intent intentGWY = new Intent(
										SelectAllSubjectTypeActivity.this,
										SelectShiyeAreaActivity.class);
								intentGWY.putExtra("RegistLogin", mRegistInfo);
								startActivityForResult(intentGWY, 100);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
							} else {
								Intent intent = new Intent(
										SelectAllSubjectTypeActivity.this,
										SelectExamActivity.class);
								intent.putExtra("RegistLogin", mRegistInfo);
								startActivity(intent);
							}
						}
					}
				});
	}

	/**
	 * Search results; mHandler1 replaces the whole contents on each successful non-empty search.
	 */
	private List<SubjectTypeInfo> mSubjectTypeInfoList1 = new ArrayList<SubjectTypeInfo>();

	/**
	 * Flat adapter for search results; each row shows a check mark when its name equals the
	 * current selection, and a forward arrow when the subject needs a further choice.
	 */
	class SubjectTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSubjectTypeInfoList1.size();
		}

		@Override
		public Object getItem(int position) {
			return mSubjectTypeInfoList1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so every child view is looked up and reset on
			// each call.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.view_select_examitem,
						null);
			ColorRelativeLayout layout = (ColorRelativeLayout) convertView
					.findViewById(R.id.re_main);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_select);// 勾
			ImageView imageGo = (ImageView) convertView
					.findViewById(R.id.iv_go);// 前进箭头
			ColorTextView textView = (ColorTextView) convertView
					.findViewById(R.id.tv_select);
			SubjectTypeInfo SubjectTypeInfo = mSubjectTypeInfoList1
					.get(position);
			textView.setText(SubjectTypeInfo.subjectName);
			if (ExamApplication.subjectParentName
					.equals(SubjectTypeInfo.subjectName)) {
				imageView.setVisibility(View.VISIBLE);
				textView.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				imageView.setVisibility(View.GONE);
				textView.setColorResource(R.attr.new_wenzi_shen);
			}

			if (!SubjectTypeInfo.bSubjects) {
				imageGo.setVisibility(View.INVISIBLE);
			} else {
				imageGo.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Created on the main thread, so its messages run there and may touch views. Success shows the
	 * grouped list, replaces its data and re-expands the saved group; Failed shows the retry view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mLvSubjectType.setVisibility(View.VISIBLE);
				isfinish = true;
				mPullToRefreshListView.setVisibility(View.GONE);
				mTvSearchErro.setVisibility(View.GONE);
				findViewById(R.id.personal_empty).setVisibility(View.INVISIBLE);
				mMyDialog.dismiss();
				List<SubjectGroupInfo> listCache = (List<SubjectGroupInfo>) msg.obj;
				// A null payload leaves the existing groups in place.
				if (listCache != null) {
					mSubjectTypeInfoList.clear();
					mSubjectTypeInfoList.addAll(listCache);
					mSubjectTypeAdapter.notifyDataSetChanged();
					if (currentExpandItem > -1)
						mLvSubjectType.expandGroup(currentExpandItem);
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				// Stops the pull-to-refresh indicator when a reload started by a pull-up fails.
				mPullToRefreshListView.onRefreshComplete();
				findViewById(R.id.personal_empty)
						.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Reads mSubjectTypeInfoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mSubjectTypeInfoList.get(groupPosition).SubjectList
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Child rows show the subject name, a check mark when it is the current selection, and
			// a forward arrow when bSubjects is set.
			String info = mSubjectTypeInfoList.get(groupPosition).SubjectList
					.get(childPosition).subjectName;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.item_subject_select_child, null);
			}
			ColorTextView tv = (ColorTextView) convertView
					.findViewById(R.id.second_textview);
			tv.setText(info);

			View view = (View) convertView.findViewById(R.id.line);
			ImageView iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);// 勾
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_go);// 前进箭头
			if (ExamApplication.subjectParentName
					.equals(mSubjectTypeInfoList.get(groupPosition).SubjectList
							.get(childPosition).subjectName)) {
				iv_select.setVisibility(View.VISIBLE);
				tv.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				iv_select.setVisibility(View.GONE);
				tv.setColorResource(R.attr.new_wenzi_shen);
			}
			if (!mSubjectTypeInfoList.get(groupPosition).SubjectList
					.get(childPosition).bSubjects) {
				imageView.setVisibility(View.INVISIBLE);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group index past the end yields zero children instead of an
			// IndexOutOfBoundsException.
			if (groupPosition > mSubjectTypeInfoList.size() - 1)
				return 0;
			return mSubjectTypeInfoList.get(groupPosition).SubjectList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mSubjectTypeInfoList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mSubjectTypeInfoList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.item_subject_select_group, null);
			}
			ColorTextView tv = (ColorTextView) convertView
					.findViewById(R.id.parent_textview);
			TextView tv2 = (TextView) convertView
					.findViewById(R.id.parent_center);
			View view = (View) convertView.findViewById(R.id.line);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.parent_Image);
			ColorImageView colorImageView = (ColorImageView) convertView
					.findViewById(R.id.logo);
			tv.setText(mSubjectTypeInfoList.get(groupPosition).GroupName);
			// The group logo loads asynchronously from the group's ImgUrl with the display options
			// in Utils.subjectlogo.
			ExamApplication.imageLoader.displayImage(mSubjectTypeInfoList
					.get(groupPosition).ImgUrl, colorImageView,
					Utils.subjectlogo);
			tv2.setText(mSubjectTypeInfoList.get(groupPosition).SubjectShortNames);
			// An expanded group hides its short-name summary and points its arrow up; a collapsed
			// group shows the summary and points the arrow down.
			if (isExpanded) {
				tv.setColorResource(R.attr.new_wenzi_cheng);
				tv2.setVisibility(View.INVISIBLE);
				iv.setImageResource(R.drawable.new_arrow_up_gray);
			} else {
				tv.setColorResource(R.attr.new_wenzi_shen);
				tv2.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.new_arrow_down_gray);
			}
			// The first group has no divider above it.
			if (groupPosition == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Runs on a background thread through Utils.executeTask and fetches all groups. Top-level
	 * "SubjectEntities" holds the groups, and each group's own "SubjectEntities" holds its
	 * subjects. MsgCode 1 means success; any other code, or any exception while fetching or
	 * parsing, posts Failed.
	 */
	class SubjectsRunnable implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_ExamSubject_GetAllSubjects);
			try {
				HttpDownload httpDownlaod = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(
						httpDownlaod.getContent());
				if (jsonObject.optInt("MsgCode") == 1) {
					Message msg = new Message();
					msg.what = Success;
					List<SubjectGroupInfo> subjectGroupInfos = new ArrayList<SubjectGroupInfo>();
					JSONArray subjectGroupAraArray = jsonObject
							.optJSONArray("SubjectEntities");
					// When the top-level array is missing, optJSONArray returns null and length()
					// throws; the catch below turns that into Failed.
					for (int j = 0; j < subjectGroupAraArray.length(); j++) {
						SubjectGroupInfo subjectGroupInfo = new SubjectGroupInfo();
						JSONObject subjectGroupJson = subjectGroupAraArray
								.getJSONObject(j);
						// Keys are copied only when present, so absent keys leave the field values
						// SubjectGroupInfo starts with.
						if (subjectGroupJson.has("ImgUrl")) {
							subjectGroupInfo.ImgUrl = subjectGroupJson
									.optString("ImgUrl");
						}
						if (subjectGroupJson.has("GroupName")) {
							subjectGroupInfo.GroupName = subjectGroupJson
									.optString("GroupName");
						}
						if (subjectGroupJson.has("SubjectShortNames")) {
							subjectGroupInfo.SubjectShortNames = subjectGroupJson
									.optString("SubjectShortNames");
						}
						if (subjectGroupJson.has("SubjectEntities")) {
							JSONArray jsonAraArray = subjectGroupJson
									.optJSONArray("SubjectEntities");
							for (int i = 0; i < jsonAraArray.length(); i++) {
								SubjectTypeInfo subjectTypeInfo = new SubjectTypeInfo();
								JSONObject jsonChild = jsonAraArray
										.getJSONObject(i);
								// IsNeed 1 marks a subject that needs a further choice; any other
								// value, or a missing key (optInt gives 0), clears the mark.
								if (jsonChild.optInt("IsNeed") == 1) {
									subjectTypeInfo.bSubjects = true;
								} else {
									subjectTypeInfo.bSubjects = false;
								}
								subjectTypeInfo.subjectName = jsonChild
										.optString("SubjectName");
								// Missing numeric keys become 0 through optInt.
								subjectTypeInfo.subjectParentId = jsonChild
										.optInt("SubjectParentId");
								subjectTypeInfo.SubjectLevel = jsonChild
										.optInt("SubjectLevel");
								subjectGroupInfo.SubjectList.add(subjectTypeInfo);
							}
						}
						subjectGroupInfos.add(subjectGroupInfo);
					}
					msg.obj = subjectGroupInfos;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Search request: the box text is URL-encoded as UTF-8 and substituted into the search URL
	 * format string. The response is a flat "SubjectEntities" array parsed the same way as a
	 * group's children, and the result goes to mHandler1.
	 */
	class SubjectsRunnable1 implements Runnable {
		@Override
		public void run() {
			try {
				String url = String.format(
						getString(R.string.url_ExamSubject_GetSearchSubjects),
						URLEncoder.encode(mSearchInput.getText().toString(),
								"UTF-8"));
				HttpDownload httpDownlaod = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(
						httpDownlaod.getContent());
				if (jsonObject.optInt("MsgCode") == 1) {
					Message msg = new Message();
					msg.what = Success;
					List<SubjectTypeInfo> listCache = new ArrayList<SubjectTypeInfo>();
					JSONArray jsonAraArray = jsonObject
							.optJSONArray("SubjectEntities");
					for (int i = 0; i < jsonAraArray.length(); i++) {
						SubjectTypeInfo subjectTypeInfo = new SubjectTypeInfo();
						JSONObject jsonChild = jsonAraArray.getJSONObject(i);
						if (jsonChild.optInt("IsNeed") == 1) {
							subjectTypeInfo.bSubjects = true;
						} else {
							subjectTypeInfo.bSubjects = false;
						}
						subjectTypeInfo.subjectName = jsonChild
								.optString("SubjectName");
						subjectTypeInfo.subjectParentId = jsonChild
								.optInt("SubjectParentId");
						subjectTypeInfo.SubjectLevel = jsonChild
								.optInt("SubjectLevel");
						listCache.add(subjectTypeInfo);
					}
					msg.obj = listCache;
					mHandler1.sendMessage(msg);
				} else {
					mHandler1.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler1.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both branches set isfinish to false, so the next back() returns to the grouped list before
	 * finishing. An empty or failed search shows the no-result view instead of the list.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				myDialog.dismiss();
				mLvSubjectType.setVisibility(View.GONE);
				isfinish = false;
				// Keeps search enabled so the same text can be searched again without retyping.
				mbSearch = true;
				mPullToRefreshListView.onRefreshComplete();
				List<SubjectTypeInfo> listCache = (List<SubjectTypeInfo>) msg.obj;
				if (listCache != null && listCache.size() > 0) {
					mTvSearchErro.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					mSubjectTypeInfoList1.clear();
					mSubjectTypeInfoList1.addAll(listCache);
					mSubjectTypeAdapter1.notifyDataSetChanged();
				} else {
					mTvSearchErro.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}
				break;
			case Failed:
				myDialog.dismiss();
				mLvSubjectType.setVisibility(View.GONE);
				isfinish = false;
				mPullToRefreshListView.setVisibility(View.GONE);
				mTvSearchErro.setVisibility(View.VISIBLE);
				MyToast.show(SelectAllSubjectTypeActivity.this, "加载数据失败",
						100);
				break;
			}
		}
	};

	/**
	 * Submits the current choice as form fields for HttpUtil.post, each a key/value map: UserId,
	 * SubjectIds, SubjectLevel, SubjectParentId and, in area-selecting builds, EnterAreaId. It
	 * then reports the outcome on the UI thread.
	 */
	class updataSubjectExam implements Runnable {
		String jsonString = "";

		public updataSubjectExam() {
		}

		public updataSubjectExam(String json) {
			jsonString = json;
		}

		@Override
		public void run() {
			List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> userIDMap = new HashMap<String, String>();
			userIDMap.put("key", "UserId");
			userIDMap
					.put("value", "" + ExamApplication.getAccountInfo().userId);
			// Comma-joins the subject ids of the sliding-menu exam list; ids 3, 7 and 9 give
			// "3,7,9", and a null or empty list gives "".
			String s = "";
			if (StaticMemberUtils.geSlidingMenuExamList() != null) {
				for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList()
						.size(); i++) {
					ExamSubject ExamSubject = StaticMemberUtils
							.geSlidingMenuExamList().get(i);
					s = s + ExamSubject.getSubjectID();
					if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
						s += ",";
					}
				}
			}

			HashMap<String, String> LocationIdMap = new HashMap<String, String>();
			// The id list is sent only when getSubjectsState() is true; otherwise SubjectIds goes
			// out empty.
			if (ExamApplication.getSubjectsState()) {
				LocationIdMap.put("key", "SubjectIds");
				LocationIdMap.put("value", s);
			} else {
				LocationIdMap.put("key", "SubjectIds");
				LocationIdMap.put("value", "");
			}

			HashMap<String, String> h1 = new HashMap<String, String>();
			h1.put("key", "SubjectLevel");
			h1.put("value", "" + ExamApplication.SubjectLevel);

			HashMap<String, String> h2 = new HashMap<String, String>();
			h2.put("key", "SubjectParentId");
			h2.put("value", "" + ExamApplication.subjectParentId);
			listMap.add(userIDMap);
			listMap.add(LocationIdMap);
			listMap.add(h1);
			listMap.add(h2);
			HashMap<String, String> EnterAreaIdMap = new HashMap<String, String>();
			EnterAreaIdMap.put("key", "EnterAreaId");
			EnterAreaIdMap.put("value", ExamApplication.getShiYeDWAreID());
			// EnterAreaId is added under the same VersionConfig flags that send the user to
			// SelectShiyeAreaActivity.
			if (VersionConfig.getSelectShiyeDW()
					|| VersionConfig.getSelectJiaoshiZP()) {
				listMap.add(EnterAreaIdMap);
			}
			try {
				String strPostResult = HttpUtil
						.post(getString(R.string.url_updata_subject_v2),
								listMap);
				Log.v("PostResult", "strPostResult = " + strPostResult);
				// The response is handled on the UI thread because the handling dismisses the
				// dialog, shows toasts and may call back().
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(
									strPostResult);
							mMyDialog.dismiss();
							// A field "S" equal to 1 counts as success and leads to back(); any
							// other value shows a failure toast and keeps the screen open.
							if (jsonObject.optInt("S") == 1) {
								MyToast.show(SelectAllSubjectTypeActivity.this,
										"提交成功~", 1000);
								back();
							} else {
								MyToast.show(SelectAllSubjectTypeActivity.this,
										"提交失败！", 1000);
							}
						} catch (JSONException e) {
							// An unparsable response closes the screen without setting RESULT_OK.
							mMyDialog.dismiss();
							finish();
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				// A failed post, or any other exception on this thread, dismisses the dialog,
				// closes the screen without a result and shows a failure toast.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						finish();
						MyToast.show(SelectAllSubjectTypeActivity.this,
								"提交失败~", 1000);
					}
				});
				e.printStackTrace();
			}
		}
	}

}
