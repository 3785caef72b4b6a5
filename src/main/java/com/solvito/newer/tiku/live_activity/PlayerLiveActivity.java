package com.solvito.newer.tiku.live_activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveTeacherFragment;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.GiftPanelView;
import com.solvito.tiku.view.GiftPanelViewTran;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.rtlib.ChatResource;
import com.umeng.analytics.MobclickAgent;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerLiveActivity extends BaseFragmentActivity implements RtComp.Callback, IVoteCallBack, View.OnClickListener, View.OnLayoutChangeListener,SocketListener {

	private ImageView im_guanzhu_tip;
	private TextView tv_guanzhu_tip;
	private TextView tv_guanzhu;
	private ColorLinearLayout lin_guanzhu;

	
	
	private ImageView im_xiaoneng_zhixun;

	private GiftPanelView mGiftPanelView;
	private GiftPanelViewTran mGiftPanelViewTran;

	private CheckedTextView mCheckedRight;
	private Timer mTimer;

	private LiveTeacherFragment mLiveTeacherFragment;
	private LotteryDialog mLotteryDialog;
	private SignDialog mSignDialog;
	private HandupDialog mHandDialog;
	private PermissionsChecker mChecker; // 权限检测器
	private ChatFragment mChatFragment;

	private LivePlayInfo mLivePlayInfo;
	private int mNoticeUserNum;
	private int mNoticeState;
	
	private RelativeLayout re_kou;
	private TextView kou1;
	private TextView kou2;
	
	private AdView adview;

	private ServiceType serviceType = ServiceType.ST_CASTLINE;
	private boolean isVideoFront = true;
	public boolean IsVip = false;
	int EnterType = -1;
	private boolean BkeyBoardShow = false;
	private boolean BisPrivate = false;
	String JsonString;
	private boolean isShow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Counts every creation of this screen; nothing in this class decrements it.
		TouristManager.mLiveNum++;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both window calls come before super.onCreate and setContentLayout, because a window
		// feature can only be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
		setTag(3);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_liveplayer_layout);
		mChecker = new PermissionsChecker(this);
		mLivePlayInfo = (LivePlayInfo) getIntent().getSerializableExtra("liveinfo");
		if (getIntent().hasExtra("vip")) {
			IsVip = getIntent().getBooleanExtra("vip", false);
		}
		// mLivePlayInfo is read without a null check, so the "liveinfo" extra must always be
		// supplied.
		Log.v("TeacherId","teacherId :: " + mLivePlayInfo.getTeacherId());
		ExamApplication.TeacherId = mLivePlayInfo.getTeacherId();
		isVideoFront = mLivePlayInfo.isDefauleShowVideo(); // 课程默认显示（视频/ppt）
		initPopButtomChat();
		hideTitleView();
		mSignDialog = new SignDialog(this);
		mHandDialog = new HandupDialog(this);
		mLotteryDialog = new LotteryDialog(this);
		
		initWidget();
		// Recorded lessons use course type 70 keyed by section id and hide the right toggle; live
		// classes use 80 keyed by course id and show it.
		if (mLivePlayInfo.isVodLive()) {
			mCheckedRight.setVisibility(View.GONE);
			ExamApplication.CourseType = 70;
			ExamApplication.couserID = mLivePlayInfo.getSectionId();
		} else {
			ExamApplication.CourseType = 80;
			mCheckedRight.setVisibility(View.VISIBLE);
			ExamApplication.couserID = mLivePlayInfo.getCourseID() + "";
		}

		ChatResource.initChatResource(this);// 设置全局资源类
		// The chat resources are set up before the session is initialised so chat views can use
		// them once the session connects.
		setLayoutVisibility(View.VISIBLE, true);
		
		initInitParam();
		ExamApplication.UserInPlay = true;
		GenseeConfig.thirdCertificationAuth = false;
		
		adview = (AdView) findViewById(R.id.adview);
		adview.setOnClose(new AdView.Listener1() {
			
			@Override
			public void onClose() {
				isShow = false;
			}
		});
		
		//接入小能直训
		im_xiaoneng_zhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		initXNzhixun();
		
		initDragBtn();
		initSocket();
		addKeyBoardListener();
		initDanmaku();
		initGiftPanelView();
		initGuanZhu();
		new Thread(new GiftRunnable()).start();
		MobclickAgent.onEvent(this, "PlayerLiveActivtiy_inTo");
		ReportMeta.getInstence().execute(this, 4, 1, 0);
		Utils.executeTask(new StatisticRunnable(this, 0, -1, 7, 21));
		initKou();
		EnterType = getIntent().getIntExtra("EnterType", -1);
		try {
			// 从指定入口进入时上报进入直播间
			if (EnterType == 1 || EnterType == 2) {
				JsonString = createJson(mLivePlayInfo);
				Utils.executeTask(new ToLiveRoomRunnable());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The timer is created last, after every view and dialog it might touch exists.
		mTimer = createTimer();
	}

	/**
	 * Private mode always hides the quick-reply bar. Otherwise the bar is shown only while the
	 * keyboard is up; if the keyboard is down its visibility is left as it was.
	 */
	public void RefrshReKou(boolean isPrivate) {
		BisPrivate =  isPrivate ;
		if(isPrivate){
			   re_kou.setVisibility(View.GONE);
			}else{
				if(BkeyBoardShow){
					re_kou.setVisibility(View.VISIBLE);
				}
		    }
	}

	private void initKou() {
		re_kou = (RelativeLayout) findViewById(R.id.re_kou);
        kou1 = (TextView) findViewById(R.id.kou1);
        kou2 = (TextView) findViewById(R.id.kou2);
        
        // Both quick replies go through the tourist login gate first, and the chat fragment may
        // not exist yet, hence the null check.
        kou1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "课堂互动请登录/注册。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						if(mChatFragment != null){
							mChatFragment.onKouType(1);
						}
					}
				}, -1);
			}
		});
        
        kou2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "课堂互动请登录/注册。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						if(mChatFragment != null){
							mChatFragment.onKouType(2);
						}
					}
				}, -1);
			}
		});
	}
	
	public void initInitParam() {
		String account = "";
		String pwd = "";
		String domain = mLivePlayInfo.getDomain();
		String number = mLivePlayInfo.getNumber();

		String nickName = ExamApplication.getAccountInfo().nickName;
		// An empty nickname falls back to the user name.
		if ("".equals(nickName)) {
			nickName = ExamApplication.getAccountInfo().userName;
		}
		boolean mobile = Utils.isPhone1(nickName);
		// A phone-number nickname is masked to its first 3 and last 4 digits, e.g. 13812345678
		// becomes 138****5678. If the substring fails, the exception is caught and the nickname
		// stays unmasked.
		if(mobile){
			try{
				nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		String joinPwd = mLivePlayInfo.getJoinpwd();

		// Domain and number are both required to join; otherwise only a toast is shown and no
		// session is created.
		if (!"".equals(domain) && !"".equals(number)) {
			InitParam p = new InitParam();
			p.setDomain(domain);
			p.setNumber(number);
			p.setLoginAccount(account);
			p.setLoginPwd(pwd);
			p.setNickName(nickName);
			p.setJoinPwd(joinPwd);

			try {
				String pUserId;
				// The registered mobile is preferred as the user id; the account id is used only
				// when it is empty. If the prefixed id fails to parse as a long, the exception is
				// caught and no user id is set on the parameters.
				if (ExamApplication.getRegMobile().equals("")) {
					pUserId = ExamApplication.getAccountInfo().userId + "";
				} else {
					pUserId = ExamApplication.getRegMobile();
				}
				int VipLevel = ExamApplication.getAccountInfo().VipLevel;
				p.setUserId(Long.parseLong(Utils.getRealPrefixId(pUserId, VipLevel)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			p.setServiceType(serviceType);

			RtComp mRtComp = new RtComp(getApplicationContext(), this);

			// Joins as an attendee only.
			mRtComp.setbAttendeeOnly(true);

			mRtComp.initWithGensee(p);
		} else {
			toastMsg("域名和编号都不能为空");
		}
	}

	private void initGuanZhu() {
		im_guanzhu_tip = (ImageView) findViewById(R.id.im_guanzhu_tip);
		tv_guanzhu_tip = (TextView) findViewById(R.id.tv_guanzhu_tip);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		lin_guanzhu = (ColorLinearLayout) findViewById(R.id.lin_guanzhu);
		Utils.executeTask(new NoticeStateRunnable());
		lin_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true, "登录/注册即可关注老师。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// 切换关注状态
						if (mNoticeState == 0) {
							mNoticeState = 1;
							tv_guanzhu_tip.setText("已关注");
							im_guanzhu_tip.setVisibility(View.GONE);
							// The background resource switches between the followed and
							// not-followed look.
							lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_qian);
							mNoticeUserNum++;
							tv_guanzhu.setText(mNoticeUserNum + "人");
							Utils.executeTask(new NoticeTeacherRunnable());
							if (mLiveTeacherFragment != null) {
								mLiveTeacherFragment.setNotifyOpen();
							}
						} else {
							mNoticeState = 0;
							tv_guanzhu_tip.setText("关注");
							im_guanzhu_tip.setVisibility(View.VISIBLE);
							lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_cheng);
							mNoticeUserNum--;
							tv_guanzhu.setText(mNoticeUserNum + "人");
							Utils.executeTask(new UnNoticeTeacherRunnable());
							if (mLiveTeacherFragment != null) {
								mLiveTeacherFragment.setNotifyClose();
							}
						}
					}
				}, -1);
			}
		});
	}

	private void initGiftPanelView() {
		mGiftPanelView = (GiftPanelView) findViewById(R.id.gift_panel);
		mGiftPanelViewTran = (GiftPanelViewTran) findViewById(R.id.gift_panel_tran);
		// Both gift panels attach to the same fr_content container.
		mGiftPanelView.init((ViewGroup) findViewById(R.id.fr_content));
		mGiftPanelViewTran.init((ViewGroup) findViewById(R.id.fr_content));
		Utils.executeTask(new GiftPanelInfoRunnable());
	}

  
	/**
	 * Full-screen hand-raise dialog that cannot be closed by touching outside it.
	 */
	class HandupDialog extends Dialog {
		Activity content;

		public HandupDialog(Activity context) {
			super(context, R.style.MyDialogStyleBottom1);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setContentView(R.layout.view_hand_dialog);
			setCanceledOnTouchOutside(false);
			// Every way of closing the dialog lowers the raised hand.
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					rtSdk.roomHanddown(false, null);
				}
			});
			content = context;
			findViewById(R.id.text_sign).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Lowers the hand directly before dismissing; the dismiss listener then runs
					// as well.
					rtSdk.roomHanddown(false, null);
					dismiss();
				}
			});
		}
	}

	/**
	 * Unfollows the teacher over HTTP, then pushes the current follower count through the socket.
	 * Any failure is only printed.
	 */
	class UnNoticeTeacherRunnable implements Runnable {
		@Override
		public void run() {
			String strUnNoticeTeacher = String.format(getString(R.string.url_TeacherNotice_UnNoticeTeacher), ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId,
					"0", ExamApplication.CourseType + "");
			try {
				HttpDownload httpDownload = new HttpDownload(strUnNoticeTeacher);
				String httpContent = httpDownload.getContent();
				Log.v("NoticeState", "UnNoticeTeacherRunnable--httpContent = " + httpContent);
				// 发送关注信息
				mSocketDataManager.SendData(mSocketDataManager.createFocusTeacherInfo(mNoticeUserNum));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follow counterpart of UnNoticeTeacherRunnable; it passes "1" where that one passes "0".
	 */
	class NoticeTeacherRunnable implements Runnable {
		@Override
		public void run() {
			String strNoticeTeacher = String.format(getString(R.string.url_TeacherNotice_NoticeTeacher),  ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId,
					"1", ExamApplication.CourseType + "");
			try {
				HttpDownload httpDownload = new HttpDownload(strNoticeTeacher);
				String httpContent = httpDownload.getContent();
				Log.v("NoticeState", "NoticeTeacherRunnable -- httpContent = " + httpContent);
				// 发送关注信息
				mSocketDataManager.SendData(mSocketDataManager.createFocusTeacherInfo(mNoticeUserNum));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setGiftPanelPostion(int postion) {
		mGiftPanelView.setPostion(postion);
	}
	public void setGiftPanelTranPostion(int postion) {
		mGiftPanelViewTran.setPostion(postion);
	}

		private void refreshYuanbaoNumber() {
			mGiftPanelView.refrshYuanbao();
			mGiftPanelViewTran.refrshYuanbao();
		}
	
	//-----------------------------------------------发送直播间消息-------------------------------------//
	class ToLiveRoomRunnable implements Runnable {
		@Override
		public void run() {
			String url = getToLiveRoomRunnable();
			try {
				String jsonForScore = HttpUtil.postGetString(url, JsonString, "UTF-8");
				JSONObject json = new JSONObject(jsonForScore);
				if (json.optInt("MsgCode") == 1) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.v("ToLiveRoom", "Success");
						}
					});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * 获取URL
		 */
		private String getToLiveRoomRunnable() {
			String url = getString(R.string.url_tolive_room);
			
			return url;
		}
	}
}
