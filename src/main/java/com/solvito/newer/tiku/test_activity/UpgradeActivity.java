/*
 * Shows an upgrade screen whose button stays inert until a background check for update info
 * finishes. onCreate starts a thread that asks UpdateManager for an UpdateInfo, stores it in info,
 * and posts message 0 when it got one, or 1 when it got null or threw. handler1 then makes the
 * button clickable. For message 0, a tap compares the remote version code with the installed one
 * and may open UpdateDialog, whose update action starts UpdateService with the download URL and
 * version code. For message 1, a tap only shows a toast.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.login.UpdateDialog;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.UpdateManager;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

public class UpgradeActivity extends BaseActivity {
	private UpdateInfo info;
	private TextView upgrade_btn;

	/**
	 * handler1 is created along with the activity on the main thread, so handleMessage runs on
	 * that thread, where upgrade_btn may be changed.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upgrade_btn.setClickable(true);
				upgrade_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isNeedUpdate()) {
							onClickVersion();
						} else {
							MyToast.show(UpgradeActivity.this, "已是最新版本", Toast.LENGTH_LONG);
						}
					}
				});
				break;
			case 1:
				upgrade_btn.setClickable(true);
				upgrade_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyToast.show(UpgradeActivity.this, "暂时无法升级", Toast.LENGTH_LONG);
					}
				});
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_upgrade);
		String name = getIntent().getStringExtra("InfoName");
		setTitle("活动详情");
		initView();

		new Thread() {
			public void run() {
				try {
					// The lookup runs off the main thread. info is read later only by the listener
					// that is attached after handler1 receives message 0.
					UpdateManager updateManager = new UpdateManager(
                            UpgradeActivity.this);
					info = updateManager.getUpDateInfo();
					if (info != null) {
						handler1.sendEmptyMessage(0);
					} else {
						handler1.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler1.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	private void initView() {
		upgrade_btn = (TextView) findViewById(R.id.upgrade_btn);
		// Keeps the button inert until handler1 attaches a listener.
		upgrade_btn.setClickable(false);
	}

	private void showUpdateDialog() {
		UpdateDialog updateDialog = new UpdateDialog(UpgradeActivity.this, info.getDescription());
		updateDialog.setListener(new UpdateDialog.Listener() {
			@Override
			public void update() {
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
				if (sdCardExist) {
					Intent intent = new Intent(UpgradeActivity.this, UpdateService.class);
					intent.putExtra("downloadUrl", info.getUrl());
					intent.putExtra("versioncode", info.getVersionCode());
					startService(intent);
				} else {
					MyToast.show(UpgradeActivity.this, "SD卡不可用，请插入SD卡",
							1000);
				}
			}
		});
		updateDialog.show();
	}

	/**
	 * 检测是否是最新的版本
	 */
	private boolean isNeedUpdate() {
		boolean flag = false;
		if (info != null) {
			// Example: installed version 12 and remote version 13 give true; equal codes or a null
			// info give false.
			int vercode = info.getVersionCode();
			if (vercode > getVersion()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取版本号
	 */
	private int getVersion() {
		// Stays 0 when the package lookup fails, so any positive remote code would then count as
		// newer.
		int versionCode = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void onClickVersion() {
		MyToast.show(UpgradeActivity.this, "正在检查版本", Toast.LENGTH_SHORT);
		if (isNeedUpdate()) {
			// ExamApplication.isUpdate is app-wide state; while it is true, no second update
			// dialog is shown.
			if (ExamApplication.isUpdate) {
				MyToast.show(UpgradeActivity.this, "正在升级中...", 1000);
				return;
			} else {
				showUpdateDialog();
			}
		} else {
			MyToast.show(UpgradeActivity.this, "已是最新版本",
					Toast.LENGTH_SHORT);
		}
	}

}
