/*
 * Bottom-anchored, full-width dialog for the end of a chapter trial, sending clicks on its four
 * tappable views to a caller-supplied Listener. The replay row and the close icon notify the
 * listener and then dismiss. The purchase button only notifies the listener. The membership button
 * opens MemberActivityNew directly and never touches the listener. Outside touches do not cancel
 * it and the back key is swallowed, so it closes through replay, close, or the caller.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class ChapterAuditionDialog2 extends Dialog implements View.OnClickListener
{
	private Activity mContext;
	
	private Listener mListener;
	
	private ImageView close;
	
	private TextView title;
	private TextView submit_btn;
	private TextView info_btn;
	private LinearLayout bottom_layout;
	
	/**
	 * requestWindowFeature must come before setContentView, or Android throws. initView must run
	 * after setContentView, because findViewById needs the inflated layout.
	 */
	public ChapterAuditionDialog2(Activity context,Listener listener)
	{
		super(context, R.style.upgrade_dialog);
		
		this.mContext = context;
		this.mListener = listener;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_chapter_audition2);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView()
	{
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		
		info_btn = (TextView) findViewById(R.id.info_btn);
		info_btn.setOnClickListener(this);
		
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottom_layout.setOnClickListener(this);
	}
	
	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bottom_layout:
			{//重看一遍
				// mListener may be null; the click then only dismisses the dialog.
				if (mListener != null)
				{
					mListener.reSee();
				}
				
				dismiss();
			}
			break;
			
			case R.id.info_btn:
			{
				MobclickAgent.onEvent(mContext,"try_end_buy_click");//试看结束-去购买点击
				// The dialog stays open after purchase is tapped; whether it closes is up to the
				// listener.
				if (mListener != null)
				{
					mListener.goToBuy();
				}
			}
			break;

			case R.id.submit_btn:
			{
				MobclickAgent.onEvent(mContext, "try_end_vip_click");
				// Opens the membership page from the host Activity with a preselected position and
				// a source code. This dialog stays showing underneath it.
				Intent intent = new Intent(mContext,MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
				intent.putExtra("source", 60);
				mContext.startActivity(intent);
			}
			break;
			
			case R.id.close:
			{
				if (mListener != null)
				{
					mListener.close();
				}
				
				dismiss();
			}
			break;
		}
	}
	
	// The back key is ignored while this dialog is shown
	@Override public void onBackPressed()
	{
	}
	
	
	public interface Listener
	{
		void goToBuy();
		
		void reSee();

		void close();
	}
}
