/*
 * A thread that posts one report to a fixed endpoint. The constructor normalizes the mode and
 * converts the payload through PackageNameParser. run asks StatReporter to build data for that
 * mode and payload, then posts it with HttpSender. send starts such a thread for an uninstalled
 * package with mode 2. A null payload, context or data means nothing is posted.
 */
package net.telvitia.android.tasks;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.telvitia.android.util.parse.PackageNameParser;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.http.HttpSender;
import net.telvitia.android.stat.StatReporter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主动上报线程类
 *
 */
public class ReportThread extends Thread {

    private Context context;
    private String payload;
    /**
     * setup coerces any other value to 0; for example, a mode of 1 is stored as 0.
     */
    private int mode = 0;// 上报类型，只取0或2，卸载上报时为2

    public ReportThread(Context context, int mode, String payload) {
        setup(context, mode);
        try {
            // If parsing throws, the payload stays null, and run then posts nothing.
            this.payload = PackageNameParser.parse(payload);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * 获取上报页的url
     *
     */
    public static String getUrl() {
        return "http://s.report.example/aos/v3/app";
    }

    private void setup(Context context, int mode) {
        try {
            this.mode = (mode == 0 || 2 == mode) ? mode : 0;
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (context != null) {
            try {
                // This stays null when context is null, which also stops run from sending.
                this.context = context.getApplicationContext();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * 卸载后新开一个线程进行上报<br/>
     *
     */
    public static void send(Context context, String pkgName) {
        try {
            new ReportThread(context, 2, pkgName).start();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void run() {
        try {
            // No Runnable was passed to Thread, so this call does nothing.
            super.run();
        } catch (Throwable e) {
            Logger.error(e);
        }
        try {
            if (this.payload != null && this.context != null) {

                String url = getUrl();
                if (url != null) {
                    String params = StatReporter.buildStatData(this.context, this.mode, this.payload);
                    if (params != null) {
                        List<NameValuePair> fields = new ArrayList<>();
                        // All of the built data travels in one form field keyed "s".
                        fields.add(new BasicNameValuePair("s", params));

                        HttpSender.post(this.context, url, fields);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
