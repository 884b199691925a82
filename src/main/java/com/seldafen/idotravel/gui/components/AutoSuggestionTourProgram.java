/*
 * Suggests tour programs as the user types. callFilterAPI turns the typed text and the hot-deal
 * flag into a GET request and hands it to the shared HttpDataHelper. The answer arrives later
 * through onDataUpdated, which keeps only results tagged for this class and for
 * FILTER_TOUR_BY_NAME, then passes their items to setSuggestionList. getDisplayField and
 * getIdField tell the base class which text to show and which id to report for each TourInfo.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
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

public class AutoSuggestionTourProgram extends BaseAutoSuggestion<TourInfo> {

    /**
     * Sent with every request and compared on every result, so results tagged for other receivers
     * are dropped.
     */
    private static final String TAG = AutoSuggestionTourProgram.class.getSimpleName();

    /**
     * Defaults to false. It is read only when a request is built, so changing it does not refresh
     * suggestions already shown.
     */
    private boolean isHotDeal;

    public AutoSuggestionTourProgram(Context context) {
        super(context);
    }

    public AutoSuggestionTourProgram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSuggestionTourProgram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setIsHotDeal(boolean isHotDeal){
        this.isHotDeal = isHotDeal;
    }

    @Override
    public void callFilterAPI(String value) {
        // Null or empty text sends no request, and the current suggestions stay as they are.
        if (!TextUtils.isEmpty(value)) {
            // The text is URI-encoded before it goes into the URL template, so "Ha Long" is sent
            // as "Ha%20Long". The flag becomes the literal "true" or "false".
            String url = String.format(HttpURL.URL_FILTER_TOUR_BY_NAME, Uri.encode(value), String.valueOf(isHotDeal));
            HttpDataHelper.getInstance().executeAppFormData(false,
                    url, HttpRequestType.GET, null,
                    new HttpMethodParams(HttpMethod.FILTER_TOUR_BY_NAME, TAG));
        }
    }

    @Override
    public String getDisplayField(TourInfo item) {
        return item.getName();
    }

    @Override
    public long getIdField(TourInfo item) {
        return item.getTourId();
    }

    @Override
    public String getHintText() {
        return getContext().getString(R.string.tour_program_search_auto_suggestion_hint_text);
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        if (!TAG.equals(result.getMethodParams().getTag())) return;

        // Failed results change nothing, and the old suggestions remain.
        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            if (result.getMethodParams().getMethodName() == HttpMethod.FILTER_TOUR_BY_NAME) {
                // The cast relies on FILTER_TOUR_BY_NAME results carrying a ResponseFilterTour.
                ResponseFilterTour responses = (ResponseFilterTour) result.getData();
                setSuggestionList(responses.getItems());
            }
        }
    }
}
