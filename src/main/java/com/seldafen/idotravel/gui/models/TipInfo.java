/*
 * Summary of a tip: long id, name, like and comment counts, type id and float rating, with a plain
 * getter and setter for each.
 */
package com.seldafen.idotravel.gui.models;

import java.io.Serializable;

/**
 * Serializable, and every field is a primitive or a String, so Java serialization needs no further
 * types.
 */
public class TipInfo implements Serializable {
    /**
     * A long, so ids beyond the int range fit; passing one to an int field would need a narrowing
     * cast.
     */
    private long TipId;
    private String Name;
    private int LikeCount;
    private int CommentCount;
    private int TipTypeId;
    private float RatingCount;


    public long getTipId() {
        return TipId;
    }

    public void setTipId(long tipId) {
        TipId = tipId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public int getTipTypeId() {
        return TipTypeId;
    }

    public void setTipTypeId(int tipTypeId) {
        TipTypeId = tipTypeId;
    }

    public float getRatingCount() {
        return RatingCount;
    }

    public void setRatingCount(float ratingCount) {
        RatingCount = ratingCount;
    }

}
