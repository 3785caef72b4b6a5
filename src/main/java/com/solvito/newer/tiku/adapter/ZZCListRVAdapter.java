/*
 * Shows the name of each ExamSubject in a RecyclerView row and styles exactly one row, the one
 * whose index equals currentPosition, as selected. The selected row gets a visible underline and
 * #333333 bold text at 16.32sp. Every other row gets an invisible underline and #999999 regular
 * text at 14.4sp. Callers move the selection with setCurrentPosition and swap the data with
 * setList, and each of these rebinds all rows. A tap on a row's layout reaches the
 * OnItemClickListener through a MyOnClickListener created at bind time, which carries the bound
 * position.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.wantiku.R;

import java.util.List;

public class ZZCListRVAdapter extends RecyclerView.Adapter<ZZCListRVAdapter.ViewHolder> {

    private Activity mContext;
    private List<ExamSubject> list;
    /**
     * Index of the selected row. It starts at 0, so the first row is styled as selected until a
     * caller picks another.
     */
    private int currentPosition = 0;

    public ZZCListRVAdapter(Activity context, List<ExamSubject> list) {
        mContext = context;
        this.list = list;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // A full refresh is used because both the previously selected row and the newly selected
        // row need restyling.
        notifyDataSetChanged();
    }

    // 声明接口变量
    private OnItemClickListener onItemClickListener;

    // 声明自定义的接口
    public interface OnItemClickListener {
        void onItemClick(View v, int position, View itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setList(List<ExamSubject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ziliao_head_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A blank or null exam name is shown as an empty string, so a recycled row never keeps the
        // previous item's title.
        ExamSubject examSubject = list.get(position);
        if (!TextUtils.isEmpty(examSubject.getExamName())) {
            holder.title.setText(examSubject.getExamName());
        } else {
            holder.title.setText("");
        }
        // A new listener is attached on every bind and replaces the one from the row's previous
        // item, so the position reported on tap is the one just bound.
        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));
        // Both branches set all four attributes because rows are recycled, and any attribute left
        // out would carry over from whatever item the view showed before.
        if (currentPosition == position) {
            holder.line.setVisibility(View.VISIBLE);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.32f);
        } else {
            holder.line.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(Color.parseColor("#999999"));
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView title;
        View line;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.line);
        }
    }


    /**
     * 适用于RecyclerView中item点击事件，注意事项
     **/
    private class MyOnClickListener implements View.OnClickListener {

        private int position;
        private View itemView;

        public MyOnClickListener(int position, View itemView) {
            this.position = position;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // Forwards the clicked view, the position captured at bind time and the row layout.
            // The listener must already have been set through setOnItemClickListener.
            onItemClickListener.onItemClick(v, position, itemView);
        }
    }

}
