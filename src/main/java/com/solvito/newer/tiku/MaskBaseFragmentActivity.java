/*
 * Base activity that wraps each screen in a shared title bar and content area, tints the status
 * bar and reacts to app-wide broadcasts. onCreate picks theme_1 or theme_2, styles the status bar
 * according to the type code, inflates the shell layout, caches its title-bar views and styles
 * them through setTagType. Subclasses place their screen with setContentLayout, and findViewById
 * is redirected into that content. Between onResume and onPause a LiveReceiver shows reminder
 * dialogs and records connectivity in ExamApplication.currentNetState, while changeTheme and
 * changeThemePapers recolor the live view tree behind a fading snapshot.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.bean.BuildProperties;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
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

public class MaskBaseFragmentActivity extends FragmentActivity {

    protected View titleView;
    private ColorTextView tv_title;
    private ColorImageView mLeft;
    private ColorImageView mLeft2;
    private ColorTextView mRight;
    private TextView mMsgRedBg;
    private ColorImageView mRight2;
    private ColorLinearLayout ly_content;
    private View contentView;
    private View mHeadLine;
    private ImageView im_wanneng_name;

    /**
     * Style code read by onCreate for the status bar and title bar; only 1, 2, 4 and 7 change
     * anything, and 3 or any other value keeps the layout defaults. Defaults to 1.
     */
    private int type = 1;

    private ProgressBar pb = null;

    /**
     * Created once in onCreate and registered again on every onResume, so it must exist before the
     * first resume.
     */
    private LiveReceiver mLiveReceiver;

    private IntentFilter intentFilter;

    /**
     * Starts true and is cleared when connectivity is lost; it gates the connection-restored toast
     * so that the broadcast delivered on registration with a working network shows nothing.
     */
    private boolean isFirstIn = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated shell resolves its
        // attribute-based colors against it: getPaperDay() true selects theme_2, otherwise
        // theme_1.
        if (ExamApplication.getPaperDay()) {
            setTheme(R.style.theme_2);
        } else {
            setTheme(R.style.theme_1);
        }
        // Status-bar tinting needs translucent status, which exists only from KitKat on, so older
        // devices keep the system bar as is.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (type == 1) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                setStatusBarTextColor(MaskBaseFragmentActivity.this, 2);
                tintManager.setStatusBarTintResource(R.attr.new_wanneng_bar);// 通知栏所需颜色
            } else if (type == 2) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // For type 2 the tint is applied only when setStatusBarTextColor reports success,
                // which needs a matching Miui build; elsewhere the bar stays translucent without a
                // tint.
                boolean b = setStatusBarTextColor(MaskBaseFragmentActivity.this, 1);
                if (b) {
                    tintManager.setStatusBarTintResource(R.attr.new_head_bg2);// 通知栏所需颜色
                }

            } else if (type == 3) {

            } else if (type == 4) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                setStatusBarTextColor(MaskBaseFragmentActivity.this, 2);
                tintManager.setStatusBarTintResource(R.attr.new_head_forecast);// 通知栏所需颜色
            } else if (type == 7) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai);// 通知栏所需颜色
            }

        }
        // The shell views are fetched with super.findViewById because this class overrides
        // findViewById to search only the subclass content.
        setContentView(R.layout.new_activity_base_mask);

        titleView = super.findViewById(R.id.title_layout);
        tv_title = (ColorTextView) super.findViewById(R.id.tv_title);
        mLeft = (ColorImageView) super.findViewById(R.id.iv_left);
        mLeft2 = (ColorImageView) super.findViewById(R.id.iv_left2);
        mRight = (ColorTextView) super.findViewById(R.id.tv_right);
        mMsgRedBg = (TextView) super.findViewById(R.id.msg_number);
        mRight2 = (ColorImageView) super.findViewById(R.id.tv_search);
        ly_content = (ColorLinearLayout) super.findViewById(R.id.ll_content);
        mHeadLine = super.findViewById(R.id.head_line);
        im_wanneng_name = (ImageView) super.findViewById(R.id.im_wanneng_name);
        pb = (ProgressBar) super.findViewById(R.id.progress);
        // Registered in the application's activity list here and removed in onDestroy; the two
        // calls must stay paired or finished activities stay referenced.
        ExamApplication.mActivityList.add(MaskBaseFragmentActivity.this);


        // Only the three actions in the filter reach LiveReceiver; registration waits until
        // onResume.
        mLiveReceiver = new LiveReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvito.zhukuai.tiku.live.live");
        intentFilter.addAction("com.solvito.zhukuai.tiku.MoKao_Match");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        listener();
        // Applies the same type code to the title bar, so a type set before onCreate styles both
        // the status bar and the title bar.
        setTagType(type);
    }


    /**
     * Only stores the code; it affects styling only if called before onCreate runs, or if
     * setTagType is called afterwards.
     */
    public void setTag(int type) {
        this.type = type;


    }

    /**
     * Restyles the title bar background, title color, back icon, right text color and divider from
     * theme attributes; it can be called at any time after onCreate, but it does not touch the
     * status bar.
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

        } else if (type == 4) {
            ((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_forecast);
            tv_title.setColorResource(R.attr.new_color_stardrepor_title);
            mLeft.setImageRes(R.attr.new_back_stardreport);
            mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
            mHeadLine.setBackgroundResource(R.attr.new_head_line);
        } else if (type == 7) {
            ((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wenzi_bai);
            tv_title.setColorResource(R.attr.new_wenzi_shen);
            mLeft.setImageRes(R.attr.new_back1);
            mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
            mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setHeadLine(int visible) {
        mHeadLine.setVisibility(visible);
    }


    private void listener() {

        // The back icon goes through onBackTopPressed, not onBackPressed, so it logs a different
        // event and lets FragmentActivity pop a fragment back stack first.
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
     * 获取主题布局的高度
     */
    public int getContentHight() {
        return ly_content.getHeight();
    }


    @TargetApi(19)
    //透明系统状态栏
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        android.view.WindowManager.LayoutParams winParams = win.getAttributes();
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

    public void cacheShowLoading() {

        // INVISIBLE rather than GONE in cacheStopLoading keeps the bar's space, so the title row
        // does not shift when loading toggles.
        pb.setVisibility(View.VISIBLE);
    }

    public void cacheStopLoading() {

        pb.setVisibility(View.INVISIBLE);

    }

    /**
     * Swaps the title text for the image; hintImWanengName swaps them back.
     */
    public void showImWanengName() {
        im_wanneng_name.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);

    }

    public void hintImWanengName() {
        im_wanneng_name.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
    }

    /**
     * Because it inflates with a null parent, the layout's root params are not kept, so explicit
     * MATCH_PARENT params are set; each call appends another child to the content area.
     */
    public void setContentLayout(int resId) {
        contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                resId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        if (ly_content != null)
            ly_content.addView(contentView);
    }

    /**
     * This overload does not set contentView, so findViewById and getContentView still need the
     * int overload to have run.
     */
    public void setContentLayout(View view) {
        if (ly_content != null)
            ly_content.addView(view);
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


    public TextView getMsgBg() {
        return mMsgRedBg;
    }

    /**
     * Flag 0 selects the msg_tag_bai background and any other value msg_tag; either way the badge
     * becomes visible.
     */
    public void showMsgBg(int flag) {
        Log.v("showMsgBg", "------");
        if (flag == 0) {
            mMsgRedBg.setBackgroundResource(R.drawable.msg_tag_bai);
        } else {
            mMsgRedBg.setBackgroundResource(R.drawable.msg_tag);
        }
        mMsgRedBg.setVisibility(View.VISIBLE);
    }

    public void HideMsgBg() {
        mMsgRedBg.setVisibility(View.GONE);
    }

    public ColorImageView getbtn_right2() {
        return mRight2;
    }

    public ImageView getbtn_left2() {
        return mLeft2;
    }

    /**
     * Null or empty becomes an empty string, and the text is parsed as HTML, so markup in titles
     * is rendered rather than shown literally.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (tv_title != null)
            tv_title.setText(Html.fromHtml(title));
    }

    @Override
    public void setTitle(int resId) {
        tv_title.setText(getString(resId));
    }

    public void hideTitleView() {
        if (titleView != null)
            titleView.setVisibility(View.GONE);
    }

    public void showTitleView() {
        if (titleView != null)
            titleView.setVisibility(View.VISIBLE);
    }

    public void hidebtn_left() {
        if (mLeft != null)
            mLeft.setVisibility(View.GONE);

    }

    public void hidebtn_right() {
        if (mRight != null)
            mRight.setVisibility(View.GONE);
    }

    public void hidebtn_right2() {
        if (mRight2 != null)
            mRight2.setVisibility(View.GONE);
    }

    public void hidebtn_left2() {
        if (mLeft2 != null)
            mLeft2.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the add in onCreate.
        ExamApplication.mActivityList.remove(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);  //统计时长
        // Registered on each resume and unregistered in onPause, so reminders and network toasts
        // only appear while this activity is in front.
        resigistBroacast();

    }

    /**
     * A count of 0 hides the red mark and any other count shows it styled by flag; the launcher
     * badge is updated with the raw count in both cases.
     */
    public void setNotifyTag(int flag) {
        int notify_number = ExamApplication.getAccountInfo().notify_number;

        if (notify_number != 0) {
            showMsgBg(flag);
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

    private void resigistBroacast() {
        // The permission argument means only senders holding com.solvito.custom.permission are
        // delivered.
        registerReceiver(mLiveReceiver, intentFilter, "com.solvito.custom.permission", null);

    }

    /**
     * ExamApplication.currentTheme == 1 selects theme_2, otherwise theme_1; the new theme is then
     * pushed through the current views by ColorUiUtil instead of recreating the activity.
     */
    public void changeTheme() {

        //设置夜间模式和日间模式的主题
        if (ExamApplication.currentTheme == 1){
            setTheme(R.style.theme_2);
        } else {
            setTheme(R.style.theme_1);
        }

        final View rootView = getWindow().getDecorView();
        // 兼容4.0以上才有这个功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){

            rootView.setDrawingCacheEnabled(true);
            // 创建一个Bitmap对象，将View的DrawingCache复制过来
            rootView.buildDrawingCache(true);
            // The cache is copied into a new bitmap before caching is disabled, because disabling
            // drops the cache bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            if (null != bitmap && rootView instanceof ViewGroup) {
                // 创建一个新的View承载图片
                final View overlayView = new View(getApplicationContext());
                overlayView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加到根View中
                ((ViewGroup) rootView).addView(overlayView, params);
                // The snapshot stays on top while ColorUiUtil recolors the real views underneath
                // at animation start, so the switch shows as a 200 ms crossfade; the overlay is
                // removed and the copied bitmap recycled when the fade ends.
                overlayView.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        ColorUiUtil.changeTheme(rootView, getTheme());

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 移除遮盖用的View
                        ((ViewGroup) rootView).removeView(overlayView);
                        // 释放掉Bitmap占用的内存
                        bitmap.recycle();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }else {
            // Without the animation API the new colors are applied at once, with no fade.
            ColorUiUtil.changeTheme(rootView, getTheme());
        }
    }

    /**
     * Same snapshot crossfade as changeTheme, but the theme follows ExamApplication.getPaperDay()
     * and the fade lasts 400 ms.
     */
    public void changeThemePapers() {


        //设置夜间模式和日间模式的主题
        if (ExamApplication.getPaperDay()){
            setTheme(R.style.theme_2);
        } else {
            setTheme(R.style.theme_1);
        }

        final View rootView = getWindow().getDecorView();
        // 兼容4.0以上才有这个功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){

            rootView.setDrawingCacheEnabled(true);
            // 创建一个Bitmap对象，将View的DrawingCache复制过来
            rootView.buildDrawingCache(true);
            final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            if (null != bitmap && rootView instanceof ViewGroup) {
                // 创建一个新的View承载图片
                final View overlayView = new View(getApplicationContext());
                overlayView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加到根View中
                ((ViewGroup) rootView).addView(overlayView, params);
                overlayView.animate().alpha(0f).setDuration(400).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        ColorUiUtil.changeTheme(rootView, getTheme());

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 移除遮盖用的View
                        ((ViewGroup) rootView).removeView(overlayView);
                        // 释放掉Bitmap占用的内存
                        bitmap.recycle();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }else {
            ColorUiUtil.changeTheme(rootView, getTheme());
        }
    }


    /**
     * Calls FragmentActivity's onBackPressed directly, bypassing this class's override, so a
     * fragment back stack is popped before the activity finishes and only the BackTop event is
     * logged.
     */
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        Utils.hideSoftInputFromWindow(this);
        super.onBackPressed();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);// 隐藏进入时效果，显示结束时效果

    }

    /**
     * Finishes immediately without popping fragments; the keyboard is hidden first, and the exit
     * transition is applied after finish.
     */
    @Override
    public void onBackPressed() {

        MobclickAgent.onEvent(this, "BackEvent");
        Utils.hideSoftInputFromWindow(this);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);// 隐藏进入时效果，显示结束时效果

    }


    /**
     * Searches only the layout inflated by setContentLayout(int); contentView is null until that
     * runs, so subclasses must set their content before looking up views.
     */
    @Override
    public View findViewById(int id) {
        return getContentView().findViewById(id);

    }

    private final static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.TeacherName";

    /**
     * Returns true only when isMiUIV6 matches and every reflective lookup and call succeeds. Type
     * 0 passes the transparent flag for both setExtraFlags arguments, type 1 passes transparent
     * plus dark mode for both, and any other type passes 0 with the dark-mode flag as second
     * argument. Any reflection failure is swallowed and yields false.
     */
    public static boolean setStatusBarTextColor(Activity context, int type) {
        boolean result = false;
        if (isMiUIV6()) {
            Window window = context.getWindow();

            Class clazz = window.getClass();
            try {
                Class miuiLayoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = miuiLayoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
                // The fields are static, so the argument to getInt is not used for the lookup.
                int tranceFlag = field.getInt(miuiLayoutParamsClass);

                Field field1 = miuiLayoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field1.getInt(miuiLayoutParamsClass);

                Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (type == 0) {
                    setExtraFlagsMethod.invoke(window, tranceFlag, tranceFlag);
                } else {
                    if (type == 1) {
                        //状态栏字体颜色 为黑色
                        setExtraFlagsMethod.invoke(window, tranceFlag | darkModeFlag, tranceFlag | darkModeFlag);
                    } else {
                        //状态栏字体颜色 为白色
                        setExtraFlagsMethod.invoke(window, 0, darkModeFlag);
                    }
                }
                result = true;
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * True only when the property equals exactly V6, V7 or V8; a missing property falls back to an
     * empty string, and that, any other value or an IOException from reading build properties all
     * give false.
     */
    private static boolean isMiUIV6() {
        boolean result = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            String versionName = prop.getProperty(KEY_MIUI_VERSION_NAME, "");
            if ("V6".equals(versionName) || "V7".equals(versionName) || "V8".equals(versionName)) {
                result = true;
            }
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Handles the three actions registered in onCreate: the two reminder actions open a dialog
     * built from a Serializable extra, and connectivity changes update the shared network flag and
     * show toasts.
     */
    private class LiveReceiver extends BroadcastReceiver {
        private ConnectivityManager mConnectivityManager;
        private NetworkInfo netInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.solvito.zhukuai.tiku.MoKao_Match")) {
                // The extras must contain a serialized MoKaoInfo under the key MoKaoInfo; the
                // dialog is shown on this activity.
                final MoKaoInfo moKaoInfo = (MoKaoInfo) intent.getExtras().getSerializable(
                        "MoKaoInfo");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MokaoRemindDialog mokaoRemindDialog = new MokaoRemindDialog(MaskBaseFragmentActivity.this, moKaoInfo);

                        mokaoRemindDialog.show();
                    }
                });

            } else if (action.equals("com.solvito.zhukuai.tiku.live.live")) {
                // Expects a serialized LivePlayInfo under the key LivePlayInfo.
                final LivePlayInfo livePlayInfo = (LivePlayInfo) intent.getExtras().getSerializable(
                        "LivePlayInfo");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LiveRemindDialog liveRemindDialog = new LiveRemindDialog(MaskBaseFragmentActivity.this, livePlayInfo);
                        liveRemindDialog.show();
                    }
                });

            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();

                // A null active network counts as disconnected, the same as an unavailable one.
                if (netInfo != null && netInfo.isAvailable()) {
                    // 网络可以使用
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Toasts only when a disconnect was seen earlier; e.g. connected, then
                            // lost (isFirstIn becomes false), then restored shows one toast and
                            // sets isFirstIn back to true.
                            if (!isFirstIn) {
                                MyToast.show(getApplicationContext(), "网络恢复正常", Toast.LENGTH_SHORT);
                                isFirstIn = true;
                            }
                            ExamApplication.currentNetState = true;

                        }
                    });

                } else {
                    // 网络不可以使用
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on every disconnected broadcast, including the one delivered on
                            // registration, so resuming while offline shows the toast again.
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
