/*
 * Fills a list with search results, one SearchSubjectInfoView a row. A recycled row is refilled in
 * place through setMockInfo rather than rebuilt, and setSearchInfoList swaps the whole list and
 * asks the list to redraw.
 */
package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.tiku.info.SearchSubjectInfo;
import com.solvito.tiku.view.SearchSubjectInfoView;

import java.util.List;

/**
 * Search results of questions: one SearchSubjectInfoView a question, whose getMockInfo the list
 * click reads.
 */
public class SearchAdapter extends BaseAdapter {

	/**
	 * The list is stored as given. getCount and getView read it on every call, so it must not be
	 * null, and outside changes show only after notifyDataSetChanged.
	 */
	private List<SearchSubjectInfo> mSearchInfoList;
	private Context mContext;

	public SearchAdapter(List<SearchSubjectInfo> searchInfoList, Context context) {
		mSearchInfoList = searchInfoList;
		mContext = context;
	}

	public void setSearchInfoList(List<SearchSubjectInfo> searchInfoList) {
		mSearchInfoList = searchInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSearchInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same result only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchSubjectInfo info = mSearchInfoList.get(position);
		// A recycled row can be cast to SearchSubjectInfoView because this adapter creates only
		// that type of row.
		if (convertView == null)
			return new SearchSubjectInfoView(mContext, info);
		((SearchSubjectInfoView) convertView).setMockInfo(info);
		return convertView;
	}
}
