package com.seldafen.idotravel;

/** Build constants of the app (what an Android build writes as BuildConfig): this build is a debug build. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";

    private BuildConfig() {
    }
}
