/*
 * Parses a GET answer into a model on the request's background thread. parseNetworkResponse
 * decodes the body with the charset from Content-Type and builds the model through createModel.
 * The model then reads itself from a JsonReader and is wrapped with the cache entry taken from the
 * headers. Any exception on that path, including a failed newInstance, becomes a ParseError, and
 * deliverResponse later hands the model to the listener.
 */
package app.data.network.request.json;

import android.util.JsonReader;

import com.ixvevel.np.android.volley.NetworkResponse;
import com.ixvevel.np.android.volley.ParseError;
import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.toolbox.HttpHeaderParser;
import com.ixvevel.np.data.model.JsonParsable;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * A GET request whose JSON answer is parsed into a new model; createModel makes the model and may
 * be overridden to set it up before parsing.
 */
public class JsonRequest<T extends JsonParsable> extends Request<T> {
    private final Class<T> responseClass;
    private final Response.Listener<? super T> listener;

    public JsonRequest(Class<T> responseClass, String url, Response.Listener<? super T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseClass = responseClass;
        this.listener = listener;
    }

    protected T createModel() throws IllegalAccessException, InstantiationException {
        return responseClass.newInstance();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Falls back to UTF-8 when the headers name no charset.
            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data), charset));
            // Lenient mode lets the reader accept JSON that strict parsing rejects, such as
            // unquoted names or comments.
            reader.setLenient(true);
            T model = createModel();
            model.parse(reader);
            return Response.success(response, model, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(response, e));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Response<T> response, T result) {
        // The cast lets a Response<T> reach a listener declared for a supertype, such as
        // Response.Listener<Object>; with no listener the model is dropped.
        if (listener != null) ((Response.Listener<T>) listener).onResponse(response, result);
    }
}
