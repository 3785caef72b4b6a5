/*
 * Starts the app's screens for any caller: each static method builds an explicit Intent for one
 * activity, adds a caller Bundle or a fixed extra, and starts it. Most methods then cast the
 * passed Context to Activity to apply the right-in slide transition, so their callers must pass an
 * Activity. startMainActivity picks the home screen from the package name and
 * ExamApplication.isMaskVersion. startLoginPreActivity runs one-tap phone login:
 * getFullScreenPortraitConfig builds the auth page, the config is registered, then loginAuth's
 * result code sends the user to the token screen, the registration or home screen, or the
 * other-login screen. The static isCloseBtn flag is shared by the page's click handlers and the
 * result callback, and decides whether a failed result still navigates.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.login.PhoneBindingActivity;
import com.solvito.newer.tiku.login.PhoneBindingSuccessActivity;
import com.solvito.newer.tiku.login.PhoneInforUpdateAcivity;
import com.solvito.newer.tiku.login.PhonePswResetActivity;
import com.solvito.newer.tiku.login.PhonePswResetVercodeActivity;
import com.solvito.newer.tiku.login.RegistUserInfoActivity;
import com.solvito.newer.tiku.login.WelcomeDesActivity;
import com.solvito.newer.tiku.test_activity.AboutActivity;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AnswerCartActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.BigDataActivity;
import com.solvito.newer.tiku.test_activity.CapacityReportActivity;
import com.solvito.newer.tiku.test_activity.CollectActivity;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.ErrorActivity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.LoginNewActivity;
import com.solvito.newer.tiku.test_activity.LuckyEventActivity;
import com.solvito.newer.tiku.test_activity.LuckyRankActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.NoteEditAcitvity;
import com.solvito.newer.tiku.test_activity.NoteTopicActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.PapersReportActivity;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.RankActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.SpacialExamActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.UpScoreActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.LoginDialogActivity;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.picture.PreviewPictureActivity;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 意图传值工具类
 */
public class IntentUtil {

    /**
     * Compares Utils.getPackageName case-insensitively. "wannengku" opens WanNengHomeActivity.
     * "wantiku" opens MaskHomeActivity when ExamApplication.isMaskVersion is set and HomeActivity
     * otherwise. Any other value, null included, matches neither branch and starts nothing,
     * because equalsIgnoreCase returns false for null. Unlike the other starters, it neither casts
     * the context nor overrides the transition.
     */
    public static void startMainActivity(Context context) {
        String pkName = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(pkName)) {
            Intent intent = new Intent(context, WanNengHomeActivity.class);
            context.startActivity(intent);
        } else if ("wantiku".equalsIgnoreCase(pkName)) {
            if (ExamApplication.isMaskVersion) {
                Intent intent = new Intent(context, MaskHomeActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * This is the pattern most starters below follow. overridePendingTransition has to run right
     * after startActivity, because it applies to the transition just requested. The cast comes
     * after startActivity, so a non-Activity context still launches the screen and then fails with
     * ClassCastException.
     */
    public static void startWelcomeDesActivity(Context context) {
        Intent intent = new Intent(context, WelcomeDesActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Opens SettingsActivity with no extras and the same slide-in transition.
     */
    public static void startUserCenterActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Passes the caller's string unchanged as a String extra under "data". A null string is stored
     * as a null extra, not left out.
     */
    public static void startNoteTopicActivity(Context context, String data) {
        Intent intent = new Intent(context, NoteTopicActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * "Flag" is sent as the String "0", not an int, so the receiving screen has to read it with
     * getStringExtra to see it.
     */
    public static void startNotificationMessageActivity(Context context) {
        Intent intent = new Intent(context, NotificationMessageActivity.class);
        intent.putExtra("Flag", "0");
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startUserSuggestionActivity(Context context) {
        Intent intent = new Intent(context, SuggestionActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Copies every key of the caller's bundle into the intent's extras, so whatever keys
     * WebviewActivity reads must come from that bundle.
     */
    public static void startWebViewActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Opens the same WebviewActivity as startWebViewActivity, but sends only a fixed "Type" extra
     * of "Recommend" instead of a caller bundle.
     */
    public static void startRecommendActivity(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("Type", "Recommend");
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startAppRecommmedActivity(Context context) {
        Intent intent = new Intent(context, AppRecommmedActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the caller's bundle to MicrocommunityActivity unchanged; no keys are added here.
     */
    public static void startWeiSheQuActivity(Context context, Bundle SheQubundle) {
        Intent intent = new Intent(context, MicrocommunityActivity.class);
        intent.putExtras(SheQubundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to PastExamActivity and then applies the shared slide-in transition.
     */
    public static void startPastExamAxtivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PastExamActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Same pattern as startPastExamAxtivity, with SpacialExamActivity as the target.
     */
    public static void startSpacialExamActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SpacialExamActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startRankActivity(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Starts DisplayPapersActivity without expecting a result. startDisplayPapersForAcitvity below
     * opens the same screen when the caller needs a result back.
     */
    public static void startDisplayPapersAcitvity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DisplayPapersActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Takes an Activity, so it needs no cast. It uses startActivityForResult with request code
     * 546, and the caller's onActivityResult must test that same code to pick out this screen's
     * result.
     */
    public static void startDisplayPapersForAcitvity(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, DisplayPapersActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 546);
        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the caller's bundle to PreviewPictureActivity.
     */
    public static void startPreviewPictureActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PreviewPictureActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the caller's bundle to AnswerCartActivity.
     */
    public static void startAnserCartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AnswerCartActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to CapacityReportActivity; startPapersReportActivity below does the same
     * for PapersReportActivity.
     */
    public static void startCapacityReportActivity(Context context, Bundle bunlde) {
        Intent intent = new Intent(context, CapacityReportActivity.class);
        intent.putExtras(bunlde);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startPapersReportActivity(Context context, Bundle bunlde) {
        Intent intent = new Intent(context, PapersReportActivity.class);
        intent.putExtras(bunlde);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * startAsyncBookAcitvity below builds the identical intent, so either method opens
     * SyncBookActivity with the caller's bundle and the same transition.
     */
    public static void startSyncBookActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SyncBookActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to ExamSprintIntroActivity.
     */
    public static void startExamSprintAcitvity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ExamSprintIntroActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to SimulationPaperActivity.
     */
    public static void startSimulationPaperActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SimulationPaperActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to BigDataActivity.
     */
    public static void startBigDataActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BigDataActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to UpScoreActivity.
     */
    public static void startUpScoreActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UpScoreActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to DisplayAnalysisActivity.
     */
    public static void startDisplayAnalysisActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DisplayAnalysisActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to NoteEditAcitvity.
     */
    public static void startNoteEditAcitvity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NoteEditAcitvity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Sends the string to CollectActivity under the key "data", the same key
     * startNoteTopicActivity uses.
     */
    public static void startGetFavorActivity(Context context, String execiseData) {
        Intent intent = new Intent(context, CollectActivity.class);
        intent.putExtra("data", execiseData);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to LuckyEventActivity. That screen's wallet link goes back through
     * startBonusRecordActivity below.
     */
    public static void startLuckyEventActivity(Context context, Bundle luckybundle) {
        Intent intent = new Intent(context, LuckyEventActivity.class);
        intent.putExtras(luckybundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startLuckyRankActivity(Context context) {
        Intent intent = new Intent(context, LuckyRankActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to ErrorActivity.
     */
    public static void startErrorActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Order matters here. putExtras copies the caller's bundle first, then putExtra writes "Flag"
     * = "0", so any "Flag" key in the bundle is replaced. For example, a bundle carrying Flag "1"
     * still arrives as "0".
     */
    public static void startMessageInfo(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NotificationInfoActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("Flag", "0");
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Identical to startSyncBookActivity: same target, same copied bundle, same transition.
     */
    public static void startAsyncBookAcitvity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SyncBookActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to HighFrequencyFragmentActivity.
     */
    public static void startHighFrequencyActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HighFrequencyFragmentActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Shared by the auth page's click handlers and startLoginPreActivity's result callback, and
     * starts as true. Tapping "其他方式登录" sets it false, so a 6002 result that follows skips the flag
     * routing and resets it to true. Tapping close sets it true, so a 6002 result routes by flag.
     * Because it is static, a false left by one attempt carries into the next until a 6002 result
     * or a close tap resets it.
     */
    private static boolean isCloseBtn = true;

    /**
     * @param flag 一键登录失败时的去向：1 进入用户信息页（游客），2 进入首页，3 不跳转
     */
    public static void startLoginPreActivity(Context context, int flag) {
        // The page-open event is logged before the SDK is called, so it counts even when auth ends
        // at once.
        MobclickAgent.onEvent(context, "onelogin-page");
        // The anonymous listeners below capture these final copies of the arguments.
        final Context finalContext = context;
        final int finalFlag = flag;
        // A fresh config, with its own toast and custom views, is built on each call. It must be
        // registered before loginAuth so that the page opened by this call uses it.
        JVerifyUIConfig config = getFullScreenPortraitConfig(context, flag);
        JVerificationInterface.setCustomUIWithConfig(config);
        // The listener keeps finalContext, so the context passed in must stay alive until the
        // auth page returns its result.
        JVerificationInterface.loginAuth(context, true, new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator) {
                Log.e("WelcomePhoneActivity", "onResult: code=" + code + ",operator=" + operator);
                Log.e("ddd", "Thread.currentThread().getName() : " + Thread.currentThread().getName());
                // Only 6000 and 6002 have cases of their own; every other code falls to default.
                switch (code) {
                    case 6000://一键登录成功
                        Log.e("WelcomePhoneActivity", "onResult: loginSuccess");
                        // The operator token goes to LoginDialogActivity under "token"; the
                        // operator string is only logged.
                        Intent intent = new Intent(finalContext, LoginDialogActivity.class);
                        intent.putExtra("token", token);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on
                        // a non-Activity context, so the flag is added only then. The transition
                        // override below likewise applies only to an Activity.
                        if (!(finalContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        finalContext.startActivity(intent);
                        if (finalContext instanceof Activity) {
                            ((Activity) finalContext).overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                        }
                        break;
                    case 6002://登录失败
                        Log.e("WelcomePhoneActivity", "onResult: loginError");
                        // This is false only after the other-login link was tapped. That tap
                        // already opened LoginNewActivity, so this failure does nothing more and
                        // the flag is reset for the next attempt.
                        if (isCloseBtn) {
                            // Flag 1 builds a tourist bundle with touristUser true and index 1 for
                            // RegistUserInfoActivity. That starter casts the context to Activity,
                            // so flag 1 needs an Activity context.
                            if (finalFlag == 1) {
                                Bundle touristBundle = new Bundle();
                                touristBundle.putBoolean("touristUser", true);
                                touristBundle.putInt("index", 1);
                                IntentUtil.startRegistUserInfoActivity(finalContext, touristBundle);
                            } else if (finalFlag == 2) {
                                // Flag 2 opens the home screen chosen by package name. Flag 3, and
                                // any value other than 1, 2 or 3, leaves the user on the current
                                // screen.
                                IntentUtil.startMainActivity(finalContext);
                            } else if (finalFlag == 3) {

                            }
                        } else {
                            isCloseBtn = true;
                        }

                        break;
                    default://其他方式登录
                        // Any code other than 6000 and 6002 opens LoginNewActivity and passes the
                        // original flag under "flag".
                        Intent mainIntent = new Intent(finalContext, LoginNewActivity.class);
                        mainIntent.putExtra("flag", finalFlag);
                        if (!(finalContext instanceof Activity)) {
                            // JpushReceiver (a tapped push while logged out) starts the login from its context
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        finalContext.startActivity(mainIntent);
                        break;
                }

            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int i, String s) {
                // Only event type 8 is sent to analytics; all other page events are ignored.
                if (i == 8) {//登录按钮点击事件
                    MobclickAgent.onEvent(finalContext, "onelogin-login");
                }
            }
        });
    }

    /**
     * Uses flag 3, so a failed one-tap login leaves the user on the screen that called this.
     */
    public static void startLoginPhoneActivity(Context context) {

        startLoginPreActivity(context, 3);
    }

    /**
     * Opens PhoneBindingSuccessActivity with no extras.
     */
    public static void startPhoneBindingSuccessActivity(Context context) {
        Intent intent = new Intent(context, PhoneBindingSuccessActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the caller's bundle to PhoneInforUpdateAcivity.
     */
    public static void startPhoneInforUpdateAcivity(Context context, Bundle infoUpdateBundle) {
        Intent intent = new Intent(context, PhoneInforUpdateAcivity.class);
        intent.putExtras(infoUpdateBundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * This is also the flag 1 failure route in startLoginPreActivity, where it receives the
     * context given to that method, which therefore has to be an Activity.
     */
    public static void startRegistUserInfoActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RegistUserInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Opens PhonePswResetVercodeActivity with no extras; startPhonePswResetActivity below opens
     * PhonePswResetActivity the same way.
     */
    public static void startPhonePswResetVercodeActivity(Context context) {
        Intent intent = new Intent(context, PhonePswResetVercodeActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startPhoneBindingActivity(Context context) {
        Intent intent = new Intent(context, PhoneBindingActivity.class);
        intent.putExtra("RegistUserInfo", true); // the account has its exam and area: binding ends on the success page
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void startPhonePswResetActivity(Context context) {
        Intent intent = new Intent(context, PhonePswResetActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }


    /**
     * Opens AlarmListActivity with no extras.
     */
    public static void startAlarmListActivity(Context context) {
        Intent intent = new Intent(context, AlarmListActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Typed to LuckyEventActivity, so it needs no cast. It opens WalletAcitivty with the caller's
     * bundle.
     */
    public static void startBonusRecordActivity(LuckyEventActivity luckyEventActivity, Bundle bundle1) {
        Intent intent = new Intent(luckyEventActivity, WalletAcitivty.class);
        intent.putExtras(bundle1);
        luckyEventActivity.startActivity(intent);
        luckyEventActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Forwards the bundle to LastNPaperActivity.
     */
    public static void startLastNPaperActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LastNPaperActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }


    /*----------------------    工具代码        -----------------------*/
    private static JVerifyUIConfig getFullScreenPortraitConfig(final Context context, final int flag) {
        // Builds the full-screen portrait auth page. It hides the navigation bar, places the logo,
        // number, slogan and button by vertical offset, picks agreement pages by package and
        // channel, and adds three custom views.
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        uiConfigBuilder.setNavHidden(true);

        // Reading the offsets from top to bottom: the logo starts at 89 with height 77 and ends at
        // 166, above the number at 188. The slogan sits at 264. The button starts at 294 with
        // height 42 and ends at 336, above the other-login link at 361.
        uiConfigBuilder.setLogoHeight(77);
        uiConfigBuilder.setLogoWidth(63);
        uiConfigBuilder.setLogoImgPath("login_pre_logo1");
        uiConfigBuilder.setLogoOffsetY(89);

        //本机手机号码样式设置
        uiConfigBuilder.setNumberColor(0xFF333333);//号码字体颜色
        uiConfigBuilder.setNumberSize(20);
        uiConfigBuilder.setNumFieldOffsetY(188);


        //标语文字样式
        uiConfigBuilder.setSloganTextColor(0xFFBBBBBB);
        uiConfigBuilder.setSloganOffsetY(264);
        uiConfigBuilder.setSloganTextSize(12);

        //登录按钮样式
        uiConfigBuilder.setLogBtnImgPath("login_submit_bg");
        uiConfigBuilder.setLogBtnTextColor(0xFFFFFFFF);
        uiConfigBuilder.setLogBtnTextSize(16);
        uiConfigBuilder.setLogBtnText("一键登录");
        uiConfigBuilder.setLogBtnOffsetY(294);
        uiConfigBuilder.setLogBtnWidth(292);
        uiConfigBuilder.setLogBtnHeight(42);

        // Strips the "com.solvito." prefix, so "com.solvito.zikao" becomes "zikao" for the agreement
        // lookup below. This differs from Utils.getPackageName used in startMainActivity.
        String pkName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
        // The channel comes from the UMENG_CHANNEL meta-data. "huawei".equals is null-safe, so a
        // missing channel or any value other than exactly "huawei" selects the default pages.
        String channel = Utils.getMetaValue(context, "UMENG_CHANNEL");
        String xieyi;
        String yinsi;
        // Six packages (wantiku, twojian, yijian, mideconomist, zikao, zyyaoshi) use their own
        // pages on the huawei channel and the shared xieyi.html and yinsi.html on other channels.
        // Four packages (jiazhao, putonghua, shehuiGZ, newhushi) use their own pages on every
        // channel. Matching is case-sensitive, unlike startMainActivity. Example:
        // com.solvito.zikao on channel huawei loads xieyi_zikao_huawei.html.
        if ("wantiku".equals(pkName)) {
            if ("huawei".equals(channel)) {
                xieyi = "file:///android_asset/html/xieyi_huawei1.html";
                yinsi = "file:///android_asset/html/yinsi_huawei1.html";
            } else {
                xieyi = "file:///android_asset/html/xieyi.html";
                yinsi = "file:///android_asset/html/yinsi.html";
            }
        } else if ("twojian".equals(pkName)) {
            if ("huawei".equals(channel)) {
                xieyi = "file:///android_asset/html/xieyi_twojian_huawei.html";
                yinsi = "file:///android_asset/html/yinsi_twojian_huawei.html";
            } else {
                xieyi = "file:///android_asset/html/xieyi.html";
                yinsi = "file:///android_asset/html/yinsi.html";
            }
        } else if ("yijian".equals(pkName)) {
            if ("huawei".equals(channel)) {
                xieyi = "file:///android_asset/html/xieyi_yijian_huawei.html";
                yinsi = "file:///android_asset/html/yinsi_yijian_huawei.html";
            } else {
                xieyi = "file:///android_asset/html/xieyi.html";
                yinsi = "file:///android_asset/html/yinsi.html";
            }
        } else if ("mideconomist".equals(pkName)) {
            if ("huawei".equals(channel)) {
                xieyi = "file:///android_asset/html/xieyi_jingjishi_huawei.html";
                yinsi = "file:///android_asset/html/yinsi_jingjishi_huawei.html";
            } else {
                xieyi = "file:///android_asset/html/xieyi.html";
                yinsi = "file:///android_asset/html/yinsi.html";
            }
        } else if ("zikao".equals(pkName)) {
            if ("huawei".equals(channel)) {//华为渠道特殊化
                xieyi = "file:///android_asset/html/xieyi_zikao_huawei.html";
                yinsi = "file:///android_asset/html/yinsi_zikao_huawei.html";
            } else {
                xieyi = "file:///android_asset/html/xieyi.html";
                yinsi = "file:///android_asset/html/yinsi.html";
            }
        } else if ("zyyaoshi".equals(pkName)) {
            if ("huawei".equals(channel)) {//华为渠道特殊化
                xieyi = "file:///android_asset/html/xieyi_yaoshi_huawei.html";
                yinsi = "file:///android_asset/html/yinsi_yaoshi_huawei.html";
            } else {
                xieyi = "file:///android_asset/html/xieyi.html";
                yinsi = "file:///android_asset/html/yinsi.html";
            }
        } else if ("jiazhao".equals(pkName)) {
            xieyi = "file:///android_asset/html/xieyi_jiazhao.html";
            yinsi = "file:///android_asset/html/yinsi_jiazhao.html";
        }
        else if ("putonghua".equals(pkName)) {
            xieyi = "file:///android_asset/html/xieyi_putonghua.html";
            yinsi = "file:///android_asset/html/yinsi_putonghua.html";
        }
        else if ("shehuiGZ".equals(pkName)) {
            xieyi = "file:///android_asset/html/xieyi_shgzz.html";
            yinsi = "file:///android_asset/html/yinsi_shgzz.html";
        }
        else if ("newhushi".equals(pkName)) {
            xieyi = "file:///android_asset/html/xieyi_newhushi.html";
            yinsi = "file:///android_asset/html/yinsi_newhushi.html";
        }
        else {

            // Any unlisted package gets the shared pair. Because this else exists, both strings
            // are assigned on every path, as the compiler requires before they are used below.
            xieyi = "file:///android_asset/html/xieyi.html";
            yinsi = "file:///android_asset/html/yinsi.html";
        }
        //用户协议设置
        uiConfigBuilder.setPrivacyText("同意", "和", "、", "");
        // Each label is paired with an asset URL chosen above: "用户注册协议" with xieyi, "隐私条款" with
        // yinsi.
        uiConfigBuilder.setAppPrivacyOne("用户注册协议", xieyi);
        uiConfigBuilder.setAppPrivacyTwo("隐私条款", yinsi);

        // The first color is the same gray as the slogan and the unregistered-number label. The
        // second is read from R.color.new_head_bg.
        uiConfigBuilder.setAppPrivacyColor(0xFFBBBBBB, context.getResources().getColor(R.color.new_head_bg));

        uiConfigBuilder.setPrivacyState(false);//是否勾选隐私协议，true表示已勾选
        uiConfigBuilder.setCheckedImgPath(null);//隐私协议勾选图标


        //未勾选隐私协议时显示的自定义toast
        View view = View.inflate(context, R.layout.toast_layout, null);
        // The hint toast is built from toast_layout once per config and handed to the SDK.
        // common_toast_tv must exist in that layout, or the setText line fails with
        // NullPointerException.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        ((TextView) view.findViewById(R.id.common_toast_tv)).setText("请同意服务条款");
        toast.setDuration(Toast.LENGTH_SHORT);
        uiConfigBuilder.enableHintToast(true, toast);
        uiConfigBuilder.setPrivacyCheckboxHidden(false);//是否隐藏协议勾选框
        uiConfigBuilder.setCheckedImgPath("jiguang_checkbox_check");
        uiConfigBuilder.setUncheckedImgPath("jiguang_checkbox_uncheck");
        uiConfigBuilder.setPrivacyCheckboxSize(15);

        uiConfigBuilder.setPrivacyTextCenterGravity(true);//协议文本设置居中
        uiConfigBuilder.setPrivacyTextSize(12);
        //登录界面Logo下方(左右居中)自定义view布局
        //未注册号码提示文字布局：
        RelativeLayout.LayoutParams info = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of 224 goes through Utils.dip2px, and the view is centered horizontally,
        // which places the label between the number at 188 and the slogan at 264.
        info.setMargins(0, Utils.dip2px(context, 224), 0, 0);
        info.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        info.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);


        TextView tvinfo = new TextView(context);
        tvinfo.setText("若该手机号未注册，我们将自动为您注册");
        tvinfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvinfo.setTextColor(Color.parseColor("#BBBBBB"));
        tvinfo.setLayoutParams(info);
        // This label's click callback has an empty body.
        uiConfigBuilder.addCustomView(tvinfo, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {

            }
        });
        // 左右居中的自定义“其他方式登录”
        RelativeLayout.LayoutParams layoutParamPhoneLogin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin of 361 puts the link below the button, which ends at 336.
        layoutParamPhoneLogin.setMargins(0, Utils.dip2px(context, 361), 0, 0);
        layoutParamPhoneLogin.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamPhoneLogin.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        TextView tvPhoneLogin = new TextView(context);

        tvPhoneLogin.setText("其他方式登录");
        tvPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvPhoneLogin.setTextColor(Color.parseColor("#7A7A7A"));
        tvPhoneLogin.setLayoutParams(layoutParamPhoneLogin);


        // The tap clears isCloseBtn before opening LoginNewActivity, so a 6002 result that follows
        // does not route by flag as well. The callback starts the activity from the Context the
        // SDK passes in, not the outer one, and reuses the flag captured from
        // startLoginPreActivity.
        uiConfigBuilder.addCustomView(tvPhoneLogin, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                isCloseBtn = false;
                Intent mainIntent = new Intent(context, LoginNewActivity.class);
                mainIntent.putExtra("flag", flag);
                context.startActivity(mainIntent);
                MobclickAgent.onEvent(context, "onelogin-otherway");
            }
        });
        //竖屏登录界面左上角关闭按钮布局
        RelativeLayout.LayoutParams close = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close icon is pinned to the top-left corner with no margins.
        close.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        close.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ImageView tvClose = new ImageView(context);
        tvClose.setImageResource(R.drawable.yijiandenglu_ic_close);
        // Padding of 20 on every side, converted by Utils.dip2px, makes the view larger than the
        // icon, so the tappable area grows.
        tvClose.setPadding(Utils.dip2px(context, 20), Utils.dip2px(context, 20), Utils.dip2px(context, 20), Utils.dip2px(context, 20));

        tvClose.setLayoutParams(close);
        uiConfigBuilder.addCustomView(tvClose, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // Setting true here also clears a false left by an earlier other-login tap, so a
                // 6002 result after closing routes by flag.
                isCloseBtn = true;
                MobclickAgent.onEvent(context, "onelogin-close");
            }
        });


        // Each call returns a newly built config; startLoginPreActivity registers it before
        // starting auth.
        return uiConfigBuilder.build();
    }
}
