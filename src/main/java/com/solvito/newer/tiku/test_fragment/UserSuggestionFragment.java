/*
 * Checks the rating and the opinion on the UI thread, then shows a "正在提交" dialog and posts UserId,
 * Score, Content and Contact as key/value maps on a background task. The outcome comes back to the
 * UI thread in one of two ways. On failure, a toast shows the server's Msg when one is given. On
 * success, a thank-you toast appears, the form is cleared and SuggestionActivity is asked to
 * reload.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 满意度调查, the first page of SuggestionActivity: a 1-5 star rating, the user's opinion and an
 * optional contact. SuggestionActivity's "提交" button calls submit(), which posts them; once
 * saved, the feedback page (UserSuggestion2Fragment) is reloaded through loadData.
 */
public class UserSuggestionFragment extends BaseFragment {
	private View mMainView;
	private RatingBar mRatingBar;
	private EditText mEditContent, mEditContact;
	private MyDialog mMyDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_user_suggestion, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRatingBar = (RatingBar) mMainView.findViewById(R.id.rating_satisfaction);
		mEditContent = (EditText) mMainView.findViewById(R.id.edit_content);
		mEditContact = (EditText) mMainView.findViewById(R.id.edit_contact);
		// The dialog is built once here and reused for every submission.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);
		mMyDialog.setTextTip("正在提交");
		showContentView(true);
	}

	/**
	 * Returns at once until onActivityCreated has looked up the views.
	 */
	public void submit() {
		if (mRatingBar == null) {
			return;
		}
		// The rating is cut to a whole number, so 3.5 stars would send 3. A score of 0 means no
		// star was chosen and stops with a prompt.
		final int score = (int) mRatingBar.getRating();
		final String content = mEditContent.getText().toString().trim();
		final String contact = mEditContact.getText().toString().trim();
		if (score == 0) {
			MyToast.show(getActivity(), "请选择满意度", Toast.LENGTH_SHORT);
			return;
		}
		// Contact may be blank; only the opinion is required.
		if (TextUtils.isEmpty(content)) {
			MyToast.show(getActivity(), "请填写你的意见", Toast.LENGTH_SHORT);
			return;
		}
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// Stays "提交失败" unless the server answers with a non-empty Msg alongside a MsgCode
				// other than 1. An exception keeps the default.
				String msg = "提交失败";
				boolean ok = false;
				try {
					List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
					params.add(param("UserId", ExamApplication.getAccountInfo().userId + ""));
					params.add(param("Score", score + ""));
					params.add(param("Content", content));
					params.add(param("Contact", contact));
					JSONObject jsonObject = new JSONObject(HttpUtil.post(
							ExamApplication.getInstance().getString(R.string.url_user_suggestion_save), params));
					// Only MsgCode 1 counts as saved.
					ok = jsonObject.optInt("MsgCode") == 1;
					if (!ok && !TextUtils.isEmpty(jsonObject.optString("Msg"))) {
						msg = jsonObject.optString("Msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into final locals so the UI runnable can capture them.
				final boolean saved = ok;
				final String failMsg = msg;
				// A worker that finishes after the activity is gone skips the UI update entirely.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (!saved) {
							MyToast.show(getActivity(), failMsg, Toast.LENGTH_SHORT);
							return;
						}
						MyToast.show(getActivity(), "提交成功，感谢你的反馈", Toast.LENGTH_SHORT);
						// The form is cleared only after a success, so a failed submission keeps
						// what the user typed.
						mRatingBar.setRating(0);
						mEditContent.setText("");
						mEditContact.setText("");
						// Calls loadData(false) on the host; what the flag means is decided there.
						if (getActivity() instanceof SuggestionActivity) {
							((SuggestionActivity) getActivity()).loadData(false);
						}
					}
				});
			}
		});
	}

	/**
	 * Builds one form field as a map with a "key" entry and a "value" entry. For example,
	 * param("Score", "4") gives {key=Score, value=4}.
	 */
	private static HashMap<String, String> param(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("value", value);
		return map;
	}
}
