/*
 * Renders course schedules in a scroll view as stacked expandable lists, one card per course. Each
 * card groups its rows under up to two headers: type 1 for live sessions taken from CourseDateInfo
 * entries, and type 2 for videos taken from ChapterVodInfo entries. The list variant of
 * notifyDataSetChanged rebuilds one titled card per map entry. The single variant sets isSingle
 * and adds one card with its title hidden, and the inner adapter reads isSingle to pick header
 * backgrounds. onCreateView must run first, because both variants add views to scroll_view_layout,
 * and the optional sliding panel is told which view scrolls.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.download.ChapterVodInfo;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class CourseDateFragment extends Fragment {

    public ListView mListView;
    public ScrollView scroll_view;
    public LinearLayout scroll_view_layout;

    /**
     * Live-session rows last passed to the single-course notifyDataSetChanged. CourseDateAdapter
     * also reads this list, so it is null until that method runs.
     */
    private List<CourseDateInfo> mList;

    /**
     * Group headers reused by the single-course variant, which clears the list first. Each adapter
     * copies the entries in setDate, so clearing here does not change adapters already built.
     */
    ArrayList<ParentInfo> parentList = new ArrayList<ParentInfo>();
    private List<ChapterVodInfo> VipVideoDownloads;

    /**
     * One group header: name is the label shown, and type picks the child source, 1 for the
     * CourseDateInfo list and any other value for the video list.
     */
    class ParentInfo {
        public String name;
        public int type;
    }

    /**
     * Set by the single-course variant and never reset here; the adapter reads it to choose the
     * rounded card backgrounds for headers.
     */
    private boolean isSingle = false;
    private SlidingUpPanelLayout mLayout;

    public CourseDateFragment() {
    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, which leaves
     * mLayout null, so every use of mLayout is null-checked.
     */
    @SuppressLint("ValidFragment")
    public CourseDateFragment(SlidingUpPanelLayout mLayout) {
        this.mLayout = mLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courser_date, null);
        scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);
        scroll_view_layout = (LinearLayout) view.findViewById(R.id.scroll_view_layout);
        // Registers the scroll view with the sliding panel so the panel can coordinate its drag
        // with the content's scroll position.
        if (mLayout != null)
            mLayout.setScrollableView(scroll_view);
        return view;
    }

    /**
     * Each entry must be a HashMap with the keys ShortName (String), CourseQuantity (Integer),
     * VipVideoDownloads and CourseDateInfoList; an entry of any other shape fails a cast.
     */
    public void notifyDataSetChanged(ArrayList<Object> list) {
        try {
            // Clearing first makes each call replace the cards rather than add to them.
            scroll_view_layout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {

                HashMap<String, Object> hashMap = (HashMap<String, Object>) list.get(i);

                String ShortName = (String) hashMap.get("ShortName");
                Integer CourseQuantity = (Integer) hashMap.get("CourseQuantity");
                List<ChapterVodInfo> VipVideoDownloads = (List<ChapterVodInfo>) hashMap.get("VipVideoDownloads");
                List<CourseDateInfo> CourseDateInfoList = (List<CourseDateInfo>) hashMap.get("CourseDateInfoList");

                // These locals shadow the fields of the same names, so each course card gets its
                // own headers and the single-course state is left untouched.
                ArrayList<ParentInfo> parentList = new ArrayList<ParentInfo>();

                // Groups built in each case: no dates but videos gives [video]; dates and videos
                // give [live, video]; dates only gives [live]; neither gives no groups, so the
                // card shows only its title.
                if (CourseDateInfoList == null || CourseDateInfoList.size() == 0) {
                    if (VipVideoDownloads != null && VipVideoDownloads.size() != 0) {
                        ParentInfo parentInfo = new ParentInfo();
                        parentInfo.type = 2;
                        parentInfo.name = "视频";
                        parentList.add(parentInfo);
                    }
                } else {
                    if (VipVideoDownloads != null && VipVideoDownloads.size() != 0) {
                        ParentInfo parentInfo = new ParentInfo();
                        parentInfo.type = 1;
                        parentInfo.name = "直播";
                        parentList.add(parentInfo);
                        ParentInfo parentInfo1 = new ParentInfo();
                        parentInfo1.type = 2;
                        parentInfo1.name = "视频";
                        parentList.add(parentInfo1);
                    } else {
                        ParentInfo parentInfo = new ParentInfo();
                        parentInfo.type = 1;
                        parentInfo.name = "直播";
                        parentList.add(parentInfo);

                    }
                }

                // A fresh adapter for each card; setDate accepts either child list being null.
                ExpandableListAdapter mSubjectTypeAdapter = new ExpandableListAdapter();
                mSubjectTypeAdapter.setDate(parentList, CourseDateInfoList, VipVideoDownloads);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.live_course_table, null);
                MyExpanbleListView expanbleListView = (MyExpanbleListView) view.findViewById(R.id.lv_provice);
                TextView title = (TextView) view.findViewById(R.id.title_name);
                title.setText(ShortName);
                TextView keshi = (TextView) view.findViewById(R.id.keshi);
                // Shows the class-hour count in parentheses; a missing count prints as null.
                keshi.setText("(" + CourseQuantity + "课时)");

                expanbleListView.setAdapter(mSubjectTypeAdapter);

                scroll_view_layout.addView(view);
                // Opens each group so every row is visible. The loop bound is read right after
                // setAdapter, while no group is expanded yet.
                int count = expanbleListView.getCount();
                for (int j = 0; j < count; j++) {
                    expanbleListView.expandGroup(j);
                }

                if (mLayout != null) {
                    mLayout.setScrollableView(scroll_view);
                }
                // Runs for each card, so the view ends at the top after the last one is added.
                scroll_view.smoothScrollTo(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one card for a single course and appends it to scroll_view_layout without removing
     * existing children. It needs onCreateView to have run first.
     */
    public void notifyDataSetChanged(List<CourseDateInfo> listCache, List<ChapterVodInfo> VipVideoDownloads, String name) {
        isSingle = true;
        parentList.clear();
        mList = listCache;
        this.VipVideoDownloads = VipVideoDownloads;

        // Same group rules as the list variant; for example, dates with no videos give one live
        // group.
        if (mList == null || mList.size() == 0) {
            if (VipVideoDownloads != null && VipVideoDownloads.size() != 0) {
                ParentInfo parentInfo = new ParentInfo();
                parentInfo.type = 2;
                parentInfo.name = "视频";
                parentList.add(parentInfo);
            }
        } else {
            if (VipVideoDownloads != null && VipVideoDownloads.size() != 0) {
                ParentInfo parentInfo = new ParentInfo();
                parentInfo.type = 1;
                parentInfo.name = "直播";
                parentList.add(parentInfo);
                ParentInfo parentInfo1 = new ParentInfo();
                parentInfo1.type = 2;
                parentInfo1.name = "视频";
                parentList.add(parentInfo1);
            } else {
                ParentInfo parentInfo = new ParentInfo();
                parentInfo.type = 1;
                parentInfo.name = "直播";
                parentList.add(parentInfo);

            }
        }

        ExpandableListAdapter mSubjectTypeAdapter = new ExpandableListAdapter();
        mSubjectTypeAdapter.setDate(parentList, mList, VipVideoDownloads);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.live_course_table2, null);
        MyExpanbleListView expanbleListView = (MyExpanbleListView) view.findViewById(R.id.lv_provice);
        RelativeLayout title_layout = (RelativeLayout) view.findViewById(R.id.title_layout);
        // The title row is hidden, so the name and the empty class-hour text set below are not
        // shown.
        title_layout.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title_name);
        // name is parsed as HTML, so markup in it is rendered rather than shown literally.
        title.setText(Html.fromHtml(name));
        TextView keshi = (TextView) view.findViewById(R.id.keshi);
        keshi.setText("");

        expanbleListView.setAdapter(mSubjectTypeAdapter);

        scroll_view_layout.addView(view);
        int count = expanbleListView.getCount();
        for (int j = 0; j < count; j++) {
            expanbleListView.expandGroup(j);
        }

        if (mLayout != null) {
            mLayout.setScrollableView(scroll_view);
        }
        scroll_view.smoothScrollTo(0, 0);

    }

    /**
     * Maps the parentList groups to the two child lists by group type. It holds its own copies,
     * which are filled through setDate.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {

        private ArrayList<ParentInfo> parentList = new ArrayList<ParentInfo>();
        private List<CourseDateInfo> mList = new ArrayList<CourseDateInfo>();

        private List<ChapterVodInfo> VipVideoDownloads = new ArrayList<ChapterVodInfo>();

        /**
         * Appends to the adapter's lists, so a second call would duplicate rows. A null list is
         * skipped, which leaves that child list empty.
         */
        public void setDate(ArrayList<ParentInfo> parentList, List<CourseDateInfo> mList, List<ChapterVodInfo> VipVideoDownloads) {
            this.parentList.addAll(parentList);
            // either list may be missing when only live or only video sections exist
            if (mList != null)
                this.mList.addAll(mList);
            if (VipVideoDownloads != null)
                this.VipVideoDownloads.addAll(VipVideoDownloads);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            // Type 1 reads the course dates; every other type reads the videos.
            if (parentList.get(groupPosition).type == 1)
                return mList.get(childPosition);
            else
                return VipVideoDownloads.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows are recycled across both group types, so each branch below resets every field
            // the other branch sets, such as the date icon and the playback marker.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_subject_course_detail_child, null);
                holder.name = (ColorTextView) convertView.findViewById(R.id.name);
                holder.date = (ColorTextView) convertView.findViewById(R.id.date);
                holder.time = (ColorTextView) convertView.findViewById(R.id.time);
                holder.teacher_name = (ColorTextView) convertView.findViewById(R.id.teacher_name);
                holder.huifang = (ColorTextView) convertView.findViewById(R.id.huifang);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int type = parentList.get(groupPosition).type;
            if (type == 1) {

                holder.name.setText(mList.get(childPosition).getSectionName());
                holder.date.setText(mList.get(childPosition).getBeginDateStr());
                holder.time.setText(mList.get(childPosition).getHourStr());
                holder.teacher_name.setText(mList.get(childPosition).getTeacherName());
                // Last live row: with two groups the video group follows, so the row keeps the
                // plain fill. As the only group, it takes the rounded bottom that closes the card.
                if (childPosition >= mList.size() - 1) {

                    if (parentList.size() == 2) {
                        holder.layout.setBackgroundResource(R.color.new_color);
                    } else {
                        holder.layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
                    }

                } else {
                    holder.layout.setBackgroundResource(R.color.new_color);
                }
                // The playback marker appears only when IsPlayBack is exactly 1.
                if (mList.get(childPosition).getIsPlayBack() == 1) {
                    holder.huifang.setVisibility(View.VISIBLE);
                } else {
                    holder.huifang.setVisibility(View.GONE);
                }
                // Live rows show a leading icon on the date. The video branch clears it because a
                // recycled row may still carry it.
                Drawable drawable = getResources().getDrawable(R.drawable.live_time_dip);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.date.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else if (type == 2) {

                holder.name.setText(VipVideoDownloads.get(childPosition).SectionName);
                // The date slot shows the video length with a minute suffix, and the time slot is
                // blanked.
                holder.date.setText(VipVideoDownloads.get(childPosition).VideoDuration + "分");
                holder.time.setText("");

                holder.teacher_name.setText(VipVideoDownloads.get(childPosition).TeacherName);

                // When the video group is present it is always last, so its final row always
                // closes the card with the rounded bottom.
                if (childPosition >= VipVideoDownloads.size() - 1) {

                    holder.layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);

                } else {
                    holder.layout.setBackgroundResource(R.color.new_color);
                }
                holder.huifang.setVisibility(View.GONE);
                holder.date.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            return convertView;
        }

        /**
         * Divides by 60 and rounds up: 125 gives 2 remainder 5, so 3, and 120 gives 2. Any value
         * of 60 or less returns 0 because the branch is skipped.
         */
        int getMinDuration(int Duration) {
            int middle = 0;
            if (Duration > 60) {
                middle = Duration / 60;
                int yu = Duration % 60;
                if (yu > 0)
                    middle = middle + 1;
            }
            return middle;

        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // The child count follows the same type rule as getChild.
            if (parentList.get(groupPosition).type == 1)
                return mList.size();
            else
                return VipVideoDownloads.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parentList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return parentList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_subject_course_detail_group, null);
            }

            ColorTextView tv = (ColorTextView) convertView.findViewById(R.id.name);
            ColorImageView imageView = (ColorImageView) convertView.findViewById(R.id.arrow);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            View line = convertView.findViewById(R.id.line);
            tv.setText(parentList.get(groupPosition).name);

            // In single mode the header backgrounds join the rows into one rounded card. The first
            // header takes the rounded top, and an expanded second header stays flat because its
            // rows continue the card. Outside single mode every expanded header is flat.
            if (isExpanded) {
                imageView.setImageResource(R.drawable.new_arrow_up_gray);
                if (isSingle) {
                    if (parentList.size() == 2) {
                        if (groupPosition == 0) {
                            line.setVisibility(View.GONE);
                            layout.setBackgroundResource(R.drawable.zhibo_list_bg_top);
                        } else {
                            layout.setBackgroundResource(R.drawable.zhibo_list_bg_null);
                        }
                    } else {
                        line.setVisibility(View.GONE);
                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_top);
                    }
                } else {
                    layout.setBackgroundResource(R.drawable.zhibo_list_bg_null);
                }
            } else {

                imageView.setImageResource(R.drawable.new_arrow_down_gray);
                // Collapsed in single mode: with two groups, the second header closes the card
                // with the rounded bottom, and a lone header is rounded all round. Otherwise the
                // last collapsed header (the only one, or the second of two) takes the rounded
                // bottom, and the first of two stays flat.
                if (isSingle) {
                    if (parentList.size() == 2) {
                        if (groupPosition == 0) {
                            line.setVisibility(View.GONE);
                            layout.setBackgroundResource(R.drawable.zhibo_list_bg_top);
                        } else {
                            layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
                        }
                    } else {
                        line.setVisibility(View.GONE);
                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_all);
                    }
                } else {

                    if (parentList.size() == 2) {
                        if (groupPosition == 0) {
                            layout.setBackgroundResource(R.drawable.zhibo_list_bg_null);
                        } else {
                            layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
                        }
                    } else {
                        layout.setBackgroundResource(R.drawable.zhibo_list_bg_bottom);
                    }
                }

            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay fixed because the groups and children do not change
            // after setDate.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            ColorTextView date;
            ColorTextView time;
            ColorTextView name;
            ColorTextView teacher_name;
            ColorTextView huifang;
            RelativeLayout layout;
        }
    }

    /**
     * List adapter over the fragment's mList that shows the date, the hours and a
     * teacher-and-section line. getCount needs mList to have been set by the single-course
     * notifyDataSetChanged.
     */
    class CourseDateAdapter extends BaseAdapter {

        class ViewHolder {
            TextView BeginDateStr;
            TextView HourStr;
            TextView Teacher_Section;
        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_course_data_item, null);
                viewHolder = new ViewHolder();
                viewHolder.BeginDateStr = (TextView) contentView.findViewById(R.id.BeginDateStr);
                viewHolder.HourStr = (TextView) contentView.findViewById(R.id.HourStr);
                viewHolder.Teacher_Section = (TextView) contentView.findViewById(R.id.Teacher_Section);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            CourseDateInfo courseDateInfo = mList.get(position);
            viewHolder.BeginDateStr.setText(courseDateInfo.getBeginDateStr());
            viewHolder.HourStr.setText(courseDateInfo.getHourStr());
            // Joins the teacher and the section with a dash; for example, teacher A and section 3
            // give "A - 3".
            viewHolder.Teacher_Section.setText(courseDateInfo.getTeacherName() + " - " + courseDateInfo.getSectionName());

            return contentView;
        }

    }
}
