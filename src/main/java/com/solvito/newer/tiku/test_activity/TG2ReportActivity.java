/*
 * Shows the result report for a practice paper: it posts the answer JSON from the launching intent
 * to a save endpoint, then fills the score, count, time and progress views from the reply.
 * ToguanSubmit does the network call and writes the parsed numbers into activity fields, then
 * signals TonguanHandler, which reads those fields back into the views, so the fields only hold
 * results after a SUCCESS message. Clicks open DisplayPapersActivity for wrong-question review or
 * further practice according to the exam type, or render share_layout to a bitmap and share it
 * through the WeChat SDK. Header texts, question-count labels and a mini-program QR image are
 * chosen from subject settings held in ExamApplication and VersionConfig.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TG2ReportActivity extends FragmentActivity implements View.OnClickListener {
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private ImageView back;
    private TextView rate, zuoti_num, right_rate, time, leiji_num, shenyu, rate2, zuoti_num1, right_rate1, time1;
    /**
     * Filled by ToguanSubmit from the server reply and read by TonguanHandler; all of these stay 0
     * until a successful reply arrives.
     */
    private int QuestionCount;
    private int QuestionTime;
    private double RightRatio;
    private double AvrTime;
    private int ErrorCount;
    private int TotalCount;
    private int RemainCount;
    private TextView cuoti_num;
    private RelativeLayout cuoti_layout, dati_layout;
    private LinearLayout lianxi_layout;
    private ProgressBar progress;
    private TextView head_info1;
    private TextView head_info2;
    private int mPaperID, mExamType;
    private MyDialog mMyDialog;
    private TextView share, name, sub_title, info2;
    private LinearLayout share_layout;
    private CircleImageView qr_code, head_icon1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tg2_report);
        StatusBarUtil.setTransparent(this);
        mPaperID = getIntent().getIntExtra("PaperID", 0);//考卷id
        // Selects which sections are visible and which practice screen lianxi_layout opens; 500,
        // 501 and 502 are the handled values, and 3 is used when the extra is absent.
        mExamType = getIntent().getIntExtra("ExamType", 3);//类型
        String Json = getIntent().getStringExtra("strJson");
        // initView must run first because it creates mMyDialog, which is shown next and dismissed
        // by TonguanHandler on either outcome.
        initView();
        //提交结果
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        // The JSON string is passed on unparsed as the POST body; the reply handling turns any
        // exception into FAILED, which only closes the dialog.
        Utils.executeTask(new ToguanSubmit(Json));
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog);

        head_info1 = (TextView) findViewById(R.id.head_info1);
        // Three label variants: id 804 gets the 1000-question label, the eight ids listed next get
        // the 200 label, and every other id gets 500. The same grouping is repeated for
        // sub_title/info2 and for the practice titles in onClick, so a change has to be made in
        // every copy.
        if (VersionConfig.getSubjectParent() == 804) {
            head_info1.setText(ExamApplication.getExamName() + " 通关必刷1000题");
        } else if (VersionConfig.getSubjectParent() == 8
                || VersionConfig.getSubjectParent() == 532
                || VersionConfig.getSubjectParent() == 58
                || VersionConfig.getSubjectParent() == 435
                || VersionConfig.getSubjectParent() == 443
                || VersionConfig.getSubjectParent() == 795
                || VersionConfig.getSubjectParent() == 515
                || VersionConfig.getSubjectParent() == 649
                ) {
            head_info1.setText(ExamApplication.getExamName() + " 通关必刷200题");
        } else {
            head_info1.setText(ExamApplication.getExamName() + " 通关必刷500题");
        }


        head_info2 = (TextView) findViewById(R.id.head_info2);
        // The timestamp is the device's local time at the moment the view is built, not a time
        // from the server.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        head_info2.setText(sdf.format(new Date()));

        back = (ImageView) findViewById(R.id.back);
        rate = (TextView) findViewById(R.id.rate);
        zuoti_num = (TextView) findViewById(R.id.zuoti_num);
        right_rate = (TextView) findViewById(R.id.right_rate);
        time = (TextView) findViewById(R.id.time);
        cuoti_layout = (RelativeLayout) findViewById(R.id.cuoti_layout);
        cuoti_layout.setOnClickListener(this);
        cuoti_num = (TextView) findViewById(R.id.cuoti_num);
        lianxi_layout = (LinearLayout) findViewById(R.id.lianxi_layout);
        lianxi_layout.setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        dati_layout = (RelativeLayout) findViewById(R.id.dati_layout);
        leiji_num = (TextView) findViewById(R.id.leiji_num);
        shenyu = (TextView) findViewById(R.id.shenyu);

        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);

        head_icon1 = (CircleImageView) findViewById(R.id.head_icon1);
        // Fills the share card header with the logged-in account's avatar and nickname.
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head_icon1, Utils.optionAd);
        name = (TextView) findViewById(R.id.name);
        name.setText(ExamApplication.getAccountInfo().nickName);
        sub_title = (TextView) findViewById(R.id.sub_title);
        rate2 = (TextView) findViewById(R.id.rate2);
        zuoti_num1 = (TextView) findViewById(R.id.zuoti_num1);
        right_rate1 = (TextView) findViewById(R.id.right_rate1);
        time1 = (TextView) findViewById(R.id.time1);


        // Only type 500 shows the wrong-question entry, progress bar and cumulative counts; for
        // other types these views are still filled by TonguanHandler, just hidden.
        if (mExamType == 500) {
            cuoti_layout.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            dati_layout.setVisibility(View.VISIBLE);
        } else {
            cuoti_layout.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            dati_layout.setVisibility(View.GONE);
        }
        //我要去练习
        info2 = (TextView) findViewById(R.id.info2);
        if (VersionConfig.getSubjectParent() == 804) {
            sub_title.setText(ExamApplication.getExamName() + " 通关必刷1000题");
            info2.setText("通关必刷1000题，提分更高效");
        } else if (VersionConfig.getSubjectParent() == 8
                || VersionConfig.getSubjectParent() == 532
                || VersionConfig.getSubjectParent() == 58
                || VersionConfig.getSubjectParent() == 435
                || VersionConfig.getSubjectParent() == 443
                || VersionConfig.getSubjectParent() == 795
                || VersionConfig.getSubjectParent() == 515
                || VersionConfig.getSubjectParent() == 649
                ) {
            sub_title.setText(ExamApplication.getExamName() + " 通关必刷200题");
            info2.setText("通关必刷200题，提分更高效");
        } else {
            sub_title.setText(ExamApplication.getExamName() + " 通关必刷500题");
            info2.setText("通关必刷500题，提分更高效");
        }
        qr_code = (CircleImageView) findViewById(R.id.qr_code);
        // Area fields for the QR scene: parent 432 sends the province id with unit "0", parent 715
        // sends area 0 with the unit area id, and any other parent sends 0 and "0". This branch
        // reads ExamApplication.subjectParentId, while the labels above use
        // VersionConfig.getSubjectParent().
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        // The scene is seven comma-separated fields plus a trailing comma; e.g. parent 432, level
        // 2, subject 10, province 5 gives "1,432,2,10,5,0,1,".
        String id = "1," + ExamApplication.subjectParentId + "," + ExamApplication.getSubjectExamLevel() + ","
                + ExamApplication.getSubjectID() + "," + UserAreaId + "," + shiyedanwei + ",1,";
        String QR = "https://weixin.tiku.example/api/checkin/GetMinAppCodeImage?scene=" + id + "&page=packageVideo/pages/buyDoExercise/buyDoExercise&packageId=1";
        // The QR image is fetched by URL through the shared image loader into the share card.
        ExamApplication.imageLoader.displayImage(QR, qr_code, Utils.optionAd);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();

                break;
            case R.id.cuoti_layout:
                // ErrorCount is 0 until a SUCCESS reply arrives, so a tap before the submit
                // finishes, or after it fails, only shows the no-wrong-questions toast.
                if (ErrorCount > 0) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("SubjectID", ExamApplication.getSubjectID());
                    if (VersionConfig.getSubjectParent() == 804) {
                        bundle2.putString("DisplayTitle", "通关必刷错题练习");
                    } else {
                        bundle2.putString("DisplayTitle", "通关必刷错题练习");
                    }
                    // Opens review of the wrong questions in analysis mode with exam type 504; the
                    // paper id comes from ExamApplication.tg2PaperId, not from the PaperID extra.
                    bundle2.putInt("PaperId", ExamApplication.tg2PaperId);
                    bundle2.putBoolean("AnalysisModle", true);
                    bundle2.putInt("ExamType", 504);
                    bundle2.putString("ParseMark", "PaperResult");
                    Intent intent_2 = new Intent(this, DisplayPapersActivity.class);
                    intent_2.putExtras(bundle2);
                    startActivityForResult(intent_2, 546);
                } else {
                    ToastUtils.showToast(this, "暂无错题", 1000);
                }

                break;
            case R.id.lianxi_layout:
                // finish() only marks this activity to close after the click handler returns, so
                // the practice screen below still starts; for exam types other than 500, 502 and
                // 501, the tap just closes the report.
                this.finish();
                if (mExamType == 500) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                    if (VersionConfig.getSubjectParent() == 804) {
                        bundle.putString("DisplayTitle", "通关必刷1000题");
                    } else if (VersionConfig.getSubjectParent() == 8
                            || VersionConfig.getSubjectParent() == 532
                            || VersionConfig.getSubjectParent() == 58
                            || VersionConfig.getSubjectParent() == 435
                            || VersionConfig.getSubjectParent() == 443
                            || VersionConfig.getSubjectParent() == 795
                            || VersionConfig.getSubjectParent() == 515
                            || VersionConfig.getSubjectParent() == 649
                            ) {
                        bundle.putString("DisplayTitle", "通关必刷200题");
                    } else {
                        bundle.putString("DisplayTitle", "通关必刷500题");
                    }
                    bundle.putInt("PaperId", ExamApplication.tg2PaperId);
                    bundle.putInt("ExamType", 500);
                    bundle.putString("ParseMark", "PaperResult");
                    Intent intent = new Intent(this, DisplayPapersActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 546);
                } else if (mExamType == 502) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("SubjectID", ExamApplication.getSubjectID());
                    if (VersionConfig.getSubjectParent() == 804) {
                        bundle2.putString("DisplayTitle", "通关必刷错题练习");
                    } else {
                        bundle2.putString("DisplayTitle", "通关必刷错题练习");
                    }
                    bundle2.putInt("PaperId", ExamApplication.tg2PaperId);
                    bundle2.putInt("ExamType", 502);
                    bundle2.putString("ParseMark", "PaperResult");
                    Intent intent_2 = new Intent(this, DisplayPapersActivity.class);
                    intent_2.putExtras(bundle2);
                    startActivityForResult(intent_2, 546);
                } else if (mExamType == 501) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                    if (VersionConfig.getSubjectParent() == 804) {
                        bundle.putString("DisplayTitle", "通关必刷1000题");
                    } else if (VersionConfig.getSubjectParent() == 8
                            || VersionConfig.getSubjectParent() == 532
                            || VersionConfig.getSubjectParent() == 58
                            || VersionConfig.getSubjectParent() == 435
                            || VersionConfig.getSubjectParent() == 443
                            || VersionConfig.getSubjectParent() == 795
                            || VersionConfig.getSubjectParent() == 515
                            || VersionConfig.getSubjectParent() == 649
                            ) {
                        bundle.putString("DisplayTitle", "通关必刷200题");
                    } else {
                        bundle.putString("DisplayTitle", "通关必刷500题");
                    }
                    bundle.putInt("PaperId", ExamApplication.tg2PaperId);
                    bundle.putInt("ExamType", 501);
                    bundle.putString("ParseMark", "PaperResult");
                    Intent intent = new Intent(this, DisplayPapersActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 546);
                }

                break;

            case R.id.share:

                IWXAPI api1 = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api1.registerApp(Keys.APP_ID);
                // The share button needs a WeChat app whose reported supported API level reaches
                // this fixed threshold; otherwise it stops here with a toast.
                boolean isPaySupported1 = api1.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported1) {
                    MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
                    return;
                }
                // Renders share_layout at its current measured size, so the card must already have
                // been laid out; a zero width or height makes Bitmap.createBitmap throw.
                Bitmap mShareBitmap = createBitmap3(share_layout, share_layout.getMeasuredWidth(), share_layout.getMeasuredHeight());
                Bitmap thumbBmp = Utils.scaleBitmap(mShareBitmap, share_layout.getMeasuredWidth(), share_layout.getMeasuredHeight());
                ShareUtils.shareImageToWx(0, thumbBmp);
                break;

        }
    }

    /**
     * Forces v to exactly width x height, lays it out at the origin and draws it onto a new
     * ARGB_8888 bitmap over a white fill. Both sizes must be positive. At 4 bytes per pixel, a
     * 1080 x 1920 view takes about 8.3 MB.
     */
    public Bitmap createBitmap3(View v, int width, int height) {
        int w = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        // 测量使得view指定大小
        v.measure(w, h);
        // 调用layout方法布局后，可以得到view的尺寸大小
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.draw(c);
        return bmp;
    }

    /**
     * 提交
     */
    class ToguanSubmit implements Runnable {
        /**
         * Raw answer JSON from the launching intent, sent as the POST body.
         */
        String strJeson;

        public ToguanSubmit(String strJeson) {
            this.strJeson = strJeson;
        }

        @Override
        public void run() {
            String Md5 = Utils
                    .buildSecureCode("GetArticleList");
            String url = buildSubmitPapersURL(Md5);
            try {
                // Any exception from the post or from parsing the reply, including an empty or
                // malformed body, falls through to the catch and becomes a FAILED message.
                String jsonForScore = HttpUtil.postGetString(url, strJeson, "UTF-8");

                JSONObject jsb = new JSONObject(jsonForScore);
                // Only MsgCode 1 counts as success. Missing keys become 0 through optInt and NaN
                // through optDouble; NaN later shows as 0 after intValue().
                if (jsb.optInt("MsgCode") == 1) {
                    RightRatio = jsb.optDouble("RightRatio");
                    QuestionCount = jsb.optInt("QuestionCount");
                    QuestionTime = jsb.optInt("QuestionTime");
                    AvrTime = jsb.optDouble("AvrTime");
                    ErrorCount = jsb.optInt("ErrorCount");
                    TotalCount = jsb.optInt("TotalCount");
                    RemainCount = jsb.optInt("RemainCount");

                    // All result fields are assigned before the message is queued, so
                    // handleMessage sees the complete set.
                    TonguanHandler.sendEmptyMessage(SUCCESS);

                } else {

                    TonguanHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                TonguanHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();

            }
        }

        private String buildSubmitPapersURL(String md5) {
            String url = getString(R.string.url_tgbs_SaveUserPaper);

            return url;
        }
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the activity, and handleMessage runs there where it can touch views. It is the
     * only path by which the submit result reaches the UI.
     */
    private Handler TonguanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mMyDialog.dismiss();
                    // Ratios and times are truncated, not rounded: 87.9 shows as 87.
                    Double r = RightRatio;
                    rate.setText(r.intValue() + "");
                    zuoti_num.setText(QuestionCount + "");
                    // right_rate shows QuestionTime, and right_rate1 mirrors it on the share card.
                    right_rate.setText(QuestionTime + "");
                    Double t = AvrTime;
                    time.setText(t.intValue() + "");
                    cuoti_num.setText("共" + ErrorCount + "道");
                    leiji_num.setText("累计答题 " + TotalCount + " 题");
                    shenyu.setText("剩余未做 " + RemainCount + " 题");
                    // Percentage of questions done, e.g. 120 done and 380 remaining gives 24.0,
                    // shown as 24. With both counts 0, the floating division yields NaN, whose
                    // intValue() is 0, so no exception is raised.
                    Double pro = TotalCount * 100.0 / (TotalCount + RemainCount);
                    progress.setProgress(pro.intValue());

                    // Copies the same four values into the share card, which is what createBitmap3
                    // later renders.
                    rate2.setText(r.intValue() + "");
                    zuoti_num1.setText(QuestionCount + "");
                    right_rate1.setText(QuestionTime + "");
                    time1.setText(t.intValue() + "");
                    break;

                case FAILED:
                    // On failure only the dialog closes; no message is shown and the fields keep
                    // their previous values, 0 on a first load.
                    mMyDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TonguanHandler != null) {
            // Drops any queued SUCCESS or FAILED message so handleMessage does not run against a
            // destroyed activity; the null token clears all messages and callbacks.
            TonguanHandler.removeCallbacksAndMessages(null);
        }
    }
}
