/*
 * Displays a mock-exam score report from values the host activity passes in its "bundle" intent
 * extra. onCreateView calls initView to find the views and register a listener on the
 * normal-distribution chart. onActivityCreated reads the bundle, animates the max, average and
 * defeat-rate numbers, fills in the paper name and date, and gives the chart the paper total, the
 * user's score and the score most users got. When the chart finishes drawing, the listener places
 * a score label beside it at a height that grows with the user's score. Half a second after setup,
 * the scroll view is registered with the sliding panel.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.fsg.api.R;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.info.DataReportInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.NormalDistributionView;
import com.solvito.tiku.view.RunningTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * The only constructor takes the panel, which may be null; null skips the delayed registration.
 */
@SuppressLint("ValidFragment")
public class DataReportMokaoFragment extends Fragment {

    public MyScrollView scrollView;
    private CavasBgView mCavasBgView;
    private NormalDistributionView mNormalDistributionView ;
    private ColorTextView mForecastDataFen;
    private RunningTextView mMokaoMaxScore;
    private RunningTextView mMokaoAdvScore;
    private RunningTextView mKillNumber;
    private ColorTextView mMokaoPaper;
    private ColorTextView mMokaoTime;

    /**
     * Filled only in onActivityCreated from the intent bundle; until then they hold Java defaults.
     */
    private int mPaperId;
    private int mExamFightId;
    private String PaperName;
    private double MaxScore;
    private double AvgScore;
    private double DefeatRate;
    private double PaperScore;
    private double UserScore;
    private double ScoreOfMaxUsers;
    private String ExamDate;
    private int tab;

    private ArrayList<Float> arrayList = new ArrayList<Float>();
    /**
     * Used only for the delayed panel registration.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mYuceFenFenbuPanelTitle;
    private SlidingUpPanelLayout mLayout;

    @SuppressLint("ValidFragment")
    public DataReportMokaoFragment(SlidingUpPanelLayout mLayout) {
        this.mLayout = mLayout;
    }

    private void initView(View view) {
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        mCavasBgView = (CavasBgView) view.findViewById(com.solvito.wantiku.R.id.cavas_bg_view1);
        mNormalDistributionView = (NormalDistributionView) view.findViewById(com.solvito.wantiku.R.id.normal_distribution_view);
        // OnComplete reads mForecastDataFen and mYuceFenFenbuPanelTitle, which are found later in
        // initView, so it relies on the chart completing after initView returns.
        mNormalDistributionView.setListener(new NormalDistributionView.Listener() {
        @Override
        public void OnComplete() {
            // A negative UserScore leaves the label hidden.
            if( UserScore>= 0)    {
                final int mYuceFenFenbuPanelTitleHeight = mYuceFenFenbuPanelTitle.getHeight();
                final int mNormalDistributionViewHeight = mNormalDistributionView.getHeight();
                // Pixels per score point over the lower five sixths of the chart. For example, a
                // 600 px chart and a 100-point paper give (600 - 100) / 100 = 5.
                double kedu_h = (mNormalDistributionViewHeight - mNormalDistributionViewHeight/6.0)/PaperScore;

                // Half the chart width, plus 115 raw pixels, plus 20 dp converted to pixels.
                final int x = (int) (mNormalDistributionView.getWidth() / 2.0 + 115 + Utils.dip2px(getActivity(),20));
                // A higher score sits higher on screen. The title height is added, and half the
                // label height is subtracted to centre it. For example, with height 600, paper
                // 100, score 80, title 40 and label 30: 100 + 20*5 + 40 - 1 - 15 = 224.
                final int y = (int)(mNormalDistributionViewHeight/6. + (PaperScore-UserScore)*kedu_h + mYuceFenFenbuPanelTitleHeight-1 -mForecastDataFen.getHeight()/2.);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(x, y, 0, 0);
                // The score is shown truncated to an int, so 79.6 shows as 79.
                mForecastDataFen.setText((int) UserScore + "分");
                mForecastDataFen.setLayoutParams(layoutParams);
                mForecastDataFen.setVisibility(View.VISIBLE);
            }
        }
       });
        mForecastDataFen = (ColorTextView) view.findViewById(com.solvito.wantiku.R.id.forecast_data_fen);
        mMokaoMaxScore = (RunningTextView) view.findViewById(com.solvito.wantiku.R.id.mokao_max_score);
        mMokaoAdvScore = (RunningTextView) view.findViewById(com.solvito.wantiku.R.id.mokao_adv_score);
        mKillNumber = (RunningTextView) view.findViewById(com.solvito.wantiku.R.id.kill_number);
        mMokaoPaper = (ColorTextView) view.findViewById(com.solvito.wantiku.R.id.mokao_paper);
        mMokaoTime = (ColorTextView) view.findViewById(com.solvito.wantiku.R.id.mokao_time);
        mYuceFenFenbuPanelTitle = (LinearLayout) view.findViewById(com.solvito.wantiku.R.id.yucefen_fenbu_panel_title);
     }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity's intent must carry a "bundle" extra; without it, the following reads
        // dereference null.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        mPaperId = bundle.getInt("PaperId");
        mExamFightId = bundle.getInt("ExamFightId");
        MaxScore = bundle.getDouble("MaxScore");
        AvgScore = bundle.getDouble("AvgScore");
        DefeatRate = bundle.getDouble("DefeatRate");
        PaperScore = bundle.getDouble("PaperScore");
        UserScore = bundle.getDouble("UserScore");
        PaperName = bundle.getString("PaperName");
        ScoreOfMaxUsers = bundle.getDouble("ScoreOfMaxUsers");
        ExamDate = bundle.getString("ExamDate");
        tab = bundle.getInt("tab");
         // Negative max or average scores skip the animation, leaving the layout's default text.
         if (MaxScore >= 0) {
            mMokaoMaxScore.setFormat("#");
            mMokaoMaxScore.playNumber(MaxScore);
        }
        if (AvgScore >=0) {
            mMokaoAdvScore.setFormat("#");
            mMokaoAdvScore.playNumber(AvgScore);
        }
        // A positive rate is animated with two decimals, an exact 0 is set as plain text, and a
        // negative rate leaves the text unchanged.
        if (DefeatRate > 0) {
            mKillNumber.setFormat("0.00");
            mKillNumber.playNumber(DefeatRate);
        } else if (DefeatRate == 0) {
            mKillNumber.setText("0.00");
        }
        mMokaoPaper.setText("模考试卷：" + PaperName);
        mMokaoTime.setText("模考时间：" +ExamDate);
        getActivity().getIntent().getIntExtra("tab", 0);
        mCavasBgView.setScoreTaltal((int) PaperScore);
         // A negative score is drawn as 0 on the chart, and OnComplete still hides the label for
         // it.
         if (UserScore >= 0) {
            mNormalDistributionView.setData((int) PaperScore, (int)UserScore, (int) ScoreOfMaxUsers);
            mNormalDistributionView.doDraw();
         }else{
             mNormalDistributionView.setData((int) PaperScore, 0, (int) ScoreOfMaxUsers);
             mNormalDistributionView.doDraw();
         }
        // Registers the scroll view after a 500 ms delay, and only when a panel was given.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if( mLayout != null ) {
                    mLayout.setScrollableView(scrollView);
                }
            }
        }, 500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.solvito.wantiku.R.layout.new_fragment_mokao_data_report, null);
        initView(view);
        return view;
    }
    /**
     * Always returns null.
     */
    public DataReportInfo getDataReportInfo() {
        return null;
    }

    /**
     * Returns the bundle's DefeatRate, which is 0 before onActivityCreated runs.
     */
    public double getRate() {
        return DefeatRate;
    }
}
