package com.evrirex.lib.xesrouter.route;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls into modules by class name, so that modules need not depend on each other at compile
 * time. Failures are logged and give null.
 */
public class ReflexCenter {

    private static final String TAG = "ReflexCenter";

    /** Invokes a static method with the given parameter types and arguments. */
    public static Object invokeMethodWithParams(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramTypes == null ? new Class[0] : paramTypes);
            method.setAccessible(true);
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (Throwable e) {
            Log.w(TAG, "invoke " + className + "." + methodName + " failed", e);
            return null;
        }
    }

    /**
     * Like {@link #invokeMethodWithParams(String, String, Class[], Object[])}; the result is
     * returned only when it is an instance of the expected type, otherwise null.
     */
    public static Object invokeMethodWithParams(String className, String methodName, Class<?>[] paramTypes,
                                                Object[] args, Class<?> returnType) {
        Object result = invokeMethodWithParams(className, methodName, paramTypes, args);
        return returnType == null || returnType.isInstance(result) ? result : null;
    }

    /** Invokes a static method without arguments. */
    public static Object invokeMethod(String className, String methodName) {
        return invokeMethodWithParams(className, methodName, null, null);
    }

    public static Object getStaticField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            Log.w(TAG, "read " + className + "." + fieldName + " failed", e);
            return null;
        }
    }

    public static String getStaticStringField(String className, String fieldName) {
        Object value = getStaticField(className, fieldName);
        return value == null ? null : String.valueOf(value);
    }
}
