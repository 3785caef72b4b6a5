/*
 * Shows three switchable tree lists of exam topics for the current user and subject, one per
 * practice mode (0, 1 and 2, held in bShuaTi), plus a bottom bar that resumes the last studied
 * topic of the active mode. On creation it parses each mode's cached JSON from
 * MySharedPreferences, then starts three download tasks for fresh copies; every parse result is
 * posted to mHandler, which refills that mode's list, re-expands the nodes saved in onStop and
 * reapplies the current mode. The select methods switch the visible tab, persist the mode and
 * drive the resume bar from the last-topic fields the parsers fill. A fourth task and mHandler1
 * load the small title text.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.adapter.TreeViewAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the click listener for the sync-book tip image and the reload button, both
 * registered in initView and routed through onClick.
 */
public class SpacialExamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler1 only; mHandler uses its own 0x111–0x444 codes, so the two
     * handlers never share a what value.
     */
    private static final int    SUCC           = 0;
    private static final int    FAIL           = 1;
    /**
     * One list per mode; the select methods keep exactly one of the three visible.
     */
    private ListView            mShuaTiListView;
    private ListView            mZhiNengListView;
    private ListView            mJieXiListView;
    private ColorRelativeLayout mSyncbookLayout;
    /**
     * Backing lists handed to the adapters; mHandler clears and refills their contents instead of
     * replacing them, so each adapter keeps pointing at the same list object.
     */
    private List<TreeElementInfo> mListShuaTi;
    private List<TreeElementInfo> mListZhiNeng;
    private List<TreeElementInfo> mListJieXi;

    private TreeViewAdapter     mShuaTiViewAdapter;
    private TreeViewAdapter     mZhiNengViewAdapter;
    private TreeViewAdapter     mJieXiViewAdapter;

    private View                mInclude; // inclue_layout
    private Button              mBtnShuaTi;
    private Button              mBtnZhiNeng;
    private Button              mBtnJieXi;
    private TextView            mTvLineShuaTi; // line_shuati
    private TextView            mTvLineZhiNeng; // line_zhineng
    private TextView            mTvLineJieXi;

    /**
     * Current mode, read from the "SpacShuaTi_Index" preference in initData and written again by
     * every select method; it chooses which list, underline, icon and resume text are shown.
     */
    int                         bShuaTi    = 0;    // 0刷题 1智能 2解析
    private PopupWindowUtils    mPopupWindowUtils;

    private ImageView           mTipSyncBookIm;
    private MyDialog            mMyDialog;
    private int                 mSubjectID;
    private int                 mUserId;
    private HintDialog          mHintDialog;
    private View                mTitleLayout;
    private LinearLayout        mLinearLastPosition;
    private TextView            mTvName;
    private ColorTextView       mTvPlay;

    private View                mViewNetworkErro;
    private Button              mReLoading;
    private boolean             zhinengType;
    /**
     * Last studied topic id per mode, taken from the parsed ExamSiteId; 0 means there is none, and
     * the select methods then leave the resume bar hidden.
     */
    private int                 iShuaTi    = 0;
    private int                 iZhiNeng   = 0;
    private int                 iJieXi     = 0;
    /**
     * Last studied topic name per mode, taken from ExamSiteName and shown after "继续上次学习：" in the
     * resume bar.
     */
    private String              strShuaTi  = "";
    private String              strZhiNeng = "";
    private String              strJieXi   = "";
    // SmallTitle
    private TextView            mSmallTitle;
    /**
     * Default small title; GetSamllTitle overwrites it from the config response, and mHandler1
     * falls back to the same text when the result is empty or the request fails.
     */
    private String              smallTitle = "教材刷题更高效";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_syncspac_book);
        // The order matters: views must be found before initView wires listeners, initView sets
        // mMySharedPreferences and initPopupView creates mMyDialog before initData uses both, and
        // popupPattern runs last so the popup reflects the mode initData loaded.
        findViewById();
        initView();
        initPopupView();
        initData();
        popupPattern();// 模式
        // A caller-supplied "DisplayTitle" extra wins; without extras the fixed default title is
        // used.
        if (getIntent().getExtras() != null) {
            setTitle(getIntent().getExtras().getString("DisplayTitle"));
        } else {
            setTitle("专项智能");
        }
    }

    private void popupPattern() {
        // Each popup callback switches the mode and then relabels the right title button, so the
        // label always matches the bShuaTi value the select method just set.
        mPopupWindowUtils = new PopupWindowUtils(this, new OnPopupListener() {
            @Override
            public void onZhiNeng() {
                super.onZhiNeng();
                selectZhiNeng();
                getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onShuaTi() {
                super.onShuaTi();
                selectShuaTi();
                getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }

            @Override
            public void onJieXi() {
                super.onJieXi();
                selectJieXi();
                getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
            }
        });
        // bShuaTi is already loaded from preferences here, so the popup starts with the saved mode
        // marked and the "模式" placeholder set in findViewById is replaced by that mode's label.
        mPopupWindowUtils.RefreshState(bShuaTi);
        mPopupWindowUtils.setHight(150);
        getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws all three lists whenever the screen becomes visible again; the adapters exist by
        // now because initData builds them in onCreate, which precedes onStart.
        mShuaTiViewAdapter.notifyDataSetChanged();
        mZhiNengViewAdapter.notifyDataSetChanged();
        mJieXiViewAdapter.notifyDataSetChanged();
    }

    private void initPopupView() {
        // Loading dialog shown by initData when the active mode has no cache and by onReLoading;
        // every mHandler case dismisses it.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));

        mHintDialog = new HintDialog(this, R.style.dialog);
        mHintDialog.setCancelable(true);
        mHintDialog.setCanceledOnTouchOutside(true);
    }

    private void findViewById() {
        mSmallTitle = (TextView) findViewById(R.id.small_title);
        mSyncbookLayout = (ColorRelativeLayout) findViewById(R.id.syncbook);
        // Opens SyncBookActivity and logs an analytics event; nothing is expected back from it.
        mSyncbookLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(SpacialExamActivity.this, "spacialexam_syncbook_btn");
                Intent intent = new Intent(SpacialExamActivity.this, SyncBookActivity.class);
                startActivity(intent);
            }
        });
        mTipSyncBookIm = (ImageView) getContentView().findViewById(R.id.tip_sync_book_im);
        mShuaTiListView = (ListView) getContentView().findViewById(R.id.detail_list_shuati);
        mZhiNengListView = (ListView) getContentView().findViewById(R.id.detail_list_zhineng);
        mJieXiListView = (ListView) getContentView().findViewById(R.id.detail_list_jiexi);

        mTitleLayout = (View) getContentView().findViewById(R.id.title_layout);

        mLinearLastPosition = (LinearLayout) getContentView().findViewById(R.id.ll_bottom);
        mTvName = (TextView) getContentView().findViewById(R.id.tv_name);
        mTvPlay = (ColorTextView) getContentView().findViewById(R.id.tv_play);
        mTvPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 检查游客模式是否达到限制
                boolean BegainExcise = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                TouristManager.onClick(SpacialExamActivity.this, 1, 5, BegainExcise,
                        new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                // Starts the exam in the adapter of the active mode, passing the
                                // mode and that mode's last topic id, so the button resumes
                                // whichever tab is showing.
                                if (bShuaTi == 0) {
                                    mShuaTiViewAdapter.beginExam(bShuaTi, iShuaTi);
                                } else if (bShuaTi == 1) {
                                    mZhiNengViewAdapter.beginExam(bShuaTi, iZhiNeng);
                                } else if (bShuaTi == 2) {
                                    mJieXiViewAdapter.beginExam(bShuaTi, iJieXi);
                                }
                            }
                        }, 1);
            }
        });

        mBtnShuaTi = (Button) getContentView().findViewById(R.id.btn_shuati);
        mBtnZhiNeng = (Button) getContentView().findViewById(R.id.btn_zhineng);
        mBtnJieXi = (Button) getContentView().findViewById(R.id.btn_jiexi);

        mInclude = (View) getContentView().findViewById(R.id.inclue_layout);
        mTvLineShuaTi = (TextView) getContentView().findViewById(R.id.line_shuati);
        mTvLineZhiNeng = (TextView) getContentView().findViewById(R.id.line_zhineng);
        mTvLineJieXi = (TextView) getContentView().findViewById(R.id.line_jiexi);

        mBtnShuaTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShuaTi();
            }
        });

        mBtnZhiNeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZhiNeng();
            }
        });

        mBtnJieXi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectJieXi();
            }
        });

        // 无网络界面
        mViewNetworkErro = getContentView().findViewById(R.id.include_network);
        mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
        // 模式选择
        getbtn_right().setText("模式");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setDrawRight(R.attr.new_arrow_down);
        // Toggles the mode popup anchored to this button; mPopupWindowUtils is created in
        // popupPattern, which runs during onCreate before any click can arrive.
        getbtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SpacialExamActivity.this, "V3_spacialExam_model");
                if (mPopupWindowUtils.isShowing()) {
                    mPopupWindowUtils.dismiss();
                } else {
                    mPopupWindowUtils.PopupWindowShow(getbtn_right());
                }
            }
        });
    }

    /**
     * Switches to mode 0: persists the choice, thickens its tab underline, shows its list and
     * icon, and shows the resume bar only when a last topic is known.
     */
    protected void selectShuaTi() {
        mLinearLastPosition.setVisibility(View.GONE);
        // Stored immediately so that initData reopens this mode the next time the screen is
        // created.
        MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setIntValue(
                "SpacShuaTi_Index", 0);
        android.view.ViewGroup.LayoutParams params = mTvLineShuaTi.getLayoutParams();
        // Layout heights are in pixels: the selected tab's underline is 6 px tall, the other two
        // are set back to 1 px.
        params.height = 6;
        mTvLineShuaTi.setLayoutParams(params);

        android.view.ViewGroup.LayoutParams params1 = mTvLineZhiNeng.getLayoutParams();
        params1.height = 1;
        mTvLineZhiNeng.setLayoutParams(params1);

        android.view.ViewGroup.LayoutParams params2 = mTvLineJieXi.getLayoutParams();
        params2.height = 1;
        mTvLineJieXi.setLayoutParams(params2);

        mShuaTiListView.setVisibility(View.VISIBLE);
        mZhiNengListView.setVisibility(View.GONE);
        mJieXiListView.setVisibility(View.GONE);
        mTvPlay.setDrawRight(R.attr.new_practice_white);
        bShuaTi = 0;
        // The bar is hidden first and only re-shown here, so switching to a mode without a last
        // topic (id 0) never leaves another mode's text visible.
        if (iShuaTi != 0) {
            mLinearLastPosition.setVisibility(View.VISIBLE);
            mTvName.setText("继续上次学习：" + strShuaTi);
        }

    }

    /**
     * Switches to mode 1 in the same way as selectShuaTi, using the mode 1 list, underline and
     * last topic.
     */
    protected void selectZhiNeng() {
        MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setIntValue(
                "SpacShuaTi_Index", 1);
        mLinearLastPosition.setVisibility(View.GONE);
        android.view.ViewGroup.LayoutParams params = mTvLineZhiNeng.getLayoutParams();
        params.height = 6;
        mTvLineZhiNeng.setLayoutParams(params);

        android.view.ViewGroup.LayoutParams params1 = mTvLineShuaTi.getLayoutParams();
        params1.height = 1;
        mTvLineShuaTi.setLayoutParams(params1);

        android.view.ViewGroup.LayoutParams params2 = mTvLineJieXi.getLayoutParams();
        params2.height = 1;
        mTvLineJieXi.setLayoutParams(params2);

        mShuaTiListView.setVisibility(View.GONE);
        mZhiNengListView.setVisibility(View.VISIBLE);
        mJieXiListView.setVisibility(View.GONE);
        bShuaTi = 1;

        mTvPlay.setDrawRight(R.attr.new_practice_white);
        if (iZhiNeng != 0) {
            mLinearLastPosition.setVisibility(View.VISIBLE);
            mTvName.setText("继续上次学习：" + strZhiNeng);
        }
    }

    /**
     * Switches to mode 2; unlike the other two modes it shows the analytical icon on the play
     * button.
     */
    protected void selectJieXi() {
        MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setIntValue(
                "SpacShuaTi_Index", 2);
        android.view.ViewGroup.LayoutParams params3 = mTvLineJieXi.getLayoutParams();
        params3.height = 6;
        mTvLineJieXi.setLayoutParams(params3);
        mLinearLastPosition.setVisibility(View.GONE);

        android.view.ViewGroup.LayoutParams params1 = mTvLineZhiNeng.getLayoutParams();
        params1.height = 1;
        mTvLineZhiNeng.setLayoutParams(params1);

        android.view.ViewGroup.LayoutParams params2 = mTvLineShuaTi.getLayoutParams();
        params2.height = 1;
        mTvLineShuaTi.setLayoutParams(params2);

        mShuaTiListView.setVisibility(View.GONE);
        mZhiNengListView.setVisibility(View.GONE);
        mJieXiListView.setVisibility(View.VISIBLE);
        mTvPlay.setDrawRight(R.attr.new_analytical_white);
        if (iJieXi != 0) {
            mLinearLastPosition.setVisibility(View.VISIBLE);
            mTvName.setText("继续上次学习：" + strJieXi);
        }
        bShuaTi = 2;
    }

    /**
     * Must run before initData, which reads the three caches through mMySharedPreferences.
     */
    private void initView() {
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        mTipSyncBookIm.setOnClickListener(this);
        mReLoading.setOnClickListener(this);
    }

    private MySharedPreferences mMySharedPreferences;

    /**
     * Loads the account's subject and user ids, builds the three adapters, shows cached trees at
     * once, then starts the downloads that refresh them.
     */
    private void initData() {
        int subjectID = ExamApplication.getAccountInfo().subjectId;
        int userID = ExamApplication.getAccountInfo().userId;
        mSubjectID = subjectID;
        mUserId = userID;

        mListZhiNeng = new ArrayList<TreeElementInfo>();
        mListShuaTi = new ArrayList<TreeElementInfo>();
        mListJieXi = new ArrayList<TreeElementInfo>();
        mShuaTiViewAdapter = new TreeViewAdapter(this, R.layout.adapter_category_item, mListShuaTi,
                true, 0);
        mZhiNengViewAdapter = new TreeViewAdapter(this, R.layout.adapter_category_item, mListZhiNeng,
                true, 1);
        mJieXiViewAdapter = new TreeViewAdapter(this, R.layout.adapter_category_item, mListJieXi,
                true, 2);
        mShuaTiListView.setAdapter(mShuaTiViewAdapter);
        mZhiNengListView.setAdapter(mZhiNengViewAdapter);
        mJieXiListView.setAdapter(mJieXiViewAdapter);
        mShuaTiListView.setVisibility(View.GONE);
        mZhiNengListView.setVisibility(View.VISIBLE);
        mJieXiListView.setVisibility(View.GONE);
        // With no saved choice the screen opens in mode 1, matching the list made visible just
        // above.
        bShuaTi = MySharedPreferences.getMySharedPreferences(this).getIntValue(
                "SpacShuaTi_Index", 1);
        // Cache keys combine user and subject, e.g. user 12 and subject 3 read
        // "12#$$#3#$$#SpacialExamActivity_capacity", so each account and subject pair keeps its
        // own trees.
        valueCapactiy = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
                + ExamApplication.getAccountInfo().subjectId + "#$$#SpacialExamActivity_capacity",
                "");
        valueShuati = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
                + ExamApplication.getAccountInfo().subjectId + "#$$#SpacialExamActivity_shuati", "");
        valueJieXi = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
                + ExamApplication.getAccountInfo().subjectId + "#$$#SpacialExamActivity_Jiexi", "");

        // The loading dialog appears only when the mode about to be shown has nothing cached;
        // other modes' missing caches do not block the screen.
        if ((bShuaTi == 0 && (valueShuati.equals(""))) || (bShuaTi == 1 && (valueCapactiy.equals("")))
                || bShuaTi == 2 && (valueJieXi.equals(""))) {
            mMyDialog.show();
        }
        // Each cache parse posts its result to mHandler before the download tasks are started, so
        // those messages are queued ahead of any download result and fresh data replaces cached
        // data.
        if (!valueCapactiy.equals("")) {
            showCapactiyCache(valueCapactiy);
        }
        if (!valueShuati.equals("")) {
            showShuatiCache(valueShuati);
        }
        if (!valueJieXi.equals("")) {
            showJiexiCache(valueJieXi);
        }
        // All three modes are downloaded together regardless of which mode is visible, so
        // switching tabs later needs no extra request.
        Utils.executeTask(new SpacialExamRunnalbe(subjectID, userID));
        Utils.executeTask(new SpacialExamRunnalbe1(subjectID, userID));
        Utils.executeTask(new SpacialExamRunnalbe2(subjectID, userID));

        // Applies the loaded mode now; mHandler reapplies it after each list arrives so the resume
        // bar reflects the newest topic ids.
        if (bShuaTi == 0) {
            selectShuaTi();
        } else if (bShuaTi == 1) {
            selectZhiNeng();
        } else if (bShuaTi == 2) {
            selectJieXi();
        }
        // Fetches the small title separately; its outcome only reaches the UI through mHandler1.
        Utils.executeTask(new GetSamllTitle());
    }

    /**
     * Reads the common config and, when MsgCode is 1 and a Data object is present, takes the
     * DocZhangejieLianxi text as the small title; any other outcome, including an exception,
     * reports FAIL.
     */
    private class GetSamllTitle implements Runnable {
        @Override
        public void run() {
            try {
                String url = SpacialExamActivity.this
                        .getString(R.string.url_OperationConfig_CommonConfig);

                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {
                        // optString yields an empty string when the key is absent, which mHandler1
                        // turns into the default title.
                        smallTitle = data.optString("DocZhangejieLianxi");
                        mHandler1.sendEmptyMessage(SUCC);
                    } else {
                        mHandler1.sendEmptyMessage(FAIL);
                    }
                } else {
                    mHandler1.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                mHandler1.sendEmptyMessage(FAIL);
            }
        }

    }

    /**
     * Applies the small title on the thread that created the activity, where views may be changed;
     * both failure and empty text restore the default.
     */
    Handler mHandler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCC:
                    if (!TextUtils.isEmpty(smallTitle)) {
                        mSmallTitle.setText(smallTitle);
                    } else {
                        mSmallTitle.setText("教材刷题更高效");
                    }
                    break;
                case FAIL:
                    mSmallTitle.setText("教材刷题更高效");
                    break;
            }
        };
    };

    // 保存各列表的展开状态
    @Override
    public void onStop() {
        super.onStop();

        // Saves, per mode, the positions of expanded rows as a ';'-separated string so mHandler
        // can re-expand them after the next load.
        StringBuilder sb = new StringBuilder("");
        StringBuilder sb1 = new StringBuilder("");
        StringBuilder sb2 = new StringBuilder("");
        // Nothing is saved when an adapter or its list is missing, leaving the previously stored
        // states untouched.
        if (mShuaTiViewAdapter == null || mZhiNengViewAdapter == null
                || mJieXiViewAdapter == null || mShuaTiViewAdapter.treeElementList == null
                || mZhiNengViewAdapter.treeElementList == null
                || mJieXiViewAdapter.treeElementList == null) {
            return;
        }
        // Positions are taken from the flattened list, which already includes the rows of expanded
        // children.
        for (int i = 0; i < mShuaTiViewAdapter.treeElementList.size(); i++) {
            boolean isExpan = mShuaTiViewAdapter.treeElementList.get(i).isExpanded();
            if (isExpan) {
                sb.append(i).append(";");
            }
        }
        for (int i = 0; i < mZhiNengViewAdapter.treeElementList.size(); i++) {
            boolean isExpan = mZhiNengViewAdapter.treeElementList.get(i).isExpanded();
            if (isExpan) {
                sb1.append(i).append(";");
            }
        }
        for (int i = 0; i < mJieXiViewAdapter.treeElementList.size(); i++) {
            boolean isExpan = mJieXiViewAdapter.treeElementList.get(i).isExpanded();
            if (isExpan) {
                sb2.append(i).append(";");
            }
        }

        // Drops the trailing separator: expanded rows 0 and 3 give "0;3;" which becomes "0;3";
        // with nothing expanded the string stays empty.
        String string = sb.toString();
        if (string.length() > 1) {
            string = string.substring(0, string.length() - 1);
        }

        String string1 = sb1.toString();
        if (string1.length() > 1) {
            string1 = string1.substring(0, string1.length() - 1);
        }

        String string2 = sb2.toString();
        if (string2.length() > 1) {
            string2 = string2.substring(0, string2.length() - 1);
        }

        // Keys are shared by all accounts and subjects, unlike the tree caches above.
        MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setValue(
                "spacial_state", string);
        MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setValue(
                "spacial_state1", string1);
        MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this).setValue(
                "spacial_state2", string2);
    }

    /**
     * Cached JSON for modes 1, 0 and 2, filled in initData; an empty string means nothing was
     * cached.
     */
    private String valueCapactiy = "";
    private String valueShuati = "";
    private String valueJieXi = "";

    /**
     * Parses the cached mode 0 tree with parserS and posts it as SUECESS; a null result posts
     * FAILED so the error view logic runs.
     */
    private void showShuatiCache(String valueShuati2) {
        SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
        HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(valueShuati2);
        if (hashMap == null) {
            // 显示加载失败
            mHandler.sendEmptyMessage(FAILED);
        } else {
            // The last topic is taken only when the cache carries an ExamSiteId; otherwise iShuaTi
            // stays 0 and no resume bar appears.
            if (hashMap.containsKey("ExamSiteId")) {
                strShuaTi = (String) hashMap.get("ExamSiteName");
                iShuaTi = (Integer) hashMap.get("ExamSiteId");
            }

            List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
                    .get("SpecialFirstList");
            Message msg = new Message();
            msg.what = SUECESS;
            msg.obj = SpecialFirstList;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Same as showShuatiCache for mode 2, posting SUECESS_JIEXI and filling the mode 2 last topic.
     */
    private void showJiexiCache(String valueJiexi2) {
        SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
        HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(valueJiexi2);
        if (hashMap == null) {
            // 显示加载失败
            mHandler.sendEmptyMessage(FAILED);
        } else {
            if (hashMap.containsKey("ExamSiteId")) {
                strJieXi = (String) hashMap.get("ExamSiteName");
                iJieXi = (Integer) hashMap.get("ExamSiteId");
            }

            List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
                    .get("SpecialFirstList");
            Message msg = new Message();
            msg.what = SUECESS_JIEXI;
            msg.obj = SpecialFirstList;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Parses the cached mode 1 tree with parser, the same method SpacialExamRunnalbe1 uses for the
     * download, and posts SUECESS_ZHINENG.
     */
    private void showCapactiyCache(String valueCapactiy2) {
        SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
        HashMap<String, Object> hashMap = spacialExamInfoParser.parser(valueCapactiy2);

        if (hashMap.containsKey("ExamSiteId")) {
            strZhiNeng = (String) hashMap.get("ExamSiteName");
            iZhiNeng = (Integer) hashMap.get("ExamSiteId");
        }

        List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
                .get("SpecialFirstList");
        Message msg = new Message();
        msg.what = SUECESS_ZHINENG;
        msg.obj = SpecialFirstList;
        mHandler.sendMessage(msg);
    }

    /**
     * Downloads the mode 2 tree, parses it with parserAsyncShuaTi, stores the raw response as the
     * mode 2 cache and posts SUECESS_JIEXI; parse failure or any exception posts FAILED.
     */
    class SpacialExamRunnalbe2 implements Runnable {
        int SubjectID;
        int UserID;

        public SpacialExamRunnalbe2(int subjectID, int userID) {

            this.SubjectID = subjectID;
            this.UserID = userID;
        }

        public void run() {
            String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
            String url = "";
            url = getSpacialExamURL(Md5);

            try {
                HttpDownload downloader = new HttpDownload(url);
                SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();

                String content = downloader.getContent();
                // 记录无网络数据

                HashMap<String, Object> hashMap = spacialExamInfoParser.parserAsyncShuaTi(content);
                // A null parse result stops here, so an unparsable response never overwrites the
                // existing cache.
                if (hashMap == null) {
                    // 显示加载失败
                    mHandler.sendEmptyMessage(FAILED);
                } else {

                    // The cast yields null when ExamSiteId is absent and unboxing it into the int
                    // field throws, which the catch below turns into FAILED.
                    strJieXi = (String) hashMap.get("ExamSiteName");
                    iJieXi = (Integer) hashMap.get("ExamSiteId");

                    List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
                            .get("SpecialFirstList");
                    // The raw response is cached only after it parsed, so the next initData can
                    // show it without the network.
                    mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
                            + ExamApplication.getAccountInfo().subjectId + "#$$#SpacialExamActivity_Jiexi",
                            content);
                    Message msg = new Message();
                    msg.what = SUECESS_JIEXI;
                    msg.obj = SpecialFirstList;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // 显示加载失败
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }

        /**
         * Fills url_spacial_exam_jiexi with the user id first and the subject id second, both as
         * strings.
         */
        private String getSpacialExamURL(String md5) {

            String template = getString(R.string.url_spacial_exam_jiexi);
            return String.format(template, "" + UserID, "" + SubjectID);
        }
    }

    /**
     * Downloads the mode 0 tree, parses it with parserS, caches the raw response under the shuati
     * key and posts SUECESS; failures post FAILED.
     */
    class SpacialExamRunnalbe implements Runnable {
        int SubjectID;
        int UserID;

        public SpacialExamRunnalbe(int subjectID, int userID) {

            this.SubjectID = subjectID;
            this.UserID = userID;
        }

        public void run() {

            String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
            String url = "";
            url = getSpacialExamURL(Md5);

            try {
                HttpDownload downloader = new HttpDownload(url);
                SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();

                String content = downloader.getContent();
                // 记录无网络数据
                HashMap<String, Object> hashMap = spacialExamInfoParser.parserS(content);
                if (hashMap == null) {
                    // 显示加载失败
                    mHandler.sendEmptyMessage(FAILED);
                } else {

                    strShuaTi = (String) hashMap.get("ExamSiteName");
                    iShuaTi = (Integer) hashMap.get("ExamSiteId");

                    List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
                            .get("SpecialFirstList");
                    Message msg = new Message();
                    msg.what = SUECESS;
                    mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
                            + ExamApplication.getAccountInfo().subjectId + "#$$#SpacialExamActivity_shuati",
                            content);
                    msg.obj = SpecialFirstList;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // 显示加载失败
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }

        /**
         * Fills url_spacial_exam_shuati with the user id then the subject id, passed as integers
         * to String.format.
         */
        private String getSpacialExamURL(String md5) {

            String template = getString(R.string.url_spacial_exam_shuati);
            return String.format(template, UserID, SubjectID);
        }
    }

    /**
     * mHandler codes: one success code per mode plus a shared failure code, which onActivityResult
     * also reuses as its request code.
     */
    private final int SUECESS           = 0X111;
    private final int SUECESS_ZHINENG   = 0X333;
    private final int SUECESS_JIEXI     = 0X444;
    private final int FAILED            = 0X222;
    /**
     * Applies parse results on the thread that created the activity; each success case refills one
     * list, restores its saved expansion, refreshes its adapter and reapplies the active mode.
     */
    private Handler          mHandler          = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Mode 0 result: hides the error view and dialog, then replaces the list's
                // contents with the parsed top-level nodes.
                case SUECESS:
                    mViewNetworkErro.setVisibility(View.GONE);
                    mMyDialog.dismiss();
                    List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
                    mListShuaTi.clear();
                    mListShuaTi.addAll(SpecialFirstList);
                    // Restores the expansion saved by onStop for mode 0, e.g. "0;3" expands row 0
                    // and then row 3.
                    String string = MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this)
                            .getValue("spacial_state", "");
                    if (!("".equals(string))) {
                        String[] split = string.split(";");
                        // Indices are applied in ascending order; each expansion inserts children
                        // right after its row, so later indices line up with the flattened layout
                        // they were saved from.
                        for (int i = 0; i < split.length; i++) {
                            // parseInt sits outside the try, so only errors raised while expanding
                            // are caught and skipped.
                            int index = Integer.parseInt(split[i]);

                            try {
                                notifyExapanded(mListShuaTi, index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Hands the refilled list to the adapter with its mode number before
                    // redrawing.
                    mShuaTiViewAdapter.setList(mListShuaTi, 0);
                    mShuaTiViewAdapter.notifyDataSetChanged();
                    // Reselecting the current mode refreshes the resume bar with the topic id and
                    // name the parser just stored.
                    if (bShuaTi == 0) {
                        selectShuaTi();
                    } else if (bShuaTi == 1) {
                        selectZhiNeng();
                    } else if (bShuaTi == 2) {
                        selectJieXi();
                    }
                    break;
                case SUECESS_ZHINENG:
                    mViewNetworkErro.setVisibility(View.GONE);
                    mMyDialog.dismiss();
                    // The sync-book tip image is shown once per install: the flag defaults to true
                    // and is cleared the first time a mode 1 or mode 2 result arrives.
                    if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
                        mTipSyncBookIm.setVisibility(View.VISIBLE);
                        mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
                    }

                    List<TreeElementInfo> SpecialFirstList1 = (List<TreeElementInfo>) msg.obj;
                    // After the clear the list holds exactly the new entries, as in the mode 0
                    // case.
                    mListZhiNeng.addAll(SpecialFirstList1);
                    mListZhiNeng.clear();
                    mListZhiNeng.addAll(SpecialFirstList1);

                    String string1 = MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this)
                            .getValue("spacial_state1", "");
                    if (!("".equals(string1))) {
                        String[] split1 = string1.split(";");
                        for (int i = 0; i < split1.length; i++) {
                            int index = Integer.parseInt(split1[i]);

                            try {
                                notifyExapanded(mListZhiNeng, index);
                            } catch (Exception e) {
                            }
                        }
                    }
                    mZhiNengViewAdapter.setList(mListZhiNeng, 1);
                    mZhiNengViewAdapter.notifyDataSetChanged();
                    if (bShuaTi == 0) {
                        selectShuaTi();
                    } else if (bShuaTi == 1) {
                        selectZhiNeng();
                    } else if (bShuaTi == 2) {
                        selectJieXi();
                    }
                    break;
                case SUECESS_JIEXI:
                    mViewNetworkErro.setVisibility(View.GONE);
                    mMyDialog.dismiss();
                    // Shares the same one-time flag as the mode 1 case, so whichever of the two
                    // arrives first shows the tip.
                    if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
                        mTipSyncBookIm.setVisibility(View.VISIBLE);
                        mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
                    }

                    List<TreeElementInfo> SpecialFirstList2 = (List<TreeElementInfo>) msg.obj;
                    mListJieXi.addAll(SpecialFirstList2);
                    mListJieXi.clear();
                    mListJieXi.addAll(SpecialFirstList2);
                    String string2 = MySharedPreferences.getMySharedPreferences(SpacialExamActivity.this)
                            .getValue("spacial_state2", "");
                    if (!("".equals(string2))) {
                        String[] split2 = string2.split(";");
                        for (int i = 0; i < split2.length; i++) {
                            int index = Integer.parseInt(split2[i]);

                            try {
                                notifyExapanded(mListJieXi, index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mJieXiViewAdapter.setList(mListJieXi, 2);
                    mJieXiViewAdapter.notifyDataSetChanged();
                    if (bShuaTi == 0) {
                        selectShuaTi();
                    } else if (bShuaTi == 1) {
                        selectZhiNeng();
                    } else if (bShuaTi == 2) {
                        selectJieXi();
                    }

                    break;
                case FAILED:
                    // Any failure closes the loading dialog, since the three tasks and cache
                    // parses report independently.
                    mMyDialog.dismiss();
                    //说明没有网路并有缓存 就不要显示失败界面
                    if ((mListShuaTi != null && mListShuaTi.size() != 0)
                            || (mListZhiNeng != null && mListZhiNeng.size() != 0)) {
                        // When the mode 0 or mode 1 list already has data, cached or downloaded,
                        // the error view stays hidden and the screen keeps that data.
                        mViewNetworkErro.setVisibility(View.GONE);
                        return;
                    } else {
                        mViewNetworkErro.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Downloads the mode 1 tree, parses it with parser, caches the raw response under the capacity
     * key and posts SUECESS_ZHINENG; failures post FAILED.
     */
    class SpacialExamRunnalbe1 implements Runnable {
        int SubjectID;
        int UserID;

        public SpacialExamRunnalbe1(int subjectID, int userID) {

            this.SubjectID = subjectID;
            this.UserID = userID;
        }

        public void run() {
            String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
            String url = "";
            url = getSpacialExamURL(Md5);

            try {
                HttpDownload downloader = new HttpDownload(url);
                SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();

                String content = downloader.getContent();
                // 记录无网络数据

                HashMap<String, Object> hashMap = spacialExamInfoParser.parser(content);
                // A null parse result posts FAILED and leaves the stored cache as it was.
                if (hashMap == null) {
                    // 显示加载失败
                    mHandler.sendEmptyMessage(FAILED);
                } else {

                    strZhiNeng = (String) hashMap.get("ExamSiteName");
                    iZhiNeng = (Integer) hashMap.get("ExamSiteId");

                    List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
                            .get("SpecialFirstList");
                    mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
                            + ExamApplication.getAccountInfo().subjectId + "#$$#SpacialExamActivity_capacity",
                            content);
                    Message msg = new Message();
                    msg.what = SUECESS_ZHINENG;
                    msg.obj = SpecialFirstList;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // 显示加载失败
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

        /**
         * Fills url_spacial_exam with the subject id first and the user id second, then appends
         * the code built by Utils.buildSecureCode.
         */
        private String getSpacialExamURL(String md5) {

            String template = getString(R.string.url_spacial_exam);

            return String.format(template, "" + SubjectID, "" + UserID) + md5;
        }

    }

    /**
     * The tip image hides itself when tapped; the reload button restarts all three downloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 同步练习
            case R.id.tip_sync_book_im:
                mTipSyncBookIm.setVisibility(View.GONE);
                break;
            case R.id.reLoading:
                onReLoading();
                break;
        }
    }

    // 重新加载
    private void onReLoading() {
        // Hides the error view and shows the loading dialog before restarting, so mHandler's first
        // message closes it again.
        mViewNetworkErro.setVisibility(View.GONE);
        mMyDialog.show();
        Utils.executeTask(new SpacialExamRunnalbe(mSubjectID, mUserId));
        Utils.executeTask(new SpacialExamRunnalbe1(mSubjectID, mUserId));
        Utils.executeTask(new SpacialExamRunnalbe2(mSubjectID, mUserId));
    }

    /**
     * A result for request code FAILED with RESULT_OK reloads all three trees; the refresh flag on
     * ExamApplication is set after every result, whatever the code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FAILED && resultCode == RESULT_OK) {
            int subjectID = ExamApplication.getAccountInfo().subjectId;
            int userID = ExamApplication.getAccountInfo().userId;
            Utils.executeTask(new SpacialExamRunnalbe(subjectID, userID));
            Utils.executeTask(new SpacialExamRunnalbe1(subjectID, userID));
            Utils.executeTask(new SpacialExamRunnalbe2(subjectID, userID));
        }
        ExamApplication.goRefreshZhangJieExercise = true;
    }

    @Override
    public void onBackTopPressed() {
        // Both back paths log their own analytics event, finish the screen and play the same exit
        // animation.
        MobclickAgent.onEvent(this, "BackTop");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    // 更新列表数据
    public void notifyExapanded(List<TreeElementInfo> treeElementList, int position) {
        // Toggles the row at position in a flattened tree list: an expanded row loses its
        // descendants, a collapsed row gets its direct children inserted after it. A position past
        // the end does nothing.
        if (treeElementList.size() > position) {

            // Collapse: every following row with a deeper level is a descendant, and the scan
            // stops at the first row whose level is not deeper.
            if (treeElementList.get(position).isExpanded()) {
                treeElementList.get(position).setExpanded(false);
                TreeElementInfo element = treeElementList.get(position);
                int level = element.getLevel();
                ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();

                // Example: [A(0), c1(1), c2(1), B(0)] collapsing A at 0 collects c1 and c2 and
                // stops at B.
                for (int i = position + 1; i < treeElementList.size(); i++) {

                    if (level >= treeElementList.get(i).getLevel()) {

                        break;
                    } else {
                        temp.add(treeElementList.get(i));
                    }
                }
                // The collected descendants are removed in one pass, leaving [A, B] in the
                // example.
                treeElementList.removeAll(temp);

                // Rows after the toggled one shift, so their stored positions are rewritten to
                // match their new indices.
                for (int i = position + 1; i < treeElementList.size(); i++) {

                    treeElementList.get(i).setPosition(i);
                }

            } else {

                // Expand: direct children come from the row's own child list, one level deeper
                // than the row.
                TreeElementInfo obj = treeElementList.get(position);
                ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj
                        .getChildList();

                // A row without a child list is left collapsed and nothing is inserted.
                if (tempList != null) {

                    obj.setExpanded(true);
                    int level = obj.getLevel();
                    level++;

                    // Children are inserted collapsed right after the row, e.g. expanding A in
                    // [A(0), B(0)] gives [A, c1(1), c2(1), B]; grandchildren appear only when a
                    // child is expanded in turn.
                    for (int i = 0; i < tempList.size(); i++) {

                        TreeElementInfo element = tempList.get(i);
                        element.setLevel(level);
                        element.setExpanded(false);
                        treeElementList.add(position + i + 1, element);
                    }

                }

                // Renumbers from position+1 so the inserted children and every shifted row carry
                // their new indices.
                for (int i = position + 1; i < treeElementList.size(); i++) {

                    treeElementList.get(i).setPosition(i);
                }

            }

        }

    }

}
