/*
 * Base screen for the app's activities. It inflates a shared layout with a title bar, a content
 * area, a progress bar and message badges, and places each subclass's own layout inside the
 * content area through setContentLayout. A style number (type, set through setTag before onCreate
 * runs) picks both the status-bar tint and the title-bar colours. While the screen is resumed, a
 * receiver opens reminder dialogs for live and MoKao broadcasts and reports connectivity changes
 * through toasts and ExamApplication.currentNetState. It also keeps the activity in
 * ExamApplication.mActivityList from creation to destruction, switches between theme_1 and theme_2
 * behind a fading screenshot, and offers a shared loading dialog.
 */
package com.solvito.newer.tiku;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.solvito.newer.tiku.bean.BuildProperties;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.newer.tiku.util.SystemBarTintManager;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.live.MokaoRemindDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {

	private TextView tv_title;
	private TextView tv_title1;
	private View titleView;
	private ColorImageView mLeft;
	private ColorImageView mLeft2;
	private ColorImageView mLeft3;
	private ColorImageView mRight2;
	private ColorTextView mRight;
	private ColorView mHeadLine;
	/**
	 * Built once in onCreate, registered in onResume and unregistered in onPause.
	 */
	private LiveReceiver mLiveReceiver;
	private IntentFilter intentFilter;
	/**
	 * 内容区域
	 */
	private LinearLayout ly_content;
	private View contentView;
	private MyDialog mMyDialog;
	/**
	 * 消息红背景
	 */
	private TextView mMsgRedBg;

	/**
	 * 整体样式类型
	 */
	private int type=1;
	/**
	 * 增加讲义消息提醒
	 */
	private TextView msg_houdout_number;

	/**
	 * Order matters here: the theme is set before the base layout is inflated so attributes
	 * resolve against it, and the base views are found before listener() and setTagType use them.
	 * Only the receiver and its filter are built here; registration waits for onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ChapterWebViewActivity follows the handout day setting (theme_2 when getHandoutDay() is
		// true); every other screen starts on theme_1.
		if(this instanceof ChapterWebViewActivity){
			Log.v("ChapterWebViewActivity","ChapterWebViewActivity");
				if (ExamApplication.getHandoutDay()){
					setTheme(R.style.theme_2);
				}else{
					setTheme(R.style.theme_1);
				}
		}else{
			setTheme(R.style.theme_1);
		}
		// Status-bar styling applies only from KitKat up, and a type outside 1 to 8 leaves the
		// window unchanged. For types 2 to 5 the tint resource is set only when
		// setStatusBarTextColor succeeds, which needs MIUI V6 to V8, so on other devices
		// setStatusBarTintResource is skipped for those types.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (type == 1) {
				// Type 1 sets its tint whatever the text-colour call returns; passing 2 takes the
				// branch that clears the dark-text flag.
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				setStatusBarTextColor(this, 2);
				tintManager.setStatusBarTintResource(R.attr.new_wanneng_bar);// 通知栏所需颜色
			} else if (type == 2) {
				setTranslucentStatus(true);
				SystemBarTintManager tintManager =new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				// Type 2 is the only style that asks for dark status-bar text (argument 1).
				boolean b = setStatusBarTextColor(this, 1);
				if (b) {
					tintManager.setStatusBarTintResource(R.attr.new_head_bg2);
				}
			}else if (type == 3) {
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				boolean b = setStatusBarTextColor(this, 2);
				if (b) {
					tintManager.setStatusBarTintResource(R.attr.new_head_stand_report);
				}
			}else if (type == 4) {
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				boolean b = setStatusBarTextColor(this, 2);
				if (b) {
					tintManager.setStatusBarTintResource(R.attr.new_head_report);
				}
			}else if (type == 5) {
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				boolean b = setStatusBarTextColor(this, 2);
				if (b) {
					tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai);
				}
			}else if (type == 6) {
				// Type 6 removes translucency and adds no tint; setTagType also leaves the header
				// on its layout defaults for 6.
				setTranslucentStatus(false);
			}else if (type == 7) {
				// Types 7 and 8 set a tint without touching the status-bar text colour.
				setTranslucentStatus(true);
				SystemBarTintManager tintManager =
						new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai);// 通知栏所需颜色
			}else if (type == 8) {
				setTranslucentStatus(true);
				SystemBarTintManager tintManager =
						new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.attr.new_exam_sprint_hong);// 通知栏所需颜色
			}
		}

		// 绑定base布局
		setContentView(R.layout.new_activity_base);

		// super.findViewById is needed because the override below searches only the subclass
		// content view, which does not exist yet at this point.
		titleView = super.findViewById(R.id.title_layout);
		tv_title = (TextView) super.findViewById(R.id.tv_title);
		tv_title1 = (TextView) super.findViewById(R.id.tv_title1);
		mLeft = (ColorImageView) super.findViewById(R.id.iv_left);
		mLeft2 = (ColorImageView) super.findViewById(R.id.iv_left2);
		mLeft3 = (ColorImageView) super.findViewById(R.id.iv_left3);
		mRight = (ColorTextView) super.findViewById(R.id.tv_right);
		mRight2 = (ColorImageView) super.findViewById(R.id.tv_search);
		ly_content = (LinearLayout) super.findViewById(R.id.ll_content);
		mHeadLine = (ColorView) super.findViewById(R.id.head_line);
		pd = (ProgressBar) super.findViewById(R.id.progress);
		mMsgRedBg = (TextView) super.findViewById(R.id.msg_number);
		msg_houdout_number = (TextView) super.findViewById(R.id.msg_houdout_number);
		// Stays in the shared list for the activity's lifetime; onDestroy removes it.
		ExamApplication.mActivityList.add(this);

		mLiveReceiver = new LiveReceiver();
		// The same filter is reused on every onResume registration; its three actions match the
		// three branches in LiveReceiver.
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvito.zhukuai.tiku.live.live");
		intentFilter.addAction("com.solvito.zhukuai.tiku.MoKao_Match");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		listener();
		// Uses the same type as the status-bar branch above, so header and status bar match unless
		// setTagType is called again later with another value.
		setTagType(type);
	}

	public TextView getHandoutText(){
		return msg_houdout_number;
	}

	/**
	 * The string is parsed as HTML, so markup in strNumber is rendered rather than shown as text.
	 */
	public void setHandoutNumber(String strNumber){
		msg_houdout_number.setText(Html.fromHtml(strNumber));
	}

	/**
	 * 设置类型
	 * @param i
	 */
	public void setTag(int i){
		// Has an effect only when a subclass calls it before super.onCreate, since type is read
		// just once there; a later call restyles nothing.
		type=i;
	}


	/**
	 * 设置头部消息红点
	 */
	public void setNotifyTag(int type){
		// Reads the unread count from the account info: any non-zero count shows the badge in the
		// given style, and zero hides it.
		int notify_number = ExamApplication.getAccountInfo().notify_number;
		if(notify_number!=0){
			showMsgBg(type);
		}else{
			HideMsgBg();
		}

	}

	/**
	 * 显示红点
	 */
	public void showMsgBg(int type){
		// 0 and 1 each pick a background; any other value keeps the current background and only
		// makes the badge visible.
		if(type==0){
			mMsgRedBg.setBackgroundResource(R.drawable.msg_tag_bai);
		}else if(type==1){
			mMsgRedBg.setBackgroundResource(R.drawable.msg_tag);
		}
		mMsgRedBg.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏红点
	 */
	public void HideMsgBg(){
		mMsgRedBg.setVisibility(View.GONE);
	}


	/**
	 * 设置type类型
	 * @param type
	 */
	public void setTagType(int type){
		// Restyles the title bar only, not the status bar. titleView and tv_title are cast to the
		// colour-aware widget types, so the base layout must use those types for these views; type
		// 6 and types outside 1 to 8 change nothing.
		if(type ==1){
			((ColorRelativeLayout)titleView).setBackgroundResource(R.attr.new_wanneng_bg);
			((ColorTextView)tv_title).setColorResource(R.attr.new_color_title);
			mLeft.setImageRes(R.attr.new_back);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		}
		else if (type == 2){
			((ColorRelativeLayout)titleView).setBackgroundResource(R.attr.new_head_bg2);
			((ColorTextView)tv_title).setColorResource(R.attr.new_color_title1);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_zhong);
			mHeadLine.setBackgroundResource(R.attr.new_head_line2);
		}
		else if (type==3){
			((ColorRelativeLayout)titleView).setBackgroundResource(R.attr.new_head_bg3);
			((ColorTextView)tv_title).setColorResource(R.attr.new_color_stardrepor_title);
			mLeft.setImageRes(R.attr.new_back_stardreport);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		}else if (type == 4){
			((ColorRelativeLayout)titleView).setBackgroundResource(R.attr.new_head_bg4);
			((ColorTextView)tv_title).setColorResource(R.attr.new_color_paper_resport_title);
			mLeft.setImageRes(R.attr.new_back_paper_resport);
			mRight.setColorResource(R.attr.new_wenzi_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		}else if (type==5){
			((ColorRelativeLayout)titleView).setBackgroundResource(R.attr.new_wenzi_bai);
			((ColorTextView)tv_title).setColorResource(R.attr.new_wenzi_shen);
			mLeft.setImageRes(R.attr.back_gray);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}else if (type == 6){
			// 保持布局默认样式
		}else if (type == 7){
			((ColorRelativeLayout)titleView).setBackgroundResource(R.attr.new_wenzi_bai);
			((ColorTextView)tv_title).setColorResource(R.attr.new_wenzi_shen);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}else if (type == 8){
			((ColorRelativeLayout)titleView).setBackgroundResource(R.attr.new_exam_sprint_hong);//红色背景
			((ColorTextView)tv_title).setColorResource(R.attr.new_wenzi_bai);
			mLeft.setImageRes(R.attr.new_back);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}
	}


	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE).
	 */
	public void setHeadLine(int heightVisible){
		mHeadLine.setVisibility(heightVisible);
	}

	/**
	 * The standard back icon and the third left icon both close the screen through
	 * onBackTopPressed; the second left icon gets no listener here.
	 */
	private void listener() {
		// 左上角返回按钮，点击事件
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackTopPressed();
			}
		});
		mLeft3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackTopPressed();
			}
		});
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Adds or removes only this flag and leaves the window's other flags as they were, then
		// reapplies the attributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public TextView getTitleView() {
		return tv_title;
	}
	public TextView getTitleView1() {
		return tv_title1;
	}

	/**
	 * 显示加载中
	 */
	private ProgressBar pd = null;
	/**
	 * pd is looked up in onCreate, so these loading helpers work only after onCreate has run.
	 */
	public void cacheShowLoading() {
		pd.setVisibility(View.VISIBLE);
	}

	public void cacheStopLoading() {
		// INVISIBLE keeps the progress bar's space in the layout, so hiding it does not shift
		// neighbouring views.
		pd.setVisibility(View.INVISIBLE);
	}

	/**
	 * 继承该类的父类setContentView方法调用该方法
	 *
	 *            要显示的布局文件
	 */
	public void setContentLayout(int resource) {

		// Inflates the subclass layout and appends it to the content area. contentView is what
		// findViewById and getContentView rely on, so this must run before either is used.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(resource, null);
		// Inflating with a null parent ignores the layout file's root layout params, so full-width
		// and full-height params are set explicitly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		if (ly_content != null) {
			ly_content.addView(contentView);
		}
		// Injection runs after contentView is assigned, because view lookups on this activity go
		// through the overridden findViewById, which searches contentView.
		ButterKnife.inject(this);
	}

	public void setLinearContentBg(int bgImag) {
		ly_content.setBackgroundResource(bgImag);
	}

	/**
	 * 继承该类的父类setContentView方法调用该方法
	 *
	 *            要显示的视图
	 */
	public void setContentLayout(View view) {

		// This overload adds the view but does not assign contentView, so findViewById and
		// getContentView keep whatever the int overload set, or null if that overload never ran.
		if (ly_content != null) {
			ly_content.addView(view);
		}
	}

	/**
	 * 获取子类的contentview
	 *
	 * @return
	 */
	public View getContentView() {

		return contentView;
	}

	public ImageView getbtn_left() {
		return mLeft;
	}

	public ImageView getbtn_left2() {
		return mLeft2;
	}

	public ColorTextView getbtn_right() {
		return mRight;
	}

	public ColorImageView getbtn_right2() {return mRight2;}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		// A null or empty title becomes an empty string, which clears any previous text.
		if(TextUtils.isEmpty(title)){
			title = "";
		}

		if (tv_title != null) {
			tv_title.setText(title);
		}
	}
	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setTitle1(String title) {
		if(TextUtils.isEmpty(title)){
			title = "";
		}

		if (tv_title1 != null) {
			// Setting a secondary title also reveals it; HidenTitle1 hides it again.
			tv_title1.setVisibility(View.VISIBLE);
			tv_title1.setText(title);
		}
	}

	public void HidenTitle1() {
		if (tv_title1 != null) {
			tv_title1.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	@Override
	public void setTitle(int title) {

		// Unlike the String overload, this one has no null check and takes its text from a string
		// resource.
		tv_title.setText(this.getString(title));
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setTitle1(int title) {
		// This int overload behaves like the String overload: it shows tv_title1 and sets its
		// text.
		setTitle1(this.getString(title));
	}

	/**
	 * 隐藏标题
	 */
	public void hideTitleView() {
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示标题
	 */
	public void showTitleView() {
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 隐藏返回按钮
	 */
	public void hidebtn_left() {
		if (mLeft != null) {
			mLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏左上角第二个按钮
	 */
	public void hidebtn_left2(){
		if (mLeft2 != null){
			mLeft2.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示左3返回按钮
	 */
	public void show_left3(){
		if (mLeft3 != null){
			mLeft3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏右上角按钮
	 */
	public void hidebtn_right() {
		if (mRight != null) {
			mRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏右上角第二个按钮
	 */
	public void hidebtn_right2(){
		if (mRight2 != null){
			mRight2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate, so destroyed screens leave the shared list.
		ExamApplication.mActivityList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session starts here and ends in onPause.
		MobclickAgent.onResume(this);
		// The receiver is live only while the activity is resumed, so reminders and network toasts
		// appear only on the foreground screen.
		resigistBroacast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Balances the registration made in onResume, which in the activity lifecycle always
		// precedes onPause.
		unregisterReceiver(mLiveReceiver);
	}

	private void resigistBroacast() {
		// Only broadcasters holding the "com.solvito.custom.permission" permission reach this
		// receiver.
		registerReceiver(mLiveReceiver, intentFilter, "com.solvito.custom.permission", null);
	}

	/**
	 * 直播/模考比赛提醒及网络状态广播
	 */
	private class LiveReceiver extends BroadcastReceiver {
		/**
		 * Cached between broadcasts but refreshed on every connectivity change.
		 */
		private ConnectivityManager mConnectivityManager;
		private NetworkInfo netInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on the action string. Each reminder action carries a Serializable extra,
			// which is shown in a dialog on the UI thread.
			String action = intent.getAction();
			if (action.equals("com.solvito.zhukuai.tiku.MoKao_Match")) {
				Bundle bundle = intent.getExtras();
				// Declared final so the Runnable below can capture it.
				final MoKaoInfo moKaoInfo = (MoKaoInfo) bundle.getSerializable("MoKaoInfo");
				BaseActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MokaoRemindDialog mokaoRemindDialog = new MokaoRemindDialog(BaseActivity.this, moKaoInfo);
						mokaoRemindDialog.show();
					}
				});

			} else if (action.equals("com.solvito.zhukuai.tiku.live.live")) {
				Bundle bundle = intent.getExtras();
				final LivePlayInfo livePlayInfo = (LivePlayInfo) bundle.getSerializable("LivePlayInfo");
				BaseActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LiveRemindDialog liveRemindDialog = new LiveRemindDialog(BaseActivity.this, livePlayInfo);
						liveRemindDialog.show();
					}
				});

			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The active network is checked on every change; a null result or an unavailable
				// network counts as offline.
				mConnectivityManager = (ConnectivityManager) BaseActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					BaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 之前断网过才提示网络恢复
							if (!isFirstIn) {
								MyToast.show(getApplicationContext(), "网络恢复正常", Toast.LENGTH_SHORT);
								// Example: an offline broadcast sets isFirstIn to false and shows
								// the no-connection toast. The next online broadcast sees false,
								// shows the recovery toast and sets the flag back to true, so
								// later online broadcasts stay silent.
								isFirstIn = true;
							}
							// The app-wide flag is written on every connectivity broadcast, online
							// or offline.
							ExamApplication.currentNetState = true;

						}
					});

				} else {
					BaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Every offline broadcast shows a toast, even several in a row.
							isFirstIn = false;
							MyToast.show(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT);
							ExamApplication.currentNetState = false;
						}
					});

				}
			}
		}
	}

	/**
	 * Starts true, so an online broadcast received before any offline one shows no recovery toast.
	 * Each activity instance tracks this flag on its own.
	 */
	private boolean isFirstIn = true;// 是否第一次进入

	/**
	 * 切换主题，用当前界面截图淡出过渡
	 */
	public void changeTheme() {
		// currentTheme 1 switches to theme_2 and any other value to theme_1; this method reads
		// currentTheme but never writes it.
		if (ExamApplication.currentTheme == 1) {
			setTheme(R.style.theme_2);
		} else {
			setTheme(R.style.theme_1);
		}
		final View rootView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Captures the current screen as a bitmap before any view is recoloured.
			rootView.setDrawingCacheEnabled(true);
			rootView.buildDrawingCache(true);
			final Bitmap snapshot = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			// Without a snapshot or a ViewGroup root, the theme is set but this method recolours
			// no views.
			if (snapshot != null && rootView instanceof ViewGroup) {
				final View tmpView = new View(getApplicationContext());
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), snapshot);
				tmpView.setBackgroundDrawable(bitmapDrawable);
				ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				((ViewGroup) rootView).addView(tmpView, layoutParam);
				// The snapshot overlay covers the screen and fades to transparent over 400 ms,
				// revealing the recoloured views beneath it.
				tmpView.animate().alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// Recolouring starts when the fade starts, hidden under the still-opaque
						// snapshot.
						ColorUiUtil.changeTheme(rootView, getTheme());
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						((ViewGroup) rootView).removeView(tmpView);
						// The bitmap is recycled only after the overlay that draws it has been
						// removed.
						snapshot.recycle();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				}).start();

			}
		} else {
			// Before Ice Cream Sandwich there is no fade, and views are recoloured at once.
			ColorUiUtil.changeTheme(rootView, getTheme());
		}
	}


	/**
	 * 按讲义日/夜间设置切换主题，用当前界面截图淡出过渡
	 */
	public void changeThemeHandout() {
		// Same transition as changeTheme; only the theme choice differs, following the handout day
		// setting as onCreate does for ChapterWebViewActivity.
		if (ExamApplication.getHandoutDay()){
			setTheme(R.style.theme_2);
		}else{
			setTheme(R.style.theme_1);
		}
		final View rootView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			rootView.setDrawingCacheEnabled(true);
			rootView.buildDrawingCache(true);
			final Bitmap snapshot = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			if (snapshot != null && rootView instanceof ViewGroup) {
				final View tmpView = new View(getApplicationContext());
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), snapshot);
				tmpView.setBackgroundDrawable(bitmapDrawable);
				ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				((ViewGroup) rootView).addView(tmpView, layoutParam);
				tmpView.animate().alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						ColorUiUtil.changeTheme(rootView, getTheme());
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						((ViewGroup) rootView).removeView(tmpView);
						snapshot.recycle();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				}).start();

			}
		} else {
			ColorUiUtil.changeTheme(rootView, getTheme());
		}
	}

	/**
	 * 点击了返回键之后要做的操作
	 */
	public void onBackTopPressed() {
		// Reached from the title-bar back icons; it differs from onBackPressed only in the
		// analytics event name.
		MobclickAgent.onEvent(this, "BackTop");
		Utils.hideSoftInputFromWindow(this);
		finish();
		// Called right after finish so the exit uses these animations instead of the default ones.
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; finishing happens here so that keyboard hiding and
		// the custom exit animation apply.
		MobclickAgent.onEvent(this, "BackEvent");
		Utils.hideSoftInputFromWindow(this);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public View findViewById(int id) {
		// Lookups search only contentView, so this requires setContentLayout(int) to have run
		// first; getContentView() is null until then.
		return getContentView().findViewById(id);
	}

	/**
	 * System property key read by isMiUIV6; its value is compared against V6, V7 and V8.
	 */
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.TeacherName";

	/**
	 * 设置Android状态栏的字体颜色，状态栏为亮色的时候字体和图标是黑色，状态栏为暗色的时候字体和图标为白色
	 *
	 * @param type
	 *            0为透明状态栏，1为透明状态栏并使用黑色字体，其他为清除黑色字体
	 * @return 设置是否成功
	 */
	public static boolean setStatusBarTextColor(Activity context, int type) {
		// Returns false on any device not detected as MIUI V6 to V8 and whenever a reflective step
		// throws; onCreate uses the result to decide whether to set a tint for types 2 to 5.
		boolean result = false;
		// 仅在MIUI V6、V7、V8上通过反射调用小米的扩展接口
		if (isMiUIV6()) {
			Window window = context.getWindow();
			Class<? extends Window> clazz = window.getClass();
			try {
				@SuppressWarnings("rawtypes")
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
				// The flag values are static fields of a MIUI-specific class, read by reflection.
				int tranceFlag = field.getInt(layoutParams);
				Field darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				int darkModeFlag = darkFlag.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				// In onCreate, type 2 passes 1 here and types 1, 3, 4 and 5 pass 2, which takes
				// the clearing branch.
				if (type == 0) {
					// 只设置透明状态栏
					extraFlagField.invoke(window, tranceFlag, tranceFlag);
				} else if (type == 1) {
					// 透明状态栏并使用黑色字体
					extraFlagField.invoke(window, tranceFlag | darkModeFlag, tranceFlag | darkModeFlag);
				} else {
					// 清除黑色字体
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
				// Reached only if every reflective lookup and the invoke succeed; any exception is
				// swallowed and leaves result false.
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 获取版本信息
	 *
	 * @return 是否为MIUI V6、V7或V8
	 */
	private static boolean isMiUIV6() {
		// A missing property reads as the empty default and fails all three comparisons; an
		// IOException while reading properties also gives false.
		boolean result = false;
		try {
			BuildProperties buildPro = BuildProperties.newInstance();
			String miuiVersionTeacherName = buildPro.getProperty(KEY_MIUI_VERSION_NAME, "");
			result = "V6".equals(miuiVersionTeacherName)
					|| "V7".equals(miuiVersionTeacherName)
					|| "V8".equals(miuiVersionTeacherName);
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	/**
	 * 显示加载的圆圈
	 */
	protected void showLoading(String loadingMst) {
		// One dialog is created lazily and reused, so repeated calls update its text instead of
		// stacking dialogs.
		if (mMyDialog == null) {
			mMyDialog = new MyDialog(this, R.style.dialog);
		}
		mMyDialog.setTextTip(loadingMst);
		mMyDialog.show();
	}

	/**
	 * 显示默认加载的圆圈
	 */
	protected void showLoading() {
		// Uses the fixed default text shown in the dialog when a caller gives none.
		showLoading("加载中");
	}

	/**
	 * 隐藏加载视图
	 */
	protected void hideLoading() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mMyDialog != null) {
			if (mMyDialog.isShowing()) {
				mMyDialog.dismiss();
			}
		}
	}
}
