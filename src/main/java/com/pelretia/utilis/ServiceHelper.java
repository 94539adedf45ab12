package com.pelretia.utilis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the service over HTTP on a background thread. Any answer the server gives, whatever its
 * status, is handed over as the body text; only a failed connection counts as an error.
 */
public class ServiceHelper {

	private static final int TIMEOUT = 30000;

	public interface OnServiceCompletion {
		void onSuccess(String result);

		void onError(String error);
	}

	public interface OnAPICompletion {
		void onSuccess(String response);

		void onFailure(String exception);
	}

	/**
	 * Posts json to url. The callback runs on the background thread, so callers move to the main
	 * thread themselves.
	 */
	public void postJson(Context context, final String url, final JSONObject json, final OnServiceCompletion completion) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					body = request(url, json);
				} catch (IOException e) {
					completion.onError(e.toString());
					return;
				}
				completion.onSuccess(body);
			}
		}).start();
	}

	/** Gets url; the callback runs on the main thread. */
	public void sAFQAPI(Context context, final String url, final OnAPICompletion completion) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(url, null);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							completion.onSuccess(body);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							completion.onFailure(e.toString());
						}
					});
				}
			}
		}).start();
	}

	/** A GET when json is null, else a POST of json; returns the answered body. */
	private static String request(String url, JSONObject json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (json != null) {
				byte[] data = json.toString().getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setFixedLengthStreamingMode(data.length);
				OutputStream out = connection.getOutputStream();
				out.write(data);
				out.close();
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while ((read = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
