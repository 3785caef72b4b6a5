/*
 * Lets the user tick subjects from a list passed in by the caller, filter that list in a
 * full-screen search dialog, and save the choice to the server before returning the list to the
 * caller. The selection lives only in the isChoice flag of each SubjectItemInfo in mSubjectList.
 * The search dialog's filtered list holds the same objects, so a toggle in either list shows in
 * both once each adapter is refreshed. Saving joins the chosen subject IDs into a comma-separated
 * string, hands a SaveRunnable to Utils.executeTask to send it in a request URL, and gets the
 * outcome back through a Handler. Success ends the activity with RESULT_OK; failure leaves it
 * open.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectItemInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZiKaoVipSelectSearchActivity extends BaseActivity {
	private ListView mListView = null;
	private VipSubjectSearchAdapter mAdapter = null;
	/**
	 * The full subject list from the launching intent; both adapters and the dialog's filter read
	 * it, and its items' isChoice values (1 chosen, anything else not) are the selection.
	 */
	private ArrayList<SubjectItemInfo> mSubjectList = new ArrayList<SubjectItemInfo>();
	private String CourseId = "";
	private int CurrentID;
	/**
	 * Rebuilt from scratch on every save click, then read by SaveRunnable.getURL when the request
	 * URL is built.
	 */
	private String SelectString = "";
	
	private MyDialog mMyDialog;
	private final static int SaveSUCCESS = 1;
	private final static int SaveFAILED = 2;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * these cases run on the UI thread even though SaveRunnable posts from the task it runs in.
	 */
	private Handler SaveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The result carries the whole list, unchosen items included, so the caller must check
			// isChoice itself.
			case SaveSUCCESS:
				mMyDialog.dismiss();
				MyToast.show(ZiKaoVipSelectSearchActivity.this, "保存成功", 1000);
				Intent data = new Intent();
				data.putParcelableArrayListExtra("SubjectList", mSubjectList);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case SaveFAILED:
				mMyDialog.dismiss();
				MyToast.show(ZiKaoVipSelectSearchActivity.this, "保存失败", 1000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_zikao_vip_select_search);
		setTitle("添加课程");
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mMyDialog is created in initView, which runs before any click can reach this
				// listener.
				mMyDialog.show();
				// Without this reset, each save would append the IDs again onto the previous
				// string.
				SelectString = "";
				for (int i = 0; i < mSubjectList.size(); i++) {
					if (mSubjectList.get(i).isChoice == 1) {
						// Only the first chosen ID skips the comma: with IDs 3 and 7 chosen the
						// string becomes "3", then "3,7". With none chosen it stays empty.
						if("".equals(SelectString)){
							SelectString = SelectString + mSubjectList.get(i).SubjectID;
						}else{
							SelectString = SelectString +","+ mSubjectList.get(i).SubjectID;
						}
						
					}
				}
				// SelectString is complete before the task is handed over, and getURL reads it
				// only when the task runs.
				Utils.executeTask(new SaveRunnable());
			}
		});
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private RelativeLayout mSearch;

	private void initView() {
		
		mMyDialog = new MyDialog(ZiKaoVipSelectSearchActivity.this, R.style.dialog);
		mMyDialog.setTextTip("保存中");
		
		CourseId = getIntent().getStringExtra("CourseId");
		// Falls back to -1 when the caller sent no CurrentID extra.
		CurrentID = getIntent().getIntExtra("CurrentID",-1);
		mSearch = (RelativeLayout) findViewById(R.id.search);
		mSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VipSubjectSearchDialog mVipSubjectSearchDialog = new VipSubjectSearchDialog(
						ZiKaoVipSelectSearchActivity.this);
				mVipSubjectSearchDialog.show();
			}
		});
		ArrayList<SubjectItemInfo> subjectListAll = (ArrayList<SubjectItemInfo>) getIntent()
				.<SubjectItemInfo>getParcelableArrayListExtra("SubjectListAll");
		mSubjectList.clear();
		// The list is filled only from the intent, so the caller must send a "SubjectListAll"
		// extra.
		mSubjectList.addAll(subjectListAll);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap flips the flag, 1 to 0 or 0 to 1, then the adapter redraws so the check
				// mark follows.
				if (mSubjectList.get(position).isChoice == 1) {
					mSubjectList.get(position).isChoice = 0;
				} else {
					mSubjectList.get(position).isChoice = 1;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mAdapter = new VipSubjectSearchAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 老VIP 选择科目搜索dialog
	 * 
	 */
	class VipSubjectSearchDialog extends Dialog implements
			android.view.View.OnClickListener {
		/**
		 * The editor-action listener reads this to decide whether a search key press is consumed;
		 * the text watcher and the clear button set it to false.
		 */
		private boolean mbSearch;
		/**
		 * Holds references to items of mSubjectList, so toggling an entry here changes the main
		 * list's selection too.
		 */
		private List<SubjectItemInfo> subjectLists = new ArrayList<SubjectItemInfo>();
		private TextView mBtnCancle;

		// 搜索view
		private RelativeLayout mLin;
		private EditText mSearchInput;

		private ImageView mDeleteAllInput; // 清除编辑框
		private TextView mTvSearchErro;
		private TextView mTvRefreshBg;

		private TextView mTvInit;
		private ListView listView;
		private VipSubjectSearchAdapter1 adapter;

		private Context context;

		public VipSubjectSearchDialog(Context context) {
			super(context, R.style.dialog);
			this.context = context;
			setContentView(R.layout.new_view_search_vip_subject_dialog);

			// Order matters: views must be found before listeners use them, and initData must
			// create the adapter before the text watcher can call notifyDataSetChanged on it.
			initView();
			searchEditLister();
			initSearchDialog();
			initData();
			searchInputLisener();
		}

		private void initView() {
			mBtnCancle = (TextView) findViewById(R.id.btn_cancel);
			mSearchInput = (EditText) findViewById(R.id.edit_text);

			mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
			mTvSearchErro = (TextView) findViewById(R.id.tv_search_erro);
			mTvRefreshBg = (TextView) findViewById(R.id.tv_refresh_bg);
			listView = (ListView) findViewById(R.id.list);

			mLin = (RelativeLayout) findViewById(R.id.lin_vod_searche);

			mTvSearchErro.setOnClickListener(this);
			mBtnCancle.setOnClickListener(this);
			mDeleteAllInput.setOnClickListener(this);

		}

		private void searchEditLister() {
			mSearchInput
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								Log.v("searchEditLister", "searcher");
								if (mbSearch) {
									hideSoftWindow();
									mTvSearchErro.setVisibility(View.GONE);
									return true;
								}
							}
							// Returning false lets the editor run its default handling for this
							// action.
							return false;
						}
					});
		}

		/***
		 * 搜索界面初始化
		 */
		private void initSearchDialog() {
			setCanceledOnTouchOutside(true);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			android.view.WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			// Pinned to the top at full screen width and height, with the keyboard shown on open
			// and the window resized around it.
			layoutParams.gravity = Gravity.TOP;
			layoutParams.width = wm.getDefaultDisplay().getWidth(); // 设置宽度
			layoutParams.height = wm.getDefaultDisplay().getHeight(); // 设置高度
			layoutParams.alpha = 1.0f;
			getWindow().setAttributes(layoutParams);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		/***
		 * 搜索编辑框监听事件
		 */
		private void searchInputLisener() {

			mSearchInput.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Keeps the latest text so afterTextChanged can filter on it.
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.v("Search", "temp.length() = " + temp.length());
					// Filtering is a case-sensitive substring test on subjectName: typing "math"
					// keeps "Advanced math" but not "Math".
					if (temp.length() > 0) {
						mbSearch = false;
						mDeleteAllInput.setVisibility(View.VISIBLE);
						subjectLists.clear();
						for (int i = 0; i < mSubjectList.size(); i++) {
							SubjectItemInfo subjectItemInfo = mSubjectList
									.get(i);
							if (subjectItemInfo.subjectName.contains(temp)) {
								subjectLists.add(subjectItemInfo);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						// Empty input restores every subject, in the order of mSubjectList.
						subjectLists.clear();
						subjectLists.addAll(mSubjectList);
						adapter.notifyDataSetChanged();
						mbSearch = false;
						mBtnCancle.setText(context.getString(R.string.cancel));
						mDeleteAllInput.setVisibility(View.INVISIBLE);

					}
				}
			});
		}

		private void initData() {
			adapter = new VipSubjectSearchAdapter1();
			// The dialog opens showing all subjects.
			subjectLists.addAll(mSubjectList);

			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (subjectLists.get(position).isChoice == 1) {
						subjectLists.get(position).isChoice = 0;
					} else {
						subjectLists.get(position).isChoice = 1;
					}
					adapter.notifyDataSetChanged();
					// The main list is refreshed too, since it shows the same objects whose flag
					// just changed.
					mAdapter.notifyDataSetChanged();
				}
			});

		}

		private void hideSoftWindow() {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any view in the dialog supplies a window token; mLin is the search bar.
			imm.hideSoftInputFromWindow(mLin.getWindowToken(), 0);
		}

		@Override
		public void dismiss() {
			// Hides the keyboard first, for the cancel button and any other dismiss call.
			hideSoftWindow();
			super.dismiss();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_delete_all:// 清除编辑框
				// Clearing the text also fires the text watcher, which refills the list with every
				// subject.
				mSearchInput.setText("");
				mbSearch = false;
				mBtnCancle.setText(context.getString(R.string.cancel));
				mDeleteAllInput.setVisibility(View.INVISIBLE);
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}

		/**
		 * Draws the dialog's filtered list; each row looks the same as in the main adapter.
		 */
		class VipSubjectSearchAdapter1 extends BaseAdapter {

			@Override
			public int getCount() {
				return subjectLists.size();
			}

			@Override
			public Object getItem(int position) {
				return subjectLists.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder = null;
				// Inflates and caches child views only for a new row; a recycled row reuses its
				// Holder from the tag.
				if (convertView == null) {
					holder = new Holder();
					convertView = getLayoutInflater().inflate(
							R.layout.new_item_vip_subject_search, null);
					holder.subjectName = (ColorTextView) convertView
							.findViewById(R.id.subject_name);
					holder.ischoice = (ImageView) convertView
							.findViewById(R.id.ischoice);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				SubjectItemInfo subjectInfo = subjectLists.get(position);
				holder.subjectName.setText(subjectInfo.subjectName);

				// Each branch sets both visibility and color, since a recycled row may keep the
				// other state.
				if (subjectInfo.isChoice == 1) {
					holder.ischoice.setVisibility(View.VISIBLE);
					holder.subjectName.setColorResource(R.attr.new_wenzi_cheng);
				} else {
					holder.ischoice.setVisibility(View.GONE);
					holder.subjectName.setColorResource(R.attr.new_wenzi_shen);
				}
				return convertView;
			}

			class Holder {
				ColorTextView subjectName;
				ImageView ischoice;
			}
		}
	}

	/**
	 * Draws the main list straight from mSubjectList, so positions match the indexes used by the
	 * item click listener.
	 */
	class VipSubjectSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSubjectList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSubjectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(
						R.layout.new_item_vip_subject_search, null);
				holder.subjectName = (ColorTextView) convertView
						.findViewById(R.id.subject_name);
				holder.ischoice = (ImageView) convertView
						.findViewById(R.id.ischoice);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SubjectItemInfo subjectInfo = mSubjectList.get(position);
			holder.subjectName.setText(subjectInfo.subjectName);
			if (subjectInfo.isChoice == 1) {
				holder.ischoice.setVisibility(View.VISIBLE);
				holder.subjectName.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				holder.ischoice.setVisibility(View.GONE);
				holder.subjectName.setColorResource(R.attr.new_wenzi_shen);
			}
			return convertView;
		}

		class Holder {
			ColorTextView subjectName;
			ImageView ischoice;
		}
	}
	
	class SaveRunnable implements Runnable {

		public SaveRunnable() {

		}

		@Override
		public void run() {
			// The URL is built when the task runs, from the current CourseId, CurrentID and
			// SelectString.
			String oInfo_url = getURL();
			try {
				HttpDownload oInfo_http = new HttpDownload(oInfo_url);
				JSONObject json = new JSONObject(oInfo_http.getContent());
				// Only an "S" field equal to "1" counts as success; optString gives an empty
				// string when the field is missing, which counts as failure.
				if(json.optString("S").equals("1")){
					SaveHandler.sendEmptyMessage(SaveSUCCESS);
				}else{
					SaveHandler.sendEmptyMessage(SaveFAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				SaveHandler.sendEmptyMessage(SaveFAILED);
			}
		}

		private String getURL() {
			// fills userId, course id, current exam id and the comma-separated subject ids
			String urlinfo = getString(R.string.url_KaoQiSave);
			// CurrentID is -1 here if the intent had no CurrentID extra, and SelectString is empty
			// when nothing was chosen.
			String url = String
					.format(urlinfo,
							ExamApplication.getAccountInfo().userId + "",
							CourseId, CurrentID+"",SelectString);
			return url;
		}
	}
}
