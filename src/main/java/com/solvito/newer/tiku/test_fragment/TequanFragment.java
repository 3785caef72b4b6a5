/*
 * Shows one privilege comparison page: a coloured title over up to four sections, each a list of
 * privilege rows. The constructor stores the title, the colour, and each list with its valid flag.
 * onCreateView inflates the layout, and onActivityCreated then calls initView. initView gives each
 * section its own adapter, hides sections whose list is null, and hands the rest their rows. The
 * adapter's getView draws each row, picking the icon, the marker image and the text colour by the
 * section's flag.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

public class TequanFragment extends Fragment {
	private Activity mActivity;
	private View mainView;
	private LayoutInflater mInflater;
	private TextView tequan_Info;
	private LinearLayout list_layout1, list_layout2, list_layout3,
			list_layout4;
	private MyListView mListview1, mListview2, mListview3, mListview4;
	private ListAdapter listAdapter1, listAdapter2, listAdapter3, listAdapter4;
	private String mTitleString = "";
	/**
	 * Default title colour. Whatever is passed must be a string Color.parseColor accepts, such as
	 * "#FFA25C", or initView throws IllegalArgumentException.
	 */
	private String color = "#FFA25C";
	/**
	 * A null list hides its section entirely. A non-null empty list shows the section with no
	 * rows.
	 */
	private List<MemberNewInfo> mList1, mList2, mList3, mList4;
	private boolean mIsValid1, mIsValid2, mIsValid3, mIsValid4;

	/**
	 * Leaves all four lists null and the title empty, so a fragment built this way shows only an
	 * empty title in the default colour.
	 */
	public TequanFragment() {
	}

	/**
	 * Each list is paired by number with its valid flag, which picks the icon set and the text
	 * colour for that section. The rows cannot go into the arguments, so the fragment is retained:
	 * when the host is re-created for a rotation, the pager gets this instance back with its title
	 * and lists rather than one built by the empty constructor.
	 */
	public TequanFragment(String mTitleString, String color,
			List<MemberNewInfo> mList1, List<MemberNewInfo> mList2,
			List<MemberNewInfo> mList3, List<MemberNewInfo> mList4,
			boolean mIsValid1, boolean mIsValid2, boolean mIsValid3,
			boolean mIsValid4) {
		super();
		this.mTitleString = mTitleString;
		this.color = color;
		this.mList1 = mList1;
		this.mList2 = mList2;
		this.mList3 = mList3;
		this.mList4 = mList4;
		this.mIsValid1 = mIsValid1;
		this.mIsValid2 = mIsValid2;
		this.mIsValid3 = mIsValid3;
		this.mIsValid4 = mIsValid4;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Because no parent is passed, the layout_ attributes on the layout's root element are not
		// applied.
		mainView = mInflater.inflate(R.layout.fragment_tequan_layout, null);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// Must run after onCreateView, because initView looks up every child view from mainView.
		initView();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		tequan_Info = (TextView) mainView.findViewById(R.id.tequan_Info);
		list_layout1 = (LinearLayout) mainView.findViewById(R.id.list_layout1);
		list_layout2 = (LinearLayout) mainView.findViewById(R.id.list_layout2);
		list_layout3 = (LinearLayout) mainView.findViewById(R.id.list_layout3);
		list_layout4 = (LinearLayout) mainView.findViewById(R.id.list_layout4);
		mListview1 = (MyListView) mainView.findViewById(R.id.listview1);
		mListview2 = (MyListView) mainView.findViewById(R.id.listview2);
		mListview3 = (MyListView) mainView.findViewById(R.id.listview3);
		mListview4 = (MyListView) mainView.findViewById(R.id.listview4);
		// Each section needs its own adapter, since an adapter holds a single list and a single
		// valid flag.
		listAdapter1 = new ListAdapter();
		listAdapter2 = new ListAdapter();
		listAdapter3 = new ListAdapter();
		listAdapter4 = new ListAdapter();
		mListview1.setAdapter(listAdapter1);
		mListview2.setAdapter(listAdapter2);
		mListview3.setAdapter(listAdapter3);
		mListview4.setAdapter(listAdapter4);
		tequan_Info.setText(mTitleString);
		// Parsing happens on every view creation, so a bad colour string fails here rather than in
		// the constructor.
		tequan_Info.setTextColor(Color.parseColor(color));
		// For a hidden section, the adapter keeps its empty default list, so its list view still
		// reports zero rows.
		if (mList1 != null) {
			listAdapter1.setList(mList1, mIsValid1);
			list_layout1.setVisibility(View.VISIBLE);
		} else {
			list_layout1.setVisibility(View.GONE);
		}
		if (mList2 != null) {
			listAdapter2.setList(mList2, mIsValid2);
			list_layout2.setVisibility(View.VISIBLE);
		} else {
			list_layout2.setVisibility(View.GONE);
		}
		if (mList3 != null) {
			listAdapter3.setList(mList3, mIsValid3);
			list_layout3.setVisibility(View.VISIBLE);
		} else {
			list_layout3.setVisibility(View.GONE);
		}
		if (mList4 != null) {
			listAdapter4.setList(mList4, mIsValid4);
			list_layout4.setVisibility(View.VISIBLE);
		} else {
			list_layout4.setVisibility(View.GONE);
		}
	}

	class ListAdapter extends BaseAdapter {// 内部类实现ListView的适配器，数据加入适配器中
		/**
		 * Starts empty rather than null, so getCount returns 0 if the list view queries it before
		 * setList.
		 */
		List<MemberNewInfo> mList = new ArrayList<MemberNewInfo>();
		boolean isValid = false;

		/**
		 * Keeps the caller's list reference, not a copy, and the list must be non-null because
		 * getCount calls size() on it. notifyDataSetChanged makes the list view redraw with the
		 * new rows and flag.
		 */
		public void setList(List<MemberNewInfo> list, boolean isValid) {
			mList = list;
			this.isValid = isValid;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A null view means nothing is available for reuse. Otherwise the recycled row's
			// ViewHolder is read back from its tag.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_tequan_duibi_list, null);
				holder = new ViewHolder();
				holder.logo = (ImageView) view.findViewById(R.id.logo);
				holder.tv = (TextView) view.findViewById(R.id.tv);
				holder.img = (ImageView) view.findViewById(R.id.img);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			MemberNewInfo item = mList.get(position);
			if (!TextUtils.isEmpty(item.getPrivilegeName())) {
				holder.tv.setText(item.getPrivilegeName());
			} else {
				// Cleared explicitly because a recycled row would otherwise keep the previous
				// row's name.
				holder.tv.setText("");
			}
			// Both branches set the logo, the marker and the text colour, so a recycled row never
			// keeps the other state's look. A valid section loads getValidIcon with the _s marker
			// and #333333 text; an invalid one uses getInvalidIcon, the _n marker and #999999.
			if (isValid) {
				ExamApplication.imageLoader.displayImage(item.getValidIcon(),
						holder.logo, Utils.optionAd);
				holder.img
						.setImageResource(R.drawable.member_new_tequan_duibi_img_s);
				holder.tv.setTextColor(Color.parseColor("#333333"));
			} else {
				ExamApplication.imageLoader.displayImage(item.getInvalidIcon(),
						holder.logo, Utils.optionAd);
				holder.img
						.setImageResource(R.drawable.member_new_tequan_duibi_img_n);
				holder.tv.setTextColor(Color.parseColor("#999999"));
			}
			return view;
		}

		/**
		 * Caches the row's three child views, so reused rows skip the findViewById lookups.
		 */
		class ViewHolder {
			ImageView logo;
			TextView tv;
			ImageView img;
		}
	}
}
