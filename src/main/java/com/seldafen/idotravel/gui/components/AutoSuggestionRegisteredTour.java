/*
 * Suggestion box for tours registered by the member, matched by the typed text. callFilterAPI
 * sends an asynchronous GET through the shared HttpDataHelper, tagged with this class's TAG and
 * method name, and onDataUpdated later receives the result and hands the tour items to
 * setSuggestionList; tours show their name and are identified by tour id.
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
import com.seldafen.idotravel.gui.models.ResponseFilterTour;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.tools.CommonUtils;

@SuppressWarnings("ALL")
public class AutoSuggestionRegisteredTour extends BaseAutoSuggestion<TourInfo> {
	private static final String TAG = AutoSuggestionRegisteredTour.class.getSimpleName();

	public AutoSuggestionRegisteredTour(Context context) {
		super(context);
	}

	public AutoSuggestionRegisteredTour(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSuggestionRegisteredTour(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void callFilterAPI(String keyword) {
		// The keyword is URL-encoded and the two remaining URL slots get empty strings; nothing is
		// returned here, as the list changes only when onDataUpdated receives the response.
		String url = String.format(HttpURL.URL_REGISTERED_TOUR_BY_MEMBER, CommonUtils.encodeParam(keyword), "", "");
		HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.GET, null,
				new HttpMethodParams(HttpMethod.FIND_REGISTERED_TOUR_BY_MEMBER, TAG));
	}

	@Override
	public String getDisplayField(TourInfo value) {
		return value.getName();
	}

	@Override
	public long getIdField(TourInfo value) {
		return value.getTourId();
	}

	@Override
	public String getHintText() {
		return this.getResources().getString(R.string.hint_tour_program_name);
	}

	/**
	 * Only results tagged with this class's TAG, successful and for FIND_REGISTERED_TOUR_BY_MEMBER
	 * reach the list; failures and other requests leave the current suggestions unchanged.
	 */
	@Override
	public void onDataUpdated(HttpDataResult httpDataResult) {
		if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
			return;
		}
		if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
			HttpMethod methodName = httpDataResult.getMethodParams().getMethodName();
			if (methodName == HttpMethod.FIND_REGISTERED_TOUR_BY_MEMBER) {
				// The cast relies on this method's result data being a ResponseFilterTour.
				ResponseFilterTour response = (ResponseFilterTour) httpDataResult.getData();
				setSuggestionList(response.getItems());
			}
		}
	}
}
