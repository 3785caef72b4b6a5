/*
 * A shared base for the app's screens that builds a themed title bar, status bar and content area,
 * then forwards incoming broadcasts to dialogs and toasts. onCreate picks a theme, tints the
 * status bar according to the `type` code, inflates the base layout and caches its title-bar
 * views; a subclass then places its own layout into the content area with setContentLayout. The
 * many accessors and show/hide methods let subclasses reshape the title bar. A nested receiver is
 * registered in onResume and unregistered in onPause, so it is only active while the screen is in
 * the foreground. The two theme-switch methods cross-fade from a snapshot of the old look to the
 * new one.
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
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.bean.BuildProperties;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.util.SystemBarTintManager;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.live.MokaoRemindDialog;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseFragmentActivity extends FragmentActivity {
	private ColorLinearLayout ly_content;
	private ColorImageView mLeft;
	private ColorImageView mLeft2;
	private ColorImageView iv_right;
	private ColorTextView tv_title;
	private ColorTextView mRight;
	private ColorImageView mRight2;
	protected View titleView;
	private View contentView;
	private View mHeadLine;
	private ImageView im_wanneng_name;
	private TextView mMsgRedBg;
	private TextView kabao_dolt;
	private View kuaixun_red_dolt;
	private ImageView mIvHead;
	private RelativeLayout mHeadLayout;
	private ImageView mVipIcon;
	private TextView pop_window;
	private View title_dolt;
	/**
	 * Style code read by onCreate and setTagType: 1, 2, 4 and 7 each select a colour set, while 3
	 * or any other value leaves the layout defaults. The default is 1.
	 */
	private int type = 1;
	private final static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.TeacherName";
	private IntentFilter intentFilter;
	private LiveReceiver mLiveReceiver;
	/**
	 * Stays true until a disconnect is seen. It lets the receiver show the "network restored"
	 * toast once after an outage, and not on a connected broadcast when nothing was lost before.
	 */
	private boolean isFirstIn = true;
	private ProgressBar pb=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The paper-display screen follows its own day/night flag; every other screen starts on
		// theme_1. setTheme runs before setContentView so the themed attributes resolve when the
		// layout is inflated.
		if (this instanceof DisplayPapersActivity) {
			Log.v("ChapterWebViewActivity", "DisplayPapersActivity");
			if (ExamApplication.getPaperDay()) {
				setTheme(R.style.theme_2);
			} else {
				setTheme(R.style.theme_1);
			}
		} else {
			setTheme(R.style.theme_1);
		}
		// The status-bar branch reads `type` inside onCreate, so a subclass must call setTag
		// before super.onCreate for a non-default style to reach the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (type == 1) {
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				setStatusBarTextColor(this, 2);
				tintManager.setStatusBarTintResource(R.attr.new_wanneng_bar);
			} else if (type == 2) {
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				// Here the tint colour is applied only when the MIUI reflection call succeeded; on
				// other systems this style keeps the translucent bar untinted.
				boolean isTextColorSet = setStatusBarTextColor(this, 1); // 修改字体颜色
				if (isTextColorSet) {
					tintManager.setStatusBarTintResource(R.attr.new_head_bg2);
				}
			} else if (type == 3) {
				// type 3 keeps the default status bar
			} else if (type == 4) {
				// 预测报告的透明状态栏
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				setStatusBarTextColor(this, 2); // 白色
				tintManager.setStatusBarTintResource(R.attr.new_head_forecast); // 通知栏所需颜色
			} else if (type == 7) {// 讲义的透明状态栏
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai); // 通知栏所需颜色
			}

		}
		// Views below are looked up through super.findViewById because this class overrides
		// findViewById to search only the subclass content view, which does not exist yet.
		setContentView(R.layout.new_activity_base);
		titleView = (View) super.findViewById(R.id.title_layout);
		tv_title = (ColorTextView) super.findViewById(R.id.tv_title);
		title_dolt = (View) super.findViewById(R.id.title_dolt);
		mLeft = (ColorImageView) super.findViewById(R.id.iv_left);
		mLeft2 = (ColorImageView) super.findViewById(R.id.iv_left2);
		mRight = (ColorTextView) super.findViewById(R.id.tv_right);
		iv_right = (ColorImageView) super.findViewById(R.id.iv_right);
		mMsgRedBg = (TextView) super.findViewById(R.id.msg_number);
		kabao_dolt = (TextView) super.findViewById(R.id.kabao_dolt);
		kuaixun_red_dolt = (View) super.findViewById(R.id.kuaixun_red_dolt);
		mRight2 = (ColorImageView) super.findViewById(R.id.tv_search);
		ly_content = (ColorLinearLayout) super.findViewById(R.id.ll_content);
		mHeadLine = (View) super.findViewById(R.id.head_line);
		im_wanneng_name = (ImageView) super.findViewById(R.id.im_wanneng_name);
		pb = (ProgressBar)super.findViewById(R.id.progress);
		// Adds the screen to the application-wide activity list; onDestroy removes it again.
		ExamApplication.mActivityList.add(this);
		mHeadLayout = (RelativeLayout) super.findViewById(R.id.head_layout);
		mIvHead = (ImageView) super.findViewById(R.id.iv_head);
		mVipIcon = (ImageView) super.findViewById(R.id.vip_icon);
		pop_window = (TextView) super.findViewById(R.id.pop_window);
		// The filter is built here but only registered in onResume, so no broadcast arrives before
		// the screen is visible.
		mLiveReceiver = new LiveReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvito.zhukuai.tiku.live.live");// 直播
		intentFilter.addAction("com.solvito.zhukuai.tiku.MoKao_Match");// 模考大赛
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 当前网络状态
		// The title style is applied after all views are found, because setTagType writes to them
		// directly.
		listener();
		setTagType(type);
	}

	/**
	 * Only stores the code. The status bar is styled in onCreate, so calling this later has effect
	 * only through a later call to setTagType.
	 */
	public void setTag(int type) {
		this.type = type;
	}

	/**
	 * Re-colours the title background, title text, back icon, right text and the divider line. The
	 * codes match the status-bar branches in onCreate, so that bar and title use related colour
	 * sets.
	 */
	public void setTagType(int type) {
		if (type == 1) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wanneng_bg);
			tv_title.setColorResource(R.attr.new_color_title);
			mLeft.setImageRes(R.attr.new_back);
			mRight.setColorResource(R.attr.new_color_title);
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		} else if (type == 2) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_bg2);
			tv_title.setColorResource(R.attr.new_color_title1);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_zhong);
			mHeadLine.setBackgroundResource(R.attr.new_head_line2);
		} else if (type == 3) {
			// type 3 keeps the layout's default title style
		} else if (type == 4) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_forecast);
			tv_title.setColorResource(R.attr.new_color_stardrepor_title); // 预测报告标题颜色
			mLeft.setImageRes(R.attr.new_back_stardreport); // 预测报告的返回按钮
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai); // 预测报告创建测试颜色
			mHeadLine.setBackgroundResource(R.attr.new_head_line);
		} else if (type == 7) {
			((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wenzi_bai);
			tv_title.setColorResource(R.attr.new_wenzi_shen);
			mLeft.setImageRes(R.attr.new_back1);
			mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
			mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
		}
	}

	public void setHeadLine(int visible) {
		mHeadLine.setVisibility(visible);
	}

	private void listener() {
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackTopPressed();

			}
		});
	}

	public void setLinearContentBg(int bg) {
		ly_content.setBackgroundResource(bg);
	}

	/**
	 * Reports the content container's measured height, so it returns 0 when called before the
	 * first layout pass.
	 */
	public int getContentHight() {
		return ly_content.getHeight();
	}

	/**
	 * Sets or clears only the translucent-status bit and keeps every other window flag. With
	 * on=true and the bit already set, the flags stay unchanged.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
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
	
	public View getTitleDolt() {
		return title_dolt;
	}
	
	
	/**
	 * Shows the title-bar progress indicator; cacheStopLoading makes it INVISIBLE, not GONE, so
	 * the title layout does not shift.
	 */
	public void cacheShowLoading() {
		pb.setVisibility(View.VISIBLE);
	}


	public void cacheStopLoading() {
		pb.setVisibility(View.INVISIBLE);
	}

	public void showImWanengName() {
		im_wanneng_name.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
	}

	public void hintImWanengName() {
		im_wanneng_name.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
	}

	public void setContentLayout(int resId) {
		// The inflated view is stored as contentView; the overridden findViewById searches it. It
		// is inflated with no parent, so the root's XML layout params are dropped and replaced by
		// MATCH_PARENT on the next lines.
		contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		if (ly_content != null) {
			ly_content.addView(contentView);
		}
	}

	/**
	 * Adds the view with its own layout params and does not store it as contentView, so
	 * findViewById and getContentView do not refer to it.
	 */
	public void setContentLayout(View view) {
		if (ly_content != null) {
			ly_content.addView(view);
		}
	}

	public View getContentView() {
		return contentView;
	}

	public ImageView getbtn_left() {
		return mLeft;
	}

	public ColorTextView getbtn_right() {
		return mRight;
	}

	public ColorImageView getiv_right() {
		return iv_right;
	}

	public void hiddenIv_right() {
		iv_right.setVisibility(View.GONE);
	}

	public TextView getMsgBg() {
		return mMsgRedBg;
	}

	public TextView getKaobaoDolt() {
		return kabao_dolt;
	}

	public View getKuaixunRedDolt() {
		return kuaixun_red_dolt;
	}

	public RelativeLayout getHeadLayout() {
		return mHeadLayout;
	}

	public ImageView getIvHead() {
		return mIvHead;
	}

	public ImageView getVipIcon() {
		return mVipIcon;
	}

	public void HideMsgBg() {
		mMsgRedBg.setVisibility(View.GONE);
	}

	public void ShowKuaixunRedDolt() {
		kuaixun_red_dolt.setVisibility(View.VISIBLE);
	}

	public void HideKuaixunRedDolt() {
		kuaixun_red_dolt.setVisibility(View.GONE);
	}

	public TextView getPopWindow() {
		return pop_window;
	}

	/**
	 * Makes the bubble visible first so the qipao1 animation is drawn; hiddenPopWindow hides it
	 * without any animation.
	 */
	public void showPopWindow() {
		pop_window.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.qipao1);
		pop_window.startAnimation(animation);

	}

	public void hiddenPopWindow() {
		pop_window.setVisibility(View.GONE);
	}

	public ColorImageView getbtn_right2() {
		return mRight2;
	}

	public ImageView getbtn_left2() {
		return mLeft2;
	}

	/**
	 * Null or empty becomes "" so Html.fromHtml always gets a string. The title is parsed as HTML,
	 * so markup such as <b> shows styled and a bare '<' may be consumed.
	 */
	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (tv_title != null) {
			
			tv_title.setText(Html.fromHtml(title));
		}
	}
	
	@Override
	public void setTitle(int resId) {
		 tv_title.setText(getString(resId));
	}

	public void hideTitleView() {
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
	}
	

	public void showTitleView() {
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public void hidebtn_left() {
		if (mLeft != null) {
			mLeft.setVisibility(View.GONE);
		}
	}

	public void hidebtn_right() {
		if (mRight != null) {
			mRight.setVisibility(View.GONE);
		}
	}
	
	public void hidebtn_right2() {
		if (mRight2 != null) {
			mRight2.setVisibility(View.GONE);
		}
	}

	public void hidebtn_left2() {
		if (mLeft2 != null) {
			mLeft2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the add in onCreate so the global list holds only screens that have not been
		// destroyed.
		ExamApplication.mActivityList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registers the receiver on every resume; onPause unregisters it, and this keeps the
		// pairing one-to-one.
		resigistBroacast();

	}

	/**
	 * Shows the unread count from the account info, capped for display and for the launcher badge.
	 * For example, 150 shows "99" and sets the badge to 99, while 0 hides the red mark and sets
	 * the badge to 0.
	 */
	public void setNotifyTag() {
		int notify_number = ExamApplication.getAccountInfo().notify_number;
		if (notify_number != 0) {
			if (notify_number > 99) {
				notify_number = 99;
			}
			mMsgRedBg.setText(notify_number + "");
			mMsgRedBg.setVisibility(View.VISIBLE);
		} else {
			HideMsgBg();
		}
		BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notify_number);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(mLiveReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void resigistBroacast() {
		// The permission string means only senders holding it can deliver these actions to this
		// receiver.
		registerReceiver(mLiveReceiver, intentFilter, "com.solvito.custom.permission", null);
	}

	/**
	 * 切换主题
	 */
	public void changeTheme() {
		// 切换主题样式
		if (ExamApplication.currentTheme == 1) {
			setTheme(R.style.theme_2); // 设置夜间模式
		} else {
			setTheme(R.style.theme_1); // 设置日间模式
		}
		// Above ICS, the current screen is copied into a bitmap and laid over the decor view as a
		// temporary view. The real views are re-themed underneath at animation start, and the copy
		// fades out over 200 ms to give a cross-fade.
		final View rootView = getWindow().getDecorView();// 获取根视图
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			rootView.setDrawingCacheEnabled(true);
			rootView.buildDrawingCache(true);
			final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			// The overlay needs a ViewGroup root to be added to; without one the new theme is set
			// but not applied to the views in this branch.
			if ((null != bitmap) && rootView instanceof ViewGroup) {
				final View tempView = new View(getApplicationContext());
				tempView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				((ViewGroup) rootView).addView(tempView, layoutParam);
				tempView.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						ColorUiUtil.changeTheme(rootView, getTheme());
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						((ViewGroup) rootView).removeView(tempView);
						// Recycled only after the overlay is removed, since the overlay's
						// background still draws this bitmap until then.
						bitmap.recycle();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				}).start();
			}

		} else {
			// Older systems have no view animator, so the theme is applied at once with no fade.
			ColorUiUtil.changeTheme(rootView, getTheme());
		}

	}

	/**
	 * 切换主题
	 */
	public void changeThemePapers() {
		// 切换主题样式
		if (ExamApplication.getPaperDay()) {
			// Same cross-fade as changeTheme, but the theme comes from the paper day/night flag
			// and the fade lasts 400 ms.
			setTheme(R.style.theme_2); // 设置夜间模式
		} else {
			setTheme(R.style.theme_1); // 设置日间模式
		}
		final View rootView = getWindow().getDecorView();// 获取根视图
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			rootView.setDrawingCacheEnabled(true);
			rootView.buildDrawingCache(true);
			final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			if ((null != bitmap) && rootView instanceof ViewGroup) {
				final View tempView = new View(getApplicationContext());
				tempView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				((ViewGroup) rootView).addView(tempView, layoutParam);
				tempView.animate().alpha(0f).setDuration(400).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						ColorUiUtil.changeTheme(rootView, getTheme());
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						((ViewGroup) rootView).removeView(tempView);
						bitmap.recycle();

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
	 * Title-bar back action. It delegates to the framework's back handling, unlike onBackPressed,
	 * which finishes directly. Both hide the keyboard first and then apply the same slide-out
	 * transition.
	 */
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		Utils.hideSoftInputFromWindow(this);
		super.onBackPressed();
		this.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		Utils.hideSoftInputFromWindow(this);
		// finish() is called directly, so the device back key closes the screen without popping
		// any fragment back stack.
		this.finish();
		this.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

	}

	@Override
	public View findViewById(int id) {
		// Searches only the view inflated by setContentLayout(int). Before that call, or after
		// only setContentLayout(View), getContentView() is null and this lookup fails; title-bar
		// views must be reached through the getters.
		return getContentView().findViewById(id);
	}

	/**
	 * On a matching MIUI build, the window's setExtraFlags is reached by reflection. Mode 0 sets
	 * the transparent flag, 1 sets transparent plus dark mode, and any other value passes zero
	 * with the dark-mode bit. It returns true only when all reflection steps succeed; off MIUI, or
	 * on any exception, it returns false and leaves the window unchanged.
	 */
	public static boolean setStatusBarTextColor(Activity context, int type) {
		boolean result = false;
		if (isMiUIV6()) {
			Window window = context.getWindow();
			Class clazz = window.getClass();
			try {

				Class miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
				// The flag values are static fields, so the class object passed to getInt is
				// ignored as an instance.
				int trance = field.getInt(miuiLayoutParams);
				int darkmode = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiLayoutParams);
				Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (type == 0) {
					setExtraFlags.invoke(window, trance, trance);
				} else if (type == 1) {
					setExtraFlags.invoke(window, trance | darkmode, trance | darkmode);
				} else {
					setExtraFlags.invoke(window, 0, darkmode);
				}
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	private static boolean isMiUIV6() {
		boolean result = false;
		try {
			String name = BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION_NAME, "");
			// Only the exact names V6, V7 and V8 count; any other value, the empty default, or a
			// read error (IOException) gives false.
			if ("V6".equals(name) || "V7".equals(name) || "V8".equals(name)) {
				result = true;
			}

		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Handles three actions: mock-exam and live-class reminders open a dialog built from a
	 * Serializable extra, while connectivity changes update the global network flag and show
	 * toasts.
	 */
	private class LiveReceiver extends BroadcastReceiver {

		private NetworkInfo netInfo;
		private ConnectivityManager mConnectivityManager;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Assumes the mock-exam broadcast carries extras with a "MoKaoInfo" entry; the dialog
			// is created with this activity as its context.
			if (action.equals("com.solvito.zhukuai.tiku.MoKao_Match")) {
				final MoKaoInfo moKaoInfo = (MoKaoInfo) intent.getExtras().getSerializable("MoKaoInfo");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MokaoRemindDialog mokaoRemindDialog = new MokaoRemindDialog(BaseFragmentActivity.this, moKaoInfo);
						mokaoRemindDialog.show();
					}
				});

			} else if (action.equals("com.solvito.zhukuai.tiku.live.live")) {
				final LivePlayInfo livePlayInfo = (LivePlayInfo) intent.getExtras().getSerializable("LivePlayInfo");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LiveRemindDialog liveRemindDialog = new LiveRemindDialog(BaseFragmentActivity.this, livePlayInfo);
						liveRemindDialog.show();
					}
				});
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The active network is queried again on each broadcast rather than read from the
				// intent, so the toast reflects the current state.
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					// 网络连接为可用
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The restored toast appears only when a disconnect was seen before.
							// Resetting the flag keeps repeated connected broadcasts from showing
							// it again.
							if (!isFirstIn) {
								MyToast.show(getApplicationContext(), "网络恢复正常", Toast.LENGTH_SHORT);
								isFirstIn = true;
							}
							ExamApplication.currentNetState = true;
						}
					});

				} else {
					// 网络连接为不可用
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Marks the outage so the next connected broadcast shows "network
							// restored". The no-connection toast appears on every disconnected
							// broadcast.
							isFirstIn = false;
							MyToast.show(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT);
							ExamApplication.currentNetState = false;
						}
					});
				}
			}
		}
	}
}
