package com.seldafen.idotravel.gui.models.params;

import com.seldafen.idotravel.data.HttpURL;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

/**
 * Filter of the tour lists and the tour search. The search screens pass the name and the codes
 * through CommonUtils.encodeParam before setting them, so they go into the URL as set; the
 * depart date is encoded here. An unset value is sent empty, which the server reads as "no
 * filter".
 */
public class FilterTourParams {
    private String mName;
    private Boolean mIsDomestic;
    private String mDepartDate;
    private Float mPriceFrom;
    private Float mPriceTo;
    private String mStateCode;
    private String mCountryCode;
    private String mArrivalStateCode;
    private String mArrivalCountryCode;
    private int mPageNumber;
    private long mMaxId;

    /**
     * Fills HttpURL.URL_FILTER_TOUR; TravelAgentId is never filtered from here.
     */
    public String generateUrl(boolean isHotDeal) {
        return fill(HttpURL.URL_FILTER_TOUR, isHotDeal);
    }

    /**
     * Passes the values in the order of the URL_FILTER_* placeholders. A template with fewer
     * placeholders leaves the last values unused, as String.format ignores extra arguments.
     */
    String fill(String template, boolean isHotDeal) {
        return String.format(template, text(mName), text(mIsDomestic), "", encode(mDepartDate),
                price(mPriceFrom), price(mPriceTo), text(mStateCode), text(mCountryCode),
                text(mArrivalStateCode), text(mArrivalCountryCode), mPageNumber, mMaxId, isHotDeal);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plain digits, e.g. 50000000 rather than Float's "5.0E7".
     */
    private static String price(Float value) {
        return value == null ? "" : new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
    }

    public void setName(String name) {
        mName = name;
    }

    public void setIsDomestic(boolean isDomestic) {
        mIsDomestic = isDomestic;
    }

    public void setDepartDate(String departDate) {
        mDepartDate = departDate;
    }

    public void setPriceFrom(Float priceFrom) {
        mPriceFrom = priceFrom;
    }

    public void setPriceTo(Float priceTo) {
        mPriceTo = priceTo;
    }

    public void setStateCode(String stateCode) {
        mStateCode = stateCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setArrivalStateCode(String arrivalStateCode) {
        mArrivalStateCode = arrivalStateCode;
    }

    public void setArrivalCountryCode(String arrivalCountryCode) {
        mArrivalCountryCode = arrivalCountryCode;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public void setMaxId(long maxId) {
        mMaxId = maxId;
    }
}
