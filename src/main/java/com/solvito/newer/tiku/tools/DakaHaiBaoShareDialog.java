/*
 * Full-screen share sheet that fills in a check-in poster and shares a snapshot of it to WeChat.
 * The poster shows account avatar and nickname, today's date, a streak count, two ad images and a
 * QR image. The constructor stores the image URLs and the streak before calling initView, which
 * fills the poster from them and from ExamApplication state. A share tap checks the installed
 * WeChat API level, then draws the poster layout into a Bitmap with createBitmap2 and passes it to
 * ShareUtils. The static md5 helper shares no state with the dialog.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DakaHaiBaoShareDialog extends Dialog implements View.OnClickListener
{
	private Activity mContext;

	private RelativeLayout container;////用于获取点击事件
	private LinearLayout layout;////截屏View

	private Bitmap mShareBitmap;
	
	private LinearLayout cancel;
	private TextView share_weixin;
	
	private PermissionsChecker mChecker;

	private CircleImageView head_icon;
	private TextView nick_name;
	private TextView text_info;
	private TextView day;
	private ImageView ad_img1;
	private ImageView ad_img2;
	private ImageView qr_code;

	private String haibao_img1;
	private String haibao_img2;
	private String QR;
	private int ContiniousDay;//连续打卡天数
	
	public DakaHaiBaoShareDialog(Activity context,String haibao_img1,String haibao_img2,String QR,int ContiniousDay)
	{
		super(context, R.style.study_plan_share_dialog);

		this.mContext = context;
		this.haibao_img1 = haibao_img1;
		this.haibao_img2 = haibao_img2;
		this.QR = QR;
		this.ContiniousDay = ContiniousDay;

		mChecker = new PermissionsChecker(mContext);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_daka_haibao_share);
		getWindow().setGravity(Gravity.BOTTOM);
		// The window fills the screen, so the container can catch taps around the poster.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView()
	{
		container = (RelativeLayout) findViewById(R.id.container);
		container.setOnClickListener(this);

		share_weixin = (TextView) findViewById(R.id.share_weixin);
		share_weixin.setOnClickListener(this);

		cancel = (LinearLayout)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		layout = (LinearLayout) findViewById(R.id.layout);

		head_icon = (CircleImageView) findViewById(R.id.head_icon);
		nick_name = (TextView) findViewById(R.id.nick_name);
		text_info = (TextView) findViewById(R.id.text_info);
		day = (TextView) findViewById(R.id.day);
		ad_img1 = (ImageView) findViewById(R.id.ad_img1);
		ad_img2 = (ImageView) findViewById(R.id.ad_img2);
		qr_code = (ImageView) findViewById(R.id.qr_code);

		ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl,head_icon, Utils.optionshead);

		// A null or empty nickname becomes empty text.
		if (TextUtils.isEmpty(ExamApplication.getAccountInfo().nickName))
		{
			nick_name.setText("");
		}
		else
		{
			nick_name.setText(ExamApplication.getAccountInfo().nickName);
		}
		// The pattern yyyy.M.d drops leading zeros, so month 3, day 5 prints as 3.5 after the
		// year.
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy.M.d");
		text_info.setText(sdf.format(new Date()));
		
		// The streak falls back in order: ContiniousDay if it is positive, then
		// ExamApplication.daka_Number if positive, else 1. The poster therefore never shows zero
		// or a negative count.
		if(ContiniousDay>0){
			day.setText(ContiniousDay+"");
		}else{
			if(ExamApplication.daka_Number>0){
				day.setText(ExamApplication.daka_Number+"");
			}else{
				day.setText("1");
			}
		}
		
		
		ExamApplication.imageLoader.displayImage(haibao_img1,ad_img1, Utils.optionAd);
		ExamApplication.imageLoader.displayImage(haibao_img2,ad_img2, Utils.optionAd);
		ExamApplication.imageLoader.displayImage(QR,qr_code, Utils.optionAd);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			// Taps that reach the full-screen container close the sheet.
			case R.id.container:
			{
				dismiss();
			}
			break;

			case R.id.cancel:
			{
				dismiss();
			}
			break;

			case R.id.share_weixin:
			{
				MobclickAgent.onEvent(mContext, "daka_share_wx");

				// A WeChat API object is created and registered on every share tap, using the
				// application context and Keys.APP_ID.
				IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
				api.registerApp(Keys.APP_ID);
				// A support level below this fixed threshold shows a toast asking the user to
				// check the install, and the sheet stays open.
				boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

				if (!isPaySupported)
				{
					ToastUtils.showToast(mContext,"检查是否安装微信",Toast.LENGTH_LONG);
				}
				else
				{
					// Only the poster layout is captured, not the share and cancel controls.
					// mShareBitmap keeps the last snapshot after sharing.
					mShareBitmap = createBitmap2(layout);
					ShareUtils.shareImageToWx(0,mShareBitmap);

					dismiss();
				}
			}
			break;

		}
	}

	/**
	 * Draws v into a new ARGB_8888 bitmap of v's current size. v must already be laid out, since a
	 * width or height of zero makes Bitmap.createBitmap throw.
	 */
	public Bitmap createBitmap2(View v)
	{
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(),v.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.TRANSPARENT);
		v.draw(c);
		return bmp;
	}

	/**
	 * Returns the lowercase hex MD5 of plainText, encoded with the platform default charset. A
	 * null argument throws NullPointerException at getBytes.
	 */
	public static String md5(String plainText)
	{
		byte[] secretBytes = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			secretBytes = md.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new RuntimeException("没有md5这个算法！");
		}

		// Signum 1 reads the digest as a positive number, but toString drops leading zeros. A
		// digest starting with byte 0x0f gives 31 hex digits, and the loop pads it back to 32.
		String md5code = new BigInteger(1,secretBytes).toString(16);
		// Left-pad with zeros to the full 32 hex digits
		while (md5code.length() < 32)
		{
			md5code = "0" + md5code;
		}
		return md5code;
	}
}
