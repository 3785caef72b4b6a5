/*
 * Shows a study-materials screen in which a horizontal tab strip (a RecyclerView) stays in step
 * with a ViewPager holding one ZiliaoListFragment page per subject loaded from the server. Three
 * Runnables fetch the subject list, the questionnaire-button config and the activation-code
 * status. They start in onActivityCreated and again in refresh(), parse JSON, store results in
 * fields or message objects, and send SUCCESS or FAILED to their own Handler, which updates the
 * views. Child pages call back animOut/animIn to slide the questionnaire button, gated by
 * ziliaoFlag, flag and isAnimEnd. The activation banner opens a dialog whose confirm action
 * launches a WeChat mini program with subject and account parameters.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZiLiaoListRVAdapter;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.JiHuoBuoZhouDialog;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ZiliaoListHeadInfo;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZiLiaoFragment extends BaseFragment {

    private View mainView;
    private RelativeLayout ziliao_btn_layout;
    private ImageView ziliao_btn;
    private ImageView ziliao_btn_close;
    /**
     * True only while GetWenJuanConfigHandler has made the questionnaire button visible; animOut
     * and animIn do nothing while it is false.
     */
    private boolean ziliaoFlag = false;

    private RelativeLayout jihuo_layout;
    private TextView jihuo_btn;
    private ImageView ziliao_jihuo_close;
    /**
     * Written by GetActiveCode on success and appended to the mini program path in MiniProgram; it
     * stays "" until a successful response.
     */
    private String ActiveCode = "";

    private RelativeLayout search_btn;

    private RecyclerView mRecyclerView;
    private ZiLiaoListRVAdapter mZiLiaoListRVAdapter;

    /**
     * The same list object is handed to ZiLiaoListRVAdapter, so it must be changed in place with
     * clear/addAll; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ZiliaoListHeadInfo> mZiliaoHeadList = new ArrayList<ZiliaoListHeadInfo>();
    private ViewPager mViewPager;
    private MyPagerAdapter1 mMyPagerAdapter;
    /**
     * Selected index shared by the tab strip and the pager; both tab clicks and page swipes update
     * it.
     */
    private int mPosition = 0;
    /**
     * Pages for the pager, built in the same order as mZiliaoHeadList, so tab i and page i refer
     * to the same subject.
     */
    private ArrayList<Fragment> list = null;
    private LayoutInflater inflater;
    private HomeActivity mainActity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.fragment_ziliao_list, null);
        search_btn = (RelativeLayout) mainView.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZiLiaoSearchActivity.class);
                startActivity(intent);
            }
        });

        ziliao_btn_layout = (RelativeLayout) mainView.findViewById(R.id.ziliao_btn_layout);
        ziliao_btn = (ImageView) mainView.findViewById(R.id.ziliao_btn);
        ziliao_btn_close = (ImageView) mainView.findViewById(R.id.ziliao_btn_close);

        jihuo_layout = (RelativeLayout) mainView.findViewById(R.id.jihuo_layout);
        jihuo_btn = (TextView) mainView.findViewById(R.id.jihuo_btn);
        ziliao_jihuo_close = (ImageView) mainView.findViewById(R.id.ziliao_jihuo_close);

        jihuo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only for statuses 2 and 4, the same statuses for which
                // mCodeHandler may show the banner; for any other status a tap does nothing.
                if (ActiveCodeStatus == 4 || ActiveCodeStatus == 2) {
                    JiHuoBuoZhouDialog mJiHuoBuoZhouDialog = new JiHuoBuoZhouDialog(getActivity(), new JiHuoBuoZhouDialog.Listener() {
                        @Override
                        public void jihuo() {
                            MiniProgram();
                        }
                    });
                    mJiHuoBuoZhouDialog.show();
                }
            }
        });

        ziliao_jihuo_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jihuo_layout.setVisibility(View.GONE);
                // Stores today's date in yyyy-MM-dd form under a key prefixed with
                // subjectParentId, for example "432ziliao_jihuo_close". setZiliaoLayout compares
                // it with today, so the banner stays hidden for the rest of that day for that
                // subject parent only.
                String time = sdf.format(new Date());
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "ziliao_jihuo_close", time);
            }
        });

        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        CenterLayoutManager layoutManager = new CenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The same 14.3dp value, converted to pixels, is passed for both spacing arguments.
        mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(getActivity(), 14.3f), Utils.dip2px(getActivity(), 14.3f)));
        mZiLiaoListRVAdapter = new ZiLiaoListRVAdapter(getActivity(), mZiliaoHeadList);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mZiLiaoListRVAdapter);
        mZiLiaoListRVAdapter.setOnItemClickListener(new ZiLiaoListRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View headView) {
                // A tab click highlights and scrolls the strip and then moves the pager;
                // onPageSelected then fires and calls setRecyclerViewPosition again with the same
                // index.
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                mViewPager.setCurrentItem(mPosition);
            }
        });
        list = new ArrayList<>();
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the tab highlight so both widgets show the same index.
                mPosition = position;
                setRecyclerViewPosition(mPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return mainView;
    }

    /**
     * Marks the selected tab in the adapter and smooth-scrolls the strip to it; it is called from
     * both the tab-click and page-select paths.
     */
    private void setRecyclerViewPosition(int position) {
        mZiLiaoListRVAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * The adapter actually set on the pager; it serves fragments straight from list.
     */
    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {
        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so after
            // list is rebuilt the pager shows the new fragments instead of reusing old ones at the
            // same positions.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a prebuilt fragment rather than creating one, so list must already hold
            // getCount() entries whenever the pager asks.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host activity is HomeActivity; any other host throws
        // ClassCastException here.
        mainActity = (HomeActivity) getActivity();
        // The three requests are independent and may finish in any order; each handler updates
        // only its own views.
        Utils.executeTask(new GetExamSubjectList());
        Utils.executeTask(new GetWenJuanConfig());
        Utils.executeTask(new GetActiveCode());
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // removeCallbacksAndMessages(null) drops only messages already queued; a Runnable still
        // running can send one later.
        if (mHeadHandler != null) {
            mHeadHandler.removeCallbacksAndMessages(null);
        }
        if (GetWenJuanConfigHandler != null) {
            GetWenJuanConfigHandler.removeCallbacksAndMessages(null);
        }
        if (mCodeHandler != null) {
            mCodeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 订阅
     *
     * @param ziliaoEventBusMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZiLiaoEventBusMsg ziliaoEventBusMsg) {
        if (ziliaoEventBusMsg.getType() == 3) {

        }
    }

    class GetExamSubjectList implements Runnable {
        @Override
        public void run() {
            // getString needs an attached fragment; when detached, run does nothing, no message is
            // sent and the views keep their previous state.
            if (isAdded()) {
                String url = getString(R.string.url_GetExamSubjectList);
                HttpDownload httpd;
                ArrayList<ZiliaoListHeadInfo> headList = null;
                try {
                    httpd = new HttpDownload(url);
                    String result = httpd.getContent();
                    // The head list is filled into a local list on the worker thread; the handler
                    // replaces the shared list on the main thread and then refreshes the adapters.
                    headList = new ArrayList<ZiliaoListHeadInfo>();
                    JSONObject jsb = new JSONObject(result);
                    // optInt returns 0 when MsgCode is missing, so a response without it counts as
                    // a failure.
                    int MsgCode = jsb.optInt("MsgCode");
                    if (MsgCode == 1) {
                        JSONArray jsonArray = jsb.optJSONArray("Data");
                        // If MsgCode is 1 but "Data" is absent, optJSONArray gives null, the loop
                        // throws, and the catch reports FAILED so the handler clears the head list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mJSONObject = jsonArray.getJSONObject(i);
                            ZiliaoListHeadInfo mHeadInfo = new ZiliaoListHeadInfo();
                            mHeadInfo.SubjectId = mJSONObject.optInt("SubjectId");
                            mHeadInfo.SubjectName = mJSONObject.optString("SubjectName");
                            headList.add(mHeadInfo);
                        }
                        mHeadHandler.obtainMessage(SUCCESS, headList).sendToTarget();
                    } else {
                        // headList is an empty non-null list here, so the FAILED case clears the
                        // tabs.
                        mHeadHandler.obtainMessage(FAILED, headList).sendToTarget();
                    }

                } catch (Exception e) {
                    // If HttpDownload or getContent threw, headList is still null and the FAILED
                    // case keeps the current tabs; if JSON parsing threw, headList already exists
                    // and the tabs are cleared.
                    mHeadHandler.obtainMessage(FAILED, headList).sendToTarget();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message codes shared by all three handlers.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Changes only when a slide animation ends: 1 means the button can slide out, 2 means it can
     * slide back in.
     */
    private int flag = 1;//1:出  2:进
    /**
     * False while a slide animation runs, so repeated callbacks from scrolling pages start at most
     * one animation at a time.
     */
    private boolean isAnimEnd = true;
    private Handler mHeadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mZiliaoHeadList.clear();
                    mZiliaoHeadList.addAll((ArrayList<ZiliaoListHeadInfo>) msg.obj);
                    // Notifying the pager while list is empty makes it remove every old page
                    // before the new fragments are added.
                    list.clear();
                    mMyPagerAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mZiliaoHeadList.size(); i++) {
                        ZiliaoListHeadInfo headInfo = mZiliaoHeadList.get(i);
                        // Each page gets its subject id and a listener that drives the floating
                        // questionnaire button.
                        list.add(new ZiliaoListFragment(headInfo.SubjectId, new ZiliaoListFragment.Listener() {
                            @Override
                            public void animOut() {
                                // Example: with ziliaoFlag true, flag 1 and isAnimEnd true, the
                                // out animation starts and isAnimEnd becomes false. Further
                                // animOut calls are ignored until it ends, then flag becomes 2 and
                                // only animIn is accepted.
                                if (ziliaoFlag && flag == 1 && isAnimEnd) {
                                    isAnimEnd = false;
                                    final Animation ac = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_wenjuan_anim_right_out);
                                    ac.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            isAnimEnd = true;
                                            flag = 2;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    ziliao_btn_layout.startAnimation(ac);
                                }
                            }

                            @Override
                            public void animIn() {
                                if (ziliaoFlag && flag == 2 && isAnimEnd) {
                                    isAnimEnd = false;
                                    final Animation ac = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_wenjuan_anim_right_in);
                                    ac.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            isAnimEnd = true;
                                            flag = 1;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    ziliao_btn_layout.startAnimation(ac);
                                }
                            }
                        }));
                    }
                    mZiLiaoListRVAdapter.notifyDataSetChanged();
                    mMyPagerAdapter.notifyDataSetChanged();
                    // Every successful load shows the first subject.
                    mViewPager.setCurrentItem(0);
                    break;
                case FAILED:
                    // obj is null only when the request threw before headList was created; in that
                    // case the existing tabs are kept.
                    if (msg.obj != null) {
                        mZiliaoHeadList.clear();
                        mZiLiaoListRVAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * 刷新
     */
    public void refresh() {
        // ziliaoFlag is cleared and the banner hidden at once, so child pages cannot animate and
        // the banner stays hidden until the new responses arrive.
        Utils.executeTask(new GetExamSubjectList());
        ziliaoFlag = false;
        Utils.executeTask(new GetWenJuanConfig());
        jihuo_layout.setVisibility(View.GONE);
        Utils.executeTask(new GetActiveCode());
    }

    private String ImageUrl;
    private String PageUrl;

    class GetWenJuanConfig implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                String url = getString(R.string.url_GetWenJuanConfig, "1");
                HttpDownload httpd;
                try {
                    httpd = new HttpDownload(url);
                    String result = httpd.getContent();
                    JSONObject jsb = new JSONObject(result);
                    int MsgCode = jsb.optInt("MsgCode");
                    if (MsgCode == 1) {
                        // optString returns "" for a missing key, which the handler treats as no
                        // button.
                        ImageUrl = jsb.optString("ImageUrl");
                        PageUrl = jsb.optString("PageUrl");
                        GetWenJuanConfigHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        GetWenJuanConfigHandler.sendEmptyMessage(FAILED);
                    }

                } catch (Exception e) {
                    GetWenJuanConfigHandler.sendEmptyMessage(FAILED);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decides whether the questionnaire button is shown, using ImageUrl and PageUrl written by
     * GetWenJuanConfig before it sends the message.
     */
    Handler GetWenJuanConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: {
                    // This local flag shadows the animation-state field flag; here it only means
                    // "show the button".
                    boolean flag = false;
                    if (!TextUtils.isEmpty(ImageUrl) && !TextUtils.isEmpty(PageUrl)) {
                        // Compares the server URL with the one saved when the user closed the
                        // button. Example: A was saved; if the server returns A the button stays
                        // hidden, and if it returns B it shows again.
                        String mPageUrl = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId + "ziliao_wenjuan_1", "");
                        if (PageUrl.equals(mPageUrl)) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    }

                    if (flag) {
                        ExamApplication.imageLoader.displayImage(ImageUrl, ziliao_btn, Utils.optionAd);
                        ziliao_btn_layout.setVisibility(View.VISIBLE);
                        ziliao_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(getActivity(), "fankui_ziliaoku_click");
                                Intent intent = new Intent();
                                intent.putExtra("Type", "wenjuan");
                                intent.putExtra("Title", "想要的资料");
                                String url;
                                // Chooses the separator by whether PageUrl already has a query:
                                // "x?a=1" becomes "x?a=1&token=T" and "x" becomes "x?token=T".
                                if (PageUrl.contains("?")) {
                                    url = PageUrl + "&token=" + ExamApplication.Token;
                                } else {
                                    url = PageUrl + "?token=" + ExamApplication.Token;
                                }
                                intent.putExtra("Url", url);
                                intent.setClass(getActivity(), WebviewActivity.class);
                                getActivity().startActivity(intent);
                            }
                        });

                        ziliao_btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saving the current PageUrl for this subjectParentId keeps the
                                // button hidden until the server sends a different URL.
                                MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "ziliao_wenjuan_1", PageUrl);
                                ziliao_btn_layout.setVisibility(View.GONE);
                                ziliaoFlag = false;
                            }
                        });
                        // Slide animations are enabled only while the button is visible.
                        ziliaoFlag = true;
                    } else {
                        ziliao_btn_layout.setVisibility(View.GONE);
                        ziliaoFlag = false;
                    }
                }
                break;
                case FAILED: {
                    ziliao_btn_layout.setVisibility(View.GONE);
                    ziliaoFlag = false;
                }
                break;
            }
        }
    };

    /**
     * Written by GetActiveCode, then read by mCodeHandler and the jihuo_btn click; its default of
     * 0 leads to no dialog.
     */
    private int ActiveCodeStatus;

    class GetActiveCode implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                String url = getString(R.string.url_GetActiveCode, "1");
                HttpDownload httpd;
                try {
                    httpd = new HttpDownload(url);
                    String result = httpd.getContent();
                    JSONObject jsb = new JSONObject(result);
                    int MsgCode = jsb.optInt("MsgCode");
                    if (MsgCode == 1) {
                        // Both fields are set before the message is sent, so the handler reads the
                        // values from this response.
                        ActiveCode = jsb.optString("ActiveCode");
                        ActiveCodeStatus = jsb.optInt("ActiveCodeStatus");
                        mCodeHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mCodeHandler.sendEmptyMessage(FAILED);
                    }

                } catch (Exception e) {
                    mCodeHandler.sendEmptyMessage(FAILED);
                    e.printStackTrace();
                }
            }
        }
    }

    private Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A response sent after onDestroy is still delivered; the fragment has no activity then.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case SUCCESS: {
                    // Statuses 0 and 1 hide the banner and 2 and 4 may show it; any other value
                    // leaves its visibility unchanged.
                    if (ActiveCodeStatus == 1) {
                        jihuo_layout.setVisibility(View.GONE);
                    } else if (ActiveCodeStatus == 0) {
                        jihuo_layout.setVisibility(View.GONE);
                    } else if (ActiveCodeStatus == 2) {
                        setZiliaoLayout();
                    } else if (ActiveCodeStatus == 4) {
                        setZiliaoLayout();
                    }
                }
                break;
                case FAILED: {
                    jihuo_layout.setVisibility(View.GONE);
                }
                break;
            }
        }
    };

    /**
     * Day-level format, so a banner closed on one day can show again on the next.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Shows the activation banner unless it was closed today for the current subjectParentId.
     */
    private void setZiliaoLayout() {
        String time = sdf.format(new Date());
        String timel = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId + "ziliao_jihuo_close", "");
        if (time.equals(timel)) {
            jihuo_layout.setVisibility(View.GONE);
        } else {
            jihuo_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the mini program page path from the current subject, account and area settings and
     * sends a launch request through the WeChat OpenSDK.
     */
    public void MiniProgram() {
        //开始拉起微信小程序
        //准备数据
        String InstitutionAreaId = "0";
        int UserAreaId = 0;
        // When subjectParentId is 432, UserAreaId comes from getProvinceID; when it is 715,
        // InstitutionAreaId comes from getShiYeDWAreID. Otherwise both stay 0 and "0".
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            InstitutionAreaId = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            InstitutionAreaId = ExamApplication.getShiYeDWAreID();
        }
        String APP_ID = null;
        // The third entry of getShareIds() is the app id passed to createWXAPI.
        APP_ID = VersionConfig.getShareIds()[2];
        //IWXAPI是第三方app和微信通信的openApi接口
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        String url = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
        url += "&from=99"; //区分入口
        url += "&ActiveCode=" + ActiveCode; //激活码
        // The token is added only for accounts that are not tourists.
        if (!ExamApplication.getAccountInfo().isTourist) {
            url += "&token=" + ExamApplication.Token;
        }
        url += "&SubjectParentId=" + ExamApplication.subjectParentId; //职业ID
        url += "&SubjectLevel=" + ExamApplication.getSubjectLevel(); //科目级别
        url += "&SubjectId=" + ExamApplication.getSubjectID(); //科目ID
        url += "&SubjectParentName=" + ExamApplication.subjectParentName;//职业名称
        url += "&SubjectName=" + ExamApplication.getExamSubjectName();  //科目名称
        url += "&UserAreaId=" + UserAreaId;  //公务员地区ID，无则为0
        url += "&InstitutionAreaId=" + InstitutionAreaId;   //事业单位选的地区，无则为0
        LogUtil.print("FindNewFragment ", url);
        req.path = url; //拉起的小程序页面的可带参路径
        req.miniprogramType = 0;// 打开正式版小程序
        api.sendReq(req);
    }
}
