// Stand-in for Fabric (not served; its crash service can't be reached here): with() accepts the kits and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric sInstance;
    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(Arrays.asList(kits));
        Log.i("Fabric", "started with " + sInstance.mKits.size() + " kit(s) for " + context.getPackageName());
        return sInstance;
    }
}
