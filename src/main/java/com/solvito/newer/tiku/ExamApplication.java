/*
 * Holds the process-wide state of the exam app: many public static fields that screens read and
 * write directly, plus static helpers that wrap MySharedPreferences keys so values survive
 * restarts. onCreate runs once per process and sets up crash handling, FileDownloader, the emoji
 * table, the image loader, the VodSite player and a background sensitive-word load. It also
 * assigns the static instance that every preference helper passes to MySharedPreferences. Account
 * details, the subject id and the exam name are cached in memory on first read and written back
 * only by the matching ...Cach methods. Open purchase and push dialogs are tracked newest-first in
 * mDialogLists, which addDialog, finishDialog and removeDialog keep in step.
 */
package com.solvito.newer.tiku;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import com.solvito.newer.tiku.bean.ChapterShiTingInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.VipToastInfo;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.group_book.bean.Group;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialog;
import com.solvito.newer.tiku.test_activity.PlayerLiveMoKaoDialogFull;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.GWTUnlockDialog2;
import com.solvito.newer.tiku.tools.KaoBaUnlockDialog1;
import com.solvito.newer.tiku.tools.KaoBaUnlockDialog2;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog1;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog2;
import com.solvito.newer.tiku.tools.ZZCAddWeiXinDialog1;
import com.solvito.newer.tiku.tools.ZZCUnlockDialog2;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.info.SubjectDateInfo;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.AddWeixinPushActivity;
import com.solvito.tiku.live.vod.AddWeixinPushActivityFull;
import com.solvito.tiku.live.vod.GenseePushActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveCourseDetailDialogFull;
import com.solvito.tiku.live.vod.LiveCourseExercise2DetailDialog;
import com.solvito.tiku.live.vod.LiveCourseExercise2DetailDialogFull;
import com.solvito.tiku.live.vod.LiveCourseExerciseDetailDialog;
import com.solvito.tiku.live.vod.LiveMultPurchasesDialog;
import com.solvito.tiku.live.vod.LiveMultPurchasesDialogFull;
import com.solvito.tiku.live.vod.RealCouponReceiveDialog;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.util.EmojiCreate;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.SensitivewordFilter;
import com.solvito.tiku.util.Utils;
import com.gensee.common.PlayerEnv;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vod.VodSite;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Almost all state here is static, so any screen can reach it without a reference. The few
 * instance members (the coupon page flag and id) are reached through getInstance().
 */
public class ExamApplication extends Application
{
    public static final String BAIDU_WALLET_CHANNEL_NO = "wantiku";
    public static final String permission = "com.solvito.custom.permission";
    public static int drmServerPort = 0;
    public static final String TAG = ExamApplication.class.getSimpleName();
    /**
     * Null until onCreate assigns it. Every static preference helper below passes this value to
     * MySharedPreferences, so those helpers only get a real Context once onCreate has run.
     */
    private static ExamApplication instance;
    public static String currentExamName;
    public static int currentClassType = -1;// 当前选择的是课程类型 导航里要用的，避免有时切到别的课程和类型就乱了
    public static String PicUrl; // 主页Tab上面的图片
    public static String UserName; // 登录用户名 ， 做直播答疑用户名 可以从这个里 取
    public static List<SubjectDateInfo> mSubjectDateInfos;
    /**
     * Created eagerly at class load, so it is never null. It is shared by reference, and any
     * caller that adds or clears entries changes it for every other reader.
     */
    public static ArrayList<LogParameter> maList = new ArrayList<>();// 缓存的答题记录
    // 这个变量当前记录应该在前台还是在后台
    public static boolean UserInPlay = false;
    public static boolean RapePushLive = false;// 用户不在直播的地方 但是在推送来的时候要跳转为直播用
    public static boolean currentNetState = true;
    /**
     * An instance field, unlike most state here, so it is read and written through getInstance()
     * and starts false for each process.
     */
    private boolean openCouponPage = false; // APP当前打开的页面是否是优惠券的界面
    public static boolean RapeXiaoNeng = false;
    public static boolean ZhiBoXiaoNeng = false;
    /**
     * -1 means no coupon activity has been recorded yet. It holds only what setCouponActivityId
     * last stored and is never persisted.
     */
    private int couponActivityId = -1;
    public static int isShowZiLiaoTab = 3;
    /**
     * 校园V网控制字段2：1免费领取资料，2：不允许领取资料，3：根据vip用户状态来
     */
    public static int ReceiveFreeDocumentType = 0;
    public static int VideoLocation = 1; // 类型编号 1 CC_VIDEO ，2 委培ASCII_ASP
    public static int isShowDaka = 0;// 配置是否显示打卡功能 0显示，1不显示
    public static int ContainsVideoParsing = 0;
    public static int NonMemberVideoOpen = 0;// 非会员是否开放会员课程
    public static int ziliao_temp_rank = 0; // 资料库等国直播接口抽取 本期全员开放字段
    public static int AnalysisVideo = 1;// 类型编号 1 default 不开放解析 2，标识会员用户开放解析 ，3,显示开关不受会员影响全用户开放解析
    public static int subjectNum = 1; // 科目数量 默认1
    public static ArrayList<DaKaNewInfo> DakaLists = new ArrayList<>();
    public static int mSignNum = 0;// 每日签到 总计多少次
    public static int daka_Number = 0; // 统计每天打卡次数
    public static int mContinuesDays = 0; // 统计每天打卡连续天数
    /**
     * 判断是否开放资料库
     */
    public static boolean hasZiliao = false;
    public static boolean isLive = false;
    /**
     * tg2Activity 要显示的试卷id
     */
    public static int tg2PaperId = 0;
    /**
     * 团队id
     */
    public static int groupInfoId = -1;

    /**
     * 团队实体类
     */
    public static Group group = null;

    public static boolean hasGroup = false;// 是否开通小组模式

    /**
     * 是不是屏蔽版，是新模式下是否显示分享，签到等按钮的判断
     */
    public static boolean isMaskVersion = true;

    /**
     * 尖端vip用户剩余时长
     */
    public static long member_countDown = 0;

    /**
     * 统计次数 ,滚回用户第一次进app
     */
    public static int TotalJoin;

    /**
     * 当天第一次进app
     */
    public static boolean FinishedToday;
    public static boolean IsFinished;
    public static boolean IsJoin;
    public static String Json_TG;
    public static String ImgUrlXiaoNeng = "";

    /**
     * 客户端是否有更新，防止切页面时刷新网络
     */
    public static boolean isUpdate = false;

    /**
     * cc课程，0：点播，1：录播；yy课程，0：下载，1：生放；gensee课程，0：下载，1：生放
     */
    public static int isSingle = -1;

    /**
     * 首页tab位置标识，0：直播课，1：视频学习，2：题库，3：图书课，4：我的
     */
    public static int SelectTab = -1;

    /**
     * 下单类型(服务类型：1章节/2继续教育/3会员服务/4体验会员/5,多科联报)
     */
    public static int sourceType = 1;

    /**
     * 设备唯一标识
     */
    public static String Token = "";

    /**
     * This is the same singleton that initImageLoader configures in onCreate. Display calls made
     * through it before that configuration runs are not served with this app's cache settings.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Null means the account has not been loaded yet. getAccountInfo fills it from preferences on
     * first use, and setAccountInfo can replace it or reset it to null.
     */
    private static AccountInfo accountInfo = null;

    /**
     * Stays null until onCreate builds the list. finishActivitys checks for null, so calling it
     * earlier does nothing.
     */
    public static List<Activity> mActivityList = null;
    /**
     * Kept newest-first, because addDialog inserts at index 0. finishDialog and removeDialog
     * iterate it without a null check, so they need onCreate to have created it.
     */
    public static ArrayList<DialogActivityInfo> mDialogLists = null;

    public static int shengYuTiShu = -1;
    public static int oldShengYuTiShu = -1;

    public static List<TreeElementInfo> treeElementChapter = null;

    /** 树形结构(题库开关打开时应用) **/
    public static List<TreeElementInfo> treeElementList = null;

    /** 当前选择的ID (题库开关打开时应用) **/
    public static int currentId = -1;

    /** 树形结构(题库开关关闭时应用) **/
    public static List<TreeElementInfo> treeElementList0 = null;

    /** 当前选择的ID (题库开关关闭时应用) **/
    public static int currentId0 = -1;

    /** 指定跳到某一页 **/
    public static int tag = -1;

    public static Intent intent = null;

    /**
     * 节点的分析字段
     */
    public static boolean isAnalysis = false;
    public static boolean buyState = false;
    // 节点开始位置标识
    public static String startTag = "";
    // 节点购买类型标识
    public static String buyTypeId = "";
    // 购买课程父节点
    public static int subjectParentId = 0;
    // 以前购买的课程的考试名称
    public static String presubjectParentName = "";
    // 购买的课程的考试名称
    public static String subjectParentName = "";

    /**
     * listAlarm and listLaterAlarm are null until onCreate creates empty lists for them.
     */
    public static List<TimerAlarm> listAlarm = null;
    public static List<TimerAlarm> listLaterAlarm = null;
    public static TimerAlarm mTalarm = null;

    public static boolean isMakeupMock = false;

    public static boolean HomeKeyState = false;

    /** 优先下载对象 **/
    public static DownloadInfo priVadioDownloadInfo = null;
    public static DownloadInfo priHandoutDownloadInfo = null;

    public static boolean bActivityIsAction = true;

    public static boolean JHomeLive = false;
    public static boolean JSelectLive = false;
    // 当前主题说明:0:默认主题（即带有个到个人中心的主题），1：客户定制主题（即不带导航栏的主题）
    public static int currentTheme = 0;

    public static int positionChapter = 0;
    public static boolean bShowFirst = false;
    public static boolean bShowChapter = false;
    public static boolean bShowLive = false;
    public static String ProvinceName;
    public static int ContinuesDays;
    public static String mLuckyUrl;
    public static String LuckyWrokName;
    public static int RankNum = 0;
    public static boolean isMingTianAvilible = false;
    public static Context RegistUserInfoActivity;
    public static Context LoginPhoneActivity;
    public static VipPrivilegeRes VipPrivilege;
    public static boolean hasSpecial;
    public static String VIP_CourserName = "";
    public static String VIP_CourserId = "";
    public static int TodayJoin;
    public static Bitmap js_bitmap;
    public static int examidchapter;
    public static int examidchapter1;
    public static Activity payChoiceActivity;

    public static UnlockDialog1 unlockDialog1;
    public static UnlockDialog2 unlockDialog2;
    public static UnlockPastExamDialog1 unlockPastExamDialog1;
    public static UnlockPastExamDialog2 unlockPastExamDialog2;
    public static GWTUnlockDialog2 gwtUnlockDialog2;
    public static KaoBaUnlockDialog1 kaobaUnlockDialog1;
    public static KaoBaUnlockDialog2 kaobaUnlockDialog2;
    public static ZZCAddWeiXinDialog1 zccUnlockDialog1;
    public static ZZCUnlockDialog2 zccUnlockDialog2;

    public static boolean goRefreshVedio = false; // 视频课程：锁定刷新课程列表

    public static boolean goRefreshCCVedio = false; // CC课程/YY课程

    public static boolean goRefreshCCLianxi = false; // CC课练习刷新

    public static boolean goRefreshSyncExercise = false;// 刷新同步习题

    public static boolean goRefreshZhangJieExercise = false;// 刷新章节习题

    public static boolean goRefreshHandout = false;// 刷新资料

    public static boolean goRefreshSyncBook = false;// 刷新精讲课

    public static boolean goRefreshWanengExercise = false;// 刷新万能习题

    public static boolean goRefreshWanNengSwitchSubject1 = false; // 刷新CC课练习专业课和公共课

    public static boolean goRefreshWanNengSwitchSubject2 = false; // 刷新CC课练习题库第二科目

    public static boolean goRefreshWanNengSwitchSubject3 = false; // 刷新CC课练习资料第二科目

    public static boolean goRefreshPredictScore = false;// 刷新预测高考分数按钮

    public static VipUserStatus vipUserStatus;
    public static VipToastInfo mVipToastInfo;

    // 期数
    public static int TotalDays;

    public static int SubjectLevel = 0;

    public static int YuanbaoNumber = 0;

    public static boolean IsOldPeople = false;
    public static boolean IsShiTing = false;
    public static ChapterShiTingInfo mChapterShiTingInfo = new ChapterShiTingInfo();
    public static List<VipPriceInfo> mPriceInfoList = new ArrayList<>();
    /** 一声音播放插件* */
    public static MediaPlayer mediaPlayer = null;
    /** 消息震动* */
    public static Vibrator mVibrator = null;

    // 统计 针对 某次通告跳转
    public static int StatisticRunnable_NoticeId;
    public static String TeacherId = "";
    // 统计 针对 本地和推送 跳转
    public static int StatisticRunnable_SourceType;
    public static int StatisticRunnable_Channel;

    // 跳转标识 0、新闻公告 1、系统公告 2、我的消息 3、答疑 4、直播课 5、收藏 6、测评
    public static int CourseType = 70;

    /**
     * 0 doubles as "not loaded yet". getSubjectID re-reads the subject_id preference whenever this
     * is 0, so a real id of 0 is never cached.
     */
    private static int subjectId = 0;
    public static String couserID = "0";
    public static List<String> mEmoticons = new ArrayList<>();
    public static Map<String, Integer> mEmoticonsId = new HashMap<>();

    public static boolean HadEntry = false;
    public static boolean HadSubmitPager = false;
    /**
     * Besides naming the current exam, this value becomes part of the preference key used by
     * setMokaoBaoMingTip and getMokaoBaoMingTip.
     */
    public static int ExamFightID = -1;
    public static int ExamFightIDMakeUpBK = -1;// 为补卡特殊处理 即在考试界面用真正的考试id，在补卡时用此id
    /**
     * Null means "not loaded". getExamName fills it from the isSlectExam preference on first read.
     */
    public static String mExamName = null;
    // 模考红包
    public static boolean IsInMokaoConutDown = false;
    public static boolean IsInMoKaoPaper = false;

    public static long mUnlockTime = 0;
    public static boolean mUnlockPay = false;
    public static long mgwtUnlockTime = 0;
    public static boolean mgwtUnlockPay = false;
    public static long mKaoBaUnlockTime = 0;
    public static boolean mKaobaUnlockPay = false;
    public static long mZZCUnlockTime = 0;
    public static boolean mZZCUnlockPay = false;
    public static long wanwenTime = 0;
    public static String ZZC_PeriodNumber = "";
    public static String ZZC_Diffgree = "";
    public static String ZZC_Banner = "";
    public static int IsLock = 1;// 1 default 锁住; 3,解锁
    /**
     * reportTime 上报一次 studyTime自增+30
     */
    public static long reportTime = 0;
    public static long studyTime = 0;

    /** 解锁过期真题或模拟 **/
    public static long mUnlockPastExamTime = 0;
    public static long dakaTime1 = 0;
    public static long dakaTime2 = 0;
    public static boolean mUnlockPastExamPay = false;
    public static int IsPastExamLock = 1;// 1 default 锁住; 3,解锁

    public static String sMingtianToken = ""; // login token
    public static String sMingtianUrl = ""; // 跳转url
    public static String sMingdomain = ".partner.example"; // 域名
    public static int expire_time = 0; // token过期时间

    /*** 问卷统计是否填写 ****/
    public static boolean mSurveyFlag = false;

    /**
     * These two base URLs are only fallbacks. onCreate first replaces them with the last values
     * stored in preferences, and GetUrlRunnable later overwrites them with freshly downloaded
     * values.
     */
    public static String url_api566 = "http://api.exam.example";
    public static String url_weixin566 = "http://weixin.exam.example";
    /** 是否下单成功 , 0,default未下单; 1 ,下单并支付成功;2, 下单成功 （不管是否支付成功） **/
    public static int isOrderSuccess = 0;
    /**  当前考试模拟考试是否已经报名 **/
    public static boolean isMokaoRegistrationSuccess = false ;
    // 看过一次会显示true 否则永远false
    public static boolean isHadGoMokao = false;
    public static boolean mIsChecked = false;// 防抖动标识
    public static StudyInfo mStudyInfo = new StudyInfo();
    // 微动画功能开关
    public static boolean AnimeStatus = false;
    public static HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();

    public static String QRCode = "";
    // 快讯配置信息 Key_UpdateTime#KeyZiXunUpdateTime#
    // 和 "Key_UpdateStatus#KeyZiXunStatus#"
    public static String FastNewsConfig = "";
    // 真题开关
    public static boolean zhenti_is_open = false;
    //是卷子就开启，不是卷子就关闭
    public static boolean isKaijuanBtnOpen = true;
    public static boolean isBijuanBtnOpen = true;
    public static int ExamDateRemind = 0;

    public static String chapterInfoVideoId = "CEB075DA3749E30C9C33DC5901307461";

    // 同关按钮
    public static boolean hasTongGuanBtn = false;

    /**
     * The coupon page flag lives only in memory on the single Application instance and resets to
     * false on each process start.
     */
    public boolean isOpenCouponPage() {
        return openCouponPage;
    }

    public void setOpenCouponPage(boolean openCouponPage) {
        this.openCouponPage = openCouponPage;
    }

    public int getCouponActivityId() {
        return couponActivityId;
    }

    public void setCouponActivityId(int couponActivityId) {
        this.couponActivityId = couponActivityId;
    }

    /** Application实例启动时初始化instance对象 **/
    public static synchronized ExamApplication getInstance() {
        // Returns null if called before onCreate has assigned instance.
        return instance;
    }

    /**
     * MultiDex.install has to run here, before onCreate and before any class from a secondary dex
     * file is loaded. Otherwise classes outside the main dex fail to load on platforms without
     * native multidex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * The startup order matters. instance must be assigned before getSubjectLevel runs, because
     * that and every other static preference helper read through instance. The stored base URLs
     * are applied before the refresh task is queued, so the fetched values overwrite them and not
     * the reverse.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // 初始化崩溃捕获功能
        CrashHandler crashHandler=CrashHandler.getInstance();
        // Crash handling is set up first. The FileDownloader setup that follows gives every
        // download connection a 15 000 ms connect timeout and a 15 000 ms read timeout, and it is
        // committed here so the downloader is configured before any screen queues a download.
        crashHandler.init(this);
        /** 初始化下载模块 */
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(
                        new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15_000) // set connection timeout.
                                .readTimeout(15_000) // set read timeout.
                )).commit();

        // 初始化混排表情
        EmojiCreate.initEmoji();

        // From this point the static helpers below have a Context. Calls placed earlier in
        // onCreate use this directly and do not depend on instance.
        instance = this;

        // Both tracking lists start empty on each process start, so activities and dialogs from an
        // earlier process are never listed.
        mActivityList = new ArrayList<Activity>();
        mDialogLists = new ArrayList<DialogActivityInfo>();
        // 初始化图片
        initImageLoader(getApplicationContext());

        listAlarm = new ArrayList<TimerAlarm>();
        listLaterAlarm = new ArrayList<TimerAlarm>();

        // 将主题标识保存在Application中，方便全局调用
        currentTheme = MySharedPreferences.getMySharedPreferences(this)
                .getIntValue("theme", 0);// 0里的数值是默认状态的主题

        // mVibrator is taken from the system service here, and initVodSite then registers the
        // player SDK. LiveDownloadService starts only if that initialisation reports success.
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        initVodSite();

        // Tourist usage counters are restored from preferences, with 0 when no count has been
        // stored, so limits tracked by TouristManager carry over between launches.
        TouristManager.mExerciseNum = MySharedPreferences
                .getMySharedPreferences(this)
                .getIntValue("mExerciseNum", 0);
        TouristManager.mVideoNum = MySharedPreferences
                .getMySharedPreferences(this)
                .getIntValue("mVideoNum", 0);
        TouristManager.mLectureNum = MySharedPreferences
                .getMySharedPreferences(this)
                .getIntValue("mLectureNum", 0);
        TouristManager.mLiveNum = MySharedPreferences
                .getMySharedPreferences(this)
                .getIntValue("mLiveNum", 0);

        // Reads SubjectLevel through instance, so this line must stay after instance is assigned.
        SubjectLevel = getSubjectLevel();

        /**
         * 这里是启动一个线程初始化敏感词库
         */
        new Thread(){
            @Override
            public void run() {
                // Loading the word list runs on its own thread, so reading the asset file does not
                // hold up onCreate.
                SensitivewordFilter.getInstance().addSensitiveWordsAssetsPath(SENSITIVE_ASSET_PATH);
                SensitivewordFilter.getInstance().initWords();
            }
        }.start();

        // Starts as an empty list, so readers never see null after startup.
        mSubjectDateInfos = new ArrayList<>();

        // Runs on every launch. It compares the stored version code with the installed one and
        // resets the praise counters only when the installed version is higher.
        checkVersionCode();

        // 初始化字段
        url_api566 = MySharedPreferences.getMySharedPreferences(this)
                .getValue("url_api566", "http://api.exam.example");
        url_weixin566 = MySharedPreferences.getMySharedPreferences(this)
                .getValue("url_weixin566", "http://weixin.exam.example");
        // GetUrlRunnable is handed to Utils.executeTask. When it succeeds, it replaces the
        // preference values just applied.
        Utils.executeTask(new GetUrlRunnable());
    }

    /**
     * Keeps the reward prompt counters scoped to one installed version by storing the last version
     * seen under Check_VersionCode.
     */
    private void checkVersionCode() {
        // 初始化时，检测版本号，更新时，重置激励规则
        int preVersionCode = MySharedPreferences.getMySharedPreferences(this)
                .getIntValue("Check_VersionCode", 0);
        int currentVersionCode = Utils.getVersionNumber(this);
        // For example, on a first install the stored value defaults to 0, so an installed version
        // 120 resets the counters and stores 120. The next launch compares 120 with 120 and
        // changes nothing. A downgrade to a lower number also leaves the counters alone.
        if (currentVersionCode > preVersionCode) {
            MySharedPreferences.getMySharedPreferences(this).setIntValue("mWatchVideoFrequency", 0);
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("mIsWatchVideoPraiseShow", false);
            MySharedPreferences.getMySharedPreferences(this).setIntValue("mLessonFrequency", 0);
            MySharedPreferences.getMySharedPreferences(this).setbooleanValue("mIsLessonPraiseShow", false);
            // The version is stored last, after the four resets.
            MySharedPreferences.getMySharedPreferences(this).setIntValue("Check_VersionCode", currentVersionCode);
        }

    }

    /*** 初始化视频服务 **/
    private void initVodSite() {
        // The proxy hands back the port and IP unchanged, so the player connects directly to the
        // address it was given.
        VodSite.setTcpProxy(new PlayerEnv.IProxy() {

            @Override
            public int getProxyPort(int port) {
                return port;
            }

            @Override
            public String getProxyIP(String dip) {

                return dip;
            }
        });
        // Initialisation reports back through OnTaskRet. Only a true ret starts the download
        // service; a failure is ignored and leaves the service stopped.
        VodSite.init(this, new OnTaskRet() {

            @Override
            public void onTaskRet(boolean ret, int iret, String desc) {
                if (ret) {
                    vodDownInit();
                }
            }
        });
    }

    /**
     * Starts LiveDownloadService with an explicit Intent. It is called only from the successful
     * VodSite init callback.
     */
    protected void vodDownInit() {
        Intent service = new Intent(this, LiveDownloadService.class);
        startService(service);
    }

    /**
     * Calls finish on every tracked activity but does not remove them from mActivityList, so the
     * entries stay until whoever added them takes them out.
     */
    public static void finishActivitys() {
        if (mActivityList != null) {
            for (int i = 0; i < mActivityList.size(); i++) {
                mActivityList.get(i).finish();
            }
        }
    }

    /**
     * Looks up the first entry whose key equals the given string. If that entry is the newest one
     * (index 0), the dialog is kept and refreshed, and the method returns true. If it is an older
     * entry, it is removed and its activity is finished, and the method returns false. When no key
     * matches, nothing changes and false is returned. isFull picks the full-screen class for the
     * types that have one.
     */
    public static boolean finishDialog(String string, boolean isFull) {
        boolean isShowLast = false;
        for (int i = 0; i < mDialogLists.size(); i++) {
            if (string.equals(mDialogLists.get(i).key)) {
                // Index 0 is the dialog added most recently by addDialog. With keys [B, A] after
                // adding A and then B, finishDialog("B", …) refreshes B and returns true, while
                // finishDialog("A", …) finishes A and leaves [B].
                if (i == 0) {
                    isShowLast = true;
                    // The checks are ordered from the most specific text down. "批量购买VIP课" also
                    // contains "购买VIP课", so if the batch check came later, batch dialogs would be
                    // cast to the course-detail class. The cast in each branch assumes that the
                    // activity stored under such a key really is that class.
                    if (string.contains("批量购买VIP课")) {
                        if (isFull)
                            ((LiveMultPurchasesDialogFull) mDialogLists.get(i).activity).refresh();
                        else
                            ((LiveMultPurchasesDialog) mDialogLists.get(i).activity).refresh();
                    }else if(string.contains("购买VIP课")||string.contains("购买直播课")) {
                        if(isFull)
                            ((LiveCourseDetailDialogFull) mDialogLists.get(i).activity).refresh();
                        else
                            ((LiveCourseDetailDialog) mDialogLists.get(i).activity).refresh();
                    }else if(string.contains("微信公众号")||string.contains("加入QQ群")||string.contains("下载App")) {
                        if(isFull)
                            ((GenseePushActivity) mDialogLists.get(i).activity).refresh();
                        else
                            ((GenseePushActivity) mDialogLists.get(i).activity).refresh();
                    } else if (string.contains("微信群")) {
                        if (isFull)
                            ((AddWeixinPushActivityFull) mDialogLists.get(i).activity).refresh();
                        else
                            ((AddWeixinPushActivity) mDialogLists.get(i).activity).refresh();
                    } else if (string.contains("购买讲义")||string.contains("购买章节课")
                            ||string.contains("购买高频考点")
                            ||string.contains("购买高频错题")
                            ||string.contains("购买教材同步")) {
                        ((LiveCourseExerciseDetailDialog) mDialogLists.get(i).activity).refresh();
                    }
                    else if (string.contains("购买阅后即焚")||string.contains("购买全真模考")
                            ||string.contains("购买提分密卷")||string.contains("购买精华3套卷")) {
                        if (isFull)
                            ((LiveCourseExercise2DetailDialogFull) mDialogLists.get(i).activity).refresh();
                        else
                            ((LiveCourseExercise2DetailDialog) mDialogLists.get(i).activity).refresh();
                    } else if (string.contains("模考报名")) {
                        if (isFull)
                            ((PlayerLiveMoKaoDialogFull) mDialogLists.get(i).activity).refresh();
                        else
                            ((PlayerLiveMoKaoDialog) mDialogLists.get(i).activity).refresh();
                    } else if (string.contains("领取优惠券")) {
                        ((RealCouponReceiveDialog) mDialogLists.get(i).activity).refresh();
                    }
                } else {
                    // remove returns the removed DialogActivityInfo, so one statement both drops
                    // the entry and finishes its activity.
                    mDialogLists.remove(i).activity.finish();
                }
                // Only the first entry with a matching key is handled, even if the same key was
                // added more than once.
                break;
            }
        }
        return isShowLast;
    }

    // 按key移除弹窗记录
    public static void removeDialog(String key) {
        // A null key is ignored instead of failing on equals.
        if (key == null)
            return;
        for (int i = 0; i < mDialogLists.size(); i++) {
            // Only the list entry is removed; the dialog activity itself is not finished here.
            // Only the first match is removed.
            if (key.equals(mDialogLists.get(i).key)) {
                mDialogLists.remove(i);
                break;
            }
        }
    }

    /**
     * Inserting at the front keeps the newest dialog at index 0, which is what finishDialog relies
     * on. The call is silently ignored before onCreate creates the list.
     */
    public static void addDialog(DialogActivityInfo activity) {
        if (mDialogLists != null) {
            mDialogLists.add(0, activity);
        }

    }

    /**
     * Configures the global ImageLoader singleton with five loading threads, MD5-named files in a
     * disc cache with no size limit, and a single in-memory size per image. Memory entries are
     * decoded to at most 720x1280. LIFO order serves the most recently requested images first,
     * which suits scrolling lists.
     */
    public static void initImageLoader(Context context)
    {

        // The cache directory is created under the app's own cache location with the relative path
        // imageloader/Cache.
        File diskCache = StorageUtils.getOwnCacheDirectory(context,
                "imageloader/Cache"); // 获取到缓存的目录地址

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(8)
                .threadPoolSize(5)
                // 线程池内加载的数量
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(diskCache)) // 自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(720, 1280).build();

        // Applies the configuration to the same singleton that the static imageLoader field refers
        // to.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Updates the in-memory Token and the stored copy together.
     */
    public static void setToken(String param)
    {
        Token = param;
        MySharedPreferences.getMySharedPreferences(instance).setValue("Token",
                Token);
    }

    /**
     * Always reads the stored copy, not the Token field, and returns an empty string when nothing
     * has been saved.
     */
    public static String getToken()
    {
        return MySharedPreferences.getMySharedPreferences(instance).getValue("Token",
                "");
    }

    public static void setMobileContext(String param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("MobileContext",
                param);
    }

    public static String getMobileContext()
    {
        String param = "";
        param = MySharedPreferences.getMySharedPreferences(instance).getValue("MobileContext",
                "");
        return param;
    }

    public static void setPortrait(String param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("Portrait",
                param);
    }

    public static String getPortrait()
    {
        String param = MySharedPreferences.getMySharedPreferences(instance).getValue("Portrait",
                "");

        return param;
    }

    public static void setRegMobile(String param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("RegMobile",
                param);
    }

    public static String getRegMobile()
    {
        String param = "";
        param = MySharedPreferences.getMySharedPreferences(instance).getValue("RegMobile",
                "");
        return param;
    }

    /**
     * The logged-in flag is stored under the key PhoneLogin, and getLogined returns false until it
     * has been set.
     */
    public static void setLogined(boolean param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("PhoneLogin",
                param);
    }

    public static boolean getLogined()
    {
        return MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("PhoneLogin", false);
    }

    public static void setTutorial(boolean param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("Tutorial_new", param);
    }

    /**
     * Defaults to true, so the tutorial counts as pending until setTutorial(false) is stored.
     */
    public static boolean getTutorial()
    {
        return MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("Tutorial_new", true);
    }

    public static void setCityID(int param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("CityID",
                param);
    }

    public static void setCityName(String param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("CityName",
                param);
    }

    /**
     * The plain ProvinceID/Province keys and the _guy variants further down are separate entries,
     * so writing one pair never changes the other.
     */
    public static void setProvinceID(int param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("ProvinceID",
                param);
    }

    public static void setProvince(String param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("Province",
                param);
    }

    public static String getProvince()
    {
        String param = "";
        param = MySharedPreferences.getMySharedPreferences(instance).getValue("Province",
                "");
        return param;
    }

    /**
     * Returns 0 when no province id has been stored.
     */
    public static int getProvinceID()
    {
        int param = 0;
        param = MySharedPreferences.getMySharedPreferences(instance).getIntValue("ProvinceID",
                0);
        return param;
    }

    public static void setProvinceID_guy(int param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("ProvinceID_guy",
                param);
    }

    public static void setProvince_guy(String param)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("Province_guy",
                param);
    }

    public static String getProvince_guy()
    {
        String param = "";
        param = MySharedPreferences.getMySharedPreferences(instance).getValue("Province_guy",
                "");
        return param;
    }

    public static int getProvinceID_guy()
    {
        int param = 0;
        param = MySharedPreferences.getMySharedPreferences(instance).getIntValue("ProvinceID_guy",
                0);
        return param;
    }

    public static String getCityName()
    {

        String param = "";
        param = MySharedPreferences.getMySharedPreferences(instance).getValue("CityName",
                "");
        return param;
    }

    public static int getCityID()
    {
        int param = 0;
        param = MySharedPreferences.getMySharedPreferences(instance).getIntValue("CityID",
                0);
        return param;
    }

    /**
     * Returns 0 when no level has been stored. onCreate copies this value into the static
     * SubjectLevel field at startup.
     */
    public static int getSubjectLevel() {
        int param = 0;
        param = MySharedPreferences.getMySharedPreferences(instance).getIntValue("SubjectLevel", 0);// 默认为0
        return param;
    }

    /**
     * Writes the preference and returns whatever setIntValue returns. It does not update the
     * static SubjectLevel field, so callers that want both must set that field themselves.
     */
    public static int setSubjectLevel(int value) {
        int param = 0;
        param = MySharedPreferences.getMySharedPreferences(instance).setIntValue("SubjectLevel", value);
        return param;
    }

    public static void setPhoneAreaContent(String downloadContent)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("PhoneAreaContent",
                downloadContent);
    }

    public static String getPhoneAreaContent()
    {
        String value = "";
        value = MySharedPreferences.getMySharedPreferences(instance).getValue("PhoneAreaContent",
                "");
        return value;
    }

    public static void settAlarm(TimerAlarm alarm)
    {
        mTalarm = alarm;
    }

    public static TimerAlarm getTimerAlarm()
    {
        return mTalarm;
    }

    public static void setHomeKey(boolean key)
    {
        HomeKeyState = key;
    }

    /**
     * Reads the same notify_number key that setAccountInfoCach writes. It therefore reflects the
     * last saved account, not any unsaved change to the cached AccountInfo.
     */
    public static int getNOtifyNumber()
    {
        int value = MySharedPreferences.getMySharedPreferences(instance).getIntValue("notify_number", 0);
        return value;
    }

    public static void setExamAreaId(int areaId)
    {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("AreaID", areaId);
    }

    public static int getExamAreaId()
    {
        int value = MySharedPreferences.getMySharedPreferences(instance).getIntValue("AreaID", 0);
        return value;
    }

    public static void setMergerExamName(String MergerName)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("MergerExamName",
                MergerName);
    }

    public static String getMergerExamName()
    {
        String MergerName = MySharedPreferences.getMySharedPreferences(instance).getValue(
                "MergerExamName", "");
        return MergerName;
    }

    /**
     * In a non-merged build the argument is ignored and the name comes from the app package with
     * the prefix removed; for example com.solvito.newer.tiku becomes newer.tiku. The result is set
     * on VersionConfig and also stored so getPageName can return it later.
     */
    public static void initPageName(String pageName)
    {
        if (!VersionConfig.getMergeState(instance))// 非合并版本时，包名取自应用包名
        {
            pageName = instance.getPackageName().replace("com.solvito.", "");
        }

        VersionConfig.packageName = pageName;

        MySharedPreferences.getMySharedPreferences(instance).setValue("packageName",
                pageName);
    }

    public static String getPageName()
    {
        String pageName = MySharedPreferences.getMySharedPreferences(instance).getValue(
                "packageName", "");
        return pageName;
    }

    /**
     * Returns the stored LevelName only for a double-level build that is not in the WeiSheng
     * state. In every other case it returns the fixed text 已选择 whatever is stored.
     */
    public static String getExamSubjectName()
    {
        String value = MySharedPreferences.getMySharedPreferences(instance).getValue("LevelName",
                "");
        if (!VersionConfig.getIsDoubleLevel(instance) || VersionConfig.getWeiShengState(instance))
            value = "已选择";
        return value;
    }

    // 保存视频 优先下载对象
    public static void setVadioPriorityDownload(DownloadInfo downloadInfo)
    {
        // Priority download targets are held only in static memory and are lost when the process
        // ends.
        priVadioDownloadInfo = downloadInfo;
    }

    public static DownloadInfo getVadioPriorityDownload()
    {
        return priVadioDownloadInfo;
    }

    // 保存讲义 优先下载对象
    public static void setHandoutPriorityDownload(DownloadInfo downloadInfo)
    {
        priHandoutDownloadInfo = downloadInfo;
    }

    public static DownloadInfo getHandoutPriorityDownload()
    {
        return priHandoutDownloadInfo;
    }

    public void releaseVodeSite()
    {
    }

    /**
     * 根据课程取出 点赞状态
     */
    public static boolean getThumbPiase()
    {
        // The key starts with the current subject parent, so each course keeps its own like flag.
        // If the subject parent changes, the flag is read from a different key.
        boolean value = MySharedPreferences.getMySharedPreferences(instance).getbooleanValue(
                VersionConfig.getSubjectParent() + "thumbPiase_302", false);
        return value;
    }

    /**
     * 根据课程存点赞状态
     */
    public static boolean SetThumbPiase()
    {
        // Only ever stores true; there is no helper here that clears the flag. The return value is
        // whatever setbooleanValue returns.
        boolean value = MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
                VersionConfig.getSubjectParent() + "thumbPiase_302", true);
        return value;
    }

    public static void setThumbId(int PrizeId)
    {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("PrizeId", PrizeId);
    }

    public static int getThumbId()
    {
        // -1 means no prize id has been saved.
        int value = MySharedPreferences.getMySharedPreferences(instance).getIntValue("PrizeId", -1);
        return value;
    }

    public static void setSubjects(boolean Subjects)
    {
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("Subjects", Subjects);
    }

    public static boolean getSubjectsState()
    {
        // Defaults to true when unset, and getFirstDate below does the same.
        boolean value = MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("Subjects", true);
        return value;
    }

    public static void setFirstDate(boolean FirstDate)
    {
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("FirstDate", FirstDate);
    }

    public static boolean getFirstDate()
    {
        boolean value = MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("FirstDate", true);
        return value;
    }

    public static void setSubjectExamLevel(int subject_exam_level)
    {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("exam_level", subject_exam_level);
    }

    public static int getSubjectExamLevel()
    {
        // -1 means no exam level has been saved.
        int value = MySharedPreferences.getMySharedPreferences(instance).getIntValue("exam_level", -1);
        return value;
    }

    public static void setExamSubjects(String examSubjects)
    {
        MySharedPreferences.getMySharedPreferences(instance).setValue("examSubjects", examSubjects);
    }

    public static String getExamSubjects()
    {
        String subjects = MySharedPreferences.getMySharedPreferences(instance).getValue("examSubjects", "");
        return subjects;
    }

    public static void setMokaoBaoMingTip() {
        // The key is built from the current ExamFightID, so ExamFightID must already name the
        // intended exam. With the default of -1 the key becomes -1_MokaoBaoMingTip.
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(ExamFightID + "_MokaoBaoMingTip", true);
    }

    public static boolean getMokaoBaoMingTip()
    {
        boolean subjects = MySharedPreferences.getMySharedPreferences(instance).getbooleanValue(ExamFightID + "_MokaoBaoMingTip", false);
        return subjects;
    }

    public static void setHandoutDay(boolean isDay)
    {
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("HandoutDay", isDay);
    }

    public static boolean getHandoutDay()
    {
        boolean isDay = MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("HandoutDay", false);
        return isDay;
    }

    public static void setPaperDay(boolean isDay)
    {
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("PaperDay", isDay);
    }

    public static boolean getPaperDay()
    {
        boolean isDay = MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("PaperDay", false);
        return isDay;
    }


    public static void setStartPageAd(String strStartPageAd) {
        MySharedPreferences.getMySharedPreferences(instance).setValue("StartPageAd", strStartPageAd);
    }

    public static String getStartPageAd() {
        String value = MySharedPreferences.getMySharedPreferences(instance).getValue("StartPageAd", "");
        return value;
    }

    public static void setShiYeDWAreName(String areName) {
        MySharedPreferences.getMySharedPreferences(instance).setValue("ShiYeDWAreName", areName);
    }

    public static String getShiYeDWAreName() {
        String value = MySharedPreferences.getMySharedPreferences(instance).getValue("ShiYeDWAreName", "");
        return value;
    }

    public static void setShiYeDWAreID(String AreID) {
        MySharedPreferences.getMySharedPreferences(instance).setValue("ShiYeDWAreID", AreID);
    }

    public static String getShiYeDWAreID() {
        // Returns the string "0" when no area id has been saved, unlike most string getters here,
        // which default to an empty string.
        String value = MySharedPreferences.getMySharedPreferences(instance).getValue("ShiYeDWAreID", "0");
        return value;
    }

    public static boolean getBcheckDo()
    {
        return MySharedPreferences.getMySharedPreferences(instance)
                .getbooleanValue("BcheckDo_PastExamExplain", false);
    }

    public static void setBcheckDo(boolean check)
    {
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("BcheckDo_PastExamExplain", check);
    }

    public static void setMonitorPaperState(String moKaoID, int mokaoMonitorID) {
        // Stored per mock exam id under MonitorPaperState_ plus the id. The getter returns -1 for
        // an id with no saved state.
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("MonitorPaperState_" + moKaoID, mokaoMonitorID);
    }

    public static int getMonitorPaperState(String moKaoID) {
        return MySharedPreferences.getMySharedPreferences(instance).getIntValue("MonitorPaperState_" + moKaoID, -1);
    }


    /**
     * 保存模考试卷缓存数据
     * @param moKaoID
     * @param MokaoPapers
     */
    public static void setMokaoPapersCach(String moKaoID, String MokaoPapers) {
        // Caches the paper data as one string per mock exam id. The getter returns an empty string
        // when nothing is cached.
        MySharedPreferences.getMySharedPreferences(instance).setValue("MokaoPapers_" + moKaoID, MokaoPapers);
    }

    /**
     * 取出模考试卷缓存数据
     * @param moKaoID
     * @return
     */
    public static String getMokaoPapersCach(String moKaoID) {
        return MySharedPreferences.getMySharedPreferences(instance).getValue("MokaoPapers_" + moKaoID, "");
    }

    public static void setLastBlessTime(int subjectID, long LastBlessTime) {
        // The long is stored as text, so getLastBlessTime returns a String, "0" when unset, and
        // callers have to parse it themselves.
        MySharedPreferences.getMySharedPreferences(instance).setValue("LastBlessTime_" + subjectID, "" + LastBlessTime);
    }

    public static String getLastBlessTime(int subjectID) {
        return MySharedPreferences.getMySharedPreferences(instance).getValue("LastBlessTime_" + subjectID, "0");
    }

    /**
     * 保存推送开关频率事件
     *
     * @param subjectID
     * @param mFrequency
     */
    public static void setFrequency(int subjectID, String mFrequency) {
        // Stored per subject as text. getFrequency returns "0" for a subject with no saved value.
        MySharedPreferences.getMySharedPreferences(instance).setValue("Frequency_" + subjectID, "" + mFrequency);
    }

    /**
     * 取出推送频率事件
     *
     * @param subjectID
     * @return
     */
    public static String getFrequency(int subjectID) {
        return MySharedPreferences.getMySharedPreferences(instance).getValue("Frequency_" + subjectID, "0");
    }

    /**
     * 取出直播课的Xiyie状态
     *
     * @param webcastCourseId
     * @return
     */
    public static boolean getXiyieState(String webcastCourseId) {
        // The flag is per live course id and reads false until setXiyieState has run for that id.
        return MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("XiyieQS_" + webcastCourseId, false);
    }

    /**
     * 设置直播课的Xiyie状态
     *
     * @param webcastCourseId
     */
    public static void setXiyieState(String webcastCourseId) {
        // Only ever sets true; there is no helper here that turns the flag back off.
        MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("XiyieQS_" + webcastCourseId, true);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    /**
     * Built once from preferences and then served from memory. Later writes to those preference
     * keys are not seen until setAccountInfo(null) clears the cache. Synchronized, so two threads
     * cannot each build a separate copy.
     */
    public static synchronized AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = new AccountInfo();

            // The defaults mark an empty account. userId, userGender, CityId and ProviceId fall
            // back to -1, most other numbers to 0, and strings to an empty string.
            accountInfo.userId = MySharedPreferences.getMySharedPreferences(
                    instance).getIntValue("userId", -1);
            accountInfo.userName = MySharedPreferences.getMySharedPreferences(
                    instance).getValue("userName", "");
            accountInfo.password = MySharedPreferences.getMySharedPreferences(
                    instance).getValue("password", "");
            accountInfo.picUrl = MySharedPreferences.getMySharedPreferences(
                    instance).getValue("picUrl", "");
            accountInfo.nickName = MySharedPreferences.getMySharedPreferences(
                    instance).getValue("nickName", "");
            accountInfo.province = MySharedPreferences.getMySharedPreferences(
                    instance).getValue("province", "");
            // The only non-empty string default: level_groupName falls back to 学渣.
            accountInfo.level_groupName = MySharedPreferences
                    .getMySharedPreferences(instance).getValue(
                            "level_groupName", "学渣");
            accountInfo.level_name = MySharedPreferences.getMySharedPreferences(
                    instance).getValue("level_name", "");
            accountInfo.groupID = MySharedPreferences.getMySharedPreferences(
                    instance).getIntValue("groupID", 0);
            accountInfo.userExp = MySharedPreferences.getMySharedPreferences(
                    instance).getIntValue("userExp", 0);
            accountInfo.userScore = MySharedPreferences.getMySharedPreferences(
                    instance).getIntValue("userScore", 0);
            accountInfo.userGender = MySharedPreferences
                    .getMySharedPreferences(instance).getIntValue("userGender",
                            -1);
            accountInfo.level_expcaps = MySharedPreferences
                    .getMySharedPreferences(instance).getIntValue(
                            "level_expcaps", 0);
            accountInfo.level_explimit = MySharedPreferences
                    .getMySharedPreferences(instance).getIntValue(
                            "level_explimit", 0);
            accountInfo.level_number = MySharedPreferences
                    .getMySharedPreferences(instance).getIntValue(
                            "level_number", 0);
            accountInfo.notify_number = MySharedPreferences
                    .getMySharedPreferences(instance).getIntValue(
                            "notify_number", 0);
            accountInfo.msg_number = MySharedPreferences.getMySharedPreferences(
                    instance).getIntValue("msg_number", 0);
            accountInfo.subjectId = MySharedPreferences.getMySharedPreferences(
                    instance).getIntValue("subject_id", 0);
            accountInfo.displayTitle = MySharedPreferences
                    .getMySharedPreferences(instance).getValue("display_title", "");
            accountInfo.isTourist = MySharedPreferences.getMySharedPreferences(instance)
                    .getbooleanValue("isTourist", false);
            accountInfo.ReceiveUserTel = MySharedPreferences.getMySharedPreferences(instance)
                    .getValue("ReceiveUserTel", "");
            accountInfo.ReceiveUserName = MySharedPreferences.getMySharedPreferences(instance)
                    .getValue("ReceiveUserName", "");
            accountInfo.CityId = MySharedPreferences.getMySharedPreferences(instance)
                    .getIntValue("add_CityId", -1);
            accountInfo.CityName = MySharedPreferences.getMySharedPreferences(instance)
                    .getValue("add_CityName", "");
            accountInfo.ProviceId = MySharedPreferences.getMySharedPreferences(instance)
                    .getIntValue("add_ProviceId", -1);
            accountInfo.ProviceName = MySharedPreferences.getMySharedPreferences(instance)
                    .getValue("add_ProviceName", "");
            accountInfo.AddressDetail = MySharedPreferences.getMySharedPreferences(instance)
                    .getValue("AddressDetail", "");
            accountInfo.VipLevel = MySharedPreferences.getMySharedPreferences(instance)
                    .getIntValue("VipLevel", 0);
            return accountInfo;
        } else {
            return accountInfo;
        }
    }

    /**
     * Replaces only the in-memory copy. Call setAccountInfoCach afterwards to persist it, or pass
     * null so the next getAccountInfo reloads from preferences.
     */
    public static synchronized void setAccountInfo(AccountInfo myaccountinfo) {
        accountInfo = myaccountinfo;
    }

    /**
     * 更新AccountInfo缓存信息
     */
    public static void setAccountInfoCach() {

        // Does nothing while no account is cached. Otherwise it writes each field back under the
        // same key getAccountInfo reads, so a save followed by a reload gives the same values.
        if (accountInfo != null) {

            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "userId", accountInfo.userId);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "userName", accountInfo.userName);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "password", accountInfo.password);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "picUrl", accountInfo.picUrl);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "nickName", accountInfo.nickName);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "province", accountInfo.province);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "level_groupName", accountInfo.level_groupName);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "level_name", accountInfo.level_name);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "userId", accountInfo.userId);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "groupID", accountInfo.groupID);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "userExp", accountInfo.userExp);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "userScore", accountInfo.userScore);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "userGender", accountInfo.userGender);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "level_expcaps", accountInfo.level_expcaps);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "level_explimit", accountInfo.level_explimit);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "level_number", accountInfo.level_number);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "notify_number", accountInfo.notify_number);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "msg_number", accountInfo.msg_number);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "subject_id", accountInfo.subjectId);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "display_title", accountInfo.displayTitle);
            MySharedPreferences.getMySharedPreferences(instance).setbooleanValue(
                    "isTourist", accountInfo.isTourist);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "ReceiveUserTel", accountInfo.ReceiveUserTel);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "ReceiveUserName", accountInfo.ReceiveUserName);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "add_ProviceName", accountInfo.ProviceName);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "add_CityName", accountInfo.CityName);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "add_CityId", accountInfo.CityId);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "add_ProviceId", accountInfo.ProviceId);
            MySharedPreferences.getMySharedPreferences(instance).setValue(
                    "AddressDetail", accountInfo.AddressDetail);
            MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                    "VipLevel", accountInfo.VipLevel);
        }

    }

    public static boolean getLogoutTourist() {
        return MySharedPreferences.getMySharedPreferences(instance)
                .getbooleanValue("isLogoutTourist", false);
    }

    public static void setIsLogoutTourist(boolean isLogoutTourist) {
        MySharedPreferences.getMySharedPreferences(instance)
                .setbooleanValue("isLogoutTourist", isLogoutTourist);
    }

    /**
     * Reads subject_id from preferences only while the cached value is 0. Once a non-zero id is
     * cached it is returned without touching storage.
     */
    public static int getSubjectID() {
        if (subjectId == 0) {
            subjectId = MySharedPreferences.getMySharedPreferences(instance)
                    .getIntValue("subject_id", 0);
            return subjectId;
        } else
            return subjectId;
    }

    /**
     * Changes only the in-memory id. setSubjectIdCach writes it to subject_id so it survives a
     * restart.
     */
    public static void setSubjectID(int SubjectID) {
        subjectId = SubjectID;
    }

    /**
     * The isSlectExam key is the same one setExamNameCach writes. setExamName(null) makes the next
     * call reload from storage.
     */
    public static String getExamName() {
        if (mExamName == null) {
            mExamName = MySharedPreferences.getMySharedPreferences(instance)
                    .getValue("isSlectExam", "");
            return mExamName;
        } else
            return mExamName;
    }

    public static void setExamName(String examName) {
        mExamName = examName;
    }

    /**
     * Writes -1 to the stored userId only. A cached AccountInfo keeps its old userId until it is
     * replaced or reloaded.
     */
    public static void ClearUserId() {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue(
                "userId", -1);
    }

    /** 保存subjectID到缓存中 **/
    public static void setSubjectIdCach() {
        MySharedPreferences.getMySharedPreferences(instance).setIntValue("subject_id", subjectId);
    }

    /** 保存mExamName到缓存中 **/
    public static void setExamNameCach() {
        MySharedPreferences.getMySharedPreferences(instance).setValue("isSlectExam", mExamName);
    }


    /**
     * A compile-time constant, so the thread started in onCreate can use it even though it is
     * declared further down.
     */
    private static final String SENSITIVE_ASSET_PATH = "sensitive_words.txt";



    /**
     * An inner class rather than a static one, because it needs ExamApplication.this as the
     * Context for MySharedPreferences.
     */
    private class GetUrlRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = "http://cdn.example/wantikuDomain/wantiku_domain.json";
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                // A failed download or a body that cannot be parsed throws into the catch block
                // below. In that case both preferences and both static URLs keep their previous
                // values.
                JSONObject jsonObject = new JSONObject(content);
                // optString returns an empty string for a key missing from the JSON, and that
                // empty value is then stored like any other.
                String api566 = jsonObject.optString("url_api566");
                String weixin566 = jsonObject.optString("url_weixin566");
                // Preferences are written before the static fields, so the next launch starts from
                // these values in onCreate.
                MySharedPreferences.getMySharedPreferences(ExamApplication.this)
                        .setValue("url_api566", api566);
                MySharedPreferences.getMySharedPreferences(ExamApplication.this)
                        .setValue("url_weixin566", weixin566);
                url_api566 = api566;
                url_weixin566 = weixin566;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
