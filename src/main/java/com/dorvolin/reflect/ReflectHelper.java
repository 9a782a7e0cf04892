/*
 * Looks up declared methods, fields and constructors on a class and makes them accessible. On API
 * levels above Oreo (26), each lookup goes to NativeReflect. On 26 and below, it fetches the
 * matching Class lookup method as a Method and invokes it with the target class as the receiver.
 * Field lookups also strip FINAL through removeFieldFinalModifier, and test runs one method lookup
 * and call from start to finish on Looper.
 */
package com.dorvolin.reflect;

import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectHelper {
    public static Method getDeclaredMethod(Class<?> clz, String name, Class<?>[] parameterTypes)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method objMethod;
        // Build.VERSION_CODES.O is 26, so the native branch covers API 27 and up and the
        // reflective branch covers 26 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            objMethod = NativeReflect.getInstance().getDeclaredMethod(clz, name, parameterTypes);
        } else {
            // Class.getDeclaredMethod is fetched as a Method and invoked on clz, so the result is
            // whatever clz.getDeclaredMethod(name, parameterTypes) returns; a
            // NoSuchMethodException from that inner call reaches the caller wrapped in
            // InvocationTargetException.
            objMethod = (Method) Class.class.getDeclaredMethod("getDeclaredMethod"
                    , String.class, Class[].class).invoke(clz, name, parameterTypes);
        }
        if (!objMethod.isAccessible()) {
            objMethod.setAccessible(true);
        }
        return objMethod;
    }

    public static Field getDeclaredField(Class<?> clz, String name)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Field objField;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            objField = NativeReflect.getInstance().getDeclaredField(clz, name);
        } else {
            objField = (Field) Class.class.getMethod("getDeclaredField",
                    String.class).invoke(clz, name);
        }
        if (objField.isAccessible()) {
            objField.setAccessible(true);
        }
        // removeFieldFinalModifier calls setAccessible(true) on the field before anything else, so
        // the returned field is accessible whatever the check above did.
        removeFieldFinalModifier(objField);
        return objField;
    }

    public static Constructor getDeclaredConstructor(Class<?> clz, Class<?>[] parameterTypes)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            constructor = NativeReflect.getInstance().getDeclaredConstructor(clz, parameterTypes);
        } else {
            // The array is cast to Object so invoke passes it as the single Class[] argument;
            // without the cast, varargs would spread its elements as separate arguments and the
            // call would not match the one-parameter signature.
            constructor = (Constructor) Class.class.getMethod("getDeclaredConstructor",
                    Class[].class).invoke(clz, (Object) parameterTypes);
        }
        // Unlike the method path, accessibility is set here unconditionally.
        constructor.setAccessible(true);
        return constructor;
    }

    /**
     * Clears FINAL on the field's modifiers by writing Field's own "modifiers" member ("accessFlags"
     * on Android). Non-final fields return untouched. If that member is missing or cannot be
     * written, the failure is swallowed and the field keeps FINAL.
     */
    public static void removeFieldFinalModifier(Field field) {
        field.setAccessible(true);
        try {
            if (!Modifier.isFinal(field.getModifiers())) {

                return;
            }

            Field modifiersField;
            try {
                modifiersField = Field.class.getDeclaredField("modifiers");
            } catch (NoSuchFieldException e) {
                // Android's Field keeps the modifiers in "accessFlags".
                modifiersField = Field.class.getDeclaredField("accessFlags");
            }
            // The modifiers member's own accessibility is recorded so the finally block can put it
            // back after the write, even if setInt throws.
            boolean accessible = modifiersField.isAccessible();
            if (!accessible) {
                modifiersField.setAccessible(true);
            }
            try {
                // For a private static final field, the modifiers 0x1A (PRIVATE 2, STATIC 8, FINAL
                // 16) become 0x0A once FINAL is masked out; every other bit is kept.
                int newModifiers = field.getModifiers() & ~Modifier.FINAL;
                modifiersField.setInt(field, newModifiers);
            } finally {
                if (!accessible) {
                    modifiersField.setAccessible(false);
                }
            }
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }

    public static void test(){
        try {
            Method method = ReflectHelper.getDeclaredMethod(Looper.class,"setTraceTag", new Class[]{long.class});
            // Method.invoke widens the boxed int 1000 to the long parameter, with the main Looper
            // as the receiver.
            method.invoke(Looper.getMainLooper(),1000);
            Log.d("ReflectHelper",method.toString());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
