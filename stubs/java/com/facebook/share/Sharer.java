// Stand-in for the Facebook SDK's Sharer (the SDK needs Facebook's servers): what a finished share answers.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String mPostId;

        public Result(String postId) {
            mPostId = postId;
        }

        public String getPostId() {
            return mPostId;
        }
    }
}
