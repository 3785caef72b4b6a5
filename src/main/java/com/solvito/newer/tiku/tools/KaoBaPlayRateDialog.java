/*
 * Shows a bottom-sheet dialog for choosing one of four playback speeds. A static index in
 * KaoBaPlayManager records the choice as 1 to 4. initView reads that index to mark the current row
 * with a dot and dark text. onClick writes the new index, saves it to shared preferences under
 * "kaobaoPlaySpeed", passes the matching rate to the listener and closes the dialog. Index and
 * rate map as 1→0.75, 2→1.0, 3→1.25, 4→1.5, so the stored int is the index, not the rate.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

/**
 * 倍速弹框
 */
public class KaoBaPlayRateDialog extends Dialog implements
		View.OnClickListener {
	private Activity mContext;
	private RelativeLayout close;//关闭弹窗按钮
	/**
	 * From top to bottom, the four rows select indexes 1 to 4; each row pairs with the dot and the
	 * label of the same number.
	 */
	private RelativeLayout btn1;
	private RelativeLayout btn2;
	private RelativeLayout btn3;
	private RelativeLayout btn4;
	/**
	 * Only the dot of the selected index is VISIBLE; the others are INVISIBLE rather than GONE, so
	 * the rows keep their size when the selection moves.
	 */
	private View dolt1;
	private View dolt2;
	private View dolt3;
	private View dolt4;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;

	private Listener mListener;

	public interface Listener {
		/**
		 * 修改倍速
		 */
		void setRate(float rate);
	}


	public KaoBaPlayRateDialog(final Activity context,Listener listener) {
		super(context, R.style.upgrade_dialog);
		mContext=context;
		this.mListener=listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_kaoba_play_rate);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		close = (RelativeLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
		btn1 = (RelativeLayout) findViewById(R.id.btn1);
		btn2 = (RelativeLayout) findViewById(R.id.btn2);
		btn3 = (RelativeLayout) findViewById(R.id.btn3);
		btn4 = (RelativeLayout) findViewById(R.id.btn4);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		dolt1 = (View) findViewById(R.id.dolt1);
		dolt2 = (View) findViewById(R.id.dolt2);
		dolt3 = (View) findViewById(R.id.dolt3);
		dolt4 = (View) findViewById(R.id.dolt4);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		// The static index is read only here, at construction, so a newly built dialog shows the
		// latest choice. A value outside 1 to 4 matches no branch and leaves the dots and colours
		// as the layout defines them.
		if(KaoBaPlayManager.mKaoBaPlaySpeed==1){
			dolt1.setVisibility(View.VISIBLE);
			dolt2.setVisibility(View.INVISIBLE);
			dolt3.setVisibility(View.INVISIBLE);
			dolt4.setVisibility(View.INVISIBLE);
			// #333333 marks the selected label and #999999 the other three; onClick uses the same
			// pair of colours.
			text1.setTextColor(Color.parseColor("#333333"));
			text2.setTextColor(Color.parseColor("#999999"));
			text3.setTextColor(Color.parseColor("#999999"));
			text4.setTextColor(Color.parseColor("#999999"));
		}else if(KaoBaPlayManager.mKaoBaPlaySpeed==2){
			dolt1.setVisibility(View.INVISIBLE);
			dolt2.setVisibility(View.VISIBLE);
			dolt3.setVisibility(View.INVISIBLE);
			dolt4.setVisibility(View.INVISIBLE);
			text1.setTextColor(Color.parseColor("#999999"));
			text2.setTextColor(Color.parseColor("#333333"));
			text3.setTextColor(Color.parseColor("#999999"));
			text4.setTextColor(Color.parseColor("#999999"));
		}else if(KaoBaPlayManager.mKaoBaPlaySpeed==3){
			dolt1.setVisibility(View.INVISIBLE);
			dolt2.setVisibility(View.INVISIBLE);
			dolt3.setVisibility(View.VISIBLE);
			dolt4.setVisibility(View.INVISIBLE);
			text1.setTextColor(Color.parseColor("#999999"));
			text2.setTextColor(Color.parseColor("#999999"));
			text3.setTextColor(Color.parseColor("#333333"));
			text4.setTextColor(Color.parseColor("#999999"));
		}else if(KaoBaPlayManager.mKaoBaPlaySpeed==4){
			dolt1.setVisibility(View.INVISIBLE);
			dolt2.setVisibility(View.INVISIBLE);
			dolt3.setVisibility(View.INVISIBLE);
			dolt4.setVisibility(View.VISIBLE);
			text1.setTextColor(Color.parseColor("#999999"));
			text2.setTextColor(Color.parseColor("#999999"));
			text3.setTextColor(Color.parseColor("#999999"));
			text4.setTextColor(Color.parseColor("#333333"));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Closing leaves the speed index, the preference and the listener untouched.
			case R.id.close://折叠
				dismiss();
				break;
			case R.id.btn1:
				dolt1.setVisibility(View.VISIBLE);
				dolt2.setVisibility(View.INVISIBLE);
				dolt3.setVisibility(View.INVISIBLE);
				dolt4.setVisibility(View.INVISIBLE);
				text1.setTextColor(Color.parseColor("#333333"));
				text2.setTextColor(Color.parseColor("#999999"));
				text3.setTextColor(Color.parseColor("#999999"));
				text4.setTextColor(Color.parseColor("#999999"));
				// The static field and the preference get the same int. Both are written before
				// the listener runs, so any code it triggers already sees the new index.
				KaoBaPlayManager.mKaoBaPlaySpeed=1;
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed", 1);
				if(mListener!=null){
					// Index 1 is the slowest option, 0.75 times normal speed; only the float rate
					// reaches the listener, while storage keeps the index.
					mListener.setRate(0.75f);
				}
				dismiss();
				break;
			case R.id.btn2:
				dolt1.setVisibility(View.INVISIBLE);
				dolt2.setVisibility(View.VISIBLE);
				dolt3.setVisibility(View.INVISIBLE);
				dolt4.setVisibility(View.INVISIBLE);
				text1.setTextColor(Color.parseColor("#999999"));
				text2.setTextColor(Color.parseColor("#333333"));
				text3.setTextColor(Color.parseColor("#999999"));
				text4.setTextColor(Color.parseColor("#999999"));
				KaoBaPlayManager.mKaoBaPlaySpeed=2;
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed", 2);
				if(mListener!=null){
					// Index 2 is normal speed, a rate of 1.
					mListener.setRate(1f);
				}
				dismiss();
				break;
			case R.id.btn3:
				dolt1.setVisibility(View.INVISIBLE);
				dolt2.setVisibility(View.INVISIBLE);
				dolt3.setVisibility(View.VISIBLE);
				dolt4.setVisibility(View.INVISIBLE);
				text1.setTextColor(Color.parseColor("#999999"));
				text2.setTextColor(Color.parseColor("#999999"));
				text3.setTextColor(Color.parseColor("#333333"));
				text4.setTextColor(Color.parseColor("#999999"));
				KaoBaPlayManager.mKaoBaPlaySpeed=3;
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed", 3);
				if(mListener!=null){
					// Index 3 gives a rate of 1.25.
					mListener.setRate(1.25f);
				}
				dismiss();
				break;
			case R.id.btn4:
				dolt1.setVisibility(View.INVISIBLE);
				dolt2.setVisibility(View.INVISIBLE);
				dolt3.setVisibility(View.INVISIBLE);
				dolt4.setVisibility(View.VISIBLE);
				text1.setTextColor(Color.parseColor("#999999"));
				text2.setTextColor(Color.parseColor("#999999"));
				text3.setTextColor(Color.parseColor("#999999"));
				text4.setTextColor(Color.parseColor("#333333"));
				KaoBaPlayManager.mKaoBaPlaySpeed=4;
				MySharedPreferences.getMySharedPreferences(mContext).setIntValue("kaobaoPlaySpeed", 4);
				if(mListener!=null){
					// Index 4 is the fastest, a rate of 1.5. Adding a fifth speed needs a new row,
					// dot and label, a branch in initView and a case here.
					mListener.setRate(1.5f);
				}
				dismiss();
				break;
		}
	}
}
