/*
 * A list row for one past exam paper. It inflates the item layout and binds the paper's data: a
 * title with icon spans, the difficulty, a user count, a completion label, and a top icon on the
 * practice button chosen from the global lock, the paper's lock and the VIP state in
 * ExamApplication. Only the constructor that takes a PastExamInfo inflates the layout;
 * setpastExamInfo rebinds the same row with new data.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.info.PastExamInfo;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

/**
 * 历年真题Item自定义样式
 */
public class PastExamView extends LinearLayout {

	/**
	 * Set only in initView, so a row must come from the PastExamInfo constructor before setUI or
	 * setpastExamInfo can use them.
	 */
	private TextView mTvTitle, mTextDifficulty, mTextUserCount,
			mCheckedTextDone;
	private PastExamInfo mPastExamInfo;

	private Context mContext;
	private ColorTextView tv_excise;
	private boolean mVipUnlock = false;// vipunlock

	public PastExamView(Context context) {
		super(context);
	}

	public PastExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PastExamView(Context context, PastExamInfo mPastExamInfo) {
		super(context);
		mContext = context;
		this.mPastExamInfo = mPastExamInfo;
		initView();
	}

	/**
	 * Rebinds new data without inflating again, which lets one row be reused for another paper.
	 */
	public void setpastExamInfo(PastExamInfo pastExamInfo) {
		mPastExamInfo = pastExamInfo;
		setUI();
	}

	private void initView() {
		// Clears old children so that inflating twice never stacks two item layouts.
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_adapter_simulation_item, null);
		mTvTitle = (TextView) view.findViewById(R.id.text_title);
		mTextDifficulty = (TextView) view.findViewById(R.id.text_difficulty);
		mTextUserCount = (TextView) view.findViewById(R.id.text_examusercount);
		mCheckedTextDone = (TextView) view.findViewById(R.id.checked_text_done);
		tv_excise = (ColorTextView) view.findViewById(R.id.tv_excise);
		addView(view);
		setUI();
	}

	/**
	 * 给控件设置一些个数 绑定数据等操作
	 */
	private void setUI() {
		int FinishCount;
		int UnFinishCount;
		FinishCount = mPastExamInfo.getFinishCount();
		UnFinishCount = mPastExamInfo.getUnFinishCount();
		String strDifficulty = String.format(
				mContext.getString(R.string.difficulty),
				mPastExamInfo.getDifficultyFactor());
		String strAlreadyDone = String.format(
				mContext.getString(R.string.already_done_number), FinishCount);
		// Recomputed on every bind, because VIP state is read from global ExamApplication fields.
		mVipUnlock = confirmChapterVipUnlock();

		Html.ImageGetter imageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		// Each prefix icon inserts three spaces and spans the first of them, and the
		// SpannableStringBuilder shifts existing spans right. Example: with both flags set the
		// video icon ends up at index 0 and the free label at index 3.
		SpannableStringBuilder title = new SpannableStringBuilder(mPastExamInfo.getPaperName());
		// The member-free label appears only on papers that allow non-member video and are not
		// locked.
		if (mPastExamInfo.getNonMemberVideoOpen() == 1
				&& mPastExamInfo.getIsLock() != 1) {
			title.insert(0, "   ");
			setImageSpan(title, R.drawable.label_xianmian);
		}
		if (mPastExamInfo.getContainsVideoParsing() == 1) {
			title.insert(0, "   ");
			setImageSpan(title, R.drawable.ic_parse_video);
		}
		if (mPastExamInfo.getIsNew() == 1) {
			title.append(" ");
			setImageSpan(title, R.drawable.newicon);
		}

		mTvTitle.setText(title);

		mTextDifficulty.setText(strDifficulty);

		mTextUserCount.setText(mPastExamInfo.getExamUserCount() + "人已做");
		// Reset to visible first, because a reused row may have been hidden on an earlier bind.
		mCheckedTextDone.setVisibility(View.VISIBLE);
		// With no finished or unfinished records the label is hidden; any unfinished count shows
		// "not done". Example: finished 3 and unfinished 0 shows the done text with 3.
		if ((FinishCount + UnFinishCount) == 0) {
			mCheckedTextDone.setVisibility(View.INVISIBLE);
		} else if (UnFinishCount > 0) {
			mCheckedTextDone.setText(mContext.getString(R.string.not_done));
		} else {
			mCheckedTextDone.setText(strAlreadyDone);
		}
		// A global lock without VIP unlock always shows the normal practice icon. Otherwise a
		// locked paper shows the lock icon, which is replaced by an unlock icon when VIP unlock
		// holds: the VIP variant if the toasts list contains 1.
		if (ExamApplication.IsPastExamLock == 1 && !mVipUnlock) {
			tv_excise
					.setDrawTop(R.attr.new_btn_practice1_normal);
		} else {
			if (mPastExamInfo.getIsLock() == 1) {
				tv_excise
						.setDrawTop(R.attr.new_chapter_lock_icon);
				if (mVipUnlock) {
					if (ExamApplication.VipPrivilege != null
							&& ExamApplication.VipPrivilege.getToasts() != null
							&& (ExamApplication.VipPrivilege.getToasts()
									.contains(1))) {
						tv_excise
								.setDrawTop(R.attr.new_ic_jiesuo_vip);
					} else {
						tv_excise
								.setDrawTop(R.attr.home_ic_jiesuo);
					}
				}
			} else {
				tv_excise
						.setDrawTop(R.attr.new_btn_practice1_normal);
			}
		}
	}

	/**
	 * 给标题添加图片Span
	 * 
	 * @param title
	 *            历年真题的title信息
	 * @param name
	 *            要添加的图片的图片ID
	 */
	private void setImageSpan(SpannableStringBuilder title, int name) {
		// By default the span covers the first character, where the prefix spaces were inserted;
		// the new-icon case moves it to the last character, the appended space.
		int start = 0;
		int end = 1;
		Drawable drawable = null;
		switch (name) {
		case R.drawable.ic_parse_video:// 视频解析
			drawable = getResources().getDrawable(R.drawable.ic_parse_video);
			drawable.setBounds(0, 0,
					PixelsUtil.dip2px(getContext(), 18),
					PixelsUtil.dip2px(getContext(), 14));
			break;
		case R.drawable.label_xianmian:// 会员免费标签
			drawable = getResources().getDrawable(R.drawable.label_xianmian);
			drawable.setBounds(0, 0,
					PixelsUtil.dip2px(getContext(), 27),
					PixelsUtil.dip2px(getContext(), 14));
			break;
		case R.drawable.newicon:// 最新上线标签
			drawable = getResources().getDrawable(R.drawable.newicon);
			drawable.setBounds(0, 0,
					PixelsUtil.dip2px(getContext(), 30),
					PixelsUtil.dip2px(getContext(), 20));
			start = title.length() - 1;
			end = title.length();
			break;
		}
		ImageSpan imgSpan = new CenterAlignImageSpan(drawable);
		title.setSpan(imgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 是否满足解锁vip的条件
	 */
	public boolean confirmChapterVipUnlock() {
		// All four checks must pass for privilege 4: a privilege object exists, the VIP level for
		// it is above zero, the locks list contains it, and hasPrivilege confirms it.
		VipPrivilegeRes privilegeRes = ExamApplication.VipPrivilege;
		return privilegeRes != null
				&& VipUtils.getVipLevelByPrivilege(4) > 0
				&& privilegeRes.getLocks() != null
				&& privilegeRes.getLocks().contains(4)
				&& VipUtils.hasPrivilege(4);
	}
}
