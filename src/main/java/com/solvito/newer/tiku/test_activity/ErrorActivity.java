/*
 * Shows a user's wrong-answer questions for one subject in three tabs (real exam, textbook and
 * mock exam), selected by currentTag as 0, 1 or 2. For the selected tab, initData first renders
 * any response cached in shared preferences, then fetches a fresh copy on a worker thread. The
 * worker runnables and the cache readers all post their parsed lists to mHandler, which updates
 * the shared ListView, empty view and network-error view on the main thread. A title popup lets
 * the user switch subject and reload. A separate purchase-menu request fills
 * ExamApplication.startTag, which refreshView reads to hide tabs.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.adapter.ErrorTreeViewAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.json.ErrorTextBookParser;
import com.solvito.tiku.json.NoteTopicParser;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The three tabs share one ListView, one adapter field and one loading dialog, so whichever tab
 * result mHandler applies last decides what is on screen.
 */
public class ErrorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The per-tab lists stay null until that tab first loads; each successful load replaces them
	 * with a fresh copy, never null, possibly empty.
	 */
	private List<NoteTreeElementInfo> mListZhenti; // 错题列表下拉列表的内容
	private List<NoteTreeElementInfo> mListJiaocai; // 错题列表下拉列表的内容
	private List<NoteTreeElementInfo> mListMoni;
	private ColorButton mZhentiBtn; // 错题列表标题
	private ColorButton mJiaocaiBtn; // 错题列表标题
	private ColorButton mMoniBtn;
	private ColorTextView mHeaderLineZhenti;
	private ColorTextView mHeaderLineJiaocai;
	private ColorTextView mHeaderLineMoni;
	private View mIncludeNetwork;
	private Button mReLoading;
	private LinearLayout mEmpty; // 没有错题
	private TextView mEmptyDip;
	/**
	 * Rebuilt on every non-empty success, so it always wraps the list of the tab that was applied
	 * last.
	 */
	private ErrorTreeViewAdapter mTreeViewAdapter; // 错题列表adapter 列表;
	/**
	 * Taken from the "SubjectID" intent extra, falling back to the application's subject, and
	 * replaced when a subject is picked in the title popup.
	 */
	private int mSubjectID; // 科目ID;
	private MyDialog mMyDialog;
	private ListView mListView;
	private MySharedPreferences mMySharedPreferences;// preference获取list
	/**
	 * Raw subject-list text cached per user and parent subject; when it is blank the title cannot
	 * open the subject popup.
	 */
	private String mCurrentContent; // 用来存储当前科目信息List内容
	private ArrayList<ExamSubject> mListInfo;
	/**
	 * Last cached response read for each tab; each is re-read from preferences on every initData
	 * call for that tab.
	 */
	private String valueZhenti = "";// 缓存
	private String valueJiaocai = "";
	private String valueMoni = "";
	// 当前被按下的Tag
	private int currentTag = 0;
	/**
	 * Message codes for mHandler: each tab has a success code carrying the parsed list in msg.obj
	 * and a failure code with no payload.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 0x222;
	private final int SUECESS_TEXT = 0x333;
	private final int FAILED_TEXT = 0x444;
	private final int SUECESS2 = 0x555;
	private final int SUECESS_TEXT2 = 0x666;
	private final int SUCCESS_MONI = 0x777;
	private final int FAILED_MONI = 0x888;
	private final int SUCCESS_MONI2 = 0x999;
	private PopupWindow popupWindow;
	private TextView ll_tv_regist;
	private View lin_buttom;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views posted from worker threads. Every list-carrying case checks currentTag
	 * first, so a late reply for a tab the user has left cannot replace the visible list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				if (currentTag == 0) {
					mMyDialog.dismiss();
					mIncludeNetwork.setVisibility(View.GONE);
					// msg.obj may be null; copying into a new list turns that into an empty list,
					// which shows the "no wrong questions" view instead of the list.
					List<NoteTreeElementInfo> SpecialFirstList = ((List<NoteTreeElementInfo>) msg.obj);
					mListZhenti = new ArrayList<NoteTreeElementInfo>();
					if (SpecialFirstList != null) {
						mListZhenti.addAll(SpecialFirstList);
					}
					if (mListZhenti.size() == 0) {
						mEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mEmpty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// The adapter gets the tab index (0 here) and the current subject id along
						// with the list.
						mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.new_adapter_error_item, mListZhenti, 0, mSubjectID);
						mListView.setAdapter(mTreeViewAdapter);
					}
				}
				break;
			// A real-exam failure is applied only while its tab is selected. If a list for this tab was already shown
			// (for example from the cache), it stays visible; only with nothing loaded does the
			// network error view replace it.
			case FAILED:
				if (currentTag == 0) {
					mMyDialog.dismiss();
					mEmpty.setVisibility(View.GONE);
					if (mListZhenti == null || mListZhenti.size() == 0) {
						mIncludeNetwork.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Same rendering as the real-exam case, for tab 1, storing into mListJiaocai and
			// passing index 1 to the adapter.
			case SUECESS_TEXT:
				if (currentTag == 1) {
					mMyDialog.dismiss();
					mIncludeNetwork.setVisibility(View.GONE);
					List<NoteTreeElementInfo> firstList = ((List<NoteTreeElementInfo>) msg.obj);
					mListJiaocai = new ArrayList<NoteTreeElementInfo>();
					if (firstList != null) {
						mListJiaocai.addAll(firstList);
					}
					if (mListJiaocai.size() == 0) {
						mEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mEmpty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.new_adapter_error_item, mListJiaocai, 1, mSubjectID);
						mListView.setAdapter(mTreeViewAdapter);
					}
				}
				break;
			// Same rule as the real-exam failure: the error view only replaces the list when this
			// tab has nothing loaded.
			case FAILED_TEXT:
				if (currentTag == 1) {
					mMyDialog.dismiss();
					mEmpty.setVisibility(View.GONE);
					if (mListJiaocai == null || mListJiaocai.size() == 0) {
						mIncludeNetwork.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
					}
				}
				break;
			// These codes only close the dialog and hide the error view; they neither check
			// currentTag nor change the list.
			case SUECESS2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			case SUECESS_TEXT2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			// Mock-exam success, rendered as in the other two tabs with index 2 and mListMoni.
			case SUCCESS_MONI:
				if (currentTag == 2) {
					mMyDialog.dismiss();
					mIncludeNetwork.setVisibility(View.GONE);
					List<NoteTreeElementInfo> firstList = ((List<NoteTreeElementInfo>) msg.obj);
					mListMoni = new ArrayList<NoteTreeElementInfo>();
					if (firstList != null) {
						mListMoni.addAll(firstList);
					}
					if (mListMoni.size() == 0) {
						mEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mEmpty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.new_adapter_error_item, mListMoni, 2, mSubjectID);
						mListView.setAdapter(mTreeViewAdapter);
					}
				}
				break;
			// Mock-exam failure, following the same keep-what-is-shown rule.
			case FAILED_MONI:
				if (currentTag == 2) {
					mMyDialog.dismiss();
					mEmpty.setVisibility(View.GONE);
					if (mListMoni == null || mListMoni.size() == 0) {
						mIncludeNetwork.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case SUCCESS_MONI2:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * Order matters: findViewById fills the view and subject fields that every later step uses,
	 * initPopupView creates mMyDialog before initData may show it, and executeControl marks the
	 * chosen subject before any popup opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_error_collection);
		findViewById();
		initListener();
		initView();
		initPopupView();
		executeControl();
		initData();
		// The purchase-menu request runs on a worker thread and only later hides tabs through
		// refreshView.
		Utils.executeTask(new BuyMenusRunnable());
	}

	// 执行控制
	protected void executeControl() {
		// The key joins the user id and the parent subject with "_"; when nothing is stored the
		// else branch makes the title inert and removes its arrow.
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
		mListInfo = new ArrayList<ExamSubject>();
		if (!"".equals(mCurrentContent)) {
			SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
			// The parser returns a map, and the subject list sits under the key
			// "slidingMenuEaxmList".
			List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo.parser(mCurrentContent).get("slidingMenuEaxmList");
			Message msgInfo = new Message();
			if (listInfo != null && listInfo.size() > 0) {
				mListInfo.addAll(listInfo);
				// getTitleName also flags the entry matching mSubjectID as chosen, which the popup
				// later uses to skip reloading that subject.
				setTitle(getTitleName(mListInfo));
			}
			((ColorTextView) this.getTitleView()).setDrawRight(R.attr.new_arrow_down);
			this.getTitleView().setClickable(true);
			this.getTitleView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new popup is only opened when none is showing, so repeated taps do not
					// stack popups.
					if (popupWindow == null || !popupWindow.isShowing()) {
						showPopupWindow(ErrorActivity.this.getTitleView());
						((ColorTextView) ErrorActivity.this.getTitleView()).setDrawRight(R.attr.new_arrow_up);
					}
				}
			});

		} else {
			this.getTitleView().setClickable(false);
			((ColorTextView) this.getTitleView()).setDrawRight(-1);
		}
	}

	// 获取科目名称
	private String getTitleName(ArrayList<ExamSubject> listInfo) {
		// Fallback title used when no entry matches mSubjectID; for subjects with ids 5 and 7 and
		// mSubjectID 9, the title stays this text and no entry is flagged.
		String name = "错题练习";
		for (int i = 0; i < listInfo.size(); i++) {
			if (listInfo.get(i).getSubjectID() == mSubjectID) {
				// Only the first match is flagged and named, because the loop breaks right after
				// it.
				resetHashMap(i);
				name = listInfo.get(i).getExamName();
				break;
			}

		}
		return name;
	}

	/**
	 * Builds a new full-screen, focusable popup on each call; touching its content or dismissing
	 * it any other way restores the down arrow through the dismiss listener.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.new_item_exam, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				popupWindow.dismiss();
				// Returning false lets the touch still reach the list, so an item tap both
				// dismisses the popup and fires the item click.
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				((ColorTextView) ErrorActivity.this.getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});
		ListView listView = (ListView) contentView.findViewById(R.id.gridView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExamSubject examSubject = mListInfo.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Picking the already chosen subject only closes the popup; any other pick
				// switches mSubjectID, retitles, re-flags and reloads the current tab.
				if (!examSubject.isChoice()) {
					mSubjectID = examSubject.getSubjectID();
					ErrorActivity.this.setTitle(examSubject.getExamName());
					resetHashMap(position);
					initData();
				}
			}
		});
		// getItem returns the position itself, and each row's text is enabled only for the subject
		// flagged as chosen.
		ListAdapter listAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Recycled rows keep their TextView in a ViewHolder tag, so findViewById runs once
				// per inflated row.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName.setText(mListInfo.get(position).getExamName());
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return mListInfo.size();
			}
		};
		listView.setAdapter(listAdapter);
		// A background drawable is set before the popup is shown below the title view.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
	}

	/**
	 * Flags exactly the entry at position as chosen and clears the others; a position outside the
	 * list clears every flag.
	 */
	private void resetHashMap(int position) {
		for (int i = 0; i < mListInfo.size(); i++) {
			if (i == position) {
				mListInfo.get(i).setChoice(true);
			} else {
				mListInfo.get(i).setChoice(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the bottom register bar follows the current account's
		// tourist state after returning from login.
		if(ExamApplication.getAccountInfo().isTourist){
			lin_buttom.setVisibility(View.VISIBLE);
		}else{
			lin_buttom.setVisibility(View.GONE);
		}
		String packageName = Utils.getPackageName();
		// Only for the package named "wannengku" is the notify tag reset to 0.
		if ("wannengku".equalsIgnoreCase(packageName)) {
			setNotifyTag(0);
		}
	}

	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mJiaocaiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void initPopupView() {
		// The loading dialog is shown by initData when a tab has no cached response and dismissed
		// by mHandler.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}

	// find view
	private void findViewById() {
		mListView = (ListView) getContentView().findViewById(R.id.detail_list);
		mZhentiBtn = (ColorButton) getContentView().findViewById(R.id.btn_zhenti);
		mJiaocaiBtn = (ColorButton) getContentView().findViewById(R.id.btn_jiaocai);
		mMoniBtn = (ColorButton) getContentView().findViewById(R.id.btn_moni);
		mHeaderLineZhenti = (ColorTextView) getContentView().findViewById(R.id.tv_zhenti);
		mHeaderLineJiaocai = (ColorTextView) getContentView().findViewById(R.id.tv_jiocai);
		mHeaderLineMoni = (ColorTextView) getContentView().findViewById(R.id.tv_moni);
		mEmpty = (LinearLayout) getContentView().findViewById(R.id.personal_empty);
		mEmptyDip = (TextView) getContentView().findViewById(R.id.EmptyDip);
		mEmptyDip.setText("暂无错题");
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
		mIncludeNetwork = getContentView().findViewById(R.id.include_network);
		mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
		// The subject must be read here, before executeControl and initData, which both depend on
		// mSubjectID.
		mSubjectID = getIntent().getIntExtra("SubjectID", ExamApplication.getSubjectID());
		setTitle(getIntent().getStringExtra("SelectSubjectName"));
		lin_buttom = getContentView().findViewById(R.id.lin_buttom);
		ll_tv_regist = (TextView) getContentView().findViewById(R.id.ll_tv_regist);
		ll_tv_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The register link starts the login flow with argument 3.
				IntentUtil.startLoginPreActivity(ErrorActivity.this, 3);
			}
		});
	}

	private void initView() {
		mZhentiBtn.setText("真题错题");
		mJiaocaiBtn.setText("教材错题");
		mMoniBtn.setText("模考错题");
		mReLoading.setOnClickListener(this);
	}

	/**
	 * ExamApplication.startTag holds item ids wrapped in commas; a tab is hidden when its id is
	 * absent. With ",300,,306," the real-exam and textbook tabs stay and the mock tab is hidden;
	 * the error_real_text_item view is hidden only when both ",306," and ",310," are missing.
	 */
	private void refreshView() {
		String stringExtra = ExamApplication.startTag;
		Log.v("stringExtra", "stringExtra == " + stringExtra);
		if (!stringExtra.contains(",300,")) {
			getContentView().findViewById(R.id.rl_zhenti).setVisibility(View.GONE);
		}
		if (!stringExtra.contains(",306,")) {
			getContentView().findViewById(R.id.rl_jiaocai).setVisibility(View.GONE);
		}
		if (!stringExtra.contains(",310,")) {
			getContentView().findViewById(R.id.rl_moni).setVisibility(View.GONE);
		}
		if (!stringExtra.contains(",306,") && !stringExtra.contains(",310,")) {
			getContentView().findViewById(R.id.error_real_text_item).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies tab colours each time the activity starts, matching the current currentTag.
		setMode();
	}

	/**
	 * Highlights the selected tab's text and underline and gives the other two the plain colours;
	 * values of currentTag other than 0, 1 or 2 change nothing.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
			mHeaderLineJiaocai.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
			mHeaderLineJiaocai.setBackResource(R.attr.new_wenzi_cheng);
		} else if (currentTag == 2) {
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mJiaocaiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineJiaocai.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	/**
	 * Cache-then-network: the cache key joins the user id, the subject id and a per-tab suffix.
	 * With no cached value the dialog is shown and a fetch started; otherwise the cache is
	 * rendered at once and the fetch still runs to refresh it.
	 */
	private void initData() {
		if (currentTag == 0) {
			// 解析上次缓存
			// 显示缓存
			valueZhenti = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID + "#$$#ErrorActivityZhenti", "");
			if ("".equals(valueZhenti)) {
				mMyDialog.show();
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			} else {
				// Cached text goes through the same parser and mHandler path as network replies,
				// so both are rendered identically.
				showCacheZhenti(valueZhenti);
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			}
		} else if (currentTag == 1) {
			valueJiaocai = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID + "#$$#ErrorActivityJiaocai", "");
			if ("".equals(valueJiaocai)) {
				// If handing the task to the executor throws, the dialog is dismissed so it does
				// not stay up with no request running.
				try {
					mMyDialog.show();
					Utils.executeTask(new GetTextBookRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e1) {
					mMyDialog.dismiss();
				}
			} else {
				Log.d("exam8", "显示right的cache：" + valueJiaocai);
				showCacheJiaocai(valueJiaocai);
				Utils.executeTask(new GetTextBookRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			}
		} else if (currentTag == 2) {
			valueMoni = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectID + "#$$#ErrorActivityMoni", "");
			if ("".equals(valueMoni)) {
				try {
					mMyDialog.show();
					Utils.executeTask(new GetMoniRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e1) {
					mMyDialog.dismiss();
				}
			} else {
				showCacheMoni(valueMoni);
				Utils.executeTask(new GetMoniRunnalbe(mSubjectID, ExamApplication.getAccountInfo().userId));
			}
		}

		// Only in the "wannengku" package does the right title button open the notification
		// screen; its listener is set again on every initData call.
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			this.getbtn_right().setVisibility(View.VISIBLE);
			this.getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			this.getbtn_right().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TouristManager.onClick(ErrorActivity.this, 1, 0, false, new TouristManager.ClickListener() {

						@Override
						public void onClick() {
							MobclickAgent.onEvent(ErrorActivity.this, "V3_PersonalCenterNotify");
							Intent intent = new Intent(ErrorActivity.this, NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							// Opens the notification list with Flag "0" and a slide-in transition.
							startActivityForResult(intent, SUECESS_TEXT2);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}, -1);
				}
			});
		}
	}

	/**
	 * Parses cached real-exam text with the same parser as the network reply; a null map is
	 * reported as FAILED, otherwise the list under "SpecialFirstList" is posted as SUECESS.
	 */
	private void showCacheZhenti(String value) {
		NoteTopicParser spacialExamInfoParser = new NoteTopicParser("GetErrorResult", "ErrorList");
		HashMap<String, Object> hashMap = spacialExamInfoParser.parser(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("SpecialFirstList");
			Message msg = new Message();
			msg.what = SUECESS;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Cached textbook text uses ErrorTextBookParser, whose list sits under "ErrorTextBook".
	 */
	private void showCacheJiaocai(String value) {
		ErrorTextBookParser parser = new ErrorTextBookParser("ErrorList");
		HashMap<String, Object> hashMap = parser.parse(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {
			@SuppressWarnings("unchecked")
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
			Message msg = new Message();
			msg.what = SUECESS_TEXT;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Mock-exam cache uses the textbook parser and key as well, and posts its list as
	 * SUCCESS_MONI.
	 */
	private void showCacheMoni(String value) {
		ErrorTextBookParser parser = new ErrorTextBookParser("ErrorList");
		HashMap<String, Object> hashMap = parser.parse(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {
			@SuppressWarnings("unchecked")
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
			Message msg = new Message();
			msg.what = SUCCESS_MONI;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhenti:
			if (currentTag != 0) {
				currentTag = 0;
				doChange(0);
				setMode();
			}
			break;
		case R.id.btn_jiaocai:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(1);
				setMode();
			}
			break;
		case R.id.btn_moni:
			if (currentTag != 2) {
				currentTag = 2;
				doChange(2);
				setMode();
			}
			break;
		case R.id.reLoading:
			onReLoading();
			break;
		}
	};

	/**
	 * Hides the error view and reruns initData, which loads whichever tab is selected.
	 */
	private void onReLoading() {
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	/**
	 * Gives the selected tab's underline a height of 2 pixels and the other two 1 pixel, then
	 * hides the error view and loads the newly selected tab.
	 */
	private void doChange(int tag) {
		setMode();
		if (tag == 0) {
			ViewGroup.LayoutParams pZhenti = mHeaderLineZhenti.getLayoutParams();
			pZhenti.height = 2;
			mHeaderLineZhenti.setLayoutParams(pZhenti);
			ViewGroup.LayoutParams pJiaocai = mHeaderLineJiaocai.getLayoutParams();
			pJiaocai.height = 1;
			mHeaderLineJiaocai.setLayoutParams(pJiaocai);
			ViewGroup.LayoutParams pMoni = mHeaderLineMoni.getLayoutParams();
			pMoni.height = 1;
			mHeaderLineMoni.setLayoutParams(pMoni);
		} else if (tag == 1) {
			ViewGroup.LayoutParams pZhenti = mHeaderLineZhenti.getLayoutParams();
			pZhenti.height = 1;
			mHeaderLineZhenti.setLayoutParams(pZhenti);
			ViewGroup.LayoutParams pMoni = mHeaderLineMoni.getLayoutParams();
			pMoni.height = 1;
			mHeaderLineMoni.setLayoutParams(pMoni);
			ViewGroup.LayoutParams pJiaocai = mHeaderLineJiaocai.getLayoutParams();
			pJiaocai.height = 2;
			mHeaderLineJiaocai.setLayoutParams(pJiaocai);
		} else if (tag == 2) {
			ViewGroup.LayoutParams pZhenti = mHeaderLineZhenti.getLayoutParams();
			pZhenti.height = 1;
			mHeaderLineZhenti.setLayoutParams(pZhenti);
			ViewGroup.LayoutParams pJiaocao = mHeaderLineJiaocai.getLayoutParams();
			pJiaocao.height = 1;
			mHeaderLineJiaocai.setLayoutParams(pJiaocao);
			ViewGroup.LayoutParams pMoni = mHeaderLineMoni.getLayoutParams();
			pMoni.height = 2;
			mHeaderLineMoni.setLayoutParams(pMoni);
		}
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On an OK result for request 273: when "all" is true (its default), only textbook entries
		// whose ExamSiteId equals the returned one are marked bought; an absent id reads as -1.
		// When "all" is false, every entry is marked. The adapter is then given the updated list.
		if (requestCode == 273 && resultCode == RESULT_OK) {
			boolean infoAll = data.getBooleanExtra("all", true);
			if (infoAll) {
				int intExtra = data.getIntExtra("ExamSiteId", -1);
				for (int i = 0; i < mListJiaocai.size(); i++) {
					int examSiteId = mListJiaocai.get(i).ExamSiteId;
					if (examSiteId == intExtra) {
						mListJiaocai.get(i).BuyState = 1;
					}
				}
			} else {
				for (int i = 0; i < mListJiaocai.size(); i++) {
					mListJiaocai.get(i).BuyState = 1;
				}
			}
			mTreeViewAdapter.setList(mListJiaocai, true);
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}

	// 服务器获取真题错题数据；
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetError");
			String url = getNoteURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				NoteTopicParser spacialExamInfoParser = new NoteTopicParser("GetErrorResult", "ErrorList");
				String content = downloader.getContent();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = spacialExamInfoParser.parser(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					Log.d("exam8", "ErrorUrl+" + url);
					Log.d("exam8", "ErrorContent+" + content);
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("SpecialFirstList");
					Message msg = new Message();
					// The cache key uses the subject this request was made for.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID + "#$$#ErrorActivityZhenti", content);
					msg.what = SUECESS;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * The URL comes from the url_error format string filled with the subject id and then the
		 * user id.
		 */
		private String getNoteURL(String md5) {
			String url = String.format(getString(R.string.url_error), SubjectID, UserID);
			return url;
		}

	}

	/**
	 * Fetches the textbook list the same way, with ErrorTextBookParser, the "ErrorTextBook" key,
	 * the textbook cache key and the textbook message codes.
	 */
	class GetTextBookRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public GetTextBookRunnalbe(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				ErrorTextBookParser parser = new ErrorTextBookParser("ErrorList");
				Log.d("exam8", "ErrorTextUrl+" + url);
				String content = downloader.getContent();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> result = parser.parse(content);
				if (result == null) {
					mHandler.sendEmptyMessage(FAILED_TEXT);
				} else {
					@SuppressWarnings("unchecked")
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) result.get("ErrorTextBook");
					Message msg = new Message();
					// Cached under this request's own subject id, like the real-exam reply.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID + "#$$#ErrorActivityJiaocai", content);
					msg.what = SUECESS_TEXT;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			String url = String.format(getString(R.string.url_error_textbook), SubjectID, UserID);
			return url;
		}

	}

	/**
	 * Fetches the mock-exam list with the textbook parser but the url_error_moni URL, the mock
	 * cache key and the mock message codes.
	 */
	class GetMoniRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public GetMoniRunnalbe(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				ErrorTextBookParser parser = new ErrorTextBookParser("ErrorList");
				Log.d("exam8", "ErrorTextUrl+" + url);
				String content = downloader.getContent();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> result = parser.parse(content);
				if (result == null) {
					mHandler.sendEmptyMessage(FAILED_MONI);
				} else {
					@SuppressWarnings("unchecked")
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) result.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectID + "#$$#ErrorActivityMoni", content);
					msg.what = SUCCESS_MONI;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_MONI);
				e.printStackTrace();
			}
		}

		/**
		 * Builds the mock URL from url_error_moni with the subject and user ids.
		 */
		private String getTextBookURL() {
			String url = String.format(getString(R.string.url_error_moni), SubjectID, UserID);
			return url;
		}

	}

	/**
	 * 检查购买状态 异步线程
	 */
	class BuyMenusRunnable implements Runnable {
		@Override
		public void run() {
			// mSubjectID is read when the task runs, not when it was created.
			String URL = getBuyMenusUrl();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
				String resultString = downloader.getContent();
				List<BuyMenusInfo> buyMenusInfoList = buyMenusInfoParse.parser(resultString);
				if (buyMenusInfoList != null) {
					String startTag = "";
					for (int i = 0; i < buyMenusInfoList.size(); i++) {
						BuyMenusInfo buyMenusInfo = buyMenusInfoList.get(i);
						// Only items of type 30 are collected, each id wrapped in its own commas
						// so whole ids match: ids 30 and 306 give ",30,,306,", and a search for
						// ",306," cannot match ",30,".
						if (buyMenusInfo.getItemType() == 30) {
							startTag += ("," + buyMenusInfo.getItemId() + ",");
						}
					}
					// The result is written to an application-wide field and refreshView runs on
					// the UI thread because it changes views. A null list leaves startTag
					// unchanged and skips the refresh; exceptions are only printed.
					ExamApplication.startTag = startTag;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshView();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getBuyMenusUrl() {
			// The subject id is passed to the format string as text.
			String URL = String.format(getString(R.string.url_buy_menus), mSubjectID + "");
			return URL;
		}
	}

	/**
	 * Holds the subject-name TextView of a recycled popup row.
	 */
	class ViewHolder {
		TextView mTvName;
	}
}
