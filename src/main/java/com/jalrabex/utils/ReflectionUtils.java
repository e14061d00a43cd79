/*
 * Reads, writes or invokes a field or method by name through reflection, and forces access so
 * private members work too. Every failure is logged as a warning and then swallowed, so callers
 * get null or no effect instead of an exception.
 */
package com.jalrabex.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**通过反射修改变量类
 *
 */
public class ReflectionUtils {
    private static final String TAG = ReflectionUtils.class.getName();

    public static Object getFieldValue(Class<?> classType, String name, Object target) {
        Object result =null;
        try {
            // getDeclaredField only finds members declared on classType itself, not inherited
            // ones, so pass the declaring class; target may be null for a static field.
            Field field = classType.getDeclaredField(name);
            field.setAccessible(true);
            result = field.get(target);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    public static void setFieldValue(Class<?> classType, String name, Object target, Object value){
        try {
            Field field = classType.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
    }

    public static Object invokeMethod(Class<?> classType, String name, Class<?>[] paramTypes, Object target, Object... params){
        Object result = null;
        try {
            // paramTypes must match the declared signature exactly; a void method and a failed
            // call both give null.
            Method method = classType.getDeclaredMethod(name, paramTypes);
            method.setAccessible(true);
            result = method.invoke(target, params);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }
}
