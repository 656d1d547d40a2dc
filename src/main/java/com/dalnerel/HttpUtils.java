/*
 * Sends a form-encoded POST and returns the response body as UTF-8 text, making up to tryCount
 * attempts.
 */
package com.dalnerel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
	/**
	 * 以表单提交params，失败时最多尝试tryCount次
	 * @return 服务器返回的内容，失败时为""
	 */
	public static String HttpPost(String url, Map<String, String> params, int tryCount) {
		// A tryCount of zero or less makes no attempt and goes straight to the empty result.
		for (int i = 0; i < tryCount; i++) {
			try {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Pairs are joined as key=value with & between them, each side URL-encoded as
					// UTF-8; for example {name: "a b", id: "7"} gives name=a+b&id=7 in the map's
					// iteration order. A null key or value throws NullPointerException, which this
					// catch does not handle.
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				// Any status other than 200 skips the body and falls through to the next attempt,
				// the same as an IOException.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					return body.toString("UTF-8");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when every attempt failed or got a non-200 status.
		return "";
	}
}
