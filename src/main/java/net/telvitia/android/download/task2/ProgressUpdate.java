package net.telvitia.android.download.task2;

/**
 * One event a DownloadTask publishes to the UI thread: the type code and, for progress, its figures.
 */
public class ProgressUpdate {
    int type;
    int percent;
    long speed;
    long total;
    long downloaded;
}
