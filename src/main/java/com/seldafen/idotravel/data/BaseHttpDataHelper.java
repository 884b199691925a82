/*
 * Provides the shared machinery for HTTP data helpers: a listener list, a parser supplied by the
 * subclass, a queue of waiting tasks, and a pool of executing tasks keyed by string and capped at
 * MAX_SIZE_POOL. The constructor starts a background thread that installs a 10 MiB
 * HttpResponseCache in the app cache directory and stores the installed cache in mCache, so mCache
 * can still be null right after construction. Subclasses implement one execute method per payload
 * kind and processWhenNetworkDown, and they deliver results to every listener through
 * notifyDataUpdated. Static and instance helpers read response bodies, build form-encoded strings
 * and parse HTTP dates.
 */
package com.seldafen.idotravel.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.util.Log;

import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.tools.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public abstract class BaseHttpDataHelper {
	public static final int MAX_SIZE_POOL = 10;
	public static final String TAG = BaseHttpDataParser.class.getSimpleName();
	public static final boolean ENABLE_CACHE = true;

	protected BaseHttpDataParser mDataParser;
	protected List<OnDataUpdateListener> mDataUpdateListeners;
	protected Context mContext;
	protected Queue<BaseHttpTask> mWaitingTask;
	protected HttpResponseCache mCache;
	protected long mLastTimeCallAPI;

	/**
	 * Iterates in insertion order with initial capacity 10. Inserting the 11th key triggers
	 * removeEldestEntry, which disconnects the first-inserted task and removes it. Putting an
	 * existing key again does not move it.
	 */
	public Map<String, BaseHttpTask> mPoolExcutingTask = new LinkedHashMap<String, BaseHttpTask>(
			MAX_SIZE_POOL) {

		private static final long serialVersionUID = 9227793511L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, BaseHttpTask> eldest) {
			if (size() > MAX_SIZE_POOL) {
				Logger.showLogE(
						TAG,
						"remove eldest task " + eldest.getValue().getHttpUrl()
								+ " current size is : " + size());
				// Disconnecting before removal stops the evicted task's connection instead of
				// leaving it running with no pool reference.
				eldest.getValue().disconnect();
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * initDataParser is abstract and is called here, so subclass implementations run before
	 * subclass field initializers and must not depend on them.
	 */
	protected BaseHttpDataHelper() {
		this.mDataUpdateListeners = new CopyOnWriteArrayList<OnDataUpdateListener>();
		this.mDataParser = initDataParser();
		this.mContext = MainApplication.getMainApplication()
				.getApplicationContext();
		this.mWaitingTask = new ConcurrentLinkedQueue<BaseHttpTask>();
		// Nothing waits on this thread, so mCache stays null until run() completes.
		Thread tmpThread = new Thread() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				disableConnectionReuseIfNecessary();
				enableHttpResponseCache();
				mCache = HttpResponseCache.getInstalled();
			}
		};
		tmpThread.start();
	}

	public void addDataUpdateListener(OnDataUpdateListener l) {
		// The add call sits inside the log expression, so removing the log statement would also
		// remove the registration. Duplicates are rejected by an equals scan.
		if (mDataUpdateListeners != null && !isDataUpdateListenerExisted(l)) {
			Log.i(TAG, "addDataUpdateListener: "
					+ mDataUpdateListeners.add(l) + " = "
					+ l.getClass().getSimpleName());
		}
	}

	public void removeDataUpdateListener(OnDataUpdateListener l) {
		if (mDataUpdateListeners != null && mDataUpdateListeners.size() > 0) {
			// As with add, the remove call happens only inside the log expression.
			Log.i(TAG, "removeDataUpdateListener: "
					+ mDataUpdateListeners.remove(l) + " = "
					+ l.getClass().getSimpleName());
		}
	}

	private boolean isDataUpdateListenerExisted(OnDataUpdateListener l) {
		if (mDataUpdateListeners != null && mDataUpdateListeners.size() > 0) {
			for (OnDataUpdateListener listener : mDataUpdateListeners) {
				if (listener.equals(l)) {
					return true;
				}
			}
		}
		return false;
	}

	public void clearDataUpdateListeners() {
		if (mDataUpdateListeners != null) {
			mDataUpdateListeners.clear();
		}
	}

	private void disableConnectionReuseIfNecessary() {
		// Work around pre-Froyo bugs in HTTP connection reuse.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * The cache is installed by reflection, so when the class or method is unavailable the
	 * exception is caught and logged instead of failing. The cache lives in "http" under the app
	 * cache directory.
	 */
	private void enableHttpResponseCache() {
		try {
			long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
			File httpCacheDir = new File(mContext.getCacheDir(), "http");
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
			Logger.showLogE(BaseHttpDataHelper.TAG,
					httpResponseCacheNotAvailable.getMessage());
		}
	}

	protected abstract BaseHttpDataParser initDataParser();

	public void clearWaitingPool() {
		mWaitingTask.clear();
	}

	/**
	 * Reads the whole stream in 1024-char chunks decoded with BaseHttpTask.CHARSET. It returns
	 * null for a null stream or a read IOException and "" for an empty stream. The stream is
	 * closed in every case, and a failure on close propagates.
	 */
	public String getResponseBody(InputStream in) throws IOException {
		if (in != null) {
			String rs = "";
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(in,
						BaseHttpTask.CHARSET));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				rs = writer.toString();
			} catch (IOException e) {
				return null;
			} finally {
				in.close();
			}
			return rs;
		}
		return null;
	}

	/**
	 * Values are URL-encoded but keys are not, and the trailing '&' is trimmed, so {a:"x y",
	 * b:"1"} gives "a=x+y&b=1". A null value makes encode throw, and that pair is skipped by the
	 * generic catch. An empty map, or one where every pair fails, returns null.
	 */
	protected String getParamsString(Map<String, String> paramMap) {
		if (paramMap == null) {
			return null;
		}
		String rs = "";
		for (String key : paramMap.keySet()) {
			try {
				rs += key + "=" + URLEncoder.encode(paramMap.get(key), "UTF-8")
						+ "&";
			} catch (UnsupportedEncodingException e) {
				Logger.showLogE(TAG, e.getMessage());
			} catch (Exception e) {
				Logger.showLogE(TAG, e.getMessage());
			}
		}
		Logger.showLogI(TAG, "Request param: " + rs);
		if (rs.length() == 0) {
			return null;
		} else {
			return rs.substring(0, rs.length() - 1);
		}
	}

	/**
	 * Returns epoch milliseconds for a date parsed by Apache DateUtils, or 0 when parsing fails.
	 */
	public static long parseDateAsEpoch(String dateString) {
		try {
			return DateUtils.parseDate(dateString).getTime();
		} catch (DateParseException e) {
			return 0;
		}
	}

	protected abstract void processWhenNetworkDown(
			HttpMethodParams httpMethodParams);

	/**
	 * Listeners are called one by one on the caller's thread. CopyOnWriteArrayList iterates over a
	 * snapshot, so a listener may remove itself inside its callback.
	 */
	protected void notifyDataUpdated(HttpDataResult httpDataResult) {
		if (mDataUpdateListeners != null && mDataUpdateListeners.size() > 0) {
			for (OnDataUpdateListener l : mDataUpdateListeners) {
				l.onDataUpdated(httpDataResult);
			}
		}
	}

	public abstract void executeJsonData(String url,
			HttpRequestType httpRequestType, String jsonData,
			HttpMethodParams methodParams);

	public abstract void executeRawData(String url,
			HttpRequestType httpRequestType, String rawData,
			HttpMethodParams methodParams);

	public abstract void executeAppFormData(boolean isPut, String url,
			HttpRequestType httpRequestType, Map<String, String> data,
			HttpMethodParams methodParams);

	public abstract void executeMultipartFileData(String url,
			HttpRequestType httpRequestType, HttpMethodParams methodParams,
			Map<String, String> dataParams, String filePath);

	public abstract void executeMultipartBitmapData(String url,
			HttpRequestType httpRequestType, HttpMethodParams methodParams,
			Map<String, String> dataParams, List<BitmapObj> bitmapObjs);

	public static class BitmapObj {
		private Bitmap mBitmap = null;
		private String mName = null;

		public BitmapObj(Bitmap bitmap, String name) {
			this.mBitmap = bitmap;
			this.mName = name;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getName() {
			return mName;
		}
	}

	/**
	 * Returns the live pool rather than a copy, so caller insertions can trigger eviction.
	 */
	public Map<String, BaseHttpTask> getPoolExcutingTask() {
		return mPoolExcutingTask;
	}

}
