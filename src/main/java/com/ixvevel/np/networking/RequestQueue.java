/*
 * Runs requests on a pool of four threads and posts each result to the main looper. There the
 * request leaves the active set and delivers its result. A job fetches over HttpURLConnection and
 * retries timeouts and connection failures up to the request's retry limit. An answer of 400 or
 * more becomes a ServerError at once, without another try. The active set is what cancelAll
 * searches by tag. A request found canceled before an attempt is dropped without posting anything.
 */
package com.ixvevel.np.networking;

import android.os.Handler;
import android.os.Looper;

import com.ixvevel.np.android.volley.NetworkResponse;
import com.ixvevel.np.android.volley.NoConnectionError;
import com.ixvevel.np.android.volley.Request;
import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.ServerError;
import com.ixvevel.np.android.volley.TimeoutError;
import com.ixvevel.np.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends requests over HTTP on background threads, higher priority first, and delivers their
 * results on the main thread.
 */
public class RequestQueue {
    /**
     * Used for both the connect and the read timeout, so an attempt may wait up to 15 s to connect
     * and up to 15 s for each read.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Numbers jobs in the order add was called. Job.compareTo uses it so that jobs of equal
     * priority run first come, first served.
     */
    private final AtomicLong sequence = new AtomicLong();
    private final Set<Request<?>> active = ConcurrentHashMap.newKeySet();
    /**
     * Four core threads plus an unbounded priority queue means a new job gets its own thread while
     * fewer than four are running. Only jobs waiting behind four busy threads are ordered by
     * priority.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>());

    public RequestQueue() {
        // Idle threads end after 30 s, so an unused queue holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> Request<T> add(final Request<T> request) {
        // The request joins the active set before its job can run, so cancelAll reaches it even
        // while it is still waiting.
        active.add(request);
        executor.execute(new Job<>(request, sequence.incrementAndGet()));
        return request;
    }

    /** Cancels every queued or running request with this tag; none of them delivers anything. */
    public void cancelAll(Object tag) {
        // The concurrent key set lets this loop run while pool threads and the main thread remove
        // entries.
        for (Request<?> request : active) {
            if (tag.equals(request.getTag())) request.cancel();
        }
    }

    private <T> Response<T> perform(Request<T> request) {
        VolleyError error = null;
        // attempt runs from 0 up to getMaxRetries inclusive, so a limit of 2 allows 3 tries. Only
        // timeouts and I/O failures lead to another try.
        for (int attempt = 0; attempt <= request.getMaxRetries(); attempt++) {
            // This is checked before each try. Returning null tells Job.run there is nothing to
            // deliver.
            if (request.isCanceled()) return null;
            try {
                NetworkResponse response = fetch(request);
                if (response.statusCode >= 400) {
                    return Response.error(new ServerError(response, null));
                }
                return request.parseNetworkResponse(response);
            } catch (SocketTimeoutException e) {
                error = new TimeoutError(unanswered(request), e);
            } catch (IOException e) {
                error = new NoConnectionError(unanswered(request), e);
            }
        }
        // After the last failed try, error holds that try's failure.
        return Response.error(error);
    }

    /** What a failed request's error carries when no answer came: the request alone, status 0. */
    private static NetworkResponse unanswered(Request<?> request) {
        return new NetworkResponse(0, new byte[0], new HashMap<>(), request);
    }

    private NetworkResponse fetch(Request<?> request) throws IOException {
        // Each attempt opens a fresh connection, and the finally block closes it whatever the
        // outcome.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            // The request's own headers are set first. For a body, the Content-Type set below
            // replaces any Content-Type among them.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            // Only the first value of each header is kept. The null key, which holds the status
            // line, is left out.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // For status 400 and above the body comes from the error stream. That stream can be
            // null, and then the body stays empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    // Copies the body in chunks of 8192 bytes until read reports the end of the
                    // stream.
                    for (int n; (n = stream.read(buffer)) > 0; ) data.write(buffer, 0, n);
                }
            }
            return new NetworkResponse(status, data.toByteArray(), headers, request);
        } finally {
            // Runs after the body is fully read, and also when any step throws.
            connection.disconnect();
        }
    }

    /**
     * One request's run on the pool. Waiting jobs are ordered by priority, then by the order in
     * which they were added.
     */
    private class Job<T> implements Runnable, Comparable<Job<?>> {
        final Request<T> request;
        final long order;

        Job(Request<T> request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            // perform runs on the pool thread. A null result means the request was canceled before
            // a try.
            final Response<T> response = perform(request);
            if (response == null) {
                // A dropped request leaves the active set at once, with nothing posted.
                active.remove(request);
                return;
            }
            // Removal and delivery both happen on the main thread, in that order, so the delivery
            // sees the request no longer active.
            mainHandler.post(() -> {
                active.remove(request);
                request.deliver(response);
            });
        }

        @Override
        public int compareTo(Job<?> other) {
            // The operands are swapped so the request whose priority compares greater sorts first.
            // With equal priorities the smaller order wins: jobs numbered 5 and 7 run 5 first.
            int byPriority = other.request.getPriority().compareTo(request.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
