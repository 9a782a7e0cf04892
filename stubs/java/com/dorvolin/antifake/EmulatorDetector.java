// Stand-in for the maker's separate anti-emulator library (com.dorvolin.antifake): checks build fields, emulator files and sensors, and calls back once with the findings.
package com.dorvolin.antifake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EmulatorDetector {
    public interface EmulatorCallback {
        void onResult(JSONObject json);
    }

    private static final String[] FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so",
            "/system/bin/qemu-props", "/dev/vboxguest", "/system/bin/nox-prop", "/system/bin/ldinit"};

    public static void detect(Context context, EmulatorCallback callback) {
        boolean build = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.matches(".*(goldfish|ranchu|vbox86|nox|ttVM).*")
                || Build.PRODUCT.matches(".*(sdk|emulator|simulator|vbox86p|nox).*");
        StringBuilder files = new StringBuilder();
        for (String path : FILES) {
            if (new File(path).exists()) files.append(path).append(';');
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        int sensors = sm == null ? 0 : sm.getSensorList(Sensor.TYPE_ALL).size();
        JSONObject json = new JSONObject();
        try {
            json.put("isEmulator", build || files.length() > 0 || sensors == 0)
                    .put("buildHit", build).put("files", files.toString()).put("sensors", sensors)
                    .put("hardware", Build.HARDWARE).put("fingerprint", Build.FINGERPRINT).put("model", Build.MODEL)
                    .put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResult(json);
    }
}
