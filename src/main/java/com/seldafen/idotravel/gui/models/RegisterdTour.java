package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Registered tour detail: the tour detail plus its status, guides and the members who booked
 * it. CanComment tells whether the viewer may comment.
 */
public class RegisterdTour extends TourDetailInfo {
    @SerializedName("Status")
    private Status mStatus;
    @SerializedName("MemberCount")
    private int mMemberCount;
    @SerializedName("CanComment")
    private boolean mCanComment;
    @SerializedName("CommentCount")
    private int mCommentCount;
    @SerializedName("TourGuides")
    private List<TourGuides> mTourGuides;
    @SerializedName("Members")
    private List<MemberInfo> mMembers;

    public Status getStatus() {
        return mStatus;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public boolean getCanComment() {
        return mCanComment;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public List<TourGuides> getTourGuides() {
        return mTourGuides;
    }

    public List<MemberInfo> getMembers() {
        return mMembers;
    }
}
