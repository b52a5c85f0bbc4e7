/*
 * Tests DJPushManager.fetchAds against a LocalServer that serves /aos/v3/push. Each item in the
 * JSON answer is saved in PushStore and gets its own notification. Tapping that notification goes
 * through DJPushService to DJActivity. A failed, empty or empty-array answer must leave both the
 * store and the notification list untouched.
 */
package net.telvitia.android.promo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import net.telvitia.android.DJActivity;
import net.telvitia.android.download.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DJPushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pollStoresItemsAndPostsOneNotificationEach() {
        // The value under the date key is read back as the package name, as the second assert
        // shows.
        server.files.put("/aos/v3/push", ("[{\"id\":7,\"title\":\"Seven\",\"date\":\"com.a\"},"
                + "{\"id\":8,\"title\":\"Eight\",\"date\":\"com.b\"}]").getBytes());
        DJPushManager.fetchAds(app);

        assertEquals("Seven", PushStore.loadPushInfo(app, 7).getTitle());
        assertEquals("com.b", PushStore.loadPushInfo(app, 8).getPackageName());
        assertEquals(2, notifications.size());

        // Tapping the notification reaches DJPushService, which opens the promo page of that item.
        Notification n = notifications.getNotification(7 + 10000);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DJPushService.class.getName(), tap.getComponent().getClassName());
        // Runs the service with the saved tap intent, passing flags 0 and start id 1, as the
        // system would.
        Robolectric.buildService(DJPushService.class, tap).create().startCommand(0, 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DJActivity.class.getName(), page.getComponent().getClassName());
        // The item id travels to the page as the ID extra.
        assertEquals(7, page.getIntExtra("ID", 0));
    }

    @Test
    public void failedOrEmptyAnswerPostsNothing() {
        // On this first call nothing is registered at the path, so the request fails.
        DJPushManager.fetchAds(app);
        server.files.put("/aos/v3/push", new byte[0]);
        DJPushManager.fetchAds(app);
        server.files.put("/aos/v3/push", "[]".getBytes());
        DJPushManager.fetchAds(app);

        assertEquals(0, notifications.size());
        assertTrue(PushStore.loadAll(app).isEmpty());
    }
}
