package com.fenvidor.library.tracker.util;

import com.google.gson.Gson;

/** JSON of the tracker's models: every field, on one line, nulls left out. */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toNormalJson(Object model) {
        return GSON.toJson(model);
    }
}
