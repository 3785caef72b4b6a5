/*
 * Bottom-sheet dialog telling the user how long a paid chapter can be previewed, with choices to
 * open the membership screen, buy through the Listener, or close. The preview length is read from
 * ExamApplication.mChapterShiTingInfo, which must be set before construction. The constructor does
 * not show the dialog, so callers call show(). Every dismissal, whether from a button, an outside
 * touch or back, calls Listener.close, so goToBuy is followed by close about 200 ms later.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

/**
 * @see 知识点试听弹窗
 */
public class ChapterAuditionDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private ImageView close;
    private TextView title;
    private TextView submit_btn;
    private TextView info_btn;
    private Listener mListener;

    public ChapterAuditionDialog(Activity mContext, Listener mListener) {
        super(mContext, R.style.upgrade_dialog);
        this.mContext = mContext;
        this.mListener = mListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chapter_audition);
        // Pins the window to the bottom at full width and content height, sliding in with the
        // AnimBottom animation.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        // TrialLimitLength is shown as seconds unless it divides evenly into minutes: 180 gives
        // "3分钟", while 90 gives "90秒".
        if (ExamApplication.mChapterShiTingInfo.TrialLimitLength % 60 == 0) {
            title.setText("付费章节可试看" + ExamApplication.mChapterShiTingInfo.TrialLimitLength / 60 + "分钟");
        } else {
            title.setText("付费章节可试看" + ExamApplication.mChapterShiTingInfo.TrialLimitLength + "秒");
        }
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        info_btn = (TextView) findViewById(R.id.info_btn);
        // setFlags replaces all paint flags, including anti-aliasing, which is why the next line
        // turns it back on.
        info_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        info_btn.getPaint().setAntiAlias(true);
        info_btn.setOnClickListener(this);
        // 统计友盟事件
        MobclickAgent.onEvent(mContext, "try_pop_pv");
        // Runs for every way the dialog closes, so the listener always learns the dialog is gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mListener != null) {
                    mListener.close();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // 统计友盟事件
                MobclickAgent.onEvent(mContext, "try_pop_vip_click");
                // Opens MemberActivityNew at the VIP level VipUtils maps privilege 19 to, with
                // source 60.
                Intent intentMember = new Intent(mContext, MemberActivityNew.class);
                intentMember.putExtra(
                        "currentPosition",
                        VipUtils.getVipLevelByPrivilege(19));
                intentMember.putExtra("source", 60);
                mContext.startActivity(intentMember);
                // The dismiss is posted 200 ms later on a Handler bound to the current thread, so
                // the dialog stays up briefly while the member screen starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
                break;
            case R.id.close:
                // 统计友盟事件
                MobclickAgent.onEvent(mContext, "try_pop_close_click");
                dismiss();
                break;
            case R.id.info_btn:
                // 统计友盟事件
                MobclickAgent.onEvent(mContext, "try_pop_buy_click");
                // goToBuy runs before the delayed dismiss, so the listener receives goToBuy first
                // and then close.
                if (mListener != null) {
                    mListener.goToBuy();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
                break;
        }
    }

    /**
     * goToBuy comes only from the underlined info button; close comes from every dismissal.
     */
    public interface Listener {
        void goToBuy();
        void close();
    }
}
