package cn.dorrorex.appstore.open.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes fields of the download module's objects by name; a missing field gives the
 * empty value.
 */
public class ReflectFieldAccessor {

    private static Field find(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object getField(Class<?> clazz, Object obj, String name) {
        try {
            return find(clazz, name).get(obj);
        } catch (Exception e) {
            DebugLog.printIfDebug(e);
            return null;
        }
    }

    public static void setField(Class<?> clazz, Object obj, String name, Object value) {
        try {
            find(clazz, name).set(obj, value);
        } catch (Exception e) {
            DebugLog.printIfDebug(e);
        }
    }

    public static String getStringField(Class<?> clazz, Object obj, String name) {
        Object v = getField(clazz, obj, name);
        return v == null ? null : v.toString();
    }

    public static int getIntField(Class<?> clazz, Object obj, String name) {
        Object v = getField(clazz, obj, name);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public static long getLongField(Class<?> clazz, Object obj, String name) {
        Object v = getField(clazz, obj, name);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }
}
