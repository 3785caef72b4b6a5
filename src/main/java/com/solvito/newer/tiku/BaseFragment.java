/*
 * Visibility tracking rests on two flags: isPrepared, true between onActivityCreated and
 * onDestroyView, and isFirstVisible, which flips once. onResume, setUserVisibleHint and
 * onHiddenChanged each call userVisible only when the page is both resumed and shown, so whichever
 * of them comes last fires the callback. The layer methods return early before onCreateView has
 * run, and showing the loading or the empty layer hides the other.
 */
package com.solvito.newer.tiku;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.wantiku.R;

/**
 * Base of the app's fragments: wraps the view handed to setContentView with a loading layer and an
 * empty/failed layer, and tells subclasses when the user first sees the page (onFirstUserVisible)
 * and each time after (onUserVisible), whether the page lives in a ViewPager, is shown and hidden by
 * a FragmentTransaction, or is returned to from another screen.
 */
public class BaseFragment extends Fragment {
	/** The fragment's root view, holding the content view and the loading and empty layers. */
	protected View mainView;
	private View contentView;
	private FrameLayout mContentLayout;
	private View mLoadingLayout;
	private View mTopLoading;
	private View mEmptyLayout;
	private TextView mEmptyText;
	private TextView mEmptyButton;
	/**
	 * False before the activity is created and again after the view is destroyed, so no visibility
	 * callback runs without a view.
	 */
	private boolean isPrepared = false;
	/**
	 * Never reset, even when the view is re-created, so onFirstUserVisible runs at most once per
	 * fragment instance.
	 */
	private boolean isFirstVisible = true;

	/** Sets the page's own view; onCreateView of this class returns it inside the base layout. */
	public void setContentView(View view) {
		// Must be called before onCreateView, since the content is attached only there.
		contentView = view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned root to the
		// container itself.
		mainView = inflater.inflate(R.layout.fragment_base, container, false);
		mContentLayout = (FrameLayout) mainView.findViewById(R.id.base_fragment_content);
		mLoadingLayout = mainView.findViewById(R.id.base_fragment_loading);
		mTopLoading = mainView.findViewById(R.id.base_fragment_top_loading);
		mEmptyLayout = mainView.findViewById(R.id.base_fragment_empty);
		mEmptyText = (TextView) mainView.findViewById(R.id.base_fragment_empty_text);
		mEmptyButton = (TextView) mainView.findViewById(R.id.base_fragment_empty_button);
		if (contentView != null) {
			// A view kept from an earlier onCreateView still has the old root as its parent.
			// Removing it first avoids the exception addView throws for a child that already has a
			// parent.
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			mContentLayout.addView(contentView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both checks are needed: a ViewPager page off screen has a false hint, and a fragment
		// hidden by a transaction is still resumed.
		if (getUserVisibleHint() && !isHidden()) {
			userVisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint set before the fragment is resumed is left to onResume, which checks the hint
		// again.
		if (isVisibleToUser && isResumed()) {
			userVisible();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// While the fragment is not resumed, showing it is left to onResume, which checks isHidden
		// again.
		if (!hidden && isResumed()) {
			userVisible();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
	}

	private void userVisible() {
		// Calls that come while no view is prepared are dropped; a later onResume or visibility
		// change tries again.
		if (!isPrepared) {
			return;
		}
		if (isFirstVisible) {
			// The flag is cleared before the callback runs, so a visibility change made during
			// onFirstUserVisible goes to onUserVisible.
			isFirstVisible = false;
			onFirstUserVisible();
		} else {
			onUserVisible();
		}
	}

	/** Called the first time the page is seen: pages load their data here. */
	public void onFirstUserVisible() {
	}

	/** Called each later time the page becomes visible again. */
	public void onUserVisible() {
	}

	/** Shows (true) or hides the content; showing it takes the loading and empty layers away. */
	public void showContentView(boolean show) {
		if (mainView == null) {
			return;
		}
		// Hiding the content leaves the loading and empty layers as they are.
		mContentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mLoadingLayout.setVisibility(View.GONE);
			mTopLoading.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	public void showHideLoading(boolean show) {
		showHideLoading(show, 0);
	}

	/**
	 * type 0: the loading layer covers the page; type 1: a thin bar over the top of the content,
	 * which stays readable (pages showing cached rows while they reload). Hiding hides both.
	 */
	public void showHideLoading(boolean show, int type) {
		if (mainView == null) {
			return;
		}
		// With show true, a type other than 0 or 1 (say 2) leaves both loading layers hidden.
		mLoadingLayout.setVisibility(show && type == 0 ? View.VISIBLE : View.GONE);
		mTopLoading.setVisibility(show && type == 1 ? View.VISIBLE : View.GONE);
		if (show) {
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	public void showHideEmpty(boolean show) {
		showHideEmpty(show, "", null, null);
	}

	/** Shows the empty/failed layer with msg; a tap on it runs click (null: nothing to retry). */
	public void showHideEmpty(boolean show, String msg, OnFragmentClick click) {
		showHideEmpty(show, msg, null, click);
	}

	/** As above, with a button labelled btnText that runs click. */
	public void showHideEmpty(boolean show, String msg, String btnText, final OnFragmentClick click) {
		if (mainView == null) {
			return;
		}
		// Hiding touches only the empty layer; the content and the loading layers keep their
		// state.
		if (!show) {
			mEmptyLayout.setVisibility(View.GONE);
			return;
		}
		mLoadingLayout.setVisibility(View.GONE);
		mTopLoading.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(msg)) {
			// With no message, the text depends on click: no handler gives the empty text, and a
			// retry handler gives the failed text.
			msg = getString(click == null ? R.string.screens_newer_base_empty : R.string.screens_newer_base_failed);
		}
		// Newlines become <br> because Html.fromHtml ignores raw line breaks; msg may carry HTML
		// markup.
		mEmptyText.setText(Html.fromHtml(msg.replace("\n", "<br>")));
		// One wrapper serves either the button or the whole layer, whichever takes the tap.
		View.OnClickListener listener = click == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onClick();
			}
		};
		if (TextUtils.isEmpty(btnText)) {
			mEmptyButton.setVisibility(View.GONE);
			// Without a button the whole layer is the tap target. With a button, the layer's
			// listener is cleared so that only the button reacts.
			mEmptyLayout.setOnClickListener(listener);
		} else {
			mEmptyButton.setVisibility(View.VISIBLE);
			mEmptyButton.setText(btnText);
			mEmptyButton.setOnClickListener(listener);
			mEmptyLayout.setOnClickListener(null);
		}
		// A null listener does not reset clickability in Android, so this sets it explicitly;
		// otherwise the layer would go on swallowing taps after its listener was removed.
		mEmptyLayout.setClickable(listener != null);
	}

	/**
	 * For pages whose content scrolls inside a taller parent: the loading and empty layers take half
	 * the screen's height from the top instead of filling the (unbounded) page.
	 */
	public void setLoadingHeight() {
		if (mainView == null) {
			return;
		}
		// On a screen 1920 pixels high, both layers become 960 pixels tall.
		int height = getResources().getDisplayMetrics().heightPixels / 2;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		mLoadingLayout.setLayoutParams(lp);
		mEmptyLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}
}
