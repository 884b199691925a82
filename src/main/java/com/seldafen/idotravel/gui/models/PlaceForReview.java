/*
 * Models one place row of a review list. Gson fills it from JSON, and since every field has a
 * setter, code can also build one by hand from other data without going through JSON. Fields that
 * are never set stay at 0, 0.0 or null.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * Place list item. The setters also serve the conversion from an itinerary attraction.
 */
public class PlaceForReview {
    /**
     * AttractionId is a long while AttractionTypeId is an int; keep those widths when copying ids
     * in from other models.
     */
    @SerializedName("AttractionId")
    private long mAttractionId;
    @SerializedName("AttractionTypeId")
    private int mAttractionTypeId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("PhotoUrl")
    private String mPhotoUrl;
    /**
     * A float, so an average such as 3.5 keeps its fraction, unlike the int comment and view
     * counts.
     */
    @SerializedName("RatingCount")
    private float mRatingCount;
    @SerializedName("CommentCount")
    private int mCommentCount;
    @SerializedName("ViewCount")
    private int mViewCount;

    public long getAttractionId() {
        return mAttractionId;
    }

    public void setAttractionId(long attractionId) {
        mAttractionId = attractionId;
    }

    public int getAttractionTypeId() {
        return mAttractionTypeId;
    }

    public void setAttractionTypeId(int attractionTypeId) {
        mAttractionTypeId = attractionTypeId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public float getRatingCount() {
        return mRatingCount;
    }

    public void setRatingCount(float ratingCount) {
        mRatingCount = ratingCount;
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
}
