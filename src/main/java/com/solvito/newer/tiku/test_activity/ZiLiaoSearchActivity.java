/*
 * Runs a search screen for materials. On start it fetches a hot-search list into mHotList for
 * listview. On Enter it fetches the first page of keyword matches (page size 10) into mLists for
 * mListView and highlights the keyword in titles. Scrolling mListView to its last row fetches
 * later pages for the same keyword, coordinated through the shared fields page, listLength,
 * isLoadingMore and mSearchId. Every network call is a Runnable handed to Utils.executeTask that
 * parses the JSON reply and posts a message code to one of three Handlers, which update lists and
 * views. Tapping a result opens ZiLiaoDetaileActivity directly, tapping a hot item first fetches
 * the full article, and EventBus events raise a result's ViewCount.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ZiliaoHotInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * *@Description
 * 资料搜索页面 
 * 
 */
public class ZiLiaoSearchActivity extends BaseFragmentActivity implements OnClickListener{
	private TextView quxiao_back;
	private EditText mSearchInput;
	private ImageView mDeleteAllInput;
	private ListView listview;
	public ListView mListView;
	private LinearLayout hot_list_layout;
	private RelativeLayout empty_layout;
	private View footerView;
	private HotAdapter mHotAdapter;
	private ZiLiaoAdapter mAdapter;
	private MyDialog mMyDialog;
	/**
	 * Filled by GetListhotsearch on its worker and read by HotAdapter; it is appended to and never
	 * cleared, so the single request started in onCreate is its only source.
	 */
	private ArrayList<ZiliaoHotInfo> mHotList = new ArrayList<ZiliaoHotInfo>();
	/**
	 * One shared object that GetActiveFile overwrites field by field and mGetActiveHandler then
	 * passes to the detail screen; a second hot-item tap reuses the same instance.
	 */
	private ZiliaoListContentInfo mInfo = new ZiliaoListContentInfo();
	/**
	 * Keyword of the latest accepted search, set in serchByKeyWord and reused by the scroll
	 * listener, so further pages follow the same query even if the input box has since been
	 * edited.
	 */
	private String tempKeyWord = "";
	private ArrayList<ZiliaoListContentInfo> mLists = new ArrayList<ZiliaoListContentInfo>();
	/**
	 * Next page number a load-more request asks for: serchByKeyWord sets 1, a successful first
	 * page sets 2, and each accepted SUCCESS2 adds 1.
	 */
	private int page = 1;//分页标志位
	/**
	 * Number of rows in the most recently fetched page, written on the worker thread; the scroll
	 * listener compares it with the page size of 10 to decide whether more pages can exist.
	 */
	private int listLength;
	/**
	 * True from the moment a load-more request starts until mHandler receives SUCCESS2 or FAILED2,
	 * so repeated scroll stops at the bottom do not start parallel page requests.
	 */
	private boolean isLoadingMore;
	/**
	 * Counter raised by every new keyword search; GetActiveCodeFileList2 copies it when
	 * constructed, and mHandler drops a SUCCESS2 whose copy no longer matches, so a late page from
	 * an older keyword is not appended to new results.
	 */
	private int mSearchId;
	/**
	 * Message codes shared by all three handlers; SUCCESS2 and FAILED2 are only sent to mHandler,
	 * for load-more pages.
	 */
	private static final int SUCCESS=1;  
	private static final int FAILED=2;
	private static final int SUCCESS2=3;
	private static final int FAILED2=4;
	/**
	 * Order matters here: initView creates the views and mMyDialog before the dialog is shown, and
	 * the EventBus registration is undone in onDestroy. The hot-search request starts right away
	 * behind the loading dialog, which mHotHandler dismisses on either outcome.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_ziliao_search);
		hideTitleView();
		EventBus.getDefault().register(this);
		initView();
		setHeadLine(8);
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		Utils.executeTask(new GetListhotsearch());
	}
	
	/**
	 * 加载初始页面
	 */
	private void initView(){
		// The dialog is created first because onCreate shows it right after this method returns.
		mMyDialog = new MyDialog(this,R.style.dialog);
		quxiao_back = (TextView) findViewById(R.id.quxiao_back);
		quxiao_back.setOnClickListener(this);
		
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
		mDeleteAllInput.setOnClickListener(this);
		
		mSearchInput = (EditText) findViewById(R.id.edit_text);
        // Focus is requested and the soft keyboard asked to open so the user can type the query at
        // once.
        mSearchInput.setFocusable(true);  
        mSearchInput.setFocusableInTouchMode(true);  
        mSearchInput.requestFocus();      
        InputMethodManager inputManager =  
            (InputMethodManager)mSearchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        inputManager.showSoftInput(mSearchInput, 0);
		
		mSearchInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter triggers a search, so the matching key-up does not
				// search a second time; returning false leaves the event to the view's default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					hideSoftWindow();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);      
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					// The raw text is passed unchanged; serchByKeyWord rejects an empty string
					// with a toast.
					serchByKeyWord(mSearchInput.getText().toString());
				}
				return false;
			}
		});
		
        mSearchInput.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The clear-input icon is shown only while temp has characters and is hidden
                // otherwise.
                if(temp.length() > 0){
                    mDeleteAllInput.setVisibility(View.VISIBLE);
                }else{
                    mDeleteAllInput.setVisibility(View.INVISIBLE);
                }
                
            }
        });
        
        hot_list_layout = (LinearLayout) findViewById(R.id.hot_list_layout);
        // Two lists share the screen: listview shows hot searches inside hot_list_layout, and
        // mListView shows keyword results; the handlers switch which one is visible.
        listview = (ListView) findViewById(R.id.listview);
        mHotAdapter = new HotAdapter();
        listview.setAdapter(mHotAdapter);
        mListView = (ListView) findViewById(R.id.listview1);
        mAdapter = new ZiLiaoAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
//				滚动停止
				switch (scrollState) {  
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only when the last row, which can be the footer, is visible after
					// scrolling stops. Each such stop with listLength at 10 or more starts another
					// page request, unless one is still running.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// The 10 matches the page size sent in both request URLs, so a shorter
						// page means the end was reached. Example: a first search returning 7 rows
						// sets listLength to 7, and reaching the bottom then only shows the "暂无更多"
						// footer, with no request.
						if (listLength < 10) {
							addFooterView("暂无更多");
						} else if (!isLoadingMore) {
							isLoadingMore = true;
							addFooterView("加载中");
							// The request uses tempKeyWord rather than the current input text, and
							// reads page only when it runs.
							Utils.executeTask(new GetActiveCodeFileList2(tempKeyWord));
						}
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
        // Shown by mHandler when a keyword search yields no rows or fails.
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_back:
			hideSoftWindow();
			ZiLiaoSearchActivity.this.finish();
		case R.id.image_delete_all:
			mSearchInput.setText("");
			mDeleteAllInput.setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
		
	}
    
    /**
     * 隐藏软键盘
     */
    private void hideSoftWindow(){
        // The window token comes from the view lin_vod_searche, so hiding does not depend on which
        // view currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(findViewById(R.id.lin_vod_searche).getWindowToken(), 0);
    }
    
    /**
     * 输入关键字搜索之后显示搜索结果
     */
    private void serchByKeyWord(String keyWordStr){
    	// TextUtils.isEmpty covers both null and "", so an empty box only shows a toast and leaves
    	// the current results unchanged.
    	if (TextUtils.isEmpty(keyWordStr)) {
			ToastUtils.showToast(this, "请填写搜索关键词", 1000);
		} else {
			MobclickAgent.onEvent(this, "kaodian_search_click");
			mMyDialog.setTextTip("正在搜索中");
			mMyDialog.show();
			// The adapter keyword changes now, before results arrive, so rows still shown from the
			// previous search are highlighted with the new keyword on their next redraw.
			mAdapter.setKeyword(keyWordStr);
			// Resetting page and raising mSearchId before the task starts makes any load-more
			// still running for the old keyword be ignored when it returns.
			page = 1;
			tempKeyWord = keyWordStr;
			mSearchId++;
			Utils.executeTask(new GetActiveCodeFileList(keyWordStr));
		}
    }
    
    /**
     * Adapter over mLists; it reads the list directly, so mLists must be changed on the main
     * thread and followed by notifyDataSetChanged.
     */
    class ZiLiaoAdapter extends BaseAdapter{
    	String keyword;
		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// View-holder reuse: a new row view is inflated only when no recycled view is offered,
			// and its child lookups are cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_ziliao_content_list, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.title = (TextView)convertView.findViewById(com.baidu.fsg.api.R.id.title);
				holder.lable = (TextView)convertView.findViewById(R.id.lable);
				holder.read_num = (TextView)convertView.findViewById(R.id.read_num);
				holder.dolt = convertView.findViewById(R.id.dolt);
				holder.label_left = (ImageView) convertView.findViewById(R.id.label_left);
				holder.label_right = (ImageView) convertView.findViewById(R.id.label_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ZiliaoListContentInfo info = mLists.get(position);
			
			if(TextUtils.isEmpty(info.ShortTitle)){
				holder.title.setText("");
			}else if(!TextUtils.isEmpty(keyword)){
				String title = info.ShortTitle.replace(keyword, "<font color='" + ExamApplication.getInstance().getString(R.string.new_bg) + "'>" + keyword + "</font>");
				holder.title.setText(Html.fromHtml(title));
			}else{
				holder.title.setText(info.ShortTitle);
			}
			// Tag text is hidden with GONE when empty so the row does not keep space for it.
			if(TextUtils.isEmpty(info.Tag)){
				holder.lable.setText("");
				holder.lable.setVisibility(View.GONE);
			}else{
				holder.lable.setText(info.Tag);
				holder.lable.setVisibility(View.VISIBLE);
			}
			holder.read_num.setText(""+info.ViewCount);
			// A new listener is attached on each bind and captures this row's info, so a recycled
			// view always opens the item it currently shows.
			holder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ZiLiaoSearchActivity.this, "kaodian_liebiao_dianji");
					Intent intent = new Intent(ZiLiaoSearchActivity.this, ZiLiaoDetaileActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				}
			});
			// Each branch sets all three of dolt, label_left and label_right, since a recycled row
			// may still carry visibility and images from another LevelType. Types 1 and 2 show a
			// static left icon, 4 and 8 show an animated right icon started here, and any other
			// value shows only dolt.
			if (info.LevelType == 1) {
				holder.dolt.setVisibility(View.GONE);
				holder.label_left.setVisibility(View.VISIBLE);
				holder.label_right.setVisibility(View.GONE);
				holder.label_left.setImageResource(R.drawable.ziliao_zhiding_icon);
			} else if (info.LevelType == 2) {
				holder.dolt.setVisibility(View.GONE);
				holder.label_left.setVisibility(View.VISIBLE);
				holder.label_right.setVisibility(View.GONE);
				holder.label_left.setImageResource(R.drawable.ziliao_tuijian_icon);
			} else if (info.LevelType == 4) {
				holder.dolt.setVisibility(View.VISIBLE);
				holder.label_left.setVisibility(View.GONE);
				holder.label_right.setVisibility(View.VISIBLE);
				holder.label_right.setImageResource(R.drawable.ziliao_hot_anim_list);
				AnimationDrawable anim =(AnimationDrawable)holder.label_right.getDrawable();
				anim.start();
			} else if (info.LevelType == 8) {
				holder.dolt.setVisibility(View.VISIBLE);
				holder.label_left.setVisibility(View.GONE);
				holder.label_right.setVisibility(View.VISIBLE);
				holder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
				AnimationDrawable anim =(AnimationDrawable)holder.label_right.getDrawable();
				anim.start();
			} else {
				holder.dolt.setVisibility(View.VISIBLE);
				holder.label_left.setVisibility(View.GONE);
				holder.label_right.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Set by serchByKeyWord; a null or empty keyword makes getView show plain titles.
		 */
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		
		class ViewHolder{
			RelativeLayout layout;
			TextView title;
			TextView lable;
			TextView read_num;
			View dolt;
			ImageView label_left;
			ImageView label_right;
		}
	}
    
    /**
     * Removes the previous footer before adding a freshly inflated one, so mListView holds at most
     * one footer and its text reflects the latest state.
     */
    private void addFooterView(String str){
        if(footerView != null){
            mListView.removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(ZiLiaoSearchActivity.this).inflate(R.layout.ziliao_footer_view, null);
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        tv.setText(str);
        mListView.addFooterView(footerView);
    }
	/**
	 * 热门搜索
	 *
	 */
	class HotAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mHotList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.ziliao_hot_item_view, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.left_icon = (ImageView) convertView.findViewById(R.id.left_icon);
				holder.title = (TextView)convertView.findViewById(com.baidu.fsg.api.R.id.title);
				holder.right_icon = (ImageView) convertView.findViewById(R.id.right_icon);
				holder.count = (TextView)convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ZiliaoHotInfo info = mHotList.get(position);
			// Only positions 0 to 4 receive a left icon from the five ranked drawables; nothing is
			// set for later positions.
			if (position == 0) {
				holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon1);
			} else if (position == 1) {
				holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon2);
			} else if (position == 2) {
				holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon3);
			}else if (position == 3) {
				holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon4);
			}else if (position == 4) {
				holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon5);
			}
			holder.title.setText(info.Title);
			holder.count.setText(""+info.HotCount);
			// Same rule as the result list's right icon: LevelType 4 and 8 get a started
			// animation, and every other value hides the icon.
			if(info.LevelType == 4){
				holder.right_icon.setVisibility(View.VISIBLE);
				holder.right_icon.setImageResource(R.drawable.ziliao_hot_anim_list);
				AnimationDrawable anim =(AnimationDrawable)holder.right_icon.getDrawable();
				anim.start();
			}else if(info.LevelType == 8){
				holder.right_icon.setVisibility(View.VISIBLE);
				holder.right_icon.setImageResource(R.drawable.ziliao_new_anim_list);
				AnimationDrawable anim =(AnimationDrawable)holder.right_icon.getDrawable();
				anim.start();
			}else{
				holder.right_icon.setVisibility(View.GONE);
			}
			// A tap does not open the item directly: it fetches the full article by DetailId
			// through GetActiveFile, and mGetActiveHandler opens the detail screen once it
			// arrives.
			holder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.executeTask(new GetActiveFile(mHotList.get(position).DetailId)); 

				}
			});
			return convertView;
		}
		
		class ViewHolder{
			RelativeLayout layout;
			ImageView left_icon;
			TextView title;
			ImageView right_icon;
			TextView count;
		}
	}
	
	class GetListhotsearch implements Runnable{
		
		@Override
		public void run() {
			// The "1" fills the single argument of the url_hotsearch_GetList format string.
			final String url = getString(R.string.url_hotsearch_GetList,"1");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				// MsgCode 1 is treated as success; any other code, an empty Data array, or any
				// exception (including an absent Data array, where optJSONArray yields null) ends
				// in FAILED, which hides the hot section.
				if(jsonObject.optInt("MsgCode")==1){
					JSONArray Data = jsonObject.optJSONArray("Data");
					for (int i = 0; i < Data.length(); i++) {
						ZiliaoHotInfo info = new ZiliaoHotInfo();
						JSONObject jsb = Data.getJSONObject(i);
						info.Id = jsb.optInt("Id");
						info.SubjectParentId = jsb.optInt("SubjectParentId");
						info.SubjectLevelId = jsb.optInt("SubjectLevelId");
						info.SubjectId = jsb.optInt("SubjectId");
						info.BusinessType = jsb.optInt("BusinessType");
						info.Title = jsb.optString("Title");
						info.DetailId = jsb.optInt("DetailId");
						info.HotCount = jsb.optInt("HotCount");
						info.LevelType = jsb.optInt("LevelType");
						// Rows are added to mHotList from the worker thread, before SUCCESS tells
						// the adapter to refresh.
						mHotList.add(info);
					}
					if (mHotList.size() > 0) {
						mHotHandler.sendEmptyMessage(SUCCESS);
					} else {
						mHotHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHotHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHotHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Bound to the main thread because it is created while the activity is constructed; both
	 * outcomes dismiss the loading dialog shown in onCreate.
	 */
	private Handler mHotHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mMyDialog.dismiss();
				hot_list_layout.setVisibility(View.VISIBLE);
				mHotAdapter.notifyDataSetChanged();
				break;
			case FAILED:
				mMyDialog.dismiss();
				hot_list_layout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 获取资料数据
	 */
	class GetActiveCodeFileList implements Runnable{
		String keyword;
		GetActiveCodeFileList(String keyword) {
			this.keyword = keyword;
		}
		
		@Override
		public void run() {
			// Results are collected in a local list; the handler puts them into mLists on the
			// main thread and calls notifyDataSetChanged.
			final ArrayList<ZiliaoListContentInfo> list = new ArrayList<ZiliaoListContentInfo>();
			// Always page 1 with size 10; later pages go through GetActiveCodeFileList2, which
			// uses the page field.
			final String url = Utils.getURL(getString(R.string.url_GetActiveCodeFileListByKeyword,keyword,"1","10"));
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				if(jsonObject.optInt("MsgCode")==1){
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsb = jsonArray.getJSONObject(i);
						ZiliaoListContentInfo info = new ZiliaoListContentInfo();
						info.Id = jsb.optInt("Id");
						info.SubjectParentId = jsb.optInt("SubjectParentId");
						info.SubjectLevelId = jsb.optInt("SubjectLevelId");
						info.SubjectId = jsb.optInt("SubjectId");
						info.ShortTitle = jsb.optString("ShortTitle");
						info.LongTitle = jsb.optString("LongTitle");
						info.InitCount = jsb.optInt("InitCount");
						info.Price = jsb.optDouble("Price");
						info.Tag = jsb.optString("Tag");
						info.Summary = jsb.optString("Summary");
						info.FileContent = jsb.optString("FileContent");
						info.OrderNumber = jsb.optInt("OrderNumber");
						info.State = jsb.optBoolean("State");
						info.CreateTime = jsb.optString("CreateTime");
						info.UpdateTime = jsb.optString("UpdateTime");
						info.Operator = jsb.optString("Operator");
						info.RealViewCount = jsb.optInt("RealViewCount");
						info.ViewCount = jsb.optInt("ViewCount");
						info.ParentName = jsb.optString("ParentName");
						info.SubjectName = jsb.optString("SubjectName");
						info.GroupId = jsb.optInt("GroupId");
						info.LevelType = jsb.optInt("LevelType");
						list.add(info);
					}
					// listLength is set from the parsed count before the message is sent, so the
					// scroll listener later knows whether this first page was full.
					listLength = list.size();
					// An empty result set goes to FAILED, so no matches and a network error both
					// end by showing empty_layout.
					if (list.size() > 0) {
						mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, list));
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}
	
	class GetActiveCodeFileList2 implements Runnable{
		String keyword;
		/**
		 * Copied when the task is constructed on the main thread, not when it runs, so it
		 * identifies the search that was current when the user reached the bottom.
		 */
		int searchId = mSearchId;
		GetActiveCodeFileList2(String keyword) {
			this.keyword = keyword;
		}
		
		@Override
		public void run() {
			// page is read at run time and holds whatever mHandler last set, e.g. 2 right after a
			// first page loaded.
			final String url = Utils.getURL(getString(R.string.url_GetActiveCodeFileListByKeyword,keyword,page+"","10"));
			final ArrayList<ZiliaoListContentInfo> list = new ArrayList<ZiliaoListContentInfo>();
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				if(jsonObject.optInt("MsgCode")==1){
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					// Set before parsing, from the raw array length; if Data is absent,
					// optJSONArray returns null and this call throws, which the catch turns into
					// FAILED2.
					listLength = jsonArray.length();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsb = jsonArray.getJSONObject(i);
						ZiliaoListContentInfo info = new ZiliaoListContentInfo();
						info.Id = jsb.optInt("Id");
						info.SubjectParentId = jsb.optInt("SubjectParentId");
						info.SubjectLevelId = jsb.optInt("SubjectLevelId");
						info.SubjectId = jsb.optInt("SubjectId");
						info.ShortTitle = jsb.optString("ShortTitle");
						info.LongTitle = jsb.optString("LongTitle");
						info.InitCount = jsb.optInt("InitCount");
						info.Price = jsb.optDouble("Price");
						info.Tag = jsb.optString("Tag");
						info.Summary = jsb.optString("Summary");
						info.FileContent = jsb.optString("FileContent");
						info.OrderNumber = jsb.optInt("OrderNumber");
						info.State = jsb.optBoolean("State");
						info.CreateTime = jsb.optString("CreateTime");
						info.UpdateTime = jsb.optString("UpdateTime");
						info.Operator = jsb.optString("Operator");
						info.RealViewCount = jsb.optInt("RealViewCount");
						info.ViewCount = jsb.optInt("ViewCount");
						info.ParentName = jsb.optString("ParentName");
						info.SubjectName = jsb.optString("SubjectName");
						info.GroupId = jsb.optInt("GroupId");
						info.LevelType = jsb.optInt("LevelType");
						list.add(info);
					}
					if (jsonArray != null && jsonArray.length() > 0) {
						// The search id travels in arg1 so mHandler can compare it with mSearchId.
						mHandler.sendMessage(mHandler.obtainMessage(SUCCESS2, searchId, 0, list));
					} else {
						mHandler.sendEmptyMessage(FAILED2);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED2);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED2);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created during activity construction, so it runs on the main thread and is the place where
	 * mLists and the result views change.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if(mMyDialog != null){
					mMyDialog.dismiss();
				}
				// The first page was page 1, so the next load-more must ask for page 2.
				page=2;
				// Clearing before addAll replaces the previous keyword's results instead of
				// appending to them.
				mLists.clear();
				mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
				hot_list_layout.setVisibility(View.GONE);
				empty_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				break;
			case FAILED:
				if(mMyDialog != null){
					mMyDialog.dismiss();
				}
				// A failed or empty search clears old results and swaps the list for empty_layout.
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				hot_list_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS2:
				// isLoadingMore is cleared before the stale check, so even a response from an old
				// search lets a new load-more start.
				isLoadingMore = false;
				if (msg.arg1 != mSearchId) {
					break;
				}
				hot_list_layout.setVisibility(View.GONE);
				// Example: after a page of 10 rows is appended to a first page of 10, mLists holds
				// 20 rows and page goes from 2 to 3.
				mLists.addAll((ArrayList<ZiliaoListContentInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				page+=1;
				break;
			case FAILED2:
				// page stays unchanged, so the next stop at the bottom asks for the same page
				// again.
				isLoadingMore = false;
				hot_list_layout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 获取文章
	 */
	class GetActiveFile implements Runnable{
		int id;
		GetActiveFile(int id) {
			this.id = id;
		}
		
		@Override
		public void run() {
			// The id is the hot item's DetailId, formatted as text into url_GetActiveFile.
			final String url = getString(R.string.url_GetActiveFile,id+"");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				if(jsonObject.optInt("MsgCode")==1){
					JSONObject jsb = jsonObject.optJSONObject("Data");
					// Fields are written into the shared mInfo on the worker thread, then SUCCESS
					// hands that same object to the detail screen. If Data is missing,
					// optJSONObject returns null and the exception path sends FAILED.
					mInfo.Id = jsb.optInt("Id");
					mInfo.SubjectParentId = jsb.optInt("SubjectParentId");
					mInfo.SubjectLevelId = jsb.optInt("SubjectLevelId");
					mInfo.SubjectId = jsb.optInt("SubjectId");
					mInfo.ShortTitle = jsb.optString("ShortTitle");
					mInfo.LongTitle = jsb.optString("LongTitle");
					mInfo.InitCount = jsb.optInt("InitCount");
					mInfo.Price = jsb.optDouble("Price");
					mInfo.Tag = jsb.optString("Tag");
					mInfo.Summary = jsb.optString("Summary");
					mInfo.FileContent = jsb.optString("FileContent");
					mInfo.OrderNumber = jsb.optInt("OrderNumber");
					mInfo.State = jsb.optBoolean("State");
					mInfo.CreateTime = jsb.optString("CreateTime");
					mInfo.UpdateTime = jsb.optString("UpdateTime");
					mInfo.Operator = jsb.optString("Operator");
					mInfo.RealViewCount = jsb.optInt("RealViewCount");
					mInfo.ViewCount = jsb.optInt("ViewCount");
					mInfo.ParentName = jsb.optString("ParentName");
					mInfo.SubjectName = jsb.optString("SubjectName");
					mInfo.GroupId = jsb.optInt("GroupId");
					mInfo.LevelType = jsb.optInt("LevelType");
					mGetActiveHandler.sendEmptyMessage(SUCCESS);
				} else {
					mGetActiveHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mGetActiveHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only SUCCESS acts; after a failed fetch the user stays on this screen with no message.
	 */
	private Handler mGetActiveHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				Intent intent = new Intent(ZiLiaoSearchActivity.this, ZiLiaoDetaileActivity.class);
				intent.putExtra("info", mInfo);
				startActivity(intent);
				break;
			case FAILED:
				break;
				
			default:
				break;
			}
		};
	};
	 
	/**
	 * ThreadMode.MAIN delivers this on the main thread, so it may change mLists and notify the
	 * adapter directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(ZiLiaoEventBusMsg msg){
		// Only type-1 events count; the first row whose Id equals getMessgae() has its ViewCount
		// raised by one and the loop stops there, so later rows with the same Id are untouched. An
		// empty list skips the refresh.
		if (msg.getType()==1&&mLists!=null&&mLists.size()>0){
			for (int i = 0; i < mLists.size(); i++) {
				ZiliaoListContentInfo info = mLists.get(i);
				if(info.Id==msg.getMessgae()){
					info.ViewCount++;
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate so the bus stops delivering events to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}


}
