/*
 * Singleton wrapper around three native lookups: a declared method, a declared field and a
 * declared constructor. The static initializer loads the reflectHelper native library when the
 * class is initialized, so the native methods are bound before any instance exists.
 */
package com.dorvolin.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

class NativeReflect {

    private NativeReflect() {
    }

    static {
        System.loadLibrary("reflectHelper");

    }

    public static NativeReflect getInstance() {
        return HOLDER.instance;
    }

    private static class HOLDER {
        private static final NativeReflect instance = new NativeReflect();
    }

    public native Method getDeclaredMethod(Class<?> clz, String name, Class<?>[] parameterTypes);

    public native Field getDeclaredField(Class<?> clz, String name);

    public native Constructor getDeclaredConstructor(Class<?> clz, Class<?>[] parameterTypes);
}
