/*
 * Holds the status, body bytes, headers and originating request, all final and set once by the
 * constructor.
 */
package com.ixvevel.np.android.volley;

import java.util.Map;

/** The raw answer of the server to a request. */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    /**
     * Response.getSource and isForceFetch read the url and mode through this.
     */
    public final Request<?> request;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, Request<?> request) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.request = request;
    }
}
