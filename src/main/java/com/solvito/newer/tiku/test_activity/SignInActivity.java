/*
 * Shows a 31-cell monthly sign-in calendar and lets the user sign in for the day. onCreate starts
 * two background fetches: GetSignTagRunnable reads whether today is already signed and sets the
 * sign button, while GetSignRunnable loads the record into signInfo and paints the first SignNum
 * cells as signed. Signing, from the button or by tapping the next unsigned cell, runs
 * PostSignRunnable, which posts SignNum + 1 and on success advances signInfo, repaints, shows a
 * popup and, on milestone cells, fetches and shows a gift dialog. signInfo and the button's
 * enabled flag are the shared state that decides whether a tap signs, and failures swap the
 * calendar for a retry view.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SignInfo;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements OnClickListener {
	/**
	 * Cell i is day i + 1 of the run, so index 0 is wired to R.id.ib1 and index 30 to R.id.ib31.
	 */
	private ImageButton[] imgBtns = null;
	private ImageButton imgBtnExit = null;
	private Button btnSign = null;
	private SignInfo signInfo = null;
	private PopupWindow popupWindow;
	/**
	 * Per-cell images: picNors for an unsigned cell and picSels for a signed one, both indexed
	 * like imgBtns.
	 */
	private int[] picNors = null;
	private int[] picSels = null;

	private View mRelin;
	private View mIncludeNetwork;
	private Button mReLoading;
	private MyDialog mMyDialog;
	private HintDialog mHintDialog;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_signin);
		findViewById();
		inflater = LayoutInflater.from(getApplicationContext());

		// The loading dialog is dismissed only in GetSignRunnable's finally block, so it stays up
		// until the record fetch ends, whether it succeeds or fails.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在获取签到信息");
		mMyDialog.show();
		// Both fetches run in parallel and may finish in either order, which is why
		// GetSignTagRunnable checks signInfo before showing the calendar.
		Utils.executeTask(new GetSignTagRunnable());
		Utils.executeTask(new GetSignRunnable());
	}

	/**
	 * Returns true only when MsgCode is 1 and every UserSign field parses; any other code or a
	 * JSONException returns false and leaves signInfo as it was before the new SignInfo is
	 * created.
	 */
	public boolean parserSign(String content) {
		boolean result = true;
		try {
			JSONObject jsonObject = new JSONObject(content);
			int msgCode = jsonObject.getInt("MsgCode");
			if (msgCode == 1) {
				JSONObject jsonUser = jsonObject.getJSONObject("UserSign");
				signInfo = new SignInfo();

				signInfo.SignDate = jsonUser.getString("SignDate");
				signInfo.SignOnId = jsonUser.getInt("SignOnId");
				signInfo.UserId = jsonUser.getInt("UserId");
				signInfo.IsReSign = jsonUser.getInt("IsReSign");
				signInfo.SignNum = jsonUser.getInt("SignNum");
				return result;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLogoutUtils.getInstance().remove(this);
	}

	private void findViewById() {
		imgBtnExit = (ImageButton) getContentView().findViewById(R.id.ib_exit);
		imgBtnExit.setOnClickListener(this);

		btnSign = (Button) getContentView().findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(this);

		// Fixed at 31 cells; sign() stops at SignNum 31 so the repaint loops never index past 30.
		imgBtns = new ImageButton[31];
		picNors = new int[31];
		picSels = new int[31];
		for (int i = 0; i < picNors.length; i++) {
			picNors[i] = R.drawable.signing;
			picSels[i] = R.drawable.signed;
		}
		// Indices 6, 16, 24 and 30 are days 7, 17, 25 and 31, the same milestone cells checked in
		// showPopUp and PostSignRunnable.
		picNors[6] = R.drawable.little_kitty;
		picSels[6] = R.drawable.little_kitty_open;
		picNors[16] = R.drawable.little_kitty;
		picSels[16] = R.drawable.little_kitty_open;
		picNors[24] = R.drawable.little_kitty;
		picSels[24] = R.drawable.little_kitty_open;
		picNors[30] = R.drawable.big_kitty;
		picSels[30] = R.drawable.big_kitty_open;

		imgBtns[0] = (ImageButton) getContentView().findViewById(R.id.ib1);
		imgBtns[1] = (ImageButton) getContentView().findViewById(R.id.ib2);
		imgBtns[2] = (ImageButton) getContentView().findViewById(R.id.ib3);
		imgBtns[3] = (ImageButton) getContentView().findViewById(R.id.ib4);
		imgBtns[4] = (ImageButton) getContentView().findViewById(R.id.ib5);
		imgBtns[5] = (ImageButton) getContentView().findViewById(R.id.ib6);
		imgBtns[6] = (ImageButton) getContentView().findViewById(R.id.ib7);
		imgBtns[7] = (ImageButton) getContentView().findViewById(R.id.ib8);
		imgBtns[8] = (ImageButton) getContentView().findViewById(R.id.ib9);
		imgBtns[9] = (ImageButton) getContentView().findViewById(R.id.ib10);
		imgBtns[10] = (ImageButton) getContentView().findViewById(R.id.ib11);
		imgBtns[11] = (ImageButton) getContentView().findViewById(R.id.ib12);
		imgBtns[12] = (ImageButton) getContentView().findViewById(R.id.ib13);
		imgBtns[13] = (ImageButton) getContentView().findViewById(R.id.ib14);
		imgBtns[14] = (ImageButton) getContentView().findViewById(R.id.ib15);
		imgBtns[15] = (ImageButton) getContentView().findViewById(R.id.ib16);
		imgBtns[16] = (ImageButton) getContentView().findViewById(R.id.ib17);
		imgBtns[17] = (ImageButton) getContentView().findViewById(R.id.ib18);
		imgBtns[18] = (ImageButton) getContentView().findViewById(R.id.ib19);
		imgBtns[19] = (ImageButton) getContentView().findViewById(R.id.ib20);
		imgBtns[20] = (ImageButton) getContentView().findViewById(R.id.ib21);
		imgBtns[21] = (ImageButton) getContentView().findViewById(R.id.ib22);
		imgBtns[22] = (ImageButton) getContentView().findViewById(R.id.ib23);
		imgBtns[23] = (ImageButton) getContentView().findViewById(R.id.ib24);
		imgBtns[24] = (ImageButton) getContentView().findViewById(R.id.ib25);
		imgBtns[25] = (ImageButton) getContentView().findViewById(R.id.ib26);
		imgBtns[26] = (ImageButton) getContentView().findViewById(R.id.ib27);
		imgBtns[27] = (ImageButton) getContentView().findViewById(R.id.ib28);
		imgBtns[28] = (ImageButton) getContentView().findViewById(R.id.ib29);
		imgBtns[29] = (ImageButton) getContentView().findViewById(R.id.ib30);
		imgBtns[30] = (ImageButton) getContentView().findViewById(R.id.ib31);

		// index is captured as a final copy of i so each anonymous listener keeps its own cell
		// number.
		for (int i = 0; i < imgBtns.length; i++) {
			final int index = i;
			imgBtns[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopUp(imgBtns[index], index);
				}
			});
		}
		mRelin = (View) getContentView().findViewById(R.id.Re_lin);
		mIncludeNetwork = (View) (getContentView()
				.findViewById(R.id.include_network));
		mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);
		setTitle("签到");
	}

	/**
	 * Shows a popup above the tapped cell and, if the cell is the next one to sign, signs.
	 * Example: with SignNum 5, cells 0 to 4 are signed, so tapping index 5 (day 6) calls sign()
	 * while other cells only show the popup.
	 */
	private void showPopUp(View v, int dex) {
		LinearLayout layout = new LinearLayout(this);
		int x;
		int y;
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// Milestone days (7th, 17th, 25th, 31st) use the larger gift popup
		if (dex == 6 || dex == 16 || dex == 24 || dex == 30) {
			layout.setBackgroundResource(R.drawable.sign_score_kitty);
			popupWindow = new PopupWindow(layout, 167, 168);
			// Centres the popup horizontally on the cell: a 100-pixel-wide cell gives x = (167 -
			// 100) / 2 = 33, so the popup starts 33 pixels left of the cell.
			x = (167 - v.getWidth()) / 2;
		} else {
			popupWindow = new PopupWindow(layout, 153, 130);
			x = (153 - v.getWidth()) / 2;
			layout.setBackgroundResource(R.drawable.sign_jingyan);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that the outside-touch and focus settings can dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// getHeight returns the height given to the constructor (130 or 168), so subtracting it
		// puts the popup's bottom edge at the cell's top.
		y = popupWindow.getHeight();
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - x,
				location[1] - y);

		// A disabled button means a sign request is running or today is already signed, so taps
		// then only toast instead of sending another request.
		if (signInfo != null && btnSign.isEnabled()) {
			if (signInfo.SignNum == dex) {
				sign();
			}
		} else if (!btnSign.isEnabled() && signInfo != null) {
			MyToast.show(getApplicationContext(), "已签到", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ib_exit: {
			this.onBackPressed();
		}
			break;
		case R.id.btn_sign: {
			sign();
		}
			break;
		case R.id.reLoading: {
			onReLoading();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the error view and reruns both fetches with the same dialog; the calendar reappears
	 * only when one of the fetches succeeds.
	 */
	private void onReLoading() {
		mIncludeNetwork.setVisibility(View.GONE);
		mMyDialog.show();
		Utils.executeTask(new GetSignTagRunnable());
		Utils.executeTask(new GetSignRunnable());
	}

	private void sign() {
		// No request is sent at SignNum 31, so the posted count never goes above 31.
		if (signInfo != null && signInfo.SignNum == 31) {
			return;
		}
		if (signInfo == null) {
			MyToast.show(getApplicationContext(), "获取签到信息失败",
					Toast.LENGTH_SHORT);
		} else {
			// Disabling the button first blocks double submission; it is enabled again only on a
			// failed post.
			btnSign.setEnabled(false);
			btnSign.setText("签到中...");
			Utils.executeTask(new PostSignRunnable());
		}
	}

	/**
	 * Posts the next sign count and, on success, updates the calendar on the UI thread; on failure
	 * it restores the enabled button.
	 */
	class PostSignRunnable implements Runnable {

		public PostSignRunnable() {

		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_postsign));
			try {

				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("key", "UserId");
				map1.put("value", "" + ExamApplication.getAccountInfo().userId
						+ "");

				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("key", "SignNum");
				// Sends the count the server should record: with SignNum 5 the value posted is 6.
				map2.put("value", "" + (signInfo.SignNum + 1) + "");

				list.add(map1);
				list.add(map2);

				String resultData = HttpUtil.post(url, list);
				JSONObject jsonObject = new JSONObject(resultData);
				int msgCode = jsonObject.getInt("MsgCode");

				if (msgCode == 1) {
					SignInActivity.this.runOnUiThread(new Runnable() {
						public void run() {

							// SignNum is advanced only after the server accepts, keeping it in
							// step with the posted value.
							signInfo.SignNum += 1;

							// Repaints every signed cell, not just the new one: with SignNum now
							// 6, cells 0 to 5 get their picSels image.
							for (int i = 0; i < signInfo.SignNum; i++) {
								imgBtns[i].setImageBitmap(BitmapFactory
										.decodeResource(getResources(),
												picSels[i]));
							}
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMdd");
							// Stores userId;yyyyMMdd;1 under the key sign, the same layout
							// GetSignTagRunnable writes with the server's IsSign value.
							String dateString = sdf.format(new Date());
							String str = ExamApplication.getAccountInfo().userId
									+ ";" + dateString + ";1";

							MySharedPreferences.getMySharedPreferences(
									SignInActivity.this).setValue("sign", str);
							// The newly signed cell is SignNum - 1: with SignNum now 6 that is
							// index 5, which is the cell whose popup is shown.
							final int dex = signInfo.SignNum - 1;
							showPopUp(imgBtns[dex], dex);
							// Only the four milestone cells fetch a gift, using the advanced
							// SignNum as the day number in the request.
							if (dex == 6 || dex == 16 || dex == 24
									|| dex == 30) {
								Utils.executeTask(new Runnable() {

									@Override
									public void run() {

										String url = String
												.format(ExamApplication
														.getInstance()
														.getString(
																R.string.url_getsignlibao),
														ExamApplication
																.getAccountInfo().userId,
														signInfo.SignNum);
										try {
											HttpDownload download = new HttpDownload(
													url);
											String content = download
													.getContent();

											final String giftname = new JSONObject(
													content)
													.getJSONObject("SignOnGift")
													.getString("GiftName");
											final String giftcontent = new JSONObject(
													content)
													.getJSONObject("SignOnGift")
													.getString("GiftContent");

											runOnUiThread(new Runnable() {

												@Override
												public void run() {

													mHintDialog = new HintDialog(
															SignInActivity.this,
															R.style.dialog);
													mHintDialog.setCancelable(true);
													mHintDialog.setCanceledOnTouchOutside(true);
													View inflate = inflater
															.inflate(
																	R.layout.sign,
																	null);
													TextView mTvGiftName = (TextView) inflate
															.findViewById(R.id.tv_GiftName);
													TextView mTvGiftContent = (TextView) inflate
															.findViewById(R.id.tv_GiftContent);
													mHintDialog
															.setContentView(inflate);
													mTvGiftName.setText(Html
															.fromHtml(giftname));
													mTvGiftContent
															.setText(Html
																	.fromHtml(giftcontent));
													mHintDialog.show();

												}
											});
										} catch (Exception e) {
											// Gift fetch or parse failures skip the dialog, but
											// the finally block below still runs, so the button
											// always ends in its signed look.
											return;
										} finally {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													btnSign.setText("已签到");
													btnSign.setBackgroundResource(R.drawable.sign_btn_disable);

												}
											});
										}
									}
								});
							} else {
								btnSign.setText("已签到");
								btnSign.setBackgroundResource(R.drawable.sign_btn_disable);
							}

						}
					});
				} else {
					// A MsgCode other than 1 leaves signInfo unchanged and re-enables the button
					// so the user can try again.
					SignInActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(getApplicationContext(), "签到失败",
									Toast.LENGTH_SHORT);
							btnSign.setEnabled(true);
							btnSign.setText("签到");
							btnSign.setBackgroundResource(R.drawable.selector_btn_sign);
						}
					});
				}

			} catch (Exception e) {

				e.printStackTrace();
				SignInActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						MyToast.show(getApplicationContext(), "签到失败",
								Toast.LENGTH_SHORT);
						btnSign.setEnabled(true);
						btnSign.setText("签到");
						btnSign.setBackgroundResource(R.drawable.selector_btn_sign);
					}
				});
			}
		}
	}

	/**
	 * Loads the user's sign record; on success paints the signed cells and shows the calendar,
	 * otherwise shows the retry view.
	 */
	class GetSignRunnable implements Runnable {

		public GetSignRunnable() {

		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_getsigninfo),
					ExamApplication.getAccountInfo().userId);
			try {
				HttpDownload download = new HttpDownload(url);
				boolean parsed = parserSign(download.getContent());

				if (!parsed) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(getApplicationContext(), "获取签到信息失败",
									Toast.LENGTH_SHORT);
							mRelin.setVisibility(View.GONE);
							mIncludeNetwork.setVisibility(View.VISIBLE);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// Cells 0 to SignNum - 1 show picSels; cells from SignNum onward
								// keep their layout images.
								for (int i = 0; i < signInfo.SignNum; i++) {
									imgBtns[i].setImageBitmap(BitmapFactory
											.decodeResource(getResources(),
													picSels[i]));
								}
								mRelin.setVisibility(View.VISIBLE);
								mIncludeNetwork.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}

			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						mRelin.setVisibility(View.GONE);
						mIncludeNetwork.setVisibility(View.VISIBLE);
					}
				});
				e.printStackTrace();
			} finally {
				// Runs after either outcome, so the loading dialog opened in onCreate or
				// onReLoading is always closed here.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();

					}
				});
			}
		}
	}

	/**
	 * Reads whether today is already signed and sets the button's text, background and enabled
	 * state to match.
	 */
	class GetSignTagRunnable implements Runnable {

		public GetSignTagRunnable() {

		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_issigned),
					ExamApplication.getAccountInfo().userId);
			try {
				HttpDownload download = new HttpDownload(url);
				final int intExtra = new JSONObject(download.getContent())
						.getInt("IsSign");

				runOnUiThread(new Runnable() {
					public void run() {
						// Only 1 and 0 change the button; any other IsSign value leaves it as it
						// was but is still written to preferences.
						if (intExtra == 1) {
							btnSign.setEnabled(false);
							btnSign.setText("已签到");
							btnSign.setBackgroundResource(R.drawable.sign_btn_disable);
						} else if (intExtra == 0) {
							btnSign.setEnabled(true);
							btnSign.setText("签到");
							btnSign.setBackgroundResource(R.drawable.selector_btn_sign);
						}
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						String dateString = sdf.format(new Date());
						// Record layout is userId;yyyyMMdd;IsSign, for example a user 42 unsigned
						// today gives 42;<date>;0.
						String str = ExamApplication.getAccountInfo().userId
								+ ";" + dateString + ";" + intExtra;
						MySharedPreferences.getMySharedPreferences(
								SignInActivity.this).setValue("sign", str);
						// The calendar is shown here only if GetSignRunnable has already filled
						// signInfo; otherwise that runnable shows it when it finishes.
						if (signInfo != null) {
							mRelin.setVisibility(View.VISIBLE);
							mIncludeNetwork.setVisibility(View.GONE);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				// A failed status check disables signing and shows the retry view, even if the
				// record fetch succeeds.
				runOnUiThread(new Runnable() {
					public void run() {
						btnSign.setEnabled(false);
						btnSign.setText("获取状态失败");
						btnSign.setBackgroundResource(R.drawable.sign_btn_disable);

						mRelin.setVisibility(View.GONE);
						mIncludeNetwork.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}
}
