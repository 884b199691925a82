/*
 * Fetches current weather from the OpenWeatherMap API, either by city name or by latitude and
 * longitude, and returns the raw response text. It also shows a weather icon in an ImageView
 * through the Universal Image Loader singleton. A static initializer appends the API key to both
 * query templates and then passes all three URL templates through HttpURL.toLocal before any
 * method uses them. Both fetch methods follow the same steps: format the URL, open a GET
 * connection, read every line, and return the text, or null on any failure.
 */
package com.seldafen.idotravel.components.weather;

import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldafen.idotravel.data.HttpURL;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class WeatherHttpClient {

	private static WeatherHttpClient sInstance;

	private static String BASE_URL_BY_CITY_NAME = "http://api.openweathermap.org/data/2.5/weather?q=%s";
	private static String BASE_URL_BY_COORD = "http://api.openweathermap.org/data/2.5/weather?lat=%f&lon=%f";
	private static String API_KEY = "&APPID=YOUR_OPENWEATHERMAP_API_KEY";
	private static String IMG_URL = "http://openweathermap.org/img/w/%s.png";

	static {
		// The key is appended before toLocal runs, so the converted templates include it. It goes
		// after the placeholder, so each template still takes the same format arguments, for
		// example "...weather?q=%s&APPID=...".
		BASE_URL_BY_CITY_NAME += API_KEY;
		BASE_URL_BY_COORD += API_KEY;
		BASE_URL_BY_CITY_NAME = HttpURL.toLocal(BASE_URL_BY_CITY_NAME);
		BASE_URL_BY_COORD = HttpURL.toLocal(BASE_URL_BY_COORD);
		IMG_URL = HttpURL.toLocal(IMG_URL);
	}

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static WeatherHttpClient getInstance() {
		if (sInstance == null) {
			sInstance = new WeatherHttpClient();
		}

		return sInstance;
	}

	public String getWeatherDataByCityName(String cityName) {
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			// The city name is URL-encoded as UTF-8 before it is substituted, so "New York" is
			// sent as "New+York".
			con = (HttpURLConnection) (new URL(String.format(
					BASE_URL_BY_CITY_NAME, URLEncoder.encode(cityName, "UTF-8"))).openConnection());
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(false);
			con.connect();

			// Let's read the response
			StringBuffer buffer = new StringBuffer();
			is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					is));
			String line = null;
			while ((line = br.readLine()) != null)
				buffer.append(line + "\r\n");

			is.close();
			con.disconnect();

			return buffer.toString();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// This block also runs after the success return, so it closes a second time. When a
			// failure happened before is or con was assigned, the NullPointerException is
			// swallowed by the empty catch.
			try {
				is.close();
			} catch (Throwable t) {
			}
			try {
				con.disconnect();
			} catch (Throwable t) {
			}
		}

		return null;
	}

	/**
	 * Works like getWeatherDataByCityName, but the coordinates are formatted into the lat and lon
	 * parameters instead of an encoded name.
	 */
	public String getWeatherDataByCoordinate(LatLng coordinates) {
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			// Locale.US keeps the decimal separator a dot in the query
			con = (HttpURLConnection) (new URL(String.format(Locale.US, BASE_URL_BY_COORD,
					coordinates.latitude, coordinates.longitude))
					.openConnection());
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(false);
			con.connect();

			// Let's read the response
			StringBuffer buffer = new StringBuffer();
			is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					is));
			String line = null;
			while ((line = br.readLine()) != null)
				buffer.append(line + "\r\n");

			is.close();
			con.disconnect();

			return buffer.toString();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Throwable t) {
			}
			try {
				con.disconnect();
			} catch (Throwable t) {
			}
		}

		return null;
	}

	/**
	 * The code is substituted into the icon template, so code c becomes ".../img/w/c.png" before
	 * the shared ImageLoader fetches it and shows it in imageView.
	 */
	public void getImage(String code, ImageView imageView) {
		String url = String.format(IMG_URL, code);
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(url, imageView);
	}

}
