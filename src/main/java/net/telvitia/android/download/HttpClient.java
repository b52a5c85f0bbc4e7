/*
 * Performs one GET with a fresh client, recording headers, status, body, exception and named steps
 * in a TransferRecord while a RequestTimer measures the request; the connection manager is shut
 * down afterwards. When report is true, the record, timer and URL parameters go to a StatsReporter
 * on the background executor only after the request ends, so the caller never waits on reporting.
 */
package net.telvitia.android.download;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.thread.BackgroundExecutor;
import net.telvitia.android.core.report.RequestParams;
import net.telvitia.android.core.report.RequestTimer;
import net.telvitia.android.report.TransferRecord;

/**
 * GET requests of the SDK. With report set, what happened is handed to StatsReporter, which sends
 * it on in the background.
 */
public final class HttpClient {
    private HttpClient() {
    }

    /**
     * The body of a 200 answer as UTF-8 text; null for any other answer or a failed request.
     */
    public static String request(Context context, String url, boolean report) {
        TransferRecord record = new TransferRecord();
        RequestTimer timer = new RequestTimer();
        String body = null;
        DefaultHttpClient client = FileSizeUtil.createHttpClient(context);
        try {
            HttpGet get = new HttpGet(url);
            record.setRequestHeaders(get.getAllHeaders());
            record.addStep("request");
            HttpResponse response = client.execute(get);
            record.setCode(response.getStatusLine().getStatusCode());
            record.setResponseHeaders(response.getAllHeaders());
            record.addStep("response");
            // The body is read and recorded even for non-200 answers so the report carries it; a
            // response with no entity gives null.
            String text = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            record.setResponse(text);
            record.addStep("read");
            if (record.getCode() == 200) {
                body = text;
            }
        } catch (Throwable e) {
            record.setException(e.toString());
            Logger.error(e);
        } finally {
            // The timer stops in finally, so a failed request still reports its time up to the
            // failure.
            timer.stop();
            client.getConnectionManager().shutdown();
        }
        if (report) {
            BackgroundExecutor.getInstance().execute(new StatsReporter(record, timer, context, new RequestParams(url)));
        }
        return body;
    }
}
