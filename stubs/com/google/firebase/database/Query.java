// Stand-in for the Firebase Realtime Database Query: ordering, filters and one-time reads of the in-process tree.
package com.google.firebase.database;

public class Query {
    final String path;
    String orderChild;
    String start;
    String end;
    int limit = -1;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderChild = orderChild;
        q.start = start;
        q.end = end;
        q.limit = limit;
        return q;
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.orderChild = child;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderChild = null;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = value;
        return q;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    /**
     * This does nothing here, while Firebase keeps this location's data synced and cached locally.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = FirebaseDatabase.getInstance().read(this);
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }
}
