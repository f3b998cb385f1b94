/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection: all text fields first, then
 * every file of every file field, then the closing boundary. The reply body is returned as UTF-8
 * text. Any IOException, from opening, writing, a missing file or an error status, becomes the
 * FAILURE JSON instead of an exception, and the connection is always disconnected.
 */
package com.app.skzq.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 多图上传,以multipart/form-data提交文字参数和图片文件
 */
public class BulkUploadUtils {

	/**
	 * Fixed once when the class loads and shared by every upload; the boundary must not appear
	 * inside any field value or file.
	 */
	private static final String BOUNDARY = "----SkzqFormBoundary" + System.currentTimeMillis();

	/** 上传失败时返回的结果,调用方按非"0001"处理(提示网络异常) */
	private static final String FAILURE = "{\"RETURN_CODE\":\"9999\"}";

	/**
	 * 上传,在子线程中调用
	 * @param urlStr 上传地址
	 * @param textMap 文字参数
	 * @param fileMap 文件参数,key为参数名,value为本地文件路径列表
	 * @return 服务器返回的内容;网络或服务器出错时返回{"RETURN_CODE":"9999"}
	 */
	public static String formUpload(String urlStr, Map<String, String> textMap, Map<String, List<String>> fileMap) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// 30 s to connect and 60 s per read; a timeout surfaces as an IOException and so as
			// FAILURE.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			OutputStream out = conn.getOutputStream();
			// Both maps must be non-null, so pass empty maps when there is nothing to send; a null
			// map throws NullPointerException, which is not caught here.
			for (Map.Entry<String, String> entry : textMap.entrySet()) {
				String part = "--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ entry.getValue() + "\r\n";
				out.write(part.getBytes("UTF-8"));
			}
			for (Map.Entry<String, List<String>> entry : fileMap.entrySet()) {
				for (String path : entry.getValue()) {
					File file = new File(path);
					// The type comes from the file-name extension, so photo.jpg gives image/jpeg;
					// unknown extensions fall back to application/octet-stream.
					String contentType = URLConnection.guessContentTypeFromName(file.getName());
					if (contentType == null) {
						contentType = "application/octet-stream";
					}
					String part = "--" + BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: " + contentType + "\r\n\r\n";
					out.write(part.getBytes("UTF-8"));
					InputStream fileIn = new FileInputStream(file);
					copy(fileIn, out);
					fileIn.close();
					// The CRLF after the file bytes ends the part before the next boundary.
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks the last boundary, which tells the server the body is
			// complete.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();

			// Reading the response waits for the reply, and an error status throws IOException
			// here.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			copy(in, result);
			in.close();
			return result.toString("UTF-8");
		} catch (IOException e) {
			return FAILURE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until the end of the stream; neither stream is closed here.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

}
