/*
 * Suggestion box for attractions, following the same asynchronous pattern: callFilterAPI issues a
 * tagged GET through HttpDataHelper, and onDataUpdated turns the matching successful response into
 * the suggestion list, showing each attraction's name and identifying it by attraction id.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.models.AttractionSuggestions;
import com.seldafen.idotravel.gui.models.ResponseAttractionSuggestions;
import com.seldafen.idotravel.tools.CommonUtils;

@SuppressWarnings("ALL")
public class AutoSuggestionSearchPlace extends BaseAutoSuggestion<AttractionSuggestions> {
	private static final String TAG = AutoSuggestionSearchPlace.class.getSimpleName();

	public AutoSuggestionSearchPlace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSuggestionSearchPlace(Context context) {
		super(context);
	}

	@Override
	public void callFilterAPI(String keyword) {
		// The URL takes the URL-encoded keyword and the constant 1; the request returns at once
		// and results arrive in onDataUpdated.
		String url = String.format(HttpURL.URL_Suggest_Attractions, CommonUtils.encodeParam(keyword), 1);
		HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.GET,
				null,
				new HttpMethodParams(HttpMethod.Suggest_Attractions, TAG));

	}

	@Override
	public String getDisplayField(AttractionSuggestions value) {
		return value.getName();
	}

	@Override
	public long getIdField(AttractionSuggestions value) {
		return value.getAttractionId();
	}

	@Override
	public String getHintText() {
		return this.getResources().getString(R.string.place_search_tendiemthamquan);
	}

	/**
	 * Only responses tagged with this class's TAG, successful and for Suggest_Attractions reach
	 * setSuggestionList; failures and other requests leave the list as it is.
	 */
	@Override
	public void onDataUpdated(HttpDataResult httpDataResult) {
		if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
			return;
		}
		if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
			HttpMethod methodName = httpDataResult.getMethodParams().getMethodName();
			if (methodName == HttpMethod.Suggest_Attractions) {
				// The cast relies on this method's result data being a
				// ResponseAttractionSuggestions.
				ResponseAttractionSuggestions response = (ResponseAttractionSuggestions) httpDataResult.getData();
				setSuggestionList(response.getItems());
			}
		}
	}
}
