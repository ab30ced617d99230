package com.ixvevel.np.android.volley;

/** The server's answer could not be read as the expected model. */
public class ParseError extends VolleyError {
    public ParseError(NetworkResponse errorInfo, Throwable cause) {
        super(errorInfo, cause);
    }
}
