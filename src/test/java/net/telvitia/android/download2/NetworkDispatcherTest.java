/*
 * Drives NetworkDispatcher end to end under Robolectric, against a LocalServer started fresh for
 * each test and stopped after it. Each test dispatches an AppItem built by item(), whose file info
 * points at apk. It then waits on three results that the download fills in from other threads: the
 * shadow notification list, the queue of started activities and the listener's event list. The
 * tests cover a transfer that fails, a page that never offers a file, and a full run where the
 * package is installed while a BitmapCache loads an icon.
 */
package net.telvitia.android.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.telvitia.android.app.cache.download.AppInfo;
import net.telvitia.android.app.cache.download.DownloadFileInfo;
import net.telvitia.android.app.cache.download.DownloadInfo;
import net.telvitia.android.app.model.AppItem;
import net.telvitia.android.common.cache.PathResolver;
import net.telvitia.android.download.LocalServer;
import net.telvitia.android.download.task.BitmapListener;
import net.telvitia.android.download.task.DownloadTask;
import net.telvitia.android.download.task.TaskListener;
import net.telvitia.android.download.task2.BitmapCache;
import net.telvitia.android.download.task2.DownloadWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkDispatcherTest {
    /**
     * Package body the server hands out; it is later compared byte for byte with what lands at
     * apk.
     */
    private static final byte[] APK = "package bytes".getBytes();
    /**
     * Image body served at /icon.png; the test only checks that the cache reports its URL as
     * loaded.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private LocalServer server;
    private Application app;
    private File apk;
    /**
     * The listener fills this from other threads while the test thread reads it, so it is a
     * copy-on-write list; the order of its entries is asserted.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Records start, complete, error and cached in the order they come; progress calls are ignored
     * so the event list stays short enough to compare.
     */
    private final TaskListener listener = new TaskListener() {
        public void onTaskStart(DownloadTask t) { heard.add("start"); }
        public void onTaskProgress(DownloadTask t, long total, long done, int percent, long speed) { }
        public void onTaskComplete(DownloadTask t, File f) { heard.add("complete"); }
        public void onTaskError(DownloadTask t) { heard.add("error"); }
        public void onTaskCached(DownloadTask t, File f) { heard.add("cached"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        app = RuntimeEnvironment.getApplication();
        // item() hands this path to the dispatcher as file name and parent folder, so the tests
        // can check whether the package was written there.
        apk = new File(app.getFilesDir(), "apks/game.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppItem item(String url) {
        AppInfo info = new AppInfo("com.example.game", 0);
        DownloadInfo download = new DownloadInfo();
        download.setUrl(url);
        info.setDownloadInfo(download);
        DownloadFileInfo file = new DownloadFileInfo();
        file.setName(apk.getName());
        file.setPath(apk.getParent());
        info.setFileInfo(file);
        AppItem item = new AppItem();
        item.setTitle("Game");
        item.setAppInfo(info);
        return item;
    }

    @Test
    public void failedTransferEndsCanceledWithoutInstaller() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The server has nothing at /gone.apk, so this transfer fails.
        NetworkDispatcher.getInstance(app).dispatch(item("http://dl.test/gone.apk"), listener);
        // Dispatch has posted its notification before it returns, so one is already there; it must
        // be gone again once the run ends.
        assertEquals(1, shadowOf(nm).size());
        LocalServer.await(() -> shadowOf(nm).size() == 0);
        // A failed run starts no installer and leaves no file at apk.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk.exists());
        // The listener hears the download thread start, then the failure.
        LocalServer.await(() -> heard.size() == 2);
        assertEquals(Arrays.asList("start", "error"), heard);
    }

    @Test
    public void pageThatNeverOffersAFileEndsCanceledAfterTheWait() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // This is not an .apk URL, so the dispatcher hands it to a web view that waits for the
        // page to offer a file.
        NetworkDispatcher.getInstance(app).dispatch(item("http://dl.example/page/delta"), listener);
        assertEquals(1, shadowOf(nm).size());
        // Ends the web view's one-minute wait now.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches any thread that has a DownloadWebView frame anywhere in its stack, so the
            // interrupt reaches the waiting thread without needing a handle to it.
            if (Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().equals(DownloadWebView.class.getName()))) {
                t.interrupt();
            }
        }
        LocalServer.await(() -> shadowOf(nm).size() == 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only error is heard here; unlike the failed transfer above, no start comes before it.
        assertEquals(Arrays.asList("error"), heard);
    }

    @Test
    public void eventsReachDownloaderAndImageCacheEachKeepingItsOwn() throws Exception {
        server.files.put("/game.apk", APK);
        server.files.put("/icon.png", PNG);
        List<String> images = new CopyOnWriteArrayList<>();
        // Images are cached under the img folder of the app's cache dir.
        BitmapCache cache = new BitmapCache(app, new PathResolver(new File(app.getCacheDir(), "img"))) {};
        cache.register(new BitmapListener() {
            public void onBitmapLoaded(String url, Bitmap bitmap) { images.add(url); }
            public void onBitmapFailed(String url) { images.add("failed " + url); }
        });
        NetworkDispatcher dispatcher = NetworkDispatcher.getInstance(app);
        // Not a plain .apk URL: a DownloadWebView follows it; here its page hands over the package.
        dispatcher.dispatch(item("http://dl.test/get?id=7"), null);
        // A second web view, built directly, plays the page's part: it reports the package URL,
        // user agent, MIME type and length.
        new DownloadWebView(app, dispatcher, "http://dl.test/get?id=7", null)
                .onDownloadStart("http://dl.test/game.apk", "ua", null, "application/vnd.android.package-archive", APK.length);
        // The icon is not cached yet, so null comes back at once; the load goes on in the
        // background and ends at the registered listener.
        assertNull(cache.requestBitmap("http://dl.test/icon.png"));

        // Waits until both independent results exist: an image event and a started installer.
        LocalServer.await(() -> !images.isEmpty() && shadowOf(app).peekNextStartedActivity() != null);
        // Exactly one event, the loaded URL, with no failed entry.
        assertEquals(Arrays.asList("http://dl.test/icon.png"), images);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer points at the file written at apk and carries the package MIME type.
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // Only one installer is started for the run.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
