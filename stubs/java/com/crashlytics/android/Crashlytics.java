// Stand-in for Crashlytics (not served; its crash service can't be reached here): a kit Fabric accepts.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
