package com.solvito.newer.tiku.live_activity;

import android.Manifest;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExpressInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.VoteAnswerWindow;
import com.solvito.tiku.live.VoteAnswerWindowFull;
import com.solvito.tiku.live.VoteWindow;
import com.solvito.tiku.live.VoteWindowFull;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.MoveLayout;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vote.VoteGroup;
import com.umeng.analytics.MobclickAgent;

public class PlayerLiveActivity extends BaseFragmentActivity  implements  RtComp.Callback, IVoteCallBack ,View.OnClickListener,View.OnLayoutChangeListener,SocketListener
{
    
    private RtSdk rtSdk;
    
    public GridView mGridView;
    
    
    private GSVideoView smallVideoView;
    private GSDocViewGx smallDocView;
    private MoveLayout smallLayout;
    private boolean bIsVedio=false;
    private boolean isClose = false;
    private RelativeLayout re_kou;
    
    private ImageView mAddWeiXinIconBtn;//添加微信关注
    
    
    private VoteWindow voteDialog;//投票对话框
    private VoteAnswerWindow voteAnswerDialog;//答题对话框
    private VoteWindowFull voteDialogFull;//投票对话框
    private VoteAnswerWindowFull voteAnswerDialogFull;//答题对话框

    private ChatEditText mChatEditText;
    private ChatFragment mChatFragment;

    private PermissionsChecker mChecker; // 权限检测器
    
    private BuySuccessAdressDialog mBuySuccessDialog;
    
    private Runnable mZiliaoRunnable;
    private LinearLayout mZiLiaoLayout;
        
    public String mBuySuccess = "";

    

    private boolean isFull = false;
    
    private boolean BkeyBoardShow = false;
    
    private boolean BisPrivate = false;
    
    
    @Override
    public void onVotePublishResult(final VoteGroup voteGroup)
    {
        
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // The SDK calls this off the UI thread, so all dialog work is posted to it. In
                // full mode the answer window slides in from the right at full height; otherwise
                // it slides up from the bottom at full width.
                if(isFull)
                {
                    // The dialog is created once and reused for later votes. If it is already
                    // showing, it is dismissed first so init and show start it again with the new
                    // vote group.
                    if (voteAnswerDialogFull == null)
                    {
                        voteAnswerDialogFull = new VoteAnswerWindowFull(
                                PlayerLiveActivity.this,
                                R.style.MyDialogStyleRight);
                        Window window = voteAnswerDialogFull.getWindow();
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        android.view.WindowManager.LayoutParams lp = window
                                .getAttributes();
                        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = android.view.WindowManager.LayoutParams.FILL_PARENT;
                        lp.gravity = Gravity.RIGHT;
                        window.setAttributes(lp);
                        window.setWindowAnimations(R.style.AnimRight);
                        
                    }
                    else if (voteAnswerDialogFull != null
                            && voteAnswerDialogFull.isShowing())
                    {
                        voteAnswerDialogFull.dismiss();
                    }
                    
                    // Close any open vote dialog so only the answer dialog is on screen.
                    if (voteDialogFull != null && voteDialogFull.isShowing())
                    {
                        voteDialogFull.dismiss();
                    }



                    
                    // Failures from init or show are only logged, so a bad vote group leaves no
                    // dialog open.
                    try
                    {
                        voteAnswerDialogFull.init(rtSdk, voteGroup);
                        voteAnswerDialogFull.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    
                    if (voteAnswerDialog == null)
                    {
                        voteAnswerDialog = new VoteAnswerWindow(
                                PlayerLiveActivity.this,
                                R.style.MyDialogStyleBottom);
                        Window window = voteAnswerDialog.getWindow();
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        android.view.WindowManager.LayoutParams lp = window
                                .getAttributes();
                        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
                        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        window.setWindowAnimations(R.style.AnimBottom);
                        
                    }
                    else if (voteAnswerDialog != null
                            && voteAnswerDialog.isShowing())
                    {
                        voteAnswerDialog.dismiss();
                    }
                    
                    if (voteDialog != null && voteDialog.isShowing())
                    {
                        voteDialog.dismiss();
                    }


                    
                    try
                    {
                        voteAnswerDialog.init(rtSdk, voteGroup);
                        voteAnswerDialog.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                
            }
        });
        
    }
    
    @Override
    public void onVoteSubmit(VoteGroup voteGroup)
    {
        
    }
    
    //问卷调查开始回调(答题器形式)
    @Override
    public void onVieToAnswerFirstStart(int countdown, int type)
    {
        
    }
    
    @Override
    public void onVieToAnswerFirstEnd()
    {
        
    }

    @Override
    public void onVieToAnswerFirstSubmit(long curetQuestionId, String studentAnswer)
    {

    }

    @Override
    public void onCardEnd()
    {

    }

    @Override
    public void onCardPublish(Card card)
    {

    }

    @Override
    public void onCardResultPublish(int resultType, int total, int[] options, int[] counts)
    {

    }

    @Override
    public void onCardSubmit(long userId, int[] answers)
    {

    }

    public void reFreshExpressInfoDilog(ExpressInfo expressInfo)
    {
    	// A null info or NeedExpress of 0 shows BuySuccess1Dialog with true. A value of 1 shows it
    	// with false. Any other value asks for a delivery address.
    	if (expressInfo != null && expressInfo.NeedExpress != 0)
	    {
	    	if (expressInfo.NeedExpress == 1)
	    	{
	    		BuySuccess1Dialog BuySuccess1Dialog = new BuySuccess1Dialog(this, R.style.dialog,false);
		    	BuySuccess1Dialog.show();
	    	}
	    	else
	    	{
			
			// Kept in a field so request code 546 in onActivityResult can refresh this same
			// dialog.
			mBuySuccessDialog = new BuySuccessAdressDialog(this, R.style.dialog,expressInfo);
			mBuySuccessDialog.show();
	    	}
	    }
	    else
	    {
	    	BuySuccess1Dialog BuySuccess1Dialog = new BuySuccess1Dialog(this, R.style.dialog,true);
	    	BuySuccess1Dialog.show();
	    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        hideSoftWindow();
        // Only successful results are handled; any other result code just hides the keyboard.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            // Codes 273 and 293 switch to the VIP course, then fetch express info and user info on
            // worker threads. They return early, so the generic success dialog is not shown; the
            // express-info result decides which dialog appears.
            case 273:
                mBuySuccess = "\u8d2d\u4e70VIP\u8bfe";
                courseId = ExamApplication.VIP_CourserId;
                courseName = ExamApplication.VIP_CourserName;
                Utils.executeTask(new ExpressInfoRunnable(0));
                Utils.executeTask(new GetUserInfoRunnable());
                return;
            case 274:
                mBuySuccess = "\u8d2d\u4e70\u76f4\u64ad\u8bfe";
                break;
            case 275:
                mBuySuccess = "\u5173\u6ce8\u5fae\u4fe1\u516c\u4f17\u53f7";
                break;
            case 276:
                mBuySuccess = "\u52a0\u5165QQ\u7fa4";
                break;
            case 277:
                mBuySuccess = "\u4e0b\u8f7dApp";
                break;
            case 278:
                mBuySuccess = "\u8d2d\u4e70\u8bb2\u4e49";
                break;
            case 279:
                mBuySuccess = "\u8d2d\u4e70\u7ae0\u8282\u8bfe";
                break;
            case 280:
                mBuySuccess = "\u8d2d\u4e70\u9ad8\u9891\u8003\u70b9";
                break;
            case 281:
                mBuySuccess = "\u8d2d\u4e70\u9ad8\u9891\u9519\u9898";
                break;
            case 288:
                mBuySuccess = "\u8d2d\u4e70\u6559\u6750\u540c\u6b65";
                break;
            case 289:
                mBuySuccess = "\u8d2d\u4e70\u9605\u540e\u5373\u711a";
                break;
            case 290:
                mBuySuccess = "\u8d2d\u4e70\u5168\u771f\u6a21\u8003";
                break;
            case 291:
                mBuySuccess = "\u8d2d\u4e70\u63d0\u5206\u5bc6\u5377";
                break;
            case 292:
                mBuySuccess = "\u8d2d\u4e70\u7cbe\u54c13\u5957\u5377";
                break;
            case 293:
                mBuySuccess = "\u8d2d\u4e70\u8bfe\u7a0b";
                courseId = ExamApplication.VIP_CourserId;
                courseName = ExamApplication.VIP_CourserName;
                Utils.executeTask(new ExpressInfoRunnable(1));
                Utils.executeTask(new GetUserInfoRunnable());
                return;
            // Only refreshes an address dialog that already exists; it never opens a new one.
            case 546:
                if (mBuySuccessDialog != null)
                {
                    mBuySuccessDialog.refreshDialogMsg();
                }
                return;
            // Unlisted request codes still count as a purchase and show the generic success
            // dialog.
            default:
                mBuySuccess = "\u8d2d\u4e70\u8bfe\u7a0b";
                break;
            }
            BuySuccessDialog buySuccessDialog = new BuySuccessDialog(this, R.style.dialog);
            buySuccessDialog.show();
        }
    }

    ///////////////////////////悬浮按钮/////////////////////
    private int lastX;
    private int lastY;
    private int newX;
    private int newY;

    private int mleft;
    private int mright;
    private int mbottom;
    private int mtop;
    private int oldX;
    private int oldY;
    private DisplayMetrics dm;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageView im_xiaoneng_zhixun;
    private boolean falg=false;
    private void initXNzhixun(){
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // 50 pixels are taken off for the status bar, so the button cannot be dragged under it.
        // For example, 1920 becomes 1870.
        screenHeight = dm.heightPixels - 50;// 去掉状态栏

    }
    /**
     * 小能悬浮按钮
     */
    private void initDragBtn() {

        ExamApplication.imageLoader.displayImage(
                ExamApplication.ImgUrlXiaoNeng,
                im_xiaoneng_zhixun, Utils.optionXiaoNeng);

        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are raw screen values, so the clamps below compare them with the
                // full display size.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int pawX = (int) event.getRawX();
                        int pawY = (int) event.getRawY();
                        // With no movement since the last event, falg is set to false, so this
                        // event is not consumed.
                        if (pawX == lastX && pawY == lastY) {
                            falg = false;
                            break;
                        }
                        int dx = pawX - lastX;
                        int dy = pawY - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Each clamp keeps the view's size by moving the opposite edge with it.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }
                        // The last clamped bounds are stored so ACTION_UP can snap from where the
                        // drag ended.
                        mleft = left;
                        mright = right;
                        mbottom = bottom;
                        mtop = top;
                        lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        v.layout(left, top, right, bottom); 
                        falg=true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Both values stay 0 until the first real move, so a plain tap skips the
                        // edge snap.
                        if (mright != 0 || mleft != 0) {
                            // The button snaps to the nearer side, judged by its right edge. With
                            // a width of 1080, a right edge of 600 is past 540, so it snaps right.
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng",  "dx = "+(newX - oldX)+" ,dy = "+(newY - oldY));
                        // Total travel under 10 pixels on both axes, measured from ACTION_DOWN,
                        // counts as a tap. Only a tap opens the chat, and it first asks for
                        // storage permission if that is missing.
                        if ((Math.abs(newX-oldX) < 10) && (Math.abs(newY-oldY) < 10)){//防止滑动与点击冲突问题
                            Log.v("MoveXiaoNeng", "start :: success");
                            String[] PERMISSIONS = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };

                            if (mChecker.lacksPermissions(PERMISSIONS)) {
                                PermissionsActivity.startActivityForResult(PlayerLiveActivity.this, 0, PERMISSIONS);
                            }else {
                                MobclickAgent.onEvent(PlayerLiveActivity.this, "CCPlay_chapter_zhixun");
                                MobclickAgent.onEvent(PlayerLiveActivity.this, "xiaoneng_zhixun");
                                XNConfig.StartXNActivity(PlayerLiveActivity.this);
                            }
                        }
                        break;
                }
                // Returning true after a move consumes the gesture. falg is not reset on
                // ACTION_UP, so its value from the last move carries into this return.
                return falg;
            }
        });

    }
    
    /**
     * Run through Utils.executeTask, off the UI thread. Errors are only logged, and the parser is
     * fed the response body.
     */
    class GetUserInfoRunnable implements Runnable{

        private String getExerciseCountURL()
        {
            String url = String.format(//String.format是将传来的参数值填充到原字符串中对应的位置(占位符)输出
                    PlayerLiveActivity.this.getString(R.string.url_getuserinfo),
                    ExamApplication.getAccountInfo().userId + "");
            return url;
        }
        
        @Override
        public void run(){
            String url = getExerciseCountURL();
            try
            {
                HttpDownload download = new HttpDownload(url);
                Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
                UserInfoParser.parser(download.getContent());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
	   public String courseId;
	    public String courseName;
	
	private void addKeyBoardListener(){
		SoftKeyboardStateHelper softKeyboardStateHelper = 
				new SoftKeyboardStateHelper(findViewById(R.id.fr_content));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				Log.e("lz", "onSoftKeyboardOpened");
			}

			@Override
			public void onSoftKeyboardClosed() {
				Log.e("lz", "onSoftKeyboardClosed");
			}
		});
	}
	
	public void setXiaoNengWexinGone(){

	}
	
	
	public void setXiaoNengWexinVisible(){
		
		// The icon appears after 500 ms and stays hidden in full-screen mode.
		mHandler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				if(isFull == false)
				{
					mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
				}
			}
		}, 500);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		Log.v("onLayoutChange", "onLayoutChange");
		// The keyboard counts as opened when the bottom edge shrinks by more than a third of the
		// screen height. On a 1920 screen that means more than 640 pixels. Zero bottoms come from
		// the first layout and are ignored.
		if (oldBottom != 0&&bottom != 0 &&oldBottom - bottom > UiUtil.getScreenHeight()/3) 
        {
			mGridView.setVisibility(View.GONE);
			hideSmallVideo();
			BkeyBoardShow =true;
			// The re_kou view is shown only in public chat.
			if(BisPrivate == false){
				re_kou.setVisibility(View.VISIBLE);
			}
			
			//若键盘弹出，隐藏聊天表情
			if (mChatFragment != null)
			{
				// ll_bottoms is hidden while the emoji panel collapses, then shown again.
				findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
				mChatFragment.hintChatExpression();
				findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
			}

			if ( mAddWeiXinIconBtn !=  null )
			{
				mAddWeiXinIconBtn.setVisibility(View.INVISIBLE);
			}
			
			if (mZiLiaoLayout != null)
			{
				mZiLiaoLayout.setVisibility(View.INVISIBLE);
				// A pending mZiliaoRunnable is cancelled so it cannot show mZiLiaoLayout again
				// while the keyboard is up.
				mHandler.removeCallbacks(mZiliaoRunnable);
			}
			
			Log.v("keyBoard", "visible");
			// Focus is requested so typing goes to the chat box once the keyboard is up.
			mChatEditText.setFocusable(true);
			mChatEditText.setFocusableInTouchMode(true);
			mChatEditText.requestFocus();
        } 
        else if (oldBottom != 0&&bottom != 0 &&bottom - oldBottom > UiUtil.getScreenHeight()/3) 
        {
				showSmallVedio();

				Log.v("keyBoard", "hint");
				BkeyBoardShow =false;
				re_kou.setVisibility(View.INVISIBLE);

				// The WeChat icon comes back 500 ms later, after the layout has settled.
				mHandler.postDelayed(new Runnable()
		   		{
					
					@Override
					public void run()
					{
						if( mAddWeiXinIconBtn !=  null ){
							mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
						}
					}
				}, 500);
        }
	}
	 
	//小视频移出
	private void hideSmallVideo(){
		// All three views are used without null checks, so they must be set before the keyboard
		// first opens.
		smallVideoView.setVisibility(View.INVISIBLE);
		smallDocView.setVisibility(View.INVISIBLE);
		smallLayout.setVisibility(View.INVISIBLE);
	}
	
	//小视频移入
	private void showSmallVedio(){
		// Nothing reappears once isClose is set. bIsVedio true brings back the doc view; false
		// brings back the video view.
		if(!isClose){
			if(smallDocView != null && smallVideoView != null && smallLayout != null && !isClose){
			if(bIsVedio)
				smallDocView.setVisibility(View.VISIBLE);
			else
				smallVideoView.setVisibility(View.VISIBLE);
			smallLayout.setVisibility(View.VISIBLE);	
			}
		}
	}

}
