/*
 * Sends POST requests to the exam server and returns the response body as a string, in three ways:
 * a JSON body over HttpURLConnection, a form body over Apache HttpClient, and a form body over
 * HttpURLConnection. Each way first passes the URL through HttpDownload.setDebugUrl. It then
 * attaches the same identity headers, read from ExamApplication, VersionConfig and
 * DeviceUuidFactory, and hands a successful body to Utils.FilterContentResult. Form parameters
 * arrive as a list of maps, each holding one "key" entry and one "value" entry. Failure handling
 * differs per method, so callers must know which one they use.
 */
package com.solvito.tiku.util;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.http.HttpDownloadException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public static final String UTF_8 = "UTF-8";
	public static final String DESC = "descend"; // 降序
	public static final String ASC = "ascend"; // 升序

	/**
	 * Returns "" for any status other than 200. Failures while connecting or writing propagate to
	 * the caller as exceptions.
	 */
	public static String postGetString(String url, String param, String encoding) throws Exception {

		url = HttpDownload.setDebugUrl(url);

		// getBytes uses the platform default charset, and Content-Length is computed from these
		// same bytes, so the header matches what is written.
		byte[] data = param.getBytes();
		URL cuUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) cuUrl.openConnection();
		conn.setRequestMethod("POST");
		conn.setReadTimeout(20 * 1000);// 读取超时
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.setUseCaches(false); // 不允许使用缓存

		// All headers must be set before getOutputStream below opens the connection;
		// HttpURLConnection rejects header changes after that.
		conn.setRequestProperty("Token", ExamApplication.getToken());
		conn.setRequestProperty("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
		conn.setRequestProperty("SubjectParentId", "" + VersionConfig.getSubjectParent());
		conn.setRequestProperty("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
		conn.setRequestProperty("VersionNumber", String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
		conn.setRequestProperty("UserId", "" + ExamApplication.getAccountInfo().userId);
		conn.setRequestProperty("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
		conn.setRequestProperty("FakesubjectParentId", ""
				+ VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
		conn.setRequestProperty("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
		conn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
		conn.setRequestProperty("SubjectLevel", "" + ExamApplication.SubjectLevel);
		conn.setRequestProperty("AppPackageId", ""+VersionConfig.getAppPackageId());

		OutputStream outStream = conn.getOutputStream();
		outStream.write(data);
		outStream.flush();
		outStream.close();

		String result = "";
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			byte[] data1 = readStream(inputStream);

			result = new String(data1, encoding);
			// The filter receives the URL after debug rewriting, not the caller's original string.
			Utils.FilterContentResult(cuUrl, result);
		}

		return result;
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes the input stream, so the
	 * caller must not use it afterwards. The whole body is held in memory.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputStream.close();
		return outStream.toByteArray();
	}

	/**
	 * MultipartForm is an inner class of HttpClientUtil, so an enclosing HttpClientUtil instance
	 * is created only to construct it; submission itself goes through the static submitForm.
	 */
	public static String postImg(String action, List<HashMap<String, String>> paramslist) throws Exception {
		HttpClientUtil httpUtil = new HttpClientUtil();
		HttpClientUtil.MultipartForm multipartForm1 = httpUtil.new MultipartForm();

		multipartForm1.setAction(action);
		File f1 = new File(action);
		multipartForm1.addFileField("photo", f1);
		multipartForm1.addNormalField("TeacherName", "王明");
		multipartForm1.addNormalField("tel", "13800000000");
		HttpClientUtil.submitForm(multipartForm1);

		return null;
	}

	/**
	 * Uses a new DefaultHttpClient for each call. It returns "" both for a non-200 status and for
	 * any exception while encoding, sending, reading or filtering, so an empty result does not
	 * distinguish failure from an empty body.
	 */
	public static String post1(String url, List<HashMap<String, String>> paramslist) throws Exception {
		String result = "";

		url = HttpDownload.setDebugUrl(url);

		// 创建HttpPost对象
		HttpPost httpRequest = new HttpPost(url);
		// Post运作传送变量必须用NameValuePair[]数组储存
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		httpRequest.setHeader("Token", ExamApplication.getToken());
		httpRequest.setHeader("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
		httpRequest.setHeader("VersionNumber", String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
		httpRequest.setHeader("SubjectParentId", "" + VersionConfig.getSubjectParent());
		httpRequest.setHeader("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
		httpRequest.setHeader("UserId", "" + ExamApplication.getAccountInfo().userId);
		httpRequest.setHeader("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
		httpRequest.setHeader("FakesubjectParentId", ""
				+ VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
		httpRequest.setHeader("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
		httpRequest.setHeader("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
		httpRequest.setHeader("SubjectLevel", "" + ExamApplication.SubjectLevel);
		httpRequest.setHeader("AppPackageId", ""+VersionConfig.getAppPackageId());

		// A null list sends an empty form. Each map adds one pair, and a missing "key" or "value"
		// entry yields a null name or value.
		if (paramslist != null) {
			for (int i = 0; i < paramslist.size(); i++) {
				HashMap<String, String> map = paramslist.get(i);
				NameValuePair pair = new BasicNameValuePair(map.get("key"), map.get("value"));
				params.add(pair);
			}
		}
		try {
			// 添加请求参数到请求对象
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 发送请求并等待响应
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 读返回数据
				result = EntityUtils.toString(httpResponse.getEntity());
				
				Utils.FilterContentResult(new URL(url), result);
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns null for a null or empty URL, before any connection is made.
	 */
	public static String post(String url, List<HashMap<String, String>> paramslist) throws Exception {

		if (TextUtils.isEmpty(url))
			return null;

		url = HttpDownload.setDebugUrl(url);
		String resultString = "";
		URL reqUrl = new URL(url);
		HttpURLConnection conn;
		// Any failure while opening, configuring or writing is rethrown as HttpDownloadException
		// carrying only the message. A null paramslist also ends up here, as a
		// NullPointerException in the loop below.
		try {
			// 建立连接

			conn = (HttpURLConnection) reqUrl.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Token", ExamApplication.getToken());
			conn.setRequestProperty("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
			conn.setRequestProperty("SubjectParentId", "" + VersionConfig.getSubjectParent());
			conn.setRequestProperty("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
			conn.setRequestProperty("SubjectLevel", "" + ExamApplication.SubjectLevel);
			conn.setRequestProperty("VersionNumber", String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
			conn.setRequestProperty("UserId", "" + ExamApplication.getAccountInfo().userId);
			conn.setRequestProperty("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
			conn.setRequestProperty("FakesubjectParentId", ""
					+ VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
			conn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
			conn.setRequestProperty("TiKuType", "" + VersionConfig.geTikuType());
			conn.setRequestProperty("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
			conn.setRequestProperty("AppPackageId", ""+VersionConfig.getAppPackageId());
			// 等待时间
			conn.setConnectTimeout(10000);
			// Uses 10 s limits for both connecting and reading, whereas postGetString sets only a
			// 20 s read limit.
			conn.setReadTimeout(10000);
			// 建立连接
			conn.connect();
			// 发送参数
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

			// Example: maps {key=a, value="x y"} and {key=b, value=1} give "a=x+y&b=1". Only
			// values are URL-encoded, and an empty list sends an empty body.
			String param = "";
			for (int i = 0; i < paramslist.size(); i++) {
				HashMap<String, String> map = paramslist.get(i);
				if (i == 0) {
					param = (String) map.get("key") + "=" + URLEncoder.encode(map.get("value"), "UTF-8");
				} else {
					param = param + "&" + (String) map.get("key") + "=" + URLEncoder.encode(map.get("value"), "UTF-8");
				}
			}
			// writeBytes keeps only the low eight bits of each char; URL-encoded values are ASCII
			// and pass through unchanged.
			outStream.writeBytes(param);
			outStream.flush();
			outStream.close();

		} catch (Exception e) {
			throw new HttpDownloadException(e.getMessage());
		}

		// The status code is not checked here. For error statuses HttpURLConnection.getInputStream
		// throws an IOException, which reaches the caller unwrapped. The reader decodes with the
		// platform default charset.
		InputStreamReader reader = new InputStreamReader(conn.getInputStream());
		BufferedReader BR = null;
		String readLines = "";
		try {
			BR = new BufferedReader(reader);
			String s;
			// Every line gets "\n" appended, so a nonempty result always ends with a newline and
			// CRLF line endings become LF.
			while ((s = BR.readLine()) != null) {
				resultString += s + "\n";
				readLines = readLines + s + "\n";
			}
		} catch (Exception e) {
			BR.close();
		}

		// 钩子
		Utils.FilterContentResult(reqUrl, resultString);
		LogUtil.print("NetworkInfo", "url : " + reqUrl + " \n response : " + readLines);
		return resultString;
	}
}
