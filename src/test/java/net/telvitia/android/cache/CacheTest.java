/*
 * Tests the storage layers with three checks. BaseStore rows in telvitia_store.db are kept apart
 * by the third constructor argument and expire by max age. GzipPbeCodec round-trips bytes under a
 * password. OnlineConfigCache, whose values ConfigProvider.getConfig also reads, saves and
 * restores config values.
 */
package net.telvitia.android.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.telvitia.android.config.ConfigProvider;
import net.telvitia.android.online.config.OnlineConfigCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storeKeepsBytesUntilTheirMaxAgeAndFlushDropsExpiredRows() throws Exception {
        BaseStore store = new BaseStore(app, "test", 1);
        // Same name with a different third argument: other cannot see the rows store wrote.
        BaseStore other = new BaseStore(app, "test", 2);
        // Max age 0 keeps "kept" readable after the sleep, while 1 ms lets "old" expire within the
        // 5 ms sleep.
        assertTrue(store.put("kept", new byte[]{1, 2}, 0));
        assertTrue(store.put("old", new byte[]{3}, 1));
        Thread.sleep(5);
        assertArrayEquals(new byte[]{1, 2}, store.get("kept"));
        assertNull(store.get("old"));
        assertNull(other.get("kept"));

        // flush deletes expired rows from the table, leaving only "kept".
        store.flush();
        SQLiteDatabase db = app.openOrCreateDatabase("telvitia_store.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT key FROM store", null)) {
            assertEquals(1, c.getCount());
        }
        assertTrue(store.delete("kept"));
        assertNull(store.get("kept"));
        // A second delete of the same key finds nothing and returns false.
        assertFalse(store.delete("kept"));
    }

    @Test
    public void codecRoundTripsAndAWrongPasswordGivesNull() throws Exception {
        byte[] text = "在线参数 online config".getBytes("UTF-8");
        byte[] encoded = GzipPbeCodec.encode(text, "secret");
        // ISO-8859-1 maps each byte to one char, so this searches the raw bytes for the plain
        // text.
        assertFalse(new String(encoded, "ISO-8859-1").contains("online"));
        assertArrayEquals(text, GzipPbeCodec.decode(encoded, "secret"));
        // A wrong password or a 3-byte input too short to decode gives null rather than an
        // exception.
        assertNull(GzipPbeCodec.decode(encoded, "wrong"));
        assertNull(GzipPbeCodec.decode(new byte[3], "secret"));
    }

    @Test
    public void persistentCacheRestoresWhatItSavedUntilItExpires() throws Exception {
        OnlineConfigCache cache = new OnlineConfigCache(app);
        // The third argument is the max age in ms: 60 s keeps "speed", 1 ms lets "color" expire.
        assertTrue(cache.putCachedValue("speed", "fast", 60000));
        assertTrue(cache.putCachedValue("color", "red", 1));
        Thread.sleep(5);
        assertEquals("fast", cache.getCachedValue("speed", "none"));
        assertEquals("none", cache.getCachedValue("color", "none"));
        assertEquals("none", cache.getCachedValue("size", "none"));
        // remove takes the store key that ConfigRecord derives from the name, not the name itself.
        assertTrue(cache.remove(new net.telvitia.android.online.config.ConfigRecord("speed").getKey()));
        assertEquals("none", cache.getCachedValue("speed", "none"));
        // After removal, ConfigProvider also falls back to the default.
        assertEquals("none", ConfigProvider.getConfig(app, "speed", "none"));
    }
}
