/*
 * Bottom dialog that renders a study-plan share card and lets the user share a snapshot of it
 * through IWXAPI or save it as a JPEG. The card shows the account avatar and nickname, the subject
 * title, the day count, the BG and QR images and today's date. createBitmap2 captures the card
 * from layout only when a share or save is tapped, so the card must already be laid out. Saving
 * checks the storage permission first and names the file with md5 of the subject id plus the
 * current time.
 */
package com.solvito.newer.tiku.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StudyPlanShareDialog extends Dialog implements
		View.OnClickListener {

	private Activity mContext;
	private RelativeLayout container;
	private LinearLayout cancel;
	private LinearLayout mock_share_weixin;
	private LinearLayout mock_share_pyq;
	private LinearLayout mock_share_pic;
	private Bitmap mShareBitmap;
	private LinearLayout layout;

	private CircleImageView head_icon;
	private TextView nick_name;
	private TextView text_info;
	private TextView day;
	private ImageView ad_img;
	private ImageView qr_code;
	private String BG;
	private String QR;
	private String day_num;
	private TextView time1;
	private TextView time2;
	private TextView time3;
	
	private PermissionsChecker mChecker;
	
	public StudyPlanShareDialog(Activity context, String BG, String QR,
			String day_num) {
		super(context, R.style.study_plan_share_dialog);
		mContext = context;
		this.BG = BG;
		this.QR = QR;
		this.day_num = day_num;
		mChecker = new PermissionsChecker(mContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_studyplan_share);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		container = (RelativeLayout) findViewById(R.id.container);
		// container is the backdrop, so a tap on it dismisses just like cancel.
		container.setOnClickListener(this);
		mock_share_weixin = (LinearLayout) findViewById(R.id.mock_share_weixin);
		mock_share_pyq = (LinearLayout) findViewById(R.id.mock_share_pyq);
		mock_share_pic = (LinearLayout) findViewById(R.id.mock_share_pic);
		mock_share_weixin.setOnClickListener(this);
		mock_share_pyq.setOnClickListener(this);
		mock_share_pic.setOnClickListener(this);

		cancel = (LinearLayout) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.layout);

		head_icon = (CircleImageView) findViewById(R.id.head_icon);
		nick_name = (TextView) findViewById(R.id.nick_name);
		text_info = (TextView) findViewById(R.id.text_info);
		day = (TextView) findViewById(R.id.day);
		ad_img = (ImageView) findViewById(R.id.ad_img);
		qr_code = (ImageView) findViewById(R.id.qr_code);
		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		time3 = (TextView) findViewById(R.id.time3);

		ExamApplication.imageLoader.displayImage(
				ExamApplication.getAccountInfo().picUrl, head_icon,
				Utils.optionshead);
		// TextUtils.isEmpty is true for null as well, so a null nickname never reaches setText.
		if (TextUtils.isEmpty(ExamApplication.getAccountInfo().nickName)) {
			nick_name.setText("");
		} else {
			nick_name.setText(ExamApplication.getAccountInfo().nickName);
		}
		text_info.setText(ExamApplication.subjectParentName + "每日学习计划");
		day.setText(day_num);
		ExamApplication.imageLoader.displayImage(BG, ad_img, Utils.optionAd);
		ExamApplication.imageLoader.displayImage(QR, qr_code, Utils.optionAd);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM");
		Date date = new Date();

		// Date.getMonth is zero-based, so January gives 0. That value goes through Utils.getMonth
		// for time1. time2 gets the zero-padded day of month, and time3 gets year and month joined
		// by a dot.
		int m = date.getMonth();

		time1.setText(Utils.getMonth(m));
		time2.setText(sdf2.format(date));
		time3.setText(sdf3.format(date));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container:
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.mock_share_weixin:
			
			MobclickAgent.onEvent(mContext, "plan_share_wx");
			IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
			api.registerApp(Keys.APP_ID);


			// Compares the installed app's supported API level with a fixed threshold. Below it,
			// only a toast is shown and the dialog stays open.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

			if (!isPaySupported) {
				ToastUtils.showToast(mContext, "检查是否安装微信", 1);
			} else {
				mShareBitmap = createBitmap2(layout);
				ShareUtils.shareImageToWx(0, mShareBitmap);
				dismiss();
			}
			break;
		case R.id.mock_share_pyq:
			MobclickAgent.onEvent(mContext, "plan_share_pyq");
			IWXAPI api2 = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
			api2.registerApp(Keys.APP_ID);

			boolean isPaySupported2 = api2.getWXAppSupportAPI() >= 0x22000001;

			if (!isPaySupported2) {
				ToastUtils.showToast(mContext, "检查是否安装微信", 1);
			} else {
				mShareBitmap = createBitmap2(layout);
				// The scene argument 1 here, against 0 in the branch above, is the only difference
				// between the two share paths.
				ShareUtils.shareImageToWx(1, mShareBitmap);
				dismiss();
			}
			break;
		case R.id.mock_share_pic:
			MobclickAgent.onEvent(mContext, "plan_share_save");
			// Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, PermissionsActivity
			// starts with request code 0 and nothing is saved on this tap. The dialog is dismissed
			// on both paths.
			String[] PERMISSIONS2 = { Manifest.permission.WRITE_EXTERNAL_STORAGE,

					};
			if (mChecker.lacksPermissions(PERMISSIONS2)) {
				PermissionsActivity.startActivityForResult(mContext, 0,
						PERMISSIONS2);
			} else {
				mShareBitmap = createBitmap2(layout);
				saveImageToGallery(mContext, mShareBitmap);

			}
			dismiss();

			break;
		}
	}

	/**
	 * Draws v onto a new ARGB_8888 bitmap of v's current size. v must already be measured and laid
	 * out, because Bitmap.createBitmap rejects a zero width or height.
	 */
	public Bitmap createBitmap2(View v){  

        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_8888);  

        Canvas c = new Canvas(bmp);  

        c.drawColor(Color.TRANSPARENT);//截图背景透明

        v.draw(c);  

        return bmp;  

    }  
	
	  private boolean saveImageToGallery(Context context, Bitmap bmp) {  
	        // 首先保存图片  
	        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wantiku";  
	        File appDir = new File(storePath);  
	        if (!appDir.exists()) {  
	            appDir.mkdir();  
	        }  
	        // Input to the hash is subjectParentId, the literal "ss" and the millisecond clock, so
	        // saves in different milliseconds get different 32-hex-digit names.
	        String str = ExamApplication.subjectParentId+"ss"+System.currentTimeMillis();

	     	
	     	String fileName = md5(str)+".jpg";;  
	        File file = new File(appDir, fileName);  
	        try {  
	            FileOutputStream fos = new FileOutputStream(file);  
	            //通过io流的方式来压缩保存图片 (60为压缩质量) 
	            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);  
	            fos.flush();  
	            fos.close();  
	  
	            //保存图片后发送广播通知更新数据库 
	            Uri uri = Uri.fromFile(file);  
	            // Once the stream closes without an IOException, a toast is shown. The
	            // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast then asks the media scanner to index
	            // the new file.
	            ToastUtils.showToast(mContext, "保存成功", Toast.LENGTH_SHORT);
	            
	            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));  
	            return isSuccess;  
	        } catch (IOException e) {  
	            // On IOException the trace is printed and false is returned, with no toast.
	            e.printStackTrace();  
	        }  
	        return false;  
	    }  
	  
		/**
		 * Hashes plainText's bytes in the platform default charset with MD5 and returns lowercase
		 * hex. BigInteger with signum 1 reads the digest as positive but drops leading zero
		 * nibbles, so the loop pads back to 32 characters. For example, a digest starting with
		 * byte 0x0a would otherwise give 31 digits.
		 */
		public static String md5(String plainText) {
			byte[] secretBytes = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");

				md.update(plainText.getBytes());
				secretBytes = md.digest();
				
	
			} catch (NoSuchAlgorithmException e) {
				// MD5 is an algorithm every Java platform must provide, so this branch is not
				// expected to run.
				throw new RuntimeException("没有md5这个算法！");
			}
			String md5code = new BigInteger(1, secretBytes).toString(16);
			// 前补0至32位
			for (int i = md5code.length(); i < 32; i++) {
				md5code = "0" + md5code;
			}
			
			return md5code;
		}

}
