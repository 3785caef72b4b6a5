/*
 * Shows a list of hot searches when it opens, and swaps in keyword search results when
 * searchByTargKey is called, loading further pages as the user scrolls to the end. Each network
 * step is a Runnable handed to Utils.executeTask. It downloads JSON, parses it into info objects
 * and posts a message to one of three Handlers, which then change the shared lists, the page
 * counter and which layout is visible. searchCount stamps every search so that a load-more reply
 * belonging to an older search is thrown away. An EventBus subscription, registered in
 * onActivityCreated and removed in onDestroy, raises the view count of rows already on screen.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.newer.tiku.test_activity.ZiLiaoDetaileActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ZiliaoHotInfo;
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

public class ZiliaoSearchFragement extends BaseFragment {
	private LinearLayout hot_list_layout;//热门搜索的整体
	private ListView listview;//热门搜索的list
	private HotAdapter mHotAdapter;
	/**
	 * Hot-search rows appended by GetListhotsearch and drawn by HotAdapter; a tapped row's
	 * DetailId is what GetActiveFile fetches.
	 */
	private ArrayList<ZiliaoHotInfo> mHotList=new ArrayList<ZiliaoHotInfo>();
	public ListView mListView;
	private ZiLiaoAdapter mAdapter;
	/**
	 * One shared record that each GetActiveFile overwrites field by field, and that
	 * mGetActiveHandler then passes to the detail activity.
	 */
	private ZiliaoListContentInfo mInfo=new ZiliaoListContentInfo();
	/**
	 * The keyword from the last searchByTargKey call; load-more requests reuse it so later pages
	 * match the first.
	 */
	private String tempKeyWord="";
	/**
	 * Search result rows: SUCCESS replaces them, SUCCESS2 appends to them, and onEventMain changes
	 * their ViewCount in place.
	 */
	private ArrayList<ZiliaoListContentInfo> mLists=new ArrayList<ZiliaoListContentInfo>();
	/**
	 * Next page number for load-more. SUCCESS sets it to 2 once page 1 is in, and each accepted
	 * SUCCESS2 adds one, so after one extra page it is 3.
	 */
	private int page=1;
	private View footerView;
	/**
	 * Row count of the most recently fetched page. Pages are requested 10 at a time, so a value
	 * below 10 makes the scroll listener show the no-more footer instead of fetching.
	 */
	private int listLength;
	private MyDialog mMyDialog;
	private RelativeLayout empty_layout;
	/**
	 * Set when a load-more starts and cleared by SUCCESS2 or FAILED2, so repeated idle scroll
	 * events at the bottom send only one request at a time.
	 */
	private boolean isLoadingMore=false;
	/**
	 * Incremented on every search; GetActiveCodeFileList2 records its value when built, and
	 * SUCCESS2 compares that value against the current one.
	 */
	private int searchCount=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout goes to BaseFragment through setContentView, and initView must find its views
        // in this inflated tree before the base class returns the fragment's view.
        View view = inflater.inflate(R.layout.new_fragment_ziliao_search, null);
		setContentView(view);
		initView(view);
		return super.onCreateView(inflater, container, savedInstanceState);
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEventMain receives events only
		// between those two callbacks.
		EventBus.getDefault().register(this);
		// mMyDialog was created by initView during onCreateView, so it exists by now; mHotHandler
		// dismisses it whether the hot list loads or fails.
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		Utils.executeTask(new GetListhotsearch());

	}
	/**
	 * Sets up the hot list (listview) and the results list (listview1); only the results list
	 * pages on scroll.
	 */
	private void initView(View view){

		
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);
		hot_list_layout=(LinearLayout) view.findViewById(R.id.hot_list_layout);
		listview=(ListView) view.findViewById(R.id.listview);
		mHotAdapter=new HotAdapter();
		listview.setAdapter(mHotAdapter);
		
		mListView=(ListView) view.findViewById(R.id.listview1);
		mAdapter=new ZiLiaoAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Paging is checked only when scrolling comes to rest with the last item
					// visible. A short last page just changes the footer text; otherwise one
					// request is sent with the current keyword and page.
					if(view.getLastVisiblePosition()==view.getCount()-1){
						if(listLength<10){
							addFooterView("暂无更多");
						}else if(!isLoadingMore){
							isLoadingMore=true;
							addFooterView("加载中");
							Utils.executeTask(new GetActiveCodeFileList2(tempKeyWord));
						}
					}
					
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
	
	}
	
	/**
	 * Starts a fresh search. It resets page to 1, clears the rows at once so stale results vanish
	 * while waiting, and bumps searchCount so any load-more still in flight is ignored when it
	 * returns. GetActiveCodeFileList then fetches page 1.
	 */
	public void searchByTargKey(String keyWord){
		MobclickAgent.onEvent(getActivity(), "kaodian_search_click");
		mMyDialog.setTextTip("正在搜索中");
		mMyDialog.show();
		tempKeyWord=keyWord;
		// The adapter keeps its own copy of the keyword so getView can highlight it in titles.
		mAdapter.setKeyword(tempKeyWord);
		page=1;
		searchCount++;
		mLists.clear();
		mAdapter.notifyDataSetChanged();
		Utils.executeTask(new GetActiveCodeFileList(tempKeyWord));
	}
	/**
	 * Removes any previous footer before adding the new one, so the results list carries at most
	 * one footer.
	 */
	private void addFooterView(String str){
		if(footerView!=null){
			mListView.removeFooterView(footerView);
		}
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ziliao_footer_view, null);
		TextView tv=(TextView) footerView.findViewById(R.id.tv);
		tv.setText(str);
		mListView.addFooterView(footerView);
	}
	/////////////////////////////////////////数据更新///////////////////////////////////////////////
	class ZiLiaoAdapter extends BaseAdapter{
		/**
		 * The term to highlight; when it is null or empty, titles are shown as plain text.
		 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder=null;
		    	if(convertView==null){
		    		holder=new ViewHolder();
		    		convertView=getLayoutInflater().inflate(R.layout.item_ziliao_content_list, null);
		    		holder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
		    		holder.title=(TextView) convertView.findViewById(R.id.title);
		    		holder.lable=(TextView) convertView.findViewById(R.id.lable);
		    		holder.read_num=(TextView) convertView.findViewById(R.id.read_num);
		    		holder.dolt=convertView.findViewById(R.id.dolt);
		    		holder.label_left=(ImageView) convertView.findViewById(R.id.label_left);
		    		holder.label_right=(ImageView) convertView.findViewById(R.id.label_right);
		    		convertView.setTag(holder);
		    	}else{
		    		holder=(ViewHolder) convertView.getTag();
		    	}
		    	final ZiliaoListContentInfo info=mLists.get(position);
		    	if(TextUtils.isEmpty(info.ShortTitle)){
		    		holder.title.setText("");
		    	}else{
		    		// String.replace swaps every literal occurrence, wrapping each one in a font
		    		// tag coloured from a string resource, and Html.fromHtml renders it. For
		    		// example, keyword "ab" in title "abcab" gives two coloured spans.
		    		if(!TextUtils.isEmpty(keyword)) {
		    			String title = info.ShortTitle.replace(keyword,
				                "<font color='" + ExamApplication.getInstance().getString(R.string.new_bg) + "'>" + keyword + "</font>");
				        holder.title.setText(Html.fromHtml(title));
		    		}else{
		    			 holder.title.setText(info.ShortTitle);	
		    		}
		    		
		    	}
		    	// An empty Tag hides the label entirely, so recycled rows don't keep an older
		    	// row's label.
		    	if(TextUtils.isEmpty(info.Tag)){
		    		holder.lable.setText("");
		    		holder.lable.setVisibility(View.GONE);
		    	}else{
		    		holder.lable.setText(info.Tag);//标签
		    		holder.lable.setVisibility(View.VISIBLE);
		    	}
		    	holder.read_num.setText(""+info.ViewCount);//浏览次数
		    	
		    	// The listener is set again on every bind because rows are recycled; it captures
		    	// this position's info for the detail activity.
		    	holder.layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "kaodian_liebiao_dianji");
				    	Intent intent=new Intent(getActivity(), ZiLiaoDetaileActivity.class);
				    	intent.putExtra("info", info);
				    	startActivity(intent);
					}
				});
		    	// LevelType 1 and 2 show a static left badge and hide the dot. Types 4 and 8 show
		    	// an animated right badge, which is started here; the cast assumes those drawables
		    	// are animation lists. Any other value shows only the dot.
		    	if(info.LevelType==1){
		    		holder.dolt.setVisibility(View.GONE);
					holder.label_left.setVisibility(View.VISIBLE);
					holder.label_right.setVisibility(View.GONE);
					holder.label_left.setImageResource(R.drawable.ziliao_zhiding_icon);
		    	}else if(info.LevelType==2){
		    		holder.dolt.setVisibility(View.GONE);
					holder.label_left.setVisibility(View.VISIBLE);
					holder.label_right.setVisibility(View.GONE);
					holder.label_left.setImageResource(R.drawable.ziliao_tuijian_icon);
		    	}else if(info.LevelType==4){
		    		holder.dolt.setVisibility(View.VISIBLE);
		    		holder.label_left.setVisibility(View.GONE);
					holder.label_right.setVisibility(View.VISIBLE);
					holder.label_right.setImageResource(R.drawable.ziliao_hot_anim_list);
					AnimationDrawable anim=(AnimationDrawable) holder.label_right.getDrawable();
					anim.start();
		    	}else if(info.LevelType==8){
		    		holder.dolt.setVisibility(View.VISIBLE);
		    		holder.label_left.setVisibility(View.GONE);
					holder.label_right.setVisibility(View.VISIBLE);
					holder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
					AnimationDrawable anim=(AnimationDrawable) holder.label_right.getDrawable();
					anim.start();
		    	}else{
		    		holder.dolt.setVisibility(View.VISIBLE);
		    		holder.label_left.setVisibility(View.GONE);
					holder.label_right.setVisibility(View.GONE);
		    	}
			return convertView;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		/**
		 * Caches the row's child views in the tag so recycled rows skip findViewById.
		 */
		class ViewHolder{
			RelativeLayout layout;
			TextView title;
			TextView lable;
			TextView read_num;
			View dolt;
			ImageView label_left,label_right;
		}
	}
	
	/**
	 * Fetches the next page for load-more. searchNo is captured when the object is built, which
	 * records the search that was current when the scroll asked for more.
	 */
	class GetActiveCodeFileList2 implements Runnable{
		String keyword;
		int searchNo=searchCount;
		GetActiveCodeFileList2(String keyword){
			this.keyword=keyword;
		}
		@Override
		public void run() {
			// getString needs an attached fragment; once it is detached, the task does nothing and
			// sends no message.
			if(isAdded()){
				// page is read when the task runs, and the row count is fixed at "10", the same
				// size the scroll listener's check of listLength relies on.
				String url=getString(R.string.url_GetActiveCodeFileListByKeyword,keyword,""+page,"10");
				try {
					HttpDownload download=new HttpDownload(url);
					String downloadContent=download.getContent();
					JSONObject jsonObject=new JSONObject(downloadContent);
					if(jsonObject.optInt("MsgCode")==1){
						JSONArray jsonArray=jsonObject.optJSONArray("Data");
						// The raw page size is stored before parsing, and the next scroll uses it
						// to decide whether more pages exist.
						listLength=jsonArray.length();
						ArrayList<ZiliaoListContentInfo> rows=new ArrayList<ZiliaoListContentInfo>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsb=jsonArray.getJSONObject(i);
							ZiliaoListContentInfo info=new ZiliaoListContentInfo();
							info.Id =jsb.optInt("Id");
							info.SubjectParentId =jsb.optInt("SubjectParentId");
							info.SubjectLevelId =jsb.optInt("SubjectLevelId");
							info.SubjectId =jsb.optInt("SubjectId");
							info.ShortTitle =jsb.optString("ShortTitle");
							info.LongTitle =jsb.optString("LongTitle");
							info.InitCount =jsb.optInt("InitCount");
							info.Price =jsb.optDouble("Price");
							info.Tag =jsb.optString("Tag");
							info.Summary =jsb.optString("Summary");
							info.FileContent =jsb.optString("FileContent");
							info.OrderNumber =jsb.optInt("OrderNumber");
							info.State =jsb.optBoolean("State");
							info.CreateTime =jsb.optString("CreateTime");
							info.UpdateTime =jsb.optString("UpdateTime");
							info.Operator =jsb.optString("Operator");
							info.RealViewCount =jsb.optInt("RealViewCount");
							info.ViewCount =jsb.optInt("ViewCount");
							info.ParentName =jsb.optString("ParentName");
							info.SubjectName =jsb.optString("SubjectName");
							info.GroupId =jsb.optInt("GroupId");
							info.LevelType=jsb.optInt("LevelType");
							// Collected here; SUCCESS2 appends them on the main thread unless a new
							// search has started since.
							rows.add(info);
						}
						// A non-empty page goes out as SUCCESS2 with searchNo in arg1. An empty
						// page, a MsgCode other than 1, or any exception sends FAILED2, which only
						// clears the loading flag.
						if(jsonArray!=null&&jsonArray.length()>0){
							mHandler.obtainMessage(SUCCESS2, searchNo, 0, rows).sendToTarget();
						}else{
							mHandler.sendEmptyMessage(FAILED2);
						}
					}else{
						mHandler.sendEmptyMessage(FAILED2);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAILED2);
					e.printStackTrace();
				}
			}
		
		}
	}
	/**
	 * Fetches page 1 of a search; the page argument is always "1", and page advancing happens in
	 * the handlers.
	 */
	class GetActiveCodeFileList implements Runnable{
		String keyword;
		GetActiveCodeFileList(String keyword){
			this.keyword=keyword;
		}
		@Override
		public void run() {
			if(isAdded()){
				// Rows are collected here and added to the list on the main thread by SUCCESS.
				ArrayList<ZiliaoListContentInfo> rows=new ArrayList<ZiliaoListContentInfo>();
				String url=getString(R.string.url_GetActiveCodeFileListByKeyword,keyword,"1","10");
				try {
					HttpDownload download=new HttpDownload(url);
					String downloadContent=download.getContent();
					JSONObject jsonObject=new JSONObject(downloadContent);
					if(jsonObject.optInt("MsgCode")==1){
						JSONArray jsonArray=jsonObject.optJSONArray("Data");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsb=jsonArray.getJSONObject(i);
							ZiliaoListContentInfo info=new ZiliaoListContentInfo();
							info.Id =jsb.optInt("Id");
							info.SubjectParentId =jsb.optInt("SubjectParentId");
							info.SubjectLevelId =jsb.optInt("SubjectLevelId");
							info.SubjectId =jsb.optInt("SubjectId");
							info.ShortTitle =jsb.optString("ShortTitle");
							info.LongTitle =jsb.optString("LongTitle");
							info.InitCount =jsb.optInt("InitCount");
							info.Price =jsb.optDouble("Price");
							info.Tag =jsb.optString("Tag");
							info.Summary =jsb.optString("Summary");
							info.FileContent =jsb.optString("FileContent");
							info.OrderNumber =jsb.optInt("OrderNumber");
							info.State =jsb.optBoolean("State");
							info.CreateTime =jsb.optString("CreateTime");
							info.UpdateTime =jsb.optString("UpdateTime");
							info.Operator =jsb.optString("Operator");
							info.RealViewCount =jsb.optInt("RealViewCount");
							info.ViewCount =jsb.optInt("ViewCount");
							info.ParentName =jsb.optString("ParentName");
							info.SubjectName =jsb.optString("SubjectName");
							info.GroupId =jsb.optInt("GroupId");
							info.LevelType=jsb.optInt("LevelType");
							rows.add(info);
						}
						// Only page 1 is collected here, so its size equals the size of page 1.
						listLength=rows.size();
						// An empty first page is sent as FAILED, so the user sees the empty layout
						// rather than a blank list.
						if(rows.size()>0){
							mHandler.obtainMessage(SUCCESS, rows).sendToTarget();
						}else{
							mHandler.sendEmptyMessage(FAILED);
						}
					}else{
						mHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Draws the hot-search rows. Positions 0 through 4 each get their own rank icon, and LevelType
	 * 4 or 8 adds an animated right icon.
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
			ViewHolder holder=null;
	    	if(convertView==null){
	    		holder=new ViewHolder();
	    		convertView=getLayoutInflater().inflate(R.layout.ziliao_hot_item_view, null);
	    		holder.layout=(RelativeLayout)convertView.findViewById(R.id.layout);
	    		holder.left_icon=(ImageView) convertView.findViewById(R.id.left_icon);
	    		holder.title=(TextView) convertView.findViewById(R.id.title);
	    		holder.right_icon=(ImageView) convertView.findViewById(R.id.right_icon);
	    		holder.count=(TextView) convertView.findViewById(R.id.count);
	    		convertView.setTag(holder);
	    	}else{
	    		holder=(ViewHolder) convertView.getTag();
	    	}
	    	ZiliaoHotInfo info=mHotList.get(position);
	    	if(position==0){
	    		holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon1);
	    	}else if(position==1){
	    		holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon2);
	    	}else if(position==2){
	    		holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon3);
	    	}else if(position==3){
	    		holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon4);
	    	}else if(position==4){
	    		holder.left_icon.setImageResource(R.drawable.ziliao_hot_list_itme_left_icon5);
	    	}
	    	holder.title.setText(info.Title);
	    	holder.count.setText(info.HotCount+"");
	    	if(info.LevelType==4){
	    		holder.right_icon.setVisibility(View.VISIBLE);
		    	holder.right_icon.setImageResource(R.drawable.ziliao_hot_anim_list);
		    	AnimationDrawable anim=(AnimationDrawable) holder.right_icon.getDrawable();
				anim.start();
	    	}else if(info.LevelType==8){
	    		holder.right_icon.setVisibility(View.VISIBLE);
		    	holder.right_icon.setImageResource(R.drawable.ziliao_new_anim_list);
		    	AnimationDrawable anim=(AnimationDrawable) holder.right_icon.getDrawable();
				anim.start();
	    	}else{
	    		holder.right_icon.setVisibility(View.GONE);
	    	}
	    	
	    	// A tap doesn't open the row directly. It fetches the full record by DetailId through
	    	// GetActiveFile, and mGetActiveHandler opens the detail screen once that arrives.
	    	holder.layout.setOnClickListener(new View.OnClickListener() {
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
	/////////////////////////////////////////数据请求///////////////////////////////////////////////
	private static final int SUCCESS=1;
	private static final int FAILED=2;
	private static final int SUCCESS2=3;
	private static final int FAILED2=4;
	/**
	 * Acts only on SUCCESS, opening the detail screen with mInfo; a FAILED message changes nothing
	 * on screen.
	 */
	private Handler mGetActiveHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				Intent intent=new Intent(getActivity(),ZiLiaoDetaileActivity.class);
				intent.putExtra("info", mInfo);
				startActivity(intent);
				break;
			}
		};
	};
	/**
	 * Shows the hot list when rows arrived and hides its whole section when the fetch failed or
	 * returned nothing.
	 */
	private Handler mHotHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mMyDialog.dismiss();
				hot_list_layout.setVisibility(View.VISIBLE);
				mHotAdapter.notifyDataSetChanged();
				showContentView(true);
				
				break;
			case FAILED:
				mMyDialog.dismiss();
				hot_list_layout.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * Applies search results. SUCCESS replaces the rows and shows the list; FAILED hides both
	 * lists and shows the empty layout; SUCCESS2 and FAILED2 handle load-more replies.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if(mMyDialog!=null)mMyDialog.dismiss();
				// Page 1 has just arrived, so the next load-more must ask for page 2.
				page=2;
				mLists.clear();
				mLists.addAll((ArrayList<ZiliaoListContentInfo>)msg.obj);
				hot_list_layout.setVisibility(View.GONE);
				empty_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				showContentView(true);
				break;
			case FAILED:
				if(mMyDialog!=null)mMyDialog.dismiss();
				showContentView(true);
				hot_list_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS2:
				// The loading flag is cleared before the staleness check, so even a discarded
				// reply lets paging resume. Example: a load-more sent during search 1 returns
				// after search 2 began, so arg1 is 1 and searchCount is 2; the rows and page stay
				// untouched.
				hot_list_layout.setVisibility(View.GONE);
				isLoadingMore=false;
				// A page requested before the latest search started is dropped.
				if(msg.arg1!=searchCount)break;
				mLists.addAll((ArrayList<ZiliaoListContentInfo>)msg.obj);
				mAdapter.notifyDataSetChanged();
				page+=1;
				break;
			case FAILED2:
				hot_list_layout.setVisibility(View.GONE);
				isLoadingMore=false;
			}
		};
	};
	/**
	 * Fetches the hot-search list once, when the activity is created, and appends each entry to
	 * mHotList.
	 */
	class GetListhotsearch implements Runnable{
		@Override
		public void run() {
			if(isAdded()){
				String url=getString(R.string.url_hotsearch_GetList,"1");
				try {
					HttpDownload download=new HttpDownload(url);
					String downloadContent=download.getContent();
					JSONObject jsonObject=new JSONObject(downloadContent);
					if(jsonObject.optInt("MsgCode")==1){
						JSONArray jsonArray=jsonObject.optJSONArray("Data");
						for(int i=0;i<jsonArray.length();i++){
							ZiliaoHotInfo info =new ZiliaoHotInfo();
							JSONObject jsb=jsonArray.getJSONObject(i);
		                    info.Id = jsb.optInt("Id");
		                    info.SubjectParentId = jsb.optInt("SubjectParentId");
		                    info.SubjectLevelId = jsb.optInt("SubjectLevelId");
		                    info.SubjectId = jsb.optInt("SubjectId");
		                    info.BusinessType = jsb.optInt("BusinessType");
		                    info.Title = jsb.optString("Title");
		                    info.DetailId = jsb.optInt("DetailId");
		                    info.HotCount = jsb.optInt("HotCount");
		                    info.LevelType = jsb.optInt("LevelType");
							mHotList.add(info);
						}
							// SUCCESS is sent only when at least one hot row exists; otherwise the
							// section is hidden.
							if(mHotList.size()>0){
								mHotHandler.sendEmptyMessage(SUCCESS);
							}else{
								mHotHandler.sendEmptyMessage(FAILED);
							}
					}else{
						mHotHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					mHotHandler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one full record by id into the shared mInfo, then signals mGetActiveHandler to open
	 * it. Overlapping taps write into the same object.
	 */
	class GetActiveFile implements Runnable{
		int id;
		GetActiveFile(int id){
			this.id=id;
		}
		@Override
		public void run() {
			if(isAdded()){
				String url=getString(R.string.url_GetActiveFile,""+id);
				try {
					HttpDownload download=new HttpDownload(url);
					String downloadContent=download.getContent();
					JSONObject jsonObject=new JSONObject(downloadContent);
					if(jsonObject.optInt("MsgCode")==1){
						JSONObject jsb =jsonObject.optJSONObject("Data");
						mInfo.Id =jsb.optInt("Id");
						mInfo.SubjectParentId =jsb.optInt("SubjectParentId");
						mInfo.SubjectLevelId =jsb.optInt("SubjectLevelId");
						mInfo.SubjectId =jsb.optInt("SubjectId");
						mInfo.ShortTitle =jsb.optString("ShortTitle");
						mInfo.LongTitle =jsb.optString("LongTitle");
						mInfo.InitCount =jsb.optInt("InitCount");
						mInfo.Price =jsb.optDouble("Price");
						mInfo.Tag =jsb.optString("Tag");
						mInfo.Summary =jsb.optString("Summary");
						mInfo.FileContent =jsb.optString("FileContent");
						mInfo.OrderNumber =jsb.optInt("OrderNumber");
						mInfo.State =jsb.optBoolean("State");
						mInfo.CreateTime =jsb.optString("CreateTime");
						mInfo.UpdateTime =jsb.optString("UpdateTime");
						mInfo.Operator =jsb.optString("Operator");
						mInfo.RealViewCount =jsb.optInt("RealViewCount");
						mInfo.ViewCount =jsb.optInt("ViewCount");
						mInfo.ParentName =jsb.optString("ParentName");
						mInfo.SubjectName =jsb.optString("SubjectName");
						mInfo.GroupId =jsb.optInt("GroupId");
						mInfo.LevelType=jsb.optInt("LevelType");
						mGetActiveHandler.sendEmptyMessage(SUCCESS);
					}else{
						mGetActiveHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					mGetActiveHandler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Pairs with the register call in onActivityCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	} 
	/**
	 * 仅原来存在的内容，增加浏览量
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(ZiLiaoEventBusMsg event) {
		// Only type 1 events count. The first row whose Id equals the event's value gets its
		// ViewCount raised by one, and the list is redrawn; rows not currently loaded are left
		// alone.
		int type=event.getType();
		if(type==1){
			if(mLists==null||mLists.size()<=0)return;
			for(int i=0;i<mLists.size();i++){
				ZiliaoListContentInfo info = mLists.get(i);
				if(info.Id==event.getMessgae()){//原内容
					info.ViewCount++;
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}	


}
