package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A photo attached to a comment. Serializable because CommentInfo is.
 */
public class Photo4Reviews implements Serializable {
    @SerializedName("PhotoUrl")
    private String mPhotoUrl;
    @SerializedName("ThumbnailUrl")
    private String mThumbnailUrl;

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }
}
