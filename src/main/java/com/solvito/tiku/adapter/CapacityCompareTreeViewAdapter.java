/*
 * Binds each capability comparison record to a list row showing its caption, a previous and a
 * current star rating, and an arrow for the direction of change. Rows are inflated from the layout
 * id given to the constructor and recycled through a holder kept in the view tag, so child views
 * are looked up only once per inflated row.
 */
package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class CapacityCompareTreeViewAdapter extends ArrayAdapter<CapabilityReportCompareInfo> {
	// 在初始化时获取
	private Context mContext;
	// 资源ID
	private int viewResourceId;
	private LayoutInflater mInflater;
	private List<CapabilityReportCompareInfo> mTreeElementList;

	// 缓存对象
	class ViewHolder {
		TextView captionName;
		ImageView icon;
		View ivLine;
		RatingBar ratingBarLast;
		RatingBar ratingCurrent;
		ImageView ivArrows;
		TextView horLine;
	}

	public CapacityCompareTreeViewAdapter(Context context, int textViewResourceId, List<CapabilityReportCompareInfo> mList) {
		super(context, textViewResourceId, mList);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mTreeElementList = mList;
		this.viewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so one is inflated and its
		// children cached; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(viewResourceId, null);

			holder = new ViewHolder();
			holder.captionName = (TextView) convertView.findViewById(R.id.caption_name);
			holder.icon = (ImageView) convertView.findViewById(com.baidu.fsg.api.R.id.icon);
			holder.ivLine = convertView.findViewById(com.baidu.fsg.api.R.id.line1);
			holder.ratingBarLast = (RatingBar) convertView.findViewById(R.id.rating_last);
			holder.ratingCurrent = (RatingBar) convertView.findViewById(R.id.rating_current);
			holder.ivArrows = (ImageView) convertView.findViewById(R.id.iv_arrows);
			holder.horLine = (TextView) convertView.findViewById(R.id.line4);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CapabilityReportCompareInfo mTreeElement = this.mTreeElementList.get(position);

		holder.captionName.setText(mTreeElement.getCapabilityName());

		// 是否需要显示 竖线
		if (!mTreeElement.isIsLastSliding()) {
			holder.ivLine.setVisibility(View.GONE);
		} else {
			holder.ivLine.setVisibility(View.GONE);
		}

		// The arrow points down only when the earlier count is strictly larger; equal counts, such
		// as 3 before and 3 now, show the up arrow.
		if (mTreeElement.getBeforeStarCount() > mTreeElement.getCurrentStarCount()) {
			holder.ivArrows.setImageResource(R.drawable.arrow_down);
		} else {
			holder.ivArrows.setImageResource(R.drawable.arrow_up);
		}

		holder.ratingBarLast.setRating(mTreeElement.getBeforeStarCount());
		holder.ratingCurrent.setRating(mTreeElement.getCurrentStarCount());

		holder.icon.setImageResource(R.drawable.new_indicator);

		return convertView;

	}
}
