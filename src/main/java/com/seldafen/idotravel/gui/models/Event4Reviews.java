/*
 * Carries one event row of a review list, which Gson fills from the keys named in @SerializedName.
 * The id and the like, comment and rating counts have setters, so a row can be updated in place.
 * Name and photo stay exactly as parsed.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * Event list item.
 */
public class Event4Reviews {
    @SerializedName("EventId")
    private long mEventId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("PhotoUrl")
    private String mPhotoUrl;
    @SerializedName("LikeCount")
    private int mLikeCount;
    @SerializedName("CommentCount")
    private int mCommentCount;
    /**
     * RatingCount is a float, unlike the int counts beside it, so a value such as 4.5 keeps its
     * fraction.
     */
    @SerializedName("RatingCount")
    private float mRatingCount;

    public long getEventId() {
        return mEventId;
    }

    public void setEventId(long eventId) {
        mEventId = eventId;
    }

    public String getName() {
        return mName;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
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

    public float getRatingCount() {
        return mRatingCount;
    }

    public void setRatingCount(float ratingCount) {
        mRatingCount = ratingCount;
    }
}
