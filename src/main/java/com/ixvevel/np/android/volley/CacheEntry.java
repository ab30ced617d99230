package com.ixvevel.np.android.volley;

import java.util.Map;

/**
 * What a response can be kept as: its raw body and headers, the server's date and the time it
 * stays fresh until (0 when the server gave none), both in epoch milliseconds.
 */
public class CacheEntry {
    public byte[] data;
    public Map<String, String> responseHeaders;
    public long serverDate;
    public long ttl;
}
