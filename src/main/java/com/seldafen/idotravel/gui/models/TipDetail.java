/*
 * Full record of one tip: id, name, photo list, description, like and comment counts, type id,
 * rating and liked state. Compared with TipInfo it adds PhotoUrls, Description and IsLiked, stores
 * TipId as an int rather than a long, and does not implement Serializable.
 */
package com.seldafen.idotravel.gui.models;

import java.util.ArrayList;

public class TipDetail {
    private int TipId;
    private String Name;
    /**
     * Declared as ArrayList rather than List, so setPhotoUrls accepts only ArrayList instances;
     * null until set.
     */
    private ArrayList<String> PhotoUrls;

    private String Description;
    private int LikeCount;
    private int CommentCount;
    private int TipTypeId;
    private boolean IsLiked;
    /**
     * RatingCount is a float, unlike the int counts above it.
     */
    private float RatingCount;

    public boolean isLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        IsLiked = isLiked;
    }

    public int getTipId() {
        return TipId;
    }

    public void setTipId(int tipId) {
        TipId = tipId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the stored list itself, so changes the caller makes appear in this object.
     */
    public ArrayList<String> getPhotoUrls() {
        return PhotoUrls;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        PhotoUrls = photoUrls;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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
