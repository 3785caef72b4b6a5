/*
 * Collects a user's answers to a vote and submits them, using the vote_dialog_full layouts. init
 * builds one MyListView per question in the VoteGroup, with the question text as the header and a
 * MyAdapter over that question's answers as the rows. A row tap changes the chosen flag on the
 * shared VoteAnswer; in a "single" question the other flags are reset first. notifyDataSetChanged
 * then redraws the rows from the flags. The positive button hands the same group to
 * rtSdk.voteSubmit and dismisses; the negative button only dismisses. The content view is set in
 * the constructor, and init must be called before the dialog is shown.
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

public class VoteWindowFull extends Dialog implements View.OnClickListener {
    private VoteGroup voteGroup;
    private RtSdk rtSdk;

    private LinearLayout mLinearVotes;
    private TextView mTvSubjectName;

    private TextView mBtnNegtive;
    private TextView mBtnNegative;
    private TextView mBtnPosition;
    private ColorTextView line;

    private LayoutInflater inflater;
    private Activity mActivity;

    public VoteWindowFull(Activity context, int theme) {
        super(context, theme);
        this.mActivity = context;
        this.setContentView(R.layout.vote_dialog_full);
    }

    public VoteWindowFull(Activity context) {
        super(context);
        this.mActivity = context;
        this.setContentView(R.layout.vote_dialog_full);
    }

    /**
     * Stores the room and group, looks up the views in the layout set by the constructor, sends
     * both button clicks to onClick, and builds the lists.
     */
    public void init(RtSdk rtSdk, VoteGroup voteGroup) {
        this.rtSdk = rtSdk;
        this.voteGroup = voteGroup;

        mTvSubjectName = (TextView) findViewById(R.id.tv_subjectName);
        mLinearVotes = (LinearLayout) findViewById(R.id.ll_votes);
        line = (ColorTextView) findViewById(R.id.line);
        mBtnPosition = (TextView) findViewById(R.id.btn_positive);
        mBtnNegative = (TextView) findViewById(R.id.btn_negative);
        mBtnPosition.setOnClickListener(this);
        mBtnNegative.setOnClickListener(this);
        initWidget();
    }

    private void initWidget() {
        // Assigned before the empty check, because MyAdapter.getView needs it to inflate rows.
        inflater = mActivity.getLayoutInflater();
        // This exit comes before removeAllViews and setText, so a null or empty group changes
        // nothing on screen.
        if (voteGroup == null || voteGroup.getM_questions() == null || voteGroup.getM_questions().size() == 0)
            return;
        // Removing earlier lists means calling init again shows only the new group's questions.
        mLinearVotes.removeAllViews();
        mTvSubjectName.setText(voteGroup.getM_strText());

        for (int j = 0; j < voteGroup.getM_questions().size(); j++) {
            final VoteQuestion voteMyQuestion = voteGroup.getM_questions().get(j);
            MyListView listView = new MyListView(mActivity);
            ColorTextView mQuestionView = new ColorTextView(mActivity);
            mQuestionView.setText("Q：" + voteMyQuestion.getM_strText());
            mQuestionView.setPadding(20, 20, 20, 20);
            mQuestionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 设置问题
            mQuestionView.setColorResource(R.attr.new_wenzi_bai);
            listView.addHeaderView(mQuestionView);
            listView.setDividerHeight(0);
            mLinearVotes.addView(listView);// 将问题添加进线性布局，所有的问题都在这LinearLayout中

            // An answer-less question gets an empty adapter, then the loop moves on to the next
            // question.
            if (voteMyQuestion.getM_answers() == null || voteMyQuestion.getM_answers().size() == 0) {
                MyAdapter adapter = new MyAdapter(voteMyQuestion);
                listView.setAdapter(adapter);
                continue;
            }
            // The listener and the adapter share this question, so a tap updates the same answers
            // the adapter draws.
            final MyAdapter adapter = new MyAdapter(voteMyQuestion);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // position 0 is the question header
                    if (i == 0) {
                        return;
                    }
                    // Positions include the header, so the tapped answer is at i - 1; for example,
                    // i = 2 is answer 1.
                    if (voteMyQuestion.getM_answers().get(i - 1).isM_bChoose()) {
                        // A second tap on a chosen answer clears it, so even a "single" question
                        // may be left with no choice.
                        voteMyQuestion.getM_answers().get(i - 1).setM_bChoose(false);
                    } else {
                        // In a "single" question, every flag is reset before the tapped answer is
                        // set, leaving at most one chosen; other types toggle answers
                        // independently.
                        if (voteMyQuestion.getM_strType().equals("single")) {
                            setNormal(voteMyQuestion.getM_answers());
                        }
                        voteMyQuestion.getM_answers().get(i - 1).setM_bChoose(true);
                    }
                    // The rows take their selected state from the flags in getView, so they change
                    // only after this call.
                    adapter.notifyDataSetChanged();
                }
            });
            listView.setAdapter(adapter);
        }
    }

    /**
     * Sets the chosen flag of every answer in the list to false, so the click handler can enforce
     * one choice for "single" questions.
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
                // Submits the entire group; the user's answers are the chosen flags set by the row
                // taps.
                rtSdk.voteSubmit(voteGroup, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean bOk, int nSerial, String strInfo) {
                        // The toast goes to the activity, because the callback may arrive after
                        // the dismiss() below has closed this dialog.
                        if (bOk) {
                            MyToast.show(mActivity, "投票成功", Toast.LENGTH_SHORT);
                        } else {
                            MyToast.show(mActivity, "投票失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * One row's views, cached in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ColorTextView mTvKey;
        TextView mTvValue;
    }

    public class MyAdapter extends BaseAdapter {
        private int type = 0;
        VoteQuestion voteMyQuestion;

        /**
         * The type becomes 0 for "single", 1 for "multi" and 2 for "text"; any other type string
         * keeps 0.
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
                convertView = inflater.inflate(R.layout.view_live_item_full, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvKey = (ColorTextView) convertView.findViewById(R.id.tv_key);
                viewHolder.mTvValue = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // Round selector for type 0 and matrix selector for type 1; type 2 keeps the
            // background from the inflated layout.
            if (type == 0) {
                viewHolder.mTvKey.setBackResource(R.attr.selector_live_round);
            } else if (type == 1) {
                viewHolder.mTvKey.setBackResource(R.attr.selector_live_matrix);
            }

            VoteAnswer voteAnswer = voteMyQuestion.getM_answers().get(positon);
            viewHolder.mTvValue.setText(voteAnswer.getM_strText());
            // Selecting the key switches its selector background, showing whether this answer is
            // currently chosen.
            viewHolder.mTvKey.setSelected(voteAnswer.isM_bChoose());

            return convertView;
        }
    }
}
