package com.samsung.sea.retail.analytics.library;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Serializes report objects; only fields marked with {@code @Expose} are written.
 */
public class JsonUtil {
    /**
     * Gson instances are thread-safe, so all callers share this one.
     */
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
