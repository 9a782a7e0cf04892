/*
 * Looks up Android resource ids by type and name, reads styleable entries by reflecting over the
 * app's generated R class, reads a text file from assets, and reads manifest meta-data for the
 * application, activities, services and receivers. Most id getters pass a fixed type string to
 * getResourceId, which resolves against the static packageName when it is set and against the
 * context's package otherwise. The styleable lookups use findResourceField and always search the
 * context's own package. Failures are logged or printed and callers get 0, -1, null or "" back,
 * except readAssetText, which turns I/O failures into a RuntimeException.
 */
package com.dorvolin.template.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUtils {
    /**
     * Package searched by getResourceId in place of the context's own package whenever this is
     * non-empty.
     */
    private static String packageName;
    private static final String TAG = ResourceUtils.class.getSimpleName();

    /**
     * Resolves through Resources.getIdentifier, e.g. type "layout" and name "main" yield the id of
     * R.layout.main in the chosen package. A missing resource comes back as 0 and is only logged,
     * so callers must check for 0 before passing the id to any Resources getter, which would
     * throw.
     */
    public static int getResourceId(Context context, String type, String name) {
        Resources resources = context.getResources();

        Log.i(TAG, "context.getPackageName() = " + context.getPackageName());
        int resId = resources.getIdentifier(name, type,
                TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName);
        if (resId == 0) {
            Log.e("min77", "资源文件读取不到！resourcesName:" + name);
        }
        return resId;
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getAttrId(Context context, String name) {
        // An empty name short-circuits to 0, the same value getIdentifier uses for "not found".
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return getResourceId(context, "attr", name);
    }

    /**
     * Builds the R.styleable index field name from both parts, e.g. sdkName "MyView" and name
     * "android:text" give "MyView_android_text". The result is -1 for empty input, a missing field
     * or a field that is not an Integer, and 0 is a valid index here, unlike in getResourceId.
     */
    public static int getStyleableId(Context context,String sdkName,String name) {
        if (TextUtils.isEmpty(sdkName)||TextUtils.isEmpty(name)){
            return -1;
        }
        int styleId = -1;
        try {
            // Colons cannot appear in Java identifiers, so the namespace separator in the name
            // becomes an underscore to match the generated field name.
            name = name.replaceAll(":","_");
            String field = sdkName+"_"+name;
            Object obj = findResourceField(context.getPackageName(),field,"styleable");
            if (obj != null && obj instanceof Integer) {
                styleId = (int)obj;
            }

        } catch (Exception e) {
            Log.e("yoyo", "资源文件读取不到！resourcesName:" + e);
        }
        return styleId;
    }

    /**
     * Returns the int[] attribute set itself, e.g. name "MyView" for R.styleable.MyView; null for
     * an empty name, a missing field or a field that is not an int array.
     */
    public static int[] getStyleableArray(Context context,String name) {
        if (TextUtils.isEmpty(name)){
            return null;
        }
        int[] idArray = null;
        try {
            Object obj = findResourceField(context.getPackageName(),name,"styleable");
            if (obj != null && obj instanceof int[]) {
                idArray = (int[])obj;
            }

        } catch (Exception e) {
            Log.e("yoyo", "资源文件读取不到！resourcesName:" + e);
        }
        return idArray;
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, "dimen", name);
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, "color", name);
    }

    public static int getArrayId(Context context, String name) {
        return getResourceId(context, "array", name);
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static int getBoolId(Context context, String name) {
        return getResourceId(context, "bool", name);
    }

    /**
     * An id of 0 from a missing string makes Resources.getString throw NotFoundException, which is
     * caught here so the caller gets "" instead.
     */
    public static String getString(Context context, String name) {
        String result = "";
        try {
            int id = getResourceId(context,"string", name);
            result = context.getResources().getString(id);
        } catch (Exception e) {
            Log.e("yoyo", "资源文件读取不到！resourcesName:" + name);
        }
        return result;
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return getResourceId(context, "anim", name);
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    public static int getRawId(Context context, String name) {
        return getResourceId(context, "raw", name);
    }

    public static int getIntegerId(Context context, String name) {
        return getResourceId(context, "integer", name);
    }

    /**
     * 获取assets目录下文本文件内容
     */
    public static String readAssetText(Context context, String name, String fileType) {
        InputStream inputStream = null;
        try {
            // The asset path is name plus "." plus fileType, e.g. "config" and "json" open
            // "config.json" at the assets root.
            inputStream = context.getAssets().open(name + "." + fileType);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // Decoded with the platform default charset, then leading and trailing whitespace is
            // trimmed.
            return new String(buffer).trim();
        } catch (IOException e) {
            // A missing or unreadable asset surfaces as an unchecked exception, so callers need no
            // throws clause but are not shielded from the failure.
            throw new RuntimeException(e);
        }
    }

    /**
     * 读取manifest application meta_date
     */
    public static JSONObject getAppMetaData(Context context, String... keys) {
        // Returns null when the package lookup throws; otherwise returns an object holding each
        // requested key with its string meta-data value.
        JSONObject jo = null;
        ApplicationInfo ai;
        try {
            // GET_META_DATA is required; without it the returned metaData bundle is always null.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                jo = new JSONObject();
                // JSONObject.put with a null value removes the key, so keys that are absent from
                // meta-data or hold a non-string value are left out of the result.
                for (int i = 0; i < keys.length; i++) {
                    // metaData is null when the application declares no meta-data; no key is put
                    // then.
                    jo.put(keys[i], null == ai.metaData ? null : ai.metaData.getString(keys[i]));
                }
            }
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 读取manifest application meta_date
     */
    public static String getAppMetaString(Context context, String key) {
        // Returns null when the lookup fails, the application has no meta-data, the key is absent,
        // or the value is not a String, since Bundle.getString returns null for other types.
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != ai && null != ai.metaData) {
            return ai.metaData.getString(key);
        }

        return null;
    }

    /**
     * 读取Activity manifest meta_date
     */
    public static String getActivityMetaString(Activity activity, String key) {
        ActivityInfo ai = null;
        try {
            // getComponentName identifies the calling activity itself, so only meta-data declared
            // on that activity's manifest entry is visible.
            ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != ai && null != ai.metaData) {
            return ai.metaData.getString(key);
        }

        return null;
    }

    /**
     * 读取Activity manifest meta_date
     */
    public static String getActivityMetaStringByClass(Context activity, String key, Class<?> clasz) {
        ActivityInfo ai = null;
        try {
            // The component is the context's package plus the given class, so the class must be
            // declared as an activity in this package's manifest; otherwise NameNotFoundException
            // is printed and null is returned.
            ComponentName com = new ComponentName(activity, clasz);
            ai = activity.getPackageManager().getActivityInfo(com, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != ai && null != ai.metaData) {
            return ai.metaData.getString(key);
        }

        return null;
    }

    /**
     * 读取manifest Activity meta_date
     */
    public static JSONObject getActivityMetaData(Activity activity, String... keys) {
        // Same shape as getAppMetaData but read from the calling activity's entry; keys with no
        // string value are left out of the object.
        JSONObject jo = null;
        ActivityInfo ai;
        try {
            ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                jo = new JSONObject();
                for (String key:keys) {
                    jo.put(key, null == ai.metaData ? null : ai.metaData.getString(key));
                }
            }
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 读取Service meta_date
     */
    public static String getServiceMetaString(Context context, String key, Class<?> clasz) {
        // The class must be declared as a service in the manifest of the context's package, else
        // the result is null.
        ComponentName componentName = new ComponentName(context, clasz);
        ServiceInfo si = null;
        try {
            si = context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != si && null != si.metaData) {
            return si.metaData.getString(key);
        }

        return null;
    }

    /**
     * 读取Receiver meta_date
     */
    public static String getReceiverMetaString(Context context, String key, Class<?> clasz) {
        ComponentName component = new ComponentName(context, clasz);
        ActivityInfo activityInfo = null;
        try {
            // PackageManager describes receivers with ActivityInfo, which is why that type holds a
            // receiver's meta-data here.
            activityInfo = context.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != activityInfo && null != activityInfo.metaData) {
            return activityInfo.metaData.getString(key);
        }

        return null;
    }

    /**
     * Loads packageName + ".R", scans its public nested classes for the one whose simple name
     * equals classSimpleName (e.g. "styleable"), and returns the value of the public field named
     * resourcesName. R fields are static, so get(null) reads them without an instance. Any
     * failure, including an R class that cannot be loaded at runtime, is printed and yields null.
     */
    private static Object findResourceField(String packageName, String resourcesName, String classSimpleName) {
        String className = packageName + ".R";
        try {
            Class clas = Class.forName(className);
            Class[] declaredClasses = clas.getClasses();
            for (Class declaredClass: declaredClasses) {
                if (declaredClass.getSimpleName().equals(classSimpleName)) {
                    for (Field field: declaredClass.getFields()) {
                        if (field.getName().equals(resourcesName)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
