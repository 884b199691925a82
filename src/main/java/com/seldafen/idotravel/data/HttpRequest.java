/*
 * Sends GET requests and form-encoded POST requests with Apache HttpClient. _get and _post first
 * check connectivity, then run the request on an AsyncTask and report through the success or fail
 * callback. inlineReceiveData runs the same request on the calling thread and returns the body, or
 * null on error. Both paths go through _inlineReceiveData, which writes its outcome into the error
 * and response fields of a CHttpRequested.
 */
package com.seldafen.idotravel.data;

import android.os.AsyncTask;
import android.util.Log;

import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.tools.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequest {

	/**
	 * Callback that receives either the response body or an error message.
	 */
	public interface BLOCK {

		public void doAction(String data);
	}

	/**
	 * Collects form fields in the order they are added. Duplicate names are kept, and add returns
	 * this so calls can be chained.
	 */
	public static class Params {

		private List<NameValuePair> list = new ArrayList<NameValuePair>();

		public Params() {
		}

		public Params add(String name, String value) {
			list.add(new BasicNameValuePair(name, value));
			return this;
		}

		/**
		 * Returns the backing list itself, so later add calls are visible to anyone holding it.
		 */
		public List<NameValuePair> getParams() {
			return list;
		}
	}

	public enum HTTP_METHOD {
		GET, POST;
	}

	/**
	 * Carries a request in and its result out. _inlineReceiveData sets error and response on the
	 * same instance.
	 */
	private class CHttpRequested {

		/** Error status. */
		public boolean error = false;
		/** Response body or error message. */
		public String response = null;
		/** URL string. */
		public String url = null;
		/**
		 * Stays null for GET requests, which send no body.
		 */
		public Params params = null;
		public HTTP_METHOD httpMethod;
		/**
		 * Either callback may be null, and then that outcome is silently dropped.
		 */
		public BLOCK success;
		public BLOCK fail;

		public CHttpRequested(HTTP_METHOD httpMethod, String url, Params params, BLOCK success, BLOCK fail) {
			this.httpMethod = httpMethod;
			// Outside hosts (Google's geocoding and places) follow the idotravel.server setting too.
			this.url = HttpURL.toLocal(url);
			this.params = params;
			this.success = success;
			this.fail = fail;
		}
	}

	private class HttpTask extends AsyncTask<CHttpRequested, Void, CHttpRequested> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected CHttpRequested doInBackground(CHttpRequested... args0) {

			// Only the first argument is used.
			CHttpRequested param = args0[0];
			return _inlineReceiveData(param);
		}

		protected void onPostExecute(CHttpRequested result) {
			// The error flag set by _inlineReceiveData decides which callback runs. onPostExecute
			// runs on the UI thread, so callbacks may touch views.
			if (result.error) {
				if (result.fail != null) {
					result.fail.doAction(result.response);
				}
			} else {
				if (result.success != null) {
					result.success.doAction(result.response);
				}
			}
			super.onPostExecute(result);
		}
	}

	/** Time out. */
	private static final int TIME_OUT = 10000;
	/** Status code. */
	public static final int STATUS_CODE_OK = 201;
	/**
	 * Compared with statusCode / 100, so it matches any 2xx code. For example, 204 / 100 gives 2.
	 */
	public static final int STATUS_CODE_SUCCESS = 2;
	/**
	 * A 401 is treated like success: its body is returned and error stays false.
	 */
	public static final int STATUS_CODE_ERROR = 401;

	private static final String API_KEY = "YOUR_API_KEY";

	public HttpRequest() {

	}

	/**
	 * Performs no network-availability check and blocks until the request finishes or times out.
	 */
	public String inlineReceiveData(HTTP_METHOD httpMethod, String url, Params params) {

		CHttpRequested requested = _inlineReceiveData(new CHttpRequested(httpMethod, url, params, null, null));
		return requested.error ? null : requested.response;
	}

	public void _get(String url, BLOCK success, BLOCK fail) {
		// When no network is available fail is called at once and no request is started.
		if (!NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
			if (fail != null) {
				fail.doAction("Network unavailable");
			}
			return;
		}
		new HttpTask().execute(new CHttpRequested(HTTP_METHOD.GET, url, null, success, fail));
	}

	public void _post(String url, Params params, BLOCK success, BLOCK fail) {
		if (!NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
			if (fail != null) {
				fail.doAction("Network unavailable");
			}
			return;
		}
		new HttpTask().execute(new CHttpRequested(HTTP_METHOD.POST, url, params, success, fail));
	}

	private CHttpRequested _inlineReceiveData(CHttpRequested requested) {

		// Set basic parameters.
		BasicHttpParams basicParams = new BasicHttpParams();
		// TIME_OUT is in milliseconds and limits both connecting and waiting for data, so a call
		// can take about 10 s per phase before failing.
		HttpConnectionParams.setConnectionTimeout(basicParams, TIME_OUT);
		HttpConnectionParams.setSoTimeout(basicParams, TIME_OUT);
		HttpClient httpClient = new DefaultHttpClient(basicParams);

		try {
			HttpResponse response = null;

			if (requested.httpMethod == HTTP_METHOD.GET) {

				HttpGet method = new HttpGet(requested.url);
				response = httpClient.execute(method);
			} else if (requested.httpMethod == HTTP_METHOD.POST) {

				HttpPost httpPost = new HttpPost(requested.url);
				BasicHeader headers = new BasicHeader("Accept", "application/json");

				httpPost.addHeader(headers);
				httpPost.addHeader("content-type", "application/x-www-form-urlencoded");

				if (requested.params != null) {
					// Fields are URL-encoded as UTF-8. Without params the POST is sent with no
					// body.
					UrlEncodedFormEntity httpEntityRR = new UrlEncodedFormEntity(requested.params.getParams(), "UTF-8");
					httpPost.setEntity(httpEntityRR);
				}
				response = httpClient.execute(httpPost);
			}

			StringBuilder sb = new StringBuilder();
			StatusLine statusLine = response.getStatusLine();
			response.getStatusLine().getReasonPhrase();
			int statusCode = statusLine.getStatusCode();
			// For example, 200 passes through the 2xx check and 401 through the explicit match.
			// 500 falls to the error branch.
			if ((statusCode / 100 == STATUS_CODE_SUCCESS) || (statusCode == STATUS_CODE_OK) || (statusCode == STATUS_CODE_ERROR)) {

				if (response.getEntity() != null) {
					InputStream in = response.getEntity().getContent();
					// readLine strips line terminators and the lines are appended without
					// separators, so newlines in the body are lost.
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					in.close();
				}

				requested.response = sb.toString();
			} else {
				Log.e("HttpConnect", statusCode + " Failed to receive data: " + response.toString());
				requested.error = true;
				requested.response = "Failed to receive data";
			}

		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException and ClientProtocolException both extend IOException, so
			// their catches must come before the IOException catch. All three set error and put
			// the exception's text in response.
			requested.error = true;
			requested.response = e.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			requested.error = true;
			requested.response = e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			requested.error = true;
			requested.response = e.toString();
		} finally {
			// Runs on every path, so each call releases its connections and the client is never
			// reused.
			httpClient.getConnectionManager().shutdown();
		}
		return requested;
	}

}
