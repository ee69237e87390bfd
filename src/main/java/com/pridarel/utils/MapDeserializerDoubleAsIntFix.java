/*
 * Gson calls deserialize for each HashMap<String, Object> it reads. read walks the JSON tree
 * recursively and picks each node's Java type; deserialize only casts the top result, so the input
 * must be a JSON object or JSON null.
 */
package com.pridarel.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a HashMap without Gson's habit of making every number a Double:
 * whole numbers become Integer, or Long past int's range, and the others stay Double. Nested
 * objects become such maps and arrays lists, under the same rule.
 */
public class MapDeserializerDoubleAsIntFix implements JsonDeserializer<HashMap<String, Object>> {

    @Override
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return (HashMap<String, Object>) read(json);
    }

    /**
     * Each JSON kind gets its own Java type. JsonNull falls through to the final return, so a null
     * member stays in the map as a key with a null value.
     */
    private Object read(JsonElement in) {
        if (in.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) in) {
                list.add(read(item));
            }
            return list;
        } else if (in.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) in).entrySet()) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        } else if (in.isJsonPrimitive()) {
            JsonPrimitive prim = in.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            }
            // BigDecimal keeps the exact digits, so 3000000000 is not first rounded through a
            // double.
            BigDecimal num = prim.getAsBigDecimal();
            try {
                // Throws on a nonzero fraction or on a value past long's range. For example, 1.5
                // throws and becomes Double 1.5, while 3.0 passes and becomes Integer 3.
                long value = num.longValueExact();
                // Narrowing to int changes any value outside int's range: 3000000000 casts to
                // -1294967296, so it stays a Long.
                if (value == (int) value) {
                    return (int) value;
                }
                return value;
            } catch (ArithmeticException e) {
                return num.doubleValue();
            }
        }
        return null;
    }
}
