/*
 * Shows a purchase page for a paper product and redirects away from it when the user may already
 * use the paper. Each onResume fetches the paper data; if the user's VIP level covers privilege 13
 * or the paper is bought, it opens TongGuanMiJuanActivity and finishes, otherwise it builds a
 * three-tab pager whose fragments share one bundle and shows the buy button. Scroll deltas
 * reported by DetailFragment fade the toolbar in while on the first tab. Back presses first return
 * to tab 0, then go through ShowBackDialog, which uses the leave config fetched by
 * GetBeforeLeaveConfig to decide whether to show a one-time buy dialog; purchases go through
 * gotoBuy to SecurePayInfoActivity.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment;
import com.solvito.newer.tiku.test_fragment.mijuan.DetailFragment;
import com.solvito.newer.tiku.test_fragment.mijuan.MiJuanBaseFragment;
import com.solvito.newer.tiku.test_fragment.mijuan.TeacherFragment;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.YHTFMYBuyDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PassPaperActivity extends BaseActivity implements DetailFragment.OnContentScrollListener, MiJuanBaseFragment.TabChanger {

    private final static String TAG = "PassPaperActivity";

    /**
     * Bundle keys under which onResume passes the whole response and its paper id to all three tab
     * fragments.
     */
    public static final String PAPER_DATA = "PAPER_DATA";
    /**
     * Accumulated scroll offset at which mProgress reaches 1; for example an offset of 250 gives
     * 250 / 500 = 0.5.
     */
    private static final float OFFSET_MAX = 500;
    public static final String MIJUANID = "MIJUANID";

    @InjectView(R.id.toolbar)
    View mToolbar;

    @InjectView(R.id.tablayout)
    SmartTabLayout mTab;

    @InjectView(R.id.viewPager)
    ViewPager mViewPager;
    @InjectView(R.id.button_buy)
    public Button mButtonBuy;

    @InjectView(R.id.navigation_back)
    ImageView mNavigationBack;

    FragmentStatePagerItemAdapter mFragmentPagerAdapter;
    @InjectView(R.id.vip_toast_new_view)
    VipToastMewView mVipToastView;

    private DetailFragment mDetailFragment;
    private CommentFragment mCommentFragment;
    private TeacherFragment mTeacherFragment;

    /**
     * Filled in onResume in tab order, detail, comment, teacher, right after the adapter is built.
     */
    final List<MiJuanBaseFragment> mFragments = new ArrayList<>();
    /**
     * Tab titles in the same order as the fragments added in onResume, so index 0 is the detail
     * tab that drives the toolbar fade.
     */
    private final String[] TABS = new String[]{"商品详情", "评价", "老师"};

    /**
     * Running sum of every scroll delta from DetailFragment; onResume resets it and mProgress to 0
     * whenever it builds a new pager.
     */
    private int currentOffsetY = 0;
    private float mProgress = 0;
    private TongGuanMiJuanResponse mData;

    /**
     * Called by the tab fragments through TabChanger; the index is a pager position, 0 to 2 in
     * TABS order.
     */
    @Override
    public void changeTab(@Tab int tabIndex) {
        mViewPager.setCurrentItem(tabIndex);
    }

    public static void startPassPaperActivity(Activity activity) {
        startPassPaperActivity(activity, null);

    }

    /**
     * Deltas add up rather than replace: calls with 100 and then 150 give currentOffsetY 250 and
     * mProgress 0.5.
     */
    @Override
    public void onScrollOffsetY(int offsetY) {
        currentOffsetY += offsetY;
        mProgress = currentOffsetY / OFFSET_MAX;
        Log.e("RecyclerScroll", "mProgress " + mProgress);
        changeToolBar();
    }

    /**
     * Only acts on tab 0; the toolbar's alpha is mProgress and the back icon's is 1 - mProgress,
     * so at 0.5 both are half visible and the icon fades out as the toolbar fades in.
     */
    private void changeToolBar() {
        if (mViewPager.getCurrentItem() == 0) {
            mToolbar.setAlpha(mProgress);
            mNavigationBack.setAlpha(1 - mProgress);
        }
    }

    /**
     * Any extras are copied into the intent as they are; initData reads the NoticeId and
     * SourceType keys from them.
     */
    public static void startPassPaperActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, PassPaperActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
    }

    /**
     * Reads the optional NoticeId and SourceType extras, shows the VIP toast at most once a day,
     * creates loadDialog, which onResume needs, and starts loading the leave config.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("NoticeId")) {
            NoticeId = bundle.getInt("NoticeId");
        }
        if (bundle != null && bundle.containsKey("SourceType")) {
            SourceType = bundle.getInt("SourceType");
        }
        mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
        // The same VIP test guards the redirect in onResume and the back handling in
        // ShowBackDialog.
        if (VipUtils.HasSubjectConfig()&&VipUtils.getVipLevelByPrivilege(13) > 0&&ExamApplication.VipPrivilege.getUserVipLevel()>=VipUtils.getVipLevelByPrivilege(13)&&ExamApplication.VipPrivilege.getRemainDays()>=0){
            // The stored value is the last day the toast was shown, formatted yyyy-MM-dd and keyed
            // per subjectParentId; with the empty default on first use it never equals today, so
            // the toast shows.
            String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_new_miya", "");
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);
            if (!date.equals(currentDate)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用名师密押特权", 3, 2, 2, 2);
                mVipToastView.in();
                // Hides the toast 4000 ms after it slides in; the shown date is saved at once, so
                // the toast does not come back that day even if the page is left early.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_miya", currentDate);
            }

        }
        loadDialog = new MyDialog(this, R.style.dialog, true);
        Utils.executeTask(new GetBeforeLeaveConfig());

    }


    /**
     * The request runs on every resume, including a return from the payment screen, so a paper
     * bought there leads straight to the redirect branch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDialog.setTextTip("正在加载,请稍后...");
        loadDialog.show();
        NetWorkUtils.getInstance().getTongGuanMiJuan(new NetWorkUtils.Callback<TongGuanMiJuanResponse>() {
            @Override
            public void success(TongGuanMiJuanResponse response) {
                loadDialog.dismiss();

                mData = response;
                // A qualifying VIP is redirected whether or not the paper was bought, and the
                // pager is never built.
                if (VipUtils.HasSubjectConfig()&&VipUtils.getVipLevelByPrivilege(13) > 0&&ExamApplication.VipPrivilege.getUserVipLevel()>=VipUtils.getVipLevelByPrivilege(13)&&ExamApplication.VipPrivilege.getRemainDays()>=0) {
                    TongGuanMiJuanActivity.show(PassPaperActivity.this, mData.getTongGuanMiJuanId() + "");
                    finish();
                } else {
                    if (!mData.isBuy()) {
                        mButtonBuy.setVisibility(View.VISIBLE);

                        // One bundle is shared by all three fragments, so each receives the full
                        // response under PAPER_DATA and the id under MIJUANID.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PAPER_DATA, response);
                        bundle.putInt(MIJUANID, response.getTongGuanMiJuanId());
                        mFragmentPagerAdapter = new FragmentStatePagerItemAdapter(
                                getSupportFragmentManager(), FragmentPagerItems.with(PassPaperActivity.this)
                                .add(TABS[0], DetailFragment.class, bundle)
                                .add(TABS[1], CommentFragment.class, bundle)
                                .add(TABS[2], TeacherFragment.class, bundle)
                                .create());
                        mDetailFragment = (DetailFragment) mFragmentPagerAdapter.getItem(0);
                        mCommentFragment = (CommentFragment) mFragmentPagerAdapter.getItem(1);
                        mTeacherFragment = (TeacherFragment) mFragmentPagerAdapter.getItem(2);
                        mFragments.add(mDetailFragment);
                        mFragments.add(mCommentFragment);
                        mFragments.add(mTeacherFragment);

                        mViewPager.setAdapter(mFragmentPagerAdapter);
                        mTab.setViewPager(mViewPager);

                        // The new pager starts on the detail tab with no scroll, so the stored
                        // offset from an earlier load must not carry over to the toolbar.
                        currentOffsetY = 0;
                        mProgress = 0;
                        // The button takes one color when the paper is on sale and another
                        // otherwise, matching the sale pricing that gotoBuy sends.
                        mButtonBuy.setBackgroundColor(response.isSale() ? Color.parseColor("#FF415C") : Color.parseColor("#FF7E00"));
                    } else {
                        TongGuanMiJuanActivity.show(PassPaperActivity.this, mData.getTongGuanMiJuanId() + "");
                        finish();
                    }

                }

            }

            // On failure only the loading dialog closes; mData and the pager keep what an earlier
            // load left, which may be nothing.
            @Override
            public void failed(String failedReason) {
                loadDialog.dismiss();
            }
        });
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pass_paper;
    }

    /**
     * super is not called; the page closes only through finish calls in ShowBackDialog, so a press
     * on tabs 1 or 2 just returns to tab 0.
     */
    @Override
    public void onBackPressed() {
        boolean needIntercept = interceptVerifyDetailForeground();
        if (!needIntercept) {
            ShowBackDialog();
        }
    }

    @OnClick(R.id.navigation_back)
    void onBackS() {
        onBackPressed();
    }

    @OnClick(R.id.navigation_back_normal)
    void onBackNormal() {
        onBackPressed();
    }

    /**
     * Returns true only when the pager was off tab 0 and had to be moved back to it.
     */
    private boolean interceptVerifyDetailForeground() {
        boolean needIntercept = false;
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            needIntercept = true;
        }
        return needIntercept;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setCustomDensity();
        // Views must be injected before the listener below uses mTab.
        ButterKnife.inject(this);
        // When the user returns to tab 0 the fade is restored from mProgress; any other tab forces
        // an opaque toolbar and a hidden back icon.
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "currentPosition " + position);
                if (position == 0) {
                    changeToolBar();
                } else {
                    mToolbar.setAlpha(1);
                    mNavigationBack.setAlpha(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.button_buy)
    void buyNow() {
        gotoBuy();
    }

    /**
     * Reformats a time parsed as yyyy-MM-dd'T'HH:mm:ss into yyyy-MM-dd HH:mm, dropping the seconds
     * and the T separator.
     */
    private String formatTime(String expireTime) {

        SimpleDateFormat formatt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date endTime = null;
        try {
            endTime = formatt.parse(expireTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(endTime.getTime()));
    }

    /**
     * Closes the page when there is no data, the paper is bought, the config State is false, the
     * dialog was already shown once, or the user qualifies as VIP; only in the remaining case does
     * it show the buy dialog, setting isShowDialog first so the next back press closes the page.
     */
    private void ShowBackDialog() {
        if (mData != null) {
            if (mData.isBuy()) {
                //买过试题
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            } else {
                if (State) {
                    if (isShowDialog) {
                        finish();
                        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    } else {
                        if (VipUtils.HasSubjectConfig()&&VipUtils.getVipLevelByPrivilege(13) > 0&&ExamApplication.VipPrivilege.getUserVipLevel()>=VipUtils.getVipLevelByPrivilege(13)&&ExamApplication.VipPrivilege.getRemainDays()>=0) {
                            finish();
                            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                        } else {
                            isShowDialog = true;
                            // The dialog gets the privilege 13 and the ShowCount and Pos1 to Pos4
                            // values from the leave config; its back finishes the page, submit
                            // runs the same purchase flow as the buy button, and toMember opens
                            // the member page with a position derived from the privilege.
                            YHTFMYBuyDialog dialog = new YHTFMYBuyDialog(PassPaperActivity.this, 13, ShowCount, Pos1, Pos2, Pos3, Pos4, new YHTFMYBuyDialog.Listener() {
                                @Override
                                public void back() {
                                    finish();
                                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                                }

                                @Override
                                public void submit() {
                                    gotoBuy();
                                }

                                @Override
                                public void toMember(int privilege) {
                                    Intent intent = new Intent(PassPaperActivity.this, MemberActivityNew.class);
                                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(privilege));
                                    intent.putExtra("source", 49);
                                    startActivity(intent);

                                }

                            });
                            dialog.show();
                        }
                    }
                } else {
                    finish();
                    overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                }
            }
        } else {
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }
    }

    /**
     * Fetches the leave config for channel 170; the fields are only written when the response has
     * S equal to 1, and any other S or any exception sends message 2 instead.
     */
    class GetBeforeLeaveConfig implements Runnable {
        @Override
        public void run() {

            String url = getString(R.string.url_GetBeforeLeaveConfig, "170");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("S") == 1) {

                    State = jsonObject.optBoolean("State");
                    ShowCount = jsonObject.optInt("ShowCount");
                    Pos1 = jsonObject.optInt("Pos1");
                    Pos2 = jsonObject.optInt("Pos2");
                    Pos3 = jsonObject.optInt("Pos3");
                    Pos4 = jsonObject.optInt("Pos4");
                    GetBeforeLeaveConfigHandler.sendEmptyMessage(1);
                } else {
                    GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Created without a looper argument, so it runs on the thread that constructs the activity;
     * message 1 keeps the fetched values and message 2 forces State to false so back presses close
     * the page without a dialog.
     */
    Handler GetBeforeLeaveConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    State = false;
                    break;
            }
        }

    };
    MyDialog loadDialog;
    /**
     * Starts false, so until a config with S equal to 1 arrives no buy dialog is shown on leaving.
     */
    private boolean State = false;
    private int ShowCount;
    private int Pos1;
    private int Pos2;
    private int Pos3;
    private int Pos4;

    /**
     * TouristManager decides whether the callback runs; inside it the click is ignored while no
     * data has loaded.
     */
    private void gotoBuy() {
        TouristManager.onClick(this, 1, 10, new TouristManager.ClickListener() {
            @Override
            public void onClick() {
                if (mData == null) {
                    return;
                }
                MobclickAgent.onEvent(PassPaperActivity.this, "t_buy_btn");
                Intent intent = new Intent(PassPaperActivity.this,
                        SecurePayInfoActivity.class);

                // On sale, SaleDiscount carries the sale price and Price the original price;
                // otherwise only Price is sent, set to the normal price.
                if (mData.isSale()) {
                    intent.putExtra("SaleDiscount", mData.getSaleInfo().getSalePrice());
                    intent.putExtra("Price", mData.getSaleInfo().getOriPrice());
                } else {
                    intent.putExtra("Price", mData.getNormalPrice());
                }


                intent.putExtra("PaperId", mData.getTongGuanMiJuanId());
                intent.putExtra("ItemType", 5);
                intent.putExtra("DisplayTitle", mData.getTongGuanMiJuanName());
                intent.putExtra("ExpireDesc", formatTime(mData.getExpireTime()));
                // The duration string runs from today, as yyyy年MM月dd日, to the formatted expire
                // time, and the payment screen is only started in this branch, with request code
                // 273.
                if (mData.getExpireTime() != null) {
                    SimpleDateFormat formatt = new SimpleDateFormat(
                            "yyyy年MM月dd日");
                    final String startTime = formatt.format(new Date());

                    final String duration = startTime + " 至 "
                            + formatTime(mData.getExpireTime());
                    intent.putExtra("duration", duration);
                    intent.putExtra("currentExamName", mData.getTongGuanMiJuanName());
                    intent.putExtra("Channel", 170);
                    intent.putExtra("NoticeId", NoticeId);
                    intent.putExtra("SourceType", SourceType);
                    // Records the click through StatisticRunnable with channel 170 and the
                    // NoticeId and SourceType the page was opened with.
                    Utils.executeTask(new StatisticRunnable(PassPaperActivity.this, 170, NoticeId, 3, SourceType));
                    startActivityForResult(intent, 273);
                    overridePendingTransition(
                            R.anim.animation_right_in, R.anim.animation);
                }
            }
        });

    }

    /**
     * NoticeId is -1 and SourceType 100 unless the opening intent supplies them; both are
     * forwarded to the payment screen and the statistic.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    /**
     * Set when the buy dialog is first shown, so it appears at most once for each activity
     * instance.
     */
    private boolean isShowDialog = false;

}
