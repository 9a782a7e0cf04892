package com.dorvolin.sdk.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.os.Looper;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.jsinteraction.JsInteraction;
import com.dorvolin.sdk.module.download.db.DownloadDatabase;
import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.widget.x5.WebkitWebView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String PKG = "com.example.game";

    @Test
    public void bridgeDownloadsAreStoredPausedResumedAndInstalledPastAnOfflineRefusalACutReplyAndAChangedFile() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Registered before the activity is set up, so the tracker is told about its creation.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(app));
        Activity activity = Robolectric.setupActivity(Activity.class);
        DownloadDatabase db = DownloadDatabase.getInstance(); // sizes over 2 GB, one row per package and URL
        // 3 GiB is 3221225472 bytes, past the int range, so sizes must be stored as long.
        long big = 3L << 30;
        db.saveDownload(new DownloadData("big", "u", "/p", 1, big, 1, "t"));
        db.saveDownload(new DownloadData("big", "u", "/p", big - 1, big, 2, "t"));
        // A second save for the same package and URL replaces the row instead of adding one.
        assertEquals(1, db.queryAll().size());
        assertEquals(big - 1, db.queryByPackageName("big").getCurSize());
        db.deleteByPackageName("big");
        final byte[] apk = Files.readAllBytes(Paths.get(testConfig().getProperty("android_resource_apk"))); // a real package archive
        final CountDownLatch gate = new CountDownLatch(1);
        final List<String> ranges = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. It is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Strips everything but digits, so "bytes=0-" gives 0 and "bytes=N-" gives N. The
            // downloader must send a Range header even on its first request.
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            ex.getResponseHeaders().add("Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT");
            // 200 for a fresh start, 206 for a resume. The declared length is always what remains
            // after from.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // A fresh request sends a quarter of the file and then blocks on the gate, so the
                // pause lands mid-transfer. For a resume, cut equals from, so the first write is
                // empty.
                int cut = from == 0 ? apk.length / 4 : from;
                out.write(apk, from, cut - from);
                out.flush();
                gate.await(10, TimeUnit.SECONDS);
                out.write(apk, cut, apk.length - cut);
            } catch (Exception ignored) {
            }
        });
        final List<String> nextRanges = new CopyOnWriteArrayList<>();
        server.createContext("/next.apk", ex -> { // first a longer old file cut short, then a changed file in full
            nextRanges.add(ex.getRequestHeaders().getFirst("Range"));
            boolean old = nextRanges.size() == 1;
            ex.getResponseHeaders().add("Last-Modified", old ? "Mon, 01 Jan 2024 00:00:00 GMT" : "Tue, 02 Jan 2024 00:00:00 GMT");
            // Declares 1000 bytes more than the file but sends only 1000. The reply therefore ends
            // short and the download stops at 1000 bytes.
            ex.sendResponseHeaders(200, old ? apk.length + 1000 : apk.length);
            OutputStream out = ex.getResponseBody();
            out.write(old ? new byte[1000] : apk);
            out.flush();
            out.close(); // the old reply: too few bytes, the connection is closed
        });
        server.start();
        Field paths = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's app
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apkFilter = new IntentFilter(Intent.ACTION_VIEW);
        apkFilter.addCategory(Intent.CATEGORY_DEFAULT);
        apkFilter.addDataType("application/vnd.android.package-archive");
        // A package installer that accepts the archive MIME type, so the install intent has an
        // activity to start.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apkFilter);
        try {
            WebkitWebView page = new WebkitWebView(activity);
            activity.setContentView(page);
            final JsInteraction bridge = (JsInteraction) shadowOf(page).getJavascriptInterface("bridge");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            bridge.download(PKG, url);
            final File tmp = new File(app.getExternalCacheDir(), "sswl" + PKG + ".apk.tmp");
            // The temp file holding a positive 8-byte value shows the transfer has begun before
            // the test pauses it.
            waitFor(() -> tmp.length() == 8 && ByteBuffer.wrap(Files.readAllBytes(tmp.toPath())).getLong() > 0);
            Thread.sleep(400); // a pause is seen with the next progress report, at most every 300 ms
            bridge.pauseDownload(PKG);
            // The server finishes writing only after the pause, yet the download must still end up
            // paused (status 2).
            gate.countDown();
            waitFor(() -> bridge.getDownloadList().contains("\"status\":2"));
            JSONObject paused = new JSONArray(bridge.getDownloadList()).getJSONObject(0);
            long done = paused.getLong("downloadSize");
            assertTrue(done > 0 && done < apk.length);
            assertEquals(apk.length, paused.getLong("totalSize"));

            bridge.download(PKG, url);
            waitFor(() -> bridge.getDownloadList().contains("\"status\":4"));
            // The resume asks for exactly the bytes already saved.
            assertEquals("[bytes=0-, bytes=" + done + "-]", ranges.toString());
            assertEquals("javascript:onProgress('" + PKG + "','100.0',4)", shadowOf(page).getLastEvaluatedJavascript());
            Intent install = shadowOf(app).getNextStartedActivity();
            // The finished file loses its .tmp suffix. It reaches the installer through the
            // provider's content URI.
            assertEquals("content://com.dorvolin.sdk.sswl.provider/ext_cache/sswl" + PKG + ".apk", install.getData().toString());

            String next = "com.example.next", nextUrl = url.replace("game.apk", "next.apk");
            ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = net.getActiveNetworkInfo();
            // With no active network the next download call is refused and sends no request. The
            // first recorded Range therefore comes from the second call.
            shadowOf(net).setActiveNetworkInfo(null);
            bridge.download(next, nextUrl); // refused offline
            shadowOf(net).setActiveNetworkInfo(online);
            bridge.download(next, nextUrl);
            waitFor(() -> db.queryByPackageName(next) != null && db.queryByPackageName(next).getStatus() == 2);
            assertEquals(1000, db.queryByPackageName(next).getCurSize());
            bridge.download(next, nextUrl);
            waitFor(() -> db.queryByPackageName(next).getStatus() == 4);
            // The second reply is a full 200 with a changed Last-Modified even though bytes=1000-
            // was asked for. The download must start over and keep no old bytes, so the total
            // equals the new file.
            assertEquals("[bytes=0-, bytes=1000-]", nextRanges.toString());
            assertEquals(apk.length, db.queryByPackageName(next).getTotalSize());
            assertEquals("content://com.dorvolin.sdk.sswl.provider/ext_cache/sswl" + next + ".apk", shadowOf(app).getNextStartedActivity().getData().toString());
        } finally {
            server.stop(0);
        }
    }

    private static Properties testConfig() throws Exception {
        Properties p = new Properties();
        try (InputStream in = DownloadManagerTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return p;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 checks 50 ms apart, about 10 seconds. The main looper runs between checks
        // because progress and status updates are posted there.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
