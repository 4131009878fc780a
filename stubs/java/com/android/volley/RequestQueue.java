// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Requests are sent over HttpURLConnection by a few dispatcher threads; answers and errors are
 * delivered on the main thread. Added requests wait while the queue is stopped.
 */
public class RequestQueue {

    private final BlockingQueue<Request<?>> waiting = new LinkedBlockingQueue<>();
    /**
     * The cache is built here and kept only in memory, whereas Volley's RequestQueue is handed a
     * Cache in its constructor and initialises it when started.
     */
    private final Cache cache = new Cache();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Thread[] dispatchers = new Thread[4];

    /**
     * Starts (or restarts) the dispatchers.
     */
    public void start() {
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            dispatch(waiting.take());
                        }
                    } catch (InterruptedException e) {
                        // stopped
                    }
                }
            }, "volley-" + i);
            dispatchers[i].setDaemon(true);
            dispatchers[i].start();
        }
    }

    /**
     * Response classes need no registration: each Request parses its own answer.
     */
    public <T> void registerResponseClass(Class<T> clz) {
    }

    /**
     * Stops the dispatchers. A request already on the wire still finishes.
     */
    public void stop() {
        for (Thread dispatcher : dispatchers) {
            if (dispatcher != null) {
                dispatcher.interrupt();
            }
        }
    }

    public Cache getCache() {
        return cache;
    }

    public <T> Request<T> add(Request<T> request) {
        waiting.add(request);
        return request;
    }

    /**
     * The cache lookup and the network fetch both run here, on the same dispatcher thread, whereas
     * Volley checks the cache on a separate cache dispatcher thread before handing work to its
     * network threads.
     */
    private void dispatch(final Request<?> request) {
        try {
            Cache.Entry entry = cache.get(request.getCacheKey());
            if (entry != null && entry.time + request.cacheTime > System.currentTimeMillis()) {
                NetworkResponse cached = new NetworkResponse(200, entry.data, entry.responseHeaders);
                cached.fromCache = true;
                deliver(request, request.parseNetworkResponse(cached));
                if (!request.refreshNeeded) {
                    return;
                }
            }
            Response<?> response = request.parseNetworkResponse(fetch(request));
            if (response.cacheEntry != null) {
                cache.put(request.getCacheKey(), response.cacheEntry);
            }
            deliver(request, response);
        } catch (Exception e) {
            final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.errorListener.onErrorResponse(error);
                }
            });
        }
    }

    private void deliver(final Request<?> request, final Response<?> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverResponse(response.result);
            }
        });
    }

    /**
     * Sends the request, trying again on a timeout while the retry policy allows.
     */
    private NetworkResponse fetch(Request<?> request) throws IOException, VolleyError {
        while (true) {
            try {
                return perform(request);
            } catch (SocketTimeoutException e) {
                // Only a socket timeout is retried, whereas Volley's network layer also retries
                // after a 401 or 403 answer.
                request.retryPolicy.retry(new VolleyError(e));
            }
        }
    }

    private NetworkResponse perform(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        int timeout = request.retryPolicy.getCurrentTimeout();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }

        byte[] body = null;
        String contentType = request.getBodyContentType();
        if (request.method == -1) {
            body = request.getPostBody();
            contentType = request.getPostBodyContentType();
        } else if (request.method != 0) {
            body = request.getBody();
        }
        connection.setRequestMethod(request.method == 2 ? "PUT"
                : request.method == 1 || body != null ? "POST" : "GET");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }

        try {
            int statusCode = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            boolean ok = statusCode >= 200 && statusCode < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            NetworkResponse response = new NetworkResponse(statusCode, readAll(in), headers);
            if (!ok) {
                // Any status outside 2xx becomes a plain VolleyError carrying the answer, where
                // Volley throws subclasses such as ClientError or ServerError.
                throw new VolleyError(response);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
        }
        return bytes.toByteArray();
    }
}
