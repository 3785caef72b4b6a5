/*
 * Base activity that puts each subclass screen inside a shared frame: a title bar with a back
 * icon, a title, an optional right icon and a divider line, above a content container. onCreate
 * sets the frame layout, colours the status bar and looks up the frame views. The subclass then
 * calls setContentLayout to inflate its own layout into the container and bind its annotated
 * views. The top-left back icon and the system back key both hide the soft keyboard, finish and
 * play the same exit animation, and each lifecycle callback logs the concrete class name.
 */
package com.solvito.newer.tiku.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class BaseFragmentActivity extends FragmentActivity {

    private RelativeLayout mTitleLayout;
    private View contentView;
    private View mHeadLine;
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mRight;

    private LinearLayout mContentViewLayout;
    /**
     * Style read by setStatusBar: 0 is transparent, 1 is a solid colour, and any other value
     * leaves the bar unchanged.
     */
    private int statusType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_one);
        // This runs inside super.onCreate, so setType only affects it if the subclass calls
        // setType before calling super.onCreate.
        setStatusBar();
        // Must follow setContentView, because the frame views are only found once the frame layout
        // is set.
        initView();
        Log.e("Activity", getClass().getSimpleName() + "：onCreate");
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(com.baidu.fsg.api.R.id.title);
        mRight = (ImageView) findViewById(R.id.right_iv);
        mHeadLine = (View) findViewById(R.id.head_line);
        mContentViewLayout = (LinearLayout) findViewById(R.id.content);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopBack();
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("Activity", getClass().getSimpleName() + "：onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("Activity", getClass().getSimpleName() + "：onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Activity", getClass().getSimpleName() + "：onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Activity", getClass().getSimpleName() + "：onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("Activity", getClass().getSimpleName() + "：onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Activity", getClass().getSimpleName() + "：onDestroy");
    }

    /**
     * 通过子类书写的内容xml来设置当前界面的内容
     */
    public void setContentLayout(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so match_parent params
        // are set explicitly on the next lines.
        contentView = inflater.inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        // The container is null when this is called before onCreate has looked it up; the content
        // is then not attached.
        if (mContentViewLayout != null) {
            mContentViewLayout.addView(contentView);
        }

        // Binding runs after the content is attached, so views declared in the subclass layout can
        // be found.
        ButterKnife.inject(this);
    }

    /**
     * 设置状态栏类型
     *
     * @param type 0 为透明样式 1为纯色样式
     */
    public void setType(int type) {
        this.statusType = type;
    }

    /**
     * 设置系统状态栏颜色
     */
    protected void setStatusBar() {
        // 设置透明状态栏
        if (statusType == 0) {
            StatusBarUtil.setTransparent(this);
        } else if (statusType == 1) {
            StatusBarUtil.setColor(this, Color.parseColor("#DD869A"), 0);
        }
    }

    /**
     * 隐藏标题栏
     */
    public void hidenTitleBar() {
        mTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏顶部分隔线
     */
    public void hidenHeadLine() {
        mHeadLine.setVisibility(View.GONE);
    }

    /**
     * 隐藏返回按钮
     */
    public void hidenBackBtn() {
        mBack.setVisibility(View.GONE);
    }

    /**
     * 显示右边按钮
     */
    public void showRight() {
        mRight.setVisibility(View.VISIBLE);
    }

    /**
     * Gives callers the right icon so they can set its image or click listener; showRight makes it
     * visible.
     */
    public ImageView getRight() {
        return mRight;
    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 左上角返回的响应事件
     */
    protected void onTopBack() {
        // Hides the keyboard while the window is still alive, before finish.
        Utils.hideSoftInputFromWindow(this);
        finish();
        // Called after finish so these two animations replace the default transition for closing
        // the screen.
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * 按键返回时的响应事件
     */
    @Override
    public void onBackPressed() {
        // Repeats the onTopBack steps instead of calling it, so overriding onTopBack does not
        // change how the system back key behaves.
        Utils.hideSoftInputFromWindow(this);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    public void setLinearContentBg(int resId) {
        mContentViewLayout.setBackgroundResource(resId);
    }

}
