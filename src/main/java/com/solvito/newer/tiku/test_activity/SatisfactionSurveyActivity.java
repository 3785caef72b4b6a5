/*
 * Resolves the questionnaire address on a worker thread, then loads it in the web view on the UI
 * thread. A failed request, a MsgCode other than 1 or an empty PageUrl all fall through to the
 * same failure toast. JavaScript is enabled, and a plain WebViewClient keeps followed links inside
 * the view.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

/**
 * The satisfaction survey of a live class ("currentId", "surveyType"): the questionnaire page that
 * url_GetWenJuanConfig names for the survey type, opened for the class.
 */
public class SatisfactionSurveyActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_satisfaction_survey);
		setTitle("满意度调查");
		mWebView = (WebView) findViewById(R.id.satisfaction_survey_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing surveyType defaults to 1 and fills the placeholder of the config
					// address.
					String url = getString(R.string.url_GetWenJuanConfig, "" + getIntent().getIntExtra("surveyType", 1));
					JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
					final String pageUrl = jsonObject.optString("PageUrl");
					if (jsonObject.optInt("MsgCode") == 1 && !TextUtils.isEmpty(pageUrl)) {
						final String currentId = getIntent().getStringExtra("currentId");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Appends the class id with & when PageUrl already has a query,
								// else with ?; e.g. "a?x=1" with id 7 gives "a?x=1&currentId=7",
								// and "a" gives "a?currentId=7". Without an id the page loads as
								// given.
								mWebView.loadUrl(TextUtils.isEmpty(currentId) ? pageUrl
										: pageUrl + (pageUrl.contains("?") ? "&" : "?") + "currentId=" + currentId);
							}
						});
						// Leaving here skips the failure toast below, which every other path
						// reaches.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(SatisfactionSurveyActivity.this, "问卷加载失败", Toast.LENGTH_SHORT);
					}
				});
			}
		});
	}
}
