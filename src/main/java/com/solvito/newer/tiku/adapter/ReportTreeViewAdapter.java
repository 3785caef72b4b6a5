/*
 * Shows a collapsible tree of TreeElementInfo nodes in a ListView by keeping only the visible
 * nodes in a flat list, in display order. getView draws each row's connector lines, fold icon,
 * progress, star rating and counts, and attaches a click listener to the icon and to the row's
 * control area. A click on a node with children calls notifyExapanded. That method inserts the
 * node's children after it or removes its deeper descendants, renumbers the stored positions and
 * calls notifyDataSetChanged. The list passed in is edited in place, so the caller sees the same
 * changes.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

public class ReportTreeViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<TreeElementInfo> treeElementList;

    public ReportTreeViewAdapter(Context context, List<TreeElementInfo> mList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        treeElementList = mList;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row, and the holder is kept in the view's tag for
        // reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_report_adapter_item, null);
            holder = new ViewHolder();
            holder.caption = (TextView) convertView.findViewById(R.id.caption);
            holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
            holder.IvLine1 = convertView.findViewById(R.id.line1);
            holder.IvLine2 = convertView.findViewById(R.id.line2);
            holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
            holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.framControl = convertView.findViewById(R.id.fram_control);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TreeElementInfo treeElement = treeElementList.get(position);
        TreeElementInfo treeElement1 = null;
        // The next node, or null for the last row. It decides whether a collapsed lower-level row
        // ends its branch.
        if (treeElementList.size() - 1 > position) {
            treeElement1 = treeElementList.get(position + 1);
        }
        // A top-level (SiteLevel 1) row never shows the upper connector, while a deeper row always
        // does. A deeper row's lower connector is hidden only when the row is collapsed and is
        // either the last row or followed by a top-level row. Later cases overwrite earlier ones.
        if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        if (treeElement.SiteLevel != 1) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded() && (treeElement1 == null || treeElement1.SiteLevel == 1)) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // This runs after all the cases above, so Line3 is GONE on every row.
        holder.Line3.setVisibility(View.GONE);

        // Nodes with children get an expanded or folded icon in a top-level or deeper variant, and
        // leaves get the plain indicator. A guide node (getIsGuide() == 1) overrides all of these.
        if (treeElement.isHasChild()) {
            if (treeElement.isExpanded()) {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_expand);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_expand);
                }
            } else {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_fold);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_fold);
                }
            }
        } else {
            holder.icon.setImageRes(R.attr.new_indicator);
        }

        if (treeElement.getIsGuide() == 1) {
            holder.icon.setImageRes(R.attr.new_learning_guide);
        }

        int userTotalQuestions = treeElement.getUserTotalQuestions();
        int totalQuestions = treeElement.getTotalQuestions();
        String strQuantity = String.format(context.getString(R.string.tv_quantity), userTotalQuestions, totalQuestions);

        // The divisor is floored at 1 to avoid division by zero. For example, 30 of 120 gives 25,
        // and 0 total questions gives userTotalQuestions * 100.
        holder.progressBar.setProgress(userTotalQuestions * 100 / Math.max(totalQuestions, 1));

        int startCount = GetStars(treeElement.getStartCount());
        holder.ratingBar.setRating(startCount);
        holder.quantity.setText(strQuantity);
        holder.caption.setText(treeElement.getExamSiteName());

        // Both listeners take the node's stored position, not the row index, so they rely on
        // notifyExapanded keeping setPosition in step with list indexes.
        holder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, treeElement.getPosition()));
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, treeElement.getPosition()));
        return convertView;
    }

    /**
     * Maps a 0..100 score to stars in bands of 20: 1-20 gives 1, 55 gives 3, and 81-100 gives 5.
     * Zero, negative values and values over 100 give 0.
     */
    private int GetStars(int data) {
        int startCount = 0;
        if (data != 0) {
            if (data > 0 && data <= 20) {
                startCount = 1;
            } else if (data > 20 && data <= 40) {
                startCount = 2;
            } else if (data > 40 && data <= 60) {
                startCount = 3;
            } else if (data > 60 && data <= 80) {
                startCount = 4;
            } else if (data > 80 && data <= 100) {
                startCount = 5;
            }
        }
        return startCount;
    }

    public class TreeElementIconClickListener implements View.OnClickListener {

        private Context context;
        private List<TreeElementInfo> treeElementList;
        private ReportTreeViewAdapter treeViewAdapter;
        private int position;

        public TreeElementIconClickListener(Context mContext, List<TreeElementInfo> treeElementList, ReportTreeViewAdapter mTreeViewAdapter, int position) {
            this.context = mContext;
            this.treeElementList = treeElementList;
            this.treeViewAdapter = mTreeViewAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A leaf node only shows its name in a toast, while a node with children toggles open
            // or closed.
            if (!treeElementList.get(position).isHasChild()) {
                MyToast.show(context, treeElementList.get(position).getExamSiteName(), Toast.LENGTH_SHORT);
            } else {
                notifyExapanded(position);
            }
        }
    }


    public void notifyExapanded(int position) {
        // Positions at or past the end of the list are ignored.
        if (treeElementList.size() > position) {
            if (treeElementList.get(position).isExpanded()) {
                treeElementList.get(position).setExpanded(false);
                TreeElementInfo element = (TreeElementInfo) treeElementList.get(position);
                ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
                // Descendants are the consecutive rows after the node that have a higher level, so
                // collapsing removes grandchildren as well as direct children.
                int i = position + 1;
                while ((i < treeElementList.size()) && (element.getLevel() < treeElementList.get(i).getLevel())) {
                    temp.add(treeElementList.get(i));
                    i++;
                }
                // removeAll matches by equals, so every occurrence of a collected node leaves the
                // list.
                treeElementList.removeAll(temp);

                // Only nodes after the toggled one move, so renumbering starts at position + 1.
                for (i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
                notifyDataSetChanged();
            } else {
                TreeElementInfo obj = treeElementList.get(position);
                obj.setExpanded(true);
                int level = obj.getLevel();
                int nextLevel = level + 1;
                // The cast requires getChildList to return an ArrayList.
                ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
                for (int i = 0; i < tempList.size(); i++) {
                    TreeElementInfo ele = tempList.get(i);
                    // Children are re-levelled under their parent and reset to collapsed, so
                    // re-expanding shows only direct children. For example, expanding position 2
                    // with three children puts them at 3, 4 and 5 and moves the old row 3 to 6.
                    ele.setLevel(nextLevel);
                    ele.setExpanded(false);
                    treeElementList.add(position + i + 1, ele);
                }

                for (int i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return treeElementList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the node.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;
        ColorImageView icon;
        RatingBar ratingBar;
        ProgressBar progressBar;
        TextView quantity;
        TextView caption;
        View framControl;
    }
}
