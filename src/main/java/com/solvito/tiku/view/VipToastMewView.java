/*
 * A LinearLayout that wraps an inflated toast-style banner. setInfo maps integer flags to the text
 * color, icon, background and the enter and exit animation ids; in() and off() then play those
 * animations to show and hide the view. The animation ids start as vip_anim_in and vip_anim_out,
 * so in() and off() work before setInfo is called. A later setInfo affects only the next in() or
 * off().
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class VipToastMewView extends LinearLayout {
	private TextView text;
	private ImageView icon;
	private LinearLayout layout;
	private Context mContext;
	private int animIn = R.anim.vip_anim_in ;
	private int animOut = R.anim.vip_anim_out ;
	
	public VipToastMewView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public VipToastMewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public VipToastMewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initView();
	}
	
	/**
	 * The layout is inflated without a parent, so its root's layout_ attributes are not applied.
	 * It is added as the only child, and text, icon and layout are looked up inside it.
	 */
	private void initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.vip_toast_new_view, null);
		addView(view);
		text = (TextView) view.findViewById(R.id.text);
		icon = (ImageView) view.findViewById(R.id.icon);
		layout = (LinearLayout) view.findViewById(R.id.layout);
	}
	
	/**
	 * 设置信息
	 * @param text 文字
	 * @param animFlag 动画类型
	 * @param iconFlag 图标类型
	 * @param bgFlag 背景类型
	 * @param textColorFlag 文字颜色类型
	 */
	public void setInfo(String text, int animFlag, int iconFlag, int bgFlag, int textColorFlag){
		// Each unmatched flag falls to its final else. For example, setInfo(s, 3, 2, 1, 1) gives
		// the dark icon, vip_anim_in2/vip_anim_out2, vip_toast_new_bg1 and #FBCB72 text. animFlag
		// 1 and 2 both give vip_anim_in/vip_anim_out.
		this.text.setText(text);
		if(iconFlag==1){
			this.icon.setImageResource(R.drawable.float_vip_light);
		}else if(iconFlag==2){
			this.icon.setImageResource(R.drawable.float_vip_dark);
		}else{
			this.icon.setImageResource(R.drawable.float_vip_light);
		}
		
		if(animFlag==1){
			animIn = R.anim.vip_anim_in ;
			animOut = R.anim.vip_anim_out ;
		}else if(animFlag==2){
			animIn = R.anim.vip_anim_in ;
			animOut = R.anim.vip_anim_out ;
		}else if(animFlag==3){
			animIn = R.anim.vip_anim_in2 ;
			animOut = R.anim.vip_anim_out2 ;
		}else{
			// Any animFlag other than 1, 2 or 3, including 0 or negative values, selects the
			// ad_anim pair.
			animIn = R.anim.ad_anim_in ;
			animOut = R.anim.ad_anim_out ;
		}
		
		if(bgFlag==1){
			this.layout.setBackgroundResource(R.drawable.vip_toast_new_bg1);
		}else if(bgFlag==2){
			this.layout.setBackgroundResource(R.drawable.vip_toast_new_bg);
		}else{
			this.layout.setBackgroundResource(R.drawable.vip_toast_bg);
		}
		
		if(textColorFlag==1){
			this.text.setTextColor(Color.parseColor("#FBCB72"));
		}else if(textColorFlag==2){
			this.text.setTextColor(Color.parseColor("#333333"));
		}else{
			this.text.setTextColor(Color.parseColor("#C88E40"));
		}
	}
	
	
	/**动画进入**/
	public void in(){
		// Visibility is restored first because off() leaves the view GONE.
		setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mContext,
				animIn);
		setAnimation(animation);
	}
	/**动画结束**/
	public void off(){
		Animation animation = AnimationUtils.loadAnimation(mContext,
				animOut);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding waits for the end of the exit animation, so the view stays visible while
				// that animation plays.
				setVisibility(View.GONE);
			}
		});
		startAnimation(animation);
	}
}
