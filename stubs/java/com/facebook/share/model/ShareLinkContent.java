// Stand-in for the Facebook SDK's ShareLinkContent (the SDK needs Facebook's servers): a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Builder mBuilder;

    private ShareLinkContent(Builder builder) {
        mBuilder = builder;
    }

    public Uri getContentUrl() {
        return mBuilder.mContentUrl;
    }

    public String getContentTitle() {
        return mBuilder.mContentTitle;
    }

    public static final class Builder {
        private Uri mContentUrl;
        private String mContentTitle;
        private String mContentDescription;
        private Uri mImageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        /**
         * Description and image URL are stored but, unlike the SDK's class, have no getters here,
         * so nothing reads them.
         */
        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
