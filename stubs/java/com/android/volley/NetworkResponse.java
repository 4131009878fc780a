// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

import java.util.Map;

public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    // true when the data came from the queue's cache instead of the network
    public boolean fromCache;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
