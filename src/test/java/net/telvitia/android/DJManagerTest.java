/*
 * Tests DJManager's init, channel, debug-log and config calls under Robolectric. Their effects are
 * read from AppSettings, ShadowLog, the registered receivers and the telvitia_store.db table.
 * setUp nulls static singleton fields by reflection before taking a new manager, so no test reuses
 * an earlier test's context. reset is also used by DJReceiverTest, and logged and rows count log
 * lines and stored rows.
 */
package net.telvitia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.telvitia.android.cache.BaseStore;
import net.telvitia.android.config2.AppSettings;
import net.telvitia.android.store.StoreFactory;
import net.telvitia.android.tasks.PackageRemovedReceiver;
import net.telvitia.android.util.crypto.StringCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DJManagerTest {
    private Application app;
    private DJManager manager;

    /**
     * Sets a static field to null by reflection; setAccessible lets it reach private fields, and a
     * wrong name throws NoSuchFieldException.
     */
    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons keep the context of the test that made them.
        reset(DJManager.class, "ins");
        reset(StoreFactory.class, "defaultStore");
        reset(PackageRemovedReceiver.class, "instance");
        manager = DJManager.getInstance(app);
    }

    /**
     * Counts log entries for the tag at the given priority whose message contains text; a null
     * text matches every message at that priority.
     */
    private static long logged(String tag, int type, String text) {
        return ShadowLog.getLogsForTag(tag).stream()
                .filter(l -> l.type == type && (text == null || l.msg.contains(text))).count();
    }

    /**
     * Opens the database file BaseStore writes and counts the rows for one key directly in the
     * store table.
     */
    private long rows(String key) {
        SQLiteDatabase db = app.openOrCreateDatabase("telvitia_store.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM store WHERE key = ?", new String[]{key})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void initSplitsTheKeyStartsTheSdkAndFlushesTheStores() throws Exception {
        BaseStore store = StoreFactory.getDefaultStore(app);
        // Max age 1 ms plus a 5 ms sleep makes this row expired before init runs.
        store.put("old", new byte[]{1}, 1);
        Thread.sleep(5);

        // A 32-character key is split in half: "0123456789abcdef" becomes the app id and
        // "FEDCBA9876543210" the secret.
        manager.init("0123456789abcdefFEDCBA9876543210", false);

        assertEquals("0123456789abcdef", AppSettings.getAppId(app));
        assertEquals("FEDCBA9876543210", AppSettings.getAppSecret(app));
        // Only the app id half is logged; no info line may contain the secret.
        assertTrue(logged(DJManager.TAG, Log.INFO, "AppKey : 0123456789abcdef") > 0);
        assertEquals(0, logged(DJManager.TAG, Log.INFO, "FEDCBA9876543210"));
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof PackageRemovedReceiver).count());
        // StatsUploader flushes on its own thread: the expired row goes.
        for (long end = System.currentTimeMillis() + 10000; rows("old") > 0; Thread.sleep(20)) {
            assertTrue("expired row still stored", System.currentTimeMillis() < end);
        }
        // A second init must not register another PackageRemovedReceiver.
        manager.init("0123456789abcdefFEDCBA9876543210", false);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof PackageRemovedReceiver).count());
    }

    @Test
    public void aMissingOrWrongLengthKeyIsOnlyLogged() {
        String appId = AppSettings.getAppId(app);
        // Null, empty and a 21-character placeholder are each refused with one log line, 3 in
        // total, leaving the app id as it was and logging no AppKey line.
        manager.init(null, false);
        manager.init("", false);
        manager.init("YOUR_TELVITIA_APP_KEY", false);
        assertEquals(3, logged(DJManager.TAG, Log.INFO, "Telvitia appKey is illegal."));
        assertEquals(appId, AppSettings.getAppId(app));
        assertEquals(0, logged(DJManager.TAG, Log.INFO, "AppKey : "));
    }

    @Test
    public void channelIsStoredAndAnEmptyOneOnlyLogged() {
        manager.initChannelId("wandoujia");
        // An empty channel is logged once as illegal and does not replace the stored one.
        manager.initChannelId("");
        String stored = app.getSharedPreferences("", 0).getString("", null);
        assertEquals("wandoujia", StringCodec.decode(stored, ""));
        assertEquals(1, logged(DJManager.TAG, Log.INFO, "Telvitia channelId is illegal"));
    }

    @Test
    public void debugLogFollowsTheSwitchAndConfigFallsBackToTheDefault() {
        manager.setEnableDebugLog(false);
        // With debug logging off, the default comes back and no debug line at all is written.
        assertEquals("fallback", manager.syncGetConfig("speed", "fallback"));
        assertEquals(0, logged(DJManager.TAG, Log.DEBUG, null));
        manager.setEnableDebugLog(true);
        // The key check is a hidden pattern, so the key is refused and the default given.
        assertEquals("fallback", manager.syncGetConfig("speed", "fallback"));
        // With debug logging on, the refused key appears in both a debug and a warning line.
        assertTrue(logged(DJManager.TAG, Log.DEBUG, "speed") > 0);
        assertTrue(logged(DJManager.TAG, Log.WARN, "speed") > 0);
        manager.setEnableDebugLog(false);
    }

    @Test
    public void asyncConfigAnswersOnTheFetchersThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<String> value = new AtomicReference<>("unset");
        // The callback records its thread and value; the latch lets the test wait up to 10 s for
        // it.
        manager.asyncGetConfig("speed", v -> {
            thread.set(Thread.currentThread());
            value.set(v);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The answer arrives on a thread other than the test's; with nothing served for the config
        // path, the value is null.
        assertNotSame(Thread.currentThread(), thread.get());
        assertNull(value.get());
    }
}
