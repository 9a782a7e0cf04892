/*
 * Resolves this app's resources by name at run time instead of through compiled R constants. Most
 * getters go through getResourceId, which calls Resources.getIdentifier with the context's package
 * name and logs when nothing is found. Styleable arrays and indices are found by reflection over
 * the package's R classes and come back as null or 0 when absent. getCustomAttrs and attrIndexMap
 * work as a pair: the array holds seven attribute ids in the order of the indices the map assigns,
 * so getAttrIndex(name) points into that array.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtils {

    /**
     * Maps names to indices 0 to 6 in the insertion order below. That order must stay in step with
     * the array built in getCustomAttrs.
     */
    private static Map<String, Integer> attrIndexMap = new HashMap<>();

    static {
        int index = 0;
        attrIndexMap.put("icon", index++);
        attrIndexMap.put("hint", index++);
        attrIndexMap.put("operation", index++);
        attrIndexMap.put("inputType", index++);
        attrIndexMap.put("tv_hint_begin", index++);
        attrIndexMap.put("tv_click", index++);
        attrIndexMap.put("tv_hint_end", index);
    }


    public static int getLayoutId(Context context, String resId) {
        return getResourceId(context, resId, "layout");
    }

    public static int getViewId(Context context, String resId) {
        return getResourceId(context, resId, "id");
    }

    public static int getDrawableId(Context context, String resId) {
        return getResourceId(context, resId, "drawable");
    }

    public static int getDimenId(Context context, String resId) {
        return getResourceId(context, resId, "dimen");
    }

    public static int getStyleId(Context context, String resId) {
        return getResourceId(context, resId, "style");
    }

    public static int getStringId(Context context, String resId) {
        return getResourceId(context, resId, "string");
    }

    /**
     * getIdentifier yields 0 for an unknown name, and getString(0) throws NotFoundException; that
     * exception is caught here, so the caller gets null.
     */
    public static String getStringOrNull(Context context, String resId) {
        try {
            return context.getResources()
                    .getString(getResourceId(context, resId, "string"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Behaves exactly like getStringOrNull, so callers must still expect null.
     */
    public static String getString(Context context, String resId) {
        return getStringOrNull(context, resId);
    }

    /**
     * -1 signals a missing resource, so a real integer resource of -1 cannot be told apart from
     * that case.
     */
    public static int getInteger(Context context, String resId) {
        try {
            return context.getResources()
                    .getInteger(getResourceId(context, resId, "integer"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static int getAttrId(Context context, String resId) {
        return getResourceId(context, resId, "attr");
    }

    public static int getAnimId(Context context, String resId) {
        return getResourceId(context, resId, "anim");
    }


    public static int getColorId(Context context, String resId) {
        return getResourceId(context, resId, "color");
    }

    /**
     * Looks up the array named MIN77 in this package's R$styleable; returns null if the array or
     * the class is absent.
     */
    public static int[] getStyleableArray(Context context) {
        return getStyleableArrayByName(context, "MIN77");
    }

    public static int getStyleableValue(Context context, String field) {
        return getStyleableFieldValue(context, "MIN77", field);
    }

    /**
     * getIdentifier returns 0 when nothing matches. The result is passed on unchanged, so every
     * getter above returns 0 for a missing resource.
     */
    private static int getResourceId(Context context, String name, String type) {
        int result = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (result <= 0) {
            Logger.e("没找到指定的资源id：name = " + name + ", defType = " + type);
        }
        return result;
    }

    /**
     * Compares each public field name of R$styleable with name and casts the first exact match to
     * int[]. A name that matches an index field such as MIN77_icon makes the cast throw
     * ClassCastException, which is caught and gives null.
     */
    public static int[] getStyleableArrayByName(Context context, String name) {
        try {
            String className = context.getPackageName() + ".R$styleable";
            Field[] styleableFields = Class.forName(className).getFields();
            for (Field field : styleableFields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does the same lookup in another package's R$styleable, which must be loadable by this
     * class's class loader.
     */
    public static int[] getStyleableArrayFor(String packageName, String name) {
        try {
            String className = packageName + ".R$styleable";
            Field[] styleableFields = Class.forName(className).getFields();
            for (Field field : styleableFields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the field name as the styleable name, an underscore and the attribute, so "MIN77" and
     * "hint" give MIN77_hint. It then scans R's nested classes for the one named styleable. A miss
     * returns 0, which is also a valid first index.
     */
    public static int getStyleableFieldValue(Context context, String styleableName, String field) {
        String rClassName = context.getPackageName() + ".R";
        String aKey = styleableName + "_" + field;
        try {
            Class<?>[] styleableClasses = Class.forName(rClassName).getClasses();
            for (Class<?> clazz : styleableClasses) {
                boolean isStyleable = clazz.getSimpleName().equals("styleable");
                if (isStyleable) {
                    Field[] styleableFields = clazz.getFields();
                    for (Field field1 : styleableFields) {
                        if (field1.getName().equals(aKey)) {
                            return (int) field1.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Runs the same scan over another package's R and returns the value of the styleableName_field
     * constant, or 0 if it is absent.
     */
    public static int getStyleableFieldId(String packageName, String styleableName, String field) {
        String rClassName = packageName + ".R";
        String aKey = styleableName + "_" + field;
        try {
            Class<?>[] styleableClasses = Class.forName(rClassName).getClasses();
            for (Class<?> clazz : styleableClasses) {
                boolean isStyleable = clazz.getSimpleName().equals("styleable");
                if (isStyleable) {
                    Field[] styleableFields = clazz.getFields();
                    for (Field field1 : styleableFields) {
                        if (field1.getName().equals(aKey)) {
                            return (int) field1.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Each name is passed as "package:name" with type attr, and any attribute that is not found
     * leaves 0 in its slot. The array order must match attrIndexMap so that an index from
     * getAttrIndex picks the matching id.
     */
    public static int[] getCustomAttrs(Context context) {
        String packageName = context.getPackageName();
        int icon = getAttrId(context, packageName + ":icon");
        int hint = getAttrId(context, packageName + ":hint");
        int ope = getAttrId(context, packageName + ":operation");
        int inputType = getAttrId(context, packageName + ":inputType");
        int tvHintBegin = getAttrId(context, packageName + ":tv_hint_begin");
        int tvClick = getAttrId(context, packageName + ":tv_click");
        int tvHintEnd = getAttrId(context, packageName + ":tv_hint_end");
        int[] styleable = {icon, hint, ope, inputType, tvHintBegin, tvClick, tvHintEnd};
        return styleable;
    }

    /**
     * Unknown names give -1; the containsKey check keeps a null Integer from being unboxed.
     */
    public static int getAttrIndex(String attrName) {
        return attrIndexMap.containsKey(attrName) ? attrIndexMap.get(attrName) : -1;
    }
}
