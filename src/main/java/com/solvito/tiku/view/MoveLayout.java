/*
 * A FrameLayout the user drags around inside a rectangle of raw screen coordinates held in left,
 * top, right and bottom, where a touch that barely moves toggles a close button through the
 * Listener. onAttachedToWindow and onConfigurationChanged fill in that rectangle, and onMeasure
 * caches the view's size. onTouchEvent uses both to clamp each setX/setY step. onLayout snaps the
 * view to an edge of the rectangle when the orientation differs from the one recorded in the
 * constructor.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;

public class MoveLayout extends FrameLayout {
	private static final String TAG = "MoveLayout";
	/**
	 * Raw position of the last handled event, reset after each move so that dx and dy are steps
	 * between events, not totals.
	 */
	private int startx;
	private int starty;
	/**
	 * Raw position at ACTION_DOWN, kept for the whole gesture so the total travel can be measured.
	 */
	private int downx;
	private int downy;
	private int width;
	private int height;
	private int toLeft;
	private int toBottom;
	private int toRight;
	private int toTop;
	
	/**
	 * Allowed area in raw screen pixels, which the view's edges are kept inside while dragging.
	 */
	private int left = 0;
	private int top;
	private int right;
	private int bottom;
	
	private boolean  isMove = false;//判断是否移动
	private boolean isSmallCloseVisible = false;
	
	private Context mContext;
	
	public MoveLayout(Context context) {
		super(context);
		this.mContext = context;
		Configuration mConfiguration = this.getResources().getConfiguration(); 
		ScreenOrientation = mConfiguration.orientation; 
	}
	
	public MoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		Configuration mConfiguration = this.getResources().getConfiguration(); 
		ScreenOrientation = mConfiguration.orientation; 
	}
	
	public MoveLayout(Context context, AttributeSet attrs, int defStyle) {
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
		// For example, a screen width of 1080 gives top = 1080*9/16 = 607 after integer division,
		// so the view cannot be dragged above y 607.
		top = right*9/16;
		bottom = UiUtil.getScreenHeight() -Utils.dip2px(mContext, 70);
		
		Log.e(TAG, "left: "+left+",top:"+top+",right:"+right+",bottom:"+bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			startx = (int)event.getRawX();
			starty = (int)event.getRawY();
			downx = startx;
			downy = starty;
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
			
			// Horizontal clamp: with width 200, right 1080, getX 900 and dx 50, r+dx is 1150,
			// which is more than 1080, so x becomes 880 and the view rests flush against the right
			// bound.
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
			
			// The vertical clamp works the same way, pinning the view's top to top or its bottom
			// edge to bottom.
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
			
			startx = (int)event.getRawX();
			starty = (int)event.getRawY();
			// Moving more than 10px in any direction from the down point counts as a drag; a
			// smaller move still counts as a tap on release.
			if(Math.abs(x-downx)>10||Math.abs(y-downy)>10){
				isMove = true;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "手指离开屏幕");
			int ll = (int) getTop();
			int tt = (int) getLeft();
			// A touch that never travelled more than 10px counts as a tap: it flips
			// isSmallCloseVisible and asks the listener to show or hide the close button to match.
			if(!isMove){
				if(isSmallCloseVisible){
					isSmallCloseVisible = false;
					// Posting delays the call until this touch event has returned. setListener
					// must have been called before the first tap, since mListener is used here
					// without a check.
					new Handler().post(new Runnable() {						
						@Override
						public void run() {							
							mListener.hiddenCloseBtn();
						}
					});
				}else{
					isSmallCloseVisible = true;
					new Handler().post(new Runnable() {						
						@Override
						public void run() {							
							mListener.showCloseBtn();
						}
					});
				}
			}
			isMove = false;
			break;
		}
		// Returning true for every action keeps the following move and up events coming to this
		// view after the down.
		return true;
	}
	
	@Override  
    protected void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			left = 0;
			right = UiUtil.getScreenWidth();
			top = 0;
			bottom = UiUtil.getScreenHeight();
			Log.e(TAG, "left: "+left+",top:"+top+",right:"+right+",bottom:"+bottom);
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			left=0;
			right = UiUtil.getScreenWidth();
			// In portrait, the upper limit sits a further Utils.dip2px(mContext, 40) below the top
			// of the screen-width*9/16 band.
			top = right*9/16+Utils.dip2px(mContext, 40);
			bottom = UiUtil.getScreenHeight()-Utils.dip2px(mContext, 70);;
			
			Log.e(TAG, "left: "+left+",top:"+top+",right:"+right+",bottom:"+bottom);
		}
    }
	
	@Override  
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  
		super.onLayout(changed, left, top, right, bottom); 
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation;
		// Acts only when the orientation differs from the last one recorded, so an ordinary
		// relayout does not move the view.
		if (ori != ScreenOrientation) {
			ScreenOrientation = ori;	
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				// this.right, this.bottom and this.top are the allowed-area fields, not the layout
				// parameters of the same names that shadow them here.
				setX(this.right-width);
				setY(this.bottom-height);
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				setX(this.right-width);
				setY(this.top);
			}
		}
	}
	private int ScreenOrientation;
	
	private Listener mListener;
	
	public interface Listener{
		void showCloseBtn();
		void hiddenCloseBtn();
	}
	
	public void setListener(Listener listener) {
		this.mListener = listener;
	}
}
