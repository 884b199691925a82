// Stand-in for Play services' ResultCallback (Play services need the Google Play services app).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
