/*
 * Shows two lists for the current account and subject, high-frequency exam points and
 * high-frequency errors, each with a progress bar per item and a buy or renew button driven by a
 * purchase state, plus a VIP banner and a marketing image with a video entry. initData may first
 * paint JSON cached in shared preferences, then shows a loading dialog and starts
 * HighFrequencyTestRunnable. That runnable's result message on mHandler starts
 * HighFrequencyErroRunnable, and its success or failure dismisses the dialog, loads the marketing
 * image and sets the VIP banner. The purchase states mHighFrequencyTest and mHighFrequencyErro (0,
 * 1 or -1) are written by the fetches and payment results and read by the refresh methods and the
 * adapter. Tapping an item fills ExamApplication's shared tree list and opens
 * DisplayPapersActivity, or first shows CancelDialog when 15 or fewer questions remain.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.HighFrequencyInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requires the host to be a HighFrequencyFragmentActivity, because several methods cast mActivity
 * to it to read coupon fields and to call setIsClickBuy.
 */
public class HighFrequencyJieXiFragment extends Fragment implements
        OnClickListener{
    /**
     * Wraps mFrequencyTestList. A new instance is created and set on the list view each time a
     * test-list message with items arrives, so it stays null until the first non-empty list.
     */
    private HightFrequencyListAdapter mFrequencyTestAdapter;
    // 页面视图
    private View mainView;
    /**
     * Views from the inflated layout, looked up once in findViewById. They stay null until
     * onActivityCreated runs it, so nothing may touch them before then.
     */
    private TextView mFrequencyTestDip;
    private TextView mFrequencyErroDip;
    private ColorImageView mBtnTestBuy;
    private ColorImageView mBtnErroBuy;
    private TextView mErroLineFirst;
    private TextView mTestLineFirst;
    private ListView mHightFrequencyTestList;
    private ListView mHightFrequencyErroList;
    private Activity mActivity;
    private HightFrequencyListAdapter mFrequencyErroAdapter;
    /**
     * Expiry text shown after "有效日期：" in the test section. The initial value is replaced by
     * ExpireDate from the cache or the network.
     */
    private String mHighFrequencyTestData = "2014.10.1";
    /**
     * Expiry text for the error section. Like the test date, it is overwritten by ExpireDate from
     * the cache or the network.
     */
    private String mHighFrequencyErroData = "2014.10.10";
    /**
     * Purchase state of the test set. refreshTest and the adapter treat 0 as not bought, 1 as
     * usable and -1 as expired. It is forced to 1 when the fetched price is zero or below, and set
     * to 1 after a matching payment result.
     */
    private int mHighFrequencyTest;
    /**
     * Purchase state of the error set, with the same 0, 1 and -1 meaning as the test state. The
     * error fetch and payment results set it.
     */
    private int mHighFrequencyErro;
    /**
     * Read with optDouble, which yields NaN when FreqPrice is absent. NaN <= 0 is false, so a
     * missing price leaves BuyState unchanged, while a price of 0 turns the set into state 1.
     */
    private Double mFreqPriceTest;
    private Double mFreqPriceErro;
    /**
     * Holds the most recently created dialog. CancelDialog's buttons dismiss through this field
     * rather than through this, which works because each tap creates a dialog, assigns it here and
     * shows it.
     */
    private CancelDialog mCancelDialog;
    private LayoutInflater mInflater;
    /**
     * Containers of the test and error sections. The handler hides each one when its incoming list
     * is null or empty.
     */
    private RelativeLayout mHightFrequencyTestRe;
    private RelativeLayout mHightFrequencyErroRe;
    /**
     * These list objects are shared with the adapters. The handler clears and refills them instead
     * of replacing them, and the adapter's item click reads all entries from them.
     */
    private List<HighFrequencyInfo> mFrequencyTestList;
    private List<HighFrequencyInfo> mFrequencyErroList;
    /**
     * Loading dialog created in initData. It is dismissed only on the Success_Erro or Failed
     * messages, which end the load sequence.
     */
    private MyDialog mMyDialog;
    private TextView mTipOutdata;
    private TextView mTipErroOutdata;
    private MySharedPreferences mMySharedPreferences;
    /**
     * Raw JSON strings read from preferences. An empty string means there is no cache, and then
     * nothing is painted before the network result.
     */
    private String mValueHighFrequencyTest;
    private String mValueHighFrequencyErro;
    /**
     * Read from the intent extra "MyBuy". When true, the fetches use the "buy list" URLs, the
     * cache is neither read nor written, and the expiry tip and button stay visible for bought
     * sets.
     */
    private boolean mMyBuy =false;
    /**
     * Message codes handled only by mHandler; they only need to be distinct from each other. Cache
     * results use Success_Test1 (256 + 17 = 273) and Success_Erro1 (512 + 17 = 529). These do not
     * chain further fetches, unlike the network codes.
     */
    private final int Success_Test = 1;
    /**
     * Defaults used when the intent lacks these extras. Both are forwarded to the payment screen
     * and to StatisticRunnable when a buy button is tapped.
     */
    private int NoticeId = -1,SourceType = 100;
    private RelativeLayout vip_layout;
    private final int Success_Test1 = 256 + 17;
    private final int Failed_Test1 = 17;
    private final int Success_Erro = 2;
    private final int Success_Erro1 = 512 + 17;
    private final int Failed = 3;
    /**
     * Screen width in pixels, measured in onActivityCreated. It is the target width when the
     * marketing image is scaled.
     */
    private int view_width;
    
    /**
     * Ticks once per second to drive the coupon countdown text. It is cancelled before a
     * replacement is created and again in onDestroy.
     */
    private Timer mYHQTimer4;
    private TextView vip_level_text;
    private TextView vip_btn;
    private LinearLayout vip_yhq_btn;
    private TextView vip_yhq_text;
    
    private ImageView yingxiao_icon;
    private RelativeLayout yingxiao_layout;
    private LinearLayout yingxiao_btn;
    /**
     * URL of the marketing image. An empty value or the literal "null" hides the whole marketing
     * layout in UrlCallBack.
     */
    private String yingxiao_icon_url = "";
    /**
     * Video id passed as "MainVideo" to the player. The fetches replace it with the first
     * VideoTopicAds TipCCId, or with an empty string, which hides the video button.
     */
    private String yingxiaoId = "B115F0C08A4955249C33DC5901307461";
    /**
     * MessageFormat pattern from TipHref. It is used as a web link only when it contains "http".
     */
    private String tipHref = "";
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters. The views exist only after onCreateView, initView must set
        // mMySharedPreferences before initData reads the cache, and initData starts the fetch.
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The screen width is taken from the default display, so later image scaling uses the full
        // display width regardless of this fragment's own size.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);
        view_width = mDisplayMetrics.widthPixels;
        
        // getExtras returns null when the intent carries no extras, so both lookups check the
        // bundle first and keep the defaults otherwise.
        Bundle bundle=  getActivity().getIntent().getExtras();
        if(bundle != null && bundle.containsKey("NoticeId")){
            NoticeId = bundle.getInt("NoticeId");
        }
        if(bundle != null && bundle.containsKey("SourceType")){
            SourceType = bundle.getInt("SourceType");
        }
        
        findViewById();
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflater is kept because the list adapter inflates its rows with it.
        mInflater = inflater;
        mainView = inflater.inflate(R.layout.activity_hight_frequency, null);
        return mainView;
    }

    private void initData() {
        // The dialog is created before the cache is parsed, because the fetch started below relies
        // on it being shown and dismissed later.
        mMyDialog = new MyDialog(mActivity, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载数据");
        mFrequencyTestList = new ArrayList<HighFrequencyInfo>();
        mFrequencyErroList = new ArrayList<HighFrequencyInfo>();

        // Fresh empty lists are created before any cache or network message can arrive, since the
        // handler calls clear and addAll on them.
        mMyBuy = mActivity.getIntent().getBooleanExtra("MyBuy", false);

        if (!mMyBuy) {
            // Cache keys join userId and subjectId with "#$$#" plus a suffix, so each account and
            // subject has separate test and error entries. For example, user 5 in subject 9 reads
            // "5#$$#9#$$#HighFrequencyActivity_Test".
            mValueHighFrequencyTest = mMySharedPreferences.getValue(
                    ExamApplication.getAccountInfo().userId + "#$$#"
                            + ExamApplication.getAccountInfo().subjectId
                            + "#$$#HighFrequencyActivity_Test", "");
            mValueHighFrequencyErro = mMySharedPreferences.getValue(
                    ExamApplication.getAccountInfo().userId + "#$$#"
                            + ExamApplication.getAccountInfo().subjectId
                            + "#$$#HighFrequencyActivity_Erro", "");

            // Cached data is posted to mHandler before the network task starts, so its message is
            // queued ahead of any network result and the fresh data always paints last.
            if (!mValueHighFrequencyTest.equals("")) {
                showTestCache(mValueHighFrequencyTest);
            }

            if (!mValueHighFrequencyErro.equals("")) {
                showErroCache(mValueHighFrequencyErro);
            }
        }
        mMyDialog.show();
        // Only the test fetch starts here. The error fetch is started by mHandler once the test
        // fetch reports success or failure, so the two requests never overlap.
        Utils.executeTask(new HighFrequencyTestRunnable());
    }

    /**
     * 显示缓存错题
     */
    private void showErroCache(String valueErro) {
        // Parses the same JSON shape the error fetch stores, but ignores FreqPrice and the
        // marketing fields. The price override to state 1 therefore does not apply to cached data.
        try {
            JSONObject jsonObject = new JSONObject(valueErro);
            int message = jsonObject.optInt("MsgCode");

            if (message == 1) {
                mHighFrequencyErroData = jsonObject.optString("ExpireDate");
                mHighFrequencyErro = jsonObject.optInt("BuyState");
                // getJSONArray throws when FreqErrorList is missing. The catch below then drops
                // the whole cache silently, and the screen waits for the network result.
                JSONArray jsonArray = jsonObject.getJSONArray("FreqErrorList");
                List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
                    JSONObject ErrorListObject = jsonArray.getJSONObject(i);
                    highFrequencyInfo.FrequencyName = ErrorListObject
                            .optString("ErrorName");
                    highFrequencyInfo.TotalNumber = ErrorListObject
                            .optInt("ErrorCount");
                    highFrequencyInfo.UserTotalCount = ErrorListObject
                            .optInt("UserTotalCount");
                    highFrequencyInfo.Type = ErrorListObject
                            .optInt("ErrorType");
                    // Marks rows as error items, so the adapter styles them by mHighFrequencyErro
                    // and opens them with exam type 27.
                    highFrequencyInfo.HighFrequencyType = 1;
                    frequencyErroList.add(highFrequencyInfo);
                }
                Message msg = new Message();
                msg.obj = frequencyErroList;
                // Success_Erro1 only fills the list. Unlike the network code, it neither dismisses
                // the loading dialog nor triggers the marketing and VIP setup.
                msg.what = Success_Erro1;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示缓存真题
     */
    private void showTestCache(String valueTest) {
        // Mirror of showErroCache for the test list. It reads FreqRealList and marks rows with
        // HighFrequencyType 0, which the adapter maps to exam type 28.
        try {
            JSONObject jsonObject = new JSONObject(valueTest);
            int message = jsonObject.optInt("MsgCode");

            if (message == 1) {
                mHighFrequencyTestData = jsonObject.optString("ExpireDate");
                mHighFrequencyTest = jsonObject.optInt("BuyState");
                // A missing FreqRealList throws and is caught below, leaving the screen as it was.
                JSONArray jsonArray = jsonObject.getJSONArray("FreqRealList");
                List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
                    JSONObject ErrorListObject = jsonArray.getJSONObject(i);
                    highFrequencyInfo.FrequencyName = ErrorListObject
                            .optString("FrequencyName");
                    highFrequencyInfo.TotalNumber = ErrorListObject
                            .optInt("TotalCount");
                    highFrequencyInfo.UserTotalCount = ErrorListObject
                            .optInt("UserTotalCount");
                    highFrequencyInfo.Type = ErrorListObject
                            .optInt("ExamFrequency");
                    highFrequencyInfo.HighFrequencyType = 0;
                    frequencyErroList.add(highFrequencyInfo);
                }
                Message msg = new Message();
                msg.obj = frequencyErroList;
                // Success_Test1 fills the test list without starting the error fetch, since only
                // the network path chains the next request.
                msg.what = Success_Test1;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViplayout() {
        // Reads coupon fields from the host activity. A coupon whose type is not 1 and whose level
        // is at most 2 gets the coupon banner with its countdown; every other case goes to the
        // standard VIP banner.
        if (((HighFrequencyFragmentActivity) mActivity).isHasVipCoupon
                && ((HighFrequencyFragmentActivity) mActivity).CouponType != 1
                && ((HighFrequencyFragmentActivity) mActivity).CouponVipLevel <= 2) {
            if (((HighFrequencyFragmentActivity) mActivity).CouponType == 2) {
                setHighViplayout();
            }else {
                setHighViplayout();
            }
        }else {
            setHighViplayout2();
        }
    }
    
    private void setHighViplayout() {
        // The banner text is the privilege name for the level that privilege 22 maps to in
        // VipUtils, and the same level is passed to the member screen as currentPosition.
        vip_layout.setVisibility(View.VISIBLE);
        vip_level_text.setText(""+VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
        vip_btn.setVisibility(View.GONE);
        vip_yhq_btn.setVisibility(View.VISIBLE);
        vip_yhq_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MemberActivityNew.class);
                i.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
                // Opens the member screen with the coupon price flag, which the plain "open"
                // button in setHighViplayout2 does not send.
                i.putExtra("current4_price_p_flag", 3);
                i.putExtra("source", 40);
                startActivity(i);
            }
        });
        // Cancel any running timer first. Two timers would each decrement the host's shared
        // ExpireCountdownSecond2, making the countdown drop two seconds per tick.
        if(mYHQTimer4 != null){
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();
    }
    
    /**
     * 顶部VIP布局显示
     */
    private void setHighViplayout2() {

        // Both sets bought (state 1) hides the banner outright, before any VIP configuration is
        // checked.
        if (mHighFrequencyTest ==1 && mHighFrequencyErro ==1) {  //都是购买时隐藏布局
            vip_layout.setVisibility(View.GONE);
        }else {
            
        // The banner appears only when the privilege config exists, the subject has VIP
        // configured, privilege 22 maps to a level above 0 and the user does not already hold that
        // privilege. Every other path hides it.
        if (ExamApplication.VipPrivilege != null) {
            //服务器开通此科目的会员功能
            if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                if (VipUtils.getVipLevelByPrivilege(22) > 0) {
                    //有权限时隐藏
                    if (VipUtils.hasPrivilege(22)) {
                        vip_layout.setVisibility(View.GONE);
                    }else {
                        //没有权限显示开通
                        MobclickAgent.onEvent(getActivity(), "gaopin_list_vipenter_pv");
                        vip_level_text.setText(""+VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
                        vip_layout.setVisibility(View.VISIBLE);
                        vip_btn.setVisibility(View.VISIBLE);
                        vip_yhq_btn.setVisibility(View.GONE);
                        vip_btn.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(getActivity(), "gaopin_list_vipenter_click");
                                Intent i = new Intent(getActivity(), MemberActivityNew.class);
                                i.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
                                i.putExtra("source", 40);
                                startActivity(i);
                            }
                        });
                    }

                }else {
                    //既不显示开通也不显示续费    隐藏
                    vip_layout.setVisibility(View.GONE);
                }
            }else {
                vip_layout.setVisibility(View.GONE);
            }
        }else {
            vip_layout.setVisibility(View.GONE);
        }
        }

        
    }
    /**
     * 拿到控件
     */
    private void findViewById() {
        // All lookups go through mainView, so this must run after onCreateView has inflated it.
        vip_layout = (RelativeLayout) mainView.findViewById(R.id.vip_layout);
        vip_level_text = (TextView) mainView.findViewById(R.id.vip_level_text);
        vip_btn = (TextView) mainView.findViewById(R.id.vip_btn);
        vip_yhq_btn = (LinearLayout) mainView.findViewById(R.id.vip_yhq_btn);
        vip_yhq_text = (TextView) mainView.findViewById(R.id.vip_yhq_text);
        
        mHightFrequencyTestRe = (RelativeLayout) mainView
                .findViewById(R.id.hight_frequency_test_re);
        mHightFrequencyErroRe = (RelativeLayout) mainView
                .findViewById(R.id.hight_frequency_erro_re);
        mFrequencyTestDip = (TextView) mainView
                .findViewById(R.id.frequency_test_dip);
        mTipOutdata = (TextView) mainView.findViewById(R.id.tip_outdata);
        mFrequencyErroDip = (TextView) mainView
                .findViewById(R.id.frequency_erro_dip);
        mTipErroOutdata = (TextView) mainView.findViewById(R.id.tip_erro_outdata);
        mBtnTestBuy = (ColorImageView) mainView
                .findViewById(R.id.btn_test_buy);
        mBtnErroBuy = (ColorImageView) mainView
                .findViewById(R.id.btn_erro_buy);
        mHightFrequencyTestList = (ListView) mainView
                .findViewById(R.id.hight_frequency_test_list);
        mHightFrequencyErroList = (ListView) mainView
                .findViewById(R.id.hight_frequency_erro_list);
        mTestLineFirst = (TextView) mainView.findViewById(R.id.test_line_first);
        mErroLineFirst = (TextView) mainView.findViewById(R.id.erro_line_first);
        yingxiao_layout = (RelativeLayout) mainView.findViewById(R.id.yingxiao_layout);
        yingxiao_icon = (ImageView) mainView.findViewById(R.id.yingxiao_icon);
        yingxiao_btn = (LinearLayout) mainView.findViewById(R.id.yingxiao_btn);
    }

    @Override
    public void onResume() {
        // Re-applies the buttons and re-styles the rows on every return to the screen, because the
        // purchase state or privilege 22 may have changed in another screen.
        refreshModle();
        if (mFrequencyTestAdapter != null) {
            mFrequencyTestAdapter.notifyDataSetChanged();
        }
        
        if (mFrequencyErroAdapter != null) {
            mFrequencyErroAdapter.notifyDataSetChanged();
        }
        
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Updates only the buy buttons and expiry tips. The list rows are restyled when the adapters
     * are notified.
     */
    private void refreshModle() {
        refreshError();
        refreshTest();
    }

    /**
     * Public entry point that, besides refreshing buttons and rows, also rebuilds the VIP banner,
     * which onResume leaves alone.
     */
    public void refresh() {
        refreshModle();
        if (mFrequencyTestAdapter != null) {
            mFrequencyTestAdapter.notifyDataSetChanged();
        }
        if (mFrequencyErroAdapter != null) {
            mFrequencyErroAdapter.notifyDataSetChanged();
        }
        setViplayout();
    }

    /**
     * 事件监听及初始化
     */
    private void initView() {
        // Must run before initData, which reads the cache through this preferences object.
        mMySharedPreferences = MySharedPreferences
                .getMySharedPreferences(mActivity);
        mBtnTestBuy.setOnClickListener(this);
        mBtnErroBuy.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Both buy buttons follow the same path and differ only in ExamSiteId (80001 for the test
        // set, 80002 for the error set) and the analytics event. onActivityResult reads that id
        // back to know which set was paid.
        switch (v.getId()) {
        case R.id.btn_test_buy:
            ((HighFrequencyFragmentActivity) mActivity).setIsClickBuy();
            TouristManager.onClick(getActivity(), 1,10, new ClickListener() {
                
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(mActivity, "V2_5_HighFrequency_testbuy");
                    Intent intent = new Intent(mActivity,
                            SecurePayInfo2Activity.class);
                    intent.putExtra("ExamSiteId", 80001);
                    intent.putExtra("type", "high");
                    intent.putExtra("Channel", 8);
                    
                    intent.putExtra("NoticeId", NoticeId);
                    intent.putExtra("SourceType", SourceType );
                    Utils.executeTask(new StatisticRunnable(getActivity(), 8, NoticeId , 3 ,SourceType));
                    
                    // Started from the host activity rather than the fragment, so request 273
                    // reaches this fragment's onActivityResult only if the host passes the result
                    // on.
                    mActivity.startActivityForResult(intent, 273);
                    mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
            });
            
            break;
        case R.id.btn_erro_buy:
            ((HighFrequencyFragmentActivity) mActivity).setIsClickBuy();
            TouristManager.onClick(getActivity(), 1,10, new ClickListener() {
                
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(mActivity, "V2_5_HighFrequency_errobuy");
                    Intent i = new Intent(mActivity,
                            SecurePayInfo2Activity.class);
                    i.putExtra("ExamSiteId", 80002);
                    i.putExtra("type", "high");
                    i.putExtra("Channel", 8);
                    
                    i.putExtra("NoticeId", NoticeId);
                    i.putExtra("SourceType", SourceType );
                    Utils.executeTask(new StatisticRunnable(getActivity(), 8, NoticeId , 3, SourceType));
                    
                    mActivity.startActivityForResult(i, 273);
                    mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
            });
            
            
            break;
        default:
            break;
        }
    }

    /**
     * 加载营销图片及视频入口
     */
    private void UrlCallBack(final ImageView imageview,final String RL) {
        // Runs after each load sequence ends. It decides whether the marketing block shows, wires
        // the video button and loads the image asynchronously. The block is hidden again if
        // loading fails or returns no bitmap.
        if (TextUtils.isEmpty(yingxiao_icon_url) || "null".equals(yingxiao_icon_url)) {
            yingxiao_layout.setVisibility(View.GONE);
        }else {
            yingxiao_layout.setVisibility(View.VISIBLE);
            if (! TextUtils.isEmpty(yingxiaoId) && !"null".equals(yingxiaoId)) {
                // The video button background shows whether at least one of the two sets is in
                // state 1.
                if (mHighFrequencyTest == 1 || mHighFrequencyErro == 1) {
                    yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_buy_bg);
                }else {
                    yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_not_buy_bg);
                }
                yingxiao_btn.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "video_material_synchro");
                        Intent player = new Intent(getActivity(),
                                CCPlayCommentActivity3.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("MainVideo", yingxiaoId);
                        player.putExtras(bundle);
                        startActivity(player);
                        getActivity().overridePendingTransition(R.anim.fast_fade_in,
                                R.anim.fast_fade_out);
                    }
                });
                yingxiao_btn.setVisibility(View.VISIBLE);
            }else {
                yingxiao_btn.setVisibility(View.GONE);
            }
            // The image is loaded with a listener instead of directly into the view, so its size
            // can be read first and the view scaled to it.
            ExamApplication.imageLoader.loadImage(yingxiao_icon_url,
                    Utils.optionsnull, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            yingxiao_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            if (loadedImage == null) {
                                yingxiao_layout.setVisibility(View.GONE);
                            } else {
                                int width = loadedImage.getWidth();
                                int height = loadedImage.getHeight();
                                // Keeps the aspect ratio at full screen width. A 750×200 image on
                                // a 1080-pixel-wide screen gives 1080 × 200 / 750 = 288 pixels of
                                // height. The float cast keeps the fraction until the final
                                // truncation.
                                int view_height = (int) ((float) (view_width * height) / width);
                                imageview.setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams params = yingxiao_icon
                                        .getLayoutParams();
                                params.width = view_width;
                                params.height = view_height;
                                Drawable dra = new BitmapDrawable(loadedImage);
                                Rect bounds = new Rect(0, 0, view_width, view_height);
                                dra.setBounds(bounds);
                                imageview.setBackgroundDrawable(dra);
                                // The scaled size is set on the params of yingxiao_icon, but
                                // applied to imageview. The two are the same view only when
                                // yingxiao_icon is passed in, as both calls in mHandler do.
                                imageview.setLayoutParams(params);
                                
                                yingxiao_icon.setOnClickListener(new OnClickListener() {
                                    
                                    @Override
                                    public void onClick(View v) {
                                        // The link opens only while neither set is in state 1 and
                                        // TipHref holds an http URL. Otherwise taps on the image
                                        // do nothing.
                                        if (mHighFrequencyTest != 1 &&
                                                mHighFrequencyErro != 1) {
                                            //打开营销链接
                                            if (tipHref != null && 
                                                    tipHref.contains("http")) {
                                                AdIntentType adIntentType = new AdIntentType();
                                                // MessageFormat fills the pattern's numbered
                                                // placeholders from the current account info. The
                                                // WebviewActivity intent carries only the resulting
                                                // URL and the "BigData" type.
                                                adIntentType.adUrl = MessageFormat.format(
                                                        tipHref,
                                                        ExamApplication.getAccountInfo().subjectId,
                                                        ExamApplication.getAccountInfo().userName,
                                                        ExamApplication.getAccountInfo().password);
                                                adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                                                adIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
                                                Intent intent = new Intent();
                                                intent.putExtra("Type", "BigData");
                                                intent.putExtra("Url", adIntentType.adUrl);
                                                intent.setClass(getActivity(), WebviewActivity.class);
                                                // Started from the host with request code 273, the
                                                // same code the payment screen uses, so a RESULT_OK
                                                // from the web page is handled like a payment
                                                // result.
                                                getActivity().startActivityForResult(intent, 273);
                                                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    });
        }
    }
    /**
     * 错题Runnable
     */
    class HighFrequencyErroRunnable implements Runnable {
        @Override
        public void run() {
            // getString needs the fragment to be attached. When it is not, the runnable returns
            // without sending any message, and the load sequence stops there.
            if (isAdded()) {
                String url = getFrequencyErroUrl();
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    // Any exception from the download or from parsing lands in the catch below.
                    // That sends Failed, so the loading dialog is still dismissed.
                    String content = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    int message = jsonObject.optInt("MsgCode");
                    if (message == 1) {
                        mHighFrequencyErroData = jsonObject
                                .optString("ExpireDate");
                        mHighFrequencyErro = jsonObject.optInt("BuyState");
                        mFreqPriceErro = jsonObject.optDouble("FreqPrice");
                        // A free set (price 0 or below) is treated as bought, so the row and
                        // button styling unlock it.
                        if (mFreqPriceErro <= 0) {
                            mHighFrequencyErro = 1;
                        }
                        
                        // The marketing fields from this response replace those from the test
                        // response only when the test set is not in state 1 and the error set is.
                        // Otherwise the test response's values are kept.
                        if (mHighFrequencyTest != 1 &&
                                mHighFrequencyErro == 1) {
                            yingxiao_icon_url = jsonObject.optString("TipUrl");
                            JSONArray videoTopicAds = jsonObject.optJSONArray("VideoTopicAds");
                            if (videoTopicAds != null && videoTopicAds.length() > 0) {
                                JSONObject objb = videoTopicAds.getJSONObject(0);
                                yingxiaoId = objb.optString("TipCCId");
                            }else {
                                yingxiaoId = "";
                            }
                        }
                        
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("FreqErrorList");
                        List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
                            JSONObject ErrorListObject = jsonArray
                                    .getJSONObject(i);
                            highFrequencyInfo.FrequencyName = ErrorListObject
                                    .optString("ErrorName");
                            highFrequencyInfo.TotalNumber = ErrorListObject
                                    .optInt("ErrorCount");
                            highFrequencyInfo.UserTotalCount = ErrorListObject
                                    .optInt("UserTotalCount");
                            highFrequencyInfo.Type = ErrorListObject
                                    .optInt("ErrorType");
                            highFrequencyInfo.HighFrequencyType = 1;
                            frequencyErroList.add(highFrequencyInfo);
                        }
                        // The raw response is cached only outside the MyBuy mode, so the next
                        // plain visit can show it before its own network result arrives.
                        if (!mMyBuy) {
                            mMySharedPreferences.setValue(
                                    ExamApplication.getAccountInfo().userId
                                            + "#$$#"
                                            + ExamApplication.getAccountInfo().subjectId
                                            + "#$$#HighFrequencyActivity_Erro",
                                    content);
                        }
                        Message msg = new Message();
                        msg.obj = frequencyErroList;
                        // Success_Erro, unlike the cache code, ends the sequence in mHandler: it
                        // dismisses the dialog and sets up marketing and VIP.
                        msg.what = Success_Erro;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(Failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(Failed);
                }
            }
        }

        /**
         * 组装错题url
         */
        private String getFrequencyErroUrl() {
            String url;
            // Both URLs are built from string resources formatted with userId and subjectId in
            // that order. MyBuy selects the variant.
            if (!mMyBuy) {
                url = String
                        .format(getString(R.string.url_hight_frequencyjiexi_erro_list),
                                ExamApplication.getAccountInfo().userId,
                                ExamApplication.getAccountInfo().subjectId);
            } else {
                url = String
                        .format(getString(R.string.url_hight_frequency_erro_anaysis_buy_list),
                                ExamApplication.getAccountInfo().userId,
                                ExamApplication.getAccountInfo().subjectId);
            }
            return url;
        }
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the handler's looper and is the only place where fetched lists reach the
            // views. The chain is: test result (or Failed_Test1), then the error fetch, then
            // Success_Erro or Failed, then dialog dismissal, marketing and VIP.
            switch (msg.what) {
            case Success_Test1:
                List<HighFrequencyInfo> highFrequencyInfoList991 = (List<HighFrequencyInfo>) msg.obj;
                if (highFrequencyInfoList991 == null
                        || highFrequencyInfoList991.size() == 0) {
                    // An empty or missing test list hides the whole test section. The adapter and
                    // list contents are left untouched in that case.
                    mHightFrequencyTestRe.setVisibility(View.GONE);
                } else {
                    mFrequencyTestList.clear();
                    mFrequencyTestList.addAll(highFrequencyInfoList991);
                    // The adapter wraps the same mFrequencyTestList object, so later clear and
                    // addAll calls on that list are seen by it after notifyDataSetChanged.
                    mFrequencyTestAdapter = new HightFrequencyListAdapter(
                            mFrequencyTestList);
                    mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
                    mHightFrequencyTestRe.setVisibility(View.VISIBLE);
                    refreshTest();
                }
                break;
            case Success_Test:
                List<HighFrequencyInfo> highFrequencyInfoList = (List<HighFrequencyInfo>) msg.obj;
                if (highFrequencyInfoList == null
                        || highFrequencyInfoList.size() == 0) {
                    mHightFrequencyTestRe.setVisibility(View.GONE);
                } else {
                    mFrequencyTestList.clear();
                    mFrequencyTestList.addAll(highFrequencyInfoList);
                    mFrequencyTestAdapter = new HightFrequencyListAdapter(
                            mFrequencyTestList);
                    mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
                    mHightFrequencyTestRe.setVisibility(View.VISIBLE);
                    refreshTest();
                }
                // The error fetch starts only after the test list has been applied, whether it was
                // empty or not.
                Utils.executeTask(new HighFrequencyErroRunnable());
                break;

            case Failed_Test1:
                // A failed test fetch still starts the error fetch, so the error list and the
                // final dialog dismissal are not skipped.
                Utils.executeTask(new HighFrequencyErroRunnable());
                break;
            case Success_Erro1:
                // Cleared before the emptiness check, so an empty cached error list also empties
                // the data behind an existing adapter.
                mFrequencyErroList.clear();
                List<HighFrequencyInfo> highFrequencyInfoList991U = (List<HighFrequencyInfo>) msg.obj;
                if (highFrequencyInfoList991U == null
                        || highFrequencyInfoList991U.size() == 0) {
                    mHightFrequencyErroRe.setVisibility(View.GONE);
                } else {
                    mFrequencyErroList.addAll(highFrequencyInfoList991U);
                    mFrequencyErroAdapter = new HightFrequencyListAdapter(
                            mFrequencyErroList);
                    mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
                    mHightFrequencyErroRe.setVisibility(View.VISIBLE);
                    refreshError();
                }
                break;
                
            case Success_Erro:
                // End of the normal load sequence: the dialog closes even when the error list is
                // empty.
                mMyDialog.dismiss();
                mFrequencyErroList.clear();
                List<HighFrequencyInfo> highFrequencyInfoList1 = (List<HighFrequencyInfo>) msg.obj;
                if (highFrequencyInfoList1 == null
                        || highFrequencyInfoList1.size() == 0) {
                    mHightFrequencyErroRe.setVisibility(View.GONE);
                } else {
                    mFrequencyErroList.addAll(highFrequencyInfoList1);
                    mFrequencyErroAdapter = new HightFrequencyListAdapter(
                            mFrequencyErroList);
                    mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
                    mHightFrequencyErroRe.setVisibility(View.VISIBLE);
                    refreshError();
                }
                // Marketing and VIP setup wait until here, because the marketing URL can be set by
                // either fetch and the banner depends on both purchase states.
                UrlCallBack(yingxiao_icon, yingxiao_icon_url);
                setViplayout();
                break;
            case Failed:
                // Failure of the error fetch still ends the sequence, with whatever marketing URL
                // and purchase states the test fetch left behind.
                mMyDialog.dismiss();
                UrlCallBack(yingxiao_icon, yingxiao_icon_url);
                setViplayout();
                break;
            }
        }
    };

    /**
     * 刷新错题
     */
    private void refreshError() {
        // Holding privilege 22 always hides the buy button, whatever the purchase state; only the
        // expiry tip may remain, and only in MyBuy mode. Without it, state 0 shows a buy icon, 1
        // shows the expiry date (hidden outside MyBuy mode) and -1 shows a renew icon.
        if (VipUtils.hasPrivilege(22)){
            mTipErroOutdata.setVisibility(View.VISIBLE);
            mTipErroOutdata.setText("有效日期："+mHighFrequencyErroData);
            if (!mMyBuy) {
                mBtnErroBuy.setVisibility(View.GONE);
                mTipErroOutdata.setVisibility(View.GONE);
            }
            mBtnErroBuy.setImageRes(R.attr.new_renew);
            
            //屏蔽高频的购买按钮
            mBtnErroBuy.setVisibility(View.GONE);
        }else {
            mBtnErroBuy.setVisibility(View.VISIBLE);
            // State values other than 0, 1 and -1 leave the tip and icon as they were, with the
            // button visible.
            if (mHighFrequencyErro == 0) {
                mTipErroOutdata.setVisibility(View.GONE);
                mBtnErroBuy.setImageRes(R.attr.new_buy);
            } else if (mHighFrequencyErro == 1) {
                mTipErroOutdata.setVisibility(View.VISIBLE);
                mTipErroOutdata.setText("有效日期："+mHighFrequencyErroData);
                if (!mMyBuy) {
                    mBtnErroBuy.setVisibility(View.GONE);
                    mTipErroOutdata.setVisibility(View.GONE);
                }
                mBtnErroBuy.setImageRes(R.attr.new_renew);
            } else if (mHighFrequencyErro == -1) {// 过期
                // The expired branch shows the tip without setting its text, so it shows whatever
                // text the view already holds.
                mTipErroOutdata.setVisibility(View.VISIBLE);
                mBtnErroBuy.setImageRes(R.attr.new_renew);
            }
        }

    }

    /**
     * 刷新真题
     */
    private void refreshTest() {
        // Same rules as refreshError, applied to the test section with mHighFrequencyTest and
        // mHighFrequencyTestData.
        if (VipUtils.hasPrivilege(22)){
            mTipOutdata.setVisibility(View.VISIBLE);
            mTipOutdata.setText("有效日期："+ mHighFrequencyTestData);
            if (!mMyBuy){
                mBtnTestBuy.setVisibility(View.GONE);
                mTipOutdata.setVisibility(View.GONE);
            }
            mBtnTestBuy.setImageRes(R.attr.new_renew);
            
            //屏蔽高频的购买按钮
            mBtnTestBuy.setVisibility(View.GONE);
        }else {
            mBtnTestBuy.setVisibility(View.VISIBLE);
            if (mHighFrequencyTest == 0) {
                mTipOutdata.setVisibility(View.GONE);
                mBtnTestBuy.setImageRes(R.attr.new_buy);
            } else if (mHighFrequencyTest == 1) {
                mTipOutdata.setVisibility(View.VISIBLE);
                mTipOutdata.setText("有效日期："+ mHighFrequencyTestData);
                if (!mMyBuy){
                    mBtnTestBuy.setVisibility(View.GONE);
                    mTipOutdata.setVisibility(View.GONE);
                }
                mBtnTestBuy.setImageRes(R.attr.new_renew);
            } else if (mHighFrequencyTest == -1) {// 过期
                mTipOutdata.setVisibility(View.VISIBLE);
                mBtnTestBuy.setImageRes(R.attr.new_renew);
            }
        }
    }

    /**
     * 真题Runnable
     */
    class HighFrequencyTestRunnable implements Runnable {
        @Override
        public void run() {
            // Skips the request when the fragment is detached, since the URL needs getString.
            if (isAdded()) {
                String url = getFrequencyTestUrl();
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    int message = jsonObject.optInt("MsgCode");
                    if (message == 1) {
                        
                        // The test response always sets the marketing image URL, the video id and
                        // TipHref. The error response may later overwrite the first two.
                        yingxiao_icon_url = jsonObject.optString("TipUrl");
                        JSONArray videoTopicAds = jsonObject.optJSONArray("VideoTopicAds");
                        if (videoTopicAds != null && videoTopicAds.length() > 0) {
                            JSONObject objb = videoTopicAds.getJSONObject(0);
                            yingxiaoId = objb.optString("TipCCId");
                        }else {
                            yingxiaoId = "";
                        }
                        
                        // getString, unlike optString, throws when TipHref is missing. That sends
                        // the whole response to the catch, so the error fetch still starts through
                        // Failed_Test1.
                        tipHref = jsonObject.getString("TipHref");
                        mHighFrequencyTestData = jsonObject
                                .optString("ExpireDate");
                        mHighFrequencyTest = jsonObject.optInt("BuyState");
                        mFreqPriceTest = jsonObject.optDouble("FreqPrice");
                        // A price of 0 or below marks the test set as usable, the same rule the
                        // error fetch applies to its own set.
                        if (mFreqPriceTest <= 0) {
                            mHighFrequencyTest = 1;
                        }
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("FreqRealList");
                        List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
                            JSONObject ErrorListObject = jsonArray
                                    .getJSONObject(i);
                            highFrequencyInfo.FrequencyName = ErrorListObject
                                    .optString("FrequencyName");
                            highFrequencyInfo.TotalNumber = ErrorListObject
                                    .optInt("TotalCount");
                            highFrequencyInfo.UserTotalCount = ErrorListObject
                                    .optInt("UserTotalCount");
                            highFrequencyInfo.Type = ErrorListObject
                                    .optInt("ExamFrequency");
                            highFrequencyInfo.HighFrequencyType = 0;
                            frequencyErroList.add(highFrequencyInfo);
                        }
                        // Stored under the same key initData reads, so the next visit paints this
                        // response from cache first.
                        if (!mMyBuy) {
                            mMySharedPreferences.setValue(
                                    ExamApplication.getAccountInfo().userId
                                            + "#$$#"
                                            + ExamApplication.getAccountInfo().subjectId
                                            + "#$$#HighFrequencyActivity_Test",
                                    content);
                        }
                        Message msg = new Message();
                        msg.obj = frequencyErroList;
                        msg.what = Success_Test;
                        mHandler.sendMessage(msg);
                    } else {
                        // Any non-1 MsgCode is treated like an exception: the test list stays as
                        // it was and the error fetch still runs.
                        mHandler.sendEmptyMessage(Failed_Test1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(Failed_Test1);
                }
            }
        }

        /**
         * 组装真题URL
         */
        private String getFrequencyTestUrl() {
            String url;
            if (!mMyBuy) {
                url = String
                        .format(getString(R.string.url_hight_frequencyjiexi_real_list),
                                ExamApplication.getAccountInfo().userId,
                                ExamApplication.getAccountInfo().subjectId);
            } else {
                url = String
                        .format(getString(R.string.url_hight_frequency_real_anaysis_buy_list),
                                ExamApplication.getAccountInfo().userId,
                                ExamApplication.getAccountInfo().subjectId);
            }
            return url;
        }
    }

    /**
     * 高频列表适配器
     */
    class HightFrequencyListAdapter extends BaseAdapter {
        /**
         * Backing list for the rows. It is the same object as one of the fragment's list fields,
         * passed in by mHandler.
         */
        private List<HighFrequencyInfo> frequencyList;

        public void setFrequencyList(List<HighFrequencyInfo> frequencyList) {
            this.frequencyList = frequencyList;
        }

        public HightFrequencyListAdapter(List<HighFrequencyInfo> frequencyList) {
            this.frequencyList = frequencyList;
        }

        @Override
        public int getCount() {
            return frequencyList.size();
        }

        @Override
        public Object getItem(int position) {
            return frequencyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: a new row is inflated only when the list view offers no
            // recycled one, and the holder is stored in the row's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.adapter_highfrequency_item, null);
                viewHolder.tvName = (ColorTextView) convertView
                        .findViewById(R.id.caption);
                viewHolder.tvPractice = (ColorTextView) convertView
                        .findViewById(R.id.btn_practice);
                viewHolder.tvQuantity = (ColorTextView) convertView
                        .findViewById(R.id.quantity);
                viewHolder.prNumberPrgoress = (ProgressBar) convertView
                        .findViewById(R.id.progress);
                viewHolder.rlayout = (RelativeLayout) convertView
                        .findViewById(R.id.fram_control);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            showBg(viewHolder);

            final HighFrequencyInfo highFrequencyInfo = frequencyList
                    .get(position);
            final int userTotalQuestions = highFrequencyInfo.UserTotalCount;
            final int totalQuestions = highFrequencyInfo.TotalNumber;

            // getString is guarded by isAdded, since rows can be rebuilt while the fragment is
            // detaching. The counts text keeps its old value in that case.
            if (isAdded()) {
                String strQuantity = String.format(
                        getString(R.string.tv_quantity), userTotalQuestions,
                        totalQuestions);
                viewHolder.tvQuantity.setText(strQuantity);
            }
            viewHolder.tvName.setText(highFrequencyInfo.FrequencyName);

            // The percentage uses integer division, and the divisor is at least 1. For example, 7
            // done of 20 gives 7 × 100 / 20 = 35, and a total of 0 divides by 1 instead of
            // failing.
            viewHolder.prNumberPrgoress.setProgress(userTotalQuestions * 100
                    / Math.max(totalQuestions, 1));

            // 根据类型和购买状态设置样式
            if (highFrequencyInfo.HighFrequencyType == 0) {
                if (VipUtils.hasPrivilege(22)) {
                    // 可练习
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                    }
                }else if (mHighFrequencyTest == 0) {
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_disable);
                    }
                } else if (mHighFrequencyTest == 1) {// 有权限
                    // 可练习
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
                    }
                } else if (mHighFrequencyTest == -1) {// 过期
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_disable);
                    }
                }
            } else if (highFrequencyInfo.HighFrequencyType == 1) {
                if (VipUtils.hasPrivilege(22)) {
                    // 可练习
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal_member);
                    }
                }else if (mHighFrequencyErro == 0) {
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_disable);
                    }
                } else if (mHighFrequencyErro == 1) {// 有权限
                    // 可练习
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_normal);
                    }
                } else if (mHighFrequencyErro == -1) {// 过期
                    viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
                    viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
                    if (isAdded()) {
                        viewHolder.tvPractice.setDrawRight(R.attr.new_btn_analytical_disable);
                    }
                }
            }
            // A new listener is attached on every bind, so a recycled row always acts on the item
            // it currently shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (highFrequencyInfo.HighFrequencyType == 0) {// 真题
                        // Rebuilds the shared tree list from every item in this adapter's list,
                        // not just the tapped one, each marked bought at level 1 with its
                        // position, counts and Type as the exam site id. The same list is also
                        // assigned to treeElementList.
                        ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                        for (int i = 0; i < frequencyList.size(); i++) {
                            TreeElementInfo treeElementTest = new TreeElementInfo();
                            treeElementTest.setBuyState(1);
                            treeElementTest.setLevel(1);
                            treeElementTest.setPosition(i);
                            treeElementTest.setHasChild(false);
                            treeElementTest.setLastSibling(false);
                            treeElementTest.setChildList(null);
                            treeElementTest.setTotalQuestions(frequencyList.get(i).TotalNumber);
                            treeElementTest.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
                            treeElementTest.setExamSiteId(frequencyList.get(i).Type);
                            treeElementTest.setExamSiteName("高频考点");
                            ExamApplication.treeElementList0.add(treeElementTest);
                        }
                        ExamApplication.treeElementList = ExamApplication.treeElementList0;

                        // With privilege 22, any item can be opened. The remaining count decides
                        // the path: 0 shows the "finished" dialog, 1 to 15 shows the "almost done"
                        // dialog with that count, and more than 15 opens the papers directly. For
                        // example, 40 total with 30 done leaves 10, so the dialog says 10 remain.
                        if (VipUtils.hasPrivilege(22)) {
                            int i = highFrequencyInfo.TotalNumber;
                            int userTotalQuestions = highFrequencyInfo.UserTotalCount;
                            if ((totalQuestions - userTotalQuestions) == 0) {
                                mCancelDialog = new CancelDialog(true, 0,
                                        highFrequencyInfo, 28);
                                mCancelDialog.show();
                            } else if ((totalQuestions - userTotalQuestions) <= 15) {
                                mCancelDialog = new CancelDialog(
                                        false,
                                        (totalQuestions - userTotalQuestions),
                                        highFrequencyInfo, 28);
                                mCancelDialog.show();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID",
                                        ExamApplication.getAccountInfo().subjectId);
                                bundle.putString("DisplayTitle", "高频考点");
                                bundle.putString("ParseMark", "");
                                bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
                                bundle.putInt("ExamType", 28);
                                bundle.putInt("IsReset", 0);
                                bundle.putBoolean("AnalysisModle", true);
                                // The remaining count and total are handed to
                                // DisplayPapersActivity through ExamApplication fields, alongside
                                // the bundle, with IsReset 0 so progress continues.
                                ExamApplication.shengYuTiShu = totalQuestions -userTotalQuestions;
                                ExamApplication.oldShengYuTiShu = totalQuestions;
                                ExamApplication.currentId0 = highFrequencyInfo.Type;
                                ExamApplication.currentId = highFrequencyInfo.Type;
                                ExamApplication.tag = 0;
                                Intent intent = new Intent(mActivity,
                                        DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                mActivity.startActivityForResult(intent,ACT_RESULT_HIGHFREQUENCY);
                                mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        } else {
                            // Without the privilege, the item opens only when the test set is in
                            // state 1 and has at least one question. Otherwise a toast explains
                            // why, checking an empty total first.
                            if (mHighFrequencyTest == 1 && highFrequencyInfo.TotalNumber != 0) {
                                int i = highFrequencyInfo.TotalNumber;
                                int userTotalQuestions = highFrequencyInfo.UserTotalCount;
                                if ((totalQuestions - userTotalQuestions) == 0) {
                                    mCancelDialog = new CancelDialog(true, 0,
                                            highFrequencyInfo, 28);
                                    mCancelDialog.show();
                                } else if ((totalQuestions - userTotalQuestions) <= 15) {
                                    mCancelDialog = new CancelDialog(
                                            false,
                                            (totalQuestions - userTotalQuestions),
                                            highFrequencyInfo, 28);
                                    mCancelDialog.show();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID",
                                            ExamApplication.getAccountInfo().subjectId);
                                    bundle.putString("DisplayTitle", "高频考点");
                                    bundle.putString("ParseMark", "");
                                    bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
                                    bundle.putInt("ExamType", 28);
                                    bundle.putInt("IsReset", 0);
                                    bundle.putBoolean("AnalysisModle", true);
                                    ExamApplication.shengYuTiShu = totalQuestions -userTotalQuestions;
                                    ExamApplication.oldShengYuTiShu = totalQuestions;
                                    ExamApplication.currentId0 = highFrequencyInfo.Type;
                                    ExamApplication.currentId = highFrequencyInfo.Type;
                                    ExamApplication.tag = 0;
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    mActivity.startActivityForResult(intent,ACT_RESULT_HIGHFREQUENCY);
                                    mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            } else {
                                // An empty item gets the "zero questions" toast even when the set
                                // is bought, because the branch above requires a non-zero total.
                                if (highFrequencyInfo.TotalNumber == 0) {
                                    MyToast.show(mActivity,
                                            "高频考点,总题数为0,暂不能出题~", Toast.LENGTH_LONG);
                                } else {
                                    MyToast.show(mActivity, "亲,未购买~", Toast.LENGTH_LONG);
                                }
                            }
                        }
                    } else if (highFrequencyInfo.HighFrequencyType == 1) {
                        // Same flow as the test branch, but it names the shared list entries
                        // "高频错题", follows mHighFrequencyErro and passes exam type 27 instead of
                        // 28.
                        ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
                        for (int i = 0; i < frequencyList.size(); i++) {
                            TreeElementInfo treeElementErro = new TreeElementInfo();
                            treeElementErro.setBuyState(1);
                            treeElementErro.setLevel(1);
                            treeElementErro.setPosition(i);
                            treeElementErro.setHasChild(false);
                            treeElementErro.setLastSibling(false);
                            treeElementErro.setChildList(null);
                            treeElementErro.setTotalQuestions(frequencyList.get(i).TotalNumber);
                            treeElementErro.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
                            treeElementErro.setExamSiteId(frequencyList.get(i).Type);
                            treeElementErro.setExamSiteName("高频错题");
                            ExamApplication.treeElementList0.add(treeElementErro);
                        }
                        ExamApplication.treeElementList = ExamApplication.treeElementList0;

                        // Privilege 22 again bypasses the purchase check. The remaining count
                        // alone picks between the two dialogs and opening directly.
                        if (VipUtils.hasPrivilege(22)) {
                            int i = highFrequencyInfo.TotalNumber;
                            int userTotalQuestions = highFrequencyInfo.UserTotalCount;
                            if ((totalQuestions - userTotalQuestions) == 0) {
                                mCancelDialog = new CancelDialog(true, 0,
                                        highFrequencyInfo, 27);
                                mCancelDialog.show();
                            } else if ((totalQuestions - userTotalQuestions) <= 15) {
                                mCancelDialog = new CancelDialog(
                                        false,
                                        (totalQuestions - userTotalQuestions),
                                        highFrequencyInfo, 27);
                                mCancelDialog.show();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID",
                                        ExamApplication.getAccountInfo().subjectId);
                                bundle.putString("DisplayTitle", "高频错题");
                                bundle.putString("ParseMark", "");
                                bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
                                bundle.putInt("ExamType", 27);
                                bundle.putInt("IsReset", 0);
                                bundle.putBoolean("AnalysisModle", true);
                                ExamApplication.shengYuTiShu = totalQuestions -userTotalQuestions;
                                ExamApplication.oldShengYuTiShu = totalQuestions;
                                ExamApplication.currentId0 = highFrequencyInfo.Type;
                                ExamApplication.currentId = highFrequencyInfo.Type;
                                ExamApplication.tag = 0;
                                Intent intent = new Intent(mActivity,
                                        DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                mActivity.startActivityForResult(intent,ACT_RESULT_HIGHFREQUENCY);
                                mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        } else {
                            // Without the privilege, the error item needs state 1 and a non-zero
                            // total, the same gate as the test branch.
                            if (mHighFrequencyErro == 1 && highFrequencyInfo.TotalNumber != 0) {// 有权限&&有题

                                int i = highFrequencyInfo.TotalNumber;
                                int userTotalQuestions = highFrequencyInfo.UserTotalCount;
                                if ((totalQuestions - userTotalQuestions) == 0) {
                                    mCancelDialog = new CancelDialog(true, 0,
                                            highFrequencyInfo, 27);
                                    mCancelDialog.show();
                                } else if ((totalQuestions - userTotalQuestions) <= 15) {
                                    mCancelDialog = new CancelDialog(
                                            false,
                                            (totalQuestions - userTotalQuestions),
                                            highFrequencyInfo, 27);
                                    mCancelDialog.show();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubjectID",
                                            ExamApplication.getAccountInfo().subjectId);
                                    bundle.putString("DisplayTitle", "高频错题");
                                    bundle.putString("ParseMark", "");
                                    bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
                                    bundle.putInt("ExamType", 27);
                                    bundle.putInt("IsReset", 0);
                                    bundle.putBoolean("AnalysisModle", true);
                                    ExamApplication.shengYuTiShu = totalQuestions -userTotalQuestions;
                                    ExamApplication.oldShengYuTiShu = totalQuestions;
                                    ExamApplication.currentId0 = highFrequencyInfo.Type;
                                    ExamApplication.currentId = highFrequencyInfo.Type;
                                    ExamApplication.tag = 0;
                                    Intent intent = new Intent(mActivity,
                                            DisplayPapersActivity.class);
                                    intent.putExtras(bundle);
                                    mActivity.startActivityForResult(intent,ACT_RESULT_HIGHFREQUENCY);
                                    mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            } else {
                                if (highFrequencyInfo.TotalNumber == 0) {
                                    MyToast.show(mActivity,
                                            "高频错题,总题数为0,暂不能出题~", Toast.LENGTH_LONG);
                                } else {
                                    MyToast.show(mActivity, "亲,未购买~", Toast.LENGTH_LONG);
                                }
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Called on every bind but has an empty body, so rows get no extra background styling
         * here.
         */
        private void showBg(ViewHolder viewHolder) {
        }

        class ViewHolder {
            ColorTextView tvName;
            ColorTextView tvQuantity;
            ColorTextView tvPractice;
            ProgressBar prNumberPrgoress;
            RelativeLayout rlayout;
        }
    }

    /**
     * 取消dialog
     */
    class CancelDialog extends Dialog implements OnClickListener {
        /**
         * Confirmation dialog shown before re-entering an item with 15 or fewer questions left.
         * bOver selects between restarting a finished item and continuing one, and
         * highfrequencyTest carries exam type 28 or 27 through to the papers screen.
         */
        TextView tvNegative;
        TextView tvPositive;
        boolean bOver = false;
        int number = 0;
        int highfrequencyTest ;
        HighFrequencyInfo highFrequencyInfo;

        public CancelDialog(boolean tag, int number,
                HighFrequencyInfo treeElement, int highfrequencyTest) {
            // The window is set to fill the screen and the dialog ignores outside touches, so only
            // its two buttons close it.
            super(mActivity, R.style.upgrade_dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            this.highfrequencyTest = highfrequencyTest;
            bOver = tag;
            this.number = number;
            highFrequencyInfo = treeElement;
            setContentView(R.layout.new_view_dialog);
            TextView tv_Title = (TextView) findViewById(R.id.tv_message);
            TextView btn_cacel = (TextView) findViewById(R.id.btn_negative);
            TextView btn_ok = (TextView) findViewById(R.id.btn_positive);
            // tag true shows the "finished" message with a "redo" button. Otherwise the remaining
            // count is shown in colored HTML, for example "还剩 10 道题", with a "continue" button.
            if (tag) {
                tv_Title.setText("恭喜您：本部分已经做完，\n距离成功又进了一步！");
                btn_cacel.setText("取消");
                btn_ok.setText("再刷一次");
            } else {
                tv_Title.setText(Html.fromHtml(
                        "提醒您：还剩  <font color='#ff8800'>" + number
                                + " </font>道题<br>马上达到终点，加油！"));
                btn_cacel.setText("取消");
                btn_ok.setText("继续做题");
            }
            this.setCanceledOnTouchOutside(false);
            // Resolves the buttons a second time into fields and makes this dialog their click
            // listener. The local views above only receive text.
            findViewById();
        }

        /**
         * findViewById
         */
        private void findViewById() {
            tvNegative = (TextView) findViewById(R.id.btn_negative);
            tvPositive = (TextView) findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_negative: {
                // Both buttons dismiss through mCancelDialog, the fragment's latest dialog, which
                // is this instance as long as only one is created per tap.
                mCancelDialog.dismiss();
            }
                break;
            case R.id.btn_positive: {
                mCancelDialog.dismiss();
                // Redo restarts the item with IsReset 1 and the full total as the remaining count.
                // Continue keeps IsReset 0 and passes total minus done, for example 40 − 30 = 10.
                if (bOver) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID",
                            ExamApplication.getAccountInfo().subjectId);
                    // Exam type 28 gets the exam-point title, and any other type gets the error
                    // title.
                    if (highfrequencyTest == 28) {
                        bundle.putString("DisplayTitle", "高频考点");
                    }else {
                        bundle.putString("DisplayTitle", "高频错题");
                    }
                    bundle.putString("ParseMark", "");
                    bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
                    bundle.putInt("ExamType", highfrequencyTest);
                    bundle.putInt("IsReset", 1);
                    bundle.putBoolean("AnalysisModle", true);

                    ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber;
                    ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber ;
                    ExamApplication.currentId0 = highFrequencyInfo.Type;
                    ExamApplication.currentId = highFrequencyInfo.Type;
                    ExamApplication.tag = 0;

                    Intent intent = new Intent(mActivity,
                            DisplayPapersActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent,ACT_RESULT_HIGHFREQUENCY);
                    mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID",
                            ExamApplication.getAccountInfo().subjectId);
                    if (highfrequencyTest == 28) {
                        bundle.putString("DisplayTitle", "高频考点");
                    }else {
                        bundle.putString("DisplayTitle", "高频错题");
                    }
                    bundle.putString("ParseMark", "");
                    bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
                    bundle.putInt("ExamType", highfrequencyTest);
                    bundle.putInt("IsReset", 0);
                    bundle.putBoolean("AnalysisModle", true);

                    ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber
                            - highFrequencyInfo.UserTotalCount;
                    ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
                    ExamApplication.currentId0 = highFrequencyInfo.Type;
                    ExamApplication.currentId = highFrequencyInfo.Type;
                    ExamApplication.tag = 0;

                    Intent intent = new Intent(mActivity,
                            DisplayPapersActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent,ACT_RESULT_HIGHFREQUENCY);
                    mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
            }
                break;
            }
        }
    }

    /**
     * Request code for the papers screen, distinct from 273, which the buy and marketing flows
     * share.
     */
    private final int ACT_RESULT_HIGHFREQUENCY = 546;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only if the host forwards results, since both request codes are started on the
        // activity. For 273, the boolean "all" (default true when absent) says one set was paid,
        // and ExamSiteId tells which. A false value marks both sets as bought.
        if (requestCode == 273
                && resultCode == Activity.RESULT_OK) {

            // data is read without a null check, so an OK result for 273 must carry an intent.
            if (data.getBooleanExtra("all", true)) {
                int tag = data.getIntExtra("ExamSiteId", -1);
                if (tag == 80001) {
                    mHighFrequencyTest = 1;
                    refreshTest();
                    if (mFrequencyTestAdapter != null) {
                        mFrequencyTestAdapter.notifyDataSetChanged();
                    }
                } else if (tag == 80002) {
                    mHighFrequencyErro = 1;
                    refreshError();
                    if (mFrequencyErroAdapter != null) {
                        mFrequencyErroAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                mHighFrequencyTest = 1;
                mHighFrequencyErro = 1;
                refreshTest();
                refreshError();
                if (mFrequencyErroAdapter != null) {
                    mFrequencyErroAdapter.notifyDataSetChanged();
                }
                if (mFrequencyTestAdapter != null) {
                    mFrequencyTestAdapter.notifyDataSetChanged();
                }
            }
            
            // The states set above give immediate feedback, and the refetch then replaces them
            // with server values and restarts the full load chain, including the error list.
            Utils.executeTask(new HighFrequencyTestRunnable());
        }
        // After practising, both lists are fetched again so the progress counts reflect the
        // answered questions.
        if (requestCode == ACT_RESULT_HIGHFREQUENCY
                &&resultCode == Activity.RESULT_OK) {
            int userId = ExamApplication.getAccountInfo().userId;
            Utils.executeTask(new HighFrequencyTestRunnable());
        }
    }
    /**
     * Handles the per-second tick from mYHQTimer4 on the handler's looper. While the host's
     * countdown is 0 or more, it shows the coupon label and the formatted time, then decrements.
     * For example, starting at 2, it shows 2, 1 and 0, and the next tick finds -1 and stops.
     */
    Handler NewYHQTimerHandler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                if (
                        ((HighFrequencyFragmentActivity) mActivity).ExpireCountdownSecond2 >= 0){
                    String yhj_tag = "";
                    // Coupon type 2 gets the upgrade label and type 4 the renewal label. Any other
                    // type shows the countdown with no label.
                    if (((HighFrequencyFragmentActivity) mActivity).CouponType == 2) {
                        yhj_tag = ((HighFrequencyFragmentActivity) mActivity).CouponPrice + "元升级券待使用 ";
                    }else if (((HighFrequencyFragmentActivity) mActivity).CouponType == 4) {
                        yhj_tag = ((HighFrequencyFragmentActivity) mActivity).CouponPrice + "元续费券待使用 ";
                    }
                    vip_yhq_text.setText(yhj_tag + Utils.getCountDown2(((HighFrequencyFragmentActivity) mActivity).ExpireCountdownSecond2));
                    ((HighFrequencyFragmentActivity) mActivity).ExpireCountdownSecond2 --;
                }else {
                    // When the countdown runs out, the timer stops and the coupon flag is cleared.
                    // setViplayout then takes the non-coupon path and shows the standard VIP
                    // banner.
                    mYHQTimer4.cancel();
                    ((HighFrequencyFragmentActivity) mActivity).isHasVipCoupon = false;
                    setViplayout();
                }
                break;

            default:
                break;
            }
        }
    };
    private Timer createNewTimer4(){
        // TimerTask runs on the Timer's own thread, so it only posts a message. The view updates
        // happen in NewYHQTimerHandler4. The first tick fires immediately, then every 1000 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewYHQTimerHandler4.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }
    @Override
    public void onDestroy() {
        // Stops the countdown ticks once the fragment is destroyed, since the Timer thread would
        // otherwise keep posting to the handler.
        super.onDestroy();
        if(mYHQTimer4 != null){
            mYHQTimer4.cancel();
        }
    }

}
