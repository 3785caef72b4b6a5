/*
 * Binds a flattened, expandable tree of course items to a list view. For each row it picks
 * connector lines, progress text, an action icon and buy or renew labels from the element's level,
 * buy state, lock flags and the user's privileges. Rows open and close through
 * TreeElementIconClickListener, which calls notifyExapanded to splice children into or out of the
 * shared treeElementList. Tapping the action button sends the user to payment, starts an unlock
 * flow that can end in callback and openWeixin, or launches the video player or handout viewer.
 * Those launches build their playlists from treeElementList0, a snapshot taken in the constructor
 * or setList, and notifyDataSetChanged recomputes mVipUnlock on every refresh.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One row per entry of treeElementList. getCount, getView and every click handler index into that
 * list, so a change made by notifyExapanded shows as soon as notifyDataSetChanged runs.
 */
public class ChapterTreeAdapter extends BaseAdapter {

    /**
     * Activity used to inflate rows, show dialogs, start the payment screen for a result and run
     * overridePendingTransition. The player and handout screens are started through baseFragment
     * instead.
     */
    private Activity context;
    /**
     * True for the video list, false for the handout list. It chooses icons, the quantity format,
     * which lock flag a tap checks, which screen opens and, through verifyOpenVip, the lock type.
     * The constructor and setList always overwrite the default.
     */
    private boolean isVedio = true;
    private LayoutInflater mInflater;
    /**
     * May be null. notifyExapanded sends empty message 0 to it after every expand or collapse.
     */
    private Handler mHandler;
    /**
     * Shallow copy of the list given to the constructor or setList. Expanding and collapsing never
     * change it, so getListDownloadInfo, getListDownloadInfo1 and the handout counts always walk
     * the original top-level order and reach deeper items through getChildList.
     */
    private List<TreeElementInfo> treeElementList0;
    /**
     * The rows now shown. It is held by reference, so notifyExapanded inserts and removes elements
     * in the caller's own list.
     */
    public List<TreeElementInfo> treeElementList;
    protected static final String myposition = null;
    protected Bundle bundle;

    /**
     * Loading dialog that stays up while HeadMasterRun runs in the unlock flow. Both success and
     * failed dismiss it.
     */
    private MyDialog mMyDialog;
    /**
     * Set by getListDownloadInfo1 to the first boundary chapter (lecture URL "-1") after the
     * tapped handout. It stays null when no boundary follows.
     */
    private DownloadInfo mNextDownloadInfo;
    /**
     * Set by getListDownloadInfo1 to the last boundary chapter before the tapped handout.
     * getPreHandoutCount reads its site id.
     */
    private DownloadInfo mPreDownloadInfo;
    /**
     * Cached result of confirmChapterVipUnlock, refreshed by the constructor and by each
     * notifyDataSetChanged. When it is true, launching an item whose video lock flag is 1 adds the
     * isVIPLock extra.
     */
    private boolean mVipUnlock = false;
    /**
     * Stored as a side effect of confirmChapterVipUnlock: the verifyOpenVip result for this list
     * type.
     */
    private boolean mVipOpen;
    /**
     * Created and shown by callback, then dismissed after the 1500 ms delay once openWeixin has
     * run.
     */
    private MyLoadingDialog mMyLoadingDialog;
    /**
     * Gets refresh calls forwarded from the unlock dialog. It may be null, and then the call is
     * dropped.
     */
    private Listener listener;
    /**
     * Starts the player and handout screens, so their results for request codes 273 and 546 come
     * back to the fragment rather than to the activity.
     */
    private BaseFragment baseFragment;

    /**
     * Keeps mList by reference as the visible rows and copies its elements into treeElementList0.
     * type sets isVedio. mVipUnlock is computed last because verifyOpenVip reads isVedio, which
     * must already hold the new value.
     */
    public ChapterTreeAdapter(BaseFragment chapterHandoutFragment, Activity context, List<TreeElementInfo> mList, boolean type, Handler handler) {
        this.baseFragment = chapterHandoutFragment;
        this.context = context;
        // A single dialog per adapter, reused by every unlock request made from its rows.
        this.mMyDialog = new MyDialog(context, R.style.dialog);
        mInflater = LayoutInflater.from(context);

        this.treeElementList = mList;
        // Copied element by element, so later inserts and removals in treeElementList leave the
        // snapshot alone. The elements themselves are shared, so flags such as setExpanded or
        // setHeight show in both lists.
        treeElementList0 = new ArrayList<>();
        for (int i = 0; i < treeElementList.size(); i++)
            this.treeElementList0.add(treeElementList.get(i));

        isVedio = type;
        this.mHandler = handler;
        setData();
        mVipUnlock = confirmChapterVipUnlock();
    }

    /**
     * Replaces the rows and the snapshot the same way the constructor does. It neither recomputes
     * mVipUnlock nor redraws, so callers follow it with notifyDataSetChanged, which does both for
     * the new list type.
     */
    public void setList(List<TreeElementInfo> mList, boolean type) {
        this.treeElementList = mList;
        treeElementList0 = new ArrayList<>();
        for (int i = 0; i < treeElementList.size(); i++)
            this.treeElementList0.add(treeElementList.get(i));
        isVedio = type;
        setData();
    }

    private void setData() {
    }

    /**
     * Binds one row in this order: connector lines, quantity and progress, fold indicator, an
     * action icon chosen from level and buy state, click handlers, and a posted pass that sizes
     * the vertical line. Rows are recycled through convertView, so any visibility a branch leaves
     * unset keeps the value the previous row gave that view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            // Inflated with a null parent, so the root's layout attributes are not resolved
            // against the list; the list supplies its own params.
            convertView = mInflater.inflate(
                    R.layout.new_adapter_treechapter_item, null);

            holder = new ViewHolder();
            holder.caption = (ColorTextView) convertView.findViewById(R.id.caption);
            holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
            holder.IvLine1 = convertView.findViewById(R.id.line1);
            holder.IvLine2 = convertView.findViewById(R.id.line2);
            holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
            holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
            holder.tvPractice = (ColorTextView) convertView.findViewById(R.id.btn_practice);
            holder.tv_download = (TextView) convertView
                    .findViewById(R.id.tv_download);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.framControl = convertView.findViewById(R.id.fram_control);
            holder.tvTag = (TextView) convertView.findViewById(R.id.sync_item_tag);
            holder.buy_tv = (TextView) convertView.findViewById(R.id.buy_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            // The holder is stored as the tag, so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's element. treeElement is final so the click listeners and the posted Runnable
        // below can capture it.
        final TreeElementInfo treeElement = treeElementList.get(position);
        // Hidden first on every bind; only the expired branches below show it again.
        holder.tvTag.setVisibility(View.GONE);

        TreeElementInfo treeElement1 = null;
        // The next visible row, or null when this is the last one. The closing-line test below
        // uses it to see whether a nested row ends its group.
        if (treeElementList.size() - 1 > position)
            treeElement1 = treeElementList.get(position + 1);

        // Connector lines, case by case: an open chapter hides the upper line and shows the lower
        // one; a closed chapter hides both; any nested row shows both. A nested, closed row that
        // is followed by a chapter row or by nothing hides the lower line and shows Line4 to close
        // the group. Later blocks override earlier ones.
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

        // Example: rows chapter A (level 1), section A1 (closed), chapter B. A1 is nested, closed
        // and followed by a level-1 row, so it gets the closing style.
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded() && (treeElement1 == null || treeElement1.SiteLevel == 1)) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // Line3 ends up hidden on every row, whatever the blocks above chose.
        holder.Line3.setVisibility(View.GONE);

        // Guide rows keep the bar's space (INVISIBLE, not GONE), which matters to the posted
        // height pass below.
        if (treeElement.getIsGuide() == 1) {
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // Draws the buy or renew label underlined; the flag is set again on each bind.
        holder.buy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // The fold icon, the control frame and the arrow all toggle the row. Each bind creates new
        // listeners carrying this bind's position.
        holder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, position));
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, position));
        holder.arrow.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, position));

        int studyQuestionCount = treeElement.getUserTotalQuestions();
        int totalQuestionCount = treeElement.getTotalQuestions();
        // For the video list both counts are rounded to the nearest multiple of 60 before display:
        // 89 gives (89 + 30) / 60 = 1 and 90 gives 120 / 60 = 2.
        String strQuantity = String
                .format(context.getString(R.string.tv_quantity1),
                        (studyQuestionCount + 30) / 60 + "", (totalQuestionCount + 30) / 60 + "");
        // Chapter rows add the learner count. A guide chapter shows only that count; any other
        // chapter appends it after padding spaces.
        if (treeElement.getSiteLevel() == 1 && treeElement.getIsGuide() == 1) {
            strQuantity = treeElement.getLearncount() + "人在学";
        } else if (treeElement.getSiteLevel() == 1) {
            strQuantity += "            " + treeElement.getLearncount() + "人在学";
        }
        // The handout list replaces the whole text, learner count included, with the raw counts.
        // Rows without children show nothing.
        if (!isVedio) {
            strQuantity = String.format(context.getString(R.string.tv_quantity2), studyQuestionCount + "", totalQuestionCount + "");
            if (!treeElement.isHasChild()) {
                strQuantity = "";
            }
        }
        // Items not yet uploaded show the not-online text instead, and this overrides every case
        // above.
        if (treeElement.getIsUpload() == 0)
            strQuantity = "未上线";
        holder.quantity.setText(strQuantity);
        // Percentage done. Math.max keeps the divisor at least 1, so a total of 0 gives 0 instead
        // of throwing. Example: 45 of 120 gives 4500 / 120 = 37.
        holder.progressBar.setProgress(studyQuestionCount * 100 / Math.max(totalQuestionCount, 1));
        holder.quantity.setText(strQuantity);
        holder.caption.setText(treeElement.getExamSiteName());
        // Fold indicator: open and closed variants differ for chapter rows and deeper rows. Leaf
        // rows get the plain indicator, and guide rows then replace whichever was chosen with the
        // guide icon.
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

        // Assigned on every path through the three switches below, then passed to
        // tvPractice.setDrawRight.
        int icon;
        // Chapter rows. Buy state -1 gets the expired handling, 0 the unbought handling, and any
        // other value is handled as owned.
        if (treeElement.getSiteLevel() == 1) {
            switch (treeElement.getBuyState()) {
                // Expired chapter with children shows the arrow. The renew-whole-chapter label
                // appears only when the chapter is open, privilege 19 is absent and at least two
                // items beneath it are not bought.
                case -1:
                    if (treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.VISIBLE);
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) {
                                // 统计未购买的小节数
                                int n = 0;
                                // Counts leaves. A child with children adds its grandchildren
                                // whose BuyState is not 1, and a child without children counts
                                // itself. Example: child X has three grandchildren with one
                                // bought, adding 2, and childless child Y is unbought, adding 1,
                                // so n = 3.
                                List<TreeElementInfo> list = treeElement.getChildList();
                                for (int i = 0; i < list.size(); i++) {
                                    TreeElementInfo info = list.get(i);
                                    if (info.isHasChild()) {
                                        List<TreeElementInfo> list2 = info.getChildList();
                                        for (int j = 0; j < list2.size(); j++) {
                                            if (list2.get(j).BuyState != 1) {
                                                n++;
                                            }
                                        }
                                    } else if (info.BuyState != 1) {
                                        n++;
                                    }
                                }
                                // Two or more unbought items show the renew-all label. With one or
                                // none, only the down arrow shows.
                                if (n >= 2) {
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("续费全章");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        // Every parent chapter ends here with new_alpha_icon and leaves the
                        // switch; the arrow carries the toggle.
                        icon = R.attr.new_alpha_icon;
                        break;
                    }
                    // Expired leaf chapter: no arrow and no bulk label.
                    holder.arrow.setVisibility(View.GONE);
                    holder.buy_tv.setVisibility(View.GONE);
                    // With privilege 19 the member icon for the current list type shows and no
                    // expiry tag is set.
                    if (VipUtils.hasPrivilege(19)) {
                        if (isVedio) {
                            icon = R.attr.new_btn_play_normal_member;
                        } else {
                            icon = R.attr.new_btn_analytical_normal_member;
                        }
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    // Without privilege 19, the video list still shows the member play icon when
                    // the global trial state is on; otherwise it shows the renew icon. In both
                    // cases the orange expired tag is shown.
                    if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                        icon = R.attr.new_btn_play_normal_member;
                    } else {
                        icon = R.attr.new_renew;
                    }
                    holder.tv_download.setVisibility(View.GONE);
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                    holder.tvTag.setText("已过期");
                    break;
                // Unbought chapter. The layout matches the expired case, but the bulk label offers
                // to buy the whole chapter, and leaf rows get the buy icon with no tag.
                case 0:
                    if (treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.VISIBLE);
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            // Same two-level count of unbought leaves as in the expired branch
                            // above.
                            if (treeElement.isExpanded()) {
                                // 统计未购买的小节数
                                int n = 0;
                                List<TreeElementInfo> list = treeElement.getChildList();
                                for (int i = 0; i < list.size(); i++) {
                                    TreeElementInfo info = list.get(i);
                                    if (info.isHasChild()) {
                                        List<TreeElementInfo> list2 = info.getChildList();
                                        for (int j = 0; j < list2.size(); j++) {
                                            if (list2.get(j).BuyState != 1) {
                                                n++;
                                            }
                                        }
                                    } else if (info.BuyState != 1) {
                                        n++;
                                    }
                                }
                                if (n >= 2) {
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("购买全章");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        icon = R.attr.new_alpha_icon;
                        break;
                    }
                    holder.arrow.setVisibility(View.GONE);
                    holder.buy_tv.setVisibility(View.GONE);
                    // Privilege 19 again shows the member icon for the list type, whatever the buy
                    // state.
                    if (VipUtils.hasPrivilege(19)) {
                        if (isVedio) {
                            icon = R.attr.new_btn_play_normal_member;
                        } else {
                            icon = R.attr.new_btn_analytical_normal_member;
                        }
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    holder.tvTag.setVisibility(View.GONE);
                    holder.tv_download.setVisibility(View.GONE);
                    // With the trial state on, an unbought video shows the member play icon. This
                    // matches the tap handler, which sets IsShiTing and plays instead of opening
                    // payment.
                    if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                        icon = R.attr.new_btn_play_normal_member;
                        break;
                    }
                    icon = R.attr.new_buy;
                    break;
                // Owned chapter, meaning any buy state other than -1 or 0. Parent rows show only
                // the arrow; leaf rows pick a lock or play icon.
                default:
                    holder.tvTag.setVisibility(View.GONE);
                    if (treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.buy_tv.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        if (treeElement.isExpanded()) {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                        } else {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                        }
                        icon = R.attr.new_alpha_icon;
                        break;
                    }
                    holder.arrow.setVisibility(View.GONE);
                    holder.buy_tv.setVisibility(View.GONE);
                    // Video leaf with lock flag 1: privilege 4 gives the VIP unlock icon; without
                    // it, IsLock 0 gives the lock icon and any other IsLock the home unlock icon.
                    // Unlocked: privilege 19 with a real price above 0 gives the member icon, else
                    // the plain play icon.
                    if (isVedio) {
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            if (VipUtils.hasPrivilege(4)) {
                                icon = R.attr.new_ic_jiesuo_vip;
                            } else {
                                icon = R.attr.new_chapter_lock_icon;
                            }
                        } else if (treeElement.getIsLockVideo() == 1) {
                            if (VipUtils.hasPrivilege(4)) {
                                icon = R.attr.new_ic_jiesuo_vip;
                            } else {
                                icon = R.attr.home_ic_jiesuo;
                            }
                        } else if (VipUtils.hasPrivilege(19)) {
                            if (treeElement.getRealCoursePrice() > 0) {
                                icon = R.attr.new_btn_play_normal_member;
                            } else {
                                icon = R.attr.new_chapter_play_icon;
                            }
                        } else {
                            icon = R.attr.new_chapter_play_icon;
                        }
                        // The downloaded marker shows only when MediaUtil maps the video id to a
                        // file that exists on disk.
                        File file1 = MediaUtil.getVadioFile(treeElement.getVideoId());
                        String path = "";
                        if (file1 != null) {
                            path = file1.getAbsolutePath();
                        }
                        if (!new File(path).exists()) {
                            holder.tv_download.setVisibility(View.GONE);
                            break;
                        }
                        holder.tv_download.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Handout leaf: same lock rules as the video leaf, with the analytical member
                    // icon and the see icon in place of the play icons.
                    if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                        if (VipUtils.hasPrivilege(4)) {
                            icon = R.attr.new_ic_jiesuo_vip;
                        } else {
                            icon = R.attr.new_chapter_lock_icon;
                        }
                    } else if (treeElement.getIsLockVideo() == 1) {
                        if (VipUtils.hasPrivilege(4)) {
                            icon = R.attr.new_ic_jiesuo_vip;
                        } else {
                            icon = R.attr.home_ic_jiesuo;
                        }
                    } else if (VipUtils.hasPrivilege(19)) {
                        if (treeElement.getRealCoursePrice() > 0) {
                            icon = R.attr.new_btn_analytical_normal_member;
                        } else {
                            icon = R.attr.new_chapter_see_icon;
                        }
                    } else {
                        icon = R.attr.new_chapter_see_icon;
                    }
                    // For handouts the marker follows MediaUtil.getHandoutFileStuas for the
                    // lecture id, given as a string.
                    if (!MediaUtil.getHandoutFileStuas("" + treeElement.getLectureId())) {
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    holder.tv_download.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (treeElement.getSiteLevel() == 2) {
            switch (treeElement.getBuyState()) {
                case -1:
                    if (treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.VISIBLE);
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) {
                                // 统计未购买的小节数
                                int n = 0;
                                List<TreeElementInfo> list = treeElement.getChildList();
                                for (int i = 0; i < list.size(); i++) {
                                    // Example: four children with buy states 1, 0, -1 and 0 give n
                                    // = 3, so the renew-all label shows while the section is open.
                                    if (list.get(i).BuyState != 1) {
                                        n++;
                                    }
                                }
                                if (n >= 2) {
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("续费全节");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        icon = R.attr.new_alpha_icon;
                        break;
                    }
                    holder.arrow.setVisibility(View.GONE);
                    holder.buy_tv.setVisibility(View.GONE);
                    if (VipUtils.hasPrivilege(19)) {
                        if (isVedio) {
                            icon = R.attr.new_btn_play_normal_member;
                        } else {
                            icon = R.attr.new_btn_analytical_normal_member;
                        }
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                        icon = R.attr.new_btn_play_normal_member;
                    } else {
                        icon = R.attr.new_renew;
                    }
                    holder.tv_download.setVisibility(View.GONE);
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                    holder.tvTag.setText("已过期");
                    break;
                case 0:
                    if (treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.VISIBLE);
                        if (VipUtils.hasPrivilege(19)) {
                            holder.buy_tv.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                            if (treeElement.isExpanded()) {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                            } else {
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                        } else {
                            if (treeElement.isExpanded()) {
                                // 统计未购买的小节数
                                int n = 0;
                                List<TreeElementInfo> list = treeElement.getChildList();
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).BuyState != 1) {
                                        n++;
                                    }
                                }
                                if (n >= 2) {
                                    holder.buy_tv.setVisibility(View.VISIBLE);
                                    holder.buy_tv.setText("购买全节");
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                } else {
                                    holder.buy_tv.setVisibility(View.GONE);
                                    holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                                }
                            } else {
                                holder.buy_tv.setVisibility(View.GONE);
                                holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                            }
                            holder.tvTag.setVisibility(View.GONE);
                            holder.tv_download.setVisibility(View.GONE);
                        }
                        icon = R.attr.new_alpha_icon;
                        break;
                    }
                    holder.arrow.setVisibility(View.GONE);
                    holder.buy_tv.setVisibility(View.GONE);
                    if (VipUtils.hasPrivilege(19)) {
                        if (isVedio) {
                            icon = R.attr.new_btn_play_normal_member;
                        } else {
                            icon = R.attr.new_btn_analytical_normal_member;
                        }
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    holder.tvTag.setVisibility(View.GONE);
                    holder.tv_download.setVisibility(View.GONE);
                    if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                        icon = R.attr.new_btn_play_normal_member;
                        break;
                    }
                    icon = R.attr.new_buy;
                    break;
                default:
                    // Owned section: same parent and leaf handling as the owned chapter case.
                    holder.tvTag.setVisibility(View.GONE);
                    if (treeElement.isHasChild()) {
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.buy_tv.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        if (treeElement.isExpanded()) {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_down);
                        } else {
                            holder.arrow.setImageResource(R.drawable.icon_zhangjieke_arrow_right);
                        }
                        icon = R.attr.new_alpha_icon;
                        break;
                    }
                    holder.arrow.setVisibility(View.GONE);
                    holder.buy_tv.setVisibility(View.GONE);
                    if (isVedio) {
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            if (VipUtils.hasPrivilege(4)) {
                                icon = R.attr.new_ic_jiesuo_vip;
                            } else {
                                icon = R.attr.new_chapter_lock_icon;
                            }
                        } else if (treeElement.getIsLockVideo() == 1) {
                            if (VipUtils.hasPrivilege(4)) {
                                icon = R.attr.new_ic_jiesuo_vip;
                            } else {
                                icon = R.attr.home_ic_jiesuo;
                            }
                        } else if (VipUtils.hasPrivilege(19)) {
                            if (treeElement.getRealCoursePrice() > 0) {
                                icon = R.attr.new_btn_play_normal_member;
                            } else {
                                icon = R.attr.new_chapter_play_icon;
                            }
                        } else {
                            icon = R.attr.new_chapter_play_icon;
                        }
                        File file1 = MediaUtil.getVadioFile(treeElement.getVideoId());
                        String path = "";
                        if (file1 != null) {
                            path = file1.getAbsolutePath();
                        }
                        if (!new File(path).exists()) {
                            holder.tv_download.setVisibility(View.GONE);
                            break;
                        }
                        holder.tv_download.setVisibility(View.VISIBLE);
                        break;
                    }
                    if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                        if (VipUtils.hasPrivilege(4)) {
                            icon = R.attr.new_ic_jiesuo_vip;
                        } else {
                            icon = R.attr.new_chapter_lock_icon;
                        }
                    } else if (treeElement.getIsLockVideo() == 1) {
                        if (VipUtils.hasPrivilege(4)) {
                            icon = R.attr.new_ic_jiesuo_vip;
                        } else {
                            icon = R.attr.home_ic_jiesuo;
                        }
                    } else if (VipUtils.hasPrivilege(19)) {
                        if (treeElement.getRealCoursePrice() > 0) {
                            icon = R.attr.new_btn_analytical_normal_member;
                        } else {
                            icon = R.attr.new_chapter_see_icon;
                        }
                    } else {
                        icon = R.attr.new_chapter_see_icon;
                    }
                    if (!MediaUtil.getHandoutFileStuas("" + treeElement.getLectureId())) {
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    holder.tv_download.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.arrow.setVisibility(View.GONE);
            holder.buy_tv.setVisibility(View.GONE);
            switch (treeElement.getBuyState()) {
                case -1:
                    if (VipUtils.hasPrivilege(19)) {
                        if (isVedio) {
                            icon = R.attr.new_btn_play_normal_member;
                        } else {
                            icon = R.attr.new_btn_analytical_normal_member;
                        }
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    // An expired item shows the orange tag whether the trial icon or the renew
                    // icon was chosen.
                    if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                        icon = R.attr.new_btn_play_normal_member;
                    } else {
                        icon = R.attr.new_renew;
                    }
                    holder.tv_download.setVisibility(View.GONE);
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                    holder.tvTag.setText("已过期");
                    break;
                case 0:
                    if (VipUtils.hasPrivilege(19)) {
                        if (isVedio) {
                            icon = R.attr.new_btn_play_normal_member;
                        } else {
                            icon = R.attr.new_btn_analytical_normal_member;
                        }
                        holder.tvTag.setVisibility(View.GONE);
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    holder.tvTag.setVisibility(View.GONE);
                    holder.tv_download.setVisibility(View.GONE);
                    if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                        icon = R.attr.new_btn_play_normal_member;
                        break;
                    }
                    icon = R.attr.new_buy;
                    break;
                default:
                    // Owned video item. The lock rules are the same as for the levels above.
                    if (isVedio) {
                        File file1 = MediaUtil.getVadioFile(treeElement.getVideoId());
                        String path = "";
                        if (file1 != null) {
                            path = file1.getAbsolutePath();
                        }
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            if (VipUtils.hasPrivilege(4)) {
                                icon = R.attr.new_ic_jiesuo_vip;
                            } else {
                                icon = R.attr.new_chapter_lock_icon;
                            }
                        } else if (treeElement.getIsLockVideo() == 1) {
                            if (VipUtils.hasPrivilege(4)) {
                                icon = R.attr.new_ic_jiesuo_vip;
                            } else {
                                icon = R.attr.home_ic_jiesuo;
                            }
                        } else if (VipUtils.hasPrivilege(19)) {
                            // At this level the member icon depends on IsFree being 0 rather than
                            // on the real price. Without privilege 19, the trial state also
                            // selects the member icon.
                            if (treeElement.getIsFree() == 0) {
                                icon = R.attr.new_btn_play_normal_member;
                            } else {
                                icon = R.attr.new_chapter_play_icon;
                            }
                        } else if (ExamApplication.mChapterShiTingInfo.State) {
                            icon = R.attr.new_btn_play_normal_member;
                        } else {
                            icon = R.attr.new_chapter_play_icon;
                        }
                        if (!new File(path).exists()) {
                            holder.tv_download.setVisibility(View.GONE);
                            break;
                        }
                        holder.tv_download.setVisibility(View.VISIBLE);
                        break;
                    }
                    if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                        if (VipUtils.hasPrivilege(4)) {
                            icon = R.attr.new_ic_jiesuo_vip;
                        } else {
                            icon = R.attr.new_chapter_lock_icon;
                        }
                    } else if (treeElement.getIsLockVideo() == 1) {
                        if (VipUtils.hasPrivilege(4)) {
                            icon = R.attr.new_ic_jiesuo_vip;
                        } else {
                            icon = R.attr.home_ic_jiesuo;
                        }
                    } else if (VipUtils.hasPrivilege(19)) {
                        // Handout counterpart: IsFree 0 with privilege 19 gives the analytical
                        // member icon.
                        if (treeElement.getIsFree() == 0) {
                            icon = R.attr.new_btn_analytical_normal_member;
                        } else {
                            icon = R.attr.new_chapter_see_icon;
                        }
                    } else {
                        icon = R.attr.new_chapter_see_icon;
                    }
                    if (!MediaUtil.getHandoutFileStuas("" + treeElement.getLectureId())) {
                        holder.tv_download.setVisibility(View.GONE);
                        break;
                    }
                    holder.tv_download.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // setDrawRight receives the attribute id chosen above, not a drawable id.
        holder.tvPractice.setDrawRight(icon);

        // Tap order: reset IsShiTing, stop on parent rows, send unbought or expired items without
        // privilege 19 to payment unless the video trial applies, stop on items not uploaded, then
        // play or open. Chapter and section rows repeat the same gates; deeper rows skip only the
        // parent check.
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on every tap, so only the trial branches below leave it set for the
                // screen that opens next.
                ExamApplication.IsShiTing = false;
                if (treeElement.getSiteLevel() == 1) {
                    // Parent rows do nothing here; the icon, frame and arrow listeners toggle
                    // them.
                    if (treeElement.isHasChild()) {
                        return;
                    }
                    // Unbought without privilege 19. With the video trial on, IsShiTing is set and
                    // control falls through to playback. Otherwise the purchase steps sit in the
                    // ClickListener passed to TouristManager.onClick, and the tap ends.
                    if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    // The payment intent carries the exam site id, the list type,
                                    // channel 50 and the current sourceType. A statistic is logged
                                    // with the same source, and the screen starts from the
                                    // activity with request code 273 after the three goRefresh
                                    // flags are set.
                                    Intent i = new Intent(context, SecurePayInfo2Activity.class);
                                    i.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    i.putExtra("chapterType", isVedio);
                                    Log.v("BuyState", "isVedio: " + isVedio);
                                    Log.v("BuyState", "treeElement.getExamSiteId(): " + treeElement.getExamSiteId());
                                    i.putExtra("Channel", 50);
                                    i.putExtra("NoticeId", -1);
                                    i.putExtra("SourceType", ExamApplication.sourceType);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
                                    context.startActivityForResult(i, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            });
                            return;
                        }
                    }
                    // Expired without privilege 19 passes the same gate, but the payment intent
                    // and the statistic use source type 1 instead of sourceType.
                    if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Intent i = new Intent(context, SecurePayInfo2Activity.class);
                                    i.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    i.putExtra("chapterType", isVedio);
                                    i.putExtra("Channel", 50);
                                    i.putExtra("NoticeId", -1);
                                    i.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                                    context.startActivityForResult(i, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                }
                            });
                            return;
                        }
                    }
                    // This check comes after the purchase gates, so an unbought item that is not
                    // uploaded still reaches payment when the trial does not apply.
                    if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                        return;
                    }
                } else if (treeElement.getSiteLevel() == 2) {
                    if (treeElement.isHasChild()) {
                        return;
                    }
                    if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    Intent i = new Intent(context, SecurePayInfo2Activity.class);
                                    i.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    i.putExtra("chapterType", isVedio);
                                    Log.v("BuyState", "isVedio: " + isVedio);
                                    Log.v("BuyState", "treeElement.getExamSiteId(): " + treeElement.getExamSiteId());
                                    i.putExtra("Channel", 50);
                                    i.putExtra("NoticeId", -1);
                                    i.putExtra("SourceType", ExamApplication.sourceType);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
                                    context.startActivityForResult(i, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            });
                            return;
                        }
                    }
                    if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Intent i = new Intent(context, SecurePayInfo2Activity.class);
                                    i.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    i.putExtra("chapterType", isVedio);
                                    i.putExtra("Channel", 50);
                                    i.putExtra("NoticeId", -1);
                                    i.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                                    context.startActivityForResult(i, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                }
                            });
                            return;
                        }
                    }
                    if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    // Deeper rows run the same purchase and upload gates without the parent-row
                    // check.
                    if (treeElement.getBuyState() == 0 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new ClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                    Intent i = new Intent(context, SecurePayInfo2Activity.class);
                                    i.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    i.putExtra("chapterType", isVedio);
                                    Log.v("BuyState", "isVedio: " + isVedio);
                                    Log.v("BuyState", "treeElement.getExamSiteId(): " + treeElement.getExamSiteId());
                                    i.putExtra("Channel", 50);
                                    i.putExtra("NoticeId", -1);
                                    i.putExtra("SourceType", ExamApplication.sourceType);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, ExamApplication.sourceType));
                                    context.startActivityForResult(i, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            });
                            return;
                        }
                    }
                    if (treeElement.getBuyState() == -1 && !VipUtils.hasPrivilege(19)) {
                        if (isVedio && ExamApplication.mChapterShiTingInfo.State) {
                            ExamApplication.IsShiTing = true;
                        } else {
                            TouristManager.onClick(context, 1, 6, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Intent i = new Intent(context, SecurePayInfo2Activity.class);
                                    i.putExtra("ExamSiteId", treeElement.getExamSiteId());
                                    i.putExtra("chapterType", isVedio);
                                    i.putExtra("Channel", 50);
                                    i.putExtra("NoticeId", -1);
                                    i.putExtra("SourceType", 1);
                                    Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                                    context.startActivityForResult(i, 273);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                    MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                }
                            });
                            return;
                        }
                    }
                    if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                if (isVedio) {
                    // The dialog flag for TouristManager is set when the used trial count has
                    // reached the total, or for a tourist account when the video is locked while
                    // IsLock is 0. onClick then receives it with type 6 and trailing argument 2.
                    boolean isShowDialog = false;
                    // 判断试听次数
                    if (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum
                            || (ExamApplication.getAccountInfo().isTourist && (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1))) {
                        isShowDialog = true;
                    }
                    TouristManager.onClick(context, 1, 6, isShowDialog,
                            new ClickListener() {
                                @Override
                                public void onClick() {
                                    // Locked video while IsLock is 0 and without privilege 4. The
                                    // loading dialog shows and HeadMasterRun runs. success builds
                                    // the unlock dialog and stores it in ExamApplication; its
                                    // add-WeChat action goes through callback(5) and its refresh
                                    // goes to listener. failed shows the QR code dialog. Playback
                                    // never starts from this branch.
                                    if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                        if (!VipUtils.hasPrivilege(4)) {
                                            MobclickAgent.onEvent(context, "chapter_unlock");
                                            mMyDialog.setTextTip("加载中");
                                            mMyDialog.show();
                                            Utils.executeTask(new HeadMasterRun(context, new HeadMasterRun.Listener() {
                                                @Override
                                                public void success() {
                                                    if (mMyDialog != null) {
                                                        mMyDialog.dismiss();
                                                    }
                                                    ExamApplication.unlockDialog1 = new UnlockDialog1(context, true, new UnlockDialog1.Listener1() {
                                                        @Override
                                                        public void onAddWeiXin() {
                                                            callback(5);
                                                        }
                                                    });
                                                    ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                                        @Override
                                                        public void refresh() {
                                                            if (listener != null) {
                                                                listener.refresh();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void failed() {
                                                    if (mMyDialog != null) {
                                                        mMyDialog.dismiss();
                                                    }
                                                    new HeadMasterQrCodeDialog(context).show();
                                                }
                                            }));
                                            return;
                                        }
                                    }
                                    MobclickAgent.onEvent(context, "V3_study_CCPlayChapter");
                                    Intent iCCPlayChapterActivity = new Intent();
                                    iCCPlayChapterActivity.setClass(context, CCPlayChapterActivity.class);
                                    // The chapter course id, not the row position, chooses where
                                    // the playlist starts; see getListDownloadInfo.
                                    int position = treeElement.getChapterCourseId();
                                    ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(position);
                                    iCCPlayChapterActivity.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                                    // The course id and the visible tree are published through
                                    // ExamApplication before the player starts.
                                    ExamApplication.positionChapter = treeElement.getChapterCourseId();
                                    ExamApplication.treeElementChapter = treeElementList;
                                    // isVIPLock is added only when VIP unlocking is active for
                                    // this list type and the video is locked.
                                    if (mVipUnlock && treeElement.getIsLockVideo() == 1) {
                                        iCCPlayChapterActivity.putExtra("isVIPLock", true);
                                    }
                                    // Started from the fragment with request code 273, so the
                                    // result is delivered to the fragment.
                                    baseFragment.startActivityForResult(iCCPlayChapterActivity,
                                            273);
                                    ExamApplication.examidchapter = treeElement
                                            .getExamSiteId();
                                    // Redraws the rows, which also recomputes mVipUnlock through
                                    // the override below.
                                    ChapterTreeAdapter.this.notifyDataSetChanged();
                                    ExamApplication.goRefreshVedio=true;
                                }
                            }, 2);
                } else {
                    // The handout path mirrors the video path, using the lecture counters, the
                    // lecture lock flag and TouristManager type 7.
                    boolean isShowDialog = false;
                    // 判断试听次数
                    if (TouristManager.mTotalLectureNum <= TouristManager.mLectureNum
                            || (ExamApplication.getAccountInfo().isTourist && (ExamApplication.IsLock == 0 && treeElement.getIsLockLecture() == 1))) {
                        isShowDialog = true;
                    }

                    TouristManager.onClick(context, 1, 7, isShowDialog,
                            new ClickListener() {
                                @Override
                                public void onClick() {
                                    if (ExamApplication.IsLock == 0 && treeElement.getIsLockLecture() == 1) {
                                        if (!VipUtils.hasPrivilege(4)) {
                                            mMyDialog.setTextTip("加载中");
                                            mMyDialog.show();
                                            Utils.executeTask(new HeadMasterRun(context, new HeadMasterRun.Listener() {
                                                @Override
                                                public void success() {
                                                    if (mMyDialog != null) {
                                                        mMyDialog.dismiss();
                                                    }
                                                    // Built with false where the video path passes true.
                                                    // The add-WeChat action and refresh are wired the
                                                    // same way.
                                                    ExamApplication.unlockDialog1 = new UnlockDialog1(context, false, new UnlockDialog1.Listener1() {
                                                        @Override
                                                        public void onAddWeiXin() {
                                                            callback(5);
                                                        }
                                                    });
                                                    ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                                                        @Override
                                                        public void refresh() {
                                                            if (listener != null) {
                                                                listener.refresh();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void failed() {
                                                    if (mMyDialog != null) {
                                                        mMyDialog.dismiss();
                                                    }
                                                    new HeadMasterQrCodeDialog(context).show();
                                                }
                                            }));
                                            return;
                                        }
                                    }
                                    MobclickAgent.onEvent(context, "V3_study_ChapterWebView");
                                    // The exam site id is published before the refresh and the
                                    // launch.
                                    ExamApplication.examidchapter1 = treeElement.getExamSiteId();
                                    ChapterTreeAdapter.this.notifyDataSetChanged();
                                    Intent i = new Intent(context,
                                            ChapterWebViewActivity.class);
                                    int position = treeElement.getLectureId();
                                    // This call must come before the Bundle and count extras
                                    // below. getListDownloadInfo1 resets and then fills
                                    // mPreDownloadInfo and mNextDownloadInfo for this lecture id;
                                    // reading them earlier would pass the previous tap's values.
                                    ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo1(position);
                                    i.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                                    // The nearest element at or below this one that has a lecture
                                    // URL, sent as a string.
                                    i.putExtra("siteId", getNearSiteId(treeElement) + "");
                                    // Reports whether a child list object exists, not whether it
                                    // has entries.
                                    i.putExtra("hasChild", treeElement.getChildList() != null);
                                    Bundle bundleChapter = new Bundle();
                                    bundleChapter.putSerializable("PreDownloadInfo", mPreDownloadInfo);
                                    bundleChapter.putSerializable("NextDownloadInfo", mNextDownloadInfo);
                                    // This check reads the video lock flag, the same test the
                                    // video path uses.
                                    if (mVipUnlock && treeElement.getIsLockVideo() == 1) {
                                        i.putExtra("isVIPLock", true);
                                    }
                                    // Both counts are sums of chapter totals over
                                    // treeElementList0; PreHandoutCount stops at the chapter that
                                    // matches mPreDownloadInfo.
                                    i.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
                                    i.putExtra("ToatalHandoutCount", getToatalHandoutCount());
                                    i.putExtras(bundleChapter);
                                    // Request code 546 tells the handout result apart from the
                                    // player's 273.
                                    baseFragment.startActivityForResult(i, 546);
                                    context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshHandout = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                }
                            }, 2);
                }
            }
        });

        // The bulk buy or renew label opens payment for this row's exam site, with source type 1,
        // through the same TouristManager gate as the expired path.
        holder.buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(context, 1, 6, new ClickListener() {
                    @Override
                    public void onClick() {
                        Intent i = new Intent(context, SecurePayInfo2Activity.class);
                        i.putExtra("ExamSiteId", treeElement.getExamSiteId());
                        i.putExtra("chapterType", isVedio);
                        i.putExtra("Channel", 50);
                        i.putExtra("NoticeId", -1);
                        i.putExtra("SourceType", 1);
                        Utils.executeTask(new StatisticRunnable(context, 50, -1, 3, 1));
                        context.startActivityForResult(i, 273);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        ExamApplication.goRefreshVedio = true;
                        ExamApplication.goRefreshHandout = true;
                        ExamApplication.goRefreshSyncExercise = true;
                        MobclickAgent.onEvent(context, "V2_5_BuyStart");
                    }
                });
            }
        });

        // Final copy so the posted Runnable can reach this bind's holder.
        final ViewHolder holder1 = holder;
        // 线段处理
        holder.framControl.post(new Runnable() {
            @Override
            public void run() {
                int height;
                if (treeElement.getHeight() == -1) {
                    // Example at 2 px per dp: quantity 40, caption 50, progress 10 and icon 60
                    // give 90 + 40 + 50 + 10 = 190; subtracting 30 and 60 leaves a 100 px line.
                    height = getHeight() - Utils.dip2px(context, 15) - holder1.icon.getHeight();
                    treeElement.setHeight(height);
                } else {
                    height = treeElement.getHeight();
                }
                // Only the lower line is resized; the upper line keeps its layout height.
                ViewGroup.LayoutParams lp = holder1.IvLine2.getLayoutParams();
                lp.height = height;
                holder1.IvLine2.setLayoutParams(lp);
            }

            // 45 dp plus the quantity and caption heights, plus the progress bar unless it is
            // GONE. An INVISIBLE bar, as on guide rows, still counts.
            private int getHeight() {
                int dimension = (int) Utils.dip2px(context, 45);
                // 获取个数和名字的长度
                int height = dimension + holder1.quantity.getHeight() + holder1.caption.getHeight();
                if (holder1.progressBar.getVisibility() != View.GONE) {
                    height += holder1.progressBar.getHeight();
                }
                return height;
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        mVipUnlock = confirmChapterVipUnlock();
        super.notifyDataSetChanged();
    }

    /**
     * True only when verifyOpenVip passes and the global VipPrivilege exists and reports a subject
     * config. It also stores the verifyOpenVip result in mVipOpen.
     */
    public boolean confirmChapterVipUnlock() {
        mVipOpen = verifyOpenVip();
        return mVipOpen
                && ExamApplication.VipPrivilege != null
                && ExamApplication.VipPrivilege.getHasSubjectConfig();
    }

    /**
     * The list type maps to lock type 1 for video and 2 for handouts. The result is true only when
     * a privilege object exists, VipUtils reports a subject config and a VIP level above 0 for
     * privilege 4, and the lock list contains that type. A null privilege or a null lock list
     * gives false.
     */
    public boolean verifyOpenVip() {
        boolean open = false;
        int lockType = isVedio ? 1 : 2;
        VipPrivilegeRes privilege = ExamApplication.VipPrivilege;
        if (privilege != null) {
            if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(4) > 0) {
                if (privilege.getLocks() != null) {
                    if (privilege.getLocks().contains(lockType)) {
                        open = true;
                    }
                }
            }
        }
        return open;
    }

    /**
     * 得到最近的有讲义的考点ID
     */
    protected int getNearSiteId(TreeElementInfo treeElement) {
        // Checks this element, then each child in order, and below a child with no URL that
        // child's own children. It returns the first site id whose lecture URL is not empty.
        // Example: chapter and first child have no URL but that child's first child G has one, so
        // G's id returns before the second child is checked. Without a match, the element's own id
        // is returned.
        int siteId;
        if (!treeElement.getLectureURL().equals("")) {
            Log.v("getPreHandoutCount", "NearSiteId: " + treeElement.getExamSiteId() + ",Name=" + treeElement.getExamSiteName());
            siteId = treeElement.getExamSiteId();
            return siteId;
        } else {
            // Calling equals on a null lecture URL would throw, so every visited element needs a
            // non-null URL.
            List<TreeElementInfo> treeElementList1 = treeElement.getChildList();
            if (treeElementList1 != null) {
                for (int i = 0; i < treeElementList1.size(); i++) {
                    TreeElementInfo mTreeElement = treeElementList1.get(i);
                    if (!mTreeElement.getLectureURL().equals("")) {
                        siteId = mTreeElement.getExamSiteId();
                        Log.v("getPreHandoutCount", "NearSiteId: " + siteId + ",Name=" + mTreeElement.getExamSiteName());

                        return siteId;
                    } else {
                        List<TreeElementInfo> treeElementList2 = mTreeElement.getChildList();
                        if (treeElementList2 != null) {
                            for (int j = 0; j < treeElementList2.size(); j++) {
                                TreeElementInfo mTreeElement2 = treeElementList2.get(j);
                                if (!mTreeElement2.getLectureURL().equals("")) {
                                    siteId = mTreeElement2.getExamSiteId();
                                    Log.v("getPreHandoutCount", "NearSiteId: " + siteId + ",Name=" + mTreeElement2.getExamSiteName());

                                    return siteId;
                                }
                            }
                        }

                        if (!mTreeElement.getLectureURL().equals("")) {
                            siteId = mTreeElement.getExamSiteId();
                            Log.v("getPreHandoutCount", "NearSiteId: " + siteId + ",Name=" + mTreeElement.getExamSiteName());
                            return siteId;
                        }
                    }

                }
            }

            siteId = treeElement.getExamSiteId();
            return siteId;
        }
    }

    /**
     * Sums getTotalQuestions of chapter-level entries in treeElementList0 up to and including the
     * entry whose site id equals downloadInfo's. Example: chapters with totals 3, 5 and 4 and a
     * match on the second give 3 + 5 = 8. With no match the full sum is returned, and a null
     * argument gives 0.
     */
    private int getPreHandoutCount(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            int index = 0;
            for (int i = 0; i < treeElementList0.size(); i++) {
                if (treeElementList0.get(i).getExamSiteId() != downloadInfo.getSiteId()) {
                    if (treeElementList0.get(i).getSiteLevel() == 1) {
                        index += treeElementList0.get(i).getTotalQuestions();
                    }
                } else {
                    if (treeElementList0.get(i).getSiteLevel() == 1) {
                        index += treeElementList0.get(i).getTotalQuestions();
                    }
                    return index;
                }
            }
            return index;
        }

        return 0;
    }

    /**
     * Sum of getTotalQuestions over the chapter-level entries of treeElementList0. With the totals
     * 3, 5 and 4 from the example above it returns 12.
     */
    private int getToatalHandoutCount() {
        int index = 0;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (treeElementList0.get(i).getSiteLevel() == 1) {
                index += treeElementList0.get(i).getTotalQuestions();
            }
        }

        return index;
    }

    /**
     * Builds the handout list around the lecture id passed as position, walking chapter-level
     * entries of treeElementList0, their level-2 children and those children's children. A chapter
     * whose URL is "-1" is a boundary: before the target it becomes mPreDownloadInfo and empties
     * the list; after it, it becomes mNextDownloadInfo and ends the walk. Only the target's
     * segment is returned.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo1(int position) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        DownloadInfo download = new DownloadInfo();
        boolean find = false;
        Log.v("ExamSiteName", "treeElementList0.size() = " + treeElementList0.size());
        downloadInfoList.clear();
        // Reset so a walk that meets no boundary leaves both fields null instead of the previous
        // tap's values.
        mPreDownloadInfo = null;
        mNextDownloadInfo = null;
        for (int i = 0; i < treeElementList0.size(); i++) {
            int j = i;
            // find turns true at the first entry carrying the target lecture id and never turns
            // false again, whether or not that entry is added.
            if (position == treeElementList0.get(j).getLectureId()) {
                find = true;
            }
            // Only chapter-level entries of the snapshot are built and walked; other top-level
            // entries only take part in the find check.
            if (treeElementList0.get(i).getSiteLevel() == 1) {
                download = new DownloadInfo(
                        treeElementList0.get(j).getVideoId(),
                        treeElementList0.get(j).getChapterCourseId(),
                        treeElementList0.get(j).getLectureId(),
                        treeElementList0.get(j).getLectureURL(),
                        treeElementList0.get(j).getExamSiteName(),
                        treeElementList0.get(j).getExamSiteId(),
                        getParentSiteId(treeElementList0.get(j)),
                        ExamApplication.getSubjectID());
                download.setIsLockVideo(treeElementList0.get(j).getIsLockVideo());
                download.setIsLockLecture(treeElementList0.get(j).getIsLockLecture());
                download.setChapterSiteId(treeElementList0.get(j).getChapterSiteId());
                download.setExamSiteId(treeElementList0.get(j).getExamSiteId());
                download.setChapterSiteName(treeElementList0.get(j).getChapterSiteName());
                download.setExamSiteNameArr(treeElementList0.get(j).getExamSiteNameArr());
                download.setIsBuyChapter(treeElementList0.get(j).getIsBuyChapter());
                download.setChapterBuyId(treeElementList0.get(j).getChapterBuyId());
                download.setPdfUrl(treeElementList0.get(j).getLecturePdfUrl());
                // Boundary before the target: remember it as the previous one and drop what has
                // been gathered so far.
                if (!find && treeElementList0.get(j).getLectureURL().equals("-1")) {
                    mPreDownloadInfo = download;
                    downloadInfoList.clear();
                } else {
                    // Boundary after the target: stored as the next one, and the whole walk stops
                    // here.
                    if (treeElementList0.get(j).getLectureURL().equals("-1")) {
                        mNextDownloadInfo = download;
                        break;
                    }
                    // An entry joins only when its URL is not "null", "" or "-1", an equal
                    // DownloadInfo is not already present, and either IsLock is 1 or its lecture
                    // is not locked.
                    if (!treeElementList0.get(j).getLectureURL().equals("null")
                            && !treeElementList0.get(j).getLectureURL().equals("")
                            && !treeElementList0.get(j).getLectureURL().equals("-1")
                            && !downloadInfoList.contains(download)
                            && (ExamApplication.IsLock == 1 || download.getIsLockLecture() != 1)) {
                        downloadInfoList.add(download);
                    }
                    // Children are walked even when the chapter itself was skipped for its URL.
                    // Only children at level 2 are built and descended into.
                    List<TreeElementInfo> treeElementList1 = treeElementList0.get(i).getChildList();

                    if (treeElementList1 != null && treeElementList1.size() != 0) {
                        for (int m = 0; m < treeElementList1.size(); m++) {

                            int n = m;
                            if (position == treeElementList1.get(n).getLectureId()) {
                                find = true;
                            }
                            if (treeElementList1.get(m).getSiteLevel() == 2) {
                                download = new DownloadInfo(
                                        treeElementList1.get(n).getVideoId(),
                                        treeElementList1.get(n).getChapterCourseId(),
                                        treeElementList1.get(n).getLectureId(),
                                        treeElementList1.get(n).getLectureURL(),
                                        treeElementList1.get(n).getExamSiteName(),
                                        treeElementList1.get(n).getExamSiteId(),
                                        getParentSiteId(treeElementList1.get(n)),
                                        ExamApplication.getSubjectID());
                                download.setIsLockVideo(treeElementList1.get(n).getIsLockVideo());
                                download.setIsLockLecture(treeElementList1.get(n).getIsLockLecture());
                                download.setChapterSiteId(treeElementList1.get(n).getChapterSiteId());
                                download.setExamSiteId(treeElementList1.get(n).getExamSiteId());
                                download.setChapterSiteName(treeElementList1.get(n).getChapterSiteName());
                                download.setExamSiteNameArr(treeElementList1.get(n).getExamSiteNameArr());
                                download.setIsBuyChapter(treeElementList1.get(n).getIsBuyChapter());
                                download.setChapterBuyId(treeElementList1.get(n).getChapterBuyId());
                                download.setPdfUrl(treeElementList1.get(n).getLecturePdfUrl());
                                if (!treeElementList1.get(m).getLectureURL().equals("null")
                                        && !treeElementList1.get(m).getLectureURL().equals("")
                                        && !treeElementList1.get(m).getLectureURL().equals("-1")
                                        && !downloadInfoList.contains(download)
                                        && (ExamApplication.IsLock == 1 || download.getIsLockLecture() != 1)) {
                                    downloadInfoList.add(download);
                                }

                                List<TreeElementInfo> treeElementList2 = treeElementList1.get(m).getChildList();
                                if (treeElementList2 != null && treeElementList2.size() != 0) {
                                    for (int k = 0; k < treeElementList2.size(); k++) {

                                        int l = k;
                                        if (position == treeElementList2.get(l).getLectureId()) {
                                            find = true;
                                        }

                                        // Children of a level-2 child are added under the same
                                        // conditions, written here as a skip test.
                                        download = new DownloadInfo(
                                                treeElementList2.get(l).getVideoId(),
                                                treeElementList2.get(l).getChapterCourseId(),
                                                treeElementList2.get(l).getLectureId(),
                                                treeElementList2.get(l).getLectureURL(),
                                                treeElementList2.get(l).getExamSiteName(),
                                                treeElementList2.get(l).getExamSiteId(),
                                                getParentSiteId(treeElementList2.get(l)),
                                                ExamApplication.getSubjectID());
                                        download.setIsLockVideo(treeElementList2.get(l).getIsLockVideo());
                                        download.setIsLockLecture(treeElementList2.get(l).getIsLockLecture());
                                        download.setChapterSiteId(treeElementList2.get(l).getChapterSiteId());
                                        download.setExamSiteId(treeElementList2.get(l).getExamSiteId());
                                        download.setChapterSiteName(treeElementList2.get(l).getChapterSiteName());
                                        download.setExamSiteNameArr(treeElementList2.get(l).getExamSiteNameArr());
                                        download.setIsBuyChapter(treeElementList2.get(l).getIsBuyChapter());
                                        download.setChapterBuyId(treeElementList2.get(l).getChapterBuyId());
                                        download.setPdfUrl(treeElementList2.get(l).getLecturePdfUrl());
                                        if (treeElementList2.get(l).getLectureURL()
                                                .equals("null")
                                                || treeElementList2.get(l)
                                                .getLectureURL()
                                                .equals("")
                                                || treeElementList2.get(l)
                                                .getLectureURL()
                                                .equals("-1")
                                                || downloadInfoList.contains(
                                                download)
                                                || (ExamApplication.IsLock != 1 && download.getIsLockLecture() == 1)) {
                                            continue;
                                        } else {
                                            downloadInfoList.add(download);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Log.v("downloadInfoList", "downloadInfoList.size() = " + downloadInfoList.size());
        return downloadInfoList;
    }

    /**
     * Builds the playlist from the entry with the given chapter course id to the end of its
     * top-level group in treeElementList0. Example: chapter A with sections A1, A2 and A3, then
     * chapter B; a target of A2 yields A2 and A3 with their children, and B ends the walk. A guide
     * chapter match returns only itself. No match returns an empty list.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int position) {
        boolean find = false;
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        DownloadInfo download = new DownloadInfo();
        for (int i = 0; i < treeElementList0.size(); i++) {
            int j = i;
            if (position == treeElementList0.get(j).getChapterCourseId()) {
                // A matching guide chapter is the only element returned.
                if (treeElementList0.get(i).getIsGuide() == 1) {
                    download = new DownloadInfo(
                            treeElementList0.get(j).getVideoId(),
                            treeElementList0.get(j).getChapterCourseId(),
                            treeElementList0.get(j).getLectureId(),
                            treeElementList0.get(j).getLectureURL(),
                            treeElementList0.get(j).getExamSiteName(),
                            treeElementList0.get(j).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(j)),
                            ExamApplication.getSubjectID());
                    download.setIsLockVideo(treeElementList0.get(j).getIsLockVideo());
                    download.setIsLockLecture(treeElementList0.get(j).getIsLockLecture());
                    download.setChapterSiteId(treeElementList0.get(j).getChapterSiteId());
                    download.setExamSiteId(treeElementList0.get(j).getExamSiteId());
                    download.setChapterSiteName(treeElementList0.get(j).getChapterSiteName());
                    download.setExamSiteNameArr(treeElementList0.get(j).getExamSiteNameArr());
                    download.setIsBuyChapter(treeElementList0.get(j).getIsBuyChapter());
                    download.setChapterBuyId(treeElementList0.get(j).getChapterBuyId());
                    download.setChapterSize(treeElementList0.get(j).getChapterSize());
                    download.setPdfUrl(treeElementList0.get(j).getLecturePdfUrl());
                    downloadInfoList.add(download);
                    break;
                }
                // Matching top-level entry: it is added and find is set, so all of its children
                // and their children follow it.
                find = true;
                download = new DownloadInfo(
                        treeElementList0.get(j).getVideoId(),
                        treeElementList0.get(j).getChapterCourseId(),
                        treeElementList0.get(j).getLectureId(),
                        treeElementList0.get(j).getLectureURL(),
                        treeElementList0.get(j).getExamSiteName(),
                        treeElementList0.get(j).getExamSiteId(),
                        getParentSiteId(treeElementList0.get(j)),
                        ExamApplication.getSubjectID());
                download.setIsLockVideo(treeElementList0.get(j).getIsLockVideo());
                download.setIsLockLecture(treeElementList0.get(j).getIsLockLecture());
                download.setChapterSiteId(treeElementList0.get(j).getChapterSiteId());
                download.setExamSiteId(treeElementList0.get(j).getExamSiteId());
                download.setChapterSiteName(treeElementList0.get(j).getChapterSiteName());
                download.setExamSiteNameArr(treeElementList0.get(j).getExamSiteNameArr());
                download.setIsBuyChapter(treeElementList0.get(j).getIsBuyChapter());
                download.setChapterBuyId(treeElementList0.get(j).getChapterBuyId());
                download.setChapterSize(treeElementList0.get(j).getChapterSize());
                download.setPdfUrl(treeElementList0.get(j).getLecturePdfUrl());
                downloadInfoList.add(download);
            } else {
                // Reaching the next top-level entry after a match ends the playlist.
                if (find) {
                    break;
                }

                find = false;
            }
            List<TreeElementInfo> treeElementList1 = treeElementList0.get(i).getChildList();
            if (treeElementList1 != null && treeElementList1.size() != 0) {
                for (int m = 0; m < treeElementList1.size(); m++) {
                    int n = m;
                    // Children are added from the match onward, so earlier siblings and their
                    // subtrees are left out.
                    if (position == treeElementList1.get(n).getChapterCourseId()) {
                        find = true;
                    }
                    download = new DownloadInfo(
                            treeElementList1.get(n).getVideoId(),
                            treeElementList1.get(n).getChapterCourseId(),
                            treeElementList1.get(n).getLectureId(),
                            treeElementList1.get(n).getLectureURL(),
                            treeElementList1.get(n).getExamSiteName(),
                            treeElementList1.get(n).getExamSiteId(),
                            getParentSiteId(treeElementList1.get(n)),
                            ExamApplication.getSubjectID());
                    download.setIsLockVideo(treeElementList1.get(n).getIsLockVideo());
                    download.setIsLockLecture(treeElementList1.get(n).getIsLockLecture());
                    download.setChapterSiteId(treeElementList1.get(n).getChapterSiteId());
                    download.setExamSiteId(treeElementList1.get(n).getExamSiteId());
                    download.setChapterSiteName(treeElementList1.get(n).getChapterSiteName());
                    download.setExamSiteNameArr(treeElementList1.get(n).getExamSiteNameArr());
                    download.setIsBuyChapter(treeElementList1.get(n).getIsBuyChapter());
                    download.setChapterBuyId(treeElementList1.get(n).getChapterBuyId());
                    download.setChapterSize(treeElementList1.get(n).getChapterSize());
                    download.setPdfUrl(treeElementList1.get(n).getLecturePdfUrl());
                    if (find) {
                        downloadInfoList.add(download);
                    }

                    List<TreeElementInfo> treeElementList2 = treeElementList1.get(m).getChildList();
                    if (treeElementList2 != null && treeElementList2.size() != 0) {
                        for (int k = 0; k < treeElementList2.size(); k++) {
                            int l = k;
                            // The same rule applies one level deeper: once find is set, every
                            // later grandchild is added.
                            if (position == treeElementList2.get(l)
                                    .getChapterCourseId()) {
                                find = true;
                            }
                            download = new DownloadInfo(
                                    treeElementList2.get(l).getVideoId(),
                                    treeElementList2.get(l).getChapterCourseId(),
                                    treeElementList2.get(l).getLectureId(),
                                    treeElementList2.get(l).getLectureURL(),
                                    treeElementList2.get(l).getExamSiteName(),
                                    treeElementList2.get(l).getExamSiteId(),
                                    getParentSiteId(treeElementList2.get(l)),
                                    ExamApplication.getSubjectID());
                            download.setIsLockVideo(treeElementList2.get(l).getIsLockVideo());
                            download.setIsLockLecture(treeElementList2.get(l).getIsLockLecture());
                            download.setChapterSiteId(treeElementList2.get(l).getChapterSiteId());
                            download.setExamSiteId(treeElementList2.get(l).getExamSiteId());
                            download.setChapterSiteName(treeElementList2.get(l).getChapterSiteName());
                            download.setExamSiteNameArr(treeElementList2.get(l).getExamSiteNameArr());
                            download.setIsBuyChapter(treeElementList2.get(l).getIsBuyChapter());
                            download.setChapterBuyId(treeElementList2.get(l).getChapterBuyId());
                            download.setChapterSize(treeElementList2.get(l).getChapterSize());
                            download.setPdfUrl(treeElementList2.get(l).getLecturePdfUrl());
                            if (find) {
                                downloadInfoList.add(download);
                            }
                        }
                    }
                }
            }
        }

        return downloadInfoList;
    }

    /**
     * Returns the element itself, then, unless it is a guide, each uploaded child and, under each
     * uploaded child, its uploaded children, in tree order. A child that is not uploaded is
     * skipped together with its subtree. The subject id comes from the account info rather than
     * from getSubjectID.
     */
    protected ArrayList<DownloadInfo> getDownloadChildList(
            TreeElementInfo treeElement) {

        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();

        DownloadInfo download = new DownloadInfo();
        download.setVideoId(treeElement.getVideoId());
        download.setChapterCourseId(treeElement.getChapterCourseId());
        download.setName(treeElement.getExamSiteName());
        download.setChapterSize(treeElement.getChapterSize());
        download.setHandoutId(treeElement.getLectureId());
        download.setHandoutURL(treeElement.getLectureURL());
        download.setSiteId(treeElement.getExamSiteId());
        download.setParentSiteId(getParentSiteId(treeElement));
        download.setSubjectId(ExamApplication.getAccountInfo().subjectId);
        downloadInfoList.add(download);
        // Guide elements yield a one-entry list holding only themselves.
        if (treeElement.getIsGuide() != 1) {
            List<TreeElementInfo> treeElementList1 = treeElement.getChildList();
            Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1);
            if (treeElementList1 != null) {
                Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1.size());
                for (int m = 0; m < treeElementList1.size(); m++) {
                    DownloadInfo download1 = new DownloadInfo();
                    TreeElementInfo treeElement1 = treeElementList1.get(m);
                    if (treeElement1.getIsUpload() != 0) {
                        download1.setVideoId(treeElement1.getVideoId());
                        download1.setChapterCourseId(treeElement1.getChapterCourseId());
                        download1.setName(treeElement1.getExamSiteName());
                        download1.setChapterSize(treeElement1.getChapterSize());
                        download1.setHandoutId(treeElement1.getLectureId());
                        download1.setHandoutURL(treeElement1.getLectureURL());
                        download1.setSiteId(treeElement1.getExamSiteId());
                        download1.setParentSiteId(getParentSiteId(treeElement1));
                        download1.setSubjectId(ExamApplication.getAccountInfo().subjectId);
                        downloadInfoList.add(download1);
                        List<TreeElementInfo> treeElementList2 = treeElement1.getChildList();
                        Log.v("ChapterTreeViewAdapter", "treeElementList2 :: " + treeElementList2);
                        if (treeElementList2 != null) {
                            for (int n = 0; n < treeElementList2.size(); n++) {
                                DownloadInfo download2 = new DownloadInfo();
                                TreeElementInfo treeElement2 = treeElementList2.get(n);
                                if (treeElement2.getIsUpload() != 0) {
                                    download2.setVideoId(treeElement2.getVideoId());
                                    download2.setChapterCourseId(treeElement2.getChapterCourseId());
                                    download2.setName(treeElement2.getExamSiteName());
                                    download2.setChapterSize(treeElement2.getChapterSize());
                                    download2.setHandoutId(treeElement2.getLectureId());
                                    download2.setHandoutURL(treeElement2.getLectureURL());
                                    download2.setSiteId(treeElement2.getExamSiteId());
                                    download2.setParentSiteId(getParentSiteId(treeElement2));
                                    download2.setSubjectId(ExamApplication.getAccountInfo().subjectId);
                                    downloadInfoList.add(download2);
                                }

                            }

                        }
                    }
                }
                Log.v("ChapterTreeViewAdapter", "downloadInfoList :: " + downloadInfoList.size());
            }
        }

        return downloadInfoList;
    }

    /**
     * Walks up at most two levels from the element and returns that ancestor's site id, stopping
     * early at the root. A chapter gives its own id and a section its chapter's id. Example: item
     * C under section B under chapter A gives A's id.
     */
    private int getParentSiteId(TreeElementInfo treeElement) {
        int siteId;
        if (treeElement.getParent() == null) {
            siteId = treeElement.getExamSiteId();
        } else if (treeElement.getParent().getParent() == null) {
            siteId = treeElement.getParent().getExamSiteId();
        } else {
            siteId = treeElement.getParent().getParent().getExamSiteId();
        }

        return siteId;
    }

    /**
     * Toggles the row at position. Collapsing removes every following row whose level is deeper
     * than this row's, open descendants included; expanding inserts the child list right after the
     * row. Both renumber later rows with setPosition, refresh the adapter and send message 0 to
     * mHandler. A position at or past the end is ignored.
     */
    public void notifyExapanded(int position) {
        if (treeElementList.size() > position) {
            if (treeElementList.get(position).isExpanded()) {
                treeElementList.get(position).setExpanded(false);
                TreeElementInfo obj = treeElementList.get(position);
                ArrayList<TreeElementInfo> tempList = new ArrayList<>();
                int i = position + 1;
                // Example: rows A(1), A1(2), A1a(3), B(1). Collapsing A gathers A1 and A1a and
                // stops at B, because B's level is not deeper than A's.
                while (i < treeElementList.size() && obj.getLevel() < treeElementList.get(i).getLevel()) {
                    TreeElementInfo element = treeElementList.get(i);
                    tempList.add(element);
                    i++;
                }
                treeElementList.removeAll(tempList);
                // Positions are rewritten from the toggled row onward, so each element's stored
                // position matches its new index.
                for (i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            } else {
                TreeElementInfo obj = treeElementList.get(position);
                obj.setExpanded(true);

                int level = obj.getLevel();
                int nextLevel = level + 1;
                // The cast needs the child list to be an ArrayList, and a null list would throw at
                // size().
                ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
                for (int i = 0; i < tempList.size(); i++) {
                    TreeElementInfo element = tempList.get(i);
                    // Levels are rewritten on every expand, so a child's level is always one more
                    // than its parent's at display time. Children always reappear closed.
                    element.setLevel(nextLevel);
                    element.setExpanded(false);
                    treeElementList.add(position + i + 1, element);
                }
                for (int i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            }

            notifyDataSetChanged();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    public int getCount() {
        // The number of visible rows, which changes as rows expand and collapse.
        return treeElementList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the element; the element is read from treeElementList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views looked up once per inflated row and kept in its tag. IvLine2 is also resized by the
     * posted line pass.
     */
    class ViewHolder {
        View IvLine1, IvLine2;
        ColorImageView icon;
        ColorTextView caption;
        TextView tv_download;

        TextView Line3, Line4;
        ProgressBar progressBar;
        TextView quantity;
        ColorTextView tvPractice;
        TextView tvTag;
        View framControl;
        TextView buy_tv;
        ImageView arrow;
    }

    /**
     * Toggles a row through notifyExapanded when its element has children; a tap on a leaf does
     * nothing. It keeps the list reference and position from bind time, and getView builds new
     * listeners on every bind, so the position follows rows that have shifted.
     */
    public class TreeElementIconClickListener implements View.OnClickListener {
        private Context context;
        private List<TreeElementInfo> treeElementList;
        private int position;

        public TreeElementIconClickListener(Context context, List<TreeElementInfo> tli, int position) {
            this.context = context;
            this.treeElementList = tli;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (treeElementList.get(position).isHasChild()) {
                notifyExapanded(position);
            }
        }
    }

    /**
     * The single callback that the unlock dialog's refresh is forwarded to.
     */
    public interface Listener {
        void refresh();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows a loading dialog and, 1500 ms later, opens WeChat with the given source and then
     * dismisses the dialog. The no-argument Handler binds to the calling thread's looper, so this
     * must be called from a thread that has one, such as the UI thread.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(context, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);

    }

    /**
     * Records the time and the unlock flag in ExamApplication first and logs a statistic with the
     * source. It then registers the app with the WeChat API under Keys.APP_ID and compares the
     * supported API level with a fixed minimum. Below that minimum it shows a toast asking the
     * user to check the install; otherwise it logs events and launches WeChat.
     */
    private void openWeixin(int source) {
        ExamApplication.mUnlockTime = System.currentTimeMillis(); // 弹窗时间
        ExamApplication.mUnlockPay = true;   // 跳转支付或加微信

        WeChatStatisticsUtils.getInstence().execute(context,source, 2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        //判断是否安装和支持
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.show(context, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(context, "V4_open_wexin");
            // Submits a count for the current masterId with type 2 before leaving the app.
            Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            // Targets the WeChat launcher activity by explicit component, as a MAIN and LAUNCHER
            // intent.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Required because the intent opens another app's activity, which then starts in its
            // own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        }
    }

}
