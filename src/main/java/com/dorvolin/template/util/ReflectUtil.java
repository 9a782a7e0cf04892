/*
 * Reflection helpers that look up a class's declared constructors, fields and methods, make them
 * accessible, and clear the final modifier on fields so they can be written. Most getters first
 * try the direct Class call and, if that throws, call the same method on Class.class through
 * reflection. Any failure is printed and turned into a null return instead of being thrown.
 * copyFields builds on getDeclaredFields and removeFieldFinalModifier to copy field values from
 * one object to another along the source's class hierarchy.
 */
package com.dorvolin.template.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    /**
     * 调用静态方法
     * @param methodClassName       类路径名
     * @param methodName            类中方法名
     * @param methodParamTypes      参数Type
     * @param methodParamValues     参数对象
     */
    public static Object invokeStaticMethod(String methodClassName, String methodName,
                                     Class<?>[] methodParamTypes, Object ... methodParamValues){

        // getDeclaredMethod finds only methods declared on that class, not inherited ones.
        // Invoking with a null receiver requires a static method. The result is the method's
        // return value (null for void) or null on any exception, so a failure looks the same as a
        // null result.
        try
        {
            Class<?> objClass = Class.forName(methodClassName);
            if(objClass != null)
            {
                Method method = objClass.getDeclaredMethod(methodName, methodParamTypes);

                if(method != null)
                {
                    method.setAccessible(true);

                    return method.invoke(null, methodParamValues);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Parameter types must match exactly. If the direct lookup throws, the same lookup is tried
     * reflectively before giving up with null.
     */
    @SafeVarargs
    public static Constructor getDeclaredConstructor(Class classObj,Class<?> ... cls) {
        if (classObj == null) {
            return null;
        }
        try {
            Constructor constructor = null;
            try {
                constructor = classObj.getDeclaredConstructor(cls);
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
            } catch (Exception e) {
                constructor = (Constructor) Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class).invoke(classObj, (Object[]) cls);
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * 获得 类 的所有构造函数
     */
    public static Constructor[] getDeclaredConstructors(Class clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor[] array = null;
            try {
                array = clazz.getDeclaredConstructors();

                if (array == null || array.length <= 0) {
                    throw new Exception("没找到构造函数");
                }
            } catch (Exception e) {
                array = (Constructor[]) Class.class.getDeclaredMethod("getDeclaredConstructors").invoke(clazz);
            }

            return array;
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return null;
    }

    /**
     * 获得 类 的 某个成员变量
     */
    public static Field getDeclaredField(Class classObj,String fieldName) {
        if (classObj == null) {
            return null;
        }
        try {
            Field field = null;
            try {
                field = classObj.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                removeFieldFinalModifier(field);
            } catch (Exception e) {
                field = (Field) Class.class.getDeclaredMethod("getDeclaredField", String.class).invoke(classObj, fieldName);

                removeFieldFinalModifier(field);
            }
            return field;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * 获得 类 的所有的成员变量
     */
    public static Field[] getDeclaredFields(Class clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            //等于直接return clazz.getDeclaredFields();
            Field[] fArray = (Field[]) Class.class.getDeclaredMethod("getDeclaredFields").invoke(clazz);

            // Every declared field, static or instance, is made accessible and cleared of final
            // before the array is returned.
            if (fArray != null && fArray.length > 0) {
                for (Field f : fArray) {
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    removeFieldFinalModifier(f);
                }
            }

            return fArray;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Like getDeclaredConstructor, the direct lookup is tried first and the reflective call on
     * Class.class is the fallback; both make the method accessible.
     */
    public static Method getDeclaredMethod(Class classObj,String methodName,Class<?>... cls) {
        if (classObj == null) {
            return null;
        }
        try {
            Method method = null;
            try {
                method = classObj.getDeclaredMethod(methodName, cls);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
            } catch (Exception e) {
                //等于直接return clazz.getDeclaredMethod(methodName, cls);
                method = (Method) Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class).invoke(classObj, methodName, cls);
                method.setAccessible(true);
            }
            return method;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike getDeclaredMethod, the returned methods are not made accessible.
     */
    public static Method[] getDeclaredMethods(Class clazz)
    {
        if (clazz == null) {
            return null;
        }

        try
        {
            Method[] mArray = null;
            try {
                mArray = clazz.getDeclaredMethods();
            } catch (Exception e) {
                mArray = (Method[]) Class.class.getDeclaredMethod("getDeclaredMethods").invoke(clazz);
            }

            return mArray;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Clears the FINAL bit in the Field object's own modifiers field, leaving the real member
     * untouched. Example: private static final is 0x2|0x8|0x10 = 0x1A, and 0x1A & ~0x10 = 0x0A. A
     * missing meta-field or an access error is ignored, and the field then stays final.
     */
    public static void removeFieldFinalModifier(Field field) {
       field.setAccessible(true);
        ArgumentChecks.checkArgument(field != null, "The field must not be null");
        try {
            int modifiers = field.getModifiers();
            if (Modifier.isFinal(modifiers)) {
                Field modifiersField;
                try {
                    modifiersField = Field.class.getDeclaredField("modifiers");
                } catch (NoSuchFieldException e) {
                    // Android's Field keeps the modifiers in "accessFlags".
                    modifiersField = Field.class.getDeclaredField("accessFlags");
                }
                // The meta-field's former accessibility is restored in the finally block, even if
                // setInt throws.
                boolean accessible = modifiersField.isAccessible();
                if (!accessible) {
                    modifiersField.setAccessible(true);
                }
                try {
                    modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                } finally {
                    if (!accessible) {
                        modifiersField.setAccessible(false);
                    }
                }
            }
        } catch (NoSuchFieldException e2) {
        } catch (IllegalAccessException e3) {
        }
    }

    /**
     * Names are compared case-insensitively on fully qualified names. Example: source of class B
     * extends A and target of class A; B matches neither A nor Object, so the walk steps up to A,
     * which matches, and copying starts at A. Fields declared on B are then never copied.
     */
    @SuppressWarnings("rawtypes")
    public static void copyFields(Object source, Object target) throws IllegalAccessException {
        // Fields are read from source and written into target. A null target gives targetClass =
        // sourceClass, but f.set(null, …) then only works for static fields.
        Class sourceClass = source.getClass();
        Class targetClass;
        if(null == target){
            targetClass = sourceClass;
        }else{
            targetClass = target.getClass();
        }
        // 向上查找与目标类或其父类同名的源类
        if (!sourceClass.getName().equalsIgnoreCase(targetClass.getName())
                && !sourceClass.getName().equalsIgnoreCase(targetClass.getSuperclass().getName())) {
            do {
                sourceClass = sourceClass.getSuperclass();
            } while (!sourceClass.getName().equalsIgnoreCase("java.lang.Object")
                    && !sourceClass.getName().equalsIgnoreCase(targetClass.getName())
                    && !sourceClass.getName().equalsIgnoreCase(targetClass.getSuperclass().getName()));
        }
        if (sourceClass == Object.class || (!sourceClass.getName().equalsIgnoreCase(targetClass.getName())
                && !sourceClass.getName().equalsIgnoreCase(targetClass.getSuperclass().getName()))) {
            // Nothing is copied unless source's class or one of its ancestors other than Object has
            // the same name as target's class or target's direct superclass.
            return;
        }
        // Declared fields of every kind, including private and static ones, are copied by value
        // with Field.get and Field.set; object references are shared, not cloned.
        Field[] fields = ReflectUtil.getDeclaredFields(sourceClass);
        for (Field f : fields) {
            removeFieldFinalModifier(f);
            f.set(target, f.get(source));// 设置实例对象的参数值
        }

        // Walks up from the matched class, copying each ancestor's declared fields, and stops on
        // reaching Object.
        while (true) {
            sourceClass = sourceClass.getSuperclass();//父类也设置
            if (sourceClass.getName().equalsIgnoreCase("java.lang.Object"))
                return;
            Field[] superFields = ReflectUtil.getDeclaredFields(sourceClass);
            for (Field f2 : superFields) {
                removeFieldFinalModifier(f2);
                f2.set(target, f2.get(source));// 设置实例对象的参数值
            }
        }
    }
}
