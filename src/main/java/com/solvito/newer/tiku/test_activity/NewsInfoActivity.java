/*
 * Displays one system message passed as the "msg" extra: it marks the message read on the server
 * when needed, fetches its title, time and HTML body, and renders the body in a WebView. Each
 * server call is a Runnable run through Utils.executeTask, which posts screen changes back with
 * runOnUiThread. The shared appNotice field carries parsed values from the worker to the UI code.
 * Message types 1 to 3 offer a link to a related question or conversation. The delete button asks
 * the server to remove the message, closing with RESULT_OK on success and showing a toast on
 * failure; back presses close with result code 111.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.participate_in.PersonalQuizDetailActivity;
import com.solvito.newer.tiku.participate_in.PersonalTalkActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class NewsInfoActivity extends BaseActivity {
	private ColorTextView mTvDelete;
	private AppNotice object;
	private int RESULT_DELETE = 0x22;
	private MyDialog mMyDialog;

	private TextView mTvGoToSee;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_notifyinfo);
		setTitle("消息");
		// The extra must be an AppNotice; findViewById reads object.type, so this assignment has
		// to come first.
		object = (AppNotice) getIntent().getExtras().get("msg");

		findViewById();
		initView();

		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.delete_data));

		// Overrides the visibility set in findViewById: type 0 hides the link and any other type
		// shows it, including types outside 1 to 3 whose click does nothing.
		if (object.type == 0) {
			mTvGoToSee.setVisibility(View.GONE);
		} else {
			mTvGoToSee.setVisibility(View.VISIBLE);
		}

		webView = (WebView) findViewById(R.id.webView);
		// A software layer and a fully transparent background let the layout behind show through
		// the WebView.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		webView.getSettings().setJavaScriptEnabled(true);
		// Mixed content mode exists only from API 21, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Read-marking runs only for unread messages (IsRead 0), while the detail fetch always
		// runs.
		if (object.IsRead == 0) {
			Utils.executeTask(new TotalNotifyRead());
		}
		Utils.executeTask(new TotalNotifyMesssge());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLogoutUtils.getInstance().remove(this);
	};
	
	private void findViewById() {
		mTvGoToSee = (TextView) findViewById(R.id.tv_gotosee);
		if (object.type == 1 || object.type == 2 || object.type == 3) {
			mTvGoToSee.setVisibility(View.VISIBLE);
		} else {
			mTvGoToSee.setVisibility(View.GONE);
		}
		mTvGoToSee.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		mTvGoToSee.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Types 1 and 2 both open the question details: 1 passes the signed-in
						// user's id and nick, 2 passes an empty id and the message's nickname;
						// type 3 opens the talk screen with ReplyId.
						switch (object.type) {
						case 1:
							Intent mIntent = new Intent();
							mIntent.setClass(NewsInfoActivity.this,
									PersonalQuizDetailActivity.class);
							mIntent.putExtra("AskId", object.AskId);
							mIntent.putExtra("UserId",ExamApplication.getAccountInfo().userId);
							mIntent.putExtra("Nick", ExamApplication.getAccountInfo().nickName);
							startActivity(mIntent);
							overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 2:
							mIntent = new Intent();
							mIntent.setClass(NewsInfoActivity.this,
									PersonalQuizDetailActivity.class);
							mIntent.putExtra("AskId", object.AskId);
							mIntent.putExtra("UserId", "");
							mIntent.putExtra("Nick", object.NickName);
							startActivity(mIntent);
							overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 3:
							mIntent = new Intent();
							mIntent.setClass(NewsInfoActivity.this,
									PersonalTalkActivity.class);
							mIntent.putExtra("AskId", object.AskId);
							mIntent.putExtra("ReplyId", object.ReplyId);
							mIntent.putExtra("UserId", ExamApplication
									.getAccountInfo().userId);
							startActivity(mIntent);
							overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;

						default:
							break;
						}
					}
				});
	}

	public void initView() {
		mTvDelete = getbtn_right();
		mTvDelete.setVisibility(View.VISIBLE);
		mTvDelete.setDrawRight(R.attr.new_notify_delete);
		mTvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until TotalNotify posts either success or showDeleteFailed.
				mMyDialog.show();
				Utils.executeTask(new TotalNotify());
			}
		});
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(NewsInfoActivity.this, "BackTop");
		// Back exits return 111, which lets the caller tell them apart from the RESULT_OK a delete
		// returns.
		setResult(111);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(NewsInfoActivity.this, "BackEvent");
		setResult(111);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	class TotalNotifyRead implements Runnable {
		public TotalNotifyRead() {
		}

		@Override
		public void run() {
			// The URL is built from the signed-in user's id and this message's ID.
			String URL = getPaperAllFastList();

			try {
				HttpDownload downloader = new HttpDownload(URL);
				String strContent = downloader.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				// getString throws if MsgCode is missing; the catch below only prints it.
				String result = jsonObject.getString("MsgCode");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private String getPaperAllFastList() {
			String URL = String.format(
					getString(R.string.url_updatesystemsgstate), ExamApplication
							.getAccountInfo().userId, object.ID);
			return URL;
		}

	}
	class TotalNotifyMesssge implements Runnable {
		public TotalNotifyMesssge() {
		}
		@Override
		public void run() {
			String URL = getTotalNotify();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				String strContent = downloader.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				String result = jsonObject.getString("MsgCode");
				if ("1".equals(result)) {
					// The fields are written on the worker thread before the reading Runnable is
					// posted, so the UI code sees them.
					jsonObject = jsonObject.getJSONObject("SysMsgDetail");
					appNotice.CreateTime = jsonObject
							.getString("CreateTimeFormat");
					appNotice.ID = jsonObject.getInt("SysMsgId");
					appNotice.Message = jsonObject.getString("MsgContent");
					appNotice.MsgName = jsonObject.getString("MsgTitle");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((TextView) findViewById(R.id.msgname)).setText(appNotice.MsgName);
							((TextView) findViewById(R.id.createtime)).setText(appNotice.CreateTime);
							// The body is loaded as HTML in UTF-8 with an empty base URL.
							webView.loadDataWithBaseURL("",appNotice.Message,"text/html", "UTF-8", "");
						}
					});

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private String getTotalNotify() {
			String URL = String.format(
					getString(R.string.url_getsystemsginfo), ExamApplication
							.getAccountInfo().userId, object.ID);
			return URL;
		}

	}

	/**
	 * Holds only the fetched detail, kept apart from the AppNotice passed in the Intent.
	 */
	final AppNotice appNotice = new AppNotice();

	class TotalNotify implements Runnable {
		public TotalNotify() {
		}

		@Override
		public void run() {
			String URL = getPaperAllFastList();

			try {
				HttpDownload downloader = new HttpDownload(URL);
				String strContent = downloader.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				// A MsgCode other than "1" and any thrown exception both lead to showDeleteFailed,
				// which dismisses the dialog and shows a toast.
				String result = jsonObject.getString("MsgCode");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mMyDialog.dismiss();
							// Returns the launching Intent with RESULT_OK so the caller knows the
							// message was deleted.
							setResult(RESULT_OK, getIntent());
							finish();
							overridePendingTransition(R.anim.animation,
									R.anim.animation_right_out);

						}
					});
				} else {
					showDeleteFailed();
				}

			} catch (Exception e) {
				e.printStackTrace();
				showDeleteFailed();
			}

		}

		private void showDeleteFailed() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					MyToast.show(getApplicationContext(), "删除失败",
							Toast.LENGTH_SHORT);

				}
			});
		}

		/**
		 * Uses the same user and message id pair as the other requests, but with the delete URL
		 * resource.
		 */
		private String getPaperAllFastList() {
			String URL = String.format(
					getString(R.string.url_deletesystemsginfo), ExamApplication
							.getAccountInfo().userId, object.ID);
			return URL;
		}

	}

}
