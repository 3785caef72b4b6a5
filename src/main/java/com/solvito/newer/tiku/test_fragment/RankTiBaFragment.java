/*
 * Shows two leaderboards, daily and total answer counts, as two swipeable pages, each with a
 * ranked list, a header and a footer. onCreateView builds the views, and onActivityCreated creates
 * the adapters, shows a loading dialog and starts one background GetRankRunnable per board. Each
 * runnable downloads JSON and passes it to parser. parser returns the rows and also fills
 * per-board fields: subject, date, status HTML, own rank and share image. A UI-thread step then
 * pushes both boards into their adapters and labels. currentTag is kept in step by the tab buttons
 * and page swipes, and decides the tab styling and which share URL getShareUrl returns.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ItemRank;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankTiBaFragment extends Fragment implements View.OnClickListener {
	private ListView listView1, listView2;
	private LayoutInflater inflater;
	/**
	 * Both fields are created in onActivityCreated and then replaced wholesale by worker threads
	 * with each freshly parsed list.
	 */
	private List<ItemRank> list1 = null, list2 = null;
	private MyAdapter adapter1 = null, adapter2 = null;
	private Activity mainActivity;
	/**
	 * 0 is the daily page and 1 is the total page; matches the ViewPager position.
	 */
	private int currentTag = 0;
	private TextView mTextSubject1, mTextSubject2;
	private TextView mTextTag1, mTextTag2;
	private TextView mTextRankTime1, mTextRankTime2/* 日期 */,
			mTextRankState1, mTextRankState2/* 状态 */,
			Tourist_state1, Tourist_state2;
	private String sSubject1, sSubject2;
	private String mShareImage1, mShareImage2;
	private String sGenerateDate1 = "", sGenerateDate2 = "";
	private String sState1 = "", sState2 = "";
	private ItemRank myRank1, myRank2;
	/**
	 * Inserted into the font tags of the status HTML that parser builds; it is reset in
	 * onActivityCreated before any fetch starts.
	 */
	private String color = "#ff7e00";
	private MyDialog myDialog = null;
	private View mainView;
	private ColorButton mBtnTodayLive, mBtnNearLive;
	private ColorTextView mTvTodayLive, mTvNearLive;//下面的线
	private ViewPager mViewPager=null;
	private List<View> listViews=null;
	private View view1,view2;
	private View footerView1,footerView2;//排行列表的尾部
	private View topView1,topView2;//排行列表的头部
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The button fields are set by onCreateView, which runs before this callback.
		super.onActivityCreated(savedInstanceState);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		color = "#FF7E00";
		mainActivity = getActivity();
		// Adapters and lists must exist before the tasks start, because the UI step calls setList
		// on both adapters.
		adapter1 = new MyAdapter();
		adapter2 = new MyAdapter();
		list1 = new ArrayList<ItemRank>();
		list2 = new ArrayList<ItemRank>();
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		// Both tasks dismiss this dialog, so it closes when the first board finishes, even if the
		// other is still loading.
		myDialog = new MyDialog(mainActivity, R.style.dialog, true);
		myDialog.setTextTip("正在加载");
		myDialog.show();
		// Tag 40 loads the daily board and 30 the total board; the tasks run independently, so
		// either may finish first.
		Utils.executeTask(new GetRankRunnable(40));
		Utils.executeTask(new GetRankRunnable(30));
		setMode();
		refreshTibaTousit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the pages below get explicit fill-parent layout
		// params.
		mainView = inflater.inflate(R.layout.new_rank_tiba, null);
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);// 每日排行
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);// 总排行
		mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);//每日排行下面的线
		mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);//总排行下面的线
		mBtnTodayLive.setText("每日答题量排行");
		mBtnNearLive.setText("总答题量排行");
		this.inflater = inflater;
		mViewPager=(ViewPager)mainView.findViewById(R.id.pager);
		listViews=new ArrayList<View>();
		view1=inflater.inflate(R.layout.new_rank_list, null);
		view2=inflater.inflate(R.layout.new_rank_list, null);
		view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		listView1=(ListView)view1.findViewById(R.id.list_rank);
		listView2=(ListView)view2.findViewById(R.id.list_rank);
		footerView1=inflater.inflate(R.layout.new_rank_footer, null);
		footerView2=inflater.inflate(R.layout.new_rank_footer, null);
		view2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		listViews.add(view1);
		listViews.add(view2);
		// Pages are the two prebuilt views; each view is its own key object, so isViewFromObject
		// compares by identity.
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(listViews.get(position));
				return listViews.get(position);		
				}
			
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
			
			@Override
			public int getCount() {
				return listViews.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		
		// Swiping keeps currentTag and tab styling in step with the buttons.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
	                if (position == 0) {
	                	currentTag=0;
	                	setMode();
	                }else if(position == 1){
	                	currentTag=1;
	                	setMode();
	                }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
			// Headers hold the subject and board label; footers hold the generation date, the
			// status text and the tourist prompt.
			topView1=inflater.inflate(R.layout.new_tiba_head, null);
			topView2=inflater.inflate(R.layout.new_tiba_head, null);
			mTextRankState1 = (TextView)footerView1.findViewById(R.id.rank_state);
		    Tourist_state1 = (TextView)footerView1.findViewById(R.id.Tourist_state);
			mTextRankTime1 = (TextView)footerView1.findViewById(R.id.rank_time);							
			mTextTag1 = (TextView) topView1.findViewById(R.id.tv_currentag);
			mTextSubject1 = (TextView)topView1.findViewById(R.id.tv_tag1);
			
			mTextRankState2 = (TextView)footerView2.findViewById(R.id.rank_state);
			mTextRankTime2 = (TextView)footerView2.findViewById(R.id.rank_time);
			Tourist_state2 = (TextView)footerView2.findViewById(R.id.Tourist_state);
			mTextTag2 = (TextView)topView2.findViewById(R.id.tv_currentag);
			mTextSubject2 = (TextView)topView2.findViewById(R.id.tv_tag1);
		
				
				listView1.addHeaderView(topView1);
				listView2.addHeaderView(topView2);
				listView1.addFooterView(footerView1);
				((LinearLayout)view2.findViewById(R.id.container_root)).addView(footerView2);
				
				mTextTag1.setText("每日答题量");
				mTextTag2.setText("总答题量");
				
		// Both tourist prompts open the login flow with the argument 3.
		Tourist_state1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startLoginPreActivity(RankTiBaFragment.this.getActivity(),3);
			}
		});
		Tourist_state2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startLoginPreActivity(RankTiBaFragment.this.getActivity(),3);
			}
		});
		return mainView;
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public Button mBtnRank;// 排名
		public TextView mTvName, mTvLiang;// 名字，亮
		public ImageView circularImage,mIvTag;//  头像,右边的箭头
		public TextView mTvNumber;
	}

	/**
	 * setList swaps the backing list and needs a following notifyDataSetChanged to show it; holder
	 * is reassigned on every getView call.
	 */
	private final class MyAdapter extends BaseAdapter {
		
		private ItemRank itemRankTag;
		ViewHolder holder = null;
		private List<ItemRank> list = new ArrayList<ItemRank>();

		public void setList(List<ItemRank> list, ItemRank itemRank) {
			itemRankTag = itemRank;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A null convertView means no recycled row, so a new row and holder are built;
			// otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_item_rank, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.mBtnRank = (Button) convertView.findViewById(R.id.btn_rank);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
				holder.mTvLiang = (TextView) convertView.findViewById(R.id.tv_liang);
				holder.circularImage = (ImageView) convertView.findViewById(R.id.cover_user_photo);
				holder.mIvTag = (ImageView) convertView.findViewById(R.id.iv_arrow);					
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ItemRank itemRank = list.get(position);
			holder.mBtnRank.setText(itemRank.rank + "");
			holder.mTvName.setText(itemRank.username);
			holder.mTvNumber.setText(itemRank.number + "");
			// The arrow is hidden on every row.
			holder.mIvTag.setVisibility(View.INVISIBLE);						
			ExamApplication.imageLoader.displayImage(itemRank.picurl, holder.circularImage,
					Utils.optionshead);// 头像
			// Under theme 0, ranks 1 to 5 get a red-to-yellow scale (for example rank 3 gives
			// #ff6600) and every other rank is grey. Any other theme makes every rank grey.
			if(ExamApplication.currentTheme==0){
				switch (itemRank.rank) {
				case 1:
					holder.mBtnRank.setTextColor(Color.parseColor("#ff0000"));
					break;
				case 2:
					holder.mBtnRank.setTextColor(Color.parseColor("#ff3300"));
					break;
				case 3:
					holder.mBtnRank.setTextColor(Color.parseColor("#ff6600"));

					break;
				case 4:
					holder.mBtnRank.setTextColor(Color.parseColor("#ff9900"));

					break;
				case 5:
					holder.mBtnRank.setTextColor(Color.parseColor("#ffcc00"));

					break;
				default:
					holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));

					break;

				}
			}else{
				holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));

			}

			return convertView;
		}
	}

	// tag(40 每日排行 30 总排行)
	public List<ItemRank> parser(String content, int tag) throws Exception {
		// This runs on a worker thread and writes the per-board fields as a side effect. Any
		// missing key makes getString, getInt or getJSONObject throw, which aborts the parse and
		// reaches the runnable's catch.
		List<ItemRank> listCache = new ArrayList<ItemRank>();
		JSONObject mJsonObject = new JSONObject(content);
		// For tags other than 40 and 30, only RankList is read.
		if (tag == 40) {
			sSubject1 = mJsonObject.getString("RankSubjectName");
			sGenerateDate1 = mJsonObject.getString("GenerateDateFormat");
			JSONObject jobj = mJsonObject.getJSONObject("MineRank");
			mShareImage1=mJsonObject.getString("ShareImgUrl");
			// A UserId of 0 means the user has no own entry, so the status becomes an
			// encouragement to start answering.
			if (jobj.getInt("UserId") != 0) {

				myRank1 = new ItemRank();
				myRank1.userid=jobj.getInt("UserId");
				myRank1.number =jobj.getString("CountFormat");
				myRank1.rank = jobj.getInt("RankNum");
				myRank1.username = jobj.getString("NickName");

				// Ranks 1 to 10 get the congratulation with both count and rank highlighted. For
				// example, rank 7 with count 120 gives both numbers in color, while rank 15 gives
				// only the count.
				if (myRank1.rank <= 10) {
					sState1 = "你的昨日答题量是<font color='" + color + "'>"
							+ myRank1.number + "</font>道，恭喜获得第<font color='"
							+ color + "'>" + myRank1.rank + "</font>名。";
				} else {
					sState1 = "你的昨日答题量是<font color='" + color + "'>"
							+ myRank1.number + "</font>道，继续努力。";
				}
			} else {
				sState1 = "燃烧你的小宇宙，赶快去做题。";
			}
				
		} else if (tag == 30) {

			JSONObject jobj = mJsonObject.getJSONObject("MineRank");
			sSubject2 = mJsonObject.getString("RankSubjectName");
			sGenerateDate2 = mJsonObject.getString("GenerateDateFormat");
			mShareImage2=mJsonObject.getString("ShareImgUrl");
			if (jobj.getInt("UserId") != 0) {
				myRank2 = new ItemRank();
				myRank2.number=jobj.getString("CountFormat");
				myRank2.rank = jobj.getInt("RankNum");
				myRank2.userid=jobj.getInt("UserId");
				myRank2.username = jobj.getString("NickName");
				if (myRank2.rank <= 10) {
					sState2 = "你的总答题量是<font color='" + color + "'>"
							+ myRank2.number + "</font>道，恭喜获得第<font color='"
							+ color + "'>" + myRank2.rank + "</font>名。";
				} else {

					// Unlike the daily message, the total message still states the plain rank when
					// it is above 10.
					sState2 = "你的总答题量是<font color='" + color + "'>"
							+ myRank2.number + "</font>道，当前排名第"
							+ myRank2.rank + "名。";
				}
			} else {
				sState2 = "燃烧你的小宇宙，赶快去做题。";
			}
		}
		// Both boards read the rows the same way and keep the JSON order; only these rows carry a
		// picture URL, not the own-rank object.
		JSONArray jsonArray = mJsonObject.getJSONArray("RankList");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jobj = jsonArray.getJSONObject(i);
				ItemRank itemRank = new ItemRank();
				
				itemRank.number=jobj.getString("CountFormat");
				itemRank.rank = jobj.getInt("RankNum");
				itemRank.userid=jobj.getInt("UserId");
				itemRank.username = jobj.getString("NickName");
				itemRank.picurl = jobj.getString("PicUrl");
				listCache.add(itemRank);

			}
		return listCache;

	}

	class GetRankRunnable implements Runnable {
		int tag;

		public GetRankRunnable(int tag) {
			this.tag = tag;

		}

		@Override
		public void run() {
			// getString in getTextBookURL needs an attached fragment, so a detached fragment skips
			// the whole fetch, and this task then never dismisses the dialog.
			if (isAdded())
			{
			String url = getTextBookURL();

			try {
				HttpDownload downloader = new HttpDownload(url);
				final String content = downloader.getContent();
				final List<ItemRank> listCache = parser(content, tag);
				// The field is written on the worker thread and read later inside runOnUiThread.
				if (tag == 40) {
					list1 = listCache;
				} else if (tag == 30) {
					list2 = listCache;
				}
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The fragment can detach between download and this post, so views are
						// touched only while it is still added.
						if (!RankTiBaFragment.this.isAdded()) {
							return;
						}
						// Both boards are refreshed whichever tag finished. The other board shows
						// its current list: the empty list from onActivityCreated, or its result
						// if it already arrived.
						adapter1.setList(list1, myRank1);
						adapter2.setList(list2, myRank2);
						adapter1.notifyDataSetChanged();
						adapter2.notifyDataSetChanged();
						mTextSubject1.setText(sSubject1);
						mTextSubject2.setText(sSubject2);
						myDialog.dismiss();
						mTextRankTime1.setText(sGenerateDate1);
						mTextRankState1.setText(Html.fromHtml(sState1));
						mTextRankTime2.setText(sGenerateDate2);
						mTextRankState2.setText(Html.fromHtml(sState2));
					}
				});

			} catch (Exception e) {
				// Any failure, whether network, JSON or format, shows "加载失败" and closes the
				// dialog; mainActivity was captured in onActivityCreated.
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (RankTiBaFragment.this.isAdded()) {
							MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
							myDialog.dismiss();

						}
					}
				});
				e.printStackTrace();
			}
		}
		}

		private String getTextBookURL() {
			// The tag is substituted into the url_rank_tag format string, so 40 and 30 select the
			// two boards.
			String url = String.format(getString(R.string.url_rank_tag), tag);
			return url;

		}
	}
	//分享的url
	public String getShareUrl(){
		// Returns null until the current page's parse has set its share image.
		String url=currentTag==0?mShareImage1:mShareImage2;
		return url;
	}
	
	/**
	 * The selected tab gets the new_wenzi_tiba text color and underline. The other tab gets
	 * new_wenzi_shen text with a new_fenge_line underline.
	 */
	private void setMode()
	{ 
		 refreshTibaTousit();
		 if (currentTag == 0) {
				mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
				mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_tiba);
				mTvTodayLive.setBackResource(R.attr.new_wenzi_tiba);
				mTvNearLive.setBackResource(R.attr.new_fenge_line);
				
			} else if (currentTag == 1) {
				mBtnNearLive.setTextColorResource(R.attr.new_wenzi_tiba);
				mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
				mTvTodayLive.setBackResource(R.attr.new_fenge_line);
				mTvNearLive.setBackResource(R.attr.new_wenzi_tiba);
				
			}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_first:// 每日排行
			currentTag = 0;
			setMode();
			// If the page actually changes, onPageSelected repeats the same currentTag update.
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_second:// 总排行
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		}		
	}
	public void refreshTibaTousit() {
		// The views exist only after onCreateView; this public method returns early if called
		// before that. Both pages' views are created in that same method.
		if(mTextRankState1==null || Tourist_state1==null){
			return;
		}
		
		// Tourist accounts see the login prompt instead of their rank status on both pages.
		if(ExamApplication.getAccountInfo().isTourist){
			mTextRankState1.setVisibility(View.GONE);
			Tourist_state1.setVisibility(View.VISIBLE);
			mTextRankState2.setVisibility(View.GONE);
			Tourist_state2.setVisibility(View.VISIBLE);
		}else{
			mTextRankState1.setVisibility(View.VISIBLE);
			Tourist_state1.setVisibility(View.GONE);
			mTextRankState2.setVisibility(View.VISIBLE);
			Tourist_state2.setVisibility(View.GONE);			
		}
	}
}
