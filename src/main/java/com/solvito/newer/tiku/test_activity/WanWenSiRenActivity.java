/*
 * Builds an advisor page from its intent extras: the title, an example that copies itself into the
 * input when tapped, and a send button. Send appends each non-blank question to the TextView list
 * and clears the input. The questions live only in that TextView; nothing here sends them anywhere
 * else.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.wantiku.R;

/**
 * A WanWen advisor ("title", "msgType" 201-210): an example question ("str", a tap puts it in the
 * input) and the question input ("hint"); the questions asked are listed on the page.
 */
public class WanWenSiRenActivity extends BaseActivity {
	private EditText mInput;
	private TextView mQuestions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_wan_wen_si_ren);
		setTitle(getIntent().getStringExtra("title"));
		final TextView example = (TextView) findViewById(R.id.wan_wen_example);
		example.setText(getIntent().getStringExtra("str"));
		mInput = (EditText) findViewById(R.id.wan_wen_input);
		mInput.setHint(getIntent().getStringExtra("hint"));
		mQuestions = (TextView) findViewById(R.id.wan_wen_questions);
		example.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInput.setText(example.getText());
				// Moves the cursor to the end of the copied text, so typing continues after it.
				mInput.setSelection(mInput.getText().length());
			}
		});
		findViewById(R.id.wan_wen_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so a question of only spaces counts as empty and is
				// ignored. Each kept question is followed by a blank line.
				String question = mInput.getText().toString().trim();
				if (!TextUtils.isEmpty(question)) {
					mQuestions.append(question + "\n\n");
					mInput.setText("");
				}
			}
		});
	}
}
