/*
 * Process-wide persistent cache of CacheEntry records backed by the default store. getInstance
 * lazily creates the single instance under the class lock and returns null if construction fails.
 * The entry methods catch every error, log it, and report failure as null or false.
 */
package net.telvitia.android.app.cache;

import android.content.Context;

import net.telvitia.android.store.StoreFactory;
import net.telvitia.android.cache.PersistentCache;
import net.telvitia.android.common.log.Logger;

public class CacheManager extends PersistentCache {
	private static CacheManager instance = null;

	public CacheManager(Context context) {
		super(context, "", StoreFactory.getDefaultStore(context));
	}

	public synchronized static CacheManager getInstance(Context context) {
		try {
			if (instance == null)
				instance = new CacheManager(context);

		} catch (Throwable e) {
			Logger.warn(e);
		}

		return instance;
	}

	public CacheEntry createEntry(Context context, String key, CacheValueFactory valueFactory) {
		CacheEntry entry = null;

		try {
			entry = new CacheEntry(key, valueFactory);
			// A new entry is returned only if restore loaded stored data into it; otherwise the
			// caller gets null.
			if (!restore(entry))
				entry = null;

		} catch (Throwable e) {
			Logger.warn(e);
			entry = null;
		}

		return entry;
	}

	public boolean putEntry(Context context, CacheEntry entry) {
		boolean b = false;
		try {
			b = save(entry);

		} catch (Throwable e) {
			Logger.warn(e);
		}

		return b;
	}

	public boolean deleteByKey(String key) {
		boolean b;

		try {
			b = remove(CacheEntry.hash(key));

		} catch (Throwable e) {
			Logger.warn(e);
			b = false;
		}
		return b;
	}

}
