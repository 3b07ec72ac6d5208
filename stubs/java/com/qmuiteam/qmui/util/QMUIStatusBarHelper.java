// Stand-in for QMUI 1.x (no registry serves the android.support line), written from the app's calls.
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIStatusBarHelper {
    /** The height of the system status bar, as the platform's resources give it. */
    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
