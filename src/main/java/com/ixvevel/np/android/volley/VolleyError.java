package com.ixvevel.np.android.volley;

/**
 * Why a request failed. errorInfo is the server's answer, or with none (no connection, timeout)
 * the failed request alone, with status 0.
 */
public class VolleyError extends Exception {
    private final NetworkResponse errorInfo;

    public VolleyError(String message) {
        super(message);
        errorInfo = null;
    }

    public VolleyError(NetworkResponse errorInfo, Throwable cause) {
        super(cause);
        this.errorInfo = errorInfo;
    }

    public NetworkResponse getErrorInfo() {
        return errorInfo;
    }

    /** True when the server could not be reached at all. */
    public boolean isConnectionError() {
        return this instanceof NoConnectionError || this instanceof TimeoutError;
    }

    public int getStatusCode() {
        return errorInfo != null ? errorInfo.statusCode : 0;
    }
}
