package net.telvitia.android.download;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

import net.telvitia.android.common.log.Logger;

/**
 * Makes the SDK's HTTP clients, and asks a server for the length of a file.
 */
public final class FileSizeUtil {
    private FileSizeUtil() {
    }

    /**
     * A client that honours the JVM's proxy settings (http.proxyHost, http.proxyPort), so every
     * request of the SDK can be routed through one proxy.
     */
    public static DefaultHttpClient createHttpClient(Context context) {
        DefaultHttpClient client = new DefaultHttpClient();
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
        }
        return client;
    }

    /**
     * The Content-Length the server gives for url, or -1 when it gives none or the request fails.
     */
    public static long getFileSize(Context context, String url) {
        DefaultHttpClient client = createHttpClient(context);
        try {
            HttpResponse response = client.execute(new HttpHead(url));
            Header length = response.getFirstHeader("Content-Length");
            if (response.getStatusLine().getStatusCode() == 200 && length != null) {
                return Long.parseLong(length.getValue().trim());
            }
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return -1;
    }
}
