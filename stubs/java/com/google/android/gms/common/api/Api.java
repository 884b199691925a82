// Stand-in for Play services' Api (Play services need the Google Play services app, which can't be had here):
// names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    /** Options an API takes. */
    public interface ApiOptions {
    }

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
