/*
 * Builds and starts social shares of an image with optional text, title and link. To use an
 * instance, construct it with an activity, text, bitmap, link and title, then call share() or
 * shareWithMini(). Both first call configPlatforms() to register QQ, QZone, WeChat and
 * WeChat-moments handlers, then attach one content object per platform to the Umeng controller and
 * open its share panel. The static helpers skip the panel: they build WeChat SDK requests
 * directly, call the Tencent QQ SDK, or send ACTION_SEND intents. App credentials come from
 * VersionConfig.getShareIds() by index: 0 and 1 for QQ, 2 and 3 for WeChat.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
	/**
	 * Used as the Android context for every handler, UMImage and openShare call of this instance.
	 */
	public Activity context;
	/**
	 * Never null once a constructor returns, because a null argument is replaced by the
	 * R.string.wantiku resource.
	 */
	public String targetUrl;
	private String content;
	private Bitmap bitmap;
	private String shareTitle;
	/**
	 * Collects the per-platform media set by setShareMedia and the panel configuration; openShare
	 * reads whatever has been set on it up to that point.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private static final int SAVE_AUTHORITY = 0;
	/**
	 * When true, the WeChat, moments and QQ content carry only the image and link, and the text
	 * and title are dropped. QZone content ignores this flag. The first constructor leaves it at
	 * its default of true.
	 */
	private boolean bOnlyImage = true;
	/**
	 * Read by the custom panel button only when it is clicked, so a later shareWithMini call on
	 * the same instance replaces the callback.
	 */
	private MiniCallback mMiniShareCallback;

	/**
	 * Text and title may be null; each platform setter below is skipped for a null value.
	 */
	public ShareUtils(Activity context, String s, Bitmap bitmap,
			String targetUrl, String shareTitle) {
		this.context = context;
		this.targetUrl = targetUrl;
		content = s;
		this.bitmap = bitmap;
		this.shareTitle = shareTitle;
		if (this.targetUrl == null) {
			this.targetUrl = context.getResources().getString(R.string.wantiku);
		}
	}

	/**
	 * Same as the other constructor, except that the caller chooses whether text and title are
	 * included.
	 */
	public ShareUtils(Activity context, String s, Bitmap bitmap,
			String targetUrl, String shareTitle, boolean bOnlyImage) {
		this.context = context;
		this.targetUrl = targetUrl;
		content = s;
		this.bitmap = bitmap;
		this.shareTitle = shareTitle;
		if (this.targetUrl == null) {
			this.targetUrl = context.getResources().getString(R.string.wantiku);
		}
		this.bOnlyImage = bOnlyImage;
	}

	public void share() {
		// Handlers must be registered before the content is attached and the panel is opened,
		// because setShareContent ends by opening the panel.
		configPlatforms();
		setShareContent();
	}

	public void shareWithMini(MiniCallback miniCallback) {
		configPlatforms();
		// Stored before setShareContentMini runs, because that method opens the panel, whose
		// custom button reads this field.
		mMiniShareCallback = miniCallback;
		setShareContentMini();
	}

	public interface MiniCallback {
		void onClick();
	}

	/*
	 * 用于分享，小程序Code
	 * */
	private void setShareContentMini() {
		// Builds the same content as setShareContent. The difference is that the plain WeChat
		// entry is removed and replaced by a custom button that calls mMiniShareCallback instead
		// of sharing.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// One UMImage wraps the bitmap, and every platform's content below shares it.
		UMImage image = new UMImage(context, bitmap);
		mController.setShareImage(image);
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		if (!bOnlyImage) {
			if (content != null) {
				weixinContent.setShareContent(content);
			}
			if (shareTitle != null) {
				weixinContent.setTitle(shareTitle);
			}

		}
		weixinContent.setShareImage(image);
		if (targetUrl != null) {
			weixinContent.setTargetUrl(targetUrl);
		}
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();

		// For moments, content fills both text and title; shareTitle is never used here.
		if (!bOnlyImage) {
			if (content != null) {
				circleMedia.setShareContent(content);
				circleMedia.setTitle(content);
			}
		}
		if (targetUrl != null) {
			circleMedia.setTargetUrl(targetUrl);
		}
		circleMedia.setShareImage(image);
		mController.setShareMedia(circleMedia);

		// QZone平台的分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		if (content != null) {
			qzone.setShareContent(content);
		}
		if (targetUrl != null) {
			qzone.setTargetUrl(targetUrl);
		}
		if (shareTitle != null) {
			qzone.setTitle(shareTitle);
		}
		qzone.setShareImage(image);
		mController.setShareMedia(qzone);

		// QQ平台的分享内容
		QQShareContent qqShareContent = new QQShareContent();
		if (!bOnlyImage) {
			if (shareTitle != null) {
				qqShareContent.setTitle(shareTitle);
			}
			if (content != null) {
				qqShareContent.setShareContent(content);
			}
		}
		if (targetUrl != null) {
			qqShareContent.setTargetUrl(targetUrl);
		}
		qqShareContent.setShareImage(image);
		mController.setShareMedia(qqShareContent);

		// Tencent Weibo, Sina and the plain WeChat entry are removed; WeChat chat is reached only
		// through the custom button added below.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().removePlatform(SHARE_MEDIA.SINA);
		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
		/**
		 * 增加自定义按钮的分享面板
		 * */
		CustomPlatform customPlatform = new CustomPlatform("kakao", "微信",
				R.drawable.umeng_socialize_wechat);
		// The listener ignores the SDK's arguments and does nothing when no callback has been set.
		customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void onClick(Context context, SocializeEntity entity,
					SocializeListeners.SnsPostListener listener) {
				if(mMiniShareCallback != null){
					mMiniShareCallback.onClick();
				}
			}
		};
		mController.getConfig().addCustomPlatform(customPlatform);
		// Panel order is the custom WeChat button, then moments, QQ and QZone.
		mController.getConfig().setPlatformOrder(customPlatform.mPlatform,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

		mController.openShare(context, false);
	}

	/**
	 * Each call builds and registers new handler instances against the activity held in context.
	 */
	public void configPlatforms() {
		addQQQZonePlatform();
		addWXPlatform();
	}

	private void addQQQZonePlatform() {
		String appId = VersionConfig.getShareIds()[0];
		String appKey = VersionConfig.getShareIds()[1];
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addWXPlatform() {
		// 添加微信平台
		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * Appends the current millisecond time to the type. For example, "PicUrl" at time 12345 gives
	 * "PicUrl12345", and a null type gives just "12345".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality value 100 has no effect. With needRecycle
	 * true the bitmap is recycled right after encoding, and the caller must not draw it again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 分享图片到微信聊天界面
	 * 
	 * @param thumbBmp
	 *            缩略图
	 * @param bm
	 *            要分享的图片
	 */
	public static void SheraImageToChat(Bitmap thumbBmp, Bitmap bm) {
		WXImageObject imgObj = new WXImageObject(bm);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		/* 缩略图 */
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("PicUrl");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;// 0为聊天界面
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.sendReq(req);

	}

	/**
	 * Attaches WeChat, moments, QZone and QQ content, then opens the panel in the order moments,
	 * WeChat, QQ, QZone. Only Tencent Weibo and Sina are removed here.
	 */
	private void setShareContent() {
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		UMImage image = new UMImage(context, bitmap);
		mController.setShareImage(image);
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		if (!bOnlyImage) {
			if (content != null) {
				weixinContent.setShareContent(content);
			}
			if (shareTitle != null) {
				weixinContent.setTitle(shareTitle);
			}

		}
		weixinContent.setShareImage(image);
		if (targetUrl != null) {
			weixinContent.setTargetUrl(targetUrl);
		}
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();

		// Moments reuses content as its title, the same as in the mini variant.
		if (!bOnlyImage) {
			if (content != null) {
				circleMedia.setShareContent(content);
				circleMedia.setTitle(content);
			}
		}
		if (targetUrl != null) {
			circleMedia.setTargetUrl(targetUrl);
		}
		circleMedia.setShareImage(image);
		mController.setShareMedia(circleMedia);

		// QZone平台的分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		if (content != null) {
			qzone.setShareContent(content);
		}
		if (targetUrl != null) {
			qzone.setTargetUrl(targetUrl);
		}
		if (shareTitle != null) {
			qzone.setTitle(shareTitle);
		}
		qzone.setShareImage(image);
		mController.setShareMedia(qzone);

		// QQ平台的分享内容
		QQShareContent qqShareContent = new QQShareContent();
		if (!bOnlyImage) {
			if (shareTitle != null) {
				qqShareContent.setTitle(shareTitle);
			}
			if (content != null) {
				qqShareContent.setShareContent(content);
			}
		}
		if (targetUrl != null) {
			qqShareContent.setTargetUrl(targetUrl);
		}
		qqShareContent.setShareImage(image);
		mController.setShareMedia(qqShareContent);

		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().removePlatform(SHARE_MEDIA.SINA);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

		mController.openShare(context, false);
	}

	/**
	 * A flag of 0 sends to a chat session, and any other value sends to the timeline. Each call
	 * registers a new Umeng WeChat handler on the application context and sends the request
	 * through that handler's WeChat API. The thumb bitmap becomes the message thumbnail.
	 */
	public static void wechatShare(int flag, String weburl, String title,
			String descripion, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = weburl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = descripion;
		msg.setThumbImage(thumb);
		// 构造a个req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// Both branches build the same handler; only the timeline branch adds setToCircle(true).
		UMWXHandler wxHandler;

		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		if (flag == 0) {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.addToSocialSDK();
		} else {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.setToCircle(true);
			wxHandler.addToSocialSDK();
		}
		wxHandler.getWXApi().sendReq(req);
	}

	// 微信分享网页链接
	public static void shareUrl(int flag, String url, String title,
			String descroption) {
		WXWebpageObject fileObject = new WXWebpageObject();
		fileObject.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(fileObject);
		msg.title = title;
		msg.description = descroption;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		UMWXHandler wxHandler = new UMWXHandler(
				ExamApplication.getInstance(), appId, appSecret);
		wxHandler.addToSocialSDK();
		wxHandler.getWXApi().sendReq(req);
	}

	/**
	 * Maps an id to a PDF under "external" in external storage, for example id 12 gives
	 * external/12.pdf, and converts it through Utils.getUriForFile. The file's existence is not
	 * checked.
	 */
	public static Uri getUri(Context context, int id) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"external");
		File realFile = new File(dir, id + ".pdf");
		Uri uri = Utils.getUriForFile(context, realFile);
		return uri;
	}

	/**
	 * The bitmap itself becomes the image object, and no separate thumbData is set. Scene and
	 * handler selection follow the same flag rule as wechatShare.
	 */
	public static void shareImageToWx(int flag, Bitmap thumb) {
		WXImageObject wxImageObject = new WXImageObject(thumb);
		WXMediaMessage msg = new WXMediaMessage(wxImageObject);
		// 构造a个req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		UMWXHandler wxHandler;

		String appId = VersionConfig.getShareIds()[2];
		String appSecret = VersionConfig.getShareIds()[3];
		if (flag == 0) {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.addToSocialSDK();
		} else {
			wxHandler = new UMWXHandler(ExamApplication.getInstance(), appId,
					appSecret);
			wxHandler.setToCircle(true);
			wxHandler.addToSocialSDK();
		}
		wxHandler.getWXApi().sendReq(req);
	}

	/**
	 * Offers the file to every app handling image ACTION_SEND through a chooser, not only QQ. A
	 * null path does nothing, and the chooser starts only if some activity resolves the intent.
	 */
	private static void ShareToQQ(Context context, String imagePath) {
		if (imagePath != null) {
			Intent share = new Intent(Intent.ACTION_SEND);

			// 设置分享图片
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));

			share.setType("image/*");

			// 设置分享列表的标题，并且每次都显示分享列表
			Intent chooser = Intent.createChooser(share, "Share screen shot");

			if (share.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(chooser);
			}
		}
	}

	/**
	 * Sends a req_type 1 share with title, summary, link and image URL to the QQ SDK. context must
	 * be an Activity, because it is cast. The listener only logs each outcome.
	 */
	public static void SheraToQQ(Context context, String title,
			String content, String webUrl, String bitmapUrl) {
		String appId = VersionConfig.getShareIds()[0];
		Tencent mTencent = Tencent.createInstance(appId, context);

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);// 设置分享类型
		params.putString("title", title);// 标题
		params.putString("summary", content);
		// 内容
		params.putString("targetUrl", webUrl);// URL
		params.putString("imageUrl", bitmapUrl);// 图片
		mTencent.shareToQQ((Activity) context, params, new IUiListener() {

			@Override
			public void onError(UiError uiError) {
				Log.v("shareToQQ", "onError()");
			}

			@Override
			public void onComplete(Object response) {
				Log.v("shareToQQ", "onComplete()");
			}

			@Override
			public void onCancel() {
				Log.v("shareToQQ", "onCancel()");
			}
		});
	}

	public static void SheraToQQZero(Context context, String title,
			String content, String webUrl, String bitmapUrl) {

		// The one-element list wraps bitmapUrl; a null bitmapUrl becomes a list holding null.
		ArrayList<String> imageurl = new ArrayList<>();
		imageurl.add(bitmapUrl);
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);// 设置分享类型
		params.putString("title", title);// 标题
		params.putString("summary", content);// 内容
		params.putString("targetUrl", webUrl);// URL
		params.putString("imageUrl", bitmapUrl);// 图片
		// A Bundle keeps one value per key, so this list replaces the string put on the previous
		// line; QZone receives the list.
		params.putStringArrayList("imageUrl", imageurl);// 图片
		mTencent.shareToQzone((Activity) context, params, new IUiListener() {

			@Override
			public void onError(UiError uiError) {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** 分享图片给QQ好友 */
	public static void shareImageToQQ(Activity context, String path) {
		if (!isAppInstall(context, "com.tencent.mobileqq")) {
			MyToast.show(context, "您还没有安装QQ", 1000);
		} else {
			shareImage(context, path, null, "com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.JumpActivity");
		}
	}

	/** 分享图片给微博好友 */
	public static void shareImageToWeibo(Activity context, String path) {
		if (!isAppInstall(context, "com.sina.weibo")) {
			MyToast.show(context, "您还没有安装微博", 1000);
		} else {
			shareImage(context, path, null, "com.sina.weibo",
					"com.sina.weibo.composerinde.ComposerDispatchActivity");
		}
	}

	/**
	 * Scans every installed package linearly for an exact name match. A null list gives false, and
	 * appPackageName must not be null.
	 */
	public static boolean isAppInstall(Context context, String appPackageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (appPackageName.equals(pn)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 设置空的VmPolicy，以便通过file:// Uri分享文件
	 */
	private static void checkFileUriExposure() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
	}

	/**
	 * If only pathList is given, the method passes the null check but sends nothing, because only
	 * path is shared. A missing file shows a toast and returns. Any exception, such as no activity
	 * to receive the intent, shows the generic failure toast.
	 */
	private static void shareImage(Activity context, String path,
			List<String> pathList, String pkg, String cls) {
		if (path == null && pathList == null) {
			MyToast.show(context, "找不到您要分享的图片文件", 1000);
			return;
		}
		checkFileUriExposure();
		try {
			if (path != null) {
				if (!FileUtils.checkFileExists1(path)) {
					MyToast.show(context, "图片不存在，请检查后重试",
							1000);
					return;
				}
				Intent intent = new Intent();
				// The intent is made explicit only when both package and class are given; the
				// chooser then wraps that explicit target.
				if (pkg != null && cls != null) {
					ComponentName comp = new ComponentName(pkg, cls);
					intent.setComponent(comp);
				}
				/** 分享一张图片 */
				intent.setAction(Intent.ACTION_SEND);
				// NEW_TASK lets the share activity start in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(path)));
				intent.setType("image/*");

				context.startActivity(Intent.createChooser(intent, "分享"));
			}

		} catch (Exception e) {
			MyToast.show(context, "分享失败，未知错误", 1000);
		}
	}

	/**
	 * Writes b as PNG to the path strFileName, creating or overwriting the file. An IOException
	 * ends the method silently, so the caller gets no sign of failure.
	 */
	public static void savePic(Activity act, Bitmap b, String strFileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			if (null != fos) {
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {

		}
	}

}
