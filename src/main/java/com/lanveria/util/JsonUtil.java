package com.lanveria.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * A map as a JSON object.
 */
public class JsonUtil {
    private final Map<?, ?> map;

    public JsonUtil(Map<?, ?> map) {
        this.map = map;
    }

    @Override
    public String toString() {
        return new JSONObject(map).toString();
    }
}
