/*
 * A dialog that shares one exam question. initDialog takes the question, derives the share link,
 * title, description and thumbnail, and renders the paper source and content. onClick then uses
 * those stored values to share to WeChat Moments, QQ or QQ Zone, or delegates the weixin button to
 * the Listener. Call initDialog before showing the share buttons, since the share fields are only
 * set there.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareDialog1 extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Invoked by onClick for the weixin button, just before the dialog dismisses itself.
	 */
	public static interface Listener {
		void goToWeixin();
	}
	Listener mListener;
	TextView mWeixin, mPyq, mQQ, mQQZore;
	ImageView mImClose;
	Context mContext;
	ExamTextView mTvPaperContent;
	TextView mTvPaperContent1;
	TextView mTvPaperOrigin;
	String mTitle, mDescripion, mWebUrl;
	Bitmap mShareBp;
	PaperXiaoTiInfo mPaperXiaoTiInfo;

	/**
	 * The title feature must be requested before setContentView. The widgets are looked up only
	 * after the layout is in place, and listeners are attached last.
	 */
	public ShareDialog1(Context context, int theme, Listener listener) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.view_paper_share_dialog);
        setCanceledOnTouchOutside(true);//点击弹框以外的控件，dialog消失
		mContext = context;
		mListener = listener;
		findViewById();
		initView();
	}

	private void initMemeber() {
		// The subject id and parent subject are turned into strings with +"" before being
		// formatted into the share URL template, next to the question id.
		mWebUrl = String.format(mContext.getString(R.string.url_paper_question_share),
				mPaperXiaoTiInfo.getRealQuestionId(), ExamApplication.getAccountInfo().subjectId+"", VersionConfig.getSubjectParent()+"");
		mTitle = "这道题太难了吧！能帮我看下吗？";
		mShareBp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.share_img);
		mDescripion = "来自万能库" + mContext.getString(R.string.app_share_name)
				+"自学APP的考题，来解答，得宝点";
	}

	private void findViewById() {
		mImClose = (ImageView) findViewById(R.id.close);
		mWeixin = (TextView) findViewById(R.id.weixin);
		mPyq = (TextView) findViewById(R.id.pyq);
		mQQ = (TextView) findViewById(R.id.qq);
		mQQZore = (TextView) findViewById(R.id.qq_zore);
		mTvPaperContent = (ExamTextView) findViewById(R.id.tv_paper_content);
		mTvPaperContent1 = (TextView) findViewById(R.id.tv_paper_content1);
		mTvPaperOrigin = (TextView) findViewById(R.id.tv_paper_origin);
	}

	private void initView() {
		mWeixin.setOnClickListener(this);
		mPyq.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		mQQZore.setOnClickListener(this);
		mImClose.setOnClickListener(this);
	}

	/** 初始化弹框内容 **/
	public void initDialog(PaperXiaoTiInfo info) {
		this.mPaperXiaoTiInfo = info;
		initMemeber();

		// 设置试卷来源
		String paperStr = mPaperXiaoTiInfo.getRealPaperName();
		mTvPaperOrigin.setText("("+paperStr+")");

		// 设置内容
		String strContent = mPaperXiaoTiInfo.getFormatContent();
		// 设置内容下划线
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			// Runs only when getContextQuestionId() is 0. Underline spans become <u>…</u>; for
			// example, <span style="text-decoration:underline; ">x</span> becomes <u>x</u>. Every
			// </span> in the content is converted, not only the closing tags of underline spans.
			strContent = strContent
					.replaceAll(
							"<span style=\"text-decoration:\\s*underline;\\s*\">",
							"<u>").replace("</span>", "</u>");
		}
		// 去掉<p>标签
		strContent = strContent.replace("<p>", "");
		// 含图片时用ExamTextView显示，否则按Html显示
		if (strContent.contains("<img ")) {
			// Content with an "<img " tag goes to ExamTextView, which is initialised first. Other
			// content is rendered through Html.fromHtml in the plain TextView.
			mTvPaperContent.setVisibility(View.VISIBLE);
			mTvPaperContent1.setVisibility(View.GONE);
			mTvPaperContent.init(mContext);
			mTvPaperContent.setText(strContent);
		} else {
			mTvPaperContent.setVisibility(View.GONE);
			mTvPaperContent1.setVisibility(View.VISIBLE);
			mTvPaperContent1.setText(Html.fromHtml(strContent));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.weixin:
			// The listener must be non-null here. The dialog closes after the callback returns.
			mListener.goToWeixin();
			dismiss();
			break;
		case R.id.pyq:
			IWXAPI apiPyq = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
			apiPyq.registerApp(Keys.APP_ID);
	    	// When getWXAppSupportAPI() is below 0x22000001, a toast is shown and the handler
	    	// returns early, so the dialog is not dismissed.
	    	boolean isPaySupportedPyq =apiPyq.getWXAppSupportAPI()>=0x22000001;
	    	if (!isPaySupportedPyq) {
				MyToast.show(mContext, "您的手机不支持微信朋友圈,检查是否安装微信", Toast.LENGTH_SHORT);
				return;
			}
			ShareUtils.wechatShare(1, mWebUrl, mTitle, mDescripion, mShareBp);
			dismiss();
			break;
		case R.id.qq:
			// QQ shares use a fixed image URL for the thumbnail rather than mShareBp.
			ShareUtils.SheraToQQ(mContext, mTitle, mDescripion, mWebUrl,
					"http://img.share-host.example/images/share.png");
			dismiss();
			break;
		case R.id.qq_zore:
			ShareUtils.SheraToQQZero(mContext, mTitle, mDescripion, mWebUrl,
					"http://img.share-host.example/images/share.png");
			dismiss();
			break;
		}
	}
}
