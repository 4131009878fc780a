/*
 * Writes an Android warning log under the "PullToRefresh" tag when a deprecated attribute is used,
 * naming its replacement.
 */
package com.dortetro.investment.widget.pulltorefresh;

import android.util.Log;

public class DeprecationLogger {
    static final String TAG = "PullToRefresh";

    public static void logDeprecatedAttr(String deprecatedAttr, String newAttr) {
        Log.w(TAG, "You're using the deprecated " + deprecatedAttr + " attr, please switch over to "
                + newAttr);
    }

}
