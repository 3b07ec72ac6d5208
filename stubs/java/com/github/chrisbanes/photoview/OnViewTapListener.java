// Stand-in for PhotoView's tap listener (no registry serves PhotoView), written from the app's calls.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    /** A single tap on the view, at x/y in the view's coordinates. */
    void onViewTap(View view, float x, float y);
}
