/*
 * Shows a chapter tree in a ListView as a flat list of TreeElementInfo rows, each drawn with
 * connector lines, progress, a buy or lock action icon and a badge for files already on disk.
 * Tapping a row's indicator splices its children into or out of treeElementList, the caller's own
 * list, while treeElementList0 keeps the top-level snapshot that the download-list helpers walk.
 * Tapping the action button starts the purchase screen, the unlock flow, a video list broadcast or
 * the handout viewer, chosen by level, buy state, lock flags and isVedio. setData runs after every
 * list replacement so children inherit their top-level BuyState.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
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
 * Binds one row per entry of treeElementList. getCount, getView and notifyExapanded all read that
 * same list, so any structural change to it must be followed by notifyDataSetChanged, which
 * notifyExapanded does itself.
 */
public class ChapterInnerTreeAdapterFull extends BaseAdapter {

    /**
     * Kept as an Activity, not a plain Context, because the click handlers call
     * startActivityForResult and overridePendingTransition on it.
     */
    private Activity context;
    /**
     * A separate ArrayList holding the same element objects as the list passed in, so collapsing
     * rows in treeElementList never removes entries from it. The download-list and handout-count
     * helpers walk this snapshot and each entry's child lists, not the visible rows.
     */
    private List<TreeElementInfo> treeElementList0;
    /**
     * The caller's list object itself, not a copy: notifyExapanded inserts and removes rows in it,
     * so the caller's list changes as well. Index i here is adapter position i.
     */
    public List<TreeElementInfo> treeElementList;
    private LayoutInflater mInflater;
    /**
     * true renders and acts on videos (local video files, the XuanKeReceiver broadcast); false
     * renders handouts (handout file status, ChapterWebViewActivity). Set by the constructors and
     * setList.
     */
    private boolean isVedio = true;
    /**
     * Optional. When present it receives an empty message with what 0 after every expand or
     * collapse; only the four-argument constructor sets it.
     */
    private Handler mHandler;
    /**
     * Typed as ChapterInnerTreeAdapter.Listener rather than the nested Listener below. It is
     * invoked only from the unlock dialog's refresh callback and may stay null.
     */
    private ChapterInnerTreeAdapter.Listener listener;
    protected Bundle bundle;
    /**
     * Written only by getListDownloadInfo1: the separator entries just before and just after the
     * group holding the clicked handout. The handout click reads them immediately after that call,
     * so the order of those two steps matters.
     */
    private DownloadInfo mPreDownloadInfo, mNextDownloadInfo;
    protected static final String myposition = null;
    /**
     * Created once in each constructor and reused as the loading indicator while HeadMasterRun is
     * in progress.
     */
    private MyDialog mMyDialog;
    /**
     * Attribute id passed to setDrawRight on the practice button at the start of each bind, before
     * the per-row icon replaces it; setData assigns it.
     */
    private int mPlayIcon;
    /**
     * Created anew on every callback call and dismissed by that call's delayed runnable.
     */
    private MyLoadingDialog mMyLoadingDialog;
    private boolean isFirstWorning;

    /**
     * Builds the snapshot, records the mode and propagates buy states. mHandler stays null with
     * this constructor, so expand and collapse post no message.
     */
    public ChapterInnerTreeAdapterFull(Activity mContext,
                                       List<TreeElementInfo> mList, boolean type) {
        context = mContext;
        mMyDialog = new MyDialog(context, R.style.dialog);
        mInflater = LayoutInflater.from(mContext);
        treeElementList = mList;
        // Copied element by element so the snapshot keeps its size even after notifyExapanded
        // removes rows from treeElementList. An empty mList gives an empty snapshot and getCount
        // returns 0; a null mList throws a NullPointerException at size().
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < treeElementList.size(); i++) {
            treeElementList0.add(treeElementList.get(i));
        }
        this.isVedio = type;

        // Runs last because it reads treeElementList and isVedio, both assigned just above.
        setData();
    }

    /**
     * Same as the three-argument constructor, but also keeps mHandler, which notifyExapanded
     * signals after each toggle.
     */
    public ChapterInnerTreeAdapterFull(Activity mContext,
                                       List<TreeElementInfo> mList, boolean type, Handler mHandler) {
        context = mContext;
        mMyDialog = new MyDialog(context, R.style.dialog);
        mInflater = LayoutInflater.from(mContext);
        treeElementList = mList;
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < treeElementList.size(); i++) {
            treeElementList0.add(treeElementList.get(i));
        }
        this.isVedio = type;
        this.mHandler = mHandler;

        setData();
    }

    /**
     * Replaces the visible list and the snapshot together and re-propagates buy states. It does
     * not call notifyDataSetChanged, so the caller must, or the ListView keeps drawing the old
     * rows until the next refresh.
     */
    public void setList(List<TreeElementInfo> mList, boolean type) {
        treeElementList = mList;
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < treeElementList.size(); i++) {
            treeElementList0.add(treeElementList.get(i));
        }
        this.isVedio = type;

        setData();
    }

    /**
     * Chooses the play icon attribute and then copies each row's public BuyState field onto its
     * children and grandchildren through setBuyState. Example: a top-level chapter with BuyState
     * -1 makes every section and lesson under it report -1, so their action button later shows the
     * expired toast instead of playing. Only two levels below each entry of treeElementList are
     * touched; deeper nodes keep their own state.
     */
    private void setData() {
        if (isVedio) {
            mPlayIcon = R.attr.new_chapter_play_icon;
        } else {
            mPlayIcon = R.attr.new_chapter_play_icon;
        }

        for (int i = 0; i < treeElementList.size(); i++) {
            TreeElementInfo t = treeElementList.get(i);
            // Leaves without a child list are skipped; the inner check does the same for children
            // that have no grandchildren.
            if (t.getChildList()!=null) {
                for (int j = 0; j < t.getChildList().size(); j++) {
                    ((TreeElementInfo) (t.getChildList().get(j)))
                            .setBuyState(t.BuyState);
                    if (((TreeElementInfo) (t.getChildList().get(j))).getChildList()!=null){
                        for (int k = 0; k < ((TreeElementInfo) (t.getChildList().get(j))).getChildList().size(); k++) {
                            ((TreeElementInfo) ((TreeElementInfo) (t.getChildList().get(j))).getChildList().get(k)  )
                                    .setBuyState(t.BuyState);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // First use of a row view: inflate it without a parent and cache all child lookups in a
        // ViewHolder stored as the tag, so recycled views skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_adapter_treechapter_item_full, null);
            holder = new ViewHolder();
            holder.caption = (ColorTextView) convertView
                    .findViewById(R.id.caption);
            holder.icon = (ColorImageView) convertView
                    .findViewById(R.id.icon);
            holder.IvLine1 = (View) convertView
                    .findViewById(R.id.line1);
            holder.IvLine2 = (View) convertView
                    .findViewById(R.id.line2);
            holder.Line3 = (TextView) convertView
                    .findViewById(R.id.line3);
            holder.Line4 = (TextView) convertView
                    .findViewById(R.id.line4);
            holder.tvPractice = (ColorTextView) convertView
                    .findViewById(R.id.btn_practice);
            holder.tv_download = (TextView) convertView
                    .findViewById(R.id.tv_download);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress);

            holder.quantity = (TextView) convertView
                    .findViewById(R.id.quantity);

            holder.framControl = (View) convertView
                    .findViewById(R.id.fram_control);
            holder.tvTag = (TextView) convertView
                    .findViewById(R.id.sync_item_tag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TreeElementInfo treeElement = treeElementList
                .get(position);
        holder.tvPractice.setDrawRight(mPlayIcon);
        holder.tvTag.setVisibility(View.GONE);
        // The following visible row decides whether this child is the last one before the next
        // chapter; nxt is null for the final row.
        TreeElementInfo nxt = null;
        if (treeElementList.size() - 1 > position) {
            nxt = treeElementList.get(position + 1);
        } else {
            nxt = null;
        }


        // Connector rules, applied in order so later blocks override earlier ones. Level-1 rows
        // never show the upper line IvLine1, and an expanded one draws IvLine2 down into its
        // children. Other rows show both lines, unless they are collapsed and the next row is
        // level 1 or absent; then IvLine2 is hidden and Line4 ends the branch. Example: a
        // collapsed lesson followed by a new chapter ends its line, while one followed by another
        // lesson continues it.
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
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()
                && (nxt == null || nxt.SiteLevel == 1)) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // Line3 ends GONE for every row no matter which rule above matched; only IvLine1, IvLine2
        // and Line4 keep the per-case choices.
        holder.Line3.setVisibility(View.GONE);

        // Guide rows hide the bar with INVISIBLE, not GONE, so it still occupies space and still
        // counts in the height computed by the posted runnable below.
        if (treeElement.getIsGuide() == 1) {
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        // The indicator and the surrounding frame share one behaviour, toggling expansion at this
        // position. A fresh listener is attached on every bind, so it always carries the position
        // this view now shows.
        holder.icon.setOnClickListener(new TreeElementIconClickListener(
                context, treeElementList, position));

        holder.framControl.setOnClickListener(new TreeElementIconClickListener(
                context, treeElementList, position));

        // In video mode the badge first reflects whether this row's own video file exists. For
        // level-1 rows with buy state 0 or -1 nothing later touches tv_download, so this value
        // stands; every other path overwrites it below.
        if (isVedio) {
            holder.tvPractice.setDrawRight(mPlayIcon);
            String path = MediaUtil.getVadioFile(
                    treeElement.getVideoId())
                    .getAbsolutePath();
            File f = new File(path);
            if (!f.exists()) {

                holder.tv_download.setVisibility(View.GONE);
            } else {

                holder.tv_download.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvPractice.setDrawRight(mPlayIcon);
        }

        // done and total come from the element and feed both the label and the progress bar.
        int done = treeElement.getUserTotalQuestions();
        int total = treeElement.getTotalQuestions();

        // The video-mode text rounds each count to the nearest multiple of 60, rounding halves up:
        // done 89 gives (89+30)/60 = 1, done 90 gives 2, and total 1830 gives 31.
        String strQuantity = String.format(
                context.getString(R.string.tv_quantity1),
                ((done + 30) / 60), ((total + 30) / 60));

        // Level-1 rows add the learner count: guide rows show only that count, and other chapters
        // get it after fixed spaces following the rounded counts.
        if (treeElement.getSiteLevel() == 1 && treeElement.getIsGuide() == 1) {
            strQuantity = treeElement.getLearncount() + "人在学";
        } else if (treeElement.getSiteLevel() == 1) {
            strQuantity += "            " + treeElement.getLearncount() + "人在学";
        }

        // Handout mode replaces the whole text, learner count included, with the raw done and
        // total through tv_quantity2; rows without children show nothing.
        if (!isVedio) {
            strQuantity = String.format(
                    context.getString(R.string.tv_quantity2), done,
                    total);
            if (!treeElement.isHasChild()) {
                strQuantity = "";
            }
        }

        // An element whose upload flag is 0 shows the not-online text in both modes, overriding
        // everything above.
        if (treeElement.getIsUpload() == 0) {
            strQuantity = "未上线";
        }

        holder.quantity.setText(strQuantity);

        // Percentage by integer division; Math.max keeps a zero total from dividing by zero.
        // Example: done 7 and total 20 give 35; done 3 and total 0 give 300, which ProgressBar
        // clamps to its max.
        holder.progressBar.setProgress(done * 100
                / Math.max(total, 1));

        holder.quantity.setText(strQuantity);

        holder.caption.setText(treeElement.getExamSiteName());

        // The caption is dimmed only when the global switch IsLock is 0 and this element is a
        // locked video. The same pair of tests picks the lock icon below and sends the click into
        // the unlock flow.
        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
            holder.caption.setColorResource(R.attr.new_wenzi_qian);
        } else {
            holder.caption.setColorResource(R.attr.new_wenzi_bai);
        }


        // Parents get fold or expand art chosen by level and leaves get a plain marker. A guide
        // row then shows the guide art instead, even if it has children.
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

        // final with no initializer: Java requires every path through the branches below to assign
        // it exactly once before setDrawRight reads it, so any new case must set icon too.
        final int icon;
        // Level-1 rows pick the action icon from the buy state: 0 shows the buy icon, -1 shows an
        // expired tag and the renew icon, and 1 or any other value shows a lock, play or view icon
        // and computes the download badge.
        if (treeElement.getSiteLevel() == 1) {
            switch (treeElement.getBuyState()) {
                case 0:
                    icon = R.attr.new_buy;
                    break;
                case 1:
                    if (isVedio) {
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            icon = R.attr.new_chapter_lock_icon;
                        } else {
                            icon = R.attr.new_chapter_play_icon;
                        }
                        // Badge for a bought chapter in video mode: visible when the chapter's own
                        // video file exists. Otherwise, if the chapter has no video id but has
                        // children, it is visible only when every child's video exists; a child
                        // without a video id is judged by its own children's files instead, and a
                        // child with neither counts as present. Example: child A with its file and
                        // section B whose lesson file is missing gives GONE. A chapter with a
                        // video id but no file also gives GONE.
                        String path = MediaUtil.getVadioFile(
                                treeElement.getVideoId())
                                .getAbsolutePath();
                        File f = new File(path);
                        if (!f.exists()) {
                            if (TextUtils.isEmpty(treeElement
                                    .getVideoId())) {
                                if (treeElement.isHasChild()) {
                                    List<TreeElementInfo> tempList = treeElement
                                            .getChildList();
                                    boolean hasDownLoad = true;
                                    for (int i = 0; i < tempList
                                            .size(); i++) {
                                        if (TextUtils
                                                .isEmpty(tempList
                                                        .get(i)
                                                        .getVideoId())) {
                                            if (tempList
                                                    .get(i)
                                                    .isHasChild()) {
                                                List<TreeElementInfo> tempList1 = tempList
                                                        .get(i)
                                                        .getChildList();
                                                for (int j = 0; j < tempList1
                                                        .size(); j++) {

                                                    File f1 = MediaUtil
                                                            .getVadioFile(tempList1
                                                                    .get(j)
                                                                    .getVideoId());
                                                    String path1 = "";
                                                    if (f1 != null) {
                                                        path1 = f1
                                                                .getAbsolutePath();
                                                    }
                                                    new File(path1);
                                                    if (!f1.exists()) {
                                                        hasDownLoad = false;
                                                        break;
                                                    }

                                                }
                                                // Stops scanning further children once one missing
                                                // file has cleared hasDownLoad.
                                                if (!hasDownLoad)
                                                    break;
                                            }
                                        } else {
                                            File f1 = null;

                                            f1 = MediaUtil
                                                    .getVadioFile(tempList
                                                            .get(i)
                                                            .getVideoId());

                                            String path1 = "";
                                            if (f1 != null) {
                                                path1 = f1
                                                        .getAbsolutePath();
                                            }
                                            new File(path1);
                                            if (!f1.exists()) {
                                                hasDownLoad = false;
                                                break;
                                            }

                                        }

                                    }
                                    if (hasDownLoad) {
                                        holder.tv_download
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tv_download
                                                .setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tv_download
                                            .setVisibility(View.GONE);
                                }
                            } else {
                                holder.tv_download
                                        .setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_download
                                    .setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Handout mode mirrors the video logic, using getHandoutFileStuas on the
                        // lecture id as a string and treating an empty lecture URL the way an
                        // empty video id is treated above. The icon is the view icon unless the
                        // row is locked.
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            icon = R.attr.new_chapter_lock_icon;
                        } else {
                            icon = R.attr.new_chapter_see_icon;
                        }
                        Boolean isDownloadHandout = MediaUtil
                                .getHandoutFileStuas(treeElement
                                        .getLectureId() + "");
                        if (!isDownloadHandout) {
                            if (TextUtils.isEmpty(treeElement
                                    .getLectureURL())) {
                                if (treeElement.isHasChild()) {
                                    List<TreeElementInfo> tempList = treeElement
                                            .getChildList();
                                    boolean hasDownLoad = true;
                                    for (int i = 0; i < tempList
                                            .size(); i++) {
                                        if (TextUtils
                                                .isEmpty(tempList
                                                        .get(i)
                                                        .getLectureURL())) {
                                            if (tempList
                                                    .get(i)
                                                    .isHasChild()) {
                                                List<TreeElementInfo> tempList1 = tempList
                                                        .get(i)
                                                        .getChildList();
                                                for (int j = 0; j < tempList1
                                                        .size(); j++) {
                                                    Boolean isDownloadHandout1 = MediaUtil
                                                            .getHandoutFileStuas(tempList1
                                                                    .get(j)
                                                                    .getLectureId()
                                                                    + "");
                                                    if (!isDownloadHandout1) {
                                                        hasDownLoad = false;
                                                        break;
                                                    }

                                                }
                                                if (!hasDownLoad)
                                                    break;
                                            }
                                        } else {
                                            Boolean isDownloadHandout1 = MediaUtil
                                                    .getHandoutFileStuas(tempList
                                                            .get(i)
                                                            .getLectureId()
                                                            + "");
                                            if (!isDownloadHandout1) {
                                                hasDownLoad = false;
                                                break;
                                            }

                                        }

                                    }
                                    if (hasDownLoad) {
                                        holder.tv_download
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tv_download
                                                .setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tv_download
                                            .setVisibility(View.GONE);
                                }
                            } else {
                                holder.tv_download
                                        .setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_download.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                // Expired chapters show the expired tag in a fixed colour and the renew icon;
                // tv_download is left as it was set earlier.
                case -1:
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                    holder.tvTag.setText("已过期");
                    icon = R.attr.new_renew;
                    break;
                // Any buy state other than 0, 1 and -1 is drawn exactly like 1.
                default:
                    if (isVedio) {
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            icon = R.attr.new_chapter_lock_icon;
                        } else {
                            icon = R.attr.new_chapter_play_icon;
                        }
                        String path = MediaUtil.getVadioFile(
                                treeElement.getVideoId())
                                .getAbsolutePath();
                        File f = new File(path);
                        if (!f.exists()) {
                            if (TextUtils.isEmpty(treeElement
                                    .getVideoId())) {
                                if (treeElement.isHasChild()) {
                                    List<TreeElementInfo> tempList = treeElement
                                            .getChildList();
                                    boolean hasDownLoad = true;
                                    for (int i = 0; i < tempList
                                            .size(); i++) {
                                        if (TextUtils
                                                .isEmpty(tempList
                                                        .get(i)
                                                        .getVideoId())) {
                                            if (tempList
                                                    .get(i)
                                                    .isHasChild()) {
                                                List<TreeElementInfo> tempList1 = tempList
                                                        .get(i)
                                                        .getChildList();
                                                for (int j = 0; j < tempList1
                                                        .size(); j++) {

                                                    File f1 = MediaUtil
                                                            .getVadioFile(tempList1
                                                                    .get(j)
                                                                    .getVideoId());
                                                    String path1 = "";
                                                    if (f1 != null) {
                                                        path1 = f1
                                                                .getAbsolutePath();
                                                    }
                                                    new File(path1);
                                                    if (!f1.exists()) {
                                                        hasDownLoad = false;
                                                        break;
                                                    }

                                                }
                                                if (!hasDownLoad)
                                                    break;
                                            }
                                        } else {
                                            File f1 = null;

                                            f1 = MediaUtil
                                                    .getVadioFile(tempList
                                                            .get(i)
                                                            .getVideoId());

                                            String path1 = "";
                                            if (f1 != null) {
                                                path1 = f1
                                                        .getAbsolutePath();
                                            }
                                            new File(path1);
                                            if (!f1.exists()) {
                                                hasDownLoad = false;
                                                break;
                                            }

                                        }

                                    }
                                    if (hasDownLoad) {
                                        holder.tv_download
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tv_download
                                                .setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tv_download
                                            .setVisibility(View.GONE);
                                }
                            } else {
                                holder.tv_download
                                        .setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_download
                                    .setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                            icon = R.attr.new_chapter_lock_icon;
                        } else {
                            icon = R.attr.new_chapter_see_icon;
                        }
                        Boolean isDownloadHandout = MediaUtil
                                .getHandoutFileStuas(treeElement
                                        .getLectureId() + "");
                        if (!isDownloadHandout) {
                            if (TextUtils.isEmpty(treeElement
                                    .getLectureURL())) {
                                if (treeElement.isHasChild()) {
                                    List<TreeElementInfo> tempList = treeElement
                                            .getChildList();
                                    boolean hasDownLoad = true;
                                    for (int i = 0; i < tempList
                                            .size(); i++) {
                                        if (TextUtils
                                                .isEmpty(tempList
                                                        .get(i)
                                                        .getLectureURL())) {
                                            if (tempList
                                                    .get(i)
                                                    .isHasChild()) {
                                                List<TreeElementInfo> tempList1 = tempList
                                                        .get(i)
                                                        .getChildList();
                                                for (int j = 0; j < tempList1
                                                        .size(); j++) {
                                                    Boolean isDownloadHandout1 = MediaUtil
                                                            .getHandoutFileStuas(tempList1
                                                                    .get(j)
                                                                    .getLectureId()
                                                                    + "");
                                                    if (!isDownloadHandout1) {
                                                        hasDownLoad = false;
                                                        break;
                                                    }

                                                }
                                                if (!hasDownLoad)
                                                    break;
                                            }
                                        } else {
                                            Boolean isDownloadHandout1 = MediaUtil
                                                    .getHandoutFileStuas(tempList
                                                            .get(i)
                                                            .getLectureId()
                                                            + "");
                                            if (!isDownloadHandout1) {
                                                hasDownLoad = false;
                                                break;
                                            }

                                        }

                                    }
                                    if (hasDownLoad) {
                                        holder.tv_download
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tv_download
                                                .setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.tv_download
                                            .setVisibility(View.GONE);
                                }
                            } else {
                                holder.tv_download
                                        .setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_download.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
            }
        } else {
            // Sections and lessons ignore their buy state here: the icon is lock or play (view in
            // handout mode), and the buy check happens only on click. The badge shows when the
            // row's own file exists. Otherwise only a level-2 row with no video id and with
            // children is checked, and only against its direct children's files; deeper rows
            // without their own file get GONE.
            if (isVedio) {
                String path = MediaUtil.getVadioFile(
                        treeElement.getVideoId())
                        .getAbsolutePath();

                if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                    icon = R.attr.new_chapter_lock_icon;
                } else {
                    icon = R.attr.new_chapter_play_icon;
                }

                File f = new File(path);
                if (!f.exists()) {

                    if (treeElement.getSiteLevel() == 2) {
                        if (TextUtils.isEmpty(treeElement
                                .getVideoId())) {
                            if (treeElement.isHasChild()) {
                                List<TreeElementInfo> tempList = treeElement
                                        .getChildList();
                                boolean hasDownLoad = true;
                                for (int i = 0; i < tempList.size(); i++) {

                                    File f1 = null;

                                    f1 = MediaUtil
                                            .getVadioFile(tempList
                                                    .get(i)
                                                    .getVideoId());

                                    String path1 = "";
                                    if (f1 != null) {
                                        path1 = f1.getAbsolutePath();
                                    }
                                    new File(path1);
                                    if (!f1.exists()) {
                                        hasDownLoad = false;
                                        break;
                                    }

                                }
                                if (hasDownLoad) {
                                    holder.tv_download
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    holder.tv_download
                                            .setVisibility(View.GONE);
                                }
                            } else {
                                holder.tv_download
                                        .setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_download.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_download.setVisibility(View.GONE);
                    }
                } else {

                    holder.tv_download.setVisibility(View.VISIBLE);
                }

            } else {
                if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                    icon = R.attr.new_chapter_lock_icon;
                } else {
                    icon = R.attr.new_chapter_see_icon;
                }
                // The same rule for handouts: the row's own handout file first, and otherwise a
                // level-2 row with an empty lecture URL is badged only when every direct child's
                // handout is present.
                Boolean isDownloadHandout = MediaUtil.getHandoutFileStuas(treeElement
                        .getLectureId() + "");
                if (!isDownloadHandout) {
                    if (treeElement.getSiteLevel() == 2) {
                        if (TextUtils.isEmpty(treeElement.getLectureURL())) {
                            if (treeElement.isHasChild()) {
                                List<TreeElementInfo> tempList = treeElement
                                        .getChildList();
                                boolean hasDownLoad = true;
                                for (int i = 0; i < tempList.size(); i++) {
                                    Boolean isDownloadHandout1 = MediaUtil
                                            .getHandoutFileStuas(tempList
                                                    .get(i)
                                                    .getLectureId()
                                                    + "");
                                    if (!isDownloadHandout1) {
                                        hasDownLoad = false;
                                        break;
                                    }

                                }
                                if (hasDownLoad) {
                                    holder.tv_download
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    holder.tv_download
                                            .setVisibility(View.GONE);
                                }
                            } else {
                                holder.tv_download.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_download.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_download.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_download.setVisibility(View.VISIBLE);
                }

            }
        }
        // Applies the icon chosen above, replacing the mPlayIcon set at the start of this method.
        holder.tvPractice.setDrawRight(icon);
        // Click flow: first the purchase and upload gates, then either the video path or the
        // handout path. Every check reads the element captured when this row was bound.
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //如果是课程
                if (treeElement.getSiteLevel() != 1) {
                    // Sections and lessons cannot start a purchase from here; the unpaid, expired
                    // and not-uploaded states show a short toast and stop.
                    if (treeElement.getBuyState() == 0) {
                        MyToast.show(context,
                                "未购买，请充值", Toast.LENGTH_SHORT);
                        return;
                    } else if (treeElement.getBuyState() == -1) {
                        MyToast.show(context,
                                "已过期，请续费",
                                Toast.LENGTH_SHORT);
                        return;
                    } else if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context,
                                "未上线", Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    // Unpaid and expired chapters both go through TouristManager.onClick, whose
                    // listener opens SecurePayInfo2Activity; the result returns to the hosting
                    // activity with request code 273. This method returns right after the call
                    // whether or not the listener has run.
                    if (treeElement.getBuyState() == 0) {
                        TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                // Extras: ExamSiteId identifies the chapter and chapterType
                                // carries isVedio; the slide-in transition is applied right after
                                // the start call.
                                Intent i = new Intent(context,
                                        SecurePayInfo2Activity.class);
                                i.putExtra(
                                        "ExamSiteId",
                                        treeElement
                                                .getExamSiteId());
                                i.putExtra(
                                        "chapterType", isVedio);
                                context.startActivityForResult(
                                        i,
                                        273);
                                context.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        });

                        return;
                    } else if (treeElement.getBuyState() == -1) {
                        TouristManager.onClick(context, 1, 6, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(context, "V2_5_BuyStart");
                                Intent i = new Intent(context,
                                        SecurePayInfo2Activity.class);
                                i.putExtra(
                                        "ExamSiteId",
                                        treeElement
                                                .getExamSiteId());
                                i.putExtra(
                                        "chapterType", isVedio);
                                context.startActivityForResult(
                                        i,
                                        273);
                                context.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        });

                        return;
                    } else if (treeElement.getIsUpload() == 0) {
                        MyToast.show(context,
                                "未上线", Toast.LENGTH_SHORT);
                        return;
                    }
                }



                //课程视频
                if (isVedio) {
                    //视频播放
                    TouristManager.onClick(context, 1, 6, TouristManager.mTotalVideoNum <= TouristManager.mVideoNum || (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1), new TouristManager.ClickListener() {
                        // The boolean passed to TouristManager.onClick above is true when
                        // mVideoNum has reached mTotalVideoNum, or when a tourist taps a locked
                        // video while IsLock is 0; the trailing 2 is passed through unchanged.
                        @Override
                        public void onClick() {
                            // Locked video: show the loading dialog and run HeadMasterRun through
                            // Utils.executeTask. On success the dialog closes and a new
                            // UnlockDialog1 is stored in ExamApplication.unlockDialog1; its
                            // add-contact action calls callback(5), and its refresh forwards to
                            // listener when one is set. On failure the QR code dialog is shown
                            // instead.
                            if (ExamApplication.IsLock == 0 && treeElement.getIsLockVideo() == 1) {
                                //提示解锁
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRun(context, new HeadMasterRun.Listener() {
                                    @Override
                                    public void success() {
                                        if (mMyDialog != null) {
                                            mMyDialog.dismiss();
                                        }
                                        ExamApplication.unlockDialog1 = new UnlockDialog1(context, new UnlockDialog1.Listener1() {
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
                            } else {
                                // Without a network connection only a toast is shown and nothing
                                // is broadcast.
                                if (!Utils.isNetConnected(context)) {
                                    Toast toast = Toast
                                            .makeText(
                                                    context,
                                                    "请检查你的网络连接~",
                                                    1000);
                                    toast.show();
                                } else {
                                    Intent XuankeIntent = new Intent();

                                    // Collects the video group for this course id (see
                                    // getListDownloadInfo) and sends it as a parcelable list under
                                    // CCDownloadInfoList.
                                    int chapterCourseId = treeElement.getChapterCourseId();

                                    ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(chapterCourseId);
                                    XuankeIntent.putParcelableArrayListExtra(
                                            "CCDownloadInfoList", downloadInfoList);
                                    Log.v("DownloadChapterService", "downloadInfoList.size() :: " + downloadInfoList.size());

                                    // Records the selected site id in ExamApplication and
                                    // refreshes the rows before the broadcast goes out.
                                    ExamApplication.examidchapter = treeElement.getExamSiteId();

                                    notifyDataSetChanged();
                                    String ExamSiteName = treeElement.getExamSiteName();
                                    if (treeElement.getParent() != null) {
                                        ExamSiteName = treeElement.getParent().getExamSiteName() + ">" + ExamSiteName;
                                        if (treeElement.getParent().getParent() != null) {
                                            ExamSiteName = treeElement.getParent().getParent().getExamSiteName() + ">" + ExamSiteName;
                                        }
                                    }

                                    // Sent as an implicit broadcast with the action
                                    // XuanKeReceiver; whichever receiver is registered for that
                                    // action gets the list.
                                    XuankeIntent.setAction("XuanKeReceiver");
                                    context.sendBroadcast(XuankeIntent);
                                }

                            }
                        }
                    }, 2);
                } else {
                    // 讲义
                    TouristManager.onClick(context, 1, 6, TouristManager.mTotalVideoNum <= TouristManager.mVideoNum, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // Handout path: record the site id, then build the group list first,
                            // because getListDownloadInfo1 resets and fills mPreDownloadInfo and
                            // mNextDownloadInfo, which the bundle and getPreHandoutCount read
                            // next.
                            ExamApplication.examidchapter1 = treeElement.getExamSiteId();
                            notifyDataSetChanged();
                            Intent i = new Intent(context,
                                    ChapterWebViewActivity.class);
                            int chapterCourseId = treeElement.getLectureId();

                            ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo1(chapterCourseId);
                            i.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                            // siteId is the first site under this element that has a lecture URL
                            // (see getNearSiteId), sent as a string; hasChild reports only whether
                            // the child list is non-null.
                            i.putExtra("siteId", getNearSiteId(treeElement) + "");
                            i.putExtra("hasChild", treeElement.getChildList() != null);
                            Bundle mBbundle = new Bundle();
                            mBbundle.putSerializable("PreDownloadInfo", mPreDownloadInfo);
                            mBbundle.putSerializable("NextDownloadInfo", mNextDownloadInfo);
                            // PreHandoutCount sums totals up to the preceding separator and
                            // ToatalHandoutCount sums the whole snapshot. The viewer's result
                            // returns with request code 546.
                            i.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
                            i.putExtra("ToatalHandoutCount", getToatalHandoutCount());
                            i.putExtras(mBbundle);
                            context.startActivityForResult(i,
                                    546);
                            context.overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation);
                        }
                    }, 2);
                }
            }
        });

        // An effectively final copy so the runnable can reach the holder after getView returns.
        final ViewHolder viewHolder = holder;

        // Posted so it runs after layout, when the child views have measured heights. The
        // connector height is cached on the element, with -1 meaning not yet computed, so the
        // first measurement is reused on every later bind of that element.
        holder.framControl.post(new Runnable() {
            @Override
            public void run() {
                int height = treeElement.getHeight();
                if (height == -1) {
                    // Example at density 2: row height 90 + quantity 40 + caption 50 + visible bar
                    // 10 = 190, minus 15dp (30 px) and an icon 48 px tall, leaves 112 px for
                    // IvLine2.
                    height = (getHeight() - Utils.dip2px(context, 15) - viewHolder.icon
                            .getHeight());
                    treeElement.setHeight(height);
                }

                ViewGroup.LayoutParams params = viewHolder.IvLine2
                        .getLayoutParams();
                params.height = height;
                viewHolder.IvLine2.setLayoutParams(params);
            }

            // Estimated row height: 45dp of fixed spacing plus the measured quantity and caption
            // heights, plus the bar unless it is GONE, so an INVISIBLE bar still counts.
            private int getHeight() {
                int height = Utils.dip2px(context, 45)
                        + viewHolder.quantity.getHeight()
                        + viewHolder.caption.getHeight();
                if (viewHolder.progressBar.getVisibility() != View.GONE) {
                    height += viewHolder.progressBar.getHeight();
                }

                return height;
            }
        });

        return convertView;
    }

    /**
     * Sums getTotalQuestions over the snapshot, from the first entry up to and including the one
     * whose site id equals the separator's site id. Example: totals 5, 8 and 3 with the match at
     * the second entry give 13. With no match it sums every entry; with a null argument it returns
     * 0.
     */
    private int getPreHandoutCount(DownloadInfo mPreDownloadInfo) {
        int count = 0;
        if (mPreDownloadInfo != null) {
            for (int i = 0; i < treeElementList0.size(); i++) {
                Log.v("getPreHandoutCount", "tree-TeacherName: " + treeElementList0.get(i).getExamSiteName() + ",--" + mPreDownloadInfo.getName());
                if (treeElementList0.get(i).getExamSiteId() == mPreDownloadInfo.getSiteId()) {
                    Log.v("getPreHandoutCount", "break: " + treeElementList0.get(i).getExamSiteName());
                    count = count + treeElementList0.get(i).getTotalQuestions();
                    break;
                }
                count = count + treeElementList0.get(i).getTotalQuestions();
            }
        }

        return count;

    }

    /**
     * The sum of getTotalQuestions over every top-level snapshot entry; children are not added,
     * and an empty snapshot gives 0.
     */
    private int getToatalHandoutCount() {
        int i = 0;
        for (int j = 0; j < treeElementList0.size(); j++) {
            i = i + treeElementList0.get(j).getTotalQuestions();
        }
        return i;

    }

    /**
     * Searches the element, then each child followed by that child's own children, for the first
     * non-empty lecture URL and returns that node's site id. Example: chapter C with an empty URL,
     * child S1 empty with lesson L1 carrying a URL, and child S2 with a URL give L1's id, because
     * S1's children are searched before S2. With no URL anywhere it falls back to the element's
     * own id.
     */
    protected int getNearSiteId(TreeElementInfo curSite) {
        if (!(curSite.getLectureURL().equals(""))) {
            return curSite.getExamSiteId();
        }
        List<TreeElementInfo> cList = curSite.getChildList();
        if (cList != null) {
            for (int i = 0; i < cList.size(); i++) {
                TreeElementInfo twoSite = cList.get(i);
                if (!(twoSite.getLectureURL().equals(""))) {
                    return twoSite.getExamSiteId();
                }
                List<TreeElementInfo> tList = twoSite.getChildList();
                if (tList != null) {
                    for (int j = 0; j < tList.size(); j++) {
                        TreeElementInfo threeSite = tList.get(j);
                        if (!(threeSite.getLectureURL().equals(""))) {
                            return threeSite.getExamSiteId();
                        }
                    }
                }
                if (!(twoSite.getLectureURL().equals(""))) {
                    return twoSite.getExamSiteId();
                }

            }

        }

        return curSite.getExamSiteId();
    }

    /**
     * Builds the handout list for the group containing chapterCourseId, compared against lecture
     * ids. Top-level snapshot entries whose lecture URL is "-1" split the snapshot into groups.
     * Example: entries S1, A, S2, B, C, S3, D, with S1, S2 and S3 as separators and B as the
     * target, give [B, C], with S2 as the previous marker and S3 as the next one.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo1(int chapterCourseId) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo download = new DownloadInfo();


        Log.v("ExamSiteName", "treeElementList0.size() = " + treeElementList0.size());

        // Cleared at the start of every call so values from an earlier click cannot carry over
        // into this one.
        mPreDownloadInfo = null;
        mNextDownloadInfo = null;

        downloadInfoList.clear();

        // b turns true once a node at any of the three levels has the target lecture id.
        // Separators are recognised only at the top level, so the children of every entry in the
        // group are still collected.
        boolean b = false;

        for (int i = 0; i < treeElementList0.size(); i++) {

            // The match is recorded before the separator test, so a separator that itself carries
            // the target id closes the group at once and becomes mNextDownloadInfo.
            if (chapterCourseId == treeElementList0.get(i).getLectureId()) {
                Log.v("ExamSiteName", "b = true : " + treeElementList0.get(i).getExamSiteName());
                b = true;
            }

            // Each record gets the node's ids, URL and name, the topmost ancestor's site id from
            // getParentSiteId and the current subject id; the chapter-level fields are then copied
            // through setters.
            download = new DownloadInfo(treeElementList0.get(i).getVideoId(),
                    treeElementList0.get(i).getChapterCourseId(),
                    treeElementList0.get(i).getLectureId(),
                    treeElementList0.get(i).getLectureURL(),
                    treeElementList0.get(i).getExamSiteName(),
                    treeElementList0.get(i).getExamSiteId(),
                    getParentSiteId(treeElementList0.get(i)),
                    ExamApplication.getSubjectID());
            download.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
            download.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
            download.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
            download.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
            download.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
            download.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());


            // Before the target: a separator drops everything collected so far, since those
            // records belong to an earlier group, and its own record becomes the previous-group
            // marker.
            if (!b && treeElementList0.get(i).getLectureURL().equals("-1")) {
                Log.v("ExamSiteName", "continue-TeacherName : " + treeElementList0.get(i).getExamSiteName());
                // These fields are set only when a separator is reached. If the scan finds no
                // separator, they stay null from the reset at the start of this call.
                mPreDownloadInfo = download;
                downloadInfoList.clear();
                continue;
            } else if (treeElementList0.get(i).getLectureURL().equals("-1")) {
                // After the target, the first separator closes the group, and nothing past it,
                // including its own children, is read.
                Log.v("ExamSiteName", "break-TeacherName : " + treeElementList0.get(i).getExamSiteName());
                mNextDownloadInfo = download;
                break;
            }

            // Only real URLs are kept: the literal text "null", an empty string and the separator
            // marker are excluded, and contains relies on DownloadInfo.equals to skip duplicates.
            if ((!treeElementList0.get(i).getLectureURL().equals("null"))
                    && (!treeElementList0.get(i).getLectureURL().equals(""))
                    && (!treeElementList0.get(i).getLectureURL().equals("-1"))) {
                if (!downloadInfoList.contains(download)) {
                    Log.v("addDownload", "add : " + treeElementList0.get(i).getExamSiteName() + ",URL = " + treeElementList0.get(i).getLectureURL());
                    downloadInfoList.add(download);
                }
            }

            List<TreeElementInfo> tempList = treeElementList0.get(i)
                    .getChildList();
            // The same filter and duplicate check apply to children and grandchildren below; a
            // child whose URL is "-1" is filtered out but does not split groups.
            if (tempList != null && tempList.size() != 0) {
                for (int j = 0; j < tempList.size(); j++) {

                    if (chapterCourseId == tempList.get(j).getLectureId()) {
                        b = true;
                    }

                    download = new DownloadInfo(
                            tempList.get(j).getVideoId(), tempList.get(j)
                            .getChapterCourseId(), tempList.get(j)
                            .getLectureId(), tempList.get(j)
                            .getLectureURL(), tempList.get(j)
                            .getExamSiteName(), tempList.get(j)
                            .getExamSiteId(),
                            getParentSiteId(tempList.get(j)),
                            ExamApplication.getSubjectID());
                    download.setChapterSiteId(tempList.get(j).getChapterSiteId());
                    download.setExamSiteId(tempList.get(j).getChapterExamSiteId());
                    download.setChapterSiteName(tempList.get(j).getChapterSiteName());
                    download.setExamSiteNameArr(tempList.get(j).getExamSiteNameArr());
                    download.setIsBuyChapter(tempList.get(j).getIsBuyChapter());
                    download.setChapterBuyId(tempList.get(j).getChapterBuyId());

                    if (!(tempList.get(j).getLectureURL().equals("null"))
                            && (!tempList.get(j).getLectureURL().equals(""))
                            && (!tempList.get(j).getLectureURL().equals("-1"))
                            && !downloadInfoList.contains(download)) {
                        downloadInfoList.add(download);
                        Log.v("addDownload", "add--2 : " + tempList.get(j).getExamSiteName() + ",URL = " + tempList.get(j).getLectureURL());

                    }

                    List<TreeElementInfo> tempList2 = tempList.get(j).getChildList();

                    if (tempList2 != null && tempList2.size() != 0) {
                        for (int k = 0; k < tempList2.size(); k++) {

                            if (chapterCourseId == tempList2.get(k).getLectureId()) {
                                b = true;
                            }

                            download = new DownloadInfo(
                                    tempList2.get(k).getVideoId(), tempList2.get(k)
                                    .getChapterCourseId(), tempList2.get(k)
                                    .getLectureId(), tempList2.get(k)
                                    .getLectureURL(), tempList2.get(k)
                                    .getExamSiteName(), tempList2.get(k)
                                    .getExamSiteId(),
                                    getParentSiteId(tempList2.get(k)),
                                    ExamApplication.getSubjectID());
                            download.setChapterSiteId(tempList2.get(k).getChapterSiteId());
                            download.setExamSiteId(tempList2.get(k).getChapterExamSiteId());
                            download.setChapterSiteName(tempList2.get(k).getChapterSiteName());
                            download.setExamSiteNameArr(tempList2.get(k).getExamSiteNameArr());
                            download.setIsBuyChapter(tempList2.get(k).getIsBuyChapter());
                            download.setChapterBuyId(tempList2.get(k).getChapterBuyId());

                            if (!(tempList2.get(k).getLectureURL().equals("null"))
                                    && (!tempList2.get(k).getLectureURL().equals(""))
                                    && (!tempList2.get(k).getLectureURL().equals("-1"))
                                    && !downloadInfoList.contains(download)) {
                                downloadInfoList.add(download);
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
     * Builds the video list that starts at the node whose chapter course id matches. From the
     * first match on, every node visited in order (the entry, its children, then their children)
     * is added, and the scan returns at the next top-level entry whose id differs. Example: top
     * entries A(7), B(7), C(9) with target 7 give A and its descendants, then B and its
     * descendants, stopping at C. No match gives an empty list.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int chapterCourseId) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo download = new DownloadInfo();

        boolean b = false;

        for (int i = 0; i < treeElementList0.size(); i++) {

            if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
                // Guide entries stand alone: the list holds just this entry with its chapter size,
                // and none of its children are read.
                if (treeElementList0.get(i).getIsGuide() == 1) {
                    download = new DownloadInfo(treeElementList0.get(i).getVideoId(),
                            treeElementList0.get(i).getChapterCourseId(),
                            treeElementList0.get(i).getLectureId(),
                            treeElementList0.get(i).getLectureURL(),
                            treeElementList0.get(i).getExamSiteName(),
                            treeElementList0.get(i).getExamSiteId(),
                            getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID());
                    download.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
                    download.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
                    download.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
                    download.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
                    download.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
                    download.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
                    download.setChapterSize(treeElementList0.get(i).getChapterSize());

                    downloadInfoList.add(download);
                    // Returns at once; later entries are never visited.
                    return downloadInfoList;
                }
                b = true;
                download = new DownloadInfo(treeElementList0.get(i).getVideoId(),
                        treeElementList0.get(i).getChapterCourseId(),
                        treeElementList0.get(i).getLectureId(),
                        treeElementList0.get(i).getLectureURL(),
                        treeElementList0.get(i).getExamSiteName(),
                        treeElementList0.get(i).getExamSiteId(),
                        getParentSiteId(treeElementList0.get(i)),
                        ExamApplication.getSubjectID());
                download.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
                download.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
                download.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
                download.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
                download.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
                download.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
                download.setChapterSize(treeElementList0.get(i).getChapterSize());

                downloadInfoList.add(download);
            } else {
                // The first non-matching top-level entry after a match ends the group. Before any
                // match such an entry is skipped, since b stays false, but its children are still
                // scanned for a match.
                if (b) {
                    return downloadInfoList;
                }
                b = false;
            }

            List<TreeElementInfo> tempList = treeElementList0.get(i).getChildList();
            if (tempList != null && tempList.size() != 0) {
                for (int j = 0; j < tempList.size(); j++) {
                    // A match below the top level switches collecting on from that child onward;
                    // earlier siblings and their children are skipped.
                    if (chapterCourseId == tempList.get(j).getChapterCourseId()) {
                        b = true;
                    }
                    download = new DownloadInfo(
                            tempList.get(j).getVideoId(),
                            tempList.get(j).getChapterCourseId(),
                            tempList.get(j).getLectureId(),
                            tempList.get(j).getLectureURL(),
                            tempList.get(j).getExamSiteName(),
                            tempList.get(j).getExamSiteId(),
                            getParentSiteId(tempList.get(j)),
                            ExamApplication.getSubjectID());
                    download.setChapterSiteId(tempList.get(j).getChapterSiteId());
                    download.setExamSiteId(tempList.get(j).getChapterExamSiteId());
                    download.setChapterSiteName(tempList.get(j).getChapterSiteName());
                    download.setExamSiteNameArr(tempList.get(j).getExamSiteNameArr());
                    download.setIsBuyChapter(tempList.get(j).getIsBuyChapter());
                    download.setChapterBuyId(tempList.get(j).getChapterBuyId());
                    download.setChapterSize(tempList.get(j).getChapterSize());

                    // Once b is true every later child and grandchild is added, matching or not.
                    if (b) {
                        downloadInfoList.add(download);
                    }

                    List<TreeElementInfo> tempList2 = tempList.get(j)
                            .getChildList();
                    if (tempList2 != null && tempList2.size() != 0) {
                        for (int k = 0; k < tempList2.size(); k++) {
                            if (chapterCourseId == tempList2.get(k).getChapterCourseId()) {
                                b = true;
                            }
                            download = new DownloadInfo(
                                    tempList2.get(k).getVideoId(), tempList2
                                    .get(k).getChapterCourseId(),
                                    tempList2.get(k).getLectureId(),
                                    tempList2.get(k).getLectureURL(),
                                    tempList2.get(k).getExamSiteName(),
                                    tempList2.get(k).getExamSiteId(),
                                    getParentSiteId(tempList2.get(k)),
                                    ExamApplication.getSubjectID());
                            download.setChapterSiteId(tempList2.get(k).getChapterSiteId());
                            download.setExamSiteId(tempList2.get(k).getChapterExamSiteId());
                            download.setChapterSiteName(tempList2.get(k).getChapterSiteName());
                            download.setExamSiteNameArr(tempList2.get(k).getExamSiteNameArr());
                            download.setIsBuyChapter(tempList2.get(k).getIsBuyChapter());
                            download.setChapterBuyId(tempList2.get(k).getChapterBuyId());
                            download.setChapterSize(tempList2.get(k).getChapterSize());

                            if (b) {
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
     * Flattens an element and up to two levels below it into DownloadInfo records built field by
     * field. The element itself always comes first, even when it is not uploaded. Children and
     * grandchildren whose upload flag is 0 are skipped, and skipping a child also skips all of its
     * grandchildren. Example: a chapter with S1 (not uploaded, lessons l1 and l2) and S2 (lesson
     * l3) gives [chapter, S2, l3].
     */
    protected ArrayList<DownloadInfo> getDownloadChildList(
            TreeElementInfo treeElementInfo) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo download = new DownloadInfo();

        download.setVideoId(treeElementInfo.getVideoId());
        download.setChapterCourseId(treeElementInfo.getChapterCourseId());
        download.setName(treeElementInfo.getExamSiteName());
        download.setChapterSize(treeElementInfo.getChapterSize());

        download.setHandoutId(treeElementInfo.getLectureId());
        download.setHandoutURL(treeElementInfo.getLectureURL());

        download.setSiteId(treeElementInfo.getExamSiteId());
        download.setParentSiteId(getParentSiteId(treeElementInfo));
        // The subject id here comes from the account info, while the other list builders use
        // ExamApplication.getSubjectID().
        download.setSubjectId(ExamApplication.getAccountInfo().subjectId);

        downloadInfoList.add(download);
        // A guide element contributes only itself; its children are never listed.
        if (treeElementInfo.getIsGuide() == 1) {
            return downloadInfoList;
        }

        List<TreeElementInfo> treeElementList1 = treeElementInfo.getChildList();

        Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1);

        if (treeElementList1 != null) {
            Log.v("ChapterTreeViewAdapter", "treeElementList1 :: " + treeElementList1.size());
            for (int i = 0; i < treeElementList1.size(); i++) {
                download = new DownloadInfo();
                TreeElementInfo t = treeElementList1.get(i);

                if (t.getIsUpload() == 0) {
                    continue;
                }

                download.setVideoId(t.getVideoId());
                download.setChapterCourseId(t.getChapterCourseId());
                download.setName(t.getExamSiteName());
                download.setChapterSize(t.getChapterSize());

                download.setHandoutId(t.getLectureId());
                download.setHandoutURL(t.getLectureURL());

                download.setSiteId(t.getExamSiteId());
                download.setParentSiteId(getParentSiteId(t));
                download.setSubjectId(ExamApplication.getAccountInfo().subjectId);

                downloadInfoList.add(download);

                List<TreeElementInfo> tempList = treeElementList1.get(i)
                        .getChildList();

                Log.v("ChapterTreeViewAdapter", "treeElementList2 :: " + tempList);

                if (tempList != null) {
                    for (int j = 0; j < tempList.size(); j++) {
                        download = new DownloadInfo();
                        TreeElementInfo t1 = tempList.get(j);

                        if (t1.getIsUpload() == 0) {
                            continue;
                        }
                        download.setVideoId(t1.getVideoId());
                        download.setChapterCourseId(t1.getChapterCourseId());
                        download.setName(t1.getExamSiteName());
                        download.setChapterSize(t1.getChapterSize());

                        download.setHandoutId(t1.getLectureId());
                        download.setHandoutURL(t1.getLectureURL());

                        download.setSiteId(t1.getExamSiteId());
                        download.setParentSiteId(getParentSiteId(t1));
                        download.setSubjectId(ExamApplication.getAccountInfo().subjectId);

                        downloadInfoList.add(download);
                    }
                }
            }
            Log.v("ChapterTreeViewAdapter", "downloadInfoList :: " + downloadInfoList.size());
        }

        return downloadInfoList;

    }

    /**
     * Returns the site id of the highest ancestor up to two levels up: the element itself when it
     * has no parent, its parent when that parent has no parent, and otherwise its grandparent.
     * Example: lesson L in section S in chapter C yields C's id, and so do S and C.
     */
    private int getParentSiteId(TreeElementInfo treeElementInfo) {
        if (treeElementInfo.getParent() == null) {
            return treeElementInfo.getExamSiteId();
        } else if (treeElementInfo.getParent().getParent() == null) {
            return treeElementInfo.getParent().getExamSiteId();
        } else {
            return treeElementInfo.getParent().getParent().getExamSiteId();
        }
    }

    /**
     * Toggles the row at position. Collapsing removes the following rows whose level is greater
     * than the element's, which takes all expanded descendants with it. Expanding inserts only the
     * direct children, each marked collapsed, right after the element. Positions after the toggled
     * row are then renumbered, the list is redrawn and mHandler, if present, gets message 0. A
     * position at or beyond the list size does nothing.
     */
    public void notifyExapanded(int position) {
        if (treeElementList.size() > position) {
            if (treeElementList.get(position).isExpanded()) {
                treeElementList.get(position).setExpanded(false);
                TreeElementInfo element = treeElementList.get(position);
                // collect the visible descendants directly following this element
                ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
                int startPosition = position + 1;
                // Stops at the first row whose level is not greater, meaning the next sibling or a
                // row higher in the tree.
                for (int i = startPosition; i < treeElementList.size(); i++) {
                    if (element.getLevel() < treeElementList.get(i).getLevel()) {
                        temp.add(treeElementList.get(i));
                    } else {
                        break;
                    }
                }
                // Example: [A(level 0, expanded), a1(1), a1x(2), a2(1), B(0)] with A collapsing
                // loses a1, a1x and a2, leaving [A, B] with B renumbered to position 1.
                treeElementList.removeAll(temp);
                // Rows before the toggled position keep their indices, so renumbering starts just
                // after it.
                for (int i = startPosition; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            } else {
                TreeElementInfo element = treeElementList.get(position);
                element.setExpanded(true);
                ArrayList<TreeElementInfo> tempList = null;
                // The child list must be a non-null ArrayList; the icon listener only reaches this
                // branch for elements whose isHasChild is true.
                tempList = (ArrayList<TreeElementInfo>) element
                        .getChildList();
                // Children get the parent's level plus one, which the collapse branch compares
                // later; a child re-added after a collapse starts collapsed, with its own
                // descendants hidden.
                int level = element.getLevel() + 1;
                for (int i = 0; i < tempList.size(); i++) {
                    TreeElementInfo one = tempList.get(i);
                    one.setLevel(level);
                    one.setExpanded(false);
                    treeElementList.add(position + i + 1, tempList.get(i));
                }
                for (int i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            }
            // The list is already updated before either call, so the redraw and the handler's
            // receiver both see the new rows.
            notifyDataSetChanged();

            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Child views looked up once per inflated row and cached in the row's tag.
     */
    class ViewHolder {
        ColorTextView caption;
        TextView quantity, Line3, Line4;
        View IvLine1, IvLine2;
        ColorImageView icon;
        ColorTextView tvPractice;
        ProgressBar progressBar;
        TextView tvTag;
        TextView tv_download;
        View framControl;
    }

    /**
     * Captures the list object and the bound position. Because the list is the adapter's own
     * treeElementList, it reads the current rows, and getView attaches a new listener on every
     * bind, so the position stays current after each refresh.
     */
    public class TreeElementIconClickListener implements View.OnClickListener {

        private Context context;
        private int position;
        private List<TreeElementInfo> treeElementList;

        public TreeElementIconClickListener(Context mContext,
                                            List<TreeElementInfo> treeElementList, int position) {
            context = mContext;
            this.treeElementList = treeElementList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Leaves ignore the tap; only elements flagged as having children toggle.
            if (treeElementList.get(position).isHasChild()) {
                notifyExapanded(position);
            }
        }
    }

    /**
     * Counts visible rows only, so the count changes as rows are expanded and collapsed.
     */
    @Override
    public int getCount() {
        return treeElementList.size();
    }

    /**
     * Returns the position itself as an Integer, not the element; code that needs the element
     * reads treeElementList directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This listener is told when the unlock dialog asks for a refresh; null is allowed.
     */
    public void setListener(ChapterInnerTreeAdapter.Listener listener) {
        this.listener = listener;
    }

    /**
     * Separate from ChapterInnerTreeAdapter.Listener, which is the type the field and setListener
     * use.
     */
    public interface Listener {
        void refresh();
    }

    /**
     * Shows a loading dialog, then after 3000 ms opens WeChat through openWeixin and closes the
     * dialog. new Handler() binds to the calling thread's Looper, so this must be called on a
     * thread that has one, such as the UI thread.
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
        }, 3000);
    }

    /**
     * Records the unlock time and the pending flag in ExamApplication first, so both are set even
     * when the app check below fails. It then logs the statistics event for this source, registers
     * the app id and compares the supported API level with a fixed threshold. Below the threshold
     * only a toast appears; otherwise an analytics event and a MasterIdCountRunnable for the
     * current head master run, and the WeChat launcher activity starts.
     */
    private void openWeixin(int source) {
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;

        WeChatStatisticsUtils.getInstence().execute(context, source, 2);

        // The API object is created on the application instance rather than the activity and
        // registered with the app id each time this runs.
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(context, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(context, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            // Explicit component of the WeChat launcher activity; FLAG_ACTIVITY_NEW_TASK asks for
            // it to be started in a new task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        }
    }
}
