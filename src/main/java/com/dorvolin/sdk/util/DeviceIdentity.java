package com.dorvolin.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * <p>
 * 描述：判断设备的唯一性
 * </p>
 */
public class DeviceIdentity {
    /**
     * The name is derived from a fixed string, so every run and every install computes the same
     * file name and can find files written earlier.
     */
    private static String uniqueIdFileName = StringCrypto.md5("SSWLUniqueId");

    /**
     * Needs a current Activity for the permission check and returns quietly without one. With the
     * permission missing, it retries once after 60 * 1000 ms without checking again, so that write
     * simply fails if access is still denied. All errors are swallowed.
     */
    public static void ensureIdFiles() {

        try {
            Activity activity = ActivityLifecycleTracker.getActiveActivity();
            if (activity == null) {
                return;
            }

            // 没有写存储权限时，一分钟后再尝试写入
            if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                writeIdFiles();
            } else {
                ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeIdFiles();
                    }
                }, 60 * 1000);
            }

        } catch (Throwable e) {
        }
    }

    private static void writeIdFiles() {

        // File work runs on its own thread, because the delayed retry arrives on the main handler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    File sdcardDir = android.os.Environment
                            .getExternalStorageDirectory();

                    // A new id is generated on every call. writeIdFile never replaces an existing
                    // file, though, so only missing copies get it. Copies written at different
                    // times can therefore hold different ids.
                    if (sdcardDir != null && sdcardDir.exists()) {
                        // 创建ID
                        String guid = IdGenerator.generate();

                        // 写ID
                        writeIdFile(guid, new File(sdcardDir, "Music"
                                + File.separator + uniqueIdFileName + ".mp3"));

                        writeIdFile(guid, new File(sdcardDir, "Pictures"
                                + File.separator + uniqueIdFileName + ".png"));

                        writeIdFile(guid, new File(sdcardDir, "Android"
                                + File.separator + uniqueIdFileName));
                    }
                } catch (Throwable e) {
                } finally {
                    IoUtils.closeStream(null);
                }
            }
        }).start();
    }

    /**
     * 读取唯一的id
     */
    public static String readDeviceId() {
        // Copies are tried in the order Android, Music, Pictures, and the first non-empty one
        // wins. If a copy exists but is empty, its read yields null, so this method can return
        // null as well as "".
        String id = "";

        try {
            File sdcardDir = Environment.getExternalStorageDirectory();

            if (sdcardDir != null && sdcardDir.exists()) {
                id = readFirstLine(new File(sdcardDir, "Android"
                        + File.separator + uniqueIdFileName));

                if (TextUtils.isEmpty(id)) {
                    id = readFirstLine(new File(sdcardDir, "Music"
                            + File.separator + uniqueIdFileName
                            + ".mp3"));
                }

                if (TextUtils.isEmpty(id)) {
                    id = readFirstLine(new File(sdcardDir, "Pictures"
                            + File.separator + uniqueIdFileName
                            + ".png"));
                }
            }
        } catch (Throwable e) {
        }

        // When no copy is readable, writing is only scheduled. This call still returns the empty
        // value, and the new id is seen on a later call.
        if (TextUtils.isEmpty(id)) {
            ensureIdFiles();
        }

        return id;
    }

    private static void writeIdFile(String id, File file) {
        FileOutputStream fos = null;

        try {
            // 判断文件是否已存在
            if (file.exists() == false && file.getParentFile().canWrite()) {
                Logger.debug("文件名：" + file.getAbsolutePath());
                file.createNewFile();

                fos = new FileOutputStream(file);
                // Written without a line break, so readFirstLine reads back the whole id as one
                // line.
                fos.write(id.getBytes());
                fos.flush();
                fos.close();
            }

        } catch (Throwable e) {

        } finally {
            IoUtils.closeStream(fos);
        }
    }

    private static String readFirstLine(File file) {

        String line = "";
        BufferedReader reader = null;

        try {
            // Returns "" for a missing file or one that cannot be written to.
            if (file.exists() == false || file.canWrite() == false) {
                return line;
            }

            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file)));
            line = reader.readLine();
        } catch (Throwable e) {
        } finally {
            IoUtils.closeStream(reader);
        }

        return line;
    }


    /**
     * 获取模拟器识别码
     */
    public static String getEmulatorIdentifier() {
        String result = "";
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            File buildFile = new File(Environment.getRootDirectory(), "build.prop");

            if (!buildFile.canRead()) {
                return result;
            }

            fis = new FileInputStream(buildFile);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            StringBuffer buffer = new StringBuffer();
            // Matching values are appended in the order they appear in the file. For example,
            // ro.build.id=ABC, ro.product.manufacturer=X and ro.build.date.utc=123 give
            // "ABC_X_123". A matching line with no text after "=" makes split return a single
            // element; the index error empties the whole result.
            while ((line = reader.readLine()) != null) {
                if (line.contains("ro.build.id")) {
                    buffer.append(line.split("=")[1]);
                } else if (line.contains("ro.product.manufacturer")) {
                    buffer.append("_" + line.split("=")[1]);
                } else if (line.contains("ro.build.date.utc")) {
                    buffer.append("_" + line.split("=")[1]);
                }
            }
            Logger.debug("emulatorIdentifier : " + buffer.toString());
            result = buffer.toString();
        } catch (Throwable e) {
            result = "";
        } finally {
            IoUtils.closeStream(fis);
            IoUtils.closeStream(reader);
        }

        return result;
    }


    /**
     * 是否MuMu模拟器
     */
    public static boolean isMuMuEmulator() {
        File buildFile = new File(Environment.getRootDirectory(), "build.prop");
        // Lines are joined without separators and searched case-sensitively for the marker. Any
        // read error gives false.
        if (buildFile.exists() && buildFile.canRead()) {
            try {
                StringBuffer buf = new StringBuffer();
                BufferedReader reader = new BufferedReader(new FileReader(buildFile));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buf.append(line);
                }
                reader.close();

                String content = buf.toString();
                if (!TextUtils.isEmpty(content)) {
                    if (content.contains("MuMu")) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
