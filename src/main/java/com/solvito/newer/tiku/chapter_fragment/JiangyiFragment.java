/*
 * Shows a chapter's handout page in a WebView, with JavaScript on and wide-viewport overview
 * scaling, or shows the empty view when there is no URL. mUrl may be stored before any view
 * exists. show does nothing until onCreateView has found mWebView, and onCreateView then calls
 * show itself, so a URL stored early is loaded once the page is built.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.wantiku.R;

/**
 * 讲义, the first page of CCPlayChapterActivity: the handout page of the chapter being played
 * (DownloadInfo.getHandoutURL), or a notice when it has none. initURl sets the chapter before the
 * page is built, loadWebUrl when the player moves to another chapter.
 */
public class JiangyiFragment extends Fragment {

	private WebView mWebView;
	private View mEmpty;
	private String mUrl;

	public void initURl(DownloadInfo info) {
		// A null info clears mUrl, which show treats as no handout.
		mUrl = info == null ? null : info.getHandoutURL();
	}

	public void loadWebUrl(DownloadInfo info) {
		initURl(info);
		show();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jiangyi, container, false);
		mWebView = (WebView) view.findViewById(R.id.jiangyi_web);
		mEmpty = view.findViewById(R.id.jiangyi_empty);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		show();
		return view;
	}

	private void show() {
		// Before onCreateView has run there are no views to update. The stored mUrl is applied
		// when onCreateView calls show.
		if (mWebView == null) {
			return;
		}
		// The literal text "null" counts as no URL, as do null and empty.
		if (TextUtils.isEmpty(mUrl) || "null".equals(mUrl)) {
			mWebView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mEmpty.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(mUrl);
		}
	}
}
