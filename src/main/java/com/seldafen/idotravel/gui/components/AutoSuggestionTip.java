/*
 * Suggestion box for tip names, where each suggestion is a plain string shown as is. A
 * TipsSearchFragment must be attached with setmTipsSearchFragment before the first filter call,
 * because callFilterAPI asks it for the tip type ids that go into the request URL. The tagged
 * request goes through HttpDataHelper, and onDataUpdated passes the returned strings to
 * setSuggestionList.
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
import com.seldafen.idotravel.gui.fragments.TipsSearchFragment;
import com.seldafen.idotravel.gui.models.ResponseTipSuggestions;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;

@SuppressWarnings("ALL")
public class AutoSuggestionTip extends BaseAutoSuggestion<String> {
	private static final String TAG = AutoSuggestionTip.class.getSimpleName();
	private TipsSearchFragment mTipsSearchFragment;
    public AutoSuggestionTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSuggestionTip(Context context) {
        super(context);
    }

    @Override
    public void callFilterAPI(final String keyword) {
		// The fragment makes its tip ids before they are read on the next line, so this call comes
		// first; with no fragment attached it throws NullPointerException.
		mTipsSearchFragment.makeTipIds();

		String tipTypeIds = mTipsSearchFragment.getTipTypeIds();
		// The URL takes the URL-encoded keyword, the fragment's tip type ids and the constant 1.
		String url = String.format(HttpURL.URL_TIP_SUGGESTION, CommonUtils.encodeParam(keyword), tipTypeIds,1);
		Logger.showLogD("TAG", "TIP_url:" + url);
		HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.GET,
				null,
				new HttpMethodParams(HttpMethod.Suggest_TIP, TAG));
    }

    @Override
    public String getDisplayField(String value) {
        return value;
    }

    /**
     * Every tip reports id 1, so the id does not tell entries apart.
     */
    @Override
    public long getIdField(String value) {
        return 1;
    }

	@Override
	public String getHintText() {
		return this.getResources().getString(R.string.tip_search_tentip);
	}

	/**
	 * Only responses tagged with this class's TAG, successful and for Suggest_TIP update the list;
	 * anything else leaves the current suggestions unchanged.
	 */
	@Override
	public void onDataUpdated(HttpDataResult httpDataResult) {
		if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
			return;
		}
		if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
			HttpMethod methodName = httpDataResult.getMethodParams().getMethodName();
			if (methodName == HttpMethod.Suggest_TIP) {
				ResponseTipSuggestions response = (ResponseTipSuggestions) httpDataResult.getData();
				setSuggestionList(response.getItems());
			}
		}
	}

	/**
	 * Returns null until setmTipsSearchFragment has been called.
	 */
	public TipsSearchFragment getmTipsSearchFragment() {
		return mTipsSearchFragment;
	}

	public void setmTipsSearchFragment(TipsSearchFragment mTipsSearchFragment) {
		this.mTipsSearchFragment = mTipsSearchFragment;
	}
}
