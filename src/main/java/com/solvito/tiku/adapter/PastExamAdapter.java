/*
 * Feeds a list from a list of PastExamInfo, one PastExamView per row. A recycled row is reused by
 * handing it the info for its new position.
 */
package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.tiku.info.PastExamInfo;
import com.solvito.tiku.view.PastExamView;

import java.util.List;

/**
 * The past exam papers list: one PastExamView a paper.
 */
public class PastExamAdapter extends BaseAdapter {

	private Context mContext;
	private List<PastExamInfo> mPastExamInfoList;

	public PastExamAdapter(Context context, List<PastExamInfo> pastExamInfoList) {
		mContext = context;
		mPastExamInfoList = pastExamInfoList;
	}

	public void setPastExamInfoList(List<PastExamInfo> pastExamInfoList) {
		// The given list itself is kept, not a copy, so later changes to it show after the next
		// notifyDataSetChanged.
		mPastExamInfoList = pastExamInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPastExamInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPastExamInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a paper when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PastExamInfo info = mPastExamInfoList.get(position);
		// A new row is built with its info already set, so it is returned at once; a recycled row
		// is cast to PastExamView and given the new info.
		if (convertView == null)
			return new PastExamView(mContext, info);
		((PastExamView) convertView).setpastExamInfo(info);
		return convertView;
	}
}
