/*
 * Base for info collectors: subclasses fill the data map in buildInfos, and callers read it back
 * through get, getData or toString. Helpers read Android system properties by reflection and read
 * SharedPreferences strings keyed by a subclass's KEY-named String fields.
 */
package com.os360.dotstub.infos;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseInfo {
    public static final String PEREFRENCE_MOBILE_INFO = "PEREFRENCE_MOBILE_INFO";

    Map<String, Object> data;

    public BaseInfo() {
        data = new HashMap<String, Object>(8); /* 默认8个值的Map */
    }

    public abstract void buildInfos();
    public Object get(String key) {
        // A null key yields an empty string instead of a lookup, while a missing key still yields
        // null.
        if(key == null) return "";
        return data.get(key);
    }

    /**
     * 获取AndroidOs的系统属性
     *
     * @param key
     * @return
     */
    public String getAndroidOsSystemProperties(String key) {
        String ret = null;
        try {
            // SystemProperties.get is static, so invoke gets a null receiver. A reflection failure
            // returns null, but a null property value becomes an empty string.
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemPropertiesClass.getMethod("get", new Class<?>[]{String.class});
            ret = (String) getMethod.invoke(null, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (ret == null) {
            return "";
        } else {
            return ret;
        }

    }

    /**
     * 获取信息, 返回的键始终由String类型转换而来
     *
     * @return
     */
    public Map<String, Object> getData() {
        return data;
    }

    public Map<String, Object> getValuesFromSharedPreference(String sharedPreference, Context context) {
        SharedPreferences preference = context.getSharedPreferences(sharedPreference, context.MODE_PRIVATE);
        Map<String, Object> dataInPreference = null;
        if (preference != null) {
            Class<?> clazz = this.getClass();
            // getDeclaredFields sees only fields declared by the runtime subclass itself, not
            // those of BaseInfo.
            Field[] fields = clazz.getDeclaredFields();
            dataInPreference = new HashMap<String, Object>();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String typeName = field.getType().toString();
                // A String field's type prints as "class java.lang.String", so it passes the
                // suffix test. For example, a field KEY_X holding "x" adds x mapped to the stored
                // string, or "" if absent. Fields that cannot be read are skipped.
                if (typeName.endsWith("String") && field.getName().startsWith("KEY")) {
                    try {
                        String key = field.get(clazz).toString();
                        dataInPreference.put(key, preference.getString(key, ""));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
        return dataInPreference;
    }


    /**
     * 放值到data中
     */
    public void put(String key, String value) {
        data.put(key, value);
    }

    public BaseInfo(int initialCapacity) {
        // A load factor of 1 lets the rounded-up table fill before resizing: a capacity of 5 gives
        // a table of 8 that grows on the ninth entry.
        data = new HashMap<String, Object>(initialCapacity, 1);
    }

    @Override
    public String toString() {

        StringBuilder strBuilder = new StringBuilder();
        // Pairs are joined as key=value with single spaces, in HashMap iteration order.
        for (String key : data.keySet()) {
            Object value = get(key);
            String valueStr = (value == null) ? null : value.toString();
            if (strBuilder.length() > 0) {
                strBuilder.append(" ");
            }

            strBuilder.append(key + "=" + valueStr);
        }
        return strBuilder.toString();
    }
}
