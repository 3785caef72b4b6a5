/*
 * Shows the results of a vote in a dialog. For each question in the VoteGroup given to init, it
 * builds a MyListView. The header shows the question and how many users took part, and a MyAdapter
 * draws one row per answer with a progress bar and a count. The constructor sets the content view;
 * init then looks up the views and builds the lists, so init has to run before the dialog is
 * shown. Rows only read VoteAnswer state, and answers flagged correct are drawn in a fixed teal
 * instead of the theme text colour.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.gensee.room.RtSdk;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.text.DecimalFormat;
import java.util.List;

public class VoteAnswerWindowFull extends Dialog {
    private VoteGroup voteGroup;
    private RtSdk rtSdk;

    private LinearLayout mLinearVotes;
    private TextView mTvSubjectName;

    private TextView mBtnCancel;

    private LayoutInflater inflater;
    private Activity mActivity;

    public VoteAnswerWindowFull(Activity context, int theme) {
        super(context, theme);
        this.mActivity = context;
        this.setContentView(R.layout.vote_answer_dialog_full);
    }

    public VoteAnswerWindowFull(Activity context) {
        super(context);
        this.mActivity = context;
        this.setContentView(R.layout.vote_answer_dialog_full);
    }

    /**
     * Keeps the room and group, binds the views from the layout set in the constructor, and makes
     * the cancel button dismiss the dialog before the lists are built.
     */
    public void init(RtSdk rtSdk, VoteGroup voteGroup) {
        this.rtSdk = rtSdk;
        this.voteGroup = voteGroup;

        mTvSubjectName = (TextView) findViewById(R.id.tv_subjectName);
        mLinearVotes = (LinearLayout) findViewById(R.id.ll_votes);

        mBtnCancel = (TextView) findViewById(R.id.btn_negative);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initWidget();
    }

    private void initWidget() {
        // The inflater is fetched before the empty check, so it is set whenever init has run;
        // MyAdapter.getView inflates every row with it.
        inflater = mActivity.getLayoutInflater();
        // This return comes before removeAllViews and before the title is set, so a null or empty
        // group leaves the layout unchanged.
        if (voteGroup == null || voteGroup.getM_questions() == null || voteGroup.getM_questions().size() == 0)
            return;
        // Clearing first lets a second init call replace the lists instead of stacking new ones
        // under the old.
        mLinearVotes.removeAllViews();
        mTvSubjectName.setText(voteGroup.getM_strText());

        for (int j = 0; j < voteGroup.getM_questions().size(); j++) {
            final VoteQuestion voteMyQuestion = voteGroup.getM_questions().get(j);
            MyListView listView = new MyListView(mActivity);
            ColorTextView mQuestionView = new ColorTextView(mActivity);
            // The header is HTML: the question text, then the total user count in grey.
            mQuestionView.setText(Html.fromHtml("Q：" + voteMyQuestion.getM_strText() + "   <font color='#cccccc'>共（" + voteMyQuestion.getUsersSize() + "人）参与</font>"));
            mQuestionView.setPadding(20, 20, 20, 20);
            mQuestionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mQuestionView.setColorResource(R.attr.new_wenzi_bai);
            // 设置问题
            listView.addHeaderView(mQuestionView);
            listView.setDividerHeight(0);
            mLinearVotes.addView(listView);// 将问题添加进线性布局，所有的问题都在这LinearLayout中

            // A question without answers is skipped, and later questions are still added. This
            // list keeps only its header.
            if (voteMyQuestion.getM_answers() == null || voteMyQuestion.getM_answers().size() == 0)
                continue;// 答案为空，跳过此问题
            final MyAdapter adapter = new MyAdapter(voteMyQuestion);
            listView.setAdapter(adapter);
        }
    }

    private void setNormal(List<VoteAnswer> m_answers) {
        for (int i = 0; i < m_answers.size(); i++) {
            m_answers.get(i).setM_bChoose(false);
        }
    }


    /**
     * Caches one row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ColorTextView mTvValue;
        ColorTextView mTvNumber;
        ProgressBar progressbar;
    }

    public class MyAdapter extends BaseAdapter {
        private int type = 0;
        VoteQuestion voteMyQuestion;

        /**
         * "single" maps to 0, "multi" to 1 and "text" to 2; any other type string keeps 0.
         */
        public MyAdapter(VoteQuestion voteQuestion) {
            this.voteMyQuestion = voteQuestion;
            if (voteQuestion.getM_strType().equals("single")) {
                this.type = 0;
            } else if (voteQuestion.getM_strType().equals("multi")) {
                this.type = 1;
            } else if (voteQuestion.getM_strType().equals("text")) {
                this.type = 2;
            }
        }

        @Override
        public int getCount() {
            return voteMyQuestion.getM_answers().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        ViewHolder viewHolder;

        @Override
        public View getView(int positon, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_live_answer_item_full, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvValue = (ColorTextView) convertView.findViewById(R.id.tv_value);
                viewHolder.mTvNumber = (ColorTextView) convertView.findViewById(R.id.tv_number);
                viewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            VoteAnswer voteAnswer = voteMyQuestion.getM_answers().get(positon);
            viewHolder.mTvValue.setText(voteAnswer.getM_strText());
            // The bar's maximum is the question's total users, so its fill shows this answer's
            // share; with 10 users and 4 on this answer it is 4/10 full.
            viewHolder.progressbar.setMax(voteMyQuestion.getUsersSize());
            viewHolder.progressbar.setProgress(voteAnswer.getUsersSize());
            // The text is written only when someone took part, which avoids dividing by zero. For
            // example, 3 of 8 users gives 3/8*100 = 37.5, which "##.##" prints as "37.5"; 1 of 3
            // gives 33.333…, printed as "33.33".
            if (voteMyQuestion.getUsersSize() != 0) {
                viewHolder.mTvNumber.setText(voteAnswer.getUsersSize() + "人(" + new DecimalFormat("##.##").format(voteAnswer.getUsersSize() / (float) voteMyQuestion.getUsersSize() * 100) + "%)");
            }
            // Both branches set both text views, so a recycled row never keeps the previous
            // answer's colour.
            if (voteAnswer.isM_bCorrect()) {
                viewHolder.mTvValue.setTextColor(Color.parseColor("#18c1c5"));
                viewHolder.mTvNumber.setTextColor(Color.parseColor("#18c1c5"));
            } else {
                viewHolder.mTvValue.setColorResource(R.attr.new_wenzi_bai);
                viewHolder.mTvNumber.setColorResource(R.attr.new_wenzi_bai);
            }
            return convertView;
        }
    }
}
