package net.telvitia.android.core.report;

import android.net.Uri;

/**
 * The parameters a request was sent with: the query of its URL.
 */
public class RequestParams {
    private final String url;

    public RequestParams(String url) {
        this.url = url;
    }

    public String getParams() {
        String query = url == null ? null : Uri.parse(url).getEncodedQuery();
        return query == null ? "" : query;
    }
}
