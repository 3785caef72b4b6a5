/*
 * Renders a list of course videos as RecyclerView rows that show each video's download state and
 * progress, and that switch into a selection mode for deleting downloads. onBindViewHolder reads
 * each video's download record from DataSetVadio and picks the icon, status text and progress for
 * that record's status. It also stores the bound holder in progressCache under the video id.
 * setProgress later uses that cache to push live progress into the row without redrawing the whole
 * list. The hosting activity toggles selection mode through notifySetChangeV and is told about
 * check-box changes through refreshSelectDelViewState.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.test_activity.TongGuanDownloadActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.wantiku.R;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongGuanDownloadAdapter extends RecyclerView.Adapter<TongGuanDownloadAdapter.ViewHolder> {
    private List<MiJuanVedioInfo> list;
    private Activity mContext;
    /**
     * Selection-mode flag. When true, rows with a download record show the check box in place of
     * the download controls, and rows without one hide the download button. It changes only
     * through notifySetChangeV.
     */
    private boolean isBianJiState;
    /**
     * Prints a size with two decimals and at least one integer digit. For example, a CourseSize of
     * 2048 divided by 1024 gives 2, printed as "2.00", and the row shows "2.00M".
     */
    private final DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Maps a video id to a soft reference to the holder last bound to that video. onBindViewHolder
     * fills it and setProgress reads it. Because the references are soft, the holders can still be
     * garbage collected, so a lookup may return null.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
    private List<DownloadInfo> downloadingInfos;


    /**
     * Called with the row position when down_btn is clicked. It must be set before any click,
     * because MyOnClickListener calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Called with the row position when down_icon or member_layout is clicked. Like the first
     * listener, it must be set before a click happens.
     */
    private OnItemClickListener onItemClickListener1;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener, OnItemClickListener onItemClickListener1) {
        this.onItemClickListener = onItemClickListener;
        this.onItemClickListener1 = onItemClickListener1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the adapter position captured at bind time. Every bind creates a fresh instance, so a
     * recycled view always reports its current row.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private  int position;

        public MyOnClickListener(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v,position);
        }
    }

    private class MyOnClickListener1 implements View.OnClickListener {
        private  int position;

        public MyOnClickListener1(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener1.onItemClick(v,position);
        }
    }

    public TongGuanDownloadAdapter(Activity context, List<MiJuanVedioInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_download, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A row takes one of two layouts. A video with a download record shows status, progress
        // and the check box. A video without one shows its size and a download button.
        final MiJuanVedioInfo info=list.get(position);
        holder.title.setText(list.get(position).VideoName);
        if (DataSetVadio.hasDownloadInfo(info.VideoId)){
            holder.down_btn.setVisibility(View.GONE);
            holder.download_layout.setVisibility(View.VISIBLE);
            // Not null here, because hasDownloadInfo was checked just above for the same VideoId.
            final DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(info.VideoId);
            // status: 400 finished, 200 downloading, 300 paused, 100 waiting
            if (downloadInfo.getStatus() == 400) {
                holder.down_icon.setImageResource(R.drawable.new_icon_play1);
                holder.down_status.setText("播放");
                holder.down_status.setTextColor(mContext.getResources().getColorStateList(R.color.new_head_bg));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(100);
                holder.size.setText(downloadInfo.getProgressText());
            } else if (downloadInfo.getStatus() == 200) {
                holder.down_icon.setImageResource(R.drawable.chapter_download1);
                holder.down_status.setText("下载中");
                holder.down_status.setTextColor(Color.parseColor("#999999"));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(downloadInfo.getProgress());
                holder.size.setText(downloadInfo.getProgressText());
            } else if (downloadInfo.getStatus() == 300) {
                holder.down_icon.setImageResource(R.drawable.chapter_pause1);
                holder.down_status.setText("已暂停");
                holder.down_status.setTextColor(Color.parseColor("#999999"));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(downloadInfo.getProgress());
                holder.size.setText(downloadInfo.getProgressText());
            } else if (downloadInfo.getStatus() == 100) {
                holder.down_icon.setImageResource(R.drawable.chapter_wait);
                holder.down_status.setText("等待中");
                holder.down_status.setTextColor(Color.parseColor("#999999"));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(downloadInfo.getProgress());
                holder.size.setText(downloadInfo.getProgressText());
            }else{
                holder.down_btn.setVisibility(View.VISIBLE);
                holder.download_layout.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.size.setText(df.format(list.get(position).CourseSize / 1024) + "M");
            }
            // The selection state lives on the shared DownloadInfo and not on the holder, so it
            // survives recycling and rebinds.
            if (downloadInfo.isSelectState()) {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                holder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
            }
            // In edit mode the check box takes the place of the download status controls.
            if (isBianJiState) {
                holder.imCheckSelect.setVisibility(View.VISIBLE);
                holder.download_layout.setVisibility(View.GONE);
            } else {
                holder.imCheckSelect.setVisibility(View.GONE);
                holder.download_layout.setVisibility(View.VISIBLE);
            }

            // Registers this holder so setProgress can update it. When the holder is later rebound
            // to another video, the old entry stays in the map, and setProgress rejects it by
            // comparing the holder's current video id.
            progressCache.put(downloadInfo.getVideoId(), new SoftReference<ViewHolder>(holder));
            holder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the record's selection and redraws every row so the check icon
                    // updates. It then notifies the activity, which requires mContext to be a
                    // TongGuanDownloadActivity or the cast fails.
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((TongGuanDownloadActivity) mContext).refreshSelectDelViewState();
                }
            });
        }else{
            // Without a download record the row shows the file size and a download button. Edit
            // mode hides the button because such rows cannot be selected for deletion.
            holder.down_btn.setVisibility(View.VISIBLE);
            holder.download_layout.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.size.setText(df.format(list.get(position).CourseSize / 1024) + "M");
            if (isBianJiState){
                holder.down_btn.setVisibility(View.GONE);
            }else{
                holder.down_btn.setVisibility(View.VISIBLE);
            }
            holder.imCheckSelect.setVisibility(View.GONE);
        }
        // Listeners are attached on every bind so that they always carry this row's position.
        holder.down_btn.setOnClickListener(new MyOnClickListener(position));
        holder.down_icon.setOnClickListener(new MyOnClickListener1(position));
        holder.member_layout.setOnClickListener(new MyOnClickListener1(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Switches selection mode on or off and redraws all rows so the check boxes and download
     * controls swap.
     */
    public void notifySetChangeV(boolean isedit) {
        isBianJiState = isedit;
        notifyDataSetChanged();
    }

    public void setDownloadInfo(List<DownloadInfo> downloadInfos) {
        this.downloadingInfos = downloadInfos;
        notifyDataSetChanged();
    }

    /**
     * 更新缓存中的下载进度
     */
    public void setProgress(DownloadInfo downloadInfo,String videoId) {
        // Both the cache entry and the soft reference can be missing. The first is missing when
        // the video was never bound, the second when its holder was collected. In either case no
        // view is updated.
        SoftReference<ViewHolder> softProgressBar = progressCache.get(videoId);
        if (softProgressBar == null) {
            return;
        }
        ViewHolder viewHolder = softProgressBar.get();
        if (viewHolder == null){
            return;
        }
        // A recycled holder may now show another video, so skip it unless it still shows this one.
        int pos = viewHolder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION || pos >= list.size() || !videoId.equals(list.get(pos).VideoId)) {
            return;
        }
        // Views are written only when the stored progress differs from what the bar already shows,
        // so repeated identical updates cost nothing. The progress text is kept in step with the
        // bar.
        if (downloadInfo.getProgress() != viewHolder.progress.getProgress()) {
            viewHolder.progress.setProgress(downloadInfo.getProgress());
            viewHolder.size.setText(downloadInfo.getProgressText());
        }
    }

    /**
     * Caches the child views of item_tongguan_download so that binding does not repeat the
     * findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView size;
        ColorImageView imCheckSelect;
        TextView down_btn;
        LinearLayout download_layout;
        ImageView down_icon;
        TextView down_status;
        ProgressBar progress;
        LinearLayout member_layout;

        ViewHolder(View itemView) {
            super(itemView);
            member_layout = itemView.findViewById(R.id.member_layout);
            imCheckSelect = itemView.findViewById(R.id.im_check_select);
            title = (TextView) itemView.findViewById(R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
            down_btn = (TextView) itemView.findViewById(R.id.down_btn);
            download_layout = (LinearLayout) itemView.findViewById(R.id.download_layout);
            down_icon = (ImageView) itemView.findViewById(R.id.down_icon);
            down_status = (TextView) itemView.findViewById(R.id.down_status);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }
}
