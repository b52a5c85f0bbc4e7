/*
 * Collects what happened to one HTTP request through plain setters as the request goes on. Until
 * set, the code is -1, both header lists are empty arrays, and the answer and exception are null.
 */
package net.telvitia.android.report;

import org.apache.http.Header;

/**
 * What happened to one HTTP request: its status code, headers, answer, the steps it reached and
 * the exception that ended it, if any.
 */
public class TransferRecord {
    private int code = -1;
    private Header[] requestHeaders = new Header[0];
    private Header[] responseHeaders = new Header[0];
    private String response;
    /**
     * Steps in the order added, joined by '>' and read back only as text through getProcess.
     */
    private final StringBuilder process = new StringBuilder();
    private String exception;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Header[] getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Header[] requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public Header[] getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Header[] responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getProcess() {
        return process.toString();
    }

    public void addStep(String step) {
        // The separator goes in only before a later step: addStep("connect") then addStep("read")
        // gives "connect>read".
        process.append(process.length() > 0 ? ">" : "").append(step);
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
