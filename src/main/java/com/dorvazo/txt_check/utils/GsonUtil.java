/*
 * Shares one Gson instance for turning JSON into beans or lists and turning objects back into
 * JSON.
 */
package com.dorvazo.txt_check.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtil {
    // numbers in untyped data (Result.data) keep their text: 99 stays 99, not 99.0
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    public static <T> T stringToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String beanToString(Object object) {
        return gson.toJson(object);
    }

    public static <T> List<T> stringToList(String json, Class<T> cls) {
        // getParameterized builds List<cls>, so the elements come back as cls rather than as maps;
        // an empty or null string gives null.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
