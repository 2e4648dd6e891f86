// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
// which no reachable registry serves, and for its server, which can't be had. It keeps one
// in-process tree of values by path: writes really store their values (beans by their fields, as
// Gson maps them; lists as children keyed by index), and value listeners are called on the main
// thread with the location's value when they are added and after each change of it. When the
// system property "firebase.database.seed" names a JSON file, the tree starts with its contents.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the tree as one JsonElement under the instance lock: references pass path lists to write,
 * read and the listener calls, each write posts every registration, and each delivery compares the
 * location's value with the one that listener last heard.
 */
public class FirebaseDatabase {

    private static final String SEED_PROPERTY = "firebase.database.seed";

    private static final String TAG = "FirebaseDatabase";
    private static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private JsonElement root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            instance.seed(System.getProperty(SEED_PROPERTY));
        }
        return instance;
    }

    /**
     * No path check here: segments with '.', '#', '$', '[' or ']' are taken as they are, where the
     * real client throws.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, segments(path));
    }

    private void seed(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        File file = new File(fileName);
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = normalize(new JsonParser().parse(reader));
        } catch (Exception e) {
            Log.w(TAG, "Cannot read the seed file " + file, e);
        }
    }

    synchronized JsonElement read(List<String> path) {
        JsonElement value = find(root, path);
        return value == null ? null : value.deepCopy();
    }

    /** Stores the value (null removes it) at the path, then tells the listeners. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value == null ? null : normalize(GSON.toJsonTree(value)));
        for (Registration registration : registrations) {
            post(registration);
        }
    }

    /**
     * Unlike the real 20-character keys with a random tail, these are a hyphen, 12 hex digits of
     * milliseconds and 6 hex digits of a per-millisecond counter, so two pushes in one millisecond
     * give "-…a" then "-…a000001".
     */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        return String.format(Locale.US, "-%012x%06x", now, pushCount);
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(path, listener, single);
        registrations.add(registration);
        post(registration);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                iterator.remove();
            }
        }
    }

    private void post(final Registration registration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(registration);
            }
        });
    }

    /** Calls the listener if it is still registered and its location changed since it last heard. */
    private void deliver(Registration registration) {
        JsonElement value;
        synchronized (this) {
            if (!registrations.contains(registration)) {
                return;
            }
            value = read(registration.path);
            boolean same = value == null ? registration.last == null : value.equals(registration.last);
            if (registration.heard && same) {
                return;
            }
            registration.heard = true;
            registration.last = value;
            if (registration.single) {
                registrations.remove(registration);
            }
        }
        registration.listener.onDataChange(new DataSnapshot(lastSegment(registration.path), value));
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    static String lastSegment(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static JsonElement find(JsonElement node, List<String> path) {
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    private static JsonElement put(JsonElement node, List<String> path, int index, JsonElement value) {
        if (index == path.size()) {
            return value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        String key = path.get(index);
        JsonElement child = put(object.get(key), path, index + 1, value);
        if (child == null) {
            object.remove(key);
        } else {
            object.add(key, child);
        }
        return object.size() == 0 ? null : object;
    }

    /** Stored form: lists become children keyed by index; nulls and empty nodes are dropped. */
    private static JsonElement normalize(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element;
        }
        JsonObject object = new JsonObject();
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement child = normalize(array.get(i));
                if (child != null) {
                    object.add(String.valueOf(i), child);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement child = normalize(entry.getValue());
                if (child != null) {
                    object.add(entry.getKey(), child);
                }
            }
        }
        return object.size() == 0 ? null : object;
    }

    /** Read form: a node whose keys are mostly the indexes 0..n-1 reads back as a list. */
    static JsonElement toArrays(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return element;
        }
        JsonObject object = element.getAsJsonObject();
        int max = -1;
        for (String key : object.keySet()) {
            int index = index(key);
            if (index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * object.size()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i <= max; i++) {
                JsonElement child = object.get(String.valueOf(i));
                array.add(child == null ? JsonNull.INSTANCE : toArrays(child));
            }
            return array;
        }
        JsonObject copy = new JsonObject();
        for (String key : sortedKeys(object)) {
            copy.add(key, toArrays(object.get(key)));
        }
        return copy;
    }

    /** Keys in Firebase's order: integer keys by value first, then the others as text. */
    static List<String> sortedKeys(JsonObject object) {
        List<String> keys = new ArrayList<>(object.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int indexA = index(a);
                int indexB = index(b);
                if (indexA >= 0 && indexB >= 0) {
                    return Integer.compare(indexA, indexB);
                }
                if (indexA >= 0 || indexB >= 0) {
                    return indexA >= 0 ? -1 : 1;
                }
                return a.compareTo(b);
            }
        });
        return keys;
    }

    /**
     * Only unsigned keys of at most nine digits with no leading zero count as integers here, so
     * "-5" or "2000000000" sort as text; the real client also counts negative and ten-digit keys
     * within the 32-bit range.
     */
    private static int index(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) {
            return -1;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(key);
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean single;
        boolean heard;
        JsonElement last;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }
}
