/*
 * Shows a bottom dialog for a locked item, giving the item's title, its day-formatted time and
 * size, and one action chosen by type. Type 2 sets up the 加老师 unlock text, and its submit calls
 * the caller's Listener.headMaster(). Type 3 sets up the member text, and its submit opens
 * MemberActivityNew. With any other type the layout's own button text stays and submit only
 * dismisses.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KaoBaPlayMemberDialog extends Dialog implements View.OnClickListener {
    private TextView title,content,submit_btn,info;
    private RelativeLayout close;
    private Activity mContext;
    /**
     * Chooses the button style and the submit action; only 2 and 3 have their own behavior.
     */
    private int mType;
    private Listener mListener;
    private String titleStr;
    private String mTime,mSize;
    private SimpleDateFormat sdfkaoba1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfkaoba2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Every argument is stored before initView runs, because initView reads them to fill the
     * views; listener may be null.
     */
    public KaoBaPlayMemberDialog(Activity context, int type, String title,String time,String size,Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext= context;
        mType=type;
        titleStr=title;
        mListener = listener;
        mTime=time;
        mSize=size;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaoba_play_member);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        close = (RelativeLayout) findViewById(R.id.close);
        close.setOnClickListener(this);
        title=(TextView) findViewById(R.id.title);
        title.setText("本期内容："+titleStr);
        info=(TextView) findViewById(R.id.info);


        content=(TextView) findViewById(R.id.content);
        // mTime is read as yyyy-MM-dd'T'HH:mm:ss and shown as its yyyy-MM-dd part; on a
        // ParseException datestr stays empty, so the line reads " | " followed by the size.
        String datestr="";
        try {
            Date date = sdfkaoba2.parse(mTime);
            datestr = sdfkaoba1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        content.setText(datestr+" | "+mSize);

        submit_btn=(TextView)findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        switch(mType){
            case 2:
                submit_btn.setText("立即加老师解锁");
                submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg2);
                submit_btn.setTextColor(Color.parseColor("#FFFFFF"));
                info.setText("收听更多内容请先加老师解锁");
                break;
            case 3:
                submit_btn.setText("开通超级会员");
                submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg1);
                submit_btn.setTextColor(Color.parseColor("#333333"));
                info.setText("收听更多内容请开通万题库会员");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                switch(mType){
                    case 2:
                        // A null listener only skips the callback; the dialog still closes.
                        if(mListener!=null){
                            mListener.headMaster();
                        }
                        dismiss();
                        break;
                    case 3:
                        /**
                         * 跳转到会员页面
                         */
                        Intent intent = new Intent(mContext, MemberActivityNew.class);
                        // Passes the member level that holds privilege 41 as currentPosition, plus
                        // source 68, to the member screen.
                        intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(41));
                        intent.putExtra("source", 68);
                        mContext.startActivity(intent);
                        break;
                }
                // Runs for every type after the inner switch, so submit always closes the dialog.
                dismiss();
                break;
        }
    }

    /**
     * Callback for the type 2 action, supplied by whoever opens the dialog.
     */
    public interface Listener {
        void headMaster();
    }
}
