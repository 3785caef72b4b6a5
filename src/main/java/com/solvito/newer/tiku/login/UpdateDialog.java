/*
 * Upgrade prompt that shows a description with update and close buttons. Update first checks
 * storage read and write permissions through PermissionsChecker. If either is missing, it starts
 * PermissionsActivity with request code 0 and leaves the dialog open. Otherwise it calls the
 * registered Listener, if any, and dismisses. The theme-only constructor sets no layout, fields or
 * checker, so only the String constructor produces a working dialog.
 */
package com.solvito.newer.tiku.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.wantiku.R;

/**
 * 升级提醒对话框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
	private String description = "发现新版本";
	private Button update;
	private TextView mDescription;
	private Context mContext;
	private Listener listener;
	private ImageView close;
	private PermissionsChecker mChecker;

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The context must be an Activity, since the permission path casts it before starting
	 * PermissionsActivity.
	 */
	public UpdateDialog(Context context, String description) {
		super(context, R.style.gAlertDialogTheme);
		mContext = context;
		this.description = description;
		mChecker = new PermissionsChecker(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_update, null);
		this.setContentView(layout);
		initView(layout);
	}

	private void initView(View layout) {
		this.setCanceledOnTouchOutside(true);
		mDescription = (TextView) findViewById(R.id.description);
		mDescription.setText(description);
		update = (Button) findViewById(R.id.update);
		update.setOnClickListener(this);
		
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	public interface Listener {
		void update();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.update:
			String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// When permissions are lacking, neither the listener nor dismiss runs, so the user
			// must tap update again after granting.
			if (mChecker.lacksPermissions(PERMISSIONS)) {
				PermissionsActivity.startActivityForResult((Activity) mContext,
						0, PERMISSIONS);
			} else {
				if (listener != null) {
					listener.update();
				}
				dismiss();
			}
			break;
		}
	}
}
