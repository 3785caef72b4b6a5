/*
 * Shows study-material subjects as a horizontal tab strip kept in step with a ViewPager of
 * per-subject list fragments, plus two optional overlays: an activation banner and a floating
 * questionnaire button. onCreate builds the views and hands four runnables to Utils.executeTask.
 * Each runnable parses a JSON reply and posts a result code to its own Handler, and that handler
 * updates the views. The strip and the pager share the subject list, the fragment list and
 * mPosition, and setRecyclerViewPosition keeps the two aligned. Scroll callbacks from the
 * fragments slide the questionnaire button out and back in, gated by ziliaoFlag, flag and
 * isAnimEnd, and an EventBus message of type 3 closes the screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZiLiaoListRVAdapter;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.JiHuoBuoZhouDialog;
import com.solvito.newer.tiku.test_fragment.ZiliaoListFragment;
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

public class ZiLiaoActivity extends BaseFragmentActivity {
    private RelativeLayout search_btn;
    /**
     * Filled by GetExamSubjectList and handed by reference to the tab adapter at construction, so
     * entry i here is tab i and also page i of list.
     */
    private ArrayList<ZiliaoListHeadInfo> mZiliaoHeadList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ZiLiaoListRVAdapter mZiLiaoListRVAdapter;
    private ViewPager mViewPager;
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * Last selected index, whether from a tab tap or a page swipe; it is reapplied to the pager
     * once the pages are built.
     */
    private int mPosition = 0;
    /**
     * Pager fragments, one per subject; MyPagerAdapter reads this list directly, so the page count
     * follows its size.
     */
    private ArrayList<Fragment> list = null;

    private RelativeLayout jihuo_layout;
    private TextView jihuo_btn;
    private ImageView ziliao_jihuo_close;
    private RelativeLayout ziliao_btn_layout;
    private ImageView ziliao_btn;
    private ImageView ziliao_btn_close;

    /**
     * True only while the questionnaire button is showing and has not been dismissed; both slide
     * callbacks do nothing while it is false.
     */
    private boolean ziliaoFlag = false;

    /**
     * Day precision lets a banner dismissal last until the formatted date changes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private int flag = 1;//1展开，2收起

    /**
     * False while a slide animation runs, so repeated scroll callbacks cannot restart it; flag
     * only changes when an animation ends, so slide-out starts only from state 1 and slide-in only
     * from state 2.
     */
    private boolean isAnimEnd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ziliao_list);

        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // this finished activity.
        EventBus.getDefault().register(this);

        this.setTitle("万题库" + VersionConfig.getSubjectParentName() + "考点资料");
        this.setHeadLine(8);
        this.getTitleView().setTextColor(Color.parseColor("#333333"));
        this.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        this.getTitleView().setMaxLines(1);
        initView();
        MobclickAgent.onEvent(this, "kaodian_liebiao_baoguang");

        // The four requests do not depend on each other and report through separate handlers, so
        // their results can arrive in any order; the first one sends no reply to the screen.
        Utils.executeTask(new SaveActiveCodeReport());
        Utils.executeTask(new GetExamSubjectList());
        Utils.executeTask(new GetWenJuanConfig());
        Utils.executeTask(new GetActiveCode());
    }

    private void initView() {
        search_btn = (RelativeLayout) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZiLiaoActivity.this, ZiLiaoSearchActivity.class);
                startActivity(intent);
            }
        });

        jihuo_layout = (RelativeLayout) findViewById(R.id.jihuo_layout);
        jihuo_btn = (TextView) findViewById(R.id.jihuo_btn);
        ziliao_jihuo_close = (ImageView) findViewById(R.id.ziliao_jihuo_close);
        jihuo_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statuses 2 and 4 open the dialog, the same statuses for which mCodeHandler
                // may show the banner; before GetActiveCode succeeds the status is 0 and a tap
                // does nothing.
                if (ActiveCodeStatus == 4 || ActiveCodeStatus == 2) {
                    new JiHuoBuoZhouDialog(ZiLiaoActivity.this, new JiHuoBuoZhouDialog.Listener() {
                        @Override
                        public void jihuo() {
                            MiniProgram();
                        }
                    }).show();
                }
            }
        });
        ziliao_jihuo_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jihuo_layout.setVisibility(View.GONE);
                // The date is stored under subjectParentId plus a fixed suffix, so each exam
                // family has its own dismissal; setZiliaoLayout hides the banner while the stored
                // date equals today.
                String today = sdf.format(new Date());
                MySharedPreferences.getMySharedPreferences(ZiLiaoActivity.this).setValue(ExamApplication.subjectParentId + "ziliao_jihuo_close", today);
            }
        });

        ziliao_btn_layout = (RelativeLayout) findViewById(R.id.ziliao_btn_layout);
        ziliao_btn = (ImageView) findViewById(R.id.ziliao_btn);
        ziliao_btn_close = (ImageView) findViewById(R.id.ziliao_btn_close);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        /**
         * HORIZONTAL代表水平方向 VERTICAL代表垂直方向
         * reverseLayout如果为true,数据会逆序显示
         */
        CenterLayoutManager layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The same dp value is converted to pixels and passed for both spacing arguments.
        mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 14.3f)));
        mZiLiaoListRVAdapter = new ZiLiaoListRVAdapter(this, mZiliaoHeadList);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mZiLiaoListRVAdapter);
        mZiLiaoListRVAdapter.setOnItemClickListener(new ZiLiaoListRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view1) {
                // A tap records the index, marks and scrolls the strip, then moves the pager; when
                // the page changes, onPageSelected repeats the same two steps with the same index.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

        list = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to ten pages on each side of the current one alive, so swiping between nearby
        // subjects does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the tab highlight too, so both views always show the
                // same index.
                mPosition = position;
                setRecyclerViewPosition(position);
            }
        });
    }

    /**
     * Marks the tab as current in the adapter, then smooth-scrolls the strip to it; called from
     * both the tab tap and the page change.
     */
    private void setRecyclerViewPosition(int position) {
        mZiLiaoListRVAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending messages so a late SUCCESS cannot rebuild pages after the views are
        // destroyed.
        if (mHeadHandler != null) {
            mHeadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built when the activity is constructed, so handleMessage runs on that thread; it receives
     * SUCCESS or FAILED from the subject-list request.
     */
    private Handler mHeadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Appends one fragment per subject in list order, each with its SubjectId and
                    // slide callbacks; on FAILED nothing is added and the strip and pager stay
                    // empty.
                    for (int i = 0; i < mZiliaoHeadList.size(); i++) {
                        ZiliaoListHeadInfo info = mZiliaoHeadList.get(i);
                        list.add(new ZiliaoListFragment(info.SubjectId, new ZiliaoListFragment.Listener() {
                            @Override
                            public void animOut() {
                                // Slide-out runs only if the button is active, expanded (flag 1)
                                // and no animation is running; flag becomes 2 when it finishes.
                                if (ziliaoFlag && flag == 1 && isAnimEnd) {
                                    isAnimEnd = false;
                                    //收起
                                    Animation animation = AnimationUtils.loadAnimation(ZiLiaoActivity.this, R.anim.daka_wenjuan_anim_right_out);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                                    ziliao_btn_layout.startAnimation(animation);
                                }
                            }

                            @Override
                            public void animIn() {
                                // Mirror of animOut: slide-in needs flag 2 and no running
                                // animation, and sets flag back to 1 when it ends.
                                if (ziliaoFlag && flag == 2 && isAnimEnd) {
                                    isAnimEnd = false;
                                    //展开
                                    Animation animation = AnimationUtils.loadAnimation(ZiLiaoActivity.this, R.anim.daka_wenjuan_anim_right_in);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                                    ziliao_btn_layout.startAnimation(animation);
                                }
                            }
                        }));
                    }
                    // Both adapters are refreshed only after list is complete, then the pager
                    // jumps to mPosition, which is 0 unless a tab was chosen earlier.
                    mZiLiaoListRVAdapter.notifyDataSetChanged();
                    mMyPagerAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(mPosition);
                    break;
                case FAILED:
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Values for msg.what shared by mHeadHandler and GetWenJuanConfigHandler; mCodeHandler uses
     * the literals 1 and 2 with the same meaning.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZiLiaoEventBusMsg event) {
        // Only type 3 closes this screen; any other type is ignored here.
        if (event.getType() == 3) {
            finish();
        }
    }

    /**
     * Fetches the subject list; a MsgCode of 1 means success. optInt and optString give 0 or an
     * empty string for missing fields. A missing Data array makes length() throw, and the catch
     * reports FAILED, as does a parse error partway through, after earlier entries were already
     * added.
     */
    class GetExamSubjectList implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetExamSubjectList);
            try {
                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsb = jsonArray.getJSONObject(i);
                        ZiliaoListHeadInfo info = new ZiliaoListHeadInfo();
                        info.SubjectId = jsb.optInt("SubjectId");
                        info.SubjectName = jsb.optString("SubjectName");
                        mZiliaoHeadList.add(info);
                    }
                    mHeadHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHeadHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHeadHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * getItem is called only for a position whose fragment the manager does not already hold, and
     * it returns the fragment built in mHeadHandler.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Reports through mHeadHandler, so a SUCCESS here runs the same page-building branch as the
     * subject list.
     */
    class EnableActiveCode implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_EnableActiveCode);
            try {
                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    mHeadHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHeadHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHeadHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Written by GetWenJuanConfig before it posts SUCCESS, then read by GetWenJuanConfigHandler
     * and by the button click.
     */
    private String ImageUrl;
    private String PageUrl;

    class GetWenJuanConfig implements Runnable {
        @Override
        public void run() {
            // The argument fills the format placeholder of the URL string resource.
            String url = getString(R.string.url_GetWenJuanConfig, "1");
            try {
                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    ImageUrl = jsonObject.optString("ImageUrl");
                    PageUrl = jsonObject.optString("PageUrl");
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

    Handler GetWenJuanConfigHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Both URLs must be non-empty. If PageUrl matches the one saved when the user
                    // closed the button, it stays hidden; once the server returns a different
                    // PageUrl, the button shows again.
                    if (!TextUtils.isEmpty(ImageUrl) && !TextUtils.isEmpty(PageUrl)) {
                        String url = MySharedPreferences.getMySharedPreferences(ZiLiaoActivity.this).getValue(ExamApplication.subjectParentId + "ziliao_wenjuan_1", "");
                        if (PageUrl.equals(url)) {
                            ziliaoFlag = false;
                            ziliao_btn_layout.setVisibility(View.GONE);
                            return;
                        }
                        ExamApplication.imageLoader.displayImage(ImageUrl, ziliao_btn, Utils.optionAd);
                        ziliao_btn_layout.setVisibility(View.VISIBLE);
                        ziliao_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(ZiLiaoActivity.this, "fankui_ziliaoku_click");
                                Intent intent = new Intent();
                                intent.putExtra("Type", "wenjuan");
                                intent.putExtra("Title", "想要的资料");
                                String url = "";
                                // Token is appended with & when PageUrl already has a query and
                                // with ? otherwise, e.g. a.html?x=1 becomes a.html?x=1&token=T.
                                if (PageUrl.contains("?")) {
                                    url = PageUrl + "&token=" + ExamApplication.Token;
                                } else {
                                    url = PageUrl + "?token=" + ExamApplication.Token;
                                }
                                intent.putExtra("Url", url);
                                intent.setClass(ZiLiaoActivity.this, WebviewActivity.class);
                                startActivity(intent);
                            }
                        });
                        ziliao_btn_close.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ziliao_btn_layout.setVisibility(View.GONE);
                                ziliaoFlag = false;
                                // Saves the dismissed PageUrl per subjectParentId; the check above
                                // compares against this key.
                                MySharedPreferences.getMySharedPreferences(ZiLiaoActivity.this).setValue(ExamApplication.subjectParentId + "ziliao_wenjuan_1", PageUrl);
                            }
                        });
                        // Set only after the button is visible and wired, which enables the slide
                        // animations.
                        ziliaoFlag = true;
                    } else {
                        ziliaoFlag = false;
                        ziliao_btn_layout.setVisibility(View.GONE);
                    }
                    break;
                case FAILED:
                    ziliaoFlag = false;
                    ziliao_btn_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Shows the activation banner unless it was closed today for this exam family.
     */
    private void setZiliaoLayout() {
        String today = sdf.format(new Date());
        String date = MySharedPreferences.getMySharedPreferences(ZiLiaoActivity.this).getValue(ExamApplication.subjectParentId + "ziliao_jihuo_close", "");
        if (today.equals(date)) {
            jihuo_layout.setVisibility(View.GONE);
        } else {
            jihuo_layout.setVisibility(View.VISIBLE);
        }
    }

    private Handler mCodeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Statuses 0 and 1 hide the banner, and 2 and 4 show it unless it was closed
                // today; any other status leaves visibility as the layout set it.
                case 1:
                    if (ActiveCodeStatus == 1) {
                        jihuo_layout.setVisibility(View.GONE);
                    } else if (ActiveCodeStatus == 0) {
                        jihuo_layout.setVisibility(View.GONE);
                    } else if (ActiveCodeStatus == 2) {
                        setZiliaoLayout();
                    } else if (ActiveCodeStatus == 4) {
                        setZiliaoLayout();
                    }
                    break;
                case 2:
                    jihuo_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Stays 0 until GetActiveCode succeeds, so the banner button does nothing before then.
     */
    private int ActiveCodeStatus;
    class GetActiveCode implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetActiveCode, "1");
            try {
                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    // Code and status are assigned before the message is posted, so the handler
                    // and the later dialog see them.
                    ActiveCode = jsonObject.optString("ActiveCode");
                    ActiveCodeStatus = jsonObject.optInt("ActiveCodeStatus");
                    mCodeHandler.sendEmptyMessage(1);
                } else {
                    mCodeHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mCodeHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a report and ignores the reply; failures are only printed, and no handler is told.
     */
    class SaveActiveCodeReport implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_SaveActiveCodeReport, "5");
            try {
                HttpDownload download = new HttpDownload(url);
                download.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent to the mini program as is; the dialog that leads to MiniProgram opens only after
     * GetActiveCode succeeded, so by then this holds the server value.
     */
    private String ActiveCode = "";

    /**
     * Builds a mini-program path from the active code, the login token, subject details and area
     * ids, then asks the WeChat open SDK to open the release build with it.
     */
    public void MiniProgram() {
        int UserAreaId = 0;
        String shiyedanwei = "0";
        // Area ids depend on the exam family: 432 sends the province id with institution "0", 715
        // sends area 0 with the institution area id, and any other family sends 0 and "0".
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        // Uses the third entry of the configured share ids as the app id for the SDK.
        String APP_ID = VersionConfig.getShareIds()[2];
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_USER_NAME";// 官方的小程序原始id
        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
        path += "&from=99";
        path += "&ActiveCode=" + ActiveCode;
        // Tourist accounts get no token parameter.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path += "&token=" + ExamApplication.Token;
        }

        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();

        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;

        // keep the login token out of the log
        String logPath = path;
        // The empty check matters because String.replace with an empty target would insert the
        // mask between every character.
        if (!TextUtils.isEmpty(ExamApplication.Token)) {
            logPath = path.replace(ExamApplication.Token, "***");
        }
        LogUtil.print("FindNewFragment ", logPath);

        // The request carries the full path with the real token; only the logged copy is masked.
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
