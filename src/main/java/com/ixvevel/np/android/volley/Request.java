package com.ixvevel.np.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the app's network library. A RequestQueue runs it on a background thread,
 * parses the answer there with parseNetworkResponse and delivers the result on the main thread.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public enum Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Priority priority = Priority.NORMAL;
    private int maxRetries;
    private int requestId;
    private int pageIndex;
    private int mode;
    private int requestMode;
    private Object tag;
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() { return method; }

    public String getUrl() { return url; }

    public Priority getPriority() { return priority; }

    public void setPriority(Priority priority) { this.priority = priority; }

    /** How many times a request that could not reach the server is sent again. */
    public int getMaxRetries() { return maxRetries; }

    public void setMaxRetries(int maxRetries) { this.maxRetries = maxRetries; }

    public int getRequestId() { return requestId; }

    public void setRequestId(int requestId) { this.requestId = requestId; }

    /** The page of a paged list that this request loads. */
    public int getPageIndex() { return pageIndex; }

    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }

    /** 1 when the user asked for fresh data (pull to refresh); its response says isForceFetch. */
    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    public int getRequestMode() { return requestMode; }

    public void setRequestMode(int requestMode) { this.requestMode = requestMode; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }

    public byte[] getBody() { return null; }

    public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=UTF-8"; }

    public Map<String, String> getHeaders() { return Collections.emptyMap(); }

    /** Runs on a background thread; a body that can't be read gives Response.error(ParseError). */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(Response<T> response, T result);

    public void deliverError(VolleyError error) {
        if (errorListener != null) errorListener.onErrorResponse(error);
    }

    /** Called by the queue on the main thread. */
    public void deliver(Response<T> response) {
        if (canceled) return;
        if (response.isSuccess()) deliverResponse(response, response.result);
        else deliverError(response.error);
    }
}
