// Stand-in for the Firebase Realtime Database class mapper: POJOs to and from the tree by getters, setters and public fields.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Mapper {

    // Java value -> tree value (String, Boolean, Long, Double or Map); null and empty maps vanish.
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        Map<String, Object> m = new HashMap<>();
        try {
            if (v instanceof Map) {
                // Keys go through String.valueOf, so a map with non-String keys is stored here,
                // while Firebase's own mapper throws on such keys.
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(m, String.valueOf(e.getKey()), e.getValue());
            } else if (v instanceof Collection) {
                int i = 0;
                for (Object o : (Collection<?>) v) put(m, String.valueOf(i++), o);
            } else {
                for (Method g : v.getClass().getMethods()) {
                    // Property names come only from getter and field names, so the @Exclude and
                    // @PropertyName annotations that Firebase's mapper honours have no effect
                    // here.
                    String name = property(g.getName(), "get", "is");
                    if (name != null && g.getParameterTypes().length == 0 && g.getReturnType() != void.class
                            && !Modifier.isStatic(g.getModifiers()) && g.getDeclaringClass() != Object.class) {
                        put(m, name, g.invoke(v));
                    }
                }
                for (Field f : v.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) put(m, f.getName(), f.get(v));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return m.isEmpty() ? null : m;
    }

    private static void put(Map<String, Object> m, String key, Object value) {
        Object t = toTree(value);
        if (t != null) m.put(key, t);
    }

    // getUser_type -> user_type, isIs_upi_gateway -> is_upi_gateway
    private static String property(String method, String... prefixes) {
        for (String p : prefixes) {
            if (method.startsWith(p) && method.length() > p.length()) {
                return Character.toLowerCase(method.charAt(p.length())) + method.substring(p.length() + 1);
            }
        }
        return null;
    }

    // Tree value -> an instance of the given type.
    static Object convert(Object v, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (v == null || c == Object.class) return FirebaseDatabase.copy(v);
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) FirebaseDatabase.copy(v);
            Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[]{Object.class, Object.class};
            if (List.class.isAssignableFrom(c)) {
                List<Object> list = new ArrayList<>();
                for (Object o : m.values()) list.add(convert(o, args[0]));
                return list;
            }
            if (Map.class.isAssignableFrom(c)) {
                Map<Object, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> e : m.entrySet()) map.put(e.getKey(), convert(e.getValue(), args[1]));
                return map;
            }
            return toPojo(m, c);
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            // There is no range check, so a Long beyond the int range wraps in intValue, where
            // Firebase's mapper throws for it.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
        }
        if (c.isInstance(v) || c == boolean.class && v instanceof Boolean) return v;
        throw new RuntimeException("Failed to convert value of type " + v.getClass().getName() + " to " + c.getName());
    }

    private static Object toPojo(Map<?, ?> m, Class<?> c) {
        try {
            Object o = c.getDeclaredConstructor().newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method s : c.getMethods()) {
                String name = property(s.getName(), "set");
                if (name != null && s.getParameterTypes().length == 1 && !Modifier.isStatic(s.getModifiers())) setters.put(name, s);
            }
            for (Map.Entry<?, ?> e : m.entrySet()) {
                Method s = setters.get(e.getKey());
                if (s != null) {
                    s.invoke(o, convert(e.getValue(), s.getGenericParameterTypes()[0]));
                    continue;
                }
                try {
                    // A key with neither a setter nor a public field is dropped silently, while
                    // Firebase's mapper logs a warning for it.
                    Field f = c.getField((String) e.getKey());
                    if (!Modifier.isStatic(f.getModifiers())) f.set(o, convert(e.getValue(), f.getGenericType()));
                } catch (NoSuchFieldException ignored) {
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
