/*
 * Reads the charset and cache fields from response headers. The request classes call parseCharset
 * to decode bodies and parseCacheHeaders to build the CacheEntry they pass to Response.success.
 */
package com.ixvevel.np.android.volley.toolbox;

import com.ixvevel.np.android.volley.CacheEntry;
import com.ixvevel.np.android.volley.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpHeaderParser {

    /** The charset named by the Content-Type header, or the default. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // A null headers map or a missing Content-Type gives the default.
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // The limit of 2 keeps any '=' inside the value; "text/html; charset=ISO-8859-1"
                // splits into "text/html" and "charset=ISO-8859-1", and the second part returns
                // "ISO-8859-1".
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) return pair[1];
            }
        }
        return defaultCharset;
    }

    /** The cache entry of a response: its body and headers, its Date, and max-age as a ttl. */
    public static CacheEntry parseCacheHeaders(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        CacheEntry entry = new CacheEntry();
        entry.data = response.data;
        entry.responseHeaders = headers;
        // Unlike parseCharset, this needs a non-null headers map; a missing or unreadable Date
        // gives 0.
        entry.serverDate = parseDate(headers.get("Date"));
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    try {
                        // substring(8) skips "max-age=", so "max-age=60" sets ttl to now plus
                        // 60000 ms. A non-numeric value keeps ttl at 0, and a later valid max-age
                        // token overrides an earlier one.
                        entry.ttl = System.currentTimeMillis() + Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return entry;
    }

    /** An HTTP date in epoch milliseconds, or 0. */
    public static long parseDate(String value) {
        if (value == null) return 0;
        try {
            // A new formatter is made on each call because SimpleDateFormat keeps mutable state
            // and is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(value).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
