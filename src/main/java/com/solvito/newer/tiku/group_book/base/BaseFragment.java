/*
 * Caches the inflated root view for the fragment's whole life, so initWidget binds views once even
 * when the view is torn down and recreated. initArgs still runs on each attach, and initData on
 * each view creation.
 */
package com.solvito.newer.tiku.group_book.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the group-buy, score and paper-detail pages: initArgs with the arguments on attach, the
 * layout of getContentLayoutId kept in mRoot, initWidget(mRoot) once, then initData.
 */
public abstract class BaseFragment extends Fragment {
	protected View mRoot;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initArgs(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On reuse, the cached root is first detached from its old parent, since a view cannot be
		// added to a second parent.
		if (mRoot == null) {
			mRoot = inflater.inflate(getContentLayoutId(), container, false);
			initWidget(mRoot);
		} else if (mRoot.getParent() != null) {
			((ViewGroup) mRoot.getParent()).removeView(mRoot);
		}
		return mRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	protected void initArgs(Bundle bundle) {
	}

	protected abstract int getContentLayoutId();

	protected void initWidget(View root) {
	}

	protected void initData() {
	}
}
