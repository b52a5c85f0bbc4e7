/*
 * Each post uses a fresh client from FileSizeUtil, sends the fields as a UTF-8 form and reads the
 * whole body, keeping it only for status 200. Any failure is logged and gives null. The client's
 * connection manager is shut down on every path, so no client outlives the call.
 */
package net.telvitia.android.util.http;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.FileSizeUtil;

/**
 * Posts forms for the SDK.
 */
public final class HttpSender {
    private HttpSender() {
    }

    /**
     * Posts the fields as a UTF-8 form; the body of a 200 answer, or null.
     */
    public static String post(Context context, String url, List<NameValuePair> fields) {
        DefaultHttpClient client = FileSizeUtil.createHttpClient(context);
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
            HttpResponse response = client.execute(post);
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            // A 404 with a body still returns null; only 200 counts.
            return response.getStatusLine().getStatusCode() == 200 ? body : null;
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
