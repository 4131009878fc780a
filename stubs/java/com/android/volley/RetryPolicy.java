// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

public interface RetryPolicy {

    int getCurrentTimeout();

    /**
     * Prepares the next attempt, or throws the error when no attempt is left.
     */
    void retry(VolleyError error) throws VolleyError;
}
