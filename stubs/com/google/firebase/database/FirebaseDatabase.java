// Stand-in for the Firebase Realtime Database client: one in-process tree shared by every reference.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] pushRandom = new int[12];
    private static long lastPushTime;

    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private Map<String, Object> root = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    private static class Watch {
        String path;
        ChildEventListener listener;
        Map<String, Object> last;
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(join("", path));
    }

    // Empties the tree and drops child listeners (for tests).
    public synchronized void reset() {
        root = new HashMap<>();
        watches.clear();
    }

    synchronized void write(String path, Object value) {
        Object v = Mapper.toTree(value);
        if (path.isEmpty()) {
            // A leaf written at the root leaves an empty tree here, whereas Firebase would store
            // that value at the root.
            root = v instanceof Map ? (Map<String, Object>) v : new HashMap<>();
        } else {
            String[] seg = path.split("/");
            int n = seg.length;
            Map<String, Object>[] maps = new Map[n];
            maps[0] = root;
            for (int i = 0; i < n - 1; i++) {
                Object c = maps[i].get(seg[i]);
                if (!(c instanceof Map)) {
                    if (v == null) return;
                    c = new HashMap<String, Object>();
                    maps[i].put(seg[i], c);
                }
                maps[i + 1] = (Map<String, Object>) c;
            }
            if (v == null) maps[n - 1].remove(seg[n - 1]);
            else maps[n - 1].put(seg[n - 1], v);
            for (int i = n - 1; i > 0 && maps[i].isEmpty(); i--) maps[i - 1].remove(seg[i - 1]);
        }
        for (Watch w : watches) {
            Map<String, Object> now = children(w.path);
            for (String k : w.last.keySet()) {
                if (!now.containsKey(k)) {
                    DataSnapshot s = new DataSnapshot(join(w.path, k), w.last.get(k));
                    post(() -> w.listener.onChildRemoved(s));
                }
            }
            String prev = null;
            for (String k : now.keySet()) {
                DataSnapshot s = new DataSnapshot(join(w.path, k), now.get(k));
                String p = prev;
                if (!w.last.containsKey(k)) post(() -> w.listener.onChildAdded(s, p));
                else if (!w.last.get(k).equals(now.get(k))) post(() -> w.listener.onChildChanged(s, p));
                prev = k;
            }
            w.last = now;
        }
    }

    synchronized void watch(String path, ChildEventListener listener) {
        Watch w = new Watch();
        w.path = path;
        w.listener = listener;
        w.last = children(path);
        watches.add(w);
        String prev = null;
        for (String k : w.last.keySet()) {
            DataSnapshot s = new DataSnapshot(join(path, k), w.last.get(k));
            String p = prev;
            post(() -> listener.onChildAdded(s, p));
            prev = k;
        }
    }

    synchronized DataSnapshot read(Query q) {
        Object node = copy(at(root, q.path));
        if (!(node instanceof Map) || q.orderChild == null && q.start == null && q.end == null && q.limit < 0) {
            return new DataSnapshot(q.path, node);
        }
        List<Map.Entry<String, Object>> list = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (q.orderChild != null) {
            list.sort((x, y) -> compareValues(at(x.getValue(), q.orderChild), at(y.getValue(), q.orderChild)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) {
            Object o = q.orderChild == null ? e.getKey() : at(e.getValue(), q.orderChild);
            if ((q.start == null || compare(q, o, q.start) >= 0) && (q.end == null || compare(q, o, q.end) <= 0)) {
                result.put(e.getKey(), e.getValue());
            }
        }
        if (q.limit >= 0) {
            List<String> keys = new ArrayList<>(result.keySet());
            for (String k : keys.subList(0, Math.max(0, keys.size() - q.limit))) result.remove(k);
        }
        return new DataSnapshot(q.path, result.isEmpty() ? null : result);
    }

    private Map<String, Object> children(String path) {
        Object node = copy(at(root, path));
        return node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
    }

    private static int compare(Query q, Object o, String bound) {
        return q.orderChild == null ? KEYS.compare((String) o, bound) : compareValues(o, bound);
    }

    static Object at(Object node, String path) {
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return node;
    }

    // Deep copy with every level in key order.
    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        List<String> keys = new ArrayList<>(((Map<String, Object>) v).keySet());
        keys.sort(KEYS);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, copy(((Map<?, ?>) v).get(k)));
        return m;
    }

    static int compareValues(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0) return r;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }

    private static Integer intKey(String k) {
        try {
            int i = Integer.parseInt(k);
            return String.valueOf(i).equals(k) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String join(String path, String child) {
        StringBuilder b = new StringBuilder(path);
        for (String s : child.split("/")) {
            if (s.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(s);
        }
        return b.toString();
    }

    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        if (now != lastPushTime) {
            for (int i = 0; i < 12; i++) pushRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (pushRandom[i] == 63) pushRandom[i--] = 0;
            pushRandom[i]++;
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) id[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(pushRandom[i]);
        return new String(id);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
