/*
 * Holds four strings for sharing: a link, a title, a description and an image URL, each read and
 * replaced through its own accessor pair.
 */
package com.seldafen.idotravel.gui.models;

public class ShareObject {
    private String mShareLink;
    private String mShareTitle;
    private String mShareDescription;
    private String mShareImageUrl;
    /**
     * Leaves all four fields null until the setters fill them.
     */
    public ShareObject(){

    }
    /**
     * All parameters are String, so swapping two arguments still compiles; the order is link,
     * title, description, image URL.
     */
    public ShareObject(String shareLink, String shareTitle,
                       String shareDescription, String shareImgUrl) {
        mShareLink = shareLink;
        mShareTitle = shareTitle;
        mShareDescription = shareDescription;
        mShareImageUrl = shareImgUrl;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String mShareLink) {
        this.mShareLink = mShareLink;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public void setShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public String getShareDescription() {
        return mShareDescription;
    }

    public void setShareDescription(String mShareDescription) {
        this.mShareDescription = mShareDescription;
    }

    public String getShareImageUrl() {
        return mShareImageUrl;
    }

    public void setShareImageUrl(String mShareImageUrl) {
        this.mShareImageUrl = mShareImageUrl;
    }

}
