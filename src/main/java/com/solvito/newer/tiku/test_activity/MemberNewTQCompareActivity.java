/*
 * Shows a swipeable comparison of VIP tiers, one page per tier config entry, and lets the user
 * open a purchase dialog for the tier on screen. Tier config comes from the shared
 * ExamApplication.VipPrivilege, the price list comes from the launching intent, and a background
 * task fetches the user's balance into elseMoney. Tier ids 1, 2, 4 and 8 drive everything: tapping
 * a tab or swiping a page sets currentPosition to a tier id, and setCurrentPosition then restyles
 * the header, tabs, pager and bottom button together. A successful purchase or a matching activity
 * result calls refresh, which reloads the privilege data and re-renders only the bottom button.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.test_fragment.TequanFragment;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MemberNewTQCompareActivity extends FragmentActivity implements View.OnClickListener{

    private ImageView back;
    private TextView submit,header_title;
    private ViewPager mViewPager;
    /**
     * Holds a tier id (1, 2, 4 or 8), not a pager index; setViewPager maps it to a page by
     * searching mVipNewInfoLists.
     */
    private int currentPosition=1;
    private ImageView  main_bg,nav_title_logo1,nav_title_logo2,
            nav_title_logo3,nav_title_logo4;
    private TextView nav_title1,nav_title2,nav_title3,nav_title4;
    private RelativeLayout submit_layout,member1,member2,member3,member4;
    private View   line1,line2,line3,line4;

    private TequanFragment fragment1,fragment2,fragment3,fragment4;
    /**
     * Pages for the pager, built once in initView in the same order as mVipNewInfoLists, so page i
     * always shows config entry i.
     */
    private ArrayList<Fragment> list = null;

    /**
     * Replaced in onCreate by the "priceList" extra and passed unchanged to each buy dialog.
     */
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();
    private MemberNewBuyDialog mBuyDialog;//会员处理弹框
    private MyDialog mMyDialog;
    private List<VipNewInfo> mVipNewInfoLists;//会员信息列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membernew_tq_compare);
        StatusBarUtil.setTransparent(this);
        // Unchecked cast: the launcher must put a serializable List of VipPriceInfo under
        // "priceList".
        mPriceInfoList = (List<VipPriceInfo>) getIntent().getSerializableExtra("priceList");
        // ExamApplication.VipPrivilege and its subject config must already be loaded before this
        // screen starts, since they are dereferenced here with no null check.
        mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
        // Defaults to tier 1 when the launcher passes no tier id.
        currentPosition = getIntent().getIntExtra("currentPosition",1);

        initView();

        // mMyDialog exists only after initView, so this must come after it; YuanbaoHandler
        // dismisses it when the balance fetch finishes or fails.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        // Runs on a background task; elseMoney stays 0 until it succeeds, so a buy dialog opened
        // before then gets a zero balance.
        Utils.executeTask(new GetAllExamsRunnable());

        MobclickAgent.onEvent(this, "huiyuan_tequan_duibi_exposure");
    }

    private void initView(){

        // Created here and not at field level because it needs the Activity context; onCreate
        // shows it right after initView returns.
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        main_bg = (ImageView) findViewById(R.id.main_bg);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);

        //会员等级
        member1 = (RelativeLayout) findViewById(R.id.member1);
        member2 = (RelativeLayout) findViewById(R.id.member2);
        member3 = (RelativeLayout) findViewById(R.id.member3);
        member4 = (RelativeLayout) findViewById(R.id.member4);
        // Each tab maps to a fixed tier id in onClick (member1 to 1, member2 to 2, member3 to 4,
        // member4 to 8), independent of the order of mVipNewInfoLists.
        member1.setOnClickListener(this);
        member2.setOnClickListener(this);
        member3.setOnClickListener(this);
        member4.setOnClickListener(this);

        //导航的标题
        nav_title1 = (TextView) findViewById(R.id.nav_title1);
        nav_title2 = (TextView) findViewById(R.id.nav_title2);
        nav_title3 = (TextView) findViewById(R.id.nav_title3);
        nav_title4 = (TextView) findViewById(R.id.nav_title4);

        nav_title_logo1 = (ImageView) findViewById(R.id.nav_title_logo1);
        nav_title_logo2 = (ImageView) findViewById(R.id.nav_title_logo2);
        nav_title_logo3 = (ImageView) findViewById(R.id.nav_title_logo3);
        nav_title_logo4 = (ImageView) findViewById(R.id.nav_title_logo4);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Only sizes 1 to 4 build pages; any other size, including zero, leaves list empty and the
        // pager shows no pages.
        list = new ArrayList<Fragment>();
        // Each branch chooses a header color from the entry's tier id, falling back to a default;
        // for example one entry with tier id 8 gets "#DA946D", and tier id 3 would fall back to
        // "#FFA25C".
        if (mVipNewInfoLists.size() == 1){//只有一个

            int vipLevel = mVipNewInfoLists.get(0).getLevelId();
            String description = mVipNewInfoLists.get(0).getDescription();
            // Only the first list slot and the first boolean are filled, since there is no
            // neighbouring tier to compare against.
            fragment1 = new TequanFragment(description, vipLevel == 1 ? "#FFA25C" :
                    (vipLevel == 2 ? "#FF877E" :
                            (vipLevel == 4 ? "#FEBE53" :
                                    (vipLevel == 8 ? "#DA946D" : "#FFA25C"))),
                    mVipNewInfoLists.get(0).getPris(),null,null,null,true,false,false,false);
            list.add(fragment1);

        } else if (mVipNewInfoLists.size() == 2){//只有两个

            int vipLevel = mVipNewInfoLists.get(0).getLevelId();
            String description = mVipNewInfoLists.get(0).getDescription();
            int vipLevelLast = mVipNewInfoLists.get(1).getLevelId();
            String descriptionLast = mVipNewInfoLists.get(1).getDescription();

            List<MemberNewInfo> tempList1 = mVipNewInfoLists.get(0).getPris();
            List<MemberNewInfo> tempList2 = mVipNewInfoLists.get(1).getPris();

            // Each fragment receives its own description, a color, up to four lists built by
            // VipUtils.subList or subList1 from neighbouring tiers' privilege lists, and four
            // flags; fragment k gets its first k flags true.
            fragment1 = new TequanFragment(description, vipLevel == 1 ? "#FFA25C" :
                    (vipLevel == 2 ? "#FF877E" :
                            (vipLevel == 4 ? "#FEBE53" : "#FFA25C")),
                    tempList1, VipUtils.subList(tempList1,tempList2),null,null,true,false,false,false);
            // The fallback color here differs from fragment1's: with tier ids 2 and 8, fragment1
            // gets "#FF877E" and fragment2 gets "#DA946D", while an unknown id on the second entry
            // gives "#FF877E".
            fragment2 = new TequanFragment(descriptionLast, vipLevelLast == 2 ? "#FF877E" :
                    (vipLevelLast == 4 ? "#FEBE53" :
                            (vipLevelLast == 8 ? "#DA946D" : "#FF877E")),
                    VipUtils.subList1(tempList1,tempList2), VipUtils.subList(tempList1,tempList2),null,null,true,true,false,false);

            list.add(fragment1);
            list.add(fragment2);

        } else if (mVipNewInfoLists.size() == 3){//只有三个

            String description1 = mVipNewInfoLists.get(0).getDescription();
            String description2 = mVipNewInfoLists.get(1).getDescription();
            String description3 = mVipNewInfoLists.get(2).getDescription();

            List<MemberNewInfo> tempList1 = mVipNewInfoLists.get(0).getPris();
            List<MemberNewInfo> tempList2 = mVipNewInfoLists.get(1).getPris();
            List<MemberNewInfo> tempList3 = mVipNewInfoLists.get(2).getPris();

            int vipLevel1 = mVipNewInfoLists.get(0).getLevelId();
            int vipLevel2 = mVipNewInfoLists.get(1).getLevelId();
            int vipLevel3 = mVipNewInfoLists.get(2).getLevelId();

            // In the three-tier case the first entry only matches ids 1 and 2; if it is tier 4,
            // its color falls back to "#FFA25C".
            fragment1 = new TequanFragment(description1, vipLevel1 == 1 ? "#FFA25C" :
                    (vipLevel1 == 2 ? "#FF877E" : "#FFA25C"),
                    tempList1, VipUtils.subList(tempList1,tempList2),
                    VipUtils.subList(tempList2,tempList3),null,true,false,false,false);
            fragment2 = new TequanFragment(description2, vipLevel2 == 2 ? "#FF877E" :
                    (vipLevel2 == 4 ? "#FEBE53" : "#FFA25C"),
                    VipUtils.subList1(tempList1,tempList2),VipUtils.subList(tempList1,tempList2),
                    VipUtils.subList(tempList2,tempList3),null,true,true,false,false);
            // The second list combines entries one, two and three: subList1 of entries two and
            // three is computed first and then passed into subList with entry one's list.
            fragment3 = new TequanFragment(description3, vipLevel3 == 4 ? "#FEBE53" :
                    (vipLevel3 == 8 ? "#DA946D" : "#FFA25C"),
                    VipUtils.subList1(tempList1,tempList3),
                    VipUtils.subList(tempList1,(VipUtils.subList1(tempList2,tempList3))),
                    VipUtils.subList(tempList2,tempList3),null,true,true,true,false);

            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);

        } else if (mVipNewInfoLists.size() == 4){//有四个

            String description1 = mVipNewInfoLists.get(0).getDescription();
            String description2 = mVipNewInfoLists.get(1).getDescription();
            String description3 = mVipNewInfoLists.get(2).getDescription();
            String description4 = mVipNewInfoLists.get(3).getDescription();

            List<MemberNewInfo> tempList1 = mVipNewInfoLists.get(0).getPris();
            List<MemberNewInfo> tempList2 = mVipNewInfoLists.get(1).getPris();
            List<MemberNewInfo> tempList3 = mVipNewInfoLists.get(2).getPris();
            List<MemberNewInfo> tempList4 = mVipNewInfoLists.get(3).getPris();

            // With four entries the colors are fixed by position rather than by tier id, so this
            // branch relies on the config being ordered 1, 2, 4, 8.
            fragment1 = new TequanFragment(description1, "#FFA25C", tempList1, VipUtils.subList(tempList1,tempList2),
                    VipUtils.subList(tempList2,tempList3),VipUtils.subList(tempList3,tempList4),true,false,false,false);
            fragment2 = new TequanFragment(description2, "#FF877E", VipUtils.subList1(tempList1,tempList2),VipUtils.subList(tempList1,tempList2),
                    VipUtils.subList(tempList2,tempList3),VipUtils.subList(tempList3,tempList4),true,true,false,false);
            fragment3 = new TequanFragment(description3, "#FEBE53", VipUtils.subList1(tempList1,tempList3),
                    VipUtils.subList(tempList1,(VipUtils.subList1(tempList2,tempList3))),
                    VipUtils.subList(tempList2,tempList3),
                    VipUtils.subList(tempList3,tempList4),true,true,true,false);
            // Same pattern as fragment3 extended one tier: the second and third lists each nest a
            // subList1 call that involves entry four's list.
            fragment4 = new TequanFragment(description4, "#DA946D", VipUtils.subList1(tempList1,tempList4),
                    VipUtils.subList(tempList1,(VipUtils.subList1(tempList2,tempList4))),
                    VipUtils.subList(tempList2,(VipUtils.subList1(tempList3,tempList4))),
                    VipUtils.subList(tempList3,tempList4),true,true,true,true);

            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);
            list.add(fragment4);
        }

        // The adapter reads the outer list field, so list must be fully built before this line.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 keeps every page of a four-page pager alive on either side, so swiping
        // never recreates a TequanFragment.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Converts the page index back to a tier id by reading the config entry at that
                // index; for example page 2 in a list ordered 1, 2, 4, 8 gives tier 4.
                currentPosition = mVipNewInfoLists.get(position).getLevelId();
                setCurrentPosition(currentPosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        submit_layout = (RelativeLayout) findViewById(R.id.submit_layout);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // Must run before setCurrentPosition so the tabs for the configured tiers are visible when
        // they are styled.
        setNavLayout();

        // The page-change listener is already attached, so if this moves the pager to a new page,
        // onPageSelected runs setCurrentPosition again with the same tier id.
        setCurrentPosition(currentPosition);
    }

    private void setNavLayout() {

        // Only makes tabs visible and never hides one, so tabs for tiers absent from the config
        // keep whatever visibility the layout assigns.
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {

            VipNewInfo info = mVipNewInfoLists.get(i);
            if (info.getLevelId() == 1) {
                member1.setVisibility(View.VISIBLE);
            } else if (info.getLevelId() == 2) {
                member2.setVisibility(View.VISIBLE);
            } else if (info.getLevelId() == 4) {
                member3.setVisibility(View.VISIBLE);
            } else if (info.getLevelId() == 8) {
                member4.setVisibility(View.VISIBLE);
            }
        }
    }
    //设置当前位置
    private void setCurrentPosition(int position) {

        // All four steps take the tier id; each callsite sets currentPosition to the same value
        // before calling, which setViewPager depends on because it reads the field.
        setMainTitle(position);
        setNav(position);
        setViewPager(position);
        setBottomSubmit(position);
    }

    //设置主标题
    private void setMainTitle(int position) {

        // Tiers 1 and 2 use a white back icon and title with a dark-background status bar; tiers 4
        // and 8 use dark ones with a light status bar. Any other value leaves the header
        // untouched.
        switch (position) {

            case 1://轻享会员

                main_bg.setImageResource(R.drawable.member_new_title_bg1);
                back.setImageResource(R.drawable.new_back_bai);
                header_title.setTextColor(Color.parseColor("#FFFFFF"));
                StatusBarUtil.setAndroidNativeLightStatusBar(this,false);

                break;
            case 2://功勋会员

                main_bg.setImageResource(R.drawable.member_new_title_bg2);
                back.setImageResource(R.drawable.new_back_bai);
                header_title.setTextColor(Color.parseColor("#FFFFFF"));
                StatusBarUtil.setAndroidNativeLightStatusBar(this,false);

                break;
            case 4://超级会员

                main_bg.setImageResource(R.drawable.member_new_title_bg3);
                back.setImageResource(R.drawable.new_back1_night);
                header_title.setTextColor(Color.parseColor("#333333"));
                StatusBarUtil.setAndroidNativeLightStatusBar(this,true);

                break;
            case 8://万能会员

                main_bg.setImageResource(R.drawable.member_new_title_bg42);
                back.setImageResource(R.drawable.new_back1_night);
                header_title.setTextColor(Color.parseColor("#333333"));
                StatusBarUtil.setAndroidNativeLightStatusBar(this,true);

                break;
        }
    }
    //设置顶部导航
    private void setNav(int position) {

        // The selected tab gets full alpha and the only visible underline; the others are dimmed
        // to 0.6 on white text (tiers 1, 2) or 0.5 on dark text (tiers 4, 8).
        switch (position) {
            case 1://轻享会员

                nav_title1.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title2.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title3.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title4.setTextColor(Color.parseColor("#FFFFFF"));

                nav_title1.setAlpha(1.0f);
                nav_title2.setAlpha(0.6f);
                nav_title3.setAlpha(0.6f);
                nav_title4.setAlpha(0.6f);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);

                break;

            case 2://功勋会员

                nav_title1.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title2.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title3.setTextColor(Color.parseColor("#FFFFFF"));
                nav_title4.setTextColor(Color.parseColor("#FFFFFF"));

                nav_title1.setAlpha(0.6f);
                nav_title2.setAlpha(1.0f);
                nav_title3.setAlpha(0.6f);
                nav_title4.setAlpha(0.6f);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);

                break;

            case 4://超级会员

                nav_title1.setTextColor(Color.parseColor("#333333"));
                nav_title2.setTextColor(Color.parseColor("#333333"));
                nav_title3.setTextColor(Color.parseColor("#333333"));
                nav_title4.setTextColor(Color.parseColor("#333333"));

                nav_title1.setAlpha(0.5f);
                nav_title2.setAlpha(0.5f);
                nav_title3.setAlpha(1.0f);
                nav_title4.setAlpha(0.5f);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.GONE);

                break;

            case 8://万能会员

                nav_title1.setTextColor(Color.parseColor("#333333"));
                nav_title2.setTextColor(Color.parseColor("#333333"));
                nav_title3.setTextColor(Color.parseColor("#333333"));
                nav_title4.setTextColor(Color.parseColor("#333333"));

                nav_title1.setAlpha(0.5f);
                nav_title2.setAlpha(0.5f);
                nav_title3.setAlpha(0.5f);
                nav_title4.setAlpha(1.0f);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.VISIBLE);

                break;
        }
    }

    //设置viewpager
    private void setViewPager(int position) {

        // Stays 0 when no config entry matches the tier id, so an unknown id shows the first page.
        int viewPagerPosition = 0;
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
            // Compares against the field rather than the parameter; for a list ordered 2, 4, 8 and
            // currentPosition 4, the loop stops at i = 1.
            if (mVipNewInfoLists.get(i).getLevelId() == currentPosition) {
                viewPagerPosition = i;
                break;
            }
        }
        // ViewPager calls onPageSelected only when the item actually changes, so the resulting
        // nested setCurrentPosition lands on the same index and stops there.
        mViewPager.setCurrentItem(viewPagerPosition);
    }

    //设置底部按钮
    private void setBottomSubmit(int position) {

        // For the tier on screen versus the user's own level: level 0 offers to open this tier;
        // the same level offers renewal; a higher level with remainDays >= 0 hides the bar, and
        // one with remainDays < 0 shows a generic open button; a lower level offers an upgrade
        // only when remainDays >= 0 and getCanUpgrade() is true. A user level other than 0, 1, 2,
        // 4 or 8 leaves the text and visibility from the previous call.
        switch (position) {
            case 1://轻享会员

                // Here the style is set before the branches; in the other cases it is set after
                // them, which has the same effect.
                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg1);
                submit.setTextColor(Color.parseColor("#FFFFFF"));
                if (ExamApplication.VipPrivilege.getUserVipLevel()==0){
                    submit.setText("开通轻享会员");
                    submit_layout.setVisibility(View.VISIBLE);
                }else if (ExamApplication.VipPrivilege.getUserVipLevel()==1){
                    submit.setText("立即续费");
                    submit_layout.setVisibility(View.VISIBLE);
                }else if (ExamApplication.VipPrivilege.getUserVipLevel()==2){
                    if (ExamApplication.VipPrivilege.getRemainDays()<0){
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    }else {
                        submit.setText("功勋会员，已含轻享所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }else if (ExamApplication.VipPrivilege.getUserVipLevel()==4){
                    if (ExamApplication.VipPrivilege.getRemainDays()<0){
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    }else {
                        submit.setText("超级会员，已含轻享所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }else if (ExamApplication.VipPrivilege.getUserVipLevel()==8){
                    if (ExamApplication.VipPrivilege.getRemainDays()<0){
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    }else {
                        submit.setText("万能会员，已含轻享所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }
                break;

            case 2://功勋会员

                // Example: viewing tier 2 with user level 4 and remainDays 10 hides the bar; with
                // remainDays -1 it shows the generic open text.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
                    submit.setText("开通功勋会员");
                    submit_layout.setVisibility(View.VISIBLE);
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {//可升级
                    // A tier-1 user whose remaining days are negative, or who cannot upgrade, gets
                    // the generic open text instead of an upgrade offer.
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("升级功勋会员");
                        submit_layout.setVisibility(View.VISIBLE);
                    } else {
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//续费
                    submit.setText("立即续费");
                    submit_layout.setVisibility(View.VISIBLE);
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {

                    if (ExamApplication.VipPrivilege.getRemainDays()<0){
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    }else {
                        submit.setText("超级会员，已含功勋所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }

                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {

                    if (ExamApplication.VipPrivilege.getRemainDays()<0){
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    }else {
                        submit.setText("万能会员，已含功勋所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }


                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg2);
                submit.setTextColor(Color.parseColor("#FFFFFF"));

                break;

            case 4://超级会员

                // Example: viewing tier 4 with user level 2, remainDays 10 and getCanUpgrade()
                // true gives the upgrade text; with getCanUpgrade() false the same user gets the
                // generic open text.
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
                    submit_layout.setVisibility(View.VISIBLE);
                    submit.setText("开通超级会员");
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {//可升级
                    submit_layout.setVisibility(View.VISIBLE);
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("升级超级会员");
                    } else {
                        submit.setText("立即开通");
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//可升级
                    submit_layout.setVisibility(View.VISIBLE);
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("升级超级会员");
                    } else {
                        submit.setText("立即开通");
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {

                    submit_layout.setVisibility(View.VISIBLE);
                    submit.setText("立即续费");

                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {

                    if (ExamApplication.VipPrivilege.getRemainDays()<0){
                        submit.setText("立即开通");
                        submit_layout.setVisibility(View.VISIBLE);
                    }else {
                        submit.setText("万能会员，已含超级所有特权");
                        submit_layout.setVisibility(View.GONE);
                    }
                }

                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg3);
                submit.setTextColor(Color.parseColor("#333333"));

                break;

            case 8://万能会员

                // Set before the branches because no user level hides the bar on the top tier; the
                // level-8 user only sees the renewal text.
                submit_layout.setVisibility(View.VISIBLE);
                if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
                    submit.setText("开通万能会员");
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {//可升级
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("升级万能会员");
                    } else {
                        submit.setText("立即开通");
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {//可升级
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {
                        submit.setText("升级万能会员");
                    } else {
                        submit.setText("立即开通");
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                    if (ExamApplication.VipPrivilege.getRemainDays() >= 0
                            && ExamApplication.VipPrivilege.getCanUpgrade()) {

                        submit.setText("升级万能会员");
                    } else {
                        submit.setText("立即开通");
                    }
                } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                    submit.setText("立即续费");
                }

                submit.setBackgroundResource(R.drawable.area_member_new_open_bottom_btn_bg4);
                submit.setTextColor(Color.parseColor("#333333"));

                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.submit:

                // The buy dialog is built only inside TouristManager's callback; if that callback
                // never runs, no dialog opens and the click is not logged.
                TouristManager.onClick(this, 1,10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // Passes the tier id on screen, the balance fetched so far in elseMoney
                        // and the price list from the intent; a successful purchase calls refresh.
                        mBuyDialog = new MemberNewBuyDialog(MemberNewTQCompareActivity.this,currentPosition,
                                0,46,elseMoney,
                                mPriceInfoList, new MemberNewBuyDialog.Listener() {
                            @Override
                            public void success() {
                                refresh();
                            }
                        });
                        mBuyDialog.show(getSupportFragmentManager(), null);

                        MobclickAgent.onEvent(MemberNewTQCompareActivity.this, "huiyuan_tequan_duibi_click");

                    }
                });
                break;
            case R.id.member1:
                // Tab taps set the field before calling setCurrentPosition, which keeps the field
                // and argument equal for setViewPager.
                currentPosition = 1;
                setCurrentPosition(currentPosition);
                break;
            case R.id.member2:
                currentPosition = 2;
                setCurrentPosition(currentPosition);
                break;
            case R.id.member3:
                currentPosition = 4;
                setCurrentPosition(currentPosition);
                break;
            case R.id.member4:
                currentPosition = 8;
                setCurrentPosition(currentPosition);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1638 triggers a reload; other results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 1638) {
            refresh();
        }

    }

    private void refresh() {

        // Refetches the balance without showing mMyDialog; the handler's dismiss calls still run
        // when this finishes.
        Utils.executeTask(new GetAllExamsRunnable());
        NetWorkUtils.getInstance().context(MemberNewTQCompareActivity.this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes data) {

                // Replaces the application-wide privilege object, so other screens reading
                // ExamApplication.VipPrivilege see the new data too.
                ExamApplication.VipPrivilege = data;
                mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                setBottomSubmit(currentPosition);

                // The pages are not rebuilt, so only the bottom button reflects the new data here;
                // these two messages let EventBus subscribers elsewhere react to the change.
                EventBus.getDefault().post(new MemberEventBusMsg(1, 1));
                EventBus.getDefault().post(new MemberEventBusMsg(2, 1));

            }

            @Override
            public void failed(String failedReason) {
                // On failure the shared privilege object is cleared instead of keeping the old
                // value, so later readers of ExamApplication.VipPrivilege get null.
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();


    }


    /**
     * Inner class so it can read the activity's list; its page count equals list.size(), which is
     * fixed after initView.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt fragment; the adapter never creates fragments itself.
         */
        public Fragment getItem(int position) {
            return list.get(position);
        }

        public int getCount() {
            return list.size();
        }
    }

    //元宝信息
    public double elseMoney = 0;
    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread and can touch mMyDialog even though the fetch posts from a background task.
     */
    Handler YuanbaoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1 follows a successful balance fetch and code 2 a failed one; both only
                // dismiss the loading dialog, and elseMoney is left as the fetch set it.
                case 1:
                    mMyDialog.dismiss();
                    break;
                case 2:
                    mMyDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inner class so it can read string resources and write elseMoney on the activity; run
     * performs a blocking HTTP call and must stay off the main thread.
     */
    class GetAllExamsRunnable implements Runnable {
        public GetAllExamsRunnable() {

        }

        private String getExerciseCountURL() {

            // Fills the url_getuserinfo template with the user id turned into a string;
            // ExamApplication.getAccountInfo() must be non-null here.
            String url = String.format(
                    getString(R.string.url_getuserinfo), ""
                            + ExamApplication.getAccountInfo().userId);
            return url;
        }

        public void run() {

            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsonObject = new JSONObject(str);
                // Reads UserInfo.UserMoney from the response; a missing key or a non-numeric value
                // throws and lands in the catch, leaving elseMoney unchanged.
                elseMoney = jsonObject.getJSONObject("UserInfo").getDouble(
                        "UserMoney");

                YuanbaoHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                // Any failure, whether network, JSON parsing or a null account, still sends
                // message 2 so the loading dialog is dismissed.
                YuanbaoHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }

}
