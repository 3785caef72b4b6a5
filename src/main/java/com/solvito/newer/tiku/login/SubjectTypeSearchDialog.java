/*
 * Full-screen dialog that searches subjects by keyword and lets the user pick one. Typing toggles
 * the cancel button between cancel and search. The keyboard search action, that button and a
 * pull-up each run SubjectsRunnable through Utils.executeTask. It fetches JSON and posts Success
 * or Failed to mHandler, which refills mSubjectTypeInfoList1 on the dialog's thread and refreshes
 * the adapter. Picking a row writes the choice into ExamApplication's static fields and saves it
 * to preferences when the parent id differs from the one captured at construction. It then opens
 * SelectExamActivity when the row needs subjects. mbSearch is shared by the text watcher, the
 * click handler and mHandler.
 */
package com.solvito.newer.tiku.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectTypeInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The context passed in must be an Activity, because the constructor casts it to get the layout
 * inflater used by the adapter rows.
 */
public class SubjectTypeSearchDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater;

	private EditText mSearchInput;
	private boolean mRegistInfo;
	private TextView mBtnCancle;
	private ImageView mDeleteAllInput;
	private RelativeLayout mTvSearchErro;
	private MyDialog myDialog;
	private List<SubjectTypeInfo> mSubjectTypeInfoList1 = new ArrayList<SubjectTypeInfo>();
	private SubjectTypeAdapter mSubjectTypeAdapter1;
	private MyPullToRefreshListView mPullToRefreshListView;
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Success_Next = 0x333;
	private final int Failed_Next = 0x444;
	/**
	 * True while the input has text, and set again after a successful search; it decides whether
	 * btn_cancel and the keyboard action search or dismiss.
	 */
	private boolean mbSearch;
	private RelativeLayout mLin;
	private TextView mTvInit;
	private TextView mTvRefreshBg;
	/**
	 * Parent id at construction time, compared with the picked row to decide whether the choice
	 * must be written to preferences.
	 */
	private int currentParentId;

	public SubjectTypeSearchDialog(Context context, boolean registLogin) {
		super(context, R.style.dialog);
		this.context = context;
		this.mInflater = ((Activity) context).getLayoutInflater();

		mRegistInfo = registLogin;
		// The content view must be set before findViewById(), and findViewById() must run before
		// the listener setup calls below, since they all use the fields it assigns.
		setContentView(R.layout.new_view_search_subject_type_dialog);
		currentParentId = ExamApplication.subjectParentId;
		findViewById();
		initView();
		initSearchDialog();
		initData();
		onRefreshScrollViewListener();
		searchInputLisener();
		searchEditLister();
		onListViewClick();
	}

	private void searchEditLister() {

		mSearchInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns true only when a search was started, so an empty input leaves the action
				// to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.v("searchEditLister", "searcher");
					if (mbSearch) {
						hideSoftWindow();
						mTvSearchErro.setVisibility(View.GONE);
						myDialog.show();
						Utils.executeTask(new SubjectsRunnable());
						return true;
					}
				}

				return false;
			}
		});

	}

	/**
	 * Sizes the window to the full display width and height, anchored to the top, with the
	 * keyboard shown on open and the layout resized around it.
	 */
	private void initSearchDialog() {
		this.setCanceledOnTouchOutside(true);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = wm.getDefaultDisplay().getWidth(); // 设置宽度
		lp.height = wm.getDefaultDisplay().getHeight();
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initData() {
		mSubjectTypeAdapter1 = new SubjectTypeAdapter();
		mPullToRefreshListView.setAdapter(mSubjectTypeAdapter1);

	}

	private void searchInputLisener() {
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
				// temp is assigned in onTextChanged, which runs before afterTextChanged for the
				// same edit, so it is set by the time it is read here.
				Log.v("Search", "temp.length() = " + temp.length());
				if (temp.length() > 0) {
					mbSearch = true;
					mBtnCancle.setText(context.getString(R.string.search));
					mDeleteAllInput.setVisibility(View.VISIBLE);
				} else {
					mbSearch = false;
					mBtnCancle.setText(context.getString(R.string.cancel));
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				}

			}
		});

	}

	/**
	 * Only pull-up does work: it reruns the same keyword search, and the Success handler replaces
	 * the list rather than appending, so there is no paging. Pull-down does nothing.
	 */
	private void onRefreshScrollViewListener() {

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						Utils.executeTask(new SubjectsRunnable());
					}
				});
	}

	private void findViewById() {
		mBtnCancle = (TextView) findViewById(R.id.btn_cancel);
		mSearchInput = (EditText) findViewById(R.id.edit_text);
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);

		// Progress dialog shown while a search runs and dismissed by both handler branches.
		myDialog = new MyDialog(context, R.style.dialog);
		myDialog.setTextTip("正在搜索...");

		mTvSearchErro = (RelativeLayout) findViewById(R.id.tv_search_erro);
		mTvInit = (TextView) findViewById(R.id.tv_init);
		mTvRefreshBg = (TextView) findViewById(R.id.tv_refresh_bg);
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		mLin = (RelativeLayout) findViewById(R.id.lin_vod_searche);
		// Any touch on the initial hint area closes the dialog; returning false lets the touch
		// keep propagating.
		mTvInit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		mTvSearchErro.setOnClickListener(this);
	}

	private void initView() {
		mBtnCancle.setOnClickListener(this);
		mDeleteAllInput.setOnClickListener(this);

	}

	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search layout's window token, so this only works while that view is attached.
		imm.hideSoftInputFromWindow(mLin.getWindowToken(), 0);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before the window goes away, because dismissing alone can leave
		// it showing.
		hideSoftWindow();
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_delete_all:
			// setText also fires the text watcher, which applies the same reset as the three lines
			// below.
			mSearchInput.setText("");
			mbSearch = false;
			mBtnCancle.setText(context.getString(R.string.cancel));
			mDeleteAllInput.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_cancel:
			// With text present the cancel button acts as the search button, repeating the
			// keyboard search path.
			if (mbSearch) {
				hideSoftWindow();
				mTvSearchErro.setVisibility(View.GONE);
				myDialog.show();
				Utils.executeTask(new SubjectsRunnable());
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void onListViewClick() {
		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one from the data: position 1 maps to index 0.
				SubjectTypeInfo subjectTypeInfo = mSubjectTypeInfoList1
						.get(position - 1);
				ExamApplication.subjectParentId = subjectTypeInfo.subjectParentId;
				ExamApplication.subjectParentName = subjectTypeInfo.subjectName;
				mSubjectTypeAdapter1.notifyDataSetChanged();
				// Preferences are written only when the picked parent differs from the one the
				// dialog opened with; the static fields are updated either way.
				if (currentParentId != ExamApplication.subjectParentId) {
					MySharedPreferences
							.getMySharedPreferences(SubjectTypeSearchDialog.this.context)
							.setIntValue("subjectParentId",
									ExamApplication.subjectParentId);
					MySharedPreferences
							.getMySharedPreferences(SubjectTypeSearchDialog.this.context)
							.setValue("subjectParentName",
									ExamApplication.subjectParentName);
				}
				ExamApplication
						.setSubjectID(ExamApplication.subjectParentId);
				ExamApplication.setSubjects(subjectTypeInfo.bSubjects);
				ExamApplication.SubjectLevel = subjectTypeInfo.SubjectLevel;

				// Rows with bSubjects false only update the selection and leave the dialog open.
				if (subjectTypeInfo.bSubjects) {
					Intent intent = new Intent(context,
							SelectExamActivity.class);
					intent.putExtra("RegistLogin", mRegistInfo);
					context.startActivity(intent);
				}

			}
		});
	}

	/**
	 * Rows read mSubjectTypeInfoList1 directly, so any change to it must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	class SubjectTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSubjectTypeInfoList1.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the SubjectTypeInfo; callers use the list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_select_examitem,
						null);
			}
			ColorRelativeLayout reMain = (ColorRelativeLayout) convertView
					.findViewById(R.id.re_main);

			ImageView mIvSelect = (ImageView) convertView
					.findViewById(R.id.iv_select);
			ImageView mIvGo = (ImageView) convertView
					.findViewById(R.id.iv_go);
			ColorTextView mTvSelectExam = (ColorTextView) convertView
					.findViewById(R.id.tv_select);

			SubjectTypeInfo subjectTypeInfo = mSubjectTypeInfoList1
					.get(position);
			mTvSelectExam.setText(subjectTypeInfo.subjectName);
			// The selected mark is matched by name, so every row whose name equals
			// ExamApplication.subjectParentName is marked; that field must not be null here.
			if (ExamApplication.subjectParentName
					.equals(subjectTypeInfo.subjectName)) {
				mIvSelect.setVisibility(View.VISIBLE);
				mTvSelectExam.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				mIvSelect.setVisibility(View.GONE);
				mTvSelectExam.setColorResource(R.attr.new_wenzi_shen);
			}

			// The arrow shows only for rows that lead on to SelectExamActivity when clicked.
			if (!subjectTypeInfo.bSubjects) {
				mIvGo.setVisibility(View.INVISIBLE);
			} else 
				mIvGo.setVisibility(View.VISIBLE);

			return convertView;
		}

	}

	class ViewHolder {
		TextView LiveVodName;
		TextView LiveVodDate;
		TextView TeacherName;
		ColorImageView imLiveVodState;
		RelativeLayout re_my_live_main;

	}

	/**
	 * 获取科目信息
	 */
	class SubjectsRunnable implements Runnable {

		/**
		 * Runs on a worker thread and never touches views; it reports only through mHandler.
		 */
		@Override
		public void run() {
			try {
				// The keyword is URL-encoded as UTF-8 and substituted into the URL template string
				// resource, so a space becomes "+".
				String strUrl = String.format(context.getString(R.string.url_ExamSubject_GetSearchSubjects), URLEncoder.encode(mSearchInput.getText().toString(), "UTF-8"));
				HttpDownload httpDownload = new HttpDownload(strUrl);
				String strResult = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strResult);
				int nMsgCode = jsonObject.optInt("MsgCode");
				// Only MsgCode 1 counts as success; any other code, including a missing one read
				// as 0, posts Failed.
				if (nMsgCode == 1) {
					Message msg = new Message();
					msg.what = Success;
					List<SubjectTypeInfo> listCache = new ArrayList<SubjectTypeInfo>();
					JSONArray jsonArray = jsonObject
							.optJSONArray("SubjectEntities");
					for (int i = 0; i < jsonArray.length(); i++) {
						SubjectTypeInfo subjectTypeInfo = new SubjectTypeInfo();
						JSONObject jsonChild = jsonArray.getJSONObject(i);
						// IsNeed equal to 1 marks a row that leads to exam selection; any other
						// value, or none, does not.
						if (jsonChild.optInt("IsNeed") == 1)
							subjectTypeInfo.bSubjects = true;
						else
							subjectTypeInfo.bSubjects = false;
						subjectTypeInfo.subjectName = jsonChild
								.optString("SubjectName");
						subjectTypeInfo.subjectParentId = jsonChild
								.optInt("SubjectParentId");
						subjectTypeInfo.SubjectLevel = jsonChild.optInt("SubjectLevel");
						listCache.add(subjectTypeInfo);
					}
					msg.obj = listCache;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built the
	 * dialog, where view updates are allowed.
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				myDialog.dismiss();
				mTvSearchErro.setVisibility(View.GONE);
				mTvInit.setVisibility(View.GONE);
				// Keeps search mode on so that btn_cancel searches again rather than closing.
				mbSearch = true;
				// Ends the pull-up animation whether or not the search started from a pull.
				mPullToRefreshListView.onRefreshComplete();
				List<SubjectTypeInfo> listCache = (List<SubjectTypeInfo>) msg.obj;
				// A non-empty result replaces the list; an empty one shows the no-result view but
				// keeps the previous rows in the list.
				if (listCache != null && listCache.size() > 0) {
					mSubjectTypeInfoList1.clear();
					mSubjectTypeInfoList1.addAll((List<SubjectTypeInfo>) listCache);
					mTvSearchErro.setVisibility(View.GONE);
					((ColorRelativeLayout) findViewById(R.id.lin_vod_searche)).setBackgroundResource(R.attr.new_main_bg);
					mTvRefreshBg.setVisibility(View.VISIBLE);
				} else {
					// 搜索不到结果
					mTvSearchErro.setVisibility(View.VISIBLE);
					((ColorRelativeLayout) findViewById(R.id.lin_vod_searche)).setBackgroundResource(R.attr.new_transparent);
					mTvRefreshBg.setVisibility(View.GONE);
				}

				mSubjectTypeAdapter1.notifyDataSetChanged();
				break;
			// On failure the list is left unchanged, and the error view and a toast are shown.
			case Failed:
				myDialog.dismiss();
				mTvInit.setVisibility(View.GONE);
				mTvSearchErro.setVisibility(View.VISIBLE);
				mPullToRefreshListView.onRefreshComplete();
				MyToast.show(context, "加载数据失败", 100);
				break;
			default:
				break;
			}
		}

	};

}
