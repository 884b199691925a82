/*
 * Holds the detail of one event as Gson parses it: text, a list of photo URLs and the counts, plus
 * the viewer's own like flag. After parsing, only the like flag and the three counts can change,
 * which lets them be updated locally without fetching the detail again.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Event detail with the viewer's like state.
 */
public class EventDetailInfo {
    @SerializedName("EventId")
    private long mEventId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("Description")
    private String mDescription;
    /**
     * Null when the reply has no PhotoUrls key, so check it before iterating. The getter returns
     * this same list, so changes made through it show up here.
     */
    @SerializedName("PhotoUrls")
    private List<String> mPhotoUrls;
    @SerializedName("IsLiked")
    private boolean mIsLiked;
    @SerializedName("LikeCount")
    private int mLikeCount;
    @SerializedName("CommentCount")
    private int mCommentCount;
    @SerializedName("RatingCount")
    private float mRatingCount;

    public long getEventId() {
        return mEventId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<String> getPhotoUrls() {
        return mPhotoUrls;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        mIsLiked = isLiked;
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
