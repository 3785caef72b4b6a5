/*
 * Shows a pull-to-refresh list of course teachers and opens a teacher's evaluation list when a row
 * is tapped. onCreateView must run before notifyDataSetChanged, which stores the given list and
 * attaches a new CourseTeacherAdapter. That adapter reads the stored list for every count and row.
 * When the fragment was built with a sliding panel, the inner list is registered as the panel's
 * scrollable view.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

@SuppressLint("ValidFragment")
public class CourseTeacherFragment extends Fragment {
	private List<CourseTeacherInfo> mList;

	public ListView mListView;
	private MyPullToRefreshListView mPullToRefreshListView;
	private CourseTeacherAdapter mCourseTeacherAdapter;

	private SlidingUpPanelLayout mLayout;

	public CourseTeacherFragment() {
	}

	/**
	 * mLayout stays null when the system recreates the fragment through the no-argument
	 * constructor, hence the null check in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public CourseTeacherFragment(SlidingUpPanelLayout mLayout) {
		this.mLayout = mLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_courser_date1, null);
		mPullToRefreshListView = (MyPullToRefreshListView) view
				.findViewById(R.id.list);
		// The panel is given the inner ListView rather than the pull-to-refresh wrapper, since the
		// inner list is the view that scrolls.
		mListView = mPullToRefreshListView.getRefreshableView();
		if (mLayout != null)
			mLayout.setScrollableView(mListView);
		return view;
	}

	/**
	 * Attaches a new adapter on each call instead of updating the existing one. listCache must be
	 * non-null, because getCount reads its size.
	 */
	public void notifyDataSetChanged(List<CourseTeacherInfo> listCache) {
		this.mList = listCache;
		mCourseTeacherAdapter = new CourseTeacherAdapter();
		mPullToRefreshListView.setAdapter(mCourseTeacherAdapter);
	}

	class ViewHolder {
		ImageView cover_user_photo;
		TextView TeacherName;
		TextView TeacherTitle;
		TextView StarValue;
		TextView TeacherIntro;
		RatingBar rating_course_teacher;
		RelativeLayout re_main;
	}

	class CourseTeacherAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (contentView == null) {
				contentView = LayoutInflater.from(getActivity()).inflate(
						R.layout.adapter_course_teacher_item, null);
				viewHolder = new ViewHolder();
				viewHolder.cover_user_photo = (ImageView) contentView
						.findViewById(R.id.cover_user_photo);
				viewHolder.TeacherName = (TextView) contentView
						.findViewById(R.id.TeacherName);
				viewHolder.TeacherTitle = (TextView) contentView
						.findViewById(R.id.TeacherTitle);
				viewHolder.StarValue = (TextView) contentView
						.findViewById(R.id.StarValue);
				viewHolder.TeacherIntro = (TextView) contentView
						.findViewById(R.id.TeacherIntro);
				viewHolder.re_main = (RelativeLayout) contentView
						.findViewById(R.id.re_main);
				viewHolder.rating_course_teacher = (RatingBar) contentView
						.findViewById(R.id.rating_course_teacher);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			// Declared final so the click listener below can capture this row's teacher.
			final CourseTeacherInfo courseTeacherInfo = mList.get(position);
			// Loads the teacher photo from its URL into the row through the application's static
			// image loader, using the Utils.optionshead display options.
			ExamApplication.imageLoader.displayImage(
					courseTeacherInfo.getTeacherUrl(),
					viewHolder.cover_user_photo, Utils.optionshead);
			viewHolder.TeacherName.setText(courseTeacherInfo.getTeacherName());
			viewHolder.TeacherTitle.setText(courseTeacherInfo
					.getTeacherTitle());
			viewHolder.StarValue.setText(courseTeacherInfo
					.getStarValue() + "分");
			viewHolder.TeacherIntro.setText(courseTeacherInfo
					.getTeacherIntro());
			// The rating bar takes the StarQuantity value, while the text above shows StarValue
			// with a score suffix.
			viewHolder.rating_course_teacher.setRating(courseTeacherInfo
					.getStarQuantity());
			// A new listener is set on every bind, so a recycled row always opens the teacher it
			// now shows.
			viewHolder.re_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the teacher id under the key TeacherId to
					// TeacherEvaluationListActivity.
					Intent intent = new Intent(getActivity(),
							TeacherEvaluationListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("TeacherId", courseTeacherInfo.getTeacherId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return contentView;
		}
	}
}
