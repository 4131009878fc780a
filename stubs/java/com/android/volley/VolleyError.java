// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

public class VolleyError extends Exception {

    // null when no answer came back, e.g. on a timeout
    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse networkResponse) {
        super("HTTP " + networkResponse.statusCode);
        this.networkResponse = networkResponse;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
