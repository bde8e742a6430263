// Stand-in for the Firebase Realtime Database's DatabaseReference (not served by any registry here): a path
// in the in-process tree of FirebaseDatabase; writes change the tree and notify listeners.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    static String clean(String pathString) {
        return pathString.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
    }

    public DatabaseReference child(String pathString) {
        String sub = clean(pathString);
        return new DatabaseReference(db, path.isEmpty() ? sub : sub.isEmpty() ? path : path + "/" + sub);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        completed(listener);
    }

    /** Writes each (possibly nested "a/b") key below this path at once; a null value deletes. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        db.write(writes);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        updateChildren(update);
        completed(listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private void completed(CompletionListener listener) {
        if (listener != null) FirebaseDatabase.onMain(() -> listener.onComplete(null, this));
    }
}
