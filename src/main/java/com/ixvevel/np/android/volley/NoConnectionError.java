package com.ixvevel.np.android.volley;

/** The server could not be reached. */
public class NoConnectionError extends VolleyError {
    public NoConnectionError(NetworkResponse errorInfo, Throwable cause) {
        super(errorInfo, cause);
    }
}
