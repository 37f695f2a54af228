package com.wellevia.voicesdk.utils;

import com.one.networksdk.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reflection helpers. Lookups walk declared members up the superclass chain, stop before Object,
 * and force accessibility on whatever they find.
 */
public class ReflectUtils implements ReflectApi {

    private static final String TAG = "ReflectUtils";
    private static final String GETTER_PREFIX = "get";

    private static final String SETTER_PREFIX = "set";

    /**
     * Marker in class names of generated subclasses.
     */
    private static final String PROXY_MARKER = "$$";

    /**
     * Returns the first actual type argument of the generic superclass.
     */
    public static <T> Class<T> getSuperTypeArgument(Class clazz) {
        return getSuperTypeArgumentAt(clazz, 0);
    }

    /**
     * Returns the actual type argument at the given index of the generic superclass,
     * or Object.class if it cannot be determined.
     */
    public static Class getSuperTypeArgumentAt(Class clazz, int index) {
        // The superclass is a ParameterizedType only when declared with type arguments, e.g. class
        // Foo extends Base<String>. An argument that is a type variable or itself generic is not a
        // Class, so Object is returned for it.
        Type genType = clazz.getGenericSuperclass();
        String msg = "";
        if (!(genType instanceof ParameterizedType)) {
            msg = "'s superclass not ParameterizedType";
        } else {
            Type[] p = ((ParameterizedType) genType).getActualTypeArguments();
            if (index >= p.length || index < 0) {
                msg = "Index: " + index + ", Size of " + clazz.getSimpleName()
                        + "'s Parameterized Type: " + p.length;
            } else if (!(p[index] instanceof Class)) {
                msg = " not set the actual class on superclass generic parameter";
            } else {
                return (Class) p[index];
            }
        }
        Logger.e(TAG, msg);
        return Object.class;
    }

    /**
     * Returns the real class of the instance, skipping a generated subclass.
     */
    public static Class<?> getRealClass(Object instance) {
        if (instance == null) {
            Logger.e(TAG, "Instance must not be null");
            return null;
        }
        Class<?> clazz = instance.getClass();
        // Only one level is unwrapped. If the superclass is Object, the generated class itself is
        // returned.
        if (clazz != null && clazz.getName().contains(PROXY_MARKER)) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass != null && !Object.class.equals(superClass)) {
                return superClass;
            }
        }
        return clazz;
    }

    /**
     * Reads a static field value, searching the class and its superclasses.
     */
    public static Object getStaticFieldValue(Class<?> targetClass, String name) {
        Object result = null;
        Field field = findDeclaredField(targetClass, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + targetClass + "]");
        }
        try {
            // For a static field the object argument is ignored. An instance field would make this
            // call throw IllegalArgumentException.
            result = field.get(targetClass);
        } catch (IllegalAccessException e) {
            // A failed access is logged, and null is returned.
            Logger.e("\u4e0d\u53ef\u80fd\u629b\u51fa\u7684\u5f02\u5e38{} e:" + e);
        }
        return result;
    }

    /**
     * Reads a nested property through a chain of getters, the names separated by ".".
     */
    public static Object getNestedValue(Object target, String nestedProperty) {
        // Example: "address.city" calls getAddress() and then getCity() on the result. A null
        // intermediate makes the next lookup throw IllegalArgumentException.
        String[] properties = nestedProperty.split("\\.");
        int size = properties.length;
        Object value = target;
        for (int i = 0; i < size; ++i) {
            String property = properties[i];
            Class<?>[] pts = new Class<?>[0];
            Object[] arg = new Object[0];
            String methodName = GETTER_PREFIX + capitalize(property);
            value = invokeMethod(value, methodName, pts, arg);
        }
        return value;
    }

    // Upper-cases the first letter of a property name for getter and setter lookup
    private static String capitalize(String property) {
        // Empty segments pass through unchanged. For example, "a..b" looks up a bare "get" for its
        // middle segment.
        if (property.isEmpty()) {
            return property;
        }
        return Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }

    /**
     * Invokes a method with the given parameter types.
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        Method method = findMethod(object, methodName, parameterTypes);
        if (method == null) {
            throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + object + "]");
        }
        Object result = null;
        try {
            // An exception thrown by the invoked method arrives wrapped in
            // InvocationTargetException and is unwrapped by toRuntimeException.
            result = method.invoke(object, parameters);
        } catch (Exception ex) {
            throw toRuntimeException(ex);
        }
        return result;
    }

    public static Object invokeMethodByName(Object object, String methodName, Object[] parameters) {
        // Matches by name only. With overloads, the first method returned by getDeclaredMethods
        // wins, and that order is unspecified. Arguments that do not fit it surface as
        // IllegalArgumentException.
        Method method = findMethodByName(object, methodName);
        if (method == null) {
            throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + object + "]");
        }
        Object result = null;
        try {
            result = method.invoke(object, parameters);
        } catch (Exception ex) {
            throw toRuntimeException(ex);
        }
        return result;
    }

    /**
     * Parses a string into the given primitive type; other types get the string itself.
     *
     * @return the parsed value, or null if parsing fails
     */
    public static <T> Object parseValue(String value, Class<?> targetClass) {
        // Non-primitive targets, including wrapper classes such as Integer.class, get the input
        // string back. A parse failure, such as a null value with int.class, gives null.
        // Boolean.parseBoolean never fails: anything but "true" in any case gives false.
        Object result = value;
        try {
            if (boolean.class == targetClass) {
                result = Boolean.parseBoolean(value);
            } else if (byte.class == targetClass) {
                result = Byte.parseByte(value);
            } else if (short.class == targetClass) {
                result = Short.parseShort(value);
            } else if (int.class == targetClass) {
                result = Integer.parseInt(value);
            } else if (long.class == targetClass) {
                result = Long.parseLong(value);
            } else if (float.class == targetClass) {
                result = Float.parseFloat(value);
            } else if (double.class == targetClass) {
                result = Double.parseDouble(value);
            }
        } catch (Exception e) {
            result = null;
            value = null;
        }
        return result;
    }

    /**
     * Invokes a static method of the named class.
     *
     * @return the method's return value, or null on failure
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes,
                                            Object[] args) {
        Object returnValue = null;
        try {
            try {
                // Every failure, including an exception thrown by the invoked method, ends in a
                // null return. Callers cannot tell a failure from a method that returns null.
                Class classType = Class.forName(className);
                Method method = classType.getDeclaredMethod(methodName, parameterTypes);
                makeMethodAccessible(method);
                returnValue = method.invoke(null, args);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            Logger.e(TAG, "invokeStaticMethod " + className + "." + methodName + " failed e:" + t);
        }
        return returnValue;
    }

    /**
     * Convert the given exception thrown by the invoked method into a RuntimeException.
     * <p>
     * Obtain a cleaned up version of the underlying exception (in particular,
     * without InvocationTargetExceptions wrapping the actual exception) and use it.
     *
     * @param exception the exception that was thrown
     * @return the cleaned up RuntimeException
     * @see InvocationTargetException#getTargetException()
     */
    public static RuntimeException toRuntimeException(Exception exception) {
        // An InvocationTargetException's target is always wrapped in a new RuntimeException, even
        // when it already is one. Callers find the original as the cause.
        if (exception instanceof IllegalAccessException || exception instanceof IllegalArgumentException
                || exception instanceof NoSuchMethodException) {
            return new IllegalArgumentException(exception);
        }
        if (exception instanceof InvocationTargetException) {
            return new RuntimeException(((InvocationTargetException) exception).getTargetException());
        }
        if (exception instanceof RuntimeException) {
            return (RuntimeException) exception;
        }
        return new RuntimeException("Unexpected Checked Exception.", exception);
    }

    /**
     * Finds a declared method with the given parameter types, searching superclasses,
     * and makes it accessible.
     */
    public static Method findMethod(final Object object, final String methodName,
                                    final Class<?>... parameterTypes) {
        if (null == object) {
            Logger.e(TAG, "object can't be null");
            return null;
        }
        if (null == methodName) {
            Logger.e(TAG, "methodName can't be blank");
            return null;
        }
        Class<?> superClass = object.getClass();
        Method method = null;
        // Parameter types must match the declaration exactly; no boxing or subtype matching is
        // applied. Methods declared only on Object, such as toString, are never found. For a plain
        // Object instance the loop is skipped and null is returned.
        while (superClass != Object.class) {
            try {
                method = superClass.getDeclaredMethod(methodName, parameterTypes);
                makeMethodAccessible(method);
                return method;
            } catch (NoSuchMethodException e) {
                superClass = superClass.getSuperclass();
            }
        }
        return method;
    }

    /**
     * Makes a non-public method, or a method of a non-public class, accessible.
     */
    public static void makeMethodAccessible(final Method method) {
        // Public methods of public classes are invoked as they are, without changing
        // accessibility.
        if (!Modifier.isPublic(method.getModifiers())
                || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
        }
    }

    /**
     * Reads a field value of the target, searching superclasses.
     */
    public static Object getFieldValue(final Object target, final String fieldName) {

        Field field = findField(target, fieldName);

        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + target + "]");
        }

        Object result = null;
        try {
            result = field.get(target);
        } catch (IllegalAccessException e) {
            Logger.e("\u4e0d\u53ef\u80fd\u629b\u51fa\u7684\u5f02\u5e38{} e:" + e);
        }
        return result;
    }

    /**
     * Finds a declared field of the class, searching superclasses, and makes it accessible.
     */
    public static Field findDeclaredField(final Class<?> clazz, final String fieldName) {
        Class<?> searchType = clazz;
        Field field = null;
        // Returns null when no class below Object declares the name.
        while (searchType != Object.class) {
            try {
                field = searchType.getDeclaredField(fieldName);
                makeFieldAccessible(field);
                return field;
            } catch (NoSuchFieldException e) {
                // super类继续
                searchType = searchType.getSuperclass();
            }
        }
        return field;
    }

    /**
     * Makes a non-public or final field, or a field of a non-public class, accessible.
     */
    public static void makeFieldAccessible(final Field field) {
        // Final fields are included so that Field.set can write a final instance field. A static
        // final field still rejects set.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())
                || Modifier.isFinal(field.getModifiers())) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
        }
    }

    /**
     * Sets a field value of the target, searching superclasses.
     *
     * @exception IllegalArgumentException if the field cannot be found
     */
    public static void setFieldValue(final Object target, final String fieldName, final Object newValue) {
        Field field = findField(target, fieldName);

        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + target + "]");
        }

        try {
            field.set(target, newValue);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "\u4e0d\u53ef\u80fd\u629b\u51fa\u7684\u5f02\u5e38{} e:" + e);
        }
    }

    /**
     * Finds a declared field of the object's class, searching superclasses,
     * and makes it accessible.
     */
    public static Field findField(final Object object, final String fieldName) {
        if (null == object) {
            Logger.e(TAG, "object can't be null");
            return null;
        }
        if (null == fieldName) {
            Logger.e(TAG, "fieldName can't be blank");
            return null;
        }
        Class<?> superClass = object.getClass();
        Field field = null;
        // Fields declared only on Object are never searched. Null is returned when nothing
        // matches.
        while (superClass != Object.class) {
            try {
                field = superClass.getDeclaredField(fieldName);
                makeFieldAccessible(field);
                return field;
            } catch (NoSuchFieldException e) {
                superClass = superClass.getSuperclass();
            }
        }
        return field;
    }

    /**
     * Checks whether the named field's type instantiates to a Date.
     */
    public static <T> boolean isDateField(Class<T> klass, String field) {
        try {
            // Only fields declared directly on klass are seen. The field type is instantiated
            // through its no-arg constructor, so primitives, abstract types and types without one
            // make this throw and count as false.
            Object value = klass.getDeclaredField(field).getType().newInstance();
            if (value instanceof Date) {
                return true;
            }
        } catch (Exception e) {
            // return false
        }
        return false;
    }

    /**
     * Finds the first declared method with the given name, searching superclasses,
     * and makes it accessible.
     */
    public static Method findMethodByName(final Object object, final String methodName) {
        if (null == object) {
            Logger.e(TAG, "object can't be null");
            return null;
        }
        if (null == methodName) {
            Logger.e(TAG, "methodName can't be blank");
            return null;
        }
        Class<?> searchType = object.getClass();
        while (searchType != Object.class) {
            Method[] methods = searchType.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    makeMethodAccessible(method);
                    return method;
                }
            }
            searchType = searchType.getSuperclass();
        }
        return null;
    }

    /**
     * Sets a nested property: getters for all but the last name, then the setter,
     * the names separated by ".".
     */
    public static void setNestedValue(Object target, String nestedProperty, Object value) {
        // Example: "a.b.c" calls getA(), then getB() on its result, then setC(value) on that
        // result. The setter is matched by name only.
        String[] properties = nestedProperty.split("\\.");
        int size = properties.length;
        Object object = target;
        for (int i = 0; i < size; ++i) {
            String property = properties[i];
            if (i < (size - 1)) {
                Class<?>[] pts = new Class<?>[0];
                Object[] arg = new Object[0];
                String methodName = GETTER_PREFIX + capitalize(property);
                object = invokeMethod(object, methodName, pts, arg);
            } else {
                Object[] arg = new Object[]{value};
                String methodName = SETTER_PREFIX + capitalize(property);
                invokeMethodByName(object, methodName, arg);
            }
        }
    }

}
