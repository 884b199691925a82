/*
 * Serves as an abstract AsyncTask base for one HTTP request whose result is an HttpDataResult. It
 * holds the request inputs (URL, method params, request and content type, body string, file path,
 * form fields, bitmaps) and cache metadata (ETag, expiry timestamp, CacheResponse). Subclasses
 * supply the hooks: header setup, pre-send processing, one send variant per payload kind,
 * post-receive handling, an error fallback result, and disconnect. BaseHttpDataHelper's executing
 * pool calls disconnect when it evicts a task.
 */
package com.seldafen.idotravel.data;

import android.os.AsyncTask;

import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethodParams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseHttpTask extends
		AsyncTask<Void, Void, HttpDataResult> {

	public static final int CONNECTION_TIMEOUT = 30000;
	public static final int SOCKET_TIMEOUT = 30000;
	public static final int INITIAL_SIZE = 15;
	public static final String KEEP_ALIVE = "Keep-Alive";
	public static final String USER_AGENT = "";
	public static final String ACCEPT_CHARSET = "UTF-8";
	public static final String ACCEPT_ENCODING = "gzip, deflate";
	public static final String CONTENT_TYPE_JSON = "application/json";
	public static final String CONTENT_TYPE_PLAIN_TEXT = "text/plain; charset=utf-8";
	public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
	public static final String AUTHORIZATION = "Basic";
	/**
	 * BaseHttpDataHelper.getResponseBody decodes response bodies with this charset.
	 */
	public static final String CHARSET = "UTF-8";
	public static final String DEVICE_TYPE = "1";
	public static final String API_TOKEN ="YOUR_API_TOKEN";
	public static final String TAG = "BaseHttpTask";

	protected HttpURLConnection mHttpUrlConnection;
	protected String mHttpUrl;
	protected HttpMethodParams mMethodParams;
	protected HttpRequestType mRequestType;
	protected HttpContentType mContentType;
	protected String mDataString;
	protected String mFilePath;
	/**
	 * These are the form or multipart fields, in the map form that
	 * BaseHttpDataHelper.getParamsString encodes.
	 */
	protected Map<String, String> mDataParams ;
	/**
	 * These are the bitmaps, each paired with a name, for the multipart bitmap send variants.
	 */
	protected List<BaseHttpDataHelper.BitmapObj> mBitmapObjs;
	protected String mETag;
	protected long mExpireTimestamp;
	protected CacheResponse mCacheResponse;

	public Map<String, String> getDataParams() {
		return mDataParams;
	}

	public void setDataParams(Map<String, String> mDataParams) {
		this.mDataParams = mDataParams;
	}

	public List<BaseHttpDataHelper.BitmapObj> getBitmapObjs() {
		return mBitmapObjs;
	}

	public void setBitmapObjs(List<BaseHttpDataHelper.BitmapObj> mBitmapObjs) {
		this.mBitmapObjs = mBitmapObjs;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public String getDataString() {
		return mDataString;
	}

	public void setDataString(String mDataString) {
		this.mDataString = mDataString;
	}

	public String getHttpUrl() {
		return mHttpUrl;
	}

	public void setHttpUrl(String mHttpUrl) {
		this.mHttpUrl = mHttpUrl;
	}

	/**
	 * The default does nothing, and subclasses override it to set up HTTPS connections, where it
	 * may throw.
	 */
	protected void configHttpsConnection() throws Exception {
	}

	protected abstract void initHeaderRequest();

	protected abstract void processBeforeSending();

	/**
	 * This sends the string body in mDataString, while the multipart variants below carry
	 * mFilePath or mBitmapObjs together with mDataParams.
	 */
	protected abstract HttpDataResult sendRequestPacket()
			throws SocketTimeoutException, FileNotFoundException, IOException,
			JSONException;

	protected abstract HttpDataResult sendMultipartFileRequestPacket()
			throws SocketTimeoutException, FileNotFoundException, IOException,
			JSONException;

	protected abstract HttpDataResult sendMultipartBitmapRequestPacket()
			throws SocketTimeoutException, FileNotFoundException, IOException,
			JSONException;

	protected abstract HttpDataResult sendMultipartBitmapWithJsonRequestPacket()
			throws SocketTimeoutException, FileNotFoundException, IOException,
			JSONException;

	protected abstract void processAfterReceiving(HttpDataResult httpDataResult);

	/**
	 * This supplies the result returned when sending fails, instead of a parsed response.
	 */
	protected abstract HttpDataResult processWhenErrorOccurs();

	/**
	 * BaseHttpDataHelper's pool calls this on a task it evicts, so it must stop that task's
	 * connection.
	 */
	protected abstract void disconnect();
}
