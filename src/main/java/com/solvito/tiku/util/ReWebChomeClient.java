/*
 * Receives the web view's file-chooser requests and forwards them to one OpenFileChooserCallBack
 * owned by the screen. The old single-Uri callbacks are passed through directly, and the Android 5
 * array callback is wrapped so the screen always answers with one Uri. The screen must eventually
 * call onReceiveValue on what it was given.
 */
package com.solvito.tiku.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A web chrome client that hands a page's file picker (an upload field) to its screen, which
 * lets the user pick or take a picture and answers the callback.
 */
public class ReWebChomeClient extends WebChromeClient {

	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
	}

	private final OpenFileChooserCallBack mOpenFileChooserCallBack;

	public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
		mOpenFileChooserCallBack = openFileChooserCallBack;
	}

	/** The picker of the old web views (Android 4.1 - 4.4). */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// capture is dropped; only the accept type reaches the screen.
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	/** The picker from Android 5 on: its one-uri answer is passed on as an array. */
	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Only the first accept type is passed on; "" when none is given.
		String acceptType = fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
				&& fileChooserParams.getAcceptTypes().length > 0 ? fileChooserParams.getAcceptTypes()[0] : "";
		// Wraps the array callback, so the screen answers both kinds of request with one Uri.
		mOpenFileChooserCallBack.openFileChooserCallBack(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// A null answer is passed on as null, which tells the web view that no file was
				// chosen.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
			}
		}, acceptType);
		// Returning true takes over the request, so filePathCallback must be answered, even with
		// null.
		return true;
	}
}
