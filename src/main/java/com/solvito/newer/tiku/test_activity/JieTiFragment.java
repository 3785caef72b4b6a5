/*
 * Builds a fixed page that inflates the not-online layout and sets its text in code. It loads
 * nothing and reads no subject data.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * One subject's page of the "高频专练" screen. The tree holds no server call for this product's papers,
 * so the page shows the subject as not yet online, as MiYaBListFragment does for a subject without
 * a product.
 */
@SuppressLint("ValidFragment")
public class JieTiFragment extends Fragment {
	private Activity mActivity;
	private int mSubjectId;

	/**
	 * Fragments must have a public no-argument constructor so the framework can recreate them
	 * after a restart. Fields keep their defaults in that case.
	 */
	public JieTiFragment() {
	}

	public JieTiFragment(Activity activity, int subjectId) {
		mActivity = activity;
		mSubjectId = subjectId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_subject_not_online, container, false);
		((TextView) view.findViewById(R.id.subject_not_online_text)).setText("该科目暂无上线");
		return view;
	}
}
