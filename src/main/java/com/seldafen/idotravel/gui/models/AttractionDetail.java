/*
 * Extends AttractionBase with figures for one attraction: view and comment counts, a float rating,
 * a liked flag and photo URLs. Like the base class, it is a plain holder with no checks. It
 * inherits Serializable from AttractionBase, so it can be passed in a Bundle.
 */
package com.seldafen.idotravel.gui.models;

import java.util.ArrayList;

public class AttractionDetail extends AttractionBase {
    private int ViewCount;
    private int CommentCount;
    private float RatingCount;
    private boolean IsLiked;
    /**
     * Declared as ArrayList rather than List, so the field type itself is Serializable; it stays
     * null until set.
     */
    private ArrayList<String> PhotoUrls;

    /**
     * Initialize a new instance of AttractionDetail.
     */
    public AttractionDetail() {
    }

    public ArrayList<String> getPhotoUrls() {
        return PhotoUrls;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        PhotoUrls = photoUrls;
    }

    /**
     * Get or Set ViewCount
     */
    public int getViewCount() {
        return ViewCount;
    }

    public void setViewCount(int value) {
        this.ViewCount = value;
    }


    /**
     * Get or Set CommentCount
     */
    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int value) {
        this.CommentCount = value;
    }


    /**
     * Get or Set RatingCount
     */
    public float getRatingCount() {
        return RatingCount;
    }

    public void setRatingCount(float value) {
        this.RatingCount = value;
    }

    /**
     * Get or Set IsLiked
     */
    public boolean isLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        IsLiked = isLiked;
    }
}
