/*
 * Reuses WanNengStudyFragment's pager, pending-index handling and tab binding. It overrides
 * createPage to build exercise pages, and onPageChosen to report the index instead of switching
 * the subject itself.
 */
package com.solvito.newer.tiku.wanneng;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.view.TabPageIndicator;

/**
 * The 练习 tab of WanNengHomeActivity: WanNengStudyFragment's subject pager with one
 * WanNengExerciseFragment page per subject. Turning a page reports the index through
 * PageChangeListener (the activity turns the home tab to it, which switches the subject);
 * setPosition follows a subject switched elsewhere.
 */
@SuppressLint("ValidFragment")
public class WanNengExercisesFragment extends WanNengStudyFragment {

	public interface PageChangeListener {
		void onSelect(int position);
	}

	private PageChangeListener mPageChangeListener;

	/**
	 * No-argument constructor for recreation by the framework; such an instance has no indicator,
	 * a height of 0 and no listener.
	 */
	public WanNengExercisesFragment() {
	}

	public WanNengExercisesFragment(TabPageIndicator tabIndicator, int height, PageChangeListener listener) {
		// No RefreshListener is passed because this tab reports through PageChangeListener
		// instead.
		super(tabIndicator, height, null);
		this.mPageChangeListener = listener;
	}

	@Override
	protected Fragment createPage(ExamSubject subject) {
		return new WanNengExerciseFragment(subject.getExamName(), subject.getSubjectID(), height);
	}

	@Override
	protected void onPageChosen(int position) {
		if (mPageChangeListener != null) {
			mPageChangeListener.onSelect(position);
		}
	}

	public void setPosition(int position) {
		// If the view does not exist yet, showPage keeps the index as pending until onCreateView.
		showPage(position);
	}
}
