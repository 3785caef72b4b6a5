/*
 * Turns each one-entry report map into its key, so the parent adapter gets plain group titles, and
 * keeps the title-to-questions map to fill each group's grid. A tapped question goes to an open
 * DisplayAnalysisActivity if there is one. Otherwise it goes to the hosting ZZCReportActivity.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.ZZCReportActivity;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.view.ViewPaperAnswerGridView;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PaperAnswerCartAdapter for the ZZC report, whose groups come as one-entry maps (group title to
 * its section info); a tapped question opens its analysis from the ZZC report screen.
 */
public class PaperAnswerCartAdapter2 extends PaperAnswerCartAdapter {

	private final Map<String, List<PaperAnswerCartInfo>> mCartMap;
	private final Activity mActivity;

	public PaperAnswerCartAdapter2(boolean isAnswerCart, List<Map<String, TreeElementReportExamInfo>> parentList,
			Map<String, List<PaperAnswerCartInfo>> childList, int examType, Activity context, boolean isKaijuan) {
		super(isAnswerCart, titlesOf(parentList), childList, examType, context, isKaijuan);
		mCartMap = childList;
		mActivity = context;
	}

	private static List<String> titlesOf(List<Map<String, TreeElementReportExamInfo>> parentList) {
		List<String> titles = new ArrayList<String>();
		if (parentList != null) {
			for (Map<String, TreeElementReportExamInfo> group : parentList) {
				// Only the first key is used, and an empty map gives an empty title, which keeps
				// group positions lined up with the input list; the TreeElementReportExamInfo
				// values are not kept.
				titles.add(group.isEmpty() ? "" : group.keySet().iterator().next());
			}
		}
		return titles;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// getGroup returns the title string built by titlesOf, which serves as the key for this
		// group's questions.
		final List<PaperAnswerCartInfo> value = mCartMap.get((String) getGroup(groupPosition));
		if (convertView == null) {
			// The row is inflated without a parent, so the layout parameters of its root are not
			// applied here.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_paper_answer_child, null);
		}
		ViewPaperAnswerGridView grid = (ViewPaperAnswerGridView) convertView.findViewById(R.id.GridView_toolbar);
		// A new grid adapter and click listener are set on every call, recycled rows included, so
		// the grid always shows this group's questions.
		grid.setAdapter(new ChildGridView(mActivity, value));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PaperAnswerCartInfo info = value.get(position);
				DisplayAnalysisActivity displayAnalysisActivity = StaticMemberUtils.getDisplayAnalysisActivity();
				// An analysis screen that is still open jumps to the question id. Otherwise only a
				// ZZCReportActivity host opens the analysis, and any other host does nothing.
				if (displayAnalysisActivity != null && !displayAnalysisActivity.isFinishing())
					displayAnalysisActivity.onAnserCartPosition(info.qustionId);
				else if (mActivity instanceof ZZCReportActivity)
					((ZZCReportActivity) mActivity).startAsynsisPapers(info, true);
			}
		});
		return convertView;
	}
}
