/*
 * Full-screen notice dialog that shows the given time string inside the text 持续更新，…上线~.
 * Constructing it builds and shows it at once. The button or a touch outside the dialog dismisses
 * it.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class MiJuanUnOpenDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String timeStr;
	private TextView time;
	private TextView btn;

	public MiJuanUnOpenDialog(Context context, String timeStr) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.timeStr = timeStr;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.mijuan_unopen_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		show();
	}

	private void initView() {
		time = (TextView) findViewById(com.baidu.fsg.api.R.id.time);
		// timeStr is inserted as given, so a null value would appear as the text "null".
		time.setText("持续更新，" + timeStr + "上线~");
		btn = (TextView) findViewById(R.id.btn);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			dismiss();
			break;

		default:
			break;
		}
	}
}
