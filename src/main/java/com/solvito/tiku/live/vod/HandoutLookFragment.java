/*
 * Shows one handout in whichever of three views applies: a PDF view, a web view or an empty
 * notice, chosen once in onCreateView from the two addresses. A PDF is downloaded over HTTP on a
 * worker thread. Its stream is then handed to the PDF view on the UI thread through showPdf. The
 * PDF view is found in onCreateView and kept in a field, so loadPdf and showPdf only work after
 * that call has run.
 */
package com.solvito.tiku.live.vod;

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
import android.widget.Toast;

import com.example.pdflibrary.PDFView;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows one handout: the PDF when its address ends in "pdf", otherwise the handout page (a web
 * address or a downloaded file), otherwise an empty notice. The addresses come through the
 * constructor, as PlayerSingleVodActivity and HandoutLookActivity hand them over; it keeps them in
 * the arguments too, so a page the system re-creates through the empty constructor reads them back
 * in onCreateView.
 */
@SuppressLint("ValidFragment")
public class HandoutLookFragment extends Fragment {

	/**
	 * The page address, loaded into the web view when there is no usable PDF address.
	 */
	private String mLectureUrl;
	/**
	 * The PDF address, which wins over the page address whenever it ends in "pdf".
	 */
	private String mLecturePdfUrl;
	/**
	 * Set in onCreateView and read later by showPdf on the UI thread.
	 */
	private PDFView mPdfView;

	public HandoutLookFragment() {
	}

	public HandoutLookFragment(String lectureUrl, String lecturePdfUrl) {
		mLectureUrl = lectureUrl;
		mLecturePdfUrl = lecturePdfUrl;
		// Both addresses are also stored under the keys that onCreateView reads back, so a page
		// rebuilt without them still finds them.
		Bundle args = new Bundle();
		args.putString("LectureUrl", lectureUrl);
		args.putString("LecturePdfUrl", lecturePdfUrl);
		setArguments(args);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A page built through the empty constructor has null fields until this point, so the
		// arguments are read first and win over the fields.
		if (getArguments() != null) {
			mLectureUrl = getArguments().getString("LectureUrl");
			mLecturePdfUrl = getArguments().getString("LecturePdfUrl");
		}
		View view = inflater.inflate(R.layout.handout_look_fragment, container, false);
		WebView webView = (WebView) view.findViewById(R.id.handout_web);
		mPdfView = (PDFView) view.findViewById(R.id.handout_pdf);
		View empty = view.findViewById(R.id.handout_empty);
		// The check is case-sensitive: "a.pdf" is shown as a PDF, but "a.PDF" goes on to the web
		// or empty branch.
		if (!TextUtils.isEmpty(mLecturePdfUrl) && mLecturePdfUrl.endsWith("pdf")) {
			mPdfView.setVisibility(View.VISIBLE);
			loadPdf(mLecturePdfUrl);
		} else if (!TextUtils.isEmpty(mLectureUrl) && !"null".equals(mLectureUrl)) {
			webView.setVisibility(View.VISIBLE);
			WebSettings settings = webView.getSettings();
			// Wide viewport with overview mode fits the page to the screen width, and the zoom
			// settings let the user scale it from there.
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			// Returning true after loading the link here keeps followed links inside this web
			// view.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			webView.loadUrl(mLectureUrl);
		} else {
			empty.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * A response other than 200 shows nothing and gives no message, and any exception is only
	 * printed. Both timeouts are 10 seconds, so a dead host is given up on after 10 seconds.
	 */
	private void loadPdf(final String pdfUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(pdfUrl).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.connect();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						final InputStream inputStream = connection.getInputStream();
						// getActivity is null once the fragment is detached, and the stream is
						// then not shown at all.
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showPdf(inputStream);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread and opens at page 0. The error toast is only shown while the fragment
	 * is still attached.
	 */
	private void showPdf(InputStream inputStream) {
		mPdfView.fromStream(inputStream)
				.defaultPage(0)
				.onLoad(new OnLoadCompleteListener() {
					@Override
					public void loadComplete(int nbPages) {
					}
				})
				.onError(new OnErrorListener() {
					@Override
					public void onError(Throwable t) {
						if (getActivity() != null)
							MyToast.show(getActivity(), "讲义加载失败", Toast.LENGTH_SHORT);
					}
				})
				.load();
	}
}
