/*
 * Sends a JSON object as a UTF-8 body with a JSON content type, or makes a plain GET when there is
 * none. It decodes the answer with the header charset into a JSONObject; text that is not an
 * object, or an unknown charset, becomes a ParseError.
 */
package com.ixvevel.np.android.volley.toolbox;

import com.ixvevel.np.android.volley.NetworkResponse;
import com.ixvevel.np.android.volley.ParseError;
import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;

import org.json.JSONObject;

import java.nio.charset.Charset;

/** A request whose answer is a JSON object; a GET without a body, a POST of the body otherwise. */
public class JsonObjectRequest extends Request<JSONObject> {
    private final JSONObject body;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body picks GET, so the same constructor serves reads and posts.
        super(body == null ? Method.GET : Method.POST, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        // Null for a GET, which sends no body.
        return body == null ? null : body.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Charset.forName throws on an unknown or malformed charset name, and the catch below
            // turns that into a ParseError.
            String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(response, new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(response, e));
        }
    }

    @Override
    protected void deliverResponse(Response<JSONObject> response, JSONObject result) {
        // With no listener the parsed object is dropped.
        if (listener != null) listener.onResponse(response, result);
    }
}
