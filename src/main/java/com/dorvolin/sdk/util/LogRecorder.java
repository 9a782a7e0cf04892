/*
 * Records selected analytics log lines as JSON summaries on external storage, but only when a
 * properties file enables it. A static block reads that file at class load and sets showLog, and
 * each record method returns at once while showLog is false. Every record method is synchronized
 * on the class and runs a read-merge-write cycle. readLogFile loads the whole JSON object for one
 * log type, new entries replace older ones that share their key, and writeLogFile overwrites the
 * file. Files sit under external storage at sswlLog/<package>/<type>, with the package set by
 * setPackageName.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogRecorder {

    private static final String LOG_GDT = "gdtLog";
    private static final String LOG_SSWL = "sswlLog";
    private static final String LOG_TODAY_TOP = "todayTopLog";

    /**
     * Default directory name until setPackageName runs, so records made before that call land
     * under this name.
     */
    private static String packageName = "com.dorvolin.test";
    private static String configFileName = StringCrypto.decode("yoyolog.properties");
    /**
     * These fields are declared above the static block, so they are set before loadConfig reads
     * configFilePath. If the block moved above them, the path would still be null,
     * openConfigStream would return null and logging would stay off.
     */
    private static String configFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "min77" + File.separator + configFileName;
    public static boolean showLog = false;

    public static void setPackageName(Context context) {
        packageName = context.getPackageName();
    }

    static {
        loadConfig();
    }

    private static void loadConfig() {
        try {
            Properties prop = loadProperties(configFilePath);
            // Only a showLog value equal to "true", ignoring case, turns logging on. A missing
            // file or key leaves it false.
            if (prop != null && "true".equalsIgnoreCase(prop.getProperty("showLog", ""))) {
                showLog = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized static void recordAppLog(String tag, String log) {
        if (!showLog) {
            return;
        }
        // Accepts only tag "AppLog" with an "app_log:" prefix and a quoted event_v3 or launch key.
        // The JSON is then cut from the first "{" to the last "}".
        if (!tag.equals("AppLog") || TextUtils.isEmpty(log)) {
            return;
        }
        if (!log.startsWith("app_log:")) {
            return;
        }
        if (!log.contains("\"event_v3\"") && !log.contains("\"launch\"")) {
            return;
        }
        log = log.substring(log.indexOf("{"), log.lastIndexOf("}") + 1);
        JSONObject json = readLogFile(LOG_TODAY_TOP);
        if (json == null) {
            json = new JSONObject();
        }
        try {
            JSONObject jsonObj = new JSONObject(log);
            JSONArray array = jsonObj.optJSONArray("event_v3");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject event = array.getJSONObject(i);
                    JSONObject resJson = new JSONObject();
                    resJson.put("time", event.optString("datetime"));
                    resJson.put("state", 1);
                    resJson.put("desc", "ok");
                    // Entries are keyed by event name, so a repeated event keeps only its latest
                    // time.
                    json.put(event.optString("event"), resJson);
                }
            }
            array = jsonObj.optJSONArray("launch");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject launch = array.getJSONObject(i);
                    JSONObject resJson = new JSONObject();
                    resJson.put("time", launch.optString("datetime"));
                    resJson.put("state", 1);
                    resJson.put("desc", "ok");
                    // All launch entries share the "launch" key, so only the last one in the array
                    // remains.
                    json.put("launch", resJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so entries merged before the failure are still saved.
        writeLogFile(LOG_TODAY_TOP, json.toString());
    }

    public synchronized static void recordGdtReport(String log) {
        if (!showLog) {
            return;
        }
        // The prefix ends in a full-width colon and must match exactly.
        if (TextUtils.isEmpty(log) || !log.startsWith("Dp3Service#report：")) {
            return;
        }
        log = log.substring(log.indexOf("{"), log.lastIndexOf("}") + 1);
        JSONObject json = readLogFile(LOG_GDT);
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject resJson = new JSONObject();
        try {
            JSONObject objLog = new JSONObject(log);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // actionTime is in seconds, hence the factor 1000; the result is formatted in the
            // device time zone.
            String time = format.format(new Date(objLog.optLong("actionTime") * 1000));

            resJson.put("time", time);
            JSONArray array = objLog.optJSONArray("body");
            if (array != null && array.length() > 0) {
                // Only the last body element is checked. An empty errorMsg gives state 1 and "ok",
                // otherwise state 0 with the message. A non-object element throws
                // ClassCastException, which the catch below absorbs.
                JSONObject responseLog = (JSONObject) array.get(array.length() - 1);
                if (responseLog != null) {
                    String response = responseLog.optString("errorMsg");
                    if (TextUtils.isEmpty(response)) {
                        resJson.put("state", 1);
                        resJson.put("desc", "ok");
                    } else {
                        resJson.put("state", 0);
                        resJson.put("desc", response);
                    }
                } else {
                    resJson.put("state", 1);
                    resJson.put("desc", "ok");
                }
            } else {
                resJson.put("state", 1);
                resJson.put("desc", "ok");
            }
            json.put(objLog.optString("actionType"), resJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeLogFile(LOG_GDT, json.toString());
    }

    public synchronized static void recordSswlEvent(String log) {
        if (!showLog) {
            return;
        }
        try {
            if (TextUtils.isEmpty(log)) {
                return;
            }
            JSONObject json = readLogFile(LOG_SSWL);
            if (json == null) {
                json = new JSONObject();
            }
            JSONObject objLog = new JSONObject(log);
            Iterator<String> keyIt = objLog.keys();
            // Only the first key of the incoming object is stored, and its value must be an
            // object. An empty object makes next() throw, so nothing is written.
            String key = keyIt.next();
            JSONObject event = objLog.getJSONObject(key);
            json.put(key, event);
            writeLogFile(LOG_SSWL, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static Properties loadProperties(String filePath) throws IOException {

        Properties properties = null;

        // A null stream means there is no config file, and the method then returns null rather
        // than empty Properties.
        InputStream iStream = openConfigStream(filePath);
        if (iStream != null) {
            properties = new Properties();
            properties.load(iStream);
            iStream.close();
        }

        return properties;
    }

    private static InputStream openConfigStream(String path) throws FileNotFoundException {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File f = new File(path);
        InputStream iStream = null;
        // Directories and missing paths yield null, not an exception.
        if (f.isFile() && f.exists()) {
            iStream = new FileInputStream(f);
        }
        return iStream;
    }

    private static void writeLogFile(String logType, String log) {
        File sd = Environment.getExternalStorageDirectory();
        File logFile = new File(sd, LOG_SSWL + File.separator + packageName + File.separator + logType);
        if (!logFile.exists()) {
            logFile.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opens without append, so each call replaces the whole file with the merged object,
            // written as UTF-8.
            out = new FileOutputStream(logFile);
            out.write(log.getBytes("utf-8"));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a missing, empty or unparsable file. Callers then start a new object, so a
     * corrupt file is overwritten on the next write.
     */
    private static JSONObject readLogFile(String logType) {
        File sd = Environment.getExternalStorageDirectory();
        JSONObject json = null;
        File logFile = new File(sd, LOG_SSWL + File.separator + packageName + File.separator + logType);
        if (logFile.exists()) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(logFile));
                String s = null;
                while ((s = br.readLine()) != null) {
                    sb.append(s);
                }
                String log = sb.toString();
                if (!TextUtils.isEmpty(log)) {
                    json = new JSONObject(log.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return json;
    }
}
