/*
 * Converts between Maps and JSON text with org.json. encode walks a map recursively into
 * JSONObject and JSONArray; decode walks a parsed JSONObject back into HashMaps and ArrayLists.
 * Java null and JSONObject.NULL are turned into each other in both directions, so null values
 * survive a round trip.
 */
package com.zy.game.common.code.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map <-> JSON text with org.json. The second parameter of encode/decode is not used.
 */
public class JsonObjectCoder {

    /**
     * JSON text of the map; nested Maps become objects and Collections arrays.
     */
    @SuppressWarnings("rawtypes")
    public String encode(Map map, String unused) {
        try {
            return toJson(map).toString();
        } catch (JSONException e) {
            // JSONException becomes unchecked, e.g. for a NaN or infinite Double, which org.json
            // rejects.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The JSON object as a Map (nested objects as Maps, arrays as Lists, JSON null as null), or
     * null when the text is not a JSON object.
     */
    public Map<String, Object> decode(String text, String unused) {
        if (text == null) {
            // A null text yields null instead of a parse exception.
            return null;
        }
        try {
            return toMap(new JSONObject(text));
        } catch (JSONException e) {
            // Malformed text and valid JSON whose top level is not an object, such as "[1]", both
            // give null.
            return null;
        }
    }

    @SuppressWarnings("rawtypes")
    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Keys are stringified, so keys 1 and "1" collide and the later entry wins.
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection) value) {
                array.put(toJson(o));
            }
            return array;
        }
        // Strings, numbers and booleans are passed unchanged for JSONObject to store.
        return value;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // A HashMap, so the key order of the JSON text is not kept.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // Numbers keep the type org.json parsed them as, e.g. 5 as Integer and 5.5 as Double.
        return value == JSONObject.NULL ? null : value;
    }
}
