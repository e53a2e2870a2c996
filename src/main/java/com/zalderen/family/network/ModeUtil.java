/*
 * Turns a JSON array string into a typed List. It builds a List<T> Type with Gson's TypeToken,
 * because a plain Class cannot carry the element type, and creates a new Gson for each call.
 */
package com.zalderen.family.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ModeUtil {
    public static <T> List<T> modeList(final String json, final Class<T> compentType) {
        Type type = TypeToken.getParameterized(List.class,compentType).getType();
        return new Gson().fromJson(json, type);
    }
}
