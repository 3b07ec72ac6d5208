// Stand-in for MobSDK (the outside service behind ShareSDK; no registry serves it).
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    /** There is no outside service to set up. */
    public static void init(Context context) {
    }
}
