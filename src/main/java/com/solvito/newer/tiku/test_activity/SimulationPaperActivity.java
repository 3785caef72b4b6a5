/*
 * Shows the list of mock exam papers for the current subject, with a buy button, a tip image and a
 * subtitle. initData shows a loading dialog and hands two Runnables to Utils.executeTask.
 * ExamSprintRunnable fills the package fields (orderState, remainNumber, price and others) and
 * posts the parsed papers to mHandler, which updates mList and the views. GetSamllTitle stores a
 * subtitle and posts to mHandler1. orderState decides whether a tap opens a paper, and the static
 * SimulationPaperState, read and reset in onResume, updates the counts of the last tapped paper.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the buy button and the reload button; onClick tells them
 * apart by view id.
 */
public class SimulationPaperActivity extends BaseActivity implements
		OnClickListener {

	private MyListView mSubjectListView;
	private ExamPrintAdapter mExamPrintAdapter;
	private List<ExamSprintInfo> mList;
	/**
	 * Sucess and Failed are the message codes ExamSprintRunnable sends to mHandler.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;
	/**
	 * FAIL and SUCC serve twice: as message codes for mHandler1 and as the values onResume checks
	 * in SimulationPaperState.
	 */
	private static final int FAIL = 1;
	private static final int SUCC = 0;
	/**
	 * Public and static, so it is set from outside this class. onResume reads it once and puts it
	 * back to -1, so a later resume does not apply the same update again.
	 */
	public static int SimulationPaperState = -1; // 题目状态

	private MyDialog mMyDialog;
	private ColorButton mBtnBuy;
	private ImageView mIvTip;
	/**
	 * Screen width in pixels, taken in onCreate; the tip image is scaled to fill it.
	 */
	private int view_width;
	/**
	 * The paper tapped last. It stays null until the first tap, and onResume returns early while
	 * it is null.
	 */
	private ExamSprintInfo mExamSprintInfo;
	/**
	 * endDate and beginDate are overwritten on every getView call, so they hold the dates of the
	 * row bound last; the buy click needs both to be non-null.
	 */
	private Date endDate;
	private Date beginDate;
	private int totalNumber = -1;// 套餐试卷总数量
	private int remainNumber = -1;// 套餐试卷剩余数量
	/**
	 * Before the first load it is -1, and taps are ignored. 0 shows the buy button and blocks
	 * papers. Any price below 0.0001 forces it to 1.
	 */
	private int orderState = -1;// 报名试卷状态
	private double price = -1;// 价格
	private View mIncludeNetwork;
	private ScrollView ll_content;
	private String tipUrl = null;
	private Button mReLoading;
	/**
	 * explan, expireDesc and saleDiscount come from the list response and are passed unchanged to
	 * the payment screen.
	 */
	private String explan = "";
	private String expireDesc = "";
	private double saleDiscount = 0;
	private TextView mTvCount;
	private TextView mSmallTitle;
	private ColorRelativeLayout mJingpinLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_exam_simulation);
		final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		view_width = mDisplayMetrics.widthPixels;
		// Runs before initView and initData, because both use the views bound here.
		findViewById();
		initView();
		initData();
		onItemClickListener();
		// Clears the global video flags so they reflect no paper until one is tapped.
		ExamApplication.ContainsVideoParsing = 0;
		ExamApplication.NonMemberVideoOpen = 0;
	}

	/**
	 * Binds the views and wires the static click handlers. The header text comes from the intent.
	 */
	private void findViewById() {
		mSmallTitle = (TextView) findViewById(R.id.small_title);
		mJingpinLayout = (ColorRelativeLayout) findViewById(R.id.jingpin);
		mJingpinLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SimulationPaperActivity.this,
						"simulationpaper_lastpaper_btn");
				startActivity(new Intent(SimulationPaperActivity.this,
						LastNPaperActivity.class));
			}
		});
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		mTvCount = (TextView) findViewById(R.id.tip_outdata);
		mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);

		mBtnBuy = (ColorButton) findViewById(R.id.btn_test_buy);
		mIvTip = (ImageView) findViewById(R.id.iv_tip);
		// The first branch reads the "DisplayTitle" extra through getExtras(). The else branch runs
		// exactly when getExtras() is null, so it reads "全真模考" through getStringExtra instead.
		if (getIntent().getExtras() != null)
			((TextView) findViewById(R.id.frequency_test_dip))
					.setText(getIntent().getExtras().getString("DisplayTitle"));
		else
			((TextView) findViewById(R.id.frequency_test_dip))
					.setText(getIntent().getStringExtra("全真模考"));
		// When "buy" is set, the text is blanked and filled with the expiry date after loading.
		// Otherwise orderState is still -1 here, so the TextView is shown until mHandler sets it
		// again.
		if (getIntent().getBooleanExtra("buy", false)) {
			mTvCount.setText(" ");
		} else {
			if (orderState == 1)
				mTvCount.setVisibility(View.GONE);
			else
				mTvCount.setVisibility(View.VISIBLE);
		}
		setTitle(getIntent().getStringExtra("DisplayTitle"));
		mIncludeNetwork = (View) findViewById(R.id.include_network);
		mReLoading = (Button) findViewById(R.id.reLoading);
		ll_content = (ScrollView) findViewById(R.id.ll_content);
		mReLoading.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Redraws the rows whenever the screen comes back into view.
		if (mExamPrintAdapter != null) {
			mExamPrintAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mBtnBuy.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String packageName = Utils.getPackageName();

		// setNotifyTag is only called for this package name; initData adds the matching notice
		// button.
		if ("wannengku".equalsIgnoreCase(packageName)) {
			setNotifyTag(0);
		}
		// Nothing to update until a paper has been tapped.
		if (mExamSprintInfo == null)
			return;

		// 返回时刷新
		if (SimulationPaperState == SUCC) {
			// SUCC marks the tapped paper as unfinished, so its row shows the not-done label.
			mExamSprintInfo.setUnFinishCount(1);
			mExamPrintAdapter.notifyDataSetChanged();
		} else if (SimulationPaperState == FAIL) {

			// FAIL counts one more finish and clears the unfinished flag. Example: FinishCount 2
			// becomes 3, and the row shows the done count.
			int finishcont = mExamSprintInfo.getFinishCount();
			finishcont++;
			mExamSprintInfo.setUnFinishCount(0);
			mExamSprintInfo.setFinishCount(finishcont);
			mExamPrintAdapter.notifyDataSetChanged();
		}
		SimulationPaperState = -1;
	}

	/**
	 * item 点击事件
	 */
	private void onItemClickListener() {
		// Tapping a row behaves the same as tapping that row's practice button in getView.
		mSubjectListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				boolean isShowDialog = false;
				// 0 means the package is not owned: the toast says sold out when remainNumber is
				// 0, and asks the user to buy first otherwise. -1 means the data has not loaded
				// yet, so the tap does nothing.
				if (orderState == 0) {

					if (remainNumber == 0) {
						MyToast.show(getApplicationContext(), "已售罄", Toast.LENGTH_SHORT);
					} else {
						MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
					}
				} else if (orderState == -1) {
					return;
				} else {
					mExamSprintInfo = mList.get(postion);

					// 解析视频标识
					ExamApplication.ContainsVideoParsing = mExamSprintInfo
							.getContainsVideoParsing();
					ExamApplication.NonMemberVideoOpen = mExamSprintInfo
							.getNonMemberVideoOpen();
					// 非会员免费看的次数已用完
					if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
						isShowDialog = true;
					}
					TouristManager.onClick(SimulationPaperActivity.this, 1, 5,
							isShowDialog, new ClickListener() {

								@Override
								public void onClick() {
									// The callback reads mExamSprintInfo, not the tapped position,
									// so it opens the paper picked last.
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID",
											ExamApplication.getAccountInfo().subjectId);
									bundle.putInt("PaperId",
											mExamSprintInfo.getPaperId());
									bundle.putString("DisplayTitle", "全真模考");
									bundle.putInt("ExamType", 29);
									bundle.putString("ParseMark", "PaperResult");
									IntentUtil
											.startDisplayPapersAcitvity(
													SimulationPaperActivity.this,
													bundle);
								}
							}, 1);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		String packageName = Utils.getPackageName();

		// The notice button in the title bar exists only for this package name.
		if ("wannengku".equalsIgnoreCase(packageName)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TouristManager.onClick(SimulationPaperActivity.this, 4, 0,
							false, new ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent
											.onEvent(
													SimulationPaperActivity.this,
													"V3_PersonalCenterNotify");
									Intent intent = new Intent(
											SimulationPaperActivity.this,
											NotificationMessageActivity.class);
									intent.putExtra("Flag", "0");
									// Request code 6 * 273 = 1638. It differs from 273, so
									// onActivityResult ignores this result.
									startActivityForResult(intent, 6 * 273);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);// 通知
				}
			});
		}
		// A new list and adapter are made on every call, so a reload starts from an empty list.
		mList = new ArrayList<ExamSprintInfo>();
		mExamPrintAdapter = new ExamPrintAdapter();
		mSubjectListView.setAdapter(mExamPrintAdapter);
		// Both handlers run on the thread that created them, and the list handler's cases dismiss
		// this dialog.
		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
		Utils.executeTask(new GetSamllTitle());
	}

	/**
	 * Downloads the image at tipUrl through the shared image loader. Only a completed load changes
	 * the view.
	 */
	private void UrlCallBack(final ImageView imageview, String url) {

		ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					/**
					 * 下载图片用该方法回调，只需设置drawable即可
					 */
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							int view_width = SimulationPaperActivity.this.view_width;
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();

							// Height keeps the bitmap's aspect ratio at full screen width.
							// Example: width 1080 and a 540x200 bitmap give 1080*200/540 = 400.
							int view_height = (int) (((float) (view_width * height)) / width);
							imageview.setVisibility(View.VISIBLE);
							// The size is applied through mIvTip's layout params; mIvTip is the
							// view passed in at the only call site.
							ViewGroup.LayoutParams layoutParams = mIvTip
									.getLayoutParams();
							layoutParams.width = view_width;
							layoutParams.height = view_height;
							BitmapDrawable drawale = new BitmapDrawable(
									loadedImage);
							drawale.setBounds(new Rect(0, 0, view_width,
									view_height));
							imageview.setBackgroundDrawable(drawale);
							imageview.setLayoutParams(layoutParams);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Reads mList directly, so every change to mList must be followed by notifyDataSetChanged.
	 */
	class ExamPrintAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a new row is inflated.
			final ExamSprintInfo examSprintInfo = mList.get(position);

			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(SimulationPaperActivity.this)
						.inflate(R.layout.new_adapter_simulation_item, null);
				viewHolder.TvTitle = (TextView) view
						.findViewById(R.id.text_title);
				viewHolder.TextDifficulty = (TextView) view
						.findViewById(R.id.text_difficulty);
				viewHolder.TextExamUserCount = (TextView) view
						.findViewById(R.id.text_examusercount);
				viewHolder.TvExcise = (ColorTextView) view
						.findViewById(R.id.tv_excise);
				viewHolder.TvCheckedTextDone = (TextView) view
						.findViewById(R.id.checked_text_done);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			int FinishCount = examSprintInfo.getFinishCount();
			int UnFinishCount = examSprintInfo.getUnFinishCount();

			String FinishCounts = String.format(
					getString(R.string.already_done_number), FinishCount);
			viewHolder.TvCheckedTextDone.setVisibility(View.VISIBLE);
			// If both counts are 0, the label is hidden but keeps its space. If any work is
			// unfinished, it shows not done. Otherwise it shows the done count, for example
			// FinishCount 3 formatted into already_done_number.
			if (FinishCount + UnFinishCount == 0) {

				viewHolder.TvCheckedTextDone.setVisibility(View.INVISIBLE);
			} else if (UnFinishCount > 0) {
				viewHolder.TvCheckedTextDone.setText(getString(R.string.not_done));

			} else {
				viewHolder.TvCheckedTextDone.setText(FinishCounts);

			}
			// The practice icon looks active only when orderState is 1.
			if (orderState == 1)
				viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);
			else
				viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_disable);
			// Both fields use the format "yyyy-MM-dd HH:mm:ss". If a parse fails, the trace is
			// printed and the fields keep their earlier values.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				endDate = sdf.parse(examSprintInfo.getEndTime());
				beginDate = sdf.parse(examSprintInfo.getBeginTime());
			} catch (ParseException e) {

				e.printStackTrace();
			}
			String Difficulty = "难度:"
					+ examSprintInfo.getDifficultyFactor();
			SpannableStringBuilder title = new SpannableStringBuilder(
					examSprintInfo.getPaperName());
			// Each prefix puts three spaces at index 0 and a span on the first character. Because
			// the video prefix goes in second, its icon ends up leftmost and the free label's span
			// shifts to index 3.
			if (examSprintInfo.getNonMemberVideoOpen() == 1
					&& ExamApplication.VipPrivilege != null
					&& ExamApplication.VipPrivilege.getHasSubjectConfig()
					&& ExamApplication.VipPrivilege.getLocks().contains(4)) {
				title.insert(0, "   ");
				setImageSpan(title, R.drawable.label_xianmian);
			}
			if (examSprintInfo.getContainsVideoParsing() == 1) {
				title.insert(0, "   ");
				setImageSpan(title, R.drawable.ic_parse_video);

			}

			// The new badge replaces a trailing space, so it sits after the paper name.
			if (examSprintInfo.getIsNew() == 1) {
				title.append(" ");
				setImageSpan(title, R.drawable.newicon);

			}
			viewHolder.TvTitle.setText(title);

			viewHolder.TextDifficulty.setText(Difficulty);
			viewHolder.TextExamUserCount.setText(examSprintInfo
					.getExamUserCount() + "人已做");

			// A new listener is set on every bind. It captures this row's examSprintInfo, so
			// recycled views never open a stale paper.
			viewHolder.TvExcise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isShowDialog = false;
					if (orderState == 0) {

						if (remainNumber == 0) {
							MyToast.show(getApplicationContext(), "已售罄", Toast.LENGTH_SHORT);
						} else {
							MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
						}
					} else if (orderState == -1) {
						return;
					} else {
						mExamSprintInfo = examSprintInfo;

						// 解析视频标识
						ExamApplication.ContainsVideoParsing = mExamSprintInfo
								.getContainsVideoParsing();
						ExamApplication.NonMemberVideoOpen = mExamSprintInfo
								.getNonMemberVideoOpen();
						// 非会员免费看的次数已用完
						if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
							isShowDialog = true;
						}
						TouristManager.onClick(SimulationPaperActivity.this,
								1, 5, isShowDialog, new ClickListener() {

									@Override
									public void onClick() {
										Bundle bundle = new Bundle();
										bundle.putInt(
												"SubjectID",
												ExamApplication
														.getAccountInfo().subjectId);
										bundle.putInt("PaperId",
												mExamSprintInfo.getPaperId());
										bundle.putString("DisplayTitle", "全真模考");
										bundle.putInt("ExamType", 29);
										bundle.putString("ParseMark",
												"PaperResult");
										IntentUtil
												.startDisplayPapersAcitvity(
														SimulationPaperActivity.this,
														bundle);
									}
								}, 1);
					}
				}
			});

			return view;
		}

	}

	/**
	 * Holds a row's child views so getView does not look them up on every bind.
	 */
	class ViewHolder {
		TextView TvTitle;
		TextView TextDifficulty;
		TextView TextExamUserCount;
		TextView TvCheckedTextDone;
		ColorTextView TvExcise;
	}

	/**
	 * Fills the activity fields from the response before posting. mHandler reads them only after
	 * the message, and the new papers go in msg.obj rather than into mList directly.
	 */
	class ExamSprintRunnable implements Runnable {

		public void run() {
			String url = getExamSprintURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String json = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(json);

				// Only MsgCode 1 counts as success; any other value posts Failed.
				if (jsonObject.optInt("MsgCode") == 1) {
					// getInt, getString and getDouble throw if a key is missing, and the catch
					// below turns that into Failed.
					totalNumber = jsonObject.getInt("LimitCount");
					remainNumber = jsonObject.getInt("RemainCount");
					orderState = jsonObject.getInt("OrderState");
					explan = jsonObject.getString("Explan");
					expireDesc = jsonObject.getString("ExpireDesc");
					if (jsonObject.has("SaleDiscount"))
						saleDiscount = jsonObject.getDouble("SaleDiscount");
					price = jsonObject.getDouble("Price");
					// A price below 0.0001 is treated as free, so the package counts as owned.
					if (price < 0.0001) {
						orderState = 1;
					}
					tipUrl = jsonObject.getString("TipUrl");
					strHtml = jsonObject.getString("StrHtml");
					// optJSONArray returns null when "Papers" is missing or not an array. Then
					// length() throws, and the catch posts Failed.
					JSONArray jsonArray = jsonObject.optJSONArray("Papers");
					ExamSprintInfo examSprintInfo = null;
					List<ExamSprintInfo> Cache = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						examSprintInfo = new ExamSprintInfo();
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						examSprintInfo.setAreaId(jsonobject.optInt("AreaId"));
						examSprintInfo.setAverage(jsonobject.optInt("Average"));
						examSprintInfo.setDifficultyFactor(jsonobject
								.optString("DifficultyFactor"));
						examSprintInfo.setExamDuration(jsonobject
								.optString("ExamDuration"));
						examSprintInfo.setExamUserCount(jsonobject
								.optInt("ExamUserCount"));
						examSprintInfo.setFinishCount(jsonobject
								.optInt("FinishCount"));
						examSprintInfo
								.setIsGenerate(jsonobject.optInt("IsGenerate"));
						examSprintInfo.setIsRecommend(jsonobject
								.optInt("IsRecommend"));
						examSprintInfo.setPaperId(jsonobject.optInt("PaperId"));
						// Paper prices are read with optInt, so any fraction is lost; the package
						// price above keeps it as a double.
						examSprintInfo.setPrice(jsonobject.optInt("Price"));
						examSprintInfo.setQuestionsCount(jsonobject
								.optInt("QuestionsCount"));
						examSprintInfo
								.setContainsVideoParsing(jsonobject
										.optInt("ContainsVideoParsing"));
						examSprintInfo.setNonMemberVideoOpen(jsonobject
								.optInt("NonMemberVideoOpen"));
						if (jsonobject.has("IsNew"))
							examSprintInfo.setIsNew(jsonobject.optInt("IsNew"));
						examSprintInfo.setScore(jsonobject.optString("Score"));
						examSprintInfo
								.setSubjectId(jsonobject.optInt("SubjectId"));
						examSprintInfo.setUnFinishCount(jsonobject
								.optInt("UnFinishCount"));
						examSprintInfo.setPaperName(jsonobject
								.optString("PaperName"));
						examSprintInfo.setOrderState(jsonobject
								.optInt("OrderState"));
						examSprintInfo.setExamPaperType(jsonobject
								.optInt("ExamPaperType"));
						// BeginTime and EndTime come from the display date fields, which getView
						// parses as "yyyy-MM-dd HH:mm:ss".
						examSprintInfo.setBeginTime(jsonobject
								.optString("ShowDateFormat"));
						examSprintInfo.setEndTime(jsonobject
								.optString("ExpireDateFormat"));

						Cache.add(examSprintInfo);
					}
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = Cache;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}

		}

		/**
		 * Fills the URL template from resources with the user id and subject id as strings.
		 */
		private String getExamSprintURL() {
			String url = String.format(
					getString(R.string.url_exam_simulation),
					"" + ExamApplication.getAccountInfo().userId, ""
							+ ExamApplication.getAccountInfo().subjectId);
			return url;
		}
	}

	/**
	 * Created when the activity is constructed, so its messages are handled on the main thread,
	 * where mList and the views may be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				mMyDialog.dismiss();
				ll_content.setVisibility(View.VISIBLE);
				mIncludeNetwork.setVisibility(View.GONE);
				List<ExamSprintInfo> mExamSprintList = (List<ExamSprintInfo>) msg.obj;
				// An empty result hides the list section but keeps the earlier mList contents.
				if (null == mExamSprintList || mExamSprintList.size() == 0) {
					findViewById(R.id.ll_list).setVisibility(View.GONE);
				} else {
					mList.clear();
					mList.addAll(mExamSprintList);
					mExamPrintAdapter.notifyDataSetChanged();
					findViewById(R.id.ll_list).setVisibility(View.VISIBLE);
				}

				// totalNumber is no longer -1 only after a successful parse. When "buy" is not
				// set, strHtml is shown as HTML, and the lines below set the visibility.
				if (totalNumber != -1
						&& !getIntent().getBooleanExtra("buy", false)) {
					if (strHtml != null) {
						String data;
						mTvCount.setVisibility(View.GONE);
						data = strHtml;
						mTvCount.setText(Html.fromHtml(data));
					}

				}

				// When orderState is 0 the buy button is shown, and it is greyed out and disabled
				// once none remain. For any other value it stays INVISIBLE, so it still takes up
				// layout space.
				if (orderState == 0) {
					mBtnBuy.setVisibility(View.VISIBLE);
					if (remainNumber == 0) {
						mBtnBuy.setBackgroundResource(R.attr.selector_button_grayround);
						mBtnBuy.setClickable(false);
						mBtnBuy.setText("已售罄");
					}
				} else {
					mBtnBuy.setBackgroundResource(R.attr.new_buy);
					mBtnBuy.setVisibility(View.INVISIBLE);
				}

				// Owned packages hide the count text, the totals block and the divider.
				if (orderState == 1) {
					mTvCount.setVisibility(View.GONE);
					findViewById(R.id.totallayout).setVisibility(View.GONE);
					findViewById(R.id.divider).setVisibility(View.GONE);
				} else {
					mTvCount.setVisibility(View.VISIBLE);
					findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
					findViewById(R.id.divider).setVisibility(View.VISIBLE);

				}
				// When "buy" is set, the expiry text is always shown, even for owned packages.
				if (getIntent().getBooleanExtra("buy", false))
					mTvCount.setVisibility(View.VISIBLE);

				if (tipUrl != null) {
					UrlCallBack(mIvTip, tipUrl);
				}

				if (getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setText("有效期至："+expireDesc);
				} else {
					if (orderState == 1)
						mTvCount.setVisibility(View.GONE);
					else
						mTvCount.setVisibility(View.VISIBLE);
				}
				break;

			// If an earlier load filled the list, it stays on screen after the toast. The network
			// error view replaces the content only when the list is empty.
			case Failed:
				mMyDialog.dismiss();
				MyToast.show(SimulationPaperActivity.this, "全真模考列表加载失败", Toast.LENGTH_LONG);
				if(null == mList || mList.size() == 0){
					ll_content.setVisibility(View.GONE);
					mIncludeNetwork.setVisibility(View.VISIBLE);
				}
				break;

			}
		}
	};

	/**
	 * Prefix icons take character range 0..1, and the new badge takes the last character. The
	 * bounds are dp sizes converted to pixels.
	 */
	private void setImageSpan(SpannableStringBuilder title, int mipmapId) {

		ImageSpan imgspan = null;
		Drawable drawable = null;
		int start = 0;
		int end = 1;
		switch (mipmapId) {

		case R.drawable.ic_parse_video:
			drawable = getResources().getDrawable(R.drawable.ic_parse_video);
			drawable.setBounds(0, 0, PixelsUtil.dip2px(getBaseContext(), 18),
					PixelsUtil.dip2px(getBaseContext(), 14));
			break;
		case R.drawable.label_xianmian:
			drawable = getResources().getDrawable(R.drawable.label_xianmian);
			drawable.setBounds(0, 0, PixelsUtil.dip2px(getBaseContext(), 27),
					PixelsUtil.dip2px(getBaseContext(), 14));
			break;
		case R.drawable.newicon:
			drawable = getResources().getDrawable(R.drawable.newicon);
			drawable.setBounds(0, 0, PixelsUtil.dip2px(getBaseContext(), 30),
					PixelsUtil.dip2px(getBaseContext(), 20));
			start = title.length() - 1;
			end = title.length();
			break;
		}

		imgspan = new CenterAlignImageSpan(drawable);
		title.setSpan(imgspan, start, end,
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	// 列表中存在 OrderState 为 1 的试卷时返回 1，否则返回 0
	private int getOrderPaperState() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrderState() == 1) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Puts a leading zero on values below 10 and wraps them in red font tags. Example: 7 gives
	 * "<font color='#FF0000'>07</font>".
	 */
	public String getStr(long time) {
		return time < 10 ? "<font color='#FF0000'>0" + time + "</font>"
				: "<font color='#FF0000'>" + time + "</font>";
	}

	/**
	 * Set by ExamSprintRunnable, and shown by mHandler when "buy" is not set.
	 */
	private String strHtml;
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_test_buy:
			// Tapping the buy button when none remain only shows the sold-out toast.
			if (remainNumber == 0)
				MyToast.show(getApplicationContext(), "已售罄", Toast.LENGTH_SHORT);
			else {
				if (mList == null)
					return;
				if (mList.size() == 0)
					return;
				Intent intent = new Intent(SimulationPaperActivity.this,
						SecurePayInfoActivity.class);
				intent.putExtra("Price", price);
				// The payment screen gets the PaperId of the first paper in the list.
				intent.putExtra("PaperId", mList.get(0).getPaperId());
				intent.putExtra("Explan", explan);
				intent.putExtra("ExpireDesc", expireDesc);
				intent.putExtra("SaleDiscount", saleDiscount);
				intent.putExtra("ItemType", 1);
				// endDate is set only by getView, so at least one row must have been bound, and
				// both dates parsed, before the payment screen can open.
				if (endDate == null || beginDate == null)
					return;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String date = sdf.format(new Date());
				// The duration runs from today to the end date, both in "yyyy年MM月dd日" format.
				intent.putExtra("duration", date + " 至 " + sdf.format(endDate));
				intent.putExtra("currentExamName", getIntent()
						.getStringExtra("currentExamName"));
				// onActivityResult matches request code 273 to refresh after a purchase.
				startActivityForResult(intent, 273);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
			break;
		case R.id.reLoading:
			onReloading();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the global video flags so screens opened later do not inherit this paper's
		// values.
		ExamApplication.ContainsVideoParsing = 0;
		ExamApplication.NonMemberVideoOpen = 0;
	}

	private void onReloading() {
		// Shows the dialog again and refetches both the list and the subtitle.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode -1 is Activity.RESULT_OK. remainNumber drops by one at once, and orderState
		// is set to 1 until the new fetch posts its results.
		if (requestCode == 273 && resultCode == -1) {
			remainNumber--;
			Utils.executeTask(new ExamSprintRunnable());
			orderState = 1;
			if (orderState == 1)
				mTvCount.setVisibility(View.GONE);
			else
				mTvCount.setVisibility(View.VISIBLE);
			mBtnBuy.setVisibility(View.INVISIBLE);
			mExamPrintAdapter.notifyDataSetChanged();
		}
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// source must be a decimal resource id; any other text makes parseInt throw
			// NumberFormatException.
			int resId = Integer.parseInt(source);
			Drawable drawable =  getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Fetches the common config and keeps Data's "DocGongguMokao" value as the subtitle. Any error
	 * or missing Data posts FAIL.
	 */
	private class GetSamllTitle implements Runnable {

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_OperationConfig_CommonConfig);
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int msgCode = jsonObject.optInt("MsgCode");
				if (msgCode == 1) {
					JSONObject mJsonObject = jsonObject.optJSONObject("Data");
					if (mJsonObject != null) {
						smallTitle = mJsonObject.optString("DocGongguMokao");
						mHandler1.sendEmptyMessage(SUCC);
					} else {
						mHandler1.sendEmptyMessage(FAIL);
					}
				} else {
					mHandler1.sendEmptyMessage(FAIL);
				}

			} catch (Exception e) {
				mHandler1.sendEmptyMessage(FAIL);
			}
		}
	}

	/**
	 * The default subtitle, used until GetSamllTitle replaces it.
	 */
	private String smallTitle = "考点360°全覆盖";

	@SuppressLint("HandlerLeak")
	Handler mHandler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCC:
				// A successful response with an empty value falls back to the default subtitle,
				// the same as FAIL.
				if (!TextUtils.isEmpty(smallTitle)) {
					mSmallTitle.setText(smallTitle);

				} else {
					mSmallTitle.setText("考点360°全覆盖");
				}
				break;
			case FAIL:
				mSmallTitle.setText("考点360°全覆盖");
				break;
			}
		};
	};
}
