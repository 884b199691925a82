// Stand-in for Play services' Scope (Play services need the Google Play services app): an OAuth scope name.
package com.google.android.gms.common.api;

public final class Scope {
    private final String mUri;

    public Scope(String uri) {
        mUri = uri;
    }

    @Override
    public String toString() {
        return mUri;
    }
}
