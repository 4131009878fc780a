// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {

    public static void d(String format, Object... args) {
        Log.d("Volley", String.format(Locale.US, format, args));
    }
}
