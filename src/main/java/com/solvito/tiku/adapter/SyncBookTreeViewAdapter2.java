/*
 * Shows a flattened tree of exam sites as list rows, each with tree connector lines, an expand
 * icon, progress, stars and a buy-or-practice button, and launches the purchase, practice or
 * review screens from those rows. The backing list holds only the rows on screen: notifyExapanded
 * splices a node's children in or out of it when the icon or control frame is clicked, and
 * notifyDataSetChanged then redraws. setData copies each top-level node's BuyState down to its
 * children and grandchildren, and getView picks the row's button from IsFree, BuyState, the
 * privilege-20 check and the mode number isShuaTi. Practice clicks, beginExam and CancelDialog
 * share one sequence: purchase check toast, then a finished or nearly-finished dialog, then the
 * launch. Every exam launch writes ExamApplication static fields, including a copy of the row
 * list, before starting the next screen.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The row list is the visible, flattened tree: top-level nodes followed by whichever children are
 * expanded, in display order. Positions given to getView, the click listeners and notifyExapanded
 * all index into this one list.
 */
public class SyncBookTreeViewAdapter2 extends BaseAdapter {

    /**
     * Kept as an Activity, not a plain Context, because the launches need startActivityForResult
     * and overridePendingTransition, which only Activity provides.
     */
    private Activity context;
    /**
     * Public and held by reference, not copied. notifyExapanded inserts and removes rows in this
     * same list object, so the list the caller passed in changes too.
     */
    public List<TreeElementInfo> treeElementList;
    private LayoutInflater mInflater;
    private boolean mFlag; // 是否显示练习按钮
    /**
     * Mode number read by getView, the practice click, beginExam and CancelDialog. 0 and 1 open
     * DisplayPapersActivity with ExamType 18 or 17, and 2 opens DisplayAnalysisActivity with
     * ExamType 26. In the row's practice click, a value outside 0..2 passes every check but
     * launches nothing.
     */
    private int isShuaTi = 0;
    /**
     * Holds the dialog most recently created by a practice click or beginExam. CancelDialog's
     * buttons dismiss through this field, which works because each creation site assigns it before
     * calling show().
     */
    private CancelDialog mCancelDialog;

    /**
     * setData runs at the end of construction, so children reached through getChildList already
     * carry their top-level node's BuyState before the first getView.
     */
    public SyncBookTreeViewAdapter2(Activity context, int textViewResourceId,
                                    List<TreeElementInfo> mList, boolean flagIfCanBuy, int isShuaTi) {
        /** 上下文 */
        this.context = context;
        /** 解析器 */
        mInflater = LayoutInflater.from(context);
        /** 数据源 */
        this.treeElementList = mList;
        // mFlag is only the starting visibility of the practice button. The buy-state branches in
        // getView set that visibility again for almost every row.
        this.mFlag = flagIfCanBuy;
        this.isShuaTi = isShuaTi;
        setData();
    }

    /**
     * Replaces the rows and the mode, then copies buy state down again. It does not call
     * notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void setList(List<TreeElementInfo> mList, int isShuaTi) {
        this.treeElementList = mList;
        this.isShuaTi = isShuaTi;
        setData();
    }

    // 将一级节点的购买状态传给其下所有子节点
    private void setData() {
        // Goes two levels below every list entry and skips any null child list. Example: a top
        // node with BuyState -1, child C and grandchild G leaves both C and G at -1. Deeper
        // descendants are not touched.
        for (int i = 0; i < treeElementList.size(); i++) {
            TreeElementInfo treeElementInfo = treeElementList.get(i);
            if (treeElementInfo.getChildList() == null) {
                continue;
            }
            for (int j = 0; j < treeElementInfo.getChildList().size(); j++) {
                // The parent's value is read from the BuyState field directly, while children are
                // written through setBuyState.
                treeElementInfo.getChildList().get(j).setBuyState(treeElementInfo.BuyState);
                if (treeElementInfo.getChildList().get(j).getChildList() != null) {
                    for (int m = 0; m < treeElementInfo.getChildList().get(j).getChildList().size(); m++) {
                        treeElementInfo.getChildList().get(j).getChildList().get(m).setBuyState(treeElementInfo.BuyState);
                    }
                }
            }
        }
    }

    /**
     * Binds one row. It reuses a recycled view through ViewHolder, sets the tree lines and icon
     * from level and expansion, and fills in progress, stars and caption. It then picks the buy or
     * practice button and attaches listeners that capture this row's element and position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 对当前Item的View的引用
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_adapter_syncbook_item2, null);
            // 初始化View对象
            holder = new ViewHolder();
            /** 绑定数据 */
            holder.caption = (TextView) convertView.findViewById(R.id.caption);
            holder.icon = (ColorImageView) convertView.findViewById(R.id.icon);
            holder.IvLine1 = convertView.findViewById(R.id.line1);
            holder.IvLine2 = convertView.findViewById(R.id.line2);
            holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
            holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
            // 绑定练习点击
            holder.tvPractice = (ColorTextView) convertView.findViewById(R.id.btn_practice);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.rating);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.framControl = convertView.findViewById(R.id.fram_control);

            holder.tvBuy = (ColorButton) convertView.findViewById(R.id.btn_buy);
            holder.tvTag = (TextView) convertView.findViewById(R.id.sync_item_tag);

            // 需通过convertView的setTag方法设置Holder对象，以便下次直接取出，达到重用目的
            convertView.setTag(holder);

        } else {
            // 取出Holder对象
            holder = (ViewHolder) convertView.getTag();
        }
        // These mode-based defaults for the practice icon are overwritten by the buy-state
        // branches further down for nearly every row. They remain only where no later branch sets
        // the icon.
        if (isShuaTi == 2) {
            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
        } else {
            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
        }

        // The rating bar shows only in mode 1. Its visibility also feeds the height calculation
        // posted at the end of this method, where GONE subtracts a 16 dp-converted amount.
        if (isShuaTi != 1) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
        }
        // 是否显示操作
        if (mFlag) {
            holder.tvPractice.setVisibility(View.VISIBLE);
        } else {
            holder.tvPractice.setVisibility(View.GONE);
        }
        // 获取当前项
        final TreeElementInfo treeElement = treeElementList.get(position);
        // The next row is read so a child row can tell it is the last of its group, meaning it is
        // followed by a level-1 row or by the end of the list. On the last position this stays
        // null.
        TreeElementInfo treeElementNext = null;
        if (treeElementList.size() - 1 > position) {
            treeElementNext = treeElementList.get(position + 1);
        }

        // The four connector views are set by four blocks in sequence, and the last block that
        // matches wins. An expanded level-1 row shows IvLine2 running down into its children. A
        // collapsed level-1 row hides it and shows Line4 instead.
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

        // Any deeper row starts with both vertical lines visible. The next block may then close
        // the branch if this is the last collapsed child.
        if (treeElement.SiteLevel != 1) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }

        // Example: rows A(level 1, expanded), B(2), C(2), D(1). C is collapsed and its next row D
        // is level 1, so C hides IvLine2 and shows Line4, ending the branch. B keeps both lines
        // because its next row C is not level 1.
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded() && (treeElementNext == null || treeElementNext.SiteLevel == 1)) {
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }

        // Line3 ends hidden on every row, whatever the blocks above chose for it.
        holder.Line3.setVisibility(View.GONE);

        // Five images are possible: expanded or folded, each at level 1 or deeper, plus a plain
        // indicator for leaf rows.
        if (treeElement.isHasChild()) {
            // 有子节点的，根据实际情况前置相应的图标
            if (treeElement.isExpanded()) {
                // 已经展开,预置“节点收起”的图标
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_expand);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_expand);
                }
            } else {
                // 尚未展开,预置“节点展开”的图标
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageRes(R.attr.new_indicator1_fold);
                } else {
                    holder.icon.setImageRes(R.attr.new_indicator2_fold);
                }
            }
        } else {
            // 无子节点的，预置一个空的图标
            holder.icon.setImageRes(R.attr.new_indicator);
        }

        // 为指示器图标设置事件处理
        holder.icon.setOnClickListener(new TreeElementIconClickListener(
                context, treeElementList, position));
        // Both the icon and the control frame toggle this row. New listeners are built on every
        // bind, so after rows are inserted or removed and the list redraws, each listener holds
        // the row's current index.
        holder.framControl.setOnClickListener(new TreeElementIconClickListener(
                context, treeElementList, position));

        // 已做 、未做等
        final int userTotalQuestions = treeElement.getUserTotalQuestions();
        // 总题数
        final int totalQuestions = treeElement.getTotalQuestions();
        // 已 总
        String strQuantity = String.format(
                context.getString(R.string.tv_quantity),
                userTotalQuestions, totalQuestions);

        // 进度条
        holder.progressBar.setProgress((userTotalQuestions * 100) / Math.max(totalQuestions, 1));

        // 技能等级
        int startCount = treeElement.getStartCount();
        // The progress above is done × 100 / total, with total raised to at least 1. For example,
        // 7 of 20 gives 35, 1 of 3 truncates to 33, and 0 of 0 gives 0 instead of dividing by
        // zero. The start count is then bucketed into stars, so 45 becomes 3.
        startCount = GetStars(startCount);

        holder.ratingBar.setRating(startCount);
        holder.quantity.setText(strQuantity);
        holder.caption.setText(treeElement.getExamSiteName());
        // The tag is hidden first because recycled views may still show it from another row. Only
        // the expired top-level branch without privilege makes it visible again.
        holder.tvTag.setVisibility(View.GONE);
        // Top-level rows can show the buy button. Child rows never do: every child branch below
        // sets tvBuy to GONE.
        if (treeElement.getSiteLevel() == 1) {
            // A free top-level row (IsFree 0) always shows the practice button. The tag colour is
            // set here, but the tag stays hidden.
            if (treeElement.IsFree == 0) {
                holder.tvBuy.setVisibility(View.GONE);
                holder.tvPractice.setVisibility(View.VISIBLE);
                holder.tvTag.setVisibility(View.GONE);
                holder.tvTag.setTextColor(Color.parseColor("#999999"));
                if (isShuaTi != 2) {
                    holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
                } else {
                    holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
                }
            } else {
                // BuyState -1: with privilege 20 the member practice or analysis icon is shown.
                // Without it, the buy button appears with the renew background, and the orange
                // expired tag is shown in place of the practice button.
                if (treeElement.getBuyState() == -1) {
                    if (VipUtils.hasPrivilege(20) == true) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.VISIBLE);
                        holder.tvPractice.setVisibility(View.GONE);
                        holder.tvBuy.setBackgroundResource(R.attr.new_renew);

                        holder.tvTag.setVisibility(View.VISIBLE);
                        holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                        holder.tvTag.setText("已过期");
                    }
                } else if (treeElement.getBuyState() == 0) {
                    if (VipUtils.hasPrivilege(20) == true) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.VISIBLE);
                        holder.tvPractice.setVisibility(View.GONE);
                        holder.tvBuy.setBackgroundResource(R.attr.new_buy);
                    }
                } else if (treeElement.getBuyState() == 1) {
                    if (VipUtils.hasPrivilege(20) == true) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
                        }
                    }
                }
            }
        } else {
            // Child rows: a free child shows the plain practice or analysis icon.
            if (treeElement.IsFree == 0) {
                holder.tvBuy.setVisibility(View.GONE);
                holder.tvPractice.setVisibility(View.VISIBLE);
                if (isShuaTi != 2) {
                    holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
                } else {
                    holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
                }
            } else {
                // For a paid child without privilege 20, BuyState -1 and 0 get the
                // analytical_disable icon in mode 2. Any other BuyState gets analytical_normal in
                // mode 2. Outside mode 2, every paid child without the privilege gets
                // practice_disable2.
                if (treeElement.getBuyState() == -1) {
                    if (VipUtils.hasPrivilege(20) == true) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_disable);
                        }
                    }
                } else if (treeElement.getBuyState() == 0) {
                    if (VipUtils.hasPrivilege(20) == true) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_disable);
                        }
                    }
                } else {
                    if (VipUtils.hasPrivilege(20) == true) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi != 2) {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable2);
                        } else {
                            holder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
                        }
                    }
                }
            }
        }

        // ------------- Buy Or Buy Again --------------

        holder.tvBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The purchase goes through TouristManager.onClick with arguments 1 and 5, handing
                // the real work over as a callback. The callback logs an analytics event, opens
                // SecurePayInfo2Activity for this site with Channel 10, and raises three
                // ExamApplication refresh flags.
                TouristManager.onClick(context, 1, 5, new ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V2_5_BuyStart");
                        Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                        intent.putExtra("Channel", 10);

                        // Request code 273 comes back to the Activity's onActivityResult. It keeps
                        // purchase results apart from the 546 used by every exam launch.
                        context.startActivityForResult(intent, 273);
                        context.overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation);
                        ExamApplication.goRefreshVedio = true;
                        ExamApplication.goRefreshHandout = true;
                        ExamApplication.goRefreshSyncExercise = true;
                    }
                });
            }
        });

        // 给数据列表项的“练习”注册监听器
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase check shared with CancelDialog and beginExam. Without privilege 20, a
                // paid site (IsFree 1) that is unbought (BuyState 0) or expired (BuyState -1) only
                // gets a toast, and the click stops here.
                if (VipUtils.hasPrivilege(20) != true) {
                    if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == 0) {
                        MyToast.show(context, "未购买，请充值", Toast.LENGTH_SHORT);
                        return;
                    } else if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == -1) {
                        MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // Outside mode 1, a site with no questions left opens the finished dialog, whose
                // positive button restarts with IsReset 1. Example: 20 total and 20 done gives 0
                // left.
                if (isShuaTi != 1
                        && (totalQuestions - userTotalQuestions == 0)) {
                    mCancelDialog = new CancelDialog(context, true, 0,
                            treeElement, isShuaTi);
                    mCancelDialog.show();
                    // 一级节点剩余题数不超过15道且总题数超过15道时，提示剩余题数
                } else if (isShuaTi != 1
                        && treeElement.getSiteLevel() == 1
                        && (totalQuestions - userTotalQuestions <= 15)
                        && totalQuestions > 15) {
                    // Outside mode 1, a top-level site with more than 15 questions and at most 15
                    // left shows the remaining count first. Example: 40 total, 30 done → dialog
                    // saying 10 remain. A site with 12 total never reaches this branch, because
                    // its total is not above 15.
                    mCancelDialog = new CancelDialog(context, false,
                            (totalQuestions - userTotalQuestions), treeElement,
                            isShuaTi);
                    mCancelDialog.show();
                } else {
                    // Mode 0 opens DisplayPapersActivity with ExamType 18, sets the remaining
                    // count, the ids and the level tag in ExamApplication, and raises the refresh
                    // flags after the launch.
                    if (isShuaTi == 0) {
                        boolean isShowDialog;
                        // isShowDialog is true when mTotalExerciseNum is at or below mExerciseNum.
                        // For example, 5 and 5 gives true, and 5 and 3 gives false. It is passed
                        // to TouristManager.onClick with the launch callback and the trailing 1.
                        if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
                            isShowDialog = true;
                        } else {
                            isShowDialog = false;
                        }
                        TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID",
                                        treeElement.getSubjectId());
                                bundle.putString("DisplayTitle",
                                        treeElement.getExamSiteName());
                                bundle.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                bundle.putInt("ExamSiteId",
                                        treeElement.getExamSiteId());
                                bundle.putInt("IsReset", 0); // 非强制刷新
                                // Remaining questions = total − done, e.g. 40 − 30 = 10.
                                // oldShengYuTiShu receives the total.
                                ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                        - treeElement.UserTotalQuestions;
                                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                bundle.putInt("ExamType", 18);
                                ExamApplication.currentId0 = treeElement
                                        .getExamSiteId();
                                ExamApplication.currentId = treeElement
                                        .getExamSiteId();
                                // ExamApplication.tag records whether the launched site is
                                // top-level (0) or deeper (1).
                                if (treeElement.getSiteLevel() == 1) {
                                    ExamApplication.tag = 0;
                                } else
                                    ExamApplication.tag = 1;

                                Intent intent = new Intent(context,
                                        DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                // The global list is a new ArrayList holding the same element
                                // objects. Later expand or collapse in the adapter does not change
                                // its row order, but edits to an element are seen through both
                                // lists.
                                ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    ExamApplication.treeElementList0
                                            .add(treeElementList.get(i));
                                }
                                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                context.startActivityForResult(intent, 546);
                                context.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                ExamApplication.bShowFirst = true;
                                ExamApplication.goRefreshVedio = true;
                                ExamApplication.goRefreshSyncExercise = true;
                            }
                        }, 1);
                    } else if (isShuaTi == 1) {
                        // Mode 1 builds the same bundle without IsReset and with ExamType 17. It
                        // sets no remaining count, ids, tag or refresh flags in ExamApplication,
                        // only the copied row list.
                        boolean isShowDialog;
                        if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
                            isShowDialog = true;
                        } else {
                            isShowDialog = false;
                        }
                        TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID",
                                        treeElement.getSubjectId());
                                bundle.putString("DisplayTitle",
                                        treeElement.getExamSiteName());
                                bundle.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                bundle.putInt("ExamSiteId",
                                        treeElement.getExamSiteId());
                                bundle.putInt("ExamType", 17);
                                Intent intent = new Intent(context,
                                        DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    ExamApplication.treeElementList0
                                            .add(treeElementList.get(i));
                                }
                                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                context.startActivityForResult(intent, 546);
                                context.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }, 1);
                    } else if (isShuaTi == 2) {
                        // Mode 2 puts SubjectID and ExamSiteId as Strings, made with + "", where
                        // modes 0 and 1 put ints. The receiving screen must read them with the
                        // matching getter. It also adds AnalysisModle true and opens
                        // DisplayAnalysisActivity with ExamType 26.
                        boolean isShowDialog = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
                        TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putString("SubjectID",
                                        treeElement.getSubjectId() + "");
                                bundle.putString("DisplayTitle",
                                        treeElement.getExamSiteName());
                                bundle.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                bundle.putString("ExamSiteId",
                                        treeElement.getExamSiteId() + "");
                                bundle.putInt("IsReset", 0);
                                ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                        - treeElement.UserTotalQuestions;
                                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                bundle.putInt("ExamType", 26);
                                ExamApplication.currentId0 = treeElement
                                        .getExamSiteId();
                                ExamApplication.currentId = treeElement
                                        .getExamSiteId();
                                if (treeElement.getSiteLevel() == 1) {
                                    ExamApplication.tag = 0;
                                } else
                                    ExamApplication.tag = 1;
                                bundle.putBoolean("AnalysisModle", true);
                                Intent intent = new Intent(
                                        context,
                                        DisplayAnalysisActivity.class);
                                ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    ExamApplication.treeElementList0
                                            .add(treeElementList.get(i));
                                }
                                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                intent.putExtras(bundle);
                                context.startActivityForResult(intent, 546);
                                context.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }, 1);
                    }
                }
            }
        });

        // The connector height is worked out in a posted Runnable, which runs in a later UI-thread
        // message. By then the row has normally been laid out, so the child views report non-zero
        // heights.
        holder.framControl.post(new Runnable() {
            @Override
            public void run() {
                int height;
                // -1 means the element has not been measured yet. The first value computed is
                // stored on the element and reused on later binds, even if the tag or rating
                // visibility has changed since.
                if (treeElement.getHeight() == -1) {
                    // Example with heights caption 40, quantity 30, progress 10, icon 50, rating
                    // and tag gone: getHeight gives D(61) + 30 + 40 + 10 − D(16). Subtracting
                    // D(17) and 50 gives the line height, where D is Utils.dip2px on that value.
                    height = getHeight() - Utils.dip2px(context, 17) - holder.icon.getHeight();
                    treeElement.setHeight(height);
                } else {
                    height = treeElement.getHeight();
                }

                // Only IvLine2 is resized. The other connector views keep their layout heights.
                ViewGroup.LayoutParams layoutParams = holder.IvLine2.getLayoutParams();
                layoutParams.height = height;
                holder.IvLine2.setLayoutParams(layoutParams);
            }

            private int getHeight() {
                // The base is a fixed 61 converted through dip2px, plus caption and quantity
                // heights. Each optional view adds its height only when it is not GONE, so an
                // INVISIBLE view still counts.
                int height = Utils.dip2px(context, 61) + holder.quantity.getHeight() + holder.caption.getHeight();
                if (holder.progressBar.getVisibility() != View.GONE) {
                    height += holder.progressBar.getHeight();
                }
                if (holder.ratingBar.getVisibility() != View.GONE) {
                    height += holder.ratingBar.getHeight();
                } else {
                    // A hidden rating bar takes away 16 converted units, where a shown one would
                    // add its own height.
                    height -= Utils.dip2px(context, 16);
                }
                if (holder.tvTag.getVisibility() != View.GONE) {
                    height += holder.tvTag.getHeight();
                }
                return height;
            }
        });

        return convertView;
    }

    /**
     * Buckets a 0–100 count into 0–5 stars: 0 gives 0, 1–20 gives 1, 21–40 gives 2, 41–60 gives 3,
     * 61–80 gives 4, and 81–100 gives 5. A negative value or one above 100 also gives 0.
     */
    private int GetStars(int data) {
        int starCount = 0;
        if (data == 0) {
            starCount = 0;
        } else {
            if (data > 0 && data <= 20) {
                starCount = 1;
            } else if (data > 20 && data <= 40) {
                starCount = 2;
            } else if (data > 40 && data <= 60) {
                starCount = 3;
            } else if (data > 60 && data <= 80) {
                starCount = 4;
            } else if (data > 80 && data <= 100) {
                starCount = 5;
            }
        }
        return starCount;
    }

    // 此方法用来控制点击后的展开与收回
    public void notifyExapanded(int position) {
        if (treeElementList.size() > position) {
            if (treeElementList.get(position).isExpanded()) { // 判断指定元素是否展开着
                treeElementList.get(position).setExpanded(false);
                // 属于展开状态，将所有指定的节点数据全部从treeElementList删除
                TreeElementInfo element = treeElementList.get(position);
                ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
                // Collapse gathers the unbroken run of following rows whose getLevel is greater
                // than this row's, so expanded grandchildren go too. Example: A(1) at 2, then
                // B(2), B1(3), C(2), D(1) → B, B1 and C are removed and D moves to 3.
                int i = position + 1;
                while (i < treeElementList.size()
                        && element.getLevel() < treeElementList.get(i).getLevel()) {
                    temp.add(treeElementList.get(i));
                    i++;
                }
                // removeAll drops every entry equal to any collected row, judged by equals.
                treeElementList.removeAll(temp);
                // Positions from the toggled row onward are renumbered so each row's stored
                // position matches its new index. Rows before it keep theirs.
                for (i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            } else {
                // 列表中没有展开，将所有的子节点全部添加到指定节点,(需初始化子节点)
                TreeElementInfo obj = treeElementList.get(position);
                // Expansion inserts only direct children, each set to this row's getLevel + 1 and
                // collapsed. Their own children appear only when they are toggled in turn.
                obj.setExpanded(true);
                int level = obj.getLevel();
                int nextLevel = level + 1;
                // getChildList must return a non-null ArrayList here. The cast throws for any
                // other List type, and a null list fails on size().
                ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
                for (int i = 0; i < tempList.size(); i++) {
                    TreeElementInfo element = tempList.get(i);
                    element.setLevel(nextLevel);
                    element.setExpanded(false);
                    // Example: expanding A at position 2 with children B and C puts B at 3 and C
                    // at 4, and pushes the following rows down by two.
                    treeElementList.add(position + i + 1, element);
                }
                for (int i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Counts only the visible rows, so expanding or collapsing changes the count.
        return treeElementList.size();
    }

    /**
     * Full-screen prompt shown instead of launching when a site is finished (bOver true) or nearly
     * finished (bOver false). Its positive button re-runs the purchase check and launches, with
     * IsReset 1 for a finished site and 0 otherwise.
     */
    class CancelDialog extends Dialog implements View.OnClickListener {
        boolean bOver = false;
        int number = 0;
        TreeElementInfo treeElement;
        Activity content;
        TextView tvNegative;
        TextView tvPositive;

        /**
         * cacel selects the mode: true gives the finished message and a redo button, false gives
         * the remaining-count message. number is used only in the false mode. isShuaTi here
         * changes only the button text.
         */
        public CancelDialog(Activity context, boolean cacel, int number,
                            TreeElementInfo treeElement, final int isShuaTi) {
            super(context, R.style.upgrade_dialog);
            // requestWindowFeature has to come before setContentView, which Android requires for
            // window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            this.bOver = cacel;
            this.number = number;
            this.treeElement = treeElement;
            setContentView(R.layout.new_view_dialog);
            TextView tv_Title = (TextView) findViewById(R.id.tv_message);
            TextView btn_cacel = (TextView) findViewById(R.id.btn_negative);
            TextView btn_ok = (TextView) findViewById(R.id.btn_positive);
            // The finished message names a chapter for a level-1 site and a section for deeper
            // ones.
            if (cacel) {

                if (treeElement.getSiteLevel() == 1) {
                    tv_Title.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
                } else {
                    tv_Title.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
                }
                btn_cacel.setText("取消");
                btn_ok.setText("再刷一次");
            } else {

                // number is set in orange through Html.fromHtml. For example, 10 shows as ten
                // questions remaining, with a line break before the encouragement.
                tv_Title.setText(Html.fromHtml("提醒您：还剩  <font color='#ff8800'>"
                        + number + " </font>道题<br>马上达到终点，加油！"));
                btn_cacel.setText("取消");
                btn_ok.setText("继续做题");
                if (isShuaTi == 2) {
                    btn_ok.setText("继续看题");
                } else {
                    btn_ok.setText("继续做题");
                }
            }

            // Touching outside the dialog does not close it, so the user must pick a button.
            setCanceledOnTouchOutside(false);
            content = context;
            findViewById();
        }

        /**
         * A no-argument helper that wires both buttons to this dialog's onClick. Its inner calls
         * go to Dialog.findViewById(int).
         */
        private void findViewById() {
            tvNegative = (TextView) findViewById(R.id.btn_negative);
            tvPositive = (TextView) findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            boolean isShowDialog;
            switch (v.getId()) {
                case R.id.btn_negative:
                    mCancelDialog.dismiss();

                    break;
                case R.id.btn_positive:
                    // The refresh flag is raised and the dialog is closed before the purchase
                    // check, so both happen even when the check stops the launch with a toast.
                    ExamApplication.goRefreshSyncExercise = true;
                    mCancelDialog.dismiss();
                    // The finished path restarts the site: IsReset is 1, and in modes 0 and 2
                    // shengYuTiShu is set to the full total instead of total − done.
                    if (bOver) {
                        if (VipUtils.hasPrivilege(20) != true) {
                            if (treeElement.getIsFree() == 1
                                    && treeElement.getBuyState() == 0) {
                                MyToast.show(context, "未购买，请充值",
                                        Toast.LENGTH_SHORT);
                                return;
                            } else if (treeElement.getIsFree() == 1
                                    && treeElement.getBuyState() == -1) {
                                MyToast.show(context, "已过期，请续费",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        if (isShuaTi == 0) {

                            if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
                                isShowDialog = true;
                            } else {
                                isShowDialog = false;
                            }
                            TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID",
                                            treeElement.getSubjectId());
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    bundle.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    bundle.putInt("ExamType", 18);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();
                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else
                                        ExamApplication.tag = 1;
                                    Intent intent = new Intent(context,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    ExamApplication.bShowFirst = true;
                                    ExamApplication.goRefreshVedio = true;
                                    ExamApplication.goRefreshSyncExercise = true;
                                }
                            }, 1);
                        } else if (isShuaTi == 1) {

                            if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
                                isShowDialog = true;
                            } else {
                                isShowDialog = false;
                            }
                            TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID",
                                            treeElement.getSubjectId());
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putInt("IsReset", 1);
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    bundle.putInt("ExamType", 17);
                                    Intent intent = new Intent(context,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, 1);
                        } else if (isShuaTi == 2) {
                            isShowDialog = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);

                            TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SubjectID",
                                            treeElement.getSubjectId() + "");
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putString("ExamSiteId",
                                            treeElement.getExamSiteId() + "");
                                    bundle.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    bundle.putInt("ExamType", 26);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();
                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else
                                        ExamApplication.tag = 1;
                                    bundle.putBoolean("AnalysisModle", true);
                                    Intent intent = new Intent(
                                            context,
                                            com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, 1);
                        }
                    } else {
                        // The nearly-finished path continues where the user left off, with IsReset
                        // 0 and, in modes 0 and 2, shengYuTiShu = total − done.
                        if (VipUtils.hasPrivilege(20) != true) {
                            if (treeElement.getIsFree() == 1
                                    && treeElement.getBuyState() == 0) {
                                MyToast.show(context, "未购买，请充值",
                                        Toast.LENGTH_SHORT);
                                return;
                            } else if (treeElement.getIsFree() == 1
                                    && treeElement.getBuyState() == -1) {
                                MyToast.show(context, "已过期，请续费",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        if (isShuaTi == 0) {
                            if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
                                isShowDialog = true;
                            } else {
                                isShowDialog = false;
                            }
                            TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID",
                                            treeElement.getSubjectId());
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    bundle.putInt("IsReset", 0);
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                            - treeElement.UserTotalQuestions;
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    bundle.putInt("ExamType", 18);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();
                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else
                                        ExamApplication.tag = 1;
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    // This path starts the screen through
                                    // IntentUtil.startDisplayPapersAcitvity with the adapter's
                                    // Activity. It does not call startActivityForResult here, and
                                    // it sets no refresh flags.
                                    IntentUtil
                                            .startDisplayPapersAcitvity(SyncBookTreeViewAdapter2.this.context, bundle);
                                }
                            }, 1);
                        } else if (isShuaTi == 1) {
                            if (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum) {
                                isShowDialog = true;
                            } else {
                                isShowDialog = false;
                            }
                            TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                                @Override
                                public void onClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID",
                                            treeElement.getSubjectId());
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putInt("IsReset", 0);
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putInt("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    bundle.putInt("ExamType", 17);

                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    IntentUtil
                                            .startDisplayPapersAcitvity(SyncBookTreeViewAdapter2.this.context, bundle);
                                }
                            }, 1);
                        } else {
                            // This else covers mode 2 and any other value, all sent to
                            // DisplayAnalysisActivity with the String ids used in mode 2.
                            isShowDialog = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);

                            TouristManager.onClick(context, 1, 5, isShowDialog, new ClickListener() {
                                @Override
                                public void onClick() {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("SubjectID",
                                            treeElement.getSubjectId() + "");
                                    bundle.putString("DisplayTitle",
                                            treeElement.getExamSiteName());
                                    bundle.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    bundle.putString("ExamSiteId",
                                            treeElement.getExamSiteId() + "");
                                    bundle.putInt("IsReset", 0);
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                                            - treeElement.UserTotalQuestions;
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    bundle.putInt("ExamType", 26);
                                    ExamApplication.currentId0 = treeElement
                                            .getExamSiteId();
                                    ExamApplication.currentId = treeElement
                                            .getExamSiteId();
                                    if (treeElement.getSiteLevel() == 1) {
                                        ExamApplication.tag = 0;
                                    } else
                                        ExamApplication.tag = 1;
                                    bundle.putBoolean("AnalysisModle", true);
                                    Intent intent = new Intent(
                                            context,
                                            DisplayAnalysisActivity.class);
                                    intent.putExtras(bundle);
                                    ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                                    for (int i = 0; i < treeElementList.size(); i++) {
                                        ExamApplication.treeElementList0
                                                .add(treeElementList.get(i));
                                    }
                                    ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                    context.startActivityForResult(intent, 546);
                                    context.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                }
                            }, 1);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, boxed as an Integer, rather than the element. Callers that need
        // the element read treeElementList at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views on the inflated view's tag, so findViewById runs once per
     * inflated view rather than once per bind.
     */
    class ViewHolder {
        TextView caption;
        ColorImageView icon;
        View IvLine1; // 左边竖线
        View IvLine2; // 左边竖线
        TextView Line3;
        TextView Line4;
        ColorTextView tvPractice;
        RatingBar ratingBar;
        ProgressBar progressBar;
        TextView quantity;
        View framControl;
        ColorButton tvBuy;
        TextView tvTag;
    }

    /**
     * 为结点图标添加事件处理
     */
    public class TreeElementIconClickListener implements View.OnClickListener {
        /**
         * The list is the adapter's own list, shared, not copied. The position is the index at
         * bind time, which stays right because every redraw builds new listeners.
         */
        private List<TreeElementInfo> treeElementList;
        private int position;
        private Context context;

        public TreeElementIconClickListener(Context mContext,
                                            List<TreeElementInfo> treeElementList, int position) {
            this.context = mContext;
            this.treeElementList = treeElementList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A row with children toggles and redraws. A leaf shows its site name as a toast.
            TreeElementInfo treeElement = treeElementList.get(position);
            if (treeElement.isHasChild()) {
                // 有子节点
                SyncBookTreeViewAdapter2.this.notifyExapanded(position);
                SyncBookTreeViewAdapter2.this.notifyDataSetChanged();
            } else {
                MyToast.show(context, treeElementList.get(position).getExamSiteName(), Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Starts an exam for the site whose ExamSiteId equals iZhiNeng without a row click. It uses
     * the same checks and dialogs as the practice button but launches directly, without
     * TouristManager. The isShuaTi parameter shadows the field.
     */
    public void beginExam(int isShuaTi, int iZhiNeng) {
        ExamApplication.goRefreshSyncExercise = true;

        TreeElementInfo treeElement = null;
        for (int i = 0; i < treeElementList.size(); i++) {
            // The search covers each list entry and two levels below it, with no early exit, so
            // the last match in traversal order wins. When an entry matches, its children are not
            // searched.
            if (treeElementList.get(i).getExamSiteId() == iZhiNeng) {
                treeElement = treeElementList.get(i);
            } else {
                List<TreeElementInfo> childList = treeElementList.get(i).getChildList();
                if (childList != null) {
                    for (int j = 0; j < childList.size(); j++) {
                        if (childList.get(j).getExamSiteId() == iZhiNeng) {
                            treeElement = childList.get(j);
                        } else {
                            List<TreeElementInfo> childchildList = childList.get(j).getChildList();
                            if (childchildList != null) {
                                for (int k = 0; k < childchildList.size(); k++) {
                                    if (childchildList.get(k).getExamSiteId() == iZhiNeng) {
                                        treeElement = childchildList.get(k);
                                    }

                                }

                            }

                        }
                    }
                }
            }
        }

        // With no matching site, a short toast is shown and nothing launches.
        if (treeElement == null) {
            MyToast.show(context, "停用", Toast.LENGTH_SHORT);
            return;
        }

        // 已做 、未做等
        final int userTotalQuestions = treeElement.getUserTotalQuestions();
        // 总题数
        final int totalQuestions = treeElement.getTotalQuestions();

        // Same purchase check as the practice button: without privilege 20, an unbought or expired
        // paid site only gets a toast.
        if (VipUtils.hasPrivilege(20) != true) {
            if (treeElement.getIsFree() == 1
                    && treeElement.getBuyState() == 0) {
                MyToast.show(context, "未购买，请充值", Toast.LENGTH_SHORT);
                return;
            } else if (treeElement.getIsFree() == 1
                    && treeElement.getBuyState() == -1) {
                MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
                return;
            }
        }

        // The parameter picks the branch here and the dialog's button text, but a dialog shown
        // here launches with the adapter's isShuaTi field when its button is pressed.
        if (isShuaTi != 1
                && (totalQuestions - userTotalQuestions == 0)) {
            mCancelDialog = new CancelDialog(context, true, 0,
                    treeElement, isShuaTi);
            mCancelDialog.show();
            // 一级节点剩余题数不超过15道且总题数超过15道时，提示剩余题数
        } else if (isShuaTi != 1
                && treeElement.getSiteLevel() == 1
                && (totalQuestions - userTotalQuestions <= 15)
                && totalQuestions > 15) {
            mCancelDialog = new CancelDialog(context, false,
                    (totalQuestions - userTotalQuestions), treeElement,
                    isShuaTi);
            mCancelDialog.show();
        } else {

            // Launches without TouristManager.onClick, so isShowDialog plays no part here.
            Bundle bundle = new Bundle();

            // Mode 0 matches the practice button's mode 0: ExamType 18 and IsReset 0, the
            // remaining count, ids and tag set in ExamApplication, and refresh flags raised after
            // the launch.
            if (isShuaTi == 0) {
                bundle.putInt("SubjectID",
                        treeElement.getSubjectId());
                bundle.putString("DisplayTitle",
                        treeElement.getExamSiteName());
                bundle.putString("ParseMark",
                        "SpecialExercisePaperResult");
                bundle.putInt("ExamSiteId",
                        treeElement.getExamSiteId());
                bundle.putInt("IsReset", 0); // 非强制刷新
                ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                        - treeElement.UserTotalQuestions;
                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                bundle.putInt("ExamType", 18);
                ExamApplication.currentId0 = treeElement
                        .getExamSiteId();
                ExamApplication.currentId = treeElement
                        .getExamSiteId();
                if (treeElement.getSiteLevel() == 1) {
                    ExamApplication.tag = 0;
                } else
                    ExamApplication.tag = 1;

                Intent intent = new Intent(context,
                        DisplayPapersActivity.class);
                intent.putExtras(bundle);
                ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                for (int i = 0; i < treeElementList.size(); i++) {
                    ExamApplication.treeElementList0
                            .add(treeElementList.get(i));
                }
                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                context.startActivityForResult(intent, 546);
                context.overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation);
                ExamApplication.bShowFirst = true;
                ExamApplication.goRefreshVedio = true;
                ExamApplication.goRefreshSyncExercise = true;
            } else if (isShuaTi == 1) {
                bundle.putInt("SubjectID",
                        treeElement.getSubjectId());
                bundle.putString("DisplayTitle",
                        treeElement.getExamSiteName());
                bundle.putString("ParseMark",
                        "SpecialExercisePaperResult");
                bundle.putInt("ExamSiteId",
                        treeElement.getExamSiteId());
                bundle.putInt("ExamType", 17);
                Intent intent = new Intent(context,
                        DisplayPapersActivity.class);
                intent.putExtras(bundle);
                ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                for (int i = 0; i < treeElementList.size(); i++) {
                    ExamApplication.treeElementList0
                            .add(treeElementList.get(i));
                }
                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                context.startActivityForResult(intent, 546);
                context.overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation);
            } else if (isShuaTi == 2) {
                // Mode 2 sends the ids as Strings, with ExamType 26 and AnalysisModle true, to
                // DisplayAnalysisActivity. Any other mode value launches nothing here.
                bundle.putString("SubjectID",
                        treeElement.getSubjectId() + "");
                bundle.putString("DisplayTitle",
                        treeElement.getExamSiteName());
                bundle.putString("ParseMark",
                        "SpecialExercisePaperResult");
                bundle.putString("ExamSiteId",
                        treeElement.getExamSiteId() + "");
                bundle.putInt("IsReset", 0);
                ExamApplication.shengYuTiShu = treeElement.TotalQuestions
                        - treeElement.UserTotalQuestions;
                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                bundle.putInt("ExamType", 26);
                ExamApplication.currentId0 = treeElement
                        .getExamSiteId();
                ExamApplication.currentId = treeElement
                        .getExamSiteId();
                if (treeElement.getSiteLevel() == 1) {
                    ExamApplication.tag = 0;
                } else
                    ExamApplication.tag = 1;
                bundle.putBoolean("AnalysisModle", true);
                Intent intent = new Intent(
                        context,
                        DisplayAnalysisActivity.class);
                ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                for (int i = 0; i < treeElementList.size(); i++) {
                    ExamApplication.treeElementList0
                            .add(treeElementList.get(i));
                }
                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                intent.putExtras(bundle);
                context.startActivityForResult(intent, 546);
                context.overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation);
            }
        }
    }
}
