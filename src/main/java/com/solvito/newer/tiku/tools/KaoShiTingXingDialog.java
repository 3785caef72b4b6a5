/*
 * Full-screen dialog that shows the exam time for the current subject parent from a
 * KaoShiTimeInfo, with an optional block offering a wechat id. initView decides what is visible:
 * the date part of ExamDate, the ExamDateComment text, and the wechat block with GuideText and
 * ButtonText only when ResourceState is non-zero and wechat is usable; otherwise the button reads
 * "知道了". onClick repeats the ResourceState and wechat test, so submit calls Listener.onAddWeiXin
 * only when the wechat block was shown; both buttons dismiss.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.wantiku.R;

public class KaoShiTingXingDialog extends Dialog implements View.OnClickListener{
    Listener mListener;
    private Context mContext;
    private ImageView mClose;
    private TextView dialog_title,dialog_time,dialog_count_down_detail,weixin_hao,weixin_text,submit;
    private KaoShiTimeInfo info;
    private String wechat;
    private LinearLayout weixin_layout;
    /**
     * info must not be null, because initView and onClick read its fields without a check; wechat
     * may be null, empty or "null", all treated as missing.
     */
    public KaoShiTingXingDialog(Context context, Listener listener, KaoShiTimeInfo info, String wechat) {
        super(context, R.style.upgrade_dialog);
        mListener = listener;
        this.info = info;
        this.wechat = wechat;
        init(context);
    }
    private void init(final Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.kaoshi_tingxing_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        dialog_title = (TextView)findViewById(R.id.dialog_title);
        dialog_title.setText(ExamApplication.subjectParentName+"考试时间");
        dialog_time = (TextView)findViewById(R.id.dialog_time);
        dialog_count_down_detail = (TextView)findViewById(R.id.dialog_count_down_detail);
        weixin_layout = (LinearLayout)findViewById(R.id.weixin_layout);
        weixin_hao = (TextView)findViewById(R.id.weixin_hao);
        weixin_text = (TextView)findViewById(R.id.weixin_text);
        submit = (TextView)findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // A date is shown only when ExamDateId is non-zero and ExamDate is neither empty nor the
        // literal string "null".
        if (info.ExamDateId != 0 && !TextUtils.isEmpty(info.ExamDate)&&!"null".equals(info.ExamDate)) {
            dialog_time.setVisibility(View.VISIBLE);
            // Keeps the text before the first "T", so a date-time string shows only its date part.
            // For ExamDate exactly "T", split returns an empty array and the else branch hides the
            // view.
            String[] a = info.ExamDate.split("T");
            if (null != a && a.length > 0) {
                dialog_time.setText(a[0]);
            } else {
                dialog_time.setVisibility(View.GONE);
            }
        } else {
            dialog_time.setVisibility(View.GONE);
        }
        // The comment line follows the same rule: hidden when empty or the literal "null".
        if (!TextUtils.isEmpty(info.ExamDateComment)&&!"null".equals(info.ExamDateComment)){
            dialog_count_down_detail.setText(info.ExamDateComment);
            dialog_count_down_detail.setVisibility(View.VISIBLE);
        } else{
            dialog_count_down_detail.setVisibility(View.GONE);
        }
        // The wechat block needs both a non-zero ResourceState and a usable wechat; failing either
        // gives the plain "知道了" button.
        if (info.ResourceState != 0){
            if (!TextUtils.isEmpty(wechat)&&!"null".equals(wechat)){
                weixin_layout.setVisibility(View.VISIBLE);
                weixin_hao.setText("加微信："+wechat);
                weixin_text.setText(info.GuideText);
                submit.setText(info.ButtonText);
            } else {
                weixin_layout.setVisibility(View.GONE);
                submit.setText("知道了");
            }

        } else{
            weixin_layout.setVisibility(View.GONE);
            submit.setText("知道了");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.submit:
                // Same condition initView used to show the wechat block, so the listener fires
                // only when the button carried ButtonText.
                if (info.ResourceState != 0){
                    if (!TextUtils.isEmpty(wechat)&&!"null".equals(wechat)){
                        if (null != mListener) {
                            mListener.onAddWeiXin();
                        }
                    }
                }
                dismiss();
                break;
        }
    }


    public interface Listener {
        public void onAddWeiXin();
    }
}
