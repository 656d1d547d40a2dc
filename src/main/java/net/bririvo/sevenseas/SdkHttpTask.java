/*
 * Runs one HTTP GET off the main thread through AsyncTask. doGet stores the listener and starts
 * the task, doInBackground reads the whole body as UTF-8, and the body, or null on failure,
 * reaches the listener on the main thread.
 */
package net.bririvo.sevenseas;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步发起HTTP GET请求，结果通过SdkHttpListener回调
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "SdkHttpTask";

	private SdkHttpListener mListener;

	public SdkHttpTask(Context context) {
	}

	public void doGet(SdkHttpListener listener, String url) {
		mListener = listener;
		// An AsyncTask can run only once, so a second doGet on the same task throws
		// IllegalStateException.
		execute(url);
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			// The status is not checked here; a status of 400 or more makes getInputStream throw,
			// which ends in the null result below.
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "request failed", e);
			// The listener cannot tell an I/O failure from any other null answer; both arrive as
			// null.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		// After cancel, AsyncTask skips onPostExecute, so the listener gets only this call and no
		// response.
		mListener.onCancelled();
	}
}
