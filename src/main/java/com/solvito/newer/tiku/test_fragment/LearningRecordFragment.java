/*
 * Shows a user's study statistics for one subject in three parts: total durations and counts as
 * animated counters, a five-column line chart of recent daily durations with a movable value
 * bubble, and an expandable list of study records grouped by day. onCreateView binds the views and
 * then starts two network runnables through Utils.executeTask. Each runnable parses its JSON reply
 * into fields or a fresh map and posts a message to mHandler, which fills the views. Taps on the
 * chart container pick the nearest of five columns, recolour the date labels, move the chart's
 * highlight and slide the bubble via startAnim. That tap code reads mScorePointFlag and list,
 * which the handler sets when the chart data arrives.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.ExamLineChartView;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because of the constructor that takes a panel. The
 * framework recreates fragments through the no-argument constructor, so after recreation
 * mSlidingUpPanelLayout is null and the scroll link in onActivityCreated is skipped.
 */
@SuppressLint("ValidFragment")
public class LearningRecordFragment extends Fragment {

    /**
     * Optional outer sliding panel; when set, it is told which inner view scrolls. It is null when
     * the no-argument constructor was used.
     */
    private SlidingUpPanelLayout mSlidingUpPanelLayout;


    /**
     * Each of the three durations feeds two counters: the ...1 view gets whole hours and the ...2
     * view gets the remaining minutes.
     */
    private RunningTextView study_time1;
    private RunningTextView study_time2;
    private TextView generator_date;
    private RunningTextView Practice_time1;
    private RunningTextView Practice_time2;
    private RunningTextView Lerning_time1;
    private RunningTextView Lerning_time2;
    /**
     * Counters under the durations, fed with StudyDays, TotalAnswerCount and TotalListenCount.
     */
    private RunningTextView study_time_down;
    private RunningTextView Practice_time_down;
    private RunningTextView Lerning_time_down;
    private ExpandableListView mExpandableListView;
    private FrameLayout mLayout;
    /**
     * Chart background; it is given the daily maximum as its total once data arrives.
     */
    private CavasBgView mCavasBgView;
    private ExamLineChartView mExamLineChartView;//曲线分布图
    /**
     * Bubble that shows the selected point's minutes. It is positioned with fill-after
     * TranslateAnimations, not by layout changes.
     */
    private ColorTextView mNewMokaoWodeFenup;
    private String GeneratorDate;
    /**
     * Largest daily duration from the server. It is used as the chart's vertical maximum and as
     * the divisor in the bubble's Y position.
     */
    private double mMaxDurationOfDay;

    /**
     * Treated as seconds: the handler splits these into hours with / 3600 and minutes with % 3600
     * / 60.
     */
    private double mStudyTime;//学习时间
    private double mPracticeTime;
    private double mLerningTime;
    /**
     * Despite the names, these three hold counts (days studied, answers, listens) that are read
     * with optInt.
     */
    private double mStudyTimeDown;
    private double mPracticeTimeDown;
    private double mLerningTimeDown;
    private GestureDetector mGestureDetector;
    GestureDetector.SimpleOnGestureListener onGestureListener;
    /**
     * Date labels under the five chart columns. Label n shows entry n-1 of mListRecentDurations;
     * the selected label gets new_wenzi_cheng and the others get new_wenzi_shen.
     */
    private ColorTextView mDateText1;
    private ColorTextView mDateText2;
    private ColorTextView mDateText3;
    private ColorTextView mDateText4;
    private ColorTextView mDateText5;
    /**
     * 1-based column of the highlighted point, and 0 until data arrives. The handler sets it to
     * the number of recent entries and startAnim sets it to the tapped column. It is also the
     * starting column of the next bubble animation.
     */
    private int mScorePointFlag = 0;//折线点颜色标识--默认显示最后一个点,即最近一天

    /**
     * Chart values in minutes, in reverse order of mListRecentDurations, so column n (1-based) is
     * list.get(list.size() - n). With 5 entries, column 1 is list.get(4), which is
     * mListRecentDurations.get(0). Null until the first SUCESS_Data message.
     */
    private ArrayList<Float> list;


    /**
     * Recent daily durations from the summary reply, refilled by UserStudyRecordRunnable. All of
     * them go to the chart, but only the first five get date labels.
     */
    private List<RecentDurations> mListRecentDurations = new ArrayList<RecentDurations>();
    /**
     * Day strings in display order. Each one is a group of the expandable list and a key into
     * mStudyRecordMap, whose list supplies that group's children, so every entry here needs a key
     * in the map.
     */
    private List<String> mListData = new ArrayList<String>();
    private HashMap<String, List<StudyRecordsInfo>> mStudyRecordMap = new HashMap<String, List<StudyRecordsInfo>>();
    private LearningExandableAdapter mLearningExandableAdapter;
    /**
     * Paging state from the records reply. PageIndex starts at 1 for the first request and is then
     * overwritten with the page the server reports.
     */
    private boolean IsLasPage = false;
    private int PageIndex = 1;
    /**
     * This is the view passed to the sliding panel's setScrollableView.
     */
    public ScrollView scrollView;

    /**
     * Keeps the outer panel so that onActivityCreated can hand it the inner scroll view.
     */
    @SuppressLint("ValidFragment")
    public LearningRecordFragment(SlidingUpPanelLayout mSlidingUpPanelLayout) {
        super();
        this.mSlidingUpPanelLayout = mSlidingUpPanelLayout;
    }

    /**
     * Used when the framework recreates the fragment; the panel stays null.
     */
    public LearningRecordFragment() {
        super();
    }

    /**
     * Views must be bound before initData, because the replies are applied to those views when the
     * handler messages arrive. The group click listener is set on the list that initView created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied against
        // the container.
        View view = inflater.inflate(R.layout.new_fragment_learning_record, null);
        initView(view);
        initData();
        expandableListViewClick();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scroll link is posted through mHandler to run 500 ms later, and only if a panel was
        // supplied.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSlidingUpPanelLayout != null) {
                    mSlidingUpPanelLayout.setScrollableView(scrollView);
                }
            }
        }, 500L);
    }

    /**
     * Whole hours in a duration of seconds, truncated: 7384 gives 2. The value is returned as a
     * double for playNumber.
     */
    protected double getHourNumber(double studyTime) {
        int Hour = (int) (studyTime / 3600);
        return Hour;
    }

    /**
     * The cast binds before %, so the seconds are truncated first: 7384 gives 7384 % 3600 = 184,
     * then 184 / 60 = 3 minutes.
     */
    private double getMinuteNumber(double studyTime) {
        int Minute = (int) studyTime % 3600 / 60;
        return Minute;
    }

    /**
     * Fetches the summary for the subject whose id is in the activity's intent, or -1 if it is
     * absent. On a reply with S == 1 it fills the totals and mListRecentDurations, then sends
     * SUCESS_Data. On any other S value nothing is sent. Any exception (network, JSON, a missing
     * object, a null activity) is only printed, and the views keep their initial values.
     */
    class UserStudyRecordRunnable implements Runnable {

        @Override
        public void run() {
            try {
                HttpDownload httpDownload = new HttpDownload(getString(R.string.url_UserStudyRecord) + "?SubjectId=" + getActivity().getIntent().getIntExtra("SubjectId", -1));
                String content = httpDownload.getContent();
                Log.v("Content", "content :: " + content);

                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject UserStudyRecordJson = jsonObject.optJSONObject("UserStudyRecord");
                    mStudyTime = UserStudyRecordJson.optDouble("TotalStudyDuration");
                    mPracticeTime = UserStudyRecordJson.optDouble("AnswerDuration");
                    mLerningTime = UserStudyRecordJson.optDouble("ListenDuration");
                    mStudyTimeDown = UserStudyRecordJson.optInt("StudyDays");
                    mPracticeTimeDown = UserStudyRecordJson.optInt("TotalAnswerCount");
                    mLerningTimeDown = UserStudyRecordJson.optInt("TotalListenCount");
                    GeneratorDate = UserStudyRecordJson.optString("GeneratorDate");
                    mMaxDurationOfDay = UserStudyRecordJson.optDouble("MaxDurationOfDay");
                    // Cleared before refilling, so a repeated fetch does not append to the old
                    // points.
                    mListRecentDurations.clear();
                    JSONArray ListRecentsArray = UserStudyRecordJson.optJSONArray("RecentDurations");
                    for (int i = 0; i < ListRecentsArray.length(); i++) {
                        RecentDurations recentDurations = new RecentDurations();
                        JSONObject jSONObject = ListRecentsArray.optJSONObject(i);
                        recentDurations.ShowDate = jSONObject.optString("Date");
                        // Converted to whole minutes by integer division, matching the 分钟 label in
                        // the bubble: a Duration of 150 gives 2.
                        recentDurations.durationTime = jSONObject.optLong("Duration") / 60;
                        mListRecentDurations.add(recentDurations);
                    }
                    // Sent only after every field above has been written, so the handler reads
                    // complete values.
                    mHandler.sendEmptyMessage(SUCESS_Data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Starts both requests independently. They may finish in either order, and each message
     * updates a separate part of the screen.
     */
    private void initData() {
        Utils.executeTask(new UserStudyRecordRunnable());
        Utils.executeTask(new StudyRecordInfoRunnable());
    }


    /**
     * What-code for the summary reply; it must differ from GetStudyRecordSuccess (819).
     */
    private final int SUCESS_Data = 17;

    private void expandableListViewClick() {
        // Returning true consumes group clicks, so a tap never collapses or expands a day. Groups
        // are opened in code when records arrive.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Binds every view, sets the counter formats, installs tap-to-select on the chart container
     * and attaches the records adapter. mLayout and mExpandableListView must be found here before
     * the listeners set in this method and in expandableListViewClick use them.
     */
    private void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        study_time1 = (RunningTextView) view.findViewById(R.id.study_time1);
        study_time2 = (RunningTextView) view.findViewById(R.id.study_time2);
        Practice_time1 = (RunningTextView) view.findViewById(R.id.Practice_time1);
        Practice_time2 = (RunningTextView) view.findViewById(R.id.Practice_time2);
        Lerning_time1 = (RunningTextView) view.findViewById(R.id.Lerning_time1);
        Lerning_time2 = (RunningTextView) view.findViewById(R.id.Lerning_time2);
        study_time_down = (RunningTextView) view.findViewById(R.id.study_time_down);
        Practice_time_down = (RunningTextView) view.findViewById(R.id.Practice_time_down);
        Lerning_time_down = (RunningTextView) view.findViewById(R.id.Lerning_time_down);
        generator_date = (TextView) view.findViewById(R.id.generator_date);
        mCavasBgView = (CavasBgView) view.findViewById(R.id.cavas_bg_view);
        // The chart background starts with a zero total until the real daily maximum arrives.
        mCavasBgView.setScoreTaltal(0);
        mExamLineChartView = (ExamLineChartView) view.findViewById(R.id.exam_line_chart_view);
        mNewMokaoWodeFenup = (ColorTextView) view.findViewById(R.id.new_mokao_wode_fen_up);
        mDateText1 = (ColorTextView) view.findViewById(R.id.text1);
        mDateText2 = (ColorTextView) view.findViewById(R.id.text2);
        mDateText3 = (ColorTextView) view.findViewById(R.id.text3);
        mDateText4 = (ColorTextView) view.findViewById(R.id.text4);
        mDateText5 = (ColorTextView) view.findViewById(R.id.text5);
        study_time1.setFormat("00");
        study_time2.setFormat("00");
        Practice_time1.setFormat("00");
        Practice_time2.setFormat("00");
        Lerning_time1.setFormat("00");
        Lerning_time2.setFormat("00");
        study_time_down.setFormat("0");
        Practice_time_down.setFormat("0");
        Lerning_time_down.setFormat("0");
        mLayout = (FrameLayout) view.findViewById(R.id.layout);
        mLayout.setLongClickable(true);//容器设为长按点击事件
        onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            // Maps a tap to one of five equal columns whose centres are at (n - 0.5) * width / 5.
            // The boundaries tested below are the midpoints between neighbouring centres, which
            // equal n * width / 5. With width 1000 the centres are 100, 300, 500, 700 and 900 and
            // the boundaries are 200, 400, 600 and 800, so x = 450 selects column 2.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLayout.setClickable(false);
                int width = mLayout.getWidth();
                Float flag1 = 1 * width / 5.0f - width / 10.0f;//点1的X坐标
                Float flag2 = 2 * width / 5.0f - width / 10.0f;// 点2的X坐标
                Float flag3 = 3 * width / 5.0f - width / 10.0f;//点3的X坐标
                Float flag4 = 4 * width / 5.0f - width / 10.0f;//点4的X坐标
                Float flag5 = 5 * width / 5.0f - width / 10.0f;//点最后一个的X坐标
                Float x = e.getX();//点击的X坐标

                // Each branch acts only if its column is not already selected and has a data point
                // (size > n - 1); otherwise the tap is ignored. The chart position is 0-based,
                // while startAnim columns are 1-based.
                if (x < (flag1 + flag2) / 2) {//点击第一个点
                    if (mListRecentDurations.size() > 0) {
                        if (mScorePointFlag != 1) {
                            mDateText1.setColorResource(R.attr.new_wenzi_cheng);
                            mDateText2.setColorResource(R.attr.new_wenzi_shen);
                            mDateText3.setColorResource(R.attr.new_wenzi_shen);
                            mDateText4.setColorResource(R.attr.new_wenzi_shen);
                            mDateText5.setColorResource(R.attr.new_wenzi_shen);
                            mExamLineChartView.setPosition(0);
                            startAnim(mScorePointFlag, 1);
                        }
                    }
                } else if (x < (flag2 + flag3) / 2) {
                    if (mScorePointFlag != 2) {
                        if (mListRecentDurations.size() > 1) {
                            mDateText1.setColorResource(R.attr.new_wenzi_shen);
                            mDateText2.setColorResource(R.attr.new_wenzi_cheng);
                            mDateText3.setColorResource(R.attr.new_wenzi_shen);
                            mDateText4.setColorResource(R.attr.new_wenzi_shen);
                            mDateText5.setColorResource(R.attr.new_wenzi_shen);
                            mExamLineChartView.setPosition(1);
                            startAnim(mScorePointFlag, 2);
                        }
                    }
                } else if (x < (flag3 + flag4) / 2) {
                    if (mScorePointFlag != 3) {
                        if (mListRecentDurations.size() > 2) {
                            mDateText1.setColorResource(R.attr.new_wenzi_shen);
                            mDateText2.setColorResource(R.attr.new_wenzi_shen);
                            mDateText3.setColorResource(R.attr.new_wenzi_cheng);
                            mDateText4.setColorResource(R.attr.new_wenzi_shen);
                            mDateText5.setColorResource(R.attr.new_wenzi_shen);
                            mExamLineChartView.setPosition(2);
                            startAnim(mScorePointFlag, 3);
                        }
                    }
                } else if (x < (flag4 + flag5) / 2) {
                    if (mScorePointFlag != 4) {
                        if (mListRecentDurations.size() > 3) {
                            mDateText1.setColorResource(R.attr.new_wenzi_shen);
                            mDateText2.setColorResource(R.attr.new_wenzi_shen);
                            mDateText3.setColorResource(R.attr.new_wenzi_shen);
                            mDateText4.setColorResource(R.attr.new_wenzi_cheng);
                            mDateText5.setColorResource(R.attr.new_wenzi_shen);
                            mExamLineChartView.setPosition(3);
                            startAnim(mScorePointFlag, 4);
                        }
                    }
                } else {
                    // The final else covers everything to the right of the fourth boundary,
                    // including taps past the last centre, so all of these select column 5.
                    if (mScorePointFlag != 5) {
                        if (mListRecentDurations.size() > 4) {
                            mDateText1.setColorResource(R.attr.new_wenzi_shen);
                            mDateText2.setColorResource(R.attr.new_wenzi_shen);
                            mDateText3.setColorResource(R.attr.new_wenzi_shen);
                            mDateText4.setColorResource(R.attr.new_wenzi_shen);
                            mDateText5.setColorResource(R.attr.new_wenzi_cheng);
                            mExamLineChartView.setPosition(4);
                            startAnim(mScorePointFlag, 5);
                        }
                    }
                }
                return false;
            }
        };
        // Every touch on mLayout goes through this detector; only single taps are acted on.
        mGestureDetector = new GestureDetector(onGestureListener);
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value decides whether the container keeps receiving the
                // rest of the gesture.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // The group indicator is removed; every group is expanded in code after data arrives.
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.Expandable_listView);
        mLearningExandableAdapter = new LearningExandableAdapter();
        mExpandableListView.setAdapter(mLearningExandableAdapter);
        mExpandableListView.setGroupIndicator(null);

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. Both runnables post here, so view updates happen on that
     * thread. SUCESS_Data fills the counters, date labels, chart and bubble; GetStudyRecordSuccess
     * replaces the record list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS_Data:
                    study_time1.playNumber(getHourNumber(mStudyTime));
                    study_time2.playNumber(getMinuteNumber(mStudyTime));
                    Practice_time1.playNumber(getHourNumber(mPracticeTime));
                    Practice_time2.playNumber(getMinuteNumber(mPracticeTime));
                    Lerning_time1.playNumber(getHourNumber(mLerningTime));
                    Lerning_time2.playNumber(getMinuteNumber(mLerningTime));
                    // A zero count is written as plain text rather than played through playNumber.
                    if (mStudyTimeDown == 0) {
                        study_time_down.setText("0");
                    } else {
                        study_time_down.playNumber(mStudyTimeDown);
                    }
                    if (mPracticeTimeDown == 0) {
                        Practice_time_down.setText("0");
                    } else {
                        Practice_time_down.playNumber(mPracticeTimeDown);
                    }
                    if (mLerningTimeDown == 0) {
                        Lerning_time_down.setText("0");
                    } else {
                        Lerning_time_down.playNumber(mLerningTimeDown);
                    }
                    // Prefixes the server's generation date with the label 生成时间 (generated at).
                    generator_date.setText("生成时间：" + GeneratorDate);
                    // Marks the last available point as selected, so the next tap animates the
                    // bubble from there.
                    mScorePointFlag = mListRecentDurations.size();
                    // Fills up to five date labels in order, and the label for the last entry
                    // becomes the highlighted one while the others are reset. With three entries,
                    // labels 1 to 3 get dates and label 3 is highlighted; labels 4 and 5 keep
                    // their old text. Entries past the fifth fall to the default case and get no
                    // label.
                    for (int i = 0; i < mListRecentDurations.size(); i++) {
                        switch (i) {
                            case 0:
                                mDateText1.setText(mListRecentDurations.get(i).ShowDate);
                                if (i == mListRecentDurations.size() - 1) {
                                    mDateText1.setColorResource(R.attr.new_wenzi_cheng);
                                    mDateText2.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText3.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText4.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText5.setColorResource(R.attr.new_wenzi_shen);
                                }
                                break;
                            case 1:
                                mDateText2.setText(mListRecentDurations.get(i).ShowDate);
                                if (i == mListRecentDurations.size() - 1) {
                                    mDateText2.setColorResource(R.attr.new_wenzi_cheng);
                                    mDateText1.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText3.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText4.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText5.setColorResource(R.attr.new_wenzi_shen);
                                }
                                break;
                            case 2:
                                mDateText3.setText(mListRecentDurations.get(i).ShowDate);
                                if (i == mListRecentDurations.size() - 1) {
                                    mDateText3.setColorResource(R.attr.new_wenzi_cheng);
                                    mDateText2.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText1.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText4.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText5.setColorResource(R.attr.new_wenzi_shen);
                                }
                                break;
                            case 3:
                                mDateText4.setText(mListRecentDurations.get(i).ShowDate);
                                if (i == mListRecentDurations.size() - 1) {
                                    mDateText4.setColorResource(R.attr.new_wenzi_cheng);
                                    mDateText2.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText3.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText1.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText5.setColorResource(R.attr.new_wenzi_shen);
                                }
                                break;
                            case 4:
                                mDateText5.setText(mListRecentDurations.get(i).ShowDate);
                                if (i == mListRecentDurations.size() - 1) {
                                    mDateText5.setColorResource(R.attr.new_wenzi_cheng);
                                    mDateText2.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText3.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText4.setColorResource(R.attr.new_wenzi_shen);
                                    mDateText1.setColorResource(R.attr.new_wenzi_shen);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    // The daily maximum is truncated to an int for both the background total and
                    // the chart scale.
                    mCavasBgView.setScoreTaltal((int) mMaxDurationOfDay);
                    // Walks mListRecentDurations backwards, so list holds its values in reverse
                    // order. ones gets one 1 per point and has the same length as list.
                    ArrayList<Integer> ones = new ArrayList<Integer>();
                    list = new ArrayList<Float>();
                    for (int i = mListRecentDurations.size() - 1; i >= 0; i--) {
                        list.add((float) mListRecentDurations.get(i).durationTime);
                        ones.add(1);
                    }
                    mExamLineChartView.setLineColor(Color.parseColor("#ff7e00"), Color.parseColor("#8f4f12"));
                    mExamLineChartView.setData((int) mMaxDurationOfDay, list, ones);
                    mExamLineChartView.startDrawLine();
                    // Stops before placing the bubble when there is no activity (dip2px needs it)
                    // or there are no points, since list would then have no element to read.
                    if (getActivity() == null || mListRecentDurations.isEmpty()) {
                        break;
                    }
                    // Places the bubble over the last column. X is the centre of column n in a
                    // chart area inset 20 dp on each side, minus 50 px. If 40 dp is 120 px on a
                    // 1080 px screen, n = 5 gives 96 * 9 + 60 - 50 = 874.
                    int screenWidth = UiUtil.getScreenWidth();
                    int left = (int) ((screenWidth - Utils.dip2px(getActivity(), 40)) / 10.0f * (mListRecentDurations.size() * 2 - 1) + Utils.dip2px(getActivity(),
                            20) - 50);
                    // list.size() minus the entry count is 0, so this reads list.get(0), the value
                    // of the last entry in mListRecentDurations, matching the bubble text below.
                    float from = list.get(list.size() - mListRecentDurations.size());
                    // A higher value moves the bubble up. If 240 dp = 720 px and 200 dp = 600 px,
                    // a maximum of 100 and a value of 50 give top = 720 - 300 - 92 = 328.
                    int top = (int) (Utils.dip2px(getActivity(), 240) - Utils.dip2px(getActivity(), 200) / (float) mMaxDurationOfDay * from - 66 - 26);
                    // A zero-length, fill-after animation acts as an instant move and keeps the
                    // bubble at the end offset.
                    TranslateAnimation animation = new TranslateAnimation(0, left, 0, top);
                    animation.setFillAfter(true);
                    animation.setDuration(0);
                    mNewMokaoWodeFenup.startAnimation(animation);
                    mNewMokaoWodeFenup.setText((int) mListRecentDurations.get(mListRecentDurations.size() - 1).durationTime + "分钟");// 给气泡图层设置数据
                    mNewMokaoWodeFenup.setVisibility(View.VISIBLE);// 设置气泡图层显示

                    break;

                case GetStudyRecordSuccess:
                    // The payload holds the day list under "listDataCach" and the day-to-records
                    // map under "StudyRecordMapCache". These keys must match the ones set in
                    // StudyRecordInfoRunnable; a missing payload or key leaves the list unchanged.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    if (hashMap == null || hashMap.size() == 0) {
                        return;
                    }
                    List<String> listDataCache = (List<String>) hashMap.get("listDataCach");
                    HashMap<String, List<StudyRecordsInfo>> studyRecordMapCache = (HashMap<String, List<StudyRecordsInfo>>) hashMap.get("StudyRecordMapCache");
                    if (listDataCache == null || studyRecordMapCache == null) {
                        return;
                    }
                    // Contents are replaced, not appended, so each delivery shows exactly one
                    // page.
                    mListData.clear();
                    mStudyRecordMap.clear();
                    mListData.addAll(listDataCache);
                    mStudyRecordMap.putAll(studyRecordMapCache);
                    // Groups are expanded after the backing data changes, so getGroupCount already
                    // reflects the new day list here.
                    for (int i = 0; i < mLearningExandableAdapter.getGroupCount(); i++) {
                        mExpandableListView.expandGroup(i);
                    }
                    mLearningExandableAdapter.notifyDataSetChanged();
                    scrollView.smoothScrollTo(0, 0);
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * 点击点的动画
     *
     * @param fromNum
     * @param toNum
     */
    private void startAnim(int fromNum, int toNum) {
        // Requires list to be built and both columns to be between 1 and list.size(); a fromNum of
        // 0 would index past the end of list. Column n maps to list.get(list.size() - n).
        float from = list.get(list.size() - fromNum);
        float to = list.get(list.size() - toNum);
        int screenWidth = UiUtil.getScreenWidth();
        // Same X formula as the handler's initial placement, applied to both columns. The bubble
        // moves one column width, (screen - 40 dp) / 5, per column: 192 px in the 1080 px example.
        float fromX = (screenWidth - Utils.dip2px(getActivity(), 40)) / 10.0f * (fromNum * 2 - 1) + Utils.dip2px(getActivity(), 20)
                - 50;
        float toX = (screenWidth - Utils.dip2px(getActivity(), 40)) / 10.0f * (toNum * 2 - 1) + Utils.dip2px(getActivity(), 20)
                - 50;
        // Same Y formula as the handler: a larger value gives a smaller Y, so the bubble rises
        // with the duration.
        float fromY = Utils.dip2px(getActivity(), 240)
                - Utils.dip2px(getActivity(), 200) / (float) mMaxDurationOfDay * from - 66 - 26;
        float toY = Utils.dip2px(getActivity(), 240) - Utils.dip2px(getActivity(), 200) / (float) mMaxDurationOfDay * to - 66 - 26;
        // Slides over 200 ms between the two offsets and stays at the end offset because of
        // setFillAfter. The text switches to the target value as the slide starts.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(200);
        animation.setFillAfter(true);
        mNewMokaoWodeFenup.startAnimation(animation);
        mNewMokaoWodeFenup.setVisibility(View.VISIBLE);
        mNewMokaoWodeFenup.setText((int) to + "分钟");// 给气泡图层设置数据
        // Recording the target column makes it the start of the next tap's animation and makes a
        // repeat tap on it do nothing.
        mScorePointFlag = toNum;
    }

    /**
     * Fetches one page of study records, filling PageIndex into the page URL template and
     * appending the subject id. It builds a fresh day list and day-to-records map on the
     * runnable's thread and hands both over in a message, so the adapter's backing collections
     * change only inside the handler. Nothing is sent unless S == 1, and exceptions are only
     * printed.
     */
    class StudyRecordInfoRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // The subject id is appended with &, so the formatted template must already carry
                // a query string.
                HttpDownload httpDownload = new HttpDownload(String.format(getString(R.string.url_GetNextPageStudyRecord), PageIndex) + "&SubjectId=" + getActivity().getIntent().getIntExtra("SubjectId", -1));
                String content = httpDownload.getContent();
                Log.v("GetNextPageStudyRecord", "content :: " + content);
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject jsonChildDay = jsonObject.optJSONObject("StudyRecordPageInfo");
                    IsLasPage = jsonChildDay.optBoolean("IsLasPage");
                    // PageIndex is replaced by the page number the server returns, which the next
                    // run of this runnable would request.
                    PageIndex = jsonChildDay.optInt("PageIndex");
                    JSONArray jsonArray = jsonChildDay.optJSONArray("StudyRecordDay");
                    List<String> listDataCach = new ArrayList<String>();
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    HashMap<String, List<StudyRecordsInfo>> StudyRecordMapCache = new HashMap<String, List<StudyRecordsInfo>>();
                    for (int dayIndex = 0; dayIndex < jsonArray.length(); dayIndex++) {
                        JSONObject studyRecordDayJson = jsonArray.getJSONObject(dayIndex);
                        // The day order in the reply becomes the group order. If two entries share
                        // a StudyDay, both appear as groups, but the map keeps only the later
                        // record list, so both groups show that list.
                        listDataCach.add(studyRecordDayJson.optString("StudyDay"));
                        JSONArray StudyRecordsArray = studyRecordDayJson.optJSONArray("StudyRecords");
                        List<StudyRecordsInfo> studyRecordsInfos = new ArrayList<StudyRecordsInfo>();
                        for (int j = 0; j < StudyRecordsArray.length(); j++) {
                            JSONObject JSONObjectRecordsMsg = StudyRecordsArray.getJSONObject(j);
                            StudyRecordsInfo studyRecordsInfo = new StudyRecordsInfo();
                            studyRecordsInfo.ExamType = JSONObjectRecordsMsg.optString("ExamType");
                            studyRecordsInfo.StudyTime = JSONObjectRecordsMsg.optString("StudyTime");
                            studyRecordsInfo.SubjectName = JSONObjectRecordsMsg.optString("SubjectName");
                            studyRecordsInfo.Title = JSONObjectRecordsMsg.optString("Title");
                            studyRecordsInfos.add(studyRecordsInfo);
                        }
                        StudyRecordMapCache.put(studyRecordDayJson.optString("StudyDay"), studyRecordsInfos);
                    }
                    hashMap.put("listDataCach", listDataCach);
                    hashMap.put("StudyRecordMapCache", StudyRecordMapCache);
                    Message msg = new Message();
                    msg.what = GetStudyRecordSuccess;
                    msg.obj = hashMap;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * What-code for the records page; the handler's switch relies on it differing from
     * SUCESS_Data.
     */
    private final int GetStudyRecordSuccess = 819;

    /**
     * One chart point: the date label text and the duration in whole minutes.
     */
    class RecentDurations {
        String ShowDate;
        long durationTime;

    }

    /**
     * One study record row; its child view shows StudyTime and the concatenation of SubjectName,
     * ExamType and Title.
     */
    class StudyRecordsInfo {
        String ExamType;
        String StudyTime;
        String SubjectName;
        String Title;
    }


    /**
     * Groups are the days in mListData, and children are the records mapped to each day. getGroup
     * and getChild return null and every id is 0, so the row views read the backing collections
     * directly by position.
     */
    class LearningExandableAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A layout is inflated only when no view is recycled; recycled views are refilled
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.learning_parent_item, null);
            }
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            // Looks the day string up in mStudyRecordMap. The day must be a key there, as it is
            // for data delivered by the handler.
            StudyRecordsInfo mStudyRecordsInfo = mStudyRecordMap.get(mListData.get(groupPosition)).get(childPosition);
            time.setText(mStudyRecordsInfo.StudyTime);
            name.setText(mStudyRecordsInfo.SubjectName + mStudyRecordsInfo.ExamType + mStudyRecordsInfo.Title);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mStudyRecordMap.get(mListData.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return mListData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_near_live_group, null);
            }
            TextView tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            tvMonth.setText(mListData.get(position));
            return convertView;
        }

        /**
         * hasStableIds returns false, consistent with the constant 0 ids.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

}
