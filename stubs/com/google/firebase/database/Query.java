// Stand-in for the Firebase Realtime Database's Query (not served by any registry here): a path in the
// in-process tree, optionally filtered by orderByChild(..).equalTo(..), with children in key order.
package com.google.firebase.database;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase db, String path, String orderBy, String equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String childPath) {
        return new Query(db, path, childPath, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public void keepSynced(boolean keepSynced) {
        // Everything is in memory already.
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, false, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addListener(this, listener, false, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(this, listener, true, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(this, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(this, listener, true);
    }

    String spec() {
        return path + "|" + orderBy + "|" + equalTo;
    }

    /** What this query sees of the tree: the node at its path, with only the matching children when filtered. */
    Object view(Object root) {
        Object node = FirebaseDatabase.childOf(root, path);
        if (equalTo == null || orderBy == null) return node;
        if (!(node instanceof Map)) return null;
        TreeMap<String, Object> hits = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : FirebaseDatabase.castMap(node).entrySet()) {
            if (Objects.equals(FirebaseDatabase.childOf(e.getValue(), orderBy), equalTo)) hits.put(e.getKey(), e.getValue());
        }
        return hits.isEmpty() ? null : hits;
    }
}
