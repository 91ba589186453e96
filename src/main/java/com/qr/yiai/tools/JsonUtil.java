/*
 * Parses JSON into the type captured by a TypeToken, so generic types such as lists keep their
 * element type.
 */
package com.qr.yiai.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson解析
 */
public class JsonUtil {

    /**
     * One Gson instance is reused by every call. Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * 按TypeToken描述的类型解析：单个对象用 new TypeToken&lt;Bean&gt;(){}，
     * 列表用 new TypeToken&lt;List&lt;Bean&gt;&gt;(){}
     */
    public static <T> T jsonToResult(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }
}
