/*
 * Shows the signed-in user's saved questions for one subject in three tabs, each with its own
 * list, cache entry, parser and background download. initData picks the tab from currentTag and
 * renders any cached JSON from SharedPreferences at once. It then starts a Runnable that downloads
 * fresh data, stores the raw text under the same key and posts a result Message to mHandler, which
 * rebuilds the NoteTreeViewAdapter on the main thread. A success message is only applied while its
 * tab is still selected. The title can open a popup of the user's stored exam list to switch
 * SubjectID, and a separate download of menu items decides which tab rows stay visible.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.adapter.NoteTreeViewAdapter;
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

public class CollectActivity extends BaseActivity implements View.OnClickListener{
	private ListView mListView;
	private ColorButton mZhentiBtn;
	private ColorButton mJiaocaiBtn;
	private ColorButton mMoniBtn;
	/**
	 * Subject whose collections are loaded. It is set from the intent in initView and changed by
	 * the popup, and each download Runnable copies it when it is created.
	 */
	private int SubjectID;
	private ColorTextView mHeaderLineZhenti;
	private ColorTextView mHeaderLineJiaocai;
	private ColorTextView mHeaderLineMoni;
	private LinearLayout mEmpty;
	private TextView mEmptyDip;
	private View mIncludeNetwork;
	private Button mReLoading;
	private View lin_buttom;
	private TextView ll_tv_regist;
	/**
	 * 用户历史当前所创建和选择的试卷
	 */
	private String mCurrentContent;
	/**
	 * 存储SharedPreferences
	 */
	private MySharedPreferences mMySharedPreferences;
	/**
	 * 试卷集合
	 */
	private ArrayList<ExamSubject> mListInfo;
	// 定义PopupWindow
	private PopupWindow popupWindow;
	//加载对话框
	private MyDialog mMyDialog;
	/**
	 * Raw cached JSON for each tab, read in initData; an empty string means nothing is cached and
	 * makes the loading dialog appear.
	 */
	private String valueZhenti = "";
	private String valueJiaocai = "";
	private String valueMoni = "";
	/**
	 * Parsed items for each tab. Each is replaced by a fresh ArrayList on every applied success
	 * message and stays null until that tab first loads.
	 */
	private List<NoteTreeElementInfo> mListZhenti;
	private List<NoteTreeElementInfo> mListJiaocai;
	private List<NoteTreeElementInfo> mListMoni;
	private NoteTreeViewAdapter mTreeViewAdapter;
	/**
	 * Selected tab: 0 for the first button, 1 for the second, 2 for the third. It drives setMode,
	 * initData and which success messages the handler accepts.
	 */
	private int currentTag = 0;
	/**
	 * Message codes. Each tab has its own success and failure pair, so the handler can tell which
	 * list a reply belongs to.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 0x222;
	private final int SUECESS_TEXT = 0x333;
	private final int SUECESS_MONI = 0x777;
	private final int FAILED_TEXT = 0x444;
	private final int FAILED_MONI = 0x888;
	private final int SUECESS2 = 0x555;
	private final int SUECESS_TEXT2 = 0x666;
	private final int SUECESS_MONI2 = 0x999;
	/**
	 * Created together with the activity instance, so it runs on that thread's looper; this is
	 * where background results are allowed to touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				// Ignored unless the first tab is still selected, so a reply that arrives after
				// the user switched tabs does not replace the visible list.
				if (currentTag == 0) {
					mMyDialog.dismiss();
					mIncludeNetwork.setVisibility(View.GONE);
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>)msg.obj;
					// A new list is built instead of reusing the old one, so a null payload from
					// the parser becomes an empty list and leads to the empty view.
					mListZhenti = new ArrayList<NoteTreeElementInfo>();
					if(SpecialFirstList!=null){
						mListZhenti.addAll(SpecialFirstList);
					}
					// Returning here keeps the old adapter but hides it, and shows the empty panel
					// with its 暂无收藏 text instead.
					if(mListZhenti.size() ==0){
						mEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						return;
					}
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// The int argument 0, 1 or 2 matches the tab, and "collect" is passed along
					// with SubjectID; a new adapter is built for every applied result.
					mTreeViewAdapter = new NoteTreeViewAdapter(CollectActivity.this,R.layout.new_adapter_notetopic_item,mListZhenti,0,"collect",SubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
				break;
			case FAILED:
				// If this tab's list already holds items, for example from the cache, they stay
				// visible after a failed refresh. Only when nothing is loaded does the retry panel
				// replace the list.
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if (mListZhenti == null||mListZhenti.size()==0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case SUECESS_TEXT:
				// Second-tab counterpart of the SUECESS branch, applied only while currentTag is
				// 1.
				if (currentTag == 1) {
					mMyDialog.dismiss();
					mIncludeNetwork.setVisibility(View.GONE);
					List<NoteTreeElementInfo> firstList= (List<NoteTreeElementInfo>)msg.obj;
					mListJiaocai = new ArrayList<NoteTreeElementInfo>();
					if(firstList!=null){
						mListJiaocai.addAll(firstList);
					}
					if(mListJiaocai.size() ==0){
						mEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						return;
					}
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new NoteTreeViewAdapter(CollectActivity.this,R.layout.new_adapter_notetopic_item,mListJiaocai,1,"collect",SubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
				break;
				
			case FAILED_TEXT:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if (mListJiaocai == null|| mListJiaocai.size()==0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			// 2457 equals SUECESS_MONI2 (0x999); this case only closes the loading dialog and
			// hides the retry panel.
			case 2457:
				mMyDialog.dismiss();
				mIncludeNetwork.setVisibility(View.GONE);
				break;
			// 1638 equals SUECESS_TEXT2 (0x666), the same value used as the request code when the
			// notification screen is opened.
			case 1638:
				mIncludeNetwork.setVisibility(View.GONE);
				mMyDialog.dismiss();
				break;
			case SUECESS_MONI:
				// Third-tab counterpart, applied only while currentTag is 2.
				if (currentTag == 2) {
					mMyDialog.dismiss();
					mIncludeNetwork.setVisibility(View.GONE);
					List<NoteTreeElementInfo> firstList= (List<NoteTreeElementInfo>)msg.obj;
					mListMoni = new ArrayList<NoteTreeElementInfo>();
					if(firstList!=null){
						mListMoni.addAll(firstList);
					}
					if(mListMoni.size() ==0){
						mEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						return;
					}
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new NoteTreeViewAdapter(CollectActivity.this,R.layout.new_adapter_notetopic_item,mListMoni,2,"collect",SubjectID);
					mListView.setAdapter(mTreeViewAdapter);
				}
				break;
			case FAILED_MONI:
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.GONE);
				if (mListMoni == null||mListMoni.size()==0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. findViewById must fill the view fields before initListener and
		// initView use them. initView reads SubjectID before executeControl matches it against the
		// exam list. initPopupView creates mMyDialog before initData may show it. The menu
		// download starts last and runs alongside the collection download.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_error_collection);
		findViewById();
		initListener();
		initView();
		initPopupView();
		executeControl();
		initData();
		Utils.executeTask(new BuyMenusRunnable());
	}

	/**
	 * Reads the stored exam list JSON under the key "<userId>_<subject parent>". With a non-empty
	 * value the title becomes a dropdown trigger; otherwise it is made unclickable and its arrow
	 * is cleared with -1.
	 */
	protected void executeControl() {
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId+"_"+VersionConfig.getSubjectParent(), "");
		mListInfo = new ArrayList<ExamSubject>();
		if (!"".equals(mCurrentContent)) {
			// 如果用户有历史选择试卷则将历史试卷显示为当前默认试卷
			SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
			// The list under "slidingMenuEaxmList" may be null or empty, and in that case the
			// title text is left as it is.
			List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo.parser(mCurrentContent).get("slidingMenuEaxmList");
			Message message = new Message();
			if (listInfo!=null&&listInfo.size() > 0) {
				mListInfo.addAll(listInfo);
				setTitle(getTitleName(mListInfo));
			}
			((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
			getTitleView().setClickable(true);
			getTitleView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the popup only when none is showing and turns the arrow upward; the
					// popup's dismiss listener turns it back down.
					if (popupWindow == null
							|| !popupWindow.isShowing()) {
						showPopupWindow(getTitleView());
						((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_up);
					}
				}
			});
		} else {
			getTitleView().setClickable(false);
			((ColorTextView)getTitleView()).setDrawRight(-1);
		}
	}
	
	/**
	 * Returns the name of the exam whose subject ID equals SubjectID and marks that entry as
	 * chosen. With no match it returns the default 收藏 and leaves every choice flag unchanged.
	 * Example: entries with IDs 3 and 7 and SubjectID 7 return the second name and mark index 1.
	 */
	private String getTitleName(ArrayList<ExamSubject> mListInfo2) {
		String name = "收藏";
		for(int i=0;i<mListInfo2.size();i++){
			if(mListInfo2.get(i).getSubjectID()!=SubjectID)
				continue;
			name = mListInfo2.get(i).getExamName();
			resetHashMap(i);
			break;
		}
		return name;
	}
	/**
	 * popupWindow弹出
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		// A new PopupWindow and adapter are built on every opening. The window fills the space
		// below the anchor, and focusable is passed as true.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.new_item_exam, null);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 触摸内容区域时关闭
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// Touches that reach the content view close the popup; returning false leaves the
			// event unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		// 关闭时恢复标题的向下箭头
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});
		ListView listView = (ListView) contentView.findViewById(R.id.gridView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes mListInfo directly, because getItem returns only the position.
				// Choosing the subject that is already selected just closes the popup. Any other
				// choice updates SubjectID, the title and the choice flags, and then initData
				// reloads the current tab for the new subject.
				ExamSubject examSubject = mListInfo.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {// 存在并且是在展示
					popupWindow.dismiss();// 关闭
				}
				if (examSubject.isChoice()) {
					return;
				}
				SubjectID = examSubject.getSubjectID();
				setTitle(examSubject.getExamName());
				resetHashMap(position);
				initData();
				
			}
		});
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView
							.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName
						.setText(mListInfo.get(position).getExamName());
				// Only entries flagged as chosen are drawn enabled.
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return convertView;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position boxed as an Integer, not the ExamSubject.
				return position;
			}

			@Override
			public int getCount() {
				return mListInfo.size();
			}
		});

		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored below the title view passed in by the click handler.
		popupWindow.showAsDropDown(view);
	}
	
	/* 只将position处的试卷标记为已选 */
	private void resetHashMap(int position){
		// Sets exactly one flag to true when position is in range; a position outside the list
		// clears every flag.
		for(int i=0;i<mListInfo.size();i++){
			if(i==position){
				mListInfo.get(i).setChoice(true);
			}else{
				mListInfo.get(i).setChoice(false);
			}
		}
	}
	
	//定义ViewHolder存储ListView的item中的view
	class ViewHolder{
		TextView mTvName;
	}

	/**
	 * All three tab buttons share this activity's onClick.
	 */
	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mJiaocaiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}

	private void findViewById() {
		mListView = (ListView) getContentView().findViewById(R.id.detail_list);
		mZhentiBtn = (ColorButton) getContentView().findViewById(R.id.btn_zhenti);
		mJiaocaiBtn =(ColorButton) getContentView().findViewById(R.id.btn_jiaocai);
		mMoniBtn = (ColorButton) getContentView().findViewById(R.id.btn_moni);
		mHeaderLineZhenti = (ColorTextView)getContentView().findViewById(R.id.tv_zhenti);
		mHeaderLineJiaocai = (ColorTextView)getContentView().findViewById(R.id.tv_jiocai);
		mHeaderLineMoni = (ColorTextView)getContentView().findViewById(R.id.tv_moni);
		mEmpty = (LinearLayout) getContentView().findViewById(R.id.personal_empty);
		mEmptyDip = (TextView) getContentView().findViewById(R.id.EmptyDip);
		
		mEmptyDip.setText("暂无收藏");
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
		mIncludeNetwork = getContentView().findViewById(R.id.include_network);
		mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
		lin_buttom=getContentView().findViewById(R.id.lin_buttom);
		ll_tv_regist=(TextView)getContentView().findViewById(R.id.ll_tv_regist);
		// Opens the login flow from the bottom bar, which onResume shows only to tourist accounts.
		ll_tv_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.startLoginPreActivity(CollectActivity.this, 3);
			}
		});
		
	}

	private void initView() {
		mZhentiBtn.setText("真题收藏");
		mJiaocaiBtn.setText("教材收藏");
		mMoniBtn.setText("模考收藏");
		
		Intent intent = getIntent();
		// Falls back to the application's current subject when the intent carries no "SubjectID"
		// extra.
		SubjectID = intent.getIntExtra("SubjectID", ExamApplication.getSubjectID());
		((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
		mReLoading.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the tab colours for currentTag each time the activity becomes visible.
		setMode();
	}
	
	/**
	 * The selected tab gets the new_wenzi_cheng text colour and underline. The other tabs get
	 * new_wenzi_shen text and the divider colour. A currentTag outside 0–2 changes nothing.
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
	 * ExamApplication.startTag holds item IDs, each wrapped in commas, and is built by
	 * BuyMenusRunnable. Each tab row is hidden when its ID is absent. Example: IDs 300 and 310
	 * give ",300,,310,", which hides rl_jiaocai but keeps error_real_text_item because ",310," is
	 * present. Rows are only hidden here and never shown again.
	 */
	private void refreshView(){
		String tag = ExamApplication.startTag;
		// Matching with the surrounding commas keeps an ID such as 3000 from matching 300.
		if(!tag.contains(",300,")){
			getContentView().findViewById(R.id.rl_zhenti).setVisibility(View.GONE);
		}
		
		if(!tag.contains(",306,")){
			getContentView().findViewById(R.id.rl_jiaocai).setVisibility(View.GONE);
		}
		
		if(!tag.contains(",310,")){
			getContentView().findViewById(R.id.rl_moni).setVisibility(View.GONE);
		}
		
		if(!tag.contains(",306,")&&!tag.contains(",310,")){
			getContentView().findViewById(R.id.error_real_text_item).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Cache keys have the form "<userId>#$$#<SubjectID>#$$#CollectActivityZhenti", or the same
	 * with Jiaocai or Moni. For user 12 and subject 5 that is "12#$$#5#$$#CollectActivityZhenti",
	 * so each user, subject and tab has its own entry.
	 */
	private void initData() {
		
		if (currentTag == 0) {
			valueZhenti = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID + "#$$#" + "CollectActivityZhenti", "");
			// With no cache, the loading dialog is shown and the handler closes it when a result
			// arrives. With a cache, the cached list is posted for display at once and the
			// download refreshes it without the dialog.
			if ("".equals(valueZhenti)) {
				mMyDialog.show();
				Utils.executeTask(new SpacialExamRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
			} else {
				// showCacheZhenti only posts a Message, so the cached list is drawn on the main
				// loop, and the download's later result replaces it.
				showCacheZhenti(valueZhenti);
				
				Utils.executeTask(new SpacialExamRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
			}
		} else if (currentTag == 1) {
			valueJiaocai = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID + "#$$#" + "CollectActivityJiaocai", "");
			if ("".equals(valueJiaocai)) {
				// If submitting the task throws, the dialog is closed again.
				try {
					mMyDialog.show();
					Utils.executeTask(new GetTextBookRunnalbe (SubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e1) {

					mMyDialog.dismiss();
				}

			} else {
				Log.d("exam8", "显示right的cache："+valueJiaocai);
				showCacheJiaocai(valueJiaocai);
				Utils.executeTask(new GetTextBookRunnalbe (SubjectID, ExamApplication.getAccountInfo().userId));
			}
		}else if(currentTag == 2){
			
			valueMoni = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID + "#$$#" + "CollectActivityMoni", "");
			if ("".equals(valueMoni)) {
				try {
					mMyDialog.show();
					Utils.executeTask(new GetMoniRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
				} catch (Exception e1) {

					mMyDialog.dismiss();
				}

			} else {
				Log.d("exam8", "显示right的cache："+valueMoni);
				showCacheMoni(valueMoni);
				Utils.executeTask(new GetMoniRunnalbe(SubjectID, ExamApplication.getAccountInfo().userId));
			}
			
		}
		// Only when the package name equals "wannengku", ignoring case, is the right title button
		// set up. A click goes through TouristManager, whose inner listener records an analytics
		// event and starts NotificationMessageActivity with Flag "0" and request code 1638. The
		// listener is set again on every initData call.
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TouristManager.onClick(CollectActivity.this, 1, 0, false, new TouristManager.ClickListener() {
						
						@Override
						public void onClick() {
							MobclickAgent.onEvent(CollectActivity.this,"V3_PersonalCenterNotify");
							Intent intent = new Intent(CollectActivity.this, NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							startActivityForResult(intent, 1638);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}, -1);

				}
			});
		}
	}
	
	/**
	 * Parses cached JSON with the same parser and keys as the first-tab download and sends the
	 * result down the same handler path as a fresh reply; a null map becomes a FAILED message.
	 */
	private void showCacheZhenti(String value) {
		NoteTopicParser spacialExamInfoParser = new NoteTopicParser("GetFavorResult","FavorEntityList");
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserCollect(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>)hashMap.get("SpecialFirstList");
			Message msg = new Message();
			msg.what = SUECESS;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The second and third tabs both use ErrorTextBookParser with "FavorList" and read the list
	 * under "ErrorTextBook"; they differ only in their message codes.
	 */
	private void showCacheJiaocai(String value) {
		ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
		HashMap<String, Object> hashMap = parser.parse(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {
			List<NoteTreeElementInfo> SpecialFirstList  = (List<NoteTreeElementInfo>)hashMap.get("ErrorTextBook");
			Message msg = new Message();
			msg.what = SUECESS_TEXT;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}
	
	private void showCacheMoni(String value) {
		ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
		HashMap<String, Object> hashMap = parser.parse(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_MONI);
		} else {
			List<NoteTreeElementInfo> SpecialFirstList  = (List<NoteTreeElementInfo>)hashMap.get("ErrorTextBook");
			Message msg = new Message();
			msg.what = SUECESS_MONI;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhenti:
			// Tapping the selected tab does nothing. Otherwise currentTag is set before doChange,
			// so setMode and initData both see the new tab.
			if (currentTag != 0) {
				currentTag = 0;
				doChange(0);
			}
			
			break;
		case R.id.btn_jiaocai:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(1);
			}
			
			break;
		case R.id.btn_moni:
			if (currentTag != 2) {
				currentTag = 2;
				doChange(2);
			}
			
			break;
		case R.id.reLoading:
			// The retry button hides the error panel and reruns initData for the current tab.
			onReLoading();
			break;


		default:
			break;
		}
	}

	private void onReLoading() {
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}
	
	/**
	 * The selected tab's underline is made 2 pixels tall and the others 1 pixel, since
	 * LayoutParams heights are in pixels. setLayoutParams applies each change. Then the error
	 * panel is hidden and the tab is loaded.
	 */
	private void doChange(int b) {

		setMode();
		if (b == 0) {
			ViewGroup.LayoutParams pZhenti=mHeaderLineZhenti.getLayoutParams();
			pZhenti.height=2;
			mHeaderLineZhenti.setLayoutParams(pZhenti);
			ViewGroup.LayoutParams pJiaocai=mHeaderLineJiaocai.getLayoutParams();
			pJiaocai.height=1;
			mHeaderLineJiaocai.setLayoutParams(pJiaocai);
			ViewGroup.LayoutParams pMoni=mHeaderLineMoni.getLayoutParams();
			pMoni.height=1;
			mHeaderLineMoni.setLayoutParams(pMoni);
			
		} else if (b == 1) {
			ViewGroup.LayoutParams pZhenti=mHeaderLineZhenti.getLayoutParams();
			pZhenti.height=1;
			mHeaderLineZhenti.setLayoutParams(pZhenti);
			ViewGroup.LayoutParams pMoni=mHeaderLineMoni.getLayoutParams();
			pMoni.height=1;
			mHeaderLineMoni.setLayoutParams(pMoni);
			ViewGroup.LayoutParams pJiaocai=mHeaderLineJiaocai.getLayoutParams();
			pJiaocai.height=2;
			mHeaderLineJiaocai.setLayoutParams(pJiaocai);
			
		} else if (b == 2) {
			ViewGroup.LayoutParams pZhenti=mHeaderLineZhenti.getLayoutParams();
			pZhenti.height=1;
			mHeaderLineZhenti.setLayoutParams(pZhenti);
			ViewGroup.LayoutParams pJiaocao=mHeaderLineJiaocai.getLayoutParams();
			pJiaocao.height=1;
			mHeaderLineJiaocai.setLayoutParams(pJiaocao);
			ViewGroup.LayoutParams pMoni=mHeaderLineMoni.getLayoutParams();
			pMoni.height=2;
			mHeaderLineMoni.setLayoutParams(pMoni);
			
		}
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current adapter with its list as it stands now.
		if(mTreeViewAdapter!=null){
			mTreeViewAdapter.notifyDataSetChanged();
		}
		// The bottom bar with the login link is shown only to tourist accounts.
		if(ExamApplication.getAccountInfo().isTourist){
			lin_buttom.setVisibility(View.VISIBLE);
		}else{
			lin_buttom.setVisibility(View.GONE);
		}
		String packageName = Utils.getPackageName();
		if("wannengku".equalsIgnoreCase(packageName)){
			setNotifyTag(0);
		}
	}
	/* 从组的操作返回的结果，重新设置subject的 buystate为1 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request code 273 (0x111) with RESULT_OK and expects mListJiaocai and
		// mTreeViewAdapter to exist from a second-tab load. When the "all" extra is true or
		// absent, only items whose ExamSiteId equals the returned "ExamSiteId" (default -1) get
		// BuyState 1. When it is false, every item does.
		if(requestCode ==273 && resultCode == RESULT_OK)
		{
			if(data.getBooleanExtra("all", true))
			{
				int ExamSiteId= data.getIntExtra("ExamSiteId", -1);
				for(int i=0;i<mListJiaocai.size();i++)
				{
					int id = mListJiaocai.get(i).ExamSiteId;
					if(id == ExamSiteId)
					{
						mListJiaocai.get(i).BuyState = 1;
					}
				}
			}else
			{
				for(int i=0;i<mListJiaocai.size();i++)
				{
					mListJiaocai.get(i).BuyState = 1;
				}
			}
			// Hands the updated list back to the adapter and redraws it.
			mTreeViewAdapter.setList(mListJiaocai,true);
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Copies SubjectID and the user ID at creation, so a running download keeps the subject it was
	 * started for even if the user switches. The cache key is built from that copy as well.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID, UserID;

		public SpacialExamRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			// The URL is the url_favor template filled with the subject and user IDs, followed by
			// the code from Utils.buildSecureCode("GetFavor").
			String Md5 = Utils.buildSecureCode("GetFavor");
			String url = getFavorURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				NoteTopicParser spacialExamInfoParser = new NoteTopicParser("GetFavorResult","FavorEntityList");
				String content = downloader.getContent();
				// A null map from the parser and any exception during download or parsing both end
				// in a FAILED message.
				HashMap<String, Object> hashMap = spacialExamInfoParser.parserCollect(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>)hashMap.get("SpecialFirstList");
					Message msg = new Message();
					// The raw response is cached, not the parsed list, so showCacheZhenti can
					// parse it again later. The write happens on this background thread before the
					// message is posted.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID + "#$$#" + "CollectActivityZhenti", content);
					msg.what = SUECESS;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		private String getFavorURL(String Md5) {
			String url = String.format(getString(R.string.url_favor),SubjectID,UserID);
			url += Md5;
			return url;
		}
	}
	
	/**
	 * Same flow as SpacialExamRunnalbe, but with url_collect_textbook and no appended code,
	 * ErrorTextBookParser, the Jiaocai cache key and the second tab's message codes.
	 */
	class GetTextBookRunnalbe implements Runnable {
		int SubjectID, UserID;

		public GetTextBookRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {

			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
				String content = downloader.getContent();
				HashMap<String, Object> map = parser
						.parse(content);
				if (map == null) {
					mHandler.sendEmptyMessage(FAILED_TEXT);
				} else {
					
					List<NoteTreeElementInfo> mList = (List<NoteTreeElementInfo>)map.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID + "#$$#" + "CollectActivityJiaocai", content);
					msg.what = SUECESS_TEXT;
					msg.obj = mList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			String url = String.format(getString(R.string.url_collect_textbook),SubjectID,UserID
					);
			
			return url;
		}
	}
	
	/**
	 * Same flow as GetTextBookRunnalbe, but with url_collect_moni, the Moni cache key and the
	 * third tab's message codes.
	 */
	class GetMoniRunnalbe implements Runnable {
		int SubjectID, UserID;

		public GetMoniRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {

			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
				String content = downloader.getContent();
				HashMap<String, Object> map = parser
						.parse(content);
				if (map == null) {
					mHandler.sendEmptyMessage(FAILED_MONI);
				} else {
					
					List<NoteTreeElementInfo> mList = (List<NoteTreeElementInfo>)map.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"+SubjectID + "#$$#" + "CollectActivityMoni", content);
					msg.what = SUECESS_MONI;
					msg.obj = mList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_MONI);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			String url = String.format(getString(R.string.url_collect_moni),SubjectID,UserID
					);
			
			return url;
		}
	}
	
	
	/**
	 * Downloads menu items, collects the IDs of items whose type is 30 into
	 * ExamApplication.startTag, then posts refreshView to the main thread. A null list leaves
	 * startTag unchanged, and exceptions are only printed, so the tab rows then keep their
	 * visibility.
	 */
	class BuyMenusRunnable implements Runnable{

		@Override
		public void run() {
			String URL = getBuyMenusUrl();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
				String resultString = downloader.getContent();
				List<BuyMenusInfo> buyMenusInfoList = buyMenusInfoParse.parser(resultString);
				if(buyMenusInfoList!=null){
					
					String startTag = "";
					for(int i = 0;i<buyMenusInfoList.size();i++){
						BuyMenusInfo buyMenusInfo = buyMenusInfoList.get(i);
						// Example: items (type 30, id 300), (type 20, id 306) and (type 30, id
						// 310) give ",300,,310,".
						if(buyMenusInfo.getItemType()==30)
							startTag += ","+buyMenusInfo.getItemId()+",";
					}
					ExamApplication.startTag = startTag;
					Log.v("startTag", "ExamApplication.startTag = "+ExamApplication.startTag+",SubjectID = "+SubjectID);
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
			// Reads the outer SubjectID when the task runs, not when it was created, and passes it
			// as a string.
			String URL = String.format(getString(R.string.url_buy_menus), SubjectID+"");
			return URL;
		}
	}
}
