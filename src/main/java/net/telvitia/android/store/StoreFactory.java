package net.telvitia.android.store;

import android.content.Context;

import net.telvitia.android.cache.BaseStore;
import net.telvitia.android.util.log.Logger;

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

    protected StoreFactory() {
        super(null, null, 0);
    }
}
