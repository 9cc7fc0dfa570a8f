/*
 * Replacement for the Firebase Realtime Database client (no support-library Firebase SDK is served,
 * and the server can't be had here): one in-memory JSON tree for the process. Values are stored as
 * Firebase stores them (lists become maps keyed 0..n, empty nodes vanish); child listeners get
 * added, changed and removed events for every write under their path, and all callbacks are
 * posted to the main thread's Looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private JsonElement root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static class Registration {
        final String path;
        final String orderBy;
        final ChildEventListener listener;
        Map<String, JsonElement> seen = new LinkedHashMap<>();

        Registration(String path, String orderBy, ChildEventListener listener) {
            this.path = path;
            this.orderBy = orderBy;
            this.listener = listener;
        }
    }

    /**
     * Serialises with Gson, which writes every field, including private ones. The Firebase client
     * maps only public fields and getters and rejects classes with nothing to map, so a model may
     * be stored differently here.
     */
    synchronized void set(String path, Object value) {
        root = put(root, keys(path), 0, normalize(GSON.toJsonTree(value)));
        for (Registration registration : new ArrayList<>(registrations)) {
            deliver(registration);
        }
    }

    synchronized DataSnapshot snapshot(String path, String orderBy) {
        JsonElement node = root;
        String[] parts = keys(path);
        for (String key : parts) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return new DataSnapshot(parts.length == 0 ? null : parts[parts.length - 1],
                node == null ? null : node.deepCopy(), orderBy);
    }

    synchronized void addChildListener(String path, String orderBy, ChildEventListener listener) {
        Registration registration = new Registration(path, orderBy, listener);
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void addSingleValueListener(String path, String orderBy, final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot(path, orderBy);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void removeChildListener(String path, ChildEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.path.equals(path) && registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /** Compares the path's children with what the listener last saw and posts the differences. */
    private void deliver(final Registration registration) {
        // Never posts onChildMoved or onCancelled, unlike the Firebase client, which sends
        // onChildMoved when a change shifts a child's place in an ordered query and onCancelled
        // when a listen is refused.
        Map<String, JsonElement> now = new LinkedHashMap<>();
        for (DataSnapshot child : snapshot(registration.path, registration.orderBy).getChildren()) {
            now.put(child.getKey(), child.value);
        }
        for (final String key : registration.seen.keySet()) {
            if (!now.containsKey(key)) {
                final DataSnapshot removed = new DataSnapshot(key, registration.seen.get(key), null);
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onChildRemoved(removed);
                    }
                });
            }
        }
        String previousKey = null;
        for (Map.Entry<String, JsonElement> entry : now.entrySet()) {
            final DataSnapshot child = new DataSnapshot(entry.getKey(), entry.getValue(), null);
            final String previous = previousKey;
            JsonElement before = registration.seen.get(entry.getKey());
            if (before == null) {
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onChildAdded(child, previous);
                    }
                });
            } else if (!before.equals(entry.getValue())) {
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onChildChanged(child, previous);
                    }
                });
            }
            previousKey = entry.getKey();
        }
        registration.seen = now;
    }

    private void post(final Registration registration, final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener removed before its turn gets no more events.
                if (registrations.contains(registration)) {
                    event.run();
                }
            }
        });
    }

    static String[] keys(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static JsonElement put(JsonElement node, String[] keys, int index, JsonElement value) {
        if (index == keys.length) {
            return value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = put(object.get(keys[index]), keys, index + 1, value);
        if (child == null) {
            object.remove(keys[index]);
        } else {
            object.add(keys[index], child);
        }
        return object.size() == 0 ? null : object;
    }

    /** Stores lists as maps keyed by index and drops nulls and empty nodes, as Firebase does. */
    private static JsonElement normalize(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        JsonObject object = new JsonObject();
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement child = normalize(array.get(i));
                if (child != null) {
                    object.add(String.valueOf(i), child);
                }
            }
        } else if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                JsonElement child = normalize(entry.getValue());
                if (child != null) {
                    object.add(entry.getKey(), child);
                }
            }
        } else {
            return value;
        }
        return object.size() == 0 ? null : object;
    }

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asIndex(a);
            Integer y = asIndex(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    static Integer asIndex(String key) {
        try {
            return key.matches("-?(0|[1-9][0-9]*)") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Firebase's order for a child value: missing, false, true, numbers, text, then nodes. */
    static int compareValues(JsonElement a, JsonElement b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        } else if (rank(a) == 3) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return rank(a) == 4 ? a.getAsString().compareTo(b.getAsString()) : 0;
    }

    private static int rank(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return 0;
        } else if (!value.isJsonPrimitive()) {
            return 5;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? (primitive.getAsBoolean() ? 2 : 1) : primitive.isNumber() ? 3 : 4;
    }

    static List<Map.Entry<String, JsonElement>> sortedChildren(JsonElement node, final String orderBy) {
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            children.addAll(node.getAsJsonObject().entrySet());
        }
        Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
            @Override
            public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                if (orderBy != null) {
                    int byValue = compareValues(childOf(a.getValue(), orderBy), childOf(b.getValue(), orderBy));
                    if (byValue != 0) {
                        return byValue;
                    }
                }
                return KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        return children;
    }

    private static JsonElement childOf(JsonElement node, String key) {
        return node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
    }
}
