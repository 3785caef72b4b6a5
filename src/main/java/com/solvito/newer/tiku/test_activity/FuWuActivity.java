/*
 * Settings screen for the user's service-account message subscriptions, shown as six switches.
 * Each resume shows a loading dialog and runs a follow check on a worker thread. A followed
 * result, or a failed check, loads the subscription config; a not-followed result shows
 * FuWuDaTongDialog, which closes the screen. The loaded config is held in six boolean fields and
 * pushed to the switches through mHandler on the main thread. Toggling any switch except the
 * weekly report sends a set request with that switch's type code on a worker thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.FuWuDaTongDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.ColorUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.json.JSONObject;

/**
* @Description: 用户服务消息设置
*/
public class FuWuActivity extends BaseActivity {


    /**
     * These six flags hold the server config; GetUserTemplateConfigRunnable writes them on a
     * worker thread and mHandler reads them only after that runnable posts message 1.
     */
    private boolean ZhiboBooking;//直播预约
    private boolean MockExam;//模考大赛
    private boolean CheckinCircle;//打卡圈
    private boolean StudyPlan;//学习计划
    private boolean FastNews;//考试快讯
    private boolean WeeklyReport;//学习周报
    private SwitchButton sb_xuexi_zhoubao,sb_kuaixun,sb_study_plan,sb_daka,sb_mokao,sb_live;
    /**
     * Each of these records the last checked state reported by its switch's listener.
     */
    private boolean isZhoubaoCheck,isKuaiXunCheck,isStudyCheck,isDaKaCheck,isMoKaoCheck,isLiveCheck;
    /**
     * The loading dialog; it is dismissed on either config outcome, or before the follow dialog is
     * shown.
     */
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fuwu);
        setTitle("服务号订阅设置");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh dialog and a fresh follow check run on every resume, so returning to the screen
        // reloads the config from the server.
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        // Network work runs off the main thread; results come back only through the two handlers.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    private void initView() {
        sb_xuexi_zhoubao = (SwitchButton) findViewById(R.id.sb_xuexi_zhoubao);
        sb_kuaixun = (SwitchButton) findViewById(R.id.sb_kuaixun);
        sb_study_plan = (SwitchButton) findViewById(R.id.sb_study_plan);
        sb_daka = (SwitchButton) findViewById(R.id.sb_daka);
        sb_mokao = (SwitchButton) findViewById(R.id.sb_mokao);
        sb_live = (SwitchButton) findViewById(R.id.sb_live);
        // All six switches get the same styling: a 300 ms animation, a back 2.5 times the thumb's
        // width, and a 20 dp thumb with a 10 dp radius, which makes it round.
        sb_xuexi_zhoubao.setAnimationDuration(300);
        sb_xuexi_zhoubao.setBackMeasureRatio(2.5f);
        sb_xuexi_zhoubao.setThumbRadius(Utils.dip2px(this, 10));
        sb_xuexi_zhoubao.setThumbSize(Utils.dip2px(this,20),Utils.dip2px(this,20));
        // R.string.new_bg must be a colour string Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException here.
        sb_xuexi_zhoubao.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_xuexi_zhoubao.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        // The weekly report listener only records the state; unlike the other five, it sends no
        // request to the server.
        sb_xuexi_zhoubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isZhoubaoCheck = isChecked;
            }
        });

        sb_kuaixun.setAnimationDuration(300);
        sb_kuaixun.setBackMeasureRatio(2.5f);
        sb_kuaixun.setThumbRadius(Utils.dip2px(this, 10));
        sb_kuaixun.setThumbSize(Utils.dip2px(this,20),Utils.dip2px(this,20));
        sb_kuaixun.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_kuaixun.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_kuaixun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isKuaiXunCheck = isChecked;
                // Each switch sends its own type code: 2 here, 6 study plan, 5 check-in circle, 3
                // mock exam, 4 live booking. Turning this one on sends type "2" with value "true".
                Utils.executeTask(new SetUserTemplateConfigRunnable(2, isChecked));
            }
        });

        sb_study_plan.setAnimationDuration(300);
        sb_study_plan.setBackMeasureRatio(2.5f);
        sb_study_plan.setThumbRadius(Utils.dip2px(this, 10));
        sb_study_plan.setThumbSize(Utils.dip2px(this,20),Utils.dip2px(this,20));
        sb_study_plan.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_study_plan.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_study_plan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isStudyCheck = isChecked;
                // Study plan uses type code 6.
                Utils.executeTask(new SetUserTemplateConfigRunnable(6, isChecked));
            }
        });

        sb_daka.setAnimationDuration(300);
        sb_daka.setBackMeasureRatio(2.5f);
        sb_daka.setThumbRadius(Utils.dip2px(this, 10));
        sb_daka.setThumbSize(Utils.dip2px(this,20),Utils.dip2px(this,20));
        sb_daka.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_daka.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_daka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDaKaCheck = isChecked;
                // Check-in circle uses type code 5.
                Utils.executeTask(new SetUserTemplateConfigRunnable(5, isChecked));
            }
        });

        sb_mokao.setAnimationDuration(300);
        sb_mokao.setBackMeasureRatio(2.5f);
        sb_mokao.setThumbRadius(Utils.dip2px(this, 10));
        sb_mokao.setThumbSize(Utils.dip2px(this,20),Utils.dip2px(this,20));
        sb_mokao.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_mokao.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_mokao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMoKaoCheck = isChecked;
                // Mock exam uses type code 3.
                Utils.executeTask(new SetUserTemplateConfigRunnable(3, isChecked));
            }
        });

        sb_live.setAnimationDuration(300);
        sb_live.setBackMeasureRatio(2.5f);
        sb_live.setThumbRadius(Utils.dip2px(this, 10));
        sb_live.setThumbSize(Utils.dip2px(this,20),Utils.dip2px(this,20));
        sb_live.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_live.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_live.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLiveCheck = isChecked;
                // Live booking uses type code 4.
                Utils.executeTask(new SetUserTemplateConfigRunnable(4, isChecked));
            }
        });
    }

    /**
     * Applies the fetched config on the main thread. Calling setChecked here fires the listeners,
     * so loading the config also sends a set request for every switch whose state changes, but the
     * weekly report's, whose listener sends none.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 means the config fields were filled; message 2 means the fetch failed.
            switch (msg.what) {
                case 1://成功
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    //直播预约、模考大赛、打卡圈、学习计划、考试快讯、学习周报
                    if(ZhiboBooking) sb_live.setChecked(true);
                    else sb_live.setChecked(false);

                    if(MockExam) sb_mokao.setChecked(true);
                    else sb_mokao.setChecked(false);

                    if(CheckinCircle) sb_daka.setChecked(true);
                    else sb_daka.setChecked(false);

                    if(StudyPlan) sb_study_plan.setChecked(true);
                    else sb_study_plan.setChecked(false);

                    if(FastNews) sb_kuaixun.setChecked(true);
                    else sb_kuaixun.setChecked(false);

                    if(WeeklyReport) sb_xuexi_zhoubao.setChecked(true);
                    else sb_xuexi_zhoubao.setChecked(false);
                    break;
                // On failure the switches keep whatever state they already had.
                case 2://失败
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Created during field initialisation on the main thread, so both handlers deliver on the main
     * looper and may touch views.
     */
    private Handler mFuWuHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                switch (msg.what) {
                    // The user follows the service account, or the check threw, so the config is
                    // fetched next.
                    case 1:
                        Utils.executeTask(new GetUserTemplateConfigRunnable());
                        break;
                    case 2:
                        // The check can answer after the user has left; a destroyed activity can
                        // no longer show a dialog.
                        if (isDestroyed()) break;
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        // The dialog's back callback finishes this screen, so a user who does not
                        // follow cannot reach the switches.
                        new FuWuDaTongDialog(FuWuActivity.this, new FuWuDaTongDialog.Listener() {
                            @Override
                            public void back() {
                                finish();
                            }
                        }).show();
                        break;
            }
        }
    };

    /**
     * Asks the server whether the user follows the service account and reports the answer to
     * mFuWuHandler.
     */
    private class FuWuIsFollowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsb = new JSONObject(content);
                // MsgCode 1 leads to message 1; any other value, including a missing one read as
                // 0, leads to message 2.
                if (jsb.optInt("MsgCode") == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Network or parse errors are treated as followed, so the screen still goes on to
                // load the config.
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Fetches the user's subscription config, stores it in the six flag fields and reports to
     * mHandler.
     */
    class GetUserTemplateConfigRunnable implements Runnable{
        @Override
        public void run() {
            // The URL format gets an empty string for its placeholder.
            String url = String.format(getString(R.string.url_FuWu_GetUserTemplateConfig), "");
            try {
                HttpDownload httpDownload = new HttpDownload(
                        url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only S == 1 applies the data; any other status is reported as failure (message
                // 2), which closes the loading dialog.
                if (jsonObject.optInt("S") == 1) {
                    // Without a "Data" object jsb is null, the next line throws, and the catch
                    // reports failure; a missing key inside Data is read as false.
                    JSONObject jsb = jsonObject.optJSONObject("Data");
                    ZhiboBooking = jsb.optBoolean("ZhiboBooking");
                    MockExam = jsb.optBoolean("MockExam");   //模考大赛
                    CheckinCircle = jsb.optBoolean("CheckinCircle");   //打卡圈
                    StudyPlan = jsb.optBoolean("StudyPlan");   //计划

                    FastNews = jsb.optBoolean("FastNews");   //快讯
                    WeeklyReport = jsb.optBoolean("WeeklyReport");   //学习周报

                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Sends one switch's new state to the server; built with the switch's type code and its
     * checked value.
     */
    class SetUserTemplateConfigRunnable implements Runnable {
        int type;
        boolean value;
        public SetUserTemplateConfigRunnable(int type, boolean value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public void run() {
            // The two placeholders get text forms of the arguments, e.g. type 5 and false give "5"
            // and "false".
            String url = String.format(getString(R.string.url_FuWu_SetUserTemplateConfig), type+"", value+"");
            // Errors are swallowed and the switch is never reverted, so the shown state is not
            // tied to whether the request succeeded.
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsb = new JSONObject(content);
            } catch (Exception e) {
            }
        }
    }
}
