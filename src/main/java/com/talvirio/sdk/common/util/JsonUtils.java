/*
 * Converts between JSON and Java objects in two ways: the Gson helpers parse or print directly,
 * while toJsonString walks an object by reflection through fillJsonObject into org.json objects.
 * fillJsonObject reads each declared field through its matching getter, writes simple, date, map,
 * enum and list values directly, recurses into other field types, and then climbs to the
 * superclass until it reaches Object. Each call creates its own Gson, so no state is shared
 * between calls.
 */
package com.talvirio.sdk.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JsonUtils {

    /**
     * 解析带泛型的json串
     * Type type = new TypeToken<RequestCommonResultInfo<List<Project>>>() {}.getType();
     */
    public static <T> T fromJsonType(String jsonStr, TypeToken<T> token) {
        // The TypeToken carries the full generic type, e.g. a list of some bean, which a plain
        // Class cannot express.
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, token.getType());
    }

    /**
     * 将一个JavaBean对像转化为一个JSON字符串.
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * 将泛型为T的JavaBean转化为一个JSON对象.
     */
    public static <T> String listToJson(List<T> jsonList) {
        Gson gson = new Gson();
        return gson.toJson(jsonList);
    }

    /**
     * 将一个JSON字符串转化为泛型为T的JavaBean对象.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        // Parses into a JsonArray first and converts element by element with the given Class, so
        // element types survive without a TypeToken; a null or empty input makes Gson return null,
        // which is passed back unchanged.
        Gson gson = new Gson();
        JsonArray array = gson.fromJson(json, JsonArray.class);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, type));
        }
        return list;
    }

    /**
     * 将对象内容填充到JSONObject对象
     *
     * @return 返回将对象信息放入了JSONObject的信息
     */
    private static org.json.JSONObject fillJsonObject(org.json.JSONObject jsonObject, Object object,
                                             Class<?> clzz) {
        if (jsonObject == null) {
            jsonObject = new org.json.JSONObject();
        }
        //获取所有属性变量
        Field[] field = clzz.getDeclaredFields();
        //循环所有属性变量
        for (int i = 0, len = field.length; i < len; i++) {
            //获取属性名
            String fieldName = field[i].getName();
            // Any failure for one field, e.g. no method named get plus the capitalized field name
            // (field count needs getCount), is swallowed so only that field is left out and the
            // loop goes on.
            try {
                //得到该属性的get方法
                Method getter = clzz.getDeclaredMethod(
                        "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
                //使用反射调用get方法,获得getter方法的返回值
                Object value = getter.invoke(object);
                //如果内容为空则转入后面的循环
                if (value == null) {
                    // Null values are left out of the output entirely rather than written as JSON
                    // null.
                    continue;
                }
                //获得属性的类型
                Class<?> fieldType = field[i].getType();
                // Primitive fields have no wrapper Class to compare against, so they are matched
                // by type name, e.g. int or boolean.
                String typeName = fieldType.getName();

                if (fieldType == String.class || fieldType == Integer.class || fieldType == Long.class || fieldType == Short.class
                        || fieldType == Double.class || fieldType == Boolean.class || fieldType == Float.class || "int".equals(typeName)
                        || "long".equals(typeName) || "float".equals(typeName) || "short".equals(typeName) || "double".equals(typeName)
                        || "boolean".equals(typeName)) {
                    jsonObject.put(fieldName, value);
                } else {
                    // Timestamps and Dates are written as epoch milliseconds, not as formatted
                    // strings.
                    if (fieldType == Timestamp.class) {
                        jsonObject.put(fieldName, ((Timestamp) value).getTime());
                    } else if (fieldType == Date.class) {
                        jsonObject.put(fieldName, ((Date) value).getTime());
                    } else {
                        // Only fields declared exactly as Map, HashMap or TreeMap become a nested
                        // JSONObject; other map types fall through to the recursive branch below.
                        if (fieldType == Map.class || fieldType == HashMap.class || fieldType == TreeMap.class) {
                            jsonObject.put(fieldName, new org.json.JSONObject((Map<?, ?>) value));
                        } else {
                            // Enum constants are written by their name.
                            if (fieldType.getSuperclass() == Enum.class) {
                                jsonObject.put(fieldName, ((Enum<?>) value).name());
                            } else {
                                if (fieldType == List.class || fieldType == ArrayList.class) {
                                    jsonObject.put(fieldName, new org.json.JSONArray((java.util.Collection<?>) value));
                                } else {
                                    // Any other type becomes a nested object built by the same
                                    // getter rules, starting from the declared field type rather
                                    // than the runtime class of the value.
                                    jsonObject.put(fieldName, fillJsonObject(null, value, fieldType));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        //先得到它的类的父类
        Class<?> superClzz = clzz.getSuperclass();
        //如果不是Object顶级父类
        if (superClzz != Object.class) {
            //递归字节码对象
            fillJsonObject(jsonObject, object, superClzz);
        }
        //最后返回填充后的JSONObject
        return jsonObject;
    }


    /**
     * Non-generic counterpart of fromJsonType, for targets a plain Class can describe.
     */
    public static <T> T fromJson(String jsonStr, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, type);
    }

    /**
     * 返回对象的json标准字符串
     */
    public static String toJsonString(Object object) {

        // 如果对象为空，则不解析,直接返回空
        if (object == null) {
            // A null object yields an empty string, not the text null.
            return "";
        }
        // 获取bean属性
        Class<?> clzz = object.getClass();

        // 如果为list
        if (clzz == ArrayList.class) {
            // Only an exact ArrayList becomes a JSON array; each element is converted by
            // reflection from its own runtime class.
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            ArrayList<?> list = (ArrayList<?>) object;
            for (int i = 0, m = list.size(); i < m; i++) {
                Object element = list.get(i);
                jsonArray.put(fillJsonObject(null, element, element.getClass()));
            }
            return jsonArray.toString();
        }

        //new 一个对象JsonObject
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        jsonObject = fillJsonObject(jsonObject, object, clzz);
        //先得到它的类的父类
        Class<?> superClzz = clzz.getSuperclass();
        //如果不是Object顶级父类
        if (superClzz != Object.class) {
            //递归字节码对象
            fillJsonObject(jsonObject, object, superClzz);
        }
        return jsonObject.toString();
    }

}
