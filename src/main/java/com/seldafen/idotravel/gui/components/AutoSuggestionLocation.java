/*
 * Text-entry widget that suggests places as the user types and can also fill itself from the
 * device's current position. Each filter request runs on a new thread: it fetches autocomplete
 * predictions from the Google Places web service, posts them to the UI thread as the suggestion
 * list, then fetches a details record per prediction and writes state, country and coordinates
 * into those same AddressInfo objects in place. Tapping the right-hand icon instead
 * reverse-geocodes the activity's current location into mSelectedItem and shows it as the input
 * text. mIsFullAddress switches both paths between region-only results with short "state, country"
 * text and unrestricted results with full formatted addresses.
 */
package com.seldafen.idotravel.gui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpRequest;
import com.seldafen.idotravel.gui.activities.BaseActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.dialogs.ConfirmationDialog;
import com.seldafen.idotravel.gui.dialogs.OnButtonDialogClickListener;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.gui.models.GeoInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AutoSuggestionLocation extends BaseAutoSuggestion<AddressInfo> {
	public static final String TAG = AutoSuggestionLocation.class.getSimpleName();

	public AutoSuggestionLocation(final Context context) {
		super(context);
		init();
	}

	public AutoSuggestionLocation(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoSuggestionLocation(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * When true, autocomplete is sent without a type filter and full addresses are shown instead
	 * of the short state/country form; read by both network paths and by getDisplayField.
	 */
	private boolean mIsFullAddress = false;

	/** Incremented on every filter request, so that only the latest one updates the list. */
	private volatile int mFilterRequestId = 0;

	/**
	 * Runs from every constructor after super, since it uses mIvRightIcon from the base class; it
	 * shows the icon and turns it into a "use my location" button.
	 */
	private void init() {
		mIvRightIcon.setVisibility(VISIBLE);
		mIvRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Do nothing if network is not connected
				if (!NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication())) {
					return;
				}

				// The cast assumes the view sits inside a BaseActivity; any other host context
				// throws ClassCastException on the first tap.
				BaseActivity baseActivity = (BaseActivity) getContext();

				// If current location is null and location is disabled then offer to open location settings
				if (baseActivity.getCurrentLocation() == null && !CommonUtils.isLocationEnabled(getContext())) {
					// The dialog only offers to open the system location settings; the code below
					// still runs and, with no location known, does nothing further.
					ConfirmationDialog confirmationDialog = new ConfirmationDialog(getContext(),
							new OnButtonDialogClickListener() {
								@Override
								public void onNegativeButtonClicked(View parentView, Dialog dialog) {
									dialog.dismiss();
								}

								@Override
								public void onPositiveButtonClicked(View parentView, Dialog dialog) {
									dialog.dismiss();
									Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									getContext().startActivity(i);
								}
							});
					confirmationDialog.setMessage(getResources().getString(R.string.place_detail_enabled_location));
					confirmationDialog.show();
				}
				// Get latitude and longitude
				GeoInfo locationInfo = baseActivity.getCurrentLocation();
				// A null location, for example before any fix exists, ends the tap silently;
				// otherwise reverse geocoding starts in the background.
				if (locationInfo != null) {
					getCurrentLocationAPI(locationInfo.getLat(), locationInfo.getLng());
				}
			}
		});
	}

	@Override
	public void callFilterAPI(final String keyword) {
		// The id is captured before the thread starts so the posted callback can compare it with
		// the field: if the user types "Par" and then "Pari", the first request holds id 1 while
		// the field is 2, so its late result is dropped.
		final int requestId = ++mFilterRequestId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// get regions
					final List<AddressInfo> addressInfos = getGooglePlacePredictionList(CommonUtils.encodeParam(keyword));
					// The list goes to the UI thread by post; the detail loop that follows runs
					// afterwards on this worker thread and fills in the same AddressInfo objects,
					// so listed items gain state, country and coordinates only later, and a
					// dropped request still makes its detail calls.
					post(new Runnable() {
						@Override
						public void run() {
							if (requestId == mFilterRequestId) {
								setSuggestionList(addressInfos);
							}
						}
					});
					// get detail
					getGooglePlaceDetail(addressInfos);
				} catch (JSONException e) {
					// A JSON error while reading predictions leaves the list untouched; one inside
					// the detail loop stops the remaining detail calls after the list was already
					// posted.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reverse-geocodes one coordinate on a new thread and, on success, replaces mSelectedItem and
	 * shows it as the input text. Only the first result is used; an empty "results" array throws
	 * JSONException at getJSONObject(0), which is caught, so nothing changes.
	 */
	public void getCurrentLocationAPI(final double lat, final double lng) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// %s formats each double with its default string form, so 10.5 and 106.7 give
					// latlng=10.5,106.7.
					String url = String.format(
							"https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&sensor=true", lat, lng);
					String result = new HttpRequest().inlineReceiveData(HttpRequest.HTTP_METHOD.GET, url, null);
					if (!TextUtils.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						GooglePlaceDetail gpd = new Gson().fromJson(json.getJSONArray("results").getJSONObject(0)
								.toString(), GooglePlaceDetail.class);
						if (gpd != null) {
							mSelectedItem = new AddressInfo();
							// After dropping a trailing postal code, the last component is taken
							// as the country and the one before it as the state: [district, city,
							// state, country, postal_code] becomes four entries, so state is index
							// 2 and country index 3; with a single component only the country is
							// set.
							if (gpd.mAddressComponents.size() > 0) {
								if (gpd.mAddressComponents.get(gpd.mAddressComponents.size() - 1).mTypes
										.contains("postal_code")) {
									gpd.mAddressComponents.remove(gpd.mAddressComponents.size() - 1);
								}
								int addressComponentSize = gpd.mAddressComponents.size();
								if (addressComponentSize > 1) {
									mSelectedItem.setStateName(gpd.mAddressComponents.get(addressComponentSize - 2).mLongName);
									mSelectedItem.setStateCode(gpd.mAddressComponents.get(addressComponentSize - 2).mShortName);
								}
								mSelectedItem.setCountryName(gpd.mAddressComponents.get(addressComponentSize - 1).mLongName);
								mSelectedItem.setCountryCode(gpd.mAddressComponents.get(addressComponentSize - 1).mShortName);
							}
							mSelectedItem.setFullAddress(gpd.mFormattedAddress);
							// The short display form is "state, country", or the country alone without a state.
							mSelectedItem.setCityAddress(mSelectedItem.getStateName() == null ? mSelectedItem.getCountryName()
									: mSelectedItem.getStateName() + ", " + mSelectedItem.getCountryName());
							mSelectedItem.setLat(lat);
							mSelectedItem.setLng(lng);

							if (mSelectedItem != null) {
								post(new Runnable() {
									@Override
									public void run() {
										// The text follows mIsFullAddress as it is when this
										// runnable runs on the UI thread, not when the request
										// began.
										if (!mIsFullAddress) {
											setText(mSelectedItem.getCityAddress(), false);
										} else {
											setText(mSelectedItem.getFullAddress(), false);
										}
										// Hides the suggestion list, since the text now comes from
										// the location rather than from a chosen suggestion.
										mLvSuggestion.setVisibility(GONE);
									}
								});
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * For autocomplete entries both fields hold the same description, so the mode only changes
	 * what is shown for items built from a location lookup.
	 */
	@Override
	public String getDisplayField(AddressInfo value) {
		if (mIsFullAddress) {
			return value.getFullAddress();
		} else {
			return value.getCityAddress();
		}
	}

	/**
	 * Every address reports id 0, so the id does not tell entries apart.
	 */
	@Override
	public long getIdField(AddressInfo value) {
		return 0;
	}

	@Override
	public String getHintText() {
		return this.getResources().getString(R.string.hint_city_country);
	}

	/**
	 * Sets the input's hint directly on the base class's field, independent of what getHintText
	 * returns.
	 */
	public void setHintText(String hintText) {
		mEdInput.setHint(hintText);
	}

	/**
	 * Blocking network call, so it must run off the UI thread; the keyword arrives already
	 * URL-encoded. Returns one AddressInfo per prediction, or an empty list when the response body
	 * is empty.
	 */
	private List<AddressInfo> getGooglePlacePredictionList(String keyword) throws JSONException {
		List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
		// call API
		String url = String.format("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=%s&types=%s&key=%s", keyword, "(regions)", getContext().getString(R.string.google_api_key_server));
		// In region mode the request carries the "(regions)" type filter; full-address mode sends
		// the same query with no type filter.
		if (mIsFullAddress) {
			url = String.format("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=%s&key=%s", keyword, getContext().getString(R.string.google_api_key_server));
		}
		String result = new HttpRequest().inlineReceiveData(HttpRequest.HTTP_METHOD.GET, url, null);
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			// The array is turned back into a string so Gson can map it onto
			// GooglePlacePrediction, with a TypeToken supplying the generic list type.
			String googlePlacePredictions = json.getString("predictions").toString();
			List<GooglePlacePrediction> listGooglePlacePredict = new Gson().fromJson(googlePlacePredictions,
					new TypeToken<List<GooglePlacePrediction>>() {
					}.getType());

			if (listGooglePlacePredict != null) {
				for (GooglePlacePrediction gpp : listGooglePlacePredict) {
					final AddressInfo addressInfo = new AddressInfo();
					// The prediction text serves as both the short and the full address until
					// details arrive; the place id is kept for the detail lookup.
					addressInfo.setCityAddress(gpp.mDescription);
					addressInfo.setFullAddress(gpp.mDescription);
					addressInfo.setPlaceId(gpp.mPlaceId);
					addressInfos.add(addressInfo);
				}
				return addressInfos;
			}
		}
		return new ArrayList<AddressInfo>();
	}

	/**
	 * Makes one blocking details request per item, in list order, and writes into the passed
	 * objects rather than returning new ones; items whose response is empty or lacks "result" keep
	 * only their prediction fields.
	 */
	private void getGooglePlaceDetail(List<AddressInfo> addressInfos) throws JSONException {
		for (AddressInfo addressInfo : addressInfos) {
			// call API
			String url = String.format("https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&key=%s", addressInfo.getPlaceId(), getContext().getString(R.string.google_api_key_server));
			String result = new HttpRequest().inlineReceiveData(HttpRequest.HTTP_METHOD.GET, url, null);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				JSONObject detailJson = json.optJSONObject("result");
				GooglePlaceDetail gpd = detailJson == null ? null
						: new Gson().fromJson(detailJson.toString(), GooglePlaceDetail.class);
				if (gpd != null) {
					// Same postal-code trimming and state/country choice as in
					// getCurrentLocationAPI.
					if (gpd.mAddressComponents.size() > 0) {
						if (gpd.mAddressComponents.get(gpd.mAddressComponents.size() - 1).mTypes
								.contains("postal_code")) {
							gpd.mAddressComponents.remove(gpd.mAddressComponents.size() - 1);
						}
						int addressComponentSize = gpd.mAddressComponents.size();
						if (addressComponentSize > 1) {
							addressInfo.setStateName(gpd.mAddressComponents.get(addressComponentSize - 2).mLongName);
							addressInfo.setStateCode(gpd.mAddressComponents.get(addressComponentSize - 2).mShortName);
						}
						addressInfo.setCountryName(gpd.mAddressComponents.get(addressComponentSize - 1).mLongName);
						addressInfo.setCountryCode(gpd.mAddressComponents.get(addressComponentSize - 1).mShortName);
					}
					// Coordinates come from geometry.location of the details record.
					addressInfo.setLat(gpd.mGeometry.mLocation.mLatitude);
					addressInfo.setLng(gpd.mGeometry.mLocation.mLongitude);
				}
			}
		}
	}

	/**
	 * Builds an AddressInfo with the platform Geocoder instead of the web service, using the first
	 * match only; any exception, including get(0) on an empty result list, makes it return null.
	 */
	private AddressInfo getAddressFromLatLng(double lat, double lng) {
		AddressInfo addressInfo = new AddressInfo();
		Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

		try {
			List<android.location.Address> addresses = geocoder.getFromLocation(
					lat,
					lng, 1);

			String address = addresses.get(0).getAddressLine(1);
			String city = addresses.get(0).getLocality();
			String state = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();
			String countryCode = addresses.get(0).getCountryCode();
			String postalCode = addresses.get(0).getPostalCode();
			String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL

			addressInfo.setLat(addresses.get(0).getLatitude());
			addressInfo.setLng(addresses.get(0).getLongitude());
			addressInfo.setCityName(city);
			addressInfo.setStateName(state);
			addressInfo.setStateCode(state);
			addressInfo.setCountryName(country);
			addressInfo.setCountryCode(countryCode);
			addressInfo.setPostalCode(postalCode);
			addressInfo.setKnownName(knownName);
			Logger.showLogD("TAG", "" + addresses.get(0).toString());
			Logger.showLogD("TAG", "address full :" + addresses.get(0).toString() + " - address: " + address + " - city:" + city + " - state:" + state + " - country:" + country + " - postalCode:" + postalCode + " - knownName:" + knownName + " - Lat:" + addresses.get(0).getLatitude() + " - Lng:" + addresses.get(0).getLongitude());

			int maxLines = addresses.get(0).getMaxAddressLineIndex();
			StringBuilder addressFull = new StringBuilder();
			// Joins every address line with ", ": lines "A", "B", "C" give "A, B, C".
			for (int i = 0; i <= maxLines; i++) {
				addressFull.append(addresses.get(0).getAddressLine(i));
				if (i < maxLines) {
					addressFull.append(", ");
				}
			}
			addressInfo.setFullAddress(addressFull.toString());
			// The short form is the last two address lines, so lines "A", "B", "C" give "B, C".
			addressInfo.setCityAddress(addresses.get(0).getAddressLine(maxLines - 1) + ", " + addresses.get(0).getAddressLine(maxLines));
			// get code
			Geocoder geocoderCode = new Geocoder(getContext(), new Locale("en"));
			try {
				List<Address> addressesCode = geocoderCode.getFromLocation(lat, lng, 1);
				String stateCode = addressesCode.get(0).getAdminArea();
				addressInfo.setStateCode(stateCode);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return addressInfo;
	}

	/**
	 * Gson target for one autocomplete prediction; only the description and place_id keys are
	 * read.
	 */
	@SuppressWarnings("unused")
	class GooglePlacePrediction {
		@SerializedName("description")
		String mDescription;

		@SerializedName("place_id")
		String mPlaceId;
	}

	/**
	 * Gson target for both a geocoding result and a place details result; the nested classes
	 * mirror address_components and geometry.location.
	 */
	@SuppressWarnings("unused")
	class GooglePlaceDetail {
		@SerializedName("formatted_address")
		String mFormattedAddress;

		@SerializedName("address_components")
		List<AddressComponent> mAddressComponents;

		@SerializedName("geometry")
		Geometry mGeometry;

		class AddressComponent {
			@SerializedName("long_name")
			String mLongName;

			@SerializedName("short_name")
			String mShortName;

			/**
			 * Component kinds; a last component whose list contains "postal_code" is removed
			 * before state and country are picked.
			 */
			@SerializedName("types")
			List<String> mTypes;
		}

		class Geometry {
			@SerializedName("location")
			Location mLocation;

			class Location {
				@SerializedName("lat")
				double mLatitude;

				@SerializedName("lng")
				double mLongitude;
			}
		}
	}

	/**
	 * Takes effect on the next request and display; suggestions already listed are not fetched
	 * again.
	 */
	public void setIsFullAddress(boolean value) {
		this.mIsFullAddress = value;
	}
}
