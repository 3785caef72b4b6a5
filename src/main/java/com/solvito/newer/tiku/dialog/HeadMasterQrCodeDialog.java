/*
 * Full-screen dialog that saves a bundled QR code image to external storage so the user can scan
 * it in WeChat. The go button first checks the write-storage permission. If it is missing, it
 * starts PermissionsActivity for a result and saves nothing. Otherwise it takes the drawable's
 * bitmap, writes it as a JPEG, posts a share event through KuaiXunPost and shows a toast. Either
 * way the dialog is dismissed after the tap, so once permission is granted, another visit is
 * needed to save.
 */
package com.solvito.newer.tiku.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadMasterQrCodeDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Typed as Activity because it is passed to PermissionsActivity.startActivityForResult as well
	 * as used as a Context.
	 */
	private Activity mContext;
	ImageView close;
	Button mButtonGo;
	private PermissionsChecker mChecker;// 权限

	public HeadMasterQrCodeDialog(Activity context) {
		super(context, R.style.dialog);
		this.mContext = context;
		mChecker = new PermissionsChecker(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.dialog_headmaster_qrcode);
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(true);

		mButtonGo = (Button) findViewById(R.id.button_go);
		mButtonGo.setOnClickListener(this);

		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.button_go:
			String[] PERMISSIONS2 = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (mChecker.lacksPermissions(PERMISSIONS2)) {
				// Request code 0 is passed. This dialog does not handle the result and is
				// dismissed below.
				PermissionsActivity.startActivityForResult(mContext, 0,
						PERMISSIONS2);
			} else {
				// The cast relies on the resource loading as a BitmapDrawable, as a plain raster
				// image does.
				Bitmap bitmap = ((BitmapDrawable) mContext.getResources()
						.getDrawable(R.drawable.headmaster_qrcoce_img))
						.getBitmap();
				saveImageToGallery(mContext, bitmap);
				// The share event is posted once the save attempt returns, whether or not it
				// succeeded.
				KuaiXunPost.setNewsShareJson(KuaiXunPost
						.CreatNewShareJson(KuaiXunPost.NEWS_SHARE_xiazai));
			}
			dismiss();
			break;
		}
	}

	private void savePic() {
	}

	private boolean saveImageToGallery(Context context, Bitmap bmp) {
		// The target is a folder named wantiku at the root of external storage; mkdir creates only
		// that last level.
		String storePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "wantiku";
		File appDir = new File(storePath);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The file name is fixed, so each save overwrites the previous image.
		String fileName = "headmaster_qrcode.jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// 通过io流的方式来压缩保存图片
			boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60,
					fos);
			fos.flush();
			fos.close();
			Uri uri = Uri.fromFile(file);
			ToastUtils.showToast(mContext, "二维码保存成功，微信扫码即可领取哦～", 1);
			// 保存图片后发送广播通知更新数据库
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			if (isSuccess) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 提示1下
	private void showToast() {
		Toast toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_LONG);
		TextView view = new TextView(mContext);
		view.setBackgroundResource(R.drawable.new_gifteffect_bg);
		view.setTextColor(Color.WHITE);
		view.setText("二维码保存成功，微信扫码即可领取哦～");
		view.setPadding(30, 10, 30, 10);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
	}

}
