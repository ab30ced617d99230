package com.ixvevel.np.android.volley;

/**
 * The outcome of a request: the parsed result with its cache entry, or an error. networkInfo is
 * the raw answer, which carries the request.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(Response<T> response, T result);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final CacheEntry cacheEntry;
    public final VolleyError error;
    public NetworkResponse networkInfo;

    private Response(T result, CacheEntry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(NetworkResponse networkInfo, T result, CacheEntry cacheEntry) {
        Response<T> response = new Response<>(result, cacheEntry, null);
        response.networkInfo = networkInfo;
        return response;
    }

    public static <T> Response<T> error(VolleyError error) {
        Response<T> response = new Response<>(null, null, error);
        response.networkInfo = error.getErrorInfo();
        return response;
    }

    /** Where the result came from: the url of its request. */
    public String getSource() {
        return networkInfo != null && networkInfo.request != null ? networkInfo.request.getUrl() : null;
    }

    /**
     * True for a stored answer delivered ahead of the server's fresh one. This queue keeps no
     * store, so every answer is final.
     */
    public boolean isIntermediate() {
        return false;
    }

    public boolean isSuccess() {
        return error == null;
    }

    /** True when the request was a forced (user-asked) reload. */
    public boolean isForceFetch() {
        return networkInfo != null && networkInfo.request != null && networkInfo.request.getMode() == 1;
    }
}
