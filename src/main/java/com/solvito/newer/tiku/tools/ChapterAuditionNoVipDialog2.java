/*
 * Bottom-anchored dialog for the end of a trial, offering purchase, replay and close through a
 * caller-supplied Listener. Unlike ChapterAuditionDialog2, no button here opens the membership
 * page. Outside touches do not cancel it and the back key is swallowed. It therefore leaves only
 * through replay or close, which notify the listener and then dismiss, or through the caller. The
 * purchase button only notifies the listener and leaves the dialog open.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class ChapterAuditionNoVipDialog2 extends Dialog implements View.OnClickListener
{
	private Activity mContext;
	
	private Listener mListener;
	
	private ImageView close;
	
	private TextView title;
	private TextView submit_btn;
	
	private LinearLayout bottom_layout;
	
	public ChapterAuditionNoVipDialog2(Activity context,Listener listener)
	{
		super(context, R.style.upgrade_dialog);
		
		this.mContext = context;
		this.mListener = listener;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_chapter_audition2_novip);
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
		
		
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottom_layout.setOnClickListener(this);
	}
	
	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.submit_btn:
			{
				MobclickAgent.onEvent(mContext,"try_end_buy_click");//试看结束-去购买点击
				
				// Purchase keeps the dialog showing; the listener decides whether to close it.
				if (mListener != null)
				{
					mListener.goToBuy();
				}
			}
			break;
			
			case R.id.bottom_layout:
			{//重看一遍
				if (mListener != null)
				{
					mListener.reSee();
				}
				
				// Dismiss runs after the callback, so the listener still sees the dialog showing.
				dismiss();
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
