// Stand-in for Google+ PlusShare (play-services-plus is not served, and Google+ is gone): the share becomes a
// plain ACTION_SEND intent with the text, link and stream.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_SEND);
        private String mText;
        private Uri mContentUrl;

        /**
         * The activity is ignored and the intent names no target app, so any ACTION_SEND handler
         * may take it, unlike the real builder.
         */
        public Builder(Activity activity) {
        }

        public Builder setType(String mimeType) {
            mIntent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            mText = text == null ? null : text.toString();
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mContentUrl = uri;
            return this;
        }

        public Builder setStream(Uri uri) {
            mIntent.putExtra(Intent.EXTRA_STREAM, uri);
            return this;
        }

        public Intent getIntent() {
            String text = mText == null ? "" : mText;
            if (mContentUrl != null) {
                text = text.isEmpty() ? mContentUrl.toString() : text + " " + mContentUrl;
            }
            return new Intent(mIntent).putExtra(Intent.EXTRA_TEXT, text);
        }
    }
}
