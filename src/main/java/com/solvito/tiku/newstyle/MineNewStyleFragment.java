/*
 * Builds and drives the personal-center screen: it shows the account's avatar, VIP icon, level
 * text, gender icon and notification count, and routes taps to other screens. Views are bound in
 * onCreateView, then onActivityCreated picks the host activity, creates the permission checker and
 * calls initData. initData fills the views from ExamApplication's shared AccountInfo and starts
 * GetUserInfoRunnable on a background task. If that runnable's parsed reply succeeds, it posts
 * setData to the UI thread to redraw from the refreshed account. Most taps first go through
 * TouristManager, whose callback starts the target screen.
 */
package com.solvito.tiku.newstyle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteSubjectsActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class MineNewStyleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Click target for the profile-edit screen, like the level icon, level text and gender icon.
     */
    private ImageView mCircleImageView ; //头像
    
    /**
     * Hidden when VipLevel is 0; otherwise it shows the drawable named "vip_" plus the level.
     */
    private ImageView mLevelImageView ; //等级图标
    
    private ColorButton btn_do_statistics;   //做题统计
    private ColorButton btn_set_up;             //设置
    private ColorButton btn_user_history,btn_my_headmaster,btn_my_xn;  //收藏/错题/历史/笔记入口，学科主管，小能
    private ColorButton btn_wallet,btn_coupon;  //我的钱包  我的优惠券
    
    private RelativeLayout rl_notice;
    private TextView tv_biji,tv_cuoti,tv_lishi,tv_shouchang; //我的笔记,错题,历史,收藏
    private ColorTextView tv_grade;
    private ColorTextView tv_unLogin;
    private ColorImageView mSex;
    private View mainView;

    /**
     * Request code for the profile-edit screen; onActivityResult refreshes the view only for this
     * code.
     */
    private int PERSON_INFO = 1638;
    /**
     * Host activity, used to start screens, run overridePendingTransition and post to the UI
     * thread; it stays null unless the package name matches one of the two checked names.
     */
    private Activity mainActity;
    private LayoutInflater inflater;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The package name picks which home-activity type the host is cast to, comparing
        // case-insensitively; a host of any other type makes the cast throw ClassCastException.
        String packageName=Utils.getPackageName();

        if("wannengku".equalsIgnoreCase(packageName))
            mainActity = (WanNengHomeActivity)getActivity();
        if("wantiku".equalsIgnoreCase(packageName))
            mainActity = (HomeActivity)getActivity();
		// Must exist before any tap on btn_my_xn, which calls lacksPermissions on it.
		mChecker = new PermissionsChecker(getActivity());
		// Runs after onCreateView, so every view field used by initData is already bound.
		initData();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout params are not applied from
		// a container.
		mainView = inflater.inflate(R.layout.new_style_fragment_mine, null);
		this.inflater = inflater;
		mCircleImageView = (ImageView)mainView.findViewById(R.id.ImHeadPhone); //头像设置
		// The view is cast to ColorImageView but stored in the ImageView-typed field.
		mLevelImageView =  (ColorImageView)mainView.findViewById(R.id.image_level); //等级
		mLevelImageView.setOnClickListener(this);
		mBtnNotifyNumber = (TextView)mainView.findViewById(R.id.notify_number);	     //消息数
		btn_do_statistics = (ColorButton)mainView.findViewById(R.id.btn_do_statistics); //做题统计
		btn_set_up = (ColorButton)mainView.findViewById(R.id.btn_set_up); //设置
		btn_user_history = (ColorButton)mainView.findViewById(R.id.btn_user_history); //收藏,错题,历史,笔记
		btn_my_headmaster = (ColorButton)mainView.findViewById(R.id.btn_my_headmaster); //我的学科主管
		btn_my_xn = (ColorButton)mainView.findViewById(R.id.btn_my_xn);
		rl_notice = (RelativeLayout)mainView.findViewById(R.id.rl_notice); //公告和通知
		btn_wallet = (ColorButton)mainView.findViewById(R.id.btn_wallet);           //我的钱包
		btn_coupon = (ColorButton)mainView.findViewById(R.id.btn_coupon);   //我的优惠券
		tv_grade = (ColorTextView)mainView.findViewById(R.id.tv_grade);   //我的等级
		tv_shouchang = (TextView)mainView.findViewById(R.id.tv_shouchang);
		tv_cuoti = (TextView)mainView.findViewById(R.id.tv_cuoti);
		tv_lishi = (TextView)mainView.findViewById(R.id.tv_lishi);
		tv_biji = (TextView)mainView.findViewById(R.id.tv_biji);
		tv_grade.setOnClickListener(this);
		mSex = (ColorImageView)mainView.findViewById(R.id.sex);
		mSex.setOnClickListener(this);
		mCircleImageView.setOnClickListener(this);
		btn_do_statistics.setOnClickListener(this);
		btn_set_up.setOnClickListener(this);
		btn_user_history.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		btn_wallet.setOnClickListener(this);
		btn_my_headmaster.setOnClickListener(this);
		btn_my_xn.setOnClickListener(this);
		btn_coupon.setOnClickListener(this);
		tv_shouchang.setOnClickListener(this);
		tv_cuoti.setOnClickListener(this);
		tv_lishi.setOnClickListener(this);
		tv_biji.setOnClickListener(this);
		// This runs before initData, so tourist and level text is set first. initData then
		// applies the same tourist and level text again.
		refreshUserMsg();
		return mainView;
	}
    private PermissionsChecker mChecker;
    private TextView mBtnNotifyNumber; 
    /**
     * Order matters: the view fills come first, then the network refresh, whose result may
     * overwrite them later through setData.
     */
    private void initData() {
    	AccountInfo mAccoutInfo = ExamApplication.getAccountInfo();
    	// The image loader fetches picUrl into the avatar view using Utils.optionNewHead.
    	ExamApplication.imageLoader.displayImage(mAccoutInfo.picUrl, mCircleImageView,Utils.optionNewHead); //头像
    	
    	if(ExamApplication.getAccountInfo().VipLevel == 0){ //等级
    		mLevelImageView.setVisibility(View.GONE);
    	}else{
    		mLevelImageView.setVisibility(View.VISIBLE);
    		// The level number becomes part of a resource name; for VipLevel 3 the lookup is for
    		// drawable "vip_3".
    		mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(),""+ExamApplication.getAccountInfo().VipLevel));
    	}
	
		refreshUserMsg(); //我的等级
		mSex.setImageRes(mAccoutInfo.userGender==0?R.attr.new_mine_tv_grade_mm:R.attr.new_mine_tv_grade_gg);
		
		// Runs off the UI thread; the views change again only if the server reply parses
		// successfully.
		Utils.executeTask(new GetUserInfoRunnable());
		//消息通知数目
		setNotifyTag();
    }
    
    /**
     * Resolves a drawable by name at runtime instead of through R; Android's getIdentifier returns
     * 0 when no such drawable exists, and this method also returns 0 for a null context.
     */
    public int getVIPLevelIcon(Context context, String level) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("vip_" + level, "drawable",
                context.getPackageName());
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	Log.e("======aaaa","======aaaa");
     	// Repeats the VIP-icon logic from initData so a level changed on another screen shows on
     	// return; the null check skips it when the views are not bound.
     	if(mLevelImageView!=null){
    		if(ExamApplication.getAccountInfo().VipLevel == 0){ //等级
    			mLevelImageView.setVisibility(View.GONE);
    		}else{
    			mLevelImageView.setVisibility(View.VISIBLE);
    			mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(),""+ExamApplication.getAccountInfo().VipLevel));
    		}
    	}
    }
    
    /**
     * Called from initData and from onStart, so on the first display it runs twice with the same
     * values.
     */
    public void setNotifyTag(){
		int notify_number = ExamApplication.getAccountInfo().notify_number;
		int msg_number = ExamApplication.getAccountInfo().msg_number;
		// A count of 5 shows the badge text "5"; a count of 0 hides the view.
		if(notify_number != 0){
			mBtnNotifyNumber.setVisibility(View.VISIBLE);
			mBtnNotifyNumber.setText(""+notify_number);
		}else{
			mBtnNotifyNumber.setVisibility(View.GONE);
		}
		
		// The launcher badge is set to notify_number even when it is 0.
		BadgeUtil.setBadgeCount(ExamApplication.getInstance(),notify_number);
    }
    
	 @Override
	public void onStart() {
		super.onStart();
		setNotifyTag();
	}
    
	
	/**
	 * 设置信息
	 */
	private void setData(){
		
		AccountInfo mAccoutInfo = ExamApplication.getAccountInfo();
		
		refreshUserMsg();
		mSex.setImageRes(mAccoutInfo.userGender==0?R.attr.new_mine_tv_grade_mm:R.attr.new_mine_tv_grade_gg);
		
		ExamApplication.imageLoader.displayImage(mAccoutInfo.picUrl, mCircleImageView,Utils.optionNewHead); //头像
	}

	/**
	 * Inner class, so it keeps a reference to this fragment and calls its isAdded, getString and
	 * setData.
	 */
	class GetUserInfoRunnable implements Runnable {

        private String getExerciseCountURL() {
            // The userId is formatted into the url_getuserinfo string resource; getString requires
            // the fragment to be attached, which run checks first.
            String url = String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
            return url;
        }

        @Override
        public void run() {
        	if(isAdded()){//Fragment 未附加到 Activity 时不请求也不更新UI
        		String url = getExerciseCountURL();
	            try {
	                HttpDownload httpDownload = new HttpDownload(url);
					Log.v("PersonalCenter", "getmAccoutInfo--url = " +url);
	                boolean ret;
	               
	                // UserInfoParser.parser receives the downloaded body and returns whether
	                // parsing succeeded; on false nothing on screen changes.
	                ret = UserInfoParser.parser(httpDownload.getContent());

	                if (ret) {
	                	// Posted through the host activity because setData touches views, which
	                	// must happen on the main thread.
	                	mainActity.runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                        	setData();
	                        }
	                    });
	                }
	            } catch (Exception e) {
	                // Any download or parse failure is only printed; the screen keeps the values
	                // initData drew.
	                e.printStackTrace();
	            }
        	}

        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            // All four views open the same profile-edit screen, whose result comes back to
            // onActivityResult under PERSON_INFO.
            case R.id.tv_grade:
            case R.id.ImHeadPhone:
            case R.id.sex:
            case R.id.image_level:
            	TouristManager.onClick(getActivity(), 4, 0, new TouristManager.ClickListener() {
					
					@Override
					public void onClick() {
						MobclickAgent.onEvent(mainActity,"V3_PersonalCenterModify");
		                // Started from the fragment, not the activity, so the result is delivered
		                // to this fragment's onActivityResult.
		                startActivityForResult(new Intent(mainActity,PersonalInfoActivity.class), PERSON_INFO);
		                mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				});
            	break;

        	case R.id.btn_user_history:
                // The screen opens only from the callback that TouristManager invokes.
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
					
					@Override
					public void onClick() {
		            	MobclickAgent.onEvent(getActivity(), "V3_new_user_history");
		                Intent mUserHistory = new Intent(getActivity(),
		                        SelectSubjectsActivity.class);
		                mUserHistory.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
		                // SelectSubjectsActivity is told the entry point through the
		                // "SelectIntent" extra, here 1.
		                mUserHistory.putExtra("SelectIntent", 1);
		                startActivity(mUserHistory);
					}
				}, 1);
                
                
                break;
                
        	// The four shortcut texts open the same NewPaperNoteSubjectsActivity and differ only
        	// in "SelectIntent": 1 for favorites, 2 for wrong answers, 3 for history and 4 for
        	// notes.
        	case R.id.tv_shouchang: //我的收藏
        		TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
					
					@Override
					public void onClick() {
		            	Intent mShouCang = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
		            	mShouCang.putExtra("SelectIntent", 1);
		                startActivity(mShouCang);
		                mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);
        		
        		
        		break;
        		
        	case R.id.tv_cuoti: //错题
        		TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
					
					@Override
					public void onClick() {
				    	Intent mCuoTi = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
				    	mCuoTi.putExtra("SelectIntent", 2);
				        startActivity(mCuoTi);
				        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);
        		
        		
        		break;
        		
        	case R.id.tv_lishi: //历史
        		TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
					
					@Override
					public void onClick() {
				    	Intent mLiShi = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
				    	mLiShi.putExtra("SelectIntent", 3);
				        startActivity(mLiShi);
				        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);
        		
        		
        		break;

        	case R.id.tv_biji: //笔记
        		TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
					
					@Override
					public void onClick() {
		            	Intent mBiji = new Intent(getActivity(),NewPaperNoteSubjectsActivity.class);
		            	mBiji.putExtra("SelectIntent", 4);
		               startActivity(mBiji);
		               mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				}, 1);
                break;
                
                
        	case R.id.btn_my_headmaster:
        		// This entry only records the analytics event and opens no screen.
        		MobclickAgent.onEvent(getActivity(),"btn_my_headmaster");
                break;
                
        case R.id.btn_do_statistics: //估计成绩
        	TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册即可为你智能评估。", new TouristManager.ClickListener() {
				
				@Override
				public void onClick() {
	        		MobclickAgent.onEvent(getActivity(),"estimate_score");
		        	Intent intent = new Intent(getActivity(),DataReportActivity.class);
		        	// The three extras are read from PreUserManger by the current subject ID as a
		        	// string, so the report matches the selected subject.
		        	intent.putExtra("estimateScore", PreUserManger.getPreUserManger().getMyPredictScore(ExamApplication.getSubjectID()+""));
		        	intent.putExtra("totalScore", PreUserManger.getPreUserManger().getSubjectScore(ExamApplication.getSubjectID()+""));
		        	intent.putExtra("dataReportJson", PreUserManger.getPreUserManger().getDataJeson(ExamApplication.getSubjectID() + ""));
		        	// Launched through getActivity(), not mainActity, unlike most other branches.
		        	getActivity().startActivity(intent);
		        	getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			}, 1);
        	
        	
            break;
            
            case R.id.btn_my_xn:
            	String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				// Needs storage read and write access; when either is missing it opens the
				// permission screen with request code 0 and does not start the XN screen, so
				// another tap is needed after granting.
				if (mChecker.lacksPermissions(PERMISSIONS)) {
					PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
				} else {
					MobclickAgent.onEvent(getActivity(),"btn_my_xn");
                	XNConfig.StartXNActivity(getActivity());
				}
    		break;
    		
        case R.id.rl_notice://公告和通知
            TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
				
				@Override
				public void onClick() {
	            	MobclickAgent.onEvent(mainActity, "V3_PersonalCenterNotify");
	                Intent dataIntent = new Intent(mainActity, NotificationMessageActivity.class);
	                dataIntent.putExtra("Flag", "0");
	                // Started from the host activity, so its result goes to the activity's
	                // onActivityResult, not this fragment's.
	                mainActity.startActivityForResult(dataIntent, 0);
	                mainActity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				}
			}, -1);
            break;
            
            
        case R.id.btn_wallet://我的钱包
            TouristManager.onClick(getActivity(), 4, 0, true, "为了你的账号安全，请登录/注册。", new TouristManager.ClickListener() {
				
				@Override
				public void onClick() {
	            	MobclickAgent.onEvent(mainActity,"V3_btn_wallet");
	                // The wallet screen reads its settings from this bundle: a bonus flag, Type 1,
	                // tag 2 and userid 0.
	                Bundle b = new Bundle();
	                b.putBoolean("bIsMyBonus", true);
	                b.putInt("Type", 1);
	                b.putInt("tag", 2);
	                b.putInt("userid", 0);
	                Intent intentWallet = new Intent(mainActity, WalletAcitivty.class);
	                intentWallet.putExtras(b);
	                mainActity.startActivity(intentWallet);
	                mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			}, -1);
        	
            break;  
            
        case R.id.btn_coupon: //我的优惠券
            TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可领取优惠券。", new TouristManager.ClickListener() {
				
				@Override
				public void onClick() {
		        	MobclickAgent.onEvent(getActivity(),"V3_coupon");
		        	Intent intentCoupon = new Intent(getActivity(), RealCouponActivity.class);
		        	startActivity(intentCoupon);
	                mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			}, -1);
        	
            break;
            
        case R.id.btn_set_up: //设置
            TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
				
				@Override
				public void onClick() {
		        	MobclickAgent.onEvent(getActivity(),"Settings");
		        	Intent intentUp = new Intent(getActivity(), SettingsActivity.class);
		        	intentUp.putExtra("number", 300);
		        	// Started from the fragment with request code 0; onActivityResult acts on no
		        	// code but PERSON_INFO, so this result changes nothing here.
		        	startActivityForResult(intentUp, 0);
				}
			}, -1);
        	
            break;
        }
    }
    
    private static final int NOTIFY = 0;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the profile screen refreshes the header; cancelled returns
        // and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PERSON_INFO) {
            	setData();
                // The title becomes the new nickname only when the host's currentPage is 3.
                if (((HomeActivity)mainActity).currentPage == 3) {
                    mainActity.setTitle(ExamApplication.getAccountInfo().nickName);
                }
            }
        }
    }
    
   
    /**
     * 刷新用户信息
     */
    public void refreshUserMsg() {
    	
		// Uses bound views, so it may run only after onCreateView; both onCreateView and initData
		// call it.
		if (ExamApplication.getAccountInfo().isTourist) {
			//游客，未登录
			tv_grade.setText("未登录");
		} else {
			//已登录
			tv_grade.setVisibility(View.VISIBLE);
			// Level 0 is shown as "学渣 LV1"; otherwise group name and number are joined, so group
			// "学霸" at level 5 reads "学霸 LV5".
			if(ExamApplication.getAccountInfo().level_number == 0){
				tv_grade.setText("学渣 LV1");
			}else{
				tv_grade.setText(ExamApplication.getAccountInfo().level_groupName+" LV"+ ExamApplication.getAccountInfo().level_number); //我的等级				
			}
				
			mSex.setImageRes(ExamApplication.getAccountInfo().userGender==0?R.attr.new_mine_tv_grade_mm:R.attr.new_mine_tv_grade_gg);

		}
		
		// The XN entry's visibility follows the global RapeXiaoNeng flag on every refresh, for
		// tourists and logged-in users alike.
		if(ExamApplication.RapeXiaoNeng){
			btn_my_xn.setVisibility(View.VISIBLE);
		}else{
			btn_my_xn.setVisibility(View.GONE);
		}
	}
}
