// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response, boolean isFromCache);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    // kept in the queue's cache when not null
    public final Cache.Entry cacheEntry;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }
}
