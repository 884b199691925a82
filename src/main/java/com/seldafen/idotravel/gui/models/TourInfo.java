/*
 * Models one tour departure in a list as Gson parses it, pairing the tour id with the id of its
 * departure schedule. Price, discount price and the currency object sit side by side for display,
 * and nothing here compares or computes them. Only the rating, like, comment and view counts have
 * setters, so those are the values a screen can change locally while the rest stays as the server
 * sent it.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tour list item; ids and counts as in TourDetailInfo. TourRegistrationInfos holds the viewer's
 * bookings of this departure and only comes with the registered-tours list.
 */
public class TourInfo {
    /**
     * TourId and TourDepartureScheduleId are separate fields. Check which one a receiving call
     * needs rather than treating them as interchangeable.
     */
    @SerializedName("TourId")
    private long mTourId;
    @SerializedName("TourDepartureScheduleId")
    private long mTourDepartureScheduleId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("PhotoUrl")
    private String mPhotoUrl;
    @SerializedName("DepartureDate")
    private String mDepartureDate;
    @SerializedName("DepartureName")
    private String mDepartureName;
    @SerializedName("RatingCount")
    private float mRatingCount;
    @SerializedName("NumberOfFreeSeat")
    private int mNumberOfFreeSeat;
    /**
     * Both prices are ints, read alongside mCurrency. Nothing here checks that the discount is
     * lower, and an absent DiscountPrice also reads as 0.
     */
    @SerializedName("Price")
    private int mPrice;
    @SerializedName("DiscountPrice")
    private int mDiscountPrice;
    /**
     * Null when the JSON has no Currency object; check it before formatting a price with it.
     */
    @SerializedName("Currency")
    private CurrencyInfo mCurrency;
    @SerializedName("LikeCount")
    private int mLikeCount;
    @SerializedName("CommentCount")
    private int mCommentCount;
    @SerializedName("ViewCount")
    private int mViewCount;
    @SerializedName("Status")
    private Status mStatus;
    /**
     * Reads false when the key is absent, the same as an explicit false.
     */
    @SerializedName("IsRegistered")
    private boolean mIsRegistered;
    /**
     * Null, rather than an empty list, for replies without this key, so test for null before
     * looping.
     */
    @SerializedName("TourRegistrationInfos")
    private List<TourRegistrationInfo> mTourRegistrationInfos;

    public long getTourId() {
        return mTourId;
    }

    public long getTourDepartureScheduleId() {
        return mTourDepartureScheduleId;
    }

    public String getName() {
        return mName;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public String getDepartureDate() {
        return mDepartureDate;
    }

    public String getDepartureName() {
        return mDepartureName;
    }

    public float getRatingCount() {
        return mRatingCount;
    }

    public void setRatingCount(float ratingCount) {
        mRatingCount = ratingCount;
    }

    public int getNumberOfFreeSeat() {
        return mNumberOfFreeSeat;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getDiscountPrice() {
        return mDiscountPrice;
    }

    public CurrencyInfo getCurrency() {
        return mCurrency;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public void setViewCount(int viewCount) {
        mViewCount = viewCount;
    }

    public Status getStatus() {
        return mStatus;
    }

    public boolean isRegistered() {
        return mIsRegistered;
    }

    public List<TourRegistrationInfo> getTourRegistrationInfos() {
        return mTourRegistrationInfos;
    }
}
