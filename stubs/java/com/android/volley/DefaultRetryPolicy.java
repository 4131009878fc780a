// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {

    private int currentTimeoutMs;
    private int retryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /**
     * Each retry waits the last timeout times the multiplier, so 1.0 keeps it.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (++retryCount > maxNumRetries) {
            throw error;
        }
        currentTimeoutMs = (int) (currentTimeoutMs * backoffMultiplier);
    }
}
