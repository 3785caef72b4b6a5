/*
 * Row holders for the course score list, grouped as nested classes of an interface, which makes
 * them implicitly public and static. Both look up the same name and score text views once in the
 * constructor and bind the exam name and score the same way. Only the body holder can limit the
 * name to a fixed number of lines.
 */
package com.solvito.newer.tiku.scoreinquire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.scoreinquire.CourseScore;
import com.solvito.wantiku.R;

public interface CourseScoreViewHolder {

    /**
     * Heading row: shows the exam name and score of a CourseScore whose type is not 1.
     */
    class CourseScoreTitleViewHolder extends RecyclerAdapter.CustomViewHolder<CourseScore> {

        private Context mContext;
        private TextView mTextCourseName;
        private TextView mTextCourseScore;

        public CourseScoreTitleViewHolder(View itemView, Context context) {
            super(itemView);
            mContext =context;
            mTextCourseName = (TextView) itemView.findViewById(R.id.text_course_name);
            mTextCourseScore = (TextView) itemView.findViewById(R.id.text_course_score);
        }

        @Override
        protected void onBind(CourseScore courseScore) {
            mTextCourseName.setText(courseScore.getExamName());
            // Joining the score to an empty string passes text to setText; if the score is an int,
            // passing it directly would pick the overload that treats the number as a string
            // resource id.
            mTextCourseScore.setText("" + courseScore.getScore());
        }
    }

    /**
     * Regular score row, used for items of type 1 and for any unknown view type.
     */
    class CourseScoreBodyViewHolder extends RecyclerAdapter.CustomViewHolder<CourseScore> {

        private Context mContext;
        private TextView mTextCourseName;
        private TextView mTextCourseScore;

        public CourseScoreBodyViewHolder(View itemView, Context context) {
            super(itemView);
            mContext =context;
            mTextCourseName = (TextView) itemView.findViewById(R.id.text_course_name);
            mTextCourseScore = (TextView) itemView.findViewById(R.id.text_course_score);
        }

        @Override
        protected void onBind(CourseScore courseScore) {
            mTextCourseName.setText(courseScore.getExamName());
            mTextCourseScore.setText("" + courseScore.getScore());
        }

        public void setTextMaxLine(int line){
            mTextCourseName.setMaxLines(line);
            mTextCourseName.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
