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
import com.seldafen.idotravel.gui.models.Event4Reviews;
import com.seldafen.idotravel.gui.models.ResponseFilterEvent;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;

/**
 * Event-name search box. It looks up events through the filter endpoint and shows each one by
 * name, keyed by its event id.
 */
public class AutoSuggestionEventName extends BaseAutoSuggestion<Event4Reviews> {

    private static final String TAG = "AutoSuggestionEventName";

    public AutoSuggestionEventName(Context context) {
        super(context);
    }

    public AutoSuggestionEventName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSuggestionEventName(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void callFilterAPI(String input) {
        // Only the typed text varies. The remaining format arguments are fixed for every lookup.
        String filterKey = String.format(HttpURL.URL_EVENT_FILTER, CommonUtils.encodeParam(input), "", "", 1, 0);
        Logger.showLogI(TAG, "callFilterAPI " + filterKey);
        HttpDataHelper.getInstance().executeAppFormData(false, filterKey,
                HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.FILTER_EVENT, TAG));
    }

    @Override
    public String getDisplayField(Event4Reviews event) {
        return event.getName();
    }

    @Override
    public long getIdField(Event4Reviews event) {
        return event.getEventId();
    }

    @Override
    public String getHintText() {
        return getResources().getString(R.string.event_search_hint_text);
    }

    /**
     * Only successful FILTER_EVENT results tagged for this class replace the suggestions. Anything
     * else leaves the current list in place. The cast assumes FILTER_EVENT data is a
     * ResponseFilterEvent.
     */
    @Override
    public void onDataUpdated(HttpDataResult result) {
        // check tag for current screen
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            if (result.getMethodParams().getMethodName() == HttpMethod.FILTER_EVENT) {
                ResponseFilterEvent resp = (ResponseFilterEvent) result.getData();
                setSuggestionList(resp.getItems());
            }
        }
    }
}
