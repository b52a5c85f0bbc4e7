/*
 * Hands out one lazily created BaseStore per storage kind (default, long, backup, queue, event,
 * record), each kept in its own static field. Every getter is synchronized on the class. On its
 * first call it builds its store on the application context, and after that it returns the same
 * instance. The class holds only static state; its protected constructor passes null and 0 to
 * BaseStore.
 */
package net.telvitia.android.store;

import android.content.Context;

import net.telvitia.android.cache.BaseStore;
import net.telvitia.android.common.log.Logger;

/**
 * 存储工厂
 */
public class StoreFactory extends BaseStore {
    private static BaseStore defaultStore;
    private static BaseStore longStore;
    private static BaseStore backupStore;

    public static synchronized BaseStore getDefaultStore(Context context) {
        try {
            if (defaultStore == null) {
                // The store is built on the application context, not the caller's, so the shared
                // store does not hold on to a context that may live for a shorter time.
                defaultStore = new BaseStore(context.getApplicationContext(), "", 1);
            }
        } catch (Throwable e) {
            try {
                Logger.debug(e);
            } catch (Throwable ignored) {
            }
        }
        return defaultStore;
    }

    public static synchronized BaseStore getLongStore(Context context) {
        try {
            if (longStore == null) {
                longStore = new BaseStore(context.getApplicationContext(), "", 5);
            }
        } catch (Throwable e) {
            try {
                Logger.debug(e);
            } catch (Throwable ignored) {
            }
        }
        return longStore;
    }

    public static synchronized BaseStore getBackupStore(Context context) {
        try {
            if (backupStore == null) {
                // Passes the same numeric argument as the default store but is a separate instance
                // from it.
                backupStore = new BaseStore(context.getApplicationContext(), "", 1);
            }
        } catch (Throwable e) {
            try {
                Logger.debug(e);
            } catch (Throwable ignored) {
            }
        }
        return backupStore;
    }

    /**
     * The queue, event and record stores follow the same lazy pattern as the getters above.
     */
    private static BaseStore queueStore;
    private static BaseStore eventStore;
    private static BaseStore recordStore;

    public static synchronized BaseStore getQueueStore(Context context) {
        try {
            if (queueStore == null) {
                queueStore = new BaseStore(context.getApplicationContext(), "", 2);
            }
        } catch (Throwable e) {
            try {
                Logger.debug(e);
            } catch (Throwable ignored) {
            }
        }
        return queueStore;
    }

    public static synchronized BaseStore getEventStore(Context context) {
        try {
            if (eventStore == null) {
                eventStore = new BaseStore(context.getApplicationContext(), "", 3);
            }
        } catch (Throwable e) {
            try {
                Logger.debug(e);
            } catch (Throwable ignored) {
            }
        }
        return eventStore;
    }

    public static synchronized BaseStore getRecordStore(Context context) {
        try {
            if (recordStore == null) {
                recordStore = new BaseStore(context.getApplicationContext(), "", 4);
            }
        } catch (Throwable e) {
            try {
                Logger.debug(e);
            } catch (Throwable ignored) {
            }
        }
        return recordStore;
    }

    protected StoreFactory() {
        super(null, null, 0);
    }
}
