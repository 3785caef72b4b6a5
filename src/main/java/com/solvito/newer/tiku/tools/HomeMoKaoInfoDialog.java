/*
 * Shows a full-screen dialog with the time window of the current subject's MoKaoInfo and, from its
 * button, opens MoKaoMatchActivity. The constructor builds the window, fills the views and calls
 * show itself, so callers only construct it. The MoKaoInfo is looked up from PreUserManger by
 * ExamApplication.getSubjectID() as a string, once when the text is drawn and again when the
 * button is clicked.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * 首页模考开始Dialog
 */
public class HomeMoKaoInfoDialog extends Dialog implements View.OnClickListener {
    private TextView title, info, info2, button;
    private ImageView image;
    private Activity mContext;

    public HomeMoKaoInfoDialog(final Activity context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_home_mokao_info);
        // Unlike the dialogs that ignore outside touches, a tap outside closes this one without
        // starting the activity.
        setCanceledOnTouchOutside(true);
        initView();
        show();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        image = (ImageView) findViewById(R.id.image);
        info = (TextView) findViewById(R.id.info);
        info2 = (TextView) findViewById(R.id.info2);
        // The MoKaoInfo is used here without a null check, so it must exist when the dialog is
        // built. start is formatted as "MM.dd HH:mm" and end as "-HH:mm", so joined they read as a
        // month.day hour:minute followed by a dash and the end hour:minute.
        String start = Utils.timeStamp2Date(PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").BeginDate + "", "MM.dd HH:mm");
        String end = Utils.timeStamp2Date(PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "").EndDate + "", "-HH:mm");
        info.setText("考试时间:" + start + end);

        button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                Intent moKaoMatch = new Intent(mContext, MoKaoMatchActivity.class);
                moKaoMatch.putExtra("SubjectID", ExamApplication.getSubjectID());
                moKaoMatch.putExtra("ExamFightID", ExamApplication.ExamFightID);
                MoKaoInfo info = PreUserManger.getPreUserManger().getMoKaoInfo(ExamApplication.getSubjectID() + "");
                // PaperUpdateDate is sent as ExamFightPaperID, or -1 when no info is stored for
                // the subject.
                if (info != null) {
                    moKaoMatch.putExtra("ExamFightPaperID", info.PaperUpdateDate);
                } else {
                    moKaoMatch.putExtra("ExamFightPaperID", -1);
                }
                moKaoMatch.putExtra("DisplayTitle", "模考大赛");
                mContext.startActivity(moKaoMatch);
                dismiss();
                break;
        }
    }
}
