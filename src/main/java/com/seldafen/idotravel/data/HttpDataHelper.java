/*
 * Sends the app's HTTP requests on background AsyncTasks and hands each parsed HttpDataResult to
 * listeners through notifyDataUpdated. Each execute method first checks connectivity. It then
 * builds a pool key from the URL plus the request body, and starts an HttpTask only if no task
 * with that key is in mPoolExcutingTask, so identical requests running at the same time are not
 * sent twice. In doInBackground the task checks the HTTP cache, sets headers and sends a form,
 * string, multipart-bitmap or multipart-file body. When it finishes, it removes its pool key and
 * starts at most one queued task from mWaitingTask. processAfterReceiving then runs on the UI
 * thread: it notifies listeners and stores some results, such as countries, company info, setting
 * options and member info.
 */
package com.seldafen.idotravel.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.ActivityManager;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.gui.models.Country;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.gui.models.ResponseGetCountry;
import com.seldafen.idotravel.gui.models.ResponseGetListSettingOption;
import com.seldafen.idotravel.tools.Encryption;
import com.seldafen.idotravel.tools.FileUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.NetworkUtils;
import com.seldafen.idotravel.tools.SavedStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete helper over BaseHttpDataHelper: it supplies the request entry points, the
 * HttpDataParser and the HttpTask that does the network work.
 */
@SuppressLint("DefaultLocale")
public class HttpDataHelper extends BaseHttpDataHelper {

	private static volatile HttpDataHelper sUniqueInstance;
	public static final String TAG = HttpDataHelper.class.getSimpleName();

	/**
	 * Lazily created shared instance. The volatile field and the second null check inside the lock
	 * make threads that call this at the same time on first use get the same object.
	 */
	public static HttpDataHelper getInstance() {
		if (sUniqueInstance == null) {
			synchronized (HttpDataHelper.class) {
				if (sUniqueInstance == null) {
					sUniqueInstance = new HttpDataHelper();
				}
			}
		}
		return sUniqueInstance;
	}

	public HttpDataHelper() {
		super();
	}

	@Override
	public void executeAppFormData(boolean isHideDialogNoNetWork, String httpUrl, HttpRequestType requestType,
								   Map<String, String> dataParams, HttpMethodParams methodParams) {
		// Only spaces are escaped, so "a b" becomes "a%20b". The escaped form is used both as the
		// pool key and as the connection URL.
		httpUrl = httpUrl.replaceAll(" ", "%20");
		// With no network, a form request is answered from the response string stored in
		// SavedStore, not with an immediate error.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			getReservoirCacheData(isHideDialogNoNetWork, httpUrl, methodParams);
			return;
		}

		// A GET uses the URL alone as its key. A POST with params also adds its encoded params, so
		// two POSTs to one URL with different params can run in parallel, while a repeat of the
		// same params is dropped. doInBackground must rebuild exactly this key to release it.
		String poolKey = httpUrl;
		if (requestType == HttpRequestType.POST && dataParams != null) {
			// get post params
			poolKey += getParamsString(dataParams);
		}
		// If a task with this key is already running, this call starts nothing and returns; that
		// task's notification is the only result delivered.
		if (mPoolExcutingTask.get(poolKey) == null) {
			HttpTask task = new HttpTask(httpUrl, requestType, methodParams, dataParams);
			task.mContentType = HttpContentType.APP_FORM;
			mPoolExcutingTask.put(poolKey, task);
			// From API 11, THREAD_POOL_EXECUTOR runs tasks in parallel; older versions fall back
			// to plain execute().
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				task.execute((Void) null);
			}
		}
	}

	@Override
	public void executeJsonData(String httpUrl, HttpRequestType requestType, String dataString,
			HttpMethodParams methodParams) {
		// Unlike executeAppFormData, an offline JSON request gets an ERROR result right away, with
		// no cache lookup.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			processWhenNetworkDown(methodParams);
			return;
		}

		httpUrl = httpUrl.replaceAll(" ", "%20");
		// The raw JSON text is appended to the URL to form the key; a null or empty body leaves
		// the key as the bare URL.
		String poolKey = httpUrl;
		if (!TextUtils.isEmpty(dataString)) {
			poolKey += dataString;
		}

		if (mPoolExcutingTask.get(poolKey) == null) {
			HttpTask task = new HttpTask(httpUrl, requestType, methodParams, dataString);
			// initHeaderRequest reads mContentType to choose the header, here "application/json".
			task.mContentType = HttpContentType.JSON;
			mPoolExcutingTask.put(poolKey, task);
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				task.execute((Void) null);
			}
		}
	}

	@Override
	public void executeRawData(String httpUrl, HttpRequestType requestType, String dataString,
			HttpMethodParams methodParams) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			processWhenNetworkDown(methodParams);
			return;
		}

		httpUrl = httpUrl.replaceAll(" ", "%20");
		String poolKey = httpUrl;
		if (!TextUtils.isEmpty(dataString)) {
			poolKey += dataString;
		}

		if (mPoolExcutingTask.get(poolKey) == null) {
			HttpTask task = new HttpTask(httpUrl, requestType, methodParams, dataString);
			// PLAIN_TEXT maps to "text/plain; charset=utf-8" in initHeaderRequest.
			task.mContentType = HttpContentType.PLAIN_TEXT;
			mPoolExcutingTask.put(poolKey, task);
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				task.execute((Void) null);
			}
		}

	}

	@Override
	public void executeMultipartBitmapData(String httpUrl, HttpRequestType requestType, HttpMethodParams methodParams,
			Map<String, String> dataParams, List<BitmapObj> bitmapObjs) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			processWhenNetworkDown(methodParams);
			return;
		}
		httpUrl = httpUrl.replaceAll(" ", "%20");
		String poolKey = httpUrl;
		if (requestType == HttpRequestType.POST && dataParams != null) {
			// get post params
			poolKey += getParamsString(dataParams);
		}

		if (mPoolExcutingTask.get(poolKey) == null) {
			// Because mBitmapObjs is non-null, doInBackground sends this task through
			// sendMultipartBitmapWithJsonRequestPacket.
			HttpTask task = new HttpTask(httpUrl, requestType, methodParams, dataParams, bitmapObjs);
			// The send methods later replace the form Content-Type with the multipart type and
			// boundary taken from the MultipartEntity.
			task.mContentType = HttpContentType.APP_FORM;
			mPoolExcutingTask.put(poolKey, task);
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				task.execute((Void) null);
			}
		}
	}

	@Override
	public void executeMultipartFileData(String httpUrl, HttpRequestType requestType, HttpMethodParams methodParams,
			Map<String, String> dataParams, String filePath) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			processWhenNetworkDown(methodParams);
			return;
		}

		String poolKey = httpUrl;
		if (requestType == HttpRequestType.POST && dataParams != null) {
			// get post params
			poolKey += getParamsString(dataParams);
		}

		if (mPoolExcutingTask.get(poolKey) == null) {
			// A non-empty file path makes doInBackground choose sendMultipartFileRequestPacket,
			// provided no bitmap list is set.
			HttpTask task = new HttpTask(httpUrl, requestType, methodParams, dataParams, filePath);
			task.mContentType = HttpContentType.APP_FORM;
			mPoolExcutingTask.put(poolKey, task);
			
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				task.execute((Void) null);
			}
		}
	}

	@Override
	protected BaseHttpDataParser initDataParser() {
		// The parser returned here turns response bodies and cached strings into HttpDataResult
		// objects in the send methods and in getReservoirCacheData.
		return new HttpDataParser();
	}

	/**
	 * One instance carries one request. The constructor used decides which body field is set
	 * (params, string, bitmaps or file path), and that field steers both the send path and the
	 * pool key.
	 */
	protected class HttpTask extends BaseHttpTask {

		public HttpTask(String httpUrl, HttpRequestType requestType, HttpMethodParams methodParams,
				Map<String, String> params) {
			this.mHttpUrl = httpUrl;
			this.mRequestType = requestType;
			this.mDataParams = params;
			this.mMethodParams = methodParams;
		}

		public HttpTask(String httpUrl, HttpRequestType requestType, HttpMethodParams methodParams,
				String dataString) {
			this.mHttpUrl = httpUrl;
			this.mRequestType = requestType;
			this.mMethodParams = methodParams;
			this.mDataString = dataString;
		}

		public HttpTask(String httpUrl, HttpRequestType requestType, HttpMethodParams methodParams,
				Map<String, String> dataParams, List<BitmapObj> bitmapObjs) {
			this.mHttpUrl = httpUrl;
			this.mRequestType = requestType;
			this.mDataParams = dataParams;
			this.mMethodParams = methodParams;
			this.mBitmapObjs = bitmapObjs;
		}

		public HttpTask(String httpUrl, HttpRequestType requestType, HttpMethodParams methodParams,
				Map<String, String> dataParams, String filePath) {
			this.mHttpUrl = httpUrl;
			this.mRequestType = requestType;
			this.mDataParams = dataParams;
			this.mMethodParams = methodParams;
			this.mFilePath = filePath;
		}

		/**
		 * Stops the request and puts a fresh copy built from the same fields on mWaitingTask,
		 * because an AsyncTask can run only once. The branches check the string body first, then
		 * bitmaps, then the file path, then params. The copy starts when a running task finishes
		 * and frees a slot.
		 */
		@Override
		protected void disconnect() {
			if (mHttpUrlConnection != null) {
				mHttpUrlConnection.disconnect();
			}
			cancel(true);
			
			if (!TextUtils.isEmpty(mDataString)) {
				mWaitingTask.add(new HttpTask(mHttpUrl, mRequestType, mMethodParams, mDataString));
			} else if (mBitmapObjs != null && mBitmapObjs.size() > 0) {
				mWaitingTask.add(new HttpTask(mHttpUrl, mRequestType, mMethodParams, mDataParams, mBitmapObjs));
			} else if (!TextUtils.isEmpty(mFilePath)) {
				mWaitingTask.add(new HttpTask(mHttpUrl, mRequestType, mMethodParams, mDataParams, mFilePath));
			} else {
				mWaitingTask.add(new HttpTask(mHttpUrl, mRequestType, mMethodParams, mDataParams));
			}
		}

		@Override
		protected HttpDataResult doInBackground(Void... params) {
			Logger.showLogD("TAG", "doInBackground");
			// refine url
			URI uri = null;
			// The URI is needed only for the cache lookup. If parsing fails, uri stays null,
			// caching is skipped and the request is still sent.
			try {
				uri = new URI(mHttpUrl);
			} catch (URISyntaxException e) {
				Log.e(TAG, e.getMessage());
			}
			Logger.showLogI(TAG, "HttpUrl " + mHttpUrl);
			HttpDataResult result = null;
			try {
				URL url = new URL(mHttpUrl);
				mHttpUrlConnection = (HttpURLConnection) url.openConnection();
				mHttpUrlConnection.setRequestMethod(mRequestType.name());

				// Caching
				if (uri != null && mCache != null) {
					try {
						// Looks up a stored response for this URI, method and current request
						// headers.
						mCacheResponse = mCache.get(uri, mRequestType.name(), mHttpUrlConnection.getRequestProperties());
						if (mCacheResponse != null) {
							// get caching information
							Map<String, List<String>> headerMap = mCacheResponse.getHeaders();
							List<String> data = headerMap.get("Expires");
							if (data != null && data.size() > 0) {
								// The first Expires header is turned into epoch milliseconds so it
								// can be compared with System.currentTimeMillis().
								mExpireTimestamp = parseDateAsEpoch(data.get(0));
							}
							// if cached response has not expired
							if (mExpireTimestamp >= System.currentTimeMillis()) {
								// An ETag is kept only from a cached response that has not
								// expired; sendRequestPacket then sends it as If-None-Match, so
								// the server may answer 304.
								data = headerMap.get("ETag");
								if (data != null && data.size() > 0) {
									mETag = data.get(0);
								}
							}
						}
					} catch (IOException e) {
						Log.e(TAG, String.format("Cannot read from cache.", mHttpUrl), e);
					}
				}

				// check protocol and config some thing
				if (mHttpUrlConnection instanceof HttpsURLConnection) {
					configHttpsConnection();
				}
				mHttpUrlConnection.setInstanceFollowRedirects(true);

				// pre-processing
				initHeaderRequest();
				processBeforeSending();
				
				// Any non-null bitmap list, even an empty one, wins over a file path; everything
				// else goes through sendRequestPacket.
				if (mBitmapObjs != null) {
					result = sendMultipartBitmapWithJsonRequestPacket();
				} else if(!TextUtils.isEmpty(mFilePath)) {
					result = sendMultipartFileRequestPacket();
				} else {
					result = sendRequestPacket();
				}

			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				result = processWhenErrorOccurs();
			} catch (SocketTimeoutException ex) {
				ex.printStackTrace();
				result = processWhenErrorOccurs();
			} catch (IOException e) {
				e.printStackTrace();
				result = processWhenErrorOccurs();
			} catch (Exception e) {
				e.printStackTrace();
				result = processWhenErrorOccurs();
			} finally {
				// The connection is released and the field set to null, so a later disconnect()
				// finds nothing to close; the cache is flushed so any stored response is
				// persisted.
				if (mHttpUrlConnection != null) {
					mHttpUrlConnection.disconnect();
					mHttpUrlConnection = null;
				}
				if (mCache != null) {
					/* update cached response */
					mCache.flush();
				}
			}

			// Rebuilds the key the same way the execute methods did. A JSON or plain-text task has
			// null params and falls to the string branch; a form GET falls through to the bare
			// URL. A mismatch would leave the entry behind and block later identical requests.
			if (mRequestType == HttpRequestType.POST && mDataParams != null) {
				mPoolExcutingTask.remove(mHttpUrl + getParamsString(mDataParams));
			} else if (!TextUtils.isEmpty(mDataString)) {
				mPoolExcutingTask.remove(mHttpUrl + mDataString);
			} else {
				mPoolExcutingTask.remove(mHttpUrl);
			}
			// A queued task is promoted only while fewer than ten tasks are pooled. For example,
			// if nine remain after the removal, one task is polled, registered under its own key
			// and started; poll returns null when the queue is empty.
			if (mPoolExcutingTask.size() < 10) {
				HttpTask task = (HttpTask) mWaitingTask.poll();
				if (task != null) {
					if (task.mRequestType == HttpRequestType.POST && task.mDataParams != null) {
						mPoolExcutingTask.put(task.mHttpUrl + getParamsString(task.mDataParams), task);
					} else if (!TextUtils.isEmpty(task.mDataString)) {
						mPoolExcutingTask.put(task.mHttpUrl + task.mDataString, task);
					} else {
						mPoolExcutingTask.put(task.mHttpUrl, task);
					}

					if (Build.VERSION.SDK_INT >= 11) {
						task.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
					} else {
						task.execute((Void) null);
					}
				}
			}
			return result;
		}

		@Override
		protected void initHeaderRequest() {
			// User-Agent is built from the device model, manufacturer and product, wrapped in
			// "(Android-…)".
			mHttpUrlConnection.setRequestProperty("User-Agent",
					"(Android-" + Build.MODEL + "-" + Build.MANUFACTURER + "-" + Build.PRODUCT + ")");
			// Both waits are 30 seconds; when one expires, the SocketTimeoutException becomes an
			// ERROR result in doInBackground.
			mHttpUrlConnection.setConnectTimeout(30000);
			mHttpUrlConnection.setReadTimeout(30000);
			mHttpUrlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			// gzip and deflate are accepted because the send methods choose a decompressor from
			// the response's Content-Encoding.
			mHttpUrlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			mHttpUrlConnection.setRequestProperty("ApplicationTokenId", "YOUR_APPLICATION_TOKEN_ID");
			mHttpUrlConnection.setRequestProperty("DeviceTypeId", "1");
			mHttpUrlConnection.setRequestProperty("Authorization", SavedStore.getToken());
			// CultureId carries only the language code of the default locale, for example "en".
			mHttpUrlConnection.setRequestProperty("CultureId", Locale.getDefault().getLanguage());

			// seconds elapsed since the previous API call
			long lastActivityAt = 0;
			// Reports whole seconds since the previous call; integer division truncates. For
			// example, a previous call at 1,000,000 ms and now at 1,045,500 ms gives 45. The first
			// call sends 0.
			if (mLastTimeCallAPI > 0) {
				lastActivityAt = (System.currentTimeMillis() - mLastTimeCallAPI) / 1000;
			}
			mLastTimeCallAPI = System.currentTimeMillis();
			mHttpUrlConnection.setRequestProperty("LastActivityAt", "" + lastActivityAt);

			// "no-cache" is added only when no cached response was found; with one, the server may
			// revalidate and answer 304.
			if (mCacheResponse == null) {
				mHttpUrlConnection.addRequestProperty("Cache-Control", "no-cache");
			}

			if (mContentType == HttpContentType.JSON) {
				mHttpUrlConnection.setRequestProperty("Content-Type", "application/json");
			} else if (mContentType == HttpContentType.PLAIN_TEXT) {
				mHttpUrlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			} else {
				mHttpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}

		}

		@Override
		protected void processBeforeSending() {

		}

		@Override
		protected void configHttpsConnection() throws Exception {
			super.configHttpsConnection();
		}

		@Override
		protected void onPostExecute(HttpDataResult result) {
			// AsyncTask calls this on the UI thread, so listeners reached through
			// notifyDataUpdated run there.
			processAfterReceiving(result);
		}

		@Override
		protected void processAfterReceiving(HttpDataResult result) {
			// A null result comes only from a multipart send (a null parse or a missing MIME
			// type); it is logged and no listener is called.
			if (result != null) {
				// Listeners are notified before the stores below run, so during notification
				// MainApplication still holds the previous setting options and member.
				notifyDataUpdated(result);

				HttpMethod methodName = result.getMethodParams().getMethodName();
				if (result.getStatus() == HttpAPIStatus.SUCCESS) {
					if (methodName == HttpMethod.GET_COUNTRY) {
						// The country list is written on a separate thread, not the UI thread. The
						// cast assumes the parser produced a ResponseGetCountry for GET_COUNTRY.
						new Thread(new Runnable() {

							@Override
							public void run() {
								ArrayList<Country> countries = (ArrayList<Country>) ((ResponseGetCountry) result.getData()).getItems();
								try {
									SavedStore.saveObject("pref_country_list", countries);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}).start();
					} else if (methodName == HttpMethod.GET_SETTING_OPTIONS) {
						ResponseGetListSettingOption data = (ResponseGetListSettingOption) result.getData();
						MainApplication.getMainApplication().setSettingOptions(data.getItems());

					}  else if (methodName == HttpMethod.GET_MEMBER_PROFILE_BY_ID) {
						// A request with null input data is for the current user and stores
						// nothing here; a request for a member stores that member in
						// MainApplication.
						if (result.getMethodParams().getInputData() == null) {
							// get current user
						} else {
							// get member
							MemberInfo member = (MemberInfo) result.getData();
							if (member != null) {
								MainApplication.getMainApplication().setMemberInfo(member);
							}
						}
					} else if (methodName == HttpMethod.GET_COMPANY_INFO) {
						CompanyInfo companyInfo = (CompanyInfo) result.getData();
						try {
							SavedStore.saveObject("pref_company_info", companyInfo);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} else {
					// A failed settings request clears the stored options to null instead of
					// leaving the earlier ones.
					if (methodName == HttpMethod.GET_SETTING_OPTIONS) {
						MainApplication.getMainApplication().setSettingOptions(null);
					} 
				}
			} else {
				Logger.showLogE(TAG, "http task result = null");
			}

		}

		@Override
		protected HttpDataResult processWhenErrorOccurs() {
			// Carries only ERROR status and the request's method params, so listeners can tell
			// which call failed; no HTTP code is set.
			HttpDataResult dataResult = new HttpDataResult();
			dataResult.setStatus(HttpAPIStatus.ERROR);
			dataResult.setMethodParams(this.mMethodParams);
			return dataResult;
		}

		@Override
		protected HttpDataResult sendRequestPacket() throws SocketTimeoutException, FileNotFoundException,
				IOException, JSONException {

			if (mETag != null) {
				mHttpUrlConnection.addRequestProperty("If-None-Match", mETag);
			}
	
			// send params data
			if (mDataParams != null || !TextUtils.isEmpty(mDataString)) {
				// setDoOutput(true) must come before getOutputStream(), which otherwise throws a
				// ProtocolException.
				mHttpUrlConnection.setDoOutput(true);
				mHttpUrlConnection.setDoInput(true);
				// start insert client data into connection
				final OutputStream os = new BufferedOutputStream(mHttpUrlConnection.getOutputStream());
				// write each key-value into output stream
				if (mDataParams != null && mDataParams.size() > 0) {
					String data = getParamsString(mDataParams);
					os.write(data.getBytes());
				}
				if (!TextUtils.isEmpty(mDataString)) {
					os.write(mDataString.getBytes());
				}
				// flush data out
				os.flush();
				os.close();
			}

			// read response
			BufferedInputStream inputStream;
			// get corresponding input stream
			int responseCode = mHttpUrlConnection.getResponseCode();
			// Only 200 and 201 count as success; for example, a 204 goes to the error branch with
			// error code 204.
			if ((responseCode == HttpsURLConnection.HTTP_OK) || responseCode == HttpsURLConnection.HTTP_CREATED) {
				InputStream is = mHttpUrlConnection.getInputStream();
				String contentEncoding = mHttpUrlConnection.getContentEncoding();
				FilterInputStream fis;
				// The decompressor is chosen by lower-cased substring: an encoding containing
				// "gzip" gets GZIPInputStream, one containing "deflate" gets InflaterInputStream,
				// and anything else is only buffered.
				if (contentEncoding != null) {
					if (contentEncoding.toLowerCase().contains("gzip")) {
						fis = new GZIPInputStream(is);
					} else if (contentEncoding.toLowerCase().contains("deflate")) {
						fis = new InflaterInputStream(is);
					} else {
						fis = new BufferedInputStream(is);
					}
				} else {
					fis = new BufferedInputStream(is);
				}
				String data = getResponseBody(fis);
				HttpDataResult dResult = mDataParser.parse(mContext, data, mMethodParams, mHttpUrl);
				// set method
				dResult.setMethodParams(mMethodParams);
				return dResult;
			} else if (responseCode == 304) {
				// not modified, retrieve cached data
				HttpDataResult dResult;
				if (mCacheResponse != null) {
					final String data = getResponseBody(mCacheResponse.getBody());
					dResult = mDataParser.parse(mContext, data, mMethodParams, mHttpUrl);
				} else {
					dResult = new HttpDataResult();
					dResult.setStatus(HttpAPIStatus.CANCEL);
				}
				dResult.setMethodParams(mMethodParams);
				return dResult;
			} else {
				// if un-successfully already, return error data back to caller
				HttpDataResult dResult = new HttpDataResult();
				dResult.setStatus(HttpAPIStatus.ERROR);
				dResult.setMethodParams(mMethodParams);
				// The HTTP status is stored as the error code. optString returns "" for a missing
				// "error" key, so the description stays unset. An unreadable or non-JSON body
				// gives a description such as "HTTP Code: 404 - Not Found".
				dResult.getError().setError(responseCode);
				try {
					inputStream = new BufferedInputStream(mHttpUrlConnection.getErrorStream());
					JSONObject jsonObject = new JSONObject(getResponseBody(inputStream));
					if (!TextUtils.isEmpty(jsonObject.optString("error"))) {
						dResult.getError().setDescription(jsonObject.optString("error"));
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					dResult.getError().setDescription(
							"HTTP Code: " + responseCode + " - " + mHttpUrlConnection.getResponseMessage());
				}		
				return dResult;
			}
		}

		@Override
		protected HttpDataResult sendMultipartBitmapRequestPacket() throws SocketTimeoutException,
				FileNotFoundException, IOException, JSONException {
			// Each param becomes a UTF-8 text/plain part. A part that fails is printed and
			// skipped, and the rest are still sent.
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			if (mDataParams != null) {
				for (String key : mDataParams.keySet()) {
					try {
						String t = mDataParams.get(key);
						multipartEntity.addPart(key, new StringBody(t, "text/plain", Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (mBitmapObjs != null) {
				for (final BitmapObj aBitmapObj : mBitmapObjs) {
					try {
						Bitmap bitmap = aBitmapObj.getBitmap();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// Each bitmap is encoded as JPEG at quality 100, and its name serves as
						// both the part name and the file name.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						byte[] data = bos.toByteArray();
						ByteArrayBody singleBitmapBody = new ByteArrayBody(data, "image/jpeg", aBitmapObj.getName());
						multipartEntity.addPart(aBitmapObj.getName(), singleBitmapBody);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Clearing empties the very list given to executeMultipartBitmapData, because the
				// constructor keeps that reference.
				mBitmapObjs.clear();
			}

			// Content-length is taken from the entity. The entity's Content-Type, which includes
			// the boundary, replaces the form type set in initHeaderRequest.
			mHttpUrlConnection.setUseCaches(false);
			mHttpUrlConnection.setDoOutput(true);
			mHttpUrlConnection.setDoInput(true);
			mHttpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
			mHttpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
			mHttpUrlConnection.setRequestProperty("Content-length", "" + multipartEntity.getContentLength());
			mHttpUrlConnection.setRequestProperty(multipartEntity.getContentType().getName(), multipartEntity
					.getContentType().getValue());

			OutputStream os = new BufferedOutputStream(mHttpUrlConnection.getOutputStream());
			multipartEntity.writeTo(os);
			os.flush();
			os.close();
			// get corresponding input stream
			int responseCode = mHttpUrlConnection.getResponseCode();
			if ((responseCode == HttpsURLConnection.HTTP_OK) || responseCode == HttpsURLConnection.HTTP_CREATED) {
				InputStream is = mHttpUrlConnection.getInputStream();
				String contentEncoding = mHttpUrlConnection.getContentEncoding();
				// Here an unknown encoding leaves the raw stream unbuffered, and only a missing
				// encoding gets a BufferedInputStream.
				InputStream fis = is;
				if (contentEncoding != null) {
					if (contentEncoding.toLowerCase().contains("gzip")) {
						fis = new GZIPInputStream(is);
					} else if (contentEncoding.toLowerCase().contains("deflate")) {
						fis = new InflaterInputStream(is);
					}
				} else {
					fis = new BufferedInputStream(is);
				}
				HttpDataResult dResult = mDataParser.parse(mContext, getResponseBody(fis), mMethodParams, mHttpUrl);
				// A null parse is passed straight up, and processAfterReceiving only logs it.
				if (dResult == null) {
					return null;
				}
				// set method
				dResult.setMethodParams(mMethodParams);
				return dResult;
			} else {
				// if un-successfully already, return error data back to caller
				HttpDataResult dResult = new HttpDataResult();
				dResult.setStatus(HttpAPIStatus.ERROR);
				dResult.setMethodParams(mMethodParams);
				dResult.getError().setError(responseCode);
				try {
					BufferedInputStream inputStream = new BufferedInputStream(mHttpUrlConnection.getErrorStream());
					JSONObject jsonObject = new JSONObject(getResponseBody(inputStream));
					// getString throws when "error" is missing, so that case ends in the "HTTP
					// Code: …" description from the catch.
					if (!TextUtils.isEmpty(jsonObject.getString("error"))) {
						dResult.getError().setDescription(jsonObject.getString("error"));
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					dResult.getError().setDescription(
							"HTTP Code: " + responseCode + " - " + mHttpUrlConnection.getResponseMessage());
				}	
				return dResult;
			}
		}

		
		/**
		 * Builds a JSON object from the task's mDataParams. "Geog" is parsed as a nested object
		 * and every other value stays a string. For example, Name=x and Geog={"lat":1} give
		 * {"Name":"x","Geog":{"lat":1}}. A key that fails, such as a Geog that is not valid JSON,
		 * is left out.
		 */
		private String parseJson(Map<String, String> dataParams) {
			JSONObject jsonObject = new JSONObject();
			for (String key : mDataParams.keySet()) {
				try {
					String t = mDataParams.get(key);
					if (key.equals("Geog")) {
						JSONObject Geog = new JSONObject(mDataParams.get(key));
						jsonObject.put(key, Geog);
					} else {
						jsonObject.put(key, t);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return jsonObject.toString();
		}
		
		@Override
		protected HttpDataResult sendMultipartBitmapWithJsonRequestPacket() throws SocketTimeoutException,
				FileNotFoundException, IOException, JSONException {
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			if (mDataParams != null) {
				// All params travel as a single UTF-8 application/json part, with part name and
				// file name both "abc".
				multipartEntity.addPart("abc", 
						new ByteArrayBody(parseJson(mDataParams).getBytes(Charset.forName("UTF-8")), "application/json", "abc"));
			}

			if (mBitmapObjs != null) {
				for (final BitmapObj aBitmapObj : mBitmapObjs) {
					try {
						Bitmap bitmap = aBitmapObj.getBitmap();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						byte[] data = bos.toByteArray();
						ByteArrayBody singleBitmapBody = new ByteArrayBody(data, "image/jpeg", aBitmapObj.getName());
						multipartEntity.addPart(aBitmapObj.getName(), singleBitmapBody);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mBitmapObjs.clear();
			}

			mHttpUrlConnection.setUseCaches(false);
			mHttpUrlConnection.setDoOutput(true);
			mHttpUrlConnection.setDoInput(true);
			mHttpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
			mHttpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
			mHttpUrlConnection.setRequestProperty("Content-length", "" + multipartEntity.getContentLength());
			mHttpUrlConnection.setRequestProperty(multipartEntity.getContentType().getName(), multipartEntity
					.getContentType().getValue());

			OutputStream os = new BufferedOutputStream(mHttpUrlConnection.getOutputStream());
			multipartEntity.writeTo(os);
			os.flush();
			os.close();
			// get corresponding input stream
			int responseCode = mHttpUrlConnection.getResponseCode();
			if ((responseCode == HttpsURLConnection.HTTP_OK) || responseCode == HttpsURLConnection.HTTP_CREATED) {
				InputStream is = mHttpUrlConnection.getInputStream();
				String contentEncoding = mHttpUrlConnection.getContentEncoding();
				InputStream fis = is;
				if (contentEncoding != null) {
					if (contentEncoding.toLowerCase().contains("gzip")) {
						fis = new GZIPInputStream(is);
					} else if (contentEncoding.toLowerCase().contains("deflate")) {
						fis = new InflaterInputStream(is);
					}
				} else {
					fis = new BufferedInputStream(is);
				}
				HttpDataResult dResult = mDataParser.parse(mContext, getResponseBody(fis), mMethodParams, mHttpUrl);
				if (dResult == null) {
					return null;
				}
				// set method
				dResult.setMethodParams(mMethodParams);
				return dResult;
			} else {
				// if un-successfully already, return error data back to caller
				HttpDataResult dResult = new HttpDataResult();
				dResult.setStatus(HttpAPIStatus.ERROR);
				dResult.setMethodParams(mMethodParams);
				dResult.getError().setError(responseCode);
				try {
					BufferedInputStream inputStream = new BufferedInputStream(mHttpUrlConnection.getErrorStream());
					JSONObject jsonObject = new JSONObject(getResponseBody(inputStream));
					if (!TextUtils.isEmpty(jsonObject.getString("error"))) {
						dResult.getError().setDescription(jsonObject.getString("error"));
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					dResult.getError().setDescription(
							"HTTP Code: " + responseCode + " - " + mHttpUrlConnection.getResponseMessage());
				}
				return dResult;
			}
		}

		@Override
		protected HttpDataResult sendMultipartFileRequestPacket() throws SocketTimeoutException,
				FileNotFoundException, IOException, JSONException {
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			if (mDataParams != null) {
				for (String key : mDataParams.keySet()) {
					try {
						String t = mDataParams.get(key);
						multipartEntity.addPart(key, new StringBody(t, "text/plain", Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			String mimeType = FileUtils.getMimeType(mFilePath);
			// Without a MIME type nothing is sent and null is returned, which
			// processAfterReceiving only logs. If reading the file fails, an error result is
			// returned and nothing is sent.
			if (mimeType == null) {
				Logger.showLogE(TAG, "Can't get the minetype's file");
				return null;
			}
			try {
				// The whole file is read into memory and sent as one part, with part name and file
				// name both "file".
				byte[] bytes = FileUtils.readFile(mFilePath);
				if (bytes != null) {
					ByteArrayBody singleBitmapBody = new ByteArrayBody(bytes, mimeType, "file");
					multipartEntity.addPart("file", singleBitmapBody);
				} else {
					return processWhenErrorOccurs();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return processWhenErrorOccurs();
			}

			mHttpUrlConnection.setUseCaches(false);
			mHttpUrlConnection.setDoOutput(true);
			mHttpUrlConnection.setDoInput(true);
			mHttpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
			mHttpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
			mHttpUrlConnection.setRequestProperty("Content-length", "" + multipartEntity.getContentLength());
			mHttpUrlConnection.setRequestProperty(multipartEntity.getContentType().getName(), multipartEntity
					.getContentType().getValue());

			OutputStream os = new BufferedOutputStream(mHttpUrlConnection.getOutputStream());
			multipartEntity.writeTo(os);
			os.flush();
			os.close();
			// get corresponding input stream
			int responseCode = mHttpUrlConnection.getResponseCode();
			if ((responseCode == HttpsURLConnection.HTTP_OK) || responseCode == HttpsURLConnection.HTTP_CREATED) {
				InputStream is = mHttpUrlConnection.getInputStream();
				String contentEncoding = mHttpUrlConnection.getContentEncoding();
				InputStream fis = is;
				if (contentEncoding != null) {
					if (contentEncoding.toLowerCase().contains("gzip")) {
						fis = new GZIPInputStream(is);
					} else if (contentEncoding.toLowerCase().contains("deflate")) {
						fis = new InflaterInputStream(is);
					}
				} else {
					fis = new BufferedInputStream(is);
				}
				HttpDataResult dResult = mDataParser.parse(mContext, getResponseBody(fis), mMethodParams, mHttpUrl);
				if (dResult == null) {
					return null;
				}
				// set method
				dResult.setMethodParams(mMethodParams);
				return dResult;
			} else {
				// if un-successfully already, return error data back to caller
				HttpDataResult dResult = new HttpDataResult();
				dResult.setStatus(HttpAPIStatus.ERROR);
				dResult.setMethodParams(mMethodParams);
				dResult.getError().setError(responseCode);
				try {
					BufferedInputStream inputStream = new BufferedInputStream(mHttpUrlConnection.getErrorStream());
					JSONObject jsonObject = new JSONObject(getResponseBody(inputStream));
					if (!TextUtils.isEmpty(jsonObject.getString("error"))) {
						dResult.getError().setDescription(jsonObject.getString("error"));
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					dResult.getError().setDescription(
							"HTTP Code: " + responseCode + " - " + mHttpUrlConnection.getResponseMessage());
				}
				return dResult;
			}
		}
	}

	/**
	 * Delivers an ERROR result with empty message and data at once, on the caller's thread, with
	 * no network attempt.
	 */
	@Override
	protected void processWhenNetworkDown(HttpMethodParams methodParams) {
		HttpDataResult dataResult = new HttpDataResult();
		dataResult.setStatus(HttpAPIStatus.ERROR);
		dataResult.setMethodParams(methodParams);
		dataResult.setMessage("");
		dataResult.setData("");
		notifyDataUpdated(dataResult);

	}

	private void getReservoirCacheData(boolean isHideDialogNoNetWork, String httpUrl, HttpMethodParams methodParams) {
		// The cache key is the Base64 form of the URL followed by the method name; a missing entry
		// defaults to "", which counts as no cache.
		String result = SavedStore.getCacheString(Encryption.encodeBase64(httpUrl) + methodParams.getMethodName(), "");
		Logger.showLogD("TAG", "Response Get Cache Reservoir _" + methodParams.getMethodName() + ":" + result.toString());
		if (!TextUtils.isEmpty(result)) {
			// Assumes the parser returns a non-null result for the stored string.
			HttpDataResult dataResult = this.mDataParser.parse(mContext, result, methodParams, httpUrl);
			dataResult.setMethodParams(methodParams);
			notifyDataUpdated(dataResult);
		} else {
			//If no result cached, show no interent connection
			processWhenNetworkDown(methodParams);
			// The no-connection dialog is shown only when isHideDialogNoNetWork is true, the last
			// activity is a BaseActivity and its dialog is not already showing.
			Activity activity = ActivityManager.getInstance().getLastActivity();
			if (activity instanceof BaseActivity && isHideDialogNoNetWork) {
				BaseActivity baseActivity = (BaseActivity) activity;
				if (!baseActivity.getNoInternetConnection().isShowing())
					baseActivity.getNoInternetConnection().show();
			}
		}
	}

}
