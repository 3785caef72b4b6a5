/*
 * Sends the user to the screen that matches a coupon, choosing first by its application scope and
 * then by a sub-type within that scope. It also parses a coupon activity id from a string and
 * opens CouponFetchActivity; for tourist accounts it stores the id on the application instance and
 * opens login instead.
 */
package com.solvito.newer.tiku.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

public class CouponUtils {
    public static void useCouponPage(Activity activity, Coupon coupon) {
        int applicationScope = coupon.getApplicationScope();
        // Scope 1 opens LiveVodMainActivity when the coupon lists no subjects; otherwise it checks
        // the parent subject and the subject before opening a course.
        if (applicationScope == 1) {
            if (coupon.getApplySubjectIdList() == null || coupon.getApplySubjectIdList().size() == 0) {
                Intent intent2 = new Intent();
                intent2.setClass(activity, LiveVodMainActivity.class);
                activity.startActivity(intent2);
                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            } else {
                // A parent id of 0 skips this check; for example, a coupon with parent 5 while the
                // app has parent 7 shows a toast naming the coupon's parent subject.
                if (coupon.getSubjectParentId() != ExamApplication.subjectParentId
                        && coupon.getSubjectParentId() != 0) {
                    showSwitch(activity,
                            "请将科目切换到'" + coupon.getSubjectParentName() + "'后查看");
                } else if (!coupon.getApplySubjectIdList().contains(ExamApplication.getAccountInfo().subjectId)) {
                    showSwitch(activity, "请将切换到指定科目后查看");
                } else {
                    // A course id of 0 or less opens the list screen; a positive id is passed as a
                    // string inside a serializable AllLiveVodInfo under the key "AllLiveVodInfo".
                    if (coupon.getCourseId() <= 0) {
                        Intent intent2 = new Intent();
                        intent2.setClass(activity, LiveVodMainActivity.class);
                        activity.startActivity(intent2);
                        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    } else {
                        AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
                        allLiveVodInfo.setWebcastCourseId("" + coupon.getCourseId());
                        Intent intent = new Intent();
                        intent.setClass(activity, LiveCourseDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                        intent.putExtras(b);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }
            }
        } else if (applicationScope == 2) {
            int applicationTypeKe = coupon.getApplicationTypeKe();
            // Type 2 opens home with 2 as the last argument; 0, 1 and any other value open it with
            // 1.
            if (applicationTypeKe == 0) {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            } else if (applicationTypeKe == 1) {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            } else if (applicationTypeKe == 2) {
                HomeActivity.showHomeStudyWithType(activity, 0, 2);
            } else {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            }
        } else if (applicationScope == 3) {
            AccountInfo accountInfo = ExamApplication.getAccountInfo();

            // Values 1, 2, 4, 8 and 16 each open one screen, with a title and the account's
            // SubjectID in the bundle; the check uses ==, so a combined value such as 3 goes to
            // the fallback home screen.
            int applicationTypeTi = coupon.getApplicationTypeTi();
            Bundle bundle = new Bundle();
            bundle.putInt("SubjectID", accountInfo.subjectId);

            if (applicationTypeTi == 1) {
                bundle.putString("DisplayTitle", "高频数据");
                IntentUtil.startHighFrequencyActivity(activity, bundle);
            } else if (applicationTypeTi == 2) {
                bundle.putString("DisplayTitle", "精品三套卷");
                IntentUtil.startLastNPaperActivity(activity, bundle);
            } else if (applicationTypeTi == 4) {
                bundle.putString("DisplayTitle", "提分密卷");
                IntentUtil.startUpScoreActivity(activity, bundle);
            } else if (applicationTypeTi == 8) {
                bundle.putString("DisplayTitle", "阅后即焚");
                IntentUtil.startExamSprintAcitvity(activity, bundle);
            } else if (applicationTypeTi == 16) {
                bundle.putString("DisplayTitle", "教材强化练习");
                IntentUtil.startAsyncBookAcitvity(activity, bundle);
            } else {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            }

        } else {
            // Any scope other than 1, 2 or 3 opens the home study screen.
            HomeActivity.showHomeStudyWithType(activity, 0, 1);
        }
    }

    public static void showCouponFetchActivity(Activity activity, String url) {
        // Null or empty input does nothing; text that is not a number throws
        // NumberFormatException, which is logged, and nothing opens.
        if (!TextUtils.isEmpty(url)) {
            try {
                int activityId = Integer.parseInt(url);
                if (!ExamApplication.getAccountInfo().isTourist) {
                    CouponFetchActivity.show(activity, activityId);
                } else {
                    // For tourists the id is stored on the application instance, and the login
                    // screen opens with 3.
                    ExamApplication.getInstance().setOpenCouponPage(true);
                    ExamApplication.getInstance().setCouponActivityId(activityId);
                    IntentUtil.startLoginPreActivity(activity, 3);
                }
            } catch (Exception e) {
                Log.e("StudyFragment Error", String.valueOf(e.getMessage()));
            }
        }
    }

    private static void showSwitch(Context context, String strDecMsg) {
        MyToast.show(context, strDecMsg, Toast.LENGTH_LONG);
    }
}
