/*
 * Splits a list of menu entries into pages of eight and serves each page to a ViewPager as a
 * GridView of icon cells. instantiateItem takes the page's slice of the cached list. It draws each
 * cell's label, icon and corner badge from the entry's type and from app-wide state in
 * ExamApplication and shared preferences, and routes a tap through a switch on that type to the
 * matching screen. Tapping two of the types writes preference flags that hide their badges the
 * next time cells are drawn. After setList, notifyDataSetChanged loads a counter that makes
 * getItemPosition report every page as gone, so the pager rebuilds all pages from the new list.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.newer.tiku.test_activity.NewPaperHistoryActivity;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.PastExamExplainActivity;
import com.solvito.newer.tiku.test_activity.RecordsActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.TrainBookActivity;
import com.solvito.newer.tiku.tools.BitmapManager;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * Inflates both the page layout and every grid cell inside it.
     */
    private LayoutInflater inflater;
    /**
     * Kept as an Activity rather than a plain Context because the tap handlers call
     * overridePendingTransition and startActivityForResult on it.
     */
    private Activity context;
    /**
     * 记录现在又几个子view是需要更新的
     */
    private int mChildCount = 0;
    /**
     * The full, unpaged list of entries: page p shows indices 8p to 8p+7. setList swaps this
     * reference, and pages already built keep the slice they were created with until the pager
     * rebuilds them.
     */
    private List<SlidingMenuContentInfo> listMockInfoListCache;

    /**
     * Besides storing its arguments, sets ExamApplication.hasTongGuanBtn to whether any entry has
     * type 500, stopping at the first match. Only the constructor does this, so a list later
     * passed to setList does not change the flag.
     */
    public BannerAdapter(LayoutInflater inflater, Activity context,
                         List<SlidingMenuContentInfo> listMockInfoList) {
        Log.v("position", "BannerAdapter -- listMockInfoList :: " + listMockInfoList.size());
        this.inflater = inflater;
        this.context = context;
        listMockInfoListCache = listMockInfoList;
        // The reset comes before the search so the value left by an earlier adapter never carries
        // over when this list has no type 500 entry, including when the list is empty.
        ExamApplication.hasTongGuanBtn = false;
        if (listMockInfoListCache == null || listMockInfoListCache.size() <= 0) {
            return;
        }
        for (int i = 0; i < listMockInfoListCache.size(); i++) {
            if (listMockInfoListCache.get(i).getType() == 500) {
                ExamApplication.hasTongGuanBtn = true;
                return;
            }
        }

    }

    @Override
    public int getCount() {
        int size;
        // A null list yields zero pages, so the pager never calls instantiateItem while the list
        // is null.
        if (listMockInfoListCache == null) {
            size = 0;
            return size;
        }
        // Ceiling of size / 8. Example: 17 entries give 16 / 8 + 1 = 3 pages, 8 give 1 and 9 give
        // 2. An empty, non-null list gives -1 / 8 + 1 = 1 because Java integer division truncates
        // toward zero, so the pager shows one page with an empty grid.
        size = (listMockInfoListCache.size() - 1) / 8 + 1;

        Log.v("position", "size :: " + size);
        return size;

    }

    /**
     * Replaces the entries and goes through the overridden notifyDataSetChanged below, which
     * forces every existing page to be rebuilt rather than reused.
     */
    public void setList(List<SlidingMenuContentInfo> listMockInfoList) {
        Log.v("position", "setList -- listMockInfoList.size() :: "
                + listMockInfoList.size());
        listMockInfoListCache = listMockInfoList;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's own root View as its key, so the two match only by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the layout params of the XML root are ignored; the addView
        // call at the end supplies match-parent width and height instead.
        View view = inflater.inflate(R.layout.new_item_banner, null);
        // subList returns a view backed by the cached list, not a copy. Example: page 2 of 17
        // entries spans indices 16 to 17, a single cell. The min call keeps the last, partly
        // filled page from running past the end of the list.
        final List<SlidingMenuContentInfo> list = listMockInfoListCache.subList(position * 8,
                Math.min(position * 8 + 8, listMockInfoListCache.size()));
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // A new anonymous adapter is built for each page and bound to that page's slice, so
        // positions inside it are local to the slice and run from 0 to at most 7.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the index, not the entry. The click listener reads entries from the
                // slice directly, so nothing here depends on getItem.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // The same entry is also re-read below through list.get(position); both refer to
                // the slice of the current page.
                final SlidingMenuContentInfo info = list.get(position);
                Log.v("position", "position :: " + position);
                // Recycling pattern: a new cell is inflated and its children looked up once, then
                // kept in the cell's tag. A recycled cell still shows whatever text, image and
                // badge visibility it had last, so every branch below sets each of them again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.new_item_grid, null);
                    holder = new ViewHolder();
                    holder.mIvPic = (ColorImageView) convertView.findViewById(R.id.comm_iv);
                    holder.re_View = (RelativeLayout) convertView.findViewById(R.id.re_View);
                    holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
                    holder.new_sales_promotion_icon = (ColorImageView) convertView
                            .findViewById(R.id.new_sales_promotion_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                int resid;
                // Default label; for type 160 the next check replaces it.
                holder.mTvName.setText(list.get(position).getName());

                if (list.get(position).getType() == 160) {
                    // The label becomes 我的会员 only when VipPrivilege exists, reports a subject
                    // config, has a VIP level above zero and has zero or more remaining days;
                    // otherwise it is 会员中心. Example: level 2 with 0 days left reads 我的会员, and
                    // level 0 reads 会员中心 whatever the days.
                    if (ExamApplication.VipPrivilege == null || !ExamApplication.VipPrivilege.getHasSubjectConfig() || ExamApplication.VipPrivilege.getUserVipLevel() <= 0 || ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        holder.mTvName.setText("会员中心");
                    } else {
                        holder.mTvName.setText("我的会员");
                    }
                }
                // The base icon is looked up from the type. The type 500 branch or a remote image
                // below may replace it.
                resid = BitmapManager.getInstance().getNormaDrawable(
                        list.get(position).getType());
                holder.mIvPic.setImageRes(resid);
                if(list.get(position).getType() == 500){
                    // For type 500 the icon further depends on VersionConfig.getSubjectParent().
                    // One value selects icon_tg2_1000, a fixed set of other values selects
                    // icon_tg2_200, and any other value keeps the icon from BitmapManager.
                    if(VersionConfig.getSubjectParent() ==804){
                        holder.mIvPic.setImageRes(R.attr.icon_tg2_1000);
                    }else if(VersionConfig.getSubjectParent() ==8||VersionConfig.getSubjectParent() == 532|| VersionConfig.getSubjectParent() ==58|| VersionConfig.getSubjectParent() ==435||VersionConfig.getSubjectParent() ==443||VersionConfig.getSubjectParent() == 795||VersionConfig.getSubjectParent() == 515||VersionConfig.getSubjectParent() == 649){
                        holder.mIvPic.setImageRes(R.attr.icon_tg2_200);
                    }
                }
                Log.v("ExamIconUrl", "ExamIconUrl:: " + list.get(position).getExamIconUrl() + ",NAME = " + list.get(position).getName());
                // A non-empty URL loads a remote image into the same view through the shared image
                // loader. A null URL also takes this branch, because "".equals(null) is false;
                // only an exact empty string falls through to the local icon.
                if (!"".equals(list.get(position).getExamIconUrl())) {
                    ExamApplication.imageLoader.displayImage(
                            list.get(position).getExamIconUrl(), holder.mIvPic);
                } else {
                    // For these nine types the local drawable is cast to AnimationDrawable and
                    // started. The icon set above for each of them has to be an animation
                    // drawable, or the cast throws ClassCastException.
                    if (list.get(position).getType() == 7
                            || list.get(position).getType() == 20
                            || list.get(position).getType() == 12
                            || list.get(position).getType() == 16
                            || list.get(position).getType() == 22
                            || list.get(position).getType() == 21
                            || list.get(position).getType() == 175
                            || list.get(position).getType() == 160
                            || list.get(position).getType() == 500) {
                        AnimationDrawable drawable = (AnimationDrawable) holder.mIvPic.getDrawable();
                        drawable.start();
                    }

                }

                // This first pass only picks the badge image by type. The visibility block further
                // down settles whether the badge shows, and it can undo a visibility set here.
                if (list.get(position).getType() == 22) {
                    holder.new_sales_promotion_icon
                            .setImageRes(R.attr.new_sales_promotion_icon1);
                } else if (list.get(position).getType() == 175) {
                    holder.new_sales_promotion_icon
                            .setImageRes(R.attr.new_sales_promotion_icon2);

                } else if (list.get(position).getType() == 7) {
                    holder.new_sales_promotion_icon
                            .setImageRes(R.attr.new_sales_promotion_icon3);

                } else if (list.get(position).getType() == 160) {
                    // A VIP with a subject config, a positive level and at least one remaining day
                    // gets no badge image in this pass. Any other type 160 user falls to the offer
                    // check and then to the tapped flag.
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() > 0) {
                        holder.new_sales_promotion_icon
                                .setVisibility(View.INVISIBLE);
                    } else if(VipUtils.HasSubjectConfig() && !ExamApplication.IsOldPeople && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getLimitCountDown() > 0){
                        holder.new_sales_promotion_icon
                                .setImageRes(R.attr.new_people_vip);
                    } else {
                        // Without that offer, the badge shows new_sales_promotion_icon4 only until
                        // the type 160 cell has been tapped once. The tap handler stores true
                        // under this key, which hides the badge from then on.
                        boolean f = MySharedPreferences
                                .getMySharedPreferences(context)
                                .getbooleanValue("is_js_home_icon_show_pro", false);
                        if (f) {
                            holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.new_sales_promotion_icon
                                    .setImageRes(R.attr.new_sales_promotion_icon4);
                        }
                    }
                }else if(list.get(position).getType() == 500){
                    // The key for type 500 is prefixed with ExamApplication.subjectParentId, so
                    // tapping the entry under one subject parent does not hide its badge under
                    // another.
                    boolean f = MySharedPreferences
                            .getMySharedPreferences(context)
                            .getbooleanValue(ExamApplication.subjectParentId+"is_tg2_home_icon_show_new", false);
                    if (f) {
                        holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.new_sales_promotion_icon
                                .setImageRes(R.attr.new_sales_promotion_icon5);
                    }
                }else {
                    // Every other type gets the generic promotion badge image. Its sales promotion
                    // state below decides whether it shows.
                    holder.new_sales_promotion_icon
                            .setImageRes(R.attr.new_sales_promotion_icon);
                }

                // Final visibility. Types other than 22, 175, 7, 160 and 500 show the badge only
                // when getSalesPromotionState() is non-zero. Those five types always take the else
                // branch and stay visible unless their own checks hide them. Both branches set
                // visibility, so a recycled cell never keeps a stale badge.
                if (list.get(position).getSalesPromotionState() == 0 && list.get(position).getType() != 22 && list.get(position).getType() != 175 && list.get(position).getType() != 7 && list.get(position).getType() != 160 && list.get(position).getType() != 500) {

                    holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                } else {
                    // For type 160 this replaces any INVISIBLE set in the first pass. From here
                    // only the tapped flag can hide the badge, or the offer path keeps it
                    // animated.
                    holder.new_sales_promotion_icon.setVisibility(View.VISIBLE);
                    if (list.get(position).getType() == 160) {
                        // Starts the badge animation. The cast requires the badge's current
                        // drawable to be an AnimationDrawable.
                        if (VipUtils.HasSubjectConfig() && !ExamApplication.IsOldPeople && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                            AnimationDrawable drawable = (AnimationDrawable) holder.new_sales_promotion_icon.getDrawable();
                            drawable.start();
                        } else {
                            // Repeats the tapped-flag check from the first pass, because the
                            // VISIBLE set just above would otherwise bring the badge back after a
                            // tap.
                            boolean f = MySharedPreferences
                                    .getMySharedPreferences(context)
                                    .getbooleanValue("is_js_home_icon_show_pro", false);
                            if (f) {
                                holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                            } else {
                                holder.new_sales_promotion_icon
                                        .setImageRes(R.attr.new_sales_promotion_icon4);
                            }
                        }
                    }else if(list.get(position).getType() == 500){
                        // Same per-subject-parent flag check as in the first pass, repeated here
                        // for the same reason.
                        boolean f = MySharedPreferences
                                .getMySharedPreferences(context)
                                .getbooleanValue(ExamApplication.subjectParentId+"is_tg2_home_icon_show_new", false);
                        if (f) {
                            holder.new_sales_promotion_icon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.new_sales_promotion_icon
                                    .setImageRes(R.attr.new_sales_promotion_icon5);
                        }
                    }
                }


                // The returned cell is the one just filled in, whether it was newly inflated or
                // recycled.
                return convertView;
            }

            // Holds a cell's child views. It is stored in the cell's tag, so findViewById runs
            // only once for each inflated cell.
            class ViewHolder {
                ColorImageView mIvPic;
                TextView mTvName;
                RelativeLayout re_View;
                ColorImageView new_sales_promotion_icon;
            }

        });

        // Handles taps for this page only. positions indexes the page's slice, so the entry's
        // index in the full list is page * 8 + positions. Inside this method, view is the tapped
        // cell, not the page.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int positions, long id) {
                // Stores the tapped entry's name as displayTitle on the shared account info before
                // any screen opens. The type 20 handler later reads it back and passes it on as
                // the subject name.
                final AccountInfo accountInfo = ExamApplication.getAccountInfo();
                accountInfo.displayTitle = list.get(positions).getName();
                ExamApplication.setAccountInfo(accountInfo);

                // A fresh Bundle is made for each tap and carries SubjectID and DisplayTitle.
                // Handlers add their own keys to it just before launching, so keys from one tap
                // never reach another.
                final Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", accountInfo.subjectId);
                bundle.putString("DisplayTitle",
                        list.get(positions).getName());
                Log.e("BANNER_ADAPTER", (list.get(positions).getType()) + "");
                // Dispatch on the entry type. Most cases wrap their launch in a
                // TouristManager.ClickListener passed to TouristManager.onClick, so the launch
                // happens only when that helper calls back. Types 175, 21, 23, 24, 500 and 160
                // launch directly. Type 5 does nothing, and any type without a case shows a toast.
                switch (list.get(positions).getType()) {

                    case 0:
                        TouristManager.onClick(context, 1, 5, false,
                                new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(context, "V3_PaperRealIntelligent");
                                        IntentUtil.startPastExamAxtivity(context, bundle);
                                    }
                                },1);

                        break;
                    case 1:
                        // 智能做题
                        boolean bool = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, 1, 5, bool, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context,
                                        "V3_PaperExamIntelligent");
                                // These keys are added only inside the callback, so they reach the
                                // bundle only if the callback actually runs.
                                bundle.putInt("ExamType", 1);
                                bundle.putString("ParseMark", "IntelligentPaperResult");
                                bundle.putBoolean("tag", true);
                                IntentUtil.startDisplayPapersAcitvity(context, bundle);
                            }
                        },1);
                        break;
                    case 2:
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                // 专项智能做题
                                MobclickAgent.onEvent(context,
                                        "V3_SpecialIntelligence");
                                IntentUtil.startSpacialExamActivity(context, bundle);
                            }
                        },1);
                        break;
                    // Opens the same RecordsActivity with "type" 1 as type 9 does, but sends no
                    // analytics event.
                    case 4:
                        // 智能练习记录
                        TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intentCuoti = new Intent(context,
                                        RecordsActivity.class);
                                intentCuoti.putExtra("type", 1);
                                intentCuoti.putExtra("SubjectId", ExamApplication.getSubjectID());
                                context.startActivity(intentCuoti);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                            }
                        },1);
                        break;
                    case 3:
                        // 快速智能做题
                        boolean b = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, 1, 5, b, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_FastIntelligent");
                                bundle.putInt("ExamType", 0);
                                bundle.putString("ParseMark", "FastIntelligentPaperResult");
                                bundle.putBoolean("tag", true);
                                IntentUtil.startDisplayPapersAcitvity(context, bundle);
                                // The explanation screen is started after the paper screen when
                                // ExamApplication.getBcheckDo() returns false, so it opens above
                                // it.
                                if (!ExamApplication.getBcheckDo()) {
                                    context.startActivity(new Intent(context, PastExamExplainActivity.class));
                                }
                            }
                        },1);
                        break;
                    // Type 5 is recognised but does nothing, unlike unknown types, which show the
                    // upgrade toast.
                    case 5:
                        break;
                    case 9:
                        // 练习错题
                        TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context,
                                        "V3_ExerciseError");

                                Intent intentCuoti = new Intent(context,
                                        RecordsActivity.class);
                                intentCuoti.putExtra("type", 1);
                                intentCuoti.putExtra("SubjectId", ExamApplication.getSubjectID());
                                context.startActivity(intentCuoti);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                            }
                        },1);
                        break;
                    case 6:
                        // 同步书本
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent
                                        .onEvent(context, "V3_SyncBook");
                                bundle.putInt("NoticeId", -1);
                                bundle.putInt("SourceType", 1);
                                // This handler and several below each submit a StatisticRunnable
                                // through Utils.executeTask, with their own first code, before
                                // launching.
                                Utils.executeTask(
                                        new StatisticRunnable(context,
                                                10, -1, 2, 1
                                        )
                                );

                                IntentUtil.startAsyncBookAcitvity(context, bundle);

                            }
                        },1);
                        break;
                    case 7:
                        // 考前冲刺
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_BeforeExamRush");
                                bundle.putInt("NoticeId", -1);
                                bundle.putInt("SourceType", 1);
                                Utils.executeTask(
                                        new StatisticRunnable(context,
                                                20, -1, 2, 1
                                        )
                                );
                                IntentUtil.startExamSprintAcitvity(context, bundle);
                            }
                        },1);
                        break;
                    case 8:
                        // 最高频错题
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_ErrorHighFrequency");

                                bundle.putInt("NoticeId", -1);
                                bundle.putInt("SourceType", 1);
                                Utils.executeTask(
                                        new StatisticRunnable(context,
                                                8, -1, 2, 1
                                        )
                                );
                                IntentUtil.startHighFrequencyActivity(context, bundle);

                            }
                        },1);
                        break;
                    case 10:
                        // 模拟试卷
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V3_SimulationPaper");
                                IntentUtil.startSimulationPaperActivity(context, bundle);
                            }
                        },1);
                        break;
                    case 11:
                        // 大数据分析
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context,
                                        "V3_BigData");

                                IntentUtil.startBigDataActivity(context, bundle);
                            }
                        },1);
                        break;
                    case 12:
                        // 升分系统
                        TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context,
                                        "V3_UpScore");

                                bundle.putInt("NoticeId", -1);
                                bundle.putInt("SourceType", 1);
                                Utils.executeTask(
                                        new StatisticRunnable(context,
                                                40, -1, 2, 1
                                        )
                                );
                                IntentUtil.startUpScoreActivity(context, bundle);
                            }
                        },1);
                        break;
                // Same pattern as the cases above: analytics event, NoticeId and SourceType added
                // to the bundle, a statistic task, then the launch.
                case 16: {
                    // LastNPaperActivity
                    TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(context,
                                    "V3_LastNPaperActivity");
                            bundle.putInt("NoticeId", -1);
                            bundle.putInt("SourceType", 1);
                            Utils.executeTask(
                                    new StatisticRunnable(context,
                                            45, -1, 2, 1
                                    )
                            );
                            IntentUtil.startLastNPaperActivity(context, bundle);
                        }
                    },1);
                    break;
                }
                // Opens the history screen keyed only by the current subject id. The bundle built
                // above is not passed here.
                case 18: {
                    // 试卷历史
                    TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(context,
                                    NewPaperHistoryActivity.class);
                            intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                            context.startActivity(intent);
                            context.overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation);

                        }
                    },1);
                    break;
                }
                // Types 9 and 4 open RecordsActivity with "type" 1, type 17 with 2 and type 19
                // with 3. All of them pass the current subject id.
                case 17: {
                    TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {

                        @Override
                        public void onClick() {
                            Intent intentCuoti = new Intent(context,
                                    RecordsActivity.class);
                            intentCuoti.putExtra("type", 2);
                            intentCuoti.putExtra("SubjectId", ExamApplication.getSubjectID());
                            context.startActivity(intentCuoti);
                            context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }
                    },1);
                    break;
                }
                case 19: {
                    TouristManager.onClick(context, 1, 5, true, new TouristManager.ClickListener() {

                        @Override
                        public void onClick() {
                            Intent intentCuoti = new Intent(context,
                                    RecordsActivity.class);
                            intentCuoti.putExtra("type", 3);
                            intentCuoti.putExtra("SubjectId", ExamApplication.getSubjectID());
                            context.startActivity(intentCuoti);
                            context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }
                    },1);
                    break;
                }
                // Launches through PassPaperActivity's own static starter, which receives the
                // bundle with NoticeId and SourceType added.
                case 22: {
                    TouristManager.onClick(context, 1, 5, false,new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent
                                    .onEvent(context, "home_secret_volume");
                            bundle.putInt("NoticeId", -1);
                            bundle.putInt("SourceType", 1);
                            Utils.executeTask(new StatisticRunnable(context,
                                    170,
                                    -1, 2, 1));
                            PassPaperActivity.startPassPaperActivity(context,
                                    bundle);
                        }
                    },1);
                    break;
                }
                // Opens without TouristManager. The entry name, NoticeId and SourceType go on the
                // Intent, so SubjectID and DisplayTitle from the bundle are not passed.
                case 175: {
                    MobclickAgent.onEvent(context, "seckill-index");
                    Intent intent = new Intent(context, OneYuanSpikeActivity.class);
                    intent.putExtra("InfoName", list.get(positions).getName());
                    intent.putExtra("NoticeId", -1);
                    intent.putExtra("SourceType", 1);
                    Utils.executeTask(new StatisticRunnable(context,
                            175,
                            -1, 2, 1));
                    context.startActivity(intent);
                    break;
                }

                // Delegates entirely to TrainBookActivity.show; the bundle is not used.
                case 21: {
                    TrainBookActivity.show(context);
                    break;
                }
                // Picks the countdown screen, the running paper or the match screen from the mock
                // exam info stored in PreUserManger for the current subject id. Times are in
                // seconds, compared with System.currentTimeMillis() / 1000.
                case 20:
                    TouristManager.onClick(context, 1, 5, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Log.v("studyMoKao", "HadEntry :: " + ExamApplication.HadEntry + "，HadSubmitPager :: " + ExamApplication.HadSubmitPager);
                            Log.v("studyMoKao", "System.currentTimeMillis() / 1000 :: " + System.currentTimeMillis() / 1000);

                            // This logging reads the mock exam info from the tapped entry, while
                            // the decisions below use the info stored in PreUserManger.
                            Log.v("studyMoKao", "BeginDate " + list.get(positions).getMoKaoInfo().BeginDate);
                            Log.v("studyMoKao", "diff " + (System.currentTimeMillis() / 1000 - list.get(positions).getMoKaoInfo().BeginDate));

                            // If no info is stored for the subject, the callback does nothing and
                            // no screen opens.
                            if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null) {

                                // Requires that the exam was entered and not yet submitted, less
                                // than 1800 s have passed since BeginDate, and BeginDate is no
                                // more than 600 s ahead. Example: 300 s ahead passes. 900 s ahead
                                // fails, and so does 2000 s ago; both go to the match screen.
                                if (ExamApplication.HadEntry
                                        && !ExamApplication.HadSubmitPager
                                        && (System.currentTimeMillis() / 1000 - PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate) < 30 * 60
                                        && (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000) <= 10 * 60
                                        ) {
                                    // If the start is still 1 to 600 s ahead, the countdown screen
                                    // opens. Otherwise the exam began within the last 30 minutes,
                                    // or begins this very second, and the paper opens with
                                    // ExamType 37. Example: BeginDate 120 s ago takes the else
                                    // branch.
                                    if ((PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000) <= 10 * 60
                                            && (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate - System.currentTimeMillis() / 1000) > 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, MokaoCountDownActivity.class);
                                        intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
                                        intent.putExtra("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
                                        intent.putExtra("BeginDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate);
                                        intent.putExtra("EndDate", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).EndDate);
                                        context.startActivity(intent);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    } else {
                                        // PaperId, ExamType and ParseMark are added to the shared
                                        // bundle, which already holds SubjectID and DisplayTitle.
                                        bundle.putInt("PaperId", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperId);
                                        bundle.putInt("ExamType", 37);
                                        bundle.putString("ParseMark", "PaperResult");
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                                    }

                                } else {
                                    // The match screen gets SubjectID, the subject name from
                                    // displayTitle, the ExamFightID, the stored PaperUpdateDate
                                    // under ExamFightPaperID, and every key in the bundle.
                                    MobclickAgent.onEvent(context,
                                            "study_moKao");
                                    Intent intent = new Intent(context, MoKaoMatchActivity.class);
                                    intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                                    intent.putExtra("SelectSubjectName", accountInfo.displayTitle);
                                    intent.putExtra("ExamFightID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).ExamFightID);
                                    intent.putExtra("ExamFightPaperID", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).PaperUpdateDate);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                                // Runs after either branch, so on the countdown path the same
                                // transition is applied twice.
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }

                        }
                    }, 1);

                    break;
                // Opens directly, with no analytics event and no bundle.
                case 23:

                    Intent dakaIntent = new Intent(context, DaKaActivity.class);
                    context.startActivity(dakaIntent);

                    break;
                case 24:
                    Intent StudyIntent = new Intent(context, StudyPlanActivity.class);
                    // Request code 1110 delivers the plan screen's result to the hosting
                    // Activity's onActivityResult. That Activity must check for this code to act
                    // on the result.
                    context.startActivityForResult(StudyIntent, 1110);
                    break;
                // Sends an analytics event, hides this cell's badge, stores the per-subject-parent
                // tapped flag, submits a statistic task and then opens the screen.
                case 500:
                    MobclickAgent.onEvent(context, "icon_home_tongguanbs_click");
                    // view is the tapped cell here, so its badge disappears at once without
                    // redrawing the grid. The stored flag keeps it hidden when cells are drawn
                    // again.
                    view.findViewById(R.id.new_sales_promotion_icon).setVisibility(View.INVISIBLE);
                    // Writes the same prefixed key that getView reads for type 500.
                    MySharedPreferences.getMySharedPreferences(context).setbooleanValue(ExamApplication.subjectParentId+"is_tg2_home_icon_show_new", true);
                    Utils.executeTask(
                            new StatisticRunnable(context,
                                    200, -1, 2, 1
                            )
                    );
                    Intent tgIntent = new Intent(context, TG2Activity.class);
                    context.startActivity(tgIntent);

                    break;
                // Unlike the type 500 flag, this key is global and not tied to a subject parent.
                case 160:
                    //会员活动
                    view.findViewById(R.id.new_sales_promotion_icon).setVisibility(View.INVISIBLE);
                    MySharedPreferences.getMySharedPreferences(context)
                            .setbooleanValue("is_js_home_icon_show_pro", true);
                    // A VIP with zero or more remaining days goes to MemberAreaActivity and leaves
                    // the switch early. Everyone else gets the member page with "source" 35 and an
                    // analytics event.
                    if(ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0){
                        context.startActivity(new Intent(context, MemberAreaActivity.class));
                        break;
                    }
                    Intent memberNewintent = new Intent(context, MemberActivityNew.class);
                    memberNewintent.putExtra("source", 35);
                    context.startActivity(memberNewintent);
                    MobclickAgent.onEvent(context, "huiyuan_home_icon_click");

                    break;
                // Types without a case, such as 13, 14 or 15, land here.
                default:
                    ToastUtils.showToast(context, "请升级到新版本使用该功能", Toast.LENGTH_SHORT);
                    break;
                }
            }
        });
        // The pager shows only views added to the container here, so the page must be added before
        // it is returned.
        container.addView(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // The page view doubles as the key that isViewFromObject and destroyItem receive.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view returned by instantiateItem, since that view is its own key.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call after notifyDataSetChanged uses up one unit of the counter and reports the
        // page as gone, so the pager destroys it and calls instantiateItem again with the current
        // list. Example: with 3 pages the counter starts at 3, the first three calls return
        // POSITION_NONE and later calls fall through to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        // The base class returns POSITION_UNCHANGED, which would keep existing pages showing their
        // old slices.
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Loaded before the base call, because the base call is what makes the pager query
        // getItemPosition for each page. getCount already reflects the list set by setList.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * The pager removes pages through the ViewGroup overload above; this View overload only
     * forwards to the base class.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
