// Stand-in for Fabric's io.fabric.sdk.android.Fabric: no kits and no crash reporting.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context) {
    }
}
