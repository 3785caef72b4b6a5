/*
 * Shows a purchasable training bundle of practice papers and course videos, and routes taps on its
 * items to payment, paper practice, live rooms or recorded playback. A worker task fetches the
 * bundle JSON and hands it through a weak-referenced Handler to parseData on the main thread.
 * parseData fills the price bar, flattens the data into header, subtitle and body cells for two
 * RecyclerViews, stores the struct, and starts a second worker task that loads the agreement
 * state. Every item click first checks the order state: state 0 leads to the course detail page.
 * Otherwise recorded videos are played from a downloaded file or fetched through VodSite, whose
 * callbacks return to this activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.apollon.utils.LogUtil;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.TrainDataCell;
import com.solvito.newer.tiku.bean.TrainDataStruct;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.ClassCourseList2Activity;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements VodSite.OnVodListener so that the vodSite created in initView reports lookup results
 * and errors back here; onVodObject and onVodErr are the two callbacks that do work.
 */
public class TrainBookActivity extends BaseActivity implements VodSite.OnVodListener {
    /**
     * Used both as the screen title and as the "DisplayTitle" and "currentExamName" extras passed
     * to the pay, detail and paper screens.
     */
    private static final String TITLE = "密训宝典";
    private static final String TAG = "MiXunBaoDian";
    /**
     * what-codes shared by BaoDianRunnable, which sends them, and RequestHandler, which switches
     * on them; any other value is ignored by the handler.
     */
    private static final int HANDLER_MESSAGE_RESULT_SUCCESS = 1;
    private static final int HANDLER_MESSAGE_RESULT_ERROR = 2;
    /**
     * These views are bound by ButterKnife.inject in onCreate, so none of them may be touched
     * before that call.
     */
    @InjectView(R.id.image_top)
    ImageView mTopImage;
    @InjectView(R.id.recycler_paper)
    RecyclerView mPaperRecycler;
    @InjectView(R.id.recycler_video)
    RecyclerView mVideoRecycler;
    @InjectView(R.id.text_expire_time)
    TextView mTopExpireDate;
    @InjectView(R.id.text_price)
    TextView mTextPrice;
    @InjectView(R.id.text_train_discount)
    TextView mDiscountText;
    @InjectView(R.id.text_last_day)
    TextView mLastDay;
    @InjectView(R.id.button_pay)
    Button mPayButton;
    @InjectView(R.id.layout_bottom_pay)
    View mBottomPayLayout;
    /**
     * Shown before the bundle request and before each VodSite lookup; dismissed at the end of
     * BaoDianRunnable, in onVodObject and in onVodErr.
     */
    MyDialog mLoadingDialog;
    /**
     * Written from a worker thread by SignedAgreementRunable and read by the click handlers; it
     * stays null until a response with S == 1 arrives, and the handlers treat null as "no
     * agreement prompt needed".
     */
    private SignedAgreementInfo mSignedAgreementInfo;
    /**
     * Full display width in pixels, used to scale the top banner image so it spans the screen.
     */
    private int screenWidth;
    private VodSite vodSite;
    private RequestHandler mRequestHandler;
    /**
     * Full cell lists including header and subtitle cells; parseData replaces these references
     * with new lists, and the fold toggles switch the adapters between the full list and just its
     * first cell.
     */
    private List<TrainDataCell> mPaperDataList;
    private List<TrainDataCell> mVideoDataList;
    private PaperAdapter mPaperAdapter;
    private VideoAdapter mVideoAdapter;
    private Context mContext;
    private TrainDataStruct mTrainDataStruct;
    /**
     * Set by StartVodVideo just before an online lookup, and read later in onVodObject to fill the
     * player extras, since the VodSite callback only carries the vod id.
     */
    private TrainDataCell mCurrentSelectCell;
    private DatabaseUtil baseUtil;

    /**
     * Entry point for other screens: starts this activity from the given one with a slide-in
     * transition.
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, TrainBookActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and ButterKnife injected before initView, which uses the injected
        // recyclers; the data request comes last so the adapters and handler exist when its result
        // arrives.
        setContentLayout(R.layout.activity_train_book);
        mContext = this;
        ButterKnife.inject(this);
        setTitle(TITLE);
        initView();
        getMiXunBaoDian();
    }

    private void initView() {
        // Local download records, looked up by room number in StartVodVideo to decide between
        // local and online playback.
        baseUtil = new DatabaseUtil(mContext);

        vodSite = new VodSite(mContext);
        // The listener is registered here, before any getVodObject call can happen, so no lookup
        // result is lost.
        vodSite.setVodListener(this);

        // Screen width is read once here; a rotation would not update screenWidth.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels;

        mLoadingDialog = new MyDialog(this, R.style.dialog);

        // The handler is built on the main thread, so messages posted from the worker tasks are
        // handled on the main thread.
        mRequestHandler = new RequestHandler(this);
        mPaperDataList = new ArrayList<>();
        mVideoDataList = new ArrayList<>();
        mPaperRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The divider keeps the list object passed here and looks up cells by child index in it.
        mPaperRecycler.addItemDecoration(new PaperItemDivider(this, mPaperDataList));
        mPaperAdapter = new PaperAdapter(this, mPaperDataList);
        mPaperRecycler.setItemAnimator(new DefaultItemAnimator());
        mPaperRecycler.setAdapter(mPaperAdapter);
        // Nested scrolling is turned off on both lists, so a scroll on them is not passed to an
        // enclosing scrolling parent.
        mPaperRecycler.setNestedScrollingEnabled(false);

        mVideoRecycler.setLayoutManager(new LinearLayoutManager(this));
        mVideoRecycler.addItemDecoration(new VideoItemDivider(this, mVideoDataList));
        mVideoAdapter = new VideoAdapter(this, mVideoDataList);
        mVideoRecycler.setItemAnimator(new DefaultItemAnimator());
        mVideoRecycler.setAdapter(mVideoAdapter);
        mVideoRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Used at start-up and again after any return with request code 0x111, so the page reloads
     * after payment or a detail-page visit.
     */
    private void getMiXunBaoDian() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        // The network request runs on Utils.executeTask; its result returns through
        // mRequestHandler, and the dialog is dismissed by the runnable.
        Utils.executeTask(new BaoDianRunnable());
    }

    /**
     * Runs on the main thread through RequestHandler. It fills the discount label, pay bar,
     * banner, expiry date and price, then rebuilds both cell lists, starts the agreement lookup
     * and finally stores the struct that the click handlers and view holders read.
     */
    public void parseData(TrainDataStruct trainDataStruct) {
        // A discount of 0 or 1 hides the label; any other value is shown in tenths, for example
        // 0.85 * 10 formatted with "0.0" gives "8.5" and 0.8 gives "8.0".
        if (trainDataStruct.getSaleDiscount() == 0 || trainDataStruct.getSaleDiscount() == 1) {
            mDiscountText.setVisibility(View.GONE);
        } else {
            mDiscountText.setVisibility(View.VISIBLE);
            DecimalFormat dcmFmt1 = new DecimalFormat("0.0");
            mDiscountText.setText("限时" + dcmFmt1.format(trainDataStruct.getSaleDiscount() * 10) + "折");
        }

        // Order state 0 is the only state with a visible pay bar; in every other state the bottom
        // bar is hidden.
        if (trainDataStruct.getOrderState() == 0) {
            mBottomPayLayout.setVisibility(View.VISIBLE);
            String expireDate = trainDataStruct.getExpireDesc();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Parsing with a ParsePosition returns null on text that does not match instead of
            // throwing, which the null checks below depend on.
            ParsePosition pos = new ParsePosition(0);
            Date strtodate = TextUtils.isEmpty(expireDate) ? null : formatter.parse(expireDate, pos);
            // Whole days left until the stop-sale time, truncated toward zero by integer division:
            // 36 hours left gives 1, and a past time gives a negative count that the next check
            // clamps to 0. If the expire text does not parse as "yyyy-MM-dd HH:mm", the count is 0.
            int lastDay = strtodate == null ? 0
                    : (int) ((strtodate.getTime() - System.currentTimeMillis()) / (1000 * 3600 * 24));
            if (lastDay < 0) {
                lastDay = 0;
            }
            // Three placeholders in order: days left, seat limit, remaining seats; with 3, 100 and
            // 12 the text reads that sale stops in 3 days and 12 of 100 seats remain, the two
            // variable counts in orange.
            String expireHtmlStr = "距离停售<font color='#FF7E00'>%d</font>天<br/>" +
                    "仅售%d席，还剩<font color='#FF7E00'>%d</font>位";
            expireHtmlStr = String.format(expireHtmlStr, lastDay, trainDataStruct.getLimitCount(), trainDataStruct.getRemainCount());
            mLastDay.setText(Html.fromHtml(expireHtmlStr));

            // Sold out takes priority: with no seats left the button is greyed and unclickable
            // whatever the stop-sale time is.
            if (trainDataStruct.getRemainCount() == 0) {
                mPayButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
                mPayButton.setClickable(false);
                mPayButton.setText("已售罄");
            } else {
                // The stop-sale label needs a parsed time in the past; an empty or unparsable
                // expire text leaves the button orange and clickable.
                if (strtodate != null && strtodate.getTime() < System.currentTimeMillis()) {
                    mPayButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    mPayButton.setClickable(false);
                    mPayButton.setText("已停售");
                } else {
                    mPayButton.setBackgroundColor(Color.parseColor("#FF7E00"));
                    mPayButton.setClickable(true);
                    mPayButton.setText("购买");
                }
            }
        } else {
            mBottomPayLayout.setVisibility(View.GONE);
        }

        // The banner loads asynchronously; the view is only resized and shown when a bitmap
        // arrives, so a failed load leaves it as laid out.
        ExamApplication.imageLoader.loadImage(trainDataStruct.getTipUrl(),
                Utils.optionsnull, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage != null) {
                            int width = loadedImage.getWidth();
                            int height = loadedImage
                                    .getHeight();
                            int view_height = 0;
                            // Height keeps the image aspect ratio at full screen width: a 750x300
                            // image on a 1080-pixel screen gives 1080 * 300 / 750 = 432 pixels.
                            view_height = (int) (((float) (screenWidth * height)) / width);

                            mTopImage.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutParams = mTopImage.getLayoutParams();
                            layoutParams.width = screenWidth;
                            layoutParams.height = view_height;
                            Drawable background = new BitmapDrawable(
                                    loadedImage);
                            background.setBounds(new Rect(
                                    0,
                                    0,
                                    screenWidth,
                                    view_height));
                            mTopImage.setImageDrawable(background);
                            mTopImage.setLayoutParams(layoutParams);
                        }
                    }
                });

        // Only the text before the first space is shown, which for the "yyyy-MM-dd HH:mm" form is
        // the day part.
        if (!TextUtils.isEmpty(trainDataStruct.getExpireDesc())) {
            mTopExpireDate.setVisibility(View.VISIBLE);
            mTopExpireDate.setText("到期时间：" + trainDataStruct.getExpireDesc().split(" ")[0]);
        }
        mTextPrice.setText(String.valueOf(trainDataStruct.getPrice()));

        // When papers exist the list becomes one title cell followed by every paper cell, each
        // retagged as a paper body; with no papers the adapter keeps whatever it showed before.
        List<TrainDataCell> paperList = new ArrayList<>();
        if (trainDataStruct.getPapers().size() > 0) {
            TrainDataCell paperHeaderCell = new TrainDataCell(TrainDataCell.CELL_TYPE_CELL_TITLE);
            paperHeaderCell.setShortName(trainDataStruct.getPaperShortName());
            paperList.add(paperHeaderCell);
            for (TrainDataCell cell : trainDataStruct.getPapers()) {
                cell.setCellType(TrainDataCell.CELL_TYPE_CELL_PAPER);
                paperList.add(cell);
            }
            mPaperDataList = paperList;

            // The struct's paper list is replaced by the list with the title cell in front, so
            // later reads of getPapers include that header.
            trainDataStruct.setPapers(mPaperDataList);
            mPaperAdapter.replace(mPaperDataList);
        }

        // Video list layout: title cell, then the live subtitle and live cells if sections exist,
        // then the playback subtitle and playback cells if recordings exist; 2 sections and 3
        // recordings give 1 + 1 + 2 + 1 + 3 = 8 cells.
        List<TrainDataCell> videoList = new ArrayList<>();
        if (trainDataStruct.getPlayBackList().size() > 0 ||
                trainDataStruct.getSectionList().size() > 0) {
            TrainDataCell videoHeaderCell = new TrainDataCell(TrainDataCell.CELL_TYPE_CELL_TITLE);
            videoHeaderCell.setShortName(trainDataStruct.getCourseShortName());
            videoList.add(videoHeaderCell);

            if (trainDataStruct.getSectionList().size() > 0) {
                // The second constructor argument is the count shown by the subtitle holder, here
                // the number of live sections.
                TrainDataCell vipSubCell = new TrainDataCell(
                        TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE,
                        trainDataStruct.getSectionList().size());
                videoList.add(vipSubCell);
                for (TrainDataCell cell : trainDataStruct.getSectionList()) {
                    cell.setCellType(TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_BODY);
                    videoList.add(cell);
                }
            }

            if (trainDataStruct.getPlayBackList().size() > 0) {
                TrainDataCell sectionSubCell = new TrainDataCell(
                        TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE,
                        trainDataStruct.getPlayBackList().size());
                videoList.add(sectionSubCell);
                for (TrainDataCell cell : trainDataStruct.getPlayBackList()) {
                    cell.setCellType(TrainDataCell.CELL_TYPE_CELL_DOWNLOAD_VIDEO_BODY);
                    videoList.add(cell);
                }
            }

            trainDataStruct.setVideoList(videoList);
            mVideoDataList = videoList;
            // While folded only the title cell is shown; subList(0, 1) is a view over videoList,
            // so the list needs at least one cell, which the title guarantees.
            mVideoAdapter.replace(mVideoAdapter.isUnfold() ?
                    mVideoDataList : mVideoDataList.subList(0, 1));
        }

        // The agreement state is fetched again on every load, for the course id of this bundle.
        Utils.executeTask(new SignedAgreementRunable(trainDataStruct.getCourseId()));
        // Stored last, after both adapters have their new data; the view holders and click
        // handlers read the order state from this field.
        mTrainDataStruct = trainDataStruct;
    }

    /**
     * Bound to the pay button; it acts only while the bundle is unbought and seats remain, and
     * opens the secure pay screen with price, discount and paper details.
     */
    @OnClick(R.id.button_pay)
    void pay() {
        if (mTrainDataStruct.getOrderState() == 0 && mTrainDataStruct.getRemainCount() > 0) {
            int paperId = 0;
            String endDate = null;
            String beginDate = null;
            // The paper id and dates come from the first cell of the paper list, which after
            // parseData is the title cell whenever papers exist.
            if (mPaperDataList != null && mPaperDataList.size() > 0) {
                paperId = mPaperDataList.get(0).getPaperId();
                endDate = mPaperDataList.get(0).getExpireDateFormat();
                beginDate = mPaperDataList.get(0).getShowDateFormat();
            }
            Intent intent = new Intent(mContext, SecurePayInfoActivity.class);
            intent.putExtra("Price", mTrainDataStruct.getPrice());
            intent.putExtra("PaperId", paperId);
            intent.putExtra("ItemType", 4);
            intent.putExtra("DisplayTitle", TITLE);
            intent.putExtra("ExpireDesc", mTrainDataStruct.getExpireDesc());
            intent.putExtra("SaleDiscount", mTrainDataStruct.getSaleDiscount());
            intent.putExtra("currentExamName", TITLE);
            // "duration" defaults to an empty string and is only replaced when both dates were
            // read from the first paper cell.
            intent.putExtra("duration", "");
            if (endDate != null && beginDate != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                intent.putExtra("duration", sdf.format(new Date()) + " 至 " + sdf.format(endDate));
            }
            // Request code 0x111 is shared with jumpToKeDetailPage; onActivityResult reloads the
            // page for either.
            startActivityForResult(intent, 0x111);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens for any result code, so cancelling the pay screen also refetches the
        // data.
        if (requestCode == 0x111) {     //支付完成后回调，刷新当前界面
            getMiXunBaoDian();
        }
    }

    /**
     * Opens the course detail page for unbought bundles; the intent is first addressed to the pay
     * screen, then setClass retargets it to LiveCourseDetailActivity while keeping every extra.
     */
    @OnClick(R.id.container_top_ke_detail)
    void jumpToKeDetailPage() {
        int paperId = 0;
        if (mPaperDataList != null && mPaperDataList.size() > 0) {
            paperId = mPaperDataList.get(0).getPaperId();
        }
        Intent intent = new Intent(mContext, SecurePayInfoActivity.class);
        intent.putExtra("Price", mTrainDataStruct.getPrice());
        intent.putExtra("PaperId", paperId);
        intent.putExtra("ItemType", 4);
        intent.putExtra("DisplayTitle", TITLE);
        intent.putExtra("ExpireDesc", mTrainDataStruct.getExpireDesc());
        intent.putExtra("isMiXun", true);
        intent.putExtra("SaleDiscount", mTrainDataStruct.getSaleDiscount());
        intent.putExtra("FromAd", 2);
        intent.putExtra("CourseId", mTrainDataStruct.getCourseId());
        intent.putExtra("currentExamName", TITLE);
        intent.setClass(mContext, LiveCourseDetailActivity.class);
        startActivityForResult(intent, 0x111);
    }

    /**
     * VodSite success callback; the work is posted to the UI thread before touching the dialog or
     * starting the player, which is filled from mCurrentSelectCell.
     */
    @Override
    public void onVodObject(String vodid) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mLoadingDialog.dismiss();
                Intent intent = new Intent(mContext, PlayerSingleVodActivity.class);
                intent.putExtra("play_param", vodid);
                intent.putExtra("Sectionid", mCurrentSelectCell.getSectionId());
                intent.putExtra("TeacherId", mCurrentSelectCell.getTeacherId());
                intent.putExtra("LectureUrl", mCurrentSelectCell.getLectureUrl());
                intent.putExtra("LecturePdfUrl", mCurrentSelectCell.getLecturePdfUrl());
                intent.putExtra("DefaultShowVedio", mCurrentSelectCell.getDefauleShowVideo() == 1);
                intent.putExtra("masterId", mCurrentSelectCell.getHeadMasterId());
                startActivity(intent);
            }
        });
    }

    /**
     * Chat history, QA history and vod detail callbacks are required by the listener interface and
     * do nothing here.
     */
    @Override
    public void onChatHistory(String vodid, List<ChatMsg> chatList, int startIndex, boolean succeeded) {
    }

    @Override
    public void onQaHistory(String vodid, List<QAMsg> qaList, int startIndex, boolean succeeded) {
    }

    /**
     * VodSite error callback; the dialog is closed on the UI thread and a toast shown only when
     * getErrMsg knows the code.
     */
    @Override
    public void onVodErr(final int errCode) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String msg = getErrMsg(errCode);
                if (!"".equals(msg)) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
    }

    /**
     * Builds the live-room parameters from the bundle's domain and the cell's room number,
     * password, teacher, section and URL, then opens the live player with the "Flag" and "vip"
     * extras set.
     */
    private void startVideoActivity(TrainDataCell trainDataCell, boolean defaultShowVideo) {
        LivePlayInfo mLivePlayInfo = new LivePlayInfo();
        mLivePlayInfo.setDomain(mTrainDataStruct.getDomain());
        mLivePlayInfo.setNumber(trainDataCell.getRoomNumber());
        mLivePlayInfo.setJoinpwd(trainDataCell.getJoinPassword());
        mLivePlayInfo.setTeacherId(String.valueOf(trainDataCell.getTeacherId()));
        mLivePlayInfo.setSectionId(String.valueOf(trainDataCell.getSectionId()));
        mLivePlayInfo.setDefauleShowVideo(defaultShowVideo);
        mLivePlayInfo.setShortSlogan(trainDataCell.getSectionName());
        mLivePlayInfo.setVodLive(true);
        mLivePlayInfo.setLiveUrl(trainDataCell.getSectionUrl());
        mLivePlayInfo.masterId = (trainDataCell.getHeadMasterId());

        Intent intent = new Intent();
        intent.putExtra("Flag", true);
        intent.putExtra("vip", true);
        intent.putExtra("liveinfo", mLivePlayInfo);
        intent.setClass(mContext, PlayerLiveActivity.class);
        startActivity(intent);
    }

    /**
     * Dialog for an unsigned agreement whose trial has not been used: the left button plays the
     * cell through StartVodVideo and records the trial in ExamApplication, so later taps get the
     * second dialog; the right button opens the agreement page.
     */
    private void ShowXiyieFirstDialog(final TrainDataCell trainDataCell) {

        DialogUtils dialogUtils = new DialogUtils(TrainBookActivity.this,
                2,
                "为保证你的权益请签署协议<br>你有1次试听机会",
                new String[]{"试听", "签署"}, true, new OnDialogListener() {

            @Override
            public void onRightButton() {
                Intent intent = new Intent();
                intent.setClass(TrainBookActivity.this, WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }

            @Override
            public void onLeftButton() {
                // Playback starts before the trial is recorded; both happen on the same tap.
                StartVodVideo(trainDataCell);

                ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
            }
        });
        // Colors are passed as theme attribute ids, resolved by DialogUtils.
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Dialog for an unsigned agreement whose trial is already used: the left button only closes,
     * the right opens the same agreement page as the first dialog.
     */
    private void ShowXiyieQStDialog() {
        DialogUtils dialogUtils = new DialogUtils(TrainBookActivity.this,
                2,
                "试听课程还不错吧<br>签署协议解锁全部课程吧",
                new String[]{"稍后", "签署"}, true, new OnDialogListener() {

            @Override
            public void onRightButton() {
                Intent intent = new Intent();
                intent.setClass(TrainBookActivity.this, WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }

            @Override
            public void onLeftButton() {
            }
        });
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Plays a recorded section. A local download record with a path is checked first: an existing
     * file plays directly from disk; a missing file clears the record, announces the removal and
     * falls back to the online lookup; no record goes straight online, with the result arriving in
     * onVodObject or onVodErr.
     */
    private void StartVodVideo(TrainDataCell trainDataCell) {
        // Must be set before getVodObject, because onVodObject reads this field to build the
        // player extras.
        mCurrentSelectCell = trainDataCell;
        int headMasterId = trainDataCell.getHeadMasterId();
        int currentSectionid = trainDataCell.getSectionId();
        int currentTeacherId = trainDataCell.getTeacherId();
        String currentLectureUrl = trainDataCell.getLectureUrl();
        String currentLecturePdfUrl = trainDataCell.getLecturePdfUrl();
        boolean defalutViode = trainDataCell.getDefauleShowVideo() == 1 ? true : false;

        LiveVod queryByNumber = baseUtil.queryByNumber(trainDataCell.getBackRoomNumber());
        if (queryByNumber != null && queryByNumber.localPath != null && !"".equals(queryByNumber.localPath)) {
            String loacalPath = queryByNumber.localPath;
            File file = new File(loacalPath);
            if (!file.exists()) {
                MyToast.show(mContext, "本地视频文件不存在", Toast.LENGTH_SHORT);
                ArrayList<String> list = new ArrayList<String>();
                if (queryByNumber != null) {
                    // The record's status and path are blanked in the database so the next tap
                    // goes straight to the online lookup.
                    queryByNumber.status = "";
                    queryByNumber.localPath = "";
                    baseUtil.UpdateVodId(queryByNumber, queryByNumber.vodid);
                }
                list.add(queryByNumber.vodid);
                // Broadcast carrying the vod id list, so receivers registered for this action
                // learn which download was removed.
                Intent intent = new Intent("com.solvito.zhukuai.tiku.live.vod.delete");
                intent.putStringArrayListExtra("vodlist", list);
                mContext.sendBroadcast(intent);
                mLoadingDialog.show();
                // After the stale record is cleared, the same online lookup as the no-record
                // branch is used.
                vodSite.getVodObject(getInitParams(trainDataCell));
            } else {
                Intent intent = new Intent(mContext, PlayerSingleVodActivity.class);
                intent.putExtra("play_path", loacalPath);
                intent.putExtra("Sectionid", currentSectionid);
                intent.putExtra("TeacherId", currentTeacherId);
                intent.putExtra("LectureUrl", currentLectureUrl);
                intent.putExtra("LecturePdfUrl", currentLecturePdfUrl);
                intent.putExtra("DefaultShowVedio", defalutViode);
                intent.putExtra("masterId", trainDataCell.getHeadMasterId());
                startActivity(intent);
            }
        } else {
            mLoadingDialog.show();
            vodSite.getVodObject(getInitParams(trainDataCell));
        }
    }

    /**
     * Builds VodSite parameters from the bundle domain and the cell's playback room, vod id and
     * password, plus the viewer name and numeric user id.
     */
    protected InitParam getInitParams(TrainDataCell trainDataCell) {

        InitParam initParam = new InitParam();
        initParam.setDomain(mTrainDataStruct.getDomain());
        initParam.setNumber(trainDataCell.getBackRoomNumber());
        initParam.setLiveId(trainDataCell.getVodId());
        initParam.setVodPwd(trainDataCell.getVodPassword());
        String nickName = ExamApplication.getAccountInfo().nickName;
        // An empty nickname falls back to the user name.
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        boolean mobile = Utils.isPhone1(nickName);
        if (mobile) {
            // A name recognised as a phone number keeps characters 0-2 and 7-10 with four
            // asterisks between; for an 11-character number the middle four digits are hidden, and
            // a shorter string throws inside the try, leaving the name as it was.
            try {
                nickName = nickName.substring(0, 3) + "****"
                        + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initParam.setNickName(nickName);
        // The user id is the registered mobile parsed as a long; if it does not parse, the id is
        // left unset and the lookup still proceeds.
        try {
            initParam.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        initParam.setServiceType(ServiceType.ST_CASTLINE);
        return initParam;
    }

    /**
     * Maps VodSite error codes to user messages; any unlisted code yields an empty string, which
     * onVodErr treats as "no toast".
     */
    private String getErrMsg(int errCode) {
        String msg = "";

        switch (errCode) {
            case -100:
                msg = "domain 不正确";
                break;
            case -101:
                msg = "超时";
                break;
            case -103:
                msg = "站点不可用";
                break;
            case -104:
                msg = "无网络请检查网络连接";
                break;
            case -105:
                msg = "数据过期";
                break;
            case -106:
                msg = "请检查填写的serviceType";
                break;
            case -107:
                msg = "请检查参数";
                break;
            case 15:
                msg = "点播编号不存在或点播不存在";
                break;
            case 16:
                msg = "点播密码错误";
                break;
            case 17:
                msg = "登录帐号或登录密码错误";
                break;
            case 18:
                msg = "不支持移动设备";
                break;
            case 14:
                msg = "调用getVodObject失败";
                break;
            default:
                break;
        }

        return msg;
    }

    /**
     * Static with a weak reference, so a pending message does not keep a finished activity alive;
     * if the activity is gone the message is dropped.
     */
    static class RequestHandler extends Handler {
        WeakReference<TrainBookActivity> activityRef;

        public RequestHandler(TrainBookActivity trainBookActivity) {
            activityRef = new WeakReference<>(trainBookActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            TrainBookActivity trainBookActivity = activityRef.get();
            if (trainBookActivity != null) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_RESULT_SUCCESS: {
                        // The success message carries the parsed struct in obj; the error message
                        // carries nothing.
                        TrainDataStruct trainDataStruct = (TrainDataStruct) msg.obj;
                        //处理data
                        trainBookActivity.parseData(trainDataStruct);
                        break;
                    }
                    case HANDLER_MESSAGE_RESULT_ERROR:
                        Toast.makeText(trainBookActivity, "查询异常", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * Fetches the agreement state for one course on a worker thread and stores it in
     * mSignedAgreementInfo; any exception, or an S value other than 1, leaves the previous value
     * in place.
     */
    class SignedAgreementRunable implements Runnable {
        private int CourseId;

        public SignedAgreementRunable(int courseId) {
            CourseId = courseId;
        }

        @Override
        public void run() {
            String signedUrl = String.format(getString(R.string.url_GetWebCastAgreement), String.valueOf(CourseId));
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(signedUrl);
                String content = httpDownload.getContent();

                JSONObject jsonObject = new JSONObject(content);
                int optInt = jsonObject.optInt("S");
                if (optInt == 1) {
                    SignedAgreementInfo SignedAgreementInfo = new SignedAgreementInfo();
                    SignedAgreementInfo.HadSignedAgreement = jsonObject.optBoolean("HadSignedAgreement");
                    // Agreement details are read only when it is not yet signed; for a signed
                    // agreement only the flag is set and the other fields keep their defaults.
                    if (!SignedAgreementInfo.HadSignedAgreement) {
                        JSONObject signedAgreementJson = jsonObject.optJSONObject("SignedAgreement");
                        SignedAgreementInfo.AgreementTitle = signedAgreementJson.optString("AgreementTitle");
                        SignedAgreementInfo.AgreementUrl = signedAgreementJson.optString("AgreementUrl");
                        SignedAgreementInfo.SignedAgreementId = signedAgreementJson.optInt("SignedAgreementId");
                        SignedAgreementInfo.SignedDate = signedAgreementJson.optString("SignedDate");
                        SignedAgreementInfo.WebcastCourseId = signedAgreementJson.optString("WebcastCourseId");
                    }
                    mSignedAgreementInfo = SignedAgreementInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the bundle for the current subject on a worker thread and posts success or error to
     * mRequestHandler; msgCode 1 means success.
     */
    class BaoDianRunnable implements Runnable {

        @Override
        public void run() {
            int orderSubjectId = ExamApplication.getSubjectID();
            String url = String.format(getString(R.string.url_MiXunBaoDian), orderSubjectId);
            Log.v(TAG, "url = " + url);
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                LogUtil.i(TAG, content);
                Gson gson = new Gson();

                TrainDataStruct trainDataStruct = gson.fromJson(content, TrainDataStruct.class);
                if (trainDataStruct.getMsgCode() == 1) {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RESULT_SUCCESS;
                    message.obj = trainDataStruct;
                    mRequestHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RESULT_ERROR;
                    mRequestHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "error ", e);
            }
            // Reached after the try whatever its outcome, so the loading dialog closes on success,
            // error and exception alike.
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Draws dividers under video rows by cell type: full width under the title, inset 15dp under a
     * live cell directly followed by the playback subtitle, and none elsewhere.
     */
    class VideoItemDivider extends RecyclerView.ItemDecoration {

        final int[] ATRRS = new int[]{android.R.attr.listDivider};
        private List<TrainDataCell> mDataList;
        private Context mContext;
        private Drawable mDivider;

        public VideoItemDivider(Context context, List<TrainDataCell> dataList) {
            mContext = context;
            mDataList = dataList;
            TypedArray ta = context.obtainStyledAttributes(ATRRS);
            this.mDivider = ta.getDrawable(0);
            ta.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawVerticalLine(c, parent, state);
        }

        public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            // The last child never gets a divider, since the loop stops one short of it.
            for (int i = 0; i < childCount - 1; i++) {
                if (i == childCount - 1)
                    continue;
                TrainDataCell cell = mDataList.get(i);

                int marginLeft = 0;
                if (cell.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                    marginLeft = 0;
                } else if (cell.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE) {
                    continue;
                } else if (cell.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_BODY) {
                    // A live cell gets a divider only when the next cell is the playback subtitle,
                    // i.e. it ends the live block.
                    if (i + 1 < childCount) {
                        TrainDataCell nextCell = mDataList.get(i + 1);
                        if (nextCell != null && nextCell.getCellType() ==
                                TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE) {
                            marginLeft = PixelsUtil.dip2px(mContext, 15);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts at the child's bottom edge plus its bottom margin, inside the
                // space reserved by getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left + marginLeft, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Space for one divider is reserved under every item, including rows whose divider is
            // skipped in onDraw.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    /**
     * Draws dividers under paper rows: full width under the title, inset 15dp under paper cells,
     * full width for any other type; the last child has none.
     */
    class PaperItemDivider extends RecyclerView.ItemDecoration {
        final int[] ATRRS = new int[]{android.R.attr.listDivider};
        List<TrainDataCell> mDataList;
        private Context mContext;
        private Drawable mDivider;

        public PaperItemDivider(Context context, List<TrainDataCell> dataList) {
            mContext = context;
            mDataList = dataList;
            TypedArray ta = context.obtainStyledAttributes(ATRRS);
            this.mDivider = ta.getDrawable(0);
            ta.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawVerticalLine(c, parent, state);
        }

        public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == childCount - 1) {
                    continue;
                }

                TrainDataCell cell = mDataList.get(i);
                int marginLeft = 0;

                if (cell.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                    marginLeft = 0;
                } else if (cell.getCellType() == TrainDataCell.CELL_TYPE_CELL_PAPER) {
                    marginLeft = PixelsUtil.dip2px(mContext, 15);
                }

                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left + marginLeft, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    /**
     * Adapter for the video list; the view type is the layout id, and onCreateViewHolder maps it
     * back to a holder. mIsUnfold starts false, so the list first shows only its title row.
     */
    class VideoAdapter extends RecyclerAdapter<TrainDataCell> {

        private boolean mIsUnfold = false;

        public VideoAdapter(Context context, List<TrainDataCell> trainData) {
            super(context, trainData);
        }

        public boolean isUnfold() {
            return mIsUnfold;
        }

        public void setUnfold(boolean unfold) {
            mIsUnfold = unfold;
        }

        @Override
        protected int getItemViewType(int position, TrainDataCell trainData) {
            // Both subtitle types share one layout and holder; the holder tells them apart by cell
            // type when binding.
            int res = R.layout.layout_train_cell_top_title;
            if (trainData.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                res = R.layout.layout_train_cell_top_title;
            } else if (trainData.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_SUB_TITLE) {
                res = R.layout.layout_train_cell_video_sub_title;
            } else if (trainData.getCellType() == TrainDataCell.CELL_TYPE_CELL_LIVE_VIDEO_BODY) {
                res = R.layout.layout_train_cell_video_live;
            } else if (trainData.getCellType() == TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE) {
                res = R.layout.layout_train_cell_video_sub_title;
            } else if (trainData.getCellType() == TrainDataCell.CELL_TYPE_CELL_DOWNLOAD_VIDEO_BODY) {
                res = R.layout.layout_train_cell_video_offline;
            }
            return res;
        }

        @Override
        protected CustomViewHolder<TrainDataCell> onCreateViewHolder(View rootView, int viewType) {
            CustomViewHolder<TrainDataCell> vh;
            if (viewType == R.layout.layout_train_cell_top_title) {
                vh = new VideoTitleViewHolder(rootView);
            } else if (viewType == R.layout.layout_train_cell_video_sub_title) {
                vh = new VideoSubTitleViewHolder(rootView);
            } else if (viewType == R.layout.layout_train_cell_video_live) {
                vh = new VideoLiveViewHolder(rootView);
            } else if (viewType == R.layout.layout_train_cell_video_offline) {
                vh = new VideoDownloadViewHolder(rootView);
            } else {
                // Any unmatched view type falls back to the playback row holder.
                vh = new VideoDownloadViewHolder(rootView);
            }

            return vh;
        }

        class VideoTitleViewHolder extends CustomViewHolder<TrainDataCell> {

            @InjectView(R.id.tv_train_cell_title)
            TextView mTitle;
            @InjectView(R.id.image_arrow)
            ImageView mImageUnfold;

            /**
             * Tapping the title toggles folding: folded shows a one-item list holding only the
             * title cell, unfolded shows the full mVideoDataList.
             */
            VideoTitleViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsUnfold = !mIsUnfold;
                        mImageUnfold.setImageResource(mIsUnfold ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                        if (!mIsUnfold) {
                            List<TrainDataCell> tempList = new ArrayList<>();
                            tempList.add(mVideoDataList.get(0));
                            mVideoAdapter.replace(tempList);
                        }else {
                            mVideoAdapter.replace(mVideoDataList);
                        }
                    }
                });
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mTitle.setText(trainDataCell.getShortName());
                // The arrow reflects the adapter-wide fold flag, so a rebound title row shows the
                // current state.
                mImageUnfold.setImageResource(mIsUnfold ? R.drawable.icon_arrow_up: R.drawable.icon_arrow_down);
            }
        }

        class VideoSubTitleViewHolder extends CustomViewHolder<TrainDataCell> {

            @InjectView(R.id.tv_train_video_num_title)
            TextView mVideoNum;
            @InjectView(R.id.container_download)
            View mDownloadView;

            public VideoSubTitleViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * The playback subtitle shows the download entry and the recording count; the live
             * subtitle hides it and shows the live session count.
             */
            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_VIDEO_SUB_TITLE) {
                    mDownloadView.setVisibility(View.VISIBLE);
                    mVideoNum.setText(trainDataCell.getVideoNum() + "堂回放");
                } else {
                    mDownloadView.setVisibility(View.GONE);
                    mVideoNum.setText(trainDataCell.getVideoNum() + "堂直播");
                }
            }

            /**
             * Needs a network connection; unbought bundles go to the detail page, bought ones to
             * the course list screen for this course.
             */
            @OnClick(R.id.container_download)
            void downloadVideo() {
                if (!Utils.isNetConnected(TrainBookActivity.this)) {
                    CustomToast.show(TrainBookActivity.this, "请检查您的网络 ~");
                    return;
                }

                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                } else {
                    Intent intent = new Intent(TrainBookActivity.this, ClassCourseList2Activity.class);
                    intent.putExtra("TeacherName", mTrainDataStruct.getCourseShortName());
                    intent.putExtra("CourseId", String.valueOf(mTrainDataStruct.getCourseId()));
                    intent.putExtra("fromTrainBook", true);
                    startActivity(intent);
                }
            }
        }

        class VideoLiveViewHolder extends CustomViewHolder<TrainDataCell> {

            @InjectView(R.id.Teacher_Section)
            TextView mTextSectionName;
            @InjectView(R.id.tv_Section_Time)
            TextView mSectionTime;
            @InjectView(R.id.im_state)
            ImageView mImageState;

            public VideoLiveViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Binds from mData, the holder's current item, rather than the parameter. A live
             * section shows the playing icon and starts its animation; the cast requires
             * new_live_playing to be an animation drawable.
             */
            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mTextSectionName.setText(mData.getTeacherName() + " - " + mData.getSectionName());
                mSectionTime.setText(mData.getSectionTime());
                if (mData.isLive()) {
                    mImageState.setImageResource(R.drawable.new_live_playing);
                    AnimationDrawable drawable = (AnimationDrawable) mImageState.getDrawable();
                    drawable.start();
                } else {
                    mImageState.setImageResource(R.drawable.icon_train_video);
                }

                // Order state 1 uses darker text; every other state uses the lighter grey.
                if (mTrainDataStruct.getOrderState() == 1) {
                    mTextSectionName.setTextColor(Color.parseColor("#666666"));
                    mSectionTime.setTextColor(Color.parseColor("#666666"));
                } else {
                    mTextSectionName.setTextColor(Color.parseColor("#999999"));
                    mSectionTime.setTextColor(Color.parseColor("#999999"));
                }
            }

            /**
             * Decision chain for a live row: unbought goes to the detail page, kickout 1 shows a
             * refusal, a section not yet live shows a wait message, an unsigned agreement shows
             * the first or trial-used dialog, and only then does the live player open.
             */
            @OnClick(R.id.container_test)
            void jumpWatchOnlineVideo() {
                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                } else {
                    if (mData.getKickout() == 1) {
                        CustomToast.show(
                                VideoAdapter.this.mContext,
                                "抱歉，您无法进入本场直播！");
                    } else {
                        if (mData.isLive()) {
                            // A null agreement state, or a signed one, skips the dialogs and opens
                            // the player directly.
                            if (mSignedAgreementInfo != null && !mSignedAgreementInfo.HadSignedAgreement) {
                                boolean xiyieState = ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId);
                                if (!xiyieState) {
                                    ShowXiyieFirstDialog(mData);
                                } else {
                                    ShowXiyieQStDialog();
                                }
                            } else {
                                startVideoActivity(mData, mData.getDefauleShowVideo() == 1 ? true : false);
                            }
                        } else {
                            CustomToast.show(VideoAdapter.this.mContext,
                                    "直播未开始,还无法进入直播间!");
                        }
                    }
                }
            }
        }

        class VideoDownloadViewHolder extends CustomViewHolder<TrainDataCell> {

            @InjectView(R.id.Teacher_Section)
            TextView mTextSectionName;
            @InjectView(R.id.tv_Section_Time)
            TextView mSectionTime;
            @InjectView(R.id.im_state)
            ImageView mImageState;

            @InjectView(R.id.tv_jiangyi)
            TextView mCheckPDF;
            @InjectView(R.id.tv_people_number)
            TextView mPeopleNumber;
            @InjectView(R.id.rating_course_teacher)
            RatingBar mRatingBar;
            @InjectView(R.id.StarValue)
            TextView mStarValue;

            public VideoDownloadViewHolder(View itemView) {
                super(itemView);
            }


            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                // Binds a recording row: teacher and section name, time, rating stars, score and
                // reviewer count.
                mTextSectionName.setText(mData.getTeacherName() + " - " + mData.getSectionName());

                // The lecture entry is hidden only when both the lecture page URL and the PDF URL
                // are empty.
                if (TextUtils.isEmpty(mData.getLecturePdfUrl()) &&
                        TextUtils.isEmpty(mData.getLectureUrl())) {
                    mCheckPDF.setVisibility(View.GONE);
                } else {
                    mCheckPDF.setVisibility(View.VISIBLE);
                }

                // Order state 1 shows the active play icon and darker text; other states show the
                // inactive icon and lighter text.
                if (mTrainDataStruct.getOrderState() == 1) {
                    mTextSectionName.setTextColor(Color.parseColor("#666666"));
                    mSectionTime.setTextColor(Color.parseColor("#666666"));
                    mImageState.setImageResource(R.drawable.new_icon_play1);
                } else {
                    mImageState.setImageResource(R.drawable.icon_train_video);
                    mTextSectionName.setTextColor(Color.parseColor("#999999"));
                    mSectionTime.setTextColor(Color.parseColor("#999999"));
                }

                mStarValue.setText(String.valueOf(mData.getEvaluationVal()) + "分");
                mSectionTime.setText(mData.getSectionTime());
                mPeopleNumber.setText(String.valueOf(mData.getEvaluationNum()) + "人");
                mRatingBar.setRating(mData.getStarNum());
            }

            /**
             * Opens the lecture viewer with both lecture URLs and the section name; it requires a
             * network connection and sends unbought bundles to the detail page.
             */
            @OnClick(R.id.container_pdf)
            void jumpCheckPDF() {
                if (!Utils.isNetConnected(TrainBookActivity.this)) {
                    CustomToast.show(TrainBookActivity.this, "请检查您的网络 ~");
                    return;
                }
                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                } else {
                    Intent initHandout = new Intent(TrainBookActivity.this, HandoutLookActivity.class);
                    initHandout.putExtra("HandloutUrl", mData.getLectureUrl());
                    initHandout.putExtra("LecturePdfUrl", mData.getLecturePdfUrl());
                    initHandout.putExtra("Tittle", mData.getSectionName());
                    startActivity(initHandout);
                }
            }

            /**
             * Plays a recording once the bundle is bought; a null or signed agreement plays at
             * once, otherwise the first or trial-used dialog decides.
             */
            @OnClick(R.id.container_test)
            void jumpWatchVideo() {
                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                    return;
                }

                if (mSignedAgreementInfo == null || mSignedAgreementInfo.HadSignedAgreement) {
                    StartVodVideo(mData);
                } else {
                    boolean xiyieState = ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId);
                    if (!xiyieState) {
                        ShowXiyieFirstDialog(mData);
                    } else {
                        ShowXiyieQStDialog();
                    }
                }
            }
        }
    }

    /**
     * Adapter for the paper list with two view types, title and paper body, keyed by layout id.
     */
    class PaperAdapter extends RecyclerAdapter<TrainDataCell> {

        private boolean isUnfold = false;

        public PaperAdapter(Context context, List<TrainDataCell> trainDataCells) {
            super(context, trainDataCells);
        }

        public boolean isUnfold() {
            return isUnfold;
        }

        public void setUnfold(boolean unfold) {
            isUnfold = unfold;
        }

        @Override
        protected int getItemViewType(int position, TrainDataCell trainDataCell) {
            int res;
            if (trainDataCell.getCellType() == TrainDataCell.CELL_TYPE_CELL_TITLE) {
                res = R.layout.layout_train_cell_top_title;
            } else {
                res = R.layout.layout_train_cell_paper_body;
            }

            return res;
        }

        @Override
        protected CustomViewHolder<TrainDataCell> onCreateViewHolder(View rootView, int viewType) {
            CustomViewHolder<TrainDataCell> vh;
            if (viewType == R.layout.layout_train_cell_top_title) {
                vh = new PaperTitleViewHolder(rootView);
            } else {
                vh = new PaperBodyViewHolder(rootView);
            }
            return vh;
        }

        class PaperTitleViewHolder extends CustomViewHolder<TrainDataCell> {

            @InjectView(R.id.tv_train_cell_title)
            TextView mTitle;
            @InjectView(R.id.image_arrow)
            ImageView mImageUnfold;
            /**
             * Fold state of the paper title is kept per holder and starts unfolded, matching the
             * full list that parseData gives the adapter.
             */
            private boolean isUnfold = true;

            public PaperTitleViewHolder(View itemView) {
                super(itemView);
                // Tapping the title toggles folding: folded shows a one-item list holding only the
                // title cell, unfolded shows the full mPaperDataList.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isUnfold = !isUnfold;
                        mImageUnfold.setImageResource(isUnfold ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                        if (!isUnfold) {
                            List<TrainDataCell> tempList = new ArrayList<>();
                            tempList.add(mPaperDataList.get(0));
                            mPaperAdapter.replace(tempList);
                        }else {
                            mPaperAdapter.replace(mPaperDataList);
                        }
                    }
                });
            }

            /**
             * Updates the flag and asks the adapter to rebind this row, so onBind redraws the
             * arrow.
             */
            public void setUnfold(boolean unfold) {
                isUnfold = unfold;
                notifyItemChanged(getAdapterPosition());
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                mTitle.setText(trainDataCell.getShortName());
                mImageUnfold.setImageResource(isUnfold ? R.drawable.icon_arrow_up: R.drawable.icon_arrow_down);
            }
        }

        class PaperBodyViewHolder extends CustomViewHolder<TrainDataCell> {

            @InjectView(R.id.text_paper_title)
            TextView mName;
            @InjectView(R.id.text_paper_user_count)
            TextView mUserCountText;
            @InjectView(R.id.text_paper_difficult)
            TextView mDifficultText;
            @InjectView(R.id.image_paper_edit)
            ImageView mEditView;

            public PaperBodyViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void onBind(TrainDataCell trainDataCell) {
                // Fills the row with the number of users who took the paper, its difficulty and
                // its name.
                mUserCountText.setText(mData.getExamUserCount() + "人做过");
                mDifficultText.setText("难度" + mData.getDifficultyFactor());
                // Concatenating with "" keeps trim from failing on a null name; a null name shows
                // as the text "null".
                mName.setText(("" + mData.getPaperName()).trim());
                // Order state 1 shows the practice icon and darker name; other states show the
                // disabled icon and lighter name.
                if (mTrainDataStruct.getOrderState() == 1) {
                    mEditView.setImageResource(R.drawable.new_btn_practice1_normal);
                    mName.setTextColor(Color.parseColor("#666666"));
                } else {
                    mEditView.setImageResource(R.drawable.new_btn_practice3_disable);
                    mName.setTextColor(Color.parseColor("#999999"));
                }
            }

            /**
             * Order state 0 goes to the detail page, -1 does nothing, and any other state opens
             * the paper screen with the subject, paper id, title and exam type 35.
             */
            @OnClick(R.id.container_test)
            void jumpToPaper() {
                if (mTrainDataStruct.getOrderState() == 0) {
                    jumpToKeDetailPage();
                } else {
                    if (mTrainDataStruct.getOrderState() != -1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                        bundle.putInt("PaperId", mData.getPaperId());
                        bundle.putString("DisplayTitle", TITLE);
                        bundle.putInt("ExamType", 35);
                        bundle.putString("ParseMark", "PaperResult");

                        IntentUtil.startDisplayPapersAcitvity(TrainBookActivity.this, bundle);
                    }
                }
            }
        }
    }
}
