/*
 * Gates user actions behind the account state from ExamApplication.getAccountInfo(): non-tourists
 * run the supplied ClickListener directly. Tourists are sent to the login pre-screen, shown a
 * TU_StudyDialog, or let through, depending on the overload and on the static mProgramme. All
 * members are static, so mProgramme and the progress counters are shared process-wide state.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.login.LoginPreAcitivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 游客登录跳转 通用
 */

public class TouristManager {
    /**
     * Global switch read on every call. Under the default of 1, each onClick overload sends
     * tourists to login. A value other than 1 or 2 makes tourist clicks do nothing.
     */
    public static int mProgramme = TouristManager.PROGRAMME_TYPE_1;// 方案类型，1--做做法， 2--试听法

    /**
     * 点击后其他跳转类型
     */
    public final static int TYPE_OTHER = 0;
    /**
     * 点击后进入了做题页面
     */
    public final static int TYPE_STUDY = 1;
    public final static int TYPE_VIEDO = 2;
    /**
     * 点击后进入发现页
     */
    public final static int TYPE_FIND = 3;
    /**
     * 点击后进入我的
     */
    public final static int TYPE_MINE = 4;
    /**
     * 点击后进入演练页
     */
    public final static int TYPE_EXERCISE = 5;
    /**
     * 点击后进入章节课
     */
    public final static int TYPE_ZHANGVIDEO = 6;
    /**
     * 点击后进入章节课精华讲义
     */
    public final static int TYPE_ZHANGJIANGYI = 7;
    public final static int TYPE_PUBLICVIDEO = 8;
    public final static int TYPE_PUBLICVIDEOIN = 9;
    /**
     * 进入VIP
     */
    public final static int TYPE_VIPBUY = 10;
    /**
     * 点击banner
     */
    public final static int TYPE_BANNER = 11;
    /**
     * 进入小能界面
     */
    public final static int TYPE_XIAONENG = 12;

    public final static int PROGRAMME_TYPE_1 = 1;

    public final static int PROGRAMME_TYPE_2 = 2;

    /**
     * Static counters shared across the whole process; nothing in this class reads or updates
     * them.
     */
    public static int mTotalExerciseNum = 0;// 演练总数
    public static int mTotalVideoNum = 0;// 章节课总数
    public static int mTotalLectureNum = 0;// 精华讲义总数
    public static int mTotalLiveNum = 0;// 直播课总数
    public static int mExerciseNum = 0;// 做题数
    public static int mVideoNum = 0;// 看视频数
    public static int mLectureNum = 0;// 精华讲义数
    public static int mLiveNum = 0;// 直播课数


    /**
     * Logged-in users always run clickListener. For tourists under programme 2, isShowDialog picks
     * between the prompt and the action. For example, with a tourist, mProgramme 2, isShowDialog
     * true and type 3, a two-row TU_StudyDialog appears and the action does not run.
     */
    public static void onClick(final Context context, final int statisticsType1, final int statisticsType2,
                               boolean isShowDialog, String dialogText, ClickListener clickListener , int type) {
        if (ExamApplication.getAccountInfo().isTourist) {
            if (mProgramme == PROGRAMME_TYPE_1) {
                goToLogin(context, statisticsType1, statisticsType2);
            } else if (mProgramme == PROGRAMME_TYPE_2) {
                if (isShowDialog) {
                    showDialogNew(context, type, statisticsType1, statisticsType2);
                } else {
                    clickListener.onClick();
                }
            }
        } else {
            clickListener.onClick();
        }
    }

    /**
     * Supplies the default prompt text and delegates to the full overload.
     */
    public static void onClick(final Context context, final int statisticsType1, final int statisticsType2,
                               boolean isShowDialog, ClickListener clickListener,int type) {
        String dialogText = "为保存你的学习数据，请登录/注册。";
        onClick(context, statisticsType1, statisticsType2, isShowDialog, dialogText, clickListener , type);
    }

    /**
     * Tourists go to login under both programmes 1 and 2, so this overload never lets a tourist
     * through.
     */
    public static void onClick(final Context context, final int statisticsType1, final int statisticsType2, ClickListener clickListener) {
        if (ExamApplication.getAccountInfo().isTourist) {
            if (mProgramme == PROGRAMME_TYPE_1) {
                goToLogin(context, statisticsType1, statisticsType2);
            } else if (mProgramme == PROGRAMME_TYPE_2) {
                goToLogin(context, statisticsType1, statisticsType2);
            }
        } else {
            clickListener.onClick();
        }
    }

    /**
     * The reverse of the overload above for programme 2: tourists then run the action directly and
     * are only sent to login under programme 1.
     */
    public static void onClick1(final Context context, final int statisticsType1, final int statisticsType2,
                                ClickListener clickListener) {
        if (ExamApplication.getAccountInfo().isTourist) {
            if (mProgramme == PROGRAMME_TYPE_1) {
                goToLogin(context, statisticsType1, statisticsType2);
            } else if (mProgramme == PROGRAMME_TYPE_2) {
                clickListener.onClick();
            }
        } else {
            clickListener.onClick();
        }
    }

    public static void goToLogin(Context context, int statisticsType1, int statisticsType2) {
        IntentUtil.startLoginPreActivity(context, 3);
    }

    /**
     * The context must be an Activity for the cast. The transition override is called right after
     * startActivity so it applies to this launch.
     */
    public static void goToRegist(Context context, int statisticsType1, int statisticsType2) {
        Intent intent = new Intent(context, LoginPreAcitivity.class);
        intent.putExtra("statisticsType1", statisticsType1);
        intent.putExtra("statisticsType2", statisticsType2);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Right button leads to login and left button only closes. The MobclickAgent event is logged
     * with the application context each time the prompt is built.
     */
    public static void showDialog(final Context context, final int statisticsType1, final int statisticsType2, String txt) {
        DialogUtils dialog = new DialogUtils(context, 2, txt, new String[]{"取消", "登录/注册"}, false, new OnDialogListener() {
            @Override
            public void onRightButton() {
                goToLogin(context, statisticsType1, statisticsType2);
            }

            @Override
            public void onLeftButton() {
            }
        });
        dialog.setPostiveTextColor(R.attr.new_wenzi_cheng);
        MobclickAgent.onEvent(ExamApplication.getInstance(), "LoginDialogShow");
    }
    /**
     * The TU_StudyDialog constructor shows itself, so the local reference is not used again. Using
     * the four-argument form leaves flag at -1, so outside taps cancel it.
     */
    public static void showDialogNew(final Context context,int type,int statisticsType1, int statisticsType2) {
        TU_StudyDialog tu_studyDialog=new TU_StudyDialog(context,type,statisticsType1,statisticsType2);
    }
    public interface ClickListener {
        void onClick();
    }
}
