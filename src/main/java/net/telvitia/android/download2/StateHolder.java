/*
 * Lazily creates one shared factory whose createValue returns a new NotificationState, which
 * InstallSessionChecker passes to CacheManager.createEntry.
 */
package net.telvitia.android.download2;

import net.telvitia.android.data.cache.CacheValue;
import net.telvitia.android.app.cache.CacheValueFactory;
import net.telvitia.android.common.log.Logger;

public class StateHolder extends CacheValueFactory {
    private static StateHolder instance;


    @Override
    protected CacheValue createValue() {
        return new NotificationState();
    }

    /**
     * Synchronized so concurrent first calls create one instance; if construction throws, null is
     * returned.
     */
    public static synchronized StateHolder getInstance() {
        try {
            if (instance == null) {
                instance = new StateHolder();
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        return instance;
    }
}
