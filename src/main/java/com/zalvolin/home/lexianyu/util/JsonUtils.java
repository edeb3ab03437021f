/*
 * Parses JSON with one shared Gson instance, which Gson allows because it is thread-safe.
 */
package com.zalvolin.home.lexianyu.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing of server data. "null" gives null.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * For generic targets such as a list of beans, where a Class cannot carry the element type.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
