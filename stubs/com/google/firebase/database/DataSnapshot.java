// Stand-in for the Firebase Realtime Database's DataSnapshot (not served by any registry here): an
// immutable view of one node of the in-process tree.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed reads go through Gson here, not through the library's own class mapper, so some
 * conversions are looser than in the library.
 */
public class DataSnapshot {
    static final Gson GSON = new Gson();

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        int slash = ref.path.lastIndexOf('/');
        return ref.path.isEmpty() ? null : ref.path.substring(slash + 1);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        String rel = DatabaseReference.clean(path);
        return new DataSnapshot(ref.child(rel), FirebaseDatabase.childOf(node, rel));
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : FirebaseDatabase.castMap(node).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    /** Map<String,Object> for objects, List for array-like nodes, String/Long/Double/Boolean leaves, null when absent. */
    public Object getValue() {
        return plain(node);
    }

    private static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> map = FirebaseDatabase.castMap(v);
        int max = -1;
        for (String k : map.keySet()) {
            Integer i = FirebaseDatabase.intKey(k);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    /** The value as valueType: a bean gets each key through a public setter or a field of that name. */
    public <T> T getValue(Class<T> valueType) {
        Object v = getValue();
        if (v == null) return null;
        if (valueType.isInstance(v)) return valueType.cast(v);
        // Scalars are converted by Gson, so a Long read as String.class comes back as its digits,
        // where the library throws a DatabaseException.
        if (!(v instanceof Map)) return convert(v, valueType);
        try {
            T bean = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String key = String.valueOf(e.getKey());
                Method setter = null;
                for (Method m : valueType.getMethods()) {
                    if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase("set" + key)) setter = m;
                }
                if (setter != null) {
                    setter.invoke(bean, (Object) convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                for (Class<?> c = valueType; c != null && c != Object.class; c = c.getSuperclass()) {
                    Field f = findField(c, key);
                    if (f != null) {
                        f.setAccessible(true);
                        f.set(bean, convert(e.getValue(), f.getGenericType()));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException ex) {
            throw new DatabaseException("Cannot map " + ref.path + " onto " + valueType.getName(), ex);
        }
    }

    private static Field findField(Class<?> c, String key) {
        for (Field f : c.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(key)) return f;
        }
        return null;
    }

    private static <T> T convert(Object v, Type type) {
        return GSON.fromJson(GSON.toJsonTree(v), type);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
