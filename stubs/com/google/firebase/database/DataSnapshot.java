/*
 * Part of the in-memory Firebase Realtime Database replacement: a copy of one node, read into model
 * classes by field name with Gson (unknown keys are ignored; a node keyed 0..n reads as a list).
 */
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final JsonElement value;
    private final String orderBy;

    DataSnapshot(String key, JsonElement value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    /**
     * Reads through Gson, which fills fields by name, including private ones, and needs no no-arg
     * constructor. The Firebase client maps through public fields and getters/setters and throws
     * for a class without a no-arg constructor, so such models read differently here.
     */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(asRead(value), valueType);
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        String[] keys = FirebaseDatabase.keys(path);
        for (String name : keys) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
        }
        return new DataSnapshot(keys[keys.length - 1], node, null);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : FirebaseDatabase.sortedChildren(value, orderBy)) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue(), null));
        }
        return children;
    }

    public long getChildrenCount() {
        return value != null && value.isJsonObject() ? value.getAsJsonObject().size() : 0;
    }

    /** Turns nodes whose keys are mostly the indexes 0..n back into lists, as Firebase reads them. */
    private static JsonElement asRead(JsonElement node) {
        if (!node.isJsonObject()) {
            return node;
        }
        JsonObject object = node.getAsJsonObject();
        boolean list = true;
        int max = -1;
        for (String name : object.keySet()) {
            Integer index = FirebaseDatabase.asIndex(name);
            list = list && index != null && index >= 0;
            max = list ? Math.max(max, index) : max;
        }
        if (list && max < 2 * object.size()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i <= max; i++) {
                JsonElement child = object.get(String.valueOf(i));
                array.add(child == null ? null : asRead(child));
            }
            return array;
        }
        JsonObject read = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            read.add(entry.getKey(), asRead(entry.getValue()));
        }
        return read;
    }
}
