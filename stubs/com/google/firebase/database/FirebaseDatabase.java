// Stand-in for the Firebase Realtime Database (not served by any registry here): an in-process tree store,
// seeded from seed.json beside this class, that calls its listeners on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Holds the whole database as one in-memory tree, loaded from seed.json by reset and replaced by a
 * new copy on each write. Listeners are checked straight after every write and called through the
 * main looper. Unlike the real service, it has no network, persistence or security rules, and
 * reset and the seed exist only in this stub.
 */
public class FirebaseDatabase {

    /** Firebase child order: keys that are 32-bit integers first (numerically), then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.equals(y) ? a.compareTo(b) : Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static {
        reset();
    }

    /** The tree: TreeMap nodes (never empty) and String/Long/Double/Boolean leaves. Nodes are never mutated once stored. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Drops every listener and reloads the seed (used at start and by tests). */
    public static void reset() {
        synchronized (INSTANCE) {
            for (Registration r : INSTANCE.registrations) r.active = false;
            INSTANCE.registrations.clear();
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
                INSTANCE.root = in == null ? null
                        : fromJson(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (java.io.IOException e) {
                throw new DatabaseException("Cannot read the seed: " + e);
            }
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // ---- tree access ----

    static Integer intKey(String k) {
        if (!k.matches("-?(0|[1-9]\\d{0,9})")) return null;
        try {
            return Integer.valueOf(k);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object childOf(Object node, String path) {
        for (String s : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    synchronized Object read(String path) {
        return childOf(root, path);
    }

    /** Writes each path -> value (null deletes) as one change, then tells the listeners. */
    synchronized void write(Map<String, Object> updates) {
        // Overlapping paths in one update, such as "a" and "a/b", are simply applied in map order
        // here, so the later one writes inside the earlier one; the library rejects such an update
        // with a DatabaseException.
        for (Map.Entry<String, Object> e : updates.entrySet()) {
            root = put(root, segments(e.getKey()), 0, toTree(e.getValue()));
        }
        dispatch();
    }

    /** Copy-on-write: returns a new node with value at segs[i..]; empty nodes vanish. */
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll(castMap(node));
        Object child = put(copy.get(segs[i]), segs, i + 1, value);
        if (child == null) copy.remove(segs[i]);
        else copy.put(segs[i], child);
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** Turns what the app writes (maps, lists, scalars, beans) into tree form. */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Map || v instanceof List) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    Object c = toTree(e.getValue());
                    if (c != null) node.put(String.valueOf(e.getKey()), c);
                }
            } else {
                List<?> list = (List<?>) v;
                for (int i = 0; i < list.size(); i++) {
                    Object c = toTree(list.get(i));
                    if (c != null) node.put(String.valueOf(i), c);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // Beans are turned into a tree through Gson, which takes every non-transient field by its
        // field name, private ones too, and ignores getters; the library's mapper reads public
        // getters and public fields instead.
        return fromJson(DataSnapshot.GSON.toJsonTree(v));
    }

    static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                Object v = fromJson(c.getValue());
                if (v != null) node.put(c.getKey(), v);
            }
            return node.isEmpty() ? null : node;
        }
        if (e.isJsonArray()) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                Object v = fromJson(e.getAsJsonArray().get(i));
                if (v != null) node.put(String.valueOf(i), v);
            }
            return node.isEmpty() ? null : node;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isString()) return e.getAsString();
        String n = e.getAsString();
        if (n.matches("-?\\d{1,18}")) return Long.valueOf(n);
        return Double.valueOf(n);
    }

    // ---- listeners ----

    static final class Registration {
        final Query query;
        final Object listener;
        final boolean child;
        Object last;
        boolean active = true;

        Registration(Query query, Object listener, boolean child) {
            this.query = query;
            this.listener = listener;
            this.child = child;
        }
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized void addListener(Query query, Object listener, boolean child, boolean once) {
        Registration r = new Registration(query, listener, child);
        if (!once) registrations.add(r);
        deliver(r, query.view(root), true);
    }

    synchronized void removeListener(Query query, Object listener, boolean child) {
        registrations.removeIf(r -> {
            boolean match = r.listener == listener && r.child == child && r.query.spec().equals(query.spec());
            if (match) r.active = false;
            return match;
        });
    }

    private void dispatch() {
        // Child events go out before value events, as FirebaseUI expects.
        for (Registration r : new ArrayList<>(registrations)) if (r.child) deliver(r, r.query.view(root), false);
        for (Registration r : new ArrayList<>(registrations)) if (!r.child) deliver(r, r.query.view(root), false);
    }

    /** Posts what changed between r.last and now to r's listener; the initial delivery always posts. */
    private void deliver(Registration r, Object now, boolean initial) {
        if (!initial && Objects.equals(r.last, now)) return;
        Object old = r.last;
        r.last = now;
        if (!r.child) {
            DataSnapshot snap = new DataSnapshot(r.query.getRef(), now);
            ValueEventListener l = (ValueEventListener) r.listener;
            onMain(() -> {
                if (r.active) l.onDataChange(snap);
            });
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> before = old instanceof Map ? castMap(old) : new TreeMap<>();
        Map<String, Object> after = now instanceof Map ? castMap(now) : new TreeMap<>();
        DatabaseReference ref = r.query.getRef();
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                onMain(() -> {
                    if (r.active) l.onChildRemoved(snap);
                });
            }
        }
        String prev = null;
        // Only added, changed and removed events are posted here; onChildMoved is never called,
        // whereas the library reports a child whose sort position changes through onChildMoved.
        for (Map.Entry<String, Object> e : after.entrySet()) {
            Object was = before.get(e.getKey());
            if (!e.getValue().equals(was)) {
                DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                String prevKey = prev;
                boolean added = was == null;
                onMain(() -> {
                    if (!r.active) return;
                    if (added) l.onChildAdded(snap, prevKey);
                    else l.onChildChanged(snap, prevKey);
                });
            }
            prev = e.getKey();
        }
    }
}
