/*
 * Shows a course-score list in a RecyclerView inside ScoreInquireActivity. initWidget builds the
 * adapter, and the host later pushes lists through refreshData. For that reason refreshData must
 * not be called before the view has been created.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.scoreinquire.adapter.CourseScoreAdapter;
import com.solvito.newer.tiku.scoreinquire.adapter.LineItemDivider;
import com.solvito.wantiku.R;

import java.util.List;

public class MineScoreFragment extends BaseFragment{
	public MineScoreFragment() {
	}

	private RecyclerView mScoreRecycler;
	private CourseScoreAdapter mCourseAdapter;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_mine_score;
	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		mScoreRecycler = (RecyclerView) root.findViewById(R.id.score_inquire_recycler);

		// The divider draws no line under the last row and has no left inset.
		LineItemDivider lineItemDivider = new LineItemDivider(getContext(), 1);
		lineItemDivider.setHasBottomLine(false);
		lineItemDivider.setLinePaddingLeft(0);
		mScoreRecycler.addItemDecoration(lineItemDivider);

		mScoreRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		mCourseAdapter = new CourseScoreAdapter(getContext());
		mScoreRecycler.setItemAnimator(new DefaultItemAnimator());
		mScoreRecycler.setAdapter(mCourseAdapter);
		// Fixed size means adapter changes do not re-measure the RecyclerView. Disabling nested
		// scrolling lets the list scroll together with its parent layout.
		mScoreRecycler.setHasFixedSize(true);
		mScoreRecycler.setNestedScrollingEnabled(false);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * Replaces the whole adapter content with the given list, header row included.
	 */
	public void refreshData(List<CourseScore> courseList) {
		mCourseAdapter.replace(courseList);
	}
}
