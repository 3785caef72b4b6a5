/*
 * Reads the path list from the intent into mPaths, which the adapter, the title and deleteCurrent
 * all share. The pager shows one ImageView per path, and the title shows the position over the
 * count. Deleting removes the current path and rebuilds every page. Leaving through back or the
 * top back button returns the remaining list with RESULT_OK, even when nothing was deleted.
 */
package com.solvito.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import java.util.ArrayList;

/**
 * Swipes through the pictures of "paths", starting at "index". With "canDelete" the shown picture
 * can be removed; the pictures left go back as "paths" in the result.
 */
public class GalleryActivity extends BaseActivity {

	private ArrayList<String> mPaths;
	private ViewPager mViewPager;
	private GalleryAdapter mAdapter;
	private boolean mCanDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.gallery_activity);
		mPaths = getIntent().getStringArrayListExtra("paths");
		// Without the extra the gallery is empty and its title blank.
		if (mPaths == null)
			mPaths = new ArrayList<String>();
		mCanDelete = getIntent().getBooleanExtra("canDelete", false);
		mViewPager = (ViewPager) findViewById(R.id.gallery_pager);
		mAdapter = new GalleryAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshTitle();
			}
		});
		// A negative index becomes 0, and the pager clamps an index that is too large to the last
		// picture.
		mViewPager.setCurrentItem(Math.max(0, getIntent().getIntExtra("index", 0)));
		if (mCanDelete) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setText("删除");
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCurrent();
				}
			});
		} else {
			hidebtn_right();
		}
		refreshTitle();
	}

	private void refreshTitle() {
		// For example, the third of five pictures shows 3/5.
		setTitle(mPaths.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mPaths.size());
	}

	private void deleteCurrent() {
		if (mPaths.isEmpty())
			return;
		// Removing by index means the same index now holds the following picture, which is why the
		// title is refreshed right after.
		mPaths.remove(mViewPager.getCurrentItem());
		if (mPaths.isEmpty()) {
			// Deleting the last picture closes the gallery and returns an empty list.
			onBackPressed();
			return;
		}
		mAdapter.notifyDataSetChanged();
		refreshTitle();
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putStringArrayListExtra("paths", mPaths);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackTopPressed() {
		onBackPressed();
	}

	class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a deletion no
			// page keeps showing a removed path.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The path is handed to the application's image loader, which fills this view.
			ExamApplication.imageLoader.displayImage(mPaths.get(position), imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
