/*
 * A FrameLayout the user can drag between the top of the screen and a bottom limit, where a touch
 * without a real drag calls Listener.goPlay. onAttachedToWindow sets the limits, and onMeasure
 * caches the view size that the clamping needs. onTouchEvent then moves the view with setX/setY,
 * one event at a time, keeping it inside those limits.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;

public class MoveLayout1 extends FrameLayout {
	private static final String TAG = "MoveLayout";
	private int startx;
	private int starty;
	/**
	 * Raw touch position at ACTION_DOWN; unlike startx/starty, it is not updated during the move,
	 * so it measures the total travel.
	 */
	private int downX;
	private int downY;
	private int width;
	private int height;
	private int toLeft;
	private int toBottom;
	private int toRight;
	private int toTop;
	private int left = 0;
	private int top;
	private int right;
	private int bottom;
	private boolean  isMove = false;//判断是否移动
	private Context mContext;
	public MoveLayout1(Context context) {
		super(context);
		this.mContext = context;
		Configuration mConfiguration = this.getResources().getConfiguration(); 
		ScreenOrientation = mConfiguration.orientation; 
	}
	
	public MoveLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		Configuration mConfiguration = this.getResources().getConfiguration(); 
		ScreenOrientation = mConfiguration.orientation; 
	}
	
	public MoveLayout1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		Configuration mConfiguration = this.getResources().getConfiguration(); 
		ScreenOrientation = mConfiguration.orientation; 
		
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();		
		left=0;
		right = UiUtil.getScreenWidth();
		top = 0;
		// For example, with a screen height of 1920 and Utils.dip2px giving 150 for 50 and 144 for
		// 48, bottom is 1920-150-144 = 1626.
		bottom = UiUtil.getScreenHeight() -Utils.dip2px(mContext, 50)-Utils.dip2px(mContext, 48);
		
		Log.e(TAG, "left: "+left+",top:"+top+",right:"+right+",bottom:"+bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = this.getMeasuredWidth();
		// The cached size is what the move handler adds to getX/getY to find the right and bottom
		// edges.
		height = this.getMeasuredHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			startx = (int)event.getRawX();
			starty = (int)event.getRawY();
			downX = startx;
			downY = starty;
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int)event.getRawX();
			int y = (int)event.getRawY();
			
			int dx = x - startx;
			int dy = y - starty;
			
			int l = (int) getX();
			int r = (int) getX() + width;
			int t = (int) getY();
			int b = (int) getY() + height;
			
			// With left fixed at 0 and right at the screen width, x is kept between 0 and
			// right-width.
			if(l+dx < 0){
				toLeft = 0;
				toRight = width+left;
			}else if(r+dx > right){
				toLeft = right-width;
				toRight = right;
			}else{
				toLeft = l+dx;
				toRight = r+dx;
			}
			
			// Vertical clamp: with height 300, bottom 1626, getY 1400 and dy 30, b+dy is 1730,
			// which is past 1626, so y becomes 1326.
			if(t+dy < top){
				toTop = top;
				toBottom = height + top;
			}else if(b+dy > bottom){
				toBottom = bottom;
				toTop = bottom - height;
			}else{
				toTop = t+dy;
				toBottom = b+dy;
			}
			
			Log.e(TAG, "left: "+left+",top:"+top+",right:"+right+",bottom:"+bottom);
			Log.e(TAG, "toLeft: "+toLeft+",toTop:"+toTop+",toRight:"+toRight+",toBottom:"+toBottom);
			setX(toLeft);
			setY(toTop);
			
			// Resetting the start point makes the next dx and dy relative to this event, not to
			// the down point.
			startx = (int)event.getRawX();
			starty = (int)event.getRawY();
			// A total travel over 10px from the down point, in any direction, counts as a drag.
			if(Math.abs(x - downX)>10||Math.abs(y - downY)>10){
				isMove = true;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "手指离开屏幕");
			int ll = (int) getTop();
			int tt = (int) getLeft();
			// goPlay fires only on a tap; with no listener set, the tap does nothing.
			if(!isMove){
				if(mListener != null){
					mListener.goPlay();
				}
			}
			// Cleared on every release so the next gesture starts out as a tap.
			isMove = false;
			break;
		}
		// Consuming every action keeps the move and up events arriving at this view after the
		// down.
		return true;
	}
	
	@Override  
    protected void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
    }
	
	@Override  
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  
		super.onLayout(changed, left, top, right, bottom); 
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation;
	}
	private int ScreenOrientation;
	
	private Listener mListener;
	
	public interface Listener{
		void goPlay();
	}
	
	public void setListener(Listener listener) {
		this.mListener = listener;
	}
}
