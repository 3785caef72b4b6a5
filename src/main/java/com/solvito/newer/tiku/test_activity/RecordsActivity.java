/*
 * Shows a two-page record screen, with newest items on one page and a category view on the other.
 * The intent's "type" extra only selects the two header labels. It hides the base title bar and
 * uses its own back button and two header text views as tabs over a CustomViewPager. A tab click
 * updates currentTag, restyles both tabs through doChange and moves the pager; the back button
 * calls onBackTopPressed.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.RecordsFenLeiFragment;
import com.solvito.newer.tiku.test_fragment.RecordsNewsFragment;
import com.solvito.tiku.view.CustomViewPager;
import com.solvito.wantiku.R;

import java.util.ArrayList;

/** 各记录中心 **/
public class RecordsActivity extends BaseFragmentActivity {

	private ImageView mBtnBack; // 标题栏的返回按钮
	private ColorTextView mBtnLeft, mBtnRight;
	private CustomViewPager mViewPager;
	/**
	 * Starts at 0 to match the pager's first page, so a first tap on the left tab does nothing;
	 * doChange is not called during setup.
	 */
	private int currentTag = 0;
	private RecordsNewsFragment zuixinFragment;
	private RecordsFenLeiFragment fenleiFragment;

	private ArrayList<Fragment> list = null;
	private int type = -1;// 1错题记录 2收藏记录 3笔记记录

	@Override
	protected void onCreate(Bundle savedInstatate) {
		super.onCreate(savedInstatate);
		hideTitleView();
		setContentLayout(R.layout.activity_records);
		initView();
		initData();
	}

	private void initView() {
		mBtnLeft = (ColorTextView) getContentView().findViewById(R.id.btn_left);
		mBtnRight = (ColorTextView) getContentView()
				.findViewById(R.id.btn_right);
		mBtnBack = (ImageView) getContentView().findViewById(R.id.back);
		mBtnLeft.setOnClickListener(onClick);
		mBtnRight.setOnClickListener(onClick);
		mBtnBack.setOnClickListener(onClick);
		mViewPager = (CustomViewPager) getContentView().findViewById(R.id.pager);
		mViewPager.setScanScroll(false);
	}

	private void initData() {
		// A missing extra yields -1. That and any value other than 1, 2 or 3 fall through the
		// switch, so no label text is set.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 1:
			mBtnLeft.setText("最新错题");
			mBtnRight.setText("错题分类");
			break;
		case 2:
			mBtnLeft.setText("最新收藏");
			mBtnRight.setText("收藏分类");
			break;
		case 3:
			mBtnLeft.setText("最新笔记");
			mBtnRight.setText("笔记分类");
			break;
		}
		list = new ArrayList<Fragment>();
		// Both fragments are built without arguments, so type is not passed to them here.
		zuixinFragment = new RecordsNewsFragment();
		fenleiFragment = new RecordsFenLeiFragment();
		list.add(zuixinFragment);
		list.add(fenleiFragment);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				onBackTopPressed();
				break;
			case R.id.btn_left:
				// The guard skips restyling and scrolling when this tab is already selected; each
				// branch keeps currentTag, doChange and the pager on the same index.
				if (currentTag != 0) {
					currentTag = 0;
					doChange(0);
					mViewPager.setCurrentItem(0);
				}
				break;
			case R.id.btn_right:
				if (currentTag != 1) {
					currentTag = 1;
					doChange(1);
					mViewPager.setCurrentItem(1);
				}
				break;
			}
		}
	};

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return list.get(position);
		}

		public int getCount() {
			return list.size();
		}
	}

	/**
	 * The selected tab gets the focus drawable and new_wenzi_cheng colour; the other gets the
	 * normal drawable and new_wenzi_bai. Any index other than 0 or 1 changes nothing.
	 */
	private void doChange(int index) {
		if (index == 0) {
			mBtnLeft.setBackgroundResource(R.drawable.btn_records_title_left_bg_focus);
			mBtnRight.setBackgroundResource(R.drawable.btn_records_title_right_bg_normal);
			mBtnLeft.setColorResource(R.attr.new_wenzi_cheng);
			mBtnRight.setColorResource(R.attr.new_wenzi_bai);
		} else if (index == 1) {
			mBtnRight
					.setBackgroundResource(R.drawable.btn_records_title_right_bg_focus);
			mBtnLeft.setBackgroundResource(R.drawable.btn_records_title_left_bg_normal);
			mBtnLeft.setColorResource(R.attr.new_wenzi_bai);
			mBtnRight.setColorResource(R.attr.new_wenzi_cheng);
		}
	}
}
