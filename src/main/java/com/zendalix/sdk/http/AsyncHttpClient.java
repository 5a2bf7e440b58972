/*
 * Sends a form-encoded POST on a background thread and reports the outcome to a listener on the
 * main thread. start stores the target, parameters and listener in the instance, then
 * RequestTask's doRequest fills responseCode, responseString and error, which onPostExecute reads
 * to choose one callback. Each start overwrites these shared fields.
 */
package com.zendalix.sdk.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncHttpClient {
	private String url;
	private HttpParams params;
	private HttpListener listener;
	private int responseCode;
	private HttpURLConnection connection;
	private String responseString;
	private Exception error;

	public final void start(String url, HttpParams params, HttpListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
		new RequestTask().execute();
	}

	//inner class of AsyncHttpClient
	private class RequestTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return this.doRequest();
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
		}

		@Override
		protected void onPostExecute(Object value) {
			super.onPostExecute(value);

			// Error comes first, but error is set only for a 200 whose body failed to read, so a
			// request that never got a response, with code 0, reaches onStatus(0).
			if (error != null)
				listener.onError(error);
			else if (responseCode == HttpURLConnection.HTTP_OK)
				listener.onSuccess(responseString);
			else {
				listener.onStatus(responseCode);
			}
		}

		private Double doRequest () {
			// Reset so a reused client does not report the previous request's result.
			responseCode = 0;
			responseString = "";
			error = null;
			try {
				URL validUrl = new URL(url);
				connection = (HttpURLConnection)validUrl.openConnection();
				// Both timeouts are in milliseconds, 15 seconds each.
				connection.setReadTimeout(15000);
				connection.setConnectTimeout(15000);
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				// add post parameters
				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

				int i = 0;
				StringBuilder builder = new StringBuilder();
				// Keys go out raw and values URL-encoded, joined by &, in HashMap order; e.g. a="x
				// y" and b="1" give a=x+y&b=1.
				for (String key : params.map.keySet()) {
					try {
						if (i != 0)
							builder.append("&");

						builder.append(key).append("=").append(URLEncoder.encode(params.map.get(key), "UTF-8"));

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					i++;
				}

				writer.write(builder.toString());
				writer.flush();
				writer.close();
				os.close();

				responseCode = connection.getResponseCode();

				// the body is read here, off the main thread
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					// readLine strips line breaks, so a multi-line body arrives joined into one
					// line.
					while ((line = br.readLine()) != null) {
						responseString += line;
					}
					br.close();
				}
			}
			catch (Exception ex) {
				// a request that got no response keeps status 0; only a 200 whose body can't be read is an error
				if (responseCode == HttpURLConnection.HTTP_OK)
					error = ex;
			}
			finally {
				// Runs on every path, releasing the connection whether or not the body was read.
				if (connection != null)
					connection.disconnect();
			}
			return null;
		}
	}

	public interface HttpListener {
		public void onSuccess(String result);
		public void onStatus(int statusCode);
		public void onError(Exception ex);
	}
}
