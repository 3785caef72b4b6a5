/*
 * Shows a bottom-anchored dialog with a looping pager of three share cards. Each card carries the
 * subject title, the user's avatar and the nickname, and the first card also carries the exam
 * statistics. The user can send the selected card as an image through the WXAPI share helper or
 * save it as a JPEG. The constructor stores the statistics and calls initView, which fills mLists
 * and calls refresh to size the pager, attach the adapter and build the dots. The adapter caches
 * each page in views and views2, the page listener records mCurrentItem, and onClick renders
 * views2.get(mCurrentItem) to a bitmap through createBitmap2.
 */
package com.solvito.newer.tiku.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewHelper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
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
import java.util.ArrayList;

/**
 * Also serves as the pager's PageTransformer, so page scaling is handled by transformPage below.
 */
public class MockShareDialog extends Dialog implements View.OnClickListener,
		ViewPagerModify.PageTransformer {
	private Activity mContext;
	private View layout;
	private Bitmap mShareBitmap;

	private int ExamCount;
	private int BestScore;
	private int Rank;
	private int TotalExamPersons;
	private PermissionsChecker mChecker;

	public MockShareDialog(Activity context, int ExamCount, int BestScore,
			int Rank, int TotalExamPersons) {
		super(context, R.style.mock_share_dialog);
		mContext = context;

		this.ExamCount = ExamCount;
		this.BestScore = BestScore;
		this.Rank = Rank;
		this.TotalExamPersons = TotalExamPersons;
		mChecker = new PermissionsChecker(mContext);

		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_mock_share);
		// The bottom gravity plus a full-width, wrap-height window makes the dialog sit along the
		// bottom edge like a sheet.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setCanceledOnTouchOutside(true);
		initView();
		// The constructor shows the dialog itself, so callers only construct it.
		show();
	}

	private void initView() {
		mock_share_weixin = (LinearLayout) findViewById(R.id.mock_share_weixin);
		mock_share_pyq = (LinearLayout) findViewById(R.id.mock_share_pyq);
		mock_share_pic = (LinearLayout) findViewById(R.id.mock_share_pic);
		mock_share_weixin.setOnClickListener(this);
		mock_share_pyq.setOnClickListener(this);
		mock_share_pic.setOnClickListener(this);

		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		// 获取dot栏
		ll_dots = (LinearLayout) findViewById(R.id.home_dot_ll);
		homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root);
		homeHeaderView.setDisableLoop(false);
		loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);
		loopViewPager.setPageTransformer(false, this);
		loopViewPager.setOnPageChangeListener(onPageChangeListener);
		// Keeps up to three pages on each side instantiated, so the neighbours that show beside
		// the narrower middle card stay laid out.
		loopViewPager.setOffscreenPageLimit(3);

		Info info1 = new Info();
		Info info2 = new Info();
		Info info3 = new Info();
		info1.pic = R.drawable.mock_share_bg1;
		info2.pic = R.drawable.mock_share_bg2;
		info3.pic = R.drawable.mock_share_bg3;

		mLists.add(info1);
		mLists.add(info2);
		mLists.add(info3);

		refresh();
	}

	/**
	 * The order of the items gives real positions 0, 1 and 2, and instantiateItem uses that real
	 * position to choose the layout: the score card, then the two fixed designs.
	 */
	private ArrayList<Info> mLists = new ArrayList<Info>();

	class Info {
		int pic;
	}

	// 顶部滚动
	private LoopViewPagerAdapter mLoopViewPagerAdapter;

	private LoopViewPager loopViewPager;
	private LinearLayout ll_dots;
	private int mMiddleBannerWidth;
	/**
	 * The smallest scale transformPage applies to pages beside the centre.
	 */
	private float mMinBannerScale = 0.86f;
	private int mMiddleBannerHeight;

	private LinearLayout mock_share_weixin;
	private LinearLayout mock_share_pyq;
	private LinearLayout mock_share_pic;

	private TextView cancel;
	/**
	 * The index of the selected dot. It is the key into views2 for sharing and is part of the
	 * saved file name.
	 */
	private int mCurrentItem = 0;
	private EnableChildSlideFrameLayout homeHeaderView;

	private void refresh() {
		// Sets the card width to the screen width minus 90dp and keeps a 270:403 aspect ratio.
		// Example: a 1080px screen at density 3 gives 1080 - 270 = 810px wide and 810 * 403 / 270
		// = 1209px high.
		mMiddleBannerWidth = UiUtil.getScreenWidth()
				- Utils.dip2px(mContext, 90);
		mMiddleBannerHeight = (mMiddleBannerWidth * 403) / 270;

		if (mLists.size() > 0) {
			mLoopViewPagerAdapter = new LoopViewPagerAdapter(mContext);
			loopViewPager.setAdapter(mLoopViewPagerAdapter);
			homeHeaderView.setVisibility(View.VISIBLE);
			addDot();
			// With a single card, looping is turned off and the pager fills the full width. With
			// more cards, the pager is narrowed to the middle width so the side cards peek out.
			if (mLists.size() == 1) {
				homeHeaderView.setDisableLoop(true);
				ViewGroup.LayoutParams layoutParams = loopViewPager
						.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = loopViewPager
						.getLayoutParams();
				layoutParams.width = mMiddleBannerWidth;
				layoutParams.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(layoutParams);

				loopViewPager.setCurrentItem(0);
				homeHeaderView.setDisableLoop(false);
			}
		} else {
			// An empty list collapses the pager to zero size.
			ViewGroup.LayoutParams layoutParams = loopViewPager
					.getLayoutParams();
			layoutParams.width = 0;
			layoutParams.height = 0;
			loopViewPager.setLayoutParams(layoutParams);
			homeHeaderView.setDisableLoop(false);
		}

	}

	/**
	 * Builds one dot per card, with the first marked selected and each later dot offset by a 9.6dp
	 * left margin. No dots are built for a single card, and any exception is swallowed.
	 */
	public void addDot() {
		try {
			ll_dots.removeAllViews();
			int dotSize = mLists.size();
			if (dotSize == 1)
				return;
			for (int i = 0; i < dotSize; i++) {
				ImageView image = new ImageView(mContext);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Utils.dip2px(mContext, 6.7f),
						Utils.dip2px(mContext, 6.8f));
				image.setScaleType(ScaleType.FIT_XY);
				if (i == 0) {
					image.setBackgroundResource(R.drawable.mock_share_dolt_s);
				} else {
					image.setBackgroundResource(R.drawable.mock_share_dolt_n);
					params.setMargins(Utils.dip2px(mContext, 9.6f), 0, 0, 0);
				}
				image.setLayoutParams(params);
				ll_dots.addView(image);
			}
		} catch (Exception ex) {
		}
	}

	// 适配器
	private SparseArray<View> views;

	/**
	 * The page cache keyed by real card index (0 to size-1). views is keyed by the virtual loop
	 * position instead.
	 */
	private SparseArray<View> views2;

	/**
	 * getCount reports only the real card count. Pages are mapped through LoopPagerAdapterWrapper
	 * when there is more than one card.
	 */
	class LoopViewPagerAdapter extends PagerAdapter {
		private Context context;

		public LoopViewPagerAdapter(Context context) {
			this.context = context;
			views = new SparseArray<View>(mLists.size() + 2);
			views2 = new SparseArray<View>(mLists.size());
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Detaches the page but leaves it in views, so instantiateItem can re-add that same
		 * instance later.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int vPosition = position;
			if (mLists.size() != 1) {
				vPosition = LoopPagerAdapterWrapper.getVirtual(position);
			}
			int key = vPosition;
			container.removeView(views.get(key));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			int reposition = position;
			int vPosition = position;
			if (mLists.size() != 1) {
				vPosition = LoopPagerAdapterWrapper.getVirtual(position);
				reposition = LoopPagerAdapterWrapper.getReal(position);
			}
			// Reuses the cached view for this virtual position, so each card is inflated only once
			// per adapter.
			view = views.get(vPosition);
			if (view != null) {
				container.addView(view, 0);
				return view;
			}
			// Real position 0 is the score card. Its rows are sized against the card height.
			if (reposition == 0) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.view_mockshare1, null);
				LinearLayout layout1 = (LinearLayout) view
						.findViewById(R.id.layout1);
				LinearLayout layout2 = (LinearLayout) view
						.findViewById(R.id.layout2);
				TextView text1 = (TextView) view.findViewById(R.id.text1);
				TextView text2 = (TextView) view.findViewById(R.id.text2);
				TextView text3 = (TextView) view.findViewById(R.id.text3);
				TextView text4 = (TextView) view.findViewById(R.id.text4);
				RelativeLayout layout3 = (RelativeLayout) view
						.findViewById(R.id.layout3);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Places the header block 80/403 of the card height from the top. Example: 1209 *
				// 80 / 403 = 240px.
				int top = (mMiddleBannerHeight * 80) / (403);
				params.setMargins(Utils.dip2px(mContext, 24), top, 0, 0);
				layout3.setLayoutParams(params);

				// Without exams, both statistics rows are hidden and only the shared header fields
				// remain.
				if (ExamCount == 0) {
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
				} else {
					text1.setText(ExamCount + "");
					text2.setText(TotalExamPersons + "");
					text3.setText(BestScore + "");
					text4.setText(Rank + "");
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.VISIBLE);

					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Places the statistics block 95/403 of the card height down. Example: 1209 *
					// 95 / 403 = 285px.
					int top2 = (mMiddleBannerHeight * 95) / (403);
					params2.setMargins(Utils.dip2px(mContext, 24), top2, 0, 0);
					layout1.setLayoutParams(params2);
				}
			} else if (reposition == 1) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.view_mockshare2, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.view_mockshare3, null);
			}

			// Every layout shares these header fields, so they are filled the same way whichever
			// card was inflated.
			TextView title = (TextView) view.findViewById(R.id.title);
			CircleImageView head_icon = (CircleImageView) view
					.findViewById(R.id.head_icon);
			TextView nick_name = (TextView) view.findViewById(R.id.nick_name);
			title.setText(ExamApplication.subjectParentName + "万人模考");
			ExamApplication.imageLoader.displayImage(ExamApplication
					.getAccountInfo().picUrl, head_icon, Utils.optionshead);
			// An empty or null nickname is shown as a blank label.
			if (TextUtils.isEmpty(ExamApplication.getAccountInfo().nickName)) {
				nick_name.setText("");
			} else {
				nick_name
						.setText(ExamApplication.getAccountInfo().nickName);
			}

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			// Caches the page under both keys, so it can be reused by position and looked up by
			// card index when sharing.
			views.put(vPosition, view);
			views2.put(reposition, view);

			// If the container is not a ViewPagerModify, the cast throws, the page is not
			// attached, and the view is still returned.
			try {
				ViewPagerModify viewPager = (ViewPagerModify) container;
				viewPager.addView(view, 0);
			} catch (Exception ex) {
			}

			return view;
		}

		/**
		 * No pager state is saved or restored, so the cards are rebuilt from the dialog's fields.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	// 当ViewPager的页面切换之后调用
	ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
		// 当页面滑动的时候回调
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// 当某个页面被选中了，回调
		public void onPageSelected(int position) {
			// 遍历点的布局
			if (ll_dots != null) {
				// Walks the dots and highlights the one whose index equals the selected position.
				// mCurrentItem changes only when such a dot exists, so with a single card it stays
				// 0.
				int count = ll_dots.getChildCount();
				for (int i = 0; i < count; i++) {
					if (position == i) {
						mCurrentItem = i;
						ll_dots.getChildAt(position).setBackgroundResource(
								R.drawable.mock_share_dolt_s);
					} else {
						ll_dots.getChildAt(i).setBackgroundResource(
								R.drawable.mock_share_dolt_n);
					}
				}
			}
		}

		// 当页面滑动切换的时候回调
		public void onPageScrollStateChanged(int state) {
			switch (state) {

			}
		}
	};

	/**
	 * Both share branches and the save branch capture the card at mCurrentItem, so they send
	 * whatever card is selected when tapped.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.mock_share_weixin:
			MobclickAgent.onEvent(mContext, "mock_share_wx");
			IWXAPI api_wx = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
					Keys.APP_ID);
			api_wx.registerApp(Keys.APP_ID);
			// The client's reported support level must reach a fixed minimum. Otherwise a toast is
			// shown and the method returns before dismiss(), so the dialog stays open.
			boolean isPaySupported_wx = api_wx
					.getWXAppSupportAPI() >= 570425345;
			if (!isPaySupported_wx) {
				ToastUtils.showToast(mContext, "检查是否安装微信", 1);
				return;
			}
			layout = views2.get(mCurrentItem);
			mShareBitmap = createBitmap2(layout);
			// Share target 0 here and 1 in the branch below are the only difference between the
			// two share buttons.
			ShareUtils.shareImageToWx(0, mShareBitmap);
			dismiss();
			break;
		case R.id.mock_share_pyq:
			MobclickAgent.onEvent(mContext, "mock_share_pyq");
			IWXAPI api_pyq = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
					Keys.APP_ID);
			api_pyq.registerApp(Keys.APP_ID);
			boolean isPaySupported_pyq = api_pyq
					.getWXAppSupportAPI() >= 570425345;
			if (!isPaySupported_pyq) {
				ToastUtils.showToast(mContext, "检查是否安装微信", 1);
				return;
			}
			layout = views2.get(mCurrentItem);
			mShareBitmap = createBitmap2(layout);
			ShareUtils.shareImageToWx(1, mShareBitmap);
			dismiss();
			break;
		case R.id.mock_share_pic:
			MobclickAgent.onEvent(mContext, "mock_share_save");
			String[] Permissions6 = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// If the storage permission is missing, PermissionsActivity is started with request
			// code 0 and nothing is saved on this tap. The dialog is dismissed in both cases.
			if (mChecker.lacksPermissions(Permissions6)) {
				PermissionsActivity.startActivityForResult(mContext, 0,
						Permissions6);
			} else {
				layout = views2.get(mCurrentItem);
				mShareBitmap = createBitmap2(layout);
				saveImageToGallery(mContext, mShareBitmap);
			}
			dismiss();
			break;
		}
	}

	/**
	 * Renders the view at its current size onto a transparent ARGB bitmap. The view must already
	 * be laid out, because Bitmap.createBitmap throws on a zero width or height.
	 */
	public Bitmap createBitmap2(View v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.TRANSPARENT);
		v.draw(c);
		return bmp;
	}

	private boolean saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		String storePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "wantiku";
		File appDir = new File(storePath);
		if (!appDir.exists()) {
			// mkdir creates only the last directory level, and its result is not checked.
			appDir.mkdir();
		}
		// The file name is the MD5 of the subject id, a fixed tag and the card index. Saving the
		// same card for the same subject therefore overwrites one file rather than adding a new
		// one.
		String md5key = ExamApplication.subjectParentId + "mock_share"
				+ mCurrentItem;
		String imageMd5 = md5(md5key);
		String fileName = imageMd5 + ".jpg";
		
		File file = new File(appDir, fileName);
		boolean isSuccess = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Writes a JPEG at quality 60. The returned success flag comes from compress, and an
			// IOException leaves it false.
			isSuccess = bmp.compress(CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();
			Uri uri = Uri.fromFile(file);
			ToastUtils.showToast(mContext, "保存成功", 0);
			// 通知图库更新
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess ? true : false;
	}

	// 32位MD5值
	public static String md5(String plainText) {
		// 定义一个字节数组
		byte[] secretBytes;
		try {
			// 生成一个MD5加密计算摘要
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			secretBytes = md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("没有md5这个算法！");
		}
		// 将一个16位的字节数组转换成32位的16进制数字
		String md5code = new BigInteger(1, secretBytes).toString(16);
		// 如果生成数字未满32位，需要前面补0
		for (int i = md5code.length(); i < 32; i++) {
			md5code = "0" + md5code;
		}
		return md5code;
	}

	@Override
	public void transformPage(View view, float position) {
		// Scale is 1 - |position| clamped to the range [0.86, 1]. Example: position 0.1 gives 0.9,
		// and position 0.5 gives max(0.86, 0.5) = 0.86. Pages beyond ±2 keep their last scale.
		if (-2 <= position && position <= 2) {
			ViewHelper.setScaleX(view, Math.min(
					Math.max(mMinBannerScale, 1 - Math.abs(position)), 1.0f));
			ViewHelper.setScaleY(view, Math.min(
					Math.max(mMinBannerScale, 1 - Math.abs(position)), 1.0f));
		}
	}
}
