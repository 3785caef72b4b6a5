/*
 * Fills four text views once, when the view is created, from the hosting activity's intent rather
 * than from fragment arguments.
 */
package com.solvito.tiku.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * Third page of the live room: what this live lesson is, from the LivePlayInfo the room was
 * opened with ("liveinfo").
 */
public class LiveContrFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.live_contr_fragment, container, false);
		// The host activity must have been started with a LivePlayInfo under "liveinfo". If it is
		// absent, the layout's own texts stay.
		LivePlayInfo livePlayInfo = (LivePlayInfo) getActivity().getIntent().getSerializableExtra("liveinfo");
		if (livePlayInfo != null) {
			((TextView) view.findViewById(R.id.live_contr_title)).setText(livePlayInfo.getCourseTitle());
			((TextView) view.findViewById(R.id.live_contr_teacher)).setText("主讲老师：" + livePlayInfo.getTeacherName());
			((TextView) view.findViewById(R.id.live_contr_time)).setText("直播时间：" + livePlayInfo.getPlayTime());
			((TextView) view.findViewById(R.id.live_contr_slogan)).setText(livePlayInfo.getShortSlogan());
		}
		return view;
	}
}
