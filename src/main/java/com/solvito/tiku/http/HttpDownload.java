/*
 * Issues HTTP GET requests and returns the body as a reader, a string, a raw stream or a file on
 * storage. URLs given as strings first pass through setDebugUrl, which swaps either of two fixed
 * production host prefixes for hosts configured in ExamApplication. getStream, getStreamGB2312 and
 * getInputStreamFromURL attach the same app, account, subject and device headers and 15-second
 * connect and read timeouts, while download sends none of these. Every call works on the single
 * url field, so one instance should not serve two requests at once.
 */
package com.solvito.tiku.http;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.FileUtils;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownload {

	private static final String TAG = HttpDownload.class.getSimpleName();
	private URL url;
	
	public HttpDownload() {
	}

	/** 把生产环境域名替换为配置的域名
	 * @param url 请求地址
	 * */
	public static String setDebugUrl(String url) {
		String RealUrl = url;
		String bUrls[] = new String[]{"http://api.566.com","http://weixin.566.com"};
		for (String  bUrl:bUrls) {
			if (url.startsWith(bUrl)) {
				if (bUrl.equals(bUrls[0])) {
					RealUrl = url.replace(bUrls[0], ExamApplication.url_api566);
				}
				if (bUrl.equals(bUrls[1])) {
					RealUrl = url.replace(bUrls[1], ExamApplication.url_weixin566);
				}
			}
		}
		return RealUrl;
	}

	 public HttpDownload(String httpUrl) throws MalformedURLException {
		setUrl(httpUrl);
	}

	/**
	 * A URL object is stored as given and does not go through setDebugUrl.
	 */
	public HttpDownload(URL httpUrl) {
		setUrl(httpUrl);
	}

	 public void setUrl(String httpUrl) throws MalformedURLException {
		 httpUrl = setDebugUrl(httpUrl);
		url = new URL(httpUrl);
	}

	public void setUrl(URL httpUrl) {
		url = httpUrl;
	}

	/**
	 * Returns null when no URL has been set. Setup and connect failures are rethrown as
	 * HttpDownloadException carrying only the message, while an error from getInputStream, such as
	 * a failing HTTP status, reaches the caller as IOException. Bytes are decoded with the
	 * platform default charset.
	 */
	public InputStreamReader getStream() throws IOException, HttpDownloadException {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestProperty("Token", ExamApplication.getToken());
			conn.setRequestProperty("UserAgent", "android/"+ Utils.getVersionCode(ExamApplication.getInstance()));
			conn.setRequestProperty("SubjectParentId", VersionConfig.getSubjectParent()+"");
			conn.setRequestProperty("SubjectMergerId", VersionConfig.getSubjectMergerId()+"");
			conn.setRequestProperty("SubjectLevel",ExamApplication.SubjectLevel+"");
			conn.setRequestProperty("VersionNumber",Utils.getVersionNumber(ExamApplication.getInstance())+"");
			conn.setRequestProperty("UserId", ExamApplication.getAccountInfo().userId+"");
			conn.setRequestProperty("SubjectId", ExamApplication.getAccountInfo().subjectId+"");
			conn.setRequestProperty("FakesubjectParentId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance())+"");
			conn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString()); 
			conn.setRequestProperty("TiKuType", VersionConfig.geTikuType()+"");
			conn.setRequestProperty("WNKSubjectParentId", VersionConfig.getWNKSubjectParentId()+"");
			conn.setRequestProperty("AppPackageId", VersionConfig.getAppPackageId()+"");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);		
			conn.connect();
		} catch (Exception e) {
			throw new HttpDownloadException(e.getMessage());
		}
		return new InputStreamReader(conn.getInputStream());
		
	}
	/**
	 * Same request as getStream, with the header order differing, but the body is decoded as
	 * GB2312.
	 */
	public InputStreamReader getStreamGB2312() throws IOException, HttpDownloadException {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestProperty("Token", ExamApplication.getToken());
			conn.setRequestProperty("UserAgent", "android/"+ Utils.getVersionCode(ExamApplication.getInstance()));
			conn.setRequestProperty("VersionNumber", Utils.getVersionNumber(ExamApplication.getInstance())+"");
			conn.setRequestProperty("SubjectParentId", VersionConfig.getSubjectParent()+"");
			conn.setRequestProperty("SubjectMergerId", VersionConfig.getSubjectMergerId()+"");
			conn.setRequestProperty("SubjectLevel",ExamApplication.SubjectLevel+"");
			conn.setRequestProperty("UserId", ExamApplication.getAccountInfo().userId+"");
			conn.setRequestProperty("SubjectId", ExamApplication.getAccountInfo().subjectId+"");
			conn.setRequestProperty("FakesubjectParentId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance())+"");
			conn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
			conn.setRequestProperty("TiKuType", VersionConfig.geTikuType()+"");
			conn.setRequestProperty("WNKSubjectParentId", VersionConfig.getWNKSubjectParentId()+"");
			conn.setRequestProperty("AppPackageId", VersionConfig.getAppPackageId()+"");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.connect();
		} catch (Exception e) {
			throw new HttpDownloadException(e.getMessage());
		}
		return new InputStreamReader(conn.getInputStream(),"GB2312");
		
	}
	/**
	 * Each line read gets a trailing newline, so a non-empty body always ends with one, e.g. "a"
	 * then "b" gives "a\nb\n". Returns an empty string when no URL is set.
	 */
	public String getContent() throws IOException, HttpDownloadException {
		InputStreamReader stream = getStream();
		if (stream == null) {
			return "";
		}

		String result = "";
		String readLine = null;
		BufferedReader brHttpResponce = null;
		try {
			brHttpResponce=	new BufferedReader(stream);
				while ((readLine = brHttpResponce.readLine()) != null) {
					result += readLine + "\n";
				}
		} finally {
			brHttpResponce.close();
		}
		// The return value is not used, so this call cannot change the string this method returns.
		Utils.FilterContentResult(url,result);
		LogUtil.print("NetworkInfo", "url : " + url + " \n response : " + result);
		return result;
	}
	/**
	 * GB2312 counterpart of getContent, without the FilterContentResult call and the logging.
	 */
	public String getContentgb2312() throws IOException, HttpDownloadException {
		InputStreamReader stream = getStreamGB2312();
		if (stream == null) {
			return "";
		}

		String result = "";
		String readLine = null;
		BufferedReader brHttpResponce = null;
		try {
			brHttpResponce=	new BufferedReader(stream);
			while ((readLine = brHttpResponce.readLine()) != null) {
				result += readLine + "\n";
			}
		} finally {
			brHttpResponce.close();
		}
		return result;


	}
	
	/**
	 * Sends no headers or timeouts and skips setDebugUrl, yet still overwrites the url field.
	 * Lines are joined with no separator, and on any failure the text read so far, possibly empty,
	 * is returned.
	 */
	public String download(String urlStr) {
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	        buffer = new BufferedReader(new InputStreamReader(
	        urlConn.getInputStream()));
		        while ((line = buffer.readLine()) != null) {
		        sb.append(line);
		        }
			} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			} finally {
				try {
					if (buffer != null) {
						buffer.close();
					}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return sb.toString();
	}

	/**
	 * Returns 1 if the file already exists, -1 if the write returned null or an exception was
	 * thrown, and 0 once the body is written. path and fileName are joined directly, so path must
	 * end with a separator.
	 */
	public int downFile(String urlStr, String path, String fileName){
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			if(fileUtils.isFileExist(path + fileName)){
				return 1;
			}
			else{
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path,fileName,inputStream);
				if(resultFile == null){
					return -1;
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return -1;
		}finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return 0;
	}

	/**
	 * Goes through setUrl(String), so the host rewrite applies and the url field changes. Returns
	 * null on a malformed URL or an I/O error; the caller owns the returned stream and must close
	 * it.
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		InputStream inputStream = null;
		try {
			setUrl(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setRequestProperty("Token", ExamApplication.getToken());
			urlConn.setRequestProperty("UserAgent", "android/"+ Utils.getVersionCode(ExamApplication.getInstance()));
			urlConn.setRequestProperty("SubjectParentId", VersionConfig.getSubjectParent()+"");
			urlConn.setRequestProperty("SubjectMergerId", VersionConfig.getSubjectMergerId()+"");
			urlConn.setRequestProperty("SubjectLevel",ExamApplication.SubjectLevel+"");
			urlConn.setRequestProperty("VersionNumber",Utils.getVersionNumber(ExamApplication.getInstance())+"");
			urlConn.setRequestProperty("UserId", ExamApplication.getAccountInfo().userId+"");
			urlConn.setRequestProperty("SubjectId", ExamApplication.getAccountInfo().subjectId+"");
			urlConn.setRequestProperty("FakesubjectParentId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance())+"");
			urlConn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
			urlConn.setRequestProperty("TiKuType", VersionConfig.geTikuType()+"");
			urlConn.setRequestProperty("WNKSubjectParentId", VersionConfig.getWNKSubjectParentId()+"");
			urlConn.setRequestProperty("AppPackageId", VersionConfig.getAppPackageId()+"");

			urlConn.setConnectTimeout(15000);
			urlConn.setReadTimeout(15000);

			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return inputStream;
	}

}
