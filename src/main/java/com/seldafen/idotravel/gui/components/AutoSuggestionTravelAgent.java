/*
 * Suggests travel agents as the user types, from one of two search endpoints chosen by the
 * isByMember flag. callFilterAPI sends a GET request through the shared HttpDataHelper, tagged
 * with this class name and the endpoint's HttpMethod. onDataUpdated accepts results for either
 * method under that tag and passes their items to setSuggestionList. init gives the field a "next"
 * IME action and a right arrow icon, which flips between up and down as the suggestion list
 * expands and collapses.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.models.ResponseFilterTravelAgent;
import com.seldafen.idotravel.gui.models.TravelAgentInfos;

public class AutoSuggestionTravelAgent extends BaseAutoSuggestion<TravelAgentInfos> {

    private static final String TAG = AutoSuggestionTravelAgent.class.getSimpleName();
    /**
     * Decides which endpoint callFilterAPI uses. It is read per request, so set it before the user
     * types.
     */
    private boolean isByMember = false;

    public AutoSuggestionTravelAgent(Context context) {
        super(context);
        init();
    }

    public AutoSuggestionTravelAgent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoSuggestionTravelAgent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this after super, because it uses the inherited mEdInput and
     * mIvRightIcon, which the base constructor must already have created.
     */
    private void init() {
        mEdInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mIvRightIcon.setVisibility(VISIBLE);
        mIvRightIcon.setImageResource(R.drawable.ic_arrow_down);
        // The base class calls this listener with the list's expanded state, and the arrow is
        // swapped to match.
        mOnRightIconChangeListener = new OnRightIconChangeListener() {
            @Override
            public void onRightIconChange(boolean isExpandedList) {
                mIvRightIcon.setImageResource(isExpandedList ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
            }
        };
    }

    @Override
    public void callFilterAPI(String value) {
        // Unlike the tour search, empty text is not filtered out here, so it still sends a request
        // with an empty term. Both URL templates take a second argument, which is filled with an
        // empty string.
        if(isByMember){
            String url = String.format(HttpURL.URL_FILTER_TRAVEL_AGENT_BY_MEMBER, Uri.encode(value), "");
            HttpDataHelper.getInstance().executeAppFormData(false,
                    url, HttpRequestType.GET, null,
                    new HttpMethodParams(HttpMethod.FILTER_TRAVEL_AGENT_BY_MEMBER, TAG));
        }else{
            String url = String.format(HttpURL.URL_FILTER_TRAVEL_AGENT, Uri.encode(value), "");
            HttpDataHelper.getInstance().executeAppFormData(false,
                    url, HttpRequestType.GET, null,
                    new HttpMethodParams(HttpMethod.FILTER_TRAVEL_AGENT, TAG));
        }

    }

    @Override
    public String getDisplayField(TravelAgentInfos item) {
        return item.getName();
    }

    @Override
    public long getIdField(TravelAgentInfos item) {
        return item.getTravelAgentId();
    }

    @Override
    public String getHintText() {
        return getResources().getString(R.string.tour_program_search_travel_agent_name);
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {

        // Results whose tag is not this class's simple name belong to other receivers and are
        // ignored.
        if (!TAG.equals(result.getMethodParams().getTag())) return;

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            HttpMethod methodName = result.getMethodParams().getMethodName();
            // Both endpoints return a ResponseFilterTravelAgent, so one cast serves both methods.
            if (methodName == HttpMethod.FILTER_TRAVEL_AGENT
                    || methodName == HttpMethod.FILTER_TRAVEL_AGENT_BY_MEMBER) {
                ResponseFilterTravelAgent responses = (ResponseFilterTravelAgent) result.getData();
                setSuggestionList(responses.getItems());
            }
        }
    }

    public boolean isByMember() {
        return isByMember;
    }

    public void setIsByMember(boolean isByMember) {
        this.isByMember = isByMember;
    }
}
