/*
 * Shows a list of teachers taken from the paper response passed in the fragment arguments.
 * initArgs reads the response, and initWidget binds the RecyclerView and gives it a vertical
 * linear layout with dividers. initData builds a TeacherAdapter over the response's teacher list
 * on its first call and only asks the existing adapter to redraw on later calls. Each row is a
 * TeacherViewHolder whose description can be cut to two lines.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MiJuanTeacher;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

import java.util.List;

public class TeacherFragment extends MiJuanBaseFragment {

    @InjectView(R.id.recycler_teacher)
    RecyclerView mTeacherRecycler;

    TeacherAdapter mTeacherAdapter;

    @Override
    protected void initArgs(Bundle arguments) {
        super.initArgs(arguments);
        // The arguments must carry the response under the PAPER_DATA key, because initData reads
        // its teacher list.
        mData = (TongGuanMiJuanResponse) arguments.getSerializable("PAPER_DATA");
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Injection must come before the recycler is configured here, because mTeacherRecycler
        // stays null until then.
        ButterKnife.inject(this,root);

        mTeacherRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTeacherRecycler.addItemDecoration(new CommentFragment.LineDivider(getContext()));
    }

    @Override
    protected void initData() {
        super.initData();

        // Later calls keep the same adapter and notify it, so rows are redrawn from the list
        // passed on the first call.
        if(mTeacherAdapter==null) {
            mTeacherAdapter = new TeacherAdapter(getActivity(),mData.getTeachers());
            mTeacherRecycler.setAdapter(mTeacherAdapter);
        }else {
            mTeacherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_teacher;
    }

    static class TeacherAdapter extends RecyclerAdapter<MiJuanTeacher> {

        /**
         * The flag is read when each holder is created, so setSimpleDesc affects only holders
         * created after it is called.
         */
        private boolean isSimpleDesc = false;

        public TeacherAdapter(Context context, List<MiJuanTeacher> miJuanTeachers) {
            super(context, miJuanTeachers);
        }

        @Override
        protected int getItemViewType(int position, MiJuanTeacher miJuanTeacher) {
            // Every row returns the same layout id as its view type.
            return R.layout.layout_mijuan_teacher_item;
        }

        @Override
        protected RecyclerAdapter.CustomViewHolder<MiJuanTeacher> onCreateViewHolder(View root, int viewType) {
            return new TeacherViewHolder(root,isSimpleDesc);
        }

        public void setSimpleDesc(boolean simpleDesc) {
            isSimpleDesc = simpleDesc;
        }
    }


    static class TeacherViewHolder extends RecyclerAdapter.CustomViewHolder<MiJuanTeacher> {

        @InjectView(R.id.text_teacher_name)
        TextView mTeacherName;
        @InjectView(R.id.text_teacher_level)
        TextView mTeacherLevel;
        @InjectView(R.id.image_portrait)
        ImageView mPortrait;
        @InjectView(R.id.text_teacher_desc)
        TextView mTeacherDesc;

        private boolean mIsSimpleDesc;

        public TeacherViewHolder(View itemView, boolean isSimpleDesc) {
            super(itemView);
            mIsSimpleDesc = isSimpleDesc;
        }

        @Override
        protected void onBind(MiJuanTeacher miJuanTeacher) {
            // Loads the portrait through the shared image loader and fills the three texts from
            // mData.
            ExamApplication.imageLoader.displayImage(mData.getPicUrl(), mPortrait);
            mTeacherName.setText(mData.getTeacherName());
            mTeacherLevel.setText(mData.getTeacherCategory());
            mTeacherDesc.setText(mData.getTeacherInfo());
            // With the flag off, the description keeps whatever line limit the layout sets.
            if(mIsSimpleDesc){
                mTeacherDesc.setMaxLines(2);
            }
        }
    }
}
