/*
 * Runs a permission request for another screen and turns the outcome into one result code. The
 * static starters pack the permission list and the hint type into the intent. onCreate then either
 * finishes at once or asks the system, and onRequestPermissionsResult reduces the grant array to a
 * single yes or no. Every path sets a result before finish, so the caller's onActivityResult
 * always receives its own request code.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.view.MyToast;

/**
 * Asks the system for the permissions a screen lacks (storage for downloads and shared images,
 * calendar for reminders, ...) and answers the caller with PERMISSIONS_GRANTED or
 * PERMISSIONS_DENIED. It shows nothing of its own (a translucent screen).
 */
public class PermissionsActivity extends Activity {
	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;
	private static final String EXTRA_PERMISSIONS = "com.solvito.permission.extra_permission";
	private static final String EXTRA_TYPE = "com.solvito.permission.extra_type";
	private static final int PERMISSION_REQUEST_CODE = 0;

	/**
	 * Passes type 0, so a denial shows the storage hint rather than the calendar one.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		startActivityForResult(activity, requestCode, 0, permissions);
	}

	/** type 1: the calendar (check-in reminders); 0: anything else. */
	public static void startActivityForResult(Activity activity, int requestCode, int type, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		intent.putExtra(EXTRA_TYPE, type);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// A missing list counts as nothing to ask for, so the screen answers granted without
		// showing a system dialog.
		if (permissions == null || !new PermissionsChecker(this).lacksPermissions(permissions)) {
			allPermissionsGranted();
		} else {
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grant array counts as denied; otherwise a single refusal decides, e.g.
		// [GRANTED, DENIED] ends false.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		// Results for any other request code also take the denied branch.
		if (requestCode == PERMISSION_REQUEST_CODE && granted) {
			allPermissionsGranted();
		} else {
			MyToast.show(this, getIntent().getIntExtra(EXTRA_TYPE, 0) == 1
					? "请在设置中打开日历权限" : "请在设置中打开存储权限", Toast.LENGTH_LONG);
			setResult(PERMISSIONS_DENIED);
			finish();
		}
	}

	private void allPermissionsGranted() {
		setResult(PERMISSIONS_GRANTED);
		finish();
	}
}
