/*
 * Counters for one parent item: views, likes and comments as ints, plus a rating; each field
 * starts at zero and changes only through its setter.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseStatisticObject {

    private int ParentId;
    private int ViewCount;
    private int LikeCount;
    private int CommentCount;
    /**
     * Float rather than int, so it can hold a fractional value such as 4.5 despite the Count name.
     */
    private float RatingCount;

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public void setViewCount(int viewCount) {
        ViewCount = viewCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public float getRatingCount() {
        return RatingCount;
    }

    public void setRatingCount(float ratingCount) {
        RatingCount = ratingCount;
    }


}
