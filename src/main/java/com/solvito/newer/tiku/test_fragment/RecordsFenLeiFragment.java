/*
 * Shows a tabbed pager of category pages for one subject, plus a popup list for jumping straight
 * to a tab. The subject id comes from the hosting activity's intent. A worker task fetches the
 * category names for that id, appends them to the shared mCateLists and posts to mHandler, which
 * passes the list to the pager adapter and refreshes the tab indicator. The pager adapter, the
 * popup list and the page listener all read mCateLists, and the listener keeps its isChecked flags
 * on the selected tab.
 */
package com.solvito.newer.tiku.test_fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.wanneng.FragmentCategoryAdapter3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RecordsFeileiTitleInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.TabPageIndicator;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsFenLeiFragment extends BaseFragment {

	private TabPageIndicator mTabIndicator;
	private ViewPager mViewPager;
	private FragmentCategoryAdapter3 mFragmentCategoryAdapter;
	private View mMainView;
	/**
	 * Both stay -1 until initData reads the intent, and remain -1 when the extra is absent.
	 */
	private int type = -1;
	private int subjectId = -1;
	private View titleTop;
	private ImageView mWannengHomeMenu;
	private List<RecordsFeileiTitleInfo> mCateLists = new ArrayList<RecordsFeileiTitleInfo>();
	/**
	 * Message codes the worker sends to mHandler.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_records_fenlei, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hands the list to the adapter again and refreshes the tabs each time the fragment
		// resumes; this relies on initView having run in onActivityCreated.
		mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true, true,
				1);
		mTabIndicator.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The content view is shown at once, with no loading state, so the tabs appear empty until
		// the fetch succeeds.
		showContentView(true);
		initView();
		// initView must come first, since initData's worker ends by updating
		// mFragmentCategoryAdapter and mTabIndicator.
		initData();
	}

	private void initView() {
		titleTop = mainView.findViewById(R.id.title_top);
		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		// Keeps up to nine pages on each side of the current one alive, so switching tabs does not
		// rebuild them.
		mViewPager.setOffscreenPageLimit(9);
		mTabIndicator = (TabPageIndicator) mainView.findViewById(R.id.indicator);
		mFragmentCategoryAdapter = new FragmentCategoryAdapter3(getChildFragmentManager());
		mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true, true, 2);
		mViewPager.setAdapter(mFragmentCategoryAdapter);
		mTabIndicator.setViewPager(mViewPager);
		mTabIndicator.setOnPageChangeListener(onPageChangeListener);
		mWannengHomeMenu = (ImageView) mainView.findViewById(R.id.home_menu);
		mWannengHomeMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
	}
	
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Exactly the selected index ends up checked; for example, selecting position 2 of
			// four entries gives false, false, true, false, which the popup list then colors.
			for (int i = 0; i < mCateLists.size(); i++) {
				if (i == position) {
					mCateLists.get(i).isChecked = true;
				} else {
					mCateLists.get(i).isChecked = false;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	};

	private void showPopupWindow(View view) {
		final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_up_window, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's bottom edge is compared with the touch's y position, both in the
				// popup's content coordinates.
				int tempBottom = contentView.findViewById(R.id.panel).getBottom();
				int temp = (int) event.getY();
				// Dismiss when the touch is released below the panel
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (temp > tempBottom) {
						popupWindow.dismiss();
					}
				}
				// Returning false lets the popup still handle the touch, so taps on the list and
				// the close button keep working.
				return false;
			}
		});
		// ARGB colour with alpha 0x66 over black, which dims the screen under the popup.
		ColorDrawable dw = new ColorDrawable(0x66000000);
		popupWindow.setBackgroundDrawable(dw);
		ListView listview = (ListView) contentView.findViewById(R.id.popup_gridView);
		listview.setAdapter(new ListViewAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup row position equals the tab index because both lists read mCateLists
				// in the same order.
				changeTabAbility(position);
				popupWindow.dismiss();
			}
		});

		ImageView close = (ImageView) contentView.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Anchors the popup just below the title bar rather than over it.
		popupWindow.showAsDropDown(titleTop);
	}

	private void initData() {
		type = getActivity().getIntent().getIntExtra("type", -1);
		subjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
		Utils.executeTask(new RecordsFenleiRunnable());
	}

	/**
	 * Receives a list position, not a category key, and moves the indicator and pager to that tab.
	 */
	private void changeTabAbility(int categoryID) {
		mTabIndicator.setCurrentItem(categoryID);
	}

	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCateLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mCateLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_popup_listview,
						parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.subject_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name is trimmed before display, and the checked entry gets the new_head_bg color
			// while the others get new_color8.
			holder.textView.setText(mCateLists.get(position).titleName.trim());
			if (mCateLists.get(position).isChecked) {
				holder.textView.setTextColor(getResources().getColor(R.color.new_head_bg));
			} else {
				holder.textView.setTextColor(getResources().getColor(R.color.new_color8));
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	class RecordsFenleiRunnable implements Runnable {

		@Override
		public void run() {
			// getString needs the fragment attached, so the task does nothing when it starts while
			// the fragment is not added.
			if(isAdded()){
				String url = getFenleiTagsUrl();
				HttpDownload downloader;
				try {
					downloader = new HttpDownload(url);
					String content = downloader.getContent();
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("data")) {
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							RecordsFeileiTitleInfo recordsFeileiTitleInfo = new RecordsFeileiTitleInfo();
							JSONObject jsb = jsonArray.getJSONObject(i);
							recordsFeileiTitleInfo.key = jsb.optInt("Key");
							recordsFeileiTitleInfo.titleName = jsb.optString("Value");
							// The first entry starts checked to match the pager's initial page, so
							// the popup highlights tab 0 before any swipe.
							if (i == 0) {
								recordsFeileiTitleInfo.isChecked = true;
							} else {
								recordsFeileiTitleInfo.isChecked = false;
							}
							// Entries are appended, so each run adds to whatever mCateLists
							// already holds.
							mCateLists.add(recordsFeileiTitleInfo);
						}
					}
					if (mCateLists == null && mCateLists.size() == 0) {
						mHandler.sendEmptyMessage(FAILED);
					} else {
						mHandler.sendEmptyMessage(SUCCESS);
					}
				} catch (Exception e) {
					// Failures are only printed, so the tabs stay empty and no message or retry is
					// shown.
					e.printStackTrace();
				}
			}
		}

		private String getFenleiTagsUrl() {
			// Puts the subject id into the URL template as a string, for example 12 gives "12" and
			// a missing extra gives "-1".
			String url = String.format(getString(R.string.url_fenlei_tags), subjectId + "");
			return url;
		}
	}

	/**
	 * The worker only posts codes here, so the adapter and indicator updates run on this handler's
	 * looper thread rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mFragmentCategoryAdapter.setCategoryList(250, mCateLists, true, true, 2);
				mTabIndicator.notifyDataSetChanged();
				break;
			// A failure code changes nothing on screen.
			case FAILED:

				break;
			}
		};
	};
}
