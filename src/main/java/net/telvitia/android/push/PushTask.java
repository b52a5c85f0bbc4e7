package net.telvitia.android.push;

/**
 * Base of the push page's background jobs. They share one lock, so the auth answer and the saved
 * mark of an item are never written to the store at the same time.
 */
public abstract class PushTask implements Runnable {
    protected static final Object lock = new Object();
}
