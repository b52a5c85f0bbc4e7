package net.telvitia.android.core.report;

/**
 * Times a request from its creation until stop().
 */
public class RequestTimer {
    private final long start = System.currentTimeMillis();
    private long end = -1;

    public void stop() {
        end = System.currentTimeMillis();
    }

    public long getElapsedTime() {
        return (end < 0 ? System.currentTimeMillis() : end) - start;
    }
}
