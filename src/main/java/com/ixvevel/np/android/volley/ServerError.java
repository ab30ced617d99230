package com.ixvevel.np.android.volley;

/** The server answered with an error status. */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse errorInfo, Throwable cause) {
        super(errorInfo, cause);
    }
}
