/*
 * Bottom sheet that tells a non-member how long a paid chapter can be previewed. The limit comes
 * from the shared ExamApplication.mChapterShiTingInfo, which must be set before construction. The
 * sheet records an analytics view event when it is built and click events on its two buttons.
 * Every dismissal path runs the dismiss listener and so calls Listener.close: the close icon, the
 * delayed dismiss after purchase, touching outside, and the back key. After a purchase tap the
 * listener therefore gets goToBuy and then close.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class ChapterAuditionNoVipDialog extends Dialog implements View.OnClickListener
{
	private Activity mContext;
	
	private Listener mListener;
	
	private ImageView close;
	
	private TextView title;
	private TextView submit_btn;
	
	public ChapterAuditionNoVipDialog(Activity context,Listener listener)
	{
		super(context, R.style.upgrade_dialog);
		
		this.mContext = context;
		this.mListener = listener;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_chapter_audition_novip);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		initView();
	}
	
	private void initView()
	{
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		
		// Show the trial length in minutes when it is a whole number of minutes, otherwise in seconds
		if ((ExamApplication.mChapterShiTingInfo.TrialLimitLength % 60) == 0)
		{
			// For a TrialLimitLength of 180 the title shows 3 minutes. For 90, the remainder 30
			// sends it to the else branch, which shows 90 seconds.
			title.setText("付费章节可试看" + ExamApplication.mChapterShiTingInfo.TrialLimitLength / 60 + "分钟");
		}
		else
		{
			title.setText("付费章节可试看" + ExamApplication.mChapterShiTingInfo.TrialLimitLength + "秒");
		}

		
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		// Counts one impression per constructed dialog, not per show() call.
		MobclickAgent.onEvent(mContext,"try_pop_pv");
		// Registered here so that close reaches the listener however the dialog goes away,
		// including outside touches and the back key.
		setOnDismissListener(new OnDismissListener()
		{
			@Override public void onDismiss(DialogInterface dialog)
			{
				if (mListener != null)
				{
					mListener.close();
				}
			}
		});
	}
	
	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.submit_btn:
			{
				MobclickAgent.onEvent(mContext,"try_pop_buy_click");
				if (mListener != null)
				{
					mListener.goToBuy();
				}
				
				// The dismiss is posted 200 ms later to the current thread's Looper, so goToBuy
				// runs before the dialog closes. Clicks arrive on the main thread, which has a
				// Looper for the Handler.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						dismiss();
					}
				}, 200);

			}
			break;
			
			case R.id.close:
			{
				MobclickAgent.onEvent(mContext,"try_pop_close_click");
				
				// There is no direct listener call here: the dismiss listener set in initView
				// reports close.
				dismiss();
			}
			break;
		}
	}
	
	
	public interface Listener
	{
		void goToBuy();
		
		void close();
	}
}
