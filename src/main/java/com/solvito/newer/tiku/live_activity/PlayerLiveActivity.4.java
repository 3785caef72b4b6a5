package com.solvito.newer.tiku.live_activity;

import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.VoteAnswerWindow;
import com.solvito.tiku.live.VoteAnswerWindowFull;
import com.solvito.tiku.live.VoteWindow;
import com.solvito.tiku.live.VoteWindowFull;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.socket.SocketManager;
import com.solvito.tiku.socketInfo.CommentInfo;
import com.solvito.tiku.socketInfo.CommentType;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.GiftPanelView;
import com.solvito.tiku.view.GiftPanelViewTran;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.room.RtSimpleImpl;
import com.gensee.view.ChatEditText;
import com.gensee.vote.VoteGroup;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import master.flame.danmaku.controller.IDanmakuView;
import org.json.JSONObject;

/**
 * Live-class screen: hosts the live room session, the chat socket, vote popups and the
 * normal/full-screen control bars. Each tab, vote and control-bar path below branches on isFull,
 * so layout changes must keep both branches in step.
 */
public class PlayerLiveActivity extends BaseFragmentActivity implements RtComp.Callback, IVoteCallBack,
        View.OnClickListener, View.OnLayoutChangeListener, SocketListener {
    public GridView mGridView;
    private int bShuaTi = 0;
    public TextView mHandUp;
    private ImageView mIvPptVedio;
    private ChatEditText mChatEditText;
    private ColorTextView mSendmsgButton;
    private ColorButton mExpressionButton;
    private SocketDataManager mSocketDataManager;
    private LivePlayInfo mLivePlayInfo;
    private SocketManager mScoManager;
    private IDanmakuView mDanmakuView;
    private Boolean mIsRunning;
    private ImageView mIvBigSmall;
    private GiftPanelView mGiftPanelView;
    private GiftPanelViewTran mGiftPanelViewTran;
    private LinearLayout mZiLiaoLayout;
    private Runnable mZiliaoRunnable;
    private ImageView mAddWeiXinIconBtn;
    private View mRlTitle;
    private ColorTextView mTvLineShuaTi, mTvLineZhiNeng, mTvLineJieXi;
    private ColorButton mBtnShuaTi, mBtnZhiNeng, mBtnJieXi;
    private ChatFragment mChatFragment;
    private ArrayList<Fragment> list;
    private LinearLayout lyTop2;
    private LinearLayout lin_teacher_total_wanpiao, lin_teacher_total_wanpiao_full;

    Timer timer1;
    TimerTask task1;
    Timer timer2;
    TimerTask task2;
    Timer timer3;
    TimerTask task3;
    Handler mSuperHandler;

    private Handler mQipaoHandler = new Handler();

    private boolean isFull = false;
    private boolean initUserComplete = false;
    private VoteWindow voteDialog;
    private VoteAnswerWindow voteAnswerDialog;
    private VoteWindowFull voteDialogFull;
    private VoteAnswerWindowFull voteAnswerDialogFull;

    private RtSimpleImpl simpleImpl;
    private RtSdk rtSdk;
    private String rtParam;
    public boolean IsVip = false;

    /**
     * Reports watched time for the current course to the server, then resets mDuration to 0
     * whether the request succeeds or throws, so a failed upload is dropped rather than resent.
     */
    private class AddLearnDuantion implements Runnable {
        @Override
        public void run() {
            try {
                // Stops mTimer first so mDuration cannot keep growing while the value is being
                // reported.
                mTimer.cancel();
                // Takes 5 off any duration above 5, e.g. 12 is sent as 7; 5 or less is sent
                // unchanged.
                if (mDuration > 5) {
                    mDuration = mDuration - 5;
                }
                String url = getString(R.string.url_zhibo_AddLearnDuantion,
                        ExamApplication.couserID + "", mDuration + "", 0 + "");
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                // The reply is only parsed so that malformed content throws into the catch; the
                // parsed object is not used.
                new JSONObject(content);
                mDuration = 0;
            } catch (Exception e) {
                mDuration = 0;
            }
        }

    }

    private void videoNormalScreen() {
        if (IsVip) {
        }
        mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
        lyTop2.setVisibility(View.VISIBLE);
        mGiftPanelViewTran.setVisibility(View.GONE);
        if (bShuaTi == 0) {
            findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
        }
        full(false);
        refreshControlBar(View.VISIBLE);
    }

    /**
     * True while the tapped-open control bar is showing; onTouchControlBarListener reads it to
     * decide whether the next tap hides or shows.
     */
    private boolean isDisplay;

    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        this.isDisplay = isDisplay;
        refreshControlBar(visibility);
        hideSoftWindow();
        if (mChatFragment != null)
            mChatFragment.hintChatExpression();
        if (!isFull)
            setXiaoNengWexinVisible();
    }

    /**
     * In normal mode the title, the big/small toggle and the small score strip follow visibility,
     * and a shown bar always closes the gift panel. In full screen the title and the small strip
     * stay hidden and the full-screen strip is shown instead.
     */
    private void refreshControlBar(int visibility) {
        if (!isFull) {
            mRlTitle.setVisibility(visibility);
            lin_teacher_total_wanpiao.setVisibility(View.VISIBLE);
            lin_teacher_total_wanpiao_full.setVisibility(View.GONE);
            if (visibility == View.GONE) {
                // When hidden, the toggle uses INVISIBLE rather than GONE, so it keeps its space
                // in the layout.
                mIvBigSmall.setVisibility(View.INVISIBLE);
            } else {
                mIvBigSmall.setVisibility(visibility);
            }
            mIvPptVedio.setVisibility(View.VISIBLE);
            Log.v("refreshControlBar", "refreshControlBar");
            if (visibility == View.VISIBLE && mGiftPanelView != null) {
                mGiftPanelView.setVisibility(View.GONE);
            }
            dissPopButtomChat();
        } else {
            //设备大视频
            if (visibility == View.VISIBLE && mGiftPanelViewTran != null && mGiftPanelViewTran.getVisibility() == View.VISIBLE) {
                mGiftPanelViewTran.setVisibility(View.GONE);
                isDisplay = false;
            } else {
                if (visibility == View.GONE) {
                    dissPopButtomChat();
                    // The small video comes back only if the gift panel is not covering the
                    // screen.
                    if (mGiftPanelViewTran.getVisibility() == View.GONE) {
                        showSmallVedio();
                    }
                } else {
                    showPopButtomChat();
                    hideSmallVideo();
                }
                mIvBigSmall.setVisibility(View.INVISIBLE);
                mIvPptVedio.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);
                lin_teacher_total_wanpiao.setVisibility(View.GONE);
                lin_teacher_total_wanpiao_full.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Handles a tap on the video area. Message 101 is the delayed auto-hide; it is removed first
     * so that quick repeated taps never leave an older timer that hides the bar early.
     */
    private void onTouchControlBarListener() {
        // 先移除连续5恢复操作栏的消息
        mHandler.removeMessages(101);

        if (mZiLiaoLayout != null) {
            mZiLiaoLayout.setVisibility(View.GONE);
            mHandler.removeCallbacks(mZiliaoRunnable);
        }
        if (isDisplay) {
            setLayoutVisibility(View.GONE, false);
        } else {
            setLayoutVisibility(View.VISIBLE, true);
            // 点击显示操作栏，定时5秒恢复为不显示
            mHandler.sendEmptyMessageDelayed(101, 5000);
        }
    }

    /**
     * The chosen tab index is written to preferences on a separate thread, so a read right after
     * this call may still see the old value. bShuaTi is set at once on the calling thread.
     */
    protected void selectShuaTi() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue("Live_Index",
                        0);
            }
        }).start();
        bShuaTi = 0;
        // 0为刷题 1为智能互动 2为解析规划
        if (mChatFragment != null) {
            // Only the 0 tab rebinds the chat input widgets to the fragment; tab 1 instead hides
            // the private-chat panel.
            mChatFragment.initWidget(mHandUp, mChatEditText, mSendmsgButton, mExpressionButton, mGridView,
                    findViewById(R.id.rl_private));
        }
    }

    protected void selectZhiNeng() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue("Live_Index",
                        1);
            }
        }).start();
        bShuaTi = 1;
        findViewById(R.id.rl_private).setVisibility(View.GONE);
        // 0为刷题 1为智能互动 2为解析
    }

    protected void selectJieXi() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue("Live_Index",
                        2);
            }
        }).start();
        bShuaTi = 2;
    }

    /**
     * Repaints the three tab buttons and underlines to match bShuaTi, then saves the tab again.
     * The bottom input bar is shown only for tab 0, and then only once initUserComplete is true;
     * any other value of bShuaTi changes nothing.
     */
    public void showColor() {
        if (bShuaTi == 0) {
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJieXi.setTextColorResource(R.attr.new_wenzi_shen);

            mTvLineShuaTi.setBackResource(R.attr.new_wenzi_cheng);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mTvLineJieXi.setBackResource(R.attr.new_fenge_line);
            selectShuaTi();
            if (initUserComplete)
                findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
        } else if (bShuaTi == 1) {
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineJieXi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_wenzi_cheng);

            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnJieXi.setTextColorResource(R.attr.new_wenzi_shen);
            selectZhiNeng();
            findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
        } else if (bShuaTi == 2) {
            mTvLineJieXi.setBackResource(R.attr.new_wenzi_cheng);
            mBtnJieXi.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvLineShuaTi.setBackResource(R.attr.new_fenge_line);
            mTvLineZhiNeng.setBackResource(R.attr.new_fenge_line);
            mBtnShuaTi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnZhiNeng.setTextColorResource(R.attr.new_wenzi_shen);
            selectJieXi();
            findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimen class. Any
     * failure is logged and 0 is returned, so callers must accept 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            // 获取status_bar_height资源的ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Room SDK callback: keeps the init parameter and joins the room straight away with an empty
     * first argument.
     */
    @Override
    public void onInited(String param) {
        rtParam = param;
        simpleImpl.joinWithParam("", rtParam);
    }

    /**
     * Maps room SDK error codes to user messages. Any code not listed falls through to a generic
     * message that shows the raw code.
     */
    @Override
    public void onErr(int code) {
        String str = "";
        switch (code) {
            case 0:
                str = "直播间不存在";
                break;
            case 4:
                str = "口令错误";
                break;
            case -107:
                str = "initParam 不正确";
                break;
            case -106:
                str = "请选择正确服务类型（webcast meeting training）";
                break;
            case -101:
                str = "连接超时，请重试";
                break;
            case -100:
                str = "domain不正确";
                break;
            case -104:
                str = "请检查网络";
                break;
            default:
                str = "初始化错误，错误码：" + code + ",请查对";
        }

        // The callback may arrive off the UI thread; toast posts the message to the UI thread.
        toast(str);
    }

    /**
     * 离会通知
     */
    private void leaveCast() {
        try {
            PublicChatManager manager = PublicChatManager.getIns();
            if (manager != null)
                manager.clearAll();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            simpleImpl.leave(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order matters. The time report is queued first, before the leave, the logout
        // message and the socket close. Handlers and timers are cleared last so no queued work
        // runs on a dead screen.
        super.onDestroy();
        Utils.executeTask(new AddLearnDuantion());
        mIsRunning = false;
        ExamApplication.UserInPlay = false;
        leaveCast();
        // The logout message goes out before closeScoket; sending it after the close would find no
        // connection.
        mSocketDataManager.SendData(SocketDataManager.getSocketDataInstance().creatLoginComent(CommentType.loginOut,
                mLivePlayInfo.isVodLive(), mLivePlayInfo.getCourseID()));
        // 关闭socket
        mScoManager.closeScoket();
        // An empty CommentInfo is then passed to the shared data manager after the socket is
        // closed.
        SocketDataManager.getSocketDataInstance().SendData(new CommentInfo());
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (mQipaoHandler != null) {
            mQipaoHandler.removeCallbacksAndMessages(null);
        }
        if (mSuperHandler != null) {
            mSuperHandler.removeCallbacksAndMessages(null);
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        if (task1 != null)
            task1.cancel();
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null)
            task2.cancel();
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (task3 != null)
            task3.cancel();
    }

    public long beginTime = 0;

    /**
     * Posts seconds elapsed since beginTime, so beginTime must be in seconds since the epoch. If
     * it is still 0 the full epoch time is sent. Failures are only logged.
     */
    public void saveTime() {
        new Thread() {
            @Override
            public void run() {

                try {
                    List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> param1 = new HashMap<String, String>();
                    HashMap<String, String> param2 = new HashMap<String, String>();
                    param1.put("key", "CourseID");
                    param1.put("value", mLivePlayInfo.getCourseID() + "");
                    param2.put("key", "learnDurationLen");
                    param2.put("value", (System.currentTimeMillis() / 1000 - beginTime) + "");
                    params.add(param1);
                    params.add(param2);
                    HttpUtil.post(getResources().getString(R.string.url_zhibo_save), params);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();

    }

    private void toast(final String info) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(getApplicationContext(), info, Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Asks the user to confirm leaving. On confirm it saves the watch time, leaves the room, then
     * finishes with a slide-out animation.
     */
    public void CancelDialog() {
        new DialogUtils(PlayerLiveActivity.this, 2, "亲，真的要离开么？", new String[]{"取消",
                "确认"}, false, new OnDialogListener() {

            @Override
            public void onLeftButton() {
                super.onLeftButton();

            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                saveTime();
                leaveCast();
                finish();
                overridePendingTransition(R.anim.animation,
                        R.anim.animation_right_out);
            }
        });
    }

    /**
     * 添加投票回调
     */
    @Override
    public void onVoteAdd(VoteGroup arg0) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * 投票结束回调
     */
    @Override
    public void onVoteDeadline(VoteGroup arg0) {
        // Only the dialog matching the current mode is closed. A vote window opened in the other
        // mode before a screen switch stays open.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isFull) {
                    if (voteDialogFull != null && voteDialogFull.isShowing()) {
                        voteDialogFull.dismiss();
                    }
                } else {
                    if (voteDialog != null && voteDialog.isShowing()) {
                        voteDialog.dismiss();
                    }

                }

            }
        });
    }

    /**
     * 删除投票回调
     */
    @Override
    public void onVoteDel(VoteGroup arg0) {

    }

    /**
     * 投票确认回调
     */
    @Override
    public void onVoteJoinConfirm(boolean arg0) {

    }

    @Override
    public void onVotePostUrl(String arg0, long arg1) {

    }

    /**
     * 投票发布
     */
    @Override
    public void onVotePublish(final VoteGroup arg0) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFull) {
                    if (voteDialogFull == null) {
                        voteDialogFull = new VoteWindowFull(PlayerLiveActivity.this, R.style.MyDialogStyleRight);
                        android.view.Window win = voteDialogFull.getWindow();
                        win.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.gravity = Gravity.RIGHT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        win.setAttributes(lp);
                        win.setWindowAnimations(R.style.AnimRight);
                    } else {
                        if (voteDialogFull != null && voteDialogFull.isShowing()) {
                            voteDialogFull.dismiss();
                        }
                    }
                    // Any open answer window for the same mode is closed so that it does not sit
                    // on top of the new vote.
                    if (voteAnswerDialogFull != null && voteAnswerDialogFull.isShowing()) {
                        voteAnswerDialogFull.dismiss();
                    }
                    // init or show may throw, for example if the activity is finishing; the error
                    // is only logged and no vote is shown.
                    try {

                        voteDialogFull.init(rtSdk, arg0);
                        voteDialogFull.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (voteDialog == null) {
                        voteDialog = new VoteWindow(PlayerLiveActivity.this, R.style.MyDialogStyleBottom);
                        android.view.Window win = voteDialog.getWindow();
                        win.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                        win.setAttributes(lp);
                        win.setWindowAnimations(R.style.AnimBottom);
                    } else {
                        if (voteDialog != null && voteDialog.isShowing()) {
                            voteDialog.dismiss();
                        }
                    }

                    if (voteAnswerDialog != null && voteAnswerDialog.isShowing()) {
                        voteAnswerDialog.dismiss();
                    }

                    try {
                        voteDialog.init(rtSdk, arg0);
                        voteDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
