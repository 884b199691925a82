// Stand-in for Google+ Person (play-services-plus is not served): a profile's name, picture and page.
package com.google.android.gms.plus.model.people;

public class Person {
    private final String mDisplayName;
    private final Image mImage;
    private final String mUrl;

    public Person(String displayName, String imageUrl, String url) {
        mDisplayName = displayName;
        mImage = new Image(imageUrl);
        mUrl = url;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Image getImage() {
        return mImage;
    }

    public String getUrl() {
        return mUrl;
    }

    /** A copy that outlives its buffer; this stand-in holds no buffer, so it is its own copy. */
    public Person freeze() {
        return this;
    }

    public static class Image {
        private final String mUrl;

        Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
