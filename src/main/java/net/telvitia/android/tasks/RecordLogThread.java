/*
 * A thread that reports one or more effect codes for a single AccountInfo. For each code in order,
 * it builds a stat URL through StatReporter, requests that URL, and logs the URL and the result at
 * debug level.
 */
package net.telvitia.android.tasks;

import android.content.Context;

import net.telvitia.android.app.model.AccountInfo;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.stat.StatReporter;

/**
 * 记录广告效果
 *
 */
public class RecordLogThread extends Thread {

    private Context context;
    private AccountInfo source;
    private int[] codes;

    public RecordLogThread(Context context, AccountInfo source, int code) {
        // There is no null check here, so a null context throws in the caller's thread while the
        // thread is being constructed, not inside run.
        this.context = context.getApplicationContext();
        this.source = source;
        this.codes = new int[]{code};
    }

    public RecordLogThread(Context context, AccountInfo source, int[] codes) {
        this.context = context.getApplicationContext();
        this.source = source;
        this.codes = codes;
    }

    @Override
    public void run() {
        super.run();
        try {
            // A null array sends nothing, and an empty array gives no iterations.
            if (this.codes != null) {
                for (int code : this.codes) {
                    String url = StatReporter.buildStatUrl(this.context, this.source, code);
                    // A null URL ends the whole run, so later codes are skipped; for codes
                    // {1,2,3}, if code 2 yields null, only code 1 is requested.
                    if (url == null) {
                        return;
                    }
                    String result = StatReporter.requestData(this.context, url);
                    Logger.debugFormat("效果记录接口=>at:%d,参数:%s\nurl:%s\n,结果:%s", code, this.source.toString(), url, result);
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
