// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /**
     * The cache is kept in memory, so the context is not needed. The caller starts the queue.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
