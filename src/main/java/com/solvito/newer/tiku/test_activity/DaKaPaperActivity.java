/*
 * Runs one day's check-in practice paper. It reads theme, circle, banner and card flags from the
 * launching intent, downloads the questions for the theme, and shows them both as swipeable pages
 * and as a five-column grid of numbers that follows the current page. Worker runnables passed to
 * Utils.executeTask make the network calls and report back through three Handlers, one each for
 * loading, submitting and using a sign card; these close the progress dialog and update the
 * screen. mQuestions is the shared state: the loader fills it, the two adapters render it, isDone
 * and isSelect on it record answers, and checkComplete and getJsonStr read it. Submitting goes
 * ahead only after checkComplete has seen every question done, and success opens the report screen
 * and closes this one.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaQustionNumAdapter;
import com.solvito.newer.tiku.adapter.DaKaXiaoTiPaperAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaSubmitTiXingDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.listener.OnPagePosition;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.SpaceItemDecorationMemberNew;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.VipToastView2;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaKaPaperActivity extends BaseFragmentActivity implements View.OnClickListener ,OnPagePosition{

    private TextView mSubmit;
    /**
     * Set only by checkComplete; onClick submits when true and otherwise shows the reminder
     * dialog.
     */
    private boolean mIsComplete = false;
    /**
     * Number of questions whose isDone was false at the last checkComplete run; it is passed to
     * the reminder dialog.
     */
    private int mXiaoTiLastNum = 0; //未完成的数量
    private MyDialog mMyDialog;
    /**
     * One list object shared by the loader, both adapters, checkComplete and getJsonStr; it is
     * never replaced, only appended to and mutated.
     */
    private ArrayList<DaKaQuestionInfo> mQuestions = new ArrayList<>();
    private DaKaXiaoTiPaperAdapter mDaKaXiaoTiPaperAdapter;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    private DaKaQustionNumAdapter mAdapter;
    /**
     * Message codes shared by all three Handlers; each worker ends by sending one of them.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    /**
     * -1 marks an extra missing from the intent. mThemeId selects the questions to download, and
     * together with mCircleID it is sent on submit and forwarded to the report screen.
     */
    private int mThemeId = -1;
    private int mCircleID = -1;
    /**
     * 1, 2 or 3 picks which daily banner initView shows; any other value shows none.
     */
    private int mShowHeadToastFlag = -1;
    /**
     * Only 1 triggers a sign-card request in initView; the raw value is still forwarded to the
     * report screen.
     */
    private int mUseCard = -1;

    private VipToastView2 mVipToastView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("今日练习");
        setContentLayout(R.layout.new_activity_daka_paper);

        mThemeId = getIntent().getIntExtra("themeId", -1);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowHeadToastFlag = getIntent().getIntExtra("isShowHeadToast", -1);
        mUseCard = getIntent().getIntExtra("useCard", -1);

        // Start of the timed practice; getJsonStr turns the elapsed time into PracticeSeconds.
        mStartTime = System.currentTimeMillis();
        MobclickAgent.onEvent(this, "daka_app_papers");

        // Saved flags that limit each hint overlay to one showing while these preferences last;
        // they must be loaded before initView, because its listeners and mHandler read them.
        Daka_isShowDanXuanMeng = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("Daka_isShowDanXuanMeng", false);
        Daka_isShowDuoXuanMeng = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("Daka_isShowDuoXuanMeng", false);

        initView();

    }

    private HintDialog mHintDialog;
    private boolean Daka_isShowDanXuanMeng = false;
    private boolean Daka_isShowDuoXuanMeng = false;
    private HintDialog mHintDialog2;
    /**
     * Builds dialogs and views, shows the optional banner, and fires the sign-card and question
     * requests; the loading dialog shown at the end stays up until mHandler gets a result.
     */
    private void initView() {

        // Each overlay image has its own dialog; both close on back or on a touch outside.
        mHintDialog = new HintDialog(this, R.style.dialog);
        mHintDialog.setCancelable(true);
        mHintDialog.setCanceledOnTouchOutside(true);
        mHintDialog2 = new HintDialog(this, R.style.dialog);
        mHintDialog2.setCancelable(true);
        mHintDialog2.setCanceledOnTouchOutside(true);

        mMyDialog = new MyDialog(this,R.style.dialog,true);

        mVipToastView = (VipToastView2) findViewById(R.id.vip_toast_view);

        // Each branch shows its banner at most once a day per subject. The stored key holds the
        // last day shown as yyyy-MM-dd, and the banner appears only when that differs from today's
        // string. The banner is hidden again after 4000 ms.
        if (mShowHeadToastFlag == 1){ //显示顶部 toast相关

            String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "daka_toast_flag1", "");

            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);

            if (!date.equals(currentDate)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在享受无限补卡特权", 1, 1, 1, 1);
                mVipToastView.in();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                // Written only after showing; the empty default never equals a formatted date, so
                // a first visit always shows the banner.
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "daka_toast_flag1",currentDate);
            }

        }else if(mShowHeadToastFlag == 2){ //显示顶部 toast相关

            String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "daka_toast_flag2", "");

            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);

            if (!date.equals(currentDate)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在享受无障碍打卡特权", 1, 1, 1, 1);
                mVipToastView.in();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "daka_toast_flag2",currentDate);
            }

        }else if(mShowHeadToastFlag == 3){ //显示顶部 toast相关

            String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "daka_toast_flag3", "");

            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);

            if (!date.equals(currentDate)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在享受精品打卡特权", 1, 1, 1, 1);
                mVipToastView.in();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "daka_toast_flag3",currentDate);
            }

        }

        // The card is requested with -1 as its number; the result only shows a toast through
        // mAddSignCardHandler.
        if (mUseCard == 1){ //使用补签卡
            Utils.executeTask(new AddSignCard(-1));
        }


        mViewPager = (ViewPager) findViewById(R.id.pager);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Five question numbers per row, with zero spacing from the decoration.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.addItemDecoration(new SpaceItemDecorationMemberNew(
                Utils.dip2px(this, 0), Utils.dip2px(this, 0)));

        mAdapter = new DaKaQustionNumAdapter(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Clearing every isFocus before setting the tapped one leaves exactly one number
        // highlighted; the page jump goes through onPagePosition, which also checks the bound.
        mAdapter.setOnItemClickListener(new DaKaQustionNumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onPagePosition(position);
                setQuestionList();
                mQuestions.get(position).isFocus = true;
                mAdapter.setList(mQuestions);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same single-highlight update as a tapped number, so swiping and tapping leave
                // the grid in the same state.
                setQuestionList();
                mQuestions.get(position).isFocus = true;
                mAdapter.setList(mQuestions);

                int type = mQuestions.get(position).QuestionType;

                // Overlays are skipped on the last page. Type 10 uses the first dialog, and types
                // 20 and 35 use the second; each flag is saved both to preferences and to the
                // field, so that overlay does not appear again.
                if (position < mQuestions.size() - 1) {
                    if (type == 10) {
                        if (!Daka_isShowDanXuanMeng) {
                            mHintDialog.setImageView(R.drawable.daka_danxuan_mengceng);
                            mHintDialog.show();
                            MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this).setbooleanValue("Daka_isShowDanXuanMeng", true);
                            Daka_isShowDanXuanMeng = true;
                        }

                    } else if (type == 20 || type == 35) {
                        if (!Daka_isShowDuoXuanMeng) {
                            mHintDialog2.setImageView(R.drawable.daka_duoxuan_mengceng);
                            mHintDialog2.show();
                            MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this).setbooleanValue("Daka_isShowDuoXuanMeng", true);
                            Daka_isShowDuoXuanMeng = true;
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        // Background behind the submit text; checkComplete changes its alpha to show whether
        // submitting is allowed.
        mSubmitBg = findViewById(R.id.submit_bg);

        // The dialog stays up until mHandler receives SUCESS or FAILED from GetCheckInQuestion.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();

        Utils.executeTask(new GetCheckInQuestion());

    }

    private View mSubmitBg;

    /**
     * Created together with the activity on the main thread, so handleMessage runs there whichever
     * thread GetCheckInQuestion sends from.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();

                    // Adapters are built only after loading, so they see the full list; the pager
                    // adapter gets the same list object as the grid.
                    mAdapter.setList(mQuestions);
                    mDaKaXiaoTiPaperAdapter = new DaKaXiaoTiPaperAdapter(mQuestions, DaKaPaperActivity.this);
                    mViewPager.setAdapter(mDaKaXiaoTiPaperAdapter);
                    // Keeps up to five pages on each side of the current one in memory.
                    mViewPager.setOffscreenPageLimit(5);
                    // onPageSelected does not fire for the initial page 0, so the overlay check is
                    // repeated here for the first question; an empty list yields type 0 and no
                    // overlay.
                    int type = mQuestions.isEmpty() ? 0 : mQuestions.get(0).QuestionType;

                    // Same last-page rule as onPageSelected: page 0 gets an overlay only when
                    // there are at least two questions, e.g. size 1 gives 0 > 0, which is false.
                    if (mQuestions.size() - 1 > 0) {

                        if (type == 10) {
                            if (!Daka_isShowDanXuanMeng) {
                                mHintDialog.setImageView(R.drawable.daka_danxuan_mengceng);
                                mHintDialog.show();
                                MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this).setbooleanValue("Daka_isShowDanXuanMeng", true);
                                Daka_isShowDanXuanMeng = true;
                            }

                        } else if (type == 20 || type == 35) {
                            if (!Daka_isShowDuoXuanMeng) {
                                mHintDialog2.setImageView(R.drawable.daka_duoxuan_mengceng);
                                mHintDialog2.show();
                                MySharedPreferences.getMySharedPreferences(DaKaPaperActivity.this).setbooleanValue("Daka_isShowDuoXuanMeng", true);
                                Daka_isShowDuoXuanMeng = true;
                            }
                        }

                    }

                    break;

                // A failed load only closes the dialog; the pager and grid stay empty.
                case FAILED:
                    mMyDialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Resets every highlight; callers then set one question's isFocus and push the list to the
     * grid adapter.
     */
    private void setQuestionList() {
        for (int i = 0; i < mQuestions.size(); i++) {
            mQuestions.get(i).isFocus = false;
        }
    }

    /**
     * @param pagePosition 点击题目序号
     */
    @Override
    public void onPagePosition(int pagePosition) {
        // -1 means the next page, so from page 2 it becomes 3. Any result at or past
        // mQuestions.size() is ignored, so next on the last page stays put.
        if (pagePosition == -1) //下一题
            pagePosition = mViewPager.getCurrentItem() + 1;

        if (pagePosition < mQuestions.size())
            mViewPager.setCurrentItem(pagePosition);
    }

    /**
     * Recounts unanswered questions from each isDone flag and stores the result in mIsComplete and
     * mXiaoTiLastNum, the only place onClick's inputs are set. Both states use the same drawable
     * and differ only in alpha: 1.0 when all are done, 0.69 otherwise. With an empty list the loop
     * never runs, so the paper counts as complete.
     */
    public void checkComplete() {
        boolean isComplete = true;
        mXiaoTiLastNum = 0;
        for (int i = 0; i < mQuestions.size(); i++) {
            DaKaQuestionInfo info = mQuestions.get(i);
            if (!info.isDone) { //未完成
                mXiaoTiLastNum++;
                isComplete = false;
            }
        }

        mIsComplete = isComplete;

        if (mIsComplete) {
            mSubmitBg.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
            mSubmitBg.setAlpha(1.0f);
        } else {
            mSubmitBg.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
            mSubmitBg.setAlpha(0.69f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Before checkComplete has first run, mIsComplete is false, so the reminder shows
                // with a count of 0.
                if (mIsComplete) {
                    mMyDialog.setTextTip("正在交卷中");
                    mMyDialog.show();
                    Utils.executeTask(new DaKaSubmitRunnable()); //提交试卷
                } else { //未完成弹框
                    new DaKaSubmitTiXingDialog(this, mXiaoTiLastNum).show();
                }
                break;
        }
    }

    /**
     * On success, opens the report screen with the same circle, theme and card extras, posts
     * DaKaEventBusMsg(1, 2, mThemeId) to announce the check-in change, and only then finishes this
     * activity.
     */
    Handler mDaKaSubmitHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();

                    Intent intent = new Intent(DaKaPaperActivity.this,
                            DaKaReportActivity.class);
                    intent.putExtra("CircleID", mCircleID);
                    intent.putExtra("themeId", mThemeId);
                    intent.putExtra("useCard", mUseCard);
                    startActivity(intent);

                    EventBus.getDefault().post(new DaKaEventBusMsg(1,2,mThemeId)); //通知打卡状态变化
                    finish();
                    break;

                // On failure the dialog closes and the paper stays open, so submit can be pressed
                // again.
                case FAILED:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(DaKaPaperActivity.this,"交卷失败",1000);
                    break;
            }
        }
    };



    /**
     * Builds the submit body from the current answers. IsMakeUp is always sent as 0, and SignDate
     * uses yyyy-M-d, so a single-digit month or day is not zero-padded, unlike the yyyy-MM-dd
     * banner key.
     */
    private String getJsonStr() { // 提交参数
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();
            jsonObject.put("IsMakeUp", "0");
            jsonObject.put("CircleId", mCircleID);
            jsonObject.put("CircleSubjectId", mThemeId);
            long endTime = System.currentTimeMillis();
            // Whole seconds since onCreate, truncated: 125400 ms gives 125.
            long sec = (endTime - mStartTime) / 1000;
            jsonObject.put("PracticeSeconds", sec);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
            String date = sdf.format(new Date());
            jsonObject.put("SignDate", date);

            int rightNum = 0;

            // Maps each QuestionId, written as a string, to an array of the selected option keys
            // in option order; a question with nothing selected maps to an empty array.
            JSONObject jsbUserAnswers = new JSONObject();
            for (int i = 0; i < mQuestions.size(); i++) {
                DaKaQuestionInfo info = mQuestions.get(i);
                ArrayList<String> selected = new ArrayList<>();
                for (int j = 0; j < info.QuestionOptions.size(); j++) {
                    DaKaOptionInfo daKaOptionInfo = info.QuestionOptions.get(j);
                    if (daKaOptionInfo.isSelect) {
                        selected.add(daKaOptionInfo.Key);
                    }
                }

                JSONArray jsonArray = new JSONArray(selected);
                jsbUserAnswers.put("" + info.QuestionId, jsonArray);

                // A question counts as right only when Utils.equalsList reports that the selected
                // keys match QuestionAnswer.
                if (Utils.equalsList(selected, info.QuestionAnswer)) { //用户选择与答案相同,算对
                    rightNum++;
                }
            }

            // Integer percentage, truncated: 3 right out of 4 gives 75, and 2 out of 3 gives 66.
            int rightRate = rightNum * 100 / mQuestions.size(); //正确率
            jsonObject.put("RightRate", rightRate);
            jsonObject.put("UserAnswers", jsbUserAnswers);

        } catch (JSONException e) {
            // jsonObject is already built at this point, so the returned string keeps whatever
            // fields were put before the exception.
            e.printStackTrace();
        }
        return jsonObject == null ? "" : jsonObject.toString();

    }

    private long mStartTime;

    /**
     * Posts the body to url_CheckInQuestions and sends SUCESS only when the reply's S field is 1;
     * any other S, or an exception during the request or the parse, sends FAILED.
     */
    class DaKaSubmitRunnable implements Runnable { //提交试卷
        @Override
        public void run() {
            try {
                //读取配置文件中的地址
                String url = getString(R.string.url_CheckInQuestions);

                String strJson = getJsonStr();
                String jsonForScore = HttpUtil.postGetString(url, strJson, "UTF-8");
                JSONObject json = new JSONObject(jsonForScore);
                int code = json.optInt("S");
                if (code == 1) {
                    mDaKaSubmitHandler.sendEmptyMessage(SUCESS);
                } else {
                    mDaKaSubmitHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mDaKaSubmitHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Success shows the remaining card count that AddSignCard has already stored in
     * ExamApplication.mSignNum; failure shows nothing.
     */
    Handler  mAddSignCardHandler  = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    ToastUtils.showToast(DaKaPaperActivity.this, "补卡已使用1张打卡券，还余" + ExamApplication.mSignNum + "张", 1000);
                    break;

                case FAILED:
                    break;
            }
        }
    };

    /**
     * num is inserted into the url_AddSignCard string. When S is 1, the server's SignCardCount
     * replaces ExamApplication.mSignNum before the handler is told, so the toast reads the new
     * value.
     */
    class AddSignCard implements Runnable { //使用补签卡签到
        int num = 0;

        AddSignCard(int num){
            this.num = num;
        }
        public void run() {
            String url = getString(R.string.url_AddSignCard, "" + num);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject json = new JSONObject(content);
                int code = json.optInt("S");
                if (code == 1) {
                    ExamApplication.mSignNum = json.optInt("SignCardCount");
                    mAddSignCardHandler.sendEmptyMessage(SUCESS);
                } else {
                    mAddSignCardHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAddSignCardHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Downloads the questions for mThemeId and appends each parsed question to mQuestions before
     * sending SUCESS, so the main thread gets the finished list. Any exception, including reading
     * an absent array field, ends in the catch and sends FAILED.
     */
    class GetCheckInQuestion implements Runnable {//获取小题

        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInQuestion, "" + mThemeId);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject json = new JSONObject(content);
                int code = json.optInt("S");
                if (code == 1) {

                    //处理小题
                    JSONArray jsonArr = json.getJSONArray("Questions");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject question = jsonArr.getJSONObject(i);
                        DaKaQuestionInfo info = new DaKaQuestionInfo();
                        info.QuestionId = question.optInt("QuestionId");
                        info.QuestionTitle = question.optString("QuestionTitle");
                        info.QuestionType = question.optInt("QuestionType");

                        info.TitleFormatImages = new ArrayList<>();
                        JSONArray titleImages = question.optJSONArray("TitleFormatImages");
                        for (int j = 0; j < titleImages.length(); j++) {
                            String titleImage = titleImages.getString(j);
                            info.TitleFormatImages.add(titleImage);
                        }

                        info.QuestionOptions = new ArrayList<>();
                        JSONArray optionArray = question.optJSONArray("QuestionOptions");
                        for (int k = 0; k < optionArray.length(); k++) {
                            JSONObject optionJson = optionArray.getJSONObject(k);
                            DaKaOptionInfo optionInfo = new DaKaOptionInfo();
                            optionInfo.Key = optionJson.optString("Key");
                            optionInfo.Value = optionJson.optString("Value");
                            info.QuestionOptions.add(optionInfo);
                        }

                        // Answer keys are kept as strings for the comparison in getJsonStr.
                        info.QuestionAnswer = new ArrayList<>();
                        JSONArray answerArray = question.optJSONArray("QuestionAnswer");
                        for (int m = 0; m < answerArray.length(); m++) {
                            String answer = answerArray.getString(m);
                            info.QuestionAnswer.add(answer);
                        }

                        info.AnalysisVideoId = question.optString("AnalysisVideoId");
                        info.AnalysisContentFormat = question.optString("AnalysisContentFormat");

                        info.AnalysisFormatImages = new ArrayList<>();
                        JSONArray analysisImages = question.optJSONArray("AnalysisFormatImages");
                        for (int n = 0; n < analysisImages.length(); n++) {
                            String analysisImage = analysisImages.getString(n);
                            info.AnalysisFormatImages.add(analysisImage);
                        }
                        info.StatisticTotalCount = question.optInt("StatisticTotalCount");
                        info.StatisticRightRatio = question.optDouble("StatisticRightRatio");
                        info.StatisticErrorItem = question.optString("StatisticErrorItem");

                        // The first question starts focused, so the grid highlights the first
                        // number when the adapters are first filled.
                        if (i == 0) {
                            info.isFocus = true;
                        }

                        mQuestions.add(info);
                    }

                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Drops messages still queued on the three Handlers, so none of them touches dialogs or views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        if (mDaKaSubmitHandler != null)
            mDaKaSubmitHandler.removeCallbacksAndMessages(null);

        if (mAddSignCardHandler != null)
            mAddSignCardHandler.removeCallbacksAndMessages(null);
    }
}
