/*
 * Keeps one Gson instance, created when the class loads and shared by the whole process. Every
 * call reads JSON into a class or a generic Type, reads it from an already parsed tree, or writes
 * an object back to JSON.
 */
package com.qihoo360.feichuan.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class GsonUtil {

    private static final GsonUtil ourInstance = new GsonUtil();

    private final Gson mGson;

    private GsonUtil() {
        mGson = new Gson();
    }

    public static GsonUtil getInstance() {
        return ourInstance;
    }

    public <T> T fromJson(String json, Class<T> clzz) {
        return mGson.fromJson(json, clzz);
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    /**
     * Use this overload for generic targets such as a list of DownInfo, which a plain Class cannot
     * describe.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return mGson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(JsonElement json, Class<T> clzz) {
        return mGson.fromJson(json, clzz);
    }
}
