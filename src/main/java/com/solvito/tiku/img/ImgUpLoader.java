/*
 * Uploads a local image in two stages: the app's shared image loader first decodes the file, then
 * the decoded bitmap is written to a time-stamped JPEG under external storage and posted from a
 * background task. Every outcome reaches the caller only through the ImgListener: begin when
 * loading starts, error for a load failure, a cancellation or a bad reply, and complete with the
 * raw reply and its Url field on success.
 */
package com.solvito.tiku.img;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class ImgUpLoader implements ImgInterface {

	@Override
	public void imgUpLoad(final String url,String filePath, ImageView mIvPhoto,
			final ImgListener listener) {
		// The literal "head" passed as url picks the alternate display options, and that same url
		// is also forwarded to the upload call.
		DisplayImageOptions options = Utils.options;
		if ("head".equals(url)) {
			options = Utils.optionshead;
		}
		// displayImage needs a target view, so a detached view is built from the application
		// context when the caller passes none; the decoded bitmap still reaches onLoadingComplete.
		if (mIvPhoto == null) {
			mIvPhoto = new ImageView(ExamApplication.getInstance());
		}
		ExamApplication.imageLoader.displayImage("file:///"+filePath,mIvPhoto , options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						listener.begin();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						listener.error(failReason.toString());
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The file is named after the current time to the second and sits in a
						// directory named external under external storage.
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/external", DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
						Utils.compressBmpToFile(loadedImage, file);
						// The network call runs off the main thread; onPostExecute and onCancelled
						// run back on the main thread, where they report to the listener.
						new AsyncTask<Object, Integer, String>() {

							@Override
							protected String doInBackground(Object... params) {
								String result = null;
								try {
									// params arrive in the order given to execute, the path string
									// first and then the File whose encoded content is sent; any
									// exception leaves result null.
									result = Utils.getPhoneInfo(url,(String) params[0], Utils.getEncodedFileContent((File) params[1]));
								} catch (Exception e) {
									e.printStackTrace();
								}
								return result;
							}

							protected void onCancelled() {
								super.onCancelled();
								listener.error("图片上传取消");
							};
							
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								Log.v("uploadImg", "onPostExecute == " + "result = " + result);
								// A null result covers both an exception in the background call
								// and a reply with no body.
								if (result == null || "".equals(result)) {
									listener.error("上传失败");
									return;
								}
								try {
									JSONObject jobj = new JSONObject(result);
									// Only MsgCode "1" counts as success; a missing MsgCode or
									// Url, or a reply that is not JSON, throws and ends in the
									// catch below with the raw reply appended.
									if ("1".equals(jobj.getString("MsgCode"))) {
										// 显示出前端服务器获取到的图片
										 String imageId = jobj
										 .getString("Url");
										listener.complete(result, imageId);
									} else {
										listener.error("S==-1:"+result);
									}
								} catch (Exception e) {
									e.printStackTrace();
									listener.error("获取数据格式出错:" + result);
								}
							};
						}.execute(file.getAbsolutePath(),file);
					}
					

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						listener.error("图片加载取消");
					}
				});
	}

}
