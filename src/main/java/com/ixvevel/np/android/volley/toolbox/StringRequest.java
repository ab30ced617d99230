/*
 * Decodes the whole body as text with the charset from Content-Type, UTF-8 by default, and passes
 * it with its cache entry to the listener.
 */
package com.ixvevel.np.android.volley.toolbox;

import com.ixvevel.np.android.volley.NetworkResponse;
import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;

import java.nio.charset.Charset;

/** A request whose answer is the body as text. */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    /**
     * getBody is not overridden, so a POST made here sends no body.
     */
    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(response, text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Response<String> response, String result) {
        // With no listener the text is dropped.
        if (listener != null) listener.onResponse(response, result);
    }
}
