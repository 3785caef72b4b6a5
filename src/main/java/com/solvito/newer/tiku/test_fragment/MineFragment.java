/*
 * Builds and runs the personal-center screen inside MineActivity. onCreateView inflates the
 * layout, finds the views, registers this fragment as their click listener and fills the grade
 * label. onActivityCreated then fills the avatar, name and unread counts from the global account
 * info and starts a background user-info fetch. Each onResume reads the global VIP privilege again
 * to set the crown, the expiry warning and the member-center label, and it starts two background
 * requests. Their results reach the views through runOnUiThread or mHandler. onClick maps each
 * view id to a destination screen, and most routes pass through TouristManager.onClick.
 */
package com.solvito.newer.tiku.test_fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.CanYuActivity;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.test_activity.KaBaoActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MineActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteSubjectsActivity;
import com.solvito.newer.tiku.test_activity.NewsMessageActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.OrderActivity;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.RankActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingDowloadActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SignInActivity;
import com.solvito.newer.tiku.test_activity.VipAreaZiLiao2Activity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View mainView;
    /**
     * Host activity, cast to MineActivity in onActivityCreated. It is assigned before initData
     * starts GetUserInfoRunnable, which posts its UI update through this field, and the click
     * callbacks also use it to launch screens and set transitions.
     */
    private Activity mainActity;
    private ImageView mCircleImageView, mLevelImageView;
    private TextView tv_lishi, tv_cuoti, tv_shouchang, tv_biji;
    private ColorButton btn_set_up, btn_do_statistics, btn_do_statistics_icon, btn_order,
            btn_wallet, btn_coupon, btn_rank, btn_kabao;
    private TextView btn_sign_in, mTextUserName, mRemainVipDay;
    private RelativeLayout rl_notice, mVipRankIcon;
    private RelativeLayout layout_result_inquiry;
    private ColorTextView tv_grade, tv_unLogin, tv_sign;
    private RelativeLayout tv_the_news;
    private ColorTextView tv_participate_in;
    private ImageView mImageVipCard, mVipCrown;
    private ColorButton btn_user_history, btn_my_headmaster, btn_my_xn, btn_vip;
    private View mVipMarqueeView;
    private ColorImageView mSex;
    private TextView mBtnNotifyNumber, mBtnMsgNumber, red_point;
    private PermissionsChecker mChecker;
    private LayoutInflater inflater;
    /**
     * Request code used when the fragment itself starts PersonalInfoActivity. onActivityResult
     * compares against it to decide whether to reload the avatar, gender and name.
     */
    private int PERSON_INFO = 1638;
    private ColorButton downloadmanager;
    /**
     * Written on the UI thread by StatusConfigRunnable and read by onResume to decide whether to
     * start the score-inquiry red-point request. It starts true, so the first onResume always
     * issues that request.
     */
    private boolean IsResultVisible = true;
    /**
     * Set by showVipFloatView after its first call. onResume calls showVipFloatView on every
     * resume of an active VIP, but the marquee plays at most once for each fragment instance.
     */
    private boolean vipAnimationPlayed = false;
    private RelativeLayout js_btn;
    private ImageView js_new;
    private RelativeLayout data_package;
    private ImageView data_package_new;


    /**
     * Request code for NotificationMessageActivity. That screen is started on the host activity
     * rather than the fragment, so its result goes to the host's onActivityResult and not to this
     * fragment's.
     */
    private static final int NOTIFY = 0;

    /**
     * Message codes that IsGetUserCheckScoreInfoRunnable posts to mHandler: SUCCESS makes
     * red_point visible and FAILED hides it. They are instance fields rather than constants, which
     * is why handleMessage compares with if/else instead of a switch.
     */
    public int SUCCESS = 17;
    public int FAILED = 34;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActity = ((MineActivity) getActivity());
        mChecker = new PermissionsChecker(getActivity());
        initData();
    }

    /**
     * 显示会员动画
     */
    private void showVipFloatView() {
        // Only the first call shows and animates the marquee; later calls just set the flag again.
        // The marquee ends GONE when its animation finishes, so it does not come back on later
        // resumes.
        if (!vipAnimationPlayed) {
            //显示
            mVipMarqueeView.setVisibility(View.VISIBLE);
            //开启动画
            startMarqueeAnimation();
        }
        vipAnimationPlayed = true;

    }

    /**
     * 会员动画
     */
    private void startMarqueeAnimation() {
        // Posting to the view's queue delays the work until after layout, when getLeft returns the
        // laid-out position. The first phase slides the view to the horizontal center of the
        // screen with a slight overshoot. After a one-second pause the second phase accelerates it
        // left until its right edge reaches the screen's left edge, and then hides it.
        mVipMarqueeView.post(new Runnable() {
            @Override
            public void run() {
                // Measuring with 0, 0 passes UNSPECIFIED specs, so getMeasuredWidth gives the
                // view's natural width whatever constraints its parent would impose.
                mVipMarqueeView.measure(0, 0);
                int marqueeWidth = mVipMarqueeView.getMeasuredWidth();
                int screenWidth = UiUtil.getScreenWidth();
                int marqueeStartLeft = mVipMarqueeView.getLeft();
                //先滑动到屏幕居中位置
                int translationFirst = marqueeStartLeft - (screenWidth - marqueeWidth) / 2;
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorOne = ObjectAnimator.ofFloat(mVipMarqueeView, "translationX", 0,
                        -translationFirst);
                // The duration grows with distance at 9 ms per pixel; the 510 px in the example
                // takes 4590 ms. OvershootInterpolator(1.2f) carries the view slightly past center
                // before it settles.
                animatorOne.setDuration(Math.abs(translationFirst) * 9);
                animatorOne.setInterpolator(new OvershootInterpolator(1.2f));

                // The end value -(width + left) puts the view's left edge at -width, so its right
                // edge sits exactly at x = 0. In the example the value is -(300 + 900) = -1200.
                ObjectAnimator animatorSecond = ObjectAnimator.ofFloat(mVipMarqueeView, "translationX",
                        -translationFirst, -(marqueeWidth + marqueeStartLeft));
                // The second leg covers |translationFirst - width - left| pixels at 5 ms each. In
                // the example that is |510 - 300 - 900| = 690 px, which takes 3450 ms.
                animatorSecond.setDuration(Math.abs(translationFirst - marqueeWidth - marqueeStartLeft) * 5);
                animatorSecond.setInterpolator(new AccelerateInterpolator());
                animatorSecond.setStartDelay(1000);
                animatorSecond.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view stays translated off-screen but becomes GONE, so it takes no
                        // space and no taps after the animation.
                        mVipMarqueeView.setVisibility(View.GONE);
                    }
                });
                // playSequentially starts animatorSecond only after animatorOne ends, and the 1000
                // ms start delay on animatorSecond then adds a pause at center.
                animatorSet.playSequentially(animatorOne, animatorSecond);
                animatorSet.start();
            }
        });

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes in the XML are not turned
        // into LayoutParams. The fragment manager attaches the returned view.
        mainView = inflater.inflate(R.layout.new_fragment_mine, null);
        this.inflater = inflater;
        // initView has to run first, because setListener and refreshUserMsg dereference the fields
        // it fills. Reordering these calls would cause a NullPointerException.
        initView();

        setListener();
        refreshUserMsg();
        // Binds the @OnClick(R.id.card_vip) handler against mainView. It comes last, after the
        // manual findViewById wiring, and only affects annotated members.
        ButterKnife.inject(MineFragment.this, mainView);
        return mainView;


    }

    /**
     * 设置会员卡动画
     */
    private void setVipCardAnimation() {
        // The card drifts up 20 px and left 10 px, then back, on both axes together and without
        // end. REVERSE repeat mode returns it to rest on alternate 1000 ms cycles. The animation
        // starts here even when refreshVipView later hides the card.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mImageVipCard, "translationY", 0, -20);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mImageVipCard, "translationX", 0, -10);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // setDuration on the AnimatorSet overrides the duration of both child animators, so each
        // direction of the drift lasts 1000 ms.
        animatorSet.setDuration(1000);
        animatorSet.start();

    }

    /**
     * Finds every view, then sets the starting visibility of the card-pack, benefits and
     * data-package entries from global config and stored flags. It also registers click handling
     * for the views that setListener does not cover: level icon, card pack, download manager,
     * grade and gender.
     */
    private void initView() {
        mCircleImageView = (ImageView) mainView
                .findViewById(R.id.ImHeadPhone);

        mLevelImageView = (ColorImageView) mainView.findViewById(R.id.image_level);
        mLevelImageView.setOnClickListener(this);
        tv_sign = (ColorTextView) mainView.findViewById(R.id.tv_sign);
        tv_the_news = (RelativeLayout) mainView.findViewById(R.id.rl_news);
        tv_participate_in = (ColorTextView) mainView.findViewById(R.id.tv_participate_in);
        mBtnNotifyNumber = (TextView) mainView.findViewById(R.id.notify_number);
        mBtnMsgNumber = (TextView) mainView.findViewById(R.id.msg_number);
        btn_do_statistics = (ColorButton) mainView.findViewById(R.id.btn_do_statistics);
        btn_do_statistics_icon = (ColorButton) mainView.findViewById(R.id.btn_do_statistics_icon);
        btn_set_up = (ColorButton) mainView.findViewById(R.id.btn_set_up);
        btn_sign_in = (ColorTextView) mainView.findViewById(R.id.tv_sign);
        btn_kabao = (ColorButton) mainView.findViewById(R.id.btn_kabao);
        // The card-pack entry shows only when the global VIP privilege is loaded and reports a
        // subject config; a null privilege hides it. The choice is made once, when the view is
        // created, and onResume does not revisit it.
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
            btn_kabao.setVisibility(View.VISIBLE);
        } else {
            btn_kabao.setVisibility(View.GONE);
        }
        btn_kabao.setOnClickListener(this);
        //会员信息
        mImageVipCard = (ImageView) mainView.findViewById(R.id.image_vip_card);
        mTextUserName = (TextView) mainView.findViewById(R.id.text_username);
        mVipRankIcon = (RelativeLayout) mainView.findViewById(R.id.rl_vip_rank_icon);
        mRemainVipDay = (TextView) mainView.findViewById(R.id.text_expire_day);
        mVipMarqueeView = (View) mainView.findViewById(R.id.card_vip_marquee);
        mVipCrown = (ImageView) mainView.findViewById(R.id.image_vip_crown);
        setVipCardAnimation();


        red_point = (TextView) mainView.findViewById(R.id.red_point);

        btn_user_history = (ColorButton) mainView.findViewById(R.id.btn_user_history);
        btn_my_headmaster = (ColorButton) mainView.findViewById(R.id.btn_my_headmaster);
        btn_my_xn = (ColorButton) mainView.findViewById(R.id.btn_my_xn);
        btn_vip = (ColorButton) mainView.findViewById(R.id.btn_vip);
        layout_result_inquiry = (RelativeLayout) mainView
                .findViewById(R.id.layout_result_inquiry);
        js_btn = (RelativeLayout) mainView
                .findViewById(R.id.js_btn);
        js_new = (ImageView) mainView
                .findViewById(R.id.js_new);

        // The benefits entry follows VipUtils.HasSubjectConfig(). Its "new" tag stays visible
        // until the first click stores isShownJs_New as true, which defaults to false when the key
        // is absent.
        if (VipUtils.HasSubjectConfig()) {
            js_btn.setVisibility(View.VISIBLE);
            boolean isShownJsNew = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("isShownJs_New", false);
            if (!isShownJsNew) {//如果没有新,显示new
                js_new.setVisibility(View.VISIBLE);
            } else {
                js_new.setVisibility(View.GONE);
            }
        } else {
            //没有,隐藏
            js_btn.setVisibility(View.GONE);
        }

        rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);
        btn_order = (ColorButton) mainView.findViewById(R.id.btn_order);
        btn_wallet = (ColorButton) mainView.findViewById(R.id.btn_wallet);
        btn_coupon = (ColorButton) mainView.findViewById(R.id.btn_coupon);
        btn_rank = (ColorButton) mainView.findViewById(R.id.btn_rank);

        tv_grade = (ColorTextView) mainView.findViewById(R.id.tv_grade);
        tv_shouchang = (TextView) mainView.findViewById(R.id.tv_shouchang);
        tv_cuoti = (TextView) mainView.findViewById(R.id.tv_cuoti);
        tv_lishi = (TextView) mainView.findViewById(R.id.tv_lishi);
        tv_biji = (TextView) mainView.findViewById(R.id.tv_biji);
        data_package = (RelativeLayout) mainView.findViewById(R.id.data_package);
        data_package_new = (ImageView) mainView.findViewById(R.id.data_package_new);
        // The data-package "new" tag shows until that entry is clicked once. The click stores
        // isClickDataPackage as true, so every later creation of the view hides the tag.
        boolean isClickDataPackage = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("isClickDataPackage", false);
        if (isClickDataPackage) {
            data_package_new.setVisibility(View.GONE);
        } else {
            data_package_new.setVisibility(View.VISIBLE);
        }

        downloadmanager = (ColorButton) mainView.findViewById(R.id.downloadmanager);
        downloadmanager.setOnClickListener(this);


        tv_grade.setOnClickListener(this);
        mSex = (ColorImageView) mainView.findViewById(R.id.sex);
        mSex.setOnClickListener(this);
    }

    /**
     * Registers this fragment as the listener for the remaining clickable views. It needs initView
     * to have run, because every field used here is assigned there.
     */
    private void setListener() {
        mCircleImageView.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        btn_do_statistics.setOnClickListener(this);
        btn_do_statistics_icon.setOnClickListener(this);
        btn_set_up.setOnClickListener(this);
        btn_user_history.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        btn_wallet.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
        tv_the_news.setOnClickListener(this);
        tv_participate_in.setOnClickListener(this);
        btn_my_headmaster.setOnClickListener(this);
        btn_my_xn.setOnClickListener(this);
        btn_vip.setOnClickListener(this);
        layout_result_inquiry.setOnClickListener(this);
        js_btn.setOnClickListener(this);
        btn_coupon.setOnClickListener(this);
        btn_rank.setOnClickListener(this);
        tv_shouchang.setOnClickListener(this);
        tv_cuoti.setOnClickListener(this);
        tv_lishi.setOnClickListener(this);
        tv_biji.setOnClickListener(this);
        data_package.setOnClickListener(this);
    }

    /**
     * Fills the header from the cached global account: avatar, level icon, grade label, gender
     * icon and name. It also starts GetUserInfoRunnable on a background thread; a successful parse
     * calls setData to apply the server values. Gender 0 maps to user_nv and any other value to
     * user_nan.
     */
    private void initData() {
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        // The first load uses Utils.optionshead, while setData reloads the same URL with
        // Utils.optionNewHead once the server data arrives.
        ExamApplication.imageLoader.displayImage(accountInfo.picUrl,
                mCircleImageView, Utils.optionshead);
        if (ExamApplication.getAccountInfo().VipLevel == 0) {
            mLevelImageView.setVisibility(View.GONE);
        } else {
            mLevelImageView.setVisibility(View.GONE);
            mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(),
                    "" + ExamApplication.getAccountInfo().VipLevel));
        }
        refreshUserMsg();
        mSex.setImageResource(accountInfo.userGender == 0 ? R.drawable.user_nv : R.drawable.user_nan);
        // The fetch runs at the same time as the rest of this method, so refreshUserInfo below
        // shows the cached names until the server response is applied.
        Utils.executeTask(new GetUserInfoRunnable());
        refreshUserInfo();
        // Tapping the name does something only for a tourist account, which it sends to the login
        // entry with argument 3. For other accounts the tap does nothing.
        mTextUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExamApplication.getAccountInfo().isTourist) {
                    //跳转至登录页面
                   IntentUtil.startLoginPreActivity(getActivity(), 3);
                }
            }
        });
        //未读消息
        setNotifyTag();
    }

    /**
     * Does nothing unless the fragment is attached. A tourist sees the login/register prompt with
     * the VIP rank icon hidden. Any other account sees nickName, or userName when nickName is null
     * or empty.
     */
    public void refreshUserInfo() {
        if (!isAdded()) {
            return;
        }
        if (ExamApplication.getAccountInfo().isTourist) {
            mTextUserName.setText("登录 / 注册");
            mVipRankIcon.setVisibility(View.GONE);

        } else {
            mVipRankIcon.setVisibility(View.VISIBLE);

            if (ExamApplication.getAccountInfo().nickName == null || ExamApplication.getAccountInfo().nickName.equals("")) {
                mTextUserName.setText(ExamApplication.getAccountInfo().userName);

            } else {
                mTextUserName.setText(ExamApplication.getAccountInfo().nickName);
            }

        }


    }

    /**
     * Looks up a drawable named "vip_" followed by the level; for example, level 3 resolves vip_3
     * in the app package. getIdentifier returns 0 when no such drawable exists, which is also the
     * value returned for a null context.
     */
    public int getVIPLevelIcon(Context cxt, String VipLevel) {
        Context context = cxt;
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("vip_" + VipLevel,
                "drawable", context.getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mLevelImageView != null) {
            if (ExamApplication.getAccountInfo().VipLevel == 0) {
                mLevelImageView.setVisibility(View.GONE);
            } else {
                mLevelImageView.setVisibility(View.GONE);
                mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), "" + ExamApplication.getAccountInfo().VipLevel));
            }
        }
        Utils.executeTask(new StatusConfigRunnable());
        // IsResultVisible holds the result of the previous StatusConfigRunnable run, not the one
        // started on the line above, because that one completes asynchronously. A change in the
        // status config therefore affects this request one resume later.
        if (IsResultVisible) {
            Utils.executeTask(new IsGetUserCheckScoreInfoRunnable());
        }

        refreshVipView();


        refreshUserInfo();
        // The expiry label is hidden first and shown again only for an active VIP with 0 to 3 days
        // left. For example, 2 remaining days gives "会员仅剩2天", while 4 days leaves the label
        // hidden.
        mRemainVipDay.setVisibility(View.GONE);
        // An active VIP means the privilege is loaded, the level is above zero and the remaining
        // days are not negative. refreshVipView and the btn_do_statistics click use the same test,
        // so the label and the destination agree.
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
            showVipFloatView();

            if (ExamApplication.VipPrivilege.getRemainDays() <= 3 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                mRemainVipDay.setVisibility(View.VISIBLE);
                mRemainVipDay.setText("会员仅剩" + ExamApplication.VipPrivilege.getRemainDays() + "天");
            }
            mVipCrown.setVisibility(View.VISIBLE);
            // Levels 1, 2, 4 and 8 each choose their own crown drawable. Any other positive level
            // makes the crown visible but keeps whatever image it already had.
            switch (ExamApplication.VipPrivilege.getUserVipLevel()) {
                case 1:
                    mVipCrown.setImageResource(R.drawable.user_head_vip_qingxiang);
                    break;
                case 2:
                    mVipCrown.setImageResource(R.drawable.user_head_vip_gongxun);
                    break;
                case 4:
                    mVipCrown.setImageResource(R.drawable.user_head_vip_chaoji);
                    break;
                case 8:
                    mVipCrown.setImageResource(R.drawable.user_head_vip_wanneng);
                    break;
            }

        } else {

            mVipCrown.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when detached. Without a subject config, both the member-center button and the
     * VIP card are hidden. With one, the button reads "我的会员" for an active VIP and "会员中心"
     * otherwise.
     */
    public void refreshVipView() {
        if (!isAdded())
            return;
        if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {

            if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                btn_do_statistics.setText("我的会员");
            } else {
                btn_do_statistics.setText("会员中心");
            }
            btn_do_statistics.setVisibility(View.VISIBLE);
            mImageVipCard.setVisibility(View.VISIBLE);

        } else {
            btn_do_statistics.setVisibility(View.GONE);
            mImageVipCard.setVisibility(View.GONE);
        }

    }

    /**
     * Runs from both initData and onStart, so the counts are set twice when the fragment is first
     * created and again on each later start. Any nonzero count, including a negative one, makes
     * its label visible.
     */
    public void setNotifyTag() {
        int notify_number = ExamApplication.getAccountInfo().notify_number;
        int msg_number = ExamApplication.getAccountInfo().msg_number;
        if (notify_number != 0) {
            mBtnNotifyNumber.setVisibility(View.VISIBLE);
            // Only the notification label gets a number. The message label below just toggles
            // visibility and keeps whatever text the layout gives it.
            mBtnNotifyNumber.setText("" + notify_number);

        } else {
            mBtnNotifyNumber.setVisibility(View.GONE);
        }
        if (msg_number != 0) {
            mBtnMsgNumber.setVisibility(View.VISIBLE);
        } else if (msg_number == 0) {
            mBtnMsgNumber.setVisibility(View.GONE);
        }

        // The launcher badge reflects notify_number alone; unread messages are not added to it.
        BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notify_number);
    }

    @Override
    public void onStart() {
        super.onStart();

        setNotifyTag();
    }

    /**
     * Applies the server-updated account fields to the grade label, gender icon and avatar, which
     * is loaded with optionNewHead. It runs on the UI thread, called from GetUserInfoRunnable and
     * from onActivityResult, and it does not touch the name label.
     */
    private void setData() {
        AccountInfo accountInfo = ExamApplication.getAccountInfo();

        refreshUserMsg();
        mSex.setImageResource(accountInfo.userGender == 0 ? R.drawable.user_nv : R.drawable.user_nan);
        ExamApplication.imageLoader.displayImage(accountInfo.picUrl,
                mCircleImageView, Utils.optionNewHead);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.js_btn:
                //在应用本地存储数据,标记是否显示,如果false显示new
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("isShownJs_New", true);
                js_new.setVisibility(View.GONE);
                Intent jsIntent = new Intent(getActivity(), JSVipActivity.class);
                startActivity(jsIntent);
                break;
            // Four header views share the personal-info route. It is started with the fragment's
            // startActivityForResult, so the result comes back to this fragment's onActivityResult
            // under PERSON_INFO.
            case R.id.ImHeadPhone:
            case R.id.image_level:
            case R.id.tv_grade:
            case R.id.sex:
                TouristManager.onClick(getActivity(), 4, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterModify");
                        startActivityForResult(new Intent(mainActity, PersonalInfoActivity.class), PERSON_INFO);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                });

                break;
            case R.id.btn_user_history:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_new_user_history");
                        Intent user_history = new Intent(getActivity(),
                                SelectSubjectsActivity.class);
                        user_history.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
                        user_history.putExtra("SelectIntent", 1);
                        startActivity(user_history);
                    }

                }, 1);


                break;
            case R.id.layout_result_inquiry:// 成绩查询
                //友盟添加
                MobclickAgent.onEvent(getActivity(), "score_query_entry");
                ScoreInquireActivity.show(getActivity());
                break;
            case R.id.btn_vip:
                // TextUtils.isEmpty treats null and "" alike. Either one sends the tap to the
                // live-course screen through TouristManager; any other value opens
                // WebviewActivityTest with source "w_a_mvb".
                if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
                    TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                            startActivity(new Intent(getActivity(), LiveVodMainActivity.class));
                        }
                    }, -1);

                } else {
                    Intent intent = new Intent(getActivity(), WebviewActivityTest.class);
                    intent.putExtra("source", "w_a_mvb");
                    startActivity(intent);
                }
                break;
            // The four study-record entries open the same NewPaperNoteSubjectsActivity and differ
            // only in the SelectIntent extra: 1 favourites, 2 wrong answers, 3 history, 4 notes.
            // btn_do_statistics_icon uses 5.
            case R.id.tv_shouchang://我的收藏
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent tv_shouchang = new Intent(getActivity(),
                                NewPaperNoteSubjectsActivity.class);
                        tv_shouchang.putExtra("SelectIntent", 1);
                        startActivity(tv_shouchang);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);

                break;
            case R.id.tv_cuoti://我的错题
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent tv_cuoti = new Intent(getActivity(),
                                NewPaperNoteSubjectsActivity.class);
                        tv_cuoti.putExtra("SelectIntent", 2);
                        startActivity(tv_cuoti);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);

                break;
            case R.id.tv_lishi://我的历史
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent tv_lishi = new Intent(getActivity(),
                                NewPaperNoteSubjectsActivity.class);
                        tv_lishi.putExtra("SelectIntent", 3);
                        startActivity(tv_lishi);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);

                break;
            case R.id.tv_biji://我的笔记
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent tv_biji = new Intent(getActivity(),
                                NewPaperNoteSubjectsActivity.class);
                        tv_biji.putExtra("SelectIntent", 4);
                        startActivity(tv_biji);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, 1);

                break;
            case R.id.tv_sign: //签到领取大礼包
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可签到领取大礼包。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_PersonalSignIn");
                        Intent intentSignIn = new Intent(getActivity(), SignInActivity.class);
                        // Started from the fragment with request code 200. onActivityResult acts
                        // only on PERSON_INFO, so this result causes no refresh here.
                        startActivityForResult(intentSignIn, 200);
                    }
                }, -1);

                break;

            case R.id.rl_news:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {

                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterMessage");
                        Intent intent1 = new Intent(mainActity, NewsMessageActivity.class);
                        intent1.putExtra("Flag", "0");
                        // Started on the host activity with code 2457, so the host, not this
                        // fragment, receives the result.
                        mainActity.startActivityForResult(intent1, 2457);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);

                break;
            case R.id.tv_participate_in://参与互动
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_CanYu");
                        Intent intentCanYu = new Intent(getActivity(), CanYuActivity.class);
                        startActivity(intentCanYu);

                    }
                }, -1);

                break;
            case R.id.btn_my_headmaster://我的班主任
                MobclickAgent.onEvent(getActivity(), "btn_my_headmaster");
                break;
            case R.id.btn_do_statistics:
                //会员中心
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                    startActivity(new Intent(getActivity(), MemberAreaActivity.class));
                    MobclickAgent.onEvent(getActivity(), "huiyuan_mine_click");
                } else {
                    Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                    intent.putExtra("source", 1);//1：mine
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_my_xn://小能客服
                // Both storage permissions must already be granted before XNConfig.StartXNActivity
                // runs. If either is missing, the tap opens PermissionsActivity with request code
                // 0 instead, and a later tap opens the customer-service screen once both are
                // granted.
                String[] PERMISSIONS = {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(getActivity(), 0,
                            PERMISSIONS);
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_my_xn");
                    XNConfig.StartXNActivity(getActivity());
                }
                break;
            case R.id.rl_notice: //:通知消息
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterNotify");
                        Intent intent = new Intent(mainActity, NotificationMessageActivity.class);
                        intent.putExtra("Flag", "0");
                        mainActity.startActivityForResult(intent, NOTIFY);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_kabao://我的卡包
                startActivity(new Intent(getActivity(), KaBaoActivity.class));
                break;
            case R.id.btn_order://我的订单
                TouristManager.onClick(getActivity(), 4, 0, true, "为了你的账号安全，请登录/注册。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {

                        Intent intentOrder = new Intent(mainActity,
                                OrderActivity.class);
                        mainActity.startActivity(intentOrder);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);

                break;
            case R.id.btn_wallet: //:我的钱包
                TouristManager.onClick(getActivity(), 4, 0, true, "为了你的账号安全，请登录/注册。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_wallet");
                        // WalletAcitivty receives four extras (bIsMyBonus, Type, tag and userid),
                        // with userid passed as 0.
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("bIsMyBonus", true);
                        bundle1.putInt("Type", 1);
                        bundle1.putInt("tag", 2);
                        bundle1.putInt("userid", 0);
                        Intent intentWallet = new Intent(mainActity,
                                WalletAcitivty.class);
                        intentWallet.putExtras(bundle1);
                        mainActity.startActivity(intentWallet);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_coupon://优惠券
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可领取优惠券。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_coupon");
                        Intent intentCoupon = new Intent(getActivity(), RealCouponActivity.class);
                        startActivity(intentCoupon);
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_do_statistics_icon:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册即可为你智能评估。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intentStatistics = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        intentStatistics.putExtra("SelectIntent", 5);
                        startActivity(intentStatistics);
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                    }
                }, 1);
                break;
            case R.id.btn_rank:
                TouristManager.onClick(getActivity(), 1, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(getActivity(), RankActivity.class));
                        MobclickAgent.onEvent(getActivity(), "Mine_rankinglist");
                    }
                }, -1);

                break;
            case R.id.downloadmanager:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可下载。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_mBtnLoadManage");
                        // When VersionConfig.getSelectfslevel() is true, SettingDowloadActivity
                        // opens without a custom transition. Otherwise DownloadFolderActivity
                        // opens with the right-in animation.
                        if (VersionConfig.getSelectfslevel()) {
                            startActivity(new Intent(getActivity(), SettingDowloadActivity.class));
                        } else {
                            Intent intent = new Intent(getActivity(), DownloadFolderActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }
                }, 2);
                break;
            case R.id.data_package:
                // Hides the tag now and stores isClickDataPackage so that initView keeps it hidden
                // on later creations. The screen opens without a TouristManager check.
                data_package_new.setVisibility(View.GONE);
                //保存数据,用来判断是否显示
                MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("isClickDataPackage",true);
                Intent intent = new Intent(getActivity(), VipAreaZiLiao2Activity.class);
                startActivity(intent);


                break;
            case R.id.btn_set_up:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "Settings");
                        Intent intentUp = new Intent(getActivity(),
                                SettingsActivity.class);
                        // Started from the fragment with request code 0 and extra number 300. The
                        // result reaches onActivityResult here, which ignores it because 0 is not
                        // PERSON_INFO.
                        intentUp.putExtra("number", 300);

                        startActivityForResult(intentUp, 0);
                    }
                }, -1);

                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity mainActity = MineFragment.this.mainActity;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PERSON_INFO) {
                setData();
                if (ExamApplication.getAccountInfo().nickName == null || ExamApplication.getAccountInfo().nickName.equals("")) {
                    mTextUserName.setText(ExamApplication.getAccountInfo().userName);

                }
            }
        }

    }

    /**
     * Tourists see "未登录" in the grade label. Other accounts see level_groupName, then " LV" and
     * level_number; for example, number 3 gives "<group> LV3", and number 0 is shown as "学渣 LV1".
     * It runs from onCreateView, so it needs the global account info to be ready before
     * onActivityCreated.
     */
    public void refreshUserMsg() {
        if (ExamApplication.getAccountInfo().isTourist) {
            tv_grade.setText("未登录");
        } else {
            tv_grade.setVisibility(View.VISIBLE);
            if (ExamApplication.getAccountInfo().level_number == 0) {
                tv_grade.setText("学渣 LV1");
            } else {
                tv_grade.setText(ExamApplication.getAccountInfo().level_groupName
                        + " LV" + ExamApplication.getAccountInfo().level_number);
            }

            mSex.setImageResource(ExamApplication.getAccountInfo().userGender == 0 ? R.drawable.user_nv : R.drawable.user_nan);
        }
        if (ExamApplication.RapeXiaoNeng) {
            btn_my_xn.setVisibility(View.GONE);
        } else {
            btn_my_xn.setVisibility(View.GONE);
        }
    }

    /**
     * Bound by ButterKnife.inject in onCreateView. It always opens MemberActivityNew with source
     * 1, whatever the VIP status, unlike btn_do_statistics, which sends active VIPs to
     * MemberAreaActivity.
     */
    @OnClick(R.id.card_vip)
    void onVipCardClick() {
        Intent intent = new Intent(getActivity(), MemberActivityNew.class);
        intent.putExtra("source", 1);//1：mine
        getActivity().startActivity(intent);
    }

    /**
     * Runs on a worker thread and shows layout_result_inquiry only when the response has S == 1
     * and Data == 1. Every other outcome hides it and sets IsResultVisible false; that covers
     * other values, missing keys (optInt gives 0), bad JSON and network errors. All view changes
     * go through runOnUiThread.
     */
    class StatusConfigRunnable implements Runnable {

        private String getExerciseCountURL() {
            String url = getString(R.string.url_StatusConfig);
            return url;
        }

        @Override
        public void run() {
            final Activity activity = getActivity();
            // The activity is captured once, so the later runOnUiThread calls do not depend on
            // getActivity, which returns null after detach.
            if (activity == null || !isAdded()) {
                return;
            }
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                final String content = download.getContent();
                JSONObject jsonResult = new JSONObject(content);
                // 解析数据，返回1表示状态配置，layout_result_inquiry 显示，返回0，表示隐藏，不显示
                int success = jsonResult.optInt("S");
                if (success == 1) {
                    int state = jsonResult.optInt("Data");
                    if (state == 1) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                IsResultVisible = true;
                                layout_result_inquiry.setVisibility(View.VISIBLE);
                            }
                        });

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                IsResultVisible = false;
                                layout_result_inquiry.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            IsResultVisible = false;
                            layout_result_inquiry.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        IsResultVisible = false;
                        layout_result_inquiry.setVisibility(View.GONE);
                    }
                });
                e.printStackTrace();
            }
        }
    }

    // 线程--是否是成绩查询
    class IsGetUserCheckScoreInfoRunnable implements Runnable {

        private String getExerciseCountURL() {
            String url = getString(R.string.url_IsGetUserCheckScoreInfo);
            return url;
        }

        @Override
        public void run() {
            // The attach check happens only once, before the download starts.
            if (isAdded()) {
                String url = getExerciseCountURL();
                try {
                    HttpDownload download = new HttpDownload(url);
                    final String content = download.getContent();
                    JSONObject jsonResult = new JSONObject(content);
                    int success = jsonResult.optInt("S");
                    if (success == 1) {
                        int state = jsonResult.optInt("Data");
                        if (state == 1) {
                            mHandler.sendEmptyMessage(SUCCESS);

                        } else {
                            mHandler.sendEmptyMessage(FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(FAILED);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the URL by formatting url_getuserinfo with the current userId and passes the response
     * to UserInfoParser.parser. When that returns true, setData runs on the UI thread. A false
     * result or any exception leaves the screen showing the cached values.
     */
    class GetUserInfoRunnable implements Runnable {
        private String getExerciseCountURL() {
            String url = String.format(
                    getString(R.string.url_getuserinfo),
                    ExamApplication.getAccountInfo().userId + "");
            return url;
        }

        // 获取个人中心数据
        @Override
        public void run() {
            if (isAdded()) {
                String url = getExerciseCountURL();
                try {
                    HttpDownload download = new HttpDownload(url);
                    Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
                    boolean isParsed = UserInfoParser.parser(download
                            .getContent());
                    if (isParsed) {
                        mainActity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setData();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the fragment. Messages posted from the worker thread are handled on that
     * thread, where red_point can be changed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than SUCCESS and FAILED leave red_point unchanged.
            if (msg.what == SUCCESS) {
                red_point.setVisibility(View.VISIBLE);
            } else if (msg.what == FAILED) {
                red_point.setVisibility(View.GONE);
            }
        }

    };
}
