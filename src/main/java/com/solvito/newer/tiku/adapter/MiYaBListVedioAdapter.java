/*
 * Binds each CourseInfo's VideoName into an item_tongguan_vedio row. As with the paper rows, all
 * rows are open or greyed out together, by courseOnlineTime through MiYaBListAdapter.isOnline.
 * Open rows choose their play icon by privilege 13. Apart from that, each row shows the downloaded
 * label only when three things hold for its VideoId: the MediaUtil file exists, DataSetVadio has a
 * record, and that record is in state 400. Taps on the icon or the row reach the listener with the
 * position in either state.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MiYaBListFragment;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The video rows of MiYaBListFragment, drawn like TongGuanVedioAdapter's rows (with the
 * downloaded badge); all of them open at the CourseOnlineTime the fragment hands in.
 */
public class MiYaBListVedioAdapter extends RecyclerView.Adapter<MiYaBListVedioAdapter.ViewHolder> {
    private List<MiYaBListFragment.CourseInfo> list;
    private OnItemClickListener onItemClickListener;
    /**
     * The setter does not refresh the list; set the time before binding.
     */
    private String courseOnlineTime;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MiYaBListVedioAdapter(List<MiYaBListFragment.CourseInfo> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCourseOnlineTime(String courseOnlineTime) {
        this.courseOnlineTime = courseOnlineTime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_vedio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MiYaBListFragment.CourseInfo video = list.get(position);
        holder.title.setText(video.VideoName);
        // Both branches set the icon and the title colour, so a recycled row keeps nothing from
        // the video it showed before.
        if (MiYaBListAdapter.isOnline(courseOnlineTime)) {
            holder.icon.setImageResource(VipUtils.hasPrivilege(13) ? R.drawable.new_vip_icon_play
                    : R.drawable.new_icon_play2);
            holder.title.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.icon.setImageResource(R.drawable.new_chapter_play_icon2);
            holder.title.setTextColor(Color.parseColor("#cccccc"));
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        };
        // The icon and the row share one listener, so both report the same position.
        holder.icon.setOnClickListener(click);
        holder.contentView.setOnClickListener(click);
        // 400: download finished
        boolean downloaded = MediaUtil.getVadioFile(video.VideoId).exists()
                && DataSetVadio.hasDownloadInfo(video.VideoId)
                && DataSetVadio.getDownloadStateById(video.VideoId) == 400;
        // The label is set on every bind, so a recycled row cannot keep another video's badge; a
        // file without a record, or a record in any other state, shows no badge.
        holder.downloaded.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        TextView title;
        ImageView icon;
        TextView downloaded;

        ViewHolder(View itemView) {
            super(itemView);
            contentView = (RelativeLayout) itemView.findViewById(R.id.contentView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            downloaded = (TextView) itemView.findViewById(R.id.downloaded);
        }
    }
}
