/*
 * Part of the stand-in for Cloud Firestore for Android (in the library, its CustomClassMapper):
 * turns objects into stored document data and stored data back into objects.
 */
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stored data holds only null, Boolean, Long, Double, String, List and Map values, as Firestore
 * keeps them. Objects are read through their public getters and public fields and written
 * through their setters and public fields; a property's name is its getter's or setter's name
 * without the prefix, with the leading capitals lower-cased (getBestScore and setBestScore:
 * "bestScore").
 */
final class DataMapper {

    private DataMapper() {
    }

    /**
     * Returns a stored copy of a value: whole numbers become Long, other numbers Double, lists and
     * maps are copied, any other object becomes a Map of its properties.
     */
    static Object toStored(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(toStored(element));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                map.put((String) entry.getKey(), toStored(entry.getValue()));
            }
            return map;
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        // Firestore gives Date, Timestamp, GeoPoint, DocumentReference, Blob and enum values their
        // own stored forms; in this stub any such object, like any other bean, is walked through
        // its getters and public fields below.
        Map<String, Object> map = new HashMap<>();
        // Annotations that Firestore honours, such as @Exclude, @PropertyName and @DocumentId, are
        // not read here: every public getter and public field is stored under its derived name.
        for (Method method : value.getClass().getMethods()) {
            String name = getterProperty(method);
            if (name != null) {
                map.put(name, toStored(invoke(method, value)));
            }
        }
        for (Field field : value.getClass().getFields()) {
            if (isProperty(field)) {
                try {
                    map.put(field.getName(), toStored(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Could not serialize field " + field.getName(), e);
                }
            }
        }
        return map;
    }

    /**
     * Returns the stored form of a value parsed by org.json.
     */
    static Object fromJson(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return toStored(value);
    }

    /**
     * Orders two stored values as Firestore does: null, then booleans, numbers and strings; values
     * of other kinds are equal.
     */
    static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            // A Long against a Double is compared as doubles here, and Double.compare sorts NaN
            // after every number, whereas Firestore puts NaN before all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Firestore also orders timestamps, byte strings, references, geo points, arrays and maps;
        // this stub ranks all of them after strings and treats them as equal, so orderBy on such a
        // field keeps document id order.
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    /**
     * Makes an object of the given class from stored fields. Fields without a setter or public
     * field are ignored, as Firestore does.
     */
    static <T> T toObject(Map<String, Object> data, Class<T> valueType, String documentId) {
        T object;
        try {
            Constructor<T> constructor = valueType.getConstructor();
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Class " + valueType.getName()
                    + " does not define a no-argument constructor (document " + documentId + ")", e);
        }
        Map<String, Method> setters = new HashMap<>();
        // As when storing, @PropertyName and @Exclude are not read, unlike Firestore: a setter's
        // derived name alone picks the stored field it receives.
        for (Method method : valueType.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getName().startsWith("set")
                    && method.getName().length() > 3 && method.getParameterTypes().length == 1) {
                setters.put(propertyName(method.getName().substring(3)), method);
            }
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Method setter = setters.get(entry.getKey());
            try {
                if (setter != null) {
                    Type type = setter.getGenericParameterTypes()[0];
                    if (entry.getValue() != null || !isPrimitive(type)) {
                        setter.invoke(object, convert(entry.getValue(), type));
                    }
                } else {
                    Field field = valueType.getField(entry.getKey());
                    if (isProperty(field) && (entry.getValue() != null || !isPrimitive(field.getGenericType()))) {
                        field.set(object, convert(entry.getValue(), field.getGenericType()));
                    }
                }
            } catch (NoSuchFieldException e) {
                // No setter or field for this property: it is ignored.
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new RuntimeException("Could not deserialize object. Failed to set property "
                        + entry.getKey() + " of " + valueType.getName() + " (document " + documentId + ")", e);
            }
        }
        return object;
    }

    /**
     * Converts a stored value to the given type.
     */
    private static Object convert(Object value, Type type) throws ReflectiveOperationException {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                return convertList(value, arguments[0]);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return convertMap(value, arguments[1]);
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> target = (Class<?>) type;
        if (target == Object.class) {
            return value;
        }
        if (target == long.class || target == Long.class) {
            return ((Number) cast(value, Number.class)).longValue();
        }
        if (target == int.class || target == Integer.class) {
            // Firestore throws when a whole number lies outside the 32-bit range of an int
            // property; intValue() here keeps the low 32 bits, so 4294967297 gives 1.
            return ((Number) cast(value, Number.class)).intValue();
        }
        if (target == double.class || target == Double.class) {
            return ((Number) cast(value, Number.class)).doubleValue();
        }
        if (target == float.class || target == Float.class) {
            return ((Number) cast(value, Number.class)).floatValue();
        }
        if (target == boolean.class || target == Boolean.class) {
            return cast(value, Boolean.class);
        }
        if (target == String.class) {
            return cast(value, String.class);
        }
        if (Collection.class.isAssignableFrom(target)) {
            return convertList(value, Object.class);
        }
        if (Map.class.isAssignableFrom(target)) {
            return convertMap(value, Object.class);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) cast(value, Map.class);
        return toObject(map, target, null);
    }

    private static List<Object> convertList(Object value, Type elementType) throws ReflectiveOperationException {
        List<Object> list = new ArrayList<>();
        for (Object element : (List<?>) cast(value, List.class)) {
            list.add(convert(element, elementType));
        }
        return list;
    }

    private static Map<String, Object> convertMap(Object value, Type valueType) throws ReflectiveOperationException {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) cast(value, Map.class)).entrySet()) {
            map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    private static Object cast(Object value, Class<?> type) {
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Failed to convert value of type "
                    + value.getClass().getName() + " to " + type.getSimpleName());
        }
        return value;
    }

    private static boolean isPrimitive(Type type) {
        return type instanceof Class && ((Class<?>) type).isPrimitive();
    }

    /**
     * Returns the property a public getter reads, or null when the method is no getter.
     */
    private static String getterProperty(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getReturnType() == void.class || name.equals("getClass")) {
            return null;
        }
        if (name.startsWith("get") && name.length() > 3) {
            return propertyName(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    /**
     * Lower-cases the leading capitals of a name without its prefix: "BestScore" gives
     * "bestScore", "URL" gives "url".
     */
    private static String propertyName(String withoutPrefix) {
        char[] chars = withoutPrefix.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Object invoke(Method method, Object target) {
        try {
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize property of " + target.getClass().getName(), e);
        }
    }
}
