/*
 * Confirms a completed card activation by showing the privilege name for mType with the subject
 * parent name from ExamApplication, and the end date passed in as text. Submit calls
 * Listener.submit if a listener was given and then closes; the close icon only closes. Outside
 * touches cancel it.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class KaBaoJiHuoSucDialog extends Dialog implements View.OnClickListener {
    private Listener mListener;
    private Context mContext;
    private ImageView close;
    private TextView info;

    private TextView info2;
    private TextView submit_btn;
    private int mType = 0;
    /**
     * Shown exactly as passed, after a fixed prefix; no date parsing happens here.
     */
    private String mEndTime = "";


    public KaBaoJiHuoSucDialog(Context context,int type,String endtime, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.mType = type;
        this.mEndTime = endtime;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kabao_jihuo_suc);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);

        info = (TextView) findViewById(R.id.info);
        info2 = (TextView) findViewById(R.id.info2);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);


        // Texts are set once in initView, so a later change to ExamApplication.subjectParentName
        // does not update a dialog already built.
        info.setText("您的"+ ExamApplication.subjectParentName+"万题库"+ VipUtils.getPrivilegeName(mType));
        info2.setText("到期时间："+ mEndTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // The listener runs before dismiss is called.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface Listener {
        void submit();
    }
}
