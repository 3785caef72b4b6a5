/*
 * Builds a multipart/form-data body in memory from a MultipartForm and posts it with
 * HttpURLConnection, adding Token and UserId headers taken from ExamApplication. Callers fill a
 * form with its action, text fields and files, then pass it to submitForm, which picks a random
 * boundary, builds the full body with buildBody and sends it in one write. Text fields always come
 * before file fields in the body, each group in insertion order. MultipartForm is an inner class,
 * so creating one needs an HttpClientUtil instance.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart form posts (questions with pictures, avatars): a form holds its target URL, its text
 * fields and its files; submitForm sends it as multipart/form-data and returns the reply's body
 * ("" for a status other than 200).
 */
public class HttpClientUtil {

	/** A form to post: the action URL, text fields and file fields, in the order added. */
	public class MultipartForm {
		/**
		 * Empty until setAction is called; submitForm posts to this URL.
		 */
		private String action = "";
		/**
		 * A LinkedHashMap keeps fields in the order added; adding a name again replaces its value
		 * but keeps its first position.
		 */
		private final Map<String, String> normalFields = new LinkedHashMap<String, String>();
		private final Map<String, File> fileFields = new LinkedHashMap<String, File>();

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public void addNormalField(String name, String value) {
			// A null value is stored as empty text, so buildBody can always encode it.
			normalFields.put(name, value == null ? "" : value);
		}

		public void addFileField(String name, File file) {
			// The file is read only when the body is built, so it must still exist at submit time.
			fileFields.put(name, file);
		}

		public Map<String, String> getNormalFields() {
			return normalFields;
		}

		public Map<String, File> getFileFields() {
			return fileFields;
		}
	}

	/** The form as a multipart/form-data body with the given boundary. */
	static byte[] buildBody(MultipartForm form, String boundary) throws Exception {
		// The whole body, file contents included, is built in memory first, so its length is known
		// for Content-Length before anything is sent.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		for (Map.Entry<String, String> field : form.getNormalFields().entrySet()) {
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			// Field names are written inside quotes exactly as given, with no escaping.
			out.write(("Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
			out.write(field.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> field : form.getFileFields().entrySet()) {
			File file = field.getValue();
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			out.write(("Content-Disposition: form-data; name=\"" + field.getKey() + "\"; filename=\"" + file.getName()
					+ "\"\r\n").getBytes("UTF-8"));
			// Every file part is typed application/octet-stream, whatever its content.
			out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// Copies the file in 4 KB chunks straight into the body buffer.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The boundary followed by two dashes closes the body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
		return body.toByteArray();
	}

	/** Posts the form to its action (through the server setting) and returns the reply. */
	public static String submitForm(MultipartForm form) throws Exception {
		// Four dashes followed by a random UUID's 32 hex digits, which makes it very unlikely that
		// the boundary appears inside field or file data.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		byte[] body = buildBody(form, boundary);
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpDownload.setDebugUrl(form.getAction())).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The length is exact because the body is complete before sending.
			conn.setRequestProperty("Content-Length", String.valueOf(body.length));
			// Reads ExamApplication.getToken() and dereferences getAccountInfo() on every post, so
			// account info must be present before submitting.
			conn.setRequestProperty("Token", ExamApplication.getToken());
			conn.setRequestProperty("UserId", "" + ExamApplication.getAccountInfo().userId);
			// Sends the body in one write and closes the output before asking for the response
			// code.
			conn.getOutputStream().write(body);
			conn.getOutputStream().close();
			// Any status other than 200, including other 2xx codes, gives an empty string rather
			// than an exception; connection and I/O errors still throw.
			if (conn.getResponseCode() != 200) {
				return "";
			}
			// The reply is decoded as UTF-8 whatever charset the response declares.
			return new String(HttpUtil.readStream(conn.getInputStream()), "UTF-8");
		} finally {
			// Disconnects on every path, including the early empty return.
			conn.disconnect();
		}
	}
}
