package com.lanveria.engine.made;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key/value store that Java and Lua share, by domain and key. A value never set reads as 0 or "".
 */
public class Dict {
    private static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    public static void setInt(String domain, String key, int value) {
        values.put(domain + "." + key, value);
    }

    public static int getInt(String domain, String key) {
        Object value = values.get(domain + "." + key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static void setString(String domain, String key, String value) {
        values.put(domain + "." + key, value == null ? "" : value);
    }

    public static String getString(String domain, String key) {
        Object value = values.get(domain + "." + key);
        return value instanceof String ? (String) value : "";
    }
}
