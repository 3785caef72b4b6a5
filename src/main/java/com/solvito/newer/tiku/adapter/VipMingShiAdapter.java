/*
 * Binds VipAreaMingShiInfo records to item_vip_mingshi rows, each with a teacher picture, course
 * name and course length. ViewHolder looks up the four views once per inflated row.
 * onBindViewHolder loads the picture through Glide with a rounded-corner transform and sets the
 * two texts. It then installs a click listener that hands the position and row layout to the
 * registered OnItemClickListener.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.VipAreaMingShiInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipMingShiAdapter extends RecyclerView.Adapter<VipMingShiAdapter.ViewHolder> {

    private Activity mContext;
    private List<VipAreaMingShiInfo> list;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, View layout);
    }

    public VipMingShiAdapter(Activity context, List<VipAreaMingShiInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_mingshi, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        // Each bind builds options that wrap GlideRoundTransform(5) as a bitmap transform for the
        // picture loaded below.
        requestOptions = RequestOptions.bitmapTransform(new GlideRoundTransform(5));


        // Glide.with on the application instance ties the load to the application's lifecycle
        // rather than this activity's. into(holder.img) replaces any request still pending on a
        // recycled image view.
        Glide.with(ExamApplication.getInstance()).load(list.get(position).TeacherPic).apply(requestOptions).into(holder.img);
        holder.title.setText(list.get(position).CourseName);
        // The length is followed by the literal "课时", e.g. 24 shows as "24课时".
        holder.keshi.setText(list.get(position).CourseLength + "课时");
        // onClick calls onItemClickListener directly, so setOnItemClickListener must run before
        // the first click.
        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View layout;

        public MyOnClickListener(int position, View layout) {
            this.position = position;
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position, layout);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView keshi;
        RelativeLayout layout;
        ImageView img;

        /**
         * The parameter is the inflated row root, and all four views are found inside it.
         */
        ViewHolder(View imageView) {
            super(imageView);
            layout = (RelativeLayout) imageView.findViewById(R.id.layout);
            img = (ImageView) imageView.findViewById(R.id.img);
            title = (TextView) imageView.findViewById(R.id.title);
            keshi = (TextView) imageView.findViewById(R.id.keshi);
        }

    }
}
