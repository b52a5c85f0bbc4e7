/*
 * A download task whose constructors pass the url, the tag and the total length straight to the
 * base task; createTask is the public factory for the url-and-tag form.
 */
package net.telvitia.android.download.task2;

import net.telvitia.android.download.task.DownloadTask;

public class SimpleDownloadTask extends DownloadTask {
    SimpleDownloadTask(String url) {
        super(url);
    }

    public SimpleDownloadTask(String url, String tag) {
        super(url,tag);
    }

    SimpleDownloadTask(String url, String tag, long totalLength) {
        super(url,tag, totalLength);
    }
    public static SimpleDownloadTask createTask(String url,String tag){
        return new SimpleDownloadTask(url,tag);
    }
}
