/*
 * Shows a detail screen for member privileges, with a horizontal RecyclerView of privilege tabs
 * kept in step with a LoopViewPager of detail pages and a bottom button whose label and purchase
 * level depend on the user's VIP state. Privilege data comes from the global
 * ExamApplication.VipPrivilege and is taken from the last level config; intent extras supply the
 * price list and the starting index. mPosition is shared state: tab clicks and page swipes both
 * write it, then call setSubmit and setRecyclerViewPosition so the button, the tabs and the pager
 * agree. A background task fetches the user's balance into elseMoney, which is passed to the buy
 * dialog. After a purchase, refresh reloads the privilege data and posts EventBus messages.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.VipTeQuanDetailAdapter;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationTeQuan;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MemberNewTQDetailActivity extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer{
    private RelativeLayout submit_layout;
    private TextView submit;
    private MyDialog mMyDialog;
    private ImageView back;
    private RecyclerView tequan_recyclerView;
    private VipTeQuanDetailAdapter mVipTeQuanAdapter;
    private LoopViewPager loopViewPager;
    private EnableChildSlideFrameLayout homeHeaderView;
    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private int mPosition = 0;
    /**
     * Holds a level id, not a list index; onClick computes it and hands it to MemberNewBuyDialog.
     */
    private int currentPosition = 1;//当前选中的等级ID
    private List<VipNewInfo> mVipNewInfoLists;
    private List<MemberNewInfo> tequanList;
    private MemberNewBuyDialog mBuyDialog;
    /**
     * Written by GetAllExamsRunnable on a worker thread and read when the buy dialog is built; it
     * stays 0 until a balance fetch succeeds.
     */
    public double elseMoney = 0;
    /**
     * The empty list is replaced in onCreate by the "priceList" intent extra.
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membernew_tq_detail);
        StatusBarUtil.setTransparent(this);
        // VipPrivilege and its config are dereferenced without a check, so they must already be
        // loaded when this screen starts.
        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        mPriceInfoList = (List<VipPriceInfo>) getIntent().getSerializableExtra("priceList");
        mPosition = getIntent().getIntExtra("position",0);

        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // The privileges of the last level config feed both the tab list and the pager, so the
        // configs list must not be empty.
        tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
        // initView has to run before the next lines because it creates mMyDialog.
        initView();

        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        // The balance fetch runs off the main thread; YuanbaoHandler dismisses the loading dialog
        // on both success and failure.
        Utils.executeTask(new GetAllExamsRunnable());

        MobclickAgent.onEvent(MemberNewTQDetailActivity.this,"huiyuan_tequan_xiangqing_exposure");
    }

    private void initView() {
        mMyDialog = new MyDialog(MemberNewTQDetailActivity.this, R.style.dialog, true);
        submit_layout = (RelativeLayout) findViewById(R.id.submit_layout);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // A last-config level id of 8 selects the alternate button background, and the same test
        // at the adapter construction below picks the adapter's boolean flag.
        if (mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId() == 8) {
            submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg4);
        } else {
            submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg3);
        }
        // setSubmit reads tequanList and mPosition, which onCreate sets before calling initView.
        setSubmit();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tequan_recyclerView = (RecyclerView) findViewById(R.id.tequan_recyclerView);
        CenterLayoutManager layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tequan_recyclerView.setLayoutManager(layoutManager);
        tequan_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationTeQuan(Utils.dip2px(this, 14.4f), 0));
        if (mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId() == 8) {
            mVipTeQuanAdapter = new VipTeQuanDetailAdapter(MemberNewTQDetailActivity.this, tequanList, true);
        } else {
            mVipTeQuanAdapter = new VipTeQuanDetailAdapter(MemberNewTQDetailActivity.this, tequanList, false);
        }
        tequan_recyclerView.setItemAnimator(new DefaultItemAnimator());
        tequan_recyclerView.setAdapter(mVipTeQuanAdapter);
        // A tab click stores the index, refreshes the button label and the tab highlight, then
        // moves the pager. onPageSelected can then repeat the same updates for the same index.
        mVipTeQuanAdapter.setOnItemClickListener(new VipTeQuanDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, View clickedView) {
                mPosition = position;
                setSubmit();
                setRecyclerViewPosition(position);
                loopViewPager.setCurrentItem(position);
            }
        });

        homeHeaderView = (EnableChildSlideFrameLayout)findViewById(R.id.root);
        homeHeaderView.setDisableLoop(false);
        loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);
        // transformPage is empty, so the transformer changes nothing. The offscreen limit keeps up
        // to three pages on each side of the current one attached.
        loopViewPager.setPageTransformer(false,this);
        loopViewPager.setOffscreenPageLimit(3);

        // The adapter must be set before setCurrentItem below can move to the starting index.
        setLoopViewPager();
        setRecyclerViewPosition(mPosition);
        loopViewPager.setCurrentItem(mPosition);
    }
    /**
     * Non-members see "open membership". Expired members, whose remaining days are negative, see
     * "renew". Active members see "renew" when the list is empty or they already hold the
     * privilege at mPosition. Otherwise the label is "upgrade" or "open" followed by the name of
     * the level that grants that privilege, chosen by getCanUpgrade. For example, a level-1 member
     * viewing a privilege only level 3 grants gets "upgrade" plus level 3's name when upgrading is
     * allowed.
     */
    public void setSubmit() {
        if (ExamApplication.VipPrivilege.getUserVipLevel() > 0) {//会员
            if(ExamApplication.VipPrivilege.getRemainDays() < 0){//会员到期
                submit.setText("立即续费");
            }else {//会员
                if (tequanList != null && tequanList.size() > 0) {
                    if (VipUtils.hasPrivilege(tequanList.get(mPosition).getVipPrivilegeId())) {
                        submit.setText("立即续费");
                    } else {//没有该权限
                        if (ExamApplication.VipPrivilege.getCanUpgrade()) {
                            submit.setText("升级" + VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(tequanList.get(mPosition).getVipPrivilegeId())));
                        } else {
                            submit.setText("开通" + VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(tequanList.get(mPosition).getVipPrivilegeId())));
                        }
                    }
                } else {
                    submit.setText("立即续费");
                }
            }
        } else {
            submit.setText("开通会员");
        }
    }

    /**
     * Marks the tab as selected in the adapter and scrolls the list so the tab comes into view.
     */
    private void setRecyclerViewPosition(int position) {
        mVipTeQuanAdapter.setCurrentPosition(position);
        tequan_recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // VipPrivilege becomes null after a failed refresh, so a click retries loading it
                // instead of opening the dialog.
                if (ExamApplication.VipPrivilege == null) {
                    refresh();
                    break;
                }
                // The target level is chosen case by case. For an expired level-2 member with
                // recommendId 3 it is 3. For an expired level-4 member with the same recommendId
                // it stays at 4, so the offer is never below the held level. With recommendId 0 it
                // falls back to the last config's level id.
                if (ExamApplication.VipPrivilege.getUserVipLevel() > 0) {//会员
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0){//会员到期
                        if(ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()>0){
                            currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                            if(ExamApplication.VipPrivilege.getUserVipLevel() > ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId()){
                                currentPosition = ExamApplication.VipPrivilege.getUserVipLevel();
                            }
                        }else{
                            currentPosition = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
                        }
                    }else {//会员
                        // An active member who already holds the selected privilege is offered
                        // their own level, which is a renewal. Otherwise they are offered the
                        // level that grants the privilege.
                        if (tequanList != null && tequanList.size() > 0) {
                            if (VipUtils.hasPrivilege(tequanList.get(mPosition).getVipPrivilegeId())) {
                                currentPosition = ExamApplication.VipPrivilege.getUserVipLevel();
                            } else {//没有该权限
                                currentPosition = VipUtils.getVipLevelByPrivilege(tequanList.get(mPosition).getVipPrivilegeId());
                            }
                        } else {
                            if (ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId() > 0) {
                                currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                            } else {
                                currentPosition = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
                            }
                        }
                    }
                }else { //不是会员
                    if (ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId() > 0) {
                        currentPosition = ExamApplication.VipPrivilege.getVipSubjectConfig().getRecommendId();
                    } else {
                        currentPosition = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getLevelId();
                    }
                }
                // The dialog receives the chosen level id, the balance fetched so far and the
                // price list. A successful purchase triggers refresh so the label and the global
                // VIP data update.
                mBuyDialog = new MemberNewBuyDialog(MemberNewTQDetailActivity.this, currentPosition, 0, 45, elseMoney,mPriceInfoList,new MemberNewBuyDialog.Listener() {
                    @Override
                    public void success() {
                        refresh();
                    }
                });
                mBuyDialog.show(getSupportFragmentManager(), null);
                MobclickAgent.onEvent(MemberNewTQDetailActivity.this,"huiyuan_tequan_xiangqing_click");
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the pager for three cases. With several pages it gets screen width and height -1, the
     * value of MATCH_PARENT, and looping is on. With one page looping is disabled. With no pages
     * it collapses to 0×0.
     */
    private void setLoopViewPager() {
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        mMiddleBannerHeight = -1;
        if (tequanList.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            loopViewPager.setOnPageChangeListener(onPageChangeListener);
            homeHeaderView.setVisibility(View.VISIBLE);

            if (tequanList.size() == 1) {
                //只有一张时不循环
                homeHeaderView.setDisableLoop(true);
                // A single page is made full width and full height, and the loop was disabled just
                // above so it cannot be swiped around to itself.
                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int newHeight = layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                int newHeight = layoutParams.width = mMiddleBannerWidth;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                loopViewPager.setCurrentItem(mPosition);
                homeHeaderView.setDisableLoop(false);
            }
        }else{
            // An empty privilege list collapses the pager so nothing is drawn, while the header
            // stays in its default visibility.
            ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            loopViewPager.setLayoutParams(layoutParams);
            homeHeaderView.setDisableLoop(false);
        }
    }
    @Override
    public void transformPage(View view, float position) {


    }
    /**
     * A swipe updates the same shared state as a tab click, keeping the tabs and the button in
     * step with the pager.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            setSubmit();
            setRecyclerViewPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                default:
                    break;
            }
        }
    };
    /**
     * Caches each inflated page in a SparseArray keyed by virtual position and reuses it when the
     * pager asks again. With more than one item, LoopPagerAdapterWrapper.getVirtual and getReal
     * map the pager position to a cache key and to a list index.
     */
    class LoopViewPagerAdapter extends PagerAdapter {
        private SparseArray<View> views;
        private Context context;

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            // The size argument is only the initial capacity, and the array grows as more keys are
            // added.
            views = new SparseArray<View>(tequanList.size() + 2);
        }

        @Override
        public int getCount() {
            return tequanList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but leaves it in the cache, so instantiateItem can add the same
            // view back later.
            int virtualPos = position;
            if(tequanList.size() != 1){
                virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
            }
            container.removeView(views.get(virtualPos));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            int virtualPos;
            int realPos;

            if(tequanList.size() != 1){
                virtualPos = LoopPagerAdapterWrapper.getVirtual(position);
                realPos = LoopPagerAdapterWrapper.getReal(position);
            }else{
                virtualPos = position;
                realPos = position;
            }

            // A cached page is re-added without rebinding, so it keeps the data it had when it was
            // first built.
            view = views.get(virtualPos);
            if (view == null) {
                view = LayoutInflater.from(MemberNewTQDetailActivity.this).inflate(R.layout.item_member_tequan_detail_layout1, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView info1 = (TextView) view.findViewById(R.id.info1);
                ImageView pic = (ImageView) view.findViewById(R.id.pic);
                TextView info2 = (TextView) view.findViewById(R.id.info2);
                MemberNewInfo info = tequanList.get(realPos);
                if (!TextUtils.isEmpty(info.getPrivilegeName())) {
                    // Titles are numbered from 1: realPos 0 with name "X" shows "1、X".
                    title.setText((realPos+1)+"、"+info.getPrivilegeName());
                } else {
                    title.setText((realPos+1) +"、");
                }
                if (!TextUtils.isEmpty(info.getShortDesc())) {
                    info1.setText(info.getShortDesc());
                } else {
                    info1.setText("");
                }
                if (!TextUtils.isEmpty(info.getImgUrl())) {
                    ExamApplication.imageLoader.displayImage(info.getImgUrl(), pic, Utils.optionAd);
                } else {
                    ExamApplication.imageLoader.displayImage("", pic, Utils.optionAd);
                }
                if (!TextUtils.isEmpty(info.getLongDesc())) {
                    info2.setText(info.getLongDesc());
                } else {
                    info2.setText("");
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                views.put(virtualPos, view);
                try {
                    ((ViewPagerModify) container).addView(view, 0);
                } catch (Exception e) {
                }
            } else {
                container.addView(view, 0);
            }
            return view;
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation, and
         * restoreState accordingly does nothing.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1638 reloads the data; any other result is ignored
        // here.
        if(resultCode == RESULT_OK && requestCode == 1638){
            //刷新列表数据
            refresh();
        }
    }

    /**
     * Starts the balance fetch and the privilege request together. On success it replaces the
     * global VIP data, recomputes tequanList and the button label, and posts two MemberEventBusMsg
     * events for other subscribers.
     */
    private void refresh(){
        Utils.executeTask(new GetAllExamsRunnable());
        NetWorkUtils.getInstance().context(MemberNewTQDetailActivity.this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes data) {
                ExamApplication.VipPrivilege = data;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                tequanList = mVipNewInfoLists.get(mVipNewInfoLists.size() - 1).getPris();
                setSubmit();
                EventBus.getDefault().post(new MemberEventBusMsg(2,1));
                EventBus.getDefault().post(new MemberEventBusMsg(1,1));
            }

            @Override
            public void failed(String failedReason) {
                // Clearing the global makes the next submit click call refresh again rather than
                // open the dialog.
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }
    /**
     * Downloads user info for the current account id, reads UserInfo.UserMoney into elseMoney and
     * signals message 1. Any exception, including a network or JSON failure, signals message 2
     * instead.
     */
    class GetAllExamsRunnable implements Runnable {
        public GetAllExamsRunnable() {
        }

        private String getExerciseCountURL() {
            String url = "";
            // The URL template comes from a string resource, with the user id filled into its
            // format placeholder.
            url = String.format(getString(R.string.url_getuserinfo), "" + ExamApplication.getAccountInfo().userId);
            return url;
        }

        @Override
        public void run() {
            String url = this.getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObj = new JSONObject(content);
                //解析UserInfo
                JSONObject UserInfo = jsonObj.getJSONObject("UserInfo");
                // This field write happens on the worker thread. The main thread reads it only
                // when the submit button is clicked.
                elseMoney = UserInfo.getDouble("UserMoney");
                YuanbaoHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                YuanbaoHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }

        }
    }
    //余额请求结束后关闭加载框
    Handler YuanbaoHandler = new Handler() {
        // The handler is created during activity construction on the main thread, so dismiss runs
        // there. Both message codes dismiss the loading dialog, so it closes whether the fetch
        // succeeded or failed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    break;
                case 2:
                    mMyDialog.dismiss();
                    break;
            }
        }

    };
}
