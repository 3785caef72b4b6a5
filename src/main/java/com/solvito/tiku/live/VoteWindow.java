/*
 * Lets the user answer a vote and submit it. For each question in the VoteGroup given to init, it
 * builds a MyListView whose header is the question text and whose rows come from a MyAdapter over
 * that question's answers. Tapping a row flips the chosen flag on the shared VoteAnswer; for
 * "single" questions the other answers are cleared first. The adapter then redraws the selection
 * from those flags. The positive button passes the same group, flags included, to rtSdk.voteSubmit
 * and dismisses; the negative button only dismisses. The constructor sets the content view, and
 * init must run before the dialog is shown.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.util.List;

public class VoteWindow extends Dialog implements View.OnClickListener {
    private VoteGroup voteGroup;
    private RtSdk rtSdk;

    private LinearLayout mLinearVotes;
    private TextView mTvSubjectName;

    private TextView mBtnNegtive;
    private TextView mBtnNegative;
    private TextView mBtnPosition;

    private LayoutInflater inflater;
    private Activity mActivity;

    public VoteWindow(Activity context, int theme) {
        super(context, theme);
        this.mActivity = context;
        this.setContentView(R.layout.vote_dialog);
    }

    public VoteWindow(Activity context) {
        super(context);
        this.mActivity = context;
        this.setContentView(R.layout.vote_dialog);
    }

    /**
     * Binds the views from the layout set in the constructor, routes both buttons to onClick, then
     * builds one list per question.
     */
    public void init(RtSdk rtSdk, VoteGroup voteGroup) {
        this.rtSdk = rtSdk;
        this.voteGroup = voteGroup;

        mTvSubjectName = (TextView) findViewById(R.id.tv_subjectName);
        mLinearVotes = (LinearLayout) findViewById(R.id.ll_votes);
        mBtnPosition = (TextView) findViewById(R.id.btn_positive);
        mBtnNegative = (TextView) findViewById(R.id.btn_negative);
        mBtnPosition.setOnClickListener(this);
        mBtnNegative.setOnClickListener(this);
        initWidget();
    }

    private void initWidget() {
        // Set before the empty check; MyAdapter.getView inflates each row with it.
        inflater = mActivity.getLayoutInflater();
        // Returning here skips removeAllViews and the title, so a null or empty group leaves the
        // views as they were.
        if (voteGroup == null || voteGroup.getM_questions() == null || voteGroup.getM_questions().size() == 0)
            return;
        // Clearing lets a later init call replace the lists rather than append to them.
        mLinearVotes.removeAllViews();
        mTvSubjectName.setText(voteGroup.getM_strText());

        for (int j = 0; j < voteGroup.getM_questions().size(); j++) {
            final VoteQuestion voteMyQuestion = voteGroup.getM_questions().get(j);
            MyListView listView = new MyListView(mActivity);
            ColorTextView mQuestionView = new ColorTextView(mActivity);
            mQuestionView.setText("Q：" + voteMyQuestion.getM_strText());
            mQuestionView.setPadding(20, 20, 20, 20);
            mQuestionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mQuestionView.setColorResource(R.attr.new_wenzi_hong);
            mQuestionView.setBackResource(R.attr.new_bg_white);
            // 设置问题
            listView.addHeaderView(mQuestionView);
            listView.setDividerColor(R.attr.new_fenge_line);
            listView.setDividerHeight(1);
            mLinearVotes.addView(listView);// 将问题添加进线性布局，所有的问题都在这LinearLayout中

            // A question with no answers still gets an empty adapter and no click handling.
            // The build then moves on to the next question.
            if (voteMyQuestion.getM_answers() == null || voteMyQuestion.getM_answers().size() == 0) {
                MyAdapter adapter = new MyAdapter(voteMyQuestion);
                listView.setAdapter(adapter);
                continue;
            }
            final MyAdapter adapter = new MyAdapter(voteMyQuestion);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // position 0 is the question header
                    if (i == 0) {
                        return;
                    }
                    // The answer index is i - 1, so tapping the third row (i = 3) changes answer
                    // 2.
                    if (voteMyQuestion.getM_answers().get(i - 1).isM_bChoose()) {
                        // Tapping an answer that is already chosen unchooses it, so a "single"
                        // question can end with no answer chosen.
                        voteMyQuestion.getM_answers().get(i - 1).setM_bChoose(false);
                    } else {
                        // For "single", every answer is cleared before the tapped one is set, so
                        // at most one stays chosen; "multi" and any other type toggle each answer
                        // on its own.
                        if (voteMyQuestion.getM_strType().equals("single")) {
                            setNormal(voteMyQuestion.getM_answers());
                        }
                        voteMyQuestion.getM_answers().get(i - 1).setM_bChoose(true);
                    }
                    // getView reads the chosen flags again, so the new selection appears only
                    // after this refresh.
                    adapter.notifyDataSetChanged();
                }
            });
            listView.setAdapter(adapter);
        }
    }

    /**
     * Sets the chosen flag of every answer in the list to false; the click handler uses this to
     * keep a "single" question to one choice.
     */
    private void setNormal(List<VoteAnswer> m_answers) {
        for (int i = 0; i < m_answers.size(); i++) {
            m_answers.get(i).setM_bChoose(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                dismiss();
                break;
            case R.id.btn_positive:
                // The whole group is submitted, and the chosen flags set by row taps carry the
                // user's answers.
                rtSdk.voteSubmit(voteGroup, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean bOk, int nSerial, String strInfo) {
                        // The toast is shown on the activity, since this callback may run after
                        // the dismiss() below has closed the dialog.
                        MyToast.show(mActivity, bOk ? "投票成功" : "投票失败", Toast.LENGTH_SHORT);
                    }
                });
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Row views kept in the row's tag, so recycled rows skip the lookups.
     */
    class ViewHolder {
        ColorTextView mTvKey;
        TextView mTvValue;
    }

    public class MyAdapter extends BaseAdapter {
        private int type = 0;
        VoteQuestion voteMyQuestion;

        /**
         * Maps "single" to 0, "multi" to 1 and "text" to 2; any other string leaves 0.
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
                convertView = inflater.inflate(R.layout.view_live_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvKey = (ColorTextView) convertView.findViewById(R.id.tv_key);
                viewHolder.mTvValue = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // Type 0 gets the round selector and type 1 the matrix selector; for type 2 the
            // background set at inflation stays.
            if (type == 0) {
                viewHolder.mTvKey.setBackResource(R.attr.selector_live_round);
            } else if (type == 1) {
                viewHolder.mTvKey.setBackResource(R.attr.selector_live_matrix);
            }

            VoteAnswer voteAnswer = voteMyQuestion.getM_answers().get(positon);
            viewHolder.mTvValue.setText(voteAnswer.getM_strText());
            // The selected state drives the selector background, marking whether this answer is
            // chosen.
            viewHolder.mTvKey.setSelected(voteAnswer.isM_bChoose());

            return convertView;
        }
    }
}
