/*
 * Builds the detail screen from the intent. With a KuaiXunInfo it fills the header and turns on
 * the share button; without one it hides the header and relies on the pushed id. In both cases it
 * adds a KuaixunPingLunFragment for that id, optionally positioned at a reply. refreshPingLun
 * receives the loaded comment count and shows it in the count label.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.bean.PingLunInfo;
import com.solvito.newer.tiku.test_fragment.KuaixunPingLunFragment;
import com.solvito.newer.tiku.tools.MImageGetter;
import com.solvito.wantiku.R;

/**
 * A news flash: its text ("KuaiXunInfo" extra, from the list, search and saved lists) and its
 * comments (KuaixunPingLunFragment), scrolled to the reply "reviewReplyId" when given; pushes pass
 * only "fastnewsid", which opens the comments. The title bar's right button shares the news flash.
 */
public class NewsFlashDetailActivity extends BaseFragmentActivity {
	private KuaiXunInfo mInfo;
	private boolean isSearch;
	private TextView mCommentCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_news_flash_detail);
		setTitle("快讯详情");
		Intent intent = getIntent();
		mInfo = (KuaiXunInfo) intent.getSerializableExtra("KuaiXunInfo");
		isSearch = intent.getBooleanExtra("isSearch", false);
		// pushes pass "fastnewsid" as a number, the reply list (KuaixunRePlyActivity) as text
		Object pushedId = intent.getExtras() == null ? null : intent.getExtras().get("fastnewsid");
		// The info's FastNewsId takes precedence over the extra. The extra is parsed from its text
		// form, so both a number and a numeric string work; no id at all gives -1.
		int fastNewsId = mInfo != null ? mInfo.FastNewsId : pushedId == null ? -1 : Integer.parseInt(pushedId.toString());
		mCommentCount = (TextView) findViewById(R.id.news_flash_detail_comment_count);
		View header = findViewById(R.id.news_flash_detail_header);
		if (mInfo != null) {
			TextView title = (TextView) findViewById(R.id.news_flash_detail_title);
			TextView content = (TextView) findViewById(R.id.news_flash_detail_content);
			title.setText(mInfo.Title);
			((TextView) findViewById(R.id.news_flash_detail_time)).setText(mInfo.date + " " + mInfo.time);
			if (!TextUtils.isEmpty(mInfo.NewsContent)) {
				// The HTML content is rendered with MImageGetter loading its images. An empty
				// content leaves the text view as laid out.
				content.setText(Html.fromHtml(mInfo.NewsContent, new MImageGetter(content, this), null));
			}
			// Sharing is offered only when the full info is present, because the share screen is
			// given that object.
			getbtn_right().setText("分享");
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent share = new Intent(NewsFlashDetailActivity.this, KuaiXunShareActivity.class);
					share.putExtra("KuaiXunInfo", mInfo);
					share.putExtra("isSearch", isSearch);
					startActivity(share);
				}
			});
		} else {
			header.setVisibility(View.GONE);
		}
		// The fragment takes the id as a string. Item clicks are ignored on this screen.
		KuaixunPingLunFragment fragment = new KuaixunPingLunFragment("" + fastNewsId,
				new KuaixunPingLunFragment.Listener() {
					@Override
					public void onClickItem(PingLunInfo pinglun) {
					}
				}, isSearch);
		int reviewReplyId = intent.getIntExtra("reviewReplyId", -1);
		// setLocation is called only when a reply id was passed, -1 being the absent default.
		if (reviewReplyId != -1) {
			fragment.setLocation(reviewReplyId);
		}
		getSupportFragmentManager().beginTransaction().add(R.id.news_flash_detail_comments, fragment).commit();
	}

	/** The comment list has loaded count rows. */
	public void refreshPingLun(int count) {
		mCommentCount.setText("评论(" + count + ")");
	}
}
