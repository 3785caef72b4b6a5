package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Dialog for buying a VIP membership. Up to four level tabs (ids 1, 2, 4, 8) sit above a ViewPager
 * with one VipPriceFragment per level. The selected tab, the pager page and the price panel are
 * kept in step through currentPosition.
 */
public class MemberNewBuyDialog extends DialogFragment implements
        View.OnClickListener {

    private MyDialog mMyDialog;
    private MyPagerAdapter mMyPagerAdapter;
    private Timer mTimer;
    private Timer mTimer4;
    private Activity mContext;
    private ViewPager mViewPager;
    private TextView buy_text;
    private TextView jian_jiangjin;
    private Dialog dialog;
    // VIP level id of the selected tab (1, 2, 4 or 8)
    private int currentPosition = 1;
    private ArrayList<Fragment> list = null;
    /**
     * Index of the chosen price option per level, as reported by VipPriceFragment. current3
     * belongs to level 4 and current4 to level 8, not to levels 3 and 4.
     */
    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;
    private List<VipNewInfo> mVipNewInfoLists;
    private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
    /**
     * Start value for the fourth tab's countdown. A timer runs only while this is above zero.
     */
    private long countdown4 = 0L;

    private TextView vip_lijian_tv_bottom;
    private LinearLayout vip_lijian_layout4;
    private TextView vip_lijian_tv4;
    private LinearLayout upgrade_layout;
    private TextView upgrade_tv;
    private LinearLayout yhq_layout;
    private ImageView yhq_duihao;
    private TextView yhq_info;
    private TextView yhq_time;
    private RelativeLayout yuanbao_layout;
    private ImageView yuanbao_duihao;
    private TextView yuanbao;

    public interface Listener {

        public void success();
    }

    /**
     * Gates the fourth tab's tag text and countdown timer.
     */
    private boolean isActivityS = false;

    /**
     * Binds all views and builds one price page per entry in mPriceInfoList. It then selects the
     * page for currentPosition and sets up the tab badges. mPriceInfoList and mVipNewInfoLists
     * must be filled before this runs.
     */
    private void initView(View view) {
        mMyDialog = new MyDialog(mContext, R.style.dialog, true);
        this.vip_lijian_tv_bottom = (TextView) view.findViewById(R.id.vip_lijian_tv_bottom);
        // The bottom countdown line is shown only for users who are not IsOldPeople and have a
        // positive limit countdown. An existing mTimer is reused, not replaced.
        if (!ExamApplication.IsOldPeople && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
            if (mTimer == null) {
                mTimer = createNewTimer();
            }
            this.vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else {
            this.vip_lijian_tv_bottom.setVisibility(View.GONE);
        }
        vip_lijian_layout4 = (LinearLayout) view.findViewById(R.id.vip_lijian_layout4);
        vip_lijian_tv4 = (TextView) view.findViewById(R.id.vip_lijian_tv4);
        member1 = (RelativeLayout) view.findViewById(R.id.member1);
        member2 = (RelativeLayout) view.findViewById(R.id.member2);
        member3 = (RelativeLayout) view.findViewById(R.id.member3);
        member4 = (RelativeLayout) view.findViewById(R.id.member4);

        member1.setOnClickListener(this);
        member2.setOnClickListener(this);
        member3.setOnClickListener(this);
        member4.setOnClickListener(this);

        nav_title1 = (TextView) view.findViewById(R.id.nav_title1);
        nav_title2 = (TextView) view.findViewById(R.id.nav_title2);
        nav_title3 = (TextView) view.findViewById(R.id.nav_title3);
        nav_title4 = (TextView) view.findViewById(R.id.nav_title4);

        nav_title_logo1 = (TextView) view.findViewById(R.id.nav_title_logo1);
        nav_title_logo2 = (TextView) view.findViewById(R.id.nav_title_logo2);
        nav_title_logo3 = (TextView) view.findViewById(R.id.nav_title_logo3);
        nav_title_logo4 = (TextView) view.findViewById(R.id.nav_title_logo4);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        line4 = view.findViewById(R.id.line4);

        nav_title_logo1_im = (ImageView) view.findViewById(R.id.nav_title_logo1_im);
        nav_title_logo2_im = (ImageView) view.findViewById(R.id.nav_title_logo2_im);
        nav_title_logo3_im = (ImageView) view.findViewById(R.id.nav_title_logo3_im);
        nav_title_logo4_im = (ImageView) view.findViewById(R.id.nav_title_logo4_im);

        upgrade_layout = (LinearLayout) view.findViewById(R.id.upgrade_layout);
        upgrade_layout.setOnClickListener(this);
        upgrade_tv = (TextView) view.findViewById(R.id.upgrade_tv);

        yhq_layout = (LinearLayout) view.findViewById(R.id.yhq_layout);
        yhq_duihao = (ImageView) view.findViewById(R.id.yhq_duihao);
        yhq_layout.setOnClickListener(this);
        yhq_info = (TextView) view.findViewById(R.id.yhq_info);
        yhq_time = (TextView) view.findViewById(R.id.yhq_time);

        yuanbao_layout = (RelativeLayout) view
                .findViewById(R.id.yuanbao_layout);
        yuanbao_duihao = (ImageView) view.findViewById(R.id.yuanbao_duihao);
        // Both the check mark and the amount text respond to clicks, so tapping either one toggles
        // the same option.
        yuanbao_duihao.setOnClickListener(this);
        yuanbao = (TextView) view.findViewById(R.id.yuanbao);
        yuanbao.setOnClickListener(this);

        jian_jiangjin = (TextView) view.findViewById(R.id.jian_jiangjin);

        buy_text = (TextView) view.findViewById(R.id.buy_text);
        buy_text.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.price_view_pager);
        list = new ArrayList<Fragment>();
        int listsize = mPriceInfoList.size();
        // Pages are built only for 1 to 4 price entries. With 0 or more than 4 entries the list
        // stays empty and the pager has no pages. In that case currentPosition stays unchanged,
        // because onPageSelected never runs.
        if (listsize == 1) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            // Stores the index under the tab that is current now, not under the
                            // fragment that reported it. This holds only because the reporting
                            // fragment is the visible page. Level ids map to slots as 1→current1,
                            // 2→current2, 4→current3 and 8→current4.
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            list.add(fragment1);
        } else if (listsize == 2) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment2 = new VipPriceFragment(mPriceInfoList.get(1),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            list.add(fragment1);
            list.add(fragment2);
        } else if (listsize == 3) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment2 = new VipPriceFragment(mPriceInfoList.get(1),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment3 = new VipPriceFragment(mPriceInfoList.get(2),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);
        } else if (listsize == 4) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment2 = new VipPriceFragment(mPriceInfoList.get(1),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment3 = new VipPriceFragment(mPriceInfoList.get(2),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment4 = new VipPriceFragment(mPriceInfoList.get(3),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });

            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);
            list.add(fragment4);

            // Only the four-page case looks at isActivityS. The fourth tab's countdown and text
            // tag apply only then. Without it the animated image is always shown.
            if (isActivityS) {
                // A second timer is started only while countdown4 is above zero. A zero or
                // negative value leaves mTimer4 null.
                if (countdown4 > 0) {
                    mTimer4 = createNewTimer4();
                }
                // An empty Tag and the literal string "null" both count as no tag. In either case
                // the animated image is shown instead of the text.
                if (!TextUtils.isEmpty(mPriceInfoList.get(3).Tag) && !"null".equals(mPriceInfoList.get(3).Tag)) {
                    nav_title_logo4.setVisibility(View.VISIBLE);
                    nav_title_logo4.setText(mPriceInfoList.get(3).Tag);
                    nav_title_logo4_im.setVisibility(View.GONE);
                } else {
                    nav_title_logo4.setVisibility(View.GONE);
                    nav_title_logo4_im.setVisibility(View.VISIBLE);
                    // The image's drawable must be an AnimationDrawable, or this cast throws.
                    AnimationDrawable d = (AnimationDrawable) nav_title_logo4_im.getDrawable();
                    d.start();
                }
            } else {
                nav_title_logo4.setVisibility(View.GONE);
                nav_title_logo4_im.setVisibility(View.VISIBLE);
                AnimationDrawable d = (AnimationDrawable) nav_title_logo4_im.getDrawable();
                d.start();
            }

        }

        // Uses the child fragment manager, so the price fragments are tied to this dialog's
        // lifecycle rather than to the activity's.
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);

        // Opens on the page whose VipLevel equals the current level id. Falls back to page 0 when
        // no entry matches, for example level 8 with only three entries.
        int viewPagerPosition = 0;
        for (int i = 0; i < mPriceInfoList.size(); i++) {
            if (mPriceInfoList.get(i).VipLevel == currentPosition) {
                viewPagerPosition = i;
                break;
            }
        }
        // A limit of 3 keeps all four possible pages alive at once. Swiping back then finds each
        // VipPriceFragment with its own selection intact.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The page index is looked up in mVipNewInfoLists, but the pages were built from
                // mPriceInfoList. Both lists must hold the same levels in the same order, or the
                // selected tab and the shown page drift apart.
                currentPosition = mVipNewInfoLists.get(arg0).getLevelId();
                setCurrentPosition(currentPosition);
                // Level 8 hides the badges of levels 1, 2 and 4. For the other levels setNavLayout
                // only turns badges back on for recommended levels, so a badge hidden here stays
                // hidden unless its level is recommended.
                if (currentPosition == 8) {
                    nav_title_logo1.setVisibility(View.GONE);
                    nav_title_logo2.setVisibility(View.GONE);
                    nav_title_logo3.setVisibility(View.GONE);
                } else {
                    setNavLayout();
                }
            }
        });
        // The page-change listener is set first, so a move away from the current item goes through
        // onPageSelected. setNavLayout is also called directly on the next line, so the nav badges
        // are set even if no page change is reported.
        mViewPager.setCurrentItem(viewPagerPosition);
        setNavLayout();

        // Started only after every view and the pager are set up.
        Utils.executeTask(new GetUserVipCoupon());
    }

    /**
     * Moves the pager to the page whose level id matches. An unknown id falls back to page 0
     * rather than leaving the pager where it was.
     */
    private void setViewPager(int position) {
        int viewPagerPosition = 0;
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
            if (mVipNewInfoLists.get(i).getLevelId() == position) {
                viewPagerPosition = i;
                break;
            }
        }
        mViewPager.setCurrentItem(viewPagerPosition);
    }

    /**
     * Only ever makes views VISIBLE and never hides one. A tab or badge whose level is missing
     * from mVipNewInfoLists keeps whatever visibility it already had. Level 8 has no recommend
     * badge here; its badge is set up in initView.
     */
    private void setNavLayout() {
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
            VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
            if (vipNewInfo.getLevelId() == 1) {
                member1.setVisibility(View.VISIBLE);
                if (vipNewInfo.getIsRecommend()) {
                    nav_title_logo1.setVisibility(View.VISIBLE);
                }
            } else if (vipNewInfo.getLevelId() == 2) {
                member2.setVisibility(View.VISIBLE);
                if (vipNewInfo.getIsRecommend()) {
                    nav_title_logo2.setVisibility(View.VISIBLE);
                }
            } else if (vipNewInfo.getLevelId() == 4) {
                member3.setVisibility(View.VISIBLE);
                if (vipNewInfo.getIsRecommend()) {
                    nav_title_logo3.setVisibility(View.VISIBLE);
                }
            } else if (vipNewInfo.getLevelId() == 8) {
                member4.setVisibility(View.VISIBLE);
            }
        }
    }

    private VipPriceFragment fragment1, fragment2, fragment3, fragment4;

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Reads the list field on each call. Pages therefore follow whatever list initView
            // last built, so that list must not change while the adapter is attached.
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * 设置页面
     */
    private void setCurrentPosition(int position) {
        setNav(position);
        setPricePanel(position);
    }

    private RelativeLayout member1;
    private RelativeLayout member2;
    private RelativeLayout member3;
    private RelativeLayout member4;
    private TextView nav_title1;
    private TextView nav_title2;
    private TextView nav_title3;
    private TextView nav_title4;

    private TextView nav_title_logo1;
    private TextView nav_title_logo2;
    private TextView nav_title_logo3;
    private TextView nav_title_logo4;

    private ImageView nav_title_logo1_im;
    private ImageView nav_title_logo2_im;
    private ImageView nav_title_logo3_im;
    private ImageView nav_title_logo4_im;

    private View line1, line2, line3, line4;

    /**
     * The selected tab gets dark text (#333333) and its underline. The other three get grey text
     * (#BBBBBB) and no underline. Any id other than 1, 2, 4 or 8 leaves the tabs unchanged.
     */
    private void setNav(int position) {
        switch (position) {
            case 1:
                nav_title1.setTextColor(Color.parseColor("#333333"));
                nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                break;
            case 2:
                nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title2.setTextColor(Color.parseColor("#333333"));
                nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                break;
            case 4:
                nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title3.setTextColor(Color.parseColor("#333333"));
                nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.GONE);
                break;
            case 8:
                nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title4.setTextColor(Color.parseColor("#333333"));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.VISIBLE);
                break;
        }

    }

}
