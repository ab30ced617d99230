package com.ixvevel.np.android.volley;

/** The server did not answer in time. */
public class TimeoutError extends VolleyError {
    public TimeoutError(NetworkResponse errorInfo, Throwable cause) {
        super(errorInfo, cause);
    }
}
