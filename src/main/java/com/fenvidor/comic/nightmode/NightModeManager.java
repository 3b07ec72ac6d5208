package com.fenvidor.comic.nightmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * Dims a screen with a black mask over its window: the reader sets the level per activity with
 * applyBrightness, and dialogs opened over that activity get the same mask.
 */
public class NightModeManager {

    /** Mask alpha at the darkest level, so the page never turns fully black. */
    private static final float MAX_MASK_ALPHA = 0.8f;

    private static NightModeManager instance;

    private final Map<Activity, Float> levels = new HashMap<>();

    public static synchronized NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    /**
     * @param level 0 shows the page as it is, 1 is the darkest mask
     */
    public void applyBrightness(Activity activity, float level) {
        levels.put(activity, level);
        applyMask(activity.getWindow(), level);
    }

    public void applyNightMode(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner == null) {
            owner = findActivity(dialog.getContext());
        }
        Float level = levels.get(owner);
        if (level != null) {
            applyMask(dialog.getWindow(), level);
        }
    }

    public void remove(Activity activity) {
        levels.remove(activity);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void applyMask(Window window, float level) {
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View mask = decor.findViewWithTag(NightModeManager.class);
        if (mask == null) {
            mask = new View(decor.getContext());
            mask.setTag(NightModeManager.class);
            mask.setBackgroundColor(Color.BLACK);
            decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mask.setAlpha(level * MAX_MASK_ALPHA);
    }
}
