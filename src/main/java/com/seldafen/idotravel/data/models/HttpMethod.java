/*
 * Names each backend operation the app can request, one constant per call kind. A constant travels
 * inside HttpMethodParams and comes back in HttpDataResult, so a listener can tell which request a
 * result answers. Java serializes enum constants by name, so renaming one breaks previously
 * serialized values, while reordering changes only ordinal().
 */
package com.seldafen.idotravel.data.models;

import java.io.Serializable;

public enum HttpMethod implements Serializable {
    GET_TOUR_BY_ID,
    GET_SIMPLE_TOUR_BY_ID,
    FILTER_TOUR,
    FILTER_REGISTERED_TOUR,
    Recommended_Tour,
    Validate_Facebook_User,
    Validate_Manual_User,
    RegisterManual,
    RegisterViaFacebook,
    UploadAvatarPhoto,
    FILTER_PLACE,
    GET_COMMENT_LIST,
    GET_SUB_COMMENT_LIST,
    GET_COMMENT_BY_ID,
    Get_Attraction_By_Id,
    Get_Attraction_Rating,
    GET_COUNTRY,
    FILTER_TRAVEL_AGENT,
    Attraction_Add_Comment,
    Attraction_Add_Sub_Comment,
    VALIDATE_PROMOTION_CODE,
    GET_TOURS_BY_TRAVEL_AGENT_ID,
    GET_BANK_INFO,
    GET_AGENT_DETAIL_BY_ID,
    FORGOT_PASS,
    REGISTER_TOUR,
    FILTER_EVENT,
    GET_EVENT_BY_ID,
    GET_ITINERARY_BY_TOUR_ID,
    GET_REGISTERED_TOUR_BY_ID,
    Attraction_Add_New,
    GET_REGISTERED_TOUR,
    UPDATE_PROFILE,
    Suggest_Attractions,
    CREATE_COMMENT ,
    LIKE_UNLIKE_OBJECT ,
    CANCEL_TOUR,
    REGISTERED_TOUR_DETAILS,
    GET_TOUR_JOINED_BY_MEMBER_ID,
    GET_MEMBER_PROFILE_BY_ID,
    ADD_CREDIT_CARD,
    ADD_SUPPORT,
    FIND_REGISTERED_TOUR_BY_MEMBER,
    FILTER_TRAVEL_AGENT_BY_MEMBER,
    REGISTERED_TOUR_GET_RATING_COMMENT,
    CURRENCY_COUNTRY,
    CURRENCY_CONVERTER,
    UPDATE_REGISTERED_TOUR,
    GET_LIST_TIP,
    DISCOUNT,
    DISCOUNT_EXCHANGE,
    DISCOUNT_GIFT_CHANGE,
    LOGOUT,
    GET_TIP_DETAIL,
    GET_COMPANY_INFO,
    GET_COMPANY_INFO_BY_CURRENCY_ID,
    GET_SETTING_OPTIONS,
    UPDATE_SETTING_OPTIONS,
    FILTER_TOUR_BY_NAME,
    Suggest_TIP,
    DISCOUNT_CURRENT_POINTS,
    GET_EVENT_RECOMMENDED,
    GET_NOTIFICATION_LIST,
    GET_REPORT_REASON,
    ADD_REASON,
    UPDATE_NOTIFICATION_IS_READ,
    GET_TIP_RECOMMENDED_LIST,
    GET_PLACE_RECOMMENDED_LIST,
    SHARE_AN_OBJECT,
    STATISTIC_AN_OBJECT,
    COUNT_NOTIFICATION_UNREAD,
    UPDATE_TOKEN_ID,
    /**
     * A separate constant from GET_SIMPLE_TOUR_BY_ID, so code that switches on one does not match
     * the other.
     */
    GET_TOUR_BY_ID_SIMPLE,
    VOUCHER_LIST,
    EXCHANGE_LIST,
    EXCHANGE_BUY_VOUCHER,
    GET_LIST_BANK_INFO_ATM,
    GET_LIST_BANK_INFO_VISA,
    GET_QUERY_ORDER,
    GET_PAYMENT_METHOD
}
