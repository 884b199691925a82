/*
 * Turns the raw body of a finished HTTP call into a model object chosen by which API method was
 * called. The base class calls parseBodyData with the body text and the request's method
 * parameters, and whatever it returns is handed on as the result. Most methods map to one Gson
 * model class, and several methods share a class. UploadAvatarPhoto instead writes the returned
 * photo URL into the application's current member info. DISCOUNT_CURRENT_POINTS reads a single
 * field with org.json.
 */
package com.seldafen.idotravel.data;

import com.google.gson.Gson;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.models.AgentDetailInfo;
import com.seldafen.idotravel.gui.models.AttractionDetail;
import com.seldafen.idotravel.gui.models.CommentInfo;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.gui.models.CurrencyConverter;
import com.seldafen.idotravel.gui.models.EventDetailInfo;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.gui.models.QueryOrderInfo;
import com.seldafen.idotravel.gui.models.RegisterdTour;
import com.seldafen.idotravel.gui.models.ResponseAttractionSuggestions;
import com.seldafen.idotravel.gui.models.ResponseBankInfo;
import com.seldafen.idotravel.gui.models.ResponseBodySignUp;
import com.seldafen.idotravel.gui.models.ResponseDiscount;
import com.seldafen.idotravel.gui.models.ResponseDiscountExchange;
import com.seldafen.idotravel.gui.models.ResponseFilterEvent;
import com.seldafen.idotravel.gui.models.ResponseFilterPlace;
import com.seldafen.idotravel.gui.models.ResponseFilterTour;
import com.seldafen.idotravel.gui.models.ResponseFilterTravelAgent;
import com.seldafen.idotravel.gui.models.ResponseGetCampaignList;
import com.seldafen.idotravel.gui.models.ResponseGetCommentList;
import com.seldafen.idotravel.gui.models.ResponseGetCountry;
import com.seldafen.idotravel.gui.models.ResponseGetCurrencyCountry;
import com.seldafen.idotravel.gui.models.ResponseGetItineraryByTourId;
import com.seldafen.idotravel.gui.models.ResponseGetListBankInfo;
import com.seldafen.idotravel.gui.models.ResponseGetListSettingOption;
import com.seldafen.idotravel.gui.models.ResponseGetNotificationList;
import com.seldafen.idotravel.gui.models.ResponseGetVoucherList;
import com.seldafen.idotravel.gui.models.ResponseGiftExchange;
import com.seldafen.idotravel.gui.models.ResponseRegisteredTour;
import com.seldafen.idotravel.gui.models.ResponseReportReason;
import com.seldafen.idotravel.gui.models.ResponseStatisticObject;
import com.seldafen.idotravel.gui.models.ResponseTipList;
import com.seldafen.idotravel.gui.models.ResponseTipSuggestions;
import com.seldafen.idotravel.gui.models.TipDetail;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationResuilt;
import com.seldafen.idotravel.gui.models.VoucherInfo;
import com.seldafen.idotravel.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataParser extends BaseHttpDataParser {

	public static final String TAG = "HttpDataParser";

	/**
	 * Default constructor.
	 */
	public HttpDataParser() {
	}

	/**
	 * Picks the target type from the request's HttpMethod. Callers must cast the returned Object
	 * to the class used for that method. Malformed JSON makes Gson throw an unchecked exception,
	 * and this method does not catch it.
	 */
	@Override
	protected Object parseBodyData(String responseBody, HttpMethodParams methodParams) {
		// Logs the whole raw body at debug level before any parsing.
		Logger.showLogD(TAG, "Body data: " + responseBody);

		// Defaults to the raw body string, so a method with no case below, and UploadAvatarPhoto,
		// returns the text unchanged.
		Object data = responseBody;
		// Switching on a null enum throws NullPointerException, so the method name must be set.
		HttpMethod method = methodParams.getMethodName();
		Gson gson = new Gson();
		switch (method) {
			case REGISTER_TOUR:
				data = gson.fromJson(responseBody, TourRegistrationResuilt.class);
				break;
			case GET_TOURS_BY_TRAVEL_AGENT_ID:
			// All these tour listing and filter calls share the ResponseFilterTour shape.
			// GET_TOUR_JOINED_BY_MEMBER_ID, further down, uses the same class.
			case Recommended_Tour:
			case FILTER_TOUR:
			case FILTER_TOUR_BY_NAME:
			case FIND_REGISTERED_TOUR_BY_MEMBER:
			case FILTER_REGISTERED_TOUR:
				data = gson.fromJson(responseBody, ResponseFilterTour.class);
				break;
			case RegisterViaFacebook:
			case Validate_Facebook_User:
			case Validate_Manual_User:
			case RegisterManual:
				data = gson.fromJson(responseBody, ResponseBodySignUp.class);
				break;

			case GET_TOUR_BY_ID:
			case GET_SIMPLE_TOUR_BY_ID:
				data = gson.fromJson(responseBody, TourDetailInfo.class);
				break;
			case UploadAvatarPhoto:
				// The parsed URL is stored as a side effect and not assigned to data, so the
				// caller gets the raw body string.
				parseAvatarPhoto(responseBody);
				break;
			case VALIDATE_PROMOTION_CODE:
				data = gson.fromJson(responseBody, VoucherInfo.class);
				break;
			case GET_BANK_INFO:
				data = gson.fromJson(responseBody, ResponseBankInfo.class);
				break;
			case GET_AGENT_DETAIL_BY_ID:
				data = gson.fromJson(responseBody, AgentDetailInfo.class);
				break;
			case GET_COUNTRY:
				data = gson.fromJson(responseBody, ResponseGetCountry.class);
				break;
			case Get_Attraction_By_Id:
			// A rating request is parsed into the same AttractionDetail as a full attraction
			// fetch.
			case Get_Attraction_Rating:
				data = gson.fromJson(responseBody, AttractionDetail.class);
				break;
			case GET_PLACE_RECOMMENDED_LIST:
			case FILTER_PLACE:
				data = gson.fromJson(responseBody, ResponseFilterPlace.class);
				break;
			case GET_COMMENT_LIST:
			case GET_SUB_COMMENT_LIST:
				data = gson.fromJson(responseBody, ResponseGetCommentList.class);
				break;
			case FILTER_TRAVEL_AGENT_BY_MEMBER:
			case FILTER_TRAVEL_AGENT:
				data = gson.fromJson(responseBody, ResponseFilterTravelAgent.class);
				break;
			case GET_ITINERARY_BY_TOUR_ID:
				data = gson.fromJson(responseBody, ResponseGetItineraryByTourId.class);
				break;
			case GET_EVENT_RECOMMENDED:
			case FILTER_EVENT:
				data = gson.fromJson(responseBody, ResponseFilterEvent.class);
				break;
			case GET_EVENT_BY_ID:
				data = gson.fromJson(responseBody, EventDetailInfo.class);
				break;
			case GET_REGISTERED_TOUR_BY_ID:
				data = gson.fromJson(responseBody, TourRegistrationInfo.class);
				break;
			case GET_REGISTERED_TOUR:
				data = gson.fromJson(responseBody, ResponseRegisteredTour.class);
				break;
			case Suggest_Attractions:
				data = gson.fromJson(responseBody, ResponseAttractionSuggestions.class);
				break;
			case REGISTERED_TOUR_DETAILS:
			case REGISTERED_TOUR_GET_RATING_COMMENT:
				data = gson.fromJson(responseBody, RegisterdTour.class);
				break;
			case GET_TOUR_JOINED_BY_MEMBER_ID:
				data = gson.fromJson(responseBody, ResponseFilterTour.class);
				break;
			case DISCOUNT_EXCHANGE:
				data = gson.fromJson(responseBody, ResponseDiscountExchange.class);
				break;
			case DISCOUNT:
				data = gson.fromJson(responseBody, ResponseDiscount.class);
				break;
			case DISCOUNT_GIFT_CHANGE:
				data = gson.fromJson(responseBody, ResponseGiftExchange.class);
				break;
			case GET_MEMBER_PROFILE_BY_ID:
				data = gson.fromJson(responseBody, MemberInfo.class);
				break;
			case GET_COMMENT_BY_ID:
				data = gson.fromJson(responseBody, CommentInfo.class);
				break;
			case CANCEL_TOUR:
				// Cancelling returns the updated registration in the same TourRegistrationInfo
				// shape as GET_REGISTERED_TOUR_BY_ID.
				data = gson.fromJson(responseBody, TourRegistrationInfo.class);
				break;
			case CURRENCY_COUNTRY:
				data = gson.fromJson(responseBody, ResponseGetCurrencyCountry.class);
				break;
			case CURRENCY_CONVERTER:
				data = gson.fromJson(responseBody, CurrencyConverter.class);
				break;
			case GET_LIST_TIP:
			case GET_TIP_RECOMMENDED_LIST:
				data = gson.fromJson(responseBody, ResponseTipList.class);
				break;
			case GET_TIP_DETAIL:
				data = gson.fromJson(responseBody, TipDetail.class);
				break;
			case GET_COMPANY_INFO:
				data = gson.fromJson(responseBody, CompanyInfo.class);
				break;
			case GET_COMPANY_INFO_BY_CURRENCY_ID:
				data = gson.fromJson(responseBody, CompanyInfo.class);
				break;
			case Suggest_TIP:
				data = gson.fromJson(responseBody, ResponseTipSuggestions.class);
				break;
			case GET_SETTING_OPTIONS:
				data = gson.fromJson(responseBody, ResponseGetListSettingOption.class);
				break;
			case GET_REPORT_REASON:
				data = gson.fromJson(responseBody, ResponseReportReason.class);
				break;
			case DISCOUNT_CURRENT_POINTS:
				try {
					// JSONObject.get returns whatever JSON type "Points" holds, such as an Integer
					// or a String. It throws JSONException if the key is missing or the body is
					// not a JSON object.
					data = new JSONObject(responseBody).get("Points");
					// The break sits inside the try, so it is reached only when the points were
					// read.
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When the points cannot be read, falls through to the notification list parser.
			case GET_NOTIFICATION_LIST:
				data = gson.fromJson(responseBody, ResponseGetNotificationList.class);
				break;

			case STATISTIC_AN_OBJECT:
				data = gson.fromJson(responseBody, ResponseStatisticObject.class);
				break;
			case UPDATE_PROFILE:
				// The update response is read as a full MemberInfo, the same as a profile fetch.
				data = gson.fromJson(responseBody, MemberInfo.class);
				break;
			case GET_TOUR_BY_ID_SIMPLE:
				data = gson.fromJson(responseBody, TourDetailInfo.class);
				break;
			case VOUCHER_LIST:
				data = gson.fromJson(responseBody, ResponseGetVoucherList.class);
				break;
			case EXCHANGE_LIST:
				data = gson.fromJson(responseBody, ResponseGetCampaignList.class);
				break;
			case GET_LIST_BANK_INFO_ATM:
				data = gson.fromJson(responseBody, ResponseGetListBankInfo.class);
				break;
			case GET_LIST_BANK_INFO_VISA:
				// ATM and Visa bank lists share one response class.
				data = gson.fromJson(responseBody, ResponseGetListBankInfo.class);
				break;
			case GET_QUERY_ORDER:
				data = gson.fromJson(responseBody, QueryOrderInfo.class);
				break;
		}
		// Either the parsed model, the "Points" value, or the unparsed body string.
		return data;
	}

	/**
	 * optString returns an empty string when "PhotoUrl" is absent, so the member's photo URL is
	 * then set to "". Any exception, including an invalid JSON body, is caught. In that case the
	 * member info is not updated.
	 */
	private void parseAvatarPhoto(String responseBody) {
		String photoURL = "";
		JSONObject json;
		try {
			json = new JSONObject(responseBody);
			photoURL = json.optString("PhotoUrl");
			MainApplication.getMainApplication().getMemberInfo().setPhotoUrl(photoURL);
			Logger.showLogD("TAG", "PhotoURL: " + photoURL);
		} catch (Exception e) {
		}
	}
}
