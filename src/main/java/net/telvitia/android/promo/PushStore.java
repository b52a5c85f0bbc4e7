/*
 * Stores push items in one private SharedPreferences file. Each PromoItem is Java-serialized and
 * Base64-encoded without line breaks under its package name, so saving a second item for the same
 * package replaces the first. Reads decode every stored value, dropping and logging any that fail,
 * and lookups by id scan them all. setAuthorized reads one entry, changes its enabled flag and
 * saves it back.
 */
package net.telvitia.android.promo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.telvitia.android.common.log.Logger;

/**
 * The stored push items: one serialized PromoItem per package name in SharedPreferences.
 */
public final class PushStore {
    private static final String PREFS = "telvitia_push";

    private PushStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String encode(PromoItem item) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(item);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static PromoItem decode(Object value) {
        try {
            // A value that is not a String makes the cast throw, and it is handled like unreadable
            // data: logged, then null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode((String) value, Base64.NO_WRAP)));
            return (PromoItem) in.readObject();
        } catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }

    public static void save(Context context, String pkg, PromoItem item) {
        try {
            // String.valueOf turns a null package into the key "null" instead of failing; commit
            // writes synchronously, and a serialization failure is logged with nothing stored.
            prefs(context).edit().putString(String.valueOf(pkg), encode(item)).commit();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * All stored items.
     */
    public static List<PromoItem> loadAll(Context context) {
        List<PromoItem> items = new ArrayList<>();
        for (Object value : prefs(context).getAll().values()) {
            PromoItem item = decode(value);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The stored item with that id, or null.
     */
    public static PromoItem loadPushInfo(Context context, int id) {
        // With duplicate ids, the first match in the map's undefined iteration order is returned.
        for (PromoItem item : loadAll(context)) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public static void removePushInfo(Context context, int id) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Removals go through one editor that is committed after the scan, so every entry with
        // that id is removed, not only the first.
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            PromoItem item = decode(entry.getValue());
            if (item != null && item.getId() == id) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /**
     * Records the server's answer on the stored item of that package (its enabled flag).
     */
    public static void setAuthorized(Context context, String pkg, boolean authorized) {
        String value = prefs(context).getString(String.valueOf(pkg), null);
        PromoItem item = value == null ? null : decode(value);
        if (item != null) {
            item.setEnabled(authorized);
            save(context, pkg, item);
        }
    }
}
