/*
 * A background thread that flushes six stores from StoreFactory in a fixed order: default, queue,
 * backup, long, event, then record. Each flush has its own try block, so a failure in one store is
 * logged and the remaining stores are still flushed.
 */
package net.telvitia.android.startup;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.store.StoreFactory;

/**
 * 在后台线程中依次处理各个存储<br/>
 *
 */
class StatsUploader extends Thread {

    /**
     * This stays null when the constructor received null or when getApplicationContext threw; that
     * null is then passed to every StoreFactory call.
     */
    private Context appContext;

    public StatsUploader(Context appContext) {
        super();
        if (appContext != null) {
            try {
                // Keeping the application context instead of the caller's context stops the
                // running thread from holding an activity alive.
                this.appContext = appContext.getApplicationContext();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void run() {
        // Thread.run only invokes a Runnable given to the constructor, and none is given here, so
        // this call does nothing.
        super.run();

        try {
            StoreFactory.getDefaultStore(this.appContext).flush();
        } catch (Throwable e) {
            Logger.error(e);
        }
        try {
            StoreFactory.getQueueStore(this.appContext).flush();
        } catch (Throwable e) {
            Logger.error(e);
        }

        try {
            StoreFactory.getBackupStore(this.appContext).flush();
        } catch (Throwable e) {
            Logger.error(e);
        }
        try {
            StoreFactory.getLongStore(this.appContext).flush();
        } catch (Throwable e) {
            Logger.error(e);
        }

        try {
            StoreFactory.getEventStore(this.appContext).flush();
        } catch (Throwable e) {
            Logger.error(e);
        }

        try {
            StoreFactory.getRecordStore(this.appContext).flush();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
