package com.raltenia.core.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;

/**
 * JSON helpers on fastjson. Maps from toMap hold Integer for small whole numbers, Long for larger
 * ones, Double for decimals, and nested objects and arrays as maps and lists.
 */
public class JsonTools {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * null or "" gives null. Generic fields such as List<Bean> are filled with the declared type.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        if (json == null || json.equals("")) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /**
     * null or "" gives null. The text must be a JSON object.
     */
    public static Map<String, Object> toMap(String json) {
        if (json == null || json.equals("")) {
            return null;
        }
        return (JSONObject) JSON.parse(json, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
    }

    /**
     * The map is written out and parsed again as the bean, so nested lists come back as their
     * declared bean types rather than maps. A null map gives null.
     */
    public static <T> T mapToBean(Map map, Class<T> clazz) {
        if (map == null) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(map), clazz);
    }
}
