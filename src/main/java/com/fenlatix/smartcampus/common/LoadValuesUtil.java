/*
 * Parses a JSON object string into an instance of the given class through JSONHelper, reporting
 * malformed JSON as IllegalArgumentException.
 */
package com.fenlatix.smartcampus.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由接口返回的JSON生成实体
 */
public class LoadValuesUtil {

    public static <T> T JsonToObject(Class<T> clazz, String json) {
        try {
            return JSONHelper.parseObject(new JSONObject(json), clazz);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
