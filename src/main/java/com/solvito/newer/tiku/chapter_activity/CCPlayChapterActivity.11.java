package com.solvito.newer.tiku.chapter_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoChapterDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private Context mContext;

    private HeadMasterInfo mHeadMasterInfo1;

    private DownloadInfo mCurrentDownnloadInfo;

    private TextView dandu_buy;
    private TextView liji_buy;
    private TextView mianfei_study;

    private ChapterAuditionDialog2 mChapterAuditionDialog2;
    private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;
    private ChapterAuditionDialog mChapterAuditionDialog;
    private boolean isClickBuy;



    private Handler mHandler2;

    HashMap<String, Object> hashMap;
    Handler mSuperHandler;


    private int VipCouponUserRecordId;
    private int UserId;
    private int CouponVipLevel;
    private int UserVipExpireDays;
    private int CouponType;
    private int CouponPrice;
    private int MinPayPrice;
    private int ExpireCountdownSecond;

    private String CouponTypeName;
    private String CouponTitle;
    private String GetTime;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;

    private Handler mGetUserVipCouponHandler; //获得vip优惠券弹窗
    private Handler mAcceptUserVipCouponHandler;
    private boolean isHasVipCoupon;
    private boolean isAcceptUserVipCoupon;



    /**
     * Only runs while in audition mode. A subject with VIP configuration gets the dialog that
     * restores the free-study and single-buy buttons on close. Otherwise the no-VIP dialog
     * restores the buy-now button.
     */
    private void initVipDialog() {
        if (ExamApplication.IsShiTing) {
            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                mChapterAuditionDialog = new ChapterAuditionDialog(this, new ChapterAuditionDialog.Listener() {
                    @Override
                    public void close() {
                        mianfei_study.setVisibility(View.VISIBLE);
                        dandu_buy.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void goToBuy() {
                        // TouristManager decides whether the payment screen may open. The intent
                        // extras and the statistic call have to agree on channel 50.
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                    Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                    intent.putExtra("chapterType", true);
                                    intent.putExtra("Channel", 50);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                    // Request code 273 identifies this payment launch in the
                                    // result callback.
                                    startActivityForResult(intent, 273);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    // These flags are set after the launch so that the video,
                                    // handout and sync exercise views reload once payment returns.
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionDialog.show();
            } else {
                mChapterAuditionNoVipDialog = new ChapterAuditionNoVipDialog(this, new ChapterAuditionNoVipDialog.Listener() {

                    @Override
                    public void close() {
                        liji_buy.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void goToBuy() {
                        TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                    Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                    intent.putExtra("chapterType", true);
                                    intent.putExtra("Channel", 50);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
                                    startActivityForResult(intent, 273);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                            }
                        });
                    }
                });
                mChapterAuditionNoVipDialog.show();
            }
        }
    }

    /**
     * Type 2 reloads the course list. When privilege 19 is now present, it leaves audition mode
     * and hides the buy and free-study buttons; each view is null-checked because it may not be
     * bound yet. Type 103 records a buy click, which back() then uses to close at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg event) {
        int type = event.getType();
        if (type == 2) {
            mXuankeFragment.refreshLoad();
            if(VipUtils.hasPrivilege(19)) {
                ExamApplication.IsShiTing = false;
                if (mChapterAuditionDialog2 != null) {
                    mChapterAuditionDialog2.dismiss();
                }
                if (mianfei_study != null) {
                    mianfei_study.setVisibility(View.GONE);
                }
                if (dandu_buy != null) {
                    dandu_buy.setVisibility(View.GONE);
                }
                if (liji_buy != null) {
                    liji_buy.setVisibility(View.GONE);
                }
            }
        } else if (type == 103) {
            isClickBuy = true;
        }
    }


    /**
     * A back press that follows a buy click from the member event closes at once. Without a
     * coupon, the first press starts the coupon request and sets isAcceptUserVipCoupon, so a
     * second press closes instead of asking again.
     */
    private void back() {
        if (isClickBuy) {
            finish();
        } else {
            // A coupon that was already loaded routes the first back press through back2(), which
            // may show the member guide dialog before closing.
            if (isHasVipCoupon) {
                if (isAcceptUserVipCoupon) {
                    finish();
                } else {
                    back2();
                }
            } else {
                if (isAcceptUserVipCoupon) {
                    finish();
                } else {
                    // Set before the request runs, so repeated presses while it is in flight do
                    // not start a second request.
                    isAcceptUserVipCoupon = true;
                    Utils.executeTask(new AcceptUserVipCoupon());
                }
            }
        }
    }

    /**
     * Shows the member guide dialog at most on days with no stored click date. The preference key
     * joins subjectParentId, the fixed text and the subject id, so each subject keeps its own
     * date.
     */
    private void back2() {
        if (VipUtils.HasSubjectConfig()) {
            boolean isClickFuwu = false;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String data = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId+"isHuiYuan_chapter_click"+ ExamApplication.getSubjectID(), "");
            String currentDate = sdf.format(new Date());
            // The stored value is compared as a yyyy-MM-dd string; only a match with today's date
            // skips the dialog. An empty value always shows it.
            if (!TextUtils.isEmpty(data) && currentDate.equals(data)) {
                isClickFuwu = true;
            }
            if (!isClickFuwu) {
                new MemberNewYinDaoChapterDialog(this, 19, new MemberNewYinDaoChapterDialog.Listener() {

                    @Override
                    public void close() {
                        // The activity closes only when the dialog's close callback runs.
                        CCPlayChapterActivity.this.finish();
                    }
                }).show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Runs on a worker thread. It fills the coupon fields, then posts 1 to its handler; every
     * other outcome, including an exception, posts 2. The fields are written off the main thread
     * before the message is sent.
     */
    private class AcceptUserVipCoupon implements Runnable{

        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_AcceptUserVipCoupon, "2", "4");
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only S == 1 with a non-null Data object counts as success; a missing S reads as
                // 0 and is treated as failure.
                if (jsonObject.optInt("S") == 1) {
                    JSONObject jsb = jsonObject.optJSONObject("Data");
                    if (jsb != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");
                        UserId = jsb.optInt("UserId");
                        CouponVipLevel = jsb.optInt("CouponVipLevel");
                        UserVipExpireDays = jsb.optInt("UserVipExpireDays");
                        CouponType = jsb.optInt("CouponType");
                        CouponTypeName = jsb.optString("CouponTypeName");
                        CouponTitle = jsb.optString("CouponTitle");
                        CouponPrice = jsb.optInt("CouponPrice");
                        MinPayPrice = jsb.optInt("MinPayPrice");
                        GetTime = jsb.optString("GetTime");
                        ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }

                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Same parsing and messages as AcceptUserVipCoupon, but it reports to mGetUserVipCouponHandler
     * and uses a URL with no arguments.
     */
    private class GetUserVipCoupon implements Runnable{

        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    JSONObject jsb = jsonObject.optJSONObject("Data");
                    if (jsb != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");
                        UserId = jsb.optInt("UserId");
                        CouponVipLevel = jsb.optInt("CouponVipLevel");
                        UserVipExpireDays = jsb.optInt("UserVipExpireDays");
                        CouponType = jsb.optInt("CouponType");
                        CouponTypeName = jsb.optString("CouponTypeName");
                        CouponTitle = jsb.optString("CouponTitle");
                        CouponPrice = jsb.optInt("CouponPrice");
                        MinPayPrice = jsb.optInt("MinPayPrice");
                        GetTime = jsb.optString("GetTime");
                        ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    }

                } else {
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Posts 1 only when the parsed head master has a real name. Posts 2 on a null result, an empty
     * name, the literal text "null", or any exception.
     */
    class HeadMasterRunnable1 implements Runnable {
        int masterId;

        public HeadMasterRunnable1(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {

            String url = String.format(getString(R.string.url_GetHeadMaster),
                    masterId + "");
            Log.v("HeadMaster", "url = " + url);


            try {

                HttpDownload httpDownload = new HttpDownload(url);

                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo1 = HeadMasterParser.parse(content);
                // Parses the raw content again so that a reply which is not JSON ends in the catch
                // and posts 2, even after HeadMasterParser returned a value.
                new JSONObject(content);


                if (mHeadMasterInfo1 != null) {

                    // Guards against the server sending the word "null" as a name string, which
                    // isEmpty alone would let through.
                    if(!"null".equals(mHeadMasterInfo1.masterName)&&
                            !TextUtils.isEmpty(mHeadMasterInfo1.masterName)){
                        mHandler2.sendEmptyMessage(1);
                    }else {
                        mHandler2.sendEmptyMessage(2);
                    }

                } else {
                    mHandler2.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }

    /**
     * The parsed map is stored in the activity field before message 1 is sent, so the handler can
     * read it. On failure the map keeps its previous value.
     */
    public class SuperDistributeRunnable implements Runnable {

        Context mContext;
        int source;

        public SuperDistributeRunnable(Context context, int source) {
            this.mContext = context;
            this.source = source;
        }
        @Override
        public void run() {
            // Builds the URL through the application context, with source as the only format
            // argument.
            String url = mContext
                    .getApplicationContext()
                    .getString(
                            com.solvito.wantiku.R.string.url_SuperDistributeConfig,
                            source + "");
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();

                hashMap = SuperDistributeParse.parse(content);
                mSuperHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                mSuperHandler.sendEmptyMessage(2);
            }

        }

    }

    private class AddLearnDuantion implements Runnable {

        @Override
        public void run() {
            try {
                // Stops the timer before the duration is read, so no tick can change mDuration
                // while it is being trimmed and reported.
                mTimer.cancel();

                // Takes 5 seconds off any duration above 5 before reporting; for example 125 is
                // sent as 120. A value of 5 or less is sent unchanged.
                if(mDuration>5){
                    mDuration = mDuration - 5;
                }

                String url = getString(R.string.url_chapter_AddLearnDuantion, mCurrentDownnloadInfo.getChapterCourseId() + "", mDuration + "");
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                // Parsing the response makes a malformed reply throw, and that failure reaches the
                // reset in the catch.
                new JSONObject(content);
                // Resets the counter only after a successful upload, so the next timer run counts
                // from zero.
                mDuration = 0;
            } catch (Exception e) {
                // Any network or parse failure also drops the accumulated duration, so those
                // seconds are never sent again.
                mDuration = 0;
            }
        }
    }

    private ChapterInnerVedioFragment mXuankeFragment;
    private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<>();
    private int mDuration = 0;

    private Timer mTimer;

    /**
     * Lists the chapter's videos. Tapping a row broadcasts its position under the action
     * "XuanKeReceiver" and does not play the video directly.
     */
    class VodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDownloadInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder1;
            View view = convertView;
            if (view == null) {
                // Inflating with a null parent means the root layout parameters from the XML are
                // not applied.
                view = LayoutInflater.from(CCPlayChapterActivity.this).inflate(R.layout.adapter_chapter_vod_live_item2, null);
                holder1 = new ViewHolder1();
                holder1.im_state = (ImageView) view.findViewById(R.id.im_state);
                holder1.Section = (TextView) view.findViewById(R.id.Section);
                holder1.Teacher = (TextView) view.findViewById(R.id.Teacher);
                holder1.rl_main = (RelativeLayout) view.findViewById(R.id.re_main);
                holder1.lin_evaluation_go = (LinearLayout) view.findViewById(R.id.lin_evaluation_go);
                holder1.line = (ColorTextView) view.findViewById(R.id.line);
                view.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) view.getTag();
            }

            // the last item shows no divider line
            if (position >= mDownloadInfoList.size() -1) {
                holder1.line.setVisibility(View.GONE);
            } else {
                holder1.line.setVisibility(View.VISIBLE);
            }

            DownloadInfo tinfo = mDownloadInfoList.get(position);
            holder1.Section.setText(tinfo.getName());
            holder1.Teacher.setText(tinfo.TeacherName);
            holder1.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder1.rl_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("XuanKeReceiver");
                    intent.putExtra("position", position);
                    sendBroadcast(intent);
                }
            });

            return view;
        }
    }

    class ViewHolder1 {
        ImageView im_state;
        TextView Section;
        TextView Teacher;
        RelativeLayout rl_main;
        LinearLayout lin_evaluation_go;
        ColorTextView line;
    }
}
