/*
 * Shows two accuracy leaderboards, a daily one and an overall one, as the two pages of a
 * ViewPager, each page a ListView with a header and a status footer. onCreateView inflates and
 * wires every view, and onActivityCreated then creates the adapters, shows a loading dialog and
 * starts two background downloads with tags 20 and 10. Each download passes its JSON to parser,
 * which fills that tag's fields (subject, date, share image, the user's own rank and a status HTML
 * string) and returns the rows. A UI-thread step then pushes both lists into both adapters and
 * refreshes the texts. currentTag (0 or 1) keeps the pager position, the tab highlight and
 * getShareUrl in step.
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

/**
 * Registers itself as the click listener for both tab buttons; onClick tells them apart by view
 * id.
 */
public class RankXueBaFragment extends Fragment implements View.OnClickListener {

	private ListView listView1;
	private ListView listView2;
	/**
	 * Null until onActivityCreated, then replaced wholesale by each download's parsed list rather
	 * than appended to.
	 */
	private List<ItemRank> list1 = null;
	private List<ItemRank> list2 = null;
	private MyAdapter adapter1 = null;
	private MyAdapter adapter2 = null;
	private Activity mainActivity;
	private View mainView;
	private LayoutInflater inflater;
	/**
	 * Stays null while MineRank reports UserId 0, so the adapters may receive a null own-rank
	 * item.
	 */
	private ItemRank myRank1;
	private ItemRank myRank2;
	/**
	 * 0 selects the daily page and 1 the total page, matching the ViewPager position.
	 */
	private int currentTag = 0;
	private TextView mTextSubject1;
	private TextView mTextSubject2;
	private String sSubject1;
	private String sSubject2;

	private View footerView1;
	private View footerView2;
	private TextView mTextRankState1;
	private TextView mTextRankTime1;
	
	private TextView Tourist_state1;
	private TextView Tourist_state2;

	/**
	 * Empty until parser fills the matching tag, so the UI step after the first download sets the
	 * other page's texts to empty strings.
	 */
	private String sGenerateDate1 = "";
	private String sGenerateDate2 = "";
	private String sState1 = "";
	private String sState2 = "";
	/**
	 * Inserted into the font tags of the status HTML that Html.fromHtml renders in the footers.
	 */
	private String color = "#ff4a4a";
	private MyDialog myDialog = null;

	private View topView1;
	private View topView2;

	private TextView mTextTag1;
	private TextView mTextTag2;

	private TextView mTextRankState2;
	private TextView mTextRankTime2;




	private ViewPager mViewPager = null;
	private List<View> listViews = null;
	private View view1, view2;
	private String mShareImage1;
	private String mShareImage2;
	private ColorButton mBtnTodayLive;
	private ColorButton mBtnNearLive;
	private ColorTextView mTvTodayLive;
	private ColorTextView mTvNearLive;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = getActivity();
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		// Adapters are created and set before the downloads start, because the UI-thread step of
		// each download calls adapter1 and adapter2.
		adapter1 = new MyAdapter();
		adapter2 = new MyAdapter();
		list1 = new ArrayList<ItemRank>();
		list2 = new ArrayList<ItemRank>();
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		myDialog = new MyDialog(mainActivity, R.style.dialog, true);
		myDialog.setTextTip("正在加载");
		myDialog.show();
		// Tag 20 fills the first (daily) page's fields and tag 10 the second (total) page's; both
		// tasks run concurrently and each dismisses the dialog when it finishes.
		Utils.executeTask(new GetRankRunnable(20));
		Utils.executeTask(new GetRankRunnable(10));

		// Applies the initial tab highlight for currentTag 0 and the tourist or member footer
		// visibility.
		setMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_rank_tiba, null);
		this.inflater = inflater;
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
		mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
		mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);

		mBtnTodayLive.setText("每日正确率排名");
		mBtnNearLive.setText("总正确率排名");
		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		listViews = new ArrayList<View>();

		view1 = inflater.inflate(R.layout.new_rank_list, null);
		view2 = inflater.inflate(R.layout.new_rank_list, null);

		footerView1 = inflater.inflate(R.layout.new_rank_footer, null);
		footerView2 = inflater.inflate(R.layout.new_rank_footer, null);

		// Explicit match-parent params are needed because the page was inflated with a null parent
		// and so has no layout params of its own.
		view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listView1 = (ListView) view1.findViewById(R.id.list_rank);
		listView2 = (ListView) view2.findViewById(R.id.list_rank);
		view2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		listViews.add(view1);
		listViews.add(view2);

		// Serves the two prebuilt pages; instantiateItem returns the page view itself as the key,
		// so isViewFromObject can compare by identity.
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(listViews.get(position));
				return listViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return listViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Syncs currentTag and the tab highlight when the user swipes; any position other
				// than 0 or 1 leaves them unchanged.
				if (position == 0) {
					currentTag = 0;
					setMode();
				}
				if (position == 1) {
					currentTag = 1;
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

		topView1 = inflater.inflate(R.layout.new_xueba_head, null);
		topView2 = inflater.inflate(R.layout.new_xueba_head, null);

		mTextRankState1 = (TextView) footerView1.findViewById(R.id.rank_state);
		Tourist_state1 = (TextView) footerView1.findViewById(R.id.Tourist_state);
		mTextRankTime1 = (TextView) footerView1.findViewById(R.id.rank_time);


		mTextTag1 = (TextView) topView1.findViewById(R.id.tv_currentag);
		mTextSubject1 = (TextView) topView1.findViewById(R.id.tv_tag1);

		mTextRankState2 = (TextView) footerView2.findViewById(R.id.rank_state);
		mTextRankTime2 = (TextView) footerView2.findViewById(R.id.rank_time);
		Tourist_state2 = (TextView) footerView2.findViewById(R.id.Tourist_state);

		mTextTag2 = (TextView) topView2.findViewById(R.id.tv_currentag);
		mTextSubject2 = (TextView) topView2.findViewById(R.id.tv_tag1);

		// Headers and the first footer are added here, before setAdapter runs in
		// onActivityCreated, because older ListView versions reject addHeaderView once an adapter
		// is set.
		listView1.addHeaderView(topView1);
		listView2.addHeaderView(topView2);

		listView1.addFooterView(footerView1);
		// The second footer goes into the page's root layout instead of the list, so it sits
		// outside the scrolling rows.
		LinearLayout linearLayout = (LinearLayout) view2
				.findViewById(R.id.container_root);
		linearLayout.addView(footerView2);



		
		mTextTag1.setText("每日答题正确率");
		mTextTag2.setText("总答题正确率");
		
		Tourist_state1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tourist tapping the prompt is sent to the login screen with argument 3.
				IntentUtil.startLoginPreActivity(getActivity(), 3);
			}
		});
		
		Tourist_state2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.startLoginPreActivity(getActivity(), 3);
				
			}
		});
		
		
		
		
		return mainView;
	}

	/**
	 * Throws JSONException, via getString, getInt or getJSONObject, when any expected key is
	 * missing; GetRankRunnable catches it. A tag other than 20 or 10 only parses RankList.
	 */
	public List<ItemRank> parser(String content, int tag) throws Exception {

		List<ItemRank> listCache = new ArrayList<ItemRank>();
		JSONObject jsonObject = new JSONObject(content);
		if (tag == 20) {
			sSubject1 = jsonObject.getString("RankSubjectName");
			sGenerateDate1 = jsonObject.getString("GenerateDateFormat");
			mShareImage1 = jsonObject.getString("ShareImgUrl");

			JSONObject jobj = jsonObject.getJSONObject("MineRank");
			// UserId 0 means the user has no own rank; only the prompt text is set, and myRank
			// keeps its previous value.
			if (jobj.getInt("UserId") != 0) {

				myRank1 = new ItemRank();
				myRank1.userid = jobj.getInt("UserId");
				myRank1.number = jobj.getString("CountFormat");
				myRank1.rank = jobj.getInt("RankNum");
				myRank1.username = jobj.getString("NickName");

				// Ranks 1 to 10 get a congratulation with both the rate and the rank in color; for
				// example rank 12 with CountFormat "88" gives only the colored 88% plus an
				// encouragement on this daily page.
				if (myRank1.rank <= 10) {
					sState1 = "你的昨日正确率是" + "<font color='" + color + "'>"
							+ myRank1.number + "</font>%" + "，恭喜获得第"
							+ "<font color='" + color + "'>" + myRank1.rank
							+ "</font>" + "名。";
				} else {
					sState1 = "你的昨日正确率是" + "<font color='" + color + "'>"
							+ myRank1.number + "</font>%" + "，继续努力。";
				}
			} else {
				sState1 = "燃烧你的小宇宙，赶快去做题。";
			}
		} else if (tag == 10) {
			JSONObject jobj = jsonObject.getJSONObject("MineRank");
			sSubject2 = jsonObject.getString("RankSubjectName");
			sGenerateDate2 = jsonObject.getString("GenerateDateFormat");
			mShareImage2 = jsonObject.getString("ShareImgUrl");
			
			if (jobj.getInt("UserId") != 0) {

				myRank2 = new ItemRank();
				myRank2.number = jobj.getString("CountFormat");
				myRank2.rank = jobj.getInt("RankNum");
				myRank2.userid = jobj.getInt("UserId");
				myRank2.username = jobj.getString("NickName");
				if (myRank2.rank <= 10) {
					sState2 = "你的总正确率是" + "<font color='" + color + "'>"
							+ myRank2.number + "</font>%" + "，恭喜获得第"
							+ "<font color='" + color + "'>" + myRank2.rank
							+ "</font>" + "名。";
				} else {
					// On the total page a rank above 10 still states the rank, uncolored.
					sState2 = "你的总正确率是" + "<font color='" + color + "'>"
							+ myRank2.number + "</font>%" + "，当前排名第"
							+ myRank2.rank + "名。";
				}
			} else {
				sState2 = "燃烧你的小宇宙，赶快去做题。";
			}
		}

		// Rows keep the server's order, which is the order the list shows.
		JSONArray jsonArray = jsonObject.getJSONArray("RankList");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jobj = jsonArray.getJSONObject(i);
			ItemRank itemRank = new ItemRank();
			itemRank.number = jobj.getString("CountFormat");
			itemRank.rank = jobj.getInt("RankNum");
			itemRank.userid = jobj.getInt("UserId");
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

			// Stops before getTextBookURL, because getString needs the fragment to be attached.
			if (!isAdded()) {
				return;
			}
			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				List<ItemRank> listCache = parser(content, tag);
				if (tag == 20) {
					list1 = listCache;
				} else if (tag == 10) {
					list2 = listCache;
				}

				// Views may only be touched on the UI thread. Both adapters are refreshed from the
				// shared fields every time, so the first task to finish shows its list and the
				// second shows both.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter1.setList(list1, myRank1);
						adapter2.setList(list2, myRank2);
						adapter1.notifyDataSetChanged();
						adapter2.notifyDataSetChanged();

						mTextSubject1.setText(sSubject1);
						mTextSubject2.setText(sSubject1);
						myDialog.dismiss();

						mTextRankTime1.setText(sGenerateDate1);
						mTextRankState1.setText(Html.fromHtml(sState1));
						mTextRankTime2.setText(sGenerateDate2);
						mTextRankState2.setText(Html.fromHtml(sState2));


					}
				});
			} catch (Exception e) {
				// Any download or parse failure shows a toast and closes the dialog, but only
				// while the fragment is still attached.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isAdded()) {
							MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
							myDialog.dismiss();
						}
					}
				});
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			// The tag is formatted into the URL pattern from the string resource.
			String url = String.format(getString(R.string.url_rank_tag), tag);
			return url;
		}

	}

	/**
	 * Caches row subviews so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public Button mBtnRank;
		public TextView mTvName;
		public TextView mTvNumber;
		public TextView mTvLiang;
		public ImageView mIvTag;
		public ImageView circularImage;
	}

	private final class MyAdapter extends BaseAdapter {
		ViewHolder holder = null;
		/**
		 * Starts empty so getCount returns 0 before setList is first called.
		 */
		private List<ItemRank> list = new ArrayList<ItemRank>();

		private ItemRank itemRankTag;

		/**
		 * Keeps the caller's list reference rather than copying it.
		 */
		public void setList(List<ItemRank> list, ItemRank itemRank) {
			this.itemRankTag = itemRank;
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position, not the ItemRank.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and tags a new row only when no recycled view is given; otherwise it reuses
			// the holder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_item_rank, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.mBtnRank = (Button) convertView
						.findViewById(R.id.btn_rank);
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.mTvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.mTvLiang = (TextView) convertView
						.findViewById(R.id.tv_liang);
				holder.circularImage = (ImageView) convertView
						.findViewById(R.id.cover_user_photo);
				holder.mIvTag = (ImageView) convertView
						.findViewById(R.id.iv_arrow);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ItemRank itemRank = list.get(position);

			holder.mBtnRank.setText(itemRank.rank + "");
			holder.mTvName.setText(itemRank.username);
			// Every field is set on every call, because a recycled row still holds the previous
			// row's values.
			holder.mIvTag.setVisibility(View.INVISIBLE);
			holder.mTvNumber.setText(itemRank.number + "");
			holder.mTvLiang.setText("%");

			ExamApplication.imageLoader.displayImage(itemRank.picurl,
					holder.circularImage, Utils.optionshead);

			// With theme 0, ranks 1 to 5 get a red-to-yellow color scale and the rest gray; any
			// other theme makes every rank gray. The color is set in each branch so recycled rows
			// never keep an old color.
			if (ExamApplication.currentTheme == 0) {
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
			} else {
				holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));
			}
			return convertView;
		}
	}

	/**
	 * Returns null until the download for the current page has been parsed.
	 */
	public String getShareUrl() {
		if (0 == currentTag) {
			return mShareImage1;
		} else {
			return mShareImage2;
		}
	}

	/**
	 * Highlights the selected tab's text and underline, and dims the other, based on currentTag.
	 */
	private void setMode() {
		refreshXubaTousit();

		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource( R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_hong);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_hong);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_hong);
			mBtnTodayLive.setTextColorResource( R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_hong);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Switches the pager too, so the button and the swipe listener leave the same state.
		case R.id.btn_first:
			currentTag = 0;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_second:
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		default:
			break;
		}

	}


	
	public void refreshXubaTousit() {
			// Guards calls made before onCreateView; the second page's footer views are found in
			// the same method, so they are set whenever these are.
			if(mTextRankState1 == null || Tourist_state1 == null){
				return;
			}
			// Tourists see the login prompt instead of their rank status on both pages.
			if (ExamApplication.getAccountInfo().isTourist) {
			mTextRankState1.setVisibility(View.GONE);
			Tourist_state1.setVisibility(View.VISIBLE);
			mTextRankState2.setVisibility(View.GONE);
			Tourist_state2.setVisibility(View.VISIBLE);
			} else {
			mTextRankState1.setVisibility(View.VISIBLE);
			Tourist_state1.setVisibility(View.GONE);
			mTextRankState2.setVisibility(View.VISIBLE);
			Tourist_state2.setVisibility(View.GONE);
			}
	}

}
