// Stand-in for Play services' Result (Play services need the Google Play services app): what a call answers.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
