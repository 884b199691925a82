/*
 * Holds the backend's base address and the endpoint templates for the REST calls the app makes.
 * SERVER is fixed once, when the class is first loaded, by passing the production base through
 * toLocal. Each template then prepends that value, so every endpoint follows the same host.
 * Templates hold String.format placeholders (%s and %d) that callers fill in the order they
 * appear, and a few carry fixed query values. The class only holds strings; formatting and sending
 * are left to its callers.
 */
package com.seldafen.idotravel.data;

import android.text.TextUtils;

public class HttpURL {
    static final String SERVER_DEVELOP = "http://203.0.113.10:8201";
    static final String SERVER_PRODUCTION = "https://api.tours.example";
    /**
     * TextUtils.equals compares two identical literals, so SERVER always resolves to
     * SERVER_PRODUCTION and SERVER_DEVELOP is never selected. toLocal swaps it for the
     * idotravel.server system property when that is set.
     */
    public final static String SERVER =  toLocal(TextUtils.equals("release", "release")?SERVER_PRODUCTION: SERVER_DEVELOP);

    /**
     * Returns url with its scheme and host replaced by the system property idotravel.server (a
     * local stand-in server such as http://127.0.0.1:8080) when it is set, else url unchanged.
     */
    public static String toLocal(String url) {
        // The property is read on each call, but SERVER and every URL_ constant are computed
        // during class initialization. Setting idotravel.server after HttpURL is first touched
        // therefore changes none of them.
        String server = System.getProperty("idotravel.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Takes thirteen arguments in order, Name through IsHotDeal, and too few makes String.format
     * throw MissingFormatArgumentException. String.format does no URL encoding, so a Name with
     * spaces or & must be encoded first or it breaks the query string.
     */
    public static final String URL_FILTER_TOUR = SERVER + "/api/v1/tours/filter?Name=%s&IsDomestic=%s&TravelAgentId=%s&DepartDate=%s&PriceFrom=%s&PriceTo=%s&StateCode=%s&CountryCode=%s&ArrivalStateCode=%s&ArrivalCountryCode=%s&PageNumber=%s&MaxId=%s&IsHotDeal=%s";
    public static final String URL_GET_TOUR_BY_ID = SERVER + "/api/v1/tours/%s";
    public static final String URL_GET_TOUR_SIMPLE_BY_ID = SERVER + "/api/v1/tours/%s/simple";
    /**
     * Same path as URL_GET_TOUR_SIMPLE_BY_ID; both format to identical URLs.
     */
    public static final String URL_GET_TOUR_BY_ID_SIMPLE = SERVER + "/api/v1/tours/%s/simple";
    /**
     * Only Name and IsHotDeal vary. Page 1, page size 10 and MaxId 0 are fixed in the template, so
     * this template cannot ask for later pages.
     */
    public static final String URL_FILTER_TOUR_BY_NAME = SERVER + "/api/v1/tours/filterbyname?Name=%s&PageNumber=1&PageSize=10&MaxId=0&IsHotDeal=%s";
    /**
     * %d slots need integer arguments such as int, long or Integer; a String there makes
     * String.format throw IllegalFormatConversionException. The same holds for every %d template
     * below.
     */
    public static final String URL_GET_COMMENT_LIST = SERVER + "/api/v1/comments/%s?parentId=%d&pageNumber=%d";
    public static final String URL_CREATE_COMMENT = SERVER + "/api/v1/comments/%s/comment";
    /**
     * One %s for the object kind, then two integer slots.
     */
    public static final String URL_LIKE_UNLIKE_OBJECT = SERVER + "/api/v1/likes/%s/%d/%d/like";
    public static final String URL_GET_COMMENT_BY_ID = SERVER + "/api/v1/comments/%d/detail";
    public static final String URL_GET_RECOMMENDED_TOUR = SERVER + "/api/v1/tours/recommended?PageNumber=%s&MaxId=%s&IsHotDeal=%s";
    public static final String URL_Validate_Manual_User = SERVER + "/api/v1/members/manuallogin";
    public static final String URL_Validate_Facebook_User = SERVER + "/api/v1/members/fblogin";
    public static final String URL_RegisterManual = SERVER + "/api/v1/members/manualmember";
    public static final String URL_RegisterViaFacebook = SERVER + "/api/v1/members/fbmember";
    public static final String URL_Upload_avatar_photo = SERVER + "/api/v1/members/avatarupload";
    public static final String URL_FORGOT_PASS = SERVER + "/api/v1/members/passwordforgot";
    public static final String URL_VALIDATE_PROMOTION_CODE = SERVER + "/api/v1/vouchers/validate?PromotionCode=%s";
    public static final String URL_GET_COUNTRY = SERVER + "/api/v1/countries/getall";
    public static final String URL_GET_TOURS_BY_AGENT_ID = SERVER + "/api/v1/tours/filterbytravelagent?TravelAgentId=%s&IsOpening=%s&PageNumber=%d";
    public static final String URL_GET_AGENT_DETAIL_BY_ID = SERVER + "/api/v1/travelagents/%d";
    public static final String URL_GET_ITINERARY_BY_TOUR_ID = SERVER + "/api/v1/tours/%s/itinerary";
    public static final String URL_FILTER_PLACE = SERVER + "/api/v1/attractions/filter?Name=%s&AttractionType=%s&StateCode=%s&CountryCode=%s&PageNumber=%d&MaxId=%d";
    public static final String URL_Attraction_BY_ID = SERVER + "/api/v1/attractions/%d";
    public static final String URL_Attraction_Add_Comment = SERVER + "/api/v1/comments/attraction/comment";
    public static final String URL_Attraction_Add_Sub_Comment = SERVER + "/api/v1/comments/comment/comment";
    public static final String URL_Attraction_Add_New = SERVER + "/api/v1/attractions/add";
    public static final String URL_Suggest_Attractions = SERVER + "/api/v1/attractions/filterbyname?Name=%s&PageNumber=%d";
    public static final String URL_ATTRACTION_GET_RECOMMENDED_LIST = SERVER + "/api/v1/attractions/recommented?PageNumber=%s&MaxId=%s";
    public static final String URL_FILTER_TRAVEL_AGENT = SERVER + "/api/v1/travelagents/filter?Name=%s&PageNumber=%s";
    public static final String URL_EVENT_FILTER = SERVER + "/api/v1/events/filter?Name=%s&StateCode=%s&CountryCode=%s&PageNumber=%d&MaxId=%d";
    public static final String URL_EVENT_GET_BY_ID = SERVER + "/api/v1/events/%d";
    public static final String URL_EVENT_GET_RECOMMENDED = SERVER + "/api/v1/events/recommended?PageNumber=%s&MaxId=%s";
    /**
     * Query keys differ in case across templates (maxid here, MaxId elsewhere) and are sent
     * exactly as written.
     */
    public static final String URL_GET_REGISTERED_TOUR = SERVER + "/api/v1/tours/registered?PageNumber=%d&maxid=%d";
    /**
     * Takes eleven arguments, Name through PageNumber. MaxId= has no placeholder, so the formatted
     * URL ends with an empty MaxId.
     */
    public static final String URL_FILTER_REGISTERED_TOUR = SERVER + "/api/v1/tours/registered?Name=%s&IsDomestic=%s&TravelAgentId=%s&DepartDate=%s&PriceFrom=%s&PriceTo=%s&StateCode=%s&CountryCode=%s&ArrivalStateCode=%s&ArrivalCountryCode=%s&PageNumber=%s&MaxId=";
    public static final String URL_CANCEL_TOUR = SERVER + "/api/v1/tourregistrations/%d/cancel";
    public static final String URL_REGISTERED_TOUR_DETAILS = SERVER + "/api/v1/tours/%d/registered";
    public static final String URL_REGISTERED_TOUR_BY_ID = SERVER + "/api/v1/tourregistrations/%d";
    public static final String URL_REGISTER_TOUR = SERVER + "/api/v1/tourregistrations/register";
    public static final String URL_REGISTER_TOUR_WITHOUT_LOGIN = SERVER + "/api/v1/tourregistrations/register-without-login";
    public static final String URL_UPDATE_REGISTERED_TOUR = SERVER + "/api/v1/tourregistrations/update";
    public static final String URL_UPDATE_PROFILE = SERVER + "/api/v1/members/update/detail";
    public static final String URL_MEMBER_PROFILE_BY_ID = SERVER + "/api/v1/members/memberprofile/%s";
    public static final String URL_REGISTERED_TOUR_BY_MEMBER = SERVER + "/api/v1/tours/filterbymember?Name=%s&PageNumber=%s&MaxId=%s";
    public static final String URL_GET_TOUR_JOINED_BY_MEMBER = SERVER + "/api/v1/tours/%s/joined-by-memberId?PageNumber=%s&MaxId=%s";
    public static final String URL_FILTER_TRAVEL_AGENT_BY_MEMBER = SERVER + "/api/v1/travelagents/filterbymember?Name=%s&PageNumber=%s";
    public static final String URL_CURRENCY_COUNTRY = SERVER + "/api/v1/utilities/currency-list";
    public static final String URL_CURRENCY_CONVERTER = SERVER + "/api/v1/utilities/currency-exchange/%s/%s";
    public static final String URL_DISCOUNT_EXCHANGE = SERVER + "/api/v1/gifts/filter/members";
    public static final String URL_DISCOUNT = SERVER + "/api/v1/gifts/members?PageNumber=%d&maxid=%d";
    public static final String URL_DISCOUNT_GIFT_CHANGE = SERVER + "/api/v1/gifts/%d/type/%d/members";
    public static final String URL_DISCOUNT_CURRENT_POINTS = SERVER + "/api/v1/members/points";
    public static final String URL_ADD_CREDIT_CARD = SERVER + "/api/v1/payments/addcreditcard";
    public static final String URL_ADD_SUPPORT = SERVER + "/api/v1/supports/add";
    public static final String URL_GET_LIST_TIP = SERVER + "/api/v1/tips/filter?name=%s&tiptypeids=%s&statecode=%s&countrycode=%s&PageNumber=%d&MaxId=%d";
    public static final String URL_GET_TIP_DETAIL = SERVER + "/api/v1/tips/%d";
    public static final String URL_TIP_SUGGESTION = SERVER + "/api/v1/tips/Suggest?name=%s&TipTypeIds=%s&PageNumber=%d";
    public static final String URL_GET_RECOMMENDED_TIPS = SERVER + "/api/v1/tips/recommended?PageNumber=%s&MaxId=%s";
    public static final String URL_LOGOUT = SERVER + "/api/v1/members/logout";
    public static final String URL_GET_COMPANY_INFO = SERVER + "/api/v1/travelsmartinfo/companyinfo";
    public static final String URL_GET_COMPANY_INFO_BY_CURRENCY_ID = SERVER + "/api/v1/travelsmartinfo/%d/companyinfo";
    public static final String URL_GET_LIST_REASON = SERVER + "/api/v1/reports/listreasons";
    /**
     * %s then two integers, the same shape as URL_LIKE_UNLIKE_OBJECT.
     */
    public static final String URL_ADD_REASON = SERVER + "/api/v1/reports/%s/%d/%d/report";
    public static final String URL_GET_SETTING_OPTION = SERVER + "/api/v1/settings";
    /**
     * Same string as URL_GET_SETTING_OPTION, so the URL alone cannot tell a read from an update.
     */
    public static final String URL_UPDATE_SETTING_OPTION = SERVER + "/api/v1/settings";
    public static final String URL_GET_NOTIFICATION_LIST = SERVER + "/api/v1/notifications?PageNumber=%s&MaxId=%s";
    public static final String URL_UPDATE_NOTIFICATION_IS_READ = SERVER + "/api/v1/notifications/%s/isread";
    public static final String URL_COUNT_NOTIFICATION_UNREAD = SERVER + "/api/v1/notifications/count";
    public static final String URL_SHARE_AN_OBJECT = SERVER + "/api/v1/share/%s/%s";
    public static final String URL_STATISTIC_AN_OBJECT = SERVER + "/api/v1/statistics/%s/%s";
    public static final String URL_UPDATE_TOKEN_ID = SERVER + "/api/v1/members/updatedevicetoken";
    public static final String URL_GET_LIST_VOUCHER = SERVER + "/api/v1/vouchers/filter";
    public static final String URL_GET_LIST_EXCHANGE = SERVER + "/api/v1/vouchers/filtercampains";
    public static final String URL_BUY_VOUCHER_EXCHANGE = SERVER + "/api/v1/vouchers/exchange/%s";
    public static final String URL_GET_LIST_BANK_INFO_ATM = SERVER + "/api/v1/bankaccounts/get-bank";
    public static final String URL_GET_LIST_BANK_INFO_VISA = SERVER + "/api/v1/bankaccounts/get-bank-visa";
    /**
     * Only the first segment is filled in; the trailing 5 is part of the fixed path.
     */
    public static final String URL_CHECK_QUERY_ORDER_INFO = SERVER + "/api/v1/tourregistrations/query-order/%s/5";
    public static final String URL_GET_PAYMENT_METHOD = SERVER + "/api/v1/payments/payment-method";

}
