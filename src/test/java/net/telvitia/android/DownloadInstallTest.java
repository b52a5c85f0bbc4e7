/*
 * Follows a download from the button to the installer, and a package-added broadcast into
 * DJService. The first test builds a DJActivity without its lifecycle, sets only the fields the
 * click listener reads, and clicks SubmitClickListener. It then checks the notification, the
 * installer intent, the saved bytes, the install session kept by CacheManager and the downloaded
 * flag in PushStore. The second test sends ACTION_PACKAGE_ADDED to DAReceiver and runs the service
 * that the receiver starts.
 */
package net.telvitia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import net.telvitia.android.app.cache.CacheEntry;
import net.telvitia.android.app.cache.CacheManager;
import net.telvitia.android.cache.CacheStore;
import net.telvitia.android.download.LocalServer;
import net.telvitia.android.download2.InstallSessionChecker;
import net.telvitia.android.promo.PromoItem;
import net.telvitia.android.promo.PushStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    /**
     * Body served for /game.apk and compared byte for byte with the saved file.
     */
    private static final byte[] APK = "package bytes".getBytes();
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadButtonSavesItemDownloadsKeepsSessionAndOpensInstaller() throws Exception {
        server.files.put("/game.apk", APK);
        // Target is filesDir/apks/game.apk; its directory and name go into preview and cover
        // below.
        File apk = new File(app.getFilesDir(), "apks/game.apk");
        PromoItem promo = new PromoItem();
        promo.setId(5);
        promo.setTitle("Game");
        promo.setDate("com.example.game"); // package name
        promo.setCategory("http://dl.test/game.apk"); // download URL
        promo.setCover(apk.getName()); // file name
        promo.setPreview(apk.getParent()); // file path
        // Built with new rather than Robolectric, so no views exist; only appInfo and
        // activityContext are filled in.
        DJActivity activity = new DJActivity();
        activity.appInfo = promo;
        activity.activityContext = app;
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        new SubmitClickListener(activity).onClick(null);
        // Exactly one notification exists right after the click, before the download finishes.
        assertEquals(1, shadowOf(nm).size());
        // The installer activity is started only after the download completes, so the test waits
        // for it.
        LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // restore is true only when CacheManager holds an entry under the hash of the package
        // name; the anonymous store loads nothing, so deserialize accepts any input.
        assertTrue("install session kept", CacheManager.getInstance(app).restore(new CacheStore() {
            public String serialize() { return null; }
            public boolean deserialize(String json) { return true; }
            public String getKey() { return CacheEntry.hash("com.example.game"); }
            public long getMaxAge() { return 0; }
        }));
        // The record is saved asynchronously, so the test waits for it before reading
        // isDownloaded.
        LocalServer.await(() -> PushStore.loadPushInfo(app, 5) != null);
        assertTrue(PushStore.loadPushInfo(app, 5).isDownloaded());
    }

    @Test
    public void packageAddedRunsInstallCheckInDJServiceWhichStopsWithoutSession() throws Exception {
        // No session was kept for this package name, so the check finds nothing to install.
        new DAReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DJService.class.getName(), intent.getComponent().getClassName());
        // The checker travels to DJService as a serializable extra; only its type is checked.
        assertTrue(intent.getSerializableExtra("uMJpK6hDkTmz") instanceof InstallSessionChecker);

        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        DJService service = Robolectric.buildService(DJService.class, intent).create().startCommand(0, 1).get();
        // Without a session the service stops itself, starting no activity and sending no
        // broadcast.
        LocalServer.await(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
