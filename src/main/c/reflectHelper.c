/* libreflectHelper: the native side of com.dorvolin.reflect.NativeReflect. Each lookup calls
 * java.lang.Class's own getDeclared* through JNI, so the call comes from native code; a failed
 * lookup leaves its Java exception pending for the caller. */
#include <jni.h>

static jobject lookup(JNIEnv *env, jclass clz, const char *name, const char *sig, jobject a, jobject b) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID mid = (*env)->GetMethodID(env, classClass, name, sig);
    if (mid == NULL) return NULL;
    return (*env)->CallObjectMethod(env, clz, mid, a, b); /* arguments past the signature's are not read */
}

JNIEXPORT jobject JNICALL Java_com_dorvolin_reflect_NativeReflect_getDeclaredMethod(JNIEnv *env, jobject thiz,
        jclass clz, jstring name, jobjectArray parameterTypes) {
    return lookup(env, clz, "getDeclaredMethod",
            "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", name, parameterTypes);
}

JNIEXPORT jobject JNICALL Java_com_dorvolin_reflect_NativeReflect_getDeclaredField(JNIEnv *env, jobject thiz,
        jclass clz, jstring name) {
    return lookup(env, clz, "getDeclaredField", "(Ljava/lang/String;)Ljava/lang/reflect/Field;", name, NULL);
}

JNIEXPORT jobject JNICALL Java_com_dorvolin_reflect_NativeReflect_getDeclaredConstructor(JNIEnv *env, jobject thiz,
        jclass clz, jobjectArray parameterTypes) {
    return lookup(env, clz, "getDeclaredConstructor",
            "([Ljava/lang/Class;)Ljava/lang/reflect/Constructor;", parameterTypes, NULL);
}
