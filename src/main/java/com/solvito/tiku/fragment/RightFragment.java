/*
 * Shows the panel at the end of a practice or analysis run inside DisplayAnalysisActivity, which
 * offers four actions: continue practising, go to the next part, buy, or go back to the list.
 * onCreateView inflates the views and wires every button listener. onActivityCreated then takes
 * the host activity and reads its intent extras: IsExercise, ExamType, shengyuCount and shengyu.
 * From these it decides which views are visible and what they say, and for finished chapters it
 * looks up the next tree node into treeElementInfo. The click handlers read that node and those
 * extras and write shared static ExamApplication fields (currentId, currentId0, treeElementList,
 * treeElementList0, shengYuTiShu, oldShengYuTiShu, tag). They then launch DisplayPapersActivity or
 * the payment screen and close the host. onActivityCreated restores some of those same fields when
 * a chapter comes back finished.
 */
package com.solvito.tiku.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 继续做题或者返回列表的界面
 */
public class RightFragment extends MyFragment {
    /**
     * Host activity, cast from getActivity() in onActivityCreated. The listeners set up in
     * onCreateView use it only when clicked, so they rely on onActivityCreated having assigned it
     * first.
     */
    private DisplayAnalysisActivity mActivity;
    private TextView mTvTagInfo;
    private Button mBtnContinue;
    /**
     * Second status line, showing the next node's name. It is made visible only together with the
     * buy button, when the next action is a purchase.
     */
    private TextView mTvTagInfo1;
    private Button mBtnNext;
    private Button mBtnBuy;
    /**
     * Two-element result of Utils.getTreeElementInfo or Utils.getSpecialTreeElementInfo: index 0
     * is a TreeElementInfo for the next node, and index 1 is an object whose toString() is the
     * action label ("继续下一章", "再刷一遍", "购买" or "续费"). It is filled only when types 18, 22, 24 or 25
     * come back with nothing left, and it is null when the lookup finds no next node.
     */
    private Object[] treeElementInfo;
    /**
     * Index 0 of treeElementInfo, kept so the next and buy handlers can read TotalQuestions,
     * UserTotalQuestions and getExamSiteId() from it.
     */
    private TreeElementInfo treeElement = null;
    private LinearLayout mLinearContinue;
    /**
     * Remaining question count, read from the intent extra "shengyu" (default 0) for types 18, 22,
     * 24 and 25. The continue handlers copy it into ExamApplication.shengYuTiShu. For other types
     * it keeps the int default of 0.
     */
    private int remainQuesiton;
    private Button mBtnBackList;
    private static final String TAG = RightFragment.class.getSimpleName();

    /**
     * Only delegates to the superclass; mActivity is taken from getActivity() in
     * onActivityCreated, not from the activity passed in here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing null as the parent means the layout root gets no parent LayoutParams. The
        // fragment machinery attaches the returned view to the container itself.
        View view0 = inflater.inflate(R.layout.new_continue_fragment, null);
        mTvTagInfo = (TextView) view0.findViewById(R.id.tv_taginfo);

        mBtnContinue = (Button) view0.findViewById(R.id.btn_continue);
        mTvTagInfo1 = (TextView) view0.findViewById(R.id.tv_taginfo1);
        mBtnNext = (Button) view0.findViewById(R.id.btn_next);
        mBtnBuy = (Button) view0.findViewById(R.id.btn_next_goumai);
        mLinearContinue = (LinearLayout) view0.findViewById(R.id.ll_continue);
        mBtnBackList = (Button) view0.findViewById(R.id.btn_backlist);
        // Back-to-list ends the host with RESULT_OK so its caller's onActivityResult sees success.
        // overridePendingTransition right after finish() supplies the exit animation for that
        // finish.
        mBtnBackList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.animation,
                        R.anim.animation_right_out);
            }
        });
        // Buy button handler. It reacts only to ExamType 22 and 18; any other type does nothing.
        // The button is made visible only when treeElementInfo[1] reads "购买" or "续费".
        mBtnBuy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extras are those of the intent that started the host, the same bundle
                // onActivityCreated read. They are captured by the listener created below.
                Bundle bundle = mActivity.getIntent().getExtras();
                int examType = bundle.getInt("ExamType");
                // For chapter practice there is no purchase-label test. The handler goes straight
                // into a practice round on the next node, set up like the next button's type-22
                // path.
                if (examType == 22) {// 章节练习
                    // true when TouristManager.mTotalExerciseNum is at most
                    // TouristManager.mExerciseNum. For example, 30 and 30 give true, while 31 and
                    // 30 give false. The result is passed to TouristManager.onClick, and the
                    // launch code runs inside the ClickListener handed to it.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    // Saves the current node id and tree list into the "0" copies
                                    // before moving on. onActivityCreated copies them back when
                                    // the next run returns with nothing left, and the ExamSiteId
                                    // put below is this saved id.
                                    ExamApplication.currentId0 = ExamApplication.currentId;
                                    ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                    // Derives both counts from the next node. With TotalQuestions
                                    // 40 and UserTotalQuestions 25, oldShengYuTiShu becomes 40 and
                                    // shengYuTiShu becomes 15. The "再刷一遍" case below then
                                    // overwrites shengYuTiShu with 40.
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                            - treeElement.UserTotalQuestions;
                                    Bundle bundle1 = new Bundle();
                                    // Only the label "继续下一章" resets ExamApplication.tag to 0;
                                    // other labels leave it unchanged. onActivityCreated uses tag
                                    // == 0 to choose between its countdown texts and its plain
                                    // mode texts.
                                    if ("继续下一章".equals(treeElementInfo[1]
                                            .toString()))
                                        ExamApplication.tag = 0;
                                    // IsReset starts at 0. A later put with the same key replaces
                                    // it, so it ends as 1 only for "再刷一遍".
                                    bundle1.putInt("IsReset", 0);
                                    // A repeat run keeps the title that came in with the host. Any
                                    // other label titles the new run with the next node's
                                    // ExamSiteName.
                                    if ("再刷一遍".equals(treeElementInfo[1]
                                            .toString())) {
                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                        bundle1.putString("DisplayTitle",
                                                bundle.getString("DisplayTitle"));
                                    } else {
                                        bundle1.putString("DisplayTitle",
                                                ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                    }
                                    // SubjectID arrives as a String extra and is passed on as an
                                    // int. Integer.parseInt throws NumberFormatException if the
                                    // extra is missing or not numeric.
                                    bundle1.putInt("SubjectID", Integer
                                            .parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putInt("ExamType",
                                            22);
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle1.putInt("ExamSiteId",
                                            ExamApplication.currentId0);
                                    // This path starts DisplayPapersActivity directly for a result
                                    // with request code 546. The type-18 practice paths use
                                    // IntentUtil.startDisplayPapersAcitvity instead.
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle1);
                                    mActivity
                                            .startActivityForResult(
                                                    intent,
                                                    546);
                                    mActivity
                                            .overridePendingTransition(
                                                    R.anim.animation_right_in,
                                                    R.anim.animation);
                                    // The host's close() is called only after the new screen has
                                    // been started and its enter animation requested.
                                    mActivity
                                            .close();
                                }
                            }, 1);
                }
                // This is a separate if rather than an else-if, but examType holds one value, so
                // at most one of the two blocks runs per click.
                if (examType == 18) {// 同步练习
                    // Purchase labels send the user to payment. Any other label starts a practice
                    // round on the next node, as for type 22.
                    if ("购买".equals(treeElementInfo[1].toString())
                            || "续费".equals(treeElementInfo[1].toString())) {
                        // This TouristManager.onClick overload takes no tag boolean and no
                        // trailing int, unlike the practice paths.
                        TouristManager.onClick(mActivity,
                                1, 10,
                                new ClickListener() {

                                    @Override
                                    public void onClick() {
                                        // Records an analytics event before opening the payment
                                        // screen.
                                        MobclickAgent.onEvent(mActivity,
                                                "V2_5_BuyStart");
                                        Intent intent = new Intent(mActivity,
                                                SecurePayInfo2Activity.class);
                                        // Unlike the practice paths, which send currentId0,
                                        // payment gets the id of the next node itself.
                                        intent.putExtra("ExamSiteId",
                                                treeElement.getExamSiteId());
                                        mActivity
                                                .startActivityForResult(
                                                        intent,
                                                        273);
                                        // Set after the payment screen is started and before the
                                        // host finishes, so whatever reads
                                        // ExamApplication.goRefreshSyncBook later sees it set.
                                        ExamApplication.goRefreshSyncBook = true;
                                        mActivity
                                                .overridePendingTransition(
                                                        R.anim.animation_right_in,
                                                        R.anim.animation);
                                        // The host ends with RESULT_OK right after launching
                                        // payment, so its own caller is told the run finished
                                        // successfully.
                                        mActivity.setResult(Activity.RESULT_OK);
                                        mActivity.finish();
                                    }
                                });
                    } else {
                        // Non-purchase branch for type 18: gated by TouristManager like the other
                        // practice paths, then sets up a run on the next node.
                        boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(mActivity,
                                1, 5, tag,
                                new ClickListener() {

                                    @Override
                                    public void onClick() {
                                        ExamApplication.currentId0 = ExamApplication.currentId;
                                        ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                        // Here shengYuTiShu is assigned before oldShengYuTiShu,
                                        // the reverse of the type-22 path. Neither reads the
                                        // other, so both still end as TotalQuestions minus
                                        // UserTotalQuestions and TotalQuestions.
                                        ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                                - treeElement.UserTotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        Bundle bundle1 = new Bundle();
                                        // As in the type-22 path, only "继续下一章" resets tag to 0,
                                        // and only "再刷一遍" sets IsReset to 1 and restores
                                        // shengYuTiShu from oldShengYuTiShu.
                                        if ("继续下一章".equals(treeElementInfo[1]
                                                .toString()))
                                            ExamApplication.tag = 0;
                                        bundle1.putInt("IsReset", 0);
                                        if ("再刷一遍".equals(treeElementInfo[1]
                                                .toString())) {

                                            bundle1.putInt("IsReset", 1);
                                            ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                            bundle1.putString("DisplayTitle",
                                                    bundle.getString("DisplayTitle"));
                                        } else
                                            bundle1.putString("DisplayTitle",
                                                    ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                        // Same string-to-int conversion of SubjectID, with the
                                        // same NumberFormatException on a missing or non-numeric
                                        // value.
                                        bundle1.putInt("SubjectID", Integer
                                                .parseInt(bundle
                                                        .getString("SubjectID")));
                                        bundle1.putString("ParseMark",
                                                "SpecialExercisePaperResult");
                                        bundle1.putInt("ExamSiteId",
                                                ExamApplication.currentId0);
                                        bundle1.putInt("ExamType",
                                                18);
                                        // The helper receives the host and the finished bundle.
                                        // ExamType 18 and ExamSiteId equal to currentId0 tell the
                                        // paper screen which run to build.
                                        IntentUtil
                                                .startDisplayPapersAcitvity(
                                                        mActivity, bundle1);

                                        mActivity
                                                .overridePendingTransition(
                                                        R.anim.animation_right_in,
                                                        R.anim.animation);
                                        // The host's close() follows the launch and the
                                        // transition, in the same order as the other practice
                                        // paths.
                                        mActivity
                                                .close();
                                    }
                                }, 1);
                    }
                }
            }
        });
        // Next button handler. It branches on ExamType 25, 24, 22 and 18; any other type does
        // nothing. It shares the purchase and practice logic with the buy handler above.
        mBtnNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declared final so the anonymous ClickListeners below can read it. It is the host
                // intent's extras, the same bundle onActivityCreated read.
                final Bundle bundle = mActivity.getIntent().getExtras();
                final int examType = bundle.getInt("ExamType");
                // For high-frequency types 25 and 24, tag is reset to 0 whatever the label is. The
                // saved node id goes under HighFrequencyType instead of ExamSiteId.
                if (examType == 25) {// 高频考点刷题
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    ExamApplication.currentId0 = ExamApplication.currentId;
                                    ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                    // Example: a node with TotalQuestions 60 and
                                    // UserTotalQuestions 60 gives oldShengYuTiShu 60 and
                                    // shengYuTiShu 0. A "再刷一遍" label then restores shengYuTiShu to
                                    // 60.
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                            - treeElement.UserTotalQuestions;
                                    Bundle bundle1 = new Bundle();
                                    // Unconditional here. Types 18 and 22 reset tag only for the
                                    // label "继续下一章".
                                    ExamApplication.tag = 0;
                                    bundle1.putInt("IsReset", 0);
                                    // "再刷一遍" is the only label that changes the outcome here. It
                                    // marks the run as a reset and keeps the incoming title;
                                    // otherwise the next node's ExamSiteName is used.
                                    if ("再刷一遍".equals(treeElementInfo[1]
                                            .toString())) {
                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                        bundle1.putString("DisplayTitle",
                                                bundle.getString("DisplayTitle"));
                                    } else {
                                        bundle1.putString("DisplayTitle",
                                                ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                    }
                                    bundle1.putInt("SubjectID", Integer
                                            .parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putInt("ExamType",
                                            25);
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    // Carries the saved current id under the key
                                    // HighFrequencyType. The paper screen receives no ExamSiteId
                                    // from this path.
                                    bundle1.putInt("HighFrequencyType",
                                            ExamApplication.currentId0);
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle1);
                                    // Request code 546, the same as the other
                                    // DisplayPapersActivity launches in this fragment.
                                    mActivity
                                            .startActivityForResult(
                                                    intent,
                                                    546);
                                    mActivity
                                            .overridePendingTransition(
                                                    R.anim.animation_right_in,
                                                    R.anim.animation);
                                    mActivity
                                            .close();
                                }
                            }, 1);
                }
                // Same setup as type 25 except ExamType 24 is put into the bundle.
                if (examType == 24) {// 高频错题刷题
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    ExamApplication.currentId0 = ExamApplication.currentId;
                                    ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                            - treeElement.UserTotalQuestions;
                                    Bundle bundle1 = new Bundle();
                                    // tag is reset for every label, as in the type-25 branch.
                                    ExamApplication.tag = 0;
                                    bundle1.putInt("IsReset", 0);
                                    if ("再刷一遍".equals(treeElementInfo[1]
                                            .toString())) {
                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                        bundle1.putString("DisplayTitle",
                                                bundle.getString("DisplayTitle"));
                                    } else {
                                        bundle1.putString("DisplayTitle",
                                                ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                    }
                                    bundle1.putInt("SubjectID", Integer
                                            .parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putInt("ExamType",
                                            24);
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    // The saved current id again travels as HighFrequencyType
                                    // rather than ExamSiteId.
                                    bundle1.putInt("HighFrequencyType",
                                            ExamApplication.currentId0);
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle1);
                                    mActivity
                                            .startActivityForResult(
                                                    intent,
                                                    546);
                                    mActivity
                                            .overridePendingTransition(
                                                    R.anim.animation_right_in,
                                                    R.anim.animation);
                                    mActivity
                                            .close();
                                }
                            }, 1);
                }
                // Chapter practice from the next button. It differs from the buy button's type-22
                // path only in where DisplayTitle is first put.
                if (examType == 22) {// 章节练习
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    ExamApplication.currentId0 = ExamApplication.currentId;
                                    ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                            - treeElement.UserTotalQuestions;
                                    Bundle bundle1 = new Bundle();
                                    // The DisplayTitle put inside this block is replaced by
                                    // whichever branch of the "再刷一遍" test follows. The final title
                                    // is therefore the incoming DisplayTitle for "再刷一遍" and the
                                    // next node's ExamSiteName for every other label.
                                    if ("继续下一章".equals(treeElementInfo[1]
                                            .toString())) {
                                        ExamApplication.tag = 0;
                                        bundle1.putString("DisplayTitle",
                                                ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                    }
                                    bundle1.putInt("IsReset", 0);
                                    // A repeat run carries IsReset 1 and refills shengYuTiShu with
                                    // the node's TotalQuestions, which were saved in
                                    // oldShengYuTiShu just above.
                                    if ("再刷一遍".equals(treeElementInfo[1]
                                            .toString())) {

                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                        bundle1.putString("DisplayTitle",
                                                bundle.getString("DisplayTitle"));
                                    } else {
                                        bundle1.putString("DisplayTitle",
                                                ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                    }
                                    bundle1.putInt("SubjectID", Integer
                                            .parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putInt("ExamType",
                                            22);
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    // ExamSiteId is the id saved from currentId, not the id read
                                    // from treeElement.
                                    bundle1.putInt("ExamSiteId",
                                            ExamApplication.currentId0);
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle1);
                                    mActivity
                                            .startActivityForResult(
                                                    intent,
                                                    546);
                                    mActivity
                                            .overridePendingTransition(
                                                    R.anim.animation_right_in,
                                                    R.anim.animation);
                                    mActivity
                                            .close();
                                }
                            }, 1);
                }
                // Same split as the buy handler's type-18 branch: purchase labels go to payment
                // and the rest to a practice round.
                if (examType == 18) {// 同步练习
                    if ("购买".equals(treeElementInfo[1].toString())
                            || "续费".equals(treeElementInfo[1].toString())) {
                        TouristManager.onClick(mActivity,
                                1, 10,
                                new ClickListener() {

                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(mActivity,
                                                "V2_5_BuyStart");
                                        Intent intent = new Intent(mActivity,
                                                SecurePayInfo2Activity.class);
                                        // The next node's own id is what the payment screen
                                        // receives.
                                        intent.putExtra("ExamSiteId",
                                                treeElement.getExamSiteId());
                                        mActivity
                                                .startActivityForResult(
                                                        intent,
                                                        273);
                                        // Set before the host finishes, as in the buy handler.
                                        ExamApplication.goRefreshSyncBook = true;
                                        mActivity
                                                .overridePendingTransition(
                                                        R.anim.animation_right_in,
                                                        R.anim.animation);
                                        mActivity.setResult(Activity.RESULT_OK);
                                        mActivity.finish();
                                    }
                                });
                    } else {
                        // Practice branch of type 18. The count handling, tag reset and title rule
                        // match the buy handler's type-18 practice branch.
                        boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(mActivity,
                                1, 5, tag,
                                new ClickListener() {

                                    @Override
                                    public void onClick() {
                                        // Saves the current id and list into their "0" copies so
                                        // onActivityCreated can restore them when this run returns
                                        // finished.
                                        ExamApplication.currentId0 = ExamApplication.currentId;
                                        ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                        ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                                - treeElement.UserTotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        Bundle bundle1 = new Bundle();
                                        if ("继续下一章".equals(treeElementInfo[1]
                                                .toString()))
                                            ExamApplication.tag = 0;
                                        bundle1.putInt("IsReset", 0);
                                        if ("再刷一遍".equals(treeElementInfo[1]
                                                .toString())) {

                                            bundle1.putInt("IsReset", 1);
                                            ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                            bundle1.putString("DisplayTitle",
                                                    bundle.getString("DisplayTitle"));
                                        } else
                                            bundle1.putString("DisplayTitle",
                                                    ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                        bundle1.putInt("SubjectID", Integer
                                                .parseInt(bundle
                                                        .getString("SubjectID")));
                                        bundle1.putString("ParseMark",
                                                "SpecialExercisePaperResult");
                                        bundle1.putInt("ExamSiteId",
                                                ExamApplication.currentId0);
                                        bundle1.putInt("ExamType",
                                                18);
                                        // Launched through IntentUtil rather than
                                        // startActivityForResult with 546, matching the buy
                                        // handler's type-18 path.
                                        IntentUtil
                                                .startDisplayPapersAcitvity(
                                                        mActivity, bundle1);

                                        mActivity
                                                .overridePendingTransition(
                                                        R.anim.animation_right_in,
                                                        R.anim.animation);
                                        mActivity
                                                .close();
                                    }
                                }, 1);
                    }
                }
            }
        });
        // Continue button handler: an else-if chain over ExamType 19, 14, 32/10/20, 0, 3, 17, 18,
        // 25, 22 and 24. Any other type does nothing. All of these except 32/10/20 pass through
        // TouristManager.onClick first.
        mBtnContinue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declared final so the anonymous ClickListeners can read it. Every string id it
                // holds is parsed with Integer.parseInt, so a missing SubjectID or ExamSiteId
                // throws NumberFormatException.
                final Bundle bundle = mActivity.getIntent().getExtras();
                int examType = bundle.getInt("ExamType");
                // Redo for the 19 and 14 error-paper types. The two blocks are identical except
                // for the ExamType value, and both use ParseMark "ErrorPaperResult".
                if (examType == 19) {
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    // The same analytics event name is logged for both error-paper
                                    // types.
                                    MobclickAgent.onEvent(mActivity,
                                            "ErrorPapersRedo");
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    // Fetches the AccountInfo, writes the incoming DisplayTitle
                                    // onto it, and hands it back through setAccountInfo. This
                                    // happens before the paper screen is started.
                                    AccountInfo ai = ExamApplication
                                            .getAccountInfo();
                                    ai.displayTitle = bundle
                                            .getString("DisplayTitle");
                                    ExamApplication.setAccountInfo(ai);
                                    bundle1.putInt("ExamType",
                                            19);
                                    // ExamSiteId arrives as a String extra and is sent on as an
                                    // int.
                                    bundle1.putInt("ExamSiteId",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    bundle1.putString("ParseMark",
                                            "ErrorPaperResult");
                                    IntentUtil.startDisplayPapersAcitvity(
                                            mActivity, bundle1);
                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.close();
                                }
                            }, 1);
                } else if (examType == 14) {
                    // Same TouristManager tag rule as every other gated path: true when
                    // mTotalExerciseNum is at most mExerciseNum.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;

                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(mActivity,
                                            "ErrorPapersRedo");
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    AccountInfo ai = ExamApplication
                                            .getAccountInfo();
                                    // Same AccountInfo title update as in the type-19 block.
                                    ai.displayTitle = bundle
                                            .getString("DisplayTitle");
                                    ExamApplication.setAccountInfo(ai);
                                    bundle1.putInt("ExamType",
                                            14);
                                    bundle1.putInt("ExamSiteId",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    bundle1.putString("ParseMark",
                                            "ErrorPaperResult");
                                    IntentUtil.startDisplayPapersAcitvity(
                                            mActivity, bundle1);

                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.close();
                                }
                            }, 1);
                } else if (examType == 32
                        | examType == 10
                        | examType == 20) {
                    // Types 32, 10 and 20 re-browse in place: no TouristManager gate and no new
                    // activity. The non-short-circuit | on booleans evaluates all three
                    // comparisons but gives the same result as ||.
                    MobclickAgent.onEvent(mActivity,
                            "IncorrectReBrowse");
                    // The host's content is shown and its ViewPager jumps back to the first page,
                    // restarting the browse from the beginning.
                    mActivity.showContent();
                    mActivity.mViewPager.setCurrentItem(0);

                } else if (examType == 0) {
                    // Type 0 continues with no ExamSiteId. Only the subject, title, ParseMark
                    // "FastIntelligentPaperResult" and the boolean extra "tag" set to true are
                    // sent.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    // Two analytics events are logged for this continue, one for
                                    // the mode and one for continuing in general.
                                    MobclickAgent.onEvent(mActivity,
                                            "FastIntelligent");
                                    MobclickAgent.onEvent(mActivity,
                                            "ContinuePractice");
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    bundle1.putInt("ExamType",
                                            0);
                                    bundle1.putString("ParseMark",
                                            "FastIntelligentPaperResult");
                                    // A boolean extra named "tag", separate from the static
                                    // ExamApplication.tag.
                                    bundle1.putBoolean("tag", true);
                                    IntentUtil.startDisplayPapersAcitvity(
                                            mActivity, bundle1);
                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.close();
                                }
                            }, 1);
                } else if (examType == 3) {
                    // Type 3 continues on the same ExamSiteId it came with, under ParseMark
                    // "SpecialExercisePaperResult".
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(mActivity,
                                            "SpecialIntelligence");
                                    MobclickAgent.onEvent(mActivity,
                                            "ContinuePractice");
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putInt("ExamType",
                                            3);
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle1.putInt("ExamSiteId",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    IntentUtil.startDisplayPapersAcitvity(
                                            mActivity, bundle1);

                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.close();
                                }
                            }, 1);

                } else if (examType == 17) {
                    // Type 17 is set up like type 3, with no analytics events.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle1.putInt("ExamSiteId",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    bundle1.putInt("ExamType",
                                            17);
                                    IntentUtil.startDisplayPapersAcitvity(
                                            mActivity, bundle1);

                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.close();
                                }
                            }, 1);
                } else if (examType == 18) {

                    // Type 18 continue: it reuses the incoming ExamSiteId and decides IsReset from
                    // the remaining count copied in below.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    // remainQuesiton is the "shengyu" value read in
                                    // onActivityCreated. It is copied into the shared count before
                                    // being tested.
                                    ExamApplication.shengYuTiShu = remainQuesiton;
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle1.putInt("ExamSiteId",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    // Example: with remainQuesiton 0 and oldShengYuTiShu 40,
                                    // IsReset is 1 and shengYuTiShu becomes 40. With
                                    // remainQuesiton 7, IsReset is 0 and shengYuTiShu stays 7.
                                    if (ExamApplication.shengYuTiShu == 0) {
                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                    } else {
                                        bundle1.putInt("IsReset", 0);
                                    }
                                    bundle1.putInt("ExamType",
                                            18);
                                    IntentUtil.startDisplayPapersAcitvity(
                                            mActivity, bundle1);

                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.close();
                                }
                            }, 1);
                } else if (examType == 25) {
                    // Type 25 continue: the same IsReset rule as type 18, launched for result 546
                    // and keyed by HighFrequencyType.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    // The shared remaining count comes from this fragment's
                                    // remainQuesiton, not from the node counts used by the next
                                    // and buy handlers.
                                    ExamApplication.shengYuTiShu = remainQuesiton;
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    if (ExamApplication.shengYuTiShu == 0) {
                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                    } else {

                                        bundle1.putInt("IsReset", 0);
                                    }
                                    bundle1.putInt("ExamType",
                                            25);
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    // The incoming ExamSiteId string is parsed and sent under
                                    // HighFrequencyType, the key this type's next-button path also
                                    // uses.
                                    bundle1.putInt("HighFrequencyType",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle1);
                                    mActivity
                                            .startActivityForResult(
                                                    intent,
                                                    546);
                                    mActivity
                                            .overridePendingTransition(
                                                    R.anim.animation_right_in,
                                                    R.anim.animation);
                                    mActivity
                                            .close();
                                }
                            }, 1);
                } else if (examType == 22) {

                    // Type 22 continue: the same IsReset rule, with the incoming ExamSiteId passed
                    // through as an int.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    // A remaining count of 0 switches this run to a reset that
                                    // starts from oldShengYuTiShu.
                                    ExamApplication.shengYuTiShu = remainQuesiton;
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    if (ExamApplication.shengYuTiShu == 0) {
                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                    } else {
                                        bundle1.putInt("IsReset", 0);
                                    }
                                    bundle1.putInt("ExamType",
                                            22);
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle1.putInt("ExamSiteId",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle1);
                                    mActivity
                                            .startActivityForResult(
                                                    intent,
                                                    546);
                                    mActivity
                                            .overridePendingTransition(
                                                    R.anim.animation_right_in,
                                                    R.anim.animation);
                                    mActivity
                                            .close();
                                }
                            }, 1);
                } else if (examType == 24) {
                    // Type 24 continue, identical to type 25 apart from the ExamType value.
                    boolean tag = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                    TouristManager.onClick(mActivity,
                            1, 5, tag,
                            new ClickListener() {

                                @Override
                                public void onClick() {
                                    // Same copy-then-test of remainQuesiton as the other continue
                                    // paths.
                                    ExamApplication.shengYuTiShu = remainQuesiton;
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("SubjectID",
                                            Integer.parseInt(bundle
                                                    .getString("SubjectID")));
                                    if (ExamApplication.shengYuTiShu == 0) {
                                        bundle1.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                    } else {
                                        bundle1.putInt("IsReset", 0);
                                    }
                                    bundle1.putInt("ExamType",
                                            24);
                                    bundle1.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                    bundle1.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    // ExamSiteId travels as HighFrequencyType here as well.
                                    bundle1.putInt("HighFrequencyType",
                                            Integer.parseInt(bundle
                                                    .getString("ExamSiteId")));
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle1);
                                    mActivity
                                            .startActivityForResult(
                                                    intent,
                                                    546);
                                    mActivity
                                            .overridePendingTransition(
                                                    R.anim.animation_right_in,
                                                    R.anim.animation);
                                    mActivity
                                            .close();
                                }
                            }, 1);
                }
            }
        });

        // Texts and visibility are not set yet. onActivityCreated fills them once the host and its
        // extras are available.
        return view0;
    }

    /**
     * Reads the host's extras and sets every label, button caption and visibility. For finished
     * runs it also restores saved ExamApplication state and fetches the next node that the next
     * and buy handlers use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a DisplayAnalysisActivity, or the cast throws ClassCastException. The
        // host intent must also carry extras, because getExtras() returns null when it has none.
        mActivity = (DisplayAnalysisActivity) getActivity();
        // A missing IsExercise extra reads as false, so the ExamType branches run.
        boolean isExercise = mActivity.getIntent().getExtras()
                .getBoolean("IsExercise");
        // In exercise mode, back-to-list is the only control left visible.
        if (isExercise) {
            mTvTagInfo.setVisibility(View.GONE);
            mBtnContinue.setVisibility(View.GONE);
            mBtnBackList.setVisibility(View.VISIBLE);
            mTvTagInfo1.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.GONE);
        } else {
            // A missing ExamType reads as 0 and so takes the 闪练 branch.
            int examType = mActivity.getIntent().getExtras()
                    .getInt("ExamType");
            // Error-paper practice for type 19. Continue is offered only while shengyuCount is
            // positive.
            if (examType == 19) {// 教材错题 （错题练习）
                mBtnBackList.setVisibility(View.VISIBLE);
                mBtnContinue.setText("继续做题");
                mTvTagInfo.setText("教材错题\n错题练习");
                // A missing shengyuCount reads as 0, which hides continue and shows the "all done"
                // message.
                int shengyuCount = mActivity.getIntent().getExtras().getInt("shengyuCount");
                // Counts of 0 and below hide continue, but only exactly 0 replaces the label. A
                // negative count keeps the text set just above.
                if (shengyuCount <= 0 ) {
                    mBtnContinue.setVisibility(View.GONE);
                    if (shengyuCount == 0 ) {
                        mTvTagInfo.setText("该节点下的错题已经做完");
                    }
                }
                else {
                    mBtnContinue.setVisibility(View.VISIBLE);
                }
            } else if (examType == 14) {// 真题错题
                // （错题练习）
                mBtnBackList.setVisibility(View.VISIBLE);
                // Type 14 follows the same rules as type 19, with its own heading text.
                mBtnContinue.setText("继续做题");
                mTvTagInfo.setText("真题错题\n错题练习");
                // Same default: no shengyuCount means 0, so continue is hidden and the finished
                // text is shown.
                int shengyuCount = mActivity.getIntent().getExtras().getInt("shengyuCount");
                if (shengyuCount <= 0 ) {
                    mBtnContinue.setVisibility(View.GONE);
                    if (shengyuCount == 0 ) {
                        mTvTagInfo.setText("该节点下的错题已经做完");
                    }
                }
                else {
                    mBtnContinue.setVisibility(View.VISIBLE);
                }
            } else if (examType == 32
                    | examType == 10
                    | examType == 20) {
                // For types 32, 10 and 20 the continue button is relabelled "重新浏览". Its handler
                // returns the host's ViewPager to page 0.
                mTvTagInfo.setText("你已经浏览完当前考点中所有错题");
                mBtnContinue.setText("重新浏览");
                mBtnBackList.setVisibility(View.VISIBLE);
            } else if (examType == 0) {// 闪练
                // Type 0 hides back-to-list, so continue is the only action here.
                mBtnContinue.setText("继续做题");
                mBtnBackList.setVisibility(View.GONE);
                mTvTagInfo.setText("考点智能练习");
            } else if (examType == 3) {// 章节智能练习
                // （智能模式）
                mBtnBackList.setVisibility(View.VISIBLE);
                // Type 3 keeps both continue and back-to-list with fixed texts.
                mBtnContinue.setText("继续做题");
                mTvTagInfo.setText("章节智能练习\n智能模式");
            } else if (examType == 17) {// 同步练习
                // （智能模式）
                mBtnBackList.setVisibility(View.VISIBLE);
                // Type 17 behaves like type 3 with a different heading.
                mBtnContinue.setText("继续做题");
                mTvTagInfo.setText("教材同步\n智能模式");
            } else if (examType == 18) {// 同步练习 （刷题模式）
                // getIntExtra reads the same extras bundle as getExtras(). A missing "shengyu"
                // reads as 0 and is treated as a finished chapter.
                remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
                // ExamApplication.tag is 0 after the user chose "继续下一章" or after a high-frequency
                // run. In that case the remaining count is shown as a countdown; otherwise the
                // plain mode text is used.
                if (ExamApplication.tag == 0) {
                    // Nothing left in this chapter: hide continue and offer whatever comes next.
                    if (remainQuesiton == 0) {
                        // Calls Utils.setSameNumber, then copies the ids and list saved by the
                        // click handlers back into the current fields. The next-node lookup below
                        // runs after this restore.
                        Utils.setSameNumber();
                        ExamApplication.currentId = ExamApplication.currentId0;
                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                        mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
                        mBtnContinue.setVisibility(View.GONE);
                        mBtnBackList.setVisibility(View.VISIBLE);
                        // Type 18 looks up the next node with getTreeElementInfo(-1); the other
                        // types use getSpecialTreeElementInfo(). A null result means there is no
                        // next step, so next, buy and the second line are all hidden.
                        treeElementInfo = Utils.getTreeElementInfo(-1);
                        if (treeElementInfo == null) {
                            mBtnNext.setVisibility(View.GONE);
                            mBtnBuy.setVisibility(View.GONE);
                            mTvTagInfo1.setVisibility(View.GONE);
                        } else {
                            mBtnNext.setVisibility(View.VISIBLE);
                            mTvTagInfo1.setVisibility(View.GONE);
                            // Kept in a field because the next and buy handlers read its question
                            // counts and id when clicked.
                            treeElement = ((TreeElementInfo) treeElementInfo[0]);
                            // The text is set while mTvTagInfo1 is still GONE. It becomes visible
                            // only in the purchase case below.
                            mTvTagInfo1.setText("下一章\n"
                                    + treeElement.getExamSiteName());
                            // The button caption is the action label itself, the same string the
                            // click handlers compare against.
                            mBtnNext.setText(treeElementInfo[1].toString());
                            // Purchase labels swap the next button for the buy button and reveal
                            // the next node's name.
                            if (treeElementInfo[1].toString().equals("购买")
                                    || treeElementInfo[1].toString().equals(
                                    "续费")) {
                                mBtnBuy.setVisibility(View.VISIBLE);
                                mBtnNext.setVisibility(View.GONE);
                                mTvTagInfo1.setVisibility(View.VISIBLE);
                            }
                            // "再刷一遍" means every chapter is done, so the heading is replaced with
                            // the all-chapters message.
                            if (treeElementInfo[1].toString().equals("再刷一遍")) {
                                mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");

                            }
                        }
                    } else if (remainQuesiton <= 15) {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        // Example: remainQuesiton 12 gives "还剩 12道题，马上达到终点，加油！". Any value from 1
                        // to 15 lands here, and so does a negative value, which is printed as it
                        // is.
                        mTvTagInfo.setText("还剩 " + remainQuesiton
                                + "道题，马上达到终点，加油！");
                    } else {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        mTvTagInfo.setText("教材同步\n刷题模式");
                    }

                } else {
                    // Set first; the finished-chapter branch below may overwrite it depending on
                    // the next action label.
                    mTvTagInfo.setText("教材同步\n刷题模式");
                    // The restore and lookup sequence is the same as when tag is 0, but the
                    // heading text is chosen per label instead of set up front.
                    if (remainQuesiton == 0) {
                        Utils.setSameNumber();

                        ExamApplication.currentId = ExamApplication.currentId0;
                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                        mBtnContinue.setVisibility(View.GONE);
                        mBtnBackList.setVisibility(View.VISIBLE);
                        treeElementInfo = Utils.getTreeElementInfo(-1);
                        if (treeElementInfo == null) {
                            mBtnNext.setVisibility(View.GONE);
                            mTvTagInfo1.setVisibility(View.GONE);
                        } else {
                            mBtnNext.setVisibility(View.VISIBLE);
                            mTvTagInfo1.setVisibility(View.GONE);
                            treeElement = ((TreeElementInfo) treeElementInfo[0]);
                            // Here the second line is prefixed with the action label rather than
                            // "下一章".
                            mTvTagInfo1.setText(treeElementInfo[1].toString()
                                    + "\n" + treeElement.getExamSiteName());
                            mBtnNext.setText(treeElementInfo[1].toString());
                            // Each label check may overwrite the heading. Only one label can
                            // match, so at most one of these texts is used.
                            if (treeElementInfo[1].toString().equals("继续下一章")) {
                                mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
                            }
                            if (treeElementInfo[1].toString().equals("再刷一遍")) {
                                mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");
                            }
                            // A purchase label shows the chapter-finished message and swaps next
                            // for buy.
                            if (treeElementInfo[1].toString().equals("购买")
                                    || treeElementInfo[1].toString().equals(
                                    "续费")) {
                                mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
                                mBtnBuy.setVisibility(View.VISIBLE);
                                mBtnNext.setVisibility(View.GONE);
                                mTvTagInfo1.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (remainQuesiton <= 15) {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        // Without tag 0 there is no countdown text. Both remaining branches give
                        // the same captions and text.
                        mTvTagInfo.setText("教材同步\n刷题模式");
                    } else {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        mTvTagInfo.setText("教材同步\n刷题模式");
                    }
                }
            } else if (examType == 22) {// 章节
                // （刷题模式）
                remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
                // Type 22 mirrors type 18, except that the next node comes from
                // getSpecialTreeElementInfo().
                if (ExamApplication.tag == 0) {
                    if (remainQuesiton == 0) {
                        Utils.setSameNumber();
                        ExamApplication.currentId = ExamApplication.currentId0;
                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                        mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
                        mBtnContinue.setVisibility(View.GONE);
                        mBtnBackList.setVisibility(View.VISIBLE);
                        // The lookup runs after the restore just above, as for type 18.
                        treeElementInfo = Utils.getSpecialTreeElementInfo();
                        if (treeElementInfo == null) {
                            mBtnNext.setVisibility(View.GONE);
                            mTvTagInfo1.setVisibility(View.GONE);
                        } else {
                            mBtnNext.setVisibility(View.VISIBLE);
                            mTvTagInfo1.setVisibility(View.GONE);
                            treeElement = ((TreeElementInfo) treeElementInfo[0]);
                            // As for type 18, this stays hidden unless a purchase label makes it
                            // visible.
                            mTvTagInfo1.setText("下一章\n"
                                    + treeElement.getExamSiteName());
                            mBtnNext.setText(treeElementInfo[1].toString());
                            if (treeElementInfo[1].toString().equals("再刷一遍")) {
                                mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");
                            }
                            if (treeElementInfo[1].toString().equals("购买")
                                    || treeElementInfo[1].toString().equals(
                                    "续费")) {
                                mBtnBuy.setVisibility(View.VISIBLE);
                                mBtnNext.setVisibility(View.GONE);
                                mTvTagInfo1.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (remainQuesiton <= 15) {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        // The countdown text is shown only for counts of 15 or fewer.
                        mTvTagInfo.setText("还剩 " + remainQuesiton
                                + "道题，马上达到终点，加油！");
                    } else {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        mTvTagInfo.setText("章节智能练习\n刷题模式");
                    }

                } else {
                    // Same pattern as the tag-not-zero branch of type 18, with this type's mode
                    // text.
                    mTvTagInfo.setText("章节智能练习\n刷题模式");
                    if (remainQuesiton == 0) {
                        Utils.setSameNumber();

                        ExamApplication.currentId = ExamApplication.currentId0;
                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                        mBtnContinue.setVisibility(View.GONE);
                        mBtnBackList.setVisibility(View.VISIBLE);
                        // A null result hides next and the second line.
                        treeElementInfo = Utils.getSpecialTreeElementInfo();
                        if (treeElementInfo == null) {
                            mBtnNext.setVisibility(View.GONE);
                            mTvTagInfo1.setVisibility(View.GONE);
                        } else {
                            mBtnNext.setVisibility(View.VISIBLE);
                            mTvTagInfo1.setVisibility(View.GONE);
                            treeElement = ((TreeElementInfo) treeElementInfo[0]);
                            // The second line starts with the action label here as well.
                            mTvTagInfo1.setText(treeElementInfo[1].toString()
                                    + "\n" + treeElement.getExamSiteName());
                            mBtnNext.setText(treeElementInfo[1].toString());
                            if (treeElementInfo[1].toString().equals("继续下一章")) {
                                mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
                            }
                            if (treeElementInfo[1].toString().equals("再刷一遍")) {
                                mTvTagInfo.setText("恭喜您，全部章节已做完，获得学霸称号！");
                            }
                            if (treeElementInfo[1].toString().equals("购买")
                                    || treeElementInfo[1].toString().equals(
                                    "续费")) {
                                mTvTagInfo.setText("恭喜您：本章已做完，距离成功又进一步！");
                                mBtnBuy.setVisibility(View.VISIBLE);
                                mBtnNext.setVisibility(View.GONE);
                                mTvTagInfo1.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (remainQuesiton <= 15) {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        mTvTagInfo.setText("章节智能练习\n刷题模式");
                    } else {
                        mBtnContinue.setText("继续做题");
                        mBtnBackList.setVisibility(View.VISIBLE);
                        mTvTagInfo.setText("章节智能练习\n刷题模式");
                    }
                }
            } else if (examType == 24) {// 高频错题
                // Types 24 and 25 ignore ExamApplication.tag. Only a remaining count of 0 changes
                // what is shown.
                remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
                // Same restore-then-lookup order as the chapter types.
                if (remainQuesiton == 0) {
                    Utils.setSameNumber();
                    ExamApplication.currentId = ExamApplication.currentId0;
                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                    mBtnContinue.setVisibility(View.GONE);
                    mBtnBackList.setVisibility(View.VISIBLE);
                    // A null next node hides the next button.
                    treeElementInfo = Utils.getSpecialTreeElementInfo();
                    if (treeElementInfo == null) {
                        mBtnNext.setVisibility(View.GONE);
                        mTvTagInfo1.setVisibility(View.GONE);
                    } else {
                        mBtnNext.setVisibility(View.VISIBLE);
                        mTvTagInfo1.setVisibility(View.GONE);
                        treeElement = ((TreeElementInfo) treeElementInfo[0]);
                        // The heading stays on the mode text unless the label is "再刷一遍". The buy
                        // button is not shown for these types.
                        mTvTagInfo.setText("高频错题\n刷题模式");
                        // The caption is fixed rather than taken from treeElementInfo[1]. The next
                        // handler still tests the real label to decide IsReset.
                        mBtnNext.setText("继续下部分");
                        // "再刷一遍" replaces the caption and the heading with the all-done texts for
                        // this type.
                        if (treeElementInfo[1].toString().equals("再刷一遍")) {
                            mTvTagInfo.setText("恭喜您，高频错题已做完，新一代的学霸就是你！");
                            mBtnNext.setText("再刷一遍");
                        }
                    }
                } else {
                    mBtnContinue.setText("继续做题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText("高频错题\n刷题模式");
                }
            } else if (examType == 25) {// 高频考点
                // Type 25 follows exactly the layout of type 24 with its own texts.
                remainQuesiton = mActivity.getIntent().getIntExtra("shengyu", 0);
                if (remainQuesiton == 0) {
                    Utils.setSameNumber();
                    ExamApplication.currentId = ExamApplication.currentId0;
                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                    mBtnContinue.setVisibility(View.GONE);
                    mBtnBackList.setVisibility(View.VISIBLE);
                    // The next node for type 25 also comes from getSpecialTreeElementInfo().
                    treeElementInfo = Utils.getSpecialTreeElementInfo();
                    if (treeElementInfo == null) {
                        mBtnNext.setVisibility(View.GONE);
                        mTvTagInfo1.setVisibility(View.GONE);
                    } else {
                        mBtnNext.setVisibility(View.VISIBLE);
                        mTvTagInfo1.setVisibility(View.GONE);
                        treeElement = ((TreeElementInfo) treeElementInfo[0]);
                        mTvTagInfo.setText("高频考点\n刷题模式");
                        // Fixed caption again; only "再刷一遍" changes it.
                        mBtnNext.setText("继续下部分");
                        if (treeElementInfo[1].toString().equals("再刷一遍")) {
                            mTvTagInfo.setText("恭喜您，高频考点已做完，新一代的学霸就是你！");
                            mBtnNext.setText("再刷一遍");
                        }
                    }
                } else {
                    // Questions remain, so continue stays with its caption and back-to-list is
                    // offered.
                    mBtnContinue.setText("继续做题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText("高频考点\n刷题模式");
                }
            }
        }
    }

    /**
     * Only delegates to the superclass. Nothing is reset here, so the static ExamApplication
     * values set by the click handlers outlive this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only delegates; mActivity is not cleared on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Only delegates. Views are found in onCreateView and filled in onActivityCreated, not here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }
}
