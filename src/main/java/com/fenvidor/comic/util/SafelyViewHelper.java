/*
 * Forwards alpha, rotation and translation changes to the nineoldandroids ViewHelper, but only
 * when the target view is non-null, so callers can pass a view that may be absent without checking
 * it first; a null view is silently ignored.
 */
package com.fenvidor.comic.util;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 对 ViewHelper 调用的判空封装
 */
public final class SafelyViewHelper {

    public static void setAlpha(View targetView, float alpha) {
        if (targetView != null) {
            ViewHelper.setAlpha(targetView, alpha);
        }
    }


    public static void setRotation(View targetView, float rotation) {
        if (targetView != null) {
            ViewHelper.setRotation(targetView, rotation);
        }
    }

    public static void setTranslationX(View view, float translationX) {
        if (view != null) {
            ViewHelper.setTranslationX(view, translationX);
        }
    }

    public static void setTranslationY(View view, float translationY) {
        if (view != null) {
            ViewHelper.setTranslationY(view, translationY);
        }
    }
}
