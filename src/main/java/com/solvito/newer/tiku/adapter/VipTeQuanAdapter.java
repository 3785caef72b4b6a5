/*
 * Binds MemberNewInfo records to item_vip_tequan rows, each with an icon and a title. It can show
 * a leading run of items with their normal icon and the rest with an alternate one. The cutoff
 * index mPosition comes from the constructor or setTeQuanList, which also swaps the list and
 * triggers a full rebind. onBindViewHolder compares each row's index to the cutoff, and clicks are
 * forwarded to the OnItemClickListener set by the caller.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class VipTeQuanAdapter extends RecyclerView.Adapter<VipTeQuanAdapter.ViewHolder> {

    private Activity mContext;
    private List<MemberNewInfo> list;
    /**
     * Cutoff index; a negative value means every row shows getIconUrl.
     */
    private int mPosition = -1;

    public VipTeQuanAdapter(Activity context, List<MemberNewInfo> list, int position) {
        this.mContext = context;
        this.list = list;
        this.mPosition = position;
    }

    /**
     * Replaces the list and cutoff together before notifyDataSetChanged, so every visible row is
     * rebound against the new pair.
     */
    public void setTeQuanList(List<MemberNewInfo> list, int position) {
        this.list = list;
        this.mPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, View layout);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_tequan, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MemberNewInfo info = list.get(position);
        // With mPosition 3, rows 0 to 2 load getIconUrl and rows 3 onward load getInvalidIcon.
        // With mPosition -1, or any negative value, all rows load getIconUrl.
        if (mPosition < 0) {
            ExamApplication.imageLoader.displayImage(info.getIconUrl(), holder.img, Utils.optionAd);
        } else {
            if (position < mPosition) {
                ExamApplication.imageLoader.displayImage(info.getIconUrl(), holder.img, Utils.optionAd);
            } else {
                ExamApplication.imageLoader.displayImage(info.getInvalidIcon(), holder.img, Utils.optionAd);
            }
        }

        // An empty or null name sets an empty title, so a recycled holder does not keep the
        // previous row's text.
        if (!TextUtils.isEmpty(info.getPrivilegeName())) {
            holder.title.setText(info.getPrivilegeName());
        } else {
            holder.title.setText("");
        }
        // The listener holds this bind's position. onClick calls onItemClickListener directly, so
        // a listener must be registered before any tap.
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
        LinearLayout layout;
        ImageView img;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            img = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.title);
        }

    }
}
