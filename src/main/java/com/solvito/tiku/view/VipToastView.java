/*
 * A LinearLayout hosting an inflated toast banner. setInfo turns integer flags into the icon, text
 * color, background and the animation ids that in() and off() use. Those ids default to
 * vip_anim_in and vip_anim_out, so showing and hiding work even before setInfo. A later setInfo
 * applies only from the next in() or off() onward.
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

public class VipToastView extends LinearLayout{

	private TextView text;
	private ImageView icon;
	private LinearLayout layout;
	private Context mContext;
	private int animIn = R.anim.vip_anim_in ;
	private int animOut = R.anim.vip_anim_out ;
	
	
	public VipToastView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public VipToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public VipToastView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initView();
	}
	
	/**
	 * Inflated with a null parent, so the XML root's layout_ attributes are dropped. The three
	 * widgets are then found inside the added child.
	 */
	private void initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.vip_toast_view, null);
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
		// Only flag value 1 changes most results. setInfo(s, 1, 2, 1, 1) gives the dark icon,
		// vip_anim_in/vip_anim_out, vip_toast_bg and #FBCB72 text. Any other animFlag gives the
		// ad_anim pair, any other bgFlag gives vip_toast_bg2, and any other textColorFlag gives
		// #C88E40.
		this.text.setText(text);
		if(iconFlag==1){
			// iconFlag 2 is the only value that selects the dark icon.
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
			animIn = R.anim.ad_anim_in ;
			animOut = R.anim.ad_anim_out ;
		}else{
			animIn = R.anim.ad_anim_in ;
			animOut = R.anim.ad_anim_out ;
		}
		
		if(bgFlag==1){
			this.layout.setBackgroundResource(R.drawable.vip_toast_bg);
		}else if(bgFlag==2){
			this.layout.setBackgroundResource(R.drawable.vip_toast_bg2);
		}else{
			this.layout.setBackgroundResource(R.drawable.vip_toast_bg2);
		}
		
		if(textColorFlag==1){
			this.text.setTextColor(Color.parseColor("#FBCB72"));
		}else if(textColorFlag==2){
			this.text.setTextColor(Color.parseColor("#C88E40"));
		}else{
			this.text.setTextColor(Color.parseColor("#C88E40"));
		}
	}
	
	
	/**动画进入**/
	public void in(){
		// The view is made visible before the enter animation is attached, since off() ends with
		// it GONE.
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
				// Set only once the exit animation finishes, so the banner stays on screen while
				// the animation runs.
				setVisibility(View.GONE);
			}
		});
		startAnimation(animation);
	}
}
